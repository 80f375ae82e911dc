/*
 * Hosts a web page listing a stock pool inside a page component, loading a URL built from a string
 * resource, the current user's account and the device model. Links and resource loads that the
 * page emits as "action=" URLs are parsed into data requests, SMS, dialing, mail, page jumps,
 * self-stock calls and login, and results go back by calling named JavaScript callbacks through
 * JsBridge. A Handler on the view's looper does the UI work: it reloads the URL, shows or cancels
 * the progress dialog and shows a failure dialog, all selected by message code. The lifecycle
 * order is: onFinishInflate wires the clients and does the first load, onForeground runs a reload
 * that was left pending, and onRemove tears everything down. The flags reloadPending,
 * clearHistoryPending and firstLoad, and the account snapshot, are shared between the outer view
 * and its inner clients.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.TableRow2;
import unnamed.AbstractUIManager;
import unnamed.BinaryResponse;
import unnamed.LoginManager;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.JsBridge;
import unnamed.UserInfoChangeListener;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.MobileSecurePayer;
import unnamed.DialogUtils;
import unnamed.GotoFrameAction;

/**
 * 股票池中的组件
 */
public class StockPoolWebClinet extends LinearLayout implements PageComponent, UserInfoChangeListener, MobileSecurePayer.PaySuccessListener {

    /**
     * Message code that makes the handler rebuild the URL and reload it. onForeground sends it
     * through a scheduled task, and onRemove removes any copy still queued.
     */
    private static final int MSG_LOAD_URL = 1;

    private static final byte NEWLINE = '\n';

    /**
     * 页面主体
     */
    private Browser browser;

    /**
     * 数据协议请求
     */
    private StockDataRequest dataRequest;

    /**
     * Set when the page asks for login (action=userlogin). onForeground uses it up by scheduling
     * one reload, and onNameChanged clears it so that a script call takes the place of the reload.
     */
    private boolean reloadPending = false;

    /**
     * 清空active history
     */
    private boolean clearHistoryPending = false;

    /**
     * 任务
     */
    private ScheduledFuture<?> reloadTask = null;

    /**
     * Together with reloadDelayUnit, the pending reload runs 200 milliseconds after onForeground
     * schedules it.
     */
    private long reloadDelay = 200;

    private TimeUnit reloadDelayUnit = TimeUnit.MILLISECONDS;

    /**
     * The account snapshot taken just before login is started. MSG_LOAD_URL handling compares the
     * current account against it.
     */
    private String account = null;

    /**
     * The context given to the constructor. The progress, alert and confirm dialogs are built with
     * it.
     */
    private Context hostContext = null;

    /**
     * Stays true until onPageStarted sees the browser shown. While it is true, onProgressChanged
     * and checkProgressbar leave the progress dialog alone.
     */
    private boolean firstLoad = true;

