package ca.syberia.math;

/**
 * Finite-difference stencil approximations of the first derivative.
 *
 */
public class Derivative
{
	private Derivative() {}
	
	/**
	 * Computes a 3-point stencil derivative estimate of the given function
	 * at the given integer x value, with a step of 1.
	 * @param xIndex The x value at which a derivative estimate is to be computed
	 * @param fValues The function to use
	 * @return
	 */
	public static double threePointStencilDiscrete(int xIndex, TargetFunction fValues)
	{
		return threePointStencil(xIndex,fValues,1.0);
	}

	/**
	 * Computes a 3-point (central difference) stencil derivative estimate of the given
	 * TargetFunction at the given x value.
	 * @param xIndex the value at which to compute the derivative
	 * @param f the target function of the derivative estimate.
	 * @param h the size of the finite difference.  For f(x+h) and f(x-h), h is the step
	 * @return
	 */
	public static double threePointStencil(double xIndex, TargetFunction f, double h)
	{
		double num0 = f.getValue(xIndex+h);
		double num1 = f.getValue(xIndex-h);
		// Central difference (f(x+h)-f(x-h))/2h, with error of order h squared. Example: f(x)=x*x
		// at x=3, h=1 gives (16-4)/2 = 6, which is exact.
		double derivativeAproximation = (num0-num1);
		// h must be non-zero; an h of 0 gives 0/0, which is NaN.
		return derivativeAproximation/(2*h);
	}

	/**
	 * Computes a 5-point stencil derivative estimate of the given function
	 * at the given integer x value, with a step of 1.
	 * @param xIndex The x value at which a derivative estimate is to be computed
	 * @param fValues The function to use
	 * @return
	 */
	public static double fivePointStencilDiscrete(int xIndex, TargetFunction fValues)
	{
		return fivePointStencil(xIndex,fValues,1.0);
	}

	/**
	 * Computes a 5-point stencil derivative estimate of the given
	 * TargetFunction at the given x value.
	 * @param xIndex the value at which to compute the derivative
	 * @param f the target function of the derivative estimate.
	 * @param h the size of the finite difference.  The function is sampled at x-2h, x-h, x+h and x+2h
	 * @return
	 */
	public static double fivePointStencil(double xIndex, TargetFunction f, double h)
	{
		double num0 = f.getValue(xIndex-2*h);
		double num1 = f.getValue(xIndex-h);
		double num2 = f.getValue(xIndex+h);
		double num3 = f.getValue(xIndex+2*h);
		// Weights 1,-8,8,-1 over 12h, with error of order h^4. Example: f(x)=x*x*x at x=1, h=1
		// gives (-1-0+64-27)/12 = 3, which is exact.
		double derivativeAproximation = (num0-8*num1+8*num2-num3);

		return derivativeAproximation/(12*h);
	}

	/**
	 * Computes a 9-point stencil derivative estimate of the given function
	 * at the given integer x value, with a step of 1.
	 * @param xIndex The x value at which a derivative estimate is to be computed
	 * @param fValues The function to use
	 * @return
	 */
	public static double ninePointStencilDiscrete(int xIndex, TargetFunction fValues)
	{
		return ninePointStencil(xIndex,fValues,1.0);
	}

	/**
	 * Computes a 9-point stencil derivative estimate of the given
	 * TargetFunction at the given x value.
	 * @param xIndex the value at which to compute the derivative
	 * @param f the target function of the derivative estimate.
	 * @param h the size of the finite difference.  The function is sampled at x-4h through x+4h
	 * @return
	 */
	public static double ninePointStencil(double xIndex, TargetFunction f, double h)
	{
		double num0 = f.getValue(xIndex-4*h);
		double num1 = f.getValue(xIndex-3*h);
		double num2 = f.getValue(xIndex-2*h);
		double num3 = f.getValue(xIndex-h);
		double num4 = f.getValue(xIndex+h);
		double num5 = f.getValue(xIndex+2*h);
		double num6 = f.getValue(xIndex+3*h);
		double num7 = f.getValue(xIndex+4*h);
		// The weights times their offsets -4..4 sum to 840, which matches the 840h denominator, so
		// a straight line is differentiated exactly. Error is of order h^8.
		double derivativeAproximation = (3*num0-32*num1+168*num2-672*num3+672*num4-168*num5+32*num6-3*num7);

		return derivativeAproximation/(840*h);
	}

	
	/**
	 * Used to define the requirements that a class must have in order to be used
	 * in the Derivative class.
	 *
	 */
	public interface TargetFunction
	{
		/**
		 * Returns the value of the modelled function at the given 
		 * value.  The value is used in the estimates.
		 * @param val
		 * @return
		 */
		public double getValue(double val);
	}
	
	
}
