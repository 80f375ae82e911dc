/*
 * Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind (the library is
 * not served): holds the menu view under the content. While mNotReqeustLayout is set (the app sets
 * it around batches of menu changes) layout requests are held back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomViewBehind extends FrameLayout {

    public boolean mNotReqeustLayout;

    CustomViewBehind(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        if (!mNotReqeustLayout) {
            super.requestLayout();
        }
    }
}
