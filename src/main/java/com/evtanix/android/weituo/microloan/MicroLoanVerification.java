/*
 * Runs the micro-loan risk-questionnaire screen. It fetches an HTML page from the server, writes
 * it to an app-private file and shows it in a WebView, then exchanges question data, answers and
 * results with the server through MiddlewareProxy requests. parseRuntimeParam supplies the
 * permission info, step and level name that request() and the request bodies read. request() then
 * either queries the verification rule or loads the page. PageClient turns page navigations of the
 * form action=...^payload into server requests and renders returned questions through JavaScript,
 * while RiskPoller issues a delayed question-load request and routes control data back. The
 * file-writing thread hands its result to UiHandler, and server callbacks do too; UiHandler loads
 * the file or shows dialogs whose listeners choose protocol signing, another frame or a page
 * reload. init() (called from onPageFinishInflate) must run before onForeground or request,
 * because it creates the WebView client, poller and handler.
 */
package com.evtanix.android.weituo.microloan;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.CtrlDataRequester;
import unnamed.BinaryResponse;
import unnamed.ResultMessage;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.JsBridge;
import unnamed.BaseComponentContainer;
import unnamed.Base64Codec;
import unnamed.ThreadPool;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.StockFunctionRequest;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;

/**
 * Acts as the page component and as the receiver for the page download through receive(). The
 * nested PageClient and RiskPoller register separately for their own responses.
 */
