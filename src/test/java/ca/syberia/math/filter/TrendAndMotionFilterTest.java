/*
 * Checks TrendFilter, which removes the mean and a straight line from the real samples, and
 * MotionFilter, which converts between displacement, velocity and acceleration by integrating or
 * differencing in time or through a FIR. Most expected values are worked by hand at 10 samples/s,
 * where each step is 0.1 s. The last test covers reading the source motion from a channel's units,
 * and the failures when the units give no motion.
 */
package ca.syberia.math.filter;

import static ca.syberia.math.filter.MotionsDomainsAndIntegrationOptions.ACCELLERATION_MOTION;
import static ca.syberia.math.filter.MotionsDomainsAndIntegrationOptions.DISPLACEMENT_MOTION;
import static ca.syberia.math.filter.MotionsDomainsAndIntegrationOptions.VELOCITY_MOTION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import org.junit.Test;

/**
 * TrendFilter and MotionFilter.
 */
public class TrendAndMotionFilterTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    @Test
    public void trendFilterRemovesAverageAndLine() throws Exception
    {
        // By default both the mean and the line go, and 1, 2, 3, 4 lies on a line, so nothing is
        // left.
        assertArrayEquals( new double[] { 0, 0, 0, 0 }, filtered( new TrendFilter(), 1, 2, 3, 4 ), EPS );
        // Trend only: removing the slope of 1 per sample leaves 1, 1, 1, 1.
        assertArrayEquals( new double[] { 1, 1, 1, 1 }, filtered( new TrendFilter( false, true ), 1, 2, 3, 4 ), EPS );
        // Mean only: 2.5 is taken from each sample.
        assertArrayEquals( new double[] { -1.5, -0.5, 0.5, 1.5 }, filtered( new TrendFilter( true, false ), 1, 2, 3, 4 ), EPS );
        // A single sample becomes 0 with the default filter and is kept when only the trend goes;
        // an empty wave stays empty.
        assertArrayEquals( new double[] { 0 }, filtered( new TrendFilter(), 5 ), 0 );
        assertArrayEquals( new double[] { 5 }, filtered( new TrendFilter( false, true ), 5 ), 0 );
        assertArrayEquals( new double[0], filtered( new TrendFilter(), new double[0] ), 0 );
        // the imaginary part is left alone
        WaveData complex = new WaveData( new double[] { 1, 3 }, new double[] { 2, 2 } );
        new TrendFilter( true, false ).filter( complex );
        assertArrayEquals( new double[] { 2, 2 }, complex.getImag(), 0 );
        // The response is flat, 1 + 0i.
        assertEquals( new Complex( 1, 0 ), new TrendFilter().getFreqResponse( 3, 10 ) );
        TrendFilter copy = (TrendFilter) new TrendFilter( false, true ).copy();
        // The copy keeps both flags, here average kept and trend removed.
        assertFalse( copy.getRemoveAverage() );
        assertTrue( copy.getRemoveLinearTrend() );
    }

    @Test
    public void integrationWithDoubleAndBigDecimal() throws Exception
    {
        MotionFilter toDisplacement = new MotionFilter( DISPLACEMENT_MOTION, VELOCITY_MOTION );
        toDisplacement.setRemoveDc( false );
        // Integrating 1 at 0.1 s per sample without DC removal gives 0, 0.1, 0.2, 0.3, starting
        // from 0.
        assertArrayEquals( new double[] { 0, 0.1, 0.2, 0.3 }, filtered( toDisplacement, 1, 1, 1, 1 ), EPS );
        toDisplacement.setUseDoubleMathIntegration( false );
        // BigDecimal arithmetic gives these values exactly, so the tolerance is 0.
        assertArrayEquals( new double[] { 0, 0.1, 0.2, 0.3 }, filtered( toDisplacement, 1, 1, 1, 1 ), 0 );
        toDisplacement.setRemoveDc( true );
        // With DC removal the constant input is taken away first, so its integral is 0.
        assertArrayEquals( new double[] { 0, 0, 0, 0 }, filtered( toDisplacement, 1, 1, 1, 1 ), 0 );
        // twice from a constant acceleration: t^2 / 2
        MotionFilter twice = new MotionFilter( DISPLACEMENT_MOTION, ACCELLERATION_MOTION );
        twice.setRemoveDc( false );
        // At t = 0.1, 0.2, 0.3 s, t^2 / 2 gives 0.005, 0.02, 0.045.
        assertArrayEquals( new double[] { 0, 0.005, 0.02, 0.045 }, filtered( twice, 1, 1, 1, 1 ), EPS );
    }

    @Test
    public void differentiationByBackwardDifference() throws Exception
    {
        MotionFilter toVelocity = new MotionFilter( VELOCITY_MOTION, DISPLACEMENT_MOTION );
        WaveData w = wave( 10, 0, 1, 3, 6 );
        toVelocity.filter( w );
        // Each difference times 10 samples/s, e.g. (3 - 1) x 10 = 20, and the first output is 0.
        assertArrayEquals( new double[] { 0, 10, 20, 30 }, w.getReal(), EPS );
        // The start time moves back half a sample, 0.05 s.
        assertEquals( -0.05, w.getStartTime(), EPS );
        // The same source and target motion leaves the samples as they are.
        assertArrayEquals( new double[] { 0, 0, 0, 0 }, filtered( new MotionFilter( VELOCITY_MOTION, VELOCITY_MOTION ), 0, 0, 0, 0 ), 0 );
    }

    @Test
    public void frequencyResponseGenericFormAndFirFiltering() throws Exception
    {
        MotionFilter toAcceleration = new MotionFilter( ACCELLERATION_MOTION, VELOCITY_MOTION );
        // Velocity to acceleration multiplies by i 2 pi f, i 4 pi at 2 Hz; velocity to
        // displacement divides by it, -i / (4 pi).
        assertTrue( toAcceleration.getFreqResponse( 2, 10 ).equalsWithinDelta( new Complex( 0, 4 * Math.PI ), EPS ) );
        MotionFilter toDisplacement = new MotionFilter( DISPLACEMENT_MOTION, VELOCITY_MOTION );
        assertTrue( toDisplacement.getFreqResponse( 2, 10 ).equalsWithinDelta( new Complex( 0, -1 / ( 4 * Math.PI ) ), EPS ) );

        CoefFilter generic = (CoefFilter) toAcceleration.toGenericFilter();
        // The generic form is an s-plane CoefFilter from M/S to M/S/S with the same response at 2
        // Hz.
        assertTrue( generic.isSPlane() );
        assertEquals( "M/S", generic.getInputUnits() );
        assertEquals( "M/S/S", generic.getOutputUnits() );
        assertTrue( generic.getFreqResponse( 2, 10 ).equalsWithinDelta( toAcceleration.getFreqResponse( 2, 10 ), EPS ) );
        assertTrue( toDisplacement.toGenericFilter().getFreqResponse( 2, 10 )
                .equalsWithinDelta( toDisplacement.getFreqResponse( 2, 10 ), EPS ) );

        // through the FIR, a 0.25 Hz sine at 10 samples/s becomes 2 pi 0.25 times the cosine
        FilterDefaults.set( 256, 1e-4, Filter.ZERO_PADDING );
        MotionFilter fir = new MotionFilter( VELOCITY_MOTION, DISPLACEMENT_MOTION );
        fir.setFilterInTimeDomain( false );
        double[] x = new double[400];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.sin( 2 * Math.PI * i / 40.0 );
        WaveData w = wave( 10, x );
        fir.filter( w );
        // Only samples 100 to 300 are compared, away from both ends of the 400-sample record.
        for( int i = 100; i < 300; i += 23 )
            assertEquals( Math.PI / 2 * Math.cos( 2 * Math.PI * i / 40.0 ), w.getReal( i ), 5e-3 );
    }

    @Test
    public void sourceMotionFromTheChannelResponseUnits() throws Exception
    {
        MotionFilter filter = new MotionFilter();
        try
        {
            // Without channel info the source motion is unknown, so asking for a response throws.
            filter.getFreqResponse( 1, 10 );
            fail();
        }
        catch( InvalidFilterSettingsException expected )
        {
        }
        // A wave without units is refused, and one in "m" is accepted.
        assertFalse( filter.canFilter( wave( 10, 1 ) ) );
        WaveData inMetres = wave( 10, 1 );
        inMetres.setUnits( "m" );
        assertTrue( filter.canFilter( inMetres ) );

        filter.setWaveDataInfo( new ChannelInfo( "m/s**2", 1 ) );
        // "m/s**2" is read as acceleration, reported as "M/S/S".
        assertEquals( ACCELLERATION_MOTION, filter.getSourceMotion() );
        assertEquals( "M/S/S", filter.getSourceMotionString() );
        filter.setTargetMotion( "M/S" );
        assertEquals( "M/S", filter.getTargetMotionString() );
        // An unknown unit string leaves the target at the velocity set just before.
        filter.setTargetMotion( "furlongs" );
        assertEquals( VELOCITY_MOTION, filter.getTargetMotion() );
        filter.setRemoveDc( false );
        // Acceleration 1 integrated to velocity with DC kept gives 0, 0.1.
        assertArrayEquals( new double[] { 0, 0.1 }, filtered( filter, 1, 1 ), EPS );
        assertEquals( ACCELLERATION_MOTION, ( (MotionFilter) filter.copy() ).getSourceMotion() );

        MotionFilter unknown = new MotionFilter();
        // COUNTS gives no motion to convert from, so filtering throws.
        unknown.setWaveDataInfo( new ChannelInfo( "COUNTS", 1 ) );
        try
        {
            unknown.filter( wave( 10, 1, 2 ) );
            fail();
        }
        catch( InvalidFilterSettingsException expected )
        {
        }
    }
}
