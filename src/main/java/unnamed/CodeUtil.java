package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * What a chart is, told by its rid (the request id a chart page reads from its layout's rid
 * attribute and hands to its units as their curve type), and the shared size and weight tables
 * the chart pages lay their elements out with.
 *
 * Rids: 1 portrait K-line, 2 portrait intraday (A shares), 3 five-day intraday, 4 history
 * intraday, 5 landscape K-line, 6 landscape intraday, 7 landscape five-day, 8 mini intraday of a
 * stock list, 9/10 intraday/K-line overlaid on a list, 11 after-hours trend (STAR market),
 * 12 intraday in a pop-up, 13/14 bid view portrait/landscape, 15/16 HK intraday portrait/landscape,
 * 17/18 K-line and intraday of the forecast pages, 35/37 K-line of the index bar.
 */
public final class CodeUtil {

    public static final int RID_KLINE = 1;
    public static final int RID_FENSHI = 2;
    public static final int RID_FIVEDAY = 3;
    public static final int RID_HISTORY_FENSHI = 4;
    public static final int RID_KLINE_LAND = 5;
    public static final int RID_FENSHI_LAND = 6;
    public static final int RID_FIVEDAY_LAND = 7;
    public static final int RID_MINI_FENSHI = 8;
    public static final int RID_FENSHI_OVERLAY = 9;
    public static final int RID_KLINE_OVERLAY = 10;
    public static final int RID_KCB_PANHOU = 11;
    public static final int RID_FENSHI_POPUP = 12;
    public static final int RID_BID = 13;
    public static final int RID_BID_LAND = 14;
    public static final int RID_HK_FENSHI = 15;
    public static final int RID_HK_FENSHI_LAND = 16;
    public static final int RID_FORECAST_KLINE = 17;
    public static final int RID_FORECAST_FENSHI = 18;
    public static final int RID_INDEX_KLINE = 35;
    public static final int RID_INDEX_KLINE_DOUBLE = 37;

    /**
     * Sizes in pixels for the current density, read by index by every chart page: 0 scale width,
     * 1 button bar height, 2 button text, 3 scale text, 4 label text, 5 floater text, 6 graph
     * padding, 7 band end, 8 message text, 11 small square (buttons, marks), 12/13 static index
     * view, 21-27 paddings and divider sizes, 28 left margin, 29-43 label and cursor margins,
     * 44 scale text, 45 right margin, 46 icon offset, 49 floater text, 50 padding, 51 title text.
     */
    public static final int[] SIZES;
    public static final int[] DIMENS;
    public static final int[] LAYOUT_SIZES;
    public static final int[] ITEM_IDS;
    public static final int[] STYLE_IDS;
    public static final int[] baseSizes;
    public static final int[] sizes;
    public static final int[] dimens;

    private static final float[] SIZES_DP = {
            40, 24, 12, 10, 11, 11, 4, 2, 12, 0,
            0, 20, 60, 20, 0, 0, 0, 0, 0, 0,
            0, 8, 16, 4, 2, 2, 10, 10, 2, 18,
            18, 16, 18, 14, 18, 18, 16, 18, 4, 16,
            4, 8, 6, 6, 10, 2, 4, 0, 0, 10,
            2, 12
    };

    static {
        float density = AppConstants.density > 0 ? AppConstants.density : 1f;
        SIZES = new int[SIZES_DP.length];
        for (int i = 0; i < SIZES_DP.length; i++) {
            SIZES[i] = (int) (SIZES_DP[i] * density + 0.5f);
        }
        DIMENS = SIZES;
        LAYOUT_SIZES = SIZES;
        ITEM_IDS = SIZES;
        STYLE_IDS = SIZES;
        baseSizes = SIZES;
        sizes = SIZES;
        dimens = SIZES;
    }

    /** Height shares of main chart, first and (big screens) second sub chart. */
    public static final int[] largeSizes = {60, 20, 20};
    public static final int[] smallSizes = {68, 32};
    public static final int[] WIDE_IDS = largeSizes;
    public static final int[] NARROW_IDS = smallSizes;
    /** Height shares of the two units of an overlay K-line. */
    public static final int[] BG_COLORS = smallSizes;
    /** Intraday with two techs: main and lower unit, the middle one is hidden. */
    public static final int[] DOUBLE_TECH_WEIGHTS = {68, 32};
    /** Intraday with three units. */
    public static final int[] DEFAULT_TECH_WEIGHTS = largeSizes;

