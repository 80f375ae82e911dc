package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the bytes sent to each server address (ip:port) and the last request sent there, per
 * session type.
 */
public class TrafficRecorder {
    public static final TrafficRecorder INSTANCE = new TrafficRecorder();

    private final Map<String, Long> bytesByAddress = new HashMap<String, Long>();
    private final Map<String, String> lastRequestByAddress = new HashMap<String, String>();

    private TrafficRecorder() {
    }

    public synchronized void record(String ip, String port, String requestId, byte[] buffer, int sessionType) {
        String key = sessionType + "/" + ip + ":" + port;
        long size = buffer == null ? 0 : buffer.length;
        Long total = bytesByAddress.get(key);
        bytesByAddress.put(key, total == null ? size : total + size);
        lastRequestByAddress.put(key, requestId);
    }
}
