/*
 * A page holding one Browser view that loads a URL passed in as a runtime parameter.
 * parseRuntimeParam stores the URL. onForeground loads it and makes the browser the top
 * back-action listener, and onBackground removes that listener again. onRemove destroys the
 * browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

public class OperationWebView extends LinearLayout implements PageComponent, BaseComponentContainer {
    
    private Browser browser;
    private String url;
    
    public OperationWebView(Context context) {
        this(context,null);
    }
    
    public OperationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
    }
    
    @Override
    public void onForeground() {
        // The URL is reloaded on every return to the foreground; a null or empty URL skips
        // loading.
        if (url != null && url.length() > 0) {
            browser.loadCustomerUrl(url);
        }
        // Both the UI manager and its activity must exist before the back-action host is used.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
            MiddlewareProxy.getUiManager().getBackActionHost().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
            MiddlewareProxy.getUiManager().getBackActionHost().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg) {
        // Only a String payload replaces the URL; any other payload keeps the previous one.
        if (arg != null) {
            Object obj = arg.getData();
            if (obj instanceof String) {
                url = (String) obj;
            }
        }
    }
    
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
    
    @Override
    public void onRemove() {
    	// The web view is destroyed, and the field is null from then on.
    	browser.destroy();
    	browser = null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    @Override
    public void onPageFinishInflate() {
    	
    }
    
    @Override
    public TitleStruct getTitleStruct() {
    	TitleStruct title = new TitleStruct();
    	// The title text is blank spaces, with both side controls shown.
    	title.setTitle("  ");
    	title.setLeftVisible(true);
    	title.setRightVisible(true);
    	return title;
    }
    
}
