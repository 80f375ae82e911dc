package com.evtanix.android.webviewjsinterface;

import java.util.HashMap;

import unnamed.LogUtil;

/**
 * 网页可调用的原生接口表: handler name to the class that serves it; each call gets a new instance.
 */
public class JavaScriptInterfaceFactory {
    private static final String TAG = "JavaScriptInterfaceFactory";

    public static final HashMap<String, String> mJavaScriptInterfaces = new HashMap<String, String>();

    static {
        // The table's entries are put by CompactWebView's class initialiser: it runs with the factory's.
        try {
            Class.forName("com.evtanix.android.component.fenshitab.CompactWebView");
        } catch (ClassNotFoundException e) {
            LogUtil.error(TAG, "no handler table: " + e);
        }
    }

    /** A new instance of the class registered under handlerName, or null when none serves it. */
    public static BaseJavaScriptInterface create(String handlerName) {
        String className = handlerName == null ? null : mJavaScriptInterfaces.get(handlerName);
        if (className == null) {
            return null;
        }
        try {
            Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
            return instance instanceof BaseJavaScriptInterface ? (BaseJavaScriptInterface) instance : null;
        } catch (Exception e) {
            LogUtil.error(TAG, "create " + handlerName + " (" + className + "): " + e);
            return null;
        }
    }
}
