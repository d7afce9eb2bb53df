/*
 * Holds a digital filter as a numerator coefficient list, which may be stored as half of a
 * mirrored sequence, and an optional denominator list, and applies it to WaveData in place. For
 * z-plane filters, filter pads the input and convolves it with the numerator, decimating as it
 * goes. It then trims the result and runs the recursive denominator pass. For s-plane filters it
 * hands the data to a cached FIR CoefFilter from getFirFilter. Frequency responses evaluate both
 * polynomials at a point on the unit circle (z-plane) or on the imaginary axis (s-plane). The
 * coefficient and symmetry setters call resetFirFilter so the cached FIR and norm factor are
 * rebuilt.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;
import ca.syberia.util.EqualsHelper;

import java.util.ArrayList;
import java.util.List;

public class CoefFilter extends GenericFilter {
    /**
     * Symmetry codes for the numerator; setNumerSymmetry ignores any value outside 0 to 2.
     */
    public static final int NO_SYMMETRY = 0;
    public static final int EVEN_SYMMETRY = 1;
    public static final int ODD_SYMMETRY = 2;

    private int m_numerSymmetry = NO_SYMMETRY;
    /**
     * Stored numerator coefficients; with symmetry only the first half (odd: including the centre)
     * is kept, and getNumerCoefWithSymmetry expands it.
     */
    private List<Double> m_numerCoefs = new ArrayList<>();
    /**
     * Denominator coefficients; element 0 divides every output of the recursive pass, and an empty
     * list means a pure FIR filter.
     */
    private List<Double> m_denomCoefs = new ArrayList<>();
    /**
     * FIR used to filter s-plane data, cached per sample rate; null means it must be generated
     * again.
     */
    private CoefFilter m_firFilter;

    public CoefFilter() {
    }

    /**
     * Keeps the caller's list objects rather than copies, so later changes to them reach this
     * filter without a cache reset; firFilter seeds the cache.
     */
    public CoefFilter(List<Double> numerCoefs, List<Double> denomCoefs, int numerSymmetry, CoefFilter firFilter) {
        m_numerCoefs = numerCoefs;
        m_denomCoefs = denomCoefs;
        m_numerSymmetry = numerSymmetry;
        m_firFilter = firFilter;
    }

    public CoefFilter(final WaveDataInfo info, final String name, final String inputUnits,
            final String outputUnits, final int stage, final int decimation, final double delay,
            final int firstXOffset, final double inputSampleRate, final double gain, final double gainFreq,
            final int paddingAlgorithm, final boolean isSPlane, final int numerSymmetry,
            final List<Double> denomCoefs, final List<Double> numerCoefs) {
        super(info, name, inputUnits, outputUnits, stage, decimation, delay, firstXOffset,
                inputSampleRate, gain, gainFreq, paddingAlgorithm, isSPlane);

        m_numerSymmetry = numerSymmetry;
        // Copies the lists so the caller keeps ownership of its own; m_firFilter stays null and is
        // generated on first use.
        m_denomCoefs = new ArrayList<>(denomCoefs);
        m_numerCoefs = new ArrayList<>(numerCoefs);
    }

    /**
     * Copies via set, which also leaves this filter with no cached FIR.
     */
    public CoefFilter(final CoefFilter that) {
        set(that);
    }

    /**
     * Reports how many samples an impulse response should span. s-plane filters defer to their
     * FIR, IIR filters to the superclass. For an FIR with offset delta <= 0, the result is 2*(N -
     * delta). For example, N=11 and delta=-3 give 28, which is then raised to the 32 floor. With
     * delta > 0 it is 2*delta plus twice whatever of N lies beyond that. For example, N=20 and
     * delta=3 give 6 + 2*14 = 34.
     */
    public int getImpulseExtent(double sampRate)
            throws InvalidFilterSettingsException, DifferentSamplingRatesException {
        if (isSPlane())
            return getFirFilter(sampRate).getImpulseExtent(sampRate);

        int extent = 0;

        // double the length if there's no denominator coefficients
        if (getNumDenomCoefs() <= 0) {
            final int delta = getFirstXOffset();

            if (delta <= 0)
                extent = 2 * (getNumNumerCoefsWithSymmetry() - delta);
            else {
                // see how far over the end we're going
                extent = delta * 2;
                // make the return length twice that
                extent += 2 * Math.max(getNumNumerCoefsWithSymmetry() - extent, 0);
            }
        } else
            extent = super.getImpulseExtent(sampRate);

        if (extent < 32)
            extent = 32;

        return extent;
    }

    /**
     * Centres a z-plane FIR on its middle tap. With a known rate this uses a time delay of
     * -(N-1)/2/fs, so N=11 at 100 Hz gives -0.05 s. Without a rate it uses a sample offset of N/2
     * instead, so 11 taps give an offset of 5.
     */
    public void centerZFilter() {
        if (isSPlane())
            return;

        if (getInputSampleRate() > 0) {
            // Clamped below because an empty ODD_SYMMETRY numerator counts as -1 taps.
            int numCoefs = getNumNumerCoefsWithSymmetry() - 1;
            if (numCoefs < 0)
                numCoefs = 0;

            setDelay(-numCoefs / 2. / getInputSampleRate());
            setFirstXOffset(0);
        } else {
            setFirstXOffset(getNumNumerCoefsWithSymmetry() / 2);
            setDelay(0.0);
        }
    }

    /**
     * Lists of different length never match; otherwise each pair is compared by
     * EqualsHelper.equalDoubles in order. A null list throws NullPointerException.
     */
    public static boolean equalCoefs(List<Double> list1, List<Double> list2) {
        if (list1.size() != list2.size())
            return false;

        for (int i = 0; i < list1.size(); i++)
            if (!EqualsHelper.equalDoubles(list1.get(i), list2.get(i)))
                return false;

        return true;
    }

    public boolean equals(final Object anObject) {
        if (this == anObject)
            return true;

        if (!(anObject instanceof CoefFilter))
            return false;

        final CoefFilter aFilter = (CoefFilter) anObject;

        return super.equals(aFilter)
                && aFilter.getNumerSymmetry() == getNumerSymmetry()
                && equalCoefs(aFilter.getDenomCoefs(), getDenomCoefs())
                && equalCoefs(aFilter.getNumerCoefs(), getNumerCoefs());
    }

    /**
     * Evaluates the filter at a = exp(i*2*pi*f/fs), e.g. f=25, fs=100 gives angle pi/2, i.e. a =
     * i. A leading denominator coefficient of zero is rejected because it would make the transfer
     * function undefined.
     */
    private Complex getZFreqResponse(final double frequency, final double sampleRate)
            throws InvalidFilterSettingsException {
        if (sampleRate == 0.)
            return new Complex();

        if (getNumDenomCoefs() > 0 && Math.abs(getDenomCoef(0)) <= Double.MIN_VALUE)
            throw new InvalidFilterSettingsException("First coefficient may not be zero");

        final Complex number = new Complex();

        // a = exp(i*2*pi*(f/fs))
        number.setAngleLength(frequency / sampleRate * Math.PI * 2., 1.);
        return getNumberFreqResponse(number, false, sampleRate);
    }

    /**
     * Get the s-plane frequency response at this frequency
     * 
     * @return Complex the scaled frequency response at this frequency
     * @throws InvalidFilterSettingsException
     **/
    private Complex getSFreqResponse(final double frequency, final double sampleRate)
            throws InvalidFilterSettingsException {
        return getNumberFreqResponse(new Complex(0, frequency * 2 * Math.PI), true, sampleRate);
    }

    /**
     * Compute the frequency response of a filter
     * 
     * @param posExp
     *            True if the coefficients apply to positive powers of the number
     * @return Complex the frequency response of the filter
     * @throws InvalidFilterSettingsException
     **/
    private Complex getNumberFreqResponse(final Complex number, final boolean posExp, final double sampRate)
            throws InvalidFilterSettingsException {
        // a = 1/exp(i*2*pi*(f/fs))
        final Complex invNumber = new Complex();
        // For s-plane the step factor is the point itself, so coefficient k multiplies
        // s^(offset+k). For z-plane it is 1/a, so coefficient k multiplies a^(offset-k). A zero
        // point leaves invNumber as constructed.
        if (posExp) {
            invNumber.set(number);
        } else {
            final double absNumber = number.abs();
            if (absNumber != 0.0)
                invNumber.setAngleLength(-number.phase(), 1 / (absNumber));
        }

        int numCoefs = getNumNumerCoefsWithSymmetry();
        Complex z = new Complex(number); // complex representing a^k
        z.powInPlace((1.0 * getFirstXOffset())); // raise it to some power
        // implied by the offset
        Complex topValue = new Complex(0.0, 0.0);

        // With no numerator the top is just number^firstXOffset, a pure shift.
        if (numCoefs == 0) {
            topValue = new Complex(z);
        } else {
            for (int index = 0; index < numCoefs; ++index) {
                final Complex temp = new Complex(getNumerCoefWithSymmetry(index), 0.0);
                temp.mulInPlace(z);
                topValue.addInPlace(temp);
                z.mulInPlace(invNumber);
            }
        }

        numCoefs = getNumDenomCoefs();
        // The denominator has no offset: the sum of d_k times the step factor to the k, or 1 when
        // the list is empty.
        z.set(1.0, 0.0); // complex representing a^k
        Complex bottomValue = new Complex(0.0, 0.0);

        if (numCoefs == 0) {
            bottomValue = new Complex(z);
        } else {
            for (int index = 0; index < numCoefs; ++index) {
                final Complex temp = new Complex(getDenomCoef(index), 0.0);
                temp.mulInPlace(z);
                bottomValue.addInPlace(temp);
                z.mulInPlace(invNumber);
            }
        }

        final Complex result = new Complex(topValue);
        result.divInPlace(bottomValue);
        // Scaled by the norm factor for the given rate, which resetFirFilter marks for
        // recomputation after any coefficient change.
        result.mulInPlace(getNormFactor(sampRate));
        return result;
    }

    public Complex getFreqResponse(final double frequency, double sampleRate)
            throws InvalidFilterSettingsException {
        // The filter's own input rate overrides the caller's. Only z-plane filters require a
        // non-zero rate.
        if (getInputSampleRate() != 0.)
            sampleRate = getInputSampleRate();

        if (sampleRate == 0. && !isSPlane())
            throw new InvalidFilterSettingsException("Filter needs non-zero sampling rate");

        if(isSPlane())
            return getSFreqResponse(frequency, sampleRate);
        else
            return getZFreqResponse(frequency, sampleRate);

    }

    public boolean isCoefFilter() {
        return true;
    }

    /**
     * Builds a longer copy with N-1 extra samples at each end. For example, N=5 and 100 input
     * samples give 108 samples, with the input at 4..103 and the start time moved back by 4/fs.
     * Only AVERAGE_PADDING writes into the ends. The other codes leave them as newly allocated.
     */
    private WaveData padInputData(WaveData in) {
        // add extra points to the ends for phase preservation
        final int extraData = Math.max(0, getNumNumerCoefsWithSymmetry() - 1);
        final int length = in.length() + extraData * 2;

        final WaveData result = new WaveData(length);
        in.copy(result, extraData, 0, in.length());
        result.setStartTime(in.getStartTime() - (extraData / in.getSampRate()));

        switch (getPaddingAlg()) {
        case Filter.NO_PADDING:
            break;
        case Filter.ZERO_PADDING:
            break;
        case Filter.AVERAGE_PADDING:
            final Complex average = in.getAverage(0, in.length());
            result.clear(average, 0, extraData);
            result.clear(average, in.length() + extraData, extraData);
            break;
        }

        return result;
    }

    /**
     * Filters wave data in place using this filter.
     * 
     * @param in
     *            the data to filter
     * @throws DifferentSamplingRatesException
     *             if trace's data is at a different sampling rate to what the
     *             filter expects
     * @throws InvalidFilterSettingsException
     */
    public void filter(final WaveData in)
            throws DifferentSamplingRatesException, InvalidFilterSettingsException {
        // A filter input rate of 0 means any data rate is accepted.
        if (getInputSampleRate(0) != 0. && in.getSampRate() != getInputSampleRate(0))
            throw new DifferentSamplingRatesException("Trace's sampling rate of " + in.getSampRate()
                    + " does not match filter's input rate of "
                    + getInputSampleRate(0));

        if (in.getSampRate() <= 0)
            throw new DifferentSamplingRatesException("Trace must have non-zero sampling rate");

        // Integer division sets the floor: 100 input samples need at least 10 outputs. In practice
        // this check only bites for NO_PADDING, where long filters or heavy decimation shrink the
        // result.
        if (getResultingLength(in) < in.length() / 10)
            throw new FilterRemovesTooMuchDataException(
                    "Won't throw away >90% of the data while filtering. You may need to reduce your 'Max FIR points' setting or use fewer coefficients in your filter or select a padding algorithm other than 'none' or perform the filtering on a trace with more samples");

        if(isSPlane())
            sPlaneFilter(in);
        else
            zPlaneFilter(in);
    }

    /**
     * Checks only the rate match, not length or coefficients, so filter can still throw for data
     * this accepts.
     */
    public boolean canFilter(WaveData in) {
        if (getInputSampleRate(0) != 0. && in.getSampRate() != getInputSampleRate(0))
            return false;

        return true;
    }


    private void sPlaneFilter(WaveData in)
            throws DifferentSamplingRatesException, InvalidFilterSettingsException {
        // Called for its side effect of refreshing m_firFilter for this rate; the FIR then gets
        // this filter's decimation, delay and the data's rate before filtering.
        getFirFilter(in.getSampRate());

        if (m_firFilter.getDecimation() != getDecimation())
            m_firFilter.setDecimation(getDecimation());

        if (m_firFilter.getDelay() != getDelay())
            m_firFilter.setDelay(getDelay());

        if (m_firFilter.getInputSampleRate(0) != in.getSampRate())
            m_firFilter.setInputSampleRate(in.getSampRate());

        m_firFilter.filter(in);
    }

    /**
     * Predicts the length zPlaneFilter leaves. For NO_PADDING this is len/dec - (N-1)/dec, floored
     * at 0, so 1000 samples, dec 2 and N=61 give 500 - 30 = 470. The other padding codes give
     * len/dec.
     */
    private int getResultingLength(final WaveData in) {
        int numCoefs = getNumNumerCoefsWithSymmetry();
        int calculateLength = in.length() / getDecimation();

        if (getPaddingAlg() == NO_PADDING) {
            if (numCoefs <= 0)
                numCoefs = 1;

            int length = (calculateLength - ((numCoefs - 1) / getDecimation()));
            if (length < 0)
                length = 0;
            return length;
        }

        if (getDecimation() != 1)
            return calculateLength;

        return in.length();
    }

    private void zPlaneFilter(final WaveData in)
            throws InvalidFilterSettingsException {
        final int inLength = in.length();

        // Zero or one sample is left untouched, including its rate and start time.
        if (inLength <= 1) {
            return;
        }

        // Sums read from the padded copy, so writing outputs back into in does not disturb later
        // sums.
        final WaveData newIn = padInputData(in);
        final double normFactor = getNormFactor(in.getSampRate());
        final int decimation = getDecimation();
        int numCoefs = getNumNumerCoefsWithSymmetry();
        int calculateLength = in.length() / decimation;
        final int firstXOffset = getFirstXOffset();
        double value;
        // generate output
        for (int outIndex = 0; outIndex < calculateLength; ++outIndex) {
            // index the input data based on the required decimation amount,
            // the number of points and the delay offset:
            int inIndex = outIndex * decimation + numCoefs - 1 + firstXOffset;
            value = 0.0;

            // With no numerator, extraData is 0 and the increment cancels the -1. Each output is
            // then the input sample at outIndex*dec + firstXOffset.
            if (numCoefs == 0) {
                inIndex++;
                value += newIn.getReal(inIndex);
            } else
                // do the integration
                for (int firLength = 0; firLength < numCoefs; ++firLength) {
                    value += newIn.getReal(inIndex) * getNumerCoefWithSymmetry(firLength);
                    --inIndex;
                }

            in.set(outIndex, value * normFactor, 0.);
        }

        // change the input trace to the new one
        in.setSampRate(in.getSampRate() / decimation);

        // Trims to the same length getResultingLength predicts. The second resize argument comes
        // from N-1 minus the offset, over the decimation.
        if (getPaddingAlg() == NO_PADDING) {
            if (numCoefs <= 0)
                numCoefs = 1;

            int length = (calculateLength - ((numCoefs - 1) / decimation));
            if (length < 0)
                length = 0;

            in.resize(length, -(numCoefs - 1 - firstXOffset) / decimation);
        } else if (decimation != 1) {
            in.resize(calculateLength, 0);
        }

        // Recursive pass on the decimated output: y[n] = (x[n] - sum of d_k*y[n-k] for k >= 1) /
        // d_0. It works in place because in[0..n-1] already hold outputs. Terms before the first
        // sample are dropped. An empty denominator leaves the data unchanged.
        numCoefs = getNumDenomCoefs();

        calculateLength = in.length();
        double coef0;
        if (numCoefs <= 0)
            coef0 = 1.0;
        else
            coef0 = m_denomCoefs.get(0);

        // apply the recursive (denominator) part of the filter
        for (int outIndex = 0; outIndex < calculateLength; ++outIndex) {
            value = in.getReal(outIndex);
            int index = outIndex - 1;
            for (int firLength = 1; (firLength < numCoefs) && (index >= 0); ++firLength, --index)
                value -= in.getReal(index) * m_denomCoefs.get(firLength);

            in.set(outIndex, (value / coef0), 0.);
        }

        // Applies the delay after filtering; centerZFilter's negative delay moves the start
        // earlier.
        in.setStartTime(in.getStartTime() + getDelay());
    }

    /**
     * Copies both lists and symmetry, then the base state, and finally drops the cached FIR and
     * norm factor so neither refers to the old coefficients.
     */
    public void set(final CoefFilter original) {
        m_numerCoefs = new ArrayList<>(original.m_numerCoefs);
        m_denomCoefs = new ArrayList<>(original.m_denomCoefs);
        setNumerSymmetry(original.getNumerSymmetry());
        super.set(original);

        resetFirFilter();
    }

    /**
     * An index below 0 or past the end appends the coefficient instead.
     */
    public void addNumerCoef(int index, double coef) {
        try {
            m_numerCoefs.add(index, new Double(coef));
        } catch (IndexOutOfBoundsException e) {
            addNumerCoef(coef);
        }

        resetFirFilter();
    }

    public void addNumerCoef(double coef) {
        m_numerCoefs.add(new Double(coef));
        resetFirFilter();
    }

    public void addDenomCoef(int index, double coef) {
        try {
            m_denomCoefs.add(index, new Double(coef));
        } catch (IndexOutOfBoundsException e) {
            addDenomCoef(coef);
        }

        resetFirFilter();
    }

    public void addDenomCoef(double coef) {
        m_denomCoefs.add(new Double(coef));
        resetFirFilter();
    }

    public double getNumerCoef(int index) throws ArrayIndexOutOfBoundsException {
        return m_numerCoefs.get(index);
    }

    /**
     * Indexes past the stored count are mirrored. For example, with 4 stored, odd symmetry and
     * index 5, the code reads coef[1]. With NO_SYMMETRY such an index throws from the list.
     */
    public double getNumerCoefWithSymmetry(int index) throws ArrayIndexOutOfBoundsException {
        final int numCoefs = getNumNumerCoefs();
        if (index >= numCoefs) {
            switch (m_numerSymmetry) {
            case NO_SYMMETRY:
                break;

            // for even symmetry: e.g.
            // index 0 1 2 3 4 5 6 7
            // coef 0 1 2 3 3 2 1 0
            // num coefs 4 (0,1,2,3)
            // takes coef[2*4-index-1]

            case EVEN_SYMMETRY:
                index = 2 * numCoefs - index - 1;
                break;
            // for odd symmetry, the center coef is not repeated, e.g.
            // index 0 1 2 3 4 5 6
            // coef 0 1 2 3 2 1 0
            // num coefs 4 ( 0,1,2,3)
            // takes coef[2*4-index-2]
            case ODD_SYMMETRY:
                index = 2 * numCoefs - index - 2;
                break;
            }
        }

        return m_numerCoefs.get(index);
    }

    /**
     * Returns a copy, so edits must go through the setters, which reset the cache.
     */
    public List<Double> getNumerCoefs() {
        return new ArrayList<>(m_numerCoefs);
    }

    public double getDenomCoef(int index) throws ArrayIndexOutOfBoundsException {
        return m_denomCoefs.get(index);
    }

    public List<Double> getDenomCoefs() {
        return new ArrayList<>(m_denomCoefs);
    }

    /**
     * An out-of-range index is ignored, but the cache is still reset.
     */
    public void removeNumerCoef(int index) {
        try {
            m_numerCoefs.remove(index);
        } catch (IndexOutOfBoundsException e) {
        }
        resetFirFilter();
    }

    public void removeDenomCoef(int index) {
        try {
            m_denomCoefs.remove(index);
        } catch (IndexOutOfBoundsException e) {
        }
        resetFirFilter();
    }

    public void clearCoefs() {
        clearNumerCoefs();
        clearDenomCoefs();
    }

    public void clearNumerCoefs() {
        m_numerCoefs.clear();
        resetFirFilter();
    }

    public void clearDenomCoefs() {
        m_denomCoefs.clear();
        resetFirFilter();
    }

    public void setNumerCoef(int index, double value) throws ArrayIndexOutOfBoundsException {
        m_numerCoefs.set(index, new Double(value));
        resetFirFilter();
    }

    public void setNumerCoefs(List<Double> coefs) {
        m_numerCoefs = new ArrayList<>(coefs);
        resetFirFilter();
    }

    public void setDenomCoef(int index, double value) throws ArrayIndexOutOfBoundsException {
        m_denomCoefs.set(index, new Double(value));
        resetFirFilter();
    }

    public void setDenomCoefs(List<Double> coefs) {
        m_denomCoefs = new ArrayList<>(coefs);
        resetFirFilter();
    }

    public int getNumNumerCoefs() {
        return m_numerCoefs.size();
    }

    /**
     * Logical tap count: n stored gives 2n for even symmetry and 2n-1 for odd, so 4 gives 8 or 7.
     * An empty odd-symmetry list gives -1.
     */
    public int getNumNumerCoefsWithSymmetry() {
        int numCoefs = getNumNumerCoefs();

        switch (m_numerSymmetry) {
        case NO_SYMMETRY:
            break;
        case EVEN_SYMMETRY:
            numCoefs += numCoefs;
            break;
        case ODD_SYMMETRY:
            numCoefs += numCoefs - 1;
            break;
        }

        return numCoefs;
    }

    public int getNumDenomCoefs() {
        return m_denomCoefs.size();
    }

    public int getNumerSymmetry() {
        return m_numerSymmetry;
    }

    /**
     * Rejected values leave both the symmetry and the cache unchanged.
     */
    public void setNumerSymmetry(int type) {
        if (type < NO_SYMMETRY || type > ODD_SYMMETRY)
            return;

        m_numerSymmetry = type;

        resetFirFilter();
    }

    /**
     * Every change to the coefficients or symmetry calls this so the next getFirFilter call
     * regenerates and the next getNormFactor call recomputes.
     */
    private void resetFirFilter() {
        m_firFilter = null;
        setNormFactorSampleRate(-1);
    }

    /**
     * The cached filter is returned for the rate it was generated at; another rate, or a reset,
     * generates it again.
     */
    public CoefFilter getFirFilter(double sampRate) throws InvalidFilterSettingsException {
        // The rate match uses exact double equality.
        if (m_firFilter == null || m_firFilter.getInputSampleRate() != sampRate)
            m_firFilter = generateFIRFilter(sampRate);

        return m_firFilter;
    }

    public void setChanged() {
        super.setChanged();
    }

    /**
     * Built through the copy constructor, so the copy owns separate lists and starts with no
     * cached FIR.
     */
    public Filter copy() {
        return new CoefFilter(this);
    }
}
