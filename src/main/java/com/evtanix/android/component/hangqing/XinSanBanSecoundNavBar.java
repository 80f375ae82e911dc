package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The NEEQ pages' second title bar: its child views are the tabs, one a layer; a tap selects a tab and tells the
 * listener which.
 */
public class XinSanBanSecoundNavBar extends LinearLayout implements View.OnClickListener {

    public interface OnSecoundItemChangeListener {
        void onSecoundItem(int layer);
    }

    private OnSecoundItemChangeListener listener;

    public XinSanBanSecoundNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setSecoundItemChangeListener(OnSecoundItemChangeListener listener) {
        this.listener = listener;
    }

    /** The frame id that the first tab stands for, kept on its view. */
    public void setFrameIdToFirstItem(int frameId) {
        if (getChildCount() > 0) {
            getChildAt(0).setTag(frameId);
        }
    }

    public void selectItem(int layer) {
        if (listener != null && layer >= 0 && layer < getChildCount()) {
            listener.onSecoundItem(layer);
        }
    }

    /** The selected tab in the highlight colour, the others in the plain one. */
    public void switchTitleColor(int layer) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                        i == layer ? R.color.xsb_nav_selected : R.color.xsb_nav_normal, null));
                getChildAt(i).setSelected(i == layer);
            }
        }
    }

    @Override
    public void onClick(View view) {
        selectItem(indexOfChild(view));
    }
}
