package unnamed;

import java.util.List;

/**
 * The saved result of the last site speed test: until when it holds, how long it holds, and each
 * site's delays (JSON in the server settings, key PreferenceUtil.loadbalanceCache).
 */
public class ServerCacheInfo {

    private long expireTime;
    private long cacheDuration;
    private List<MobiConfig> performanceList;

    public long getExpireTime() {
        return expireTime;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public List<MobiConfig> getPerformanceList() {
        return performanceList;
    }
}
