/*
 * Refresh layout that sets the no-more-data flag at once when a load-more finishes outside the
 * loading case, then lets the parent finish as usual.
 */
package com.evtanix.android.component.push.base;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshLayoutExt extends SmartRefreshLayout {
    public SmartRefreshLayoutExt(Context context) {
        super(context);
    }

    public SmartRefreshLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayoutExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // 非加载中状态时，直接设置是否没有更多数据
        if (f5 != RefreshState.Loading || Z4 == null || a5 == null) {
            setNoMoreData(noMoreData);
        }

        return super.finishLoadMore(delayed, success, noMoreData);
    }

    public void initLastLoadingTime() {
        // Stores the current time in milliseconds in the inherited field i5.
        i5 = System.currentTimeMillis();
    }
}
