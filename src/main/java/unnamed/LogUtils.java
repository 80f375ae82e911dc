/*
 * Static facade that forwards each log call, with its tag, message and format arguments, to
 * LogPrinter unchanged.
 */
package unnamed;

public class LogUtils
{
    public static void debug(final String tag, final String message, final Object... args) {
        LogPrinter.debug(tag, message, args);
    }
    
    public static void info(final String tag, final String message, final Object... args) {
        LogPrinter.info(tag, message, args);
    }
    
    public static void verbose(final String tag, final String message, final Object... args) {
        LogPrinter.verbose(tag, message, args);
    }
    
    public static void error(final String tag, final Throwable t, final String message, final Object... args) {
        LogPrinter.error(tag, t, message, args);
    }
    
    /**
     * Logs the throwable with its own message as the text and no tag; t must be non-null because
     * getMessage is called on it.
     */
    public static void error(final Throwable t) {
        LogPrinter.error(t, t.getMessage());
    }
    
    public static void warn(final String tag, final String message, final Object... args) {
        LogPrinter.warn(tag, message, args);
    }
    
    public static void fatal(final String tag, final String message, final Object... args) {
        LogPrinter.fatal(tag, message, args);
    }
}
