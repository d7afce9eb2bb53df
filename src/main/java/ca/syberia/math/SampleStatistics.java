/*
 * Accumulates the count, sum, sum of squares, minimum and maximum of a stream of values, so
 * summary figures can be read without keeping the samples. Values are added one at a time, from an
 * array, or by merging another accumulator's totals; copy replaces the totals outright and reset
 * returns to the empty state. The average and spread are derived from the totals on each call, and
 * show and asHtml format them.
 */
package ca.syberia.math;

import java.text.DecimalFormat;

public class SampleStatistics
{
    private int m_sampleCount;
    private double m_sampleSum;
    private double m_squareSum;
    private double m_sampleMin;
    private double m_sampleMax;

    public SampleStatistics()
    {
        reset();
    }

    public void reset()
    {
        m_sampleCount = 0;
        m_sampleSum = 0.0;
        m_squareSum = 0.0;
        // Infinite starting extremes let the first sample replace both; an empty accumulator
        // reports positive infinity as its min and negative infinity as its max.
        m_sampleMin = Double.POSITIVE_INFINITY;
        m_sampleMax = Double.NEGATIVE_INFINITY;
    }

    public void addSample( double value )
    {
        m_sampleCount++;
        m_sampleSum += value;
        m_squareSum += value * value;
        if( m_sampleMin > value )
            m_sampleMin = value;
        if( m_sampleMax < value )
            m_sampleMax = value;
    }

    /**
     * Merging adds the raw totals, so the result equals adding every sample of set directly; an
     * empty set leaves min and max untouched.
     */
    public void addSample( SampleStatistics set )
    {
        m_sampleCount += set.getSampleCount();
        m_sampleSum += set.getSampleSum();
        m_squareSum += set.getSquareSum();
        if( m_sampleMin > set.getMin() )
            m_sampleMin = set.getMin();
        if( m_sampleMax < set.getMax() )
            m_sampleMax = set.getMax();
    }

    /**
     * Add all the samples to the distribution
     *
     * @param samples
     */
    public void addSamples( double[] samples )
    {
        for( int i = 0; i < samples.length; i++ )
        {
            addSample( samples[i] );
        }
    }

    /**
     * Copy the distribution data from set
     *
     * @param set
     */
    public void copy( SampleStatistics set )
    {
        m_sampleCount = set.getSampleCount();
        m_sampleSum = set.getSampleSum();
        m_squareSum = set.getSquareSum();
        m_sampleMin = set.getMin();
        m_sampleMax = set.getMax();
    }

    public int getSampleCount()
    {
        return m_sampleCount;
    }

    public double getSampleSum()
    {
        return m_sampleSum;
    }

    public double getSquareSum()
    {
        return m_squareSum;
    }

    public double getMin()
    {
        return m_sampleMin;
    }

    public double getMax()
    {
        return m_sampleMax;
    }

    public double getAverage()
    {
        // With no samples this returns 0.0 rather than dividing by zero.
        if( getSampleCount() > 0 )
        {
            return getSampleSum() / getSampleCount();
        }
        else
        {
            return 0.0;
        }
    }

    public double getRMS()
    {
        if( getSampleCount() > 0 )
        {
            double average = getAverage();
            // Mean of squares minus squared mean is the population variance, so this returns the
            // standard deviation about the mean, not the root of the mean square. Samples 1 and 3
            // give 10/2 - 4 = 1 and a result of 1.
            double meanSquare = getSquareSum() / getSampleCount() - average * average;
            if( meanSquare < 0.0 )
                meanSquare = 0; // Round off pushes it slightly negative
            return Math.sqrt( meanSquare );
        }
        else
        {
            return 0.0;
        }
    }

    public void show( String title )
    {
        System.out.println( "SampleStatistics " + title );
        System.out.println( "Count  " + getSampleCount() );
        System.out.println( "Sum    " + getSampleSum() );
        System.out.println( "SumSqr " + getSquareSum() );
        System.out.println( "Max    " + getMax() );
        System.out.println( "Min    " + getMin() );
        System.out.println( "Avg    " + getAverage() );
        System.out.println( "RMS    " + getRMS() );
    }

    public String asHtml()
    {
        // Min, max, average and RMS are shown to two decimal places, while the count is printed
        // unformatted.
        DecimalFormat format = new DecimalFormat( "#0.00" );

        return "<html><table>" +
                "<tr><td>Count</td><td align=right>" + getSampleCount() + "</td></tr>" +
                "<tr><td>Min</td><td align=right>" + format.format( getMin() ) + "</td></tr>" +
                "<tr><td>Max</td><td align=right>" + format.format( getMax() ) + "</td></tr>" +
                "<tr><td>Avg</td><td align=right>" + format.format( getAverage() ) + "</td></tr>" +
                "<tr><td>RMS</td><td align=right>" + format.format( getRMS() ) + "</td></tr>" +
                "</table></html>";

    }

}
