package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.slidetable.widget.SlideTableView;

import unnamed.ColumnInfo;
import unnamed.IntBounds;
import unnamed.ItemCell;
import unnamed.TableLayoutManager;

/**
 * A data row of a slide table: one cell per column, filled from the table model's row, at the
 * table's row height.
 */
public class SlideTableItem extends SlideTableRow {
    private IntBounds tableModel;
    private int row;

    public SlideTableItem(Context context) {
        super(context);
    }

    public SlideTableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideTableView(SlideTableView view) {
        this.slideTableView = view;
    }

    public void setData(IntBounds tableModel, int row) {
        this.tableModel = tableModel;
        this.row = row;
        if (slideTableView != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.height != slideTableView.getItemHeight()) {
                params.height = slideTableView.getItemHeight();
                setLayoutParams(params);
            }
        }
        bindColumns();
    }

    @Override
    protected View createCell(TableLayoutManager manager, ViewGroup parent, int column) {
        return manager.createItemCell(parent, column);
    }

    /** The first column's cell lines up with the start, the others with the end. */
    @Override
    protected void bindCell(View cell, ColumnInfo column, int columnIndex) {
        if (cell instanceof ItemCell) {
            ((ItemCell) cell).setData(tableModel, column, row, columnIndex, columnIndex == 0);
        }
    }
}
