/*
 * Simulates recording a trace with another instrument: it removes the instrument response,
 * converts the motion type, and then applies the target instrument's response. These three steps
 * are stages 1, 2 and 3 of one FilterGroup. setFilterGroup copies the response and motion members
 * of that group into fields, and the water-level, cutoff and motion accessors forward to those
 * fields. The target is applied through an FIR filter that is cached per sample rate and dropped
 * by setChanged. When the target is the ground-motion placeholder, filtering stops after the
 * motion step.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.util.Observable;

public class InstrumentSimulationFilter extends AbstractFilter
                                    implements WaterLevelFilter, FilterByFir, MotionsDomainsAndIntegrationOptions {

    /**
     * Name that marks the placeholder target; filter skips the target stage when the target has
     * this name.
     */
    public static final String GROUND_MOTION = "Ground Motion";
    private FilterGroup m_filters = null ;
    private Filter  m_targetInstrument = null ;
    private InstrumentResponseFilter m_responseFilter = null ;
    private MotionFilter m_motionFilter = null ;
    /**
     * Cached FIR for the target instrument only; null until generated and after any setChanged.
     */
    private transient CoefFilter m_targetInstrumentFirFilter = null ;


    // constructor
    public InstrumentSimulationFilter () {
        createFilterGroup() ;
    }

    /**
     * The group comes from set, which copies the source's group, rather than from
     * createFilterGroup.
     */
    public InstrumentSimulationFilter(InstrumentSimulationFilter filter ) {
        set( filter );
    }

    public void generateFilter(double sampRate) throws InvalidFilterSettingsException {
        m_targetInstrumentFirFilter = generateFIRFilter( m_targetInstrument, sampRate );
    }

    public double getWaterLevel () {
        return m_responseFilter.getWaterLevel();
    }

    public void setWaterLevel ( final double value ){
        m_responseFilter.setWaterLevel( value );
        setChanged();
    }

    public double getLowerCutOff () {
        return m_responseFilter.getLowerCutOff();
    }

    public void setLowerCutOff ( final double value ){
        m_responseFilter.setLowerCutOff( value );
        setChanged();
    }

    public double getUpperCutOff () {
        return m_responseFilter.getUpperCutOff();
    }

    public void setUpperCutOff ( final double value ){
        m_responseFilter.setUpperCutOff( value );
        setChanged();
    }

    public void setTargetInstrument ( final Filter value ){
        m_targetInstrument = value ;
        createFilterGroup();
        setChanged();
    }

    public Filter getTargetInstrument () {
        return m_targetInstrument;
    }

    public void filter( final WaveData in ) throws DifferentSamplingRatesException, InvalidFilterSettingsException {

        m_responseFilter.filter( in );
        m_motionFilter.filter( in );
        // Matching is by name, so any target named GROUND_MOTION leaves the trace as it is after
        // the motion step, not only the one createGroundMotionFilter returns.
        if ( ! getTargetInstrument().getName().equals( GROUND_MOTION ) ) {
            generateFilter(in.getSampRate());
            m_targetInstrumentFirFilter.filter( in );
        }
    }

    /**
     * Rebuilds the group from the current fields. The existing response and motion filters are
     * reused, so their settings survive a change of target, and new ones are made only when none
     * exist yet, as in the constructor. The target defaults to the ground-motion placeholder and
     * is always assigned stage 3.
     */
    private void createFilterGroup(){

        final FilterGroup filters = new FilterGroup();

        Filter filt ;

        if ( m_responseFilter == null ){
            filt = new InstrumentResponseFilter();
            filt.setStage( 1 );
        } else {
            filt = m_responseFilter ;
        }
        filters.addFilter( filt );

        if ( m_motionFilter == null ){
            filt = new MotionFilter( DISPLACEMENT_MOTION, UNKNOWN_MOTION );
            filt.setStage( 2 );
        } else {
            filt = m_motionFilter ;
        }
        filters.addFilter( filt );

        if ( m_targetInstrument == null ){
            m_targetInstrument = createGroundMotionFilter();
        }
        filt = m_targetInstrument ;
        filt.setStage( 3 );
        filters.addFilter( filt );

        setFilterGroup( filters );
    }

    /**
     * A CoefFilter with no coefficients added here, carrying only the GROUND_MOTION name.
     */
    public static Filter createGroundMotionFilter( ) {
        final CoefFilter groundMotion = new CoefFilter();
        groundMotion.setName( GROUND_MOTION );
        return groundMotion ;
    }

    /**
     * Swaps which group is observed and hands it the current info. It then scans the group for
     * exactly one InstrumentResponseFilter and one MotionFilter; a second one of either kind, or a
     * missing one, throws IllegalArgumentException. Other members, such as the target, are not
     * checked. The scan runs after m_filters is assigned, so a rejected group is still held and
     * observed.
     */
    private void setFilterGroup( final FilterGroup value ){

        if ( m_filters != null ) unobserve( m_filters );
        m_filters = value;
        if ( m_filters != null ) observe( m_filters );
        m_filters.setWaveDataInfo( getWaveDataInfo() );

        InstrumentResponseFilter localResponseFilter = null ;
        MotionFilter localMotionFilter = null ;

        for ( int index = 0 ; index < m_filters.size(); ++index ){

            if ( m_filters.getFilter( index ) instanceof InstrumentResponseFilter ){

                if ( localResponseFilter!=null )
                    throw new IllegalArgumentException( "Cannot assign a filtergroup that has more than one InstrumentResponseFilter");
                localResponseFilter = (InstrumentResponseFilter) m_filters.getFilter( index ) ;

            } else if ( m_filters.getFilter( index ) instanceof MotionFilter ){

                if ( localMotionFilter !=null )
                    throw new IllegalArgumentException( "Cannot assign a filtergroup that has more than one MotionFilter");

                localMotionFilter = ( MotionFilter ) m_filters.getFilter( index );

            }

        }

        if ( localResponseFilter == null ||  localMotionFilter == null ) {

            throw new IllegalArgumentException( "Cannot assign a filtergroup that does not have one InstrumentResponseFilter and one MotionFilter ");

        }

        // The forwarding fields are switched only after the scan passes, so the accessors always
        // reach members of the current group.
        m_responseFilter = localResponseFilter ;
        m_motionFilter = localMotionFilter ;

        setChanged();
    }

    public Filter copy() {
        return new InstrumentSimulationFilter( this );
    }

    /**
     * The group must be set first: super.set passes the info through setWaveDataInfo to m_filters,
     * and setTargetInstrument rebuilds the group from its response and motion filters. The target
     * object itself is the same reference the source holds.
     */
    public void set( final InstrumentSimulationFilter filt ){
        setFilterGroup( new FilterGroup( filt.m_filters ) );
        super.set( filt );
        setTargetInstrument( filt.getTargetInstrument() );
    }

    public String toString() {
        String name = getName();
        if ( name == null || name.length() <= 0 ) {
            name = "Instrument Simulation" ;
        }
        return name ;
    }

    /**
     * Answered by the whole group rather than by the cached target FIR.
     */
    public Complex getFreqResponse(double frequency, double sampleRate) throws InvalidFilterSettingsException {
        return m_filters.getFreqResponse( frequency, sampleRate );
    }

    public boolean canFilter(WaveData in ) {
        return m_filters.canFilter( in );
    }

    public void setWaveDataInfo ( final WaveDataInfo target ) {
        final WaveDataInfo old = getWaveDataInfo();
        if ( old != null ) old.deleteObserver(this);
        super.setWaveDataInfo( target );
        if ( target != null ) target.addObserver( this );
        // The group is given the same info so it stays in step with this filter.
        m_filters.setWaveDataInfo( target );
        setChanged();
    }

    public void localUpdate( final Observable o, final Object arg ) {
        setChanged();
    }

    public void setChanged() {
        super.setChanged();
        m_targetInstrumentFirFilter = null;
    }

    /**
     * Regenerates the target FIR on each call, so the extent is always for the given rate.
     */
    public int getImpulseExtent( final double sampRate ) throws InvalidFilterSettingsException, DifferentSamplingRatesException {
        generateFilter( sampRate );
        return m_targetInstrumentFirFilter.getImpulseExtent( sampRate );
    }

    /**
     * Regenerates only when nothing is cached or the cached FIR was made for another rate.
     */
    public CoefFilter getFirFilter( final double sampRate ) throws InvalidFilterSettingsException {
        if ( m_targetInstrumentFirFilter == null || m_targetInstrumentFirFilter.getInputSampleRate() != sampRate ) {
            generateFilter(sampRate);
        }
        return m_targetInstrumentFirFilter ;
    }

    public boolean getFilterInTimeDomain(){
        return m_motionFilter.getFilterInTimeDomain();
    }

    public boolean getRemoveDc(){
        return m_motionFilter.getRemoveDc();
    }

    public int getSourceMotion(){
        return m_motionFilter.getSourceMotion();
    }

    public String getSourceMotionString(){
        return m_motionFilter.getSourceMotionString();
    }

    public String getTargetMotionString(){
        return m_motionFilter.getTargetMotionString();
    }

    public boolean getUseDoubleMathIntegration(){
        return m_motionFilter.getUseDoubleMathIntegration();
    }

    public int getTargetMotion(){
        return m_motionFilter.getTargetMotion();
    }

    /**
     * Only this motion setter calls setChanged; the motion setters below forward to the motion
     * filter and leave the cached target FIR in place.
     */
    public void  setTargetMotion( final int value){
        m_motionFilter.setTargetMotion( value );
        setChanged();
    }

    public void setFilterInTimeDomain( final boolean value){
        m_motionFilter.setFilterInTimeDomain( value );
    }

    public void setRemoveDc( final boolean value ){
        m_motionFilter.setRemoveDc( value );
    }

    public void setSourceMotion( final int value ){
        m_motionFilter.setSourceMotion( value );
    }

    public void setSourceMotion( final String value ){
        m_motionFilter.setSourceMotion( value );
    }

    public void setTargetMotion( final String value ){
        m_motionFilter.setTargetMotion( value );
    }

    public void setUseDoubleMathIntegration( final boolean value ){
        m_motionFilter.setUseDoubleMathIntegration( value );
    }

}
