/*
 * Shows a risk-disclosure text that the user must tick to accept, in up to two steps, and then
 * submits the signing request. request() asks for the first text; receive() sorts each server
 * reply. Replies with ids 3055, 3056 or 3073 open a dialog that navigates when confirmed. Any
 * other reply goes to handleResponse, which decodes it, flags it as a URL or as plain text and
 * posts it to uiHandler to be shown. The next button moves from step one to step two, or submits
 * at step two, and shares currentStep, contentEmpty, urlContent and firstStepContent with the
 * reply path. init() (run from onPageFinishInflate) and parseRuntimeParam must run before
 * request() or any click, because they bind the views and the handler and supply permissionInfo.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.Base64Codec;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;

/**
 * 风险披露和签名
 */
public class MicroLoanRiskAndSign extends LinearLayout implements ServerDataClient, PageComponent, View.OnClickListener {
    //第一步
    private static final int STEP_FIRST = 1;
    //第二步
    private static final int STEP_SECOND = 2;
    //请求的页面ID
    private static final int SIGN_PAGE_ID = 21521;
    //两个字段的请求参数
    private static final String FIRST_REQUEST_FORMAT = "ctrlcount=2\r\n" +
            "ctrlid_0=36676\r\n" +
            "ctrlvalue_0=%s\r\n" +
            "ctrlid_1=36732\r\n" +
            "ctrlvalue_1=%s";
    //六个字段的请求参数
    private static final String FULL_REQUEST_FORMAT = "ctrlcount=6\r\n" +
            "ctrlid_0=36676\r\n" +
            "ctrlvalue_0=%s\r\n" +
            "ctrlid_1=36732\r\n" +
            "ctrlvalue_1=%s\r\n" +
            "ctrlid_2=36760\r\n" +
            "ctrlvalue_2=%s\r\n" +
            "ctrlid_3=36752\r\n" +
            "ctrlvalue_3=%s\r\n" +
            "ctrlid_4=36753\r\n" +
            "ctrlvalue_4=%s\r\n" +
            "ctrlid_5=36754\r\n" +
            "ctrlvalue_5=%s";

    /**
     * Sent as ctrlvalue_1: "1" on the first load in request(), "2" when leaving step one, and "3"
     * with the six-field request at step two.
     */
    private static final String FLAG_FIRST = "1";
    private static final String FLAG_SECOND = "2";
    private static final String FLAG_THIRD = "3";

    /**
     * Message codes for uiHandler: show new content; show a dialog that navigates once confirmed;
     * show a dialog whose confirm goes to frame 2642.
     */
    private static final int MSG_UPDATE_CONTENT = 1;
    private static final int MSG_SHOW_RET_DIALOG = 2;
    private static final int MSG_SHOW_DIALOG = 3;

    // 页面传入的开通参数
    private MicroLoanPermissionOpen.PermissionInfo permissionInfo;
    // 当前步骤，默认为第一步
    private int currentStep = STEP_FIRST;
    // 第一步的内容
    private String firstStepContent;
    /**
     * Created in init and set to null in onRemove; every view change caused by a server reply goes
     * through it.
     */
    private UiHandler uiHandler;
    // 内容为空
    private boolean contentEmpty = false;
    // 内容为url
    private boolean urlContent = false;
    // 签名返回(直接返回申请) 的标志位
    private boolean returnAfterSuccess = false;

    /**
     * Bound in init, so these stay null until onPageFinishInflate has run.
     */
    private LinearLayout noticeLayout;
    private CheckBox checkBox;
    private Button nextButton;
    private TextView tipView;
    private TextView riskTextView;
    private WebView webView;
    private ScrollView scrollView;
    private MicroLoanPermissionOpenTopC topBar;
    private View separatorView;

