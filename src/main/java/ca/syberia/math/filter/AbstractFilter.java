package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;
import ca.syberia.util.EqualsHelper;

public abstract class AbstractFilter extends AbstractFrequencyResponse implements Filter
{
    private String m_name = null;
    private String m_inputUnits;
    private String m_outputUnits;
    private int m_stage;
    private static final int POINTS_USED_FOR_MAX = 100;
    private transient WaveDataInfo m_waveDataInfo;

    protected AbstractFilter()
    {}

    protected AbstractFilter( AbstractFilter that )
    {
        set( that );
    }

    protected AbstractFilter( WaveDataInfo info, String name, String inputUnits, String outputUnits, int stage )
    {
        m_waveDataInfo = info;
        m_name = name;
        m_stage = stage;
        m_inputUnits = inputUnits;
        m_outputUnits = outputUnits;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName( String name )
    {
        m_name = name;
        setChanged();
    }

    public int getStage()
    {
        return m_stage;
    }

    public void setStage( int stage )
    {
        m_stage = stage;
        setChanged();
    }

    public void setInputUnits( String units )
    {
        m_inputUnits = units;
        setChanged();
    }

    public String getInputUnits()
    {
        return m_inputUnits;
    }

    public void setOutputUnits( String units )
    {
        m_outputUnits = units;
        setChanged();
    }

    public String getOutputUnits()
    {
        return m_outputUnits;
    }

    /**
     * Copies through the setters, so each of the four named fields also marks this filter changed;
     * the wave-data info is assigned without a change mark.
     */
    public void set( AbstractFilter original )
    {
        setName( original.getName() );
        setInputUnits( original.getInputUnits() );
        setOutputUnits( original.getOutputUnits() );
        setStage( original.getStage() );
        setWaveDataInfo( original.getWaveDataInfo() );
    }

    /**
     * Checks if the filter can be used on the specified WaveData.
     *
     * @return true if the filter can be used.
     */
    public boolean canFilter( WaveData in )
    {
        return true;
    }

    /**
     * Allows us to ask about an equivalent filter that was derived from one of the more specific filtering classes.
     *
     * @return null if there is no equivalent general filter.
     */
    public GenericFilter toGenericFilter()
    {
        return null;
    }

    /**
     * True when the largest |real| in a window of numPoints samples, half a buffer length away
     * from the peak, is at most maxValue * cutOff. Example: length 64, numPoints 5, center 10
     * gives start (29 + 10) % 64 = 39, so the window is 39..43.
     */
    private static boolean isImpulseComplete( WaveData impulse, int center, double maxValue, int numPoints,
            double cutOff )
    {
        double lowValue = maxValue * cutOff;
        int length = impulse.length();
        int start = (( length - numPoints ) / 2 + center) % length;
        double maxval;

        // The window runs past the end of the buffer, so it is split into [start, length) and [0,
        // remainder) and wraps around.
        if( start + numPoints > length )
        {
            int index1 = getWaveMaxAbsReal( impulse, start, length );
            int index2 = getWaveMaxAbsReal( impulse, 0, numPoints - length + start );
            maxval = Math.max( Math.abs( impulse.getReal( index1 ) ), Math.abs( impulse.getReal( index2 ) ) );
        }
        else
        {
            maxval = Math.abs( impulse.getReal( getWaveMaxAbsReal( impulse, start, start + numPoints ) ) );
        }

        if( maxval <= lowValue )
            return true;
        return false;
    }

    /**
     * Index of the largest |real| in [startIndex, endIndex). Ties keep the first index. An empty
     * or all-zero range returns startIndex.
     */
    private static int getWaveMaxAbsReal( WaveData wave, int startIndex, int endIndex )
    {
        double maxReal = 0;
        int curIndex, maxRealIndex = startIndex;
        for( curIndex = startIndex; curIndex < endIndex; curIndex++ )
            if( Math.abs( wave.getReal( curIndex )) > maxReal )
            {
                maxReal = Math.abs( wave.getReal( curIndex ));
                maxRealIndex = curIndex;
            }
        return maxRealIndex;
    }

    /** Finds the extent of the filter by inputting an impulse. */
    public static int getImpulseExtent( Filter filter, double sampRate )
            throws InvalidFilterSettingsException, DifferentSamplingRatesException
    {
        // Filters a centred unit impulse in buffers that double in length until the response tail
        // falls below the cutoff, or the filtered length exceeds maxFIRPoints. Returns the
        // unfiltered buffer length of the last pass.
        int maxFIRPoints = FilterDefaults.getMaxFirPoints();
        double cutOff = FilterDefaults.getFirCutoff();
        int numPoints = 16;
        WaveData input = new WaveData(numPoints);
        int maxIndex = 0;

        do
        {
            // The first pass uses 32 points. Filtering may shorten input, and resize restores the
            // full length on each pass.
            numPoints *= 2;
            input.resize(numPoints, 0);
            input.clear( 0, 0 );
            input.set( numPoints / 2, 1, 0);
            input.setSampRate( sampRate );

            try
            {
                filter.filter( input );
            }
            catch( FilterRemovesTooMuchDataException e )
            {
                /* we may encounter this with feedback or low values of input
                        -data.  In this case, seeing as we're still in the loop, it just means
                        we don't want to use this data length; so ignore the exception. */
                continue;
            }

            // we don't care about an impulse response that is 32 or less points long
            if( input.length() <= 32 )
                continue;

            /* search for the peak */
            maxIndex = getWaveMaxAbsReal( input, 0, input.length() );
            // The tail window is 5% of the filtered length, with a minimum of 5. For example, 200
            // points give 10 and 64 points give 5.
            int length = (int)( input.length() * 0.05 );
            if( length < 5 )
                length = 5;
            if( isImpulseComplete( input, maxIndex, Math.abs(input.getReal(maxIndex)), length, cutOff ))
                break;
        } while( input.length() <= maxFIRPoints );

        return numPoints;
    }

    /** Finds the extent of the filter by inputting an impulse. */
    public int getImpulseExtent( double sampRate ) throws InvalidFilterSettingsException, DifferentSamplingRatesException
    {
        return getImpulseExtent( this, sampRate );
    }

    protected CoefFilter generateFIRFilter( double sampleRate ) throws InvalidFilterSettingsException
    {
        return generateFIRFilter( this, sampleRate );
    }


    protected static CoefFilter generateFIRFilter( Filter filter, double sampleRate ) throws InvalidFilterSettingsException
    {
        return generateFIRFilter( filter, sampleRate,
                                  FilterDefaults.getMaxFirPoints(), FilterDefaults.getFirCutoff() );
    }


    static CoefFilter generateFIRFilter(Filter filter, double sampRate, int maxFIRPoints,
            double cutOff) throws InvalidFilterSettingsException {
        // Tries FFT lengths 64, 128, 256, ... up to maxFIRPoints. Each length samples the
        // frequency response and inverts it to an impulse response, stopping at the first one
        // whose tail is below the cutoff.
        int numPoints = 64;
        if( maxFIRPoints < numPoints )
            throw new IllegalArgumentException( "maxFIRPoints(=" + maxFIRPoints + ") must be <= " + numPoints );
        WaveData freq = null;
        while( numPoints <= maxFIRPoints ) {
            freq = getWaveResponse( filter, numPoints, sampRate );
            freq.ifft();
            int maxIndex = getWaveMaxAbsReal( freq, 0, freq.length() );
            int length = (int)( numPoints * 0.05 );
            if( length < 5 )
                length = 5;
            if( isImpulseComplete( freq, maxIndex, Math.abs( freq.getReal( maxIndex )), length, cutOff ))
                break;
            numPoints *= 2;
        }

        // Without a break the loop leaves numPoints one doubling past the last length tried.
        // Halving brings it back in line with freq.
        if( numPoints > maxFIRPoints )
            numPoints /= 2;

        if( freq == null )
            throw new IllegalStateException( "'freq' is null after getting impulse response" );
        // Half the length. numPoints here is always 64 times a power of two, so it is even; for
        // example, 128 gives 64.
        int center = ( numPoints%2 == 0? (numPoints / 2) : (numPoints / 2)+1);
        freq.shift( center );

        CoefFilter firFilter = new CoefFilter();
        for( int index = 0; index < numPoints; index++ )
            firFilter.addNumerCoef( freq.get(index).getReal() );
        if( center < 0 )
            center += numPoints;
        firFilter.setFirstXOffset( center );
        firFilter.setPaddingAlg( FilterDefaults.getPaddingAlgorithm() );
        firFilter.setSPlane( false );
        firFilter.setNumerSymmetry( CoefFilter.NO_SYMMETRY );
        // The gain is measured at a quarter of the sample rate and stored with that frequency. For
        // example, 100 Hz gives 25 Hz.
        double gainFreq = sampRate / 4.0;
        firFilter.setGain( filter.getFreqResponse( gainFreq, sampRate ).abs() );
        firFilter.setGainFreq( gainFreq );
        firFilter.setInputSampleRate( sampRate );

        return firFilter;
    }

    /**
     * @see #getWaveResponse(Filter, int, double)
     */
    public WaveData getWaveResponse( int numPoints, double sampRate ) throws InvalidFilterSettingsException
    {
        return getWaveResponse( this, numPoints, sampRate );
    }

    /**
     * Samples the frequency response at the Fourier frequencies; the negative frequencies
     * are filled with the complex conjugates of the positive ones.
     *
     * @return the sampled response; an undefined value at the 0 index is replaced by the
     * real part of the 1 index.
     */
    public static WaveData getWaveResponse( Filter filter, int numPoints, double sampleRate ) throws
            InvalidFilterSettingsException {

        WaveData result = new WaveData(numPoints);
        // Computes bins 0..numPoints/2 directly. For 8 points, bins 0..4 are computed and bins
        // 5..7 are the conjugates of bins 3..1, so the inverse transform is real.
        for (int i = 0; i < numPoints / 2 + 1; i++) {

            double freq = getFourierFrequency(i, numPoints, sampleRate);
            result.set(i, filter.getFreqResponse(freq, sampleRate));
        }

        for (int i = numPoints / 2 + 1; i < numPoints; i++) {
            result.set(i, result.get(numPoints - i).conj());
        }
        
        // replace an undefined DC value with its neighbour
        if( Double.isNaN( result.get( 0 ).getReal() ) || Double.isInfinite( result.get( 0 ).getReal() ))
            result.set( 0, new Complex( result.get( 1 ).getReal(), 0 ));
        return result;
    }

    /**
     * @see #getWaveResponse(Filter, int, double)
     */
    private static double getFourierFrequency(int i, int numPoints, double sampleRate) {
        double freq;
        if (i < numPoints / 2 + 1) {
            freq = i;
        } else {
            freq = i - numPoints;
        }
        freq /= numPoints;
        freq *= sampleRate;
        return freq;
    }

    /**
     * The number of points to use is arbitrary (better quality vs. speed).
     */
    public static double getMaxFrequencyResponse( AbstractFrequencyResponse filter, double sampleRate )
            throws InvalidFilterSettingsException
    {
        double maxFrequencyResponse = Double.NEGATIVE_INFINITY;
        // Samples 100 frequencies from 0 Hz up to but not including Nyquist. At 100 Hz the step is
        // 0.5 Hz and the last is 49.5 Hz. NaN magnitudes are skipped; if every one is NaN, the
        // result stays negative infinity.
        double deltaFreq = sampleRate / 2.0 / POINTS_USED_FOR_MAX;
        double curFreq = 0;
        int count = 0;
        while( count < POINTS_USED_FOR_MAX )
        {
            Complex resp = filter.getFreqResponse( curFreq, sampleRate );
            double absResp = resp.abs();
            if( !Double.isNaN( absResp ))
                maxFrequencyResponse = Math.max( maxFrequencyResponse, absResp );
            count++;
            curFreq += deltaFreq;
        }
        return maxFrequencyResponse;
    }

    /**
     * The number of points to use is arbitrary (better quality vs. speed).
     */
    public static double getMinFrequencyResponse( AbstractFrequencyResponse filter, double sampleRate )
            throws InvalidFilterSettingsException
    {
        // Same sampling as the maximum. If every magnitude is NaN, the result stays positive
        // infinity.
        double minFrequencyResponse = Double.POSITIVE_INFINITY;
        double deltaFreq = sampleRate / 2.0 / POINTS_USED_FOR_MAX;
        double curFreq = 0;
        int count = 0;
        while( count < POINTS_USED_FOR_MAX )
        {
            Complex resp = filter.getFreqResponse( curFreq, sampleRate );
            double absResp = resp.abs();
            if( !Double.isNaN( absResp ))
                minFrequencyResponse = Math.min( minFrequencyResponse, absResp );
            count++;
            curFreq += deltaFreq;
        }
        return minFrequencyResponse;
    }

    public WaveData getImpulseResponse( int numPoints, double sampleRate, boolean center )
            throws DifferentSamplingRatesException, InvalidFilterSettingsException
    {
        return getImpulseResponse( this, numPoints, sampleRate, center );
    }

    /**
     * Gets the impulse response of the filter. 
     *
     * @param filter the filter whose impulse response is desired.
     * @param numPoints the length of the wavedata desired.
     * @param sampleRate the desired sampling rate.
     * @param center if true then the impulse is put in the center of the WaveData;
     *        otherwise, the impulse is put at the start.
     * @return the wavedata of the impulse response.
     */
    public static WaveData getImpulseResponse( Filter filter, int numPoints, double sampleRate, boolean center )
        throws DifferentSamplingRatesException, InvalidFilterSettingsException
    {
        WaveData data = new WaveData(numPoints);
        // When centred, the start time is set negative so the impulse sits at time zero. For
        // example, 100 points at 50 Hz give centerPoint 50 and a start of -1.0 s.
        int centerPoint = ((center)? (numPoints / 2) : 0);
        data.set( centerPoint, 1.0, 0 );
        data.setSampRate( sampleRate );
        data.setStartTime( -centerPoint / sampleRate );

        filter.filter( data );
        return data;
    }

    public void setOutputSampleRate( double sampleRate )
    {
    }

    /**
     * By default the input rate equals the given output rate. With 0.0 this reports 0.0, meaning
     * no fixed rate.
     */
    public double getInputSampleRate( double outputSampleRate )
    {
        return outputSampleRate;
    }

    public double getInputSampleRate()
    {
        return getInputSampleRate( 0.0 );
    }

    public double getOutputSampleRate( double inSampleRate )
    {
        // A non-zero fixed input rate overrides the argument. Otherwise the rate passes through
        // unchanged.
        if( getInputSampleRate( 0.0 ) != 0.0 )
            inSampleRate = getInputSampleRate( 0.0 );
        return inSampleRate;
    }

    public double getOutputSampleRate()
    {
        return getOutputSampleRate( 0.0 );
    }

    public boolean isPolesZeroesFilter()
    {
        return false;
    }

    public boolean isCoefFilter()
    {
        return false;
    }

    public abstract Filter copy();

    public void setWaveDataInfo( WaveDataInfo info )
    {
        m_waveDataInfo = info;
    }

    public WaveDataInfo getWaveDataInfo()
    {
        return m_waveDataInfo;
    }

    public boolean equals( Object that )
    {
        if( this == that )
            return true;
        // Only GenericFilter instances can compare equal. Stage, name and both units are compared,
        // and null names or units match each other.
        if( !(that instanceof GenericFilter) )
            return false;

        GenericFilter aFilter = (GenericFilter) that;

        return aFilter.getStage() == getStage() &&
                EqualsHelper.equalsCheckingNull( aFilter.getName(), getName() ) &&
                EqualsHelper.equalsCheckingNull( aFilter.getInputUnits(), getInputUnits() ) &&
                EqualsHelper.equalsCheckingNull( aFilter.getOutputUnits(), getOutputUnits() );

    }

    public static void filterInFrequencyDomainNoSegments( Filter filter, WaveData in )
            throws InvalidFilterSettingsException
    {
        // Transforms the whole series at once, in place. The response is sampled at in's own
        // length and rate, so it lines up bin for bin with the spectrum.
        in.fft();
        WaveData filterResponse = getWaveResponse( filter, in.length(), in.getSampRate() );
        in.mul( filterResponse.get() );
        in.ifft();
    }
}
