/*
 * Keeps the self-stock list as StockItems and shows one inflated chart row per stock through its
 * own adapter. Coming to the front rebuilds the list from the middleware, clears the tracker and
 * sets the adapter again; after layout, the tracker then looks at the visible rows. Scrolling does
 * the same each time the list comes to rest. Each row this list inflates is kept in rows, so going
 * to the back or being removed can call onRemove on every one and forget them.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.android.component.curve.view.MultiFenshiItemContainer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseComponentContainer;
import unnamed.SelfStockInfo;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.VisibleItemTracker;

/**
 * Self-stock multi-chart (page 1260, frame 2940 of the self-stock title's multi-chart button): the self stocks, one
 * MultiFenshiItemContainer row each with its name, code, change, price and intraday chart. A row asks for its chart
 * when it comes into view; the rows are dropped when the page leaves the front and made again when it comes back.
 */
public class HangQingSelfCodeMultiFenshi extends ListView implements BaseComponentContainer, AbsListView.OnScrollListener {

    /**
     * Rebuilt from the middleware on each foreground.
     */
    private final List<StockItem> stocks = new ArrayList<>();
    /**
     * Only newly inflated rows are added, since a recycled row is already here; removeRows empties
     * it.
     */
    private final List<MultiFenshiItemContainer> rows = new ArrayList<>();
    private final VisibleItemTracker tracker = new VisibleItemTracker();
    private final MultiFenshiAdapter adapter = new MultiFenshiAdapter();

    public HangQingSelfCodeMultiFenshi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list listens to its own scrolling so the tracker runs when scrolling stops.
        setOnScrollListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        stocks.clear();
        // Order follows the middleware's list; an empty list gives an empty page.
        for (SelfStockInfo info : MiddlewareProxy.getSelfStockInfoList()) {
            stocks.add(new StockItem(info.getName(), info.getCode(), info.getMarket()));
        }
        tracker.clear();
        // A new adapter drops the old rows' views, so each stock gets a fresh row that starts its own data.
        setAdapter(adapter);
        // Posted so the tracker sees the children after the new adapter has laid them out.
        post(new Runnable() {
            @Override
            public void run() {
                tracker.trackVisibleItems(HangQingSelfCodeMultiFenshi.this);
            }
        });
    }

    @Override
    public void onComponentContainerBackground() {
        removeRows();
    }

    @Override
    public void onComponentContainerRemove() {
        removeRows();
    }

    private void removeRows() {
        // Reaches each row inflated since the last clear, including ones scrolled off screen and
        // waiting for reuse.
        for (MultiFenshiItemContainer row : rows) {
            row.onRemove();
        }
        rows.clear();
        tracker.clear();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only when the list comes to rest, so rows flung past are not tracked.
        if (scrollState == SCROLL_STATE_IDLE) {
            tracker.trackVisibleItems(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private class MultiFenshiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public StockItem getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on convertView only ever being a row this adapter inflated.
            MultiFenshiItemContainer row = (MultiFenshiItemContainer) convertView;
            if (row == null) {
                row = (MultiFenshiItemContainer) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_multi_fenshi_item, parent, false);
                rows.add(row);
            }
            // Runs on every bind, so a recycled row switches to the stock at its new position.
            row.rendering(getItem(position));
            return row;
        }
    }
}
