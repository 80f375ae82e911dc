package unnamed;

import android.content.Context;

/**
 * The last trade login the app sent (its request and the time it went out), and the app's
 * channel. The login pages store the request here before they send it; a logout resets it.
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    private final Context context;
    private TradeLoginForm loginRequest;
    private long loginTime;

    private UserInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }

    public static UserInfoManager getUserInfo(Context context) {
        return getInstance(context);
    }

    public synchronized void setLoginRequest(TradeLoginForm request) {
        this.loginRequest = request;
    }

    public void setRequest(TradeLoginForm request) {
        setLoginRequest(request);
    }

    public void setUserInfo(TradeLoginForm request) {
        setLoginRequest(request);
    }

    public synchronized void setLoginTime(long time) {
        this.loginTime = time;
    }

    public void setRequestTime(long time) {
        setLoginTime(time);
    }

    public synchronized long getLoginTime() {
        return loginTime;
    }

    public synchronized void reset() {
        loginRequest = null;
        loginTime = 0;
    }

    /** Whether a trade login request is stored. */
    public synchronized boolean isAccountLoaded() {
        return loginRequest != null;
    }

    public synchronized String getAccount() {
        return loginRequest != null ? loginRequest.account : null;
    }

    public synchronized String getPassword() {
        return loginRequest != null ? loginRequest.password : null;
    }

    public synchronized String getUserId() {
        return loginRequest != null ? loginRequest.userId : null;
    }

    /** The stored login as "account|branch", empty without one; tells whether the account changed. */
    public synchronized String getAccountInfo() {
        return loginRequest != null ? loginRequest.account + "|" + loginRequest.branchCode : "";
    }

    /** The app's channel id (config.properties "channelid", else the one in the apk). */
    public String getChannel() {
        return new ConfigReader(context).getConfig("channelid");
    }
}
