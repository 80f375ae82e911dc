package com.evtanix.android.weituo.zxqygz;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.plat.android.R;

import unnamed.ComponentContainer2;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.PageComponent;
import unnamed.StockListAdapter2;
import unnamed.ToastUtil;

/**
 * Trading page for one stock: code search with history, price and quantity inputs with step
 * buttons, quote depth, holdings list and a market-price mode. Every text watcher re-evaluates the
 * submit button and price buttons, so any new input field must do the same.
 */
public class TransactionZxgzStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener,
        WeiTuoChicangStockListZxgz.ItemClickStockSelectListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
        TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {

    /**
     * Read once at construction from resources and handed to the depth view as its extra data ids;
     * the array must exist in resources or construction fails.
     */
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);

    private ZxgzStockScrollView mainScrollView;

    private LinearLayout contentLayout;
    private LinearLayout availableTransactionLayout;
    private FrameLayout fiveTransactionLayout;
    private RelativeLayout priceRowLayout;
    private RelativeLayout quantityRowLayout;
    private RelativeLayout submitLayout;
    private TextView plusButtonPrice;
    private TextView minusButtonPrice;
    private TextView plusButtonQty;
    private TextView minusButtonQty;
    private EditText priceInput;
    private EditText amountInput;
    private TextView stockNameView;
    private TextView availableTransactionNumber;
    private TextView availableTransactionUnit;
    private TextView availableTransactionVolume;
    private TextView availableLabel;
    private TextView upLimitLabel;
    private TextView upLimitPriceView;
    private TextView downLimitLabel;
    private TextView downLimitPriceView;

    private LinearLayout advancedOptionsLayout;
    private LinearLayout accountLayout;
    private EditText accountEdit;
    private LinearLayout otherSeatLayout;
    private EditText otherSeatInput;
    private LinearLayout appointmentLayout;
    private EditText appointmentEdit;

    private Button deleteHistoryButton;
    private AutoCompleteTextView stockCodeInput;

    private TextView timeTipView;
    private TextView canBuyText;
    private TextView canSellText;
    private RelativeLayout transactionTypeLayout;//交易类别
    private LinearLayout extraInfoLayout;
    private LinearLayout titleBarLayout;

    private TextView stockNameHint;
    private TextView accountView;
    private WeiTuoChicangStockListZxgz holdingStockList;
    private StockWDMMView fiveBuySaleView;
    private StockViewHelper handler;

    private TextView allHoldingsView;
    private TextView halfHoldingsView;
    private TextView oneFourHoldingsView;
    private TextView oneThirdHoldingsView;

    // 为 true 时创建删除搜索历史的按钮
    private boolean searchHistoryEnabled;
    private StockListAdapter2 panelController;// 适配器
    private ListView historyListView;
    // 交易
    private Button seatButton;

    private ImageView arrowImageView; // 对话框按钮

    private TextView colorTextView;
    private String[] buyBlockOptions = {
            " "
    };
    private Button marketPriceButton; //市价按钮
    private RelativeLayout marketPriceLayout;  //市价按钮布局
    private EditText quickPriceInput;
    private TextView priceMinusText;
    private TextView priceAddText;
    private View contentView = null;
    private View bottomDivider;

    private View bottomDividerView;

    /**
     * Holds one option parsed from a string in the form code_altName_name.
     */
    public class LxjjSblxModel {
        public String code;
        public String name;
        public String altName;

        /**
         * @param str 格式是：key_altName_name
         */
        public LxjjSblxModel(String str) {
            // The string needs at least two underscores; with fewer parts the indexing below
            // throws ArrayIndexOutOfBoundsException. Extra underscores are ignored, so a name
            // containing '_' is cut short, e.g. "a_b_c_d" gives name "c".
            String[] split = str.split("_");
            this.code = split[0];
            this.altName = split[1];
            this.name = split[2];
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Created before any lookup so the listeners registered below never see a null helper.
        handler = new StockViewHelper();
        mainScrollView =
                (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        // 价格EditText布局
        priceRowLayout = (RelativeLayout) findViewById(R.id.rl_stock_price);
        // 数量EditText布局
        quantityRowLayout =
                (RelativeLayout) findViewById(R.id.rl_stock_volume);
        // 股票名
        stockNameView = (TextView) findViewById(R.id.tv_stock_name);
        // 可交易信息
        availableLabel =
                (TextView) findViewById(R.id.tv_available_transaction);
        // 可交易信息布局
        availableTransactionLayout =
                (LinearLayout) findViewById(R.id.ll_available_transaction);
        // 可交易数目
        availableTransactionNumber =
                (TextView) findViewById(R.id.tv_available_transaction_number);
        // 可交易数目的单位
        availableTransactionUnit =
                (TextView) findViewById(R.id.tv_available_transaction_unit);
        // 可交易股票数量
        availableTransactionVolume =
                (TextView) findViewById(R.id.tv_available_transaction_volume);
        // 五档盘口布局
        fiveTransactionLayout =
                (FrameLayout) findViewById(R.id.fl_five_transaction);
        // 跌停价
        downLimitLabel =
                (TextView) findViewById(R.id.tv_down_limit_price_title);
        // 涨停价数字
        upLimitPriceView = (TextView) findViewById(R.id.tv_up_limit_price);
        // 涨停价标签
        upLimitLabel =
                (TextView) findViewById(R.id.tv_up_limit_price_title);
        // 跌停价数字
        downLimitPriceView = (TextView) findViewById(R.id.tv_down_limit_price);
        // 涨跌停价标签和数字设置点击监听
        downLimitLabel.setOnClickListener(this);
        downLimitPriceView.setOnClickListener(this);
        upLimitLabel.setOnClickListener(this);
        upLimitPriceView.setOnClickListener(this);

        minusButtonPrice = (TextView) findViewById(R.id.tv_content_price_sub);
        plusButtonPrice = (TextView) findViewById(R.id.tv_content_price_add);
        minusButtonQty = (TextView) findViewById(R.id.tv_stock_number_sub);
        plusButtonQty = (TextView) findViewById(R.id.tv_stock_number_add);
        minusButtonPrice.setOnClickListener(this);
        plusButtonPrice.setOnClickListener(this);
        minusButtonQty.setOnClickListener(this);
        plusButtonQty.setOnClickListener(this);

        allHoldingsView =
                (TextView) findViewById(R.id.tv_all_stock_holdings);
        // The tags are negative strings so a click handler can tell the four holding-fraction
        // buttons apart from each other by tag rather than by id.
        allHoldingsView.setTag("-60000");
        halfHoldingsView =
                (TextView) findViewById(R.id.tv_half_stock_holdings);
        halfHoldingsView.setTag("-60001");
        oneThirdHoldingsView =
                (TextView) findViewById(R.id.tv_one_third_stock_holdings);
        oneThirdHoldingsView.setTag("-60002");
        oneFourHoldingsView =
                (TextView) findViewById(R.id.tv_one_four_stock_holdings);
        oneFourHoldingsView.setTag("-60003");
        allHoldingsView.setOnClickListener(this);
        halfHoldingsView.setOnClickListener(this);
        oneFourHoldingsView.setOnClickListener(this);
        oneThirdHoldingsView.setOnClickListener(this);

        seatButton = (Button) findViewById(R.id.btn_transaction);
        seatButton.setOnClickListener(this);
        // The submit button, its row and the dialog arrow start unclickable; refreshSubmitState
        // enables them once the inputs are complete.
        seatButton.setClickable(false);

        submitLayout = (RelativeLayout) findViewById(R.id.rl_transaction);
        submitLayout.setOnClickListener(this);
        submitLayout.setClickable(false);

        arrowImageView =
                (ImageView) findViewById(R.id.iv_show_transfer_dialog);
        arrowImageView.setOnClickListener(this);
        arrowImageView.setClickable(false);

        contentView = findViewById(R.id.rl_input_container);//输入区的总布局
        bottomDividerView = findViewById(R.id.divider_protocol_and_stock_holding);

        advancedOptionsLayout =
                (LinearLayout) findViewById(R.id.ll_protocol_info);

        advancedOptionsLayout.setOnClickListener(this);
        // Hidden at start even though it takes clicks, so it only responds after other code makes
        // it visible.
        advancedOptionsLayout.setVisibility(View.GONE);

        accountEdit = (EditText) findViewById(R.id.et_other_accounts);

        appointmentEdit = (EditText) findViewById(R.id.et_appointment_number);
        otherSeatInput = (EditText) findViewById(R.id.et_other_seat);

        accountLayout = (LinearLayout) findViewById(R.id.ll_other_accounts);
        otherSeatLayout = (LinearLayout) findViewById(R.id.ll_other_seat);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_appointment_number);

        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.tv_auto_stock_code);
        stockCodeInput.setGravity(Gravity.CENTER);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // When the block flag is off, typing does not change the search-history panels at
                // all.
                if (!getBlockSubmitFlag(TransactionZxgzStock.this)) {
                    return;
                }
                //用户输入后股票查询记录自动隐藏，无输入时显示股票查询记录
                if (s.toString().length() > 0) {
                    // Any non-empty text hides the search panel; clearing the field shows it
                    // again.
                    LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                    stockSearchLayout.setVisibility(View.GONE);
                } else {
                    // History is shown on an empty buy field only when the adapter holds at least
                    // one entry; for sell the content layout is left as it is.
                    if (isBuy(TransactionZxgzStock.this)
                            && getSearchLogAdapter(TransactionZxgzStock.this) != null
                            && getSearchLogAdapter(TransactionZxgzStock.this).getCount() > 0) {
                        getContentLayout(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                    } else if (isBuy(TransactionZxgzStock.this)) {
                        getContentLayout(TransactionZxgzStock.this).setVisibility(View.GONE);
                    }
                    LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                    stockSearchLayout.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on every keystroke, before afterTextChanged, so button states track the raw
                // text.
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                updatePriceButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });
        // A threshold of 1 makes suggestions appear after the first character.
        stockCodeInput.setThreshold(1);
        panelController =
                new StockListAdapter2(getContext(),
                        null, true);
        panelController.setToastEnabled(false);
        panelController.setSearchBar(this);
        historyListView = (ListView) findViewById(R.id.listView);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);

        stockCodeInput.setAdapter(panelController);

        // The delete-history button is inflated only when history is enabled; otherwise
        // contentLayout and deleteHistoryButton stay null and callers must check.
        if (searchHistoryEnabled) {
            contentLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_delete_stock_history_layout, historyListView, false);
            deleteHistoryButton = (Button) contentLayout.findViewById(R.id.delete_stock_history_btn);
            deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            deleteHistoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchHistory(TransactionZxgzStock.this);
                }
            });
        }

        amountInput = (EditText) findViewById(R.id.et_stock_volume);
        amountInput.setOnClickListener(this);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                updatePriceButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In market-price mode no amount is computed, because there is no price to
                // multiply by.
                if (checkShijiaSelected(TransactionZxgzStock.this)) {
                    return;
                }

                String amountStr = s.toString();
                // 计算委托金额
                String priceStr = getVolumeEditText(TransactionZxgzStock.this).getText().toString();
                // If either field is empty the amount line is hidden rather than showing a stale
                // total.
                if (amountStr == null || "".equals(amountStr) || priceStr == null || "".equals(priceStr)) {
                    getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    return;
                }

                try {
                    double mPrice = Double.parseDouble(priceStr);
                    // Quantity is parsed as long here but as int in the price watcher, so
                    // quantities above Integer.MAX_VALUE show a total from this field only.
                    long mAmount = Long.parseLong(amountStr);
                    // Example: price 12.35 and quantity 200 gives ￥2470.00.
                    double max_balance = mPrice * mAmount;
                    getMaxVolumeTextView(TransactionZxgzStock.this).setText(
                            String.format("\uffe5%.2f", max_balance));
                    if (getMaxVolumeTextView(TransactionZxgzStock.this).getVisibility() == View.INVISIBLE) {
                        getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    // Text such as "1." or a non-digit quantity leaves the previous total on
                    // screen.
                    e.printStackTrace();
                }
            }
        });

        priceInput = (EditText) findViewById(R.id.et_stock_price);
        priceInput.setOnClickListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            private String editStart = null;
            private int selectionStartIndex;
            private String tempStr = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                selectionStartIndex =
                        getVolumeEditText(TransactionZxgzStock.this).getSelectionStart();
                // The text before the edit is saved so an invalid edit can be rolled back to it.
                tempStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A lone "." is not passed on for the state refresh, since it is not yet a price.
                if (!s.toString().equals(".")) {
                    refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                    updatePriceButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // An empty price on the buy side resets the buyable count to "可买--" and hides all
                // derived figures before any parsing.
                if (isBuy(TransactionZxgzStock.this) && TextUtils.isEmpty(price)) {
                    getAvailableText(TransactionZxgzStock.this).setText("可买--");
                    getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    getUpperLimitView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    return;
                }

                // editStart is the text just restored after a rejection; seeing it again means
                // this is the echo of our own setText, so it is ignored.
                if (price.equals(editStart)) {
                    return;
                }

                StringBuffer priceNotice = new StringBuffer();
                boolean priceEditFlag = false;
                int dotSize = 0;
                // Rejects a leading dot (e.g. ".5") and any second dot (e.g. "1.2.3"); the loop
                // stops at the first fault found.
                for (int i = 0; i < price.length(); i++) {
                    if (price.charAt(i) == '.') {
                        if (i == 0) {
                            priceNotice.append(getResources().getString(R.string.weituo_price_notice1));
                            priceEditFlag = true;
                            break;
                        } else {
                            dotSize++;
                        }
                    }

                    if (dotSize > 1) {
                        priceNotice.append(getResources().getString(R.string.weituo_price_notice2));
                        priceEditFlag = true;
                        break;
                    }
                }
                if (priceEditFlag) {
                    // Rolls back to the text before the edit. The listener is removed around
                    // setText so the rollback does not run this watcher again.
                    editStart = tempStr;
                    int endIndex = editStart.length();
                    getVolumeEditText(TransactionZxgzStock.this).removeTextChangedListener(this);
                    getVolumeEditText(TransactionZxgzStock.this).setText(editStart);
                    getVolumeEditText(TransactionZxgzStock.this).addTextChangedListener(this);
                    Editable text = getVolumeEditText(TransactionZxgzStock.this).getText();
                    if (text != null) {
                        // The caret goes to the end of the restored text, clamped to its actual
                        // length.
                        Selection.setSelection(text,
                                text.toString().length() < endIndex ? text.toString().length() : endIndex);
                        getVolumeEditText(TransactionZxgzStock.this).invalidate();
                        // The notice is shown for 4000 ms.
                        ToastUtil.makeToast(getContext(), priceNotice.toString(), 4000, 0).show();
                    }
                } else {
                    // 价格合法，计算委托金额
                    String amountStr = getAmountInput(TransactionZxgzStock.this).getText().toString();
                    // -1 marks an unparsable price so it fails the positive check below without
                    // throwing.
                    double mPrice = -1;
                    try {
                        mPrice = Double.parseDouble(price);
                    } catch (Exception e) {
                        // ignored
                    }

                    if (mPrice > 0 && !"".equals(amountStr) && !checkShijiaSelected(TransactionZxgzStock.this)) {
                        try {
                            // Quantity is parsed as int here, so an amount over the int range
                            // throws and leaves the previous total unchanged.
                            int mAmount = Integer.parseInt(amountStr);
                            double max_balance = mPrice * mAmount;
                            getMaxVolumeTextView(TransactionZxgzStock.this).setText(
                                    String.format("\uffe5%.2f", max_balance));
                            if (getMaxVolumeTextView(TransactionZxgzStock.this).getVisibility() == View.INVISIBLE) {
                                getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                            }
                            // On the sell side the hint stays visible both when a total is shown
                            // and when it is not.
                            if (!isBuy(TransactionZxgzStock.this)) {
                                getTransactionHintView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                        if (!isBuy(TransactionZxgzStock.this)) {
                            getTransactionHintView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        }
                    }

                    //输入价格后，按新价格发起请求
                    if (mPrice > 0 && !TextUtils.isEmpty(getStockCodeInput(TransactionZxgzStock.this).getText().toString())
                            && isBuy(TransactionZxgzStock.this)) {
                        if (getPriceChangeRequestClient(TransactionZxgzStock.this) == null) {
                            setPriceChangeRequestClient(TransactionZxgzStock.this, new PriceChangeRequestClient());
                        }
                        getPriceChangeRequestClient(TransactionZxgzStock.this)
                                .requestByPrice(getVolumeEditText(TransactionZxgzStock.this).getText().toString());
                    }
                }
                // 通知涨跌停价视图价格变化
                if (getUpperLimitView(TransactionZxgzStock.this) != null) {
                    getUpperLimitView(TransactionZxgzStock.this).notifyPirce(getVolumeEditText(TransactionZxgzStock.this)
                            .getText().toString());
                }
            }
        });

        appointmentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The appointment, other-seat and account fields only affect whether submit is
                // enabled.
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });

        otherSeatInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });
        timeTipView = (TextView) findViewById(R.id.tv_time_tip);
        canBuyText = (TextView) findViewById(R.id.tv_declaration_type);
        canSellText = (TextView) findViewById(R.id.tv_stratification_type);
        transactionTypeLayout = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        extraInfoLayout = (LinearLayout) findViewById(R.id.ll_gpjj_container);

        holdingStockList = (WeiTuoChicangStockListZxgz) findViewById(R.id.chicang_stock_list);
        holdingStockList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        // Puts the holdings list into transaction mode; selections come back through the
        // item-select callback.
        holdingStockList.setInTransaction(true);
        holdingStockList.addItemClickStockSelectListner(this);

        fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveBuySaleView.addStockWDMMSelectChangeListner(this);
        fiveBuySaleView.setStockWDMMDataChangeListener(this, extendIds);

        //标题栏
        titleBarLayout = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        stockNameHint = (TextView) titleBarLayout.findViewById(R.id.tv_title);
        accountView = (TextView) titleBarLayout.findViewById(R.id.tv_account);
        colorTextView = (TextView) findViewById(R.id.tv_sblx);
        colorTextView.setOnClickListener(this);

        marketPriceLayout = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        marketPriceButton = (Button) findViewById(R.id.spinner_shijia_weituo);
        marketPriceButton.setOnClickListener(this);

        bottomDivider = findViewById(R.id.rl_stock_protected_price);
        quickPriceInput = (EditText) findViewById(R.id.et_stock_protected_price);

        priceMinusText = (TextView) findViewById(R.id.tv_content_protected_price_sub);
        priceMinusText.setOnClickListener(this);
        priceAddText = (TextView) findViewById(R.id.tv_content_protected_price_add);
        priceAddText.setOnClickListener(this);

        // The protected-price field uses the same validation and rollback as the price field, but
        // with the limit-price notice texts.
        quickPriceInput.addTextChangedListener(new TextWatcher() {
            private String editStart = null;
            private int selectionStartIndex;
            private String tempStr = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                selectionStartIndex =
                        getProtectedPriceInput(TransactionZxgzStock.this).getSelectionStart();
                tempStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // Unlike the price field, an empty protected price also hides the protected-price
                // view.
                if (isBuy(TransactionZxgzStock.this) && TextUtils.isEmpty(price)) {
                    getProtectedPriceView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    getAvailableText(TransactionZxgzStock.this).setText("可买--");
                    getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    return;
                }

                if (price.equals(editStart)) {
                    return;
                }

                StringBuffer priceNotice = new StringBuffer();
                boolean priceEditFlag = false;
                int dotSize = 0;
                for (int i = 0; i < price.length(); i++) {
                    if (price.charAt(i) == '.') {
                        if (i == 0) {
                            priceNotice.append(getResources().getString(R.string.weituo_limit_price_notice1));
                            priceEditFlag = true;
                            break;
                        } else {
                            dotSize++;
                        }
                    }

                    if (dotSize > 1) {
                        priceNotice.append(getResources().getString(R.string.weituo_limit_price_notice2));
                        priceEditFlag = true;
                        break;
                    }
                }
                if (priceEditFlag) {
                    editStart = tempStr;
                    int endIndex = editStart.length();
                    getProtectedPriceInput(TransactionZxgzStock.this).removeTextChangedListener(this);
                    getProtectedPriceInput(TransactionZxgzStock.this).setText(editStart);
                    getProtectedPriceInput(TransactionZxgzStock.this).addTextChangedListener(this);
                    Editable text = getProtectedPriceInput(TransactionZxgzStock.this).getText();
                    if (text != null) {
                        Selection.setSelection(text,
                                text.toString().length() < endIndex ? text.toString().length() : endIndex);
                        getProtectedPriceInput(TransactionZxgzStock.this).invalidate();
                        ToastUtil.makeToast(getContext(), priceNotice.toString(), 4000, 0).show();
                    }
                } else if (isBuy(TransactionZxgzStock.this)) {
                    // 价格合法
                    double mPrice = -1;
                    try {
                        mPrice = Double.parseDouble(price);
                    } catch (Exception e) {
                        // ignored
                    }

                    //输入价格后，按新价格发起请求
                    if (mPrice > 0) {
                        if (getPriceChangeRequestClient(TransactionZxgzStock.this) == null) {
                            setPriceChangeRequestClient(TransactionZxgzStock.this, new PriceChangeRequestClient());
                        }
                        getPriceChangeRequestClient(TransactionZxgzStock.this)
                                .requestByPrice(getProtectedPriceInput(TransactionZxgzStock.this).getText().toString());
                    }
                }

                // 通知保护价视图价格变化
                if (getProtectedPriceView(TransactionZxgzStock.this) != null) {
                    // Showing the protected-price view always hides the limit-price view so only
                    // one of them is visible.
                    getUpperLimitView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    getProtectedPriceView(TransactionZxgzStock.this).requestLayout();
                    getProtectedPriceView(TransactionZxgzStock.this).notifyPirce(
                            getProtectedPriceInput(TransactionZxgzStock.this).getText().toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                updatePriceButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });

        // A resource flag chooses between two versions of the trading-hours tip.
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }
}
