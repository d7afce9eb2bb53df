/*
 * Checks a set of static numeric helpers and one accumulator against hand-worked values. The
 * helpers cover logarithms, products and sums, greatest prime factors, Taylor-series trig compared
 * with java.lang.Math, relative and RMS errors, and finite-difference derivatives of functions
 * passed in as lambdas. The accumulator is SampleStatistics, which keeps running sample
 * statistics. Only the statistics test touches shared state: it replaces System.out for one call
 * and puts it back in a finally block.
 */
package ca.syberia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * MathUtil, PrimeNumbers, TaylorTrig, ErrorCalc, Derivative and SampleStatistics.
 */
public class NumericsTest
{
    /**
     * Tolerance for results that are exact up to rounding; checks with truncation error pass their
     * own wider bounds.
     */
    private static final double EPS = 1e-12;

    @Test
    public void logsProductsAndSums()
    {
        assertEquals( 3, MathUtil.log10( 1000 ), EPS );
        assertEquals( 3, MathUtil.logBase( 2, 8 ), EPS );
        // log10 of zero is expected to give negative infinity rather than throw.
        assertEquals( Double.NEGATIVE_INFINITY, MathUtil.log10( 0 ), 0 );
        assertEquals( 24, MathUtil.prod( new double[] { 2, 3, 4 } ), 0 );
        // An empty product is 1, the multiplicative identity.
        assertEquals( 1, MathUtil.prod( new double[0] ), 0 );
        // The int overloads return integers, so they are compared exactly with no delta.
        assertEquals( 24, MathUtil.prod( new int[] { 2, 3, 4 } ) );
        assertEquals( 9.5, MathUtil.sum( new double[] { 2, 3.5, 4 } ), 0 );
        assertEquals( 9, MathUtil.sum( new int[] { 2, 3, 4 } ) );
    }

    @Test
    public void greatestPrimeFactor()
    {
        // 13195 = 5 * 7 * 13 * 29, so the answer is the largest of four distinct factors.
        assertEquals( 29, PrimeNumbers.greatestPrimeFactor( 13195 ) );
        // 8 = 2^3: the repeated factor has to be divided out fully, leaving 2.
        assertEquals( 2, PrimeNumbers.greatestPrimeFactor( 8 ) );
        // A prime is its own greatest prime factor.
        assertEquals( 13, PrimeNumbers.greatestPrimeFactor( 13 ) );
        // 98 = 2 * 7 * 7, where the largest factor appears twice.
        assertEquals( 7, PrimeNumbers.greatestPrimeFactor( 98 ) );
    }

    @Test
    public void taylorTrigInEveryQuadrantAndPastOneTurn()
    {
        // Arguments run from -7 to 20 in steps of 0.37, covering negative angles and more than
        // three full turns. Each is cast to float for the series, so the 1e-5 bound allows for
        // float rounding.
        for( double x = -7; x <= 20; x += 0.37 )
        {
            assertEquals( "sin " + x, Math.sin( x ), TaylorTrig.taylorSine( (float) x ), 1e-5 );
            assertEquals( "cos " + x, Math.cos( x ), TaylorTrig.taylorCosine( (float) x ), 1e-5 );
        }
        assertEquals( 1, TaylorTrig.taylorTangent( (float) ( Math.PI / 4 ) ), 1e-5 );
        // tan(2 pi / 3) is -sqrt 3; this check allows a wider 1e-4 bound than the one at pi / 4.
        assertEquals( -Math.sqrt( 3 ), TaylorTrig.taylorTangent( (float) ( 2 * Math.PI / 3 ) ), 1e-4 );
    }

    @Test
    public void relativeAndRmsErrors()
    {
        // |2.2 - 2| / 2 = 0.1, so the first argument is the reference the difference is divided
        // by.
        assertEquals( 0.1, ErrorCalc.getError( 2, 2.2 ), EPS );
        // With a zero reference, a difference of 1e-17 is expected to read exactly 0, while a
        // difference of 1 gives infinity.
        assertEquals( 0, ErrorCalc.getError( 0, 1e-17 ), 0 );
        assertEquals( Double.POSITIVE_INFINITY, ErrorCalc.getError( 0, 1 ), 0 );
        // The real difference |3 - 4| = 1 is divided by the reference's magnitude |3 + 4i| = 5,
        // giving 0.2.
        assertEquals( 0.2, ErrorCalc.getRealError( new Complex( 3, 4 ), new Complex( 4, 4 ) ), EPS );
        // With a zero reference the imaginary error is expected to be the plain difference |0 -
        // (-0.5)| = 0.5.
        assertEquals( 0.5, ErrorCalc.getImagError( new Complex( 0, 0 ), new Complex( 9, -0.5 ) ), EPS );
        // relative errors 0.1 and 0.3, and an equal pair that counts as zero
        assertEquals( Math.sqrt( ( 0.01 + 0.09 ) / 3 ),
                      ErrorCalc.getError( new double[] { 1.1, 2.6, 5 }, new double[] { 1, 2, 5 } ), EPS );
    }

