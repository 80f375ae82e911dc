/*
 * Shows a single line for a stock linked to the one on the stock page: its name, price and change
 * percent, coloured from the server data. The caller sets the stock with setStockInfo, and
 * optionally the frame and A-H mode, before onForeground, which applies the theme colour and
 * buffers the request. receive reads the first value of each column and applies the text on the UI
 * thread. onBackground removes the view as a receiver, and onActivity clears and hides the line.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.UiThreadHelper;

/**
 * One line under the stock page's headline with the quote of the stock linked to the one on show:
 * its convertible bond (可转债), or with setIsAH its share on the other side of an A-H pair.
 * Hidden until the server names a linked stock.
 */
public class StockLinkageView extends TextView implements ServerDataClient {

    /** Quote request of the linked convertible bond. */
    public static final int PAGE_ID_KZZ = 1290;
    /** Quote request of the other share of an A-H pair. */
    public static final int PAGE_ID_AH = 1291;
    private static final int ID_NAME = 55;
    private static final int ID_PRICE = 10;
    private static final int ID_CHANGE_PERCENT = 34818;

    private String stockCode;
    private String marketId;
    /**
     * The frame id stays -1 until setFrameId is called, and request passes it unchanged.
     */
    private int frameId = -1;
    /**
     * The mode picks the request page: PAGE_ID_AH when true, PAGE_ID_KZZ when false.
     */
    private boolean isAH = false;

    public StockLinkageView(Context context) {
        super(context);
    }

    public StockLinkageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStockInfo(String stockCode, String marketId) {
        this.stockCode = stockCode;
        this.marketId = marketId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setIsAH(boolean isAH) {
        this.isAH = isAH;
    }

    public void onForeground() {
        initTheme();
        request();
    }

    public void onBackground() {
        ReceiverInstanceRegistry.removeReceiver(this);
    }

    /** The page shows another stock: the old line goes. */
    public void onActivity() {
        setText("");
        setVisibility(View.GONE);
    }

    public void initTheme() {
        setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void request() {
        // Without a stock code nothing is requested, and the line keeps its current state.
        if (stockCode == null || stockCode.length() == 0) {
            return;
        }
        // For example, stockCode "123" with an empty or null marketId gives "\r\nstockcode=123"; a
        // non-empty marketId adds a "\r\nmarketcode=" line.
        String body = "\r\nstockcode=" + stockCode;
        if (marketId != null && marketId.length() > 0) {
            body += "\r\nmarketcode=" + marketId;
        }
        MiddlewareProxy.addRequestToBuffer(frameId, isAH ? PAGE_ID_AH : PAGE_ID_KZZ,
                ReceiverInstanceRegistry.getInstanceId(this), body);
    }

    @Override
    public void receive(ResponseData data) {
        // Responses that are not tables are ignored and leave the line unchanged.
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        final String name = firstValue(table, ID_NAME);
        final String price = firstValue(table, ID_PRICE);
        final String percent = firstValue(table, ID_CHANGE_PERCENT);
        int[] colors = table.getDataColor(ID_CHANGE_PERCENT);
        // A colour of 0 means there was no colour data; the check further down then keeps the
        // current text colour.
        final int color = colors != null && colors.length > 0 ? colors[0] : 0;
        // The values are read on the calling thread, and only the view changes run on the UI
        // thread, as Android requires.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A response without a name hides the line. A missing price or percent is shown as
                // "--".
                if (name == null) {
                    setVisibility(View.GONE);
                    return;
                }
                setText(name + "  " + (price == null ? "--" : price) + "  " + (percent == null ? "--" : percent));
                if (color != 0) {
                    setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                }
                setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns the column's first value, or null when the column is absent or empty.
     */
    private static String firstValue(StuffTableStruct table, int id) {
        String[] values = table.getData(id);
        return values != null && values.length > 0 ? values[0] : null;
    }
}
