package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Base of the push-message host requests: the logged-in user's phone number that they send.
 */
public class BaseMessageFetcher {

    /** The phone number of the logged-in user, empty for a temporary user or none. */
    public String getPhoneNumber() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String phone = userInfo == null || userInfo.isTempUser() ? null : userInfo.getPhoneNumber();
        return phone == null ? "" : phone.trim();
    }
}
