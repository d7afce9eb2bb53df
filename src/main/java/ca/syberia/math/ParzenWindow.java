package ca.syberia.math;

/**
 * Parzen window, computed as 1 - |2(n - (N - 1)/2) / (N + 1)|
 * for 0 <= n < N and 0 otherwise.
 */
public class ParzenWindow extends DataWindow
{
  
  /**
   * Constructor that doesn't pre-allocate storage.
   */
  public ParzenWindow()
  {
    setNumPoints(0);
  }
  
  /**
   * Constructor that preallocates storage.
   */
  public ParzenWindow(int numPoints)
  {
    setNumPoints(numPoints);
  }
  
  /**
   * Get a specific value of the Parzen window.
   *
   * @param index The index of the parzen window to get.
   * @param numPoints The total number of points in the window.
   */
  @Override
  public double getValue(int index, int numPoints)
  {
    if((index >= numPoints) || (index < 0))
      return 0.0;

    // For numPoints 3: index 0 gives 1 - |(0 - 1) / 4 * 2| = 0.5, index 1 gives 1.0 and index 2
    // gives 0.5.
    double temp = (index - (numPoints - 1.0) / 2.0) / (numPoints + 1.0) * 2.0;
    return(1.0 - Math.abs(temp));
  }

}
