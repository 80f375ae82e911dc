package unnamed;

/**
 * What a screening list (SelectStockList) hands to its result page: the list's mode and the chosen row's name.
 */
public class StockSelectData {

    public final int mode;
    public final String name;

    public StockSelectData(int mode, String name) {
        this.mode = mode;
        this.name = name;
    }
}
