package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.SkinListener;

/**
 * RelativeLayout of the UI library that follows skin changes: applySkin puts the current skin on every
 * child view that is a SkinListener, looking into plain view groups on the way.
 */
public class HXUIRelativeLayout extends RelativeLayout implements SkinListener {

    public HXUIRelativeLayout(Context context) {
        super(context);
    }

    public HXUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        HXUILinearLayout.applySkinToChildren(this);
    }
}
