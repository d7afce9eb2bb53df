package ca.syberia.math;

import ca.syberia.util.StringHelper;

import java.io.Serializable;

/*****************************************************************************
 *  Implements a complex number and all the associated algebra.
 */
public class Complex implements Serializable, Comparable
{
    /**
     * The real and imaginary parts can be changed. Methods without "InPlace" return a new object;
     * the InPlace versions change this one and return it for chaining.
     */
    private double m_r;              // real part
    private double m_i;              // imaginary part


public Complex()
{
    m_r = m_i = 0.0;
}


public Complex( double rval, double ival )
{
    m_r = rval;
    m_i = ival;
}


// Copy constructor
public Complex( Complex original )
{
    m_r = original.m_r;
    m_i = original.m_i;
}


public double getReal()
{
    return m_r;
}


public double getImag()
{
    return m_i;
}


public void setReal( double value )
{
    m_r = value;
}


public void setImag( double value )
{
    m_i = value;
}


public void set( Complex number )
{
    m_r = number.m_r;
    m_i = number.m_i;
}


public void set( double real, double imag )
{
    m_r = real;
    m_i = imag;
}


public void setAngleLength( double angle, double length )
{
    m_r = length * Math.cos( angle );
    m_i = length * Math.sin( angle );
}


/*****************************************************************************
 *  Complex number addition.
 */
public Complex add( Complex number )
{
    // Both operands are left unchanged.
    Complex newNumber = new Complex( number );
    newNumber.addInPlace( this );
    return newNumber;
}


/*****************************************************************************
 *  Adds the given complex number to this one, changing this number.
 */
public Complex addInPlace( Complex number )
{
    m_r = m_r + number.m_r;
    m_i = m_i + number.m_i;
    return this;
}


/*****************************************************************************
 *  Complex number subtraction.
 */
public Complex sub( Complex number )
{
    Complex newNumber = new Complex( m_r - number.m_r, m_i - number.m_i );
    return newNumber;
}


/*****************************************************************************
 *  Subtracts the given complex number from this one, changing this number.
 */
public Complex subInPlace( Complex number )
{
    m_r = m_r - number.m_r;
    m_i = m_i - number.m_i;
    return this;
}


/*****************************************************************************
 *  Complex number multiplication.
 */
public Complex mul( Complex number )
{
    double i;
    double r;
    // (a+bi)(c+di) = (ac-bd) + (ad+bc)i.
    i = ( number.m_r * m_i + m_r * number.m_i );
    r = ( m_r * number.m_r - m_i * number.m_i );
    return new Complex( r, i );
}


/*****************************************************************************
 *  Multiplies this complex number by the given number, changing this number.
 */
public Complex mulInPlace( Complex number )
{
    double i;
    double r;
    // Both parts are computed before either field is written, because r still needs the original
    // m_i.
    i = ( number.m_r * m_i + m_r * number.m_i );
    r = ( m_r * number.m_r - m_i * number.m_i );
    m_i = i;
    m_r = r;
    return this;
}


/*****************************************************************************
 *  Multiplies by angle.
 */
public Complex addAngle( double angle )
{
    // Multiplies by cos(angle)+i*sin(angle), which rotates by angle radians and keeps the length.
    // For example, 1+0i turned by pi/2 gives about 0+1i.
    double temp = m_r;

    double cosAngle = Math.cos( angle );
    double sinAngle = Math.sin( angle );

    double r;
    double i;
    r = ( m_r * cosAngle - m_i * sinAngle );
    i = ( temp * sinAngle + m_i * cosAngle );
    return new Complex( r, i );
}


/*****************************************************************************
 *  Multiplies by angle, changing this number.
 */
public Complex addAngleInPlace( double angle )
{
    // The original real part must be kept, because m_r is overwritten before the imaginary part is
    // computed.
    double temp = m_r;

    double cosAngle = Math.cos( angle );
    double sinAngle = Math.sin( angle );

    m_r = ( m_r * cosAngle - m_i * sinAngle );
    m_i = ( temp * sinAngle + m_i * cosAngle );
    return this;
}


/*****************************************************************************
 *  Complex number multiplication by a constant.
 */
public Complex mul( double number )
{
    double r = m_r * number;
    double i = m_i * number;
    return new Complex( r, i );
}


/*****************************************************************************
 *  Multiplies this complex number by a constant, changing this number.
 */
public Complex mulInPlace( double number )
{
    m_r = m_r * number;
    m_i = m_i * number;
    return this;
}


/*****************************************************************************
 *  Complex number division.
 */
public Complex div( Complex number )
{
    double i;
    double r;
    // An exact zero divisor returns +Infinity for both parts rather than NaN.
    if ( number.m_i == 0.0 && number.m_r == 0.0 )
    {
        return new Complex( Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY );
    }

    // Multiplies by the conjugate over |number|^2. For example, (1+2i)/(3+4i): divisor 25, real
    // 11/25=0.44, imaginary 2/25=0.08.
    double divisor = number.m_r * number.m_r + number.m_i * number.m_i;
    r = ( m_r * number.m_r + m_i * number.m_i ) / divisor;
    i = ( number.m_r * m_i - m_r * number.m_i ) / divisor;
    return new Complex( r, i );
}


public Complex divInPlace( Complex number )
{
    // Scales by the larger part of the divisor so c*c+d*d is never formed and cannot overflow.
    // Unlike div, a zero divisor gives NaN parts here. imag is computed before m_r is overwritten.
    if ( Math.abs( number.m_r ) >= Math.abs( number.m_i ) )
    {
        double rval = number.m_i / number.m_r;
        double den = number.m_r + rval * number.m_i;
        double imag = ( m_i - rval * m_r ) / den;
        m_r = ( m_r + rval * m_i ) / den;
        m_i = imag;
    }
    else
    {
        double rval = number.m_r / number.m_i;
        double den = number.m_i + rval * number.m_r;
        double imag = ( m_i * rval - m_r ) / den;
        m_r = ( m_r * rval + m_i ) / den;
        m_i = imag;
    }

    return this;
}


public Complex div( double number )
{
    Complex c = new Complex( this );
    c.divInPlace( number );
    return c;
}


public void divInPlace( double number )
{
    // Division by zero follows double rules, giving infinities or NaN.
    m_r = m_r / number;
    m_i = m_i / number;
}


/*****************************************************************************
 *  Calculates the length of the vector representing the complex number.
 */
public double abs()
{
    // Scaling by the larger part keeps x*x+y*y from overflowing. For example, 3+4i: temp=0.75,
    // 4*sqrt(1.5625)=5.
    double x, y, temp, ans;
    x = Math.abs( m_r );
    y = Math.abs( m_i );

    if ( x == 0.0 )
        ans = y;
    else if ( y == 0.0 )
        ans = x;
    else if ( x > y )
    {
        temp = y / x;
        ans = x * Math.sqrt( 1.0 + temp * temp );
    }
    else
    {
        temp = x / y;
        ans = y * Math.sqrt( 1.0 + temp * temp );
    }

    return ans;
}


/*****************************************************************************
 *  Calculates the phase angle of the vector representing the complex number.
 */
public double phase()
{
    // The result lies in -pi..pi.
    return Math.atan2( m_i, m_r );
}


/*****************************************************************************
 *  Complex conjugate
 */
public Complex conj()
{
    return new Complex( getReal(), (-1.0) * getImag() );
}


/*****************************************************************************
 *  Changes this complex number into its conjugate
 */
public Complex conjInPlace()
{
    m_i = (-1.0) * m_i;
    return this;
}


/*****************************************************************************
 *  Complex square root.  Always returns the principal square root
 */
public Complex sqrt()
{
    // Halving an angle in -pi..pi keeps the real part >= 0. For example, -4+0i gives val 2 and
    // angle pi/2, so about 0+2i.
    double val = Math.sqrt( this.abs() );
    double phase = 0.5 * this.phase();

    double r;
    double i;
    r = val * Math.cos( phase );
    i = val * Math.sin( phase );
    return new Complex( r, i );
}


/*****************************************************************************
 *  Changes this complex number to its square root.
 *  Always returns the principal square root
 */
public Complex sqrtInPlace()
{
    double val = Math.sqrt( this.abs() );
    double phase = 0.5 * this.phase();
    m_r = val * Math.cos( phase );
    m_i = val * Math.sin( phase );
    return this;
}


/*****************************************************************************
 *  Complex power function
 */
public Complex pow( double p )
{
    // Exponents within 1e-15 of an integer use repeated multiplication instead of the polar form.
    int pInt = (int)Math.round( p );
    if ( Math.abs( pInt - p ) < 1.0e-15 )
        return pow( pInt );

    double val = Math.pow( abs(), p );
    double phase = p * phase();

    double r;
    double i;
    r = val * Math.cos( phase );
    i = val * Math.sin( phase );
    return new Complex( r, i );
}


/*****************************************************************************
 *  Changes this complex number to itself to the power p.
 */
public Complex powInPlace( double p )
{
    // Always uses the polar form, even for integer-valued p.
    final double val = Math.pow( abs(), p );
    final double phase = p * phase();
    m_r = val * Math.cos( phase );
    m_i = val * Math.sin( phase );
    return this;
}


/*****************************************************************************
 *  Complex power function for integer values.
 */
public Complex pow( int p )
{
    // p=1 returns a copy. p>1 multiplies p-1 times. Negative p skips the first loop and divides 1
    // by this |p| times; for example, p=-2 gives (1/z)/z.
    int numMul = p;
    Complex c = new Complex( this );             // first time

    if ( p == 0 )
    {
        c = new Complex( 1, 0 );
        return c;
    }

    while ( numMul > 1 )
    {
        c = c.mul( this );
        --numMul;
    }
    // negative powers start from 1 and divide by this number
    if ( numMul < 0 )
        c = new Complex( 1, 0 );
    while ( numMul < 0 )
    {
        c = c.div( this );
        ++numMul;
    }
    return c;
}


/*****************************************************************************
 *  Changes this complex number to itself to the integer power p.
 */
public Complex powInPlace( int p )
{
    int numMul;
    if ( p == 0 )
    {
        m_r = 1;
        m_i = 0;
    }
    else
    {
        // A copy is needed because mulInPlace changes this on each pass; multiplying by this would
        // square repeatedly. A zero base with negative p ends as NaN here, while pow(int) gives
        // infinities.
        Complex base = new Complex( this );
        numMul = p;
        while ( numMul > 1 )
        {
            mulInPlace( base );
            --numMul;
        }
        // negative powers start from 1 and divide by the original number
        if ( numMul < 0 )
            set( 1, 0 );
        while ( numMul < 0 )
        {
            divInPlace( base );
            ++numMul;
        }
    }
    return this;
}


/*****************************************************************************
 *  Return the 1/Complex value
 */
public Complex inv()
{
    Complex newVal = copy();
    newVal.invInPlace();
    return newVal;
}


/*****************************************************************************
 *  Inverts this Complex value.
 */
public Complex invInPlace()
{
    double temp;
    double r;
    double i;
    // Divides by the larger part so a*a+b*b is never formed. For example, 0+2i: temp=0, denom=2,
    // giving 0-0.5i. Zero gives NaN parts.
    if ( Math.abs( m_r ) > Math.abs( m_i ) )
    {
        temp = m_i / m_r;
        temp = temp * m_i + m_r;
        r = 1.0 / temp;
        i = ( -1.0 * m_i / m_r ) * r;
    }
    else
    {
        temp = m_r / m_i;
        double denom = m_i + m_r * temp;
        r = temp / denom;
        i = -1.0 / denom;
    }

    m_r = r;
    m_i = i;
    return this;
}


public boolean equalsWithinDelta( Complex obj, double delta )
    { return equalsWithinDelta( obj, delta, delta ); }


public boolean equalsWithinDelta( Complex that, double rDelta, double iDelta )
{
    // Exact equality is tested first so that equal infinities match; Infinity-Infinity is NaN and
    // would fail the tolerance test.
    if (this.equals( that ))
        return true;

    // Each part is checked separately, and the bounds are inclusive.
    if (Math.abs(that.getReal() - this.getReal()) <= rDelta &&
        Math.abs(that.getImag() - this.getImag()) <= iDelta)
    {
        return true;
    }

    return false;
}


@Override
public boolean equals( Object obj )
{
    // null fails instanceof and returns false.
    if ( !(obj instanceof Complex))
        return false;

    Complex c = (Complex)obj;
    // NaN parts never compare equal, while 0.0 equals -0.0.
    return c.getReal() == this.getReal() && c.getImag() == this.getImag();
}


/**
 * Adding 0.0 turns -0.0 into 0.0, so the values that equals matches give one hash code.
 */
@Override
public int hashCode()
{
    return 31 * Double.hashCode( m_r + 0.0 ) + Double.hashCode( m_i + 0.0 );
}


@Override
public String toString()
{
    return "Complex:" + getReal() + "+" +
            getImag() + "i";
}

/**
 * Copy method
 */
public Complex copy()
{
    return new Complex( this.getReal(), this.getImag() );
}

public String getNumberAsString()
{
    return "" + m_r + ", " + m_i;
}

public String getNumberAsString(int numSigDigits)
{
    return "" + StringHelper.sigFigsFormat(m_r, numSigDigits) + ", " + StringHelper.sigFigsFormat( m_i, numSigDigits);
}

public String getNumberAsString(int numSigDigits, double precision)
{
    return "" + StringHelper.sigFigsFormat(m_r, numSigDigits, precision) + ", " + StringHelper.sigFigsFormat( m_i, numSigDigits, precision);
}


/**
 * change the sign of this complex number in place
 */
public void changeSignInPlace()
{
    m_r = - m_r;
    m_i = - m_i;
}

//  returns the real length of a complex number
public double getMagnitude()
{
    // Unlike abs(), this squares the parts directly, so very large parts overflow to Infinity.
    return Math.sqrt(Math.pow(this.getReal(), 2) + Math.pow( this.getImag(), 2));
}

// returns magnitude in dB's
public double getDbMagnitude()
{
   // 20*log10 treats the magnitude as an amplitude. For example, magnitude 10 gives 20 dB.
   return 20 * MathUtil.log10(this.getMagnitude());
}

/**
 * returns the complex phase angle in degrees
 */
public double getPhase()
{
   // The result lies in -180..180 degrees.
   return Math.toDegrees(this.phase());
}

// compares two complex numbers
@Override
public int compareTo(Object o)
{
    // Orders by magnitude, then real part, then imaginary part. Throws ClassCastException for
    // objects that are not Complex. A NaN part makes every test false, so the result is 0.
    Complex that = (Complex)o;
    // check based on magnitude first
    if (this.abs() < that.abs())
        return -1;

    if (this.abs() > that.abs())
        return 1;

        // must have same magnitude
    // check real value next
    if (this.getReal() < that.getReal())
        return -1;

    if (this.getReal() > that.getReal())
        return 1;

    // must have same real value

    if (this.getImag() < that.getImag())
        return -1;

    if (this.getImag() > that.getImag())
        return 1;


// must be the same
return 0;
}

/**
  * Return a Complex number from polar coordinates.
  * @param r the magnitude
  * @param phi the phase in radians
  * @return the created Complex representation.
  *
*/
    public static Complex getRectangularFromPolar( double r, double phi)
    {
        // (a, b) = (r*cos(phi), r * sin (phi))

        double x = r * Math.cos(phi);
        double y = r * Math.sin(phi);

        return new Complex( x, y);
    }

    public boolean isInfinite()
    {
        // True if either part is infinite.
        return !((!Double.isInfinite(m_r)) && (!Double.isInfinite(m_i)));
    }

    public boolean isNan()
    {
        // True if either part is NaN.
        return !((!Double.isNaN(m_r)) && (!Double.isNaN(m_i)));
    }

}
