package ca.syberia.math.filter;

import ca.syberia.util.EqualsHelper;

/**
 * A generic form that all filters can be converted to. This allows all Filter
 * objects to be operated on in a consistant manner.
 *
 */
public abstract class GenericFilter extends AbstractFilter {

    private double m_delay = 0;
    private double m_correctionApplied = 0;
    private int m_firstXOffset = 0;

    private int m_decimation = 1;
    private boolean m_sPlane = false;
    /**
     * Read once at construction, so later FilterDefaults changes leave this filter alone, and this
     * value skips the 0 to 2 check in setPaddingAlg.
     */
    private int m_paddingAlgorithm = FilterDefaults.getPaddingAlgorithm();

    /** if 0 then m_inputsamplerate = outputsamplerate * Decimation */
    private double m_inputSampleRate = 0;

    /** The gain for the filter */
    private double m_gain = 1;

    /** The frequency that the gain was measured at */
    private double m_gainFreq = 1;

    /** Calculate the norm factor and save it the first time calculated. */
    private double m_normFactor = 1;

    /** The sample rate used for the last norm factor */
    private double m_normFactorSampleRate = -1;


    public GenericFilter() {
        super();
    }

    /** Copy constructor */
    public GenericFilter(GenericFilter original) {
        super();
        set(original);
    }


    public GenericFilter(
        WaveDataInfo chInfo,
        String name,
        String inUnits,
        String outUnits,
        int stage,
        int decimation,
        double delay,
        int firstXOffset,
        double inSampleRate,
        double gain,
        double gainFreq,
        int paddingAlgorithm,
        boolean isSplane) {

            super(chInfo, name, inUnits, outUnits, stage);

            // setGain also drops any cached norm factor.
            setGain(gain);
            setGainFreq(gainFreq);
            setDecimation(decimation);
            setDelay(delay);
            setFirstXOffset(firstXOffset);
            setPaddingAlg(paddingAlgorithm);
            setSPlane(isSplane);
            setInputSampleRate(inSampleRate);
    }

    /**
     * Set it to be the same as the object <code>original</code> in every way,
     * including all listeners and observers.
     */
    public void set(GenericFilter original) {
        // Copied through the setters, so the copy's norm factor cache starts cleared;
        // m_correctionApplied is not copied.
        setGain(original.getGain());
        setGainFreq(original.getGainFreq());
        setDecimation(original.getDecimation());
        setDelay(original.getDelay());
        setFirstXOffset(original.getFirstXOffset());
        setPaddingAlg(original.getPaddingAlg());
        setSPlane(original.isSPlane());
        setInputSampleRate(original.getInputSampleRate());
        super.set(original);
    }


    public final void setGain(double gain) {
        m_gain = gain;
        // -1 marks the cache empty, so the next getNormFactor recomputes.
        m_normFactorSampleRate = -1;
    }

    public double getGain()  {
        return m_gain;
    }

    /**
     * The frequency that the gain was determined at.
     */
    public void setGainFreq(double freq) {
        m_gainFreq = freq;
        // Like setGain, drops any cached norm factor.
        m_normFactorSampleRate = -1;
    }

    public double getGainFreq()  {
        return m_gainFreq;
    }


    public void setDecimation(int decimation) {
        // Values below 1 are ignored and the previous value, initially 1, stays; the norm factor
        // cache is not cleared.
        if (decimation >= 1) {
            m_decimation = decimation;
        }
    }

    public int getDecimation() {
        return m_decimation;
    }


    public boolean isSPlane() {
        return m_sPlane;
    }

    public void setSPlane(boolean isSPlane)  {
        m_sPlane = isSPlane;
    }


    public void setFirstXOffset(int firstXOffset) {
        m_firstXOffset = firstXOffset;
    }

    public int getFirstXOffset()  {
        return m_firstXOffset;
    }


    public void setDelay(double delay) {
        m_delay = delay;
    }

    public double getDelay() {
        return m_delay;
    }


    /**
     * Set the sample offset correction applied in the loading of
     * PAZ files
     */
    public void setCorrectionApplied(double correctionApplied) {
        m_correctionApplied = correctionApplied;
    }

    /**
     * Get the sample offset correction applied in the loading of
     * PAZ files
     */
    public double getCorrectionApplied() {
        return m_correctionApplied;
    }


    /**
     * Set padding algorithm for FIR filtering.
     * Values outside the range 0 to 2 are ignored.
     * @param algorithm
     */
    public void setPaddingAlg(int algorithm) {

        // Out-of-range values leave the previous algorithm in place.
        if ((algorithm < NO_PADDING) || (algorithm > AVERAGE_PADDING)) {
            return;
        }

        m_paddingAlgorithm = algorithm;
    }

    /**
     * Get padding algorithm for FIR filtering.
     * @return The current algorithm used during FIR filtering.
     * @see #setPaddingAlg
     */
    public int getPaddingAlg() {
        return m_paddingAlgorithm;
    }


    // Implementation notes:
    // an input sample rate of 0 means it is derived from the output sample rate.

    public double getInputSampleRate(double outSampleRate) {

        if (m_inputSampleRate == 0) {
            // Example: 100 Hz out with decimation 4 needs 400 Hz in.
            return outSampleRate * m_decimation;

        } else {
            return m_inputSampleRate;
        }
    }


