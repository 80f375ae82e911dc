package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A margin-account query on the trade query frame: the table reply is kept in MarginDataCache under
 * the request's cache type, then the subclass tells its callback; a full request queue or another
 * reply is a failure.
 */
public abstract class MarginCacheRequest extends BaseWeituoRequest {
    /** The trade query frame. */
    private static final int FRAME_ID = 2609;

    private final int cacheType;

    protected MarginCacheRequest(int pageId, int cacheType) {
        this.cacheType = cacheType;
        setRequestParams(FRAME_ID, pageId, null);
    }

    /** The reply is in the cache. */
    protected abstract void onCached();

    /** No reply was cached. */
    protected abstract void onFailed();

    @Override
    public void requestData(boolean selfupdate) {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            onFailed();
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
        ReceiverInstanceRegistry.unregister(this);
        if (data instanceof StuffTableStruct) {
            MarginDataCache.getInstance().put(WeituoAccountManager.getInstance().getCurrentAccount(), cacheType, data);
            onCached();
        } else {
            onFailed();
        }
    }
}
