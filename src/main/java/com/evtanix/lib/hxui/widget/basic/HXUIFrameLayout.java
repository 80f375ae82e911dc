package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.SkinListener;

/**
 * FrameLayout of the UI library that follows skin changes: applySkin puts the current skin on
 * every child view that is a SkinListener, looking into plain view groups on the way.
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
        applySkinToChildren(this);
    }

    /** A child that is a SkinListener skins its own children, so it is not descended into. */
    private static void applySkinToChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SkinListener) {
                ((SkinListener) child).applySkin();
            } else if (child instanceof ViewGroup) {
                applySkinToChildren((ViewGroup) child);
            }
        }
    }
}
