package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.SkinListener;

/**
 * FrameLayout of the UI library that follows skin changes: applySkin puts the current skin on
 * every child view that is a SkinListener, looking into plain view groups on the way (as HXUILinearLayout).
 */
public class HXUIFrameLayout extends FrameLayout implements SkinListener {

    public HXUIFrameLayout(Context context) {
        super(context);
    }

    public HXUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        HXUILinearLayout.applySkinToChildren(this);
    }
}
