package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A page's request to the trade server: initPageId names the page asked within the frame (the
 * page shown when the request is made); each reply comes back under the request's own instance id
 * and is handed, on the UI thread, to the handler of its kind. onRemove gives the id back.
 */
public abstract class WeituoRequest implements ServerDataClient {

    public int frameId;
    public int pageId;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public WeituoRequest() {
        frameId = MiddlewareProxy.getCurrentPageId();
        initPageId();
    }

    /** Sets pageId for a request that always asks the same page. */
    public abstract void initPageId();

    public void handleCtrlDataReply(CtrlStruct data) {
    }

    public void handleTextDataReply(ResultMessage message) {
    }

    public void handleTableDataReply(StuffTableStruct data) {
    }

    @Override
    public void receive(final ResponseData data) {
        uiHandler.post(() -> {
            if (data instanceof StuffTableStruct) {
                handleTableDataReply((StuffTableStruct) data);
            } else if (data instanceof CtrlStruct) {
                handleCtrlDataReply((CtrlStruct) data);
            } else if (data instanceof ResultMessage) {
                handleTextDataReply((ResultMessage) data);
            }
        });
    }

    /** Asks pageId of the frame shown now with the given request text. */
    public void sendRequest(String requestText) {
        requestByPageId(pageId, requestText);
    }

    public void requestByPageId(int pageId, String requestText) {
        frameId = MiddlewareProxy.getCurrentPageId();
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestText);
    }

    public int getInstanceId() {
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
