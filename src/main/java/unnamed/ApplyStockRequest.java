package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

/**
 * Sends a confirmed one-key subscription (the page's request text) to the trade page given and keeps the answer
 * with the account's records in ApplyStockManager: each item sent is answered (state 2) with the server's text as
 * its result.
 */
public class ApplyStockRequest extends BaseRequestTask {

    private ArrayList<ApplyStockItem> applies;
    private boolean cancelled;

    public ApplyStockRequest(Context context, boolean matchFlag) {
    }

    public void submit(ArrayList<ApplyStockItem> applies, long maxApplyMoney, long minApplyMoney, long perDealMoney,
                       int pageId, String reqApply, String reqState, String reqResult, String sType) {
        this.applies = applies;
        MiddlewareProxy.request(2633, pageId, getInstanceId(), reqApply);
    }

    public void cancel() {
        cancelled = true;
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void receive(ResponseData data) {
        if (cancelled || !(data instanceof ResultMessage)) {
            return;
        }
        for (ApplyStockItem item : applies) {
            item.applyState = 2;
            item.applyStatus = 2;
            item.applyResult = ((ResultMessage) data).getContent();
        }
        String userId = UserInfoManager.getUserInfo(MiddlewareProxy.getUiManager().getActivity()).getUserId();
        ApplyStockManager.getInstance().saveApplies(userId, applies);
    }
}
