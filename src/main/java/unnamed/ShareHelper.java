/*
 * Handles a jump URI. It parses the URI into a key-value map and records a UmsEvent when a bcode
 * key is present. It then checks the required version against the running client and either loads
 * the URL in the app, opens the map's url in an external browser, or shows a version tip. A
 * required version is either a plain integer, compared with the client's version code, or a dotted
 * name with an optional V, compared with the client's version name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.util.Map;

/**
 * 版本兼容性 & 跳转
 */
public final class ShareHelper {

    public static void handleJumpUri(Context context, String jumpUrl, String clientVersion, String code) {
        Map<String, String> map = HexinUtils.parseJumpUri(jumpUrl);
        // A null or empty map does nothing, not even record the event.
        if (map != null && map.size() > 0) {
            if (map.containsKey("bcode")) {
                ActionNavigator.recordUmsEvent(context,
                        new UmsEvent(map.get("bname"),
                                map.get("bcode"),
                                map.get("ext_args")));
            }

            String versionCode;
            // The caller's clientVersion overrides the URI's versioncode; if both are empty,
            // isVersionSupported gets an empty string and returns true.
            if (TextUtils.isEmpty(clientVersion)) {
                versionCode = map.get("versioncode");
            } else {
                versionCode = clientVersion;
            }

            if (isVersionSupported(versionCode)) {
                // Any non-empty openByOuterBrowser value chooses the external browser; the in-app
                // path casts context, so it must be an Activity.
                if (TextUtils.isEmpty(map.get("openByOuterBrowser"))) {
                    // 进行原来的跳转
                    new HxURLIntent().urlLoading(null, jumpUrl, null, null, (Activity) context, null,
                            true, code);
                } else {
                    // 在外部浏览器打开
                    HexinUtils.openWithExternalWebView(map.get("url"));
                }
            } else {
                String versionTip = map.get("versionTip");
                if (TextUtils.isEmpty(versionTip)) {
                    // The tip from the URI wins; the built-in string is used only when the URI has
                    // none.
                    versionTip = context.getString(R.string.version_not_support_tip);
                }
                ConfirmDialogUtil.showTip(context, versionTip);
            }

        }
    }

    /**
     * 判断当前版本号是否满足
     */
    public static boolean isVersionEqual(String versionCodes) {
        // An empty list counts as a match.
        if (TextUtils.isEmpty(versionCodes))
            return true;
        String[] array = versionCodes.split(",");
        for (String version : array) {
            // Entries are comma-separated. Numeric entries match the version code exactly, and
            // others match by joined digits, so "100,V1.2.3" matches version code 100 or a name
            // that reduces to 123.
            if (HexinUtils.isDigital(version)) {
                if (MiddlewareProxy.getmRuntimeDataManager().getVersionCode() == Integer.parseInt(version)) {
                    return true;
                }
            } else {
                int clientVersion = parseVersionNumber(MiddlewareProxy.getmRuntimeDataManager().getVersionName());
                int needVersion = parseVersionNumber(version);
                if (clientVersion == needVersion) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前版本是否支持
     */
    public static boolean isVersionSupported(String jumpUrlVersion) {
        if (TextUtils.isEmpty(jumpUrlVersion)) {
            return true;
        }
        // Example: "520" against client version code 530 gives 530 >= 520, so the version is
        // supported.
        if (HexinUtils.isDigital(jumpUrlVersion)) {
            int clientVc = MiddlewareProxy.getmRuntimeDataManager().getVersionCode();
            int needVc = Integer.parseInt(jumpUrlVersion);
            return clientVc >= needVc;
        } else {
            String clientName = MiddlewareProxy.getmRuntimeDataManager().getVersionName();
            int clientVc = parseVersionNumber(clientName);
            int needVc = parseVersionNumber(jumpUrlVersion);
            // A 0 means a name did not reduce to digits. Then a client name of 0 is supported only
            // if the required value is also 0, and any client value is supported when the required
            // value is 0.
            if (clientVc == 0 || needVc == 0) {
                return clientVc >= needVc;
            }
            // Here both names reduce to digits, so every part parses. Comparing part by part keeps
            // "V1.10.0" (joined 1100) below "V2.0" (joined 20), because 1 is less than 2 in the
            // first part.
            return compareVersionNames(clientName, jumpUrlVersion) >= 0;
        }
    }

    /**
     * Compares two version names part by part, after removing the first "V". A missing or empty
     * part counts as 0.
     */
    private static int compareVersionNames(String a, String b) {
        // replaceFirst removes the first "V" wherever it is, and a doubled dot leaves an empty
        // part, which counts as 0.
        String[] pa = a.replaceFirst("V", "").split("\\.");
        String[] pb = b.replaceFirst("V", "").split("\\.");
        // The shorter name is padded with zeros, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionNumber(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            versionName = versionName.replaceFirst("V", "");
            // Example: "V5.3.1" becomes "531", which gives 531; a name that still has non-digits
            // gives 0.
            versionName = versionName.replaceAll("\\.", "");
            if (HexinUtils.isDigital(versionName)) {
                return Integer.parseInt(versionName);
            }
        }
        return 0;
    }


}
