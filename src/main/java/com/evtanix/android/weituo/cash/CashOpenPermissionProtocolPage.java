/*
 * Shows a cash-product signing protocol either as an HTML page in a WebView or as a PDF that is
 * downloaded to the external cache and rendered by PdfView. parseRuntimeParam stores the incoming
 * source parameter and sends request 20477. The reply reaches handleResourceDataReply, which
 * decodes it as GBK and passes it to handleExtendData. That method parses the JSON, picks and
 * optionally decodes the content URL, and either starts a DownloadThread or posts a show-HTML
 * message. The download runs off the main thread and reports back only through messageHandler3 on
 * the main looper. The volatile isRemoving flag, set in onRemove, makes the thread, the HTTP
 * callbacks and the handler skip UI work once the page is removed.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import unnamed.BackActionUtils;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.HttpCallback;
import unnamed.AppHttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 现金类理财产品签约，协议查看页
 *
 */
public class CashOpenPermissionProtocolPage extends MLinearLayout {

    /**
     * Optional wrapper key: when present, its string value is parsed again as a nested JSON object
     * that holds content and encode.
     */
    private static final String KEY_EXTEND_DATA = "extend_data";

    private static final String KEY_CONTENT = "content";

    private static final String KEY_ENCODE = "encode";

    /**
     * 后台给的标志位，表示content内容被进行了Base64和%2B类似的编码
     */
    private static final String ENCODED_FLAG = "1";

    /**
     * 保存pdf文件的目录名
     */
    private static final String PDF_DIR_NAME = "pdf";

    /**
     * 保存pdf文件的文件名
     */
    private static final String PDF_FILE_NAME = "cash_protocol_file.pdf";

    private static final String MIME_PDF = "application/pdf";

    private static final String EXT_PDF = ".pdf";

    private static final String EXT_HTML = ".html";

    private static final String EXT_HTM = ".htm";

    private static final int MSG_SHOW_HTML = 0;

    private static final int MSG_OPEN_PDF = 1;

    private static final int MSG_PDF_READY = 2;

    private static final int MSG_PDF_FAILED = 3;

    private static final int MSG_SHOW_ERROR = 4;

    /**
     * protocol加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 查看pdf的PdfView
     */
    private PdfView pdfView;

    /**
     * 网页显示方页
     */
    private WebView webView;

    /**
     * 传入的协议参数
     */
    private String sourceUrl;

    /**
     * 协议内容地址
     */
    private String contentUrl;

    /**
     * 界面是否销毁，只做流转标志使用
     */
    private volatile boolean isRemoving;

    public CashOpenPermissionProtocolPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取pdf文件的全路径
     *
     * @return 文件全路径
     */
    private String getPdfFilePath() {
        // Builds the directory under the app's external cache, creating it if absent, so the HTTP
        // callback that writes the PDF and the handler that opens it resolve the same path.
        String path = (getContext().getExternalCacheDir()
                + File.separator + PDF_DIR_NAME);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + PDF_FILE_NAME;
    }

