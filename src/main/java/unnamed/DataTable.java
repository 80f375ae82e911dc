/*
 * Table model that stores each row as two maps keyed by column id: one of display text and one of
 * integer values. Cells are read through getStringValue and getIntValue, which are guarded by the
 * inherited rowCount and columnCount. A row outside 0..rowCount-1, or a row list shorter than
 * rowCount, yields the placeholder "--" or -1 instead of an exception.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataTable extends TableModel {

    public int[] rowIds;
    public int[] columnIds;
    private List<HashMap<Integer, String>> rowTexts = new ArrayList<>();
    private List<HashMap<Integer, Integer>> rowValues = new ArrayList<>();


    public int[] getColumnIds() {
        return columnIds;
    }

    public List<HashMap<Integer, Integer>> getRowValues() {
        return rowValues;
    }

    public List<HashMap<Integer, String>> getRowTexts() {
        return rowTexts;
    }

    public HashMap<Integer, Integer>  getRowValue(int row) {
        // Unlike the cell getters, this check ignores columnCount, so a row map can still be
        // fetched when columnCount is zero.
        if (this.rowCount <= 0 || row < 0 || row >= this.rowCount || this.rowCount > rowValues.size()) {
            return null;
        }
        return rowValues.get(row);
    }

    public HashMap<Integer, String> getRowText(int row) {
        if (this.rowCount <= 0 || row < 0 || row >= this.rowCount || this.rowCount > rowTexts.size()) {
            return null;
        }
        return rowTexts.get(row);
    }

    public int[] getRowIds() {
        return rowIds;
    }

    public void setColumnIds(int[] columnIds) {
        this.columnIds = columnIds;
    }

    public void setRowValues(List<HashMap<Integer, Integer>> rowValues) {
        this.rowValues = rowValues;
    }

    public void setRowTexts(List<HashMap<Integer, String>> rowTexts) {
        this.rowTexts = rowTexts;
    }

    public void setRowIds(int[] rowIds) {
        this.rowIds = rowIds;
    }


    @Override
    public String getStringValue(int row, int col) {
        // The size check rejects the whole table, not one row. Example: with rowCount 3 but only 2
        // maps in rowTexts, rows 0, 1 and 2 all return "--".
        if (this.rowCount <= 0 || columnCount <= 0 || row < 0 || row >= this.rowCount || this.rowCount > rowTexts.size()) {
            return "--";
        }
        HashMap<Integer, String> map = rowTexts.get(row);
        if (map == null) {
            return "--";
        }

        String value = map.get(col);
        // A null value, an empty string and a missing column key all produce the same "--".
        if (TextUtils.isEmpty(value)) {
            return "--";
        }
        return value;
    }

    @Override
    public int getIntValue(int row, int col) {
        if (this.rowCount <= 0 || columnCount <= 0 || row < 0 || row >= this.rowCount || this.rowCount > rowValues.size()) {
            return -1;
        }
        HashMap<Integer, Integer> map = rowValues.get(row);
        if (map == null) {
            return -1;
        }
        // -1 also stands for "missing" here, so a stored value of -1 cannot be told apart from an
        // absent cell.
        Integer value = map.get(col);
        if (value == null) {
            return -1;
        }
        return value;
    }

    public DataTable(int tableType, int[] colIds, String[] headerText) {
        super(tableType, colIds, headerText);
    }

    public DataTable(int tableType) {
        super(tableType);
    }

}
