/*
 * Checks Polynomial and PolyFitter. A Polynomial is built from coefficients (highest order first)
 * or from roots; the rest covers root finding, evaluation, scaling, shifting, equality and
 * least-squares fitting. assertRoots sorts a copy of the returned roots by real part, then by
 * imaginary part, and compares each with the expected root within EPS, so the solver's output
 * order does not matter. getRoots can throw NotConvergedException from the no.uib.cipr.matrix
 * package. Bad input is expected to raise InvalidInputException, or IllegalArgumentException for
 * an over-long right shift.
 */
package ca.syberia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.util.InvalidInputException;

import java.util.Arrays;

import no.uib.cipr.matrix.NotConvergedException;

import org.junit.Test;

public class PolynomialTest
{
    /**
     * Tolerance for roots and fitted coefficients, which come from floating-point solvers.
     */
    private static final double EPS = 1e-10;

    private static Complex[] sorted( Complex[] roots )
    {
        // The roots are sorted in a clone, so the array the polynomial returned is not reordered.
        Complex[] copy = roots.clone();
        // Real parts are compared first and the imaginary part only breaks exact ties, so -i sorts
        // before i.
        Arrays.sort( copy, ( a, b ) -> a.getReal() != b.getReal() ? Double.compare( a.getReal(), b.getReal() )
                                                                  : Double.compare( a.getImag(), b.getImag() ) );
        return copy;
    }

    private static void assertRoots( Complex[] expected, Complex[] actual )
    {
        // Lengths are checked first, so a missing or extra root fails clearly instead of indexing
        // past the end.
        assertEquals( expected.length, actual.length );
        Complex[] s = sorted( actual );
        for( int i = 0; i < expected.length; i++ )
            assertTrue( s[i].toString(), s[i].equalsWithinDelta( expected[i], EPS ) );
    }

    @Test
    public void rootsFromCoefficientsThroughTheEigenvalueSolver() throws Exception
    {
        // 2x^2 - 6x + 4 = 2(x - 1)(x - 2): a leading coefficient other than 1 still yields roots 1
        // and 2.
        assertRoots( new Complex[] { new Complex( 1, 0 ), new Complex( 2, 0 ) },
                     new Polynomial( new double[] { 2, -6, 4 } ).getRoots() );
        // x^2 + 1 has the conjugate pair -i and i, in sorted order.
        assertRoots( new Complex[] { new Complex( 0, -1 ), new Complex( 0, 1 ) },
                     new Polynomial( new double[] { 1, 0, 1 } ).getRoots() );
        // trailing zeros are zero roots
        assertRoots( new Complex[] { new Complex(), new Complex(), new Complex( 1, 0 ) },
                     new Polynomial( new double[] { 1, -1, 0, 0 } ).getRoots() );
        // 3x^2 has a double root at 0, and both copies are reported, so the count equals the
        // order.
        assertEquals( 2, new Polynomial( new double[] { 3, 0, 0 } ).getRoots().length );
    }

