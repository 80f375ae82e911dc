/*
 * Shows a revisit questionnaire in an embedded browser, fetches its questions from the server,
 * submits the answers and reacts to what the server sends back. After inflation the page registers
 * itself as the RevisitManager controller, so calls to reqRevisitQuestions, submitRevisit and
 * cancelRevisit arrive here. Requests go out through MiddlewareProxy with an id from
 * ReceiverInstanceRegistry, and replies come back to receive. receive, submitRevisit and
 * cancelRevisit hand their work to messageHandler, which runs on the main looper and does the
 * browser, dialog and close work there. The sendAllowed flag is cleared on each accepted submit
 * and reset by a delayed message, so accepted submissions are at least 800 ms apart. onRemove
 * undoes the browser, registry, back-key and controller setup.
 */
package com.evtanix.android.weituo.revisit;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.Browser;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackHandler;
import unnamed.BinaryResponse;
import unnamed.Base64Utils;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.InteractManager;
import unnamed.JsBridge;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RevisitAnswer;
import unnamed.RevisitController;
import unnamed.RevisitManager;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 回访交互页面，使用ReceiverInstanceRegistry注册实例以接收数据
 */
public class RevisitInteractPage extends LinearLayout implements PageComponent, BaseComponentContainer, ServerDataClient, RevisitController {

    // 回访问卷
    private static final int REQUEST_MODULE_ID = 2633;
    /**
     * 问题数据接口id
     */
    private static final int QUESTIONS_FUNCTION_ID = 22532;
    /**
     * 答案提交接口id
     */
    private static final int SUBMIT_FUNCTION_ID = 22533;

    /**
     * 题目
     */
    private static final int RISK_QUESTIONS_ID = 36777;
    /**
     * 答案数值
     */
    private static final int ANSWER_VALUE_ID = 36778;
    /**
     * 答案key
     */
    private static final int ANSWER_KEY_ID = 36779;

    /**
     * js返回消息
     */
    private static final int MSG_JS_CALL = 0;
    /**
     * 关闭页面消息
     */
    private static final int MSG_CLOSE = 1;
    /**
     * 提交消息
     */
    private static final int MSG_SUBMIT = 2;
    /**
     * 风险提示框消息
     */
    private static final int MSG_RISK_DIALOG = 3;
    /**
     * 信息提示框消息
     */
    private static final int MSG_INFO_DIALOG = 4;
    /**
     * 重新允许提交
     */
    private static final int MSG_REENABLE_SUBMIT = 5;

    /**
     * 问卷数据格式
     */
    private static final String QUESTIONS_DATA_FORMAT = "{'risk_questions_data':'%s'}";
    /**
     * 初始化问卷列表脚本
     */
    private static final String SET_QUESTION_SCRIPT_FORMAT = "javascript:thsQsSetRevisitQuestion(%s)";

    /**
     * 风险提示框code key
     */
    private static final String RISK_CODE_KEY = "risk_code";
    /**
     * 风险提示框msg key
     */
    private static final String RISK_MSG_KEY = "risk_msg";

    /**
     * 风险提示框的关闭动作
     */
    private static final int RISK_ACTION_CLOSE = 0;
    /**
     * 风险提示框执行确认动作后关闭
     */
    private static final int RISK_ACTION_LOGOUT = 1;

    /**
     * 提交后重新允许提交的延迟
     */
    private static final int SUBMIT_DELAY_MS = 800;
    /**
     * The page's web view, set in initViews and destroyed and nulled in onRemove. MSG_JS_CALL
     * checks it for null, so questions that arrive after removal are dropped.
     */
    private Browser browser;

    /**
     * 交互弹窗的初始参数
     */
    private InteractManager.DialogInfo runtimeParams;
    /**
     * 是否可以发送给后台
     */
    private AtomicBoolean sendAllowed = new AtomicBoolean(true);

    /**
     * None of the constructors look up child views, so browser stays null until
     * onPageFinishInflate runs initViews.
     */
    public RevisitInteractPage(Context context) {
        super(context);
    }

    public RevisitInteractPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RevisitInteractPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Ignores the notification text and returns 0.
     */
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Must run before parseRuntimeParam or any handler message that touches browser, because
     * initViews is what assigns browser and registers this page as the revisit controller.
     */
    @Override
    public void onPageFinishInflate() {
        initViews();
    }



