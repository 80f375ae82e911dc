package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks the trade server for today's deals of the margin account and keeps the reply in
 * MarginDataCache (type 2), where the time-sharing chart takes its buy and sell points from.
 */
public class RzrqBsPointRequest extends BaseWeituoRequest {
    /** The trade query frame and its page of today's deals. */
    private static final int FRAME_ID = 2609;
    private static final int PAGE_ID = 1810;
    public static final int CACHE_TYPE = 2;

    public interface Callback {
        void receiveDataFail();

        void receive();
    }

    private Callback callback;

    public RzrqBsPointRequest() {
        setRequestParams(FRAME_ID, PAGE_ID, null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void requestData(boolean selfupdate) {
        int instanceId;
        try {
            instanceId = RequestManager2.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.receiveDataFail();
            }
            return;
        }
        prepareRequest();
        MiddlewareProxy.request(functionId, requestParams, instanceId, "", selfupdate, false);
    }

    @Override
    public void request() {
        requestData(false);
    }

    @Override
    public void receive(ResponseData data) {
        super.receive(data);
        RequestManager2.unregister(this);
        if (data instanceof StuffTableStruct) {
            MarginDataCache.getInstance().put(WeituoAccountManager.getInstance().getCurrentAccount(), CACHE_TYPE, data);
            if (callback != null) {
                callback.receive();
            }
        } else if (callback != null) {
            callback.receiveDataFail();
        }
    }
}
