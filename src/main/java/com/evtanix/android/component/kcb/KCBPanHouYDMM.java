/*
 * Two-row sell-one/buy-one quote panel for the fixed-price indicator. onForeground clears data
 * left from state 2, sets state 1, applies the theme and calls request. request buffers a request
 * built from stockInfo's code and market under this view's registered instance id, then flushes
 * the buffer. The frame id is the current page's id, or 2205 when there is no UI manager or
 * current page.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.StockYDMM;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ReceiverInstanceRegistry;
import unnamed.StockItem;

public class KCBPanHouYDMM extends StockYDMM {

    /**
     * These labels are shared by all instances and assigned to titles in every constructor.
     */
    public static String[] priceLabels = { "卖一", "买一" };
    private static final int[] SUPPORTED_TYPES = new int[] { 30, 31, 24, 25 };

    public KCBPanHouYDMM(Context context) {
        super(context);
        titles = priceLabels;
    }

    public KCBPanHouYDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = priceLabels;
    }

    @Override
    public void onForeground() {
        // Data left from state 2 is cleared before state 1 is entered again.
        if (state == 2) {
            resetData();
        }
        state = 1;
        setTheme();
        request();
    }

    @Override
    public void request() {
        // Looks up the id already registered for this view instead of allocating a new one.
        int instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        String body = buildRequestBody(stockInfo);
        MiddlewareProxy.addRequestToBuffer(getFrameid(), 4055, instanceId, body);
        MiddlewareProxy.requestFlush(true);
    }

    private int getFrameid() {
        if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUiManager().getCurrentPage() == null) {
            return 2205;
        }
        return MiddlewareProxy.getUiManager().getCurrentPage().getPageId();
    }

    @Override
    public void removeRequestStruct() {
        MiddlewareProxy.removeRequestStruct(getFrameId(), 4055, getInstanceid());
    }

    @Override
    public void onRemove() {
        clear();
        super.onRemove();
    }

    /**
     * A null stock gives an empty body; otherwise the body is "\r\nstockcode=" plus the code,
     * followed by "\r\nmarketcode=" plus the market id.
     */
    private String buildRequestBody(StockItem stockItem) {
        if (stockItem == null) {
            return "";
        }
        return "\r\nstockcode=" + stockItem.code + "\r\nmarketcode=" + stockItem.marketId;
    }

    /**
     * Only stores the stock; no request is sent until onForeground runs.
     */
    public void setStockInfo(StockItem stockItem) {
        stockInfo = stockItem;
    }
}
