/*
 * Launches an activity in another installed app, using the package and class named in the page's
 * JSON. When that package is not installed, it instead calls back a JavaScript function named in
 * the same JSON. parseData fills a JumpApplicationData, onEventAction stores it in openaccount,
 * and jumptoAnotherApp acts on it.
 */
package com.evtanix.android.component.webjs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsBridge;

public class HFOpenApplication extends BaseJavaScriptInterface {

    /**
     * Overwritten with each parsed request.
     */
    private JumpApplicationData openaccount;

    /**
     * The package and class values form the ComponentName of the activity to start.
     */
    private static final String PACKAGENAME = "AndroidPackageName";// 包名

    private static final String JUMPSCHEME = "AndroidClassName";// 类名

    /**
     * Names a global JavaScript function that is called with no arguments when the app is missing.
     */
    private static final String CALLBACKNAME = "callbackName";

    public class JumpApplicationData {

        private String mPackagename;

        private String mJumpscheme;

        private String mcallbackname;

        public String getJumpscheme() {
            return mJumpscheme;
        }

        public String getMcallbackname() {
            return mcallbackname;
        }

        public String getPackagename() {
            return mPackagename;
        }

        public void setJumpscheme(String jumpscheme) {
            mJumpscheme = jumpscheme;
        }

        public void setMcallbackname(String callbackname) {
            mcallbackname = callbackname;
        }

        public void setPackagename(String packagename) {
            mPackagename = packagename;
        }
    }

    /**
     * 判断app是否已经安装，并跳转至相应的activity
     *
     * @param jumpData
     */
    private void jumptoAnotherApp(final JumpApplicationData jumpData, final WebView webView) {
        Context mContext = webView.getContext();
        // When the app is missing, a script is posted to the WebView; for example callbackName
        // "onMissing" runs javascript:onMissing().
        if (HexinUtils.isAppInstalled(mContext, jumpData.getPackagename())) {
            // Any exception while launching is swallowed, and the page gets no callback in that
            // case.
            try {
                // A package equal to this app's own package does nothing.
                if (mContext.getPackageName().equals(jumpData.getPackagename())) {
                    return;
                }
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(jumpData.getPackagename(), jumpData.getJumpscheme());
                intent.setComponent(cn);
                // NEW_TASK lets startActivity work even when the WebView's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            // 没有安装,返回js处理分支（run）
            webView.post(() -> JsBridge.loadScript(webView,"javascript:" + jumpData.getMcallbackname() + "()"));
        }
    }

    /**
     * Empty data gives an empty object, not null, while malformed JSON gives null; keys that are
     * absent or JSON null are left unset.
     */
    private JumpApplicationData parseData(String data, Context mContext) {
        JumpApplicationData m = new JumpApplicationData();
        if (data == null || "".equals(data.trim())) {
            return m;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            if (!obj.isNull(JUMPSCHEME)) {
                m.setJumpscheme(obj.optString(JUMPSCHEME));
            }
            if (!obj.isNull(PACKAGENAME)) {
                m.setPackagename(obj.optString(PACKAGENAME));
            }
            if (!obj.isNull(CALLBACKNAME)) {
                m.setMcallbackname(obj.optString(CALLBACKNAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return m;
    }

    @Override
    public void onEventAction(final WebView webview, String js, String params) {
        super.onEventAction(webview, js, params);
        // Empty or blank params, a null parse result and a null context each end the call without
        // a jump.
        if (webview == null || params == null || "".equals(params.trim())) {
            return;
        }
        openaccount = parseData(params.trim(), webview.getContext());
        if (openaccount == null) {
            return;
        }
        if (webview.getContext() == null) {
            return;
        }
        jumptoAnotherApp(openaccount, webview);
    }
}
