package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Query values for the news (zixun) service.
 */
public class ZixunConfig {
    /**
     * The start time of a news query: today, as yyyyMMdd.
     */
    public static String getQueryValue() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
