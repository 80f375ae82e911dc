/*
 * Runs the risk-assessment questionnaire in a WebView whose HTML is downloaded from the server
 * through the middleware rather than bundled with the app. request() asks for the page through
 * requestRiskData. The first binary reply in receive() is decoded and trimmed to end at "</html>",
 * and saveHTMLInInternalStorage writes it to the app files directory on a background thread, then
 * posts MSG_LOAD_URL so the main-looper handler loads that file. After that, the page calls Java
 * by navigating to '^'-separated command URLs that RiskWebViewClient intercepts: to show dialogs,
 * go back, convert Base64, or send a server request whose reply goes to the JavaScript callback
 * held in jsCallback. pageLoaded switches receive() from page-download mode to data mode and turns
 * later request() calls into no-ops.
 */
package com.evtanix.android.weituo.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.view.TitleBar;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.BackHandler;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.Base64Utils;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RiskCheckManager;
import unnamed.RiskTestParam;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.ViewFactory;

/**
 * 风险测评H5
 */
public class RiskTest extends LinearLayout implements PageComponent, ServerDataClient,BaseComponentContainer,TitleBar.OnBackActionOnTopListener,BackHandler.BackKeyListener {

    private WebView webView;
    /**
     * Stays false until the first binary reply has been handed to saveHTMLInInternalStorage; it
     * then makes receive() treat replies as page data, request() return at once, and onBackAction
     * pass back presses to the page.
     */
    private boolean pageLoaded = false;
    private String fileUrl;
    /**
     * The path prefix and file name are joined into the server path in request(); the file name is
     * also the local file name used by saveHTMLInInternalStorage.
     */
    private String htmlFileName = "risk_appraisal.html";
    private String htmlPathPrefix = "html/fxpc/";
    /**
     * Filled from RiskTestParam; exitPage reads only its "fxcpforce" and "enter_fxcp" keys.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Frame id opened by openRequestPage for a retest; receive() only uses it when it is zero or
     * more.
     */
    private int requestId;
    private TitleStruct titleStruct;
    /**
     * Name of the JavaScript function that receives the next result, taken from the second '^'
     * segment of an intercepted URL; the eval helpers clear it after use, so each callback fires
     * at most once.
     */
    private String jsCallback;
    private static final String TAG = "RiskTest";
    private static final int FUNCTION_ID = 3640;

    /**
     * 显示登陆提示
     */
    private static final int MSG_SHOW_LOGIN_TIP = 0;

    /**
     * 加载页面请求
     */
    private static final int MSG_LOAD_URL = 1;

    /**
     * 页面退回处理
     */
    private static final int MSG_GO_BACK = 2;

    /**
     * 弹窗显示
     */
    private static final int MSG_SHOW_DIALOG = 3;

    /**
     * 再次测试
     */
    private static final int MSG_OPEN_PAGE = 4;

    /**
     * 执行js
     */
    private static final int MSG_CALL_JS = 5;  

    /**
     * 返回成功码
     */
    private static final String RETCODE_OK = "0";

    /**
     * 提示信息
     */
    private static final String ACTION_ASK_ALERT = "action=risk_ask_alert";
    /**
     * 提示信息ask_Base64_alert
     */
    private static final String ACTION_ASK_BASE64_ALERT = "action=risk_ask_base64_alert";
    /**
     * 退回处理
     */
    private static final String ACTION_GO_BACK = "action=risk_go_back";

    /**
     * 是否返回
     */
    private static final String ACTION_FLAG_GO_BACK = "action=risk_flag_go_back";

    /**
     * base64加密转码
     */
    private static final String ACTION_ENCODE_BASE64_URL = "action=encode_base64_url";

    /**
     * base64解密转码
     */
    private static final String ACTION_DECODE_BASE64_URL = "action=decode_base64_url";

    /**
     * 结果显示
     */
    private static final String DISPLAY_ANSWER = "displayAnswer";