    /**
     * 页面可见时的回调方法
     */
    @Override
    public void onForeground() {
    }

    /**
     * 页面不可见时的回调方法
     */
    @Override
    public void onBackground() {

    }

    /**
     * 申请数据方法
     */
    @Override
    public void request() {

    }

    /**
     * 获取title的结构
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // ViewFactory may return null. In that case no click listener is attached, and the null is
        // still passed to setLeftView.
        View leftView = ViewFactory.createImageView(getContext(), R.drawable.titlebar_close_normal_img);
        if (null != leftView) {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing from the title bar takes the same closePage path as MSG_CLOSE and
                    // the risk dialog.
                    onCloseRequested(RevisitInteractPage.this);
                }
            });
        }
        title.setLeftView(leftView);
        return title;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * 解析运行时参数
     */
    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only bridge messages of type 96 whose data is a DialogInfo are used; any other message
        // leaves runtimeParams unchanged.
        if (paramBridgeMessage.getType() == 96) {
            Object data = paramBridgeMessage.getData();
            if (data instanceof InteractManager.DialogInfo) {
                // Kept so that a risk dialog with code RISK_ACTION_LOGOUT can later run its
                // actionYes.
                runtimeParams = (InteractManager.DialogInfo) data;
                if ("1".equals(runtimeParams.msgType)) {
                    // When msgType is "1", content is rendered as an HTML string in UTF-8 with no
                    // base URL. This dereferences browser, so initViews must already have run.
                    browser.loadDataWithBaseURL(null, runtimeParams.content, "text/html", "utf-8", null);
                }
                if ("1".equals(runtimeParams.showModal)) {
                    // When showModal is "1", the installed listener returns true for every back
                    // key event. onRemove clears it again through clearListener.
                    BackHandler.getInstance().setListener(new BackHandler.BackKeyListener() {
                        @Override
                        public boolean onKeyDownBack(int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onActivity() {
    }

    /**
     * @param item
     * @return 如果页面处理，返回true,否则返回false
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * 页面代理接收方法
     *
     * @param responseData
     */
    @Override
    public void receive(ResponseData responseData) {
        // Replies are told apart by type: a CtrlStruct carries the questions, a BinaryResponse
        // carries the risk JSON, and a ResultMessage carries an info message. Any other type is
        // ignored.
        if (responseData instanceof CtrlStruct) {
            String questionsData = ((CtrlStruct) responseData).getValue(RISK_QUESTIONS_ID);
            // The field is URL-safe Base64 decoded as GB2312 text and wrapped in a single-quoted
            // object literal. For example, a decoded value abc becomes
            // {'risk_questions_data':'abc'}, which MSG_JS_CALL then passes to the page script.
            questionsData = String.format(QUESTIONS_DATA_FORMAT, Base64Utils.decodeUrlBase64(questionsData, "gb2312"));
            // The browser call is deferred to messageHandler so that it runs on the main looper,
            // whatever thread delivers the reply.
            Message message = Message.obtain();
            message.what = MSG_JS_CALL;
            message.obj = questionsData;
            messageHandler.sendMessage(message);
        } else if (responseData instanceof BinaryResponse) {
            byte[] bytes = ((BinaryResponse) responseData).getBytes();
            try {
                // The bytes are read as GBK and later parsed as JSON by showRiskDialog. If the
                // charset is unsupported, the reply is only logged and no dialog appears.
                String content = new String(bytes, "gbk");
                Message message = Message.obtain();
                message.what = MSG_RISK_DIALOG;
                message.obj = content;
                messageHandler.sendMessage(message);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (responseData instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) responseData;
            Message message = Message.obtain();
            message.what = MSG_INFO_DIALOG;
            message.obj = resultMessage;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 请求交互接口的问卷数据
     */
    @Override
    public void reqRevisitQuestions() {
        // Asks for the questions with an empty request body. getInstanceId calls
        // ReceiverInstanceRegistry.register for this request so that the CtrlStruct reply can
        // reach receive.
        MiddlewareProxy.request(REQUEST_MODULE_ID, QUESTIONS_FUNCTION_ID, getInstanceId(), "");
    }

    /**
     * 提交交互问卷答案
     *
     * @param answer
     */
    @Override
    public void submitRevisit(RevisitAnswer answer) {
        // The answer is only queued here; the debounce check and the actual request happen later
        // in sendRevisitAnswers on the main looper.
        Message message = Message.obtain();
        message.what = MSG_SUBMIT;
        message.obj = answer;
        messageHandler.sendMessage(message);
    }

    /**
     * 取消交互问卷答题，结束交互界面
     */
    @Override
    public void cancelRevisit() {
        // Posts MSG_CLOSE instead of closing directly, so the close runs on the main looper.
        messageHandler.sendEmptyMessage(MSG_CLOSE);
    }

    private int getInstanceId() {
        // -1 is the fallback when ReceiverInstanceRegistry throws QueueFullException. The request is still
        // sent with that id.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);//注册接收数据
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    private void closePage() {
        // Leaves the page by handing StockFunctionRequest(1) to MiddlewareProxy.executorAction.
        // The browser itself is torn down only in onRemove.
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    @Override
    public void onRemove() {
        // Destroying and nulling browser turns any MSG_JS_CALL still queued into a no-op.
        if (null != browser) {
            browser.destroy();
            browser = null;
        }

        // Drops the registrations that getInstanceId made for question and submit requests.
        ReceiverInstanceRegistry.unregister(this);
        // Removes the back-key listener that parseRuntimeParam installs for modal dialogs.
        BackHandler.getInstance().clearListener();

        //clear controller
        RevisitManager.getInstance().clearController();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Bound to the main looper so that all browser and dialog work runs on the UI thread. It is
     * created as an instance field, so receive and the controller methods can post to it as soon
     * as the page exists.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JS_CALL:
                    // Questions that arrive after onRemove has nulled browser are discarded.
                    if (null == browser) {
                        return;
                    }
                    Object object = msg.obj;
                    if (object instanceof String) {
                        String jsonString = (String) object;
                        // For example, {'risk_questions_data':'abc'} becomes
                        // javascript:thsQsSetRevisitQuestion({'risk_questions_data':'abc'}), which
                        // JsBridge runs in the loaded page.
                        JsBridge.loadScript(browser, String.format(SET_QUESTION_SCRIPT_FORMAT, jsonString));
                    }
                    break;
                case MSG_CLOSE:
                    onCloseRequested(RevisitInteractPage.this);
                    break;
                case MSG_SUBMIT:
                    Object result = msg.obj;
                    if (result instanceof RevisitAnswer) {
                        RevisitAnswer answer = (RevisitAnswer) result;
                        // Only RevisitAnswer payloads reach the debounced submit; any other object
                        // in msg.obj is skipped.
                        submitFromHandler(RevisitInteractPage.this, answer);
                    }
                    break;
                case MSG_RISK_DIALOG:
                    Object content = msg.obj;
                    if (content instanceof String) {
                        String jsonString = (String) content;
                        showRiskDialogFromHandler(RevisitInteractPage.this, jsonString);
                    }

                    break;
                case MSG_INFO_DIALOG:
                    Object info = msg.obj;
                    if (info instanceof ResultMessage) {
                        ResultMessage resultMessage = (ResultMessage) info;
                        String caption = resultMessage.getCaption();
                        String content1 = resultMessage.getContent();
                        showInfoDialogFromHandler(RevisitInteractPage.this, caption, content1);
                    }
                    break;
                case MSG_REENABLE_SUBMIT:
                    // Posted SUBMIT_DELAY_MS after each accepted submit to reopen the gate that
                    // sendRevisitAnswers closed.
                    getSendAllowed(RevisitInteractPage.this).set(true);//恢复可提交
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        // The layout must contain a Browser with id browser, because the cast and the
        // setmChangeTitle call rely on it.
        browser = (Browser) findViewById(R.id.browser);
        browser.setmChangeTitle(false);
        // Registering as controller is what lets RevisitManager route question requests,
        // submissions and cancels to this page. onRemove clears it.
        RevisitManager.getInstance().setController(this);
    }

    /**
     * These static helpers take the page as thiz so that the handler and the click listeners can
     * reach its private members. Each one just returns a field or forwards to the matching private
     * method.
     */
    public static Browser getBrowser(RevisitInteractPage thiz) {
        return thiz.browser;
    }

    public static void onCloseRequested(RevisitInteractPage thiz) {
        thiz.closePage();
    }

    public static void submitFromHandler(RevisitInteractPage thiz, RevisitAnswer answer) {
        thiz.sendRevisitAnswers(answer);
    }

    public static void showRiskDialogFromHandler(RevisitInteractPage thiz, final String jsonString) {
        thiz.showRiskDialog(jsonString);
    }

    public static void showInfoDialogFromHandler(RevisitInteractPage thiz, final String caption, final String content) {
        thiz.showInfoDialog(caption, content);
    }


    public static AtomicBoolean getSendAllowed(RevisitInteractPage thiz) {
        return thiz.sendAllowed;
    }

    public static InteractManager.DialogInfo getRuntimeParams(RevisitInteractPage thiz) {
        return thiz.runtimeParams;
    }


    /**
     * 展示风险提示框
     *
     * @param jsonString
     */
    private void showRiskDialog(final String jsonString) {
        try {
            // A malformed string throws JSONException, which is only logged, so no dialog is
            // shown.
            JSONObject object = new JSONObject(jsonString);
            // optInt yields 0 when risk_code is absent or not numeric, so a reply without a code
            // takes the RISK_ACTION_CLOSE branch.
            int riskCode = object.optInt(RISK_CODE_KEY);
            final String riskMsg = object.optString(RISK_MSG_KEY);
            String titleString = getResources().getString(R.string.dialog_title_tishi);
            final String buttonOk = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createDialog(getContext(), titleString, riskMsg, buttonOk);
            // Back presses and outside touches cannot dismiss the dialog, so its OK button is the
            // exit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View okBtn = dialog.findViewById(R.id.ok_btn);
            // Code 0: OK dismisses the dialog and closes the page.
            if (riskCode == RISK_ACTION_CLOSE) {
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        closePage();
                    }
                });
            } else if (riskCode == RISK_ACTION_LOGOUT) {
                // Code 1: OK first runs runtimeParams.actionYes through InteractManager if
                // parseRuntimeParam stored params; otherwise it only dismisses and closes.
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getRuntimeParams(RevisitInteractPage.this)) {
                            InteractManager.getInstance().handleAction(getRuntimeParams(RevisitInteractPage.this).actionYes);
                        }
                        dialog.dismiss();
                        onCloseRequested(RevisitInteractPage.this);
                    }
                });
            }
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void showInfoDialog(String info, String content) {
        // An empty or null caption falls back to the generic prompt title.
        if (TextUtils.isEmpty(info)) {
            info = getResources().getString(R.string.dialog_title_tishi);
        }

        // Empty content suppresses the dialog entirely, so a ResultMessage with only a caption
        // shows nothing.
        if (!TextUtils.isEmpty(content)) {
            String buttonOk = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createDialog(getContext(), info, content, buttonOk);
            View okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 防抖动提交答案
     *
     * @param answer
     */
    private void sendRevisitAnswers(RevisitAnswer answer) {
        // A null answer is ignored and does not close the gate.
        if (null == answer) {
            return;
        }
        // A submit that arrives while the gate is closed is dropped, not queued.
        if (false == getSendAllowed(RevisitInteractPage.this).get()) {
            return;
        }
        //800ms内只发送一次
        getSendAllowed(RevisitInteractPage.this).set(false);//只允许一次点击
        // Example: taps at 0 ms and 300 ms send one request; the flag is reset at 800 ms, so a tap
        // at 900 ms sends again.
        messageHandler.sendEmptyMessageDelayed(MSG_REENABLE_SUBMIT, SUBMIT_DELAY_MS);
        TradeRequestParams params2 = new TradeRequestParams();
        // Key and value are each URL-safe Base64 encoded from their UTF-8 text and stored under
        // ANSWER_KEY_ID and ANSWER_VALUE_ID.
        params2.put(ANSWER_KEY_ID, Base64Utils.encodeUrlSafeBase64(answer.getAnswerKey(), "UTF-8"));
        params2.put(ANSWER_VALUE_ID, Base64Utils.encodeUrlSafeBase64(answer.getAnswerValue(), "UTF-8"));
        // The submit goes to the same module as the questions request, with a freshly registered
        // id so that the reply reaches receive.
        MiddlewareProxy.request(REQUEST_MODULE_ID, SUBMIT_FUNCTION_ID, getInstanceId(), params2.toRequestString());
    }
}
