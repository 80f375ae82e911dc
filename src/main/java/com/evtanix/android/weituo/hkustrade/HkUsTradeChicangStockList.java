package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.util.HexinUtils;

import java.util.List;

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

    /** The shares held of a stock (its row's balance, 2117; below 0 a short position), or 0 without a row. */
    public int getCurrentStockChiCangNum(String code) {
        List<StockRowData> rows = getModel();
        if (rows != null && code != null) {
            for (StockRowData row : rows) {
                if (code.equals(row.getValue(2102)) && HexinUtils.isNumerical(row.getValue(2117))) {
                    return (int) Double.parseDouble(row.getValue(2117));
                }
            }
        }
        return 0;
    }
}