public class MicroLoanVerification extends LinearLayout implements PageComponent, View.OnClickListener, ServerDataClient, BaseComponentContainer {
    /**
     * What-codes for UiHandler. MSG_DISPLAY_PAIR expects a String[] of at least two entries, the
     * three dialog codes expect a String message, and MSG_LOAD_HTML carries nothing.
     */
    private static final int MSG_LOAD_HTML = 1;
    private static final int MSG_SERVER_DIALOG = 2;
    private static final int MSG_DISPLAY_PAIR = 3;
    private static final int MSG_CONFIRM_DIALOG = 4;
    private static final int MSG_PLAIN_DIALOG = 5;
    /**
     * Page ids sent with frame 2601 requests. PageClient.receive parses the ACTION_SEND_ANSWER
     * response for question data. The two submit ids carry answers. The rule query and the poller
     * use ACTION_LOAD_QUESTIONS.
     */
    private static final int ACTION_SEND_ANSWER = 21522;
    private static final int ACTION_SUBMIT_ANSWER = 21523;
    private static final int ACTION_SUBMIT_ABO = 21528;
    private static final int ACTION_LOAD_QUESTIONS = 21524;
    private static final String FILE_URL_PREFIX = "file://";
    /**
     * Request bodies made of CRLF-separated key=value lines, where ctrlcount must equal the number
     * of ctrlid/ctrlvalue pairs. For example, CTRL_FORMAT_ONE with param "abc" gives ctrlcount=1,
     * ctrlid_0=32656 and ctrlvalue_0=abc.
     */
    private static final String CTRL_FORMAT_RISK_ANSWER = "ctrlcount=3\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s\r\nctrlid_2=32658\r\nctrlvalue_2=%s";
    /**
     * Ends on an empty value, so the raw payload is appended by concatenation instead of going
     * through String.format.
     */
    private static final String CTRL_FORMAT_CUSTOM_ANSWER = "ctrlcount=1\r\nctrlid_0=32663\r\nctrlvalue_0=";
    private static final String CTRL_FORMAT_TWO = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s";
    private static final String CTRL_FORMAT_ONE = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";
    /**
     * Ids read from CtrlStruct responses. The data id holds the message shown in a dialog, the
     * score id holds the text parsed into riskScore, and a flag equal to "1" means proceed with no
     * dialog.
     */
    private static final int CTRL_ID_SCORE = 36731;
    private static final int CTRL_ID_DATA = 36730;
    private static final int CTRL_ID_FLAG = 36732;
    /**
     * Sent as the second control value. The risk key is used by default, and the alternate key is
     * used once answerSent is set.
     */
    private static final String RISK_PARAM_KEY = "microloan_risk_param";
    private static final String ABO_PARAM_KEY = "microloan_abo_param";
    private WebView webView;
    private PageClient pageClient;
    private RiskPoller riskPoller;
    private UiHandler handler;
    /**
     * The decoded page, trimmed after its closing html tag and written to htmlFileName before the
     * WebView loads it from there.
     */
    private byte[] htmlBytes;
    private String htmlContent;
    /**
     * Set by parseRuntimeParam and reset by onBackground. A nonzero step is forwarded with command
     * 3423 by ConfirmDialogListener.
     */
    private int step = 0;
    private boolean permissionOpened = false;
    private String riskLevelName;
    /**
     * Parsed from the score control. It keeps its previous value when the text is not a number.
     * ConfirmDialogListener moves on only when it is at least 60.
     */
    private double riskScore;
    /**
     * Used by request() only when the query rule is on and permission is already opened.
     */
    private CtrlDataRequester verificationRequester = new CtrlDataRequester() {
        @Override
        public void onCtrlData(CtrlStruct data) {
            if (data == null) { return; }
            String text = data.getCtrlContent(MicroLoanVerification.CTRL_ID_DATA);
            String text2 = data.getCtrlContent(MicroLoanVerification.CTRL_ID_SCORE);
            // Flag "1" skips the dialog and goes straight to jumpToNextStep.
            if ("1".equals(data.getCtrlContent(MicroLoanVerification.CTRL_ID_FLAG))) {
                proceedNext(MicroLoanVerification.this);
            } else {
                if (text2 != null) {
                    try { riskScore = Double.valueOf(text2); } catch (NumberFormatException ex) { ex.printStackTrace(); }
                }
                // A feature value of 10000 picks the confirm dialog, whose listener branches on
                // the score. Any other value picks the server-mode dialog.
                int i = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_result_rule", 0) == 10000
                        ? MSG_CONFIRM_DIALOG : MSG_SERVER_DIALOG;
                Message msg = Message.obtain();
                msg.what = i;
                msg.obj = text;
                handler.sendMessage(msg);
            }
        }
        // Fills the inherited request fields. The permission param becomes an empty string when no
        // PermissionInfo has arrived.
        @Override public void prepareRequest() {
            frameId = 2601;
            pageId = MicroLoanVerification.ACTION_LOAD_QUESTIONS;
            requestText = String.format(MicroLoanVerification.CTRL_FORMAT_ONE,
                    permissionParam == null ? "" : permissionParam.getParam());
        }
    };
    private boolean queryRuleOn;
    /**
     * Reset in onForeground. Once ServerModeDialogListener sets it, submits go out with
     * ACTION_SUBMIT_ABO and the alternate key, and the next server-dialog click goes to protocol
     * signing.
     */
    private boolean answerSent = false;
    private boolean customSubmit = false;
    /**
     * Name of the app-private file the page is written to and then loaded from as a file URL.
     */
    private String htmlFileName = "ht_ask_new.html";
    private MicroLoanPermissionOpen.PermissionInfo permissionParam = null;
    private MicroLoanPermissionOpenTopC permissionTopView;
    private View separatorView;

    public MicroLoanVerification(Context context) {
        super(context);
    }

