/*
 * Hosts the follow page, made of a top summary unit and a stock list, both filled from one reply
 * fetched over HTTP for the current user. onFinishInflate binds the two children and applies the
 * theme colours. onForeground starts the fetch and wakes the list, while onBackground pauses both
 * children and resets curve zoom levels. The fetch runs on a thread-pool thread and hands the
 * parsed reply to the UI thread with post.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ResourceManager;
import unnamed.CurveZoomScale;
import unnamed.ThreadPool;

public class PageMyFollowStock extends LinearLayout implements PageComponent {
    private View dividerBelowTop;
    /**
     * Set and cleared on the worker thread; while it is set, onForeground does not start another
     * fetch.
     */
    private boolean requesting = false;
    /**
     * Stays null until a reply is applied. If parsing yields null, it remains null and the next
     * onForeground fetches again.
     */
    private FollowDataParse.FollowReplyModel replyModel;
    private FollowStockList stockList;
    private TopFollowUnit topUnit;

    public PageMyFollowStock(Context context) {
        super(context);
    }

    public PageMyFollowStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageMyFollowStock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int OnNotifyProcess(String key) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

    }

    /**
     * 后台请求关注股票数据，仅在未请求中且尚无数据时发起
     */
    private void requestFollowData() {
        if (!requesting && replyModel == null) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    requesting = true;

                    // The URL resource is a format string, and the current user id is substituted
                    // into it.
                    String url = ResourceManager.getInstance().getString(R.string.http_follow_url_outer);
                    String resp = HexinUtils.requestJsonString(String.format(url, MiddlewareProxy.getUserId()));
                    final FollowDataParse.FollowReplyModel reply = FollowDataParse.parseReplyData(resp);

                    // replyModel and both child views are updated only on the UI thread, through
                    // post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            replyModel = reply;
                            topUnit.setDataModel(reply);
                            stockList.setDataModel(reply);
                        }
                    });

                    requesting = false;
                }
            });
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        topUnit.onBackgound();
        stockList.onBackground();
        // Zoom levels are reset whenever the page leaves the foreground, so charts reopen at their
        // default scale.
        CurveZoomScale.resetZoomLevels();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be bound here before onForeground or onBackground is called.
        topUnit = (TopFollowUnit) findViewById(R.id.follow_top_unit);
        dividerBelowTop = findViewById(R.id.divide_below_top);
        dividerBelowTop.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        stockList = (FollowStockList) findViewById(R.id.follow_stocklist);
    }

    @Override
    public void onForeground() {
        requestFollowData();
        stockList.onForeground();
    }

    @Override
    public void onRemove() {
        stockList.onRemove();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {

    }
}
