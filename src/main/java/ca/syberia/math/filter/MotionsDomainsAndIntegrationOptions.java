package ca.syberia.math.filter;

/**
 * <p>
 *
 * Contains constants and methods for selecting (and accessing)
 * the motion (displacement, velocity or acceleration saved in
 * a trace.)
 * </p><p>
 *
 * </p><p>
 */
public interface MotionsDomainsAndIntegrationOptions
{
	/**
	 * Identifier for a trace with unknown motion
	 */
	public static final int UNKNOWN_MOTION = -1;
	/**
	 * Identifier for a trace with displacements as it's datums
	 */
	public static final int DISPLACEMENT_MOTION = 0;
	/**
	 * Identifier for a trace with velocities as it's datums
	 */
	public static final int VELOCITY_MOTION = 1;
	/**
	 * Identifier for a trace with accelerations as it's datums
	 */
	public static final int ACCELLERATION_MOTION = 2;

	/**
	 * Returns ID denoting motion of trace prior to filtering. Guessed if unknown.
	 * Returns UNKNOWN_MOTION (-1) if type was unknown and could not be guessed
	 */
	public int getSourceMotion();


	/**
	 * Returns string description of trace prior to filtering. Guessed if unknown.
	 * Returns "" if it could not be found or guessed.
	 */
	public String getSourceMotionString();


	/**
	 * Motion trend to apply to target data.
	 */
	public int getTargetMotion();

	/**
	 * Description of motion trens to apply to target data.
	 */
	public String getTargetMotionString();

	/**
	 * Sets motion trend to apply to target data.
	 * @param motion (can be DISPLACEMENT_MOTION, VELOCITY_MOTION, or ACCELLERATION_MOTION)
	 */
	public void setTargetMotion(int motion);

	/**
	 * Units are matched ignoring case. In MotionFilter, unrecognized units leave the target
	 * unchanged.
	 */
	public void setTargetMotion(String units);

	/**
	 * Used to override motion of trace prior to filtering
	 */
	public void setSourceMotion(int motion);

	/**
	 * In MotionFilter, unrecognized units store UNKNOWN_MOTION, which getSourceMotion then tries
	 * to derive.
	 */
	public void setSourceMotion(String units);

	/**
	 * Should the data first have it's mean removed?
	 */
	public void setRemoveDc(boolean removeDc);
	/**
	 * MotionFilter removes the mean only when integrating in the time domain.
	 */
	public boolean getRemoveDc();

	/**
	 * Should double-precision (default) or BigDecimal be used to integrate
	 */
	public void setUseDoubleMathIntegration(boolean useDoubleMathIntegration);
	/**
	 * Affects integration only; differentiation always uses double.
	 */
	public boolean getUseDoubleMathIntegration();

	/**
	 * Should this filter be performed in the time domain if possible, or fir if not
	 */
	public void setFilterInTimeDomain(boolean filterInTimeDomain);
	/**
	 * When false, MotionFilter applies a generated FIR filter for every motion change.
	 */
	public boolean getFilterInTimeDomain();

}
