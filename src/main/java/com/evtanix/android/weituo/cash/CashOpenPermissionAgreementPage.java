/*
 * Shows a disclaimer, risk notice and authorization document and lets the user submit it.
 * parseRuntimeParam stores the ProductInfo passed in and sends request 20477.
 * handleResourceDataReply reads type-5 replies as GBK JSON, and parseContentJson takes a content
 * URL from that JSON. The URL is either loaded in the WebView or downloaded on a
 * PdfDownloadThread. The worker thread and its HTTP callbacks never touch views; they post message
 * codes to messageHandler2, which switches views, shows or hides the loading dialog, opens the
 * saved file in PdfView or shows an error dialog. The volatile destroyed flag is set by onRemove
 * and cleared by downloadPdf, so late results are dropped.
 */
package com.evtanix.android.weituo.cash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.cash.view.PdfView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.HttpCallback;
import unnamed.AppHttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.ProductInfo;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockFunctionRequest;

/*********************************************************************
 * 开通金交所 免责声明、风险提示及授权委托书
 **********************************************************************
 */
public class CashOpenPermissionAgreementPage extends MLinearLayout implements View.OnClickListener {

    private static final String EXTEND_DATA_KEY = "extend_data";
    private static final String CONTENT_KEY = "content";
    private static final String ENCODE_KEY = "encode";
    private static final String ENCODE_ENABLED_VALUE = "1";
    private static final String PDF_TYPE = "pdf";
    private static final String PDF_FILE_NAME = "cash_agreement_file.pdf";
    private static final String PDF_MIME_TYPE = "application/pdf";

    private static final String PDF_SUFFIX = ".pdf";
    private static final String HTML_SUFFIX = ".html";
    private static final String HTM_SUFFIX = ".htm";

    /**
     * Message codes posted to messageHandler2. MSG_RESPONSE_RECEIVED means an HTTP success that
     * did not end in a saved PDF, and it is handled like a failure.
     */
    private static final int MSG_LOAD_WEB = 0;
    private static final int MSG_OPEN_PDF = 1;
    private static final int MSG_DOWNLOAD_FAILED = 2;
    private static final int MSG_RESPONSE_RECEIVED = 3;
    private static final int MSG_SHOW_LOADING = 4;

    /**
     * URL taken from the reply JSON. The MSG_LOAD_WEB branch reads it, so it must be set before
     * that message is sent.
     */
    private String contentUrl;
    private ProductInfo runtimeParam;
    private LoadingDialog loadingDialog;
    /**
     * Written on the UI side by onRemove and downloadPdf, and read from the download thread and
     * the HTTP callbacks. Volatile makes each write visible to those threads.
     */
    private volatile boolean destroyed;

