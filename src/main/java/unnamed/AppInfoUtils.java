/*
 * Reads values from the app's own package record through a Context stored by init, which must run
 * before any getter. Each getter catches every exception, logs it and falls back to an empty
 * string, so callers get "" rather than a crash when the context is missing or the lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    private static final String UMENG_APPKEY_META = "UMS_APPKEY";
    private static final String LOG_TAG = "AppInfo";

    private static Context appContext;

    /**
     * Returns the string stored under the UMS_APPKEY manifest meta-data key. A missing key yields
     * null after a logged error, while a missing meta-data bundle throws inside the try and leaves
     * the empty default.
     */
    public static String getUmengAppKey() {
        String appKey = "";

        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                appKey = info.metaData.getString(UMENG_APPKEY_META);
                if (appKey == null)
                    LogUtil.error(LOG_TAG, "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");
            }
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "Could not read UMS_APPKEY meta-data from AndroidManifest.xml.");
            LogUtil.error(LOG_TAG, e.getMessage());
        }

        return appKey;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            String name = packageInfo.versionName;
            if (name != null)
                versionName = name;
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, e.toString());
        }
        return versionName;
    }

    public static String getVersionCode() {
        String versionCode = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            // String.valueOf turns the integer code into decimal text, for example 42 becomes
            // "42", so the method returns that text, or "" when the lookup fails.
            versionCode = String.valueOf(packageInfo.versionCode);
            if (versionCode != null && versionCode.length() > 0)
                return versionCode;
            return "";
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, e.toString());
        }
        return versionCode;
    }

    public static void init(Context context) {
        appContext = context;
    }
}
