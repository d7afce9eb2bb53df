package ca.syberia.math.filter;

import ca.syberia.math.Complex;

/**
 * An interface for filter frequency response calculations.
 */
public interface FrequencyResponse {

    /**
     * Compute the frequency response of a filter at a single frequency. <br>
     * Frequency of 0Hz => H(0). <br>
     * Frequency of sampFreq/2 => H(pi). <br>
     **/
    public Complex getFreqResponse(double frequency, double sampFreq)
        throws InvalidFilterSettingsException;
}
