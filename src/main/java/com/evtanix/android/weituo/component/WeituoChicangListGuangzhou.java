package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * The holdings list of the trade pages for broker 552: the common holdings list, with a refresh button that the page
 * may hide.
 */
public class WeituoChicangListGuangzhou extends WeiTuoChicangStockList {

    public WeituoChicangListGuangzhou(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void setRefreshButtonVisibility(boolean visible) {
        View refreshButton = findViewById(R.id.btn_refresh);
        if (refreshButton != null) {
            refreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void requestRefresh() {
        requestByRefresh();
    }
}
