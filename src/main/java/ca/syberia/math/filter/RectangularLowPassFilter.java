package ca.syberia.math.filter;

/**
 * RectangularLowPassFilter
 *
 *
 * <p>
 */
public class RectangularLowPassFilter extends LowPassFilter
{
	/**
	 * constructor -- set the filter parameters and calculate the numerator coefficients
	 *
	 * @param _sampRate the sampling frequency (reciprocal sampling interval
	 * @param _numTaps the filter order
	 * @param _fCutoff cutoff frequency
	 */
	public RectangularLowPassFilter(double _sampRate, int _numTaps, double _fCutoff)
	{
		super(_sampRate, _numTaps, _fCutoff);
		calculateFilter();
	}

	/**
	 * constructor -- transfer the parameter and coefficients from another LowPassFilter
	 */
	public RectangularLowPassFilter(LowPassFilter filter)
	{
		super(filter);
		calculateFilter();
	}

	protected void calculateFilter()
	{
		clearCoefs();

		// Cutoff in radians per sample. 10 Hz at 100 samples/s gives 0.2*pi.
		double wCutoff = 2.0 * Math.PI * getFCutoff() / getSampRate();
		for(int zIndex = 0; zIndex < getNumTaps(); zIndex++)
		{
			// Tap position relative to the center. 5 taps give -2 to 2, while 4 taps give -1.5 to
			// 1.5, so t is never zero.
			double t = zIndex - (getNumTaps() - 1) / 2.0;
			double zero;
			if (t == 0.0)
			{
				// The limit of sin(wCutoff*t)/(pi*t) as t goes to zero.
				zero = wCutoff / Math.PI;
			}
			else
			{
				zero = Math.sin(wCutoff * t) / (Math.PI * t);
			}

			// add the Hamming window
			zero *= (0.54 - (0.46 * Math.cos( (2.0 * Math.PI * zIndex) /
												(getNumTaps() - 1))));

			addNumerCoef(zero);
		}
	}

	/**
	 * toString - returns String describing the type of filter
	 * Override of Filter.toString()
	 *
	 * @return String
	 */
	public String toString()
	{
		return "RectangularFilter: " + super.toString();
	}

	public Filter copy()
	{
		return new RectangularLowPassFilter(
						getSampRate(),
						getNumTaps(),
						getFCutoff());
	}
}
