package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Binds the user's mobile number to the push channel once the push server has registered the
 * device, so pushes addressed to the number reach it.
 */
public final class PushAccountBinder {

    private PushAccountBinder() {
    }

    /** The mobile number of the logged-in user, when it is the user (id or account) asked for. */
    public static String getMobile(String userId, String account) {
        UserInfo user = MiddlewareProxy.getUserInfo();
        if (user == null) {
            return null;
        }
        boolean same = TextUtils.equals(userId, user.getUserId())
                || (account != null && TextUtils.equals(account, user.getUserName()));
        return same ? user.getMobile() : null;
    }

    /** Reports the number to the push server; an empty number binds nothing. */
    public static void bind(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            PushManager.getInstance().reportPhoneNumber(mobile);
        }
    }
}
