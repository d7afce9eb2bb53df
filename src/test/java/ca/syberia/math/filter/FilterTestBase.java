package ca.syberia.math.filter;

import ca.syberia.math.WaveData;

import org.junit.After;

/**
 * Helpers for tests of filters; the FilterDefaults are put back after each test.
 */
public abstract class FilterTestBase
{
    @After
    public void restoreFilterDefaults()
    {
        FilterDefaults.set( null );
        FilterDefaults.set( FilterDefaults.DEFAULT_MAX_FIR_POINTS, FilterDefaults.DEFAULT_FIR_CUTOFF,
                            FilterDefaults.DEFAULT_FIR_PADDING );
    }

    /** The values as samples at the given rate. */
    static WaveData wave( double rate, double... values )
    {
        WaveData w = new WaveData( values );
        w.setSampRate( rate );
        return w;
    }

    /** The values, as samples at 10 samples/s, after the filter. */
    static double[] filtered( Filter filter, double... values ) throws Exception
    {
        WaveData w = wave( 10, values );
        filter.filter( w );
        return w.getReal();
    }
}
