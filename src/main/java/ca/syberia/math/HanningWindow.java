/*
 * Gives weights (1-cos(2π(index+1)/(numPoints+1)))/2; for example, numPoints 3 gives 0.5, 1, 0.5.
 * Indexes out of range give 0.
 */
package ca.syberia.math;

public class HanningWindow extends DataWindow
{
	public HanningWindow()
	{
		this.setNumPoints(0);
	}
	
	public HanningWindow(int numPoints)
	{
		this.setNumPoints(numPoints);
	}

	@Override
	public double getValue(int index, int numPoints)
	{
		if (index<numPoints && index>=0)
		{
			return (1-Math.cos((2.0*Math.PI*(index+1)/(numPoints+1))))/2.0;
		}

		return 0;
	}

}