    /**
     * 网页传回该值时需要退出
     */
    private static final String FLAG_GO_BACK_VALUE = "0";

    /**
     * GBK码
     */
    private static final String CHARSET_GBK = "GBK";
    /**
     * Utf_8码
     */
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Together with jsCallback equal to "displayAnswer", makes a data reply open the request frame
     * instead of calling back into the page.
     */
    private boolean answerEnabled;

    /**
     * Every message posted from WebView callbacks, receive() and the file-writing thread is
     * handled here on the main looper, so the WebView, toasts and dialogs are only touched on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOGIN_TIP:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000,
                            1).show();
                    break;
                case MSG_LOAD_URL:
                    String loadUrl = (String) msg.obj;
                    webView.loadUrl(loadUrl);
                    break;
                case MSG_GO_BACK:
                	exitPageBridge(RiskTest.this);
                    break;
                case MSG_SHOW_DIALOG:
                    String alertMsg = (String) msg.obj;
                    showAlertDialogBridge(RiskTest.this,alertMsg);
                    break;

                case MSG_OPEN_PAGE:
                	openRequestPageBridge(RiskTest.this);
                    break;
                case MSG_CALL_JS:
                	// A complete "javascript:callback(...)" string built by evalJsWithData or
                	// evalJsWithQuotedData.
                	String resultstr = (String) msg.obj;
                    JsBridge.loadScript(getWebView(RiskTest.this),resultstr);
                    break;

                default:
                    break;
            }
        }
    };

    public RiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The static methods that take the instance as an argument only forward to its private
     * members, letting the inner WebView clients and the file-writing thread reach them.
     */
    public static WebView getWebView(RiskTest bindRemoveAcct){
    	return bindRemoveAcct.webView;
    }
    public static void exitPageBridge(RiskTest bindRemoveAcct){
    	bindRemoveAcct.exitPage();
    }
    public static void evalJsQuoted(RiskTest bindRemoveAcct,String result){
    	bindRemoveAcct.evalJsWithQuotedData(result);
    }
    public static void evalJs(RiskTest bindRemoveAcct,String result){
    	bindRemoveAcct.evalJsWithData(result);
    }
    public static void requestRiskDataBridge(RiskTest bindRemoveAcct,String result){
    	bindRemoveAcct.requestRiskData(result);
    }
    public static  void openRequestPageBridge(RiskTest bindRemoveAcct){
    	bindRemoveAcct.openRequestPage();
    }
    public static void showAlertDialogBridge(RiskTest bindRemoveAcct,String result){
    	bindRemoveAcct.showAlertDialog(result);
    }

    /**
     * Registers this object with ReceiverInstanceRegistry and returns the id that is passed to
     * MiddlewareProxy.request; on QueueFullException it returns -1, and the request still goes out
     * with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public static Handler getHandler(RiskTest bindRemoveAcct) {
        return bindRemoveAcct.handler;
    }

    public static String setJsCallback(RiskTest bindRemoveAcct, String callback) {
        bindRemoveAcct.jsCallback = callback;
        return callback;
    }

    /**
     * The result is inserted unquoted, so it must already be a JavaScript expression: callback
     * "show" with result {"a":1} yields javascript:show({"a":1});. If either the callback or the
     * result is empty, nothing runs and jsCallback is left set.
     */
    private void evalJsWithData(String result) {
        if (!TextUtils.isEmpty(jsCallback)
                && !TextUtils.isEmpty(result)) {
            AmLog.logDebug(TAG, "js method: " + jsCallback);
            AmLog.logDebug(TAG, "callback data:" + result);
            String js = "javascript:" + jsCallback + "(" + result + ");";
            sendHandlerMessage(js,MSG_CALL_JS);
            jsCallback = "";
        }
    }