    @Test
    public void coefficientsFromRootsAndRootValidation() throws InvalidInputException
    {
        // (x - 1)(x - 2) multiplies out to the monic x^2 - 3x + 2.
        Polynomial p = new Polynomial( new Complex[] { new Complex( 1, 0 ), new Complex( 2, 0 ) } );
        assertArrayEquals( new double[] { 1, -3, 2 }, p.getCoefficients(), EPS );
        // (x - 1 - i)(x - 1 + i) = x^2 - 2x + 2: a conjugate pair gives real coefficients.
        Polynomial complex = new Polynomial( new Complex[] { new Complex( 1, 1 ), new Complex( 1, -1 ) } );
        assertArrayEquals( new double[] { 1, -2, 2 }, complex.getCoefficients(), EPS );
        // Order counts powers of x while length counts coefficients, so a quadratic gives 2 and 3.
        assertEquals( 2, complex.getOrder() );
        assertEquals( 3, complex.length() );
        try
        {
            // A lone complex root without its conjugate would need complex coefficients and is
            // rejected.
            new Polynomial( new Complex[] { new Complex( 1, 1 ) } );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        // Both an empty coefficient array and one with a leading zero are rejected.
        for( double[] bad : new double[][] { {}, { 0, 1 } } )
        {
            try
            {
                new Polynomial( bad );
                // The failure message names which bad array got through.
                fail( Arrays.toString( bad ) );
            }
            catch( InvalidInputException expected )
            {
            }
        }
    }

    @Test
    public void evaluationHighestOrderFirstForGetAndEval() throws InvalidInputException
    {
        // p = x^2 - 3x + 2 serves as the sample polynomial for every evaluation check below.
        Polynomial p = new Polynomial( new double[] { 1, -3, 2 } );
        // get with a double evaluates p: p(2) = 0 and p(0) = 2.
        assertEquals( 0, p.get( 2.0 ), EPS );
        assertEquals( 2, p.get( 0.0 ), EPS );
        // get with an int returns the coefficient at that index, highest order first, so index 1
        // is -3.
        assertEquals( -3, p.get( 1 ), 0 );
        // p(1 + i) = 2i - 3 - 3i + 2 = -1 - i.
        assertTrue( p.get( new Complex( 1, 1 ) ).equalsWithinDelta( new Complex( -1, -1 ), EPS ) );
        // eval agrees with get: p(3) = 9 - 9 + 2 = 2.
        assertEquals( 0, p.eval( 2.0 ), EPS );
        assertEquals( 2, p.eval( 3.0 ), EPS );
        // p(i) = -1 - 3i + 2 = 1 - 3i.
        assertTrue( p.eval( new Complex( 0, 1 ) ).equalsWithinDelta( new Complex( 1, -3 ), EPS ) );
        try
        {
            // Index 3 is past the three coefficients and raises InvalidInputException, not an
            // array index error.
            p.get( 3 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
    }

    @Test
    public void scalingAndShifts() throws InvalidInputException
    {
        Polynomial p = new Polynomial( new double[] { 1, -3, 2 } );
        // times and divide return new polynomials; the next assertions confirm p keeps its
        // coefficients.
        assertArrayEquals( new double[] { 2, -6, 4 }, p.times( 2 ).getCoefficients(), EPS );
        assertArrayEquals( new double[] { 0.5, -1.5, 1 }, p.divide( 2 ).getCoefficients(), EPS );
        assertArrayEquals( new double[] { 1, -3, 2 }, p.getCoefficients(), 0 );
        try
        {
            // Dividing by zero is rejected.
            p.divide( 0 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        try
        {
            // Multiplying by zero is rejected too, as it would leave a zero leading coefficient.
            p.times( 0 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
        // shiftLeft(2) multiplies by x^2 by appending two zero coefficients.
        Polynomial shifted = p.shiftLeft( 2 );
        assertArrayEquals( new double[] { 1, -3, 2, 0, 0 }, shifted.getCoefficients(), 0 );
        assertEquals( 2, shifted.countTrailingZeros() );
        // shiftRight undoes the shift while it only drops trailing zeros.
        assertArrayEquals( new double[] { 1, -3, 2 }, shifted.shiftRight( 2 ).getCoefficients(), 0 );
        try
        {
            // Only two trailing zeros exist, so shifting by 3 would drop the nonzero 2 and throws
            // IllegalArgumentException.
            shifted.shiftRight( 3 );
            fail();
        }
        catch( IllegalArgumentException expected )
        {
        }
    }

    @Test
    public void equalityComparesTheFormsPresentAndText() throws InvalidInputException, NotConvergedException
    {
        Polynomial p = new Polynomial( new double[] { 1, -3, 2 } );
        Polynomial q = new Polynomial( new double[] { 1, -3, 2 } );
        assertEquals( p, q );
        assertNotEquals( p, new Polynomial( new double[] { 1, -3, 2.1 } ) );
        // Once p has computed its roots it no longer equals q, which still holds only
        // coefficients: equality compares whichever forms each side holds.
        p.getRoots();
        assertNotEquals( p, q );
        q.getRoots();
        // The copy constructor keeps both the coefficients and the computed roots, so the copy
        // equals p.
        assertEquals( p, new Polynomial( p ) );
        // toString lists coefficients highest order first, each followed by ", ".
        assertEquals( "[1.0, -3.0, 2.0, ]", p.toString() );
    }

    @Test
    public void leastSquaresFitReturnsHighestOrderFirst() throws Exception
    {
        // Four points on y = 2x + 1 fit to coefficients {2, 1}, highest order first.
        Polynomial line = new PolyFitter( new double[] { 0, 1, 2, 3 }, new double[] { 1, 3, 5, 7 }, 1 ).fit();
        assertArrayEquals( new double[] { 2, 1 }, line.getCoefficients(), EPS );
        assertEquals( 5, line.get( 2.0 ), EPS );
        // The fitted line's single root is x = -0.5.
        assertRoots( new Complex[] { new Complex( -0.5, 0 ) }, line.getRoots() );
        // y = x^2 - 1 through three points: an order above the point count is lowered
        Polynomial parabola = new PolyFitter( new double[] { -1, 0, 2 }, new double[] { 0, -1, 3 }, 5 ).fit();
        // The fit returns x^2 + 0x - 1 even though order 5 was asked for.
        assertArrayEquals( new double[] { 1, 0, -1 }, parabola.getCoefficients(), EPS );
        try
        {
            // All x values equal leave no unique line, and fit throws FitException.
            new PolyFitter( new double[] { 1, 1, 1 }, new double[] { 1, 2, 3 }, 1 ).fit();
            fail();
        }
        catch( FitException expected )
        {
        }
    }
}
