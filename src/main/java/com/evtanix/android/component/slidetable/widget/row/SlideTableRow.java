package com.evtanix.android.component.slidetable.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.slidetable.widget.SlideTableView;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.LayoutManagerFactory;
import unnamed.SlidingItemView;
import unnamed.TableLayoutManager;

/**
 * A row of a slide table (its header or a data row): the table's fixed columns stand still at the
 * start, the others sit in a sliding part that moves sideways with the list. Cells come from the
 * table's layout manager and take the widths the table worked out (0 means as wide as the
 * content).
 */
public abstract class SlideTableRow extends LinearLayout implements SlidingItemView {

    protected SlideTableView slideTableView;
    private final LinearLayout fixedPart;
    private final LinearLayout slidingPart;
    private int scrolledX;

    public SlideTableRow(Context context) {
        this(context, null);
    }

    public SlideTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        fixedPart = new LinearLayout(context);
        fixedPart.setOrientation(HORIZONTAL);
        slidingPart = new LinearLayout(context);
        slidingPart.setOrientation(HORIZONTAL);
        addView(fixedPart, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(slidingPart, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public View getSlidingView() {
        return slidingPart;
    }

    /** Keeps the offset so cells made later start where the list is. */
    @Override
    public void onSliding(int scrolledX) {
        this.scrolledX = scrolledX;
    }

    protected TableLayoutManager getTableLayoutManager() {
        TableLayoutManager manager = slideTableView.getLayoutManager();
        return manager != null ? manager : LayoutManagerFactory.createLayoutManager();
    }

    /** Makes one cell of the row for the column. */
    protected abstract View createCell(TableLayoutManager manager, ViewGroup parent, int column);

    /** Fills one cell of the row from the column. */
    protected abstract void bindCell(View cell, ColumnInfo column, int columnIndex);

    /**
     * Lays the table's columns out as cells, reusing the cells there are, and fills them. Does
     * nothing before the row belongs to a table.
     */
    protected void bindColumns() {
        if (slideTableView == null) {
            return;
        }
        List<ColumnInfo> columns = slideTableView.getColumnInfoList();
        int count = columns != null ? columns.size() : 0;
        int fixCount = Math.min(slideTableView.getFixColumnNum(), count);
        TableLayoutManager manager = getTableLayoutManager();
        for (int i = 0; i < count; i++) {
            boolean fixed = i < fixCount;
            LinearLayout part = fixed ? fixedPart : slidingPart;
            int indexInPart = fixed ? i : i - fixCount;
            View cell;
            if (indexInPart < part.getChildCount()) {
                cell = part.getChildAt(indexInPart);
            } else {
                cell = createCell(manager, part, i);
                part.addView(cell);
            }
            int width = fixed ? slideTableView.getCalculatedFixColumnWidth()
                    : slideTableView.getCalculatedSlideColumnWidth(i);
            cell.setLayoutParams(new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            bindCell(cell, columns.get(i), i);
        }
        removeExtraCells(fixedPart, fixCount);
        removeExtraCells(slidingPart, count - fixCount);
        slidingPart.scrollTo(scrolledX, 0);
    }

    private static void removeExtraCells(LinearLayout part, int keep) {
        if (part.getChildCount() > keep) {
            part.removeViews(keep, part.getChildCount() - keep);
        }
    }
}
