package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;

import unnamed.SkinListener;

/**
 * ConstraintLayout of the UI library that follows skin changes like the other HXUI layouts:
 * applySkin puts the current skin on every child view that is a SkinListener.
 */
public class HXUIConstraintLayout extends ConstraintLayout implements SkinListener {

    public HXUIConstraintLayout(Context context) {
        super(context);
    }

    public HXUIConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        HXUILinearLayout.applySkinToChildren(this);
    }
}
