/*
 * Reads app settings from four properties files: general config, build number, test version and
 * branch name. Each file is loaded through CacheFileHelper.openInternalOrAssetInput on its first
 * lookup and then cached. A missing "channelid" setting falls back to a value parsed from an entry
 * name inside the installed APK. appendAccountParams writes a URL query fragment, and
 * buildClientInfo writes CRLF-separated key=value text that adds device identifiers, screen
 * metrics and version strings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import java.util.Properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xerial.snappy.Snappy;

/**
 * 配置信息访问
 */
public class ConfigReader {
    public static final String TAG = "HangqingConfigManager";
    public static final String CONFIG_FILE_NAME = "config.properties";
    public static final String SVNVER_FILE_NAME = "svnver.properties";
    public static final String TESTVER_FILE_NAME = "testver.properties";
    public static final String BRANCHNAME_FILE_NAME = "branchname.properties";

    // 版本号
    public static final String APPLET_VERSION = "G037.08.55";
    public static final String APPLET_VERSION_OF_ALLECHINA = "G037.08.123";
    public static final String APPLET_VERSION_ANDROID_SUFFIX = ".1.32";

    /**
     * Each field stays null until its file loads, and a file that cannot be opened leaves it null,
     * so that load is tried again on every later lookup.
     */
    private Properties configProps;
    private Properties svnverProps;
    private Properties branchProps;
    private Properties testverProps;

    private Context appContext;
    private static final String OEM_CHANNEL_PREFIX = "oem_";

    public ConfigReader(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so the reader does not hold on
        // to a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    /*
     * 从apk中以META-INF/channelid开头的条目名解析渠道号，配置中没有渠道号时使用
     */
    private String getChannelFromApk(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String resultString = "";
        String head = "META-INF/channelid";
        ZipFile zipfile = null;
        try {
            // Scans the installed APK file itself, and the first entry whose name starts with the
            // prefix wins.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(head)) {
                    resultString = entryName;
                    break;
                }
            }

        } catch (IOException ioException) {
            // After a read failure resultString is still empty, so the method ends by returning
            // null.
            AmLog.logError(TAG, "getChannelFromApk FileNotFoundException zipfile=" + zipfile);
            ioException.printStackTrace();
        } finally {
            try {
                if (zipfile != null)
                    zipfile.close();
            } catch (IOException ioException) {
                AmLog.logError(TAG, "getChannelFromApk EOFException zipfile=" + zipfile);
                ioException.printStackTrace();
            }
        }

