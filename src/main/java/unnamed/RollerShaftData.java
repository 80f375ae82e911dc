package unnamed;

import java.util.ArrayList;

/**
 * The columns of a T-quote strip (RollerShaftItem): the data ids that each cell shows, one or two
 * lines a cell, and how many of the columns show at once.
 */
public class RollerShaftData {
    public int columnCount;
    public int visibleColumnCount;
    private final ArrayList<ArrayList<Integer>> columnKeys = new ArrayList<>();

    public RollerShaftData(int[][] columns, int visibleColumnCount) {
        for (int[] column : columns) {
            ArrayList<Integer> keys = new ArrayList<>();
            for (int id : column) {
                keys.add(id);
            }
            columnKeys.add(keys);
        }
        this.columnCount = columns.length;
        this.visibleColumnCount = visibleColumnCount;
    }

    public ArrayList<ArrayList<Integer>> getColumnKeys() {
        return columnKeys;
    }
}
