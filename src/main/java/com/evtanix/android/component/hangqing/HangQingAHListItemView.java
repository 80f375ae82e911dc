package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.StockItem;

/**
 * A row of the A+H share list: the A share and its H share side by side; a click opens the stock
 * the row stands for.
 */
public class HangQingAHListItemView extends LinearLayout {

    private StockItem stockInfo;

    public HangQingAHListItemView(Context context) {
        super(context);
    }

    public HangQingAHListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockItem getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
    }
}
