package com.evtanix.android.weituo.zxqygz;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import unnamed.RequestParams2;
import unnamed.RequestBuilder2;
import unnamed.StockListAdapter2;
import unnamed.WeituoAccountManager;
import unnamed.DataReceiver2;
import unnamed.SessionManager3;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;

public class TransactionZxgzStock extends RelativeLayout implements PageComponent,
        DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.StockWDMMViewListener, WeiTuoChicangStockListZxgz.OnChicangItemClickListener,
        FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
        TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {

    private static StockItem selectedStock = null;

    private static final String TAG = TransactionZxgzStock.class.getSimpleName();

    //////// 买卖交易 组件///////
    private AutoCompleteTextView stockCodeInput; // 股票代码输入框
    private EditText priceInput; // 委托价格编辑框
    private EditText amountInput; // 委托数量编辑框
    private Button marketPriceButton; // 市价委托下拉按钮
    private TextView stockNameView;
    private ImageView arrowImageView;
    // 加减号按钮
    private TextView plusButtonPrice, minusButtonPrice, plusButtonQty, minusButtonQty;

    private TextView stockNameHint;

    private TextView accountView;
    /**
     * 账户输入框
     */
    private EditText accountEdit;

    private TextView availableTransactionNumber;

    private TextView availableTransactionUnit;

    private TextView availableLabel;
    /**
     * 可买或可卖
     */
    private TextView canBuyText;
    /**
     * 买卖五档行情
     */
    private StockWDMMView fiveBuySaleView;

    private FrameLayout fiveTransactionLayout;
    /**
     * 属地输入框
     */
    private EditText appointmentEdit;
    /**
     * 委托方式layout
     */
    private RelativeLayout transactionTypeLayout;
    /**
     * 委托方式spinner
     */
    private HexinSpinnerExpandViewWeiTuo spinnerView = null;

    private PopupWindow spinnerPopup = null;

    private int maxVolume;

    private LinearLayout accountLayout;

    private LinearLayout appointmentLayout;
    private RelativeLayout priceRowLayout;
    private LinearLayout otherSeatLayout;
    private EditText otherSeatInput;

    //委托价格上限下限
    private PriceLimitView buyPriceLimitView;
    private PriceLimitView lowerLimitView;

    private RelativeLayout submitLayout;

    private HoldingAdapter dataProvider;

    private LinearLayout advancedOptionsLayout;

    private View bottomDivider;

    private RelativeLayout marketPriceLayout;

    private TextView priceAddText;
    private TextView priceMinusText;
    private EditText quickPriceInput;

    private List<LxjjSblxModel> segmentItems;
    private View bottomDividerView;

    private List<ChicangStockItem> chicangModelList;

    private boolean isSeatHidden;

    private boolean forceShowAdvanced;

    /**
     * 是否为大宗买入或大宗卖出
     */
    private boolean isDazongTrade;

    private boolean isBuy;

    private StockListAdapter2 panelController;

    private boolean blockSubmitFlag = false;

    private MessageHandler handler;

    private int modeIndex = 0;

    /**
     * The ids are read from resources during field initialisation, so the instance must have a
     * usable context when it is constructed.
     */
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);

    public class LxjjSblxModel {
        public String code;
        public String altName;
        public String name;

        /**
         * The source string must hold at least three "_"-separated parts, or the array index
         * throws. Any parts after the third are ignored.
         */
        public LxjjSblxModel(String str) {
            String[] strArr = str.split("_");
            code = strArr[0];
            altName = strArr[1];
            name = strArr[2];
        }
    }

    public class HolderStat {
        private int code;
        private String message;

        public static int getCode(HolderStat theClass) {
            return theClass.code;
        }

        public static int setCode(HolderStat theClass, int newValue) {
            return theClass.code = newValue;
        }

        public static String getMessage(HolderStat theClass) {
            return theClass.message;
        }

        public static String setMessage(HolderStat theClass, String newValue) { return theClass.message = newValue; }
    }

    public class ChicangStockItem {

        public String name;
        public String code;

        private ChicangStockItem() {
        }
    }

    /**
     * 根据交易方式切换显示的输入项
     */
    private void updateTransactionTypeViews(String type) {
        String dazong = getResources().getString(R.string.zr_show_dazong);
        String three = getResources().getString(R.string.zr_show_three);
        String two = getResources().getString(R.string.zr_show_two);
        if (!TextUtils.equals(type, getResources().getString(R.string.zr_show_dazong_mairu))
                && !TextUtils.equals(type, getResources().getString(R.string.zr_show_dazong_maichu))) {
            isDazongTrade = false;
        } else {
            isDazongTrade = true;
        }
        // Listeners are notified again after isDazongTrade changes, so quote-driven fields can
        // reflect the new trade kind.
        if (fiveBuySaleView != null) {
            fiveBuySaleView.reNotifyStockWDMMDataChangeListenerList();
        }
        // The advanced block is shown for the three-field type, for the block-trade type, or when
        // forced. The forced flag wins even for types that would otherwise hide it.
        if (type.contains(three) || type.contains(dazong) || forceShowAdvanced) {
            showAdvancedOptions();
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.VISIBLE);
        } else if (type.contains(two)) {
            // For qsid "23" the two-field type shows only the price row and returns early, so the
            // market-price handling below is skipped for this case.
            if ("23".equals(new ConfigReader(SessionManager3.getInstance().getCurrentSession().getUserConfig())
                    .getValue("qsid"))) {
                priceRowLayout.setVisibility(View.VISIBLE);
                marketPriceLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                advancedOptionsLayout.setVisibility(View.GONE);
                return;
            }
            advancedOptionsLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.GONE);
            if (isSeatHidden) {
                otherSeatLayout.setVisibility(View.GONE);
            }
        } else {
            advancedOptionsLayout.setVisibility(View.GONE);
        }

        // Market-price mode resets modeIndex to 0 and shows the first mode's name, keeping the
        // button text and the index sent in the request in step.
        if (type.contains(getResources().getString(R.string.zr_show_shijia))) {
            priceRowLayout.setVisibility(View.GONE);
            marketPriceLayout.setVisibility(View.VISIBLE);
            modeIndex = 0;
            if (chicangModelList != null && !chicangModelList.isEmpty()) {
                marketPriceButton.setText(chicangModelList.get(0).name);
            }
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
            marketPriceLayout.setVisibility(View.GONE);
            priceRowLayout.setVisibility(View.VISIBLE);
        }
    }

    public static TextView getStockNameHint(TransactionZxgzStock theClass) {
        return theClass.stockNameHint;
    }

    /**
     * 构建委托请求字符串
     *
     * @param isBuy true为买入，否则为卖出
     * @return 委托请求的参数，校验不通过时为null
     */
    private String buildOrderMessage(final boolean isBuy) {

        final String code = stockCodeInput.getText().toString();
        final String price = getCurrentPriceEditText().getText().toString();
        final String quantity = amountInput.getText().toString();
        final String account = otherSeatInput.getText().toString();
        final String accountName = accountView.getText().toString();
        final String account2 = accountEdit.getText().toString();
        final String tip = appointmentEdit.getText().toString();

        // All validation failures reuse this one message with what = 4. The HolderStat code tells
        // the handler which field failed: 0 for the code, 1 for the price, 2 for the quantity and
        // 3 for the advanced fields.
        Message mssage = null;
        final HolderStat holder = new HolderStat();
        mssage = Message.obtain();
        mssage.what = 4;

        //验证代码是否存在
        if (!isSixDigitCode(code)) {
            HolderStat.setCode(holder, 0);
            HolderStat.setMessage(holder, getResources().getString(R.string.stock_not_exist));
            mssage.obj = holder;
            handler.sendMessage(mssage);
            return null;
        }

        // 验证价格是否有效
        final int type = getPrefixType(code);

        // Only status 3 passes the price check. Status 0, 1 and 2 each choose their own notice,
        // and for status 2 the notice also depends on the code's prefix type (3 or other).
        final int statuCode = validatePriceInput(price);

        if (statuCode != 3) {
            HolderStat.setCode(holder, 1);
            if (statuCode == 0) {
                if (isBuy) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.buy_price_notice));
                } else {
                    HolderStat.setMessage(holder, getResources().getString(R.string.sale_price_notice));
                }
            } else if (statuCode == 1) {
                HolderStat.setMessage(holder, getResources().getString(R.string.transaction_price_notice1));
            } else if (statuCode == 2) {
                if (type == 3) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_price_notice2));
                } else {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_price_notice3));
                }
            }
            mssage.obj = holder;
            handler.sendMessage(mssage);
            return null;
        }

        //验证数量是否有效
        if (!isPriceLimitReached(quantity)) {
            HolderStat.setCode(holder, 2);
            if (isBuy) {
                if (getQuantityDecimals(quantity) == 1) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_volume_notice));
                } else if (getQuantityDecimals(quantity) == 2) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.buy_volume_notice1));
                } else if (getQuantityDecimals(quantity) == 0) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.buy_volume_notice));
                } else if (getQuantityDecimals(quantity) == 4) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else {
                if (getPriceDecimals(quantity) == 1) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_volume_notice));
                } else if (getPriceDecimals(quantity) == 0) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.sale_volume_notice));
                } else if (getPriceDecimals(quantity) == 4) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            }
            mssage.obj = holder;
            handler.sendMessage(mssage);
            return null;
        }

        // Advanced fields are required only while their layouts are visible. They are checked in
        // the order location, seat, account, and only the first empty one is reported.
        if (advancedOptionsLayout.getVisibility() == View.VISIBLE) {
            HolderStat.setCode(holder, 3);

            if (appointmentLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyString(tip)) {//属地为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_appointment_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

            if (otherSeatLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyString(account)) {//席位号为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_seat_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

            if (accountLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyString(account2)) {//账户为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_account_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

        }

        // The label of the transaction-type button is sent with the request, so it must already
        // hold the selected type when the order is built.
        String tiP = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
        final RequestBuilder2 builder = RequestParams2.b();
        builder.put(36714, code);
        builder.put(36716, price);
        builder.put(36719, quantity);
        builder.put(35330, canBuyText.getText().toString());
        builder.put(35331, tiP);
        builder.put(45338, accountName);

        if (advancedOptionsLayout.getVisibility() == VISIBLE) {
            if (otherSeatLayout.getVisibility() == VISIBLE) {
                builder.put(35332, account);
            }
            if (appointmentLayout.getVisibility() == VISIBLE) {
                builder.put(35333, tip);
            }
            if (accountLayout.getVisibility() == VISIBLE) {
                builder.put(35334, account2);
            }
        }

        // Field 2020 is sent as "1" only when the user has turned off this hint for the current
        // buy/sell side. The preference is stored per latest account.
        if (isLxjkHintEnabled()) {
            boolean isNotPrompt;
            // This reads the field this.isBuy, not the isBuy parameter, so the hint preference
            // follows the page's side even if a different flag is passed in.
            if (this.isBuy) {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            } else {
                isNotPrompt = SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            }
            if (isNotPrompt) {
                builder.put(2020, "1");
            }

            AmLog.logDebug(TAG, "isNotPrompt: " + isNotPrompt);
        }

        // In market-price mode the selected mode code is added, and a non-empty quick price
        // overwrites the price already put under 36716. The modeIndex bound check covers a list
        // that is shorter than expected.
        if (isShijiaSelected()) {
            if (chicangModelList != null && modeIndex < chicangModelList.size()) {
                builder.put(2213, chicangModelList.get(modeIndex).code);
            }
            String quickPrice = quickPriceInput.getText().toString();
            if (!TextUtils.isEmpty(quickPrice)) {
                builder.put(36716, quickPrice);
            }

        }

        String requestStr = builder.build();
        // Submission is disabled once a request string is built. It becomes clickable again only
        // when updateSubmitButton/setSubmitBackground runs with complete input.
        submitLayout.setClickable(false);
        return requestStr;
    }

    private void showSpinnerPopup2(View parentView, String[] list, int position, String dialogTitle) {
        // A null or empty list shows no popup, and spinnerView and spinnerPopup keep their
        // previous values.
        if (list == null || list.length <= 0) {
            return;
        }
        spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        spinnerView.setAdapter(getContext(), list, position, this);
        spinnerPopup = new PopupWindow(parentView);
        float menuMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float menuMarginShift = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is widened by the left margin on both sides and shifted left by the same
        // amount, so it stays centred under the anchor. For example, a 300px anchor with a 10px
        // margin gives a 320px popup placed at x = -10.
        spinnerPopup.setWidth(parentView.getWidth() + (int) (2 * menuMarginLeft));
        spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside-touch and focus so that touching outside
        // the popup dismisses it.
        spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setContentView(spinnerView);
        spinnerPopup.showAsDropDown(parentView, -(int) (menuMarginLeft), -(int) (menuMarginShift));

        spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the expanded view's data is cleared and the reference dropped, so a
                // later popup always inflates a fresh view.
                if (spinnerView != null) {
                    spinnerView.clearData();
                    spinnerView = null;
                }
            }
        });
    }

    public static void applyCtrlStruct(TransactionZxgzStock theClass, CtrlStruct ctrlStruct) {
        theClass.setCtrlStruct(ctrlStruct);
    }

    private String getFormattedString(int resId, String s) {
        return String.format(getResources().getString(resId), s);
    }

    /**
     * 显示数据页面
     */
    private void showInputViews() {
        // The submit block is lifted before the panels are shown, and both price-limit views are
        // refreshed with the current price texts.
        blockSubmitFlag = false;
        panelController.setSearchMode(false);
        fiveBuySaleView.setVisibility(View.VISIBLE);
        fiveTransactionLayout.setVisibility(View.VISIBLE);
        bottomDividerView.setVisibility(View.VISIBLE);

        submitLayout.setVisibility(View.VISIBLE);
        transactionTypeLayout.setVisibility(View.VISIBLE);
        stockNameView.setVisibility(View.VISIBLE);

        if (buyPriceLimitView != null) {
            buyPriceLimitView.notifyPirce(priceInput.getText().toString());
        }
        if (lowerLimitView != null) {
            lowerLimitView.notifyPirce(quickPriceInput.getText().toString());
        }
    }

    public static boolean isBuy(TransactionZxgzStock theClass) {
        return theClass.isBuy;
    }

    public static void applyStockData(TransactionZxgzStock theClass, ResultMessage msg) {
        theClass.applyResultMessage(msg);
    }

    /**
     * The segment starts from the limit-price resource string. A non-empty value replaces the
     * alternate name when buying and the display name when selling, so only the side in use is
     * overridden.
     */
    private LxjjSblxModel createSegmentItem(String s) {

        LxjjSblxModel model = new LxjjSblxModel(
                getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));

        if (!TextUtils.isEmpty(s)) {
            if (isBuy) {
                model.altName = s;
            } else {
                model.name = s;
            }
        }

        return model;
    }

    private void hideInputViews() {
        // Submission is blocked while the search list covers the input panels.
        blockSubmitFlag = true;
        fiveBuySaleView.setVisibility(View.GONE);
        fiveTransactionLayout.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);
        transactionTypeLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        panelController.setSearchMode(true);

        if (buyPriceLimitView != null) {
            buyPriceLimitView.setVisibility(View.GONE);
        }

        if (lowerLimitView != null) {
            lowerLimitView.setVisibility(View.GONE);
        }
    }

    public static void refreshSubmitState(TransactionZxgzStock theClass, boolean isBuy) {
        theClass.updateSubmitButton(isBuy);
    }

    public static void showNotice(TransactionZxgzStock theClass, HolderStat msg) {
        theClass.applyHolderStat(msg);
    }

    /**
     * 查询持仓
     */
    private void requestPositionQuery() {
        Message message = Message.obtain();
        // The handler is told (what = 5) before the holdings-query action runs off the UI thread.
        message.what = 5;
        handler.sendMessage(message);

        GotoFrameAction action = new GotoFrameAction(0, 2602);
        //设置运行时是否要运行在ui线程上。
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 更新提交按钮背景
     */
    private void updateSubmitButton(boolean isBuy) {
        boolean isSubmitReady = true;

        // In market-price mode the quick-price field stands in for the price field in the
        // readiness check. Code and quantity are still required.
        if (isShijiaSelected()){
            if (TextUtils.isEmpty(stockCodeInput.getText().toString())
                    || TextUtils.isEmpty(amountInput.getText().toString())
                    || TextUtils.isEmpty(quickPriceInput.getText().toString())){
                isSubmitReady = false;
            }

            if (!isSubmitReady) {
                setSubmitBackground(isBuy, false);
            } else {
                setSubmitBackground(isBuy, true);
            }

            return;
        }

        setSubmitBackground(isBuy, !isInputIncomplete());
    }

    public static TextView getAvailableText(TransactionZxgzStock theClass) {
        return theClass.availableLabel;
    }

    public static boolean checkSubmitReady(TransactionZxgzStock theClass, boolean isBuy) {
        return theClass.showPanelIfHidden(isBuy);
    }

    //加载委托
    private void loadStock(String code, String name, int what) {

        hideSoftKeyboard();

        // selectedStock is static, so the last loaded stock is shared by every instance of this
        // page.
        selectedStock = new StockItem(null, code, name);
        if (null != fiveBuySaleView) {
            fiveBuySaleView.clearData();
            // 设置数据
            fiveBuySaleView.setStockInfo(selectedStock);
            // 发起请求
            fiveBuySaleView.request();
        }

        // A null code still loads the quote view but sends no handler message. The message's what
        // value comes from the caller.
        if (code != null && handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }

    private void setSubmitBackground(boolean isBuy, boolean isBackground) {
        if (!isBackground) {
            // The disabled and enabled backgrounds each come in two styles, chosen by whether the
            // limit/market type selector is visible.
            if (isLxjjTypeVisible()) {
                submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_unclickable));
            } else {
                submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_gray));
            }
            submitLayout.setClickable(false);
        } else {
            if (isBuy) {
                if (isLxjjTypeVisible()) {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_buy));
                }
            } else {
                if (isLxjjTypeVisible()) {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_sale_blue_new));
                } else {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_sale));
                }
            }
            submitLayout.setClickable(true);
        }
    }

    public static TextView getMarketValueText(TransactionZxgzStock theClass) {
        return theClass.availableTransactionNumber;
    }

    public static void applyStuffTable(TransactionZxgzStock theClass, StuffTableStruct stuffTableStruct) {
        theClass.applyStuffTableData(stuffTableStruct);
    }

    /**
     * 解析以"|"分隔的申报类型列表，类型标识后紧跟其取值
     */
    private void parseShijiaList(String content) {
        // Empty content clears both lists to null rather than to empty lists. Callers must
        // null-check them, as updateTransactionTypeViews and buildOrderMessage do.
        if (TextUtils.isEmpty(content)) {
            chicangModelList = null;
            segmentItems = null;
            return;
        }
        String[] splitResult = content.split("\\|");
        List<LxjjSblxModel> segmentBuffer = new ArrayList<>();
        List<ChicangStockItem> chicangBuffer = new ArrayList<>();
        boolean segValid = false;

        for (int index = 0; index < splitResult.length; index++) {
            String current = splitResult[index];
            if (TextUtils.isEmpty(current))
                continue;

            int next;
            // Tokens are read in pairs: an identifier followed by its value. A token containing
            // "0" adds a limit-price segment and one containing "4" adds a segment from
            // createReasonConfig. Any other token is a market-price mode whose code and display
            // name both go into chicangModelList.
            if (current.contains("0")) {
                next = index + 1;
                if (next >= splitResult.length)
                    continue;
                segmentBuffer.add(createSegmentItem(splitResult[next]));
            } else if (current.contains("4")) {
                next = index + 1;
                if (next >= splitResult.length)
                    continue;
                segmentBuffer.add(createReasonConfig(splitResult[next]));
            } else {
                next = index + 1;
                if (next >= splitResult.length)
                    continue;
                // Only the first market-price mode adds the single market-price segment. Later
                // modes only add entries to chicangModelList, so segmentItems holds one
                // market-price entry however many modes there are.
                if (!segValid) {
                    LxjjSblxModel seg = new LxjjSblxModel(
                            getResources().getString(R.string.zxqygz_lxjj_sblx_shijia));
                    segmentBuffer.add(seg);
                    segValid = true;
                }
                ChicangStockItem stockItem = new ChicangStockItem();
                stockItem.code = splitResult[index];
                stockItem.name = splitResult[next];
                chicangBuffer.add(stockItem);
            }
            // Skipping the value token keeps the loop aligned on identifiers. For "0|a|7|b|8|c"
            // this visits indexes 0, 2 and 4. A trailing identifier with no value is dropped by
            // the continue above and never reaches this step.
            index = next;
        }

        // Both fields are replaced only after the whole string is parsed, so readers never see a
        // half-built list.
        chicangModelList = chicangBuffer;
        segmentItems = segmentBuffer;
    }

    private void selectTransactionItem(final String[] list, final int index) {
        if (list != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (list != null && list.length > 0) {
                        ((TextView) findViewById(R.id.btn_transaction)).setText(list[index]);
                        applyStockInput(TransactionZxgzStock.this, list[index]);
                        getStockNameHint(TransactionZxgzStock.this).setText(list[index]);
                    }
                }
            });
        }
    }

    public static TextView getMaxBuyText(TransactionZxgzStock theClass) {
        return theClass.availableTransactionUnit;
    }

    public static HoldingAdapter getDataProvider(TransactionZxgzStock theClass) {
        return theClass.dataProvider;
    }

    private void handleFocusChange(View v, boolean hasFoucs) {
        // The cursor moves to the end only when the code input gains focus. The input panels are
        // then hidden so the search list can take their place.
        if (hasFoucs && v instanceof EditText) {
            if (v == stockCodeInput) {
                // 光标移到处于最后
                Editable editable = stockCodeInput.getText();
                if (null != editable) {
                    String newText = editable.toString();
                    if (null != newText) {
                        Selection.setSelection(editable, newText.length());
                    }
                }

                // 代码获得焦点
                hideInputViews();
                resetStockView();
            }
        }
    }

    private void updateVolumeButtons(boolean isBuy) {
        String stockCode = stockCodeInput.getText().toString();
        priceInput.getText().toString();
        amountInput.getText().toString();

        int buyAddResId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int buySubResId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int saleAddResId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int saleSubResId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int buyDisabledAddResId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int buyDisabledSubResId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);

        // With no code entered every step button is greyed out and the arrow cannot be clicked.
        // The quick-price step buttons keep their last background in this case.
        if (TextUtils.isEmpty(stockCode)) {
            plusButtonPrice.setBackgroundResource(buyDisabledAddResId);
            minusButtonPrice.setBackgroundResource(buyDisabledSubResId);
            plusButtonQty.setBackgroundResource(buyDisabledAddResId);
            minusButtonQty.setBackgroundResource(buyDisabledSubResId);
            arrowImageView.setClickable(false);
        } else {
            if (isBuy) {
                plusButtonPrice.setBackgroundResource(buyAddResId);
                minusButtonPrice.setBackgroundResource(buySubResId);
                plusButtonQty.setBackgroundResource(buyAddResId);
                minusButtonQty.setBackgroundResource(buySubResId);
                priceAddText.setBackgroundResource(buyAddResId);
                priceMinusText.setBackgroundResource(buySubResId);
            } else {
                plusButtonPrice.setBackgroundResource(saleAddResId);
                minusButtonPrice.setBackgroundResource(saleSubResId);
                plusButtonQty.setBackgroundResource(saleAddResId);
                minusButtonQty.setBackgroundResource(saleSubResId);
                priceAddText.setBackgroundResource(saleAddResId);
                priceMinusText.setBackgroundResource(saleSubResId);
            }

            arrowImageView.setClickable(true);
        }
    }

    public static PriceLimitView getBuyPriceLimitView(TransactionZxgzStock theClass) {
        return theClass.buyPriceLimitView;
    }

    public static void dispatchResultMessage(TransactionZxgzStock theClass, ResultMessage msg) {
        theClass.processResultMessage(msg);
    }

    private void applyCangAmount(int resId, View v, int[] arraId, boolean isByInput) {
        if (!(v instanceof EditText)) {
            return;
        }
        if (v instanceof ZoomInAndOutEditText) {
            ((ZoomInAndOutEditText) v).setRunAnimator(true);
        }
        EditText editText = (EditText) v;
        int amount = 0;
        String tag = "";
        // Position presets take a share of maxVolume using integer division. For example, with
        // maxVolume 1000, the 33 preset gives 333 before unit adjustment and the 60 preset gives
        // 666. Only a full-position sell keeps maxVolume unadjusted.
        switch (resId) {
            case -60000:// 仓位100
                tag = "" + "cang100";
                // 满仓
                if (isBuy) {
                    amount = adjustVolumeToUnit(maxVolume);
                } else {
                    amount = maxVolume;
                }
                break;
            case -60001:// 仓位50
                tag = "" + "cang50";
                amount = adjustVolumeToUnit(maxVolume / 2);
                break;
            case -60002://仓位33
                tag = "" + "cang33";
                amount = adjustVolumeToUnit(maxVolume / 3);
                break;
            case -60003:// 仓位25
                tag = "" + "cang25";
                amount = adjustVolumeToUnit(maxVolume / 4);
                break;
            case -60004://仓位60
                tag = "" + "cang60";
                amount = adjustVolumeToUnit(maxVolume * 2 / 3);
                break;
            default:
                break;
        }

        // A zero result shows "0" once a stock is chosen and clears the field otherwise. An
        // unknown resId always falls to this branch.
        if (amount > 0 && selectedStock != null) {
            editText.setText(amount + "");
            setSelection(editText);
        } else {
            if (selectedStock != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }
        }

        // tag is never null here; an unknown resId records an empty tag.
        if (tag != null) {
            if (isByInput) {
                recordCbasClick("input", tag);
            } else {
                recordCbasClick("number", tag);
            }
        }

    }
}
