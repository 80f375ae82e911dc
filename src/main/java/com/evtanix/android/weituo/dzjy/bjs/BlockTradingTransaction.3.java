package com.evtanix.android.weituo.dzjy.bjs;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import unnamed.CtrlStruct;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.HoldingAdapter;
import unnamed.RequestBuilder2;
import unnamed.RequestParams2;
import unnamed.StockListAdapter2;
import unnamed.WeituoAccountManager;
import unnamed.DataReceiver2;
import unnamed.SessionManager3;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;

/**
 * 大宗交易主面板组件，负责买入/卖出交易界面。
 */
public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2,
        View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.WDItemClickInterface, WeiTuoChicangStockListZxgz.ItemClickListener,
        FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnPopupItemSelectedListener,
        TitleBar.TitleBarClickListener, StockWDMMView.DataChangeListener {

    private static StockItem currentStockInfo = null;

    private static final String TAG = BlockTradingTransaction.class.getSimpleName();

    private TextView addPriceButton;

    private TextView quantitySubButton;

    private TextView addVolumeButton;

    private boolean hideConfirmFlag;

    private RelativeLayout defaultLayout;

    private boolean ignoreModeSwitch;

    private TextView amountUnitView;

    private LinearLayout deleteHistoryLayout;

    private LinearLayout advancedLayout;

    private View dividerView;

    private EditText conditionPriceEdit;

    private EditText accountEditText;

    private TextView amountSubButton;

    private EditText accountEdit;

    private TextView amountAddButton;

    private EditText appointmentEditText;

    private LinearLayout accountRowLayout;

    private LinearLayout optionPanelB;

    private LinearLayout appointmentNumberLayout;

    private boolean isDazongMode;

    private List<AccountItem> accountList;

    private List<LxjjSblxModel> sblxModelList;

    private TextView declarationTypeView;

    private int maxVolume;

    private View bottomDivider;

    private RelativeLayout priceBarLayout;

    private PriceLimitView priceLimitView;

    private PriceLimitView lowerLimitView;

    private ActionHandler handler;

    private StockWDMMView wdmmView;

    private WeiTuoChicangStockListZxgz chicangList;

    private AutoCompleteTextView stockCodeInput;

    private EditText priceInput;

    private TextView accountView;

    private EditText volumeInput;

    private RelativeLayout extraPanel;

    private Button addButton;

    private RelativeLayout searchLayout;

    private ImageView dropdownIcon;

    private FrameLayout containerFrame;

    private StockListAdapter2 searchAdapter;

    private TextView emptyHintView;

    private HoldingAdapter localStockAdapter;

    private boolean isBuy;

    private TextView contentPriceSub;

    private final String accountType;

    private HexinSpinnerExpandViewWeiTuo spinnerView;

    private PopupWindow spinnerPopup;

    private boolean isPanelHidden;

    private int currentItemIndex;

    public class LxjjSblxModel {

        public String code;

        public String buyValue;

        public String name;

        // 格式为 code_buyValue_name
        public LxjjSblxModel(String value) {
            String[] parts = value.split("_");
            code = parts[0];
            buyValue = parts[1];
            name = parts[2];
        }
    }

    public class OrderParams {

        private int code;

        private String code2;

        public static int getCode(OrderParams params) {
            return params.code;
        }

        public static int setCode(OrderParams params, int code) {
            params.code = code;
            return code;
        }

        public static String getCode2(OrderParams params) {
            return params.code2;
        }

        public static String setCode2(OrderParams params, String code2) {
            params.code2 = code2;
            return code2;
        }
    }

    public class AccountItem {

        public String label;

        public String accountCode;

        private AccountItem() {}
    }

    private void updateViewByTradeType(String tradeType) {
        String dazongText = getResources().getString(R.string.zr_show_dazong);
        String threeText = getResources().getString(R.string.zr_show_three);
        String twoText = getResources().getString(R.string.zr_show_two);
        if (!TextUtils.equals(tradeType, getResources().getString(R.string.zr_show_dazong_mairu))
                && !TextUtils.equals(tradeType, getResources().getString(R.string.zr_show_dazong_maichu))) {
            isDazongMode = false;
        } else {
            isDazongMode = true;
        }

        if (wdmmView != null) {
            wdmmView.reNotifyStockWDMMDataChangeListenerList();
        }

        if (!tradeType.contains(threeText) && !tradeType.contains(dazongText) && !ignoreModeSwitch) {
            if (tradeType.contains(twoText)) {
                if ("23".equals(new ConfigReader(SessionManager3.getInstance().getSessionInfo().getUserId())
                        .readString("qsid"))) {
                    defaultLayout.setVisibility(VISIBLE);
                    extraPanel.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                    advancedLayout.setVisibility(GONE);
                    return;
                }
                advancedLayout.setVisibility(VISIBLE);
                accountRowLayout.setVisibility(GONE);
                findViewById(R.id.divider_appointment_and_account).setVisibility(GONE);
                if (hideConfirmFlag) {
                    optionPanelB.setVisibility(GONE);
                }
            } else {
                advancedLayout.setVisibility(GONE);
            }
        } else {
            resetTradePanel();
            findViewById(R.id.divider_appointment_and_account).setVisibility(VISIBLE);
        }

        if (tradeType.contains(getResources().getString(R.string.zr_show_shijia))) {
            defaultLayout.setVisibility(GONE);
            extraPanel.setVisibility(VISIBLE);
            currentItemIndex = 0;
            if (accountList != null && !accountList.isEmpty()) {
                addButton.setText(accountList.get(0).label);
            }

            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
            extraPanel.setVisibility(GONE);
            defaultLayout.setVisibility(VISIBLE);
        }
    }

    public static LinearLayout getExtraPanelLayout(BlockTradingTransaction transaction) {
        return transaction.deleteHistoryLayout;
    }

    /**
     * 构建下单请求参数字符串
     *
     * @param buyOrder 是否为买入模式
     * @return 请求参数字符串，校验失败返回 null
     */
    private String buildOrderRequest(boolean buyOrder) {
        String stockCode = stockCodeInput.getText().toString();
        String price = getCurrentPriceEditText().getText().toString();
        String volume = volumeInput.getText().toString();
        String seatText = appointmentEditText.getText().toString();
        String accountText = accountView.getText().toString();
        String accountNumber = accountEdit.getText().toString();
        String appointmentNumber = accountEditText.getText().toString();
        OrderParams params = new OrderParams();
        Message message = Message.obtain();
        message.what = 4;
        if (!isSixDigitCode(stockCode)) {
            OrderParams.setCode(params, 0);
            OrderParams.setCode2(params, getResources().getString(R.string.stock_not_exist));
            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        int marketCode = getMarketCode(stockCode);
        int priceCheck = checkPriceInput(price);
        if (priceCheck != 3) {
            OrderParams.setCode(params, 1);
            if (priceCheck == 0) {
                if (buyOrder) {
                    OrderParams.setCode2(params, getResources().getString(R.string.buy_price_notice));
                } else {
                    OrderParams.setCode2(params, getResources().getString(R.string.sale_price_notice));
                }
            } else if (priceCheck == 1) {
                OrderParams.setCode2(params, getResources().getString(R.string.transaction_price_notice1));
            } else if (priceCheck == 2) {
                if (marketCode == 3) {
                    OrderParams.setCode2(params, getResources().getString(R.string.transaction_price_notice2));
                } else {
                    OrderParams.setCode2(params, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        if (!isPriceValid(volume)) {
            OrderParams.setCode(params, 2);
            if (buyOrder) {
                if (checkBuyVolume(volume) == 1) {
                    OrderParams.setCode2(params, getResources().getString(R.string.transaction_volume_notice));
                } else if (checkBuyVolume(volume) == 2) {
                    OrderParams.setCode2(params, getResources().getString(R.string.buy_volume_notice1));
                } else if (checkBuyVolume(volume) == 0) {
                    OrderParams.setCode2(params, getResources().getString(R.string.buy_volume_notice));
                } else if (checkBuyVolume(volume) == 4) {
                    OrderParams.setCode2(params, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else if (checkSaleVolume(volume) == 1) {
                OrderParams.setCode2(params, getResources().getString(R.string.transaction_volume_notice));
            } else if (checkSaleVolume(volume) == 0) {
                OrderParams.setCode2(params, getResources().getString(R.string.sale_volume_notice));
            } else if (checkSaleVolume(volume) == 4) {
                OrderParams.setCode2(params, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
            }

            message.obj = params;
            handler.sendMessage(message);
            return null;
        }

        if (advancedLayout.getVisibility() == VISIBLE) {
            OrderParams.setCode(params, 3);
            if (appointmentNumberLayout.getVisibility() == VISIBLE && isEmptyString(appointmentNumber)) {
                OrderParams.setCode2(params, getResources().getString(R.string.zxqygz_appointment_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }

            if (optionPanelB.getVisibility() == VISIBLE && isEmptyString(seatText)) {
                OrderParams.setCode2(params, getResources().getString(R.string.zxqygz_seat_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }

            if (accountRowLayout.getVisibility() == VISIBLE && isEmptyString(accountNumber)) {
                OrderParams.setCode2(params, getResources().getString(R.string.zxqygz_account_hint));
                message.obj = params;
                handler.sendMessage(message);
                clearFocus();
                return null;
            }
        }

        String transactionType = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
        RequestParams2 requestParams = RequestBuilder2.create();
        requestParams.put(36714, stockCode);
        requestParams.put(36716, price);
        requestParams.put(36719, volume);
        requestParams.put(35330, declarationTypeView.getText().toString());
        requestParams.put(35331, transactionType);
        requestParams.put(45338, accountText);
        requestParams.putInt(2021, 3);
        if (advancedLayout.getVisibility() == VISIBLE) {
            if (optionPanelB.getVisibility() == VISIBLE) {
                requestParams.put(35332, seatText);
            }

            if (appointmentNumberLayout.getVisibility() == VISIBLE) {
                requestParams.put(35333, appointmentNumber);
            }

            if (accountRowLayout.getVisibility() == VISIBLE) {
                requestParams.put(35334, accountNumber);
            }
        }

        if (isLxjkSelected()) {
            boolean notPrompt;
            if (isBuy) {
                notPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                notPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                        "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }

            if (notPrompt) {
                requestParams.put(2020, "1");
            }
            AmLog.logDebug(TAG, "isNotPrompt: " + notPrompt);
        }

        if (isShijiaSelected()) {
            if (accountList != null && currentItemIndex < accountList.size()) {
                requestParams.put(2213, accountList.get(currentItemIndex).accountCode);
            }

            String conditionPrice = conditionPriceEdit.getText().toString();
            if (!TextUtils.isEmpty(conditionPrice)) {
                requestParams.put(36716, conditionPrice);
            }
        }

        String request = requestParams.build();
        searchLayout.setClickable(false);
        return request;
    }

    private void showSpinnerPopup(View anchor, String[] items, int selectedIndex, String title) {
        if (items != null && items.length > 0) {
            spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), items, selectedIndex, this);
            spinnerPopup = new PopupWindow(anchor);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            spinnerPopup.setWidth(anchor.getWidth() + (int) (2.0F * marginLeft));
            spinnerPopup.setHeight(-2);
            spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
            spinnerPopup.setOutsideTouchable(true);
            spinnerPopup.setFocusable(true);
            spinnerPopup.setContentView(spinnerView);
            spinnerPopup.showAsDropDown(anchor, -(int) marginLeft, -(int) marginTop);
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (BlockTradingTransaction.getSpinnerView(BlockTradingTransaction.this) != null) {
                        BlockTradingTransaction.getSpinnerView(BlockTradingTransaction.this).clearData();
                        BlockTradingTransaction.setSpinnerView(BlockTradingTransaction.this, null);
                    }
                }
            });
        }
    }

    public static void applyCtrlStruct(BlockTradingTransaction transaction, CtrlStruct ctrlStruct) {
        transaction.setCtrlStruct(ctrlStruct);
    }

    private String getFormattedString(int resId, String arg) {
        return String.format(getResources().getString(resId), arg);
    }

    private void showTradePanel() {
        isPanelHidden = false;
        searchAdapter.setToastEnabled(false);
        wdmmView.setVisibility(View.VISIBLE);
        containerFrame.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        priceBarLayout.setVisibility(View.VISIBLE);
        emptyHintView.setVisibility(View.VISIBLE);
        if (priceLimitView != null) {
            priceLimitView.notifyPirce(priceInput.getText().toString());
        }

        if (lowerLimitView != null) {
            lowerLimitView.notifyPirce(conditionPriceEdit.getText().toString());
        }
    }

    public static void applyStockData(BlockTradingTransaction transaction, ResultMessage resultMessage) {
        transaction.updateStockData(resultMessage);
    }

    private LxjjSblxModel createPriceTypeItem(String value) {
        LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
        if (!TextUtils.isEmpty(value)) {
            if (isBuy) {
                model.buyValue = value;
            } else {
                model.name = value;
            }
        }

        return model;
    }

    private void hideTradePanel() {
        isPanelHidden = true;
        wdmmView.setVisibility(View.GONE);
        containerFrame.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);
        priceBarLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        searchAdapter.setToastEnabled(true);
        if (priceLimitView != null) {
            priceLimitView.setVisibility(View.GONE);
        }

        if (lowerLimitView != null) {
            lowerLimitView.setVisibility(View.GONE);
        }
    }

    public static void applyTradeResult(BlockTradingTransaction transaction, OrderParams params) {
        transaction.handleTradeResult(params);
    }

    private void requestAccountQuery() {
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    private void updateSubmitButton(boolean buy) {
        if (isShijiaSelected()) {
            if (!TextUtils.isEmpty(stockCodeInput.getText().toString())
                    && !TextUtils.isEmpty(volumeInput.getText().toString())
                    && !TextUtils.isEmpty(conditionPriceEdit.getText().toString())) {
                setSubmitButtonState(buy, true);
            } else {
                setSubmitButtonState(buy, false);
            }
            return;
        }
        setSubmitButtonState(buy, !isInputIncomplete());
    }

    public static boolean isValidTrade(BlockTradingTransaction transaction, boolean buy) {
        return transaction.checkValidTrade(buy);
    }

    private void updateStockAndNotify(String stockCode, String stockMarket, int what) {
        hideSoftKeyboard();
        currentStockInfo = new StockItem(null, stockCode, stockMarket);
        if (wdmmView != null) {
            wdmmView.clearData();
            wdmmView.setStockInfo(currentStockInfo);
            wdmmView.request();
        }

        if (stockCode != null && handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = stockCode;
            handler.sendMessage(message);
        }
    }

    private void setSubmitButtonState(boolean buy, boolean enabled) {
        if (!enabled) {
            if (isXianjiaSelected()) {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            } else {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_unclickable));
            }

            searchLayout.setClickable(false);
        } else {
            if (buy) {
                if (isXianjiaSelected()) {
                    searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                }
            } else if (isXianjiaSelected()) {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_sale_blue_new));
            } else {
                searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_sale_blue_new));
            }

            searchLayout.setClickable(true);
        }
    }

    public static boolean isBuyMode(BlockTradingTransaction transaction) {
        return transaction.isBuy;
    }

    public static void applyStuffTable(BlockTradingTransaction transaction, StuffTableStruct struct) {
        transaction.fillStockListFromTable(struct);
    }

    /**
     * 解析以 "|" 分隔的申报类型串，生成申报类型列表和市价类型列表
     */
    private void checkAndType(String typeText) {
        if (TextUtils.isEmpty(typeText)) {
            accountList = null;
            sblxModelList = null;
            return;
        }
        String[] items = typeText.split("\\|");
        List<LxjjSblxModel> models = new ArrayList<>();
        List<AccountItem> accounts = new ArrayList<>();
        boolean shijiaAdded = false;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (!TextUtils.isEmpty(item)) {
                int next;
                if (item.contains("0")) {
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    models.add(createPriceTypeItem(items[next]));
                } else if (item.contains("4")) {
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    models.add(createStockSelectorItem(items[next]));
                } else {
                    next = i + 1;
                    if (next >= items.length) {
                        continue;
                    }
                    if (!shijiaAdded) {
                        models.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
                        shijiaAdded = true;
                    }
                    AccountItem accountItem = new AccountItem();
                    accountItem.accountCode = items[i];
                    accountItem.label = items[next];
                    accounts.add(accountItem);
                }
                i = next;
            }
        }
        accountList = accounts;
        sblxModelList = models;
    }

    private void updateTransactionType(String[] types, int index) {
        if (types != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String[] typeArray = types;
                    if (typeArray != null && typeArray.length > 0) {
                        ((TextView) BlockTradingTransaction.this.findViewById(R.id.btn_transaction)).setText(types[index]);
                        BlockTradingTransaction.setTradeType(BlockTradingTransaction.this, types[index]);
                        BlockTradingTransaction.getTransactionTypeView(BlockTradingTransaction.this).setText(types[index]);
                    }
                }
            });
        }
    }

    public static void refreshSubmitButton(BlockTradingTransaction transaction, boolean buy) {
        transaction.updateSubmitButton(buy);
    }

    public static HoldingAdapter getTradeDataModel(BlockTradingTransaction transaction) {
        return transaction.localStockAdapter;
    }

    /**
     * 处理输入框焦点切换时的UI联动（带选中）
     *
     * @param view     输入框
     * @param hasFocus 是否获得焦点
     */
    private void handleFocusSelection(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            if (view == stockCodeInput) {
                Editable text = stockCodeInput.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }

                hideTradePanel();
                resetInputState();
            }
        }
    }

    private void updateAddSubButtons(boolean buy) {
        String stockCode = stockCodeInput.getText().toString();
        priceInput.getText().toString();
        volumeInput.getText().toString();
        int buyAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int buySubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int saleAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int saleSubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int grayAddRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int graySubRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (!TextUtils.isEmpty(stockCode)) {
            if (buy) {
                addPriceButton.setBackgroundResource(buyAddRes);
                contentPriceSub.setBackgroundResource(buySubRes);
                addVolumeButton.setBackgroundResource(buyAddRes);
                quantitySubButton.setBackgroundResource(buySubRes);
                amountAddButton.setBackgroundResource(buyAddRes);
                amountSubButton.setBackgroundResource(buySubRes);
            } else {
                addPriceButton.setBackgroundResource(saleAddRes);
                contentPriceSub.setBackgroundResource(saleSubRes);
                addVolumeButton.setBackgroundResource(saleAddRes);
                quantitySubButton.setBackgroundResource(saleSubRes);
                amountAddButton.setBackgroundResource(saleAddRes);
                amountSubButton.setBackgroundResource(saleSubRes);
            }

            dropdownIcon.setClickable(true);
        } else {
            addPriceButton.setBackgroundResource(grayAddRes);
            contentPriceSub.setBackgroundResource(graySubRes);
            addVolumeButton.setBackgroundResource(grayAddRes);
            quantitySubButton.setBackgroundResource(graySubRes);
            dropdownIcon.setClickable(false);
        }
    }

    public static TextView getAvailableText(BlockTradingTransaction transaction) {
        return transaction.amountUnitView;
    }

    public static void applyRefreshData(BlockTradingTransaction transaction, ResultMessage resultMessage) {
        transaction.handleRefreshData(resultMessage);
    }

    private void applyVolumePreset(int presetId, View view, int[] values, boolean fromInput) {
        if (view instanceof EditText) {
            if (view instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) view).setRunAnimator(true);
            }

            EditText editText = (EditText) view;
            int volume = 0;
            String operation;
            switch (presetId) {
                case -60004:
                    operation = "cang60";
                    volume = calcVolume(maxVolume * 2 / 3);
                    break;
                case -60003:
                    operation = "cang25";
                    volume = calcVolume(maxVolume / 4);
                    break;
                case -60002:
                    operation = "cang33";
                    volume = calcVolume(maxVolume / 3);
                    break;
                case -60001:
                    operation = "cang50";
                    volume = calcVolume(maxVolume / 2);
                    break;
                case -60000:
                    operation = "cang100";
                    if (isBuy) {
                        volume = calcVolume(maxVolume);
                        break;
                    }
                    volume = maxVolume;
                    break;
                default:
                    operation = "";
                    break;
            }

            if (volume > 0 && currentStockInfo != null) {
                editText.setText(String.valueOf(volume));
                setSelection(editText);
            } else if (currentStockInfo != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }

            if (operation != null) {
                if (fromInput) {
                    recordOperation("input", operation);
                } else {
                    recordOperation("number", operation);
                }
            }
        }
    }

    private void requestHoldingList() {
        if (isBuy) {
            chicangList.requestByRefreshByFrameid(3301);
        } else {
            chicangList.requestByRefreshByFrameid(3302);
        }
    }
}
