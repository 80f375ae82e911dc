/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt, the
 * pull-to-refresh ScrollView that hosts the dynamic trade first page (not served; its layout
 * and binding name it): a PullToRefreshScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollViewForDynamicWt extends PullToRefreshScrollView {

    public PullToRefreshScrollViewForDynamicWt(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewForDynamicWt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
