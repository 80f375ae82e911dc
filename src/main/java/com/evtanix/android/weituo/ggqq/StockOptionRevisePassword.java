/*
 * Form for changing a password with three fields (old, new, and the new one repeated) typed
 * through a custom keyboard. A confirm click runs checks in a fixed order and posts the first
 * failure to ReviseMessageHandler, which shows the matching tip dialog. When all checks pass it
 * sends a key=value request whose function id and type code follow passwordType, set earlier by
 * parseRuntimeParam. The server's ResultMessage comes back through receive and the same handler,
 * and the result dialog's dismissal clears the fields and, after a successful trade password
 * change, calls openReviseFrame. onFinishInflate must run first: it finds the views, registers
 * this instance and creates the handler.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionFactory;
import unnamed.ServerDataClient;
import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.WeituoAccountManager;

public class StockOptionRevisePassword extends LinearLayout implements PageComponent, OnClickListener, ServerDataClient {

    private LinearLayout rootLayout;
    private Button confirmButton;
    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;

    /**
     * Created once by initKeyboard, hidden in onBackground and released in onRemove.
     */
    private HexinKeyboard keyboardManager;

    /**
     * Created in initViews; every tip dialog, result dialog and field reset goes through it.
     */
    private ReviseMessageHandler reviseHandler;
    /**
     * Id returned by ReceiverInstanceRegistry.register and sent with the change request; stays -1
     * if registration fails.
     */
    private int registerId = -1;

    /**
     * Inclusive bounds for the new password, read from integer resources in initViews and used by
     * isLengthValid and the length tip.
     */
    private int minLength;
    private int maxLength;

    private static final int MSG_REFRESH_RESULT = 1;
    private static final int MSG_CLEAR_INPUTS = 2;
    private static final int MSG_EMPTY_OLD = 3;
    private static final int MSG_EMPTY_NEW = 4;
    private static final int MSG_EMPTY_CONFIRM = 5;
    private static final int MSG_MISMATCH = 6;
    private static final int MSG_LENGTH_INVALID = 7;
    private static final int MSG_SAME_AS_OLD = 8;

    private static final int RESULT_CODE_OK = 3121; //返回操作成功标识码
    /**
     * Type codes sent as ctrlvalue_2; passwordType holds one of them, or 0 until parseRuntimeParam
     * matches a function id.
     */
    private static final int TYPE_TRADE_PWD = 1178;
    private static final int TYPE_FUND_PWD = 1179;
    private int passwordType;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates it in
     * initViews; receive can therefore pass results over from whatever thread calls it.
     */
    public class ReviseMessageHandler extends Handler {

        private ReviseMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_RESULT:
                    // obj is the ResultMessage that receive attached.
                    ResultMessage result = (ResultMessage) msg.obj;
                    showResultDialog(result);
                    break;
                case MSG_CLEAR_INPUTS:
                    // Posted from the result dialog's dismiss listener, so all three fields are
                    // emptied after every result that is shown.
                    oldPassEdit.setText("");
                    newPassEdit.setText("");
                    confirmPassEdit.setText("");
                    break;
                case MSG_EMPTY_OLD:
                    showTipDialog("请输入原密码！");
                    break;
                case MSG_EMPTY_NEW:
                    showTipDialog("请输入新密码！");
                    break;
                case MSG_EMPTY_CONFIRM:
                    showTipDialog("请再次输入新密码！");
                    break;
                case MSG_MISMATCH:
                    showTipDialog("新密码输入不一致！");
                    break;
                case MSG_LENGTH_INVALID:
                    // With bounds 6 and 6 the tip names one length (新密码应为6位!); with 6 and 8 it
                    // names both bounds.
                    if (minLength == maxLength) {
                        showTipDialog("新密码应为" + minLength + "位!");
                    } else {
                        showTipDialog("新密码应为" + minLength + "位~" + maxLength + "位!");
                    }
                    break;
                case MSG_SAME_AS_OLD:
                    showTipDialog(getResources().getString(R.string.revise_notice_remind13));
                    break;
                default:
                    break;
            }
        }

    }

    public StockOptionRevisePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionRevisePassword(Context context) {
        super(context);
    }

    /*
     * ************************************private functions*******************
     */

    private boolean isLengthValid(String password) {
        // A null password fails; otherwise the length must lie in minLength..maxLength inclusive,
        // e.g. with 6 and 8, five characters fail and six to eight pass.
        if (password == null) {
            return false;
        }

        if (password.length() < minLength || password.length() > maxLength) {
            return false;
        }

        return true;
    }

    private void requestReviseInfo() {
        final int fid = 2602;
        final int reqType = 20307;
        MiddlewareProxy.request(fid, reqType, 10000, 1310720, "");
    }

    private void openReviseFrame() {
        // Does nothing without a RuntimeDataManager. ggqq_revise_pwd_mode defaults to 0: the value
        // 10000 hands over to WeituoAccountManager.revisePassword(), and any other value sets the
        // login state to false and runs the action built from null.
        RuntimeDataManager dm = SessionController.getInstance().getRuntimeDataManager();
        if (dm != null) {
            int mode = MiddlewareProxy.getFunctionManager().getIntValue("ggqq_revise_pwd_mode", 0);
            if (mode == 10000) {
                WeituoAccountManager.getInstance().revisePassword();
            } else {
                dm.setLoginState(false);
                MiddlewareProxy.executorAction(ActionFactory.createAction(null));
            }
        }
    }

    private void handleFocusKey(int keyCode, View v) {
        // Only key code -101 is handled: it moves focus from the old field to the new one, then to
        // the confirm field, and on the confirm field it submits as if the confirm button were
        // clicked.
        if (keyCode == -101) {
            if (v == oldPassEdit) {
                newPassEdit.requestFocus();
            } else if (v == newPassEdit) {
                confirmPassEdit.requestFocus();
            } else if (v == confirmPassEdit) {
                onClick(confirmButton);
            }
        }
    }

    private void pauseKeyboard() {
        keyboardManager.hide();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.rect);
        oldPassEdit = (EditText) findViewById(R.id.old_pass_et);
        newPassEdit = (EditText) findViewById(R.id.new_pass_et);
        confirmPassEdit = (EditText) findViewById(R.id.new_pass_again_et);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        // The returned id is sent with the change request in onClick; on QueueFullException only
        // the trace is printed and registerId stays -1.
        try {
            registerId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // Created here, before any click can post to it.
        reviseHandler = new ReviseMessageHandler();

        minLength = getResources().getInteger(R.integer.ggqq_change_password_min_length);
        maxLength = getResources().getInteger(R.integer.ggqq_change_password_max_length);

        // 不允许长按
        oldPassEdit.setLongClickable(false);
        newPassEdit.setLongClickable(false);
        confirmPassEdit.setLongClickable(false);

        // These filters cap how much can be typed in each field and are separate from the
        // minLength/maxLength check; a non-empty array needs at least three entries, used for the
        // old, new and confirm fields in that order.
        int[] length = getResources().getIntArray(R.array.weituo_stockoption__revise_pwd_length);
        if (length != null && length.length > 0) {
            oldPassEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[0]) });
            newPassEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[1]) });
            confirmPassEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[2]) });

        }

    }

    private void initKeyboard() {
        // Keeps the existing keyboard if one was already made.
        if (keyboardManager != null) {
            return;
        }

        keyboardManager = new HexinKeyboard(getContext());
        // Keyboard IME actions reach handleFocusKey with the key code and the field that has
        // focus.
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onImeAction(int k, View view) {
                handleFocusKey(k, view);
            }

        };
        keyboardManager.setClickCallback(clickCallback);

        HexinKeyboard.FocusWatcher oldPassWatcher = new HexinKeyboard.FocusWatcher(oldPassEdit, 14);
        keyboardManager.addFocusWatcher(oldPassWatcher);
        HexinKeyboard.FocusWatcher newPassWatcher = new HexinKeyboard.FocusWatcher(newPassEdit, 14);
        keyboardManager.addFocusWatcher(newPassWatcher);
        HexinKeyboard.FocusWatcher confirmPassWatcher = new HexinKeyboard.FocusWatcher(confirmPassEdit, 14);
        keyboardManager.addFocusWatcher(confirmPassWatcher);

        // Registered with the current page only after all three watchers are added; onRemove
        // releases it.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
    }

    private void applyTheme() {
        // Runs on every onForeground, so colours follow a theme change made while the page was
        // away.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        rootLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        TextView splt1 = (TextView) findViewById(R.id.splt1);
        TextView splt2 = (TextView) findViewById(R.id.splt2);
        splt1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        splt2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        oldPassEdit.setTextColor(textColor);
        oldPassEdit.setHintTextColor(hintColor);
        newPassEdit.setTextColor(textColor);
        newPassEdit.setHintTextColor(hintColor);
        confirmPassEdit.setTextColor(textColor);
        confirmPassEdit.setHintTextColor(hintColor);

        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
    }

    private void showTipDialog(String tip) {
        String titleStr = getResources().getString(R.string.dialog_title_tishi);
        String okBtnStr = getResources().getString(R.string.button_ok);
        // A null title or tip becomes an empty string; the OK button only dismisses the dialog.
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), titleStr == null ? "" : titleStr
                .toString(), tip == null ? "" : tip.toString(), okBtnStr);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
        dialog.show();
    }

    /*
     * ********************************public functions************************
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews must come first, because initKeyboard attaches watchers to the fields it
        // finds.
        initViews();
        initKeyboard();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Releases the keyboard if one was made and removes this instance from the receiver
        // registry, matching the register call in initViews.
        if (keyboardManager != null) {
            keyboardManager.release();
        }
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
        pauseKeyboard();
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String notify) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Only an integer value (type 5) is read: 3615 selects the trade password and 3631 the
        // fund password, the same function ids onClick sends to; other ids leave passwordType
        // unchanged.
        if (data != null && data.getValueType() == 5) {
            int fid = (Integer) data.getValue();
            if (fid == 3615) {
                passwordType = TYPE_TRADE_PWD;
            } else if (fid == 3631) {
                passwordType = TYPE_FUND_PWD;
            }
        }

    }

    @Override
    public void request() {
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String oldPass = oldPassEdit.getText().toString();
            String newPass = newPassEdit.getText().toString();
            String confirmPass = confirmPassEdit.getText().toString();

            boolean isInputValid = true;
            // Only the first failing check is reported, in this order, e.g. an empty old field
            // wins over a mismatch, and a mismatch is reported before a length problem.
            if (oldPass == null || "".equals(oldPass)) {
                reviseHandler.sendEmptyMessage(MSG_EMPTY_OLD);
                isInputValid = false;
            } else if (newPass == null || "".equals(newPass)) {
                reviseHandler.sendEmptyMessage(MSG_EMPTY_NEW);
                isInputValid = false;
            } else if (confirmPass == null || "".equals(confirmPass)) {
                reviseHandler.sendEmptyMessage(MSG_EMPTY_CONFIRM);
                isInputValid = false;
            } else if (!newPass.equals(confirmPass)) {
                reviseHandler.sendEmptyMessage(MSG_MISMATCH);
                isInputValid = false;
            } else if (!isLengthValid(newPass)) {
                reviseHandler.sendEmptyMessage(MSG_LENGTH_INVALID);
                isInputValid = false;
            } else if (newPass.equals(oldPass)) {
                reviseHandler.sendEmptyMessage(MSG_SAME_AS_OLD);
                //新旧密码不能一样
                isInputValid = false;
            }

            if (isInputValid) {
                // The body is newline-separated key=value lines: ctrlcount=3, then id/value pairs
                // 34309 for the old password, 34310 for the new one and 34322 for the type code,
                // with no newline after the last value.
                StringBuffer buffer = new StringBuffer();
                buffer.append("ctrlcount=3\n");
                buffer.append("ctrlid_0=34309\n");
                buffer.append("ctrlvalue_0=").append(oldPass).append("\n");
                buffer.append("ctrlid_1=34310\n");
                buffer.append("ctrlvalue_1=").append(newPass).append("\n");
                // Any passwordType other than the trade type, including the unset 0, sends the
                // fund request with 1179 to function 3631.
                if (passwordType == TYPE_TRADE_PWD) {

                    buffer.append("ctrlid_2=34322\n");
                    buffer.append("ctrlvalue_2=").append("1178");
                    MiddlewareProxy.request(3615, 22016, registerId, buffer.toString());
                } else {
                    buffer.append("ctrlid_2=34322\n");
                    buffer.append("ctrlvalue_2=").append("1179");
                    MiddlewareProxy.request(3631, 22016, registerId, buffer.toString());
                }
            }
        }

    }

    @Override
    public void receive(ResponseData cData) {
        // Only ResultMessage replies are handled, and they are passed to the handler rather than
        // shown here.
        if (cData instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) cData;
            int resultCode = result.getId();
            Message msg = new Message();
            msg.what = MSG_REFRESH_RESULT;
            msg.obj = result;
            reviseHandler.sendMessage(msg);
        }
    }

    private void showResultDialog(ResultMessage result) {
        String content = result.getContent();
        String tipHead = result.getCaption();
        final int resultCode = result.getId();
        // With empty content or caption no dialog appears, so the fields are not cleared and
        // openReviseFrame is not called.
        if (content == null || "".equals(content)) {
            return;
        }
        if (tipHead == null || "".equals(tipHead)) {
            return;
        }

        String okBtnStr = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), tipHead == null ? "" : tipHead.toString(),
                content == null ? "" : content.toString(), okBtnStr);

        // A one-element array lets both listeners, which can only capture final locals, share a
        // flag that can still change.
        final boolean[] frameOpened = new boolean[1];
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a successful trade password change this click calls openReviseFrame() and
                // marks it done, so the dismiss listener below does not call it again.
                if (resultCode == RESULT_CODE_OK) {
                    if (passwordType == TYPE_TRADE_PWD) {
                        openReviseFrame();
                        frameOpened[0] = true;
                    }
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

            }

        });

        // Runs on every dismissal, whether by the OK button or the back key, so the fields are
        // always cleared and a successful trade change reaches openReviseFrame exactly once, even
        // when OK is not pressed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                reviseHandler.sendEmptyMessage(MSG_CLEAR_INPUTS);
                if (resultCode == RESULT_CODE_OK && !frameOpened[0]) {
                    if (passwordType == TYPE_TRADE_PWD) {
                        openReviseFrame();
                    }
                }
            }

        });

        dialog.show();

    }

}
