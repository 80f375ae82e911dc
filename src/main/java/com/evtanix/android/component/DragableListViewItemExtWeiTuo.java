package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TableModel;

/**
 * Column header of a trade table (ColumnDragableTableWeiTuo): shows the table's column titles;
 * when the header is sortable a tap on a title tells the table, through its handler, that the
 * sort order changed so it reloads.
 */
public class DragableListViewItemExtWeiTuo extends DragableListViewItemExt {

    private ColumnDragableTableWeiTuo.TableModel tableModel;
    private Handler mhandler;
    private boolean sortable = true;

    public DragableListViewItemExtWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The table whose columns the header shows; the header's own sort state is that of no control. */
    public void setModel(ColumnDragableTableWeiTuo.TableModel model) {
        tableModel = model;
        super.setModel(new TableModel());
    }

    /** The table's handler, told of sort changes. */
    public void setMhandler(Handler handler) {
        mhandler = handler;
    }

    @Override
    public void setSortable(boolean type) {
        super.setSortable(type);
        sortable = type;
    }

    @Override
    public void onClick(View v) {
        if (sortable && tableModel != null && mhandler != null) {
            mhandler.sendEmptyMessage(ColumnDragableTableWeiTuo.SORT_ORDER_CHANGED);
        }
    }
}
