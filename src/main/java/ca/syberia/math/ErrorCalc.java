package ca.syberia.math;

public class ErrorCalc
{
	public static double getError(double expected, double actual)
	{
		double err;
		// Relative error |actual/expected - 1|: expected 2 and actual 2.2 give 0.1. A near-zero
		// expected gives 0 if actual is also near zero, else infinity.
		if (Math.abs(expected)>2.2e-16)
		{
			err = actual/expected-1d;
		}
		else
		{
			if (Math.abs(actual)<2.2e-16)
			{
				err=0;
			}
			else
			{
				err = Double.POSITIVE_INFINITY;
			}
		}
		
		return Math.abs(err);
	}
	
	/**
	 * Returns the difference between the real part of the actual and expected 
	 * values, normalized to the absolute value of expected
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static double getRealError(Complex expected, Complex actual)
	{
		double expAbs = expected.abs();
		if (expAbs == 0)
		{
			// A zero expected magnitude falls back to the plain absolute difference.
			expAbs = 1;
		}
		double err = (actual.getReal()-expected.getReal())/expAbs;
		return Math.abs(err);
	}

	/**
	 * Returns the difference between the imaginary part of the actual and expected 
	 * values, normalized to the absolute value of expected
	 * @param expected
	 * @param actual
	 * @return
	 */
	public static double getImagError(Complex expected, Complex actual)
	{
		double expAbs = expected.abs();
		if (expAbs == 0)
		{
			expAbs = 1;
		}
		double err = (actual.getImag()-expected.getImag())/expAbs;
		return Math.abs(err);
	}

	/**
	 * Returns the RMS relative deviation from the given expected values.  
	 * @param actual
	 * @param expected
	 * @return
	 */
	public static double getError(double[] actual, double[] expected)
	{
		double err = 0;
		
		for (int i=0;i<expected.length;i++)
		{
			// Differences under 1e-15 count as zero error but still count in the mean. A zero
			// expected with a larger difference gives infinity.
			if (!(Math.abs(actual[i]-expected[i])<1e-15))
			{
				double pctErr = (actual[i]/expected[i])-1;
				err+=(pctErr*pctErr);
			}
		}

		err = err/expected.length;
		return Math.sqrt(err); 
	}


}
