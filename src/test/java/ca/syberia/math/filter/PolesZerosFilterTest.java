/*
 * Checks PolesZerosFilter in the z plane and the s plane, and ButterworthFilter built on it. Small
 * sets of zeros and poles give outputs and responses worked out by hand, such as a two-point
 * average or a one-pole recursion, and each case checks both the filtered samples and
 * getFreqResponse against them. Further cases cover conjugate handling, the first-x offset and
 * centring, renormalisation after poles change, equality within a tolerance and independent
 * copies. Butterworth filters are checked at DC, at the corner and at twice the corner for several
 * orders.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.util.Arrays;

import org.junit.Test;

/**
 * PolesZerosFilter and ButterworthFilter.
 */
public class PolesZerosFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    private static PolesZerosFilter zPlane( Complex... zeros )
    {
        // Adds the zeros in turn, normalises the gain to 1 at DC, and uses zero padding for
        // samples before the start.
        PolesZerosFilter filter = new PolesZerosFilter();
        for( Complex zero : zeros )
            filter.addZero( zero );
        filter.setGainFreq( 0 );
        filter.setPaddingAlg( Filter.ZERO_PADDING );
        return filter;
    }

    @Test
    public void zPlaneZerosAndPoles() throws Exception
    {
        // (z^-1 + 1) normalised at DC: the average of a sample and the one before
        PolesZerosFilter average = zPlane( new Complex( -1, 0 ) );
        // The first output averages 1 with a padded 0, giving 0.5; later ones average neighbours,
        // e.g. (2 + 3) / 2 = 2.5.
        assertArrayEquals( new double[] { 0.5, 1.5, 2.5, 3.5, 4.5 }, filtered( average, 1, 2, 3, 4, 5 ), EPS );
        // At 2.5 Hz, a quarter of 10 samples/s, z^-1 is -i, so (1 - i) / 2 = 0.5 - 0.5i; at 5 Hz
        // z^-1 is -1 and the response is 0.
        assertTrue( average.getFreqResponse( 2.5, 10 ).equalsWithinDelta( new Complex( 0.5, -0.5 ), EPS ) );
        assertEquals( 0, average.getFreqResponse( 5, 10 ).abs(), EPS );

        // 1 / (z^-1 - 2) is -1 at DC with unit gain: y[n] = (x[n] - y[n-1]) / -2
        PolesZerosFilter pole = zPlane();
        pole.addPole( new Complex( 2, 0 ) );
        // For the impulse 1, 0, 0: 1 / -2 = -0.5, then (0 + 0.5) / -2 = -0.25, then (0 + 0.25) /
        // -2 = -0.125.
        assertArrayEquals( new double[] { -0.5, -0.25, -0.125 }, filtered( pole, 1, 0, 0 ), EPS );
        assertTrue( pole.getFreqResponse( 0, 10 ).equalsWithinDelta( new Complex( -1, 0 ), EPS ) );
        // Before an input rate is set the filter takes a wave at 3 samples/s; once the rate is
        // fixed at 10 it refuses it, and filtering throws.
        assertTrue( pole.canFilter( wave( 3, 1 ) ) );
        pole.setInputSampleRate( 10 );
        assertFalse( pole.canFilter( wave( 3, 1 ) ) );
        try
        {
            pole.filter( wave( 3, 1, 2 ) );
            fail();
        }
        catch( DifferentSamplingRatesException expected )
        {
        }
        // At a sample rate of 0 the response is 0.
        assertEquals( 0, zPlane().getFreqResponse( 1, 0 ).abs(), 0 );
    }

    @Test
    public void conjugatesAssumedOrNot() throws Exception
    {
        // a zero at i with its conjugate: z^-2 + 1, halved at DC
        PolesZerosFilter filter = zPlane( new Complex( 0, 1 ) );
        // The output is (x[n] + x[n-2]) / 2 with padded zeros first, e.g. 1 / 2 = 0.5 and (5 + 3)
        // / 2 = 4.
        assertArrayEquals( new double[] { 0.5, 1, 2, 3, 4 }, filtered( filter, 1, 2, 3, 4, 5 ), EPS );
        // At 2.5 Hz z^-2 is -1, so z^-2 + 1 cancels.
        assertEquals( 0, filter.getFreqResponse( 2.5, 10 ).abs(), EPS );
        // alone, z^-1 - i keeps only its real coefficients when filtering
        filter.setAssumeConjugate( false );
        // z^-1 - i is -2i at 2.5 Hz and 1 - i at DC; dividing by |1 - i| = sqrt(2) gives sqrt(2)
        // and 1.
        assertEquals( Math.sqrt( 2 ), filter.getFreqResponse( 2.5, 10 ).abs(), EPS );
        assertEquals( 1, filter.getFreqResponse( 0, 10 ).abs(), EPS );
        assertArrayEquals( new double[] { 0, 1, 2 }, filtered( filter, 1, 2, 3 ), EPS );
    }

    @Test
    public void firstXOffsetAdvancesInResponseAsInFiltering() throws Exception
    {
        PolesZerosFilter filter = zPlane( new Complex( -1, 0 ) );
        filter.setFirstXOffset( 1 );
        // An offset of 1 shifts the pair forward to (x[n] + x[n+1]) / 2, and the last output
        // averages 5 with a padded 0.
        assertArrayEquals( new double[] { 1.5, 2.5, 3.5, 4.5, 2.5 }, filtered( filter, 1, 2, 3, 4, 5 ), EPS );
        // (z + 1) / 2 at a quarter of the rate
        assertTrue( filter.getFreqResponse( 2.5, 10 ).equalsWithinDelta( new Complex( 0.5, 0.5 ), EPS ) );

        // Four zeros at -1 give (1 + z^-1)^4; centring sets the offset to 2, the middle of its
        // five coefficients, which makes the response real.
        PolesZerosFilter four = zPlane( new Complex( -1, 0 ), new Complex( -1, 0 ), new Complex( -1, 0 ), new Complex( -1, 0 ) );
        four.centerZFilter();
        assertEquals( 2, four.getFirstXOffset() );
        assertEquals( 0, four.getFreqResponse( 2.5, 10 ).getImag(), EPS );
        // Once the input rate is known, centring leaves the offset at 0 and expresses the same two
        // samples as a delay of -2 / 100 = -0.02 s.
        four.setInputSampleRate( 100 );
        four.centerZFilter();
        assertEquals( 0, four.getFirstXOffset() );
        assertEquals( -0.02, four.getDelay(), EPS );
    }

    @Test
    public void sPlaneFilterWithChangesRenormalised() throws Exception
    {
        // one pole at -2 pi: a first order low pass at 1 Hz, unit gain at DC
        PolesZerosFilter filter = new PolesZerosFilter();
        filter.setSPlane( true );
        filter.addPole( new Complex( -2 * Math.PI, 0 ) );
        filter.setGainFreq( 0 );
        // The magnitude is 1 / sqrt(1 + (f / 1 Hz)^2), which at 1 Hz is 1 / sqrt(2).
        assertEquals( 1 / Math.sqrt( 2 ), filter.getFreqResponse( 1, 100 ).abs(), EPS );
        // A second pole with a 2 Hz corner is renormalised to 1 at DC, and at 1 Hz the two factors
        // multiply to 1 / sqrt(2 x (1 + 0.25)).
        filter.addPole( new Complex( -4 * Math.PI, 0 ) );
        assertEquals( 1, filter.getFreqResponse( 0, 100 ).abs(), EPS );
        assertEquals( 1 / Math.sqrt( 2 * 1.25 ), filter.getFreqResponse( 1, 100 ).abs(), EPS );
        // Removing pole 1 brings back the first response; index 5 is past the end and, as the
        // unchanged response shows, changes nothing.
        filter.removePole( 1 );
        filter.removePole( 5 );
        assertEquals( 1 / Math.sqrt( 2 ), filter.getFreqResponse( 1, 100 ).abs(), EPS );
        assertTrue( filter.getImpulseExtent( 100 ) >= 32 );
    }

    @Test
    public void equalityAndCopies()
    {
        PolesZerosFilter filter = zPlane( new Complex( -1, 0 ) );
        filter.addPole( new Complex( 0.5, 0.5 ) );
        PolesZerosFilter copy = (PolesZerosFilter) filter.copy();
        assertEquals( filter, copy );
        // A pole moved by 0.00001 still compares equal, so poles are compared within a tolerance;
        // a move of 0.1 is not.
        copy.setPole( 0, new Complex( 0.5, 0.50001 ) );
        assertEquals( filter, copy );
        copy.setPole( 0, new Complex( 0.5, 0.6 ) );
        assertNotEquals( filter, copy );
        // Equal poles with a zero at 1 instead of -1 differ; putting the original zero back
        // restores equality.
        copy.setPoles( filter.getPoles() );
        copy.setZeros( Arrays.asList( new Complex( 1, 0 ) ) );
        assertNotEquals( filter, copy );
        copy.setZero( 0, filter.getZero( 0 ) );
        assertEquals( filter, copy );
        copy.removeZero( 0 );
        assertEquals( 0, copy.getNumZeros() );
        assertEquals( 1, copy.getNumPoles() );
        // The original's pole is still 0.5 + 0.5i, so the copy holds its own poles.
        assertTrue( filter.getPole( 0 ).equals( new Complex( 0.5, 0.5 ) ) );
    }

    @Test
    public void butterworthGainIsOneOverRootTwoAtTheCorner() throws Exception
    {
        for( int order = 1; order <= 4; order++ )
        {
            // The arguments act as order, high-pass flag, corner in Hz and gain.
            ButterworthFilter lowPass = new ButterworthFilter( order, false, 5, 1 );
            assertEquals( 1, lowPass.getFreqResponse( 0, 100 ).abs(), EPS );
            assertEquals( 1 / Math.sqrt( 2 ), lowPass.getFreqResponse( 5, 100 ).abs(), EPS );
            // At twice the corner the magnitude is 1 / sqrt(1 + 2^(2n)), e.g. 1 / sqrt(17) for
            // order 2.
            assertEquals( 1 / Math.sqrt( 1 + Math.pow( 2, 2 * order ) ), lowPass.getFreqResponse( 10, 100 ).abs(), EPS );
        }
        ButterworthFilter highPass = new ButterworthFilter( 3, true, 5, 2 );
        // At half the corner the third-order high pass gives 2 / sqrt(1 + 2^6) = 2 / sqrt(65),
        // about 0.248.
        assertEquals( 2 * 0.12403473458920847, highPass.getFreqResponse( 2.5, 100 ).abs(), EPS );
        assertEquals( 2 / Math.sqrt( 2 ), highPass.getFreqResponse( 5, 100 ).abs(), EPS );
        assertEquals( 0, highPass.getFreqResponse( 0, 100 ).abs(), EPS );
        // An order of 0 is not taken, and the order stays 3.
        highPass.setOrder( 0 );
        assertEquals( 3, highPass.getOrder() );
    }

    @Test
    public void butterworthFilteringAndGenericForm() throws Exception
    {
        ButterworthFilter filter = new ButterworthFilter( 4, false, 5, 1 );
        double[] low = new double[1000];
        double[] high = new double[1000];
        for( int i = 0; i < 1000; i++ )
        {
            low[i] = Math.sin( 2 * Math.PI * 1 * i / 100.0 );
            high[i] = Math.sin( 2 * Math.PI * 20 * i / 100.0 );
        }
        WaveData passed = wave( 100, low );
        filter.filter( passed );
        WaveData stopped = wave( 100, high );
        filter.filter( stopped );
        // Filtering keeps the same length for both inputs.
        assertEquals( passed.length(), stopped.length() );
        // |H(1 Hz)| = 1/sqrt(1 + 0.2^8) and |H(20 Hz)| = 1/sqrt(1 + 4^8)
        assertEquals( 1, passed.getReal( passed.getMaxReal() ), 2e-3 );
        assertEquals( 1 / 256.0, stopped.getReal( stopped.getMaxReal() ), 5e-4 );

        // The generic form is a PolesZerosFilter named after the design, with the same response at
        // 7 Hz.
        GenericFilter generic = filter.toGenericFilter();
        assertTrue( generic instanceof PolesZerosFilter );
        assertEquals( "Low pass Butterworth @ 5.0 Hz", generic.getName() );
        assertEquals( filter.getFreqResponse( 7, 100 ), generic.getFreqResponse( 7, 100 ) );
        assertEquals( "High pass Butterworth @ 2.0 Hz", new ButterworthFilter( 2, true, 2, 1 ).toString() );
        ButterworthFilter copy = (ButterworthFilter) filter.copy();
        // Switching the copy to high pass leaves the original a low pass, so the copy is
        // independent.
        copy.setHighPass( true );
        assertTrue( copy.getFreqResponse( 20, 100 ).abs() > 0.99 );
        assertTrue( filter.getFreqResponse( 20, 100 ).abs() < 0.01 );
    }
}
