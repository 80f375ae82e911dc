/*
 * A WebView component for a stock page that sends navigation and resource loads through
 * HxURLIntent, blocks the requests WhiteListManager selects, and after each page load pushes a
 * stock price and its change into the page through setStockPrice. The host sets the two values
 * with setstockPrice and setZhangdiefu before loading, and UrlWebViewClient reads them in
 * onPageFinished. currentUrl is written on each overridden navigation and page start.
 * shouldInterceptRequest shares it and records it with every blocked request.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.JsBridge;
import unnamed.MobileSecurePayer;
import unnamed.PreferenceUtil;
import unnamed.WhiteListManager;

public class ZhenguBrowser extends Browser implements MobileSecurePayer.PaySuccessListener {
	private static final String TAG = "ZhenguBrowser";
	/**
	 * Name of the page's JavaScript function that receives the price and change; the page must
	 * define it for the call in onPageFinished to have any effect.
	 */
	private static final String JS_SET_STOCK_PRICE = "setStockPrice";
	public ZhenguBrowser(Context context) {
		super(context);
	}
	/**
	 * Client chosen on API 8 and later; like its parent it cancels any load that meets a
	 * certificate error, so the load stops instead of proceeding.
	 */
	public class SslIgnoringWebViewClient extends UrlWebViewClient {
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
	/**
	 * Change text passed as the second argument of setStockPrice; it is kept across loads, so
	 * every later page receives it too until it is replaced.
	 */
	private String zhangdiefu;
	private String stockPrice;
	/**
	 * Last URL seen by shouldOverrideUrlLoading or onPageStarted; it is passed to
	 * WhiteListManager.saveTimestamp alongside each blocked request URL.
	 */
	private String currentUrl;
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Font size comes from preference file "_sp_font_size", key "news_font_size", and is 1
		// when unset; it is read only at inflate time.
		int newsSize = PreferenceUtil.getInt(getContext(), "_sp_font_size", "news_font_size", 1);
		initWebViewSettings(getSettings(), newsSize);
		// FROYO is API 8, so only older devices get the plain UrlWebViewClient.
		setWebViewClient(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new SslIgnoringWebViewClient() : new UrlWebViewClient());
		setmChangeTitle(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any exception from the parent's key handling is printed and the key is reported as
		// consumed, so the failure never reaches the activity.
		boolean retval = true;
		try {
			retval = super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return retval;
	}
	
	public void setZhangdiefu(String zhangdiefu) {
		this.zhangdiefu = zhangdiefu;
	}
	
	public void setstockPrice(String stockPrice) {
		this.stockPrice = stockPrice;

	}
	public class UrlWebViewClient extends WebViewClient implements HxURLIntent.ProtocolHandler {

		private HxURLIntent urlIntent = new HxURLIntent();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AmLog.logDebug(TAG, "shouldOverrideUrlLoading==>url" + url);
			// Recorded before the hand-off so shouldInterceptRequest can pair later blocked
			// requests with this URL.
			currentUrl = url;
			// When HxURLIntent claims the URL, popRedirectUrl runs and true stops the WebView from
			// loading it itself; otherwise false lets it load normally.
			if (urlIntent.urlLoading(view, url, ZhenguBrowser.this, this, (Activity) getContext(), urlIntentCallback, true)) {
				popRedirectUrl();
				return true;
			}
			return false;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			AmLog.logDebug(TAG, "onLoadResource==>url" + url);
			// If HxURLIntent consumes the resource, the default handling is skipped.
			if (urlIntent.loadResource(view, view.getContext(), url, this)) { return; }
			super.onLoadResource(view, url);
		}

		@Override
		public boolean handle(String url, String[] strParames, Context context) {
			// HxURLIntent calls back here for protocol URLs; the browser's handleUrlProtocol
			// decides, and its result is returned unchanged.
			return handleUrlProtocol(url, strParames, context);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// A missing view or empty URL returns null, which tells the WebView to fetch the
			// resource itself.
			if (view == null || TextUtils.isEmpty(url)) {
				return null;
			}
			// Only the host part is tested, so every path on a host is treated alike; a URL with
			// no host passes null.
			String host = Uri.parse(url).getHost();
			if (WhiteListManager.shouldInterceptRequest(host)) {
				WhiteListManager.saveTimestamp(url, currentUrl);
				// Hosts outside the white list get an empty response with no MIME type or body, so the
				// resource is effectively blocked after its timestamp is saved.
				return new WebResourceResponse("", "", null);
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			((WebViewEx) view).getWebViewJavaScriptBridge().onWebviewPageLoadFinish();
			AmLog.logDebug(TAG, "Browser_onPageFinished:" + url);
			if (loadFinishedListener != null) {
				loadFinishedListener.onLoadFinished(getPageTitle(), url);
			}
			dismissProgressBar();
			handlePageLoaded();

			// Both HxURLIntent flags are one-shot: the page callback is called with 1 and the flag
			// is cleared, so it runs once each time a URL intent sets it, not on every later page.
			if (urlIntent.isSupportClientCount()) {
				JsBridge.loadScript(ZhenguBrowser.this, "javascript:"+ urlIntent.getMethodName() + "(1)");
				urlIntent.setSupportClientCount(false);
			}
			if(urlIntent.isSupportAliPay()){
				JsBridge.loadScript(ZhenguBrowser.this, "javascript:"+ urlIntent.getApilayMethodName() + "(1)");
				urlIntent.setSupportAliPay(false);
			}
			// Runs only when both values are set; for example, price 10.5 and change 1.2% produce
			// javascript:setStockPrice('10.5','1.2%'). The values go in as they are, between
			// single quotes.
			if (stockPrice != null && zhangdiefu != null) {
				JsBridge.loadScript(ZhenguBrowser.this,
						"javascript:" + JS_SET_STOCK_PRICE + "('" + stockPrice + "','" +
								zhangdiefu + "')");
			}
			// The finish is reported as 1 here, and the start as 0 in onPageStarted.
			countUrl(1, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
			AmLog.logDebug(TAG, "Browser_onPageStarted:" + url);
			// When the progress bar isn't wanted, the start is neither counted nor shown, while
			// onPageFinished still counts the finish.
			if (!isNeedShowProgressbar) {
				return;
			}
			countUrl(0, url);
			AmLog.logError("onPageStarted ", "url = " + url);
			// The bar is shown only for a visible view, and loadFinished is reset only then.
			if (view.isShown()) {
				showProgressBar();
				loadFinished = false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			AmLog.logDebug(TAG, "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl + ",description=" + description);
			// WebViewClient error codes are negative, ERROR_TOO_MANY_REQUESTS being -15 and
			// ERROR_UNKNOWN -1; for example, ERROR_HOST_LOOKUP (-2) falls inside the range and
			// replaces the page with the error page from resources.
			if (errorCode >= ERROR_TOO_MANY_REQUESTS && errorCode <= ERROR_UNKNOWN) {
				errorPageUrl = getResources().getString(R.string.webview_requesterror_url);
				loadUrl(errorPageUrl);
				// Tells the failure listener that the load did not finish.
				if (getFailedToLoadUrlListener() != null) {
					failedToLoadUrlListener.setFinishLoadADURL(false);
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Certificate errors cancel the load here as well.
			handler.cancel();
		}

	}

	public ZhenguBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ZhenguBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
