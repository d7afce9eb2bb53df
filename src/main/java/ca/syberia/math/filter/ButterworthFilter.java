/*
 * Models an analog Butterworth low- or high-pass filter set by corner frequency, passband gain and
 * order, and does its filtering and frequency evaluation through an s-plane poles/zeros filter
 * that it builds only when needed. Every setter calls the overridden setChanged, which drops the
 * cached poles/zeros filter. The next call to filter, getFreqResponse or toGenericFilter then
 * rebuilds it from the current settings through getFilter and generateFilter.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

public class ButterworthFilter extends AbstractFilter
{

    /** The frequency where the gain is 1/sqr(2). */
    private double cornerFrequency = 1.0;
    /** The passband gain. */
    private double gain = 1.0;
    /** False if low pass. */
    private boolean highPass = false;
    /** The number of poles. */
    private int order = 0;
    /** The generated poles/zeros filter; null until it is needed. */
    private PolesZerosFilter filter = null;
    
//    _____________________________________________________________________________

    public ButterworthFilter()
    {
    }

//    _____________________________________________________________________________
    
    public ButterworthFilter( int order, boolean highPass, double cornerFreq, double gain )
    {
        // Each setter marks the object changed, which also clears the cached filter; an order
        // below 1 is ignored, leaving order at 0.
        setCornerFrequency( cornerFreq );
        setGain( gain );
        setHighPass( highPass );
        setOrder( order );
    }

//    _____________________________________________________________________________
    
    public ButterworthFilter( ButterworthFilter original )
    {
        // The super copy sets the name, units, stage and wave data info; the cached poles/zeros
        // filter is not shared, so the copy builds its own when first used.
        super( original );
        setCornerFrequency( original.getCornerFrequency() );
        setGain( original.getGain() );
        setHighPass( original.getHighPass() );
        setOrder( original.getOrder() );
    }

//    _____________________________________________________________________________
    
    public double getGain()
    {
        return gain;
    }

//    _____________________________________________________________________________
    
    public double getCornerFrequency()
    {
        return cornerFrequency;
    }

//    _____________________________________________________________________________
    
    public int getOrder()
    {
        return order;
    }

//    _____________________________________________________________________________
    
    public boolean getHighPass()
    {
        return highPass;
    }

//    _____________________________________________________________________________
    
    public void setGain( double gain )
    {
        this.gain = gain;
        setChanged();
    }

//    _____________________________________________________________________________
    
    public void setCornerFrequency( double frequency )
    {
        cornerFrequency = frequency;
        setChanged();
    }

//    _____________________________________________________________________________
    
    public void setOrder( int order )
    {
        // An order of zero or less is ignored and the previous order is kept, so a filter that
        // never got a positive order builds with no poles.
        if( order > 0 )
        {
            this.order = order;
            setChanged();
        }
    }

//    _____________________________________________________________________________
    
    public void setHighPass( boolean highPass )
    {
        this.highPass = highPass;
        setChanged();
    }

//    _____________________________________________________________________________
    
    public void filter( WaveData in )
        throws DifferentSamplingRatesException, InvalidFilterSettingsException
    {
        // Builds the cached filter if a setter cleared it, then delegates; the built filter has no
        // input sample rate of its own, so the WaveData's rate is used.
        getFilter();
        filter.filter( in );
    }

//    _____________________________________________________________________________
    
    public Filter copy()
    {
        return new ButterworthFilter( this );
    }

//    _____________________________________________________________________________
    
    public String toString()
    {
        // A non-empty name wins; otherwise the label comes from the settings, e.g. high pass at
        // 5.0 Hz gives "High pass Butterworth @ 5.0 Hz".
        String name = super.getName();
        if (name != null && name.length() > 0)
            return name;
        name = "";
        if (highPass) {
            name += "High pass ";
        } else {
            name += "Low pass ";
        }
        name += "Butterworth @ " + getCornerFrequency() + " Hz";
        return name;
    }

//    _____________________________________________________________________________
    
    public Complex getFreqResponse( double frequency, double sampleRate ) throws InvalidFilterSettingsException
    {
        getFilter();
        return filter.getFreqResponse( frequency, sampleRate );
    }

//    _____________________________________________________________________________
    
    public void setChanged()
    {
        // Clearing the cache here ties every change notification to a rebuild, so no stale pole
        // set is used after a setter runs.
        filter = null;
        super.setChanged();
    }
    
//    _____________________________________________________________________________
    
    private void generateFilter()
    {
        filter = new PolesZerosFilter();

        // calculate the poles and add them to the filter: pi/order apart, the first half a step
        // past pi/2
        double deltaAngle = Math.PI / order;
        // Example for order 2: deltaAngle is pi/2, so the poles sit at angles 3pi/4 and 5pi/4 with
        // radius 2*pi*cornerFrequency, a conjugate pair in the left half plane.
        double curAngle = deltaAngle / 2;
        for( int curPole = 0; curPole < order; curPole++, curAngle += deltaAngle )
        {
            Complex pole = new Complex();
            pole.setAngleLength((Math.PI / 2) + curAngle, 2 * Math.PI * cornerFrequency );
            filter.addPole( pole );
        }

        // add the zeroes if high pass
        if ( highPass ) {
            for( int curZero = 0; curZero < order; curZero++ )
                filter.addZero( new Complex( 0, 0 ) );
        }
        // Every pole, including both members of each conjugate pair, was added explicitly above.
        filter.setAssumeConjugate( false );
        filter.setGain( gain );
        // low pass: gain is taken at DC; high pass: far above the corner frequency
        filter.setGainFreq( cornerFrequency * ((getHighPass())? 10000000000.0 : 0.0 ));
        filter.setInputSampleRate( 0.0 ); // we'll use the sampling rate of the wavedata.
        filter.setPaddingAlg( ZERO_PADDING );
        filter.setSPlane( true );
    }

//    _____________________________________________________________________________
    
    @Override
    public GenericFilter toGenericFilter()
    {
        // The name and stage are stamped on the cached filter before a new PolesZerosFilter is
        // built from it and returned.
        getFilter();
        filter.setName(toString());
        filter.setStage(getStage());
        return new PolesZerosFilter(filter);
    }
//    _____________________________________________________________________________
    
    private void getFilter() 
    {
        // The filter is rebuilt only after setChanged has cleared the cache.
        if (filter == null) {
            generateFilter();
        }
    }
}
