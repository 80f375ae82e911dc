package unnamed;

/**
 * One server speed test: the server address tried, how long the connect took in milliseconds,
 * and whether it answered.
 */
public class SpeedResult {
    private final String address;
    private final long costMillis;
    private final boolean success;

    public SpeedResult(String address, long costMillis, boolean success) {
        this.address = address;
        this.costMillis = costMillis;
        this.success = success;
    }

    public String getAddress() {
        return address;
    }

    public long getCostMillis() {
        return costMillis;
    }

    public boolean isSuccess() {
        return success;
    }
}
