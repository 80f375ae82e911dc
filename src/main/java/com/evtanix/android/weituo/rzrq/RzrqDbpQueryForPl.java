/*
 * Reuses RzrqDbpQuery but sends its first request only once per instance and opens a different
 * action when a table row is tapped; taps on the history or suggestion lists go to the parent
 * unchanged.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.SubStateMessage;

public class RzrqDbpQueryForPl extends RzrqDbpQuery {
    
    public RzrqDbpQueryForPl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // 仅首次调用时发起请求
    private boolean requested = false;
    
    /**
     * The flag is set before the parent runs, and nothing shown resets it, so every later call
     * does nothing, even when the first call sent only the login check.
     */
    public void request() {
        if (!requested) {
            requested = true;
            super.request();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listview) {
            hideSoftKeyboard();
            // Same row-range check and start-row shift as the parent, but sends an ActionCommand
            // with 1, 3925 and 3926 and a plain code=market parameter without a DBPBUY or DBPSELL
            // prefix, so sellMode has no effect here.
            if (position >= model.startIndex && position < (model.startIndex + model.rowCount)) {// 是数据的范围内
                int xindex = model.getStartRow();
                if (xindex > 0) {
                    position -= xindex;
                }
                String stockCode = this.model.getValueById(position, 2102);
                String marketName = MiddlewareProxy.getMarketNameFromList(this.model, position);
                ActionRequest2 action = new ActionCommand(1, 3925, 3926);
                action.setParam(new SubStateMessage(6, stockCode
                        + "=" + marketName));
                MiddlewareProxy.executorAction(action);
            }
        }
        else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