    /** Techs that can pick stocks (the xuangu button), to their pick type. */
    public static final SparseIntArray TECH_ID_MAP = new SparseIntArray();
    /** Name of the pick button of a tech: the tech's own name as the tech table gives it. */
    public static final SparseArray<String> TECH_NAMES = new SparseArray<String>() {
        @Override
        public String get(int techId) {
            if (TECH_ID_MAP.indexOfKey(techId) < 0) {
                return null;
            }
            return TechDataManager.getInstance().getTechNameById(techId);
        }
    };

    static {
        int[] pickTechs = {7101, 7131, 7136, 7137, 7138, 7139, 7140};
        for (int i = 0; i < pickTechs.length; i++) {
            TECH_ID_MAP.put(pickTechs[i], i + 1);
        }
    }

    private CodeUtil() {
    }

    private static boolean in(int rid, int... rids) {
        for (int r : rids) {
            if (r == rid) {
                return true;
            }
        }
        return false;
    }

    // ---- rids of pages ----

    public static boolean isKlineRid(int rid) {
        return in(rid, RID_KLINE, RID_KLINE_LAND, RID_KLINE_OVERLAY, RID_FORECAST_KLINE, RID_INDEX_KLINE,
                RID_INDEX_KLINE_DOUBLE);
    }

    /** Intraday charts that have tech units below the price chart. */
    public static boolean isFenshiRid(int rid) {
        return in(rid, RID_FENSHI, RID_FENSHI_LAND, RID_HK_FENSHI, RID_HK_FENSHI_LAND, RID_FIVEDAY,
                RID_FIVEDAY_LAND);
    }

    public static boolean isLandFenshiRid(int rid) {
        return in(rid, RID_FENSHI_LAND, RID_HK_FENSHI_LAND, RID_FIVEDAY_LAND);
    }

    /** K-lines scroll through history with a horizontal drag. */
    public static boolean isScrollableRid(int rid) {
        return in(rid, RID_KLINE, RID_KLINE_LAND, RID_INDEX_KLINE, RID_INDEX_KLINE_DOUBLE);
    }

    /** Landscape pages keep a tab bar at the bottom; pop-ups above the chart move up past it. */
    public static boolean isBottomOffsetRid(int rid) {
        return in(rid, RID_KLINE_LAND, RID_FENSHI_LAND, RID_FIVEDAY_LAND, RID_HK_FENSHI_LAND);
    }

    /** Charts that show no pop guides of their own. */
    public static boolean isGuideExcludedRid(int rid) {
        return in(rid, RID_HISTORY_FENSHI, RID_KCB_PANHOU, RID_FORECAST_KLINE, RID_FORECAST_FENSHI);
    }

    public static boolean isEmbeddedRid(int rid) {
        return in(rid, RID_FENSHI_OVERLAY, RID_KLINE_OVERLAY);
    }

    public static boolean isPopupRid(int rid) {
        return rid == RID_FENSHI_POPUP;
    }

    public static boolean isMiniRid(int rid) {
        return rid == RID_MINI_FENSHI;
    }

    /** Portrait intraday whose units change height shares in double-tech mode. */
    public static boolean isWeightAdjustableRid(int rid) {
        return in(rid, RID_FENSHI, RID_HK_FENSHI);
    }

    /** Opening the stock's main intraday starts the guides over. */
    public static boolean isGuideResetRid(int rid) {
        return rid == RID_FENSHI;
    }

    public static boolean isNoPopGuideRid(int rid) {
        return isGuideExcludedRid(rid) || isEmbeddedRid(rid) || isPopupRid(rid) || isMiniRid(rid);
    }

    /** A chart without a rid of its own (the attribute was missing). */
    public static boolean isBlankCode(int rid) {
        return rid < 0;
    }

    // ---- rids of frames (the data models of a page) ----

    public static boolean isBidFrame(int rid) {
        return in(rid, RID_BID, RID_BID_LAND);
    }

    public static boolean isFenshiFrame(int rid) {
        return isFenshiRid(rid) || in(rid, RID_HISTORY_FENSHI, RID_MINI_FENSHI, RID_FENSHI_OVERLAY,
                RID_KCB_PANHOU, RID_FENSHI_POPUP, RID_FORECAST_FENSHI);
    }

    public static boolean isKlineFrame(int rid) {
        return isKlineRid(rid);
    }

    public static boolean isLandscapeFrame(int rid) {
        return isBottomOffsetRid(rid) || rid == RID_BID_LAND;
    }

    /** Intraday shown beside the bid view shares its price range with it. */
    public static boolean needMergeMaxMin(int rid) {
        return in(rid, RID_FENSHI, RID_FENSHI_LAND);
    }

    // ---- curve types (a unit's curve type is its page's rid) ----

    public static boolean isFenshi(int curveType) {
        return isFenshiFrame(curveType);
    }