    /**
     * Runs view updates on the thread whose Looper was current when init created it, so the reply
     * path never touches views directly.
     */
    public class UiHandler extends Handler {
        private UiHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_CONTENT:
                    if (msg != null) {
                        // urlContent was set by the handleResponse call that posted this message,
                        // so exactly one of the scroll view or the WebView is visible at a time.
                        if (!urlContent) {
                            scrollView.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            riskTextView.setText((String) msg.obj);
                        } else {
                            scrollView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl((String) msg.obj);
                        }
                    }
                    break;
                case MSG_SHOW_RET_DIALOG:
                    showRetMsgDialog((String) msg.obj);
                    break;
                case MSG_SHOW_DIALOG:
                    // A new SignConfirmListener each time, so confirming always closes the dialog
                    // and goes to frame 2642.
                    showMsgDialog((String) msg.obj, new SignConfirmListener());
                    break;

            }
        }
    }

    public MicroLoanRiskAndSign(Context context) {
        super(context);
    }

    public MicroLoanRiskAndSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on every onForeground. It needs the views that init binds, and it always gives the
     * top bar step 3, whatever currentStep is.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int separatorColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        topBar.setStep(3);
        topBar.initTheme();
        separatorView.setBackgroundColor(separatorColor);
        tipView.setTextColor(textColor);
        riskTextView.setTextColor(textColor);
    }

    /**
     * Registers this view again on every call and returns the new id. If the registry throws
     * QueueFullException, the trace is printed and -1 is passed on to MiddlewareProxy.request as
     * it is.
     */
    private int getInstanceId() {
        int instance = -1;
        try {
            instance = ReceiverInstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 处理返回
     *
     * @param resultMessage 返回的数据
     */
    public void handleResponse(ResultMessage resultMessage) {
        // A null reply changes no state and posts nothing.
        if (resultMessage == null) {
            return;
        }
        // Reply content is Base64 (flags 0) holding GB2312 bytes. If that charset is unsupported,
        // a fixed error text replaces the content and is then shown like any other content.
        final byte[] rawData = Base64Codec.decode(resultMessage.getContent(), 0);
        String content;
        try {
            content = new String(rawData, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = "文本内容解析错误";
        }
        // contentEmpty is only ever set to true here, so after one empty reply the next button
        // shows the empty-text dialog for the rest of this view's life.
        if ("".equals(content)) {
            contentEmpty = true;
        }
        if (content.startsWith("http://") || content.startsWith("https://")) {
            //内容以网址开头时按链接加载
            urlContent = true;
        } else {
            urlContent = false;
        }
        // Only step-one text is cached, so btnBack can restore it after the step-two reply has
        // replaced it. At step two, currentStep is already 2, so the cache is kept.
        if (currentStep == STEP_FIRST) {
            firstStepContent = content;
        }
        // Posted rather than applied here, so the view changes run on uiHandler's thread.
        Message msg = Message.obtain();
        msg.obj = content;
        msg.what = MSG_UPDATE_CONTENT;
        uiHandler.sendMessage(msg);
    }

    /**
     * Binds the views, limits the WebView on old API levels, and reads two config values, each of
     * which takes effect only when it equals exactly 10000. It must run before the handler or any
     * view field is used.
     */
    public void init() {
        nextButton = (Button) findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        noticeLayout.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        tipView = (TextView) findViewById(R.id.tvTip);
        riskTextView = (TextView) findViewById(R.id.risk_and_sign_wv);
        scrollView = (ScrollView) findViewById(R.id.risk_and_sign_scroll);

        webView = (WebView) findViewById(R.id.risk_and_sign_web);

        // webview安全加固fix
        if (webView != null) {
            //android4.2及以下关闭密码保存
            //android3.0-android4.1删除searchBoxJavaBridge_accessibility accessibilityTraversal漏洞
            if (android.os.Build.VERSION.SDK_INT <= 17) {
                webView.getSettings().setSavePassword(false);
            }
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= 11 && currentapiVersion <= 16) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        //添加签名返回(直接返回申请) 的标志位
        if (MiddlewareProxy.getFunctionManager().getValue("xed_qxkt_succ_must_return_to_qxsq", 0) == 10000) {
            // When set, showRetMsgDialog goes to frame 3417 even if permissionInfo reports a next
            // step.
            returnAfterSuccess = true;
        }

        topBar = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        separatorView = findViewById(R.id.separator);

        // Otherwise the top bar and separator keep whatever visibility the layout gives them.
        if (MiddlewareProxy.getFunctionManager().getValue("xed_qxkt_is_show_top", 0) == 10000) {
            separatorView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }

        uiHandler = new UiHandler();
    }

    public boolean isBookHasContent() {
        // URL content is shown in the WebView, so the plain TextView is checked only for text
        // content.
        return urlContent || !"".equals(riskTextView.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // At step one, going back is handed to the middleware. At step two, the page
                // returns to step one locally with no server request: it unticks the box and shows
                // the cached text again.
                if (currentStep == STEP_FIRST) {
                    StockFunctionRequest backFunctionRequest = new StockFunctionRequest(1);
                    MiddlewareProxy.executorAction(backFunctionRequest);
                } else {
                    currentStep = STEP_FIRST;
                    scrollView.scrollTo(0, 0);
                    checkBox.setChecked(false);
                    if (firstStepContent != null) {
                        riskTextView.setText(firstStepContent);
                    }
                }
                break;
            case R.id.next_step_btn:
                // All three conditions must hold. If any fails, contentEmpty chooses between the
                // navigating dialog and a dialog that only closes.
                if (checkBox.isChecked() && isBookHasContent() && !contentEmpty) {
                    // A value of 0, which is also the default when the key is unset, selects
                    // two-step signing. Any other value jumps straight to frame 3417 without
                    // sending a request.
                    if (MiddlewareProxy.getFunctionManager().getValue("microloan_sign_for_two_steps", 0) == 0) {
                        //两步签署流程
                        if (permissionInfo != null) {
                            // Step one advances before sending, so the reply with the step-two
                            // text does not overwrite firstStepContent. The box is unticked, so
                            // the user has to accept the new text again.
                            if (currentStep == STEP_FIRST) {
                                currentStep = STEP_SECOND;
                                checkBox.setChecked(false);
                                scrollView.scrollTo(0, 0);
                                MiddlewareProxy.request(2601, SIGN_PAGE_ID, getInstanceId(),
                                        String.format(FIRST_REQUEST_FORMAT, permissionInfo.getCtrlValue36676(), FLAG_SECOND));
                            } else if (currentStep == STEP_SECOND) {
                                // currentStep stays 2, so each further press sends this request
                                // again. The reply is routed by receive, and a dialog appears only
                                // for ids 3055, 3056 or 3073.
                                MiddlewareProxy.request(2601, SIGN_PAGE_ID, getInstanceId(),
                                        String.format(FULL_REQUEST_FORMAT, permissionInfo.getCtrlValue36676(), FLAG_THIRD,
                                                permissionInfo.getCtrlValue36760(), permissionInfo.getCtrlValue36752(),
                                                permissionInfo.getCtrlValue36753(), permissionInfo.getCtrlValue36754()));
                            }
                        }
                    } else {
                        //直接跳转
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 3417));
                    }
                } else {
                    // The empty-text case uses the navigating dialog, so confirming leaves the
                    // page when permissionInfo is set. The unticked case only closes the dialog.
                    if (contentEmpty) {
                        showRetMsgDialog("文本内容空，无法继续一下步");
                    } else {
                        showMsgDialog("请确认打勾后,进行下一步", new DismissListener());
                    }
                }
                break;
            case R.id.notice_layout:
                // Tapping anywhere on the notice row toggles the box, not just the box itself.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public int OnNotifyProcess(String xmlProgram) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onRemove() {
        // Unregisters from the registry and drops pending messages, so no queued update reaches
        // the views after removal.
        ReceiverInstanceRegistry.unregisterInstance(this);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        firstStepContent = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Only value type 5 carries PermissionInfo. Other types leave permissionInfo unchanged,
        // which is null if none arrived before.
        if (bridgeMessage != null && bridgeMessage.getValueType() == 5) {
            permissionInfo = (MicroLoanPermissionOpen.PermissionInfo) bridgeMessage.getValue();
        }
    }

    @Override
    public void receive(ResponseData responseData) {
        // Replies that are not a ResultMessage are ignored. For the three dialog ids, the content
        // is shown raw, without the Base64/GB2312 decoding that handleResponse applies.
        if (responseData instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) responseData;
            if (msg.getId() == 3055 || msg.getId() == 3056) {
                Message message = Message.obtain();
                message.what = MSG_SHOW_RET_DIALOG;
                message.obj = msg.getContent();
                uiHandler.sendMessage(message);
            } else if (msg.getId() == 3073) {
                Message message = Message.obtain();
                message.what = MSG_SHOW_DIALOG;
                message.obj = msg.getContent();
                uiHandler.sendMessage(message);
            } else {
                handleResponse(msg);
            }
        }
    }

    @Override
    public void request() {
        // First load with flag "1". Without permissionInfo, the request is sent with null
        // parameters.
        if (permissionInfo != null) {
            String requestStr = String.format(FIRST_REQUEST_FORMAT, permissionInfo.getCtrlValue36676(), FLAG_FIRST);
            MiddlewareProxy.request(2601, SIGN_PAGE_ID, getInstanceId(), requestStr);
        } else {
            MiddlewareProxy.request(2601, SIGN_PAGE_ID, getInstanceId(), null);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 提示弹框
     *
     * @param msg             提示内容
     * @param onClickListener 确定按钮的监听
     */
    public void showMsgDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.revise_notice));
        builder.setMessage(msg);
        builder.setPositiveButton("确定", onClickListener);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 确认后进行跳转的弹框
     *
     * @param msg 提示内容
     */
    public void showRetMsgDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.revise_notice));
        builder.setMessage(msg);
        // Confirming goes to frame 3423 when permissionInfo has a next step and returnAfterSuccess
        // is off, and to 3417 otherwise. With no permissionInfo, the dialog just closes without
        // navigating.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionInfo != null) {
                    if (permissionInfo.hasNextStep() && !returnAfterSuccess) {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 3423));
                    } else {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 3417));
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭弹框
     */
    public class DismissListener implements DialogInterface.OnClickListener {
        private DismissListener() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the page and its step stay as they are.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 关闭弹框后跳转到2642页面
     */
    public class SignConfirmListener implements DialogInterface.OnClickListener {
        private SignConfirmListener() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            //进行跳转
            ActionRequest2 request = new GotoFrameAction(0, 2642);
            // The goto action carries SubStateMessage(5, 2644) as its parameter before it is
            // executed.
            request.setParam(new SubStateMessage(5, 2644));
            MiddlewareProxy.executorAction(request);
        }
    }
}
