/*
 * Shows a ten-row order-book panel on top of StockBaseMMPriceView by filling the inherited
 * textData and colorData from table responses, two entries per row (entry 2i is row i's price,
 * 2i+1 the second column), and redrawing after each change. request and requestOnClickToVisible
 * register a stock/market query under getFrameId, pageId and the instance id, and
 * removeRequestStruct drops it with the same three values. The inherited state field links clear
 * and onForeground: clear blanks the cells when state is 1 or turns 3 into 2, and onForeground
 * blanks them when state is 2 and then sets 1. Buy, sell, long-press and price-click events add
 * statistics events.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionNavigator;
import unnamed.FlashOrderManager;
import unnamed.LandFrameAware;
import unnamed.PriceLimitUtils;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;

/**
 * LandFrameAware lets the host supply a landscape frame id through setmCurLandFrameid, which
 * getFrameId prefers while the device is in landscape.
 */
public class StockWDMM extends StockBaseMMPriceView implements LandFrameAware {
    private static final int NONE = -1;

    /**
     * These are positions in FIELD_IDS, not rows: with two entries per row, 8 is the price cell of
     * row 4 (label 卖1) and 10 is the price cell of row 5 (label 买1).
     */
    private static final int SELL_INDEX = 8;
    private static final int BUY_INDEX = 10;
    /**
     * Read in this order into textData and colorData, so it must hold twice as many ids as labels;
     * resetData uses the same rule (10 labels × 2 = 20 cells).
     */
    private static final int[] FIELD_IDS = {
            156,
            157,
            152,
            153,
            34,
            35,
            32,
            33,
            30,
            31,
            24,
            25,
            26,
            27,
            28,
            29,
            150,
            151,
            154,
            155
    };

    /**
     * Assigned to the inherited titles in both constructors; getCurrentSelectValueString maps a
     * selected row r to textData[2r].
     */
    public final String[] labels = {"卖5",
            "卖4",
            "卖3",
            "卖2",
            "卖1",
            "买1",
            "买2",
            "买3",
            "买4",
            "买5", };

    private int pageId;
    /**
     * Stays NONE until setmCurLandFrameid is called, and only then can getFrameId return it.
     */
    private int landFrameId = NONE;

    public StockWDMM(Context context) {
        super(context);
        titles = labels;
        pageId = getResources().getInteger(R.integer.gg_wdmm_pageid);
    }

