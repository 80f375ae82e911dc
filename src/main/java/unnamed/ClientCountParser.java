package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client statistics: sends a statistic url (ad shown, ad skipped...) to the statistics server.
 */
public class ClientCountParser {
    private static final String TAG = "ClientCountParser";

    /** A page event (entered, left) of the community, after the page it came from; kept with the statistics. */
    public static void countPage(String event, String from) {
        StatisticsUtil.recordEvent(event, from);
    }

    /** A community ad of the type shown (or clicked) at a row (-1 unknown); kept with the statistics. */
    public static void countAd(String adId, int type, int position, boolean shown) {
        StatisticsUtil.recordEvent("lgt_ad." + adId, type + "." + position + (shown ? ".show" : ".click"));
    }

    public static void reportAdCount(String adId, int type, int position, boolean shown) {
        countAd(adId, type, position, shown);
    }

    /** Requests the url; on the calling thread when onThisThread is set, else on the pool. */
    public static void sendStatistic(final String url, boolean onThisThread) {
        if (url == null || url.length() == 0) {
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        AmLog.logDebug(TAG, "statistic " + url + " answered " + code);
                    }
                } catch (Exception e) {
                    AmLog.logError(TAG, "statistic failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        if (onThisThread) {
            request.run();
        } else {
            ThreadPool.execute(request);
        }
    }

    /**
     * The statistic url of a splash ad: the base followed by the device id, the SIM id, the ad id
     * and the action (0 = skipped), each value url-encoded.
     */
    public static String buildReportUrl(String base, String deviceId, String imsi, String adId, int action) {
        StringBuilder url = new StringBuilder(base);
        url.append("imei=").append(encode(deviceId));
        url.append("&imsi=").append(encode(imsi));
        url.append("&adid=").append(encode(adId));
        url.append("&action=").append(action);
        return url.toString();
    }

    /**
     * The statistic url of a news ad shown: the base followed by the ad id, its position in the
     * row of ads and its keywords, each value url-encoded.
     */
    public static String buildUrl(String base, String adId, int position, String keywords) {
        return base + "adid=" + encode(adId) + "&pos=" + position + "&keywords=" + encode(keywords);
    }

    /**
     * The statistic url of a banner ad: the base followed by the ad's key and the action (1 = shown), the key
     * url-encoded.
     */
    public static String buildStatUrl(String base, String adKey, int action) {
        return base + "adid=" + encode(adKey) + "&action=" + action;
    }

    /**
     * What a web page's client-count url asks for: 0 = not a count url, 1 = the page turns on its
     * own statistics (it names a js callback), 2 = a count url without callback, swallowed.
     */
    public static int parse(String url) {
        if (url == null || !url.toLowerCase().contains("client.html?action=clientcount")) {
            return 0;
        }
        return url.contains("callback=") ? 1 : 2;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }
}
