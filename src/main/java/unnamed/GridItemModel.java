package unnamed;

/**
 * One column of a grid (slide) table: the header labels it shows and the data ids whose values
 * its cells show, one line each.
 */
public class GridItemModel implements ColumnInfo {

    private String[] labels;
    private int[] values;

    public GridItemModel(String[] labels, int[] values) {
        this.labels = labels;
        this.values = values;
    }

    public String[] getLabels() {
        return labels;
    }

    public int[] getValues() {
        return values;
    }
}
