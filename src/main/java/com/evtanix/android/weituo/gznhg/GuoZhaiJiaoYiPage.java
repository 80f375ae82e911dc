/*
 * Runs a bond trading page in which the user enters an annual yield and an amount, sees a fee and
 * an expected-income preview, and sends a lend request built from a four-control query string.
 * Three inner receivers fetch data into fields that the page shares. One fetches a default yield.
 * One fetches the fee rate, the day counts and the dates. The third fetches the borrowable amount.
 * The preview and the quick keys read these fields. onFinishInflate binds the views and creates
 * the receivers, then parseRuntimeParam supplies stockInfo, and onForeground registers the
 * keyboard, themes the page and sends the requests. Server results come back through receive and
 * are shown in dialogs on the UI thread via post().
 */
package com.evtanix.android.weituo.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CalenderView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AutoTestSwitch;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.JumpSdkManager;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.UserSession;
import unnamed.ViewFactory;

/**
 * 交易界面。
 */
public class GuoZhaiJiaoYiPage extends RelativeLayout implements OnClickListener, PageComponent, BaseComponentContainer, ServerDataClient, StockWDMMView.SelectListener {

    /**
     * Compared with stockInfo.marketId, which parseRuntimeParam fills by looking up the stock
     * code. A match selects the 100000 lot, the 0.005 yield step and, outside hold-days mode, the
     * 360-day year.
     */
    private static final String SH_MARKET_CODE = "19";

    /**
     * A match selects the 1000 lot and the 0.001 yield step, and lets formatAmount round
     * borrowable amounts under 10000 down to whole thousands.
     */
    private static final String SZ_MARKET_CODE = "35";

    /**
     * For this market, submitJiechu rejects any amount that is not a multiple of this lot, unless
     * volumeUnitMode is on. The lot is also the step of the amount +/- buttons and the rounding
     * unit of the quick keys.
     */
    private static final int SH_LOT_SIZE = 100000;

    /**
     * The lot for the other market, and also the amount step in volumeUnitMode whatever the market
     * is.
     */
    private static final int SZ_LOT_SIZE = 1000;

    /**
     * The yield change per +/- click for this market, and also in volumeUnitMode, which takes
     * precedence over the market check.
     */
    private static final float SH_YIELD_STEP = 0.005f;

    /**
     * The yield change per +/- click for the other market.
     */
    private static final float SZ_YIELD_STEP = 0.001f;

    // 沪市计息一年天数
    private static final int DAYS_IN_SHORT_YEAR = 360;

    // 可借金额
    private static final int FIELD_BORROWABLE_AMOUNT = 36625;

    // 年化利率
    private static final int FIELD_ANNUAL_YIELD = 2127;

    // 手续费单价
    private static final int FIELD_YIELD_RATE = 3036;

    // 资金占用天数
    private static final int FIELD_YIELD_DAYS = 3037;

    /**
     * YieldDetailReceiver stores this response field in endDate and shows it, formatted, in
     * keyongText.
     */
    private static final int FIELD_START_DATE_CODE = 3038;

    /**
     * YieldDetailReceiver stores this response field in maturityDate and shows it in kequText.
     */
    private static final int FIELD_END_DATE_CODE = 3039;

    /**
     * YieldDetailReceiver stores this response field in startDate and shows it in jiekuangText.
     */
    private static final int FIELD_MATURITY_DATE_CODE = 3040;

    // 实际占款天数
    private static final int FIELD_HOLD_DAYS = 3041;

    // 占款日期
    private static final int FIELD_SELECTED_DATE_CODE = 3042;

    // 是否显示 year_fit_layout
    private static final int FIELD_SHOW_FIT_FLAG = 3043;

    /**
     * The number of times the query prompt dialog is shown. Once the persisted count reaches this
     * value, the query button jumps straight to the target page.
     */
    public static int CHAXUN_MAX = 1;

    /**
     * adjustAnnualYield drops a stepped yield whose formatted text is longer than this many
     * characters, and leaves the field unchanged.
     */
    private static int maxInputLength = 9;

    /**
     * The placeholders are filled, in order, with the stock code, the yield, the loan volume and
     * the amount, matching ctrlvalue_0 to ctrlvalue_3. The reqctrl line between the pairs takes no
     * value.
     */
    private static final String ANNUAL_QUERY_TEMPLATE = "ctrlcount=4\n"
            + "ctrlid_0=2102\n"
            + "ctrlvalue_0=%s\n"
            + "ctrlid_1=2127\n"
            + "ctrlvalue_1=%s\n" + "ctrlid_2=36621\n"
            + "ctrlvalue_2=%s\n"
            + "reqctrl=4530\n"
            + "ctrlid_3=36659\n" + "ctrlvalue_3=%s";

    /**
     * The date strings from the yield-detail response are read as yyyyMMdd. They stay null until
     * that response arrives, and showCalendar then falls back to the current date.
     */
    private String startDate;

    private String endDate;

    private String maturityDate;

    /**
     * Replaced only when the response carries a non-empty selected date, so an absent value keeps
     * the previous one.
     */
    private String selectedDate;

    /**
     * The fee per unit of amount, multiplied by the amount in updateYieldPreview. It keeps its
     * last value, 0 at first, when the response is not numeric.
     */
    private double unitPrice;

    /**
     * Set by parseRuntimeParam. While it is null, the adjust methods, submitJiechu and refreshData
     * do nothing.
     */
    private StockItem stockInfo;

    private View annualYieldSubBtn;

    private View annualYieldAddBtn;

    private View borrowMoneySubBtn;

    private View borrowMoneyAddBtn;

    private TextView keyongText;

    private TextView kequText;

    private TextView jiekuangText;

    private TextView zijinUseText;

    private TextView zijinUseTipText;

    private TextView jiechuTipText;

    private TextView kejieText;

    private EditText annualYieldEdit;

    private EditText borrowMoneyEdit;
    /**
     * The quote view. A price chosen in it comes back through notifySelectPrice.
     */
    private StockWDMMView stockWdmmView;

    private TextView yuqiYieldValue;

    private ImageView yuqiYieldMathImg;

    private TextView realYieldValue;

    private ImageView realYieldMathImg;

    private TextView factorageValue;

    private Button jiechuButton;

    private Button chaxunButton;

    private Button chedanButton;

    /**
     * This page's registry id, used for the lend request and the confirm request so that their
     * results reach receive(). It is 0 when registration failed.
     */
    private int instanceId = 0;

    /**
     * showCalendar checks this so that it does not open a second calendar. dismissCalendarPopup
     * clears it.
     */
    private PopupWindow calendarPopup;

    private PopupWindow guidePopup;

    /**
     * Rebuilt by registerKeyboard on each foreground unless it is showing, and set to null by
     * onRemove.
     */
    private HexinKeyboard keyboard;

    /**
     * The latest confirm dialog. onBackground dismisses it if it is showing.
     */
    private Dialog confirmDialog;

    /**
     * Set when the user changes the yield with the buttons or a quote price. While it is set,
     * refreshData skips the default-yield request so the user's value is not overwritten. A
     * confirmed submit and an alert with code 3006 clear it.
     */
    private boolean userInputChanged = false;

    /**
     * Both day counts must be above zero before setAnnualYieldValue and updateYieldPreview compute
     * anything. Otherwise they show "--".
     */
    private int holdDays = 0;

    private int yieldDays = 0;

    /**
     * The borrowable amount rounded down to the market's lot by formatAmount. It is the base that
     * the quick keys split.
     */
    private BigInteger borrowableAmount = BigInteger.valueOf(0);

    /**
     * The cached keyboard scroll distance. 0 means it is not computed yet, so a result of exactly
     * 0 is recomputed on every call.
     */
    private int containerMoveY = 0;

    private AnnualYieldReceiver annualYieldReceiver;

    private YieldDetailReceiver yieldDetailReceiver;

