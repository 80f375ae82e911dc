package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * New shares of the third board and the Beijing exchange on the stock page: the quote reply names
 * the share being offered (field 2102 its code, 2108 its market), and the code tells the stage of
 * the offer: 889xxx subscription (申购), 888xxx price inquiry (询价).
 */
public class NewStockUtil {

    public static final int FIELD_STOCK_CODE = 2102;
    public static final int FIELD_MARKET_CODE = 2108;
    public static final String SUBSCRIBE_PREFIX = "889";
    public static final String INQUIRY_PREFIX = "888";

    public static boolean hasStockData(StuffTableStruct table) {
        return !TextUtils.isEmpty(firstValue(table, FIELD_STOCK_CODE))
                && !TextUtils.isEmpty(firstValue(table, FIELD_MARKET_CODE));
    }

    public static String getStockCode(StuffTableStruct table) {
        return firstValue(table, FIELD_STOCK_CODE);
    }

    public static String getMarketCode(StuffTableStruct table) {
        return firstValue(table, FIELD_MARKET_CODE);
    }

    /** A subscription on the Beijing exchange or the third board. */
    public static boolean isBjsSubscribeStock(String stockCode, String marketCode) {
        return isSubscribeStock(marketCode, stockCode)
                && (StockCodeChecker.isXinsanbanOtherMarket(marketCode) || StockCodeChecker.isNeeqMarket(marketCode));
    }

    public static boolean isSubscribeStock(String marketCode, String stockCode) {
        return stockCode != null && stockCode.startsWith(SUBSCRIBE_PREFIX);
    }

    public static boolean isInquiryStock(String marketCode, String stockCode) {
        return stockCode != null && stockCode.startsWith(INQUIRY_PREFIX);
    }

    private static String firstValue(StuffTableStruct table, int id) {
        if (table == null) {
            return null;
        }
        String[] values = table.getData(id);
        return values != null && values.length > 0 ? values[0] : null;
    }
}
