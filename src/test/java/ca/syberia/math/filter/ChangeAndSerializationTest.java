/*
 * Tests that a change deep inside a filter reaches the filters built on it, and that the filters
 * survive Java serialization. The first two tests alter a stage, a target instrument or a water
 * level after a response or FIR has been computed. They then check that the next call reflects the
 * change or returns a new FIR object. The last test writes each filter to bytes with readBack and
 * reads it back. It then runs the original and the copy over the same samples, whose outputs must
 * match exactly.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Changes travelling up the observer tree, and filters written and read back.
 */
public class ChangeAndSerializationTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    @Test
    public void aNewPoleInTheChannelResponseResetsTheWaterLevelMinimum() throws Exception
    {
        // one pole at 1 Hz with unit gain at 1 Hz: the inverse is smallest at DC, 1/sqrt(2)
        PolesZerosFilter stage = InstrumentFilterTest.lowPassStage();
        // With a single pole at 1 Hz and unit magnitude set at 1 Hz, the stage's magnitude at DC
        // is sqrt(2). The inverse there is 1/sqrt(2).
        stage.setGainFreq( 1 );
        InstrumentResponseFilter filter = new InstrumentResponseFilter();
        // The ChannelInfo's group holds this very stage object, so later edits to the stage are
        // seen through it.
        filter.setWaveDataInfo( new ChannelInfo( stage ) );
        // a water level of 1 caps the whole response at that minimum
        filter.setWaterLevel( 1 );
        // Without the cap, the inverse at 10 Hz would be sqrt(101 / 2), about 7.1.
        assertEquals( 1 / Math.sqrt( 2 ), filter.getFreqResponse( 10, 100 ).abs(), EPS );
        // a second pole at 2 Hz makes it 1/sqrt(2 * 1.25)
        stage.addPole( new Complex( -4 * Math.PI, 0 ) );
        // With poles at 1 and 2 Hz and unit magnitude at 1 Hz, the DC magnitude is sqrt(2) *
        // sqrt(1.25) = sqrt(2.5). The new value appears only because the stage's change travels up
        // through the channel group to the filter.
        assertEquals( 1 / Math.sqrt( 2.5 ), filter.getFreqResponse( 10, 100 ).abs(), EPS );
    }

    @Test
    public void aChangedTargetInstrumentRebuildsTheSimulationFir() throws Exception
    {
        ButterworthFilter target = new ButterworthFilter( 2, false, 10, 1 );
        InstrumentSimulationFilter filter = new InstrumentSimulationFilter();
        // The simulation filter follows its target, so editing the target later discards its
        // cached FIR.
        filter.setTargetInstrument( target );
        CoefFilter fir = filter.getFirFilter( 100 );
        // A repeated call at the same rate returns the cached object rather than a rebuilt one.
        assertSame( fir, filter.getFirFilter( 100 ) );
        target.setCornerFrequency( 20 );
        CoefFilter rebuilt = filter.getFirFilter( 100 );
        assertNotSame( fir, rebuilt );
        // A second-order Butterworth has magnitude 1/sqrt(2) at its corner, so this checks that
        // the rebuilt FIR follows the new 20 Hz corner. The 1e-3 tolerance allows for the FIR
        // approximation.
        assertEquals( 1 / Math.sqrt( 2 ), rebuilt.getFreqResponse( 20, 100 ).abs(), 1e-3 );

        // a stage changed inside a group reaches the filters observing the group
        PolesZerosFilter stage = InstrumentFilterTest.lowPassStage();
        FilterGroup group = new FilterGroup( "one pole" );
        group.addFilter( stage );
        filter.setTargetInstrument( group );
        fir = filter.getFirFilter( 100 );
        // The pole is added to the stage, not to the group. The group passes the change on to the
        // simulation filter.
        stage.addPole( new Complex( -4 * Math.PI, 0 ) );
        assertNotSame( fir, filter.getFirFilter( 100 ) );

        InstrumentResponseFilter response = new InstrumentResponseFilter();
        response.setWaveDataInfo( new ChannelInfo( "M/S", 2 ) );
        fir = response.getFirFilter( 100 );
        // A new water level also invalidates the response filter's cached FIR.
        response.setWaterLevel( 0.5 );
        assertNotSame( fir, response.getFirFilter( 100 ) );
    }

    @SuppressWarnings( "unchecked" )
    private static <T> T readBack( T object ) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try( ObjectOutputStream out = new ObjectOutputStream( bytes ) )
        {
            out.writeObject( object );
        }
        try( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) )
        {
            return (T) in.readObject();
        }
    }

    @Test
    public void everyFilterReadsBackFilteringTheSame() throws Exception
    {
        // Fixes the defaults at 256 points, a 1e-4 cutoff and zero padding before any filter below
        // is built, so originals and copies run under the same settings.
        FilterDefaults.set( 256, 1e-4, Filter.ZERO_PADDING );
        CoefFilter sPlane = new CoefFilter();
        sPlane.addNumerCoef( 1 );
        sPlane.addDenomCoef( 1 );
        sPlane.addDenomCoef( 0.05 );
        // Denominator 1 + 0.05 s in the s-plane: a continuous first-order low pass.
        sPlane.setSPlane( true );
        PolesZerosFilter poles = new PolesZerosFilter();
        poles.addPole( new Complex( 0.5, 0.2 ) );
        poles.addZero( new Complex( -1, 0 ) );
        FilterGroup group = new FilterGroup();
        group.addFilter( new ButterworthFilter( 3, true, 2, 1 ) );
        group.addFilter( new TrendFilter() );
        ChannelInfo info = new ChannelInfo( "M/S", 2 );
        InstrumentResponseFilter response = new InstrumentResponseFilter();
        response.setWaveDataInfo( info );
        InstrumentSimulationFilter simulation = new InstrumentSimulationFilter();
        simulation.setWaveDataInfo( info );
        ButterworthFilter target = new ButterworthFilter( 2, false, 10, 1 );
        target.setName( "10 Hz" );
        simulation.setTargetInstrument( target );

        // Covers coefficient, pole-zero, Butterworth, windowed low-pass, decimating, trend,
        // motion, group, instrument response and simulation filters.
        Filter[] filters = { FilterGroupTest.gain( 2, 0 ), sPlane, poles, new ButterworthFilter( 4, false, 5, 1 ),
                new RectangularLowPassFilter( 100, 21, 10 ), new HammingLowPassFilter( 100, 11, 10 ),
                new LowPassFilter( 100, 64, 10 ), new DecimateFilter( 2, 100 ), new TrendFilter( false, true ),
                new MotionFilter( MotionFilter.VELOCITY_MOTION, MotionFilter.DISPLACEMENT_MOTION ), group,
                response, simulation };
        double[] x = InstrumentFilterTest.samples();
        for( Filter filter : filters )
        {
            Filter copy = readBack( filter );
            // the caller's channel information is not part of a filter, and is handed in again
            if( filter instanceof InstrumentResponseFilter || filter instanceof InstrumentSimulationFilter )
                copy.setWaveDataInfo( info );
            // Each run gets a fresh wave, because filter changes the wave it is given in place.
            WaveData expected = wave( 100, x );
            filter.filter( expected );
            WaveData actual = wave( 100, x );
            copy.filter( actual );
            // A tolerance of zero: the copy must produce the same output bit for bit. The filter's
            // toString names the failing case.
            assertArrayEquals( filter.toString(), expected.getReal(), actual.getReal(), 0 );
            // The rate is compared as well, since a decimating filter changes it.
            assertEquals( expected.getSampRate(), actual.getSampRate(), 0 );
        }
    }
}
