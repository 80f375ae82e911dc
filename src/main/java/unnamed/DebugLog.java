/*
 * Gates Android logcat output behind one static switch. Each level method passes the tag and
 * message to the matching android.util.Log call only while enabled is true, and printException
 * prints a stack trace under the same condition.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    /**
     * This starts false as a static default, so nothing is logged until setEnabled(true) is
     * called.
     */
    public static boolean enabled;

    public static final boolean LOG_TO_FILE         = false;

    public static final String TAG_REAL_DATA         = "AM_REALDATA";         // 实时数据
    public static final String TAG_HAWKEYE           = "AM_HAWKEYE";
    public static final String TAG_NET               = "AM_NET";
    public static final String TAG_DATA_REC          = "AM_DATA_REC";          // 数据解析
    public static final String TAG_DATA_REQ          = "AM_DATA_REQ";          // 组包数据

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }

    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }

    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }

    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }

    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void printException(Exception e) {
        // A null exception is skipped instead of being dereferenced.
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }

}
