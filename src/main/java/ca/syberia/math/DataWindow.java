/*
 * Caches the weights of a window of numPoints points, computed all at once through the subclass's
 * getValue(index, numPoints) on the first lookup. Changing numPoints discards the cache, and
 * points out of range give 0.
 */
package ca.syberia.math;

public abstract class DataWindow implements DataWindowIF
{
	private int numPoints;
	private double[] cachedWindow=null;
	
	public int getNumPoints() {
		return numPoints;
	}
	
	public void setNumPoints(int numPoints) {
		if (this.numPoints!=numPoints)
		{
			this.numPoints = numPoints;
			this.cachedWindow = null;
		}
	}
	
	public double getValue(int point) 
	{
		if (point<this.numPoints && point>=0)
		{
			if (this.cachedWindow==null)
			{
				this.cachedWindow = new double[this.numPoints];
				for (int index=0;index<numPoints;index++)
				{
					this.cachedWindow[index]=this.getValue(index, numPoints);
				}
			}
			
			return this.cachedWindow[point];
		}

		return 0;
	}
}