    /** Intraday of A shares. */
    public static boolean isHsFenshi(int curveType) {
        return in(curveType, RID_FENSHI, RID_FENSHI_LAND);
    }

    public static boolean isKlineType(int curveType) {
        return isKlineRid(curveType);
    }

    /** K-lines that always show their whole range and do not zoom. */
    public static boolean isFixedRange(int curveType) {
        return in(curveType, RID_KLINE_OVERLAY, RID_FORECAST_KLINE);
    }

    public static boolean supportsTech(int curveType) {
        return !isBidFrame(curveType) && !isMiniRid(curveType) && !isEmbeddedRid(curveType);
    }

    public static boolean needsTitleLabel(int curveType) {
        return isKlineRid(curveType) || isFenshiRid(curveType);
    }

    public static boolean isDoubleTechType(int curveType) {
        return in(curveType, RID_FENSHI, RID_HK_FENSHI, RID_INDEX_KLINE_DOUBLE);
    }

    /** Charts whose tech list follows the period (the K-line and the landscape intraday). */
    public static boolean isPeriodTech(int curveType) {
        return in(curveType, RID_KLINE, RID_KLINE_LAND, RID_FENSHI_LAND);
    }

    /** The after-hours trend keeps a fixed window of points. */
    public static boolean isCompactGraph(int curveType) {
        return curveType == RID_KCB_PANHOU;
    }

    /** Charts whose tech choice is not uploaded. */
    public static boolean isNoPersist(int curveType) {
        return isGuideExcludedRid(curveType) || isEmbeddedRid(curveType) || isMiniRid(curveType)
                || isPopupRid(curveType);
    }

    public static boolean isSortedTechs(int curveType) {
        return isPeriodTech(curveType);
    }

    /** K-lines that reach their oldest bar silently. */
    public static boolean isSpecialCurveType(int curveType) {
        return in(curveType, RID_KLINE_OVERLAY, RID_FORECAST_KLINE);
    }

    public static boolean isHiddenType(int curveType) {
        return isEmbeddedRid(curveType) || isMiniRid(curveType) || isPopupRid(curveType);
    }

    /** Portrait charts carry the button that turns to landscape. */
    public static boolean isLandButtonType(int curveType) {
        return in(curveType, RID_KLINE, RID_FENSHI, RID_HK_FENSHI, RID_FIVEDAY);
    }

    /** K-lines whose bar width follows the zoom table. */
    public static boolean isScaleSpecial(int curveType) {
        return isKlineRid(curveType);
    }

    /** The cursor colour of the rid, as the Hong Kong intraday cursors take it. */
    public static int getCurveType(int rid) {
        return getColor(rid);
    }

    /** The cursor colour of the rid, as the index landscape intraday cursors take it. */
    public static int getCurveIds(int rid) {
        return getColor(rid);
    }

    /** Grid of a K-line: four even columns. */
    public static SegmentModel getGridFormat(int curveType) {
        return SegmentModel.even(4);
    }

    /** Grid of an intraday: one column per day of a five-day chart, else morning and afternoon. */
    public static SegmentModel resolveRid(int rid) {
        if (in(rid, RID_FIVEDAY, RID_FIVEDAY_LAND)) {
            return new SegmentModel(new int[] {1, 1, 1, 1, 1}, -1);
        }
        return new SegmentModel(new int[] {1, 1, 1, 1}, 1);
    }

    public static int getStyle(int rid) {
        return isLandFenshiRid(rid) ? 1 : 0;
    }

    /** Cursor of a chart: mini and embedded charts draw only the line, others the cross. */
    public static String getCursorStyle(int rid) {
        return isMiniRid(rid) || isEmbeddedRid(rid) ? "Line" : "Cursor";
    }

    public static String getRidCode(int rid) {
        return getCursorStyle(rid);
    }

    public static int getColor(int rid) {
        return ThemeManager.getColor(HexinApplication.getInstance(), R.color.curve_cursor);
    }

    public static int getColorByRid(int rid) {
        return getColor(rid);
    }

    /** The cursor colour of the rid, as the landscape intraday cursors take it. */
    public static int getCodesByRid(int rid) {
        return getColor(rid);
    }

    // ---- stocks ----

    /** Markets whose K-line cache is not fetched again. */
    public static boolean isSpecialMarket(String marketId) {
        return StockUtils.isInSpecialMarketList(marketId);
    }

    public static boolean isSpecialStock(String stockCode) {
        return StockUtils.isInStringCodeList(stockCode);
    }

    /** A unit's data that has not come yet. */
    public static boolean isEmpty(StockDataBean data) {
        return data == null || TextUtils.isEmpty(data.getStockCode());
    }
}
