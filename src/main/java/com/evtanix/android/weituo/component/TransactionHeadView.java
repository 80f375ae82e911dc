package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StockItem;

/**
 * The buy and sell pages' quote head: the stock's latest price, change and change ratio, in the
 * colours of the quote, as the five-level view passes them on.
 */
public class TransactionHeadView extends LinearLayout {

    /** Latest price, change and change ratio (the quote fields the five-level view forwards). */
    public static final int[] STOCK_HEAD_DATA_IDS = {10, 34318, 34315};

    private final TextView[] fieldViews = new TextView[STOCK_HEAD_DATA_IDS.length];

    public TransactionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < fieldViews.length; i++) {
            fieldViews[i] = new TextView(context);
            fieldViews[i].setGravity(Gravity.CENTER);
            addView(fieldViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        clearData();
    }

    public void clearData() {
        for (TextView view : fieldViews) {
            view.setText("--");
        }
    }

    /** Shows each field of ids that the head has, in its colour. */
    public void handleTransactionHeadDataChange(StockItem stock, int[] ids, String[] values, int[] colors) {
        if (ids == null || values == null) {
            return;
        }
        for (int i = 0; i < ids.length && i < values.length; i++) {
            for (int j = 0; j < STOCK_HEAD_DATA_IDS.length; j++) {
                if (ids[i] == STOCK_HEAD_DATA_IDS[j]) {
                    fieldViews[j].setText(values[i] != null ? values[i] : "--");
                    if (colors != null && i < colors.length) {
                        fieldViews[j].setTextColor(colors[i]);
                    }
                }
            }
        }
    }

    /** The third board's trading mode B; the quote head carries no trading-mode field, so never. */
    public boolean isJyfsB() {
        return false;
    }
}
