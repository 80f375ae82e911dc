/*
 * Answers a web page's request for login data. onEventAction parses the JSON params into a
 * JsMessageInfo, then either replies at once or first sends the user to a quote login activity or
 * to a trading login frame. getCallBackData builds the reply from the login status, qs_id and
 * hardware info and, when logged in, an RSA-encrypted param that getParam builds from the user id
 * and, for trading, the latest account and its password. The parsed request, the target WebView
 * and loginSuccessCallBack are instance state that onEventAction sets and the trading login
 * listener and handler read later. When a feature flag equals 10000, callBack fetches the full
 * account asynchronously before replying.
 */
package com.evtanix.android.component.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.BridgeMessage;
import unnamed.CacheFileHelper;
import unnamed.ClientCallbackHost;
import unnamed.ConfigFileManager;
import unnamed.ConfigReader;
import unnamed.FullAccountFetcher;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.MainUiManager;
import unnamed.MarginAccount;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.RsaEncoder;
import unnamed.RsaFileUtil;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.ActionRequest2;
import unnamed.UserInfo;
import unnamed.WeituoAccountManager;

/*
 * 网上营厅
 */
public class GetUserInfoByRsa extends BaseJavaScriptInterface {

    /**
     * Key in the page's params read by parseJsMessage; when it is absent the info type falls back
     * to "default".
     */
    private static final String KEY_INFO_TYPE = "info_type";

    /**
     * Key in the page's params selecting login, fetch or callback_after_login; when it is absent
     * the call type falls back to "fetch".
     */
    private static final String KEY_CALL_TYPE = "call_type";

    /**
     * Key in the page's params holding a URL that is forwarded to the login screens and never read
     * back here.
     */
    private static final String KEY_CALLBACK_URL = "callback_url";

    /**
     * Written into the token payload by appendLoginInfo, together with KEY_USER_ID.
     */
    private static final String KEY_APP_CODE = "app_code";

    private static final String KEY_USER_ID = "user_id";

    /**
     * Top-level reply key filled from the "qsid" value of ConfigReader.
     */
    private static final String KEY_QSID = "qs_id";

    //回调的参数：登录状态1已登录，0未登录
    private static final String KEY_STATUS = "login_status";

    /**
     * 1已登录
     */
    private static final String LOGIN_STATUS = "1";

    /**
     * 0未登录
     */
    private static final String UNLOGIN_STATUS = "0";

    /**
     * account_type values in the reply: "margin" when the latest account is a MarginAccount,
     * "normal" for any other account.
     */
    private static final String VALUE_ACOUNT_TYPE_XY = "margin";

    private static final String VALUE_ACOUNT_TYPE_NORMAL = "normal";
    //回调的参数：
    private static final String KEY_PARAM = "param";

    /**
     * Only the wmhq info type adds this key to the reply, carrying MiddlewareProxy.getUserId().
     */
    private static final String KEY_PHONENUM = "phoneNo";

    /**
     * Key in the page's params naming which RSA key to use; "default" or empty selects
     * h5_pubkey.dat.
     */
    private static final String KEY_TYPE = "key_type";

    /**
     * account_type sits in the plain reply, while landtype goes inside the encrypted param.
     */
    private static final String KEY_ACOUNT_TYPE = "account_type";
    private static final String KEY_ACOUNT_TYPE_TEXT = "landtype";

    //登录类型：行情登录
    private static final String TYPE_HQ_INFO = "hq";

    //登录类型：交易登录
    private static final String TYPE_WT_INFO = "wt";

    /**
     * Default for both info_type and key_type; as an info type it matches no branch, so
     * getLoginStatus returns "0" for it.
     */
    private static final String TYPE_DEFAULT = "default";

    //登录类型：hq+token 接口。
    private static final String TYPE_TOKEN_INFO = "token";

    //登录类型：行情
    private static final String TYPE_TOKEN_WMHQ = "wmhq";

    /**
     * A login call first triggers a login screen when the user is not logged in.
     */
    private static final String CALLTYPE_LOGIN = "login";

