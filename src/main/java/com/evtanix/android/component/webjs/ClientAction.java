/*
 * Runs client-side operations requested by a page and replies with JSON of the form {"type":...,
 * "re_data":{...}}. onEventAction stores the WebView, callback id and context, then
 * parseJsonObject routes by "type". "loginZHFXAccount" goes to parseLoginZHFXAccountExdata, which
 * looks up the account and starts an asynchronous login, and any other type gets an immediate
 * {"type":"default"} reply. Replies go through handlerOnActionCallBack, which uses isEventAction
 * to decide whether the base class must first be given the stored WebView and callback id again.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AmLog;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.WeituoAccountManager;
import unnamed.YkfxLoginManager;

/**
 * html 客户端进行一些操作
 */
public class ClientAction extends BaseJavaScriptInterface {

    private static final String TYPE = "type";
    public static final String QSID = "qsid";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNTTYPE = "accountType";
    public static final String ACCOUNTNATURETYPE = "accountNatureType";
    public static final String WTID = "wtid";
    private static final String EX_DATA = "ex_data";
    private static final String RE_DATA = "re_data";
    private static final String CODE = "code";
    private static final String MSG = "msg";

    /**
     * 默认方式
     */
    private static final String TYPE_DEFAULT = "default";
    /**
     * 验证资金账号
     */
    private static final String TYPE_ZHFX_LOGIN = "loginZHFXAccount";
    private static final String ZHFX_LOGIN_SUCC = "1";      //登录成功
    private static final String ZHFX_LOGIN_FAIL = "2";      //登录失败

    /**
     * Set by onEventAction and cleared by onInterfaceRemoved. False means the base handler has not
     * been given the current WebView and callback id since the last removal.
     */
    private boolean isEventAction = false;//避免网页传过来多次

    private WebView mWebView;
    private String mCallbackId;
    private Context mContext;



    /**
     * For example, type "loginZHFXAccount" with re_data {"code":"1","msg":""} yields
     * {"type":"loginZHFXAccount","re_data":{"code":"1","msg":""}}. A null ex_data leaves out
     * "re_data".
     */
    private JSONObject getReturnJsonObject(String type, JSONObject ex_data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, type);
            if (ex_data != null) {
                jsonObject.put(RE_DATA, ex_data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AmLog.logInfo("ykfx_", "ClientAction getReturnJsonObject=" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * 第一次反馈结果时调用父类该方法
     * 避免网页多次调用该方法
     * 可以多次成功回调同一次点击事件结果
     */
    private void handlerOnActionCallBack(Object object) {

        // A login result can arrive after onInterfaceRemoved. In that case the base onEventAction
        // is first called with the stored WebView and callback id and an empty message, and the
        // flag then stops this from repeating for later replies.
        if (!isEventAction) {
            super.onEventAction(mWebView, mCallbackId, "");
            isEventAction = true;
        }
        onActionCallBack(object);

    }

    private void parseJsonObject(JSONObject jsonObject) {
        String type = jsonObject.optString(TYPE);
        if (TextUtils.equals(type, TYPE_ZHFX_LOGIN)) {
            parseLoginZHFXAccountExdata(jsonObject.optJSONObject(EX_DATA));
        } else {
            handlerOnActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
        }

    }

    private void parseLoginZHFXAccountExdata(JSONObject exData) {
        if (exData != null) {
            String qsid = exData.optString(QSID);
            String account = exData.optString(ACCOUNT);
            int accountType = exData.optInt(ACCOUNTTYPE);
            int accountNatureType = exData.optInt(ACCOUNTNATURETYPE);
            // The arguments go in the order account, nature type, type, which differs from the
            // order of the JSON keys. Missing integer keys come through as 0.
            AccountInfo info = WeituoAccountManager.getInstance().findByKey(account, accountNatureType,
                    accountType);
            if (info != null) {
                String wtid = MiddlewareProxy.getUserId();
                // Success and already-logged-in both answer code "1", and a failed login answers
                // "2". handleError and handleReceiveData send nothing, so the page gets no reply
                // on those paths.
                YkfxLoginManager.LoginCallback loginCallback = new YkfxLoginManager.LoginCallback() {
                    @Override
                    public void handleNotice(String qsid, String account, TradeLoginForm data) {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_SUCC, "")));
                    }

                    @Override
                    public void onAlreadyLoggedIn() {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_SUCC, "")));
                    }

                    @Override
                    public void handleError(String oldQsId, String newQsId, TradeLoginForm data) {

                    }

                    @Override
                    public void handleReceiveData(ResponseData responseData, TradeLoginForm data) {

                    }

                    @Override
                    public void onLoginFailed() {
                        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_FAIL, "")));
                    }
                };
                YkfxLoginManager.getInstance().handleLoginZhfxAccount(mContext, info, wtid, 2, loginCallback);

                return;
            }
        }
        // Reached when ex_data is absent or no stored account matches, giving an immediate code
        // "2" reply.
        handlerOnActionCallBack(getReturnJsonObject(TYPE_ZHFX_LOGIN, buildLoginZHFXReExdata(ZHFX_LOGIN_FAIL, "")));

    }

    private JSONObject buildLoginZHFXReExdata(String code, String msg) {
        JSONObject reData = new JSONObject();
        try {
            reData.put(CODE, code);
            reData.put(MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reData;
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        AmLog.logInfo("ykfx_", "ClientAction onEventAction message=" + message);
        super.onEventAction(webView, callbackId, message);

        if (webView != null && !TextUtils.isEmpty(message)) {
            try {
                // Setting the flag here keeps handlerOnActionCallBack from calling the base
                // onEventAction again during this request, since the call above already passed it
                // the real message.
                isEventAction = true;
                mWebView = webView;
                mCallbackId = callbackId;
                mContext = webView.getContext();
                JSONObject jsonObject = new JSONObject(message);
                parseJsonObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                handlerOnActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
            }
        } else {
            // With a null WebView or an empty message, nothing is stored and the default reply
            // goes out directly.
            onActionCallBack(getReturnJsonObject(TYPE_DEFAULT, null));
        }
    }

    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        isEventAction = false;
    }


}
