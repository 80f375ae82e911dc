/*
 * Mutable settings bean in which Gson maps the delay and valid fields to the JSON keys MOBI_DELAY
 * and MOBI_VALID, while the other fields keep their own names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class MobiConfig {
    private int baseDelay;
    @SerializedName("MOBI_DELAY")
    private int delay;
	private String name;
    private int count;

    @SerializedName("MOBI_VALID")
    private int valid;
    /**
     * host, port and connectTime have getters but no setters, so they are set only through
     * deserialization or the copy constructor.
     */
    private String host;
    private int port;
    private long connectTime;
    
    public MobiConfig() {

    }

    public int getBaseDelay() {
        return baseDelay;
    }

    public int getDelay() {
        return delay;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Adds the base delay to the extra delay, so 100 and 50 give 150; int addition wraps around
     * for very large values.
     */
    public int getTotalDelay() {
        return baseDelay + delay;
    }

    public int getValid() {
        return valid;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public long getConnectTime() {
        return connectTime;
    }
    
    public void setBaseDelay(int baseDelay) {
        this.baseDelay = baseDelay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }


    public void setName(String name) {
        this.name = name;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setValid(int valid) {
        this.valid = valid;
    }

    /**
     * With a null source, every field stays at its default; baseDelay is not copied and stays
     * zero, so the copy's getTotalDelay equals its delay.
     */
    public MobiConfig(MobiConfig config) {
        if (config != null) {
            name = config.name;
            count = config.count;
            delay = config.delay;
            valid = config.valid;
            host = config.host;
            port = config.port;
            connectTime = config.connectTime;
        }
    }
}
