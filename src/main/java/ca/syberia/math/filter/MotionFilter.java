package ca.syberia.math.filter;

import ca.syberia.math.ArrayHelper;
import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.math.BigDecimal;

/**
 * <p>
 *
 * MotionFilter allows traces to be integrated/differentiated in order
 * to convert it's motion type from displacements, to velocities, to accellerations
 * </p><p>
 *
 * Removing of dc trend, as well as how the trace is filtered is configurable.
 * </p><p>
 */
public class MotionFilter extends AbstractFilter	implements MotionsDomainsAndIntegrationOptions
{
	/*
		m_sourceMotion is the motion of the trace prior to filtering
		m_targetMotion is the motion of the trace after filtering

		Note, calling getSourceMotion() if m_sourceMotion == -1 will try and
		setup the Source motion by using the inputUnits. After one call to getSourceMotion()
		it will cache the new value
	*/
    private final String []	m_dispUnits = { "M" };
	private final String []	m_velUnits = { "M/S" };
	/**
	 * The first entry of each units list is the name unitsToString returns. The others are extra
	 * spellings, matched ignoring case.
	 */
	private final String []	m_accelUnits = { "M/S/S", "M/S**2", "M/S^2" };

	private int m_targetMotion = DISPLACEMENT_MOTION;
	/**
	 * UNKNOWN_MOTION here means getSourceMotion will try to derive the motion from the wave data's
	 * response filter group.
	 */
	private int m_sourceMotion = UNKNOWN_MOTION;

	/**
	 * Flag - should the data have it's DC trend removed prior to filtering?
	 */
	private boolean m_removeDc = true;


	/**
	 * Filtering can be done using double (faster) or BigDecimal (more accurate)
	 */
	private boolean m_useDoubleMathIntegration = true;

	/**
	 * Filtering can (when possible) be done in the time domain, or using fir
	 */
	private boolean m_filterInTimeDomain = true;


 	/**
 	 * Default constructor
 	 */
	public MotionFilter() {
	}

	/**
	 * Sets up filter with specified motion conversion
     *
     * @param target	Desired data motion ({ DISPLACEMENT_MOTION, VELOCITY_MOTION, ACCELLERATION_MOTION} )
     * @param src  Original trace's motion { DISPLACEMENT_MOTION, VELOCITY_MOTION, ACCELLERATION_MOTION}
     */
	public MotionFilter(int target, int src)
	{
		setTargetMotion(target);
		setSourceMotion(src);
	}

	/**
	 * Copy constructor
     *
     * @param filter Existing filter (to be copied)
     */
	public MotionFilter(MotionFilter filter)
	{
		set(filter);
	}

	// ============================= Accessors ======================================
	public int getSourceMotion()
	{
		// The derived value is kept only if the input units are recognized. Otherwise the field
		// stays UNKNOWN_MOTION and the lookup is retried on the next call.
		if (m_sourceMotion == UNKNOWN_MOTION) {
			// See if we can figure out the motion
			WaveDataInfo info = getWaveDataInfo();
			if (info != null) {
				FilterGroup group = info.getChannelResponseFilterGroup();
				if (group != null) {
					m_sourceMotion = stringToUnits(group.getInputUnits());
				}
			}
		}
		return m_sourceMotion;
	}

	public String getSourceMotionString()
	{
		return unitsToString(getSourceMotion());
	}

	public int getTargetMotion() {
		return m_targetMotion;
	}

	public String getTargetMotionString() {
		return unitsToString(getTargetMotion());
	}

	/**
	 * Values other than the three motion constants are ignored, and setChanged is not called. So
	 * unrecognized units passed to setTargetMotion(String) keep the previous target.
	 */
	public void setTargetMotion(int type)
	{
		switch(type) {
			case DISPLACEMENT_MOTION:
			case VELOCITY_MOTION:
			case ACCELLERATION_MOTION:
				m_targetMotion = type;
				setChanged();
				break;
		}
	}

	public void setTargetMotion(String units)
	{
		setTargetMotion(stringToUnits(units));
	}

	/**
	 * Any value is stored. Passing UNKNOWN_MOTION makes getSourceMotion derive the motion again.
	 */
	public void setSourceMotion(int type)
	{
		m_sourceMotion = type;
		setChanged();
	}

	public void setSourceMotion(String units)
	{
		setSourceMotion(stringToUnits(units));
	}

	public void setRemoveDc(boolean removeDc)
	{
		m_removeDc = removeDc;
		setChanged();
	}

