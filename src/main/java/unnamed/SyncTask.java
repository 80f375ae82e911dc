package unnamed;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

/**
 * One sync job of the profit/loss accounts, kept in YkManager's list while it runs. It asks the
 * trade server under its own instance id; a reply in control form counts as synced and tells
 * YkManager's listeners, any other reply as failed and goes to the callback (if one is set). Either
 * way the job then leaves YkManager's list, which cancels it.
 */
public class SyncTask implements ServerDataClient {

    /** The frame of account requests to the trade server. */
    private static final int FRAME_ID = 3145;
    /** The page of the profit/loss account sync. */
    private static final int SYNC_PAGE_ID = 20494;

    private Callback callback;
    private int pageId;
    private boolean cancelled;
    private String requestText = "";

    public interface Callback {
        void onSyncFailed();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Syncs one account; the request names it as YkManager builds its address. */
    public void start(ProfitAnalysisAccountInfo info) {
        this.requestText = YkManager.getInstance().buildBaseUrl(info);
        sendRequest(SYNC_PAGE_ID);
    }

    /** Syncs the accounts zjzh.get(i) of the brokers qsid.get(i) of the user at once. */
    public void startBatch(String userId, ArrayList<String> zjzh, ArrayList<String> qsid) {
        this.requestText = YkManager.getInstance().buildJobsUrl(userId, zjzh, qsid, "", "");
        sendRequest(SYNC_PAGE_ID);
    }

    public void sendRequest(int pageId) {
        this.pageId = pageId;
        this.cancelled = false;
        request();
    }

    @Override
    public void request() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onSyncFailed();
            }
            YkManager.getInstance().removeSyncTask(this);
            return;
        }
        MiddlewareProxy.request(FRAME_ID, this.pageId, instanceId, this.requestText);
    }

    @Override
    public void receive(ResponseData data) {
        if (this.cancelled) {
            return;
        }
        if (data instanceof CtrlStruct) {
            YkManager.getInstance().notifyAllSyncSucc();
        } else if (this.callback != null) {
            this.callback.onSyncFailed();
        }
        YkManager.getInstance().removeSyncTask(this);
    }

    /** Stops the job: a late reply is ignored and the instance id is given back. */
    public void cancel() {
        this.cancelled = true;
        ReceiverInstanceRegistry.unregister(this);
    }
}
