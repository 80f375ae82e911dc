/*
 * Date-based order query for option strategy construction. After the base class inflates, it sets
 * its frame and page ids and resets the selector's query time. It also supplies the message shown
 * when a query returns no data.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

/**
 * 期权策略构建委托查询
 *
 */

public class StockOptionWeituoQueryForStrageyConstruction extends WeiTuoQueryComponentBaseDate {
    
    public StockOptionWeituoQueryForStrageyConstruction(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StockOptionWeituoQueryForStrageyConstruction(Context context) {
        super(context);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These are assigned after super.onFinishInflate returns, so they replace any values the
        // base class set during inflation.
        FRAME_ID = 3899;
        PAGE_ID = 22046;
        timeSetView.setQueryTime(0);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }
}
