/*
 * Unit tests for the static helpers in ArrayHelper: element-wise arithmetic on double and Complex
 * arrays, cropping, copying, clipping, string search, boxing, logarithmic spacing, and scans for
 * zero, infinite and NaN entries. Each test builds small literal arrays and checks the results,
 * including the IllegalArgumentException expected for bad input.
 */
package ca.syberia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class ArrayHelperTest
{
    private static final double EPS = 1e-12;

    @Test
    public void decibelsMaxAndElementWiseArithmetic()
    {
        double[] db = { 100, 1, 0.01 };
        // With 1 as the second argument, each value becomes 10·log10 of itself in place: 100 gives
        // 20 and 0.01 gives -20.
        ArrayHelper.toDecibels( db, 1 );
        assertArrayEquals( new double[] { 20, 0, -20 }, db, EPS );
        assertEquals( 7, ArrayHelper.getMax( new double[] { 3, 7, -1 } ), 0 );
        // An empty array is expected to give 0 rather than an exception.
        assertEquals( 0, ArrayHelper.getMax( new double[0] ), 0 );

        double[] sum = { 1, 2 };
        // Each call changes sum in place: {1,2} + {3,4} = {4,6}, then × {2,0.5} = {8,3}, then + 1
        // = {9,4}, then × 10 = {90,40}.
        ArrayHelper.add( sum, new double[] { 3, 4 } );
        ArrayHelper.mul( sum, new double[] { 2, 0.5 } );
        ArrayHelper.add( sum, 1 );
        ArrayHelper.mul( sum, 10 );
        assertArrayEquals( new double[] { 90, 40 }, sum, EPS );

        double[] inv = { 4, -0.5 };
        ArrayHelper.invert( inv );
        assertArrayEquals( new double[] { 0.25, -2 }, inv, EPS );
        Complex[] cinv = { new Complex( 0, 2 ) };
        ArrayHelper.invert( cinv );
        // 1/(2i) = -0.5i, written back into the array element.
        assertEquals( -0.5, cinv[0].getImag(), EPS );
    }

    @Test
    public void mismatchedLengthsAreRejected()
    {
        try
        {
            ArrayHelper.add( new double[2], new double[3] );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
        try
        {
            ArrayHelper.mul( new double[2], new double[1] );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void cropCloneAndClip()
    {
        double[] data = { 1, 2, 3, 4, 5 };
        // crop takes a start index and a length, so (3, 2) yields the last two values. Each bad
        // pair below reaches past index 4, starts below 0 or at the length, or has a negative
        // length.
        assertArrayEquals( new double[] { 4, 5 }, ArrayHelper.crop( data, 3, 2 ), 0 );
        for( int[] bad : new int[][] { { 3, 3 }, { -1, 1 }, { 5, 0 }, { 0, -1 } } )
        {
            try
            {
                ArrayHelper.crop( data, bad[0], bad[1] );
                fail( Arrays.toString( bad ) );
            }
            catch( IllegalArgumentException expected )
            {
            }
        }

        double[] copy = ArrayHelper.clone( data );
        copy[0] = 9;
        assertEquals( 1, data[0], 0 );
        Complex[] complexes = { new Complex( 1, 1 ) };
        // Changing the copy's element leaves the source's Complex untouched, so the copy holds its
        // own Complex objects.
        Complex[] ccopy = ArrayHelper.clone( complexes );
        ccopy[0].setReal( 5 );
        assertEquals( 1, complexes[0].getReal(), 0 );

        // clip bounds each value to [2, 4] in place.
        ArrayHelper.clip( data, 2, 4 );
        assertArrayEquals( new double[] { 2, 2, 3, 4, 4 }, data, 0 );
    }

    @Test
    public void searchesAndConversions()
    {
        String[] names = { "M", "M/S", "m/s" };
        // Search returns the first matching index, or -1 on a miss. The IgnoreCase form matches
        // index 1 before the lowercase entry at 2.
        assertEquals( 1, ArrayHelper.findString( names, "M/S" ) );
        assertEquals( -1, ArrayHelper.findString( names, "x" ) );
        assertEquals( 1, ArrayHelper.findStringIgnoreCase( names, "m/S" ) );
        assertEquals( Arrays.asList( 1.5, 2.5 ), ArrayHelper.toList( new double[] { 1.5, 2.5 } ) );
        assertArrayEquals( new Object[] { 1, 2 }, ArrayHelper.toObjectArray( new int[] { 1, 2 } ) );
        try
        {
            ArrayHelper.toObjectArray( "not an array" );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void logSpaceRunsBetweenTheExponentsInEitherOrder()
    {
        assertArrayEquals( new double[] { 10, 100, 1000 }, ArrayHelper.logSpace( 1, 3, 3 ), 1e-9 );
        assertArrayEquals( new double[] { 10, 100, 1000 }, ArrayHelper.logSpace( 3, 1, 3 ), 1e-9 );
        // An end value equal to Math.PI is taken as π itself rather than as an exponent. The
        // points therefore run geometrically from π to 10, with √(10π) ≈ 5.60499 between, and the
        // order of the two arguments does not matter.
        assertArrayEquals( new double[] { Math.PI, 5.60499, 10 }, ArrayHelper.logSpace( 1, Math.PI, 3 ), 1e-5 );
        double[] fifty = ArrayHelper.logSpace( 0, 2 );
        assertEquals( 50, fifty.length );
        assertEquals( 1, fifty[0], EPS );
        assertEquals( 100, fifty[49], 1e-9 );
        assertEquals( Math.PI, ArrayHelper.logSpace( 0, Math.PI, 5 )[4], 1e-9 );
    }

    @Test
    public void complexArraysMagnitudePhaseAndSpecialValues()
    {
        Complex[] values = { new Complex( 3, 4 ), new Complex( 0, -1 ) };
        assertArrayEquals( new double[] { 5, 1 }, ArrayHelper.abs( values ), EPS );
        assertArrayEquals( new double[] { Math.atan2( 4, 3 ), -Math.PI / 2 }, ArrayHelper.phase( values ), EPS );
        assertFalse( ArrayHelper.anyZeros( values ) );
        // Negative zero counts as zero; 1e-300 does not.
        assertTrue( ArrayHelper.anyZeros( new Complex[] { new Complex( -0.0, 0 ) } ) );
        assertTrue( ArrayHelper.anyZeros( new double[] { 1, 0 } ) );
        assertFalse( ArrayHelper.anyZeros( new double[] { 1e-300 } ) );
        assertFalse( ArrayHelper.anyInf( values ) );
        assertTrue( ArrayHelper.anyInf( new Complex[] { new Complex( 0, Double.NEGATIVE_INFINITY ) } ) );
        assertFalse( ArrayHelper.anyNan( values ) );
        assertTrue( ArrayHelper.anyNan( new Complex[] { new Complex( Double.NaN, 0 ) } ) );
    }
}
