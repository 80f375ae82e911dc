/*
 * Wraps a Browser from the layout as a page component that loads plain URLs, HTML strings, or URLs
 * with the user's account appended. parseRuntimeParam picks the load path by message type. Type 35
 * appends the URL-encoded, trimmed account when the URL ends with "account=", and type 19 loads
 * the URL unchanged. The title bar gets a two-image button that shares the current URL or opens
 * the font setting dialog, unless a function config turns it off. The browser is set in
 * onPageFinishInflate and dropped in onRemove, so the load methods need to run between those two
 * calls.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.BridgeMessage;
import unnamed.ComponentContainer;
import unnamed.PageComponent;
import unnamed.ShareConstants;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class SimpleBrowserList extends LinearLayout implements PageComponent, ComponentContainer {

    private Browser browser;

    public SimpleBrowserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBrowserList(Context context) {
        super(context);
    }

    public String getUrl() {
        return browser.getUrl();
    }

    /**
     * Loads the string as UTF-8 HTML content rather than as a URL.
     */
    public void loadStrContent(String str) {
        browser.loadData(str, "text/html; charset=UTF-8", "UTF-8");
    }

    public void loadURL(String url) {
        browser.loadUrl(url);
    }

    /**
     * For example, "...?account=" with account " abc " becomes "...?account=abc". A URL that does
     * not end in "account=", or a missing user or account, loads as given. If encoding fails, the
     * trace is printed and nothing loads.
     */
    public void loadZNX(String url) {
        try {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (url.endsWith("account=") && userInfo != null && userInfo.getAccount() != null) {
                url += URLEncoder.encode(userInfo.getAccount().trim(), "UTF-8");
            }
            loadUrlWithAccount(url);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Both account-aware paths load through loadCustomerUrl, while loadURL and type 19 use
     * loadUrl.
     */
    private void loadUrlWithAccount(String url){
        browser.loadCustomerUrl(url);
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {
    }

    //跳转页面等操作，当前页面失去焦点
    @Override
    public void onBackground() {
        // Removes only the back-on-top listener that onForeground set; other back actions on the
        // title bar are left as they are.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void onPageFinishInflate() {
        // The browser is looked up here, so every method that uses it depends on this callback
        // having run.
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browserlist);
    }

    @Override
    public void onRemove() {
        // Needs the browser found in onPageFinishInflate; afterwards the field is null.
        browser.destroy();
        browser = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param == null) {
            return;
        }
        int showType = param.getType();
        if (showType == 35) {
            try {
                // The data is cast to String, so type 35 and type 19 messages must carry a String.
                String co = (String) param.getData();
                //拼接账号
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (co.endsWith("account=") && userInfo != null && userInfo.getAccount()!=null) {
                    co += URLEncoder.encode(userInfo.getAccount().trim(), "UTF-8");
                }
                loadUrlWithAccount(co);
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (showType == 19) {
            String url = (String) param.getData();
            browser.loadUrl(url);
        }
    }
    
    @Override
    public TitleStruct getTitleStruct() { 
        // A config value of exactly 10000 returns no title struct; the default 0, or any other
        // value, shows the buttons.
        int isForbidden = MiddlewareProxy.getFunctionManager().getIntConfig("show_share_setting_in_browser", 0);
        if(isForbidden == 10000){
            return null;
        }
        TitleStruct ts = new TitleStruct();
        ts.setRightView(ViewFactory.createDualImageButton(getContext(), R.drawable.weixin_share, R.drawable.textsize_setting_img,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The shared listener tells the two images apart by view id: right1 shares and
                // right2 opens the font dialog.
                if(v.getId() == R.id.title_bar_right1){
                    triggerShare(SimpleBrowserList.this);
                }else if(v.getId() == R.id.title_bar_right2){
                    MiddlewareProxy.showFontSettingDialog(getContext());
                }
            }
        }));
        return ts;

    }
    
    private static void triggerShare(SimpleBrowserList view){
        view.shareToZx();
    }
    
    /**
     * Records a behavior string, then hands the localized share title and the browser's current
     * URL to the client share handler with the "zx" tag.
     */
    private void shareToZx() {
        MiddlewareProxy.saveBehaviorStr("share_zx");

        String shareTtitle = getResources().getString(R.string.hexin_share_title);
        MiddlewareProxy.handleClientShare(getContext(), ShareConstants.SHARE_TYPE,
                shareTtitle, null, null, getUrl(), null, "zx");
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

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
