package ca.syberia.math.filter;

import ca.syberia.util.InvalidInputException;

import java.util.Arrays;

/**
 * Filter Data. Holds the numerator and denominator coefficients of a filter together with its decimation factor,
 * and applies the filter to a time series.
 */
public class FilterData {

	// feed forward coefficients
	private final double[] m_coeffsB;

	// feed back coefficients
	private double[] m_coeffsA;

	// decimation factor
	private int m_decFactor;

	/**
	 * Constructor for FIR filter.
	 * 
	 * @param coeffsNumerator
	 *            numerator coefficients.
	 * 
	 * @param decFactor
	 *            decimation factor, values below 1 are treated as 1.
	 */
	public FilterData(double[] coeffsNumerator, int decFactor) throws InvalidInputException {

		// A null array fails here with a NullPointerException before any check; an empty one is
		// rejected.
		if (coeffsNumerator.length == 0) {
			throw new InvalidInputException("Numerator coefficients may not have zero length.");
		}
		// The caller's array is kept, not copied, and filter() may rescale it in place.
		m_coeffsB = coeffsNumerator;

		if (decFactor < 1) {
			m_decFactor = 1;
		} else {
			m_decFactor = decFactor;
		}

		// The FIR default denominator {1.0} gives na = 0, so filtering adds no feedback terms.
		m_coeffsA = new double[1];
		m_coeffsA[0] = 1.0;

	}

	/**
	 * Constructor for fully defined filter.
	 * 
	 * @param coeffsNumerator
	 *            numerator coefficients.
	 * 
	 * @param coeffsDenominator
	 *            denominator coefficients.
	 * 
	 * @param decFactor
	 *            decimation factor, values below 1 are treated as 1.
	 */
	public FilterData(double[] coeffsNumerator, double[] coeffsDenominator, int decFactor)
			throws InvalidInputException {

		// Runs first, so the numerator check and the decimation clamp happen before the
		// denominator is checked; the FIR default denominator is then replaced.
		this(coeffsNumerator, decFactor);

		if (coeffsDenominator.length == 0) {
			throw new InvalidInputException("Denominator coefficients may not have zero length.");
		}
		m_coeffsA = coeffsDenominator;

	}


	/**
	 * Returns the coefficients. The returned array may not be modified.
	 */
	public double[] getCoeffs() {
		// This is the stored array, already divided by the original a[0] once any filter() call
		// has normalized it.
		return m_coeffsB;
	}

	/**
	 * Returns the decimation factor associated with this filter.
	 * 
	 * @return decimation amount.
	 */
	public int getDecFactor() {
		return m_decFactor;
	}

	public FilterResults filter(double data[]) throws InvalidInputException {

		// One delay per coefficient past the first of the longer set: 5 numerator and 3
		// denominator coefficients give 4 delays.
		int length = Math.max(m_coeffsA.length, m_coeffsB.length);

		double[] z = new double[length - 1];
		// All-zero delays make getNumSamplesToSkip drop the first m_coeffsB.length - 1 outputs.
		Arrays.fill(z, 0);

		return filter(data, z);
	}


