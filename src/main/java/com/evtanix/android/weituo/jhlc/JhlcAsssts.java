/*
 * Shows server-supplied content for one of several frames in a WebView, or hands a PDF link to an
 * embedded PDFPage. parseRuntimeParam runs first and picks the query and submit frame ids and the
 * title, either from an incoming frame id or from a forwarded GotoFrameAction. request() then
 * checks login and sends the query through MiddlewareProxy, using an id obtained by registering
 * this view in ReceiverInstanceRegistry. Answers arrive in receive(): a ResultMessage becomes an
 * alert whose OK button navigates according to flags set during parsing, while a BinaryResponse is
 * decoded into HTML or an address. The refresh button sends the submit frame id the same way.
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
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.ActionRequest2;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.Base64Utils;

/**
 * 我的资产界面
 */

public class JhlcAsssts extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener,BaseComponentContainer{
    /**
     * Frame id of this page; it is the first argument of both MiddlewareProxy.request calls in
     * this class.
     */
    public static final int FRAME_ID = 3040;
	
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    /** 提示先去登录 **/
    public static final int HANDLER_LOGIN_FIRST = 2;
    /** 返回按钮 **/
    private Button backButton;
    /** 标题文字 **/
    private String titleText;
    /** 刷新按钮 **/
    private Button signButton;
    /** 显示数据 **/
    private WebView webView;
    /** 显示页面的client **/
    private PageWebViewClient pageClient;
    /**
     * Kept so onBackground can dismiss the result dialog if it is still showing.
     */
    private AlertDialog alertDialog;
    private LoginHandler loginHandler;
    /**
     * 加载框是否未显示
     */
    private boolean progressIdle = true;

    private byte[] responseBytes;

    /**
     * Shared with the runnables posted from receive(); they read it when they run on the view's
     * thread, not when they are posted.
     */
    private String htmlContent;

    private int requestFrameId; // 查询跳转frameid
    private int submitFrameId; // 签署跳转frameid

    private BridgeMessage extraParam = null; // 跳转页面的参数
    /**
     * Frame to open after the user confirms a result dialog; -1 means none. It is set from a
     * forwarded GotoFrameAction in parseRuntimeParam and reset to -1 once used.
     */
    private int pendingFrameId = -1;
//参数以'|'开头时置位
    private boolean pipeFlag = false;
//参数以'*'开头时置位
    private boolean starFlag = false;

    /**
     * Cleared once a PDF link has been handed to pdfPage; after that request() sends nothing more.
     */
    private boolean canRequest = true;

    /**
     * Read from the function manager for frame 3052; both values lead to the same frame ids and
     * differ only in the title text.
     */
    private int signMode;

    private PDFPage pdfPage;

    public JhlcAsssts(Context context) {
	super(context);
    }