        // Drops everything up to and including the first underscore: "META-INF/channelid_abc"
        // gives "abc" and "META-INF/channelid_a_b" gives "a_b". With no matching entry the string
        // is "", split returns one element and the result is null; a name ending in "_" also
        // returns null, because split drops trailing empty strings.
        String[] temp = resultString.split("_");
        if (temp != null && temp.length >= 2) {
            resultString = resultString.substring(temp[0].length() + 1);
        } else {
            resultString = null;
        }
        return resultString;
    }

    private Properties loadProperties(String namePath) throws IOException {
        Properties properties = null;
        InputStream inputStream = null;

        // The helper may return null, and then this method returns null, so callers treat a
        // missing file like a missing key.
        inputStream = CacheFileHelper.openInternalOrAssetInput(appContext, namePath);

        if (inputStream != null) {
            properties = new Properties();
            // Decodes as UTF-8 instead of the ISO-8859-1 that Properties.load(InputStream)
            // assumes, so non-Latin values load intact.
            properties.load(new InputStreamReader(inputStream, "UTF-8"));
            inputStream.close();
        }

        return properties;
    }

    public String getBranchName(String key) {
        if (branchProps == null) {
            try {
                branchProps = loadProperties(BRANCHNAME_FILE_NAME);
            } catch (IOException ioException) {
                return null;
            }
        }
        return branchProps != null ? branchProps.getProperty(key) : null;
    }

    public String getConfig(String key) {
        if (configProps == null) {
            try {
                configProps = loadProperties(CONFIG_FILE_NAME);
            } catch (IOException ioException) {
                return null;
            }
        }
        String value = configProps != null ? configProps.getProperty(key) : null;
        // Only "channelid" has a fallback, used when the value is absent or empty; the APK-derived
        // result may itself be null. When loading the file threw, the method has already returned
        // null and skips the fallback.
        if (key.equals("channelid") && TextUtils.isEmpty(value)) {
            return getChannelFromApk(appContext);
        }
        return value;
    }

    /** The app's code with the broker's H5 services (config.properties "app_code"). */
    public String getAppCode() {
        return getConfig("app_code");
    }

    public String getValue(String key) {
        return getConfig(key);
    }

    /** A key of config.properties, else of svnver.properties (the build number "svnver"). */
    public String getString(String key) {
        String value = getConfig(key);
        return value != null ? value : getSvnVersion(key);
    }

    /** The signed-in user's name, or null when no user is signed in. */
    public String getUserName() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null ? userInfo.getUserName() : null;
    }

    public String getSvnVersion(String key) {

        if (svnverProps == null) {
            try {
                svnverProps = loadProperties(SVNVER_FILE_NAME);
            } catch (IOException ioException) {
                return null;
            }
        }
        return svnverProps != null ? svnverProps.getProperty(key) : null;
    }

    public String getTestVersion(String key) {
        if (testverProps == null) {
            try {
                testverProps = loadProperties(TESTVER_FILE_NAME);
            } catch (IOException ioException) {
                return null;
            }
        }
        return testverProps != null ? testverProps.getProperty(key) : null;
    }

    /**
     * Appends a fragment with no leading separator, so the caller supplies '?' or '&' before it.
     * account, phone model and OS release are URL-encoded as UTF-8, while time is only trimmed and
     * goes in unencoded as userid. A missing for or sourceid setting appears as the text "null",
     * as StringBuffer.append writes it for a null String.
     */
    public void appendAccountParams(StringBuffer sb, String account, String time) {

        String deviceModel = "";
        String deviceSDKVersion = "";
        try {
            account = URLEncoder.encode(account, "UTF-8");
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            deviceSDKVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AmLog.logError(TAG, "formatUrl UnsupportedEncodingException account=" + account);
            e.printStackTrace();
        }
        sb.append("account=");
        sb.append(account);
        sb.append("&");
        sb.append("userid=");
        sb.append(time.trim());
        sb.append("&");
        sb.append("platform=gphone");
        sb.append("&");
        sb.append("appver=");
        // The fixed app version: "G037.08.55" + ".1.32" gives "G037.08.55.1.32".
        sb.append(ConfigReader.APPLET_VERSION + ConfigReader.APPLET_VERSION_ANDROID_SUFFIX);
        sb.append("&");
        sb.append("for=");
        sb.append(getConfig("for"));
        sb.append("&");
        sb.append("sourceid=");
        sb.append(getConfig("sourceid"));
        sb.append("&");
        sb.append("phone=");
        sb.append(deviceModel);
        sb.append("&");
        sb.append("android_version=");
        sb.append(deviceSDKVersion);

    }

    public String getOemChannel() {
        // When qsid is not set this yields "oem_null".
        return OEM_CHANNEL_PREFIX + getConfig("qsid");

    }

    /**
     * Writes one "key=value\r\n" line per field. Fields read from config are always written and
     * show "null" when absent. SvnVersion, TestVersion, BranchName and dev are written only when
     * non-empty.
     */
    public String buildClientInfo() {
        String szImei = HexinUtils.getDeviceId(appContext); // 获取设备IMEI
        String szImsi = HexinUtils.getSIM(appContext);
        String imsi = HexinUtils.getIMSI(appContext);
        String macAddress = HexinUtils.getLocalMacAddress(appContext);
        String app = getConfig("app");
        String myfor = getConfig("for");
        String progid = getConfig("progid");
        String net = getConfig("net");
        String qsid = getConfig("qsid");
        String sourceid = getConfig("sourceid");
        String spcode = getConfig("spcode");
        String oemChannelid = getConfig("channelid");
        String type = getConfig("type");
        String svnver = getSvnVersion("svnver");
        String testver = getTestVersion("testver");
        String branchname = getBranchName("branchname");
        String dev = getConfig("dev");

        final String order_version_qs = getSvnVersion("order_version_qs");
        // An empty or missing type setting falls back to the device model.
        if (type == null || "".equals(type)) {
            type = Build.MODEL;
        }

        StringBuffer tmpBuf = new StringBuffer();
        tmpBuf.append("ScreenWidth=").append(HexinUtils.getWindowWidth()).append("\r\n");
        tmpBuf.append("ScreenHeight=").append(HexinUtils.getWindowHeight()).append("\r\n");
        tmpBuf.append("smallestWidth=").append(HexinUtils.getSmallestWidth()).append("dp\r\n");
        tmpBuf.append("density=").append(HexinUtils.getDensity()).append("\r\n");
        tmpBuf.append("valueshome=" + HexinApplication.getInstance().getString(R.string.values_home))
                .append("\r\n");
        tmpBuf.append("realdata=").append("true\r\n");
        tmpBuf.append("time2012=").append("1\r\n");
        // With order_version_qs "7" the line is "AppletVersion=G037.08.55.1.32.7"; without it, the
        // version comes from MiddlewareProxy.
        if (order_version_qs != null && !"".equals(order_version_qs))
        {
            tmpBuf.append("AppletVersion=")
                    .append(APPLET_VERSION + APPLET_VERSION_ANDROID_SUFFIX + "."
                            + order_version_qs).append("\r\n");
        } else {
            tmpBuf.append("AppletVersion=")
                    .append(MiddlewareProxy.getAppletVersionWithVersionName())
                    .append("\r\n");
        }

        if (svnver != null && !"".equals(svnver)) {
            tmpBuf.append("SvnVersion=").append(svnver)
                    .append("\r\n");
        }
        if (testver != null && !"".equals(testver)) {
            tmpBuf.append("TestVersion=").append(testver)
                    .append("\r\n");
        }
        if (branchname != null && !"".equals(branchname)) {
            tmpBuf.append("BranchName=").append(branchname)
                    .append("\r\n");
        }
        String FUN_CLIENT_SUPPORT = "011101111\r\n";
        // The flag string changes in its fifth character when Snappy reports support and is
        // otherwise sent unchanged.
        if (Snappy.isSupportSnappy) {
            FUN_CLIENT_SUPPORT = "011111111\r\n";
        }
        tmpBuf.append("FunClientSupport=").append(FUN_CLIENT_SUPPORT);
        tmpBuf.append("app=").append(app).append("\r\n");
        tmpBuf.append("for=").append(myfor).append("\r\n");
        tmpBuf.append("progid=").append(progid).append("\r\n");
        tmpBuf.append("net=").append(net).append("\r\n");
        tmpBuf.append("qsid=").append(qsid).append("\r\n");
        tmpBuf.append("sourceid=").append(sourceid).append("\r\n");
        tmpBuf.append("spcode=").append(spcode).append("\r\n");
        tmpBuf.append("channelid=").append(oemChannelid).append("\r\n");
        tmpBuf.append("type=").append(type).append("\r\n");

        // udid and imei both carry the value from HexinUtils.getDeviceId.
        tmpBuf.append("udid=").append(szImei).append("\r\n");
        tmpBuf.append("imei=").append(szImei).append("\r\n");
        tmpBuf.append("sim=").append(szImsi).append("\r\n");
        tmpBuf.append("imsi=").append(imsi).append("\r\n");
        tmpBuf.append("macA=").append(macAddress).append("\r\n");
        tmpBuf.append("sdk=").append(Build.VERSION.SDK_INT).append("\r\n");
        tmpBuf.append("sdkn=").append(Build.VERSION.RELEASE).append("\r\n");
        tmpBuf.append("CA=").append("4\r\n");
        // dev is tested after trimming but written untrimmed.
        if (dev != null && !"".equals(dev.trim())) {
            tmpBuf.append("dev=").append(dev).append("\r\n");
        }

        tmpBuf.append("isbalanced=").append("1\r\n");

        // This string comes from the platform module's R, whereas valueshome uses this library's
        // R.
        tmpBuf.append("QsFunClientSupport=").append(HexinApplication.getInstance().getResources()
                .getString(com.evtanix.plat.android.R.string.qs_fun_client_support)).append("\r\n");

        return tmpBuf.toString();
    }
}
