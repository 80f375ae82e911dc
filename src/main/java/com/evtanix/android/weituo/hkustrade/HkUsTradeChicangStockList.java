package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;

/**
 * The holdings list under the HK/US order page (HkUsTransaction): the trade pages' holdings list, whose tapped row
 * fills the order; its rows are not swiped open.
 */
public class HkUsTradeChicangStockList extends WeiTuoChicangStockList {

    private boolean swipeDisabled;

    public HkUsTradeChicangStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsDisableSwipeListView(boolean disabled) {
        swipeDisabled = disabled;
    }
}
