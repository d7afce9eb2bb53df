/*
 * Contract for filters that change a WaveData in place, map sample rates between input and output,
 * and carry name, stage, units and wave-data metadata. The padding codes choose how CoefFilter
 * fills the ends of its padded input.
 */
package ca.syberia.math.filter;

import ca.syberia.math.WaveData;

import java.io.Serializable;

public interface Filter extends Serializable, FrequencyResponse {
    /**
     * Under NO_PADDING CoefFilter shortens its output; ZERO_PADDING and AVERAGE_PADDING keep it at
     * length divided by decimation.
     */
    public static final int NO_PADDING = 0;
    public static final int ZERO_PADDING = 1;
    public static final int AVERAGE_PADDING = 2;

    void filter(WaveData in) throws DifferentSamplingRatesException, InvalidFilterSettingsException;

    boolean canFilter(WaveData in);

    /**
     * Convert a filter to a Generic Filter object.
     */
    public GenericFilter toGenericFilter();

    int getStage();

    void setStage(int stage);

    String getName();

    void setName(String name);

    /**
     * Maps an output rate back to the input rate; DecimateFilter multiplies by its factor.
     */
    double getInputSampleRate(double outputSampleRate);

    double getOutputSampleRate(double inSampleRate);

    String getInputUnits();

    String getOutputUnits();

    void setWaveDataInfo(WaveDataInfo info);

    void setOutputSampleRate(double sampleRate);

}
