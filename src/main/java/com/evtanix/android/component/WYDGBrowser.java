/*
 * A Browser variant whose onLoginRequired executes a StockFunctionRequest(1) through
 * MiddlewareProxy and does not call the base method. Its three constructors only pass their
 * arguments to Browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.StockFunctionRequest;

public class WYDGBrowser extends Browser {

	public WYDGBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WYDGBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WYDGBrowser(Context context) {
		super(context);
	}
	
	@Override
	public void onLoginRequired(){
		MiddlewareProxy.executorAction(new StockFunctionRequest(1));
	}

}
