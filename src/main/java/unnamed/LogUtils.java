package unnamed;

/**
 * Static facade that forwards each log level to LogPrinter with its arguments unchanged.
 */
public class LogUtils
{
    public static void debug(final String s, final String s2, final Object... array) {
        LogPrinter.debug(s, s2, array);
    }
    
    public static void info(final String s, final String s2, final Object... array) {
        LogPrinter.info(s, s2, array);
    }
    
    public static void verbose(final String s, final String s2, final Object... array) {
        LogPrinter.verbose(s, s2, array);
    }
    
    public static void error(final String s, final Throwable t, final String s2, final Object... array) {
        LogPrinter.error(s, t, s2, array);
    }
    
    public static void error(final Throwable t) {
        // The throwable's own message is used as the log text, and that message may be null. A
        // null t throws here.
        LogPrinter.error(t, t.getMessage());
    }
    
    public static void warn(final String s, final String s2, final Object... array) {
        LogPrinter.warn(s, s2, array);
    }
    
    public static void fatal(final String s, final String s2, final Object... array) {
        LogPrinter.fatal(s, s2, array);
    }
}
