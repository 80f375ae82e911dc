/*
 * Check box whose clicks can be vetoed. performClick first asks an optional ClickInterceptor; if
 * it says to intercept, onIntercepted runs and the click is reported as handled without the
 * superclass click handling. With no interceptor set, every click goes through as usual.
 */
package com.evtanix.android.weituo.fundinfo;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.widget.basic.HXUICheckBox;

public class FundInfoCheckBox extends HXUICheckBox {
    private ClickInterceptor clickInterceptor;

    public FundInfoCheckBox(Context context) {
        super(context);
    }

    public FundInfoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    @Override
    public boolean performClick() {
        // Returning true reports the click as handled even though super.performClick never ran.
        if (clickInterceptor != null && clickInterceptor.shouldIntercept()) {
            clickInterceptor.onIntercepted();
            return true;
        }
        return super.performClick();
    }

    public interface ClickInterceptor {
        boolean shouldIntercept();

        void onIntercepted();
    }
}
