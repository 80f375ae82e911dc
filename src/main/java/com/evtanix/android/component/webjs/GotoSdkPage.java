/*
 * Opens an SDK page chosen by the "webid" field of the page's JSON params.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JumpSdkManager;

public class GotoSdkPage extends BaseJavaScriptInterface {

    private static final String PAGE_ID = "webid";

    /**
     * "sdk_hfkh" calls openPage with null, "sdk_hfyw" opens "sdk_zxwt", and any other id does
     * nothing.
     */
    private void doJump(String pageId, Context mContext) {
        if (pageId.equals("sdk_hfkh")) {
            JumpSdkManager.getInstance().openPage(null, null);
        } else if (pageId.equals("sdk_hfyw")) {
            JumpSdkManager.getInstance().openPage("sdk_zxwt", null);
        }
    }

    private void parseDataModel(String data, Context mContext) {
        String pageId;
        JSONObject obj;
        try {
            // Malformed JSON is printed and ignored; a missing webid gives "", which matches
            // neither id.
            obj = new JSONObject(data);
            pageId = obj.optString(PAGE_ID);
            doJump(pageId, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAction(WebView webview, String js, String params) {
        super.onEventAction(webview, js, params);
        // All three arguments must be non-null, or the call is ignored.
        if (webview == null || js == null || params == null) {
            return;
        }
        parseDataModel(params, webview.getContext());
    }
}
