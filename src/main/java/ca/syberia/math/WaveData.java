package ca.syberia.math;

/**
 * Class to hold wave data. Takes care of FFT and any other processing required
 * on data pts.
 */
public class WaveData {
	/** The raw data */
	private Complex[] m_data;
	
	/** The physical start time of the data */
	private double m_startTime;
	
	/** The sample rate of the data; sps */
	private double m_sampRate;
	
	/** The units of the data */
	private String m_units = null;

	/**
	 * Duplicate existing WaveData object
	 * @param copy
	 */
	public WaveData(WaveData copy) {
		set(copy);
	}

	/**
	 * Create WaveData from values in existing WaveData object. In the case
	 * where calc'ed end point is past end of existing data, pad with zeros.
	 * If length is 0, create empty WaveData object
	 * @param copy
	 * @param startIndex index to start at
	 * @param length number of samples
	 */
	public WaveData(WaveData copy, int startIndex, int length) {
		// resetData runs before any check, so every early return still leaves a zero-filled array
		// of the requested length. Samples past the end of the source stay zero.
		resetData(length);

		setSampRate(copy.getSampRate());
		setUnits(copy.getUnits());
		// Start time moves forward by startIndex/sampRate, so startIndex 200 at 100 sps adds 2.0.
		// A zero rate keeps the source start time rather than dividing by zero.
		if(m_sampRate != 0)
			setStartTime(copy.getStartTime() + (startIndex / m_sampRate));
		else
			setStartTime(copy.getStartTime());

		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= copy.length())
			return;
		if (length <= 0)
			return;
		// Trim the copy to what the source holds. With source length 10, startIndex 8 and length
		// 5, only 2 samples are copied and the last 3 stay zero.
		if ((startIndex + length) > copy.length())
			length = copy.length() - startIndex;
		copy.copy(this, 0, startIndex, length);
	}

	/**
	 * Creates a WaveData object of specified length with zeroed data points.
	 * @param nSamples
	 */
	public WaveData(int nSamples) {
		resetData(nSamples);
	}

	/**
	 * Creates a WaveData object from a Complex Object
	 * @param data data to be stored in WaveDate Object
	 */
	public WaveData(Complex[] data) {
		// The caller's array is stored as is, so later changes through either side are seen by
		// both. Sample rate and start time stay 0 and units stay null.
		m_data = data;
	}

	/**
	 * Creates a WaveData object from seperate real and imaginary parts
	 * @param real array of real data
	 * @param imag array of imaginary data
	 * @param skipValues number of values to remove
	 */
	public WaveData(double[] real, double[] imag, int skipValues) {
		// Drops the first skipValues entries. A real array of length 5 with skipValues 2 gives 3
		// samples, and sample 0 comes from index 2. imag must be at least as long as real.
		this(real.length - skipValues);
		for (int i = skipValues; i < real.length; i++)
			set(i - skipValues, real[i], imag[i]);
	}

	/**
	 * Creates a WaveData object from seperate real and imaginary parts
	 * @param real array of real data
	 * @param imag array of imaginary data
	 */
	public WaveData(double[] real, double[] imag) {
		this (real,imag,0);
	}

	/**
	 * @param real array of real data
	 */
	public WaveData(double[] real) {
		this(real.length);
		for (int i = 0; i < real.length; i++)
			set(i, real[i], 0.0);
	}

	/**
	 * Reset the data pts with a new size. The data is zeroed
	 * @param length new length of data pts
	 */
	public void resetData(int length) {
		// Each cell gets its own instance because the setters write into the existing cell object.
		// A single shared instance would make every cell change together.
		m_data = new Complex[length];
		for (int i = 0; i < length(); i++)
			m_data[i] = new Complex();
	}

	/**
	 * Return the length of this WaveData instance.
	 * @return length
	 */
	public int length() {
		return m_data.length;
	}

	/**
	 * Clear all cells of the WaveData to the indicated value
	 * @param number number to set all cells to
	 */
	public void clear(Complex number) {
		for (int i = 0; i < length(); i++)
			set(i, number);
	}

	/**
	 * Clear all cells of the WaveData to the indicated value
	 * @param real
	 * @param imag
	 */
	public void clear(double real, double imag) {
		clear(new Complex(real, imag));
	}

	/**
	 * Clear cells in the range of indicated values to specified Complex object
	 * @param data Value to set
	 * @param start index to start at
	 * @param length number of indexes to set
	 */
	public void clear(Complex data, int start, int length) {
		for (int i = start; i < start + length; i++)
			set(i, data);
	}

	/**
	 * Clear cells in the range of indexes to specified Complex object
	 * @param real real part of data pt
	 * @param imag imaginary part of data pt
	 * @param start index to start at
	 * @param length number of indexes to set
	 */
	public void clear(double real, double imag, int start, int length) {
		clear(new Complex(real, imag), start, length);
	}

	/**
	 * Set a data pt in the WaveData of specified complex value
	 * @param index index to set
	 * @param number element to set
	 */
	public void set(int index, Complex number) {
		// Writes into the cell object already in place rather than storing the argument in the
		// array.
		m_data[index].set(number);
	}

	/**
	 * Set a data pt in the WaveData
	 * @param index index in the WaveData
	 * @param real value for real part
	 * @param imag value for imaginary part
	 */
	public void set(int index, double real, double imag) {
		m_data[index].set(real, imag);
	}

	/**
	 * Set all data pts in the WaveData
	 * @param data data to set
	 */
	public void set(Complex[] data) {
		// Like the Complex[] constructor, this keeps the given array itself.
		m_data = data;
	}

	/**
	 * Set all data pts in this WaveData based on another WaveData.
	 * This Method also sets meta data such as sample rate.
	 * @param in WaveData object to get the data from
	 */
	public void set(WaveData in) {
		int length = in.length();

		setSampRate(in.getSampRate());
		setStartTime(in.getStartTime());
		setUnits(in.getUnits());

		resetData(length);
		// resetData reallocates to the source length, so both objects always have the same length
		// afterwards.
		in.copy(this, 0, 0, length);
	}

	/**
	 * Get a particular data pt
	 * @param index index of element
	 * @return a copy of the data pt
	 */
	public Complex get(int index) {
		return new Complex(m_data[index]);
	}

	/**
	 * Get the WaveData as a Complex[]
	 * @return a Complex[] representing WaveData
	 */
	public Complex[] get() {
		Complex[] rval = new Complex[m_data.length];
		for (int i = 0; i < m_data.length; i++)
			rval[i] = new Complex(m_data[i]);
		return rval;
	}

	/**
	 * Get real part of the WaveData
	 * @param index index of element
	 * @return a double representing the real part of the WaveData at index
	 */
	public double getReal(int index) {
		return m_data[index].getReal();
	}

	/**
	 * Set real part of the WaveData
	 * @param index index of element
	 * @param value value to set the location to
	 */
	public void setReal(int index, double value) {
		m_data[index].setReal(value);
	}

	/**
	 * Sets real values in m_data
	 * @param dsetReal double array representing real values
	 * @param offset in the source array
	 * @param index to start the copy at in the m_data array
	 * @param numVals number of values to copy to m_data
	 */
	public void setReal(double[] dsetReal, int offset, int index, int numVals) {
		for (int i = offset, j = index; i < offset + numVals; i++, j++)
			setReal(j, dsetReal[i]);
	}

	/**
	 * Sets real values in m_data
	 * @param dsetReal double array representing real values
	 */
	public void setReal(double[] dsetReal) {
		setReal(dsetReal, 0, 0, dsetReal.length);
	}

	/**
	 * Get imaginary part of the WaveData
	 * @param index index of element
	 * @return a double representing imaginary value of the WaveData at specified index
	 */
	public double getImag(int index) {
		return m_data[index].getImag();
	}

	/**
	 * Set imaginary part of the WaveData
	 * @param index index of element
	 * @param value value for the imaginary part
	 */
	public void setImag(int index, double value) {
		m_data[index].setImag(value);
	}

	/**
	 * Get Real part of the WaveData as an array
	 * @return an array of doubles representing real values of the WaveData
	 */
	public double[] getReal() {
		return getReal(0, m_data.length);
	}

	/**
	 * Get a range of real values in the WaveData
	 * @param fIndex index to start at
	 * @param sIndex end range index
	 * @return an array of the real values in the range
	 */
	public double[] getReal(int fIndex, int sIndex) {
		double[] rval = new double[sIndex - fIndex];
		for (int i = fIndex; i < sIndex; i++)
			rval[i - fIndex] = getReal(i);
		return rval;
	}

	/**
	 * Get the imaginary part of WaveData as array
	 * @return an array of dobule representing the imaginary part of WaveData
	 */
	public double[] getImag() {
		return getImag(0, m_data.length);
	}

	/**
	 * Get a range of imaginary values in the WaveData
	 * @param fIndex index to start at
	 * @param sIndex end range index
	 * @return an array of the imaginary values in the range
	 */
	public double[] getImag(int fIndex, int sIndex) {
		double[] rval = new double[sIndex - fIndex];
		for (int i = fIndex; i < sIndex; i++)
			rval[i - fIndex] = getImag(i);
		return rval;
	}

	/** Get Real part of the WaveData starting from index 1
	 * @return double[]
	 */
	protected double[] getRealBase1() {
		// Index 0 is left unused so sample i sits at i+1, which is the layout handed to Fft. The
		// array is one longer than the data.
		double[] rval = new double[m_data.length + 1];
		for (int i = 1; i <= m_data.length; i++)
			rval[i] = getReal(i-1);

		return rval;
	}

	/** Set Real part of the WaveData from an array whose values start at index 1
	 * @param base1TestArray
	 */
	protected void setRealBase1(double base1TestArray[]) {
		// Element 0 of the argument is ignored. Entries 1.. go to samples 0.., so the array may be
		// at most length()+1 long.
		for (int i = 1; i < base1TestArray.length; i++)
			setReal(i-1,base1TestArray[i]);
	}

	/** Get Imaginary part of the WaveData starting from index 1
	 * @return double[]
	 */
	protected double[] getImagBase1() {
		double[] rval = new double[m_data.length + 1];
		for (int i = 1; i <= m_data.length; i++)
			rval[i] = getImag(i-1);
		return rval;
	}

	/** Set Imaginary part of the WaveData from an array whose values start at index 1
	 * @param base1TestArray
	 */
	protected void setImagBase1(double base1TestArray[]) {
		for (int i = 1; i < base1TestArray.length; i++)
			setImag(i-1,base1TestArray[i]);
	}

	/** Get the real and imaginary part of the WaveData starting from index 1
	 * @return an array with real and imaginary values starting from index 1
	 */
	protected double[] getDoublesBase1() {
		// Interleaved from index 1: re0 at 1, im0 at 2, re1 at 3, and so on. i is always odd, so
		// i/2 is the sample index; i=3 gives sample 1. The total length is 2n+1.
		double rval[] = new double[m_data.length * 2 + 1];
		for (int i = 1; i <= m_data.length * 2; i +=2) {
			rval[i] = getReal(i/2);
			rval[i+1] = getImag(i/2);
		}
		return rval;
	}

	/** Set the real and imaginary part of the WaveData from an array whose values start at index 1
	 * @param doublesBase1
	 */
	protected void setDoublesBase1(double doublesBase1[]) {
		// Integer division drops the unused slot, so an array of 2n+1 values gives n samples.
		resetData(doublesBase1.length/2);
		for (int i=0; i<m_data.length; i++)
			set(i,doublesBase1[i*2+1], doublesBase1[i*2+2]);
	}

	/**
	 * Get the complex conjugate of the WaveData
	 * @return a Complex[] containing the complex conjugates
	 */
	public Complex[] getConj() {
		Complex[] rval = new Complex[length()];
		for (int i = 0; i < length(); i++)
			rval[i] = new Complex(getReal(i), -1.0 * getImag(i));
		return rval;
	}

	/**
	 * Get the magnitude of a particular cell in the WaveData object
	 * @param index index to get the value from
	 * @return the magnitude
	 */
	public double mag(int index) {
		return m_data[index].abs();
	}

	/**
	 * Get the magnitude of each element in the WaveData array
	 * @return an array of doubles containing magnitudes of each cell in the WaveData object
	 */
	public double[] mag() {
		double[] rval = new double[length()];
		for (int i = 0; i < length(); i++)
			rval[i] = mag(i);
		return rval;
	}

	/**
	 * Get the phase of a particular cell in the WaveData object
	 * @param index to get the value from
	 * @return a double representing the phase
	 */
	public double phase(int index) {
		return m_data[index].phase();
	}

	/**
	 * Get the phase of each cell in the WaveData object
	 * @return an array of doubles containing phases of each cell the WaveData object
	 */
	public double[] phase() {
		double[] rval = new double[length()];
		for (int i = 0; i < length(); i++)
			rval[i] = phase(i);
		return rval;
	}

	/**
	 * Get the frequency of an element in the WaveData
	 * @param index to get the fequency from
	 * @return a double representing the frequency
	 */
	public double freq(int index) {
		// Bin width is sampRate/(2*length), and each value is the centre of its bin. At 100 sps
		// with 50 samples the width is 1.0, so freq(0)=0.5 and freq(3)=3.5.
		double resolution = m_sampRate / (2.0 * length());
		double freq = index * resolution + resolution / 2.0;
		return freq;
	}

	/**
	 * Get the frequency of each element in the WaveData
	 * @return an array of double containing the frequencies of each element in the WaveData
	 */
	public double[] freq() {
		int numFreqs = length();
		double rval[] = new double[numFreqs];
		for (int i = 0; i < numFreqs; i++)
			rval[i] = freq(i);
		return rval;
	}

	/** FFT the WaveData
	 */
	public void fft () {
		double[] real = getRealBase1();
		double[] imag = getImagBase1();

		Fft intelFft = new Fft();
		// last argument determines forward (-1) or inverse (1)
		intelFft.genFft(real, imag, length(), -1);
		// genFft works on the base-1 arrays in place, and the results are copied back into the
		// samples.
		setRealBase1(real);
		setImagBase1(imag);
	}

	/** Inverse FFT the WaveData
	 */
	public void ifft() {
		double[] real = getRealBase1();
		double[] imag = getImagBase1();

		Fft intelFft = new Fft();
		// last argument determines forward (-1) or inverse (1)
		intelFft.genFft(real, imag, length(), 1);
		setRealBase1(real);
		setImagBase1(imag);
		// Only the inverse divides by N here; fft() applies no division.
		div(length());// Scaling for inverse
	}

	/**
	 * @param window to use in FFT method
	 * @return the power spectrum of specified window
	 */
	public double[] powerSpec(DataWindow window) {
		int numPoints = window.getNumPoints();
		// Get the number of points in each FFT
		int numFFTPoints = getNumFFTPoints(numPoints, isAllReal());
		double[] pxx = new double[numFFTPoints];
		int length = length();
		// Segments start every numPoints/2 samples (50% overlap), and a segment that would run
		// past the end stops the loop. With 1000 samples and numPoints 256 the starts are
		// 0,128,...,640, which is six segments.
		int numLoops = 0;
		//Create a WaveData object of correct length and fill it with
		// data from this object
		for (int startIndex = 0, numSampsUsed = numPoints / 2;
				numSampsUsed <= length;
				startIndex += numPoints/2, numSampsUsed = startIndex + numPoints/2) {
			WaveData currentData = new WaveData(numPoints);
			//Corner case- current segment has less points than expected
			// Stop calculation rather than using a partial window
			if(startIndex + numPoints > length)
				break;
			// copy writes into currentData's own cells and leaves this object unchanged.
			copy(currentData,0,startIndex,numPoints);
			// Multiply currentData by window
			currentData.mul(window);
			// Get the FFT'd data of the WaveData
			currentData.fft();
			// Resize data down for outData. Resize drops data at the end
			currentData.resize(numFFTPoints,0);
			// Get the magnitude of the FFT data
			double[] psdPoints = currentData.mag();
			// Square the psdData
			ArrayHelper.mul(psdPoints, psdPoints);
			// Add this point to p (power spectrum) matrix
			ArrayHelper.add(pxx,psdPoints);
			// numLoops counts only full segments and is the divisor for the normalization below.
			numLoops++;
		}//next block

		// Normalize the the PSD matrix, taking the sum of the
		// window squared. Scale by the number of full segments used.
		double windowNormFactor = getWindowSumSquared(window);
		// With fewer than numPoints samples no segment is used and numLoops stays 0. Every output
		// value then becomes NaN (0 times infinity).
		ArrayHelper.mul(pxx, 1.0 / (numLoops * windowNormFactor));

		return pxx;
	}

	/**
	 * @param numPoints number of points in the step window
	 * @return the power spectrum of specified length
	 */
	public double[] powerSpec(int numPoints) {
		return powerSpec(new StepWindow(numPoints));
	}

	/**
	 * Transfer Function estimate of this WaveData to specified WaveData
	 * outData. The result replaces the data of this object.
	 * @param outData output data of the system
	 * @param window to use in FFT calculation
	 * @param overlapLength number of points to overlap for Welch's method
	 */
	public void tfe(WaveData outData, DataWindow window, int overlapLength) {
		// Both signals are cut at the same indexes for each segment, so their lengths must match.
		if(outData.length() != length())
			throw new IndexOutOfBoundsException(
					"tfe: WaveData length mismatch. "
					+ "Length:" + length()
					+ " Outdata Length: " + outData.length());
		// Init some useful values
		int numPoints = window.getNumPoints();
		// Segment count example: 1000 samples, numPoints 256 and overlap 128 give
		// (1000-128)/(256-128) = 6. overlapLength equal to numPoints divides by zero.
		int numLoops = (length()-overlapLength)/(numPoints-overlapLength);
		// The half spectrum is used only when both inputs are real.
		boolean allReal = (isAllReal() && outData.isAllReal());
		int numResultPoints = getNumFFTPoints(numPoints,allReal);

		// allocate necessary matrixes: Pxx, Pxy
		WaveData pxx = new WaveData(numResultPoints);
		WaveData pxy = new WaveData(numResultPoints);

		// Establish nLoops = number of psds to avg
		for(int index = 0; index < numLoops; index++) {
				// Take numPoints amount of data
				WaveData xData = new WaveData(this, index*(numPoints-overlapLength),numPoints);

				// Multiply xdata by window
				xData.mul(window);

				// take same amount of ydata
				WaveData yData = new WaveData(outData, index*(numPoints-overlapLength),numPoints);

				// Multiply yData by window
				yData.mul(window);

				// FFT both data sets
				xData.fft();
				yData.fft();

				// Resize data down for all data. Resize drops data at the end
				xData.resize(numResultPoints,0);
				yData.resize(numResultPoints,0);

				// time to do some maths. Psd's get the mag of the fft's and
				// each other squared.

				WaveData psdData = new WaveData(xData.mag());
				// Magnitude times magnitude gives |X|^2 as a real value.
				psdData.mul(psdData.mag());

				// Get cross spectral density of xdata & ydata
				WaveData csdData = new WaveData(xData.getConj());
				// The cross spectrum is the conjugate of X times Y, element by element, so
				// Pxy/Pxx is Y/X.
				csdData.mul(yData.get());

				// Integrate/ add to ongoing measures.
				pxx.add(psdData);
				pxy.add(csdData);
		}

		// Normalize the the Pxx,Pxy matrixes, taking the sum of the
		// window squared. Scale by the number of segments used.
		double windowNormFactor = getWindowSumSquared(window);
		pxx.div(numLoops * windowNormFactor);
		pxy.div(numLoops * windowNormFactor);

		// Arrange output data
		// Get Pxy(f)/ Pxx(f)
		WaveData tfeData = new WaveData(pxy);
		tfeData.setSampRate(this.m_sampRate);
		// pxx holds non-negative real values, so its magnitude equals itself and the result is
		// Pxy/Pxx. Only the data replaces this object's samples, so the length becomes
		// numResultPoints while start time and units stay as they were.
		tfeData.div(pxx.mag());

		// Set the tfeData of this objetc
		set(tfeData.get());
	}

	/**
	 * Transfer Function estimate of this WaveData to specified WaveData
	 * outData.
	 * @param outData output data of the system
	 * @param numPoints for number of points in FFT calculation
	 * @param overlapLength number of points to overlap for Welch's method
	 */
	public void tfe(WaveData outData, int numPoints, int overlapLength) {
		tfe(outData, new StepWindow(numPoints), overlapLength);
	}

	/**
	 * Remove linear trend of data.
	 * @throws FitException
	 */
	public void detrend(int maxDetrendPoints) throws FitException {
		// Find linear relationship between y=mx+b, from at most length() points
		maxDetrendPoints = Math.min(maxDetrendPoints, length());
		int indexMultiplier = length()/maxDetrendPoints;
		// Sample points are taken every length()/maxDetrendPoints indexes, so 1000 samples with 10
		// points use 0,100,...,900. maxDetrendPoints of 0 throws ArithmeticException. The fit uses
		// each sample's real part.
		double[] xVals = new double[maxDetrendPoints];
		double[] yVals = new double[maxDetrendPoints];
		for (int i = 0; i < maxDetrendPoints; i++) {
			xVals[i] = i*indexMultiplier;
			yVals[i] = getReal((i*indexMultiplier));
		}
		PolyFitter polyfit = new PolyFitter(xVals,yVals,1);
		Polynomial poly = polyfit.fit();

		// Subract the line slope*i +b from the data
		for (int i = 0; i < length(); i++) {
			Complex detrendValue = new Complex(poly.get((double)i),0);
			m_data[i].subInPlace(detrendValue);
		}
	}

	/**
	 * Return the average value of a range of data pts
	 * @param fromIdx start index of range
	 * @param rangeLen length of range
	 * @return the average value of the range
	 */
	public Complex getAverage(int fromIdx, int rangeLen) {
		Complex average;
		// A zero or negative range length returns zero instead of dividing by zero.
		if(rangeLen > 0) {
			average = new Complex();
		} else {
			return new Complex();
		}
		for(int i = fromIdx; i < fromIdx + rangeLen; i++) {
			average = average.add(m_data[i]);
		}
		average = average.div(rangeLen);
		return average;
	}

	/**
	 * Return the average value of all data pts
	 * @return the average value
	 */
	public Complex getAverage() {
		return getAverage(0,length());
	}

	/**
	 * swap points in data
	 * @param pt1 index of first pt
	 * @param pt2 index of second pt
	 */
	public void swap(int pt1, int pt2) {
		// temp must be a separate object. set() writes into pt1's cell, so a reference to that
		// cell would read back pt2's value after the next line.
		Complex temp = get(pt1);
		set(pt1, m_data[pt2]);
		set(pt2, temp);
	}

	/**
	 * adds 2 vectors together, element by element.
	 * @param wave second waveform to add.
	 */
	public void add(WaveData wave) throws IndexOutOfBoundsException {
		if(wave.length() == this.length()){
			for(int i = 0; i < this.length(); i++)
				m_data[i] = m_data[i].add(wave.m_data[i]);
		} else {
			throw new IndexOutOfBoundsException("add: WaveData length mismatch");
		}
	}

	/**
	 * Adds value to all elements in the WaveData
	 * @param number value to add
	 */
	public void add(Complex number) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].add(number);
		}
	}

	/**
	 * Adds each value to the real part of the matching element in the WaveData
	 * @param numbers values to add
	 */
	public void add(double[] numbers) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].add(new Complex(numbers[i], 0));
		}
	}

	/**
	 * Divides each element of the WaveData with number
	 * @param number divides wave data by this value
	 */
	public void div(double number) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].div(number);
		}
	}

	/**
	 * Divides each element of the WaveData with number
	 * @param number divides wave data by this value
	 */
	public void div(Complex number) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].div(number);
		}
	}

	/**
	 * Divides each element of the WaveData with number
	 * @param numbers divides wave data by this value
	 */
	public void div(double[] numbers) {
		int length = length();
		// Only checks that numbers is long enough; extra entries are ignored.
		if(numbers.length < length)
			throw new IndexOutOfBoundsException("div: WaveData length mismatch");
		for(int i = 0; i < length; i++) {
			m_data[i] = m_data[i].div(numbers[i]);
		}
	}

	/**
	 * Multiply each element of the WaveData with number
	 * @param number multiplies wave data by this value
	 */
	public void mul(double number) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].mul(number);
		}
	}

	/**
	 * Multiplies WaveData by a double array
	 * @param numbers to multiply WaveData by
	 */
	public void mul(double[] numbers) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].mul(numbers[i]);
		}
	}

	/**
	 * Multiplies WaveData by a Complex array
	 *
	 * @param numbers to multiply WaveData by
	 */
	public void mul(Complex[] numbers) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].mul(numbers[i]);
		}
	}

	/**
	 * Multiply WaveData by a value.
	 * @param number value to multiply by.
	 */
	public void mul(Complex number) {
		for(int i = 0, length = length(); i < length; i++) {
			m_data[i] = m_data[i].mul(number);
		}
	}

	/**
	 * Multiply WaveData by a window
	 * @param window DataWindow element
	 */
	public void mul(DataWindow window) {
		// A window of matching length uses its own points. Otherwise the window shape is evaluated
		// over this data's length.
		if(window.getNumPoints() == length())
			for(int i = 0; i < length(); i++)
			m_data[i] = m_data[i].mul(window.getValue(i));
		else
		for(int i = 0; i < length(); i++)
			m_data[i] = m_data[i].mul(window.getValue(i,length()));
	}

	/**
	 * Resizes the WaveData pts. When shrinking data, removes data from the end.
	 * A positive offset shifts pts to the 'right'; a negative offset drops
	 * the first -offset pts.
	 * @param length new length of WaveData
	 * @param offset position in the new data of the first pt
	 */
	public void resize(int length, int offset) {
		// Allocate storage
		Complex[] new_data = new Complex[length];
		// New cells start at zero, so any slot the copy does not reach is zero padding.
		for(int i = 0; i < length; i++)
			new_data[i] = new Complex();
		// Init local copy variables
		int fromIndex = 0;
		int lengthCopied = m_data.length;
		int toIndex = offset;
		// Skip source pts for a negative offset
		if(toIndex < 0) {
			// For a negative offset, skip the first -offset source samples and place the rest from
			// index 0.
			fromIndex -= toIndex;
			lengthCopied += toIndex;
			toIndex = 0;
		}
		// Limit data to be copied to length of new array
		if ((toIndex + lengthCopied) > length)
			lengthCopied = length - toIndex;
		// System.arrayCopy will throw an exception if length is <0
		// hence this is a test to bypass problem
		if (lengthCopied > 0)
			System.arraycopy(m_data,fromIndex,new_data,toIndex,lengthCopied);
		// Start time follows the first kept sample, shifting by (fromIndex - toIndex)/sampRate.
		// With 4 samples, resize(6,2) puts them at 2..5 and moves the start back 2 samples.
		// resize(3,-1) drops sample 0 and moves the start forward 1 sample. A zero rate leaves the
		// start time unchanged.
		m_data = new_data;

		// Reset start time if offset occured.
		if(m_sampRate != 0)
			m_startTime += (fromIndex - toIndex)/m_sampRate;
	}

	/**
	 * Copies data in callee into dest (the destination).
	 * Offset lets you start at a place other than beginning.
	 * Callee is unchanged.
	 * @param dest WaveData to copy data to
	 * @param destLoc location in dest array, in pts
	 * @param startLoc location in this array to start copying from, in pts
	 * @param num amount of pts to copy
	 */
	public void copy(WaveData dest, int destLoc, int startLoc, int num) {
		// Bounds are checked only by array indexing. dest cells are written in place, so dest
		// keeps its own cell objects.
		for(int i = 0; i < num; i++, destLoc++, startLoc++)
			dest.set(destLoc,m_data[startLoc]);
	}

	/**
	 * Reverse the order of the data pts
	 */
	public void reverse() {
		int len = this.length();
		// For odd lengths the middle element stays where it is.
		for(int i = 0; i < len/2; i++) {
			swap(i,len-i-1);
		}
	}

	/**
	 * Test to see if the WaveData object is only real valued
	 * @return true if all data pts have a zero imaginary part
	 */
	public boolean isAllReal() {
		int len = this.length();
		for(int i = 0; i < len; i++) {
			// The comparison is exact, so any non-zero imaginary part, however small, counts as
			// complex. -0.0 counts as real.
			if(m_data[i].getImag() != 0)
				return false;
		}
		return true;
	}

	/**
	 * @return Start time of data
	 */
	public double getStartTime() {
		return m_startTime;
	}

	/**
	 * Set start time of data
	 * @param startTime
	 */
	public void setStartTime(double startTime) {
		m_startTime = startTime;
	}

	/**
	 * @return sample rate of data
	 */
	public double getSampRate() {
		return m_sampRate;
	}

	/**
	 * Set sample rate of the data in sps
	 * @param sampRate
	 */
	public void setSampRate(double sampRate) {
		m_sampRate = sampRate;
	}

	/**
	 * Get index to maximum magnitude of data
	 * @return index in the waveData that has max magnitude
	 */
	public int getMaxMag() {
		return getMaxMag(0, length());
	}

	/**
	 * Get index to maximum magnitude of a range of data pts
	 * @param fIndex index to start search
	 * @param sIndex index to stop search
	 * @return index in the waveData that has max magnitude in range
	 */
	public int getMaxMag(int fIndex, int sIndex) {
		// An empty range, or one where every value is NaN, returns 0 even when 0 lies outside the
		// range. Ties keep the first index.
		int rval = 0;
		double maxMagSoFar = Double.NEGATIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = mag(i);
			if (curMag > maxMagSoFar) {
				maxMagSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Get index of minimum magnitude value in data
	 * @return index to minimum value
	 */
	public int getMinMag() {
		return getMinMag(0, length());
	}

	/**
	 * Get index of minimum magnitude value in range of data pts
	 * @param fIndex beginning index to search
	 * @param sIndex ending index to search
	 * @return index to minimum value in range
	 */
	public int getMinMag(int fIndex, int sIndex) {
		// Same rules as getMaxMag: an empty or all-NaN range returns 0, and ties keep the first
		// index.
		int rval = 0;
		double minValSoFar = Double.POSITIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = mag(i);
			if (curMag < minValSoFar) {
				minValSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Get index of the maximum real value in data
	 * @return index to maximum real value
	 */
	public int getMaxReal() {
		return getMaxReal(0, length());
	}

	/**
	 * Get index of the maximum real value in range of data pts
	 * @param fIndex beginning index to search
	 * @param sIndex ending index to search
	 * @return index to maximum real value in range
	 */
	public int getMaxReal(int fIndex, int sIndex) {
		int rval = 0;
		double maxMagSoFar = Double.NEGATIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = getReal(i);
			if (curMag > maxMagSoFar) {
				maxMagSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Get index of the minimum real value in data
	 * @return index to minimum real value
	 */
	public int getMinReal() {
		return getMinReal(0, length());
	}

	/**
	 * Get index of the minimum real value in range of data pts
	 * @param fIndex beginning index to search
	 * @param sIndex ending index to search
	 * @return index to minimum real value in range
	 */
	public int getMinReal(int fIndex, int sIndex) {
		int rval = 0;
		double minMagSoFar = Double.POSITIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = getReal(i);
			if (curMag < minMagSoFar) {
				minMagSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Get index of the maximum imaginary value in data
	 * @return index to maximum imaginary value
	 */
	public int getMaxImag() {
		return getMaxImag(0, length());
	}

	/**
	 * Get index of the maximum imaginary value in range of data pts
	 * @param fIndex beginning index to search
	 * @param sIndex ending index to search
	 * @return index to maximum imaginary value in range
	 */
	public int getMaxImag(int fIndex, int sIndex) {
		int rval = 0;
		double maxMagSoFar = Double.NEGATIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = getImag(i);
			if (curMag > maxMagSoFar) {
				maxMagSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Get index of the minimum imaginary value in data
	 * @return index to minimum imaginary value
	 */
	public int getMinImag() {
		return getMinImag(0, length());
	}

	/**
	 * Get index of the minimum imaginary value in range of data pts
	 * @param fIndex beginning index to search
	 * @param sIndex ending index to search
	 * @return index to minimum imaginary value in range
	 */
	public int getMinImag(int fIndex, int sIndex) {
		int rval = 0;
		double minMagSoFar = Double.POSITIVE_INFINITY;
		for (int i = fIndex; i < sIndex; i++){
			double curMag = getImag(i);
			if (curMag < minMagSoFar) {
				minMagSoFar = curMag;
				rval = i;
			}
		}
		return rval;
	}

	/**
	 * Shift data in positive direction by numSpots. Data values that are spun
	 * off one end of the waveform are reinserted at the other end.
	 * @param numSpots amount of elements to shift.
	 */
	public void shift(int numSpots) {
		// Sample numSpots moves to index 0. For length 5, shift(2) gives d2,d3,d4,d0,d1.
		int length = length();
		Complex[] newData = new Complex[length];

		// Zero-length data throws ArithmeticException here. Java's % keeps the sign, so -1 on
		// length 5 becomes 4 below.
		numSpots = numSpots % length;
		if(numSpots < 0)
			numSpots += length;
		// Move second part of m_data to beginning
		System.arraycopy(m_data, numSpots,
				newData,0, length-numSpots);
		// Move first part of m_data to end
		System.arraycopy(m_data, 0,
				newData,length-numSpots, numSpots);

		m_data = newData;
	}

	/**
	 * @return String representing the units of the WaveData
	 */
	public String getUnits() {
		return m_units;
	}

	/**
	 * Set the units of the WaveData object
	 * @param units String representing the units
	 */
	public void setUnits(String units) {
		m_units = units;
	}

	/**
	 * @param numPoints number of points that will be FFT'd
	 * @param allReal flag indicating that all data points are real
	 * @return number of points that are resulted from the FFT
	 */
	private int getNumFFTPoints(int numPoints, boolean allReal) {
		int numResultPoints;
		// For real input, even 256 gives 129 bins (0 through Nyquist) and odd 255 gives 128.
		if(allReal) {
			if(numPoints % 2 == 0)
				numResultPoints = numPoints/2 + 1;
			else
				numResultPoints = (numPoints + 1)/2;
		} else {
			numResultPoints = numPoints;
		}
		return numResultPoints;
	}

	/**
	 * Helper method used for normalizing the a WavaData sum by
	 * the sum of the window squared.
	 * @param window to calculate squared sum for
	 * @return the sum of the window squared
	 */
	private double getWindowSumSquared(DataWindow window) {
		double windowSquaredSum = 0.;
		// Uses the window's own length and points, whatever length the data was windowed to.
		for(int i = 0; i < window.getNumPoints(); i++)
			windowSquaredSum += window.getValue(i)*window.getValue(i);
		return windowSquaredSum;
	}
}// End of WaveData
