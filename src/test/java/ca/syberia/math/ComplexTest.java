/*
 * Unit tests for Complex: arithmetic in copying and in-place forms, powers and roots, magnitude
 * and phase, ordering, tolerant equality and text output. assertComplex checks each part within
 * 1e-12 and names the value in its message.
 */
package ca.syberia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComplexTest
{
    private static final double EPS = 1e-12;

    private static void assertComplex( double re, double im, Complex c )
    {
        assertEquals( "real of " + c, re, c.getReal(), EPS );
        assertEquals( "imag of " + c, im, c.getImag(), EPS );
    }

    @Test
    public void arithmeticLeavesOperandsAndInPlaceFormsChangeThis()
    {
        Complex a = new Complex( 1, 2 );
        Complex b = new Complex( 3, 4 );
        // (1+2i)(3+4i) = 3 + 10i - 8 = -5+10i, and (1+2i)/(3+4i) = (11+2i)/25 = 0.44+0.08i. The
        // last check shows that none of these changed a.
        assertComplex( 4, 6, a.add( b ) );
        assertComplex( -2, -2, a.sub( b ) );
        assertComplex( -5, 10, a.mul( b ) );
        assertComplex( 0.44, 0.08, a.div( b ) );
        assertComplex( 2, 4, a.mul( 2 ) );
        assertComplex( 0.5, 1, a.div( 2 ) );
        assertComplex( 1, 2, a );

        Complex c = new Complex( 1, 2 );
        // In-place forms return this, which lets calls chain: (1+2i) + (3+4i) - (1+i) = 3+5i, then
        // ×2 and /4 give 1.5+2.5i.
        assertSame( c, c.mulInPlace( b ) );
        assertComplex( -5, 10, c );
        c.divInPlace( b );
        assertComplex( 1, 2, c );
        c.addInPlace( b ).subInPlace( new Complex( 1, 1 ) );
        assertComplex( 3, 5, c );
        c.mulInPlace( 2 );
        c.divInPlace( 4.0 );
        assertComplex( 1.5, 2.5, c );
        c.changeSignInPlace();
        assertComplex( -1.5, -2.5, c );
    }

    @Test
    public void divisionByZeroDiffersBetweenCopyAndInPlace()
    {
        // Dividing by zero is expected to give (+∞, +∞) from div but NaN from divInPlace.
        assertComplex( Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, new Complex( 1, 1 ).div( new Complex() ) );
        Complex c = new Complex( 1, 1 ).divInPlace( new Complex() );
        assertTrue( c.isNan() );
    }

    @Test
    public void powersRootsInverseAndConjugate()
    {
        assertComplex( 0, 2, new Complex( 1, 1 ).pow( 2 ) );
        assertComplex( 0, 2, new Complex( 1, 1 ).pow( 2.0 ) );
        // Negative integer powers invert, so 2^-2 = 0.25; the power 0 gives 1.
        assertComplex( 0.25, 0, new Complex( 2, 0 ).pow( -2 ) );
        assertComplex( 1, 0, new Complex( 5, 3 ).pow( 0 ) );
        // The half power of -4 is the principal root 2i, matching sqrt.
        assertComplex( 0, 2, new Complex( -4, 0 ).pow( 0.5 ) );
        assertComplex( 0, 2, new Complex( -4, 0 ).sqrt() );
        assertComplex( 0, 2, new Complex( -4, 0 ).sqrtInPlace() );
        assertComplex( 0, 2, new Complex( 1, 1 ).powInPlace( 2 ) );
        assertComplex( 0.25, 0, new Complex( 2, 0 ).powInPlace( -2 ) );
        assertComplex( 0, 2, new Complex( 1, 1 ).powInPlace( 2.0 ) );
        assertComplex( 0, -0.5, new Complex( 0, 2 ).inv() );
        // 1/(1+2i) = (1-2i)/5.
        assertComplex( 0.2, -0.4, new Complex( 1, 2 ).invInPlace() );
        assertComplex( 1, -2, new Complex( 1, 2 ).conj() );
        assertComplex( 1, -2, new Complex( 1, 2 ).conjInPlace() );
        // addAngle rotates by the given radians: 1 turned by π/2 is i.
        assertComplex( 0, 1, new Complex( 1, 0 ).addAngle( Math.PI / 2 ) );
        assertComplex( 0, 1, new Complex( 1, 0 ).addAngleInPlace( Math.PI / 2 ) );
    }

    @Test
    public void magnitudePhaseDecibelsAndPolar()
    {
        assertEquals( 5, new Complex( 3, 4 ).abs(), EPS );
        assertEquals( 5, new Complex( -3, 4 ).getMagnitude(), EPS );
        // Squaring 1e300 would exceed the double range, so this checks that abs still gives
        // 1e300·√2.
        assertEquals( 1e300 * Math.sqrt( 2 ), new Complex( 1e300, 1e300 ).abs(), 1e288 );
        assertEquals( Math.PI / 2, new Complex( 0, 1 ).phase(), EPS );
        // getPhase is in degrees and phase in radians; getDbMagnitude of 6+8i is 20·log10(10) =
        // 20.
        assertEquals( 90, new Complex( 0, 1 ).getPhase(), EPS );
        assertEquals( 20, new Complex( 6, 8 ).getDbMagnitude(), EPS );
        assertComplex( 0, 2, Complex.getRectangularFromPolar( 2, Math.PI / 2 ) );
        Complex c = new Complex();
        // The angle comes first and the length second: angle π with length 3 gives -3.
        c.setAngleLength( Math.PI, 3 );
        assertComplex( -3, 0, c );
    }

    @Test
    public void compareToOrdersByMagnitudeThenRealThenImaginary()
    {
        assertEquals( -1, new Complex( 1, 0 ).compareTo( new Complex( 0, 2 ) ) );
        assertEquals( 1, new Complex( 0, 2 ).compareTo( new Complex( 1, 0 ) ) );
        // Equal magnitudes fall back to the real part (0 < 1), then to the imaginary part (-1 <
        // 1).
        assertEquals( -1, new Complex( 0, 1 ).compareTo( new Complex( 1, 0 ) ) );
        assertEquals( -1, new Complex( 0, -1 ).compareTo( new Complex( 0, 1 ) ) );
        assertEquals( 0, new Complex( 2, 3 ).compareTo( new Complex( 2, 3 ) ) );
    }

    @Test
    public void equalityWithinDeltaIsInclusiveAndMatchesInfinities()
    {
        // Both parts differ by exactly 0.5, which a bound of 0.5 accepts; a second bound of 0.4
        // makes the check fail.
        assertTrue( new Complex( 1, 1 ).equalsWithinDelta( new Complex( 1.5, 0.5 ), 0.5 ) );
        assertFalse( new Complex( 1, 1 ).equalsWithinDelta( new Complex( 1.5, 0.5 ), 0.5, 0.4 ) );
        Complex inf = new Complex( Double.POSITIVE_INFINITY, 0 );
        assertTrue( inf.equalsWithinDelta( new Complex( inf ), 0 ) );
        assertTrue( inf.isInfinite() );
        // equals treats NaN parts as unequal to each other.
        assertFalse( new Complex( Double.NaN, 0 ).equals( new Complex( Double.NaN, 0 ) ) );
        assertFalse( new Complex().equals( null ) );
    }

    @Test
    public void numberAsStringPlainAndWithSignificantFigures()
    {
        assertEquals( "1.5, -2.0", new Complex( 1.5, -2 ).getNumberAsString() );
        assertEquals( "3.14, -2.72", new Complex( 3.14159265, -2.71828 ).getNumberAsString( 3 ) );
        // Two significant digits give 1234.5 → 1200 and 0.00123456 → 0.0012, written without an
        // exponent.
        assertEquals( "1200, 0.0012", new Complex( 1234.5, 0.00123456 ).getNumberAsString( 2 ) );
        // the precision rounds both parts
        assertEquals( "3.14, 2.72", new Complex( 3.14159265, 2.71828 ).getNumberAsString( 5, 0.01 ) );
        // Infinity keeps its Double.toString form, while zero is written as 0 with no decimals.
        assertEquals( "Infinity, 0", new Complex( Double.POSITIVE_INFINITY, 0 ).getNumberAsString( 3 ) );
    }
}
