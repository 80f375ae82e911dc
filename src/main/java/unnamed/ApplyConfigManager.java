package unnamed;

/**
 * The one-key subscription's settings: the page marks them to be fetched again each time it is shown.
 */
public class ApplyConfigManager {

    private static ApplyConfigManager instance;
    private boolean needRefresh;

    public static synchronized ApplyConfigManager getInstance() {
        if (instance == null) {
            instance = new ApplyConfigManager();
        }
        return instance;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
