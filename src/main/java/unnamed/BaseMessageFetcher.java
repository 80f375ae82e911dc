package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;
import java.util.Map;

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

    public String getPhone() {
        return getPhoneNumber();
    }

    /** The trade account logged in now, empty for none. */
    public String getFundsAccount() {
        String account = MiddlewareProxy.getCurrentAccount();
        return account == null ? "" : account;
    }

    /** The parameters every message list request sends: station and message type. */
    public static Map<String, String> getCommonParam() {
        Map<String, String> params = new HashMap<>();
        params.put("stationtype", "SJ");
        params.put("msgtype", "I");
        return params;
    }
}
