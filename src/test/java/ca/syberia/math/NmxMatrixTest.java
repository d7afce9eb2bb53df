/*
 * Unit tests for NmxMatrix and its IdentityMatrix and VandermondeMatrix subtypes. They cover
 * construction, row and column access, sub-matrices, products and permutations, LU decomposition
 * with solving and inversion, determinants, tolerant equality, text form, and exchange with the
 * dense matrix of the no.uib.cipr.matrix library. Most checks use the fixed 3×3 matrix A and
 * compare whole rows within 1e-10 through assertMatrix.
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

public class NmxMatrixTest
{
    private static final double EPS = 1e-10;

    private static final double[][] A = { { 6, 1, 1 }, { 4, -2, 5 }, { 2, 8, 7 } };

    private static void assertMatrix( double[][] expected, NmxMatrix m )
    {
        assertEquals( expected.length, m.getNumRows() );
        for( int row = 0; row < expected.length; row++ )
            assertArrayEquals( expected[row], m.getRow( row ), EPS );
    }

    @Test
    public void buildFromArraysAndRowsAndSpecialMatrices() throws InvalidInputException
    {
        assertMatrix( new double[][] { { 7, 7 }, { 7, 7 } }, new NmxMatrix( 2, 2, 7 ) );
        // rows shorter than the first are padded with zeros
        assertMatrix( new double[][] { { 1, 2 }, { 3, 0 } }, new NmxMatrix( new double[][] { { 1, 2 }, { 3 } } ) );
        // A column array is repeated into 3 columns; a count of 0 is rejected with
        // InvalidInputException.
        assertMatrix( new double[][] { { 1, 1, 1 }, { 2, 2, 2 } }, new NmxMatrix( new double[] { 1, 2 }, 3 ) );
        try
        {
            new NmxMatrix( new double[] { 1 }, 0 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        assertMatrix( new double[][] { { 1, 0 }, { 0, 1 } }, new IdentityMatrix( 2 ) );
        // Each Vandermonde row holds the powers 0 to 2 of its value: 1, 2, 4 and 1, 3, 9.
        assertMatrix( new double[][] { { 1, 2, 4 }, { 1, 3, 9 } }, new VandermondeMatrix( new double[] { 2, 3 }, 3 ) );

        NmxMatrix m = new NmxMatrix( 2, 2 );
        m.setRow( 0, new double[] { 1, 2 } );
        m.setCol( 1, new double[] { 5, 6 } );
        // After setRow and setCol the matrix is [[1, 5], [0, 6]]; add then adds 3 to entry (1, 0).
        m.add( 1, 0, 3 );
        assertMatrix( new double[][] { { 1, 5 }, { 3, 6 } }, m );
        assertArrayEquals( new double[] { 5, 6 }, m.getCol( 1 ), 0 );
        try
        {
            m.setRow( 0, new double[3] );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
        // changeSign returns a negated copy and leaves m as it was.
        assertMatrix( new double[][] { { -1, -5 }, { -3, -6 } }, m.changeSign() );
        assertEquals( 1, m.get( 0, 0 ), 0 );
    }

    @Test
    public void subMatricesByRangeAndByRemoval()
    {
        NmxMatrix m = new NmxMatrix( A );
        assertMatrix( new double[][] { { -2, 5 }, { 8, 7 } }, m.subMatrix( 1, 2, 1, 2 ) );
        // The two-argument form drops row 1 and column 1 of A. A -1 drops no row, so only column 2
        // goes.
        assertMatrix( new double[][] { { 6, 1 }, { 2, 7 } }, m.subMatrix( 1, 1 ) );
        assertMatrix( new double[][] { { 6, 1 }, { 4, -2 }, { 2, 8 } }, m.subMatrix( -1, 2 ) );
        try
        {
            m.subMatrix( 2, 2, 0, 1 );
            fail();
        }
        catch( ArrayIndexOutOfBoundsException expected )
        {
        }
    }

    @Test
    public void multiplyTransposeAndPermute()
    {
        NmxMatrix m = new NmxMatrix( new double[][] { { 1, 2 }, { 3, 4 } } );
        // mul replaces m with the product: 1·5 + 2·7 = 19 and 3·6 + 4·8 = 50.
        m.mul( new NmxMatrix( new double[][] { { 5, 6 }, { 7, 8 } } ) );
        assertMatrix( new double[][] { { 19, 22 }, { 43, 50 } }, m );
        try
        {
            m.mul( new NmxMatrix( 3, 1 ) );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
        NmxMatrix t = new NmxMatrix( new double[][] { { 1, 2, 3 } } ).transpose();
        assertMatrix( new double[][] { { 1 }, { 2 }, { 3 } }, t );

        NmxMatrix swap = new NmxMatrix( new double[][] { { 0, 1 }, { 1, 0 } } );
        // Multiplying by the exchange matrix swaps the two rows, and rowSwap swaps them back.
        m.permute( swap );
        assertMatrix( new double[][] { { 43, 50 }, { 19, 22 } }, m );
        m.rowSwap( 0, 1 );
        assertMatrix( new double[][] { { 19, 22 }, { 43, 50 } }, m );
    }

    @Test
    public void luDecompositionSolveAndInverse()
    {
        NmxMatrix lu = new NmxMatrix( A );
        NmxMatrix pivot = new IdentityMatrix( 3 );
        // luDecompose is given an identity matrix as its pivot record, and luRecompose with that
        // same matrix must give A back.
        lu.luDecompose( pivot );
        lu.luRecompose( pivot );
        assertTrue( new NmxMatrix( A ).equalsWithinDelta( lu, EPS ) );

        // b = A x for x = (1, -2, 3)
        NmxMatrix b = new NmxMatrix( new double[][] { { 7 }, { 23 }, { 7 } } );
        assertArrayEquals( new double[] { 1, -2, 3 }, new NmxMatrix( A ).solve( b ).getCol( 0 ), EPS );

        NmxMatrix product = new NmxMatrix( A );
        product.mul( new NmxMatrix( A ).getInverse() );
        assertTrue( product.equalsWithinDelta( new IdentityMatrix( 3 ), EPS ) );
        // a zero leading entry needs the row swap
        NmxMatrix needsPivot = new NmxMatrix( new double[][] { { 0, 2 }, { 3, 1 } } );
        // Check: 0·1 + 2·2 = 4 and 3·1 + 1·2 = 5.
        assertArrayEquals( new double[] { 1, 2 },
                           needsPivot.solve( new NmxMatrix( new double[][] { { 4 }, { 5 } } ) ).getCol( 0 ), EPS );
        // the pivot is the largest magnitude, among values reduced by the earlier columns
        NmxMatrix negativePivot = new NmxMatrix( new double[][] { { 0, 1 }, { -1, 0 } } );
        // Check: 0·(-2) + 1·1 = 1 and -1·(-2) + 0 = 2.
        assertArrayEquals( new double[] { -2, 1 },
                           negativePivot.solve( new NmxMatrix( new double[][] { { 1 }, { 2 } } ) ).getCol( 0 ), EPS );
        // Before reduction, rows 1 and 2 both hold 1 in column 1. After column 0 is eliminated,
        // row 1's entry is 1 - 1 = 0, so the pivot must come from row 2.
        NmxMatrix reducedPivot = new NmxMatrix( new double[][] { { 1, 1, 0 }, { 1, 1, 1 }, { 0, 1, 1 } } );
        assertArrayEquals( new double[] { 1, 1, 1 },
                           reducedPivot.solve( new NmxMatrix( new double[][] { { 2 }, { 3 }, { 2 } } ) ).getCol( 0 ), EPS );
        assertMatrix( new double[][] { { 0, 1, -1 }, { 1, -1, 1 }, { -1, 1, 0 } }, reducedPivot.getInverse() );
        NmxMatrix reducedLu = new NmxMatrix( reducedPivot.get() );
        NmxMatrix reducedSwaps = new IdentityMatrix( 3 );
        reducedLu.luDecompose( reducedSwaps );
        reducedLu.luRecompose( reducedSwaps );
        assertTrue( reducedPivot.equalsWithinDelta( reducedLu, EPS ) );
        try
        {
            // Non-square input is refused: getInverse raises UnsupportedOperationException and
            // luDecompose raises IllegalArgumentException.
            new NmxMatrix( 2, 3 ).getInverse();
            fail();
        }
        catch( UnsupportedOperationException expected )
        {
        }
        try
        {
            new NmxMatrix( 2, 3 ).luDecompose( new IdentityMatrix( 2 ) );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void determinantAndSingularity()
    {
        // 6·(-14 - 40) - 1·(28 - 10) + 1·(32 + 4) = -306.
        assertEquals( -306, new NmxMatrix( A ).det(), EPS );
        assertEquals( -2, new NmxMatrix( new double[][] { { 1, 2 }, { 3, 4 } } ).det(), EPS );
        assertEquals( 5, new NmxMatrix( new double[][] { { 5 } } ).det(), 0 );
        // 2·(3 - 2) - 0 + 1·(1 - 3) = 0, so this matrix is singular.
        NmxMatrix singular = new NmxMatrix( new double[][] { { 2, 0, 1 }, { 1, 3, 2 }, { 1, 1, 1 } } );
        assertTrue( singular.isSingular() );
        assertFalse( new NmxMatrix( A ).isSingular() );
        try
        {
            new NmxMatrix( 1, 2 ).det();
            fail();
        }
        catch( UnsupportedOperationException expected )
        {
        }
    }

    @Test
    public void equalityCloneAndText()
    {
        NmxMatrix m = new NmxMatrix( A );
        NmxMatrix near = (NmxMatrix) m.clone();
        // equals tolerates the 1e-6 change at (0, 0) but not the total of 1.01e-4. A different
        // size or a non-matrix argument is unequal.
        near.add( 0, 0, 1e-6 );
        assertEquals( m, near );
        near.add( 0, 0, 1e-4 );
        assertNotEquals( m, near );
        assertNotEquals( m, new NmxMatrix( 3, 2 ) );
        assertNotEquals( m, "matrix" );
        String text = m.toString();
        assertTrue( text.startsWith( "Matrix: numRows: 3, numCols: 3\n\t" ) );
        // One header line plus one line per row gives four lines.
        assertEquals( 4, text.split( "\n" ).length );
    }

    @Test
    public void exchangeWithMtjDenseMatrix() throws InvalidInputException
    {
        NmxMatrix m = new NmxMatrix( A );
        DenseMatrix dense = m.getMtjMatrix();
        assertEquals( 8, dense.get( 2, 1 ), 0 );
        assertMatrix( A, new NmxMatrix( dense ) );
        assertArrayEquals( A[1], NmxMatrix.getDataFromMtj( dense )[1], 0 );
        // Scaling A's 8 at (2, 1) by 2 gives 16.
        assertEquals( 16, NmxMatrix.timesMatrixByScalar( dense, 2 ).get( 2, 1 ), 0 );
        // As in the constructor, the column array is repeated into three columns.
        DenseMatrix columns = NmxMatrix.createDenseMatrix( new double[] { 1, 2 }, 3 );
        assertEquals( 3, columns.numColumns() );
        assertEquals( 2, columns.get( 1, 2 ), 0 );
        DenseMatrix sub = NmxMatrix.getSubMatrix( dense, 1, 2, 0, 1 );
        assertEquals( 2, sub.numRows() );
        // The sub-matrix's second row is A's row 2, whose first entry is 2.
        assertEquals( 2, sub.get( 1, 0 ), 0 );
        // concatByCols stacks the 2×3 below the 3×3, giving five rows. The 2×2 sub-matrix has too
        // few columns and is rejected.
        DenseMatrix stacked = NmxMatrix.concatByCols( dense, columns );
        assertEquals( 5, stacked.numRows() );
        assertEquals( 2, stacked.get( 4, 0 ), 0 );
        assertEquals( 6, stacked.get( 0, 0 ), 0 );
        try
        {
            NmxMatrix.concatByCols( dense, sub );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
    }
}