    public MicroLoanVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors through which the nested classes reach this view's private state.
     */
    private static boolean isPermissionOpened(MicroLoanVerification v) { return v.permissionOpened; }
    private static int getStep(MicroLoanVerification v) { return v.step; }
    private static double getRiskScore(MicroLoanVerification v) { return v.riskScore; }
    private static void proceedNext(MicroLoanVerification v) { v.jumpToNextStep(); }
    private static void loadVerificationPage(MicroLoanVerification v) { v.requestVerificationPage(); }
    private static boolean isCustomSubmit(MicroLoanVerification v) { return v.customSubmit; }
    /**
     * Registers this view to receive the response. When the registry queue is full it returns -1,
     * and that -1 is still passed on to the request.
     */
    private int getInstanceId() {
        try { return ReceiverInstanceRegistry.register(this); }
        catch (QueueFullException ex) { ex.printStackTrace(); return -1; }
    }
    private static MicroLoanPermissionOpen.PermissionInfo getPermissionParam(MicroLoanVerification v) { return v.permissionParam; }
    private static void displayAnswerAsync(MicroLoanVerification v, String answer) { v.postDisplayAnswer(answer); }
    private static String getRiskLevelName(MicroLoanVerification v) { return v.riskLevelName; }
    private static RiskPoller getRiskPoller(MicroLoanVerification v) { return v.riskPoller; }
    private static String getHtmlFileName(MicroLoanVerification v) { return v.htmlFileName; }
    private static String getHtmlContent(MicroLoanVerification v) { return v.htmlContent; }
    private static UiHandler getHandler(MicroLoanVerification v) { return v.handler; }
    private static boolean isAnswerSent(MicroLoanVerification v) { return v.answerSent; }
    private static boolean setAnswerSent(MicroLoanVerification v, boolean b) { v.answerSent = b; return b; }
    private static PageClient getPageClient(MicroLoanVerification v) { return v.pageClient; }
    private static WebView getWebView(MicroLoanVerification v) { return v.webView; }
    private static boolean isQueryRuleOn(MicroLoanVerification v) { return v.queryRuleOn; }
    /**
     * Posts to the view's UI queue, because WebView script calls must run on the UI thread.
     */
    private void postDisplayAnswer(String answer) { post(() -> displayAnswer2(answer)); }
    private void jumpToNextStep() {
        // A value of 10000 goes to protocol signing with the permission info attached. Any other
        // value opens frame 3444.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_result_jumpway", 0) == 10000) {
            gotoProtocolSign();
        } else {
            MiddlewareProxy.executorAction(new GotoFrameAction(0, 3444));
        }
    }
    private void displayAnswer2(String answer) {
        // The answer is inserted unquoted, so it must already be a JavaScript expression, such as
        // a JSON object string.
        JsBridge.loadScript(webView, "javascript:displayAnswer(" + answer + ");");
    }
    /**
     * Returns the re-serialized value only for a JSON object or array. A bare string, a number or
     * a parse error gives null, and renderQuestion then skips the script call. For example,
     * "[1,2]" yields "[1,2]", while "abc" yields null.
     */
    private static String toJsonLiteral(String data) {
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException ex) { ex.printStackTrace(); }
        return null;
    }
    /**
     * Extracts extend_return.data from the page response. Null or empty input returns null, and
     * invalid JSON is logged and also returns null.
     */
    private String parseExtendData(String data) {
        String s = null;
        if (data != null && !"".equals(data)) {
            try {
                JSONObject root = new JSONObject(data);
                JSONObject ret = root.optJSONObject("extend_return");
                s = ret.optString("data");
            } catch (JSONException ex) { ex.printStackTrace(); }
        }
        return s;
    }
    /**
     * Opens frame 3420 with the permission info attached as a type 5 message, the same type that
     * parseRuntimeParam reads.
     */
    public void gotoProtocolSign() {
        ActionRequest2 act = new GotoFrameAction(0, 3420);
        act.setParam(new SubStateMessage(5, permissionParam));
        MiddlewareProxy.executorAction(act);
    }
    /**
     * Requests the page HTML. The response arrives in receive(), which decodes the page and saves
     * it to a file.
     */
    private void requestVerificationPage() {
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                "wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
    }

    @Override public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Builds the title bar from the verification title string resource.
        String title = getContext().getResources().getString(R.string.micro_loan_verification);
        titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), title));
        return titleStruct;
    }
    /**
     * Container hooks that this page leaves as no-ops.
     */
    @Override public int OnNotifyProcess(String attr) { return 0; }
    @Override public boolean getBottomVisiable() { return false; }
    @Override public void lock() { }
    @Override public void onActivity() { }
    @Override public void onComponentContainerBackground() { }
    @Override public void onComponentContainerForeground() { }
    @Override public void onComponentContainerRemove() { }
    @Override public boolean onMenuItemSelected(MenuItem item) { return false; }
    @Override public void unlock() { }

    /**
     * Does the same work as the rule query's non-flag path for control data routed through
     * RiskPoller. Unlike that path, it does not check the proceed flag.
     */
    public void handleCtrlDate(CtrlStruct data) {
        if (data == null) { return; }
        String text = data.getCtrlContent(CTRL_ID_DATA);
        String text2 = data.getCtrlContent(CTRL_ID_SCORE);
        if (data.getCtrlContent(CTRL_ID_SCORE) != null) {
            try { riskScore = Double.valueOf(text2); } catch (NumberFormatException ex) { ex.printStackTrace(); }
        }
        int i = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_result_rule", 0) == 10000
                ? MSG_CONFIRM_DIALOG : MSG_SERVER_DIALOG;
        Message msg = Message.obtain();
        msg.what = i;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    public void handleTextData(ResultMessage data) {
        if (data == null) { return; }
        String msg = data.getContent();
        Message handlerMsg = Message.obtain();
        // Id 3004 gets the server-mode dialog with its follow-up actions. Any other id gets a
        // dialog with no listener.
        if (data.getId() == 3004) {
            handlerMsg.what = MSG_SERVER_DIALOG;
        } else {
            handlerMsg.what = MSG_PLAIN_DIALOG;
        }
        handlerMsg.obj = msg;
        handler.sendMessage(handlerMsg);
    }

    /**
     * Must run before onForeground and request, which dereference the views and helpers created
     * here.
     */
    public void init() {
        permissionTopView = findViewById(R.id.microloan_open_permisssion_top);
        separatorView = findViewById(R.id.separator);
        permissionTopView.setStep(2);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_permission_open_is_show_top", 0) == 10000) {
            permissionTopView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        }
        // queryRuleOn is only ever set to true here, never cleared. customSubmit below is set on
        // both branches.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_query_rule", 0) == 10000) {
            queryRuleOn = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_submit_answer_custom", 0) == 10000) {
            customSubmit = true;
        } else {
            customSubmit = false;
        }
        webView = findViewById(R.id.verification_test);
        // JavaScript is needed for the render_question, displayAnswer and set_risk_level calls.
        // File access from file URLs is turned off on API 16 and up.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 17) { settings.setSavePassword(false); }
        if (sdk >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        // Removes these named JavaScript interfaces only on API levels 11 to 16.
        if (sdk >= 11 && sdk <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The no-argument Handler binds to the looper of the thread running init, so UiHandler
        // messages are handled on that thread.
        pageClient = new PageClient();
        webView.setWebViewClient(pageClient);
        riskPoller = new RiskPoller();
        handler = new UiHandler();
    }

    /**
     * Clears the runtime parameters, so the next page start depends on a fresh parseRuntimeParam
     * call.
     */
    @Override public void onBackground() { step = 0; permissionOpened = false; }
    @Override public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
    }
    @Override public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
        permissionTopView.initTheme();
        separatorView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        answerSent = false;
    }
    @Override public void onPageFinishInflate() { init(); }
    /**
     * Unregisters both receivers, cancels any pending poll and drops queued UI messages. Nulling
     * the handler makes the save thread skip its load message afterward.
     */
    @Override public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        if (pageClient != null) { ReceiverInstanceRegistry.unregister(pageClient); }
        if (riskPoller != null) { riskPoller.release(); riskPoller = null; }
        if (handler != null) { handler.removeCallbacksAndMessages(null); handler = null; }
    }

    @Override public void parseRuntimeParam(BridgeMessage data) {
        if (data == null) { return; }
        // Type 5 carries either PermissionInfo or an Integer step. Type 17 carries the level name
        // that is later passed to set_risk_level. Other types are ignored.
        if (data.getType() == 5) {
            if (data.getData() != null) {
                if (data.getData() instanceof MicroLoanPermissionOpen.PermissionInfo) {
                    permissionParam = (MicroLoanPermissionOpen.PermissionInfo) data.getData();
                    permissionOpened = permissionParam.isOpened();
                } else if (data.getData() instanceof Integer) {
                    step = (Integer) data.getData();
                }
            }
        } else if (data.getType() == 17 && data.getData() != null) {
            riskLevelName = (String) data.getData();
        }
    }

    /**
     * Decodes the page in layers: GBK text, then JSON extend_return.data, then Base64, then UTF-8
     * HTML. Any failure along the way is caught and logged, and nothing is saved.
     */
    @Override public void receive(ResponseData data) {
        if (data instanceof BinaryResponse) {
            byte[] raw = ((BinaryResponse) data).getBuffer();
            try {
                String decoded = new String(raw, "GBK");
                String content = parseExtendData(decoded);
                htmlBytes = Base64Codec.decode(content, 0);
                htmlContent = new String(htmlBytes, "utf-8");
                // Drops anything after the closing tag, and endIdx + 7 keeps the seven characters
                // of "</html>". For example, a tag at index 100 gives substring(0, 107).
                int endIdx = htmlContent.indexOf("</html>");
                if (endIdx >= 0) {
                    htmlContent = htmlContent.substring(0, endIdx + 7);
                }
                // Writing happens on a new thread, which then tells UiHandler to load the file.
                saveHTMLInInternalStorage();
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    @Override public void request() {
        // Both the rule switch and an already-opened permission are needed to query the rule.
        // Otherwise the page is fetched directly.
        if (queryRuleOn && permissionOpened) {
            verificationRequester.request();
        } else {
            requestVerificationPage();
        }
    }

    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {
            FileOutputStream fileStream;
            OutputStreamWriter outputWriter;
            @Override public void run() {
                try {
                    // Mode 0 is Context.MODE_PRIVATE, so each save replaces the previous file
                    // contents.
                    fileStream = getContext().openFileOutput(getHtmlFileName(MicroLoanVerification.this), 0);
                    outputWriter = new OutputStreamWriter(fileStream, "UTF-8");
                    outputWriter.write(getHtmlContent(MicroLoanVerification.this));
                    outputWriter.flush();
                    outputWriter.close();
                    UiHandler uiHandler = getHandler(MicroLoanVerification.this);
                    // Skipped when onRemove has already cleared the handler.
                    if (uiHandler != null) { uiHandler.sendEmptyMessage(MSG_LOAD_HTML); }
                } catch (IOException ex) { ex.printStackTrace(); }
                finally {
                    try {
                        if (outputWriter != null) { outputWriter.close(); }
                        if (fileStream != null) { fileStream.close(); }
                    } catch (IOException ex) { ex.printStackTrace(); }
                }
            }
        }).start();
    }

    /**
     * Makes a three-way choice. With the query rule on, permission not opened and a nonzero step,
     * it runs command 3423 with that step. Otherwise a score of 60 or more moves on and a lower
     * score reloads the page. For example, 59.5 reloads.
     */
    public class ConfirmDialogListener implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            if (dialog == null) { return; }
            if (isQueryRuleOn(MicroLoanVerification.this) && !isPermissionOpened(MicroLoanVerification.this)
                    && getStep(MicroLoanVerification.this) != 0) {
                MiddlewareProxy.executorAction(new ActionCommand(1, 3423, getStep(MicroLoanVerification.this)));
            } else if (getRiskScore(MicroLoanVerification.this) >= 60.0) {
                proceedNext(MicroLoanVerification.this);
            } else {
                loadVerificationPage(MicroLoanVerification.this);
            }
        }

        private ConfirmDialogListener() { }
    }

    /**
     * Schedules one question-load request 20 ms out on the shared scheduler. Each new request
     * cancels the pending one first, so only the latest fires.
     */
    public class RiskPoller extends AbstractDataHandler {
        private ScheduledFuture<?> requestFuture = null;
        private long delayMillis = 20L;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        private RiskPoller() { }

        /**
         * Returns -1 when the registry queue is full, and the request still goes out with that id.
         */
        private int getInstanceId3() {
            try { return ReceiverInstanceRegistry.register(this); } catch (QueueFullException ex) { ex.printStackTrace(); return -1; }
        }
        @Override public void release() {
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(requestFuture, true);
            requestFuture = null;
        }
        @Override public void receive(ResponseData data) {
            if (data instanceof ResultMessage) {
                // A ResultMessage with any id other than 3055 triggers a fresh question request
                // with the risk key.
                if (((ResultMessage) data).getId() != 3055) {
                    getPageClient(MicroLoanVerification.this).sendAnswerRequest(RISK_PARAM_KEY);
                }
            } else if (data instanceof CtrlStruct) {
                handleCtrlDate((CtrlStruct) data);
            }
        }
        @Override public void request() {
            Runnable task = new Runnable() {
                @Override public void run() {
                    MiddlewareProxy.request(2601, ACTION_LOAD_QUESTIONS, getInstanceId3(),
                            String.format(CTRL_FORMAT_ONE, permissionParam == null ? "" : permissionParam.getParam()));
                }
            };
            ThreadPool.cancel(requestFuture, true);
            requestFuture = ThreadPool.getScheduler().schedule(task, delayMillis, timeUnit);
        }
    }

    public class UiHandler extends Handler {

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_HTML:
                    String url = FILE_URL_PREFIX + getContext().getFilesDir() + "/" + getHtmlFileName(MicroLoanVerification.this);
                    getWebView(MicroLoanVerification.this).loadUrl(url);
                    break;
                case MSG_SERVER_DIALOG:
                    if (msg.obj != null) {
                        showRetMsgDialog((String) msg.obj, new ServerModeDialogListener());
                    }
                    break;
                case MSG_CONFIRM_DIALOG:
                    if (msg.obj != null) {
                        showRetMsgDialog((String) msg.obj, new ConfirmDialogListener());
                    }
                    break;
                case MSG_DISPLAY_PAIR:
                    // Both entries are inserted unquoted as the two displayAnswer arguments.
                    if (msg.obj != null && ((String[]) msg.obj).length >= 2) {
                        String[] parts = (String[]) msg.obj;
                        JsBridge.loadScript(getWebView(MicroLoanVerification.this),
                                "javascript:displayAnswer(" + parts[0] + "," + parts[1] + ")");
                    }
                    break;
                case MSG_PLAIN_DIALOG:
                    if (msg.obj != null) {
                        showRetMsgDialog((String) msg.obj, null);
                    }
                    break;
            }
        }

        private UiHandler() { }
    }

    /**
     * With a null listener, the button only dismisses the dialog.
     */
    public void showRetMsgDialog(String obj, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(obj)
                .setPositiveButton("\u786e\u5b9a", listener)
                .create().show();
    }

    /**
     * When server mode is 0 or an answer was already sent, goes to protocol signing. Otherwise it
     * marks answerSent, blanks the page and requests questions with the alternate key. No action
     * is taken when the page client is missing.
     */
    public class ServerModeDialogListener implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            if (dialog == null) { return; }
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_server_mode", 0) == 0
                    || isAnswerSent(MicroLoanVerification.this)) {
                gotoProtocolSign();
            } else if (getPageClient(MicroLoanVerification.this) != null) {
                setAnswerSent(MicroLoanVerification.this, true);
                getWebView(MicroLoanVerification.this).loadUrl("about:blank");
                getPageClient(MicroLoanVerification.this).sendAnswerRequest(ABO_PARAM_KEY);
            }
        }

        private ServerModeDialogListener() { }
    }

    /**
     * A null level name or a missing WebView leaves the page unchanged.
     */
    public void setRiskLevelNameToHtml(String s) {
        if (s != null && webView != null) {
            // escape the value so it stays inside the single-quoted JS string literal
            String escaped = s.replace("\\", "\\\\").replace("'", "\\'");
            JsBridge.loadScript(webView, "javascript:set_risk_level('" + escaped + "');");
        }
    }

    /**
     * Treats page navigations as commands and receives the question, submit and result responses
     * under its own registry id.
     */
    public class PageClient extends WebViewClient implements ServerDataClient, DataReceiver {
        private int instanceId;
        @Override public void onPageFinished(WebView view, String url) {
            // Every finished load, including a blank page, requests questions with the risk key,
            // and then the theme script is applied.
            sendAnswerRequest(RISK_PARAM_KEY);
            super.onPageFinished(view, url);
            JsBridge.loadScript(getWebView(MicroLoanVerification.this), ThemeManager.getWebviewThemeFunction());
        }
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override public void onLoadResource(WebView view, String url) { }
        /**
         * Always returns true, so the WebView never navigates to these URLs itself. When no user
         * is logged in, the URL is ignored entirely.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (SessionController.getInstance().getUserInfo().isLoggedIn()) {
                try {
                    int v = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_sign_skip_char_check", 0);
                    // the page separates the action from its payload with an encoded '^'
                    String[] parts = AppUtils.splitString(url, "%5E");
                    // With the check value 0 and an encoded separator present, only the payload is
                    // processed. Escaping each '%' as %25 before decoding leaves the percent
                    // escapes as they were, so "a%20b" stays "a%20b", while '+' becomes a space.
                    // Otherwise the whole URL is decoded with the charset resource and split on
                    // '^'.
                    if (parts != null && parts.length > 1 && v == 0) {
                        parts[1] = URLDecoder.decode(parts[1].replace("%", "%25"));
                    } else {
                        parts = AppUtils.splitString(URLDecoder.decode(url,
                                getResources().getString(R.string.micro_loan_verification_charset)), "^");
                    }
                    // parts[0] holds the action marker. Alert and submit also need a payload in
                    // parts[1], and without one they fall through to the later checks.
                    if (parts[0].contains("action=risk_ask_alert") && parts.length > 1) {
                        showRetMsgDialog(URLDecoder.decode(parts[1]), null);
                    } else if (parts[0].contains("action=risk_ask_retest")) {
                        sendAnswerRequest(RISK_PARAM_KEY);
                    } else if (parts[0].contains("action=risk_ask_submit") && parts.length > 1) {
                        // A full registry queue throws here, the outer catch handles it, and the
                        // submit is then skipped.
                        instanceId = ReceiverInstanceRegistry.register(this);
                        // A custom submit appends the raw payload. Otherwise the first submit
                        // sends the trimmed answer with the risk key and the permission param.
                        // After answerSent is set, it sends the untrimmed answer with the
                        // alternate key and an empty third value.
                        if (isCustomSubmit(MicroLoanVerification.this)) {
                            MiddlewareProxy.request(2601, 20350, instanceId,
                                    CTRL_FORMAT_CUSTOM_ANSWER + parts[1]);
                        } else if (!isAnswerSent(MicroLoanVerification.this)) {
                            MiddlewareProxy.request(2601, ACTION_SUBMIT_ANSWER, instanceId,
                                    String.format(CTRL_FORMAT_RISK_ANSWER, parts[1].trim(),
                                            RISK_PARAM_KEY,
                                            getPermissionParam(MicroLoanVerification.this) != null
                                                    ? getPermissionParam(MicroLoanVerification.this).getParam() : ""));
                        } else {
                            MiddlewareProxy.request(2601, ACTION_SUBMIT_ABO, instanceId,
                                    String.format(CTRL_FORMAT_RISK_ANSWER, parts[1],
                                            ABO_PARAM_KEY, ""));
                        }
                    } else if (parts[0].contains("action=risk_ask_next")) {
                        gotoProtocolSign();
                    }
                } catch (Exception ex) { ex.printStackTrace(); }
            }
            return true;
        }
        /**
         * Left empty. Responses arrive through receive() instead.
         */
        @Override public void receiveData(ResponseData data, AbstractDataHandler dataHandler) { }
        @Override public void request() { }

        @Override public void receive(ResponseData data) {
            // Question responses are GBK JSON whose extend_return holds risk_questions_data,
            // risk_questions_encode and level_name. An empty body, bad JSON or a missing
            // extend_return ends handling.
            if (data instanceof BinaryResponse) {
                byte[] raw = ((BinaryResponse) data).getBuffer();
                String text = null;
                try { text = new String(raw, "GBK"); }
                catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
                if (text != null && !"".equals(text)) {
                    JSONObject root = null;
                    try { root = new JSONObject(text); } catch (JSONException ex) { ex.printStackTrace(); }
                    if (root == null) { return; }
                    JSONObject extendReturn = root.optJSONObject("extend_return");
                    if (extendReturn == null) { return; }
                    String questions = extendReturn.optString("risk_questions_data");
                    String encode = extendReturn.optString("risk_questions_encode");
                    String levelName = extendReturn.optString("level_name");
                    // With the Base64 check skipped and a level name present, the whole
                    // extend_return goes to displayAnswer instead of rendering questions. Without
                    // a level name, the raw questions are rendered.
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_sign_skip_base64_check", 0) == 10000) {
                        if (levelName.length() > 0) {
                            displayAnswerAsync(MicroLoanVerification.this, extendReturn.toString());
                            return;
                        }
                    } else if (HexinUtils.isBase64Data(questions) || "Base64".equalsIgnoreCase(encode)) {
                        try { byte[] b = Base64Codec.decode(questions, 0);
                            questions = new String(b, "GBK");
                        } catch (Exception ex) {
                            // keep the undecoded questions when decoding fails
                        }
                    }
                    final String finalQuestions = questions;
                    // Rendering and setting the level name are posted to the UI queue, because
                    // both run WebView scripts.
                    post(new Runnable() {
                        @Override public void run() {
                            renderQuestion(finalQuestions);
                            setRiskLevelNameToHtml(getRiskLevelName(MicroLoanVerification.this));
                        }
                    });
                }
            } else if (data instanceof ResultMessage) {
                ResultMessage res = (ResultMessage) data;
                // Id 3008 starts the delayed poll. Any other id is shown through handleTextData.
                if (res.getId() == 3008) {
                    RiskPoller poller = getRiskPoller(MicroLoanVerification.this);
                    if (poller != null) { poller.request(); }
                } else {
                    handleTextData(res);
                }
            }
        }
        /**
         * Registers again on each call. If registration fails, the previous instanceId (0 at
         * first) is reused.
         */
        public void sendAnswerRequest(String paramKey) {
            try { instanceId = ReceiverInstanceRegistry.register(this); } catch (QueueFullException ex) { ex.printStackTrace(); }
            MiddlewareProxy.request(2601, ACTION_SEND_ANSWER, instanceId,
                    String.format(CTRL_FORMAT_TWO, paramKey,
                            getPermissionParam(MicroLoanVerification.this) == null ? "" : getPermissionParam(MicroLoanVerification.this).getParam()));
        }
        public void renderQuestion(String data) {
            // Empty or null data, or data that is not a JSON object or array, renders nothing.
            if (data != null && !"".equals(data)) {
                String literal = toJsonLiteral(data);
                if (literal == null) { return; }
                JsBridge.loadScript(getWebView(MicroLoanVerification.this), "javascript:render_question(" + literal + ");");
            }
        }

        private PageClient() { }
    }

}
