package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the auth server for the account data of the signed-in user with the passport kept from
 * the last sign-in (query_account). A table reply is kept in the account's cache file, as
 * VerifyRequest's, and the listener is told; another reply tells it nothing, so the listener's
 * follow-up does not ask again at once.
 */
public class PassportRequest implements ServerDataClient {

    /** The frame and page of requests to the auth server. */
    private static final int FRAME_AUTH = 4209;
    private static final int PAGE_AUTH = 1101;
    /** The result type of a reply that holds an XML table. */
    private static final int RESULT_TABLE = 4;

    private AuthListener listener;
    private int instanceId = -1;

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void send() {
        request();
    }

    @Override
    public void request() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String passport = userInfo == null ? null : userInfo.getPassport();
        if (passport == null || passport.length() == 0) {
            return;
        }
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        MiddlewareProxy.request(FRAME_AUTH, PAGE_AUTH, instanceId, buildRequest(passport));
    }

    private static String buildRequest(String passport) {
        String encoded = passport;
        try {
            encoded = URLEncoder.encode(passport, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "host=auth\r\nurl=verify?reqtype=query_account&fieldid=109&notcheck=1&passport=" + encoded + "&mode=2";
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.releaseRequest(instanceId);
        if (!(data instanceof BinaryResponse) || ((BinaryResponse) data).getResultType() != RESULT_TABLE
                || MiddlewareProxy.getMobileDataCache() == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userId = userInfo != null ? userInfo.getUserId() : null;
        if (userId == null) {
            return;
        }
        MiddlewareProxy.getMobileDataCache().saveAccountUserInfo(((BinaryResponse) data).getData(), userId);
        if (listener != null) {
            listener.onAuthResult(false);
        }
    }
}
