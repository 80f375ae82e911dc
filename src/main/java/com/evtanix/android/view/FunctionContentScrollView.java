/*
 * NestedScrollView that lets a flag decide whether its parent may intercept touch events.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 封装个功能拓展显示ScrollView，强制外部不拦截掉touch事件
 */
public class FunctionContentScrollView extends NestedScrollView {

    private boolean needToDisallow;

    public FunctionContentScrollView(Context context) {
        super(context);
    }

    public FunctionContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sent on every intercept pass, so the current flag is re-applied for each touch event;
        // with the default false, the parent may intercept.
        getParent().requestDisallowInterceptTouchEvent(needToDisallow);
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedToDisallow(boolean needToDisallow) {
        this.needToDisallow = needToDisallow;
    }
}
