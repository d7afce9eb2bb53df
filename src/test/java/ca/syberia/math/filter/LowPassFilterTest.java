/*
 * Tests the windowed-sinc low-pass filters, LowPassFilter's regeneration of its FIR from its ideal
 * response, and DecimateFilter's low pass followed by downsampling. Inputs are sums of unit sines,
 * so passband and stopband show as a sine surviving or vanishing, and single coefficients are
 * checked against the window formulas. The decimation cases also check how the output's sample
 * rate, length and delay change.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.syberia.math.WaveData;

import org.junit.Test;

/**
 * The LowPassFilter family and DecimateFilter.
 */
public class LowPassFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    /**
     * Each sample is the sum of unit sines at the given frequencies, with sample i at time i /
     * rate.
     */
    static double[] sines( int n, double rate, double... freqs )
    {
        double[] x = new double[n];
        for( int i = 0; i < n; i++ )
            for( double f : freqs )
                x[i] += Math.sin( 2 * Math.PI * f * i / rate );
        return x;
    }

    private static double peak( WaveData w )
    {
        // Reads the sample of largest magnitude, so a sine's amplitude shows whatever its phase.
        return Math.abs( w.getReal( w.getMaxMag() ) );
    }

    @Test
    public void rectangularLowPassIsAWindowedSinc() throws Exception
    {
        // The arguments act as rate 100, 41 taps and a 10 Hz cutoff, as the centre tap 2 x 10 /
        // 100 = 0.2 confirms.
        RectangularLowPassFilter filter = new RectangularLowPassFilter( 100, 41, 10 );
        WaveData out = wave( 100, sines( 1000, 100, 1, 30 ) );
        filter.filter( out );
        assertEquals( 41, filter.getNumNumerCoefs() );
        // the centre tap is 2 fc / fs with a Hamming weight of 1
        assertEquals( 0.2, filter.getNumerCoef( 20 ), EPS );
        // Taps 3 and 37 mirror each other about tap 20, so the taps are symmetric.
        assertEquals( filter.getNumerCoef( 3 ), filter.getNumerCoef( 37 ), EPS );
        assertEquals( 1, filter.getFreqResponse( 5, 100 ).abs(), EPS );
        assertTrue( filter.getFreqResponse( 30, 100 ).abs() < 0.01 );
        // the 30 Hz sine is gone and the 1 Hz one is delayed by the 20 centre taps
        assertEquals( 960, out.length() );
        // The expected sine runs 1020 samples so that index i + 20 stays in range for every
        // checked i.
        double[] expected = sines( 1020, 100, 1 );
        for( int i = 0; i < out.length(); i += 37 )
            assertEquals( expected[i + 20], out.getReal( i ), 0.01 );
        assertTrue( filter.toString().startsWith( "RectangularFilter: " ) );
    }

    @Test
    public void hammingLowPassGivesTheSameOutputOnEveryRun() throws Exception
    {
        HammingLowPassFilter filter = new HammingLowPassFilter( 100, 11, 10 );
        double[] x = sines( 200, 100, 3, 7 );
        WaveData first = wave( 100, x );
        filter.filter( first );
        assertEquals( 11, filter.getNumNumerCoefs() );
        // a Hamming window over the 11 taps: 0.08 at the ends, 1 at the centre
        assertEquals( 0.08, filter.getNumerCoef( 0 ), EPS );
        assertEquals( 1, filter.getNumerCoef( 5 ), EPS );
        // A second run on the same input must keep 11 taps and repeat the first output exactly.
        WaveData second = wave( 100, x );
        filter.filter( second );
        assertEquals( 11, filter.getNumNumerCoefs() );
        assertArrayEquals( first.getReal(), second.getReal(), 0 );
        assertEquals( 1, filter.getFreqResponse( 5, 100 ).abs(), EPS );
    }

    @Test
    public void rectangularAndDecimateFiltersHoldTheirTapsFromConstruction() throws Exception
    {
        RectangularLowPassFilter filter = new RectangularLowPassFilter( 100, 61, 10 );
        assertEquals( 61, filter.getNumNumerCoefs() );
        // With 61 taps the 40 Hz response drops below 0.001; a factor-4 DecimateFilter at 100
        // samples/s also stops 40 Hz.
        assertTrue( filter.getFreqResponse( 40, 100 ).abs() < 0.001 );
        assertTrue( new DecimateFilter( 4, 100 ).getFreqResponse( 40, 100 ).abs() < 0.01 );
    }

    @Test
    public void hammingCopyIsAHammingFilterFilteringTheSame() throws Exception
    {
        HammingLowPassFilter filter = new HammingLowPassFilter( 100, 64, 10 );
        Filter copy = filter.copy();
        // The copy keeps the subclass, and the same 30 Hz input gives bit-identical output.
        assertEquals( HammingLowPassFilter.class, copy.getClass() );
        WaveData original = wave( 100, sines( 500, 100, 30 ) );
        filter.filter( original );
        WaveData copied = wave( 100, sines( 500, 100, 30 ) );
        copy.filter( copied );
        assertArrayEquals( original.getReal(), copied.getReal(), 0 );
    }

    @Test
    public void lowPassRegeneratesItsFirFromItsOwnResponse() throws Exception
    {
        // without coefficients its own response is flat, so the generated FIR is an impulse
        LowPassFilter filter = new LowPassFilter( 100, 64, 10 );
        // Zero padding keeps the length, so the output can be compared with the input sample by
        // sample.
        FilterDefaults.set( 256, 1e-4, Filter.ZERO_PADDING );
        double[] x = sines( 200, 100, 3, 7 );
        for( int run = 0; run < 2; run++ )
        {
            WaveData out = wave( 100, x );
            filter.filter( out );
            assertEquals( 64, filter.getNumNumerCoefs() );
            // Each run regenerates 64 taps and gives back the input unchanged.
            assertArrayEquals( x, out.getReal(), 1e-12 );
        }
        // The impulse sits on tap 32 of the 64.
        assertEquals( 1, filter.getNumerCoef( 32 ), EPS );
        assertEquals( 1, filter.getIdealFreqResponse( 10, 100 ).getReal(), EPS );
        assertEquals( 1, filter.getIdealFreqResponse( -10, 100 ).getReal(), EPS );
        // The ideal response is 1 up to the 10 Hz cutoff in either sign and 0 just past it.
        assertEquals( 0, filter.getIdealFreqResponse( 10.5, 100 ).abs(), 0 );
        // There is no decimation, so the rate passes through unchanged in both directions.
        assertEquals( 33, filter.getOutputSampleRate( 33 ), 0 );
        assertEquals( 33, filter.getInputSampleRate( 33 ), 0 );
    }

    @Test
    public void decimateFilterLowPassesThenKeepsEveryFactorthSample() throws Exception
    {
        DecimateFilter filter = new DecimateFilter( 2, 100 );
        // The cutoff is the Nyquist frequency of the output: 100 / 2 / 2 = 25 Hz.
        assertEquals( 25, filter.getFCutoff(), 0 );
        WaveData passed = wave( 100, sines( 1000, 100, 1 ) );
        filter.filter( passed );
        // 61 taps leave 940 samples, halved
        assertEquals( 470, passed.length() );
        assertEquals( 50, passed.getSampRate(), 0 );
        // 1 Hz passes at nearly full amplitude, while 40 Hz, above the 25 Hz cutoff, is stopped.
        assertEquals( 1, peak( passed ), 0.01 );
        WaveData stopped = wave( 100, sines( 1000, 100, 40 ) );
        filter.filter( stopped );
        assertTrue( peak( stopped ) < 0.01 );
        assertEquals( 50, filter.getOutputSampleRate( 100 ), 0 );
        // A factor of 2 halves the rate going out and doubles it going back.
        assertEquals( 200, filter.getInputSampleRate( 100 ), 0 );
        // a larger factor lowers the cutoff to the new output Nyquist, 12.5 Hz
        filter.setDecimationFactor( 4 );
        WaveData aliased = wave( 100, sines( 1000, 100, 20 ) );
        filter.filter( aliased );
        assertTrue( peak( aliased ) < 0.01 );
        // A DecimateFilter has no generic form, so null comes back.
        assertNull( filter.toGenericFilter() );
    }

    @Test
    public void applyDecimationsSkipsFactorsBelowTwo() throws Exception
    {
        FilterDefaults.set( 256, 1e-4, Filter.ZERO_PADDING );
        WaveData w = wave( 100, sines( 1000, 100, 1 ) );
        // Factors 1 and 0 are skipped and only the two 2s apply, so 100 samples/s becomes 25.
        DecimateFilter.applyDecimations( new int[] { 1, 2, 0, 2 }, w );
        assertEquals( 25, w.getSampRate(), 0 );
        // With the padding set above, each kept factor halves the length: 1000, 500, 250.
        assertEquals( 250, w.length() );
        // each stage's 61 taps delay by 30 of its input samples: 0.3 s, then 0.6 s
        assertEquals( Math.sin( 2 * Math.PI * ( 100 / 25.0 - 0.9 ) ), w.getReal( 100 ), 0.01 );
    }
}
