package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A page's side request for control data (a value such as the available funds or amount): it has
 * its own instance id with ReceiverInstanceRegistry, hands each control reply to onReceiveCtrl and then
 * calls onFinish. onRemove gives the id back when the page goes away.
 */
public abstract class CtrlRequestClient implements ServerDataClient {

    public abstract void onReceiveCtrl(CtrlStruct ctrl);

    /** The reply to a request has been handled. */
    public abstract void onFinish();

    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            onReceiveCtrl((CtrlStruct) data);
        }
        onFinish();
    }

    /** Sends nothing by itself; a client that builds its own request overrides this. */
    @Override
    public void request() {
    }

    /** Sends the request with this client's instance id, so the reply comes back here. */
    public void request(int frameId, int pageId, String params) {
        MiddlewareProxy.request(frameId, pageId, getClientInstanceId(), params);
    }

    /** This client's instance id; -1 when all ids are taken (the request then reaches no one). */
    public int getClientInstanceId() {
        try {
            return ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
    }
}
