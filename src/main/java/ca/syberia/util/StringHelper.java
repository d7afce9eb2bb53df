package ca.syberia.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats numbers as text.
 */
public class StringHelper
{
    private StringHelper()
    {
    }

    /**
     * Rounds the value to the given number of significant digits: 3.14159265 with 3 gives "3.14".
     * NaN and infinities are written as Double.toString writes them.
     */
    public static String sigFigsFormat( double value, int numSigDigits )
    {
        if( Double.isNaN( value ) || Double.isInfinite( value ) )
            return Double.toString( value );
        return toText( roundSigFigs( value, numSigDigits ) );
    }

    /**
     * As sigFigsFormat(double, int), then rounded to a multiple of precision, so never finer than
     * it: 3.14159265 with 5 and 0.01 gives "3.14".
     */
    public static String sigFigsFormat( double value, int numSigDigits, double precision )
    {
        if( Double.isNaN( value ) || Double.isInfinite( value ) )
            return Double.toString( value );
        BigDecimal step = BigDecimal.valueOf( precision );
        BigDecimal steps = roundSigFigs( value, numSigDigits ).divide( step, MathContext.DECIMAL64 );
        return toText( steps.setScale( 0, RoundingMode.HALF_UP ).multiply( step ) );
    }

    private static BigDecimal roundSigFigs( double value, int numSigDigits )
    {
        return BigDecimal.valueOf( value ).round( new MathContext( numSigDigits, RoundingMode.HALF_UP ) );
    }

    private static String toText( BigDecimal number )
    {
        return number.stripTrailingZeros().toPlainString();
    }
}
