/*
 * Checks that FilterGroup keeps its filters sorted and numbered by stage, runs a wave through each
 * of them in turn, and reports sample rates, units and frequency response for the chain as a
 * whole. Most cases use flat CoefFilter stages that only apply a gain, so the expected results are
 * simple products of gains. The later cases cover equality, deep copies and the copy constructor
 * over mixed filter types.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class FilterGroupTest extends FilterTestBase
{
    private static final double EPS = 1e-9;

    /** A flat filter of the given gain at the given stage. */
    static CoefFilter gain( double gain, int stage )
    {
        CoefFilter filter = new CoefFilter();
        // One numerator coefficient of 1 leaves each sample as it is, so the filter does nothing
        // but multiply by its gain.
        filter.addNumerCoef( 1 );
        filter.setGain( gain );
        filter.setStage( stage );
        return filter;
    }

    /**
     * Reads the stages in list order, so comparing the array checks both the order of the filters
     * and their numbering.
     */
    private static int[] stages( FilterGroup group )
    {
        int[] stages = new int[group.size()];
        for( int i = 0; i < stages.length; i++ )
            stages[i] = group.getFilter( i ).getStage();
        return stages;
    }

    @Test
    public void filtersAreKeptInStageOrder()
    {
        FilterGroup group = new FilterGroup( "group" );
        CoefFilter second = gain( 3, 2 );
        CoefFilter first = gain( 2, 1 );
        group.addFilter( second );
        group.addFilter( first );
        // The stage 1 filter was added after the stage 2 one yet comes out first, so adding sorts
        // by stage rather than keeping call order.
        assertSame( first, group.getFilter( 0 ) );

        CoefFilter inserted = gain( 5, 0 );
        // Inserting at index 1 gives the new filter stage 2, replacing the 0 it held, and moves
        // the old stage 2 filter to 3.
        group.insertFilter( inserted, 1 );
        assertSame( inserted, group.getFilter( 1 ) );
        assertArrayEquals( new int[] { 1, 2, 3 }, stages( group ) );
        CoefFilter appended = gain( 7, 0 );
        // With no index the filter goes last and is numbered 4.
        group.insertFilter( appended );
        assertArrayEquals( new int[] { 1, 2, 3, 4 }, stages( group ) );
        // A negative index puts the filter first with stage 0, so the stages read 0 to 4 and
        // inserted moves from index 1 to 2.
        group.insertFilter( gain( 1, 9 ), -5 );
        assertArrayEquals( new int[] { 0, 1, 2, 3, 4 }, stages( group ) );

        assertEquals( 2, group.findFilter( inserted ) );
        // A fresh filter with the same gain and the same stage 2 as inserted is not found, so
        // findFilter matches the instance, not an equal filter.
        assertEquals( -1, group.findFilter( gain( 5, 2 ) ) );
        assertTrue( group.removeFilter( inserted ) );
        // The same instance a second time is no longer there, so removal reports false.
        assertFalse( group.removeFilter( inserted ) );
        // With inserted gone the stages are 0, 1, 3, 4, so index 3 holds appended and removing by
        // index returns it.
        assertSame( appended, group.removeFilter( 3 ) );
        assertEquals( 3, group.size() );
        group.clear();
        assertEquals( 0, group.size() );
    }

    @Test
    public void filteringRunsEveryStageAndResponsesMultiply() throws Exception
    {
        FilterGroup group = new FilterGroup();
        // An empty group answers 1 + 0i, a response that changes nothing.
        assertEquals( new Complex( 1, 0 ), group.getFreqResponse( 3, 10 ) );
        group.addFilter( gain( 2, 1 ) );
        group.addFilter( gain( 3, 2 ) );
        WaveData w = wave( 10, 1, -2, 4 );
        group.filter( w );
        // Both gains apply in turn, each sample times 2 x 3 = 6, e.g. -2 becomes -12.
        assertArrayEquals( new double[] { 6, -12, 24 }, w.getReal(), EPS );
        assertEquals( 6, group.getFreqResponse( 3, 10 ).abs(), EPS );
        // The group accepts the 10 samples/s wave while every stage does; fixing the first stage's
        // input rate at 20 makes the group refuse it.
        assertTrue( group.canFilter( w ) );
        ( (CoefFilter) group.getFilter( 0 ) ).setInputSampleRate( 20 );
        assertFalse( group.canFilter( w ) );
    }

    @Test
    public void sampleRatesAndUnitsFollowTheChain()
    {
        FilterGroup group = new FilterGroup();
        // With no filters both rates come back 0 and the units are empty.
        assertEquals( 0, group.getInputSampleRate( 100 ), 0 );
        assertEquals( 0, group.getOutputSampleRate( 100 ), 0 );
        assertEquals( "", group.getInputUnits() );
        CoefFilter four = gain( 1, 1 );
        four.setDecimation( 4 );
        four.setInputUnits( "M/S" );
        CoefFilter two = gain( 1, 2 );
        two.setDecimation( 2 );
        group.addFilter( four );
        group.addFilter( two );
        // Decimations of 4 then 2 divide the rate by 8: 100 in gives 12.5 out, and 100 out needs
        // 800 in.
        assertEquals( 12.5, group.getOutputSampleRate( 100 ), 0 );
        assertEquals( 800, group.getInputSampleRate( 100 ), 0 );
        // Input units come from the first stage and output units from the last, which has none
        // until set.
        assertEquals( "M/S", group.getInputUnits() );
        assertEquals( "", group.getOutputUnits() );
        two.setOutputUnits( "COUNTS" );
        assertEquals( "COUNTS", group.getOutputUnits() );
        WaveDataInfo info = new ChannelInfo( "M", 1 );
        group.setWaveDataInfo( info );
        // Setting the group's info hands the same object on to its filters.
        assertSame( info, four.getWaveDataInfo() );
    }

    @Test
    public void equalityIgnoresOrderAndCopiesAreIndependent()
    {
        CoefFilter a = gain( 2, 1 );
        CoefFilter b = gain( 3, 2 );
        // The group is built from a name, a number and the list of filters it holds.
        FilterGroup group = new FilterGroup( "g", 0, new LinkedList<>( Arrays.asList( a, b ) ) );
        FilterGroup copy = (FilterGroup) group.copy();
        // The copy equals the original but holds new filter objects, and toString gives the
        // group's name.
        assertEquals( group, copy );
        assertNotSame( a, copy.getFilter( 0 ) );
        assertEquals( "g", copy.toString() );
        FilterGroup reversed = new FilterGroup( "other", 5, new LinkedList<>( Arrays.asList( b, a ) ) );
        // A different name, a different second argument and reversed order still compare equal, so
        // equality looks at the filters and not at their order.
        assertEquals( group, reversed );
        ( (CoefFilter) copy.getFilter( 1 ) ).setGain( 4 );
        // Changing a gain in the copy breaks equality while the original b keeps its gain of 3.
        assertNotEquals( group, copy );
        assertEquals( 3, b.getGain(), 0 );
        copy.set( copy );
        assertEquals( 0, copy.size() );
    }

    @Test
    public void aCopiedGroupKeepsEachFiltersNameAndStage() throws Exception
    {
        FilterGroup group = new FilterGroup();
        ButterworthFilter lowPass = new ButterworthFilter( 2, false, 5, 1 );
        lowPass.setStage( 1 );
        TrendFilter trend = new TrendFilter();
        trend.setName( "trend" );
        trend.setStage( 2 );
        MotionFilter motion = new MotionFilter( MotionFilter.VELOCITY_MOTION, MotionFilter.VELOCITY_MOTION );
        motion.setName( "motion" );
        motion.setStage( 3 );
        group.addFilter( lowPass );
        group.addFilter( trend );
        group.addFilter( motion );
        // The copy constructor must rebuild each filter as its own class with its name and stage,
        // and filtering the same input through both groups must give bit-identical samples.
        FilterGroup copy = new FilterGroup( group );
        assertArrayEquals( new int[] { 1, 2, 3 }, stages( copy ) );
        assertEquals( ButterworthFilter.class, copy.getFilter( 0 ).getClass() );
        assertEquals( "trend", copy.getFilter( 1 ).getName() );
        assertEquals( "motion", copy.getFilter( 2 ).getName() );
        // Five cycles of a 1 Hz sine at 100 samples/s raised by 0.3, so the trend stage has a mean
        // to remove.
        double[] x = new double[500];
        for( int i = 0; i < x.length; i++ )
            x[i] = Math.sin( 2 * Math.PI * i / 100 ) + 0.3;
        WaveData original = wave( 100, x );
        group.filter( original );
        WaveData copied = wave( 100, x );
        copy.filter( copied );
        assertArrayEquals( original.getReal(), copied.getReal(), 0 );
    }
}