	public boolean getRemoveDc()
	{
		return m_removeDc;
	}

	public void setUseDoubleMathIntegration(boolean useDoubleMathIntegration)
	{
		m_useDoubleMathIntegration = useDoubleMathIntegration;
		setChanged();
	}

	public boolean getUseDoubleMathIntegration()
	{
		return m_useDoubleMathIntegration;
	}

	public void setFilterInTimeDomain(boolean filterInTimeDomain)
	{
		m_filterInTimeDomain = filterInTimeDomain;
		setChanged();
	}


	public boolean getFilterInTimeDomain()
	{
		return m_filterInTimeDomain;
	}
	// ===============================================================================================

	/**
	 * @see [superclass method]
	 * @param in
	 */
	public void filter(WaveData in)
		throws DifferentSamplingRatesException,
		       InvalidFilterSettingsException
	{
		// Check for valid source motion
		int motion = getSourceMotion();
		if (motion == UNKNOWN_MOTION) {
			throw new InvalidFilterSettingsException("Invalid initial motion type");
		}

		if (m_filterInTimeDomain) {
			// Check to see if we should remove this traces mean
			int velAccelFactor = m_targetMotion - motion;
			if (velAccelFactor < 0) {
				// The mean is removed only before integrating, since a constant offset would
				// integrate into a linear ramp.
				if (m_removeDc) {
					// remove dc only
					TrendFilter filter = new TrendFilter(true, false);
					filter.filter(in);
				}
				if (m_useDoubleMathIntegration) {
					integrateWithDouble(in, velAccelFactor);
				} else {
					integrateWithBigDecimal(in, velAccelFactor);
				}
			} else {
				double sampsPerSec = in.getSampRate();
				// Differentiate until we've gone through the motion enough times.
				while (velAccelFactor > 0) {
					double lastX = in.getReal(0);
					// The first sample has no predecessor, so it becomes zero on every pass.
					in.set(0, 0,0);
					for(int iSamples = 1; iSamples < in.length(); ++iSamples) {
						double real = in.getReal(iSamples);
						// Backward difference scaled by the rate. At 100 samples/s, samples 1.0
						// then 1.5 give 50.
						in.set(iSamples, (real-lastX)*sampsPerSec, 0);
						lastX = real;
					}
					// Adjust my start time by half a sample.
					in.setStartTime(in.getStartTime() - (0.5/sampsPerSec));
					--velAccelFactor;
				}
			}
		}
		else {
			// Use the fir filter if desired
			Filter filter = generateFIRFilter(in.getSampRate());
			filter.filter(in);
		}
	}

	private void integrateWithDouble(WaveData in, int velAccelFactor)
	{
		// Half the sample interval, for the trapezoid rule. At 100 samples/s deltaT is 0.005, so
		// samples 2 and 4 add (2 + 4) * 0.005 = 0.03.
		double deltaT = 0.5 / in.getSampRate();
		while (velAccelFactor < 0) {
			double sum = 0,
			       lastX;
		   	lastX = in.getReal(0);
		   	// The integration constant is taken as zero, so every pass starts its output at zero.
		   	in.set(0, sum,0);
			for(int iSamples = 1; iSamples < in.length(); ++iSamples) {
				double real = in.getReal(iSamples);
				sum += (lastX + real)*deltaT;
				in.set(iSamples, sum, 0);
				lastX = real;
			}
			// Increase value
			++velAccelFactor;
		}
	}


	private void integrateWithBigDecimal(WaveData in, int velAccelFactor)
	{
		// Only the running sum is kept in BigDecimal. Inputs come from doubles, and each output is
		// rounded back to double.
		BigDecimal deltaT = BigDecimal.valueOf(0.5 / in.getSampRate());

		while (velAccelFactor < 0) {
			BigDecimal sum = BigDecimal.ZERO,
			           lastX;
		   	lastX = BigDecimal.valueOf(in.getReal(0));
		   	in.set(0, sum.doubleValue(),0);
			for(int iSamples = 1; iSamples < in.length(); ++iSamples) {
				BigDecimal real = BigDecimal.valueOf(in.getReal(iSamples));
				sum = sum.add( lastX.add(real).multiply(deltaT));
				in.set(iSamples, sum.doubleValue(), 0);
				lastX = real;
			}
			// Increase value
			++velAccelFactor;
		}
	}

