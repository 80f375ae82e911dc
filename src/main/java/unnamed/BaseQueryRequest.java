package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A one-off query to the trade server: request() sends it on its frame and page, and the reply
 * goes to the callback under the request's key.
 */
public abstract class BaseQueryRequest implements ServerDataClient {

    private ResponseCallback<ResponseData> callback;

    public abstract int getFrameId();

    public abstract String getRequestKey();

    public abstract int getPageId();

    public void setCallback(ResponseCallback<ResponseData> callback) {
        this.callback = callback;
    }

    @Override
    public void request() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        MiddlewareProxy.request(getFrameId(), getPageId(), instanceId, "");
    }

    @Override
    public void receive(ResponseData data) {
        ReceiverInstanceRegistry.unregister(this);
        ResponseCallback<ResponseData> current = callback;
        if (current != null) {
            current.onResult(getRequestKey(), data);
        }
    }
}
