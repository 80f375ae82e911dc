/*
 * Vertical scroll view that takes mostly-horizontal drags away from its children once they move
 * past the system touch slop. It otherwise shares touches with an optional TouchProcess, which
 * sees every intercept check before this view decides and may consume touch events first.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import unnamed.TouchProcess;

public abstract class CompactScrollView extends ScrollView {
    /**
     * Read once in each constructor from ViewConfiguration, so it scales with screen density.
     */
    private final int touchSlop;
    private int downX, downY;
    public TouchProcess touchHandler;

    public CompactScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CompactScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CompactScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Raw screen coordinates keep the measured distance unaffected by this view's own scroll
        // offset.
        int eventX = (int) e.getRawX();
        int eventY = (int) e.getRawY();

        if (touchHandler != null) touchHandler.handleInterceptTouchEvent(e);


        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = eventX;
            downY = eventY;
        }
        // 当手指横向拖动值大于touchSlop值时，拦截子控件的事件
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = Math.abs(downX - eventX);
            int dy = Math.abs(downY - eventY);
            // E.g. slop 16, down at (100,200), move to (130,210): dx 30 beats dy 10 and 30 > 16,
            // so this view takes the gesture; dx equal to dy falls through to ScrollView.
            if (dx > dy) {
                if (dx > touchSlop) {
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (touchHandler != null)
            ret = touchHandler.handleTouchEvent(ev);
        return ret ? true : super.onTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int newscrollX, int newscrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(newscrollX, newscrollY, clampedX, clampedY);
        // The handler is always told false here, never clampedY.
        if (touchHandler != null) touchHandler.handleOverScrolled(false);
    }
}
