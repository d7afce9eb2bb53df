package ca.syberia.math;

/**
 * Implement Welch Window
 */
public class WelchWindow extends DataWindow {
	
	/**
	 * Construct an empty WelchWindow object
	 */
	public WelchWindow(){
		// Call DataWindow class to build object
		super();

		setNumPoints(0);
	}

	/**
	 * Construct a WelchWindow object of numPoints length
	 * @param numPoints length of WelchWindow object
	 */
	public WelchWindow(int numPoints){
		// Call DataWindow class to build object
		super();

		setNumPoints(numPoints);
	}

	/* (non-Javadoc)
	 * @see ca.syberia.math.DataWindow#getValue(int, int)
	 */
	@Override
	public double getValue(int index, int numPoints) {
		// Parabola 1 - ((i - (N-1)/2) / ((N+1)/2))^2. N=5 gives 1 at index 2, 8/9 at index 1 and
		// 5/9 at index 0. Indexes outside 0..N-1 give 0.
		if(index >= numPoints || index < 0)
			return 0.;
		else {
			double temp = (index - (numPoints - 1.0)/ 2.0)/ 
							(numPoints + 1.0) * 2.0;
			temp *= temp;
			return 1. - temp;
		}
	}
}
