/*
 * Checked exception type offering the four usual Exception constructors for an optional message
 * and cause.
 */
package ca.syberia.math;

@SuppressWarnings("serial")
public class FitException extends Exception 
{

	public FitException() {
	}

	public FitException(String message) {
		super(message);
	}

	public FitException(Throwable cause) {
		super(cause);
	}

	public FitException(String message, Throwable cause) {
		super(message, cause);
	}

}
