package ca.syberia.math.filter;

/**
 * Filters that run by generating an FIR CoefFilter for a given sampling rate.
 */
public interface FilterByFir extends Filter {
    /**
     * generateFilter
     * Description: Generates an FIR filter for the given sampling rate
     * @param sampRate: the sampling rate to generate the coefs for
     */
    void generateFilter(double sampRate)
            throws InvalidFilterSettingsException;

    /**
     * getFirFilter
     * Description: Retrieves the filter's FIR, generates it if necessary
     * @param sampRate: the sampling rate to generate coefs for
     * @returns CoefFilter: either the current FIR filter or a newly generated
     *                        FIR filter
     */
    CoefFilter getFirFilter(double sampRate)
            throws InvalidFilterSettingsException;
}
