/*
 * Screen for moving money from a securities account to a bank account. initView binds the widgets
 * and obtains an instance id, and request() then asks MiddlewareProxy for the form state. Replies
 * reach receive() and go through a main-looper Handler to applyQueryData, which sets which rows
 * show, the bank list and the transferable amount, or to processResult, which shows notices and
 * confirmations. The transfer button checks the visible fields and sends the filled query
 * template; a confirm-code reply opens a dialog whose OK sends the confirm request and asks for
 * the form again. The soft keyboard's IME actions move focus through the visible inputs and end by
 * pressing transfer.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.KeyboardEvents;
import unnamed.BaseMessage;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.RuntimeParam;
import unnamed.ResultMessage;
import unnamed.AccountInfo;
import unnamed.StatisticsUtil;
import unnamed.HexinKeyboard;
import unnamed.WeituoAccountManager;
import unnamed.ActionRequest2;
import unnamed.ReceiverInstanceRegistry;
import unnamed.MessageReceiver;
import unnamed.ActionRequest;
import unnamed.ActionCommand;

/**
 * @description 证券转银行
 */
public class WeiTuoStockToBankLayout extends WeiTuoActionbarFrame implements MessageReceiver, View.OnClickListener,
        HexinSpinnerExpandView.SpinnerSelectListener, PopupWindow.OnDismissListener {

    /**
     * These ids are the same numbers written into QUERY_REQUEST_FORMAT, so a change to one has to
     * be made in the template too.
     */
    private static final int CTRL_ID_BANK_ROW = 118;// 选择银行控件id
    private static final int CTRL_ID_BANK_PASSWORD = 99;// 银行密码
    private static final int CTRL_ID_MONEY_PASSWORD = 100;// 资金密码
    private static final int CTRL_ID_TRANSFER_MONEY = 101;// 转出金额
    private static final int CTRL_ID_CAN_TRANSFER = 102;// 可转金额

    /**
     * 用于是否显示银行密码，资金密码，转出金额的控件id
     */
    private static int[] CTRL_IDS = { CTRL_ID_BANK_ROW, CTRL_ID_BANK_PASSWORD, CTRL_ID_MONEY_PASSWORD,
        CTRL_ID_TRANSFER_MONEY, CTRL_ID_CAN_TRANSFER, };

    /**
     * Filled by String.format with positional arguments: 1 is the selected bank index, 2 the bank
     * password, 3 the money password and 4 the amount, each line ending in CRLF. For example,
     * index 2 and amount "500" give ctrlvalue_0=2 and ctrlvalue_3=500, so the bank goes out as its
     * list position, not its name.
     */
    private static final String QUERY_REQUEST_FORMAT =
            "ctrlcount=4\r\n"
                    + "ctrlid_0=118\r\n"// 开户银行
                    + "ctrlvalue_0=%1$s\r\n"
                    + "ctrlid_1=99\r\n"// 银行密码
                    + "ctrlvalue_1=%2$s\r\n"
                    + "ctrlid_2=100\r\n"// 资金密码
                    + "ctrlvalue_2=%3$s\r\n"
                    + "ctrlid_3=101\r\n"// 转账金额
                    + "ctrlvalue_3=%4$s\r\n"
                    + "reqctrl=6012";

    /**
     * This is the only parameter of the confirm request, which the OK button of the confirmation
     * dialog sends.
     */
    private static final String CONFIRM_REQUEST_PARAM =
            "reqctrl=6014";

    /**
     * A pass-through format: String.format with it returns the argument's string form unchanged.
     */
    private static final String STRING_FORMAT = "%s";
    /**
     * A ResultMessage with this id opens the two-button confirm dialog instead of a plain notice.
     */
    private static final int ACTION_CONFIRM_CODE = 3015; // 确定功能码
    /**
     * A result with this id clears the inputs and asks for the form again, and the OK on its
     * notice also sends the cancel command.
     */
    private static final int ACTION_RESET_CODE = 3012; // 重置功能码
    /**
     * Used as the IME action label of the last visible input. It is loaded from resources in
     * initView and stays empty until then.
     */
    private String transferActionLabel = "";// 转出按钮的action
    /**
     * Bound to the main looper, so whatever thread receive() runs on, views change only on the UI
     * thread. A message with any other what, or whose obj has the wrong type, is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    Object msgObj = msg.obj;
                    if(msgObj instanceof ResultMessage) {
                        processResult((ResultMessage)msgObj);
                    }
                    break;
                case MSG_STATUS:
                    Object msgObj2 = msg.obj;
                    if(msgObj2 instanceof CtrlStruct) {
                        applyQueryData((CtrlStruct)msgObj2);
                    }
                    break;
                default:;
            }
                    
        }
    };

    /**
     * The what codes that receive() posts: one for result messages and one for control-state
     * replies.
     */
    private static final int MSG_RESULT = 1;
    private static final int MSG_STATUS = 2;
    private TextView bankNameText;//银行名称
    private RelativeLayout bankRow;//选择银行layout
    private ImageView allTransferIcon;//全部转出图标
    private EditText moneyPasswordEdit;//资金密码输入框
    private LinearLayout moneyPasswordRow;//资金密码所在的layout
    private LinearLayout bankPasswordRow;//银行密码所在的layout
    private EditText bankPasswordEdit;//银行密码
    private RelativeLayout transferMoneyRow;// 转出金额所在的layout
    private EditText transferMoneyEdit;//转出金额
    private TextView bankMoneyText;//银行卡余额
    private RelativeLayout canTransferRow;//可转金额所在的layout
    /**
     * Transferable amount parsed from the value of control 102. While it is empty, the
     * all-transfer toggle in handleClick does nothing.
     */
    private String allTransferAmount = "";//银行余额
    private Button transferButton;//转出按钮
    private TextView allTransferText;//全部转出文本
    private View divider1, divider2, divider3;//分隔线
    private View divider4, divider5, divider6;//分隔线
    private HexinKeyboard softKeyboard;//软键盘
    private HexinSpinnerExpandView bankListView;
    private PopupWindow bankPopup;//银行列表
    /**
     * Sent as ctrlvalue_0. It is reset to 0 whenever a new bank list arrives and changes when the
     * user picks from the popup.
     */
    private int selectedBankIndex;//已选择的银行index
    /**
     * True while the amount field holds allTransferAmount because of the toggle or a reply. The
     * TextWatcher clears it once the text differs.
     */
    private boolean allTransferChecked = false;//是否勾上了全额转出
    /**
     * Raw value of control 118 last applied. The list is rebuilt only when a different value
     * arrives, so a refresh with the same list keeps the user's choice.
     */
    private String lastBankData;//上次银行数据
    /**
     * Bank names split from lastBankData at each newline. It stays null until the first non-empty
     * list arrives, and the popup will not open before then.
     */
    private String[] bankNames = null;// 银行名称list
    /**
     * Registry id carried by every request from this page. It stays -1 if obtaining an id fails.
     */
    private int instanceId = -1;//事物id

    /**
     * Standard view constructors. The shorter ones pass null attributes and style 0, and widget
     * binding waits until onFinishInflate.
     */
    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiTuoStockToBankLayout(Context context) {
        this(context, null);
    }

    
    /**
     * 请求数据
     */
    @Override
    public void request() {
        // Asks for the form state with an empty parameter string, and the reply comes back through
        // receive(). It is also called after a reset result.
        MiddlewareProxy.addRequestToBuffer(2621, 1828, instanceId, "");
    }

    /**
     * @param result 处理返回的结果
     */
    private void processResult(ResultMessage result) {
        // A null result is ignored. A confirm-code result opens the confirm dialog, and every
        // other result shows a notice; for the reset code, the inputs are cleared and the form is
        // requested again before that notice appears.
        if (result != null) {
            if (result.getId() == ACTION_CONFIRM_CODE) {
                showConfirmDialog(result);
            } else {
                if (result.getId() == ACTION_RESET_CODE) {
                    clearInputs();
                    request();
                }
                showDialog(result.getCaption(), result.getContent(), result.getId());
            }
        }
    }

    /**
     * 切换皮肤
     */
    private void applyTheme() {
        // Every color is read again through ThemeManager, so a theme switch takes effect each time
        // onForeground runs. All input rows share one background color and all six dividers share
        // one split color.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textDiliverColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        int rowBgColor = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        int textInputHintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);

        bankRow.setBackgroundColor(rowBgColor);
        transferMoneyRow.setBackgroundColor(rowBgColor);
        bankPasswordRow.setBackgroundColor(rowBgColor);
        moneyPasswordRow.setBackgroundColor(rowBgColor);

        bankPasswordEdit.setHintTextColor(textInputHintColor);
        bankPasswordEdit.setTextColor(textDarkColor);

        moneyPasswordEdit.setHintTextColor(textInputHintColor);
        moneyPasswordEdit.setTextColor(textDarkColor);

        transferMoneyEdit.setHintTextColor(textInputHintColor);
        transferMoneyEdit.setTextColor(textDarkColor);

        ((TextView) findViewById(R.id.bank_money)).setTextColor(textLightColor);
        ((TextView) findViewById(R.id.bank_name_tip)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.transfer_money_tip)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.bank_money)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.bank_password_tip)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.money_password_tip)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.all_transfer_textview)).setTextColor(textDiliverColor);
        ((TextView) findViewById(R.id.time_tip)).setTextColor(textLightColor);

        bankMoneyText.setTextColor(textDarkColor);
        transferButton.setTextColor(getResources().getColor(R.color.new_while));
        transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
        divider1.setBackgroundColor(splitColor);
        divider2.setBackgroundColor(splitColor);
        divider3.setBackgroundColor(splitColor);

        divider4.setBackgroundColor(splitColor);
        divider5.setBackgroundColor(splitColor);
        divider6.setBackgroundColor(splitColor);

        bankNameText.setTextColor(textDarkColor);

        // The checkbox drawable also depends on the theme, so the icon is refreshed here too.
        updateAllTransferIcon();
    }

    /**
     * @param msg 显示提示对话框
     */
    private void showNotice(String msg) {
        // A null title makes showDialog use the default notice title, and id 0 matches neither
        // action code, so OK only closes the dialog.
        showDialog(null, msg, 0);
    }

    /**
     * @param title
     * @param msg
     * @param id 消息id，为重置功能码时关闭对话框后取消请求
     */
    private void showDialog(String title, String msg, final int id) {
        // Nothing is shown for a null or empty message, so a result without content passes
        // silently. A null or empty title is replaced by the resource title.
        if (msg != null && !"".equals(msg)) {
            if (title == null || "".equals(title)) {
                title = getResources().getString(R.string.revise_notice);
            }
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, msg,
                    getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The final id lets the listener know, after dismissing, whether this notice
                    // came from a reset result; only in that case is the cancel command sent.
                    if (id == ACTION_RESET_CODE) {
                        cancelRequest();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * @param result 显示确认对话框
     */
    private void showConfirmDialog(ResultMessage result) {
        if (result != null) {
            // The result's content becomes the dialog body. Cancel only closes the dialog.
            String title = getResources().getString(R.string.stock2bank_confirm_title);
            String cancelText = getResources().getString(R.string.button_cancel);
            String okText = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, result.getContent(),
                    cancelText, okText);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm goes first and then the same form query that request() sends, so the
                    // page refreshes. After the dialog closes, the current account's security info
                    // is refreshed when it exists.
                    MiddlewareProxy.request(2623, 1831, instanceId,
                            CONFIRM_REQUEST_PARAM);
                    MiddlewareProxy.request(2621, 1828, instanceId, "");
                    dialog.dismiss();
                    AccountInfo currentAct = WeituoAccountManager.getInstance().getCurrentAccount();
                    if (currentAct != null && currentAct.getSecurityInfo() != null) {
                        currentAct.getSecurityInfo().refresh();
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
     * @Description：显示银行列表
     */
    private void showBankListPopup() {
        // Does nothing until a non-empty bank list has arrived. Each opening inflates a new list
        // view and builds a new popup, and onDismiss releases the list view again.
        if (bankNames != null && bankNames.length > 0) {
            bankListView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_login_yyb_list, null);
            bankListView.setAdapter(getContext(), bankNames, 1, this);
            bankPopup = new PopupWindow(bankRow);
            // Width is the bank-name text width plus 2 px. The popup drops below the bank row,
            // lined up with that text's left edge and raised 2 px.
            bankPopup.setWidth(bankNameText.getWidth() + 2);
            bankPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside-touchable and focusable so that
            // touches outside the popup close it.
            bankPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            bankPopup.setOutsideTouchable(true);
            bankPopup.setFocusable(true);
            bankPopup.setContentView(bankListView);
            bankPopup.showAsDropDown(bankRow, bankNameText.getLeft(), -2);
            bankPopup.setOnDismissListener(this);
        }
    }

    /**
     * A ResultMessage passed in as the runtime parameter is shown as a notice. Unlike
     * processResult, no inputs are cleared here, though OK on a reset-code notice still sends the
     * cancel command. Any other parameter value is ignored.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        Object param1 = null;
        if (param != null) {
            param1 = param.getValue();
        }
        if (param1 instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) param1;
            showDialog(result.getCaption(), result.getContent(), result.getId());
        }
    }

    private void setBankList(String[] banks) {
        // A null or empty array is ignored and the previous list kept; otherwise the first bank is
        // selected and its name shown.
        if (banks != null && banks.length > 0) {
            selectedBankIndex = 0;
            bankNameText.setText(banks[0]);
            bankNames = banks;
        }
    }

    @Override
    public void onDismiss() {
        // Frees the list data after every dismissal, and showBankListPopup inflates a new list
        // next time.
        if (bankListView != null) {
            bankListView.clearData();
            bankListView = null;
        }
    }

    @Override
    public void onFinishInflate() {
        // Child views exist only after inflation, so widget binding and the instance id are set up
        // here.
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onForeground() {
        // Runs each time the page comes forward, so a changed theme applies and the keyboard is
        // rebuilt unless it is on screen.
        applyTheme();
        initSoftKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int selectedIndex) {
        // Picking the current item again leaves the text as it is. The label is the adapter item's
        // string form, and the popup closes either way.
        if (selectedBankIndex != position) {
            selectedBankIndex = position;
            bankNameText.setText(String.valueOf((((ListView) parent).getAdapter().getItem(position))));
        }
        bankPopup.dismiss();
    }

    @Override
    public void onRemove() {
        // Gives the instance id back to the registry and drops the keyboard; initSoftKeyboard
        // builds a new keyboard if the page comes forward again.
        ReceiverInstanceRegistry.releaseInstanceId(this);
        softKeyboard = null;
    }

    @Override
    public void receive(ResponseData msg) {
        // CtrlStruct replies go to applyQueryData and ResultMessage replies go to processResult,
        // both through the handler; any other type, or null, is dropped.
        if (msg != null && msg instanceof CtrlStruct) {
            android.os.Message m = new android.os.Message();
            m.what = MSG_STATUS;
            m.obj = (CtrlStruct)msg;
            if(handler != null) {
                handler.sendMessage(m);
            }
            
        } else if (msg instanceof ResultMessage) {
            android.os.Message m = new android.os.Message();
            m.what = MSG_RESULT;
            m.obj = (ResultMessage)msg;
            if(handler != null) {
                handler.sendMessage(m);
            }
        }
    }

    private int getInstanceid() {
        // On QueueFullException the stack trace is printed and the earlier instanceId is returned.
        // On first use that is -1, so later requests carry -1.
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * @param data 处理状态消息
     */
    private void applyQueryData(CtrlStruct data) {
        // Goes through the five ids. When bit 0x8000000 of a control's int value is set, its row
        // and divider are hidden: 0x8000001 hides, 0x0000001 shows. Otherwise the control's text
        // is applied. The code only ever sets GONE, so a row hidden once stays hidden for the life
        // of this view.
        for (int i = 0, count = CTRL_IDS.length; i < count; i++) {
            boolean isMask = (data.getIntValue(CTRL_IDS[i]) & 0x8000000) == 0x8000000;
            // 不显示
            if (isMask) {
                switch (CTRL_IDS[i]) {
                    case CTRL_ID_BANK_ROW:
                        bankRow.setVisibility(View.GONE);
                        divider1.setVisibility(View.GONE);
                        break;
                    case CTRL_ID_BANK_PASSWORD:
                        bankPasswordRow.setVisibility(View.GONE);
                        divider4.setVisibility(View.GONE);
                        break;
                    case CTRL_ID_MONEY_PASSWORD:
                        moneyPasswordRow.setVisibility(View.GONE);
                        divider5.setVisibility(View.GONE);
                        break;
                    case CTRL_ID_TRANSFER_MONEY:
                        transferMoneyRow.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        break;
                    case CTRL_ID_CAN_TRANSFER:
                        canTransferRow.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                        break;
                    default:
                        ;
                }
            }
            // 显示
            else {
                String value = data.getCtrlValue(CTRL_IDS[i]);
                switch (CTRL_IDS[i]) {
                    case CTRL_ID_BANK_ROW:
                        // True when no list has been applied yet or the value differs from the
                        // last one. A null value is skipped and the old list stays.
                        if (lastBankData != null && !lastBankData.equals(value) || lastBankData == null) {
                            if (value != null) {
                                lastBankData = value;
                                // Each line becomes one bank name, and setBankList moves the
                                // selection back to the first bank.
                                setBankList(value.split("\n"));
                            }
                        }
                        break;
                    case CTRL_ID_CAN_TRANSFER:
                        if (value != null && !"".equals(value)) {
                            try {
                                // The amount is the text between the first and second newline: for
                                // "x\n1000.00\ny", mBegin is 2 and v is "1000.00". With no second
                                // newline, indexOf gives -1, substring throws, and the empty catch
                                // leaves the earlier amount in place.
                                int mBegin = value.indexOf('\n') + 1;
                                String v = value.substring(mBegin, value.indexOf('\n', mBegin));
                                // A blank value or the literal "null" empties allTransferAmount,
                                // which disables the all-transfer toggle.
                                if (!TextUtils.isEmpty(v) && !"null".equals(v)) {
                                    allTransferAmount = v;
                                    value = String.format(STRING_FORMAT, v);
                                    bankMoneyText.setText(colorizeText(value, 0, value.length(), R.color.new_yellow));
                                    // The box is ticked and allTransferAmount stored before
                                    // setText, so the TextWatcher that fires during setText
                                    // compares against the new amount and keeps the tick. Each
                                    // reply with an amount replaces whatever the user typed.
                                    allTransferChecked = true;
                                    transferMoneyEdit.setText(allTransferAmount);
                                    updateAllTransferIcon();
                                }
                                else {
                                    allTransferAmount = "";
                                }
                            }
                            catch (Exception e) {
                            }
                        }
                        break;
                    default:
                        ;
                }
            }
        }

        // The last visible input, in the order amount, bank password, money password, gets DONE
        // with the transfer label, and earlier visible inputs get NEXT. For example, with all
        // three visible, amount and bank password get NEXT and money password gets DONE; with only
        // the bank password visible, it gets DONE.
        if (transferMoneyRow.getVisibility() == View.VISIBLE) {
            transferMoneyEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            if (moneyPasswordRow.getVisibility() == View.GONE) {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                bankPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
            else if (bankPasswordRow.getVisibility() == View.GONE) {
                moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
            else {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
        }
        else if (moneyPasswordRow.getVisibility() == View.VISIBLE) {
            if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
            else {
                moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
        }
        else if (bankPasswordRow.getVisibility() == View.VISIBLE) {
            if (moneyPasswordRow.getVisibility() == View.VISIBLE) {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
            else {
                bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                bankPasswordEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * @param id 处理软键盘动作事件
     * @param v
     */
    private void handleOnImeActionEvent(int id, View v) {
        // Only action id -101 is acted on. From the amount, focus moves to the first visible
        // password field; from the bank password, to the money password or straight to a transfer
        // click; from the money password, to a transfer click, which runs the full checks.
        if (id == -101) {
            if (v == transferMoneyEdit) {
                if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                    bankPasswordEdit.requestFocus();
                }
                else if (moneyPasswordRow.getVisibility() == View.VISIBLE) {
                    moneyPasswordEdit.requestFocus();
                }
            }
            else if (v == bankPasswordEdit) {
                if (moneyPasswordRow.getVisibility() == View.VISIBLE) {
                    moneyPasswordEdit.requestFocus();
                }
                else {
                    handleClick(transferButton);
                }
            }
            else if (v == moneyPasswordEdit) {
                handleClick(transferButton);
            }
        }

    }

    /**
     * 初始化软键盘
     */
    private void initSoftKeyboard() {
        // A keyboard still on screen is kept. Otherwise a new one is built and registered with the
        // current page, binding the amount field with argument 2 and both password fields with 7.
        if (softKeyboard == null || !softKeyboard.isShowing()) {
            softKeyboard = new HexinKeyboard(getContext());
            HexinKeyboard.KeyboardEditField transferMoney = new HexinKeyboard.KeyboardEditField(transferMoneyEdit, 2);
            softKeyboard.addEditField(transferMoney);

            HexinKeyboard.KeyboardEditField bankPassword = new HexinKeyboard.KeyboardEditField(bankPasswordEdit, 7);
            softKeyboard.addEditField(bankPassword);

            HexinKeyboard.KeyboardEditField moneyPassword = new HexinKeyboard.KeyboardEditField(moneyPasswordEdit, 7);
            softKeyboard.addEditField(moneyPassword);

            KeyboardEvents.KeyboardListener listener = new KeyboardEvents.KeyboardListener() {
                // Stores the offset applied on show, so that hiding scrolls back by exactly that
                // distance.
                private int scrollByY;

                @Override
                public void onKeyboardShow(int id, View v) {
                    scrollByY = calcScrollOffset(v);
                    scrollBy(getLeft(), scrollByY);
                }

                @Override
                public void onKeyboardHide(int id, View v) {
                    scrollBy(getLeft(), -scrollByY);
                }
            };
            softKeyboard.setKeyboardListener(listener);
            HexinKeyboard.ImeActionListener clickCallback = new HexinKeyboard.ImeActionListener() {
                @Override
                public void onImeAction(int actionId, View v) {
                    handleOnImeActionEvent(actionId, v);
                }
            };
            softKeyboard.setImeActionListener(clickCallback);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
        }

    }

    private void initView() {
        // Loaded first because the IME setup below and applyQueryData use it as the DONE label.
        transferActionLabel = getResources().getString(R.string.stock2bank_transfer);
        bankRow = (RelativeLayout) findViewById(R.id.bank_row);
        bankPasswordEdit = (EditText) findViewById(R.id.bank_password);
        moneyPasswordEdit = (EditText) findViewById(R.id.money_password);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);
        bankMoneyText = (TextView) findViewById(R.id.bank_money_value);
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferMoneyRow = (RelativeLayout) findViewById(R.id.transfer_money_row);
        bankPasswordRow = (LinearLayout) findViewById(R.id.bank_password_row);
        moneyPasswordRow = (LinearLayout) findViewById(R.id.money_password_row);
        canTransferRow = (RelativeLayout) findViewById(R.id.can_transfer);
        divider1 = findViewById(R.id.splt1);
        divider2 = findViewById(R.id.splt2);
        divider3 = findViewById(R.id.splt3);

        divider4 = findViewById(R.id.splt4);
        divider5 = findViewById(R.id.splt5);
        divider6 = findViewById(R.id.splt6);

        bankNameText = (TextView) findViewById(R.id.bank_name);
        allTransferIcon = (ImageView) findViewById(R.id.all_trnsfer_imgview);
        allTransferIcon.setOnClickListener(this);
        bankRow.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        allTransferText = (TextView) findViewById(R.id.all_transfer_textview);
        allTransferText.setOnClickListener(this);

        // These starting IME settings hold until the first control reply, when applyQueryData
        // works out the chain again from which rows are visible.
        transferMoneyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        transferMoneyEdit.setImeActionLabel(transferActionLabel, EditorInfo.IME_ACTION_DONE);
        moneyPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // A touch on the layout itself closes the soft keyboard. Returning false leaves the event
        // to normal handling.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == (WeiTuoStockToBankLayout.this)) {
                    if (softKeyboard != null) {
                        softKeyboard.hideSoftKeyboard();
                    }
                }
                return false;
            }
        });

        transferMoneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the amount to anything other than the full amount unticks the
                // all-transfer box. Typing the exact amount back does not tick it again.
                if (allTransferChecked && !TextUtils.isEmpty(allTransferAmount)
                        && !allTransferAmount.equals(s.toString())) {
                    allTransferChecked = false;
                    updateAllTransferIcon();
                }
            }
        });
        // Shows the default placeholder in the highlight color until a real amount arrives.
        String value = String.format(STRING_FORMAT, getResources().getString(R.string.default_value));
        bankMoneyText.setText(colorizeText(value, 0, value.length(), R.color.new_yellow));
        // Obtained once per inflation and then used by request, transfer and confirm.
        instanceId = getInstanceid();
    }

    /**
     * 计算软键盘弹出时页面需要滚动的距离
     */
    private int calcScrollOffset(View view) {
        Rect rect1 = new Rect();
        view.getGlobalVisibleRect(rect1);
        // A field whose visible rect starts above the screen gets no scroll.
        if (rect1.top < 0) {
            return 0;
        }
        int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height) + 5;
        int bottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
        int offset = 0;
        // get status bar height all the time
        int statusBarHeight = 0;
        Rect rect2 = new Rect();
        if (MiddlewareProxy.getUiManager() != null) {
            Activity act = MiddlewareProxy.getUiManager().getActivity();
            if (act != null && !act.isFinishing()) {

                act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);
            }
        }
        statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
        // How far the field sits below the title bar (plus 5 px), the status bar and the bottom
        // navigation height.
        offset = (rect1.top - titleHeight - statusBarHeight - bottomHeight);

        Rect rect3 = new Rect();
        transferButton.getGlobalVisibleRect(rect3);

        // Gap between the transfer button's bottom and the bottom of the window's visible frame.
        // When no live activity exists, rect2 stays empty with bottom 0, so the gap is negative.
        int distance = rect2.bottom - rect3.bottom;

        // step is four key heights plus 10 px, less that gap. The smaller of step and offset is
        // returned, and never below 0. Example: top 900, title 100+5, status bar 60 and navigation
        // 120 give offset 615; key height 100 and gap 200 give step 210, so the page scrolls 210.
        int step = 10;
        step += getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        step -= distance;
        if (step < offset) {
            return step > 0 ? step : 0;
        }
        return offset > 0 ? offset : 0;
    }

    private void updateAllTransferIcon() {
        // The drawable comes through ThemeManager, so it matches the current theme.
        if (allTransferChecked) {
            allTransferIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_select));
        }
        else {
            allTransferIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.font_setting_unselect));
        }
    }

    /**
     * 清除输入
     */
    private void clearInputs() {
        // Emptying the amount fires the TextWatcher, which unticks all-transfer if it was ticked
        // while an amount was known.
        bankPasswordEdit.setText("");
        moneyPasswordEdit.setText("");
        transferMoneyEdit.setText("");
    }

    /**
     * @param v 处理点击事件
     */
    private void handleClick(View v) {
        // bankNames.length is never below 0, so this guard only stops clicks before the bank list
        // has arrived while the bank row is shown.
        if (selectedBankIndex < 0 || (bankRow.getVisibility() == View.VISIBLE && (bankNames == null || bankNames.length < 0)))
            return;
        // Transfer checks run in the order amount, bank password, money password and stop at the
        // first failure with a notice. Each empty check applies only when its row is visible.
        if (v.getId() == R.id.button_transfer) {
            if (softKeyboard != null)
                softKeyboard.hideSoftKeyboard();
            // 转出金额
            String transferMoney = transferMoneyEdit.getText().toString();
            if (transferMoneyRow.getVisibility() == View.VISIBLE && (transferMoney == null || "".equals(transferMoney))) {
                showNotice(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            else {
                Double amount = 0d;
                try {
                    // Text that cannot be parsed leaves amount at 0, so "abc", "0" and "-5" all
                    // get the format notice, while "100.5" passes.
                    amount = Double.parseDouble(transferMoney);
                }
                catch (Exception e) {
                    // nothing to do
                }
                if (amount <= 0) {
                    showNotice("您的输入数据格式错误，请重新输入!");
                    return;
                }
            }
            // 银行密码
            String bankPassword = bankPasswordEdit.getText().toString();
            if (bankPasswordRow.getVisibility() == View.VISIBLE && (bankPassword == null || "".equals(bankPassword))) {
                showNotice(getResources().getString(R.string.wt_bank_password));
                return;
            }
            // 资金密码
            String moneyPassword = moneyPasswordEdit.getText().toString();
            if (moneyPasswordRow.getVisibility() == View.VISIBLE && (moneyPassword == null || "".equals(moneyPassword))) {
                showNotice(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            // selectedBankIndex, not the bank name, fills ctrlvalue_0, and each password is sent
            // with whatever text its field holds. A confirm-code reply to this request opens the
            // confirm dialog through processResult.
            String content = String.format(QUERY_REQUEST_FORMAT, selectedBankIndex, bankPassword, moneyPassword,
                    transferMoney);
            MiddlewareProxy.request(2621, 1828, instanceId, content);
        }
        // 银行列表
        else if (v == bankRow) {
            showBankListPopup();
        }
        // “全部转出”选择框
        else if (v == allTransferIcon || v == allTransferText) {
            // The toggle does nothing until a transferable amount is known. Ticking copies that
            // amount into the field, and unticking empties the field.
            if (!TextUtils.isEmpty(allTransferAmount)) {
                if (allTransferChecked) {
                    allTransferChecked = false;
                    transferMoneyEdit.setText("");// 界面部分使用文字内容，不需要保存转换为float的数值
                }
                else {
                    allTransferChecked = true;
                    transferMoneyEdit.setText(allTransferAmount);// 界面部分使用文字内容，不需要保存转换为float的数值
                }
                updateAllTransferIcon();
            }
        }

    }

    private SpannableStringBuilder colorizeText(String formatString, int target, int length, int colorId) {
        // The span covers characters from target up to the length argument, which is used as the
        // end index; passing 0 and the string length colors the whole text.
        SpannableStringBuilder sb = new SpannableStringBuilder(formatString);
        ForegroundColorSpan span = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        sb.setSpan(span, target, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // An empty TitleStruct, and getBottomVisiable returns false, so the bottom bar stays
        // hidden.
        return new TitleStruct();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * @Description：显示帮助界面
     */
    private void showHelp() {
        // Records a click event, then opens a browser page with the two help titles through a
        // MiddlewareProxy action.
        StatisticsUtil.sendClickEvent("bangzhu");
        String helpTitle = getResources().getString(R.string.wt_yzzh_help);
        String bankTitle = getResources().getString(R.string.bank2stock_help);
        ActionRequest2 action = new ActionRequest(1, 2804);
        action.setRuntimeParam(new RuntimeParam(19, CommonBrowserLayout
                .createCommonBrowserEnity(bankTitle, helpTitle, "no")));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * @Description：取消请求查询
     */
    private void cancelRequest() {
        // Sent only after the user closes a notice that came from a reset-code result.
        ActionCommand command = new ActionCommand(1, 2621, 1829);
        MiddlewareProxy.executorAction(command);
    }
}
