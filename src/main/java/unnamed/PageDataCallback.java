/*
 * Signals load start and end, supplies entries and labels, and accepts a stock filter.
 */
package unnamed;

import java.util.List;

public interface PageDataCallback {
    void onLoadStart();

    void onLoadEnd();

    List<EntryItem> getEntries();

    void setFilter(StockItem stockItem);

    List<String> getLabels();
}
