package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings of the broker's own web services (user info, service products, branch info, search,
 * ads, suspended stocks). Their addresses, the forum ids that need no permission and the AES key
 * the user parameters are sent under come from appconfig.properties (keys xinan_*); without a
 * key, parameters go out empty and replies are read as plain text.
 */
public class XinanConfig {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static final String userInfoUrl = appConfig("xinan_userinfo_url");
    public static final String fwcpUrl = appConfig("xinan_fwcp_url");
    public static final String yybInfoUrl = appConfig("xinan_yybinfo_url");
    public static final String searchUrl = appConfig("xinan_search_url");
    public static final String adInfoUrl = appConfig("xinan_adinfo_url");
    public static final String spztUrl = appConfig("xinan_spzt_url");
    public static final String[] baseForumIds = split(appConfig("xinan_base_forum_ids"));

    public static final String waitingDialogTitle = HexinApplication.getInstance().getString(R.string.waiting_dialog_title);
    public static final String waitingDialogNotice = HexinApplication.getInstance().getString(R.string.waiting_dialog_notice);

    private XinanConfig() {
    }

    private static String appConfig(String key) {
        String value = MiddlewareProxy.getAppConfig(key);
        return value == null ? "" : value.trim();
    }

    private static String[] split(String list) {
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    /** The time of the request as the services take it: yyyyMMddHHmmss. */
    public static String currentTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The value AES encrypted in Base64; "" without a key or when encryption fails. */
    public static String encryptOrEmpty(String value) {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        if (cipher == null || value == null) {
            return "";
        }
        try {
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
            return "";
        }
    }

    /** The reply decrypted; as it came without a key, "" when it cannot be decrypted. */
    public static String decryptResponse(String response) {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        if (cipher == null || response == null) {
            return response;
        }
        try {
            return new String(cipher.doFinal(Base64.decode(response.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AmLog.logStackTrace(e);
            return "";
        }
    }

    /** An AES cipher under the configured key (the key also serves as IV), null without a key. */
    private static Cipher cipher(int mode) {
        String key = appConfig("xinan_aes_key");
        if (key.length() != 16) {
            return null;
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
            return cipher;
        } catch (Exception e) {
            AmLog.logStackTrace(e);
            return null;
        }
    }
}
