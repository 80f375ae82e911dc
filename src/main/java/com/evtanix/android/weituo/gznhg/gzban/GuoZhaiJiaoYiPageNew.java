/*
 * Drives a trading page where the user lends cash against a security held in stockInfo by entering
 * an annual yield and an amount, sees the expected return and submits the order through
 * MiddlewareProxy. Four inner receivers fetch data from the middleware: a quoted yield, detail
 * fields (fee rate, quota, three dates, amount unit, interest days, name) and the lendable limit,
 * plus a follow-up confirmation request. Replies are parsed into shared fields, and the UI work is
 * posted to the view so the edit boxes and labels are updated together. parseRuntimeParam must set
 * stockInfo before onForeground, or refreshData sends nothing. onFinishInflate builds the views
 * and receivers, onForeground themes the page and refreshes it, and onRemove unregisters every
 * receiver. A main-looper handler shows or hides a one-time guide popup that leads to a calendar
 * of the dates.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CalenderView;
import com.evtanix.android.view.RoundGuideView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.JumpSdkManager;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.NavigationBarUtil;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.ParamTypeHelper;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.TableRow2;
import unnamed.ResultMessage;
import unnamed.ConfirmDialog;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.AmLog;
import unnamed.GotoFrameAction;

/**
 * 国债逆回购交易
 *
 */
