/*
 * A LinearLayout page hosts a Browser view and loads the souniu_url string into it the first time
 * the page comes to the foreground. Each time it comes to the foreground it registers the browser
 * as the title bar's back-on-top listener, and it removes that listener when it goes to the
 * background. onRemove destroys the browser and drops the reference.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.RuntimeParam;

public class SouniuWebView extends LinearLayout implements PageComponent {
    private Browser browser;

    /**
     * True until the first load. Setting it back to true makes the next onForeground load the URL
     * again.
     */
    public boolean urlPending = true;

    public SouniuWebView(Context context) {
        super(context);
    }

    public SouniuWebView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold a Browser with id browser, which onForeground and onRemove
        // use.
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Both the UI manager and its title bar may be null, so each is checked before the
        // listener is removed.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();

        }

    }

    @Override
    public void onForeground() {

        if (urlPending) {
            browser.loadCustomerUrl(getResources().getString(R.string.souniu_url));
            urlPending = false;
        }
        // Registering on every foreground re-attaches the listener that onBackground removed.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void onRemove() {
        // The browser is torn down here and the field cleared, so the page holds no browser
        // afterwards.
        browser.destroy();
        browser = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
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
