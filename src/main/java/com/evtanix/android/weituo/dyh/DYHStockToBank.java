/*
 * Form for moving money from the securities account to a bank: pick a bank, enter bank password,
 * trade password and amount, then confirm. request buffers the initial query under this
 * component's registered instance id. receive reads a CtrlStruct to hide fields, fill the bank
 * list and show the balance and tips, and sends each ResultMessage through MessageHandler to a
 * dialog. Changing the bank clears the inputs and queries its balance. Confirming validates the
 * visible fields, sends the transfer and clears the inputs. onForeground installs the custom
 * keyboard; onRemove unregisters the id and drops the handler and keyboard.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.cash.view.CustomTextViewDrawable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.MaxLengthTextWatcher;
import unnamed.BridgeMessage;
import unnamed.MoneyInputFilter;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;

/**
 * 股转银
 *
 */
public class DYHStockToBank extends LinearLayout implements PageComponent,
        ServerDataClient, View.OnClickListener, BaseComponentContainer,
        HexinSpinnerExpandView.SpinnerSelectListener
{

    /**
     * Message code for a ResultMessage passed from receive to MessageHandler.
     */
    private final static int MSG_RESULT = 1;

    private HexinSpinnerView bankSpinner;//银行选择spinner
    private EditText bankPassword;//银行密码
    private EditText dealPassword;//交易密码
    private EditText transferMoney;//转账金额
    private TextView bankMoneyLabel;//可用余额标题
    private TextView bankMoneyValue;//可用余额金额
    private Button transferButton;//确认转账按钮
    private MessageHandler messageHandler;//处理数据返回的send结果
    /**
     * View type that onItemClick acts on; the spinner is opened with this value 0 in onClick.
     */
    public static final int ACCOUNT_TEXT = 0;

    private String[] bankNames;//与spinner相关的文字数据
    /**
     * Controls read from each CtrlStruct in this order. The switch cases in receive handle 2110 as
     * balance, 36714 as bank list and 2105 as tips; 36715 and 36716 are used only to hide the two
     * password fields.
     */
    private int[] fieldIds = new int[]{2110, 36714, 36715, 36716, 2105};

    private CustomTextViewDrawable tipsView;
    private RelativeLayout canTransferLayout;

    /**
     * -1 means not registered; set by getInstanceid and cleared from the registry in onRemove.
     */
    private int instanceId = -1;
    /**
     * 软键盘管理
     */
    private HexinKeyboard keyboardManager;

    /**
     * Index into bankNames, sent as ctrlvalue_0 of control 36717; -1 until a bank list arrives or
     * a bank is picked.
     */
    private int selectedBank = -1;// 银行选项序号
    /**
     * Last selection already handled, so onItemClick can tell a real change from a repeat.
     */
    private int previousBank = -1;

    public DYHStockToBank(Context context) {
        super(context);
    }

    public DYHStockToBank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选择的银行变化时，清空输入并重新查询可用余额
     */
    @Override
    public void onItemClick(final AdapterView<?> listview, View view, int position, long id, int viewtype) {
        // Example: previousBank 0 and position 2 clear the inputs and query bank 2's balance.
        // Picking the same bank, or the first pick while previousBank is -1, only updates the
        // text.
        if (viewtype == ACCOUNT_TEXT) {
            bankSpinner.updateSpinnerText(bankNames[position]);
            bankSpinner.dismissPop();
            selectedBank = position;
            if (position != -1 && previousBank != -1 && previousBank != position) {
                clearInputs(true);
                queryBankBalance();
            }
            // Synced even when nothing was cleared, so the next different pick is detected.
            previousBank = selectedBank;
        }
    }

    private void clearInputs(boolean isKeepPwd) {
        // true makes both password fields visible again after a bank change; a later CtrlStruct
        // can hide them again. false keeps their current visibility.
        if (isKeepPwd) {
            bankPassword.setVisibility(VISIBLE);
            dealPassword.setVisibility(VISIBLE);
        }

        bankPassword.setText("");
        dealPassword.setText("");
        transferMoney.setText("");
    }

    //获取可用余额
    private void queryBankBalance() {
        // Example: selectedBank 1 gives ctrlvalue_0=1; the reply arrives in receive as control
        // 2110.
        String queryStr = "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=" + selectedBank;
        MiddlewareProxy.request(2902, 20022, instanceId, queryStr);
    }

    @Override
    public void onClick(View view) {
        if (view == transferButton) {
            clearFocus();
            String bPassword = bankPassword.getText().toString();
            // Checks run in the order bank password, trade password, amount; each is checked only
            // while visible, so fields hidden by the server are skipped. The first empty one gets
            // focus and a prompt.
            if ((bankPassword.getVisibility() == View.VISIBLE) && (bPassword == null || "".equals(bPassword))) {
                bankPassword.requestFocus();
                showMessage(null, getResources().getString(R.string.wt_bank_password));
                return;
            }
            String dPassword = dealPassword.getText().toString();
            if ((dealPassword.getVisibility() == View.VISIBLE) && (dPassword == null || "".equals(dPassword))) {
                dealPassword.requestFocus();
                showMessage(null, getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String money = transferMoney.getText().toString();
            if ((transferMoney.getVisibility() == View.VISIBLE) && (money == null || "".equals(money))) {
                transferMoney.requestFocus();
                showMessage(null, getResources().getString(R.string.wt_transfer_money));
                return;
            }

            // selectedBank can still be -1 here if the bank list never arrived; no transfer is
            // sent then.
            if (selectedBank == -1) {
                return;
            }
            int type = selectedBank;
            // The keyboard is hidden before sending, and the inputs are cleared right after,
            // without waiting for the result.
            keyboardManager.hideKeyboard();
            requestTransfer(type);
            clearInputs(false);
        } else if (view == bankSpinner) {
            // Passes 0, the ACCOUNT_TEXT value, with this as listener, so picks come back through
            // onItemClick.
            bankSpinner.updateSpinner(bankNames, 0, this);
        }
    }

    private void requestTransfer(int type) {
        String queryStr = buildTransferRequest(type);
        MiddlewareProxy.request(2903, 20005, instanceId, queryStr);
    }

    /**
     * Example for bank 1 and amount 100.50:
     * "ctrlcount=4\r\nctrlid_0=36717\r\nctrlvalue_0=1\r\n…ctrlid_3=2624\r\nctrlvalue_3=100.50",
     * with both passwords as typed and no trailing line break. It must run before clearInputs
     * empties the fields.
     */
    private String buildTransferRequest(int type) {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("ctrlcount=4\r\n");
        queryStr.append("ctrlid_0=36717\r\nctrlvalue_0=").append(type).append("\r\n");
        queryStr.append("ctrlid_1=36718\r\nctrlvalue_1=").append(bankPassword.getText().toString()).append("\r\n");
        queryStr.append("ctrlid_2=36719\r\nctrlvalue_2=").append(dealPassword.getText().toString()).append("\r\n");
        queryStr.append("ctrlid_3=2624\r\nctrlvalue_3=").append(transferMoney.getText().toString());
        return queryStr.toString();
    }

    @Override
    public void onForeground()
    {
        setupKeyboard();

    }

    private void setupKeyboard()
    {
        // Builds the keyboard only once per registration; onRemove nulls it, so the next
        // onForeground creates a new one.
        if (keyboardManager != null && keyboardManager.isRegistered())
        {
            return;
        }
        keyboardManager = new HexinKeyboard(getContext());
        // The amount field uses keyboard type 2 and both password fields use type 9.
        HexinKeyboard.KeyboardEditField transferMoneyController = new HexinKeyboard.KeyboardEditField(
                transferMoney, 2);
        keyboardManager.addEditField(transferMoneyController);
        HexinKeyboard.KeyboardEditField bankPasswordController = new HexinKeyboard.KeyboardEditField(
                bankPassword, 9);
        keyboardManager.addEditField(bankPasswordController);
        HexinKeyboard.KeyboardEditField dealPasswordController = new HexinKeyboard.KeyboardEditField(
                dealPassword, 9);
        keyboardManager.addEditField(dealPasswordController);

        KeyboardEvents.OnKeyboardVisibilityListener mListener = new KeyboardEvents.OnKeyboardVisibilityListener()
        {
            // Stores the scroll applied on show so that hiding scrolls back by the same distance.
            private int offset = 0;

            @Override
            public void onKeyboardShow(int height, View focusView)
            {
                // Distance computed from the focused field and the transfer button, so the form
                // scrolls far enough to keep them in view above the keyboard.
                offset = HexinUtils.getTransferEditLayoutTopPixel(getContext(),
                        focusView, transferButton, false);
                scrollBy(getLeft(), offset);
            }

            @Override
            public void onKeyboardHide(int height, View focusView)
            {
                scrollBy(getLeft(), -offset);
            }
        };
        keyboardManager.setOnKeyboardVisibilityListener(mListener);

        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Hides the system soft keyboard for whatever view in the activity has focus.
        View view = SessionController.getInstance().getUiManager().getActivity()
                .getCurrentFocus();
        if (view != null)
        {
            ((InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Only a registered id is removed from the registry.
        if (instanceId != -1)
        {
            ReceiverInstanceRegistry.unregister(instanceId);
        }
        // After this, a ResultMessage that arrives late is dropped in receive.
        messageHandler = null;
        // Forces setupKeyboard to rebuild and register a new keyboard on the next onForeground.
        keyboardManager = null;
    }

    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof CtrlStruct) {
            CtrlStruct result = (CtrlStruct) responseData;
            final int length = fieldIds.length;
            for (int i = 0; i < length; i++) {
                // Bit 0x8000000 in a control's int value marks it hidden: for example 0x8000001 &
                // 0x8000000 equals 0x8000000, so the field is hidden.
                boolean hidden = (result.getIntValue(fieldIds[i]) & 0x8000000) == 0x8000000;
                if (hidden) {
                    switch (fieldIds[i]) {
                        case 36715:
                            setViewVisibilityDelayed(bankPassword, View.GONE);
                            break;
                        case 36716:
                            setViewVisibilityDelayed(dealPassword, View.GONE);
                            break;
                        case 2105://提示信息
                            if (tipsView != null) {
                                setViewVisibilityDelayed(tipsView, View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // String values are newline-separated lists with an optional leading newline:
                // "\nA\nB" becomes "A\nB" and then items A and B.
                String value = result.getStringValue(fieldIds[i]);
                if (value != null && value.startsWith("\n")) {
                    value = value.substring(1);
                }
                if (value != null) {
                    final String[] items = value.split("\n");
                    // An empty first item or the literal text "null" leaves the view unchanged.
                    if (items.length > 0 && items[0] != null && !"".equals(items[0]) && !"null".equals(items[0])) {
                        switch (fieldIds[i]) {
                            case 2110://可用余额
                                showBankMoney(items[0]);
                                break;
                            case 36714://银行名称列表
                                // Copied and then applied in a posted task that selects the first
                                // bank and queries its balance; the check above ensures
                                // bankNames[0] exists.
                                bankNames = items.clone();
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        resetBankSelection();
                                        queryBankBalance();
                                    }
                                });
                                break;
                            case 2105://提示信息
                                if (tipsView != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only the first item is shown, trimmed of surrounding
                                            // spaces.
                                            tipsView.setText(items[0].trim());//注意去掉空格
                                            tipsView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                }
            }
        } else if (responseData instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) responseData;
            int info = message.getId();
            Message mes = new Message();
            mes.what = MSG_RESULT;
            mes.obj = message;
            // Read once into a local, so the null check and the send use the same reference even
            // if onRemove clears the field.
            MessageHandler handler = messageHandler;
            if (handler != null) {
                handler.sendMessage(mes);
            }
        }
    }

    private void setViewVisibilityDelayed(final View view, final int visibility) {
        // Posted so the visibility change runs on the view's UI thread whichever thread receive is
        // called on.
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    private void showMessage(String title, String message) {
        showMessageWithCallback(title, message, null);
    }

    private void showMessageWithCallback(String title,
                                         String message, final OnClickListener callback) {
        // An empty title falls back to the notice string. An empty message shows no dialog, so the
        // callback never runs.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.text_sywg_notice);
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                title, message,
                getResources().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The callback runs before the dialog is dismissed, whenever OK is
                        // pressed.
                        if (callback != null) {
                            callback.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void showResultDialog(ResultMessage message) {
        // No dialog for a null message or null content; a missing caption becomes "提示：".
        if (message == null) {
            return;
        }
        String caption = message.getCaption();
        String txt = message.getContent();
        if (txt == null) {
            return;
        }
        if (caption == null) {
            caption = "提示：";
        }
        int type = message.getId();
        // Id 3046 gets a cancel/confirm dialog with its own title, and the caption is not used.
        // Confirm sends 2902/20006 with the stored id, without registering again.
        if (type == 3046) {
            String cancelBtnText = this.getResources().getString(R.string.button_cancel);
            String confirmBtnText = this.getResources().getString(R.string.button_ok);
            String title = this.getResources().getString(R.string.revise_notice);
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
                    title, txt, cancelBtnText, confirmBtnText);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MiddlewareProxy.request(2902, 20006, getStoredInstanceId(DYHStockToBank.this), "");
                            dialog.dismiss();
                        }
                    });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (type == 3004 || type == 3005) {
            showMessageWithCallback(caption, txt, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.request(2903, 20004, getInstanceid(), "");
                }
            });
        } else {
            showMessage(caption, txt);
        }
    }

    private void showBankMoney(final String txt) {
        // 配置为10000时显示可用余额
        int canBankTransfer = MiddlewareProxy.getFunctionManager().getFunctionValue("dyh_bank_transfer_is_show", 10000);
        if (canBankTransfer == 10000) {
            post(new Runnable() {
                @Override
                public void run() {
                    canTransferLayout.setVisibility(VISIBLE);
                    bankMoneyValue.setText(txt);
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this);

        bankSpinner = (HexinSpinnerView) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);
        bankPassword = (EditText) findViewById(R.id.bank_password);
        dealPassword = (EditText) findViewById(R.id.deal_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        bankMoneyLabel = (TextView) findViewById(R.id.bank_money);
        bankMoneyValue = (TextView) findViewById(R.id.bank_money_value);
        // A no-argument Handler binds to the looper of the inflating thread, so showResultDialog
        // runs on that thread.
        messageHandler = new MessageHandler();

        canTransferLayout = (RelativeLayout) findViewById(R.id.can_transfer);
        tipsView = (CustomTextViewDrawable) findViewById(R.id.tv_tips);

        applyTheme();
    }

    private void applyTheme() {
        // 背景
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int themeTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int themeEditBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int themeButtonBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);

        // 银行密码
        bankPassword.setTextColor(themeTextColor);
        bankPassword.setHintTextColor(hintTextColor);
        bankPassword.setBackgroundResource(themeEditBg);
        // 交易密码
        dealPassword.setTextColor(themeTextColor);
        dealPassword.setHintTextColor(hintTextColor);
        bankMoneyLabel.setTextColor(themeTextColor);
        bankMoneyValue.setTextColor(themeTextColor);
        dealPassword.setBackgroundResource(themeEditBg);
        // 转账金额
        transferMoney.setTextColor(themeTextColor);
        transferMoney.setHintTextColor(hintTextColor);
        transferMoney.setBackgroundResource(themeEditBg);
        // Decimal places come from an integer resource, and the watcher limits the amount field
        // with a value of 12.
        InputFilter[] filters = {
                new MoneyInputFilter().setDecimalPlaces(getResources().getInteger(R.integer.money_value_limit))
        };
        transferMoney.setFilters(filters);
        transferMoney.addTextChangedListener(new MaxLengthTextWatcher(transferMoney, 12));
        // 转账按钮
        transferButton.setBackgroundResource(themeButtonBg);

        if (tipsView != null) {
            tipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void request() {
        // Repeated calls keep one registration: register hands back the id this component
        // already holds, and onRemove unregisters it.
        int instanceId = getInstanceid();
        MiddlewareProxy.addRequestToBuffer(2903, 20004, instanceId, "");
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }


    /**
     * Stores each registration result; on QueueFullException the previous id, initially -1, is
     * kept and returned.
     */
    public int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a new TitleStruct on each call.
        TitleStruct titleS = new TitleStruct();
        titleS.setTitle(getContext().getResources().getString(R.string.dyhzj_zqzyh_text));
        return titleS;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RESULT is handled; other codes are ignored.
            switch (msg.what) {
                case MSG_RESULT:
                    ResultMessage message = (ResultMessage) msg.obj;
                    showResultDialog(message);
                    break;
            }
        }
    }

    private void resetBankSelection() {
        // Selects index 0 and syncs previousBank, so a later pick of a different bank triggers
        // clearing and a balance query.
        selectedBank = 0;
        bankSpinner.updateSpinnerText(bankNames[0]);//默认选中第一个
        previousBank = selectedBank;
    }

    /**
     * Returns the stored id without registering, unlike getInstanceid.
     */
    public static int getStoredInstanceId(DYHStockToBank context) {
        return context.instanceId;
    }

    public static CustomTextViewDrawable getTipsView(DYHStockToBank context) {
        return context.tipsView;
    }

    public static RelativeLayout getCanTransferLayout(DYHStockToBank context) {
        return context.canTransferLayout;
    }

    public static TextView getBankMoneyValue(DYHStockToBank context) {
        return context.bankMoneyValue;
    }

    /**
     * These static helpers give callers holding an instance access to its private views and
     * private methods.
     */
    public static void handleResultOf(DYHStockToBank context, ResultMessage message) {
        context.showResultDialog(message);
    }

    public static Button getTransferButton(DYHStockToBank context) {
        return context.transferButton;
    }

    public static void resetBankSelectionOf(DYHStockToBank context) {
        context.resetBankSelection();
    }

    public static void queryBankBalanceOf(DYHStockToBank context) {
        context.queryBankBalance();
    }
}
