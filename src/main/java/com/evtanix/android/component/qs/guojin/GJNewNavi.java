/*
 * Embeds a web page in a layout and connects it to native stock data, screen navigation and PDF
 * attachments. The page asks for work by navigating to URLs that contain "requestType" and carry
 * "^"-separated name=value parameters. NaviWebViewClient intercepts those URLs, parses them and
 * then either fires a middleware action, starts a StockDataRequest whose results return to the
 * page as a "javascript:" callback URL, downloads or opens an attachment, or stores a back URL.
 * Progress dialogs and PDF opening are posted as handler messages 13, 15 and 29, so worker threads
 * never touch dialogs directly. onFinishInflate must run before any path that uses browser or
 * backButton, since it is what assigns them.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.TitleBar;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActionRequest;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.HttpRequestBuilder;
import unnamed.StorageHelper;
import unnamed.BridgeMessage;
import unnamed.TableRow2;
import unnamed.AbstractUIManager;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.UiThreadHelper;
import unnamed.JsBridge;
import unnamed.BaseComponentContainer;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.AmLog;
import unnamed.GotoFrameAction;

public class GJNewNavi extends LinearLayout implements View.OnClickListener, PageComponent, BaseComponentContainer,
        TitleBar.OnBackActionOnTopListener {
    private static final String LOG_TAG = "GJNewsNavi";
    /**
     * Values of the page's "requestType" parameter that handleRequestUrl dispatches on; type 0
     * starts a stock data request and type 2 starts a navigation action.
     */
    private static final int REQUEST_TYPE_STOCK = 0;
    private static final int REQUEST_TYPE_ACTION = 2;
    /**
     * Passed as the second StockDataRequest constructor argument. request() compares against
     * FUNCTION_ID_STOCK_LIST to choose the paged, one-stock-per-request mode.
     */
    private static final int FUNCTION_ID_STOCK_LIST = 1247;
    private static final int FUNCTION_ID_CURVE = 1307;
    /**
     * 请求打开附件消息
     */
    private static final int REQUEST_TYPE_ATTACHMENT = 5;
    /**
     * Request type whose "url" parameter is joined to the configured base address and stored as
     * backUrl.
     */
    private static final int REQUEST_TYPE_URL = 7;
    /**
     * 附件存储目录
     */
    private static final String ATTACHMENT_DIR = "AttachFiles";

    /**
     * Assigned in onFinishInflate from the inflated layout. Page loads, script callbacks and the
     * progress dialog's cancel listener all go through it.
     */
    private Browser browser;
    /**
     * The stock request most recently built by handleRequestUrl. Each new stock request replaces
     * it, so only the latest one is held here.
     */
    private StockDataRequest newsRequest;
    // 请求股票的字段ID
    private int[] fieldIds = { 55, 4, 10, 34818, 34821 };
    /**
     * Curve field ids: [0] gives the stock code from ext data, [1] gives the series whose entries
     * 0 and 1 are read, and [2] gives the series whose entry 1 is read.
     */
    private int[] curveFieldIds = { 4, 11, 8 };
    private Button backButton;
    private Button searchButton;
    private String runtimeParam;
    /**
     * Maps each stock code from a table response to the value in column fieldIds[0]. A later
     * pageid 2205 action reads it to supply the name for a stock query, so that query gets null
     * for codes no table response has returned yet.
     */
    private Map<String, String> nameMap = new HashMap<String, String>();
    private Context context;
    /**
     * Target for the back button and the title bar's back action. It is set by a type-7 request or
     * by parseRuntimeParam, and the literal string "null" is treated as unset.
     */
    private String backUrl = null;
    /**
     * Index into the split stock list of the last stock sent in paged mode. request() resets it to
     * -1, so the first send uses index 0.
     */
    private int pageIndex;
    /**
     * Full local path of the current attachment. Message 29 opens whatever this holds when the
     * message is handled, not necessarily the file a given download wrote.
     */
    private String attachmentPath = null;
    /**
     * Starts false, so onPageStarted only calls showWaitingIndicator after dismissProgressBar has
     * set it to true. This pairs each UI-manager show with one dismiss.
     */
    private boolean progressDismissed;

    
    public GJNewNavi(Context context) {
        super(context);
        this.context = context;
    }

    public GJNewNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Posts message 15 so the handler cancels its ProgressDialog on the handler's thread. Worker
     * threads such as the PDF download use this path.
     */
    private void sendDismissMessage() {
        Message msg = new Message();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    /**
     * Runs the download on a new thread: it shows the progress dialog, fetches the whole body into
     * memory, then copies it to the file in 1024-byte chunks. On success it dismisses the dialog
     * and posts message 29 to open attachmentPath. On an IllegalStateException or IOException it
     * shows a toast, deletes the partial file and dismisses the dialog, so a broken download is
     * not reused later as an existing file.
     */
    private void startPdfDownload(final String url, final File attachment) {
        Thread pdfDownloadThread = new Thread() {
            public void run() {
                String waitingTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
                String waitingBody = getContext().getResources().getString(R.string.waiting_dialog_notice);
                showProgressDialog(GJNewNavi.this, browser, waitingTitle, waitingBody);
                try {
                    byte[] buf = new byte[1024];
                    byte[] content = HttpRequestBuilder.get(url).toBytes();
                    ByteArrayInputStream in = new ByteArrayInputStream(content);
                    BufferedOutputStream fout = new BufferedOutputStream(
                            new FileOutputStream(attachment));
                    try {
                        int x = 0;
                        while ((x = in.read(buf)) != -1) {
                            fout.write(buf, 0, x);
                        }
                    } finally {
                        // Closing in finally releases the file handle even when a write throws;
                        // the outer catch then deletes the file.
                        fout.close();
                    }
                    in.close();
                    dismissProgressDialog(GJNewNavi.this);
                    requestOpenAttachment(GJNewNavi.this);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    showToast(GJNewNavi.this, "PDF文件错误!");
                    attachment.delete();
                    dismissProgressDialog(GJNewNavi.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(GJNewNavi.this, "PDF文件错误!");
                    attachment.delete();
                    dismissProgressDialog(GJNewNavi.this);
                }
            }
        };

        pdfDownloadThread.start();
    };

    /**
     * Skips the prefix plus one separator character. For example, prefix "code" with "code=X1"
     * gives position 5 and returns "X1". A string no longer than the prefix makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String removePrefix(String prefix, String str) {
        int position = prefix.length() + 1;
        return str.substring(position);
    }

    /**
     * Called from onFinishInflate once browser is assigned. JavaScript is enabled because results
     * go back to the page by evaluating "javascript:" URLs.
     */
    private void initWebView() {
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(0);
        browser.setGoBackEnable(true);
        // The client below intercepts every navigation, and this is how page requests reach native
        // code.
        browser.setWebViewClient(new NaviWebViewClient());
        browser.loadUrl(getContext().getResources().getString(R.string.url_guojin_news_navi));
    }

    /**
     * Fetches stock data for one page request and returns it to the page's named callback. The
     * "table" mode sends one request for the whole list. The "curve" mode sends one request per
     * stock, chained from receive through sendNextStockRequest, and collects results in
     * curveBuilder until the last stock is answered. It uses the outer class's pageIndex,
     * fieldIds, curveFieldIds and nameMap.
     */
    public class StockDataRequest implements ServerDataClient {
        private int requestId;
        private int functionId;
        private int requestType;
        private String stockList;
        private String callbackName;

        /**
         * 尚未返回的请求数
         */
        private int pendingCount = 0;
        
        /**
         * Collects one "code,open,close,pct1,pct2|" entry per curve response. It is flushed to the
         * page only after the last stock's response arrives.
         */
        public StringBuilder curveBuilder = new StringBuilder();

        public StockDataRequest(int functionId, int requestType,
                String stockList, String callbackName, int requestId) {
            this.functionId = functionId;
            this.requestType = requestType;
            this.stockList = stockList;
            this.callbackName = callbackName;
            this.requestId = requestId;
        }

        /**
         * Registers this object as the receiver for a middleware reply and returns the handle. It
         * returns -1 if the registry queue is full, and the request is still sent with that
         * handle.
         */
        private int registerRequest() {
            int handler = -1;
            try {
                handler = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return handler;
        }

        /**
         * Both script helpers pass a "javascript:" URL to JsBridge for the shared browser. Callers
         * run them through UiThreadHelper because receive may not run on the UI thread.
         */
        private void evaluateScript(String script) {
            JsBridge.loadScript(getBrowser(GJNewNavi.this), script);
        }
        
        private void postScript(String script) {
            JsBridge.loadScript(getBrowser(GJNewNavi.this), script);
        }

        /**
         * Decides by response type. Table data is formatted and returned at once. Curve data is
         * appended to curveBuilder and either triggers the next stock request or flushes
         * everything to the callback.
         */
        @Override
        public void receive(ResponseData data) {
            onResponseReceived();
            if (data instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) data;
                // Columns are read by position in fieldIds. The loop length comes from the
                // fieldIds[1] column, and each other column is assumed to have at least that many
                // entries.
                String[] idNames = tableStruct.getData(fieldIds[0]);
                String[] stockCodes = tableStruct.getData(fieldIds[1]);
                String[] stockNames = tableStruct.getData(fieldIds[2]);
                String[] stockPrices = tableStruct.getData(fieldIds[3]);
                StringBuilder builder = new StringBuilder();
                // Two rows produce "a1,c1,n1,p1|a2,c2,n2,p2". The trailing "|" is removed below,
                // then "|*|" and the request id are added, e.g. "...|*|3" for requestId 3.
                for (int i = 0, size = stockCodes.length; i < size; ++i) {
                    nameMap.put(stockCodes[i], idNames[i]);
                    builder.append(idNames[i]).append(",").append(stockCodes[i]).append(",").append(stockNames[i]).append(",").append(stockPrices[i]).append("|");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("|*|").append(requestId);
                // Commas stay literal so the page can split fields. Other characters outside
                // Uri.encode's unreserved set, such as "|", are percent-escaped so the quoted
                // JavaScript argument stays intact.
                String encodeParam = Uri.encode(builder.toString(), ",");
                final String loadUrl = "javascript:" + callbackName + "('" + encodeParam + "')";
                AmLog.logDebug("Gaocb", "loadUrl=" + loadUrl);
                UiThreadHelper.runOnUiThread(() -> {
                    evaluateScript(loadUrl);
                });
            } else if (data instanceof StuffCurveStruct) {
                if (stockList.indexOf("stocklist") != -1) {
                    stockList = removePrefix("stocklist", stockList);
                }
                String[] stocks = AppUtils.splitString(stockList, "|");
                StuffCurveStruct curveData = (StuffCurveStruct) data;
                // Example: series [1] = {10, 10.5} and series [2] entry 1 = 11 give open 10 and
                // close 10.5. That yields (10.5-10)/10*100 = 5.0 and (11-10)/10*100 = 10.0,
                // appended as "code,10.0,10.5,5.0,10.0|".
                String stockCode = (String) curveData.getExtData(curveFieldIds[0]);
                double[] defaultValues = curveData.getData(curveFieldIds[1]);
                double opentingPrice = defaultValues[0];
                double closingPrice =  defaultValues[1];
                defaultValues = curveData.getData(curveFieldIds[2]);
                double closingPrice2 = defaultValues[1];
                double precentage = (closingPrice2 - opentingPrice) / opentingPrice * 100;
                curveBuilder.append(stockCode).append(",").append(opentingPrice).append(",");
                curveBuilder.append(closingPrice).append(",").append((closingPrice - opentingPrice)/ opentingPrice * 100).append(",").append(precentage).append("|");
                // With stocks "A|B": after A's response pageIndex is 0 and 1 < 2, so B is
                // requested. After B's response pageIndex is 1 and 2 < 2 fails, so the collected
                // text is sent to the page.
                if ((pageIndex + 1) < stocks.length) {
                    sendNextStockRequest();
                } else {
                    // Removes the last "|" before adding the "|*|" separator and the request id,
                    // matching the table format.
                    String encodeParam = Uri.encode(curveBuilder.deleteCharAt(curveBuilder.length() - 1).append("|*|").append(requestId).toString(), ",");
                    final String loadUrl = "javascript:" + callbackName + "('" + encodeParam + "')";
                    Log.e("wzx", "loadUrl=" + loadUrl);
                    UiThreadHelper.runOnUiThread(() -> {
                        postScript(loadUrl);
                    });
                }
            }
        }

        /**
         * Synchronized because replies can arrive on middleware threads while sends update the
         * counter. It only acts while the count is positive, so extra replies cannot drive it
         * below zero.
         */
        private synchronized void onResponseReceived() {
            if (pendingCount > 0) {
                --pendingCount;
                if (pendingCount == 0) {
                    int iHandle = registerRequest();
                    ReceiverInstanceRegistry.unregister(iHandle);
                }
            }
        }
        
        /**
         * Sends the stock at pageIndex + 1 and then advances pageIndex. It returns without sending
         * once the index passes the end of the list, and an empty entry is skipped without
         * advancing, which stops the chain.
         */
        private void sendNextStockRequest() {
            if (stockList.indexOf("stocklist") != -1) {
                stockList = removePrefix("stocklist", stockList);
            }
            String[] stocks = AppUtils.splitString(stockList, "|");
            if (stocks != null && pageIndex + 1 >= stocks.length) {
                return;
            }
            String paramStockList = stocks[pageIndex + 1];
            if (paramStockList != null && !"".equals(paramStockList)) {
                // Request body lines are CRLF-separated name=value pairs: the single stock, start
                // 1 and period 7.
                StringBuilder builder = new StringBuilder().append("\r\n")
                        .append("stocklist").append("=").append(paramStockList)
                        .append("\r\n").append("start").append("=")
                        .append("1").append("\r\n").append("period")
                        .append("=").append("7");
                MiddlewareProxy.request(functionId, requestType, registerRequest(),
                        builder.toString(), true, false);
                pageIndex += 1;
                pendingCount++;
            }
        }

        /**
         * Resets pageIndex and strips a leading "stocklist=" label. Paged mode sends the first
         * stock; otherwise one request carries the whole list with its row count and k-line
         * settings. An empty list sends nothing.
         */
        @Override
        public void request() {
            pageIndex = -1;
            
            if (stockList.indexOf("stocklist") != -1) {
                stockList = removePrefix("stocklist", stockList);
            }
            String[] stocks = AppUtils.splitString(stockList, "|");
            if (stocks.length > 0) {
                // Table-mode requests from handleRequestUrl take the else branch, so one reply
                // carries every row.
                if (requestType == FUNCTION_ID_STOCK_LIST) {
                    sendNextStockRequest();
                } else {
                    StringBuilder builder = new StringBuilder().append("\r\n")
                            .append("stocklist").append("=").append(stockList)
                            .append("\r\n").append("rowcount").append("=")
                            .append(stocks.length);
                    builder.append("\r\n").append("klineperiod").append("=5").append("\r\n").append("klinecount").append("=2");
                    MiddlewareProxy.request(functionId, requestType, registerRequest(),
                            builder.toString(), true, false);
                    pendingCount++;
                }
            }
        }
    }

    /**
     * Turns page navigations into native requests and keeps the back button and progress dialogs
     * in step with page loads.
     */
    public class NaviWebViewClient extends WebViewClient {
        public void onLoadResource(WebView view, String url) {
            AmLog.logDebug("GJNewsNavi", "onLoadResource: url=" + url);
            super.onLoadResource(view, url);
        };

        /**
         * Dismisses both the UI-manager progress bar and the local dialog. It then hides the back
         * button only when the loaded URL contains "10002" and not "content", the same test that
         * decides whether back uses backUrl.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressBar();
            dismissProgressDialog(GJNewNavi.this);
            if (getBrowser(GJNewNavi.this).getUrl() != null && getBrowser(GJNewNavi.this).getUrl().contains("10002") && !getBrowser(GJNewNavi.this).getUrl().contains("content")) {
                getBackButton(GJNewNavi.this).setVisibility(View.INVISIBLE);
            } else {
                getBackButton(GJNewNavi.this).setVisibility(View.VISIBLE);
            }
        };

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AmLog.logDebug("GJNewsNavi", "onPageStarted: url=" + url);
            super.onPageStarted(view, url, favicon);

            // Dialogs are shown only for a visible view, so background loads do not pop up a
            // dialog. The browser is passed as the cancel listener, so cancelling the dialog is
            // reported to it.
            if (view.isShown()) {
                if (isProgressDismissed(GJNewNavi.this)) {
                    showWaitingDialog(GJNewNavi.this);
                }
                String waitingTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
                String waitingBody = getContext().getResources().getString(R.string.waiting_dialog_notice);
                showProgressDialog(GJNewNavi.this, getBrowser(GJNewNavi.this), waitingTitle, waitingBody);
            }
        };

        /**
         * Parses "^"-separated parameters from a request URL and acts on requestType. For example,
         * "...^requestType=0^requestCallback=cb^requestParams=stocklist=A|B^kline=1^requestId=3"
         * builds a paged StockDataRequest for stocks A and B that later calls cb. Parameters that
         * are absent keep their defaults of null or -1.
         */
        private void handleRequestUrl(WebView view, String url) {
            if (url != null && url.contains("requestType")) {
                String requestUrl = null;
                // 参数以^分隔
                String[] splits = AppUtils.splitString(url, "^");
                String callbackName = null;
                int requestType = -1;
                String stockCode = null;
                String requestparams = null;
                String isKLine = null;
                int pageid = -1;
                int requestId = -1;
                // Matching uses startsWith in branch order, so a parameter is handled by the first
                // prefix it begins with; an unmatched parameter is skipped.
                for (String param : splits) {
                    if (param.startsWith("requestParams")
                            || param.startsWith("requestparams")) {
                        if (param.startsWith("requestParams")) {
                            param = requestparams = removePrefix("requestParams",
                                    param);
                        } else if (param.startsWith("requestparams")) {
                            param = requestparams = removePrefix("requestparams",
                                    param);
                        }
                        if (requestparams.contains("/r/n")) {
                            requestparams = requestparams.replace("/r/n", "");
                        }
                        Log.e("requestParams", requestparams);
                    } else if (param.startsWith("requestCallback")) {
                        callbackName = removePrefix("requestCallback", param);
                    } else if (param.startsWith("requestType")) {
                        requestType = Integer.parseInt(removePrefix(
                                "requestType", param));
                    } else if (param.startsWith("code")) {
                        stockCode = removePrefix("code", param);
                    } else if (param.startsWith("url")) {
                        requestUrl = removePrefix("url", param);
                    } else if (param.startsWith("stocklist")) {
                        removePrefix("stocklist", param);
                    } else if (param.startsWith("kline")) {
                        isKLine = removePrefix("kline", param);
                    } else if (param.startsWith("requestId")) {
                        if (param.contains("/r/n")) {
                            param = param.replace("/r/n", "");
                        }
                        String id = removePrefix("requestId", param);
                        if (id != null && !"".equals(id)) {
                            requestId = Integer.parseInt(id);
                        }
                    } else if (param.toLowerCase().startsWith("pageid")) {
                        String id = removePrefix("pageId", param);
                        if (id != null && !"".equals(id)) {
                            pageid = Integer.parseInt(id);
                        }
                    } else if (param.toLowerCase().startsWith("indexid")) {
                        String id = removePrefix("indexid", param);
                        if (id != null && !"".equals(id)) {
                            Integer.parseInt(id);
                        }
                    }
                }
                // For actions, pageid 2205 sends a stock query using the code and the name cached
                // in nameMap; any other pageid sends a frame jump, with the url parameter attached
                // when it is present.
                if (requestType == REQUEST_TYPE_ACTION) {
                    try {
                        if (pageid == 2205) {
                            sendStockQuery(GJNewNavi.this, nameMap.get(stockCode), stockCode);
                        } else {
                            sendNaviAction(GJNewNavi.this, pageid, requestUrl);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (requestType == REQUEST_TYPE_STOCK) {
                    // Only kline "1" selects paged mode, which sends one request per stock; any
                    // other value or an absent kline sends a single request for the whole list.
                    if (isKLine != null && isKLine.equals("1")) {
                        newsRequest = new StockDataRequest(2531,
                                FUNCTION_ID_STOCK_LIST, requestparams, callbackName, requestId);
                    } else {
                        newsRequest = new StockDataRequest(2250,
                                FUNCTION_ID_CURVE, requestparams, callbackName, requestId);
                    }
                    
                    newsRequest.request();
                } else if (requestType == REQUEST_TYPE_ATTACHMENT) {
                    // Attachments need a url parameter and an available storage directory; without
                    // either the request is dropped silently.
                    if (requestUrl == null || "".equals(requestUrl)) {
                        return;
                    }
                    File dirs = StorageHelper.getStorageDir();
                    if(dirs == null){
                    	return;
                    }
                    attachmentPath = dirs + File.separator + ATTACHMENT_DIR + File.separator;

                    // The file name is the text after the URL's last "/", e.g. "/files/a.pdf"
                    // becomes "a.pdf" under the AttachFiles directory.
                    int pathPosition = requestUrl.lastIndexOf('/');
                    attachmentPath += requestUrl.substring(pathPosition + 1);
                    File attachment = new File(attachmentPath);
                    // A file already at that path is opened without downloading again. Otherwise
                    // the parent directories are created and the file is fetched from the
                    // configured base address plus the url parameter.
                    if (!attachment.exists()) {
                        attachment.getParentFile().mkdirs();
                        String attachmentUrl = getAppContext(GJNewNavi.this).getResources().getString(R.string.guojin_news_httpaddr_test) + requestUrl;
                        AmLog.logDebug(LOG_TAG,
                                "attachmentUrl: " + attachmentUrl);
                        downloadPdf(GJNewNavi.this , attachmentUrl, attachment);
                    } else {
                        // 如果存在，则openPdf
                        requestOpenAttachment(GJNewNavi.this);
                    }
                } else if (requestType == REQUEST_TYPE_URL) {
                    // Only stores the back target; nothing is loaded until the user goes back.
                    backUrl = getContext().getResources().getString(
                            R.string.guojin_news_httpaddr_test)
                            + requestUrl;
                }
            }
        }

        /**
         * Always returns true, so the WebView never loads a URL on its own. Request URLs are
         * handled natively and every other URL goes through the browser's loadCustomerUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AmLog.logDebug("GJNewsNavi", "shouldOverrideUrlLoading: url=" + url);
            getBrowser(GJNewNavi.this);
            if (url != null && url.indexOf("requestType") >= 0) {
                handleRequestUrl(view, url);
                return true;
            } else {
                getBrowser(GJNewNavi.this).loadCustomerUrl(url);
                return true;
            }
        }
    }

    /**
     * Builds a 2205 action carrying the stock as a SubStateMessage and runs it through the
     * middleware; resetFields is called before the message is attached.
     */
    private void sendQueryRequest(String name, String code) {
        ActionRequest2 querryFrameRequest = new ActionRequest(1, 2205, (byte) 1, (String) null);
        StockItem stockPerformance = new StockItem(name, code);
        TableRow2 message = new SubStateMessage(1, stockPerformance);
        message.resetFields();
        querryFrameRequest.setParam(message);
        MiddlewareProxy.executorAction(querryFrameRequest);
    }
    
    /**
     * The url is attached as sub-state 12 only when it is non-empty, so a bare page id jumps
     * without extra data.
     */
    private void sendAction(int memuId, String url) {
        ActionRequest2 request = new GotoFrameAction(1, memuId);
        if (url != null && !"".equals(url)) {
            request.setParam(new SubStateMessage(12, url));
        }
        MiddlewareProxy.executorAction(request);
    }
    
    /**
     * Used by the OK button in showDialog. The action is flagged not to run on the UI thread.
     */
    private void sendSessionClose() {
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        SubStateMessage message = new SubStateMessage(63, 2075);
        action.setRunningInUiThread(false);
        action.setParam(message);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * A missing file is ignored. A zero-length file gets an error toast and is deleted, so the
     * next request downloads it again. Otherwise the file is opened in the bundled PDF activity
     * with a file Uri and the "application/pdf" type.
     */
    private void openPdf(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        if (file.length() == 0) {
            postToast("PDF文件错误!");
            file.delete();
        } else {
            Intent intent = new Intent();
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setClass(context, HexinStockOpenPDFFileActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Posts message 29 so the PDF is opened on the handler's thread even when the download thread
     * asks for it.
     */
    private void sendOpenAttachmentMessage() {
        Message msg = new Message();
        msg.what = 29;
        handler.sendMessage(msg);
    }
    
    /**
     * Shows the UI manager's progress dialog and clears progressDismissed, so the next
     * dismissProgressBar call acts again. A NullPointerException from the session lookup is
     * logged, and the flag is still cleared.
     */
    private void showWaitingIndicator() {
        try {
            AbstractUIManager uiManager = SessionController.getInstance().getUiManager();
            String waitingTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
            String waitingBody = getContext().getResources().getString(R.string.waiting_dialog_notice);
            if (uiManager != null) {
                uiManager.showProgressDialog(browser, waitingTitle, waitingBody);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        progressDismissed = false;
    }
    /**
     * Packs the title and body into the message bundle and the cancel listener into msg.obj for
     * handler case 13; the bundle keys must match the ones case 13 reads.
     */
    private void sendProgressMessage(DialogInterface.OnCancelListener onCancelListener, String title, String body) {
        Message msg = new Message();
        msg.obj = onCancelListener;
        Bundle bd = new Bundle();
        bd.putString("progressDialigBody", body);
        bd.putString("progressDialigTitle", title);
        msg.setData(bd);
        msg.what = 13;
        handler.sendMessage(msg);
    }
    
    /**
     * Toasts are posted to the view's queue so they can be requested from the download thread.
     */
    private void postToast(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(GJNewNavi.this), content, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The static accessors below give the inner classes access to private state. Each one only
     * reads, writes or forwards, and the setters return the value they were given.
     */
    public static String getAttachmentPath(GJNewNavi gjNewNavi) {
        return gjNewNavi.attachmentPath;
    }
    public static String setAttachmentPath(GJNewNavi gjNewNavi, String attachmentPath) {
        gjNewNavi.attachmentPath = attachmentPath;
        return attachmentPath;
    }
    public static void openPdfFile(GJNewNavi gjNewNavi, String attachmentPath) {
        gjNewNavi.openPdf(attachmentPath);
    }
    public static void showWaitingDialog(GJNewNavi gjNewNavi) {
        gjNewNavi.showWaitingIndicator();
    }
    public static String stripPrefix(GJNewNavi gjNewNavi, String prefix, String str) {
        return gjNewNavi.removePrefix(prefix, str);
    }
    public static Map getNameMap(GJNewNavi gjNewNavi) {
        return gjNewNavi.nameMap;
    }
    public static void sendStockQuery(GJNewNavi gjNewNavi, String name, String code) {
        gjNewNavi.sendQueryRequest(name, code);
    }
    public static void sendNaviAction(GJNewNavi gjNewNavi, int pageid, String requestUrl) {
        gjNewNavi.sendAction(pageid, requestUrl);
    }
    public static StockDataRequest getNewsRequest(GJNewNavi gjNewNavi) {
        return gjNewNavi.newsRequest;
    }
    public static StockDataRequest setNewsRequest(GJNewNavi gjNewNavi, StockDataRequest newsRequest) {
        gjNewNavi.newsRequest = newsRequest;
        return newsRequest;
    }
    public static void downloadPdf(GJNewNavi gjNewNavi, String attachmentUrl, File attachment) {
        gjNewNavi.startPdfDownload(attachmentUrl, attachment);
    }
    public static String setBackUrl(GJNewNavi gjNewNavi, String backUrl) {
        gjNewNavi.backUrl = backUrl;
        return backUrl;
    }
    public static int[] getFieldIds(GJNewNavi gjNewNavi) {
        return gjNewNavi.fieldIds;
    }
    public static int[] getCurveFieldIds(GJNewNavi gjNewNavi) {
        return gjNewNavi.curveFieldIds;
    }
    public static Context getAppContext(GJNewNavi gjNewNavi) {
        return gjNewNavi.context;
    }
    public static int getPageIndex(GJNewNavi gjNewNavi) {
        return gjNewNavi.pageIndex;
    }
    public static int setPageIndex(GJNewNavi gjNewNavi, int pageIndex) {
        gjNewNavi.pageIndex = pageIndex;
        return pageIndex;
    }
    /**
     * Post-increment: it returns the old pageIndex, not the new one.
     */
    public static int incrementPageIndex(GJNewNavi gjNewNavi) {
        return gjNewNavi.pageIndex ++;
    }
    public static void sendCloseRequest(GJNewNavi gjNewNavi) {
        gjNewNavi.sendSessionClose();
    }
    public static Browser getBrowser(GJNewNavi gjNewNavi) {
        return gjNewNavi.browser;
    }
    public static void showProgressDialog(GJNewNavi gjNewNavi, DialogInterface.OnCancelListener onCancelListener, String title, String body) {
        gjNewNavi.sendProgressMessage(onCancelListener, title, body);
    }
    public static void dismissProgressDialog(GJNewNavi gjNewNavi) {
        gjNewNavi.sendDismissMessage();
    }
    public static void requestOpenAttachment(GJNewNavi gjNewNavi) {
        gjNewNavi.sendOpenAttachmentMessage();
    }
    public static void showToast(GJNewNavi gjNewNavi, String content) {
        gjNewNavi.postToast(content);
    }
    public static Button getBackButton(GJNewNavi gjNewNavi) {
        return gjNewNavi.backButton;
    }
    public static boolean isProgressDismissed(GJNewNavi gjNewNavi) {
        return gjNewNavi.progressDismissed;
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view. It owns the single ProgressDialog used by this component, and only these
     * cases touch it.
     */
    public Handler handler = new Handler() {
        private ProgressDialog progressDialog = null;
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 29:
                openPdfFile(GJNewNavi.this, getAttachmentPath(GJNewNavi.this));
                break;
            
            // Cancels only a dialog that is currently showing; when the context is gone it does
            // nothing.
            case 15:// 取消进度条
                if (getAppContext(GJNewNavi.this) == null) {
                    break;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                break;

            // A new dialog is created only when none is showing, so repeated page starts keep one
            // dialog. It is indeterminate and cancelable. The cancel listener is attached only to
            // a newly created dialog, because a dialog already showing leaves onCancelListener
            // null.
            case 13:// 显示进度条
                DialogInterface.OnCancelListener onCancelListener = null;
                if (progressDialog == null || !progressDialog.isShowing()) {
                    onCancelListener = (DialogInterface.OnCancelListener) msg.obj;
                    Bundle bd = msg.getData();
                    bd = msg.getData();
                    String body = bd.getString("progressDialigBody");
                    String title = bd.getString("progressDialigTitle");
                    if (getAppContext(GJNewNavi.this) !=null){
                        progressDialog = ProgressDialog.show(getAppContext(GJNewNavi.this), title, body, true,
                                true);
                    }
                }
                if (onCancelListener != null && progressDialog != null) {
                    progressDialog.setOnCancelListener(onCancelListener);
                }
                break;
            }
        };
    };
    /**
     * Acts only while progressDismissed is false, so repeated page finishes dismiss the UI-manager
     * bar at most once per show. The flag is set only when a UI manager exists. Any exception is
     * logged and ignored.
     */
    public void dismissProgressBar() {
        try {
            if (!progressDismissed) {
                AbstractUIManager uiManager = SessionController.getInstance().getUiManager();
                if (uiManager != null) {
                    uiManager.dismissProgressBar();
                    progressDismissed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    @Override
    public boolean getBottomVisiable() {
        return true;
    }
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
    @Override
    public void lock() {
    }
    @Override
    public void onActivity() {
    }

    /**
     * Back loads backUrl when the current page passes the same "10002"/"content" test as
     * onPageFinished and backUrl is set. Otherwise, or when the browser has no URL, it fires a
     * StockFunctionRequest(1) action. Clicks on the search button reach here but match no branch.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (getBrowser(GJNewNavi.this).getUrl() != null && (!getBrowser(GJNewNavi.this).getUrl().contains("10002")
                    || getBrowser(GJNewNavi.this).getUrl().contains("content"))) {
                if (backUrl != null && !backUrl.equals("null")) {
                    browser.loadUrl(backUrl);
                    return;
                }
            }
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
    }
    /**
     * Looks up the browser and buttons from the inflated layout and then loads the start page.
     * Nothing that uses these fields works before this runs.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.view_browser);
        backButton = (Button) findViewById(R.id.navi_btn_back);
        backButton.setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.navi_btn_search);
        searchButton.setOnClickListener(this);
        initWebView();
    }
    /**
     * Registers this view for the title bar's back action while it is in the foreground;
     * onBackground removes it again.
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null &&  MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }
    @Override
    public void onPageFinishInflate() {
    }
    @Override
    public void onRemove() {
    }
    /**
     * Accepts only type-19 messages whose data is a String in the form "pageUrl@backUrl". For
     * example, "p@b" loads p and sets backUrl to b. Any other number of "@" parts leaves the page
     * and backUrl unchanged.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null
                && bridgeMessage.getType() == 19) {
            Object data = bridgeMessage.getData();
            runtimeParam = (String) data;
            String[] args = runtimeParam.split("@");
            if (args != null && args.length == 2) {
                backUrl = args[1];
                browser.loadUrl(args[0]);
            }
        }
    }
    /**
     * Returns true when it loads backUrl, meaning the back press is consumed. Otherwise it returns
     * false so the title bar handles the press itself.
     */
    @Override
    public boolean onBackAction() {
        if (browser.getUrl() != null && (!browser.getUrl().contains("10002") || browser.getUrl().contains("content"))) {
            if (backUrl != null && !backUrl.equals("null")) {
                browser.loadUrl(backUrl);
                return true;
            }
        }
        return false;
    }
    @Override
    public void unlock() {
    }
    /**
     * Posted to the view's queue so any thread can call it. The dialog cannot be cancelled, so the
     * only way out is OK, which sends the session-close action before dismissing.
     */
    public void showDialog(final CharSequence title, final CharSequence message) {
        post(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        getAppContext(GJNewNavi.this));
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getAppContext(GJNewNavi.this).getResources()
                        .getString(R.string.button_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                sendCloseRequest(GJNewNavi.this);
                                dialog.dismiss();
                            }
                        });
                alertDialog.create().show();
            }
        });
    }
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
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
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }
}
