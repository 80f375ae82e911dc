package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.android.component.AndroidSlidingDrawer;

/**
 * The content area beside the slide drawer. With the drawer open (padding mode 2) it keeps its
 * content clear of the drawer by the drawer's width; closed (mode 1) it has no padding.
 */
public class AndroidSlidingSpace extends FrameLayout {
    public static final int MODE_CLOSED = 1;
    public static final int MODE_OPENED = 2;

    public AndroidSlidingSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingMode(int mode) {
        int left = 0;
        if (mode == MODE_OPENED && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof AndroidSlidingDrawer) {
                    left = child.getWidth();
                    break;
                }
            }
        }
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
