/*
 * Fetches the account's positions as a table reply and shows them as a four-column list, passing a
 * tapped row's stock to two separate listener lists. request() and the refresh variants register
 * with the receiver registry and ask page 1808 of a frame, by default FRAME_ID. receive() turns
 * the table's columns into one StockListItem per row on the calling thread, then posts the new
 * list to the adapter. The foreground and inTransaction flags, read when the post runs, decide
 * whether those rows are shown. onRemove drops all listeners and unregisters, and onForeground
 * re-themes and asks again.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * The account's positions under a trade page: asks the trade server for them (page 1808 of the
 * frame the page names, 3183 by default), shows one row per stock (name and code, market value,
 * position / available, cost / price) and tells the listeners which stock was tapped. A
 * StockListItem is one row by column id; the position caches keep their rows the same way.
 */
public class WeiTuoChicangStockListNew extends RelativeLayout implements ServerDataClient, AdapterView.OnItemClickListener {
    /**
     * Frame used by request() and requestByRefresh(); other frames go through
     * requestByRefreshByFrameid.
     */
    private static final int FRAME_ID = 3183;
    private static final int PAGE_ID = 1808;
    private static final int COL_NAME = 2103;
    private static final int COL_CODE = 2102;
    private static final int COL_POSITION = 2117;
    private static final int COL_AVAILABLE = 2121;
    private static final int COL_COST = 2122;
    private static final int COL_PRICE = 2124;
    private static final int COL_VALUE = 2125;
    private static final int COL_PROFIT = 2147;
    private static final int COL_MARKET = 2167;
    /** The columns a row keeps. */
    public static final int[] COLUMN_IDS = {COL_NAME, COL_CODE, COL_POSITION, COL_AVAILABLE, COL_COST, COL_PRICE,
            COL_VALUE, COL_PROFIT, COL_MARKET};

    /** A tapped position, for the trade page to load its stock. */
    public interface ItemClickStockSelectListener {
        void notifySelectStock(StockItem stockItem);
    }

    /** A tapped position, for the trade pages that take the stock itself. */
    public interface StockSelectListener {
        void notifySelectStock(StockItem stockItem);
    }

    /** One position row: each column's text and colour by column id. */
    public static class StockListItem {
        /**
         * A column missing from the map returns null from getDataValue, but receive() fills every
         * COLUMN_IDS entry, using "" for missing text.
         */
        private final HashMap<Integer, String> values = new HashMap<Integer, String>();
        private final HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();

        public void setValue(int columnId, String value, int color) {
            values.put(columnId, value);
            colors.put(columnId, color);
        }

        public String getDataValue(int columnId) {
            return values.get(columnId);
        }

        /** The column's colour, -1 without one. */
        public int getDataColor(int columnId) {
            Integer color = colors.get(columnId);
            // -1 stands for no colour, and setCell then falls back to the theme's dark text
            // colour.
            return color != null ? color : -1;
        }
    }

    private final ArrayList<ItemClickStockSelectListener> itemClickListeners = new ArrayList<ItemClickStockSelectListener>();
    private final ArrayList<StockSelectListener> selectListeners = new ArrayList<StockSelectListener>();
    private final ListAdapter adapter = new ListAdapter();
    private ListView listView;
    /**
     * Together with foreground, decides whether a reply reaches the adapter; see receive().
     */
    private boolean inTransaction;
    private boolean foreground = true;

    public WeiTuoChicangStockListNew(Context context) {
        super(context);
    }

    public WeiTuoChicangStockListNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list is built here rather than in a constructor, so it exists only after inflation.
        // The adapter is created at field init, so clearData works before then too.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInTransaction(boolean inTransaction) {
        this.inTransaction = inTransaction;
    }

    /** Replies that come while the page is in the background are not shown. */
    public void setonForegroundFlag(boolean foreground) {
        this.foreground = foreground;
    }

    public void addItemClickStockSelectListner(ItemClickStockSelectListener listener) {
        // Null and an already added listener are ignored, so each listener is told at most once
        // per tap.
        if (listener != null && !itemClickListeners.contains(listener)) {
            itemClickListeners.add(listener);
        }
    }

    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (listener != null && !selectListeners.contains(listener)) {
            selectListeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(ItemClickStockSelectListener listener) {
        itemClickListeners.remove(listener);
    }

    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        selectListeners.remove(listener);
    }

    /** Colours follow the theme. */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
        // Redraws the rows so setCell picks up the theme's fallback text colour.
        adapter.notifyDataSetChanged();
    }

    public void clearData() {
        // A fresh empty list is passed rather than clearing the old one, so rows handed over
        // earlier are not modified.
        adapter.setItems(new ArrayList<StockListItem>());
    }

    public void onForeground() {
        foreground = true;
        initTheme();
        request();
    }

    public void onRemove() {
        foreground = false;
        itemClickListeners.clear();
        selectListeners.clear();
        // After this the view gets no further replies until a later request registers it again,
        // since each request acquires its own id.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void request() {
        // Sent at normal priority, while the refresh variants pass true.
        requestByRefreshByFrameid(FRAME_ID, false);
    }

    public void requestByRefresh() {
        requestByRefreshByFrameid(FRAME_ID, true);
    }

    public void requestByRefreshByFrameid(int frameId) {
        requestByRefreshByFrameid(frameId, true);
    }

    /** Asks the frame's page 1808; highPriority sends it ahead of queued requests. */
    public void requestByRefreshByFrameid(int frameId, boolean highPriority) {
        int instanceId;
        try {
            // An id is acquired on every request. When the queue is full, the stack trace is
            // printed and no request is sent.
            instanceId = ReceiverInstanceRegistry.acquireInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        MiddlewareProxy.request(frameId, PAGE_ID, instanceId, "", highPriority, false);
    }

    @Override
    public void receive(ResponseData data) {
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        final List<StockListItem> items = new ArrayList<StockListItem>();
        // For example, if getRow() is 3 and the code column has 2 entries, row 2 gets code "" and
        // colour -1. A column missing entirely gives "" in every row.
        for (int row = 0; row < table.getRow(); row++) {
            StockListItem item = new StockListItem();
            for (int columnId : COLUMN_IDS) {
                String[] column = table.getData(columnId);
                int[] columnColors = table.getDataColor(columnId);
                String value = column != null && column.length > row ? column[row] : null;
                int color = columnColors != null && columnColors.length > row ? columnColors[row] : -1;
                item.setValue(columnId, value == null ? "" : value, color);
            }
            items.add(item);
        }
        // The rows are built on the calling thread, and only the adapter swap is posted to the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                // Rows are shown whenever the page is in the foreground, and at any time outside a
                // transaction. They are dropped only when the page is both in the background and
                // in a transaction, as checked when the post runs.
                if (foreground || !inTransaction) {
                    adapter.setItems(items);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list directly, since no header rows are added to
        // the list view here.
        StockListItem item = (StockListItem) adapter.getItem(position);
        StockItem stock = new StockItem(item.getDataValue(COL_NAME), item.getDataValue(COL_CODE),
                item.getDataValue(COL_MARKET));
        // Iterating over a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException. Item-click listeners are told before select listeners.
        for (ItemClickStockSelectListener listener : new ArrayList<ItemClickStockSelectListener>(itemClickListeners)) {
            listener.notifySelectStock(stock);
        }
        for (StockSelectListener listener : new ArrayList<StockSelectListener>(selectListeners)) {
            listener.notifySelectStock(stock);
        }
    }

    /** The rows: name and code, market value, position / available, cost / price. */
    private class ListAdapter extends BaseAdapter {
        private List<StockListItem> items = new ArrayList<StockListItem>();

        void setItems(List<StockListItem> items) {
            // The list passed in is kept rather than copied. receive() builds a new one each time,
            // so it is not changed later.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused only when it is a LinearLayout, which createRow makes with exactly
            // four TextView cells that setCell indexes 0 to 3.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
            StockListItem item = items.get(position);
            // Each cell stacks two columns on two lines. Only the value-and-profit cell takes a
            // server colour, the profit column's.
            setCell(row, 0, item.getDataValue(COL_NAME) + "\n" + item.getDataValue(COL_CODE), -1);
            setCell(row, 1, item.getDataValue(COL_VALUE) + "\n" + item.getDataValue(COL_PROFIT),
                    item.getDataColor(COL_PROFIT));
            setCell(row, 2, item.getDataValue(COL_POSITION) + "\n" + item.getDataValue(COL_AVAILABLE), -1);
            setCell(row, 3, item.getDataValue(COL_COST) + "\n" + item.getDataValue(COL_PRICE), -1);
            return row;
        }

        private LinearLayout createRow() {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 4; i++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                // Zero width with weight 1 gives each of the four cells a quarter of the row.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }

        private void setCell(LinearLayout row, int index, String text, int color) {
            TextView cell = (TextView) row.getChildAt(index);
            cell.setText(text);
            cell.setTextColor(color != -1 ? color : ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }
}
