package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.TablePageAdapter;

/**
 * Table page on a relative layout: a ListView with id android.R.id.list shows the rows of the
 * table handed to setTableData through an adapter from the subclass.
 */
public abstract class MTabRelativeLayout extends MRelativeLayout {
    public ListView listView;
    public TablePageAdapter tableAdapter;

    public MTabRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract TablePageAdapter createTableAdapter(Context context);

    public void setTableData(TablePageAdapter.TableRow2 tableData) {
        tableAdapter.setTableModel(tableData);
        tableAdapter.setItems(tableData.lines);
    }

    /** A table of rowCount rows and columnCount columns came and is set: the list shows when it has rows. */
    public void initData(TablePageAdapter.TableRow2 tableData, int rowCount, int columnCount) {
        listView.setVisibility(rowCount > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onFinishInflate() {
        // The list and adapter are set up after super, which runs initRequest first.
        super.onFinishInflate();
        listView = (ListView) findViewById(android.R.id.list);
        tableAdapter = createTableAdapter(getContext());
        listView.setAdapter(tableAdapter);
    }
}
