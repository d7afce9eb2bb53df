package ca.syberia.math.filter;

/**
 * Default parameter values for the filtering system. All defaults are
 * represented as <b>static</b> <code>final</code> primitive types.
 * <p>
 * By default, the values are taken from the constants fields, unless you call
 * the static method {@link #set(Parameters)} to set a
 * <code>Parameters</code> implementation or call {@link #set(int, double, int)} to
 * directly set the values.
 */
public class FilterDefaults {

	/** Default value for padding algorithm. */
	public final static int DEFAULT_FIR_PADDING = Filter.NO_PADDING;

	/** Default value for FIR cutoff. */
	public final static double DEFAULT_FIR_CUTOFF = 0.0001;

	/** Default value for maximum number of FIR points. */
	public final static int DEFAULT_MAX_FIR_POINTS = 256;

	/**
	 * Static, so shared by every caller in the JVM; set(int, double, int) changes what all later
	 * reads return.
	 */
	private static int m_maxFirPoints = DEFAULT_MAX_FIR_POINTS;
	private static double m_firCutoff = DEFAULT_FIR_CUTOFF;
	private static int m_paddingAlgorithm = DEFAULT_FIR_PADDING;
	/**
	 * When not null, it supplies all three values, and the fields above are only kept for when it
	 * is cleared.
	 */
	private static Parameters m_filterParameters = null;

	/**
	 * Set the <code>Parameters</code> implementation.
	 * 
	 * @param params
	 *            the <code>Parameters</code> implementation object. If
	 *            <code>null</code>, revert to the directly set values.
	 */
	public static void set(Parameters params) {
		// The directly set values are left as they were, so passing null restores them.
		m_filterParameters = params;
	}

	/**
	 * Set the filter parameter values, used when no <code>Parameters</code>
	 * implementation is set.
	 * 
	 * @param maxFirPoints
	 *            the maximum number of points to use in convolution.
	 * 
	 * @param firCutoff
	 *            the fractional cutoff where the input sequence of points is
	 *            considered zero.
	 * 
	 * @param paddingAlg
	 *            the padding algorithm.
	 */
	public static void set(int maxFirPoints, double firCutoff, int paddingAlg) {
		// Stored as given, with no range checks.
		m_maxFirPoints = maxFirPoints;
		m_firCutoff = firCutoff;
		m_paddingAlgorithm = paddingAlg;
	}

	/**
	 * Get maximum number of FIR points to use in convolution filter.
	 * 
	 * @return the maximum number of FIR points, or
	 *         {@link #DEFAULT_MAX_FIR_POINTS} if unset.
	 * @see #set(int,double,int)
	 */
	public static int getMaxFirPoints() {
		// The provider is asked on every call, so its answers may differ between calls.
		if (m_filterParameters != null)
			return m_filterParameters.getMaxFirPoints();
		else
			return m_maxFirPoints;
	}

	/**
	 * Get the cutoff below which points are considered zero.
	 * 
	 * @return the FIR cutoff, or {@link #DEFAULT_FIR_CUTOFF} if unset.
	 * @see #set(int,double,int)
	 */
	public static double getFirCutoff() {
		if (m_filterParameters != null)
			return m_filterParameters.getFirCutoff();
		else
			return m_firCutoff;
	}

	/**
	 * Return the current padding algorithm number to be used for the filter.
	 * 
	 * @return the current padding algorithm number, or
	 *         {@link #DEFAULT_FIR_PADDING} if unset.
	 * @see #set(int,double,int)
	 */
	public static int getPaddingAlgorithm() {
		if (m_filterParameters != null)
			return m_filterParameters.getPaddingAlgorithm();
		else
			return m_paddingAlgorithm;
	}

	/** Disable constructor. */
	private FilterDefaults() {
	}

	/** To replace the constant values. */
	public interface Parameters {

		/**
		 * Return the maximum number of points to use in convolution.
		 * 
		 * @return the maximum number of points to use in convolution.
		 */
		public int getMaxFirPoints();

		/**
		 * Get the cutoff below which points are considered zero.
		 * 
		 * @return the FIR cutoff.
		 */
		public double getFirCutoff();

		/**
		 * Return the current padding algorithm number to be used for the filter.
		 * 
		 * @return the current padding algorithm number.
		 */
		public int getPaddingAlgorithm();
	}
}
