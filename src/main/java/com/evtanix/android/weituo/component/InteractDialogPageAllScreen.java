/*
 * A full-screen risk-prompt panel fills itself from an InteractManager.DialogInfo passed to
 * setParam, which shows the content and then sets up the protocol checkbox, the buttons and the
 * back key. Content is rendered as themed HTML, a web page, a PDF or plain text. A PDF is
 * downloaded on a background thread into one fixed cache file, and a main-looper Handler brings
 * results back to the UI. An optional countdown keeps the OK button disabled, and once it ends the
 * checkbox and protocol-click state also decide whether OK is enabled. onRemove must be called
 * when the panel is taken down; it stops pending work, drops late download results and deletes the
 * cached PDF.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import com.evtanix.android.weituo.cash.view.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.HttpCallback;
import unnamed.ActionParamQs;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.HttpRequestBuilder;
import unnamed.ProtocolCheckListener;
import unnamed.ProtocolLinkSpan;
import unnamed.InteractManager;
import unnamed.BackHandler;
import unnamed.HttpResponse;
import unnamed.ActionRequest;
import unnamed.LoadingDialog;
import unnamed.AppHttpRequest;

/**
 * 风险提示全屏dialog
 */
public class InteractDialogPageAllScreen extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private ViewGroup contentLayout;
    private ViewGroup textContentLayout;
    private TextView promptContent;
    private Browser webView;
    private PdfView pdfView;
    private ViewGroup checkboxLayout;
    private CheckBox checkBox;
    private TextView checkboxText;
    private ViewGroup specialTipLayout;
    private TextView specialTipText;
    private View bottomLine;
    private Button cancelButton;
    private View btnLine1;
    private Button middleButton;
    private View btnLine2;
    private Button okButton;
    private LoadingDialog loadingDialog;

    private InteractManager.DialogInfo param;
    private DialogCallback callback;
    /**
     * Seconds left before OK can be enabled. setParam starts it at timeNum, countdownRunnable
     * counts it down, and checkbox changes only affect the OK button once it reaches 0.
     */
    private int countdown;
    /**
     * Set by showPdfView. Tells updateButtons to wait for the PDF to finish loading before
     * starting the countdown.
     */
    private boolean pdfShown;
    /**
     * Written on the UI thread and read by the download thread and its HTTP callback, hence
     * volatile. Once set to true, late download results are dropped.
     */
    private volatile boolean dismissed;

    /**
     * Message codes for the handler. MSG_RESPONSE_DONE is sent when a download succeeds but yields
     * no usable PDF, and the handler treats it the same as MSG_DOWNLOAD_ERROR.
     */
    private static final int MSG_PDF_READY = 1;
    private static final int MSG_DOWNLOAD_ERROR = 2;
    private static final int MSG_RESPONSE_DONE = 3;
    private static final int MSG_LOADING = 4;

    public InteractDialogPageAllScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before applyTheme runs, because applyTheme sets colours on those
        // fields.
        initViews();
        applyTheme();
    }

    public void setParam(InteractManager.DialogInfo param, DialogCallback callback) {
        if (param == null) {
            return;
        }
        // param is stored before the calls below, since loadContent, setupProtocol, updateButtons
        // and showProtocol all read it. loadContent runs before updateButtons so that pdfShown is
        // already set when updateButtons decides how to start the countdown.
        this.param = param;
        this.countdown = param.timeNum;

        loadContent();
        setupProtocol();
        updateButtons();
        disableBackKey();
        titleView.setText(param.caption);

        // The callback is assigned last, so invokeCallback does nothing while setup is still
        // running.
        this.callback = callback;
    }

    public void onRemove() {
        callback = null;
        // Makes the download thread and its HTTP callback drop any result that arrives after
        // removal.
        dismissed = true;
        releaseLoadingDialog();
        BackHandler.getInstance().clearListener();
        // Removes pending messages as well as the countdownRunnable posts, so the countdown stops
        // too.
        handler.removeCallbacksAndMessages(null);
        pdfView.destroy();
        deletePdfFile();
    }

    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int buttonBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        int textColor1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);

        setBackgroundColor(bgColor);
        contentLayout.setBackgroundColor(bgColor);
        promptContent.setTextColor(textColor1);
        checkboxText.setTextColor(textColor1);

        // buttons
        okButton.setBackgroundResource(buttonBackground);
        // The OK and middle buttons use the blue colour, and cancel uses the lighter text colour.
        // setOkBtnEnable later switches OK between blue and the 60% blue.
        okButton.setTextColor(blueColor);
        middleButton.setBackgroundResource(buttonBackground);
        middleButton.setTextColor(blueColor);
        cancelButton.setBackgroundResource(buttonBackground);
        cancelButton.setTextColor(textColor2);

        // lines
        bottomLine.setBackgroundColor(blueColor);
        btnLine1.setBackgroundColor(blueColor);
        btnLine2.setBackgroundColor(blueColor);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        textContentLayout = (ViewGroup) findViewById(R.id.text_content_layout);
        promptContent = (TextView) findViewById(R.id.prompt_content);
        webView = (Browser) findViewById(R.id.webview);
        webView.setOnBrowserShouldOverrideUrlLoading(new Browser.OnBrowserShouldOverrideUrlLoadingListener() {
            @Override
            public boolean onBrowserShouldOverrideUrlLoading(Browser browser, String s) {
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String ua, String contentDisposition, String mimetype,
                            long len) {
                // A PDF is detected either by its URL ending in ".pdf", in any case, or by the
                // server's MIME type. Such files are shown inline in the PdfView, and any other
                // download is handed back to the Browser's own handler.
                if (isPdfLink(url) || MIME_PDF.equals(mimetype)) {
                    // pdf 直接在页面内显示
                    showPdfView();
                    downloadPdf(url);
                } else {
                    webView.onDownloadStart(url, ua,
                                    contentDisposition, mimetype, len);
                }
            }
        });
        pdfView = (PdfView) findViewById(R.id.pdfview);
        checkboxLayout = (ViewGroup) findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        checkboxText = (TextView) findViewById(R.id.checkbox_text);
        specialTipLayout = (ViewGroup) findViewById(R.id.special_tip_layout);
        specialTipText = (TextView) findViewById(R.id.special_tip_text);
        bottomLine = findViewById(R.id.bottom_line);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        btnLine1 = findViewById(R.id.btn_line1);
        middleButton = (Button) findViewById(R.id.middle_btn);
        btnLine2 = findViewById(R.id.btn_line2);
        okButton = (Button) findViewById(R.id.ok_btn);

        cancelButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // 初始化webview控件，支持放大缩小功能
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
    }

    private boolean isPdfLink(String url) {
        // The URL is lower-cased first, so "A.PDF" matches as well as "a.pdf".
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_EXTENSION);
    }

    private void updateButtons() {

        if (param == null) {
            return;
        }

        String yesBtnText = param.yesText;
        String noBtnText = null;
        String midBtnText = null;

        // showYesNo "2" shows cancel, middle and OK; "1" shows cancel and OK; any other value
        // shows only OK. A button that is hidden also hides its divider line.
        if ("2".equals(param.showYesNo)) {
            noBtnText = param.noText;
            midBtnText = param.midText;
        } else if ("1".equals(param.showYesNo)) {
            noBtnText = param.noText;
        }

        if (noBtnText != null) {
            cancelButton.setText(noBtnText);
        } else {
            cancelButton.setVisibility(GONE);
            btnLine1.setVisibility(GONE);
        }

        if (midBtnText != null) {
            middleButton.setVisibility(VISIBLE);
            btnLine2.setVisibility(VISIBLE);
            middleButton.setText(midBtnText);
        } else {
            middleButton.setVisibility(GONE);
            btnLine2.setVisibility(GONE);
        }

        if (yesBtnText != null) {
            okButton.setText(yesBtnText);
        }

        // With timeNum 3 and text content, the countdown starts right away. When a PDF is being
        // loaded, OK is disabled for now and the handler starts the countdown after MSG_PDF_READY.
        if (param.timeNum > 0) {
            if (pdfShown) {
                setOkBtnEnable(false);
            } else {
                handler.post(countdownRunnable);
            }
        }
    }

    private void loadContent() {
        if (param == null) {
            return;
        }
        // msgType "1" means content is an HTML string, re-themed and loaded with no base URL. "2"
        // means content is a URL, shown in the PdfView when it ends in .pdf and in the web view
        // otherwise. Any other value shows content as plain text.
        if ("1".equals(param.msgType)) {
            textContentLayout.setVisibility(GONE);
            pdfView.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
            String url = param.content;
            String dataContent = HexinUtils.changeHtmlContentTheme(url);
            webView.loadDataWithBaseURL(null, dataContent, "text/html", "utf-8", null);
        } else if ("2".equals(param.msgType)) {
            String content = param.content;
            if (isPdfLink(content)) {
                showPdfView();
                downloadPdf(content);
            } else {
                showWebView();
                webView.loadUrl(content);
            }
        } else {
            pdfView.setVisibility(GONE);
            webView.setVisibility(GONE);
            promptContent.setVisibility(VISIBLE);
            promptContent.setText(param.content);
        }

    }

    private void setupProtocol() {
        if (param == null) {
            return;
        }
        // The checkbox row appears only when showCheck holds text. That text becomes the protocol
        // sentence, with its 《…》 titles made clickable.
        if (!TextUtils.isEmpty(param.showCheck)) {
            showProtocol(checkboxText, param.showCheck);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // While the countdown is still running, checkbox changes are ignored here.
                    // countdownRunnable calls setOkBtnEnable(true) at zero, and that call reads
                    // the checkbox state itself.
                    if (countdown == 0) {
                        setOkBtnEnable(isChecked);
                    }
                }
            });
            // The listener is attached before setChecked so the initial state goes through the
            // same path. The explicit check after it covers the case where setChecked does not
            // change the state and the listener therefore does not fire.
            checkBox.setChecked(param.checkStatus);
            if (countdown == 0) {
                setOkBtnEnable(checkBox.isChecked());
            }
            checkboxLayout.setVisibility(VISIBLE);
        }

        if (param.mustClickProtocol) {
            specialTipLayout.setVisibility(VISIBLE);
            specialTipText.setText(param.protocolTips);
        }
    }

    private void showLoadingDialog() {
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }

        // The dialog is rebuilt when the UI manager's current activity differs from the one it was
        // created for, so it always belongs to the activity in front.
        if (loadingDialog == null || loadingDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            loadingDialog = new LoadingDialog(MiddlewareProxy.getUiManager().getActivity(), R.style.HXNoMessageDialogStyle);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog.show();
    }

    private void showWebView() {
        textContentLayout.setVisibility(GONE);
        pdfView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    private void showDownloadError() {
        // A single-button error dialog. Its button runs the panel callback and then closes itself.
        final String title = getResources().getString(R.string.dialog_title_tishi);
        String message = getResources().getString(R.string.interact_download_error_msg);
        String cancelText = getResources().getString(R.string.confirm_button);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, cancelText);
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeCallback();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showPdfView() {
        textContentLayout.setVisibility(GONE);
        webView.setVisibility(GONE);
        pdfView.setVisibility(VISIBLE);
        // Setting pdfShown here, before updateButtons runs, is what makes the countdown wait for
        // the PDF.
        pdfShown = true;
    }

    /**
     * The OK button is usable only when the caller allows it, the checkbox is checked (when one is
     * shown) and mustClickProtocol is false. In every other case it keeps the dimmed colour.
     */
    private void setOkBtnEnable(boolean enable) {
        // A missing checkbox counts as checked. For example, with an empty showCheck, enable true
        // and mustClickProtocol false, OK becomes enabled and gets its plain yesText back without
        // a countdown suffix.
        boolean checked = TextUtils.isEmpty(param.showCheck) || checkBox.isChecked();
        okButton.setEnabled(enable && checked && !this.param.mustClickProtocol);
        okButton.setClickable(enable && checked && !this.param.mustClickProtocol);
        if (!enable || !checked || this.param.mustClickProtocol) {
            okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue_60));
        } else {
            okButton.setText(param.yesText);
            okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        }
    }

    private void invokeCallback() {
        if (callback != null) {
            callback.onAction();
        }
    }

    public void showProtocol(TextView tv, String msg) {
        // msg is split on ";" into segments, and protFlag is split on "," into one flag per
        // segment. Each segment's text before "《" is added as plain text, and everything from "《"
        // onward becomes a clickable span.
        String[] protFlags = HexinUtils.split(param.protFlag, ",");
        // 截取内容
        String[] contents = HexinUtils.split(msg, ";");
        for (int i = 0; i < contents.length; ++i) {
            String content = contents[i];
            if (content.contains("《") && content.contains("》")) {
                int idx = content.indexOf("《");
                String textStr = HexinUtils.hxSubstring(content, 0, idx);
                String protocolStr = content.substring(content.indexOf("《"));
                tv.append(textStr);
                // 协议标志与协议数量一致时使用对应标志，否则使用空标志
                if (protFlags != null && protFlags.length == contents.length) {
                    tv.append(createProtocolSpan(protocolStr, protFlags[i]));
                } else {
                    tv.append(createProtocolSpan(protocolStr, ""));
                }
            } else {
                tv.setText(content);
            }
        }
        // Returning true consumes long presses on the protocol text, so they are not handled any
        // further.
        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // LinkMovementMethod is what routes taps to the ProtocolLinkSpan click handlers.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 创建点击协议内容跳转spannableString
     * 
     * @param content
     *            协议内容
     * @param status
     *            协议标志
     * @return SpannableString spannableString
     *         样式
     */
    private SpannableString createProtocolSpan(String content, String status) {
        SpannableString ss = new SpannableString(content);
        // An empty flag gives the light text colour, and any non-empty flag, including "0", gives
        // blue. The span also carries the request that opens the protocol page.
        ProtocolLinkSpan span = new ProtocolLinkSpan(TextUtils.isEmpty(status) ? ThemeManager.getColor(getContext(),
                        R.color.text_light_color) : ThemeManager.getColor(getContext(), R.color.new_blue),
                        createProtocolRequest(content, status));
        span.setCheckListener(new ProtocolCheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                // When the protocol page reports a change, mustClickProtocol takes that value, so
                // the OK button becomes usable only after it is false. The checkbox is then reset
                // to the configured checkStatus.
                param.mustClickProtocol = isChecked;
                checkBox.setChecked(param.checkStatus);
            }
        });
        // The span covers the whole 《…》 string, so a tap anywhere on the title opens that
        // protocol.
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 创建跳转协议页面的ActionRequest
     * 
     * @param protocolContent
     *            协议名称
     * @param needCheck
     *            协议标志
     * @return ActionRequest
     */
    private ActionRequest createProtocolRequest(String protocolContent, String needCheck) {
        ActionRequest request = new ActionRequest(0, 6000);
        // The protocol page is given the title without brackets, plus the flag for this segment.
        ActionParamQs param = new ActionParamQs(70, new ProtocolPage.ProtocolParam(null,
                        stripTitleMarks(protocolContent), needCheck));
        request.setParam(param);
        return request;
    }

    /**
     * 去除内容中的《》符号
     */
    private String stripTitleMarks(String protocolContent) {
        if (TextUtils.isEmpty(protocolContent)) {
            return "";
        }
        if (protocolContent.contains("《") || protocolContent.contains("》")) {
            // Example: "《用户协议》" becomes "用户协议". A string without either mark is returned
            // unchanged.
            protocolContent = protocolContent.replace("《", "").replace("》", "");
        }
        return protocolContent;
    }

    private TextView createTitleView() {
        String title = "";
        if (param != null && !TextUtils.isEmpty(param.caption)) {
            title = param.caption;
        }
        TextView tv = (TextView) ViewFactory.createTitleView(getContext(), title);
        // A single line with MARQUEE ellipsis, a repeat limit of -1 so it scrolls without end, and
        // setSelected(true), which TextView needs before it starts scrolling a marquee.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setMarqueeRepeatLimit(-1);
        tv.setSelected(true);
        return tv;
    }

    /**
     * Bound to the main looper so that download results posted from other threads update views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOADING:
                    showLoadingDialog();
                    break;
                case MSG_PDF_READY:
                    // The loading dialog is released before the dismissed check, so it closes even
                    // when the panel has already been removed.
                    releaseLoadingDialog();
                    if (dismissed) {
                        return;
                    }
                    pdfView.startPDF(getPdfFilePath());
                    // The countdown for PDF content starts only here, once the file has been
                    // handed to the PdfView.
                    if (param.timeNum > 0) {
                        handler.post(countdownRunnable);
                    }
                    break;
                case MSG_DOWNLOAD_ERROR:
                case MSG_RESPONSE_DONE:
                    releaseLoadingDialog();
                    if (dismissed) {
                        return;
                    }
                    showDownloadError();
                    break;
            }

        }
    };

    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // On the first run countdown still equals timeNum, so OK is disabled. With timeNum 3
            // the button shows "yes(3)", "yes(2)" and "yes(1)" one second apart. At 0 the plain
            // text is restored and setOkBtnEnable(true) applies the checkbox and protocol rules.
            if (countdown == param.timeNum) {
                setOkBtnEnable(false);
            }
            if (countdown == 0) {
                okButton.setText(param.yesText);
                setOkBtnEnable(true);
                return;
            }
            okButton.setText(param.yesText + "(" + countdown + ")");
            --countdown;
            handler.postDelayed(this, 1000);
        }
    };

    private void disableBackKey() {
        // For a modal prompt ("1"), the back key is consumed so it cannot close the panel.
        // onRemove clears this listener.
        if ("1".equals(param.showModal)) {
            BackHandler.getInstance().setListener(new BackHandler.BackKeyListener() {
                @Override
                public boolean onKeyDownBack(int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
    }

    private static final String PDF_DIR_NAME = "pdf";
    private static final String PDF_FILE_NAME = "interact_file.pdf";
    private static final String MIME_PDF = "application/pdf";
    private static final String PDF_EXTENSION = ".pdf";

    private String getPdfFilePath() {
        // The file sits in a "pdf" folder under the app's external cache directory, and the folder
        // is created if needed. Because the file name is fixed, each download replaces the last
        // one, and deletePdfFile removes the only copy.
        String dir = getContext().getExternalCacheDir() + File.separator + PDF_DIR_NAME;
        File pdfDir = new File(dir);
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        return dir + File.separator + PDF_FILE_NAME;
    }

    private void deletePdfFile() {
        String file = getPdfFilePath();
        File pdfFile = new File(file);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
    }

    private void releaseLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Releases the dialog and clears the field, so the next showLoadingDialog builds a new
            // one.
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    private void downloadPdf(String url) {
        // Cleared here so that a new download after an earlier removal is not dropped straight
        // away.
        dismissed = false;
        new PdfDownloadThread(url).start();
    }

    public class PdfDownloadThread extends Thread {
        private String url;

        private PdfDownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Stops early if the panel was removed between start() and run().
            if (dismissed) {
                return;
            }

            handler.sendEmptyMessage(MSG_LOADING);

            AppHttpRequest request = HttpRequestBuilder.create(url)
                            .setAllowAllHostnameVerifier(false);

            request.execute(new HttpCallback<byte[]>() {

                @Override
                public void onSuccess(int requestCode, HttpResponse<byte[]> response) {
                    // The message starts as MSG_RESPONSE_DONE. It becomes MSG_PDF_READY only when
                    // the Content-Type contains application/pdf, the body is non-null and the
                    // whole body is written to the cache file.
                    Message message = Message.obtain();
                    message.what = MSG_RESPONSE_DONE;
                    String contentType = response.getHeaders().getContentType();
                    if (contentType != null && contentType.contains(MIME_PDF)) {
                        byte[] bytes = response.get();
                        if (bytes != null) {
                            File pdfFile = new File(getPdfFilePath());
                            try {
                                // Any older file is deleted before the new body is written to the
                                // fixed path.
                                if (pdfFile.exists()) {
                                    pdfFile.delete();
                                }
                                pdfFile.createNewFile();
                                FileOutputStream fos = new FileOutputStream(pdfFile);
                                try {
                                    fos.write(bytes, 0, bytes.length);
                                    fos.flush();
                                } finally {
                                    // The stream is closed in finally even when the write fails.
                                    // The IOException is then caught below, so the message stays
                                    // MSG_RESPONSE_DONE.
                                    fos.close();
                                }
                                message.what = MSG_PDF_READY;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Nothing is sent once the panel has been removed, and the handler checks
                    // dismissed again when the message arrives.
                    if (!dismissed) {
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(int requestCode, HttpResponse<byte[]> error) {
                    if (!dismissed) {
                        Message message = Message.obtain();
                        message.what = MSG_DOWNLOAD_ERROR;
                        handler.sendMessage(message);
                    }
                }

            });
        }
    }

    public interface DialogCallback {
        void onAction();
    }

    @Override
    public void onClick(View v) {
        // Each button sends its own action code (actionNo, actionMid or actionYes) to
        // InteractManager and then runs the panel callback. A disabled OK button does not get here
        // because it is not clickable.
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (param != null) {
                    InteractManager.getInstance().handleAction(param.actionNo);
                }
                invokeCallback();
                break;
            case R.id.middle_btn:
                if (param != null) {
                    InteractManager.getInstance().handleAction(param.actionMid);
                }
                invokeCallback();
                break;
            case R.id.ok_btn:
                if (param != null) {
                    InteractManager.getInstance().handleAction(param.actionYes);
                }
                invokeCallback();
                break;
        }
    }

}
