/*
 * Tests CoefFilter, a filter given as numerator and optional denominator coefficients. Small
 * hand-traced cases cover filtering under each padding algorithm, decimation, sample offset and
 * delay, and symmetric numerators. They also cover recursion, gain normalisation, rejected
 * settings and rates, centring, impulse extent, copying, and s-plane filters that run through a
 * generated FIR. The helpers coefs and average build filters normalised at DC, and filtered runs a
 * filter over a wave in place and returns that same wave.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import org.junit.Test;

public class CoefFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    /** numerator [1, 1], unit gain at DC: the average of a sample and the one before */
    private static CoefFilter average( int padding )
    {
        // The gain frequency of 0 set in coefs scales [1, 1], which sums to 2 at DC, to taps of
        // 0.5 each.
        CoefFilter filter = coefs( 1, 1 );
        filter.setPaddingAlg( padding );
        return filter;
    }

    private static CoefFilter coefs( double... numerator )
    {
        CoefFilter filter = new CoefFilter();
        for( double c : numerator )
            filter.addNumerCoef( c );
        // With the gain frequency at 0, the coefficients are scaled so the response at DC equals
        // the gain.
        filter.setGainFreq( 0 );
        return filter;
    }

    /**
     * Returns the very wave passed in, which filter has changed in place.
     */
    private static WaveData filtered( Filter filter, WaveData in ) throws Exception
    {
        filter.filter( in );
        return in;
    }

    @Test
    public void firFilteringWithEachPaddingAlgorithm() throws Exception
    {
        // Without padding, the first output would need a sample before the start, so one of five
        // samples is lost. The start time moves forward one period, 0.1 s at 10 samples/s.
        WaveData none = filtered( average( Filter.NO_PADDING ), wave( 10, 1, 2, 3, 4, 5 ) );
        assertArrayEquals( new double[] { 1.5, 2.5, 3.5, 4.5 }, none.getReal(), EPS );
        assertEquals( 0.1, none.getStartTime(), EPS );
        WaveData zero = filtered( average( Filter.ZERO_PADDING ), wave( 10, 1, 2, 3, 4, 5 ) );
        // Zero padding keeps all five outputs; the first is (0 + 1) / 2.
        assertArrayEquals( new double[] { 0.5, 1.5, 2.5, 3.5, 4.5 }, zero.getReal(), EPS );
        assertEquals( 0, zero.getStartTime(), EPS );
        // the padding before the first sample is the average, 3
        assertArrayEquals( new double[] { 2, 1.5, 2.5, 3.5, 4.5 },
                           filtered( average( Filter.AVERAGE_PADDING ), wave( 10, 1, 2, 3, 4, 5 ) ).getReal(), EPS );
        // A one-sample wave comes back as 7, not (0 + 7) / 2, so it is left unfiltered.
        assertArrayEquals( new double[] { 7 }, filtered( average( Filter.ZERO_PADDING ), wave( 10, 7 ) ).getReal(), 0 );
    }

    @Test
    public void decimationDelayAndFirstXOffset() throws Exception
    {
        CoefFilter decimating = average( Filter.ZERO_PADDING );
        decimating.setDecimation( 2 );
        WaveData out = filtered( decimating, wave( 10, 1, 2, 3, 4, 5 ) );
        // The outputs kept are 0.5 and 2.5, the zero-padded averages at samples 0 and 2, and the
        // rate halves to 5.
        assertArrayEquals( new double[] { 0.5, 2.5 }, out.getReal(), EPS );
        assertEquals( 5, out.getSampRate(), 0 );
        // getOutputSampleRate divides the given rate by the factor; getInputSampleRate multiplies
        // it.
        assertEquals( 5, decimating.getOutputSampleRate( 10 ), 0 );
        assertEquals( 20, decimating.getInputSampleRate( 10 ), 0 );

        CoefFilter advanced = average( Filter.ZERO_PADDING );
        // An offset of 1 makes output n average x[n] and x[n + 1]. The last output pads with zero:
        // (5 + 0) / 2 = 2.5.
        advanced.setFirstXOffset( 1 );
        advanced.setDelay( 0.5 );
        out = filtered( advanced, wave( 10, 1, 2, 3, 4, 5 ) );
        assertArrayEquals( new double[] { 1.5, 2.5, 3.5, 4.5, 2.5 }, out.getReal(), EPS );
        // The start time is the 0.5 s delay and is not moved by the one-sample offset.
        assertEquals( 0.5, out.getStartTime(), EPS );
        // y[n] = (x[n+1] + x[n]) / 2 is (z + 1) / 2: at a quarter of the rate (1 + i) / 2
        assertTrue( advanced.getFreqResponse( 2.5, 10 ).equalsWithinDelta( new Complex( 0.5, 0.5 ), EPS ) );
    }

    @Test
    public void symmetricNumerators() throws Exception
    {
        CoefFilter filter = coefs( 1, 2 );
        filter.setPaddingAlg( Filter.ZERO_PADDING );
        // Even symmetry mirrors [1, 2] to [1, 2, 2, 1], whose DC sum of 6 is normalised away, so
        // an impulse yields each tap over 6.
        filter.setNumerSymmetry( CoefFilter.EVEN_SYMMETRY );
        assertEquals( 4, filter.getNumNumerCoefsWithSymmetry() );
        assertArrayEquals( new double[] { 1 / 6., 2 / 6., 2 / 6., 1 / 6., 0 },
                           filtered( filter, wave( 10, 1, 0, 0, 0, 0 ) ).getReal(), EPS );
        filter.setNumerSymmetry( CoefFilter.ODD_SYMMETRY );
        // Odd symmetry shares the middle coefficient, giving [1, 2, 1] with a DC sum of 4.
        assertArrayEquals( new double[] { 0.25, 0.5, 0.25, 0, 0 }, filtered( filter, wave( 10, 1, 0, 0, 0, 0 ) ).getReal(), EPS );
        filter.setNumerSymmetry( 7 );
        // An unknown symmetry code reads back as odd symmetry.
        assertEquals( CoefFilter.ODD_SYMMETRY, filter.getNumerSymmetry() );
    }

    @Test
    public void recursiveDenominator() throws Exception
    {
        // y[n] = x[n] + y[n-1] / 2, with H(0) = 2 and a gain of 2 there: no scaling
        CoefFilter filter = coefs( 1 );
        filter.addDenomCoef( 1 );
        filter.addDenomCoef( -0.5 );
        filter.setGain( 2 );
        filter.setPaddingAlg( Filter.ZERO_PADDING );
        assertArrayEquals( new double[] { 1, 0.5, 0.25, 0.125 }, filtered( filter, wave( 10, 1, 0, 0, 0 ) ).getReal(), EPS );
        assertEquals( 2, filter.getFreqResponse( 0, 10 ).abs(), EPS );
        // At Nyquist z^-1 = -1, so H = 1 / (1 + 0.5) = 2/3.
        assertEquals( 1 / 1.5, filter.getFreqResponse( 5, 10 ).abs(), EPS );
    }

    @Test
    public void frequencyResponseAndGainNormalisation() throws Exception
    {
        CoefFilter filter = average( Filter.ZERO_PADDING );
        assertTrue( filter.getFreqResponse( 2.5, 10 ).equalsWithinDelta( new Complex( 0.5, -0.5 ), EPS ) );
        filter.setGain( 3 );
        assertEquals( 3, filter.getFreqResponse( 0, 10 ).abs(), EPS );
        // A gain of 3 scales the taps to 1.5 each: 1.5 * 1 = 1.5, then 1.5 * (1 + 2) = 4.5.
        assertArrayEquals( new double[] { 1.5, 4.5 }, filtered( filter, wave( 10, 1, 2 ) ).getReal(), EPS );
        // a new coefficient is normalised again: [1, 1, 1] at DC is 3, scaled to the gain of 3
        filter.addNumerCoef( 1 );
        assertEquals( 3, filter.getFreqResponse( 0, 10 ).abs(), EPS );
        // The factor is the gain over the raw DC response: 3 / 3 = 1.
        assertEquals( 1, filter.getNormFactor( 10 ), EPS );
        // the filter's own input rate replaces the one asked for
        filter.setInputSampleRate( 20 );
        // With the input rate fixed at 20, a request at 10 samples/s is answered as if at 20, so
        // the two calls agree exactly.
        assertTrue( filter.getFreqResponse( 5, 10 ).equalsWithinDelta( filter.getFreqResponse( 5, 20 ), 0 ) );
        // The gain for a norm factor of 2 at DC is 2 times the raw DC response of [1, 1, 1], which
        // is 3, giving 6.
        assertEquals( 6, filter.getGainForNormFactor( 2, 0, 20 ), EPS );

        // a new gain frequency is normalised again
        CoefFilter halves = new CoefFilter();
        halves.addNumerCoef( 0.5 );
        halves.addNumerCoef( 0.5 );
        halves.setInputSampleRate( 100 );
        assertEquals( 0.70746, halves.getFreqResponse( 25, 100 ).abs(), 1e-5 );
        // Moving the gain frequency to 25 Hz rescales the taps so the magnitude there becomes 1.
        halves.setGainFreq( 25 );
        assertEquals( 1, halves.getFreqResponse( 25, 100 ).abs(), EPS );
    }

    @Test
    public void invalidSettingsAndRates() throws Exception
    {
        CoefFilter fixedRate = average( Filter.ZERO_PADDING );
        fixedRate.setInputSampleRate( 20 );
        // A filter with a fixed rate of 20 rejects a wave at 10 samples/s and accepts one at 20.
        assertFalse( fixedRate.canFilter( wave( 10, 1 ) ) );
        assertTrue( fixedRate.canFilter( wave( 20, 1 ) ) );
        // Two cases must raise DifferentSamplingRatesException: a rate that differs from the fixed
        // one, and a zero rate on a filter with no fixed rate.
        for( WaveData bad : new WaveData[] { wave( 10, 1, 2 ), wave( 0, 1, 2 ) } )
        {
            try
            {
                ( bad.getSampRate() == 0 ? average( Filter.ZERO_PADDING ) : fixedRate ).filter( bad );
                fail();
            }
            catch( DifferentSamplingRatesException expected )
            {
            }
        }
        try
        {
            // 20 taps leave 1 of 20 samples, under the tenth that must stay
            coefs( new double[20] ).filter( wave( 10, new double[20] ) );
            fail();
        }
        catch( FilterRemovesTooMuchDataException expected )
        {
        }
        CoefFilter zeroDenominator = coefs( 1 );
        zeroDenominator.addDenomCoef( 0 );
        // a difference is zero at DC, where its gain is set
        CoefFilter zeroAtGainFreq = coefs( 1, -1 );
        // Three settings must be rejected: a denominator of only zero, a sample rate of 0, and a
        // gain placed at a frequency where the response is zero.
        Object[][] cases = { { zeroDenominator, 10.0 }, { average( Filter.ZERO_PADDING ), 0.0 }, { zeroAtGainFreq, 10.0 } };
        for( Object[] c : cases )
        {
            try
            {
                ( (CoefFilter) c[0] ).getFreqResponse( 1, (Double) c[1] );
                fail();
            }
            catch( InvalidFilterSettingsException expected )
            {
            }
        }
        // a response that fails leaves no norm factor cached for that rate
        CoefFilter noRate = average( Filter.ZERO_PADDING );
        // Each of the three calls must fail on its own. A later call that found a cached factor
        // would not throw.
        for( int call = 0; call < 3; call++ )
        {
            try
            {
                if( call == 0 )
                    noRate.getGainForNormFactor( 2, 0, 0 );
                else
                    noRate.getNormFactor( 0 );
                fail();
            }
            catch( InvalidFilterSettingsException expected )
            {
            }
        }
    }

    @Test
    public void centringAndImpulseExtent() throws Exception
    {
        // With no input rate known, centring nine taps puts the middle tap, index 4, at the output
        // sample as a sample offset of 4.
        CoefFilter nine = coefs( 1, 1, 1, 1, 1, 1, 1, 1, 1 );
        nine.centerZFilter();
        assertEquals( 4, nine.getFirstXOffset() );
        assertEquals( 0, nine.getDelay(), 0 );
        nine.setInputSampleRate( 100 );
        // Once a rate is known, centring uses a time delay instead. Four samples at 100 samples/s
        // are 0.04 s, taken as -0.04, and the sample offset returns to 0.
        nine.centerZFilter();
        assertEquals( 0, nine.getFirstXOffset() );
        assertEquals( -0.04, nine.getDelay(), EPS );

        CoefFilter forty = new CoefFilter();
        for( int i = 0; i < 40; i++ )
            forty.addNumerCoef( 1 );
        assertEquals( 80, forty.getImpulseExtent( 10 ) );
        CoefFilter ten = coefs( 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 );
        ten.setFirstXOffset( 3 );
        assertEquals( 32, ten.getImpulseExtent( 10 ) );
        // a slowly decaying recursion needs a longer impulse: 0.9^n falls below 1e-4 after 88
        // samples
        CoefFilter recursive = coefs( 1 );
        recursive.addDenomCoef( 1 );
        recursive.addDenomCoef( -0.9 );
        assertEquals( 256, recursive.getImpulseExtent( 10 ) );
    }

    @Test
    public void copiesAreEqualAndIndependent()
    {
        CoefFilter filter = average( Filter.ZERO_PADDING );
        filter.addDenomCoef( 1 );
        filter.setName( "avg" );
        // The copy is equal, but its coefficients are separate: changing the copy leaves the
        // original's first coefficient at 1.
        CoefFilter copy = (CoefFilter) filter.copy();
        assertEquals( filter, copy );
        copy.setNumerCoef( 0, 2 );
        assertNotEquals( filter, copy );
        assertEquals( 1, filter.getNumerCoef( 0 ), 0 );
        copy.removeNumerCoef( 0 );
        copy.removeDenomCoef( 0 );
        assertEquals( 1, copy.getNumNumerCoefs() );
        assertEquals( 0, copy.getNumDenomCoefs() );
        // an index past the end appends
        copy.addNumerCoef( 5, 3 );
        copy.addDenomCoef( 5, 1 );
        assertEquals( 3, copy.getNumerCoef( 1 ), 0 );
        // The denominator was emptied, so adding at index 5 appends at index 0 and the count
        // becomes 1.
        assertEquals( 1, copy.getNumDenomCoefs() );
        // A CoefFilter is already in the generic form and returns itself.
        assertSame( filter, filter.toGenericFilter() );
        assertEquals( "avg", filter.getLabel() );
        // With no name set, the label names the kind: discrete here, continuous for an s-plane
        // filter.
        assertEquals( "Discrete Filter", new CoefFilter().getLabel() );
    }

    /** H(s) = 1 / (1 + s / (2 pi)): a first order low pass with its corner at 1 Hz. */
    private static CoefFilter sPlaneLowPass()
    {
        CoefFilter filter = coefs( 1 );
        filter.addDenomCoef( 1 );
        // The pole is at s = -2 pi, which is 1 Hz.
        filter.addDenomCoef( 1 / ( 2 * Math.PI ) );
        filter.setSPlane( true );
        return filter;
    }

    @Test
    public void sPlaneFiltersRunThroughTheirGeneratedFir() throws Exception
    {
        CoefFilter filter = sPlaneLowPass();
        // At 1 Hz, s = 2 pi i and H = 1 / (1 + i) = (1 - i) / 2. A rate of 0 is accepted here.
        assertTrue( filter.getFreqResponse( 1, 0 ).equalsWithinDelta( new Complex( 0.5, -0.5 ), EPS ) );
        assertEquals( "Continuous Filter", filter.getLabel() );

        CoefFilter fir = filter.getFirFilter( 100 );
        // The FIR is cached per rate and is itself a z-plane filter.
        assertSame( fir, filter.getFirFilter( 100 ) );
        assertFalse( fir.isSPlane() );
        // |H(10 Hz)| = 1 / sqrt(1 + 10^2); the FIR matches this to within 1e-3.
        assertEquals( 1 / Math.sqrt( 1 + 100 ), fir.getFreqResponse( 10, 100 ).abs(), 1e-3 );

        double[] x = new double[1000];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.sin( 2 * Math.PI * 10 * i / 100.0 );
        WaveData viaFilter = filtered( filter, wave( 100, x ) );
        WaveData viaFir = filtered( fir, wave( 100, x ) );
        // The s-plane filter's output equals its FIR's output exactly, so it filters through that
        // FIR.
        assertArrayEquals( viaFir.getReal(), viaFilter.getReal(), 0 );
        // a 10 Hz sine through |H(10 Hz)| = 1/sqrt(101)
        assertEquals( 1 / Math.sqrt( 101 ), viaFilter.getReal( viaFilter.getMaxReal() ), 2e-3 );
        // at 50 samples/s the FIR is generated for that rate: |H(12.5 Hz)| = 1/sqrt(157.25)
        WaveData at50 = filtered( filter, wave( 50, LowPassFilterTest.sines( 1000, 50, 12.5 ) ) );
        assertEquals( 1 / Math.sqrt( 157.25 ), at50.getReal( at50.getMaxReal() ), 2e-3 );

        // Halving the s coefficient moves the pole to 2 Hz and discards the cached FIR.
        filter.setDenomCoef( 1, 1 / ( 4 * Math.PI ) );
        assertNotSame( fir, filter.getFirFilter( 100 ) );
        assertTrue( filter.getImpulseExtent( 100 ) >= 32 );
        filter.centerZFilter();
        // Centring an s-plane filter leaves the sample offset at 0.
        assertEquals( 0, filter.getFirstXOffset() );
    }
}
