/*
 * Checked exception thrown when a filter's settings or trace info cannot yield a response or
 * coefficients, with an optional message and cause.
 */
package ca.syberia.math.filter;

public class InvalidFilterSettingsException extends Exception {

    // constructor
    public InvalidFilterSettingsException () {
    }

    public InvalidFilterSettingsException ( final String text ){
        super( text );
    }

    public InvalidFilterSettingsException( final String text, Throwable cause ){
        super( text, cause );
    }

}
