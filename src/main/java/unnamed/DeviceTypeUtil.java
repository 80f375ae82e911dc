/*
 * Static checks of the device and its screen, plus feature switches read from the function config.
 * The screen class comes from the resource Configuration and DisplayMetrics, and fold support from
 * a hinge sensor. Several methods are aliases of isPad or isImmersiveEnabled. Every switch method
 * passes one key to isSwitchOn, which treats a missing config or a zero value as off.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * What kind of device the app runs on: pad or phone by the smallest screen width, large screens,
 * foldables, status bar and permission checks; and the per-device display switches, read from
 * the function config (off when unset).
 */
public class DeviceTypeUtil {

    /** Smallest width in dp from which a screen counts as a pad. */
    public static final int PAD_SMALLEST_WIDTH_DP = 600;

    /**
     * Keys of the function config switches; any nonzero value turns a switch on.
     */
    public static final String KEY_SPECIAL_MODE = "device_special_mode";
    public static final String KEY_SPECIAL_DEVICE = "device_special_device";
    public static final String KEY_SUPPORTED = "device_supported";
    public static final String KEY_SHOW_PLEDGE = "device_show_pledge";
    public static final String KEY_SHOW_SPECIAL_INDEX = "device_show_special_index";
    public static final String KEY_SHOW_HK_ORDER = "device_show_hk_order";
    public static final String KEY_SHOW_HK_INDEX = "device_show_hk_index";
    public static final String KEY_SHOW_REFRESH_TIME = "device_show_refresh_time";
    public static final String KEY_BIND_ENABLED = "device_bind_enabled";
    public static final String KEY_BIND_HIDDEN = "device_bind_hidden";
    public static final String KEY_AD_LISTENER = "device_ad_listener";
    public static final String KEY_FLOATING_NODE = "device_floating_node";
    public static final String KEY_DEV_INFO = "device_support_dev_info";
    public static final String KEY_REQUIRES_PHONE_STATE = "device_requires_phone_state";
    public static final String KEY_BASE64_ENCODE = "device_base64_encode";

    private DeviceTypeUtil() {
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // Smallest width does not change with rotation, so a 411dp phone is not a pad in either
        // orientation while an 800dp tablet is in both.
        return config.smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    /**
     * Alias of isPad, as is isPadDevice.
     */
    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isPadDevice(Context context) {
        return isPad(context);
    }

    /** Screens of the large or xlarge size class. */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // The mask isolates the size class from the other screenLayout bits; large and xlarge both
        // compare at or above SIZE_LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Devices with a hinge sensor. */
    public static boolean isFoldDevice(Context context) {
        // The hinge angle sensor type exists only from Android 11 (API 30), so older systems
        // report no fold.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null;
    }

    /** Whether the window is as wide as the screen (not in split or pop-up mode). */
    public static boolean isFullScreenWidth(Context context) {
        if (context == null) {
            // With no context the window is taken to fill the screen.
            return true;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        // Window width in dp converted back to pixels and rounded: 360dp at density 3 gives 1080.
        int windowWidthPx = (int) (config.screenWidthDp * metrics.density + 0.5f);
        // A difference of up to one pixel absorbs rounding. A 180dp split-screen window at density
        // 3 gives 540 against 1080 and returns false. An undefined width counts as full.
        return Math.abs(windowWidthPx - metrics.widthPixels) <= 1 || config.screenWidthDp == Configuration.SCREEN_WIDTH_DP_UNDEFINED;
    }

    public static boolean hasPhonePermission(Context context) {
        // True only when READ_PHONE_STATE is granted at run time; a null context gives false.
        return context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isFingerprintSupported(Context context) {
        // Reports whether the system declares the fingerprint feature, not whether any fingerprint
        // is enrolled.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** The status bar can be drawn over (translucent) from Android 5. */
    public static boolean isImmersiveEnabled(Context context) {
        // Decided by the system version alone: Android 5 (API 21) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Alias of isImmersiveEnabled, as is needAdjustStatusBar, so all three change together.
     */
    public static boolean isStatusBarImmersive(Context context) {
        return isImmersiveEnabled(context);
    }

    public static boolean needAdjustStatusBar(Context context) {
        return isImmersiveEnabled(context);
    }

    public static boolean isSpecialMode(Context context) {
        return isSwitchOn(KEY_SPECIAL_MODE);
    }

    public static boolean isSpecialDevice(Context context) {
        return isSwitchOn(KEY_SPECIAL_DEVICE);
    }

    public static boolean isSupported(Context context) {
        return isSwitchOn(KEY_SUPPORTED);
    }

    public static boolean isShowPledge(Context context) {
        return isSwitchOn(KEY_SHOW_PLEDGE);
    }

    public static boolean isShowSpecialIndex(Context context) {
        return isSwitchOn(KEY_SHOW_SPECIAL_INDEX);
    }

    public static boolean isShowHkOrder(Context context) {
        return isSwitchOn(KEY_SHOW_HK_ORDER);
    }

    public static boolean isShowHkIndex(Context context) {
        return isSwitchOn(KEY_SHOW_HK_INDEX);
    }

    public static boolean isShowRefreshTime(Context context) {
        return isSwitchOn(KEY_SHOW_REFRESH_TIME);
    }

    public static boolean isBindEnabled(Context context) {
        return isSwitchOn(KEY_BIND_ENABLED);
    }

    public static boolean isBindHidden(Context context) {
        return isSwitchOn(KEY_BIND_HIDDEN);
    }

    public static boolean isAdListenerSupported(Context context) {
        return isSwitchOn(KEY_AD_LISTENER);
    }

    public static boolean isFloatingNodeDevice(Context context) {
        return isSwitchOn(KEY_FLOATING_NODE);
    }

    public static boolean isSupportDevInfo(Context context) {
        return isSwitchOn(KEY_DEV_INFO);
    }

    public static boolean requiresPhoneState(Context context) {
        return isSwitchOn(KEY_REQUIRES_PHONE_STATE);
    }

    /** The local switch for Base64-encoded request and reply packets (the server must support them too). */
    public static boolean isBase64EncodeEnabled(Context context) {
        return isSwitchOn(KEY_BASE64_ENCODE);
    }

    private static boolean isSwitchOn(String key) {
        // The config is read on every call, so a changed value shows at the next check.
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        // A missing config or the default 0 means off; any other value, including a negative one,
        // means on.
        return config != null && config.getFunctionValueOrDefault(key, 0) != 0;
    }
}
