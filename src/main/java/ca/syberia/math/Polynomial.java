/*
 * Represents a real polynomial either by its coefficients, highest order first, or by its roots,
 * and fills in whichever form is missing on first request. getCoefficients expands the product of
 * (x - root) over the roots, while getRoots finds the roots as eigenvalues of a companion matrix
 * built from the coefficients. Both cache their result in the shared fields, so later calls return
 * those same arrays. Arithmetic, shifting and evaluation all work on the coefficient form, and the
 * operations that return a polynomial build a new one through the coefficient constructor. equals
 * compares whichever forms are cached, so its outcome depends on which getters have already run.
 */
package ca.syberia.math;

import ca.syberia.util.InvalidInputException;
import ca.syberia.util.Log;

import no.uib.cipr.matrix.DenseMatrix;
import no.uib.cipr.matrix.EVD;
import no.uib.cipr.matrix.Matrix;
import no.uib.cipr.matrix.NotConvergedException;

public class Polynomial
{
    /**
     * Index 0 multiplies the highest power and the last entry is the constant term; stays null
     * until derived when the polynomial was built from roots.
     */
    private double[] m_coeffs;
    /**
     * One root per degree, including repeated zero roots; stays null until getRoots computes it
     * when the polynomial was built from coefficients.
     */
    private Complex[] m_roots;

    public Polynomial( double[] coeffs ) throws InvalidInputException
    {
        if( coeffs == null || coeffs.length == 0 )
            throw new InvalidInputException( "Coeffs must have length > 0" );

        // A zero leading coefficient would make the order wrong, and getRoots would divide by zero
        // when it normalizes.
        if( coeffs[0] == 0 )
            throw new InvalidInputException( "Highest order coefficient must be non-zero" );

        // The caller's array is kept as is, so later changes to it change this polynomial.
        m_coeffs = coeffs;
    }

    /**
     * Returns an element-by-element copy so that getRoots can trim and normalize without touching
     * m_coeffs.
     */
    private double[] prepareCoeffs( double[] coeffs )
    {
        double[] preppedCoeffs = new double[coeffs.length];
        System.arraycopy( coeffs, 0, preppedCoeffs, 0, coeffs.length );
        return preppedCoeffs;
    }

    /**
     * Builds a monic polynomial: coefficients later derived from these roots start with 1, so any
     * scale factor has to be applied with times. Throws if a complex root has no exactly matching
     * conjugate.
     */
    public Polynomial( Complex[] roots ) throws InvalidInputException
    {
        m_roots = new Complex[roots.length];
        for( int i = 0; i < roots.length; i++ )
        {
            m_roots[i] = new Complex( roots[i] );
        }
        validateRoots();
    }

    /**
     * A copy constructor. Constructs a new polynomial which has the same values (roots and coeffs) as the original.
     *
     * @param p
     */
    public Polynomial( Polynomial p )
    {
        // Copies each cached form that exists and leaves the other null, so the copy derives
        // missing data the same way the original would.
        Complex[] oldRoots = p.m_roots;
        if( oldRoots != null )
        {
            m_roots = new Complex[oldRoots.length];
            for( int i = 0; i < m_roots.length; i++ )
            {
                m_roots[i] = oldRoots[i].copy();
            }
        }
        double[] oldCoeffs = p.m_coeffs;
        if( oldCoeffs != null )
        {
            m_coeffs = new double[oldCoeffs.length];
            for( int i = 0; i < m_coeffs.length; i++ )
            {
                m_coeffs[i] = oldCoeffs[i];
            }
        }
    }

    /*
     * Complex roots must occur in complex conjugate pairs
     */
    private void validateRoots() throws InvalidInputException
    {
        for( int i = 0; i < m_roots.length; i++ )
        {
            Complex root = m_roots[i];
            // If this is real, it is valid. If it is complex, we must find its companion
            if( Math.abs( root.getImag() ) != 0 )
            {
                // The match is exact, so a conjugate that differs only by rounding error is
                // rejected.
                if( !findAConjugateRoot( root ) )
                    throw new InvalidInputException( "The root " + root.toString() + " does not have a complex conjugate" );
            }
        }
    }

