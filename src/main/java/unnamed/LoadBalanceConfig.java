package unnamed;

import java.util.List;

/**
 * The load-balance part of the 1005 config: whether the site speed test is off, how many sites
 * are tested at once, the time-outs, the connect interval, the allowed percentage and the site
 * weights. Nothing in the tree reads that part of the config yet, so the values stay unset
 * (false, 0, no weights) and the hidden function menu shows them so.
 */
public class LoadBalanceConfig {

    private static final LoadBalanceConfig INSTANCE = new LoadBalanceConfig();

    private boolean closeSpeedTest;
    private int concurrentCount;
    private long loadBalancedSingleTimeout;
    private long serverPerformanceSingleTimeout;
    private long connectInterval;
    private int allowPercent;
    private List<WeightInfo.WeightItem> weightList;

    public static LoadBalanceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCloseSpeedTest() {
        return closeSpeedTest;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public long getLoadBalancedSingleTimeout() {
        return loadBalancedSingleTimeout;
    }

    public long getServerPerformanceSingleTimeout() {
        return serverPerformanceSingleTimeout;
    }

    public long getConnectInterval() {
        return connectInterval;
    }

    public int getAllowPercent() {
        return allowPercent;
    }

    public List<WeightInfo.WeightItem> getWeightList() {
        return weightList;
    }

    /** Site weights of the config. */
    public static class WeightInfo {

        /** One site and its weight. */
        public static class WeightItem {
            private String name;
            private int weight;

            @Override
            public String toString() {
                return "{name:" + name + ",weight:" + weight + "}\r\n";
            }
        }
    }
}
