/*
 * Horizontal scroll view that settles touch conflicts with its parent by gesture speed. On each
 * touch-down it forbids the parent from intercepting, and during a move it hands the gesture back
 * once vertical speed beats horizontal speed. A VelocityTracker is created lazily, fed every
 * intercepted event and released on up or cancel.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

/**
 * 处理和viewpage结合，出现的事件冲突问题
 */
public class CompactHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = "CompactHorizontalScrollView";

    private VelocityTracker velocityTracker;

    public CompactHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompactHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Obtained on demand, so the next ACTION_DOWN after a recycle gets a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 每次按下都禁止父控件拦截事件
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second; e.g. vx 200 and vy -500 compare as 500 >
                // 200, so the parent is allowed to take over.
                velocityTracker.computeCurrentVelocity(1000);
                // 获取x轴方向上的速度
                float velocityX = velocityTracker.getXVelocity();
                // 获取y轴方向上的速度
                float velocityY = velocityTracker.getYVelocity();
                // 判断y轴速度大于x轴速度，也就是上下滑动的速度大于左右滑动的速度，交给父控件处理
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    setParentScrollAble(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 是否把滚动事件交给父控件做处理
    public void setParentScrollAble(boolean flag) {
        // True clears the disallow flag so the parent can intercept again, and false sets it;
        // Android passes the request on up through every ancestor.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(!flag);
        }
    }
}
