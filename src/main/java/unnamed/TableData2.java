package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of a table page (MTabLinearLayout): each row of the table reply is shown in one
 * item layout, which the page fills in bindItem from the table model (cells looked up by row
 * and column id).
 */
public abstract class TableData2 extends BaseAdapter {

    /** Column titles, ids and colours of a table reply. */
    public static class TableHeader {
        public String[] titles;
        public int[] ids;
        public int[] colors;
    }

    /** One row: a value and a colour per column, in header order. */
    public static class TableLine {
        public String[] values;
        public int[] colors;
    }

    /** A whole table reply: its header and its rows. */
    public static class TableRow2 {
        public TableHeader header;
        public List<TableLine> lines = new ArrayList<TableLine>();

        /** Index of the column with this id, -1 when the table has none. */
        private int indexOf(int columnId) {
            if (header == null || header.ids == null) {
                return -1;
            }
            for (int i = 0; i < header.ids.length; i++) {
                if (header.ids[i] == columnId) {
                    return i;
                }
            }
            return -1;
        }

        /** The cell of a row in the column with this id; null when there is no such row or column. */
        public String getValue(int row, int columnId) {
            int col = indexOf(columnId);
            if (col < 0 || lines == null || row < 0 || row >= lines.size()) {
                return null;
            }
            String[] values = lines.get(row).values;
            return values != null && col < values.length ? values[col] : null;
        }

        /** The title of the column with this id; null when the table has no such column. */
        public String getTitle(int columnId) {
            int col = indexOf(columnId);
            if (col < 0 || header.titles == null || col >= header.titles.length) {
                return null;
            }
            return header.titles[col];
        }

        public int[] getColumnIds() {
            return header != null ? header.ids : null;
        }
    }

    public final Context context;
    private final int layoutId;
    /** The table whose rows are shown; the page reads cells from it while binding. */
    public TableRow2 model;
    private List<TableLine> items = new ArrayList<TableLine>();

    public TableData2(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setTableModel(TableRow2 model) {
        this.model = model;
    }

    /** Shows these rows, none when null. */
    public void setItems(List<TableLine> items) {
        this.items = items != null ? items : new ArrayList<TableLine>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TableLine getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemViewHolder holder = GridItemViewHolder.get(context, convertView, parent, layoutId);
        bindItem(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Fills the item view of the row at this position. */
    public abstract void bindItem(GridItemViewHolder holder, TableLine item, int position);
}
