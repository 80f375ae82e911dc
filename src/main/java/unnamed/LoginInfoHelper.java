package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/** What the app knows of the trade login: whether a trade account is logged in. */
public class LoginInfoHelper {

    public static boolean getLoginInfo(Context context) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return manager != null && manager.isWeituoLogin();
    }
}
