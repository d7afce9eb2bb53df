package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *  A GenericFilter that is specialized to have  zeros and poles.<br><br>
 *
 * This class can be used to specify both Z and S plane filters. It extends the GenericFilter
 * class.<br><br>
 */

public class PolesZerosFilter extends GenericFilter
{
	/**
	 * Holds Complex values. With assumeConjugates set, only one root of each conjugate pair is
	 * stored.
	 */
	private Vector zeros = new Vector();
	private Vector poles = new Vector();

	/**
	 * Pre-constructed filter that is applied when filtering
	 */
	private transient CoefFilter firFilter = null;

	/**
	 * Sample rate used by fir filter.
	 */
	private transient double firFilterSampRate = 0;

	/**
	 * if true, each pole and zeros' complex conjugate is assumed to exist.
	 */
	private boolean assumeConjugates = true;

	public PolesZerosFilter() {
	}

	public PolesZerosFilter(PolesZerosFilter oldFilter) {
		super(oldFilter);
		set(oldFilter);
	}

	/**
	 *  Simple initialization constructor sets all the filter params equal to the input
	 *  params.
	 *
	 * @param  name - the filter name
	 * @param  inputUnits - input units of the filter
	 * @param  outputUnits - output units of the filter
	 * @param  stage - Filter position in the chain
	 * @param  decimation - decimation factor applied to the data
	 * @param  delay - filter delay in seconds
	 * @param  firstXOffset - z plane delay in samples
	 * @param  inputSampleRate - input sample rate for this filter
	 * @param  gain - gain multiplier
	 * @param  gainFreq - Gain Frequency
	 * @param  paddingAlgorithm - algorithm to be used for filtering
	 * @param  isSPlane  - are we using an s-plane?
	 * @param  assumeConjugates  - is the complex conjugate assumed?
	 * @param  poles  - List of poles
	 * @param  zeros  - List of zeros
	 */
	public PolesZerosFilter(
		WaveDataInfo waveDataInfo,
		String name,
		String inputUnits,
		String outputUnits,
		int stage,
		int decimation,
		double delay,
		int firstXOffset,
		double inputSampleRate,
		double gain,
		double gainFreq,
		int paddingAlgorithm,
		boolean isSPlane,
		boolean assumeConjugates,
		List poles,
		List zeros)
	{
		super(
			waveDataInfo,
			name,
			inputUnits,
			outputUnits,
			stage,
			decimation,
			delay,
			firstXOffset,
			inputSampleRate,
			gain,
			gainFreq,
			paddingAlgorithm,
			isSPlane);

		this.assumeConjugates = assumeConjugates;
		this.poles = new Vector(poles);
		this.zeros = new Vector(zeros);
	}


	/* ============================= Filter Interface ====================================*/
	/**
	 * Sets filter equal to the passed filter
	 * @param  original - <code>PolesZerosFilter</code> to set filter equal
	 */
	public void set(PolesZerosFilter original)
	{
		// Only the lists are copied; the Complex elements are shared with the original.
		// setAssumeConjugate also discards the cached filter.
		this.poles = new Vector(original.poles);
		this.zeros = new Vector(original.zeros);
		setAssumeConjugate(original.getAssumeConjugate());

		super.set(original);
	}

	/**
	 * Returns true since this is a PolesZeroesfilter.
	 */
	public boolean isPolesZeroesFilter()
	{
		return true;
	}

	/**
	 * @param  zero -  the zero to add to the filter zeros.
	 */
	public void addZero(Complex zero)
	{
		// A copy is stored, so later changes to the caller's Complex do not alter the filter.
		zeros.add(new Complex(zero));
		setChanged();
	}

	/**
	 * @param  pole - the pole to add to the filter poles.
	 */
	public void addPole(Complex pole)
	{
		poles.add(new Complex(pole));
		setChanged();
	}

