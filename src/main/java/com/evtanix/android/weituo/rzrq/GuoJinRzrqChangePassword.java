/*
 * Collects an old password and a new password typed twice, checks them in a fixed order and sends
 * a change request through MiddlewareProxy, then shows the server's result. businessType, read
 * from layout attributes in the constructor, decides the third control value sent; findViews
 * resolves it once inflation finishes, after first wiring the views. findViews also registers the
 * page for replies and creates messageHandler. Validation alerts, server results and input
 * clearing all pass through MessageHandler, and dismissing the result dialog clears the three
 * fields. Theme colors are applied on foreground, and the soft keyboard is hidden on background.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;

/**
 * 修改密码界面
 */
public class GuoJinRzrqChangePassword extends LinearLayout implements PageComponent, ServerDataClient, android.view.View.OnClickListener {

    /**
     * 刷新密码修改结果
     */
    private static final int MSG_REFRESH_RESULT = 1;
    /**
     * 清空输入框
     */
    private static final int MSG_CLEAR_INPUTS = 2;
    /**
     * 提示旧密码没有输入
     */
    private static final int MSG_ALERT_OLD_EMPTY = 3;
    /**
     * 提示新密码没输入
     */
    private static final int MSG_ALERT_NEW_EMPTY = 4;
    /**
     * 提示再次输入的新密码
     */
    private static final int MSG_ALERT_CONFIRM_EMPTY = 5;
    /**
     * 提示输入的两次密码不一致的
     */
    private static final int MSG_ALERT_MISMATCH = 6;

    /**
     * Rounded container found in findViews; it is used only for theming.
     */
    private LinearLayout rectLayout;
    // 旧密码输入框
    private EditText oldPasswordEdit;
    // 新密码输入框
    private EditText newPasswordEdit;
    // 再次输入的新密码
    private EditText confirmPasswordEdit;
    // 提交按钮
    private Button confirmButton;
    /**
     * Created at the end of findViews, so the view must finish inflating before onClick or receive
     * posts to it.
     */
    private MessageHandler messageHandler;
    /**
     * Receiver id from ReceiverInstanceRegistry. It stays -1 if registration throws
     * QueueFullException and is sent with the request either way.
     */
    private int instanceId = -1;
    /**
     * Read from the RzrqTransaction styleable in init. It stays 0 when the one-argument
     * constructor is used, since that path skips init.
     */
    private int businessType; //业务类型

    /**
     * Sent as ctrlvalue_2. businessType 1 gives 1558, 2 gives 1560, and any other value leaves -1.
     */
    private int selectedFunctionId = -1;

    /**
     * Does not call init, so businessType stays 0 and selectedFunctionId ends up -1.
     */
    public GuoJinRzrqChangePassword(Context context) {
        super(context);
    }

    public GuoJinRzrqChangePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs before onFinishInflate, so businessType is known by the time findViews maps
        // it.
        init(context, attrs);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onForeground() {
        // Re-applies theme colors each time the page becomes visible; this needs the views that
        // findViews found.
        applyTheme();
    }

    @Override
    public void onBackground() {
        // Hides the keyboard so that it does not stay up once the page is no longer visible.
        hideSoftInput();
    }

