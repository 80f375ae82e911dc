package unnamed;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host of the trading-login callbacks: pages that wait for a trade account to log in register a
 * LoginListener and are told of the login's success (account data and flag) or failure; a relogin
 * is handed to the trade session (TradeSessionManager) with the caller's ClientCallback.
 */
public class ClientCallbackHost {

    /** Told when a trade account login ends. */
    public interface LoginListener {
        void handleLoginFailEvent();

        void handleLoginSuccssEvent(String data, String flag);
    }

    /** Results of a trade request: the reply, an error (code, message) or a notice (message, json). */
    public interface ClientCallback {
        void handleReceiveData(ResponseData responseData, TradeLoginForm request);

        void handleError(String code, String message, TradeLoginForm request);

        void handleNotice(String message, String json, TradeLoginForm request);
    }

    /** Result of an account login chosen in the account list. */
    public interface Callback {
        void onSuccess(String code, String message, TradeLoginForm request);

        void onFailure(String code, String message, TradeLoginForm request);

        void handleReceiveData(ResponseData responseData, TradeLoginForm request);
    }

    private static volatile ClientCallbackHost instance;

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();
    /** The callback of the login in progress, null for none. */
    private ClientCallback callback;
    /** The login page's callback, told of the result of the login it sends. */
    private Callback loginCallback;
    /** Takes the replies that reach the login page while a login waits for them, null for none. */
    private ServerDataClient receiver;

    private ClientCallbackHost() {
    }

    public static ClientCallbackHost getInstance() {
        if (instance == null) {
            synchronized (ClientCallbackHost.class) {
                if (instance == null) {
                    instance = new ClientCallbackHost();
                }
            }
        }
        return instance;
    }

    public void addListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs the account of the request in again (the trade session opens the login for its kind);
     * the callback is kept by the session for the result.
     */
    public void relogin(ClientCallback callback, TradeLoginForm loginRequest, int reloginType, int accountNature,
                        YybInfo yybInfo) {
        setCallback(callback);
        TradeSessionManager.getInstance().relogin(false, true, callback, accountNature);
    }

    /** A login of the account chosen in the account list; as relogin. */
    public void dispatch(ClientCallback callback, TradeLoginForm loginRequest, int reloginType, int accountNature,
                         YybInfo yybInfo) {
        relogin(callback, loginRequest, reloginType, accountNature, yybInfo);
    }

    /** A login for the account of the request (for example to fetch its assets); as relogin. */
    public void sendRequest(ClientCallback callback, TradeLoginForm loginRequest, int reloginType, int accountNature) {
        relogin(callback, loginRequest, reloginType, accountNature, null);
    }

    /**
     * A login of a bound account with its password; the trade session opens the login of the
     * binding's account kind.
     */
    public void loginByBindInfo(ClientCallback callback, BindingWTInfo info, String password,
                                int requestId, int functionType, int reloginType, int flags, int mode) {
        setCallback(callback);
        TradeSessionManager.getInstance().relogin(false, true, callback, info != null ? info.accountNatureType : 0);
    }

    /**
     * A login of a bound account with its binding key; as loginByBindInfo.
     */
    public void sendBindKeyRequest(ClientCallback callback, BindingWTInfo info, String bindKey, int pageId,
                                   int loginType, int reloginType, int flags, int mode) {
        setCallback(callback);
        TradeSessionManager.getInstance().relogin(false, true, callback, info != null ? info.accountNatureType : 0);
    }

    /** Sends the login of the login page's request; its callback gets the trade server's reply. */
    public void login(Callback callback, TradeLoginForm loginRequest) {
        setLoginCallback(callback);
        TradeRequester.getInstance(MiddlewareProxy.getHexin()).login(loginRequest, callback);
    }

    /**
     * The trade server logged the request's account in: the trade session is logged in and the
     * login page's callback and the listeners are told.
     */
    public void sendLoginRequest(TradeLoginForm loginRequest, int accountNature, int reloginType, YybInfo yybInfo) {
        // the account logged in is the current one (the latest login time) that the trade pages ask for
        if (loginRequest != null && loginRequest.account != null && yybInfo != null) {
            AccountInfo account = AccountInfo.create(accountNature);
            account = account != null ? account : AccountInfo.create(AccountInfo.KIND_1);
            account.setAccount(loginRequest.account);
            account.setAccountType(loginRequest.accountType);
            account.setAccountTypeInfo(yybInfo);
            account.setLastUpdateTime(System.currentTimeMillis());
            WeituoAccountManager.getInstance().addAccount(account);
            // and the one logged in for the profit analysis (a logout clears it)
            YkfxLoginManager.getInstance().setCurrentAccount(account);
        }
        TradeSessionManager.getInstance().update(true, true);
        if (loginCallback != null) {
            loginCallback.onSuccess(null, null, loginRequest);
        }
        for (LoginListener listener : listeners) {
            listener.handleLoginSuccssEvent(loginRequest != null ? loginRequest.account : null,
                    loginRequest != null ? loginRequest.flag : null);
        }
    }

    public void setLoginCallback(Callback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public ServerDataClient getReceiver() {
        return receiver;
    }

    public void setReceiver(ServerDataClient receiver) {
        this.receiver = receiver;
    }

    public void setCallback(ClientCallback callback) {
        this.callback = callback;
    }

    public void clearCallbacks() {
        callback = null;
    }

    /**
     * Drops the host with its listeners, when the communication service goes away.
     */
    public static void clear() {
        synchronized (ClientCallbackHost.class) {
            if (instance != null) {
                instance.listeners.clear();
                instance = null;
            }
        }
    }
}
