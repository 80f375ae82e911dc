/*
 * List view that shares touches with an optional TouchProcess. The handler sees every intercept
 * check, may consume touch events before the list does, and is told after each over-scroll whether
 * the vertical position was clamped. With no handler it behaves like its superclass.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.view.HexinAbsListView;

import unnamed.TouchProcess;

public abstract class CompactListView extends HexinAbsListView {
    public TouchProcess touchHandler;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The handler only observes here; whether to intercept is still decided by the superclass.
        if (touchHandler != null) touchHandler.handleInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (touchHandler != null)
            ret = touchHandler.handleTouchEvent(ev);
        // When the handler returns true, the list's own scrolling and clicks never see the event.
        return ret ? true : super.onTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int newscrollX, int newscrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(newscrollX, newscrollY, clampedX, clampedY);
        if (touchHandler != null) touchHandler.handleOverScrolled(clampedY);
    }

    public CompactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactListView(Context context) {
        super(context);
    }

}
