/*
 * Low-pass FIR filter defined by a sample rate, a tap count and a cutoff in Hz. Before each run,
 * filter adopts the input's sample rate and calls calculateFilter to rebuild the coefficients. The
 * output rate equals the input rate.
 */
package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

import java.text.NumberFormat;

public class LowPassFilter extends CoefFilter {

   private double sampRate;
   private int numTaps;
   private double fCutoff;

   public LowPassFilter() {
      // Defaults are 1 Hz sampling, 64 taps and a 0.5 Hz cutoff, which is the Nyquist frequency at
      // that rate.
      this( 1.0, 64, 0.5 );
   }

   /**
    * @param _sampRate    in Hz
    * @param _numTaps    number of filter taps
    * @param _fCutoff     in Hz
    */
   public LowPassFilter ( double _sampRate, int _numTaps, double _fCutoff ){
      super();
      sampRate = _sampRate;
      numTaps = _numTaps;
      fCutoff = _fCutoff;
      setGain( 1.0 );
      // Unit gain is referenced at half the cutoff, for example 0.25 Hz for a 0.5 Hz cutoff.
      setGainFreq( fCutoff / 2. );
   }

    public LowPassFilter(LowPassFilter filter) {
        super( filter );
        sampRate = filter.getSampRate();
        numTaps = filter.getNumTaps();
        fCutoff = filter.getFCutoff();
    }

    public double getSampRate() {
      return sampRate;
   }

   public void setSampRate ( double d ) {
      sampRate = d;
   }

   public double getFCutoff() {
      return fCutoff;
   }

   public int getNumTaps() {
      return numTaps;
   }

   public void setFCutoff ( double d ) {
      fCutoff = d;
   }

   public void setNumTaps ( int i ) {
      numTaps = i;
   }

   public double getOutputSampleRate(double inSampleRate) {
      return inSampleRate ;
   }

   public double getInputSampleRate(double outputSampleRate) {
      return outputSampleRate ;
   }

   public void filter( WaveData in )
      throws InvalidFilterSettingsException, DifferentSamplingRatesException{

      if ( in.getSampRate() != getSampRate() ){
         setSampRate( in.getSampRate() );
      }
      calculateFilter();

      super.filter( in );
   }

   /**
    * Built from the three settings alone, so the copy starts with the constructor's gain settings
    * and gets coefficients when it filters.
    */
   public Filter copy(){
      return new LowPassFilter( sampRate, numTaps, fCutoff );
   }

   public String toString() {
      return "LowPassFilter: " + NumberFormat.getInstance().format( fCutoff ) + " Hz" ;
   }

   public Complex getIdealFreqResponse( double frequency, double sampleRate )
      throws InvalidFilterSettingsException {
      Complex response;
      // Ideal brick-wall response. With a 0.5 Hz cutoff, −0.4 Hz passes at the norm factor and 0.6
      // Hz gives zero; negative frequencies are treated like positive ones.
      if ( Math.abs( frequency ) <= fCutoff ) {
         response = new Complex( getNormFactor( sampleRate ), 0.0 );
      } else {
         response = new Complex( 0.0, 0.0 );
      }
      return response;
   }

   protected void calculateFilter() throws InvalidFilterSettingsException {
      // Generates a new FIR from this filter at the current rate and tap count, and set then
      // copies that filter's state into this one.
      CoefFilter czf = generateFIRFilter( this, sampRate, numTaps, 0.001 );
      set( czf );
   }

   public boolean equals( Object anObject ) {
      if ( this == anObject ) {
         return true;
      }
      if ( !( anObject instanceof LowPassFilter) ) {
         return false;
      }
      LowPassFilter aFilter = ( LowPassFilter ) anObject;


        // The three settings are compared with exact double equality.
        return super.equals( aFilter ) &&
         getSampRate() == aFilter.getSampRate() &&
         getNumTaps() == aFilter.getNumTaps() &&
         getFCutoff() == aFilter.getFCutoff() ;
   }

}
