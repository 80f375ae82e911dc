/*
 * Shows an interactive dialog page built from an InteractManager.DialogInfo, whose content appears
 * as plain text, as HTML or a web page in a Browser, or as a PDF that is downloaded into the
 * external cache and shown by PdfView. Setup runs in two steps: onPageFinishInflate binds views
 * and applies the theme, then parseRuntimeParam stores pageData and lays out content, protocol
 * links, buttons and the back-key rule in that order. The OK button is gated by a one-second
 * countdown, an optional agreement checkbox and the mustClickProtocol flag, all judged in
 * setOkBtnEnable. A PDF download runs on a separate thread and reports back through a main-looper
 * Handler, and the volatile cancelled flag, set by onRemove, stops late results from touching the
 * page.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.HttpRequestBuilder;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.ProtocolCheckListener;
import unnamed.ProtocolLinkSpan;
import unnamed.InteractManager;
import unnamed.BackHandler;
import unnamed.StockFunctionRequest;
import unnamed.HttpResponse;
import unnamed.GotoFrameAction;
import unnamed.LoadingDialog;

public class WeituoInteractPage extends LinearLayout
        implements PageComponent, BaseComponentContainer, View.OnClickListener {
    /**
     * Case-insensitive file suffix that isPdfUrl uses to recognise a PDF link.
     */
    private static final String PDF_SUFFIX = ".pdf";
    private static final String PDF_DIR = "pdf";
    /**
     * One fixed file name, so only one PDF is kept at a time and each download overwrites the
     * previous one.
     */
    private static final String PDF_FILE_NAME = "interact_file.pdf";
    /**
     * Compared exactly against the WebView download MIME type, but only as a substring of the HTTP
     * Content-Type, which lets values such as "application/pdf; charset=..." still pass.
     */
    private static final String PDF_MIME_TYPE = "application/pdf";

    /**
     * What codes for handler. MSG_DOWNLOAD_ERROR and MSG_DOWNLOAD_DONE are handled the same way,
     * because DONE is only sent when a successful response could not be saved as a PDF.
     */
    private static final int MSG_PDF_READY = 1;
    private static final int MSG_DOWNLOAD_ERROR = 2;
    private static final int MSG_DOWNLOAD_DONE = 3;
    private static final int MSG_SHOW_LOADING = 4;

    private ViewGroup contentLayout;
    private ViewGroup textContentLayout;
    private TextView promptText;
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

    /**
     * Set by showPdfContent. updateButtons reads it so that the countdown waits for MSG_PDF_READY
     * instead of running while the file is still downloading.
     */
    private boolean pdfLoading;
    private LoadingDialog loadingDialog;

    /**
     * Seconds left before OK may be enabled. It starts at timeNum and counts down to 0. The
     * checkbox and protocol-span listeners only change OK once it is 0, and a timeNum of 0 means
     * there is no waiting at all.
     */
    private int countdown;
    private InteractManager.DialogInfo pageData;
    /**
     * Written on the main thread and read by the download thread and HTTP callbacks, which is why
     * it is volatile.
     */
    private volatile boolean cancelled;

    public WeituoInteractPage(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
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
    public void onActivity() {

    }

    /**
     * 处理子线程传递过来的消息
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every download result first releases the loading dialog, even after cancellation, so
            // the dialog never outlives the page. Only after that does the cancelled check skip
            // any UI work.
            switch (msg.what) {
                // 文件下载完成
                case MSG_PDF_READY:
                    releaseDialog();
                    if (cancelled) {
                        return;
                    }
                    // 打开并展示pdf文件
                    pdfView.startPDF(getPdfFilePath());
                    // The countdown was held back in updateButtons while the PDF loaded, so it
                    // starts here once the file is shown.
                    if (pageData.timeNum > 0) {
                        handler.post(countdownRunnable);
                    }
                    break;
                // 文件下载失败
                case MSG_DOWNLOAD_ERROR:
                case MSG_DOWNLOAD_DONE:
                    releaseDialog();
                    if (cancelled) {
                        return;
                    }
                    showDownloadErrorDialog();
                    break;
                // 显示loading弹窗
                case MSG_SHOW_LOADING:
                    if (cancelled) {
                        return;
                    }
                    showLoadingDialog();
                    break;
            }
        }
    };

    /**
     * 倒数控制执行线程
     * 按动态倒计时显示按钮文本并控制按钮是否可用
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // The first tick disables OK. For timeNum 3, successive runs one second apart show
            // "yes(3)", "yes(2)" and "yes(1)", then the fourth run finds countdown 0 and restores
            // the plain text.
            if (countdown == pageData.timeNum) {
                setOkBtnEnable(false);
            }

            // At zero OK is only enabled if a shown checkbox is ticked and mustClickProtocol is
            // false, because setOkBtnEnable checks all three conditions.
            if (countdown == 0) {
                okButton.setText(pageData.yesText);
                setOkBtnEnable(true);
            } else {
                okButton.setText(pageData.yesText + "(" + countdown + ")");
                countdown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        int msgType = msg.getType();
        // Only a message of type 0x60 that carries a DialogInfo replaces pageData and resets
        // countdown. Any other message keeps the earlier pageData, and the steps below still run.
        if (msgType == 0x60) {
            Object data = msg.getData();
            if (data instanceof InteractManager.DialogInfo) {
                pageData = (InteractManager.DialogInfo) data;
                countdown = pageData.timeNum;
            }
        }
        // loadContent must come before updateButtons because it may call showPdfContent, which
        // sets the pdfLoading flag that updateButtons checks before starting the countdown.
        loadContent();// 加载内容
        updateProtocol();// 设置协议
        updateButtons();// 按钮动态显示
        // Like the other steps this does nothing when pageData is null.
        registerBackKeyListener();// 注册返回键监听
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
        applyTheme();
    }

    @Override
    public void onRemove() {
        // cancelled is set first so that HTTP callbacks still in flight do not post results.
        // Removing handler callbacks also stops a running countdown before the view and the cached
        // PDF are torn down.
        cancelled = true;
        releaseDialog();
        BackHandler.getInstance().clearListener();
        handler.removeCallbacksAndMessages(null);
        pdfView.destroy();
        deletePdfFile();
    }

    /**
     * 删除PDF文件
     */
    private void deletePdfFile() {
        // getPdfFilePath creates the pdf directory as a side effect, even when it is only called
        // here to delete the file.
        File file = new File(getPdfFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 长按屏蔽
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Consuming the long click stops the protocol TextView from starting text selection or
            // a context menu, so only tapping its links works.
            return true;
        }
    };

    @Override
    public TitleStruct getTitleStruct() {
        // The left title control is hidden, so this page can be left only through its buttons or
        // the error dialog, or by Back when the dialog is not modal.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftVisible(false);
        TextView textView = createTitleView();
        titleStruct.setMiddleView(textView);
        return titleStruct;
    }

    @Override
    public void onClick(View v) {
        // Each button reports its own action code from pageData to InteractManager and then leaves
        // the page. Without pageData the page is simply left.
        int id = v.getId();
        switch (id) {
            case R.id.cancel_btn:
                if (pageData != null) {
                    InteractManager.getInstance().handleAction(pageData.actionNo);
                }
                exitPage();
                break;
            case R.id.middle_btn:
                if (pageData != null) {
                    InteractManager.getInstance().handleAction(pageData.actionMid);
                }
                exitPage();
                break;
            case R.id.ok_btn:
                if (pageData != null) {
                    InteractManager.getInstance().handleAction(pageData.actionYes);
                }
                exitPage();
                break;
        }
    }

    /**
     * 样式修改、事件绑定
     */
    private void initViews() {
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);// 主布局
        textContentLayout = (ViewGroup) findViewById(R.id.text_content_layout);// 弹窗内容文本布局
        promptText = (TextView) findViewById(R.id.prompt_content);// 弹窗内容文本
        webView = (Browser) findViewById(R.id.webview);// webView
        // The listener returns true for every URL handed to it by the Browser.
        webView.setOnBrowserShouldOverrideUrlLoading(new Browser.OnBrowserShouldOverrideUrlLoadingListener() {
            @Override
            public boolean onBrowserShouldOverrideUrlLoading(Browser view, String url) {
                return true;
            }
        });

        // 事件监听设置
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentSize) {
                // 判断下载链接或mimeType是否为PDF
                if (isPdfUrl(url) || PDF_MIME_TYPE.equals(mimeType)) {
                    // 显示PDF展示区域，隐藏webView
                    showPdfContent();
                    // 下载PDF文件
                    startDownload(url);
                } else {
                    // 执行webView默认的DownloadStart实现
                    webView.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentSize);
                }
            }
        });

        pdfView = (PdfView) findViewById(R.id.pdfview);
        checkboxLayout = (ViewGroup) findViewById(R.id.checkbox_layout);// 同意布局
        checkBox = (CheckBox) findViewById(R.id.check_box);// 同意框
        checkboxText = (TextView) findViewById(R.id.checkbox_text);// 同意文本
        specialTipLayout = (ViewGroup) findViewById(R.id.special_tip_layout);// 特别提示布局
        specialTipText = (TextView) findViewById(R.id.special_tip_text);// 特别提示文本
        bottomLine = findViewById(R.id.bottom_line);// 底部分割线
        cancelButton = (Button) findViewById(R.id.cancel_btn);// 左侧按钮（取消）
        btnLine1 = findViewById(R.id.btn_line1);// 左侧按钮右侧分割线
        middleButton = (Button) findViewById(R.id.middle_btn);// 中间按钮
        btnLine2 = findViewById(R.id.btn_line2);// 中间按钮右侧分割线
        okButton = (Button) findViewById(R.id.ok_btn);// 右侧按钮（确定）

        // 按钮注册监听
        cancelButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // 开启WebView缩放功能
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); //支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。//若上面选项为false，则该WebView不可缩放

    }

    /**
     * 根据url判断下载文件是否为 PDF 格式
     *
     * @param downloadUrl 文件下载路径
     * @return 是否为 PDF 格式
     */
    private boolean isPdfUrl(String downloadUrl) {
        // For example, "doc.PDF" matches, but "doc.pdf?x=1" does not, because the query string
        // follows the suffix. An empty or null URL is never a PDF.
        return !TextUtils.isEmpty(downloadUrl)
                && downloadUrl.toLowerCase().endsWith(PDF_SUFFIX);
    }

    /**
     * 去除标题两边的书名号
     *
     * @param text 待处理字符串
     * @return 处理完成后字符串
     */
    private String stripTitleMarks(String text) {
        // Null or empty input gives "". Otherwise every title mark is removed wherever it appears,
        // so "《A》" becomes "A" and "《A" also becomes "A".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // 有一边是书名号，即执行去书名号操作
        if (text.contains("《") || text.contains("》")) {
            text = text.replace("《", "").replace("》", "");
        }
        return text;
    }

    /**
     * 按钮动态显示
     */
    private void updateButtons() {
        if (pageData == null) {
            return;
        }
        String yesButtonText = pageData.yesText;
        String noButtonText = null;
        String midButtonText = null;
        // 显示确认取消中间三个按钮
        if ("2".equals(pageData.showYesNo)) {
            noButtonText = pageData.noText;
            midButtonText = pageData.midText;
        }
        // 显示确定取消两个按钮
        else if ("1".equals(pageData.showYesNo)) {
            noButtonText = pageData.noText;
        }
        if (noButtonText != null) {
            cancelButton.setText(noButtonText);
        } else {
            cancelButton.setVisibility(View.GONE);
            btnLine1.setVisibility(View.GONE);
        }

        if (midButtonText != null) {
            middleButton.setVisibility(View.VISIBLE);
            btnLine2.setVisibility(View.VISIBLE);
            middleButton.setText(midButtonText);
        } else {
            middleButton.setVisibility(View.GONE);
            btnLine2.setVisibility(View.GONE);
        }

        // A null yesText keeps the text from the layout, but the countdown runnable still appends
        // its numbers to pageData.yesText.
        if (yesButtonText != null) {
            okButton.setText(yesButtonText);
        }
        // 是否存在倒计时
        if (pageData.timeNum > 0) {
            // 如果PDF还正在读取中，就等资源加载完再启动倒计时
            if (pdfLoading) {
                setOkBtnEnable(false);
            } else {
                handler.post(countdownRunnable);
            }
        }
    }

    /**
     * 加载弹窗布局
     */
    private void loadContent() {
        if (pageData == null) {
            return;
        }
        // 加载并解析富文本内容
        if ("1".equals(pageData.msgType)) {
            textContentLayout.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The HTML is passed through HexinUtils.changeHtmlContentTheme before loading, with a
            // null base URL.
            String content = HexinUtils.changeHtmlContentTheme(pageData.content);
            // WebView加载富文本也能识别文本内容超链接
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        // 加载链接
        else if ("2".equals(pageData.msgType)) {
            String webUrl = pageData.content;
            // 如果是PDF链接
            if (isPdfUrl(webUrl)) {
                // 显示PDF展示区域，隐藏webView
                showPdfContent();
                // 下载PDF文件
                startDownload(webUrl);
            } else {
                // 显示WebView，隐藏PDF展示区域
                showWebContent();
                webView.loadUrl(webUrl);
            }
        }
        // 纯文本信息
        else {
            pdfView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            // Plain text goes into promptText, and the content is shown exactly as given.
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(pageData.content);
        }
    }

    /**
     * 显示WebView
     */
    private void showWebContent() {
        textContentLayout.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示PDF展示区域
     */
    private void showPdfContent() {
        textContentLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // Marks the PDF as pending until MSG_PDF_READY arrives, so that updateButtons does not
        // start the countdown too early.
        pdfLoading = true;
    }

    /**
     * 弹窗是否存在协议文本
     */
    private void updateProtocol() {
        if (pageData == null) {
            return;
        }
        // 勾选框是否显示
        if (!TextUtils.isEmpty(pageData.showCheck)) {
            showProtocol(checkboxText, pageData.showCheck);
            // 勾选框监听事件
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (countdown == 0) {
                        setOkBtnEnable(isChecked);
                    }
                }
            });
            // 根据已保存的勾选状态，先刷新勾选框状态
            checkBox.setChecked(pageData.checkStatus);
            checkboxLayout.setVisibility(View.VISIBLE);
        }
        // 是否需要认真查看协议条款
        if (pageData.mustClickProtocol) {
            specialTipLayout.setVisibility(View.VISIBLE);
            specialTipText.setText(pageData.protocolTips);
        }
    }

    /**
     * 注册返回键监听事件
     */
    private void registerBackKeyListener() {
        // 模态弹窗时拦截返回按键
        if (pageData != null && "1".equals(pageData.showModal)) {
            BackHandler.getInstance().setListener(new BackHandler.BackKeyListener() {
                @Override
                public boolean onKeyDownBack(int keyCode, KeyEvent keyEvent) {
                    return true;
                }
            });
        }
    }

    /**
     * 显示协议文本
     * @param text 需要显示的文本
     * @param protocolText 协议提示文本
     */
    public void showProtocol(TextView text, String protocolText) {
        // 获取协议地址列表
        String[] addrArray = HexinUtils.split(pageData.protFlag, ",");
        String split[] = HexinUtils.split(protocolText, ";");
        for (int index = 0; index < split.length; index++) {
            String ms = split[index];
            // 如果存在书名号则需要设置协议
            if (ms.contains("《") && ms.contains("》")) {
                // Text before the first 《 is added as plain text. Everything from 《 to the end of
                // the segment becomes the link, including any text after 》.
                int startIndex = ms.indexOf("《");
                String str = HexinUtils.hxSubstring(ms, 0, startIndex);
                String substring = ms.substring(startIndex);
                text.append(str);
                if (addrArray == null || addrArray.length != split.length) {
                    // 协议未找到地址时设为空
                    text.append(buildLinkSpan(substring, ""));
                } else {
                    // 查找地址列表并设置
                    text.append(buildLinkSpan(substring, addrArray[index]));
                }
            } else {
                // A segment without both marks is added as plain text.
                text.append(ms);
            }
        }
        // Segments are appended to whatever text the view already holds. LinkMovementMethod is
        // what makes the spans respond to taps.
        text.setOnLongClickListener(longClickListener);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 创建一个可点击的协议链接文本并注册协议跳转
     * @param target 目标文本
     * @param protocolAddr 协议地址
     * @return 协议展示样式
     */
    private SpannableString buildLinkSpan(String target, String protocolAddr) {
        SpannableString spannableString = new SpannableString(target);
        // 未找到协议地址时按浅色字体显示，否则按蓝色显示
        int textColor = TextUtils.isEmpty(protocolAddr)
                ? ThemeManager.getColor(getContext(), R.color.text_light_color)
                : ThemeManager.getColor(getContext(), R.color.new_blue);
        // The tap action carries the link text and its address. The span covers the whole target,
        // from 《 to the end of the segment.
        ProtocolLinkSpan span = new ProtocolLinkSpan(textColor, buildProtocolTip(target, protocolAddr));
        span.setCheckListener(new ProtocolCheckListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                // The span reports whether the protocol still needs reading; OK is then
                // re-evaluated when the countdown is over.
                pageData.mustClickProtocol = isChecked;
                if (countdown == 0) {
                    // Passing true still leaves the final decision to setOkBtnEnable, which also
                    // checks the checkbox and mustClickProtocol.
                    setOkBtnEnable(true);
                }
            }
        });
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 协议点击时的页面跳转参数设置
     * @param name 协议名
     * @param content 协议地址
     * @return 跳转详细数据
     */
    private GotoFrameAction buildProtocolTip(String name, String content) {
        // The protocol page gets the link name with its title marks removed by stripTitleMarks,
        // plus the address, which may be empty.
        GotoFrameAction action = new GotoFrameAction(0, 6000);
        action.setParam(new SubStateMessage(70, new ProtocolPage.ProtocolParam(null, stripTitleMarks(name), content)));
        return action;
    }

    /**
     * 设置确定按钮是否可点击
     * @param enable 是否可点击
     */
    private void setOkBtnEnable(boolean enable) {
        // OK needs all three: countdown finished, checkbox ticked (when one is shown) and no
        // unread protocol.
        boolean checked = TextUtils.isEmpty(pageData.showCheck) || checkBox.isChecked();
        okButton.setEnabled(enable && checked && !pageData.mustClickProtocol);
        okButton.setClickable(enable && checked && !pageData.mustClickProtocol);
        // On enabling, the text is reset to the plain yesText, which drops the "(n)" suffix left
        // by the countdown. On disabling, the current text stays and only the colour dims.
        if (enable && checked && !pageData.mustClickProtocol) {
            okButton.setText(pageData.yesText);
            okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        } else {
            okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue_60));
        }
    }

    /**
     * 应用前端主题
     */
    private void applyTheme() {
        // Uses views bound in initViews, so it has to run after that method, as
        // onPageFinishInflate does.
        int globalBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int btnBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int newBlue = ThemeManager.getColor(getContext(), R.color.new_blue);
        setBackgroundColor(globalBgColor);// 整体
        contentLayout.setBackgroundColor(globalBgColor);// 主布局
        promptText.setTextColor(textDarkColor);// 弹窗内容文本
        checkboxText.setTextColor(textDarkColor);// 同意框文本
        okButton.setBackgroundResource(btnBgRes);// 确认按钮
        okButton.setTextColor(newBlue);
        middleButton.setBackgroundResource(btnBgRes);// 中间按钮
        middleButton.setTextColor(newBlue);
        cancelButton.setBackgroundResource(btnBgRes);// 取消按钮
        cancelButton.setTextColor(textLightColor);// 取消按钮
        bottomLine.setBackgroundColor(newBlue);// 底部分割线
        btnLine1.setBackgroundColor(newBlue);// 取消按钮右侧竖线
        btnLine2.setBackgroundColor(newBlue);// 中间按钮右侧竖线
    }

    /** 退出弹窗 */
    private void exitPage() {
        // All three buttons and the download error dialog leave the page through this single
        // request to MiddlewareProxy.
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /**
     * 创建标题
     * @return 标题栏
     */
    private TextView createTitleView() {
        // A missing pageData or an empty caption gives an empty title.
        String name = pageData != null && !TextUtils.isEmpty(pageData.caption)
                ? pageData.caption : "";
        TextView title = (TextView) ViewFactory.createTitleView(getContext(), name) ;
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat indefinitely. setSelected(true) is needed
        // for a single-line TextView to actually scroll.
        title.setMarqueeRepeatLimit(-1);
        title.setSelected(true);
        return title;
    }

    /**
     * 开启子线程去下载PDF文件
     * @param downloadPath PDF下载地址
     */
    private void startDownload(String downloadPath) {
        // 取消状态置为false
        cancelled = false;
        // 开启子线程
        new PdfDownloadThread(downloadPath).start();
    }

    /**
     * 创建并显示loading弹窗
     */
    private void showLoadingDialog() {
        // The dialog is tied to the current Activity from the UI manager. Without a UI manager no
        // loading dialog is shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }

        // A cached dialog built for a different Activity is replaced. Dismissing before show keeps
        // an already showing dialog from being shown twice.
        if (loadingDialog == null
                || loadingDialog.getContext() != MiddlewareProxy.getUiManager().getActivity()) {
            loadingDialog = new LoadingDialog(MiddlewareProxy.getUiManager().getActivity(),
                    R.style.HXNoMessageDialogStyle);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 创建并显示PDF文件下载错误弹窗
     */
    private void showDownloadErrorDialog() {
        String title = getResources().getString(
                R.string.dialog_title_tishi);
        String content = getResources().getString(
                R.string.interact_download_error_msg);
        String confirmText = getResources().getString(
                R.string.confirm_button);

        // The only way out of this dialog is its confirm button, which leaves the page and then
        // dismisses the dialog.
        Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, confirmText);

        // This local okButton is the dialog's own button and hides the page field of the same
        // name.
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取PDF文件保存地址
     * @return PDF文件保存地址
     */
    private String getPdfFilePath() {
        // The path is the external cache directory, then "pdf", then the fixed file name. The
        // directory is created on demand, so callers can write to the returned path at once.
        String fileDirPath = getContext().getExternalCacheDir() + File.separator + PDF_DIR;
        File file = new File(fileDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileDirPath + File.separator + PDF_FILE_NAME;
    }

    /**
     * PDF下载子线程
     */
    public class PdfDownloadThread extends Thread {
        /**
         * The thread only builds and enqueues the request. Results from the callbacks reach the UI
         * only through handler messages.
         */
        private String pdfUrl;

        private PdfDownloadThread(String url) {
            this.pdfUrl = url;
        }

        @Override
        public void run() {
            // A page that has already been removed does not start a request or show the loading
            // dialog.
            if (cancelled) {
                return;
            }
            // 发送消息,显示加载弹窗
            handler.sendEmptyMessage(MSG_SHOW_LOADING);
            // 网络请求
            HttpRequestBuilder.get(pdfUrl)
                    .setAllowAllHostnameVerifier(false)
                    .enqueue(new HttpCallback<byte[]>() {
                        /**
                         * 请求失败时处理方法
                         */
                        @Override
                        public void onFailure(int errorCode, HttpResponse<byte[]> response) {
                            // 如果弹窗被取消则不发送消息
                            if (cancelled) {
                                return;
                            }
                            Message message = Message.obtain();
                            message.what = MSG_DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        }

                        /**
                         * 请求成功时处理方法
                         */
                        @Override
                        public void onSuccess(int errorCode, HttpResponse<byte[]> response) {
                            Message message = Message.obtain();
                            // The message starts as MSG_DOWNLOAD_DONE, which shows the error
                            // dialog. It becomes MSG_PDF_READY only after the bytes are fully
                            // written, so a wrong Content-Type, a null body or an IOException all
                            // end on the error path.
                            message.what = MSG_DOWNLOAD_DONE;
                            // 获取返回数据ContentType
                            String contentType = response.getHeaders().getContentType();
                            // 确保是PDF文件后再执行保存
                            if (contentType != null && contentType.contains(PDF_MIME_TYPE)) {
                                byte[] bytes = response.get();
                                if (bytes != null) {
                                    // 保存成功则发送成功消息给主线程,更新UI
                                    File file = new File(getPdfFilePath());
                                    try {
                                        // Any earlier file is deleted and recreated, so no
                                        // leftover bytes from a previous download remain.
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        file.createNewFile();
                                        FileOutputStream outputStream = new FileOutputStream(file);
                                        try {
                                            outputStream.write(bytes, 0, bytes.length);
                                            outputStream.flush();
                                        } finally {
                                            // The stream is closed even when write or flush
                                            // throws. The IOException then reaches the outer catch
                                            // and leaves the message as DONE.
                                            outputStream.close();
                                        }
                                        message.what = MSG_PDF_READY;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 弹窗未被取消时才发送消息
                            if (!cancelled) {
                                handler.sendMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * 释放loading弹窗
     */
    private void releaseDialog() {
        // The dialog is destroyed and set to null, so the next showLoadingDialog call builds a
        // fresh one for the current Activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.destroy();
            loadingDialog = null;
        }
    }
}
