package ca.syberia.math.filter;

import ca.syberia.math.Complex;

import java.util.Observable;

/**
 * Provides a Filter with a water level and upper and lower cutoffs.
 */
public class WaterLevelAndCutoffsResponse extends AbstractComposedFrequencyResponse implements WaterLevelsAndCutoffs
{
     /** 
      * The water level to be taken into account for the inverse frequency response.
      * This provides a number between 0.0 and 1.0, with 1.0 representing a required 
      * flat frequency response over the frequency range and values less than 1.0 
      * favouring a less flat but higher response. 
      */
     private double m_waterLevel = 0.15;
     
     /**
      * The frequncy below which a flat zero is returned.
      */
     private double m_lowerCutOffFrequency = 0.0;
   
     /**
      * The frequency above which a flat zero is returned; 0.0 disables the upper cutoff.
      */
     private double m_upperCutOffFrequency = 0.0;

     /**
      * The cached minimum frequency response; negative when it must be recalculated.
      */
     private double m_minimumFrequencyResponse = -1.0;
     
     public WaterLevelAndCutoffsResponse()
     {
          super();
     }

     /**
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#getLowerCutOff()
      */
     public double getLowerCutOff()
     {
          return m_lowerCutOffFrequency;
     }
     
     /**
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#getUpperCutOff()
      */
     public double getUpperCutOff()
     {
          return m_upperCutOffFrequency;
     }

     /**
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#getWaterLevel()
      */
     public double getWaterLevel()
     {
          return m_waterLevel;
     }
     
     /**
      * Marks the response as changed and clears the cached minimum frequency response.
      */
     protected void setChanged()
     {
          super.setChanged();
          // A value of -1.0 marks the cache as stale, so any setting change forces the next
          // getFreqResponse to recompute the minimum.
          m_minimumFrequencyResponse = -1.0;
     }

     /**     
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#setLowerCutOff(double)
      */
     public void setLowerCutOff(double frequency)
     {
          m_lowerCutOffFrequency = frequency;
          setChanged();
     }

     /**     
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#setUpperCutOff(double)
      */
     public void setUpperCutOff(double frequency)
     {
          m_upperCutOffFrequency = frequency;
          setChanged();
     }

     /**     
      * @see ca.syberia.math.filter.WaterLevelsAndCutoffs#setWaterLevel(double)
      */
     public void setWaterLevel(double level)
     {
          m_waterLevel = level;
          setChanged();
     }
     
     private void recalcMinFreqResponse(double sampleRate) throws InvalidFilterSettingsException
     {
          // The minimum is computed only after a change; later calls reuse the stored value
          // whatever sample rate they pass.
          if ( m_minimumFrequencyResponse < 0.0 )
               m_minimumFrequencyResponse = AbstractFilter.getMinFrequencyResponse(
                    getComposedResponse(), sampleRate); 
         
     }
     
     public Complex getFreqResponse (double frequency, double sampleRate) throws InvalidFilterSettingsException
     {
          Complex input = getComposedResponse().getFreqResponse(frequency, sampleRate);
          Complex output;
          
          recalcMinFreqResponse(sampleRate);
          
          // Uses the absolute frequency, so negative frequencies are cut the same way. With the
          // default lower cutoff of 0.0, nothing is cut at the low end.
          if ( Math.abs(frequency) < m_lowerCutOffFrequency
               || (m_upperCutOffFrequency != 0.0 && Math.abs(frequency) > m_upperCutOffFrequency) )
          {
               // Double.MIN_NORMAL keeps the magnitude above zero while keeping the phase of the
               // input.
               output = Complex.getRectangularFromPolar(
                    Double.MIN_NORMAL, input.phase());
          }
          else
          {
               // Example: a minimum response of 0.3 with a water level of 0.15 caps magnitudes at
               // 2.0. A water level of 1.0 caps them at the minimum itself, which gives a flat
               // response.
               double absoluteWaterLevel = m_minimumFrequencyResponse/m_waterLevel;
               
               // Only the magnitude is clamped; the phase is kept.
               if ( input.abs() > absoluteWaterLevel )
               {
                    output = Complex.getRectangularFromPolar(
                         absoluteWaterLevel, input.phase());
               }
               else
                    output = input;
          }
          
          return output;
     }

     protected void localUpdate(Observable o, Object arg)
     {
          // A change in an observed response also clears the cached minimum.
          setChanged();
     }
}
