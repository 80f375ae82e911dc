package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the cells of a slide table: a header cell (a StockDataView) and a row cell (an ItemCell)
 * for each column, each inflated from the layout it was given.
 */
public class TableLayoutManager {
    private final int headCellLayout;
    private final int itemCellLayout;

    public TableLayoutManager(int headCellLayout, int itemCellLayout) {
        this.headCellLayout = headCellLayout;
        this.itemCellLayout = itemCellLayout;
    }

    /** A header cell for the column, not yet added to the parent. */
    public View createHeadCell(ViewGroup parent, int column) {
        return LayoutInflater.from(parent.getContext()).inflate(headCellLayout, parent, false);
    }

    /** A row cell for the column, not yet added to the parent. */
    public View createItemCell(ViewGroup parent, int column) {
        return LayoutInflater.from(parent.getContext()).inflate(itemCellLayout, parent, false);
    }
}
