package ca.syberia.math.filter;

import ca.syberia.math.Complex;
import ca.syberia.math.WaveData;

/**
 * The TrendFilter removes the average or linear trend from data.
 */
public class TrendFilter extends AbstractFilter
{
     //********************** Members **************************************

     /**
      * Indicates whether the average should be removed.
      */
     private boolean removeAverage=true;

     /**
      * Indicates with the linear trend should be removed.
      */
     private boolean removeLinearTrend=true;

     //********************** Constructors **************************************

     /**
      * Creates a new TrendFilter with the default settings.
      */
     public TrendFilter ()
     {}

     /**
      * Creates a new TrendFilter with the given settings.
      *
      * @param removeAverage Indicates will the average of the wave should be removed.
      * @param removeLinearTrend Indicates will the linear trend of the wave should be removed.
      */
     public TrendFilter (boolean removeAverage, boolean removeLinearTrend)
     {
          // Goes through the setters so each setting also marks the filter changed.
          setRemoveAverage(removeAverage);
          setRemoveLinearTrend(removeLinearTrend);
     }

     /**
      * Creates a new TrendFilter that is a copy of the given one.
      */
     public TrendFilter (TrendFilter original)
     {
          set(original);
     }

     //-------------------------- Methods -------------------------------

     /**
      * Sets if the average should be removed.
      *
      * @param removeAverage Indicates will the average of the wave should be removed.
      */
     public void setRemoveAverage(boolean removeAverage)
     {
          this.removeAverage = removeAverage;
          setChanged();
     }

     /**
      * Sets if the linear trend should be removed.
      *
      * @param removeLinearTrend Indicates will the linear trend of the wave should be removed.
      */
     public void setRemoveLinearTrend(boolean removeLinearTrend)
     {
          this.removeLinearTrend = removeLinearTrend;
          setChanged();
     }

     /**
      * Gets the average removal setting.
      *
      * @return boolean true if will the average of the wave should be removed.
      */
     public boolean getRemoveAverage()
     {
          return removeAverage;
     }

     /**
      * Gets the linear trend removal setting.
      *
      * @return boolean true if will the linear trend of the wave should be removed.
      */
     public boolean getRemoveLinearTrend()
     {
          return removeLinearTrend;
     }

     //-------------------- Methods from Filter -----------------------------------

     /**
      * Filters the given WaveData.
      *
      * @param in the waveData to filter.
      * @exception DifferentSamplingRatesException is thrown if the sampling rate of the data in and out can't be resolved.
      * @exception InvalidFilterSettingsException is thrown if the wavedata can't be filtered with the given settings.
      */
     public void filter (WaveData in) throws DifferentSamplingRatesException, InvalidFilterSettingsException
     {
          double diff = 0;
          double deltaDiff = 0;

          // An empty wave is left untouched; without this guard the last-sample lookup below would
          // use index -1.
          if (in.length() <= 0) return;

          if (removeAverage)
               diff -= in.getAverage().getReal();

          // The slope is the real difference between the last and first samples divided by the
          // number of steps between them. A single sample has no slope.
          if (removeLinearTrend && in.length() > 1)
          {
               Complex end = in.get(in.length() - 1);
               Complex start = in.get(0);
               deltaDiff -= end.subInPlace(start).getReal() / (in.length() - 1);
               // With the average removed too, the ramp is centred so the result keeps a zero
               // average.
               if (removeAverage)
                    diff -= deltaDiff * (in.length() - 1) / 2.0;
          }

          // Sample i gets diff + i*deltaDiff added to its real part only, and the imaginary part
          // is unchanged. Example: samples 1,2,3,4 give average 2.5 and slope 1, so the results
          // are all 0.
          for (int i=0; i < in.length(); i++)
          {
               in.set(i, in.get(i).addInPlace(new Complex(diff,0)));
               // Without the average removed the ramp starts at zero for index 0, so the first
               // sample keeps its value.
               diff += deltaDiff;
          }
     }

     /**
      * Creates a clone of this filter
      *
      * @return Filter a clone of this filter.
      */
     public Filter copy()
     {
          // The copy constructor takes both settings through set, so the copy shares no state with
          // this filter.
          return new TrendFilter(this);
     }

     /**
      * Sets the filters settings to those of the given Filter.
      *
      * @param filt the filter to copy settings from.
      */
     public void set(TrendFilter filt)
     {
          // Each setter marks the filter changed, the name, units and stage included.
          setRemoveAverage(filt.getRemoveAverage());
          setRemoveLinearTrend(filt.getRemoveLinearTrend());
          super.set(filt);
     }

     /**
      * Get the string with describes this filter.
      *
      * @return String describing the filter and its settings
      */
     public String toString()
     {
          String name = getName();

          // Falls back to a fixed label when the name is null or empty.
          if (name == null  || name.length() <= 0)
               name = "Trend Filter";

          return name;
     }

     //----------- Methods from AbstractFilter that aren't supported ---------------

     /**
      * Gets the response of the filter at the requested frequency.
      * IMPORTANT: A TrendFilter is a time domain operator which doesn't use
      * a frequency response, therefore this method will return the complex value 1.0.
      *
      * @param freq double the frequency, in herz, to get the response for.
      * @param sampleRate of the data that will be filtered with this filter
      *
      * @exception InvalidFilterSettingsException is thrown if the frequency response can't be calculated with the given settings.
      *
      * @return Complex the complex response of the filter at the given frequency.
      */
     public Complex getFreqResponse (double freq, double sampleRate) throws InvalidFilterSettingsException
     {
          // Returns the same value for every frequency and sample rate, so multiplying it with
          // another response leaves that response unchanged.
          return new Complex(1,0);
     }

     /**
      * Returns a GenericFilter with the same settings as this one.
      *
      * @return GenericFilter the generic filter
      */
     public GenericFilter toGenericFilter ()
     { return null; }

     //----------- Methods to invoke protected versions ---------------

     /**
      * Mark the filter as changed.
      */
     public void setChanged ()
     {
          // Widens the inherited protected method to public so code outside the filter hierarchy
          // can flag a change.
          super.setChanged();
     }

}
