package unnamed;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The time window of news queries: they ask for the items of the last three months.
 */
public class ZixunTimeUtil {

    private static final int MONTHS_BACK = 3;

    private ZixunTimeUtil() {
    }

    /** The first day of the window, as yyyyMMdd (e.g. 20261013 on 2027-01-13). */
    public static String getStartTime() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(GregorianCalendar.MONTH, -MONTHS_BACK);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }
}
