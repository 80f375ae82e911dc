/*
 * Turns navigation requests into page actions, external app launches or built-in browser pages. A
 * request arrives either as a client.html style URL whose parameters are separated by ^, or as a
 * parsed JumpParams model. handleUrl is the main URL entry: component jump URLs become JumpParams
 * and go to jumpByComponent, while a few fixed action strings map straight to frame actions.
 * jumpByModel dispatches by a protocol code. jumpByComponent resolves a key to a numeric page id
 * and picks a branch from a function-config flag, login state and account type. It ends by handing
 * the built action to MiddlewareProxy.executorAction. The class keeps no mutable state and reads
 * login, account and configuration state fresh from MiddlewareProxy, resources and singletons on
 * every call.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.onlinehall.AdBrowser;
import com.evtanix.android.component.onlinehall.NetWorkHallNewCustom;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers never create an instance and no state is carried between
 * calls.
 */
public class JumpHelper {

    /**
     * Tag passed to AmLog by jumpByModel when an app is not installed or the protocol is unknown.
     */
    private static final String logTag = "ClientHtmlJump";

    /**
     * The sdmm and cjtj keys both resolve to 2205 in mapTabKeyToPageId; the match there is exact
     * and case-sensitive.
     */
    private static final String sdmmKey = "sdmm";
    private static final String cjtjKey = "cjtj";
    private static final String ldbxgKey = "ldbxg";
    /**
     * 个人中心地址参数名称
     */
    private static final String grzxKey = "grzx";
    /**
     * Resolves to loginPageId in mapTabKeyToPageId, which the switch in jumpByComponent turns into
     * a plain LoginManager.gotoLogin call.
     */
    private static final String loginKey = "login";
    /**
     * 搜牛汇参数名称
     */
    private static final String souniuKey = "souniu";
    /**
     * 登录页面ID
     */
    private static final int loginPageId = 2018;

    /**
     * The URL helpers treat this as a substring of a lowercased segment, so any segment whose text
     * contains these letters is taken as the webid segment.
     */
    public static final String webIdKey = "webid";
    /**
     * parseParamMap tests a segment for this key before testing it for webid, so a segment
     * containing both lands only under pagenaviid.
     */
    public static final String pageNaviIdKey = "pagenaviid";

    /**
     * getUrlParam takes the first segment whose lowercased text contains these three letters, so
     * the order of segments decides which value is returned.
     */
    private static final String urlKey = "url";
    //股票代码的参数名
    public static final String stockCodeKey = "stockcode";

    /**
     * 默认股票名
     */
    private static final String defaultStockName = "示例股份";
    /**
     * 默认股票代码
     */
    private static final String defaultStockCode = "300033";
    /**
     * 默认的股票类别
     */
    private static final String defaultMarketType = "17";
    /**
     * html页面中client.html特征字符判断url是否可以跳转
     */
    private static final String clientHtmlPage = "client.html";
    /**
     * url中的_ssid参数
     */
    private static final String ssidParam = "_ssid=";
    /**
     * 跳转股票池
     */
    private final static String stockPoolAction = clientHtmlPage + "?action=gotostockpool";
    /**
     * 跳转hdbxg
     */
    private final static String hdbxgAction = clientHtmlPage + "?action=gotohdbxg";
    /**
     * 跳转ldbxg
     */
    private final static String ldbxgAction = clientHtmlPage + "?action=gotoldbxg";
    /**
     * 跳转智能选股
     */
    private final static String znxgAction = clientHtmlPage + "?action=gotoznxg";
    /**
     * Separates parameter segments in client.html URLs. For example, splitting
     * "client.html?x^webid=2205^stockcode=600000" on it yields segments such as "webid=2205", and
     * each lookup helper reads values from a single segment.
     */
    public static final String separator = "^";


    /**
     * Read only by isStockTipPage. After the switch in jumpByComponent, a frame action to one of
     * these pages gets goBackToLastTab and pushNowPage set when the main UI does not hold that
     * page in its current tab.
     */
    private static final int[] stockTipPageIds = new int[] {
            2216,
            2205
    };


    /**
     * 获取param之后（跳过紧跟的一个字符）的内容，如 b=2 中 param b 将返回2
     */
    private static String getParamValue(String param, String url){
        // The value runs from one character past the first occurrence of the key to the end of the
        // string, which is why callers pass a single segment. For example, "forum=abc" gives index
        // 0, then substring(0 + 5 + 1) = "abc". The key must occur in the string; otherwise the
        // index is -1 and the substring starts at key length.
        int index = url.indexOf(param);
        return url.substring(index + param.length() + 1);
    }

    /**
     * 获取param之后（跳过紧跟的一个字符）的整数值，不是数字时返回0
     */
    private static Integer getParamIntValue(String param, String url){
        // Applies the same one-character skip as getParamValue, so "webid=2205" yields 2205.
        int index = url.indexOf(param);
        String params = url.substring(index + param.length() + 1);
        // Any non-numeric remainder, such as "12ab", becomes 0 rather than throwing, so
        // parseParamMap stores 0 for malformed values.
        if(HexinUtils.isNumerical(params)){
            return Integer.valueOf(params);
        }
        return 0;
    }

    /**
     * 从URL中获取forum参数的值，参数以^分隔
     */
    public static String getForumValue(String url) {
        // Null or empty input returns null before any splitting is done.
        if (null == url || "".equals(url)) {
            return null;
        }
        // Both gates run on the whole URL first. The whole-URL check for forum is case-sensitive,
        // while the per-segment check below lowercases the segment.
        if (url.contains(clientHtmlPage) && url.indexOf("forum") >= 0) {
            String[] results = HexinUtils.split(url, separator);
            if (results == null) {
                return null;
            }
            // Returns on the first matching segment. getWebIdOrDefault, by contrast, keeps
            // scanning and takes the last one.
            for (int i = 0; i < results.length; i++) {
                String result = results[i];
                if (result == null || "".equals(result)) {
                    continue;
                }
                if (result.toLowerCase().contains("forum")) {
                    return getParamValue("forum", result);
                }
            }
        }
        return null;

    }