    /**
     * Scans every root, including root itself, for one whose real part equals root's and whose
     * imaginary part is its negative; root itself cannot match because the caller only passes
     * roots with a non-zero imaginary part.
     */
    private boolean findAConjugateRoot( Complex root )
    {
        for( int i = 0; i < m_roots.length; i++ )
        {
            double iDiff = Math.abs( m_roots[i].getImag() + root.getImag() );
            double rDiff = Math.abs( m_roots[i].getReal() - root.getReal() );
            if( rDiff == 0 && iDiff == 0 )
                return true;
        }
        return false;
    }

    /**
     * A multiplier of zero makes the leading coefficient zero, so the constructor throws
     * InvalidInputException.
     */
    public Polynomial times( double multiplier ) throws InvalidInputException
    {
        double[] coeffs = getCoefficients();
        double[] retVals = new double[coeffs.length];

        for( int i = 0; i < coeffs.length; i++ )
        {
            retVals[i] = coeffs[i] * multiplier;
        }

        return new Polynomial( retVals );
    }

    /**
     * Zero is rejected before any division, giving a clear message instead of infinite
     * coefficients.
     */
    public Polynomial divide( double divisor ) throws InvalidInputException
    {
        if( divisor == 0.0 )
            throw new InvalidInputException( "Cannot divide Polynomial by zero." );

        double[] coeffs = getCoefficientsCopy();
        for( int i = 0; i < coeffs.length; i++ )
        {
            coeffs[i] = coeffs[i] / divisor;
        }

        return new Polynomial( coeffs );
    }

    public double[] getCoefficientsCopy()
    {
        double[] oldCoeffs = getCoefficients();
        double[] newCoeffs = new double[oldCoeffs.length];
        System.arraycopy( oldCoeffs, 0, newCoeffs, 0, newCoeffs.length );
        return newCoeffs;
    }

    /**
     * Index 0 is the leading coefficient and index getOrder() the constant term.
     */
    public double get( int index ) throws InvalidInputException
    {
        double[] coeffs = getCoefficients();
        if( index < coeffs.length )
            return coeffs[index];
        throw new InvalidInputException( "The polynomial has no coefficients of index " + index );
    }

    /**
     * Returns the cached array itself, not a copy, so a caller that modifies it changes this
     * polynomial.
     */
    public double[] getCoefficients()
    {
        if( m_coeffs != null )
            return m_coeffs;

        Complex[] z = null;
        try
        {
            z = getRoots();
        }
        catch( NotConvergedException e )
        {
            Log.report( this, 1, 4, "Could not retrieve coefficients; Error: " + e.getMessage() );
        }

        // Holds the coefficients of the partial product, with one more entry than there are roots,
        // since n roots give degree n.
        Complex[] b = new Complex[z.length + 1];

        /*
         * Expand the product of (x - z[j]) over all roots into coefficients
         */
        for( int i = 1; i < b.length; i++ )
        {
            b[i] = new Complex();
        }

        b[0] = new Complex( 1, 0 ); // Initial condition
        for( int j = 0; j < z.length; j++ )
        {
            // Multiplying the partial product by (x - z[j]) sets b[k+1] -= z[j]*b[k], and running
            // k downward reads each b[k] before it is updated. For roots 1 and 2, [1,0,0] becomes
            // [1,-1,0] and then [1,-3,2], i.e. x^2 - 3x + 2.
            for( int k = j; k >= 0; k-- )
            {
                b[k + 1] = b[k + 1].sub( z[j].mul( b[k] ) );
            }
        }

        // Only real parts are kept; for conjugate-paired roots the imaginary parts cancel apart
        // from rounding.
        setCoefficients( b );

        return m_coeffs;
    }

