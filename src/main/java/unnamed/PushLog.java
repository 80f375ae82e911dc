/*
 * Each method formats its message and writes one line to Android's log. info, warn and error only
 * forward to i, w and e. debugWithTag is the only method that takes its own tag.
 */
package unnamed;

import android.util.Log;

/**
 * The push services' log: lines under the tag "IPush", a message with %s places filled from the
 * arguments (as String.format).
 */
public class PushLog {

    private static final String TAG = "IPush";

    /**
     * A null message logs as "null". With no arguments the message is kept as is, so a stray %
     * does no harm. If formatting throws, as "%d" with a String argument does, the raw message is
     * logged instead.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        i(msg, args);
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        w(msg, args);
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    public static void error(String msg, Object... args) {
        e(msg, args);
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void debugWithTag(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }
}
