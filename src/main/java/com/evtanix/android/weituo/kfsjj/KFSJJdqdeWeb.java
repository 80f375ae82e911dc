/*
 * Shows a bundled HTML agreement in a WebView with agree and disagree buttons. onFinishInflate
 * sets up the WebView and loads the page, then themes the buttons; theming relies on initWebView
 * having found them. The web client asks the UI manager for a progress dialog when a page starts
 * loading while the view is shown. When the page finishes, it asks the UI manager to refresh, and
 * the progressShown flag links these two steps. Agree opens frame 2625, and disagree sends a
 * StockFunctionRequest.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;

/** 
* 描述：用户协议页面（HTML），可点击同意或者不同意协议  <br>
*/
public class KFSJJdqdeWeb extends LinearLayout implements PageComponent, View.OnClickListener {

	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	private WebView webView;
	private Button agreeButton;
	private Button disagreeButton;

	/**
	 * onPageStarted sets this to false once it has asked for the progress dialog, and
	 * dismissProgressBar acts only when it is false. So a page that started while the view was
	 * hidden triggers no refresh when it finishes.
	 */
	private boolean progressShown = true;

	public KFSJJdqdeWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJdqdeWeb(Context context) {
		super(context);
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		
		AmLog.logInfo("zhangsan", "定期定额协议");

		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// Password saving is switched off only on API levels up to 17.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setSavePassword(false);
		}
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		AgreementWebClient webClient = new AgreementWebClient();
		webView.setWebViewClient(webClient);

		int sdkVersion = Build.VERSION.SDK_INT;
		// On API levels 11 to 16, the three named JavaScript interfaces are removed from this
		// WebView.
		if (sdkVersion >= 11 && sdkVersion <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// The agreement page comes from the app's assets, not the network.
		webView.loadUrl("file:///android_asset/dqdexy.htm");

		agreeButton = (Button) findViewById(R.id.btn_tongyi_tv);
		agreeButton.setOnClickListener(this);
		disagreeButton = (Button) findViewById(R.id.btn_butongyi_tv);
		disagreeButton.setOnClickListener(this);
    }
	
	private void initButtonTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int buttonBGId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.red_btn_bg);
		agreeButton.setBackgroundResource(buttonBGId);
		disagreeButton.setBackgroundResource(buttonBGId);

		((TextView)findViewById(R.id.dingqidingexieyi_tv)).setTextColor(textColor);
	}

	/**
	 * 消除进度条
	 */
	public void dismissProgressBar() {
		// Any exception from the session or UI manager is printed and swallowed, so onPageFinished
		// never throws.
		try {
			if (!progressShown) {
				AbstractUIManager uim = SessionController.getInstance().getUiManager();
				if (uim != null) {
					uim.notifyChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class AgreementWebClient extends WebViewClient implements
			DialogInterface.OnCancelListener {

		private AgreementWebClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A NullPointerException from the lookups is printed and ignored, and the flag is
			// still cleared afterwards.
			if(view.isShown()){
				try {
					AbstractUIManager uim = SessionController.getInstance().getUiManager();
					String title = getContext().getResources().getString(
							R.string.waiting_dialog_title);
					String text = getContext().getResources().getString(
							R.string.waiting_dialog_notice);
					if (uim != null) {
						uim.showProgressDialog(this, title, text);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				progressShown = false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_tongyi_tv) {
			MiddlewareProxy.executorAction(new GotoFrameAction(1, 2625));
		} else if (id == R.id.btn_butongyi_tv) {
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		}
	}
	
	@Override
	public void onFinishInflate() {
		initWebView();
		initButtonTheme();
		super.onFinishInflate();
	}
	
	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}
	
	@Override
	public void lock() {
		//nothing to do
	}

	@Override
	public void unlock() {
		//nothing to do
	}

	@Override
	public void onActivity() {
		//nothing to do
	}

	@Override
	public void onPageFinishInflate() {
		//nothing to do
		
	}

	@Override
	public void onRemove() {
		//nothing to do
		
	}

	@Override
	public void onBackground() {
		//nothing to do
		
	}

	@Override
	public void onForeground() {
		//nothing to do
		
	}

	@Override
	public void parseRuntimeParam(BridgeMessage mhParam) {
		//nothing to do
		
	}

	public void receive(ResponseData resData) {
		//nothing to do
		
	}
}
