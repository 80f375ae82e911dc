package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * The user the push connection signs in for, kept in the settings so a restarted push service
 * connects for the same user.
 */
public final class PushUserStore {

    private static final String SP_NAME = "sp_push_connection";
    private static final String KEY_USER_ID = "push_user_id";

    private PushUserStore() {
    }

    private static SharedPreferences prefs() {
        Context context = HexinApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The kept user id, else the signed-in user's (null when there is none). */
    public static String getUserId() {
        SharedPreferences prefs = prefs();
        String kept = prefs == null ? null : prefs.getString(KEY_USER_ID, null);
        return kept != null ? kept : MiddlewareProxy.getUserId();
    }

    public static void setUserId(String userId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
    }
}