    /**
     * 事件消息传递Handler
     */
    public Handler handler = new Handler() {

        /**
         * 进度条
         */
        private ProgressDialog progressDialog = null;

        // Selects the work by msg.what: 1 reloads the page, 13 shows the progress dialog, 14
        // dismisses it, 15 cancels it, and 3 shows the failure notice; any other code is ignored.
        public void handleMessage(Message msg) {
            String url = null;
            switch (msg.what) {
                // 加载初始化的url段
                case MSG_LOAD_URL:
                    // The local url first holds the account and only later becomes the full URL. A
                    // null user gives an empty account.
                    UserInfo user = MiddlewareProxy.getUserInfo();
                    String mobile = Build.MODEL;
                    boolean uidChanged = false;

                    // For a non-temporary user, uidChanged is set when the account is non-empty
                    // and differs from the snapshot. For example, snapshot "a1" and current "b2"
                    // gives true, and so does a null snapshot with current "b2". Temporary users
                    // are never compared.
                    if (user != null) {
                        if (!user.isTemporaryUser()) {
                            url = user.getAccount();
                            String account = getAccount(StockPoolWebClinet.this);
                            if (url != null && !"".equals(url)) {
                                if (!url.equals(account)) {
                                    uidChanged = true;
                                }
                            }
                        } else {
                            url = user.getAccount();
                        }
                    } else {
                        url = "";
                    }

                    // When the account changed, no reload happens here. The handler just returns.
                    if (uidChanged) {
                        return;
                    }

                    // Values are joined as they are. For example, an empty account and model M
                    // give "<resource>?account=&mobile=M".
                    url = getResources().getString(R.string.stock_pool_url) + "?account=" + url + "&mobile=" + mobile;
                    // 清空history
                    setClearHistoryPending(StockPoolWebClinet.this, true);
                    getBrowser(StockPoolWebClinet.this).clearHistory();
                    getBrowser(StockPoolWebClinet.this).loadCustomerUrl(url);
                    getBrowser(StockPoolWebClinet.this).clearHistory();
                    break;
                case 13:
                    DialogInterface.OnCancelListener listener = null;
                    // A new dialog is made only if none is showing and a host context exists. The
                    // cancel listener travels in msg.obj and the texts travel in the bundle.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        listener = (DialogInterface.OnCancelListener) msg.obj;
                        Bundle bundle = msg.getData();
                        String progressDialigBody = bundle.getString("progressDialigBody");
                        String progressDialigTitle = bundle.getString("progressDialigTitle");

                        if (getHostContext(StockPoolWebClinet.this) != null) {
                            progressDialog = ProgressDialog.show(getHostContext(StockPoolWebClinet.this), progressDialigTitle, progressDialigBody, true, true);
                        }
                    }
                    // The listener stays null when a dialog was already showing, so an open dialog
                    // keeps its first listener.
                    if (listener != null && progressDialog != null) {
                        progressDialog.setOnCancelListener(listener);
                    }
                    break;
                case 14:
                    // Dismisses the dialog whether or not it is showing, without firing its cancel
                    // listener.
                    if (getHostContext(StockPoolWebClinet.this) != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 15:
                    // Cancels only a showing dialog. Cancelling fires the OnCancelListener, which
                    // for page loads is the Browser passed in onPageStarted.
                    if (getHostContext(StockPoolWebClinet.this) != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                    break;
                case 3:
                    // Built with getContext() rather than hostContext, unlike the progress dialog.
                    DialogUtils.showSimpleDialog(getContext(), getContext().getResources().getString(R.string.revise_notice),
                            getContext().getResources().getString(R.string.order_request_fail));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors keep the given context as hostContext for later dialogs.
     */
    public StockPoolWebClinet(Context context) {
        super(context);
        hostContext = context;
    }

    public StockPoolWebClinet(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    /**
     * The static accessors from here on take the instance explicitly. The inner clients and the
     * handler use them to read or change outer state, and each setter returns the value it stored.
     */
    public static Context getHostContext(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.hostContext;
    }

    public static String getAccount(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.account;
    }

    public static String setAccount(StockPoolWebClinet stockPoolWebClinet, String account) {
        stockPoolWebClinet.account = account;
        return account;
    }

    public static boolean isClearHistoryPending(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.clearHistoryPending;
    }

    public static boolean setClearHistoryPending(StockPoolWebClinet stockPoolWebClinet, boolean clearHistoryPending) {
        stockPoolWebClinet.clearHistoryPending = clearHistoryPending;
        return clearHistoryPending;
    }

    public static Browser getBrowser(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.browser;
    }

    public static boolean isFirstLoad(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.firstLoad;
    }

    public static boolean setFirstLoad(StockPoolWebClinet stockPoolWebClinet, boolean firstLoad) {
        stockPoolWebClinet.firstLoad = firstLoad;
        return firstLoad;
    }

    public static void checkProgressbarOf(StockPoolWebClinet stockPoolWebClinet) {
        stockPoolWebClinet.checkProgressbar();
    }

    public static StockDataRequest getDataRequest(StockPoolWebClinet stockPoolWebClinet) {
        return stockPoolWebClinet.dataRequest;
    }

    public static StockDataRequest setDataRequest(StockPoolWebClinet stockPoolWebClinet, StockDataRequest dataRequest) {
        stockPoolWebClinet.dataRequest = dataRequest;
        return dataRequest;
    }

    public static boolean setReloadPending(StockPoolWebClinet stockPoolWebClinet, boolean reloadPending) {
        stockPoolWebClinet.reloadPending = reloadPending;
        return reloadPending;
    }

    @Override
    public int OnNotifyProcess(String param) {
        // Ignores param and always returns 0.
        return 0;
    }

    @Override
    public void onRemove() {
        // Order matters here. The scheduled task is cancelled before queued MSG_LOAD_URL messages
        // are removed, so a task that already fired cannot leave a reload behind.
        ThreadPool.cancel(reloadTask, true);
        reloadTask = null;
        handler.removeMessages(MSG_LOAD_URL);

        if (dataRequest != null) {
            dataRequest.cancelRequest();
        }

        // Unregisters from whichever user is current now. That may differ from the one registered
        // in onFinishInflate.
        UserInfo user = MiddlewareProxy.getUserInfo();

        if (user != null) {
            user.removeChangeListener(this);
        }

        if (browser != null) {
            // Nulling the browser makes notifyPaySuccess skip loading after removal.
            browser.destroy();
            browser = null;
        }
    }

    /**
     * Unused lifecycle hooks, kept empty to satisfy PageComponent.
     */
    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Requires a child with id R.id.browser of type Browser, or the cast throws.
        browser = (Browser) findViewById(R.id.browser);
        browser.setFocusNeeded(false);

        PageWebViewClient client = new PageWebViewClient();
        browser.setWebViewClient(client);

        PageChromeClient chromeClient = new PageChromeClient();
        browser.setWebChromeClient(chromeClient);

        String url = getResources().getString(R.string.stock_pool_url);
        UserInfo user = MiddlewareProxy.getUserInfo();
        String mobile = Build.MODEL;
        String account = "";

        // The change listener is added only if a user exists at inflate time, and onNameChanged
        // then reacts to account changes.
        if (user != null) {
            account = user.getAccount();
            user.addChangeListener(this);
        }

        // The first load uses the same URL form as MSG_LOAD_URL but skips the account comparison
        // and history clearing.
        String s = url + "?account=" + account + "&mobile=" + mobile;
        browser.loadCustomerUrl(s);

    }

    @Override
    public boolean isMultiable() {
        // Returns false from isMultiable.
        return false;
    }

    @Override
    public void onForeground() {

        // The scheduler thread only posts MSG_LOAD_URL, so the WebView work runs in the handler.
        // Clearing the flag right after scheduling means repeated foreground calls schedule one
        // reload.
        if (reloadPending) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    Message msg = handler.obtainMessage(MSG_LOAD_URL);
                    msg.sendToTarget();
                }
            };
            reloadTask = ThreadPool.getScheduler().schedule(runnable, reloadDelay, reloadDelayUnit);
            reloadPending = false;
        }
        // The browser gets title-bar back actions only while in the foreground, and onBackground
        // removes it.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public String getUserLicense() {
        // Returns a fixed license string that is the class name.
        return "StockPoolWebClinet";
    }

    @Override
    public void notifyPaySuccess() {
        // Loads the user-center URL after payment. It is skipped once onRemove has destroyed the
        // browser.
        if (browser != null) {
            browser.loadUrl(MiddlewareProxy.getUserCenterUrl(getContext()));
        }
    }

    /**
     * 当前页面主体的WebViewClient
     */
    public class PageWebViewClient extends WebViewClient implements ServerDataClient {
        /**
         * hexinUrlIntent classifies URLs and holds the one-shot client-count and pay-support
         * flags. requestId is the latest registry id, overwritten by every newRequestId.
         */
        private HxURLIntent hexinUrlIntent = new HxURLIntent();
        private int requestId;
        /**
         * Name of the JS function that receive calls. Each sendRequest overwrites it, so the next
         * binary response goes to the most recent callback.
         */
        private String receiveCallback = "receive";

        private String getParamValue(String paramName, String params) {
            // Drops the name plus a one-character separator. For example, "buffer=abc" gives
            // "abc".
            return params.substring(paramName.length() + 1);
        }

        private int newRequestId() {
            // Registers this client and stores the id in requestId as well. A full registry gives
            // -1.
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                requestId = -1;
            }
            return requestId;
        }

        private void handleAction(WebView view, String url) {
            // Expects url to contain "action="; callers pass only URLs that
            // hexinUrlIntent.isAction accepted. Everything from the first "action=" on is parsed.
            String actionStr = url.substring(url.indexOf("action="));
            if (actionStr.startsWith("action=request")) {
                // Parameters are separated by '^'. For example,
                // "action=request^frameid=2^pageid=5^buffer=x^callback=cb".
                String[] params = HexinUtils.split(actionStr, "^");
                String frameid = null;
                String pageid = null;
                String buffer = null;
                String callback = "receive";
                String requestType = null;
                for (String param : params) {
                    if (param.startsWith("buffer")) {
                        buffer = getParamValue("buffer", param);
                    } else if (param.startsWith("frameid")) {
                        frameid = getParamValue("frameid", param);
                    } else if (param.startsWith("pageid")) {
                        pageid = getParamValue("pageid", param);
                    } else if (param.startsWith("requestType")) {
                        requestType = getParamValue("requestType", param);
                    } else if (param.startsWith("callback")) {
                        callback = getParamValue("callback", param);
                    }
                }
                // Both ids default to 0. frameid is parsed first, so a missing or bad frameid also
                // leaves pid at 0 even when pageid is valid.
                int fid = 0;
                int pid = 0;
                try {
                    fid = Integer.parseInt(frameid);
                    pid = Integer.parseInt(pageid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Turns the literal text backslash-r-backslash-n into a real CRLF.
                if (buffer != null && buffer.indexOf("\\r\\n") >= 0) {
                    buffer = HexinUtils.replaceAll(buffer, "\\r\\n", "\r\n");
                }
                // "hq" requests are decoded here and go through one reused StockDataRequest. Other
                // requests are decoded inside sendRequest.
                if (requestType != null && requestType.equalsIgnoreCase("hq") && buffer != null) {
                    try {
                        buffer = URLDecoder.decode(buffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The first hq request creates the instance, and later ones update its
                    // parameters. request() is called again either way.
                    if (getDataRequest(StockPoolWebClinet.this) == null) {
                        setDataRequest(StockPoolWebClinet.this, new StockDataRequest(fid, pid, buffer, callback));
                    } else {
                        getDataRequest(StockPoolWebClinet.this).updateRequest(fid, pid, buffer, callback);
                    }
                    getDataRequest(StockPoolWebClinet.this).request();
                } else {
                    // Requests other than hq are sent only with a buffer. Their reply arrives
                    // through receive below.
                    if (buffer != null) {
                        receiveCallback = callback;
                        this.sendRequest(fid, pid, buffer);
                    }
                }
            } else if (actionStr.startsWith("action=sms")) {
                try {
                    // Both receiver and content must be present to send. Any exception is caught
                    // and printed.
                    String[] sms_params = HexinUtils.split(actionStr, "^");
                    String receiver = null;
                    String content = null;
                    for (String param : sms_params) {
                        if (param.startsWith("receiver")) {
                            receiver = getParamValue("receiver", param);
                        } else if (param.startsWith("content")) {
                            content = getParamValue("content", param);
                        }
                    }
                    if (receiver != null && content != null) {
                        HexinUtils.sendMessage(getContext(), receiver, content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (actionStr.startsWith("action=tel")) {
                try {
                    // Takes everything after "receiver=" (9 characters) to the end of the URL as
                    // the number.
                    String receiver = actionStr.substring((actionStr.indexOf("receiver=") + 9));
                    if (receiver != null) {
                        Uri uri = Uri.parse("tel:" + receiver);
                        // ACTION_DIAL opens the dialer with the number filled in. The
                        // resolveActivity check means nothing starts when no app handles it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            view.getContext().startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (actionStr.startsWith("action=openmail")) {
                // Everything after "mail=" (5 characters) is parsed as a URI and opened with
                // ACTION_VIEW from the UI manager's activity, with request code 0.
                String mail = actionStr.substring(actionStr.indexOf("mail=") + 5);
                Uri uri = Uri.parse(mail);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AbstractUIManager manager = MiddlewareProxy.getUiManager();

                if (manager != null && intent.resolveActivity(manager.getActivity().getPackageManager()) != null) {
                    manager.getActivity().startActivityForResult(intent, 0);
                }
            } else if (actionStr.startsWith("action=pageclose")) {
                // Dispatches StockFunctionRequest(1) through MiddlewareProxy.executorAction.
                StockFunctionRequest functionRequest = new StockFunctionRequest(1);
                MiddlewareProxy.executorAction(functionRequest);
            } else if (actionStr.startsWith("action=gotopage")) {
                String[] sms_params = HexinUtils.split(actionStr, "^");
                String pageId = null;
                String stockCode = null;
                for (String param : sms_params) {
                    if (param.startsWith("pageid")) {
                        pageId = getParamValue("pageid", param);
                        if (pageId != null) {
                            // Page id 2214 is sent as 2205, and other ids pass through unchanged.
                            if (pageId.equals(Integer.toString(2214))) {
                                pageId = Integer.toString(2205);
                            }
                        }
                    } else if (param.startsWith("stockcode")) {
                        stockCode = getParamValue("stockcode", param);
                    }
                }
                try {
                    // A missing or non-numeric pageid throws NumberFormatException, so nothing is
                    // dispatched. Otherwise the stock code rides to the target frame in a
                    // SubStateMessage wrapping a StockItem with a null first field.
                    int pid = Integer.parseInt(pageId);
                    ActionRequest2 action = new GotoFrameAction(1, pid);
                    StockItem stockItem = new StockItem(null, stockCode);
                    TableRow2 request = new SubStateMessage(1, stockItem);
                    request.resetFields();
                    action.setParam(request);
                    MiddlewareProxy.executorAction(action);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (actionStr.startsWith("action=addselfstock")) {
                String[] sms_params = HexinUtils.split(actionStr, "^");
                String stockCode = null;
                String marketid = null;
                for (String param : sms_params) {
                    if (param.startsWith("stockcode")) {
                        stockCode = getParamValue("stockcode", param);
                    } else if (param.startsWith("callback")) {
                        getParamValue("callback", param);
                    } else if (param.startsWith("marketid")) {
                        marketid = getParamValue("marketid", param);
                    }
                }
                // Uses a fresh request id from newRequestId. stockCode and marketid stay null when
                // absent from the URL.
                MiddlewareProxy.addSelfcode(2205, newRequestId(), stockCode, null, marketid);
            } else if (actionStr.startsWith("action=getselfstock")) {
                String[] sms_params = HexinUtils.split(actionStr, "^");
                String callback = "receive";
                for (String param : sms_params) {
                    if (param.startsWith("callback")) {
                        callback = getParamValue("callback", param);
                    }
                }
                // Only the first row of the self-code list is used, joined by commas with the
                // trailing comma cut. For example, ["600000","000001"] gives "600000,000001", and
                // a null or empty list gives "".
                String[][] list = MiddlewareProxy.getSelfCodeList();
                String result = "";
                if (list != null && list.length > 0) {
                    StringBuffer sb = new StringBuffer();
                    String[] codeArr = list[0];
                    for (String code : codeArr) {
                        sb.append(code);
                        sb.append(",");
                    }
                    result = sb.toString().substring(0, sb.length() - 1);
                }
                // The result is escaped so it can sit inside the single-quoted JS argument.
                JsBridge.loadScript(browser, "javascript:" + callback + "('" + escapeJsString(result) + "')");
            } else if (actionStr.startsWith("action=userlogin")) {
                // The snapshot and pending flag are set before login starts. On return,
                // onForeground schedules the reload and the handler compares accounts.
                setReloadPending(StockPoolWebClinet.this, true);
                UserInfo user = MiddlewareProxy.getUserInfo();
                if (user != null) {
                    setAccount(StockPoolWebClinet.this, user.getAccount());
                }
                LoginManager.getInstance().gotoLogin();
            }

        }

        public void sendRequest(int fid, int pid, String buffer) {
            // Each call gets a new registry id. If decoding fails, the buffer is sent undecoded.
            requestId = newRequestId();
            try {
                buffer = URLDecoder.decode(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A buffer ending in "background=true" uses the six-argument request with flags true
            // and false. Others use the four-argument form.
            if (buffer.endsWith("background=true")) {
                MiddlewareProxy.request(fid, pid, requestId, buffer, true, false);
            } else {
                MiddlewareProxy.request(fid, pid, requestId, buffer);
            }
        }

        public void showProgressDialog(DialogInterface.OnCancelListener onCancelListener, String progressDialigTitle, String progressDialigBody) {
            // Queues code 13 with the listener in obj and the body text in the bundle. The handler
            // shows the dialog.
            Message dialogMessage = new Message();
            dialogMessage.obj = onCancelListener;
            Bundle bundle = new Bundle();
            bundle.putString("progressDialigBody", progressDialigBody);
            dialogMessage.setData(bundle);
            dialogMessage.what = 13;
            handler.sendMessage(dialogMessage);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // hexinUrlIntent.loadResource gets the first chance. Only if it declines are action
            // URLs handled here.
            if (hexinUrlIntent.loadResource(view, getContext(), url, null)) {
                return;
            }
            if (hexinUrlIntent.isAction(url)) {
                handleAction(view, url);
                return;
            }

        }

        /**
         * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called, a rendering picture may
         * not be updated yet.
         *
         * @param view The webview which is finished loading.
         * @param url  The url for the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // After the page finishes, the JS bridge is told, and cancelProgressbar queues code
            // 15.
            super.onPageFinished(view, url);
            ((WebViewEx) view).getWebViewJavaScriptBridge().onWebviewPageLoadFinish();
            // 隐藏进度条
            cancelProgressbar();
            // Both JS notifications are one-shot. Each flag is reset after its script runs, so
            // each fires once per time the flag is set.
            if (hexinUrlIntent.isSupportClientCount()) {
                JsBridge.loadScript(getBrowser(StockPoolWebClinet.this), "javascript:" + hexinUrlIntent.getMethodName() + "(1)");
                hexinUrlIntent.setSupportClientCount(false);
            }
            if (hexinUrlIntent.isSupportAliPay()) {
                JsBridge.loadScript(getBrowser(StockPoolWebClinet.this), "javascript:" + hexinUrlIntent.getApilayMethodName() + "(1)");
                hexinUrlIntent.setSupportAliPay(false);
            }
            // 如果需要清空active history
            if (isClearHistoryPending(StockPoolWebClinet.this)) {
                setClearHistoryPending(StockPoolWebClinet.this, false);
                getBrowser(StockPoolWebClinet.this).clearHistory();
            }
            // 通知统计
            getBrowser(StockPoolWebClinet.this).countUrl(1, url);
        }

        /**
         * Notify the host application that a page has started loading. This method is called once for each main frame load so a page with iframes or framesets will call
         * onPageStarted one time for the main frame. This also means that onPageStarted will not be called when the contents of an embedded frame changes, i.e. clicking a link
         * whose target is an iframe. It will be called for a subframe if the page is navigated there through other methods like window.location.replace.
         *
         * @param view    The webview which start loading the url.
         * @param url     The url to be loaded.
         * @param favicon The favicon for this page if it already exists in the database.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Counts with 0 at start and 1 in onPageFinished.
            super.onPageStarted(view, url, favicon);
            // 通知统计
            getBrowser(StockPoolWebClinet.this).countUrl(0, url);
            // The dialog shows only while the browser is visible. Passing the Browser as cancel
            // listener ties dialog cancellation to it, and clearing firstLoad lets
            // onProgressChanged cancel later dialogs.
            if (view.isShown()) {
                String progressDialigTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
                String progressDialigBody = getContext().getResources().getString(R.string.waiting_dialog_notice);
                this.showProgressDialog(getBrowser(StockPoolWebClinet.this), progressDialigTitle, progressDialigBody);
                // 去掉第一次运行计数
                setFirstLoad(StockPoolWebClinet.this, false);
            }
        }

        /**
         * Empty; requests go through sendRequest instead.
         */
        public void request() {
        }

        public void receive(ResponseData data) {
            // Removes the id last stored by newRequestId, which may belong to a later request than
            // this response.
            ReceiverInstanceRegistry.removeRequest(this.requestId);
            // Only binary responses are handled. The script is posted to the handler so it runs on
            // the handler's thread.
            if (data instanceof BinaryResponse) {
                final byte[] buf = ((BinaryResponse) data).getData();
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // Decodes with the platform default charset first. If that text
                            // contains "GB", it decodes again as GBK.
                            String res = new String(buf);
                            String temp = res;
                            if (temp.contains("GB")) {
                                res = new String(buf, "GBK");
                            }
                            // URLEncoder output has only letters, digits, ".-*_+" and %XX, so it
                            // can sit inside single quotes without escaping.
                            String ss = URLEncoder.encode(res, "utf-8");
                            if (ss != null) {
                                JsBridge.loadScript(getBrowser(StockPoolWebClinet.this), "javascript:" + receiveCallback + "('" + ss + "')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }

        }

        /**
         * WEB跳转数据加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Focuses the browser on every navigation.
            if (getBrowser(StockPoolWebClinet.this) != null) {
                getBrowser(StockPoolWebClinet.this).requestFocusFromTouch();
            }
            // A protocol action containing "changeUser" opens login and consumes the navigation.
            if (hexinUrlIntent.isHexinProtocolAction(url)) {
                int index = url.indexOf("changeUser");
                if (index >= 0) {
                    LoginManager.getInstance().gotoLogin();
                    return true;
                }
            }
            // Action URLs are handled here and consumed. Other URLs go to
            // hexinUrlIntent.urlLoading with the UI manager's activity and this view's handler.
            if (hexinUrlIntent.isAction(url)) {
                handleAction(view, url);
                return true;
            } else {
                AbstractUIManager manager = MiddlewareProxy.getUiManager();
                if (manager != null) {
                    Activity activity = manager.getActivity();
                    if (activity != null) {
                        return hexinUrlIntent.urlLoading(view, url, StockPoolWebClinet.this, null, activity, handler, false);
                    }
                }
            }
            // With no UI manager or activity, true is returned, so the WebView does not load the
            // URL.
            return true;
        }
    }

    /**
     * WebChromeClient
     */
    public class PageChromeClient extends WebChromeClient {

        /**
         * 宿主程序显示javascript的alert对话框。返回true表示宿主程序自行处理弹出框。
         *
         * @param message JS传来的String类型message
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true makes the WebView wait on result, and the OK button confirms it.
            // Since the dialog is not cancelable, its cancel listener runs only if something
            // cancels it in code.
            Dialog dialog = new AlertDialog.Builder(getHostContext(StockPoolWebClinet.this)).setTitle(R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }

                    }).create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            String ok = "\u786e\u5b9a";
            String cancel = "\u53d6\u6d88";
            // Default labels are used unless the message splits into exactly three '^' parts. For
            // example, "Delete?^Yes^No" gives message "Delete?" with buttons "Yes" and "No", while
            // any other count keeps the whole message with its carets.
            if (message != null) {
                String[] msgParams = HexinUtils.split(message, "^");
                if (msgParams.length == 3) {
                    message = msgParams[0];
                    ok = msgParams[1];
                    cancel = msgParams[2];
                }
            }
            // Not cancelable, so the JS result is settled only by one of the two buttons.
            // setButton is the positive button and setButton2 the negative one.
            AlertDialog dialog = new AlertDialog.Builder(getHostContext(StockPoolWebClinet.this)).setTitle(R.string.revise_notice).setMessage(message).setCancelable(false).create();
            dialog.setButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.setButton2(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (isFirstLoad(StockPoolWebClinet.this) == false) {
                if (newProgress > 10) {
                    ((WebViewEx) view).getWebViewJavaScriptBridge().onWebviewPageLoadFinish();
                    checkProgressbarOf(StockPoolWebClinet.this);
                }

            }
        }

    }

    /**
     * 数据请求类
     */
    public class StockDataRequest implements ServerDataClient {
        /**
         * These four fields are the last values given to the constructor or updateRequest, and
         * request() sends them.
         */
        private int functionId;

        private int subId;

        private String requestParams;

        private String callbackName;

        /**
         * Stays -1 until the first successful registration.
         */
        private int requestId = -1;

        /**
         * Column ids read from each response, one output field per id.
         */
        private final int[] columnCodes = {4, 10, 34818};

        public StockDataRequest(int functionId, int subId, String requestParams, String callbackName) {
            this.functionId = functionId;
            this.subId = subId;
            this.requestParams = requestParams;
            this.callbackName = callbackName;
        }

        public void cancelRequest() {
            // Unregisters this receiver from ReceiverInstanceRegistry.
            ReceiverInstanceRegistry.removeReceiver(this);
        }

        public void updateRequest(int functionId, int subId, String requestParams, String callbackName) {
            // Replaces all parameters without sending; the caller must call request() afterwards.
            this.functionId = functionId;
            this.subId = subId;
            this.requestParams = requestParams;
            this.callbackName = callbackName;
        }

        /**
         * For each row, the three columns are joined with "|||" and the trailing "|||" is cut. For
         * example, rows (A,1,x) and (B,2,y) give "A|||1|||x|||B|||2|||y". With zero rows or
         * another response type, no callback runs.
         */
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) data;
                String[] datas1 = struct.getData(columnCodes[0]);
                String[] datas2 = struct.getData(columnCodes[1]);
                String[] datas3 = struct.getData(columnCodes[2]);
                int row = struct.getRow();
                if (row > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < row; i++) {
                        sb.append(datas1[i]);
                        sb.append("|||");
                        sb.append(datas2[i]);
                        sb.append("|||");
                        sb.append(datas3[i]);
                        sb.append("|||");
                    }
                    String result = sb.toString().substring(0, sb.length() - 3);
                    // Runs the script directly on the calling thread, not through the handler.
                    JsBridge.loadScript(getBrowser(StockPoolWebClinet.this), "javascript:" + callbackName + "('" + escapeJsString(result) + "')");
                }
            }
        }

        public void request() {

            try {
                // Registers again on every call. If the queue is full, the previous requestId
                // (initially -1) is kept and the request is still sent.
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            MiddlewareProxy.request(functionId, subId, this.requestId, this.requestParams, true, false);
        }

    }

    /**
     * 运行JS function changuser方法
     *
     * @param user
     */
    private void runChangeUserScript(String user) {
        // Calls the page's changuser function with the escaped name.
        JsBridge.loadScript(browser, "javascript:changuser('" + escapeJsString(user) + "')");
    }

    /**
     * 将文本转义为JS单引号字符串字面量的内容
     */
    private static String escapeJsString(String s) {
        // Returns null for null input. Otherwise it makes text safe between single quotes in a
        // javascript: URL, which is percent-decoded before running, hence '%' is escaped too.
        if (s == null) {
            return null;
        }
        // Leaves 16 extra slots for the longer escape sequences.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                case '%':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Any scheduled or pending reload is dropped, and the page is told of the new name through
        // changuser instead. View.post runs the script on the UI thread.
        ThreadPool.cancel(reloadTask, true);
        reloadTask = null;
        reloadPending = false;
        post(() -> runChangeUserScript(newName));
    }

    /**
     * Session id changes are ignored.
     */
    @Override
    public void onSidChanged(String oldName, String newName) {

    }

    /**
     * 取消 进度条
     */
    public void cancelProgressbar() {
        // Queues code 15, so the handler cancels the dialog only if it is showing.
        Message msg = new Message();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    private void checkProgressbar() {
        // Cancels only after firstLoad was cleared. This mirrors the check in onProgressChanged.
        if (firstLoad == false) {
            cancelProgressbar();
        }
    }
}
