/*
 * Wraps a Browser: it loads a URL delivered by a type 19 bridge message and copies each loaded
 * page's title into a title view. onFinishInflate finds both views and registers this page as the
 * load-finished listener. onForeground and onBackground add and remove the browser as the
 * back-action listener. onRemove destroys the browser and sets the field to null.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ContainerLifecycle;
import unnamed.PageComponent;

public class WYCZWebView extends LinearLayout implements PageComponent, ContainerLifecycle {
	
	private Browser browser;
	private TextView titleView;
	/**
	 * Starts as the browser's own customer URL in onFinishInflate, and each type 19 message
	 * replaces it.
	 */
	private String customerUrl;
	
	 public WYCZWebView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public WYCZWebView(Context context) {
	        super(context);
	    }
	    
		@Override
		public void onActivity() {

		}

		@Override
		public void onPageFinishInflate() {

		}

		@Override
		public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
	        // A null message and any type other than 19 are ignored. The data is cast to String
	        // and loaded through loadCustomerUrl.
	        if (paramBridgeMessage != null
	                && paramBridgeMessage.getType() == 19) {
	            String url = (String) paramBridgeMessage.getData();
	            customerUrl = url;
	            browser.loadCustomerUrl(url);
	        }
		}

		@Override
		public void lock() {

		}

		@Override
		public void unlock() {

		}

		@Override
		public void onForeground() {
	        // The listener is registered only when both the UI manager and its activity exist;
	        // otherwise nothing is registered.
	        if (MiddlewareProxy.getUiManager() != null
	                && MiddlewareProxy.getUiManager().getActivity() != null) {
	            MiddlewareProxy.getUiManager().getBackActionHost().setOnBackActionOnTopListener(browser);
	        }
		}

		@Override
		public void onBackground() {
	        if (MiddlewareProxy.getUiManager() != null
	                && MiddlewareProxy.getUiManager().getActivity() != null) {
	            MiddlewareProxy.getUiManager().getBackActionHost().removeOnBackActionOnTopListener();
	        }
		}

		@Override
		public void onRemove() {
	        // The field is cleared here; every other method that uses browser expects
	        // onFinishInflate to have run and onRemove not yet.
	        browser.destroy();
	        browser = null;
		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
			browser = (Browser) findViewById(R.id.browser);
	        browser.setLoadFinishedListener(this);
	        titleView = (TextView) findViewById(androidx.work.R.id.title);
	        customerUrl = browser.getCustomerUrl();
		}

		@Override
		public int OnNotifyProcess(String notifyId) {
			return 0;
		}

		@Override
		public void onLoadFinished(String title, String url) {
	       // A null title leaves the previous text in the title view.
	       if (title != null) {
	           titleView.setText(title);
	       } 
		}
}
