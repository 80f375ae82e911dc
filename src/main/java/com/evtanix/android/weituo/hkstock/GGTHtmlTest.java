/*
 * Shows a Hong Kong stock connect qualification test in a WebView and exchanges its questions and
 * answers with the server through MiddlewareProxy. parseRuntimeParam picks the page and parameter
 * name, request asks for that page, and receive decodes the reply into HTML.
 * saveHTMLInInternalStorage writes the HTML on a worker thread, and UrlLoadHandler then loads the
 * saved file. When the page finishes loading, RiskWebViewClient queries the questions and passes
 * them into the page through JavaScript. It also intercepts the page's action URLs to show alerts,
 * query the questions again or submit answers. Two receivers are registered, this view for the
 * page and the client for questions and results, so init must run before any reply arrives and
 * onRemove unregisters both.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 港股通资质测试
 */
public class GGTHtmlTest extends LinearLayout implements PageComponent, ServerDataClient, BaseComponentContainer {

    /**
     * Decoded page text, set in receive and read later by the background writer thread.
     */
    private String htmlContent;
    /**
     * One file name used three ways: inside the page request, as the internal storage file name
     * and in the file URL that is loaded. The default matches the HGT_KNOWLEDGE_PARAM case in
     * parseRuntimeParam.
     */
    private String currentPage = hkstockRiskTestPage;
    /**
     * Sent as a control value in both the question query and the answer submission, so it must
     * match the chosen page.
     */
    private String paramName = HGT_KNOWLEDGE_PARAM;
    /**
     * Resolved while the view is constructed, and replaced when parseRuntimeParam receives a known
     * parameter.
     */
    private String titleText = getResources().getString(R.string.ggt_hgt_knowledge_test);
    public static final String HGT_RISK_PARAM = "hgt_risk_param_ggt";
    public static final String SGT_RISK_PARAM = "sgt_risk_param_ggt";
    public static final String HGT_KNOWLEDGE_PARAM = "hgt_knowledge_param";
    public static final String SGT_KNOWLEDGE_PARAM = "sgt_knowledge_param";
    /**
     * The only message code UrlLoadHandler acts on; it is sent once the page file is fully
     * written.
     */
    private static final int htmlSavedMessage = 1;
    private static final int riskQueryFunctionId = 21522; // 风险提示查询函数号
    private static final int riskSubmitFunctionId = 21523; // 提交风险提示函数号

    private static final String fileUrlPrefix = "file://";
    /**
     * Two CRLF-separated controls: the first value is the answer segment taken from the page URL
     * and the second is paramName.
     */
    private static final String submitParamsFormat = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s";
    private static final String queryParamsFormat = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";
    private static final String htmlRequestFormat = "wt_url=param*html/fxpc/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";
    private static final String ggtRiskTestPage = "ggt_risk_test.html";
    private static final String sgtRiskTestPage = "sgt_risk_test.html";
    private static final String hkstockRiskTestPage = "hkstock_risk_test.html";
    private static final String sgtKnowledgeTestPage = "sgt_zhishi_test.html";


    private UrlLoadHandler handler;

    private WebView webView;

    private RiskWebViewClient riskWebViewClient;

    public GGTHtmlTest(Context context) {
        super(context);
    }

