/*
 * Writes debug, info and error lines to the Android system log, using a fixed default tag when the
 * caller gives none. Each message passes through String.valueOf, so a null message is logged as
 * the text "null" instead of being dropped.
 */
package unnamed;

import android.util.Log;

/**
 * 日志工具: android.util.Log under a fixed tag where the caller gives none.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "LogUtil";

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * The throwable's toString becomes the message, and the throwable is passed again so the log
     * also carries its stack trace.
     */
    public static void logStackTrace(Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }
}
