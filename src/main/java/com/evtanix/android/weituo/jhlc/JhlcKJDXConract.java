/*
 * Loads a contract document from the server into a WebView and shows it inside a titled page. If
 * the user is logged in, request sends a FRAME_ID/PAGE_ID_HT query; if not, it shows a toast and
 * jumps to frame 2602. The BinaryResponse reply is decoded on the UI thread and loaded in one of
 * three ways: as inline HTML, as a URL, or as Base64-wrapped HTML. PageClient blocks link
 * navigation and brackets each page load with the session UI manager's progress display, using the
 * shared progressDismissed flag. The refresh button in the title bar sends the SIGN_ID query, and
 * back runs StockFunctionRequest(1). initViews runs from onFinishInflate, so every view and the
 * handler exist before request, onClick or getTitleStruct are called.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.AbstractUIManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.GotoFrameAction;

/**
 * 可解读合同
 */
public class JhlcKJDXConract extends LinearLayout implements PageComponent,
		ServerDataClient, View.OnClickListener,BaseComponentContainer {
	/**
	 * Request ids sent with FRAME_ID: PAGE_ID_HT from request, SIGN_ID from the refresh button.
	 */
	public static final int PAGE_ID_HT = 21815;
	public static final int SIGN_ID = 21816;
	public static final int FRAME_ID = 3040;

	private String title;
	private WebView webView;
	private PageClient pageClient;
	private Button btBack;
	private Button btnRefresh;
	private String htmlContent;
	private byte[] contentBytes;
	/**
	 * Created in initViews; sendLoginFirstMessage dereferences it, so request needs inflation to
	 * have finished.
	 */
	private LoginHandler loginHandler;
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	public JhlcKJDXConract(Context context) {
		super(context);
	}

	public JhlcKJDXConract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The toast goes through loginHandler, which was built on the inflating thread, so it shows
	 * there. Navigation to frame 2602 is not recorded in history.
	 */
	private void sendLoginFirstMessage() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		loginHandler.sendMessage(msg);
		int frameId = 2602;
		GotoFrameAction action = new GotoFrameAction(0, frameId);
		action.setRecordHistory(false);
		MiddlewareProxy.executorAction(action);
	}

	private void initViews() {
		btBack = (Button) findViewById(R.id.btnFh);
		btBack.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.refreshButton);
		btnRefresh.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// JavaScript is on, so the guards below limit what page scripts can reach: file-URL cross
		// access is off from API 16, and password saving is off on API 17 and below, where that
		// setter still applies.
		settings.setJavaScriptEnabled(true);
		// 取消保存密码功能
		if (android.os.Build.VERSION.SDK_INT <= 17) {
			settings.setSavePassword(false);
		}
		if(android.os.Build.VERSION.SDK_INT >= 16){
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		//移除绝对引用漏洞风险
		if(android.os.Build.VERSION.SDK_INT >= 11
				&& android.os.Build.VERSION.SDK_INT <= 16){
			// Removes the interfaces that these API levels expose to page scripts by default.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		
		// 防止加载APP页面
		pageClient = new PageClient();
		webView.setWebViewClient(pageClient);

		loginHandler = new LoginHandler();
	}

	public class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only HANDLER_LOGIN_FIRST acts; other codes are ignored.
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(),getContext().getResources()
						.getString(R.string.login_first), 4000, 1).show();
				break;
			default:
				break;
			}
		}

	}

	public final class TrustwebViewClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			new AlertDialog.Builder(getContext())
					.setTitle("\u63d0\u793a\u4fe1\u606f")
					.setMessage(message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			// Confirmed at once, so the script carries on without waiting for the user to close
			// the dialog.
			result.confirm();
			return true;
		}

	}


	private String extractData(String content) {
		// Returns null for null, empty or malformed JSON, and otherwise extend_return.data;
		// optString yields "" when that key is absent. For example,
		// {"extend_return":{"data":"abc"}} gives "abc".
		if (content == null || "".equals(content)) {
			return null;
		}

		String data = null;
		try {
			JSONObject json_res = new JSONObject(content);
			JSONObject json_extend = json_res.optJSONObject("extend_return");

			data = json_extend.optString("data");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public class PageClient extends WebViewClient implements
			DialogInterface.OnCancelListener {
		private PageClient() {
		}

		public void onLoadResource(WebView view, String url) {
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL stops the WebView from following links; only the loads
			// started in receive take effect.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Progress is shown only for a visible view. This client is passed as the cancel
			// listener, and its onCancel does nothing.
			if (view.isShown()) {
				try {
					AbstractUIManager uiManager = SessionController.getInstance()
							.getUiManager();
					String waiting_dialog_title = getContext().
							getResources()
							.getString(
									R.string.waiting_dialog_title);
					String waiting_dialog_notice = getContext().
							getResources()
							.getString(
									R.string.waiting_dialog_notice);
					if (uiManager != null) {
						uiManager.showProgressDialog(this,
								waiting_dialog_title, waiting_dialog_notice);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Arms dismissProgressBar for the matching onPageFinished.
				progressDismissed = false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	public void dismissProgressBar() {
		try {
			// progressDismissed starts true, so a finish with no visible start does nothing.
			if (!progressDismissed) {
				AbstractUIManager uiManager = SessionController.getInstance()
						.getUiManager();
				if (uiManager != null) {
					uiManager.notifyRefresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean progressDismissed = true;

	private void showAlert(final ResponseData notice) {
		// Only a ResultMessage with non-null content shows a dialog; a null caption falls back to
		// "提示:". The button only closes the dialog.
		if (notice == null)
			return;
		if (notice instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) notice;
			String captionDialog = resultMessage.getCaption();
			String messageDialog = resultMessage.getContent();
			if (messageDialog == null) {
				return;
			}
			if (captionDialog == null) {
				captionDialog = "提示:";
			}
			new AlertDialog.Builder(getContext())
					.setTitle(captionDialog)
					.setMessage(messageDialog)
					.setNegativeButton(
							getResources().getString(
									R.string.label_ok_key),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}
	}

	/**
	 * 获得数据请求序列号，如果队列满了，返回值小于0，保存唯一id
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			// 如果没有需要，保证每个需要请求数据的界面都有唯一的Id就好
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.unregister(this);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage element) {
	}

	@Override
	public void receive(final ResponseData notice) {
		if (notice instanceof ResultMessage) {
			// Posted so the dialog is built on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					showAlert(notice);
				}
			});
		} else if (notice instanceof BinaryResponse) {
			BinaryResponse binaryResponse = (BinaryResponse) notice;
			// The bytes are taken here; decoding and WebView calls run inside the posted task on
			// the UI thread.
			final byte[] bytes = binaryResponse.getData();

			post(new Runnable() {
				@Override
				public void run() {
			try {
				// The reply is GBK text. A null result from extractData makes new String(data)
				// throw, and the catch at the end shows that the contract failed to load.
				String data = new String(bytes, "GBK");
				data = extractData(data);
				htmlContent = new String(data);
				// An index greater than 0 is required, so a tag at position 0 does not count. The
				// +7 keeps "</html>" itself, e.g. "<html>x</html>junk" is cut to "<html>x</html>"
				// and loaded inline.
				int lastIdx = htmlContent.indexOf("</html>");
				if (lastIdx > 0) {
					htmlContent = htmlContent.substring(0, lastIdx + 7);
					webView.loadDataWithBaseURL(null, htmlContent, "text/html",
							"UTF-8", null);
				} else {
					// With no closing tag, text containing "htm" after position 0, such as a path
					// ending in .html, is loaded as a URL.
					lastIdx = htmlContent.indexOf("htm");
					if (lastIdx > 0) {
						webView.loadUrl(htmlContent);
					} else {
						// Otherwise the data is treated as Base64 (flags 0) of gb2312 HTML and
						// trimmed the same way; if there is still no tag, the decoded text is
						// tried as a URL.
						contentBytes = Base64Codec.decode(data, 0);
						htmlContent = new String(contentBytes, "gb2312");
						lastIdx = htmlContent.indexOf("</html>");
						if (lastIdx > 0) {
							htmlContent = htmlContent.substring(0,
									lastIdx + 7);
							webView.loadDataWithBaseURL(null, htmlContent,
									"text/html", "UTF-8", null);
						} else {
							webView.loadUrl(htmlContent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a bad Base64 or charset decode, ends in this toast
				// instead of a page.
				ToastUtil.makeText(getContext(), "合同加载失败", 4000, 1).show();
			}
				}
			});

		}
	}

	/**
	 * 请求可解读合同信息页
	 */
	@Override
	public void request() {

		// Assumes getUserInfo never returns null here.
		if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
			sendLoginFirstMessage();
			return;
		} else {
			// 请求可解读合同信息
			int instanceId = getInstanceId();
			if (instanceId == -1) return;
			MiddlewareProxy
					.request(FRAME_ID, PAGE_ID_HT, instanceId, "");
		}

	}

	@Override
	public void onClick(View view) {
		if (view == btBack) {
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		} else if (view == btnRefresh) {
			int instanceId = getInstanceId();
			if (instanceId == -1) return;
			// Refresh asks for SIGN_ID rather than PAGE_ID_HT; its binary reply takes the same
			// path through receive.
			MiddlewareProxy.request(FRAME_ID, SIGN_ID, instanceId, "");
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}


	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// A view can have only one parent, so the button is detached from its current one before
		// being handed to the title bar.
		if (btnRefresh.getParent() != null) {
			((ViewGroup)btnRefresh.getParent()).removeView(btnRefresh);
		}
		titleStruct.setTitle(title);
		titleStruct.setRightView(btnRefresh);
		titleStruct.setLeftVisible(true);
		titleStruct.setRightVisible(true);
		return titleStruct;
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
	public void onFinishInflate(){
		// Views and loginHandler are built before the superclass call; onPageFinishInflate is left
		// empty because the setup happens here.
		initViews();
		super.onFinishInflate();
	}
	
	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}
}
