package unnamed;

/**
 * Column ids the HK market page requests for its groups; each list holds the ids its rows read
 * (name 55, code 4, market 34338 and the group's own value columns); the market pages' statistics ids.
 */
public final class HqPageConstants {

    /** Sector cells: name, code, change percent, leading stock, market. */
    public static final int[] HK_BANKUAI_IDS = {55, 4, 34313, 35284, 34338};

    /** Sectors page (BankuaiPage) cells: name, code, change percent (34818, the id BankuaiItemView shows), leading stock, market. */
    public static final int[] BANKUAI_PARAM = {55, 4, 34818, 35284, 34338};

    /** Index rows of the indices page (GuzhiPage): name, code, price, change, change percent, market. */
    public static final int[] GUZHI_IDS = {55, 4, 10, 34821, 34818, 34338};

    /** Connect (hsgt) rows: name, code, price, change percent, market under their own ids. */
    public static final int[] HK_HSGT_IDS = {35354, 35350, 35351, 35352, 35353};

    /**
     * A-share ranking rows (HushenPage), one list a group of HangqingTableConfig type 1: name, code, price, the
     * group's ranked column (change percent, speed 48, turnover 34312, volume ratio 34311, amount 19), market.
     */
    public static final int[][] HS_RANK_IDS = {{55, 4, 10, 34818, 34338}, {55, 4, 10, 34818, 34338},
            {55, 4, 10, 48, 34338}, {55, 4, 10, 34312, 34338}, {55, 4, 10, 34311, 34338}, {55, 4, 10, 19, 34338}};

    /** Stock rows: name, code, price, change percent, market, currency style. */
    public static final int[] HK_STOCK_IDS = {55, 4, 10, 34818, 34338, 34393};

    /**
     * Statistics ids of the market pages, their frames (ExpandablePage.getGotoRealFrameId): A shares
     * 2311, HK 2312, sectors 2313, other markets 2314.
     */
    public static final int[] HQ_CBAS_IDS = {2311, 2312, 2313, 2314};

    private HqPageConstants() {
    }
}
