package unnamed;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Static logger that is off until setEnabled(true). Levels are looked up as android.util.Log
 * method names by reflection, and long messages are split into chunks.
 */
public class HttpLogger {

    /**
     * These values must equal Log's static method names, because printLog finds the method by this
     * string.
     */
    private static final String LEVEL_VERBOSE = "v";

    private static final String LEVEL_DEBUG = "d";

    private static final String LEVEL_INFO = "i";

    private static final String LEVEL_WARN = "w";

    private static final String LEVEL_ERROR = "e";

    private static final String LEVEL_WTF = "wtf";

    /**
     * Shared by all callers; when false, nothing is printed, including the stdout fallback.
     */
    private static boolean enabled;

    private static String tag = "NoHttp";

    /**
     * 单条日志的最大长度，超出部分分段输出。
     */
    private static final int MAX_LOG_LENGTH = 3000;

    /**
     * Send an {@link #LEVEL_VERBOSE} log message and log the exception.
     *
     * @param t      An exception to log
     * @param tagStr message.
     */
    public static void verbose(Throwable t, Object tagStr) {
        logWithThrowable(LEVEL_VERBOSE, tagStr, t);
    }

    /**
     * Send a {@link #LEVEL_VERBOSE} log message.
     */
    public static void verbose(Object tagStr) {
        log(LEVEL_VERBOSE, tagStr);
    }

    /**
     * Send a {@link #LEVEL_VERBOSE} log message and log the exception.
     */
    public static void verbose(Throwable t) {
        // An empty message is logged together with the exception.
        verbose(t, "");
    }

    /**
     * Send a {@link #LEVEL_DEBUG} log message and log the exception.
     */
    public static void debug(Throwable t, Object tagStr) {
        logWithThrowable(LEVEL_DEBUG, tagStr, t);
    }

    /**
     * Send a {@link #LEVEL_DEBUG} log message.
     */
    public static void debug(Object tagStr) {
        log(LEVEL_DEBUG, tagStr);
    }

    /**
     * Send a {@link #LEVEL_DEBUG} log message and log the exception.
     */
    public static void debug(Throwable t) {
        debug(t, "");
    }

    /**
     * Send a {@link #LEVEL_INFO} log message.
     */
    public static void info(Object tagStr) {
        log(LEVEL_INFO, tagStr);
    }

    /**
     * Send a {@link #LEVEL_INFO} log message and log the exception.
     */
    public static void info(Throwable t) {
        info(t, "");
    }

    /**
     * Send a {@link #LEVEL_INFO} log message and log the exception.
     */
    public static void info(Throwable t, Object tagStr) {
        logWithThrowable(LEVEL_INFO, tagStr, t);
    }

    /**
     * Send a {@link #LEVEL_WARN} log message and log the exception.
     */
    public static void warn(Throwable t, String tag) {
        logWithThrowable(LEVEL_WARN, tag, t);
    }

    /**
     * Send a {@link #LEVEL_WARN} log message and log the exception.
     */
    public static void warn(Throwable t) {
        warn(t, "");
    }

    /**
     * Send a {@link #LEVEL_WARN} log message
     */
    public static void warn(String tagStr) {
        log(LEVEL_WARN, tagStr);
    }

    /**
     * Send an {@link #LEVEL_ERROR} log message and log the exception.
     */
    public static void error(Throwable tr, String tag) {
        logWithThrowable(LEVEL_ERROR, tag, tr);
    }

    /**
     * Send a {@link #LEVEL_ERROR} log message and log the exception.
     */
    public static void error(Throwable t) {
        error(t, "");
    }

    /**
     * Send an {@link #LEVEL_ERROR} log message.
     */
    public static void error(Object tagStr) {
        log(LEVEL_ERROR, tagStr);
    }

    /**
     * Send a {@link #LEVEL_WTF} log message and log the exception.
     */
    public static void wtf(Throwable t, String tag) {
        logWithThrowable(LEVEL_WTF, tag, t);
    }

    /**
     * Send a {@link #LEVEL_WTF} log message and log the exception.
     */
    public static void wtf(Throwable t) {
        wtf(t, "");
    }

