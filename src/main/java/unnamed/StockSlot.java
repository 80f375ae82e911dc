/*
 * Holds a slot index fixed at construction and a replaceable stock that starts out null.
 */
package unnamed;

public class StockSlot {
    private StockItem stock;
    private int index;

    public StockSlot(int index){
        this.index = index;
    }

    public StockItem getStock() {
        return stock;
    }

    public int getIndex() {
        return index;
    }

    public void setStock(StockItem stock) {
        this.stock = stock;
    }
}
