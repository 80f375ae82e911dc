package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A request that runs without a page: a subclass names the frame and page it asks
 * (setRequestIds) and may set the parameters; request() sends it under its own instance id, a
 * text reply goes to onResultMessage and ends the request, onRemove() stops listening.
 */
public abstract class BaseRequestClient implements ServerDataClient {
    protected int requestFrameId;
    protected int requestPageId;
    /** The request text, null for none. */
    protected String requestParams;

    /** Sets requestFrameId and requestPageId. */
    public abstract void setRequestIds();

    @Override
    public void request() {
        setRequestIds();
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        MiddlewareProxy.request(requestFrameId, requestPageId, instanceId, requestParams != null ? requestParams : "");
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof ResultMessage) {
            onResultMessage((ResultMessage) data);
        }
    }

    /** The text reply answers the request, so the client stops listening. */
    public void onResultMessage(ResultMessage message) {
        ReceiverInstanceRegistry.unregister(this);
    }

    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
    }
}
