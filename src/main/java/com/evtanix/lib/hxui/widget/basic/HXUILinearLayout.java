package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.SkinListener;

/**
 * LinearLayout of the UI library that follows skin changes: applySkin puts the current skin on
 * every child view that is a SkinListener, looking into plain view groups on the way.
 */
public class HXUILinearLayout extends LinearLayout implements SkinListener {

    public HXUILinearLayout(Context context) {
        super(context);
    }

    public HXUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        applySkinToChildren(this);
    }

    /** A child that is a SkinListener skins its own children, so it is not descended into. */
    public static void applySkinToChildren(ViewGroup group) {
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
