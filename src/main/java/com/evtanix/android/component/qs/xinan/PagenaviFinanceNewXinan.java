/*
 * Wraps a Browser child. Each time the page comes to the foreground, it passes the browser a
 * BundledRequest of type 4 whose bundle holds an empty key 9 and the xn_jrsc title under key 19.
 * The browser is found during onFinishInflate; if it is missing, coming to the foreground has no
 * effect. All other page callbacks are left empty.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BundledRequest;
import unnamed.ContentPage;
import unnamed.PageComponent;
import unnamed.ResponseData;

public class PagenaviFinanceNewXinan extends LinearLayout implements ContentPage {

    private Browser browser;

    public PagenaviFinanceNewXinan(Context context) {
        super(context);
    }

    public PagenaviFinanceNewXinan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviFinanceNewXinan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void request() {

    }

    @Override
    public void onForeground() {
        // A fresh bundle is built on each foreground pass, so the title follows the current
        // resources every time.
        Bundle bundle = new Bundle();
        bundle.putString("9", "");
        bundle.putString("19", this.getResources().getString(R.string.xn_jrsc));
        BundledRequest br = new BundledRequest(4,
                bundle);
        // The parameter reaches the browser only when the browser also implements PageComponent.
        // If the browser is missing or of another type, it receives no title.
        if (browser != null && browser instanceof PageComponent) {
            ((PageComponent) browser).parseRuntimeParam(br);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramMessage) {

    }

    @Override
    public void receive(ResponseData response) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }
}
