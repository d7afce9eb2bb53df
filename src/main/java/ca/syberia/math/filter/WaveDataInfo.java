package ca.syberia.math.filter;

import ca.syberia.util.observable.TreeObservable;

/**
 * Provides info about a WaveData object so that the
 * object can be managed as a whole.
 */
public abstract class WaveDataInfo extends TreeObservable
{
     //********************** Methods **************************************
     
     /**
      * The current start of the time range for which waveData is being displayed.
      */
     public abstract double getTimeStart ();

     /**
      * Returns the ending of the time range for which waveData is being displayed.
      */
     public abstract double getTimeEnd ();

     /**
      * Returns the sampling rate of the data for the given period.
      *
      * @return double the sampling rate
      */
     public abstract double getSampleRateForPeriod (double start, double end);
     
     /**
      * Returns the channels current response Filter.
      */
     public abstract FilterGroup getChannelResponseFilterGroup();
}
