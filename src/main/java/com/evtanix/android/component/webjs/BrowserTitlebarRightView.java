/*
 * Lets a web page put one clickable icon on the right side of the app title bar, or remove it.
 * onEventAction parses the page's JSON into the three fields, then posts updateRightIcon to the UI
 * thread, which rebuilds the title bar's right container from those fields. A tap on the icon goes
 * to onIconClick, which either opens the stored jump URL or reports the tap back to the page
 * through callBack.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.UiThreadHelper;

/**
 * 给网页设置标题栏右侧图标
 */
public class BrowserTitlebarRightView extends BaseJavaScriptInterface {
    private static final String KEY_ICON_URL = "iconurl";
    private static final String KEY_JUMP_URL = "jumpurl";
    private static final String KEY_RIGHT_BTN_CLICK_STATE = "isClicked";
    private static final String KEY_IS_SHOW_ICON = "isshow";

    /**
     * These hold the last parsed values. optString and optBoolean turn missing keys into "" and
     * false, so leaving out "isshow" hides the icon.
     */
    private String mIconUrl;
    private String mJumpUrl;
    private Boolean mIsShow = false;


    /**
     * With no jump URL the page is told about the tap as {"isClicked":true}. Otherwise the URL is
     * handed to HxURLIntent.urlLoading with this WebView, and the page gets no reply.
     */
    private void onIconClick(WebView webView, View view) {
        if (TextUtils.isEmpty(mJumpUrl)) {
            callBack(true);
        } else {
            HxURLIntent urlInt = new HxURLIntent();
            urlInt.urlLoading(webView, mJumpUrl, null, null, MiddlewareProxy.getHexin(), null, true);
        }
    }

    private void updateRightIcon(WebView webView) {
        final AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null || uiManager.getTitleBar() == null || webView == null) {
            return;
        }
        LinearLayout mRightContainer = uiManager.getTitleBar().getmRightContainer();
        Context context = MiddlewareProxy.getHexin();
        ImageView imageView = new ImageView(context);
        // The icon is a fixed 20dp square with a 16dp right margin, and the image is loaded
        // asynchronously by Glide. If loading fails, R.drawable.icon is shown instead.
        int height = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        imageView.setLayoutParams(params);
        Glide.with(context).load(mIconUrl).error(R.drawable.icon).into(imageView);
        imageView.setOnClickListener(view -> onIconClick(webView, view));
        // Clearing before adding keeps at most one icon in the container, and any other views in
        // it are removed too. With mIsShow false the container stays empty, which is how the page
        // hides the icon.
        mRightContainer.removeAllViews();
        if (mIsShow) {
            mRightContainer.addView(imageView);
        }
    }

    private void callBack(boolean isClick) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_RIGHT_BTN_CLICK_STATE, isClick);
            onActionCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        super.onEventAction(webView, callbackId, message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            mIconUrl = jsonObject.optString(KEY_ICON_URL);
            mJumpUrl = jsonObject.optString(KEY_JUMP_URL);
            // When the message is not valid JSON nothing is assigned, so the update below redraws
            // the icon from the previous call's values.
            mIsShow = jsonObject.optBoolean(KEY_IS_SHOW_ICON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UiThreadHelper.runOnUiThread(() -> updateRightIcon(webView));

    }
}
