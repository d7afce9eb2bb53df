/*
 * Tests FilterData, which filters sample arrays by numerator and optional denominator coefficients
 * with a decimation factor. Also tests ChunkFilter, which chains FilterData stages over data given
 * in pieces. Outputs that need samples from before the array are dropped unless starting state is
 * passed as delays. The hand traces show which outputs survive. The chunk test checks that two
 * stages fed four pieces give the same output as a single run over the whole array.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ca.syberia.util.InvalidInputException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * FilterData and ChunkFilter.
 */
public class FilterDataTest
{
    private static final double EPS = 1e-12;

    /**
     * A unit impulse, so each output shows the impulse response.
     */
    private static final double[] IMPULSE = { 1, 0, 0, 0 };

    @Test
    public void firFilteringDropsTheStartUpSamplesOnlyWithoutDelays() throws InvalidInputException
    {
        FilterData average = new FilterData( new double[] { 0.5, 0.5 }, 0 );
        // A factor given as 0 reads back as 1.
        assertEquals( 1, average.getDecFactor() );
        // Each output averages a pair, (2 + 4) / 2 = 3 and so on. The first sample has no
        // predecessor, so four samples give three outputs.
        assertArrayEquals( new double[] { 3, 5, 7 }, average.filter( new double[] { 2, 4, 6, 8 } ).getFilteredData(), EPS );
        FilterResults primed = average.filter( new double[] { 2, 4, 6, 8 }, new double[] { 1 } );
        // The delay is the carried partial sum, not a sample: y[0] = 0.5 * 2 + 1 = 2. The returned
        // delay, 0.5 * 8 = 4, is ready to prime the next call.
        assertArrayEquals( new double[] { 2, 3, 5, 7 }, primed.getFilteredData(), EPS );
        assertArrayEquals( new double[] { 4 }, primed.getDelays(), EPS );
        // A single tap of 3 on one sample gives 6, with nothing dropped.
        assertArrayEquals( new double[] { 6 }, new FilterData( new double[] { 3 }, 1 ).filter( new double[] { 2 } ).getFilteredData(), 0 );

        FilterData decimating = new FilterData( new double[] { 0.5, 0.5 }, 2 );
        // Six samples give five averages, 3, 5, 7, 9 and 11, of which 3 and 7 come back at a
        // factor of 2.
        assertArrayEquals( new double[] { 3, 7 }, decimating.filter( new double[] { 2, 4, 6, 8, 10, 12 } ).getFilteredData(), EPS );
        // one output left after the start-up sample is fewer than the factor
        assertEquals( 0, decimating.filter( new double[] { 2, 4 } ).getFilteredData().length );
    }

    /**
     * Each extra numerator coefficient drops one more leading output, so the four-sample impulse
     * leaves 4, 3 and then 2 outputs.
     */
    @Test
    public void recursiveFilteringForEachBalanceOfCoefficients() throws InvalidInputException
    {
        // y[n] = x[n] + y[n-1] / 2
        assertArrayEquals( new double[] { 1, 0.5, 0.25, 0.125 },
                           new FilterData( new double[] { 1 }, new double[] { 1, -0.5 }, 1 ).filter( IMPULSE ).getFilteredData(), EPS );
        // y[n] = x[n] + x[n-1] + y[n-1] / 2, less the first output
        assertArrayEquals( new double[] { 1.5, 0.75, 0.375 },
                           new FilterData( new double[] { 1, 1 }, new double[] { 1, -0.5 }, 1 ).filter( IMPULSE ).getFilteredData(), EPS );
        // y[n] = x[n] + x[n-1] + x[n-2] + y[n-1] / 2, less the first two
        assertArrayEquals( new double[] { 1.75, 0.875 },
                           new FilterData( new double[] { 1, 1, 1 }, new double[] { 1, -0.5 }, 1 ).filter( IMPULSE ).getFilteredData(), EPS );
        // y[n] = x[n] + y[n-2] / 2
        assertArrayEquals( new double[] { 1, 0, 0.5, 0 },
                           new FilterData( new double[] { 1 }, new double[] { 1, 0, -0.5 }, 1 ).filter( IMPULSE ).getFilteredData(), EPS );
    }

    @Test
    public void coefficientsAreNormalisedByTheFirstDenominatorCoefficient() throws InvalidInputException
    {
        // Both arrays are divided by the first denominator coefficient, 2, giving [1, 1] over [1,
        // -0.5], the second case above. getCoeffs returns the divided numerator.
        FilterData filter = new FilterData( new double[] { 2, 2 }, new double[] { 2, -1 }, 1 );
        assertArrayEquals( new double[] { 1.5, 0.75, 0.375 }, filter.filter( IMPULSE ).getFilteredData(), EPS );
        assertArrayEquals( new double[] { 1, 1 }, filter.getCoeffs(), 0 );
        assertEquals( "aCoeffLen: 2, bCoeffLen: 2, dec: 1", filter.toString() );
    }

    @Test
    public void invalidCoefficientsAndDelays()
    {
        // An empty numerator alone, and a numerator with an empty denominator, are both refused at
        // construction.
        double[][][] bad = { { {} }, { { 1 }, {} } };
        for( double[][] coeffs : bad )
        {
            try
            {
                if( coeffs.length == 1 )
                    new FilterData( coeffs[0], 1 );
                else
                    new FilterData( coeffs[0], coeffs[1], 1 );
                fail();
            }
            catch( InvalidInputException expected )
            {
            }
        }
        try
        {
            // Three taps carry two values of state, so a single delay is refused.
            new FilterData( new double[] { 1, 1, 1 }, 1 ).filter( IMPULSE, new double[1] );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
    }

    @Test
    public void chunksFilterAsOneRun() throws InvalidInputException
    {
        double[] data = new double[23];
        for( int i = 0; i < data.length; i++ )
            data[i] = Math.sin( i ) + 2;
        double[] once = new FilterData( new double[] { 0.5, 0.5 }, 2 ).filter( data ).getFilteredData();
        // The reference: the two stages run one after the other over the whole array.
        once = new FilterData( new double[] { 0.25, 0.5, 0.25 }, 1 ).filter( once ).getFilteredData();

        ChunkFilter chunks = new ChunkFilter( new ArrayList<>( Arrays.asList(
                new FilterData( new double[] { 0.5, 0.5 }, 2 ), new FilterData( new double[] { 0.25, 0.5, 0.25 }, 1 ) ) ) );
        // (2 - 1) + 2 * (3 - 1) input samples
        assertEquals( 5, chunks.getFilterDelay() );
        // Uneven pieces adding up to 23, so each stage must carry samples and state from one call
        // to the next.
        int[] sizes = { 8, 6, 5, 4 };
        int start = 0;
        for( int size : sizes )
        {
            chunks.filter( Arrays.copyOfRange( data, start, start + size ) );
            start += size;
        }
        // 8 samples use 7 (the delay and one period of 2) and keep 1; 1 + 6 use 6 and keep 1; then
        // 1 + 5 and 4 are used whole
        assertEquals( 0, chunks.getNumUnusedSamples() );
        // The joined output of the pieces matches the single run to within 1e-12.
        assertArrayEquals( once, chunks.getAllFilteredData(), EPS );
    }
}
