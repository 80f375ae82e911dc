/*
 * Gives the push core a handler whose methods ask MiddlewareProxy for the logged-in user on every
 * call, so a later login shows up without a new handler.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.push.core.PushInfoHandler;

/**
 * The app's push info handler: the logged-in user's id and name.
 */
public class PushInfoHandlerProvider {
    public static PushInfoHandler get() {
        return new PushInfoHandler() {
            @Override
            public String providerUserId() {
                return MiddlewareProxy.getUserId();
            }

            @Override
            public String providerAccount() {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                // Without a logged-in user the account is null.
                return userInfo != null ? userInfo.getUserName() : null;
            }
        };
    }
}
