package unnamed;

import android.widget.ImageView;

/**
 * A row view of the stock search and search-log lists: shows one StockData and may offer a
 * self-stock add/remove button.
 */
public interface StockItemDisplay {

    /**
     * Shows the stock of a row.
     *
     * @param stockData    the row's texts, code and market
     * @param itemType     the row position
     * @param gridViewType the list's display mode; 1 hides the self-stock and market icons
     */
    void setStockInfo(StockData stockData, int itemType, int gridViewType);

    /** The self-stock add/remove button of the row, null when the row has none. */
    ImageView getSelfStockButton();
}
