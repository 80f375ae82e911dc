/*
 * A search entry: clicking the new_title_search child records a statistics event, then executes an
 * ActionRequest built with 1 and 2299.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionNavigator;
import unnamed.ActionRequest;

public class ViewSearch extends LinearLayout {

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSearch(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(R.id.new_title_search);
        view.setOnClickListener(l -> onSearchClick(view));
    }

    /**
     * 统计添加
     */
    private void onSearchClick(View view) {
        // Page 2201 records the self-stock search event, and every other page records the market
        // search event. The event is recorded before the action executes.
        if (MiddlewareProxy.getCurrentPageId() == 2201) {
            //自选-运营统计
            ActionNavigator.recordEvent(getContext(), R.array.event_selfstock_stock_search);
        } else {
            //行情-运营统计
            ActionNavigator.recordEvent(getContext(), R.array.event_hangqing_stock_search);
        }
        ActionRequest request = new ActionRequest(1,
                2299);
        MiddlewareProxy.executorAction(request);
    }

    public void changeBackground() {
    }
}
