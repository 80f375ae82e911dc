/*
 * Shows a two-column grid of name/value rows for a stock, with the title and the row set chosen by
 * the trade type. Each refreshView call loads a row list from one of two array resources, applies
 * values from the stored StuffTableStruct and then from the stored CtrlStruct, and hands the list
 * to the inner adapter. setTradeType, updateStockInfoPlus and clearContent all end in a refresh,
 * while setVolume edits the adapter's current list in place. refreshView, setVolume and the price
 * getters use the adapter that init creates from onFinishInflate, so they rely on inflation having
 * finished.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.KeyValueItem;
import unnamed.ResourceItemLoader;
import unnamed.CtrlStruct;

public class ZxqygzXunJiaStockInfoView extends MLinearLayout {

    /**
     * Span count of the grid, so each grid row holds two cells side by side.
     */
    public static final int COL_COUNT = 2;

    private RecyclerView recyclerView;
    private StockInfoAdapter adapter;
    /**
     * Last non-empty table accepted by updateStockInfo; it is kept across refreshes and reset by
     * clearContent.
     */
    private StuffTableStruct stuffTable;
    /**
     * Set by updateStockInfoPlus; its values are applied in refreshView after the table fill.
     */
    private CtrlStruct dataSource;
    private HXUITextView titleView;
    /**
     * 1 selects the shengou rows and title; any other value, including the default 0, selects the
     * xunjia title and the faxing rows.
     */
    private int tradeType = 0;

    public ZxqygzXunJiaStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        titleView = findViewById(R.id.tv_xunjia_title);
    }

    /**
     * The resource array is picked by tradeType: 1 gives the shengou array, any other value gives
     * the faxing array.
     */
    private List<KeyValueItem> buildStockItems() {
        List<KeyValueItem> stockItems;
        if (tradeType != 1) {
            stockItems = ResourceItemLoader.loadItems(getContext(), R.array.zxqygz_xunjia_stock_info_faxing_item);
        } else {
            stockItems = ResourceItemLoader.loadItems(getContext(), R.array.zxqygz_xunjia_stock_info_shengou_item);
        }
        return stockItems;
    }

    /**
     * The title is set before the rows so both follow the same tradeType; with neither source set,
     * the rows keep what the resource load gave them.
     */
    private void refreshView() {
        if (tradeType == 1){
            titleView.setText(getResources().getString(R.string.zxqygz_shengou_stock_info));
        } else {
            titleView.setText(getResources().getString(R.string.zxqygz_xunjia_stock_info));
        }

        List<KeyValueItem> stockItems = buildStockItems();
        if (this.stuffTable != null) {
            ResourceItemLoader.fillFromTable(stockItems, stuffTable);
        }
        if (this.dataSource != null) {
            // With the is_apex_gt flag set, these three keys are written even when the fetched
            // value is empty, unlike minVolume and maxVolume below, which are skipped when empty.
            if (getResources().getBoolean(R.bool.is_apex_gt)) {
                String zqCode = dataSource.getCtrlValue(2102);
                ResourceItemLoader.setValueByKey(stockItems, zqCode, "zqCode");

                String fxTotal = dataSource.getCtrlValue(36614);
                ResourceItemLoader.setValueByKey(stockItems, fxTotal, "fxTotal");

                String fxState = dataSource.getCtrlValue(2630);
                ResourceItemLoader.setValueByKey(stockItems, fxState, "fxState");
            }
            String minVolume = dataSource.getCtrlValue(2224);
            if (!TextUtils.isEmpty(minVolume)) {
                ResourceItemLoader.setValueByKey(stockItems, minVolume, "minVolume");
            }
            String maxVolume = dataSource.getCtrlValue(2223);
            if (!TextUtils.isEmpty(maxVolume)) {
                ResourceItemLoader.setValueByKey(stockItems, maxVolume, "maxVolume");
            }
        }

        // From here on the adapter holds this list, which setVolume and the price getters read.
        adapter.setData(stockItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the name and value text views of one cell inflated from view_xunjia_stock_info_item.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, valueView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            valueView = itemView.findViewById(R.id.tv_item_value);
        }
    }

    /**
     * Keeps the list passed to setData and returns the same reference from getData, so edits made
     * through getData appear after the next notify.
     */
    public class StockInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<KeyValueItem> items;

        private StockInfoAdapter() {
        }

        public List<KeyValueItem> getData() {
            return items;
        }

        public void setData(List<KeyValueItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Before the first setData the list is null, so the grid shows no cells.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_xunjia_stock_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            KeyValueItem item = items.get(position);
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.nameView.setText(item.name);

                String value =  item.value;
                // A null or empty value falls back to defaultValue; for example, value "" shows
                // the item's defaultValue.
                if (!TextUtils.isEmpty(value)) {
                    itemViewHolder.valueView.setText(value);
                } else {
                    itemViewHolder.valueView.setText(item.defaultValue);
                }
            }
        }
    }

    /**
     * Views must be found before the layout manager and adapter are attached to the RecyclerView.
     */
    private void init() {
        initViews();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COL_COUNT));
        adapter = new StockInfoAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Left empty; this view sends no request of its own.
     */
    @Override
    public void initRequest() {
    }

    /**
     * 清除数据
     */
    public void clearContent() {
        this.stuffTable = null;
        this.dataSource = null;
        refreshView();
    }

    /**
     * 获取市场
     */
    public String getMarketName() {
        // Only the first row of the data for id 2108 is returned, and only when the table has at
        // least one row.
        if (stuffTable != null && stuffTable.getRow() > 0) {
            String[] data = this.stuffTable.getData(2108);
            return data[0];
        }
        return null;
    }

    /**
     * 获取最高价
     */
    public String getMaxPrice() {
        // Reads the rows last given to the adapter, so the result reflects the latest refresh or
        // setVolume; null before any data is set.
        List<KeyValueItem> data = adapter.getData();
        if (data != null) {
            return ResourceItemLoader.findValueByKey(data, "maxPrice");
        }
        return null;
    }

    /**
     * 获取最低价
     */
    public String getMinPrice() {
        List<KeyValueItem> data = adapter.getData();
        if (data != null) {
            return ResourceItemLoader.findValueByKey(data, "minPrice");
        }
        return null;
    }

    public int getTradeType() {
        return tradeType;
    }

    /**
     * 设置交易类型
     *
     * @param tradeType 1 表示申购，其他表示询价
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        refreshView();
    }

    /**
     * 设置标识为 -100 的数量项的显示值
     */
    public void setVolume(String volume) {

        // Only the first item with id -100 is changed; when no list or no such item exists, the
        // grid is still redrawn.
        List<KeyValueItem> data = adapter.getData();
        if (data != null) {
            for (KeyValueItem item : data) {
                if (item.id == -100) {
                    item.value = volume;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void updateStockInfo(@NonNull StuffTableStruct table) {
        // An empty table is ignored, and the previously stored table stays.
        if (table.getRow() == 0) {
            return;
        }
        this.stuffTable = table;
        // With is_apex_gt set, the table is stored without a redraw and appears at the next
        // refresh, for example from updateStockInfoPlus or setTradeType.
        if (!getResources().getBoolean(R.bool.is_apex_gt)) {
            refreshView();
        }
    }

    public void updateStockInfoPlus(@NonNull CtrlStruct ctrlStruct) {
        // Stored and redrawn at once, whatever the is_apex_gt flag.
        this.dataSource = ctrlStruct;
        refreshView();
    }
}
