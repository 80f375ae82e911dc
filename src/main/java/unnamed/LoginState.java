package unnamed;

import android.os.Handler;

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
