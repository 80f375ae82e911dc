package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

/**
 * Market and board checks on market ids and stocks. The checks StockUtils already has are
 * inherited from it; the market id tables here are the ones the tree names (MarketUtils'
 * label tables, MarketConstants, MiddlewareProxy's market checks).
 */
public class StockCodeChecker extends StockUtils {

    /** Shanghai A shares (MarketUtils: 沪A). */
    private static final int[] SH_IDS = {17};
    /** Shenzhen A shares (MarketUtils: 深A). */
    private static final int[] SZ_IDS = {33};
    /** Hong Kong main board and second board (MiddlewareProxy.HK_MARKET_ID_M/_C). */
    private static final int[] HK_IDS = {177, 178};
    /** US stocks (MarketUtils: 美股). */
    private static final int[] US_IDS = {169, 170, 172, 185, 186, 187, 188, 189, 201, 202};
    /** Futures (MarketUtils: 期货). */
    private static final int[] FUTURES_IDS = {65, 66, 67, 68, 69, 70, 106, 114, 129, 171, 217, 219};
    /** Indexes (MarketUtils: 指数). */
    private static final int[] INDEX_IDS = {16, 24, 32, 48, 72, 88, 104, 120, 144, 152, 176, 216};
    /** Precious metals (MarketUtils: 贵). */
    private static final int[] GOLD_IDS = {41, 81, 218};
    /** Shanghai-Hong Kong connect (MarketUtils: 沪HK). */
    private static final int[] HGT_IDS = {73, 76};
    /** Shenzhen-Hong Kong connect (MarketUtils: 深HK). */
    private static final int[] SGT_IDS = {153, 156};
    /** Third board (MarketUtils: 三板). */
    private static final int[] NEEQ_IDS = {145, 146, 150};
    /** Options (MarketUtils: 期权; MarketConstants' option pair {233, 57}). */
    private static final int[] SH_OPTION_IDS = {233};
    private static final int[] SZ_OPTION_IDS = {57};

    /** Shanghai stock options (StockOptionTransaction: 233 gets the Shanghai limit table). */
    public static boolean isShanghaiOptionMarket(String marketId) {
        return isInIntArray(marketId, SH_OPTION_IDS);
    }

    /** Shenzhen stock options: the other market of MarketConstants' option pair. */
    public static boolean isShenzhenOptionMarket(String marketId) {
        return isInIntArray(marketId, SZ_OPTION_IDS);
    }

    /** The transfer markets, whose quote table shows the volume ratio (StockTableColumns case 2). */
    public static boolean isVolumeRatioMarket(String marketId) {
        return isInMarketIdArray(marketId);
    }

    public static boolean isShMarket(String marketId) {
        return isInIntArray(marketId, SH_IDS);
    }

    public static boolean isSzMarket(String marketId) {
        return isInIntArray(marketId, SZ_IDS);
    }

    public static boolean isHkMarket(String marketId) {
        return isInIntArray(marketId, HK_IDS);
    }

    /** The other Hong Kong markets MiddlewareProxy.isHKMarket accepts (index, warrants, funds, bonds...). */
    public static boolean isHkOtherMarket(String marketId) {
        return MiddlewareProxy.isHKMarket(marketId) && !isHkMarket(marketId);
    }

    public static boolean isUSMarket(String marketId) {
        return isInIntArray(marketId, US_IDS);
    }

    public static boolean isUsMarket(String marketId) {
        return isUSMarket(marketId);
    }

    public static boolean isFuturesMarket(String marketId) {
        return isInIntArray(marketId, FUTURES_IDS);
    }

    public static boolean isIndexMarket(String marketId) {
        return isInIntArray(marketId, INDEX_IDS);
    }

    public static boolean isGoldMarket(String marketId) {
        return isInIntArray(marketId, GOLD_IDS);
    }

    public static boolean isHGTMarket(String marketId) {
        return isInIntArray(marketId, HGT_IDS);
    }

    public static boolean isSGTMarket(String marketId) {
        return isInIntArray(marketId, SGT_IDS);
    }

    public static boolean isNeeqMarket(String marketId) {
        return isInIntArray(marketId, NEEQ_IDS);
    }

    public static boolean isXinsanbanMarket(String marketId) {
        return isNeeqMarket(marketId);
    }

    /**
     * An XSB static index: a stock of the digital market ids, the check the kline and table pages
     * make wherever XSB static indexes are supported.
     */
    public static boolean isXsbStaticIndex(StockItem item) {
        return item != null && isInDigitalMarketList(item.marketId);
    }

    /** A treasury bond of the Shanghai or Shenzhen market (HexinUtils.isGuoZhai's codes). */
    public static boolean isGuozhaiStock(String marketId, String code) {
        return (isShMarket(marketId) || isSzMarket(marketId) || isBondMarket(marketId)) && HexinUtils.isGuoZhai(code);
    }

    /** Shanghai and Shenzhen bonds: 19 沪债, 35 深债, 147 债券. */
    public static boolean isBondMarket(String marketId) {
        return isInIntArray(marketId, MarketConstants.CODES_35_19_147);
    }

    /** A stock that can be looked up: it has a code and a market. */
    public static boolean isStockCodeValid(StockItem item) {
        return item != null && item.hasCode() && item.hasMarketId();
    }

    public static boolean isKeChuangBan(StockItem item) {
        return isKcbStock(item);
    }

