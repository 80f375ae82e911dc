package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Reports an account's assets to the profit/loss service (the trade server's account frame, as
 * SyncTask asks it): the user, the account and its session token, today's profit ratio and the
 * capital figures the page hands over, each under the page's own name. The reply is not read.
 */
public class ZcInfoRequest implements ServerDataClient {

    /** The frame of account requests to the trade server (SyncTask's). */
    private static final int FRAME_ID = 3145;
    /** The page of the asset report; the tree names none (README). */
    private static final int PAGE_ID = 20495;

    private final String requestText;

    public ZcInfoRequest(String userId, String zjzh, String token, String zykb, String ldz, String jrykl, String zyk) {
        requestText = "Url=userid=" + userId + "&zjzh=" + zjzh + "&token=" + token + "&zykb=" + zykb
                + "&ldz=" + ldz + "&jrykl=" + jrykl + "&zyk=" + zyk;
    }

    @Override
    public void request() {
        try {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, ReceiverInstanceRegistry.register(this), requestText);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.unregister(this);
    }
}
