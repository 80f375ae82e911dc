package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the trade queries and the trading day: building, parsing and reformatting date texts,
 * checking a query's date range, and the times of the opening call and continuous trading.
 */
public class DateUtils {

    /** checkDateRange results. Only RANGE_OK lets a query go ahead. */
    public static final int RANGE_BAD_FORMAT = 1;
    public static final int RANGE_BEGIN_AFTER_END = 2;
    public static final int RANGE_END_AFTER_TODAY = 3;
    public static final int RANGE_TOO_LONG = 4;
    public static final int RANGE_OK = 5;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Most days a query may span; set before each check. 0 or less means no limit. */
    private static int dayRange;

    /** Opening call auction starts at 9:15, continuous trading at 9:30. */
    private static final int OPENING_CALL_TIME = 915;
    private static final int CONTINUOUS_TRADING_TIME = 930;

    private DateUtils() {
    }

    /** month counts from 0, as the date pickers give it. */
    public static String buildCompactDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d%02d%02d", year, month + 1, day);
    }

    /** month counts from 0, as the date pickers give it. */
    public static String buildDashedDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTime(String pattern) {
        return formatMillis(getCurrentTime(), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time of the text in the pattern; -1 when it can't be read. */
    public static long parseTimeMillis(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The date text rewritten from one pattern into another; the text itself when it can't be read. */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        long millis = parseTimeMillis(text, fromPattern);
        return millis < 0 ? text : formatMillis(millis, toPattern);
    }

    public static String reformatDate(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    /** Whether a "yyyyMMdd" date is today; an empty date counts as today when emptyIsToday. */
    public static boolean isToday(String date, boolean emptyIsToday) {
        if (TextUtils.isEmpty(date)) {
            return emptyIsToday;
        }
        return date.trim().equals(getCurrentTime("yyyyMMdd"));
    }

    /** Today at the time hhmm, e.g. 930 for 9:30. */
    public static Date getTodayTime(int hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hhmm / 100);
        c.set(Calendar.MINUTE, hhmm % 100);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static int nowHhmm() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    public static boolean isPastOpeningCallTime() {
        return nowHhmm() >= OPENING_CALL_TIME;
    }

    public static boolean isPastContinuousTradingTime() {
        return nowHhmm() >= CONTINUOUS_TRADING_TIME;
    }

    public static void setDayRange(int days) {
        dayRange = days;
    }

    /**
     * Checks a query's dates: both readable, begin not after end, end not after today, and no
     * more days between them than setDayRange allows. Gives RANGE_OK or the first fault.
     */
    public static int checkDateRange(String pattern, String beginDate, String endDate) {
        long begin = parseTimeMillis(beginDate, pattern);
        long end = parseTimeMillis(endDate, pattern);
        if (begin < 0 || end < 0) {
            return RANGE_BAD_FORMAT;
        }
        if (begin > end) {
            return RANGE_BEGIN_AFTER_END;
        }
        if (end > getTodayTime(2359).getTime()) {
            return RANGE_END_AFTER_TODAY;
        }
        if (dayRange > 0 && (end - begin) / DAY_MILLIS > dayRange) {
            return RANGE_TOO_LONG;
        }
        return RANGE_OK;
    }

    public static String getErrorMessage(Context context, int code) {
        switch (code) {
            case RANGE_BAD_FORMAT:
                return "日期格式不正确";
            case RANGE_BEGIN_AFTER_END:
                return "起始日期不能晚于结束日期";
            case RANGE_END_AFTER_TODAY:
                return "结束日期不能晚于今天";
            case RANGE_TOO_LONG:
                return "查询日期不得超过" + dayRange + "天";
            default:
                return "";
        }
    }
}
