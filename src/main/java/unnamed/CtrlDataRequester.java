package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * A request to the trade server whose reply is a control struct: prepareRequest() sets the frame,
 * page and request text, request() sends them, and each control reply goes to onCtrlData.
 */
public abstract class CtrlDataRequester implements ServerDataClient {

    protected int frameId;
    protected int pageId;
    protected String requestText;

    public abstract void prepareRequest();

    public abstract void onCtrlData(CtrlStruct data);

    @Override
    public void request() {
        prepareRequest();
        int instanceId = ReceiverInstanceRegistry.getInstanceIdSafely(this);
        if (instanceId == -1) {
            return;
        }
        MiddlewareProxy.request(frameId, pageId, instanceId, requestText);
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof CtrlStruct) {
            onCtrlData((CtrlStruct) data);
        }
    }
}
