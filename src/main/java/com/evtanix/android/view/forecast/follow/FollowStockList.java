/*
 * Rebuilds one inflated page per followed stock each time a reply arrives, and forwards
 * foreground, background and remove calls to every child page. The foreground flag remembers the
 * last of these calls. Pages added while the list is in front therefore start at once; the others
 * only get their data set.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

/**
 * The followed stocks, one FollowStockPage each: the stock's last days over the most similar
 * period of another stock and what followed it.
 */
public class FollowStockList extends LinearLayout {
    private boolean foreground;

    public FollowStockList(Context context) {
        super(context);
    }

    public FollowStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataModel(FollowDataParse.FollowReplyModel reply) {
        // Old pages are told they are removed before they are dropped. A null reply leaves the
        // list empty.
        onRemove();
        removeAllViews();
        if (reply == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Before the first layout getWidth() is 0, so the screen width is used instead, for
        // example 1080 px on a 1080-pixel-wide display.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (FollowDataParse.StockModel stock : reply.stocks) {
            // Inflated with this list as parent so the page gets fitting layout params, but
            // attached by the addView below.
            FollowStockPage page = (FollowStockPage) inflater.inflate(R.layout.view_follow_stock, this, false);
            addView(page);
            page.setSelectCount(reply.selectCount);
            page.setNextCount(reply.nextCount);
            page.setPageWidth(width);
            page.setStockModel(stock);
            if (foreground) {
                page.onForeground();
            } else {
                page.setDatas();
            }
        }
    }

    public void onForeground() {
        foreground = true;
        // Every child is cast to FollowStockPage, so nothing else may be added to this list.
        for (int i = 0; i < getChildCount(); i++) {
            ((FollowStockPage) getChildAt(i)).onForeground();
        }
    }

    public void onBackground() {
        foreground = false;
        for (int i = 0; i < getChildCount(); i++) {
            ((FollowStockPage) getChildAt(i)).onBackground();
        }
    }

    public void onRemove() {
        for (int i = 0; i < getChildCount(); i++) {
            ((FollowStockPage) getChildAt(i)).onRemove();
        }
    }
}
