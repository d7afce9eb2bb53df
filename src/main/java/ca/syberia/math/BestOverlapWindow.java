package ca.syberia.math;

/*****************************************************************************
 *  Calculates the Harris "best-overlap" window.
 */
public class BestOverlapWindow extends DataWindow
{



public BestOverlapWindow( int numPoints )
{
    // Sets the number of points in the window curve.
    setNumPoints( numPoints );
}


/**
 * Returns the value at the given index of the window curve.
 * <P>
 * @param index Index of point to get
 * @param numPoints Number of points in curve
 */
@Override
public double getValue( int index, int numPoints )
{
    // Points outside 0..numPoints-1 are zero.
    if ( index >= numPoints || index < 0 )
        return 0.0;

    double frac = index;
    frac = frac / numPoints;

    // Dividing by numPoints rather than numPoints-1 makes the curve periodic. For example,
    // numPoints 4 gives 0, 0.5, 1, 0.5.
    return ( 1.0 - Math.cos( 2 * Math.PI * frac ) ) / 2.0;
}


}
