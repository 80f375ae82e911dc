package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Signs in again with the kept passport: the quote connection is rebuilt, which sends the
 * passport to the server; the listener hears the result of that sign-in.
 */
public class PassportRequest {

    private AuthListener listener;

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void send() {
        if (listener != null) {
            MiddlewareProxy.addAuthProcessListener(listener);
        }
        MiddlewareProxy.refreshPassport();
    }
}
