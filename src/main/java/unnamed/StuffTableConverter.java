/*
 * Turns a StuffTableStruct response into a TableModel for a ColumnDragableTable. The requested
 * column ids choose which columns are copied, each cell gets its text and its color, and two extra
 * integer fields fill totalCount and startIndex. The positions of requested ids that also appear
 * in the display list are collected alongside.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;

public class StuffTableConverter {

    /**
     * Adds to matchedList the index within requestColumIds of every id found in displayColumnIds,
     * then returns requestColumIds itself. For example, request {10, 20, 30} with display [20, 30]
     * adds 1 and 2, and a null display list adds nothing.
     */
    private static int[] collectMatchedIndexes(int[] columnIds, int[] requestColumIds, ArrayList<Integer> displayColumnIds, ArrayList<Integer> matchedList) {
        int length = requestColumIds.length;
        for (int col_index = 0; col_index < length; col_index++) {
            if (displayColumnIds != null && displayColumnIds.contains(requestColumIds[col_index])) {
                matchedList.add(col_index);
            }
        }
        return requestColumIds;
    }

    public static int[] toOpaqueColors(int[] original) {
        int[] opaqueColors = new int[original.length];
        for (int i = 0; i < original.length; i++) {
            int originalColor = original[i];
            // Sets the alpha byte to 0xFF and keeps the RGB bytes, so 0x00336699 becomes
            // 0xFF336699 and an already opaque color is unchanged.
            int opaqueColor = originalColor | 0xFF000000;
            opaqueColors[i] = opaqueColor;
        }

        return opaqueColors;
    }

    public static TableModel buildTableData(ResponseData packet, ColumnDragableTable.BaseDataCollect collect, ArrayList<Integer> displayColumnIdList) {
        if (packet == null || collect == null) {
            return null;
        }
        if (!(packet instanceof StuffTableStruct)) {
            return null;
        }
		int[] requestColumIds = collect.columnIds;
		if (requestColumIds == null) {
			return null;
		}
        int ctrlId = collect.ctrlId;
        String[]columnNames = collect.columnNames;

        StuffTableStruct struct = (StuffTableStruct) packet;
        int row = struct.getRow();
        int col = struct.getCol();
        ArrayList<Integer> matchedColumnIndex = new ArrayList<Integer>();
        int[] columnIds = struct.getTableDataIds();
        columnIds = collectMatchedIndexes(columnIds, requestColumIds, displayColumnIdList, matchedColumnIndex);
		int colCount = columnIds.length;
		// The arrays are sized by the requested column count, not by the packet's col. Cells of a
		// column that lacks text or colors stay null and 0.
		int[][] colors = new int[row][colCount];
        String[][] rowDatas = new String[row][colCount];
        for (int i = 0; i < colCount; i++) {
            if (i >= columnIds.length) {
                break;
            }
            int columId = columnIds[i];
            String[] datas = struct.getData(columId);
            int[] colData = struct.getDataColor(columId);
            if (datas == null || colData == null) {
                continue;
            }
            for (int j = 0; j < row; j++) {
                // Copies no more rows than the shorter of the text and color arrays, so a short
                // column leaves its lower cells empty.
                if (j >= datas.length || j >= colData.length) {
                    break;
                }
                rowDatas[j][i] = datas[j];
                colors[j][i] = colData[j];
            }
        }

        TableModel tableModel = new TableModel(ctrlId);
        tableModel.columnIds = columnIds;
        tableModel.rowCount = row;
        // columnCount takes the packet's column count, which can differ from the width of values
        // and colors.
        tableModel.columnCount = col;
        tableModel.values = rowDatas;
        tableModel.colors = colors;
        tableModel.columnNames = columnNames;
        tableModel.matchedColumnIndexes = matchedColumnIndex;

        int nameDataType = struct.getDataType(34056);
        // Only the bits in 0x7000 are compared. A type of 0x2005 masks to 0x2000, which is 8192,
        // so the value is read, while 0x3000 is skipped and totalCount keeps its default.
        nameDataType = nameDataType & 0x7000;
        if (nameDataType == 8192) {
            Object nameObject = struct.getExtData(34056);
            // The extra value is unboxed as an Integer, and null becomes 0.
            tableModel.totalCount = nameObject == null ? 0 : (Integer) nameObject;
        }

        int colorDataType = struct.getDataType(34055);
        colorDataType = colorDataType & 0x7000;
        if (colorDataType == 8192) {
            Object colorObject = struct.getExtData(34055);
            tableModel.startIndex = colorObject == null ? 0 : (Integer) colorObject;
        }
        return tableModel;
    }
}
