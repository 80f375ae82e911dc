/*
 * A margin-trading repayment page with two modes: repaying debt with money and returning borrowed
 * stock, chosen by abMode. Server replies reach receive() on any thread and are posted to
 * MessageHandler, which updates the views on the handler's thread. Those replies are control
 * structs, result messages or tables. Button clicks check the inputs and send newline-separated
 * "key=value" control strings through MiddlewareProxy, tagged with the instance id from
 * ReceiverInstanceRegistry so replies come back here. Server result codes may open a confirm
 * dialog (ConfirmDialogTask with its two click listeners) or an error dialog whose OK button
 * clears the page and requests it again. onFinishInflate must run first, because nearly every
 * other method uses views and handlers that initViews sets up.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.PageRequestListener;
import unnamed.AbstractDataHandler;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfigReader;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 融资融券的直接还款/直接还券
 */
public class RzrqZjhk extends LinearLayout implements PageComponent,
        ServerDataClient, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
        View.OnKeyListener, KeyboardEvents.ModuleCallback, PageRequestListener,
        BaseComponentContainer, RadioGroup.OnCheckedChangeListener, FrameComponent {

    /**
     * 切换到直接还券页面
     */
    private static final int REQUEST_WEITUO_STOCK = 0x01;

    /**
     * ctrl返回消息
     */
    private static final int CTRL_RESPONSE_MESSAGE = 0x02;

    /**
     * 请求结果返回消息
     */
    private static final int COLUMN_RESPONSE_MESSAGE = 0x03;

    /**
     * 提示用户登录
     */
    private static final int PROMPT_LOGIN = 0x04;

    /**
     * 搜索补全项被选择到
     */
    private static final int NOTIFY_SELECTCOLUMN = 0x05;

    /**
     * 重置状态并重新请求
     */
    private static final int REQ_CURRENT_PAGE = 0x06;

    /**
     * 选择股票后发送消息
     */
    private static final int ZJHK_CHOSE_STOCK = 0x07;

    /**
     * 重置状态
     */
    private static final int RESET_MODE = 0x08;

    /**
     * 表格数据返回消息
     */
    private static final int TABLE_RESPONSE_MESSAGE = 0x09;

    /**
     * 信用资金股票查询
     */
    private static final int TABLE_RESPONSE_MESSAGE_RZRO = 0x0a;

    /**
     * 还款ctrl
     */
    private static final String ZJHKFZXX = "reqctrl=5113\nctrlcount=3\nctrlid_0=36645\nctrlvalue_0=";

    /**
     * Continues the money-repayment control string. The click handler sends ZJHKFZXX with the
     * amount, then this piece with debtQueryPage's value, and adds ZJHKFZXX2 with the contract
     * number only when the by-contract option is checked.
     */
    private static final String ZJHKFZXX1 = "\nctrlid_1=2195\nctrlvalue_1=";

    private static final String ZJHKFZXX2 = "\nctrlid_2=36760\nctrlvalue_2=";

    /**
     * 融资融券代码表下标服务
     */
    private static final String TABLE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * 直接还券ctrl
     */
    private static final String ZJHN_CTRL = "reqctrl=5113\nctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * Continues the stock-return control string in the same way. The btn_zjhq click always adds
     * pieces 1 to 3 (quantity, stock name, account from stockRecord), and adds pieces 4 and 5
     * (stockRecord's value and contract number) only when byStockRadio is checked.
     */
    private static final String ZJHN_CTRL1 = "\nctrlid_1=2111\nctrlvalue_1=";

    private static final String ZJHN_CTRL2 = "\nctrlid_2=2103\nctrlvalue_2=";

    private static final String ZJHN_CTRL3 = "\nctrlid_3=2106\nctrlvalue_3=";

    private static final String ZJHN_CTRL4 = "\nctrlid_4=2195\nctrlvalue_4=";

    private static final String ZJHN_CTRL5 = "\nctrlid_5=2135\nctrlvalue_5=";

    /**
     * 搜索面板切换动画
     */
    private Animation m_pushLeftOut;

    /**
     * 是否是直接还券
     */
    private boolean abMode = false;

    /**
     * The debt list used in money mode. It supplies the value sent with ZJHKFZXX1, receives the
     * available-funds value from setCtrlStruct, and is refreshed through RefreshTask.
     */
    private RzrqDebtQueryPage debtQueryPage;

    private TextView debtSumMoneyTv, debtSumInterestTv, availableBalanceTv;

    private EditText zjhkEdit;

    /*** 直接还款、直接还券布局 ***/
    private LinearLayout upHkLayout, upHqLayout;

    /*** 主页面股票列表布局 ***/
    private LinearLayout zjhqNormalLayout;

    /*** 搜索代码布局 ***/
    private LinearLayout searchCodeLayout;

    private RelativeLayout khjeLayout;

    private EditText hqslEdit;

    /** 股票名称 **/
    private TextView stockNameTv;

    /** 合约编号 ***/
    private EditText agreementNumEdit;

    private RadioGroup zjhkRadioGroup;

    private RadioButton byMoneyRadio, byStockRadio;

    private Button zjhkButton;// 直接还款按钮

    /* 首选资金余额 */
    private Button sqzjeButton;

    private Button zjhqButton;// 直接还券按钮

    private Button fhButton;

    /** 输入框选中项 ***/
    private String selectedValue;

    /** 下标列表的各项内容 ***/
    private String[] columnItems;

    /** 下标列表各项对应的选中值 ***/
    private String[] columnValues;

    /*** 搜索输入框 ***/
    private AutoCompleteTextView zqdmEdit;

    private RelativeLayout fzzeLayout;

    private RelativeLayout xhkjeLayout;

    private StockSearchCursorAdapter m_stockSearchAdapter;

    private String stockCodeCtrl;

    /*** 键盘管理器 ***/
    private HexinKeyboard keyboardManager;

    private TextView naviTitleTv;

    /*** 合约编号 *****/
    private TextView contractNumberTv;

    /*** 合约编号布局 ***/
    private LinearLayout contractLayout;

    private LinearLayout agreementNumLayout;

    private TextView listTipTv;

    /**
     * Function-manager flag read in onFinishInflate, before initViews runs. When it equals 10000,
     * choosing the by-contract option shows sqjeLayout instead of fzMoneyLayout.
     */
    private int abhkNeedSqje = 0;

    private LinearLayout fzMoneyLayout;

    private LinearLayout sqjeLayout;

    private static final int FRAME_ID = 2604;

    private LinearLayout zjhkListLayout;

    /**
     * Maps stock codes to debt share counts. When it is empty, ZJHK_CHOSE_STOCK replaces it with
     * stockRecord's own map object. From then on onRemove's clear() empties that shared map as
     * well.
     */
    private HashMap<String, Integer> fzslMap;

    private LinearLayout zjhqListLayout;

    /**
     * The last stock the user picked. request() sends it again in stock mode, and RESET_MODE and
     * clearInputs set it back to null.
     */
    private StockItem m_selectStockItem;

    /**
     * Created in initViews with the no-argument Handler constructor, so it runs messages on the
     * thread that inflated the view. Any call that posts to it before onFinishInflate would fail
     * on null.
     */
    private MessageHandler messageHandler;

    /**
     * Filled by handleResponse. Note that showErrorDialog shows this field as the dialog title,
     * not its caption argument.
     */
    private String m_errorCaption;

    private String m_errorMessage;

    /**
     * Set by the code field's text watcher when 1 to 5 characters are typed, and cleared when a
     * column or runtime parameter is chosen. While set, choosing a stock clears the name and debt
     * fields and fills the debt count from fzslMap.
     */
    private boolean pendingSearch = false;

    /**
     * Applies page parameters. A type-5 message with menu id 2655 switches to stock-return mode
     * and runs REQUEST_WEITUO_STOCK right away on the caller's thread. Any other menu id selects
     * money mode.
     */
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null
                && message.getType() == 5) {
            MenuListViewWeituo.MenuItemData menuInfo = (MenuListViewWeituo.MenuItemData) message.getData();
            if (2655 == menuInfo.menuId) {
                abMode = true;
                Message msg = new Message();
                msg.what = REQUEST_WEITUO_STOCK;
                messageHandler.handleMessage(msg);
            } else {
                abMode = false;
            }
        }
        // A type-0 message carries a selected list entry. Its fields are separated by colons, and
        // the handler's NOTIFY_SELECTCOLUMN case parses them later.
        if (message != null
                && message.getType() == 0) {
            pendingSearch = false;
            abMode = true;
            if (message.getData() != null
                    && message.getData() instanceof String) {
                String sData = (String) message.getData();
                String[] sArr = sData.split(":");
                // The same rule as in the handler: with the by-contract option on, an entry with
                // five or more fields, such as "a:b:c:d:e", is a money-repayment contract row, so
                // the page leaves stock mode.
                if (byStockChecked) {// 指定还券,选中节点
                    if (sArr.length > 4) {
                        abMode = false;
                    }

                }
            }
            Message msg = new Message();
            msg.what = NOTIFY_SELECTCOLUMN;
            msg.obj = message.getData();
            messageHandler.sendMessage(msg);
        }
    }

    private String zjhkTitle;

    private String zjhqTitle;

    @Override
    public int OnNotifyProcess(String e) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);

    }

    /**
     * The title follows abMode, so it changes only when abMode changes, for example in
     * parseRuntimeParam or NOTIFY_SELECTCOLUMN.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (abMode) {
            TitleStruct title = new TitleStruct();
            title.setTitle(zjhqTitle);
            return title;
        } else {
            TitleStruct title = new TitleStruct();
            title.setTitle(zjhkTitle);
            return title;
        }
    }

    /**
     * Looks up the typed code in the table's 2102 column and shows the value in column 2121 of the
     * same row as the available amount. For example, if the code matches row 3, the value at index
     * 3 of column 2121 is shown. If there is no match, "0" is shown. If the input is empty or the
     * 2102 column is missing, the field is left unchanged.
     */
    public void handleTableData(StuffTableStruct struct) {

        String zqdm = zqdmEdit.getText().toString();
        String names[] = struct.getData(2102);
        if (names == null) {
            return;
        }
        if (zqdm.length() < 1) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (zqdm.equals(names[i])) {
                String mve[] = struct.getData(2121);
                avaliableAmountTv.setText(mve[i]);
                return;
            }
        }
        avaliableAmountTv.setText("0");
    }

    /**
     * 接收服务端返回的数据，转到主线程处理
     */
    public void receive(ResponseData responseData) {
        // Called for server replies, possibly off the UI thread. Each reply is wrapped in a
        // Message so that views are only changed inside MessageHandler.
        if (responseData != null) {
            if (responseData instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) responseData;
                Message msg = new Message();
                msg.what = CTRL_RESPONSE_MESSAGE;
                msg.obj = ctrlStruct;
                messageHandler.sendMessage(msg);
            } else if (responseData instanceof ResultMessage) {
                ResultMessage resultMessage = (ResultMessage) responseData;
                Message msg = new Message();
                msg.what = COLUMN_RESPONSE_MESSAGE;
                msg.obj = resultMessage;
                messageHandler.sendMessage(msg);
            } else if (responseData instanceof StuffTableStruct) {
                StuffTableStruct str = (StuffTableStruct) responseData;
                Message msg = new Message();
                msg.what = TABLE_RESPONSE_MESSAGE;
                msg.obj = str;
                // Only tables whose caption matches this text are re-tagged
                // TABLE_RESPONSE_MESSAGE_RZRO. That tag is the only table code MessageHandler's
                // switch acts on.
                String caption = str.getCaption();
                if (caption.equals("信用资金股票查询")) {
                    msg.what = TABLE_RESPONSE_MESSAGE_RZRO;
                }
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (keyboardManager != null) {
            return keyboardManager.hideKeyboard();
        }
        return false;
    }

    /**
     * Called when a drop-down entry is chosen. It stores the matching column value, which
     * NOTIFY_SELECTCOLUMN later writes into the debt amount field, and posts the item text. Blank
     * items post nothing.
     */
    @Override
    public void notifySelectColumn(int index) {
        pendingSearch = false;
        String columnItem = columnItems[index];
        if (columnValues != null && columnValues.length >= index) {
            selectedValue = columnValues[index];
        }
        if (columnItem != null && !"".equals(columnItem)) {
            Message msg = new Message();
            msg.what = NOTIFY_SELECTCOLUMN;
            msg.obj = columnItem;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onBackground() {
        if (keyboardManager != null) {
            keyboardManager.onBackground();
        }
    }

    /**
     * Switches between plain repayment and by-contract repayment. The current page is told apart
     * by comparing the navigation title with zjhqTitle, not by checking abMode.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.zjhk_by_money) {
            // 获取模块名称
            String curPageTitle = naviTitleTv.getText().toString();
            // 当前页面为还券页面
            if (curPageTitle.equals(zjhqTitle)) {

                // On the stock-return page the plain option clears the stock fields. A
                // "zjhq_is_mx" value of 10000 asks stockRecord for the unpaid-detail list; any
                // other value asks for the summary. The list is then requested again.
                contractLayout.setVisibility(View.GONE);
                contractNumberTv.setText("");
                zqdmEdit.setText("");
                debtAmountTv.setText("");
                avaliableAmountTv.setText("");
                stockNameTv.setText("");
                // 根据函数名服务设置未偿还/汇总状态
                int abhkqRzrqType = MiddlewareProxy.getFunctionManager()
                        .getFunctionValue("zjhq_is_mx", 0);

                if (abhkqRzrqType == 10000) {
                    stockRecord.setIsMx(true);
                    listTipTv.setText("融券负债未偿还明细");
                } else {
                    stockRecord.setIsMx(false);
                    listTipTv.setText("融券负债汇总");
                }
                // 刷新
                stockRecord._request();
                hqslEdit.setText("");
            }
            // These views belong to money mode. They are hidden in both cases, and byStockChecked
            // is cleared so the money request no longer adds the contract piece.
            agreementNumEdit.setVisibility(View.GONE);
            agreementNumLayout.setVisibility(View.GONE);
            fzMoneyLayout.setVisibility(View.GONE);
            sqjeLayout.setVisibility(View.GONE);
            zjhkListLayout.setVisibility(View.GONE);
            zjhkEdit.setText("");
            byStockChecked = false;
        } else if (checkedId == R.id.zjhk_by_stock) {
            // 获取模块名称
            String curPageTitle = naviTitleTv.getText().toString();
            // 若当前页面为还券页面,则清空"合约编号"、"当前可用"、"股票名称"
            if (curPageTitle.equals(zjhqTitle)) {
                // On the stock-return page the by-contract option always uses the detail list, and
                // shows the contract row so a picked entry can fill the contract number. Note that
                // byStockChecked is not changed here.
                contractLayout.setVisibility(View.VISIBLE);
                zqdmEdit.setText("");
                debtAmountTv.setText("");
                avaliableAmountTv.setText("");
                stockNameTv.setText("");
                stockRecord.setIsMx(true);
                stockRecord._request();// 刷新
                listTipTv.setText("融券负债未偿还明细");
                hqslEdit.setText("");
            } else {
                // On the repayment page, the by-contract option shows the contract input and the
                // debt list, then schedules a list refresh. byStockChecked is set so the money
                // request adds the contract number and the selection handler accepts contract
                // rows.
                agreementNumEdit.setVisibility(View.VISIBLE);
                agreementNumLayout.setVisibility(View.VISIBLE);
                if (10000 == abhkNeedSqje) {
                    sqjeLayout.setVisibility(View.VISIBLE);
                    fzMoneyLayout.setVisibility(View.GONE);
                } else {
                    fzMoneyLayout.setVisibility(View.VISIBLE);
                }
                zjhkListLayout.setVisibility(View.VISIBLE);
                refreshTask.request();
                byStockChecked = true;
                zjhkEdit.setText("");
            }
        }
    }

    /**
     * Handles clicks on the search field, the preferred-amount button and the two submit buttons.
     * Submits are checked first and only sent when all checks pass.
     */
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the code field swaps the stock panel for the search panel and puts the caret at
        // the end of the text.
        if (id == R.id.et_zjhq_zqdm) {
            zjhqNormalLayout.setVisibility(View.GONE);
            searchCodeLayout.setVisibility(View.VISIBLE);
            String zqdmStr = zqdmEdit.getText().toString();
            zqdmEdit.setSelection(zqdmStr.length());
        } else if (id == R.id.btn_zjhk_sqzje) {
            // The button's text is the preferred balance that setCtrlStruct filled from control
            // 36697. Tapping it copies that text into the repayment amount and places the caret
            // after it.
            String zjhkSEdit = sqzjeButton.getText().toString();
            // 不为空则设置直接还款金额
            if (!"".equals(zjhkSEdit) && null != zjhkSEdit) {
                zjhkEdit.setText(zjhkSEdit);
                Editable etable = zjhkEdit.getText();
                if (etable != null) {
                    Selection.setSelection(etable, zjhkSEdit.length());
                }
            }
        } else if (id == R.id.btn_zjhk) {
            hideSoftKeyboard();
            String editText = zjhkEdit.getText().toString();
            String agreementText = agreementNumEdit.getText().toString();
            // validateAmount shows its own dialog when it fails, so a failed check simply sends
            // nothing.
            boolean ifRequest = validateAmount(editText);
            if (ifRequest) {
                // For example, with amount "500" and the plain option checked, the string sent is
                // ZJHKFZXX + "500" + ZJHKFZXX1 + the debt page value. The third control is added
                // only in by-contract mode.
                String ctrl = ZJHKFZXX + editText;
                ctrl += ZJHKFZXX1 + debtQueryPage.getKCRQ();
                if (byStockChecked) {
                    ctrl += ZJHKFZXX2 + agreementText;
                }
                MiddlewareProxy
                        .request(FRAME_ID, 1966, getInstanceId(), ctrl);
            }

        } else if (id == R.id.btn_zjhq) {
            // 隐藏键盘
            hideSoftKeyboard();
            String stockCode = zqdmEdit.getText().toString();
            String hqsl = hqslEdit.getText().toString();
            String stockName = stockNameTv.getText().toString();
            String agreementText = contractNumberTv.getText().toString();
            // The checks run in order and the first failure sets the message: empty code, then
            // missing stock name (the code did not resolve), then empty quantity, then format,
            // length and contract checks.
            boolean flag = false;
            int toastString = 0;
            if (TextUtils.isEmpty(stockCode)) {
                flag = true;
                toastString = R.string.security_input_first;
            } else if (TextUtils.isEmpty(stockName)) {
                flag = true;
                toastString = R.string.security_input_error;
            } else if (TextUtils.isEmpty(hqsl)) {
                flag = true;
                toastString = R.string.security_repay_amount;
            } else {
                // The quantity must be a whole number that does not start with zero. "100.5"
                // splits into two parts and is rejected, "0100" starts with "0" and is rejected,
                // and "100" passes.
                String[] point = hqsl.split("\\.");
                // 输入框中不能存在小数点
                if (point.length > 1 || TextUtils.indexOf(hqsl, "0") == 0) {
                    flag = true;
                    toastString = R.string.rzrq_zjhq_no_dot;
                } else if (stockCode.length() < 6) {
                    flag = true;
                    toastString = R.string.rzrq_text_zjhq_code_illegal;
                } else if (byStockRadio.isChecked()
                        && "".equals(agreementText)) {
                    // 若是以股还券但是没有选择到合约编号，则弹出相应的提示框
                    flag = true;
                    toastString = R.string.no_contract_number;
                }
            }
            // Failures show the chosen string resource in a one-button dialog. Nothing is sent to
            // the server.
            if (flag) {
                showMsgDialog(0, getContext().getResources().getString(
                        toastString));
            } else {
                try {
                    StringBuilder qryCmd = new StringBuilder(ZJHN_CTRL);
                    qryCmd.append(stockCode.substring(0, 6)).append(ZJHN_CTRL1)
                            .append(hqsl).append(ZJHN_CTRL2).append(stockName)
                            .append(ZJHN_CTRL3).append(stockRecord.getGDZH());
                    if (byStockRadio.isChecked()) {
                        qryCmd.append(ZJHN_CTRL4)
                                .append(stockRecord.getKCRQ()).append(ZJHN_CTRL5)
                                .append(agreementText);
                    }
                    MiddlewareProxy.request(FRAME_ID, 1968,
                            getInstanceId(), qryCmd.toString());
                } catch (Exception e) {
                    // Any exception while building or sending the request is caught and shown as a
                    // short retry toast.
                    ToastUtil.makeText(getContext(),
                            "数据传输中，请稍后重试！", 2000, 3).show();
                }
            }
        }
    }

    /**
     * Looks up every view, attaches listeners and reads function-manager flags. A flag value of
     * 10000 turns a feature on. applyTheme and many handlers assume every field set here is
     * non-null.
     */
    private void initViews() {
        zjhkTitle = getResources().getString(R.string.rzrq_zjhk_nickname);
        // 特定券商使用另一个直接还款标题
        String qsid = new ConfigReader(MiddlewareProxy.getUiManager()
                .getActivity()).getValue("qsid");
        // When the config "qsid" equals "36", a different repayment title is used, and that title
        // also becomes the button label below.
        if ("36".equals(qsid)) {
            zjhkTitle = getResources().getString(
                    R.string.rzrq_zjhk_title_and_btn);
        }
        zjhqTitle = getResources().getString(R.string.rzrq_zjhq_nickname);
        upHkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
        upHqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        zjhqListLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
        zjhqNormalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
        searchCodeLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        khjeLayout = (RelativeLayout) findViewById(R.id.layout_khje);
        agreementNumLayout = (LinearLayout) findViewById(R.id.agreement_num_lay);

        fhButton = (Button) findViewById(R.id.btnFh);
        fhButton.setOnClickListener(this);
        sqzjeButton = (Button) findViewById(R.id.btn_zjhk_sqzje);
        sqzjeButton.setOnClickListener(this);

        zjhkButton = (Button) findViewById(R.id.btn_zjhk);
        zjhkButton.setText(zjhkTitle);
        zjhkButton.setOnClickListener(this);
        zjhqButton = (Button) findViewById(R.id.btn_zjhq);
        zjhqButton.setText(zjhqTitle);
        zjhqButton.setOnClickListener(this);

        // 需要的首选资金
        debtNeedSjjeTv = (TextView) findViewById(R.id.debt_need_sjje_tv);
        // 页面标题
        naviTitleTv = (TextView) findViewById(R.id.rzrq_zjhk_navi_title);
        // 负债金额
        debtSumMoneyTv = (TextView) findViewById(R.id.debt_sum_money_tv);
        // 负债利息
        debtSumInterestTv = (TextView) findViewById(R.id.debt_sum_interest_tv);
        // 可用资金
        availableBalanceTv = (TextView) findViewById(R.id.available_balance_tv);
        // 负债股数
        debtAmountTv = (TextView) findViewById(R.id.debt_amount_tv);
        // 可用
        avaliableAmountTv = (TextView) findViewById(R.id.avaliable_amount_tv);
        // 股票名称
        stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
        /*** 融券负债列表 ***/
        stockRecord = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        // The stock debt list is switched to foreground and told that it sits inside this page.
        if (stockRecord != null) {
            stockRecord.onForeground();
            stockRecord.setInZJHQPage(true);
        }

        // 合约标签
        agreementNumLabel = (TextView) findViewById(R.id.agreement_num_label);
        // 合约默认不可以用
        agreementNumEdit = (EditText) findViewById(R.id.agreement_num);
        // The contract number is not typed by the user. NOTIFY_SELECTCOLUMN fills it from the
        // chosen debt row.
        agreementNumEdit.setEnabled(false);
        // 合约编号获取焦点，弹出键盘。
        agreementNumEdit.setOnFocusChangeListener(this);
        // 直接还款输入框
        zjhkEdit = (EditText) findViewById(R.id.et_zjhk);
        zjhkEdit.setOnClickListener(this);
        zjhkEdit.setOnKeyListener(this);
        zjhkEdit.setOnFocusChangeListener(this);
        // 返券输入框
        hqslEdit = (EditText) findViewById(R.id.et_zjhq_hqsl);
        hqslEdit.setOnClickListener(this);
        hqslEdit.setOnKeyListener(this);
        hqslEdit.setOnFocusChangeListener(this);
        // 返券代码搜索
        zqdmEdit = (AutoCompleteTextView) findViewById(R.id.et_zjhq_zqdm);
        zqdmEdit.setOnTouchListener(this);
        zqdmEdit.setOnKeyListener(this);
        zqdmEdit.setOnClickListener(this);
        zqdmEdit.setOnFocusChangeListener(this);
        // 设置监听
        zqdmEdit.addTextChangedListener(new TextWatcher() {
            // Typing fewer than six characters counts as an unfinished code. The adapter waits for
            // the service, and every field that came from the previous stock is cleared so that
            // stale data is not submitted.
            @Override
            public void afterTextChanged(Editable s) {

                if (zqdmEdit.getText() == null) {
                    return;
                }
                String zqdmStr = zqdmEdit.getText().toString();
                // Only 1 to 5 characters mark a search in progress. Clearing the field to empty
                // leaves pendingSearch unchanged.
                if (zqdmStr.length() > 0 && zqdmStr.length() < 6) {
                    pendingSearch = true;
                }
                if (zqdmStr.length() < 6) {
                    m_stockSearchAdapter.setWaitingService(true);
                    stockNameTv.setText("");
                    avaliableAmountTv.setText("");
                    debtAmountTv.setText("");
                    hqslEdit.setText("");
                    contractNumberTv.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // Both the drop-down click and the adapter's position callback end in sendStockMessage
        // with ZJHK_CHOSE_STOCK. Only the callback skips negative positions, and only the click
        // skips a null item.
        zqdmEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (m_stockSearchAdapter == null) {
                    return;
                }
                StockItem stockInfoAt = m_stockSearchAdapter
                        .getStockInfoAt(position);
                if (stockInfoAt == null || messageHandler == null) {
                    return;
                }
                sendStockMessage(stockInfoAt, ZJHK_CHOSE_STOCK);
            }
        });
        // The adapter starts with no cursor and waits for the service. It uses this page as its
        // search bar, which is how notifySelectColumn gets called.
        m_stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        m_stockSearchAdapter.setToastEnabled(false);
        m_stockSearchAdapter.setSearchBar(this);
        m_stockSearchAdapter.setWaitingService(true);
        m_stockSearchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                if (position < 0) {
                    return;
                }
                if (m_stockSearchAdapter == null) {
                    return;
                }
                StockItem stockInfoAt = m_stockSearchAdapter
                        .getStockInfoAt(position);
                sendStockMessage(stockInfoAt, ZJHK_CHOSE_STOCK);
            }

        };
        zqdmEdit.setAdapter(m_stockSearchAdapter);
        zqdmEdit.setDropDownWidth(HexinUtils.getWindowWidth());
        fzzeLayout = (RelativeLayout) findViewById(R.id.layout_fzze);
        xhkjeLayout = (RelativeLayout) findViewById(R.id.layout_xhkje);
        // 通过函数名服务控制隐藏显示
        int isshowzhongtouFlag = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "rzrq_zjhk_is_show_zhongtou", 0);
        // With this flag at 10000, xhkjeLayout replaces fzzeLayout. With any other value the
        // layout defaults are kept.
        if (isshowzhongtouFlag == 10000) {
            xhkjeLayout.setVisibility(View.VISIBLE);
            fzzeLayout.setVisibility(View.GONE);
        }
        // 通过函数名服务控制隐藏显示
        int isshowFlag = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "is_show_zjhk_khje", 0);
        if (isshowFlag == 10000) {
            khjeLayout.setVisibility(View.VISIBLE);
        }
        m_pushLeftOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);
        // The handler is created before initKeyboardManager and before the radio group listener is
        // set, so callbacks fired from here on can already post to it.
        messageHandler = new MessageHandler();
        initKeyboardManager();

        /*** radio **/
        zjhkRadioGroup = (RadioGroup) findViewById(R.id.zjhk_radiogroup);
        zjhkRadioGroup.setOnCheckedChangeListener(this);
        byMoneyRadio = (RadioButton) findViewById(R.id.zjhk_by_money);
        byStockRadio = (RadioButton) findViewById(R.id.zjhk_by_stock);
        // 合约编号radio下的布局
        contractLayout = (LinearLayout) findViewById(R.id.contract_lay);
        // 合约编号
        contractNumberTv = (TextView) findViewById(R.id.contract_number);
        // 列表title
        listTipTv = (TextView) findViewById(R.id.tvListTip);
        // 通过函数名服务控制还款方式tab的显示隐藏
        int isshowabhkFlag = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "rzrq_zjhk_is_show_abhk", 10000);
        // The flag defaults to 10000, so the money-mode radio group stays hidden unless the
        // function manager returns another value.
        if (isshowabhkFlag == 10000) {
            zjhkRadioGroup.setVisibility(View.GONE);
        }

        /** 还款列表 ***/
        fzMoneyLayout = (LinearLayout) findViewById(R.id.fz_money_and_interest);
        zjhkListLayout = (LinearLayout) findViewById(R.id.zjhk_list_layout);
        // The debt list starts in foreground with table model 2681. RefreshTask reloads it later
        // while the list is visible.
        debtQueryPage = (RzrqDebtQueryPage) findViewById(R.id.rzfzmx_stock_list);
        debtQueryPage.onForeground();
        debtQueryPage.setTableModel(2681);
        refreshTask = new RefreshTask();
        fzMoneyLabel = (TextView) findViewById(R.id.fz_money_label);
        fzMoneyTv = (TextView) findViewById(R.id.fz_money_tv);
        fzInterestTv = (TextView) findViewById(R.id.fz_interest_tv);
        fzInterestLabel = (TextView) findViewById(R.id.fz_interest_label);
        // Starts empty. ZJHK_CHOSE_STOCK fills it from stockRecord the first time a stock is
        // chosen while a search is in progress.
        fzslMap = new HashMap<String, Integer>();
        debtSumMoneyText = (TextView) findViewById(R.id.debt_sum_money_text);
        zjhkTv = (TextView) findViewById(R.id.tv_zjhk);
        availableBalanceText = (TextView) findViewById(R.id.available_balance_text);
        hqslLabel = (TextView) findViewById(R.id.et_zjhq_hqsl_lable);
        stockNameLabel = (TextView) findViewById(R.id.stock_name_lable);
        avaliableAmountLabel = (TextView) findViewById(R.id.avaliable_amount_tv_lable);
        debtAmountLabel = (TextView) findViewById(R.id.debt_amount_tv_lable);
        tipText = (TextView) findViewById(R.id.tip);
        sqjeLayout = (LinearLayout) findViewById(R.id.linerlayout_sqje);
        sqjeMoneyLabel = (TextView) findViewById(R.id.sqje_money_label);
        sqjeMoneyTv = (TextView) findViewById(R.id.sqje_money_tv);
        availableRepayTv = (TextView) findViewById(R.id.available_repay_tv);

    }

    /**
     * Links each input to the custom keyboard. The second argument to each focus watcher selects a
     * keyboard type, and the contract field shares type 3 with the quantity field. The IME action
     * on the code field submits the search.
     */
    private void initKeyboardManager() {
        keyboardManager = new HexinKeyboard(getContext());
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int key, View v) {
                if (v == zqdmEdit) {
                    onSearchSubmit();
                }
            }
        };
        keyboardManager.setClickCallback(clickCallback);
        HexinKeyboard.FocusWatcher zqdmFocusWatcher = new HexinKeyboard.FocusWatcher(zqdmEdit,
                0);
        keyboardManager.addFocusWatcher(zqdmFocusWatcher);
        HexinKeyboard.FocusWatcher zjhkFocusWatcher = new HexinKeyboard.FocusWatcher(zjhkEdit,
                2);
        keyboardManager.addFocusWatcher(zjhkFocusWatcher);
        HexinKeyboard.FocusWatcher hqslFocusWatcher = new HexinKeyboard.FocusWatcher(hqslEdit,
                3);
        keyboardManager.addFocusWatcher(hqslFocusWatcher);
        // 合约编号获取焦点，弹出键盘
        HexinKeyboard.FocusWatcher agreementEditFocusWatcher = new HexinKeyboard.FocusWatcher(
                agreementNumEdit, 3);
        keyboardManager.addFocusWatcher(agreementEditFocusWatcher);
    }

    @Override
    public void notifyDialogClick(boolean isPositiveButton, final int dialogID) {

    }

    /**
     * Submits the search only when the code field's IME action id is 7. The first suggestion is
     * taken as the chosen stock. With no suggestions or empty text, the keyboard is hidden and the
     * search panel is closed.
     */
    private void onSearchSubmit() {
        if (zqdmEdit == null) {
            return;
        }
        // 输入法动作为7时提交搜索结果
        if (zqdmEdit.getImeActionId() == 7) {
            int count = m_stockSearchAdapter.getCount();
            String zqdmStr = zqdmEdit.getText().toString();
            if (count > 0 && !TextUtils.isEmpty(zqdmStr)) {
                try {
                    // Errors from the adapter or from a null item's code are caught and ignored,
                    // so a failed pick leaves the field as it was.
                    StockItem selItem = m_stockSearchAdapter.getStockInfoAt(0);
                    zqdmEdit.setText(selItem.code);
                    zqdmEdit.setSelection(selItem.code.length());
                    sendStockMessage(selItem, ZJHK_CHOSE_STOCK);
                } catch (Exception e) {
                }
            } else {
                // 隐藏键盘
                hideSoftKeyboard();
                // 判断搜索面板是否显示，若显示了则隐藏
                showNormalPanel(false);
            }
        }
    }

    /**
     * 记录选中的股票并发送给消息处理
     */
    private void sendStockMessage(StockItem stockItem, int what) {
        // The item is stored even when it is null, which also clears any earlier selection. A
        // message is only posted for a non-null item.
        m_selectStockItem = stockItem;
        if (keyboardManager != null) {
            keyboardManager.hideKeyboard();
        }
        if (stockItem != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = stockItem;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 处理请求结果
     */
    private void handleResponse(ResultMessage resultMessage) {
        // Chooses the dialog by result id. 0 shows plain text. 3004 and 3006 show an error dialog
        // that reloads the page on OK. 3016 and 3020 ask for confirmation and, if confirmed, send
        // requests 1967 and 1969. Any other id first clears the stock fields through RESET_MODE
        // and then shows the error dialog.
        int resultId = resultMessage.getId();
        if (resultId == 0) {
            m_errorCaption = resultMessage.getCaption();
            m_errorMessage = resultMessage.getContent();
            ConfirmDialogUtil.showMessage(getContext(), m_errorMessage);
        } else if (resultId == 3004 || resultId == 3006) {
            m_errorCaption = resultMessage.getCaption();
            m_errorMessage = resultMessage.getContent();
            showErrorDialog(m_errorCaption, m_errorMessage, resultId);
        } else if (resultId == 3016) {
            showDialog(resultMessage, 1967);
        } else if (resultId == 3020) {
            showDialog(resultMessage, 1969);
        } else {
            messageHandler.sendEmptyMessage(RESET_MODE);
            m_errorCaption = resultMessage.getCaption();
            m_errorMessage = resultMessage.getContent();
            showErrorDialog(m_errorCaption, m_errorMessage, resultId);
        }
    }

    /**
     * 显示结果提示框，确认后重置页面
     */
    private void showErrorDialog(String caption, String message, final int resultId) {
        // The OK button reloads the page through resetAndRequest for every result id except 3051,
        // and then closes the dialog. A null message is shown as empty text.
        String positiveButton = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(),
                m_errorCaption == null ? "" : m_errorCaption.toString(),
                message != null ? message.toString() : "", positiveButton);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (resultId != 3051) {
                        resetAndRequest();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 校验还款金额
     */
    private boolean validateAmount(String amount) {
        // In money mode with the by-contract option on, a contract number must already be chosen.
        // That check comes before the empty-amount check.
        if (!abMode && byStockRadio.isChecked()
                && "".equals(agreementNumEdit.getText().toString())) {
            showMsgDialog(0, getResources().getString(R.string.rzrq_zjhk_ab_no_contract_tip));
            return false;
        }
        if (amount == null || "".equals(amount)) {
            showMsgDialog(0, getResources().getString(R.string.rzrq_text_zjhk_no_money));
            return false;
        }
        // Only dot placement is checked, digits are not. ".5" fails at index 0, "1.2.3" fails when
        // the second dot is seen, and "100.50" passes. The message text depends on abMode.
        StringBuffer buffer = new StringBuffer();
        boolean invalid = false;
        int dotCount = 0;
        for (int i = 0; i < amount.length(); i++) {
            if (amount.charAt(i) == '.') {
                // 首位不能是小数点
                if (i == 0) {
                    if (abMode) {
                        buffer.append(getResources().getString(R.string.huanquan_price_notice1));
                    } else {
                        buffer.append(getResources().getString(R.string.huankuan_price_notice1));
                    }
                    invalid = true;
                    break;
                }
                // The count increases only for dots after index 0, because a dot at index 0 has
                // already stopped the loop.
                dotCount++;
            }
            // 不能有多个小数点
            if (dotCount > 1) {
                if (abMode) {
                    buffer.append(getResources().getString(R.string.huanquan_price_notice2));
                } else {
                    buffer.append(getResources().getString(R.string.huankuan_price_notice2));
                }
                invalid = true;
                break;
            }
        }
        if (invalid) {
            showMsgDialog(0, buffer.toString());
            return false;
        }
        return true;
    }

    /**
     * Focus on the code field opens the search panel and hides the contract row. A complete
     * six-character code is fully selected so typing replaces it.
     */
    public void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            if (view == zqdmEdit) {
                zjhqNormalLayout.setVisibility(View.GONE);
                searchCodeLayout.setVisibility(View.VISIBLE);
                contractLayout.setVisibility(View.GONE);
                String stockCode = zqdmEdit.getText().toString();
                if (stockCode.length() >= 6) {
                    zqdmEdit.selectAll();
                }
            }
        }
    }

    /**
     * 搜索面板显示时切回普通面板
     */
    private boolean showNormalPanel(boolean needFocus) {
        // Returns true only when the search panel was open and a close was started. onKey uses
        // this result to decide whether Back was consumed.
        boolean flag = false;
        if (zjhqNormalLayout.getVisibility() == View.GONE) {
            flag = true;
            hideSearchLayout(needFocus);
        }
        return flag;
    }

    /**
     * The stock panel is shown at once. The search layout stays visible until the slide-out
     * animation ends, and only then is focus moved to the quantity field if it was asked for.
     */
    private void hideSearchLayout(boolean needFocus) {
        zjhqNormalLayout.setVisibility(View.VISIBLE);
        // The contract row, hidden while searching, is shown again only on the stock-return page
        // with the by-contract option checked.
        if (naviTitleTv.getText().toString().equals(zjhqTitle)) {
            if (byStockRadio.isChecked()) {
                contractLayout.setVisibility(View.VISIBLE);

            }
        }
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            m_pushLeftOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLayout.setVisibility(View.GONE);
                    if (needFocus) {
                        hqslEdit.requestFocus();
                    }
                }
            });
            searchLayout.startAnimation(m_pushLeftOut);
        }
    }

    /**
     * The flag must be read before initViews, and applyTheme must run after it, because the theme
     * code uses views that initViews looks up.
     */
    public void onFinishInflate() {
        abhkNeedSqje = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "rzrq_zjhk_abhk_is_need_show_sqje", 0);
        initViews();
        super.onFinishInflate();
        applyTheme();
    }

    /**
     * Registers the search adapter for watch-list changes, which onRemove undoes. Only stock mode
     * asks for its list here.
     */
    public void onForeground() {
        MiddlewareProxy.addSelfStockChangeListener(m_stockSearchAdapter);
        if (abMode) {
            stockRecord.request();
        }
    }

    public void lock() {
    }

    public void unlock() {
    }

    public void requestNextPage(int type) {
    }

    public void requestHelp(ResponseData responseData) {
    }

    public void onPageFinishInflate() {
    }

    @Override
    public void onActivity() {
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
     * Releases the keyboard, the instance id, the refresh scheduler and the debt map. Keyboard and
     * refresh fields are set to null so later calls skip them.
     */
    @Override
    public void onRemove() {
        MiddlewareProxy.removeSelfStockChangeListener(m_stockSearchAdapter);
        if (keyboardManager != null) {
            keyboardManager.release();
            keyboardManager = null;
        }
        ReceiverInstanceRegistry.removeInstance(this);
        if (refreshTask != null) {
            refreshTask.release();
            refreshTask = null;
        }
        fzslMap.clear();
    }

    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * Uses the theme's dark text colour for values and labels and the light colour for hints. It
     * expects every view found in initViews, including the fourteen split lines, to be in the
     * layout.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int stockCodeColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int labelColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        debtSumMoneyText.setTextColor(stockCodeColor);
        zjhkTv.setTextColor(stockCodeColor);
        availableBalanceText.setTextColor(stockCodeColor);
        debtSumMoneyTv.setTextColor(stockCodeColor);
        availableBalanceTv.setTextColor(stockCodeColor);
        zjhkEdit.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        zjhkEdit.setTextColor(stockCodeColor);
        zjhkEdit.setHintTextColor(labelColor);
        upHkLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        sqzjeButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_btn_buy_bg));
        zjhkButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_btn_buy_bg));
        agreementNumLabel.setTextColor(stockCodeColor);
        agreementNumEdit.setHintTextColor(labelColor);
        agreementNumEdit.setTextColor(stockCodeColor);
        byMoneyRadio.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.button_bar_left_qs));
        byStockRadio.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.button_bar_left_qs));
        byMoneyRadio.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        byStockRadio.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.contract_number_lable))
                .setTextColor(stockCodeColor);
        contractNumberTv.setHintTextColor(labelColor);
        contractNumberTv.setTextColor(stockCodeColor);
        upHqLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        stockNameLabel.setTextColor(stockCodeColor);
        hqslLabel.setTextColor(stockCodeColor);
        zqdmEdit.setTextColor(stockCodeColor);
        zqdmEdit.setHintTextColor(labelColor);
        fzInterestTv.setTextColor(stockCodeColor);
        fzInterestLabel.setTextColor(stockCodeColor);
        sqjeMoneyLabel.setTextColor(stockCodeColor);
        sqjeMoneyTv.setTextColor(stockCodeColor);
        fzMoneyTv.setTextColor(stockCodeColor);
        fzMoneyLabel.setTextColor(stockCodeColor);
        stockNameTv.setTextColor(stockCodeColor);
        hqslEdit.setTextColor(stockCodeColor);
        hqslEdit.setHintTextColor(labelColor);
        debtAmountLabel.setTextColor(stockCodeColor);
        debtAmountTv.setHintTextColor(labelColor);
        debtAmountTv.setTextColor(stockCodeColor);
        avaliableAmountLabel.setTextColor(stockCodeColor);
        avaliableAmountTv.setTextColor(stockCodeColor);
        avaliableAmountTv.setHintTextColor(labelColor);
        debtAmountLabel.setTextColor(stockCodeColor);
        tipText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        zjhqButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_btn_buy_bg));
        findViewById(R.id.split1).setBackgroundColor(lineColor);
        findViewById(R.id.split2).setBackgroundColor(lineColor);
        findViewById(R.id.split3).setBackgroundColor(lineColor);
        findViewById(R.id.split4).setBackgroundColor(lineColor);
        findViewById(R.id.split5).setBackgroundColor(lineColor);
        findViewById(R.id.split6).setBackgroundColor(lineColor);
        findViewById(R.id.split7).setBackgroundColor(lineColor);
        findViewById(R.id.split8).setBackgroundColor(lineColor);
        findViewById(R.id.split9).setBackgroundColor(lineColor);
        findViewById(R.id.split10).setBackgroundColor(lineColor);
        findViewById(R.id.split11).setBackgroundColor(lineColor);
        findViewById(R.id.split12).setBackgroundColor(lineColor);
        findViewById(R.id.split13).setBackgroundColor(lineColor);
        findViewById(R.id.split14).setBackgroundColor(lineColor);
    }

    /**
     * Touching the code field gives it focus so onFocusChange opens the search panel. Returning
     * false lets the touch reach the field as usual.
     */
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (view == zqdmEdit) {
            zqdmEdit.requestFocus();
        }
        return false;
    }

    /**
     * Only key-down events are handled. The parent's onKeyDown runs first. Back then hides the
     * keyboard and closes the search panel if the code field had focus; otherwise Back is always
     * consumed.
     */
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isConsumed = super.onKeyDown(keyCode, keyEvent);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyboardManager != null) {
                    keyboardManager.hideKeyboard();
                    View v = keyboardManager.getCurrentFocusView();
                    if (v == zqdmEdit) {
                        isConsumed = showNormalPanel(false);
                    } else {
                        isConsumed = true;
                    }
                }
            }
            return isConsumed;
        }
        return false;
    }

    /**
     * Requires a logged-in user. Money mode asks for the repayment controls with request 1966.
     * Stock mode resends the last picked stock and reloads the debt list.
     */
    public void request() {
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            promptLogin();
            return;
        }
        if (!abMode) {
            MiddlewareProxy
                    .request(FRAME_ID, 1966, getInstanceId(), "reqctrl=5118");
        } else {
            if (m_selectStockItem != null) {
                sendStockMessage(m_selectStockItem, ZJHK_CHOSE_STOCK);
            }
            stockRecord.request();
        }
    }

    /**
     * Does nothing only when both caption and content are null. The dialog is posted to the view's
     * queue so it is shown on the UI thread.
     */
    public void showDialog(ResultMessage resultMessage, int requestId) {
        String caption = resultMessage.getCaption();
        String message = resultMessage.getContent();
        if (caption == null && message == null) {
            return;
        }
        post(new ConfirmDialogTask(this, caption, message, requestId));
    }

    /**
     * Registers this page and returns its id so server replies reach receive(). If the registry
     * queue is full, -1 is returned and the request goes out with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Static accessors that give ConfirmClickListener the page's instance id and handler.
     */
    public static int instanceIdOf(RzrqZjhk zjhk) {
        return zjhk.getInstanceId();
    }

    public static MessageHandler getMessageHandler(RzrqZjhk zjhk) {
        return zjhk.messageHandler;
    }

    /**
     * Shows a one-button notice with a fixed caption. A null message is shown as empty.
     */
    public void showMsgDialog(int requestMode, String message) {
        final String positiveButton = getResources().getString(
                R.string.button_ok);
        String caption = getResources().getString(R.string.revise_notice);
        if (message == null) {
            message = "";
        }
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(),
                caption, message, positiveButton);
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

    private TextView stockNameLabel, avaliableAmountLabel, agreementNumLabel,
            hqslLabel, debtAmountLabel, fzMoneyLabel, fzInterestLabel,
            tipText, availableRepayTv, zjhkTv, debtNeedSjjeTv,
            availableBalanceText, sqjeMoneyLabel, sqjeMoneyTv,
            debtSumMoneyText;

    private TextView fzInterestTv, fzMoneyTv;

    private TextView avaliableAmountTv;

    private TextView debtAmountTv;

    private RzrqWeituoRecord stockRecord;

    private RefreshTask refreshTask;

    private boolean byStockChecked = false;

    /**
     * Each control value arrives as text with two or more lines, and the second line is the value.
     * For example, "label\n123.45" gives "123.45". A missing control or a single-line value leaves
     * its view unchanged, and the literal string "null" is skipped where it is checked.
     */
    private void setCtrlStruct(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        if (abMode == false) {
            // 负债金额
            String fzMoneyStr = ctrlStruct.getCtrlContent(36696);
            if (fzMoneyStr != null) {
                String[] fzMoneyArray = fzMoneyStr.split("\n");
                if (fzMoneyArray.length > 1) {
                    fzMoneyStr = fzMoneyArray[1];
                    if (fzMoneyStr != null) {
                        debtSumMoneyTv.setText(fzMoneyStr);
                    }
                }
            }
            String avaliableMoneyStr = ctrlStruct.getCtrlContent(36700);
            if (avaliableMoneyStr != null) {
                String[] avaliableMoneyArray = avaliableMoneyStr.split("\n");
                if (avaliableMoneyArray.length > 1) {
                    avaliableMoneyStr = avaliableMoneyArray[1];
                    if (avaliableMoneyStr != null) {
                        debtSumInterestTv.setText(avaliableMoneyStr);
                    }
                }
            }
            // 可用资金
            String availableZjStr = ctrlStruct.getCtrlContent(36643);
            if (availableZjStr != null) {
                String[] availableZjArray = availableZjStr.split("\n");
                if (availableZjArray.length > 1) {
                    availableZjStr = availableZjArray[1];
                    if (availableZjStr != null) {
                        availableBalanceTv.setText(availableZjStr);
                    }
                }
            }
            // If the 36643 content has a single line, the raw content is passed to the debt page
            // rather than a second line.
            if (availableZjStr != null) {
                debtQueryPage.setValue(availableZjStr);
            }
            // 可用
            String availableRepayStr = ctrlStruct.getCtrlContent(36867);
            if (availableRepayStr != null) {
                String[] availableRepayArray = availableRepayStr.split("\n");
                if (availableRepayArray.length > 1) {
                    availableRepayStr = availableRepayArray[1];
                    if (availableRepayStr != null) {
                        availableRepayTv.setText(availableRepayStr);
                    }
                }
            }
            // 首选资金余额
            String sqzjeStr = ctrlStruct.getCtrlContent(36697);
            if (sqzjeStr != null) {
                String[] sqzjeArray = sqzjeStr.split("\n");
                if (sqzjeArray.length > 1 && sqzjeArray[1] != null) {
                    sqzjeButton.setText(sqzjeArray[1]);
                    sqzjeButton.setVisibility(View.VISIBLE);
                }
            }

            // The value returned for 36645, the same id as the first control of ZJHKFZXX, fills
            // the amount field with the caret at the end, so it can be sent back unchanged.
            String balance = ctrlStruct.getCtrlContent(36645);
            if (balance != null) {
                String[] balanceArray = balance.split("\n");
                if (balanceArray.length > 1) {
                    balance = balanceArray[1];
                    if (balance != null) {
                        if (balance != null && !"null".equals(balance)) {
                            zjhkEdit.setText(balance);
                            zjhkEdit.setSelection(balance.length());
                        }
                    }
                }
            }

            String gcms = ctrlStruct.getCtrlContent(36865);
            if (gcms != null) {
                String[] gcmss = gcms.split("\n");
                if (gcmss.length > 1) {
                    gcms = gcmss[1];
                    if (gcms != null) {
                        if (gcms != null && !"null".equals(gcms)) {
                            debtNeedSjjeTv.setText(gcms);
                        }
                    }
                }
            }

        } else {
            // 证券代码
            stockCodeCtrl = ctrlStruct.getCtrlContent(2102);
            // The parsed code is stored in stockCodeCtrl but no view is set from it.
            if (stockCodeCtrl != null) {
                String[] stockCodeArray = stockCodeCtrl.split("\n");
                if (stockCodeArray.length > 1) {
                    stockCodeCtrl = stockCodeArray[1];
                    if (stockCodeCtrl != null) {
                        if (stockCodeCtrl != null
                                && !"null".equals(stockCodeCtrl)) {
                        }
                    }
                }
            }
            String stockName = ctrlStruct.getCtrlContent(2103);
            if (stockName != null) {
                String[] stockNameArray = stockName.split("\n");
                if (stockNameArray.length > 1) {
                    stockName = stockNameArray[1];

                }
                if (stockName != null && !"null".equals(stockName)
                        && stockNameTv != null) {
                    stockNameTv.setText(stockName);
                }
            }
            String maxHkje = ctrlStruct.getCtrlContent(36728);
            if (maxHkje != null) {
                String[] maxHkjeArray = maxHkje.split("\n");
                if (maxHkjeArray.length > 1) {
                    maxHkjeArray = maxHkje.split("\n");
                    if (maxHkjeArray.length > 1) {
                        maxHkje = maxHkjeArray[1];
                        if (maxHkje != null) {
                            avaliableAmountTv.setText(maxHkje);
                        }
                    }
                }
            }
            // With the by-contract option checked, the return quantity is the whole-number part of
            // the debt amount already shown, and the method returns before the server's debt and
            // quantity values are applied. For example, "1200.00" gives "1200".
            if (abMode) {
                if (byStockRadio.isChecked()) {
                    String stockNum = debtAmountTv.getText().toString();
                    hqslEdit.setText(integerPartOf(stockNum));
                    return;
                }
            }
            // In plain stock mode the debt count is shown in red and the server's quantity fills
            // the return field.
            String debitStockNum = ctrlStruct.getCtrlContent(36638);
            if (debitStockNum != null) {
                String[] debitStockNumArray = debitStockNum.split("\n");
                if (debitStockNumArray.length > 1) {
                    debitStockNum = debitStockNumArray[1];
                    if (debitStockNum != null) {
                        if (debitStockNum != null
                                && !"null".equals(debitStockNum)) {
                            debtAmountTv.setText(debitStockNum);
                            debtAmountTv.setTextColor(ThemeManager.getColor(getContext(),R.color.new_red));
                        }
                    }
                }
            }

            String cjsl = ctrlStruct.getCtrlContent(2111);
            if (cjsl != null) {
                String[] cjslArray = cjsl.split("\n");
                if (cjslArray.length > 1) {
                    cjsl = cjslArray[1];
                    if (cjsl != null) {
                        if (cjsl != null && !"null".equals(cjsl)) {
                            hqslEdit.setText(cjsl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text before the first dot: "300.5" gives "300", and "300" gives "300".
     */
    private String integerPartOf(String s) {
        String[] array = s.split("\\.");
        String hqsl = array[0];
        return hqsl;
    }

    /**
     * The toast is queued through the handler, and a page jump to frame 2602 runs off the UI
     * thread.
     */
    private void promptLogin() {
        Message msg = new Message();
        msg.what = PROMPT_LOGIN;
        messageHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Runs all view updates for server replies and selections. Message codes are the constants at
     * the top of the class, and any unknown code is ignored.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int msgCode = msg.what;// 返回码

            switch (msgCode) {
                case TABLE_RESPONSE_MESSAGE_RZRO:
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                // In money mode with the by-contract option checked, every control reply also
                // schedules a debt list refresh before the values are applied.
                case CTRL_RESPONSE_MESSAGE:
                    // 直接还款页面选择指定还款时刷新负债列表
                    if (!abMode && byStockRadio.isChecked()) {
                        refreshTask.request();
                    }
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                // Switches the page to stock-return layout and title. A "rzrq_zjhq_is_show_abhq"
                // value of 0 hides the repayment-mode radios; any other value shows them with
                // stock-return labels.
                case REQUEST_WEITUO_STOCK:
                    upHkLayout.setVisibility(View.GONE);
                    upHqLayout.setVisibility(View.VISIBLE);
                    zjhqListLayout.setVisibility(View.VISIBLE);
                    naviTitleTv.setText(zjhqTitle);
                    // 偿还方式
                    int abhqFlag = MiddlewareProxy.getFunctionManager().getFunctionValue(
                            "rzrq_zjhq_is_show_abhq", 0);
                    if (abhqFlag == 0) {
                        zjhkRadioGroup.setVisibility(View.GONE);
                    } else {
                        zjhkRadioGroup.setVisibility(View.VISIBLE);
                        byMoneyRadio.setText(zjhqTitle);
                        byStockRadio.setText("指定还券");
                    }
                    String texttip = getResources().getString(
                            R.string.rzrq_zjhq_texttip);
                    if (!TextUtils.isEmpty(texttip) && listTipTv != null) {
                        listTipTv.setText(getResources().getString(
                                R.string.rzrq_zjhq_texttip));
                    }
                    break;
                case COLUMN_RESPONSE_MESSAGE:
                    handleResponse((ResultMessage) msg.obj);
                    break;
                case PROMPT_LOGIN:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // The object is a colon-separated entry. The search panel is closed, focus moves
                // to the quantity field, and the code field is cleared before it is refilled.
                case NOTIFY_SELECTCOLUMN:
                    // 下标服务中的下标
                    showNormalPanel(true);

                    if (zqdmEdit != null) {
                        zqdmEdit.setText(null);
                        zqdmEdit.clearFocus();
                        String[] sArr = msg.obj == null ? new String[0]
                                : ((String) msg.obj).split(":");
                        // A by-contract money row has five or more fields: index 1 is the contract
                        // number, 2 the debt money, 3 the interest and 4 the amount, which also
                        // fills the preferred-amount field. For example, "a:b:c:d:e" puts "e" into
                        // the amount.
                        if (byStockChecked && sArr.length > 4) {// 指定还券,选中节点
                            abMode = false;
                            agreementNumEdit.setText(sArr[1]);
                            fzMoneyTv.setText(sArr[2]);
                            fzInterestTv.setText(sArr[3]);
                            zjhkEdit.setText(sArr[4]);
                            zjhkEdit.setSelection(sArr[4].length());
                            sqjeMoneyTv.setText(sArr[4]);
                        } else {
                            hqslEdit.setText("");
                        }

                        // Any entry with two or more fields gives the code (index 0) and the debt
                        // amount (index 1). Only an entry of exactly four fields also sets the
                        // name and a jump target built from fields 2 and 3.
                        if (sArr.length > 1) {
                            zqdmEdit.setText(sArr[0]);
                            debtAmountTv.setText(sArr[1]);
                            debtAmountTv.setTextColor(ThemeManager.getColor(
                                    getContext(), R.color.new_red));
                            if (sArr.length == 4) {
                                stockNameTv.setText(sArr[2]);
                                StockItem item = new StockItem(sArr[2],sArr[0]);
                                item.summary= sArr[3];
                                m_stockSearchAdapter.jumpTarget = item;
                            }
                        } else if (sArr.length == 1) {
                            zqdmEdit.setText(sArr[0]);
                        }
                    }

                    // A value stored by notifySelectColumn overrides the debt amount once and is
                    // then cleared.
                    if (selectedValue != null
                            && !"".equals(selectedValue)) {
                        debtAmountTv.setText(selectedValue);
                        debtAmountTv.setTextColor(ThemeManager.getColor(
                                getContext(), R.color.new_red));
                        selectedValue = null;
                    }
                    // 选择代码后填写合约编号
                    if (abMode) {
                        if (byStockRadio.isChecked()) {
                            contractNumberTv.setText(stockRecord
                                    .getContractId());
                        }
                    }
                    stockRecord.requestFocus();
                    break;
                case REQ_CURRENT_PAGE:
                    resetAndRequest();
                    break;
                // The item is not applied when the object is not a StockItem. The debt count from
                // fzslMap is filled in only during a search, and only for codes the map contains.
                case ZJHK_CHOSE_STOCK:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof StockItem) {
                        StockItem stockItem = (StockItem) obj;
                        if (pendingSearch) {
                            stockNameTv.setText("");
                            debtAmountTv.setText("");
                        }
                        hideSoftKeyboard();
                        showNormalPanel(true);
                        // 根据股票代码填写负债股数
                        if (pendingSearch) {
                            if (fzslMap.isEmpty()) {
                                fzslMap = stockRecord.hmzjhqFzsl;
                            }
                            String stockCode = stockItem.code;
                            if (fzslMap.containsKey(stockCode)) {
                                int fzslInt = fzslMap.get(stockCode);
                                debtAmountTv.setText(fzslInt + "");
                                debtAmountTv.setTextColor(ThemeManager.getColor(
                                        getContext(), R.color.new_red));
                            }
                        }
                        // In stock mode, a table request with reqtype 262144 is sent with the code
                        // and the hex-encoded market id. An empty market id is sent as "".
                        if (abMode) {
                            TradeRequestParams params = TradeRequestBuilder
                                    .create(ParamEnum.Reqtype,
                                            262144);
                            params.put(2102, stockItem.code);
                            String marketId = stockItem.marketId;
                            // An empty or null market id is sent as an empty string and is never
                            // hex-encoded.
                            if (TextUtils.isEmpty(marketId)) {
                                marketId = "";
                            } else {
                                marketId = HexinUtils.toHexString(marketId);
                            }
                            params.put(2167, marketId);
                            MiddlewareProxy.request(FRAME_ID, 1968,
                                    instanceIdOf(RzrqZjhk.this),
                                    params.build());

                        }
                    }
                    break;
                // Clears only the stock-return fields and the picked stock. The money fields are
                // cleared by clearInputs.
                case RESET_MODE:
                    zqdmEdit.setText("");
                    hqslEdit.setText("");
                    stockNameTv.setText("");
                    debtAmountTv.setText("");
                    avaliableAmountTv.setText("");
                    m_selectStockItem = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重置状态
     */
    private void resetAndRequest() {
        // Clears the money fields, resets stockRecord's request flag, and then calls request(),
        // which may instead prompt for login.
        clearInputs();
        stockRecord.setHasRequest(false);
        request();
    }

    /**
     * 清空状态
     */
    private void clearInputs() {
        debtSumMoneyTv.setText("");
        debtSumInterestTv.setText("");
        sqzjeButton.setText("");
        zjhkEdit.setText("");
        availableBalanceTv.setText("");
        agreementNumEdit.setText("");
        fzMoneyTv.setText("");
        fzInterestTv.setText("");
        sqjeMoneyTv.setText("");
        contractNumberTv.setText("");
        m_selectStockItem = null;
    }

    /**
     * Delays the debt list refresh. Each request() cancels any refresh still waiting and schedules
     * a new one 20 ms later, so a burst of calls produces a single refresh.
     */
    public class RefreshTask extends AbstractDataHandler {
        private ScheduledFuture<?> mRunnableFuture = null;

        /**
         * The delay in milliseconds, together with timeUnit below.
         */
        private long delayTime = 20;

        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        public RefreshTask() {
        }

        @Override
        public void release() {
            // Also used by onRemove. After release a pending refresh is cancelled, but a later
            // request() would schedule a new one.
            ReceiverInstanceRegistry.removeInstance(this);
            ThreadPool.cancelFuture(mRunnableFuture, true);
            mRunnableFuture = null;
        }

        @Override
        public void request() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (zjhkListLayout != null
                            && zjhkListLayout.getVisibility() == View.VISIBLE) {
                        debtQueryPage.sendRefreshRequest();
                    }
                }
            };

            // The task runs on the ThreadPool scheduler and refreshes only if the repayment list
            // is visible when it runs.
            ThreadPool.cancelFuture(mRunnableFuture, true);
            mRunnableFuture = ThreadPool.getScheduler().schedule(task, delayTime,
                    timeUnit);
        }
    }

    /**
     * Views are built in onFinishInflate, so a page made with this constructor stays uninitialised
     * until it is inflated from a layout.
     */
    public RzrqZjhk(Context context) {
        super(context);
    }

    public RzrqZjhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every IME action goes to onSearchSubmit, which acts only when the code field's action id is
     * 7.
     */
    public void onImeAction(int imeActionId, View view) {
        onSearchSubmit();
    }

    /**
     * 显示请求结果的确认提示框
     */
    public static class ConfirmDialogTask implements Runnable {
        /**
         * The task holds the page, the dialog text and the request code, and both click listeners
         * read them when a button is pressed.
         */
        public final RzrqZjhk owner;

        public final int requestCode;

        public final String caption;

        public final String content;

        public ConfirmDialogTask(RzrqZjhk owner, String caption, String content,
                                 int requestCode) {
            this.owner = owner;
            this.caption = caption;
            this.content = content;
            this.requestCode = requestCode;
        }

        /**
         * Builds a two-button dialog with cancel and confirm labels. Confirm sends the request
         * code and clears the page; cancel only closes the dialog.
         */
        @Override
        public void run() {
            final Dialog dialog = DialogFactory.createTwoBtnDialog(owner.getContext(), caption
                    , content, "取消", "确定");
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new ConfirmClickListener(this, dialog));
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));

            dialog.show();
        }

    }

}