    /**
     * Wraps the result in single quotes for plain text such as Base64: callback "cb" with "abc123"
     * yields javascript:cb('abc123');.
     */
    private void evalJsWithQuotedData(String result) {
        if (!TextUtils.isEmpty(jsCallback)
                && !TextUtils.isEmpty(result)) {
            AmLog.logDebug(TAG, "js method: " + jsCallback);
            AmLog.logDebug(TAG, "callback data:" + result);
            String js = "javascript:" + jsCallback + "('" + result + "');";
            sendHandlerMessage(js,MSG_CALL_JS);
            jsCallback = "";
        }
    }
    /**
     * When params has fxcpforce "1", RiskCheckManager refreshes; otherwise a non-empty enter_fxcp
     * value goes to requestPage. StockFunctionRequest(1) runs in every case, including an empty or
     * null params.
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

    public static String getHtmlFileName(RiskTest bindRemoveAcct) {
        return bindRemoveAcct.htmlFileName;
    }
    
    public static String getFileUrl(RiskTest bindRemoveAcct) {
        return bindRemoveAcct.fileUrl;
    }
    public static void sendHandlerMessageBridge(RiskTest bindRemoveAcct,Object obj,int wht){
    	bindRemoveAcct.sendHandlerMessage(obj,wht);
    }
    private void openRequestPage() {
    	GotoFrameAction gotoframe = new GotoFrameAction(0,requestId);
        MiddlewareProxy.executorAction(gotoframe);
    }

    /**
     * The login toast is queued on the handler before the frame switch is executed.
     */
    private void openLoginPage() {
        handler.sendEmptyMessage(MSG_SHOW_LOGIN_TIP);
        GotoFrameAction gotoframe = new GotoFrameAction(0, 2602);
        gotoframe.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoframe);
    }

    /**
     * Reads the "extend_return" object. If retcode is "0" and retmsg is non-empty, retmsg is shown
     * as a dialog and "" is returned, so evalJsWithData skips the callback. Otherwise isInit
     * returns the "data" field and non-init returns the whole object as text:
     * {"extend_return":{"retcode":"1","data":"x"}} gives "x" or {"retcode":"1","data":"x"}. Empty
     * input and JSON errors return null.
     */
    private String parseResponse(String responseStr, boolean isInit) {
        if (responseStr == null || "".equals(responseStr))
            return null;

        String result = null;
        try {
            JSONObject allJson = new JSONObject(responseStr);
            JSONObject responseJson = allJson.optJSONObject("extend_return");
            if (RETCODE_OK.equals(responseJson.optString("retcode"))
                    && !TextUtils.isEmpty(responseJson.optString("retmsg"))) {
                sendHandlerMessage(responseJson.optString("retmsg"), MSG_SHOW_DIALOG);
                return "";
            } else {
                // data
                if (isInit)
                    result = responseJson.optString("data");
                else
                    result = responseJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When not logged in, the login page opens and nothing is sent. Otherwise the params text goes
     * to MiddlewareProxy.request with FUNCTION_ID and this instance's registry id, and replies are
     * handled in receive().
     */
    private void requestRiskData(String params) {
        // 未登录时跳转登录页
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
        	openLoginPage();
            return;
        }
        MiddlewareProxy.request(FUNCTION_ID, 2050, getInstanceId(), 1245184, params);
    }

    private void sendHandlerMessage(Object object, int type) {
        // A null object is dropped, so a null parse result never reaches the handler.
        if (object != null) {
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = object;
            handler.sendMessage(msg);
        }
    }

    private void showAlertDialog(String msg) {
        // The dialog layout must contain R.id.ok_btn; its button only dismisses the dialog.
        final Dialog dialog = DialogFactory.createAlertDialog(getContext(), "提示", msg, "确定");
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        // Builds the title lazily from risk_test_page only when no title exists yet, for example
        // one set by parseRuntimeParam; returns null when the string is empty.
        if (titleStruct == null && !TextUtils.isEmpty(getResources().getString(R.string.risk_test_page))) {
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
    	// If the page is loaded and the function flag back_action_is_need_return is 0 (its
    	// default), the press goes to the page's backPage() script; otherwise the page exits
    	// directly. The event is always reported as consumed.
    	int flag = MiddlewareProxy.getFunctionManager().getInt("back_action_is_need_return", 0);
    	// 页面已加载时由网页处理返回
    	if(pageLoaded && flag == 0){
    		JsBridge.loadScript(webView,"javascript:" + "backPage()");
    	}else{
    		exitPage();
    	}
        return true;
    }
    /*
     * 容器处于后台
     */
    @Override
    public void onComponentContainerBackground() {
        // Unregisters from the title bar and BackHandler so back presses stop reaching this page
        // while it is hidden; onComponentContainerForeground registers it again.
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        BackHandler.getInstance().clearListener();
    }
    /*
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
    	// The hardware back key skips backPage() and always exits directly, unlike onBackAction.
    	exitPage();
    	return true;
    }
    /*
     * 移除容器
     */
    @Override
    public void onComponentContainerRemove() {


    }

    /*
     * 锁屏
     */
    @Override
    public void lock() {
    }

    /*
     * 重新加载页面
     */
    @Override
    public void onActivity() {

    }

    /*
     * 切换到后台的操作
     */
    @Override
    public void onBackground() {

    }

    /*
     * 释放资源
     */
    @Override
    public void onRemove() {

    }

    /*
     * 前台
     */
    @Override
    public void onForeground() {
    }

    /*
     * 解锁
     */
    @Override
    public void unlock() {
    }

    /*
     * snippet is inflated
     */
    @Override
    public void onPageFinishInflate() {
        // Starts with the default file name; parseRuntimeParam may replace it.
        fileUrl = "file://" + getContext().getFilesDir() + "/" + htmlFileName;
        webView = (WebView) findViewById(R.id.risk_webview);
        webView.setWebViewClient(new RiskWebViewClient());
        webView.setWebChromeClient(new AlertChromeClient());

        WebSettings webSettings = webView.getSettings();
        // The HTTP cache is off, while the app cache is on with a limit of 1024 * 1024 = 1,048,576
        // bytes in the cache directory.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法

        webSettings.setSavePassword(false);
        webSettings.setAppCacheMaxSize(1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);

        // The app's user-agent text is appended after a space to the WebView default.
        final String suffix = " " + HexinUtils.getHexinUA(getContext());
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + suffix);
        // 解决js调用java
        webSettings.setJavaScriptEnabled(true);
        // On API 16 and lower, removes the objects that older system WebViews inject under these
        // names.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 网页 弹窗处理
     */
    public class AlertChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final Dialog dialog = DialogFactory.createAlertDialog(getContext(), "提示", message, "确定");
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    result.cancel();

                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

    }

    /**
     * 网页 webviewClient
     */
    public class RiskWebViewClient extends WebViewClient {
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    	}
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        /**
         * 截取最后一个分隔符之后的内容
         */
        private String substringAfterLast(String data, String special) {
        	if(!TextUtils.isEmpty(data) && data.contains(special)){
        		return data.substring(data.lastIndexOf(special) + 1);
        	}
        	return data;
        }
        /**
         * 截取第一个分隔符之后的内容
         */
        private String substringAfterFirst(String data, String special) {
        	if(!TextUtils.isEmpty(data) && data.contains(special)){
        		return data.substring(data.indexOf(special) + 1);
        	}
        	return data;
        }
        /**
         * 拦截网页操作
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                
            	String decodeUrl ;  
            	 // Below API 19 the whole URL is URL-decoded as UTF-8; from API 19 only %5E is
            	 // turned back into '^', and every other escape stays as it is.
            	 if (android.os.Build.VERSION.SDK_INT < 19) {
            		 decodeUrl = URLDecoder.decode(url, CHARSET_UTF8); 
                } else {
                    // KITKAT
                    decodeUrl = url.replaceAll("%5E", "^");
                } 
            	
                // 分割请求结果
                String[] callUrlAll = decodeUrl.split("\\^");
                // A single piece containing risk_go_back exits the page. Fewer than two pieces
                // returns false and the WebView loads the URL normally. Otherwise the action is
                // looked for anywhere in the decoded URL: "p?action=risk_ask_alert^Hi" shows "Hi"
                // in a dialog.
                if (callUrlAll.length == 1 && decodeUrl.contains(ACTION_GO_BACK)) {
                    // 直接返回消息 进行处理
                    handler.sendEmptyMessage(MSG_GO_BACK);
                } else if (callUrlAll.length < 2) {
                    // 当前不需要处理
                    return false;
                } else {
                    // Alert, flag and Base64-alert actions use the second piece as data; every
                    // other action uses it as the callback name, set before the action runs so the
                    // result can reach it.
                    if (decodeUrl.contains(ACTION_ASK_ALERT)) {
                        // 信息提示
                        if (!TextUtils.isEmpty(callUrlAll[1])) {
                            sendHandlerMessageBridge(RiskTest.this,callUrlAll[1], MSG_SHOW_DIALOG);
                        }
                    } else if (decodeUrl.contains(ACTION_FLAG_GO_BACK)) {
                        // 判断是否返回
                        if (FLAG_GO_BACK_VALUE.equals(callUrlAll[1])) {
                            handler.sendEmptyMessage(MSG_GO_BACK);
                        }
                    } else if (decodeUrl.contains(ACTION_ASK_BASE64_ALERT)) {
                        // 信息提示
                        if (!TextUtils.isEmpty(callUrlAll[1])) {
                            String message = Base64Utils.decodeUrlBase64(callUrlAll[1],
                                    CHARSET_GBK);
                            sendHandlerMessageBridge(RiskTest.this,message, MSG_SHOW_DIALOG);
                        }
                    }
                    else {
                        // js标识
                        setJsCallback(RiskTest.this,callUrlAll[1]);
                        // 操作
                        if (decodeUrl.contains(ACTION_ENCODE_BASE64_URL)) {
                            // 编码base64
                            String name = callUrlAll[0];
                            // Base64-encodes, in GBK, the text after the first '&' of the first
                            // piece: "p?action=encode_base64_url&name^cb" encodes "name" and
                            // passes it to cb.
                            name = substringAfterFirst(name, "&");
                            String base64Info = Base64Utils.encodeBase64(name, CHARSET_GBK);
                            // Line breaks are removed so the value fits in the single-quoted
                            // JavaScript string.
                            base64Info = base64Info.replaceAll("\\n", "");
                            evalJsQuoted(RiskTest.this,base64Info);
                        } else if (decodeUrl.contains(ACTION_DECODE_BASE64_URL)) {
                            // 解码base64
                            String name = callUrlAll[0];
                            name = substringAfterFirst(name, "&");
                            name = Base64Utils.decodeUrlBase64(name, CHARSET_GBK);
                            // The decoded text is passed unquoted, so it must itself be a
                            // JavaScript expression.
                            evalJs(RiskTest.this,name);
                        } else {
                            String name = callUrlAll[0];
                            // 截取参数
                            name = substringAfterLast(name, "/");
                            // 替换参数
                            name = name.replace("action", "wt_url");
                            // 请求不同的url
                            requestRiskDataBridge(RiskTest.this,name);
                        }

                    }
                }

            } catch (Exception e) {
                // An exception is only logged and true is still returned, so the WebView never
                // navigates to a command URL.
                AmLog.logDebug(TAG, "html call client exception");
            }
            // 当前页面不需要跳转
            return true;
        }
    }
    
    /*
     * 参数传递
     */
    @Override
    public void parseRuntimeParam(BridgeMessage cvar) {
        // Only value type 71 carrying a RiskTestParam is used, and it is read from a clone.
        // request() reads htmlPathPrefix and htmlFileName, so new values here only affect
        // downloads requested afterwards.
        if (cvar == null) {
            return;
        }

        if (cvar.getValueType() == 71 
                && cvar.getValue() != null
                && cvar.getValue() instanceof RiskTestParam) {
            RiskTestParam runtimeStruct = (RiskTestParam) cvar.getValue();
            try {
                RiskTestParam tempStruct = (RiskTestParam) runtimeStruct.clone();
                params = tempStruct.getParams();
                requestId = tempStruct.getRequestId();
                answerEnabled = tempStruct.isAnswerEnabled();
                if (!TextUtils.isEmpty(tempStruct.getHtmlFileName())) {
                    htmlFileName = tempStruct.getHtmlFileName();
                    fileUrl = "file://" + getContext().getFilesDir() + "/" + htmlFileName;
                }

                if (!TextUtils.isEmpty(tempStruct.getHtmlPath())) {
                    htmlPathPrefix = tempStruct.getHtmlPath();
                }

                if (!TextUtils.isEmpty(tempStruct.getTitle())) {
                    this.titleStruct = new TitleStruct();
                    TextView tv = (TextView) ViewFactory.createTitleView(getContext(), tempStruct.getTitle());
                    titleStruct.setTitleView(tv);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
    /*
     * request notify
     */
    @Override
    public void receive(ResponseData response) {
        // Replies are decoded as GBK. Before pageLoaded is set, the "data" field is Base64-decoded
        // as UTF-8, cut right after the last "</html>", and saved. pageLoaded is set as soon as
        // saving is scheduled; the page itself loads when the write finishes.
        if (response instanceof BinaryResponse) {
            BinaryResponse data = (BinaryResponse) response;
            byte[] bytes = data.getBuffer();
            try {
                String dataResult = new String(bytes, CHARSET_GBK);
                if (!pageLoaded) {
                    String result = parseResponse(dataResult, true);
                    result = Base64Utils.decodeUrlBase64(result, CHARSET_UTF8);
                    int endTag = result.lastIndexOf("</html>");
                    result = result.substring(0, endTag + "</html>".length());
                    saveHTMLInInternalStorage(result);
                    pageLoaded = true;
                } else {
                    String result = parseResponse(dataResult, false);
                    // 判断是否为再次参数消息
                    if (DISPLAY_ANSWER.equals(jsCallback) && answerEnabled) {
                        if (requestId >= 0) {
                        	handler.sendEmptyMessage(MSG_OPEN_PAGE);
                            return;
                        }
                    }
                    evalJsWithData(result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response instanceof ResultMessage) {
            // Middleware result messages are shown as a dialog.
            ResultMessage rm = (ResultMessage) response;
            sendHandlerMessage(rm.getMessage(), MSG_SHOW_DIALOG);
        }

    }

    /*
     * request
     */
    @Override
    public void request() {
        // With the defaults the request is
        // "wt_url=param*html/fxpc/risk_appraisal.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
        if (pageLoaded) {
            return;
        }
        String pageRequest = "wt_url=param*" + htmlPathPrefix + htmlFileName + "|cmd*ajax_html"
                + "|&cmd=cmd_generic_dt&";
        requestRiskData(pageRequest);
    }
    
    
    /**
     * 保存html文件
     * 
     * @param html
     */
    public void saveHTMLInInternalStorage(final String html) {
        // Runs off the main thread and overwrites the private file as UTF-8. MSG_LOAD_URL is only
        // posted after a successful write, so a failed write leaves the WebView empty.
        Thread t = new Thread(new Runnable() {
            FileOutputStream fos;
            OutputStreamWriter osw;
            @Override
            public void run() {
                try {
                    fos = getContext().openFileOutput(getHtmlFileName(RiskTest.this), Context.MODE_PRIVATE);
                    osw = new OutputStreamWriter(fos, "UTF-8");
                    osw.write(html);
                    osw.flush();
                    osw.close();
                    
                    sendHandlerMessageBridge(RiskTest.this,getFileUrl(RiskTest.this), MSG_LOAD_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                	try {
                		osw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
                	
                }
            }
        });

        t.start();
    }
    
    
    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item){
    	return false;
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
}
