/*
 * Static logging front end: every public call is dropped while enabled is false. Otherwise the
 * message goes to the installed Logger, or to android.util.Log when none is set, always under the
 * tag NLog.
 */
package unnamed;

import android.util.Log;

/**
 * Log wrapper. A shortcut for android.util.Log.
 */
public class NLog {

    public interface Logger {
        void verbose(String tag, String msg);

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);

        boolean isEnabled();

    }

    private static final String TAG = "NLog";

    private static Logger logger;
    /**
     * Starts false, so nothing is printed until setEnabled(true) or setLogger with an enabled
     * logger.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        NLog.enabled = enabled;
    }

    /**
     * These helpers pick the sink, but apart from printWarn they leave the enabled check to the
     * public methods.
     */
    private static void printDebug(String msg) {
        if (logger != null) {
            logger.debug(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    private static void printError(String msg) {
        if (logger != null) {
            logger.error(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    private static void printInfo(String msg) {
        if (logger != null) {
            logger.info(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    private static void printVerbose(String msg) {
        if (logger != null) {
            logger.verbose(TAG, msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    private static void printWarn(String msg) {
        if (!enabled) return;
        if (logger != null) {
            logger.warn(TAG, msg);
        } else {
            Log.w(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (!enabled) return;
        printDebug(msg);
    }

    public static void error(String msg) {
        if (!enabled) return;
        printError(msg);
    }

    public static void info(String msg) {
        if (!enabled) return;
        printInfo(msg);
    }

    /**
     * The logger must be non-null, since its isEnabled is read here. Its answer overwrites enabled
     * until the next setEnabled, and no call removes a logger once set.
     */
    public static void setLogger(Logger logger) {
        NLog.logger = logger;
        NLog.enabled = logger.isEnabled();
    }

    public static void verbose(String msg) {
        if (!enabled) return;
        printVerbose(msg);
    }

    public static void warn(String msg) {
        if (!enabled) return;
        printWarn(msg);
    }

}
