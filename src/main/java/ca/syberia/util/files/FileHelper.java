package ca.syberia.util.files;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File reading helpers.
 */
public class FileHelper
{
    private FileHelper()
    {
    }

    /**
     * @param path the file to read
     * @return the file's whole text
     * @throws IOException if the file cannot be read
     */
    public static String getFileString( String path ) throws IOException
    {
        return new String( Files.readAllBytes( Paths.get( path ) ), StandardCharsets.UTF_8 );
    }
}
