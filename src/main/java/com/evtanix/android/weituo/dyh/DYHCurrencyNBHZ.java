/*
 * Moves money between a customer's accounts that share one currency. request() asks the middleware
 * for the account list. receive() reads the list, the balance and the error flags from a
 * CtrlStruct and posts parseAccounts or the balance text to the UI thread, while ResultMessage
 * replies go through MessageHandler to dialogs. parseAccounts splits the accounts into RMB, HKD
 * and USD lists and records each account's server position in accountPositionMap. The spinners
 * index into those lists, and onClick maps the chosen indices back to server positions before
 * sending the transfer; balance queries and transfers use the instanceId that request() obtains
 * through getInstanceid, so request() must run first.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfigReader;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.ReceiverInstanceRegistry;
import unnamed.FunctionConfig;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.MaxLengthTextWatcher;
import unnamed.MoneyInputFilter;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.TitleStruct;

public class DYHCurrencyNBHZ extends LinearLayout implements ServerDataClient, PageComponent, View.OnClickListener,
        BaseComponentContainer, HexinSpinnerExpandView.SpinnerSelectListener {

    /**
     * Spinner type codes passed to HexinSpinnerView.updateSpinner and handed back in onItemClick.
     * ROLL_OUT_SPINNER is also a clearInputs mode, and in that mode the balance text is cleared as
     * well.
     */
    private static final int CURRENCY_SPINNER = 0;
    private static final int ROLL_OUT_SPINNER = 1;
    private static final int ROLL_IN_SPINNER = 3;

    // 清除输入时不清除余额
    private static final int CLEAR_INPUTS = 2;

    /**
     * Currency codes held in currencyType. currencyType is set from the currency spinner position,
     * so the dyh_transfer_currency array must list RMB, HKD and USD in this order for the lists to
     * line up.
     */
    private static final int RMB_TYPE = 0;
    private static final int HKD_TYPE = 1;
    private static final int USD_TYPE = 2;

    /**
     * Key offsets for accountPositionMap: a list's 1-based index plus MODE * 10. RMB keys start at
     * 1, HKD keys at 11 and USD keys at 21, so keys stay apart only while each list has fewer than
     * ten entries. Because these values equal HKD_TYPE and USD_TYPE, onClick can rebuild the same
     * keys with currencyType * 10.
     */
    private static final int USD_MODE = 2;
    private static final int HKD_MODE = 1;

    // 获取账号列表
    private static final int ID_REQUEST_LIST = 20007;
    // 切换账户
    private static final int ID_SWITCH = 20008;
    // 确认切换账户
    private static final int ID_CONFIRM_SWITCH = 20009;
    // 账号余额信息查询
    private static final int ID_ACC_QUERY = 20023;

    /**
     * Control ids read from each CtrlStruct reply in receive(). 36714 carries the account list and
     * 2110 the text shown as balance; 36716 is only checked for its error flag.
     */
    private static final int[] responseCtrlIds = new int[] { 36714, 2110, 36716 };

    /**
     * Receiver id from ReceiverInstanceRegistry. It stays -1 until getInstanceid succeeds and is
     * released in onRemove.
     */
    private int instanceId = -1;

    private int currencyType;
    /**
     * Index of the roll-out choice within accountNames, not its server position. onClick and
     * updateSelectedAccount map it through accountPositionMap.
     */
    private int rollOutIndex;
    /**
     * Names shown in both account spinners for the current currency. When the list is empty this
     * holds one empty string, which makes updateSpinner open no popup.
     */
    private String[] accountNames;
    private String[] currencyNames;
    /**
     * Account names per currency, each with its last character cut off by parseAccounts.
     */
    private ArrayList<String> rmbAccounts = new ArrayList<String>();
    private ArrayList<String> usdAccounts = new ArrayList<String>();
    private ArrayList<String> hkdAccounts = new ArrayList<String>();
    private MessageHandler messageHandler;

    /**
     * Maps a currency-offset, 1-based list index to the account's index in the server list. For
     * example, the second USD account has key 22.
     */
    private HashMap<Integer, Integer> accountPositionMap = new HashMap<Integer, Integer>();// 实际的位置
    private HexinSpinnerView currencySpinner;
    private HexinSpinnerView rollOutSpinner;
    private HexinSpinnerView rollInSpinner;
    private Button transferButton;
    /**
     * Index of the roll-in choice within accountNames; it is mapped to a server position only in
     * onClick.
     */
    private int rollInIndex;
    private HexinKeyboard keyboard;

    private EditText dealPasswordEdit;

    private EditText transferMoneyEdit;
    private TextView stockMoneyView;
    private View currencyTypeLayout;

    // 当前选定的账户代号!全部转换为数值
    private int selectedAccountCode = -1;

    /**
     * Set when a 3004 result arrives, and cleared on 3005 or when an error dialog is dismissed.
     * While it is set, dismissing the error dialog re-queries the balance.
     */
    private boolean transferInProgress = false;

    public DYHCurrencyNBHZ(Context context) {
        super(context);
    }

    public DYHCurrencyNBHZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 更新当前选择币种的账户列表
     */
    private void updateAccountLists() {
        // Copies the list matching currencyType into accountNames. Roll-out is reset to index 0,
        // and roll-in to index 1 when the list holds two or more accounts, else to 0. With a
        // single account both spinners show it, and onClick rejects the equal indices.
        boolean hasTowAccount = false;
        if (currencyType == RMB_TYPE && rmbAccounts != null) {
            accountNames = rmbAccounts.toArray(new String[rmbAccounts.size()]);
            hasTowAccount = rmbAccounts.size() > 1 ? true : false;
        } else if (currencyType == HKD_TYPE && hkdAccounts != null) {
            accountNames = hkdAccounts.toArray(new String[hkdAccounts.size()]);
            hasTowAccount = hkdAccounts.size() > 1 ? true : false;
        } else if (currencyType == USD_TYPE && usdAccounts != null) {
            accountNames = usdAccounts.toArray(new String[usdAccounts.size()]);
            hasTowAccount = usdAccounts.size() > 1 ? true : false;
        }

        boolean hasArray = true;
        // An empty list yields one empty name so that accountNames[0] below is valid; no balance
        // query is sent in that case.
        if (accountNames == null || accountNames.length < 1) {
            accountNames = new String[] { "" };
            hasArray = false;
        }

        rollOutSpinner.updateSpinnerText(accountNames[0]);
        rollOutIndex = 0;
        if (hasTowAccount) {
            rollInSpinner.updateSpinnerText(accountNames[1]);
            rollInIndex = 1;
        } else {
            rollInSpinner.updateSpinnerText(accountNames[0]);
            rollInIndex = 0;
        }
        // Clears the balance text as well as both edits, since the roll-out account has just
        // changed.
        clearInputs(ROLL_OUT_SPINNER);
        if (hasArray) {
            // Passing false makes updateSelectedAccount query the balance even if the account code
            // is unchanged.
            updateSelectedAccount(false);
        }
    }

    /**
     * 清除界面中输入的数值和交易密码
     */
    private void clearInputs(int type) {
        // Only ROLL_OUT_SPINNER clears the balance text. CLEAR_INPUTS or any other value clears
        // just the password and amount edits.
        if (ROLL_OUT_SPINNER == type) {// 转出账户切换
            stockMoneyView.setText("");
        }
        dealPasswordEdit.setText("");
        transferMoneyEdit.setText("");
    }

    /**
     * 组装转账请求
     */
    private String buildTransferRequest(int rollOut, int rollIn) {
        // Builds four control id/value pairs joined by CRLF: the roll-out and roll-in server
        // positions, then the password and the amount as typed. For positions 0 and 2, password
        // 123 and amount 50, the values read 0, 2, 123 and 50.
        return "ctrlcount=4\r\n" + "ctrlid_0=36720\r\n" + "ctrlvalue_0=" + rollOut + "\r\n"
                + "ctrlid_1=36721\r\n" + "ctrlvalue_1=" + rollIn + "\r\n" + "ctrlid_2=36719\r\n" 
                + "ctrlvalue_2=" + dealPasswordEdit.getText().toString() + "\r\n" 
                + "ctrlid_3=2624\r\n" + "ctrlvalue_3="
                + transferMoneyEdit.getText().toString();
    }

    /**
     * Builds a HexinKeyboard for the amount and password edits and registers it with the current
     * page. It returns early while a keyboard is showing, so the scroll offset taken by that
     * keyboard's show event is not lost.
     */
    private void registerKeyboard() {
        // 如果键盘没有隐藏，则不需要重新初始化键盘以及重新注册
        if (keyboard != null && keyboard.isShowing()) {
            return;
        }
        // 键盘管理类
        keyboard = new HexinKeyboard(getContext());
        // 转账金额
        HexinKeyboard.KeyboardEditField field1 = new HexinKeyboard.KeyboardEditField(transferMoneyEdit, 2);
        keyboard.registerEditField(field1);
        // 交易密码
        HexinKeyboard.KeyboardEditField field2 = new HexinKeyboard.KeyboardEditField(dealPasswordEdit, 9);
        keyboard.registerEditField(field2);
        // 键盘隐藏或者显示是要做相应的处理
        KeyboardEvents.KeyboardListener l = new KeyboardEvents.KeyboardListener() {
            // Scroll distance taken on show and undone on hide, so each hide reverses exactly the
            // last show.
            private int offset = 0;
            @Override
            public void onKeyboardShow(int previousKeyCode, final View target) {
                // The offset comes from HexinUtils, based on the target edit and transferButton;
                // the whole page scrolls vertically by it.
                offset = HexinUtils.getTransferEditLayoutTopPixel(getContext(), target, transferButton, false);
                scrollBy(getLeft(), offset);
            }

            @Override
            public void onKeyboardHide(int previousKeyCode, View target) {
                scrollBy(getLeft(), -offset);
            }
        };
        keyboard.setOnKeyboardStateListener(l);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * Asks the registry for this view's id and stores it. On QueueFullException the stack trace is
     * printed and the previous value is returned, which is -1 at first.
     */
    public int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleText(getContext().getResources().getString(R.string.dyhzj_zjnbhz_text));
        return titleStruct;
    }

    /**
     * Every edit and label used here is dereferenced, so this must run after onFinishInflate has
     * looked them up.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int etBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int btnBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);
        dealPasswordEdit.setTextColor(textColor);
        dealPasswordEdit.setHintTextColor(hintTextColor);
        dealPasswordEdit.setBackgroundResource(etBackground);
        transferMoneyEdit.setTextColor(textColor);
        transferMoneyEdit.setHintTextColor(hintTextColor);
        transferMoneyEdit.setBackgroundResource(etBackground);
        // The decimal places come from R.integer.money_value_limit. setFilters replaces any
        // filters given in the layout, such as a maxLength.
        InputFilter filter = new MoneyInputFilter().setDecimalPlaces(
                getResources().getInteger(R.integer.money_value_limit));
        transferMoneyEdit.setFilters(new InputFilter[] { filter });
        transferMoneyEdit.addTextChangedListener(new MaxLengthTextWatcher(transferMoneyEdit, 12));
        stockMoneyView.setTextColor(textColor);
        transferButton.setBackgroundResource(btnBackground);

        ((TextView) findViewById(R.id.transfer_currency)).setTextColor(textColor);
        ((TextView) findViewById(R.id.roll_out)).setTextColor(textColor);
        ((TextView) findViewById(R.id.roll_in)).setTextColor(textColor);
        ((TextView) findViewById(R.id.stock_money)).setTextColor(textColor);
    }

    /**
     * 更新当前选定的账户号码，并判断是否需要查询余额 需要查询则发送查询请求，不需要则则不发送
     */
    private void updateSelectedAccount(boolean queryBlance) {
        // 选定的账号
        int newAccountCode = -1;
        // Maps rollOutIndex to the roll-out account's server position; for example, HKD with
        // rollOutIndex 0 looks up key 11. If the current currency has no accounts,
        // selectedAccountCode becomes 1 and the method returns without a query.
        int outIndex = rollOutIndex;// 选定的转出位置
        switch (currencyType) {
        case RMB_TYPE:
            if (rmbAccounts.size() < 1) {
                selectedAccountCode = 1;
                return;
            }
            newAccountCode = accountPositionMap.get(outIndex + 1);
            break;
        case HKD_TYPE:
            if (hkdAccounts.size() < 1) {
                selectedAccountCode = 1;
                return;
            }
            newAccountCode = accountPositionMap.get(outIndex + HKD_MODE * 10 + 1);
            break;
        case USD_TYPE:
            if (usdAccounts.size() < 1) {
                selectedAccountCode = 1;
                return;
            }
            newAccountCode = accountPositionMap.get(outIndex + USD_MODE * 10 + 1);
            break;
        default:
            break;
        }
        // With queryBlance true, the query goes out only when both the old and new codes differ
        // from -1 and from each other. parseAccounts sets the old code to 0, so picking the
        // account at server position 0 right after a list load sends no query.
        if (queryBlance) {// 需要查询
            if (newAccountCode != -1 && selectedAccountCode != -1 && selectedAccountCode != newAccountCode) {
                queryBalance(newAccountCode);
            }
        } else {
            // The false branch queries unconditionally, even for the same account.
            queryBalance(newAccountCode);
        }
        // Stored after the query so that the next comparison uses this code.
        selectedAccountCode = newAccountCode;
    }

    private void queryBalance(int newAccountCode) {
        // Empties the balance text and both edits before the request. The reply arrives as control
        // 2110 in receive(), and this body uses plain newlines rather than the CRLF of the
        // transfer request.
        clearInputs(ROLL_OUT_SPINNER);
        String queryBlanceReq = "\n" + "ctrlcount=1\n" + "ctrlid_0=36717\n" + "ctrlvalue_0=" + newAccountCode;
        MiddlewareProxy.request(2904, ID_ACC_QUERY, instanceId,
                queryBlanceReq);
    }

    /**
     * 发送切换请求
     */
    private void sendTransfer(int outIndex, int inIndex) {
        // outIndex and inIndex must already be server positions taken from accountPositionMap. The
        // result comes back as a ResultMessage in receive().
        String requstStr = buildTransferRequest(outIndex, inIndex);
        MiddlewareProxy.request(2904, ID_SWITCH, instanceId,
                requstStr);
    }

    /**
     * Rebuilds the three currency lists from the server list by testing each entry in this order:
     * R, 0 or 人民币 goes to RMB, then 2 or 美元 goes to USD, then 1 or 港币 goes to HKD. Entries
     * matching none are dropped. Each kept name loses its last character, and its index i is
     * stored under its offset key. For example, A0, B2, C0 and D1 give RMB A and C (keys 1→0 and
     * 2→2), USD B (21→1) and HKD D (11→3).
     */
    private void parseAccounts(String[] accounts) {
        rmbAccounts.clear();
        usdAccounts.clear();
        hkdAccounts.clear();
        accountNames = null;

        int length = accounts.length;
        accountPositionMap.clear();
        for (int i = 0; i < length; i++) {
            String acc = accounts[i];
            if (acc.endsWith("R") || acc.endsWith("0") || acc.contains("人民币")) {// 币种信息一般在字符串末尾
                String accountName = acc.substring(0, acc.length() - 1);
                rmbAccounts.add(accountName);
                accountPositionMap.put(rmbAccounts.size(), i);
            } else if (acc.endsWith("2") || acc.contains("美元")) {
                String accountName = acc.substring(0, acc.length() - 1);
                usdAccounts.add(accountName);
                accountPositionMap.put(usdAccounts.size() + USD_MODE * 10, i);
            } else if (acc.endsWith("1") || acc.contains("港币")) {
                String accountName = acc.substring(0, acc.length() - 1);
                hkdAccounts.add(accountName);
                accountPositionMap.put(hkdAccounts.size() + HKD_MODE * 10, i);
            }
        }

        // The spinners are reset from the RMB list whatever currencyType is, and both show the
        // first account at index 0. onClick rejects this until a different roll-in account is
        // picked.
        if (rmbAccounts.size() < 1) {
            accountNames = new String[] { "" };
        } else {
            accountNames = rmbAccounts.toArray(new String[rmbAccounts.size()]);
        }

        rollOutSpinner.updateSpinnerText(accountNames[0]);
        // 0 rather than -1 lets the next updateSelectedAccount(true) send a query once the code
        // changes.
        selectedAccountCode = 0;
        rollOutIndex = 0;
        rollInSpinner.updateSpinnerText(accountNames[0]);
        rollInIndex = 0;
    }

    /**
     * Posting to the view's message queue runs the change on the UI thread, so receive() can call
     * this from any thread.
     */
    private void setViewVisibilityLater(final View view, final int visibility) {
        // 在消息队列中设置可见性
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * 展示错误时候的提示框
     * 
     * @param content
     */
    private void showErrorDialog(String content) {
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(content)) {
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                    getResources().getString(R.string.revise_notice),
                    content, getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果是在切换过程中弹出错误提示框，则需要重新更新余额
                    if (transferInProgress) {
                        // A 3004 result set transferInProgress, so the balance is re-queried with
                        // false, which always sends a query.
                        updateSelectedAccount(false);
                    }
                    transferInProgress = false;
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示成功或者失败的提示框
     */
    private void showResponseDialog(ResultMessage msg) {
        // Nothing is shown for a null message or null content. The default caption is used only in
        // the one-button branch.
        if (msg == null) {
            return;
        }
        String caption = msg.getCaption();
        String content = msg.getContent();
        if (content == null) {
            return;
        }
        if (caption == null) {
            caption = "提示:";
        }
        switch (msg.getId()) {
        // 3046 asks for confirmation. OK clears the edits but keeps the balance and sends
        // ID_CONFIRM_SWITCH with an empty body; cancel only closes the dialog.
        case 3046:
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
                    getResources().getString(R.string.revise_notice),
                    content, getResources().getString(R.string.button_cancel), getResources()
                            .getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearInputs(CLEAR_INPUTS);
                    MiddlewareProxy.request(2904,
                            ID_CONFIRM_SWITCH, instanceId, "");
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            break;

        default:
            final Dialog dialog2 = DialogFactory
                    .createOneButtonDialog(getContext(), caption, content,
                            getResources().getString(R.string.button_ok));
            dialog2.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            dialog2.show();
            break;
        }

    }

    @Override
    public int OnNotifyProcess(String info) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order, and the first failure shows a dialog and stops: empty amount
        // (only if its edit is visible), a negative index, equal roll-out and roll-in indices,
        // then an empty password (only if its edit is visible).
        if (v == transferButton) {
            clearFocus();
            String moneyString = transferMoneyEdit.getText().toString();// 转账金额
            if (transferMoneyEdit.getVisibility() == View.VISIBLE && (moneyString == null || "".equals(moneyString))) {
                transferMoneyEdit.requestFocus();
                showErrorDialog(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            int outIndex = rollOutIndex;// 转出账户
            int inIndex = rollInIndex;// 转入账户
            if (outIndex < 0 || inIndex < 0) {
                showErrorDialog("请选选择转入和转出账号");
                return;
            }
            // Indices are compared within the current currency list before mapping, so picking the
            // same account in both spinners is caught here.
            if (outIndex == inIndex) {
                showErrorDialog("转入转出账号不能为同一个账号");
                return;
            }
            if (dealPasswordEdit.getVisibility() == View.VISIBLE && "".equals(dealPasswordEdit.getText().toString())) {
                dealPasswordEdit.requestFocus();
                showErrorDialog("请输入资金密码");
                return;
            }
            // currencyType comes from a spinner position, so it is not negative. For example, USD
            // with indices 0 and 1 looks up keys 21 and 22.
            if (currencyType >= 0) {// 按币种换算成账号的实际位置
                /**
                 * 转换规则： 转出 rollOutIndex + currencyType * 10 + 1 转入
                 * rollInIndex + currencyType * 10 + 1
                 */
                outIndex = accountPositionMap.get(outIndex + currencyType * 10 + 1);
                inIndex = accountPositionMap.get(inIndex + currencyType * 10 + 1);
            }
            // keyboard is created by registerKeyboard from onForeground. The edits are cleared
            // only after the request string has been built, and the balance is kept.
            keyboard.hideKeyboard();
            sendTransfer(outIndex, inIndex);
            clearInputs(CLEAR_INPUTS);
        } else if (v == currencySpinner) {// 币种选择下拉框
            updateSpinner(currencyNames, currencySpinner, CURRENCY_SPINNER);
        } else if (v == rollOutSpinner) {// 转出账号下拉框
            // updateSpinner ignores a list whose first entry is empty, so the account spinners
            // open nothing until parseAccounts has filled accountNames.
            updateSpinner(accountNames, rollOutSpinner, ROLL_OUT_SPINNER);
        } else if (v == rollInSpinner) {// 转入账号下拉框
            updateSpinner(accountNames, rollInSpinner, ROLL_IN_SPINNER);
        }
    }

    /**
     * 使用系统默认的下拉框
     */
    public void updateSpinner(String[] data, Spinner spinner) {
        // Builds an ArrayAdapter for a plain Spinner; the page's own spinners use the overload
        // below.
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, data);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter0);
    }

    /**
     * 使用自定义的下拉框
     * 
     * @param spinnerType
     *            哪个下拉框
     */
    public void updateSpinner(String[] data, HexinSpinnerView spinner, int spinnerType) {
        if (data == null || data.length < 1 || TextUtils.isEmpty(data[0])) {
            return;
        }
        // this is passed as the SpinnerSelectListener, so the choice comes back to onItemClick
        // tagged with spinnerType.
        spinner.updateSpinner(data, spinnerType, this);
    }

    /**
     * 爲所有的View添加監聽
     */
    @Override
    public void onFinishInflate() {
        // Looks up each child view and registers this as the click listener of the button and the
        // three spinners. applyTheme comes last because it dereferences these views.
        super.onFinishInflate();
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this);
        currencySpinner = (HexinSpinnerView) findViewById(R.id.transfer_currency_spinner);
        currencySpinner.setOnClickListener(this);
        rollOutSpinner = (HexinSpinnerView) findViewById(R.id.roll_out_account);
        rollOutSpinner.setOnClickListener(this);
        rollOutSpinner.hideArrowImage();
        rollInSpinner = (HexinSpinnerView) findViewById(R.id.roll_in_account);
        rollInSpinner.setOnClickListener(this);
        rollInSpinner.hideArrowImage();
        dealPasswordEdit = (EditText) findViewById(R.id.deal_password);
        stockMoneyView = (TextView) findViewById(R.id.stock_money_value);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);
        currencyTypeLayout = findViewById(R.id.currency_type_layout);
        messageHandler = new MessageHandler();
        currencyNames = getContext().getResources().getStringArray(R.array.dyh_transfer_currency);
        ConfigReader configReader = new ConfigReader(SessionController.getInstance().getUiManager().getActivity());
        String qsid = configReader.getValue("qsid");
        // The currency row is hidden when the qsid config value is 166 or the function value is
        // 10000. The user then cannot move currencyType away from the 0 that onForeground sets.
        if ("166".equals(qsid)) {
            currencyTypeLayout.setVisibility(GONE);
        }
        FunctionConfig function = MiddlewareProxy.getFunctionManager();
        if (function != null) {
            int hideForeignExchange = function.getFunctionValue("dyh_inner_transfer_hide_currency",
                    0);
            if (hideForeignExchange == 10000) {
                currencyTypeLayout.setVisibility(GONE);
            }
        }
        applyTheme();
    }

    @Override
    public void onForeground() {
        // On every return to the foreground the currency spinner is reset to its first entry,
        // currencyType to 0, and the keyboard is registered.
        if (currencyNames != null && currencyNames.length > 0) {  
            currencySpinner.updateSpinnerText(currencyNames[0]);
            currencyType = 0;
        }
        registerKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int spinnerType) {
        switch (spinnerType) {
        case CURRENCY_SPINNER:// 币种选择
            currencyType = position;
            currencySpinner.updateSpinnerText(currencyNames[position]);
            // Changing currency rebuilds accountNames and queries the balance of the first
            // account.
            updateAccountLists();
            currencySpinner.dismissPop();
            break;
        case ROLL_OUT_SPINNER:// 转出账户选择
            rollOutIndex = position;
            rollOutSpinner.updateSpinnerText(accountNames[position]);
            // true queries only if the server position of the roll-out account has changed.
            updateSelectedAccount(true);// 切换其他转出账户需要立即查询余额
            rollOutSpinner.dismissPop();
            break;
        case ROLL_IN_SPINNER:// 转入账户选择
            // The roll-in pick sends no request; it is read only in onClick.
            rollInIndex = position;
            rollInSpinner.updateSpinnerText(accountNames[position]);
            rollInSpinner.dismissPop();
            break;
        default:
            break;
        }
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
        // Hides the soft keyboard of the focused view, releases the receiver id, then drops the
        // lists, the map, the currency names and the keyboard.
        View focuseView = SessionController.getInstance().getUiManager().getActivity().getCurrentFocus();
        if (focuseView != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focuseView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // -1 means no id was ever obtained.
        if (instanceId != -1) {
            ReceiverInstanceRegistry.releaseInstanceId(instanceId);
        }
        rmbAccounts = null;
        hkdAccounts = null;
        usdAccounts = null;
        accountPositionMap = null;
        currencyNames = null;
        keyboard = null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onBackground() {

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

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void receive(ResponseData response) {
        // Each id in responseCtrlIds is checked in turn; bit 0x8000000 in its int value is treated
        // as an error for that control.
        if (response instanceof CtrlStruct) {// 控制协议
            CtrlStruct struct = (CtrlStruct) response;
            int length = responseCtrlIds.length;
            for (int i = 0; i < length; i++) {
                boolean isError = (struct.getIntValue(responseCtrlIds[i]) & 0x8000000) == 0x8000000;
                // On error only 36716 has an effect: it hides the password edit, and onClick then
                // skips the password check because that check tests visibility.
                if (isError) {
                    // 出错
                    if (responseCtrlIds[i] == 36716) {
                        // 把交易密码输入框隐藏掉
                        setViewVisibilityLater(dealPasswordEdit, View.GONE);
                    }
                } else {
                    // One leading newline is dropped and the content is split on newlines. A first
                    // line that is empty or the text null makes this id be skipped.
                    String data = struct.getCtrlContent(responseCtrlIds[i]);
                    if (data != null) {
                        if (data.startsWith("\n")) {
                            data = data.substring(1);
                        }
                    }
                    if (data != null) {
                        String[] arrays = data.split("\n");
                        if (arrays.length > 0 && arrays[0] != null && !"".equals(arrays[0])
                                && !"null".equals(arrays[0])) {
                            final String first = arrays[0];
                            final String[] accounts = arrays;
                            switch (responseCtrlIds[i]) {
                            // Only the first line is shown as the balance, posted to the UI
                            // thread.
                            case 2110:// 账户可用金额
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stockMoneyView.setText(first);
                                    }
                                });
                                break;
                            // Every line goes to parseAccounts on the UI thread, which also resets
                            // both account spinners.
                            case 36714:// 账号列表
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        parseAccounts(accounts);
                                    }

                                });
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
            }
        } else if (response instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) response;
            // 3004 and 3005 are sent with what 2 for an error dialog, and other ids with what 1
            // for a response dialog. The flag is set after sending, but the dialog reads it only
            // when tapped, by which time it is set.
            Message messageResult = new Message();
            switch (msg.getId()) {
            case 3004:
                messageResult.what = 2;
                messageResult.obj = msg;
                messageHandler.sendMessage(messageResult);
                transferInProgress = true;
                break;
            case 3005:
                messageResult.what = 2;
                messageResult.obj = msg;
                messageHandler.sendMessage(messageResult);
                transferInProgress = false;
                break;
            default:
                messageResult.what = 1;
                messageResult.obj = msg;
                messageHandler.sendMessage(messageResult);
                break;
            }
        }
    }

    @Override
    public void request() {
        // Queues the account-list request with the id from getInstanceid, which is stored for
        // later requests; the reply comes back as control 36714.
        MiddlewareProxy.addRequestToBuffer(2904, ID_REQUEST_LIST,
                getInstanceid(), "");
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {

    }

    /**
     * Bound to the looper of the thread that ran onFinishInflate. what 1 shows showResponseDialog,
     * and what 2 shows an error dialog with the message content when that content is not null.
     */
    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            switch (index) {
            case 1:
                showResponseDialog((ResultMessage) msg.obj);
                break;
            case 2:
                Object objMsg = msg.obj;
                if (objMsg instanceof ResultMessage) {
                    String content = ((ResultMessage) objMsg).getContent();
                    if (content != null) {
                        showErrorDialog(content);
                    }
                }
                break;
            }
        }
    }
}
