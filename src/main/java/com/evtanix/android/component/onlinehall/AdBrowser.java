/*
 * A page view that hosts a NetWorkHallBrowser and loads a URL handed to it through a runtime
 * message of type 19. The message data may be a plain URL string or an AdEntity carrying a url and
 * title. The title is only stored, and getTitleStruct reports it later. onPageFinishInflate must
 * run before parseRuntimeParam, because loading goes through the webView field it sets. Most
 * lifecycle and container callbacks do nothing.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AdEntity;
import unnamed.AppNetOperationManager;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

/**
 * 联网portal
 */
public class AdBrowser extends LinearLayout implements PageComponent, BaseComponentContainer {

    private String title;
    private NetWorkHallBrowser webView;

    public AdBrowser(Context context) {
        super(context);
    }

    public AdBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建广告跳转entity
     */
    public static AdEntity createAdEntity(String title, String url) {
        AdEntity entity = new AdEntity();
        entity.title = title;
        entity.url = url;
        return entity;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A title is applied only when non-empty; otherwise the TitleStruct keeps its defaults.
        if (!TextUtils.isEmpty(title)) {
            titleStruct.setTitle(title);
        }
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String s) {
        // Ignores the notification text and always answers 0.
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        // The inflated layout must contain a NetWorkHallBrowser with this id; parseRuntimeParam
        // loads through this field and needs it to be set first.
        webView = (NetWorkHallBrowser) findViewById(R.id.webview);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }
        // Only type 19 messages are handled. The cookie URL is refreshed before the data is
        // inspected, so it happens even when the data is unusable.
        if (message.getType() == 19) {
            AppNetOperationManager.getInstance().refreshCookieUrl();
            Object data = message.getData();
            // String data is treated directly as the URL, and an empty string loads nothing.
            if (data != null && data instanceof String) {
                String url = data.toString();
                if (url != null && !"".equals(url)) {
                    webView.loadUrl(url);
                }
            } else if (data != null && data instanceof AdEntity) {
                AdEntity adEntity = (AdEntity) data;
                // A missing url returns before the title is touched, so the title only changes
                // together with a load.
                if (TextUtils.isEmpty(adEntity.url)) {
                    return;
                }
                webView.loadUrl(adEntity.url);
                // Only the field changes; the new title takes effect the next time getTitleStruct
                // is called.
                if (adEntity.title != null) {
                    setTitle(adEntity.title);
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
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
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // False leaves the menu item unconsumed.
        return false;
    }
}