	/**
	 * @param  index - location of the zero to be returned in the array.
	 * @return  zero  -
	 * @throws  ArrayIndexOutOfBoundsException
	 */
	public Complex getZero(int index)
		throws ArrayIndexOutOfBoundsException
	{
		return new Complex((Complex)zeros.get(index));
	}
	/**
	 * @param  index  - position of pole to be returned in array.
	 * @return  pole  -
	 * @throws  ArrayIndexOutOfBoundsException
	 */
	public Complex getPole(int index)
		throws ArrayIndexOutOfBoundsException
	{
		return new Complex((Complex)poles.get(index));
	}

    /**
     * return a list of poles as a vector of the complex object.
     *
     * @return a copy of {@link #poles}
     */
    public List getPoles()
    {
        // The elements are the stored Complex objects. Changing one bypasses setChanged, so the
        // cached filter is not rebuilt.
        return new Vector(poles);
    }
    /**
     * sets the poles in the list
     * @param newPoles new list of poles
     */
    public void setPoles(List newPoles)
    {
        // The list is copied but its Complex elements are not.
        this.poles = new Vector(newPoles);
        setChanged();
    }
    /**
     * return a list of zeroes as a vector of the complex object.
     *
     * @return a copy of {@link #zeros}
     */
    public List getZeros()
    {
        return new Vector(zeros);
    }
    /**
     * sets the zeros in the list
     * @param newZeros new list of Zeros
     */
    public void setZeros(List newZeros)
    {
        this.zeros = new Vector(newZeros);
        setChanged();
    }

	/**
	 *  Removes the zero at the specified location
	 *
	 * @param  index  - location of the zero to be returned in the array.
	 */
	public void removeZero(int index)
	{
		try
		{
			// An out-of-range index is ignored silently and leaves the cache intact.
			zeros.remove(index);
			setChanged();
		} catch (ArrayIndexOutOfBoundsException e)
		{}
	}
	/**
	 *  Removes the pole at the specified location
	 *
	 * @param  index  - position of pole to be returned in array.
	 */
	public void removePole(int index)
	{
		try
		{
			poles.remove(index);
			setChanged();
		} catch (ArrayIndexOutOfBoundsException e)
		{}
	}
	/**
	 *  Set the zero at the specified location
	 *
	 * @param  index  - location of the zero to be returned in the array.
	 * @param  value  - <code>Complex</code> zero to be inserted in the list.
	 * @throws  ArrayIndexOutOfBoundsException
	 */
	public void setZero(int index, Complex value)
		throws ArrayIndexOutOfBoundsException
	{
		zeros.set(index, new Complex(value));
		setChanged();
	}

	/**
	 *  Set the pole at the specified location
	 *
	 * @param  index  - position of pole to be returned in array.
	 * @param  value  - <code>Complex</code> pole to be inserted in the list.
	 * @throws  ArrayIndexOutOfBoundsException
	 */
	public void setPole(int index, Complex value)
		throws ArrayIndexOutOfBoundsException
	{
		poles.set(index, new Complex(value));
		setChanged();
	}


	/**
	 *  Returns the number of zeros currently in the filter.
	 *
	 * @return    int
	 */
	public int getNumZeros()
	{
		return zeros.size();
	}
	/**
	 *  Returns the number of poles currently in the filter.
	 *
	 * @return    int
	 */
	public int getNumPoles()
	{
		return poles.size();
	}

	/**
	 * Set if conjugates should be assumed
	 * @param  assume - true if conjugage is assumed
	 */
	public void setAssumeConjugate(boolean assume)
	{
		assumeConjugates = assume;
		setChanged();
	}

	/**
	 * Are we asusming complex conjugates exist in respect to poles and zeros
	 */
	public boolean getAssumeConjugate()
	{
		return assumeConjugates;
	}

	/**
	 * @see [superclass method]
	 */
	public void setChanged()
	{
		// Every parameter change must pass through here. generateFilter reuses the cached filter
		// whenever it is non-null, and the norm factor is cached until it is marked stale.
		firFilter = null;
		setNormFactorSampleRate(-1);
		super.setChanged();
	}
	/* ============================= End of Filter Interface ====================================*/

