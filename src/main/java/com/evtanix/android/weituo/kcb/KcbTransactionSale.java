package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The STAR market's sell page (page 1025, frame 3236): limit and market orders, the after-hours fixed price by its switch.
 */
public class KcbTransactionSale extends KcbTransaction {

    public KcbTransactionSale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageIndex() {
        return 1;
    }

    @Override
    public boolean hasShowMarketOrder() {
        return true;
    }

    @Override
    public boolean isAfterTrading() {
        return false;
    }

    @Override
    public boolean isBuyState() {
        return false;
    }
}
