/*
 * Builds the User-Agent string for DA reports and sends at most one report per day per key. report
 * reads a JSON object from preferences that maps "app_time" for non-login calls, or the hash of
 * the login account, to the last date reported. If that date equals today it returns; otherwise it
 * saves today and sends an HTTP GET to da_api on a pool thread, with the header from
 * buildHeaderInfo. The header joins platform, version, theme, qsid, an id hash, a login flag, a
 * device string padded with random letters and, for non-login calls, the session record. LOCK
 * serializes report so that creating the session, clearing the first-launch flag and the
 * read-modify-write of the preference record cannot interleave.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DeviceUuidFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 DA 上报时，获取 UA
 *
 */
public class DaReporter {
    // 日志标识
    private static final String TAG = "up1";
    // 拼接在 md5 原文后的后缀
    private static final String SUFFIX = "_acme";
    private static final String KEY_APP_TIME = "app_time";
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final String PARAM_QSID = "qsid";
    private static final String PARAM_HXID = "hxid";
    private static final String PARAM_HXAT = "hxat";
    private static final String PARAM_HXEX = "hxex";
    private static final String PARAM_HXCR = "hxcr";
    private static final String VALUE_S = "s";
    private static final String VALUE_F = "f";
    private static final String SPACE = " ";
    private static final String SLASH = "/";
    private static final String UNDERSCORE = "_";
    private static final String USER_AGENT_SUFFIX = " (Acme; Qs)";
    private static final String PARAM_HXTHEME = "hxtheme";
    private static final String PARAM_INNER_VERSION = "innerversion";

    /**
     * Created lazily in report; buildHeaderInfo dereferences it for non-login agents, so
     * getUserAgent(false) expects report to have run first.
     */
    private static SessionRecorder session;
    /**
     * Only the first non-login report of the process records "bootstrap".
     */
    private static boolean firstLaunch = true;

    /**
     * A zero-length array used only as a monitor for report.
     */
    private final static byte[] LOCK = new byte[0];

    public static String getUserAgent(boolean isLogin) {
        return buildHeaderInfo(isLogin);
    }

