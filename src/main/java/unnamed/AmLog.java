package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's log. Plain messages go to logcat while logging is on (setEnabled, enableByCode or
 * toggleEnabled). Events and speed marks meant for the log server are kept, newest last, in a
 * bounded in-memory record that takeRecords hands over for upload.
 */
public class AmLog {

    public static final boolean DEBUG = false;

    private static final String DEFAULT_TAG = "AmLog";

    /** Most records kept; the oldest are dropped first. */
    private static final int MAX_RECORDS = 500;

    /** Logcat cuts entries near 4k, so longer messages are printed in parts. */
    private static final int MAX_LOG_LENGTH = 3000;

    public static boolean enabled = false;

    /** Speed marks (logSpeed) and server events are kept only while this is on. */
    public static boolean speedEnabled = false;

    /** Extra diagnostics, such as keeping copies of crash files. */
    public static boolean extraEnabled = false;

    /** Verbose protocol traces of the connection. */
    public static boolean isDebug = false;

    private static final LinkedList<String> records = new LinkedList<>();

    public static void setEnabled(boolean on) {
        enabled = on;
        isDebug = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setSpeedEnabled(boolean on) {
        speedEnabled = on;
    }

    public static void toggleEnabled() {
        setEnabled(!enabled);
    }

    public static void toggleSpeedEnabled() {
        speedEnabled = !speedEnabled;
    }

    /**
     * Turns local logging on for code 1 and off for any other code; extra diagnostics follow.
     */
    public static void enableByCode(int code) {
        setEnabled(code == 1);
        extraEnabled = code == 1;
    }

    public static boolean isLoggingActive() {
        return enabled;
    }

    public static boolean isEventLogOn() {
        return enabled || speedEnabled;
    }

    // ---- logcat

    public static void logVerbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logWarn(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void logWarning(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void warn(String msg) {
        logWarn(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String msg) {
        logError(DEFAULT_TAG, msg);
    }

    /**
     * An error that, when remote is true, is also kept for the log server.
     */
    public static void error(String tag, String msg, boolean remote) {
        logError(tag, msg);
        if (remote) {
            record(tag, msg);
        }
    }

    public static void logErrorRemote(String tag, String msg, boolean remote) {
        error(tag, msg, remote);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tagOf(tag), String.valueOf(msg), t);
        }
    }

    public static void trace(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * Logs under the default tag at the level named by its letter: v, d, i, w or e.
     */
    public static void log(String msg, char level) {
        print(levelOf(level), DEFAULT_TAG, msg);
    }

    public static void print(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void print(String msg, char level) {
        log(msg, level);
    }

    public static void logStackTrace(Throwable t) {
        if (enabled && t != null) {
            Log.e(DEFAULT_TAG, Log.getStackTraceString(t));
        }
    }

    public static void printStackTrace(Throwable t) {
        logStackTrace(t);
    }

    public static void logException(Throwable t) {
        logStackTrace(t);
        if (t != null) {
            record("exception", t.toString());
        }
    }

    /**
     * A message a developer should see at once; there is no window to show it in from here, so it
     * goes to the error log and the record.
     */
    public static void showDebugDialog(String msg) {
        print(Log.ERROR, "DebugDialog", msg);
        if (enabled) {
            record("DebugDialog", msg);
        }
    }

    // ---- records for the log server

    public static void record(String tag, String msg) {
        synchronized (records) {
            records.add(System.currentTimeMillis() + "|" + tagOf(tag) + "|" + msg);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
        logDebug(tag, msg);
    }

    /**
     * An event of a page: its frame, page and request instance, with a message.
     */
    public static void logToServer(String level, int frameId, int pageId, int instanceId, String msg) {
        if (isEventLogOn()) {
            record(level, "frame=" + frameId + ",page=" + pageId + ",instance=" + instanceId + "," + msg);
        }
    }

    public static void logEvent(String level, int frameId, int pageId, int instanceId, String msg) {
        logToServer(level, frameId, pageId, instanceId, msg);
    }

    /**
     * A timing mark: step says which point of a request or touch was reached.
     */
    public static void logSpeed(int frameId, int pageId, int instanceId, int step, String msg) {
        if (speedEnabled) {
            record("speed", "frame=" + frameId + ",page=" + pageId + ",instance=" + instanceId + ",step=" + step
                    + ",time=" + System.currentTimeMillis() + "," + msg);
        }
    }

    /**
     * Hands over the kept records and empties the record.
     */
    public static List<String> takeRecords() {
        synchronized (records) {
            List<String> out = new ArrayList<>(records);
            records.clear();
            return out;
        }
    }

    private static int levelOf(char level) {
        switch (Character.toLowerCase(level)) {
            case 'v':
                return Log.VERBOSE;
            case 'i':
                return Log.INFO;
            case 'w':
                return Log.WARN;
            case 'e':
                return Log.ERROR;
            default:
                return Log.DEBUG;
        }
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    private static void print(int priority, String tag, String msg) {
        if (!enabled) {
            return;
        }
        String text = String.valueOf(msg);
        String t = tagOf(tag);
        for (int start = 0; start < text.length() || start == 0; start += MAX_LOG_LENGTH) {
            Log.println(priority, t, text.substring(start, Math.min(text.length(), start + MAX_LOG_LENGTH)));
            if (text.length() == 0) {
                break;
            }
        }
    }
}
