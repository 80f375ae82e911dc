/*
 * Arguments are joined rather than formatted. log writes at info level under HxPush, while debug,
 * warn and error log under the tag the caller gives.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送日志: the push connection's log lines under their own tags; record() marks connection events
 * with the wall-clock time.
 */
public class PushLogger {
    private static final String TAG = "HxPush";
    private static final String RECORD_TAG = "HxPushRecord";

    public static void log(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void debug(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void warn(String tag, Object... args) {
        Log.w(tag, join(args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void record(String event) {
        // Timestamp to the millisecond, placed before the event text.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        Log.i(RECORD_TAG, time + " " + event);
    }

    /**
     * Arguments are separated by single spaces, and each one is added through append(Object). So
     * ("a", null, 3) gives "a null 3", a null array gives "null" and no arguments give an empty
     * line.
     */
    private static String join(Object[] args) {
        if (args == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(arg);
        }
        return text.toString();
    }
}
