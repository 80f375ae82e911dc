package unnamed;

/**
 * Keeps the network settings that come with the broker config (qsconfig): the IPv6 config and
 * the server speed-test config, each as the JSON text the config carries.
 */
public class NetworkConfigManager {
    private static final NetworkConfigManager INSTANCE = new NetworkConfigManager();

    private volatile String ipv6Config;
    private volatile String speedtestConfig;

    private NetworkConfigManager() {
    }

    public static NetworkConfigManager getInstance() {
        return INSTANCE;
    }

    public void setIpv6Config(String config) {
        ipv6Config = config;
    }

    /** Null until the broker config has set it. */
    public String getIpv6Config() {
        return ipv6Config;
    }

    public void setSpeedtestConfig(String config) {
        speedtestConfig = config;
    }

    /** Null until the broker config has set it. */
    public String getSpeedtestConfig() {
        return speedtestConfig;
    }
}
