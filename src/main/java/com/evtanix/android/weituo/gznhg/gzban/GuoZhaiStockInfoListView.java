/*
 * Shows a titled list of stock rows that starts collapsed to its first five entries and switches
 * between five and all rows when the more button is clicked. onFinishInflate calls initView to
 * bind the list and its adapter. Callers then set the title with iniViewData before initTheme,
 * since applyTheme writes that title into the header, and pass rows through initData. The expanded
 * flag is shared by initData and onClick: while it is true the list shows five rows and the next
 * click expands it. The inner StockListAdapter renders whatever list expandList or collapseList
 * last gave it.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuozhaiStockInfo;

public class GuoZhaiStockInfoListView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_COUNT = 5;
    private StockListAdapter adapter;
    private HXNoScrollListView listView;
    private TextView moreButton;
    /**
     * Format for the days column; an occupationDays of 7 is rendered as "7天".
     */
    private String itemCountFormat = "%1$s天";
    /**
     * Starts as an empty list and is only replaced by initData, and only with a non-empty list.
     */
    private List<GuozhaiStockInfo> stocks = new ArrayList();
    /**
     * Starts true, and while true the list is shown collapsed: initData collapses it and the next
     * click expands it. onClick inverts the flag after each toggle.
     */
    private boolean expanded = true;
    private String title;

    public GuoZhaiStockInfoListView(Context context) {
        super(context);
    }

    public GuoZhaiStockInfoListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GuoZhaiStockInfoListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Does nothing unless the list has at least five items and an adapter exists. Copies all items
     * into a new list for the adapter, so later changes to the caller's list are not seen until
     * the next expand or collapse.
     */
    private void expandList(final List<GuozhaiStockInfo> list, final StockListAdapter stockListAdapter, final TextView textView) {
        if (list != null && list.size() >= 5 && stockListAdapter != null) {
            List arrayList = new ArrayList();
            if (list != null) {
                arrayList.addAll(list);
                stockListAdapter.setStocks(arrayList);
            }
            // The label change and notifyDataSetChanged are posted to run later on the view's UI
            // thread queue, by which time the adapter already holds the new list.
            post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(GuoZhaiStockInfoListView.this.getResources().getString(R.string.pack_up));
                    stockListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Uses the same guard as expandList. With at least five items, the adapter receives only
     * indexes 0 to 4; for example, a list of 8 shows its first 5 rows and the button reads
     * more_txt.
     */
    private void collapseList(final List<GuozhaiStockInfo> list, final StockListAdapter stockListAdapter, final TextView textView) {
        if (list != null && list.size() >= 5 && stockListAdapter != null) {
            List arrayList = new ArrayList();
            for (int i = 0; i < 5; i++) {
                arrayList.add(list.get(i));
            }
            stockListAdapter.setStocks(arrayList);
            post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(GuoZhaiStockInfoListView.this.getResources().getString(R.string.more_txt));
                    stockListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A true expand expands and a false one collapses. The caller flips its flag afterward.
     */
    private void toggleList(List<GuozhaiStockInfo> list, StockListAdapter stockListAdapter, TextView textView, boolean expand) {
        if (expand) {
            expandList(list, stockListAdapter, textView);
            return;
        }
        collapseList(list, stockListAdapter, textView);
    }

    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setTextColor(color);
        textView.setBackgroundColor(color2);
        textView.setText(this.title);
        findViewById(R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        ((TextView) findViewById(R.id.pinzhong)).setTextColor(color);
        ((TextView) findViewById(R.id.nianhuayilv)).setTextColor(color);
        ((TextView) findViewById(R.id.rishouyi)).setTextColor(color);
        ((TextView) findViewById(R.id.benxidaozhang)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_jixitianshu)).setTextColor(color);
        ((LinearLayout) findViewById(R.id.titlebar_layout)).setBackgroundColor(color2);
    }

    public void iniViewData(String str) {
        this.title = str;
    }

    /**
     * A null or empty list keeps the previous rows, which are then re-applied in the current mode.
     * Must run after initView, because the adapter is null before it and both helpers skip their
     * work when the adapter is null.
     */
    public void initData(List<GuozhaiStockInfo> list) {
        if (list != null && list.size() > 0) {
            this.stocks = list;
        }
        if (this.expanded) {
            collapseList(this.stocks, this.adapter, this.moreButton);
        } else {
            expandList(this.stocks, this.adapter, this.moreButton);
        }
    }

    public void initView() {
        this.listView = (HXNoScrollListView) findViewById(R.id.stock_list);
        this.adapter = new StockListAdapter();
        this.listView.setAdapter(this.adapter);
        this.moreButton = (TextView) findViewById(R.id.more);
        this.moreButton.setOnClickListener(this);
    }

    /**
     * Needs the fields set by initView and the title set by iniViewData. It resets the button
     * label to more_txt whatever the current mode is.
     */
    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        int color2 = ThemeManager.getColor(getContext(), R.color.wt_account_text_color);
        applyTheme();
        this.adapter.notifyDataSetChanged();
        this.moreButton.setText(getResources().getString(R.string.more_txt));
        this.moreButton.setTextColor(color2);
        this.moreButton.setBackgroundColor(color);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            // The flag picks the action and is inverted afterwards, so successive clicks alternate
            // between expand and collapse.
            toggleList(this.stocks, this.adapter, this.moreButton, this.expanded);
            this.expanded = !this.expanded;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Only takes effect after initView has bound the list view; a listener passed before that is
     * dropped.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (this.listView != null) {
            this.listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Caches a row's child views so a recycled row is refilled without repeating findViewById
     * calls.
     */
    public class StockItemHolder{
        public TextView codeView;
        public DigitalTextView dailyView;
        public DigitalTextView daysView;
        public TextView nameView;
        public DigitalTextView profitView;
        public DigitalTextView rateView;
    }

    public class StockListAdapter extends BaseAdapter {
        private List<GuozhaiStockInfo> stocks;

        public void setStocks(List<GuozhaiStockInfo> list) {
            this.stocks = list;
        }

        /**
         * A null list, as before the first expand or collapse, counts as zero rows.
         */
        public int getCount() {
            return this.stocks == null ? 0 : this.stocks.size();
        }

        public Object getItem(int i) {
            return this.stocks.get(i);
        }

        public long getItemId(int i) {
            // All rows report id 0, so item ids do not tell rows apart.
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            StockItemHolder stockItemHolder;
            // A new row is inflated without a parent and given a holder as its tag; a recycled row
            // reuses the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(GuoZhaiStockInfoListView.this.getContext()).inflate(R.layout.guozhai_list_item_new, null);
                stockItemHolder = new StockItemHolder();
                stockItemHolder.nameView = (TextView) view.findViewById(R.id.stockName);
                stockItemHolder.codeView = (TextView) view.findViewById(R.id.stockCode);
                stockItemHolder.rateView = (DigitalTextView) view.findViewById(R.id.nianhuayilv);
                stockItemHolder.dailyView = (DigitalTextView) view.findViewById(R.id.rishouyi);
                stockItemHolder.profitView = (DigitalTextView) view.findViewById(R.id.shouyi);
                stockItemHolder.daysView = (DigitalTextView) view.findViewById(R.id.tv_jixitianshu);
                view.setTag(stockItemHolder);
            } else {
                stockItemHolder = (StockItemHolder) view.getTag();
            }
            View findViewById = view.findViewById(R.id.guozhai_listitem_divider);
            if (findViewById != null) {
                findViewById.setVisibility(View.VISIBLE);
                findViewById.setBackgroundColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.hangqing_tableitem_divider));
            }
            // Fields shown are the name, the code, annualizedReturn with a percent sign appended,
            // amount, expiryDate, and occupationDays through itemCountFormat. A null entry skips
            // all text updates for that row.
            GuozhaiStockInfo stock = this.stocks.get(i);
            if (stock != null) {
                stockItemHolder.nameView.setText(stock.stockName);
                stockItemHolder.nameView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.text_dark_color));
                stockItemHolder.codeView.setText(stock.stockCode);
                stockItemHolder.codeView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.text_dark_color));
                stockItemHolder.rateView.setText(String.format("%s%s", new Object[]{stock.annualizedReturn, "%"}));
                stockItemHolder.rateView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.text_dark_color));
                stockItemHolder.dailyView.setText(stock.amount);
                stockItemHolder.dailyView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.wt_dryk_red_color));
                stockItemHolder.profitView.setText(stock.expiryDate);
                stockItemHolder.profitView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.text_dark_color));
                stockItemHolder.daysView.setText(String.format(GuoZhaiStockInfoListView.this.itemCountFormat, new Object[]{stock.occupationDays}));
                stockItemHolder.daysView.setTextColor(ThemeManager.getColor(GuoZhaiStockInfoListView.this.getContext(), R.color.text_dark_color));
            }
            // The background is set on every bind so recycled rows pick up the current theme
            // drawable.
            view.setBackgroundResource(ThemeManager.getDrawableRes(GuoZhaiStockInfoListView.this.getContext(), R.drawable.guozhai_item_bg));
            return view;
        }
    }
}
