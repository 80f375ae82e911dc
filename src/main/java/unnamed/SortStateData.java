package unnamed;

/**
 * The sort a table page keeps per control id (ColumnDragableTable.ctrlIdSortItemData): the sort
 * order, the sorted column id, that column's name, the request text sent with it
 * ("sortorder=..\nsortid=..[\nmarketId=..]") and the market id of the request, -1 when none was
 * given.
 */
public class SortStateData {

    private int sortOrder;
    private int sortId;
    private String sortByName;
    private String requestText;
    private int marketId = -1;

    public SortStateData(int sortOrder, int sortId, String sortByName, String requestText) {
        update(sortOrder, sortId, sortByName, requestText);
    }

    public SortStateData(int sortOrder, int sortId, String sortByName, String requestText, int marketId) {
        update(sortOrder, sortId, sortByName, requestText, marketId);
    }

    /** A new sort for the same control; the market id stays. */
    public void update(int sortOrder, int sortId, String sortByName, String requestText) {
        this.sortOrder = sortOrder;
        this.sortId = sortId;
        this.sortByName = sortByName;
        this.requestText = requestText;
    }

    public void update(int sortOrder, int sortId, String sortByName, String requestText, int marketId) {
        update(sortOrder, sortId, sortByName, requestText);
        this.marketId = marketId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSortId() {
        return sortId;
    }

    public String getRequestText() {
        return requestText;
    }

    public int getMarketId() {
        return marketId;
    }
}
