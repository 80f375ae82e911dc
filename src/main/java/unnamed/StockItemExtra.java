package unnamed;

/**
 * Adds a list position, a sub-item count and a flag word to a stock item; index starts at -1 and
 * the others at 0 until a setter runs (or, for the sub count, the constructor that takes one).
 */
public class StockItemExtra extends StockItem {

    private int index = -1;
    private int subCount = 0;
    private int flags = 0;

    public StockItemExtra(String code, String marketId) {
        super(code, marketId);
    }

    public StockItemExtra(String code, String marketId, int subCount) {
        super(null, code, marketId);
        this.subCount = subCount;
    }

    public StockItemExtra(String name, String code, String marketId) {
        super(name, code, marketId);
    }

    public int getIndex() {
        return index;
    }

    public int getSubCount() {
        return subCount;
    }

    public int getFlags() {
        return flags;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
