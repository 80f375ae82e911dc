package unnamed;

/**
 * Which kind of market a stock is in, for the pages that differ by it: Shanghai and Shenzhen
 * indexes (16, 32, 48, 49), Hong Kong indexes (176) and Hong Kong stocks (177-182).
 */
public final class MarketTypeChecker {

    private MarketTypeChecker() {
    }

    private static int marketOf(StockItem stock) {
        if (stock == null || stock.marketId == null) {
            return -1;
        }
        try {
            return Integer.parseInt(stock.marketId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A Shanghai or Shenzhen index. */
    public static boolean isDp(StockItem stock) {
        int market = marketOf(stock);
        return market == 16 || market == 32 || market == 48 || market == 49;
    }

    /** A Hong Kong index. */
    public static boolean isHkDp(StockItem stock) {
        return marketOf(stock) == 176;
    }

    /** A Hong Kong stock. */
    public static boolean isHk(StockItem stock) {
        int market = marketOf(stock);
        return market >= 177 && market <= 182;
    }
}
