package ca.syberia.util;

/**
 * Reports problems that a method handles itself rather than throwing.
 */
public class Log
{
    private Log()
    {
    }

    /**
     * Writes one line to standard error: the source's class name and the message.
     *
     * @param source the object reporting
     * @param level the caller's level for the report; not written
     * @param category the caller's category for the report; not written
     * @param message the text to write
     */
    public static void report( Object source, int level, int category, String message )
    {
        System.err.println( source.getClass().getName() + ": " + message );
    }
}
