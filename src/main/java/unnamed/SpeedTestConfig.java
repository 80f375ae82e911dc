package unnamed;

/**
 * Settings of the server speed test: time allowed for one connection, how many servers a run
 * tests, and whether a run may re-sort the server list.
 */
public class SpeedTestConfig {
    private static final SpeedTestConfig INSTANCE = new SpeedTestConfig();

    private double timeoutSeconds = 3.0;
    private int testCount = 10;
    private boolean sortDisabled;

    public static SpeedTestConfig getInstance() {
        return INSTANCE;
    }

    public double getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getTestCount() {
        return testCount;
    }

    public boolean isSortDisabled() {
        return sortDisabled;
    }
}