	/**
	 *  Method builds polynomial using coefs calculated from the poles or zeros.
	 *
	 * @param  sampRate - <CODE>double</CODE> sample rate of the filter
	 */
	private void generateFilter(double sampRate)
	{
		// First check to see if the filter has changed, if not just
		// set the settings
		// Note we can do this because we explicitly set it to null when
		// any parameter is changed
		if (firFilter != null
			&& sampRate == firFilterSampRate
			&& firFilter.isSPlane() == isSPlane()   )
		{
			// The cache is reused only for the same rate and plane. The remaining settings are
			// re-copied every time.
			resetFirFilterSettings(sampRate);
			return;
		}

		// Zeros become the numerator and poles the denominator. Only real parts are kept, which
		// holds when conjugate pairs cancel the imaginary parts.
		WaveData numCoefs = getCoefs(zeros, assumeConjugates);
		WaveData denomCoefs = getCoefs(poles, assumeConjugates);

		// Now create the filter and set it's coefs
		firFilter = new CoefFilter();

		int i;
		for(i = 0; i < numCoefs.length(); ++i) {
			firFilter.addNumerCoef(numCoefs.getReal(i));
		}

		for(i = 0; i < denomCoefs.length(); ++i) {
			firFilter.addDenomCoef(denomCoefs.getReal(i));
		}

		firFilter.setSPlane(isSPlane());
		resetFirFilterSettings(sampRate);
	}


	private WaveData getCoefs(Vector cList, boolean addConjugates)
	{
		int length = cList.size() + 1;
		if (addConjugates) {
			// Room for the worst case where every root is complex, e.g. 3 roots give 8 slots.
			length *= 2;
		}
		// Create array, and initialize contents
		Complex [] coefs = new Complex[length];
		int i;
		for(i = 0; i < coefs.length; ++i) {
			coefs[i] = new Complex(0,0);
		}
		// Building starts from the polynomial 1. coefs[i] is the coefficient of x^i.
		coefs[0].set(1,0);

		// Loop through all of the complex #'s, generating
		// their coefficients
		Iterator iter = cList.iterator();
		int curStart = 0;
		while(iter.hasNext()) {
			Complex num = (Complex) iter.next();
			// Multiplying by (x + newNum) is multiplying by (x - root). Root 2 turns {1} into {-2,
			// 1}.
			Complex newNum = new Complex(-num.getReal(), -num.getImag());
			curStart++;
			// Runs downward so coefs[i-1] still holds its old value when it is used.
			for(i = curStart; i > 0; --i) {
				// Multiply the polynomial built so far by (x - root)
				coefs[i].mulInPlace(newNum).addInPlace(coefs[i-1]);
			}
			coefs[0].mulInPlace(newNum);

			if (addConjugates) {
				// If our number has an imaginary component, need to add it's conjugate as well
				if (num.getImag() != 0) {
					Complex cnum = new Complex(newNum);
					cnum.conjInPlace();
					curStart++;
					for(i = curStart; i > 0; --i) {
						// Multiply the polynomial built so far by (x - conjugate root)
						coefs[i].mulInPlace(cnum).addInPlace(coefs[i-1]);
					}
					coefs[0].mulInPlace(cnum);
				}
			}


		}

		// Create array
		WaveData result = new WaveData(coefs);
		if (addConjugates) {
			// Conjugates were only added for non-real numbers,
			// so shrink the array to the coefficients actually used
			result.resize(curStart + 1, 0);
		}

		return result;
	}

	private void resetFirFilterSettings(double sampRate)
	{
		if (firFilter == null) {
			// we have nothing to do
			return;
		}

		// Let's ensure that the other parameters have been set properly
		if (firFilter.getDecimation() != getDecimation()) {
			firFilter.setDecimation(getDecimation());
		}

		if (firFilter.getDelay() != getDelay()) {
			firFilter.setDelay(getDelay());
		}

		// The first x offset and the padding algorithm apply only to z-plane filters.
		if (firFilter.getFirstXOffset() != getFirstXOffset() && !isSPlane()) {
			firFilter.setFirstXOffset(getFirstXOffset());
		}

		if (!isSPlane() && firFilter.getPaddingAlg() != getPaddingAlg()) {
			firFilter.setPaddingAlg(getPaddingAlg());
		}

		if (firFilter.getGain() != getGain()) {
			firFilter.setGain(getGain());
		}

		if (firFilter.getGainFreq() != getGainFreq()) {
			firFilter.setGainFreq(getGainFreq());
		}

		if (firFilter.getInputSampleRate() != sampRate) {
			firFilter.setInputSampleRate(sampRate);
		}

		// Remember stuff
		firFilterSampRate = sampRate;
	}


