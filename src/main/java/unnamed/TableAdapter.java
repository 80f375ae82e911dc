package unnamed;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * What a key-value table (TableLayoutCtrlDataView) shows: the data ids of its cells, their titles, the ids hidden while
 * their value is empty, and how many key-value pairs stand in a row. The views of a cell default to the table's own.
 */
public abstract class TableAdapter {

    /** The data ids of the cells, in order. */
    public abstract int[] getItemDataIds();

    /** The data ids whose cells are left out while the reply has no value for them. */
    public abstract int[] getMovedDataIds();

    /** The titles of the cells, one for each data id. */
    public abstract String[] getItemNames();

    /** How many key-value pairs stand in a row. */
    public abstract int getColumnCount();

    public int[] getKeyIds() {
        return getItemDataIds();
    }

    public String[] getTitles() {
        return getItemNames();
    }

    public int[] getHiddenIfEmptyIds() {
        int[] ids = getMovedDataIds();
        return ids != null ? ids : new int[0];
    }

    /** A whole cell for the pointer'th key, or null for the table's key and value views. */
    public View getCellView(int pointer) {
        return null;
    }

    public View getKeyView() {
        return null;
    }

    public View getValueView() {
        return null;
    }

    /** Binds a value itself; false leaves it to the table. */
    public boolean onBindValue(TextView valueView, int index, String value) {
        return false;
    }

    public TableLayout.LayoutParams getRowLayoutParams() {
        return null;
    }
}
