/*
 * Tests the shared filter defaults and the static helpers of AbstractFilter: impulse extent,
 * impulse response, complex wave response, the largest and smallest gain below Nyquist, and
 * circular filtering in the frequency domain. Most cases use the two-tap averaging CoefFilter
 * built by average(). FilterDefaults is read through static getters, so its values are shared
 * state. The first test changes it with both setters and then clears the Parameters object, and
 * nothing here restores the starting values.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import org.junit.Test;

/**
 * FilterDefaults and the AbstractFilter helpers.
 */
public class AbstractFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    /**
     * Numerator [1, 1] with its gain set at DC, so the taps act as 0.5 and 0.5, as the impulse
     * responses below show. Zero padding means the first output uses a zero before the first
     * sample.
     */
    private static CoefFilter average()
    {
        CoefFilter filter = new CoefFilter();
        filter.addNumerCoef( 1 );
        filter.addNumerCoef( 1 );
        filter.setGainFreq( 0 );
        filter.setPaddingAlg( Filter.ZERO_PADDING );
        return filter;
    }

    @Test
    public void defaultsSetDirectlyOrFromCallerParameters() throws Exception
    {
        // Before this test sets anything, the maximum FIR length reads 256 and a new CoefFilter
        // gets no padding.
        assertEquals( 256, FilterDefaults.getMaxFirPoints() );
        assertEquals( Filter.NO_PADDING, new CoefFilter().getPaddingAlg() );
        // The three-value form sets the maximum FIR points, the FIR cutoff and the padding. Only a
        // CoefFilter built after it picks up the new padding, so the default is taken when a
        // filter is constructed.
        FilterDefaults.set( 128, 0.01, Filter.AVERAGE_PADDING );
        assertEquals( 128, FilterDefaults.getMaxFirPoints() );
        assertEquals( 0.01, FilterDefaults.getFirCutoff(), 0 );
        assertEquals( Filter.AVERAGE_PADDING, new CoefFilter().getPaddingAlg() );
        // While this Parameters object is set, its answers take the place of the 128 and 0.01 set
        // just above.
        FilterDefaults.set( new FilterDefaults.Parameters()
        {
            public int getMaxFirPoints()
            {
                return 64;
            }

            public double getFirCutoff()
            {
                return 0.5;
            }

            public int getPaddingAlgorithm()
            {
                return Filter.ZERO_PADDING;
            }
        } );
        assertEquals( 64, FilterDefaults.getMaxFirPoints() );
        assertEquals( 0.5, FilterDefaults.getFirCutoff(), 0 );
        assertEquals( Filter.ZERO_PADDING, FilterDefaults.getPaddingAlgorithm() );
        // a generated FIR takes the maximum length and padding of the defaults
        CoefFilter fir = ( (PolesZerosFilter) new ButterworthFilter( 2, false, 1, 1 ).toGenericFilter() ).getFirFilter( 100 );
        // 64 taps is the maximum given by the Parameters object.
        assertEquals( 64, fir.getNumNumerCoefs() );
        assertEquals( Filter.ZERO_PADDING, fir.getPaddingAlg() );
        // Clearing the Parameters object falls back to the values of the three-value set, 128, not
        // to the starting 256.
        FilterDefaults.set( null );
        assertEquals( 128, FilterDefaults.getMaxFirPoints() );
    }

    @Test
    public void impulseExtentAndImpulseResponse() throws Exception
    {
        // a pole at 2 halves the impulse each sample: well below the cutoff half of 64 samples on
        PolesZerosFilter halving = new PolesZerosFilter();
        halving.addPole( new Complex( 2, 0 ) );
        assertEquals( 64, AbstractFilter.getImpulseExtent( halving, 100 ) );
        // a constant offset never dies away, so the buffer grows past the maximum FIR length
        assertEquals( 512, new TrendFilter().getImpulseExtent( 100 ) );
        // With the third argument true the impulse is centred in the eight samples, so the taps
        // land at indices 4 and 5. The start time of -0.4 s is 4 samples at 10 samples/s before
        // zero.
        WaveData impulse = average().getImpulseResponse( 8, 10, true );
        assertArrayEquals( new double[] { 0, 0, 0, 0, 0.5, 0.5, 0, 0 }, impulse.getReal(), EPS );
        assertEquals( -0.4, impulse.getStartTime(), EPS );
        // With false the impulse sits at index 0, so the two taps come first and the third sample
        // is zero.
        assertArrayEquals( new double[] { 0.5, 0.5, 0 }, AbstractFilter.getImpulseResponse( average(), 3, 10, false ).getReal(), EPS );
    }

    @Test
    public void waveResponseIsConjugateSymmetric() throws Exception
    {
        // Eight bins at 10 samples/s are 1.25 Hz apart, so bin 2 is 2.5 Hz, a quarter of the rate.
        // There z^-1 = -i and (1 + z^-1) / 2 = (1 - i) / 2.
        WaveData response = average().getWaveResponse( 8, 10 );
        assertTrue( response.get( 2 ).equalsWithinDelta( new Complex( 0.5, -0.5 ), EPS ) );
        // Bins k and 8 - k hold matching positive and negative frequencies, so a real filter's
        // response must be conjugate across them. At k = 4 the bin is compared with its own
        // conjugate, so its imaginary part must be near zero.
        for( int k = 1; k < 8; k++ )
            assertTrue( response.get( 8 - k ).equalsWithinDelta( response.get( k ).conj(), EPS ) );
        // an integration is infinite at DC, which takes the real part of the next bin
        MotionFilter integrate = new MotionFilter( MotionFilter.DISPLACEMENT_MOTION, MotionFilter.VELOCITY_MOTION );
        WaveData integral = AbstractFilter.getWaveResponse( integrate, 8, 10 );
        // Compared exactly, so bin 0 is a copy of bin 1's real part, not a value computed near DC.
        assertEquals( integral.getReal( 1 ), integral.getReal( 0 ), 0 );
        assertEquals( 0, integral.getImag( 0 ), 0 );
    }

    @Test
    public void largestAndSmallestResponseBelowNyquist() throws Exception
    {
        // The average's peak gain is 1, at DC.
        assertEquals( 1, AbstractFilter.getMaxFrequencyResponse( average(), 10 ), EPS );
        // |cos(pi f / fs)| at the last of 100 steps, 4.95 Hz
        assertEquals( Math.cos( Math.PI * 0.495 ), AbstractFilter.getMinFrequencyResponse( average(), 10 ), EPS );
    }

    @Test
    public void frequencyDomainFilteringIsCircular() throws Exception
    {
        // A single tap of 1 with its own input rate of 10 passes the data through unchanged.
        CoefFilter unity = new CoefFilter();
        unity.addNumerCoef( 1 );
        unity.setInputSampleRate( 10 );
        WaveData w = wave( 10, 1, 2, 3, 4 );
        AbstractFilter.filterInFrequencyDomainNoSegments( unity, w );
        assertArrayEquals( new double[] { 1, 2, 3, 4 }, w.getReal(), EPS );
        w = wave( 10, 1, 2, 3, 4 );
        AbstractFilter.filterInFrequencyDomainNoSegments( average(), w );
        // The sample before the first is taken from the end, 4, so the first output is (4 + 1) / 2
        // = 2.5. The next is (1 + 2) / 2 = 1.5, and so on, with no zero padding on this path.
        assertArrayEquals( new double[] { 2.5, 1.5, 2.5, 3.5 }, w.getReal(), EPS );
        // A real input through a real filter leaves no imaginary part.
        assertArrayEquals( new double[] { 0, 0, 0, 0 }, w.getImag(), EPS );
    }
}