    public static void report(final boolean isLogin) {
        synchronized (LOCK) {
            if (session == null) {
                session = new SessionRecorder();
            }
            final Context context = HexinApplication.getInstance();
            try {
                // "bootstrap" is recorded before the date check, so it is recorded even on a day
                // whose report is skipped.
                boolean bootstrap = !isLogin && firstLaunch;
                if (bootstrap) {
                    session.record("bootstrap");
                    firstLaunch = false;
                }

                JSONObject jsonObject = loadRecord();
                // A login report is keyed by the MD5 of the account plus "_acme"; any other report
                // uses "app_time". Each key holds a yyyy-MM-dd string.
                String tag = isLogin ? loginHash() : KEY_APP_TIME;
                String time = jsonObject.optString(tag);
                String today = today();
                if (TextUtils.equals(time, today)) {
                    return;
                }// 判断完毕后，保存新的日期。
                // Today is saved before the request is sent, so a failed request is not retried
                // that day.
                saveRecord(tag, today, jsonObject);
            } catch (JSONException e) {
                Logger.logError(TAG, "JSONException : " + e.getMessage());
                return;
            }
            // The request runs on the executor; the lock is released as soon as it is queued.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequestBuilder.get(context.getString(R.string.da_api)).header(
                            "User-Agent", getUserAgent(isLogin)).setTimeout(TIMEOUT_MS).execute();
                }
            });
        }
    }

    private static String buildDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(Build.BRAND).append("&").append(Build.MODEL).append("&").append(
                Build.VERSION.RELEASE);    //品牌 + 型号 + Android 版本
        // replaceAll takes a regex, but "/" and " " match literally, so "Brand Model/X" becomes
        // "Brand_Model_X".
        String deviceInfo = sb.toString().replaceAll(SLASH, UNDERSCORE).replaceAll(SPACE, UNDERSCORE);
        char[] oldchar = deviceInfo.toCharArray();
        // Each character is followed by one random lowercase letter, doubling the length: "a&b"
        // becomes six characters such as "aq&zbm". The result differs on every call.
        char[] newChar = new char[oldchar.length * 2];
        for (int i = 0; i < oldchar.length; i++) {
            newChar[i * 2] = oldchar[i];
            newChar[i * 2 + 1] = randomLetter();
        }
        deviceInfo = new String(newChar);
        return deviceInfo;
    }

    /**
     * 拼接 UA 的基础部分：平台、版本号、主题与内部版本号
     *
     * @return UA 基础部分
     */
    private static String buildBaseAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        String app = context.getResources().getString(R.string.platform);
        String version = "";
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            version = dataManager.getAppVersion();
        }
        // A leading "V" is dropped, so "V9.1" becomes "9.1"; without a RuntimeDataManager the
        // version stays empty.
        if (!TextUtils.isEmpty(version) && version.startsWith("V")) {
            version = version.substring(1);
        }
        // Output shape: platform/version (Acme; Qs) hxtheme/theme innerversion/ followed by the
        // fixed string.
        sb = sb.append(app).append("/").append(version).append(USER_AGENT_SUFFIX).append(
                SPACE).append(PARAM_HXTHEME).append("/").append(ThemeManager.getCurrentTheme()).append(SPACE).append(PARAM_INNER_VERSION).append("/").append(
                "G037.08.123").append(".1.32");
        return sb.toString();
    }

    private static String buildHeaderInfo(boolean isLogin) {
        HexinApplication app = HexinApplication.getInstance();
        StringBuilder sb = new StringBuilder(buildBaseAgent(app));
        // A login agent uses the account hash and "f"; otherwise the agent uses the device UUID
        // hash and "s".
        String id = isLogin ? loginHash() : deviceHash(app);
        String hxat = isLogin ? VALUE_F : VALUE_S;

        sb.append(SPACE).append(PARAM_QSID).append(SLASH).append(TradePageIds.getQsid())
                .append(SPACE).append(PARAM_HXID).append(SLASH).append(id)
                .append(SPACE).append(PARAM_HXAT).append(SLASH).append(hxat)
                .append(SPACE).append(PARAM_HXEX).append(SLASH).append(buildDeviceInfo());
        // hxcr is appended only for non-login agents and only when the record is non-empty; parse
        // errors are printed and skipped.
        if (!isLogin) {
            String caps = "";
            try {
                caps = session.buildRecord();
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(caps)) {
                sb.append(SPACE).append(PARAM_HXCR).append(SLASH).append(caps);
            }
        }
        return sb.toString();
    }

    /**
     * MD5 of str + "_acme", using the platform default charset; a null str is appended as "null",
     * giving "null_acme".
     */
    public static String hashWithSuffix(String str) {
        StringBuffer sb = new StringBuffer();
        String s = sb.append(str).append(SUFFIX).toString();
        return Md5Util.md5OfBytes(s.getBytes());
    }

    /**
     * 随机生成一个小写英文字母
     *
     * @return 随机的字母
     */
    private static char randomLetter() {
        // Math.random() * 26 is 0 to 25.999, truncated to 0 to 25, and adding 97 maps it to 'a' to
        // 'z'.
        return (char) ((int) (Math.random() * 26) + 97);
    }

    /**
     * 获取当前显示日期，格式：yyyy-MM-dd
     *
     * @return 时间(yyyy-MM-dd)
     */
    public static String today() {
        // Uses the default locale and time zone; a new formatter is made per call, so no instance
        // is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        return format.format(ca.getTime());
    }

    /**
     * 根据 Device ID 生成用户标识
     *
     * @return 已拼接后缀的 Device ID MD5
     */
    public static String deviceHash(Context context) {
        return hashWithSuffix(DeviceUuidFactory.getInstance(context).getDeviceUuid().toString());
    }

    /**
     * 取当前登录帐号后拼 id 后缀进行 md5
     *
     * @return 拼接后的 md5
     */
    public static String loginHash() {
        return hashWithSuffix(MiddlewareProxy.getCommonLoginWeiTuoAccount());
    }

    /**
     * 加载上次记录
     *
     * @return 加载的 Json
     */
    private static JSONObject loadRecord() throws JSONException {
        String prefName = "sp_application_da";
        String last = PreferenceUtil.getString(prefName, "sp_last_da_time");

        // A missing or empty record gives an empty object, so the first report of any key
        // proceeds.
        if (TextUtils.isEmpty(last)) {
            return new JSONObject();
        }

        return new JSONObject(last);
    }

    /**
     * 保存上次记录
     *
     * @param tag    标签（登录账号哈希或 app_time）
     * @param value  值（today）
     * @param record 原始数据
     */
    private static void saveRecord(String tag, String value, JSONObject record)
            throws JSONException {

        // Only this key is overwritten; the other keys in the record are kept.
        record.put(tag, value);
        String prefName = "sp_application_da";
        PreferenceUtil.putString(prefName, "sp_last_da_time", record.toString());
    }
}
