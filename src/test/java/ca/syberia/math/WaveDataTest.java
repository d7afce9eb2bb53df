/*
 * Checks WaveData, a complex sample array that also carries a sample rate, start time and units.
 * The checks cover construction and copies, cell access, arithmetic, searching, the FFT and its
 * inverse, spectra, transfer estimates and detrending. wave() builds a real wave at 10 samples/s,
 * so index offsets turn into start-time offsets in tenths of a second. dft() is a direct O(n^2)
 * transform that the fft is compared against for prime, composite and power-of-two lengths.
 */
package ca.syberia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

public class WaveDataTest
{
    /**
     * Tolerance for results that only carry rounding error.
     */
    private static final double EPS = 1e-9;

    private static WaveData wave( double... values )
    {
        // Only real parts are given here, so the imaginary parts are expected to be zero.
        WaveData w = new WaveData( values );
        // At 10 samples/s, one index equals 0.1 s of start time.
        w.setSampRate( 10 );
        return w;
    }

    @Test
    public void constructionAndCopiesOfRanges()
    {
        WaveData w = wave( 1, 2, 3, 4, 5 );
        w.setStartTime( 1 );
        w.setUnits( "M" );
        // Four cells from index 3: 4 and 5, then zeros past the end. The start time moves by 3 *
        // 0.1 to 1.3, and the units and rate are kept.
        WaveData range = new WaveData( w, 3, 4 );
        assertArrayEquals( new double[] { 4, 5, 0, 0 }, range.getReal(), 0 );
        assertEquals( 1.3, range.getStartTime(), EPS );
        assertEquals( "M", range.getUnits() );
        assertEquals( 10, range.getSampRate(), 0 );
        // A start beyond the five samples yields only zeros.
        assertArrayEquals( new double[] { 0, 0 }, new WaveData( w, 7, 2 ).getReal(), 0 );
        // The copy does not share storage: changing it leaves w at 1.
        WaveData copy = new WaveData( w );
        copy.set( 0, 9, 0 );
        assertEquals( 1, w.getReal( 0 ), 0 );
        // With 1 as the third argument the reals come from index 1 of the first array, giving {3,
        // 4}.
        assertArrayEquals( new double[] { 3, 4 }, new WaveData( new double[] { 1, 3, 4 }, new double[] { 0, 1, 2 }, 1 ).getReal(), 0 );
        // A wave built from a length has zero imaginary parts.
        assertArrayEquals( new double[] { 0, 0, 0 }, new WaveData( 3 ).getImag(), 0 );
    }

    @Test
    public void getAndSetWorkOnCellsAndReturnCopies()
    {
        WaveData w = wave( 1, 2, 3 );
        // get returns a copy, so setting its real part leaves the cell at 1.
        w.get( 0 ).setReal( 7 );
        assertEquals( 1, w.getReal( 0 ), 0 );
        Complex value = new Complex( 3, 4 );
        // set stores a copy, so changing value afterwards leaves the cell at 3.
        w.set( 1, value );
        value.setReal( 0 );
        assertEquals( 3, w.getReal( 1 ), 0 );
        w.setImag( 2, -1 );
        // Reads from index 0 of {5, 6} and writes two cells starting at index 1.
        w.setReal( new double[] { 5, 6 }, 0, 1, 2 );
        assertArrayEquals( new double[] { 1, 5, 6 }, w.getReal(), 0 );
        // Indices 1 and 2 give imaginary parts 4, from 3 + 4i, and -1.
        assertArrayEquals( new double[] { 4, -1 }, w.getImag( 1, 3 ), 0 );
        // getConj flips the sign of the imaginary part 4.
        assertEquals( -4, w.getConj()[1].getImag(), 0 );
        assertFalse( w.isAllReal() );
        // clear with two numbers fills every cell with that value, here 2 + 0i.
        w.clear( 2, 0 );
        assertTrue( w.isAllReal() );
        // Only cell 1 becomes 1 + i, so magnitudes are 2, sqrt 2 and 2, and the phases are 0, pi /
        // 4 and 0.
        w.clear( new Complex( 1, 1 ), 1, 1 );
        assertEquals( 1, w.getImag( 1 ), 0 );
        assertArrayEquals( new double[] { 2, Math.sqrt( 2 ), 2 }, w.mag(), EPS );
        assertArrayEquals( new double[] { 0, Math.PI / 4, 0 }, w.phase(), EPS );
    }

