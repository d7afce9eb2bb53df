package ca.syberia.math.filter;

/**
 * A caller's channel, whose response is a FilterGroup.
 */
@SuppressWarnings( "serial" )
class ChannelInfo extends WaveDataInfo
{
    final FilterGroup response = new FilterGroup( "channel response" );

    /** A flat response of the given gain, from the given motion units. */
    ChannelInfo( String inputUnits, double gain )
    {
        CoefFilter flat = new CoefFilter();
        flat.addNumerCoef( 1 );
        flat.setGain( gain );
        flat.setInputUnits( inputUnits );
        flat.setOutputUnits( "COUNTS" );
        response.addFilter( flat );
    }

    /** A response of the one stage given. */
    ChannelInfo( Filter stage )
    {
        response.addFilter( stage );
    }

    public double getTimeStart()
    {
        return 0;
    }

    public double getTimeEnd()
    {
        return 10;
    }

    public double getSampleRateForPeriod( double start, double end )
    {
        return 100;
    }

    public FilterGroup getChannelResponseFilterGroup()
    {
        return response;
    }
}
