/*
 * Page component that shows a fund document whose URL arrives in a bridge message. URLs ending in
 * .pdf, and web-view downloads with a PDF name or MIME type, are fetched by PdfDownloadThread into
 * an external cache folder; the file opens in the PDF view if it parses, and the browser loads a
 * no-data page if it does not. Other URLs load straight into the browser. The thread hands start,
 * success and failure to downloadCallback on the main looper, where the loading dialog and view
 * swap are managed, and onRemove stops late results. In strong-read mode the back arrow is hidden,
 * the back key is swallowed, and a countdown keeps the read button disabled until it ends.
 */
package com.evtanix.android.weituo.fundinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.widget.basic.HXUIRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.lib.pdf.PDF;
import com.evtanix.android.weituo.cash.view.PdfView;

import java.io.File;

import unnamed.AmLog;
import unnamed.BackHandler;
import unnamed.BaseComponentContainer;
import unnamed.DialogFactory;
import unnamed.ForceReadItem;
import unnamed.HttpListener;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponseHeaders;
import unnamed.BridgeMessage;
import unnamed.LoadingDialog;
import unnamed.PageComponent;
import unnamed.ResponseParser;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;

public class FundInfoPDFPageWithURL extends HXUIRelativeLayout implements BaseComponentContainer, PageComponent, BackHandler.BackKeyListener {

    public static final String TAG = "FundInfoPDFPageWithURL";
    private static final String PDF_DIR = "pdf";
    private static final String PDF_SUFFIX = ".pdf";
    private static final String PDF_MIME_TYPE = "application/pdf";
    /**
     * Read once, when the class loads, from the application's resources; it is the number of
     * seconds the strong-read countdown shows before the button is enabled.
     */
    private static final int STRONG_READ_DISABLE_TIME = HexinApplication.getInstance().getResources().getInteger(R.integer.fund_info_strong_read_disable_time);
    private PdfView pdfView;
    private Browser browser;

    private PdfDownloadThread downloadThread;
    private LoadingDialog loadingDialog;
    /**
     * Set by onRemove and cleared by downloadPdf; the callbacks check it so that a result arriving
     * after removal neither touches the views nor opens an error dialog.
     */
    private volatile boolean removed;

    private String pdfTitle = "";
    private Button readButton;
    private boolean strongRead;
    private int remainingSeconds;
    private ForceReadItem strongInfo;

    /**
     * These methods run on the main thread, because PdfDownloadThread delivers them through a
     * handler bound to the main looper.
     */
    private PdfDownloadThread.DownloadCallback downloadCallback = new PdfDownloadThread.DownloadCallback() {
        @Override
        public void onFailure() {
            // The dialog is dismissed before the removed check so that it is closed even when the
            // page is already gone.
            dismissDialog();

            if (FundInfoPDFPageWithURL.this.removed) {
                return;
            }

            showDownloadErrorDialog();
        }

        @Override
        public void onSuccess(String savePath) {
            dismissDialog();

            if (FundInfoPDFPageWithURL.this.removed) {
                return;
            }

            // A file that downloaded but cannot be opened (damaged, or locked by a password) leads
            // to the no-data page in the browser instead of the PDF view.
            if (isValidPdf(savePath)) {
                browser.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                pdfView.startPDF(savePath);
            } else {
                browser.loadUrl(getContext().getResources().getString(R.string.fund_info_no_pdf_data_url));
            }
        }

        @Override
        public void onStart() {
            showLoadingDialog();
        }
    };

