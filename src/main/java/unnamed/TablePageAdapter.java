package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter of a table page (MTabLinearLayout): each row of the table reply is shown in one
 * item layout, which the page fills in bindItem from the table model (cells looked up by row
 * and column id).
 */
public abstract class TablePageAdapter extends BaseAdapter {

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

        /** The value at this column index; null when the row has none there. */
        public String getValue(int index) {
            return values != null && index >= 0 && index < values.length ? values[index] : null;
        }
    }

    /** A whole table reply: its header and its rows. */
    public static class TableRow2 {
        public TableHeader header;
        public List<TableLine> lines = new ArrayList<TableLine>();
        /** Whether the rows belong to the credit (margin) account, for the page they are handed to. */
        public boolean isXy;

        /** The table of a reply: its header ids, titles and rows, a cell and colour per column. */
        public static TableRow2 from(StuffTableStruct reply) {
            TableRow2 table = new TableRow2();
            int[] ids = reply.getTableHeadId();
            if (ids == null) {
                return table;
            }
            table.header = new TableHeader();
            table.header.titles = reply.getTableHead();
            table.header.ids = ids;
            table.header.colors = new int[ids.length];
            for (int row = 0; row < reply.getRow(); row++) {
                TableLine line = new TableLine();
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
                table.lines.add(line);
            }
            return table;
        }

        /** Index of the column with this id, -1 when the table has none. */
        int indexOf(int columnId) {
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

        /** The cell of a row in the column with this id, or the default when it has none. */
        public String getValue(int row, int columnId, String defaultValue) {
            String value = getValue(row, columnId);
            return value != null ? value : defaultValue;
        }

        public String getValueOrDefault(int row, int columnId, String defaultValue) {
            return getValue(row, columnId, defaultValue);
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

        public boolean hasColumn(int columnId) {
            return indexOf(columnId) >= 0;
        }

        public TableLine getRow(int row) {
            return lines.get(row);
        }

        /** Every cell of a row as "title:value", in column order. */
        public List<String> getRowValues(int row) {
            return getRowValues(row, getColumnIds());
        }

        /** The cells of a row in these columns as "title:value"; columns the table lacks are left out. */
        public List<String> getRowValues(int row, int[] columnIds) {
            List<String> result = new ArrayList<String>();
            if (columnIds == null) {
                return result;
            }
            for (int columnId : columnIds) {
                if (hasColumn(columnId)) {
                    result.add(getTitle(columnId) + ":" + getValue(row, columnId, ""));
                }
            }
            return result;
        }
    }

    public final Context mContext;
    private final int layoutId;
    /**
     * The table whose rows are shown (after any filter or range); the page reads cells from it by
     * the shown position while binding.
     */
    public TableRow2 model;
    /** The table as it was set, which a filter picks rows from. */
    private TableRow2 source;
    private Filter filter;
    private List<TableLine> items = new ArrayList<TableLine>();

    public TablePageAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setTableModel(TableRow2 model) {
        this.model = model;
        this.source = model;
    }

    /** Shows these rows, none when null. */
    public void setItems(List<TableLine> items) {
        this.items = items != null ? items : new ArrayList<TableLine>();
        notifyDataSetChanged();
    }

    /** Drops the table and shows no rows. */
    public void clearData() {
        model = null;
        source = null;
        setItems(null);
    }

    /** Shows the table's rows with only those from start up to (not including) end. */
    public void showRange(int start, int end) {
        if (model == null) {
            return;
        }
        int to = Math.min(end, model.lines.size());
        int from = Math.min(Math.max(start, 0), to);
        showRows(new ArrayList<TableLine>(model.lines.subList(from, to)));
    }

    /**
     * Orders the shown rows by the column with this id: order 0 descending, any other ascending.
     * Cells that both read as numbers compare as numbers, others as text; empty cells go last.
     */
    public void sortBy(int columnId, int order) {
        if (model == null || !model.hasColumn(columnId)) {
            return;
        }
        final int col = model.indexOf(columnId);
        final boolean descending = order == 0;
        synchronized (model.lines) {
        Collections.sort(model.lines, new Comparator<TableLine>() {
            @Override
            public int compare(TableLine a, TableLine b) {
                String x = a.values != null && col < a.values.length ? a.values[col] : null;
                String y = b.values != null && col < b.values.length ? b.values[col] : null;
                if (x == null || x.length() == 0) {
                    return y == null || y.length() == 0 ? 0 : 1;
                }
                if (y == null || y.length() == 0) {
                    return -1;
                }
                int result;
                try {
                    result = Double.compare(Double.parseDouble(x.replace("%", "")),
                            Double.parseDouble(y.replace("%", "")));
                } catch (NumberFormatException e) {
                    result = x.compareTo(y);
                }
                return descending ? -result : result;
            }
        });
        }
        notifyDataSetChanged();
    }

    /**
     * A filter keeping the rows of the table as set whose cell in any of these columns contains
     * the text; an empty text keeps them all. It is also what getFilter gives afterwards.
     */
    public Filter createFilter(final int[] columnIds) {
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<TableLine> kept = new ArrayList<TableLine>();
                TableRow2 current = source;
                if (current != null) {
                    TableRow2 table = new TableRow2();
                    table.header = current.header;
                    synchronized (current.lines) {
                        table.lines = new ArrayList<TableLine>(current.lines);
                    }
                    String text = constraint != null ? constraint.toString().trim() : "";
                    for (int row = 0; row < table.lines.size(); row++) {
                        if (text.length() == 0 || matches(table, row, columnIds, text)) {
                            kept.add(table.lines.get(row));
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (source != null) {
                    showRows((List<TableLine>) results.values);
                }
            }
        };
        return filter;
    }

    /** The filter last made by createFilter; null before that. */
    public Filter getFilter() {
        return filter;
    }

    private boolean matches(TableRow2 table, int row, int[] columnIds, String text) {
        for (int columnId : columnIds) {
            String value = table.getValue(row, columnId);
            if (value != null && value.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Shows these rows as a table with the same header, so cells are read by shown position. */
    private void showRows(List<TableLine> rows) {
        TableRow2 shown = new TableRow2();
        shown.header = model != null ? model.header : source.header;
        shown.lines = rows;
        model = shown;
        setItems(rows);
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
        GridItemViewHolder holder = GridItemViewHolder.get(mContext, convertView, parent, layoutId);
        bindItem(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Fills the item view of the row at this position. */
    public abstract void bindItem(GridItemViewHolder holder, TableLine item, int position);
}