    public GGTHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Parses the reply as JSON and returns the "data" string of its "extend_return" object. It
     * returns null for null or empty input, and also when parsing throws, because the exception is
     * only logged.
     */
    private String extractExtendData(String response) {
        String extendData = null;
        if (response == null || "".equals(response)) {
            return extendData;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
            extendData = extendReturn.optString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extendData;
    }


    /**
     * Registers this view as a receiver and returns its id, or -1 when the registry throws
     * QueueFullException. The same id routes the page reply back to receive.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(titleText);
        return titleStruct;
    }

    /**
     * Shows a server result message in a one-button dialog and turns each '-' in its text into a
     * line break. The dialog is built inside post so that it is created on the view's UI thread.
     */
    public void handleTextDate(ResultMessage message) {
        if (message == null) {
            return;
        }
        String text = message.getContent().replace('-', '\n');
        final int statusCode = message.getId();
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "提示", text, "确定");
                View btn = dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only status codes 3004 and 3008 trigger the follow-up request, and only
                        // when the dialog is dismissed, whether by the button or otherwise.
                        if (statusCode == 3004 || statusCode == 3008) {
                            MiddlewareProxy.executorAction(new StockFunctionRequest(7504));
                        }
                    }
                });
                dialog.show();
            }
        });


    }

    /**
     * Must run before any page reply arrives, because receive and UrlLoadHandler depend on webView
     * and handler, which are created here.
     */
    public void init() {
        webView = (WebView) findViewById(R.id.verification_test);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存
        webSettings.setJavaScriptEnabled(true);
        // The settings below are applied only within the stated SDK ranges, since each is tied to
        // particular platform levels.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        riskWebViewClient = new RiskWebViewClient();
        webView.setWebViewClient(riskWebViewClient);
        // Created on the thread that runs init, so its handleMessage runs on that thread's Looper
        // and can touch webView.
        handler = new UrlLoadHandler();
    }


    @Override
    public void onActivity() {


    }

    @Override
    public void onBackground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    /**
     * Unregisters both receivers and drops pending load messages; clearing handler also makes a
     * save that finishes later skip loading the page.
     */
    @Override
    public void onRemove() {

        ReceiverInstanceRegistry.removeInstance(this);
        if (riskWebViewClient != null) {
            ReceiverInstanceRegistry.removeInstance(riskWebViewClient);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Loads the saved page from internal storage once the writer thread reports that the file is
     * complete.
     */
    public class UrlLoadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case htmlSavedMessage:
                    String fileUrl = fileUrlPrefix + getContext().getFilesDir() + "/" + currentPage;
                    webView.loadUrl(fileUrl);
                    break;
            }
        }
    }

    /**
     * Only messages of type 18 carry the parameter name; other types are ignored.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage == null) {
            return;
        }
        if (bridgeMessage.getType() == 18) {
            this.paramName = (String) bridgeMessage.getData();
            // Each of the four known names sets both the title and the page; an unknown name is
            // still stored in paramName, while the title and page keep their earlier values.
            if (TextUtils.equals(paramName, HGT_RISK_PARAM)) {
                titleText = getResources().getString(R.string.ggt_hgt_risk_test);
                currentPage = ggtRiskTestPage;
            } else if (TextUtils.equals(paramName, SGT_RISK_PARAM)) {
                titleText = getResources().getString(R.string.ggt_sgt_risk_test);
                currentPage = sgtRiskTestPage;
            } else if (TextUtils.equals(paramName, HGT_KNOWLEDGE_PARAM)) {
                titleText = getResources().getString(R.string.ggt_hgt_knowledge_test);
                currentPage = hkstockRiskTestPage;
            } else if (TextUtils.equals(paramName, SGT_KNOWLEDGE_PARAM)) {
                titleText = getResources().getString(R.string.ggt_sgt_knowledge_test);
                currentPage = sgtKnowledgeTestPage;
            }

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
    public void lock() {
    }

    @Override
    public void unlock() {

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


    /**
     * Handles the page reply. The GBK-decoded JSON holds Base64 text in extend_return.data, and
     * that text decodes to UTF-8 HTML. Any failure along the way is caught and logged, so nothing
     * is saved or loaded.
     */
    @Override
    public void receive(ResponseData message) {
        if (message instanceof BinaryResponse) {
            BinaryResponse response = (BinaryResponse) message;
            byte[] data = response.getData();
            try {
                String result = new String(data, "GBK");
                String extendData = extractExtendData(result);

                byte[] htmlData = Base64Codec.decode(extendData, 0);
                htmlContent = new String(htmlData, "utf-8");
                int index = htmlContent.indexOf("</html>");
                // Anything after the closing html tag is dropped; 7 is the length of "</html>". If
                // the tag is missing, the page is kept whole.
                if (index >= 0) {
                    htmlContent = htmlContent.substring(0, index + 7);
                }
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Depends on parseRuntimeParam having run first, since the request names currentPage.
     */
    @Override
    public void request() {
        // For example, "sgt_risk_test.html" gives
        // "wt_url=param*html/fxpc/sgt_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
        String content = String.format(htmlRequestFormat, currentPage);
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, content);
    }

    /**
     * Writes htmlContent to a private file on a new thread so that file I/O stays off the UI
     * thread. Both fields are read when the thread runs, not when this method is called.
     */
    public void saveHTMLInInternalStorage() {

        new Thread(new Runnable() {

            FileOutputStream out;
            OutputStreamWriter outputWriter;

            @Override
            public void run() {
                try {
                    // MODE_PRIVATE replaces any earlier copy of the same page.
                    out = getContext().openFileOutput(currentPage, Context.MODE_PRIVATE);
                    outputWriter = new OutputStreamWriter(out, "UTF-8");
                    outputWriter.write(htmlContent);
                    outputWriter.flush();
                    outputWriter.close();
                    // Loading happens only after the writer has been flushed and closed, so the
                    // WebView never reads a partly written file. If onRemove has already cleared
                    // the handler, nothing is sent.
                    Handler loadHandler = handler;
                    if (loadHandler != null) {
                        loadHandler.sendEmptyMessage(htmlSavedMessage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputWriter != null) {
                            outputWriter.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /*
     * 显示单个信息内容的框
     */
    public void showRetMsgDialog(String msg) {
        // Called from shouldOverrideUrlLoading, which WebView invokes on the UI thread, so no post
        // is needed here, unlike handleTextDate.
        msg = msg.replace('-', '\n');

        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "提示", msg, "确定");
        View btn = dialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Receives the question and submit replies under its own instance id and connects the page's
     * action URLs to server requests.
     */
    public class RiskWebViewClient extends WebViewClient implements ServerDataClient {

        @Override
        public void request() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Every completed page load fetches the questions again for the current paramName.
            requestQuestions();
            super.onPageFinished(view, url);
        }

        /**
         * Decodes the URL and splits it on '^'. The text after the first '^' is the alert text or
         * the submitted answers. The checks run in order, alert, retest, submit, so a URL matching
         * several takes only the first. Alert and submit are ignored without at least two
         * segments.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                url = URLDecoder.decode(url);
                String[] strs = AppUtils.splitString(url, "^");
                if (url.contains("action=risk_ask_alert") && strs.length >= 2) {
                    showRetMsgDialog(strs[1]);
                } else if (url.contains("action=risk_ask_retest")) {
                    requestQuestions();
                } else if (url.contains("action=risk_ask_submit") && strs.length >= 2) {

                    // For example, the URL "x?action=risk_ask_submit^A1" with paramName
                    // "hgt_knowledge_param" sends "A1" as ctrlvalue_0 and "hgt_knowledge_param" as
                    // ctrlvalue_1.
                    String submitParams = String.format(submitParamsFormat, strs[1], paramName);
                    MiddlewareProxy.request(2601,
                            riskSubmitFunctionId, getInstanceId2(), submitParams);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true for every URL means the WebView never navigates on its own; the
            // page's links only trigger the actions above.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * The query carries paramName as its single control value; the reply arrives in this
         * client's receive.
         */
        public void requestQuestions() {
            String requestParams = String.format(queryParamsFormat, paramName);
            MiddlewareProxy.request(2601, riskQueryFunctionId, getInstanceId2(), 1245184, requestParams);
        }


        /**
         * A binary reply carries the questions in extend_return.risk_questions_data. A
         * ResultMessage, such as the outcome of a submission, is shown through the outer view's
         * dialog.
         */
        @Override
        public void receive(ResponseData message) {
            if (message instanceof BinaryResponse) {
                BinaryResponse response = (BinaryResponse) message;
                byte[] data = response.getData();
                String result = null;
                try {
                    result = new String(data, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                        String questions = extendReturn.optString("risk_questions_data");
                        // Line breaks are stripped because the data is placed directly into a
                        // JavaScript call, and line breaks inside it would break the statement.
                        questions = questions.replaceAll("[\\r\\n]+", "");
                        dispatchQuestions(questions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (message instanceof ResultMessage) {
                // handleTextDate posts its own dialog work, so it can be called from here
                // directly.
                handleTextDate((ResultMessage) message);
            }
        }

        /**
         * Empty question data is dropped. Otherwise rendering is posted to the UI thread, since
         * WebView calls must run there.
         */
        public void dispatchQuestions(String questions) {
            if (TextUtils.isEmpty(questions)) {
                return;
            }
            final String executeParam = questions;
            post(new Runnable() {

                @Override
                public void run() {
                    renderQuestion(executeParam);
                }
            });
        }

        /**
         * Registers the client itself, not the outer view, so replies to queries and submissions
         * reach this class's receive; it returns -1 when the registry is full.
         */
        private int getInstanceId2() {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        private void renderQuestion(String param) {
            // The question data is inserted as the raw argument, so "[...]" becomes
            // "javascript:render_question([...]);", and it must already be a valid JavaScript
            // expression.
            String jsCall = "javascript:render_question(" + param + ");";
            JsBridge.loadScript(webView, jsCall);
        }
    }
}
