/*
 * Lets the user add a price alert for one stock, as a page that builds its condition rows, fetches
 * quote data and sends the chosen conditions to the server. parseRuntimeParam must run first: it
 * sets stockInfo from a StockItem, loads the quote header for the stock's market and builds one
 * editable PrewarningCondition row per configured condition. request then asks for quote fields,
 * and receive fills the header, passes the quote to every row and unlocks them for editing. The
 * finish button in the title bar packs the checked rows into a query string and hands it to an
 * AddAlarmTask; depending on the server's code, that task shows a toast, navigates, or opens a
 * dialog that may start an OrderTask, whose success submits the conditions again. One custom
 * keyboard is shared by all rows: it switches a row on when shown, pads and scrolls the content so
 * the field stays visible, and clears bad input when hidden or when focus leaves a field.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountEncoder;
import unnamed.ActionRequest2;
import unnamed.AlarmTemplateParser;
import unnamed.AmLog;
import unnamed.AppUtils;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConditionConfig;
import unnamed.PushConnectionKeeper;
import unnamed.CustomToast;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UrlBuilder;
import unnamed.UserInfo;
import unnamed.ViewFactory;

/**
 * Serves as the page component and as its own server data client: requestStockDetail registers
 * this instance, and its receive handles the quote table and server result messages.
 */
