package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The trading sessions of the Shanghai and Shenzhen exchanges (China time, weekdays 9:15 to
 * 11:30 and 13:00 to 15:00): whether a moment lies in one.
 */
public class TradeTimeManager {
    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static TradeTimeManager instance;

    private TradeTimeManager() {
    }

    public static synchronized TradeTimeManager getInstance() {
        if (instance == null) {
            instance = new TradeTimeManager();
        }
        return instance;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The moment (milliseconds) lies in a trading session. */
    public boolean checkTime(long timeMillis) {
        if (timeMillis <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance(CHINA);
        calendar.setTimeInMillis(timeMillis);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return false;
        }
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return (minutes >= 9 * 60 + 15 && minutes <= 11 * 60 + 30) || (minutes >= 13 * 60 && minutes <= 15 * 60);
    }
}
