package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks the trade server for the margin account's positions (with their tech cost line) and keeps
 * the reply in MarginDataCache (type 1), where the time-sharing chart's cost line comes from.
 */
public class FenshiRequest extends BaseWeituoRequest {
    /** The trade query frame and its page of the margin positions. */
    private static final int FRAME_ID = 2609;
    private static final int PAGE_ID = 2010;
    public static final int CACHE_TYPE = 1;

    public interface Callback {
        void receiveDataFail();

        void receiveData();
    }

    private Callback callback;

    public FenshiRequest() {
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
                callback.receiveData();
            }
        } else if (callback != null) {
            callback.receiveDataFail();
        }
    }
}
