package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.BinaryResponse;
import unnamed.ResultMessage;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.JsBridge;
import unnamed.BaseComponentContainer;
import unnamed.Base64Codec;
import unnamed.ThreadPool;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.SessionController;

/**
 * 风险测评页面，通过 WebView 展示测评题目
 */
public class RiskTestForNormal extends LinearLayout implements PageComponent, View.OnClickListener,
        ServerDataClient, BaseComponentContainer {

    /**
     * Looked up in init from the inflated layout, so every method that touches it needs init to
     * have run first.
     */
    private WebView webView;

    private QuestionWebViewClient webViewClient;

    /**
     * Runs page loads and dialogs on the thread whose looper it captured in init. onRemove sets it
     * to null, and the writer thread reads it through a local copy because of that.
     */
    private UiHandler messageHandler;

    private ControlDataReceiver controlDataReceiver;

    /**
     * Holds the Base64-decoded page bytes from the last receive, before they are turned into UTF-8
     * text.
     */
    private byte[] bytes;

    /**
     * Written by receive and read by the writer thread that saveHTMLInInternalStorage starts, so
     * it must be set before that thread begins.
     */
    private String htmlContent;

    /**
     * Serves as both the private file name the HTML is written to and the name UiHandler loads.
     * parseRuntimeParam may swap it for gtHtmlName, which also changes the title.
     */
    private String askHtmlName = "risk_ask_new.html";

    private String gtHtmlName = "ggt_risk_test.html";

    private static final int MSG_LOAD_PAGE = 1;

    private static final int MSG_SHOW_DIALOG = 2;

    private static final int MSG_DISPLAY_ANSWER = 3;

    /**
     * Request ids passed to MiddlewareProxy for the question query and for the answer submission.
     */
    private static final int QUESTION_REQUEST_ID = 21522;

    private static final int SUBMIT_REQUEST_ID = 21523;

    /**
     * Prefix that turns getFilesDir plus askHtmlName into a loadable URL.
     */
    private static final String CTRLFILEURL = "file://";

    /**
     * The %s is filled with hkRiskTestName in request. With the default name the path becomes
     * html/fxpc/hkstock_risk_test.html.
     */
    public String requestTemplate = "wt_url=param*html/fxpc/%s.html|cmd*ajax_html|&cmd=cmd_generic_dt&";

    /**
     * Keeps the initial template so parseRuntimeParam can reset requestTemplate to it.
     */
    public String defaultRequestTemplate = requestTemplate;

    /**
     * Sent as ctrlvalue_0 in a question query and as ctrlvalue_1 in a submission.
     * parseRuntimeParam can replace it.
     */
    public String riskParam = "hgt_risk_param";

    private String hkRiskTestName = "hkstock_risk_test";

    private String ggtRiskTestName = "ggt_risk_test";

    /**
     * Two-control body for a submission: the answers go in the first %s and riskParam in the
     * second.
     */
    private static final String CTRL_SUBMIT_FORMAT =
            "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1="
                    + "32657\r\nctrlvalue_1=%s";

    private static final String CTRL_QUERY_FORMAT =
            "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";

    /**
     * Control id whose value handleCtrlDate shows as dialog text.
     */
    private static final int CTRL_DATA_ID = 36730;

    public RiskTestForNormal(Context context) {
        super(context);
    }

    public RiskTestForNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Configures the WebView, then creates the client, the control receiver and the UI handler. It
     * is called from onPageFinishInflate, and the handler binds to the looper of the calling
     * thread.
     */
    public void init() {
        webView = (WebView) findViewById(R.id.verification_test);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        
        int sdkInt = Build.VERSION.SDK_INT;

        // Stops the WebView from offering to save passwords on API 17 and below, where that
        // setting still has an effect.
        if (sdkInt <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setSavePassword(false);
        }
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // 移除旧版本系统默认注入的 JS 接口
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB && sdkInt <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webViewClient = new QuestionWebViewClient();
        webView.setWebViewClient(webViewClient);
        controlDataReceiver = new ControlDataReceiver();
        messageHandler = new UiHandler();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A title is set only after parseRuntimeParam with value 1 has made askHtmlName equal
        // gtHtmlName. Otherwise an untitled struct is returned.
        if (askHtmlName.equals(gtHtmlName))
            titleStruct.setTitle("港股通风险测评");
        return titleStruct;
    }

    @Override
    public void onRemove() {
        // Unregisters the page, releases the control receiver, and drops any queued load or dialog
        // messages so none of them run after removal.
        ReceiverInstanceRegistry.unregister(this);
        if (controlDataReceiver != null) {
            controlDataReceiver.release();
            controlDataReceiver = null;
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * Moves the control value onto the UI thread as a MSG_SHOW_DIALOG message. It needs
     * messageHandler, so it must run between init and onRemove.
     */
    public void handleCtrlDate(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String dataString = ctrlStruct.getCtrlValue(CTRL_DATA_ID);
        Message message = Message.obtain();
        message.what = MSG_SHOW_DIALOG;
        message.obj = dataString;
        messageHandler.sendMessage(message);
    }

    /**
     * Shows a server result text in a one-button dialog, with each '-' turned into a line break,
     * so "a-b" prints as two lines.
     */
    public void handleTextDate(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        String content = resultMessage.getText();
        content = content.replace('-', '\n');
        final String text = content;
        final int resultCode = resultMessage.getCode();
        // post runs the dialog code on the UI thread, because this method can be reached from
        // response callbacks.
        post(new Runnable() {

            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createSingleButtonDialog(
                        getContext(), "提示", text, "确定");
                View okView = dialog.findViewById(R.id.ok_btn);
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only for these two result codes does closing the dialog dispatch a
                        // StockFunctionRequest with id 7504. Any other code just closes it.
                        if (resultCode == 3004 || resultCode == 3008) {
                            MiddlewareProxy.executorAction(new StockFunctionRequest(7504));
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Same '-' to newline conversion as handleTextDate, but with no dismiss action. It must be
     * called on the UI thread, as UiHandler and shouldOverrideUrlLoading do.
     */
    public void showRetMsgDialog(String retMsg) {
        retMsg = retMsg.replace('-', '\n');
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "提示", retMsg, "确定");
        View okView = dialog.findViewById(R.id.ok_btn);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes control responses: a ResultMessage starts a new question query, and a CtrlStruct
     * becomes a dialog.
     */
    public class ControlDataReceiver extends AbstractDataHandler {
        private ScheduledFuture<?> scheduledFuture = null;

        private long delayMillis = 20L;

        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        private ControlDataReceiver() {
            super();
        }

        @Override
        public void receive(ResponseData msg) {
            if (msg instanceof ResultMessage) {
                // 调用 webViewClient 的requestQuestions() 重新发送请求
                webViewClient.requestQuestions();
            } else if (msg instanceof CtrlStruct) {
                handleCtrlDate((CtrlStruct) msg);
            }
        }

        @Override
        public void request() {
            Runnable command = new Runnable() {
                @Override
                public void run() {
                }
            };
            // Cancels any pending task before scheduling the 20 ms one, so at most one scheduled
            // future is tracked.
            ThreadPool.cancel(scheduledFuture, true);
            scheduledFuture = ThreadPool.getScheduler().schedule(command, delayMillis,
                    timeUnit);
        }

        @Override
        public void release() {
            // Unregisters and cancels the pending task. The field is set to null afterwards so a
            // later request does not cancel a stale future.
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(scheduledFuture, true);
            scheduledFuture = null;
        }

    }

    public class QuestionWebViewClient extends WebViewClient implements
            ServerDataClient, DataReceiver {

        /**
         * Registry id for the most recent question query or submission. Each call to
         * requestQuestions or each submit overwrites it.
         */
        private int requestId;

        private QuestionWebViewClient() {
        }

        private void renderQuestion(String questionJsonStr) {
            // The JSON text is inlined unquoted as the argument to render_question, so it must
            // already be a valid JavaScript literal.
            String javaScriptMethodString = "javascript:render_question(" + questionJsonStr + ");";
            JsBridge.loadScript(webView, javaScriptMethodString);
        }

        /**
         * Registers this client for the reply, then sends a one-control query carrying riskParam.
         * If registration throws QueueFullException, the earlier requestId is sent again.
         */
        public void requestQuestions() {
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            String questionRequest = String.format(CTRL_QUERY_FORMAT, riskParam);
            MiddlewareProxy.request(2601, QUESTION_REQUEST_ID, requestId,
                    1245184, questionRequest);
        }

        public void handleQuestionsData(String response) {
            if (response == null || "".equals(response)) {
                return;
            }
            // WebView calls must run on its UI thread, so the render is posted instead of being
            // run in the response callback.
            post(() -> renderQuestion(response));
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A question query is sent on every page finish, including reloads, and then the theme
            // script is injected.
            requestQuestions();
            super.onPageFinished(view, url);
            JsBridge.loadScript(webView, ThemeManager.getWebviewThemeFunction());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void receiveData(ResponseData response, AbstractDataHandler handler) {

        }

        @Override
        public void request() {

        }

        @Override
        public void receive(ResponseData msg) {
            // Decodes the body as GBK and parses it as JSON. Questions are rendered only when
            // extend_return exists, and a missing risk_questions_data gives "", which
            // handleQuestionsData ignores.
            if (msg instanceof BinaryResponse) {
                byte[] questionData = ((BinaryResponse) msg).getData();
                String response = null;
                JSONObject extentObj = null;
                try {
                    response = new String(questionData, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (response != null && !"".equals(response)) {
                    try {
                        extentObj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (extentObj != null && extentObj.optJSONObject("extend_return") != null) {
                        handleQuestionsData(extentObj.optJSONObject("extend_return")
                                .optString("risk_questions_data"));
                    }
                }

            } else if (msg instanceof ResultMessage) {
                // A text result, such as the reply to a submission, is shown as a dialog.
                handleTextDate(((ResultMessage) msg));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {

            // Page links are acted on only for a logged-in account. Otherwise they are dropped,
            // because the method still returns true.
            if (SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
                try {
                    // Decoding comes before splitting, so an encoded %5E becomes a real ^
                    // separator. The second piece after splitting on ^ carries the message or the
                    // answers.
                    urlstr = URLDecoder.decode(urlstr);
                    String[] strs = AppUtils.splitString(urlstr, "^");
                    if (urlstr.contains("action=risk_ask_alert") && strs.length >= 2) {
                        String retMsg = strs[1];
                        showRetMsgDialog(retMsg);
                    } else if (urlstr.contains("action=risk_ask_retest")) {
                        // 重新测评
                        requestQuestions();
                    } else if (urlstr.contains("action=risk_ask_submit") && strs.length >= 2) {
                        // 提交
                        requestId = ReceiverInstanceRegistry.register(this);
                        // The raw answer text goes into the first control of the submission body,
                        // and riskParam into the second.
                        String jsonResultSub = strs[1];

                        String questionRequest = String.format(CTRL_SUBMIT_FORMAT, jsonResultSub, riskParam);
                        MiddlewareProxy.request(2601, SUBMIT_REQUEST_ID,
                                requestId, questionRequest);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning true stops the WebView from navigating to any link the page opens, so the
            // questionnaire stays loaded.
            return true;
        }
    }

    /**
     * 写html文件至应用私有目录下，再通过 file:// 地址加载
     */
    public void saveHTMLInInternalStorage() {
        //开线程异步写入，供webview读取
        new Thread(new Runnable() {
            // Kept as fields of the Runnable so the finally block can close whichever streams were
            // opened.
            FileOutputStream outputStream;
            OutputStreamWriter outputStreamWriter;

            @Override
            public void run() {
                try {
                    outputStream = getContext().openFileOutput(
                            askHtmlName,
                            Context.MODE_PRIVATE);
                    // Written as UTF-8 to match the WebView's default text encoding set in init.
                    outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    outputStreamWriter.write(htmlContent);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    // 通过异步消息Handler的主线程实现 webView调用 loadurl()
                    UiHandler handler = messageHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_LOAD_PAGE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStreamWriter != null) {
                            outputStreamWriter.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        if (msg != null) {
            // Type 19 puts the message value into riskParam and switches the page name. Any other
            // type with value 1 switches to the ggt file name, resets the template and sets the
            // ggt parameter.
            if (msg.getType() == 19) {
                riskParam = (String) msg.getValue();
                hkRiskTestName = "sgt_zhishi_test";
            } else {
                if ((int) msg.getValue() == 1) {
                    askHtmlName = gtHtmlName;
                    requestTemplate = defaultRequestTemplate;
                    riskParam = "ggt_risk_param";
                }
            }
        }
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
    public void onClick(View v) {
    }

    @Override
    public void onForeground() {
        webView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.webview_backgroud));
    }

    @Override
    public void onActivity() {
    }

    public class UiHandler extends Handler {
        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PAGE:
                    String url = CTRLFILEURL + getContext().getFilesDir() + "/" + askHtmlName;
                    webView.loadUrl(url);
                    break;
                case MSG_SHOW_DIALOG:
                    Object t = msg.obj;
                    if (t != null) {
                        String retMsg = (String) t;
                        showRetMsgDialog(retMsg);
                    }
                    break;
                case MSG_DISPLAY_ANSWER:
                    Object o = msg.obj;
                    if (o != null) {
                        // Expects an array of at least two strings, which are passed unquoted as
                        // the two arguments to displayAnswer.
                        String[] strs = (String[]) o;
                        if (strs.length >= 2) {
                            String javaScriptMethodString = "javascript:displayAnswer(" + strs[0]
                                    + "," + strs[1] + ")";
                            JsBridge.loadScript(webView, javaScriptMethodString);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Returns extend_return.data, or null for a null or empty response. If extend_return is
     * missing, the optString call throws a NullPointerException, which receive's catch absorbs.
     */
    private String extractData(String response) {
        String htmlData = null;
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response)
                        .optJSONObject("extend_return");
                htmlData = jsonObj.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return htmlData;
    }

    @Override
    public void receive(ResponseData msg) {
        if (msg instanceof BinaryResponse) {
            byte[] htmlData = ((BinaryResponse) msg).getData();
            String htmlStr = null;
            try {
                // GBK JSON text, then the data field, then Base64 decoding, then UTF-8 HTML. Any
                // failure along this chain is caught below, so nothing is written and no page
                // loads.
                String dataField = new String(htmlData, "GBK");
                String jsonDataString = extractData(dataField);
                this.bytes = Base64Codec.decode(jsonDataString, 0);
                htmlStr = new String(bytes, "utf-8");
                // 截取到 </html> 结束标签为止
                int num = htmlStr.indexOf("</html>");
                // Keeps text up to and including </html>, which is 7 characters long. If the tag
                // starts at index 100, substring(0, 107) keeps exactly through it and drops
                // whatever follows.
                if (num >= 0) {
                    htmlStr = htmlStr.substring(0, num + 7);
                }
                htmlContent = htmlStr;
                // 通过异步线程将HTML代码写入私有存储
                saveHTMLInInternalStorage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        // Each page request registers this component again through getInstanceId to get the id
        // that routes the reply to receive.
        String _requestTemplate = String.format(requestTemplate, hkRiskTestName);
        MiddlewareProxy.request(2642, 2050,
                getInstanceId(), 1245184,
                _requestTemplate);
    }

    private int getInstanceId() {
        // Stays -1 when the registry is full, and that id is then sent with the request.
        int key = -1;
        try {
            key = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return key;
    }

}
