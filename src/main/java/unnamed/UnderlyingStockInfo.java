package unnamed;

/**
 * The underlying stock of the option contract the option trade page shows: its code and name, as the quote of the
 * contract's underlying gives them. The contract list (ContractPopupWindow) lists the options of this stock.
 */
public class UnderlyingStockInfo {

    public final String code;
    public final String name;

    public UnderlyingStockInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
