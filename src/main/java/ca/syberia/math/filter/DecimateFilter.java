/*
 * Downsamples a trace by an integer factor. First a 61-point rectangular low-pass with its cutoff
 * at the output Nyquist rate, rate/(2*factor), is applied. Then every factor-th sample is kept and
 * the sample rate is divided. The cutoff is recomputed whenever the factor or sample rate changes.
 * applyDecimations chains several such stages over one trace.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

public class DecimateFilter extends RectangularLowPassFilter {
    private static final int NUM_TAPS = 61;
    private int m_decimationFactor = 1;

    public DecimateFilter(int factor) {
        this(factor, 1.0);
    }

    /**
     * For example, factor 4 at 100 Hz gives a 12.5 Hz cutoff. The one-argument form assumes a rate
     * of 1.0.
     */
    public DecimateFilter(int factor, double sampleRate) {
        super(sampleRate, NUM_TAPS, sampleRate / (2. * factor));

        setDecimationFactor(factor);
    }

    public DecimateFilter(DecimateFilter filter) {
        super(filter);
        m_decimationFactor = filter.m_decimationFactor;
    }

    public void setDecimationFactor(int factor) {
        m_decimationFactor = factor;
        // The cutoff follows the new output Nyquist frequency.
        setFCutoff(getSampRate() / (2. * factor));
    }

    public int getDecimationFactor() {
        return m_decimationFactor;
    }

    public void setSampRate(double newRate) {
        super.setSampRate(newRate);

        setFCutoff(newRate / (2. * getDecimationFactor()));
    }

    public double getOutputSampleRate(double inSampleRate) {
        return inSampleRate / m_decimationFactor;
    }

    public double getInputSampleRate(double outputSampleRate) {
        return outputSampleRate * m_decimationFactor;
    }

    /**
     * Keeps samples 0, f, 2f and so on, so 1001 samples with factor 4 give 250.
     */
    public void filter(WaveData in) throws InvalidFilterSettingsException, DifferentSamplingRatesException {
        super.filter(in);

        // downsample the input data
        int length = in.length() / m_decimationFactor;
        Complex[] downsampledData = new Complex[length];

        for (int index = 0; index < length; index++)
            downsampledData[index] = in.get(index * m_decimationFactor);

        in.set(downsampledData);

        in.setSampRate(in.getSampRate() / m_decimationFactor);
    }

    public Filter copy() {
        return new DecimateFilter(m_decimationFactor, getSampRate());
    }

    public String toString() {
        return "Decimate";
    }

    public boolean equals(final Object anObject) {
        if (this == anObject)
            return true;

        if (!(anObject instanceof DecimateFilter))
            return false;

        final DecimateFilter aFilter = (DecimateFilter) anObject;

        return super.equals(aFilter) && getDecimationFactor() == aFilter.getDecimationFactor();
    }

    /**
     * Factors below 2 are skipped. Each stage takes its rate from the trace, already reduced by
     * earlier stages, so {2, 5} at 100 Hz yields 50 and then 10 Hz.
     */
    public static void applyDecimations(int[] decimations, WaveData dataToDecimate)
            throws InvalidFilterSettingsException, DifferentSamplingRatesException {
        for (int di = 0; di < decimations.length; ++di)
            if (decimations[di] >= 2) {
                DecimateFilter decFilter = new DecimateFilter(decimations[di]);

                decFilter.setSampRate(dataToDecimate.getSampRate());
                decFilter.filter(dataToDecimate);
            }
    }

    public GenericFilter toGenericFilter() {
        return null;
    }
}
