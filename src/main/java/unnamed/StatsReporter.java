package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the pushed packets and bytes received, per push id and kind.
 */
public class StatsReporter {
    public static final StatsReporter instance = new StatsReporter();

    private final Map<String, long[]> counts = new HashMap<String, long[]>();

    private StatsReporter() {
    }

    /**
     * Adds one packet of data to the counts of pushId with the given kind; extra, if given, is
     * part of the key.
     */
    public synchronized void report(String pushId, int kind, String extra, byte[] data) {
        String key = kind + ":" + pushId + (extra == null ? "" : ":" + extra);
        long[] count = counts.get(key);
        if (count == null) {
            count = new long[2];
            counts.put(key, count);
        }
        count[0]++;
        count[1] += data == null ? 0 : data.length;
    }
}
