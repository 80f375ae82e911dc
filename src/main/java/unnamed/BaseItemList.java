/*
 * A stock query item that keeps a ProductTypeInfo, a StockItem and a DataSeries of quote indexes.
 * Account getters read stockState only when its status is 4001, casting it to ListPacket, and
 * otherwise return -1 or null. setStockState must run first, because it creates the quoteList that
 * setQuoteIndex and indexOfQuote depend on.
 */
package unnamed;

public class BaseItemList extends StockQuery {
    public ProductTypeInfo stockState;
    
    public StockItem stockData;
    
    public SubStateMessage stockStateHolder;
    
    public DataSeries quoteList;
    
    @Override
    public int getCode() {
        // Status 4001 is the only case in which stockState is treated as a ListPacket; any other
        // status, or no state, gives -1.
        if (stockState != null && stockState.getStatus() == 4001) {
            ListPacket pair = (ListPacket) stockState;
            return pair.getCode();
        }
        return -1;
    }
    
    public void setQuoteIndex(int quoteIndex) {
        // Indexes of 0 or below are dropped, as is every index added before setStockState has
        // created quoteList.
        if (quoteIndex > 0 && (quoteList != null)) {
            quoteList.add(quoteIndex);
        }
    }
    
    public StockItem getStockData() {
        return stockData;
    }
    
    public SubStateMessage getStockState() {
        return stockStateHolder;
    }
    
    public int getAccountType() {
        if (stockState != null && stockState.getStatus() == 4001) {
            ListPacket pair = (ListPacket) stockState;
            return pair.getAccountType();
        }
        return -1;
    }
    
    public int getAccountState() {
        if (stockState != null && stockState.getStatus() == 4001) {
            ListPacket pair = (ListPacket) stockState;
            return pair.getAccountState();
        }
        return -1;
    }
    
    public String getStockName() {
        if (stockData != null) {
            return stockData.code;
        }
        return "";
    }
    
    public int getStockCount() {
        if (stockData != null) {
            return stockData.flag;
        }
        return 0;
    }
    
    public String getStockCode() {
        if (stockData != null) {
            return stockData.name;
        }
        return null;
    }
    
    /**
     * Returns -1 rather than 0 when quoteList was never created, so callers can tell an unset list
     * from an empty one.
     */
    public int getQuoteCount() {
        if (quoteList != null) {
            return quoteList.size();
        }
        return -1;
    }
    
    public int indexOfQuote(int productId) {
        // Linear scan that returns the first matching position; for example, list [5, 7, 7] with
        // productId 7 gives 1, and no match gives -1. Each element is unboxed as Integer.
        int index = -1;
        int quoteCount = quoteList.size();
        for (int i = 0; i < quoteCount; i++) {
            if (productId == (Integer) quoteList.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    public int getStatus() {
        return 3001;
    }
    
    public String getAccountName() {
        if (stockState != null && (stockState.getStatus() == 4001)) {
            ListPacket pair = (ListPacket) stockState;
            return pair.getAccountName();
        }
        return null;
    }
    
    public int getAccountStatus() {
        if (stockState != null && (stockState.getStatus() == 4001)) {
            ListPacket pair = (ListPacket) stockState;
            return pair.getAccountStatus();
        }
        return -1;
    }
    
    public void setStockState(ProductTypeInfo stockState) {
        // quoteList is replaced on every call, even when the argument is null, discarding indexes
        // added earlier; market takes the state's count.
        this.quoteList = new DataSeries();
        if (stockState != null) {
            this.market = stockState.getCount();
            this.stockState = stockState;
        }
    }
    
    public void setStockData(StockItem stockData) {
        // Stores a new StockItem built from the argument, never the caller's own reference.
        this.stockData = new StockItem(stockData);
    }
}
