package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.SkinListener;

/**
 * ScrollView of the UI library that follows skin changes: applySkin puts the current skin on every
 * child view that is a SkinListener, looking into plain view groups on the way.
 */
public class HXUIScrollView extends ScrollView implements SkinListener {

    public HXUIScrollView(Context context) {
        super(context);
    }

    public HXUIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        HXUILinearLayout.applySkinToChildren(this);
    }
}
