/*
 * Checks SpectralDensity and SpectralEstimate against hand-computed DFT values of cosines placed
 * on exact bins. SpectralDensity forms one-sided auto- and cross-spectra of one or two signals.
 * SpectralEstimate averages sections read from DataInputStreams in Welch's manner, removing trends
 * and optionally decimating. stream() encodes samples as doubles or as scaled ints, and
 * cosineOnTrend() adds a rising line that detrending should remove. The decimation check sets the
 * global FilterDefaults before estimating.
 */
package ca.syberia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.syberia.math.filter.Filter;
import ca.syberia.math.filter.FilterDefaults;
import ca.syberia.math.filter.FilterTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * SpectralDensity and SpectralEstimate.
 */
public class SpectralTest extends FilterTestBase
{
    /**
     * Tolerance for spectral bins, which collect rounding from many products.
     */
    private static final double EPS = 1e-9;

    private static void assertComplex( double re, double im, Complex actual )
    {
        // The failure message shows the actual complex value.
        assertTrue( actual.toString(), actual.equalsWithinDelta( new Complex( re, im ), EPS ) );
    }

    @Test
    public void oneSidedSpectraAndCrossSpectralDensities()
    {
        // cos(2 pi 2 i / 8) puts all of x's energy in bin 2 of an 8-point DFT.
        double[] x = new double[8];
        double[] y = new double[8];
        for( int i = 0; i < 8; i++ )
            x[i] = Math.cos( 2 * Math.PI * 2 * i / 8 );
        // y is x delayed by one sample (circularly), 2 * y
        for( int i = 0; i < 8; i++ )
            y[i] = 2 * x[( i + 7 ) % 8];
        // With a step window of eight ones the norm factor is 8.
        SpectralDensity sd = new SpectralDensity( x, y, new StepWindow( 8 ) );
        assertEquals( 8, sd.getWindowNormFactor(), 0 );
        // A one-sided spectrum of 8 points has 8 / 2 + 1 = 5 bins.
        assertEquals( 5, sd.getPxx().length() );
        // X[2] = 4 and Y[2] = 8 exp(-i pi/2); conj(X) Y / 8
        assertComplex( 2, 0, sd.getPxx().get( 2 ) );
        // conj(4) * 8 exp(-i pi / 2) / 8 = -4i.
        assertComplex( 0, -4, sd.getPxy().get( 2 ) );
        // Pyx is the conjugate of Pxy.
        assertComplex( 0, 4, sd.getPyx().get( 2 ) );
        // |Y[2]|^2 / 8 = 64 / 8 = 8.
        assertComplex( 8, 0, sd.getPyy().get( 2 ) );
        // Bin 1 carries no energy, since the cosine sits exactly on bin 2.
        assertComplex( 0, 0, sd.getPxx().get( 1 ) );

        SpectralDensity odd = new SpectralDensity( new double[7], new double[7], new StepWindow( 7 ) );
        // For 7 points, integer division gives 7 / 2 + 1 = 4 bins.
        assertEquals( 4, odd.getPxx().length() );
        // Built from x's frequency data with norm factor 4 and no y: Pxx[2] = 16 / 4 = 4, and the
        // cross and y spectra stay null.
        SpectralDensity freq = new SpectralDensity( sd.getFreqDataX(), null, 4 );
        assertComplex( 4, 0, freq.getPxx().get( 2 ) );
        assertNull( freq.getPxy() );
        assertNull( freq.getPyy() );
        // setTimeData replaces the inputs, and the spectrum again peaks at bin 2.
        freq.setTimeData( x, x );
        assertEquals( 2, freq.getPxx().getMaxMag() );
    }

