package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The side drawer: a sliding drawer that also reports when, after the user lets the handle go,
 * it starts settling and where it came to rest.
 */
public class AndroidSlidingDrawerBase extends MultiDirectionSlidingDrawer {

    public interface OnDrawerFlingListener {
        void onFlingStarted();

        void onFlingEnded(boolean opened);
    }

    private OnDrawerFlingListener flingListener;
    private boolean flinging;

    public AndroidSlidingDrawerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidSlidingDrawerBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDrawerFlingListener(OnDrawerFlingListener listener) {
        flingListener = listener;
    }

    @Override
    protected void onRelease(boolean open) {
        flinging = true;
        if (flingListener != null) {
            flingListener.onFlingStarted();
        }
        super.onRelease(open);
    }

    @Override
    protected void onSettled(boolean open) {
        super.onSettled(open);
        if (flinging) {
            flinging = false;
            if (flingListener != null) {
                flingListener.onFlingEnded(open);
            }
        }
    }
}
