/*
 * Shows one credit contract handed in as an ApplyParam and, when the confirm button is tapped,
 * sends an extension request for it through MiddlewareProxy. The request carries this view's id
 * from ReceiverInstanceRegistry, and receive shows the caption and content of a ResultMessage in a
 * dialog posted to the view's thread. onRemove drops the registration; the remaining lifecycle
 * methods do nothing, and OnNotifyProcess returns 0.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * A credit contract's extension (frame 2692, page 586), opened from the extendable contracts' list
 * (RzrqHyzqListPage) with the row's contract; its button asks the extension of that contract with the ids the
 * batch extension (RzrqHyzqApplyPL) sends for each of its contracts, and the trade server's answer shows.
 */
public class RzrqHyzqApply extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener {

    /**
     * Frame and page ids that MiddlewareProxy.request sends the extension under.
     */
    private static final int FRAME_ID = 2692;
    private static final int PAGE_ID_APPLY = 20041;

    /**
     * Null until parseRuntimeParam receives an ApplyParam; while null the confirm button does
     * nothing.
     */
    private ApplyParam applyParam;

    /** The contract as the list's row gives it. */
    public static class ApplyParam {
        public String fundCode;
        public String assetProp;
        public String stockName;
        public String sccAllot;
        public String afTot;
        public String day;
        public String appGain;
        public String afEndDate;
        public String currency;
    }

    public RzrqHyzqApply(Context context) {
        super(context);
    }

    public RzrqHyzqApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // A null message or any other value type is ignored, so the contract and its text from an
        // earlier call stay as they were.
        if (message != null && message.getValue() instanceof ApplyParam) {
            applyParam = (ApplyParam) message.getValue();
            ((TextView) findViewById(R.id.contract_info)).setText(applyParam.stockName + " " + applyParam.assetProp
                    + "\n合约编号：" + applyParam.fundCode + "\n负债金额：" + applyParam.sccAllot + "\n开仓日期："
                    + applyParam.appGain + "\n到期日期：" + applyParam.afEndDate);
        }
    }

    @Override
    public void onClick(View view) {
        if (applyParam == null) {
            return;
        }
        TradeRequestParams rp = new TradeRequestParams();
        // The request sends the contract number and the dates the card labels as open date and due
        // date, under ids 6218, 6214 and 6215; the other ApplyParam fields are only shown or not
        // used here.
        rp.put(6218, applyParam.fundCode);
        rp.put(6214, applyParam.appGain);
        rp.put(6215, applyParam.afEndDate);
        // The instance id is -1 when the registry throws QueueFullException.
        MiddlewareProxy.request(FRAME_ID, PAGE_ID_APPLY, getInstanceId(), rp.toRequestString());
    }

    @Override
    public void receive(ResponseData data) {
        // Response types other than ResultMessage are ignored.
        if (data instanceof ResultMessage) {
            final ResultMessage message = (ResultMessage) data;
            // post queues the dialog on the view's UI thread, whatever thread delivers the
            // response.
            post(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialogUtil.showDialog(getContext(), message.getCaption(), message.getContent(),
                            getResources().getString(R.string.ok_str), null);
                }
            });
        }
    }

    @Override
    public void request() {
    }

    private int getInstanceId() {
        try {
            // Registers this view with the registry, or looks up its id.
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            return -1;
        }
    }

    @Override
    public void onRemove() {
        // Unregisters the view, so later responses are no longer routed to it.
        ReceiverInstanceRegistry.removeRequestStruct(this);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }
}
