package ca.syberia.math;

/**
 * An interface for a DataWindow object.  A data window object generates 
 * the window weight for a given point of a window of a given length.
 */
public interface DataWindowIF
{

	/**
	 * point runs from 0 to numPoints-1; DataWindow caches these weights.
	 */
	public double getValue(int point, int numPoints);
}
