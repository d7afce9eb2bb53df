package ca.syberia.math.filter;

/**
 * Low-pass filter whose coefficients are built here from a Hamming window shape instead of by the
 * base class generation.
 */
public class HammingLowPassFilter extends LowPassFilter {
    /**
     * @param _sampRate  in Hz
     * @param _numTaps   number of filter taps
     * @param _fCutoff   in Hz
     */
    public HammingLowPassFilter ( double _sampRate, int _numTaps, double _fCutoff ){
        super( _sampRate, _numTaps, _fCutoff ) ;
    }

    // override the super class method
    protected void calculateFilter() {
        final double zFactor = getNumTaps() - 1. ;
        // Replaces the coefficients with getNumTaps() new ones, one per index starting at 0, each
        // 0.54 - 0.46·cos(2π·index/zFactor): a Hamming window over the taps.
        clearCoefs();
        for ( int zIndex = 0; zIndex < getNumTaps(); ++zIndex ){
            final double zero = 0.54 - 0.46 * Math.cos( 2.*Math.PI*zIndex/zFactor );
            addNumerCoef( zero );
        }

    }

    public String toString() {
        return "HammingFilter: " + super.toString() ;
    }

    /**
     * The copy is rebuilt from the settings, like the original.
     */
    public Filter copy() {
        return new HammingLowPassFilter( getSampRate(), getNumTaps(), getFCutoff() );
    }


}
