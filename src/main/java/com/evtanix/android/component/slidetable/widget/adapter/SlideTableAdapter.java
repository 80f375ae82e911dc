/*
 * Base adapter for the table that holds the row model and a link back to its table view, both set
 * by SlideTableView. Subclasses decide when the data is empty, which the view uses to pick the
 * list height.
 */
package com.evtanix.android.component.slidetable.widget.adapter;

import androidx.annotation.Nullable;

import com.evtanix.android.component.listview.ListAdapter;
import com.evtanix.android.component.listview.ListItemViewHolder;
import com.evtanix.android.component.slidetable.widget.SlideTableView;

import unnamed.IntBounds;

public abstract class SlideTableAdapter<T extends ListItemViewHolder> extends ListAdapter<T> {

    public IntBounds tableModel;

    public SlideTableView slideTableView;

    public IntBounds getTableModel() {

        return tableModel;
    }

    public void setSlideTableView(SlideTableView slideTableView) {
        this.slideTableView = slideTableView;
    }

    /**
     * The link is cleared only if it still points at the given view, so an adapter already moved
     * to another table keeps its new link.
     */
    public void detachSlideTableView(SlideTableView slideTableView) {
        if (this.slideTableView == slideTableView) {
            this.slideTableView = null;
        }
    }

    public void setTableModel(@Nullable IntBounds tableModel) {
        this.tableModel = tableModel;
    }

    public abstract boolean isDataEmpty();
}
