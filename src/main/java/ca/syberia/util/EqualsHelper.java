package ca.syberia.util;

import java.util.Objects;

/**
 * Equality tests used by equals methods.
 */
public class EqualsHelper
{
    private EqualsHelper()
    {
    }

    /**
     * @return true if both are null, false if only one is, else a.equals(b)
     */
    public static boolean equalsCheckingNull( Object a, Object b )
    {
        return Objects.equals( a, b );
    }

    /**
     * @return true if both hold the same value; NaN equals NaN
     */
    public static boolean equalDoubles( double a, double b )
    {
        return a == b || ( Double.isNaN( a ) && Double.isNaN( b ) );
    }
}
