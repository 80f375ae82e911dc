/*
 * List of sales entries backed by an AddSales.SalesAdapter. init must run first: it stores the
 * adapter, registers this list as its filter listener and attaches it. changeSalesList, fed by a
 * SalesEdit, filters the adapter by name, and setData replaces its rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListView;

import java.util.ArrayList;

public class SalesList extends ListView implements AddSales.SalesListChangeListener, Filter.FilterListener {

    private AddSales.SalesAdapter adapter;

    public SalesList(Context context) {
        super(context);

    }

    public SalesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public void changeSalesList(String name) {
        // adapter is null until init runs.
        this.adapter.filterSales(name);

    }

    public AddSales.SalesAdapter getAndroidSalseAdapter() {
        return this.adapter;
    }

    public void init(AddSales.SalesAdapter adapter) {
        this.adapter = adapter;
        // Filter completions arrive in onFilterComplete, which takes no action.
        this.adapter.setFilterListener(this);
        this.setAdapter(this.adapter);

    }

    @Override
    public void layoutChildren() {
        // An IllegalStateException from layout is printed and that layout pass abandoned instead
        // of propagating.
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFilterComplete(int count) {
    }

    /**
     * Null or empty lists are ignored, so the rows stay as they were. Elements are copied into a
     * new list, so later additions to the caller's list do not reach the adapter; setAdapter
     * reattaches it to refresh the rows.
     */
    public void setData(ArrayList<AddSales.SalesItemData> list) {
        if (list == null) {
            return;
        }

        if (list.size() > 0) {
            ArrayList<AddSales.SalesItemData> a = new ArrayList<AddSales.SalesItemData>();
            a.addAll(list);
            this.adapter.setSalesData(a);
            this.setAdapter(adapter);
        }

    }
 
}
