package unnamed;

/**
 * Switch of the trade session's keep-alive: the trade home page turns it off when the account
 * logs out.
 */
public class KeepAliveManager {

    private static KeepAliveManager instance;

    private boolean enabled = true;

    public static synchronized KeepAliveManager getInstance() {
        if (instance == null) {
            instance = new KeepAliveManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
