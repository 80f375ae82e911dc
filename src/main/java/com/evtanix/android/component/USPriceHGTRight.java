package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The price panel beside the chart on a US stock's page: the same buy/sell level, detail and
 * trade tabs as PriceHGTRight, styled by the page's theme.
 */
public class USPriceHGTRight extends PriceHGTRight {

    public USPriceHGTRight(Context context) {
        super(context);
    }

    public USPriceHGTRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme() {
        setBgStyle();
    }
}
