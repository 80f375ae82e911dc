package unnamed;

/**
 * Fixed query that always reports status 3000; market and code start at 0.
 */
public class StockQuery implements ProtocolCodes {
    public int market = 0;
    public int code = 0;

    public int getMarket() {
        return market;
    }

    public int getCode() {
        return code;
    }

    /** The kind of entry; a plain query has none (0), a tab model is 1019. */
    public int getType() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 3000;
    }


}
