/*
 * Computes averaged auto- and cross-spectral estimates of two channels by Welch's method.
 * doWelchEstimation reads overlapping sections of both inputs, decimates and detrends copies of
 * them, passes them to a SpectralDensity, sums its four results into the WaveData members, and
 * then divides by the section count. setNFFT sizes those members, and setOriginalSampleRate gives
 * them the decimated rate. The constructor sets the decimations before the rate because the rate
 * is divided by their product.
 */
package ca.syberia.math;

import ca.syberia.math.filter.DecimateFilter;
import ca.syberia.math.filter.DifferentSamplingRatesException;
import ca.syberia.math.filter.InvalidFilterSettingsException;

import java.io.DataInput;
import java.io.IOException;

/**
 * Class to calculate spectral estimates
 *
 */
public class SpectralEstimate
{
    
    public static final String TYPE_INT = "int";
    public static final String TYPE_DOUBLE = "double";
    
    /** Maximum number of points to linear de-trend */
    private static final int MAX_DETRENDPTS = 256;
    
    //==================================================
    // Instance Variables
    //
    
    private int m_nFFT;
    
    private int[] m_decimations;
    
    private DataWindow m_window;
    
    /** Members to hold the spectral estimates */
    private final WaveData m_pXX = new WaveData(0);
    private final WaveData m_pXY = new WaveData(0);
    private final WaveData m_pYX = new WaveData(0);
    private final WaveData m_pYY = new WaveData(0);
    
    //==================================================
    // Constructors
    //
    
    public SpectralEstimate(double sampleRate, int nFFT, int[] decims, DataWindow dataWindow)
    {
	setNFFT(nFFT);
	setDecimations(decims);
	setWindow(dataWindow);
	setOriginalSampleRate(sampleRate);
    }
    
    //==================================================
    // Accessing Members
    //
    
    public WaveData getPxx() { return m_pXX; }
    public WaveData getPxy() { return m_pXY; }
    public WaveData getPyx() { return m_pYX; }
    public WaveData getPyy() { return m_pYY; }
    
    public int[] getDecimations() { return m_decimations; }
    
    /**
     * Multiplies back the decimation product, e.g. a stored rate of 100 with decimations {2,5}
     * gives 1000.
     */
    public double getOriginalSampleRate() { return m_pXX.getSampRate() * MathUtil.prod(m_decimations); }
    
    //==================================================
    // Changing Members
    //
    
    public void setDecimations(int[] newDecims) { m_decimations = newDecims; }
    
    /**
     * Set the number of points to use in the FFT
     */
    public void setNFFT(int newNFFT)
    {
	m_nFFT = newNFFT;
	
	int numResultPoints;
	// One-sided bin count from zero to Nyquist: nFFT 8 gives 5 bins, nFFT 7 gives 4.
	if(newNFFT%2 == 0) numResultPoints = newNFFT/2+1;
	else numResultPoints = (newNFFT+1)/2;
	
	m_pXX.resize(numResultPoints, 0);
	m_pXY.resize(numResultPoints, 0);
	m_pYX.resize(numResultPoints, 0);
	m_pYY.resize(numResultPoints, 0);
    }
    
    public void setWindow(DataWindow newWindow) { m_window = newWindow; }
    
    public void setOriginalSampleRate(double newRate)
    {
	// Setting decimations later without calling this again changes what getOriginalSampleRate
	// returns.
	double rate = newRate/MathUtil.prod(m_decimations);
	m_pXX.setSampRate(rate);
	m_pXY.setSampRate(rate);
	m_pYX.setSampRate(rate);
	m_pYY.setSampRate(rate);
    }
    
    //==================================================
    // Class Method
    //
    
    /**
     * Set all spectral estimates to zero
     */
    public void clearEstimates()
    {
	m_pXX.clear(0.0, 0.0);
	m_pXY.clear(0.0, 0.0);
	m_pYX.clear(0.0, 0.0);
	m_pYY.clear(0.0, 0.0);
    }
    
    /**
     * Get the PSD estimate of the X channel
     */
    public WaveData getPSDX()
    {
	WaveData psdData = new WaveData(getPxx());
	// Works on a copy, so the stored Pxx sum is left unchanged.
	psdData.div(psdData.getSampRate());
	
	return psdData;
    }
    
    /**
     * Get the PSD estimate of the Y channel
     */
    public WaveData getPSDY()
    {
	WaveData psdData = new WaveData(getPyy());
	psdData.div(psdData.getSampRate());
	
	return psdData;
    }
    
