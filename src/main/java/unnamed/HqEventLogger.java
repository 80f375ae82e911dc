package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.R;

/**
 * <pre>
 * 行情日志。行情页面出现时记录事件。
 * </pre>
 */
public class HqEventLogger {

    /** last stock which fenshi is called for */
    private static String lastFenshiCode;
    /** last stock which kline is called for */
    private static String lastKlineCode;


    /** clear last stock which fenshi is called for */
    public static void clearFenshiCode() {
        lastFenshiCode = null;
    }

    /** clear last stock which kline is called for */
    public static void clearKlineCode() {
        lastKlineCode = null;
    }

    /** 分时页事件：代码不同事才打印日志 */
    public static void logFenshiEvent(Context context, StockItem item) {
        if (item == null)
            return;

        // Repeated visits to the same stock are logged once, until the code is cleared or a
        // different stock is logged.
        if (!TextUtils.equals(lastFenshiCode, item.code)) {
            lastFenshiCode = item.code;

            ActionNavigator.recordEventWithExtra(context, R.array.event_hq_gg_fenshi, ActionNavigator.buildStockJson(item));
        }
    }

    /** K线页事件：代码不同事才打印日志 */
    public static void logKlineEvent(Context context, StockItem item) {
        if (item == null)
            return;

        if (!TextUtils.equals(lastKlineCode, item.code)) {
            lastKlineCode = item.code;

            ActionNavigator.recordEventWithExtra(context, R.array.event_hq_gg_kline, ActionNavigator.buildStockJson(item));
        }
    }

}
