/*
 * Unit tests for ComplexMatrix: building it from complex and real arrays, from dense and NmxMatrix
 * real matrices, and by repeating a column or a whole matrix. They then cover arithmetic,
 * element-wise operations, transposition, inversion, sub-matrices, concatenation and equality. The
 * helper m() supplies a fresh 2×2 operand on each call, so an operation that changes its operand
 * cannot affect later checks. assertElement compares one entry within 1e-12.
 */
package ca.syberia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.util.InvalidInputException;

import no.uib.cipr.matrix.DenseMatrix;

import org.junit.Test;

public class ComplexMatrixTest
{
    private static final double EPS = 1e-12;

    private static Complex c( double re, double im )
    {
        return new Complex( re, im );
    }

    /** [[1+i, 2], [0, -i]] */
    private static ComplexMatrix m()
    {
        return new ComplexMatrix( new Complex[][] { { c( 1, 1 ), c( 2, 0 ) }, { c( 0, 0 ), c( 0, -1 ) } } );
    }

    private static void assertElement( double re, double im, ComplexMatrix m, int row, int col )
    {
        assertTrue( m.get( row, col ).toString(), m.get( row, col ).equalsWithinDelta( c( re, im ), EPS ) );
    }

    @Test
    public void buildFromArraysRealMatricesAndRepetition() throws InvalidInputException
    {
        ComplexMatrix fromDense = new ComplexMatrix( new DenseMatrix( new double[][] { { 1, 2 }, { 3, 4 } } ) );
        assertElement( 3, 0, fromDense, 1, 0 );
        ComplexMatrix fromNmx = new ComplexMatrix( new NmxMatrix( new double[][] { { 1, 2 }, { 3, 4 } } ) );
        // Both real sources with the same rows must give equal complex matrices.
        assertEquals( fromDense, fromNmx );
        // A column array with a count of 3 is repeated into three columns, so entry (1, 2) is the
        // second value, 2.
        ComplexMatrix columns = new ComplexMatrix( new double[] { 1, 2 }, 3 );
        assertEquals( 3, columns.getNumCols() );
        assertElement( 2, 0, columns, 1, 2 );
        ComplexMatrix complexColumns = new ComplexMatrix( new Complex[] { c( 1, 1 ) }, 2 );
        // Conjugating what get(0, 0) returns must leave entry (0, 1) at 1+i.
        complexColumns.get( 0, 0 ).conjInPlace();
        assertElement( 1, 1, complexColumns, 0, 1 );
        // Real and imaginary arrays combine entry by entry, so (1, 1) is 2-2i; arrays of different
        // lengths raise InvalidInputException.
        assertElement( 2, -2, new ComplexMatrix( new double[] { 1, 2 }, new double[] { 0, -2 }, 2 ), 1, 1 );
        try
        {
            new ComplexMatrix( new double[] { 1, 2 }, new double[] { 0 }, 2 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        // Three copies of m() side by side give six columns. Column 5 is column 1 of the last
        // copy, whose second row is -i. A count of 0 gives no columns.
        ComplexMatrix repeated = new ComplexMatrix( m(), 3 );
        assertEquals( 6, repeated.getNumCols() );
        assertElement( 0, -1, repeated, 1, 5 );
        assertEquals( 0, new ComplexMatrix( m(), 0 ).getNumCols() );
        try
        {
            // Ragged rows and null entries are rejected with IllegalArgumentException.
            new ComplexMatrix( new Complex[][] { { c( 1, 0 ) }, { c( 1, 0 ), c( 2, 0 ) } } );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
        try
        {
            new ComplexMatrix( new Complex[][] { { null } } );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void additionSubtractionAndProducts()
    {
        ComplexMatrix a = m();
        ComplexMatrix sum = a.add( m() );
        assertElement( 2, 2, sum, 0, 0 );
        // add returns a new matrix and leaves a as it was.
        assertElement( 1, 1, a, 0, 0 );
        assertElement( 0, 0, sum.sub( m() ).sub( m() ), 0, 0 );
        // [[1+i, 2], [0, -i]]^2 = [[2i, 2+2i-2i], [0, -1]]
        ComplexMatrix square = a.mul( m() );
        assertElement( 0, 2, square, 0, 0 );
        assertElement( 2, 0, square, 0, 1 );
        assertElement( 0, 0, square, 1, 0 );
        assertElement( -1, 0, square, 1, 1 );
        // (1+i)·i = -1+i.
        assertElement( -1, 1, a.mul( c( 0, 1 ) ), 0, 0 );
        assertElement( 4, 0, a.mul( 2.0 ), 0, 1 );
        try
        {
            // A 2×2 times a 3×1 column has mismatched inner sizes.
            a.mul( new ComplexMatrix( new double[] { 1, 2, 3 }, 1 ) );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
        try
        {
            a.add( new ComplexMatrix( new double[] { 1 }, 1 ) );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void elementWiseMultiplyAndDivide() throws InvalidInputException
    {
        ComplexMatrix a = m();
        ComplexMatrix twos = new ComplexMatrix( new double[] { 2, 2 }, 2 );
        // Dividing by the all-2 matrix halves each entry: (1+i)/2 = 0.5+0.5i. On a size mismatch,
        // arrayRightDivide and arrayMultiply raise InvalidInputException, but div raises
        // IllegalArgumentException.
        assertElement( 0.5, 0.5, a.div( twos ), 0, 0 );
        assertElement( 0, -0.5, a.arrayRightDivide( twos ), 1, 1 );
        assertElement( 2, 2, a.arrayMultiply( twos ), 0, 0 );
        // An NmxMatrix of 3s scales -i to -3i.
        assertElement( 0, -3, a.arrayMultiply( new NmxMatrix( 2, 2, 3 ) ), 1, 1 );
        ComplexMatrix small = new ComplexMatrix( new double[] { 1 }, 1 );
        try
        {
            a.arrayRightDivide( small );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        try
        {
            a.arrayMultiply( new NmxMatrix( 1, 1 ) );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        try
        {
            a.div( small );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void transposeConjugateInvertAndSums() throws InvalidInputException
    {
        ComplexMatrix a = m();
        // transpose also conjugates: t(0, 0) is 1-i, while a itself keeps 1+i.
        ComplexMatrix t = a.transpose();
        assertElement( 2, 0, t, 1, 0 );
        assertElement( 1, -1, t, 0, 0 );
        assertElement( 1, -1, a.conjugate(), 0, 0 );
        assertElement( 1, 1, a, 0, 0 );
        // The inverse's (0, 0) entry is 1/(1+i) = (1-i)/2.
        assertElement( 0.5, -0.5, a.invert(), 0, 0 );
        assertElement( -2, 0, a.changeSign(), 0, 1 );
        // The expected 2×1 result holds column sums: 1+i+0 = 1+i and 2+(-i) = 2-i.
        ComplexMatrix sums = a.sumAllRows();
        assertEquals( 2, sums.getNumRows() );
        assertEquals( 1, sums.getNumCols() );
        assertElement( 1, 1, sums, 0, 0 );
        assertElement( 2, -1, sums, 1, 0 );
    }

    @Test
    public void realPartsSubMatricesAndConcatenation() throws InvalidInputException
    {
        ComplexMatrix a = m();
        // getReals and getImags index by row: row 0's real parts are 1 and 2, and row 1's
        // imaginary parts are 0 and -1.
        assertArrayEquals( new double[] { 1, 2 }, a.getReals()[0], 0 );
        assertArrayEquals( new double[] { 0, -1 }, a.getImags()[1], 0 );
        try
        {
            // toReals refuses a matrix with a nonzero imaginary part and succeeds on the purely
            // real column (1, 2).
            a.toReals();
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        assertArrayEquals( new double[] { 2 }, new ComplexMatrix( new double[] { 1, 2 }, 1 ).toReals()[1], 0 );

        // subMatrix(1, 1, 0, 2) gives one row whose entry (0, 1) is a's -i, while (1, 2, 0, 1) is
        // rejected.
        ComplexMatrix sub = a.subMatrix( 1, 1, 0, 2 );
        assertEquals( 1, sub.getNumRows() );
        assertElement( 0, -1, sub, 0, 1 );
        try
        {
            a.subMatrix( 1, 2, 0, 1 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        // concatByRows puts the 2×1 column to the right, giving three columns; concatByCols puts
        // the 1×2 row below, giving three rows. Each rejects an operand whose matching dimension
        // differs.
        ComplexMatrix wide = a.concatByRows( new ComplexMatrix( new double[] { 5, 6 }, 1 ) );
        assertEquals( 3, wide.getNumCols() );
        assertElement( 6, 0, wide, 1, 2 );
        ComplexMatrix tall = a.concatByCols( new ComplexMatrix( new double[] { 5 }, 2 ) );
        assertEquals( 3, tall.getNumRows() );
        assertElement( 5, 0, tall, 2, 1 );
        try
        {
            a.concatByCols( new ComplexMatrix( new double[] { 5 }, 3 ) );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        try
        {
            a.concatByRows( new ComplexMatrix( new double[] { 5 }, 3 ) );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
    }

    @Test
    public void equalityExactAndWithinRelativeDelta()
    {
        ComplexMatrix a = m();
        assertEquals( a, m() );
        ComplexMatrix near = m();
        near.set( c( 2.1, 0 ), 0, 1 );
        assertNotEquals( a, near );
        // The 0.1 difference at (0, 1) is 0.05 of a's entry 2, so a bound of 0.051 accepts it and
        // 0.049 does not. Matrices of different sizes compare false.
        assertTrue( a.equalsWithinDelta( near, 0.051, 0 ) );
        assertFalse( a.equalsWithinDelta( near, 0.049, 0 ) );
        assertFalse( a.equalsWithinDelta( new ComplexMatrix( new double[] { 1 }, 1 ), 1, 1 ) );
        try
        {
            // Row 2 is out of range for a 2×2 matrix.
            a.get( 2, 0 );
            fail();
        }
        catch( ArrayIndexOutOfBoundsException expected )
        {
        }
    }
}