    public StockWDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = labels;
        pageId = getResources().getInteger(R.integer.gg_wdmm_pageid);
    }

    @Override
    public int getPageType() {
        return 1;
    }

    /**
     * Priority order: the landscape frame when set and in landscape, otherwise the current page's
     * frame id, otherwise 2205 when there is no UI manager or no current page.
     */
    private int getFrameId() {
        int frameId = 2205;
        if (HexinUtils.isLandscape() && landFrameId != NONE) {
            frameId = landFrameId;
        } else if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUiManager().getCurrentPage() == null) {
            frameId = 2205;
        } else {
            frameId = MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
        }
        return frameId;
    }

    private void resetData() {
        // 初始化数据
        int itemCount = labels.length * 2;
        // Each cell is a one-element array holding "--" with colour NONE, matching the [0] lookups
        // in getCurrentSelectValueString and receive.
        textData = new String[itemCount][1];
        colorData = new int[itemCount][1];
        for (int i = 0; i < itemCount; i++) {
            textData[i][0] = "--";
            colorData[i][0] = NONE;
        }

        selectedIndex = NONE;
        // postInvalidate can be called off the UI thread, so the reset may run from any caller.
        postInvalidate();
    }

    @Override
    public void clear() {
        // The request is unregistered in every state, even when the cells are kept.
        removeRequestStruct();

        if (state == 1) {
            resetData();
        } else if (state == 3) {
            state = 2;
        }
    }

    @Override
    public String getCurrentSelectValueString() {
        // Returns null with no data, no selection, or when the price index 2 × selectedIndex
        // passes the end; e.g. selectedIndex 3 reads textData[6].
        if (textData == null || textData.length <= 0 || selectedIndex < 0 || selectedIndex * 2 >= textData.length) {
            return null;
        }
        String[] price = textData[selectedIndex * 2];
        if (price == null || price.length <= 0) {
            return null;
        }
        return price[0];
    }

    @Override
    public void handleBuyEvent() {
        super.handleBuyEvent();
        StatisticsUtil.sendCbas(1, String.format("fenshi_%s.mairu", "wudangxiadan"), null, false);
    }

    @Override
    public boolean handleLongClickEvent() {
        // The statistic is sent only when the inherited handler reports it consumed the long
        // press.
        if (super.handleLongClickEvent()) {
            StatisticsUtil.sendCbas(1, "wudangxiadan", stockInfo, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleSellEvent() {
        super.handleSellEvent();
        StatisticsUtil.sendCbas(1, String.format("fenshi_%s.maichu", "wudangxiadan"), null, false);
    }

    @Override
    public void onActivity() {
        super.onActivity();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Cells are blanked only when returning from state 2, which clear sets from 3; state then
        // becomes 1 so the next clear resets the cells.
        if (state == 2) {
            resetData();
        }
        state = 1;

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));

        scheduleGuideShow();
    }

    @Override
    public void receive(ResponseData mResponseData) {
        super.receive(mResponseData);
        // Non-table responses and tables without a data table are ignored, leaving the previous
        // cells on screen.
        if (!(mResponseData instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct struct = (StuffTableStruct) mResponseData;
        if (struct.getDataTable() == null) {
            return;
        }
        int length = FIELD_IDS.length;
        if (textData != null) {
            textData = null;
        }
        if (colorData != null) {
            colorData = null;
        }
        // A missing field leaves a null entry, which is why the buy and sell entries are checked
        // before use below.
        textData = new String[length][];
        colorData = new int[length][];
        for (int i = 0; i < length; i++) {
            textData[i] = struct.getData(FIELD_IDS[i]);
            colorData[i] = struct.getDataColor(FIELD_IDS[i]);
        }
        // The best buy and sell prices are saved under the stock code only when both entries
        // arrived; FlashOrderManager gets the code on every response with a non-empty code.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code) && textData.length > BUY_INDEX) {
            // 更新买一价和卖一价
            if (textData[BUY_INDEX] != null && textData[SELL_INDEX] != null) {
                PriceLimitUtils.INSTANCE.saveOnePrice(
                        stockInfo.code,
                        textData[BUY_INDEX][0],
                        textData[SELL_INDEX][0]
                );
            }
            FlashOrderManager.getInstance().setStockCode(stockInfo.code);
        }
        postInvalidate();
    }

    @Override
    public void removeRequestStruct() {
        // Uses the same frame id, page id and instance id as request so the middleware can match
        // the entry.
        MiddlewareProxy.removeRequestStruct(getFrameId(), pageId, getInstanceid());
    }

    @Override
    public void request() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The param is CRLF-separated stockcode and marketcode text, built the same way in
        // requestOnClickToVisible.
        if (stockInfo != null && stockInfo.code != null && !"".equals(stockInfo.code)) {
            String param = "\r\nstockcode=" + stockInfo.code + "\r\nmarketcode=" + stockInfo.marketId;
            MiddlewareProxy.addRequestToBuffer(getFrameId(), pageId, getInstanceid(), param);
        }
    }

    public void requestOnClickToVisible() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (stockInfo != null && stockInfo.code != null && !"".equals(stockInfo.code)) {
            // Unlike request, which only buffers, this records a navigation event and then calls
            // both justAddRequestToBufferForRealdata and MiddlewareProxy.request with the same ids
            // and param.
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hq_gg_wdmm, ActionNavigator.buildStockJson(stockInfo));
            String param = "\r\nstockcode=" + stockInfo.code + "\r\nmarketcode=" + stockInfo.marketId;
            MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(), pageId, getInstanceid(), param);
            MiddlewareProxy.request(getFrameId(), pageId, getInstanceid(), param);
        }
    }

    @Override
    public void sendCbasWhenClick() {
        // The event name depends on FlashOrderManager's trade type: 1 picks the kjmairu name, any
        // other value the kjmaichu name.
        StatisticsUtil.sendCbas(
                1,
                FlashOrderManager.getInstance().getTradeType() == 1
                        ? "fenshi_xiadan_kjmairu.price.dangwei"
                        : "fenshi_xiadan_kjmaichu.price.dangwei",
                stockInfo,
                false
        );
    }

    public void setTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
    }

    @Override
    public void setmCurLandFrameid(int landFrameId) {
        // Takes effect at the next getFrameId call; a request already registered keeps the frame
        // id it was made with.
        this.landFrameId = landFrameId;
    }
}
