package unnamed;

import java.util.ArrayList;

/**
 * One window of a table reply: the control (frame) id it belongs to, the column ids and names,
 * the rows held (values and colours, row 0 is the table's row startIndex) and the table's total
 * row count. Cells are looked up by row within the window and by column id.
 */
public class TableModel {

    /** Value shown for a cell that has no data. */
    private static final String EMPTY_VALUE = "--";

    public int ctrlId;
    public int[] columnIds;
    public String[] columnNames;
    public int rowCount;
    public int columnCount;
    public String[][] values;
    public int[][] colors;
    /** Row of the whole table that row 0 of values stands for. */
    public int startIndex;
    public int totalCount;
    /**
     * Indexes of the columns that carry extra data (the struct's matched columns); the row views
     * leave these columns out of the scrolling part.
     */
    public ArrayList<Integer> matchedColumnIndexes;
    private int[] changeStates;
    private int[] columnLengths;

    public TableModel() {
    }

    public TableModel(int ctrlId) {
        this.ctrlId = ctrlId;
    }

    public TableModel(int ctrlId, int[] columnIds, String[] columnNames) {
        this.ctrlId = ctrlId;
        this.columnIds = columnIds;
        this.columnNames = columnNames;
        this.columnCount = columnIds != null ? columnIds.length : 0;
    }

    public int getFrameId() {
        return ctrlId;
    }

    public int[] getColumnIds() {
        return columnIds;
    }

    public int[] getIds() {
        return columnIds;
    }

    public void setIds(int[] ids) {
        columnIds = ids;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String[] getHeaders() {
        return columnNames;
    }

    public void setHeaders(String[] headers) {
        columnNames = headers;
    }

    /** The list rows before the first data row, which callers take off a clicked position: none, the header is its own view. */
    public int getHeaderCount() {
        return 0;
    }

    public int getRows() {
        return rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRows(int rows) {
        rowCount = rows;
    }

    public int getColumns() {
        return columnCount;
    }

    public void setCols(int cols) {
        columnCount = cols;
    }

    public int getStartRow() {
        return startIndex;
    }

    public int getFirstRow() {
        return startIndex;
    }

    public int getTotalSize() {
        return totalCount;
    }

    public String[][] getValues() {
        return values;
    }

    public void setValues(String[][] values) {
        this.values = values;
    }

    public int[][] getColors() {
        return colors;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }

    public int[] getChangeStates() {
        return changeStates;
    }

    public void setChangeStates(int[] changeStates) {
        this.changeStates = changeStates;
    }

    /** Market tag of each row (HK, US, margin and so on, as the row views draw it); 1 is no tag. */
    public int[] rowTypes;

    public int getRowType(int row) {
        return rowTypes != null && row >= 0 && row < rowTypes.length ? rowTypes[row] : 1;
    }

    /** The row's tag, as the fixed (first) column draws it. */
    public int getFixCount(int row) {
        return getRowType(row);
    }

    public int[] getColumnLengths() {
        return columnLengths;
    }

    public void setColumnLengths(int[] columnLengths) {
        this.columnLengths = columnLengths;
    }

    public void setExtraIndexes(ArrayList<Integer> extraIndexes) {
        matchedColumnIndexes = extraIndexes;
    }

    /**
     * A row for a position that is not loaded yet: the text in the first cell, "--" in the
     * others, one cell per column.
     */
    public String[] getDefaultValues(String text) {
        int count = columnIds != null ? columnIds.length : columnCount;
        String[] row = new String[count];
        for (int i = 0; i < count; i++) {
            row[i] = i == 0 ? text : EMPTY_VALUE;
        }
        return row;
    }

    /** The cells of every held row in the column with this id; null when the column is missing. */
    public String[] getValuesById(int columnId) {
        int col = indexOfColumn(columnId);
        if (col < 0) {
            return null;
        }
        String[] column = new String[rowCount];
        for (int row = 0; row < rowCount; row++) {
            column[row] = getStringValue(row, col);
        }
        return column;
    }

    /** Replaces each held cell of the column with this id by what the filter makes of it. */
    public void setFilter(int columnId, java.util.function.Function<String, String> filter) {
        int col = indexOfColumn(columnId);
        for (int row = 0; col >= 0 && values != null && row < values.length; row++) {
            if (values[row] != null && col < values[row].length && values[row][col] != null) {
                values[row][col] = filter.apply(values[row][col]);
            }
        }
    }

    /** Position of a column id in columnIds, -1 when the table has no such column. */
    private int indexOfColumn(int columnId) {
        if (columnIds == null) {
            return -1;
        }
        for (int i = 0; i < columnIds.length; i++) {
            if (columnIds[i] == columnId) {
                return i;
            }
        }
        return -1;
    }

    /** The cell at a row of the window and a column index; "--" when there is none. */
    public String getStringValue(int row, int col) {
        if (values == null || row < 0 || row >= values.length || values[row] == null || col < 0
                || col >= values[row].length || values[row][col] == null) {
            return EMPTY_VALUE;
        }
        return values[row][col];
    }

    /** The cell at a row of the window and a column index as a number; -1 when it is not one. */
    public int getIntValue(int row, int col) {
        try {
            return Integer.parseInt(getStringValue(row, col).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The cell at a row of the window in the column with this id; null when the column is missing. */
    public String getValueById(int row, int columnId) {
        int col = indexOfColumn(columnId);
        if (col < 0) {
            return null;
        }
        return getStringValue(row, col);
    }

    public String getCellValue(int row, int columnId) {
        return getValueById(row, columnId);
    }

    public String getCell(int row, int columnId) {
        return getValueById(row, columnId);
    }

    /**
     * Keeps this window's stocks (names, codes, markets) and the tapped row for the quote page to
     * step through; a position counted in the full list loses the window's start row first.
     */
    public void recordClickPosition(int position, boolean fullListIndex) {
        DataSeries names = new DataSeries();
        DataSeries codes = new DataSeries();
        DataSeries markets = new DataSeries();
        java.util.List<String> marketIds = new ArrayList<String>();
        for (int row = 0; row < getRows(); row++) {
            names.add(getValueById(row, 55));
            codes.add(getValueById(row, 4));
            String marketId = getValueById(row, 34338);
            markets.add(marketId);
            marketIds.add(marketId);
        }
        LandCurveData data = new LandCurveData();
        data.setPointCount(fullListIndex ? position - startIndex : position);
        data.setXData(names);
        data.setYData(codes);
        data.setExtraData(markets);
        data.setSmooth(com.evtanix.util.HexinUtils.isAllSameMarketIdInList(marketIds));
        com.evtanix.middleware.MiddlewareProxy.saveTitleLabelListStruct(data);
    }
}
