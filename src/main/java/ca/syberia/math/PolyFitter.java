package ca.syberia.math;

import ca.syberia.util.InvalidInputException;

/**
 * A class allowing a least squares polynomial fit of user-defined
 * order to the set of input data.
 */
public class PolyFitter
{
 /**
  * Default constructor.
  * @param _xData
  * @param _yData
  * @param _order
  */
 public PolyFitter(double[] _xData, double[] _yData, int _order)
 {
   // The arrays are stored without copying, so later changes by the caller affect fit().
   xData = _xData;
   yData = _yData;
   order = _order;
 }
 
 /**
  * Set the x data to the new data.
  * @param _xData new x data
  */
 public void setXData(double[] _xData)
 {
   xData = _xData;
 }
 
 /** Return the x data */
 public double[] getXData()
 { return xData; }
 
 /**
  * Set the y data to the new data.
  * @param newYData new y data
  */
 public void setYData(double[] newYData)
 {
   yData = newYData;
 }
 
 /** Return the y data */
 public double[] getYData()
 { return yData; }
 
 /**
  * Perform a least squares fit to the data of a polynomial of degree
  * order as defined in the constructor.
  *
  * @throws FitException If we fail to perform a least squares fit.
  * @return The fit polynomial.
  */
 public Polynomial fit() throws FitException
 {
   // Find the matrix order
   int polyLength = order+1;
   // The order we got might be too high given the size of the input data
   if(polyLength > xData.length)
   {
     // TODO: un-hardcode this call and give the user the option to
     //       increase number of points as opposed to just lowering the
     //       the polynomial order of the fit.
     polyLength = xData.length;
   }
   
   // Uses the normal equations: coefficients = (V^T V)^-1 V^T y.
   NmxMatrix vandermonde = new VandermondeMatrix(xData, polyLength);
   
   // Clones are needed because transpose() and mul() change the matrix in place. vandermonde is
   // used again after the transpose, and transpose is used again after the mul.
   NmxMatrix transpose = (NmxMatrix)vandermonde.clone();
   transpose = transpose.transpose();
   NmxMatrix leastSquaresMatrix = (NmxMatrix)transpose.clone();
   leastSquaresMatrix.mul(vandermonde);
   
   // Checked before inverting because getInverse() makes no singularity check.
   if(leastSquaresMatrix.isSingular())
     throw new FitException("Least squares fit matrix is singular");
   
   leastSquaresMatrix = leastSquaresMatrix.getInverse();
   leastSquaresMatrix.mul(transpose);
   
   // yData is wrapped as one row and then transposed into a single column for the multiplication.
   double[][] yMatrixData = { yData };
   NmxMatrix yMatrix = new NmxMatrix(yMatrixData);
   yMatrix = yMatrix.transpose();
   // Throws IllegalArgumentException when yData and xData differ in length.
   leastSquaresMatrix.mul(yMatrix);
   
   // Column 0 holds the polyLength fitted coefficients, constant term first as the Vandermonde
   // columns run; Polynomial takes them highest order first.
   double[] coeffs = leastSquaresMatrix.getCol(0);
   for(int i = 0; i < polyLength / 2; i++)
   {
     double temp = coeffs[i];
     coeffs[i] = coeffs[polyLength - 1 - i];
     coeffs[polyLength - 1 - i] = temp;
   }
   try
   {
      polynomial = new Polynomial(coeffs);
   }
   catch(InvalidInputException e)
   {
      throw new FitException("Failed to create new Polynomial; Error: " +
                             e.getMessage());
   }
   
   return polynomial;
 }
 
 // x data for the fit
 private double xData[];
 // y data for the fit
 private double yData[];
 // order of the polynomial, e.g. n of n(th) order poly
 private final int order;
 // the polynomial that was finally fit
 private Polynomial polynomial = null;
}
