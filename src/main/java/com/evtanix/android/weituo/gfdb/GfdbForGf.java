/*
 * Runs a transfer form: the user enters a six-character code, picks dbfx, bz and gdzh options from
 * drop-down popups, and submits after a confirmation dialog. When the code reaches six characters,
 * DbRequester sends a query. Its response comes back through receive and is posted to
 * ResultHandler. ResultHandler calls handlerCanUseCtrlData, which fills the name, the available
 * amount and the account list. The outer class, DbRequester and the handler share the view fields
 * and the dbfxIndex, bzIndex, gdzhIndex, gdzhAccounts and selectedGdzh state. onFinishInflate must
 * bind the views before the option arrays are loaded, because loading writes into those views.
 */
package com.evtanix.android.weituo.gfdb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ResponseData;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;

/**
 * 调拨页面：选择调拨方向、证券代码和数量后提交调拨
 */
public class GfdbForGf extends WeiTuoColumnDragableTable
        implements PopupWindow.OnDismissListener, WeiTuoChicangStockList.StockSelectListener,
        View.OnClickListener, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener {

    /**
     * These ids are keys for TradeRequestParams and for CtrlStruct and table-model lookups.
     * FIELD_GDZH_CODE and FIELD_GDZH_ACCOUNT both equal 2106, so the account list is read from,
     * and the chosen account sent under, the same key.
     */
    private static final int FIELD_GDZH_INDEX = 36642;
    private static final int FIELD_STOCK_CODE = 2102;
    private static final int FIELD_DBFX = 36779;
    private static final int FIELD_SUBMIT_CODE = 36676;
    private static final int FIELD_BZ = 36739;
    private static final int FIELD_SUBMIT_NUM = 36725;
    private static final int FIELD_GDZH_CODE = 2106;
    private static final int FIELD_GDZH_ACCOUNT = 2106;
    /**
     * FUNC_ID_WEITUO is the first argument of every MiddlewareProxy.request here. The three ids
     * after it select which request is made: the available-amount query from DbRequester.request,
     * the submit from submitDb, and the page query from request().
     */
    private static final int FUNC_ID_WEITUO = 3640;
    private static final int FUNC_CANDB_QUERY = 20520;
    private static final int FUNC_SUBMIT_DB = 20517;
    private static final int FUNC_QUERY_DB = 20535;
    private static final String NO_DATA_TEXT = "无返回数据";
    /**
     * The spinner type is passed into showPopup as a tag and comes back in
     * onHexinSpinnerItemClick, where it picks which array and index the chosen position updates.
     */
    private static final int SPINNER_TYPE_DBFX = 0;
    private static final int SPINNER_TYPE_BZ = 1;
    private static final int SPINNER_TYPE_GDZH = 2;
    /**
     * These are the Message.what values that DbRequester.receive uses to tell ResultHandler
     * whether msg.obj is a CtrlStruct or a ResultMessage.
     */
    private static final int MSG_CTRL_DATA = 1;
    private static final int MSG_TIPS = 2;

    /**
     * Assigned in onFinishInflate before initView and loadOptionArrays run; loadOptionArrays reads
     * resources through it.
     */
    private Context context;
    /**
     * 证券代码输入控件布局
     */
    private LinearLayout zqCodeLayout;
    /**
     * 证券代码输入控件
     */
    private EditText zqCodeEdit;
    private ImageView zqCodeIcon;
    /**
     * 证券名称控件
     */
    private TextView zqNameText;

    /**
     * 调拨方向控件布局
     */
    private RelativeLayout dbfxLayout;
    /**
     * 调拨方向文案
     */
    private TextView dbfxText;
    /**
     * 币种文案
     */
    private TextView bzTitleText;
    /**
     * 币种结果文案
     */
    private TextView bzValueText;
    /**
     * 下拉箭头图标
     */
    private ImageView arrowIcon;
    /**
     * 股东账户文案
     */
    private TextView gdzhText;

    /**
     * 提交调拨数布局
     */
    private LinearLayout dbNumLayout;
    /**
     * 提交调拨数输入控件
     */
    private EditText dbNumEdit;
    /**
     * 可调拨数量
     */
    private TextView canDbNumText;
    /**
     * 调拨按钮
     */
    private Button requestButton;
    /**
     * 调拨方向选项列表
     */
    private String[] dbfxOptions;
    /**
     * 币种选项列表
     */
    private String[] bzOptions;
    private String unusedText;
    /**
     * 弹框
     */
    private PopupWindow popupWindow;
    /**
     * 下拉框
     */
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    /**
     * 键盘
     */
    private HexinKeyboard keyboard;

    /**
     * Both are created in initView. The text watcher and the spinner callback call dbRequester,
     * and dbRequester posts every response to resultHandler.
     */
    private DbRequester dbRequester;
    private ResultHandler resultHandler;

    /**
     * Filled by handlerCanUseCtrlData by splitting the response on "__", and reset to null by
     * clearData. While it is null, showPopup shows nothing for the gdzh option.
     */
    private String[] gdzhAccounts;
    /**
     * 调拨方向
     */
    private int dbfxIndex;
    /**
     * 币种
     */
    private int bzIndex;
    /**
     * 股东账号
     */
    private int gdzhIndex;
    /**
     * Set from a table row click and consumed by the next DbRequester.request. That request sends
     * it in place of gdzhAccounts[gdzhIndex], then sets it back to null, so a row's account
     * applies to one query only.
     */
    private String selectedGdzh;

    private boolean zqCodeReady;

    public GfdbForGf(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Shows the caption and content of a ResultMessage delivered through the MSG_TIPS path.
     */
    private void showErrorTips(ResultMessage resultMessage) {
        showTipsDialog(resultMessage.getCaption(), resultMessage.getContent());
    }

    /**
     * Reads both option arrays from resources, shows the first entry of each and resets its index
     * to 0. A missing or empty array leaves its text and index as they were.
     */
    private void loadOptionArrays() {
        dbfxOptions = context.getResources().getStringArray(R.array.gfdb_dbfx_option_text_arr);
        bzOptions = context.getResources().getStringArray(R.array.gfdb_zjdb_bz_option_text_arr);

        if (dbfxOptions != null && dbfxOptions.length > 0) {
            dbfxText.setText(dbfxOptions[0]);
            dbfxIndex = 0;
        }
        if (bzOptions != null && bzOptions.length > 0) {
            bzValueText.setText(bzOptions[0]);
            bzIndex = 0;
        }
    }

    /**
     * Both edit fields get a focus watcher, so the custom keyboard serves the code field and the
     * quantity field. The keyboard is registered with the current page and destroyed in onRemove.
     */
    private void initKeyboard() {
        keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher zqCodeWatcher = new HexinKeyboard.FocusWatcher(zqCodeEdit, 3);
        keyboard.addFocusWatcher(zqCodeWatcher);
        HexinKeyboard.FocusWatcher dbslWatcher = new HexinKeyboard.FocusWatcher(dbNumEdit, 3);
        keyboard.addFocusWatcher(dbslWatcher);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * @param anchor      参照view，将弹框显示在anchor下方
     * @param keyValues   弹框数据
     * @param spinnerType 下拉框类型，点击选项时回传
     */
    private void showPopup(View anchor, String[] keyValues, final int spinnerType) {
        // A null or empty array shows no popup, and popupWindow and spinnerView keep their
        // previous values.
        if (keyValues != null && keyValues.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            spinnerView =
                    (HexinSpinnerExpandViewWeiTuo) inflater
                            .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), keyValues, spinnerType, this);

            // The popup is wider than the anchor by one margin on each side. The negative x offset
            // shifts it left by one margin. For example, a 300 px anchor with a 10 px margin gives
            // a 320 px popup placed 10 px to the left, overhanging both edges equally.
            popupWindow = new PopupWindow(anchor);

            float marginWidth = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginHeight = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(anchor.getWidth() + (int) (2 * marginWidth));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // The background drawable, outside-touchable and focusable settings together let a
            // touch outside the popup, or the back key, dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(spinnerView);
            popupWindow.showAsDropDown(anchor, -(int) marginWidth, -(int) marginHeight);
            // This listener is the one attached to the popup. On dismissal it clears the spinner
            // data and drops the reference, so the next showPopup inflates a fresh spinner.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (spinnerView != null) {
                        spinnerView.clearData();
                        spinnerView = null;
                    }
                }
            });
        }
    }

    /**
     * Resets only the values derived from the last query: name, quantity, available amount and
     * account list. The code, dbfx and bz selections stay as they are.
     */
    private void clearData() {
        zqNameText.setText("证券名称");
        dbNumEdit.setText("");
        canDbNumText.setText("");
        gdzhText.setText("");
        gdzhAccounts = null;
        selectedGdzh = null;
        gdzhIndex = 0;
    }

    private void initView() {
        zqCodeLayout = (LinearLayout) findViewById(R.id.ll_gfdb_zqcode);
        zqCodeEdit = (EditText) findViewById(R.id.tv_gfdb_zqcode);
        zqNameText = (TextView) findViewById(R.id.tv_gpdm_zqname);
        // Fewer than six characters clears the derived fields, and exactly six starts the
        // available-amount query. A longer value does neither. For example, typing "60051" clears,
        // and the next digit making "600519" sends the query.
        zqCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() < 6) {
                    zqCodeReady = true;
                    clearData();
                }
                if (s.toString().length() == 6) {
                    zqCodeReady = false;
                    dbRequester.request();
                }
            }
        });

        dbfxLayout = (RelativeLayout) findViewById(R.id.ll_gfdb_dbfx);
        dbfxText = (TextView) findViewById(R.id.tv_gfdb_dbfx);
        bzTitleText = (TextView) findViewById(R.id.tv_bz_title);
        bzValueText = (TextView) findViewById(R.id.tv_bz_value);
        gdzhText = (TextView) findViewById(R.id.tv_gfdb_gdzh);
        dbNumLayout = (LinearLayout) findViewById(R.id.ll_gfdb_db_num);
        dbNumEdit = (EditText) findViewById(R.id.et_gfdb_db_num);
        canDbNumText = (TextView) findViewById(R.id.tv_gfdb_candb_num);
        requestButton = (Button) findViewById(R.id.btn_gfdb_requestdb);
        dbfxLayout.setClickable(true);
        dbfxLayout.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        bzValueText.setOnClickListener(this);
        gdzhText.setOnClickListener(this);

        // The requester and handler are created here, after the watcher is attached. No text
        // change happens in between, so the watcher always finds dbRequester set.
        dbRequester = new DbRequester();
        resultHandler = new ResultHandler();
        initKeyboard();
    }


    /**
     * Builds the confirmation text from the values currently on screen. The actual submit happens
     * only when the OK button is pressed.
     */
    private void showConfirmDialog() {
        String dbfxText = this.dbfxText.getText().toString();
        String zqCode = zqCodeEdit.getText().toString();
        String dbsl = dbNumEdit.getText().toString();
        String gdzh = gdzhText.getText().toString();

        TradeRequestParams queryParams = new TradeRequestParams();
        queryParams.put(FIELD_DBFX, String.valueOf(dbfxIndex));
        queryParams.put(FIELD_SUBMIT_CODE, zqCode);
        queryParams.put(FIELD_SUBMIT_NUM, dbsl);

        // Each line pairs a label with the value the user will submit, and the lines are separated
        // by blank lines in the dialog body.
        String message = "";
        message += "股票代码：" + zqCode + "\r\n\n";
        message += "调拨方向：" + dbfxText + "\r\n\n";
        message += "调拨数量：" + dbsl + "\r\n\n";
        message += "股东账号：" + gdzh + "\r\n\n";
        final Dialog confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), "调拨确认", message, "取消", "确定");
        confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    dbRequester.submitDb();
                    // submitDb has already read the fields when this runs. Clearing the code then
                    // fires the text watcher with length 0, which clears the name, quantity,
                    // available amount and accounts.
                    zqCodeEdit.setText("");
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        confirmDialog.show();
    }

    /**
     * Each control value is newline-separated text whose second line holds the data. For example,
     * content "label\nABC" under id 2103 sets the name to "ABC", and id 3016 is read the same way
     * into the available amount. A null or single-line value leaves the view unchanged.
     */
    public void handlerCanUseCtrlData(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        int ctrlId_name = 2103;
        String textValue = ctrlStruct.getCtrlContent(ctrlId_name);
        if (textValue != null && !textValue.equals("")) {
            String[] fields = textValue.split("\n");
            if (fields.length > 1 && fields[1] != null && !"".equals(fields[1])) {
                String dataValue = fields[1].trim();
                if (dataValue != null && !"".equals(dataValue)) {
                    if (zqNameText != null) {
                        zqNameText.setText(dataValue);
                    }
                }
            }
        }

        int ctrlId_canDb = 3016;
        textValue = ctrlStruct.getCtrlContent(ctrlId_canDb);
        if (textValue != null && !textValue.equals("")) {
            String[] fields = textValue.split("\n");
            if (fields.length > 1 && fields[1] != null && !"".equals(fields[1])) {
                String dataValue = fields[1].trim();
                if (dataValue != null && !"".equals(dataValue)) {
                    if (canDbNumText != null) {
                        canDbNumText.setText(dataValue);
                    }
                }
            }
        }
        // The account line is split on "__" and the first entry is shown. For example, "A1__A2"
        // gives ["A1","A2"] and displays "A1".
        textValue = ctrlStruct.getCtrlContent(FIELD_GDZH_CODE);
        String[] fields = textValue != null ? textValue.split("\n") : null;
        if (fields != null && fields.length > 1) {
            String dataValue = fields[1];
            if (null != dataValue) {
                gdzhAccounts = dataValue.split("__");
                gdzhText.setText(null != gdzhAccounts ? gdzhAccounts[0] : NO_DATA_TEXT);
            } else {
                gdzhText.setText(NO_DATA_TEXT);
            }
        }

        // An index from the response selects the shown account, and a value not below the list
        // length falls back to 0. With two accounts, "1" shows A2 and "3" shows A1. The index is
        // applied only when an account list exists.
        textValue = ctrlStruct.getCtrlContent(FIELD_GDZH_INDEX);
        if (textValue != null && !textValue.equals("")) {
            if (gdzhAccounts != null) {
                fields = textValue.split("\n");
                if (fields != null && fields.length > 1) {
                    if (HexinUtils.isInt(fields[1])) {
                        String gdzhIndexStr = fields[1];
                        gdzhIndex = Integer.parseInt(gdzhIndexStr) < gdzhAccounts.length ? Integer.parseInt(gdzhIndexStr) : 0;
                        gdzhText.setText(gdzhAccounts[gdzhIndex]);
                    }
                }
            }
        }
    }

    /**
     * Setting the code fires the text watcher, so a picked six-character code immediately sends
     * the available-amount query.
     */
    @Override
    public void notifySelectStock(StockItem stockItem) {
        zqCodeEdit.setText(stockItem.code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dbfx popup is anchored to the text view rather than the clicked layout, so its
            // width follows the text.
            case R.id.ll_gfdb_dbfx:
                showPopup(dbfxText, dbfxOptions, SPINNER_TYPE_DBFX);
                break;
            case R.id.tv_bz_value:
                showPopup(v, bzOptions, SPINNER_TYPE_BZ);
                break;
            case R.id.tv_gfdb_gdzh:
                showPopup(v, gdzhAccounts, SPINNER_TYPE_GDZH);
                break;
            // Submitting requires a code of exactly six characters and a non-empty quantity that
            // passes the isNumberDecimal check and fails the isBeforeZero check. Otherwise the
            // matching tip is shown and no dialog opens.
            case R.id.btn_gfdb_requestdb:
                keyboard.hide();
                String dbsl = dbNumEdit.getText().toString();
                if (zqCodeEdit.getText().toString().length() != 6) {
                    ConfirmDialogUtil.showTip(getContext(),
                            getResources().getString(R.string.gfdb_gfdb_code_edit_check_tip));
                } else if (!dbsl.equals("") && HexinUtils.isNumberDecimal(dbsl) && !HexinUtils.isBeforeZero(dbsl)) {
                    showConfirmDialog();
                } else {
                    ConfirmDialogUtil.showTip(getContext(),
                            getResources().getString(R.string.gfdb_gfdb_dbsl_edit_check_tip));
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        arrowIcon.setImageResource(R.drawable.account_icon_arrowdown);
    }

    /**
     * The order matters: context must be set before initView binds the views, and initView must
     * run before loadOptionArrays writes into dbfxText and bzValueText.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        initView();
        loadOptionArrays();
    }

    /**
     * A position is applied only if it is within the array for that tag. After any choice the
     * popup closes, the available amount is re-queried (which sends only when the code has six
     * characters), and the page query is re-sent with the current dbfxIndex.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position, long id, int tag) {
        if (SPINNER_TYPE_DBFX == tag && dbfxOptions != null && position < dbfxOptions.length) {
            dbfxText.setText(dbfxOptions[position]);
            dbfxIndex = position;
        } else if (SPINNER_TYPE_BZ == tag && bzOptions != null && position < bzOptions.length) {
            bzValueText.setText(bzOptions[position]);
            bzIndex = position;
        } else if (SPINNER_TYPE_GDZH == tag) {
            if (gdzhAccounts != null) {
                if (position < gdzhAccounts.length) {
                    gdzhText.setText(gdzhAccounts[position]);
                    gdzhIndex = position;
                }
            }
        }
        popupWindow.dismiss();
        dbRequester.request();
        request();
    }

    /**
     * A table row supplies both the account and the code. Setting the code fires the watcher, and
     * the query it sends uses this row's account through selectedGdzh.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedGdzh = model.getValueById(position, FIELD_GDZH_CODE);
        zqCodeEdit.setText(model.getValueById(position, FIELD_STOCK_CODE));
    }

    /**
     * Destroys the keyboard registered in initKeyboard and drops the reference, so the page no
     * longer holds it after removal.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        keyboard.destroy();
        keyboard = null;
    }

    /**
     * When the current account is not logged in, a login check is sent instead. Otherwise the
     * table query is sent under the page's own instance id, filtered by the selected dbfx index.
     */
    @Override
    public void request() {
        if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
            sendLoginCheckRequest();
        } else {
            TradeRequestParams queryParams = new TradeRequestParams();
            queryParams.put(FIELD_DBFX, String.valueOf(dbfxIndex));
            MiddlewareProxy.request(FUNC_ID_WEITUO, FUNC_QUERY_DB, getInstanceId(),
                    queryParams.build());
        }

    }

    @Override
    public void handleTipsMessage(ResultMessage resultMessage) {
        super.handleTipsMessage(resultMessage);
    }

    /**
     * Confirming a tip re-sends the page query so the table reflects the latest state.
     */
    @Override
    public void onTipsConfirmed(int fid) {
        request();
    }

    /**
     * A Handler created with no Looper argument uses the looper of the constructing thread, here
     * the one running onFinishInflate. Responses are therefore applied to the views on that
     * thread.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CTRL_DATA:
                    handlerCanUseCtrlData((CtrlStruct) msg.obj);
                    break;
                case MSG_TIPS:
                    showErrorTips((ResultMessage) msg.obj);
                    break;
            }
        }
    }

    /**
     * A separate data client, so the available-amount responses reach receive here rather than the
     * page's own response handling.
     */
    public class DbRequester implements ServerDataClient {

        /**
         * Registers this client on every call and returns the new id. If the registry queue is
         * full, the exception is printed and -1 is returned.
         */
        public int getRequestId() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        /**
         * 提交调拨委托
         */
        public void submitDb() {
            String dbfx = dbfxText.getText().toString();
            String zqCode = zqCodeEdit.getText().toString();
            String dbsl = dbNumEdit.getText().toString();
            String gdzh = gdzhText.getText().toString();

            TradeRequestParams queryParams = new TradeRequestParams();
            queryParams.put(FIELD_DBFX, String.valueOf(dbfxIndex));
            queryParams.put(FIELD_SUBMIT_CODE, zqCode);
            queryParams.put(FIELD_SUBMIT_NUM, dbsl);
            queryParams.put(FIELD_GDZH_ACCOUNT, gdzh);

            MiddlewareProxy.request(FUNC_ID_WEITUO, FUNC_SUBMIT_DB, getInstanceId(),
                    queryParams.build());
        }

        /**
         * Only CtrlStruct and ResultMessage responses are forwarded, each as a new Message. Any
         * other response type is dropped.
         */
        @Override
        public void receive(ResponseData responseData) {
            if (responseData instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) responseData;
                Message msg = new Message();
                msg.what = MSG_CTRL_DATA;
                msg.obj = ctrlStruct;
                resultHandler.sendMessage(msg);
            } else if (responseData instanceof ResultMessage) {
                ResultMessage resultMessage = (ResultMessage) responseData;
                Message msg = new Message();
                msg.what = MSG_TIPS;
                msg.obj = resultMessage;
                resultHandler.sendMessage(msg);
            }
        }

        /**
         * Sends the query only when the code has exactly six characters. The account sent is
         * selectedGdzh if set, otherwise gdzhAccounts[gdzhIndex] if a list exists. When both are
         * null, String.valueOf puts the text "null".
         */
        @Override
        public void request() {
            String code = zqCodeEdit.getText().toString();
            if (code.length() == 6) {
                TradeRequestParams queryParams = new TradeRequestParams();
                queryParams.put(FIELD_STOCK_CODE, zqCodeEdit.getText().toString());
                queryParams.put(FIELD_DBFX, String.valueOf(dbfxIndex));
                queryParams.put(FIELD_BZ, String.valueOf(bzIndex));
                queryParams.put(FIELD_GDZH_ACCOUNT,
                        String.valueOf(null == selectedGdzh && gdzhAccounts != null ?
                                gdzhAccounts[gdzhIndex] : selectedGdzh));
                // Cleared before sending, so later queries fall back to the account chosen in the
                // list.
                selectedGdzh = null;
                int requestId = getRequestId();
                MiddlewareProxy.request(FUNC_ID_WEITUO, FUNC_CANDB_QUERY, requestId,
                        queryParams.build());
            }
        }
    }
}
