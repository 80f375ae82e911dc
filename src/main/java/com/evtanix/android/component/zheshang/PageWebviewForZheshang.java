/*
 * Shows one web page, chosen by a runtime message, inside a themed WebView with a title bar.
 * onPageFinishInflate configures the WebView and must run before parseRuntimeParam, which picks
 * the title and URL and loads the URL. Every navigation stays in the same WebView, each finished
 * page gets the current theme script injected, and onForeground recolors the backgrounds.
 */
package com.evtanix.android.component.zheshang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class PageWebviewForZheshang extends LinearLayout implements PageComponent, BaseComponentContainer{

    private WebView webView;
    /**
     * Both stay null until parseRuntimeParam receives message type 19 or 5; they are kept across
     * later calls, so a message of another type reloads the previous URL.
     */
    private String pageTitle;
    private String pageUrl;
    
    public PageWebviewForZheshang(Context context) {
        super(context);
    }
    
    public PageWebviewForZheshang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onRemove() {
        
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A title struct is built only when a non-empty title has been set.
        if (pageTitle != null && !"".equals(pageTitle)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setView(ViewFactory.createTitleView(getContext(), pageTitle));
            return titleStruct;
        }
        return null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null && bridgeMessage.getType() == 19) {
            Resources ziYuan = getResources();
            String zsjg = ziYuan.getString(R.string.zsjg_url);
            // Type 19 data is compared as a string with the zsjg_url resource; any other value,
            // including a different URL, opens the hysd_url page instead.
            if(zsjg.equals(bridgeMessage.getData().toString())){
                pageTitle = "精选金股";
                pageUrl = zsjg;
            }else{
                pageTitle = "慧眼速递";
                pageUrl = ziYuan.getString(R.string.hysd_url);
            }
        } else if (bridgeMessage != null && bridgeMessage.getType() == 5) {
            Resources ziYuan = getResources();
            pageTitle = ziYuan.getString(R.string.webview_title);
            pageUrl = ziYuan.getString(R.string.ggt_transaction_fee_show);
        }
        
        // webView is assigned in onPageFinishInflate, so this call needs inflation to have
        // finished first.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @SuppressLint({"SetJavaScriptEnabled","NewApi"})
    @Override
    public void onPageFinishInflate() {
        webView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
		// 解决webview的安全漏洞，开始
	    // API level 17以下，可以看作远程代码执行漏洞
		// API level 11-16，可以看作域间访问漏洞
        if(VERSION.SDK_INT <= VERSION_CODES.JELLY_BEAN_MR1) {
		    webSettings.setSavePassword(false);// API level 18及以上才在默认配置下才无法明文存储密码
		}
		if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB && VERSION.SDK_INT <= VERSION_CODES.JELLY_BEAN) {
		    webView.removeJavascriptInterface("searchBoxJavaBridge_");
		    webView.removeJavascriptInterface("accessibility");
		    webView.removeJavascriptInterface("accessibilityTraversal");
		}
         // 解决webview的安全漏洞，结束
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its host, is loaded in this same view, and returning true
                // tells the WebView the app has handled the navigation so it is not passed
                // elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load, so pages reached by following links get the current
                // theme too.
                JsBridge.loadScript(webView, ThemeManager.getWebviewThemeFunction());
            }
           
            
        });
        

    }
    
    private void applyTheme(){
        // Called from onForeground, so both colors are read again from ThemeManager each time the
        // page comes back and follow any theme change made meanwhile.
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }
    @Override
    public void lock() {
       //noop
    }
    @Override
    public void unlock() {
      //noop
    }
    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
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
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }
    @Override
    public void onBackground() {
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    @Override
    public void onActivity() {
    }
    
    /**
     * Static accessor for the WebView; it returns null before onPageFinishInflate has run.
     */
    public static WebView getWebView(PageWebviewForZheshang pageWebviewForZheshang) {
        return pageWebviewForZheshang.webView;
    }
}
