/*
 * Fixes KcbTransaction's four switches for this page: index 2, no market order choice, after-hours
 * mode, and the buy side.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The STAR market's after-hours fixed-price buy page (page 1026, frame 3237).
 */
public class KcbAfterTradingBuy extends KcbTransaction {

    public KcbAfterTradingBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageIndex() {
        // After the buy page (0) and sell page (1).
        return 2;
    }

    @Override
    public boolean hasShowMarketOrder() {
        return false;
    }

    @Override
    public boolean isAfterTrading() {
        return true;
    }

    @Override
    public boolean isBuyState() {
        return true;
    }
}
