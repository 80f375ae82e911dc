/*
 * Implements an order-entry screen for exchange-traded options. A contract arrives from the
 * positions list, the contract popup or a runtime parameter, and a MSG_REFRESH then reloads the
 * curve, five-level quotes, underlying quote and the user's positions for it. The positions and
 * the covered checkbox decide whether open or close buttons show, and each change asks
 * PriceReceiver and StockCodeRequest for the available quantities. On submit, buildOrderRequest
 * validates the contract, price and volume and may split the volume before MiddlewareProxy.request
 * sends it. Server replies come in through receive or an inner ServerDataClient and reach the
 * views only through OrderHandler messages or posted Runnables. init must run before applyTheme
 * and before any handler message, onForeground rebuilds the keyboard helpers, and onRemove
 * unregisters the receivers and drops orderHandler.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.TradeRequestParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockOrder;
import unnamed.ServerDataClient;
import unnamed.ContractPopupWindow;
import unnamed.UnderlyingStockInfo;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.GotoFrameAction;

/**
 * One object serves as the click, touch, key, focus and checkbox listener for its own inputs, as
 * the selection callback for the five-level view, the positions list and the contract popup, and
 * as a ServerDataClient registered under its own instance id.
 */
public class StockOptionTransaction extends WeiTuoActionbarFrame implements PageComponent, ServerDataClient, View.OnClickListener, View.OnTouchListener, KeyboardEvents.ModuleCallback
        , CompoundButton.OnCheckedChangeListener, StockWDMMView.SelectListener, StockOptionChicangList.StockSelectListener, DataReceiver, BaseComponentContainer, ContractPopupWindow.OnContractClickListener, ContractPopupWindow.OnPopDismissListener, View.OnKeyListener, View.OnFocusChangeListener {
    public static final String TAG = "StockOptionTransaction";

    private StockOptionChicangList chicangList;
    private StockOptionCheDanList chedanList;

    private TextView bdqNameView;
    private TextView bdqZhangzhiView;
    private TextView bdqZhangfuView;
    private TextView kaicangView;
    private TextView pingcangView;

    public static final int LIST_CHICANG = 0;
    public static final int LIST_CHEDAN = 1;
    /**
     * Passed as the first argument of every MiddlewareProxy.request in this class; the second
     * argument picks the operation.
     */
    private static int FUNC_ID_TRADE = 3616;
    /**
     * Key under which marketCode is placed in trade parameters, both for the confirm-dialog
     * request and for quantity queries.
     */
    private static final int BIZ_TYPE = 2167;

    /**
     * Column ids read from the StuffTableStruct in receive, in this order; position j here becomes
     * column j of the text and colour matrices, so receive's texts[0][5] is the row-0 value of
     * 34338, which is handed to updateMarketCode.
     */
    private static final int[] FIELD_IDS = new int[] {
            55,
            34318,
            34315,
            36008,
            10,
            34338,
            4
    };

    private View chicangListView;
    private View chedanListView;
    private TextView chicangTab;
    private TextView chedanTab;
    private View allView = null;

    /**
     * Holds LIST_CHICANG or LIST_CHEDAN; decides which list requestListRefresh refreshes, which
     * tab is highlighted, and whether onBackground stores trade list type 6.
     */
    private int listState;

    private TextView shijiaText;
    private TextView shijiaSub;
    private LinearLayout shijiaLayout;
    private PriceReceiver priceReceiver;
    private StockCodeRequest stockCodeRequest;
    private RiskCheckRequest riskCheckRequest;
    private TabClickListener tabClickListener;

    private TextView priceSubView;
    private TextView pricePlusView;
    private TextView volumeSubView;
    private TextView volumePlusView;


    /**
     * FUNC_ID_CANCEL is the operation sent when the user presses OK in the 3016 confirm dialog of
     * showResultDialog.
     */
    private static int FUNC_ID_CANCEL = 22005;
    /**
     * FUNC_ID_QUOTE is used by QuoteRequest for buffered quote requests; FUNC_ID_OPTION_QUERY by
     * both quantity receivers; FUNC_ID_ORDER_SUBMIT by submitBuy and submitSale.
     */
    private static int FUNC_ID_QUOTE = 4004;
    private static int FUNC_ID_OPTION_QUERY = 22010;
    private static int FUNC_ID_ORDER_SUBMIT = 22025;

    /**
     * Two-decimal format returned by getPriceFormat whenever the step string has fewer than three
     * characters after its dot.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");
    /**
     * Matches a whole positive integer with no leading zero: "100" passes, while "0", "012", "1.5"
     * and "" fail, which is how isDigital rejects zero volumes.
     */
    private static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

    /**
     * Compared with column 3955 of a position row in markPositionType; the order matters because
     * markPositionType reads these by index 0, 1 and 2.
     */
    private static final String[] POSITION_TYPES = {"权利仓", "备兑仓", "义务仓"};
    /**
     * These label arrays are written onto the buttons by setButtons and compared back by equals in
     * buildOrderRequest, so the strings must stay identical in both places.
     */
    private static final String[] CLOSE_LABELS = {"买入平仓", "卖出平仓"};
    private static final String[] OPEN_LABELS = {"买入开仓", "卖出开仓"};
    private static final String[] COVERED_CLOSE_LABEL = {"备兑买入平仓"};
    private static final String[] COVERED_OPEN_LABEL = {"备兑卖出开仓"};

    /**
     * Order-source codes indexed as the comments in buildOrderRequest say: 0 and 1 buy/sell open,
     * 2 and 3 buy/sell close, 4 covered open, 5 covered close; sendPriceListMessage picks pairs or
     * singles from this same indexing.
     */
    private static final String[] ORDER_SOURCE_CODES = {"mrkc", "mckc", "mrpc", "mcpc", "bdkc", "bdpc"};
    /**
     * Display names and codes are parallel arrays indexed by priceTypeIndex; this five-entry pair
     * is chosen when the market code contains "上" or equals "233", the seven-entry pair below
     * otherwise.
     */
    private static final String[] LIMIT_PRICE_OPTIONS = {"限价", "限价即全成否则撤", "市价即成剩撤", "市价即全成否则撤", "市价剩转限价"};
    private static final String[] LIMIT_PRICE_CODES = {"xjgfd", "xjfok", "sjioc", "sjfok", "sjszxjgfd"};

    private static final String[] ALL_PRICE_OPTIONS = {"限价", "限价即全成否则撤", "市价即成剩撤", "市价即全成否则撤", "市价最优五档即成剩撤", "市价本方最优价格", "市价对手最优价格"};
    private static final String[] ALL_PRICE_CODES = {"xjgfd", "xjfok", "sjioc", "sjfok", "sj5ioc", "sjbfzy", "sjdfzy"};

    /**
     * Read during construction, after the superclass constructor has set up resources;
     * setPriceLabels, disableInputs and clear read indices 0 and 1 of the non-covered arrays,
     * while the covered arrays are only read at index 0.
     */
    private final String[] closeOptions = getResources().getStringArray(R.array.ggqq_transaction_close_option);
    private final String[] openOptions = getResources().getStringArray(R.array.ggqq_transaction_open_option);
    private final String[] closeCoveredOptions = getResources().getStringArray(R.array.ggqq_transaction_close_covered_option);
    private final String[] openCoveredOptions = getResources().getStringArray(R.array.ggqq_transaction_open_covered_option);

    /**
     * Set by submitBuy or submitSale after validation succeeds; showResultDialog uses it to pick
     * which button's text and colour the confirm button copies.
     */
    private boolean isBuy;

    /**
     * Message codes handled by OrderHandler.handleMessage; background callbacks post these instead
     * of touching views themselves.
     */
    private static final int MSG_RESULT = 2;
    private static final int MSG_REFRESH = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_LOGIN_FIRST = 5;
    private static final int MSG_STUFF = 6;
    private static final int MSG_FUNC = 7;
    private static final int MSG_PRICE_FUNC = 8;


    private QuoteRequest quoteRequest;
    private OrderHandler orderHandler;
    /**
     * priceOptions and priceCodes are assigned together in updateMarketCode and stay null until a
     * market code arrives, so code that indexes priceCodes checks it for null first.
     */
    private String[] priceOptions;
    private int priceTypeIndex = 0;
    private String[] priceCodes;
    /**
     * Set in init when the "ggqq_shijia" function value equals 10000; without it orders always use
     * the "xjgfd" code.
     */
    private boolean useShijia = false;
    /**
     * isSplitSupported comes from the "ggqq_weituo_is_split" function value; autoSplitOpen is the
     * user's saved switch read by loadSplitSettings, and both must be true before any split is
     * built.
     */
    private boolean isSplitSupported = false;
    private boolean autoSplitOpen = false;
    private String marketCode;
    private StockWDMMView fiveLevelView;
    private RelativeLayout priceContainer;
    private EditText priceEdit;
    private EditText volumeEdit;
    private EditText stockNameEdit;
    private TextView shijiaContent;
    private Button saleButton;
    private Button buyButton;
    private TextView couldBuyTitle;
    private TextView couldBuyNum;
    private TextView couldSaleTitle;
    private TextView couldSaleNum;
    private ImageView checkboxImg;
    private boolean isCheckboxChecked = false;
    private View checkboxLayout;

    private boolean hasRightPosition = false;
    private boolean hasCoveredPosition = false;
    private boolean hasObligationPosition = false;
    private boolean hasMultiPosition = false;
    /**
     * Turned off after a 3121 result so later quote ticks stop filling the form, and back on by
     * each MSG_REFRESH.
     */
    private boolean dataEnabled = true;
    /**
     * Both flags are raised by the title-bar refresh: PriceReceiver clears pendingRefresh and
     * StockCodeRequest clears refreshRequested, each skipping its volume auto-fill once, and clear
     * keeps marketCode while both are still set.
     */
    private boolean pendingRefresh;
    private boolean refreshRequested;

    /**
     * volumePlusView refuses a result with more than 11 digits and keeps the previous value.
     */
    private static final int MAX_VOLUME_LENGTH = 11;

    private TextView floorTitle;
    private static final String EMPTY_VALUE = "--";
    private TextView ceilTitle;
    private TextView floorPriceView;
    private TextView ceilPriceView;
    /**
     * Used as the "on" value of the split flags and as the default volume PriceReceiver fills in.
     */
    private static final String VALUE_ONE = "1";
    public static final String XIANJIA = "限";
    public static final String SHIJIA = "市";
    private StockOptionCurveComponent curveComponent;
    private int textDarkColor;
    private int textLightColor;
    /**
     * True means open-position mode; chickKaiping flips it, updateOrderState derives it from the
     * held positions, and clear resets it to true when the stock changes.
     */
    public boolean isKaiCangState = true;
    private ImageView chedanAllImage;
    /**
     * splitMode 0, 1 or 2 selects random, decreasing or equal-size splitting in buildSplitVolumes.
     */
    private int splitMode;
    /**
     * Each rule array holds three numbers from the saved setting: index 0 is the volume the order
     * must exceed before splitting, 1 the largest slice, 2 the smallest slice or decrement; both
     * stay null when no setting is saved.
     */
    private String[] limitSplitRules;
    private String[] marketSplitRules;

    private static final int SPLIT_RETRY_LIMIT = 3; // 重拆的上限3次

    /**
     * Returns 3 for a positive integer with no leading zero and 0 otherwise, so "100" gives 3 and
     * "0", "" or "1.5" give 0; isValidVolume treats 3 as valid.
     */
    private int checkVolumeInput(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }

    private void clearFiveLevel() {
        fiveLevelView.clearData();
    }

    /**
     * Hides and releases both keyboards, then nulls the list, so handleKeyboardFocus does nothing
     * until initKeyboardHelpers runs again on the next onForeground.
     */
    private void releaseKeyboardHelpers() {
        if (focusItems != null && focusItems.size() > 0) {
            for (int i = 0; i < focusItems.size(); i++) {
                InputHelper inputHelper = focusItems.get(i);
                if (inputHelper != null) {
                    KeyboardEvents keyboardHelper = inputHelper.helper;
                    if (keyboardHelper != null) {
                        keyboardHelper.hide();
                        keyboardHelper.release();
                    }
                }
            }
            focusItems = null;
        }
    }

    /**
     * Both caption and text must be present or nothing is shown; id 3016 opens a two-button
     * confirmation and any other id a one-button notice.
     */
    private void showResultDialog(ResultMessage resMsg) {
        if (resMsg == null) {
            return;
        }
        final int type = resMsg.getId();
        String caption = resMsg.getCaption();
        String text = resMsg.getText() != null ? resMsg.getText().trim() : null;
        if (caption == null || text == null) {
            return;
        }
        // The confirm label is "确认" followed by the current text of the button that was pressed,
        // as recorded in isBuy, and the OK button takes that button's background.
        if (type == 3016) {
            String buyText = "确认";
            Button button = isBuy ? buyButton : saleButton;
            buyText = buyText + button.getText().toString();
            String cancelText = getResources().getString(R.string.button_cancel);
            final Dialog confirmDialog = DialogFactory.createTwoBtnDialog(getContext(), "确认委托", text, cancelText, buyText);
            Button confirmBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
            confirmBtn.setTextColor(0xffffffff);
            if (isBuy) {
                confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_buy_bg));
            } else {
                confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_sale_bg));
            }
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation request carries only marketCode under BIZ_TYPE and is sent
                    // under this view's instance id, so its reply comes back to receive.
                    TradeRequestParams requestInfo = new TradeRequestParams();
                    requestInfo.put(BIZ_TYPE, marketCode);
                    MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_CANCEL, getInstanceId(), requestInfo.build());
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            cancelBtn.setTextColor(0xffffffff);
            cancelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_cancel_bg));
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            confirmDialog.show();
        } else {
            String btnText = getResources().getString(R.string.button_ok);
            final Dialog resultDialog = DialogFactory.createOneBtnDialog(getContext(), caption, text, btnText);
            Button resultBtn = (Button) resultDialog.findViewById(R.id.ok_btn);
            resultBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Result 3121 stops live data and clears both the stock and the inputs;
                    // dataEnabled is set false first so in-flight quote replies no longer
                    // repopulate the form.
                    if (type == 3121) {
                        if (curveComponent.getVisibility() != View.GONE) {
                            curveComponent.dismissCurveView();
                            curveComponent.setVisibility(View.GONE);
                        }
                        dataEnabled = false;
                        fiveLevelView.setIsNeedSetData(dataEnabled);
                        fiveLevelView.requestStopRealTimeData();
                        clearFiveLevel();
                        clear(true, true);
                        requestListRefresh();
                    } else if (type == 3000) {
                        requestLoginAction();
                    } else {
                        AmLog.logDebug(TAG, "other result info text");
                    }
                    if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                }
            });
            // Dismissing the notice by any route refreshes the visible list, so positions or
            // orders reflect the result just shown.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestListRefresh();
                }
            });
            resultDialog.show();
        }
    }

    /**
     * error.code decides where focus goes after OK: 0 nowhere, 1 the price box, 2 the volume box;
     * clearFocus runs first so requestFocus fires onFocusChange, which opens that box's keyboard.
     */
    private void showErrorDialog(OrderError error) {
        if (error == null) {
            return;
        }
        final int errType = error.code;
        String errMsg = error.message;
        String caption = getResources().getString(R.string.system_info);
        String btnText = getResources().getString(R.string.button_ok);
        final Dialog errorDialog = DialogFactory.createOneBtnDialog(getContext(), caption, errMsg, btnText);
        Button errorBtn = (Button) errorDialog.findViewById(R.id.ok_btn);
        errorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 委托时检验错误的View的初始化位置
                switch (errType) {
                    case 0:
                        break;
                    case 1:
                        clearFocus();
                        priceEdit.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        volumeEdit.requestFocus();
                        break;
                    default:
                }

                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
            }
        });
        errorDialog.show();
    }

    /**
     * Does nothing if the keyboard is already up; a custom keyboard is shown with
     * keyboardListener, which scrolls the form, and otherwise the system input method is forced
     * onto the given view.
     */
    private void showInput(KeyboardEvents keyboardHelper, View view) {
        if (!keyboardHelper.isShowing()) {
            if (keyboardHelper.isCustomKeyboard()) {
                keyboardHelper.show(true, getContext(), keyboardListener);

            } else {
                if (view != null) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    /**
     * Counts the characters after the first dot of the step string; "0.05" gives 2 and the shared
     * two-decimal format, "0.001" gives "#0.000", and "" + 0.0001 is "1.0E-4" under
     * Double.toString, whose four trailing characters give "#0.0000".
     */
    private DecimalFormat getPriceFormat(String priceStep) {
        int len = priceStep.substring(priceStep.indexOf(".") + 1).length();
        if (len < 3) {
            return PRICE_FORMAT;
        }
        StringBuffer str = new StringBuffer("#0.");
        for (int i = 0; i < len; i++) {
            str.append("0");
        }
        return new DecimalFormat(str.toString());
    }

    /**
     * Sets at most one flag per call; flags accumulate across calls and are reset only by clear.
     */
    private void markPositionType(String positionName) {
        if (positionName.equals(POSITION_TYPES[0])) { // 存在权利仓
            hasRightPosition = true;
        } else if (positionName.equals(POSITION_TYPES[1])) { // 存在备兑仓
            hasCoveredPosition = true;
        } else if (positionName.equals(POSITION_TYPES[2])) { // 存在义务仓
            hasObligationPosition = true;
        }
    }

    /**
     * Drops everything from the first dot: "12.7" gives 12, ".5" gives 0, and text Long.parseLong
     * cannot read gives 0.
     */
    private long parseVolume(String number) {
        long volume = 0;
        if (number.contains(".")) {
            int pointIndex = number.indexOf(".");
            if (pointIndex > 0) {
                number = number.substring(0, pointIndex);
            } else if (pointIndex == 0) {
                number = "0";
            }
        }
        try {
            volume = Long.parseLong(number);
        } catch (Exception e) {
        }
        return volume;
    }

    /**
     * The parameter receives an order-source code such as "mrkc" and is sent under key 3029;
     * returns null when no contract is selected or when a limit type (code starting "xj") has an
     * empty price, so the caller skips the query.
     */
    private String buildQuoteRequest(String optionType) {
        if (selectedStock == null) {
            return null;
        }
        String price = priceEdit.getText().toString();
        String contractCode = selectedStock.code;
        String priceType = "xjgfd";
        // Falls back to plain limit "xjgfd" when market pricing is off or no price codes have been
        // loaded yet.
        if (useShijia && priceCodes != null && priceCodes.length > 0) {
            priceType = priceCodes[priceTypeIndex];
        }
        if (priceType != null && priceType.startsWith("xj") && price.length() == 0) {
            return null;
        }
        TradeRequestParams requestInfo = new TradeRequestParams();
        requestInfo.put(3015, price);
        requestInfo.put(3029, optionType);
        requestInfo.put(3028, contractCode);
        requestInfo.put(3030, priceType);
        requestInfo.put(BIZ_TYPE, marketCode);
        return requestInfo.build();
    }

    /**
     * Maps the clicked button's text to an order-source code, then checks contract, price, volume
     * and the split cap in that order; the first failure posts MSG_ERROR with a focus code and
     * returns null, so callers send nothing. selectedStock must be non-null on entry.
     */
    private String buildOrderRequest(String buyText) {
        String contractCode = selectedStock.code;
        String price = priceEdit.getText().toString();
        String volume = volumeEdit.getText().toString();
        String contractName = stockNameEdit.getText().toString();
        String optionType = "";
        // Text that matches no label leaves optionType as the empty string.
        if (buyText.equals(OPEN_LABELS[0])) { //买入开仓
            optionType = ORDER_SOURCE_CODES[0];
        } else if (buyText.equals(OPEN_LABELS[1])) { //卖出开仓
            optionType = ORDER_SOURCE_CODES[1];
        } else if (buyText.equals(CLOSE_LABELS[0])) { //买入平仓
            optionType = ORDER_SOURCE_CODES[2];
        } else if (buyText.equals(CLOSE_LABELS[1])) { //卖出平仓
            optionType = ORDER_SOURCE_CODES[3];
        } else if (buyText.equals(COVERED_OPEN_LABEL[0])) { //备兑卖出开仓
            optionType = ORDER_SOURCE_CODES[4];
        } else if (buyText.equals(COVERED_CLOSE_LABEL[0])) { //备兑买入平仓
            optionType = ORDER_SOURCE_CODES[5];
        }
        String priceType = "xjgfd";
        if (useShijia && priceCodes != null) {
            priceType = priceCodes[priceTypeIndex];
        }
        OrderError error = new OrderError();
        Message msg = new Message();
        msg.what = MSG_ERROR;
        // 检证合约
        if (!isValidCode(contractCode)) {
            error.code = 0;
            error.message = "期权合约代码不存在!";
            msg.obj = error;
            orderHandler.sendMessage(msg);
            return null;
        }
        // 检证价格
        int priceType2 = checkPriceInput(price);
        if (priceType2 != 3) {
            error.code = 1;
            if (priceType2 == 0) { //价格为空
                error.message = "请输入您交易的价格!";
            } else if (priceType2 == 1) { //价格小于等于零
                error.message = "交易价格必须大于0!";
            } else if (priceType2 == 2) { //价格格式有误
                error.message = "请输入您交易的价格!";
            } else if (priceType2 == 4) {  // 价格大于1000
                error.message = "交易价格必须小于等于1000!";
            }
            msg.obj = error;
            orderHandler.sendMessage(msg);
            return null;
        }
        // 检证数量
        if (!isValidVolume(volume)) {
            error.code = 2;
            if (checkVolumeInput(volume) == 1) { //数量不能超过100W
                error.message = "交易数量不能超过100万!";
            } else if (checkVolumeInput(volume) == 0) { //数量为空或0
                error.message = "请输入您交易的数量!";
            }
            msg.obj = error;
            orderHandler.sendMessage(msg);
            return null;
        }
        // 开启拆单时数量不能大于1000
        if (isSplitSupported) {
            if (autoSplitOpen) {
                if (HexinUtils.parseIntegerDefault(volume, 0) > 1000) {
                    error.code = 2;
                    error.message = "拆单数量不宜大于1000!";
                    msg.obj = error;
                    orderHandler.sendMessage(msg);
                    return null;
                }
            }
        }

        TradeRequestParams requestInfo = new TradeRequestParams();
        if (!isSplitSupported) { //非拆单版本
            // Keys and values are parallel arrays: price 3015, source code 3029, contract 3028,
            // price type 3030, volume 3886, contract name 3033.
            requestInfo.putAll(new int[]{3015, 3029, 3028, 3030, 3886, 3033}, new String[]{price, optionType, contractCode, priceType, volume, contractName});
        } else {
            // 处理拆单数据的生成
            String splits = buildSplitVolumes(volume, priceType);
            boolean isSplitOpen = false;
            if (autoSplitOpen) {
                if (splits != null && !"".equals(splits)) {
                    isSplitOpen = true;
                    if (splits.contains("、")) {
                        splits = splits.replace("、", ",");
                    }
                }
            }
            // Adds split fields: 3040 "1" if a split list exists, 3041 the mode, 3042 and 3043
            // rule entries 1 and 2 from the market rules when the price code contains "sj" else
            // the limit rules ("--" if unloaded), 3044 the slice count, 3045 the list, 3046 the
            // auto switch; "100,100,50" gives 3044 "3".
            requestInfo.putAll(new int[]{3015, 3029, 3028, 3030, 3886, 3033, 3040, 3041, 3042, 3043, 3044, 3045, 3046},
                    new String[]{price, optionType, contractCode, priceType, volume, contractName,
                            (isSplitOpen ? VALUE_ONE : "0"), String.valueOf(splitMode),
                            (priceType.contains("sj") ? (marketSplitRules != null ? marketSplitRules[1] : EMPTY_VALUE) : (limitSplitRules != null ? limitSplitRules[1] : EMPTY_VALUE)),
                            (priceType.contains("sj") ? (marketSplitRules != null ? marketSplitRules[2] : EMPTY_VALUE) : (limitSplitRules != null ? limitSplitRules[2] : EMPTY_VALUE)),
                            (isSplitOpen ? String.valueOf((splits.split(",").length)) : EMPTY_VALUE),
                            (isSplitOpen ? splits : EMPTY_VALUE),
                            (autoSplitOpen ? VALUE_ONE : "0")});
        }

        return requestInfo.build();
    }

    /**
     * Produces "\nstockcode=" followed by the code; a null code yields null, which makes
     * QuoteRequest.request skip sending.
     */
    private String buildStockCodeParam(String code) {
        if (code == null) {
            return null;
        }
        return new StringBuffer().append("\n").append("stockcode").append("=").append(code).toString();
    }

    /**
     * Returns ten to the minus number of decimals: "1.234" gives 0.001, "5" gives 1.0 and "2."
     * gives 1.0.
     */
    private double getPriceStep(String price) {
        int pos = price.indexOf(".");
        if (pos < 0) {
            return 1.0;
        }
        double step = 1.0;
        String decimals = price.substring(pos + 1);
        int len = decimals.length();
        for (int i = 0; i < len; i++) {
            step = step / 10;
        }
        return step;
    }

    /**
     * Shows the login toast through the handler, then runs a frame-switch action with the ids
     * shown, flagged not to run on the UI thread.
     */
    private void requestLoginAction() {
        Message msg = new Message();
        msg.what = MSG_LOGIN_FIRST;
        orderHandler.sendMessage(msg);
        GotoFrameAction yq = new GotoFrameAction(0, 2602);
        yq.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(yq);
    }

    /**
     * Ties an input box to its KeyboardEvents; index is what handleKeyboardFocus reports when it
     * hides that box's keyboard.
     */
    public class InputHelper {
        public static final int INDEX_PRICE = 0x01;
        public static final int INDEX_VOLUME = 0x02;
        public View view;
        public int index;

        public KeyboardEvents helper;
    }

    /**
     * Passing null hides every keyboard; the return value is the index of the last box whose
     * keyboard was showing, or -1, which onKey uses to decide whether Back was consumed.
     */
    private int handleKeyboardFocus(View target) {
        // 为目标输入框弹出键盘，收起其他输入框的键盘，返回被收起键盘的输入框序号
        int focusedIndex = -1;
        if (focusItems != null && focusItems.size() > 0) {
            for (int i = 0; i < focusItems.size(); i++) {
                InputHelper inputHelper = focusItems.get(i);
                if (inputHelper != null) {
                    KeyboardEvents keyboardHelper = inputHelper.helper;
                    if (keyboardHelper != null) {
                        if (inputHelper.view == target) {
                            showInput(keyboardHelper, target);
                        } else {
                            if (hideKeyboardIfNeeded(keyboardHelper, target)) {
                                focusedIndex = inputHelper.index;
                            }
                        }
                    }
                }
            }
        }
        return focusedIndex;
    }

    /**
     * Ignored while dataEnabled is false. Field 10 fills the price box only when it is empty and
     * autoFillPrice is armed, then disarms it so later ticks do not overwrite the user's price;
     * fields 69 and 70 go to the ceiling and floor views.
     */
    private void updatePriceFromStruct(StuffTableStruct struct) {
        if (struct != null && dataEnabled) {
            int[] pid = new int[]{10, 69, 70};
            String[] price = struct.getData(pid[0]);
            if (price != null && "".equals(priceEdit.getText().toString().trim()) && autoFillPrice) {
                priceEdit.setText(price[0]);
                autoFillPrice = false;
            }
            String[] ceil = struct.getData(pid[1]);
            if (ceil != null) {
                ceilPriceView.setText(ceil[0]);
            }
            String[] floor = struct.getData(pid[2]);
            if (floor != null) {
                floorPriceView.setText(floor[0]);
            }
        }
    }

    /**
     * Flips the covered checkbox and its image, then, if a contract is selected, rebuilds buttons
     * and quantity titles for the current open/close mode and re-queries quantities.
     */
    private void toggleCheckbox() {
        isCheckboxChecked = !isCheckboxChecked;
        if (isCheckboxChecked) {
            checkboxImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_checked));
        } else {
            checkboxImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
        }

        if (selectedStock == null || stockNameEdit.getText().equals("")) {
            return;
        }

        if (isCheckboxChecked) {
            if (isKaiCangState) {
                setButtons(COVERED_OPEN_LABEL, true, false);
                setPriceLabels(openCoveredOptions, false);
            } else {
                setButtons(COVERED_CLOSE_LABEL, false, true);
                setPriceLabels(closeCoveredOptions, false);
            }
        } else {
            if (isKaiCangState) {
                setButtons(OPEN_LABELS, true, true);
                setPriceLabels(openOptions, true);
            } else {
                setButtons(CLOSE_LABELS, true, true);
                setPriceLabels(closeOptions, true);
            }
        }
        sendPriceListMessage();
    }

    /**
     * Returns true only if the custom keyboard was showing; the system input method is hidden
     * through the target's window token whenever the keyboard is not custom and a target is given.
     */
    private boolean hideKeyboardIfNeeded(KeyboardEvents keyboardHelper, View target) {
        boolean isKeyboardShowing = false;
        if (keyboardHelper.isShowing()) {
            keyboardHelper.hide();
            isKeyboardShowing = true;
        }
        if (!keyboardHelper.isCustomKeyboard() && target != null) {
            IBinder ibinder = target.getWindowToken();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return isKeyboardShowing;
    }

    // disable default keyboard
    private void disableSoftInput(View v) {
        Method method;
        if (v instanceof EditText) {
            try {
                if (Build.VERSION.SDK_INT == 15) {
                    method = v.getClass().getMethod("setSoftInputShownOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(v, false);
                } else if (Build.VERSION.SDK_INT > 15) {
                    method = v.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(v, false);
                }
                if (Build.VERSION.SDK_INT < 14) {
                    ((EditText) v).setRawInputType(0);
                }
            } catch (Exception e) {
                AmLog.logError("AM_LOG", "" + e.getMessage());
            }
        }
    }

    /**
     * The saved value has the form "a,b,c/d,e,f": the part before "/" fills limitSplitRules, the
     * part after fills marketSplitRules, so "10,100,5/10,50,5" gives [10,100,5] and [10,50,5];
     * with no saved value both arrays stay null.
     */
    private void loadSplitSettings() {
        autoSplitOpen = SharedPrefsUtil.getBoolean(getContext(),
                "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_isopen", false);
        splitMode = SharedPrefsUtil.getInt(getContext(),
                "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_type", 0);
        String configText = SharedPrefsUtil.getString(getContext(),
                "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value");
        if (configText != null && !"".equals(configText)) {
            String[] configs = configText.split("/");
            limitSplitRules = configs[0].split(",");
            marketSplitRules = configs[1].split(",");
        }
    }

    /**
     * A contract whose source type is 6 opens the cancel-order list on return to the page.
     */
    private void switchToCheDanIfNeeded() {
        if (selectedStock != null && selectedStock.getSourceType() == 6) {
            listState = LIST_CHEDAN;
            switchListTab();
        }
    }

    /**
     * Rebuilds the list in a fixed order, price then volume, attaching a custom keyboard of type 2
     * to the price box and type 3 to the volume box and turning off the system keyboard on both.
     */
    private void initKeyboardHelpers() {
        if (focusItems == null) {
            focusItems = new ArrayList<InputHelper>();
        }
        focusItems.clear();
        InputHelper inputHelper = new InputHelper();
        // 价格输入框
        KeyboardEvents priceInputKeyboard = new KeyboardEvents(getContext(), 2);
        priceInputKeyboard.attachEditText(priceEdit);
        inputHelper = new InputHelper();
        disableSoftInput(priceEdit);
        inputHelper.view = priceEdit;
        inputHelper.helper = priceInputKeyboard;
        inputHelper.index = InputHelper.INDEX_PRICE;
        focusItems.add(inputHelper);
        // 数量输入框
        KeyboardEvents volumeInputKeyboard = new KeyboardEvents(getContext(), 3);
        volumeInputKeyboard.attachEditText(volumeEdit);
        inputHelper = new InputHelper();
        disableSoftInput(volumeEdit);
        inputHelper.view = volumeEdit;
        inputHelper.index = InputHelper.INDEX_VOLUME;
        inputHelper.helper = volumeInputKeyboard;
        focusItems.add(inputHelper);
    }

    /**
     * Sent as msg.obj to mark a title-bar refresh; MSG_REFRESH then keeps the inputs and skips
     * reloading the name and position detail.
     */
    private final String refreshTag = "refresh";

    /**
     * Reads theme colours into both views and fields; it relies on the views found in init, so
     * onFinishInflate calls init first.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int tipsTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int colorGreen = ThemeManager.getColor(getContext(), R.color.new_green);
        int colorRed = ThemeManager.getColor(getContext(), R.color.new_red);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int color = ThemeManager.getColor(getContext(), R.color.new_yellow);
        this.textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        this.textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        chicangList.initTheme();
        chedanList.initTheme();
        stockNameEdit.setTextColor(textDarkColor);
        stockNameEdit.setHintTextColor(tipsTextColor);
        stockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        bdqNameView.setTextColor(tipsTextColor);
        priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        volumeSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        volumePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        floorTitle.setTextColor(tipsTextColor);
        ceilTitle.setTextColor(tipsTextColor);
        floorPriceView.setTextColor(colorGreen);
        ceilPriceView.setTextColor(colorRed);
        volumeEdit.setHintTextColor(tipsTextColor);
        volumeEdit.setTextColor(textDarkColor);
        volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        priceEdit.setHintTextColor(tipsTextColor);
        priceEdit.setTextColor(textDarkColor);
        priceContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        shijiaContent.setTextColor(textDarkColor);
        couldBuyTitle.setTextColor(tipsTextColor);
        couldSaleTitle.setTextColor(tipsTextColor);
        couldSaleNum.setTextColor(color);
        couldBuyNum.setTextColor(color);

        View kai_ping_cang_view = findViewById(R.id.kai_ping_cang_view);
        kai_ping_cang_view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

        updateOpenCloseButtons();

        buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        buyButton.setTextColor(textDarkColor);
        saleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        saleButton.setTextColor(textDarkColor);
        View list = findViewById(R.id.stock_option_list);
        list.findViewById(R.id.line1).setBackgroundColor(lineColor);
        list.findViewById(R.id.line2).setBackgroundColor(lineColor);

        // Only the positions tab state gets explicit tab styling here; switchListTab styles the
        // tabs on later changes.
        if (listState == LIST_CHICANG) {
            chicangTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            chicangTab.setTextColor(this.textDarkColor);
            chedanTab.setBackgroundResource(0);
            chedanTab.setTextColor(this.textDarkColor);
        }

        checkboxLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        checkboxImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
        TextView checkboxText = (TextView) findViewById(R.id.checkbox_text);
        checkboxText.setTextColor(textDarkColor);


    }

    /**
     * Scans positions whose column 3950 equals the contract code and records each one's type from
     * column 3955; any two recorded types set hasMultiPosition. The flags are not reset here,
     * which is why MSG_REFRESH runs clear before updateOrderState.
     */
    private boolean checkPositionsOf(StockItem contract) {
        List<StockOptionChicangView.ItemModel> positions = chicangList.getModel();
        if (positions == null) {
            return false;
        }
        String contractCode = contract.code;
        for (int i = 0; i < positions.size(); i++) {
            StockOptionChicangView.ItemModel position = positions.get(i);
            if (contractCode.equals(position.getValue(3950))) {
                String positionName = position.getValue(3955);
                markPositionType(positionName);
                // 两个及两个以上仓
                if ((hasRightPosition && hasCoveredPosition)
                        || (hasRightPosition && hasObligationPosition)
                        || (hasCoveredPosition && hasObligationPosition)) {
                    hasMultiPosition = true;
                }
            }
        }
        return hasRightPosition || hasCoveredPosition || hasObligationPosition;
    }

    /**
     * Integers and decimals with a digit on both sides of the dot pass the format check; "12.5"
     * gives 3, "0" gives 1, "1500" gives 4, "1.2.3" and ".5" give 2, and "" gives 0.
     */
    private int checkPriceInput(String price) {
        if (price != null && price.length() > 0) {
            DECIMAL_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher onlyNumberMatcher = INTEGER_PATTERN.matcher(price);
            Matcher onlyFloatNumberMatcher = DECIMAL_PATTERN.matcher(price);
            if (!onlyNumberMatcher.matches() && !onlyFloatNumberMatcher.matches()) {
                return 2;
            }
            try {
                if (Float.parseFloat(price) <= 0) {
                    return 1;
                }
                if (Float.parseFloat(price) > 1000) {
                    return 4;
                }
            } catch (Exception p) {
            }
            return 3;
        }
        return 0;
    }

    private boolean isValidCode(String code) {
        return code != null && code.length() == 8;
    }

    private boolean isValidVolume(String volume) {
        return volume != null && checkVolumeInput(volume) == 3;
    }

    /**
     * Treated as ready when no runtime manager exists or the user is logged in.
     */
    private boolean isRuntimeReady() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        return runtimeDataManager == null || runtimeDataManager.isLogin();
    }

    /**
     * Two or more position types, or an obligation or right position alone, select close mode with
     * both close buttons; a covered position alone selects close mode and ticks the checkbox; no
     * position selects open mode. updateOpenCloseButtons then rebuilds the buttons via
     * chenckChanged, and a final step shows the checkbox only for option type "C".
     */
    private void updateOrderState(StockOrder contract) {
        if (contract != null) {
            boolean hasPosition = checkPositionsOf(contract);
            if (hasPosition) {
                if (hasMultiPosition) {
                    // 当有两个以及两个以上仓权利仓、备兑仓、义务仓时
                    isKaiCangState = false;
                    setButtons(CLOSE_LABELS, true, true);
                    setPriceLabels(closeOptions, true);
                } else {
                    if (hasObligationPosition) { // 当只有义务仓并且持仓时
                        isKaiCangState = false;
                        checkboxLayout.setVisibility(View.GONE);
                        setButtons(CLOSE_LABELS, true, true);
                        setPriceLabels(closeOptions, true);
                    } else if (hasRightPosition) { // 当只有权利仓并且持仓
                        isKaiCangState = false;
                        checkboxLayout.setVisibility(View.VISIBLE);
                        setButtons(CLOSE_LABELS, true, true);
                        setPriceLabels(closeOptions, true);
                    } else if (hasCoveredPosition) { // 当只有备兑仓并且持仓
                        isKaiCangState = false;
                        checkboxLayout.setVisibility(View.VISIBLE);
                        isCheckboxChecked = true;
                        checkboxImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_checked));
                    }
                }
            } else {
                // 没有持仓权利仓 备兑仓 义务仓
                isKaiCangState = true;
                setButtons(OPEN_LABELS, true, true);
                setPriceLabels(openOptions, true);
            }
            updateOpenCloseButtons();
            if ("C".equals(contract.getOptionType())) {
                checkboxLayout.setVisibility(View.VISIBLE);
            } else {
                checkboxLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Validation happens inside buildOrderRequest; isBuy is recorded only when the request is
     * actually sent.
     */
    private void submitBuy() {
        String orderParams = buildOrderRequest(buyButton.getText().toString());
        if (orderParams == null) {
            return;
        }
        isBuy = true;
        MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_ORDER_SUBMIT, getInstanceId(), orderParams);
    }

    /**
     * The detail request goes into the buffer and is not sent here; MSG_REFRESH calls requestFlush
     * afterwards to send it together with the quote and five-level requests.
     */
    private void requestPositionDetail(String contractCode) {
        if (contractCode != null) {
            MiddlewareProxy.addRequestToBuffer(4003, 4003, getInstanceId(), buildStockCodeParam(contractCode));
            if (quoteRequest != null && selectedStock != null) {
                quoteRequest.setStockCode(selectedStock.code);
                quoteRequest.request();
            }
        }
    }

    /**
     * Skips the query when market pricing is off and the price box is empty. Open mode asks for
     * source codes 0 and 1 or, covered, 4 alone; close mode asks for 2 and 3 or, covered, 5 alone.
     * PriceReceiver queries the first code and chains the second to StockCodeRequest.
     */
    private void sendPriceListMessage() {
        if (!useShijia && "".equals(priceEdit.getText().toString().trim())) { // 不支持市价且价格为空时不查询可买卖数量
            return;
        }
        Message m;
        m = orderHandler.obtainMessage();
        if (isKaiCangState) {
            if (isCheckboxChecked) {
                String[] openCovers = {ORDER_SOURCE_CODES[4]};
                m.what = MSG_PRICE_FUNC;
                m.obj = openCovers;
                orderHandler.sendMessage(m);
            } else {
                String[] both = {ORDER_SOURCE_CODES[0], ORDER_SOURCE_CODES[1]};
                m.what = MSG_PRICE_FUNC;
                m.obj = both;
                orderHandler.sendMessage(m);
            }
        } else {
            if (isCheckboxChecked) {
                String[] coverClose = {ORDER_SOURCE_CODES[5]};
                m.what = MSG_PRICE_FUNC;
                m.obj = coverClose;
                orderHandler.sendMessage(m);
            } else {
                String[] openList = {ORDER_SOURCE_CODES[2], ORDER_SOURCE_CODES[3]};
                m.what = MSG_PRICE_FUNC;
                m.obj = openList;
                orderHandler.sendMessage(m);
            }
        }
    }

    private void submitSale() {
        String orderParams = buildOrderRequest(saleButton.getText().toString());
        if (orderParams == null) {
            return;
        }
        isBuy = false;
        MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_ORDER_SUBMIT, getInstanceId(), orderParams);
    }

    /**
     * Returns how far the list's top sits above four key heights from the screen bottom: key
     * height 50, screen 1000 and list top 900 give 200 − 100 = 100 pixels to scroll; zero or less
     * means no scroll.
     */
    private int getContainerMoveY() {
        LinearLayout container = (LinearLayout) findViewById(R.id.stock_option_list);
        Rect r = new Rect();
        container.getGlobalVisibleRect(r);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int containerBottom = screenHeight - r.top;
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height);
        return keyboardHeight * 4 - containerBottom;
    }

    /**
     * Returns -1 when the registry queue is full; the request is still sent with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Mirrors the checkbox/mode choice used elsewhere and blanks both quantities; MSG_PRICE_FUNC
     * calls it right after sending a query so old numbers do not stay visible until the replies
     * arrive.
     */
    private void resetOrderLayout() {
        if (isCheckboxChecked) {
            if (isKaiCangState) {
                setButtons(COVERED_OPEN_LABEL, true, false);
                setPriceLabels(openCoveredOptions, false);
            } else {
                setButtons(COVERED_CLOSE_LABEL, false, true);
                setPriceLabels(closeCoveredOptions, false);
            }
        } else {
            if (isKaiCangState) {
                setButtons(OPEN_LABELS, true, true);
                setPriceLabels(openOptions, true);
            } else {
                setButtons(CLOSE_LABELS, true, true);
                setPriceLabels(closeOptions, true);
            }
        }

        couldBuyNum.setText(EMPTY_VALUE);
        couldSaleNum.setText(EMPTY_VALUE);
    }

    /**
     * With both flags each button gets its label; with only hasSale the buy button shows labels[0]
     * and the sale button hides; with only hasBuy the sale button shows labels[0] and the buy
     * button hides. So covered open appears on saleButton and covered close on buyButton.
     */
    private void setButtons(String[] labels, boolean hasBuy, boolean hasSale) {
        if (hasBuy && hasSale) {
            buyButton.setText(labels[0]);
            buyButton.setVisibility(View.VISIBLE);
            saleButton.setText(labels[1]);
            saleButton.setVisibility(View.VISIBLE);
        } else if (hasSale) {
            buyButton.setText(labels[0]);
            buyButton.setVisibility(View.VISIBLE);
            saleButton.setVisibility(View.GONE);
        } else if (hasBuy) {
            saleButton.setText(labels[0]);
            saleButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }
    }

    private void init() {
        // The handler binds to the Looper of the thread running init; everything that posts to it
        // assumes init has already run.
        orderHandler = new StockOptionTransaction.OrderHandler();
        // 是否支持市价委托
        int isShijiaSupported = MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_shijia", 0);
        if (isShijiaSupported == 10000) {
            useShijia = true;
        }
        // 是否是可以拆单的版本
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_weituo_is_split", 0) == 10000) {
            isSplitSupported = true;
        }
        curveComponent = (StockOptionCurveComponent) findViewById(R.id.sopcurvecomp);
        curveComponent.setFrameid(4003);
        fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveLevelView.addStockWDMMSelectChangeListner(this);
        fiveLevelView.setFrameid(4003);
        priceContainer = (RelativeLayout) findViewById(R.id.content_price);
        shijiaLayout = (LinearLayout) findViewById(R.id.ggqq_shijia_lay);
        shijiaText = (TextView) findViewById(R.id.ggqq_shijia);
        shijiaSub = (TextView) findViewById(R.id.ggqq_shijia_sub);
        shijiaLayout.setOnClickListener(this);
        shijiaContent = (TextView) findViewById(R.id.ggqq_shijia_content);
        shijiaContent.setOnClickListener(this);
        stockNameEdit = (EditText) findViewById(R.id.stockname);
        stockNameEdit.setOnClickListener(this);
        stockNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        checkboxImg = (ImageView) findViewById(R.id.checkbox_img);
        checkboxLayout = findViewById(R.id.checkbox_layout);
        checkboxLayout.setOnClickListener(this);
        priceSubView = (TextView) findViewById(R.id.content_price_sub);
        pricePlusView = (TextView) findViewById(R.id.content_price_add);
        priceSubView.setOnClickListener(this);
        pricePlusView.setOnClickListener(this);
        volumeSubView = (TextView) findViewById(R.id.content_num_sub);
        volumePlusView = (TextView) findViewById(R.id.content_num_add);
        volumeSubView.setOnClickListener(this);
        volumePlusView.setOnClickListener(this);
        couldBuyTitle = (TextView) findViewById(R.id.could_buy_title);
        couldBuyNum = (TextView) findViewById(R.id.could_buy_num);
        couldSaleTitle = (TextView) findViewById(R.id.could_sale_title);
        couldSaleNum = (TextView) findViewById(R.id.could_sale_num);
        buyButton = (Button) findViewById(R.id.stock_option_buy);
        buyButton.setOnClickListener(this);
        saleButton = (Button) findViewById(R.id.stock_option_sale);
        saleButton.setOnClickListener(this);

        chicangTab = (TextView) findViewById(R.id.view_chicang_click);
        chedanTab = (TextView) findViewById(R.id.view_chedan_click);
        tabClickListener = new TabClickListener();
        chicangTab.setOnClickListener(tabClickListener);
        chedanTab.setOnClickListener(tabClickListener);

        chicangListView = findViewById(R.id.chicang_stock_option_list);
        chedanListView = findViewById(R.id.chedan_stock_option_list);
        listState = LIST_CHICANG;

        bdqNameView = (TextView) findViewById(R.id.bdq_name);
        bdqZhangzhiView = (TextView) findViewById(R.id.bdq_zhangzhi);
        bdqZhangfuView = (TextView) findViewById(R.id.bdq_zhangfu);
        kaicangView = (TextView) findViewById(R.id.kaicang_textview);
        kaicangView.setOnClickListener(this);
        pingcangView = (TextView) findViewById(R.id.pingcang_textview);
        pingcangView.setOnClickListener(this);

        floorTitle = (TextView) findViewById(R.id.dieting_title);
        ceilTitle = (TextView) findViewById(R.id.zhangting_title);
        floorPriceView = (TextView) findViewById(R.id.dietingprice);
        ceilPriceView = (TextView) findViewById(R.id.zhangtingprice);

        volumeEdit = (EditText) findViewById(R.id.stockvolume);
        volumeEdit.setOnClickListener(this);
        volumeEdit.setOnKeyListener(this);
        volumeEdit.setOnFocusChangeListener(this);
        chicangList = (StockOptionChicangList) findViewById(R.id.chicang_stock_option_list);
        chicangList.addItemClickStockSelectListner(this);
        chedanList = (StockOptionCheDanList) findViewById(R.id.chedan_stock_option_list);
        quoteRequest = new QuoteRequest();

        priceEdit = (EditText) findViewById(R.id.stockprice);
        priceEdit.setOnClickListener(this);
        priceEdit.setOnKeyListener(this);
        priceEdit.setOnFocusChangeListener(this);

        // Rejects a leading dot or a second dot by restoring the text from before the keystroke,
        // placing the cursor and showing a toast; otherwise an empty box resets the quantity
        // layout and any other text re-queries quantities.
        priceEdit.addTextChangedListener(new TextWatcher() {
            private int lastCursorIndex; //上次光标位置
            private String lastText = null; //正确的文本
            private String errorText = null; //错误的文本

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved before the edit so a rejected keystroke can be undone with the cursor near
                // where it was.
                lastCursorIndex = priceEdit.getSelectionStart();//输入之前的光标位置
                errorText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                int tmpCursorIndex = str.length();
                StringBuffer text = new StringBuffer();
                // Returning early when the text equals the text being restored stops the setText
                // below from re-entering this watcher in a loop.
                if (str == null || str.equals(lastText)) {
                    return;
                }
                boolean flag = false;
                int pointIndex = 0;
                // pointIndex counts dots: ".5" stops at once with the first notice, "1.2." reaches
                // a count of 2 and gets the second notice.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '.') {
                        if (i == 0) {
                            flag = true;
                            text.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        pointIndex++;
                    }
                    if (pointIndex > 1) {
                        flag = true;
                        text.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (flag) {
                    lastText = errorText; //此处的错误文本为此次触发Change之前的文本
                    int cursorIndex = lastText.length();
                    priceEdit.setText(lastText);
                    // Cleared right after setText so the next real keystroke with the same text is
                    // checked again rather than skipped.
                    lastText = null;
                    Editable priceEditable = priceEdit.getText();
                    if (priceEditable != null) {
                        // Moves the cursor back by the characters removed: cursor 3 before typing
                        // a dot into "1.2" gives 3 − (4 − 3) = 2, then the value is clamped to the
                        // text length.
                        cursorIndex = lastCursorIndex - (tmpCursorIndex - cursorIndex);
                        if (cursorIndex < 0) {
                            cursorIndex = 0;
                        }
                        if (cursorIndex > priceEditable.toString().length()) {
                            cursorIndex = priceEditable.toString().length();
                        }
                        Selection.setSelection(priceEditable, cursorIndex);
                        priceEdit.invalidate();
                        ToastUtil.makeText(getContext(), text.toString(), 4000, 0).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(str)) {
                        sendPriceListMessage();
                    } else {
                        resetOrderLayout();
                    }
                }
            }
        });
        allView = findViewById(R.id.allview);
        // The split settings are read once here; changes saved elsewhere are picked up only on the
        // next inflate.
        if (isSplitSupported) { //是拆单版本 则加载缓存的设置值
            loadSplitSettings();
        }
    }

    /**
     * Does nothing without a contract; otherwise flips open/close mode, blanks quantities, and
     * through updateOpenCloseButtons rebuilds the buttons and re-queries.
     */
    private void chickKaiping() {
        if (selectedStock != null) {
            isKaiCangState = !isKaiCangState;
            couldBuyNum.setText(EMPTY_VALUE);
            couldSaleNum.setText(EMPTY_VALUE);
            updateOpenCloseButtons();
        }
    }

    /**
     * Refreshes the newly shown list straight away because listState has already been changed by
     * the caller.
     */
    private void switchListView(View hide, View show) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        requestListRefresh();
    }

    private void enableInputs() {
        buyButton.setEnabled(true);
        buyButton.setClickable(true);
        saleButton.setEnabled(true);
        saleButton.setClickable(true);
        priceSubView.setEnabled(true);
        priceSubView.setClickable(true);
        pricePlusView.setEnabled(true);
        pricePlusView.setClickable(true);
        volumeSubView.setEnabled(true);
        volumeSubView.setClickable(true);
        volumePlusView.setEnabled(true);
        volumePlusView.setClickable(true);
        checkboxLayout.setVisibility(View.VISIBLE);
        stockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        priceContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
    }

    /**
     * Used on foreground and when the stock is cleared; inputs stay disabled until MSG_REFRESH
     * calls enableInputs for a chosen contract.
     */
    private void disableInputs() {
        buyButton.setEnabled(false);
        buyButton.setClickable(false);
        saleButton.setEnabled(false);
        saleButton.setClickable(false);
        priceSubView.setEnabled(false);
        priceSubView.setClickable(false);
        pricePlusView.setEnabled(false);
        pricePlusView.setClickable(false);
        volumeSubView.setEnabled(false);
        volumeSubView.setClickable(false);
        volumePlusView.setEnabled(false);
        volumePlusView.setClickable(false);
        checkboxLayout.setVisibility(View.GONE);
        couldBuyTitle.setText(openOptions[0]);
        couldBuyNum.setText(EMPTY_VALUE);
        couldSaleTitle.setText(openOptions[1]);
        couldSaleTitle.setVisibility(View.VISIBLE);
        couldSaleNum.setText(EMPTY_VALUE);
        couldSaleNum.setVisibility(View.VISIBLE);
        stockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg_start));
        priceContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg_start));
        volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg_start));
    }

    /**
     * With hasOther false only the first title is set and the second quantity row is hidden,
     * matching single-button covered layouts.
     */
    private void setPriceLabels(String[] labels, boolean hasOther) {
        if (hasOther) {
            couldBuyTitle.setText(labels[0]);
            couldSaleTitle.setText(labels[1]);
            couldSaleTitle.setVisibility(View.VISIBLE);
            couldSaleNum.setVisibility(View.VISIBLE);
        } else {
            couldBuyTitle.setText(labels[0]);
            couldSaleTitle.setVisibility(View.GONE);
            couldSaleNum.setVisibility(View.GONE);
        }
    }

    /**
     * Any state other than the positions list, or a null positions list, refreshes the
     * cancel-order list if it exists.
     */
    private void requestListRefresh() {
        if (listState == LIST_CHICANG && chicangList != null) {
            chicangList.requestByRefresh();
        } else {
            if (chedanList != null) {
                chedanList.requestByRefresh();
            }
        }
    }

    /**
     * An unchanged code only re-shows the price-type row and, if market mode "市" was chosen, keeps
     * the price box hidden; a new code needs market pricing enabled and a non-null code, then
     * picks the option set and resets to the first, plain limit, option.
     */
    private void updateMarketCode(String mCode) {
        // 当前Code不为空，并且输入框的code和最新的Code一致，就不做其他处理
        if (marketCode != null && marketCode.equals(mCode)) {
            shijiaLayout.setVisibility(View.VISIBLE);
            if (shijiaText.getText() != null && SHIJIA.equals(shijiaText.getText().toString())) {
                shijiaContent.setVisibility(View.VISIBLE);
                priceEdit.setVisibility(View.GONE);
            }
            return;
        }
        if (stockNameEdit.getText().toString() == null || !useShijia || mCode == null) {
            return;
        }
        marketCode = mCode;
        if (marketCode.contains("上") || "233".equals(marketCode)) {
            priceOptions = LIMIT_PRICE_OPTIONS;
            priceCodes = LIMIT_PRICE_CODES;
        } else {
            priceOptions = ALL_PRICE_OPTIONS;
            priceCodes = ALL_PRICE_CODES;
        }
        shijiaLayout.setVisibility(View.VISIBLE);
        shijiaText.setText(XIANJIA);
        shijiaSub.setVisibility(View.GONE);
        priceTypeIndex = 0;
        shijiaContent.setText(priceOptions[priceTypeIndex]);
        shijiaContent.setVisibility(View.GONE);
        priceEdit.setVisibility(View.VISIBLE);
        priceSubView.setEnabled(true);
        pricePlusView.setEnabled(true);
    }

    /**
     * 按拆单设置把委托数量拆成多笔，返回以"、"分隔的数量串：模式0随机拆，模式1从最大值递减拆，模式2按最大值等量拆
     */
    private String buildSplitVolumes(String origin, String priceType) {
        // "sjszxjgfd" contains "xj", so without this mapping it would take the limit branches
        // below; as "sj" it uses the market rules.
        if ("sjszxjgfd".equals(priceType)) {
            priceType = "sj"; //剩转限价
        }
        // The volume has already passed isValidVolume and, with auto split on, the 1000 cap in
        // buildOrderRequest.
        int input = Integer.parseInt(origin);
        StringBuffer splits = new StringBuffer();
        if (!autoSplitOpen) {
            return null;
        }
        // Both rule arrays must be loaded with three numeric entries when auto split is on.
        int minCount = Integer.parseInt(limitSplitRules[0]);
        int maxCount = Integer.parseInt(limitSplitRules[1]);
        int minIndex = Integer.parseInt(limitSplitRules[2]);
        int marketMinCount = Integer.parseInt(marketSplitRules[0]);
        int marketMaxCount = Integer.parseInt(marketSplitRules[1]);
        int marketMinIndex = Integer.parseInt(marketSplitRules[2]);
        if (splitMode == 0) { // 随机拆
            Random random = new Random();
            // Draws slices between minIndex and maxCount while the remainder is at least maxCount:
            // input 250, max 100, min 20 with draws 80 and 100 leaves 70, which is at least 20 and
            // is appended, giving "80、100、70".
            if (priceType.contains("xj") && input > minCount) { // 限价
                int remain = input;
                int reCalcutateIndex = 0;
                while (remain >= maxCount && reCalcutateIndex < SPLIT_RETRY_LIMIT) {
                    int count = random.nextInt(maxCount - minIndex + 1) + minIndex;
                    remain = remain - count;
                    splits.append(count + "、");
                    if (remain < maxCount) { //剩余值小于最大值
                        if (remain == 0) {
                            return splits.substring(0, splits.length() - 1).toString();
                        }
                        // A remainder below the smallest slice restarts the whole split; on the
                        // third attempt the small remainder is kept as the last slice, and since
                        // it is below maxCount the loop then ends.
                        if (remain < minIndex) { // 剩余值小于单笔下限，重新拆单
                            reCalcutateIndex++;
                            AmLog.logInfo(TAG, "reCalcutateIndex" + "第" + reCalcutateIndex + "次，上一次不符合规范的结果是 : " + splits.toString() + remain);
                            if (reCalcutateIndex == SPLIT_RETRY_LIMIT) {
                                splits.append(remain);
                                continue;
                            } else {
                                splits = new StringBuffer();
                                remain = input;
                                continue;
                            }
                        }
                        splits.append(remain);
                    }
                }
            } else if (priceType.contains("sj") && input > marketMinCount) { // 市价
                int remain = input;
                int reCalcutateIndex = 0;
                // Market random split. The per-slice bounds and the remainder checks come from the
                // market rules. There is no retry cap in this loop condition.
                while (remain >= marketMaxCount) {
                    int count = random.nextInt(marketMaxCount - marketMinIndex + 1) + marketMinIndex;
                    remain = remain - count;
                    splits.append(count + "、");
                    // A remainder below the market maximum is returned, redrawn or appended as the
                    // last slice, so the loop then ends without a trailing "、".
                    if (remain < marketMaxCount) { //剩余值小于最大值
                        if (remain == 0) {
                            return splits.substring(0, splits.length() - 1).toString();
                        }
                        if (remain < marketMinIndex) { // 剩余值小于单笔下限，重新拆单
                            reCalcutateIndex++;
                            AmLog.logInfo(TAG, "reCalcutateIndex" + "第" + reCalcutateIndex + "次，上一次不符合规范的结果是 : " + splits.toString() + remain);
                            if (reCalcutateIndex == SPLIT_RETRY_LIMIT) {
                                splits.append(remain);
                                continue;
                            } else {
                                splits = new StringBuffer();
                                remain = input;
                                continue;
                            }
                        }
                        splits.append(remain);
                    }
                }
            }
        } else if (splitMode == 1) { // 最大值拆
            // Starts at maxCount and lowers each next slice by minIndex, wrapping back to maxCount
            // when it would reach zero, capped at what is left; input 150, max 100 gives 100, then
            // 50 is below both limits and is appended, giving "100、50".
            if (priceType.contains("xj") && input > minCount) { // 限价
                int pending = maxCount;
                while (pending > 0) {
                    splits.append((pending) + "、");
                    input = input - pending;
                    if (input < maxCount && input < pending) { //剩余值不足再拆一笔
                        if (input != 0) {
                            splits.append(input);
                            break; // 已拆完
                        }
                        return splits.substring(0, splits.length() - 1).toString();
                    }
                    if (pending - minIndex <= 0) {
                        pending = maxCount + minIndex;
                    }
                    pending = Math.min(pending - minIndex, input);
                }
            } else if (priceType.contains("sj") && input > marketMinCount) { // 市价
                // Same decreasing pattern without the cap; it stops once the remainder drops below
                // marketMaxCount: 130 with max 50 and step 10 gives 50, then 40 leaving 40, giving
                // "50、40、40".
                int pending = marketMaxCount;
                while (pending > 0) {
                    splits.append((pending) + "、");
                    input = input - pending;
                    if (input < marketMaxCount) { //剩余值小于最大值
                        if (input != 0) {
                            splits.append(input);
                            break; // 已拆完
                        }
                        return splits.substring(0, splits.length() - 1).toString();
                    }
                    if (pending - marketMinIndex <= 0) { //如果继续拆的值小于等于0 让其回到最大值
                        pending = marketMaxCount + marketMinIndex;
                    }
                    pending = pending - marketMinIndex;
                }
            }
        } else if (splitMode == 2) { // 按最大值等量拆
            // Cuts full maxCount slices and appends any remainder: 250 with max 100 gives
            // "100、100、50" and 200 gives "100、100"; a volume below maxCount returns "" so no split
            // is sent.
            if (priceType.contains("xj") && input > minCount) { // 限价
                do {
                    if (input < maxCount) {
                        return splits.toString();
                    }
                    splits.append((maxCount) + "、");
                    input = input - maxCount;
                } while (input >= maxCount);
                if (input == 0) {
                    return splits.substring(0, splits.length() - 1).toString();
                }
                splits.append(input);
            } else if (priceType.contains("sj") && input > marketMinCount) { // 市价
                do {
                    if (input < marketMaxCount) {
                        return splits.toString();
                    }
                    splits.append((marketMaxCount) + "、");
                    input = input - marketMaxCount;
                } while (input >= marketMaxCount);
                if (input == 0) {
                    return splits.substring(0, splits.length() - 1).toString();
                }
                splits.append(input);
            }
        }
        // Also returns "" when the volume does not exceed the relevant minimum or the price code
        // contains neither "xj" nor "sj".
        return splits.toString();
    }

    /**
     * Highlights the active mode tab and then calls chenckChanged, so every mode change also
     * rebuilds the buttons and re-queries quantities.
     */
    private void updateOpenCloseButtons() {
        if (isKaiCangState) {
            kaicangView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
            pingcangView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        } else {
            pingcangView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
            kaicangView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        }
        chenckChanged();
    }

    /**
     * Called after listState has changed; the cancel-all image is hidden on either switch.
     */
    private void switchListTab() {
        if (listState == LIST_CHICANG) {
            chicangTab.setTextColor(this.textLightColor);
            chicangTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            chedanTab.setTextColor(this.textDarkColor);
            chedanTab.setBackgroundResource(0);
            switchListView(chedanListView, chicangListView);
        } else {
            chedanTab.setTextColor(this.textLightColor);
            chedanTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            chicangTab.setTextColor(this.textDarkColor);
            chicangTab.setBackgroundResource(0);
            switchListView(chicangListView, chedanListView);

        }
        if (chedanAllImage != null) {
            chedanAllImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without a contract. For option type "C" in open mode the checkbox shows and selects
     * covered or plain open buttons; other types hide it. In close mode "C" keeps the current
     * checkbox visibility and other types hide it; a quantity query follows.
     */
    public void chenckChanged() {
        if (selectedStock == null || stockNameEdit.getText().equals("")) {
            return;
        }
        String flag = selectedStock.getOptionType();
        if (isKaiCangState) {
            if ("C".equals(flag)) {
                checkboxLayout.setVisibility(View.VISIBLE);
                if (isCheckboxChecked) {
                    setButtons(COVERED_OPEN_LABEL, true, false);
                    setPriceLabels(openCoveredOptions, false);
                } else {
                    setButtons(OPEN_LABELS, true, true);
                    setPriceLabels(openOptions, true);
                }
            } else {
                checkboxLayout.setVisibility(View.GONE);
                setButtons(OPEN_LABELS, true, true);
                setPriceLabels(openOptions, true);
            }

        } else {

            if ("C".equals(flag)) {
                if (isCheckboxChecked) {
                    setButtons(COVERED_CLOSE_LABEL, false, true);
                    setPriceLabels(closeCoveredOptions, false);
                } else {
                    setButtons(CLOSE_LABELS, true, true);
                    setPriceLabels(closeOptions, true);
                }

            } else {
                checkboxLayout.setVisibility(View.GONE);
                setButtons(CLOSE_LABELS, true, true);
                setPriceLabels(closeOptions, true);
            }

        }
        sendPriceListMessage();
    }

    /**
     * isChangeStock drops the contract, disables inputs and returns to open mode; isChangePrice
     * empties price and volume and re-arms autoFillPrice. Position flags are always reset so
     * checkPositionsOf starts fresh, and the buttons show close labels until updateOrderState
     * rebuilds them.
     */
    public void clear(boolean isChangeStock, boolean isChangePrice) {
        floorTitle.setText("跌停价");
        ceilTitle.setText("涨停价");
        floorPriceView.setText("");
        ceilPriceView.setText("");
        if (isChangeStock) {
            selectedStock = null;
            stockNameEdit.setText("");
            disableInputs();
            isKaiCangState = true;
            updateOpenCloseButtons();
        }

        bdqNameView.setText("");
        bdqZhangzhiView.setText("");
        bdqZhangfuView.setText("");

        if (isChangePrice) {
            priceEdit.setText(null);
            volumeEdit.setText(null);
            autoFillPrice = true;
        }

        RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
        if (dm != null) {
            dm.setCurrentOption(null);
        }

        hasRightPosition = false;
        hasCoveredPosition = false;
        hasObligationPosition = false;
        hasMultiPosition = false;

        buyButton.setText(CLOSE_LABELS[0]);
        saleButton.setText(CLOSE_LABELS[1]);
        saleButton.setVisibility(View.VISIBLE);
        couldBuyTitle.setText(closeOptions[0]);
        couldBuyNum.setText(EMPTY_VALUE);
        couldSaleTitle.setText(closeOptions[1]);
        couldSaleTitle.setVisibility(View.VISIBLE);
        couldSaleNum.setText(EMPTY_VALUE);
        couldSaleNum.setVisibility(View.VISIBLE);

        checkboxImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
        isCheckboxChecked = false;
        checkboxLayout.setVisibility(View.GONE);
        quoteInfo = null;
        shijiaLayout.setVisibility(View.GONE);
        shijiaContent.setVisibility(View.GONE);

        // marketCode survives only while both title-refresh flags are set, so updateMarketCode
        // takes its unchanged-code branch and keeps the chosen price type.
        if (!pendingRefresh || !refreshRequested) {
            marketCode = null;
        }
        priceEdit.setVisibility(View.VISIBLE);
    }

    public int getListState() {
        return listState;
    }

    /**
     * The refresh button, with a contract selected, raises both refresh flags and sends
     * MSG_REFRESH tagged with refreshTag; the visible list is refreshed either way.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refrsh = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refrsh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedStock != null) {
                    pendingRefresh = true;
                    refreshRequested = true;
                    Message msg = new Message();
                    msg.obj = refreshTag;
                    msg.what = MSG_REFRESH;
                    orderHandler.sendMessage(msg);
                }
                requestListRefresh();
            }
        });
        titleStruct.setRightView(refrsh);
        titleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_transaction_title));
        return titleStruct;
    }

    /**
     * checkPriceInput assigns a new pattern here before each check, accepting any number of
     * decimals after the first digit.
     */
    private static Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Also matches the empty string; checkPriceInput only reaches it after confirming the price is
     * non-empty.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("[0-9]*");

    /**
     * Null means no contract is chosen; most handlers test it before doing any work.
     */
    private StockOrder selectedStock = null;

    public boolean isDigital(String text) {
        Matcher digitalMatcher = DIGITAL_PATTERN.matcher(text);
        if (digitalMatcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Called when a level in the five-level view is picked; "--" and empty prices are ignored, and
     * setting the text fires the price watcher, which re-queries quantities.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        priceEdit.setText(price);
        Editable priceEditable = priceEdit.getText();
        if (priceEditable != null) {
            String priceStr = priceEditable.toString();
            if (priceStr != null) {
                Selection.setSelection(priceEditable, priceStr.length());
            }
        }
    }

    /**
     * Called from the positions list; autoFillPrice is armed so the first price tick fills the
     * box, and the untagged MSG_REFRESH reloads name, positions and quotes. The scroll is posted
     * so it runs after the pending layout.
     */
    @Override
    public void notifySelectStock(StockOrder stockInfo) {
        autoFillPrice = true;
        selectedStock = stockInfo;
        Message msg = orderHandler.obtainMessage();
        msg.what = MSG_REFRESH;
        orderHandler.sendMessage(msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof StockOptionTranscrollView) {
                    ((StockOptionTranscrollView) getParent()).smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Stops realtime quotes, records trade list type 6 when leaving on the cancel-order list,
     * closes the popup and releases the keyboards.
     */
    @Override
    public void onBackground() {
        fiveLevelView.requestStopRealTimeData();
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && listState == StockOptionTransaction.LIST_CHEDAN) {
            dataManager.setTradeListType(6);
        }
        if (optionPopup != null) {
            optionPopup.dismiss();
        }
        if (chedanList != null) {
            chedanList.onBackground();
        }
        releaseKeyboardHelpers();
    }

    /**
     * Same layout choice as toggleCheckbox, but takes the new state from the CompoundButton
     * instead of flipping isCheckboxChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (selectedStock == null || stockNameEdit.getText().equals("")) {
            return;
        }

        if (isChecked) {
            if (isKaiCangState) {
                setButtons(COVERED_OPEN_LABEL, true, false);
                setPriceLabels(openCoveredOptions, false);
            } else {
                setButtons(COVERED_CLOSE_LABEL, false, true);
                setPriceLabels(closeCoveredOptions, false);
            }
        } else {
            if (isKaiCangState) {
                setButtons(OPEN_LABELS, true, true);
                setPriceLabels(openOptions, true);
            } else {
                setButtons(CLOSE_LABELS, true, true);
                setPriceLabels(closeOptions, true);
            }
        }
        sendPriceListMessage();
    }

    public void onChedanTxClick() {
        if (listState == LIST_CHICANG) {
            listState = LIST_CHEDAN;
            switchListTab();
        }
    }

    public void onChicangTxClick() {
        if (listState == LIST_CHEDAN) {
            listState = LIST_CHICANG;
            switchListTab();
        }
    }

    /**
     * Buy and sale clicks first hide all keyboards and need a contract with a non-empty code. When
     * the "ggqq_selected_contract_risk" function value is 10000 the order is validated first, so
     * input errors appear before the risk query, and the pressed button is stored so the reply can
     * submit the matching side.
     */
    @Override
    public void onClick(View button) {
        OrderError error = new OrderError();
        Message msg = orderHandler.obtainMessage();
        if (button == buyButton || button == saleButton) {
            handleKeyboardFocus(null);
            if (selectedStock != null) {
                String contractCode = selectedStock.code;
                if (contractCode == null || "".equals(contractCode)) {
                    error.code = 0;
                    error.message = getResources().getString(R.string.stock_input_first);
                    msg.what = MSG_ERROR;
                    msg.obj = error;
                    orderHandler.sendMessage(msg);
                    return;
                }
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_selected_contract_risk", 0) == 10000) {
                    if (riskCheckRequest == null) {
                        riskCheckRequest = new RiskCheckRequest();
                    }
                    String orderParams = buildOrderRequest(saleButton.getText().toString());
                    if (orderParams == null) {
                        return;
                    }
                    riskCheckRequest.d(button);
                    riskCheckRequest.request();
                } else {
                    if (button == buyButton) {
                        submitBuy();
                    } else if (button == saleButton) {
                        submitSale();
                    }
                }
            }
        } else if (button == priceEdit || button == volumeEdit) {
            handleKeyboardFocus(button);
        } else if (button == priceSubView) {
            String priceStr = priceEdit.getText().toString();
            if (priceStr == null || "".equals(priceStr)) {
                return;
            }
            // Steps the price down by 0.0001 and keeps the old value if the result would not be
            // above zero; "1.2000" becomes "1.1999" through the four-decimal format getPriceFormat
            // builds.
            if (HexinUtils.isNumberDecimal(priceStr)) {
                double price = Double.parseDouble(priceStr);
                priceStep = 0.0001;
                price = price - 0.0001;
                if (price <= 0) {
                    price = Double.parseDouble(priceStr);
                }
                priceEdit.setText(getPriceFormat("" + priceStep).format(price));
                Editable priceEditable = priceEdit.getText();
                if (priceEditable != null) {
                    String priceStr1 = priceEditable.toString();
                    if (priceStr1 != null) {
                        Selection.setSelection(priceEditable, priceStr1.length());
                    }
                }
            }
        } else if (button == pricePlusView) {
            String priceStr = priceEdit.getText().toString();
            if (priceStr == null || "".equals(priceStr)) {
                return;
            }
            // Steps up by 0.0001 with the same formatting: "0.5" becomes "0.5001".
            double price = Double.parseDouble(priceStr);
            priceStep = 0.0001;
            price = price + 0.0001;
            priceEdit.setText(getPriceFormat("" + priceStep).format(price));
            Editable priceEditable = priceEdit.getText();
            if (priceEditable != null) {
                String priceStr1 = priceEditable.toString();
                if (priceStr1 != null) {
                    Selection.setSelection(priceEditable, priceStr1.length());
                }
            }
        } else if (button == volumeSubView) {
            String volumeStr = volumeEdit.getText().toString();
            if (volumeStr == null || "".equals(volumeStr)) {
                return;
            }
            // Decreases by volumeStep but never below 1: "1" stays "1" and "12.7" becomes 11 after
            // parseVolume truncates.
            if (HexinUtils.isNumberDecimal(volumeStr)) {
                long volume = parseVolume(volumeStr);
                volume = volume - volumeStep;
                if (volume <= 0) {
                    volume = parseVolume(volumeStr);
                }
                volumeEdit.setText("" + volume);
                Editable volumeEditable = volumeEdit.getText();
                if (volumeEditable != null) {
                    String volumeStr1 = volumeEditable.toString();
                    if (volumeStr1 != null) {
                        Selection.setSelection(volumeEditable, volumeStr1.length());
                    }
                }
            }
        } else if (button == volumePlusView) {
            String volumeStr = volumeEdit.getText().toString();
            if (volumeStr == null || "".equals(volumeStr)) {
                return;
            }
            // A result longer than MAX_VOLUME_LENGTH digits is discarded: 11 nines plus one has 12
            // digits, so the original value is kept.
            long longVolume = parseVolume(volumeStr);
            longVolume = longVolume + volumeStep;
            String strVolume = String.valueOf(longVolume);
            if (strVolume.length() > MAX_VOLUME_LENGTH) {
                longVolume = parseVolume(volumeStr);
            }
            volumeEdit.setText("" + longVolume);
            Editable volumeEditable = volumeEdit.getText();
            if (volumeEditable != null) {
                String volumeStr1 = volumeEditable.toString();
                if (volumeStr1 != null) {
                    Selection.setSelection(volumeEditable, volumeStr1.length());
                }
            }
        } else if (button == stockNameEdit) {//期权名称 合约代码

            handleKeyboardFocus(null);
            // quoteInfo comes from QuoteRequest and is null until the first underlying quote
            // arrives or after clear.
            optionPopup = new ContractPopupWindow(getContext(), quoteInfo, StockOptionTransaction.this);
            optionPopup.setOnPopDismissListener(StockOptionTransaction.this);
            optionPopup.showAtLocation((View) findViewById(R.id.stock_option_jiaoyi_page), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else if (button == kaicangView || button == pingcangView) {
            chickKaiping();
        } else if (button == checkboxLayout) {
            couldBuyNum.setText(EMPTY_VALUE);
            couldSaleNum.setText(EMPTY_VALUE);
            toggleCheckbox();
        } else if (button == shijiaLayout) {
            showShiJiaDialog();
        } else if (button == shijiaContent) {
            showShiJiaDialog();
        }
    }

    /**
     * init must come first: applyTheme styles the views that init looks up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        applyTheme();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleKeyboardFocus(v);
        }
    }

    /**
     * Inputs start disabled until a contract is chosen; the keyboard helpers are rebuilt here
     * because onBackground released them.
     */
    @Override
    public void onForeground() {
        switchToCheDanIfNeeded();
        disableInputs();
        requestListRefresh();
        initKeyboardHelpers();
    }

    /**
     * Only key-down events are handled; Back is consumed when it hid a keyboard, and other keys
     * return whatever super.onKeyDown returned.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean hasDone = false;
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            boolean keyDownResult = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) { //返回事件 收起键盘
                if (handleKeyboardFocus(null) != -1) {
                    hasDone = true;
                }
            } else {
                hasDone = keyDownResult;
            }
        }
        return hasDone;
    }

    /**
     * Armed by a stock change or clear with isChangePrice, disarmed by the first price that
     * updatePriceFromStruct writes.
     */
    private boolean autoFillPrice = true;

    /**
     * A non-zero action reloads the curve and flushes buffered requests; the popup is detached
     * either way so a new one is built on the next click.
     */
    @Override
    public void onPopWindowDismiss(int action) {
        if (action != 0) {
            if (curveComponent != null) {
                curveComponent.request();
            }
            MiddlewareProxy.requestFlush(true);
        }
        if (optionPopup != null) {
            optionPopup.setOnPopDismissListener(null);
            optionPopup = null;
        }
    }

    /**
     * Same as notifySelectStock but without scrolling the parent to the top.
     */
    @Override
    public void onQqhyPopupWindowItemClick(StockOrder stockInfo) {
        autoFillPrice = true;
        selectedStock = stockInfo;
        Message msg = orderHandler.obtainMessage();
        msg.what = MSG_REFRESH;
        orderHandler.sendMessage(msg);
    }

    /**
     * Unregisters this view and each inner client from the registry, detaches listeners and drops
     * orderHandler; receive checks orderHandler for null so late replies are ignored.
     */
    @Override
    public void onRemove() {
        if (fiveLevelView != null) {
            fiveLevelView.onRemove();
            fiveLevelView.removeStockWDMMSelectChangeListner(this);
            fiveLevelView = null;
        }
        ReceiverInstanceRegistry.remove(this);
        if (priceReceiver != null) {
            priceReceiver.b();
            priceReceiver = null;
        }
        if (stockCodeRequest != null) {
            stockCodeRequest.b();
            stockCodeRequest = null;
        }
        if (quoteRequest != null) {
            quoteRequest.b();
            quoteRequest = null;
        }
        if (chicangList != null) {
            chicangList.onRemove();
            chicangList.removeItemClickStockSelectListner(this);
            chicangList = null;
        }
        if (chedanList != null) {
            chedanList.onRemove();
            chedanList = null;
        }
        if (curveComponent != null) {
            curveComponent.onRemove();
            curveComponent = null;
        }
        if (riskCheckRequest != null) {
            riskCheckRequest.c();
            riskCheckRequest = null;
        }
        selectedStock = null;
        orderHandler = null;

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {
        // Only value type 49 carrying a StockOrder is accepted; it just stores the contract, and
        // request later turns it into a MSG_REFRESH.
        if (bm != null && bm.getValueType() == 49 && bm.getValue() instanceof StockOrder) {

            StockOrder stockInfo = (StockOrder) bm.getValue();
            selectedStock = stockInfo;

        }
    }

    /**
     * A ResultMessage becomes MSG_RESULT. A table, while the curve is visible, becomes
     * row-by-field text and colour matrices, skipping fields without data, posted to the curve
     * with row 0 column 5 as market code; every table also goes out as MSG_STUFF for the price
     * fields.
     */
    @Override
    public void receive(ResponseData response) {
        if (response instanceof ResultMessage) {
            final ResultMessage result = (ResultMessage) response;
            Message msg = new Message();
            msg.what = MSG_RESULT;
            msg.obj = result;
            if (orderHandler != null) {
                orderHandler.sendMessage(msg);
            }
        } else if (response instanceof StuffTableStruct) {
            StuffTableStruct stuff = (StuffTableStruct) response;
            if (curveComponent != null && curveComponent.getVisibility() == View.VISIBLE) {
                int rowCount = stuff.getRow();
                final String[][] texts = new String[rowCount][FIELD_IDS.length];
                final int[][] colors = new int[rowCount][FIELD_IDS.length];
                for (int j = 0; j < FIELD_IDS.length && j < FIELD_IDS.length; j++) {
                    int field = FIELD_IDS[j];
                    String[] values = stuff.getData(field);
                    int[] colorValues = stuff.getDataColor(field);
                    if (values == null || colorValues == null) {
                        continue;
                    }
                    for (int i = 0; i < rowCount; i++) {
                        texts[i][j] = values[i];
                        colors[i][j] = colorValues[i];
                    }
                }
                // texts.length equals the row count, so an empty table posts nothing.
                if (texts.length > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (curveComponent != null && dataEnabled) {
                                curveComponent.setIndexBarValues(texts, colors);
                                updateMarketCode(texts[0][5]);
                            }
                        }
                    });
                }
            }
            Message msg = new Message();
            msg.what = MSG_STUFF;
            msg.obj = stuff;
            if (orderHandler != null) {
                orderHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void receiveData(ResponseData response, AbstractDataHandler dataHandler) {

    }

    @Override
    public void request() {
        requestQiQuanInfo();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public StockOptionTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTransaction(Context context) {
        super(context);
    }

    /**
     * The price click handlers set priceStep back to 0.0001 before each use; volumeStep stays 1.
     */
    private double priceStep = 0.0001;
    private int volumeStep = 1;

    /**
     * Without a login the login frame is requested; with a contract a full untagged refresh is
     * sent.
     */
    public void requestQiQuanInfo() {
        if (!isRuntimeReady()) {
            requestLoginAction();
        } else if (selectedStock != null) {
            Message msg = orderHandler.obtainMessage();
            msg.what = MSG_REFRESH;
            orderHandler.sendMessage(msg);
        }
    }

    /**
     * Writes only into an empty volume box, so a volume the user typed is never replaced; the
     * write is posted to the box's own queue.
     */
    public void setBuyAmount(final String buyAmount) {
        if (TextUtils.isEmpty(volumeEdit.getText().toString().trim())) {
            volumeEdit.post(new Runnable() {
                @Override
                public void run() {
                    StockOptionTransaction.this.volumeEdit.setText(buyAmount);
                }
            });
        }
    }

    /**
     * Needs chedanList from init; the image is hidden again on every tab switch.
     */
    public void setChedanView(ImageView view) {
        chedanAllImage = view;
        chedanList.setCheDanAll(chedanAllImage);
    }

    /**
     * Posted so it runs on this view's queue. Choice 0 is plain limit, choice 1 limit with the sub
     * marker, and higher choices are market types that hide the price box and disable the price
     * steppers; quantities are re-queried after any choice.
     */
    public void showShiJiaDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("委托方式");
                dialog.setSingleChoiceItems(priceOptions, priceTypeIndex, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        priceTypeIndex = which;
                        shijiaContent.setText(priceOptions[priceTypeIndex]);
                        if (priceTypeIndex == 0) {
                            shijiaText.setText(XIANJIA);
                            shijiaSub.setVisibility(View.GONE);
                            shijiaContent.setVisibility(View.GONE);
                            priceEdit.setVisibility(View.VISIBLE);
                            priceSubView.setEnabled(true);
                            pricePlusView.setEnabled(true);
                        } else if (priceTypeIndex == 1) {
                            shijiaText.setText(XIANJIA);
                            shijiaSub.setVisibility(View.VISIBLE);
                            shijiaContent.setVisibility(View.GONE);
                            priceEdit.setVisibility(View.VISIBLE);
                            priceSubView.setEnabled(true);
                            pricePlusView.setEnabled(true);
                        } else {
                            shijiaText.setText(SHIJIA);
                            shijiaSub.setVisibility(View.GONE);
                            shijiaContent.setVisibility(View.VISIBLE);
                            priceEdit.setVisibility(View.GONE);
                            priceSubView.setEnabled(false);
                            pricePlusView.setEnabled(false);
                            shijiaContent.setText(priceOptions[priceTypeIndex]);
                        }
                        sendPriceListMessage();
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onImeAction(int left, View v) {

    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * A click on the active tab does nothing; switching to the cancel-order tab also closes the
     * curve view if it is open.
     */
    public class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.view_chicang_click) {
                if (listState == LIST_CHEDAN) {
                    listState = LIST_CHICANG;
                    switchListTab();
                }

            } else if (id == R.id.view_chedan_click) {
                if (listState == LIST_CHICANG) {
                    listState = LIST_CHEDAN;
                    switchListTab();
                    if (curveComponent.getVisibility() == View.VISIBLE) {
                        curveComponent.dismissCurveView();
                    }
                }
            }
        }
    }

    /**
     * Queries the second code of a quantity pair and fills the sale quantity; it has its own
     * registry id so its replies are not mixed with this view's or PriceReceiver's.
     */
    public class StockCodeRequest implements ServerDataClient {
        private int requestId() {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void b() {
            ReceiverInstanceRegistry.remove(this);
        }

        public void requestByCode(String contractCode) {
            String orderParams = buildQuoteRequest(contractCode);
            if (orderParams == null) {
                return;
            }
            MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_OPTION_QUERY, requestId(), orderParams, true, false);
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(ResponseData response) {
            // 专门处理可卖数量查询结果
            if (response instanceof CtrlStruct) {
                CtrlStruct ctrlItems = (CtrlStruct) response;
                // Field 3886 may hold several lines; when it does, the second line is used as the
                // number.
                String couldSaleText = ctrlItems.getCtrlContent(3886);
                if (couldSaleText != null) {
                    String[] couldSaleList = couldSaleText.split("\n");
                    if (couldSaleList.length > 1) {
                        couldSaleText = couldSaleList[1];
                    }
                    if (couldSaleText != null && !"".equals(couldSaleText) && couldSaleNum != null) {
                        final String couldText = couldSaleText;
                        orderHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The update is skipped while a limit price type has an empty
                                // price box, matching buildQuoteRequest's rule.
                                String priceType = null;
                                if (priceCodes != null && priceCodes.length > 0) {
                                    priceType = priceCodes[priceTypeIndex];
                                }
                                if (priceType != null && priceType.startsWith("xj") && priceEdit.getText().toString().length() == 0) {
                                    return;
                                }
                                if (dataEnabled) {
                                    couldSaleNum.setText(couldText);
                                    // The first reply after a title refresh only updates the
                                    // number; afterwards, in close mode with a right position, the
                                    // sale quantity becomes the default volume.
                                    if (refreshRequested) {
                                        refreshRequested = false;
                                        return;
                                    }
                                    if (hasRightPosition) {
                                        if (!isKaiCangState) {
                                            setBuyAmount(couldText);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Queries the first code of a quantity pair, fills the buy quantity, and then starts
     * StockCodeRequest for the second code if there is one.
     */
    public class PriceReceiver implements ServerDataClient {
        public String[] codes;

        private int requestId() {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void b() {
            ReceiverInstanceRegistry.remove(this);
        }

        public void requestByCodes(String[] contracts) {
            codes = contracts;
            String orderParams = buildQuoteRequest(contracts[0]);
            if (orderParams == null) {
                return;
            }
            MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_OPTION_QUERY, requestId(), orderParams, true, false);
        }

        @Override
        public void receive(ResponseData response) {
            // 专门处理可买数量查询结果
            if (response instanceof CtrlStruct) {
                CtrlStruct ctrlItems = (CtrlStruct) response;
                String couldBuyText = ctrlItems.getCtrlContent(3886);
                if (couldBuyText != null) {
                    String[] couldBuyList = couldBuyText.split("\n");
                    if (couldBuyList.length > 1) {
                        couldBuyText = couldBuyList[1];
                    }
                    if (couldBuyText != null && !"".equals(couldBuyText) && couldBuyNum != null) {
                        final String couldText = couldBuyText;
                        orderHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String priceType = null;
                                if (priceCodes != null && priceCodes.length > 0) {
                                    priceType = priceCodes[priceTypeIndex];
                                }
                                if (priceType != null && priceType.startsWith("xj") && priceEdit.getText().toString().length() == 0) {
                                    return;
                                }
                                if (dataEnabled) {
                                    couldBuyNum.setText(couldText);
                                    if (pendingRefresh) {
                                        pendingRefresh = false;
                                        return;
                                    }
                                    // In close mode with a single obligation or covered position
                                    // the quantity becomes the default volume; in open mode or
                                    // with several position types the default is "1"; a lone right
                                    // position is left to StockCodeRequest.
                                    if (!isKaiCangState && !hasMultiPosition) {
                                        if ((hasObligationPosition || hasCoveredPosition)) {
                                            setBuyAmount(couldText);
                                        }
                                    } else {
                                        setBuyAmount(VALUE_ONE);
                                    }
                                }
                            }
                        });
                    }
                }
                // With a single code no StockCodeRequest reply will come, so refreshRequested is
                // cleared here instead.
                if (codes != null && codes.length > 1) {
                    if (stockCodeRequest == null) {
                        stockCodeRequest = new StockCodeRequest();
                    }
                    stockCodeRequest.requestByCode(codes[1]);
                } else {
                    refreshRequested = false;
                }
            }
        }

        @Override
        public void request() {

        }
    }

    /**
     * Runs every view update triggered by background callbacks; messages arriving after onRemove
     * cannot be sent because orderHandler is null by then.
     */
    public class OrderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FUNC:
                    String code = (String) msg.obj;
                    quoteRequest.setStockCode(code);
                    if (quoteRequest != null) {
                        quoteRequest.request();
                    }
                    break;
                case MSG_PRICE_FUNC:
                    String[] codes = (String[]) msg.obj;
                    if (codes != null && codes.length > 0) {
                        if (priceReceiver == null) {
                            priceReceiver = new PriceReceiver();
                        }
                        priceReceiver.requestByCodes(codes);
                        resetOrderLayout();
                    }
                    break;
                case MSG_RESULT:
                    ResultMessage result = (ResultMessage) msg.obj;
                    showResultDialog(result);
                    break;
                case MSG_REFRESH:
                    // isFromRefresh is true for every message except the title-bar refresh; only
                    // then are price and volume cleared, the name reloaded and position detail
                    // requested.
                    boolean isFromRefresh = !refreshTag.equals(msg.obj);
                    // Clearing before updateOrderState resets the position flags that
                    // checkPositionsOf accumulates.
                    clear(false, isFromRefresh);
                    dataEnabled = true;
                    fiveLevelView.setIsNeedSetData(dataEnabled);
                    //清空控件并显示
                    enableInputs();
                    if (selectedStock != null) {
                        if (stockNameEdit != null && isFromRefresh) {
                            stockNameEdit.setText(selectedStock.name);
                        }
                        updateOrderState(selectedStock);
                        curveComponent.setStockCode(selectedStock.code);
                        curveComponent.request();
                        if (curveComponent.getVisibility() != View.VISIBLE) {
                            curveComponent.setVisibility(View.VISIBLE);

                        }
                        // The old realtime subscription is stopped before the new contract is set,
                        // and requestFlush sends the buffered curve, five-level, quote and detail
                        // requests together.
                        fiveLevelView.requestStopRealTimeData();
                        fiveLevelView.setStockInfo(selectedStock);
                        fiveLevelView.addRequestToRealdataBuff();
                        if (isFromRefresh) {
                            requestPositionDetail(selectedStock.code);
                        }
                        MiddlewareProxy.requestFlush(true);
                    }
                    break;
                case MSG_ERROR:
                    OrderError errMsg = (OrderError) msg.obj;
                    showErrorDialog(errMsg);
                    break;
                case MSG_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case MSG_STUFF:
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct stuff = (StuffTableStruct) msg.obj;
                        updatePriceFromStruct(stuff);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Requests the underlying quote through the request buffer, so it is sent at the next flush,
     * and fills the underlying name, price and change views.
     */
    public class QuoteRequest implements ServerDataClient {
        private String stockCode;

        private int requestId() {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void b() {
            ReceiverInstanceRegistry.remove(this);
        }

        public void setStockCode(String code) {
            stockCode = code;

        }

        @Override
        public void request() {
            String orderParams = buildStockCodeParam(stockCode);
            if (orderParams == null) {
                return;
            }
            MiddlewareProxy.addRequestToBuffer(4003, FUNC_ID_QUOTE, requestId(), orderParams);
        }

        @Override
        public void receive(final ResponseData message) {
            // 专门处理行情页面返回的结果
            if (message instanceof StuffTableStruct) {
                orderHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        StuffTableStruct stuff = (StuffTableStruct) message;
                        // Fields 55, 10 and 34818 fill name, price and change; field 4 is stored
                        // with the name in quoteInfo for the contract popup.
                        if (stuff.getRow() > 0 && dataEnabled) {
                            int[] ids = new int[]{55, 10, 34818, 4};
                            String[] names = stuff.getData(ids[0]);
                            String[] prices = stuff.getData(ids[1]);
                            String[] zhangfus = stuff.getData(ids[2]);
                            String[] zhangshangts = stuff.getData(ids[3]);
                            bdqNameView.setText(names[0]);
                            bdqZhangzhiView.setText(prices[0]);
                            bdqZhangfuView.setText(zhangfus[0]);
                            if (zhangfus[0] != null && !"".equals(zhangfus[0])) {
                                int color;
                                // A change containing "-" colours price and change green, anything
                                // else red, both passed through getTransformedColor.
                                if (zhangfus[0].contains("-")) { // 跌
                                    color = 0xff00ff00; // green
                                    color = HexinUtils.getTransformedColor(color, getContext());
                                } else {
                                    color = 0xffff0000; // red
                                    color = HexinUtils.getTransformedColor(color, getContext());
                                }
                                bdqZhangzhiView.setTextColor(color);
                                bdqZhangfuView.setTextColor(color);
                            }
                            quoteInfo = new UnderlyingStockInfo(zhangshangts[0], names[0]);
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends the selected contract code as a single control value and, on reply, either asks the
     * user to confirm a returned warning or submits straight away; d must be called before request
     * so the reply knows which side to submit.
     */
    public class RiskCheckRequest implements ServerDataClient {
        private static final int FUNC_ID_RISK = 22035;
        private View view;

        private int requestId() {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void c() {
            ReceiverInstanceRegistry.remove(this);
        }

        @Override
        public void request() {
            // selectedStock must be non-null here; onClick only calls request after checking it.
            String orderParams = "ctrlcount=1\nctrlid_0=3028\nctrlvalue_0=" + selectedStock.code;
            MiddlewareProxy.request(FUNC_ID_TRADE, FUNC_ID_RISK, requestId(), orderParams);
        }

        @Override
        public void receive(ResponseData message) {
            if (message instanceof ResultMessage) {
                final ResultMessage resultMsg = (ResultMessage) message;
                if (resultMsg == null) {
                    return;
                }
                final String caption = resultMsg.getCaption();
                final String warning = resultMsg.getText();
                if (warning != null && !"".equals(warning)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String sureText = getResources().getString(R.string.button_ok);
                            String cancelText = getResources().getString(R.string.button_cancel);
                            final Dialog sureDialog = DialogFactory.createTwoBtnDialog(getContext(), caption, warning, cancelText, sureText);
                            Button sureBtn = (Button) sureDialog.findViewById(R.id.ok_btn);
                            sureBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (view == buyButton) {
                                        submitBuy();
                                    } else if (view == saleButton) {
                                        submitSale();
                                    }
                                    if (sureDialog != null) {
                                        sureDialog.dismiss();
                                    }
                                }
                            });
                            Button cancelBtn = (Button) sureDialog.findViewById(R.id.cancel_btn);
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (sureDialog != null) {
                                        sureDialog.dismiss();
                                    }
                                }
                            });
                            sureDialog.show();
                        }
                    });
                } else {
                    if (view == buyButton) {
                        submitBuy();
                    } else if (view == saleButton) {
                        submitSale();
                    }
                }
            }
        }

        public void d(View v) {
            view = v;

        }
    }

    private ContractPopupWindow optionPopup;
    private UnderlyingStockInfo quoteInfo;

    /**
     * code picks the focus target in showErrorDialog: 0 none, 1 price, 2 volume; message is the
     * dialog text.
     */
    public class OrderError {
        private int code;
        private String message;
    }

    /**
     * Null before initKeyboardHelpers and after releaseKeyboardHelpers; the keyboard helpers check
     * for this.
     */
    private ArrayList<InputHelper> focusItems;
    /**
     * On show, stores how far to scroll and moves allView up for key types 1 and 2; on hide, moves
     * it back by the stored amount so the two calls cancel out.
     */
    private KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {

        private int scrollY;

        @Override
        public void onKeyboardShow(int keyType, View v) {
            if (allView == null) {
                return;
            }
            scrollY = getContainerMoveY();
            switch (keyType) {
                case 1:
                    if (scrollY > 0) {
                        allView.scrollBy(getLeft(), scrollY);
                    }
                    break;
                case 2:
                    if (scrollY > 0) {
                        allView.scrollBy(getLeft(), scrollY);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onKeyboardHide(int keyType, View v) {
            if (allView == null) {
                return;
            }
            switch (keyType) {
                case 1:
                    if (scrollY > 0) {
                        allView.scrollBy(getLeft(), -scrollY);
                    }
                    break;
                case 2:
                    if (scrollY > 0) {
                        allView.scrollBy(getLeft(), -scrollY);
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