    /**
     * Get the transfer function estimate
     */
    public WaveData getTFE()
    {
        WaveData tfeData = new WaveData(getPxy());
        // Divides the cross spectrum by the magnitude of Pxx and returns a copy; the stored
        // estimates are untouched.
        tfeData.div(getPxx().mag());

        return tfeData;
    }
    
    
    /**
     * Perform a Welch estimation of the spectral estimates
     * @param dataLength The number of points of data available in xData and yData
     * @param overlapLength The number of points that sections overlap
     */
    public void doWelchEstimation(DataInput xData, DataInput yData, int dataLength, int overlapLength, String dataInputType) throws IOException
    {
	clearEstimates();
	// Estimates are zeroed first, so empty input leaves all four at zero.
	if(dataLength == 0) return;
	
	//Determine the sizes of the arrays
	final int totalDecimation = MathUtil.prod(m_decimations);
	final int totalOverlap = totalDecimation*overlapLength;
	final int sectionLength = totalDecimation*m_nFFT;
	final int newDataLength = sectionLength-totalOverlap;
	// Overlap and section length are in decimated points, scaled up to raw samples. With total
	// decimation 2, nFFT 8 and overlap 4: totalOverlap 8, sectionLength 16, newDataLength 8. A
	// dataLength of 40 then gives (40-8)/8 = 4 sections.
	final int numLoops = (dataLength-totalOverlap)/newDataLength;
	// Less than one full section also leaves the estimates zeroed, with nothing read.
	if(numLoops <= 0) return;
	
	WaveData timeDataIn = new WaveData(sectionLength);
	timeDataIn.setSampRate(getOriginalSampleRate());
	WaveData timeDataOut = new WaveData(sectionLength);
	timeDataOut.setSampRate(getOriginalSampleRate());
	
	SpectralDensity sd = new SpectralDensity(new double[0], new double[0], new StepWindow(0));
	
	WaveData decimatedIn, decimatedOut;
	
	// Primes the first totalOverlap samples of each buffer; every loop then fills only the rest,
	// from index totalOverlap.
	readInput(xData, timeDataIn, 0, totalOverlap, dataInputType);
	readInput(yData, timeDataOut, 0, totalOverlap, dataInputType);
	
	for(int loopi = 0; loopi < numLoops; loopi++)
	{
	    readInput(xData, timeDataIn, totalOverlap, newDataLength, dataInputType);
	    readInput(yData, timeDataOut, totalOverlap, newDataLength, dataInputType);
	    
	    try
	    {
	        //Apply decimations
		decimatedIn = new WaveData(timeDataIn);
		// Decimation runs on copies, so the raw section buffers keep their samples for the shift
		// at the end of the loop.
		decimatedOut = new WaveData(timeDataOut);
		DecimateFilter.applyDecimations(m_decimations, decimatedIn);
		DecimateFilter.applyDecimations(m_decimations, decimatedOut);
		
		//Apply de-trending
		try
		{
		    // A FitException skips detrending, but the section is still added.
		    decimatedIn.detrend(MAX_DETRENDPTS);
		    decimatedOut.detrend(MAX_DETRENDPTS);
		}
		catch(FitException fe) {}
		
		// Only real parts are passed; readInput sets every imaginary part to zero.
		sd.setTimeData(decimatedIn.getReal(), decimatedOut.getReal(), m_window);
		
		// The four results are summed here and averaged after the loop.
		m_pXX.add(sd.getPxx());
		m_pXY.add(sd.getPxy());
		m_pYX.add(sd.getPyx());
		m_pYY.add(sd.getPyy());
	    }
	    catch(InvalidFilterSettingsException ifse) {}
	    catch(DifferentSamplingRatesException dsre) {}
	    
	    // Shifting by newDataLength before the next read at index totalOverlap is what carries the
	    // overlapping samples into the next section.
	    timeDataIn.shift(newDataLength);
	    timeDataOut.shift(newDataLength);
	}
	// Divides by numLoops even when a filter exception skipped some sections' sums.
	m_pXX.div(numLoops);
	m_pXY.div(numLoops);
	m_pYX.div(numLoops);
	m_pYY.div(numLoops);
    }
    
    private void readInput(DataInput di, WaveData wd, int startIndex, int length, String dataType) throws IOException
    {
	// Any type string other than the two constants reads nothing, so the buffer and the stream
	// position stay as they were.
	if(dataType.equals(TYPE_DOUBLE))
	    readDoubleInput(di, wd, startIndex, length);
	else
	if(dataType.equals(TYPE_INT))
	    readIntInput(di, wd, startIndex, length);
    }
    
    private void readDoubleInput(DataInput di, WaveData wd, int startIndex, int length) throws IOException
    {
	// Each value is stored as the real part with a zero imaginary part.
	for(int readi = 0; readi < length; readi++)
	    wd.set(readi+startIndex, di.readDouble(), 0.0);
    }
    
    private void readIntInput(DataInput di, WaveData wd, int startIndex, int length) throws IOException
    {
	for(int readi = 0; readi < length; readi++)
	    wd.set(readi+startIndex, di.readInt(), 0.0);
    }
    
}
