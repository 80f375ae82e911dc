/*
 * A sliding drawer that registers itself for its own open, close, scroll and fling events. On open
 * or close it switches the content area's padding mode and the handle's background image.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.AndroidSlidingDrawerBase;
import com.evtanix.android.view.AndroidSlidingSpace;
import com.evtanix.plat.android.R;

/**
 * 侧拉栏组件，拖动滑块组件
 */
public class AndroidSlidingDrawer extends AndroidSlidingDrawerBase implements AndroidSlidingDrawerBase.OnDrawerCloseListener,
        AndroidSlidingDrawerBase.OnDrawerOpenListener, AndroidSlidingDrawerBase.OnDrawerScrollListener,
        AndroidSlidingDrawerBase.OnDrawerFlingListener {

    /**
     * 侧拉栏中的内容区域
     */
    private AndroidSlidingSpace slidingSpace;

    /**
     * 用于处理侧拉栏的把柄布局
     */
    private View handle;

    public AndroidSlidingDrawer(Context context, AttributeSet attrs) {
        // Delegates so that listener registration in the three-argument constructor also runs
        // here.
        this(context, attrs, 0);
    }

    public void onDrawerClosed() {
        // Mode 1 when closed and mode 2 when opened. Views that have not been set are skipped.
        if (slidingSpace != null)
            slidingSpace.setPaddingMode(1);
        if (handle != null)
            handle.setBackgroundResource(R.drawable.sliding_handle_close);
    }

    public void onDrawerOpened() {
        if (slidingSpace != null)
            slidingSpace.setPaddingMode(2);
        if (handle != null)
            handle.setBackgroundResource(R.drawable.sliding_handle_open);
    }

    public void onFlingEnded(boolean opened) {

    }

    public void onFlingStarted() {

    }

    public void onScrollEnded() {

    }

    public void onScrollStarted() {

    }

    /**
     * Must be set before the drawer opens or closes, or the handle image is never updated.
     */
    public void setHandle(View handle) {
        this.handle = handle;
    }

    public void setSlidingSpace(AndroidSlidingSpace slidingSpace) {
        this.slidingSpace = slidingSpace;
    }

    public AndroidSlidingDrawer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Registers this object as all four of its own listeners, so the callbacks below are the
        // ones invoked.
        setOnDrawerCloseListener(this);
        setOnDrawerOpenListener(this);
        setOnDrawerScrollListener(this);
        setOnDrawerFlingListener(this);
    }

}
