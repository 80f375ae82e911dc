package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;

import unnamed.SkinListener;

/**
 * RecyclerView of the UI library that follows skin changes like the other HXUI views: applySkin
 * puts the current skin on every shown row that is a SkinListener.
 */
public class HXUIRecyclerView extends RecyclerView implements SkinListener {

    public HXUIRecyclerView(Context context) {
        super(context);
    }

    public HXUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        HXUILinearLayout.applySkinToChildren(this);
    }
}
