/*
 * Singleton push hook that registers or unregisters this device with the push server and passes
 * the result to listeners. register picks a user id from the push runtime or from a value cached
 * in ExpiringPreferences. It then posts either an encrypted login string (safe mode) or plain
 * userid and account fields. On success the id is cached again and notifyRegisterResult calls each
 * listener. onNameChanged seeds the cache and restarts push when the account changes, and received
 * reports a pass-through message id back to a station URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.core.util.Consumer;

import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.push.core.HxPush;
import com.evtanix.push.core.RuntimeManager;
import com.evtanix.push.core.server.BasicPostServer;
import com.evtanix.util.HexinUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 推送注册服务，负责向推送服务器注册设备并通知注册结果
 */
public class PushRegisterServer extends BasicPostServer implements UserInfoChangeListener {

    /**
     * The same value is returned as the user license and by getTag.
     */
    private static String TAG = "PushPostServerCompat";
    private static final String STATUS_REGISTER = "1";
    /**
     * Guarded by synchronizing on the list itself; addListener keeps entries unique.
     */
    private final ArrayList<PushRegisterListener> registerListeners = new ArrayList<>();

    /**
     * 取用户 userid 锁
     */
    private static Object LOCK = new Object();

    /**
     * Private, so INSTANCE is the only object; callers go through getInstance.
     */
    private PushRegisterServer() {
    }

    @Override
    public String getUserLicense() {
        return TAG;
    }

    /**
     * 是否支持批量注册
     *
     * @return false
     */
    @Override
    public boolean isMultiable() {
        // Returns false, meaning no batch registration.
        return false;
    }


    /**
     * UTF-8转换
     *
     * @param msg
     * @return 转换失败时返回空字符串
     */
    public static String encodeUtf8(String msg) {
        // URLEncoder turns "a b&c" into "a+b%26c". When encoding throws, the empty string is
        // returned instead.
        String encode = "";
        try {
            encode = URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    private static final PushRegisterServer INSTANCE = new PushRegisterServer();

    public static PushRegisterServer getInstance() {
        return INSTANCE;
    }

    /**
     * 用户切换时处理推送账号
     *
     * @param userid
     */
    @Override
    public void onNameChanged(final String userid, final String newName) {
        // The work runs only after the enabled check calls back. When push is disabled, or userid
        // equals newName, nothing changes.
        PushCoreInitializer.checkEnabled(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean enable) {
                // 仅在账号发生变化时处理
                if (enable && !TextUtils.equals(userid, newName)) {
                    // The old userid is cached only when nothing is cached yet. A later
                    // unregister, which reads with getUserId(true), can then still find it.
                    if (TextUtils.isEmpty(getUserId(false))) {
                        saveUserId(userid);
                    }
                    try {
                        PushUserManager.getInstance().setUserName(newName);
                        HxPush.restart();
                    } catch (Exception e) {
                        // When renaming or restarting throws, push is started through HexinUtils
                        // instead.
                        HexinUtils.startIPushSafety();
                    }
                }
            }
        });
    }

