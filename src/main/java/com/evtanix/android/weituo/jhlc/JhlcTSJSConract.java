/*
 * Requests a contract document from the middleware and shows it in a WebView page. onFinishInflate
 * wires the buttons and WebView, then request() checks the login state, registers this view with
 * ReceiverInstanceRegistry for an instance id and sends PAGE_ID_HT; the refresh button sends
 * SIGN_ID the same way. receive() hands a ResultMessage to a dialog and a BinaryResponse to the
 * loader, both posted to the view's queue. The loader turns the payload into inline HTML, a URL or
 * Base64-decoded HTML. PageWebViewClient shows a progress dialog when a shown page starts loading
 * and asks the UI manager to refresh when it finishes; onRemove unregisters the view.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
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

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtil;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.BinaryResponse;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.Base64Codec;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.GotoFrameAction;

/**
 * 佣金特殊减收页面查勾合同页面
 */
public class JhlcTSJSConract extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener, BaseComponentContainer{
	/**
	 * Frame id passed first to every MiddlewareProxy.request here, for both the initial load and
	 * the refresh.
	 */
	public static final int FRAME_ID = 3040;

	//请求的PAGE_ID
	public static final int PAGE_ID_HT = 21817;

	//刷新时请求的ID
	public static final int SIGN_ID = 21818;

	/**
	 * 为 false 时表示页面已开始加载并显示了进度框
	 */
	private boolean pageLoading = true;
	/**
	 * Created in initViews, so showLoginFirst needs onFinishInflate to have run first.
	 */
	private LoginHintHandler loginHandler;

	/**
	 * Holds the latest extracted HTML or URL and is overwritten on each binary response.
	 */
	private String htmlContent;
	private byte[] responseBytes;
	private String titleText;
	private Button refreshButton;

	private Button backButton;
	private WebView webView;
	private PageWebViewClient webViewClient;
	//页面加载Handler
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	//提示先登录的消息
	public static final int HANDLER_LOGIN_FIRST = 2;
	public JhlcTSJSConract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhlcTSJSConract(Context context)
	{
		super(context);
	}


