package unnamed;

/**
 * One row of a screening list (SelectStockList): the period or indicator's name, what it picks, and its count.
 */
public class SelectItem {

    private final String name;
    private final String description;
    private final int count;

    public SelectItem(String name, String description, int count) {
        this.name = name;
        this.description = description;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
