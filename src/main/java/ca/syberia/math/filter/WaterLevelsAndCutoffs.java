package ca.syberia.math.filter;

/**
 * Holds the water level and cutoff settings on their own. WaterLevelFilter adds Filter to them,
 * and WaterLevelAndCutoffsResponse applies them to a composed response.
 */
public interface WaterLevelsAndCutoffs
{
     /**
      * Get the water level that is taken into account for. 
      * This provides a number between 0.0 and 1.0, with 1.0 representing a required 
      * flat frequency response over the frequency range and values less than 1.0 
      * favouring a less flat but higher response. 
      */
     public double getWaterLevel();
     
     /**
      * Set the water level to be taken into account for the inverse frequency response.
      * This can be a number between 0.0 and 1.0, with a value of 1.0 representing a 
      * required flat frequency response over the frequency range and values less than 
      * 1.0 favouring a less flat but higher response. 
      */
     public void setWaterLevel(double level);

     /**
      * Get the lower cutoff frequency below which the frequency response will be
      * zero or as near to zero as possible (minimum).
      */
     public double getLowerCutOff();
     
     /**
      * Counterpart of getLowerCutOff.
      */
     public void setLowerCutOff(double frequency);

     /**
      * Get the upper cutoff frequency above which the frequency response will be
      * zero or as near to zero as possible (minimum).
      */
     public double getUpperCutOff();
     
     /**
      * Counterpart of getUpperCutOff.
      */
     public void setUpperCutOff(double frequency);
}
