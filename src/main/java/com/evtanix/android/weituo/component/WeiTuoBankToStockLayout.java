/*
 * Drives a bank-to-securities transfer screen. It asks the server for the page's control data,
 * fills the bank list and available balance from the reply, and hides the rows the server flags.
 * It then validates the typed amount and passwords and sends either the transfer or a balance
 * query. Server replies come in through receive, are posted to a main-looper Handler, and are
 * split into control data (handleDataResponse) and result messages (handleDialogResponse), which
 * show plain, confirming or reload-triggering dialogs. The selected bank index, the bank names and
 * the two password-required flags are set from replies and read whenever a request is built. A
 * custom keyboard is built in onForeground and scrolls the layout to keep the focused field in
 * view; onRemove releases the receiver id and the keyboard.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.ConfirmDialog;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;

/**
 * 银行转证券界面
 * 
 */
public class WeiTuoBankToStockLayout extends WeiTuoActionbarFrame implements ServerDataClient,
        View.OnClickListener, HexinSpinnerExpandView.SpinnerSelectListener, PopupWindow.OnDismissListener {

    public WeiTuoBankToStockLayout(Context context) {
        this(context, null);
    }

    public WeiTuoBankToStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EditText bankPasswordEdit;

    private EditText dealPasswordEdit;

    private EditText transferMoneyEdit;

    private Button transferButton;

    private RelativeLayout bankRow;

    /**
     * Rows for the transfer amount and for the transferable balance; the balance row is hidden
     * when the server flags control 104.
     */
    private View transferMoneyRow, kezhuanRow;

    private View bankPasswordRow;

    private View dealPasswordRow;

    /**
     * Separators between rows; handleDataResponse hides some of them together with the rows they
     * belong to, and applyTheme colours all six.
     */
    private View divider1, divider2, divider3, divider4, divider5, divider6;

    private TextView bankNameView;

    private TextView bankMoneyView;

    /**
     * Drop-down of bank names, built anew in showBankListPopup on every tap of the bank row.
     */
    private PopupWindow bankListPopup;

    private HexinSpinnerExpandView yybListView;

    /**
     * Custom keyboard; null until initSoftKeyboard runs and again after onRemove.
     */
    private HexinKeyboard keyboardManager;

    /**
     * Link-style tip that starts the balance query when tapped; it is hidden and bankMoneyView
     * shown once a balance value arrives.
     */
    private TextView tempTipView;

    /**
     * Receiver id from ReceiverInstanceRegistry; stays -1 until an id is obtained and keeps the
     * last good value if a later attempt fails.
     */
    private int instanceId = -1;

    /**
     * Transfer request body with four controls, filled in order with the selected bank index, bank
     * password, deal password and amount; for example, index 0 and amount 100 give ctrlvalue_0=0
     * and ctrlvalue_3=100.
     */
    private static final String transfex = "ctrlcount=4\r\n" + "ctrlid_0=116\r\n"
            + "ctrlvalue_0=%1$s\r\n" + "ctrlid_1=96\r\n" + "ctrlvalue_1=%2$s\r\n" + "ctrlid_2=97\r\n"
            + "ctrlvalue_2=%3$s\r\n" + "ctrlid_3=98\r\n" + "ctrlvalue_3=%4$s\r\n" + "reqctrl=6011";

    /**
     * Balance query body: bank index into control 116, the bank password into control 103 and the
     * deal password into control 120.
     */
    private static final String queryYuEFex = "ctrlcount=3\r\n" + "ctrlid_0=116\r\n"
            + "ctrlvalue_0=%1$s\r\n" + "ctrlid_1=103\r\n" + "ctrlvalue_1=%2$s\r\n" + "ctrlid_2=120\r\n"
            + "ctrlvalue_2=%3$s\r\n" + "reqctrl=6015";

    /**
     * Body sent when the user confirms the result dialog shown for MSG_CONFIRM_DIALOG.
     */
    private static final String resultYuEFex = "reqctrl=6013";

    /**
     * Last raw bank list text, kept so the list and selection are reset only when the server sends
     * a different list.
     */
    private String lastBankInfo;

    /**
     * Compared with ResultMessage ids in handleDialogResponse, showMessageDialog and
     * parseRuntimeParam.
     */
    private static final int MSG_CONFIRM_DIALOG = 3014;

    private static final int MSG_CLEAR_INPUT = 3010;

    /**
     * Format that passes its single argument through unchanged.
     */
    private static final String STR_DETAIL = "%s";

    /**
     * Handler message codes: 1 for a ResultMessage and 2 for a CtrlStruct; handleMessage matches
     * them as literal cases.
     */
    private static final int FLAG_ONE = 1;

    private static final int FLAG_TWO = 2;

    /**
     * 银行编号
     */
    private static final int CTRLID_116 = 116;

    /**
     * 银行密码
     */
    private static final int CTRLID_96 = 96;

    /**
     * 资金密码
     */
    private static final int CTRLID_97 = 97;

    /**
     * 银行密码标记符
     */
    private static final int CTRLID_103 = 103;

    /**
     * 可用金额
     */
    private static final int CTRLID_104 = 104;

    /**
     * 是否需要输入资金密码
     */
    private static final int CTRLID_120 = 120;

    /**
     * 解析数据需要的值
     */
    private static final int[] RESPONSE_CONTROL_IDS = new int[] {
            CTRLID_116, CTRLID_96, CTRLID_97, CTRLID_103, CTRLID_120, CTRLID_104
    };

    /**
     * Stays -1 until a bank list arrives; handleClick ignores every tap while it is negative, so
     * the page does nothing before the first control data.
     */
    private int selectedBankIndex = -1;

    private String[] bankNames = null;

    /**
     * Both start true and are switched to false only by a flagged reply; nothing here sets them
     * back.
     */
    private boolean bankPasswordRequired = true;

    private boolean dealPasswordRequired = true;

    /**
     * Runs reply handling on the main looper: code 1 goes to processDialogMessage, code 2 to
     * processDataMessage, and any other code or object type is dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof ResultMessage) {
                        processDialogMessage(WeiTuoBankToStockLayout.this, (ResultMessage) msg.obj);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof CtrlStruct) {
                        processDataMessage(WeiTuoBankToStockLayout.this, (CtrlStruct) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Walks the six control ids of a control-data reply. A control whose integer value has the
     * 0x8000000 bit set hides its row and divider or clears a password-required flag; otherwise
     * its text feeds the balance or the bank list. Afterwards the method picks which visible
     * password field ends keyboard entry.
     */
    private void handleDataResponse(CtrlStruct data) {
        int i = 0;
        int length = RESPONSE_CONTROL_IDS.length;
        if (data != null) {
            for (i = 0; i < length; i++) {
                // 带有该标记的控件需要隐藏
                if ((data.getIntValue(RESPONSE_CONTROL_IDS[i]) & 0x8000000) == 0x8000000) {
                    // The flag on 103 or 120 leaves every row visible but makes the matching
                    // password optional in the query dialog and in handleRequestBankZJEvent.
                    switch (RESPONSE_CONTROL_IDS[i]) {
                        case CTRLID_96:
                            bankPasswordRow.setVisibility(View.GONE);
                            divider4.setVisibility(View.GONE);
                            break;
                        case CTRLID_97:
                            dealPasswordRow.setVisibility(View.GONE);
                            divider5.setVisibility(View.GONE);
                            break;
                        case CTRLID_104:
                            kezhuanRow.setVisibility(View.GONE);
                            divider3.setVisibility(View.GONE);
                            break;
                        case CTRLID_103:
                            bankPasswordRequired = false;
                            break;
                        case CTRLID_116:
                            bankRow.setVisibility(View.GONE);
                            divider1.setVisibility(View.GONE);
                            break;
                        case CTRLID_120:
                            dealPasswordRequired = false;
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // Text is read only when the hide bit is clear; ids other than 104 and 116 are
                    // ignored on this branch.
                    String content = data.getValue(RESPONSE_CONTROL_IDS[i]);
                    switch (RESPONSE_CONTROL_IDS[i]) {
                        case CTRLID_104:
                            if (content != null && !"".equals(content)) {
                                try {
                                    // The amount lies between the first and second newlines: for
                                    // "x\n1234.56\ny", start is 1, end is 9 and money is
                                    // "1234.56". When a newline is missing, substring throws, and
                                    // the empty catch leaves the view unchanged.
                                    int start = content.indexOf('\n');
                                    int end = content.indexOf('\n', start + 1);
                                    String money = content.substring(start + 1, end);
                                    // A literal "null" text is skipped, so the tip stays visible.
                                    if (money != null && !"null".equals(money)) {
                                        money = String.format(STR_DETAIL, money);
                                        bankMoneyView.setText(buildColorSpanText(money, 0,
                                                money.length(), R.color.new_yellow));
                                        tempTipView.setVisibility(View.GONE);
                                        bankMoneyView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                        case CTRLID_116:
                            // True when no list has been seen yet or the list text has changed, so
                            // repeated identical replies do not reset the bank the user picked.
                            boolean isFirstUpdate = (lastBankInfo != null && !lastBankInfo
                                    .equals(content)) || lastBankInfo == null;
                            if (isFirstUpdate && content != null) {

                                lastBankInfo = content;
                                // "BankA\nBankB" yields two names, and setBankNames then selects
                                // index 0 and shows BankA.
                                String[] banks = content.split("\n");
                                setBankNames(banks);
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
            // Runs after every id is handled, so row visibility is final. The deal password, or
            // the bank password if only that row shows, gets the Done action labelled with the
            // transfer text.
            if (dealPasswordRow.getVisibility() == View.VISIBLE) {
                dealPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                dealPasswordEdit.setImeActionLabel(getResources().getString(
                        R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                bankPasswordEdit.setImeActionLabel(getResources().getString(
                        R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * A MSG_CLEAR_INPUT result first empties the inputs and then, like any id other than
     * MSG_CONFIRM_DIALOG, shows a one-button dialog whose OK sends a reload for that id.
     * MSG_CONFIRM_DIALOG opens the two-button confirmation instead.
     */
    private void handleDialogResponse(ResultMessage message) {
        if (message != null) {
            if (message.getId() == MSG_CLEAR_INPUT) {
                clearInputs();
            }
            if (message.getId() == MSG_CONFIRM_DIALOG) {
                showConfirmDialog(message);
            }
            else {
                showMessageDialog(message.getCaption(), message.getContent(), message.getId());
            }
        }

    }

    /**
     * @param once
     *            银行密码
     * @param third
     *            资金密码
     */
    public void handleRequestBankZJEvent(String once, String third) {

        String ctrlpass2 = once;
        String ctrlpass3 = third;
        // Checks follow the required flags from the server, not row visibility. The deal password
        // is checked before the bank password, so only the first missing one is reported.
        if (dealPasswordRequired) {
            if (TextUtils.isEmpty(ctrlpass3)) {
                showErrorDialog(getResources().getString(R.string.wt_zijin_password));
                return;
            }
        }

        if (bankPasswordRequired) {
            if (TextUtils.isEmpty(ctrlpass2)) {
                showErrorDialog(getResources().getString(R.string.wt_bank_password));
                return;
            }
        }

        // The selected bank index goes out with both passwords, which are empty strings on the
        // direct path from handleClick when neither is required.
        String requestBankZJ = String.format(queryYuEFex, selectedBankIndex, ctrlpass2,
                ctrlpass3);
        MiddlewareProxy.request(2621, 1826, getInstanceid(), requestBankZJ);
    }

    @Override
    public void onDismiss() {
        // Dropping the list view lets showBankListPopup inflate a fresh one on the next tap.
        if (yybListView != null) {
            yybListView.clearData();
            yybListView = null;
        }
    }

    private void showErrorDialog(String errorMessage) {
        String message = errorMessage;
        // Id 0 matches neither special id, so OK only closes the dialog.
        showMessageDialog(null, message, 0);
    }

    /**
     * @param tipMessage
     *            内容
     * @param caption
     *            标题
     */
    private void showMessageDialog(String caption, String tipMessage, int description) {
        String tipTitle;
        String message = tipMessage;
        // Empty or null text shows no dialog at all; an empty or null caption falls back to the
        // notice title.
        if (message != null && !"".equals(message)) {
            tipTitle = caption;

            if (tipTitle == null || "".equals(tipTitle)) {
                tipTitle = getResources().getString(R.string.revise_notice);
            }
            String confirm = getResources().getString(R.string.button_ok);

            Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), tipTitle, message, confirm);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // description carries the ResultMessage id; for MSG_CLEAR_INPUT, closing the
                    // dialog also calls sendReloadRequest.
                    if (description == WeiTuoBankToStockLayout.MSG_CLEAR_INPUT) {
                        sendReloadRequest();
                    }
                }
            });
            dialog.show();
        }

    }

    /**
     * 显示银行名称列表
     */
    private void showBankListPopup() {
        // No popup is shown before a bank list has arrived.
        if (bankNames != null && bankNames.length > 0) {
            yybListView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_login_yyb_list, null);
            yybListView.setAdapter(getContext(), bankNames, 1, WeiTuoBankToStockLayout.this);
            bankListPopup = new PopupWindow(bankRow);
            // The popup is two pixels wider than the bank name view and drops down under bankRow,
            // aligned to that view's left edge.
            bankListPopup.setWidth(bankNameView.getWidth() + 2);
            bankListPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background plus outside-touch and focus let a touch elsewhere close the popup,
            // which then calls onDismiss on this layout.
            bankListPopup
                    .setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            bankListPopup.setOutsideTouchable(true);
            bankListPopup.setFocusable(true);
            bankListPopup.setContentView(yybListView);
            bankListPopup.showAsDropDown(bankRow, bankNameView.getLeft(), -2);
            bankListPopup.setOnDismissListener(this);
        }

    }

    /**
     * 咨询银行资金弹出框
     */
    private void showQueryZjDialog() {
        String cancelButtonName = getResources().getString(R.string.button_cancel);
        String okButtonName = getResources().getString(R.string.button_ok);
        View dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.bank2stock_queryzj_view, null);
        WeiTuoBank2StockQueryDialogView queryView =
                (WeiTuoBank2StockQueryDialogView) dialogView;
        // showView receives both required flags and returns the dialog title.
        String title = queryView.showView(bankPasswordRequired, dealPasswordRequired);
        final ConfirmDialog dialog = DialogFactory.createViewDialog(getContext(),
                title, queryView, cancelButtonName, okButtonName, false);
        // Shared by both buttons: either one closes the dialog, but only OK sends the query, with
        // passwords read back from the view.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String dealPassword = queryView.getDealPassword();
                String bankPassword = queryView.getBankPassword();

                if (v.getId() == R.id.ok_btn) {
                    handleRequestBankZJEvent(bankPassword, dealPassword);
                }
            }
        };

        // Finishing input on the keyboard sends the query the same way OK does.
        queryView.setDialogOnImeActionEventCallBack(
                new WeiTuoBank2StockQueryDialogView.ImeActionListener() {
                    @Override
                    public void onImeAction() {
                        dialog.dismiss();
                        String dealPassword = queryView.getDealPassword();
                        String bankPassword = queryView.getBankPassword();
                        handleRequestBankZJEvent(bankPassword, dealPassword);
                    }
                }
        );

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(l);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(l);
        // Lets the view react to closing, however the dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                queryView.dialogDismiss();
            }
        });
        HexinUtils.adjustHXKeyBoard(dialog);
        dialog.show();
        // The view's onForeground runs only after show, once the dialog is on screen.
        queryView.onForeground();

    }

    /**
     * 结果确认弹出框
     */
    private void showConfirmDialog(ResultMessage paramResultMessage) {
        if (paramResultMessage != null) {
            String cancelButtonName = getResources().getString(R.string.button_cancel);
            String okButtonName = getResources().getString(R.string.button_ok);
            String title = getResources().getString(R.string.bank2stock_confirm_title);

            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                    paramResultMessage.getContent(), cancelButtonName, okButtonName);
            // OK sends resultYuEFex with ids 2622/1830, then an empty request with the same ids as
            // the page's initial request. It then refreshes the current account's security info
            // when both the account and that info exist.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2622, 1830, getInstanceid(), resultYuEFex);
                    MiddlewareProxy.request(2621, 1826, getInstanceid(), "");
                    dialog.dismiss();
                    AccountInfo info = WeituoAccountManager.getInstance().getCurrentAccount();
                    if (info != null) {
                        if (info.getSecurityInfo() != null) {
                            info.getSecurityInfo().refresh();
                        }
                    }
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Null or empty arrays are ignored, so the previous list stays; a new list always resets the
     * selection to the first bank.
     */
    private void setBankNames(String[] banks) {
        if (banks != null && banks.length > 0) {
            selectedBankIndex = 0;
            bankNameView.setText(banks[0]);
            bankNames = banks;
        }
    }

    /**
     * Static entry used by the handler to reach the instance method.
     */
    public static void processDialogMessage(WeiTuoBankToStockLayout layout, ResultMessage msgObj) {
        layout.handleDialogResponse(msgObj);
    }

    /**
     * Asks the registry on every call. If the queue is full, the exception is printed and the
     * stored id is returned, which is -1 at first.
     */
    private int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public static void processDataMessage(WeiTuoBankToStockLayout layout, CtrlStruct msgObj) {
        layout.handleDataResponse(msgObj);
    }

    /**
     * Releases the id and drops the keyboard, so the next onForeground builds a new one.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.releaseInstanceId(this);
        keyboardManager = null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return new TitleStruct();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // initView must run first so the edit fields exist; these IME defaults hold until
        // handleDataResponse changes them for hidden rows.
        super.onFinishInflate();
        initView();
        transferMoneyEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dealPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dealPasswordEdit.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer),
                EditorInfo.IME_ACTION_DONE);
    }

    private void clearInputs() {
        bankPasswordEdit.setText("");
        transferMoneyEdit.setText("");
        dealPasswordEdit.setText("");
    }

    /**
     * 发送刷新请求
     */
    private void sendReloadRequest() {
        MiddlewareProxy.executorAction(new ActionCommand(1, 2621, 1829));
    }

    /**
     * 跳转到帮助页面
     */
    private void gotoHelpPage() {
        StatisticsUtil.recordEvent("bangzhu");
        String yzzhHelp = getResources().getString(R.string.wt_yzzh_help);
        String bank2stockHelp = getResources().getString(R.string.bank2stock_help);
        ActionRequest2 action = new GotoFrameAction(1, 2804);
        action.setParam(new BridgeMessage(19,
                CommonBrowserLayout.createCommonBrowserEnity(bank2stockHelp, yzzhHelp, "no")));
        MiddlewareProxy.executorAction(action);
    }

    private void handleClick(View v) {
        // Every tap is ignored until a bank list has set selectedBankIndex and bankNames.
        if (selectedBankIndex >= 0 && bankNames != null) {
            double nTmp = 0;
            switch (v.getId()) {
                case R.id.bank_row:
                    showBankListPopup();
                    break;
                case R.id.button_transfer:
                    if (keyboardManager != null) {
                        keyboardManager.hide();
                    }
                    String tmpText = transferMoneyEdit.getText().toString();
                    // The empty check applies only when the amount row is shown; an empty amount
                    // in a hidden row still fails parsing below.
                    if (transferMoneyRow.getVisibility() == View.VISIBLE) {
                        if (tmpText == null || "".equals(tmpText)) {
                            showErrorDialog(getResources().getString(R.string.wt_transfer_money));
                            return;
                        }
                    }
                    // Unparsable or non-positive amounts lead to the format error: "abc" fails to
                    // parse and becomes 0, and "-5" is below zero, while "100.5" passes.
                    try {
                        nTmp = Double.parseDouble(tmpText);
                    } catch (Exception e) {
                        nTmp = 0;
                    }
                    if (nTmp <= 0) {
                        showErrorDialog("您的输入数据格式错误，请重新输入!");
                        return;
                    }
                    String bankPassword = bankPasswordEdit.getText().toString();
                    // Password fields are checked only when their rows are visible; a hidden
                    // field's text is still put into the request.
                    if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                        if (bankPassword == null || "".equals(bankPassword)) {
                            showErrorDialog(getResources().getString(R.string.wt_bank_password));
                            return;
                        }
                    }
                    String dealPassword = dealPasswordEdit.getText().toString();
                    if (dealPasswordRow.getVisibility() == View.VISIBLE) {
                        if (dealPassword == null || "".equals(dealPassword)) {
                            showErrorDialog(getResources().getString(R.string.wt_zijin_password));
                            return;
                        }
                    }

                    // The amount is sent as the raw typed text, not as the parsed double.
                    String transfQueryMoney = String.format(transfex, selectedBankIndex,
                            bankPassword, dealPassword, tmpText);
                    MiddlewareProxy.request(2621, 1826, getInstanceid(), transfQueryMoney);
                    break;
                case R.id.textview_temp_tip:
                    // Hides the keyboard, then either asks for the required passwords in a dialog
                    // or, when neither is required, queries at once with empty passwords.
                    if (keyboardManager != null) {
                        keyboardManager.hide();
                    }
                    // 资金密码和银行密码不为0时候才弹出对话框
                    if (dealPasswordRequired || bankPasswordRequired) {
                        showQueryZjDialog();
                    }
                    // 若资金密码和银行密码均为0时直接发查询请求
                    else {
                        handleRequestBankZJEvent("", "");
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    private void initView() {
        bankRow = (RelativeLayout) findViewById(R.id.bank_row);
        bankRow.setOnClickListener(this);
        bankPasswordEdit = (EditText) findViewById(R.id.bank_password);
        dealPasswordEdit = (EditText) findViewById(R.id.deal_password);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferMoneyRow = findViewById(R.id.jine_row);
        kezhuanRow = findViewById(R.id.kezhuan_row);
        bankPasswordRow = findViewById(R.id.bank_password_row);
        dealPasswordRow = findViewById(R.id.deal_password_row);
        tempTipView = (TextView) findViewById(R.id.textview_temp_tip);
        tempTipView.setOnClickListener(this);

        bankMoneyView = (TextView) findViewById(R.id.bank_money_view);
        divider1 = (TextView) findViewById(R.id.splt1);
        divider2 = (TextView) findViewById(R.id.splt2);
        divider3 = (TextView) findViewById(R.id.splt3);
        divider4 = (TextView) findViewById(R.id.splt4);
        divider5 = (TextView) findViewById(R.id.splt5);
        divider6 = (TextView) findViewById(R.id.splt6);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        transferButton.setOnClickListener(this);

        // Touches on the layout itself, not on its children, hide the custom keyboard; returning
        // false lets normal touch handling continue.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (WeiTuoBankToStockLayout.this == v && keyboardManager != null) {
                    keyboardManager.hide();
                }
                return false;
            }
        });
    }

    // 切换背景颜色
    private void applyTheme() {
        // Runs on every onForeground so colours follow the current theme.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int title_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int sub_title_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int divider_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int help_color = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        int row_color = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        int hit_color = ThemeManager.getColor(getContext(), R.color.text_input_light_color);

        bankRow.setBackgroundColor(row_color);
        bankPasswordEdit.setHintTextColor(hit_color);
        bankPasswordEdit.setTextColor(title_color);
        dealPasswordEdit.setHintTextColor(hit_color);
        dealPasswordEdit.setTextColor(title_color);
        transferMoneyEdit.setHintTextColor(hit_color);
        transferMoneyEdit.setTextColor(title_color);
        transferButton.setTextColor(getResources().getColor(R.color.new_while));
        transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_blue_button));
        tempTipView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
        tempTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ((TextView) findViewById(R.id.bank_name_tip)).setTextColor(help_color);
        ((TextView) findViewById(R.id.transfer_money_tip)).setTextColor(help_color);
        ((TextView) findViewById(R.id.textview_temp)).setTextColor(help_color);
        ((TextView) findViewById(R.id.bank_password_tip)).setTextColor(help_color);
        ((TextView) findViewById(R.id.deal_password_tip)).setTextColor(help_color);
        ((TextView) findViewById(R.id.time_tip)).setTextColor(sub_title_color);

        transferMoneyRow.setBackgroundColor(row_color);
        bankPasswordRow.setBackgroundColor(row_color);
        dealPasswordRow.setBackgroundColor(row_color);

        divider1.setBackgroundColor(divider_color);
        divider2.setBackgroundColor(divider_color);
        divider3.setBackgroundColor(divider_color);
        divider4.setBackgroundColor(divider_color);
        divider5.setBackgroundColor(divider_color);
        divider6.setBackgroundColor(divider_color);
        bankNameView.setTextColor(title_color);
    }

    @Override
    public void onForeground() {
        // Theme and keyboard are set up on every return to the foreground.
        applyTheme();
        initSoftKeyboard();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage er) {
        // Shows a ResultMessage handed in as the page's runtime parameter, passing its id so
        // MSG_CLEAR_INPUT again triggers a reload on OK.
        ResultMessage result = null;
        if (er != null) {
            Object obj = er.getValue();
            if (obj instanceof ResultMessage) {
                result = (ResultMessage) obj;
                showMessageDialog(result.getCaption(), result.getContent(), result.getId());
            }
        }
    }

    /**
     * 初始化自定义键盘
     */
    private void initSoftKeyboard() {
        // An initialized keyboard is reused; after onRemove it is null and gets rebuilt.
        if (keyboardManager != null && keyboardManager.isInitialized()) {
            return;
        }
        keyboardManager = new HexinKeyboard(getContext());

        // The amount field and the two password fields are registered with different keyboard
        // kinds.
        HexinKeyboard.FocusWatcher oneWatcher = new HexinKeyboard.FocusWatcher(transferMoneyEdit, FLAG_TWO);
        keyboardManager.addFocusWatcher(oneWatcher);
        HexinKeyboard.FocusWatcher tvo = new HexinKeyboard.FocusWatcher(bankPasswordEdit, 7);
        keyboardManager.addFocusWatcher(tvo);
        HexinKeyboard.FocusWatcher pwFocusWatch = new HexinKeyboard.FocusWatcher(dealPasswordEdit, 7);
        keyboardManager.addFocusWatcher(pwFocusWatch);
        keyboardManager.setKeyboardListener(new KeyboardEvents.KeyboardListener() {
            // Offset scrolled when the keyboard opened, undone when it closes.
            private int tmp = 0;

            @Override
            public void onKeyboardShow(int kind, View view) {
                tmp = computeScrollForView(view);
            }

            @Override
            public void onKeyboardHide(int kind, View view) {
                scrollLayoutBy(tmp);
            }
        });
        keyboardManager.setClickCallback(new HexinKeyboard.ClickCallback() {

            @Override
            public void onImeAction(int id, View view) {
                handleOnImeActionEvent(id, view);
            }
        });

        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int polymerize) {
        // Picking the current bank again changes nothing, but the popup closes in every case.
        if (selectedBankIndex != position) {
            selectedBankIndex = position;
            ListView listView = (ListView) parent;
            ListAdapter adapter = listView.getAdapter();
            String mSelected = String.valueOf(adapter.getItem(position));
            bankNameView.setText(mSelected);
        }
        bankListPopup.dismiss();
    }

    /**
     * 给文字设置前景色
     */
    private SpannableStringBuilder buildColorSpanText(String text, int start, int end, int rId) {
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        int color = ThemeManager.getColor(getContext(), rId);
        // Colours the text from start to end; EXCLUSIVE_INCLUSIVE lets text inserted at the end
        // take the colour too.
        ss.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }

    /**
     * @return y
     *          向上滚动的偏移量
     */
    private int computeScrollForView(View v) {
        int y = 0;
        // Only the three edit fields scroll; any other view returns 0, so the hide callback
        // scrolls back by 0.
        if (v == bankPasswordEdit || v == transferMoneyEdit || v == dealPasswordEdit) {
            y = computeKeyboardOffset(v.getId());
            scrollBy(getLeft(), y);
        }
        return y;
    }

    /**
     * topY is how far the field's top sits below the title bar (plus 5), the status bar and the
     * navigation bar height. bottomY is four key rows plus 10, minus the gap from the transfer
     * button's bottom to the visible frame's bottom. The smaller value wins, and bottomY is
     * clamped at 0. Example: key height 50 gives 210, and a gap of 60 makes bottomY 150; with topY
     * 300 the layout scrolls 150, and with topY 100 it scrolls 100.
     */
    private int computeKeyboardOffset(int id) {
        View v = findViewById(id);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
            // 当前editText被隐藏，则不用滚动
            if (rect.top < 0) {
                return 0;
            }
            int titleBarH = getContext().getResources().getDimensionPixelSize(
                    R.dimen.titlebar_height) + 5;
            int bottomheight = getContext().getResources().getDimensionPixelSize(
                    R.dimen.frame_navibar_height);
            Rect frame = new Rect();
            // frame stays empty when no live activity is available.
            if (MiddlewareProxy.getUiManager() != null) {
                Activity act = MiddlewareProxy.getUiManager().getActivity();
                if (act != null && !act.isFinishing()) {
                    act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                }
            }
            int statusH = HexinUtils.getStatusBarHeight(getContext());
            int topY = rect.top - titleBarH - statusH - bottomheight;
            Rect buttunRect = new Rect();
            transferButton.getGlobalVisibleRect(buttunRect);
            int htop = frame.bottom - buttunRect.bottom;
            int bottomY = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10
                    - htop;
            if (bottomY < topY) {
                return bottomY > 0 ? bottomY : 0;
            }
            else {
                return topY;
            }
    }

    private void scrollLayoutBy(int item) {
        // Negating the stored offset undoes the scroll made when the keyboard showed.
        item = -item;
        scrollBy(getLeft(), item);
    }

    // 处理键盘按钮的回调
    private void handleOnImeActionEvent(int mode, View v) {
        // Only action code -101 is handled. From the bank password it moves to the deal password
        // if that row shows and otherwise submits; from the deal password it submits through
        // handleClick.
        if (mode == -101) {
            if (v == bankPasswordEdit && dealPasswordRow.getVisibility() == View.GONE) {
                handleClick(transferButton);
            } else if (v == bankPasswordEdit && dealPasswordRow.getVisibility() == View.VISIBLE) {
                dealPasswordEdit.requestFocus();
            } else if (v == dealPasswordEdit) {
                handleClick(transferButton);
            }
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Each reply is wrapped in a Message for the main-looper handler, so view updates run on
        // the UI thread; other response types are dropped.
        if (data instanceof CtrlStruct) {
            Message message = new Message();
            message.what = FLAG_TWO;
            message.obj = (CtrlStruct) data;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        } else if (data instanceof ResultMessage) {
            Message message = new Message();
            message.what = FLAG_ONE;
            message.obj = (ResultMessage) data;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void request() {
        // Queues the page's initial request with empty content; its control-data reply fills the
        // bank list and sets the flags.
        MiddlewareProxy.addRequestToBuffer(2621, 1826, getInstanceid(), "");
    }
}
