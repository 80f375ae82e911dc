package unnamed;

import android.util.Log;

/**
 * The log under its other name: everything of AmLog, plus the one-letter level calls.
 */
public class Logger extends AmLog {

    public static void c(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    /** An event of a page (frame, page and request instance, -1 for none) for the log server. */
    public static void log(String level, int frameId, int pageId, int instanceId, String msg) {
        logToServer(level, frameId, pageId, instanceId, msg);
    }

    /**
     * A debug message that, when remote is true, is also kept for the log server.
     */
    public static void logDebugRemote(String tag, String msg, boolean remote) {
        logDebug(tag, msg);
        if (remote) {
            record(tag, msg);
        }
    }
}
