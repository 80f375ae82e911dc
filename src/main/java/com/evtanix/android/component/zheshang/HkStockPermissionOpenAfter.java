/*
 * Drives a multi-step disclosure-and-sign page. Step titles and flags come from resource arrays,
 * and each step's document is fetched from the server with function 21626, decoded from Base64 as
 * GB2312 and cached per step. Once parseRuntimeParam has supplied the PermissionParam, request()
 * fetches the first document. Each next-button click with the box ticked either advances one step,
 * using the cache or a new request, or, past the last title, sends the final sign request. Server
 * replies arrive through receive and reach the views through MessageHandler, and back-key presses
 * step back and redraw from the cache.
 */
package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.Base64Codec;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.KeyHandleable;
import unnamed.LockListener;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class HkStockPermissionOpenAfter extends RelativeLayout implements PageComponent, View.OnClickListener, ServerDataClient, LockListener, BaseComponentContainer,
        KeyHandleable {

    /**
     * 1-based number of the step on screen, so the arrays are read at currentStep - 1 (titles[0]
     * goes with currentStep 1); doNextStep raises it only while it is below stepTitles.length and
     * onKeyDown lowers it only above 1, so it stays within 1..stepTitles.length.
     */
    private int currentStep = 1; // 从第一步开始
    private String[] stepTitles; // 每个步骤的标题
    /**
     * Sized to stepTitles in onPageFinishInflate; a null entry means that step's document has not
     * arrived yet.
     */
    private String[] stepContents; // 每个步骤填充的内容
    /**
     * Supplies the third request value for each step; the last entry is also checked against
     * "confirm" when signing.
     */
    private String[] stepFlags; // 每个步骤对应的Flag
    private TextView riskSignView, titleView; // 风险揭示书和标题栏，风险揭示书默认空
    private CheckBox agreeCheckBox; // 同意按钮
    private Button nextStepButton; // 下一步
    private ScrollView riskSignScroll; // 风险揭示书滚动区域


    /**
     * Created in onPageFinishInflate with the no-argument Handler constructor, so its messages run
     * on the looper of the thread that inflated the page; onRemove clears it.
     */
    private MessageHandler messageHandler;
    private static final int MSG_SET_TEXT = 1;
    private static final int MSG_SHOW_DIALOG_CLOSE_PAGE = 2;
    private static final int MSG_BACK_STEP = 3;
    private static final int MSG_SHOW_DIALOG = 4;
    private HkStockPermissionOpen.PermissionParam permissionParam;
    /**
     * Set when a decoded document is empty; nothing in this class clears it, so onClick keeps
     * refusing to advance from then on.
     */
    private boolean noContent = false;
    private int requestedStep = 0; // 0-based index of the step whose document was last requested

    /**
     * Moves UI work onto the handler's thread: text for the current step, the two result dialogs
     * (with or without closing the page), and the redraw after a back step.
     */
    public class MessageHandler extends android.os.Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SET_TEXT:
                    if (msg != null) {
                        getRiskSignView(HkStockPermissionOpenAfter.this).setText((String) msg.obj);
                    }
                    break;
                case MSG_SHOW_DIALOG_CLOSE_PAGE:
                    showRetMsgDialog((String) msg.obj, true);
                    break;
                case MSG_BACK_STEP:
                    doForBackEvent();
                    break;
                case MSG_SHOW_DIALOG:
                    showRetMsgDialog((String) msg.obj, false);
                    break;
            }
        }
    }

    public HkStockPermissionOpenAfter(Context context) {
        super(context);
    }

    public HkStockPermissionOpenAfter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Needs onPageFinishInflate to have loaded stepTitles; a new title view is built on each
        // call and kept in titleView so later step changes can update its text.
        String title = stepTitles[currentStep - 1];
        titleView = (TextView) ViewFactory.createTitleView(getContext(), title);
        titleStruct.setView(titleView);
        return titleStruct;
    }

    @Override
    public void onRemove() {
        // Drops pending messages so no queued text update or dialog runs after the page is
        // removed.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        stepContents = null;
    }

    public void doForBackEvent() {
        // 点击回退键返回，如果是第一步需要关闭当前页面，否则跳回到上一步
        // 页面恢复，更新页面的内容，标题以及风险揭示书
        // 风险揭示书滑动到最顶端
        riskSignScroll.scrollTo(0, 0);
        // 同意按钮回退到默认状态
        agreeCheckBox.setChecked(false);
        // onKeyDown has already decremented currentStep, so this shows the previous step; e.g.
        // going back from currentStep 3 leaves 2 and shows stepTitles[1].
        titleView.setText(stepTitles[currentStep - 1]);
        // 风险揭示书换成缓存内容
        if (stepContents[currentStep - 1] != null) {
            riskSignView.setText(stepContents[currentStep - 1]);
        }

    }

    public void doNextStep() {
        if(permissionParam == null){
            return;
        }
        // Because currentStep is 1-based, stepTitles[currentStep] is the next step. With three
        // titles, currentStep 1 shows titles[1] and moves to 2, currentStep 2 shows titles[2] and
        // moves to 3, and at 3 the else branch signs.
        if (currentStep < stepTitles.length) {
            // 页面更新，更新页面的内容，标题以及风险揭示书
            // 风险揭示书滑动到最顶端
            riskSignScroll.scrollTo(0, 0);
            // 同意按钮回退到默认状态
            agreeCheckBox.setChecked(false);
            titleView.setText(stepTitles[currentStep]);
            // 风险揭示书看是从缓存拿还是发送请求到RH拿
            if (stepContents[currentStep] != null) {
                riskSignView.setText(stepContents[currentStep]);
            } else {
                // On a cache miss the document is requested. handleResponse stores the reply at
                // the index recorded in requestedStep.
                requestedStep = currentStep;
                String content = String.format(SIGN_REQUEST_FORMAT, permissionParam.firstValue, permissionParam.secondValue,
                        stepFlags[currentStep]);
                MiddlewareProxy.request(2601, SIGN_FUNCTION_ID, getInstanceId(), content);
            }
            // Incremented even while the document is still pending, which is why handleResponse
            // compares requestedStep with currentStep - 1 before drawing.
            currentStep++;
        } else { // 只剩最后一条风险揭示书时进行签署
            String content = null;
            // The final request carries the last flag only when it is exactly "confirm"; otherwise
            // the third value is 0.
            if (stepFlags[stepFlags.length - 1].equals("confirm")) {
                content = String.format(SIGN_REQUEST_FORMAT, permissionParam.firstValue, permissionParam.secondValue,
                        stepFlags[stepFlags.length - 1]);
            } else {
                content = String.format(SIGN_REQUEST_FORMAT, permissionParam.firstValue , permissionParam.secondValue, 0);
            }

            MiddlewareProxy.request(2601, SIGN_FUNCTION_ID, getInstanceId(), content);
        }
    }

    @Override
    public void onPageFinishInflate() {
        nextStepButton = (Button) findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        riskSignView = (TextView) findViewById(R.id.risk_and_sign_wv);
        riskSignScroll = (ScrollView) findViewById(R.id.risk_and_sign_scroll);
        // 初始化标题和内容
        Resources res = getContext().getResources();
        stepTitles = res.getStringArray(R.array.ggt_kh_step_titles);
        stepFlags = res.getStringArray(R.array.ggt_kh_step_flags);
        // If the titles array is empty, stepContents stays null.
        if (stepTitles != null && stepTitles.length > 0) {
            stepContents = new String[stepTitles.length];
        }
        messageHandler = new MessageHandler();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void receive(final ResponseData data) {
        if (data instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) data;
            // For 3004 and 3005 the payload becomes dialog text; on OK, 3004 jumps to frame 3180
            // and 3005 to frame 3408. Any other code is treated as a document reply.
            if (msg.getCode() == 3004) {
                android.os.Message message = android.os.Message.obtain();
                message.what = MSG_SHOW_DIALOG_CLOSE_PAGE;
                message.obj = msg.getPayload();
                messageHandler.sendMessage(message);
            } else if (msg.getCode() == 3005) {
                android.os.Message message = android.os.Message.obtain();
                message.what = MSG_SHOW_DIALOG;
                message.obj = msg.getPayload();
                messageHandler.sendMessage(message);
            } else {
                handleResponse(msg);
            }
        }
    }

    public void handleResponse(ResultMessage msg) {
        if (msg == null) {
            return;
        }
        // The payload is Base64 text of GB2312-encoded bytes.
        byte[] hmm = Base64Codec.decode(msg.getPayload(), 0);
        // 把内容给TextView
        String text = null;
        try {
            text = new String(hmm, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the charset is unavailable, a fixed error message is cached and shown instead, so
            // the step still has non-empty text.
            text = "文本内容解析错误";
        }
        if ("".equals(text)) {
            noContent = true;
        }
        // The text is cached for the step it was requested for, so going back
        // can reuse it without another request.
        stepContents[requestedStep] = text;
        // A reply for a step the user has already left stays cached but is not drawn; e.g.
        // requestedStep 1 with currentStep back at 1 (showing index 0) returns here.
        if (requestedStep != currentStep - 1) {
            return;
        }
        // MSG_SET_TEXT
        android.os.Message message = android.os.Message.obtain();
        message.obj = text;
        message.what = MSG_SET_TEXT;
        messageHandler.sendMessage(message);
    }

    public boolean isBookHasContent() {
        if ("".equals(riskSignView.getText())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step_btn) {
            if (agreeCheckBox.isChecked() && isBookHasContent() && !noContent) {// 同意选框选中、风险揭示书内容不为空，才能向下执行
                // 根据功能配置决定直接签署还是逐步签署
                if (MiddlewareProxy.getFunctionManager().getConfigValue("risk_test_or_contract_sign", 0) == 10000) {
                    // A config value of 10000 skips the step sequence and signs at once with third
                    // value 0, the same request that request() sends under that setting.
                    String content = String.format(SIGN_REQUEST_FORMAT, permissionParam.firstValue,permissionParam.secondValue , 0);
                    MiddlewareProxy.request(2601, SIGN_FUNCTION_ID, getInstanceId(), content);
                } else {
                    doNextStep();
                }
            } else {
                // noContent is checked first, so an empty document shows the empty-text message
                // even when the box is unticked.
                if (noContent) {
                    showRetMsgDialog("文本内容空，无法继续一下步");
                } else {
                    showRetMsgDialog(getContext().getString(R.string.ggt_permission_open_sign_nocheck_tip));
                }
            }
        }
    }

    public void showRetMsgDialog(String msg) {
        final Dialog dialog = DialogFactory.createDialog(getContext(), "提示", msg, "确定");
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void showRetMsgDialog(String msg, final boolean isClosePage) {
        final Dialog dialog = DialogFactory.createDialog(getContext(), "提示", msg, "确定");
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 3180 when isClosePage is set (reply code 3004), 3408 otherwise (code 3005).
                int pageId = -1;
                if (isClosePage) {
                    pageId = 3180;
                } else {
                    pageId = 3408;
                }
                MiddlewareProxy.executorAction(new GotoFrameAction(0, pageId));
            }
        });
        dialog.show();
    }

    public int getInstanceId() {
        // Stays 0 when the registry throws QueueFullException, so requests then go out under id 0.
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Type 26 carries the PermissionParam whose two values fill the first two request fields;
        // any other message leaves it unchanged, and while it is null doNextStep and request() do
        // nothing.
        if (bridgeMessage != null && bridgeMessage.getType() == 26) {
            permissionParam = (HkStockPermissionOpen.PermissionParam) bridgeMessage.getData();
        }
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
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
    public void request() {
        if (permissionParam != null) {
            // 根据功能配置决定直接签署还是逐步签署
            if (MiddlewareProxy.getFunctionManager().getConfigValue("risk_test_or_contract_sign", 0) == 10000) {
                String content = String.format(SIGN_REQUEST_FORMAT, permissionParam.firstValue, permissionParam.secondValue, 0);
                MiddlewareProxy.request(2601, SIGN_FUNCTION_ID, getInstanceId(), content);
            } else {
                // Resets requestedStep so the first reply is cached at index 0 and drawn, since
                // currentStep is still 1.
                requestedStep = 0;
                String content = String.format(SIGN_REQUEST_FORMAT,permissionParam.firstValue,permissionParam.secondValue, stepFlags[0]);
                MiddlewareProxy.request(2601, SIGN_FUNCTION_ID, getInstanceId(), content);
            }
        }
    }

    /**
     * Static accessor that MessageHandler uses to reach riskSignView.
     */
    public static TextView getRiskSignView(HkStockPermissionOpenAfter hkStockPermissionOpenAfter) {
        return hkStockPermissionOpenAfter.riskSignView;
    }

    /**
     * 逐步获取风险揭示书 的请求格式
     */
    private static final String SIGN_REQUEST_FORMAT = "ctrlcount=3\r\n" + "ctrlid_0=36833\r\n" + "ctrlvalue_0=%s\r\n" // 第一个开户的参数
            + "ctrlid_1=36834\r\n" + "ctrlvalue_1=%s\r\n" // 第二个开户的参数
            + "ctrlid_2=36835\r\n" + "ctrlvalue_2=%s"; // 第三个开户的参数

    /**
     * 逐步获取风险揭示书的功能号
     */
    private static final int SIGN_FUNCTION_ID = 21626;

    @Override
    public boolean onKeyDown(int keyCode) {
        // Consumes the back key only from step 2 on; at step 1 it returns false and leaves the key
        // to the caller. The decrement happens here, before the posted MSG_BACK_STEP redraws.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentStep > 1) {
            currentStep--;
            messageHandler.sendEmptyMessage(MSG_BACK_STEP);
            return true;
        }
        return false;
    }
}
