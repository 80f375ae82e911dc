package unnamed;

/** The trade server's configuration code that the login's account reply carries (ctrl 36661). */
public class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();
    private String cachedValue;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public void setCachedValue(String cachedValue) {
        this.cachedValue = cachedValue;
    }
}
