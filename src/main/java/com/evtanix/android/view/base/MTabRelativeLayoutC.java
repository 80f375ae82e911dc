package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.TableData2;

/**
 * Table page on a relative layout that hands each table reply to the subclass: the rows are
 * shown in the ListView with id android.R.id.list through the subclass's adapter, then
 * onDataReceived gets the table and its row count, or onNoData is called when it has no rows.
 */
public abstract class MTabRelativeLayoutC extends MRelativeLayout {
    public ListView listView;
    public TableData2 tableAdapter;

    public MTabRelativeLayoutC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract TableData2 createAdapter(Context context);

    /** A table reply with no rows came. */
    public abstract void onNoData();

    /** A table reply with rows came and is shown. */
    public abstract void onDataReceived(TableData2.TableRow2 table, int rowCount);

    @Override
    public void handleTableDataReply(StuffTableStruct reply) {
        int[] ids = reply.getTableHeadId();
        int rowCount = reply.getRow();
        if (ids == null || rowCount <= 0) {
            onNoData();
            return;
        }
        TableData2.TableRow2 table = new TableData2.TableRow2();
        table.header = new TableData2.TableHeader();
        table.header.titles = reply.getTableHead();
        table.header.ids = ids;
        table.header.colors = new int[ids.length];
        List<TableData2.TableLine> lines = new ArrayList<TableData2.TableLine>();
        for (int row = 0; row < rowCount; row++) {
            TableData2.TableLine line = new TableData2.TableLine();
            line.values = new String[ids.length];
            line.colors = new int[ids.length];
            for (int col = 0; col < ids.length; col++) {
                String[] values = reply.getData(ids[col]);
                int[] colors = reply.getDataColor(ids[col]);
                if (values != null && row < values.length) {
                    line.values[col] = values[row];
                }
                if (colors != null && row < colors.length) {
                    line.colors[col] = colors[row];
                }
            }
            lines.add(line);
        }
        table.lines = lines;
        tableAdapter.setTableModel(table);
        tableAdapter.setItems(lines);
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
