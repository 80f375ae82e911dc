package unnamed;

import android.content.Context;

import com.evtanix.android.view.forecast.forecast.DataParse;

/**
 * What each chart page may do: which pages (by rid) show no K-line to switch to, and which zoom
 * groups take the zoom levels set at run time; and the short notice the chart buttons give.
 */
public final class ChartConfig {

    private ChartConfig() {
    }

    /** Intraday pages inside lists, pop-ups and the after-hours trend have no K-line. */
    public static boolean isKlineHidden(int rid) {
        return CodeUtil.isMiniRid(rid) || CodeUtil.isEmbeddedRid(rid) && !CodeUtil.isKlineRid(rid)
                || CodeUtil.isPopupRid(rid) || CodeUtil.isCompactGraph(rid)
                || rid == CodeUtil.RID_HISTORY_FENSHI;
    }

    /** Only the K-lines zoom through the levels set at run time; other groups use the fixed table. */
    public static boolean isCustomZoomSupported(int groupTag) {
        return CodeUtil.isKlineRid(groupTag);
    }

    /** The data ids a K-line page draws as the stock K-line page (KlinePage) takes them. */
    public static int[] getTechConfig(int rid) {
        return new int[]{11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};
    }

    /** A short notice with the text of resId. */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        ToastUtil.makeText(context, context.getString(resId), 2000, 1).show();
    }

    /** The stock of a forecast's similar period, for its chart; null without one. */
    public static StockItem createStockInfo(DataParse.ForecastStockModel model) {
        if (model == null) {
            return null;
        }
        return new StockItem(model.getStockName(), model.getStockCode(), model.getMarketId());
    }
}
