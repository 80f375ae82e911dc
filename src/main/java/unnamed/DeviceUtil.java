package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * Switches of this build of the app, read from its resources: e.g. whether the client may encode
 * its request and reply packets in base64 when the server supports it (is_support_hx_base64_encode).
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /** Whether this build encodes packets in base64 with a server that supports it. */
    public static boolean isBase64EncodeEnabled(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_support_hx_base64_encode);
    }

    /** Whether this build trades on margin (rzrq) accounts too. */
    public static boolean isRzrqEnabled(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_support_rzrq);
    }

    /** Whether the trade login page hides its "save the account" switch. */
    public static boolean isHideSaveAccount(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_hide_save_account);
    }

    /** Whether this build offers binding the trade account to the device on the trade home. */
    public static boolean isBindAvailable(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_support_weituo_device_bind);
    }

    /** Whether the trade home hides its device binding item all the same. */
    public static boolean isBindHidden(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.is_hide_weituo_device_bind);
    }

    /** Whether the NEEQ inquiry fills in the price when the lowest and highest price agree. */
    public static boolean isFeatureEnabled(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.zxqygz_xunjia_fill_price);
    }
}