public class GuoZhaiJiaoYiPageNew extends RelativeLayout implements OnClickListener,
        PageComponent, BaseComponentContainer, ServerDataClient, StockWDMMView.SelectListener {

    // 市场代码
    private static final String SH_MARKET_CODE = "19";
    /**
     * Compared against stockInfo.marketId, which parseRuntimeParam fills from the stock code; a
     * market matching neither code gets zero from getBorrowMoneyLevel and
     * getAnnualYieldMoneyLevel, yet it takes the non-SH branch in updateBorrowLimit and
     * submitBorrow.
     */
    private static final String SZ_MARKET_CODE = "35";
    /**
     * Amount step and rounding unit for the SH market: updateBorrowLimit turns 250000 into 200000,
     * and each +/- tap moves the amount by this much.
     */
    private final static int SHIWAN_UNIT = 100000;
    /**
     * Amount step for the SZ market; formatBorrowMoney also divides by it to count whole
     * thousands.
     */
    private final static int QIAN_UNIT = 1000;
    /**
     * Yield change per +/- tap, so for SH a field of 2.000 becomes 2.005 after one tap on add.
     */
    private static final float SH_LEVEL_STEP = 0.005f;
    private static final float SZ_LEVEL_STEP = 0.001f;

    /**
     * Column read from the borrow-limit table; only its first value is used.
     */
    private static final int BORROW_LIMIT_FIELD_ID = 36625;

    /**
     * Control ids read from CtrlStruct replies; the content under PRICE_CTRL_ID carries the quoted
     * yield on its second line.
     */
    private static final int PRICE_CTRL_ID = 2127;
    private static final int RATE_CTRL_ID = 3036;
    private static final int QUOTA_CTRL_ID = 3037;
    private static final int DATE1_CTRL_ID = 3038;
    private static final int DATE2_CTRL_ID = 3039;
    private static final int DATE3_CTRL_ID = 3040;
    private static final int UNIT_CTRL_ID = 3041;
    private static final int DAYS_CTRL_ID = 3046;
    private static final int NAME_CTRL_ID = 3047;

    /**
     * Filled by request(String, String, String, String) in this order: stock code, annual yield,
     * converted volume, then the raw amount typed by the user.
     */
    private static final String ORDER_REQUEST_FORMAT = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=2127\nctrlvalue_1=%s\nctrlid_2=36621\nctrlvalue_2=%s\nreqctrl=4530\nctrlid_3=36659\nctrlvalue_3=%s";

    /**
     * One character long, so formatBorrowMoney can strip it with length() - 1 to get the bare
     * number back.
     */
    private static final String YUAN_UNIT = "元";
    /**
     * Result id in receive that opens the two-button confirm dialog instead of a plain tip.
     */
    private static final int STOCK_PRICE_NOTICE_ID = 3020;
    private static final String TWO_DECIMAL_PATTERN = "#0.00";
    private static final String THREE_DECIMAL_PATTERN = "#0.000";
    private static final String QIAN_TEXT = "千";
    private static final String THOUSAND_ZEROS = "000";
    private static final String WAN_TEXT = "万";
    private static final String ZERO_TEXT = "0";
    private static final int DATE_DIGITS = 8;
    private static final int PRICE_DECIMALS = 3;

    /**
     * 报价类
     */
    public class PriceReceiver implements ServerDataClient {

        /**
         * Chosen when stockInfo.hasMarketId(); its two placeholders take the code and then the
         * market id, while the plain form takes only the code.
         */
        public String priceRequestWithRate = "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=%s\nreqctrl=4514\nctrlid_1=2108\nctrlvalue_1=%s";
        public String priceRequestPlain = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s\nreqctrl=4514";

        /**
         * Returns the second newline-separated line of the price control, or null when the reply
         * isn't a CtrlStruct, the control is absent or there is one line only; "x\n2.345" yields
         * "2.345".
         */
        private String parseSecondLine(ResponseData data) {
            if (data instanceof CtrlStruct) {
                String content = ((CtrlStruct) data).getCtrlContent(PRICE_CTRL_ID);
                if (content != null) {
                    String[] lines = content.split("\n");
                    if (lines.length > 1) { // 取第二行的报价
                        return lines[1];
                    }
                }
            }
            return null;
        }

        @Override
        public void request() {
            // Without stockInfo nothing is sent, so no price arrives before parseRuntimeParam has
            // run.
            if (stockInfo != null) {
                String content = null;
                if (stockInfo.hasMarketId()) {
                    content = String.format(priceRequestWithRate, stockInfo.code,
                            stockInfo.marketId);
                } else {
                    content = String.format(priceRequestPlain, stockInfo.code);
                }
                // The registry id routes the reply back to this receiver's receive rather than to
                // the page.
                MiddlewareProxy.request(2626, 1805, ReceiverInstanceRegistry.getInstanceId(this),
                        content);
            }
        }

        @Override
        public void receive(ResponseData data) {
            String costValue = parseSecondLine(data);
            // A non-numerical second line falls back to the order book's price at index 5.
            if (!HexinUtils.isNumerical(costValue)) {
                costValue = stockWdmmView.getPrice(5);
            }
            if (!TextUtils.isEmpty(costValue)) {
                final String v = costValue;
                // The update is posted to the view. Setting the text also fires the yield
                // TextWatcher, and setAnnualYieldValue recomputes the expected return with the new
                // yield.
                post(new Runnable() {
                    @Override
                    public void run() {
                        annualYieldEdit.setText(v);
                        setAnnualYieldValue(v);
                    }
                });
            }
        }

        public void unregister() {
            ReceiverInstanceRegistry.remove(this);
        }

    }

    /**
     * 详情类
     */
    public class DetailReceiver implements ServerDataClient {

        /**
         * Same layout as the price request: the market id is added as a second control only when
         * stockInfo has one.
         */
        public String detailRequestWithRate = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=2108\nctrlvalue_1=%s";
        public String detailRequestPlain = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";

        @Override
        public void request() {
            if (stockInfo != null) {
                String content = null;
                if (stockInfo.hasMarketId()) {
                    content = String.format(detailRequestWithRate, stockInfo.code, stockInfo.marketId);
                } else {
                    content = String.format(detailRequestPlain, stockInfo.code);
                }
                MiddlewareProxy.request(2626, 22439, ReceiverInstanceRegistry.getInstanceId(this), content);
            }
        }

        @Override
        public void receive(ResponseData data) {
            // Replies that aren't CtrlStruct are dropped, leaving the previous fee rate, quota,
            // dates and day count in place.
            if (data instanceof CtrlStruct) {
                final CtrlStruct detailData = (CtrlStruct) data;
                post(new Runnable() {

                    @Override
                    public void run() {
                        String costRateValue = detailData.getCtrlContent(RATE_CTRL_ID); //费率
                        // Each numeric field only replaces its value when the text parses; a
                        // missing or non-numeric control keeps the value from the last reply.
                        if (costRateValue != null && HexinUtils.isNumerical(costRateValue)) {
                            costRate = Float.valueOf(costRateValue);
                        }
                        String quotaValue = detailData.getCtrlContent(QUOTA_CTRL_ID);
                        if (HexinUtils.isDigital(quotaValue)) {
                            quota = Integer.valueOf(quotaValue);
                        }
                        // The raw yyyyMMdd strings are kept for showCalendarPopup, while the
                        // labels show the yyyy/MM/dd form from formatDate.
                        mMidDateText = detailData.getCtrlContent(DATE1_CTRL_ID);
                        keyongText.setText(formatDate(mMidDateText));
                        mEndDateText = detailData.getCtrlContent(DATE2_CTRL_ID);
                        kequText.setText(formatDate(mEndDateText));
                        mStartDateText = detailData.getCtrlContent(DATE3_CTRL_ID);
                        jiekuangText.setText(formatDate(mStartDateText));
                        String unitValue = detailData.getCtrlContent(UNIT_CTRL_ID);
                        // unitAmount and quota must end up positive, or setAnnualYieldValue and
                        // refreshBorrowInfo show "--" instead of a return.
                        if (HexinUtils.isDigital(unitValue)) {
                            unitAmount = Integer.valueOf(unitValue);
                        }
                        String daysValue = detailData.getCtrlContent(DAYS_CTRL_ID);
                        if (HexinUtils.isDigital(daysValue)) {
                            dayCount = Integer.valueOf(daysValue);
                        }//计息天数
                        // Stored before showStockName so the title line shows the new name.
                        stockNameDefault = detailData.getCtrlContent(NAME_CTRL_ID);
                        showStockName();
                    }

                });
            }
        }

        public void unregister() {
            ReceiverInstanceRegistry.remove(this);
        }

    }

    /**
     * 确认类
     */
    public class ConfirmRequester implements ServerDataClient {

        /**
         * Private, so only the page creates it, once in onFinishInflate; request is called from
         * the OK button of showConfirmDialog.
         */
        private ConfirmRequester() {
        }

        @Override
        public void request() {
            // Sends a fixed confirmation body; the page id comes from an integer resource.
            MiddlewareProxy.request(2618, getContext().getResources()
                            .getInteger(R.integer.gznhg_jiaoyi_jiechu_confirm_pageid),
                    ReceiverInstanceRegistry.getInstanceId(this), "reqctrl=4626");
        }

        /**
         * Only ResultMessage replies are handled. The message id goes to showTipDialog as the
         * dismiss id, so 3004 triggers a full refresh and any other non-zero id a plain refresh.
         */
        private void handleReceive(ResponseData data) {
            if (data instanceof ResultMessage) {
                final ResultMessage msg = (ResultMessage) data;
                post(new Runnable() {

                    @Override
                    public void run() {
                        int flag = msg.getId();
                        String text = msg.getContent();
                        String titleText = msg.getCaption();
                        showTipDialog(null, text, titleText, flag, false);
                    }

                });
            }
        }

        @Override
        public void receive(ResponseData data) {
            handleReceive(data);
        }

        public void unregister() {
            ReceiverInstanceRegistry.remove(this);
        }

    }

    /**
     * 可融限额
     */
    public class BorrowLimitReceiver implements ServerDataClient {

        /**
         * Compile-time constants, which Java allows as static fields even in this inner class; the
         * label puts the formatted amount after a two-character prefix.
         */
        private static final String borrowRequestParams = "reqctrl=2012";
        private static final String borrowLabelFormat = "可借%s";

        @Override
        public void request() {
            MiddlewareProxy
                    .request(2626, 1807,
                            ReceiverInstanceRegistry.getInstanceId(this), borrowRequestParams);
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                handleLimitTable((StuffTableStruct) data);
            }
        }

        private void handleLimitTable(StuffTableStruct st) {
            // Only the first value is read; a null or empty array changes nothing.
            final String[] values = st.getData(BORROW_LIMIT_FIELD_ID);
            if (values != null) {
                if (values.length > 0) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (HexinUtils.isNumerical(values[0])) {
                                double borrowNum = Double.valueOf(values[0]);
                                // 需要刷新时用可借额度初始化借出金额输入框
                                if (needFlush) {
                                    // Rounds the limit down to the market step into
                                    // mBorrowNumValue. The setText that follows fires the borrow
                                    // TextWatcher, whose needFlush = false is posted and runs only
                                    // after this runnable.
                                    updateBorrowLimit(values[0]);
                                    borrowMoneyEdit.setText(String.valueOf(mBorrowNumValue));
                                }
                                // needFlush is still true here when the field was just refilled,
                                // so formatBorrowMoney writes its own rounded value again; with
                                // false it still recomputes mBorrowNumValue but leaves the field
                                // alone.
                                boolean fillAmount = needFlush;
                                String borrowStr = String.format(borrowLabelFormat,
                                        formatBorrowMoney(borrowNum, true, fillAmount));
                                // The color starts at index 2 so the prefix keeps its normal color
                                // and only the amount is highlighted; e.g. a limit of 1234567.89
                                // on SH shows "可借120万元".
                                setSpanText(kejieText, borrowStr, R.color.new_yellow, 2,
                                        borrowStr.length());
                            }
                        }
                    });
                }
            }
        }

        public void unregister() {
            ReceiverInstanceRegistry.remove(this);
        }

    }

    /**
     * Detail name placed before the stock's own name in showStockName; an empty value leaves just
     * the bracketed name.
     */
    private String stockNameDefault = "";
    private TitleBarTextView mTitleBarTextView;

    private HexinKeyboard keyboard;

    private RelativeLayout hangqingInfoLayout;

    private TextView stockPinzhongText;

    private TextView jiekuangText;

    private ConfirmDialog confirmDialog;

    // 计息天数
    private int dayCount;

    /**
     * Set when the user moves the yield with +/- or picks an order-book price. While true,
     * refreshData skips the price request so the user's yield isn't overwritten. It is cleared by
     * the refresh button, by dismiss id 3004 and by confirming an order.
     */
    private boolean manualEdit = false;

    // 预计收益计算金额单位
    private int unitAmount = 0;

    /**
     * Zero means not yet computed, so a computed result of zero is recomputed on every keyboard
     * event, while any other value, negative too, is reused from then on.
     */
    private int cachedMoveY = 0;

    // 可借金额
    private BigInteger mBorrowNumValue = BigInteger.valueOf(0);
    // 费率
    private float costRate;

    // 五档行情
    private StockWDMMView stockWdmmView;

    /**
     * Only checked for being positive before an expected return is shown.
     */
    private int quota;
    // 股票信息
    private StockItem stockInfo;

    private TextView kejieText;

    private LinearLayout jiechuTipLayout;

    private TextView jiechuTipText;

    private TextView daoqiShouyiValueText;

    private EditText annualYieldEdit;

    private View annualYieldAddView;

    private View annualYieldSubView;

    private EditText borrowMoneyEdit;

    private View borrowMoneySubView;

    private View borrowMoneyAddView;

    private TextView btnJiechu;

    private TextView keyongText;

    private TextView kequText;

    private TextView shouyiDetailText;

    private TextView allChicangText;
    private TextView halfChicangText;
    private TextView oneThirdChicangText;
    private TextView oneFourChicangText;

    /**
     * True until the borrow field changes; while true, BorrowLimitReceiver overwrites that field
     * with the rounded limit. Any text change, programmatic ones too, clears it, and
     * refreshData(true) sets it again.
     */
    private boolean needFlush = true;

    /**
     * Created in onFinishInflate; refreshData and onRemove use them without null checks, so they
     * need inflation to have finished first.
     */
    private PriceReceiver mFetchPriceReceiver;
    private DetailReceiver mFetchCommissionReceiver;

    private BorrowLimitReceiver mFetchBorrowLimitReceiver;

    private ConfirmRequester mConfirmRequester;

    /**
     * yyyyMMdd strings from DATE3_CTRL_ID, DATE1_CTRL_ID and DATE2_CTRL_ID in that order;
     * showCalendarPopup needs all three non-empty.
     */
    private String mStartDateText;
    private String mMidDateText;
    private String mEndDateText;

    private PopupWindow mCalendarPopup;
    private PopupWindow guidePopup;

    /**
     * What values for guideHandler; DELAY_MS is how long onForeground waits before trying to show
     * the guide.
     */
    private final static int MSG_SHOW_GUIDE = 0;
    private final static int MSG_DISMISS_GUIDE = 1;
    private final static int DELAY_MS = 250;

    /**
     * Bound to the main looper, so popup changes requested from scroll or keyboard callbacks run
     * on the UI thread. The show case checks the stored preference each time, so once the guide
     * has been tapped it never appears again.
     */
    private Handler guideHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_GUIDE:
                    if (isNeedShowCalenderGuidPop()) {
                        showCalendarGuidePopup();
                    }
                    break;
                case MSG_DISMISS_GUIDE:
                    if (guidePopup != null && guidePopup.isShowing()) {
                        guidePopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public GuoZhaiJiaoYiPageNew(Context context) {
        super(context);
    }

    public GuoZhaiJiaoYiPageNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The refresh action clears manualEdit so the quoted yield is fetched again, and passes
        // true so the borrow field is refilled from the new limit.
        View view = ViewFactory.createTitleBarTextView(getContext(), "刷新",
                3,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        manualEdit = false;
                        refreshData(true);
                    }
                });
        mTitleBarTextView = (TitleBarTextView) view;
        titleStruct.setRightView(mTitleBarTextView);
        titleStruct.setMiddleText(getContext().getString(R.string.gznhg_gz_title));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onFinishInflate() {
        // initViews has to run before the receivers can update anything, and the receivers are
        // built once per inflation.
        super.onFinishInflate();
        initViews();
        mFetchPriceReceiver = new PriceReceiver();
        mFetchCommissionReceiver = new DetailReceiver();
        mFetchBorrowLimitReceiver = new BorrowLimitReceiver();
        mConfirmRequester = new ConfirmRequester();
    }

    private void initViews() {
        stockWdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWdmmView.addStockWDMMSelectChangeListner(this);
        stockWdmmView.setPresType(2);
        annualYieldEdit = (EditText) findViewById(R.id.annual_yield_edit);
        // Every yield edit, whether typed, from +/- or from a server reply, reposts a recompute of
        // the expected return.
        annualYieldEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Reads the Editable when the runnable runs, so it sees the text as it is then,
                // not as it was when the change happened.
                post(new Runnable() {

                    @Override
                    public void run() {
                        final String valueStr = s.toString();
                        setAnnualYieldValue(valueStr);
                    }

                });
            }
        });
        annualYieldSubView = findViewById(R.id.annual_yield_sub);
        annualYieldSubView.setOnClickListener(this);
        annualYieldAddView = findViewById(R.id.annual_yield_add);
        annualYieldAddView.setOnClickListener(this);

        borrowMoneyEdit = (EditText) findViewById(R.id.borrow_money_edit);
        borrowMoneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Posted, so a programmatic setText followed by other work in the same runnable
                // still sees needFlush unchanged.
                post(new Runnable() {

                    @Override
                    public void run() {
                        final String valueStr = s.toString();

                        // 借出金额变化后, 不再用可借额度覆盖输入框
                        needFlush = false;

                        // Refreshes the amount tip and the expected return for the new amount.
                        refreshBorrowInfo(valueStr);
                    }

                });
            }
        });
        borrowMoneySubView = findViewById(R.id.borrow_money_sub);
        borrowMoneySubView.setOnClickListener(this);
        borrowMoneyAddView = findViewById(R.id.borrow_money_add);
        borrowMoneyAddView.setOnClickListener(this);

        kejieText = (TextView) findViewById(R.id.kejie_text);

        jiechuTipLayout = (LinearLayout) findViewById(R.id.ll_jiechu_tip);
        jiechuTipText = (TextView) findViewById(R.id.jiechu_tip_text);

        daoqiShouyiValueText = (TextView) findViewById(R.id.daoqi_shouyilv_value_tx);

        btnJiechu = (TextView) findViewById(R.id.btn_jiechu);
        btnJiechu.setOnClickListener(this);

        jiekuangText = (TextView) findViewById(R.id.jiekuang_text);

        keyongText = (TextView) findViewById(R.id.keyong_text);

        kequText = (TextView) findViewById(R.id.kequ_text);

        hangqingInfoLayout = (RelativeLayout) findViewById(R.id.hangqing_info);
        hangqingInfoLayout.setOnClickListener(this);

        shouyiDetailText = (TextView) findViewById(R.id.shouyi_detail);

        allChicangText = (TextView) findViewById(R.id.all_chicang);

        halfChicangText = (TextView) findViewById(R.id.half_chicang);

        oneThirdChicangText = (TextView) findViewById(R.id.one_third_chicang);

        oneFourChicangText = (TextView) findViewById(R.id.one_four_chicang);

        stockPinzhongText = (TextView) findViewById(R.id.stock_pinzhong);

        allChicangText = (TextView) findViewById(R.id.all_chicang);
        allChicangText.setOnClickListener(this);
        halfChicangText = (TextView) findViewById(R.id.half_chicang);
        halfChicangText.setOnClickListener(this);
        oneThirdChicangText = (TextView) findViewById(R.id.one_third_chicang);
        oneThirdChicangText.setOnClickListener(this);
        oneFourChicangText = (TextView) findViewById(R.id.one_four_chicang);
        oneFourChicangText.setOnClickListener(this);

        // Tapping the fund-use row behaves like tapping the guide: it hides the guide, records
        // that it was seen and opens the calendar.
        View zijinUseLayout = findViewById(R.id.zijin_use_layout);
        zijinUseLayout.setOnClickListener(this);
        zijinUseLayout.setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.apply_item_bg));
    }

    private void initTheme() {
        // Runs on every onForeground, so theme colors and drawables are applied again each time
        // the page comes back.
        int dividerColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        int bgDrawableId = ThemeManager
                .getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg);
        // 父布局也要设置背景
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(
                    getContext(), R.color.global_bg));
        }
        annualYieldEdit.setHintTextColor(dividerColor);
        annualYieldEdit.setTextColor(textColor);

        View annualYieldLayout = findViewById(R.id.annual_yield_layout);
        annualYieldLayout.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_edit_container));
        annualYieldSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_sub));
        annualYieldAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_add));

        borrowMoneyEdit.setHintTextColor(dividerColor);
        borrowMoneyEdit.setTextColor(textColor);
        View borrowMoneyLayout = findViewById(R.id.borrow_money_layout);
        borrowMoneyLayout.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_edit_container));

        // The hint depends on stockInfo's market, which is why it is set here after
        // parseRuntimeParam and not in initViews; SH gets its own hint and all others the default
        // one.
        borrowMoneyEdit.setHint(getBorrowHintString());
        borrowMoneySubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_sub));
        borrowMoneyAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_add));

        jiekuangText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_dryk_red_color));

        keyongText.setTextColor(textColor);
        kequText.setTextColor(textColor);
        daoqiShouyiValueText.setTextColor(textColor);

        allChicangText.setBackgroundResource(bgDrawableId);
        halfChicangText.setBackgroundResource(bgDrawableId);
        oneThirdChicangText.setBackgroundResource(bgDrawableId);
        oneFourChicangText.setBackgroundResource(bgDrawableId);

        allChicangText.setTextColor(textColor);
        halfChicangText.setTextColor(textColor);
        oneThirdChicangText.setTextColor(textColor);
        oneFourChicangText.setTextColor(textColor);

        btnJiechu.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_guozhai_red_corner_button_background));

        jiechuTipLayout.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_price));

        hangqingInfoLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.apply_item_bg));
        stockPinzhongText = (TextView) findViewById(R.id.stock_pinzhong);
        stockPinzhongText.setTextColor(textColor);

        ImageView hangqingImage = (ImageView) findViewById(R.id.hangqing_image);
        hangqingImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_firstpage_forward));

        ((TextView) findViewById(R.id.yuqi_shouyilv_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.jiekuang_text_coner)).setTextColor(ThemeManager
                .getColor(getContext(), R.color.wt_dryk_red_color));
        ((TextView) findViewById(R.id.keyong_text_coner)).setTextColor(textColor);
        ((TextView) findViewById(R.id.kequ_text_coner)).setTextColor(textColor);
        ((TextView) findViewById(R.id.line1)).setBackgroundColor(dividerColor);
        ((TextView) findViewById(R.id.line2)).setBackgroundColor(dividerColor);
        TextView wudang_title = (TextView) findViewById(R.id.wudan_title);
        wudang_title.setTextColor(dividerColor);
        wudang_title.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_wudang_title_bg));
        findViewById(R.id.jiechu_view).setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.guozhai_corners_bg));
        findViewById(R.id.keyong_view).setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.guozhai_corners_bg));
        findViewById(R.id.kequ_view).setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.guozhai_corners_bg));

        kejieText.setTextColor(textColor);
        shouyiDetailText.setTextColor(dividerColor);
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        View daoqiTipsLayout = findViewById(R.id.tips_layout);
        daoqiTipsLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.guozhai_yuqi_profit));
        daoqiTipsLayout.setOnClickListener(this);
        findViewById(R.id.guozhai_jiaoyi_container).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        ((TextView) findViewById(R.id.option_text)).setTextColor(dividerColor);
        ((TextView) findViewById(R.id.tv_hangqing)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.orange_FF801A));
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Only value types 21 and 1 are taken, and the value is cast to StockItem. Its marketId is
        // always replaced by the lookup from its code, whatever the caller set.
        if (data != null && (data.getValueType() == 21
                || data.getValueType() == 1)) {
            stockInfo = (StockItem) data.getValue();
            stockInfo.marketId = MiddlewareProxy.getStockMarket(stockInfo.code);
        }
    }

    @Override
    public void request() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String tipInfo) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Stops real-time data and clears the runtime stock list while the page is hidden.
        MiddlewareProxy.requestStopRealTimeData(2250);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setStockList(null);
        }

        // The pending show is always cancelled. Unless the guide exists but is hidden, a
        // dismiss is also queued, which does nothing when no guide is showing.
        if (guidePopup != null && !guidePopup.isShowing()) {
            guideHandler.removeMessages(MSG_SHOW_GUIDE);
        } else {
            guideHandler.removeMessages(MSG_SHOW_GUIDE);
            guideHandler.sendEmptyMessage(MSG_DISMISS_GUIDE);
        }

        // Clearing focus before the confirm dialog is dismissed leaves no edit box focused when
        // the page returns.
        clearFocus();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // The yield buttons set manualEdit before changing the value so a later refresh keeps the
        // user's yield; the amount buttons don't touch it.
        if (v == btnJiechu) {
            submitBorrow();
        } else if (v == annualYieldSubView) {
            manualEdit = true;
            changeAnnualYield(-getAnnualYieldMoneyLevel());
        } else if (v == annualYieldAddView) {
            manualEdit = true;
            changeAnnualYield(getAnnualYieldMoneyLevel());
        } else if (v == borrowMoneySubView) {
            changeBorrowMoney(-getBorrowMoneyLevel());
        } else if (v == borrowMoneyAddView) {
            changeBorrowMoney(getBorrowMoneyLevel());
        } else if (v.getId() == R.id.zijin_use_layout) {
            onCalendarGuideClick();
        } else if (v.getId() == R.id.hangqing_info) {
            gotoHangqingPage();
        } else if (v.getId() == R.id.tips_layout) {
            showShouyiDetailDialog();
        } else if (v.getId() == R.id.all_chicang) {
            // These key codes are the same ones the keyboard's quick keys send, so both paths go
            // through fillBorrowMoney's fraction table.
            fillBorrowMoney(-60000, borrowMoneyEdit, false);
        } else if (v.getId() == R.id.half_chicang) {
            fillBorrowMoney(-60001, borrowMoneyEdit, false);
        } else if (v.getId() == R.id.one_third_chicang) {
            fillBorrowMoney(-60002, borrowMoneyEdit, false);
        } else if (v.getId() == R.id.one_four_chicang) {
            fillBorrowMoney(-60003, borrowMoneyEdit, false);
        }
    }

    private void gotoHangqingPage() {
        // Opens the quote page with the current stockInfo wrapped as its parameter; resetFields is
        // called after setParam, on the wrapper the action already holds.
        GotoFrameAction gotoAction = new GotoFrameAction(1, 2384);
        gotoAction.setNeedParam(true);
        TableRow2 stockActionData = new SubStateMessage(1, stockInfo);
        gotoAction.setParam(stockActionData);
        stockActionData.resetFields();
        MiddlewareProxy.executorAction(gotoAction);
    }

    @Override
    public void notifySelectPrice(String value) {
        // Picking a level in the order book counts as a manual yield, so the next refresh won't
        // replace it.
        manualEdit = true;
        annualYieldEdit.setText(value);
    }

    /**
     * 显示预期收益 按钮还是不显示
     */
    private void setAnnualYieldValue(final String annualValue) {
        // Needs positive quota and unitAmount and a numerical yield; only then does it recompute
        // from the amount now in the borrow field, and otherwise the return reads "--".
        if (quota > 0 && unitAmount > 0) {
            if (HexinUtils.isNumerical(annualValue)) {
                final String borrowValue = borrowMoneyEdit.getText().toString();
                // 手动或者其他方式输入年华收益
                refreshBorrowInfo(borrowValue);
                return;
            }
        }
        daoqiShouyiValueText.setText("--");
    }

    /**
     * 年化收益率增减
     */
    private void changeAnnualYield(float subAmount) {
        // A non-numerical field counts as zero. A result below zero clears the field, so
        // subtracting from an empty field leaves it empty; otherwise three decimals are shown,
        // e.g. 2.000 - 0.001 = "1.999" for SZ.
        if (stockInfo != null) {
            String moneyStr = annualYieldEdit.getText().toString();
            if (HexinUtils.isNumerical(moneyStr)) {
                subAmount += Float.valueOf(moneyStr);
            }
            if (subAmount < 0) {
                annualYieldEdit.setText("");
            } else {
                DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.000");
                annualYieldEdit.setText(String.valueOf(df.format(subAmount)));
            }
        }
    }

    /**
     * Adds the signed market step to the whole-number field, e.g. SH 100000 + 100000 = 200000.
     * Zero or below clears the field, and the caret is moved to the end after a change.
     */
    private void changeBorrowMoney(int subAmount) {
        if (stockInfo != null) {
            String moneyStr = borrowMoneyEdit.getText().toString();
            borrowMoneyEdit.requestFocus();
            BigInteger moneyCount = BigInteger.valueOf(0);
            if (HexinUtils.isNumerical(moneyStr)) {
                moneyCount = new BigInteger(moneyStr);
            }
            moneyCount = moneyCount.add(BigInteger.valueOf(subAmount));
            if (moneyCount.compareTo(BigInteger.valueOf(0)) <= 0) {
                borrowMoneyEdit.setText("");
            } else {
                borrowMoneyEdit.setText(moneyCount.toString());
                borrowMoneyEdit.setSelection(moneyCount.toString().length());
            }
        }
    }

    private String getBorrowHintString() {
        // The default hint applies to every market except SH, which uses the hundred-thousand
        // hint.
        String hintStr = getResources().getString(R.string.guozhai_jiaoyi_yiqian_hint);
        if (stockInfo != null) {
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                hintStr = getResources().getString(R.string.guozhai_jiaoyi_shiwan_hint);
            }
        }
        return hintStr;
    }

    /**
     * 把金额格式化为亿/万/元的文字, bShow为true时同时按可借规则计算借出金额并填入输入框
     */
    private String formatBorrowMoney(double dSize, boolean bShow) {
        // Passes bShow as both flags, so with true the rounded amount is also written into the
        // borrow field.
        return formatBorrowMoney(dSize, bShow, bShow);
    }

    private String formatBorrowMoney(double dSize, boolean bShow, boolean fillAmount) {
        // Truncated count of thousands; under ten thousands yuan the first branch is used, e.g.
        // 5600 gives 5.
        long iSize = (long) (dSize / QIAN_UNIT);
        long unitSize;
        String result = "0" + YUAN_UNIT;
        if (iSize < 10) {
            if (bShow) {
                // Only SZ gets a non-zero amount below ten thousand: 5600 gives "5000元" and 5000.
                // For SH the result stays "0元" and the stripped value is 0.
                if (SZ_MARKET_CODE.equals(stockInfo.marketId) && iSize >= 1) {
                    result = iSize + "000" + YUAN_UNIT;
                }
                mBorrowNumValue = new BigInteger(result.substring(0, result.length() - 1));
            } else {
                // Display-only mode shows the whole-yuan amount, e.g. 5600.7 becomes "5600元".
                result = (int) dSize + YUAN_UNIT;
            }
        } else {
            // unitSize counts whole ten-thousands, e.g. 1234567 gives 123; dividing that by 10000
            // counts hundred-millions.
            unitSize = iSize / 10;
            // 亿元
            long yi = unitSize / 10000;
            // The ten-thousands left over inside the hundred-million part, only needed when there
            // is one: for 123456789 yi is 1 and wan is 2345.
            long wan = 0;
            if (yi > 0) {
                wan = (long) (dSize % 1E08) / 10000;
            }
            // yuan keeps the last four digits (6789 for 123456789), and qian its whole thousands
            // (6).
            long yuan = (long) (dSize % 10000.0);
            long qian = yuan / QIAN_UNIT;
            if (bShow) {
                if (SH_MARKET_CODE.equals(stockInfo.marketId)) { // 沪市借出金额不足10万使用0完成
                    // Below one hundred thousand the SH amount is 0 and the label stays "0元".
                    // Above that the value is rounded down to hundred-thousands: 1234567 gives
                    // "120万元" and 1200000, and 123456789 gives "1亿2340万元" and 123400000.
                    if (unitSize < 10) {
                        mBorrowNumValue = BigInteger.valueOf(0);
                    } else {
                        if (yi > 0) {
                            result = yi + "亿";
                            if (wan == 0) {
                                result += YUAN_UNIT;
                            } else {
                                result += (wan / 10) + "0万" + YUAN_UNIT;
                            }
                            mBorrowNumValue = new BigInteger((unitSize / 10) + "00000");
                        } else {
                            result = (unitSize / 10) + "0万" + YUAN_UNIT;
                            mBorrowNumValue = new BigInteger((unitSize / 10) + "00000");
                        }
                    }
                } else {
                    // SZ keeps whole thousands: 1234567 gives unitSize 123 and qian 4, so the
                    // value is 1234000 and the label "123万4000元"; with no thousands it ends in
                    // four zeros.
                    if (qian > 0) {
                        mBorrowNumValue = new BigInteger("" + unitSize + qian + "000");
                    } else {
                        mBorrowNumValue = new BigInteger(unitSize + "0000");
                    }
                    if (yi > 0) {
                        result = yi + "亿";
                        if (wan != 0) {
                            result += wan + "万";
                        }
                    } else {
                        result = unitSize + "万";
                    }
                    if (qian > 0) {
                        result += qian + "000" + YUAN_UNIT;
                        mBorrowNumValue = new BigInteger("" + unitSize + qian + "000");
                    } else {
                        result += YUAN_UNIT;
                        mBorrowNumValue = new BigInteger(unitSize + "0000");
                    }
                }
            } else {
                // Display-only mode shows the exact amount without rounding, e.g. 1234567 becomes
                // "123万4567元" and 123456789 becomes "1亿2345万6789元".
                if (yi > 0) {
                    result = yi + "亿";
                    if (wan != 0) {
                        result += wan + "万";
                    }
                } else {
                    result = unitSize + "万";
                }
                if (yuan != 0) {
                    result += yuan + YUAN_UNIT;
                } else {
                    result += YUAN_UNIT;
                }
            }
        }
        // When bShow and fillAmount are true the rounded value is also written into the borrow
        // amount field. That fires its TextWatcher, which clears needFlush.
        if (bShow && fillAmount) {
            // The caret goes to the end of the new text so further typing appends to it.
            borrowMoneyEdit.setText(mBorrowNumValue.toString());
            borrowMoneyEdit.setSelection(mBorrowNumValue.toString().length());
        }
        return result;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        // Order matters: the keyboard is bound to the edit boxes, the theme sets the
        // market-dependent hint, data is refreshed without refilling the borrow field, and the
        // guide is tried after DELAY_MS.
        initKeyboard();
        initTheme();
        refreshData(false);
        delayShowCalendarGuide();
    }

    private void refreshBorrowInfo(String moneyStr) {
        // Only whole-number amounts are accepted; anything else hides the tip, leaving its layout
        // space, and resets the return to "--".
        if (HexinUtils.isDigital(moneyStr)) {
            BigInteger moneyBigInteger = new BigInteger(moneyStr);
            double moneyTmp = moneyBigInteger.doubleValue();
            jiechuTipLayout.setVisibility(VISIBLE);
            // The tip always shows the typed amount in display-only form, even when the return
            // can't be computed yet.
            jiechuTipText.setText(formatBorrowMoney(moneyTmp, false));

            String annualYielderStr = annualYieldEdit.getText().toString(); //年化收益率
            if (HexinUtils.isNumerical(annualYielderStr) && unitAmount > 0 && quota > 0) {
                DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.00");
                double costValue = costRate * moneyTmp;
                double rateCal = Float.valueOf(annualYielderStr) / 100.0F;
                // The expected return is amount × yield% × days / 365 minus costRate × amount. For
                // example 100000 at 2.5 for 1 day with a rate of 0.00001 gives 6.849 - 1.0, shown
                // as "5.85元".
                double yuqiShouyi = moneyTmp * rateCal * dayCount / 365.0;
                String daoQiShouyiStr = df.format(yuqiShouyi - costValue) + YUAN_UNIT;
                // The color and size spans stop one character short so the trailing unit keeps the
                // default style.
                setSpanTextWithSize(daoqiShouyiValueText, daoQiShouyiStr, R.color.wt_dryk_red_color, 0, daoQiShouyiStr.length() - 1, getResources().getDimensionPixelSize(R.dimen.textsize_dp_smaller));
                return;
            }
        }

        daoqiShouyiValueText.setText("--");
        jiechuTipText.setText("");
        jiechuTipLayout.setVisibility(INVISIBLE);
    }

    private void setSpanText(TextView tv, String str, int resId, int begin, int end) {
        // SPAN_EXCLUSIVE_INCLUSIVE would let text inserted at the end pick up the color, but the
        // text is set whole and not edited afterwards.
        SpannableStringBuilder kejie = new SpannableStringBuilder(str);
        ForegroundColorSpan sp = new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                resId));
        kejie.setSpan(sp, begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(kejie);
    }

    private void setSpanTextWithSize(TextView tv, String str, int resId, int begin, int end, int size) {
        SpannableStringBuilder kejie = new SpannableStringBuilder(str);
        ForegroundColorSpan sp = new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                resId));
        kejie.setSpan(sp, begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan ab = new AbsoluteSizeSpan(size);
        kejie.setSpan(ab, begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(kejie);
    }

    @Override
    public void onRemove() {
        // Unregisters the page and all four receivers so late replies find no target. The keyboard
        // is dropped so the next initKeyboard builds a new one.
        ReceiverInstanceRegistry.remove(this);
        stockWdmmView.onRemove();
        mFetchPriceReceiver.unregister();
        mFetchCommissionReceiver.unregister();
        mFetchBorrowLimitReceiver.unregister();
        mConfirmRequester.unregister();
        keyboard = null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any scroll of the page hides the guide, since the guide is pinned at fixed screen
        // coordinates.
        dismissPopCalenderGuide();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // A new keyboard is built only when there is none or it reports unavailable. Types 2 and 4
        // are given to the yield and amount boxes, and keyboardListener scrolls only for type 4.
        if (keyboard == null || !keyboard.isAvailable()) {
            keyboard = new HexinKeyboard(getContext());
            // 年化收益率
            HexinKeyboard.KeyboardEditField yieldField = new HexinKeyboard.KeyboardEditField(annualYieldEdit, 2);
            keyboard.addEditField(yieldField);
            // 出借金额
            HexinKeyboard.KeyboardEditField borrowField = new HexinKeyboard.KeyboardEditField(borrowMoneyEdit, 4);
            keyboard.addEditField(borrowField);
            keyboard.setKeyboardEventListener(keyboardListener);
            HexinKeyboard.KeyboardListener listener = new HexinKeyboard.KeyboardListener() {

                @Override
                public void onFocusChange(View editTextView, boolean isFocuse) {
                }

                @Override
                public void onImeAction(int currentKeyType, View editorView) {
                }

                @Override
                public void onKeyboardDismiss(View view) {
                }

                @Override
                public boolean onKey(View poputKeybord, int keycode, KeyEvent event) {
                    return false;
                }

                @Override
                public void onQuickKeyClick(int keyCode, View view, int[] primaryCodes) {
                    // Quick keys pass the focused view; fillBorrowMoney ignores anything that
                    // isn't an EditText.
                    fillBorrowMoney(keyCode, view, true);
                }
            };
            keyboard.setKeyboardListener(listener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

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
     * 请求
     *
     * @param moneyStr  年化收益率
     * @param volumeStr 输入金额
     * @param stockCode 股票代码
     * @param volume    换算后的数量
     */
    public void request(String moneyStr, String volumeStr, String stockCode, String volume) {
        // The page's own registry id is used, so results come back to the page's receive and not
        // to a receiver.
        String content = String.format(ORDER_REQUEST_FORMAT, stockCode, moneyStr, volume, volumeStr);
        int requestId = ReceiverInstanceRegistry.getInstanceId(this);
        MiddlewareProxy.request(2626, getContext().getResources()
                .getInteger(R.integer.gznhg_jiaoyi_jiechu_pageid), requestId,
                content);
    }

    @Override
    public void receive(ResponseData data) {
        // 3020 opens the confirm dialog with the server text and 3117 offers the permission jump.
        // Any other id becomes a tip whose dismissal refreshes by id.
        if (data instanceof ResultMessage) {
            final ResultMessage msg = (ResultMessage) data;
            post(new Runnable() {

                @Override
                public void run() {
                    int flag = msg.getId();
                    String text = msg.getContent();
                    String titleText = msg.getCaption();
                    if (flag == STOCK_PRICE_NOTICE_ID) {
                        showConfirmDialog(text);
                    } else if (flag == 3117) {
                        // 需要开通权限
                        showPermissionDialog(titleText, text);
                    } else {
                        showTipDialog(null, text, titleText, flag, true);
                    }
                }

            });
        }
    }

    /**
     * 提交借出
     */
    private void submitBorrow() {

        // 判断输入的数据是否合法
        if (stockInfo != null) {
            // The yield must be numerical and not empty or zero, and the amount must be digits
            // only and not empty or zero; a failure shows a tip that puts focus back on that box
            // and stops here.
            String moneyStr = annualYieldEdit.getText().toString();
            if (!HexinUtils.isNumerical(moneyStr) || HexinUtils.checkEmptyOrZero(moneyStr)) {
                String contentStr = getResources().getString(
                        R.string.guozhai_jiaoyi_nianhuashouye_tip);
                showTipDialog(annualYieldEdit, contentStr, null, 0, true);
                return;
            }
            String volumeStr = borrowMoneyEdit.getText().toString();
            if (!HexinUtils.isDigital(volumeStr)
                    || HexinUtils.checkEmptyOrZero(volumeStr)) {
                String contentStr = getResources().getString(
                        R.string.guozhai_jiaoyi_volume_tip);
                showTipDialog(borrowMoneyEdit, contentStr, null, 0, true);
                return;
            }
            BigInteger volumNumBg = new BigInteger(volumeStr);
            BigInteger volumNum = volumNumBg;
            // The volume sent is the amount divided by 1000 for SH and 100 elsewhere, e.g. SH
            // 200000 gives 200 and SZ 5000 gives 50; integer division drops any remainder.
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                volumNum = volumNumBg.divide(BigInteger.valueOf(1000));
            } else {
                volumNum = volumNumBg.divide(BigInteger.valueOf(100));
            }
            // 配置了换算单位时按配置换算数量
            int count = MiddlewareProxy.getFunctionManager().getIntValue("zqhg_rzrq_stock_price", 0);
            // A non-zero setting replaces the market divisor for every market, so with 100 an SH
            // amount of 200000 gives 2000.
            if (count != 0) {
                volumNum = volumNumBg.divide(BigInteger.valueOf(count));
            }
            this.request(moneyStr, volumeStr, stockInfo.code, volumNum.toString());
        }
    }

    private void showTipDialog(final EditText focusView, String content, String title, final int id, boolean flag) {
        String okText = getResources().getString(R.string.button_ok);
        // An empty title falls back to the generic notice string.
        String titleText = TextUtils.isEmpty(title) ? getResources().getString(R.string.notice) : title;
        final ConfirmDialog dialog = DialogFactory.createOkDialog(getContext(), titleText, content, okText);
        // Nothing is shown when the factory returns no dialog, so the focus and refresh steps are
        // skipped too.
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        });
        // The refresh happens on dismiss, not on OK, so it runs however the dialog is closed. Id
        // 0, used by the validation tips, never refreshes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface di) {
                // 3004 clears manualEdit and refills both the yield and the borrow field, while
                // other non-zero ids refresh without either.
                if (id == 3004) {
                    manualEdit = false;
                    refreshData(true);
                } else if (id != 0) {
                    refreshData(false);
                }
            }
        });
        dialog.show();
    }

    // 开通权限提示
    private void showPermissionDialog(String titleText, String text) {
        // An empty message shows nothing; the OK button closes the dialog and hands jump code 102
        // to JumpSdkManager.
        if (text != null && !"".equals(text)) {
            String cancel = "取消";
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), titleText, text, cancel, "开通权限");
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    JumpSdkManager.getInstance().jump(getContext(), 102);

                }
            });

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void resetManualEdit() {
        manualEdit = false;
    }

    private void showConfirmDialog(String titleText) {
        // An empty server message shows nothing, so the order isn't confirmed.
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        String title =
                getResources().getString(R.string.guozhai_jiaoyi_ok_confirm_title);
        String cancelBtnText = getResources().getString(R.string.button_cancel);
        String okBtnText =
                getResources().getString(R.string.guozhai_jiaoyi_ok_confirm);
        // Kept in a field so onBackground can dismiss it while the page is hidden.
        confirmDialog =
                DialogFactory.createTwoButtonDialog(getContext(), title, titleText, cancelBtnText,
                        okBtnText);
        Button okbutton = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okbutton.getPaint().setFakeBoldText(false);
        okbutton.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        okbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Confirming sends the follow-up request, whose result arrives in
                // ConfirmRequester, and lets the next refresh fetch the quoted yield again.
                mConfirmRequester.request();
                resetManualEdit();
            }
        });
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private int keyboardDown() {
        // -1 means no keyboard object; a reported height of 0 is replaced by the size of four key
        // rows.
        int height = -1;
        if (keyboard != null) {
            height = keyboard.getKeyboardHeight();
        }
        if (height == 0) {
            Resources resources = getResources();
            //4行数字键盘, 高度加6
            int minHeight = resources.getDimensionPixelSize(R.dimen.key_height) * 4 + 6;
            height = minHeight;
        }
        return height;
    }

    private int getContainerMoveY() {
        if (cachedMoveY != 0) {
            return cachedMoveY;
        }
        int popHeight = keyboardDown();
        TextView keyboardBottomView = (TextView) findViewById(R.id.option_text);
        Rect r = new Rect();
        keyboardBottomView.getGlobalVisibleRect(r);
        int screenH = getResources().getDisplayMetrics().heightPixels;
        // The overlap is keyboard height minus the space under the top of option_text, e.g. 600 -
        // (1920 - 1500) = 180 px. A negative result means no overlap and no scrolling.
        cachedMoveY = popHeight - (screenH - r.top);
        return cachedMoveY;
    }

    private KeyboardEvents.OnKeyListener keyboardListener = new KeyboardEvents.OnKeyListener() {

        // 借出金额键盘弹出或收起时上下移动页面
        @Override
        public void onKeyboardShow(int keyType, View view) {
            int moveY = getContainerMoveY();
            // Only the amount box (type 4) moves the page. Hide scrolls back by the same cached
            // amount, which keeps show and hide balanced.
            if (keyType == 4 && moveY > 0) {
                dismissPopCalenderGuide();
                scrollBy(getLeft(), moveY);
            }
        }

        @Override
        public void onKeyboardHide(int keyType, View view) {
            int moveY = getContainerMoveY();
            if (keyType == 4 && moveY > 0) {
                scrollBy(getLeft(), -moveY);
            }
        }
    };

    /**
     * Takes a fraction of mBorrowNumValue and rounds it down to the market step. With a limit of
     * 1000000 on SH, one third is 333333, which becomes 300000, and a quarter is 250000, which
     * becomes 200000. Unknown key codes produce "0".
     */
    private void fillBorrowMoney(int keyCode, View view, boolean isKeyboardButton) {
        if (view instanceof EditText) {
            EditText amountText = (EditText) view;
            BigInteger amountNum = BigInteger.valueOf(0);
            BigInteger volumBg = mBorrowNumValue;
            int step = getBorrowMoneyLevel();
            switch (keyCode) {
                // 全仓
                case -60000:
                    amountNum = volumBg;
                    break;
                // 半仓
                case -60001:
                    amountNum = volumBg.divide(BigInteger.valueOf(2));
                    break;
                // 1/3仓
                case -60002:
                    amountNum = volumBg.divide(BigInteger.valueOf(3));
                    break;
                // 1/4仓
                case -60003:
                    amountNum = volumBg.divide(BigInteger.valueOf(4));
                    break;
                default:
                    break;
            }
            amountNum = amountNum.divide(BigInteger.valueOf(step)).multiply(
                    BigInteger.valueOf(step));
            // The new text fires the borrow TextWatcher, which clears needFlush and refreshes the
            // tip and return.
            amountText.setText(amountNum.toString());
        }
    }

    private int getBorrowMoneyLevel() {
        // Only SH and SZ get a step; every other market gets 0.
        int step = 0;
        if (stockInfo != null) {
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                // 十万步长
                step = SHIWAN_UNIT;
            } else if (SZ_MARKET_CODE.equals(stockInfo.marketId)) {
                // 一千步长
                step = QIAN_UNIT;
            }
        }
        return step;

    }

    private float getAnnualYieldMoneyLevel() {
        // Same market split as the amount step, giving a float yield increment or 0.
        float step = 0;
        if (stockInfo != null) {
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                step = SH_LEVEL_STEP;
            } else if (SZ_MARKET_CODE.equals(stockInfo.marketId)) {
                step = SZ_LEVEL_STEP;
            }
        }
        return step;
    }

    /**
     * 刷新  界面的刷新数据
     */
    private void refreshData(boolean flush) {
        // Refetches the order book, details and limit each time, and the price only while the
        // yield isn't manual. With flush true, needFlush is raised so the next limit reply refills
        // the borrow field.
        if (stockInfo != null) {
            stockWdmmView.setStockInfo(stockInfo);
            stockWdmmView.request();
            mFetchCommissionReceiver.request();
            mFetchBorrowLimitReceiver.request();
            if (!manualEdit) {
                mFetchPriceReceiver.request();
            }
            if (flush) {
                needFlush = flush;
                MiddlewareProxy.requestFlush(false);
            }
        }

    }

    private void showStockName() {
        if (stockInfo != null) {
            // Builds "detail name(stock name)" followed by two backspace characters and the code.
            stockPinzhongText.setText((TextUtils.isEmpty(stockNameDefault) ? "" : stockNameDefault) + "(" + stockInfo.name
                    + ")\b\b" + stockInfo.code);
        }
    }

    public void dismissPopCalenderGuide() {
        if (guideHandler != null) {
            // Goes through the handler, so the popup is dismissed later on the main looper even
            // when called from a scroll or keyboard callback.
            guideHandler.sendEmptyMessage(MSG_DISMISS_GUIDE);
        }
    }

    public boolean isNeedShowCalenderGuidPop() {
        // The flag is written in onCalendarGuideClick; until then it reads false and the guide may
        // show.
        return !PreferenceUtil.getBoolean("sp_status", "calender_guide_click", false);
    }

    private void showShouyiDetailDialog() {
        // The detail view is filled from the current edit boxes before the dialog is shown.
        GuoZhaiShouyiDetailView gzDetailView = (GuoZhaiShouyiDetailView) LayoutInflater.from(getContext()).inflate(R.layout.view_gznhg_shouyi_detail, null);
        Dialog detailDialog = DialogFactory.createContentDialog(getContext(), gzDetailView);
        detailDialog.setContentView(gzDetailView);
        fillShouyiDetail(gzDetailView);
        detailDialog.show();
    }

    private void showCalendarGuidePopup() {
        // A guide already on screen isn't stacked; a new PopupWindow is made on each show.
        if (guidePopup != null && guidePopup.isShowing()) {
            return;
        }

        int width = getResources().getDimensionPixelOffset(R.dimen.hangqing_stock_code_paddingleft) * 6;
        int height = getResources().getDimensionPixelOffset(R.dimen.gznhg_jiaoyi_zijin_height);
        int[] location = new int[2];
        RelativeLayout parentView = (RelativeLayout) findViewById(R.id.zijin_use_layout);
        if (parentView != null) {
            parentView.getLocationOnScreen(location);
        }
        int marginRight = getResources().getDimensionPixelOffset(R.dimen.gridview_itemlabel_leftmargin);
        // Pins the popup to the right edge of the fund-use row, at screen width minus its own
        // width and a margin, level with the row's top; the location stays 0,0 if the row isn't
        // found.
        int x = location[0] + (NavigationBarUtil.getScreenWidth(HexinApplication.getInstance()) - width - marginRight);
        int y = location[1];
        View contentView = createGuideView(width, height);
        guidePopup = new PopupWindow(getContext());
        guidePopup.setWidth(width);
        guidePopup.setHeight(height);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setContentView(contentView);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setFocusable(false);
        RoundGuideView roundGuideView = (RoundGuideView) contentView.findViewById(R.id.guide_center_round);
        // The animation starts before showAtLocation, so it is running when the popup appears.
        roundGuideView.start();
        guidePopup.showAtLocation(GuoZhaiJiaoYiPageNew.this, Gravity.TOP | Gravity.LEFT, x, y);
    }

    private View createGuideView(int width, int height) {
        View guideView = LayoutInflater.from(getContext()).inflate(R.layout.new_guide_layout, null);
        RoundGuideView roundGuideView = (RoundGuideView) guideView.findViewById(R.id.guide_center_round);
        // The round guide is centered in the popup, e.g. 300 by 100 px puts it at 150,50.
        int cy = height / 2;
        int cx = width / 2;
        roundGuideView.setCenter(new Point(cx, cy));
        guideView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCalendarGuideClick();
            }
        });
        return guideView;
    }

    private CalenderView createCalendarView(Date startDate, Date endDate, Date currentDate) {
        // Both the close area and the header dismiss the popup, and the calendar opens on endDate.
        CalenderView mCalendarView = (CalenderView) LayoutInflater.from(getContext()).inflate(R.layout.calendar, null);
        mCalendarView.findViewById(R.id.close_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissCalendarPopup();
            }
        });
        View headView = mCalendarView.findViewById(R.id.head_layout);
        headView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ggqq_yindao_bg));

        headView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissCalendarPopup();
            }
        });

        mCalendarView.setCalendarType(1);
        mCalendarView.setCalendarDate(endDate);
        mCalendarView.show(false, startDate, endDate, currentDate);
        return mCalendarView;
    }

    private void delayShowCalendarGuide() {
        guideHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, DELAY_MS);
    }

    private void onCalendarGuideClick() {
        dismissPopCalenderGuide();
        // Recording the flag before opening the calendar means the guide won't return on later
        // visits.
        PreferenceUtil.putBoolean("sp_status", "calender_guide_click", true);
        showCalendarPopup();
    }

    private void showCalendarPopup() {
        if (mCalendarPopup != null && mCalendarPopup.isShowing()) {
            return;
        }

        // All three date strings are needed; until the detail reply arrives the tap does nothing.
        if (ParamTypeHelper.isAllNotEmpty(new String[] {mStartDateText, mEndDateText,
                mMidDateText})) {
            if (keyboard != null) {
                keyboard.hideKeyboard();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date startDate = new Date();
            Date endDate = new Date();
            Date currentDate = new Date();
            // If a parse fails, the dates not yet parsed keep the current time.
            try {
                currentDate = format.parse(mStartDateText);
                endDate = format.parse(mMidDateText);
                startDate = format.parse(mEndDateText);
            } catch (Exception e) {
                AmLog.printStackTrace(e);
            }

            // The DATE3 date is passed as the calendar's start, the DATE1 date as its end and the
            // DATE2 date as its current date.
            final CalenderView calendarView = createCalendarView(currentDate, endDate, startDate);

            mCalendarPopup = new PopupWindow(calendarView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCalendarPopup.setFocusable(true);
            mCalendarPopup.setOutsideTouchable(true);
            mCalendarPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            // Anchored at the bottom of the input container and raised by the navigation bar
            // height for the current orientation.
            mCalendarPopup.showAtLocation((View) findViewById(R.id.inputcontainer), Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, NavigationBarUtil.getNavBarHeight(MiddlewareProxy
                            .getCurrentActivity(), HexinUtils.isLandscape()));
            mCalendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // The calendar's data is cleared whenever the popup closes, including outside
                    // touches.
                    calendarView.clearData();
                }
            });
        }
    }

    private void fillShouyiDetail(GuoZhaiShouyiDetailView shouyiDetailView) {
        if (shouyiDetailView == null) {
            return;
        }
        DecimalFormat df2 = new com.evtanix.util.DecimalFormat("#0.000");
        DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.00");

        String rate = "--";
        String cost = "--";
        String shouyi = "--";
        String jiechuShouyi = "--";
        String annualYielderStr = annualYieldEdit.getText().toString(); //年化收益率
        String moneyStr = borrowMoneyEdit.getText().toString();
        if (HexinUtils.isNumerical(annualYielderStr)) {
            // The period rate is days × yield / unitAmount, e.g. 3 × 2.5 / 365 shows "0.021%".
            rate = df2.format((dayCount * Float.valueOf(annualYielderStr)) / unitAmount) + "%";
            if (HexinUtils.isDigital(moneyStr)) {
                BigInteger moneyBigInteger = new BigInteger(moneyStr);
                double moneyTmp = moneyBigInteger.doubleValue();
                double rateCal = Float.valueOf(annualYielderStr) / 100.0F;
                double yuqiShouyi = (moneyTmp * rateCal * dayCount) / 365.0;
                // Gross return and cost use the same formula as refreshBorrowInfo; the net value
                // is their difference, each shown with two decimals.
                double costValue = moneyTmp * costRate;
                shouyi = "" + df.format(yuqiShouyi);
                cost = "" + df.format(costValue);
                jiechuShouyi = "" + df.format(yuqiShouyi - costValue);
            } else {
                cost = "--";
            }
            // The percent sign is added only to a numerical yield; otherwise the raw text is
            // passed on as it is.
            annualYielderStr = annualYielderStr + "%";
        }

        shouyiDetailView.showGZNHGShouyiView(shouyi, cost, jiechuShouyi, annualYielderStr, dayCount, unitAmount, rate);
    }

    private void dismissCalendarPopup() {
        if (mCalendarPopup != null && mCalendarPopup.isShowing()) {
            // The reference is cleared so the next showCalendarPopup builds a fresh calendar with
            // current dates.
            mCalendarPopup.dismiss();
            mCalendarPopup = null;
        }
    }

    private void updateBorrowLimit(String data) {
        // 取整数部分
        int dotIndex = data.indexOf(".");
        // The decimals are dropped before rounding, so "12345.6" on SZ becomes 12000 and
        // "250000.9" on SH becomes 200000.
        String integerPart = dotIndex >= 0 ? data.substring(0, dotIndex) : data;
        BigInteger volumNum = new BigInteger(integerPart);
        if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
            volumNum = volumNum.divide(BigInteger.valueOf(SHIWAN_UNIT)).multiply(BigInteger.valueOf(SHIWAN_UNIT));
        } else {
            volumNum = volumNum.divide(BigInteger.valueOf(QIAN_UNIT)).multiply(BigInteger.valueOf(QIAN_UNIT));
        }
        mBorrowNumValue = volumNum;
    }

    private String formatDate(String dateStr) {
        // 原串
        String dateString = dateStr;
        // An empty or null date gives an empty label.
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }

        // 原模版
        String template = "yyyyMMdd";
        // 目标模版
        String template2 = "yyyy/MM/dd";

        // 目标串
        String dateString2 = "";

        // 新建原pattern对象 DateFormat
        SimpleDateFormat df = new SimpleDateFormat(template, Locale.getDefault());
        // 新建目标pattern对象 SimpleDateFormat
        SimpleDateFormat df2 = new SimpleDateFormat(template2, Locale.getDefault());

        Date date;
        // yyyyMMdd is rewritten as yyyy/MM/dd; text that fails to parse is logged and returned
        // unchanged.
        try {
            // 先将原串按原模版转换成日期
            date = df.parse(dateString);
            // 再将日期按目标模版转换成目标串
            dateString2 = df2.format(date);
            return dateString2;
        } catch (ParseException e) {
            AmLog.printStackTrace(e);
        }
        return dateStr;
    }

}
