package ca.syberia.math;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for double and Complex arrays. Most of them change the array passed in rather
 * than returning a new one.
 */
public class ArrayHelper
{


/*****************************************************************************
 *  Convert a set of values to dB using the zero DB value specified
 */
public static void toDecibels( double[] data, double zeroDBValue )
{
    // Dividing the natural log by ln 10 gives log10, so this is 10*log10(ratio), a power ratio.
    // For example, 100 with zeroDBValue 1 gives 20 dB. Ratios of zero give -Infinity and negative
    // ratios give NaN.
    final double LN_10 = 2.30258509299404568401799145468;
    for ( int i = 0; i < data.length; i++ )
      data[ i ] = 10 * Math.log( data[ i ] / zeroDBValue ) / LN_10;
}




/*****************************************************************************
 *  Returns the maximum value in the array
 */
public static double getMax( double[] data )
{
    // error case
    if ( data.length <= 0 )
      return 0.0;

    // still there?
    double max = data[ 0 ];
    // A NaN in data[0] stays the result, because no comparison against it is true. A NaN anywhere
    // else is skipped.
    for ( int i = 1; i < data.length; i++ )
      if ( data[ i ] > max )
        max  = data[ i ];
    return max;
}



/*****************************************************************************
 *  Adds the points in one array to the points in another, in place.
 */
public static void add( double[] sum, double[] values )
    throws IllegalArgumentException
{
    // Lengths must match exactly. Only sum is changed; values is left as it was.
    if ( sum.length != values.length )
      throw new IllegalArgumentException( "add: arrays of different size" );
    for ( int i = 0; i < sum.length; i++ )
       sum[ i ] += values[ i ];
}




/*****************************************************************************
 *  Multiplies the points in one array by the points in another, in place.
 */
public static void mul( double[] product, double[] values )
    throws IllegalArgumentException
{
    // Lengths must match exactly. Only product is changed; values is left as it was.
    if ( product.length != values.length )
      throw new IllegalArgumentException( "mul: arrays of different size" );
    for ( int i = 0; i < product.length; i++ )
       product[ i ] *= values[ i ];
}




/*****************************************************************************
 *  Invert array of values
 */
public static void invert( double[] in )
{
    // A zero element becomes Infinity (or -Infinity for -0.0), not an exception.
    for (int i = 0; i < in.length; i++)
      in[ i ] = 1.0 / in[ i ];
}


/*****************************************************************************
 *  Invert array of Complex values
 */
public static void invert( Complex[] in )
{
    // Each Complex object is changed itself, so every other reference to the same objects sees the
    // inverted value.
    for (int i = 0; i < in.length; i++)
      in[ i ].invInPlace();
}

/*****************************************************************************
 *  Multiply all points in an array by a value.
 */
public static void mul( double[] data, double value )
{
    for ( int i = 0; i < data.length; i++ )
      data[ i ] *= value;
}




/*****************************************************************************
 *  Adds a value to all points in an array.
 */
public static void add( double[] data, double value )
{
    for ( int i = 0; i < data.length; i++ )
      data[ i ] += value;
}




/*****************************************************************************
 *  Cuts out the specified subset of data from an array
 */
public static double[] crop( double[] data, int startIndex, int length )
    throws IllegalArgumentException
{
    // startIndex must lie inside the array, so an empty array always throws, even for length 0.
    // With length 10, start 8 and length 2 passes, but length 3 throws.
    if ( startIndex < 0 || startIndex >=data.length
      || length < 0 || startIndex+length > data.length )
    {
        throw new IllegalArgumentException( "crop: invalid arguments" );
    }
    double[] newResults = new double[length];
    System.arraycopy( data, startIndex, newResults, 0, length );
    return newResults;
}



/*****************************************************************************
 *  Create a new array with a copy of the data
 */
public static double[] clone( double[] data )
{
    // The copy shares nothing with data, so later changes to either do not affect the other.
    double[] newResults = new double[ data.length ];
    System.arraycopy( data, 0, newResults, 0, data.length );
    return newResults;
}



/*****************************************************************************
 *  Create a new array with a copy of the data
 */
public static Complex[] clone( Complex[] in )
{
    // Each element is copied as well, so changing a returned Complex never changes the input.
    Complex[] newResults = new Complex[ in.length ];
    for(int i = 0; i < in.length; i++)
      newResults[ i ] = new Complex( in[ i ] );

    return newResults;
}


/*****************************************************************************
 *  Clip the data values between the specifed limits in place.
 */
public static void clip( double[]  data, double minimum, double maximum )
{
    // The maximum test runs second, so if minimum > maximum every value ends at maximum. NaN
    // values pass through unchanged.
    for( int i = 0; i < data.length; i++ )
    {
        if ( data[ i ] < minimum )
          data[ i ] = minimum;
        if ( data[ i ] > maximum )
          data[ i ] = maximum;
    }
}


/*****************************************************************************
 *  Finds the first occurrence this string in the specifed array.  Returns
 *  the index of the string if it's found or -1 if it's not.
 */
public static int findString( String[] array, String data )
{
    // Elements must be non-null, because equals is called on them. A null data never matches.
    for ( int i = 0; i < array.length; i++ )
      if ( array[ i ].equals( data ) )
        return i;
    return -1;
}



/*****************************************************************************
 *  Finds the first occurrence this string (ignoring case) in the specifed
 *  array.  Returns the index of the string if it's found or -1 if it's not.
 */
public static int findStringIgnoreCase( String[] array, String data )
{
    // Elements must be non-null, because equalsIgnoreCase is called on them.
    for ( int i = 0; i < array.length; i++ )
      if ( array[ i ].equalsIgnoreCase( data ) )
        return i;
    return -1;
}


/*****************************************************************************
 *  Converts an array of double to a List.
 */
public static List<Double> toList(double[] data)
{
    // Element i of the list matches data[i].
    List<Double> list = new ArrayList<Double>( data.length );
    for (int i = 0; i < data.length; i++)
      list.add(i, new Double(data[i]) );
    return list;
}




/*****************************************************************************
 *  Converts a primitive array object (like int[] or double[]) to an array
 *  of objects (Integer, Double).  Throws an exception if the incoming
 *  object is not an array.
 */
public static Object[] toObjectArray( Object array )
    throws IllegalArgumentException
{
    // Array.getLength throws IllegalArgumentException for a non-array. Array.get boxes primitive
    // elements, so int[] gives Integer objects.
    Object[] result = new Object[Array.getLength(array)];
    for (int i = 0; i < result.length; i++)
      result[ i ] = Array.get(array, i);

    return result;
}




/*****************************************************************************
 *  Creates an array of logarithmically spaced points between the
 *  min and max exponents (e.g. min=1, max=5, pts=5 gives 10^1, 10^2,
 *  etc.
 */
public static double[] logSpace( double minExp, double maxExp )
{
    // Uses a default of 50 points.
    return logSpace( minExp, maxExp, 50 );
}



/*****************************************************************************
 *  Creates an array of logarithmically spaced points between the
 *  min and max exponents (e.g. min=1, max=5, pts=5 gives 10^1, 10^2, etc.
 */
public static double[] logSpace( double minExp, double maxExp, int numPoints )
{
    // An upper bound of exactly Math.PI is taken as the value pi rather than as an exponent, so
    // the last point becomes pi instead of 10^pi.
    if ( maxExp == Math.PI )
      maxExp = Math.log10( Math.PI );

    // The exponent starts at the smaller of the two and rises by this step, so either order
    // gives the same points. For example, min=1, max=3, pts=3 gives a step of 1: 10, 100, 1000.
    // With numPoints 1 the step is not finite, but only the smaller power is produced.
    final double constant = Math.abs( maxExp - minExp ) / ( numPoints - 1 );

    double logFn = Math.min( minExp, maxExp );
    double[] retVals = new double[ numPoints ];
    for ( int i = 0; i < retVals.length; i++ )
    {
        retVals[ i ] = Math.pow( 10, logFn );
        logFn += constant;
    }
    Arrays.sort( retVals );
    return retVals;
}


/**
 * Magnitudes use Complex.abs, which scales to avoid overflow.
 */
public static double[] abs(Complex[] in)
{
    double[] out = new double[in.length];
    for (int i = 0; i < in.length; i++)
        out[i] = in[i].abs();
    return out;
}

/**
 * Angles are in radians, in the range -pi to pi.
 */
public static double[] phase(Complex[] in)
{
    double[] out = new double[in.length];
    for (int i = 0; i < in.length; i++)
        out[i] = in[i].phase();
    return out;
}

public static boolean anyZeros(Complex[] vals)
{
    // The comparison is exact against 0+0i. -0.0 parts count as zero because equals uses ==.
    Complex c = new Complex();
    for(int i = 0; i < vals.length; i++)
    {
        if (vals[i].equals(c))
            return true;
    }
    return false;
}

public static boolean anyZeros(double[] vals)
{
    // Only exact zeros count; tiny nonzero values do not.
    for (int i = 0; i < vals.length; i++)
        if (vals[i] == 0.0) return true;
    return false;
}


/**
 * True if either part is infinite.
 */
public static boolean anyInf(Complex[] vals)
{
    for(int i = 0; i < vals.length; i++)
    {
        if (vals[i].isInfinite())
            return true;
    }
    return false;
}

/**
 * True if either part is NaN.
 */
public static boolean anyNan(Complex[] vals)
{
    for(int i = 0; i < vals.length; i++)
    {
        if (vals[i].isNan())
            return true;
    }
    return false;
}

}