	/**
	 *  Filters the data passed in the supplied WaveData
	 *
	 * @param  in - WaveData to filter
 	 * @throws DifferentSamplingRatesException - the sampling rate of the data does not equal the sampling rate of the filter
	 * @throws InvalidFilterSettingsException - the filter parameters for the given implementation are wrong
	 */
	public void filter(WaveData in)
		throws DifferentSamplingRatesException,
		       InvalidFilterSettingsException
	{
		// See whether we can use the filter
		if (getInputSampleRate() != 0)
		{
			// An input rate of zero accepts data at any rate.
			if (in.getSampRate() != getInputSampleRate())
			{
				throw new DifferentSamplingRatesException();
			}
		}
		// Just make sure we're using the correct coefs
		// that match the waveData's sample rate
		generateFilter(in.getSampRate());

		// Just make sure this is ok
		if (firFilter.getInputSampleRate() != in.getSampRate()) {
			firFilter.setInputSampleRate(in.getSampRate());
		}

		// And do the filter
		firFilter.filter(in);
	}

	/* ================================== AbstractFilter ======================================*/
	public Filter copy()
	{
		return new PolesZerosFilter(this);
	}
	/**
	 * Calculates filter's frequency response at the given frequency. If the filter
	 * has an input rate, it is used instead of the provided sample rate.
	 *
	 * @param  freq - <code>double</code> frequency in hertz
	 * @param  sampRate - <code>double</code> the sample rate of the data
	 * @return  response - a complex value representing the filter
	 */
	public Complex getFreqResponse(double freq, double sampRate)
		throws InvalidFilterSettingsException
	{
		// Check for input sampling rate, as well as domain
		// We'll use a filter's sample rate over the passed sample rate
		if (getInputSampleRate() != 0) {
			sampRate = getInputSampleRate();
		}
		if (isSPlane()) {
			return getSFreqResponse(freq, sampRate);
		} else {
			return getZFreqResponse(freq, sampRate);
		}
	}

	// Return our splane frequency response at the given frequency
	private Complex getSFreqResponse(double freq, double sampRate)
		throws InvalidFilterSettingsException
	{
		return getNumberFreqResponse(
			new Complex(0, freq * 2 * Math.PI),
			sampRate);
	}
	// Return our zplane filter's frequency at the given frequency
	// If we have a sample rate fo zero, we cannot perform
	private Complex getZFreqResponse(double freq, double sampRate)
		throws InvalidFilterSettingsException
	{
	    // With no rate, a default Complex is returned instead of throwing.
	    if (sampRate == 0) {
	    	// No can do...we cannot calculate z plane without a sample rate
	    	return new Complex();
		}
		Complex number = new Complex();
		// Get the number's angle
		number.setAngleLength(-freq/sampRate*Math.PI*2, 1);
		Complex result = getNumberFreqResponse(number, sampRate);

		// Factor in the first x offset, an advance of that many samples as CoefFilter applies it
		number.powInPlace(-1.0*getFirstXOffset());
		result.mulInPlace(number);
		return result;
	}

