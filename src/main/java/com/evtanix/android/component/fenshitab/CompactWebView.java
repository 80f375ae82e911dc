/*
 * WebView that shares touches with an optional TouchProcess and, when the class is first loaded,
 * registers a fixed table of JavaScript-facing names against class names in
 * JavaScriptInterfaceFactory. The handler sees every intercept check, may consume touch events
 * before the page does, and is told about vertical clamping after an over-scroll only while
 * isWebviewOnTop is true.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;

import unnamed.TouchProcess;

public abstract class CompactWebView extends WebView {
    /**
     * Starts true; clearing it stops over-scroll reports from reaching the handler, while touch
     * forwarding continues as before.
     */
    public boolean isWebviewOnTop = true;
    /**
     * Set from outside after construction; while it is null every override falls back to plain
     * WebView behaviour.
     */
    public TouchProcess touchHandler;

    public CompactWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompactWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The handler only observes; interception is still decided by WebView.
        if (touchHandler != null) touchHandler.handleInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int newscrollX, int newscrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(newscrollX, newscrollY, clampedX, clampedY);
        if (isWebviewOnTop && touchHandler != null) touchHandler.handleOverScrolled(clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (touchHandler != null)
            ret = touchHandler.handleTouchEvent(ev);
        // A true result from the handler keeps the event from the page entirely, so page scrolling
        // and taps do not see it.
        return ret ? true : super.onTouchEvent(ev);
    }

    static {
        // The static block runs once, at class initialization, before any instance or subclass
        // instance is created, so every name below is already in the table by the time such a view
        // exists. Values are plain strings, so the compiler does not check that the named classes
        // exist or are spelled right.
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hexinShare", "com.evtanix.android.component.webjs.HXShareJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("moniJumpWeiTuoPage", "com.evtanix.android.component.webjs.HXMoniJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("startApplication", "com.evtanix.android.component.webjs.HXJumpApplicationJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notificationList", "com.evtanix.android.component.webjs.HXNotificationListJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("screenshotBack", "com.evtanix.android.component.webjs.ScreenShotBackImg");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("showDatePicker", "com.evtanix.android.component.webjs.HXShowDatePickerJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("goback", "com.evtanix.android.component.webjs.HXGobackBrowser");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("addNotification", "com.evtanix.android.component.webjs.HXAddNotificationJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hxDialog", "com.evtanix.android.component.webjs.HXBrowserDialog");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("IsAppInstalled", "com.evtanix.android.component.webjs.CheckAppsIsInstalled");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAppInfo", "com.evtanix.android.component.webjs.UploadAppInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("jumpAfterLogin", "com.evtanix.android.component.webjs.JumpAfterLogin");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("quickTrade", "com.evtanix.android.component.webjs.HXQuickTrade");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("readFile", "com.evtanix.android.component.webjs.ReadFile");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("saveFile", "com.evtanix.android.component.webjs.SaveFile");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("httpGetFunc", "com.evtanix.android.component.webjs.HttpGetFunc");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("httpPostFunc", "com.evtanix.android.component.webjs.HttpPostFunc");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("socketCCDataDownload", "com.evtanix.android.component.webjs.SocketCCDataDownload");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("socketCCDataUpload", "com.evtanix.android.component.webjs.SocketCCDataUpload");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("encodeStringFunc", "com.evtanix.android.component.webjs.EncodeStringFunc");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("decodeStringFunc", "com.evtanix.android.component.webjs.DecodeStringFunc");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getWTInfo", "com.evtanix.android.component.webjs.GetWTInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getHQInfo", "com.evtanix.android.component.webjs.GetHangQingInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notifyQuitAccount", "com.evtanix.android.component.webjs.QuitAccount");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getIFundUserInfo", "com.evtanix.android.component.webjs.GetIFundUserInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("initShare", "com.evtanix.android.component.webjs.InitShare");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("closeShareBanner", "com.evtanix.android.component.webjs.CloseShareBanner");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserInfo", "com.evtanix.android.component.webjs.GetUserInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("chargeFunShortCut", "com.evtanix.android.component.webjs.ChargeFunShortCutInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("notifyLoginAccount", "com.evtanix.android.component.webjs.NotifyLoginAccount");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("raskEvaluateSubmit", "com.evtanix.android.component.webjs.RaskEvaluateSubmitInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("commonUrlTransfer", "com.evtanix.android.component.webjs.CommonUrlTransfer");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("startPlugin", "com.evtanix.android.component.webjs.StartPluginJSBridge");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getFXWTinfo", "com.evtanix.android.component.webjs.GetFXWTInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("clientAction", "com.evtanix.android.component.webjs.ClientAction");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("saveExtraStatInfo", "com.evtanix.android.component.webjs.SaveExtraStatInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXDownloadFile", "com.evtanix.android.component.webjs.HXDownloadFile");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("webHeightChanged","com.evtanix.android.component.webjs.NotifyWebHeightChanged");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("selfCodeAction", "com.evtanix.android.component.webjs.SelfCodeJsInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("displayImageThumbnail", "com.evtanix.android.component.webjs.DisplayImageThumbnail");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("webViewFontController", "com.evtanix.android.component.webjs.WebViewFontController");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onEventUms", "com.evtanix.android.component.webjs.OnEventUms");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onResumeUms", "com.evtanix.android.component.webjs.OnResumeUms");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("onPauseUms", "com.evtanix.android.component.webjs.OnPauseUms");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXJSMNCGGetUserInfo", "com.evtanix.android.component.webjs.HXJSMNCGGetUserInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("changeWebViewTitle", "com.evtanix.android.component.webjs.ChangeWebViewTitleJSInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserInfoByRsa", "com.evtanix.android.component.webjs.GetUserInfoByRsa");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("gotoSdkPage", "com.evtanix.android.component.webjs.GotoSdkPage");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getDeviceInfo", "com.evtanix.android.component.webjs.GetDeviceInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getAccountInfo", "com.evtanix.android.component.webjs.GetAccountInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("doOpenApp", "com.evtanix.android.component.webjs.HFOpenApplication");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("doOpenBrowser", "com.evtanix.android.component.webjs.HFOpenBrowser");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hxPay", "com.evtanix.android.component.webjs.HxPayInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXJump2StockFenshi", "com.evtanix.android.component.webjs.HXJump2StockFenshi");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("thsQsReqRevisitQuestion", "com.evtanix.android.component.webjs.ThsQsReqRevisitQuestion");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("thsQsRevisitClick", "com.evtanix.android.component.webjs.ThsQsRevisitClick");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("dynamicGroupActions", "com.evtanix.android.component.webjs.DynamicGroupJsInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getHqUserInfo", "com.evtanix.android.component.webjs.GetHqUserInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("routeAction", "com.evtanix.android.component.webjs.RouteActionInterface");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getTGWTInfo", "com.evtanix.android.component.webjs.GetTGWTInfo");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("wtLogOut", "com.evtanix.android.component.webjs.WtLogOut");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("setTabBarHidden", "com.evtanix.android.component.webjs.SetTabBarHidden");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("titlebarRightView", "com.evtanix.android.component.webjs.BrowserTitlebarRightView");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("hxStatusBarColor", "com.evtanix.android.component.webjs.HXStatusBarColorInterface");
    }
}
