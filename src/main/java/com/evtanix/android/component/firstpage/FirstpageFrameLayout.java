package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around the home page's refreshable content; the page's pull-to-refresh listener is
 * typed on it.
 */
public class FirstpageFrameLayout extends FrameLayout {

    public FirstpageFrameLayout(Context context) {
        super(context);
    }

    public FirstpageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
