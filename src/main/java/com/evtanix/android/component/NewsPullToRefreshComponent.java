/*
 * Wraps a NewsTouTiao list in the pull-to-refresh container. createRefreshableView builds the list
 * and hands it this wrapper, onFinishInflate registers the wrapper as its own refresh listener,
 * and each pull calls the list's requestWhenPullToFresh. The header text comes from the time given
 * through setRequestTimeBefore.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.view.PullToRefreshExpandableListView;

import java.text.SimpleDateFormat;

/**
 * Pull-to-refresh wrapper of a headline news list: pulling asks the list again, and the header
 * shows when the list last asked.
 */
public class NewsPullToRefreshComponent extends PullToRefreshExpandableListView
        implements PullToRefreshExpandableListView.OnRefreshListener {
    private NewsBase newsView;
    private long requestTimeBefore;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public NewsPullToRefreshComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        newsView = new NewsTouTiao(context, attrs);
        newsView.setPullToRefresh(this);
        return newsView;
    }

    public void setRequestTimeBefore(long time) {
        requestTimeBefore = time;
    }

    @Override
    public String getLastRequstTime() {
        // Zero means no request time has been set, so the header shows no time at all.
        return requestTimeBefore == 0 ? "" : "更新于：" + timeFormat.format(requestTimeBefore);
    }

    @Override
    public void onRefresh(int refreshView) {
        newsView.requestWhenPullToFresh();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnRefreshListener(this);
    }
}
