/*
 * Provides a form page with an upper section that submits a bank index, two passwords and a money
 * amount, and a lower section that submits a query with the bank index and two passwords.
 * request() allocates an instance id and buffers an initial request; replies come back through
 * receive. CtrlStruct replies fill the bank list, tips text and balance text, or hide password
 * fields. ResultMessage replies go through MessageHandler to dialogs. onFinishInflate must bind
 * the views before anything else, onForeground builds the custom keyboard, and onRemove releases
 * the id and drops the handler and keyboard.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.cash.view.CustomTextViewDrawable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.MaxLengthTextWatcher;
import unnamed.BridgeMessage;
import unnamed.MoneyInputFilter;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;

public class DYHBankToStock extends LinearLayout implements PageComponent, ServerDataClient, OnClickListener, BaseComponentContainer,
        HexinSpinnerExpandView.SpinnerSelectListener{
    /**
     * Control ids checked on every CtrlStruct reply. When an id's error flag is set, 36726, 36727,
     * 36715, 36716 and 2105 hide a view, and 36714 and 36665 are ignored. Otherwise only 2105,
     * 36714 and 36665 use their text.
     */
    private static final int[] monitorIds = new int[]{36714, 36715, 36716, 36726, 36727, 36665, 2105};
    /**
     * Message.what value that receive sets and MessageHandler tests; no other value is handled.
     */
    private final static int MSG_SHOW_DIALOG = 0x01;

    private Button transferButton, queryButton;
    private HexinSpinnerView bankSpinner;
    private EditText bankPasswordEdit;
    private EditText dealPasswordEdit;
    private EditText transferMoneyEdit;
    private EditText queryBankPasswordEdit;
    private EditText queryDealPasswordEdit;
    private TextView bankMoneyView;
    private CustomTextViewDrawable tipsView;

    /**
     * Created in onFinishInflate and set to null in onRemove.
     */
    private MessageHandler messageHandler;
    private String title;
    /**
     * Stays null until a reply for id 36714 arrives. The spinner and resetSpinnerText read it, so
     * they depend on that reply.
     */
    private String[] bankNames;
    /**
     * Stays -1 until getInstanceid succeeds. Every MiddlewareProxy call passes it, and onRemove
     * releases it only when it is not -1.
     */
    private int instanceId = -1;
    public static final int ACCOUNT_TEXT = 0;
    /**
     * Index into bankNames, sent as the value for control id 36717. -1 means no bank is chosen,
     * and onClick checks for -1 only before a transfer.
     */
    private int selectedBankIndex = -1;
    /**
     * The previous selection, which onItemClick compares against to tell whether the bank actually
     * changed.
     */
    private int lastBankIndex = -1;
    /**
     * Built by registerKeyboard and cleared in onRemove, so the next onForeground builds a fresh
     * one.
     */
    private HexinKeyboard keyboard;

    public DYHBankToStock(Context context) {
        super(context);
    }

    public DYHBankToStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allocates a new id on every call and stores it. If QueueFullException is thrown, the stack
     * trace is printed and the previous value is returned unchanged, which is -1 if no id was ever
     * allocated.
     */
    public int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onForeground() {
        // Runs on each return to the foreground. registerKeyboard returns early while the existing
        // keyboard is still registered.
        registerKeyboard();
    }

    @Override
    public void onRemove() {
        // Hides the soft keyboard of whatever view holds focus before the page goes away, so it
        // does not stay open over the next page.
        View focusView = SessionController.getInstance().getUiManager().getActivity().getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Releasing the id stops the registry from keeping this view as a receiver.
        if (instanceId != -1) {
            ReceiverInstanceRegistry.releaseInstanceId(instanceId);
        }
        messageHandler = null;
        keyboard = null;
    }

    /**
     * Bound to the looper of the thread that creates it in onFinishInflate.
     */
    public class MessageHandler extends Handler {

        private MessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DIALOG) {
                showAlertDialog((ResultMessage) msg.obj);
            }
        }
    }

    /**
     * Builds a count line, then an id/value pair per field, joined with CRLF, with the field text
     * inserted as typed. With bank index 1 and amount 100, the first value line reads
     * ctrlvalue_0=1 and the last reads ctrlvalue_3=100.
     */
    private String getRequestText() {
        return "ctrlcount=4\r\nctrlid_0=36717\r\nctrlvalue_0=" + selectedBankIndex + "\r\n" +
                "ctrlid_1=36718\r\nctrlvalue_1=" + bankPasswordEdit.getText().toString() +
                "\r\nctrlid_2=36719\r\nctrlvalue_2=" + dealPasswordEdit.getText().toString() +
                "\r\nctrlid_3=36725\r\nctrlvalue_3=" + transferMoneyEdit.getText().toString();
    }

    /**
     * Sends the built text as request 20001 of page 2902. Any reply returns through receive.
     */
    public void requestTransfer() {
        String requestText = getRequestText();
        MiddlewareProxy.request(2902, 20001, instanceId, requestText);
    }

    /**
     * Passing true makes all four password fields visible again, undoing any hiding done by
     * receive. Passing false, as after a submit, keeps hidden fields hidden. Both modes empty all
     * five inputs and the balance text.
     */
    private void clearInputs(boolean clearSelects) {
        if (clearSelects) {
            bankPasswordEdit.setVisibility(View.VISIBLE);
            dealPasswordEdit.setVisibility(View.VISIBLE);
            queryBankPasswordEdit.setVisibility(View.VISIBLE);
            queryDealPasswordEdit.setVisibility(View.VISIBLE);
        }
        bankPasswordEdit.setText("");
        dealPasswordEdit.setText("");
        queryBankPasswordEdit.setText("");
        queryDealPasswordEdit.setText("");
        transferMoneyEdit.setText("");
        bankMoneyView.setText("");
    }

    /**
     * Hides the lower query section. parseRuntimeParam calls it for page 2911 when the function
     * flag is 0.
     */
    private void hideDownLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.down_layout);
        layout.setVisibility(View.GONE);
    }

    /**
     * Hides the upper section. parseRuntimeParam calls it for page 2912.
     */
    private void hideUpLayout() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.up_layout);
        layout.setVisibility(View.GONE);
    }

    /**
     * Returns early while a registered keyboard exists, so repeated foregrounding does not stack
     * keyboards. The amount field uses type 2 and all four password fields use type 9.
     */
    private void registerKeyboard() {
        if (keyboard != null && keyboard.isRegistered()) return;
        keyboard = new HexinKeyboard(getContext());
        // second argument is the keyboard type for the field
        HexinKeyboard.KeyboardEditField keyboardFieldEdit = new HexinKeyboard.KeyboardEditField(transferMoneyEdit, 2);
        keyboard.addEditField(keyboardFieldEdit);
        keyboardFieldEdit = new HexinKeyboard.KeyboardEditField(bankPasswordEdit, 9);
        keyboard.addEditField(keyboardFieldEdit);
        keyboardFieldEdit = new HexinKeyboard.KeyboardEditField(dealPasswordEdit, 9);
        keyboard.addEditField(keyboardFieldEdit);
        keyboardFieldEdit = new HexinKeyboard.KeyboardEditField(queryBankPasswordEdit, 9);
        keyboard.addEditField(keyboardFieldEdit);
        keyboardFieldEdit = new HexinKeyboard.KeyboardEditField(queryDealPasswordEdit, 9);
        keyboard.addEditField(keyboardFieldEdit);
        KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
            // Remembers the last upward shift so that onKeyboardHide can scroll back by exactly
            // the same amount.
            private int scrollOffset = 0;

            @Override
            public void onKeyboardShow(int keyID, View editView) {
                // The three upper fields are measured against transferButton and the two query
                // fields against queryButton. For any other view the previous offset is reused.
                if (editView == bankPasswordEdit || editView ==transferMoneyEdit
                        || editView == dealPasswordEdit) {
                    scrollOffset = HexinUtils.getTransferEditLayoutTopPixel(getContext(), editView, transferButton, true);
                } else if (editView == queryBankPasswordEdit || editView == queryDealPasswordEdit) {
                    scrollOffset = HexinUtils.getTransferEditLayoutTopPixel(getContext(), editView, queryButton, true);
                }
                scrollBy(getLeft(), scrollOffset);
            }

            @Override
            public void onKeyboardHide(int keyID, View editView) {
                // Undoes only the most recent shift, so every show must be paired with a hide for
                // the page to return to its resting position.
                scrollBy(getLeft(), -scrollOffset);
            }

        };
        keyboard.setKeyboardListener(keyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * Needs the views bound in onFinishInflate, which is why onFinishInflate calls it last.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int editLine = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int buttonqry = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);

        bankMoneyView.setTextColor(textDarkColor);
        bankPasswordEdit.setTextColor(textDarkColor);
        bankPasswordEdit.setHintTextColor(textLightColor);
        bankPasswordEdit.setBackgroundResource(editLine);
        dealPasswordEdit.setTextColor(textDarkColor);
        dealPasswordEdit.setHintTextColor(textLightColor);
        dealPasswordEdit.setBackgroundResource(editLine);
        transferMoneyEdit.setTextColor(textDarkColor);
        transferMoneyEdit.setHintTextColor(textLightColor);
        transferMoneyEdit.setBackgroundResource(editLine);
        queryBankPasswordEdit.setTextColor(textDarkColor);
        queryBankPasswordEdit.setHintTextColor(textLightColor);
        queryBankPasswordEdit.setBackgroundResource(editLine);
        queryDealPasswordEdit.setTextColor(textDarkColor);
        queryDealPasswordEdit.setHintTextColor(textLightColor);
        queryDealPasswordEdit.setBackgroundResource(editLine);

        transferButton.setBackgroundResource(buttonqry);
        queryButton.setBackgroundResource(buttonqry);

        findViewById(R.id.divide).setBackgroundColor(lineColor);
        ((TextView) findViewById(R.id.bank_money)).setTextColor(textDarkColor);

        // tipsView is null-checked here and everywhere else, because findViewById may not find it
        // in the layout.
        if (null != tipsView) {
            tipsView.setTextColor((ThemeManager.getColor(getContext(), R.color.text_light_color)));
        }
    }

    /**
     * Queues the visibility change on the view's message queue instead of applying it directly.
     * receive uses this for all its view changes.
     */
    private void setVisibilityDelayed(final View view, final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * An empty title falls back to the revise_notice string. A null or empty message shows nothing
     * at all.
     */
    private void showNotice(String title, String message) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.revise_notice);
        }
        if (!TextUtils.isEmpty(message)) {
            final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows nothing if the message or its content is null. A missing caption falls back to "提示:".
     */
    private void showAlertDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        String title = message.getCaption();
        String text = message.getContent();
        if (text == null) {
            return;
        }
        if (title == null) {
            title = "提示:";
        }
        // Result id 3045 gets a two-button dialog titled with revise_notice instead of the
        // caption. OK sends request 20002 with empty text, and cancel only closes the dialog.
        if (message.getResultId() == 3045) {
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.revise_notice), text,
                    getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener((new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2902, 20002, instanceId, "");
                    dialog.dismiss();
                }
            }));
            dialog.findViewById(R.id.cancel_btn).setOnClickListener((new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }));
            dialog.show();
        } else {
            // Every other result id gets a one-button notice.
            showNotice(title, text);
        }
    }

    /**
     * Only ACCOUNT_TEXT selections are handled. A refresh is sent only when a previous selection
     * exists and differs. Example: with lastBankIndex 0, picking 2 clears and re-shows the fields,
     * then sends request 20021 for index 2. Picking 0 again, or making the first pick while
     * lastBankIndex is -1, sends nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id, int type) {
        if (type == ACCOUNT_TEXT) {
            bankSpinner.updateSpinnerText(bankNames[position]);
            bankSpinner.dismissPop();
            selectedBankIndex = position;
            if (position != -1 && lastBankIndex != -1 && lastBankIndex != position) {
                clearInputs(true);
                // Unlike getRequestText, this uses bare newlines and begins with a leading
                // newline.
                String requestText = "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=" + selectedBankIndex;
                MiddlewareProxy.request(2902, 20021, instanceId,
                        requestText);
            }
            lastBankIndex = selectedBankIndex;
        }
    }

    /**
     * Selects the first entry and records it as last, so a later pick of another bank counts as a
     * change. receive only posts this after checking that the first line is non-empty.
     */
    private void resetSpinnerText() {
        selectedBankIndex = 0;
        bankSpinner.updateSpinnerText(bankNames[selectedBankIndex]);
        lastBankIndex = selectedBankIndex;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(title);
        return titleStruct;
    }

    /**
     * Only type 5 messages, whose payload is read as MenuItemData, are acted on. For page 2911 the
     * title stays the default and the lower section is hidden when the query_bank_zijin_is_hide
     * value is 0. For page 2912 the title switches and the upper section is hidden. Any other page
     * keeps both sections and the default title.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        if (data != null && data.getType() == 5) {
            int functionId = ((MenuListViewWeituo.MenuItemData) data.getData()).pageId;
            if (functionId == 2911) {
                if (MiddlewareProxy.getFunctionManager().getIntValue("query_bank_zijin_is_hide", 10000) == 0) {
                    hideDownLayout();
                }
            } else if (functionId == 2912) {
                title = getContext().getResources().getString(R.string.dyhzj_query_fund_text);
                hideUpLayout();
            }
        }
    }

    /**
     * For each monitored id, bit 0x8000000 of its int value marks an error and hides the matching
     * field. Otherwise the string value has one leading newline stripped and is split on newlines.
     * Example: "\nBank A\nBank B" gives two lines, with "Bank A" first.
     */
    @Override
    public void receive(ResponseData msgObj) {
        if (msgObj instanceof CtrlStruct) {
            CtrlStruct ctrlData = (CtrlStruct) msgObj;
            int monitorLen = monitorIds.length;
            for (int i = 0; i < monitorLen; i++) {
                // Example: 0x8000001 & 0x8000000 equals 0x8000000, so that id counts as an error.
                boolean hasError = (ctrlData.getIntValue(monitorIds[i]) & 0x8000000) == 0x8000000;
                if (hasError) {
                    switch (monitorIds[i]) {
                        case 36726:
                            setVisibilityDelayed(queryBankPasswordEdit, View.GONE);
                            break;
                        case 36727:
                            setVisibilityDelayed(queryDealPasswordEdit, View.GONE);
                            break;
                        case 36715:
                            setVisibilityDelayed(bankPasswordEdit, View.GONE);
                            break;
                        case 36716:
                            setVisibilityDelayed(dealPasswordEdit, View.GONE);
                            break;
                        case 2105:
                            if (null != tipsView) {
                                setVisibilityDelayed(tipsView, View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    String data = ctrlData.getStringValue(monitorIds[i]);
                    if (data != null && data.startsWith("\n")) {
                        data = data.substring(1);
                    }
                    if (data != null) {
                        String[] strArray = data.split("\n");
                        // Skips this id when the first line is empty or the literal "null"; the
                        // loop goes on with the next id.
                        if (strArray.length <= 0 || strArray[0] == null || "".equals(strArray[0])
                                || "null".equals(strArray[0])) {
                            continue;
                        }
                        final String valueText = strArray[0];
                        switch (monitorIds[i]) {
                            case 2105:
                                if (null != tipsView) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipsView.setText(valueText.trim());
                                            tipsView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                break;
                            case 36714:
                                // For the bank list every line is kept, while 2105 and 36665 use
                                // only the trimmed or raw first line.
                                bankNames = strArray.clone();
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetSpinnerText();
                                    }
                                });
                                break;
                            case 36665:
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bankMoneyView.setText(valueText);
                                    }
                                });
                                break;
                        }
                    }
                }
            }
        } else if (msgObj instanceof ResultMessage) {
            // No view work happens here; the message is only handed to the handler.
            Message message = new Message();
            ResultMessage resultMessage = (ResultMessage) msgObj;
            resultMessage.getResultId();
            message.what = MSG_SHOW_DIALOG;
            message.obj = resultMessage;
            // Result messages are routed through the handler so the dialog is built on the thread
            // that created it in onFinishInflate; after onRemove the handler is null and a late
            // result is dropped.
            MessageHandler handler = messageHandler;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Checks visible fields in order: bank password, deal password, then amount. The first empty
     * one gets focus and a notice, and the click stops there. Hidden fields are never required.
     */
    @Override
    public void onClick(View v) {
        if (v == transferButton) {
            clearFocus();
            String bankPassword = bankPasswordEdit.getText().toString();
            if (bankPasswordEdit.getVisibility() == View.VISIBLE && (bankPassword == null || "".equals(bankPassword))) {
                bankPasswordEdit.requestFocus();
                showNotice(null, getResources().getString(R.string.wt_bank_password));
                return;
            }
            String dealPassword = dealPasswordEdit.getText().toString();
            if (dealPasswordEdit.getVisibility() == View.VISIBLE && (dealPassword == null || "".equals(dealPassword))) {
                dealPasswordEdit.requestFocus();
                showNotice(null, getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String transferMoney = transferMoneyEdit.getText().toString();
            if (transferMoneyEdit.getVisibility() == View.VISIBLE && (transferMoney == null || "".equals(transferMoney))) {
                transferMoneyEdit.requestFocus();
                showNotice(null, getResources().getString(R.string.wt_transfer_money));
                return;
            }
            // selectedBankIndex is still -1 if the bank list never arrived; no transfer is sent then.
            if (selectedBankIndex == -1) {
                return;
            }
            // keyboard is set by registerKeyboard in onForeground, so this path expects
            // onForeground to have run.
            keyboard.hideKeyboard();
            requestTransfer();
            // Passing false keeps fields hidden by receive hidden, while still wiping the entered
            // values.
            clearInputs(false);
        } else if (v == queryButton) {
            clearFocus();
            String bankPassword = queryBankPasswordEdit.getText().toString();
            if (queryBankPasswordEdit.getVisibility() == View.VISIBLE && (bankPassword == null || "".equals(bankPassword))) {
                queryBankPasswordEdit.requestFocus();
                showNotice(null, getResources().getString(R.string.wt_bank_password));
                return;
            }
            String dealPassword = queryDealPasswordEdit.getText().toString();
            if (queryDealPasswordEdit.getVisibility() == View.VISIBLE && (dealPassword == null || "".equals(dealPassword))) {
                queryDealPasswordEdit.requestFocus();
                showNotice(null, getResources().getString(R.string.wt_zijin_password));
                return;
            }
            keyboard.hideKeyboard();
            // Built from the already checked query fields with newline separators. A hidden field
            // contributes its empty text.
            String requestText = "\nctrlcount=3\nctrlid_0=36717\nctrlvalue_0=" + selectedBankIndex +
                    "\nctrlid_1=36718\nctrlvalue_1=" + bankPassword + "\nctrlid_2=36719\nctrlvalue_2=" + dealPassword;
            MiddlewareProxy.request(2902, 20003, instanceId,
                    requestText);
            String toast = getContext().getResources().getString(R.string.dyhzj_cxzj_toast);
            // The toast appears only when the string resource is non-empty and the boolean
            // resource is true.
            if (!TextUtils.isEmpty(toast) && getContext().getResources().getBoolean(R.bool.is_dyh_bank_to_stock_query_zijin_show_toast)) {
                ToastUtil.makeText(getContext(), toast, 2000, 1).show();
            }
            clearInputs(false);
        } else if (v == bankSpinner) {
            // Opens the spinner list with the current bankNames, with this view as listener, so
            // the choice comes back through onItemClick.
            bankSpinner.updateSpinner(bankNames, ACCOUNT_TEXT, this);
        }
    }

    @Override
    public void request() {
        // Buffers the opening request 20000 under a freshly allocated instance id. Its replies
        // fill the page through receive.
        MiddlewareProxy.addRequestToBuffer(2902, 20000, getInstanceid(), "");
    }

    /**
     * Binds every view before anything else can use them. The bank password fields are limited to
     * six characters. The amount field limits decimal places from a resource, and a watcher caps
     * its length at 12.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.button_query);
        queryButton.setOnClickListener(this);
        bankSpinner = (HexinSpinnerView) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);
        bankPasswordEdit = (EditText) findViewById(R.id.bank_password);
        bankPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        dealPasswordEdit = (EditText) findViewById(R.id.deal_password);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);
        transferMoneyEdit.setFilters(new InputFilter[]{new MoneyInputFilter().setDecimalPlaces(
                getResources().getInteger(R.integer.money_value_limit))});
        transferMoneyEdit.addTextChangedListener(new MaxLengthTextWatcher(transferMoneyEdit, 12));
        queryBankPasswordEdit = (EditText) findViewById(R.id.bank_password1);
        queryBankPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        queryDealPasswordEdit = (EditText) findViewById(R.id.bank_password2);
        bankMoneyView = (TextView) findViewById(R.id.bank_money_value);
        // The handler is created here, so later ResultMessage dialogs run on this thread.
        messageHandler = new MessageHandler();
        title = getContext().getResources().getString(R.string.dyhzj_yhzzq_text);
        tipsView = (CustomTextViewDrawable) findViewById(R.id.tv_tips);
        applyTheme();
    }

    /**
     * Container callbacks do nothing here; setup and teardown happen in onFinishInflate,
     * onForeground and onRemove.
     */
    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Returns 0 for every notify id without any processing.
     */
    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Page hooks left without behaviour; onForeground does the per-show work.
     */
    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }
}
