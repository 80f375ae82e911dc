package unnamed;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client statistics: sends a statistic url (ad shown, ad skipped...) to the statistics server.
 */
public class ClientCountParser {
    private static final String TAG = "ClientCountParser";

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
}
