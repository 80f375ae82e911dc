/*
 * Fixes KcbTransaction's four switches for this page: index 3, no market order choice, after-hours
 * mode, and the sell side.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The STAR market's after-hours fixed-price sell page (page 1027, frame 3238).
 */
public class KcbAfterTradingSale extends KcbTransaction {

    public KcbAfterTradingSale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageIndex() {
        // After the two regular pages (0, 1) and the after-hours buy page (2).
        return 3;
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
        return false;
    }
}