    @Test
    public void frequenciesAreBinCentres()
    {
        // The 50 points span 0 up to the 50 Hz limit of a 100 samples/s rate, 1 Hz each. freq
        // gives each bin's centre, (k + 0.5) * 100 / (2 * 50), for example 3.5 for k = 3.
        WaveData w = new WaveData( 50 );
        w.setSampRate( 100 );
        assertEquals( 0.5, w.freq( 0 ), EPS );
        assertEquals( 3.5, w.freq( 3 ), EPS );
        assertEquals( 49.5, w.freq()[49], EPS );
    }

    @Test
    public void arithmetic()
    {
        // Every operation works in place on all three cells, in the order written.
        WaveData w = wave( 1, 2, 3 );
        w.add( wave( 1, 1, 1 ) );
        w.add( new Complex( 0, 1 ) );
        w.add( new double[] { 1, 0, 0 } );
        w.mul( 2 );
        w.mul( new double[] { 1, 1, 0.5 } );
        w.div( 2 );
        w.div( new double[] { 1, 2, 1 } );
        w.mul( new Complex( 0, 1 ) );
        w.mul( new Complex[] { new Complex( 0, -1 ), new Complex( 0, -1 ), new Complex( 1, 0 ) } );
        w.div( new Complex( 1, 0 ) );
        // Cell 0 goes 1, 2, 2 + i, 3 + i, 6 + 2i, 6 + 2i, 3 + i, 3 + i, then times i gives -1 + 3i
        // and times -i gives back 3 + i. Cell 2 is halved by the 0.5 factor and ends at -0.5 + 2i.
        assertArrayEquals( new double[] { 3, 1.5, -0.5 }, w.getReal(), EPS );
        assertArrayEquals( new double[] { 1, 0.5, 2 }, w.getImag(), EPS );
        try
        {
            // A length mismatch throws IndexOutOfBoundsException.
            w.add( wave( 1 ) );
            fail();
        }
        catch( IndexOutOfBoundsException expected )
        {
        }
        try
        {
            // A two-element divisor array for three cells is rejected the same way.
            w.div( new double[2] );
            fail();
        }
        catch( IndexOutOfBoundsException expected )
        {
        }
        WaveData windowed = wave( 2, 2, 2 );
        // A 3-point Hanning window scales the cells by 0.5, 1, 0.5.
        windowed.mul( new HanningWindow( 3 ) );
        assertArrayEquals( new double[] { 1, 2, 1 }, windowed.getReal(), EPS );
        // A 5-point window on the three cells scales them by 0.5, 1, 0.5 again.
        windowed.mul( new HanningWindow( 5 ) );
        assertArrayEquals( new double[] { 0.5, 2, 0.5 }, windowed.getReal(), EPS );
    }

    @Test
    public void resizeShiftReverseAndSwap()
    {
        WaveData w = wave( 1, 2, 3, 4 );
        // Growing to 6 with offset 2 puts two zeros in front, and the start time moves back 2 *
        // 0.1 to -0.2.
        w.resize( 6, 2 );
        assertArrayEquals( new double[] { 0, 0, 1, 2, 3, 4 }, w.getReal(), 0 );
        assertEquals( -0.2, w.getStartTime(), EPS );
        // A negative offset drops three leading cells, leaving {2, 3, 4}, and the start time moves
        // forward 0.3 to 0.1.
        w.resize( 3, -3 );
        assertArrayEquals( new double[] { 2, 3, 4 }, w.getReal(), 0 );
        assertEquals( 0.1, w.getStartTime(), EPS );

        WaveData s = wave( 0, 1, 2, 3, 4 );
        // shift rotates left, so the cell at index 2 comes to the front.
        s.shift( 2 );
        assertArrayEquals( new double[] { 2, 3, 4, 0, 1 }, s.getReal(), 0 );
        // A negative shift rotates right by one.
        s.shift( -1 );
        assertArrayEquals( new double[] { 1, 2, 3, 4, 0 }, s.getReal(), 0 );
        s.reverse();
        assertArrayEquals( new double[] { 0, 4, 3, 2, 1 }, s.getReal(), 0 );
        s.swap( 0, 4 );
        assertArrayEquals( new double[] { 1, 4, 3, 2, 0 }, s.getReal(), 0 );
        WaveData target = new WaveData( 3 );
        // Two cells from index 2 of s, 3 and 2, land at index 1 of the target.
        s.copy( target, 1, 2, 2 );
        assertArrayEquals( new double[] { 0, 3, 2 }, target.getReal(), 0 );
    }

