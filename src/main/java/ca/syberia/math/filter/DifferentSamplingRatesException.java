/*
 * Checked exception that filters throw when a trace's sampling rate does not match the filter's
 * input rate, or is not positive.
 */
package ca.syberia.math.filter;

public class DifferentSamplingRatesException extends Exception {
    public DifferentSamplingRatesException() {
        super();
    }

    public DifferentSamplingRatesException(String text) {
        super(text);
    }

    public DifferentSamplingRatesException(String text, Throwable cause) {
        super(text, cause);
    }
}
