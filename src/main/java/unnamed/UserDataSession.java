package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Asks the data server to compute one account's profit and loss data (the start of a query).
 * YkManager keeps the session while the request runs so a second start for the same account is
 * not sent; the reply ends the session.
 */
public class UserDataSession implements ServerDataClient {
    /** The data server request frame and page, as the ykfx pages use them. */
    private static final int FRAME_ID = 2154;
    private static final int PAGE_ID = 1101;
    /** The data server function that starts the computation. */
    private static final String FUNCTION_START = "001";

    private ProfitAnalysisAccountInfo info;

    public boolean matches(ProfitAnalysisAccountInfo other) {
        return info != null && info.isSameAccount(other);
    }

    public void load(ProfitAnalysisAccountInfo info) {
        this.info = info;
        request();
    }

    @Override
    public void request() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        String text = "Host=dataserver_function\n" + YkManager.getInstance().buildUrl(info, FUNCTION_START) + "\nflag=post";
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, text);
    }

    /** A reply still under way is no longer taken. */
    public void release() {
        ReceiverInstanceRegistry.unregister(this);
        info = null;
    }

    @Override
    public void receive(ResponseData data) {
        release();
        YkManager.getInstance().removeUserDataSession(this);
    }
}