	/**
	 * Apply this filter to the time series <code>data</code>, using input delays <code>z</code>.
	 * 
	 * @param data
	 *            is an array of double-precision numbers to be filtered.
	 * 
	 * @param z
	 *            is an array of double-precision numbers representing the filter's initial conditions.
	 * 
	 * @return results containing the output data.
	 */
	public FilterResults filter(double data[], double z[]) throws InvalidInputException {

		// calculate the total number of samples of output data we need to ignore in y
		int numSamplesToSkipOnDec = getNumSamplesToSkip(z);

		// short hand
		double coeffsB[] = m_coeffsB;
		// These alias the fields, so the normalization below changes the stored coefficients for
		// every later call.
		double coeffsA[] = m_coeffsA;
		double x[] = data;
		double y[] = new double[x.length];
		Arrays.fill(y, 0);

		// a[0] always normalized to 1
		int na = coeffsA.length - 1;
		int nb = coeffsB.length - 1;
		int nx = x.length - 1;
		// Last valid index of z; z must hold max(na, nb) entries, and is empty for a pure gain.
		int nz = Math.max(na, nb) - 1;

		// if no delays are supplied, use 0.0 delays
		if (z == null) {
			// The skip count was already taken from the null z, so a null z and an all-zero z drop
			// the same samples.
			z = new double[nz + 1];
		}

		if (nz != z.length - 1) {
			throw new InvalidInputException("Wrong number of input delays supplied.");
		}

		int n = 0;
		int m = 0;

		// normalize coefficients if required
		if (coeffsA[0] != 1.0) {
			for (n = 0; n <= nb; n++) {
				coeffsB[n] = coeffsB[n] / coeffsA[0];
			}

			for (n = 1; n <= na; n++) {
				coeffsA[n] = coeffsA[n] / coeffsA[0];
			}
			// Set only after both loops, which must divide by the original a[0].
			coeffsA[0] = 1.0;
		}

		// Pure gain: z is empty and is returned unchanged.
		if (na == 0 && nb == 0) { // easy case, pure gain

			for (m = 0; m <= nx; m++) {
				y[m] = x[m] * coeffsB[0];
			}

		} else { // general case

			for (m = 0; m <= nx; m++) {
				// Transposed direct form II: the output is the first delay plus b[0] times the
				// input, and each delay then takes the next one plus this sample's b and a terms.
				y[m] = z[0] + x[m] * coeffsB[0];

				for (n = 1; n <= Math.min(na, nb) - 1; n++) {
					z[n - 1] = z[n] + x[m] * coeffsB[n] - y[m] * coeffsA[n];
				}

				if (nb == na) {
					z[nz] = x[m] * coeffsB[nb] - y[m] * coeffsA[na];
				} else if (nb > na) {
					// With na = 0 there is no a term below index nb, and z[na - 1] would be z[-1].
					if (na > 0) {
						z[na - 1] = z[na] + x[m] * coeffsB[na] - y[m] * coeffsA[na];
					}
					for (n = na + 1; n <= nb - 1; n++) {
						z[n - 1] = z[n] + x[m] * coeffsB[n];
					}
					// Delays above the last a coefficient carry only feed-forward terms.
					z[nb - 1] = x[m] * coeffsB[nb];
				} else {
					if (nb > 0) {
						z[nb - 1] = z[nb] + x[m] * coeffsB[nb] - y[m] * coeffsA[nb];
					}
					for (n = nb + 1; n <= na - 1; n++) {
						z[n - 1] = z[n] - y[m] * coeffsA[n];
					}
					// Delays above the last b coefficient carry only feedback terms.
					z[na - 1] = -y[m] * coeffsA[na];
				}

			}
		}

		// decimate the data
		double[] decData = decimateData(y, numSamplesToSkipOnDec);

		// package up results
		return new FilterResults(decData, z);

	}

	/**
	 * Returns the number of leading output samples to drop: all but one numerator coefficient length when no delays
	 * are supplied or all delays are zero, otherwise none.
	 */
	private int getNumSamplesToSkip(double[] z) {
		// return all but the last element of coeffsB array
		if (z == null) {
			// Example: 5 numerator coefficients drop the first 4 outputs.
			return m_coeffsB.length - 1;
		}

		double highestDelay = 0.0;
		// An empty z skips the loop and falls through to dropping m_coeffsB.length - 1 samples.
		for (int i = 0; i < z.length; i++) {
			// any non-zero delay means the filter state is already primed
			if (z[i] != 0.0) {
				return 0;
			}
			highestDelay = Math.max(Math.abs(highestDelay), z[i]);
		}

		// no delay
		if (highestDelay == 0.0) {
			// return all but the last element of coeff array
			return m_coeffsB.length - 1;
		}

		return 0;
	}

	/**
	 * Decimates by the stored decimation factor and decimates the input samples. Note: it is the responsibility of the
	 * caller to decide if the first few samples should removed, or kept in the input data. By setting firstIndex &gt; 0
	 * the first few samples will be removed.
	 * 
	 * @param in
	 *            input data to decimate.
	 * 
	 * @param firstIndex
	 *            number of leading samples to drop.
	 */
	protected double[] decimateData(double in[], int firstIndex) {

		// number of samples left after dropping the leading ones
		int outputLen = in.length - firstIndex;

		// no decimation, just drop the leading samples
		if (m_decFactor <= 1) {
			// A firstIndex beyond in.length makes outputLen negative, and this allocation throws
			// NegativeArraySizeException.
			double[] out = new double[outputLen];
			System.arraycopy(in, firstIndex, out, 0, outputLen);
			return out;
		}

		// get the output, decimated length
		outputLen = outputLen / m_decFactor;

		// make output array
		double[] out = new double[outputLen];
		// Integer division: 10 samples, firstIndex 3 and factor 2 give 7 / 2 = 3 outputs, in[3],
		// in[5] and in[7]. Fewer than m_decFactor remaining samples leave out empty.
		if (outputLen > 0)
			out[0] = in[firstIndex];

		// decimate
		for (int i = 1; i < out.length; i++) {
			out[i] = in[firstIndex + i * m_decFactor];
		}

		return out;
	}

	/**
	 * String representation of this FilterData object.
	 */
	public String toString() {
		return "aCoeffLen: " + m_coeffsA.length + ", bCoeffLen: " + m_coeffsB.length + ", dec: "
				+ m_decFactor;
	}

}