	private Complex getNumberFreqResponse(Complex number, double sampRate)
		throws InvalidFilterSettingsException
	{
		// Calculate this guy
		Complex numer = new Complex(1, 0);
		Complex denom = new Complex(1,0);
		Complex temp = new Complex();
		int numZeroes = 0;
		int numPoles = 0;

		// Our original number's # of real poles / zeros should be
		// exact, since it was provided. # should be fine in any case
		Iterator iter = poles.iterator();
		while(iter.hasNext()) {
			// A product of (number - root) terms. Conjugates below are added only for non-real
			// roots, matching getCoefs.
			temp.set(number);
			temp.subInPlace((Complex) iter.next());
			denom.mulInPlace(temp);
			numPoles++;
		}
		iter = zeros.iterator();
		while(iter.hasNext()) {
			temp.set(number);
			temp.subInPlace((Complex) iter.next());
			numer.mulInPlace(temp);
			numZeroes++;
		}

		// Now if we have assumed conjugates, we need to factor in their contribution
		if (assumeConjugates) {
			// Make sure that if we have a number with an imaginary
			// portion, we factor it in for ANOTHER number which is it's
			// conjugate by setting temp2
			// This has the same effect as making a new object with
			// the same real, but a negative imagenary portion.
			iter = poles.iterator();
			while (iter.hasNext()) {
				Complex temp2 = new Complex((Complex) iter.next());
				temp2.conjInPlace();
				if (temp2.getImag() != 0) {
					temp.set(number);
					temp.subInPlace(temp2);
					denom.mulInPlace(temp);
					numPoles++;
				}
			}
			// Now zeroes
			iter = zeros.iterator();
			while (iter.hasNext()) {
				Complex temp2 = new Complex((Complex) iter.next());
				temp2.conjInPlace();
				if (temp2.getImag() != 0) {
					temp.set(number);
					temp.subInPlace(temp2);
					numer.mulInPlace(temp);
					numZeroes++;
				}
			}

		}

		// Return result, factoring in the normalization factor
		numer.divInPlace(denom);
		numer.mulInPlace(getNormFactor(sampRate));
		return numer;
	}


	/**
		Checks if the given object is equal to this object.
	*/
	public boolean equals(Object anObject)
	{
		if (this == anObject) {
			return true;
		}
		else if (anObject instanceof PolesZerosFilter == false) {
			return false;
		}
		PolesZerosFilter aFilter = (PolesZerosFilter) anObject;
		return super.equals(aFilter)
		       && aFilter.getAssumeConjugate() == getAssumeConjugate()
		       && equalComplexes(aFilter.getPoles(), getPoles())
		       && equalComplexes(aFilter.getZeros(), getZeros());
	}


	public static boolean equalComplexes(List list1, List list2)
	{
		if (list1.size() != list2.size()) {
			return false;
		}

		// ok - both lists have the same # elements
		for(int iIndex = 0; iIndex < list1.size(); ++iIndex) {
			Complex complex1 = (Complex) list1.get(iIndex);
			Complex complex2 = (Complex) list2.get(iIndex);

			// Roots are compared position by position within about 1e-4, so the same roots in a
			// different order are unequal.
			if(!complex1.equalsWithinDelta(complex2, 9.9999e-05)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * @see [superclass method]
	 * @param sampRate
	 * @return
	 */
	public int getImpulseExtent(double sampRate)
		throws DifferentSamplingRatesException,
		       InvalidFilterSettingsException
	{
		generateFilter(sampRate);
		// generateFilter builds or refreshes firFilter for this rate first.
		return firFilter.getImpulseExtent(sampRate);
	}

	/**
	 * @see [superclass method]
	 */
	public void centerZFilter()
	{
		if (isSPlane()) {
			return;
		}

		generateFilter(getInputSampleRate());
		if (firFilter != null) {
			firFilter.centerZFilter();

			// Grab the first x offset and the delay, update
			// ourselves
			int offset = firFilter.getFirstXOffset();
			double delay = firFilter.getDelay();

			setFirstXOffset(offset);
			// Copies the centered offset and delay back so this filter's settings describe the
			// centered result.
			setDelay(delay);
		}
	}

	public CoefFilter getFirFilter(double sampRate)
		throws InvalidFilterSettingsException
	{
		// A cached filter is returned whatever sampRate is passed.
		if (firFilter == null) {
			firFilter = generateFIRFilter(sampRate);
		}
		return firFilter;
	}



	/**
	 * We will be able to filter this waveData, as long as we have no input
	 * sample rate, or its sampling rate is the same as ours
	 */
	public boolean canFilter(WaveData in)
	{
		// Same rule as filter(): an input rate of zero accepts any data rate.
		if (getInputSampleRate(0) != 0) {
			if (in.getSampRate() != getInputSampleRate(0)){
				return false;
			}
		}
		return true;
	}

}