    /**
     * Replies only after a trading login succeeds, through weituoLoginStateListener and mHandler.
     */
    private static final String CALLTYPE_CALLBACK_WITHINFO_AFTER_LOGIN = "callback_after_login";

    /**
     * A fetch call replies at once with whatever status applies; parseJsMessage uses it when
     * call_type is missing.
     */
    private static final String CALLTYPE_FETCH = "fetch";

    /**
     * Key file resolved from resources at class initialization; getParam uses it only for the
     * token info type.
     */
    private static final String RSA_FILE_NAME = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_rsa_file_name);

    /**
     * Passed to RsaFileUtil.findMatchingName when the page names a key type other than default.
     */
    private static final String THIRD_RSA_FILE = HexinApplication.getInstance().getResources()
            .getString(R.string.third_network_hall_rsa_file_name);
    /**
     * Field names inside the encrypted payload, taken from string resources rather than
     * hard-coded.
     */
    private static final String KEY_ACCOUNT = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_account);
    private static final String KEY_PWD = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_pwd);
    private static final String KEY_MOBILENUM = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_mobilenum);
    private static final String KEY_HARDWARE = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_hardware);
    private static final String KEY_CHANNEL = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_channel);
    private static final String KEY_IP = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_ip);
    private static final String KEY_VERSION = HexinApplication.getInstance().getResources()
            .getString(R.string.network_hall_key_version);
    /**
     * Set to "1" in the payload when the account is locked, the case where getAccountPwd supplies
     * an RSA-encrypted password instead of the order key.
     */
    private static final String PWD_TWICE_DECRYPT = "isPwdEcr";

    /**
     * The only message what value mHandler acts on.
     */
    private final static int GO_BACK_AFTER_LOGIN_SUCSSES = 1;

    /**
     * Set to false at the start of each onEventAction and to true on the first login success, so
     * one request gets at most one reply from the listener.
     */
    private boolean loginSuccessCallBack;

    /**
     * onEventAction only ever sets this to true, never back to false, so once the flag has been
     * seen every later callBack goes through getFullAccount.
     */
    private boolean isNeedGetFullAccount = false;

    /**
     * Parsed request; parseJsMessage fills each field, with a default wherever the key is missing.
     */
    public class JsMessageInfo {
        public String infoType;

        public String callType;

        public String callbackUrl;

        public String keyType;

    }

    /**
     * Overwritten on every onEventAction; callBack dereferences it, so it must be non-null when
     * callBack runs.
     */
    private JsMessageInfo jsMsgInfo = null;

    /**
     * Assigned only on the callback_after_login path when the user is not logged in, and read by
     * mHandler when the login succeeds.
     */
    private WebView callBackWebview = null;

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread
     * onSuccess is called on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GO_BACK_AFTER_LOGIN_SUCSSES) {
                // Executes StockFunctionRequest(1) only while the current page is still the
                // trading login page, then replies to the stored WebView.
                if (MiddlewareProxy.getCurrentPageId() == TradePageIds.getLoginPageId()) {
                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                }
                callBack(callBackWebview);
            }
        }
    };

    /**
     * Attached to the trading login frame through a BridgeMessage on the callback_after_login
     * path; only onSuccess does anything.
     */
    public ClientCallbackHost.Callback weituoLoginStateListener = new ClientCallbackHost.Callback() {
        @Override
        public void onSuccess(String requestKey, String resData, TradeLoginForm stockRequest) {
            // Needs both a target WebView and a parsed request, and the flag blocks a second
            // success from posting a second reply.
            if (callBackWebview != null && jsMsgInfo != null && !loginSuccessCallBack) {
                MiddlewareProxy.setH5CallWtLogin(true);
                loginSuccessCallBack = true;
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = GO_BACK_AFTER_LOGIN_SUCSSES;
                    mHandler.sendMessage(msg);
                }
            }
        }

        // Failures are ignored, so the page gets no reply when the trading login fails.
        @Override
        public void onFailure(String requestKey, String resData, TradeLoginForm stockRequest) {

        }

        @Override
        public void handleReceiveData(ResponseData response, TradeLoginForm stockRequest) {

        }
    };

    /**
     * 向参数中加入 user_id 和 app_code
     */
    private void appendLoginInfo(JSONObject obj) {
        // Reads lgif.dat and transforms the bytes in place; a missing file leaves obj without
        // user_id and app_code.
        byte[] lgifBytes = CacheFileHelper.readFileBytes(HexinApplication.getInstance(), "lgif.dat");
        ConfigFileManager.transformBytes(lgifBytes, false);
        if (lgifBytes == null) {
            return;
        }

        String lgif = new String(lgifBytes);
        // user_id is the first "&"-separated field; for example "u1&t2" gives "u1".
        String[] infos = HexinUtils.split(lgif, "&");
        if (infos == null || infos.length == 0) {
            return;
        }
        try {
            obj.put(KEY_USER_ID, infos[0]);
            ConfigReader configReader = new ConfigReader(HexinApplication.getInstance());
            String app_code = configReader.getAppCode();
            obj.put(KEY_APP_CODE, app_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the full-account flag it replies at once with a null dataString, so getParam falls
     * back to the latest account's name.
     */
    private void callBack(WebView webview) {
        if(isNeedGetFullAccount){
            getFullAccount(webview, jsMsgInfo.infoType, jsMsgInfo.keyType);
        } else {
            callBackData(webview, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
        }
    }

    /**
     * 接口返回的是 JSONObject 格式的数据.
     *
     * @param infoType 传递信息的种类: TYPE_XX 定义
     * @return JSONObject
     */
    private JSONObject getCallBackData(String infoType, String dataString, String keyType) {
        // Configuration is read through the session's context, so a session must exist when this
        // runs.
        ConfigReader configReader = new ConfigReader(SessionController.getInstance().getSessionInfo().getContext());
        JSONObject obj = new JSONObject();

        try {
            // "1" or "0" as chosen by getLoginStatus for this info type.
            obj.put(KEY_STATUS, getLoginStatus(infoType));
            String qsid = configReader.getValue("qsid");
            obj.put(KEY_QSID, qsid);

            String hardwareValue = MiddlewareProxy.getHdInfo();
            obj.put(KEY_HARDWARE, hardwareValue);

            String param = "";
            // param stays "" for a logged-out user, so nothing is encrypted in that case.
            if (LOGIN_STATUS.equals(getLoginStatus(infoType))) {
                //登录的，才需要返回param的值
                param = getParam(infoType, dataString, keyType);
            }
            obj.put(KEY_PARAM, param);
            if (TYPE_TOKEN_WMHQ.equals(infoType)) {
                //返回手机号
                obj.put(KEY_PHONENUM, MiddlewareProxy.getUserId());
            }

            // account_type is added only when param is non-empty, so it is missing when the user
            // is logged out or encryption returned nothing.
            if (!TextUtils.isEmpty(obj.optString(KEY_PARAM))) {
                //返回账号类型
                AccountInfo accountinfo = WeituoAccountManager.getInstance().getLatestAnyAccount();
                if (accountinfo instanceof MarginAccount) {
                    obj.put(KEY_ACOUNT_TYPE, VALUE_ACOUNT_TYPE_XY);
                } else {
                    obj.put(KEY_ACOUNT_TYPE, VALUE_ACOUNT_TYPE_NORMAL);
                }
            }
        } catch (Exception e) {
            // Any failure, including a JSONException from getParam, turns the reply into the
            // logged-out shape while keeping qs_id and hardware if they were already set.
            e.printStackTrace();
            try {
                obj.put(KEY_STATUS, UNLOGIN_STATUS);
                obj.put(KEY_PARAM, "");
                obj.remove(KEY_ACOUNT_TYPE);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 获取全部账号信息
     */
    private void getFullAccount(final WebView webview, final String infoType, final String keyType) {
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        // When this flag equals 10000 and an account exists, the code checks the frame for page
        // 6628.
        if (functionConfig != null && functionConfig.getIntOrDefault("weituo_first_support_multi_account", 0) == 10000
                && WeituoAccountManager.getInstance().getLatestAnyAccount() != null) {
            AbstractUIManager manager = MiddlewareProxy.getUiManager();
            if (manager instanceof MainUiManager) {
                MainUiManager mainUiManager = (MainUiManager) manager;
                int yybselector_pageid = mainUiManager.getFramePageId(6628);
                // If that frame's state equals 4010, it is only made visible and the method
                // returns without ever replying to the page.
                if (4010 == mainUiManager.getFrameState(yybselector_pageid)) {
                    mainUiManager.setFrameVisible(yybselector_pageid, true);
                    return;
                }
            }
        }

        // The fetched string becomes getParam's accountInfo, so on the wt path the account name
        // comes from the fetch rather than from the latest account.
        boolean isV1Rzrq = MiddlewareProxy.getmRuntimeDataManager().isRzrqAccount();
        FullAccountFetcher fetcher = new FullAccountFetcher();
        fetcher.fetch(isV1Rzrq, new FullAccountFetcher.FetchCallback() {
            @Override
            public void onResult(String dataString) {
                JSONObject dataObj = getCallBackData(infoType, dataString, keyType);
                callBackData(webview, dataObj);
            }
        });
    }

    /**
     * A quote login counts only when user info exists with a non-empty user id and has not
     * expired.
     */
    private boolean getHqLoginStatus() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getUserId()) && !info.isExpired();
    }

    private String getLoginStatus(String infoType) {
        // hq, token and wmhq use the quote login and wt uses the runtime manager's isLoggedIn; a
        // missing runtime manager or any other info type gives "0".
        if (TYPE_HQ_INFO.equals(infoType) || TYPE_TOKEN_INFO.equals(infoType) || TYPE_TOKEN_WMHQ.equals(infoType)) {
            return !getHqLoginStatus() ? UNLOGIN_STATUS : LOGIN_STATUS;
        } else if (TYPE_WT_INFO.equals(infoType)) {
            int weituoLoginState = 0;
            RuntimeDataManager hxRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (hxRuntimeDataManager != null) {
                weituoLoginState = hxRuntimeDataManager.isLoggedIn() ? 1 : 0;
            }
            return (weituoLoginState == 0) ? UNLOGIN_STATUS : LOGIN_STATUS;
        }
        return UNLOGIN_STATUS;
    }

    /**
     * 根据登录的种类返回加密后的数据
     */
    private String getParam(String infoType, String accountInfo, String keyType) throws JSONException {
        // Builds a JSON payload for the info type and returns its RSA encryption with newlines
        // removed.
        JSONObject obj = new JSONObject();
        String tempString = "";
        String value = "";

        // For the token type the payload holds only user_id and app_code, encrypted with
        // RSA_FILE_NAME.
        if (TYPE_TOKEN_INFO.equals(infoType)) {
            //hq+token接口：参数：app_code,user_id
            appendLoginInfo(obj);
            tempString = rsaEncode(RSA_FILE_NAME, obj);
        } else {
            // Every other type puts the user id under the mobile-number key; wt adds account,
            // password, lock flag and account type.
            String userId = MiddlewareProxy.getUserId();
            obj.put(KEY_MOBILENUM, userId);
            if (TYPE_WT_INFO.equals(infoType)) {
                // A non-empty dataString wins over the latest account's name; with no latest
                // account it is used as is, and Android's JSONObject.put drops the key for a null
                // value.
                String accountName = accountInfo;
                AccountInfo currentAccount = WeituoAccountManager.getInstance().getLatestAccount();
                if (currentAccount != null) {
                    if (TextUtils.isEmpty(accountName)) {
                        accountName = currentAccount.getAccount();
                    }
                    obj.put(KEY_PWD, getAccountPwd(currentAccount, keyType));
                    if (currentAccount.isLocked()) {
                        obj.put(PWD_TWICE_DECRYPT, "1");
                    } else {
                        obj.put(PWD_TWICE_DECRYPT, "0");
                    }
                    obj.put(KEY_ACOUNT_TYPE_TEXT, currentAccount.getAccountType());
                }
                obj.put(KEY_ACCOUNT, accountName);
            }
            FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
            // When this flag equals 10000, channel, hardware, version and ip fields are added to
            // the payload.
            if (functionConfig != null && functionConfig.getIntOrDefault("get_userinfo_by_rsa_get_param_extend", 0) == 10000) {
                obj.put(KEY_CHANNEL, "THS");
                String hardwareValue = MiddlewareProxy.getHdInfo();
                obj.put(KEY_HARDWARE, hardwareValue);
                String softwareVersion = MiddlewareProxy.getmRuntimeDataManager().getSoftwareVersion(); //当前版本号
                obj.put(KEY_VERSION, softwareVersion);
                String ipAddr = ""; //客户端ip
                obj.put(KEY_IP, ipAddr);
            }
            // An empty or "default" key type uses h5_pubkey.dat; any other key type is resolved to
            // a file name against THIRD_RSA_FILE.
            if (TextUtils.isEmpty(keyType) || TYPE_DEFAULT.equals(keyType)) {
                tempString = rsaEncode("h5_pubkey.dat", obj);//默认加密逻辑
            } else { //独立的加密逻辑
                String rsaName = keyType;
                String fileName = RsaFileUtil.findMatchingName(rsaName,THIRD_RSA_FILE);
                tempString = rsaEncode(fileName, obj);
            }
        }

        // Strips line breaks from the encoded text, for example "AB\nCD" becomes "ABCD"; a null or
        // empty result becomes "".
        value = TextUtils.isEmpty(tempString) ? "" : tempString.replaceAll("\n", "");
        return value;
    }

    /**
     * 根据账户获取密码
     */
    private String getAccountPwd(AccountInfo account, String keyType) {
        // A locked account uses RSA-encrypted passwords from its binding info; an unlocked one
        // returns getOrderKey().
        if (account.isLocked()) {
            AccountManager accountManager = AccountManager.getInstance();
            BindingWTInfo bindingWTInfo = accountManager.getBindingInfo(MiddlewareProxy.getUserId(), account);
            // The default key type returns encryptedByRSAPwd; other types look up the map by the
            // resolved file name and fall back to encryptedByRSAStringPwd when there is no entry.
            if (TextUtils.isEmpty(keyType) || TYPE_DEFAULT.equals(keyType)) {
                return bindingWTInfo.encryptedByRSAPwd;
            }
            String rsaName = keyType;
            String fileName = RsaFileUtil.findMatchingName(rsaName, "");
            Map<String, String> pwds = bindingWTInfo.encryptedByRSAPwdMap;
            if (pwds != null) {
                String pwd = pwds.get(fileName);
                return TextUtils.isEmpty(pwd) ? bindingWTInfo.encryptedByRSAStringPwd : pwd;
            } else {
                return bindingWTInfo.encryptedByRSAStringPwd;
            }
        } else {
            return account.getOrderKey();
        }
    }

    private String rsaEncode(String rsaKeyFile, JSONObject obj) {
        return RsaEncoder.encryptJson(obj, rsaKeyFile);
    }

    /**
     * Posts the reply to the WebView's thread; with a null WebView the reply is dropped silently.
     */
    public void callBackData(final WebView webview, final JSONObject data) {
        if (webview != null) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    onActionCallBack(data);
                }
            });
        }
    }

    @Override
    public void onEventAction(WebView webview, String js, String params) {
        super.onEventAction(webview, js, params);
        // Cleared before parsing so the new request can receive its one listener reply.
        loginSuccessCallBack = false;
        //解析jsMessage

        jsMsgInfo = parseJsMessage(params);
        // Empty or malformed params end the call with no reply to the page.
        if (jsMsgInfo == null) {
            return;
        }
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null && functionConfig.getIntOrDefault("network_hall_get_full_account", 0) == 10000) {
            isNeedGetFullAccount = true;
        }

        if (CALLTYPE_LOGIN.equals(jsMsgInfo.callType)) {
            //判断是否需要登录
            if (TYPE_HQ_INFO.equals(jsMsgInfo.infoType) || TYPE_TOKEN_INFO.equals(jsMsgInfo.infoType) || TYPE_TOKEN_WMHQ.equals(jsMsgInfo.infoType)) {
                if (!getHqLoginStatus()) {
                    //没登录，跳到行情登录
                    //获取当前webview页面的上下文
                    Context webContext = webview.getContext();
                    Intent intent = new Intent(webContext, LoginAndRegisterActivity.class);
                    //登录成功之后的返回界面
                    intent.putExtra("url", jsMsgInfo.callbackUrl);
                    ((Activity) webContext).startActivityForResult(intent, 2);
                } else {
                    callBackData(webview, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
                }
            } else if (TYPE_WT_INFO.equals(jsMsgInfo.infoType)) {
                //判断是否已登录，交易登录
                String tradeLoginStatus = getLoginStatus(TYPE_WT_INFO);
                // When not logged in, it builds frameAction to return to the current page (-1 when
                // there is none), stores it as the pending request, and chains it after the login
                // hall page.
                if (!tradeLoginStatus.equals(LOGIN_STATUS)) {
                    int credentialPageId = HexinApplication.getInstance().getResources().getInteger(R.integer.weituo_login_hall_page_id);
                    GotoFrameAction wtGo = new GotoFrameAction(1, credentialPageId);

                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();

                    //判断当前页面
                    int currentPageId = -1;
                    if (uiManager != null && uiManager.getCurrentPage() != null) {
                        currentPageId = uiManager.getCurrentPage().getPageId();
                    }
                    //先跳转证券登录界面，登录成功后再跳转交易ui登录界面
                    ActionRequest2 frameAction = new GotoFrameAction(1, currentPageId);
                    BridgeMessage requestCodeBridgeMessage = new BridgeMessage(64, jsMsgInfo.callbackUrl);
                    frameAction.setSubRequest(requestCodeBridgeMessage);
                    SubStateMessage subStateMessage = new SubStateMessage(53, frameAction);

                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    //将frameAction放到临时缓存里
                    dataManager.setPendingRequest(frameAction);
                    wtGo.setSubRequest(subStateMessage);
                    wtGo.setRunningInUiThread(false);
                    MiddlewareProxy.executorAction(wtGo);
                } else {
                    // An info type that matches neither branch gets no reply for the login call
                    // type.
                    callBack(webview);
                }
            }
        } else if (CALLTYPE_FETCH.equals(jsMsgInfo.callType)) {
            //获取相关信息
            callBackData(webview, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
        } else if (CALLTYPE_CALLBACK_WITHINFO_AFTER_LOGIN.equals(jsMsgInfo.callType)) {
            //用于登录成功后返回再原页面刷信息
            if (!getLoginStatus(TYPE_WT_INFO).equals(LOGIN_STATUS)) {
                // Remembers the WebView and opens the trading login page with the listener; the
                // reply comes later from mHandler.
                callBackWebview = webview;
                int credentialPageId = TradePageIds.getLoginPageId();
                GotoFrameAction wtGo = new GotoFrameAction(1, credentialPageId);
                wtGo.setRunningInUiThread(false);
                BridgeMessage subStateRequest = new BridgeMessage(0, weituoLoginStateListener);
                subStateRequest.putExtra("goback", Boolean.FALSE);
                wtGo.setSubRequest(subStateRequest);
                MiddlewareProxy.executorAction(wtGo);
            } else {
                callBack(webview);
            }
        }
    }

    /**
     * For example "{}" gives info type "default", call type "fetch", callback URL "" and key type
     * "default"; empty or malformed params give null.
     */
    private JsMessageInfo parseJsMessage(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jo;
        try {
            jo = new JSONObject(params);
            JsMessageInfo jsMsg = new JsMessageInfo();
            jsMsg.infoType = jo.optString(KEY_INFO_TYPE, TYPE_DEFAULT);
            jsMsg.callType = jo.optString(KEY_CALL_TYPE, CALLTYPE_FETCH);
            jsMsg.callbackUrl = jo.optString(KEY_CALLBACK_URL);
            jsMsg.keyType = jo.optString(KEY_TYPE, TYPE_DEFAULT);
            return jsMsg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
