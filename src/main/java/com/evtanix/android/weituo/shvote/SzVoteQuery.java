/*
 * Query page on the generic query base class that sends function 3841 for page 22319. When a
 * BundledRequest carried isXy true, it adds field 2016 with value rzrq. onFinishInflate stores the
 * same ids in the base fields, and request sends them itself unless a login check is due.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

import unnamed.BridgeMessage;
import unnamed.BundledRequest;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.SessionController;

public class SzVoteQuery extends WeiTuoQueryComponentBase {
    private static final int queryRequestId = 3841;
    private static final int queryPageId = 22319;
    private boolean xyMode;

    public SzVoteQuery(Context context) {
        super(context);
    }

    public SzVoteQuery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public String getExtrRequestStr(boolean z) {
        String str = "";
        // The same rzrq marking in text form, naming one control with id 2016 and value rzrq;
        // without xyMode the extra string is empty.
        return xyMode ? str + "ctrlcount=1\nctrlid_0=2016\nctrlvalue_0=rzrq" : str;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.requestFunctionId = 3841;
        // requestParam must be nonzero for request to send anything; it is set here after
        // inflation.
        this.requestParam = queryPageId;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage == null || !(bridgeMessage instanceof BundledRequest)) {
            return;
        }
        this.xyMode = ((BundledRequest) bridgeMessage).extras2.getBoolean("isXy");
    }

    @Override
    public void request() {
        // A logged-out user triggers the login check only while needLoginCheck is set; otherwise a
        // nonzero requestParam lets the request go out.
        if (!SessionController.getInstance().getCurrentUser().isLoggedIn() && this.needLoginCheck) {
            sendLoginCheckRequest();
        } else if (this.requestParam != 0) {
            TradeRequestParams b = TradeRequestBuilder.newParams();
            if (this.xyMode) {
                b.put(2016, "rzrq");
            }
            request0(queryRequestId, queryPageId, b.build());
        }
    }
}
