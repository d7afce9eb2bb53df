package ca.syberia.math.filter;

/**
 * The filter removes too much of the samples in the data trace.
 */
public class FilterRemovesTooMuchDataException extends InvalidFilterSettingsException {

	public FilterRemovesTooMuchDataException() {
		super();
	}

	/**
	 * The message goes unchanged to InvalidFilterSettingsException.
	 */
	public FilterRemovesTooMuchDataException(String message) {
		super(message);
	}
}
