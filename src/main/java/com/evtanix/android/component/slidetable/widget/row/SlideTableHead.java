package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.slidetable.widget.SlideTableView;

import unnamed.ColumnInfo;
import unnamed.StockDataView;
import unnamed.TableLayoutManager;

/**
 * The header row of a slide table: one header cell per column, redrawn when the table's columns
 * or widths change.
 */
public class SlideTableHead extends SlideTableRow {

    public SlideTableHead(Context context) {
        super(context);
    }

    public SlideTableHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onAttachedToSlideTableView(SlideTableView view) {
        this.slideTableView = view;
    }

    /** Lets go of the table, unless a newer one has taken the header. */
    public void onDetachedFromRecyclerView(SlideTableView view) {
        if (this.slideTableView == view) {
            this.slideTableView = null;
        }
    }

    public void notifyDataSetChanged() {
        bindColumns();
    }

    @Override
    protected View createCell(TableLayoutManager manager, ViewGroup parent, int column) {
        return manager.createHeadCell(parent, column);
    }

    /** The first column's header lines up with the start, the others with the end. */
    @Override
    protected void bindCell(View cell, ColumnInfo column, int columnIndex) {
        if (cell instanceof StockDataView) {
            ((StockDataView) cell).setData(column, columnIndex, columnIndex == 0);
        }
    }
}