	// Returns UNKNOWN_MOTION if not found
	private int stringToUnits(String units)
	{
		int res = UNKNOWN_MOTION;
		if (ArrayHelper.findStringIgnoreCase(m_dispUnits, units) >= 0) {
			res = DISPLACEMENT_MOTION;
		}
		else if (ArrayHelper.findStringIgnoreCase(m_velUnits, units) >= 0) {
			res = VELOCITY_MOTION;
		}
		else if (ArrayHelper.findStringIgnoreCase(m_accelUnits, units) >= 0) {
			res = ACCELLERATION_MOTION;
		}
		return res;
	}

	private String unitsToString(int units)
	{
		String str = "";
		switch(units) {
			case DISPLACEMENT_MOTION:
				str = m_dispUnits[0];
				break;
			case VELOCITY_MOTION:
				str = m_velUnits[0];
				break;
			case ACCELLERATION_MOTION:
				str = m_accelUnits[0];
				break;
		}
		return str;
	}

	/**
	 * @see [superclass method]
	 * @return
	 */
	public Filter copy()
	{
		return new MotionFilter(this);
	}

	public void set(MotionFilter filter)
	{
		setTargetMotion(filter.getTargetMotion());
		// The source's getSourceMotion may resolve the motion from its wave data, so the copy
		// receives the resolved value.
		setSourceMotion(filter.getSourceMotion());
		setRemoveDc(filter.getRemoveDc());
		setUseDoubleMathIntegration(filter.getUseDoubleMathIntegration());
		setFilterInTimeDomain(filter.getFilterInTimeDomain());
		super.set(filter);
	}

	public String toString()
	{
		String res = getName();
		if (res == null || res.length() <= 0) res = "Motion Filter";
		return res;
	}

	/**
	 * @see [superclass method]
	 * @param freq
	 * @return
	 */
	public Complex getFreqResponse(double freq, double jnkSamplesPerSecond)
		throws InvalidFilterSettingsException
	{
		// Fails early when neither an explicit source motion nor wave data could supply one.
		if (m_sourceMotion == UNKNOWN_MOTION && getWaveDataInfo() == null) {
			throw new InvalidFilterSettingsException("Target trace required");
		}
		// calculate magnitude
		Complex res = new Complex(0, 2.0*Math.PI*freq);

		// Handle power
		// Check for valid source motion
		int motion = getSourceMotion();
		if (motion == UNKNOWN_MOTION) {
			throw new InvalidFilterSettingsException("Invalid initial motion type");
		}

		int velAccelFactor = m_targetMotion - motion;
		// j*2*pi*f raised to the motion difference. Differentiating multiplies by it, and
		// integrating divides, e.g. velocity to displacement gives 1/(j*2*pi*f).
		res.powInPlace(velAccelFactor*1.0);

		return res;
	}

	/**
	 * @see [superclass method]
	 */
	public GenericFilter toGenericFilter()
	{
		CoefFilter filt = new CoefFilter();
		filt.setSPlane(true);
		filt.setGain(1);
		// At 1/(2*pi) Hz the magnitude of j*2*pi*f is 1, so a gain of 1 normalizes there.
		filt.setGainFreq(1/(Math.PI*2));
		filt.setInputSampleRate(0);
		filt.setInputUnits(unitsToString(getSourceMotion()));
		filt.setOutputUnits(unitsToString(getTargetMotion()));
		filt.setName(toString());

		// delta zeros then a one, e.g. delta 2 gives {0, 0, 1}. A delta of zero leaves the
		// denominator as just {1}.
		int delta = getTargetMotion() - getSourceMotion();
		if (delta > 0) {
			// Add in 0's
			for(int i = 0; i < delta; ++i) {
				filt.addNumerCoef(0);
			}
			filt.addNumerCoef(1);
		} else {
			// Add in 0's to denom
			for(int i = 0; i > delta; --i) {
				filt.addDenomCoef(0);
			}
			filt.addDenomCoef(1);
		}
		return filt;
	}

	/**
	 * It can if there is a sourcemotion
	 */
	public boolean canFilter(WaveData in)
	{
		// This checks the trace's own units, while getSourceMotion looks at the response filter
		// group's input units.
		if (m_sourceMotion != UNKNOWN_MOTION
		    || stringToUnits(in.getUnits()) != UNKNOWN_MOTION) {
			return true;
		}
		return false;
	}
	// ============================== MayFilterData ==============================
	public void setChanged()
	{
		super.setChanged();
	}
	// ===========================================================================
}
