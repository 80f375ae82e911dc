/*
 * Replies to a web page with trading details for the current account: qsid and wtid from the
 * account's YybInfo, the user's id and name, the account number, and login, auto-sync and gotoFrom
 * values. If user info, its user id, the account or its YybInfo is missing, the reply carries only
 * code "0". After a successful reply the runtime manager's ykfx cache is cleared.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AccountNavigator;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/**
 * 获取交易信息
 *
 */
public class GetWTInfo extends BaseJavaScriptInterface {
    /**
     * JSON keys of the reply.
     */
    private static final String CODE = "code";
    private static final String QSID = "qsid";
    private static final String WTID = "wtid";
    private static final String USERID = "userid";
    private static final String USERNAME = "username";
    private static final String ACCOUNT = "account"; // 券商账号
    private static final String ISLOGIN = "islogin";
    private static final String ISAUTOSYNC = "isautosync"; // 是否自动同步
    private static final String GOTOYKFXFROM = "gotoykfxfrom";
    /**
     * Codes are sent as strings, for example CODE_SUCCESS goes out as "1".
     */
    private static final int CODE_ERROR = 0;
    private static final int CODE_SUCCESS = 1;
    /**
     * Possible values of gotoykfxfrom; CHICANG is used when there is no runtime manager.
     */
    public static final int GOTOYKFXFROM_CHICANG = 0;
    public static final int GOTOYKFXFROM_JIAOYI = 1;

    /**
     * data is ignored; the object holds only the code, for example 0 gives {"code":"0"}.
     */
    public JSONObject getResponseJsonObj(String data, int code) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(CODE, code + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public void onEventAction(WebView webview, String js, String params) {
        super.onEventAction(webview, js, params);
        UserInfo info = MiddlewareProxy.getUserInfo();
        RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
        AccountInfo accountInfo = null;
        int gotoYkfxFrom = GOTOYKFXFROM_CHICANG;
        if (runtimeManager != null) {
            accountInfo = runtimeManager.getCurrentAccount();
            gotoYkfxFrom = runtimeManager.getGotoFrom();
        }
        YybInfo yybInfo = AccountNavigator.getYybInfo(accountInfo);
        // With no runtime manager accountInfo stays null, so this branch sends the error code.
        if (info == null || info.getUserId() == null || null == yybInfo || null == accountInfo) {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
            return;
        }

        boolean isLoggedIn = AccountNavigator.isLogin(accountInfo);
        String qsid = yybInfo.qsid;
        // The auto-sync setting is looked up by the account's qsid.
        boolean isAutoSync = WeituoAccountManager.getInstance().getAccountCache().isAutoSyncQs(qsid);
        JSONObject obj = new JSONObject();
        try {
            obj.put(CODE, CODE_SUCCESS + "");
            obj.put(QSID, qsid);
            obj.put(WTID, yybInfo.wtid);
            obj.put(USERID, info.getUserId());
            obj.put(USERNAME, info.getUserName());
            obj.put(ACCOUNT, accountInfo.getAccount());
            // Both flags go out as integers 1 or 0, unlike code, which is a string.
            obj.put(ISLOGIN, isLoggedIn ? 1 : 0);
            obj.put(ISAUTOSYNC, isAutoSync ? 1 : 0);
            obj.put(GOTOYKFXFROM, gotoYkfxFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onActionCallBack(obj);
        // 置空今日盈亏缓存
        if (runtimeManager != null) {
            runtimeManager.clearYkfxCache(null);
        }
    }
}
