/*
 * Builds a filter that undoes a trace's instrument response, using the inverse of the channel
 * response group held by the current WaveDataInfo, limited by a water level and lower and upper
 * cutoffs. The water-level response wraps the inverse, and the inverse wraps the info's channel
 * response group, so an info must be set before any response can be computed. Filtering goes
 * through an FIR filter that is generated from this response and cached until setChanged drops it.
 * Every setting change, info swap and observed update calls setChanged.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.util.Observable;

/**
 * Creates the frequency response to un-do the instrument response in the WaveDataInfo
 *
 */
public class InstrumentResponseFilter extends AbstractFilter
                                    implements WaterLevelFilter, FilterByFir {

    /**
     * Cached FIR filter; null means it must be generated again. Being transient, it is skipped by
     * default serialization.
     */
    private transient CoefFilter m_firFilter = null ;
    private final WaterLevelAndCutoffsResponse m_waterLevels = new WaterLevelAndCutoffsResponse() ;
    private final InverseFrequencyResponse m_inverse = new InverseFrequencyResponse() ;


    // constructor
    public InstrumentResponseFilter () {

        m_waterLevels.setComposedResponse( m_inverse );

    }

    /**
     * The composition link is made again here rather than copied, and the three settings are read
     * from the source so this copy's own water-level object holds them.
     */
    public InstrumentResponseFilter(InstrumentResponseFilter originalInf ) {
        set( originalInf );
        m_waterLevels.setComposedResponse( m_inverse );
        setWaterLevel( originalInf.getWaterLevel() );
        setLowerCutOff( originalInf.getLowerCutOff() );
        setUpperCutOff( originalInf.getUpperCutOff() );
    }

    public double getWaterLevel () {
        return m_waterLevels.getWaterLevel();
    }

    public void setWaterLevel ( final double value ){
        m_waterLevels.setWaterLevel( value );
        setChanged();
    }

    public double getLowerCutOff () {
        return m_waterLevels.getLowerCutOff();
    }

    public void setLowerCutOff ( final double value ){
        m_waterLevels.setLowerCutOff( value );
        setChanged();
    }

    public double getUpperCutOff () {
        return m_waterLevels.getUpperCutOff();
    }

    public void setUpperCutOff ( final double value ){
        m_waterLevels.setUpperCutOff( value );
        setChanged();
    }

    /**
     * Moves this filter's observer registration from the old info to the new one, then points the
     * inverse at the new info's channel response group.
     */
    public void setWaveDataInfo ( final WaveDataInfo target ) {
        final WaveDataInfo old = getWaveDataInfo();
        if ( old != null ) old.deleteObserver(this);
        super.setWaveDataInfo( target );
        if ( target != null ) {
            target.addObserver( this );
            m_inverse.setComposedResponse( target.getChannelResponseFilterGroup() );
        }
        setChanged();
    }

    public void setChanged() {
        super.setChanged();
        // Dropping the cache here is what makes every setter and observed update force a new FIR
        // on the next use.
        m_firFilter = null;
    }

    public void generateFilter( final double sampRate ) throws InvalidFilterSettingsException {
        m_firFilter = generateFIRFilter( sampRate );
    }

    public void filter( final WaveData in ) throws DifferentSamplingRatesException, InvalidFilterSettingsException {
        // Regenerates the FIR at the input's rate on every call, whether or not a cached one
        // exists.
        generateFilter( in.getSampRate() );
        m_firFilter.filter( in );
    }

    public Filter copy() {
        return new InstrumentResponseFilter( this );
    }

    public String toString() {
        String name = getName();
        if ( name == null || name.length() <= 0 ) {
            name = "Inverse Instrument Response" ;
        }
        return name ;
    }

    public Complex getFreqResponse(double frequency, double inSampleRate) throws InvalidFilterSettingsException {
        final WaveDataInfo target = getWaveDataInfo();

        if ( target == null) {
            throw new InvalidFilterSettingsException( "Response is trace dependent" );
        }

        if ( target.getChannelResponseFilterGroup() == null || target.getChannelResponseFilterGroup().size() <= 0 ) {
            throw new InvalidFilterSettingsException( "Instrument response not found" );
        }
        final FilterGroup group = getWaveDataInfo().getChannelResponseFilterGroup();
        // The water-level response is evaluated at the rate leaving the last stage of the response
        // group, which can differ from the input rate when a stage changes it.
        final double sampleRate = group.getFilter( group.size() - 1 ).getOutputSampleRate(inSampleRate);

        return m_waterLevels.getFreqResponse( frequency, sampleRate );
    }

    public void localUpdate( final Observable o, final Object arg ) {
        setChanged();
    }

    public int getImpulseExtent( double sampRate ) throws InvalidFilterSettingsException, DifferentSamplingRatesException {
        generateFilter( sampRate );
        return m_firFilter.getImpulseExtent( sampRate );
    }

    public CoefFilter getFirFilter( double sampRate ) throws InvalidFilterSettingsException {
        // The cached filter is returned for the rate it was generated at; another rate generates
        // it again.
        if ( m_firFilter == null || m_firFilter.getInputSampleRate() != sampRate )
            generateFilter( sampRate );
        return m_firFilter;
    }
}
