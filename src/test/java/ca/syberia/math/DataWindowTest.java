/*
 * Unit tests for DataWindow weights. They check the expected shape of each window type at small
 * lengths, zero outside the range, and that weights are computed once per length and then reused.
 */
package ca.syberia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataWindowTest
{
    private static final double EPS = 1e-12;

    private static double[] weights( DataWindow window )
    {
        double[] w = new double[window.getNumPoints()];
        for( int i = 0; i < w.length; i++ )
            w[i] = window.getValue( i );
        return w;
    }

    @Test
    public void windowShapes()
    {
        assertArrayEquals( new double[] { 1, 1, 1 }, weights( new StepWindow( 3 ) ), EPS );
        assertArrayEquals( new double[] { 0.5, 1, 0.5 }, weights( new HanningWindow( 3 ) ), EPS );
        assertArrayEquals( new double[] { 0.5, 1, 0.5 }, weights( new ParzenWindow( 3 ) ), EPS );
        // Welch weight i of 5 is 1 - ((i-2)/3)²: 1 - 4/9 = 5/9 at the ends and 1 - 1/9 = 8/9 next
        // to them.
        assertArrayEquals( new double[] { 5 / 9.0, 8 / 9.0, 1, 8 / 9.0, 5 / 9.0 }, weights( new WelchWindow( 5 ) ), EPS );
        assertArrayEquals( new double[] { 0, 0.5, 1, 0.5 }, weights( new BestOverlapWindow( 4 ) ), EPS );
        for( DataWindow w : new DataWindow[] { new StepWindow(), new HanningWindow(), new ParzenWindow(), new WelchWindow() } )
        {
            assertEquals( 0, w.getNumPoints() );
            assertEquals( 0, w.getValue( 3, 3 ), 0 );
            assertEquals( 0, w.getValue( -1, 3 ), 0 );
        }
    }

    @Test
    public void weightsAreCachedUntilTheLengthChanges()
    {
        // A one-element array lets the anonymous window count calls while the local reference
        // stays effectively final.
        int[] calls = { 0 };
        DataWindow counting = new DataWindow()
        {
            public double getValue( int point, int numPoints )
            {
                calls[0]++;
                return point + 10 * numPoints;
            }
        };
        counting.setNumPoints( 3 );
        // Reading two weights costs three calls, one per point of the length; 1 + 10·3 = 31 is
        // among them. Later reads, the out-of-range index 3 and setting the same length again add
        // no calls.
        assertEquals( 31, counting.getValue( 1 ), 0 );
        assertEquals( 32, counting.getValue( 2 ), 0 );
        assertEquals( 3, calls[0] );
        assertEquals( 0, counting.getValue( 3 ), 0 );
        counting.setNumPoints( 3 );
        counting.getValue( 0 );
        assertEquals( 3, calls[0] );
        // A new length recomputes both weights: 1 + 10·2 = 21, five calls in all.
        counting.setNumPoints( 2 );
        assertEquals( 21, counting.getValue( 1 ), 0 );
        assertEquals( 5, calls[0] );
    }
}
