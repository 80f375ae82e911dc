package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Columns and model of a slide table fed by table replies. A locally configured column is its
 * header label(s), "label" or "upper|lower"; it shows as many of the reply's columns as it has
 * labels (upper line, lower line), taken in the reply's order or in the order of the configured
 * column indexes.
 */
public class ColumnInfoHelper {

    /** The local columns from their configured labels; none for no configuration. */
    public static List<ColumnInfo> parseColumnList(CharSequence[] items) {
        List<ColumnInfo> columns = new ArrayList<>();
        if (items == null) {
            return columns;
        }
        for (CharSequence item : items) {
            if (item != null) {
                columns.add(new GridItemModel(item.toString().split("\\|"), null));
            }
        }
        return columns;
    }

    /**
     * The columns to show for a reply: each local column takes the data ids of the next reply
     * columns (one per label); without local columns, and with showAll for reply columns the local
     * ones leave over, a reply column shows alone under its own header.
     */
    public static List<ColumnInfo> resolveColumnList(StuffTableStruct reply, List<ColumnInfo> localColumns,
                                                     boolean showAll, List<Integer> columnIndexes) {
        int[] ids = reply.getTableHeadId();
        String[] heads = reply.getTableHead();
        List<Integer> order = new ArrayList<>();
        if (columnIndexes != null) {
            for (Integer index : columnIndexes) {
                if (index != null && index >= 0 && ids != null && index < ids.length) {
                    order.add(index);
                }
            }
        } else if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                order.add(i);
            }
        }
        List<ColumnInfo> columns = new ArrayList<>();
        int next = 0;
        if (localColumns != null) {
            for (ColumnInfo local : localColumns) {
                String[] labels = local instanceof GridItemModel ? ((GridItemModel) local).getLabels() : null;
                int lines = labels != null && labels.length > 0 ? labels.length : 1;
                int take = Math.min(lines, order.size() - next);
                int[] values = new int[Math.max(take, 0)];
                for (int j = 0; j < values.length; j++) {
                    values[j] = ids[order.get(next++)];
                }
                columns.add(new GridItemModel(labels, values));
            }
        }
        if (columns.isEmpty() || showAll) {
            for (; next < order.size(); next++) {
                int index = order.get(next);
                String head = heads != null && index < heads.length ? heads[index] : "";
                columns.add(new GridItemModel(new String[]{head}, new int[]{ids[index]}));
            }
        }
        return columns;
    }

    /** The reply as the table's model: its rows, and per column id the cells and colours. */
    public static SlideTableModel createTableModel(StuffTableStruct reply) {
        SlideTableModel model = new SlideTableModel();
        int[] ids = reply.getTableHeadId();
        int rows = reply.getRow();
        int cols = ids != null ? ids.length : 0;
        model.columnIds = ids;
        model.columnNames = reply.getTableHead();
        model.rowCount = rows;
        model.columnCount = cols;
        model.totalCount = rows;
        model.values = new String[rows][cols];
        model.colors = new int[rows][cols];
        for (int col = 0; col < cols; col++) {
            String[] cells = reply.getData(ids[col]);
            int[] colors = reply.getDataColor(ids[col]);
            for (int row = 0; row < rows; row++) {
                if (cells != null && row < cells.length) {
                    model.values[row][col] = cells[row];
                }
                if (colors != null && row < colors.length) {
                    model.colors[row][col] = colors[row];
                }
            }
        }
        return model;
    }

    /** Drops the columns for which the reply carries none of the data ids they show. */
    public static void bindColumnData(StuffTableStruct reply, List<ColumnInfo> columns) {
        if (columns == null) {
            return;
        }
        Iterator<ColumnInfo> it = columns.iterator();
        while (it.hasNext()) {
            ColumnInfo column = it.next();
            if (!(column instanceof GridItemModel)) {
                continue;
            }
            int[] values = ((GridItemModel) column).getValues();
            boolean hasData = false;
            if (values != null) {
                for (int id : values) {
                    if (reply.containsData(id)) {
                        hasData = true;
                        break;
                    }
                }
            }
            if (!hasData) {
                it.remove();
            }
        }
    }
}