    @Override
    public void onRemove() {
        // Drops the registration made in findViews so that later replies no longer reach this
        // page.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled; other clicks do nothing.
        if (view == confirmButton) {
            boolean isSubmitFlag = true;
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            // The checks run in order and only the first failure is reported. For example, old a,
            // new b and confirm c pass the emptiness checks and post MSG_ALERT_MISMATCH. A request
            // is sent only when all four checks pass.
            if (oldPassword == null || "".equals(oldPassword)) {
                isSubmitFlag = false;
                messageHandler.sendEmptyMessage(MSG_ALERT_OLD_EMPTY);
            } else if (newPassword == null || "".equals(newPassword)) {
                isSubmitFlag = false;
                messageHandler.sendEmptyMessage(MSG_ALERT_NEW_EMPTY);
            } else if (confirmPassword == null || "".equals(confirmPassword)) {
                isSubmitFlag = false;
                messageHandler.sendEmptyMessage(MSG_ALERT_CONFIRM_EMPTY);
            } else if (newPassword == null || !newPassword.equals(confirmPassword)) {
                isSubmitFlag = false;
                messageHandler.sendEmptyMessage(MSG_ALERT_MISMATCH);
            }

            if (isSubmitFlag) {
                // The body is newline-separated key=value lines with no trailing newline. For
                // example, old 111, new 222 and business type 1 give ctrlvalue_0=111,
                // ctrlvalue_1=222 and a final line ctrlvalue_2=1558.
                StringBuffer changePasswordContent = new StringBuffer();
                changePasswordContent.append("reqctrl=2027\n");
                changePasswordContent.append("ctrlcount=3\n");
                changePasswordContent.append("ctrlid_0=36708\n");
                changePasswordContent.append("ctrlvalue_0=");
                changePasswordContent.append(oldPassword + "\n");
                changePasswordContent.append("ctrlid_1=36709\n");
                changePasswordContent.append("ctrlvalue_1=");
                changePasswordContent.append(newPassword + "\n");
                changePasswordContent.append("ctrlid_2=36710\n");
                changePasswordContent.append("ctrlvalue_2=");
                changePasswordContent.append(selectedFunctionId);
                // Sent with instanceId so that the ResultMessage reply can come back to receive.
                MiddlewareProxy.request(2605, 2016, instanceId,
                        changePasswordContent.toString());
            }

        }

    }

    @Override
    public void onFinishInflate() {
        // findViews needs the child views, which exist only after inflation.
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.old_pass_et);
        newPasswordEdit = (EditText) findViewById(R.id.new_pass_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_pass_again_et);
        rectLayout = (LinearLayout) findViewById(R.id.rect);

