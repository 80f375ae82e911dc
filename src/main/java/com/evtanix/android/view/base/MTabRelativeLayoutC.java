package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.TablePageAdapter;

/**
 * Table page on a relative layout that hands each table reply to the subclass: the rows are
 * shown in the ListView with id android.R.id.list through the subclass's adapter, then
 * onDataReceived gets the table and its row count, or onNoData is called when it has no rows.
 */
public abstract class MTabRelativeLayoutC extends MRelativeLayout {
    public ListView listView;
    public TablePageAdapter tableAdapter;

    public MTabRelativeLayoutC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract TablePageAdapter createAdapter(Context context);

    /** A table reply with no rows came. */
    public abstract void onNoData();

    /** A table reply with rows came and is shown. */
    public abstract void onDataReceived(TablePageAdapter.TableRow2 table, int rowCount);

    @Override
    public void handleTableDataReply(StuffTableStruct reply) {
        int[] ids = reply.getTableHeadId();
        int rowCount = reply.getRow();
        if (ids == null || rowCount <= 0) {
            onNoData();
            return;
        }
        TablePageAdapter.TableRow2 table = TablePageAdapter.TableRow2.from(reply);
        tableAdapter.setTableModel(table);
        tableAdapter.setItems(table.lines);
        onDataReceived(table, rowCount);
    }

    @Override
    public void onFinishInflate() {
        // The list and adapter are set up after super, which runs initRequest first.
        super.onFinishInflate();
        listView = (ListView) findViewById(android.R.id.list);
        tableAdapter = createAdapter(getContext());
        listView.setAdapter(tableAdapter);
    }
}