    @Test
    public void stencilDerivativesOfCallerFunctions()
    {
        // TargetFunction accepts lambdas and method references such as Math::sin, so any
        // expression can be differentiated.
        Derivative.TargetFunction cube = x -> x * x * x;
        // central difference has an h^2 error: (27 - 1) / 2 = 13 where the derivative is 12
        assertEquals( 13, Derivative.threePointStencilDiscrete( 2, cube ), EPS );
        // With h = 1e-4 the h^2 error for a cube is about 1e-8, well inside the 1e-6 bound.
        assertEquals( 12, Derivative.threePointStencil( 2, cube, 1e-4 ), 1e-6 );
        // A five-point central stencil cancels error terms below h^4, so it is exact for a cubic
        // at any step, including 0.5 on the next line.
        assertEquals( 12, Derivative.fivePointStencilDiscrete( 2, cube ), EPS );
        assertEquals( 12, Derivative.fivePointStencil( 2, cube, 0.5 ), EPS );
        Derivative.TargetFunction eighth = x -> Math.pow( x, 8 );
        // A nine-point central stencil is exact through degree 8, so x^8 at 2 gives 8 * 2^7 = 1024
        // up to rounding.
        assertEquals( 8 * Math.pow( 2, 7 ), Derivative.ninePointStencilDiscrete( 2, eighth ), 1e-8 );
        // The derivative of sin at 1 is cos 1; even with h = 0.1 the nine-point error stays under
        // 1e-10.
        assertEquals( Math.cos( 1 ), Derivative.ninePointStencil( 1, Math::sin, 0.1 ), 1e-10 );
    }

    @Test
    public void runningStatisticsMergeAndReport()
    {
        // a holds {1, 3} and b holds {-2, 6}; merging b into a and then merging an empty
        // accumulator should leave exactly four samples.
        SampleStatistics a = new SampleStatistics();
        a.addSamples( new double[] { 1, 3 } );
        SampleStatistics b = new SampleStatistics();
        b.addSample( -2 );
        b.addSample( 6 );
        a.addSample( b );
        a.addSample( new SampleStatistics() );
        // Count 4, sum 1 + 3 - 2 + 6 = 8, squares 1 + 9 + 4 + 36 = 50, and average 2. RMS is
        // expected to be sqrt(50 / 4 - 2^2), the spread about the mean, not the root of the raw
        // mean square.
        assertEquals( 4, a.getSampleCount() );
        assertEquals( 8, a.getSampleSum(), 0 );
        assertEquals( 50, a.getSquareSum(), 0 );
        assertEquals( -2, a.getMin(), 0 );
        assertEquals( 6, a.getMax(), 0 );
        assertEquals( 2, a.getAverage(), 0 );
        assertEquals( Math.sqrt( 50 / 4.0 - 4 ), a.getRMS(), EPS );

        SampleStatistics copy = new SampleStatistics();
        copy.copy( a );
        // A copied accumulator must give an identical HTML report.
        assertEquals( a.asHtml(), copy.asHtml() );
        assertTrue( a.asHtml().contains( "<tr><td>Count</td><td align=right>4</td></tr>" ) );

        // show prints to System.out, so output goes to a buffer and the original stream comes back
        // in finally, even if show throws.
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut( new PrintStream( shown, true ) );
        try
        {
            a.show( "set" );
        }
        finally
        {
            System.setOut( out );
        }
        assertTrue( shown.toString().startsWith( "SampleStatistics set" ) );
        assertTrue( shown.toString().contains( "Min    -2.0" ) );

        // After reset, average and RMS read 0 rather than dividing by a zero count, and min
        // returns to positive infinity.
        a.reset();
        assertEquals( 0, a.getAverage(), 0 );
        assertEquals( 0, a.getRMS(), 0 );
        assertEquals( Double.POSITIVE_INFINITY, a.getMin(), 0 );
    }
}