    /**
     * find the webid value in the url.
     */
    public static String findWebId(String url) {
        // Same logic as findWebIdValue. Both reject null and empty input; this one uses
        // TextUtils.isEmpty for that test.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only URLs that contain both client.html and webid are searched; any other URL returns
        // null.
        if (url.contains(clientHtmlPage) && url.indexOf(webIdKey) >= 0) {
            String[] results = HexinUtils.split(url, separator);
            if (results == null) {
                return null;
            }
            for (int i = 0; i < results.length; i++) {
                String result = results[i];
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                if (result.toLowerCase().contains(webIdKey)) {
                    return getParamValue(webIdKey, result);
                }
            }
        }
        return null;
    }

    /**
     * Builds a map holding at most two entries, pagenaviid and webid, with Integer values and 0
     * for non-numeric text. It returns null for an empty URL, a URL lacking client.html or webid,
     * or a null split. For example, "client.html^webid=2205^pagenaviid=3" gives {webid=2205,
     * pagenaviid=3}. A repeated key keeps its last value because put overwrites.
     */
    public static Map<String, Integer> parseParamMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains(clientHtmlPage) && url.indexOf(webIdKey) >= 0) {
            String[] results = HexinUtils.split(url, separator);
            if (results == null) {
                return null;
            }
            Map<String, Integer> resMap = new HashMap<String, Integer>();
            for (int i = 0; i < results.length; i++) {
                String result = results[i];
                if (TextUtils.isEmpty(result)) {
                    continue;
                }
                // Skips segments matching neither key, so the map can come back empty even though
                // the whole-URL gate passed.
                if (result.toLowerCase().contains(pageNaviIdKey)) {
                    resMap.put(pageNaviIdKey, getParamIntValue(pageNaviIdKey, result));
                } else if (result.toLowerCase().contains(webIdKey)) {
                    resMap.put(webIdKey, getParamIntValue(webIdKey, result));
                }
            }
            return resMap;
        }
        return null;

    }

    /**
     * Gated on webid being present anywhere in the URL, yet it searches for the url segment.
     * Because the value runs to the end of its segment, an embedded address keeps its own = and &
     * characters intact, provided it contains no ^.
     */
    public static String getUrlParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains(clientHtmlPage) && url.contains(webIdKey)) {
            String[] results = HexinUtils.split(url, separator);
            if (results == null) {
                return null;
            }
            for (int i = 0; i < results.length; i++) {
                String result = results[i];
                if (result == null || "".equals(result)) {
                    continue;
                }
                // Lowercasing means a segment such as "URL=..." also matches the key test.
                if (result.toLowerCase().contains(urlKey)) {
                    return getParamValue(urlKey, result);
                }
            }
        }
        return null;

    }

    /**
     * 从URL中获取webid参数的值，参数以^分隔
     */
    public static String findWebIdValue(String url) {
        // Behaves like findWebId, returning the first webid segment value, or null when the gates
        // fail.
        if (null == url || "".equals(url)) {
            return null;
        }
        if (url.contains(clientHtmlPage) && url.contains(webIdKey)) {
            String[] results = HexinUtils.split(url, separator);
            if (results == null) {
                return null;
            }
            for (int i = 0; i < results.length; i++) {
                String result = results[i];
                if (result == null || "".equals(result)) {
                    continue;
                }
                if (result.toLowerCase().contains(webIdKey)) {
                    return getParamValue(webIdKey, result);
                }
            }
        }
        return null;
    }

    /**
     * Flags the runtime data as user-changed, when a runtime manager exists, before opening login.
     * It is called only from jumpAfterLogin, for temporary users.
     */
    private static void refreshUserState() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setUserChanged(true);
        }
        LoginManager.getInstance().gotoLogin();
    }

    /**
     * 临时用户先处理登录，再带参数跳转
     */
    public static boolean jumpAfterLogin(SubStateMessage action) {
        // A temporary user is sent to login first, but the wrapped jump is still queued either
        // way. The resulting nesting is: a 4037 frame whose param is SubStateMessage(53) holding a
        // frame action to the trade page id, which in turn carries the caller's message.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.isTemporary()) {
            refreshUserState();
        }
        ActionRequest2 frameAction = new GotoFrameAction(19, TradePageIds.getTradePageId());
        frameAction.setParam(action);
        executeAction(new SubStateMessage(53, frameAction));
        // Always reports success, so callers cannot tell whether login was triggered.
        return true;
    }

    /**
     * 跳转到4037页面，参数不为空时一并带上
     */
    public static void executeAction(final BridgeMessage scurString) {
        // A null message is allowed; the 4037 frame is then opened without a param.
        ActionRequest2 frameAction = new GotoFrameAction(0, 4037);
        if (scurString != null) {
            frameAction.setParam(scurString);
        }
        MiddlewareProxy.executorAction(frameAction);
    }

    /**
     * 跳转到股票申购或者债券申购页面
     * @param bond true表示跳转到债券申购页面，false表示跳转到股票申购页面
     */
    private static void gotoOneKeyFrame(boolean bond) {
        // Picks the subscription frame for a margin account or an ordinary account, then
        // dispatches it through global login, directly, or behind the 2602 login frame.
        ActionRequest2 action = null;
        if (WeituoAccountManager.getInstance().getCurrentAccount() instanceof MarginAccount) {
            //融资融券账户，进入对应的融资融券账户对应的股票和债券申购页面
            int frameId = bond ? 3848 : TradePageIds.getXyXgsgPageId(HexinApplication.getInstance());
            // For a margin account, bond uses fixed ids 3848 and 3949. Stocks use the margin page
            // and param ids from TradePageIds.
            action = new GotoFrameAction(1, frameId);
            int functionType = bond ? 3949
                    : TradePageIds.getXyXgsgParamId(HexinApplication.getInstance());
            action.setParam(new SubStateMessage(5, functionType));
        } else {
            //普通证券账户，进入申购页面
            Application application = HexinApplication.getInstance();
            int bondFrameId = application.getResources().getInteger(R.integer.new_bond_one_key_frame_id);
            int stockFrameId = application.getResources().getInteger(R.integer.new_stock_one_key_frame_id);

            boolean isThirdEdition = HexinApplication.getInstance().getResources()
                    .getBoolean(R.bool.goto_third_edition_new_stock_in_stock_calender);
            action = new GotoFrameAction(1, bond ? bondFrameId : stockFrameId, false);
            // When the resource flag is set, the param carries the bond flag under code 8.
            // Otherwise it carries the chosen frame id under code 5.
            action.setParam(isThirdEdition ? new BridgeMessage(8, Boolean.valueOf(bond))
                    : bond ? new BridgeMessage(5, Integer.valueOf(bondFrameId)) : new BridgeMessage(
                    5, Integer.valueOf(stockFrameId)));
        }
        // With global login, GlobalActionUtil decides whether to run the action now or keep it.
        // Otherwise a missing runtime manager is treated like a logged-in state and runs the
        // action at once.
        if (ActionUtils.useGlobalLogin()) {
            GlobalActionUtil.getInstance().runOrStoreAction(action, false);
        } else {
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager == null || dataManager.isWeituoLogin()) {
                MiddlewareProxy.executorAction(action);
            } else {
                // If not logged in, the target action rides inside SubStateMessage 53 on the 2602
                // frame.
                SubStateMessage message = new SubStateMessage(53, action);
                final ActionRequest2 frameAction = new GotoFrameAction(1, 2602);
                frameAction.setParam(message);
                MiddlewareProxy.executorAction(frameAction);
            }
        }
    }

    /**
     * Returns true only when it has just opened login: the user info is null, temporary, or the
     * application demands login. Callers then skip their jump.
     */
    private static boolean checkLoginAndRefresh() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTemporary() || HexinApplication.getInstance().isLoginRequired()) {
            LoginManager.getInstance().gotoLogin();
            return true;
        }
        return false;
    }

    /**
     * Returns dataManager.isWeituoLogin(), and false when no runtime manager exists. Every branch
     * that calls dataManager after this returns true can therefore rely on the manager being
     * non-null.
     */
    private static boolean isDataLoaded() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            return dataManager.isWeituoLogin();
        }
        return false;
    }

    private static boolean isStockTipPage(int pageId) {
        for (int id : stockTipPageIds) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only for null params, a webId that does not resolve to a number, or a browser
     * or url page without the address it needs. Every other path, including ones that execute
     * nothing, returns true.
     */
    private static boolean jumpByComponent(JumpParams jumpParams, String tech, Activity activity) {
        if (jumpParams == null) {
            return false;
        }
        String zybw = jumpParams.url;
        String scur = jumpParams.stockCode;
        String name = jumpParams.stockName;
        String market = jumpParams.marketId;
        String weiTuoTitle = jumpParams.title;
        HashMap<String, String> customMap = jumpParams.getExtras();

        // Login frame used by the branches that do not use global login.
        final int commonLoginId = HexinApplication.getInstance().getResources().getInteger(R.integer.weituo_login_page_id);

        // Known tab keys become page ids; other text passes through unchanged. For example, "grzx"
        // becomes "2300" and "2732" stays "2732", while an unknown word such as "abc" fails the
        // numeric check and the method returns false.
        String jumpPageId = mapTabKeyToPageId(jumpParams.webId);
        if (!HexinUtils.isNumerical(jumpPageId)) {
            return false;
        }
        int pageId = Integer.parseInt(jumpPageId);
        // Falls back to 7136 when tech is not numeric, as happens when jumpByModel passes null.
        int techPageId = 7136;
        if (HexinUtils.isNumerical(tech)) {
            techPageId = Integer.parseInt(tech);
        }
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // When the config exists and wt_use_xgsg_new is 0, the first group handles pages 2633,
        // 2635, 2682 and 2651. When the config is null or the flag is nonzero, the else group
        // handles 2633, 2635 and 2664. A page these blocks do not return for continues to the 8000
        // check and the switch.
        if (config != null && config.getIntValue("wt_use_xgsg_new", 0) == 0) {
            if (pageId == 2633) {
                int tag = HexinApplication.getInstance().getResources().getInteger(R.integer.xgsg_jump_page_id);
                // With global login but no trade login yet, the resource page id is stored to run
                // after login, and nothing else happens.
                if (ActionUtils.useGlobalLogin() && !isDataLoaded()) {
                    GlobalActionUtil.getInstance().runOrStoreActionIdWithFlags(tag, false, true);
                    return true;
                }

                // The flag value 10000 skips the dialog and tip flow and opens the stock one-key
                // page.
                if (config.getIntValue("is_xgxz_tip_from_local", 0) == 10000) {
                    gotoOneKeyFrame(false);
                    return true;
                }

                // Tag 3849 has its own IPO batch entry. Any other tag is opened with itself as the
                // code 5 param.
                if (ActionUtils.isDirectJump(pageId)) {
                    if (tag == 3849) {
                        MiddlewareProxy.gotoIPOBatchPage();
                    } else {
                        ActionUtils.gotoPageWithParam(0, tag, 5, tag);
                    }
                    return true;
                }
                // Needs a live UI activity for the dialog. Without one, 2633 falls through to the
                // default case of the switch.
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
                    AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
                    int accountType = 2602;
                    if (accountInfo != null && accountInfo.getAccountTypeInfo() != null) {
                        // For an isMoni account, a stock order request for the code is handed to
                        // TradeSessionManager instead of showing the dialog.
                        if (accountInfo.getAccountTypeInfo().isMoni) {
                            TradeSessionManager.getInstance().handleMoniAccount(false, 2, new SubStateMessage(21, new StockOrderRequest("", scur)));
                            return true;
                        }
                        // The dialog receives 2602 unless account type info exists; in that case
                        // it receives the trade page id.
                        accountType = TradePageIds.getTradePageId();
                    }
                    DialogManager.getInstance().showXgsgDialog(MiddlewareProxy.getUiManager().getActivity(), 3, scur, "", accountType);
                    return true;
                }
            }

            // Once logged in, the query page and param come from resources, with separate ids for
            // credit and non-credit accounts. Without login, the query page id is either stored
            // for global login or wrapped as code 5 behind the common login frame.
            if (pageId == 2635) {
                ActionRequest2 xgrlAction = null;
                if (dataManager != null && dataManager.isWeituoLogin()) {
                    if (!dataManager.isCreditAccount()) {
                        xgrlAction = new GotoFrameAction(0,
                                HexinApplication.getInstance().getResources().getInteger(R.integer.xgrl_zqcx_pageid));
                        xgrlAction.setParam(new BridgeMessage(5, HexinApplication.getInstance()
                                .getResources().getInteger(R.integer.xgrl_zqcx_paramid)));
                    } else {
                        xgrlAction = new GotoFrameAction(0, HexinApplication.getInstance().getResources()
                                .getInteger(R.integer.xgrl_zqcx_xy_pageid));
                        xgrlAction.setParam(new BridgeMessage(5, HexinApplication.getInstance()
                                .getResources().getInteger(R.integer.xgrl_zqcx_xy_paramid)));
                    }
                } else {
                    int tag = HexinApplication.getInstance().getResources().getInteger(R.integer.xgrl_zqcx_pageid);
                    if (ActionUtils.useGlobalLogin()) {//先登录再进页面
                        GlobalActionUtil.getInstance().runOrStoreActionIdWithFlags(tag, false, true);
                        return true;
                    }
                    xgrlAction = new GotoFrameAction(1, commonLoginId);
                    xgrlAction.setParam(new SubStateMessage(5, tag));
                }
                MiddlewareProxy.executorAction(xgrlAction);
                return true;
            }

            //特殊处理一次弹出两个页面
            if (pageId == 2682) {
                // Without trade login under global login, only the login page opens; the bond
                // target is not carried along.
                if (ActionUtils.useGlobalLogin() && !isDataLoaded()) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, TradePageIds.getLoginPageId()));
                    return true;
                }

                if (config.getIntValue("is_xgxz_tip_from_local", 0) == 10000) {
                    gotoOneKeyFrame(true);
                    return true;
                }

                // Runs only when 3948 appears in the configured first-page menu. Otherwise page
                // 2682 falls through to the generic switch.
                if (MiddlewareProxy.isContainMenu(3948, HexinApplication.getInstance().getResources()
                        .getStringArray(R.array.xgsg_firstpage_values))) {
                    boolean containBond = MiddlewareProxy.isContainMenu(3949, HexinApplication
                            .getInstance().getResources().getStringArray(R.array.xgsg_xy_firstpage_values));

                    ActionRequest2 action = null;
                    // Since isDataLoaded returned true, dataManager is non-null here. Non-credit
                    // accounts open 3948 with the stock attached. Credit accounts open 3949 with
                    // the stock when the bond menu exists, and otherwise open 2647 with no param.
                    if (isDataLoaded()) {
                        if (!dataManager.isCreditAccount()) {
                            action = new GotoFrameAction(0, 3948);
                            BridgeMessage message = new SubStateMessage(5, 3948);
                            message.putExtra("stock", new StockItem(name, scur, market));
                            action.setParam(message);
                        } else {
                            if (containBond) {
                                action = new GotoFrameAction(0, 3949);
                                BridgeMessage message = new SubStateMessage(5, 3949);
                                message.putExtra("stock", new StockItem(name, scur, market));
                                action.setParam(message);
                            } else {
                                action = new GotoFrameAction(0, 2647);
                            }
                        }
                    } else {
                        // Without login, the new-stock page opens with 3948 as its code 5 param.
                        // When the bond menu exists, a 3949 action is also stored as the runtime
                        // manager's pending action, so two pages follow one request.
                        action = new GotoFrameAction(1, TradePageIds.getNewStockPageId());
                        if (containBond && dataManager != null) {
                            ActionRequest2 subPageaction = new GotoFrameAction(0, 3949);
                            subPageaction.setParam(new SubStateMessage(5, 3949));

                            dataManager.setPendingAction(subPageaction);
                        }
                        action.setParam(new SubStateMessage(5, 3948));
                    }

                    MiddlewareProxy.executorAction(action);
                    return true;
                }
            }

            // Runs only when UserSession reports loggedIn; otherwise 2651 falls to the switch.
            if (pageId == 2651 && UserSession.getInstance().loggedIn) {
                AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
                ActionRequest2 action = null;
                // A margin account uses the credit resource ids. A missing account opens a login
                // page, using the global or the common login id.
                if (accountInfo != null) {
                    if (accountInfo instanceof MarginAccount) {
                        action = new GotoFrameAction(0, HexinApplication.getInstance().getResources()
                                .getInteger(R.integer.xgrl_phcx_xy_pageid));
                        action.setParam(new BridgeMessage(5, HexinApplication
                                .getInstance().getResources().getInteger(R.integer.xgrl_phcx_xy_paramid)));
                    } else {
                        action = new GotoFrameAction(0, HexinApplication.getInstance().getResources()
                                .getInteger(R.integer.xgrl_phcx_pageid));
                        action.setParam(new BridgeMessage(5, HexinApplication
                                .getInstance().getResources().getInteger(R.integer.xgrl_phcx_paramid)));
                    }
                } else {
                    if (ActionUtils.useGlobalLogin()) {
                        action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                    } else {
                        action = new GotoFrameAction(1, commonLoginId);
                    }
                }
                MiddlewareProxy.executorAction(action);
                return true;
            }
        } else {
            // Pages 2635 and 2664 replace the resource tag with 3058. With trade login, a
            // non-credit account gets ActionCommand(0, 3021, tag) and a credit account gets frame
            // 3849. Without it, global login shows only the login page, while the other path wraps
            // the command in SubStateMessage 53 on frame 2602.
            if (pageId == 2633 || pageId == 2635 || pageId == 2664) {
                int tag = HexinApplication.getInstance().getResources().getInteger(R.integer.xgsg_jump_page_id);
                if (pageId == 2635 || pageId == 2664) {
                    tag = 3058;
                }

                ActionRequest2 xgsgAction = null;
                if (isDataLoaded()) {
                    if (!dataManager.isCreditAccount()) {
                        xgsgAction = new ActionCommand(0, 3021, tag);
                    } else {
                        xgsgAction = new GotoFrameAction(0, 3849);
                    }
                } else {
                    if (ActionUtils.useGlobalLogin()) {//先登录再进页面
                        xgsgAction = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                    } else {
                        xgsgAction = new GotoFrameAction(1, 2602);
                        ActionCommand subAction = new ActionCommand(0, 3021, tag);
                        xgsgAction.setParam(new SubStateMessage(53, subAction));
                    }
                }
                MiddlewareProxy.executorAction(xgsgAction);
                return true;
            }
        }

        // Handled after both config groups, so it applies whichever group ran.
        if (pageId == 8000) {
            int mPageid = -1;
            // frameId "8001" picks the inquiry page; any other value picks the subscription page.
            // Resources are read from the application, since jumpByModel passes a null activity.
            if ("8001".equals(jumpParams.frameId)) {
                mPageid = HexinApplication.getInstance().getResources().getInteger(R.integer.zxqygz_xgrl_xunjia);
            } else {
                mPageid = HexinApplication.getInstance().getResources().getInteger(R.integer.zxqygz_xgrl_shengou);
            }
            // The resource values are compared with -1 only as read. With trade login the page is
            // dispatched with the given activity, which may be null. Without it, the new-stock
            // page opens carrying the target id as message data.
            if (mPageid != -1) {
                if (isDataLoaded()) {// 已进去
                    GlobalActionUtil.getInstance().dispatchAction(mPageid, activity);
                } else {// 未进去
                    ActionRequest2 subAction = new GotoFrameAction(1, TradePageIds.getNewStockPageId());
                    BridgeMessage message = new SubStateMessage(5, 3948);
                    message.setData(mPageid);
                    subAction.setParam(message);
                    MiddlewareProxy.executorAction(subAction);
                }
            }
            return true;
        }

        // Stays null on paths that act directly or open login themselves, and then nothing is
        // executed at the end.
        ActionRequest2 action = null;
        GotoFrameAction frameAction;
        switch (pageId) {
            case 1726:
                //问题反馈支持跳转到带有参数的页面直接进行反馈
                if (activity != null && activity instanceof LoginAndRegisterActivity) {
                    LoginAndRegisterActivity lraa = (LoginAndRegisterActivity) activity;
                    lraa.sendShowMessage(R.layout.page_feedback_sendmessage, jumpParams.feedbackContent, 0);
                    break;
                }
                action = new GotoFrameAction(1, pageId);
                SubStateMessage feedbackMessage = new SubStateMessage(26, jumpParams.feedbackContent);
                action.setParam(feedbackMessage);
                break;
            // A non-empty extendedLink wins for every page in this group. It always opens 2804
            // with the link and the extlinks flag, whatever the requested page was.
            case 1727:
            case 2804:
            case 2998:
            case 3699:
            case 4222:
            case 5002:
                if (!TextUtils.isEmpty(jumpParams.extendedLink)) {
                    ActionRequest2 action1 = new GotoFrameAction(1, 2804);
                    final BridgeMessage subStateMessage = new SubStateMessage(19, jumpParams.extendedLink);
                    subStateMessage.putExtra("extlinks", Boolean.TRUE);
                    action1.setParam(subStateMessage);
                    MiddlewareProxy.executorAction(action1);
                    return true;
                }
                // Without an extended link the url is required, and an empty url makes the method
                // return false.
                if (TextUtils.isEmpty(zybw)) {
                    return false;
                }
                // Page 5002 receives the raw url string; the others receive a CommonBrowserEntity
                // built from the title, right button, share and refresh options.
                if (pageId == 5002) {
                    frameAction = ActionUtils.createAction(1, pageId, 19, zybw);
                } else {
                    CommonBrowserEntity commonEntity = CommonBrowserLayout.createCommonBrowserEnity(jumpParams.title,
                            zybw, jumpParams.rightText, jumpParams.rightUrl, jumpParams.showShare,
                            jumpParams.showRefresh, jumpParams.extInfo);
                    commonEntity.pageType = jumpParams.pageType;
                    frameAction = ActionUtils.createAction(1, pageId, 19, commonEntity);
                }
                action = frameAction;
                if (jumpParams.keepPage) {
                    frameAction.setKeepPage(true);
                }
                action.getParam().putExtra("extlinks", jumpParams.isExtLinks);
                // Login-first jumps return here through GlobalActionUtil, so the clearStack and
                // extraInfo steps below are not applied to them.
                if (jumpParams.needLoginFirst) {
                    GlobalActionUtil.getInstance().runOrStoreAction(action, jumpParams.forceLogin);
                    return true;
                }
                break;
            case loginPageId://2018：登录页面
                LoginManager.getInstance().gotoLogin();
                return true;
            case 2200:
                action = new GotoFrameAction(0, 2200);
                action.setParam(new SubStateMessage(19, ""));
                break;
            // Sets 2790 as the runtime target page before PageNavigator.jump runs, and executes no
            // action itself.
            case 2250: {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setTargetPageId(2790);
                }
                PageNavigator.jump();
                return true;
            }
            case 2265:
            case 2725:
                // Only null is rejected here; an empty url still opens the page, unlike the
                // browser group, which rejects empty values too.
                if (zybw == null) {
                    return false;
                }
                action = new GotoFrameAction(1, pageId);
                action.setParam(new SubStateMessage(19, zybw));
                break;
            case 2300:
                if (zybw == null) {
                    return false;
                }
                action = new GotoActivityAction(1, 1, false, zybw);
                break;
            // A temporary user is sent to the login activity with no action. Otherwise the url
            // opens in 2804 with keepPage set, with the ssid added through formatGphoneURL when
            // one exists.
            case 2620: // 进入时先判断是否有登录
                if (zybw == null) {
                    return false;
                }
                boolean isTempUserInfo = MiddlewareProxy.isUserInfoTemp();
                if (isTempUserInfo) {
                    MiddlewareProxy.gotoLoginActivity();
                } else {
                    frameAction = new GotoFrameAction(1, 2804);
                    action = frameAction;
                    String ssid = HexinUtils.getSSIDInfo();
                    String url = zybw;
                    if (ssid != null && !"".equals(ssid)) {
                        url = HexinUtils.formatGphoneURL(zybw, ssidParam, ssid);
                    }
                    frameAction.setKeepPage(true);
                    action.setParam(new SubStateMessage(19, url));
                }
                break;
            case 2722:
                action = new GotoFrameAction(1, pageId);
                break;
            // Pages 2729 and 2730 are built the same way, and each passes the whole JumpParams as
            // message data under code 37.
            case 2729: {
                action = new GotoFrameAction(1, pageId);
                BridgeMessage message = new SubStateMessage(37, null);
                message.setData(jumpParams);
                action.setParam(message);
                break;
            }
            case 2730: {
                action = new GotoFrameAction(1, pageId);
                BridgeMessage message = new SubStateMessage(37, null);
                message.setData(jumpParams);
                action.setParam(message);
                break;
            }
            // The stock param is attached only when a code is present. A numeric postId is added
            // to the extras map, which is created if null. Any other postId sets the runtime
            // postId-missing flag instead.
            case 2732:
                action = new GotoFrameAction(1, pageId);
                if (scur != null && scur.length() > 0) {
                    StockItem stockItem = new StockItem(name, scur, market);
                    if (HexinUtils.isNumerical(jumpParams.postId)) {
                        if (customMap == null) {
                            customMap = new HashMap<String, String>();
                        }
                        customMap.put("postid", jumpParams.postId);
                    } else {
                        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                        if (manager != null) {
                            manager.setPostIdMissing(true);
                        }
                    }
                    SubStateMessage stockMessage = new SubStateMessage(1, stockItem);
                    stockItem.setExtras(customMap);
                    action.setParam(stockMessage);
                }
                break;
            // The customMap goes along as extra_params. Without trade login, the message is routed
            // through jumpAfterLogin and action stays null.
            case 3643: {
                SubStateMessage message = new SubStateMessage(5, pageId);
                message.putExtra("extra_params", customMap);
                if (isDataLoaded()) {
                    action = new GotoFrameAction(1, pageId);
                    action.setParam(message);
                    break;
                }
                jumpAfterLogin(message);
                break;
            }
            case 3708:
                action = new GotoFrameAction(1, pageId);
                action.setParam(new SubStateMessage(19, AdBrowser.createAdEntity(weiTuoTitle, zybw)));
                break;
            // With needLoginFirst and no trade login, only the 2602 frame opens; the hall url is
            // not carried to it.
            case 5041: // 网络大厅
                if (zybw == null) {
                    return false;
                }
                if (jumpParams.needLoginFirst && !isDataLoaded()) {
                    action = new GotoFrameAction(1, 2602);
                    break;
                }
                action = new GotoFrameAction(1, pageId);
                action.setParam(new SubStateMessage(19, NetWorkHallNewCustom
                        .createNetWorkHallParam(jumpParams.title, jumpParams.url, jumpParams.extInfo)));
                break;
            // Carries the url and title as fund_info extras, with strong-read turned off.
            case 9999: {
                action = new GotoFrameAction(1, pageId);
                BridgeMessage msgBridge = new SubStateMessage(108, "");
                msgBridge.putExtra("fund_info_url", zybw);
                msgBridge.putExtra("fund_info_pdf_title", weiTuoTitle);
                msgBridge.putExtra("fund_info_strong_read", Boolean.FALSE);
                msgBridge.putExtra("fund_info_strong_info", null);
                action.setParam(msgBridge);
                break;
            }
            default: {
                // Under global login, a numeric frameId runs the page inside that frame; otherwise
                // the page id alone is stored. Without global login, the common login frame
                // carries either BridgeMessage 53 with the command or SubStateMessage 5 with the
                // page id.
                if (jumpParams.needLoginFirst && !isDataLoaded()) {//先登录再进页面
                    if (ActionUtils.useGlobalLogin()) {
                        if (HexinUtils.isDigital(jumpParams.frameId)) {
                            ActionCommand actionCommand = new ActionCommand(1, Integer.parseInt(jumpParams.frameId), pageId);
                            GlobalActionUtil.getInstance().runOrStoreAction(actionCommand, false);
                        } else {
                            GlobalActionUtil.getInstance().runOrStoreActionId(pageId, false);
                        }
                    } else {
                        action = new GotoFrameAction(1, commonLoginId);
                        BridgeMessage messageJumpPage = HexinUtils.isDigital(jumpParams.frameId) ? new BridgeMessage(53, new ActionCommand(1, Integer.parseInt(jumpParams.frameId), pageId))
                                : new SubStateMessage(5, Integer.valueOf(pageId));
                        action.setParam(messageJumpPage);
                        MiddlewareProxy.executorAction(action);
                    }
                    return true;
                }
                // A numeric frameId turns the target into a command that hosts pageId inside that
                // frame.
                if (HexinUtils.isDigital(jumpParams.frameId)) {
                    frameAction = new ActionCommand(1, Integer.parseInt(jumpParams.frameId), pageId);
                } else {
                    frameAction = new GotoFrameAction(1, pageId);
                }

                TechStockKey key;
                boolean hasStock;
                // For example, page 2205 with code "600000" and no frameId becomes an
                // ActionRequest with the market byte. The same page with frameId "2000" keeps the
                // ActionCommand.
                if (scur != null && scur.length() > 0) {
                    // 没有股票名称或跳转2205页面，且未指定frameId时，改用ActionRequest
                    action = (name == null || "".equals(name.trim()) || pageId == 2205)
                            && !HexinUtils.isDigital(jumpParams.frameId)
                            ? new ActionRequest(1, pageId, (byte) 1, market) : frameAction;
                    key = new TechStockKey(scur, name, market, 1);
                    hasStock = true;
                } else {
                    // The default stock fills the key, but the message is attached below only for
                    // stock or index pages.
                    key = new TechStockKey(defaultStockCode, defaultStockName, defaultMarketType, 1);
                    action = frameAction;
                    hasStock = false;
                }
                StockItem stockInfo = HexinUtils.createTechStockInfo(key, techPageId);
                stockInfo.setExtras(jumpParams.getExtras());
                SubStateMessage msg = new SubStateMessage(21, stockInfo);
                // The stock message is attached when the page is a stock or index page, or when a
                // code was given.
                if (StatisticsUtil.isStockPage(pageId)
                        || StatisticsUtil.isIndexPage(pageId)
                        || hasStock) {
                    action.setParam(msg);
                }
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                boolean isLandUI = uiManager instanceof MainUiManager;
                // The flag is set on frameAction. When the ternary above chose an ActionRequest,
                // that is not the action executed.
                if (pageId == 2205 && isLandUI && !((MainUiManager) uiManager).isPageInCurrentTab(pageId)) {
                    frameAction.goBackToLastTab = true;
                }
                break;
            }
        }

        // Post-processing applies only to GotoFrameAction instances, so ActionRequest and
        // GotoActivityAction results skip these flags.
        if (isStockTipPage(pageId) && action instanceof GotoFrameAction) {
            AbstractUIManager mAbstractUimanager = MiddlewareProxy.getUiManager();
            if (mAbstractUimanager instanceof MainUiManager
                    && !((MainUiManager) mAbstractUimanager).isPageInCurrentTab(pageId)) {
                GotoFrameAction tipAction = (GotoFrameAction) action;
                tipAction.goBackToLastTab = true;
                tipAction.pushNowPage = true;
            }
        }

        if (jumpParams.clearStack && action instanceof GotoFrameAction) {
            ((GotoFrameAction) action).setClearStack(true);
        }
        if (action instanceof GotoFrameAction) {
            ((GotoFrameAction) action).setExtraInfo(jumpParams.extraInfo);
        }
        // Every switch path reaching here reports true, whether or not an action was built.
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
        return true;
    }

    /**
     * 通过JumpParams模型跳转组件和跳转第三方安卓应用
     *
     * @param jumpParams 跳转参数模型
     */
    public static void jumpByModel(JumpParams jumpParams) {
        // Returns silently on null params or an empty protocol; only the protocol codes 10, 30, 40
        // and 50 have effects.
        if (jumpParams == null) {
            return;
        }

        final String protocol = jumpParams.protocol;
        if (protocol == null || "".equals(protocol)) {
            return;
        }

        final String webidKey = jumpParams.webId;
        final String pkgName = jumpParams.packageName;
        final String className = jumpParams.className;
        final String jumpUrl = jumpParams.url;
        // Calls getUiManager() without a null check, and the activity it returns may be null.
        Activity activity = MiddlewareProxy.getUiManager().getActivity();

        if ("10".equals(protocol)) {
            if (webidKey == null || "".equals(webidKey)) {
                return;
            }
            // Passes null tech and a null activity, so techPageId stays 7136 and the 1726 feedback
            // case builds a frame action rather than showing in place.
            jumpByComponent(jumpParams, null, null);
        } else if ("30".equals(protocol)
                || "50".equals(protocol)) {
            // The VIEW intent is started only when a url is present and the activity exists and is
            // not finishing.
            if (jumpUrl != null && !"".equals(jumpUrl)) {
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                }
            }
        } else if ("40".equals(protocol)) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A result of 2 launches the exact component; 1 launches the package's launch intent;
            // any other value logs a warning.
            final int ret = HexinUtils.hasIntentActivity(pkgName, className, activity);
            if (ret == 2) {
                ComponentName comp = new ComponentName(pkgName, className);
                Intent quanyiIntent = new Intent();
                quanyiIntent.setComponent(comp);
                // Both launch paths set FLAG_ACTIVITY_NO_USER_ACTION on the intent.
                quanyiIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.startActivity(quanyiIntent);
            } else if (ret == 1) {
                Intent quanyiIntent = activity.getPackageManager()
                        .getLaunchIntentForPackage(pkgName);
                quanyiIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.startActivity(quanyiIntent);
            } else {
                AmLog.warn(logTag, "jumpCompentByModel---------------> no install the App!!!!!!!");
            }
        } else {
            AmLog.debug(logTag, "jumpCompentByModel---------------> invalid protocol!!!!!!!!");
        }

    }

    /**
     * 处理client.html形式的跳转url
     */
    public static boolean handleUrl(String url, String refreshPageId, Activity activity) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Statistics are recorded only when the page currently showing is a recorded page.
        boolean needStat = StatisticsUtil.isRecordPage(MiddlewareProxy.getCurrentPageId());

        // Each action branch below overwrites this with the id it opens.
        int customEventId = -1;

        GotoFrameAction action = null;

        if (HxURLIntent.isComponentJumpAction(url)) {
            // A parse failure returns false; every other path through this method returns true or
            // the result of jumpByComponent.
            JumpParams jumpParams = JumpParams.parseUri(url, refreshPageId);
            if (jumpParams == null) {
                return false;
            }
            // A temporary user with needRealUser gets an activity action carrying the original
            // url, and the component jump does not run.
            if (jumpParams.needRealUser && MiddlewareProxy.isUserInfoTemp()) {
                GotoActivityAction act = new GotoActivityAction(1, 0, 8, url);
                MiddlewareProxy.executorAction(act);
                return true;
            }
            // Non-numeric webIds listed in the resource filter array go to JumpSdkManager with the
            // full url.
            if (!HexinUtils.isNumerical(jumpParams.webId)) {
                Application context = HexinApplication.getInstance();
                String[] jugongge_jumpSdkApps = context.getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
                for (String app : jugongge_jumpSdkApps) {
                    if (app.equals(jumpParams.webId)) {
                        JumpSdkManager.getInstance().jump(jumpParams.webId, url);
                        return true;
                    }
                }
            }

            // A name list and code list are saved together as a read-only, unselected title and
            // label structure before the jump.
            if (jumpParams.nameList != null && jumpParams.codeList != null) {
                LandCurveData titleLabelListStruct = new LandCurveData();
                titleLabelListStruct.setTitles(jumpParams.nameList);
                titleLabelListStruct.setLabels(jumpParams.codeList);
                titleLabelListStruct.setSelectedLabel(null);
                titleLabelListStruct.setEditable(false);
                MiddlewareProxy.saveTitleLabelListStruct(titleLabelListStruct);
            }

            if (needStat) {
                // The event id is the mapped page id string, so "cjtj" is recorded as "2205".
                EventMessage eventMessage = new EventMessage(mapTabKeyToPageId(jumpParams.webId), null, null);
                eventMessage.setStockCode(jumpParams.stockCode);
                eventMessage.setNeedSend(true);
                StatisticsUtil.record(eventMessage);
            }
            return jumpByComponent(jumpParams, jumpParams.tech, activity);
        } else if (url.contains(stockPoolAction)) {
            action = new GotoFrameAction(1, 2715);
            customEventId = 2715;
        } else if (url.contains(hdbxgAction)) {
            // When login was just opened, action stays null, so nothing runs and no statistics are
            // recorded.
            if (checkLoginAndRefresh()) {
                action = null;
            } else {
                // Both branches open 2255 with keepPage set and differ only in the dbxg_page_id
                // preference they store: 1284 here and 1291 below.
                PreferenceUtil.putInt(MiddlewareProxy.getUiManager().getActivity(), "_sp_hexin_table", "dbxg_page_id", 1284);
                action = new GotoFrameAction(1, 2255);
                action.setKeepPage(true);
                customEventId = 2255;
            }
        } else if (url.contains(ldbxgAction)) {
            if (checkLoginAndRefresh()) {
                action = null;
            } else {
                PreferenceUtil.putInt(MiddlewareProxy.getUiManager().getActivity(), "_sp_hexin_table", "dbxg_page_id", 1291);
                action = new GotoFrameAction(1, 2255);
                action.setKeepPage(true);
                customEventId = 2255;
            }
        } else if (url.contains(znxgAction)) {
            action = new GotoFrameAction(1, 2785);
            customEventId = 2785;
        }

        if (action != null) {
            if (needStat) {
                EventMessage eventMessage = new EventMessage(String.valueOf(customEventId), null, null);
                eventMessage.setNeedSend(true);
                StatisticsUtil.record(eventMessage);
            }
            MiddlewareProxy.executorAction(action);
        }
        // Returns true for any non-empty url outside the component path, even when no pattern
        // matched.
        return true;
    }



    /**
     * 解析url中xinda_xgq参数里的股票代码并跳转
     */
    public static boolean jumpToStockFromJson(String jsonStr) {
        // If decoding throws, decode stays empty, indexOf finds nothing, and the method returns
        // false.
        String decode = "";
        try {
            decode = URLDecoder.decode(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String xinda_xgq = "xinda_xgq=";
        int indexNo = decode.indexOf(xinda_xgq);
        if (indexNo < 0) {
            return false;
        }
        // Everything after the marker is parsed as JSON and must contain params.stock_code; a
        // missing key or malformed text lands in the catch and returns false.
        String jo = decode.substring(indexNo + xinda_xgq.length());
        String stockCode = null;
        try {
            stockCode = new JSONObject(jo).getJSONObject("params").getString("stock_code");

            // Opens 2205 through an ActionRequest with a null market, and setSearchMode marks the
            // message because only the code is known.
            ActionRequest2 gtAction = new ActionRequest(1, 2205, (byte) 1, null);
            StockItem stockItem = new StockItem("", stockCode);
            CommonMessage msg = new SubStateMessage(1, stockItem);
            msg.setSearchMode();
            gtAction.setParam(msg);
            MiddlewareProxy.executorAction(gtAction);
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转到内置浏览器
     *
     * @param url    需要打开的具体地址
     * @param title  显示的标题
     * @param pageId 浏览器页面的pageId
     */
    public static boolean jumpToUrl(final String url, final String title, int pageId) {
        // Opens the browser with no right-button text and ssid processing off.
        return jumpToBrowserWithDefaults(url, title, pageId, false);
    }

    /**
     * 跳转到内置浏览器
     *
     * @param url                  需要打开的具体地址
     * @param title                显示的标题
     * @param pageId               浏览器页面的pageId
     * @param isNeedSsidProcessing 是否需要ssid处理
     */
    public static boolean jumpToBrowser(final String url, final String title,
                                        int pageId, String rightText, boolean isNeedSsidProcessing) {
        // A null or blank url returns false without opening anything.
        if (url == null || url.trim().length() <= 0) {
            return false;
        }
        // Component jump URLs go to handleUrl with no refresh page id and no activity instead of
        // opening the browser.
        if (HxURLIntent.isComponentJumpAction(url)) {
            return handleUrl(url, null, null);
        }

        ActionRequest2 action = new GotoFrameAction(1, pageId);
        SubStateMessage msg = new SubStateMessage(19, CommonBrowserLayout
                .createCommonBrowserEnity(title, url, rightText, null, isNeedSsidProcessing));

        action.setParam(msg);
        MiddlewareProxy.executorAction(action);
        return true;
    }

    public static boolean jumpToBrowserWithDefaults(final String url, final String title,
                                                    int pageId, boolean isNeedSsidProcessing) {
        // Same as jumpToBrowser with no right-button text.
        return jumpToBrowser(url, title, pageId, null, isNeedSsidProcessing);
    }

    /**
     * 取url中最后一个webid参数的值，没有时返回def
     */
    public static String getWebIdOrDefault(String url, String def) {
        // Unlike findWebId, it needs no client.html gate and keeps the last match. For example,
        // "a^webid=1^webid=2" yields "2", and a url with no webid segment yields def.
        if (TextUtils.isEmpty(url)) {
            return def;
        }
        String result = null;
        String[] results = HexinUtils.split(url, separator);
        if (results == null) {
            return def;
        }
        for (int i = 0; i < results.length; i++) {
            String segment = results[i];
            if (segment == null || "".equals(segment)) {
                continue;
            }
            if (segment.toLowerCase().contains(webIdKey)) {
                result = getParamValue(webIdKey, segment);
            }
        }
        if (result == null) {
            result = def;
        }
        return result;
    }

    /**
     * 底部TAB有效key对应到其页面ID
     */
    private static String mapTabKeyToPageId(String key) {
        // Matching is exact and case-sensitive. Null or empty keys, and keys not listed, are
        // returned unchanged, so a numeric webid passes straight through; for example, "login"
        // becomes "2018" and "2732" stays "2732".
        if (key != null && !"".equals(key)) {
            int id = -1;
            if (key.equals(cjtjKey)) {
                id = 2205;
            } else if (key.equals(ldbxgKey)) {
                id = 2255;
            } else if (key.equals(grzxKey)) {
                id = 2300;
            } else if (key.equals(sdmmKey)) {
                id = 2205;
            } else if (key.equals(loginKey)) {
                id = loginPageId;
            } else if (key.equals(souniuKey)) {
                id = 1566;
            }
            if (id != -1) {
                key = String.valueOf(id);
            }
        }
        return key;
    }
}
