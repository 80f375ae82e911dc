/*
 * Hosts a Browser child view that loads an ad URL taken from a string resource, with the current
 * user's name added as a query parameter. onFinishInflate must run first: it finds the browser,
 * registers this view for load-failure callbacks and builds customerUrl. loadCustomerUrl then
 * loads that URL and records it in adLoaded. onForeground and onBackground attach and detach the
 * browser as the top back-action listener. After onRemove destroys the browser, loadCustomerUrl
 * does nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.UserInfo;

/**
 * The ADWebView class is for webview
 */
public class ADWebView extends LinearLayout implements PageComponent, Browser.FailedToLoadUrlListener{
    private String customerUrl;//用户的用户名加广告URL
    /**
     * Set to true only by loadCustomerUrl after a load was issued; setFinishLoadADURL can
     * overwrite it from outside.
     */
    private boolean adLoaded;
    private Browser browser;
    public ADWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ADWebView(Context context) {
        super(context);
    }
    public boolean isFinishLoadADURL(){
        return adLoaded;
    }
    @Override
    public void setFinishLoadADURL(boolean isLoaded){
        this.adLoaded = isLoaded;
    }
    public void loadCustomerUrl(){
        // Before inflation or after onRemove the browser is null, so no load happens and adLoaded
        // keeps its value.
        if(browser!=null){
            browser.loadCustomerUrl(customerUrl);
            adLoaded = true;
        }
    }
    @Override
    public void onForeground() {
        if(MiddlewareProxy.getUiManager()!=null&&MiddlewareProxy.getUiManager().getBackActionHost()!=null){
            //绑定browser 其back事件处理
            MiddlewareProxy.getUiManager().getBackActionHost().setOnBackActionOnTopListener(browser);
        }
    }
    @Override
    public void onBackground() {
        if(MiddlewareProxy.getUiManager()!=null&&MiddlewareProxy.getUiManager().getBackActionHost()!=null){
            //移除browser的back事件处理
            MiddlewareProxy.getUiManager().getBackActionHost().removeOnBackActionOnTopListener();
        }
    }
    @Override
    public void onRemove() {
        browser.destroy();
        // Clearing the reference turns later loadCustomerUrl calls into no-ops instead of touching
        // a destroyed browser.
        browser = null;
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        customerUrl = getContext().getResources().getString(R.string.ad_url);
        browser = (Browser) findViewById(R.id.browser);
        browser.setFailedToLoadUrlListener(this);
        //拼接用户名
        UserInfo info = MiddlewareProxy.getUserInfo();
        if(info!=null){
            String username = info.getUserName();
            if(username!=null){
                // Reserved characters are escaped, so a name such as "a b&c" is sent as
                // "a%20b%26c" and cannot split the query.
                username = Uri.encode(username);
                if(customerUrl.indexOf("?")>0){
                    customerUrl += "&username="+username;
                }else{
                    // The user name is appended URL encoded.
                    customerUrl += "?username="+username;
                }
            }
        }
    }   
    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String args) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
    }
    @Override
    public void onPageFinishInflate() {
    }
    @Override
    public void lock() {
    }
    @Override
    public void unlock() {
    }
}
