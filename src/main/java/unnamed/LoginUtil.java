package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's network as the connections see it before they log in: whether there is one,
 * wifi or which mobile generation, the operator and the APN. The launcher asks it once before
 * the communication service starts; the connections ask it before each connect.
 * Network codes: 0 none, 1 wifi, 2 to 5 mobile 2G to 5G, 7 mobile of unknown generation.
 * Operators: 0 unknown, 1 China Mobile, 2 Unicom, 3 Telecom.
 */
public class LoginUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_MOBILE = 7;

    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    private static final String[] APN_NAMES = {"3gnet", "3gwap", "uninet", "uniwap", "cmnet", "cmwap", "ctnet", "ctwap"};

    private static Context sContext;

    private final Context context;
    private StatusChangeListener manager;
    private boolean useProxy;

    /** Told once by setLoginListener whether the launch can go on. */
    public interface LoginListener {
        void onLoginSuccess(int status);

        void onLoginFailed();
    }

    /** Told by checkNetwork whether there is a network, with its code. */
    public interface NetworkCallback {
        void goNextSuccess(int type);

        void goNextFail();
    }

    /** NetworkCallback of the other connection. */
    public interface NetworkCheckCallback {
        void onNetworkAvailable(int netType);

        void onNetworkUnavailable();
    }

    public LoginUtil(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        this.context = app != null ? app : context;
        if (this.context != null) {
            sContext = this.context;
        }
    }

    public void attachManager(StatusChangeListener manager) {
        this.manager = manager;
    }

    /** Checks the network now and tells the listener: success with the network code, or failure. */
    public void setLoginListener(LoginListener listener) {
        if (listener == null) {
            return;
        }
        int type = getNetworkType(context);
        if (type != NETWORK_NONE) {
            listener.onLoginSuccess(type);
        } else {
            listener.onLoginFailed();
        }
    }

    public void checkNetwork(NetworkCallback callback) {
        if (callback == null) {
            return;
        }
        int type = getNetworkType(context);
        if (type != NETWORK_NONE) {
            callback.goNextSuccess(type);
        } else {
            callback.goNextFail();
        }
    }

    public void checkNetwork(NetworkCheckCallback callback) {
        if (callback == null) {
            return;
        }
        int type = getNetworkType(context);
        if (type != NETWORK_NONE) {
            callback.onNetworkAvailable(type);
        } else {
            callback.onNetworkUnavailable();
        }
    }

    /** Opens the system's network settings from the given activity. */
    public void openNetworkSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** 0 without a network, 1 on wifi, 7 on a mobile network. */
    public int getNetworkState() {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public int getNetState() {
        return getNetworkState();
    }

    /** The mobile subtype of the active network (TelephonyManager.NETWORK_TYPE_*), 0 without one. */
    public int getNetworkSubType() {
        return getNetworkSubtype(getActiveNetwork(context));
    }

    public int getNetType() {
        return getNetworkSubType();
    }

    /** 1 to 8 for 3gnet, 3gwap, uninet, uniwap, cmnet, cmwap, ctnet, ctwap; 0 for another or no APN. */
    public int getApnType() {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
            return 0;
        }
        String apn = info.getExtraInfo().toLowerCase();
        for (int i = 0; i < APN_NAMES.length; i++) {
            if (apn.startsWith(APN_NAMES[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Set once a connection over a wap network has gone through its proxy. */
    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public void setNetworkFlag(boolean flag) {
        setUseProxy(flag);
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType(sContext) != NETWORK_NONE;
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /** Whether a request can go out now, so a refresh may spin until its reply. */
    public static boolean isLoggedIn() {
        return isNetworkAvailable();
    }

    public static boolean isAnimationEnabled() {
        return isNetworkAvailable();
    }

    public static boolean isSyncEnabled() {
        return isNetworkAvailable();
    }

    /** Whether this runs in one of the app's child processes (its name has a ':' part). */
    public static boolean isChildProcess() {
        String name = Application.getProcessName();
        return name != null && name.indexOf(':') >= 0;
    }

    public static int getNetworkType() {
        return getNetworkType(sContext);
    }

    public static int getNetworkCode() {
        return getNetworkType();
    }

    public static int getNetworkClass() {
        return getNetworkType();
    }

    public static int getNetworkSubtype(NetworkInfo info) {
        return info != null ? info.getSubtype() : 0;
    }

    /**
     * Refines a raw network type (1 wifi, 2 mobile, 0 other): a mobile network becomes the code of
     * its generation; the others stay as they are.
     */
    public int resolveNetworkType(int networkType, NetworkInfo info) {
        if (networkType == 2) {
            return getMobileNetworkCode(getNetworkSubtype(info));
        }
        return networkType;
    }

    /** The generation code of a TelephonyManager network type; 7 when it is not known. */
    public static int getMobileNetworkCode(int subType) {
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GSM:
            return NETWORK_2G;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            return NETWORK_3G;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_IWLAN:
            return NETWORK_4G;
        case TelephonyManager.NETWORK_TYPE_NR:
            return NETWORK_5G;
        default:
            return NETWORK_MOBILE;
        }
    }

    /** The operator of the SIM from its MCC and MNC. */
    public static int getOperatorType() {
        if (sContext == null) {
            return OPERATOR_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        try {
            operator = tm != null ? tm.getSimOperator() : null;
        } catch (Exception e) {
            operator = null;
        }
        if (operator == null || operator.length() < 5 || !operator.startsWith("460")) {
            return OPERATOR_UNKNOWN;
        }
        String mnc = operator.substring(3);
        if ("00".equals(mnc) || "02".equals(mnc) || "04".equals(mnc) || "07".equals(mnc) || "08".equals(mnc)) {
            return OPERATOR_CMCC;
        }
        if ("01".equals(mnc) || "06".equals(mnc) || "09".equals(mnc)) {
            return OPERATOR_UNICOM;
        }
        if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc)) {
            return OPERATOR_TELECOM;
        }
        return OPERATOR_UNKNOWN;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    private static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return getMobileNetworkCode(info.getSubtype());
    }
}
