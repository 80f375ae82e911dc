package com.evtanix.android.weituo.bjs;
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
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.plat.android.R;

import unnamed.ToastUtil;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.StockListAdapter2;
import unnamed.MessageReceiver;
import unnamed.TradeDataListener;

/**
 * 优先股交易页面
 */
public class TransactionPreferredStock extends RelativeLayout implements
        PageComponent, MessageReceiver, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener,
        WeiTuoChicangStockListZxgz.ItemClickStockSelectListener, TradeDataListener, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {
    //买卖区分
    private boolean buyMode;
    //价格减
    private TextView priceSubView;
    //价格加
    private TextView priceAddView;
    //数量减
    private TextView volumeSubView;
    //数量加
    private TextView volumeAddView;
    //价格布局
    private RelativeLayout contentLayout;
    //数量布局
    private RelativeLayout layoutStockSearch;
    //可委托文本框
    private TextView availableLabel;
    //可用交易布局
    private LinearLayout availableTransactionLayout;
    //可委托数量文本框
    private TextView availableHint;
    //可委托数量单位文本框
    private TextView availableTransactionUnit;
    //协议信息布局
    private LinearLayout bottomLayout;
    //可卖数量文本框
    private TextView availableTransactionVolume;
    //删除搜索历史布局
    private LinearLayout bottomLayout2;
    //删除搜索历史按钮
    private Button btnConfirm;
    private TextView timeTip;
    //约定号编辑框
    private EditText accountInput;
    //账户编辑框
    private EditText accountEdit;
    //保护价格布局
    private View activity_buy_wt_protect_price_li;
    //对方席位编辑框
    private EditText appointmentInput;
    //保护价格编辑框
    private EditText doubleTypeInput;
    //账户布局
    private LinearLayout accountLayout;
    //保护价格减
    private TextView doubleSubButton;
    //席位布局
    private LinearLayout extraLayoutTwo;
    //保护价格加
    private TextView doubleAddButton;
    //约定号布局
    private LinearLayout appointmentLayout;
    //全仓按钮
    private TextView allStockHoldings;
    //半仓按钮
    private TextView halfStockHoldings;
    //1/3仓按钮
    private TextView oneThirdStockHoldings;
    //1/4仓按钮
    private TextView oneFourStockHoldings;
    private TextView dealLabel;
    private TextView dealCountLabel;
    private RelativeLayout buttonLayout;
    // 流程控制
    private statectrl handler;
    private View divider_protocol_and_stock_holding;
    //交易所盘口
    private StockWDMMView wdmmView;
    //个股监控持仓列表
    private WeiTuoChicangStockListZxgz holdingListView;
    //股票代码、名称编辑框
    private AutoCompleteTextView stockCodeInput;
    //价格编辑框
    private EditText priceInput;
    //数量编辑框
    private EditText volumeInput;
    //跌停价格
    private TextView downLimitPrice;
    private TextView maxBuyView;
    //涨停价格
    private TextView upLimitPrice;
    private TextView accountView;
    private TextView downLimitLabel;
    //申报类型
    private TextView colorBarView;
    private TextView upLimitLabel;
    //市价委托布局
    private RelativeLayout layoutTip;
    private Button submitButton;
    private Button btnSell;
    private RelativeLayout confirmLayout;
    private LinearLayout bottomLayout3;
    private ImageView expandIcon;
    private LinearLayout layoutPopup;
    //转让方式布局
    private RelativeLayout layoutStockSearch3;
    //转让方式文本框
    private TextView accountTypeLabel;
    //转让方式选择按钮
    private ImageView arrowIcon;
    //交易所行情框
    private FrameLayout frameContainer;
    //搜索适配器
    private StockListAdapter2 keyboardView;
    //股票名称
    private TextView searchHintText;
    //股票代码、名称下拉框
    private ListView listSearchLog;
    //滚动区
    private ZxgzStockScrollView scrollView;
    private final String title;
    // 盘口数据列
    private final int[] columnIds;
    private View inputContainer;

    /**
     * 由“code_sblx_name”格式的字符串解析出的股票数据
     */
    public class StockClickData {
        // 股票代码
        public String code;
        // 股票类型
        public String sblx;
        // 股票名字
        public String name;

        /**
         * Splits on "_" and takes the first three parts in order, so the input must hold at least
         * two underscores. "600000_1_ABC" gives code "600000", sblx "1", name "ABC". With fewer
         * parts, split yields a shorter array and the missing index throws
         * ArrayIndexOutOfBoundsException. Extra parts are ignored, and a name that itself contains
         * "_" is cut at its first underscore.
         */
        public StockClickData(String data) {
            String[] parts = data.split("_");
            code = parts[0];
            sblx = parts[1];
            name = parts[2];
        }
    }

    private void initViews() {
        handler = new statectrl();
        scrollView = (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_stock_price);
        layoutStockSearch = (RelativeLayout) findViewById(R.id.rl_stock_volume);
        // 股票名称
        searchHintText = (TextView) findViewById(R.id.tv_stock_name);
        availableLabel = (TextView) findViewById(R.id.tv_available_transaction);
        availableTransactionLayout = (LinearLayout) findViewById(R.id.ll_available_transaction);
        availableHint = (TextView) findViewById(R.id.tv_available_transaction_number);
        availableTransactionUnit = (TextView) findViewById(R.id.tv_available_transaction_unit);
        availableTransactionVolume = (TextView) findViewById(R.id.tv_available_transaction_volume);
        frameContainer = (FrameLayout) findViewById(R.id.fl_five_transaction);
        // 涨跌停价格
        downLimitLabel = (TextView) findViewById(R.id.tv_down_limit_price_title);
        upLimitPrice = (TextView) findViewById(R.id.tv_up_limit_price);
        upLimitLabel = (TextView) findViewById(R.id.tv_up_limit_price_title);
        downLimitPrice = (TextView) findViewById(R.id.tv_down_limit_price);
        downLimitLabel.setOnClickListener(this);
        downLimitPrice.setOnClickListener(this);
        upLimitLabel.setOnClickListener(this);
        upLimitPrice.setOnClickListener(this);
        // 价格、数量加减
        priceSubView = (TextView) findViewById(R.id.tv_content_price_sub);
        priceAddView = (TextView) findViewById(R.id.tv_content_price_add);
        volumeSubView = (TextView) findViewById(R.id.tv_stock_number_sub);
        volumeAddView = (TextView) findViewById(R.id.tv_stock_number_add);
        priceSubView.setOnClickListener(this);
        priceAddView.setOnClickListener(this);
        volumeSubView.setOnClickListener(this);
        volumeAddView.setOnClickListener(this);
        // 仓位按钮
        allStockHoldings = (TextView) findViewById(R.id.tv_all_stock_holdings);
        // These tags identify the position-size buttons; the numbers are used as given.
        allStockHoldings.setTag("-60000");
        halfStockHoldings = (TextView) findViewById(R.id.tv_half_stock_holdings);
        halfStockHoldings.setTag("-60001");
        oneThirdStockHoldings = (TextView) findViewById(R.id.tv_one_third_stock_holdings);
        oneThirdStockHoldings.setTag("-60002");
        oneFourStockHoldings = (TextView) findViewById(R.id.tv_one_four_stock_holdings);
        oneFourStockHoldings.setTag("-60003");
        allStockHoldings.setOnClickListener(this);
        halfStockHoldings.setOnClickListener(this);
        oneFourStockHoldings.setOnClickListener(this);
        oneThirdStockHoldings.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_transaction);
        submitButton.setOnClickListener(this);
        // Submit, the confirm area and the expand icon start out non-clickable. The enable-state
        // calls made from the text watchers decide when they become active.
        submitButton.setClickable(false);
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_transaction);
        confirmLayout.setOnClickListener(this);
        confirmLayout.setClickable(false);
        expandIcon = (ImageView) findViewById(R.id.iv_show_transfer_dialog);
        expandIcon.setOnClickListener(this);
        expandIcon.setClickable(false);
        inputContainer = findViewById(R.id.rl_input_container);
        divider_protocol_and_stock_holding = findViewById(R.id.divider_protocol_and_stock_holding);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_protocol_info);
        bottomLayout.setOnClickListener(this);
        bottomLayout.setVisibility(View.GONE);
        // The holdings-ratio row and the protocol info start hidden on this page.
        findViewById(R.id.ll_stock_holdings).setVisibility(View.GONE);
        expandIcon.setVisibility(View.GONE);
        // 转让方式选择按钮
        arrowIcon = (ImageView) findViewById(R.id.iv_zrfs_selector);
        arrowIcon.setOnClickListener(this);
        arrowIcon.setClickable(false);
        // 转让方式
        layoutStockSearch3 = (RelativeLayout) findViewById(R.id.rl_stock_zrfs);
        accountTypeLabel = (TextView) findViewById(R.id.tv_stock_zrfs);
        // 账户编辑框
        accountEdit = (EditText) findViewById(R.id.et_other_accounts);
        // 约定号编辑框
        accountInput = (EditText) findViewById(R.id.et_appointment_number);
        // 对方席位编辑框
        appointmentInput = (EditText) findViewById(R.id.et_other_seat);
        // 账户布局
        accountLayout = (LinearLayout) findViewById(R.id.ll_other_accounts);
        // 席位布局
        extraLayoutTwo = (LinearLayout) findViewById(R.id.ll_other_seat);
        // 约定号布局
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_appointment_number);

        // 下拉自动完成选择框输入
        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.tv_auto_stock_code);
        stockCodeInput.setGravity(Gravity.CENTER);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);

        // 根据输入查询代码
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable paramEditable) {
                // While stock-code watching is disabled (for example during programmatic updates),
                // the search panel is left as it is.
                if (!isStockCodeWatchEnabled(TransactionPreferredStock.this)) {
                    return;
                }
                // Any typed text hides the search panel. Clearing the field shows it again.
                if (paramEditable.toString().length() > 0) {
                    View localView = findViewById(R.id.ll_stock_search);
                    localView.setVisibility(View.GONE);
                } else {
                    // In AH mode the bottom layout is shown only when the search adapter has
                    // entries. It is hidden otherwise.
                    if (isAH(TransactionPreferredStock.this)
                            && getSearchAdapter(TransactionPreferredStock.this) != null
                            && getSearchAdapter(TransactionPreferredStock.this).getCount() > 0) {
                        getBottomLayout(TransactionPreferredStock.this).setVisibility(View.VISIBLE);
                    } else if (isAH(TransactionPreferredStock.this)) {
                        getBottomLayout(TransactionPreferredStock.this).setVisibility(View.GONE);
                    }
                    View localView = findViewById(R.id.ll_stock_search);
                    localView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
                moreInfoLayoutEnbleState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }
        });

        // A threshold of 1 makes suggestions appear after the first character.
        stockCodeInput.setThreshold(1);

        // The adapter is built with a null initial cursor and shows no toasts. It reports back to
        // this view as its search bar.
        keyboardView = new StockListAdapter2(getContext(),
                null, true);

        keyboardView.setToastEnabled(false);
        keyboardView.setSearchBar(this);

        listSearchLog = (ListView) this
                .findViewById(R.id.listView);
        listSearchLog.setOnItemClickListener(this);
        listSearchLog.setOnTouchListener(this);
        stockCodeInput.setAdapter(keyboardView);

        // buyMode is read while the views are being built. The delete-history footer is only
        // created if buyMode was already true at that point, so btnConfirm and bottomLayout2 stay
        // null in sell mode.
        if (buyMode) {
            // 删除搜索历史
            bottomLayout2 = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_delete_stock_history_layout, listSearchLog, false);
            btnConfirm = (Button) bottomLayout2.findViewById(R.id.delete_stock_history_btn);
            btnConfirm.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState(TransactionPreferredStock.this);
                }
            });

        }

        // 数量编辑框
        volumeInput = (EditText) this.findViewById(R.id.et_stock_volume);
        volumeInput.setOnClickListener(this);
        volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
                moreInfoLayoutEnbleState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // For market orders the cost estimate is left untouched, because there is no limit
                // price to multiply.
                if (isShiJiaWeiTuo(TransactionPreferredStock.this)) {
                    return;
                }
                String volumeStr = paramEditable.toString();
                // The value passed through getStockCodeEdit is parsed as the price. The cost is
                // that price times the typed volume, e.g. 3.25 × 1000 shows "￥3250.00". A
                // non-numeric value is caught, logged, and leaves the previous cost text in place.
                String priceStr = getStockCodeEdit(TransactionPreferredStock.this).getText().toString();
                // The cost label is hidden as soon as either field is empty.
                if (volumeStr != null && !"".equals(volumeStr) && priceStr != null && !"".equals(priceStr)) {
                    try {
                        double priceDouble = Double.parseDouble(priceStr);
                        long volumeLong = Long.parseLong(volumeStr);
                        double cost = priceDouble * volumeLong;
                        getHoldVolumeView(TransactionPreferredStock.this).setText(String.format("￥%.2f", cost));
                        if (getHoldVolumeView(TransactionPreferredStock.this).getVisibility() == INVISIBLE) {
                            getHoldVolumeView(TransactionPreferredStock.this).setVisibility(VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                }
            }
        });

        // 价格编辑框
        priceInput = (EditText) this.findViewById(R.id.et_stock_price);
        priceInput.setOnClickListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            // 记录光标位置
            private int selectionStart;
            // 用于存储上次输入框的文本，输入不合法时复原当前输入框的值
            private String restoreText = null;
            // 用于记录改变前edittext的值
            private String farePrice = null;

            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = s.toString();
                StringBuffer sb = new StringBuffer();
                // In AH mode an empty price resets the buy-limit labels to "可买--" and hides the
                // related views. It returns before validation, so restoreText is not consulted.
                if (isAH(TransactionPreferredStock.this) && TextUtils.isEmpty(tempStr)) {
                    getMaxVolumeView(TransactionPreferredStock.this).setText("可买--");
                    getMinVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    getAvailableView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    getBuyPriceLimitView(TransactionPreferredStock.this).setVisibility(GONE);
                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    return;
                }
                // Once invalid input has been rolled back, the restored text equals restoreText,
                // so a later identical value skips validation. restoreText is only set when an
                // error was shown.
                if (tempStr.equals(restoreText)) {
                    return;
                } else {
                    boolean pointNotice = false;
                    int pointFlag = 0;
                    // Rejects a leading '.' with notice1. It also rejects a second '.' anywhere
                    // with notice2: "1.2.3" stops at index 3 because pointFlag becomes 2. A single
                    // '.' after a digit, such as "1.", passes.
                    for (int i = 0; i < tempStr.length(); i++) {
                        if (tempStr.charAt(i) == '.') {
                            // The i == 0 check runs before counting, so ".5" reports notice1
                            // rather than adding to pointFlag.
                            if (i == 0) {
                                pointNotice = true;
                                sb.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            }
                            pointFlag++;
                        }
                        if (pointFlag > 1) {
                            pointNotice = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }
                    }
                    if (pointNotice) {
                        restoreText = farePrice;
                        // The restore length is read from farePrice, the text captured in
                        // beforeTextChanged. If beforeTextChanged has not run yet, farePrice is
                        // null and this line throws.
                        int selection = restoreText.length();
                        // The listener is detached around setText so that restoring the old text
                        // does not re-enter this afterTextChanged. It is reattached right after so
                        // later typing is still checked.
                        getStockCodeEdit(TransactionPreferredStock.this).removeTextChangedListener(this);
                        getStockCodeEdit(TransactionPreferredStock.this).setText(restoreText);
                        getStockCodeEdit(TransactionPreferredStock.this).addTextChangedListener(this);
                        Editable ed = getStockCodeEdit(TransactionPreferredStock.this).getText();
                        if (ed != null) {
                            // The caret goes to the end of the restored text, clamped to the
                            // text's actual length. For example, restoring "12.3" puts the caret
                            // at 4.
                            Selection.setSelection(ed, ed.toString().length() < selection ? ed.toString().length() : selection);
                            getStockCodeEdit(TransactionPreferredStock.this).invalidate();// 刷新
                            ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                        }
                    } else {// 正常输入的数字
                        // 数量
                        String strVolume = getVolumeEdit(TransactionPreferredStock.this).getText().toString();
                        // 尝试将字符串转换为double类型，失败设置-1
                        double weituoPrice = -1;
                        try {
                            weituoPrice = Double.parseDouble(tempStr);
                        } catch (Exception e) {
                        }
                        // The estimated cost is price times volume, e.g. 10.5 × 200 shows
                        // "￥2100.00". It is hidden when the price is not positive, the volume is
                        // empty, or the order is a market order.
                        if (weituoPrice > 0 && !"".equals(strVolume) && !isShiJiaWeiTuo(TransactionPreferredStock.this)) {
                            try {
                                // Volume is parsed as int here but as long in the volume watcher.
                                // A volume above Integer.MAX_VALUE therefore fails here with
                                // NumberFormatException, and the cost label keeps its previous
                                // text.
                                int v = Integer.parseInt(strVolume);
                                double cost = v * weituoPrice;
                                getHoldVolumeView(TransactionPreferredStock.this).setText(String.format("￥%.2f", cost));
                                if (getHoldVolumeView(TransactionPreferredStock.this).getVisibility() == INVISIBLE) {
                                    getHoldVolumeView(TransactionPreferredStock.this).setVisibility(VISIBLE);
                                }
                                if (!isAH(TransactionPreferredStock.this)) {
                                    getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(VISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getHoldVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                            if (!isAH(TransactionPreferredStock.this)) {
                                getStockHeaderLayout(TransactionPreferredStock.this).setVisibility(VISIBLE);
                            }
                        }
                        // 查询涨跌停的价格
                        if (weituoPrice > 0 && !TextUtils.isEmpty(getStockCodeInput(TransactionPreferredStock.this).getText().toString())
                                && isAH(TransactionPreferredStock.this)) {
                            if (getSearchCallback(TransactionPreferredStock.this) == null) {
                                setSearchCallback(TransactionPreferredStock.this, new PriceChangeRequestClient());
                            }
                            getSearchCallback(TransactionPreferredStock.this)
                                    .scheduleRequest(getStockCodeEdit(TransactionPreferredStock.this).getText().toString());
                        }
                    }
                    // 刷新价格限制提示
                    if (getBuyPriceLimitView(TransactionPreferredStock.this) != null) {
                        getBuyPriceLimitView(TransactionPreferredStock.this)
                                .notifyPirce(getStockCodeEdit(TransactionPreferredStock.this).getText().toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The caret and the text are saved before each edit so afterTextChanged can roll
                // back to them. selectionStart is recorded but never read in this watcher.
                selectionStart = getStockCodeEdit(TransactionPreferredStock.this).getSelectionStart();
                farePrice = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." skips the enable-state refresh. afterTextChanged still runs and
                // rejects the leading point.
                if (s.toString().equals(".")) {
                    return;
                }
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
                moreInfoLayoutEnbleState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }
        });

        // 约定号编辑框
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        // 对方席位编辑框
        appointmentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));

            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        // 账户输入框
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });
        timeTip = (TextView) this.findViewById(R.id.tv_time_tip);
        timeTip.setVisibility(View.GONE);
        dealLabel = (TextView) findViewById(R.id.tv_declaration_type);
        dealCountLabel = (TextView) findViewById(R.id.tv_stratification_type);
        dealCountLabel.setVisibility(View.GONE);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        bottomLayout3 = (LinearLayout) findViewById(R.id.ll_gpjj_container);

        // 持仓列表
        holdingListView = (WeiTuoChicangStockListZxgz) findViewById(R.id.chicang_stock_list);
        holdingListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        holdingListView.setInTransaction(true);
        holdingListView.addItemClickStockSelectListner(this);
        wdmmView = (StockWDMMView) this.findViewById(R.id.five_buy_sale);
        wdmmView.addStockWDMMSelectChangeListner(this);
        // columnIds is final and must be set before initViews runs, since it is handed to the
        // order-book view here.
        wdmmView.setStockWDMMDataChangeListener(this, columnIds);
        // The title layout is inflated without a parent. maxBuyView and accountView are found
        // inside it rather than in this page.
        layoutPopup = (LinearLayout) View.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        maxBuyView = (TextView) layoutPopup.findViewById(R.id.tv_title);
        accountView = (TextView) layoutPopup.findViewById(R.id.tv_account);
        colorBarView = (TextView) findViewById(R.id.tv_sblx);// 申报类型
        colorBarView.setOnClickListener(this);
        layoutTip = (RelativeLayout) findViewById(R.id.content_shijia_weituo);// 市价委托
        btnSell = (Button) findViewById(R.id.spinner_shijia_weituo);
        btnSell.setOnClickListener(this);
        activity_buy_wt_protect_price_li = findViewById(R.id.rl_stock_protected_price);
        doubleTypeInput = (EditText) findViewById(R.id.et_stock_protected_price);
        doubleSubButton = (TextView) findViewById(R.id.tv_content_protected_price_sub);
        doubleSubButton.setOnClickListener(this);
        doubleAddButton = (TextView) findViewById(R.id.tv_content_protected_price_add);
        doubleAddButton.setOnClickListener(this);
        doubleTypeInput.addTextChangedListener(new TextWatcher() {
            // 记录光标位置
            private int selectionStart;
            // 用于存储上次输入框的文本，输入不合法时复原当前输入框的值
            private String restoreText = null;
            // 用于记录改变前edittext的值
            private String farePrice = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnableState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
                moreInfoLayoutEnbleState(TransactionPreferredStock.this, isAH(TransactionPreferredStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {
                // The protected-price watcher saves its rollback text from the control returned by
                // getVolumeInput, so it must be the same field this watcher is attached to.
                selectionStart = getVolumeInput(TransactionPreferredStock.this).getSelectionStart();
                farePrice = paramCharSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // 保护价格
                String tempStr = paramEditable.toString();
                StringBuffer sb = new StringBuffer();
                // In AH mode an empty protected price hides the limit notice and resets the
                // buy-limit labels, then stops.
                if (isAH(TransactionPreferredStock.this) && TextUtils.isEmpty(tempStr)) {
                    getPriceLimitNoticeView(TransactionPreferredStock.this).setVisibility(GONE);
                    getMaxVolumeView(TransactionPreferredStock.this).setText("可买--");
                    getMinVolumeView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    getAvailableView(TransactionPreferredStock.this).setVisibility(INVISIBLE);
                    return;
                }
                if (tempStr.equals(restoreText)) {
                    return;
                } else {
                    boolean pointNotice = false;
                    int pointFlag = 0;
                    // Same point rules as the price field, but using the limit_price notice
                    // strings.
                    for (int i = 0; i < tempStr.length(); i++) {
                        if (tempStr.charAt(i) == '.') {
                            if (i == 0) {
                                pointNotice = true;
                                sb.append(getResources().getString(R.string.weituo_limit_price_notice1));
                                break;
                            }
                            pointFlag++;
                        }
                        if (pointFlag > 1) {
                            pointNotice = true;
                            sb.append(getResources().getString(R.string.weituo_limit_price_notice2));
                            break;
                        }
                    }
                    if (pointNotice) {
                        restoreText = farePrice;
                        int selection = restoreText.length();
                        getVolumeInput(TransactionPreferredStock.this).removeTextChangedListener(this);
                        getVolumeInput(TransactionPreferredStock.this).setText(restoreText);
                        getVolumeInput(TransactionPreferredStock.this).addTextChangedListener(this);
                        Editable ed = getVolumeInput(TransactionPreferredStock.this).getText();
                        if (ed != null) {
                            Selection.setSelection(ed, ed.toString().length() < selection ? ed.toString().length() : selection);
                            getVolumeInput(TransactionPreferredStock.this).invalidate();// 刷新
                            ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                        }
                    } else {// 正常输入的数字
                        // A limit-price query is only scheduled for a positive protected price in
                        // AH mode. Outside AH mode, valid input only refreshes the notice.
                        if (isAH(TransactionPreferredStock.this)) {
                            // 尝试将字符串转换为double类型，失败设置-1
                            double weituoPrice = -1;
                            try {
                                weituoPrice = Double.parseDouble(tempStr);
                            } catch (Exception e) {
                            }
                            if (weituoPrice > 0) {
                                if (getSearchCallback(TransactionPreferredStock.this) == null) {
                                    setSearchCallback(TransactionPreferredStock.this, new PriceChangeRequestClient());
                                }
                                getSearchCallback(TransactionPreferredStock.this)
                                        .scheduleRequest(getVolumeInput(TransactionPreferredStock.this).getText().toString());
                            }
                        }
                    }
                    // 改变价格限制提示位置、刷新文字
                    if (getPriceLimitNoticeView(TransactionPreferredStock.this) != null) {
                        getBuyPriceLimitView(TransactionPreferredStock.this).setVisibility(GONE);
                        getPriceLimitNoticeView(TransactionPreferredStock.this).requestLayout();
                        getPriceLimitNoticeView(TransactionPreferredStock.this)
                                .notifyPirce(getVolumeInput(TransactionPreferredStock.this).getText().toString());
                    }
                }
            }
        });

        // The resource flag chooses which trading-hours tip text timeTip shows. The tip starts
        // GONE, so this only sets its text.
        if(getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)){
            timeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        }else{
            timeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }
}
