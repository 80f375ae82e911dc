package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The STAR market's buy page (page 1024, frame 3235): limit and market orders, the after-hours fixed price by its switch.
 */
public class KcbTransactionBuy extends KcbTransaction {

    public KcbTransactionBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageIndex() {
        return 0;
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
        return true;
    }
}
