package unnamed;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Formats the times the servers send as text (a time comes in seconds, UNIT_SECONDS, or
 * milliseconds, UNIT_MILLIS, since the epoch; text that is no number is shown as it came), and
 * does the day arithmetic of the movement calendar: it reaches RANGE_MONTHS months back from
 * today, and days after today or on a weekend can't be picked.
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

    /** Months the calendar reaches back from the current one. */
    public static final int RANGE_MONTHS = 12;

    public static TradeDate getToday() {
        return new TradeDate(Calendar.getInstance());
    }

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

    /** The same day a month earlier (the month's last day when it is shorter); null for null. */
    public static TradeDate getPrevMonthDate(TradeDate date) {
        return shiftMonth(date, -1);
    }

    public static TradeDate getNextMonthDate(TradeDate date) {
        return shiftMonth(date, 1);
    }

    private static TradeDate shiftMonth(TradeDate date, int months) {
        if (date == null) {
            return null;
        }
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.MONTH, months);
        return new TradeDate(calendar);
    }

    /** The day's month lies between RANGE_MONTHS months back and the current month. */
    public static boolean isInRange(TradeDate date) {
        if (date == null) {
            return false;
        }
        TradeDate today = getToday();
        int delta = (today.year - date.year) * 12 + today.month - date.month;
        return delta >= 0 && delta <= RANGE_MONTHS;
    }

    /** A day that can't be picked: after today, or a Saturday or Sunday. */
    public static boolean isInvalid(TradeDate date) {
        if (date == null || getToday().isBefore(date)) {
            return true;
        }
        int weekday = toCalendar(date).get(Calendar.DAY_OF_WEEK);
        return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    /** A blank or invalid cell, which takes no data mark. */
    public static boolean isExcluded(TradeDate date) {
        return date == null || !date.isValid();
    }

    /** Months the calendar reaches back, the span its data is kept for. */
    public static int getDeltaMonth() {
        return RANGE_MONTHS;
    }

    /** Moves the calendar to the day. */
    public static void applyDate(Calendar calendar, TradeDate date) {
        calendar.set(date.year, date.month, date.day);
    }

    /** A day before today. */
    public static boolean isHistoryDate(TradeDate date) {
        return date != null && date.isBefore(getToday());
    }
}
