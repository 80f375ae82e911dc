/*
 * Shows the risk assessment as a remote H5 page instead of downloaded HTML. onPageFinishInflate
 * takes the URL template from the sdx_fxcp_h5_url string. It replaces each "%s" with Base64 of a
 * JSON object that holds the current account, a fixed channel code and the return URL, then loads
 * it. When the page navigates to a URL containing "fxcp?action=goback", H5WebViewClient calls
 * exitPage. The hardware back key and the title-bar back action also call exitPage, which uses the
 * params supplied by parseRuntimeParam.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.BackHandler;
import unnamed.BridgeMessage;
import unnamed.Base64Codec;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.RiskTestParam;
import unnamed.RiskCheckManager;

public class RiskTest_H5 extends LinearLayout implements PageComponent, BaseComponentContainer,TitleBar.OnBackActionOnTopListener,BackHandler.BackKeyListener {

    private WebView webView;
    private String url;
    private Map<String, String> params = new HashMap<String, String>();
    private int mode;

    public RiskTest_H5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void closeH5PageBridge(RiskTest_H5 bindRemoveAcct){
    	bindRemoveAcct.exitPage();
    }
    /**
     * Applies the same rules as the downloaded variant: fxcpforce "1" refreshes, otherwise a
     * non-empty enter_fxcp is requested, and StockFunctionRequest(1) always runs.
     */
    private void exitPage() {
        if (params != null && params.size() > 0) {
            String fxcpforce = params.get("fxcpforce");
            if ("1".equals(fxcpforce)) {
                RiskCheckManager.getInstance().refresh();
            } else if (!TextUtils.isEmpty(params.get("enter_fxcp"))) {
                RiskCheckManager.getInstance().requestPage(params.get("enter_fxcp"));
            }
        }
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }
    
    @Override
    public TitleStruct getTitleStruct() {
    	// Builds a new title on every call, and returns null when the risk_test_page string is
    	// empty.
    	TitleStruct titleStruct = null;
        if (!TextUtils.isEmpty(getResources().getString(R.string.risk_test_page))) {
            titleStruct = new TitleStruct();
            titleStruct.setTitle(getResources().getString(R.string.risk_test_page));
        }
        return titleStruct;
    }

    /**
     * 返回按键处理
     */
    @Override
    public boolean onBackAction() {
    	exitPage();
    	return true;
    }
    /**
     * 容器处于后台
     */
    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        BackHandler.getInstance().clearListener();
    }
    /**
     * 容器处于前台
     */
    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
        BackHandler.getInstance().setListener(this);
    }

    @Override
    public boolean onKeyDownBack(int keyCode,KeyEvent event){
    	exitPage();
    	return true;
    }
    /**
     * 移除容器
     */
    @Override
    public void onComponentContainerRemove() {
        // Destroys the WebView and clears the field, so a repeated removal does nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
    
    @Override
    public void onPageFinishInflate() {
        url = HexinApplication.getInstance().getString(R.string.sdx_fxcp_h5_url);
        webView = (WebView) findViewById(R.id.risk_webview);
        webView.setWebViewClient(new H5WebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        final String suffix = " " + HexinUtils.getHexinUA(getContext());
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + suffix);
        // 解决js调用java
        webSettings.setJavaScriptEnabled(true);
        // removeJavascriptInterface exists from API 11, so the injected objects are removed only
        // on API 11 to 16.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setSavePassword(false);
        }

        // For account "123" the JSON is
        // {"accountNo":"123","channelCode":"ths_ssg","returnUrl":"fxcp?action=goback"}. getBytes
        // uses the platform default charset, and NO_WRAP keeps the Base64 on one line so it can be
        // placed inside the URL.
        String paramStr = "{\"accountNo\":\"" + MiddlewareProxy.getCurrentAccount()
                + "\",\"channelCode\":\"ths_ssg\",\"returnUrl\":\"fxcp?action=goback\"}";
        byte[] bytes = paramStr.getBytes();
        String base64Param = Base64Codec.encodeToString(bytes, Base64.NO_WRAP);

        url = url.replace("%s", base64Param);
        webView.loadUrl(url);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage cvar) {
        if (cvar == null) {
            return;
        }

        if (cvar.getValueType() == 71 
                && cvar.getValue() != null
                && cvar.getValue() instanceof RiskTestParam) {
            RiskTestParam runtimeStruct = (RiskTestParam) cvar.getValue();
            try {
                RiskTestParam tempStruct = (RiskTestParam) runtimeStruct.clone();
                mode = tempStruct.getRequestId();
                params = tempStruct.getParams();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
    public RiskTest_H5(Context context) {
        super(context);
    }
  
    public class H5WebViewClient extends WebViewClient {

        /**
         * 拦截网页操作
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A null hit-test extra means the navigation did not come from a tapped link, for
            // example a redirect, and such URLs are loaded into this same WebView. A URL
            // containing the return marker closes the page instead. Returning false lets the
            // WebView handle tapped links itself.
            WebView.HitTestResult hit = view.getHitTestResult();
            // 重定向
            if(!TextUtils.isEmpty(url) && hit.getExtra() == null && url.indexOf("fxcp?action=goback") < 0){
            	view.loadUrl(url);
            	return true;
            }
            if (url != null) {
                if (url.indexOf("fxcp?action=goback") >= 0) {
                	RiskTest_H5.closeH5PageBridge(RiskTest_H5.this);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item){
    	return false;
    }
	@Override
	public void lock() {
		
	}
	@Override
	public void onActivity() {
		
	}
	@Override
	public void onBackground() {
		
	}
	@Override
	public void onForeground() {
		
	}
	@Override
	public void onRemove() {
		
	}
	@Override
	public void unlock() {
		
	}
}