public class PrewraningAddCondition extends RelativeLayout implements
        PageComponent, View.OnClickListener, ServerDataClient, BaseComponentContainer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Values of menuType; submitAddCondition turns them into the pushwarning and smswarning flags
     * of the request.
     */
    private static final int MODE_PUSH = 0;
    private static final int MODE_SMS = 1;

    /**
     * Condition type given to the notice row by applyTheme on each foreground.
     */
    private static final int CONDITION_TYPE_NOTICE = 6;

    private ScrollView mainScrollView;
    private LinearLayout contentLayout;
    /**
     * Content height taken once at the first keyboard show, because it is only set while still 0;
     * scrollToInputView adds it and subtracts it again.
     */
    private int bottomPadding;

    private PrewarningHangqingContainer hangqingContainer;

    private TextView warnConditionText;
    private TextView warnConditionButton;
    private ImageView warnTypeIcon;
    private TextView warnTypeTitle;
    private LinearLayout warnTypeLayout;
    private LinearLayout warnTypeMenuView;
    private TextView pushTextView;
    private TextView smsTextView;
    private ImageView warnConditionIcon;
    private TextView warnConditionTitle;
    private LinearLayout warnConditionLayout;
    private TextView yunyingText;//运营提示文字
    private LinearLayout pushTipLayout;//推送提示容器
    private TextView pushTipText;

    private LinearLayout conditionsLayout;
    /**
     * Rows in the order ConditionConfig lists them; submitAddCondition uses the list index to
     * choose each row's letter prefix, so the order matters.
     */
    private List<PrewarningCondition> conditionList;
    /**
     * Separate row from the layout, hidden by buildConditions; when its switch is on,
     * submitAddCondition adds a "g" entry.
     */
    private PrewarningCondition noticeCondition;//公告
    private RelativeLayout warningTextLayout;

    /**
     * Counts request calls made while the user is temporary: the first goes to login, and later
     * ones fetch quote data.
     */
    private int requestCount = 0;
    /**
     * Null until parseRuntimeParam gets a StockItem; buildConditions and the posted quote handler
     * in receive dereference it without a check.
     */
    private StockHQInfo stockInfo = null;

    private HexinKeyboard keyboardHelper;

    private int screenHeight;
    /**
     * Set to true by buildConditions so that the first scroll after rows are rebuilt is deferred
     * and retried.
     */
    private boolean firstFocus;

    public DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    private static final int FIELD_PERCENT_INDEX = 3;
    /**
     * Also the last entry of fieldIds; receive reads a field with this id through getExtData
     * instead of getData.
     */
    private static final int FIELD_EXT_DATA = 4;

    /**
     * The position in this array is the position in receive's values and colors arrays: 0 upper
     * limit, 1 lower limit, 2 change percent text, 3 stock name, 4 stock code taken from ext data.
     */
    private static final int[] fieldIds = new int[]{
            10, 34318,
            34315, 55, FIELD_EXT_DATA
    };
    /**
     * Starts in push mode; only onClick changes it, and applyTheme paints the menu from its
     * current value.
     */
    private int menuType = MODE_PUSH;

    public PrewraningAddCondition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrewraningAddCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrewraningAddCondition(Context context) {
        super(context);
    }

    /**
     * Acts only on key id -101 and only when rows exist. It finds the row whose edit text is the
     * current view and moves focus to the next row's field, or hides the keyboard when that row is
     * the last; a view that owns no row is ignored.
     */
    private void focusNextCondition(int id, View currentView) {
        if (id != -101 || conditionList == null) {
            return;
        }
        for (int i = 0; i < conditionList.size(); i++) {
            if (currentView.equals(conditionList.get(i).getEditText())) {
                if (i == conditionList.size() - 1) {
                    keyboardHelper.hideKeyboard();
                } else {
                    conditionList.get(i + 1)
                            .getEditText()
                            .requestFocus();
                }
                return;
            }
        }
    }

    /**
     * Called from onFinishInflate, so every field assigned here is set before onForeground,
     * applyTheme or bindClickListeners use it.
     */
    private void bindViews() {
        mainScrollView = (ScrollView) findViewById(R.id.main_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        hangqingContainer = (PrewarningHangqingContainer) findViewById(R.id.hq_layout);


        warningTextLayout = (RelativeLayout) findViewById(R.id.layout_warning_text);
        warnConditionText = ((TextView) findViewById(R.id.warn_condition_text));
        warnConditionButton = ((TextView) findViewById(R.id.warn_condition_btn));
        warnTypeLayout = (LinearLayout) findViewById(R.id.warn_type_layout);
        warnTypeIcon = ((ImageView) findViewById(R.id.warn_type_icon));
        warnTypeTitle = ((TextView) findViewById(R.id.warn_type_title));
        warnTypeMenuView = (LinearLayout) findViewById(R.id.warn_type_menu_view);
        pushTextView = (TextView) findViewById(R.id.warn_push_text);
        smsTextView = (TextView) findViewById(R.id.warn_sms_text);
        warnConditionLayout = (LinearLayout) findViewById(R.id.warn_condition_layout);
        warnConditionIcon = ((ImageView) findViewById(R.id.warn_condition_icon));
        warnConditionTitle = ((TextView) findViewById(R.id.warn_condition_title));
        yunyingText = ((TextView) findViewById(R.id.yunying_text));

        noticeCondition = (PrewarningCondition) findViewById(R.id.notice);
        // The notice row gets its label here; its type is set later in applyTheme.
        noticeCondition.setConditionName(getResources().getString(R.string.price_warning_gonggao_tip));

        pushTipText = ((TextView) findViewById(R.id.push_tip));
        pushTipLayout = (LinearLayout) findViewById(R.id.push_tip_layout);

    }

    /**
     * Rebuilds all rows from ConditionConfig for the stock's market. Clearing the list and the
     * layout first keeps repeated calls from stacking duplicate rows, and stockInfo must be
     * non-null because its market drives the config.
     */
    private void buildConditions() {
        if (conditionList == null) {
            conditionList = new ArrayList<>();
        }
        conditionList.clear();

        if (conditionsLayout == null) {
            conditionsLayout = (LinearLayout) findViewById(R.id.conditions);
        }
        conditionsLayout.removeAllViews();

        ConditionConfig conCtrl = new ConditionConfig(stockInfo.getMarket(), getContext());
        List<ConditionConfig.ConditionInfo> conInfoList = conCtrl.getConditionList();
        PrewarningCondition prewarningCondition;
        ConditionConfig.ConditionInfo conInfo;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < conInfoList.size(); i++) {
            conInfo = conInfoList.get(i);
            // Inflated without a parent; the layout params are supplied when the row is added
            // below.
            prewarningCondition = (PrewarningCondition) inflater.inflate(R.layout.component_prewarning_condition, null);
            prewarningCondition.setConditionName(conInfo.getName());
            prewarningCondition.setConditionUnit(conInfo.getUnit());
            prewarningCondition.setConditionType(conInfo.getType());
            prewarningCondition.setConditionParent(mainScrollView);
            // Each row takes its decimal places from the market config, so rows for one stock
            // share one precision.
            prewarningCondition.setDecilmalPointPlaces(conCtrl.getDecimalPlaces());

            // Registers the row's field with the shared keyboard as soon as the row is built.
            bindKeyboard(prewarningCondition.getEditText());

            conditionList.add(prewarningCondition);
            conditionsLayout.addView(prewarningCondition, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        noticeCondition.setVisibility(GONE);

        // Screen height is read here for the keyboard-overlap math in scrollToInputView.
        screenHeight = AppUtils.getScreenHeight();
        firstFocus = true;
    }

    /**
     * Gives every row the latest quote, so each row can check its own input against the current
     * price data.
     */
    private void updateStockInfo(StockHQInfo hqInfo) {
        for (int i = 0; i < conditionList.size(); i++) {
            conditionList.get(i)
                    .setStockHQInfo(hqInfo);
        }
    }

    /**
     * Creates the keyboard and attaches its listeners only on the first call; each call then adds
     * a focus watcher for the given field, so every row shares one keyboard.
     */
    private void bindKeyboard(EditText editText) {
        if (keyboardHelper == null) {
            keyboardHelper = new HexinKeyboard(getContext());

            KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {

                @Override
                public void onKeyboardShow(int arg0, View currentInputView) {
                    // Showing the keyboard on a row's field turns that row's switch on, so typing
                    // into a row enables it.
                    if (conditionList != null) {
                        for (int i = 0; i < conditionList.size(); i++) {
                            if (currentInputView.equals(conditionList.get(i).getEditText())) {
                                ((HXSwitchButton) conditionList.get(i).findViewById(R.id.condition_switch))
                                        .setChecked(true);
                                break;
                            }
                        }
                    }
                    // Guarded by 0 so that the padding added later for the keyboard is not folded
                    // into the recorded height.
                    if (bottomPadding == 0) {
                        bottomPadding = contentLayout.getHeight();
                    }
                    scrollToInputView(currentInputView);
                }

                @Override
                public void onKeyboardHide(int arg0, View currentInputView) {
                    // Padding and scroll are reset before validation, so a cleared field is seen
                    // in the unshifted layout.
                    resetLayoutPadding();
                    if (conditionList != null) {
                        clearInvalidInput(currentInputView);
                    }
                }
            };
            keyboardHelper.setKeyboardListener(keyboardListener);

            HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    // Losing focus runs the same cleanup as hiding the keyboard, so moving between
                    // fields also drops invalid input.
                    if (!hasFocus && conditionList != null) {
                        clearInvalidInput(v);
                    }
                }

                @Override
                public void onImeAction(int key, View currInputView) {
                    focusNextCondition(key, currInputView);
                }
            };
            keyboardHelper.setClickCallback(callback);
            // Registers the keyboard with the current page; onRemove releases it.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
        }

        HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(
                editText,
                13);
        keyboardHelper.addFocusWatcher(focusWatcher);
    }

    /**
     * Colours come from ThemeManager on each foreground. The push and SMS items are painted from
     * menuType, so the mode picked before the page went to the background stays highlighted.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColorA = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorB = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColorC = ThemeManager.getColor(getContext(), R.color.new_blue);
        int lineColorA = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        warnConditionText.setTextColor(textColorA);

        warnConditionButton.setTextColor((textColorC));

        warnTypeLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_subtitle_bar_color));
        warnTypeIcon.setBackgroundColor(textColorC);
        warnTypeTitle.setTextColor(textColorA);
        warnTypeMenuView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_bg));
        if (menuType == MODE_PUSH) {
            pushTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_selected));
            pushTextView.setTextColor(getResources().getColor(R.color.white));

            smsTextView.setTextColor(textColorB);
            smsTextView.setBackgroundResource(R.drawable.transparent);
        } else {
            smsTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_selected));
            smsTextView.setTextColor(getResources().getColor(R.color.white));

            pushTextView.setTextColor(textColorB);
            pushTextView.setBackgroundResource(R.drawable.transparent);
        }
        warnConditionLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_subtitle_bar_color));

        warnConditionIcon.setBackgroundColor((textColorC));
        warnConditionTitle.setTextColor(textColorA);
        yunyingText.setTextColor(textColorB);

        // Setting the notice type here means each foreground reapplies it.
        noticeCondition.setConditionType(CONDITION_TYPE_NOTICE);

        pushTipText.setTextColor(textColorB);

        findViewById(R.id.line7).setBackgroundColor(lineColorA);
        findViewById(R.id.line8).setBackgroundColor(lineColorA);
        findViewById(R.id.line9).setBackgroundColor(lineColorA);
        findViewById(R.id.line10).setBackgroundColor(lineColorA);
        findViewById(R.id.line11).setBackgroundColor(lineColorA);
        findViewById(R.id.line12).setBackgroundColor(lineColorA);
        findViewById(R.id.line13).setBackgroundColor(lineColorA);
        findViewById(R.id.hq_layout)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_hangqing_bar_color));

    }

    /**
     * True only when the market string equals "17" or "33"; a null market gives false, because
     * String.equals(null) is false.
     */
    private boolean isSpecialMarket() {
        if (String.valueOf(17)
                .equals(stockInfo.getMarket()) ||
                String.valueOf(33)
                        .equals(stockInfo.getMarket())) {
            return true;
        }
        return false;
    }

    /**
     * Scrolls so the field sits above the keyboard. screenDiff is the keyboard's top edge in
     * screen pixels, and bottomPadding is added and then subtracted, so the scroll target is just
     * the overlap. Example: screen 1920 and keyboard 700 give 1220; a field whose bottom is 1400
     * with scrollY 0 scrolls to 180. A field above the keyboard while the view is scrolled is
     * moved back by the gap, and otherwise the target is 0.
     */
    private void scrollToInputView(final View v) {
        if (!(v instanceof EditText)) {
            return;
        }
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int screenDiff = screenHeight - keyboardHelper.getKeyboardHeight();
        int positionY = bottomPadding + (screenDiff < r.bottom ? (r.bottom - screenDiff + mainScrollView.getScrollY()) : (mainScrollView.getScrollY() > 0 ? (mainScrollView.getScrollY() - (screenDiff - r.bottom)) : 0));

        // Bottom padding equal to the keyboard height lets the scroll view reach fields that would
        // otherwise sit under the keys.
        contentLayout.setPadding(0, 0, 0, keyboardHelper.getKeyboardHeight());
        // On the first focus the scroll is not done at once but rerun after 100 and 200 ms;
        // firstFocus is already false then, so those reruns take the else branch and give the new
        // padding a layout pass first.
        if (firstFocus) {
            firstFocus = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToInputView(v);
                }
            }, 100);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToInputView(v);
                }
            }, 200);
        } else {
            mainScrollView.scrollTo(0, positionY - bottomPadding);
        }
    }

    /**
     * Sends a quote request for the stock code with this view as receiver, and the reply comes
     * back in receive. Nothing is sent when stockInfo is null or the code is empty, and a full
     * queue is only printed.
     */
    private void requestStockDetail() {
        if (stockInfo != null) {
            String code = stockInfo.getStockCode();
            if (!TextUtils.isEmpty(code)) {
                String content = "\r\n" + "stockcode=" + code;
                try {
                    MiddlewareProxy.request(2205, 1260, ReceiverInstanceRegistry.getInstanceId(this), content);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every hide resets the padding and scroll to 0. A move to another field hides the keys for
     * the old field first, and the show for the new one pads and scrolls again.
     */
    private void resetLayoutPadding() {
        contentLayout.setPadding(0, 0, 0, 0);
        mainScrollView.scrollTo(0, 0);
    }

    private void hideYunyingText() {
        yunyingText.setVisibility(View.GONE);
    }

    /**
     * Plain holder of alarm fields; name starts at -1 until set.
     */
    public class AlarmInfo {
        private String type;
        private int name = -1;
        private String message;
        private int status;
        private int level;
        private long timestamp;
        private int code;
        private String url;

        public String getType() {
            return type;
        }

        public int getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(int name) {
            this.name = name;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Quote data for one stock. The two-argument constructor leaves market null, and the limits
     * and change percent stay 0 until receive fills them.
     */
    public static class StockHQInfo {

        private String market;
        private String stockCode;
        private String stockName;
        private double upperLimit;
        private double lowerLimit;
        private double changePercent;

        public StockHQInfo(String stockName, String stockCode, String market) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.market = market;
        }

        public StockHQInfo(String name, String code) {
            this.stockName = name;
            this.stockCode = code;
        }

        public String getMarket() {
            return market;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public double getUpperLimit() {
            return upperLimit;
        }

        public double getLowerLimit() {
            return lowerLimit;
        }

        public double getChangePercent() {
            return changePercent;
        }


        public void setMarket(String market) {
            this.market = market;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public void setUpperLimit(double upperLimit) {
            this.upperLimit = upperLimit;
        }

        public void setLowerLimit(double lowerLimit) {
            this.lowerLimit = lowerLimit;
        }

        public void setChangePercent(double changePercent) {
            this.changePercent = changePercent;
        }

    }

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;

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
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {

    }

    /**
     * Called on every foreground; setting the same listener again replaces it rather than adding a
     * second one.
     */
    private void bindClickListeners() {
        pushTextView.setOnClickListener(this);
        smsTextView.setOnClickListener(this);
        warnConditionButton.setOnClickListener(this);
    }

    /**
     * onForeground locks all rows and receive unlocks them once quote data arrives, so no row can
     * be edited before it has a price to check against.
     */
    private void setEditable(boolean canEdit) {
        for (int i = 0; i < conditionList.size(); i++) {
            conditionList.get(i)
                    .setConditionContentEditable(canEdit);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Order matters: the theme is painted before the rows are locked. The warning text layout is
     * shown only when HexinUtils.checkOp for op 11 fails, the same check the finish button applies
     * before submitting.
     */
    @Override
    public void onForeground() {
        applyTheme();
        bindClickListeners();
        hideYunyingText();
        setEditable(false);
        if (HexinUtils.checkOp(getContext(), 11)) {
            warningTextLayout.setVisibility(View.GONE);
        } else {
            warningTextLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Sends one add-alarm request under its own receiver id and routes the reply by result code. A
     * reply arriving later calls back into the outer view.
     */
    public class AddAlarmTask implements ServerDataClient {
        private static final int CODE_EXISTS = -1;
        private static final int CODE_FAILED = -2;
        private static final int CODE_ADD_SUCCESS = 1;
        /**
         * The recharge range runs from -5 down to -14, both inclusive; for example a code of -7
         * shows the server's content, or a default notice if that content is empty.
         */
        private static final int CODE_RECHARGE_MIN = -5;
        private static final int CODE_RECHARGE_MAX = -14;
        private static final String ADD_ALARM_PARAMS = "reqtype=addalarm&platform=gphone&appname=";

        private String requestParams;

        public AddAlarmTask(String params) {
            requestParams = params;
        }

        /**
         * The title goes into an h5 heading in front of the content, and the whole string is
         * rendered through Html.fromHtml. When money is below 5 the positive button is recharge
         * and opens the recharge page; otherwise it is subscribe and runs an OrderTask with
         * buyType. Example: money 3 gives recharge, money 10 gives subscribe.
         */
        private void buildAddAlarmDialog(String title, String promptContent, final int money, final String buyType) {
            String cancel = getResources().getString(R.string.button_cancel);
            String dinggou = getResources().getString(R.string.button_dinggou);
            String chongzhi = getResources().getString(R.string.button_chongzhi);

            String buttonString = money < 5 ? chongzhi : dinggou;

            String content = "<h5>" + title + "</h5>" + promptContent;
            Spanned msg = Html.fromHtml(content);
            Dialog mDialog = new AlertDialog.Builder(getContext()).setMessage(msg)
                    .setPositiveButton(buttonString, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(android.content.DialogInterface dialog,
                                            int which) {
                            if (money < 5) {
                                openRechargePage();
                            } else {
                                // The task is kept in the outer field so onRemove can unregister
                                // it.
                                orderTask = new OrderTask(buyType);
                                orderTask.request();
                            }
                        }
                    })
                    .setNegativeButton(cancel, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(android.content.DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mDialog.show();
        }

        /**
         * Posts openLoginPage to the view's thread, since receive may run elsewhere.
         */
        private void onAddSuccess() {
            post(new Runnable() {

                @Override
                public void run() {
                    openLoginPage();
                }
            });
        }

        /**
         * Builds the recharge URL from a string resource with an empty extra argument and opens it
         * through GotoActivityAction.
         */
        private void openRechargePage() {
            String url = UrlBuilder.build(getResources().getString(R.string.price_buy_smspay_url), "");
            MiddlewareProxy.executorAction(new GotoActivityAction(1,
                    1, false, url));
        }

        /**
         * Does nothing when no parameters were given. Otherwise the content is the header
         * resource, the addalarm prefix, the app name resource, "&" and the parameters that
         * submitAddCondition built.
         */
        @Override
        public void request() {
            if (requestParams == null) {
                return;
            }
            String header = getResources().getString(R.string.prewarning_param);
            String content = header + ADD_ALARM_PARAMS + getResources().getString(R.string.prewarning_appname) + "&" + requestParams;
            try {
                MiddlewareProxy.request(4203, 1101, ReceiverInstanceRegistry.getInstanceId(this), content);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only binary replies of data type 4 are parsed. Code 1 shows a toast and navigates, the
         * recharge range shows a message toast, and -1 or -2 opens the order dialog; any other
         * code or a null parse does nothing. UI work is posted to the view's thread, and the
         * receiver is removed after every reply, so each task handles one response.
         */
        @Override
        public void receive(ResponseData resData) {
            if (resData instanceof BinaryResponse) {
                BinaryResponse binRes = (BinaryResponse) resData;
                if (binRes.getDataType() == 4) {
                    ByteArrayInputStream in = new ByteArrayInputStream(binRes.getData());
                    AlarmTemplateParser.OrderDetail orderDetail = AlarmTemplateParser.getInstance()
                            .parseOrderDetail(in);
                    if (orderDetail != null) {
                        if (orderDetail.getSuccess() == CODE_ADD_SUCCESS) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice7), 4000,
                                            0).show();
                                }
                            });
                            onAddSuccess();
                        } else if (orderDetail.getSuccess() <= CODE_RECHARGE_MIN && orderDetail.getSuccess() >= CODE_RECHARGE_MAX) {
                            final String message = orderDetail.getContent();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (message == null || "".equals(message)) {
                                        ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice9), 4000,
                                                0).show();
                                    } else {
                                        ToastUtil.makeText(getContext(), message, 4000,
                                                0).show();
                                    }
                                }
                            });
                        } else if (orderDetail.getSuccess() == CODE_EXISTS || orderDetail.getSuccess() == CODE_FAILED) {
                            // Values are copied into finals so the posted runnable can build the
                            // dialog on the view's thread.
                            final int money = orderDetail.getMoney();
                            final String title = orderDetail.getTitle();
                            final String content = orderDetail.getContent();
                            final String buyType = orderDetail.getBuyType();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    buildAddAlarmDialog(title, content, money, buyType);
                                }
                            });
                        }
                    }
                }
            }
            ReceiverInstanceRegistry.removeInstance(this);
        }

    }

    public class OrderTask implements ServerDataClient {
        /**
         * The two %s slots are filled by nested formatString calls: the inner one gets the
         * URL-encoded account, the outer one the user id.
         */
        private static final String ORDER_REQUEST_TEMPLATE = "host=alarm\r\n" + "flag=post\r\n"
                + "url=reqtype=orderpush&platform=gphone&appname=your_app_name&account=%s&userid=%s";

        private static final String CODE_SUCCESS = "0";
        private static final String CODE_ERROR_1 = "-1";
        private static final String CODE_ERROR_2 = "-2";
        private static final String CODE_ERROR_3 = "-3";
        private static final String CODE_ERROR_11 = "-11";

        private String buyType;

        public OrderTask(String buyType) {
            super();
            this.buyType = buyType;
        }

        /**
         * Dismissing the failure dialog clears focus from this view.
         */
        private void showOrderFailedDialog() {
            String okButton = getResources().getString(R.string.label_ok_key);
            Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("订购失败！")
                    .setMessage("您可以联系示例客服 400-000-0000")
                    .setPositiveButton(okButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    clearFocus();
                }
            });
            dialog.show();
        }

        /**
         * Does nothing without a buyType or user info. A null account or user id becomes "", both
         * are trimmed, and buyType is appended unencoded.
         */
        @Override
        public void request() {
            if (buyType == null) {
                return;
            }
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                try {
                    String account = userInfo.getAccount();
                    String userid = userInfo.getUserId();
                    account = null == account ? "" : account;
                    userid = null == userid ? "" : userid;

                    String urlParam = HexinUtils.formatString(HexinUtils.formatString(ORDER_REQUEST_TEMPLATE,
                            URLEncoder.encode(account.trim(), "UTF-8")), userid.trim());
                    urlParam += "&buytype=" + buyType;
                    MiddlewareProxy.request(4203, 1101,
                            ReceiverInstanceRegistry.getInstanceId(this), urlParam);

                } catch (QueueFullException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Parses a code string from the reply. "0" posts a new submitAddCondition plus a toast
         * whose duration is reset to 1000 before showing; "-1", "-2" or "-3" posts the failure
         * dialog. The receiver is removed after any reply.
         */
        @Override
        public void receive(ResponseData resData) {

            if (resData instanceof BinaryResponse) {
                BinaryResponse binRes = (BinaryResponse) resData;
                ByteArrayInputStream in = new ByteArrayInputStream(binRes.getData());
                String errorCode = AlarmTemplateParser.getInstance()
                        .parseCode(in);

                if (CODE_SUCCESS.equals(errorCode)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            submitAddCondition();
                            CustomToast toast = ToastUtil.makeText(getContext(), "订购成功", 4000, 0);
                            toast.setDuration(1000);
                            toast.show();
                        }
                    });
                } else if (CODE_ERROR_1.equals(errorCode) || CODE_ERROR_2.equals(errorCode)
                        || CODE_ERROR_3.equals(errorCode)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showOrderFailedDialog();
                        }
                    });
                } else if (CODE_ERROR_11.equals(errorCode)) {
                    // this code is not handled
                }
            }
            ReceiverInstanceRegistry.removeInstance(this);
        }

    }

    /**
     * Only the row owning the field is checked, and the loop stops at it. If its tip is visible
     * and the row flags an input error, the switch is turned off, the text cleared and the flag
     * reset; an empty field just turns the switch off. A row with valid text keeps its switch on.
     */
    private void clearInvalidInput(View currentInputView) {
        for (int i = 0; i < conditionList.size(); i++) {
            if (currentInputView.equals(conditionList.get(i)
                    .getEditText())) {
                PrewarningCondition prc = conditionList.get(i);
                if (prc.findViewById(R.id.condition_tip)
                        .getVisibility() == View.VISIBLE && prc.isInputDataError()) {
                    ((HXSwitchButton) prc.findViewById(R.id.condition_switch)).setChecked(false);
                    prc.getEditText()
                            .setText("");
                    prc.setInputDataError(false);
                } else if (TextUtils.isEmpty(conditionList.get(i)
                        .getEditText()
                        .getText())) {
                    ((HXSwitchButton) prc.findViewById(R.id.condition_switch)).setChecked(false);
                    prc.setInputDataError(false);
                }
                break;
            }
        }
    }

    // Collects the checked conditions and submits them as a new alarm
    private void submitAddCondition() {
        // Without a stock name or code nothing is sent, and openLoginPage runs instead.
        if (stockInfo == null || stockInfo.getStockName() == null || stockInfo.getStockCode() == null) {
            openLoginPage();
        } else {
            StringBuffer sb = new StringBuffer();
            StringBuilder conditionBuffer = new StringBuilder();
            String conditionTail = "|";
            // Prefix by row index: row 0 "a,", row 1 "b,", up to row 5 "f,5,". Example: rows 0 and
            // 2 checked with "10.5" and "3" plus the notice give "a,10.5|c,3|g|", which the
            // trimmed condition turns into "a,10.5|c,3|g".
            String[] conditionHead = new String[]{"a,", "b,", "c,", "d,", "e,5,", "f,5,"};
            for (int i = 0; i < conditionList.size(); i++) {
                PrewarningCondition prewarningCondition = conditionList.get(i);
                boolean buttonChecked = prewarningCondition.isButtonChecked();
                if (buttonChecked) {
                    String str = prewarningCondition.getConditionContent();
                    if (null != str) {
                        conditionBuffer.append(
                                conditionHead[i])
                                .append(str)
                                .append(conditionTail);
                    } else {
                        // A checked row that yields no content but has typed text aborts the whole
                        // submit, so no partial alarm is sent.
                        if (!TextUtils.isEmpty(prewarningCondition.getEditTextString())) {
                            return;
                        }
                    }
                }
            }
            if (noticeCondition.isButtonChecked()) {//公告
                conditionBuffer.append("g");
                conditionBuffer.append(conditionTail);
            }
            String condition = null;
            if (conditionBuffer.length() > 0) {
                // Drops the trailing separator; it stays null when no row or notice is checked.
                condition = conditionBuffer.substring(0, conditionBuffer.length() - conditionTail.length());
            }
            String conditionCombination = conditionBuffer.toString();
            // With no checked row and no notice, openLoginPage runs instead of a request.
            if (conditionCombination == null || "".equals(conditionCombination)) {//判空
                openLoginPage();
            } else {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null && stockInfo != null) {
                    String userId = userInfo.getUserId() == null ? "" : userInfo.getUserId()
                            .trim();
                    String stockCode = stockInfo.getStockCode();
                    String stockName = stockInfo.getStockName();
                    String account = userInfo.getAccount();
                    try {
                        // Both values pass through AccountEncoder, and any exception there stops
                        // the submit.
                        userId = AccountEncoder.encode(userId);
                        account = AccountEncoder.encode(account);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (condition != null && condition.length() > 0) {
                        try {
                            // The account and stock name are URL-encoded as UTF-8, while the
                            // encoded user id, the stock code and the condition string are
                            // appended as they are.
                            sb.append("account=" + URLEncoder.encode(
                                    account.trim(), "UTF-8") + "&userid="
                                    + userId + "&stockcode=" + stockCode
                                    + "&stockname=" + URLEncoder.encode(stockName, "UTF-8") + "&arr0=" + condition);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (sb.length() == 0) {
                        return;
                    }
                    // In push mode the stored push preference, true by default, is checked. If it
                    // is off, a dialog offering to turn it on is shown and the submit returns, so
                    // the user must press finish again afterwards.
                    if (menuType == MODE_PUSH) {//推送提醒
                        boolean isPushOpen = PreferenceUtil.getBoolean(getContext(),
                                "push_setting.dat", "open_push", true);
                        final Dialog pushDialog;
                        if (!isPushOpen) {
                            pushDialog = DialogFactory.createOneButtonDialog(getContext(),
                                    "提示", "您尚未开启推送提醒功能", "立即开启");
                            Button okBtn = (Button) pushDialog.findViewById(R.id.ok_btn);
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Turning push on writes the preference and then tells
                                    // PushConnectionKeeper to refresh, in that order, so the refresh
                                    // reads the new value.
                                    PreferenceUtil.putBoolean(getContext(),
                                            "push_setting.dat", "open_push", true);
                                    PushConnectionKeeper.getInstance()
                                            .updatePushState();
                                    if (pushDialog != null) {
                                        pushDialog.dismiss();
                                    }
                                }
                            });
                            pushDialog.show();
                            return;
                        }
                        sb.append("&pushwarning=1&smswarning=0");
                    } else if (menuType == MODE_SMS) {//短信提醒
                        sb.append("&pushwarning=0&smswarning=1");
                    } else {
                        return;
                    }
                    sb.append("&iswebapp=1");
                    // Stored in the field so onRemove can unregister the task if the page goes
                    // away before the reply.
                    addAlarmTask = new AddAlarmTask(sb.toString());
                    addAlarmTask.request();
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Requires user info that is not temporary, and isZnkfShown must be false.
     */
    private boolean canSubmitCondition() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        return info != null && !info.isTempUser() && !HexinApplication.getInstance()
                .isZnkfShown();

    }

    /**
     * Two-button notice: the confirm button dismisses the dialog before starting login, and cancel
     * only dismisses.
     */
    private void showLoginPrompt() {
        String loginStr = getResources().getString(R.string.btn_signin_str);
        String cancel = getResources().getString(R.string.button_cancel);
        String noticeStr = getResources().getString(R.string.notice);
        String notice6 = getResources().getString(R.string.price_warning_notice6);

        Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), noticeStr, notice6,
                cancel, loginStr);
        View okBtn = dialog.findViewById(R.id.ok_btn);
        final Dialog d = dialog;
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                LoginManager.getInstance()
                        .gotoLogin();
            }
        });
        dialog.findViewById(R.id.cancel_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Maps a quote colour to a theme colour: white gives dark text, green gives the theme green,
     * and any other value, including the -1 used for ext data, gives red.
     */
    private int resolveTextColor(int color) {
        if (color == Color.WHITE) {
            color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        } else if (color == Color.GREEN) {
            color = ThemeManager.getColor(getContext(), R.color.new_green);
        } else {
            color = ThemeManager.getColor(getContext(), R.color.new_red);
        }
        return color;
    }

    private void openLoginPage() {
        MiddlewareProxy.executorAction(new StockFunctionRequest(
                1));
    }


    /**
     * Opens a browser frame on the bind-mobile URL with its title; onClick uses it when SMS mode
     * is picked but there is no phone number.
     */
    private void openMobileBind() {
        ActionRequest2 gotoAction = new GotoFrameAction(
                0,
                2804);
        BridgeMessage bridgeMsg = new SubStateMessage(
                19,
                null);
        String url = getContext().getResources()
                .getString(R.string.zone_url_bindMobile);
        bridgeMsg.setValue(
                CommonBrowserLayout.createCommonBrowserEnity(
                        getContext().getResources()
                                .getString(R.string.mobile_bind_title),
                        url,
                        "no"));
        gotoAction.setParam(bridgeMsg);
        MiddlewareProxy.executorAction(gotoAction);
    }

    /**
     * The middle view is a two-tab header with this page's tab highlighted, and the other tab
     * jumps to a different frame. The finish button first requires a real login, then notification
     * access (the same op 11 check as onForeground), and only then submits.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View customTitle = LayoutInflater.from(getContext()).inflate(
                R.layout.view_stock_prewarning_menu, null);

        Button addWarningBtn = (Button) customTitle.findViewById(R.id.add_warning_btn);
        Button myWarningBtn = (Button) customTitle.findViewById(R.id.my_warning_btn);
        addWarningBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
        addWarningBtn.setBackgroundResource(R.drawable.stock_warning_menu_left_selected_common);
        myWarningBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
        myWarningBtn.setBackgroundResource(R.drawable.stock_warning_menu_right_normal_common);
        myWarningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRequest2 gotoAction = new GotoFrameAction(1, 2105);
                gotoAction.setParam(new BridgeMessage(9, Boolean.TRUE));
                MiddlewareProxy.executorAction(gotoAction);
            }
        });
        titleStruct.setMiddleView(customTitle);
        titleStruct.setRightView(ViewFactory.createTitleTextButton(getContext(), getContext().getResources()
                .getString(R.string.price_warning_finished), 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSubmitCondition()) {
                    LoginManager.getInstance()
                            .gotoLogin();
                    return;
                }
                if (!HexinUtils.checkOp(getContext(), 11)) {
                    ToastUtil.makeText(getContext(), String.format(getResources().getString(R.string.price_warning_no_notification_acess),

                            getResources().getString(R.string.title_name_qs)), 4000, 4).show();
                    return;
                }
                submitAddCondition();
            }
        }));
        return titleStruct;
    }

    /**
     * Hides the keyboard so it does not stay open over another page.
     */
    @Override
    public void onBackground() {
        if (keyboardHelper != null) {
            keyboardHelper.hideKeyboard();
        }
    }

    @Override
    public void onActivity() {
    }

    /**
     * Unregisters this view and any outstanding add or order task, so late replies are dropped,
     * then releases the keyboard and clears the rows and the quote header.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeInstance(this);
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        if (addAlarmTask != null) {
            ReceiverInstanceRegistry.removeInstance(addAlarmTask);
        }
        if (orderTask != null) {
            ReceiverInstanceRegistry.removeInstance(orderTask);
        }
        if (conditionList != null) {
            conditionList.clear();
        }
        if (conditionsLayout != null) {
            conditionsLayout.removeAllViews();
        }
        hangqingContainer.removeAllViews();
    }

    /**
     * Acts only on a StockItem value. A null code is logged and stops before the rows are built; a
     * missing market is looked up from the code. The quote header layout is loaded for that market
     * before the rows, which need the market as well.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param == null) {
            return;
        }
        if (param.getValue() instanceof StockItem) {
            StockItem stockItem = (StockItem) param.getValue();
            stockInfo = new StockHQInfo(stockItem.name, stockItem.code, stockItem.marketId);
            if (stockInfo.getStockCode() == null) {
                AmLog.error("PrewraningAddCondition -> parseRuntimeParam null of error");
                return;
            }
            if (stockInfo.getMarket() == null) {
                String stockMarket = MiddlewareProxy.getStockMarket(stockInfo.getStockCode());
                stockInfo.setMarket(stockMarket);
            }
            hangqingContainer.loadHangqingLayout(stockInfo.getMarket());
            buildConditions();
        }
    }

    /**
     * For quote table data, each requested field is collected in fieldIds order; the ext-data
     * field becomes one string with colour -1. Parsing runs in a posted runnable on the view's
     * thread.
     */
    @Override
    public void receive(ResponseData resData) {
        if (resData instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) resData;
            final String[][] values = new String[fieldIds.length][];
            final int[][] colors = new int[fieldIds.length][];
            for (int i = 0; i < fieldIds.length; i++) {
                if (fieldIds[i] == FIELD_EXT_DATA) {
                    values[i] = new String[1];
                    Object extData = struct.getExtData(fieldIds[i]);
                    if (extData != null) {
                        values[i][0] = extData.toString();
                    }
                    colors[i] = new int[1];
                    colors[i][0] = -1;
                } else {
                    values[i] = struct.getData(fieldIds[i]);
                    colors[i] = struct.getDataColor(fieldIds[i]);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        stockInfo.setStockName(values[3][0]);
                        stockInfo.setStockCode(values[4][0]);
                        stockInfo.setUpperLimit(Double.parseDouble(values[0][0]));
                        stockInfo.setLowerLimit(Double.parseDouble(values[1][0]));
                        // The change text is parsed up to the percent-symbol resource, so if that
                        // symbol is "%", "2.35%" gives 2.35; text equal to the null placeholder
                        // leaves the stored percent as it was.
                        String percentText = values[2][0];
                        if (percentText != null && !getResources()
                                .getString(R.string.price_warning_null).equals(percentText)) {
                            String percentValue = percentText.substring(0,
                                    percentText.indexOf(getResources()
                                            .getString(R.string.price_warning_condition_symbol_percent)));
                            stockInfo.setChangePercent(Double.parseDouble(percentValue));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Rows are unlocked even after a parse error, which is printed and then
                    // ignored.
                    setEditable(true);
                    if (values.length == 5 && colors.length == 5) {
                        // Only the first three fields carry colours shown in the header; the rows
                        // then get the updated quote.
                        int firstColor = resolveTextColor(colors[0][0]);
                        int secondColor = resolveTextColor(colors[1][0]);
                        int thirdColor = resolveTextColor(colors[2][0]);
                        hangqingContainer.resetHQData(stockInfo, firstColor, secondColor, thirdColor);
                        updateStockInfo(stockInfo);
                    }
                }
            });
            return;
        }
        // A non-empty server message is shown as a long toast centred on screen.
        if (resData instanceof ResultMessage) {
            final String message = ((ResultMessage) resData).getMessage();
            if (message != null && message.length() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * For a temporary user the first call opens login and fetches nothing. Example: requestCount 0
     * becomes 1 and login opens; the next call makes it 2 and fetches quote data. Other users
     * fetch on every call.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            if (++requestCount == 1) {
                LoginManager.getInstance()
                        .gotoLogin();
            } else {
                requestStockDetail();
            }
        } else {
            requestStockDetail();
        }
    }

    /**
     * Kept so onRemove can unregister a task whose reply is still pending.
     */
    public AddAlarmTask addAlarmTask = null;
    public OrderTask orderTask = null;

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Every click first needs a real login, or the login prompt is shown. Push is selected only
     * when coming from SMS, and that also shows the push tip. SMS needs a phone number; without
     * one the bind page opens and the mode stays push. The condition button opens the system
     * app-details screen for a fixed package.
     */
    @Override
    public void onClick(View v) {
        if (!canSubmitCondition()) {
            showLoginPrompt();
            return;
        }
        if (v == pushTextView) {
            if (menuType == MODE_SMS) {
                menuType = MODE_PUSH;
                pushTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_selected));
                pushTextView.setTextColor(getResources().getColor(R.color.white));
                smsTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                smsTextView.setBackgroundResource(R.drawable.transparent);
                pushTipLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == smsTextView) {
            if (menuType == MODE_PUSH) {
                UserInfo uInfo = MiddlewareProxy.getUserInfo();
                String phoneNum = null;
                if (uInfo != null) {
                    phoneNum = uInfo.getPhoneNumber();
                }
                if (phoneNum == null || "".equals(phoneNum)) {
                    openMobileBind();
                    return;
                }
                menuType = MODE_SMS;
                pushTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                pushTextView.setBackgroundResource(R.drawable.transparent);
                smsTextView.setTextColor(getResources().getColor(R.color.white));
                smsTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_selected));
                pushTipLayout.setVisibility(View.GONE);
            }
        } else if (v == warnConditionButton) {
            HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android.TianfengSZSecurity");
        }

    }
}
