/*
 * Exercises the filters that remove a channel's instrument response and that simulate another
 * instrument. ChannelInfo supplies the response, InverseFrequencyResponse inverts a composed
 * response, WaterLevelAndCutoffsResponse caps that inverse and shrinks it to a tiny value outside
 * a band, and InstrumentSimulationFilter chains response removal, motion conversion and a target
 * instrument. Each test starts from FIR settings of 256 points, a 1e-4 cutoff and zero padding.
 * Flat channels reduce removal to dividing by a gain, and a one-pole 1 Hz low pass gives an
 * inverse with a closed form.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import org.junit.Before;
import org.junit.Test;

/**
 * InstrumentResponseFilter, InstrumentSimulationFilter, WaterLevelAndCutoffsResponse and
 * InverseFrequencyResponse.
 */
public class InstrumentFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    @Before
    public void zeroPadding()
    {
        // Pins the FIR settings so that coefficient counts such as 64 are the same in every test.
        FilterDefaults.set( 256, 1e-4, Filter.ZERO_PADDING );
    }

    static double[] samples()
    {
        // 400 samples at 100 samples/s of 3 Hz plus 7 Hz sines.
        return LowPassFilterTest.sines( 400, 100, 3, 7 );
    }

    private static double[] scaled( double[] x, double factor )
    {
        double[] out = new double[x.length];
        for( int i = 0; i < x.length; i++ )
            out[i] = factor * x[i];
        return out;
    }

    private static WaveData filteredAt100Hz( Filter filter, double[] x ) throws Exception
    {
        WaveData w = wave( 100, x );
        filter.filter( w );
        return w;
    }

    @Test
    public void responseRemovalDividesByTheChannelResponse() throws Exception
    {
        InstrumentResponseFilter filter = new InstrumentResponseFilter();
        try
        {
            // No channel is set yet, so there is no response to invert and asking for one must
            // fail.
            filter.getFreqResponse( 1, 100 );
            fail();
        }
        catch( InvalidFilterSettingsException expected )
        {
        }
        filter.setWaterLevel( 1 );
        filter.setWaveDataInfo( new ChannelInfo( "M/S", 4 ) );
        // A flat channel built with 4 is removed by its reciprocal, 0.25.
        assertEquals( 0.25, filter.getFreqResponse( 5, 100 ).abs(), EPS );
        // a new channel clears the water level's minimum of the old one
        filter.setWaveDataInfo( new ChannelInfo( "M/S", 2 ) );
        assertTrue( filter.getFreqResponse( 5, 100 ).equalsWithinDelta( new Complex( 0.5, 0 ), EPS ) );
        double[] x = samples();
        // Removing the response of the channel built with 2 halves every sample.
        assertArrayEquals( scaled( x, 0.5 ), filteredAt100Hz( filter, x ).getReal(), 1e-12 );
        // At 100 samples/s the generated FIR has 64 taps and getImpulseExtent reports the same 64;
        // a FIR built for 50 samples/s carries that input rate.
        assertEquals( 64, filter.getFirFilter( 100 ).getNumNumerCoefs() );
        assertEquals( 50, filter.getFirFilter( 50 ).getInputSampleRate(), 0 );
        assertEquals( 64, filter.getImpulseExtent( 100 ) );
        assertEquals( "Inverse Instrument Response", filter.toString() );

        ChannelInfo empty = new ChannelInfo( "M/S", 2 );
        // Clearing the channel's response list leaves nothing to invert, so filtering throws.
        empty.response.clear();
        filter.setWaveDataInfo( empty );
        try
        {
            filter.filter( wave( 100, x ) );
            fail();
        }
        catch( InvalidFilterSettingsException expected )
        {
        }
    }

    /** A channel whose response is one pole at -2 pi: a 1 Hz low pass with unit gain at DC. */
    static PolesZerosFilter lowPassStage()
    {
        PolesZerosFilter stage = new PolesZerosFilter();
        stage.setSPlane( true );
        stage.addPole( new Complex( -2 * Math.PI, 0 ) );
        stage.setGainFreq( 0 );
        return stage;
    }

    @Test
    public void waterLevelCapsTheInverseAndCutoffsSilenceTheEnds() throws Exception
    {
        FilterGroup channel = new FilterGroup();
        channel.addFilter( lowPassStage() );
        InverseFrequencyResponse inverse = new InverseFrequencyResponse();
        inverse.setComposedResponse( channel );
        // The channel is 1 / (1 + i f) with f in Hz, so the inverse has magnitude sqrt(1 + f^2):
        // sqrt(101) at 10 Hz.
        assertEquals( Math.sqrt( 101 ), inverse.getFreqResponse( 10, 100 ).abs(), EPS );

        WaterLevelAndCutoffsResponse response = new WaterLevelAndCutoffsResponse();
        response.setComposedResponse( inverse );
        response.setWaterLevel( 0.5 );
        // the inverse is sqrt(1 + f^2), smallest at DC: the cap is 1 / 0.5
        assertEquals( 1, response.getFreqResponse( 0, 100 ).abs(), EPS );
        // At 1 Hz the inverse, sqrt(2), is still under the cap of 2 and passes unchanged.
        assertEquals( Math.sqrt( 2 ), response.getFreqResponse( 1, 100 ).abs(), EPS );
        // At 10 Hz sqrt(101) exceeds 2, so the magnitude is cut to 2 while the inverse's phase,
        // atan(10), is kept.
        Complex capped = response.getFreqResponse( 10, 100 );
        assertEquals( 2, capped.abs(), EPS );
        assertEquals( Math.atan( 10 ), capped.phase(), EPS );

        response.setLowerCutOff( 0.5 );
        response.setUpperCutOff( 20 );
        // Below 0.5 Hz, or beyond 20 Hz in either sign, the response is Double.MIN_NORMAL rather
        // than zero.
        for( double f : new double[] { 0.25, 30, -30 } )
            assertEquals( Double.MIN_NORMAL, response.getFreqResponse( f, 100 ).abs(), 0 );
        // 19 Hz lies inside the band, so the water-level cap of 2 still rules.
        assertEquals( 2, response.getFreqResponse( 19, 100 ).abs(), EPS );

        inverse.setComposedResponse( null );
        // With no composed response the inverse returns a default Complex.
        assertEquals( new Complex(), inverse.getFreqResponse( 1, 100 ) );
        inverse.dispose();
    }

    @Test
    public void simulationRemovesTheResponseConvertsMotionAndAppliesTheTarget() throws Exception
    {
        InstrumentSimulationFilter filter = new InstrumentSimulationFilter();
        filter.setWaveDataInfo( new ChannelInfo( "M", 2 ) );
        // Without a target set, the target instrument is named GROUND_MOTION.
        assertEquals( InstrumentSimulationFilter.GROUND_MOTION, filter.getTargetInstrument().getName() );
        double[] x = samples();
        // displacement in and out, and the ground-motion target is skipped
        assertArrayEquals( scaled( x, 0.5 ), filteredAt100Hz( filter, x ).getReal(), 1e-12 );

        CoefFilter target = FilterGroupTest.gain( 3, 0 );
        target.setName( "times three" );
        filter.setTargetInstrument( target );
        // Setting the target gives it stage 3, replacing the 0 it had.
        assertEquals( 3, target.getStage() );
        // Removing a gain of 2 and applying a gain of 3 scales by 1.5, both in the samples and in
        // the response.
        assertArrayEquals( scaled( x, 1.5 ), filteredAt100Hz( filter, x ).getReal(), 1e-12 );
        assertEquals( 1.5, filter.getFreqResponse( 5, 100 ).abs(), EPS );
        // A FIR built for 50 samples/s carries that input rate.
        assertEquals( 50, filter.getFirFilter( 50 ).getInputSampleRate(), 0 );

        // velocity out: each difference of the halved samples times the rate, then tripled
        filter.setTargetMotion( MotionFilter.VELOCITY_MOTION );
        assertEquals( "M/S", filter.getTargetMotionString() );
        WaveData velocity = filteredAt100Hz( filter, x );
        // Every 41st sample from index 1 is checked against its difference with the sample before.
        for( int i = 1; i < x.length; i += 41 )
            assertEquals( 1.5 * ( x[i] - x[i - 1] ) * 100, velocity.getReal( i ), 1e-9 );

        filter.setWaterLevel( 0.25 );
        filter.setLowerCutOff( 0.1 );
        filter.setUpperCutOff( 45 );
        filter.setName( "WA sim" );
        filter.setStage( 3 );
        // The copy must carry over water level, cutoffs, name, stage and the displacement source
        // motion read from the "M" channel.
        InstrumentSimulationFilter copy = (InstrumentSimulationFilter) filter.copy();
        assertEquals( 0.25, copy.getWaterLevel(), 0 );
        assertEquals( 0.1, copy.getLowerCutOff(), 0 );
        assertEquals( 45, copy.getUpperCutOff(), 0 );
        assertEquals( MotionFilter.DISPLACEMENT_MOTION, copy.getSourceMotion() );
        assertEquals( "WA sim", copy.getName() );
        assertEquals( 3, copy.getStage() );
    }
}