    private BorrowableReceiver borrowableReceiver;

    /**
     * True when the detail response carries a selected date. It then picks holdDays over yieldDays
     * and the 365-day year in the income preview.
     */
    private boolean useHoldDays = true;

    /**
     * 年化收益率默认值请求
     */
    public class AnnualYieldReceiver implements ServerDataClient {

        /**
         * One control carrying the stock code. The response field FIELD_ANNUAL_YIELD holds the
         * default yield.
         */
        public String queryTemplate = "reqtype=262144\n" + "ctrlcount=1\n"
                + "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n" + "reqctrl=4514";

        /**
         * @return
         * @category 注册请求引擎
         */
        private int requestInstanceId() {
            // Each call registers the receiver again and returns the new id. On a full queue the
            // id stays 0 and request() still sends with it.
            int result = 0;
            try {
                result = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return result;
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData data) {
            // Other response types are ignored.
            if (data instanceof CtrlStruct) {
                CtrlStruct ctrlData = (CtrlStruct) data;

                String valueStr = ctrlData.getValue(FIELD_ANNUAL_YIELD);
                if (valueStr == null) {
                    return;
                }

                // Only the second line of the value is used. A value with a single line leaves the
                // yield field untouched.
                String[] strValues = valueStr.split("\n");
                if (strValues.length > 1) {

                    final String[] strs = strValues;
                    // The update is posted because it changes views, which must happen on the UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is shown with three decimals, so "2.5" becomes "2.500".
                            // setText also fires the field's TextWatcher, which recomputes the
                            // real yield a second time.
                            DecimalFormat formatter = new com.evtanix.util.DecimalFormat(
                                    "#0.000");
                            final String data = formatter.format(Float
                                    .parseFloat(strs[1]));
                            annualYieldEdit.setText(data);
                            annualYieldEdit.setSelection(data.length());
                            setAnnualYieldValue(strs[1]);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            // Without a stock, no request is sent and no id is registered.
            if (stockInfo != null) {
                String queryString = String.format(queryTemplate, stockInfo.code);
                MiddlewareProxy.request(2626, 1805, requestInstanceId(), queryString);
            }
        }

    }

    public class YieldDetailReceiver implements ServerDataClient {
        /**
         * One control carrying the stock code. The reply supplies the fee rate, the day counts,
         * the dates and the fit flag.
         */
        public String queryTemplate = "ctrlcount=1\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s";

        /**
         * Turns a day count into display text, for example 7 gives "7天".
         */
        public String dayCountFormat = "%s天";

        private int requestInstanceId() {
            int result = 0;
            try {
                result = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return result;
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData data) {
            if (data instanceof CtrlStruct) {
                final CtrlStruct ctrl = (CtrlStruct) data;
                // All parsing and view updates run on the UI thread, so the shared fields change
                // only there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Non-numeric values leave unitPrice and yieldDays at their previous
                        // values.
                        String unitPriceStr = ctrl.getValue(FIELD_YIELD_RATE);
                        if (HexinUtils.isNumerical(unitPriceStr)) {
                            unitPrice = Double.valueOf(unitPriceStr);
                        }

                        String daysStr = ctrl.getValue(FIELD_YIELD_DAYS);
                        if (HexinUtils.isDigital(daysStr)) {
                            yieldDays = Integer.valueOf(daysStr);
                        }

                        // The three date fields are stored and shown as they arrive. formatDate
                        // returns unparseable text unchanged and null as "".
                        endDate = ctrl.getValue(FIELD_START_DATE_CODE);
                        keyongText.setText(formatDate(endDate));
                        maturityDate = ctrl.getValue(FIELD_END_DATE_CODE);
                        kequText.setText(formatDate(maturityDate));
                        startDate = ctrl.getValue(FIELD_MATURITY_DATE_CODE);
                        jiekuangText.setText(formatDate(startDate));

                        // A missing or non-digit value keeps the previous holdDays.
                        String holdDaysStr = ctrl.getValue(FIELD_HOLD_DAYS);
                        if (holdDaysStr != null && HexinUtils.isDigital(holdDaysStr)) {
                            holdDays = Integer.valueOf(holdDaysStr);
                        }
                        // A selected date switches the page to hold-days mode. A value that
                        // HexinUtils.isEmptyOrDoubleline reports as absent switches it to
                        // yield-days mode.
                        String selectedDateString = ctrl.getValue(FIELD_SELECTED_DATE_CODE);
                        if (!HexinUtils.isEmptyOrDoubleline(selectedDateString)) {
                            selectedDate = selectedDateString;
                            useHoldDays = true;
                        } else {
                            useHoldDays = false;
                        }

                        // Hold-days mode shows the actual day count, hides the fit layout and its
                        // divider, and shows the expected-income formula icon.
                        if (useHoldDays) {
                            zijinUseText.setText(String.format(dayCountFormat, holdDays));
                            zijinUseTipText.setText("实际占款天数");
                            findViewById(R.id.year_fit_layout).setVisibility(View.GONE);
                            findViewById(R.id.line4).setVisibility(View.GONE);
                            findViewById(R.id.yuqi_shouyi_math_img).setVisibility(View.VISIBLE);
                        } else {
                            zijinUseText.setText(String.format(dayCountFormat, yieldDays));
                            zijinUseTipText.setText("资金共占用");
                            // The fit layout is made visible only when the flag is exactly "true".
                            // Any other value leaves its current visibility as it is.
                            String isYearFitStr = ctrl.getValue(FIELD_SHOW_FIT_FLAG);
                            if (!HexinUtils.isEmptyOrDoubleline(isYearFitStr) && "true".equals(isYearFitStr)) {
                                findViewById(R.id.year_fit_layout).setVisibility(View.VISIBLE);
                                findViewById(R.id.line4).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.yuqi_shouyi_math_img).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            if (stockInfo != null) {
                String queryString = String.format(queryTemplate, stockInfo.code);
                // Nothing is sent while stockInfo is null.
                MiddlewareProxy.request(2626, 22439, requestInstanceId(), queryString);
            }
        }
    }

    public class BorrowableReceiver implements ServerDataClient {

        /**
         * The three-character prefix before %s is why the amount span starts at index 3 in
         * updateBorrowableText.
         */
        private static final String borrowableFormat = "可借出%s";

        /**
         * @return
         * @category 注册请求引擎
         */
        private int requestInstanceId() {
            int result = 0;
            try {
                result = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return result;
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData data) {
            // Only table responses are handled.
            if (data instanceof StuffTableStruct) {
                updateBorrowableText((StuffTableStruct) data);
            }
        }

        private void updateBorrowableText(StuffTableStruct data) {
            // Only the first row of the borrowable column is read.
            String[] borrowable = data.getData(FIELD_BORROWABLE_AMOUNT);
            if (borrowable != null && borrowable.length > 0) {
                final String[] dataArray = borrowable;
                post(new Runnable() {

                    @Override
                    public void run() {
                        // A non-numeric value leaves both the label and the amount field
                        // unchanged.
                        if (HexinUtils.isNumerical(dataArray[0])) {
                            double jiekeValue = Double.valueOf(dataArray[0]);
                            // formatAmount in borrow mode also rounds borrowableAmount and writes
                            // it into borrowMoneyEdit, so each reply pre-fills the amount field.
                            String kejieString = String.format(borrowableFormat,
                                    formatAmount(jiekeValue, true));
                            // Colors only the amount after the prefix, from index 3 to the end of
                            // the text.
                            setColoredText(kejieText, kejieString,
                                    R.color.new_yellow, 3, kejieString.length());
                        }
                    }
                });
            }

        }

        @Override
        public void request() {
            // Unlike the other receivers, this request carries no stock code and is sent even when
            // stockInfo is null.
            String queryString = "reqctrl=2012";
            MiddlewareProxy.request(2626, 1807, requestInstanceId(),
                    queryString);
        }

    }

    @Override
    public TitleStruct getTitleStruct() {
        // The refresh icon is always on the right. The centre title, with the stock name and code,
        // appears only once stockInfo is set.
        TitleStruct result = new TitleStruct();
        View refreshImg = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        if (stockInfo != null) {
            View titleView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_weituo_guozhai_jiaoyi_title, null);
            ((TextView) titleView.findViewById(R.id.navi_title)).setText(stockInfo.name);
            ((TextView) titleView.findViewById(R.id.navi_title))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
            ((TextView) titleView.findViewById(R.id.al_viewfilpper_text2))
                    .setText(stockInfo.code);
            ((TextView) titleView.findViewById(R.id.al_viewfilpper_text2))
                    .setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
            result.setCenterView(titleView);
        }

        result.setRightView(refreshImg);
        return result;
    }

    @Override
    public void notifySelectPrice(String price) {
        // The flag keeps later refreshes from replacing the chosen price. setText fires the
        // TextWatcher, which recomputes the real yield and the preview.
        userInputChanged = true;
        annualYieldEdit.setText(price);
        annualYieldEdit.setSelection(price.length());
    }

    @Override
    public void onBackground() {
        // Stops live quotes and detaches the runtime listener while the page is hidden.
        if (stockWdmmView != null) {
            stockWdmmView.requestStopRealTimeData();
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setRuntimeListener(null);
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // A guide not shown yet is cancelled; onForeground schedules it again.
        guideHandler.removeMessages(MSG_SHOW_GUIDE);
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view instance. The calendar row has no field, so it is matched by id.
        if (v == jiechuButton) {
            submitJiechu();
        } else if (v == chedanButton) {
            // Opens the cancel page, whose id comes from a resource, with the same sub-state that
            // showChaxunDialog uses.
            sendTradeRequest(getResources().getInteger(
                    R.integer.gznhg_jiaoyi_chedan_pageid), true);
        } else if (v == chaxunButton) {
            showChaxunDialog(4643);
        } else if (v == annualYieldSubBtn) {
            // The yield step is market-dependent. An unknown market gives 0, which only reformats
            // the current value.
            userInputChanged = true;
            adjustAnnualYield(-getAnnualYieldMoneyLevel());
        } else if (v == annualYieldAddBtn) {
            userInputChanged = true;
            adjustAnnualYield(getAnnualYieldMoneyLevel());
        } else if (v == borrowMoneySubBtn) {
            // Amount buttons do not set userInputChanged, so a refresh can still reload the
            // default yield.
            adjustBorrowMoney(-getBorrowMoneyLevel());
        } else if (v == borrowMoneyAddBtn) {
            adjustBorrowMoney(getBorrowMoneyLevel());
        } else if (v == realYieldMathImg) {
            showAlertDialog(null, getResources()
                    .getString(R.string.guozhai_shouyilv_math),
                    getResources().getString(R.string.notice), 0);
        } else if (v == yuqiYieldMathImg) {
            showAlertDialog(null, getContext().getString(R.string.guozhai_yuqishouyilv_math),
                    getResources().getString(R.string.notice), 0);
        } else if (v.getId() == R.id.zijin_use_layout) {
            showCalendar();
        }
    }

    private void submitJiechu() {
        // The keyboard is hidden before any validation dialog appears. A repeated tap within
        // HexinUtils' double-click window is ignored.
        keyboard.hide();
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (stockInfo != null) {
            // The yield must be numeric and non-zero. Otherwise an alert focuses the yield field
            // and nothing is sent.
            String borrowAnnualYield = annualYieldEdit.getText().toString();
            if (!HexinUtils.isNumerical(borrowAnnualYield)
                    || HexinUtils.checkEmptyOrZero(borrowAnnualYield)) {
                String promptString = getResources().getString(
                        R.string.guozhai_jiaoyi_nianhuashouye_tip);
                showAlertDialog(annualYieldEdit, promptString, null, 0);
                return;
            }

            String jieMoney = borrowMoneyEdit.getText().toString();
            // The amount must be digits only and non-zero. The prompt is chosen in this order:
            // volume-mode text, then the text for the 100000-lot market, then the default.
            if (!HexinUtils.isDigital(jieMoney) || HexinUtils.checkEmptyOrZero(jieMoney)) {
                String promptString = getResources().getString(
                        R.string.guozhai_jiaoyi_shengzheng_jine_tip);
                if (UserSession.getInstance().volumeUnitMode) {
                    promptString = getResources().getString(R.string.guozhai_jiaoyi_volume_tip);
                } else if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                    promptString = getResources().getString(
                            R.string.guozhai_jiaoyi_shangzheng_jine_tip);
                }
                showAlertDialog(borrowMoneyEdit, promptString, null, 0);
                return;
            }

            // The lot check uses the market's lot size, but the count divides by a trade-unit
            // resource. For example, 250000 on the 100000-lot market leaves remainder 50000 and is
            // rejected, while 300000 passes. volumeUnitMode skips the check.
            BigInteger bigJieCount = BigInteger.valueOf(0);
            BigInteger jieMoneyValue = new BigInteger(jieMoney);
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                if (jieMoneyValue.remainder(
                        BigInteger.valueOf(SH_LOT_SIZE)).intValue() == 0
                        || UserSession.getInstance().volumeUnitMode) {
                    // 如果是（10万）的整数倍
                    bigJieCount = jieMoneyValue.divide(BigInteger
                            .valueOf(getContext().getResources().getInteger(
                                    R.integer.guozhai_hs_trade_unit))
                    );
                } else {
                    String promptString = getResources().getString(
                            R.string.guozhai_jiaoyi_shangzheng_jine_tip);
                    showAlertDialog(borrowMoneyEdit, promptString, null, 0);
                    return;
                }
            } else {
                if (jieMoneyValue.remainder(
                        BigInteger.valueOf(SZ_LOT_SIZE)).intValue() == 0
                        || UserSession.getInstance().volumeUnitMode) {
                    bigJieCount = jieMoneyValue.divide(BigInteger
                            .valueOf(getContext().getResources()
                                    .getInteger(
                                            R.integer.guozhai_ss_trade_unit)));
                } else {
                    String promptString = getResources().getString(
                            R.string.guozhai_jiaoyi_shengzheng_jine_tip);
                    showAlertDialog(borrowMoneyEdit, promptString, null, 0);
                    return;
                }
            }

            BigInteger loanVolume = bigJieCount;

            // A non-zero configured price replaces the count with amount divided by that price,
            // using integer division. For example, 300000 with a price of 100 gives a volume of
            // 3000.
            int hwPrice = MiddlewareProxy.getFunctionManager().getIntValue("zqhg_rzrq_stock_price", 0);
            if (hwPrice != 0) {
                loanVolume = jieMoneyValue.divide(BigInteger.valueOf(hwPrice));
            }
            // Alert codes here are 0, so dismissing a validation alert does not trigger a refresh.
            request(borrowAnnualYield, jieMoney, stockInfo.code,
                    loanVolume.toString());
        }

    }

    /**
     * Sends the lend request under this page's instanceId, so the ResultMessage reply reaches
     * receive(), which shows it as a dialog or as a confirm step.
     */
    public void request(String startPrice, String borrowMoneyAmount,
                        String stockCode, String loanVolume) {
        String queryContent = String.format(ANNUAL_QUERY_TEMPLATE, stockCode,
                startPrice, loanVolume, borrowMoneyAmount);
        MiddlewareProxy.request(2626, getContext().getResources().getInteger(R.integer.gznhg_jiaoyi_jiechu_pageid),
                instanceId, queryContent);
    }

    @Override
    public void onFinishInflate() {
        // The views must be bound and the receivers created here, before onForeground. refreshData
        // and applyTheme dereference them.
        super.onFinishInflate();
        bindViews();
        instanceId = getInstance();
        annualYieldReceiver = new AnnualYieldReceiver();
        yieldDetailReceiver = new YieldDetailReceiver();
        borrowableReceiver = new BorrowableReceiver();
    }

    @Override
    public void onForeground() {
        // applyTheme must run before refreshData. applyTheme is where zijinUseTipText is looked
        // up, and the yield-detail reply writes to that view.
        registerKeyboard();
        applyTheme();
        refreshData();
        maybeShowGuide();
    }

    private void maybeShowGuide() {
        // The guide is skipped during automated tests. It is also skipped once the persisted count
        // reaches 2, or if it was already shown in this process.
        if (AutoTestSwitch.isAutoTestOpen()) {
            return;
        }
        if (PreferenceUtil.getInt(this.getContext(), "_sp_selfcode_tip",
                "guozhai_yindao_tip", 0) < 2
                && !guideShown) {
            // The guide is delayed by 500 ms. onBackground cancels this message if the page leaves
            // first.
            guideHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE, 500);
        }
    }

    @Override
    public void onRemove() {
        // Unregisters the page and every receiver so that late responses find no target.
        ReceiverInstanceRegistry.unregister(this);
        stockWdmmView.onRemove();
        annualYieldReceiver.unregister();
        yieldDetailReceiver.unregister();
        borrowableReceiver.unregister();

        keyboard = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Only message types 21 and 1 carry a StockItem. Other types leave stockInfo unchanged.
        if (param != null && (param.getType() == 21 || param.getType() == 1)) {
            stockInfo = (StockItem) param.getData();
            // The market id is overwritten with the middleware's lookup for the code, and every
            // market-dependent branch reads it.
            stockInfo.marketId = MiddlewareProxy.getStockMarket(stockInfo.code);
        }
    }

    /**
     * 引导提示是否已显示过
     */
    private static boolean guideShown = false;

    @Override
    public void receive(ResponseData data) {
        // Only result messages are handled, and they are shown on the UI thread.
        if (data instanceof ResultMessage) {
            final ResultMessage rm = (ResultMessage) data;
            post(new Runnable() {
                @Override
                public void run() {
                    int code = rm.getCode();
                    String message = rm.getMessage();
                    String caption = rm.getCaption();
                    // With the configured value 10000 and a message equal to the flag text, an
                    // open-account dialog replaces the normal alert.
                    int guideToOpenPermission = MiddlewareProxy.getFunctionManager().getIntValue(
                            "gznhg_guide_to_open_permission", 0);
                    //未开户权限判断弹窗开通开户引导
                    if (guideToOpenPermission == 10000 && !TextUtils.isEmpty(message) &&
                            getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips).equals(message)) {
                        showOpenAccountDialog(message);
                        return;

                    } else if (code == 3020)//特殊确认框3020
                    {
                        // Code 3020 asks for confirmation, and confirming sends the confirm
                        // request.
                        showConfirmDialog(caption, message, code);

                    } else {
                        // The code is passed on so that dismissing the alert can refresh the page,
                        // as showAlertDialog decides.
                        showAlertDialog(null, message, caption, code);
                    }
                }
            });
        }
    }

    /**
     * The page's data arrives through its receivers and the quote view, not through this method.
     */
    @Override
    public void request() {
        // Do nothing.
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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

    public GuoZhaiJiaoYiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuoZhaiJiaoYiPage(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }

    private void bindViews() {
        // 绑定组件
        stockWdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        // The page listens for price taps, which arrive in notifySelectPrice.
        stockWdmmView.addStockWDMMSelectChangeListner(this);
        stockWdmmView.setPresType(2);

        annualYieldEdit = (EditText) findViewById(R.id.annual_yield_edit);
        annualYieldSubBtn = findViewById(R.id.annual_yield_sub);
        annualYieldSubBtn.setOnClickListener(this);
        annualYieldAddBtn = findViewById(R.id.annual_yield_add);
        annualYieldAddBtn.setOnClickListener(this);
        borrowMoneyEdit = (EditText) findViewById(R.id.borrow_money_edit);
        borrowMoneySubBtn = findViewById(R.id.borrow_money_sub);
        borrowMoneySubBtn.setOnClickListener(this);
        borrowMoneyAddBtn = findViewById(R.id.borrow_money_add);
        borrowMoneyAddBtn.setOnClickListener(this);

        kejieText = (TextView) findViewById(R.id.kejie_text);
        jiechuTipText = (TextView) findViewById(R.id.jiechu_tip_text);

        yuqiYieldValue = (TextView) findViewById(R.id.yuqi_shouyilv_value_tx);
        yuqiYieldMathImg = (ImageView) findViewById(R.id.yuqi_shouyi_math_img);
        yuqiYieldMathImg.setOnClickListener(this);

        realYieldValue = (TextView) findViewById(R.id.real_shouyilv_value_tv);
        realYieldMathImg = (ImageView) findViewById(R.id.real_shouyi_math_img);
        realYieldMathImg.setOnClickListener(this);

        factorageValue = (TextView) findViewById(R.id.factorage_value_tv);
        jiechuButton = (Button) findViewById(R.id.btn_jiechu);
        jiechuButton.setOnClickListener(this);
        chaxunButton = (Button) findViewById(R.id.btn_chaxun);
        chaxunButton.setOnClickListener(this);
        chedanButton = (Button) findViewById(R.id.btn_chedan);
        chedanButton.setOnClickListener(this);
        jiekuangText = (TextView) findViewById(R.id.jiekuang_text);
        keyongText = (TextView) findViewById(R.id.keyong_text);
        kequText = (TextView) findViewById(R.id.kequ_text);
        zijinUseText = (TextView) findViewById(R.id.zijin_use_text);

        findViewById(R.id.zijin_use_layout).setOnClickListener(this);
        // Both watchers post their work, so the recalculation runs after the edit has been
        // applied. The yield goes through setAnnualYieldValue, which then also updates the
        // preview.
        annualYieldEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        String yield = s.toString();
                        setAnnualYieldValue(yield);
                    }
                });
            }
        });
        // Any amount edit, including the writes by formatAmount and by the quick keys, refreshes
        // the fee and income preview.
        borrowMoneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        String amount = s.toString();
                        updateYieldPreview(amount);
                    }
                });
            }
        });

    }

    // 操作
    private void adjustAnnualYield(float value) {
        // An empty or non-numeric yield is not stepped, so the +/- buttons cannot start from
        // blank.
        if (stockInfo != null) {
            String stringValue = annualYieldEdit.getText().toString();
            if (!HexinUtils.isNumerical(stringValue)) {
                return;
            }
            annualYieldEdit.requestFocus();
            double doubleValue = Double.parseDouble(stringValue);

            double newValue = doubleValue + value;

            // When the step would reach zero or below, the field ends up with its previous value.
            // It is cleared, and then the unchanged doubleValue is formatted and written back.
            if (newValue > 0) {
                doubleValue = newValue;
            } else {
                annualYieldEdit.setText("");
            }
            // The step's text picks the format. For example, 0.005f becomes "0.005" through string
            // concatenation and is passed to HexinUtils.getDecimalFormat.
            stringValue = "";
            stringValue += value;
            DecimalFormat formatter = HexinUtils.getDecimalFormat(stringValue);
            stringValue = formatter.format(doubleValue);

            if (stringValue.length() > maxInputLength) {
                return;
            }
            annualYieldEdit.setText(stringValue);
            annualYieldEdit.setSelection(stringValue.length());
        }
    }

    // 操作
    private void adjustBorrowMoney(int value) {
        if (stockInfo != null) {
            // A blank or non-numeric amount counts as 0. For example, blank plus the 1000 step
            // gives 1000.
            String jieMoneyString = borrowMoneyEdit.getText().toString();
            borrowMoneyEdit.requestFocus();
            BigInteger jieMoneyValue = BigInteger.valueOf(0);
            if (HexinUtils.isNumerical(jieMoneyString)) {
                jieMoneyValue = new BigInteger(jieMoneyString);
            }
            BigInteger bigIntegerValue = BigInteger.valueOf(value);

            bigIntegerValue = jieMoneyValue.add(bigIntegerValue);
            // A result of zero or less clears the field instead of showing a non-positive amount.
            // For example, 1000 minus 100000 clears it.
            if (bigIntegerValue.compareTo(BigInteger.valueOf(0)) <= 0) {
                jieMoneyString = "";
                borrowMoneyEdit.setText(jieMoneyString);
            } else {
                jieMoneyString = bigIntegerValue.toString();
                borrowMoneyEdit.setText(jieMoneyString);
                borrowMoneyEdit.setSelection(jieMoneyString.length());
            }
        }
    }

    private void updateYieldPreview(String amountString) {
        // Only digit-only text is previewed. Anything else resets the fee, the income and the tip
        // to placeholders.
        if (HexinUtils.isDigital(amountString)) {
            BigInteger bigIntegerAmount = new BigInteger(amountString);
            double amount = bigIntegerAmount.doubleValue();
            StringBuilder builder = new StringBuilder();
            // The tip shows the typed amount in display mode, for example 50000 as "5万元".
            jiechuTipText.setVisibility(View.VISIBLE);
            builder.append(formatAmount(amount, false));
            jiechuTipText.setText(builder.toString());
            String annulaYieldString = annualYieldEdit.getText().toString();
            // The fee and income are computed only with a numeric yield and both day counts above
            // zero.
            if (HexinUtils.isNumerical(annulaYieldString) && holdDays > 0 && yieldDays > 0) {
                DecimalFormat formatter = new com.evtanix.util.DecimalFormat("#0.00");
                // Fee = unitPrice × amount with two decimals. The trailing unit character is left
                // out of the colored span.
                String factorageString = formatter.format(unitPrice * amount) + "元";
                setColoredText(factorageValue, factorageString,
                        R.color.systemsetting_dividercolor_red,
                        0, factorageString.length() - 1);
                String valueString;
                // Yield-days mode example: 2.5% on 100000 gives 2500. Then 2500 × 7 days / 360 on
                // the 100000-lot market gives "69.44". In hold-days mode the divisor is 365, so
                // with 3 days the result is 2500 × 3 / 365 = "20.55".
                double value = ((Double.valueOf(annulaYieldString) / 100) * amount) *
                        yieldDays / getRealYearDate();

                if (useHoldDays) {
                    value = (amount * (Double.valueOf(annulaYieldString) / 100)) *
                            holdDays / getRealYearDate();
                }

                valueString = formatter.format(value) + "元";
                setColoredText(yuqiYieldValue, valueString,
                        R.color.systemsetting_dividercolor_red, 0, valueString.length() - 1);
            } else {
                yuqiYieldValue.setText("--");
                jiechuTipText.setText("");
                jiechuTipText.setVisibility(View.INVISIBLE);
                factorageValue.setText("--");
            }
        } else {
            yuqiYieldValue.setText("--");
            jiechuTipText.setText("");
            jiechuTipText.setVisibility(View.INVISIBLE);
            factorageValue.setText("--");
        }
    }

    private String formatAmount(double amount, boolean changeJiekGeshu) {
        // Formats an amount using 亿/万 units. With changeJiekGeshu set, it also rounds the amount
        // down to the tradable lot, stores it in borrowableAmount and writes it into the amount
        // field.
        String amountText = "0元";

        // 转换为千元单位
        int newAmount = (int) (amount / 1000.0);

        // Amounts below 10000 use the simple path. In display mode they print as whole yuan, so
        // 9876 shows "9876元".
        if (newAmount < 10) {
            // In borrow mode, the amount is rounded to thousands only in volume mode or on the
            // 1000-lot market, so 9000 shows "9000元". Otherwise the text stays "0元" and the
            // borrowable amount is 0.
            if (changeJiekGeshu) {
                // 操作（单位千元）
                if ((UserSession.getInstance().volumeUnitMode || SZ_MARKET_CODE.equals(stockInfo.marketId))
                        && newAmount >= 1) {
                    amountText = newAmount + "000元";
                }
                // Stripping the unit character turns the text back into a number, for example
                // "9000元" into 9000 and "0元" into 0.
                String jieMoneyString = amountText.substring(0, amountText.length() - 1);
                BigInteger jieMoneyValue = new BigInteger(jieMoneyString);
                borrowableAmount = jieMoneyValue;
            } else {
                // 展示（直接写数据）
                amountText = (int) amount + "元";
            }
        } else {
            // Splits the amount into units. For 123456789: newAmount is 123456, wanYuan 12345,
            // yiYuan 1, yiYuanWan 2345, remainder 6789 and qianYuan 6.
            int wanYuan = newAmount / 10;
            int yiYuan = wanYuan / 10000;
            int yiYuanWan = 0;
            if (yiYuan > 0) {
                yiYuanWan = (int) (amount % 100000000) / 10000;
            }
            int remainder = (int) (amount % 10000);
            int qianYuan = remainder / 1000;
            if (changeJiekGeshu) {
                // On the 100000-lot market outside volume mode, amounts are rounded down to
                // multiples of 100000.
                if ((!UserSession.getInstance().volumeUnitMode && SH_MARKET_CODE
                        .equals(stockInfo.marketId))) {
                    // 沪市操作（单位十万元）
                    if (wanYuan < 10) {
                        // Below 100000 nothing can be lent, so the text stays "0元" and the field
                        // is set to 0.
                        borrowableAmount = BigInteger.valueOf(0);
                    } else {
                        // For 123456789 the text is "1亿2340万元" and the amount is 1234 followed by
                        // 00000, which is 123400000. For 350000 without 亿 the text is "30万元" and
                        // the amount is 300000.
                        if (yiYuan > 0) {
                            amountText = yiYuan + "亿";
                            if (yiYuanWan != 0) {
                                int result = yiYuanWan / 10;
                                amountText = amountText + result + "0万元";
                            } else {
                                amountText += "元";
                            }
                            yiYuanWan = wanYuan / 10;
                            borrowableAmount = new BigInteger(yiYuanWan + "00000");
                        } else {
                            wanYuan = wanYuan / 10;
                            amountText = wanYuan + "0万元";
                            borrowableAmount = new BigInteger(wanYuan + "00000");
                        }
                    }
                } else {
                    // Otherwise the amount is rounded down to whole thousands. For 56000 this
                    // gives 56000, and for 123456789 it gives 123456000.
                    if (qianYuan > 0) {
                        borrowableAmount = new BigInteger(wanYuan + "" + qianYuan + "000");
                    } else {
                        borrowableAmount = new BigInteger(wanYuan + "0000");
                    }

                    if (yiYuan > 0) {
                        amountText = yiYuan + "亿";
                        if (yiYuanWan != 0) {
                            amountText = amountText + yiYuanWan + "万";
                        }
                    } else {
                        amountText = wanYuan + "万";
                    }
                    // 操作（单位千元）
                    if (qianYuan > 0) {
                        // The text ends with the thousands digit, so 123456789 reads
                        // "1亿2345万6000元" and 56000 reads "5万6000元".
                        amountText = amountText + qianYuan + "000元";
                        borrowableAmount = new BigInteger(wanYuan + "" + qianYuan + "000");
                    } else {
                        amountText += "元";
                        borrowableAmount = new BigInteger(wanYuan + "0000");
                    }
                }
            } else {
                // 展示（直接写数据）
                if (yiYuan > 0) {
                    // In display mode the full remainder below 10000 is printed, so 123456789
                    // shows "1亿2345万6789元" and 50123 shows "5万123元".
                    amountText = yiYuan + "亿";
                    if (yiYuanWan != 0) {
                        amountText = amountText + yiYuanWan + "万";
                    }
                } else {
                    amountText = wanYuan + "万";
                }
                if (remainder != 0) {
                    amountText = amountText + remainder + "元";
                } else {
                    amountText += "元";
                }

            }
        }
        // Writing the field fires its TextWatcher, which refreshes the preview for the rounded
        // amount.
        if (changeJiekGeshu) {
            borrowMoneyEdit.setText(borrowableAmount.toString());
            borrowMoneyEdit.setSelection(borrowableAmount.toString().length());
        }
        return amountText;
    }

    /**
     * Colors the range from start to end with the theme color for the given resource. The span
     * excludes start and includes end.
     */
    private void setColoredText(TextView textView, String text, int color, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), color)), start,
                end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    /**
     * Computes how far the page must scroll so that the keyboard does not cover the option layout.
     * The result is the keyboard height minus the space below the layout's top. For example, a
     * 1920-pixel screen with the top at 1200 leaves 720, and an 800-pixel keyboard then gives 80.
     * The first non-zero result is cached.
     */
    private int getContainerMoveY() {
        if (containerMoveY != 0) {
            return containerMoveY;
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.option_layout);
        Rect rect = new Rect();
        list.getGlobalVisibleRect(rect);
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        int visibleHeight = windowHeight - rect.top;

        // Without a keyboard the height stays -1, so the distance is negative and no scrolling
        // happens.
        int keyboardHeight = -1;
        if (keyboard != null) {
            keyboardHeight = keyboard.getHeight();
        }
        // 键盘高度为0时按默认键高估算
        if (keyboardHeight == 0) {
            // A keyboard not yet measured reports 0. It is then estimated as four key rows plus 6
            // pixels.
            keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 6;
        }

        containerMoveY = keyboardHeight - visibleHeight;
        return containerMoveY;
    }

    /*
     * 键盘弹出/收起时滚动页面
     */
    private KeyboardEvents.KeyboardListener keyboardScrollListener = new KeyboardEvents.KeyboardListener() {
        // Scrolls back by the same cached distance that onKeyboardShow applied, so the page
        // returns to its offset.
        @Override
        public void onKeyboardHide(int keyCode, View focusView) {
            int moveY = getContainerMoveY();
            // Scrolling happens only for the back key code and a positive distance. Other key
            // codes leave the page still.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (moveY > 0) {
                    scrollBy(getLeft(), -moveY);
                }
            }
        }

        // Uses the same cached distance as onKeyboardHide, so a show followed by a hide cancels
        // out.
        @Override
        public void onKeyboardShow(int keyCode, View focusView) {
            int moveY = getContainerMoveY();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (moveY > 0) {
                    scrollBy(getLeft(), moveY);
                }
            }
        }
    };

    /**
     * Handles the quick keys for whichever EditText has focus, splitting the stored
     * borrowableAmount. The keyBoardStep argument is not read.
     */
    private void applyKeyboardStep(int keyCode, View focusView, int[] keyBoardStep) {
        if (focusView instanceof EditText) {
            EditText focusEdit = (EditText) focusView;
            BigInteger levelValue = BigInteger.valueOf(0);
            BigInteger newAmount = levelValue;
            BigInteger amount = borrowableAmount;
            int moneyLevel = getBorrowMoneyLevel();
            // The keys take the whole, a half, a third or a quarter of the borrowable amount. Any
            // other key code yields 0.
            switch (keyCode) {
                case -60000:
                    newAmount = amount;
                    break;
                case -60001:
                    newAmount = amount.divide(BigInteger.valueOf(2));
                    break;
                case -60002:
                    newAmount = amount.divide(BigInteger.valueOf(3));
                    break;
                case -60003:
                    newAmount = amount.divide(BigInteger.valueOf(4));
                    break;
                default:
                    break;
            }
            // Rounding down to the lot keeps the result tradable. For example, half of 300000 is
            // 150000, which becomes 100000 with a 100000 lot.
            newAmount = newAmount.divide(BigInteger.valueOf(moneyLevel));
            newAmount = newAmount.multiply(BigInteger.valueOf(moneyLevel));
            focusEdit.setText(newAmount.toString());
        }
    }

    private CalenderView createCalendarView(Date startCalendar, Date endCalendar, Date maturityDate,
                                            Date selectedCalendar) {
        // Both the close area and the header dismiss the popup.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.calendar, null);
        contentView.findViewById(R.id.close_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalendarPopup();
            }
        });
        contentView.findViewById(R.id.head_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalendarPopup();
            }
        });
        CalenderView view = (CalenderView) contentView;
        view.setCalendarType(1);
        view.setCalendarDate(endCalendar);
        // The selected-date marker is placed only when a selected date was parsed, and it uses the
        // current holdDays.
        if (selectedCalendar != null) {
            view.setZhanDate(selectedCalendar, holdDays);
        }
        view.show(false, startCalendar, endCalendar, maturityDate);
        return view;
    }

    private void dismissCalendarPopup() {
        // Nulling the field lets showCalendar build a fresh popup next time.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
            calendarPopup = null;
        }
    }

    /**
     * Handler message that opens the guide. maybeShowGuide sends it and onBackground removes it.
     */
    private static final int MSG_SHOW_GUIDE = 1;

    /**
     * Handler message that closes the guide, sent 2 seconds after it opens.
     */
    private static final int MSG_HIDE_GUIDE = 2;

    /**
     * Bound to the main looper so that the popup is shown and dismissed on the UI thread.
     */
    private Handler guideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_GUIDE:
                    showGuidePopup();
                    break;
                case MSG_HIDE_GUIDE:
                    dismissGuidePopup();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads, increments and stores the persisted guide count. maybeShowGuide stops scheduling once
     * it reaches 2.
     */
    private void incrementGuideTipCount() {
        int guozhaiGuideTip = PreferenceUtil.getInt(getContext(),
                "_sp_selfcode_tip", "guozhai_yindao_tip", 0);
        PreferenceUtil.putInt(this.getContext(), "_sp_selfcode_tip",
                "guozhai_yindao_tip", ++guozhaiGuideTip);
    }

    private void showGuidePopup() {
        // Does nothing while a guide is already showing.
        if (guidePopup != null && guidePopup.isShowing()) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            RelativeLayout contentView = (RelativeLayout) inflater.inflate(
                    R.layout.view_guozhai_yindao_tip,
                    null);
            guidePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            guidePopup.setClippingEnabled(false);
            guidePopup.showAtLocation(this, Gravity.CENTER, 0, 0);
            // Applied after showAtLocation, so update() is needed for the outside-touch setting to
            // take effect.
            guidePopup.setOutsideTouchable(true);
            guidePopup.update();
            // A tap removes the pending auto-hide and closes the guide at once.
            guidePopup.getContentView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (guidePopup != null) {
                        guideHandler.removeMessages(MSG_HIDE_GUIDE);
                        dismissGuidePopup();
                    }
                }
            });
            // The flag is static, so the guide appears at most once per process. The flag and the
            // persisted count are updated only after the popup was shown without an exception.
            guideShown = true;
            guideHandler.sendEmptyMessageDelayed(MSG_HIDE_GUIDE, 2000);
            // 增加使用次数
            incrementGuideTipCount();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void dismissGuidePopup() {
        // Failures while dismissing are ignored, so closing the guide never throws to the handler.
        try {
            if (guidePopup != null && guidePopup.isShowing()) {
                guidePopup.dismiss();
                guidePopup = null;
            }
        } catch (Exception ex) {
            // ignore.
        }

    }

    private void showCalendar() {
        // Guards against a second calendar while one is still showing.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            return;
        }
        // The keyboard is hidden first so that it does not overlap the bottom-anchored calendar.
        keyboard.hide();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date startDate = new Date();
        Date endDate = new Date();
        Date maturityDate = new Date();
        // Stays null when there is no selected date or it cannot be parsed, and createCalendarView
        // then places no marker.
        Date selectedDate = null;
        // Missing or malformed dates fall back to the current date through parseDateOr, not to a
        // failure.
        try {
            startDate = parseDateOr(sdf, this.startDate, startDate);
            endDate = parseDateOr(sdf, this.endDate, endDate);
            maturityDate = parseDateOr(sdf, this.maturityDate, maturityDate);
            if (this.selectedDate != null) {
                selectedDate = parseDateOr(sdf, this.selectedDate, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final CalenderView calendar = createCalendarView(startDate, endDate, maturityDate,
                selectedDate);

        calendarPopup = new PopupWindow(calendar, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setAnimationStyle(R.style.PopupAnimationSlide);
        calendarPopup.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.ggqq_yindao_bg));
        // Anchored to the input container at the bottom, centred horizontally.
        calendarPopup.showAtLocation((View) findViewById(R.id.inputcontainer),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Clears the calendar's data however the popup closes, including by an outside touch,
        // which leaves calendarPopup set but no longer showing.
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendar.clearData();
            }
        });

    }

    /**
     * Returns the fallback for null or unparseable text, because any exception from parse is
     * caught.
     */
    private static Date parseDateOr(SimpleDateFormat sdf, String text, Date fallback) {
        try {
            return sdf.parse(text);
        } catch (Exception ex) {
            ex.printStackTrace();
            return fallback;
        }
    }

    private void sendTradeRequest(int actionId, boolean isActivityFrame) {
        // Builds a frame jump to the given page. The activity-frame case adds a fixed sub-state.
        GotoFrameAction action = new GotoFrameAction(1, actionId);
        if (isActivityFrame) {
            action.setSubState(new SubStateMessage(5, 4643));
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 展示对话框
     */
    private void showChaxunDialog(final int actionOn) {
        // The dialog is shown only until the persisted count reaches CHAXUN_MAX. After that, a tap
        // goes straight to the page.
        int showedCount = PreferenceUtil.getInt(getContext(),
                "sp_key_gznhg_chaxun_count",
                "sp_key_gznhg_chaxun_count", 0);
        if (showedCount >= CHAXUN_MAX) {
            sendTradeRequest(actionOn, true);
            return;
        } else {
            View content = RelativeLayout.inflate(getContext(),
                    R.layout.dialog_gznhg_chaxun, null);
            TextView promt = (TextView) content.findViewById(R.id.prompt_content);
            promt.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            String wholeText = getContext().getString(R.string.gzngh_chaxun_dialog_content);
            // Colors the text from the first occurrence of one marker through the end of the other
            // two-character marker, which is why 2 is added.
            int hotTextStartIndex = wholeText.indexOf("国债");
            int hotTextEndIndex = wholeText.indexOf("帮助") + 2;
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(wholeText);
            spanBuilder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                            R.color.gznhg_index_bottom_buttontext)), hotTextStartIndex, hotTextEndIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            promt.setText(spanBuilder);

            content.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            // The dialog's button dismisses it and then opens the query page, so the page still
            // opens after the prompt.
            final Dialog promptDialog = DialogFactory.createViewDialog(getContext(),
                    getContext().getString(R.string.gzngh_chaxun_dialog_title),
                    content, getContext().getString(R.string.gzngh_chaxun_dialog_btntext), null, true
            );
            promptDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismiss();
                            sendTradeRequest(actionOn, true);
                        }
                    }
            );
            // The count rises when the dialog is shown, not when its button is pressed.
            if (promptDialog != null) {
                showedCount++;
                PreferenceUtil.putInt(getContext(),
                        "sp_key_gznhg_chaxun_count", "sp_key_gznhg_chaxun_count", showedCount);
                promptDialog.show();
            }
        }
    }

    /**
     * Volume mode has its own hint. Otherwise the 100000-lot market gets its hint and every other
     * case, including an absent stockInfo, gets the thousand-unit hint.
     */
    private String getBorrowHintString() {
        String hint;
        if (UserSession.getInstance().volumeUnitMode) {
            hint = getContext().getResources().getString(R.string.guozhai_jiaoyi_hint);
        } else {
            hint = getContext().getResources().getString(R.string.guozhai_jiaoyi_yiqian_hint);
            if (stockInfo != null) {
                // 深证市场为千元
                if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                    // 上证市场为10万
                    hint = getContext().getResources().getString(R.string.guozhai_jiaoyi_shiwan_hint);
                }
            }
        }
        return hint;
    }

    /**
     * Volume mode is checked before the market, so it always uses the larger step. Unknown markets
     * and an absent stockInfo give 0.
     */
    private float getAnnualYieldMoneyLevel() {
        if (stockInfo != null) {
            if (UserSession.getInstance().volumeUnitMode || SH_MARKET_CODE.equals(stockInfo.marketId)) {
                return SH_YIELD_STEP;
            }
            if (SZ_MARKET_CODE.equals(stockInfo.marketId)) {
                return SZ_YIELD_STEP;
            }
        }
        return 0;
    }

    /**
     * Volume mode always uses the 1000 step. Unknown markets and an absent stockInfo give 0, which
     * the quick keys then divide by.
     */
    private int getBorrowMoneyLevel() {
        if (stockInfo != null) {
            if (UserSession.getInstance().volumeUnitMode) {
                return SZ_LOT_SIZE;
            }
            if (SH_MARKET_CODE.equals(stockInfo.marketId)) {
                return SH_LOT_SIZE;
            }
            if (SZ_MARKET_CODE.equals(stockInfo.marketId)) {
                return SZ_LOT_SIZE;
            }
        }
        return 0;
    }

    /**
     * Real yield = entered yield × yieldDays / holdDays. For example, 2.5 with 7 and 3 days gives
     * "5.833%". The preview is then recomputed for the current amount.
     */
    private void setAnnualYieldValue(String amountString) {
        if (yieldDays > 0 && holdDays > 0 && HexinUtils.isNumerical(amountString)) {
            DecimalFormat formatter = new com.evtanix.util.DecimalFormat("#0.000");
            float value = Float.valueOf(amountString);
            float realValue = value * yieldDays / holdDays;
            amountString = formatter.format(realValue) + "%";
            realYieldValue.setText(amountString);
            updateYieldPreview(borrowMoneyEdit.getText().toString());
        } else {
            // The fee value is not reset here, and the preview clears it only on its own
            // invalid-input path.
            yuqiYieldValue.setText("--");
            realYieldValue.setText("--");
        }
    }

    private void showConfirmDialog(String caption, String message, int code) {
        // A null or empty message shows no dialog.
        if (message != null && !"".equals(message)) {
            String confirmString = getResources()
                    .getString(R.string.guozhai_jiaoyi_ok_confirm);
            String cancelString = getResources()
                    .getString(R.string.guozhai_jiaoyi_ok_confirm);
            confirmDialog = DialogFactory.createConfirmDialog(
                    getContext(), confirmString, message,
                    "取消", cancelString);
            View okBtn = confirmDialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // Confirming sends the fixed confirm request under this page's instanceId. The
                    // result comes back to receive().
                    MiddlewareProxy.request(2618, getContext().getResources().getInteger(
                                    R.integer.gznhg_jiaoyi_jiechu_confirm_pageid), instanceId,
                            "reqctrl=4626");
                    // After a confirmed submit, the next refresh reloads the default yield again.
                    clearUserInputFlag();
                }
            });
            View cancelBtn = confirmDialog
                    .findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            confirmDialog.show();
        }
    }

    private void clearUserInputFlag() {
        userInputChanged = false;
    }

    /**
     * 弹出提示对话框
     *
     * @param caption
     */
    private void showAlertDialog(final EditText editView, String showMessage,
                                 String caption, final int code) {
        String btnOkStr = getResources().getString(R.string.ok_str);
        // A blank caption falls back to the notice title.
        if (caption == null || "".equals(caption)) {
            caption = getResources().getString(R.string.notice);
        }

        final Dialog dialog = DialogFactory.createAlertDialog(getContext(), caption, showMessage,
                btnOkStr);
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Returns focus to the offending field so that the user can correct it.
                if (editView != null) {
                    editView.requestFocus();
                }
            }
        });

        // Dismissal drives the refresh. Code 3006 also resets the user-input flag. Any other
        // non-zero code only refreshes, and 0, used by the validation alerts, does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (code == 3006) {
                    userInputChanged = false;
                    refreshData();
                } else if (code != 0) {
                    refreshData();
                }
            }
        });
        dialog.show();
    }

    /**
     * @param messageText 弹窗内容
     * @category 弹出对话框
     */
    private void showOpenAccountDialog(String messageText) {
        String caption = "提示信息";
        String cancel = "取消";
        String confirm = "去开通";
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), caption, messageText,
                cancel, confirm);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        // Confirming jumps to the open-account flow with the fixed id 102.
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpSdkManager.getInstance().jump(getContext(), 102);
            }
        });

        // Cancelling reloads the page data.
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                refreshData();
            }
        });
        dialog.show();
    }

    /**
     * Creates a custom keyboard for the yield and amount fields and registers it with the current
     * page.
     */
    private void registerKeyboard() {
        // 键盘正在显示时不重新注册
        if (keyboard != null) {
            // A keyboard that is currently showing is kept, so coming to the foreground does not
            // replace it mid-input.
            if (keyboard.isShowing()) {
                return;
            }
        }
        keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.FocusWatcher annualYieldEdit = new HexinKeyboard.FocusWatcher(
                this.annualYieldEdit,
                2);
        keyboard.addEditField(annualYieldEdit);

        HexinKeyboard.FocusWatcher borrowMoneyEdit = new HexinKeyboard.FocusWatcher(
                this.borrowMoneyEdit,
                4);
        keyboard.addEditField(borrowMoneyEdit);
        keyboard.setScrollListener(keyboardScrollListener);
        // Only the quick keys are handled. The other callbacks are left empty and onKey returns
        // false.
        HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onQuickKeyClick(int keyCode, View focusView, int[] keyBoardStep) {
                applyKeyboardStep(keyCode, focusView, keyBoardStep);
            }

            @Override
            public boolean onKey(View focusView, int keyCode, KeyEvent keyEvent) {
                return false;
            }

            @Override
            public void onViewClick(View focusView) {
            }

            @Override
            public void onImeAction(int keyCode, View focusView) {
            }

            @Override
            public void onKeyboardDismiss(View focusView) {
            }
        };
        keyboard.setClickCallback(callback);
        // The keyboard is registered with the current page after all fields and callbacks are
        // attached.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * 应用主题颜色
     */
    private void applyTheme() {
        // Restyles every view with theme colors on each foreground, so theme changes apply when
        // the page returns.
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int listDiviColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int redColor = ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        annualYieldEdit.setHintTextColor(textLightColor);
        annualYieldEdit.setTextColor(textDarkColor);
        annualYieldEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_input_buy_bg));
        annualYieldSubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.qiquan_sub_bg));
        annualYieldAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.qiquan_add_bg));

        borrowMoneyEdit.setHintTextColor(textLightColor);
        borrowMoneyEdit.setTextColor(textDarkColor);
        borrowMoneyEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_input_buy_bg));
        // The hint depends on stockInfo and the unit mode, so it is set here after
        // parseRuntimeParam rather than in bindViews.
        String borrowHint = getBorrowHintString();
        borrowMoneyEdit.setHint(borrowHint);
        borrowMoneySubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.qiquan_sub_bg));
        borrowMoneyAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.qiquan_add_bg));
        // 借款
        jiekuangText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        keyongText.setTextColor(textLightColor);
        kequText.setTextColor(textLightColor);
        zijinUseText.setTextColor(redColor);
        realYieldValue.setTextColor(redColor);
        factorageValue.setTextColor(textDarkColor);
        yuqiYieldValue.setTextColor(textDarkColor);
        chaxunButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.guozhai_chedan_bg));
        chaxunButton.setTextColor(ThemeManager.getColor(
                getContext(), R.color.hangqing_xuangu_peroid_textcolor));
        chedanButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.guozhai_chedan_bg));
        chedanButton.setTextColor(ThemeManager.getColor(
                getContext(), R.color.hangqing_xuangu_peroid_textcolor));
        jiechuButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.red_btn_bg));
        jiechuButton.setTextColor(ThemeManager.getColor(
                getContext(), R.color.gzngh_index_head_buttontext));

        jiechuTipText.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.buy_price_value));

        ((ImageView) findViewById(R.id.zijin_use_img))
                .setImageResource(R.drawable.rili_img);

        ((ImageView) findViewById(R.id.line4)).setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_xuxian_bg));
        ((ImageView) findViewById(R.id.line5))
                .setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.guozhai_xuxian_bg));

        realYieldMathImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.info));
        yuqiYieldMathImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.info));

        ((TextView) findViewById(R.id.yuqi_shouyilv_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.real_shouyilv_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.factorage_tv)).setTextColor(textDarkColor);

        ((TextView) findViewById(R.id.line0)).setBackgroundColor(listDiviColor);

        TextView jiekuangConer = (TextView) findViewById(R.id.jiekuang_text_coner);
        jiekuangConer.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        jiekuangConer.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.guozhai_blue_stroke_bg));

        TextView keyongConer = (TextView) findViewById(R.id.keyong_text_coner);
        keyongConer.setTextColor(textLightColor);
        keyongConer.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.guozhai_corners_bg));

        TextView kequConer = (TextView) findViewById(R.id.kequ_text_coner);
        kequConer.setTextColor(textLightColor);
        kequConer.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.guozhai_corners_bg));

        ((TextView) findViewById(R.id.line1)).setBackgroundColor(textLightColor);
        ((TextView) findViewById(R.id.line2)).setBackgroundColor(textLightColor);

        ((TextView) findViewById(R.id.line3)).setBackgroundColor(listDiviColor);

        TextView wudanTitle = (TextView) findViewById(R.id.wudan_title);
        wudanTitle.setTextColor(textDarkColor);
        wudanTitle.setBackgroundColor(listDiviColor);

        // This is the only place where zijinUseTipText is bound, and the yield-detail reply writes
        // to it.
        zijinUseTipText = (TextView) findViewById(R.id.zijin_use_tip_tv);
        zijinUseTipText.setTextColor(textDarkColor);
        kejieText.setTextColor(textDarkColor);

        findViewById(R.id.tips_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_red_stroke_bg));
    }

    /*
     * 注册请求实例id
     */
    private int getInstance() {
        // Registers the page for replies. A full queue leaves the id at 0.
        int id = 0;
        try {
            id = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Turns yyyyMMdd into yyyy/MM/dd. Null or empty text gives "", and text that does not parse is
     * returned unchanged.
     */
    private String formatDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return "";
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat formater2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date date = format1.parse(dateString);
            return formater2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 刷新五档与借出相关数据
     */
    private void refreshData() {
        // Nothing is requested until stockInfo is known.
        if (stockInfo != null) {
            stockWdmmView.setStockInfo(stockInfo);
            stockWdmmView.request();
            yieldDetailReceiver.request();
            borrowableReceiver.request();
            // The default yield is reloaded only while the user has not changed it, so user edits
            // survive a refresh.
            if (!userInputChanged) {
                annualYieldReceiver.request();
            }
        }
    }

    /*
     * 计息一年的天数：上证且未指定占款日期时为360天，否则365天
     */
    private int getRealYearDate() {
        // Used as the divisor in the income preview. An absent stockInfo also gives 365.
        return stockInfo != null
                && SH_MARKET_CODE.equals(stockInfo.marketId) && !useHoldDays ?
                DAYS_IN_SHORT_YEAR : 365;
    }
}
