package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the auth server for the account data (mobile, e-mail, ...) of the user signed in
 * (query_account). The reply is kept in the account's cache file, where the next sign-in reads it
 * instead of asking again.
 */
public class VerifyRequest implements ServerDataClient {

    /** The frame and page of requests to the auth server. */
    private static final int FRAME_AUTH = 4209;
    private static final int PAGE_AUTH = 1101;

    /** The result type of a reply that holds an XML table. */
    private static final int RESULT_TABLE = 4;

    private int instanceId;
    private String account;

    /** Sends the query under the given instance id, whose reply comes back to receive(). */
    public void send(int instanceId) {
        this.instanceId = instanceId;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.getUserName() == null) {
            ReceiverInstanceRegistry.releaseRequest(instanceId);
            return;
        }
        account = userInfo.getUserName();
        MiddlewareProxy.request(FRAME_AUTH, PAGE_AUTH, instanceId, buildRequest(account));
    }

    private static String buildRequest(String account) {
        String encoded = account.trim();
        try {
            encoded = URLEncoder.encode(encoded, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "host=auth\r\nurl=verify?reqtype=query_account&fieldid=109&notcheck=1&account=" + encoded + "&mode=2";
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.releaseRequest(instanceId);
        if (data instanceof BinaryResponse && ((BinaryResponse) data).getResultType() == RESULT_TABLE
                && MiddlewareProxy.getMobileDataCache() != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            String userId = userInfo != null ? userInfo.getUserId() : null;
            MiddlewareProxy.getMobileDataCache().saveAccountUserInfo(((BinaryResponse) data).getData(), userId);
        }
    }

    @Override
    public void request() {
        try {
            send(ReceiverInstanceRegistry.obtainInstanceId(this));
        } catch (com.evtanix.exception.QueueFullException e) {
            e.printStackTrace();
        }
    }
}
