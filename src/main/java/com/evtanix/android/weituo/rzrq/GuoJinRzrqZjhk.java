/*
 * Runs a margin-account screen in one of two modes: repaying money or returning borrowed
 * securities. isReturnSecuritiesMode picks the mode, and parseRuntimeParam sets it. Clicks, focus
 * changes, keys, list picks and server responses all become Message codes for UiHandler, so view
 * updates run on the handler's thread; receive() turns each ResponseData type into one of those
 * codes. Requests are newline-separated ctrlid/ctrlvalue strings sent through MiddlewareProxy with
 * an id from ReceiverInstanceRegistry, and replies come back through receive(). Each input field
 * is paired with a KeyboardEvents keyboard in controlItems, and focusControl shows one and hides
 * the rest. initViews, called from onFinishInflate, must run before anything else, because every
 * other method reads the views it looks up.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.PageRequestListener;
import unnamed.BridgeMessage;
import unnamed.AbstractDataHandler;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeParam;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchClient;
import unnamed.TitleStruct;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

/**
 * Acts as its own listener for clicks, touches, focus, keys, list items and radio changes, telling
 * sources apart by view identity or view id. It also implements the page lifecycle (onForeground,
 * onBackground, onRemove) and the response callback receive().
 */
public class GuoJinRzrqZjhk extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener,
        View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener,
        FrameComponent, KeyboardEvents.ModuleCallback, PageRequestListener, BaseComponentContainer,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Message.what codes for UiHandler. The literal 1006, used by the search adapter's position
     * listener and by forwardStockInfo, goes through the same switch and ends up as
     * MSG_QUERY_STOCK.
     */
    private static final int MSG_SHOW_STOCK_PANEL = 1;
    private static final int MSG_CTRL_STRUCT = 2;
    private static final int MSG_STATUS = 3;
    private static final int MSG_LOGIN_FIRST = 4;
    private static final int MSG_SELECT_STOCK = 5;
    private static final int MSG_RESET_FORM = 6;
    private static final int MSG_QUERY_STOCK = 7;
    private static final int MSG_CLEAR_FIELDS = 8;
    private static final int MSG_TABLE_DATA = 9;
    private static final int MSG_SEARCH_TABLE = 10;
    /**
     * First argument of every MiddlewareProxy.request call here. The second argument (1966, 1967,
     * 1968 or 1969) changes with the action.
     */
    private static final int REQUEST_FUNCTION_ID = 2604;
    /**
     * Request bodies are built by appending each value right after its ctrlvalue_n= prefix, so the
     * SEP pieces must be appended in order for each id to be followed by its own value.
     */
    private static final String REQ_ZJHK_HEAD = "reqctrl=5113\nctrlcount=3\nctrlid_0=36645\nctrlvalue_0=";
    private static final String REQ_ZJHK_SEP_1 = "\nctrlid_1=2195\nctrlvalue_1=";
    private static final String REQ_ZJHK_SEP_2 = "\nctrlid_2=36760\nctrlvalue_2=";
    private static final String REQ_ZJHQ_QUERY_HEAD = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Header and separators for the securities-return submission in onClick. SEP_4 and SEP_5 are
     * appended only while the by-stock radio is checked.
     */
    private static final String REQ_ZJHQ_HEAD = "reqctrl=5113\nctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";
    private static final String REQ_ZJHQ_SEP_1 = "\nctrlid_1=2111\nctrlvalue_1=";
    private static final String REQ_ZJHQ_SEP_2 = "\nctrlid_2=2103\nctrlvalue_2=";
    private static final String REQ_ZJHQ_SEP_3 = "\nctrlid_3=2106\nctrlvalue_3=";
    private static final String REQ_ZJHQ_SEP_4 = "\nctrlid_4=2195\nctrlvalue_4=";
    private static final String REQ_ZJHQ_SEP_5 = "\nctrlid_5=2135\nctrlvalue_5=";

    /**
     * false means repayment mode, true means return-securities mode. parseRuntimeParam sets it,
     * and MSG_SELECT_STOCK clears it when a five-part contract selection arrives. request,
     * getTitleStruct, setCtrlStruct, validateAmount and MSG_QUERY_STOCK all branch on it.
     */
    private boolean isReturnSecuritiesMode = false;
    /**
     * Caption and content of the last status message. showRepayDialog takes its title from
     * dialogCaption, not from its own caption argument.
     */
    private String dialogCaption;
    private String lastMessage;
    private AutoCompleteTextView stockCodeInput;
    private TextView stockNameText;
    private EditText quantityInput;
    private EditText amountInput;
    private TextView debtNeedAmountText;
    private TextView naviTitleText;
    private Button zjhkButton;
    private Button zjhqButton;
    private Button maxAmountButton;
    private Button backButton;
    private LinearLayout upHqLayout;
    private LinearLayout upHkLayout;
    private LinearLayout zjhqListLayout;
    private LinearLayout agreementNumLayout;
    private LinearLayout contractLayout;
    private LinearLayout searchCodeLayout;
    private LinearLayout zjhqNormalLayout;
    /**
     * Created in initViews and shared by the listeners, receive(), requestSender and the dialogs;
     * anything that posts to it must run after initViews.
     */
    private UiHandler messageHandler;
    /**
     * Suggestion source for the code field; getStockInfoAt(0) is what the IME search action
     * submits.
     */
    private StockSearchCursorAdapter stockSearchAdapter;
    private SearchLogAdapter searchLogAdapter;
    private ListView historyListView;
    private String stockCode;
    /**
     * Set when the code text is shorter than six characters and whenever MSG_SELECT_STOCK refills
     * the field; nothing in this class sets it back to false.
     */
    private boolean isInputIncomplete = false;
    /**
     * True once one to five characters of a code are typed. MSG_QUERY_STOCK then treats the pick
     * as a search-list choice: it clears the name and debt amount and looks the debt up in
     * stockAmountMap. parseRuntimeParam and notifySelectColumn reset it to false.
     */
    private boolean isSelectingFromList = false;
    private String previousCodeText = null;
    private RelativeLayout fzzeLayout;
    private RelativeLayout xhkjeLayout;
    private TextView debtSumMoneyText;
    private TextView debtSumInterestText;
    private TextView availableBalanceText;
    private String zjhkTitle;
    private String zjhqTitle;
    private TextView debtAmountText;
    private TextView availableAmountText;
    private Animation slideOutAnimation;
    /**
     * Record list of the return screen; it supplies GDZH, KCRQ and the contract id for
     * submissions, and its model row count gates the return request.
     */
    private RzrqWeituoRecord weituoRecordList;
    /**
     * One entry per editable field, rebuilt in a fixed order by initControlItems; focusControl
     * walks it to show one keyboard and hide the others.
     */
    private ArrayList<ControlItem> controlItems;
    /**
     * Built around messageHandler, so stock items it resolves are delivered back to UiHandler.
     */
    private StockSearchClient requestSender;
    /**
     * Contract id chosen in notifySelectColumn. MSG_SELECT_STOCK consumes it once: it writes it
     * into debtAmountText, then sets it to null.
     */
    private String contractId;
    private String[] contractIds;
    private String[] selectionValues;
    private RadioButton byMoneyRadio;
    private RadioButton byStockRadio;
    /**
     * True while by-stock repayment is selected. It makes the repay request carry the agreement
     * number, and lets MSG_SELECT_STOCK fill contract fields from a selection of five or more
     * parts.
     */
    private boolean hasContractInput = false;
    private LinearLayout fzMoneyAndInterestLayout;
    private LinearLayout zjhkListLayout;
    /**
     * Debounced refresher for debtQueryPage; onRemove releases it and sets it to null.
     */
    private RefreshTask refreshTask;
    /**
     * Debt detail list in repayment mode; its KCRQ value goes into the repay request and it
     * receives the available balance text.
     */
    private RzrqDebtQueryPage debtQueryPage;
    private TextView fzMoneyText;
    private TextView fzInterestText;
    private RadioGroup typeRadioGroup;
    /**
     * Debt quantity per stock code. While the map is empty, the first search-list pick replaces it
     * with the record list's hmzjhqFzsl map, and from then on both names refer to the same map
     * object.
     */
    private HashMap<String, Integer> stockAmountMap;
    private EditText agreementNumEdit;
    private TextView contractNumberText;
    private TextView listTipText;

    public GuoJinRzrqZjhk(Context context) {
        super(context);
    }

    public GuoJinRzrqZjhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 遍历所有焦点控件，将有焦点的释放掉
     */
    private void releaseControlItems() {
        // Unlike stopAllControls, this also resets each keyboard after hiding it. It is used when
        // leaving the page by the back button or through onBackground.
        if (controlItems != null && controlItems.size() > 0) {
            KeyboardEvents control;
            for (int i = 0; i < controlItems.size(); i++) {
                ControlItem item = controlItems.get(i);
                if (item != null) {
                    control = item.control;
                    if (control != null) {
                        control.hide();
                        control.reset();
                    }
                }
            }
        }
    }

    /**
     * 激活控件
     * 
     * @param control
     */
    private void activateControl(KeyboardEvents control) {
        // Skips show() when the keyboard is already visible, so repeated focus events do not show
        // it again.
        if (!control.isShowing()) {
            control.show(true, getContext());
        }
    }

    /**
     * 去除小数点及后面部分，如：1200.00变为1200
     */
    private String stripDecimalPart(String text) {
        // split takes a regex, hence the escaped dot. A string without a dot, such as 15, comes
        // back unchanged; an empty string comes back empty; 8. gives 8.
        String[] parts = text.split("\\.");
        return parts[0];
    }

    private void requestLogin() {
        // Posts the login-first toast through the handler, then runs a frame jump to 2602 with
        // setRunningInUiThread(false).
        Message msg = new Message();
        msg.what = MSG_LOGIN_FIRST;
        messageHandler.sendMessage(msg);
        GotoFrameAction gfa = new GotoFrameAction(0, 2602);
        gfa.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gfa);
    }

    /**
     * 发送股票信息，携带一个股票对象
     */
    private void sendStockMessage(StockItem stockItem, int what) {
        // Keyboards are hidden before the null check, so they close even when no stock is sent.
        focusControl(null);
        if (stockItem != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = stockItem;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 发送Code字符串
     */
    private void sendStringMessage(String code, int what) {
        // Same as sendStockMessage but carries a plain code string, which UiHandler splits on
        // colons for MSG_SELECT_STOCK.
        focusControl(null);
        if (code != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = code;
            messageHandler.sendMessage(msg);
        }
    }

    private boolean switchToStockPanel(boolean clearCode) {
        // The normal layout is GONE only while the code search panel is open, so this returns true
        // exactly when it closed that panel. onKey uses the result to decide whether Back was
        // consumed.
        if (zjhqNormalLayout.getVisibility() == View.GONE) {
            hideSearchCodeLayout(clearCode);
            return true;
        }
        return false;
    }

    /**
     * 激活指定控件的键盘并收起其它控件的键盘
     * 
     * @return 被收起键盘的控件索引，没有则为-1
     */
    private int focusControl(final View currentView) {
        // Returns the index of the last keyboard it hid, or -1 when none was showing. A null view
        // matches no entry, so focusControl(null) hides every keyboard, which is how most handlers
        // dismiss input.
        int index = -1;
        View tmpView;
        if (controlItems != null && controlItems.size() > 0) {
            KeyboardEvents control;
            ControlItem item;
            for (int i = 0; i < controlItems.size(); i++) {
                item = controlItems.get(i);
                if (item != null) {
                    control = item.control;
                    if (control != null) {
                        tmpView = item.view;
                        if (tmpView == currentView) {
                            // Hiding the system input method is posted, so it runs after the
                            // current event has been processed and only the custom keyboard stays
                            // visible.
                            post(new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(currentView.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });
                            activateControl(control);
                            // Below API 14 the field's raw input type is set to TYPE_NULL, so the
                            // platform does not treat it as text input and raise its own keyboard.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (currentView instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) currentView).setRawInputType(InputType.TYPE_NULL);
                                } else if (currentView instanceof EditText) {
                                    ((EditText) currentView).setRawInputType(InputType.TYPE_NULL);
                                }
                            }
                        } else if (releaseIfActive(control)) {
                            index = item.index;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * 释放非当前控件
     */
    private boolean releaseIfActive(KeyboardEvents control) {
        // Reports whether a hide actually happened, so focusControl can tell a keyboard it closed
        // from one that was already hidden.
        boolean hasReleased = false;
        if (control.isShowing()) {
            control.hide();
            hasReleased = true;
        }
        return hasReleased;
    }

    /**
     * 停止所有控件
     */
    private void stopAllControls() {
        // Hides keyboards without resetting them, so the bound fields keep their state.
        // MSG_QUERY_STOCK calls it just before closing the search panel.
        if (controlItems != null && controlItems.size() > 0) {
            KeyboardEvents control;
            ControlItem item;
            for (int i = 0; i < controlItems.size(); i++) {
                item = controlItems.get(i);
                if (item != null) {
                    control = item.control;
                    if (control != null) {
                        control.hide();
                    }
                }
            }
        }
    }

    /**
     * 处理键盘的动作按键
     */
    @Override
    public void onImeAction(int actionId, View v) {
        // Every action goes to the same search handling. Only the stock code keyboard registers
        // this page as its module callback (see initControlItems).
        handleImeSearch();
    }

    private void handleImeSearch() {
        // Acts only when the code field's IME action id is 7. With no suggestions or an empty
        // field, it hides the keyboards and closes the search panel without sending a query.
        // Otherwise the first suggestion is queried as if it had been picked, and any exception
        // from the adapter is swallowed.
        if (stockCodeInput == null) {
            return;
        }
        if (stockCodeInput.getImeActionId() == 7) {
            int count = stockSearchAdapter.getCount();
            String text = stockCodeInput.getText().toString();
            if (count <= 0 || text == null || "".equals(text)) {
                hideSoftKeyboard();
                switchToStockPanel(false);
            } else {
                try {
                    StockItem stockInfo = stockSearchAdapter.getStockInfoAt(0);
                    sendStockMessage(stockInfo, MSG_QUERY_STOCK);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * 处理状态信息的展示
     * 
     * @param status
     */
    private void handleStatusMessage(ResultMessage status) {
        // 3016 and 3020 open a confirm dialog whose OK sends a follow-up request with id 1967 or
        // 1969. 3004, 3006 and every other id show a one-button dialog whose OK clears the form
        // and requests the data again. Only the default case first posts MSG_CLEAR_FIELDS, which
        // blanks the return-side inputs before the dialog appears.
        int stuffId = status.getId();
        switch (stuffId) {
            case 3016:
                showDialog(status, 1967);
                break;
            case 3004: {
                dialogCaption = status.getCaption();
                lastMessage = status.getContent();
                showRepayDialog(dialogCaption, lastMessage, stuffId);
                break;
            }
            case 3006: {
                dialogCaption = status.getCaption();
                lastMessage = status.getContent();
                showRepayDialog(dialogCaption, lastMessage, stuffId);
                break;
            }
            case 3020:
                showDialog(status, 1969);
                break;
            default: {
                messageHandler.sendEmptyMessage(MSG_CLEAR_FIELDS);
                dialogCaption = status.getCaption();
                lastMessage = status.getContent();
                showRepayDialog(dialogCaption, lastMessage, stuffId);
                break;
            }
        }
    }

    /**
     * 清空表单并重新请求数据
     */
    private void clearForm() {
        // Blanks the repayment texts, including the max-amount button label, so pressing that
        // button does nothing until new data arrives. It then requests the page data again.
        debtSumMoneyText.setText("");
        debtSumInterestText.setText("");
        maxAmountButton.setText("");
        amountInput.setText("");
        availableBalanceText.setText("");
        agreementNumEdit.setText("");
        contractNumberText.setText("");
        fzMoneyText.setText("");
        fzInterestText.setText("");
        weituoRacord();
    }

    private void weituoRacord() {
        // Clearing the record list's has-request flag before request() lets the list fetch again.
        // When the user is logged out, request() sends a login jump instead.
        weituoRecordList.setHasRequest(false);
        request();
    }

    /**
     * 隐藏股票代码搜索框
     * 
     * @param clearCodeNumInput
     *            true-动画结束后让还券数量输入框获得焦点
     */
    private void hideSearchCodeLayout(boolean clearCodeNumInput) {
        // The normal layout is shown at once, but the search layout is hidden only when the
        // slide-out animation ends. If the search layout is not visible, no animation runs and
        // quantityInput does not get focus.
        zjhqNormalLayout.setVisibility(View.VISIBLE);
        // 还券界面
        if (naviTitleText.getText().toString().equals(zjhqTitle)) {
            // 选择《指定还券》
            if (byStockRadio.isChecked()) {
                contractLayout.setVisibility(View.VISIBLE);
            }
        }

        final LinearLayout layout = (LinearLayout) findViewById(R.id.search_code_layout);
        final boolean clearCodeNum = clearCodeNumInput;
        if (layout.getVisibility() == VISIBLE) {
            // The animation object is shared, so each call replaces its listener. The final copies
            // of layout and the flag are what the callback uses.
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    layout.setVisibility(View.GONE);
                    if (clearCodeNum) {
                        quantityInput.requestFocus();
                    }
                }
            });

            layout.startAnimation(slideOutAnimation);
        }
    }

    public Cursor getSearchLogCursor() {
        // Latest 10 search-log entries. The history list is built from them and refreshed after
        // each recorded pick.
        return MiddlewareProxy.querySearchLog(10);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title follows the current mode each time it is asked for, so it reflects later
        // parseRuntimeParam calls.
        if (isReturnSecuritiesMode) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(zjhqTitle);
            return titleStruct;
        }
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(zjhkTitle);
        return titleStruct;
    }

    private void initViews() {
        // Every later handler depends on these lookups. messageHandler must exist before
        // initControlItems registers callbacks and before requestSender is built around it.
        zjhkTitle = getResources().getString(R.string.rzrq_zjhk_nickname);
        zjhqTitle = getResources().getString(R.string.rzrq_zjhq_nickname);
        upHkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
        upHqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        zjhqListLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
        zjhqNormalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
        searchCodeLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        agreementNumLayout = (LinearLayout) findViewById(R.id.agreement_num_lay);
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);
        maxAmountButton = (Button) findViewById(R.id.btn_zjhk_sqzje);
        maxAmountButton.setOnClickListener(this);
        zjhkButton = (Button) findViewById(R.id.btn_zjhk);

        zjhkButton.setText(zjhkTitle);
        zjhkButton.setOnClickListener(this);

        zjhqButton = (Button) findViewById(R.id.btn_zjhq);
        zjhqButton.setText(zjhqTitle);

        zjhqButton.setOnClickListener(this);
        debtNeedAmountText = (TextView) findViewById(R.id.debt_need_sjje_tv);
        naviTitleText = (TextView) findViewById(R.id.rzrq_zjhk_navi_title);
        debtSumMoneyText = (TextView) findViewById(R.id.debt_sum_money_tv);
        debtSumInterestText = (TextView) findViewById(R.id.debt_sum_interest_tv);
        availableBalanceText = (TextView) findViewById(R.id.available_balance_tv);
        debtAmountText = (TextView) findViewById(R.id.debt_amount_tv);
        availableAmountText = (TextView) findViewById(R.id.avaliable_amount_tv);
        stockNameText = (TextView) findViewById(R.id.stock_name_tv);

        // Marks the record list as belonging to the return-securities page.
        weituoRecordList = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        if (weituoRecordList != null) {
            weituoRecordList.setInZJHQPage(true);
        }
        agreementNumEdit = (EditText) findViewById(R.id.agreement_num);
        // The agreement number cannot be typed. MSG_SELECT_STOCK fills it, and it is shown only in
        // by-stock repayment.
        agreementNumEdit.setEnabled(false);
        agreementNumEdit.setOnFocusChangeListener(this);
        amountInput = (EditText) findViewById(R.id.et_zjhk);
        amountInput.setOnClickListener(this);
        amountInput.setOnKeyListener(this);
        amountInput.setOnFocusChangeListener(this);

        quantityInput = (EditText) findViewById(R.id.et_zjhq_hqsl);
        quantityInput.setOnClickListener(this);
        quantityInput.setOnKeyListener(this);
        quantityInput.setOnFocusChangeListener(this);

        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.et_zjhq_zqdm);
        stockCodeInput.setOnTouchListener(this);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnKeyListener(this);
        stockCodeInput.setOnClickListener(this);
        stockCodeInput.setOnFocusChangeListener(this);
        // Flags partial input. Any length under 6 sets isInputIncomplete, and 1 to 5 characters
        // also set isSelectingFromList. For example, typing 6000 sets both, clearing the field
        // sets only isInputIncomplete, and a full six-character code leaves both unchanged.
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (stockCodeInput.getText() != null) {
                    String code = stockCodeInput.getText().toString();
                    if (code.length() > 0 && code.length() < 6) {
                        isSelectingFromList = true;
                    }
                    if (code.length() < 6) {
                        isInputIncomplete = true;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousCodeText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // This replaces the earlier setOnItemClickListener(this) on the same field, so suggestion
        // taps go straight to MSG_QUERY_STOCK instead of through onItemClick.
        stockCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stockSearchAdapter == null) {
                    return;
                }
                StockItem stockItem = stockSearchAdapter.getStockInfoAt(position);
                if (stockItem != null) {
                    if (messageHandler != null) {
                        sendStockMessage(stockItem, MSG_QUERY_STOCK);
                    }
                }
            }
        });
        fzzeLayout = (RelativeLayout) findViewById(R.id.layout_fzze);
        xhkjeLayout = (RelativeLayout) findViewById(R.id.layout_xhkje);
        // Feature flag: when rzrq_zjhk_is_show_zhongtou is 10000, the xhkje row replaces the fzze
        // row. With the default 0, the inflated visibility stays.
        int functionValue = MiddlewareProxy.getFunctionManager().getValue("rzrq_zjhk_is_show_zhongtou", 0);
        if (functionValue == 10000) {
            xhkjeLayout.setVisibility(View.VISIBLE);
            fzzeLayout.setVisibility(View.GONE);
        }

        // Built with a null cursor and linked back to this page as its search bar, with toasts
        // off.
        stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        stockSearchAdapter.setToastEnabled(false);
        stockSearchAdapter.setSearchBar(this);
        stockSearchAdapter.setSyncFlag(true);
        stockSearchAdapter.setWaitingService(true);
        // A chosen position is sent as what=1006 with its StockItem, which UiHandler turns into
        // MSG_QUERY_STOCK. Negative positions and a missing adapter are ignored.
        stockSearchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
            @Override
            public void onPositionSelected(int pos) {
                if (pos < 0) {
                    return;
                }
                if (stockSearchAdapter == null) {
                    return;
                }
                StockItem stockItem = stockSearchAdapter.getStockInfoAt(pos);
                if (stockItem != null) {
                    if (messageHandler != null) {
                        Message msg = Message.obtain();
                        msg.obj = stockItem;
                        msg.what = 1006;
                        messageHandler.sendMessage(msg);
                        stockSearchAdapter.setWaitingService(true);
                    }
                }
            }
        };
        stockCodeInput.setAdapter(stockSearchAdapter);

        // The suggestion drop-down spans the full window width reported by HexinUtils.
        stockCodeInput.setDropDownWidth(HexinUtils.getWindowWidth());

        historyListView = (ListView) findViewById(R.id.history_listView);
        Cursor results = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), results);
        historyListView.setAdapter(searchLogAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);
        // Loaded once here and reused by every hideSearchCodeLayout call.
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        messageHandler = new UiHandler();

        // 初始化控件列表
        initControlItems();

        typeRadioGroup = (RadioGroup) findViewById(R.id.zjhk_radiogroup);
        typeRadioGroup.setOnCheckedChangeListener(this);
        byMoneyRadio = (RadioButton) findViewById(R.id.zjhk_by_money);
        byStockRadio = (RadioButton) findViewById(R.id.zjhk_by_stock);
        contractLayout = (LinearLayout) findViewById(R.id.contract_lay);
        contractNumberText = (TextView) findViewById(R.id.contract_number);
        listTipText = (TextView) findViewById(R.id.tvListTip);

        // The default is 10000, so the repayment method radio group stays hidden unless the flag
        // holds another value.
        int functionValue2 = MiddlewareProxy.getFunctionManager().getValue("rzrq_zjhk_is_show_abhk", 10000);
        if (functionValue2 == 10000) {
            typeRadioGroup.setVisibility(View.GONE); // 隐藏还款方式选择
        }
        fzMoneyAndInterestLayout = (LinearLayout) findViewById(R.id.fz_money_and_interest);
        zjhkListLayout = (LinearLayout) findViewById(R.id.zjhk_list_layout);
        debtQueryPage = (RzrqDebtQueryPage) findViewById(R.id.rzfzmx_stock_list);
        // The debt list gets its table model before refreshTask can ask it to refresh.
        debtQueryPage.setTableModel(2681);
        refreshTask = new RefreshTask();
        fzMoneyText = (TextView) findViewById(R.id.fz_money_tv);
        fzInterestText = (TextView) findViewById(R.id.fz_interest_tv);

        // 各股票对应的负债数量
        stockAmountMap = new HashMap<String, Integer>();

        // 创建股票信息请求发送器
        requestSender = new StockSearchClient(messageHandler);
    }

    /**
     * 初始化控件列表,以索引顺序存储各控件焦点实现
     */
    private void initControlItems() {
        // Clears the list and rebuilds it with new KeyboardEvents on every call, from initViews
        // and from each onForeground. The order of additions sets each entry's index. Only the
        // stock code keyboard gets this page as module callback, which is how onImeAction is
        // reached.
        if (controlItems == null) {
            controlItems = new ArrayList<ControlItem>();
        }
        controlItems.clear();

        // 证券代码
        KeyboardEvents control = new KeyboardEvents(getContext(), ControlItem.CONTROL_STOCK_CODE);
        control.setModuleCallback(this);
        control.bindEditText(stockCodeInput);
        ControlItem controlItem = new ControlItem();
        controlItem.view = stockCodeInput;
        controlItem.control = control;
        controlItem.index = ControlItem.CONTROL_STOCK_CODE;
        controlItems.add(controlItem);
        // 还款金额
        control = new KeyboardEvents(getContext(), ControlItem.CONTROL_AMOUNT);
        control.bindEditText(amountInput);
        controlItem = new ControlItem();
        controlItem.view = amountInput;
        controlItem.control = control;
        controlItem.index = ControlItem.CONTROL_AMOUNT;
        controlItems.add(controlItem);

        // 还券数量
        control = new KeyboardEvents(getContext(), ControlItem.CONTROL_QUANTITY);
        control.bindEditText(quantityInput);
        controlItem = new ControlItem();
        controlItem.view = quantityInput;
        controlItem.index = ControlItem.CONTROL_QUANTITY;
        controlItem.control = control;
        controlItems.add(controlItem);

        // 合约编号
        control = new KeyboardEvents(getContext(), ControlItem.CONTROL_QUANTITY);
        control.bindEditText(agreementNumEdit);
        controlItem = new ControlItem();
        controlItem.view = agreementNumEdit;
        controlItem.index = ControlItem.CONTROL_AGREEMENT;
        controlItem.control = control;
        controlItems.add(controlItem);
    }

    public void showDialog(ResultMessage status, int reqId) {
        // Does nothing when both caption and content are null. Otherwise it posts a
        // ConfirmDialogTask, so the dialog is built on the view's thread, with reqId as the
        // follow-up request id.
        String caption = status.getCaption();
        String msg = status.getContent();
        if (caption == null && msg == null) {
            return;
        }
        ConfirmDialogTask confirmTask = new ConfirmDialogTask(caption, msg, reqId);
        post(confirmTask);
    }

    private int getInstanceId() {
        // Registers this view as a response receiver on every call and returns the id sent with
        // the request. When the registry queue is full, the id stays -1 and the request goes out
        // with -1.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {

            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(ResponseData resp) {
        // Forwards each known response type to UiHandler, so view changes happen on the handler's
        // thread. A null or unrecognised response is dropped.
        if (resp != null) {
            if (resp instanceof CtrlStruct) {
                CtrlStruct ctrl = (CtrlStruct) resp;
                Message msg = new Message();
                msg.what = MSG_CTRL_STRUCT;
                msg.obj = ctrl;
                messageHandler.sendMessage(msg);
            } else if (resp instanceof ResultMessage) {
                ResultMessage result = (ResultMessage) resp;
                Message msg = new Message();
                msg.what = MSG_STATUS;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            } else if (resp instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) resp;
                Message msg = new Message();
                msg.what = MSG_TABLE_DATA;
                msg.obj = tableStruct;
                // A table with the caption 信用资金股票查询 (credit funds stock query) is routed to
                // MSG_SEARCH_TABLE for the available-quantity lookup. Any other table keeps
                // MSG_TABLE_DATA, which falls to UiHandler's default case.
                if (tableStruct.getCaption().equals("信用资金股票查询")) {
                    msg.what = MSG_SEARCH_TABLE;
                }
                messageHandler.sendMessage(msg);
            }

        }
    }

    /*
     * 处理StuffTableStruct消息
     * 在证券代码列中查找当前输入的代码，找到则显示对应的可用数量
     * 找不到时可用数量显示为0
     */
    public void handleTableData(StuffTableStruct status) {
        // Looks for the typed code in column 2102 and shows the value in the same row of column
        // 2121. For example, with column 2102 = [600000, 000001] and input 000001, row 1 of column
        // 2121 is shown. With no match it shows 0; an empty input or a missing column leaves the
        // text as it was.
        String stockCode = stockCodeInput.getText().toString();
        String[] stockData = status.getData(2102);
        if (stockData != null && stockCode.length() >= 1) {
            for (int i = 0; i < stockData.length; i++) {
                if (stockCode.equals(stockData[i])) {
                    String[] avai = status.getData(2121);
                    availableAmountText.setText(avai[i]);
                    return;
                }
            }
            availableAmountText.setText("0");
        }
    }

    private void setCtrlStruct(CtrlStruct status) {
        // Each control value is newline-separated and only its second line is shown. Content
        // X\n1234.56 shows 1234.56, while content without a newline leaves the field untouched.
        // The repayment branch fills money fields; the return branch fills stock fields.
        if (status == null) {
            return;
        }
        String money = null;
        String[] moneyArr = null;
        if (!isReturnSecuritiesMode) {
            // 负债总金额
            money = status.getCtrlContent(36696);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null) {
                        debtSumMoneyText.setText(money);
                    }
                }
            }
            // 负债总利息
            money = status.getCtrlContent(36700);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null) {
                        debtSumInterestText.setText(money);
                    }
                }
            }
            // 可用资金
            money = status.getCtrlContent(36643);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null) {
                        availableBalanceText.setText(money);
                    }
                }
            }
            // money is the parsed second line, or the raw content when it had no newline; only a
            // null content skips setValue.
            if (money != null) {
                debtQueryPage.setValue(money);
            }
            // 最大还款金额
            money = status.getCtrlContent(36697);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null) {
                        maxAmountButton.setText(money);
                        maxAmountButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // 还款金额
            money = status.getCtrlContent(36645);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    // The literal text null from the server is skipped, so the field keeps its
                    // previous value.
                    if (money != null && !"null".equals(money)) {
                        amountInput.setText(money);
                    }
                }
            }
            // 合约所需金额
            money = status.getCtrlContent(36865);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null && !"null".equals(money)) {
                        debtNeedAmountText.setText(money);
                    }
                }
            }
        } else {
            // 证券代码
            stockCode = status.getCtrlContent(2102);
            if (stockCode != null) {
                moneyArr = stockCode.split("\n");
                if (moneyArr.length > 1) {
                    stockCode = moneyArr[1];
                    if (stockCode != null) {
                        "null".equals(stockCode);
                    }
                }
            }
            // 证券名称
            String stockName = status.getCtrlContent(2103);
            if (stockName != null) {
                moneyArr = stockName.split("\n");
                if (moneyArr.length > 1) {
                    stockName = moneyArr[1];
                }
                if (stockName != null && !"null".equals(stockName)) {
                    if (stockNameText != null) {
                        stockNameText.setText(stockName);
                    }
                }
            }
            // 可用数量
            money = status.getCtrlContent(36728);
            if (money != null) {
                moneyArr = money.split("\n");
                if (moneyArr.length > 1) {
                    money = moneyArr[1];
                    if (money != null) {
                        availableAmountText.setText(money);
                    }
                }
            }
            // 负债数量
            if (isReturnSecuritiesMode && byStockRadio.isChecked()) {
                // 指定还券时还券数量取合约下的负债数量
                quantityInput.setText(stripDecimalPart(debtAmountText.getText().toString()));
                return;
            } else {
                // Otherwise the debt amount comes from control 36638 and the quantity from control
                // 2111. The quantity falls back to the debt amount without decimals when 2111 is
                // absent or holds null; a 2111 value with no newline leaves the quantity
                // unchanged.
                money = status.getCtrlContent(36638);
                if (money != null) {
                    moneyArr = money.split("\n");
                    if (moneyArr.length > 1) {
                        money = moneyArr[1];
                        if (money != null && !"null".equals(money)) {
                            debtAmountText.setText(money);
                        }
                    }
                }
                // 还券数量
                String amount = status.getCtrlContent(2111);
                if (amount != null) {
                    moneyArr = amount.split("\n");
                    if (moneyArr.length > 1) {
                        amount = moneyArr[1];
                        if (amount != null && !"null".equals(amount)) {
                            quantityInput.setText(amount);
                        } else {
                            quantityInput.setText(stripDecimalPart(debtAmountText.getText().toString()));
                        }
                    }
                } else {
                    quantityInput.setText(stripDecimalPart(debtAmountText.getText().toString()));
                }
            }
        }
    }

    /**
     * 显示结果提示框，确认后清空表单并刷新数据
     */
    private void showRepayDialog(String caption, String msg, int id) {
        // Null texts become empty strings. OK runs clearForm before dismissing, so every such
        // result is followed by a fresh data request.
        String button_ok = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(),
                dialogCaption == null ? "" : dialogCaption.toString(), msg != null ? msg.toString() : "", button_ok);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn); // 确定按钮
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    clearForm();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 解析运行时参数
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Type 5 carries an Integer. 2655 switches to return mode and applies MSG_SHOW_STOCK_PANEL
        // at once through handleMessage instead of queuing it; any other value selects repayment
        // mode. Type 0 carries the selection object, which MSG_SELECT_STOCK casts to String, and
        // forces return mode. Both checks run independently on the same param.
        if (param != null && param.getType() == 5) {
            int value = ((Integer) param.getData()).intValue();
            if (2655 == value) {
                isReturnSecuritiesMode = true;
                Message msg = new Message();
                msg.what = MSG_SHOW_STOCK_PANEL;
                messageHandler.handleMessage(msg);
            } else {
                isReturnSecuritiesMode = false;
            }
        }
        if (param != null && param.getType() == 0) {
            isSelectingFromList = false;
            isReturnSecuritiesMode = true;
            Message msg = new Message();
            msg.what = MSG_SELECT_STOCK;
            msg.obj = param.getData();
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 历史记录或搜索结果的列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A history pick records the entry again. A search pick is also saved to the stock
        // database. Both then send the code string through MSG_SELECT_STOCK, after the keyboards
        // are hidden.
        String code = "";
        if (parent == historyListView) {
            if (searchLogAdapter == null) {
                return;
            }
            StockItem stockInfo;
            code = searchLogAdapter.getStockCode(position);
            stockInfo = (StockItem) searchLogAdapter.getItem(position);
            recordSearchHistory(stockInfo);
        } else {
            if (stockSearchAdapter == null) {
                return;
            }
            StockItem stockInfo;
            code = stockSearchAdapter.getCodeAt(position);
            stockInfo = stockSearchAdapter.getStockInfoAt(position);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            recordSearchHistory(stockInfo);
        }
        sendStringMessage(code, MSG_SELECT_STOCK);
    }

    private void forwardStockInfo(StockItem stockInfo) {
        // Asks requestSender to resolve the item with what code 1006, the code UiHandler turns
        // into a stock query. Null items and any exception are ignored.
        if (stockInfo != null)
            try {
                if (requestSender != null) {
                    requestSender.resolveStockToHandler(stockInfo, "", 1006);
                }
            } catch (NullPointerException ex2) {
            } catch (Exception ex3) {
            }
    }

    private void recordSearchHistory(StockItem stockInfo) {
        // Null items are skipped. Otherwise the log gets the item and the history list cursor is
        // reloaded so the pick appears at once.
        if (stockInfo == null) {
            return;
        }

        MiddlewareProxy.recordSearchLog(stockInfo);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * 请求页面数据，未登录时先跳转登录
     */
    @Override
    public void request() {
        // Logged-out users get a toast and a login jump. Repayment mode asks for the page controls
        // with reqctrl=5118, and return mode lets the record list request its own data.
        if (!SessionController.getInstance().getCurrentUser().isLoggedIn()) {
            requestLogin();
        } else {
            if (!isReturnSecuritiesMode) {
                MiddlewareProxy.request(REQUEST_FUNCTION_ID, 1966, getInstanceId(), "reqctrl=5118");
            } else {
                weituoRecordList.request();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zjhk_sqzje: {
                // Copies the max-amount label into the amount field and puts the caret after it.
                // An empty label, as after clearForm, does nothing.
                String moneyString = maxAmountButton.getText().toString();
                if ("".equals(moneyString) || moneyString == null) {
                    return;
                }
                amountInput.setText(moneyString);
                Editable editable = amountInput.getText();
                if (editable != null) {
                    Selection.setSelection(editable, moneyString.length());
                }
                break;
            }
            case R.id.btn_zjhk: {
                // Hides keyboards, validates, then sends the repay body. For example, amount 1000
                // gives ctrlvalue_0=1000, followed by ctrlid_1=2195 with the debt list's KCRQ
                // value. ctrlid_2=36760 with the agreement number is added only in by-stock
                // repayment.
                focusControl(null);
                String repayAmount = amountInput.getText().toString();
                String fzfxhy = agreementNumEdit.getText().toString();
                if (!validateAmount(repayAmount)) {
                    return;
                }

                StringBuilder params = new StringBuilder(REQ_ZJHK_HEAD);
                params.append(repayAmount);
                params.append(REQ_ZJHK_SEP_1);
                params.append(debtQueryPage.getKCRQ());
                if (hasContractInput) {
                    params.append(REQ_ZJHK_SEP_2);
                    params.append(fzfxhy);
                }
                MiddlewareProxy.request(REQUEST_FUNCTION_ID, 1966, getInstanceId(), params.toString());
                break;
            }
            case R.id.btn_zjhq: {
                // The checks run in order and only the first failure is shown: empty code, empty
                // quantity, quantity with a decimal part, code shorter than 6, by-stock with no
                // stock name, then a missing or empty record list model.
                int tipResId = 0;
                boolean inputError = false;
                focusControl(null);
                String code = stockCodeInput.getText().toString();
                String repayAmount = quantityInput.getText().toString();
                String currentStockName = stockNameText.getText().toString();
                String fzfxhyh = contractNumberText.getText().toString();
                if (code == null || "".equals(code)) {
                    tipResId = R.string.security_input_first;
                    inputError = true;
                } else if (repayAmount == null || "".equals(repayAmount)) {
                    inputError = true;
                    tipResId = R.string.security_repay_amount;
                } else if (repayAmount.split("\\.").length > 1) {
                    inputError = true;
                    tipResId = R.string.rzrq_zjhq_no_dot;
                } else if (code.length() < 6) {
                    tipResId = R.string.rzrq_text_zjhq_code_illegal;
                    inputError = true;
                } else if (byStockRadio.isChecked() && currentStockName.equals("")) {
                    tipResId = R.string.no_contract_number;
                    inputError = true;
                } else if (weituoRecordList.model == null || (weituoRecordList.model.rowCount == 0)) {
                    tipResId = R.string.zjhk_no_contract;
                    inputError = true;
                }

                if (inputError) {
                    String btn_ok = getContext().getResources().getString(tipResId);
                    showMsgDialog(0, btn_ok);
                } else {
                    // 发送数据
                    try {
                        StringBuilder params = new StringBuilder(REQ_ZJHQ_HEAD);
                        // The code is cut to its first 6 characters, so 600000x is sent as 600000.
                        // The earlier length check guarantees at least six.
                        params.append(code.substring(0, 6));
                        params.append(REQ_ZJHQ_SEP_1);
                        params.append(repayAmount);
                        params.append(REQ_ZJHQ_SEP_2);
                        params.append(currentStockName);
                        params.append(REQ_ZJHQ_SEP_3);
                        params.append(weituoRecordList.getGDZH());
                        // The by-stock request also carries the record list's KCRQ value and the
                        // contract number shown on screen.
                        if (byStockRadio.isChecked()) {
                            params.append(REQ_ZJHQ_SEP_4);
                            params.append(weituoRecordList.getKCRQ());
                            params.append(REQ_ZJHQ_SEP_5); // 合约号
                            params.append(fzfxhyh);
                        }
                        MiddlewareProxy.request(REQUEST_FUNCTION_ID, 1968, getInstanceId(), params.toString());
                    } catch (Exception ex) {
                        ToastUtil.makeText(getContext(), "数据传输中，请稍后重试！", 2000, 3).show();
                    }
                }
                break;
            }
            case R.id.btnFh: {
                // Keyboards are hidden and reset before the page action runs, so none stays
                // visible after leaving.
                releaseControlItems();
                StockFunctionRequest gfa = new StockFunctionRequest(1);
                MiddlewareProxy.executorAction(gfa);
                break;
            }
            case R.id.et_zjhq_zqdm:
                // Tapping the code field opens the search panel in place of the normal form and
                // moves the caret to the end of any existing text.
                zjhqNormalLayout.setVisibility(View.GONE);
                searchCodeLayout.setVisibility(View.VISIBLE);
                focusControl(v);
                String keyWord = stockCodeInput.getText().toString();
                stockCodeInput.setSelection(keyWord.length());
                break;
            case R.id.et_zjhk:
            case R.id.et_zjhq_hqsl:
                focusControl(v);
                break;
        }

    }

    private String toHexCode(String code) {
        // Numeric market ids become lowercase hex, so 17 gives 11. Input that
        // HexinUtils.isNumerical rejects gives an empty string.
        String hexCode = "";
        if (HexinUtils.isNumerical(code)) {
            int codeInt = Integer.parseInt(code);
            hexCode = Integer.toHexString(codeInt);
        }
        return hexCode;
    }

    /**
     * 对还款金额进行输入结构与固有属性的验证
     * 
     * @return true-符合提交条件；false-以对话框方式通知用户修正
     */
    private boolean validateAmount(String amount) {
        // By-stock repayment with no agreement number is rejected before the amount is checked.
        if (!isReturnSecuritiesMode && byStockRadio.isChecked() && "".equals(agreementNumEdit.getText().toString())) {
            String btn_ok = getResources().getString(R.string.rzrq_zjhk_ab_no_contract_tip);
            showMsgDialog(0, btn_ok);
            return false;
        }

        boolean inputError = false;
        StringBuffer buffer = new StringBuffer();
        // 根据不同页面显示不同提示语句
        if (amount == null || "".equals(amount)) {
            inputError = true;
            buffer.append(getResources().getString(R.string.rzrq_text_zjhk_no_money));
        } else {
            // 1.是否输入.及.位置
            // 2.是否含多个.
            int dotCount = 0;
            // Rejects a leading dot or a second dot, with the notice chosen by mode. .5 fails at
            // index 0, and 1.2.3 fails at the second dot; 12.50 and 100 pass. No other characters
            // are checked here.
            for (int i = 0; i < amount.length(); i++) {
                if (amount.charAt(i) == '.') {
                    if (i == 0) {
                        inputError = true;
                        if (isReturnSecuritiesMode) {
                            buffer.append(getResources().getString(R.string.huanquan_price_notice1));
                        } else {
                            buffer.append(getResources().getString(R.string.huankuan_price_notice1));
                        }
                        break;
                    }
                    dotCount++;
                }
                if (dotCount > 1) {
                    inputError = true;
                    if (isReturnSecuritiesMode) {
                        buffer.append(getResources().getString(R.string.huanquan_price_notice2));
                    } else {
                        buffer.append(getResources().getString(R.string.huankuan_price_notice2));
                    }
                    break;
                }
            }
        }

        if (inputError) {
            showMsgDialog(0, buffer.toString());
            return false;
        }

        return true;
    }

    @Override
    public void onFinishInflate() {
        // Views are looked up before the superclass finishes inflation handling.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A field gaining focus gets its keyboard. Focusing the code field also opens the search
        // panel and hides the contract row, and a code of six or more characters is selected in
        // full so typing replaces it.
        if (hasFocus) {
            focusControl(v);
            if (v == stockCodeInput) {
                zjhqNormalLayout.setVisibility(View.GONE);
                searchCodeLayout.setVisibility(View.VISIBLE);
                contractLayout.setVisibility(View.GONE);
                if (stockCodeInput.getText().toString().length() >= 6) {
                    stockCodeInput.selectAll();
                }
            }
        }
    }

    /**
     * 收起所有自定义键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        // Returns false whatever was hidden.
        focusControl(null);
        return false;
    }

    @Override
    public int OnNotifyProcess(String stuffString) {
        return 0;
    }

    @Override
    public void onForeground() {
        // 页面加载时就注册控件
        initControlItems();
        // Keyboards are rebuilt each time the page comes forward. In return mode the record list
        // is asked for data again.
        if (isReturnSecuritiesMode) {
            weituoRecordList.request();
        }
    }

    @Override
    public void onBackground() {
        // Hides and resets every keyboard so none stays up while the page is in the background.
        releaseControlItems();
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The screen mode is told from the title text. By money in the return screen resets the
        // form, re-enables the code field and switches the record list to its summary view. In
        // either screen, by money also hides the agreement and debt rows and turns
        // hasContractInput off.
        if (checkedId == R.id.zjhk_by_money) {
            // 还券界面
            if (naviTitleText.getText().toString().equals(zjhqTitle)) {
                contractLayout.setVisibility(View.GONE);
                contractNumberText.setText("");
                stockCodeInput.setText("");
                stockCodeInput.setEnabled(true);
                debtAmountText.setText("");
                availableAmountText.setText("");
                stockNameText.setText("");
                weituoRecordList.setIsMx(false);
                weituoRecordList._request();
                listTipText.setText("融券负债汇总");
                quantityInput.setText("");
            }
            agreementNumEdit.setVisibility(View.GONE);
            agreementNumLayout.setVisibility(View.GONE);
            fzMoneyAndInterestLayout.setVisibility(View.GONE);
            zjhkListLayout.setVisibility(View.GONE);
            amountInput.setText("");
            hasContractInput = false;
        } else if (checkedId == R.id.zjhk_by_stock) {
            // 还券界面
            if (naviTitleText.getText().toString().equals(zjhqTitle)) {
                // By stock in the return screen disables and empties the code field, closes the
                // search panel and switches the record list to its detail view. In the repay
                // screen it shows the contract rows, refreshes the debt list and turns
                // hasContractInput on.
                contractLayout.setVisibility(View.VISIBLE);
                stockCodeInput.setText("");
                stockCodeInput.clearFocus();
                stockCodeInput.setEnabled(false);
                focusControl(null);
                searchCodeLayout.setVisibility(View.GONE);
                zjhqNormalLayout.setVisibility(View.VISIBLE);
                debtAmountText.setText("");
                availableAmountText.setText("");
                stockNameText.setText("");
                weituoRecordList.setIsMx(true);
                weituoRecordList._request();
                listTipText.setText("融券负债未偿还明细");
                quantityInput.setText("");
            }
            // 还款界面
            else {
                agreementNumEdit.setVisibility(View.VISIBLE);
                agreementNumLayout.setVisibility(View.VISIBLE);
                fzMoneyAndInterestLayout.setVisibility(View.VISIBLE);
                zjhkListLayout.setVisibility(View.VISIBLE);
                refreshTask.request();
                hasContractInput = true;
                amountInput.setText("");
            }
        }
    }

    @Override
    public void notifySelectColumn(int selectedIndex) {
        // Takes the code at selectedIndex and, when contractIds exists, the matching contract id,
        // then posts the code to MSG_SELECT_STOCK. A null or empty code posts nothing, but
        // contractId is still kept for the next selection.
        isSelectingFromList = false;
        if (selectionValues == null) {
            return;
        }
        String code = selectionValues[selectedIndex];
        // The guard allows selectedIndex equal to contractIds.length, which would throw;
        // selectionValues is read without any bounds check, so the caller must pass an
        // index valid for both arrays.
        if (contractIds != null && contractIds.length >= selectedIndex) {
            contractId = contractIds[selectedIndex];
        }
        if (code != null && !"".equals(code)) {
            Message msg = new Message();
            msg.what = MSG_SELECT_STOCK;
            msg.obj = code;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Created in initViews, so it is bound to the looper of the thread that inflated the view.
     * Every response, selection and status change reaches the views through this switch.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_STOCK_PANEL:
                    // Swaps the repayment header for the return header and list, and sets the
                    // title that onCheckedChanged and hideSearchCodeLayout compare against. When
                    // rzrq_zjhq_is_show_abhq is at its default 0, the method group is hidden;
                    // otherwise both radios are relabelled.
                    upHkLayout.setVisibility(View.GONE);
                    upHqLayout.setVisibility(View.VISIBLE);
                    zjhqListLayout.setVisibility(View.VISIBLE);
                    naviTitleText.setText(zjhqTitle);
                    int functionValue = MiddlewareProxy.getFunctionManager().getValue("rzrq_zjhq_is_show_abhq", 0);
                    if (functionValue == 0) {
                        typeRadioGroup.setVisibility(View.GONE); // 隐藏还券方式选择
                    } else {
                        byMoneyRadio.setText(zjhqTitle);
                        byStockRadio.setText("指定还券");
                    }
                    break;
                case MSG_CTRL_STRUCT:
                    // In by-stock repayment the debt list is refreshed before the new control
                    // values are applied.
                    if (!isReturnSecuritiesMode && byStockRadio.isChecked()) {
                        refreshTask.request();
                    }
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                case MSG_STATUS:
                    handleStatusMessage((ResultMessage) msg.obj);
                    break;
                case MSG_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                case MSG_SELECT_STOCK:
                    // The search panel closes and the code field is cleared before it is refilled
                    // from the colon-separated string.
                    switchToStockPanel(true);
                    if (stockCodeInput != null) {
                        stockCodeInput.setText(null); // 清空查询框
                        stockCodeInput.clearFocus();
                        isInputIncomplete = true;
                        String data = (String) msg.obj;
                        String[] datas = data.split(":");
                        // With hasContractInput and five or more parts, parts 1 to 4 fill the
                        // agreement number, fzMoneyText, fzInterestText and the amount, and the
                        // page switches to repayment mode. Any other selection clears the
                        // quantity.
                        if (hasContractInput && datas.length > 4) {
                            isReturnSecuritiesMode = false;
                            // 按合约还款时自动填写合约数据
                            agreementNumEdit.setText(datas[1]);
                            fzMoneyText.setText(datas[2]);
                            fzInterestText.setText(datas[3]);
                            amountInput.setText(datas[4]);
                        } else {
                            quantityInput.setText(""); // 清空还券请求数量
                        }

                        // Part 0 is the code and part 1 the debt amount. Exactly three parts, as
                        // in 600000:500:name, also set the stock name and resolve the stock for a
                        // query; a single part fills the code only.
                        if (datas.length > 1) {
                            stockCodeInput.setText(datas[0]);
                            debtAmountText.setText(datas[1]);
                            if (datas.length == 3) {
                                stockNameText.setText(datas[2]);
                                forwardStockInfo(new StockItem(datas[2], datas[0]));
                            }
                        } else if (datas.length == 1) {
                            stockCodeInput.setText(datas[0]);
                        }
                    }
                    // A stored contract id overwrites the debt amount just written and is used
                    // only once.
                    if (contractId != null && !"".equals(contractId)) {
                        debtAmountText.setText(contractId);
                        contractId = null; // 使用完后必须置空。
                    }
                    // In by-stock return mode the contract number comes from the record list's
                    // current contract.
                    if (isReturnSecuritiesMode && byStockRadio.isChecked()) {
                        contractNumberText.setText(weituoRecordList.getContractId());
                    }
                    break;
                case MSG_QUERY_STOCK:
                    // Objects that are not a StockItem are ignored. For a search-list pick, the
                    // name and debt are cleared, then the debt is looked up by code in
                    // stockAmountMap; a code not in the map leaves the debt blank.
                    if (msg.obj != null && msg.obj instanceof StockItem) {
                        StockItem stockItem = (StockItem) msg.obj;
                        // 从搜索列表选择时先清空名称和负债数量
                        if (isSelectingFromList) {
                            stockNameText.setText("");
                            debtAmountText.setText("");
                        }
                        // 停止所有控件
                        stopAllControls();
                        // 隐藏搜索框
                        switchToStockPanel(true);
                        if (isSelectingFromList) {
                            if (stockAmountMap.isEmpty()) {
                                stockAmountMap = weituoRecordList.hmzjhqFzsl;
                            }
                            String code = stockItem.code;
                            if (stockAmountMap.containsKey(code)) {
                                int fzsl = stockAmountMap.get(code);
                                debtAmountText.setText(fzsl + "");
                            }
                        }
                        // 请求数据
                        if (isReturnSecuritiesMode) {
                            TradeRequestParams requestParams = null;
                            requestParams = TradeRequestBuilder.create(ParamEnum.Reqtype, "262144")
                                    .put(2102, stockItem.code)
                                    .put(2167, TextUtils.isEmpty(stockItem.marketId) ? "" : toHexCode(stockItem.marketId));
                            MiddlewareProxy.request(REQUEST_FUNCTION_ID, 1968, getInstanceId(),
                                    requestParams.toRequestString());
                        }
                    }
                    break;
                case MSG_RESET_FORM:
                    clearForm();
                    break;
                case MSG_CLEAR_FIELDS:
                    // Blanks only the return-side inputs; clearForm handles the repayment fields.
                    stockCodeInput.setText("");
                    quantityInput.setText("");
                    stockNameText.setText("");
                    debtAmountText.setText("");
                    availableAmountText.setText("");
                    break;
                case MSG_SEARCH_TABLE:
                    handleTableData((StuffTableStruct) msg.obj); // 更新可用数量
                    break;
                // Re-posts the item as MSG_QUERY_STOCK through sendStockMessage, which also hides
                // the keyboards first.
                case 1006:
                    if (msg.obj != null && (msg.obj instanceof StockItem)) {
                        StockItem stockItem = (StockItem) msg.obj;
                        sendStockMessage(stockItem, MSG_QUERY_STOCK);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 页面移除时释放资源
     */
    @Override
    public void onRemove() {
        // Unregisters this receiver, cancels any pending refresh and empties stockAmountMap. Once
        // that map has been swapped for hmzjhqFzsl, clearing it also clears the record list's map,
        // since they are one object.
        ReceiverInstanceRegistry.unregister(this);
        if (refreshTask != null) {
            refreshTask.release();
            refreshTask = null;
        }
        stockAmountMap.clear();

    }

    /**
     * Holds the caption, message and follow-up request id for a confirm dialog; showDialog posts
     * it so the dialog is built on the view's thread.
     */
    public class ConfirmDialogTask implements Runnable {
        final String caption;
        final String message;
        final int requestId;

        public ConfirmDialogTask(String caption, String message, int requestId) {
            this.caption = caption;
            this.message = message;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // OK sends requestId with a null body, then clears the return-side fields; cancel only
            // dismisses.
            Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), caption, message,
                    "取消", "确定");
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(REQUEST_FUNCTION_ID, requestId,
                            getInstanceId(), null);
                    messageHandler.sendEmptyMessage(MSG_CLEAR_FIELDS);
                    dialog.dismiss();
                }
            });
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * 展示操作的消息框
     */
    public void showMsgDialog(int resId, String msg) {

        // The title is always revise_notice and msg is the body, with null shown as empty text.
        String btn_ok = getResources().getString(R.string.button_ok);

        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), getResources()
                        .getString(R.string.revise_notice),
                msg == null ? "" : msg.toString(), btn_ok);

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn); // 确定按钮
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the code field requests focus, which through onFocusChange opens the search
        // panel. A move on the history list (action 2, ACTION_MOVE) hides the keyboards. Returning
        // false leaves normal touch handling in place.
        int action = event.getAction();
        // 点击股票代码输入框时获取焦点
        if (v == stockCodeInput) {
            stockCodeInput.requestFocus();
        }
        // 滑动历史记录列表时隐藏键盘
        if (v == historyListView) {
            if (2 == action) {
                focusControl(null);
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Back first hides any visible keyboard and is consumed.
        // If no keyboard was showing, Back is consumed only when it closes an open search panel;
        // otherwise false lets it continue. Other keys return what LinearLayout's onKeyDown
        // returns.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean done = super.onKeyDown(keyCode, event);
            // 返回键：先收起键盘，键盘已收起时关闭搜索框
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int result = focusControl(null);
                if (result == -1) { // 表示键盘已隐藏
                    return switchToStockPanel(false);
                }
                return true;
            }
            return done;
        }
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void notifyDialogClick(boolean confirmed, int dialogId) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void requestHelp(ResponseData resp) {
    }

    @Override
    public void requestNextPage(int page) {
    }

    @Override
    public void unlock() {
    }

    /**
     * Pairs a field with its keyboard. index is what focusControl returns when that keyboard is
     * hidden, and it follows the order used in initControlItems.
     */
    public class ControlItem {
        private ControlItem() {
        }

        public static final int CONTROL_STOCK_CODE = 0;
        public static final int CONTROL_AMOUNT = 1;
        public static final int CONTROL_QUANTITY = 2;
        public static final int CONTROL_AGREEMENT = 3;
        public View view;
        public KeyboardEvents control;
        public int index;
    }

    /**
     * Debounces refreshes of debtQueryPage. Each request() cancels the pending run and schedules a
     * new one 20 ms later on ThreadPool's scheduled executor. The run refreshes only while
     * zjhkListLayout is visible, so one that fires after by money was selected does nothing.
     */
    public class RefreshTask extends AbstractDataHandler {
        private ScheduledFuture<?> scheduledTask = null;
        /**
         * 延时
         */
        private long delayMillis = 20L;
        /**
         * 时间单位
         */
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        @Override
        public void request() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (zjhkListLayout != null && zjhkListLayout.getVisibility() == View.VISIBLE) {
                        debtQueryPage.sendRefreshRequest();
                    }
                }
            };
            ThreadPool.cancel(scheduledTask, true);
            scheduledTask = ThreadPool.getScheduledExecutor().schedule(task, delayMillis, timeUnit);
        }

        @Override
        public void release() {
            // Unregisters and cancels the pending run. A later request() would still schedule,
            // since it only cancels and reschedules.
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(scheduledTask, true);
            scheduledTask = null;
        }
    }
}
