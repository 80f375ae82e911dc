package unnamed;

import android.util.Log;

/**
 * Prints log lines to the system log by level: a tag and a message that is a format pattern when
 * arguments follow (String.format), else taken as it is.
 */
public class LogPrinter {

    private static final String DEFAULT_TAG = "LogPrinter";

    private LogPrinter() {
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void verbose(String tag, String message, Object... args) {
        Log.v(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, Throwable t, String message, Object... args) {
        Log.e(tag, format(message, args), t);
    }

    /** An error with its throwable, under the default tag. */
    public static void error(Throwable t, String message) {
        Log.e(DEFAULT_TAG, message == null ? "" : message, t);
    }

    /** A failure that should never happen. */
    public static void fatal(String tag, String message, Object... args) {
        Log.wtf(tag, format(message, args));
    }
}
