package ca.syberia.math;

/**
 * Checked exception: callers must catch or declare it.
 */
@SuppressWarnings("serial")
public class FitException extends Exception 
{

	public FitException() {
	}

	public FitException(String arg0) {
		super(arg0);
	}

	public FitException(Throwable arg0) {
		super(arg0);
	}

	public FitException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
