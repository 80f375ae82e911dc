/*
 * Loads a query list in windows around the visible rows and opens an application frame for a
 * tapped row. getRequestText builds the start and count request, and requestMoreData sends it
 * whenever the visible rows leave the loaded range. onItemClick copies nine column values of the
 * row into RzrqHyzqApply.ApplyParam, wraps them in a BridgeMessage and navigates to frame 2692.
 * init sets the request ids and the click listener, and it runs from both the attribute
 * constructor and onPageFinishInflate.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.BridgeMessage;
import unnamed.TradeRequestBuilder;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;
import unnamed.TableModel;

/**
 * 查询列表页面，点击条目后带上该行数据跳转
 */
public class RzrqHyzqListPage extends WeiTuoQueryComponentBase implements
        WeiTuoQueryComponentBase.OnComponentListItemClickListener {
        
    public static final int FRAME_ID = 2694;
    public static final int PAGE_ID = 20039;
    
    public RzrqHyzqListPage(Context context) {
        // This constructor skips init; onPageFinishInflate still calls it, so the ids and listener
        // are set before requests.
        super(context);
    }

    public RzrqHyzqListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        this.requestFunctionId = FRAME_ID;
        this.requestParam = PAGE_ID;
        setOnComponentListItemClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        init();
    }

    @Override
    public String getRequestText() {
        // With no data yet the request is rows 0 to 19. Otherwise it reaches 14 rows back and 14
        // past the visible rows, for example: first 30, last 39 gives begin 16 and count max(9+28,
        // 20) = 37.
        int begin = 0;
        int requestCount = 20;
        TableModel model = this.model;
        if (model != null && model.rowCount > 0) {
            int first = this.listview.getFirstVisiblePosition();
            int end = this.listview.getLastVisiblePosition();
            begin = Math.max(first - 14, 0);
            requestCount = Math.max((end - first) + 28, 20);
        } 
        // Field ids 36694 and 36695 carry the start row and row count.
        int[] ids = { 36694, 36695 };
        String[] values = { String.valueOf(begin), String.valueOf(requestCount) };
        return TradeRequestBuilder.create(ids, values).build();
    }

    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }

        int first = this.listview.getFirstVisiblePosition();
        int last = this.listview.getLastVisiblePosition();
        // Requests again when the first visible row is before the loaded block or the last visible
        // row is beyond it, for example: startIndex 16 and rowCount 37 cover rows 16 to 52, so
        // last 53 triggers a request.
        if (first < this.model.startIndex
                || (last >= this.model.startIndex + this.model.rowCount && this.model.rowCount > 0)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
        
    }

    @Override
    public void onItemClick(TableModel model, int row) {
        // Each field is read by column id from the tapped row; the target frame receives them
        // through the BridgeMessage.
        RzrqHyzqApply.ApplyParam applyParam = new RzrqHyzqApply.ApplyParam();
        applyParam.fundCode = model.getValueById(row, 2135);
        applyParam.assetProp = model.getValueById(row, 2102);
        applyParam.stockName = model.getValueById(row, 2103);
        applyParam.sccAllot = model.getValueById(row, 3662);
        applyParam.afTot = model.getValueById(row, 3663);
        applyParam.day = model.getValueById(row, 1009);
        applyParam.appGain = model.getValueById(row, 2143);
        applyParam.afEndDate = model.getValueById(row, 2278);
        applyParam.currency = model.getValueById(row, 2109);

        BridgeMessage message = new BridgeMessage(0, applyParam);
        ActionRequest2 jumpRequest = new GotoFrameAction(0, 2692);
        jumpRequest.setParam(message);
        MiddlewareProxy.executorAction(jumpRequest);
    }
    
}
