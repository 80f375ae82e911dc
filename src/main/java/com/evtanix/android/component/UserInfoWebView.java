/*
 * Shows a Browser that loads a URL pushed in by a bridge message and reloads the user-center page
 * whenever cookies change. onFinishInflate finds the browser and subscribes to cookie updates.
 * onRemove unsubscribes, destroys the browser and clears the field, so later callbacks find null.
 * mUrl keeps the last URL loaded or set.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.CookieUpdateListener;

public class UserInfoWebView extends LinearLayout implements PageComponent, CookieUpdateListener {

    private Browser mBrowser;
    private String mUrl;

    public UserInfoWebView(Context context) {
        super(context);
    }

    public UserInfoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Only type 19 is handled, and its data must be a String URL. mBrowser is used without a
     * check, so this relies on onFinishInflate having run and onRemove not yet.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null
                && bridgeMessage.getType() == 19) {
            String url = (String) bridgeMessage.getData();
            setUrl(url);
            mBrowser.loadCustomerUrl(url);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBrowser = (Browser) findViewById(R.id.browser);
        mBrowser.addCookieUpdatedListener(this);
    }

    @Override
    public void onRemove() {
        mBrowser.removeCookieUpdatedListener(this);
        mBrowser.destroy();
        mBrowser = null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * The reload is posted to the UI thread. The null check skips it when onRemove has already
     * cleared the browser. The user-center URL is fetched fresh from MiddlewareProxy on each
     * update and stored in mUrl.
     */
    @Override
    public void notityUserInfoCookieUpdate(String cookie) {
        post(new Runnable() {

            @Override
            public void run() {
                if (mBrowser != null) {
                    mUrl = MiddlewareProxy.getUserCenterUrl(getContext());
                    mBrowser.loadUrl(mUrl);
                }
            }
        });
    }

    public static Browser getBrowser(UserInfoWebView view) {
        return view.mBrowser;
    }

    public static String readUrl(UserInfoWebView view) {
        return view.mUrl;
    }

    /**
     * Returns the value it just stored, so a caller can set the URL and use it in one expression.
     */
    public static String writeUrl(UserInfoWebView view, String url) {
        view.mUrl = url;
        return url;
    }
}