    /**
     * Negative sample rates are stored as 0.
     */
    public void setInputSampleRate(double inSampleRate) {

        if (inSampleRate < 0) {
            inSampleRate = 0;
        }

        m_inputSampleRate = inSampleRate;

    }

    public double getOutputSampleRate(double inSampleRate) {

        if (m_inputSampleRate != 0) {
            // A fixed input rate overrides the argument: a fixed 400 Hz with decimation 4 gives
            // 100 Hz whatever is passed.
            inSampleRate = m_inputSampleRate;
        }

        return inSampleRate / m_decimation;
    }


    public void setOutputSampleRate(double sampleRate) {
        // Stored as an input rate using the current decimation, so set decimation first: 100 Hz
        // with decimation 4 stores 400 Hz, and a later decimation change does not update it.
        m_inputSampleRate = sampleRate * m_decimation;
    }

    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof GenericFilter))
            return false;

        GenericFilter aFilter = (GenericFilter) anObject;

        // m_correctionApplied and the norm factor cache are not compared.
        return super.equals(aFilter)
        && (aFilter.getDecimation() == getDecimation())
        && (EqualsHelper.equalDoubles(aFilter.getGain(), getGain()))
        && (EqualsHelper.equalDoubles(aFilter.getGainFreq(), getGainFreq()))
        && (EqualsHelper.equalDoubles(aFilter.getDelay(), getDelay()))
        && (aFilter.getFirstXOffset() == getFirstXOffset())
        && (EqualsHelper.equalDoubles(aFilter.getInputSampleRate(),
            getInputSampleRate()))
        && (aFilter.getPaddingAlg() == getPaddingAlg())
        && (aFilter.isSPlane() == isSPlane());
    }


    /**
     * Normalization factor for the filter at the given sample rate:
     * gain / abs(H(gainFreq)). The value is cached until the sample rate,
     * the gain or the gain frequency changes, or a subclass marks it stale.
     *
     * @throws InvalidFilterSettingsException if the factor is NaN or infinite
     */
    public synchronized double getNormFactor(double sampleRate) throws
    InvalidFilterSettingsException {

        // Cached by sample rate only; a NaN rate never matches and recomputes on every call.
        if (sampleRate != m_normFactorSampleRate) {

            // The rate and a factor of 1 are stored before getFreqResponse, so a
            // getNormFactor(sampleRate) call made during it returns 1 instead of recursing.
            m_normFactor = 1;
            m_normFactorSampleRate = sampleRate;

            try {
                m_normFactor =
                m_gain / getFreqResponse(m_gainFreq, sampleRate).abs();
            } catch (InvalidFilterSettingsException | RuntimeException e) {
                // A response that fails leaves the cache empty, so the next call fails again.
                m_normFactorSampleRate = -1;
                throw e;
            }
        }

        // Checked on every call, so a cached bad factor keeps throwing until the gain or rate
        // changes; a zero response at m_gainFreq gives an infinite factor.
        if ( Double.isNaN(m_normFactor) || Double.isInfinite(m_normFactor) ) {
            throw new InvalidFilterSettingsException
            ("Filter is infinite or zero at midband gain frequency");

        }

        return m_normFactor;
    }

    /**
     * Allow the user to determine a gain for this filter from a scale.
     * @param normFactor A desired total scale before adding this filter.
     * @param freq The frequency for the gain.
     * @param sampRate The sampling rate for the input of the data.
     * @return The gain to set for this filter.
     * @throws InvalidFilterSettingsException
     */
    public synchronized double getGainForNormFactor(double normFactor,
        double freq, double sampRate)
    throws InvalidFilterSettingsException {
        // Same factor-of-1 setup as getNormFactor, restored afterwards, even when the response
        // fails, so the cached factor survives. Example: |H(freq)| of 0.5 and normFactor 2 give a
        // gain of 1.0.
        double saveNormFactor = m_normFactor;
        double saveSampRate = m_normFactorSampleRate;
        m_normFactor = 1;
        m_normFactorSampleRate = sampRate;
        double gain;
        try {
            gain = getFreqResponse(freq, sampRate).abs() * normFactor;
        } finally {
            m_normFactor = saveNormFactor;
            m_normFactorSampleRate = saveSampRate;
        }
        return gain;
    }

    public void setNormFactorSampleRate(double normFactorSampRate) {
        // Marks whatever factor is cached as valid for this rate without recomputing; -1 forces a
        // recompute.
        m_normFactorSampleRate = normFactorSampRate;
    }


    /**
     * Returns the filter name, or a generic label for a continuous or
     * discrete filter when it has no name.
     */
    public String getLabel() {
        String n = getName();
        // An empty name counts as no name.
        if ((n != null) && (n.length() > 0)) {
            return n;

        } else {
            if (isSPlane()) {
                return "Continuous Filter";
            } else {
                return "Discrete Filter";
            }
        }
    }


    /**
     * Default function. Do nothing.
     */
    public void centerZFilter() {
    }

    public GenericFilter toGenericFilter() {
        // Returns this object, not a copy.
        return this;
    }

}
