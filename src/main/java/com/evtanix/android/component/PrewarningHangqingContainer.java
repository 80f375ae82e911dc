/*
 * Hosts one quote display chosen by market id and forwards quote data to it. loadHangqingLayout
 * must run first: it removes any previous child and inflates the precious-metal layout when the id
 * equals the constant, otherwise the normal one; resetHQData then casts that child to
 * HangqingDisplay and calls display, skipping null quotes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.HangqingDisplay;

public class PrewarningHangqingContainer extends LinearLayout {
    private static final String PRECIOUS_METAL_MARKET_CODE = "41";
    private LinearLayout contentLayout;


    public PrewarningHangqingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadHangqingLayout(String marketId) {
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!PRECIOUS_METAL_MARKET_CODE.equals(marketId)) {
            // Inflated without a parent, so the addView below attaches it with match-parent
            // params.
            contentLayout = (NormalHangqingWarning) inflater.inflate(R.layout.component_normal_hangqing_warning, null);
        } else {
            contentLayout = (PreciousMetalHangqing) inflater.inflate(R.layout.component_precious_metal_hangqing, null);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(contentLayout, lp);
    }

    /**
     * Needs loadHangqingLayout to have run, because contentLayout is only set there.
     */
    public void resetHQData(PrewraningAddCondition.StockHQInfo stockInfo, int direction, int dragPeriod, int kLinePeriod) {
        if (stockInfo == null) {
            return;
        }
        ((HangqingDisplay) contentLayout).display(stockInfo, direction, dragPeriod, kLinePeriod);
    }
}