    /**
     * 解码方式，被编码的文字内容，当包含以下几种特殊编码字符时，需要进行再一层转换，就这一个字段的内容
     * 特殊编码字符包括%3D，%2F，%2B
     *
     *
     * @param content 被编码的文字内容
     * @return 解码的内容
     */
    private static String decodeContent(String content) {
        // Null or empty content is returned as is, without Base64 decoding.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String url = content;
        // Turns upper- and lower-case percent escapes for =, / and + back into their characters
        // before Base64 decoding, so "YQ%3D%3D" becomes "YQ==".
        url = replaceIfContains(url, "%3D", "=");
        url = replaceIfContains(url, "%3d", "=");

        url = replaceIfContains(url, "%2F", "/");
        url = replaceIfContains(url, "%2f", "/");

        url = replaceIfContains(url, "%2B", "+");
        url = replaceIfContains(url, "%2b", "+");

        String urlContent = "";
        try {
            // Decoded bytes are read as gb2312 text; if that charset is unsupported the result is
            // an empty string.
            urlContent = new String(Base64Codec.decode(url, 0), "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlContent = "";
        }
        return urlContent;
    }

    private void sendCloseAction() {
        // Used by the download error dialog's OK button to leave the page.
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * 删除手机上缓存的pdf文件
     */
    private void deleteCachedPdf() {
        String path = getPdfFilePath();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 关闭progress对话框（没有转圈）
     */
    private void dismissLoadingDialog() {
        // Releases the dialog and clears the field, so the next showLoadingDialog builds a fresh
        // one.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * 下载pdf文件
     *
     * @param url pdf文件地址
     */
    private void downloadPdf(String url) {
        // Clears a flag left by an earlier onRemove so the new thread and its callbacks go ahead.
        isRemoving = false; // 开始，界面没有销毁
        DownloadThread thread = new DownloadThread(url);
        thread.start();
    }

    private void initViews() {

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

        pdfView = findViewById(R.id.pdfview);

        webView = findViewById(R.id.view_browser);

        // On API 17 and below, password saving is turned off in the WebView settings.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setSavePassword(false);
        }

        // On API 16 and below, the three named JavaScript interfaces are removed from the WebView.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

        }
    }

    private boolean isPdfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Case-insensitive suffix test: "A.PDF" matches, but a URL with anything after ".pdf",
        // such as a query string, does not.
        return url.toLowerCase().endsWith(EXT_PDF);
    }

    /**
     * 处理返回的extend_data字段的内容
     *
     * @param extendData extend_data字段的内容
     */
    private void handleExtendData(String extendData) {
        // An empty reply leaves the page unchanged.
        if (TextUtils.isEmpty(extendData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extendData);
            String content = null;
            // For {"extend_data":"{\"content\":\"x.pdf\"}"} the inner string is parsed and
            // searched for content; without extend_data, the top-level object is searched instead.
            if (jsonObject.has(KEY_EXTEND_DATA)) {
                content = jsonObject.optString(KEY_EXTEND_DATA);
            }

            if (!TextUtils.isEmpty(content)) {
                jsonObject = new JSONObject(content);
            }
            if (jsonObject.has(KEY_CONTENT)) {
                /*
                判断content中的内容是否被编码了
                 */
                if (jsonObject.has(KEY_ENCODE)) {
                    String keyEncode = jsonObject.optString(KEY_ENCODE);
                    // Only an encode value of exactly "1" sends the content through decodeContent;
                    // any other value, or no encode key, uses it raw.
                    if (ENCODED_FLAG.equals(keyEncode)) {
                        // 编码过的内容需要进行decodeContent解码
                        contentUrl=decodeContent(jsonObject.optString(KEY_CONTENT));
                    } else {
                        contentUrl=jsonObject.optString(KEY_CONTENT);
                    }
                }else {
                    contentUrl=jsonObject.optString(KEY_CONTENT);
                }

                // A .pdf URL is downloaded and an .html or .htm URL is shown; any other suffix
                // shows nothing. A malformed reply ends in the JSONException catch, and nothing is
                // shown.
                if(isPdfUrl(contentUrl)){
                    downloadPdf(contentUrl);
                }else if(contentUrl.toLowerCase().endsWith(EXT_HTML)||contentUrl.toLowerCase().endsWith(EXT_HTM)) {
                    messageHandler3.sendEmptyMessage(MSG_SHOW_HTML);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the input unchanged when the target does not occur.
     */
    private static String replaceIfContains(String content, String target, String replacement) {
        if (content.contains(target)) {
            content = content.replace(target, replacement);
        }
        return content;
    }

    /**
     * 加载时的等待弹框
     */
    private void showLoadingDialog() {
        // Without a UI manager no dialog is shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        // A dialog is rebuilt when none exists or when its context is not the current activity, so
        // it is always shown on the foreground activity.
        if (loadingDialog == null || loadingDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            loadingDialog =
                    new LoadingDialog(MiddlewareProxy.getUiManager().getActivity(), R.style.HXNoMessageDialogStyle);
        }
        // An already showing dialog is dismissed first, then shown again.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void showDownloadErrorDialog() {

        Resources resources = getResources();
        String title = resources.getString(R.string.dialog_title_tishi);
        String message = resources.getString(R.string.tv_cash_open_download_pdf_error_msg);
        String okText = resources.getString(R.string.confirm_button);

        // The OK button closes the page through sendCloseAction and then dismisses the dialog.
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, okText);

        Button button = (Button) dialog.findViewById(R.id.ok_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCloseAction();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Bound to the main looper, so the download thread and HTTP callbacks touch views only through
     * these messages. onRemove clears its queue.
     */
    private Handler messageHandler3 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_PDF:
                    // The loading dialog is dismissed before the isRemoving check, so it is not
                    // left open when the page is gone.
                    dismissLoadingDialog();
                    if (isRemoving) {
                        return;
                    }

                    // Opens the file the success callback has just written at the same path.
                    pdfView.startPDF(getPdfFilePath());
                    break;
                case MSG_SHOW_HTML:
                    // Swaps the PdfView out for the WebView and loads contentUrl, which
                    // handleExtendData set before posting this message.
                    pdfView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(contentUrl);
                    break;
                // Both codes lead to the download error dialog. onFailure posts MSG_PDF_READY, and
                // onSuccess posts MSG_PDF_FAILED unless a PDF file was fully written.
                case MSG_PDF_READY:
                case MSG_PDF_FAILED:
                    dismissLoadingDialog();
                    if (isRemoving) {
                        return;
                    }
                    showDownloadErrorDialog();
                    break;
                // Posted by the download thread as it starts, so the loading dialog appears on the
                // main thread.
                case MSG_SHOW_ERROR:
                    showLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        Context context = getContext();

        String[] names = context.getResources().getStringArray(R.array.cash_open_protocol_list_name);

        String[] params = context.getResources().getStringArray(R.array.cash_open_protocol_list_param);

        // The title comes from the names entry whose index matches sourceUrl's position among the
        // first three params entries. No match leaves the title unset.
        if (params[0].equals(sourceUrl)) {

            titleStruct.setTitle(names[0]);

        } else if (params[1].equals(sourceUrl)) {

            titleStruct.setTitle(names[1]);

        } else if (params[2].equals(sourceUrl)) {

            titleStruct.setTitle(names[2]);

        }
        return titleStruct;
    }

    /**
     * 从服务器获得返回值
     */
    @Override
    public void handleResourceDataReply(BinaryResponse resultMessage) {
        // Only replies of type 5 are handled.
        if (resultMessage.getType() != 5) {
            return;
        }

        byte[] data = resultMessage.getData();

        try {

            // The reply bytes are read as GBK. A null data array ends in the NullPointerException
            // catch, and nothing is shown.
            String responseText = new String(data, "GBK");

            handleExtendData(responseText);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求初始化属性
     */
    @Override
    public void initRequest() {
        // The frame id used by this page's requests.
        FRAME_ID = 3729;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        BackActionUtils.onPageForeground(MiddlewareProxy.getUiManager().getTitleBar());
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The flag is set first so that in-flight HTTP callbacks post nothing more. Pending
        // messages are then dropped, the PdfView is destroyed and the cached file deleted.
        isRemoving = true;

        dismissLoadingDialog();

        messageHandler3.removeCallbacksAndMessages(null);

        pdfView.destroy();

        deleteCachedPdf();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage == null) {
            return;
        }
        int type = bridgeMessage.getValueType();
        // Only a value of type 92 is used. It is kept as sourceUrl for the title, and sent under
        // key 36721 in request 20477, whose reply arrives in handleResourceDataReply.
        if (type == 92) {
            sourceUrl = (String) bridgeMessage.getValue();
            /*
            根据协议参数查询协议内容
             */
            TradeRequestParams builder2 = TradeRequestBuilder.obtain();
            builder2.put(36721, sourceUrl);
            request0(20477,
                    builder2.build());
        }
    }

    /**
     * 下载pdf文件的线程
     *
     *
     */
    public class DownloadThread extends Thread {

        /**
         * pdf文件地址
         */
        private String url;

        private DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {

            // Stops before any network work if the page was removed before the thread ran.
            if (isRemoving) {
                return;
            }

            // enqueue runs the request asynchronously, so run returns at once and the results
            // arrive in the callbacks.
            messageHandler3.sendEmptyMessage(MSG_SHOW_ERROR);
            HttpRequestBuilder.create(url).setAllowAllHostnameVerifier(false)
                       .enqueue(new HttpCallback<byte[]>() {
                           @Override
                           public void onFailure(int id, HttpResponse<byte[]> httpResponse) {
                               if (!isRemoving) {
                                   Message message = Message.obtain();
                                   message.what = CashOpenPermissionProtocolPage.MSG_PDF_READY;
                                   messageHandler3.sendMessage(message);
                               }
                           }

                           @Override
                           public void onSuccess(int id, HttpResponse<byte[]> httpResponse) {
                               // The message starts as a failure and becomes MSG_OPEN_PDF only
                               // after every check below passes.
                               Message message = Message.obtain();
                               message.what = CashOpenPermissionProtocolPage.MSG_PDF_FAILED;

                               String contentType = httpResponse.getHeaders().getContentType();
                               // The Content-Type header must contain application/pdf, such as
                               // "application/pdf; charset=UTF-8". Any other type, a missing type
                               // or a null body posts the failure.
                               if (contentType != null && contentType.contains(MIME_PDF)) {
                                   byte[] data = httpResponse.get();
                                   if (data != null) {
                                       File file = new File(getPdfFilePath());

                                       try {
                                           // An old file is deleted and a new one created, so
                                           // leftover bytes from an earlier download are not kept.
                                           if (file.exists()) {
                                               file.delete();
                                           }

                                           file.createNewFile();
                                           FileOutputStream fileOutputStream = new FileOutputStream(file);
                                           try {
                                               fileOutputStream.write(data, 0, data.length);
                                               fileOutputStream.flush();
                                           } finally {
                                               fileOutputStream.close();
                                           }
                                           // The message changes to MSG_OPEN_PDF only after the
                                           // whole write succeeds. An IOException leaves it as a
                                           // failure, and the stream is closed on that path too.
                                           message.what = CashOpenPermissionProtocolPage.MSG_OPEN_PDF;
                                       } catch (IOException e) {
                                           e.printStackTrace();
                                       }

                                   }
                               }
                               // Nothing is posted once the page is removed, whatever the outcome.
                               if (!isRemoving) {
                                   messageHandler3.sendMessage(message);
                               }
                           }
                       });
        }
    }
}