    private PdfView pdfView;
    private WebView webView;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the view. Every
     * view change caused by a download passes through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOAD_WEB:
                    pdfView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(contentUrl);
                    break;
                case MSG_SHOW_LOADING:
                    showLoadingDialog();
                    break;
                case MSG_DOWNLOAD_FAILED:
                case MSG_RESPONSE_RECEIVED:
                    dismissLoadingDialog();
                    // The loading dialog is dismissed before this check so it is not left showing.
                    // Once the page has been removed, no error dialog is built.
                    if (isDestroyed()) {
                        break;
                    }
                    showDownloadErrorDialog();
                    break;
                case MSG_OPEN_PDF:
                    dismissLoadingDialog();
                    if (isDestroyed()) {
                        break;
                    }
                    pdfView.startPDF(getPdfFilePath());
                    break;
            }
        }
    };

    public CashOpenPermissionAgreementPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对网络字符串进行解析
     */
    private static String decodeBase64Content(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return base64String;
        }
        // Undoes URL percent-escapes for the three Base64 characters that get escaped, in both
        // letter cases. For example aGk%3D becomes aGk=, which decodes to the two bytes of hi.
        base64String = replaceIfPresent(base64String, "%3D", "=");
        base64String = replaceIfPresent(base64String, "%3d", "=");
        base64String = replaceIfPresent(base64String, "%2F", "/");
        base64String = replaceIfPresent(base64String, "%2f", "/");
        base64String = replaceIfPresent(base64String, "%2B", "+");
        base64String = replaceIfPresent(base64String, "%2b", "+");
        byte[] decode = Base64Codec.decode(base64String, 0);
        String result = "";
        try {
            // The decoded bytes are read as GB2312. If that charset is unsupported, the method
            // returns an empty string.
            result = new String(decode, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String replaceIfPresent(String text, String find, String replace) {
        return text.contains(find) ? text.replace(find, replace) : text;
    }

    /**
     * Asks the middleware to run StockFunctionRequest(1); called when the user confirms the
     * download error dialog.
     */
    private void closePage() {
        StockFunctionRequest param = new StockFunctionRequest(1);
        MiddlewareProxy.executorAction(param);
    }

    /**
     * pdf文件在本地保存的路径
     */
    private String getPdfFilePath() {
        // Creates the pdf directory under the external cache on each call if it is missing. If
        // getExternalCacheDir returns null, String.valueOf puts the text null at the start of the
        // path.
        String directoryPath = String.valueOf(getContext().getExternalCacheDir()) + File.separator + PDF_TYPE;
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Every download uses the same file name, so a new download replaces the previous file.
        return directoryPath + File.separator + PDF_FILE_NAME;
    }

    /**
     * 删除
     */
    private void deletePdfFile() {
        File filePath = new File(getPdfFilePath());
        if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * 关闭loading框
     */
    private void dismissLoadingDialog() {
        // Releases and drops the dialog rather than only hiding it, so the next showLoadingDialog
        // builds a new one. Does nothing when no dialog exists.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * 获取pdf文件的URL进行解析处理
     */
    private void downloadPdf(String url) {
        // Clears the flag so the new thread's destroyed checks pass.
        destroyed = false;
        Thread downLoadPdf = new PdfDownloadThread(url);
        downLoadPdf.start();
    }

    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        pdfView = (PdfView) findViewById(R.id.pdfview);
        Button button = (Button) findViewById(R.id.btn_cash_opne_permission_agreement_go_in);
        button.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.view_browser);
        // On API level 17 and below the WebView is told not to save passwords. On 16 and below the
        // three named JavaScript interfaces are removed. Newer versions skip both calls.
        int version = Build.VERSION.SDK_INT;
        if (version <= 17) {
            webView.getSettings().setSavePassword(false);
        }
        if (version <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

    }

    /**
     * 判断是否为PDF文件URL
     */
    private boolean isPdfUrl(String url) {
        // Only a case-insensitive suffix test, so a URL with a query string after .pdf does not
        // count as a PDF.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_SUFFIX);
    }

    /**
     * 解析获取到的json
     */
    private void parseContentJson(String responseValue) {
        if (TextUtils.isEmpty(responseValue)) {
            return;
        }
        try {
            JSONObject content = new JSONObject(responseValue);
            // If extend_data is present and non-empty, its string value replaces the outer object,
            // and content and encode are then read from the nested JSON. For example, an outer
            // object whose extend_data is the text {"content":"a.pdf"} leads to a.pdf being
            // downloaded.
            String extendValue = null;
            // 获得 extend_data
            if (content.has(EXTEND_DATA_KEY)) {
                extendValue = content.optString(EXTEND_DATA_KEY);
            }
            if (!TextUtils.isEmpty(extendValue)) {
                //根据 extend_data 的值创建新的 JSONOBJECT
                content = new JSONObject(extendValue);
            }
            // 获得 content
            if (content.has(CONTENT_KEY)) {
                // 获得 encode 标示, 并对base64加密的url进行解析
                if (content.has(ENCODE_KEY) &&
                        ENCODE_ENABLED_VALUE.equals(content.optString(ENCODE_KEY))) {
                    // An encode value of 1 marks the content value as percent-escaped Base64 text.
                    contentUrl = decodeBase64Content(content.optString(CONTENT_KEY));
                } else {
                    // A URL ending in neither .pdf, .html nor .htm is stored in contentUrl but
                    // nothing is loaded.
                    contentUrl = content.optString(CONTENT_KEY);
                }
                // 判断是否为 PDF
                if (isPdfUrl(contentUrl)) {
                    // 下载文件
                    downloadPdf(contentUrl);
                } else if (contentUrl.toLowerCase().endsWith(HTML_SUFFIX) || contentUrl.toLowerCase().endsWith(HTM_SUFFIX)) {
                    // 加载网页
                    messageHandler2.sendEmptyMessage(MSG_LOAD_WEB);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Loading状态框
     */
    private void showLoadingDialog() {
        // Without a UI manager there is no activity to attach the dialog to, so nothing is shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        // 当前界面的activity变化时重新创建loading框
        if (loadingDialog == null || loadingDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            loadingDialog = new LoadingDialog(MiddlewareProxy.getUiManager().getActivity(), R.style.HXNoMessageDialogStyle);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 下载PDF失败弹框
     */
    private void showDownloadErrorDialog() {
        String title = getResources().getString(R.string.dialog_title_tishi);
        String content = getResources().getString(R.string.tv_cash_open_download_pdf_error_msg);
        String ok = getResources().getString(R.string.confirm_button);
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, ok);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        // The OK button closes the dialog and also leaves the page through closePage.
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void handleResourceDataReply(BinaryResponse response) {
        // Only data type 5 is handled; all other reply types are ignored.
        if (response.getDataType() != 5) {
            return;
        }
        // If getData returns null, the String constructor throws NullPointerException, which the
        // second catch swallows, so the reply is dropped.
        byte[] data = response.getData();
        try {
            //响应字符集为GBK编码
            String responseValue = new String(data, "GBK");
            //对返回数据进行解析 获取pdf 文件的URL
            parseContentJson(responseValue);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initRequest() {
        // Same value as the first argument of the two requests sent in onClick.
        FRAME_ID = 3730;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cash_opne_permission_agreement_go_in) {
            if (runtimeParam == null) {
                return;
            }
            // The source page ID picks the request: 3741 sends 21270 and 3737 sends 21266, each
            // with the product code under key 36676. Any other source page, an empty code or no
            // stored product sends nothing.
            if (!TextUtils.isEmpty(runtimeParam.productCode) && runtimeParam.fromPageId == 3741) {
                TradeRequestParams requestParams = TradeRequestBuilder.create();
                requestParams.put(36676, runtimeParam.productCode);
                MiddlewareProxy.request(3730, 21270, getInstanceId(), requestParams.getParamString());
            } else if (!TextUtils.isEmpty(runtimeParam.productCode) && runtimeParam.fromPageId == 3737) {
                TradeRequestParams requestParams = TradeRequestBuilder.create();
                requestParams.put(36676, runtimeParam.productCode);
                MiddlewareProxy.request(3730, 21266, getInstanceId(), requestParams.getParamString());
            }

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The flag is set first so download callbacks still in flight stop posting. Queued
        // messages are then removed, the PDF view is destroyed and the cached file is deleted.
        destroyed = true;
        dismissLoadingDialog();
        messageHandler2.removeCallbacksAndMessages(null);
        pdfView.destroy();
        deletePdfFile();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only value type 26 carries the ProductInfo; other messages leave the page unchanged.
        if (message != null && message.getValueType() == 26) {
            //上一界面传递的产品信息
            runtimeParam = (ProductInfo) message.getValue();
            TradeRequestParams requestParams = TradeRequestBuilder.create();
            requestParams.put(36721, "dzqmyds");
            // The product code is added only when present, so when it is missing request 20477
            // still goes out with just the 36721 entry.
            if (runtimeParam != null && !TextUtils.isEmpty(runtimeParam.productCode)) {
                requestParams.put(36676, runtimeParam.productCode);
            }
            //请求免责声明相关内容
            request0(20477, requestParams.getParamString());
        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Runs one download. The result arrives through HttpCallback and is turned into a single
     * handler message.
     */
    public class PdfDownloadThread extends Thread {

        private String url;

        private PdfDownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            messageHandler2.sendEmptyMessage(MSG_SHOW_LOADING);
            // The hostname-verifier setting comes from a boolean resource and is passed unchanged
            // to the request.
            boolean allowAllhostnameVerifier = getResources().getBoolean(R.bool.allow_allhostnameverifier);
            AppHttpRequest httpRequest = HttpRequestBuilder.newRequest(url)
                    .setAllowAllHostnameVerifier(allowAllhostnameVerifier);
            httpRequest.execute(new HttpCallback<byte[]>() {

                @Override
                public void onFailure(int what, HttpResponse<byte[]> response) {
                    if (isDestroyed()) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = MSG_DOWNLOAD_FAILED;
                    messageHandler2.sendMessage(message);
                }

                @Override
                public void onSuccess(int what, HttpResponse<byte[]> response) {
                    // Starts as a non-PDF reply and becomes MSG_OPEN_PDF only when three things
                    // hold: the content type contains application/pdf, the body is not null, and
                    // the whole body is written without an IOException. Any other outcome ends in
                    // the error dialog.
                    Message message = Message.obtain();
                    message.what = MSG_RESPONSE_RECEIVED;
                    String contentType = response.getHeaders().getContentType();
                    if (contentType != null && contentType.contains(PDF_MIME_TYPE)) {
                        byte[] responseBody = response.get();
                        if (responseBody != null) {
                            File file = new File(getPdfFilePath());
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    fileOutputStream.write(responseBody, 0, responseBody.length);
                                    fileOutputStream.flush();
                                } finally {
                                    // close runs in finally, so the stream is closed even if write
                                    // or flush throws. That IOException still reaches the catch
                                    // below, and the message stays an error.
                                    fileOutputStream.close();
                                }

                                message.what = MSG_OPEN_PDF;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Checked after the write, so a page removed during the download gets no
                    // message, though the file may already be on disk.
                    if (isDestroyed()) {
                        return;
                    }
                    messageHandler2.sendMessage(message);
                }
            });
        }

    }
}