    /**
     * Runs once right away and then every 1000 ms. With a start value of 5, the first run disables
     * the button and shows 5; later runs show 4, 3, 2 and 1; about five seconds in, the run at 0
     * shows the has-read text and enables the button.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter equals the start value only on the first tick, so the button is disabled
            // once, when the countdown begins.
            if (remainingSeconds == STRONG_READ_DISABLE_TIME) {
                readButton.setEnabled(false);
            }
            if (remainingSeconds == 0) {
                readButton.setText(R.string.hx_fund_info_has_read);
                readButton.setEnabled(true);
            } else {
                readButton.setText(getContext().getString(R.string.hx_fund_info_read_format_str, remainingSeconds));
                remainingSeconds--;
                UiThreadHelper.postDelayed(this, 1000);
            }
        }
    };

    public FundInfoPDFPageWithURL(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FundInfoPDFPageWithURL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FundInfoPDFPageWithURL(Context context) {
        super(context);
    }

    /**
     * Releasing and dropping the dialog means the next showLoadingDialog builds a fresh one.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    private void downloadPdf(String url) {
        // Cleared here so that a new download started after an earlier onRemove still delivers its
        // result.
        removed = false;
        // Cancelling the previous thread drops its callback and its queued messages, so only the
        // newest download reports back.
        if (downloadThread != null) {
            downloadThread.cancel();
        }
        // Files go into a pdf folder under the external cache; the name comes from the URL with
        // the .pdf suffix, and mkdirs leaves an existing folder as it is.
        String savePath = HexinApplication.getInstance().getExternalCacheDir().getPath()
                + File.separator + PDF_DIR;
        String fileName = HexinUtils.createFileName(url, PDF_SUFFIX);
        new File(savePath).mkdirs();

        downloadThread = new PdfDownloadThread(url, savePath, fileName, downloadCallback);
        downloadThread.start();
    }

    private void initViews() {
        pdfView = findViewById(R.id.pdfview);
        browser = findViewById(R.id.browser);
        // On API 16 and lower, older platform web views register these JavaScript interfaces on
        // their own; they are removed so page script cannot reach them.
        if (Build.VERSION.SDK_INT <= 16) {
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
        browser.setOnBrowserShouldOverrideUrlLoading(new Browser.OnBrowserShouldOverrideUrlLoadingListener() {
            @Override
            public boolean onBrowserShouldOverrideUrlLoading(Browser browser, String url) {
                return true;
            }
        });
        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads recognised as PDF, by URL suffix or MIME type, are shown in this
                // page's PDF view; anything else goes to the Browser's own download handling.
                if (isPdfUrl(url) || PDF_MIME_TYPE.equals(mimetype)) {
                    downloadPdf(url);
                } else {
                    browser.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });

        // The layout may not contain the button, so the click listener is attached only when it is
        // found.
        readButton = findViewById(R.id.btn_yyd);
        if (readButton != null) {
            readButton.setOnClickListener(this::onReadButtonClick);
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Opens the file with the PDF library and logs whether it failed for needing a password or for
     * being invalid; only a valid result counts as readable.
     */
    private boolean isValidPdf(String savePath) {
        boolean result = true;
        PDF pdf = new PDF(new File(savePath), 2);
        if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                AmLog.logError(TAG, "PDF文档需要密码");
            } else {
                AmLog.logError(TAG, "无效的PDF文档");
            }
            result = false;
        }
        return result;
    }

    private boolean isPdfUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_SUFFIX);
    }

    /**
     * Marks the ForceReadItem that came with the message as read, if there was one, and then runs
     * StockFunctionRequest(1) through the middleware.
     */
    private void onReadButtonClick(View view) {
        if (strongInfo != null) {
            strongInfo.hasRead = true;
        }
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * Nothing is shown without a UI manager; an existing dialog is reused and dismissed first so
     * that show starts it again.
     */
    private void showLoadingDialog() {
        if (MiddlewareProxy.getUiManager() == null)
            return;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), R.style.HXNoMessageDialogStyle);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void showDownloadErrorDialog() {
        String s1 = getContext().getResources().getString(R.string.dialog_title_tishi);
        String s2 = getContext().getResources().getString(R.string.interact_download_error_msg);
        String s3 = getContext().getResources().getString(R.string.confirm_button);
        final Dialog dialog = DialogFactory.createDialog(getContext(),
                s1, s2, s3);
        Button button = dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The removed flag is set first, so callbacks that still run see it; cancel discards queued
     * results, and removing the runnable stops the countdown from touching the button after
     * removal.
     */
    @Override
    public void onRemove() {
        removed = true;
        dismissDialog();
        if (downloadThread != null) {
            downloadThread.cancel();
        }
        pdfView.destroy();
        strongInfo = null;
        UiThreadHelper.remove(countdownRunnable);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only type 108 is handled. An extra that is missing or of the wrong type leaves the
        // earlier value in place, so the URL then stays empty and loads in the browser.
        if (message.getType() == 108) {
            String url = "";
            Object obj = message.getExtra("fund_info_url");
            if (obj instanceof String) {
                url = (String) obj;
            }

            obj = message.getExtra("fund_info_pdf_title");
            if (obj instanceof String) {
                pdfTitle = (String) obj;
            }

            obj = message.getExtra("fund_info_strong_read");
            if (obj instanceof Boolean) {
                strongRead = (Boolean) obj;
            }

            if (isPdfUrl(url)) {
                //pdf文件url用download下载打开
                downloadPdf(url);
            } else {
                //非pdf文件url用browser加载显示
                browser.loadUrl(url);
            }

            // strongRead keeps its previous value when the extra is absent, so a later message
            // without it does not switch the mode off.
            if (strongRead) {
                obj = message.getExtra("fund_info_strong_info");
                if (obj instanceof ForceReadItem) {
                    strongInfo = (ForceReadItem) obj;
                }

                // The counter is reset to its start value so the first tick disables the button
                // again, even if an earlier countdown had finished.
                remainingSeconds = STRONG_READ_DISABLE_TIME;
                UiThreadHelper.post(countdownRunnable);
                readButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(pdfTitle);
        // The back arrow is hidden while strong reading, matching onKeyDownBack, which swallows
        // the back key.
        titleStruct.setBackVisible(!strongRead);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // This undoes the registration made in onForeground, so the title bar stops sending back
        // actions to this page's browser.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerBackground() {
        BackHandler.getInstance().clearListener();
    }

    @Override
    public void onComponentContainerForeground() {
        // Registering with BackHandler is what routes back-key presses to onKeyDownBack while the
        // container is in front; onComponentContainerBackground clears it.
        BackHandler.getInstance().setListener(this);
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar()
                    .setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public boolean onKeyDownBack(int keycode, KeyEvent event) {
        // Returning true consumes the back key, so the page cannot be left this way in strong-read
        // mode; false lets normal back handling go on.
        if (strongRead) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The views are looked up here, so this must run before parseRuntimeParam, which uses the
     * browser and the read button.
     */
    @Override
    public void onPageFinishInflate() {
        initViews();
        applyTheme();
    }

    /**
     * Worker thread that starts an HTTP download to a file and relays its progress to a
     * DownloadCallback on the main thread.
     */
    public static class PdfDownloadThread extends Thread {

        private static final int MSG_START = 0;
        private static final int MSG_DATA = 1;
        private static final int MSG_ERROR = 2;

        private String url;
        private String savePath;
        private String fileName;
        private DownloadCallback callback;
        /**
         * Volatile because cancel runs on the main thread while run and the HTTP listener read the
         * flag on other threads.
         */
        private volatile boolean cancelled = false;

        /**
         * Bound to the main looper, so the callback always runs on the UI thread whichever thread
         * the HTTP listener uses.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START:
                        if (callback != null) {
                            callback.onStart();
                        }
                        break;
                    case MSG_DATA:
                        String data = (String) msg.obj;
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        break;
                    case MSG_ERROR:
                        if (callback != null) {
                            callback.onFailure();
                        }
                        break;
                }
            }
        };

        private PdfDownloadThread(String url, String savePath, String fileName, DownloadCallback callback) {
            this.url = url;
            this.savePath = savePath;
            this.fileName = fileName;
            this.callback = callback;
        }

        /**
         * Besides setting the flag, the callback is dropped and queued messages are removed, so
         * results already posted are never delivered.
         */
        public void cancel() {
            cancelled = true;
            callback = null;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // MSG_START is sent here and again on the first response; showLoadingDialog reuses the
            // existing dialog, so the second onStart only shows it again.
            handler.sendEmptyMessage(MSG_START);

            if (cancelled) {
                return;
            }

            // The request writes to savePath/fileName without overwriting an existing file.
            HttpRequestBuilder.create(url)
                    .setFileName(fileName)
                    .setSavePath(savePath)
                    .setOverwrite(false)
                    .setParser(new ResponseParser())
                    .setListener(new HttpListener() {
                        @Override
                        public void onResponse(int requestId, boolean success, long dataId,
                                               HttpResponseHeaders response, long receivedSize) {
                            super.onResponse(requestId, success, dataId, response, receivedSize);

                            if (cancelled) {
                                return;
                            }

                            handler.sendEmptyMessage(MSG_START);
                        }

                        @Override
                        public void onData(int requestId, String data) {
                            if (cancelled) {
                                return;
                            }

                            // The string from onData is passed on as the message object; the
                            // callback treats it as the path of the saved file.
                            Message message = Message.obtain();
                            message.what = MSG_DATA;
                            message.obj = data;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onError(int requestId, Exception e) {
                            super.onError(requestId, e);

                            if (cancelled) {
                                return;
                            }

                            // Failures are reported only while the thread is not cancelled; the
                            // exception itself is not passed on, only the fact that the download
                            // failed.
                            handler.sendEmptyMessage(MSG_ERROR);
                        }
                    });
        }

        public interface DownloadCallback {
            void onStart();

            void onSuccess(String savePath);

            void onFailure();
        }
    }
}
