package com.evtanix.android.webviewjsinterface;

/**
 * Receives what a page's JavaScript handler returned for a call made through the bridge.
 */
public interface WVJBResponseCallback<T> {

    void onResult(T result);
}
