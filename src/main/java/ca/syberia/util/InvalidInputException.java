package ca.syberia.util;

import java.io.IOException;

/**
 * Checked exception for input that a method cannot work with. It is an IOException, so parsers
 * that declare only IOException pass it on.
 */
@SuppressWarnings("serial")
public class InvalidInputException extends IOException
{
    /**
     * @param message what is wrong with the input
     */
    public InvalidInputException( String message )
    {
        super( message );
    }
}
