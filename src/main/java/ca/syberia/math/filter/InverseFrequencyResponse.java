/*
 * Returns the reciprocal of the composed response. Any exception raised while computing it,
 * including one thrown by the composed response itself, yields 0 + 0i instead of being passed on.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;

/**
 * Returns the inverse of another frequency response.
 */
public class InverseFrequencyResponse extends AbstractComposedFrequencyResponse {

    public InverseFrequencyResponse(){}

    public Complex getFreqResponse(double frequency, double sampleRate) throws InvalidFilterSettingsException {
        Complex zComplex;
        try {
            zComplex = getComposedResponse().getFreqResponse( frequency, sampleRate ).inv();
        }
        catch ( Exception e ){
            zComplex = new Complex( 0. , 0. );
        }
        return zComplex;
    }
}