    @Test
    public void searchesAndAverages()
    {
        // Magnitudes are 1, 5, 5 and sqrt 40, so index 3 is the largest. The searches return
        // indices, not values.
        WaveData w = new WaveData( new double[] { 1, -5, 3, 2 }, new double[] { 0, 0, -4, 6 } );
        assertEquals( 3, w.getMaxMag() );
        assertEquals( 0, w.getMinMag() );
        // Over the range the magnitudes at indices 1 and 2 tie at 5, and index 1 is expected.
        assertEquals( 1, w.getMinMag( 1, 3 ) );
        // The real parts peak at 3, index 2, and bottom at -5, index 1. The imaginary extremes are
        // 6 at index 3 and -4 at index 2.
        assertEquals( 2, w.getMaxReal() );
        assertEquals( 1, w.getMinReal() );
        assertEquals( 3, w.getMaxImag() );
        assertEquals( 2, w.getMinImag() );
        assertEquals( 3, w.getMaxReal( 3, 4 ) );
        assertEquals( 0, w.getMaxMag( 2, 2 ) );
        // (1 - 5 + 3 + 2) / 4 = 0.25 and (0 + 0 - 4 + 6) / 4 = 0.5.
        assertTrue( w.getAverage().equalsWithinDelta( new Complex( 0.25, 0.5 ), EPS ) );
        // Two cells from index 2: (3 + 2) / 2 = 2.5 and (-4 + 6) / 2 = 1.
        assertTrue( w.getAverage( 2, 2 ).equalsWithinDelta( new Complex( 2.5, 1 ), EPS ) );
        // A zero-count average is the zero complex rather than NaN.
        assertEquals( new Complex(), w.getAverage( 1, 0 ) );
    }

    /**
     * Direct transform: each bin sums x[j] exp(sign * 2 pi i j k / n). A sign of -1 gives the
     * forward transform that fft is checked against.
     */
    private static Complex[] dft( WaveData x, int sign )
    {
        int n = x.length();
        Complex[] out = new Complex[n];
        for( int k = 0; k < n; k++ )
        {
            // Each bin starts at zero and accumulates in place.
            out[k] = new Complex();
            for( int j = 0; j < n; j++ )
                out[k].addInPlace( x.get( j ).mul( Complex.getRectangularFromPolar( 1, sign * 2 * Math.PI * j * k / n ) ) );
        }
        return out;
    }

    @Test
    public void fftMatchesDirectTransformAndIfftInverts()
    {
        WaveData example = wave( 1, 2, 3, 4, 5, 0, -1, 2 );
        example.fft();
        // Bin 0 is the plain sum, 1 + 2 + 3 + 4 + 5 + 0 - 1 + 2 = 16.
        assertTrue( example.get( 0 ).equalsWithinDelta( new Complex( 16, 0 ), EPS ) );
        assertTrue( example.get( 1 ).equalsWithinDelta( new Complex( -4, -4 - 2 * Math.sqrt( 2 ) ), EPS ) );

        // A fixed seed makes any failure reproducible.
        Random random = new Random( 1 );
        // Lengths 1, 7, 8, 12 and 97 include primes and non-powers of two, so fft must handle any
        // length.
        for( int n : new int[] { 1, 7, 8, 12, 97 } )
        {
            double[] re = new double[n];
            double[] im = new double[n];
            for( int i = 0; i < n; i++ )
            {
                re[i] = random.nextGaussian();
                im[i] = random.nextGaussian();
            }
            WaveData original = new WaveData( re, im );
            Complex[] expected = dft( original, -1 );
            // The transform runs on a copy, so original stays as the reference.
            WaveData w = new WaveData( original );
            w.fft();
            for( int k = 0; k < n; k++ )
                assertTrue( n + " bin " + k, w.get( k ).equalsWithinDelta( expected[k], 1e-9 ) );
            // ifft must restore the input within 1e-12, which includes undoing the 1 / n scaling.
            w.ifft();
            for( int i = 0; i < n; i++ )
                assertTrue( n + " sample " + i, w.get( i ).equalsWithinDelta( original.get( i ), 1e-12 ) );
        }
    }

