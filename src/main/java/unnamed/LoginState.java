package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a user is logged in, and the activity handlers that take the login message (32). When
 * the login runs out while no activity handler is there, the message is kept pending and handed
 * to the next handler that is added.
 */
public class LoginState {
    private static final int MSG_LOGIN = 32;
    private static final LoginState INSTANCE = new LoginState();

    private final List<Handler> handlers = new ArrayList<>();
    private boolean reloginPending;

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    /** A user that is not temporary is logged in. */
    public boolean isLoggedIn() {
        return !MiddlewareProxy.isUserInfoTemp();
    }

    /**
     * Whether the login still holds: a user that is logged in, with a session id when checkSid,
     * and whose rights have not run out when checkExpired.
     */
    public boolean isLoginValid(boolean checkSid, boolean checkExpired) {
        if (!isLoggedIn()) {
            return false;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (checkSid && TextUtils.isEmpty(userInfo.getUserSid())) {
            return false;
        }
        return !checkExpired || !userInfo.isExpired();
    }

    public synchronized void setReloginPending(boolean pending) {
        reloginPending = pending;
    }

    public synchronized void addHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        if (reloginPending) {
            reloginPending = false;
            handler.sendEmptyMessage(MSG_LOGIN);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }
}
