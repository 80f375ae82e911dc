/*
 * Hosts a WebView questionnaire whose page and questions both come from the server. request()
 * fetches JSON whose extend_return.data holds Base64 HTML. receive() decodes and trims it,
 * saveHTMLInInternalStorage() writes it to a private file on a worker thread, and UiHandler then
 * loads that file. When the page finishes loading, RiskWebClient requests the question set,
 * injects it through JavaScript, and treats page links as commands to show alerts, reload
 * questions or submit answers. Server results reach the main thread as UiHandler messages or
 * posted runnables, and end in dialogs whose OK goes to gotoProtocolSign(). init() must run before
 * any reply arrives.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.microloan.MicroLoanPermissionOpen;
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

import unnamed.AbstractDataHandler;
import unnamed.ActionRequest2;
import unnamed.AppUtils;
import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.CtrlStruct;
import unnamed.DataReceiver;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;
import unnamed.ThreadPool;
import unnamed.BridgeMessage;

public class OTCRiskTest extends LinearLayout implements PageComponent, View.OnClickListener, ServerDataClient {
    /**
     * Row stored by parseRuntimeParam() for type 6 messages and passed on unchanged as the payload
     * of gotoProtocolSign().
     */
    public TablePageAdapter.TableRow2 runtimeParam;

    private WebView webView;

    private PollTask pollTask;

    private UiHandler uiHandler;

    private static final int MSG_LOAD_URL = 1;

    private static final String FILE_URL_PREFIX = "file://";

    /**
     * 获取风险问题集cbas接口
     */
    private static final int REQUEST_RISK_QUESTIONS = 21522;

    /**
     * 提交风险测试结果cbas接口
     */
    private static final int REQUEST_RISK_SUBMIT = 21523;
    private static final int REQUEST_UNUSED_21528 = 21528;
    private static final int REQUEST_UNUSED_21524 = 21524;


    /**
     * Request bodies for the cbas calls: ctrlcount gives the number of ctrlid/ctrlvalue pairs, and
     * the pairs are joined by CRLF. PARAMS_TWO filled with RISK_PARAM_NAME and no permissionInfo
     * yields pair 0 with value microloan_risk_param and pair 1 (id 32657) with an empty value.
     */
    private static final String PARAMS_THREE = "ctrlcount=3\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s\r\nctrlid_2=32658\r\nctrlvalue_2=%s";

    private static final String PARAMS_TWO = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s";

    private static final String PARAMS_ONE = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";

    private RiskWebClient webClient;

    /**
     * Decoded page text, cut after the first closing html tag; written to disk by
     * saveHTMLInInternalStorage() from a worker thread.
     */
    private String htmlContent;

    private byte[] htmlBytes;

    private static final int CTRL_SCORE = 36731;

    private static final int CTRL_MESSAGE = 36730;

    private static final String RISK_PARAM_NAME = "microloan_risk_param";

    private static final String ABO_PARAM_NAME = "microloan_abo_param";

    private View contentView;

    /**
     * Sent to the page by setRiskLevelNameToHtml() after each question render; nothing is sent
     * while it is null.
     */
    private String riskLevel;

    private AlertDialog alertDialog;

    /**
     * Last score parsed by handleCtrlDate(); an absent or unparseable score leaves the previous
     * value in place.
     */
    private double riskScore;

    private static final int MSG_DISPLAY_ANSWER = 3;

    private static final int MSG_PROTOCOL_SIGN = 4;

    private boolean loaded = false;

    /**
     * When null, an empty string is sent as the permission value in both the question request and
     * the submit request.
     */
    private MicroLoanPermissionOpen.PermissionInfo permissionInfo = null;

    /*
     * 生成html本地文件名称
     */
    private String htmlFileName = "ht_ask_new.html";

    private static final int MSG_SHOW_MESSAGE = 5;

    /**
     * Description : open alert dialog
     *
     * @param message 弹窗需要显示的信息
     */
    private void showAlert(String message) {
        // Not cancelable, so back cannot close it; the only way out is OK, which starts the frame
        // switch before cancelling the dialog.
        alertDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.notice).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoProtocolSign();
                        dialog.cancel();
                    }
                }).setCancelable(false).create();
        alertDialog.show();

    }

    /**
     * 跳转到协议签署框架号3653
     *
     */
    public void gotoProtocolSign() {
        // The payload is wrapped with type 6, the same type parseRuntimeParam() reads here.
        ActionRequest2 startFrameAction = new GotoFrameAction(0, 3653);
        startFrameAction.setParam(new SubStateMessage(6, runtimeParam));
        MiddlewareProxy.executorAction(startFrameAction);
    }

    /**
     * Reads the message and score controls from a server CtrlStruct and hands the message to the
     * main thread; a null struct is ignored. The score is parsed only when present, so "72.5" sets
     * riskScore to 72.5, while "abc" logs the exception and keeps the old value.
     */
    public void handleCtrlDate(CtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        String msg = ctrl.getCtrlContent(CTRL_MESSAGE);
        String scoreValue = ctrl.getCtrlContent(CTRL_SCORE);
        if (ctrl.getCtrlContent(CTRL_SCORE) != null) {
            try {
                riskScore = Double.valueOf(scoreValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A rule value of exactly 10000 routes the message to MSG_PROTOCOL_SIGN; any other value,
        // including the default 0, routes it to MSG_LOGIN_FIRST. Both show a dialog whose OK calls
        // gotoProtocolSign(), and a null message shows nothing.
        boolean aboFlag = MiddlewareProxy.getFunctionManager().getInt("microloan_verification_result_rule",
                0) == 10000;
        int msgHandlerType = aboFlag ? MSG_PROTOCOL_SIGN : MSG_LOGIN_FIRST;
        // 添加msg字段用于标识主线程执行的任务类型
        Message message = Message.obtain();
        message.what = msgHandlerType;
        message.obj = msg;
        // Needs uiHandler from init(); the dialog then runs on the looper the handler was created
        // on.
        uiHandler.sendMessage(message);

    }

    private static final int MSG_LOGIN_FIRST = 2;

    /**
     * Id 3004 becomes MSG_LOGIN_FIRST, whose dialog OK goes to gotoProtocolSign(); every other id
     * becomes MSG_SHOW_MESSAGE, a dialog whose OK only closes it.
     */
    public void handleTextData(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        String msg = resultMessage.getText();

        // 添加msg字段用于标识主线程执行的任务类型
        Message message = Message.obtain();
        if (resultMessage.getId() == 3004) {
            message.what = MSG_LOGIN_FIRST;
        } else {
            message.what = MSG_SHOW_MESSAGE;
        }
        message.obj = msg;
        uiHandler.sendMessage(message);

    }

    /**
     * Called from onPageFinishInflate(); creates webView settings, webClient, pollTask and
     * uiHandler, which later callbacks use without null checks.
     */
    public void init() {
        webView = (WebView) this.findViewById(R.id.verification_test);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // By API level: up to 17, password saving is turned off; from 16 on, pages loaded from
        // file URLs may not read other files or origins; on 11 to 16, three built-in JavaScript
        // interfaces are removed. JavaScript stays enabled because questions are rendered through
        // javascript: URLs.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion <= 17) {
            webSettings.setSavePassword(false);
        }
        if (sdkVersion >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (sdkVersion >= 11 && sdkVersion <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // RiskWebClient both observes page loads and receives the question and submit replies.
        webClient = new RiskWebClient();
        webView.setWebViewClient(webClient);
        pollTask = new PollTask();
        uiHandler = new UiHandler();
    }

    public OTCRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTCRiskTest(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String text) {

        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));

        }

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onRemove() {
        // Once this unregisters and uiHandler is set to null, a file save that is still running
        // skips posting MSG_LOAD_URL.
        ReceiverInstanceRegistry.unregister(this);
        // Cancels the poll task's future and drops the task; a second onRemove skips this step
        // because the field is then null.
        if (pollTask != null) {
            pollTask.release();
            pollTask = null;
        }

        if (uiHandler != null) {
            // Drops queued messages so that no pending load or dialog runs against a removed view.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Only type 6 messages carry the row; other types are ignored.
        if (param.getType() == 6) {
            runtimeParam = (TablePageAdapter.TableRow2) param.getData();
        }

    }

    @Override
    public void unlock() {

    }

    /**
     * Main-thread dispatcher for work started by server callbacks and by the file-saving thread.
     * It uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * calls init().
     */
    public class UiHandler extends Handler {

        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_URL: {
                    String url = FILE_URL_PREFIX + getContext().getFilesDir() + "/" + htmlFileName;
                    webView.loadUrl(url);
                    break;
                }
                case MSG_LOGIN_FIRST: {
                    // 处理消息 显示提示框
                    if (msg.obj != null) {
                        LoginFirstListener listener = new LoginFirstListener();
                        showRetMsgDialog((String) msg.obj, listener);
                    }
                    break;
                }
                // obj must be a String[] with at least two entries. They are pasted unquoted, so
                // {"2", "'B'"} yields javascript:displayAnswer(2,'B').
                case MSG_DISPLAY_ANSWER: {
                    if (msg.obj != null) {
                        String[] args = (String[]) msg.obj;
                        if (args.length >= 2) {
                            String js = "javascript:displayAnswer(" + args[0] + "," + args[1] + ")";
                            JsBridge.loadScript(webView, js);
                        }
                    }
                    break;
                }
                case MSG_PROTOCOL_SIGN: {
                    // 跳转协议签署页面
                    if (msg.obj != null) {
                        ProtocolSignListener pListener = new ProtocolSignListener();
                        showRetMsgDialog((String) msg.obj, pListener);
                    }
                    break;
                }
                case MSG_SHOW_MESSAGE: {

                    // 处理消息 显示提示框
                    if (msg.obj != null) {
                        // A null listener means OK only closes the dialog.
                        showRetMsgDialog((String) msg.obj, null);
                    }

                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Behaves the same as LoginFirstListener: OK on a non-null dialog calls gotoProtocolSign().
     */
    public class ProtocolSignListener implements DialogInterface.OnClickListener {

        private ProtocolSignListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                gotoProtocolSign();
            }
        }
    }

    public class LoginFirstListener implements DialogInterface.OnClickListener {

        private LoginFirstListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                gotoProtocolSign();
            }
        }
    }

    /**
     * Handles the reply to request() in this order: GBK bytes, then the JSON field
     * extend_return.data, then Base64, then UTF-8 text. Any exception along this chain is logged,
     * and nothing is then saved or loaded.
     */
    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof BinaryResponse) {
            BinaryResponse response = (BinaryResponse) responseData;
            byte[] buffer = response.getBuffer();
            try {
                String content = new String(buffer, "GBK");
                content = parseExtendData(content);
                htmlBytes = Base64Codec.decode(content, 0);
                htmlContent = new String(htmlBytes, "utf-8");
                // Everything after the first closing html tag is dropped. If the tag is missing,
                // the page is kept whole.
                int htmlPos = htmlContent.indexOf("</html>");
                if (htmlPos >= 0) {
                    htmlContent = htmlContent.substring(0, htmlPos + "</html>".length());
                }
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        // getInstanceId() registers this view so the reply comes back to receive(); if the
        // registry is full, -1 is sent as the id.
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                "wt_url=param*html/fxpc/otc_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
    }

    /**
     * Drives the loaded page: it requests questions whenever a page finishes, renders them with
     * JavaScript, and treats link clicks as commands from the page. requestInstanceId holds the
     * latest registration, so replies come to receive() here.
     */
    public class RiskWebClient extends WebViewClient implements ServerDataClient, DataReceiver {

        private int requestInstanceId;

        private RiskWebClient() {

        }

        /**
         * 加载风险问题集
         *
         * @return void
         */
        public void loadRiskQuestions(String riskParamName) {
            // If registration fails, requestInstanceId keeps its previous value (0 at first), and
            // the request is still sent.
            try {
                requestInstanceId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            MiddlewareProxy.request(
                    2601,
                    REQUEST_RISK_QUESTIONS,
                    requestInstanceId,
                    String.format(PARAMS_TWO, riskParamName, permissionInfo == null ? "" : 
                    	permissionInfo.getPermissionValue()));
        }

        /**
         * 渲染风险问题集
         *
         * @return void
         */
        public void renderQuestion(String content) {
            // Null or empty data skips rendering. Otherwise the string is pasted in as the
            // argument, so it must already be a JavaScript literal, such as a JSON array.
            if (content == null || "".equals(content)) {
                return;
            }
            JsBridge.loadScript(webView, "javascript:render_question(" + content + ");");
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Every finished page load, including the file loaded on MSG_LOAD_URL, triggers a new
            // question request.
            loadRiskQuestions(RISK_PARAM_NAME);

            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void receive(ResponseData responseData) {

            if (responseData instanceof BinaryResponse) {

                BinaryResponse response = (BinaryResponse) responseData;
                byte[] buffer = response.getBuffer();
                String content = null;
                try {
                    // An unsupported charset leaves content null, and the reply is then dropped.
                    content = new String(buffer, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (content != null && !"".equals(content)) {
                    JSONObject json = null;
                    try {
                        // If the JSON fails to parse, json stays null; the reply is then ignored,
                        // as it is when extend_return is absent.
                        json = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json == null || json.optJSONObject("extend_return") == null) {
                        return;
                    }
                    JSONObject returnData = json.optJSONObject("extend_return");
                    // optString returns an empty string when the field is missing, and
                    // renderQuestion() skips an empty string.
                    final String questions = returnData.optString("risk_questions_data");
                    // 在UI线程运行回调函数
                    post(new Runnable() {

                        @Override
                        public void run() {
                            renderQuestion(questions);
                            setRiskLevelNameToHtml(riskLevel);
                        }
                    });
                }

            }
            else if (responseData instanceof ResultMessage) {

                final ResultMessage result = (ResultMessage) responseData;
                // Id 3008 and every other id end the same way: the text is shown by showAlert() on
                // the main thread, and its OK leads to gotoProtocolSign().
                if (result.getId() == 3008) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            showAlert(result.getText());
                        }
                    });
                }
                else {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            showAlert(result.getText());
                        }
                    });
                }
            }
        }

        @Override
        public void receiveData(ResponseData responseData, AbstractDataHandler handler) {

        }

        @Override
        public void request() {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on every path keeps the WebView from following any link. When no user
            // is logged in, the URL is ignored entirely.
            if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
                return true;
            }
            try {

                // Commands arrive as URL-decoded text containing action=… and a '^'-separated
                // argument, and apps[1] is the second piece of the split. The branches are tested
                // in order, so a URL that names several actions runs only the first match.
                url = URLDecoder.decode(url);
                String[] apps = AppUtils.splitString(url, "^");
                if (url.contains("action=risk_ask_alert") && apps.length >= 2) {
                    showRetMsgDialog(apps[1], null);
                }
                else if (url.contains("action=risk_ask_retest")) {
                    loadRiskQuestions(RISK_PARAM_NAME);
                }
                else if (url.contains("action=risk_ask_submit")) {
                    // Without an answer piece, the submit is skipped. The body is PARAMS_THREE
                    // filled with the answers, RISK_PARAM_NAME and the permission value. If the
                    // registry is full, register throws, the outer catch logs it, and nothing is
                    // sent.
                    if (apps.length >= 2) {
                        requestInstanceId = ReceiverInstanceRegistry.register(this);
                        MiddlewareProxy.request(2601, REQUEST_RISK_SUBMIT,
                                requestInstanceId,
                                String.format(PARAMS_THREE, apps[1], RISK_PARAM_NAME, permissionInfo == null ? "" : 
                                	permissionInfo.getPermissionValue()));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Holds a scheduled future for cancellation; release() unregisters the task and cancels the
     * future with interruption allowed.
     */
    public class PollTask extends AbstractDataHandler {

        private ScheduledFuture<?> future = null;

        /**
         * 0x14 is 20, so together with timeUnit this is a 20 ms period.
         */
        private long periodMillis = 0x14L;

        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        private PollTask() {
        }

        @Override
        public void receive(ResponseData responseData) {

        }

        @Override
        public void release() {
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(future, true);
            future = null;
        }

        @Override
        public void request() {

        }

        private int requestInstanceId() {
            int id = -1;
            try {
                id = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    /**
     * Writes htmlContent as UTF-8 to htmlFileName in the app's private files directory, replacing
     * any earlier copy because MODE_PRIVATE does not append. The write runs on a new thread, off
     * the caller's thread, and only a write that completes without exception asks UiHandler to
     * load the file.
     */
    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {
            public OutputStreamWriter outputStreamWriter;
            public FileOutputStream fileOutputStream;

            @Override
            public void run() {
                try {
                    fileOutputStream = getContext().openFileOutput(htmlFileName, Context.MODE_PRIVATE);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    outputStreamWriter.write(htmlContent);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    // The field is read once into a local, so a concurrent onRemove() cannot null
                    // it between the check and the send.
                    UiHandler handler = uiHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_LOAD_URL);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also reached after an IOException partway through the write. Closing the
                    // already closed writer again has no effect under the Closeable contract.
                    try {
                        if (outputStreamWriter != null) {
                            outputStreamWriter.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Returns the data string inside extend_return. It returns null for null or empty input or
     * when the JSON cannot be parsed, and an empty string when data is missing.
     */
    private String parseExtendData(String str) {
        String result = null;
        if (str == null || "".equals(str)) {
            return result;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            JSONObject extend = jsonObject.optJSONObject("extend_return");
            result = extend.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The level is wrapped in single quotes, so riskLevel C4 runs set_risk_level('C4');.
     */
    public void setRiskLevelNameToHtml(String riskLevel) {
        if (riskLevel != null && webView != null) {
            JsBridge.loadScript(webView, "javascript:set_risk_level('" + riskLevel + "');");
        }
    }

    public void showRetMsgDialog(String msg, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(msg).setPositiveButton("确定", listener);
        builder.create().show();
    }

    /**
     * Registers this view with ReceiverInstanceRegistry for request(); returns -1 if the registry
     * is full.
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
