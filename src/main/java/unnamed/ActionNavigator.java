/*
 * Static helpers that send analytics events, page visits, client data and user ids through
 * UmsReporter, plus a builder for a stock's JSON text. One static flag, enableUms, set by
 * setEnabled, gates every reporting path, so calls made before setEnabled(context, true) or after
 * disabling return without reporting. recordEventWithExtra, recordEventWithCount and the two
 * recordPageEvent methods attach the current user and the channel from UserInfoManager. Overloads
 * feed into each other: recordEvent(String) and trackEvent go through recordEventWithCount,
 * recordUmsEvent through recordPageEventWithExtra, and navigate through recordJumpEvent.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.util.Map;

public class ActionNavigator {
    public static final String TAG = "UmsAgentUtil";
    private static boolean isUmsInit; // 是否初始化
    private static boolean enableUms; // 是否启用的标志位

    /**
     * Keys stockCode, stockName and marketid take the bean's code, name and marketId; a null bean
     * yields a fixed error key/value string rather than builder output.
     */
    public static String buildStockJson(StockItem stockbean) {
        if (stockbean == null) {
            return "\"errorinfo\":\"系统异常,未获取到股票信息\"";
        }
        JsonStringBuilder builder = new JsonStringBuilder();
        return builder.put("stockCode", stockbean.code).put("stockName", stockbean.name).put("marketid", stockbean.marketId).build().toString();
    }

    /**
     * Only true registers a listener, and each such call registers another UmsListener built on
     * the application instance rather than on the context argument; false just clears the flag.
     */
    public static void setEnabled(Context context, boolean enabled) {
        enableUms = enabled;
        if (!enableUms) {
            return;
        }
        UmsReporter.registerListener(new UmsListener(HexinApplication.getInstance(), true));
    }

    /**
     * Null and the empty string count as empty; any other object, including a whitespace-only
     * string such as " ", does not.
     */
    private static boolean isEmptyValue(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return ((String) obj).equals("");
            }
            return false;
        }
        return true;
    }

    /**
     * 根据字符串数组资源id记录事件
     */
    public static void recordEvent(Context context, int eventid) {
        recordEventWithExtra(context, eventid, "");
    }

    /** Records the bcode event once. */
    public static void recordEvent(Context context, String bcode) {
        recordEventWithCount(context, bcode, 1);
    }

    /**
     * 根据字符串数组资源id记录事件，数组的前两项为事件的分类和标签
     */
    public static void recordEventWithExtra(Context context, int eventid, String extra) {
        if (enableUms) {
            // Only positive resource ids go on: 0 fails the first test and negatives fail the
            // second.
            if (eventid != 0 && (eventid >= 0)) {
                try {
                    String[] vals = context.getResources().getStringArray(eventid);
                    // Besides the two array entries, the report carries the user id from
                    // MiddlewareProxy, the channel from UserInfoManager and the caller's extra
                    // text.
                    UmsReporter.reportEvent(vals[0], vals[1], MiddlewareProxy.getUserId(), UserInfoManager.getInstance(context).getChannel(), extra);
                } catch (Exception e) {
                    // 资源不存在或内容不足时不记录
                }
            }
        }
    }

    /**
     * 记录UmsEvent标记的事件
     */
    public static void recordUmsEvent(Context context, UmsEvent umsEvent) {
        if (!enableUms) {

            return;
        }
        // A null event, or one whose name is null or empty, is dropped before any report.
        if (umsEvent == null || isEmptyValue(umsEvent.getEventName())) {
            return;
        }
        // Fields shift one place: the event name is passed as category, its category as label and
        // its label as extra.
        recordPageEventWithExtra(context, umsEvent.getEventName(), umsEvent.getCategory(), umsEvent.getLabel());
    }

    /**
     * 记录bcode
     */
    @Deprecated
    public static void recordDeprecatedEvent(Context context, String bcode) {
        if (!enableUms) {

            return;
        }
    }

    /** Records the event once. */
    public static void trackEvent(Context context, String event) {
        recordEventWithCount(context, event, 1);
    }

    /** Records each event of the string array resource once. */
    public static void trackArrayEvent(Context context, int arrayId) {
        // No gate or catch here: a bad array id throws from getStringArray even while reporting is
        // disabled, and each entry is then reported with count 1.
        for (String event : context.getResources().getStringArray(arrayId)) {
            trackEvent(context, event);
        }
    }

    /**
     * 记录bcode及次数
     */
    public static void recordEventWithCount(Context context, String bcode, int count) {
        if (!enableUms) {

            return;
        }
        // The user name is empty when MiddlewareProxy has no user info; unlike the page methods,
        // this path sends the user name, not the user id.
        UmsReporter.reportEvent(bcode, count, (MiddlewareProxy.getUserInfo() == null ? "" : MiddlewareProxy.getUserInfo().getUserName()), UserInfoManager.getInstance(context).getChannel()/*channel*/);

    }

    /**
     * 记录页面事件
     */
    public static void recordPageEvent(Context context, String category, String label) {
        if (!enableUms) {

            return;
        }
        // Same report as recordPageEventWithExtra with an empty extra.
        UmsReporter.reportEvent(category, label, MiddlewareProxy.getUserId(), UserInfoManager.getInstance(context).getChannel()/*channel*/, "");
    }

    /**
     * 记录带附加信息的页面事件
     */
    public static void recordPageEventWithExtra(Context context, String category, String label, String extra) {
        if (!enableUms) {
            return;
        }
        UmsReporter.reportEvent(category, label, MiddlewareProxy.getUserId(), UserInfoManager.getInstance(context).getChannel()/*channel*/, extra);
    }

    /**
     * 记录jump 地址中的bcode
     */
    /** Records a jump by url (the page itself is opened by the caller). */
    public static void navigate(Context context, String jumpUrl) {
        recordJumpEvent(context, jumpUrl);
    }

    public static void recordJumpEvent(Context context, String jumbbeString) {
        if (!enableUms) {
            return;
        }
        // Only a non-empty bcode parameter of the parsed jump uri goes on; a null or empty map or
        // a missing bcode ends here.
        Map<String, String> urlparms = HexinUtils.parseJumpUri(jumbbeString);
        if (urlparms == null || urlparms.isEmpty() || TextUtils.isEmpty(urlparms.get("bcode"))) {
            return;
        }
        recordDeprecatedEvent(context, urlparms.get("bcode"));
    }

    public static void onResume(Context context) {
        if (enableUms && isUmsInit) {
            UmsReporter.reportLeavePage();
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (!enableUms) {
            return;
        }
        // An empty page name skips the report; the name itself is never passed to UmsReporter.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        UmsReporter.reportAccessPage();
    }

    public static void onPause(Context context) {
        if (enableUms && isUmsInit) {
            UmsReporter.reportAccessPage();
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (!enableUms) {
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        UmsReporter.reportAccessPage();
    }

    /**
     * 记录自定义属性数据
     */
    public static void recordValueEvent(Context context, String id, String value) {
        if (!enableUms) {

            return;
        }
        UmsReporter.reportClientData(id, value);

    }

    /**
     * 保存用户名等信息
     */
    public static void recordSimpleEvent(Context context, String basicEvent) {
        if (!enableUms) {

            return;
        }
        UmsReporter.reportUserId(basicEvent);
    }
}