    public JhlcAsssts(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /**
     * 获得单例请求管理器的id
     */
    private int getInstanceId() {
	// Stays -1 when the request manager's queue is full; callers then send no request.
	int instanceId = -1;
	try {
	    // Registers this view as a data receiver; onRemove unregisters it.
	    instanceId = ReceiverInstanceRegistry.register( this);
	} catch (QueueFullException e) {
	    e.printStackTrace();
	}
	return instanceId;
    }

    /**
     * 没有登陆则提示去登录
     */
    private void requestLogin() {
        // loginHandler is created in initViews, so this must not run before inflation has
        // finished.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        loginHandler.sendMessage(msg);
        GotoFrameAction actionEQ = new GotoFrameAction(0,
        		2602);
        actionEQ.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(actionEQ);
    }

    /**
     * Created in initViews without an explicit Looper, so it posts to the thread that ran
     * inflation; it reacts only to HANDLER_LOGIN_FIRST, showing the login toast with a duration
     * argument of 4000.
     */
    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_LOGIN_FIRST:
                ToastUtil
                        .makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                                4000, 1).show();
                break;
            default:
                break;
            }
        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {
	backButton = (Button) findViewById(R.id.btnFh);
	backButton.setOnClickListener(this);
	// 刷新
	signButton = (Button) findViewById(R.id.refreshButton);
	signButton.setOnClickListener(this);

    webView = (WebView) findViewById(R.id.webview);
    pdfPage = (PDFPage) findViewById(R.id.contractPdf);
	WebSettings webSettings = webView.getSettings();
	webSettings.setDefaultTextEncodingName("UTF-8");
	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	webSettings.setJavaScriptEnabled(true);
	if (android.os.Build.VERSION.SDK_INT <= 17) {
	    webSettings.setSavePassword(false);
	}
	if (android.os.Build.VERSION.SDK_INT >= 16) {
	    // For security reasons, you should never trust files provided by
	    // untrustworthy sources.
	    webSettings.setAllowUniversalAccessFromFileURLs(false);
	    webSettings.setAllowFileAccessFromFileURLs(false);
	}
	pageClient = new PageWebViewClient();
	if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
	    // Remove the interfaces that older WebView versions expose by
	    // default, so they cannot be used to execute privileged code.
	    webView.removeJavascriptInterface("searchBoxJavaBridge_");
	    webView.removeJavascriptInterface("accessibility");
	    webView.removeJavascriptInterface("accessibilityTraversal");
	}
	webView.setWebViewClient(pageClient);

	loginHandler = new LoginHandler();

    }

    public class PageWebViewClient extends WebViewClient implements
	    DialogInterface.OnCancelListener {

	private PageWebViewClient() {
	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}

	/**
	 * Returning true stops the WebView from following links, so only content loaded by receive()
	 * is shown.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    // The progress dialog is shown only while the WebView is on screen; progressIdle records
	    // that dismissProgressBar has a dialog to close.
	    if (view.isShown()) {
		try {
		    AbstractUIManager uiManager = SessionController.getInstance().getUiManager();
		    String title = getContext().getResources().getString(
			    R.string.waiting_dialog_title);
		    String message = getContext().getResources().getString(
			    R.string.waiting_dialog_notice);
		    if (uiManager != null) {
			uiManager.showProgressDialog(this, title, message);
		    }
		} catch (NullPointerException e) {
		    e.printStackTrace();
		}
		progressIdle = false;

	    }
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);
	    // Closes the progress dialog opened in onPageStarted.
	    dismissProgressBar();
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
    }

    @Override
    public void onFinishInflate() {
	super.onFinishInflate();
	// initViews must run before applyTheme, which colours signButton.
	initViews();
	applyTheme();
    }

    /**
     * 主题切换
     */
    private void applyTheme() {
	setBackgroundColor(ThemeManager.getColor(getContext(),
		R.color.global_bg));
	signButton.setTextColor(ThemeManager.getColor(getContext(),
		R.color.titlebar_title_color));
    }

    /**
     * 解析响应数据
     * 
     * @param data
     * @return
     */
    private String parseExtendData(String data) {
	// Expects JSON with an extend_return object holding a data string; null or empty input returns
	// null, and JSON that fails to parse is logged and also returns null.
	String extendData = null;
	try {
	    if (data != null && !"".equals(data)) {
		JSONObject jsondata = new JSONObject(data);
		JSONObject dataJson = jsondata.optJSONObject("extend_return");
		extendData = dataJson.optString("data");
	    }
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return extendData;
    }

    public void dismissProgressBar() {
	try {

	    // Asks the UI manager to refresh only if onPageStarted showed the dialog; any exception is
	    // logged.
	    if (!progressIdle) {
		AbstractUIManager manager = SessionController.getInstance()
			.getUiManager();
		if (manager != null) {
		    manager.notifyRefresh();
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onRemove() {
	// 发送销毁一个数据接收器消息
	ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
	// Closes the result dialog when the page goes to the background.
	if (alertDialog != null && alertDialog.isShowing()) {
	    alertDialog.dismiss();
	}
    }

    /**
     * Shows a JavaScript alert's message in a native dialog titled 提示信息 and confirms the JsResult
     * immediately, so the script does not wait for the user to press OK.
     */
    public final class AlertChromeClient extends WebChromeClient {
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
		JsResult result) {

	    new AlertDialog.Builder(getContext())
		    .setTitle("提示信息")
		    .setMessage(message)
		    .setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int which) {
				}
			    }).create().show();

	    result.confirm();

	    return true;
	}
    }

    /**
     * 弹出提示框
     */
    private void showAlertDialog(ResponseData responseData) {
	// Only a ResultMessage with non-null content produces a dialog; a missing caption falls back
	// to 提示:.
	if (responseData == null)
	    return;
	if (responseData instanceof ResultMessage) {
	    ResultMessage msg = (ResultMessage) responseData;
	    String title = msg.getCaption();
	    String message = msg.getContent();
	    int nextFrameId=msg.getFrameId();

	    if(message==null) return;
	    if (title == null) {
		title = "提示:";
	    }

	    alertDialog = new AlertDialog.Builder(getContext())
		    .setTitle(title)
		    .setMessage(message)
		    .setNegativeButton(
			    getResources().getString(R.string.label_ok_key),
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int which) {
				    // pipeFlag and starFlag come from a '|' or '*' prefix in parseRuntimeParam;
				    // each triggers one navigation and is then cleared. The frame-id check runs
				    // only when neither flag is set.
				    if(pipeFlag){
				    	MiddlewareProxy.executorAction(new GotoFrameAction(
				    			0,
				    			3042));
				    	pipeFlag = false;
				    }else if(starFlag){
				    	MiddlewareProxy.executorAction(new GotoFrameAction(
				    			0,
				    			3019));
				    	starFlag = false;
				    }
				    else if(nextFrameId == 3092){
				    	MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				    }
				    // After the branches above, a pending frame from a forwarded GotoFrameAction
				    // is opened with its saved parameter unless the result names frame 3032; both
				    // are then cleared so they are used once.
				    if (pendingFrameId != -1&& nextFrameId != 3032) {
						ActionRequest2 actionRequest = new GotoFrameAction(0, pendingFrameId);
						if(extraParam != null) {
							actionRequest.setParam(extraParam);
							extraParam = null;
						}
						MiddlewareProxy.executorAction(actionRequest);
						pendingFrameId = -1;
					}
				}
			    }).create();
	    alertDialog.show();
	}
    }

    @Override
    public void receive(final ResponseData responseData) {
	// Dialog creation is posted to the view's thread instead of running inside receive().
	if (responseData instanceof ResultMessage) {
	    this.post(new Runnable() {
		@Override
		public void run() {
		    showAlertDialog(responseData);
		}
	    });
	} else if (responseData instanceof BinaryResponse) {
	    BinaryResponse binaryResponse = (BinaryResponse) responseData;
	    byte[] bytes = binaryResponse.getData();
	    try {
		// The body is decoded as GBK, and extend_return.data is then tried first as HTML, next as
		// an address, and last as URL-safe Base64 text in gb2312.
		String strData = new String(bytes, "GBK");
		String extendData = parseExtendData(strData);
		// 获取网页
		htmlContent = new String(extendData);
		int index = htmlContent.indexOf("</html>");
		// Anything after the closing tag is cut off, and 7 is the length of "</html>". For
		// example, a tag found at index 100 keeps characters 0 to 106. A tag at index 0 does not
		// count as HTML.
		if (index > 0) {
		    htmlContent = htmlContent.substring(0, index + 7);
		    post(new Runnable() {
			@Override
			public void run() {
			    webView.loadDataWithBaseURL(null, htmlContent,
				    "text/html", "UTF-8", null);

			}
		    });
		} else if (htmlContent.indexOf("htm") > 0) {
		    // Text containing "htm" after its first character is treated as an address and loaded
		    // directly.
		    post(new Runnable() {
			@Override
			public void run() {
			    webView.loadUrl(htmlContent);
			}
		    });
		} else {
		    // If the text is neither HTML nor such an address, it is decoded as URL-safe Base64
		    // and the </html> check is repeated on the result.
		    htmlContent = Base64Utils.decodeUrlBase64(extendData,
			    "gb2312");
		    index = htmlContent.indexOf("</html>");
		    if (index > 0) {
			htmlContent = htmlContent.substring(0, index + 7);
			post(new Runnable() {
			    @Override
			    public void run() {
				webView.loadDataWithBaseURL(null, htmlContent,
					"text/html", "UTF-8", null);
			    }
			});
		    }else if(URLUtil.isValidUrl(htmlContent)){
		    	// PDF links bypass the WebView and go to pdfPage with the current title;
		    	// canRequest then stops further requests.
		    	if (htmlContent.endsWith(".pdf")) {
		    		pdfPage.handlePDF(htmlContent,titleText);
		    		canRequest = false;
					return;
				}
		    	post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(htmlContent);
					}
				});
			}
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    }

    @Override
    public TitleStruct getTitleStruct() {
	TitleStruct titleStruct = new TitleStruct();
	// The button can have only one parent, so it is detached before being handed to the title
	// struct.
	if (signButton.getParent() != null) {
	    ((ViewGroup) signButton.getParent()).removeView(signButton);
	}
	titleStruct.setTitleText(titleText);
	titleStruct.setCustomView(signButton);
	titleStruct.setCustomViewVisible(true);
	titleStruct.setCustomViewEnabled(true);
	return titleStruct;
    }
    
    @Override
    public void onClick(View view) {
	if (view == backButton) {
	    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
	} else if (view == signButton) {
	    // 签约
		int instanceId = getInstanceId();
		if (instanceId == -1) return;
	    MiddlewareProxy.request(FRAME_ID, submitFrameId, instanceId, "");
	}
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
	// Value type 5 carries the clicked frame id as a MenuItemData, an Integer or a String; value
	// type 0 carries a GotoFrameAction to open after the result dialog is confirmed.
	if (bridgeMessage != null
		&& bridgeMessage.getValueType() == 5) {
	    int clickFrameId = -1;
	    if (bridgeMessage.getValue() instanceof MenuListViewWeituo.MenuItemData) {
		clickFrameId = ((MenuListViewWeituo.MenuItemData) bridgeMessage.getValue()).frameId;
	    }
	    if (bridgeMessage.getValue() instanceof Integer) {
		clickFrameId = ((Integer) bridgeMessage.getValue()).intValue();
	    }
	    if (bridgeMessage.getValue() instanceof String) {
		String jcpId = bridgeMessage.getValue().toString();
		char HQ_IS_EMP = '|';
		char STAR_XG = '*';
		// A leading '|' or '*' is stripped and sets the matching flag. For example, "*3052" gives
		// frame 3052 with starFlag set; a string without a prefix is parsed whole.
		if (jcpId.charAt(0) == HQ_IS_EMP) {
		    clickFrameId = Integer.parseInt(jcpId.subSequence(1,
			jcpId.length()).toString());
		    pipeFlag = true;
		} else if(jcpId.charAt(0) == STAR_XG){
		    clickFrameId = Integer.parseInt(jcpId.subSequence(1,
				jcpId.length()).toString());
		    starFlag = true;
		}
		else {
		    clickFrameId = Integer.parseInt(jcpId);
		}
	    }

	    // Frame ids not listed leave the ids and title from earlier calls unchanged; an id never
	    // assigned keeps its default of 0.
	    switch (clickFrameId) {
	    case 3040:
	    	titleText = getContext().getString(R.string.jhlc_asstes_title);
	    	signButton.setVisibility(View.GONE);
		    requestFrameId = 20251;
		break;
	    case 3052:
	    	signButton.setVisibility(View.VISIBLE);
	    	//读取签名模式
	    	signMode= MiddlewareProxy.getFunctionManager().getFunctionValue("contract_web_sign_quanshang", 0);
	    	if(signMode == 0) {
	    		requestFrameId = 20273;
	    		submitFrameId = 20274;
	    		titleText = "电子约定书签署";
	    	} else {
	    		requestFrameId = 20273;
	    		submitFrameId = 20274;
	    		titleText = "签署电子签名约定书";
	    	}	
		break;
	    case 5040:
			requestFrameId = 22601;
			submitFrameId = 22602;
			signButton.setText("同意");
			titleText = "电子约定书签署";
			break;
		case 3480:
			requestFrameId = 21545;
			// The same id is used for query and submit, and the title is left null.
			submitFrameId = 21545;
			titleText = null;
			break;
	    }
	}else if(bridgeMessage != null && bridgeMessage.getValueType() == 0){
		GotoFrameAction requestContext = (GotoFrameAction) bridgeMessage.getValue();
		if (requestContext != null) {
			pendingFrameId = requestContext.getFrameId();
			extraParam = requestContext.getParam();
		}
		// A forwarded action always sets up the signing frame ids and title and shows the sign
		// button.
		signButton.setVisibility(View.VISIBLE);
		requestFrameId = 20273;
		submitFrameId = 20274;
		titleText = "电子约定书签署";
	}
    }

    @Override
    public void request() {
    	// Login is checked before canRequest, so a logged-out user is sent to login even after a
    	// PDF has been shown.
    	if(!SessionController.getInstance().getUserInfo().isLoggedIn()){
			//没登录跳转到登录界面
			requestLogin();
			return;
		}
    	if(canRequest == false) return;
    	// 发送请求信息
    	int instanceId = getInstanceId();
    	if (instanceId == -1) return;
	    MiddlewareProxy.request(FRAME_ID, requestFrameId, instanceId, "");

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String message) {
	return 0;
    }

    @Override
    public void onActivity() {
	
    }

    @Override
    public void onForeground() {

    }

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	    
		@Override
		public boolean getBottomVisiable() {
			return false;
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
}
