package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The broker's news list times: today's date as its search asks for it and an item's time as
 * the list shows it.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /** Today as yyyyMMdd, e.g. 20261214. */
    public static String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** A time in seconds or milliseconds (as HexinUtils.checkTimeIsToday takes it) as MM-dd HH:mm, e.g. 12-14 09:30. */
    public static String formatTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
