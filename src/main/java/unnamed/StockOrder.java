package unnamed;

public class StockOrder extends StockItem {

    private int count;
    private boolean enabled = false;
    private String direction; ///权证方向，C=买购,P=卖沽
    private String sourceCode;
    /** Option order: the option type of the contract, as the quote headline gives it. */
    private String qiquanType;
    /** Order side the trade page opens on (0 buy, 1 sell, 2 cancel). */
    private int tradeType;

    public StockOrder(String code, String name) {
        super(code, name);
    }

    public StockOrder(String code, String name, String priceCode) {
        super(code, name, priceCode);
    }

    public StockOrder(String code, String name, int color) {
        super(code, name, color);
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourceCode(String code) {
        this.sourceCode = code;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    /**
     * When no direction is set, it is derived from the name on first call and cached: "C" if the
     * name contains 购, else "P" if it contains 沽, else it stays null or empty.
     */
    public String getDirection() {
        if (this.direction == null || "".equals(this.direction)) {
            if (this.name != null) {
                if (this.name.contains("购")) {
                    this.direction = "C";
                } else if (this.name.contains("沽")) {
                    this.direction = "P";
                }
            }
        }
        return this.direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setQiquanType(String qiquanType) {
        this.qiquanType = qiquanType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /** The option type, C (call) or P (put): as the quote headline gave it, else as the name tells. */
    public String getOptionType() {
        if (this.qiquanType == null || "".equals(this.qiquanType)) {
            return getDirection();
        }
        return this.qiquanType;
    }

    /** The order type the page was opened for (the stock page's option buttons: 4 buy, 5 sell, 6 cancel). */
    public int getSourceType() {
        switch (this.tradeType) {
            case 0:
                return 4;
            case 1:
                return 5;
            case 2:
                return 6;
            default:
                return this.tradeType;
        }
    }
}
