package ca.syberia.math.filter;

/**
 * This interface is implemented by filter that are based on a one or more level filters
 * that are combined to produce the response. The combination is done in a water level manner.
 * As well, there are lower and upper filter cut off values that are applied.
 */
public interface WaterLevelFilter extends WaterLevelsAndCutoffs, Filter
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
      * Sets the lower cutoff frequency described by getLowerCutOff; frequencies below it get a
      * near-zero response.
      */
     public void setLowerCutOff(double frequency);

     /**
      * Get the upper cutoff frequency above which the frequency response will be
      * zero or as near to zero as possible (minimum).
      */
     public double getUpperCutOff();
     
     /**
      * Sets the upper cutoff frequency described by getUpperCutOff; frequencies above it get a
      * near-zero response.
      */
     public void setUpperCutOff(double frequency);
}
