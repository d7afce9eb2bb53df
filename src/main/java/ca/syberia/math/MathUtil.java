package ca.syberia.math;

/**
 * A general utility class for math functions.
 *
 */
public class MathUtil
{
	public static double log10(double number)
	{
		return logBase(10, number);
	}

	public static double logBase(double base, double number)
	{
		// A number of 0 gives negative infinity, and a negative number gives NaN. Base 1 divides
		// by zero, giving an infinity or NaN.
		return Math.log(number)/Math.log(base);
	}
	
	/**
	 * Multiplies the values as they exist in sequential order through the array.
	 * @param prodArray
	 * @return
	 */
	public static double prod(double[] prodArray) 
	{
		// An empty array gives 1.
		double product = 1.0;

		for (int index=0;index<prodArray.length;index++)
		{
			product *= prodArray[index];
		}
		
		return product;
	}

	/**
	 * Multiplies the values as they exist in sequential order through the array.
	 * @param prodArray
	 * @return
	 */
	public static int prod(int[] prodArray) 
	{
		int product = 1;
		
		for (int index=0;index<prodArray.length;index++)
		{
			// int products wrap silently on overflow.
			product *= prodArray[index];
		}
		
		return product;
	}
	
	/**
	 * Sums the values as they exist in sequential order through the array.
	 * @param sumArray
	 * @return
	 */
	public static double sum(double[] sumArray) 
	{
		double totalSum = 0.0;

		for (int index=0;index<sumArray.length;index++)
		{
			totalSum += sumArray[index];
		}
		
		return totalSum;
	}

	/**
	 * Sums the values as they exist in sequential order through the array.
	 * @param sumArray
	 * @return
	 */
	public static int sum(int[] sumArray) 
	{
		int totalSum = 0;

		for (int index=0;index<sumArray.length;index++)
		{
			// An empty array gives 0; int sums wrap silently on overflow.
			totalSum += sumArray[index];
		}
		
		return totalSum;
	}

}
