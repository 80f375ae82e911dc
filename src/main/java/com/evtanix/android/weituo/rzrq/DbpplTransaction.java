/*
 * Builds an Android trade panel that places one buy or sell order split into several lots by a
 * chosen policy: fixed size, random size within a range, or decreasing size. A stock can be picked
 * from the code autocomplete, the search log or the holdings list. Each route ends in onItemClick,
 * which posts message 1 to RefreshHandler, and the reply to that query fills the name, price,
 * limit prices and available amount in handleCtrlDataReply. Price edits go through QueryScheduler,
 * which waits one second and sends only the last edit's query. Submitting runs validateAndSubmit,
 * then splitOrderLots, then showConfirmDialog, and only the dialog's OK button calls submitOrder.
 * onFinishInflate binds every view, so it must run before any other method, and initTheme runs
 * once on the first onForeground.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.HexinKeyboard;
import unnamed.InteractManager;
import unnamed.KeyboardEvents;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.ServerDataClient;
import unnamed.SearchLogAdapter;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TradeOptionHelper;

/**
 * The buy or sell side is fixed once, by the constructor's layout attribute. The static accessors
 * and triggers give the anonymous listeners and the inner RefreshHandler and QueryScheduler
 * classes a way into the panel's private state and methods.
 */
public class DbpplTransaction extends MRelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener
        , View.OnKeyListener, StockWDMMView.SelectListener {

    /**
     * Four times the key_height dimension, set in onFinishInflate; shrinkContentLayout applies it
     * as the main content's bottom margin while the search panel is shown.
     */
    private int originalBottomMargin;
    /**
     * Fixed height that restoreContentLayout gives the main content in place of MATCH_PARENT.
     */
    private int contentHeight;
    /**
     * The currently chosen stock. It starts as an empty StockItem, is replaced on each item click,
     * and its marketId is hex-encoded into every query when present.
     */
    private StockItem stockInfo;
    /**
     * Created on the first control reply, reset before each stock query and released in onRemove;
     * on the buy side its selected value is appended to the confirm dialog text.
     */
    private TradeOptionHelper queryRequest;
    /**
     * Quote view; tapping one of its prices calls notifySelectPrice, and its data feed is switched
     * off while the code has fewer than six characters.
     */
    private StockWDMMView fiveLevelView;
    private TextView dietingPriceText;
    private TextView zhangtingPriceText;
    private TextView priceDownButton;
    private TextView priceUpButton;
    private EditText priceInput;
    private TextView priceTypeToggle;
    private EditText amountInput;
    private EditText upLimitInput;
    private TextView stockNameText;
    private Button submitButton;

    private EditText downLimitInput;
    private RefreshHandler refreshHandler;
    /**
     * Keyboard for the code, amount and both limit inputs. The price has its own PriceKeyboard,
     * and showing either keyboard hides the other, so at most one of them is visible.
     */
    private HexinKeyboard inputHelper;
    private ListView searchLogList;
    private SearchLogAdapter searchLogAdapter;
    private LinearLayout stockSearchPanel;
    /**
     * True for attribute mode 1 and false for mode 2; it picks the theme drawables and hints, the
     * function id, and the side flag "1" or "2" sent with the order.
     */
    private boolean buySide;
    private AutoCompleteTextView stockCodeInput;
    /**
     * Its rows feed the code input through onItemClick; it is requested again on refresh, on each
     * onForeground and after a 3004 reply.
     */
    private RzrqWeituoRecord holdingsList;
    private StockSearchCursorAdapter stockSearchAdapter;

    public static void triggerShowSearchPanel(DbpplTransaction panel) {
        panel.showSearchPanel();
    }

    /**
     * Acts only while the buy panel is VISIBLE, so repeated calls do nothing. The buy panel is set
     * INVISIBLE rather than GONE because showStockList checks for INVISIBLE before swapping back.
     */
    private void showSearchPanel() {
        if (buyStockPanel.getVisibility() == VISIBLE) {
            shrinkContentLayout();
            stockSearchPanel.setVisibility(VISIBLE);
            buyStockPanel.setVisibility(INVISIBLE);

            submitButton.setVisibility(INVISIBLE);
            refreshButton.setVisibility(View.GONE);
            stockListPanel.setVisibility(INVISIBLE);
        }
    }

    /**
     * Set by parseRuntimeParam and used once: the next keyboard hide on the code input clears it
     * instead of clearing focus and returning to the stock list.
     */
    private boolean stockChosen;

    public static boolean isStockChosen(DbpplTransaction panel) {
        return panel.stockChosen;
    }

    public static boolean setStockChosen(DbpplTransaction panel, boolean stockChosen) {
        panel.stockChosen = stockChosen;
        return stockChosen;
    }

    public static void triggerShowStockList(DbpplTransaction panel) {
        panel.showStockList();
    }

    /**
     * inputRightMargin comes from a dimension and is applied by restoreContentLayout;
     * originalRightMargin is computed from the screen density and applied by shrinkContentLayout.
     */
    private int inputRightMargin;
    private int originalRightMargin;
    private RelativeLayout buyStockPanel;
    private LinearLayout stockListPanel;
    private RelativeLayout limitLayout;
    private View mainContentView;


    /**
     * Queried again after every recordSearch, so the log list reflects the newest entry.
     */
    private Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(10);
    }

    public static TextView getPriceTypeToggle(DbpplTransaction panel) {
        return panel.priceTypeToggle;
    }

    /**
     * Runs once, from the first onForeground, and needs every view bound by onFinishInflate. The
     * sell branch is the only one that sets the submit text, so the buy text comes from the
     * layout.
     */
    private void initTheme() {
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textMidColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        if(buySide) {
            priceUpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
            priceDownButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            priceContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            amountInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            policyLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            upLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            downLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            priceInput.setHint(getResources().getString(R.string.dbp_pl_stock_price_buy_hint));
            amountInput.setHint(getResources().getString(R.string.dbp_pl_stock_amount_buy_hint));
        } else {
            priceUpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
            priceDownButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
            stockCodeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            priceContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            amountInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            policyLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            upLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            downLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            priceInput.setHint(getResources().getString(R.string.dbp_pl_stock_price_sale_hint));
            amountInput.setHint(getResources().getString(R.string.dbp_pl_stock_amount_sale_hint));
            submitButton.setText("卖出");
        }
        stockCodeInput.setTextColor(textDarkColor);
        stockCodeInput.setHintTextColor(textMidColor);

        stockNameText.setTextColor(textDarkColor);
        priceInput.setTextColor(textDarkColor);
        priceInput.setHintTextColor(textMidColor);
        amountInput.setTextColor(textDarkColor);
        amountInput.setHintTextColor(textMidColor);
        availableText.setTextColor(textMidColor);

        policyText.setTextColor(textDarkColor);

        upLimitInput.setTextColor(textDarkColor);
        upLimitInput.setHintTextColor(textMidColor);
        downLimitText.setTextColor(textMidColor);
        downLimitInput.setTextColor(textDarkColor);
        downLimitInput.setHintTextColor(textMidColor);

        ((TextView)findViewById(R.id.dieting_title)).setTextColor(textMidColor);
        ((TextView)findViewById(R.id.zhangting_title)).setTextColor(textMidColor);

        ((TextView)findViewById(R.id.policy_name_tv)).setTextColor(textMidColor);
        ((TextView)findViewById(R.id.up_limit_tv)).setTextColor(textMidColor);

        // The search panel gets an opaque global background so the content behind it does not show
        // through.
        stockSearchPanel.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        ((TextView) findViewById(R.id.tip)).setTextColor(textDarkColor);
        findViewById(R.id.tip).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        // One-pixel themed dividers and a pressed selector for the search log rows.
        searchLogList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        searchLogList.setDividerHeight(1);
        searchLogList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * Stock query template that declares three controls and takes the typed code as value 0.
     * requestStockInfo appends STOCK_INFO_PARAM with the hex market id when one is known, and
     * MARKET_FLAG_PARAM with "Y" in market-price mode. For example, code "600000" with marketId
     * "17" in limit mode gives "...ctrlvalue_0=600000\nctrlid_2=2167\nctrlvalue_2=11".
     */
    private static final String QUERY_PREFIX = "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
    private static final String MARKET_FLAG_PARAM = "\nctrlid_1=36845\nctrlvalue_1=";
    private static final String STOCK_INFO_PARAM = "\nctrlid_2=2167\nctrlvalue_2=";
    /**
     * Switched by the price keyboard's type callback. When true, submitOrder sends the keyboard's
     * decision code with an empty price, queries carry the "Y" flag, and the cost tip is hidden.
     */
    private boolean marketPriceMode;
    private TextView costText;
    /**
     * 1992 for the buy side and 1994 for the sell side, set in the constructor; it is the second
     * argument of the stock and price queries.
     */
    private int functionId;

    /**
     * Default value for the side attribute; this value selects the buy side.
     */
    private static final int MODE_DEFAULT = 1;
    private TextView policyText;
    /**
     * Mode values double as indices into policyOptions and as positions in the policy spinner, so
     * 0, 1 and 2 must stay in the same order as the labels.
     */
    private static int MODE_FIXED = 0;
    private static int MODE_RANDOM = 1;
    private static int MODE_DECREASING = 2;
    /**
     * Starts at 0, which is MODE_FIXED, until a spinner choice or a 3004 reply calls
     * setPolicyMode.
     */
    private int policyMode;
    private ImageView policyArrow;
    private PopupWindow policyPopup;
    /**
     * MAX_AMOUNT and MIN_AMOUNT bound the upper limit, and MAX_AMOUNT is also written as the upper
     * limit's default. DEFAULT_DOWN_LIMIT is both the lower limit's default and its smallest
     * allowed value.
     */
    private static int MAX_AMOUNT = 1000000;
    private static int MIN_AMOUNT = 100;
    private static int DEFAULT_DOWN_LIMIT = 100;
    private HexinSpinnerExpandView policySpinner;
    private String[] policyOptions = {"固定数量", "区间随机", "数量递减"};
    /**
     * Filled by splitOrderLots and read by showConfirmDialog for the lot count and by submitOrder
     * for the lot string.
     */
    private ArrayList<Integer> splitLots;
    private RelativeLayout policyLayout;
    private RelativeLayout upLimitLayout;
    private RelativeLayout downLimitLayout;
    private TextView downLimitText;
    /**
     * Shown by the confirm dialog: lotLimit alone in fixed mode, or "[randomLowerBound,lotLimit]"
     * in the other modes.
     */
    private int randomLowerBound;
    private int lotLimit;
    /**
     * First argument of every MiddlewareProxy request here and of the TradeOptionHelper.
     */
    private static final int REQUEST_FUNCTION_ID = 2604;
    private PriceKeyboard priceKeyboard;
    private RelativeLayout priceContainer;
    /**
     * Set true only by the first onForeground. After that, initTheme is not run again and a
     * repeated onFinishInflate returns at once.
     */
    private boolean initialized;
    private TextView availableText;
    /**
     * Prices and costs are printed with up to three decimals and no trailing zeros; for example,
     * 3150.0 prints as "3150".
     */
    private DecimalFormat priceFormat;
    /**
     * Amount that the plus and minus buttons add to or take from the price. It starts at 0.01 and
     * is derived from the decimals of each server price.
     */
    private double priceStep;
    /**
     * Raised around a price that the program writes, so that QueryScheduler.request skips the one
     * query this write would start.
     */
    private boolean suppressQuery;
    private QueryScheduler queryScheduler;
    private ImageView refreshButton;


    public static EditText getAmountInput(DbpplTransaction panel) {
        return panel.amountInput;
    }

    public static DecimalFormat getPriceFormat(DbpplTransaction panel) {
        return panel.priceFormat;
    }

    public static QueryScheduler getQueryScheduler(DbpplTransaction panel) {
        return panel.queryScheduler;
    }

    public static EditText getPriceInput(DbpplTransaction panel) {
        return panel.priceInput;
    }

    public static PriceKeyboard getPriceKeyboard(DbpplTransaction panel) {
        return panel.priceKeyboard;
    }

    public static AutoCompleteTextView getStockCodeInput(DbpplTransaction panel) {
        return panel.stockCodeInput;
    }

    // 按所选策略把委托总量拆成多笔
    private void splitOrderLots() {
        // validateAndSubmit has already checked that the amount and upper limit parse. The lower
        // limit is parsed as a long and capped at Integer.MAX_VALUE, because decreasing mode
        // accepts any value from 100 upward, so "9999999999" becomes 2147483647.
        int totalAmount = Integer.parseInt(amountInput.getText().toString());
        int upLimit = Integer.parseInt(upLimitInput.getText().toString());
        int downLimit = (int) Math.min(Long.parseLong(downLimitInput.getText().toString()), Integer.MAX_VALUE);
        // Cleared so that a second submit does not add to the previous lots.
        splitLots.clear();
        // A total below the upper limit gives one lot. Otherwise the upper limit is rounded down
        // to a multiple of 100, whole lots of that size are added, and then the remainder. For
        // example, total 2500 with upper 1050 gives lots 1000, 1000 and 500. A total equal to the
        // upper limit, such as 1000 and 1000, takes the else branch and gives [1000].
        if (policyMode == MODE_FIXED) {
            if (totalAmount < upLimit) {
                splitLots.add(totalAmount);
            } else {
                int upLimit2 = upLimit / 100 * 100;
                int remainderLots = totalAmount / upLimit2;
                while (remainderLots > 0) {
                    splitLots.add(upLimit2);
                    remainderLots--;
                }
                int remainAmount = totalAmount % upLimit2;
                if (remainAmount != 0) {
                    splitLots.add(remainAmount);
                }
            }
            // The dialog shows the first lot as the per-lot base.
            lotLimit = splitLots.get(0);
        } else if (policyMode == MODE_RANDOM) {
            // Seeded with the current time, so each submit draws a different split. Each lot is
            // the lower limit plus a random share of the range, rounded down to 100. Lots are
            // drawn while the rest exceeds the upper limit, and then the rest is added as the last
            // lot. For example, total 1500, upper 1000, lower 200 and a draw of 0.5 give 200 + 400
            // = 600, leaving 900, so the lots are 600 and 900.
            Random lotGenerator = new Random(new Date().getTime());
            int randomRange = upLimit - downLimit;
            while (totalAmount > upLimit) {
                double value = randomRange;
                double percent = lotGenerator.nextDouble();
                value *= percent;
                int randomAmount = downLimit + (int) value;
                int finalAmount = randomAmount / 100 * 100;
                splitLots.add(finalAmount);
                totalAmount -= finalAmount;
            }
            if (totalAmount != 0) {
                splitLots.add(totalAmount);
            }
            lotLimit = upLimit;
            randomLowerBound = downLimit;
        } else if (policyMode == MODE_DECREASING) {
            // Starts from the upper limit rounded down to 100, and each next lot is smaller by the
            // lower limit, rounded down to 100. A size of zero or less starts again at the first
            // size. The loop stops when the next lot would pass the total, and the rest becomes
            // the last lot. For example, total 2000, upper 1000, lower 300 gives 1000 and 700;
            // then 400 would reach 2100, so 300 is added.
            if (totalAmount >= upLimit) {
                int bucketSize = upLimit / 100 * 100;
                int firstBucketSize = bucketSize;
                int totalConsumed = 0;
                while (totalConsumed < totalAmount) {
                    totalConsumed += bucketSize;
                    splitLots.add(bucketSize);
                    bucketSize = ((bucketSize - downLimit) / 100) * 100;
                    if (bucketSize < 1) {
                        bucketSize = firstBucketSize;
                    }
                    if (totalConsumed + bucketSize > totalAmount) {
                        break;
                    }
                }
                int remainAmount = totalAmount - totalConsumed;
                if (remainAmount > 0) {
                    splitLots.add(remainAmount);
                }
            } else {
                splitLots.add(totalAmount);
            }
            lotLimit = upLimit;
            // The dialog range for this mode starts at a fixed 100, while the dialog's policy line
            // shows the lower limit as typed.
            randomLowerBound = 100;
        }
        // No order is sent here; only the dialog's OK button calls submitOrder.
        showConfirmDialog();
    }

    /**
     * Both limit inputs are reset to their defaults on every call, even when the same policy is
     * chosen again. Fixed mode hides the lower-limit row, and the other two modes show it with
     * their own tip text.
     */
    private void setPolicyMode(int policy) {
        policyMode = policy;
        policyText.setText(policyOptions[policyMode]);
        upLimitInput.setText("" + MAX_AMOUNT);
        downLimitInput.setText("" + DEFAULT_DOWN_LIMIT);
        if (policy == MODE_FIXED) {
            downLimitLayout.setVisibility(GONE);
        } else if(policy == MODE_RANDOM){
            downLimitLayout.setVisibility(VISIBLE);
            downLimitText.setText(getResources().getString(R.string.dbp_pl_per_down_tip1));
        } else {
            downLimitLayout.setVisibility(VISIBLE);
            downLimitText.setText(getResources().getString(R.string.dbp_pl_per_down_tip2));
        }
    }

    /**
     * The step is ten to the minus number of decimals in the server price. "10.125" gives 0.001
     * and "8.5" gives 0.1, while a price with no decimals, such as "12" or "12.", keeps 0.01.
     */
    private void updatePriceStep(String priceStr) {
        int decimalPos = priceStr.indexOf(".");
        if (decimalPos > -1) {
            String decimals = priceStr.substring(decimalPos + 1);
            int decimalLen = decimals.length();
            if (decimalLen < 1) {
                priceStep = 0.01;
            } else {
                priceStep = 1;
                while (decimalLen > 0) {
                    priceStep /= 10;
                    decimalLen--;
                }
            }
        } else {
            priceStep = 0.01;
        }
        // The new step is shown on the plus and minus buttons.
        updatePriceDisplay();
    }

    /**
     * Puts back the "股票名称" placeholder, which validateAndSubmit treats as no stock loaded; the
     * code and amount are left as they are.
     */
    private void resetStockFields() {
        stockNameText.setText("股票名称");
        priceInput.setText("");
        limitLayout.setVisibility(INVISIBLE);
        availableText.setText("");
    }

    private void initInputHelper() {
        inputHelper = new HexinKeyboard(getContext());
        // The code input is registered with type 0 and the three amount inputs with type 3; all
        // four share one keyboard and one listener.
        final HexinKeyboard.FocusWatcher stockCodeFocusWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
        inputHelper.addFocusWatcher(stockCodeFocusWatcher);
        final HexinKeyboard.FocusWatcher amountFocusWatcher = new HexinKeyboard.FocusWatcher(amountInput, 3);
        inputHelper.addFocusWatcher(amountFocusWatcher);
        final HexinKeyboard.FocusWatcher upLimitFocusWatcher = new HexinKeyboard.FocusWatcher(upLimitInput, 3);
        inputHelper.addFocusWatcher(upLimitFocusWatcher);
        final HexinKeyboard.FocusWatcher downLimitFocusWatcher = new HexinKeyboard.FocusWatcher(downLimitInput, 3);
        inputHelper.addFocusWatcher(downLimitFocusWatcher);
        // Showing this keyboard hides the price keyboard, and for the code input it also swaps in
        // the search panel. Hiding it on the code input returns to the stock list unless
        // stockChosen was set, which this hide then clears.
        inputHelper.setKeyboardListener(new KeyboardEvents.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyCode, View inputView) {
                getPriceKeyboard(DbpplTransaction.this).hideSoftKeyboard();
                if (inputView == getStockCodeInput(DbpplTransaction.this)) {
                    triggerShowSearchPanel(DbpplTransaction.this);
                }
            }

            @Override
            public void onKeyboardHide(int keyCode, View inputView) {
                if (inputView == getStockCodeInput(DbpplTransaction.this)) {
                    if(isStockChosen(DbpplTransaction.this)) {
                        setStockChosen(DbpplTransaction.this, false);
                    } else {
                        DbpplTransaction.this.clearFocus();
                        triggerShowStockList(DbpplTransaction.this);
                    }
                }
            }
        });
        // Only the code input reacts: an IME action runs handleOnImeActionEvent, and a tap opens
        // the search panel again.
        inputHelper.setClickCallback(new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int action, View emitter) {
                if(emitter.getId() ==  getStockCodeInput(DbpplTransaction.this).getId()) {
                    handleOnImeActionEvent();
                }
            }

            @Override
            public void onViewClick(View target) {
                if(target.getId() ==  getStockCodeInput(DbpplTransaction.this).getId()) {
                    triggerShowSearchPanel(DbpplTransaction.this);
                }
            }
        });
        // The price keyboard is bound to priceInput and starts hidden. Its show callback hides the
        // helper keyboard, the mirror of onKeyboardShow above.
        priceKeyboard = (PriceKeyboard) findViewById(R.id.kbPrice);
        priceKeyboard.setBindView(priceInput);
        priceKeyboard.hideSoftKeyboard();
        priceKeyboard.setkeyboardListener(new PriceKeyboard.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                getInputHelper(DbpplTransaction.this).hideKeyboard();
            }

            @Override
            public void onPriceTypeChanged(int type) {
                // 0为限价，其他为市价
                if (type == 0) {
                    getPriceTypeToggle(DbpplTransaction.this).setText("限");
                    setMarketPriceMode(DbpplTransaction.this, false);
                } else {
                    getPriceTypeToggle(DbpplTransaction.this).setText("市");
                    setMarketPriceMode(DbpplTransaction.this, true);
                }
            }
        });
        // The panel starts in limit-price mode.
        marketPriceMode = false;
    }

    public static HexinKeyboard getInputHelper(DbpplTransaction panel) {
        return panel.inputHelper;
    }


    /**
     * Needs stockCodeInput to be bound already, since the autocomplete adapter is attached to it.
     * The search panel starts GONE until showSearchPanel swaps it in.
     */
    private void initStockSearch() {
        stockListPanel = (LinearLayout) findViewById(R.id.stock_list);
        stockSearchPanel = (LinearLayout) findViewById(R.id.stock_search);
        buyStockPanel = (RelativeLayout) findViewById(R.id.content_buy_stock);
        searchLogList = (ListView) findViewById(R.id.listView);
        searchLogList.setOnItemClickListener(this);
        Cursor cursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
        searchLogList.setAdapter(searchLogAdapter);
        stockSearchPanel.setVisibility(View.GONE);

        stockSearchAdapter = new StockSearchCursorAdapter(this.getContext(), null, true);
        stockSearchAdapter.setToastEnabled(false);
        stockSearchAdapter.setSyncFlag(true);
        stockSearchAdapter.setWaitingService(true);
        // A selected suggestion goes to onItemClick with a null parent. A null parent matches
        // neither the log list nor the holdings list, so it takes the autocomplete branch.
        stockSearchAdapter.positionListener = new StockSearchCursorAdapter.PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                if (position > -1) {
                    DbpplTransaction.this.onItemClick(null, null, position, -1L);
                }
            }
        };
        stockCodeInput.setAdapter(stockSearchAdapter);
    }

    public static StockSearchCursorAdapter getStockSearchAdapter(DbpplTransaction panel) {
        return panel.stockSearchAdapter;
    }

    public static StockWDMMView getFiveLevelView(DbpplTransaction panel) {
        return panel.fiveLevelView;
    }

    /**
     * The first chain stops at the first bad field: a code shorter than six characters, the
     * placeholder name, an empty price, or an empty, unparseable or zero amount. Limit parse
     * errors are then joined with a newline, and after that each mode checks its ranges. Any error
     * is shown as a message; otherwise the order is split.
     */
    private void validateAndSubmit() {
        String errorTip = null;
        int amountVal = 0;

        int stockCodeLen = stockCodeInput.getText().length();
        if (stockCodeLen < 6) {
            errorTip = getResources().getString(R.string.dbp_pl_stock_code_error_tip);
        } else {
            if (stockNameText.getText().equals("股票名称")) {
                errorTip = getResources().getString(R.string.dbp_pl_stock_name_error_tip);
            } else {
                String priceStr = priceInput.getText().toString();
                int priceStrLen = priceStr.length();
                if (priceStrLen < 1) {
                    errorTip = getResources().getString(R.string.dbp_pl_stock_price_error_tip);
                } else {
                    String amountStr = amountInput.getText().toString();
                    int amountStrLen = amountStr.length();
                    if (amountStrLen < 1) {
                        errorTip = getResources().getString(R.string.dbp_pl_stock_amount_error_tip1);
                    } else {
                        try {
                            amountVal = Integer.parseInt(amountStr);
                        } catch (NumberFormatException error) {
                            errorTip = getResources().getString(R.string.dbp_pl_stock_amount_error_tip4);
                        }
                        if (errorTip == null && amountVal == 0) {
                            errorTip = getResources().getString(R.string.dbp_pl_stock_amount_error_tip5);
                        }
                    }
                }
            }
        }
        if(errorTip == null) {
            String upLimitStr = upLimitInput.getText().toString();
            String downLimitStr = downLimitInput.getText().toString();
            long upLimitVal = 0;
            long downLimitVal = 0;
            // Both parts start empty, so their joined length is non-zero only if one of them was
            // set. If only one is set, the message carries an extra leading or trailing newline.
            String errorPart1 = "";
            String errorPart2 = "";
            try {
                if (upLimitStr.length() < 1) {
                    errorPart1 = getResources().getString(R.string.dbp_pl_transaction_error_tip5);
                } else {
                    upLimitVal = Long.parseLong(upLimitStr);
                }
            } catch (NumberFormatException error) {
                errorPart1 = getResources().getString(R.string.dbp_pl_transaction_error_tip9);
            }

            try {
                // In fixed mode the lower-limit text is never read, so any text there passes.
                if (policyMode != MODE_FIXED) {
                    if (downLimitStr.length() < 1) {
                        if(policyMode == MODE_RANDOM) {
                            errorPart2 = getResources().getString(R.string.dbp_pl_transaction_error_tip6);
                        } else if(policyMode == MODE_DECREASING) {
                            errorPart2 = getResources().getString(R.string.dbp_pl_transaction_error_tip7);
                        }
                    } else {
                        downLimitVal = Long.parseLong(downLimitStr);
                    }
                }
            } catch (NumberFormatException error) {
                if(policyMode == MODE_RANDOM) {
                    errorPart2 = getResources().getString(R.string.dbp_pl_transaction_error_tip10);
                } else if(policyMode == MODE_DECREASING) {
                    errorPart2 = getResources().getString(R.string.dbp_pl_transaction_error_tip11);
                }
            }

            if((errorPart1 + errorPart2).length() >= 1) {
                errorTip = errorPart1 + "\n" + errorPart2;
            }

            // Fixed mode needs the upper limit between 100 and 1,000,000. Random mode also needs
            // the upper limit to be at least the lower one, and the lower limit to be at least
            // 100, and both messages can appear together. For example, upper 500 with lower 800
            // yields tip8 plus tip2. Decreasing mode checks each limit alone.
            if(errorTip == null) {
                if (policyMode == MODE_FIXED) {
                    if (upLimitVal < MIN_AMOUNT || upLimitVal > MAX_AMOUNT) {
                        errorTip = String.format(getResources().getString(R.string.dbp_pl_transaction_error_tip1), MIN_AMOUNT);
                    }
                } else if (policyMode == MODE_RANDOM) {
                    if (upLimitVal < MIN_AMOUNT || upLimitVal < downLimitVal || upLimitVal > MAX_AMOUNT) {
                        errorTip = getResources().getString(R.string.dbp_pl_transaction_error_tip8);
                    }
                    if (downLimitVal > upLimitVal || downLimitVal < DEFAULT_DOWN_LIMIT) {
                        if (errorTip != null) {
                            errorTip = errorTip + "\n" + getResources().getString(R.string.dbp_pl_transaction_error_tip2);
                        } else {
                            errorTip = getResources().getString(R.string.dbp_pl_transaction_error_tip2);
                        }
                    }
                } else if (policyMode == MODE_DECREASING) {
                    if (upLimitVal < MIN_AMOUNT || upLimitVal > MAX_AMOUNT) {
                        errorTip = String.format(getResources().getString(R.string.dbp_pl_transaction_error_tip1), MIN_AMOUNT);
                    }
                    if (downLimitVal < DEFAULT_DOWN_LIMIT) {
                        if (errorTip != null) {
                            errorTip = errorTip + "\n" + getResources().getString(R.string.dbp_pl_transaction_error_tip4);
                        } else {
                            errorTip = getResources().getString(R.string.dbp_pl_transaction_error_tip4);
                        }
                    }
                }
            }
        }

        if (errorTip != null) {
            ConfirmDialogUtil.showMessage(getContext(), errorTip);
        } else {
            splitOrderLots();
        }
    }

    /**
     * Only a reply with id 3004 is handled. It empties every input and the available text, stops
     * the quote feed, goes back to fixed policy and reloads holdings. The method always returns
     * false.
     */
    @Override
    public boolean handleTextDataReply(ResultMessage message) {
        if (message.getId() == 3004) {
            String amtInputText = "";
            stockCodeInput.setText(amtInputText);
            stockNameText.setText("股票名称");
            priceInput.setText(amtInputText);
            limitLayout.setVisibility(INVISIBLE);
            availableText.setText(amtInputText);
            amountInput.setText(amtInputText);
            fiveLevelView.requestStopRealTimeData();
            setPolicyMode(MODE_FIXED);
            holdingsList._request();
        }
        return false;
    }

    /**
     * The option helper is reset so values from the previous stock do not carry over. This query
     * is sent under the panel's instance id, while QueryScheduler sends under its own registration
     * id and reads its replies in receive.
     */
    private void requestStockInfo() {
        if (queryRequest != null) {
            queryRequest.reset();
        }

        String query = QUERY_PREFIX + stockCodeInput.getText().toString();
        if (stockInfo != null && stockInfo.marketId != null) {
            query += STOCK_INFO_PARAM + toHexCode(stockInfo.marketId);
        }
        if (marketPriceMode) {
            query += MARKET_FLAG_PARAM + "Y";
        }

        MiddlewareProxy.request(REQUEST_FUNCTION_ID, functionId, getInstanceId(), query, true, false);
    }

    /**
     * A null stock is ignored. After logging, the log cursor is fetched again so the list shows
     * the new entry.
     */
    private void recordSearch(StockItem stockItem) {
        if (stockItem == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockItem);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }

    /**
     * Each lot is followed by "__", so [1000, 1000, 500] becomes "1000__1000__500__". In market
     * mode the keyboard's decision code is sent with an empty price; in limit mode the typed price
     * is sent with an empty flag. The side is "1" for buy and "2" for sell.
     */
    private void submitOrder() {
        String lots = "";

        for (int i = 0; i < splitLots.size(); i++) {
            lots += String.valueOf(splitLots.get(i)) + "__";
        }

        String stock = stockCodeInput.getText().toString();
        String price = "";
        String kindFlag = "";
        if(marketPriceMode) {
            kindFlag = priceKeyboard.getDecisionCode();
        } else {
            price = priceInput.getText().toString();
        }
        String side = buySide ? "1" : "2";

        String query = "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=" + stock
                + "\nctrlid_1=2111\nctrlvalue_1=" + lots
                + "\nctrlid_2=2213\nctrlvalue_2=" + kindFlag
                + "\nctrlid_3=2127\nctrlvalue_3=" + price
                + "\nctrlid_4=2219\nctrlvalue_4=" + side;

        MiddlewareProxy.request(REQUEST_FUNCTION_ID, 22306, getInstanceId(), query);
    }

    /**
     * Turns a decimal string into lowercase hex, so "17" gives "11" and "255" gives "ff". Null,
     * empty or non-numeric input gives "", after printing the stack trace.
     */
    private String toHexCode(String decimalCode) {
        if (!TextUtils.isEmpty(decimalCode)) {
            try {
                return Integer.toHexString(Integer.parseInt(decimalCode));
            } catch (NumberFormatException error) {
                error.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Switches the plus and minus buttons to their adapter backgrounds and prints the current step
     * on them in small text at the bottom, for example "0.01".
     */
    private void updatePriceDisplay() {
        if (buySide) {
            priceDownButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            priceDownButton.setText(String.valueOf(priceStep));
            priceDownButton.setTextSize(10);
            priceDownButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            priceDownButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            priceDownButton.setText(String.valueOf(priceStep));
            priceDownButton.setTextSize(10);
            priceDownButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        if (buySide) {
            priceUpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            priceUpButton.setText(String.valueOf(priceStep));
            priceUpButton.setTextSize(10);
            priceUpButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            priceUpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            priceUpButton.setText(String.valueOf(priceStep));
            priceUpButton.setTextSize(10);
            priceUpButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
    }

    /**
     * Passes the server's price-type value to the price keyboard.
     */
    private void setShijiaSelection(String type) {
        priceKeyboard.setPriceType(type);
    }

    /**
     * Ignores null, empty and "--" quotes. Writing the price starts a debounced query through the
     * price watcher unless the panel is in market-price mode, and the keyboard's price type is
     * cleared.
     */
    @Override
    public void notifySelectPrice(String str) {
        if (str != null && !"".equals(str) && !"--".equals(str)) {
            fiveLevelView.clearFocus();
            priceInput.setText(str);
            priceInput.setSelection(str.length());
            priceKeyboard.setPriceType("");
        }
    }

    /**
     * The mirror of showSearchPanel; it acts only while the buy panel is INVISIBLE.
     */
    private void showStockList() {
        if (buyStockPanel.getVisibility() == INVISIBLE) {
            restoreContentLayout();
            stockSearchPanel.setVisibility(GONE);
            buyStockPanel.setVisibility(VISIBLE);

            submitButton.setVisibility(VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            stockListPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * A new spinner and popup are built on each open. The popup is as wide as the policy row plus
     * twice the left margin, and is shifted left and up by the margins so it lines up over the
     * row. Dismissing it clears the spinner and drops it, and choosing an item applies that mode
     * before dismissing.
     */
    private void showPolicyPopup() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        policySpinner = (HexinSpinnerExpandView) inflater.inflate(R.layout.component_weituo_login_yyb_list, null);
        policySpinner.setAdapter(this.getContext(), policyOptions, 0,
                new HexinSpinnerExpandView.SpinnerSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v,
                                            int position, long arg3, int subItemId) {
                        applyPolicyMode(DbpplTransaction.this, position);
                        policyPopup.dismiss();
                    }
                });

        policyPopup = new PopupWindow(policyLayout);
        float startPadding = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float verticalPadding = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        policyPopup.setWidth(policyLayout.getWidth() + (int) (startPadding * 2));
        policyPopup.setHeight(LayoutParams.WRAP_CONTENT);
        policyPopup.setBackgroundDrawable(new ColorDrawable(0));
        policyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        policyPopup.setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        policyPopup.setOutsideTouchable(true);
        policyPopup.setFocusable(true);
        policyPopup.setContentView(policySpinner);
        policyPopup.showAsDropDown(policyLayout, -((int) startPadding),
                -((int) verticalPadding));
        policyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                policySpinner.clearData();
                policySpinner = null;
            }
        });
    }

    public static void applyPolicyMode(DbpplTransaction panel, int mode) {
        panel.setPolicyMode(mode);
    }

    public static PopupWindow getPolicyPopup(DbpplTransaction panel) {
        return panel.policyPopup;
    }

    public static HexinSpinnerExpandView getPolicySpinner(DbpplTransaction panel) {
        return panel.policySpinner;
    }

    public static HexinSpinnerExpandView setPolicySpinner(DbpplTransaction panel, HexinSpinnerExpandView spinner) {
        panel.policySpinner = spinner;
        return spinner;
    }


    /**
     * Filled from the current inputs and from the lots, limits and policy left by splitOrderLots,
     * so it must follow that method. OK submits and then dismisses; Cancel only dismisses.
     */
    private void showConfirmDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_dbp_pl_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(contentView);

        final AlertDialog confirmDialog = builder.create();

        ((TextView)contentView.findViewById(R.id.tv_code)).setText(stockCodeInput.getText());
        ((TextView)contentView.findViewById(R.id.tv_name)).setText(stockNameText.getText());
        ((TextView)contentView.findViewById(R.id.tv_price)).setText(priceInput.getText());
        if(buySide) {
            contentView.findViewById(R.id.ok_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_buy_bg));
        } else {
            contentView.findViewById(R.id.ok_btn).setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_sale_bg));
        }
        // Replaces the price set above. A limit price gets a "元" suffix in a dark font, while a
        // market entry is shown as typed.
        if(marketPriceMode) {
            ((TextView)contentView.findViewById(R.id.tv_price)).setText(priceInput.getText());
        } else {
            ((TextView)contentView.findViewById(R.id.tv_price)).setText(Html.fromHtml(priceInput.getText() + "<font color=\"#1b1919\">元</font>"));
        }
        ((TextView)contentView.findViewById(R.id.tv_amount)).setText(amountInput.getText());

        // Decreasing mode shows the typed lower limit after the policy label.
        if (policyMode == MODE_DECREASING) {
            ((TextView) contentView.findViewById(R.id.tv_policy)).setText(policyOptions[policyMode] + downLimitInput.getText().toString());
        } else {
            ((TextView) contentView.findViewById(R.id.tv_policy)).setText(policyOptions[policyMode]);
        }

        // Fixed mode shows one per-lot base; the other modes show a range such as "[200,1000]".
        if (policyMode == MODE_FIXED) {
            ((TextView) contentView.findViewById(R.id.tv_per_label)).setText("每笔基数");
            ((TextView) contentView.findViewById(R.id.tv_per_content)).setText("" + lotLimit);
        } else {
            ((TextView) contentView.findViewById(R.id.tv_per_label)).setText("数量区间");
            ((TextView) contentView.findViewById(R.id.tv_per_content)).setText("[" + randomLowerBound + "," + lotLimit + "]");

        }
        ((TextView) contentView.findViewById(R.id.tv_wt_counts)).setText("" + splitLots.size());

        // The sell side swaps in sell labels and tip. The buy side keeps the layout's tip and,
        // when the option helper has a selected value, appends it after a blank line, URL-decoded
        // and passed through InteractManager.decodeText.
        if (!buySide) {
            ((TextView) contentView.findViewById(R.id.tv_price_label)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_price));
            ((TextView) contentView.findViewById(R.id.tv_amount_label)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_amount));
            ((TextView)contentView.findViewById(R.id.confirm_text)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_tip_text));
        } else {
            if (queryRequest != null && !TextUtils.isEmpty(queryRequest.getSelectedValue())) {
                TextView confirmText = (TextView) contentView.findViewById(R.id.confirm_text);
                confirmText.setText(confirmText.getText().toString() + "\n\n" + InteractManager.decodeText(URLDecoder.decode(queryRequest.getSelectedValue())));
            }
        }

        contentView.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerSubmitOrder(DbpplTransaction.this);
                if(confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        confirmDialog.show();
    }

    /**
     * Shows the quote view and the name again, and gives the main content its fixed height with no
     * bottom margin. This step is skipped when the layout has no rl_main_content view.
     */
    private void restoreContentLayout() {
        fiveLevelView.setVisibility(View.VISIBLE);
        stockNameText.setVisibility(View.VISIBLE);
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)stockContent.getLayoutParams();
        contentParams.rightMargin = inputRightMargin;
        stockContent.setLayoutParams(contentParams);
        if (mainContentView != null) {
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams)mainContentView.getLayoutParams();
            mainContentParams.height = contentHeight;
            mainContentParams.bottomMargin = 0;
            mainContentView.setLayoutParams(mainContentParams);
        }
    }

    /**
     * Hides the quote view and the name, and stretches the main content to MATCH_PARENT above a
     * bottom margin of four key heights.
     */
    private void shrinkContentLayout() {
        fiveLevelView.setVisibility(GONE);
        stockNameText.setVisibility(View.GONE);
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)stockContent.getLayoutParams();
        contentParams.rightMargin = originalRightMargin;
        stockContent.setLayoutParams(contentParams);
        if (mainContentView != null) {
            RelativeLayout.LayoutParams mainContentParams = (RelativeLayout.LayoutParams)mainContentView.getLayoutParams();
            mainContentParams.height = LayoutParams.MATCH_PARENT;
            mainContentParams.bottomMargin = originalBottomMargin;
            mainContentView.setLayoutParams(mainContentParams);
        }
    }

    /**
     * Each control value is split on newlines and its second line is used, so "x\n12.34" yields
     * "12.34". A value with a single line blanks the field, and a value that is absent leaves the
     * field alone.
     */
    @Override
    public void handleCtrlDataReply(final CtrlStruct cs) {
        String str;
        // A second line here sets the price keyboard's price type.
        str = cs.getCtrlValue(2167);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs != null && strs.length > 1) {
                setShijiaSelection(strs[1]);
            }
        }

        str = cs.getCtrlValue(2103);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1) {
                str = strs[1];

            } else {
                str = "";
            }
            stockNameText.setText(str);
        }

        // The step is derived only from a numeric price; a non-numeric one blanks the input.
        str = cs.getCtrlValue(2127);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1) {
                str = strs[1];
                try {
                    Double.parseDouble(str);
                    updatePriceStep(str);
                } catch (NumberFormatException error) {
                    str = "";
                }
            } else {
                str = "";
            }
            // The query queued by this change is skipped, so a price filled in by the program does
            // not start a new query.
            suppressQuery = true;
            priceInput.setText(str);
            // Cleared again because the watcher does not call request() in market mode or for an
            // empty price. A flag left raised would swallow the query from the user's next edit.
            suppressQuery = false;
        }

        // Any reply carrying this value makes the limit-price row visible, even when the parsed
        // value is blank.
        str = cs.getCtrlValue(36617);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1) {
                try {
                    Double.parseDouble(strs[1]);
                    str = strs[1];
                } catch (NumberFormatException error) {
                    str = "";
                }
            } else {
                str = "";
            }
            limitLayout.setVisibility(VISIBLE);
            dietingPriceText.setText(str);

        }

        str = cs.getCtrlValue(36616);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1) {
                try {
                    Double.parseDouble(strs[1]);
                    str = strs[1];
                } catch (NumberFormatException error) {
                    str = "";
                }
            } else {
                str = "";
            }

            zhangtingPriceText.setText(str);
        }

        // The sellable and buyable values both write to availableText, so when both come in one
        // reply the buyable one, written last, is shown.
        str = cs.getCtrlValue(36620);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1 && strs[1] != null && !"".equals(strs[1])) {
                str = strs[1].trim();
                if (str != null && !"".equals(str)) {
                    availableText.setText(Html.fromHtml("可卖<font color=\"#e93030\">" + str + "股</font>"));
                    availableText.setVisibility(VISIBLE);
                }
            }
        }

        str = cs.getCtrlValue(36614);
        if (str != null) {
            String strs[] = str.split("\n");
            if (strs.length > 1 && !"".equals(strs[1]) && strs[1] != null) {
                str = strs[1].trim();
                if (str != null && !"".equals(str)) {
                    availableText.setText(Html.fromHtml("可买<font color=\"#e93030\">" + str + "股</font>"));
                    availableText.setVisibility(VISIBLE);
                }
            }
        }

        // The option helper is created on the first reply and gets the current stock before
        // parsing the whole reply.
        if (queryRequest == null) {
            queryRequest = new TradeOptionHelper(REQUEST_FUNCTION_ID);
        }
        queryRequest.setStockInfo(stockInfo);
        queryRequest.parseCtrlStruct(cs, true);
    }

    /**
     * Only value type 6 is read, as a "code=summary" string. The split uses limit -1 so "600000="
     * still gives two parts with an empty summary. stockChosen is set first so the keyboard hide
     * that follows does not pull the panel back to the stock list.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && 6 == message.getValueType()) {
            String str = (String) message.getValue();
            String[] strs = str.split("=", -1);
            if (strs.length > 1) {
                StockItem stockItem = new StockItem();
                stockItem.code = strs[0];
                stockItem.summary = strs[1];
                stockChosen = true;
                stockSearchAdapter.setWaitingService(true);
                stockSearchAdapter.jumpTarget = stockItem;
                stockCodeInput.requestFocus();

                stockCodeInput.setText(strs[0]);
                stockCodeInput.setSelection(strs[0].length());
                getInputHelper(DbpplTransaction.this).hideKeyboard();
                // Clears the previous stock's name, price and limits, since the new code is only
                // typed and not yet queried.
                resetStockFields();
            }
        }
    }

    @Override
    public void initRequest() {

    }

    /**
     * Acts only when the code input's IME action id is IME_ACTION_PREVIOUS and there is at least
     * one suggestion. It returns to the stock list and writes the first suggestion's code into the
     * input.
     */
    public void handleOnImeActionEvent() {
        final int imeActionId = stockCodeInput.getImeActionId();
        if(EditorInfo.IME_ACTION_PREVIOUS == imeActionId) {
            if(stockSearchAdapter.getCount() > 0) {
                String str = stockSearchAdapter.getCodeAt(0);
                showStockList();
                stockCodeInput.setText(str);
            }
        }
    }

    /**
     * No attributes are read here, so buySide and functionId keep the field defaults of false and
     * 0.
     */
    public DbpplTransaction(Context context) {
        super(context, null);
    }

    public DbpplTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        // Attribute index 0 of RzrqTransaction picks the side: 1, the default, means buy with
        // function 1992, and 2 means sell with function 1994; any other value leaves the defaults.
        int buySellMode = types.getInt(0, MODE_DEFAULT);
        types.recycle();
        if (buySellMode == MODE_DEFAULT) {
            buySide = true;
            functionId = 1992;
        } else if (buySellMode == 2) {
            buySide = false;
            functionId = 1994;
        }
        initialized = false;
    }

    /**
     * Closes the autocomplete cursor and hides both keyboards when the page goes to the
     * background.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        inputHelper.hideKeyboard();
        priceKeyboard.hideSoftKeyboard();
        stockSearchAdapter.closeCursor();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.policy_layout) {
            inputHelper.hideKeyboard();
            priceKeyboard.hideSoftKeyboard();
            showPolicyPopup();
        } else if (v.getId() == R.id.btn_transaction) {
            // Validation runs synchronously, so the button is disabled and enabled again within
            // this same click; the cost tip is hidden first.
            submitButton.setClickable(false);
            inputHelper.hideKeyboard();
            priceKeyboard.hideSoftKeyboard();
            costText.setVisibility(View.INVISIBLE);
            validateAndSubmit();
            submitButton.setClickable(true);
        } else if(v.getId() == R.id.iv_refresh){
            triggerRefresh();
        } else if(v.getId() == R.id.tv_price_add){
            // Adds one step and formats to at most three decimals, so 10.12 becomes "10.13".
            // Unparseable text is left unchanged, and the new text starts a debounced query
            // through the price watcher.
            String priceStr = priceInput.getText().toString();
            if (priceStr.length() > 0) {
                try {
                    double priceVal = Double.parseDouble(priceStr);
                    priceVal += priceStep;
                    priceInput.setText(priceFormat.format(priceVal));
                } catch (NumberFormatException error) {
                }
            }
        } else if(v.getId() == R.id.tv_price_sub) {
            String priceStr = priceInput.getText().toString();
            if (priceStr.length() > 0) {
                try {
                    double priceVal = Double.parseDouble(priceStr);
                    priceVal -= priceStep;
                    // Subtraction stops at zero; for example, 0.005 minus 0.01 prints "0".
                    if (priceVal < 0) {
                        priceVal = 0;
                    }
                    priceInput.setText(priceFormat.format(priceVal));
                } catch (NumberFormatException error) {
                }
            }
        } else if (v.getId() == R.id.tv_show_wt_type) {
            // Tapping the price-type label acts as a tap on the price input, so its keyboard
            // opens.
            priceInput.performClick();
            priceInput.requestFocus();
        }
    }

    /**
     * Created in onFinishInflate, so it runs on that thread's looper after the current event.
     * Message 1 clears focus, resets the stock fields and sends the stock query; every other
     * message is ignored.
     */
    public class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DbpplTransaction.this.clearFocus();
                    triggerResetStock(DbpplTransaction.this);
                    triggerRequestStockInfo(DbpplTransaction.this);
                    break;

                default:
                    break;
            }
        }
    }

    private void triggerRefresh() {
        // Runs only when the code has exactly six characters. Any other length does nothing,
        // including a holdings reload.
        if (stockCodeInput.getText().toString().length() == 6) {
            refreshButton.setClickable(false);
            refreshHandler.sendEmptyMessage(1);
            holdingsList._request();
            refreshButton.setClickable(true);
        }
    }

    @Override
    public void onFinishInflate() {
        // initialized is set only by onForeground, so this guard blocks a repeated inflate only
        // after the first foreground.
        if (initialized) {
            return;
        }
        super.onFinishInflate();
        this.setFocusable(true);
        this.requestFocus();
        // Four scaled-density units plus one pixel, truncated; for example, a scaledDensity of 3.0
        // gives 13 px.
        originalRightMargin = (int) (getResources().getDisplayMetrics().scaledDensity * 4 + 1);
        inputRightMargin = getResources().getDimensionPixelSize(R.dimen.weituo_transaction_input_margin_right);
        originalBottomMargin = getResources().getDimensionPixelOffset(R.dimen.key_height) * 4;
        contentHeight = getResources().getDimensionPixelOffset(R.dimen.page_weituo_logincontent);
        mainContentView = findViewById(R.id.rl_main_content);

        fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveLevelView.addStockWDMMSelectChangeListner(this);

        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Below six characters the quote view stops taking data and is cleared, and the
            // autocomplete waits for the service. From six characters on, the quote view takes
            // data again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 6) {
                    getStockSearchAdapter(DbpplTransaction.this).setWaitingService(true);
                    getFiveLevelView(DbpplTransaction.this).setIsNeedSetData(false);
                    getFiveLevelView(DbpplTransaction.this).clearData();
                } else {
                    getFiveLevelView(DbpplTransaction.this).setIsNeedSetData(true);
                }
            }
        });
        stockNameText = (TextView) findViewById(R.id.stockname);
        priceContainer = (RelativeLayout) findViewById(R.id.content_price);
        priceTypeToggle = (TextView) findViewById(R.id.tv_show_wt_type);
        priceTypeToggle.setOnClickListener(this);
        priceInput = (EditText) findViewById(R.id.stockprice);
        priceInput.setOnKeyListener(this);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Market mode hides the cost and returns before any query. Otherwise the cost is
                // price times amount; for example, 10.5 and 300 show "￥3150". A parse failure
                // hides the cost, and a non-empty price schedules a query.
                String priceStr = s.toString();
                if(isMarketPriceMode(DbpplTransaction.this)) {
                    if(getCostText(DbpplTransaction.this).getVisibility() == View.VISIBLE) {
                        getCostText(DbpplTransaction.this).setVisibility(INVISIBLE);
                    }
                    return;
                }
                String amtInputText = getAmountInput(DbpplTransaction.this).getText().toString();
                if (amtInputText.length() > 0) {
                    try {
                        double price = Double.parseDouble(priceStr);
                        int amount = Integer.parseInt(amtInputText);
                        getCostText(DbpplTransaction.this).setText("￥" + getPriceFormat(DbpplTransaction.this).format(price * amount));
                        if (getCostText(DbpplTransaction.this).getVisibility() == View.INVISIBLE) {
                            getCostText(DbpplTransaction.this).setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException error) {
                        if (getCostText(DbpplTransaction.this).getVisibility() == View.VISIBLE) {
                            getCostText(DbpplTransaction.this).setVisibility(INVISIBLE);
                        }
                    }
                }

                if (priceStr.length() > 0) {
                    getQueryScheduler(DbpplTransaction.this).request();
                } else {
                    if (getCostText(DbpplTransaction.this).getVisibility() == View.VISIBLE) {
                        getCostText(DbpplTransaction.this).setVisibility(INVISIBLE);
                    }
                }
            }
        });

        priceUpButton = (TextView) findViewById(R.id.tv_price_add);
        priceUpButton.setOnClickListener(this);
        priceDownButton = (TextView) findViewById(R.id.tv_price_sub);
        priceDownButton.setOnClickListener(this);

        dietingPriceText = (TextView) findViewById(R.id.dietingprice);
        zhangtingPriceText = (TextView) findViewById(R.id.zhangtingprice);
        limitLayout = (RelativeLayout) findViewById(R.id.zhangdie_layout);

        amountInput = (EditText) findViewById(R.id.stockamount);
        availableText = (TextView) findViewById(R.id.couldbuy);
        costText = (TextView) findViewById(R.id.tv_money_cost_tip);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the same cost as the price watcher, but an amount change never starts
                // a query. An empty or unparseable amount hides the cost.
                String amtInputText = s.toString();
                String priceStr = getPriceInput(DbpplTransaction.this).getText().toString();
                if (priceStr.length() > 0) {
                    try {
                        double price = Double.parseDouble(priceStr);
                        int amount = Integer.parseInt(amtInputText);
                        getCostText(DbpplTransaction.this).setText("￥" + getPriceFormat(DbpplTransaction.this).format(price * amount));
                        if (getCostText(DbpplTransaction.this).getVisibility() == View.INVISIBLE) {
                            getCostText(DbpplTransaction.this).setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException error) {
                        if (getCostText(DbpplTransaction.this).getVisibility() == View.VISIBLE) {
                            getCostText(DbpplTransaction.this).setVisibility(INVISIBLE);
                        }
                    }
                } else {
                    if (getCostText(DbpplTransaction.this).getVisibility() == View.VISIBLE) {
                        getCostText(DbpplTransaction.this).setVisibility(INVISIBLE);
                    }
                }
            }
        });

        policyLayout = (RelativeLayout) findViewById(R.id.policy_layout);
        policyLayout.setOnClickListener(this);
        policyText = (TextView) findViewById(R.id.policy_tv);
        policyArrow = (ImageView) findViewById(R.id.policy_arrow_image);
        upLimitInput = (EditText) findViewById(R.id.up_limit_edit);
        upLimitLayout = (RelativeLayout) findViewById(R.id.up_limit);
        downLimitLayout = (RelativeLayout) findViewById(R.id.down_limit);
        downLimitText = (TextView) findViewById(R.id.down_limit_tv);
        downLimitInput = (EditText) findViewById(R.id.down_limit_edit);

        submitButton = (Button) findViewById(R.id.btn_transaction);
        submitButton.setOnClickListener(this);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        refreshButton.setClickable(true);
        refreshButton.setOnClickListener(this);

        // Must run after the inputs and the price keyboard view are bound above, since both init
        // methods attach to them.
        initInputHelper();
        initStockSearch();

        holdingsList = (RzrqWeituoRecord) findViewById(R.id.chicang_stock_list);
        // Holdings rows take the holdings branch of onItemClick.
        holdingsList.listview.setOnItemClickListener(this);

        // These are created last because only later text and click events use them.
        priceFormat = new DecimalFormat("#0.###");
        priceStep = 0.01;

        stockInfo = new StockItem();
        refreshHandler = new RefreshHandler();

        splitLots = new ArrayList<Integer>();
        // The scheduler registers itself with the receiver registry as it is built.
        queryScheduler = new QueryScheduler();
    }

    public static TextView getCanBuyText(DbpplTransaction panel) {
        return panel.availableText;
    }

    public static boolean isSuppressQuery(DbpplTransaction panel) {
        return panel.suppressQuery;
    }

    public static boolean setSuppressQuery(DbpplTransaction panel, boolean suppress) {
        panel.suppressQuery = suppress;
        return suppress;
    }

    /**
     * Debounces price-driven queries: each call cancels the pending task and schedules a new one a
     * second later, and receive writes the buyable or sellable amount from the reply. If the
     * registry is full, registrationId stays -1.
     */
    public class QueryScheduler implements ServerDataClient {
        private ScheduledExecutorService executor = null;
        private long delayMillis = 1000;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;
        public int registrationId = -1;

        public QueryScheduler() {
            try {
                registrationId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * For example, price "10.5" in limit mode with no market id gives
         * "reqtype=262144\nctrlcount=3\nctrlid_0=2127\nctrlvalue_0=10.5".
         */
        private String buildQueryParams() {
            String priceStr = getPriceInput(DbpplTransaction.this).getText().toString();
            StringBuilder builder = new StringBuilder();
            builder.append("reqtype=262144");
            builder.append("\n");
            builder.append("ctrlcount=3");
            builder.append("\n");
            builder.append("ctrlid_0=2127");
            builder.append("\n");
            builder.append("ctrlvalue_0=");
            builder.append(priceStr);

            if(isMarketPriceMode(DbpplTransaction.this)) {
                builder.append(MARKET_FLAG_PARAM);
                builder.append("Y");
            }
            if (getStockInfo(DbpplTransaction.this) != null && getStockInfo(DbpplTransaction.this).marketId != null) {
                builder.append(STOCK_INFO_PARAM);
                builder.append(toHexCodeFrom(DbpplTransaction.this, getStockInfo(DbpplTransaction.this).marketId));
            }
            return builder.toString();
        }

        @Override
        public void receive(ResponseData body) {
            // Only the sellable and buyable values are read. Each view update is posted to this
            // view's queue so it runs on the UI thread, and the one posted last wins.
            if(body instanceof CtrlStruct) {
                CtrlStruct cs = (CtrlStruct)body;
                final String sellableText = cs.getCtrlValue(36620);
                if (sellableText != null) {
                    String[] strs = sellableText.split("\n");
                    if (strs.length > 1 && strs[1] != null && !"".equals(strs[1])) {
                        final String temp = strs[1].trim();
                        if (temp != null && !"".equals(temp)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    getCanBuyText(DbpplTransaction.this).setText(Html.fromHtml("可卖<font color=\"#e93030\">" + temp + "股</font>"));
                                    getCanBuyText(DbpplTransaction.this).setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
                final String buyableText = cs.getCtrlValue(36614);
                if (buyableText != null) {
                    String[] strs = buyableText.split("\n");
                    if (strs.length > 1 && !"".equals(strs[1]) && strs[1] != null) {
                        final String temp = strs[1].trim();
                        if (temp != null && !"".equals(temp)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    getCanBuyText(DbpplTransaction.this).setText(Html.fromHtml("可买<font color=\"#e93030\">" + temp + "股</font>"));
                                    getCanBuyText(DbpplTransaction.this).setVisibility(VISIBLE);
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void request() {
            // A raised flag is cleared here as well, so it skips only one call.
            if(isSuppressQuery(DbpplTransaction.this)) {
                setSuppressQuery(DbpplTransaction.this, false);
                return; // 程序控制的修改不请求
            }
            String stockCodeStr = getStockCodeInput(DbpplTransaction.this).getText().toString();
            if (TextUtils.isEmpty(stockCodeStr) || stockCodeStr.length() < 6) {
                return; // 股票代码至少6位才进行查询
            }

            // The query text is taken now, so the delayed task sends the price as it was at this
            // call.
            final String params = buildQueryParams();
            if(params == null) {
                return;
            }
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(REQUEST_FUNCTION_ID, getFunctionId(DbpplTransaction.this), QueryScheduler.this.registrationId, params, true, false);
                    }
                }, delayMillis, delayUnit);
            } else {
                // shutdownNow cancels the task that has not run yet. For example, edits at 0, 400
                // and 900 ms send only the last query, at about 1900 ms.
                executor.shutdownNow();
                executor = Executors.newSingleThreadScheduledExecutor();
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(REQUEST_FUNCTION_ID, getFunctionId(DbpplTransaction.this), QueryScheduler.this.registrationId, params, true, false);
                    }
                }, delayMillis, delayUnit);
            }
        }
    }

    public static int getFunctionId(DbpplTransaction panel) {
        return panel.functionId;
    }

    public static StockItem getStockInfo(DbpplTransaction panel) {
        return panel.stockInfo;
    }

    public static String toHexCodeFrom(DbpplTransaction panel, String decimalCode) {
        return panel.toHexCode(decimalCode);
    }

    public static TextView getCostText(DbpplTransaction panel) {
        return panel.costText;
    }

    public static boolean isMarketPriceMode(DbpplTransaction panel) {
        return panel.marketPriceMode;
    }

    public static boolean setMarketPriceMode(DbpplTransaction panel, boolean mode) {
        panel.marketPriceMode = mode;
        return mode;
    }

    public static void triggerSubmitOrder(DbpplTransaction panel) {
        panel.submitOrder();
    }

    public static void triggerRequestStockInfo(DbpplTransaction panel) {
        panel.requestStockInfo();
    }

    public static void triggerResetStock(DbpplTransaction panel) {
        panel.resetStockFields();
    }

    /**
     * Releases the helper keyboard, stops and removes the quote view, and releases the option
     * helper; the helper keyboard and quote view are set to null afterwards.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        inputHelper.release();
        inputHelper = null;
        if (this.fiveLevelView != null) {
            this.fiveLevelView.requestStopRealTimeData();
            this.fiveLevelView.onRemove();
            this.fiveLevelView = null;
        }
        if (queryRequest != null) {
            queryRequest.release();
            queryRequest = null;
        }
    }

    @Override
    public void onForeground() {
        // Runs on every foreground: the panel returns to the stock list and reloads holdings,
        // while the theme is applied only the first time.
        this.showStockList();
        this.holdingsList._request();
        if (initialized) {
            return;
        }
        initTheme();
        initialized = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {

        String str;
        // The parent identifies the source. A log row takes its stock from the log adapter, a
        // holdings row builds one from its values, and anything else, including the null parent
        // from the suggestion callback, reads the autocomplete adapter and stores the stock in the
        // database.
        if (parent == searchLogList) {
            if (searchLogAdapter == null) {
                return;
            }
            str = searchLogAdapter.getStockCode(position);
            stockInfo = (StockItem) searchLogAdapter.getItem(position);
        } else if (parent == holdingsList.listview) {
            // A holdings row sets only the code, the stock and the jump target, then returns. It
            // does not log the search, load quotes or send a stock query.
            str = holdingsList.model.getValueById(position, 2102);
            String name = holdingsList.model.getValueById(position, 2103);
            stockInfo = new StockItem(name, str);
            stockInfo.summary = MiddlewareProxy.getMarketNameFromList(holdingsList.model, position);
            stockCodeInput.setText(str);
            stockSearchAdapter.jumpTarget = stockInfo;
            return;
        } else {
            str = stockSearchAdapter.getCodeAt(position);
            stockInfo = stockSearchAdapter.getStockInfoAt(position);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }
        stockCodeInput.setText(str);
        recordSearch(stockInfo);
        // 更新五档
        fiveLevelView.setStockInfo(stockInfo);
        fiveLevelView.request();
        getInputHelper(DbpplTransaction.this).hideKeyboard();
        // Queued after the quote request; the handler then resets the fields and sends the stock
        // query.
        refreshHandler.sendEmptyMessage(1);

        showStockList();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && priceKeyboard.getVisibility() == View.VISIBLE) {
            priceKeyboard.hideSoftKeyboard();
            return true;
        }
        return false;
    }
}
