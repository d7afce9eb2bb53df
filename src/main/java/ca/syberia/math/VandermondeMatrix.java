/*
 * Builds a matrix with one row per x value, whose columns hold successive powers 1, x, x² and so
 * on, for rowLength columns.
 */
package ca.syberia.math;

/**
 * Class to build a Vandermonde matrix.
 * 
 */
public class VandermondeMatrix extends NmxMatrix
{

  public VandermondeMatrix(double[] xData, int rowLength)
  {
    super(xData.length, rowLength);

    for(int row = 0; row < xData.length; row++)
    {
      double seed = 1.0;
      for (int col = 0; col < rowLength; col++)
      {
        set(row, col, seed);
        seed *= xData[row];
      }
    }
  }
}
