/*
 * Shows or hides the inherited index view each time the component comes to the foreground,
 * depending on whether the inherited stock info passes HexinUtils validation; runtime parameter
 * parsing is passed straight to the parent.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.GGButton;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;

public class A50GGButton extends GGButton {

    public A50GGButton(Context context) {
        super(context);
    }

    public A50GGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Within this class, this is called only from onForeground, so the index view's visibility is
     * set only on that call.
     */
    private void refreshVisibility() {
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            indexView.setVisibility(VISIBLE);
        } else {
            indexView.setVisibility(GONE);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        refreshVisibility();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bMessage) {
        super.parseRuntimeParam(bMessage);
    }
}
