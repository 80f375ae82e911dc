package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around a transfer-market trade page (scroll_main): the page scrolls it so the
 * focused input stays above the keyboard, and back to the top after an order.
 */
public class ZxgzStockScrollView extends ScrollView {

    public ZxgzStockScrollView(Context context) {
        super(context);
    }

    public ZxgzStockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxgzStockScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
