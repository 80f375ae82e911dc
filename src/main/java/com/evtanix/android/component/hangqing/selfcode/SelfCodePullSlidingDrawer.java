package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.MultiDirectionSlidingDrawer;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

/**
 * Drawer hosting the overlay container; the page lifecycle callbacks here are no-ops (lock and
 * unlock are the drawer's touch lock), and OnNotifyProcess always returns 0.
 */
public class SelfCodePullSlidingDrawer extends MultiDirectionSlidingDrawer implements PageComponent {
    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfCodePullSlidingDrawer(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }
}
