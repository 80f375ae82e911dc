/*
 * Shared constants for a stock filter screen: an ordered set of filter labels, the default stock
 * groups, paging and layout sizes, and pieces of URL parameter text.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterConstants {
    /**
     * A LinkedHashMap keeps the put order, so iterating lists the filters as written; each key
     * maps to an identical string.
     */
    public static final Map<String, String> FILTER_LABELS = new LinkedHashMap<>();
    public static final List<StockGroup> FILTER_LIST;

    public static final String DATE_TIME_PATTERN = "MM-dd HH:mm";
    public static final int DEFAULT_GROUP_SIZE = 9;
    public static final int PAGE_SIZE = 1000;
    public static final int ROW_HEIGHT = 350;
    public static final int MAX_ROWS = 500;
    public static final int MAX_VOLUME_LIMIT = 10000;
    
    public static final String NO_DYNAMIC_CACHE_MSG = "No dynamic group cache";
    public static final String YMTZ_URL_PARAM = "client.html?action=ymtz^url=";
    public static final String NEW_MODE_SUFFIX = "^webid=4222^mode=new";
    public static final String FONT_ZOOM_SUFFIX = "^webid=4222^fontzoom=no";

    static {
        FILTER_LABELS.put("涨幅大于5%的非新股", "涨幅大于5%的非新股");
        FILTER_LABELS.put("昨天涨停不含新股", "昨天涨停不含新股");
        FILTER_LABELS.put("均线多头排列的股票", "均线多头排列的股票");
        FILTER_LABELS.put("MACD与KDJ双金叉", "MACD与KDJ双金叉");

        FILTER_LABELS.put("今天的新股上市", "今天的新股上市");
        FILTER_LABELS.put("今天的新股开板", "今天的新股开板");
        FILTER_LABELS.put("最近10天有2次涨停", "最近10天有2次涨停");
        FILTER_LABELS.put("市盈率小于15的股票", "市盈率小于15的股票");
        
        // Set once during class initialization, after the labels are filled, from
        // StockGroupUtils.getDefaultGroups.
        FILTER_LIST = StockGroupUtils.getDefaultGroups();
    }

    private FilterConstants() {}
}
