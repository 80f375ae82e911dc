package unnamed;

/**
 * The table model a slide table shows: a table reply window (see TableModel) whose cells are read
 * by row and column id; as the slide table's bounds it gives its row and column counts.
 */
public class SlideTableModel extends TableModel implements IntBounds {

    /** The cell at a row in the column with this id; null when the column is missing. */
    public String getValue(int row, int columnId) {
        return getValueById(row, columnId);
    }

    /** The colour of the cell at a row in the column with this id; 0 when there is none. */
    public int getColor(int row, int columnId) {
        int[] ids = getColumnIds();
        if (ids == null || colors == null || row < 0 || row >= colors.length || colors[row] == null) {
            return 0;
        }
        for (int col = 0; col < ids.length; col++) {
            if (ids[col] == columnId) {
                return col < colors[row].length ? colors[row][col] : 0;
            }
        }
        return 0;
    }

    /** The number of rows held. */
    @Override
    public int getLower() {
        return rowCount;
    }

    /** The number of columns. */
    @Override
    public int getUpper() {
        return getHeaderCount();
    }
}