    private void setCoefficients( Complex[] b )
    {
        m_coeffs = new double[b.length];
        for( int i = 0; i < b.length; i++ )
        {
            m_coeffs[i] = b[i].getReal();
        }
    }

    /**
     * Counts trailing zero coefficients too, so [1,0,0] has order 2.
     */
    public int getOrder()
    {
        return getCoefficients().length - 1;
    }

    public double get( double xValue )
    {
        double result = 0;
        int order = getOrder();
        // getOrder has filled m_coeffs through getCoefficients, which is why the loop can read the
        // field directly.
        for( int i = 0; i < m_coeffs.length; i++ )
        {
            // Element i multiplies x^(order - i); for [1,-3,2] at x = 3 the terms are 9, -9 and 2.
            double xPow = Math.pow( xValue, order - i );
            result += xPow * m_coeffs[i];
        }

        return result;
    }

    /**
     * Computes a value of the polynomial at a point, and returns a Complex result
     *
     * @param xValue
     * @return
     */
    public Complex get( Complex xValue )
    {
        Complex result = new Complex();
        // As in get(double), this call makes sure m_coeffs is filled before the loop reads it.
        int order = getOrder();
        for( int i = 0; i < m_coeffs.length; i++ )
        {
            Complex xPow = xValue.pow( order - i );
            result.addInPlace( xPow.mul( m_coeffs[i] ) );
        }

        return result;
    }

    /**
     * Provides the number of trailing zeros,
     * i.e. the count of zero coefficients at the end of the coefficient array.
     * @return
     */
    public int countTrailingZeros()
    {
        // Each trailing zero is a factor x, i.e. a root at zero; [1,0,0] gives 2.
        double[] coeffs = getCoefficients();
        int numZeros = 0;

        int i = coeffs.length - 1;
        while( i >= 0 && coeffs[i] == 0 )
        {
            numZeros++;
            i--;
        }

        return numZeros;
    }

    /**
     * Returns a new Polynomial which is copy of the old, but shifted by order (i.e. degrees)
     *
     * @param order
     * @return
     */
    public Polynomial shiftRight( int order )
    {
        double[] coeffs = getCoefficients();
        // Dividing by x^order is exact only when at least order trailing coefficients are zero;
        // [1,-3,0].shiftRight(1) gives [1,-3].
        if( countTrailingZeros() < order )
            throw new IllegalArgumentException( "Cannot shift right; will lose non-zero coefficients." );
        double[] newCoeffs = new double[coeffs.length - order];
        System.arraycopy( coeffs, 0, newCoeffs, 0, coeffs.length - order );
        try
        {
            // Since order is at most the trailing-zero count, the leading coefficient survives and
            // the constructor accepts the array.
            return new Polynomial( newCoeffs );
        }
        catch( InvalidInputException e )
        {
            // Should not get here
            return null;
        }
    }

    /**
     * Multiplies by x^order by appending order zero coefficients: [1,-3].shiftLeft(2) gives
     * [1,-3,0,0].
     */
    public Polynomial shiftLeft( int order )
    {
        double[] coeffs = getCoefficients();
        double[] newCoeffs = new double[coeffs.length + order];
        System.arraycopy( coeffs, 0, newCoeffs, 0, coeffs.length );
        try
        {
            return new Polynomial( newCoeffs );
        }
        catch( InvalidInputException e )
        {
            // Should not get here
            return null;
        }
    }

    /**
     * Dropping trailing zeros removes the factor x^m, so the companion matrix is built without
     * those zero roots; [1,-3,2,0] becomes [1,-3,2].
     */
    private double[] trimTrailingCoeffs( double[] origVals )
    {
        double[] coeffs = new double[origVals.length];
        System.arraycopy( origVals, 0, coeffs, 0, coeffs.length );

        int numTrailingZeros = 0;
        int i = coeffs.length - 1;

        while( i >= 0 && Math.abs( coeffs[i] ) == 0 )
        {
            numTrailingZeros++;
            i--;
        }

        double[] trimmedCoeffs = new double[coeffs.length - numTrailingZeros];
        System.arraycopy( coeffs, 0, trimmedCoeffs, 0, trimmedCoeffs.length );
        return trimmedCoeffs;
    }

