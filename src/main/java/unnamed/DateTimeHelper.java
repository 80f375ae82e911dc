package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's clock for market dates: keeps the offset between the server time (the Date header of
 * the trade-date reply) and the device clock, and the current year's trade dates ("MMdd") that
 * init and reset load from weituo_trade_date_url. Times are in the market's zone, Asia/Shanghai.
 */
public class DateTimeHelper {
    private static final String TAG = "DateTimeHelper";
    private static final TimeZone MARKET_ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final Pattern DATE_TOKEN = Pattern.compile("\\d+");

    private static DateTimeHelper instance;

    /** Server time minus device time, in milliseconds. */
    private volatile long serverOffset;
    private volatile boolean ready;
    private volatile boolean loading;
    private volatile List<String> tradeDates;
    private volatile int tradeDatesYear;
    private int displayStyle;

    public static synchronized DateTimeHelper getInstance() {
        if (instance == null) {
            instance = new DateTimeHelper();
        }
        return instance;
    }

    /** Loads the server time and this year's trade dates once; a later call while ready does nothing. */
    public void init() {
        if (!ready) {
            load();
        }
    }

    /** Drops what was loaded and loads the server time and trade dates again. */
    public void reset() {
        ready = false;
        load();
    }

    public boolean isReady() {
        return ready;
    }

    private void load() {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requestTradeDates();
                } finally {
                    loading = false;
                }
            }
        });
    }

    private void requestTradeDates() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        int year = calendarOf(System.currentTimeMillis()).get(Calendar.YEAR);
        String url = String.format(context.getString(R.string.weituo_trade_date_url), String.valueOf(year));
        HttpURLConnection connection = null;
        try {
            long sent = System.currentTimeMillis();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            long serverDate = connection.getDate();
            if (serverDate > 0) {
                long received = System.currentTimeMillis();
                serverOffset = serverDate - (sent + received) / 2;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            List<String> dates = parseTradeDates(out.toString("UTF-8"));
            if (!dates.isEmpty()) {
                tradeDates = dates;
                tradeDatesYear = year;
            }
            ready = true;
        } catch (Exception e) {
            AmLog.logError(TAG, "trade date request failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The trade dates in a reply, each as "MMdd" (the form TradeDateManager looks up): every
     * "yyyyMMdd" or "MMdd" number in the text, in order.
     */
    public List<String> parseTradeDates(String response) {
        List<String> dates = new ArrayList<>();
        if (response == null) {
            return dates;
        }
        Matcher matcher = DATE_TOKEN.matcher(response);
        while (matcher.find()) {
            String token = matcher.group();
            if (token.length() == 8) {
                token = token.substring(4);
            } else if (token.length() != 4) {
                continue;
            }
            if (!dates.contains(token)) {
                dates.add(token);
            }
        }
        return dates;
    }

    /** This year's trade dates ("MMdd"), or null until they are loaded. */
    public List<String> getTradeDates() {
        List<String> dates = tradeDates;
        if (dates == null || tradeDatesYear != calendarOf(getCurrentTime()).get(Calendar.YEAR)) {
            return null;
        }
        return dates;
    }

    /** The server's time (the device clock corrected by the offset). */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /** The server's time, or the plain device clock when useServerTime is false. */
    public long getCurrentTime(boolean useServerTime) {
        return useServerTime ? getCurrentTime() : System.currentTimeMillis();
    }

    public String formatNow(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(MARKET_ZONE);
        return format.format(new Date(getCurrentTime()));
    }

    /**
     * Whether today is a trade day: in the loaded trade dates, or, before they are loaded, a
     * weekday.
     */
    public boolean isOpenDay(boolean useServerTime) {
        Calendar now = calendarOf(getCurrentTime(useServerTime));
        List<String> dates = getTradeDates();
        if (dates != null) {
            SimpleDateFormat format = new SimpleDateFormat("MMdd");
            format.setTimeZone(MARKET_ZONE);
            return dates.contains(format.format(now.getTime()));
        }
        int day = now.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /** Whether now lies in [start, end) of today, given as hour, minute, second each. */
    public boolean isTradingTime(boolean useServerTime, int startHour, int startMinute, int startSecond,
                                 int endHour, int endMinute, int endSecond) {
        Calendar now = calendarOf(getCurrentTime(useServerTime));
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
                + now.get(Calendar.SECOND);
        int start = startHour * 3600 + startMinute * 60 + startSecond;
        int end = endHour * 3600 + endMinute * 60 + endSecond;
        return seconds >= start && seconds < end;
    }

    /** Whether today is an open day whose trading has not begun yet (before 9:30). */
    public boolean isNewDay() {
        return isOpenDay(true) && isTradingTime(true, 0, 0, 0, 9, 30, 0);
    }

    /** How the day's figures show before trading begins: 0 as received. */
    public int getDisplayStyle() {
        return displayStyle;
    }

    /** Whether the day's display control is on: an open day whose trading has not begun yet. */
    public boolean isEnabled() {
        return isNewDay();
    }

    /** Whether data synced at the time is from an earlier day. */
    public boolean isExpired(long syncTime) {
        return !isSameDay(syncTime);
    }

    /** Whether the market is in a trading session now: an open day, 9:30-11:30 or 13:00-15:00. */
    public boolean isTradeTime() {
        return isOpenDay(true) && (isTradingTime(true, 9, 30, 0, 11, 30, 0)
                || isTradingTime(true, 13, 0, 0, 15, 0, 0));
    }

    /** Whether the time falls on today's date (server time, market zone). */
    public boolean isSameDay(long millis) {
        Calendar now = calendarOf(getCurrentTime());
        Calendar other = calendarOf(millis);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance(MARKET_ZONE);
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
