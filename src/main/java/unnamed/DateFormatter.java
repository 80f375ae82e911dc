package unnamed;

import android.text.TextUtils;

/**
 * Formats the times the servers send as text. A time comes in seconds (UNIT_SECONDS) or
 * milliseconds (UNIT_MILLIS) since the epoch; text that is no number is shown as it came.
 */
public class DateFormatter {

    public static final int UNIT_SECONDS = 0;
    public static final int UNIT_MILLIS = 1;

    public static String format(String time, int unit, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long value = Long.parseLong(time.trim());
            long millis = unit == UNIT_SECONDS ? value * 1000L : value;
            return DateUtils.formatMillis(millis, pattern);
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
