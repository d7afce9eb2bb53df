/*
 * Tests FilterFile, which reads FIR stages and their decimation factors as FilterData. It reads
 * either a file in a directory, chosen by the factor, or text given directly. Both the decimation
 * layout and the digitizer layout are parsed. Malformed text given directly is reported as an
 * IOException whose message names the problem.
 */
package ca.syberia.math.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.syberia.util.InvalidInputException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterFileTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A stage count of 2, then for each stage a line with the coefficient count and decimation
     * factor, followed by the coefficients. A trailing comma after a coefficient is accepted.
     */
    private static final String DECIMATION_FILE = "2\n3 2\n0.25\n0.5\n0.25,\n1 1\n2.0\n";

    private File directoryWith( String name, String contents ) throws IOException
    {
        File dir = folder.newFolder();
        // Each call writes into a fresh folder, so every test directory is separate.
        Files.write( new File( dir, name ).toPath(), contents.getBytes( "UTF-8" ) );
        return dir;
    }

    private static void assertTwoFilters( List<FilterData> filters )
    {
        assertEquals( 2, filters.size() );
        assertArrayEquals( new double[] { 0.25, 0.5, 0.25 }, filters.get( 0 ).getCoeffs(), 0 );
        assertEquals( 2, filters.get( 0 ).getDecFactor() );
        assertArrayEquals( new double[] { 2 }, filters.get( 1 ).getCoeffs(), 0 );
        assertEquals( 1, filters.get( 1 ).getDecFactor() );
    }

    @Test
    public void readsTheDecimationFileOfAFilterDirectory() throws IOException
    {
        File dir = directoryWith( "d4fir.dat", DECIMATION_FILE );
        assertTwoFilters( new FilterFile( dir, 4 ).getFilterDataList() );
        // Neither a missing path nor the data file itself works as the directory; both report that
        // something does not exist.
        for( File missing : new File[] { new File( dir, "absent" ), new File( dir, "d4fir.dat" ) } )
        {
            try
            {
                new FilterFile( missing, 4 );
                fail();
            }
            catch( IOException expected )
            {
                assertTrue( expected.getMessage().contains( "does not exist" ) );
            }
        }
        try
        {
            new FilterFile( dir, 8 );
            fail();
        }
        catch( IOException expected )
        {
            // The file name is built from the factor, so a factor of 8 looks for d8fir.dat.
            assertTrue( expected.getMessage().contains( "d8fir.dat does not exist" ) );
        }
    }

    @Test
    public void readsDecimationAndDigitizerContents() throws IOException
    {
        assertTwoFilters( new FilterFile( DECIMATION_FILE ).getFilterDataList() );
        // The digitizer layout gives the factor and the count on Dec = and N = lines.
        List<FilterData> digitizer = new FilterFile( "Digitizer FIR\nDec = 5\nN = 3\n0.1\n0.8\n0.1\n" ).getFilterDataList();
        assertEquals( 1, digitizer.size() );
        assertArrayEquals( new double[] { 0.1, 0.8, 0.1 }, digitizer.get( 0 ).getCoeffs(), 0 );
        assertEquals( 5, digitizer.get( 0 ).getDecFactor() );
        // Without a Dec line the factor is 1.
        assertEquals( 1, new FilterFile( "N = 1\n1\n" ).getFilterDataList().get( 0 ).getDecFactor() );
    }

    @Test
    public void badContentsAreReportedAsIOExceptions() throws IOException
    {
        // Messages are compared in full; coefficient 2 is the second one, which reads half.
        String[][] cases = { { "1\n2 1\n0.5\nhalf\n", "Unable to read coefficient 2." },
                             { "Dec = two\nN = 1\n1\n", "Unable to parse line: Dec = two for decimation factor." },
                             { "1\n0 1\n", "Numerator coefficients may not have zero length." } };
        for( String[] c : cases )
        {
            try
            {
                new FilterFile( c[0] );
                fail( c[0] );
            }
            catch( IOException expected )
            {
                assertEquals( c[1], expected.getMessage() );
            }
        }
        try
        {
            // The same empty numerator read from a directory file fails with InvalidInputException
            // instead.
            new FilterFile( directoryWith( "d2fir.dat", "1\n0 2\n" ), 2 );
            fail();
        }
        catch( InvalidInputException expected )
        {
        }
    }
}
