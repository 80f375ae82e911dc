/*
 * Hosts a Browser found by id and loads a URL passed in as a runtime parameter.
 * onPageFinishInflate must run before parseRuntimeParam and onRemove, because both use the browser
 * field it sets. onRemove destroys the browser and clears the field. As a container it hides the
 * title and the bottom area and handles no menu items.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BaseComponentContainer;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.TitleStruct;

/**
 * 我的股票页面模拟炒股
 */
public class MyMoniPage extends LinearLayout implements PageComponent,
        BaseComponentContainer {

    /**
     * Null until onPageFinishInflate runs, and null again after onRemove.
     */
    public Browser browser;

    public MyMoniPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMoniPage(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#OnNotifyProcess
     * (java.lang.String)
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#lock()
     */
    @Override
    public void lock() {

    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#onActivity()
     */
    @Override
    public void onActivity() {

    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#onBackground()
     */
    @Override
    public void onBackground() {
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#onForeground()
     */
    @Override
    public void onForeground() {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.PageComponent#onPageFinishInflate()
     */
    @Override
    public void onPageFinishInflate() {
        browser = (Browser) findViewById(R.id.browser);
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#onRemove()
     */
    @Override
    public void onRemove() {
        // Frees the browser's resources before the reference is dropped.
        browser.destroy();
        browser = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * unnamed.PageComponent#parseRuntimeParam(unnamed
     * .BridgeMessage )
     */
    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Only messages of this type carry a URL; all other types are ignored.
        if (data.getType() == 19) {
            Object obj = data.getData();
            if (obj == null) {
                return;
            }
            // Any data object is accepted, and its toString gives the URL.
            String url = obj.toString();
            String ssid = HexinUtils.getSSIDInfo();
            // With a non-empty SSID, the URL is passed to HexinUtils.formatGphoneURL together with
            // the "_ssid=" key and that value; a null or empty SSID leaves the URL unchanged.
            if (ssid != null && !"".equals(ssid)) {
                // 需要切换为gphone模式的url
                url = HexinUtils.formatGphoneURL(url, "_ssid=", ssid);
            }
            browser.loadUrl(url);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.PageComponent#unlock()
     */
    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {

        // A new TitleStruct whose only setting is that the title is not visible.
        TitleStruct title = new TitleStruct();
        title.setTitleVisible(false);
        return title;
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseComponentContainer#getBottomVisiable()
     */
    @Override
    public boolean getBottomVisiable() {
        // false keeps the bottom area hidden for this container.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.BaseComponentContainer#onMenuItemSelected
     * (android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves every menu item unhandled here.
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {

    }
}