    /**
     * Send a {@link #LEVEL_WTF} log message.
     */
    public static void wtf(String tagStr) {
        log(LEVEL_WTF, tagStr);
    }

    /**
     * Log a the level and tag.
     *
     * @param level  is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *               {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tagObj to log
     */
    private static void log(String level, Object tagObj) {
        logChunked(level, tag, toLogString(tagObj));
    }

    /**
     * Log a the level and tag.
     *
     * @param level  is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *               {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tagObj to log
     * @param error  is the exception.
     */
    private static void logWithThrowable(String level, Object tagObj, Throwable error) {
        logThrowable(level, tag, toLogString(tagObj), error);
    }

    /**
     * Log a message in chunks of at most {@link #MAX_LOG_LENGTH} characters.
     *
     * @param level is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *              {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tag   to log
     * @param chunk to log the chunk.
     */
    private static void logChunked(String level, String tag, String chunk) {
        if (enabled) {
            int length = chunk.length();
            int numberChunks;
            // Example: 7000 characters give rest 1000 and three chunks, [0,3000), [3000,6000) and
            // [6000,7000). 6000 give exactly two.
            int rest = length % MAX_LOG_LENGTH;
            if (rest > 0) {
                numberChunks = length / MAX_LOG_LENGTH + 1;
            } else {
                numberChunks = length / MAX_LOG_LENGTH;
            }
            // An empty message is still printed once, as an empty string.
            if (length == 0) {
                printLog(level, tag, chunk);
                return;
            }
            for (int i = 0; i < numberChunks; i++) {
                int end = ((i + 1) * MAX_LOG_LENGTH);
                if (end <= length) {
                    printLog(level, tag, chunk.substring(end - MAX_LOG_LENGTH, end));
                } else {
                    // The last, shorter chunk runs to the end of the string.
                    printLog(level, tag, chunk.substring(end - MAX_LOG_LENGTH));
                }
            }
        }
    }

    /**
     * Print a log.
     *
     * @param level is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *              {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tag   to log
     * @param chunk to log
     */
    private static void printLog(String level, String tag, String chunk) {
        try {
            // Any failure in the lookup or the call falls back to stdout with a "tag: " prefix.
            Method method = Log.class.getMethod(level, String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, tag, chunk);
        } catch (Exception e) {
            System.out.println(tag + ": " + chunk);
        }
    }

    /**
     * Print a log with throwable.
     *
     * @param level is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *              {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tag   to log
     * @param chunk to log
     * @param t     to log
     */
    private static void printLogWithThrowable(String level, String tag, String chunk, Throwable t) {
        // This path is not chunked, and its stdout fallback drops the throwable.
        if (enabled) {
            try {
                Method method = Log.class.getMethod(level, String.class, String.class, Throwable.class);
                method.setAccessible(true);
                method.invoke(null, tag, chunk, t);
            } catch (Exception e) {
                System.out.println(tag + ": " + chunk);
            }
        }
    }

    /**
     * For log throwable.
     *
     * @param level is one of {@link #LEVEL_VERBOSE}, {@link #LEVEL_DEBUG}, {@link #LEVEL_INFO}, {@link #LEVEL_WARN},
     *              {@link #LEVEL_ERROR} or {@link #LEVEL_WTF}.
     * @param tag   {@link String}.
     * @param chunk {@link String}.
     * @param t     {@link Throwable}.
     */
    private static void logThrowable(String level, String tag, String chunk, Throwable t) {
        printLogWithThrowable(level, tag, chunk, t);
    }

    public static void setEnabled(boolean enable) {
        HttpLogger.enabled = enable;
    }

    public static void setTag(String tagStr) {
        // Applies to every later call from any caller.
        HttpLogger.tag = tagStr;
    }

    /**
     * To {@link String}.
     *
     * @param obj message.
     * @return {@link String}.
     */
    private static String toLogString(Object obj) {
        // A null message is printed as "null".
        return obj == null ? "null" : obj.toString();
    }
}
