package ca.syberia.math;

/**
 *
 * <p>The SpectralDensity class is a convenience class that acts as a facility
 * for common spectral calculations. It allows the user to store timeseries data, window it, transform it for FFT
 * and then calculate cross spectral densities. </p>
 */
public class SpectralDensity
{

    /**
     * One-sided spectra of the X and Y series. A null value makes the matching getters return
     * null.
     */
    private WaveData fftX;
    private WaveData fftY;

    private double windowNormFactor;

    /**
    * Constructor for the datatype when you start with time domain data and need to transform it into frequency domain.
    * For a more conventional frequency data constructor, see the other constructor
    * @param timeDataX double[]
    * @param timeDataY double[]
    * @param window DataWindow
    */
    public SpectralDensity( double[] timeDataX, double[] timeDataY, DataWindow window )
    {
        setTimeData( timeDataX, timeDataY, window );
    }

    /**
     * Stores the given WaveData objects directly. normFactor must be the squared-window sum that
     * matches how they were windowed.
     */
    public SpectralDensity( WaveData freqDataX, WaveData freqDataY, double normFactor )
    {
        setFreqDataX( freqDataX );
        setFreqDataY( freqDataY );
        windowNormFactor = normFactor;
    }

    public void setWindowNormFactor( double normFactor )
    {
        windowNormFactor = normFactor;
    }

    public void setTimeData( double[] timeDataX, double[] timeDataY, DataWindow window )
    {
        fftX = calcFFT( timeDataX, window );
        fftY = calcFFT( timeDataY, window );
        // The norm factor follows the window. Replacing data later through setFreqData leaves it
        // unchanged.
        setWindowNormFactor( getWindowNorm( window ) );
    }

    public void setTimeData( double[] timeDataX, double[] timeDataY )
    {
        // The Hanning window is sized to X, so Y must have the same length.
        setTimeData( timeDataX, timeDataY, new HanningWindow( timeDataX.length ) );
    }

    /**
     * Will set the XWave in the window as the frequency data
     * @param freqDataX WaveData
     */
    public void setFreqDataX( WaveData freqDataX )
    {
        fftX = freqDataX;
    }

    /**
     * Will set the YWave in the window as the frequency data
     * @param freqDataY WaveData
     */
    public void setFreqDataY( WaveData freqDataY )
    {
        fftY = freqDataY;
    }

    public double getWindowNormFactor()
    {
        return windowNormFactor;
    }

    public WaveData getFreqDataX()
    {
        return fftX;
    }

    public WaveData getFreqDataY()
    {
        return fftY;
    }

    public WaveData getPxx()
    {
        if( fftX == null )
            return null;
        return csd( fftX, fftX );
    }

    public WaveData getPxy()
    {
        if( fftX == null || fftY == null )
            return null;
        return csd( fftX, fftY );
    }

    public WaveData getPyx()
    {
        if( fftX == null || fftY == null )
            return null;
        return csd( fftY, fftX );
    }

    public WaveData getPyy()
    {
        if( fftY == null )
            return null;
        return csd( fftY, fftY );
    }

    /* -------------------------------- private methods ----------------------------- */

    private WaveData csd( WaveData xData, WaveData yData )
    {
        // Set output equal to the conjugate
        WaveData crossSpec = new WaveData( xData );
        // Computes conj(X) * Y / U. The argument order matters: Pxy and Pyx are conjugates of each
        // other.
        crossSpec.set( xData.getConj() );
        crossSpec.mul( yData.get() );
        crossSpec.div( getWindowNormFactor() );
        return crossSpec;
    }

    /* =================================================================================== */
    /* ---------------------------------- Static methods --------------------------------- */
    private static WaveData calcFFT( double[] timeData, DataWindow window )
    {
        int numPoints = timeData.length;

        WaveData fftData = new WaveData( timeData );
        // An empty series is returned untransformed, with zero points.
        if( numPoints == 0 )
            return fftData; // Nothing to do if no data

        // The window must be applied before the FFT.
        fftData.mul( window );
        fftData.fft();

        // return only the relevant part of the fft; add 1 if odd since we round
        // up
        int numResultPoints;
        // For real input the upper half mirrors the lower, so only bins 0..N/2 are kept. N = 8
        // keeps 5 points; N = 7 keeps 4.
        if( numPoints % 2 == 0 )
            numResultPoints = numPoints / 2 + 1;
        else
            numResultPoints = ( numPoints + 1 ) / 2;

        fftData.resize( numResultPoints, 0 );
        return fftData;
    }

    /**
     * Static helper method to get the window normalization factor (u)
     * @param window DataWindow
     * @return double
     */
    private static double getWindowNorm( DataWindow window )
    {
        // U is the sum of squared window values; a window of N ones gives U = N.
        double windowSquaredSum = 0;
        for( int index = 0; index < window.getNumPoints(); index++ )
            windowSquaredSum += Math.pow( window.getValue( index ), 2 );

        return windowSquaredSum;
    }

}
