/*
 * A two-column grid of name/value rows, with the item list loaded from a resource named in an XML
 * attribute or passed to setKeyValueItems. Values come from three cached sources: a
 * StuffTableStruct, a CtrlStruct and single key/value pairs kept in extraValues. Each setter
 * stores its source and calls updateView, which applies every cached source in that fixed order to
 * the same item list and gives that list to the adapter. The adapter shows each item's
 * displayValue when it is non-empty and falls back to value otherwise.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CtrlStruct;
import unnamed.KeyValueItem;
import unnamed.ResourceItemLoader;

/**
 * <p>
 * 该RV用于展示Key-Value数据对列表
 * </p>
 */
public class KeyValueRecyclerView extends HXUIRecyclerView {
    /**
     * Column count passed to the GridLayoutManager, so items fill two per row.
     */
    public static final int COL_COUNT = 2;
    // 当前数据集合，用于匹配tid并绑定数据
    private List<KeyValueItem> items;
    private KeyValueAdapter adapter;
    // 缓存数据来源，以便动态更新
    private StuffTableStruct tableData;
    /**
     * Cached CtrlStruct source, applied after tableData on every updateView.
     */
    private CtrlStruct sourceData;
    // 缓存外部传入的单个key-value的情况
    private HashMap<String, String> extraValues = new HashMap<>();

    public KeyValueRecyclerView(Context context) {
        this(context, null);
    }

    public KeyValueRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyValueRecyclerView);
            // Reads the first styleable attribute as a resource id; -1 means the attribute is
            // absent and no items are loaded.
            int srcId = array.getResourceId(0, -1);
            array.recycle();
            if (srcId != -1) {
                items = ResourceItemLoader.loadItems(context, srcId);
            }
        }
        setLayoutManager(new GridLayoutManager(getContext(), COL_COUNT));
        adapter = new KeyValueAdapter();
        setAdapter(adapter);
        // 如果布局没有初始化过布局内容，则暂时不用填充数据
        if (items != null) {
            updateView();
        }
    }

    /**
     * Replaces the item list without refreshing; the new items appear after the next updateView or
     * setData call.
     */
    public void setKeyValueItems(int itemRes) {
        items = ResourceItemLoader.loadItems(getContext(), itemRes);
    }

    /**
     * Drops all three cached sources and rebinds, so later updates do not bring back old values
     * from these sources.
     */
    public void clearData() {
        tableData = null;
        sourceData = null;
        extraValues.clear();
        updateView();
    }

    public void setData(StuffTableStruct tableStruct) {
        tableData = tableStruct;
        updateView();
    }

    public void setData(CtrlStruct ctrlStruct) {
        sourceData = ctrlStruct;
        updateView();
    }

    public void setData(String key, String strValue) {
        setData(key, strValue, true);
    }

    /**
     * Passing false stores the pair without refreshing, so several pairs can be added and then
     * shown with one updateView.
     */
    public void setData(String key, String strValue, boolean isNow) {
        extraValues.put(key, strValue);
        if (isNow) {
            updateView();
        }
    }

    /**
     * Works on the items list itself, not a copy, and applies table, ctrl and then extra values in
     * that order; when items is null the adapter reports zero rows.
     */
    public void updateView() {
        List<KeyValueItem> targetItems = items;
        if (tableData != null) {
            ResourceItemLoader.fillFromTable(targetItems, tableData);
        }
        if (sourceData != null) {
            ResourceItemLoader.resolveValues(targetItems, sourceData);
        }
        for (Map.Entry<String, String> entry : extraValues.entrySet()) {
            ResourceItemLoader.setValueByKey(targetItems, entry.getValue(), entry.getKey());
        }
        adapter.setItems(targetItems);
        // Rebinds every visible row, because any source may have changed any item.
        adapter.notifyDataSetChanged();
    }

    public class KeyValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<KeyValueItem> items;

        public List<KeyValueItem> getData() {
            return items;
        }

        public void setItems(List<KeyValueItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.view_keyvalue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A non-empty displayValue is shown and the method returns; otherwise the raw value is
            // shown.
            KeyValueItem item = items.get(position);
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.nameView.setText(item.name);
                String strValue = item.displayValue;
                if (!TextUtils.isEmpty(strValue)) {
                    itemHolder.valueView.setText(strValue);
                    return;
                }
                itemHolder.valueView.setText(item.value);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero rows while no list has been set.
            return items == null ? 0 : items.size();
        }

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView valueView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            valueView = itemView.findViewById(R.id.tv_item_value);
        }
    }
}
