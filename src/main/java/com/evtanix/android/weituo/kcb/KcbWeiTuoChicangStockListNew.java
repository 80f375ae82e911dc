package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;

/**
 * The holdings list under the STAR market's order pages (KcbTransaction): the trade pages' holdings list, whose
 * tapped row fills the order.
 */
public class KcbWeiTuoChicangStockListNew extends WeiTuoChicangStockListNew {

    public KcbWeiTuoChicangStockListNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
