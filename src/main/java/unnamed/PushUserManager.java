package unnamed;

/**
 * The user name the push is registered under; PushRegisterServer sets it when the logged-in
 * user changes, before the push restarts.
 */
public class PushUserManager {

    private static final PushUserManager INSTANCE = new PushUserManager();

    private String userName;

    private PushUserManager() {
    }

    public static PushUserManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized String getUserName() {
        return userName;
    }
}
