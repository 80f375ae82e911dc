/*
 * Holds push security settings read from app resources and provides message decryption, encryption
 * of login details, and message-token requests. The safe-mode flag, salt suffix and key file name
 * are read once, when the class loads. The decrypt and encrypt handlers are built from them on
 * first use and then cached in static fields. requestMsgToken builds a login string with
 * encryptLoginInfo, posts it to the message-auth URL and returns the token from a response header.
 * The token is cached only when a caller passes it to setMsgToken.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.push.core.RuntimeManager;
import com.evtanix.push.core.security.DefaultPushMessageDecryptHandler;
import com.evtanix.push.core.security.DefaultRegisterEncryptHandler;
import com.evtanix.push.core.security.IPushMessageDecryptHandler;
import com.evtanix.push.core.security.IRegisterEncryptHandler;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSecurity {
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_LG_ACCOUNT = "lg_account";
    public static final String KEY_LOGIN_STR = "loginStr";
    public static final String KEY_MOBILE_PHONE = "mobile_phone";
    public static final String KEY_MSG = "msg";
    public static final String KEY_MSG_TOKEN = "msg-token";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_QS_ID = "qs_id";
    public static final String KEY_R = "r";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ZJZH = "zjzh";
    private static final String TAG = "PushSafeCompat";
    public static final boolean SAFE_MODE = HexinApplication.getInstance().getResources().getBoolean(R.bool.push_open_v3_safe_mode);
    public static final String SECRET_KEY_SALT_SUFFIX = HexinApplication.getInstance().getString(R.string.push_message_secret_key_salt_suffix);
    public static final String REGISTER_SECRET_KEY_FILE = HexinApplication.getInstance().getString(R.string.push_register_secret_key_file);
    private static IPushMessageDecryptHandler pushDecryptHandler = null;
    private static IRegisterEncryptHandler registerEncryptHandler = null;
    /**
     * Last token stored by setMsgToken; empty until then.
     */
    public static String msgTokenCache = "";

    public static String decryptMessage(String message) {
        return getDecryptHandler().decrypt(message);
    }

    public static String encryptLoginInfo(String mobilePhone, String account) {
        String encrypt;
        JSONObject jsonObject = new JSONObject();
        // Null inputs become empty strings, so the JSON always carries lg_account, mobile_phone
        // and qs_id. A JSONException returns an empty string instead of throwing.
        if (account == null) {
            account = "";
        }
        if (mobilePhone == null) {
            mobilePhone = "";
        }
        try {
            jsonObject.put(KEY_LG_ACCOUNT, account);
            jsonObject.put(KEY_MOBILE_PHONE, mobilePhone);
            jsonObject.put(KEY_QS_ID, UserSession.getInstance().qsId);
            encrypt = getRegisterEncryptHandler().encrypt(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            encrypt = "";
        }
        return encrypt;
    }

    public static String getMsgToken() {
        return msgTokenCache;
    }

    public static IPushMessageDecryptHandler getDecryptHandler() {
        // Built from SECRET_KEY_SALT_SUFFIX on the first call and reused afterwards.
        if (pushDecryptHandler == null) {
            pushDecryptHandler = new DefaultPushMessageDecryptHandler(SECRET_KEY_SALT_SUFFIX);
        }
        return pushDecryptHandler;
    }

    public static IRegisterEncryptHandler getRegisterEncryptHandler() {
        // Built from SAFE_MODE and REGISTER_SECRET_KEY_FILE on the first call and reused
        // afterwards.
        if (registerEncryptHandler == null) {
            registerEncryptHandler = new DefaultRegisterEncryptHandler(SAFE_MODE, REGISTER_SECRET_KEY_FILE);
        }
        return registerEncryptHandler;
    }

    public static boolean isSafeMode() {
        return SAFE_MODE;
    }

    public static String requestMsgToken(String userId, String account) {
        try {
            // A blank userId is filled from the push info handler, and a blank account from the
            // latest stored account. Either one may stay null, and then only a warning is logged.
            if (TextUtils.isEmpty(userId)) {
                try {
                    userId = RuntimeManager.getInstance().getPushInfoHandler().providerUserId();
                } catch (Exception ignored) {
                }
                if (userId == null) {
                    AmLog.logWarn(TAG, "reRequestMsgToken: userId is null!");
                }
            }
            if (TextUtils.isEmpty(account)) {
                AccountInfo latestAnyAccount = WeituoAccountManager.getInstance().getLatestAnyAccount();
                if (latestAnyAccount != null) {
                    account = latestAnyAccount.getAccount();
                }
                if (account == null) {
                    AmLog.logWarn(TAG, "reRequestMsgToken: account is null!");
                }
            }
            // The JSON body's loginStr holds the encrypted login info. userId is passed as the
            // mobilePhone argument of encryptLoginInfo.
            HttpCallOutcome response = ((PostRequest) HttpClient.post(HexinApplication.getInstance().getString(R.string.push_url_message_auth)).upJson(new JSONObject().put(KEY_LOGIN_STR, encryptLoginInfo(userId, account)))).execute();
            if (response.isSuccessful()) {
                // A token is returned only for a successful HTTP reply whose JSON body has r equal
                // to "0". In every other case the result is null, including parse failures and a
                // missing header.
                if ("0".equals(new JSONObject((String) response.body()).optString(KEY_R))) {
                    Headers headers = response.headers();
                    if (headers != null) {
                        return headers.get(KEY_MSG_TOKEN);
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static void setMsgToken(String token) {
        msgTokenCache = token;
    }
}