    @Test
    public void powerSpectrumOfABinCentredCosine()
    {
        double[] x = new double[16];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.cos( 2 * Math.PI * 2 * i / 16 );
        // |X[2]| = 16/2, squared and divided by the window's sum of squares, 16
        double[] pxx = wave( x ).powerSpec( 16 );
        // 16 / 2 + 1 = 9 one-sided bins.
        assertEquals( 9, pxx.length );
        for( int k = 0; k < pxx.length; k++ )
            assertEquals( "bin " + k, k == 2 ? 4 : 0, pxx[k], EPS );

        // 64 samples of a cosine at 4 cycles per 16 samples place the peak in bin 4 of a 16-point
        // window.
        double[] longer = new double[64];
        for( int i = 0; i < longer.length; i++ )
            longer[i] = Math.cos( 2 * Math.PI * 4 * i / 16 );
        double[] hanning = wave( longer ).powerSpec( new HanningWindow( 16 ) );
        double max = ArrayHelper.getMax( hanning );
        assertEquals( max, hanning[4], 0 );
        // Hanning leakage three bins away is under a thousandth of the peak.
        assertTrue( hanning[7] < max * 1e-3 );
        // Two samples with a 4-point length give NaN in bin 0.
        assertTrue( Double.isNaN( wave( 1, 2 ).powerSpec( 4 )[0] ) );
    }

    @Test
    public void transferFunctionEstimateOfGainAndDelay()
    {
        Random random = new Random( 2 );
        double[] x = new double[8];
        double[] delayed = new double[8];
        double[] doubled = new double[8];
        for( int i = 0; i < x.length; i++ )
            x[i] = random.nextGaussian();
        for( int i = 0; i < x.length; i++ )
        {
            delayed[i] = x[( i + 7 ) % 8];
            doubled[i] = 2 * x[i];
        }
        WaveData gain = wave( x );
        // Output doubled gives a gain of exactly 2 in each of the 8 / 2 + 1 = 5 bins.
        gain.tfe( wave( doubled ), 8, 0 );
        assertEquals( 5, gain.length() );
        for( int k = 0; k < 5; k++ )
            assertTrue( gain.get( k ).equalsWithinDelta( new Complex( 2, 0 ), EPS ) );
        // a one-sample delay is exp(-i 2 pi k / 8)
        WaveData delay = wave( x );
        // A step window here stands in for the plain length 8 used above.
        delay.tfe( wave( delayed ), new StepWindow( 8 ), 0 );
        for( int k = 0; k < 5; k++ )
            assertTrue( "bin " + k, delay.get( k ).equalsWithinDelta( Complex.getRectangularFromPolar( 1, -2 * Math.PI * k / 8 ), EPS ) );
        try
        {
            // Signals of different lengths throw IndexOutOfBoundsException.
            wave( x ).tfe( wave( 1, 2 ), 8, 0 );
            fail();
        }
        catch( IndexOutOfBoundsException expected )
        {
        }
    }

    @Test
    public void detrendRemovesAFittedLine() throws FitException
    {
        WaveData w = new WaveData( 10 );
        for( int i = 0; i < 10; i++ )
            w.set( i, -3 - 2 * i, 0 );
        // The samples lie exactly on -3 - 2i, so fitting at most 5 of them still recovers the line
        // and every residual is 0.
        w.detrend( 5 );
        for( int i = 0; i < 10; i++ )
            assertEquals( 0, w.getReal( i ), EPS );
        // a maximum above the length fits every sample
        WaveData shorter = new WaveData( 64 );
        for( int i = 0; i < 64; i++ )
            shorter.set( i, 0.5 + 0.25 * i, 0 );
        // The 64 samples of 0.5 + 0.25i fall below the 256 maximum, and all of them are used in
        // the fit.
        shorter.detrend( 256 );
        for( int i = 0; i < 64; i++ )
            assertEquals( 0, shorter.getReal( i ), 1e-9 );
    }
}
