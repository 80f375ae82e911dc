package unnamed;

import android.text.TextUtils;

import java.util.Calendar;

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

    /** The calendar of a day, at its start. */
    public static Calendar toCalendar(TradeDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.year, date.month, date.day);
        return calendar;
    }

    /** The day after the calendar's day. */
    public static TradeDate shiftDay(Calendar calendar) {
        Calendar next = (Calendar) calendar.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        return new TradeDate(next);
    }

    /** Today, by the device clock. */
    public static TradeDate today() {
        return new TradeDate(System.currentTimeMillis());
    }
}
