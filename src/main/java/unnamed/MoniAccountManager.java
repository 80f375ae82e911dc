package unnamed;

/**
 * Keeps the simulated-trading (moni) account of the running app and logs it in to its match.
 * Stand-in for the match service's login: that service is not part of this build, so a login
 * ends at once with onError and no account becomes current.
 */
public class MoniAccountManager {

    private static MoniAccountManager instance;

    private CurrentAccount currentAccount;

    public interface LoginCallback {
        void onError(String errorMsg, String moreMsg);

        void onResult(int requestCode, AccountXmlHandler handler);
    }

    public static synchronized MoniAccountManager getInstance() {
        if (instance == null) {
            instance = new MoniAccountManager();
        }
        return instance;
    }

    public CurrentAccount getCurrentAccount() {
        return currentAccount;
    }

    public void login(CurrentAccount account, LoginCallback callback) {
        if (callback != null) {
            callback.onError("模拟炒股服务不可用", null);
        }
    }
}
