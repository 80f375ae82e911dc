package unnamed;

import java.util.ArrayList;

/**
 * The stocks the user picked to lay over the intraday chart of the stock shown, in the order
 * picked. The chart units read them when they build the overlay.
 */
public class StockSelectionManager {

    private static StockSelectionManager instance;

    private final ArrayList<StockItem> selectedStocks = new ArrayList<>();

    private StockSelectionManager() {
    }

    public static synchronized StockSelectionManager getInstance() {
        if (instance == null) {
            instance = new StockSelectionManager();
        }
        return instance;
    }

    public ArrayList<StockItem> getSelectedStocks() {
        return selectedStocks;
    }
}
