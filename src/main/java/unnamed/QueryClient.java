package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A page's side query (the available funds, a fund's or a stock's information): initPageIds names the frame, page and
 * request text it asks; each reply comes back under its own instance id and is handed, on the UI thread, to the
 * callback of its kind. onRemove gives the id back when the page goes away.
 */
public abstract class QueryClient implements ServerDataClient {

    protected int frameId;
    protected int pageId;
    protected String requestText;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public QueryClient() {
        initPageIds();
    }

    /** Sets frameId, pageId and, for a query with fixed parameters, requestText. */
    public abstract void initPageIds();

    public void onTableDataReply(StuffTableStruct struct) {
    }

    public void onCtrlDataReply(CtrlStruct data) {
    }

    public void onTextDataReply(ResultMessage msg) {
    }

    @Override
    public void receive(final ResponseData data) {
        uiHandler.post(() -> {
            if (data instanceof StuffTableStruct) {
                onTableDataReply((StuffTableStruct) data);
            } else if (data instanceof CtrlStruct) {
                onCtrlDataReply((CtrlStruct) data);
            } else if (data instanceof ResultMessage) {
                onTextDataReply((ResultMessage) data);
            }
        });
    }

    /** Asks with the fixed request text. */
    @Override
    public void request() {
        requestWithParams(requestText);
    }

    public void requestWithParams(String params) {
        int instanceId = getInstanceId();
        if (instanceId == -1) {
            return;
        }
        MiddlewareProxy.request(frameId, pageId, instanceId, params);
    }

    private int getInstanceId() {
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
