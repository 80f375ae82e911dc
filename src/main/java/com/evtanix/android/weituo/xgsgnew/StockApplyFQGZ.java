/*
 * Shows a server-supplied HTML page inside an embedded WebView. request() registers this view for
 * an instance id and sends a request whose parameter string names a page path chosen by the "qsid"
 * config value. receive() takes the binary reply, reads it as GBK text, pulls a Base64 string from
 * the JSON field extend_return.data, decodes it to UTF-8 HTML and loads it on the UI thread. After
 * each page load, the web client injects the theme script. initWebView runs from onFinishInflate,
 * so inflation must finish before any reply arrives.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.Base64Codec;
import unnamed.ConfigReader;
import unnamed.ServerDataClient;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.SessionController;

public class StockApplyFQGZ extends LinearLayout implements
		ServerDataClient, PageComponent {
	private static final int FUNCTION_ID = 3853;
	private WebView webView;
	private String html;
	private byte[] htmlBytes;

	public StockApplyFQGZ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockApplyFQGZ(Context context) {
		super(context);
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initWebView();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Drops the registration made by getInstanceId during request.
		ReceiverInstanceRegistry.unregister(this);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMsg) {

	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void receive(ResponseData responseData) {

		// Any non-binary response is ignored, and the current page stays as it is.
		if (!(responseData instanceof BinaryResponse)) {
			return;
		}

		byte[] responsdataBytes = ((BinaryResponse) responseData).getData();

		try {

			// The reply is read as GBK text before JSON parsing; only the inner Base64 payload is
			// treated as UTF-8.
			String originalHTML = new String(responsdataBytes, "GBK");
			originalHTML = parseHtml(originalHTML); // 取出 Base64 编码的页面数据
			htmlBytes = Base64Codec.decode(originalHTML, 0); // 解码得到的字节流
			html = new String(htmlBytes, "utf-8");
			// 截掉 </html> 之后的多余内容
			int endTagPos = html.indexOf("</html>");
			if (endTagPos >= 0) {
				// Adding 7, the length of "</html>", keeps the closing tag: a tag at index 100
				// keeps characters 0 through 106.
				html = html.substring(0, endTagPos + 7);
			}

			// Posting to this view makes the WebView call run on the UI thread.
			this.post(new Runnable() {
				@Override
				public void run() {
					webView.loadDataWithBaseURL(null, html,
							"text/html", "utf-8", null);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void request() {
		ConfigReader cr = new ConfigReader(getContext());

		String qsid = cr.getValue("qsid");
		// Only a qsid of exactly "53" selects the shouji_html path; any other value, including
		// null, uses the html path.
		boolean isShouji = "53".equals(qsid);
		String drv = "";
		if (isShouji) {
			drv = "wt_url=param*shouji_html/sbgz/stock_apply_gz.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
		} else {
			drv = "wt_url=param*html/sbgz/stock_apply_gz.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
		}
		// The instance id is obtained by registering this view each time request runs, and it is
		// -1 if registration failed.
		MiddlewareProxy.request(FUNCTION_ID, 2050,
				getInstanceId(), 1245184, drv);
	}

	public class ThemedWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs the current theme script from ThemeManager after every page load.
			JsBridge.loadScript(webView, ThemeManager.getWebviewThemeFunction());
		}
	}
	
	/**
	 * Returns the "data" string inside "extend_return". It returns null for null or empty input
	 * and for text that fails JSON parsing.
	 */
	private String parseHtml(String html) {
		if (html == null || "".equals(html)) {
			return null;
		}
		String data = null;
		try {
			JSONObject json = new JSONObject(html);
			json = json.optJSONObject("extend_return");
			data = json.optString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// Password saving is turned off only on API 17 and lower, and file-URL access limits are
		// set from API 16 up.
		if (Build.VERSION.SDK_INT <= 17) {
			settings.setSavePassword(false);
		}
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		// On API 11 through 16, these JavaScript interface names are removed from the WebView.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webView.setWebViewClient(new ThemedWebViewClient());
	}

	/**
	 * Returns the id from ReceiverInstanceRegistry, or -1 when it throws QueueFullException.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
}
