package ca.syberia.math;

/**
 * Class to represent a step-function data window, which keeps all points
 *  the same way they were
 * 
 */
public class StepWindow extends DataWindow
{
    
    /**
     * Default constructor,sets number of points to 0
     */
    public StepWindow()
    {
	super();
	setNumPoints(0);
    }
    
    
    /**
     * Constructor for a specific number of points
     */
    public StepWindow(int numPoints)
    {
	super();
	setNumPoints(numPoints);
    }
    
    
    /**
     * Get the value of the window at a specified point
     * 
     * @param index		Number of the point to calculate
     * @param numPoints		Total number of points in the step window
     * 
     * @return			Value of the data at the specified point
     */
    @Override
    public double getValue(int index, int numPoints)
    {
	// Points outside 0 to numPoints-1 get weight 0. All others get 1, so windowed data is left
	// unchanged.
	if(index >= numPoints || index < 0) return 0.0;
	else return 1.0;
    }
}