        // When this feature value is 10000, all three fields are capped at 10 characters;
        // otherwise no length filter is set here.
        int restrictPass = MiddlewareProxy.getFunctionManager().getInt(
                "restrict_rzrq_pass_length", 0);
        if (restrictPass == 10000) {
            oldPasswordEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)
            });
            newPasswordEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)
            });
            confirmPasswordEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)
            });
        }

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        // Maps the business type to the function id sent as ctrlvalue_2; any type other than 1 or
        // 2 leaves selectedFunctionId at -1.
        switch (businessType) {
            case 1:
                selectedFunctionId = 1558;
                break;
            case 2:
                selectedFunctionId = 1560;
                break;
        }

        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // A Handler built with no arguments uses the looper of the thread that runs findViews,
        // which is the thread that finished inflating the view.
        messageHandler = new MessageHandler();
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RzrqTransaction);
        // Attribute index 0 is read with a default of 1, so a layout that omits it behaves as
        // business type 1.
        businessType = a.getInt(0, 1);
        a.recycle();
    }

    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) responseData;
            // prepare is called on the thread that delivers the reply; the message is then posted
            // so that the dialog is shown on the handler's thread.
            resultMessage.prepare();
            Message msg = new Message();
            msg.what = MSG_REFRESH_RESULT;
            msg.obj = resultMessage;
            messageHandler.sendMessage(msg);
        }
    }

    private void applyTheme() {
        // Relies on rectLayout, the edit fields and the button having been found in findViews.
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        rectLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));

        ((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        ((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        oldPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        newPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        confirmPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_blue_button));

    }

    private void showAlert(String titie, String message) {
        // Both title and message must be non-empty or nothing is shown. The OK button adds no
        // action beyond the dialog's own dismissal.
        if (message != null && !"".equals(message) && titie
                != null && !"".equals(titie)) {
            String okString = getResources().getString(R.string.label_ok_key);
            new AlertDialog.Builder(getContext()).setTitle(titie).setMessage(message).setPositiveButton(okString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).create().show();
        }
    }

    private void hideSoftInput() {
        // Hides the keyboard for each of the three fields, since any of them may hold focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(oldPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Its constructor is private, so only this page creates it, in findViews. It turns message
     * codes into dialogs or field clearing on the page it belongs to.
     */
    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_RESULT:
                    showResultFromHandler(GuoJinRzrqChangePassword.this, (ResultMessage) msg.obj);
                    break;
                case MSG_CLEAR_INPUTS:
                    // Posted when the result dialog is dismissed, so the fields are emptied after
                    // each shown result.
                    getOldPasswordEdit(GuoJinRzrqChangePassword.this).setText("");
                    getNewPasswordEdit(GuoJinRzrqChangePassword.this).setText("");
                    getConfirmPasswordEdit(GuoJinRzrqChangePassword.this).setText("");
                    break;
                case MSG_ALERT_OLD_EMPTY:
                    // The four alert messages use fixed texts under a shared prompt title.
                    showAlertFromHandler(GuoJinRzrqChangePassword.this, "提示：", "请输入原密码！");
                    break;
                case MSG_ALERT_CONFIRM_EMPTY:
                    showAlertFromHandler(GuoJinRzrqChangePassword.this, "提示：", "请再次输入新密码！");
                    break;
                case MSG_ALERT_NEW_EMPTY:
                    showAlertFromHandler(GuoJinRzrqChangePassword.this, "提示：", "请输入新密码！");
                    break;
                case MSG_ALERT_MISMATCH:
                    showAlertFromHandler(GuoJinRzrqChangePassword.this, "提示：", "新密码输入不一致！");
                    break;
                default:
                    break;
            }
        }
    }

    private void showResultDialog(final ResultMessage resultMessage) {
        String message = resultMessage.getContent();
        String titie = resultMessage.getCaption();
        // If either caption or content is empty, no dialog appears and the input fields are not
        // cleared.
        if (message != null && !"".equals(message) && titie
                != null && !"".equals(titie)) {
            String okString = getResources().getString(R.string.label_ok_key);
            Dialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(titie).setMessage(message).setPositiveButton(okString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (resultMessage instanceof ResultMessage) {
                        // On OK, the result is wrapped in SubStateMessage(3, ...) with frameId
                        // 1803 and functionId 2602, and a GotoFrameAction(0, 2602) that skips
                        // history carries it.
                        GotoFrameAction action = new GotoFrameAction(0, 2602);
                        SubStateMessage subStateMessage = new SubStateMessage(3, resultMessage);
                        subStateMessage.frameId = 1803;
                        subStateMessage.functionId = 2602;
                        subStateMessage.build();
                        action.setSubStateMessage(subStateMessage);
                        action.setSaveToHistory(false);
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }).create();
            // The dismiss listener fires however the dialog closes, including after OK, so the
            // fields are cleared in every case where the dialog was shown.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    messageHandler.sendEmptyMessage(MSG_CLEAR_INPUTS);
                }
            });
            alertDialog.show();
        }
    }


    /**
     * These static helpers take the page as thiz so that MessageHandler can reach private fields
     * and methods; each one returns a field or forwards the call.
     */
    public static MessageHandler getMessageHandler(GuoJinRzrqChangePassword thiz) {
        return thiz.messageHandler;
    }

    public static void showResultFromHandler(GuoJinRzrqChangePassword thiz, ResultMessage resultMessage) {
        thiz.showResultDialog(resultMessage);
    }

    public static EditText getOldPasswordEdit(GuoJinRzrqChangePassword thiz) {
        return thiz.oldPasswordEdit;
    }

    public static void showAlertFromHandler(GuoJinRzrqChangePassword thiz, String title, String message) {
        thiz.showAlert(title, message);
    }

    public static EditText getNewPasswordEdit(GuoJinRzrqChangePassword thiz) {
        return thiz.newPasswordEdit;
    }

    public static EditText getConfirmPasswordEdit(GuoJinRzrqChangePassword thiz) {
        return thiz.confirmPasswordEdit;
    }

    /**
     * Ignores the notification text and returns 0.
     */
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }
}