    /**
     * 收到透传的服务器发送的消息
     *
     * @param ctx     Context
     * @param message
     */
    @MainThread
    @Override
    public void received(Context ctx, final String message) {
        String userid = null;
        try {
            userid = MiddlewareProxy.getUserInfo().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a logged-in user id the message is not acknowledged.
        if (TextUtils.isEmpty(userid)) {
            Logger.logDebug(TAG, "Userid is null");
            return;
        }
        Logger.logDebug(TAG, "msg=" + message + "phone=" + userid);
        // With user 123 and message 42 this builds
        // base?phone=123&stationtype=SJ&msgtype=I&msgid=42; neither value is URL-encoded.
        String stationurl = ctx.getResources().getString(R.string.push_message_ydjs_url)
                + "?phone=" + userid
                + "&stationtype=SJ&msgtype=I&msgid=" + message;
        Logger.logDebug(TAG, stationurl);
        try {
            // The response body is only logged; failures are printed and ignored.
            String firstResponse = HttpClient.get(stationurl).execute().body();
            Logger.logDebug(TAG, "callbackResponse:" + firstResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存的用户id
     *
     * @param isRegister true: 读取后从存储中清除，false：仅读取
     * @return
     */
    public static synchronized String getUserId(boolean isRegister) {

        // With isRegister true the stored id is removed after it is read, so the next call finds
        // nothing until saveUserId runs again.
        synchronized (LOCK) {
            final ExpiringPreferences sp = ExpiringPreferences.getInstance(HexinApplication.getInstance());
            String useId = sp.getString("userid");
            if (!TextUtils.isEmpty(useId) && isRegister) {
                sp.remove("userid");
            }
            return useId;
        }
    }

    public static synchronized void saveUserId(String userid) {

        synchronized (LOCK) {
            // Empty ids are ignored so that an existing cached id is not overwritten with a blank.
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            final ExpiringPreferences sp = ExpiringPreferences.getInstance(HexinApplication.getInstance());
            // 30 * 24 * 60 * 60 = 2,592,000, the number of seconds in thirty days.
            sp.putString("userid", userid, 30 * 24 * 60 * 60);
        }
    }

    /**
     * 注册设备
     * <p>
     * 把userid，pushCode等传给服务器.
     * @param status 1: 注册
     * @param ctx
     * @param pushCode
     * @param phoneType
     */
    @MainThread
    @Override
    public void register(Context ctx, final String pushCode, final String phoneType, final String status) {
        // The account may stay null; this only logs it, and the plain branch later substitutes
        // userid.
        String account = null;
        try {
            account = RuntimeManager.getInstance().getPushInfoHandler().providerAccount();
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(account)) {
            Logger.logDebug(TAG, "account is null");
        }

        String userid = null;
        // Status 1 prefers the runtime's user id and falls back to the cache without clearing it.
        // Any other status takes the cached id and removes it, so each unregistration uses up the
        // stored id.
        if (STATUS_REGISTER.equals(status)) {
            try {
                userid = RuntimeManager.getInstance().getPushInfoHandler().providerUserId();
                if (TextUtils.isEmpty(userid)) {
                    userid = getUserId(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                userid = getUserId(false);
            }
        } else {
            userid = getUserId(true);
        }

        // With no user id no request is sent and listeners are not notified.
        if (TextUtils.isEmpty(userid)) {
            Logger.logDebug(TAG, "Userid is null");
            return;
        }

        try {
            String postServer = ctx.getResources().getString(R.string.push_url);
            if (TextUtils.isEmpty(postServer)) {
                Logger.logDebug(TAG, "postServer is empty! please set Config.setPostServerIP");
                return;
            }
            String urlRegister;

            // appVer is a fixed prefix plus the session's applet version, or the middleware's
            // version name when the session has none.
            String appletVersion = UserSession.getInstance().appletVersion;
            if (TextUtils.isEmpty(appletVersion)) {
                appletVersion = MiddlewareProxy.getAppletVersionWithVersionName();
            }
            String svrNotifyType = ctx.getResources().getString(R.string.push_passthrough_type);
            String appcode = ctx.getResources().getString(R.string.push_sdk_appcode);
            // A final copy, because the anonymous response handlers need a final value to
            // re-cache.
            final String registeredUserId = userid;
            // Safe mode sends an encrypted loginStr in place of the plain userid and account
            // fields, and posts to a different path.
            if (PushSecurity.isSafeMode()) {
                urlRegister = ctx.getResources().getString(R.string.push_url_register_sdk_v3);
                HttpClient
                        .post(postServer + urlRegister)
                        .params("loginStr", PushSecurity.encryptLoginInfo(userid, account), new boolean[0])
                        .params("status", status, new boolean[0])
                        .params("appVer", "G037.08.55.1.32" + appletVersion, new boolean[0])
                        .params("phoneType", phoneType, new boolean[0])
                        .params("pushCode", pushCode, new boolean[0])
                        .params("passThrough", svrNotifyType, new boolean[0])
                        .params("appCode", appcode, new boolean[0])
                        .params("imei", HexinUtils.getUniqueID(ctx), new boolean[0])
                        .execute(new JsonResponseHandler() {

                            @Override
                            public void b(HttpCallOutcome<JSONObject> httpResponse) {
                                // An HTTP failure notifies no listener. On success, "r" equal to
                                // "1" stores the msg-token header and reports true; anything else
                                // reports false. The id is re-cached in both cases, and exceptions
                                // are swallowed.
                                if (httpResponse.isSuccessful()) {
                                    try {
                                        JSONObject jb = httpResponse.body();
                                        String result = jb.optString("r");
                                        if ("1".equals(result)) {
                                            Headers response = httpResponse.headers();
                                            if (response != null) {
                                                String token = response.get("msg-token");
                                                PushSecurity.setMsgToken(token);
                                            }
                                            notifyRegisterResult(true);
                                        } else {
                                            Logger.logInfo(TAG, "register failed:" + jb.optString("msg"));
                                            notifyRegisterResult(false);

                                        }
                                        saveUserId(registeredUserId);
                                        Logger.logDebug(TAG, "httpResponse: " + httpResponse);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                        });
            } else {
                urlRegister = ctx.getResources().getString(R.string.push_url_register_sdk);
                String url = postServer + urlRegister;
                PostRequest postRequest = HttpClient.post(url);
                postRequest.params("userid", userid, new boolean[0])
                        .params("account", account == null ? userid : account, new boolean[0])
                        .params("status", status, new boolean[0])
                        .params("appVer", "G037.08.55.1.32" + appletVersion, new boolean[0])
                        .params("phoneType", phoneType, new boolean[0])
                        .params("pushCode", pushCode, new boolean[0])
                        .params("passThrough", svrNotifyType, new boolean[0])
                        .params("appCode", appcode, new boolean[0])
                        .params("imei", HexinUtils.getUniqueID(ctx), new boolean[0])
                        .execute(new StringResponseHandler() {

                            @Override
                            public void b(HttpCallOutcome<String> httpResponse) {
                                Logger.logDebug(TAG, url);
                                String result = httpResponse.body();
                                // Any non-empty body counts as success; an empty body notifies no
                                // one and caches nothing.
                                if (!TextUtils.isEmpty(result)) {
                                    saveUserId(registeredUserId);
                                    Logger.logDebug(TAG, "httpResponse: " + httpResponse);
                                    notifyRegisterResult(true);
                                }
                            }

                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Adding a listener that is already in the list does nothing.
     */
    public void addListener(PushRegisterListener listener) {
        synchronized (registerListeners) {
            if (!registerListeners.contains(listener)) {
                registerListeners.add(listener);
            }
        }
    }

    /**
     * Listeners are called in registration order while the list lock is held; null entries are
     * skipped.
     */
    public void notifyRegisterResult(boolean result) {
        synchronized (registerListeners) {
            for (PushRegisterListener l : registerListeners) {
                if (l != null) {
                    l.notifyPushRegister(result);
                }
            }
        }
    }

    public void removeListener(PushRegisterListener listener) {
        synchronized (registerListeners) {
            registerListeners.remove(listener);
        }
    }

    @Override
    public void onSidChanged(String old, String sessionid) {

    }
}
