package ca.syberia.math.filter;

import ca.syberia.util.InvalidInputException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to process data in chunks even with the use of filters that have delays <br>
 * in their output. Samples that don't fill a whole decimation period are kept<br>
 * and prepended to the data of the next call.<br>
 * The user should call getAllFilteredData to get the filtered data.
 */
public class ChunkFilter 
{
	// the filters to apply, in order
	private ArrayList m_filters;
	
	// the filtered output samples
	private final ArrayList m_filteredData;
	
	// a pointer holding the delays for each filter
	private final double [] []m_zeds ;
	
	// data from the previous call, null initially
	private double [] m_retainedSamples;
	
	// save the delay, as it's a constant to save us computation
	private int m_filterDelay = 0;
	
	// save the decimations, as it's a constant to save us computation
	private int m_decimations = 1;
	
	//_____________________________________________________________________________
	/** Just set the filters for processing later
	 * @param filters the filters to apply to the data
	 */
	public ChunkFilter( List filters )
	{
		setFilters( filters );
		m_filteredData = new ArrayList();
		// One delay state per filter, left null until that filter first runs. The first slot being
		// null marks the first call.
		m_zeds = new double [m_filters.size()][];
	}
	
	//_____________________________________________________________________________
	/** Apply all filters to origData. 
	 * 
	 * @param origData the new data to be filtered
	 * @throws InvalidInputException generally on bad array length
	 */
	public void filter( double [] origData ) throws InvalidInputException
	{
		ArrayList filters = getFilters();
		double [] filtData = prependRetainedData( origData );
		
		// save the data that can be used on next iteration and is not yet filtered
		filtData = retainUnusedSamples( filtData );
		
		// apply each filter to the (decreased in size) filtData
		for( int i = 0; i < filters.size(); i++ )
		{
			FilterData f = (FilterData) filters.get( i );
			// Each filter gets back the delays it returned last time, so filtering continues
			// across chunk boundaries.
			FilterResults r = f.filter( filtData, m_zeds[i] );
			filtData = r.getFilteredData();
			m_zeds[i] = r.getDelays();
		}
		
		// copy the data over to m_filteredData array list
		for( int i = 0; i < filtData.length; i++ )
		{
			// Output accumulates over all calls and is never cleared.
			m_filteredData.add( filtData[i] );
		}
	}
	
	//_____________________________________________________________________________
	/** Prepends the retained data onto the origData
	 * 
	 * @param origData the new data to be filtered
	 * @return returns a new array of doubles with the concatenated values
	 */
	private double[] prependRetainedData( double[] origData )
	{
		// On the first call, or when nothing was retained, origData itself is returned rather than
		// a copy.
		if( m_retainedSamples == null || m_retainedSamples.length == 0 ) return origData;
		double[] prependedData = new double [origData.length+m_retainedSamples.length];
		System.arraycopy(m_retainedSamples, 0, prependedData, 0, m_retainedSamples.length);
		System.arraycopy(origData, 0, prependedData, m_retainedSamples.length, origData.length);
		return prependedData;
	}
	
	//_____________________________________________________________________________
	/**
	 * Keeps the trailing samples that don't fill a whole decimation period for the next call.
	 * On the first call the filter delay is added to the number of samples used.
	 * 
	 * @param data the data to be split
	 * @return the samples to be filtered now
	 */
	private double[] retainUnusedSamples( double[] data )
	{
		// retain just the extra samples that couldn't be completely decimated, if any
		
		int nUpSamples;
		// On the first call the filter delay is consumed on top of whole decimation periods. With
		// delay 10, total decimation 4 and 35 samples, (35 - 10) / 4 = 6, so 34 samples are used
		// and 1 is kept. Later calls use whole periods only: 35 samples use 32 and keep 3.
		if ( m_zeds[0] == null ) {
			int nPadUpSample = getFilterDelay();
			int nSamples = (data.length - nPadUpSample)/ getTotalDecimation() ;
			nUpSamples = nSamples * getTotalDecimation()+ nPadUpSample;
		} else {
			int nSamples = data.length / getTotalDecimation();
			nUpSamples = nSamples * getTotalDecimation();
		}
		double[] retData = data;
		if( nUpSamples < data.length )
		{
			m_retainedSamples = new double[data.length-nUpSamples];
			System.arraycopy( data, data.length-m_retainedSamples.length, m_retainedSamples, 0, m_retainedSamples.length );
			retData = new double [data.length - m_retainedSamples.length];
			System.arraycopy(data, 0, retData, 0, retData.length);
		}
		else
			m_retainedSamples = null; // null out retained samples if they were used
		return retData;
	}
	
	//_____________________________________________________________________________
	/**
	 * Calculates the total decimations for the filters in use
	 * 
	 * @return total decimation for all filters
	 */
	private int getTotalDecimation()
	{
		// The product of all decimation factors is cached once it exceeds 1. If every factor is 1
		// it stays 1 and is recomputed on each call.
		if (m_decimations > 1 ) return m_decimations;
		Iterator iter = m_filters.iterator();
		while (iter.hasNext()) {
			
			FilterData filter = (FilterData) iter.next();
			m_decimations *= filter.getDecFactor();
		}
		return m_decimations;
	}
	
	//_____________________________________________________________________________
	/**
	 * Calculates the number of samples that will be thrown off per iteration
	 * 
	 * @return number of samples to be thrown off per iteration
	 */
	public int getFilterDelay()
	{
		// The delay in input samples is the sum over stages of (taps - 1) times the product of the
		// earlier decimations. For example, 5 taps with decimation 2 followed by 7 taps gives 4 +
		// 2·6 = 16. The result is cached once positive.
		if ( m_filterDelay > 0 ) return m_filterDelay;
		
		int samplePeriod = 1;
		int filterPeriod = 0;
		for( int i = 0; i < m_filters.size(); i++ )
		{
			FilterData filter = (FilterData) m_filters.get( i );
			int numCoeffs = filter.getCoeffs().length;
			int decimation = filter.getDecFactor();
			filterPeriod += samplePeriod * (numCoeffs-1);
			samplePeriod *= decimation;
		}
		m_filterDelay = filterPeriod;
		return filterPeriod;
	}
	
	//_____________________________________________________________________________
	/**
	 * The number of samples retained for the next call
	 * 
	 * @return number of samples not yet decimated, kept for the next call
	 */
	public int getNumUnusedSamples()
	{
		if( m_retainedSamples == null ) return 0;
		return m_retainedSamples.length;
	}

	//_____________________________________________________________________________
	/**
	 * Gets the entire array of all processed, filtered data states
	 * 
	 * @return filtered data so far
	 */
	public double [] getAllFilteredData()
	{
		double [] d = new double [m_filteredData.size()];
		for( int i = 0; i < d.length; i++ )
			d[i] = ((Double)m_filteredData.get( i ) ).doubleValue();
		return d;
	}
	
	//_____________________________________________________________________________
	/**
	 * Gets the filters in use
	 * 
	 * @return filters to be applied to data
	 */
	private ArrayList getFilters() 
	{
		return m_filters;
	}

	//_____________________________________________________________________________
	/**
	 * Sets the filters to be applied to data
	 * 
	 * @param filters the filters to apply to the data
	 */
	private void setFilters(List filters ) 
	{
		// The list must be an ArrayList, otherwise a ClassCastException is thrown. It is kept by
		// reference, not copied.
		m_filters = (ArrayList) filters;
	}
	
}
