package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * A query sent again and again under one instance id (registered once, kept until release); each
 * reply goes to the view bound to it.
 */
public abstract class RequestBase implements ServerDataClient {
    /** -1 when the request queue was full. */
    protected int instanceId = -1;
    private DataReceiver view;

    public RequestBase() {
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    public void bindView(DataReceiver view) {
        this.view = view;
    }

    @Override
    public void receive(ResponseData data) {
        DataReceiver receiver = view;
        if (receiver != null) {
            receiver.receiveData(data, null);
        }
    }

    public void release() {
        ReceiverInstanceRegistry.releaseRequest(instanceId);
        view = null;
    }
}
