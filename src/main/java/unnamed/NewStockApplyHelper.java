/*
 * Static helpers for the new-stock subscription pages. They look up a page id's mode to decide
 * whether a jump must first go through a login or binding step, match jump keywords in URLs, and
 * remap certain six-digit codes. executeAction reads the mode from CODE_MODE_MAP, may swap the
 * target for page 2602 carrying the original id in a SubStateMessage, and hands a GotoFrameAction
 * to the middleware. The maps and the keyword list are filled in the static block.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewStockApplyHelper {
    /**
     * 新股申购
     */
    public static final String INSTANT_APPLY_CODE = "004000001";
    public static final String INSTANT_APPLY_TITLE = "新股申购-立即申购";

    public static final String APPLY_QUERY_CODE = "004000002";
    public static final String APPLY_QUERY_TITLE = "新股申购-查询我的申购";

    public static final String QUOTA_QUERY_CODE = "004000003";
    public static final String QUOTA_QUERY_TITLE = "新股申购-查询我的额度";

    public static final String PREVIEW_CODE = "004000004";
    public static final String PREVIEW_TITLE = "新股申购-新股发行预告";

    public static final String INSTANT_PREVIEW_CODE = "004000001001";
    public static final String INSTANT_PREVIEW_TITLE = "新股申购-立即申购-新股发行预告";

    public static final String INSTANT_RESERVE_CODE = "004000001002";
    public static final String INSTANT_RESERVE_TITLE = "新股申购-立即申购-新股预约提醒";

    public static final String RESERVE_REMIND_CODE = "004000005";
    public static final String RESERVE_REMIND_TITLE = "新股申购-新股预约提醒";

    public static final String APPLY_MENU_TITLE = "新股申购菜单";
    public static final String INSTANT_APPLY_PAGE_TITLE = "立即申购页面";

    public static final String TAB_TYPE_1 = "1";
    public static final String TAB_TYPE_2 = "2";
    public static final String TAB_TYPE_4 = "4";
    public static final String TAB_TYPE_5 = "5";
    public static final String TAB_TYPE_6 = "6";
    public static final String TAB_TYPE_7 = "7";

    /**
     * Maps page ids to subscription modes. executeAction unboxes the lookup, so it needs the page
     * id to be a key here.
     */
    public static final Map<Integer, Integer> CODE_MODE_MAP = new ArrayMap<>();
    /**
     * Used by mapExchangeCode: the first three digits of a matching code are replaced by the
     * mapped prefix.
     */
    private static final Map<String, String> EXCHANGE_PREFIX_MAP = new ArrayMap<>();

    /**
     * Substrings that make isJumpUrl return true.
     */
    private static final ArrayList<String> JUMP_URL_KEYWORDS = new ArrayList<>();

    //申购模式
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public static final String PROXY_NAME = "NewStockThreeProxy";

    static {
        CODE_MODE_MAP.put(3854, MODE_FIRST);
        CODE_MODE_MAP.put(3856, MODE_SECOND);
        CODE_MODE_MAP.put(3496, MODE_NONE);
        CODE_MODE_MAP.put(3497, MODE_NONE);
        CODE_MODE_MAP.put(3482, MODE_NONE);

        EXCHANGE_PREFIX_MAP.put("730", "600");
        EXCHANGE_PREFIX_MAP.put("732", "603");
        EXCHANGE_PREFIX_MAP.put("780", "601");
        EXCHANGE_PREFIX_MAP.put("741", "600");
        EXCHANGE_PREFIX_MAP.put("736", "603");
        EXCHANGE_PREFIX_MAP.put("791", "601");

        JUMP_URL_KEYWORDS.add("jumpDom=com_jsp&id=B60006&pageid=3401");
        JUMP_URL_KEYWORDS.add("jumpDom=app_");
    }

    /**
     * 执行页面跳转
     *
     * @param pageid     目标页面id
     * @param isFromMenu 是否返回上一个标签页
     */
    public static void executeAction(int pageid, SubStateMessage message, boolean isFromMenu) {
        // Precondition: pageid must be a key of CODE_MODE_MAP, since the Integer result is unboxed
        // into an int.
        int mode = CODE_MODE_MAP.get(pageid); //获取申购模式
        // MODE_FIRST needs only a login, while MODE_SECOND also needs a bound account. On a
        // redirect the target becomes 2602 and the original id travels in a SubStateMessage. That
        // message uses 5 when not logged in and 46 when logged in without a bound account.
        // MODE_NONE jumps directly.
        if (mode == MODE_FIRST) {
            if (!MiddlewareProxy.getmRuntimeDataManager().isLoggedIn()) {
                message = new SubStateMessage(5, pageid);
                pageid = 2602;
            }
        } else if (mode == MODE_SECOND) {
            if (!MiddlewareProxy.getmRuntimeDataManager().isLoggedIn()) {
                message = new SubStateMessage(5, pageid);
                pageid = 2602;
            } else if (!MiddlewareProxy.getmRuntimeDataManager().isAccountBound()) {
                message = new SubStateMessage(46, pageid);
                pageid = 2602;
            }
        }

        // The caller's message is passed on unchanged unless a redirect replaced it.
        GotoFrameAction action = new GotoFrameAction(0, pageid);
        action.setParam(message);
        action.setGoBackToLastTab(isFromMenu);
        MiddlewareProxy.executorAction(action);
    }

    //链接是否包含跳转关键字
    public static boolean isJumpUrl(String url) {
        // URLs rejected by URLUtil.isValidUrl never reach the keyword scan.
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        // Matches a plain substring anywhere in the URL.
        for (String item : JUMP_URL_KEYWORDS) {
            if (url.indexOf(item) != -1) {
                return true;
            }
        }
        return false;
    }

    //判断登录
    public static boolean isLoggedInUser() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Temporary users count as not logged in.
        return userInfo != null && !userInfo.isTemporaryUser();
    }

    public static boolean isModeNone(int pageId) {
        // An id that is not in the map gives false rather than throwing, unlike executeAction.
        return CODE_MODE_MAP.get(pageId) != null && CODE_MODE_MAP.get(pageId) == MODE_NONE;
    }

    public static boolean isModeSecond(int pageId) {
        return CODE_MODE_MAP.get(pageId) != null && CODE_MODE_MAP.get(pageId) == MODE_SECOND;
    }

    // 新股代码转换
    public static String mapExchangeCode(String dataCode) {
        if (TextUtils.isEmpty(dataCode)) {
            return dataCode;
        }
        // The pattern is anchored only at the end, while the replacement always takes characters
        // 0–3 and 3–6. Input is therefore expected to be exactly the six-digit code; for example
        // "730123" becomes "600123".
        Pattern pattern = Pattern.compile("(730|732|780|741|736|791)[\\d]{3}$");
        Matcher matcher = pattern.matcher(dataCode);
        if (matcher.find()) {
            String prefix = dataCode.substring(0, 3);
            String suffix = dataCode.substring(3, 6);
            String exchangePrefix = EXCHANGE_PREFIX_MAP.get(prefix);
            dataCode = exchangePrefix + suffix;
        }
        return dataCode;
    }

}
