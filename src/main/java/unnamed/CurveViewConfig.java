/*
 * Maps a numeric market id to page ids, layout resources and a market type code for the curve
 * pages. getLayoutIds picks a three-entry page id array per market. getLayoutId and
 * getHeadlineLayout then index that array and look the chosen id up in two static SparseIntArray
 * tables, which are filled once when the class loads. Other helpers validate or normalise market
 * id strings, test ids against fixed lists, compare tech item lists by id and walk a page's
 * components. Every member is static.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.TabLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.Vector;

public class CurveViewConfig {
    /**
     * fixMarketId writes this into a StockItem whose marketId does not parse as an integer; "-1"
     * itself parses, so a fixed item passes isValidMarketId afterwards.
     */
    public static final String DEFAULT_MARKET_ID = "-1";
    /**
     * Each PAGE_TYPE value is an index into the array from getLayoutIds: 0 picks the first entry,
     * 1 the second and 2 the third, as getLayoutId does with its pageType argument.
     */
    public static final int PAGE_TYPE_FENSHI = 0;
    public static final int PAGE_TYPE_KLINE = 1;
    public static final int PAGE_TYPE_TAB = 2;
    /**
     * Holds an entry for the first page id of every getLayoutIds result, so getHeadlineLayout
     * never falls back to SparseIntArray's default of 0.
     */
    public static SparseIntArray headlineLayouts;
    /**
     * Holds an entry for every page id getLayoutIds can return, in any of its three positions, so
     * getLayoutId finds a layout for any market id when pageType is 0, 1 or 2.
     */
    public static SparseIntArray landscapeLayouts;
    /**
     * isInMarketTypes compares each entry in order with the given id.
     */
    public static final int[] MARKET_TYPES = {22, 18, 17, 33, 34};
    /**
     * Five-day page ids. Each is the third entry of some getLayoutIds result, except
     * ID_GG_FIVEDAY_MONTH and ID_GG_FIVEDAY_WEEK, which appear only in headlineLayouts.
     */
    private static final int ID_GG_FIVEDAY = 2410;
    private static final int ID_GZ_FIVEDAY = 2412;
    private static final int ID_HK_FIVEDAY = 2413;
    private static final int ID_AM_FIVEDAY = 2414;
    private static final int ID_HK_GZ_FIVEDAY = 2415;
    private static final int ID_GUOZHAI_FIVEDAY = 2416;
    private static final int ID_GG_FIVEDAY_ALT = 2411;
    private static final int ID_GG_QUOTE_FIVEDAY = 2417;
    private static final int ID_GG_FIVEDAY_MONTH = 2419;
    private static final int ID_GG_FIVEDAY_WEEK = 2420;
    private static final int ID_GJS_FIVEDAY = 2418;
    private static final int ID_GJS_FIVEDAY_ALT = 2421;

    static {
        // Fenshi and kline page ids map to landscape curve layouts, and five-day ids map to
        // five-day page layouts. Several ids share a layout: 2215 and 2306 share one, and so do
        // ID_GG_FIVEDAY and ID_GG_QUOTE_FIVEDAY.
        SparseIntArray sparseIntArray = new SparseIntArray();
        landscapeLayouts = sparseIntArray;
        sparseIntArray.put(2215, R.layout.curveview_gg_fenshi_h_new);
        landscapeLayouts.put(2306, R.layout.curveview_gg_fenshi_h_new);
        landscapeLayouts.put(2307, R.layout.curveview_gg_kline_h_new);
        landscapeLayouts.put(2217, R.layout.curveview_gg_kline_h_new);
        landscapeLayouts.put(2339, R.layout.curveview_hk_fenshi_h);
        landscapeLayouts.put(2343, R.layout.curveview_hk_kline_h);
        landscapeLayouts.put(2341, R.layout.curveview_hk_dp_fenshi_h);
        landscapeLayouts.put(2345, R.layout.curveview_hk_dp_kline_h);
        landscapeLayouts.put(2354, R.layout.curveview_metal_dp_fenshi_h);
        landscapeLayouts.put(2355, R.layout.curveview_metal_dp_kline_h);
        landscapeLayouts.put(2363, R.layout.curveview_us_fenshi_h);
        landscapeLayouts.put(2364, R.layout.curveview_us_kline_h);
        landscapeLayouts.put(2226, R.layout.curveview_dp_kline_h_new);
        landscapeLayouts.put(2224, R.layout.curveview_dp_fenshi_h_new);
        landscapeLayouts.put(4007, R.layout.curveview_qiquan_fenshi_h_new);
        landscapeLayouts.put(4008, R.layout.curveview_qiquan_kline_h_new);
        landscapeLayouts.put(2385, R.layout.curveview_guozhai_fenshi_h_new);
        landscapeLayouts.put(2387, R.layout.curveview_guozhai_kline_h_new);
        landscapeLayouts.put(ID_GG_FIVEDAY, R.layout.page_gg_fiveday_fenshi);
        landscapeLayouts.put(ID_GZ_FIVEDAY, R.layout.page_gz_fiveday_fenshi);
        landscapeLayouts.put(ID_HK_FIVEDAY, R.layout.page_gg_fiveday_fenshi_hk);
        landscapeLayouts.put(ID_AM_FIVEDAY, R.layout.page_gg_fiveday_fenshi_am);
        landscapeLayouts.put(ID_HK_GZ_FIVEDAY, R.layout.page_gg_fiveday_fenshi_hk_gz);
        landscapeLayouts.put(ID_GUOZHAI_FIVEDAY, R.layout.page_gg_fiveday_fenshi_guozhai);
        landscapeLayouts.put(ID_GG_QUOTE_FIVEDAY, R.layout.page_gg_fiveday_fenshi);
        // ID_GG_FIVEDAY_ALT, ID_GJS_FIVEDAY_ALT and ID_GJS_FIVEDAY all resolve to the same
        // five-day layout.
        landscapeLayouts.put(ID_GG_FIVEDAY_ALT, R.layout.page_gjs_fiveday_fenshi);
        landscapeLayouts.put(ID_GJS_FIVEDAY_ALT, R.layout.page_gjs_fiveday_fenshi);
        landscapeLayouts.put(ID_GJS_FIVEDAY, R.layout.page_gjs_fiveday_fenshi);
        landscapeLayouts.put(2234, R.layout.curveview_a50_fenshi_h_new);
        SparseIntArray sparseIntArray2 = new SparseIntArray();
        headlineLayouts = sparseIntArray2;
        // Several page ids share a headline: 2234, 2341 and 2224 use the gz headline, while most
        // five-day ids use the plain fenshi headline.
        sparseIntArray2.put(2234, R.layout.component_stock_fenshi_gz_headline);
        headlineLayouts.put(2341, R.layout.component_stock_fenshi_gz_headline);
        headlineLayouts.put(2339, R.layout.component_stock_hk_fenshi_headline);
        headlineLayouts.put(2354, R.layout.component_stock_fenshi_gjs_headline);
        headlineLayouts.put(2363, R.layout.component_stock_fenshi_us_headline);
        headlineLayouts.put(4007, R.layout.component_stock_fenshi_ggqq_headline);
        headlineLayouts.put(2385, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(2215, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(2306, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(2224, R.layout.component_stock_fenshi_gz_headline);
        headlineLayouts.put(ID_GG_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_HK_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GG_FIVEDAY_ALT, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GZ_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_AM_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GUOZHAI_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_HK_GZ_FIVEDAY, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GG_QUOTE_FIVEDAY, R.layout.component_stock_fenshi_ggqq_headline);
        headlineLayouts.put(ID_GJS_FIVEDAY_ALT, R.layout.component_stock_fenshi_headline);
        // Only the headline table covers ID_GG_FIVEDAY_MONTH and ID_GG_FIVEDAY_WEEK;
        // getLayoutIdByType returns 0 for them because landscapeLayouts has no such keys.
        headlineLayouts.put(ID_GG_FIVEDAY_MONTH, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GG_FIVEDAY_WEEK, R.layout.component_stock_fenshi_headline);
        headlineLayouts.put(ID_GJS_FIVEDAY, R.layout.component_stock_fenshi_headline);
    }

    /**
     * Returns null for a null vector. Otherwise it visits every component in order. In a curve
     * surface it stops at the first TechCurveUnit in the element list, and for a tab layout it
     * reads the id only when the tab is visible.
     */
    public static String buildCurveStatus(Vector<PageComponent> vector) {
        if (vector == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            PageComponent component = vector.elementAt(i);
            if (component instanceof CurveSurfaceView) {
                CurveRootView curveRootView = ((CurveSurfaceView) component).getCurveRootView();
                int elementCount = curveRootView.getElementCount();
                List<CurveElement> elements = curveRootView.getElements();
                // The bound comes from getElementCount, so the loop relies on that count not
                // exceeding the size of the list from getElements.
                for (int j = 0; j < elementCount; j++) {
                    CurveElement curveElement = elements.get(j);
                    if (curveElement instanceof TechCurveUnit) {
                        ((TechCurveUnit) curveElement).getTechName();
                        break;
                    }
                }
            }
            if (component instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) component;
                // Hidden tabs are skipped.
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabLayout.getCbasId();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same walk as buildCurveStatus without the tab branch, so tab layouts in the vector are
     * passed over.
     */
    public static String buildCurveStatusNoTab(Vector<PageComponent> vector) {
        if (vector == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            PageComponent component = vector.elementAt(i);
            if (component instanceof CurveSurfaceView) {
                CurveRootView curveRootView = ((CurveSurfaceView) component).getCurveRootView();
                int elementCount = curveRootView.getElementCount();
                List<CurveElement> elements = curveRootView.getElements();
                for (int j = 0; j < elementCount; j++) {
                    CurveElement curveElement = elements.get(j);
                    if (curveElement instanceof TechCurveUnit) {
                        ((TechCurveUnit) curveElement).getTechName();
                        break;
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * A null vector gives null; otherwise the result starts with the "kxian." prefix.
     */
    public static String buildKxianKey(Vector<PageComponent> vector, StockItem stockItem) {
        if (vector == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("kxian.");
        TechDataManager.getInstance();
        MiddlewareProxy.getmRuntimeDataManager();
        return builder.toString();
    }

    /**
     * Changes the item in place. A null item is ignored, and a marketId that is null or not a
     * base-10 integer, such as "abc", becomes DEFAULT_MARKET_ID.
     */
    public static void fixMarketId(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        if (!isValidMarketId(stockItem.marketId)) {
            stockItem.marketId = DEFAULT_MARKET_ID;
        }
    }

    /**
     * Uses the first page id of the market's triple: for market 129 that is 2215, which maps to
     * component_stock_fenshi_headline.
     */
    public static int getHeadlineLayout(int marketId) {
        return headlineLayouts.get(getLayoutIds(marketId)[0]);
    }

    // Page ids for a market: fenshi, kline and five-day page
    public static int[] getLayoutIds(int marketId) {
        // The nested ifs handle some ids before the switch. 48 and 49 reach the final return
        // {2224, 2226, ID_GZ_FIVEDAY}. 185, 186, 188 and 189 get {2363, 2364, ID_AM_FIVEDAY}. 216
        // gets {2224, 2226, ID_GZ_FIVEDAY}, and 217 gets {2234, 2226, ID_GJS_FIVEDAY}.
        if (marketId != 48 && marketId != 49) {
            if (marketId != 185 && marketId != 186 && marketId != 188 && marketId != 189) {
                if (marketId != 216) {
                    if (marketId != 217) {
                        switch (marketId) {
                            case 16:
                            case 24:
                            case 32:
                            case 88:
                            case 208:
                                return new int[]{2224, 2226, ID_GZ_FIVEDAY};
                            case 19:
                            case 35:
                            case 147:
                                return new int[]{2385, 2387, ID_GUOZHAI_FIVEDAY};
                            case 41:
                                return new int[]{2354, 2355, ID_GG_FIVEDAY_ALT};
                            case 57:
                            case 233:
                                return new int[]{4007, 4008, ID_GG_QUOTE_FIVEDAY};
                            case 65:
                                return new int[]{2215, 2217, ID_GJS_FIVEDAY_ALT};
                            case 73:
                            case 76:
                            case 153:
                            case 156:
                                // These four ids break out of the switch to the return after it,
                                // giving {2339, 2343, ID_HK_FIVEDAY}, the same triple as 177 to
                                // 181.
                                break;
                            case 129:
                                return new int[]{2215, 2217, ID_GG_FIVEDAY};
                            case 144:
                                // Market 144 takes the {2224, 2226, ID_GZ_FIVEDAY} triple only
                                // when the digital-market list contains "144" and the middleware
                                // support check passes; otherwise it takes {2215, 2217,
                                // ID_GG_FIVEDAY}.
                                if (StockCodeChecker.isInDigitalMarketList(String.valueOf(marketId)) && MiddlewareProxy.isSupportXSBStaticZhishu()) {
                                    return new int[]{2224, 2226, ID_GZ_FIVEDAY};
                                }
                                return new int[]{2215, 2217, ID_GG_FIVEDAY};
                            default:
                                switch (marketId) {
                                    case 169:
                                    case 170:
                                    case 171:
                                        return new int[]{2363, 2364, ID_AM_FIVEDAY};
                                    default:
                                        switch (marketId) {
                                            case 176:
                                                return new int[]{2341, 2345, ID_HK_GZ_FIVEDAY};
                                            case 177:
                                            case 178:
                                            case 179:
                                            case 180:
                                            case 181:
                                                return new int[]{2339, 2343, ID_HK_FIVEDAY};
                                            case 182:
                                                // 182 pairs fenshi id 2339 with kline id 2355,
                                                // whereas 177 to 181 use 2343.
                                                return new int[]{2339, 2355, ID_HK_FIVEDAY};
                                            default:
                                                // Any id not matched above, for example 100, gets
                                                // {2215, 2217, ID_GG_FIVEDAY}.
                                                return new int[]{2215, 2217, ID_GG_FIVEDAY};
                                        }
                                }
                        }
                        return new int[]{2339, 2343, ID_HK_FIVEDAY};
                    }
                    return new int[]{2234, 2226, ID_GJS_FIVEDAY};
                }
                return new int[]{2224, 2226, ID_GZ_FIVEDAY};
            }
            return new int[]{2363, 2364, ID_AM_FIVEDAY};
        }
        return new int[]{2224, 2226, ID_GZ_FIVEDAY};
    }

    public static int getLayoutId(int marketId, int pageType) {
        // pageType must be 0, 1 or 2, matching the PAGE_TYPE constants; any other value throws
        // ArrayIndexOutOfBoundsException. Example: getLayoutId(177, PAGE_TYPE_KLINE) picks 2343
        // and returns R.layout.curveview_hk_kline_h.
        return landscapeLayouts.get(getLayoutIds(marketId)[pageType]);
    }

    public static int getLayoutIdByType(int pageId) {
        // Looks a page id up directly. An id with no entry, such as ID_GG_FIVEDAY_MONTH, yields
        // SparseIntArray's default of 0.
        return landscapeLayouts.get(pageId);
    }

    /**
     * Collapses market ids into type codes, and many ids share a code. For example, 17, 18, 21,
     * 22, 33, 34 and 144 all give 1, while 73, 76 and 177 to 182 give 2.
     */
    public static int getMarketType(int marketId) {
        // 48 and 49 give 4, 150 gives 10 and 151 gives 19, all before the switch is entered.
        if (marketId != 48 && marketId != 49) {
            if (marketId != 150) {
                if (marketId != 151) {
                    switch (marketId) {
                        case 16:
                            return 4;
                        case 17:
                        case 18:
                        case 21:
                        case 22:
                            return 1;
                        case 19:
                        case 20:
                            return 5;
                        case 57:
                        case 233:
                            return 6;
                        case 73:
                        case 76:
                            return 2;
                        case 88:
                        case 216:
                            return 12;
                        case 120:
                            return 11;
                        case 129:
                            return 9;
                        case 153:
                        case 156:
                            return 17;
                        case 188:
                        case 189:
                            // 188 and 189 break out to the return of 3 after the switch, matching
                            // 168 to 171 and 184 to 186.
                            break;
                        case 217:
                            return 8;
                        default:
                            switch (marketId) {
                                case 32:
                                    return 4;
                                case 33:
                                case 34:
                                    return 1;
                                case 35:
                                case 36:
                                    return 5;
                                default:
                                    switch (marketId) {
                                        case 65:
                                        case 66:
                                        case 67:
                                            return 14;
                                        default:
                                            switch (marketId) {
                                                case 97:
                                                case 98:
                                                case 99:
                                                    return 16;
                                                default:
                                                    switch (marketId) {
                                                        case 144:
                                                            return 1;
                                                        case 145:
                                                        case 146:
                                                            return 10;
                                                        case 147:
                                                            return 5;
                                                        default:
                                                            switch (marketId) {
                                                                case 168:
                                                                case 169:
                                                                case 170:
                                                                case 171:
                                                                    return 3;
                                                                default:
                                                                    switch (marketId) {
                                                                        case 176:
                                                                            return 13;
                                                                        case 177:
                                                                        case 178:
                                                                        case 179:
                                                                        case 180:
                                                                        case 181:
                                                                        case 182:
                                                                            return 2;
                                                                        default:
                                                                            switch (marketId) {
                                                                                case 184:
                                                                                case 185:
                                                                                case 186:
                                                                                    return 3;
                                                                                default:
                                                                                    // Unlisted ids are checked against a configured
                                                                                    // list: for 100 the result is 19 if "100" is in that
                                                                                    // list, otherwise 1.
                                                                                    if (StockCodeChecker.isInConfigListB(String.valueOf(marketId))) {
                                                                                        return 19;
                                                                                    }
                                                                                    return 1;
                                                                            }
                                                                    }
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
                    return 3;
                }
                return 19;
            }
            return 10;
        }
        return 4;
    }

    /**
     * Linear search over MARKET_TYPES: 18 returns true and 19 returns false.
     */
    public static boolean isInMarketTypes(int marketId) {
        int i = 0;
        while (true) {
            int[] types = MARKET_TYPES;
            if (i >= types.length) {
                return false;
            }
            if (types[i] == marketId) {
                return true;
            }
            i++;
        }
    }

    /**
     * A null or non-numeric string makes Integer.parseInt throw NumberFormatException, which
     * becomes false.
     */
    public static boolean isInMarketTypesString(String marketType) {
        try {
            return isInMarketTypes(Integer.parseInt(marketType));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Compares only the id fields, position by position, so the same ids in a different order
     * count as different. Two empty lists count as equal, and a null list throws.
     */
    public static boolean isSameContainerList(List<LandScapeCurvePageContainer.TechItem> list, List<LandScapeCurvePageContainer.TechItem> list2) {
        if (list.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id != list2.get(i).id) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every id except these five counts as supported, including ids no other method here lists,
     * such as 100.
     */
    public static boolean isSupportedMarketId(int marketId) {
        return marketId != 24 && marketId != 208 && marketId != 41 && marketId != 81 && marketId != 218;
    }

    /**
     * Unparseable input counts as unsupported, whereas a parsed id unknown to this class counts as
     * supported.
     */
    public static boolean isSupportedMarketString(String marketId) {
        try {
            return isSupportedMarketId(Integer.parseInt(marketId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks only that the string parses as an int. "-1" and "0" pass, while "12a" and
     * out-of-range values such as "99999999999" fail with a logged error; null fails without
     * logging.
     */
    public static boolean isValidMarketId(String marketId) {
        if (marketId == null) {
            return false;
        }
        try {
            Integer.parseInt(marketId);
            return true;
        } catch (NumberFormatException e) {
            AmLog.logError("LandScapeCurvePage", "the marketid is invalid :" + marketId);
            return false;
        }
    }

    /**
     * Prevents instances; every member is static.
     */
    private CurveViewConfig() {
    }
}
