/*
 * Sends a middleware request for a data table and turns each full table or update it receives into
 * a WTDRCJDataItem with a new snapshot id. That item is pushed into the security info of the
 * account returned by TradeManager.getAccount(0). An optional callback passed to
 * requestDataWithCallback is kept until that push happens and then fired once. If no handler id
 * can be obtained, the callback fires immediately instead.
 */
package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class WeituoDrcjRequest extends BaseWeituoRequest {
    private RefreshCallback pendingCallback;

    // Stores the received deals in the account cache used by the buy/sell points.
    private void refreshCache(ResponseData dataToRefresh) {
        AbsWTDataItem item = new WTDRCJDataItem();
        // Input that is not a StuffTableStruct still triggers a cache update, but with null data.
        if (dataToRefresh instanceof StuffTableStruct) {
            item.setData((StuffTableStruct) dataToRefresh);
        } else {
            item.setData(null);
        }
        item.setSnapshotId(SnapshotIdGenerator.getSnapshotId());
        AccountInfo account = TradeManager.getAccount(0);
        if (account != null && account.getSecurityInfo() != null) {
            account.getSecurityInfo().update(item);
            Logger.logInfo("FenshiBSPoints", "weituo bspoint drcj cache has update");
            // The callback is cleared after one call, so later updates do not fire it again. When
            // there is no account or security info, the callback stays pending.
            if (pendingCallback != null) {
                pendingCallback.onRefresh();
                pendingCallback = null;
            }
        }
    }

    @Override
    public void onStuffTableReceived(ResponseData response) {
        super.onStuffTableReceived(response);
        refreshCache(response);
    }

    @Override
    public void onStuffUpdated(ResultMessage updated) {
        super.onStuffUpdated(updated);
        refreshCache(updated);
    }

    @Override
    public void requestData(boolean selfupdate) {
        requestDataWithCallback(selfupdate, null);
    }

    public void requestDataWithCallback(boolean selfupdate, RefreshCallback callback) {
        // Resets requesting and replaces any earlier pending callback, so only the most recent
        // caller is notified.
        requesting = false;
        pendingCallback = callback;
        prepareRequest();
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.getRequestHandler(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            if (callback != null) {
                pendingCallback = null;
                callback.onRefresh();
            }
            return;
        }
        MiddlewareProxy.request(functionId, requestParams, instanceId, "", selfupdate, false);
    }

    @Override
    public void request() {
        // The plain request path sends with selfupdate false and no callback.
        requestData(false);
    }
}
