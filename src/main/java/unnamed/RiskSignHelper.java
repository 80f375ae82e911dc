package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

/**
 * Keeps the sign number of the risk disclosure the user signed, for the trade requests that need
 * it.
 */
public class RiskSignHelper {
    private static final String PREFS = "risk_sign";
    private static final String KEY_SIGN_NO = "risk_sign_no";

    public static void submitSignNo(String signNo) {
        Context context = HexinApplication.getInstance();
        if (context == null || TextUtils.isEmpty(signNo)) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SIGN_NO, signNo).apply();
    }
}