    public static boolean isStarStock(StockItem item) {
        return isKcbStock(item);
    }

    public static boolean isChuangYeBan(StockItem item) {
        return isCybStock(item);
    }

    public static boolean isInListA(String marketId) {
        return isInMarketListA(marketId);
    }

    public static boolean isInListP(String marketId) {
        return isInMarketListP(marketId);
    }

    public static boolean isInMineClearanceList(String marketId) {
        return isInMineClearanceMarketList(marketId);
    }

    public static boolean isInValuationList(String marketId) {
        return isInValuationMarketList(marketId);
    }

    /** Beijing exchange (MarketUtils: 京A, 151), the board that grew out of the third board. */
    private static final int[] XSB_OTHER_IDS = {151};

    /**
     * The other third-board market: the Beijing exchange, whose stocks carry the third board's
     * T/H suspension flags.
     */
    public static boolean isXinsanbanOtherMarket(String marketId) {
        return isInIntArray(marketId, XSB_OTHER_IDS);
    }

    /**
     * A stock whose quote table comes from the extended quote page: an XSB static index, where
     * those are supported.
     */
    public static boolean needsExtendedPage(StockItem item) {
        return MiddlewareProxy.isSupportXSBStaticZhishu() && isXsbStaticIndex(item);
    }

    /**
     * After-hours fixed-price trading besides the KCB: the ChiNext (创业板) stocks.
     */
    public static boolean supportsFixedPrice(StockItem item) {
        return isCybStock(item);
    }

    /**
     * Futures trade tick by tick all day, so their trade details load more rows at a time.
     */
    public static boolean usesExtendedRowCount(StockItem item) {
        return item != null && isFuturesMarket(item.marketId);
    }

    /**
     * Shanghai and Shenzhen A shares, the stocks margin trading (融资融券) is on; the lending
     * (放贷) order does not apply to them.
     */
    public static boolean isMarginMarket(String marketId) {
        return isShMarket(marketId) || isSzMarket(marketId);
    }

    /** Indexes and futures, which take no order from the stock page. */
    public static boolean isHiddenOrderMarket(String marketId) {
        return isIndexMarket(marketId) || isFuturesMarket(marketId);
    }

    /** Chip distribution (筹码分布) is drawn for Shanghai and Shenzhen A shares. */
    public static boolean isSupportCmfb(String marketId) {
        return isShMarket(marketId) || isSzMarket(marketId);
    }

    /** Markets the app does not trade: indexes, US stocks and futures. */
    public static boolean isUntradableMarket(String marketId) {
        return isIndexMarket(marketId) || isUsMarket(marketId) || isFuturesMarket(marketId);
    }

    /** Third-board stocks kept out of the three-board trade pages: the old third board. */
    public static boolean isNeeqExcluded(StockItem item) {
        return item != null && isOldSanBanStock(item);
    }

    /** Indexes of the 48 and 49 markets, shown only where the device allows special indexes. */
    public static boolean isRestrictedIndexMarket(String marketId) {
        return isCode48Or49(marketId);
    }

    /** Indexes no fund tracks for sale in the app (the 48 and 49 markets). */
    public static boolean isSpecialIndexMarket(String marketId) {
        return isCode48Or49(marketId);
    }

    /**
     * A STAR board stock: traded by the share above a 200-share minimum, so the holdings' part
     * volumes below that minimum are not sellable.
     */
    public static boolean isTransferStock(StockItem item) {
        return isKcbStock(item);
    }

    /** A stock of the Beijing exchange, traded by the share above a 100-share minimum. */
    public static boolean isInterbankStock(StockItem item) {
        return item != null && isInterbankMarket(item.marketId);
    }

    public static boolean isInterbankMarket(String marketId) {
        return isXinsanbanOtherMarket(marketId);
    }

    /**
     * The trade account's market name (沪/上海..., 深/深圳...) and a quote market id name the same
     * exchange (A shares, B shares 18/34, bonds 19/35); other names must equal the id.
     */
    public static boolean isSameMarket(String tradeMarket, String marketId) {
        int type = ParamTypeHelper.getMarketType(tradeMarket);
        if (type == ParamTypeHelper.MARKET_SHANGHAI || type == ParamTypeHelper.MARKET_STAR) {
            return isShMarket(marketId) || isInIntArray(marketId, new int[] {18, 19});
        }
        if (type == ParamTypeHelper.MARKET_SHENZHEN) {
            return isSzMarket(marketId) || isInIntArray(marketId, new int[] {34, 35});
        }
        return tradeMarket != null && tradeMarket.equals(marketId);
    }

    /** Shenzhen listed funds (codes 15, 16, 18), whose deals count in lots of ten. */
    public static boolean isSzFundUnitShou(String stockCode) {
        return stockCode != null && (stockCode.startsWith("15") || stockCode.startsWith("16")
                || stockCode.startsWith("18"));
    }

    /** A third-board stock, traded in one of the board's trading modes. */
    public static boolean isJyfsStock(StockItem item) {
        return item != null && isNeeqMarket(item.marketId);
    }

    /** Bonds take no market-price order. */
    public static boolean isShijiaUnsupportedMarket(String marketId) {
        return isBondMarket(marketId);
    }

    /** A stock whose market is unknown gets no market-price strategy. */
    public static boolean isShijiaUnsupportedStock(StockItem item) {
        return item == null || !item.hasMarketId();
    }
}
