package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One calendar day of the movement calendar (month counted from 0, as in Calendar). A blank day
 * (no arguments) fills the grid before the first of a month; a day can be marked invalid, and
 * hasData says the server has records for it.
 */
public class TradeDate {
    public int year;
    public int month;
    public int day;
    public boolean hasData;
    private boolean valid;

    /** A blank cell: no day, not valid. */
    public TradeDate() {
        this.valid = false;
    }

    public TradeDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.valid = true;
    }

    public TradeDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The day a time in milliseconds falls on. */
    public TradeDate(long timeMillis) {
        this(calendarOf(timeMillis));
    }

    private static Calendar calendarOf(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public void markInvalid() {
        this.valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isSameDay(TradeDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** True when this day comes before the other one. */
    public boolean isBefore(TradeDate other) {
        if (other == null) {
            return false;
        }
        if (year != other.year) {
            return year < other.year;
        }
        if (month != other.month) {
            return month < other.month;
        }
        return day < other.day;
    }

    /** The day in a SimpleDateFormat pattern, e.g. "yyyyMMdd" or "MMdd"; null for a blank day. */
    public String format(String pattern) {
        if (year == 0 && month == 0 && day == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