    /** The values times scale, or as ints: the values in thousandths, times scale. */
    private static DataInputStream stream( double[] values, double scale, boolean asInts ) throws IOException
    {
        // The samples are written into memory and read back, so the estimator reads them as it
        // would a file.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( bytes );
        for( double v : values )
        {
            // Rounding to thousandths before the int cast keeps three decimals; the factor 1000
            // cancels in the ratios that are checked.
            if( asInts )
                out.writeInt( (int) ( scale * Math.round( 1000 * v ) ) );
            else
                out.writeDouble( scale * v );
        }
        return new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) );
    }

    /** 16 s at 256 samples/s of an 8 Hz cosine on a rising line. */
    private static double[] cosineOnTrend()
    {
        // 4096 samples at 256 samples/s is 16 s, with the cosine at 8 Hz.
        double[] x = new double[4096];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.cos( 2 * Math.PI * 8 * i / 256.0 ) + 0.001 * i;
        return x;
    }

    @Test
    public void welchEstimationOfDoubleSamplesRemovesTheTrend() throws IOException
    {
        double[] x = cosineOnTrend();
        // Sections of 256 points at 256 samples/s give a 1 Hz bin spacing.
        SpectralEstimate estimate = new SpectralEstimate( 256, 256, new int[] { 1 }, new StepWindow( 256 ) );
        estimate.doWelchEstimation( stream( x, 1, false ), stream( x, 2, false ), x.length, 128,
                                    SpectralEstimate.TYPE_DOUBLE );
        WaveData psd = estimate.getPSDX();
        // 256 / 2 + 1 = 129 one-sided bins.
        assertEquals( 129, psd.length() );
        // The 8 Hz cosine peaks in bin 8 at 1 Hz a bin.
        assertEquals( 8, psd.getMaxMag() );
        // |X[8]|^2 / N / fs = (256/2)^2 / 256 / 256
        assertEquals( 0.25, psd.getReal( 8 ), 0.25 * 0.01 );
        // The DC bin is near 0 because each section's trend is removed.
        assertEquals( 0, psd.getReal( 0 ), 1e-12 );
        // y = 2x, so its PSD is 2^2 = 4 times that of x.
        assertEquals( 4 * psd.getReal( 8 ), estimate.getPSDY().getReal( 8 ), EPS );
        // The transfer estimate is 2 both at the cosine's bin and far from it, because y is
        // exactly 2x in every bin.
        assertComplex( 2, 0, estimate.getTFE().get( 8 ) );
        assertComplex( 2, 0, estimate.getTFE().get( 40 ) );
    }

    @Test
    public void welchEstimationDetrendsSectionsShorterThanTheMaximum() throws IOException
    {
        // The cosine makes 8 cycles per 64 samples, so it lands in bin 8 of a 64-point section.
        double[] x = new double[2048];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.cos( 2 * Math.PI * 8 * i / 64.0 ) + 0.01 * i;
        // The first argument, 100, exceeds the 64-point section.
        SpectralEstimate estimate = new SpectralEstimate( 100, 64, new int[] { 1 }, new StepWindow( 64 ) );
        estimate.doWelchEstimation( stream( x, 1, false ), stream( x, 1, false ), x.length, 32,
                                    SpectralEstimate.TYPE_DOUBLE );
        assertEquals( 8, estimate.getPxx().getMaxMag() );
        // A near-zero DC bin shows the trend was still removed from each shorter section.
        assertTrue( estimate.getPxx().getReal( 0 ) < 1e-9 );
    }

    @Test
    public void welchEstimationOfIntSamplesWithDecimation() throws IOException
    {
        // Zero padding is set globally here and stays in force after this check.
        FilterDefaults.set( FilterDefaults.DEFAULT_MAX_FIR_POINTS, FilterDefaults.DEFAULT_FIR_CUTOFF,
                            Filter.ZERO_PADDING );
        double[] x = cosineOnTrend();
        // A decimation factor of 2 halves the 256 samples/s rate to 128, as the next assertions
        // confirm.
        SpectralEstimate estimate = new SpectralEstimate( 256, 256, new int[] { 2 }, new HanningWindow( 256 ) );
        // y is x scaled by -3 and both are read as ints.
        estimate.doWelchEstimation( stream( x, 1, true ), stream( x, -3, true ), x.length, 64,
                                    SpectralEstimate.TYPE_INT );
        assertEquals( 128, estimate.getPxx().getSampRate(), 0 );
        assertEquals( 256, estimate.getOriginalSampleRate(), 0 );
        WaveData psd = estimate.getPSDX();
        // 128 samples/s over 256 points: 0.5 Hz a bin
        assertEquals( 16, psd.getMaxMag() );
        // The transfer estimate holds at -3 across bins, because y is exactly -3x.
        for( int k : new int[] { 8, 16, 30 } )
            assertComplex( -3, 0, estimate.getTFE().get( k ) );
        // The y PSD is (-3)^2 = 9 times x's, with a relative bound of 1e-6.
        assertEquals( 9 * psd.getReal( 16 ), estimate.getPSDY().getReal( 16 ), 1e-6 * psd.getReal( 16 ) );

        // With no samples to read, the earlier result does not carry over: Pxx at the signal bin
        // reads 0.
        estimate.doWelchEstimation( stream( x, 1, false ), stream( x, 1, false ), 0, 64, SpectralEstimate.TYPE_DOUBLE );
        assertEquals( 0, estimate.getPxx().getReal( 16 ), 0 );
        // less than one 512-point section
        estimate.doWelchEstimation( stream( x, 1, false ), stream( x, 1, false ), 200, 64, SpectralEstimate.TYPE_DOUBLE );
        assertEquals( 0, estimate.getPxx().getReal( 16 ), 0 );
    }
}
