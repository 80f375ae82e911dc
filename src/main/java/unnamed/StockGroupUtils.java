/*
 * Static helpers for the stock-group screens: request throttling, order-free comparison of group
 * lists, opening group pages through HxURLIntent, toasts, theme lookups, conversions to StockItem
 * lists, and report hooks. The toast helpers look up MiddlewareProxy.getCurrentActivity() at call
 * time and do nothing when it is null. Group ids travel as comma-terminated uppercase hex strings;
 * groupsToHexString and idsToHexString produce them, and hexStringToIds reads them back.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class StockGroupUtils {
    private static final String TAG = "zs";
    private static final boolean DEBUG = false;

    /**
     * Minimum gap, in milliseconds, between calls that allowRequest accepts.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    private static long lastCallTime;
    private static final ReentrantLock lock = new ReentrantLock();

    private StockGroupUtils() {}

    /**
     * Records the call time on every call, refused ones included, so calls kept under a second
     * apart are refused throughout. Calls at T, T+600 and T+1300 ms give true, false, false, since
     * the last comes only 700 ms after the second.
     */
    public static boolean allowRequest() {
        long currentTime = System.currentTimeMillis();
        boolean allow = (currentTime - lastCallTime) >= MIN_INTERVAL_MS;
        lastCallTime = currentTime;
        return allow;
    }

    /**
     * Copies both lists before sorting, so the callers' lists keep their order. Order is ignored
     * but duplicates are not: [A, B] matches [B, A], while [A, A] does not match [A]. Relies on
     * StockGroup's natural ordering and equals.
     */
    public static boolean sameGroups(@NonNull List<StockGroup> l1, @NonNull List<StockGroup> l2) {
        l1 = new ArrayList<>(l1);
        l2 = new ArrayList<>(l2);
        Collections.sort(l1);
        Collections.sort(l2);
        return l1.equals(l2);
    }

    /**
     * Wraps the resource URL in the client's action string, with webid 4222 and fontzoom=no, and
     * hands it to HxURLIntent with the current activity.
     */
    public static void openDynamicGroupIntro() {
        String url = "client.html?action=ymtz^url="
                + ResourceManager.getInstance().getString(R.string.http_dynamic_group_intro_url)
                + "^webid=4222^fontzoom=no";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    public static void openDynamicGroupIndex() {
        String url = "client.html?action=ymtz^url="
                + ResourceManager.getInstance().getString(R.string.http_wencai_frontend_dynamic_group_index_base_url)
                + "^webid=4222^fontzoom=no";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    /**
     * Only groups with a query open a page; others are logged with their JSON.
     */
    public static void openDynamicGroupPage(@NonNull StockGroup group) {
        if (group.hasQuery()) {
            openGroupResultPage(group.getQueryString());
        } else {
            AmLog.logError(TAG, "This model is not dynamic: " + group.toJson().toString());
        }
    }

    /**
     * Null or empty queries do nothing.
     */
    public static void openGroupResultPage(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        try {
            // URLEncoder, using the platform default charset, turns spaces into + and a literal +
            // into %2B, so the replacement below affects only spaces: a+b c becomes a%2Bb+c, then
            // a%2Bb%20c.
            query = URLEncoder.encode(query);
            query = query.replaceAll("\\+", "%20");
            String encodeUrl = ResourceManager.getInstance().getString(R.string.http_wencai_frontend_dynamic_group_result_base_url) + query;
            // The round trip through URL and URI rejects a malformed result. Any failure shows a
            // long toast, logs the already encoded query and returns without opening a page.
            URL url = new URL(encodeUrl);
            URI uri = url.toURI();
            query = uri.toASCIIString();
        } catch (Exception e) {
            AmLog.logStackTrace(e);
            showLongToastById(R.string.dg_illegal_chars_please_readd_the_group);
            AmLog.logError(TAG, "Failed to encode query: \"" + query + "\"");
            return;
        }

        // Unlike the intro and index pages, this page uses mode=new and sets no fontzoom.
        String url = "client.html?action=ymtz^url=" + query
                + "^webid=4222^mode=new";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    public static void executeDefaultAction() {
        executeAction(null);
    }

    /**
     * A non-null param travels inside a BridgeMessage; null sends the bare frame action.
     */
    public static void executeAction(Object param) {
        GotoFrameAction action = new GotoFrameAction(1, 4223);
        if (null != param) {
            action.setMessage(new BridgeMessage(18, param));
        }
        MiddlewareProxy.executorAction(action);
    }

    public static void showNetworkError() {
        showNetworkErrorById(R.string.network_not_avaliable);
    }

    public static void showNetworkErrorById(int resId) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            String message = activity.getString(resId);
            showCustomToast(message);
        }
    }

    /**
     * Posts to the UI thread through runOnUiThread, so it can be called from any thread.
     */
    public static void showCustomToast(String info){
        final Activity activity = MiddlewareProxy.getCurrentActivity();
        final String message = info;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeToast(activity, message, 2000, 3).show();
                }
            });
        }
    }

    public static void showLongToastById(int resId) {
        showToastById(resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showShortToastById(int resId) {
        showToastById(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastById(int resId, int toastTime) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            String text = activity.getString(resId);
            showToast(text, toastTime);
        }
    }

    public static void showToast(final String text, final int toastLen) {
        final Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MiddlewareProxy.getCurrentActivity(),
                            text, toastLen).show();
                }
            });
        }
    }

    public static String getEmptyPlaceholder() {
        return "";
    }

    /**
     * Makes one group per FILTER_LABELS entry, typed 333, 332 and so on downward. A second pass
     * fills query strings and display names in the map's key order, so with three labels the first
     * key gets type 333 and the third gets 331. The index check keeps that pass inside the list.
     */
    public static List<StockGroup> getDefaultGroups() {
        List<StockGroup> result = new ArrayList<>();
        for (int i = 0; i < FilterConstants.FILTER_LABELS.size(); i++) {
            StockGroup group = new StockGroup();
            group.setType(333 - i);
            result.add(group);
        }
        int i = 0;
        for (String query : FilterConstants.FILTER_LABELS.keySet()) {
            if (i < result.size()) {
                result.get(i).setQueryString(query);
                result.get(i).setDisplayName(FilterConstants.FILTER_LABELS.get(query));
                i++;
            }
        }
        return result;
    }

    public static List<Integer> groupsToIds(@NonNull List<StockGroup> groups) {
        return hexStringToIds(groupsToHexString(groups));
    }

    /**
     * Parses each comma-separated part as hex. String.split drops the trailing empty part, so
     * "14D,A," gives [333, 10]; a non-hex part throws NumberFormatException.
     */
    public static List<Integer> hexStringToIds(@NonNull String str) {
        if (str.isEmpty()) {
            return new ArrayList<>();
        }
        String[] typeList = str.split(",");
        List<Integer> ids = new ArrayList<>();
        for (String t : typeList) {
            ids.add(Integer.valueOf(t, 16));
        }
        return ids;
    }

    /**
     * Each type becomes uppercase hex followed by a comma, the last one included: types 333 and 10
     * give "14D,A,".
     */
    public static String groupsToHexString(@NonNull List<StockGroup> groups) {
        if (groups.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (StockGroup item : groups) {
            builder.append(Integer.toString(item.getType(), 16).toUpperCase()).append(",");
        }
        return builder.toString();
    }

    /**
     * Same format as groupsToHexString, built from raw ids.
     */
    public static String idsToHexString(@NonNull List<Integer> list) {
        if (list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Integer item : list) {
            builder.append(Integer.toString(item, 16).toUpperCase()).append(",");
        }
        return builder.toString();
    }

    /**
     * A null list yields an empty list. Null entries are skipped, counted and reported in one
     * warning, and only code and marketId are copied.
     */
    public static ArrayList<StockItem> convertStocks(List<StockCodeEntry> stocks) {
        ArrayList<StockItem> convertedStocks = new ArrayList<>();
        int nullCount = 0;
        if (stocks != null) {
            for (StockCodeEntry stock : stocks) {
                if (stock == null) {
                    nullCount++;
                } else {
                    StockItem item = new StockItem();
                    item.code = stock.code;
                    item.marketId = stock.marketId;
                    convertedStocks.add(item);
                }
            }
        }
        if (nullCount > 0) {
            AmLog.logWarn(TAG, "There are " + nullCount + "null stocks");
        }
        return convertedStocks;
    }

    /**
     * Like convertStocks, but also copies the stock name.
     */
    public static ArrayList<StockItem> convertStockList(List<CloudStockInfo> items) {
        ArrayList<StockItem> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            int nullCount = 0;
            for (CloudStockInfo item : items) {
                if (item == null) {
                    nullCount++;
                } else {
                    StockItem subItem = new StockItem();
                    subItem.code = item.stockCode;
                    subItem.marketId = item.marketId;
                    subItem.name = item.stockName;
                    list.add(subItem);
                }
            }
            if (nullCount > 0) {
                AmLog.logWarn(TAG, "There are " + nullCount + " null stocks");
            }
        }
        return list;
    }

    /**
     * Theme lookups resolve against the current activity through ThemeManager.
     */
    public static int getThemeColor(int resId) {
        return ThemeManager.getColor(MiddlewareProxy.getCurrentActivity(), resId);
    }

    public static Drawable getThemeDrawable(int resId) {
        return MiddlewareProxy.getCurrentActivity().getResources().getDrawable(
                ThemeManager.getDrawableRes(MiddlewareProxy.getCurrentActivity(), resId));
    }

    public static int getThemeDrawableRes(int resId) {
        return ThemeManager.getDrawableRes(MiddlewareProxy.getCurrentActivity(), resId);
    }

    /**
     * The y coordinate of the view's top-left corner on screen, as filled in by
     * getLocationOnScreen.
     */
    public static int getViewScreenY(@NonNull View view) {
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        return viewPos[1];
    }

    /**
     * Forwards with doLogin set to true.
     */
    public static void reportGroupEvent(int eventId, @NonNull String query) {
        reportGroupEventDetail(eventId, query, true);
    }

    public static void reportGroupEventDetail(int eventId, @NonNull String key, boolean doLogin) {
    }

    /**
     * reportGroupAction and reportGroupError both go through reportGroupActionDetail; error
     * reports pass no group and set isError.
     */
    public static void reportGroupAction(StockGroup group, @NonNull String details, @NonNull String query) {
        reportGroupActionDetail(group, details, query, false);
    }

    public static void reportGroupActionDetail(StockGroup group, @NonNull String details, @NonNull String query, boolean isError) {
    }

    public static void reportGroupError(@NonNull String details, @NonNull String query) {
        reportGroupActionDetail(null, details, query, true);
    }

    public static void reportGroupDetails(@NonNull String details, @NonNull String query) {
    }

}