	/**
	 * Queues the login toast through loginHandler, then runs a GotoFrameAction marked as not
	 * running on the UI thread.
	 */
	private void showLoginFirst() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		loginHandler.sendMessage(msg);
		GotoFrameAction gotoAction = new GotoFrameAction(0, 2602);
		gotoAction.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(gotoAction);
	}

	/**
	 * Must run before applyTheme and getTitleStruct, which both use refreshButton. JavaScript is
	 * enabled, while file-URL access is turned off on API 16 and above.
	 */
	private void initViews(){
		backButton = (Button)findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);

		//初始化webview
		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings(); //得到webview的设置
		settings.setDefaultTextEncodingName("UTF-8"); //设置解码格式
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT <= 17) {//添加一些webview的安全策略，规避webview漏洞
			webView.getSettings().setSavePassword(false);//There might be a security vulnerability in WebView before api 18
		}
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		// 3.0（包括）到4.1（包括）之间移除searchBoxJavaBridge_等接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webViewClient = new PageWebViewClient();
		webView.setWebViewClient(webViewClient);
		loginHandler = new LoginHintHandler();

	}

	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		refreshButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
	}

	/**
	 * Returns extend_return.data, or null for a null or empty string or JSON that does not parse;
	 * for {"extend_return":{"data":"<html>…"}} it returns the HTML text, and optString gives ""
	 * when data is absent.
	 */
	private String parseResponseData(String responseString){
		String result = null;
		if(responseString!=null && !responseString.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				JSONObject extandReturn = jsonObj.optJSONObject("extend_return");
				result = extandReturn.optString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 展示接口返回错误消息窗口
	 *
	 * @param v
	 *            结果消息对象ResultMessage
	 */
	private void showCaptionDialog(ResponseData v) {
		// Only a ResultMessage with a non-null message opens a dialog; a missing caption becomes
		// "提示:".
		if (v == null) {
			return;
		}

		if (v instanceof ResultMessage) {
			ResultMessage message = (ResultMessage) v;
			String caption = message.getCaption();
			String mess = message.getMessage();

			if (mess == null) {
				return;
			} else if (caption == null) {
				caption = "提示:";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(caption).setMessage(mess).setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {


				}
			}).create().show();
		}
	}

	/**
	 * 获取请求实例id
	 *
	 * @return
	 */
	private int getInstanceId() {
		// Stays -1 when the request queue is full; callers then send no request.
		int instanceId = -1;
		// 注册请求并获取实例ID
		try {
			// The instance id routes the middleware reply back to receive() on this view.
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Does not close the dialog itself; once a page has started loading it asks the session UI
	 * manager to notifyRefresh, and any exception is only printed.
	 */
	public void dismissProgressBar() {

		try {

			if (!pageLoading) {
				AbstractUIManager controller = SessionController.getInstance()
						.getUiManager();
				if (controller != null) {
					controller.notifyRefresh();
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public int OnNotifyProcess(String data) {

		return 0;
	}

	@Override
	public boolean getBottomVisiable() {

		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// A View can have only one parent, so the button is detached first; this keeps repeated
		// getTitleStruct calls from failing when it is added to the title bar again.
		if (refreshButton.getParent() != null) {
			((ViewGroup) refreshButton.getParent()).removeView(refreshButton);
		}
		titleText = getContext().getResources().getString(R.string.jhlc_fxjsortsjs);
		titleStruct.setTitle(titleText);
		titleStruct.setRightView(refreshButton);
		titleStruct.setLeftBackVisible(true);
		titleStruct.setRightVisible(true);
		return titleStruct;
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
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Stops the registry from delivering further responses to this view.
		ReceiverInstanceRegistry.unregister(this);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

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
	public void onClick(View v) {

		if(v==backButton){
			// Back runs StockFunctionRequest(1) instead of a frame jump.
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		}else if(v == refreshButton){
			// Each refresh registers again for a new instance id and sends SIGN_ID rather than
			// PAGE_ID_HT.
			int instanceId = getInstanceId();
			if (instanceId == -1) return;
			MiddlewareProxy.request(FRAME_ID, SIGN_ID, instanceId,
					"");
		}
	}

	@Override
	public void onFinishInflate(){
		// initViews goes first because applyTheme colours refreshButton.
		initViews();
		applyTheme();
		super.onFinishInflate();
	}

	/**
	 * Created during initViews, so its messages are handled on the thread that inflated the view,
	 * where the toast is shown.
	 */
	public class LoginHintHandler extends Handler {
		public void handleMessage(Message msg) {
			if(msg.what == HANDLER_LOGIN_FIRST){
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
						1).show();
			}
		}
	};
	@Override
	public void receive(final ResponseData t) {
		// receive may arrive off the UI thread, so dialog and WebView work are posted to this
		// view.
		if (t instanceof ResultMessage) {
			post(new Runnable() {
				@Override
				public void run() {
					showMessageOnUi(JhlcTSJSConract.this, t);
				}
			});
		} else if (t instanceof BinaryResponse) {
			final byte[] response = ((BinaryResponse) t).getBytes();
			// The payload is read as GBK text; parseResponseData returns extend_return.data, or
			// null when the payload is empty or not JSON, and new String(null) then throws into
			// the catch below, so nothing loads and a toast says the contract failed to load.
			post(new Runnable() {
			@Override
			public void run() {
			try {
				String responseString = new String(response, "GBK");
				String lastContent = parseResponseData(responseString);
				htmlContent = new String(lastContent);
				// For "<html>…</html>xyz" the tag index i gives substring(0, i+7), keeping the
				// 7-character "</html>" and dropping "xyz"; a tag at index 0 is not accepted.
				int htmlEndFlag = htmlContent.indexOf("</html>");
				if(htmlEndFlag>0){
					htmlContent = htmlContent.substring(0, htmlEndFlag+7);
					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
					return;
				}else if(htmlContent.indexOf("htm")>0){
					webView.loadUrl(htmlContent);
					return;
				}
				// Otherwise the data is taken as Base64 and read as gb2312 HTML.
				responseBytes = Base64Codec.decode(lastContent,0);
				htmlContent = new String(responseBytes, "gb2312");
				htmlEndFlag = htmlContent.indexOf("</html>");
				if(htmlEndFlag>0){
					htmlContent = htmlContent.substring(0, htmlEndFlag+7);
					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
				}else {
					// Decoded text without a closing tag is loaded as a URL.
					webView.loadUrl(htmlContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.makeText(getContext(), "合同加载失败", 4000, 1).show();
			}
			}
			});

		}
	}


	@Override
	public void request() {
		// Not logged in: only the hint and frame jump happen, and no request is sent.
		if(!SessionController.getInstance().getCurrentAccount().isLoggedIn()){
			showLoginFirst();

		}else {
			int instanceId = getInstanceId();
			if (instanceId == -1) return;
			MiddlewareProxy.request(FRAME_ID, PAGE_ID_HT, instanceId,
					"");
		}
	}

	/**
	 * Static entry used by the Runnable posted from receive.
	 */
	public static void showMessageOnUi(JhlcTSJSConract layout, ResponseData t) {
		layout.showCaptionDialog(t);
	}

	public class PageWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener {

		private PageWebViewClient() {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true without loading anything keeps link clicks inside the contract from
			// navigating the WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress dialog appears only for a shown view, with this client as its cancel
			// listener, whose onCancel does nothing.
			if (view.isShown()) {
				try {
					AbstractUIManager controller = SessionController
							.getInstance().getUiManager();
					String waitDialogTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
					String waitDialogNotice = getContext().getResources().getString(R.string.waiting_dialog_notice);
					if (controller != null)
						controller.showProgressDialog(this, waitDialogTitle, waitDialogNotice);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				pageLoading = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * Shows a page's JavaScript alert in a native dialog and confirms the JsResult at once so the
	 * script goes on; returning true suppresses the WebView's own alert.
	 */
	public final class AlertChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			new AlertDialog.Builder(getContext()).setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
						}
					}).create().show();
			result.confirm();
			return true;
		}
	}
}
