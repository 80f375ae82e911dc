/*
 * Shows a searchable list of branch names and saves the one the user taps. onForeground calls
 * request, which registers this view with ReceiverInstanceRegistry and sends the index from
 * MiddlewareProxy.getYybIndex. receive splits the reply into SalesItemData rows and posts them to
 * salesList on the UI thread. Text typed in SalesEdit goes to salesList, which filters through
 * SalesAdapter. Each row keeps its index in the full list, and that index is what a tap saves.
 * onRemove unregisters this view from the registry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 选择营业部页面 (page 27, frame 2012, opened by SalesEmpty's add button): the trade server's branch list, the same
 * request and reply (ctrl 36609, one name a line) as the trade login's branch list, filtered by the text typed in
 * SalesEdit. A tapped branch becomes the login's branch (its index in the list) and the page goes back.
 */
public class AddSales extends LinearLayout implements PageComponent, BaseComponentContainer, MessageReceiver,
        AdapterView.OnItemClickListener {

    /** Gets the text typed into the search box. */
    public interface SalesListChangeListener {
        /**
         * Gets the search text as typed, untrimmed; trimming happens in the adapter's filter.
         */
        void changeSalesList(String name);
    }

    /** One branch of the list: its name and its index in the server's list. */
    public static class SalesItemData {
        private final String salesName;
        /**
         * Position in the full server list, fixed at parse time and unchanged by filtering.
         */
        private final int index;

        public SalesItemData(String salesName, int index) {
            this.salesName = salesName;
            this.index = index;
        }

        public String getSalesName() {
            return salesName;
        }
    }

    /** The rows shown: the branches whose name holds the filter text. */
    public static class SalesAdapter extends BaseAdapter {
        private final Context context;
        /**
         * all holds every branch from setSalesData; shown holds the rows on screen and is replaced
         * by each filter result.
         */
        private ArrayList<SalesItemData> all = new ArrayList<SalesItemData>();
        private ArrayList<SalesItemData> shown = new ArrayList<SalesItemData>();
        private Filter.FilterListener filterListener;
        private final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // performFiltering runs on Filter's worker thread and only reads all;
                // publishResults then swaps shown on the UI thread.
                ArrayList<SalesItemData> rows = new ArrayList<SalesItemData>();
                for (SalesItemData data : all) {
                    // A null text keeps every row, and so does blank text, since it trims to ""
                    // and every name contains "". Example: " ab " keeps "xab1" but not "a b".
                    if (text == null || data.getSalesName().contains(text.toString().trim())) {
                        rows.add(data);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = rows;
                results.count = rows.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // all is untouched, so the next filter starts again from the full list.
                shown = (ArrayList<SalesItemData>) results.values;
                notifyDataSetChanged();
            }
        };

        public SalesAdapter(Context context) {
            this.context = context;
        }

        public void setFilterListener(Filter.FilterListener filterListener) {
            this.filterListener = filterListener;
        }

        public void setSalesData(ArrayList<SalesItemData> list) {
            // New data resets shown to the whole list, so any earlier filter text is not
            // reapplied.
            all = list;
            shown = list;
            notifyDataSetChanged();
        }

        public void filterSales(String name) {
            // Rows change later, when publishResults runs; filterListener, if set, is then told
            // the count.
            filter.filter(name, filterListener);
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public SalesItemData getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a SalesItem; otherwise a fresh row is
            // inflated.
            SalesItem item = convertView instanceof SalesItem ? (SalesItem) convertView
                    : (SalesItem) LayoutInflater.from(context).inflate(R.layout.view_sales_item, parent, false);
            item.setSaleItemModel(getItem(position));
            return item;
        }
    }

    private SalesList salesList;

    public AddSales(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        salesList = (SalesList) findViewById(R.id.sales_list);
        salesList.init(new SalesAdapter(getContext()));
        salesList.setOnItemClickListener(this);
        ((SalesEdit) findViewById(R.id.sales_edit)).setListener(salesList);
    }

    @Override
    public void receive(ResponseData data) {
        if (!(data instanceof CtrlStruct)) {
            return;
        }
        // Field 36609 holds the names; a reply without it leaves the list as it was.
        String names = ((CtrlStruct) data).getStringValue(36609);
        if (names == null) {
            return;
        }
        final ArrayList<SalesItemData> list = new ArrayList<SalesItemData>();
        // Example: "A\nB" gives (A,0) and (B,1). A trailing newline adds no row because split
        // drops trailing empty strings, while an empty reply gives one row with an empty name.
        for (String name : names.split("\n")) {
            list.add(new SalesItemData(name, list.size()));
        }
        // Posting makes setData run on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                salesList.setData(list);
            }
        });
    }

    @Override
    public void request() {
        try {
            // Registers this view again on every request. The request text is CRLF-separated
            // key=value pairs, and the saved branch index goes in as the ctrl value.
            MiddlewareProxy.request(2602, 1803, ReceiverInstanceRegistry.register(this),
                    "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0="
                            + MiddlewareProxy.getYybIndex(getContext()) + "\r\nreqctrl=4483");
        } catch (QueueFullException e) {
            // When the queue is full the failure is only printed, and the list keeps its earlier
            // contents.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row's own index, not its position in the filtered list. Example: if the filter
        // leaves branches 3 and 7, tapping the second row saves 7.
        MiddlewareProxy.saveYybIndex(getContext(), salesList.getAndroidSalseAdapter().getItem(position).index);
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    @Override
    public void onForeground() {
        // The list is requested again each time the page returns to the foreground.
        request();
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.remove(this);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
