package ca.syberia.math;

public class PrimeNumbers
{

    /**
     * Returns the greatest prime factor of n.
     * 
     * @param n
     * @return
     */
    public static int greatestPrimeFactor( int n )
    {
        int maxPrimeFactor = 0;
        int i = 2;

        // Testing i <= n / i avoids overflowing i*i. Stopping when n / i == 1 keeps the largest
        // prime; for example, 8 gives 2.
        while( i <= n / i )
        {
            while( n % i == 0 && ( n / i ) != 1 )
            {
                n /= i;
            }
            i++;
        }
        maxPrimeFactor = n;

        return maxPrimeFactor;
    }

}
