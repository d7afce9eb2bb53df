package ca.syberia.math;

/**
 *Class to calculate the trig functions based on the Taylor series expansion
 *
 */
public class TaylorTrig
{
	private static final float PI = (float)Math.PI;
	private static final float TWO_PI = 2.0f * PI;
	/**
	 * This is 1/(2*PI), used to count whole turns without a division.
	 */
	private static final float INV_TWO_PI = 0.15915494f;
	private static final float HALF_PI = 0.5f * PI;
	private static final float QUARTER_PI = 0.25f * PI;

	/**
	 *Calculate the sine value of an angle using a Taylor series expansion
	 *@param x the angle in radians
	 *@return the sine value of angle x
	 */
	public static float taylorSineSeries(float x)
	{
		float x2 = x*x;
		float value = 0.0f;
		// Horner form of x - x^3/3! + ... + x^9/9!. Each divisor is the product of two consecutive
		// integers, for example 72 = 8*9.
		value = (value+1.0f) * x2/72.0f;
		value = (value-1.0f) * x2/42.0f;
		value = (value+1.0f) * x2/20.0f;
		value = (value-1.0f) * x2/6.0f;
		value = (value+1.0f) * x/1.0f;
		return value;
	}
        
        public static float taylorCosineSeries(float x)
        {
                float x2 = x*x;
                float value = 0.0f;
                // Horner form of 1 - x^2/2! + ... - x^10/10!. For example, 90 = 9*10.
                value = (value-1.0f) * x2/90.0f;
                value = (value+1.0f) * x2/56.0f;
                value = (value-1.0f) * x2/30.0f;
                value = (value+1.0f) * x2/12.0f;
                value = (value-1.0f) * x2/2.0f;
                value = value + 1.0f;
                return value;
        }

	/**
	 *Calculate the cosine value of an angle using the Taylor series
	 *@param x the angle in radians
	 *@return the cosine of the input angle
	 */
	public static float taylorCosine(float x)
	{
		boolean negValue = false;
		float value = 0.0f;

		// The long cast truncates toward zero, so the remainder keeps the sign of x. The next line
		// folds it using the evenness of cosine.
		x -= ((long)(x*INV_TWO_PI))*TWO_PI;
		if(x < 0.0f) x = -x;	//x is always positive
		if(x>PI) x = TWO_PI-x;	// 0 <= x <= PI
		if(x>HALF_PI)		// 0 <= x <= HALF_PI
		{
			x = PI-x;
			negValue = true;// for second quadrant
		}
		// Above PI/4, sin(PI/2-x) keeps the series argument at most PI/4, where the truncated
		// series is most accurate.
		if( x >= QUARTER_PI)
			value = taylorSineSeries(HALF_PI-x);//exploit symmetry properties
		else value = taylorCosineSeries(x);

		//correct for quadrant
		if(negValue) value = -value;
		return value;
	}
        
        /**
         *Calculate the sine value of an angle x
         *@param x the angle in radians
         *@return the sine value of angle x
         */
        public static float taylorSine(float x)
        {
                // Uses sin(x) = cos(x - PI/2).
                return taylorCosine(x-HALF_PI);
        }
        
        /**
         *Calculate the tangent value of an angle x
         *@param x the angle in radians
         *@return the tangent value of angle x
         */
        public static float taylorTangent(float x)
        {
                return taylorSine(x)/taylorCosine(x);
        }

}
