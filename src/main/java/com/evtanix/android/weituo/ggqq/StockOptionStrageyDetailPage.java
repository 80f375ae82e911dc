/*
 * Detail page for one option strategy: a stock code given as a runtime parameter triggers one
 * query, and the table reply fills twelve text views. valueViewIds and dataIds are parallel
 * arrays, so view i shows the first value of table column dataIds[i]; both must keep the same
 * length and order.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.TradeRequestParams;

/**
 * 期权策略详细（单个策略）
 *
 */
public class StockOptionStrageyDetailPage extends MLinearLayout {

    private final int queryFunctionId = 22045;
    private final int stockCodeCtrlId = 2135;
    private String stockCode;
    private final int[] valueViewIds = { R.id.stock_value_tv, R.id.stragey_value_tv, R.id.current_num_value_tv,
            R.id.canuse_value_tv, R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
            R.id.textView5, R.id.textView6, R.id.textView7 };
    private final int[] dataIds = { stockCodeCtrlId, 3951, 4085, 3617, 3966, 2005, 2006, 2007, 3967, 2008, 2009, 2010 };
    private final int[] emptyIds = {};

    public StockOptionStrageyDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        for (int i = 0; i < valueViewIds.length; i++) {
            TextView textView = (TextView) findViewById(valueViewIds[i]);
            // A missing column shows an empty string instead of leaving older text.
            textView.setText(table.getData(dataIds[i]) != null ? table.getData(dataIds[i])[0] : "");
        }
    }

    private void requestDetail() {
        TradeRequestParams params = new TradeRequestParams();
        params.put(stockCodeCtrlId, stockCode);
        // initRequest sends nothing, so the page stays empty until parseRuntimeParam supplies a
        // code and this query runs.
        MiddlewareProxy.request(FRAME_ID, queryFunctionId, getInstanceId(), params.build());
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only a value of type 6 is used; its toString() becomes the code and the query is sent at
        // once.
        if (message.getValueType() == 6) {
            stockCode = message.getValue().toString();
            requestDetail();
        }
    }
}
