package com.evtanix.android.component.yidong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.FenshiVerticalPage;

import unnamed.TradeDateManager;

/**
 * The intraday chart of the stock-movement page: a portrait intraday that shares the page's
 * trade-date manager with the record title bar and list.
 */
public class YidongFenshiComponent extends FenshiVerticalPage {

    private TradeDateManager dataManager;

    public YidongFenshiComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataManager(TradeDateManager dataManager) {
        this.dataManager = dataManager;
    }

    public TradeDateManager getDataManager() {
        return dataManager;
    }
}