    /**
     * Divides by the leading coefficient so the polynomial is monic, which the companion matrix
     * form needs; [2,-6,4] becomes [1,-3,2].
     */
    private double[] normalizeCoeffs( double[] coeffs )
    {
        double[] retCoeffs = new double[coeffs.length];
        double divisor = coeffs[0];
        for( int i = 0; i < coeffs.length; i++ )
        {
            retCoeffs[i] = coeffs[i] / divisor;
        }
        return retCoeffs;
    }

    /**
     * Returns the cached array itself. Roots come in the order EVD reports eigenvalues, and any
     * zero roots removed by trimming are appended at the end.
     */
    public Complex[] getRoots() throws NotConvergedException
    {
        if( m_roots != null )
            return m_roots;

        EVD evd;
        Complex[] roots = null;

        double[] coeffs = prepareCoeffs( m_coeffs );

        coeffs = trimTrailingCoeffs( coeffs );
        coeffs = normalizeCoeffs( coeffs );

        // Only the leading coefficient remains: [5,0,0] yields two zero roots and a constant [5]
        // yields an empty array.
        if( coeffs.length < 2 )
        { // Either constant function or higher order with trailing zeros. Either way, all zeros
            roots = new Complex[m_coeffs.length - 1];
            for( int i = 0; i < roots.length; i++ )
            {
                roots[i] = new Complex();
            }
            m_roots = roots;
            return roots;
        }

        // The eigenvalues of the companion matrix are the roots of the trimmed monic polynomial;
        // factorizing may throw NotConvergedException.
        Matrix compMatrix = getCompanionMatrix( coeffs );
        evd = EVD.factorize( compMatrix );
        roots = getComplexArray( evd.getRealEigenvalues(), evd.getImaginaryEigenvalues() );

        // Restores the zero roots removed by trimming so there is one root per degree; [1,-3,2,0]
        // gives 1 and 2 in EVD's order, followed by 0.
        if( roots.length < m_coeffs.length - 1 )
        {
            Complex[] allRoots = new Complex[m_coeffs.length - 1];
            System.arraycopy( roots, 0, allRoots, 0, roots.length );
            int index = roots.length;
            for( int i = index; i < allRoots.length; i++ )
            {
                allRoots[i] = new Complex();
            }
            m_roots = allRoots;
            return allRoots;
        }

        m_roots = roots;
        return roots;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj instanceof Polynomial )
        {
            Polynomial p = (Polynomial) obj;

            // CHECK ANY COEFFICIENTS
            if( m_coeffs == null && p.m_coeffs != null )
                return false;
            if( m_coeffs != null && p.m_coeffs == null )
                return false;

            if( m_coeffs != null && p.m_coeffs != null )
            {
                // Arrays must have equal length, and each pair must be within 1e-14 as measured by
                // ErrorCalc.getError.
                if( m_coeffs.length != p.m_coeffs.length )
                    return false;

                for( int i = 0; i < m_coeffs.length; i++ )
                {
                    double err = ErrorCalc.getError( m_coeffs[i], p.m_coeffs[i] );
                    if( err > 0.00000000000001 )
                        return false;
                }
            }

            // CHECK THE ROOTS
            if( m_roots == null && p.m_roots != null )
                return false;
            if( m_roots != null && p.m_roots == null )
                return false;

            if( m_roots != null && p.m_roots != null )
            {
                if( m_roots.length != p.m_roots.length )
                    return false;

                // Roots are matched by position, so the same roots listed in a different order
                // compare unequal; real and imaginary parts are checked separately against the
                // same 1e-14 limit.
                for( int i = 0; i < m_roots.length; i++ )
                {
                    double err = ErrorCalc.getRealError( m_roots[i], p.m_roots[i] );
                    if( err > 0.00000000000001 )
                        return false;
                    err = ErrorCalc.getImagError( m_roots[i], p.m_roots[i] );
                    if( err > 0.00000000000001 )
                        return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Built from what equals compares exactly, which forms are present and their lengths, so
     * equal polynomials give equal hash codes.
     */
    @Override
    public int hashCode()
    {
        return 31 * ( m_coeffs == null ? -1 : m_coeffs.length ) + ( m_roots == null ? -1 : m_roots.length );
    }

    /**
     * Pairs the real and imaginary eigenvalue arrays index by index into Complex values.
     */
    private Complex[] getComplexArray( double[] reals, double[] imags )
    {
        Complex[] array = new Complex[reals.length];
        for( int i = 0; i < array.length; i++ )
        {
            array[i] = new Complex( reals[i], imags[i] );
        }
        return array;
    }

    /**
     * For monic [1, a1, ..., an], builds the n-by-n matrix with -a1 through -an across the top row
     * and ones on the subdiagonal; its characteristic polynomial is the input. For [1,-3,2] it is
     * [[3,-2],[1,0]], with eigenvalues 1 and 2.
     */
    private Matrix getCompanionMatrix( double[] coeffs )
    {
        Matrix m;
        double[][] matrix = new double[coeffs.length - 1][coeffs.length - 1];
        /*
         * Fill up the top row
         */
        int row = 0;
        int col = 0;
        for( col = 0; col < matrix[0].length; col++ )
        {
            matrix[row][col] = -coeffs[col + 1];
        }

        /*
         * Fill up the second row and onwards
         */
        for( row = 1; row < matrix.length; row++ )
        {
            // Below the top row the last column has no subdiagonal entry, so the loop stops one
            // column short and leaves those entries at Java's default zero.
            for( col = 0; col < matrix[0].length - 1; col++ )
            {
                if( col == row - 1 )
                    matrix[row][col] = 1.0;
                else
                    matrix[row][col] = 0.0;
            }
        }

        m = new DenseMatrix( matrix );

        return m;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer( "[" );
        // Lists the coefficient form, deriving it from the roots if needed, with each value
        // followed by a comma and a space, e.g. [1.0, -3.0, 2.0, ].
        double[] coeffs = getCoefficients();
        for( int i = 0; i < coeffs.length; i++ )
        {
            sb.append( coeffs[i] );
            sb.append( ", " );
        }
        sb.append( "]" );
        return sb.toString();
    }

    /**
     * Like get(double), coeffs[0] multiplies x^order; the powers are built up from the constant
     * term, the last coefficient. For [1, -3, 2] at x = 3, eval gives 9 - 9 + 2 = 2.
     */
    public double eval( double xValue )
    {
        double result = 0.0;
        double[] coeffs = getCoefficients();
        int order = getOrder();

        double term = 1;
        for( int coeffindex = 0; coeffindex < ( order + 1 ); coeffindex++ )
        {
            result += coeffs[order - coeffindex] * term;
            term *= xValue;
        }

        return result;
    }

    /**
     * Uses the same highest-order-first convention as eval(double).
     */
    public Complex eval( Complex xValue )
    {
        Complex result = new Complex();
        double[] coeffs = getCoefficients();
        int order = getOrder();

        Complex term = new Complex( 1, 0 );
        for( int coeffindex = 0; coeffindex < ( order + 1 ); coeffindex++ )
        {
            result.addInPlace( term.mul( coeffs[order - coeffindex] ) );
            // term carries xValue raised to coeffindex into the next iteration.
            term = term.mulInPlace( xValue );
        }

        return result;
    }

    /**
     * One more than getOrder; derives the coefficients from the roots when they are not yet
     * cached.
     */
    public int length()
    {
        double[] coeffs = getCoefficients();
        return coeffs.length;
    }

}
