package unnamed;

/**
 * Works out how many decimals a chart's scale prints when the reply gives none.
 */
public final class TechHelper {

    /** The volume tech, counted in whole lots. */
    private static final int TECH_VOLUME = 7102;

    private TechHelper() {
    }

    /**
     * The decimals the reply asked for when it gave some; else none for volume, and for price
     * charts (intraday and K-line main charts) the decimals of the stock's market: 3 for B shares
     * (18, 34) and Hong Kong (176-182), 4 for options (233), 2 for A shares and indexes; other
     * techs print 2.
     */
    public static int computeDecimal(int curveType, int techId, int decimal, StockItem stock) {
        if (decimal > 0) {
            return decimal;
        }
        if (techId == TECH_VOLUME) {
            return 0;
        }
        boolean priceChart = techId <= 0 && (CodeUtil.isKlineType(curveType) || CodeUtil.isFenshi(curveType));
        if (!priceChart) {
            return 2;
        }
        int market = -1;
        if (stock != null && stock.marketId != null) {
            try {
                market = Integer.parseInt(stock.marketId.trim());
            } catch (NumberFormatException e) {
                market = -1;
            }
        }
        if (market == 18 || market == 34 || (market >= 176 && market <= 182)) {
            return 3;
        }
        if (market == 233) {
            return 4;
        }
        return 2;
    }
}
