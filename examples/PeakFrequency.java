/*
 * Reads one sample a line from the file named first and applies the sample rate given second. It
 * then prints the frequency of the strongest power-spectrum bin twice, before and after a
 * Butterworth filter runs over the same trace; the second print reads that same WaveData object.
 */
import ca.syberia.math.HanningWindow;
import ca.syberia.math.WaveData;
import ca.syberia.math.filter.ButterworthFilter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Prints the frequency of the largest power-spectrum bin of a trace, before and after a 5 Hz
 * Butterworth low pass.
 * Usage: PeakFrequency samples.txt sampleRate (one sample a line)
 */
public class PeakFrequency
{
    private static final int WINDOW_POINTS = 200;

    public static void main( String[] args ) throws Exception
    {
        List<String> lines = Files.readAllLines( Paths.get( args[0] ) );
        double sampleRate = Double.parseDouble( args[1] );
        double[] samples = new double[lines.size()];
        for( int i = 0; i < samples.length; i++ )
            samples[i] = Double.parseDouble( lines.get( i ).trim() );

        WaveData trace = new WaveData( samples );
        trace.setSampRate( sampleRate );
        System.out.println( "peak before low pass: " + peakFrequency( trace ) + " Hz" );
        new ButterworthFilter( 4, false, 5, 1 ).filter( trace );
        System.out.println( "peak after low pass:  " + peakFrequency( trace ) + " Hz" );
    }

    private static double peakFrequency( WaveData trace )
    {
        double[] power = trace.powerSpec( new HanningWindow( WINDOW_POINTS ) );
        int peak = 0;
        // Strict > keeps the first of equal bins, and an empty spectrum leaves bin 0, so the
        // result is 0 Hz.
        for( int k = 1; k < power.length; k++ )
            if( power[k] > power[peak] )
                peak = k;
        // Bin k maps to k·rate/200: at 100 samples a second, bin 10 gives 10·100/200 = 5 Hz.
        return peak * trace.getSampRate() / WINDOW_POINTS;
    }
}
