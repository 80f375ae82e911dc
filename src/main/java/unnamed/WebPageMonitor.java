package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the loads of web pages per address: how many loaded, how many failed, and the last
 * result code and message (200 for a page that finished loading).
 */
public class WebPageMonitor {
    public static final WebPageMonitor INSTANCE = new WebPageMonitor();

    private static final int CODE_OK = 200;

    private final Map<String, PageLoad> loads = new HashMap<String, PageLoad>();

    private WebPageMonitor() {
    }

    /**
     * Records one load of url with its result code; extra, if given, is kept with the last result.
     */
    public synchronized void reportPageLoad(String url, int code, Map<String, String> extra, String message) {
        String key = url == null ? "" : url;
        PageLoad load = loads.get(key);
        if (load == null) {
            load = new PageLoad();
            loads.put(key, load);
        }
        load.count++;
        if (code != CODE_OK) {
            load.failures++;
        }
        load.lastCode = code;
        load.lastMessage = message;
        load.lastExtra = extra;
    }

    private static class PageLoad {
        int count;
        int failures;
        int lastCode;
        String lastMessage;
        Map<String, String> lastExtra;
    }
}
