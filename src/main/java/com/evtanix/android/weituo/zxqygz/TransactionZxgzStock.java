/*
 * A buy-or-sell order panel for a transfer trading page: init reads the direction from layout
 * attributes, and onFinishInflate wires the inputs, search lists, function-switch settings and
 * theme before onForeground attaches the keyboard and requests quotes. A stock picked from the
 * search box, history list, holdings list or IME action goes through loadStock, which feeds the
 * five-level quote view and posts a message to MessageHandler. receive only turns server replies
 * (CtrlStruct, ResultMessage, StuffTableStruct) into messages, and MessageHandler applies them on
 * the thread that ran initViews. setCtrlStruct fills names, limit prices, available amounts, units
 * and declare types, and these then drive validation in buildOrderMessage, the add/subtract steps
 * and the submit button. Submitting sends a keyed request, the server answers with a confirmation
 * dialog, and confirming sends the order and clears the form; the static selectedStock is shared
 * by every instance of the class.
 */
package com.evtanix.android.weituo.zxqygz;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import unnamed.DialogFactory;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.WeituoAccountManager;
import unnamed.ServerDataClient;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;
import android.text.Editable;
import android.text.Selection;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import java.util.List;
import unnamed.CtrlStruct;
import unnamed.StockItem;
import unnamed.FundDisplayInfo;
import unnamed.FundTextUtils;
import unnamed.HoldingAdapter;
import unnamed.TradeRequestParams;
import unnamed.TradeRequestBuilder;
import unnamed.StockSearchCursorAdapter;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.GotoFrameAction;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;
import androidx.annotation.NonNull;
import com.evtanix.exception.QueueFullException;
import unnamed.KeyboardEvents;
import unnamed.FunctionConfig;
import unnamed.HoldingRow;
import unnamed.StockSearchClient;
import unnamed.SearchLogAdapter;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import android.text.TextWatcher;
import unnamed.ToastUtil;
import android.annotation.SuppressLint;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import unnamed.MessageReceiver;
import unnamed.UiThreadHelper;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import unnamed.BridgeMessage;
import unnamed.PageParams;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.PreferenceUtil;
import android.view.ViewStub;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.TitleBarBuilder;
import unnamed.TradePageIds;
import unnamed.WeituoUtils;
import android.os.Handler;
import android.view.MenuItem;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import unnamed.ThreadPool;

// The zxqygz transaction panel: it handles the stock code and price inputs,
// the order confirmation and result dialogs, the add/subtract price and quantity rows,
// the declaration type spinner and the holder status messages.
public class TransactionZxgzStock extends RelativeLayout implements PageComponent, ServerDataClient, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListNew.ItemClickStockSelectListener, FrameComponent, BaseComponentContainer,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {
    private RelativeLayout quantityRowLayout;
    private RelativeLayout priceRowLayout;
    private AutoCompleteTextView stockCodeInput;
    private ImageView arrowImageView;
    private TextView minusButtonPrice;
    private TextView minusButtonQty;
    private TextView plusButtonPrice;
    private TextView plusButtonQty;
    private Button marketPriceButton;
    private LinearLayout advancedOptionsLayout;
    /**
     * True while a refresh click has kept a filled-in code; setSbValue and setSbValueNew then skip
     * reselecting the first transfer item so the user's choice survives the reply, and reset this
     * flag to false afterwards. The declare-type dialog also clears it.
     */
    private boolean isOrderPending = false;
    /**
     * Read from attribute 0 of the Transaction styleable in init, defaulting to true; the
     * one-argument constructor skips init, so a panel built that way stays a sell panel.
     */
    private boolean isBuy;
    private WeiTuoChicangStockListNew holdingStockList;
    private LinearLayout extraInfoLayout;
    private LinearLayout contentLayout;
    private LinearLayout accountLayout;
    private LinearLayout otherSeatLayout;
    private LinearLayout appointmentLayout;
    private View bottomDivider;
    /**
     * Created in initViews and set to null in onRemove; receive checks it for null before posting,
     * so replies that arrive after removal are dropped there.
     */
    private MessageHandler handler;
    private Dialog confirmDialog;
    /**
     * Filled once by initSearchLists; getPrefixType matches stock codes against these prefixes to
     * choose price formatting and error wording.
     */
    private String[] prefixList = null;
    /**
     * Taken from the function switch "wenjiaosuo", default 10000; 0 switches the code hint and the
     * missing-code message to share wording and clears the stock-name text in clear.
     */
    private int decimalMode;
    private View contentView = null;
    private StockWDMMView fiveBuySaleView;
    private HexinSpinnerExpandViewWeiTuo spinnerView = null;
    private PopupWindow spinnerPopup = null;
    /**
     * Holds the time in milliseconds of the last refresh-driven re-query; the account cache
     * compares it in canRefresh before another refresh is allowed through.
     */
    private long requestId;
    private TextView colorTextView;
    private View bottomDividerView;
    /**
     * Field initializers run after the RelativeLayout constructor, so getResources is already
     * usable here; the ids are handed to the quote view together with the data-change listener.
     */
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);

    /**
     * One declare-type choice: code is the label text shown on colorTextView, altName is what a
     * buy panel applies and name is what a sell panel applies.
     */
    public class LxjjSblxModel {
        // The source string holds three parts joined by "_"
        public LxjjSblxModel(String str) {
            // Example: "A_B_C" gives code A, altName B, name C. Fewer than three parts, including
            // "A_B_" where split drops the trailing empty part, throws
            // ArrayIndexOutOfBoundsException; parts past the third are ignored.
            String[] split = str.split("_");
            this.code = split[0];
            this.altName = split[1];
            this.name = split[2];
        }

        public String code;
        public String altName;
        public String name;
    }

    /**
     * Validation notice carried in message 4 to showHolderStatDialog; code 1 sends focus to the
     * price field after OK, code 2 to the amount field, and other codes only close the dialog.
     */
    public class HolderStat {
        private int code;
        private String message;

        /**
         * Both static setters return the value they store so they can be used inline;
         * buildOrderMessage sets code and message through them before posting the holder.
         */
        private static int setCode(HolderStat stat, int code) {
            stat.code = code;
            return code;
        }

        private static String setMessage(HolderStat stat, String message) {
            stat.message = message;
            return message;
        }
    }

    /**
     * Shows the server's answer to a submission. Result codes 3016 and 3020 open a confirm/cancel
     * dialog whose confirm button sends the order; any other code opens a plain OK dialog after
     * stopping real-time quotes, and closing it refreshes the holdings list. The dialog is kept in
     * confirmDialog so onBackground can close it.
     */
    private void showOrderResultDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        int code = message.getCode();
        String caption = message.getCaption();
        // A null message stays null here, so the null check below returns.
        String msg = message.getMessage() != null ? message.getMessage().trim() : null;
        // Decimal mode 0 replaces the server's missing-stock-code text with share-code wording;
        // the comparison uses the trimmed text.
        if (this.decimalMode == 0 && "股票代码不存在！".equals(msg)) {
            msg = "份额代码不存在!";
        }
        if (caption == null || msg == null){
        	return;
        }
        Dialog currentDialog = null;
        // Codes 3016 and 3020 are the only ones that lead to sending the order; every other code
        // falls through to the OK dialog below.
        if (code == 3016 || code == 3020) {
            String confirmText = this.isBuy ?  "确认买入" : "确认卖出";
            String cancelText = getResources().getString(R.string.button_cancel);
            String str = getResources().getString(R.string.wt_zxqygz_buy_title);
            String title = this.isBuy ? getResources().getString(R.string.wt_zxqygz_buy_title) : getResources().getString(R.string.wt_zxqygz_sale_title);
            // The "do not prompt again" choice is stored per direction and per latest account, so
            // ticking it on the buy side does not affect selling or another account.
            boolean checked = this.isBuy
            		? SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false) 
            		: SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            // The check-box dialog appears only for the limit-price declare type while the box has
            // not yet been ticked; once ticked, buildOrderMessage reads the same preference and
            // adds key 2020 with "1".
            if (isXianjiaSelected() && !checked) {
                currentDialog = DialogFactory.createCheckConfirmDialog(getContext(), title, msg, cancelText, confirmText, false, this.isBuy, true, true,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isBuy(TransactionZxgzStock.this)) {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                } else {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                }
                            }
                        });
            } else {
                currentDialog = DialogFactory.createConfirmDialog(getContext(), title, msg, cancelText, confirmText, false, this.isBuy, true);
            }
            // Kept in the field so onBackground can dismiss it when the page leaves the
            // foreground.
            confirmDialog = currentDialog;
            // The confirm button is tinted red on the buy panel and blue on the sell panel.
            Button button2 = (Button) currentDialog.findViewById(R.id.ok_btn);
            if (this.isBuy) {
                button2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                button2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            final Dialog finalCurrentDialog = currentDialog;
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm sends the order (2617 for buy, 2618 with a reqctrl parameter for
                    // sell) under this panel's receiver id, then empties the quote view, the form
                    // and the static selected stock.
                    int instanceId = forwardGetInstanceId(TransactionZxgzStock.this);
                    if (isBuy(TransactionZxgzStock.this)) {
                        MiddlewareProxy.request(2617, 21786, instanceId, "");
                    } else {
                        MiddlewareProxy.request(2618, 21787, instanceId, "reqctrl=4626");
                    }
                    getWdmmView(TransactionZxgzStock.this).clearData();
                    clear(true);
                    // Submit stays unclickable after confirming; the dismiss listener only
                    // re-enables it when the code field has text, and clear(true) has just emptied
                    // it, so submit waits for new input.
                    TransactionZxgzStock.getPriceLayout(TransactionZxgzStock.this).setClickable(false);
                    setCurrentStockItem(null);
                    if (finalCurrentDialog != null) {
                        finalCurrentDialog.dismiss();
                    }
                }
            });
            Button button3 = (Button) currentDialog.findViewById(R.id.cancel_btn);
            final Dialog finalCurrentDialog2 = currentDialog;
            button3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = Message.obtain();
                    HolderStat holder = new HolderStat();
                    if (finalCurrentDialog2 != null) {
                        finalCurrentDialog2.dismiss();
                    }
                    // Cancel re-enables submit at once so the user can adjust the form and submit
                    // again without re-entering the code.
                    getPriceLayout(TransactionZxgzStock.this).setClickable(true);
                }
            });
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (getPriceLayout(TransactionZxgzStock.this) != null && !TextUtils.isEmpty(getStockCodeInput(TransactionZxgzStock.this).getText().toString())) {
                        getPriceLayout(TransactionZxgzStock.this).setClickable(true);
                    }

                }
            });
            currentDialog.show();
            return;
        }
        // Real-time quote streaming stops before the result dialog opens; it resumes through the
        // holdings refresh and the next stock load.
        fiveBuySaleView.requestStopRealTimeData();
        String okText = getResources().getString(R.string.button_ok);
        Dialog resultDialog = DialogFactory.createOkDialog(getContext(), caption, msg, okText);
        currentDialog = resultDialog;
        confirmDialog = resultDialog;
        Button okButton = (Button) resultDialog.findViewById(R.id.ok_btn);
        final Dialog finalCurrentDialog3 = currentDialog;
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalCurrentDialog3 != null) {
                    finalCurrentDialog3.dismiss();
                }
            }
        });
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the result dialog, by OK or otherwise, refreshes the holdings list for
                // the current direction.
                forwardReset(TransactionZxgzStock.this);
            }
        });
        currentDialog.show();
    }

    /**
     * Called from submitOrder with isBuy as add. Buy adds the code to the runtime data and sends
     * the buy request; sell removes it and sends the sell request. A null runtime manager only
     * skips the bookkeeping; the request is still attempted.
     */
    private void updateRuntimeStock(boolean add, String stockCode) {
        RuntimeDataManager db = MiddlewareProxy.getmRuntimeDataManager();
        if (add) {
            if (db != null) {
                db.addStockCode(stockCode);
            }
            requestMarginQuery();
        } else {
            if (db != null) {
                db.removeStockCode(stockCode);
            }
            requestBlockQuery();
        }
    }

    /**
     * Static accessors like this one let the anonymous listeners and inner classes reach private
     * state through the panel instance passed in.
     */
    public static View getContentView(TransactionZxgzStock panel) {
        return panel.contentView;
    }

    /**
     * Opens an OK dialog for a validation notice. The focus move runs before dismissing;
     * clearFocus first lets requestFocus move the cursor even when another field already holds it.
     */
    private void showHolderStatDialog(HolderStat stat) {
        if (stat == null) {
            return;
        }
        final int type = stat.code;
        String message = stat.message;
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        final Dialog okDialog = DialogFactory.createOkDialog(getContext(), title, message, okText);
        Button okButton = (Button) okDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Case 1 is the price notice and case 2 the amount notice; code 0 (code missing or
                // invalid) and 3 (extra inputs) have no focus target.
                switch (type) {
                    case 1:
                        clearFocus();
                        forwardGetPriceEditText(TransactionZxgzStock.this).requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        getAmountInput(TransactionZxgzStock.this).requestFocus();
                        break;
                }
                if (okDialog != null) {
                    okDialog.dismiss();
                }
            }
        });
        boolean isBuy = this.isBuy;
        okDialog.show();
    }

    /**
     * Returns true only when the quote panel was hidden and had to be revealed; handleBackKey uses
     * the result as whether the back key was consumed.
     */
    private boolean showPanelIfHidden(boolean animate) {
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            showInputViews();
            showStockContent(animate);
            return true;
        }
        return false;
    }

    public static int getMoveY(TransactionZxgzStock panel) {
        return panel.getContainerMoveY();
    }

    /**
     * Builds the single-choice dialog used for declare types and market-price options. The
     * listener gets item taps as which >= 0 and the stock builder's negative button as a negative
     * value, so callers tell them apart by sign.
     */
    private Dialog buildChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        FunctionConfig functions = MiddlewareProxy.getFunctionManager();
        // The value 10000 in the function manager switches to the factory choice dialog; otherwise
        // a stock AlertDialog is built. Both paths use the title argument.
        boolean newDialog = functions != null && functions.getInt("is_used_new_sjwt_dialog") == 10000;
        if (newDialog) {
            return DialogFactory.createChoiceDialog(getContext(), title, items,
                    getResources().getString(R.string.cancel), checkedItem, listener);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checkedItem, listener);
        builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
        return builder.create();
    }

    /**
     * Chooses the buy or sale selectors for the price and quantity add/subtract buttons;
     * applyTheme calls it before updateInputBackground and updateVolumeButtons, which can
     * overwrite these backgrounds.
     */
    private void updateAddSubButtons() {
        int bg_weituo_sub_wt_zxqygz = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int bg_weituo_add_wt_zxqygz = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int bg_weituo_sub_sale_wt_zxqygz = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int bg_weituo_add_snale_wt_zxqygz = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        if (isBuy) {
            minusButtonPrice.setBackgroundResource(bg_weituo_sub_wt_zxqygz);
            minusButtonQty.setBackgroundResource(bg_weituo_sub_wt_zxqygz);
            plusButtonPrice.setBackgroundResource(bg_weituo_add_wt_zxqygz);
            plusButtonQty.setBackgroundResource(bg_weituo_add_wt_zxqygz);
        } else {
            minusButtonPrice.setBackgroundResource(bg_weituo_sub_sale_wt_zxqygz);
            minusButtonQty.setBackgroundResource(bg_weituo_sub_sale_wt_zxqygz);
            plusButtonPrice.setBackgroundResource(bg_weituo_add_snale_wt_zxqygz);
            plusButtonQty.setBackgroundResource(bg_weituo_add_snale_wt_zxqygz);
        }
    }

    public static long getRequestId(TransactionZxgzStock panel) {
        return panel.requestId;
    }

    /**
     * Lays the detail labels out two per row under the input area, except that the first label
     * fills a row by itself.
     */
    private void populateOptionRows(ArrayList<String> labels) {
        final int COLS_PER_ROW = 2;
        if (this.extraInfoLayout != null) {
            this.extraInfoLayout.removeAllViews();
        }
        // Old rows are removed before the empty check, so a null or empty list clears the rows but
        // leaves the layout's visibility unchanged.
        if (labels == null || this.extraInfoLayout == null || labels.size() == 0) {
            return;
        }
        this.extraInfoLayout.setVisibility(View.VISIBLE);
        this.extraInfoLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        rowParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellParams.weight = 1.0f;
        int textColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        int labelIndex = 0;
        // Example with four labels A, B, C, D: row 1 holds A alone, row 2 holds B and C, row 3
        // holds D plus an empty spacer so D keeps half the width.
        while (labelIndex < labels.size()) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            int col = 0;
            while (col < COLS_PER_ROW) {
                if (labelIndex < labels.size()) {
                    TextView cell = new TextView(getContext());
                    cell.setText(labels.get(labelIndex));
                    cell.setTextColor(textColor);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    rowLayout.addView(cell, cellParams);
                    col++;
                    // the first label fills a whole row
                    if (labelIndex == 0) {
                        col++;
                    }
                    labelIndex++;
                } else {
                    if (col <= 0) {
                        break;
                    }
                    View spacer = new TextView(getContext());
                    rowLayout.addView(spacer, cellParams);
                    col++;
                }
            }
            // A row with at least one cell is added; cellParams is shared by all cells, each
            // taking weight 1 of the row.
            if (col > 0) {
                this.extraInfoLayout.addView(rowLayout, rowParams);
            }
        }
    }

    /**
     * Sets the buy or sale input frame on the quantity, price, code, market-price and
     * protective-price rows and tints the declare-type label red or blue.
     */
    private void updateInputBackground() {
        int bg_input_buy_jiayi = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int bg_input_sale_jiayi = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (isBuy) {
            quantityRowLayout.setBackgroundResource(bg_input_buy_jiayi);
            priceRowLayout.setBackgroundResource(bg_input_buy_jiayi);
            stockCodeInput.setBackgroundResource(bg_input_buy_jiayi);
            marketPriceButton.setBackgroundResource(bg_input_buy_jiayi);
            bottomDivider.setBackgroundResource(bg_input_buy_jiayi);
            colorTextView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            quantityRowLayout.setBackgroundResource(bg_input_sale_jiayi);
            priceRowLayout.setBackgroundResource(bg_input_sale_jiayi);
            stockCodeInput.setBackgroundResource(bg_input_sale_jiayi);
            marketPriceButton.setBackgroundResource(bg_input_sale_jiayi);
            bottomDivider.setBackgroundResource(bg_input_sale_jiayi);
            colorTextView.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        // The price add/subtract buttons are left gray here; updateVolumeButtons, called later in
        // applyTheme and on each text change, sets their final state.
        minusButtonPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        plusButtonPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    public static long setRequestId(TransactionZxgzStock panel, long id) {
        panel.requestId = id;
        return id;
    }

    /**
     * Returns 2 when the code starts with a configured prefix and 3 otherwise, including for an
     * empty code or no prefixes. setCtrlStruct passes the result to formatPrice as the decimal
     * count, where 3 leaves the text unchanged and 2 fits it to two decimals; buildOrderMessage
     * uses it to pick the price-error wording.
     */
    private int getPrefixType(String stockCode) {
        if (stockCode == null || stockCode.length() == 0) {
            return 3;
        }
        if (this.prefixList == null || this.prefixList.length == 0) {
            return 3;
        }
        for (String prefix : this.prefixList) {
            if (stockCode.startsWith(prefix)) {
                return 2;
            }
        }
        return 3;
    }

    private void showInfoLayouts() {
        accountLayout.setVisibility(View.VISIBLE);
        otherSeatLayout.setVisibility(View.VISIBLE);
        appointmentLayout.setVisibility(View.VISIBLE);
        advancedOptionsLayout.setVisibility(View.VISIBLE);
    }

    public static WeiTuoChicangStockListNew getHoldingStockList(TransactionZxgzStock panel) {
        return panel.holdingStockList;
    }

    /**
     * Puts the panel into search mode: the stock content and holdings list become invisible, the
     * background turns gray, and the code text moves to the left.
     */
    private void resetStockView() {
        RelativeLayout stockContentLayout = findViewById(R.id.tv_stock_content);
        stockContentLayout.setVisibility(View.INVISIBLE);
        LinearLayout stockListLayout = findViewById(R.id.ll_stock_list);
        stockListLayout.setVisibility(View.INVISIBLE);
        bottomDividerView.setVisibility(View.GONE);
        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockCodeInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Buy panels reload the search history; sell panels ask for holdings with 2605/21788, and
        // the StuffTableStruct reply fills the list through message 7.
        if (isBuy) {
            refreshSearchLog();
        } else {
            MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
        }
    }

    /**
     * Reached through message 9 for result code 3047. A missing message text shows nothing;
     * continue sends 2617/1835 under this panel's receiver id, and cancel just closes.
     */
    private void showDangerDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        String msg = message.getMessage();
        if(msg == null) return;
        String title = getResources().getString(R.string.danger_prompt);
        String continueText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        // The two-button dialog is built with cancel first and continue second, matching
        // cancel_btn and ok_btn below.
        final Dialog dangerDialog = DialogFactory.createTwoButtonDialog(getContext(), title, msg,  cancelText, continueText);
        Button onBtn = dangerDialog.findViewById(R.id.ok_btn);
        onBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int instanceId = forwardGetInstanceId(TransactionZxgzStock.this);
                MiddlewareProxy.request(2617, 1835, instanceId, "");
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        Button cancelBtn = dangerDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dangerDialog != null) {
                    dangerDialog.dismiss();
                }
            }
        });
        dangerDialog.show();
    }

    public static void applyStockCode(TransactionZxgzStock panel, String code) {
        panel.requestByMode(code);
    }

    /**
     * Pads or cuts a price to the given decimals; decimals 3 and a null price return the text
     * unchanged.
     */
    private String formatPrice(String price, int decimals) {
        if (price != null && decimals != 3) {
            int dotIndex = price.indexOf(".");
            StringBuilder numericStr = new StringBuilder();
            String decimalPart;
            int availableLen;
            String formatted;
            int needCount;
            // A dot after the first character keeps the integer part and fixes the fraction; a
            // missing dot appends one and zeros; a dot in the first position produces a zero
            // value.
            if (dotIndex > 0) {
                numericStr.append(price.substring(0, dotIndex));
                decimalPart = price.substring(dotIndex);
                availableLen = decimalPart.length();
                int needLen = decimals + 1;
                // Example with decimals 2: "12.3456" has fraction ".3456" (length 5), needLen is
                // 3, so ".34" is kept and the result is "12.34".
                if (availableLen >= needLen) {
                    formatted = HexinUtils.hxSubstring(decimalPart, 0, needLen);
                    if (formatted != null) {
                        numericStr.append(formatted);
                    } else {
                        AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
                    // Example with decimals 2: "12.3" has fraction ".3" (length 2), one zero is
                    // added, giving "12.30".
                    needCount = needLen - availableLen;
                    if (needCount > 0) {
                        numericStr.append(decimalPart);
                        for (int i = 0; i < needCount; i++) {
                            numericStr.append("0");
                        }
                    }
                }
                price = numericStr.toString();
            } else if (dotIndex < 0) {
                numericStr.append(price);
                numericStr.append(".");
                for (int i = 0; i < decimals; i++) {
                    numericStr.append("0");
                }
                price = numericStr.toString();
            } else {
                numericStr.append("0.");
                for (int i = 0; i < decimals; i++) {
                    numericStr.append("0");
                }
                price = numericStr.toString();
            }
        }
        return price;
    }

    /**
     * Message 10 routes result code 3005 here, and receive also posts message 13 afterwards, so
     * the form is reset once the text shows.
     */
    private void showResultMessage(ResultMessage message) {
        if (message == null) {
            return;
        }
        showSystemInfoDialog(message.getMessage());
    }

    public static LinearLayout getContentLayout(TransactionZxgzStock panel) {
        return panel.contentLayout;
    }

    /**
     * Hides the keyboard and checks only that a code was entered; the remaining validation happens
     * in buildOrderMessage, reached through updateRuntimeStock and the direction's request method.
     */
    private void submitOrder() {
        HolderStat stat = new HolderStat();
        Message msg = Message.obtain();
        hideSoftKeyboard();
        String stockCode = stockCodeInput.getText().toString();
        if (stockCode == null || "".equals(stockCode)) {
            stat.code = 0;
            stat.message = getResources().getString(R.string.stock_input_first);
            msg.what = 4;
            msg.obj = stat;
            handler.sendMessage(msg);
            return;
        }
        // isBuy decides both the runtime-data bookkeeping and whether the buy or sell request is
        // built.
        updateRuntimeStock(isBuy, stockCode);
    }

    /**
     * Empty text shows nothing, so callers can pass server content without checking it first.
     */
    private void showSystemInfoDialog(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        String title = getResources().getString(R.string.system_info);
        String buttonText = getResources().getString(R.string.button_ok);
        final Dialog infoDialog = DialogFactory.createOkDialog(getContext(), title, info, buttonText);

        Button okBtn = infoDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoDialog != null) {
                    infoDialog.dismiss();
                }
            }
        });
        infoDialog.show();
    }

    /**
     * Setter used from the refresh click and the declare-type dialog; it returns the stored value.
     */
    public static boolean setOrderPending(TransactionZxgzStock panel, boolean pending) {
        panel.isOrderPending = pending;
        return pending;
    }

    /**
     * Builds the declare type for a "4" entry of the server's list: when the text contains
     * zr_show_xieyi the zxqygz_lxjj_sblx_xieyi template is used, else the zxqygz_lxjj_sblx_dazong
     * template.
     */
    private LxjjSblxModel createReasonConfig(String reason) {
        LxjjSblxModel model;
        boolean isXIEYI = (reason != null && reason.contains(getResources().getString(R.string.zr_show_xieyi)));
        if (isXIEYI) {
             model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        // The server text replaces the label for this panel's direction only, altName on buy and
        // name on sell; the other label keeps the template text.
        if (!TextUtils.isEmpty(reason)) {
            if (this.isBuy) {
                model.altName = reason;
            } else {
                model.name = reason;
            }
        }
        return model;
    }

    /**
     * Opens the transfer-type list in a popup anchored to the window; a tap reaches
     * onHexinSpinnerItemClick, which dismisses the popup and applies the choice.
     */
    private void showSpinnerPopup(View anchor, String[] items, int currentIndex, String label) {
        if (items == null || items.length <= 0) {
            return;
        }
        this.spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
        this.spinnerView.setAdapter(getContext(), items, currentIndex, this);
        this.spinnerPopup = new PopupWindow(anchor);
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is as wide as the anchor plus the horizontal margin on both sides; the empty
        // BitmapDrawable background lets outside touches close it.
        this.spinnerPopup.setWidth(anchor.getWidth() + ((int) (2.0f * marginLeft)));
        this.spinnerPopup.setHeight(-2);
        this.spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        this.spinnerPopup.setOutsideTouchable(true);
        this.spinnerPopup.setFocusable(true);
        this.spinnerPopup.setContentView(this.spinnerView);
        this.spinnerPopup.showAtLocation(anchor, 81, 0, 0);
        // On dismiss the list's data is cleared and the field nulled, so a stale spinnerView is
        // not reused.
        this.spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getSpinnerExpandView(TransactionZxgzStock.this) != null) {
                    getSpinnerExpandView(TransactionZxgzStock.this).clearData();
                    setSpinnerExpandView(TransactionZxgzStock.this, null);
                }
            }
        });
    }

    public static void applyStockInput(TransactionZxgzStock panel, String stockCode) {
        panel.updateTransactionTypeViews(stockCode);
    }

    /**
     * Returns the default for a null array, a negative or out-of-range index, or an empty entry,
     * so "" from the server becomes the caller's placeholder such as "--".
     */
    private String getArrayItemOrDefault(String[] arr, int index, String defaultVal) {
        if (arr == null || index < 0) {
            return defaultVal;
        }
        if (arr.length <= index) {
            return defaultVal;
        }
        if (TextUtils.isEmpty(arr[index])) {
            return defaultVal;
        }
        return arr[index];
    }



    /**
     * Static, so every panel instance sees the same value. loadStock, searchStock,
     * parseRuntimeParam and message 1006 set it; message 13, the confirm button, clearStockInfo
     * and onRemove reset it to null.
     */
    private static StockItem selectedStock = null;


    private static final String TAG = TransactionZxgzStock.class.getSimpleName();
 // 股票代码输入框
    private EditText priceInput;
 // 委托价格编辑框
    private EditText amountInput;
 // 市价委托下拉按钮
    private TextView stockNameView;


    private TextView stockNameHint;


    private TextView accountView;

    // 转让方式
    private TextView transferMethodView;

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
     * Largest tradable volume, parsed from the available amount in message 12; the position
     * buttons take fractions of it, and message 13 and onRemove reset it to 0.
     */
    private int maxVolume;

    private EditText otherSeatInput;


    //委托价格上限下限
    private PriceLimitView buyPriceLimitView;

    /**
     * Created in initFunctionSettings only when the zxqygz_zdt_js switch is 0, together with
     * buyPriceLimitView, so the two are either both present or both null.
     */
    private PriceLimitView lowerLimitView;


    /**
     * Its clickable state is the submit gate: setSubmitBackground toggles it, a sent request turns
     * it off, and the IME action on the last field checks it before submitting.
     */
    private RelativeLayout submitLayout;


    /**
     * Holdings adapter for sell panels, created in initSearchLists; it stays null on buy panels.
     */
    private HoldingAdapter dataProvider;


    private RelativeLayout marketPriceLayout;


    private TextView priceAddText;

    private TextView priceMinusText;

    /**
     * Protective price input used instead of priceInput while the market-price declare type is
     * selected; getCurrentPriceEditText picks between them.
     */
    private EditText quickPriceInput;


    /**
     * Declare-type choices; parseShijiaList fills it from the server, and getLxjjSblxModelList
     * builds it from the resource array when it is null.
     */
    private List<LxjjSblxModel> segmentItems;


    /**
     * Market-price sub-options from the server's declare-type list; null when none were sent or
     * the form was cleared.
     */
    private List<ChicangStockItem> chicangModelList;


    /**
     * True when the zxqygz_cjqr_hide_xwh switch is 10000; hides the seat row for the "two inputs"
     * transfer types.
     */
    private boolean isSeatHidden;


    private boolean forceShowAdvanced;


    /**
     * 是否为大宗买入或大宗卖出
     */
    private boolean isDazongTrade;


    /**
     * Dropdown adapter behind the code field; its toast is enabled only while the panel is in
     * search mode.
     */
    private StockSearchCursorAdapter panelController;


    /**
     * True in search mode (hideInputViews) and false once the panel is shown again; the code
     * watcher toggles the history area only while it is true.
     */
    private boolean blockSubmitFlag = false;


    /**
     * Index into chicangModelList for the selected market-price option; reset to 0 on a type
     * change and in clear.
     */
    private int modeIndex = 0;


    /**
     * One market-price sub-option: the code sent under key 2213 and the name shown on the button
     * and in the choice dialog.
     */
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
        // A type equal to either block-trade label sets isDazongTrade; the three texts below
        // decide which extra rows appear.
        String dazong = getResources().getString(R.string.zr_show_dazong);
        String three = getResources().getString(R.string.zr_show_three);
        String two = getResources().getString(R.string.zr_show_two);
        if (!TextUtils.equals(type, getResources().getString(R.string.zr_show_dazong_mairu))
                && !TextUtils.equals(type, getResources().getString(R.string.zr_show_dazong_maichu))) {
            isDazongTrade = false;
        } else {
            isDazongTrade = true;
        }
        if (fiveBuySaleView != null) {
            fiveBuySaleView.reNotifyStockWDMMDataChangeListenerList();
        }
        // Three-input and block types show all extra rows; two-input types show the extra block
        // without the account row, and other types hide it.
        if (type.contains(three) || type.contains(dazong) || forceShowAdvanced) {
            showInfoLayouts();
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.VISIBLE);
        } else if (type.contains(two)) {
            // When the qsid config value is "23", two-input types keep the limit-price row and
            // hide the extra block, returning before the market-price section below.
            if ("23".equals(new ConfigReader(getContext())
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

        // A market-price type hides the limit row, shows the market row, resets the sub-option to
        // the first one and shows its name on the button.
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

        // Inputs are read once up front; the price comes from the protective field when the market
        // type is selected.
        final String code = stockCodeInput.getText().toString();
        final String price = getCurrentPriceEditText().getText().toString();
        final String quantity = amountInput.getText().toString();
        final String account = otherSeatInput.getText().toString();
        final String accountName = accountView.getText().toString();
        final String account2 = accountEdit.getText().toString();
        final String tip = appointmentEdit.getText().toString();

        Message mssage = null;
        final HolderStat holder = new HolderStat();
        mssage = Message.obtain();
        mssage.what = 4;

        //验证代码是否存在
        if (!isValidStockCode(code)) {
            // The code check is only a length of 6; any failure below posts message 4 with the
            // notice and returns null, so the caller sends nothing.
            HolderStat.setCode(holder, 0);
            HolderStat.setMessage(holder, getResources().getString(R.string.stock_not_exist));
            mssage.obj = holder;
            handler.sendMessage(mssage);
            return null;
        }

        // 验证价格是否有效
        final int type = getPrefixType(code);

        // checkPriceInput returns 3 for an accepted price; 0, 1 and 2 pick the empty, zero and
        // non-numeric wording.
        final int statuCode = checkPriceInput(price);

        // For a non-numeric price the wording depends on the code prefix: type 3 and type 2 codes
        // get different notices.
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
        if (!isInputAccepted(quantity)) {
            // isInputAccepted takes positive integers without a leading zero: "100" passes, while
            // "0", "0100" and "" fail.
            HolderStat.setCode(holder, 2);
            if (isBuy) {
                if (checkBuyVolume(quantity) == 1) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_volume_notice));
                } else if (checkBuyVolume(quantity) == 2) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.buy_volume_notice1));
                } else if (checkBuyVolume(quantity) == 0) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.buy_volume_notice));
                } else if (checkBuyVolume(quantity) == 4) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            } else {
                if (checkSaleVolume(quantity) == 1) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.transaction_volume_notice));
                } else if (checkSaleVolume(quantity) == 0) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.sale_volume_notice));
                } else if (checkSaleVolume(quantity) == 4) {
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
                }
            }
            mssage.obj = holder;
            handler.sendMessage(mssage);
            return null;
        }

        // Extra inputs are checked in the order appointment, seat, account, and only while their
        // rows are visible; code 3 makes the notice close without moving focus.
        if (advancedOptionsLayout.getVisibility() == View.VISIBLE) {
            HolderStat.setCode(holder, 3);

            if (appointmentLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyText(tip)) {//属地为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_appointment_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

            if (otherSeatLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyText(account)) {//席位号为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_seat_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

            if (accountLayout.getVisibility() == View.VISIBLE) {
                if (isEmptyText(account2)) {//账户为空
                    HolderStat.setMessage(holder, getResources().getString(R.string.zxqygz_account_hint));
                    mssage.obj = holder;
                    handler.sendMessage(mssage);
                    clearFocus();
                    return null;
                }
            }

        }

        // The current text of the transaction-type button is sent with the code, price, quantity,
        // declare-type text and account label.
        String tiP = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
        final TradeRequestParams builder = new TradeRequestParams();
        builder.put(36714, code);
        builder.put(36716, price);
        builder.put(36719, quantity);
        builder.put(35330, canBuyText.getText().toString());
        builder.put(35331, tiP);
        builder.put(45338, accountName);

        // Extra fields go into the request under the same visibility rules as the checks above, so
        // hidden rows never add empty values.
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

        // With the limit-price type, a ticked "do not prompt" preference for this direction and
        // account adds key 2020 with "1".
        if (isXianjiaSelected()) {
            boolean isNotPrompt;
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

        // The market type adds the selected sub-option code under 2213 and writes the protective
        // price under 36716, the key already used for the price above.
        if (isShijiaSelected()) {
            if (chicangModelList != null && modeIndex < chicangModelList.size()) {
                builder.put(2213, chicangModelList.get(modeIndex).code);
            }
            String quickPrice = quickPriceInput.getText().toString();
            if (!TextUtils.isEmpty(quickPrice)) {
                builder.put(36716, quickPrice);
            }

        }

        // Submit is turned off once a request string is ready; the confirm dialog's cancel or
        // dismiss turns it back on.
        String requestStr = builder.build();
        submitLayout.setClickable(false);
        return requestStr;
    }


    /**
     * Variant of showSpinnerPopup that drops the list below the anchor, shifted left and up by the
     * popup margins.
     */
    private void showSpinnerPopup2(View parentView, String[] list, int position, String dialogTitle) {
        if (list == null || list.length <= 0) {
            return;
        }
        spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        spinnerView.setAdapter(getContext(), list, position, this);
        spinnerPopup = new PopupWindow(parentView);
        float menuMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float menuMarginShift = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        spinnerPopup.setWidth(parentView.getWidth() + (int) (2 * menuMarginLeft));
        spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setContentView(spinnerView);
        spinnerPopup.showAsDropDown(parentView, -(int) (menuMarginLeft), -(int) (menuMarginShift));

        spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
        // Leaves search mode: with blockSubmitFlag false the code watcher stops toggling the
        // history area, and the dropdown toast is turned off.
        blockSubmitFlag = false;
        panelController.setToastEnabled(false);
        fiveBuySaleView.setVisibility(View.VISIBLE);
        fiveTransactionLayout.setVisibility(View.VISIBLE);
        bottomDividerView.setVisibility(View.VISIBLE);

        submitLayout.setVisibility(View.VISIBLE);
        transactionTypeLayout.setVisibility(View.VISIBLE);
        stockNameView.setVisibility(View.VISIBLE);

        // Limit views are refreshed with the current text so their hints match the prices after
        // the panel returns.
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
        theClass.showOrderResultDialog(msg);
    }


    /**
     * Builds the declare type for a "0" entry of the server's list from the limit-price template,
     * replacing this direction's label with the server text when one is given.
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
        // Enters search mode: the quote and input rows are hidden, the dropdown toast is enabled
        // and the limit hints are removed.
        blockSubmitFlag = true;
        fiveBuySaleView.setVisibility(View.GONE);
        fiveTransactionLayout.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);
        transactionTypeLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        panelController.setToastEnabled(true);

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
        theClass.showHolderStatDialog(msg);
    }


    /**
     * 查询持仓
     */
    private void requestPositionQuery() {
        // Shows the login-first toast through message 5 and opens frame 2602 without forcing the
        // UI thread.
        Message message = Message.obtain();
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
        // The market-price type requires code, amount and protective price; the other types use
        // hasEmptyInput, which also counts visible extra inputs.
        boolean isSubmitReady = true;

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

        setSubmitBackground(isBuy, !hasEmptyInput());
    }


    public static TextView getAvailableText(TransactionZxgzStock theClass) {
        return theClass.availableLabel;
    }


    public static boolean checkSubmitReady(TransactionZxgzStock theClass, boolean isBuy) {
        return theClass.showPanelIfHidden(isBuy);
    }


    //加载委托
    private void loadStock(String code, String name, int what) {

        // The keyboard is hidden first so the quote view and form are visible when the reply
        // lands.
        hideSoftKeyboard();

        // Replaces the shared selected stock and restarts the quote view for it.
        selectedStock = new StockItem(null, code, name);
        if (null != fiveBuySaleView) {
            fiveBuySaleView.clearData();
            // 设置数据
            fiveBuySaleView.setStockInfo(selectedStock);
            // 发起请求
            fiveBuySaleView.request();
        }

        // The what value decides how MessageHandler applies the code: 3 clears and refills the
        // code field, 6 also reveals the panel and drops focus, 8 keeps the code text and clears
        // the rest.
        if (code != null && handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }


    /**
     * A disabled button uses the unclickable drawable when the declare-type label is visible and
     * gray otherwise; an enabled one uses red for buy or blue for sell, in the matching style.
     */
    private void setSubmitBackground(boolean isBuy, boolean isBackground) {
        if (!isBackground) {
            if (isLxjjSblxVisible()) {
                submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_unclickable));
            } else {
                submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_gray));
            }
            submitLayout.setClickable(false);
        } else {
            if (isBuy) {
                if (isLxjjSblxVisible()) {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_buy));
                }
            } else {
                if (isLxjjSblxVisible()) {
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
        theClass.updateHoldingRows(stuffTableStruct);
    }


    /**
     * 解析以"|"分隔的申报类型列表，类型标识后紧跟其取值
     */
    private void parseShijiaList(String content) {
        // Empty content clears both lists, so getLxjjSblxModelList falls back to the resource
        // array on next use.
        if (TextUtils.isEmpty(content)) {
            chicangModelList = null;
            segmentItems = null;
            return;
        }
        // Tokens come in marker/value pairs: a "0" marker adds a limit-price type, a "4" marker a
        // type built by createReasonConfig, and any other token is a market sub-option code with
        // its name.
        String[] splitResult = content.split("\\|");
        List<LxjjSblxModel> segmentBuffer = new ArrayList<>();
        List<ChicangStockItem> chicangBuffer = new ArrayList<>();
        boolean segValid = false;

        // Example: "0|A|4|B|X|C" gives types [limit(A), reason(B), market] and sub-options [(X,
        // C)]; the market type is added once however many pairs follow.
        for (int index = 0; index < splitResult.length; index++) {
            String current = splitResult[index];
            if (TextUtils.isEmpty(current))
                continue;

            int next;
            // Markers are tested with contains, so any token holding the digit counts as that
            // marker.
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
                // segValid makes sure the market-price type is added only once, at the position of
                // the first sub-option pair.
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
            // Jumping to the value index, plus the loop step, moves to the next marker; a trailing
            // marker with no value is skipped.
            index = next;
        }

        // Both lists are replaced together, and with non-empty content the sub-option list is
        // non-null even if it holds no pairs.
        chicangModelList = chicangBuffer;
        segmentItems = segmentBuffer;
    }


    /**
     * Applies the type at index to the transaction button, the layout and the title hint; posting
     * to the view's queue lets callers on other threads use it.
     */
    private void selectTransactionItem(final String[] list, final int index) {
        if (list != null) {
            // A null list does nothing; an empty list is checked inside the posted task.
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


    /**
     * When the code field gains focus, the cursor moves to the end and the panel switches to
     * search mode.
     */
    private void handleFocusChange(View v, boolean hasFoucs) {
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


    /**
     * With an empty code all four add/subtract buttons turn gray and the transfer-type arrow stops
     * responding; otherwise the buy or sale styles apply, also to the protective-price buttons.
     */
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

        // The protective-price buttons keep their previous background in the empty-code case.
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
        theClass.showDangerDialog(msg);
    }


    /**
     * Fills the amount from a position button. Example for buy with maxVolume 1250, unit and
     * minimum 100: full gives 1200, half 625 to 600, one third 416 to 400, one quarter 312 to 300;
     * full on the sell panel gives 1250 unrounded.
     */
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
        // The resId is the negative number from the button's tag, parsed in onClick.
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

        // Without a selected stock the field is emptied; with one, a computed 0 shows "0".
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

        // The click is reported with the "input" or "number" segment and the position tag, for
        // example "jiaoyi_mairu.number.cang50".
        if (tag != null) {
            if (isByInput) {
                trackClick("input", tag);
            } else {
                trackClick("number", tag);
            }
        }

    }



	/**
	 * 0-可买，1-可卖
	 */
	private static final String[] BUY_SALE_LABELS = new String[] {"可买", "可卖" };


	/**
	 * Set true in initSearchLists; getRequestEdit adds the transaction-type text under 35331 only
	 * while it is false.
	 */
	private boolean ctrlStructInited;


	/**
	 * Reset to false in initSearchLists.
	 */
	private boolean priceSetByCode;


	/**
	 * Created in initKeyboard and released in onRemove; handleBackKey and message 13 call it while
	 * non-null.
	 */
	public HexinKeyboard keyboardHelper;


	private Button deleteHistoryButton;


	/** 最小委托量,单位：股 */
	private int minBuyVolume;


	/** 委托单位,单位：股 */
	private int buyUnitVolume;


	private TextView timeTipView;


	private String unitText;


	private String defaultTitle;


    private TextView allHoldingsView;


	/**
	 * Created lazily by the price watchers and the market-price dialog; message 13 drops it and
	 * onRemove cancels its pending task first.
	 */
	private PriceChangeRequestClient refreshTask;


    private TextView halfHoldingsView;


    private TextView oneThirdHoldingsView;


    private TextView oneFourHoldingsView;


	public TextView canSellText;


	private View containerView;


	private TextView containerTitleView;


	private TextView containerSubtitleView;


	private TextView downLimitPriceView;


	private TextView upLimitPriceView;


	private TextView downLimitLabel;


	private TextView upLimitLabel;


	private Button seatButton;


	private StockSearchClient searchClient;


	private ListView historyListView;


	private SearchLogAdapter searchLogAdapter;


	/**
	 * Holds the pt_jiaoyi_price_picture_adapter switch; 10000 makes clear reset the price step to
	 * 0.01.
	 */
	private int pendingQueryCode = -1;


	/**
	 * Makes initSearchLists run once, since onFinishInflate and every onForeground call it and the
	 * footer must not be added twice.
	 */
	private boolean stockCodesLoaded = false;


	/**
	 * 是否支持整手买进
	 */
    private boolean supportsZszr = false;


	/**
	 * 按买卖方向刷新持仓列表
	 */
	private void refreshHoldingList() {
		// Holdings refresh uses 3301 on the buy panel and 3302 on the sell panel.
		if (isBuy) {
			holdingStockList.requestByRefreshByFrameid(3301);
		} else {
			holdingStockList.requestByRefreshByFrameid(3302);
		}
	}


	public static EditText getAmountInput(TransactionZxgzStock view) {
		return view.amountInput;
	}


	public static void forwardClearSearchLog(TransactionZxgzStock view) {
		view.clearSearchLog();
	}


    /**
     * Acts only on ACTION_DOWN. For back, the keyboard helper's result wins, unless the keyboard
     * was on the code field, in which case the result is whether the panel had to be shown and the
     * typed code is checked again.
     */
    private boolean handleBackKey(final View v, final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean actionResult = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = keyboardHelper;
                if (keyboard != null) {
                    actionResult = keyboard.onBackPressed();
                    // Leaving the code field by back re-runs clearStockInfo(true): a 6-character
                    // code reloads, anything else resets the form.
                    if (keyboardHelper.getCurrentView() == stockCodeInput) {
                        actionResult = showPanelIfHidden(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return actionResult;
        }
        return false;
    }


	/**
	 * The label placed before the available count in message 12.
	 */
	private String getBuyOrSalePrefix() {
		if (isBuy) {
			return BUY_SALE_LABELS[0];
		}
		return BUY_SALE_LABELS[1];
	}


	// 根据买卖方向返回前缀
	private String getCbasPrefix() {
		// trackClick appends the page and element, so a sell full-position tap reports
		// "jiaoyi_maichu.number.cang100".
		return isBuy ? "jiaoyi_mairu." : "jiaoyi_maichu.";
	}


	/**
	 * 计算键盘弹出时持仓列表需要上移的距离
	 */
	private int getContainerMoveY() {
		// Distance to scroll so the holdings list clears a keyboard four key-rows tall.
		LinearLayout stockList = (LinearLayout) findViewById(R.id.ll_stock_list);
		Rect rect = new Rect();
		stockList.getGlobalVisibleRect(rect);
		int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
		// Example: key_height 50 px gives 200; a list top at 1800 on a 1920 px screen leaves 120
		// visible, so 80 is returned; a top at 1700 leaves 220 and gives -20, which the keyboard
		// listener ignores.
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
	}


	private EditText getCurrentPriceEditText() {
		EditText priceInput = null;
		if (isShijiaSelected()) {
			priceInput = quickPriceInput;
		} else {
			priceInput = this.priceInput;
		}
		return priceInput;
	}


	/**
	 * Registers this panel to receive the reply; -1 means the registry queue was full, and callers
	 * pass it on without checking.
	 */
	private int getInstanceId(){
		int instaceId = -1;
		try {
			instaceId = ReceiverInstanceRegistry.register(this);
		}catch (QueueFullException e){
			e.printStackTrace();
			instaceId = -1;
		}
		return instaceId;
	}


	@NonNull
	private List<LxjjSblxModel> getLxjjSblxModelList() {
		// Built from the zxqygz_lxjj_sblx array when the server sent no list; each entry must hold
		// the three "_"-joined parts.
		if (segmentItems == null) {
			segmentItems = new ArrayList<>();
			String[] pzzlData = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
			for (int row = 0; row < pzzlData.length; row++) {
				LxjjSblxModel item = new LxjjSblxModel(pzzlData[row]);
				segmentItems.add(item);
			}
		}
		return segmentItems;
	}


	/**
	 * Builds the quote query for the typed code: price is a single space and the market id of the
	 * shared selected stock is converted with toHexString.
	 */
	private String getRequestEdit() {
		TradeRequestParams pb = TradeRequestBuilder.create();
		pb.put(36714, stockCodeInput.getText().toString());
		pb.put(36716, " ");
		// Without a selected stock the market id part is built from an empty string.
		pb.put(2167, HexinUtils.toHexString(selectedStock != null ? selectedStock.marketId : ""));
		// Once initSearchLists has run, ctrlStructInited is true and the transaction-type text is
		// left out.
		if (!ctrlStructInited) {
			pb.put(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
		}

		// With the zxqygz_support_guzhuanxingui flag, key 2020 carries "gkfxyw", as in
		// PriceChangeRequestClient.buildRequest.
		if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
			pb.put(2020, "gkfxyw");
		}
        if (isShijiaSelected()) {
            List<ChicangStockItem> list = chicangModelList;
            if (list != null && modeIndex < list.size()) {
                pb.put(2213, chicangModelList.get(modeIndex).code);
            }
        }
        return pb.build();
    }


	/**
	 * 获取股票的最小委托数量
	 *
	 * @return
	 */
	private int getStockVolumeTransactionMinValue() {
		// A non-positive minimum falls back to 1000 when supportsZszr is set, otherwise 100.
		int minvalue = minBuyVolume;
		if (minvalue <= 0) {
			minvalue = supportsZszr ? 1000 : 100;
		}
		return minvalue;
	}


	/**
	 * 获取股票委托的单位，整手买进时为1000，否则为100
	 *
	 * @return
	 */
	private int getStockVolumeTransactionUnit() {
		// A non-positive unit falls back in the same way: 1000 with supportsZszr, otherwise 100.
		int unit = buyUnitVolume;
		if (unit <= 0) {
			unit = supportsZszr ? 1000 : 100;
		}

		return unit;
	}


	public static LinearLayout getExtraInfoLayout(TransactionZxgzStock view) {
		return view.extraInfoLayout;
	}


	public static void forwardApplyHoldingData(TransactionZxgzStock view, ResultMessage rm) {
	    view.showResultMessage(rm);
	}


	/**
	 * Copies columns 2103 and 2102 of the holdings reply into the sell-side list.
	 */
	private void updateHoldingRows(StuffTableStruct data) {
		HoldingAdapter dataProvider = this.dataProvider;
		if (dataProvider == null || data == null) {
		    return;
		}
		int[] ids = new int[] { 2103, 2102 };
		ArrayList<HoldingRow> rows = dataProvider.getDataList();
		if (rows == null) {
			return;
		}
		// A reply with no rows keeps the previous rows but still notifies the adapter.
		int row = data.getRow();
		if (row > 0) {
			rows.clear(); // 只有当有新数据返回时才清除之前的数据
		}
		HoldingRow rowData;
		for (int i = 0; i < row; i++) {
			rowData = new HoldingRow();
			for (int j = 0; j < ids.length; j++) {
				String[] colData = data.getData(ids[j]);
				String value = null;
				// A missing column stores null for that field, and a null cell inside a present
				// column is stored as "".
				if (colData != null && colData.length > 0) {
					value = colData[i];
					if (value == null) {
						value = "";
					}
				}
				rowData.setField(ids[j], value);
			}
			rows.add(rowData);
		}
		this.dataProvider.notifyDataSetChanged();
	}


    public static void forwardPopulateOptionRows(TransactionZxgzStock view, ArrayList data) {
        view.populateOptionRows(data);
    }


    /**
     * Shows the stock content and list again, restores the green background and hides the search
     * history; the code stays centered while the stock name is hidden.
     */
    private void showStockContent(boolean scroll) {
        RelativeLayout contentStockOption = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (contentStockOption.getVisibility() == INVISIBLE){
            contentStockOption.setVisibility(VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(VISIBLE);
        }
        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (stockNameView.getVisibility() != VISIBLE) {
            stockCodeInput.setGravity(Gravity.CENTER);
        }

        LinearLayout keySearchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (keySearchLayout.getVisibility() == VISIBLE){
            keySearchLayout.setVisibility(GONE);
        }
    }


	public static AutoCompleteTextView getStockCodeInput(TransactionZxgzStock view) {
		return view.stockCodeInput;
	}


    public static int getMaxVolume(TransactionZxgzStock view) {
        return view.maxVolume;
    }


    /**
     * 初始化股票搜索记录或持仓列表
     */
    private void initSearchLists() {
        // Sets up prefixes, the search-history adapter, the search client and the
        // direction-specific list; the guard keeps later calls from repeating it.
        if (stockCodesLoaded)
            return;
        stockCodesLoaded = true;
        // stock_codes 以":"分割各代码前缀，取不到时使用默认前缀
        String str = getContext().getResources().getString(R.string.stock_codes);
        // The prefix list below is used when the resource lookup yields null.
        if (str == null) {
            prefixList = new String[] { "00", "01", "02", "09", "104", "105",
                    "106", "107", "110", "113", "12", "13", "19", "200",
                    "203", "40", "43", "3", "6" };
        } else {
            prefixList = str.split(":");
        }

        Cursor log = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), log);

        searchClient = new StockSearchClient(handler);

        ctrlStructInited = true;
        this.priceSetByCode = false;
        if (isBuy) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }

        // Buy panels show search history with the delete-history footer; the footer is added
        // before setAdapter, which older ListView versions require. Sell panels list holdings
        // instead.
        if (isBuy) {
            historyListView.addFooterView(contentLayout);
            historyListView.setAdapter(searchLogAdapter);
            if (searchLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }else{
                contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            HoldingAdapter adapter = dataProvider = new HoldingAdapter(getContext());
            historyListView.setAdapter(adapter);
        }
    }


	public static PriceChangeRequestClient getRefreshTask(TransactionZxgzStock view) {
        return view.refreshTask;
    }


    public static int setMaxVolume(TransactionZxgzStock view, int value) {
        view.maxVolume = value;
        return value;
    }


	/**
	 * 根据功能配置初始化输入长度限制、涨跌停提示及交易所相关显示
	 */
	private void initFunctionSettings() {
		// Applies function switches: 10000 turns a feature on.
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		isSeatHidden = functionManager.getIntOrDefault("zxqygz_cjqr_hide_xwh", 0) == 10000;

		int accountInput = functionManager.getIntOrDefault("zxqygz_limit_xwh_zh", 0);
		int[] accountMaxLength = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
		// Length limits apply to all three extra inputs together; array positions 0, 1 and 2 are
		// appointment, seat and account.
		if (accountInput == 10000) {
			otherSeatInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[1])});
			accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[2])});
			appointmentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[0])});
		}

		// Switch value 10000 hides the price-limit row, 0 adds the two limit hint views, and other
		// values do neither.
		int showLabel = functionManager.getIntOrDefault("zxqygz_zdt_js", 0);
		if (showLabel == 10000) {
			findViewById(R.id.rl_price_limit).setVisibility(INVISIBLE);
		}
		if (showLabel == 0) {
			buyPriceLimitView = new PriceLimitView(getContext(), 1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.setMargins(0, 0, 0, 0);
			((RelativeLayout) contentView).addView(buyPriceLimitView, lp);
			lowerLimitView = new PriceLimitView(getContext(), 1,
					getResources().getString(R.string.price_protect_limit_notice_tip));
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
					.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp1.setMargins(0, 0, 0, 0);
			((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(lowerLimitView, lp1);
		}
		// mDecimalMode mirrors decimalMode for the static accessor and setCtrlStruct.
		decimalMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000);
		mDecimalMode = decimalMode;
		if (decimalMode == 0) {
			stockCodeInput.setHint("份额代码");
			stockNameView.setText("");
		}
		// Stored in pendingQueryCode, which clear checks for 10000.
		int enableQuotationItem = MiddlewareProxy.getFunctionManager().getIntOrDefault("pt_jiaoyi_price_picture_adapter", 0);
		pendingQueryCode = enableQuotationItem;
    }


    public static PriceChangeRequestClient setRefreshTask(TransactionZxgzStock view, PriceChangeRequestClient task) {
        view.refreshTask = task;
        return task;
    }


    public static String forwardBuyOrSalePrefix(TransactionZxgzStock view) {
        return view.getBuyOrSalePrefix();
    }


	/**
	 * 初始化键盘
	 */
	private void initKeyboard() {
		// An already showing keyboard is kept, so returning to the foreground does not rebuild it
		// under the user.
		HexinKeyboard keyboard = keyboardHelper;
		if (keyboard != null && keyboard.isShowing()) {
			return;// 避免重复创建
		}
		// Every editable field gets a focus watcher with its input type; price and protective
		// price share one type, and the three extra inputs share another.
		keyboardHelper = new HexinKeyboard(getContext());
		HexinKeyboard.FocusWatcher stockCodeWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
		keyboardHelper.addFocusWatcher(stockCodeWatcher);
        HexinKeyboard.FocusWatcher priceWatcher = new HexinKeyboard.FocusWatcher(priceInput, 2);
		keyboardHelper.addFocusWatcher(priceWatcher);
		HexinKeyboard.FocusWatcher volumeWatcher = new HexinKeyboard.FocusWatcher(amountInput, 3);
		keyboardHelper.addFocusWatcher(volumeWatcher);
		HexinKeyboard.FocusWatcher dengjijijiaWatcher = new HexinKeyboard.FocusWatcher(appointmentEdit, 7);
		keyboardHelper.addFocusWatcher(dengjijijiaWatcher);
		HexinKeyboard.FocusWatcher gudongzhanghaoWatcher = new HexinKeyboard.FocusWatcher(accountEdit, 7);
		keyboardHelper.addFocusWatcher(gudongzhanghaoWatcher);
		HexinKeyboard.FocusWatcher qitaxiwei = new HexinKeyboard.FocusWatcher(otherSeatInput, 7);
		keyboardHelper.addFocusWatcher(qitaxiwei);
        HexinKeyboard.FocusWatcher quickPriceWatcher = new HexinKeyboard.FocusWatcher(quickPriceInput, 2);
        keyboardHelper.addFocusWatcher(quickPriceWatcher);

		// 注册键盘事件监听器
		keyboardHelper.addKeyboardListener(keyboardEventsListener);

		// When one of the three extra inputs gains the keyboard, the scroll view moves so the
		// field sits above it.
		KeyboardEvents.KeyboardListener listener = new KeyboardEvents.KeyboardListener() {

			@Override
			public void onKeyboardShow(int fieldID, View view) {
				// 底部输入框获得焦点时，滚动内容以免被键盘遮挡
				if (view == TransactionZxgzStock.getFirstExtraInput(TransactionZxgzStock.this)
						|| view == TransactionZxgzStock.getSecondExtraInput(TransactionZxgzStock.this)
						|| view == TransactionZxgzStock.getThirdExtraInput(TransactionZxgzStock.this)) {
					int moveHeight = HexinUtils.getTransferEditLayoutTopPixel(TransactionZxgzStock.this.getContext(),
							view, TransactionZxgzStock.getSubmitButton2(TransactionZxgzStock.this), true);
					TransactionZxgzStock.getScrollView(TransactionZxgzStock.this).smoothScrollBy(0, moveHeight);
				}
			}

			@Override
			public void onKeyboardHide(int fieldID, View view) {
			}

		};
		keyboardHelper.addKeyboardListener(listener);

		// 注册键盘UI控件的监听器
		HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TransactionZxgzStock.forwardViewState(TransactionZxgzStock.this, v, hasFocus);
            }

			@Override
			public void onImeAction(int actionId, View view) {
				TransactionZxgzStock.this.handleOnImeActionEvent(actionId, view);
			}

			@Override
			public void onViewClick(View view) {
				if (view instanceof EditText && view == TransactionZxgzStock.getStockCodeInput(TransactionZxgzStock.this)) {
					TransactionZxgzStock.invokeHideInputViews(TransactionZxgzStock.this);
					TransactionZxgzStock.invokeResetStockView(TransactionZxgzStock.this);
				}
			}

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return TransactionZxgzStock.forwardKeyEvent(TransactionZxgzStock.this, v, keyCode, event);
            }

			@Override
			public void onQuickKeyClick(int potion, View view, int[] results) {
			}

        };
		keyboardHelper.setClickCallback(callback);
		// Registering with the current page lets the page route keyboard handling to this helper.
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
	}


    public static EditText getQuickPriceInput(TransactionZxgzStock view) {
        return view.quickPriceInput;
    }


    public static String getUnitText(TransactionZxgzStock view) {
        return view.unitText;
    }


	/**
	 * Applies theme colors and drawables, then re-runs the button updates so the buy or sale
	 * styles and enabled state match the current inputs.
	 */
	private void applyTheme() {
		int primary_background = ThemeManager.getColor(getContext(), R.color.global_bg);
        int text_color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int hint_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int text_color2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellow_color = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int color_weituo_zxqygz_buy_text = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int color_weituo_zxqygz_primary = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int background_divider_item = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(primary_background);
        holdingStockList.initTheme();
        priceRowLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        advancedOptionsLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        contentView.setBackgroundColor(color_weituo_zxqygz_primary);
        fiveTransactionLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        fiveBuySaleView.setBackgroundColor(color_weituo_zxqygz_primary);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(color_weituo_zxqygz_primary);
        timeTipView.setBackgroundColor(primary_background);
        // The code field keeps its left padding and drops the rest; the amount field gets the same
        // left padding.
        int containerTitlePadding = stockCodeInput.getPaddingLeft();
        int paddingLeftRight = stockCodeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(containerTitlePadding, 0, 0, 0);
        amountInput.setPadding(paddingLeftRight, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView customizeTviewStockChicang = ((TextView) findViewById(R.id.tv_tip));
        if (!isBuy) {
            customizeTviewStockChicang.setText("我的持仓");
        }
        customizeTviewStockChicang.setTextColor(text_color2);
        customizeTviewStockChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        historyListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        historyListView.setDividerHeight(1);
        historyListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        View containerView = this.containerView;
        if (containerView != null) {
            containerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView containerTitleView = this.containerTitleView;
            if (containerTitleView != null) {
                containerTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView containerSubtitleView = this.containerSubtitleView;
            if (containerSubtitleView != null) {
                containerSubtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        stockNameHint.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        canBuyText.setTextColor(color_weituo_zxqygz_buy_text);
        canSellText.setTextColor(color_weituo_zxqygz_buy_text);
        stockCodeInput.setHintTextColor(hint_color);
        stockCodeInput.setTextColor(text_color2);
        availableLabel.setTextColor(color_weituo_zxqygz_buy_text);
        availableTransactionUnit.setTextColor(color_weituo_zxqygz_buy_text);
        availableTransactionNumber.setTextColor(yellow_color);
        downLimitLabel.setTextColor(color_weituo_zxqygz_buy_text);
        upLimitLabel.setTextColor(color_weituo_zxqygz_buy_text);
        downLimitPriceView.setTextColor(color_weituo_zxqygz_buy_text);
        upLimitPriceView.setTextColor(color_weituo_zxqygz_buy_text);
        amountInput.setHintTextColor(hint_color);
        amountInput.setTextColor(text_color2);
        priceInput.setHintTextColor(hint_color);
        priceInput.setTextColor(text_color2);
        quickPriceInput.setHintTextColor(hint_color);
        quickPriceInput.setTextColor(text_color2);
        marketPriceButton.setTextColor(text_color2);
        stockNameView.setTextColor(text_color2);
        allHoldingsView.setTextColor(text_color);
        halfHoldingsView.setTextColor(text_color);
        oneFourHoldingsView.setTextColor(text_color);
        oneThirdHoldingsView.setTextColor(text_color);
        TextView tvAllholdings = (TextView) findViewById(R.id.tv_other_accounts);
        TextView tvOtherSeat = (TextView) findViewById(R.id.tv_other_seat);
        TextView tvAppointmentNumber = (TextView) findViewById(R.id.tv_appointment_number);
        tvAllholdings.setTextColor(text_color2);
        tvOtherSeat.setTextColor(text_color2);
        tvAppointmentNumber.setTextColor(text_color2);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(background_divider_item);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(background_divider_item);
        bottomDividerView.setBackgroundColor(background_divider_item);
        accountEdit.setTextColor(text_color2);
        otherSeatInput.setTextColor(text_color2);
        appointmentEdit.setTextColor(text_color2);
        allHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        halfHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneFourHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // Order matters: updateInputBackground grays the price buttons, and updateVolumeButtons
        // then sets their final look.
        updateAddSubButtons();
        updateInputBackground();
        updateSubmitButton(isBuy);
        updateVolumeButtons(isBuy);
        Button deleteHistoryButton = this.deleteHistoryButton;
        if (deleteHistoryButton != null) {
            deleteHistoryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            this.deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }


	public static PriceLimitView getLowerLimitView(TransactionZxgzStock view) {
		return view.lowerLimitView;
	}


    public static String setUnitText(TransactionZxgzStock view, String value) {
        view.unitText = value;
        return value;
    }


    /**
     * The title and transaction button revert to the default buy or sale title; clear and
     * getTitleStruct call it.
     */
    private void updateTitleText() {
		if (isBuy) {
			defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
		} else {
			defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
		}
        seatButton.setText(defaultTitle);
        stockNameHint.setText(defaultTitle);
    }


    public static void forwardUpdateVolumeButtons(TransactionZxgzStock view, boolean target) {
        view.updateVolumeButtons(target);
    }


	public static void forwardLoadStock(TransactionZxgzStock view, String code, String name, int fl) {
		view.loadStock(code, name, fl);
	}



    private ZxgzStockScrollView mainScrollView;

    private LinearLayout availableTransactionLayout;

    private TextView availableTransactionVolume;

    private LinearLayout titleBarLayout;


    // 为 true 时创建删除搜索历史的按钮

    private String[] buyBlockOptions = {
            " "
    };


    /**
     * 初始化界面
     */
    private void initViews() {
        // The handler is created first because the watchers and later setup post messages to it.
        handler = new MessageHandler();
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
        // The tags are parsed back to integers in onClick and passed to applyCangAmount as the
        // position code.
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
        // The transaction button and the submit area start unclickable and are enabled through the
        // type list and setSubmitBackground.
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
        advancedOptionsLayout.setVisibility(View.GONE);

        transferMethodView = (TextView) findViewById(R.id.tv_stock_zrfs);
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
        // Every edit of the code refreshes the submit state and add/subtract styles; the history
        // toggling in afterTextChanged runs only in search mode.
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Outside search mode typing does not touch the history area.
                if (!getBlockSubmitFlag(TransactionZxgzStock.this)) {
                    return;
                }
                //用户输入后股票查询记录自动隐藏，无输入时显示股票查询记录
                if (s.toString().length() > 0) {
                    LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                    stockSearchLayout.setVisibility(View.GONE);
                } else {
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
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                forwardUpdateVolumeButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });
        // The dropdown starts suggesting after one character.
        stockCodeInput.setThreshold(1);
        panelController =
                new StockSearchCursorAdapter(getContext(),
                        null, true);
        panelController.setToastEnabled(false);
        panelController.setSearchBar(this);
        historyListView = (ListView) findViewById(R.id.listView);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);

        stockCodeInput.setAdapter(panelController);

        // Only buy panels get the delete-history footer; contentLayout stays null on sell panels,
        // and every use shown sits behind an isBuy check or this button.
        if (isBuy) {
            contentLayout = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_delete_stock_history_layout, historyListView, false);
            deleteHistoryButton = (Button) contentLayout.findViewById(R.id.delete_stock_history_btn);
            deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            deleteHistoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    forwardClearSearchLog(TransactionZxgzStock.this);
                }
            });
        }

        amountInput = (EditText) findViewById(R.id.et_stock_volume);
        amountInput.setOnClickListener(this);
        // Keeps the order value next to the amount up to date and refreshes the submit state.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                forwardUpdateVolumeButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In market-price mode no order value is shown.
                if (isShijiaSelected(TransactionZxgzStock.this)) {
                    return;
                }

                String amountStr = s.toString();
                // 计算委托金额
                String priceStr = getVolumeEditText(TransactionZxgzStock.this).getText().toString();
                // The limit price is read from priceInput; example 12.50 × 300 shows 3750.00 after
                // the currency sign, and an empty side hides the value.
                if (amountStr == null || "".equals(amountStr) || priceStr == null || "".equals(priceStr)) {
                    getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    return;
                }

                try {
                    double mPrice = Double.parseDouble(priceStr);
                    long mAmount = Long.parseLong(amountStr);
                    double max_balance = mPrice * mAmount;
                    getMaxVolumeTextView(TransactionZxgzStock.this).setText(
                            String.format("\uffe5%.2f", max_balance));
                    if (getMaxVolumeTextView(TransactionZxgzStock.this).getVisibility() == View.INVISIBLE) {
                        getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        priceInput = (EditText) findViewById(R.id.et_stock_price);
        priceInput.setOnClickListener(this);
        // Rejects a price with a leading dot or a second dot by restoring the text from before the
        // edit, and otherwise updates the order value and schedules a quote request.
        priceInput.addTextChangedListener(new TextWatcher() {
            private String editStart = null;
            private int selectionStartIndex;
            private String tempStr = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                selectionStartIndex =
                        getVolumeEditText(TransactionZxgzStock.this).getSelectionStart();
                tempStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A lone "." skips the refresh until a digit follows.
                if (!s.toString().equals(".")) {
                    refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                    forwardUpdateVolumeButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // On the buy panel an empty price resets the available text and hides the count,
                // unit, limit hint and order value.
                if (isBuy(TransactionZxgzStock.this) && TextUtils.isEmpty(price)) {
                    getAvailableText(TransactionZxgzStock.this).setText("可买--");
                    getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    if (getBuyPriceLimitView(TransactionZxgzStock.this) != null) {
                        getBuyPriceLimitView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    }
                    getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                    return;
                }

                // editStart marks text the watcher itself restored, so that pass is skipped.
                if (price.equals(editStart)) {
                    return;
                }

                StringBuffer priceNotice = new StringBuffer();
                boolean priceEditFlag = false;
                int dotSize = 0;
                // Example: "12.3." finds a second dot, so "12.3" is restored and a toast explains
                // why; ".5" fails at position 0.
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
                // The listener is removed while restoring so setText does not re-enter this
                // watcher.
                if (priceEditFlag) {
                    editStart = tempStr;
                    int endIndex = editStart.length();
                    // The cursor goes back to where the old text ended, capped by the new length.
                    getVolumeEditText(TransactionZxgzStock.this).removeTextChangedListener(this);
                    getVolumeEditText(TransactionZxgzStock.this).setText(editStart);
                    getVolumeEditText(TransactionZxgzStock.this).addTextChangedListener(this);
                    editStart = null;
                    Editable text = getVolumeEditText(TransactionZxgzStock.this).getText();
                    if (text != null) {
                        Selection.setSelection(text,
                                text.toString().length() < endIndex ? text.toString().length() : endIndex);
                        getVolumeEditText(TransactionZxgzStock.this).invalidate();
                        ToastUtil.makeToast(getContext(), priceNotice.toString(), 4000, 0).show();
                    }
                } else {
                    // 价格合法，计算委托金额
                    String amountStr = getAmountInput(TransactionZxgzStock.this).getText().toString();
                    double mPrice = -1;
                    try {
                        mPrice = Double.parseDouble(price);
                    } catch (Exception e) {
                        // ignored
                    }

                    // The order value needs a positive price, an amount and a non-market type; on
                    // the sell panel the available-count row is shown either way.
                    if (mPrice > 0 && !"".equals(amountStr) && !isShijiaSelected(TransactionZxgzStock.this)) {
                        try {
                            int mAmount = Integer.parseInt(amountStr);
                            double max_balance = mPrice * mAmount;
                            getMaxVolumeTextView(TransactionZxgzStock.this).setText(
                                    String.format("\uffe5%.2f", max_balance));
                            if (getMaxVolumeTextView(TransactionZxgzStock.this).getVisibility() == View.INVISIBLE) {
                                getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                            }
                            if (!isBuy(TransactionZxgzStock.this)) {
                                getAdvancedOptionsLayout(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                        if (!isBuy(TransactionZxgzStock.this)) {
                            getAdvancedOptionsLayout(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        }
                    }

                    //输入价格后，按新价格发起请求
                    if (mPrice > 0 && !TextUtils.isEmpty(getStockCodeInput(TransactionZxgzStock.this).getText().toString())
                            && isBuy(TransactionZxgzStock.this)) {
                        // The refresh client waits 200 ms and sends one quote request with the
                        // latest price, so fast typing sends one request.
                        if (getRefreshTask(TransactionZxgzStock.this) == null) {
                            setRefreshTask(TransactionZxgzStock.this, new PriceChangeRequestClient());
                        }
                        getRefreshTask(TransactionZxgzStock.this)
                                .scheduleRequest(getVolumeEditText(TransactionZxgzStock.this).getText().toString());
                    }
                }
                // 通知涨跌停价视图价格变化
                if (getBuyPriceLimitView(TransactionZxgzStock.this) != null) {
                    getBuyPriceLimitView(TransactionZxgzStock.this).notifyPirce(getVolumeEditText(TransactionZxgzStock.this)
                            .getText().toString());
                }
            }
        });

        // The three extra inputs only refresh the submit state.
        appointmentEdit.addTextChangedListener(new TextWatcher() {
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

        // Holdings taps reach notifySelectStock; setInTransaction is set before the list is used.
        holdingStockList = (WeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list);
        holdingStockList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        holdingStockList.setInTransaction(true);
        holdingStockList.addItemClickStockSelectListner(this);

        // Quote taps reach notifySelectPrice and data changes reach onStockWDMMDataChange with
        // extendIds.
        fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveBuySaleView.addStockWDMMSelectChangeListner(this);
        fiveBuySaleView.setStockWDMMDataChangeListener(this, extendIds);

        //标题栏
        titleBarLayout = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        // The title views live in a separately inflated layout that getTitleStruct places in the
        // title bar.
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

        // Same dot checks as the price watcher, applied to the protective price; valid prices on
        // the buy panel schedule a quote request.
        quickPriceInput.addTextChangedListener(new TextWatcher() {
            private String editStart = null;
            private int selectionStartIndex;
            private String tempStr = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                selectionStartIndex =
                        getQuickPriceInput(TransactionZxgzStock.this).getSelectionStart();
                tempStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // On the buy panel an empty protective price hides its limit hint and resets the
                // available text.
                if (isBuy(TransactionZxgzStock.this) && TextUtils.isEmpty(price)) {
                    if (getLowerLimitView(TransactionZxgzStock.this) != null) {
                        getLowerLimitView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    }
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
                    getQuickPriceInput(TransactionZxgzStock.this).removeTextChangedListener(this);
                    getQuickPriceInput(TransactionZxgzStock.this).setText(editStart);
                    getQuickPriceInput(TransactionZxgzStock.this).addTextChangedListener(this);
                    editStart = null;
                    Editable text = getQuickPriceInput(TransactionZxgzStock.this).getText();
                    if (text != null) {
                        Selection.setSelection(text,
                                text.toString().length() < endIndex ? text.toString().length() : endIndex);
                        getQuickPriceInput(TransactionZxgzStock.this).invalidate();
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
                        if (getRefreshTask(TransactionZxgzStock.this) == null) {
                            setRefreshTask(TransactionZxgzStock.this, new PriceChangeRequestClient());
                        }
                        getRefreshTask(TransactionZxgzStock.this)
                                .scheduleRequest(getQuickPriceInput(TransactionZxgzStock.this).getText().toString());
                    }
                }

                // 通知保护价视图价格变化
                if (getLowerLimitView(TransactionZxgzStock.this) != null) {
                    // buyPriceLimitView is not null-checked here because it is created together
                    // with lowerLimitView; the protective hint replaces the limit-price hint.
                    getBuyPriceLimitView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    getLowerLimitView(TransactionZxgzStock.this).requestLayout();
                    getLowerLimitView(TransactionZxgzStock.this).notifyPirce(
                            getQuickPriceInput(TransactionZxgzStock.this).getText().toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                refreshSubmitState(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
                forwardUpdateVolumeButtons(TransactionZxgzStock.this, isBuy(TransactionZxgzStock.this));
            }
        });

        // The trading-time tip text depends on the zxqygz_support_guzhuanxingui flag.
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }



    private static final int PRICE_SCALE = 2;


    /**
     * Also matches an empty string, but checkPriceInput only uses it on non-empty text.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");


    /**
     * Set by menu codes 3288 and 3289 in parseRuntimeParam; it switches transfer types to the
     * block-trade arrays and keeps the account and seat rows visible after clear.
     */
    private boolean blockTrading;

    /**
     * Becomes true at the end of the first setCtrlStruct; the transfer-method and declare-type
     * section reads its fields only while this is already true.
     */
    private boolean ctrlStructReceived;

    /**
     * Set before setCtrlStruct writes the quote into priceInput; scheduleRequest sees it, clears
     * it and skips one request, so a server-filled price does not trigger another query.
     */
    private boolean priceSetByServer;

    private boolean skipNextCtrlStruct;

    private boolean skipCtrlStructEnabled;

    private String stockName;

    private String downLimitPrice;
 // 跌停价
    private int minStockBuyVolume;

    private String interest;
 // 利息
    private int stockVolumeBuyUnit;

    private String fullPrice;
 // 全价
    private String upLimitPrice;
 // 涨停价
    private String availableAmount;

    private String availableUnit;
 // 股/份
    private String stockCategory;


    /**
     * Public copy of decimalMode, read through getDecimalMode and by setCtrlStruct's quote
     * formatting.
     */
    public int mDecimalMode;

    /**
     * Index of the declare type in getLxjjSblxModelList; selectLxjjSblx sets it and the choice
     * dialog opens at it.
     */
    private int currentLxjjSblxIndex;

    private StockItem stockItem;

    private String transferMethod;

    private String transferMethodCode;

    private View overlayView;

    /**
     * Direction copied from isBuy in init; the declare-type checks and transfer arrays read it.
     */
    private boolean isBuyPage;

    private String[] spinnerItems = {" "};

    private String[] zrfsItems = {" "};

    /**
     * Step for the price add/subtract buttons; clear can put it back to 0.01.
     */
    private double priceStep = 0.01;
  //加减按钮增减幅度
    private int marketType = -1;


    /**
     * True when the interest or full-price text took over the limit labels; checkPriceInput then
     * accepts any numeric text, zero included.
     */
    private boolean showingBondPrice = false;

    private boolean showSystemInfoPending = false;

    private boolean isYxg = false;

    private boolean lockInput = false;



    public static View getOverlayView(TransactionZxgzStock stock) {
        return stock.overlayView;
    }


    public static StockItem setStockItem(TransactionZxgzStock stock, StockItem item) {
        stock.stockItem = item;
        return item;
    }


    /**
     * && binds tighter than ||, so each extra input only counts as missing while advancedOptionsLayout
     * is visible. The second one also needs its own row to be visible.
     */
    private boolean hasEmptyInput() {
        return TextUtils.isEmpty(stockCodeInput.getText().toString()) || TextUtils.isEmpty(priceInput.getText().toString())
                || TextUtils.isEmpty(amountInput.getText().toString())
                || advancedOptionsLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(appointmentEdit.getText().toString())
                || advancedOptionsLayout.getVisibility() == View.VISIBLE && accountLayout.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(accountEdit.getText().toString())
                || advancedOptionsLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(otherSeatInput.getText().toString());
    }


    public static HexinSpinnerExpandViewWeiTuo getSpinnerExpandView(TransactionZxgzStock stock) {
        return stock.spinnerView;
    }


    public static String getAvailableAmount(TransactionZxgzStock stock) {
        return stock.availableAmount;
    }


    /**
     * With the declare-type label visible, checks whether the current type's direction label
     * contains the zr_show_shijia text; without the label the answer is false.
     */
    private boolean isShijiaSelected() {
        if (isLxjjSblxVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(currentLxjjSblxIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (isBuyPage) {
                return model.altName.contains(shijia);
            }
            return model.name.contains(shijia);
        }
        return false;
    }


    public static HexinSpinnerExpandViewWeiTuo setSpinnerExpandView(TransactionZxgzStock stock,
            HexinSpinnerExpandViewWeiTuo view) {
        stock.spinnerView = view;
        return view;
    }


    public static String setAvailableAmount(TransactionZxgzStock stock, String amount) {
        stock.availableAmount = amount;
        return amount;
    }


    private boolean isLxjjSblxVisible() {
        return colorTextView.getVisibility() == View.VISIBLE;
    }


    public static EditText getFirstExtraInput(TransactionZxgzStock stock) {
        return stock.appointmentEdit;
    }


    public static int getDecimalMode(TransactionZxgzStock stock) {
        return stock.mDecimalMode;
    }


    /**
     * Same as isShijiaSelected but for the zr_show_xianjia text.
     */
    private boolean isXianjiaSelected() {
        if (isLxjjSblxVisible()) {
            LxjjSblxModel model = getLxjjSblxModelList().get(currentLxjjSblxIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (isBuyPage) {
                return model.altName.contains(xianjia);
            }
            return model.name.contains(xianjia);
        }
        return false;
    }


    /**
     * Example: quote "12.345" has three decimals, so the step becomes 0.001 and the button styles
     * are reapplied.
     */
    private void setAddAndSubButtonText(String initialBuyPrice) {
        if (marketType == 10000) {
            int decimals = initialBuyPrice.substring(initialBuyPrice.indexOf(".") + 1).length();
            double step = 1.0;
            for (int i = 0; i < decimals; i++) {
                step = step / 10;
            }
            priceStep = step;    //修改加减幅度
            updateAddSubButtons();
        }
    }


    @SuppressLint("SetTextI18n")
    private void setCtrlStruct(CtrlStruct struct) {
        // Applies a quote reply; most values arrive as lines joined by "\n" with the value on the
        // second line, and a single line is kept as it is.
        if (skipNextCtrlStruct && skipCtrlStructEnabled) {
            skipNextCtrlStruct = false;
            return;
        }

        if (struct == null)
            return;

        // Example: "X\nY" gives the name "Y".
        String nameValue = struct.getCtrlContent(2103);
        stockName = nameValue;
        if (nameValue != null) {
            String[] parts = nameValue.split("\n");
            if (parts.length > 1) {
                stockName = parts[1];
            }
            if (stockNameView != null) {
                stockNameView.setVisibility(View.VISIBLE);
                stockNameView.setText(stockName);
                // The info text goes into canSellText only when a name exists and the info has no
                // further line break.
                String stockInfo = struct.getCtrlContent(45337);
                if (!TextUtils.isEmpty(stockInfo)) {
                    String[] infoParts = stockInfo.split("\n");
                    if (infoParts.length > 1) {
                        stockInfo = infoParts[1];
                    }

                    if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockInfo) && !stockInfo.contains("\n")) {
                        canSellText.setText(stockInfo);
                    }
                }
            }
        }

        // The prefix type doubles as formatPrice's decimal count: 3 leaves limit prices as sent, 2
        // fits them to two decimals.
        int prefixType = 3;
        if (stockCodeInput != null) {
            prefixType = getPrefixType(stockCodeInput.getText().toString());
        }

        // Down limit, interest, up limit and full price are applied in that order, so interest
        // replaces the down-limit label and full price the up-limit label when present.
        String downLimitValue = struct.getCtrlContent(36617);//跌停价
        downLimitPrice = downLimitValue;
        if (downLimitValue != null) {
            String[] parts = downLimitValue.split("\n");
            if (parts.length > 1) {
                downLimitPrice = formatPrice(parts[1], prefixType);
            }
            if (downLimitPriceView != null) {
                showingBondPrice = false;
                int color = ThemeManager.getColor(getContext(), R.color.new_green);
                downLimitLabel.setText("跌停");
                downLimitLabel.setVisibility(View.VISIBLE);
                downLimitPriceView.setText(downLimitPrice);
                downLimitPriceView.setTextColor(color);
            }
        }

        // showingBondPrice ends true when full price is present, or when interest is present and
        // no up limit follows.
        String interestValue = struct.getCtrlContent(36657);//利息
        interest = interestValue;
        if (interestValue != null) {
            String[] parts = interestValue.split("\n");
            if (parts.length > 1) {
                interest = parts[1];
            }
            if (downLimitPriceView != null) {
                showingBondPrice = true;
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                downLimitPriceView.setTextColor(color);
                downLimitLabel.setText("利息");
                downLimitLabel.setVisibility(View.VISIBLE);
                downLimitPriceView.setText(interest);
            }
        }

        String upLimitValue = struct.getCtrlContent(36616);//涨停价
        upLimitPrice = upLimitValue;
        if (upLimitValue != null) {
            String[] parts = upLimitValue.split("\n");
            if (parts.length > 1) {
                upLimitPrice = formatPrice(parts[1], prefixType);
            }
            if (upLimitPriceView != null) {
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                showingBondPrice = false;
                upLimitLabel.setText("涨停");
                upLimitLabel.setVisibility(View.VISIBLE);
                upLimitPriceView.setText(upLimitPrice);
                upLimitPriceView.setTextColor(color);
            }
        }

        // The limit views get the formatted limit prices, which interest and full price do not
        // overwrite.
        if (buyPriceLimitView != null) {
            buyPriceLimitView.setLimit(upLimitPrice, downLimitPrice);
        }
        if (lowerLimitView != null) {
            lowerLimitView.setLimit(upLimitPrice, downLimitPrice);
        }

        // Full price, when present, is shown in place of the up limit.
        String fullPriceValue = struct.getCtrlContent(36656);//全价
        fullPrice = fullPriceValue;
        if (fullPriceValue != null) {
            String[] parts = fullPriceValue.split("\n");
            if (parts.length > 1) {
                fullPrice = parts[1];
            }
            if (upLimitPriceView != null) {
                int color = ThemeManager.getColor(getContext(), R.color.new_red);
                showingBondPrice = true;
                upLimitLabel.setText("全价");
                upLimitLabel.setVisibility(View.VISIBLE);
                upLimitPriceView.setText(fullPrice);
                upLimitPriceView.setTextColor(color);
            }
        }

        //根据买卖类型设置可用或可卖/可买数量
        if (!isBuyPage) {
            // Example: "label\n1200\nunit" gives 1200 with that unit; with the first two lines
            // empty the third line is the amount in shares; a single line gives "0".
            String amountValue = struct.getCtrlContent(36620);
            availableAmount = amountValue;
            if (amountValue != null) {
                String[] parts = amountValue.split("\n");
                if (parts.length > 1) {
                    // Message 12 carries the amount to MessageHandler, which updates maxVolume and
                    // the available text.
                    if (parts.length > 2) {
                        if (!TextUtils.isEmpty(parts[0]) || !TextUtils.isEmpty(parts[1])) {
                            availableAmount = parts[1];
                            availableUnit = parts[2];
                        } else {
                            availableAmount = parts[2];
                            availableUnit = "股";
                        }
                    } else {
                        availableAmount = parts[1];
                        availableUnit = "股";
                    }
                } else {
                    availableAmount = "0";
                    availableUnit = "股";
                }
                // Decimal mode 0 counts in the share unit instead.
                if (availableLabel != null && mDecimalMode == 0) {
                    availableUnit = "份";
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(12, availableAmount);
                    handler.sendMessage(message);
                }
            }
        } else {
            // The buy side reads the buy key; a single line keeps the raw value as the amount.
            String amountValue = struct.getCtrlContent(36614);
            availableAmount = amountValue;
            if (amountValue != null) {
                String[] parts = amountValue.split("\n");
                if (parts.length > 2) {
                    if (!TextUtils.isEmpty(parts[0]) || !TextUtils.isEmpty(parts[1])) {
                        availableAmount = parts[1];
                        availableUnit = parts[2];
                    } else {
                        availableAmount = parts[2];
                        availableUnit = "股";
                    }
                } else if (parts.length > 1) {
                    availableAmount = parts[1];
                    availableUnit = "股";
                } else {
                    availableUnit = "股";
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(12, availableAmount);
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }
        }

        // Any non-empty flag other than "fyxg" sets isYxg, which selects the zszr arrays over the
        // not_yxg arrays in setSbValue and setSbValueNew.
        String yxgFlag = struct.getCtrlContent(35335);
        if (!TextUtils.isEmpty(yxgFlag) && !"fyxg".equals(yxgFlag)) {
            isYxg = true;
        } else {
            isYxg = false;
        }

        // With block trading, the quote view re-notifies so buildDetailInfo appends the category
        // to the detail rows.
        String categoryValue = struct.getCtrlContent(35541);
        stockCategory = categoryValue;
        if (categoryValue != null) {
            stockCategory = categoryValue.replace("\n", "");
            if (fiveBuySaleView != null && blockTrading) {
                fiveBuySaleView.reNotifyStockWDMMDataChangeListenerList();
            }
        }
        // From the second reply on, the transfer method and its code are read with line breaks
        // removed.
        if (ctrlStructReceived) {
            String methodValue = struct.getCtrlContent(35329);
            transferMethod = methodValue;
            if (methodValue != null) {
                transferMethod = methodValue.replace("\n", "");
            }
            String methodCodeValue = struct.getCtrlContent(35540);
            transferMethodCode = methodCodeValue;
            if (methodCodeValue != null) {
                transferMethodCode = methodCodeValue.replace("\n", "");
            }

            // With the zxqygz_support_guzhuanxingui flag the transfer types follow the method
            // code; a missing code with the gz_gpjj_jhjjzr text is treated as "C".
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                if (transferMethodCode == null
                        && getResources().getString(R.string.gz_gpjj_jhjjzr).equals(transferMethod)) {
                    transferMethodCode = "C";
                }
                if (transferMethodCode != null) {
                    if (fiveBuySaleView != null)
                        fiveBuySaleView.reNotifyStockWDMMDataChangeListenerList();
                    UiThreadHelper.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this) != null) {
                                TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this)
                                        .setText(TransactionZxgzStock.getMarketCode(TransactionZxgzStock.this));
                                TransactionZxgzStock stock = TransactionZxgzStock.this;
                                TransactionZxgzStock.forwardSetSbValueNew(stock,
                                        TransactionZxgzStock.getSecurityType(stock));
                            }
                        }
                    });
                }
            } else {
                // Without the flag the types follow the method text through setSbValue, posted to
                // the view's queue.
                if (transferMethod != null) {
                    if (fiveBuySaleView != null)
                        fiveBuySaleView.reNotifyStockWDMMDataChangeListenerList();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this) != null) {
                                TransactionZxgzStock.getAvailableTextView(TransactionZxgzStock.this)
                                        .setText(TransactionZxgzStock.getMarketCode(TransactionZxgzStock.this));
                                TransactionZxgzStock stock = TransactionZxgzStock.this;
                                TransactionZxgzStock.forwardSetSbValue(stock,
                                        TransactionZxgzStock.getMarketCode(stock));
                            }
                        }
                    });
                }
            }

            // A non-empty declare-type list shows the declare-type label instead of the arrow and
            // selects the first type; otherwise the arrow returns.
            String shijiaValue = struct.getCtrlContent(35537);
            AmLog.d(TAG, "sjcl: " + shijiaValue);
            if (!TextUtils.isEmpty(shijiaValue)) {
                parseShijiaList(shijiaValue.replace("\n", ""));
                if (chicangModelList != null) {
                    arrowImageView.setVisibility(View.GONE);
                    colorTextView.setVisibility(View.VISIBLE);
                    modeIndex = 0;
                    selectLxjjSblx(0);
                } else {
                    arrowImageView.setVisibility(View.VISIBLE);
                    colorTextView.setVisibility(View.GONE);
                }
            } else {
                arrowImageView.setVisibility(View.VISIBLE);
                colorTextView.setVisibility(View.GONE);
            }
        }

        // Set after the section above, so the first reply after construction skips it.
        ctrlStructReceived = true;

        String voteValue = struct.getCtrlContent(35336);
        if (voteValue != null) {
            "".equals(voteValue);
        }

        if (showSystemInfoPending) {
            showSystemInfoDialog(struct.getCtrlContent(35337));
            showSystemInfoPending = false;
        }

        //报价
        String quote = struct.getCtrlContent(2127);
        // The server quote becomes the price; without a quote the current price text decides the
        // step.
        if (quote != null) {
            String[] parts = quote.split("\n");
            if (parts.length > 1) {
                String formatted = formatPrice(parts[1], prefixType);
                // Decimal mode 0 fits the formatted quote to two decimals, for example "12.3456"
                // becomes "12.34" and "12.3" becomes "12.30".
                quote = mDecimalMode == 0 ? formatPrice(formatted, 2) : formatted;
                if (priceInput != null) {
                    // The flag is raised before setText, so the price watcher's scheduleRequest
                    // returns early instead of re-querying.
                    priceSetByServer = true;
                    priceInput.setText(quote);
                }
            }
            setAddAndSubButtonText(quote);
        } else {
            setAddAndSubButtonText(priceInput.getText().toString());
        }

        // The account text is shown when non-empty; buildOrderMessage sends the same label back
        // under 45338.
        String tipsValue = struct.getCtrlContent(45338);
        if (!TextUtils.isEmpty(tipsValue)) {
            String tips = tipsValue.replace("\n", "");
            if (tips.length() > 0) {
                accountView.setText(tips);
                if (accountView.getVisibility() == View.GONE) {
                    accountView.setVisibility(View.VISIBLE);
                }
            } else if (accountView.getVisibility() == View.VISIBLE) {
                accountView.setVisibility(View.GONE);
            }
        }

        // An empty or unparsable minimum volume becomes 0.
        String minVolumeValue = struct.getCtrlContent(35538);
        AmLog.d(TAG, "minStockBuyVolume: " + minVolumeValue);
        if (!TextUtils.isEmpty(minVolumeValue)) {
            String minVolume = minVolumeValue.replace("\n", "");
            try {
                minStockBuyVolume = Integer.parseInt(minVolume);
            } catch (NumberFormatException e) {
                minStockBuyVolume = 0;
            }
        } else {
            minStockBuyVolume = 0;
        }

        // An empty or unparsable unit becomes 0.
        String buyUnitValue = struct.getCtrlContent(35539);
        AmLog.d(TAG, "stockVolumeBuyUnit: " + buyUnitValue);
        if (!TextUtils.isEmpty(buyUnitValue)) {
            String buyUnit = buyUnitValue.replace("\n", "");
            try {
                stockVolumeBuyUnit = Integer.parseInt(buyUnit);
            } catch (NumberFormatException e) {
                stockVolumeBuyUnit = 0;
            }
        } else {
            stockVolumeBuyUnit = 0;
        }
    }


    /**
     * Text-based type selection: block trading uses the block arrays; otherwise securityType is
     * matched against zxqygz_zrfs_value, index 0 giving the xyzr arrays and other matches the zszr
     * or not_yxg arrays.
     */
    private void setSbValue(String securityType) {
        if (blockTrading) {
            if (isBuyPage) {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            selectTransactionItem(zrfsItems, 0);
        } else {
            // Without a match the list stays unchanged and isOrderPending is left set.
            String[] zrfsValue = getResources().getStringArray(R.array.zxqygz_zrfs_value);
            for (int i = 0; i < zrfsValue.length; i++) {
                if (zrfsValue[i].equals(securityType)) {
                    if (isBuyPage) {
                        if (i == 0) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                        } else if (isYxg) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                        } else {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                        }
                    } else {
                        if (i == 0) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                        } else if (isYxg) {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                        } else {
                            zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                        }
                    }
                    // A pending refresh keeps the user's current type instead of jumping back to
                    // the first entry.
                    if (!isOrderPending) {
                        selectTransactionItem(zrfsItems, 0);
                    }
                    isOrderPending = false;
                }
            }
        }
    }


    /**
     * Code-based type selection: "T" gives the xyzr arrays and "M" or "C" the zszr or not_yxg
     * arrays.
     */
    private void setSbValueNew(String securityType) {
        zrfsItems = new String[]{" "};

        //如果是大宗交易
        if (blockTrading) {
            if (isBuyPage) {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
            } else {
                zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
            }
            selectTransactionItem(zrfsItems, 0);
        }
        //不是大宗交易的情况
        else {
            // An unknown code leaves the single blank list and selects nothing, so the transaction
            // button keeps its text.
            boolean isSelected = false;
            if (isBuyPage) {
                if ("T".equals(securityType)) {
                    zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
                    isSelected = true;
                } else if (TextUtils.equals("M", securityType) || TextUtils.equals("C", securityType)) {
                    if (isYxg) {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr);
                    } else {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
                    }
                    isSelected = true;
                }
            } else {
                if ("T".equals(securityType)) {
                    zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
                    isSelected = true;
                } else if (TextUtils.equals("M", securityType) || TextUtils.equals("C", securityType)) {
                    if (isYxg) {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr);
                    } else {
                        zrfsItems = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
                    }
                    isSelected = true;
                }
            }
            if (isSelected) {
                if (!isOrderPending) {
                    selectTransactionItem(zrfsItems, 0);
                }
                isOrderPending = false;
            }
        }
    }


    /**
     * Moves the cursor to the end of the field's text; null fields and null text are ignored.
     */
    private void setSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        if (editable != null) {
            String text = editable.toString();
            if (text != null) {
                Selection.setSelection(editable, text.length());
            }
        }
    }


    public static EditText getSecondExtraInput(TransactionZxgzStock stock) {
        return stock.accountEdit;
    }


    public static boolean isShijiaSelected(TransactionZxgzStock stock) {
        return stock.isShijiaSelected();
    }


    /**
     * True for an empty string or null.
     */
    private boolean isEmptyText(String text) {
        return "".equals(text) || text == null;
    }


    public static EditText getThirdExtraInput(TransactionZxgzStock stock) {
        return stock.otherSeatInput;
    }


    public static MessageHandler getMessageHandler(TransactionZxgzStock stock) {
        return stock.handler;
    }


    // 3: accepted number, 2: not a number, 1: zero, 0: empty (or not a number while a bond price is shown)
    private int checkPriceInput(String text) {
        // Examples without a bond price: "12.5" gives 3, "0.00" gives 1, "12." and "abc" give 2,
        // since the decimal pattern needs a digit after the dot.
        if (text != null && text.length() > 0) {
            Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher digitsMatcher = DIGITS_PATTERN.matcher(text);
            Matcher decimalMatcher = decimalPattern.matcher(text);
            // The zero check applies only when no bond price is shown.
            if (!showingBondPrice) {
                if (!digitsMatcher.matches() && !decimalMatcher.matches()) {
                    return 2;
                }
                try {
                    if (Double.parseDouble(text) == 0.0) {
                        return 1;
                    }
                } catch (Exception e) {}
                return 3;
            }
            // With a bond price shown, text that fits neither pattern falls through to 0.
            if (digitsMatcher.matches() || decimalMatcher.matches()) {
                return 3;
            }
        }
        return 0;
    }


    public static Button getConfirmButton(TransactionZxgzStock stock) {
        return stock.seatButton;
    }


    public static boolean isPriceSetByServer(TransactionZxgzStock stock) {
        return stock.priceSetByServer;
    }


    @Deprecated
    private boolean isBiddingTransfer(String method, String code) {
        // True when the method contains either bidding text and the code is not one of the
        // excluded prefixes; buildDetailInfo still uses it.
        boolean empty = TextUtils.isEmpty(method);
        boolean result = false;
        if (empty) {
            return false;
        }
        return (method.contains(getResources().getString(R.string.gz_gpjj_jjzr))
                || method.contains(getResources().getString(R.string.gz_gpjj_jhjj))) && isNormalStockCode(code)
                        ? true : result;
    }


    public static ZxgzStockScrollView getScrollView(TransactionZxgzStock stock) {
        return stock.mainScrollView;
    }


    public static boolean setPriceSetByServer(TransactionZxgzStock stock, boolean value) {
        stock.priceSetByServer = value;
        return value;
    }


    /**
     * Code-based form of the same test: "C" or "B" with a code outside the excluded prefixes.
     */
    private boolean isBiddingTransferCode(String methodCode, String code) {
        boolean empty = TextUtils.isEmpty(methodCode);
        boolean result = false;
        if (empty) {
            return false;
        }
        return ("C".equals(methodCode) || "B".equals(methodCode)) && isNormalStockCode(code) ? true : result;
    }


    public static void invokeHideInputViews(TransactionZxgzStock stock) {
        stock.hideInputViews();
    }


    public static String[] getSpinnerItems(TransactionZxgzStock stock) {
        return stock.spinnerItems;
    }


    /**
     * Checks only that the code has six characters.
     */
    private boolean isValidStockCode(String code) {
        return code != null && code.length() == 6;
    }


    public static boolean isLockInput(TransactionZxgzStock stock) {
        return stock.lockInput;
    }


    public static List getShijiaStockItems(TransactionZxgzStock stock) {
        return stock.chicangModelList;
    }


    /**
     * Follows isBuyPage; both volume checks accept only positive integers without a leading zero.
     */
    private boolean isInputAccepted(String text) {
        if (text != null) {
            if (isBuyPage) {
                if (checkBuyVolume(text) == 3) {
                    return true;
                }
            } else if (checkSaleVolume(text) == 3) {
                return true;
            }
        }
        return false;
    }


    public static void invokeResetStockView(TransactionZxgzStock stock) {
        stock.resetStockView();
    }


    public static int getLxjjSblxSelection(TransactionZxgzStock stock) {
        return stock.modeIndex;
    }


    // codes starting with 400 or 420 are excluded
    private boolean isNormalStockCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return !code.startsWith("400") && !code.startsWith("420");
    }



    /**
     * Matches positive integers without a leading zero, used by isDigital.
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
 // 键盘管理
    private String downLimitPriceString;
 // 跌停价
    private String limitUpText;
// 大宗交易类型
    private String[] currentBlockOptions = {" "};

    /**
     * Kept across getTitleStruct calls so the refresh listener and the right view belong to the
     * same builder.
     */
    private TitleBarBuilder titleStructBuilder = new TitleBarBuilder();

    /**
     * Set when the user picks a stock from a list or a runtime parameter supplies one.
     */
    private boolean isStockSelected = false;


    private String categoryCode;

    private String stockMarket;

    private String selectedStockName;

    private String menuItemText;

    private ImageView refreshImageView;


    private boolean blockTradingFlag;

    /**
     * The stock picked most recently from a list or runtime parameter; onForeground compares it
     * with the shared selected stock.
     */
    private StockItem currentStock;

    private boolean pendingInitQuery;

    /**
     * Set by every CtrlStruct reply; with ignoreUpdateFlag, request re-queries directly, and
     * onForeground clears it when the shared stock differs from currentStock.
     */
    private boolean awaitingRefresh;

    private Dialog quoteDialog;

    /**
     * Set in onBackground so the return trip keeps the title and re-queries without clearing;
     * clear(true), onFinishInflate, onRemove and an empty code reset it.
     */
    private boolean ignoreUpdateFlag;


    /**
     * Resets labels, inputs, limit hints, declare types and the submit look; with isClear the code
     * is emptied too. It leaves the shared selected stock alone, so callers reset that themselves.
     */
    public void clear(boolean isClear) {
        if (decimalMode == 0) {
            stockNameView.setText("");
        } else {
            stockNameView.setText(getResources().getString(R.string.zxqygz_stock_name));
        }
        categoryCode = null;
        stockMarket = null;
        selectedStockName = null;
        blockTradingFlag = false;
        // With the price-picture switch at 10000 the add/subtract step returns to 0.01.
        if (pendingQueryCode == 10000) {
            resetPriceStep();
        }
        downLimitLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
        downLimitLabel.setVisibility(View.GONE);
        upLimitLabel.setText(getResources().getString(R.string.zxqygz_up_limit_price));
        upLimitLabel.setVisibility(View.GONE);
        downLimitPriceView.setText(getResources().getString(R.string.zxqygz_null));
        downLimitPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        upLimitPriceView.setText(getResources().getString(R.string.zxqygz_null));
        upLimitPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        accountView.setText("");
        accountView.setVisibility(View.GONE);
        downLimitPriceString = null;
        limitUpText = null;
        if (buyPriceLimitView != null) {
            buyPriceLimitView.clearLimit();
        }
        if (lowerLimitView != null) {
            lowerLimitView.clearLimit();
        }
        availableTransactionVolume.setVisibility(View.INVISIBLE);
        // setText(null) on the inputs fires their watchers, which refresh submit and button styles
        // as each field empties.
        if (isClear) {
            stockCodeInput.setText(null);
            ignoreUpdateFlag = false;
        }
        priceInput.setText(null);
        amountInput.setText(null);
        otherSeatInput.setText(null);
        appointmentEdit.setText(null);
        accountEdit.setText(null);

        advancedOptionsLayout.setVisibility(View.GONE);
        if (extraInfoLayout != null) {
            extraInfoLayout.setVisibility(View.GONE);
        }
        // Block trading keeps the account and seat rows visible after the reset.
        if (blockTrading) {
            advancedOptionsLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            otherSeatLayout.setVisibility(View.VISIBLE);
        }
        availableTransactionNumber.setVisibility(View.GONE);
        availableTransactionUnit.setVisibility(View.GONE);
        if (isBuy) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }
        canBuyText.setText(getResources().getString(R.string.zxqygz_null));
        canSellText.setText(getResources().getString(R.string.zxqygz_null));
        stockNameView.setVisibility(View.GONE);
        stockCodeInput.setGravity(Gravity.CENTER);
        clearFocus();

        // The runtime data's current stock is cleared with the form.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setCurrentStock(null);
        }
        chicangModelList = null;
        modeIndex = 0;
        arrowImageView.setVisibility(View.VISIBLE);
        colorTextView.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        marketPriceLayout.setVisibility(View.GONE);
        priceRowLayout.setVisibility(View.VISIBLE);
        quickPriceInput.setText(null);
        marketPriceButton.setText(null);
        submitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_gray));

        updateTitleText();
    }


    /**
     * A code that is not exactly six characters resets the form, the quote view and the shared
     * stock; a six-character code reloads through what 6 when refreshData is true.
     */
    public void clearStockInfo(boolean refreshData) {
        String input = stockCodeInput.getText().toString();
        if (TextUtils.isEmpty(input) || input.length() != 6) {
            clear(true);
            fiveBuySaleView.clearData();
            selectedStock = null;
            if (extraInfoLayout != null) {
                extraInfoLayout.setVisibility(View.GONE);
            }
        } else {
            if (refreshData) {
                loadStock(input, "", 6);
            }
        }
    }


    /**
     * The number of history entries comes from the query_search_num integer resource.
     */
    public Cursor getSearchLogCursor() {
        return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = titleStructBuilder.createView(getContext());
        titleStruct.setMiddleView(titleBarLayout);
        if (!ignoreUpdateFlag) {
            updateTitleText();
        }
        if (stockNameView.getVisibility() == View.VISIBLE) {
            stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            stockCodeInput.setGravity(Gravity.CENTER);
        }
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        titleStructBuilder.setRefreshVisible(true);
        titleStructBuilder.setOnRefreshClickListener(new TitleBarBuilder.OnRefreshClickListener() {
            @Override
            public void onRefreshClick(View view) {
                // Refreshing reloads holdings and re-queries the shared stock only when the
                // account cache allows it for the last request time; the stamp is updated when it
                // does.
                StatisticsUtil.recordEvent(String.format("shuaxin.%s", WeituoUtils.getAccount()));
                // 刷新间隔限制，满足时才重新请求持仓和五档数据
                if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(System.currentTimeMillis(),
                        TransactionZxgzStock.getRequestId(TransactionZxgzStock.this))) {
                    if (TransactionZxgzStock.getHoldingStockList(TransactionZxgzStock.this) != null) {
                        TransactionZxgzStock.getHoldingStockList(TransactionZxgzStock.this).requestByRefresh();
                    }
                    if (TransactionZxgzStock.getCurrentStockItem() != null) {
                        if (TransactionZxgzStock.getWdmmView(TransactionZxgzStock.this) != null) {
                            TransactionZxgzStock.getWdmmView(TransactionZxgzStock.this).addRequestToRealdataBuff();
                        }
                        TransactionZxgzStock.setRequestId(TransactionZxgzStock.this, System.currentTimeMillis());
                        TransactionZxgzStock.applyStockCode(TransactionZxgzStock.this,
                                TransactionZxgzStock.getCurrentStockItem().code);
                    }
                }
                // A filled-in code marks the order pending so the reply does not reset the chosen
                // transfer type.
                if (!TextUtils.isEmpty(TransactionZxgzStock.getStockCodeInput(TransactionZxgzStock.this).getText().toString())) {
                    TransactionZxgzStock.setOrderPending(TransactionZxgzStock.this, true);
                }
            }
        });
        titleStructBuilder.setOnSearchClickListener(null);
        refreshImageView = (ImageView) titleStruct.getRightView();
        return TradePageIds.configureFirstPageFlag(titleStruct);
    }


    @Override
    public boolean onBackAction() {
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            showPanelIfHidden(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }


    /**
     * Re-checks the typed code and reloads or resets, as clearStockInfo(true) does.
     */
    public void handleAutoCodeBack() {
        clearStockInfo(true);
    }


    /**
     * Handles the keyboard's action key: on the code field it loads a stock, and on the extra
     * inputs it moves through appointment, account and seat before submitting.
     */
    public void handleOnImeActionEvent(int actionId, View sourceView) {
        if (stockCodeInput == null) {
            return;
        }
        int id = stockCodeInput.getImeActionId();
        if (sourceView == stockCodeInput) {
            // With suggestions and text, the first suggestion is recorded, saved and loaded with
            // what 6; exceptions from the adapter are ignored.
            if (id == 7) {
                int count = panelController.getCount();
                String input = stockCodeInput.getText().toString();
                if (count > 0 && input != null && !"".equals(input)) {
                    try {
                        String code = panelController.getCodeAt(0);
                        int marketId = panelController.getMarketAt(0);
                        StockItem stockItem = panelController.getStockInfoAt(0);
                        recordSearchLog(stockItem);
                        MiddlewareProxy.updateStockInfoToDb(stockItem);
                        loadStock(code, Integer.toString(marketId), 6);
                    } catch (Exception e) {

                    }
                } else {
                    // Without suggestions, a code passing the code check loads with what 8, and
                    // anything else resets the form through message 13.
                    String code = stockCodeInput.getText().toString();
                    if (HexinUtils.checkStockCode(code)) {
                        loadStock(code, "", 8);
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                }
            }
        } else if (sourceView == appointmentEdit) {
            // The action moves focus in the same order the extra inputs are validated.
            accountEdit.requestFocus();
        } else if (sourceView == accountEdit) {
            otherSeatInput.requestFocus();
        } else if (sourceView == otherSeatInput) {
            if (submitLayout.isClickable()) {
                submitOrder();
            }
        }
    }


    @Override
    public boolean hideSoftKeyboard() {
        // Returns what the keyboard helper reports, or false when it has not been created yet.
        if (keyboardHelper != null) {
            return keyboardHelper.hide();
        }
        return false;
    }


    /**
     * Reads the direction before onFinishInflate, so initViews can rely on isBuy.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuy = array.getBoolean(0, true);
        isBuyPage = isBuy;
        array.recycle();
    }


    /**
     * Matches positive integers without a leading zero; a null string would throw.
     */
    public boolean isDigital(String str) {
        return positiveIntPattern.matcher(str).matches();
    }


    @Override
    public void notifySelectPrice(String price) {
        // Empty and "--" prices from the quote view are ignored; the price goes to whichever price
        // field the declare type uses, with the cursor at the end.
        if (price != null && !("".equals(price) || "--".equals(price))) {
            EditText currentPriceEditText = getCurrentPriceEditText();
            currentPriceEditText.setText(price);
            currentPriceEditText.requestFocus();
            Editable editable = currentPriceEditText.getText();
            if (editable != null) {
                String a = editable.toString();
                if (a != null) {
                    int len = a.length();
                    Selection.setSelection(editable, len);
                }
            }
        }
    }


    @Override
    public void notifySelectStock(StockItem stockItem) {
        clearFocus();
        // A stock with a market id loads directly with what 3; otherwise the search client
        // resolves it and answers with message 1006.
        if (stockItem != null && !TextUtils.isEmpty(stockItem.marketId)) {
            loadStock(stockItem.code, stockItem.marketId, 3);
        } else {
            searchStock(stockItem, 1006);
        }

        mainScrollView.smoothScrollTo(0, 0);
    }


    @Override
    public void onBackground() {
        // Going to the background keeps the form for the return trip, closes popups and dialogs
        // and stops real-time quotes; clearStockInfo(false) resets only when the code is not six
        // characters long.
        ignoreUpdateFlag = true;
        showPanelIfHidden(false);
        if (keyboardHelper != null) {
            keyboardHelper.pause();
        }
        // With false no adapter is released, so the lists work again on return.
        releaseAdapters(false);
        fiveBuySaleView.requestStopRealTimeData();
        if (spinnerPopup != null && spinnerPopup.isShowing()) {
            spinnerPopup.dismiss();
        }
        if (quoteDialog != null && quoteDialog.isShowing()) {
            quoteDialog.dismiss();
            quoteDialog = null;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        clearStockInfo(false);
    }


    /**
     * The first checks are separate ifs and the later ones form one else-if chain; each listened
     * view matches one branch, and the price and amount texts are read before any change.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View clickedView) {

        String priceText = priceInput.getText().toString();
        String amountText = amountInput.getText().toString();
        if (clickedView == submitLayout) {
            submitOrder();
        }
        if (clickedView == arrowImageView) {
            hideSoftKeyboard();
            showSpinnerPopup(submitLayout, currentBlockOptions, 1, stockCodeInput.getText().toString());
        }
        if (clickedView == colorTextView) {
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (clickedView == minusButtonPrice) {
            stepInputValue(priceInput, priceText, 8, "sub", "double_type");
        }

        if (clickedView == plusButtonPrice) {
            stepInputValue(priceInput, priceText, 8, "add", "double_type");
        }
        if (clickedView == minusButtonQty) {
            stepInputValue(amountInput, amountText, 11, "sub", "long_type");
        }

        // The chain below handles limit taps, position buttons, the market-price button and the
        // protective-price steps.
        if (clickedView == plusButtonQty) {
            stepInputValue(amountInput, amountText, 11, "add", "long_type");
        } else if (clickedView == downLimitLabel || clickedView == downLimitPriceView) {
            String text = downLimitPriceView.getText().toString();
            if (HexinUtils.isNumberDecimal(text)) {
                EditText currentPriceEditText = getCurrentPriceEditText();
                currentPriceEditText.setText(text);
                currentPriceEditText.clearFocus();
            }
        } else if (clickedView == upLimitLabel || clickedView == upLimitPriceView) {
            String text = upLimitPriceView.getText().toString();
            if (HexinUtils.isNumberDecimal(text)) {
                EditText currentPriceEditText = getCurrentPriceEditText();
                currentPriceEditText.setText(upLimitPriceView.getText());
                currentPriceEditText.clearFocus();
            }
        } else if (clickedView == allHoldingsView || clickedView == oneFourHoldingsView
                || clickedView == oneThirdHoldingsView || clickedView == halfHoldingsView) {
            // Position buttons work only once message 12 has shown the available count.
            if (availableTransactionNumber.getVisibility() != View.VISIBLE) {
                return;
            }
            // Example: the half-position tag "-60001" parses to -60001, which applyCangAmount maps
            // to half of maxVolume.
            int percent = Integer.valueOf((String) clickedView.getTag());
            applyCangAmount(percent, amountInput, null, false);
        } else if (clickedView == marketPriceButton) {
            showShiJiaDialog();
        } else if (clickedView == priceAddText) {
            EditText editText = quickPriceInput;
            String quantityText = editText.getText().toString();
            stepInputValue(editText, quantityText, 8, "add", "double_type");
        } else if (clickedView == priceMinusText) {
            EditText editText = quickPriceInput;
            String amount = editText.getText().toString();
            stepInputValue(editText, amount, 8, "sub", "double_type");
        }
    }


    @Override
    public void onComponentContainerBackground() {
        // The back-on-top listener is removed in the background and set again in the foreground,
        // so onBackAction runs only while this container is on top.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
    }


    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null)
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ignoreUpdateFlag = false;
        initViews();
        initSearchLists();
        initFunctionSettings();
        applyTheme();
    }


    @Override
    public void onForeground() {
        // Adapters are registered for stock changes, holdings are refreshed and the keyboard is
        // attached each time the page returns.
        initSearchLists();
        MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.addSelfStockChangeListener(panelController);
        refreshHoldingList();
        if (panelController != null) {
            panelController.setToastEnabled(false);
        }

        if (searchLogAdapter == null) {
            Cursor cursor = getSearchLogCursor();
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
        }

        showStockContent(false);

        clearFocus();
        initKeyboard();
        // A shared stock restarts its quotes, and awaitingRefresh is cleared when it differs from
        // the last picked stock; without one, message 13 resets the form.
        if (selectedStock != null) {
            fiveBuySaleView.setStockInfo(selectedStock);
            fiveBuySaleView.request();
            if (!selectedStock.isSameStock(currentStock)) {
                awaitingRefresh = false;
            }
        } else {
            handler.sendEmptyMessage(13);
        }
        // With no code typed, the title may update again.
        if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
            ignoreUpdateFlag = false;
        }
    }


    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout clickedView,
                                        int position, long id, int type) {
        // Type 1 is the transfer-type list; picking the current type does nothing.
        spinnerPopup.dismiss();
        if (type == 1) {
            TextView yybTxtView = (TextView) clickedView.findViewById(R.id.yyb_text);
            String currentText = seatButton.getText().toString();
            String selectedText = yybTxtView.getText().toString();
            if (TextUtils.equals(currentText, selectedText)) {
                return;
            } else {
                // A new type clears the amount and applies the layout; the form re-queries when a
                // positive price and a code of more than five characters are present.
                setPriceText(selectedText);
                amountInput.setText("");
                if (HexinUtils.parseDoubleDefault(priceInput.getText().toString(), 0.0) > 0.00
                        && !TextUtils.isEmpty(stockCodeInput.getText().toString())) {
                    pendingInitQuery = false;
                    String code = stockCodeInput.getText().toString();
                    int length = code.length();
                    if (length > 5) {
                        requestByMode(code);
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        // Buy history rows come from the search log, sell rows from holdings, and dropdown rows
        // from the suggestions, which are also recorded and saved.
        isStockSelected = true;
        if (parent == historyListView) {
            if (isBuy) {
                if (searchLogAdapter == null) {
                    return;
                }
                currentStock = (StockItem) searchLogAdapter.getItem(position);
                recordSearchLog(currentStock);
            } else {
                if (dataProvider == null) {
                    return;
                }
                currentStock = new StockItem(dataProvider.getStockCode(position), dataProvider.getStockName(position));
            }
        } else {
            if (searchLogAdapter == null) {
                return;
            }
            currentStock = panelController.getStockInfoAt(position);
            recordSearchLog(currentStock);
            MiddlewareProxy.updateStockInfoToDb(currentStock);
        }
        // A stock without a market id is resolved through the search client; otherwise it loads
        // with what 6.
        if (TextUtils.isEmpty(currentStock.marketId)) {
            searchStock(currentStock, 1006);
        } else {
            loadStock(currentStock.code, currentStock.marketId, 6);
        }
    }


    @Override
    public void onRemove() {
        // Unregisters listeners, releases the keyboard, adapters, quote view, holdings list and
        // refresh task, and clears the shared stock and handler.
        ignoreUpdateFlag = false;
        MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
        MiddlewareProxy.removeSelfStockChangeListener(panelController);
        if (panelController != null) {
            panelController.setSearchBar(null);
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        releaseAdapters(true);
        if (fiveBuySaleView != null) {
            fiveBuySaleView.onRemove();
            fiveBuySaleView.removeStockWDMMSelectChangeListner(this);
            fiveBuySaleView.setStockWDMMDataChangeListener(null, null);
            fiveBuySaleView = null;
        }
        // Removing the receiver registration keeps late replies from reaching this panel.
        ReceiverInstanceRegistry.removeListener(this);

        if (refreshTask != null) {
            refreshTask.cancelTask();
            refreshTask = null;
        }

        if (holdingStockList != null) {
            holdingStockList.onRemove();
            holdingStockList.removeItemClickStockSelectListner(this);
            holdingStockList = null;
        }
        dataProvider = null;
        // Clearing the static stock means another panel instance starts without it.
        selectedStock = null;
        handler = null;
        maxVolume = 0;
    }


    @Override
    public void onStockWDMMDataChange(String stockCode, int[] captionIds, String[] stockCaptions, int[] textColors) {
        // Each quote data change rebuilds the detail rows.
        buildDetailInfo(stockCode, captionIds, stockCaptions);
    }


    @Override
    public boolean onTouch(View touchedView, MotionEvent event) {
        // Scrolling the history list hides the keyboard; returning false lets the list handle the
        // touch.
        int action = event.getAction();
        if (touchedView == historyListView && MotionEvent.ACTION_MOVE == action) {
            hideSoftKeyboard();
        }

        return false;
    }


    @Override
    public void parseRuntimeParam(BridgeMessage params) {
        if (params != null) {
            // Type 30 carries a page code: 6812 opens frame 1722 and 6813 hides the keyboard and
            // refreshes holdings.
            int type = params.getType();
            if (type == 30) {
                int code = ((PageParams) params.getData()).getCode();
                if (code == 6812) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
                } else if (code == 6813) {
                    hideSoftKeyboard();
                    holdingStockList.requestByRefresh();
                }
            } else if (type == 5) {
                int valueType = -1;
                if (params.getData() != null) {
                    MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) params.getData();
                    valueType = data.code;
                    menuItemText = data.name;
                    updateSubmitButton(isBuy);
                }

                // Type 5 carries a menu item; codes 3288 and 3289 switch the panel to block
                // trading and select the first block-trade type.
                if (valueType != -1) {
                    if (valueType == 3288 || valueType == 3289) { //大宗交易
                        blockTrading = true;
                        blockTradingFlag = true;
                        showBlockTradingTip();
                        if (isBuy) {
                            buyBlockOptions = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
                            currentBlockOptions = buyBlockOptions;
                        } else {
                            buyBlockOptions = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
                            currentBlockOptions = buyBlockOptions;

                        }
                        selectTransactionItem(buyBlockOptions, 0);
                    }
                }
            }

            // A StockItem payload becomes the shared and current stock, which request and
            // onForeground load.
            Object object = params.getData();
            if (object instanceof StockItem) {
                isStockSelected = true;
                selectedStock = (StockItem) object;
                currentStock = selectedStock;
            }
        }
    }


    @Override
    public void receive(ResponseData data) {
        // Replies are handed to MessageHandler so the UI work happens on its thread.
        if (data instanceof CtrlStruct) {
            awaitingRefresh = true;
            CtrlStruct cs = (CtrlStruct) data;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = cs;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (data instanceof ResultMessage) {
            ResultMessage rs = (ResultMessage) data;
            int code = rs.getCode();
            Message msg = Message.obtain();
            // Code 3005 shows its text and resets the form, 3004 disables submit and opens the
            // result dialog, 3047 opens the danger dialog, and other codes go to the result
            // dialog.
            switch (code) {
                case 3005:
                    msg.what = 10;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(13);
                    }
                    break;
                // 3004 disables submit at once, before the result dialog is shown.
                case 3004:
                    //点击提交后,禁用提交按钮
                    submitLayout.setClickable(false);
                    msg.what = 2;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
                case 3047:
                    msg.what = 9;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
                default:
                    msg.what = 2;
                    msg.obj = rs;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    break;
            }
        } else if (data instanceof StuffTableStruct) {
            // Holdings tables go to message 7.
            StuffTableStruct stuffTable = (StuffTableStruct) data;
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = stuffTable;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }


    @Override
    public void request() {
        // Loads quotes for the shared stock when logged in.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Until the trade account is logged in, the login (2602) opens; the stock request waits for
        // a later call.
        if (runtimeDataManager != null && !runtimeDataManager.isLogin()) {
            requestPositionQuery();
        } else if (selectedStock != null) {
            fiveBuySaleView.setStockInfo(selectedStock);
            fiveBuySaleView.request();
            // After a background trip with a reply already received, the stock is re-queried
            // without clearing the form.
            if (ignoreUpdateFlag && awaitingRefresh) {
                requestByMode(selectedStock.code);
                return;
            }
            // Otherwise message 3 clears the form, writes the code back and queries.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = selectedStock.code;
            handler.sendMessage(msg);
        }
    }



    /**
     * Layout inflation uses this constructor, which reads the direction from the attributes.
     */
    public TransactionZxgzStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Without attributes init is skipped, so isBuy and isBuyPage keep false.
     */
    public TransactionZxgzStock(Context context) {
        super(context);
    }


    private Dialog sblxDialog;



    public void showLxjjSblxDialog() {
        // Lists the declare types by this panel's direction label.
        List<LxjjSblxModel> lxjjSblxModelList = getLxjjSblxModelList();
        String[] items = new String[lxjjSblxModelList.size()];
        for (int i = 0; i < lxjjSblxModelList.size(); i++) {
            if (isBuy) {
                items[i] = lxjjSblxModelList.get(i).altName;
            } else {
                items[i] = lxjjSblxModelList.get(i).name;
            }
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new type clears the price, amount and protective price, resets the available
                // text, clears the pending flag and re-queries when the code has more than five
                // characters.
                if (which >= 0) {
                    dialog.dismiss();
                    if (getSblxIndex(TransactionZxgzStock.this) != which) {
                        forwardSelectLxjjSblx(TransactionZxgzStock.this, which);
                        if (isShijiaSelected(TransactionZxgzStock.this)) {
                            getMaxVolumeTextView(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        }
                        getVolumeEditText(TransactionZxgzStock.this).setText("");
                        getAmountInput(TransactionZxgzStock.this).setText("");
                        getQuickPriceInput(TransactionZxgzStock.this).setText("");
                        if (isBuy(TransactionZxgzStock.this)) {
                            getAvailableText(TransactionZxgzStock.this).setText("可买--");
                        } else {
                            getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                        }
                        getMarketValueText(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        getMaxBuyText(TransactionZxgzStock.this).setVisibility(INVISIBLE);
                        // Clearing the pending flag lets the reply select the first transfer type
                        // for the new declare type.
                        setOrderPending(TransactionZxgzStock.this, false);

                        String code = getStockCodeInput(TransactionZxgzStock.this).getText().toString();
                        if (code.length() > 5) {
                            applyStockCode(TransactionZxgzStock.this, code);
                        }
                    }
                } else if (which == AlertDialog.BUTTON_POSITIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_POSITIVE");
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    AmLog.logDebug(getLogTag(), "BUTTON_NEGATIVE");
                }
            }
        };
        // The dialog opens at currentLxjjSblxIndex. The listener does not update this field, so the
        // initial highlight is whatever was last stored there.
        sblxDialog = buildChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog), items, currentLxjjSblxIndex, listener);
        sblxDialog.show();
    }


    public void showShiJiaDialog() {
        if (chicangModelList == null || chicangModelList.isEmpty()) {
            return;
        }
        // Lists the market-price sub-options by name; nothing opens when none exist.
        String[] items = new String[chicangModelList.size()];
        for (int i = 0; i < chicangModelList.size(); i++) {
            items[i] = chicangModelList.get(i).name;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    // The chosen option's name goes onto the market-price button, and the refresh
                    // client is created when missing.
                    setModeIndex(TransactionZxgzStock.this, which);
                    getSubmitButton(TransactionZxgzStock.this).setText(((ChicangStockItem) getShijiaStockItems(TransactionZxgzStock.this).get(getLxjjSblxSelection(TransactionZxgzStock.this))).name);
                    dialog.dismiss();
                    if (getRefreshTask(TransactionZxgzStock.this) == null) {
                        setRefreshTask(TransactionZxgzStock.this, new PriceChangeRequestClient());
                    }
                    getRefreshTask(TransactionZxgzStock.this).request();
                }
            }
        };
        quoteDialog = buildChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), items, modeIndex, listener);
        quoteDialog.show();

    }


    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    @Override
    public void lock() {
    }


    @Override
    public void onActivity() {
    }


    @Override
    public void onComponentContainerRemove() {
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void onPageFinishInflate() {
    }


    @Override
    public void unlock() {
    }


    /**
     * Debounces price edits into quote requests and applies the available-amount replies.
     */
    public class PriceChangeRequestClient implements ServerDataClient {
        /**
         * Delay in milliseconds between the last price edit and the request.
         */
        private static final long DELAY = 200;
        private ScheduledFuture<?> taskFuture = null;
        private long delay = DELAY;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        private String price;

        /**
         * Registers this client so the reply reaches its receive; -1 when the queue is full.
         */
        private int doSendRequest() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        /**
         * Builds the quote query for the typed code, the given price and the transaction type,
         * adding the market sub-option code when one is selected.
         */
        private String buildRequest() {
            String action = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            // When the transaction button shows the first block-trade option, no query is built
            // and scheduleRequest sends nothing.
            if (getBuyBlockOptions(TransactionZxgzStock.this) != null && getBuyBlockOptions(TransactionZxgzStock.this).length > 0 && action.equals(getBuyBlockOptions(TransactionZxgzStock.this)[0])) {
                return null;
            }
            TradeRequestParams params = TradeRequestBuilder.create();
            params.put(36714, getStockCodeInput(TransactionZxgzStock.this).getText().toString());
            params.put(36716, price);
            params.put(35331, action);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                params.put(2020, "gkfxyw");
            }
            if (isShijiaSelected(TransactionZxgzStock.this) && getShijiaStockItems(TransactionZxgzStock.this) != null && getLxjjSblxSelection(TransactionZxgzStock.this) < getShijiaStockItems(TransactionZxgzStock.this).size()) {
                params.put(2213, ((ChicangStockItem) getShijiaStockItems(TransactionZxgzStock.this).get(getLxjjSblxSelection(TransactionZxgzStock.this))).code);
            }

            return params.build();
        }

        /**
         * Unregisters the client and cancels any pending request, interrupting it if running.
         */
        public void cancelTask() {
            ReceiverInstanceRegistry.remove(this);
            AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Each call cancels the pending task and schedules a new one after 200 ms, so fast typing
         * sends one request with the last price.
         */
        public void scheduleRequest(String price) {
            this.price = price;
            // A price set by the server consumes the flag and schedules nothing.
            if (isPriceSetByServer(TransactionZxgzStock.this)) {
                setPriceSetByServer(TransactionZxgzStock.this, false);
                return;
            }
            final String params = buildRequest();
            if (params == null) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2682, isBuy(TransactionZxgzStock.this) ? 21782 : 21781, doSendRequest(), params, true, false);
                }
            };
            // The 2682 request uses 21782 on the buy panel and 21781 on the sell panel.
            ThreadPool.cancel(taskFuture, true);
            taskFuture = ThreadPool.getScheduler().schedule(task, delay, unit);
        }

        @Override
        public void receive(final ResponseData responseData) {
            AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");

            // Parses the available amount as setCtrlStruct does: three lines give the second line
            // and unit, or the third line in shares when the first two are empty.
            if (responseData instanceof CtrlStruct) {
                CtrlStruct ctrlStruct = (CtrlStruct) responseData;
                setAvailableAmount(TransactionZxgzStock.this, ctrlStruct.getCtrlContent(isBuy(TransactionZxgzStock.this) ? 36614 : 36620));
                if (getAvailableAmount(TransactionZxgzStock.this) != null) {
                    String[] infos = getAvailableAmount(TransactionZxgzStock.this).split("\n");
                    if (infos.length > 2) {
                        // 前两行为空时只取数量
                        if (TextUtils.isEmpty(infos[0]) && TextUtils.isEmpty(infos[1])) {
                            setAvailableAmount(TransactionZxgzStock.this, infos[2]);
                            setUnitText(TransactionZxgzStock.this, "股");
                        } else {
                            setAvailableAmount(TransactionZxgzStock.this, infos[1]);
                            setUnitText(TransactionZxgzStock.this, infos[2]);
                        }
                    } else {
                        if (infos.length > 1) {
                            setAvailableAmount(TransactionZxgzStock.this, infos[1]);
                        }
                        setUnitText(TransactionZxgzStock.this, "股");
                    }

                    if (getAdvancedOptionsLayout(TransactionZxgzStock.this) != null) {
                        // The text update runs on the view's queue because the reply may arrive on
                        // another thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // With an empty amount outside market mode the available text
                                // resets to dashes.
                                if (getAmountInput(TransactionZxgzStock.this).getText().length() == 0 && !isShijiaSelected(TransactionZxgzStock.this)) {
                                    if (isBuy(TransactionZxgzStock.this)) {
                                        getAvailableText(TransactionZxgzStock.this).setText("可买--");
                                    } else {
                                        getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                                    }
                                    getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                                    getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                                    return;
                                }
                                if (getDecimalMode(TransactionZxgzStock.this) == 0) {
                                    setUnitText(TransactionZxgzStock.this, "份");
                                }
                                String number = getCurrentPriceEditText().getText().toString();
                                // A reply is applied only when the price field still holds the
                                // price it was requested for, so stale replies are dropped.
                                if (number.equals(PriceChangeRequestClient.this.price)) {
                                    Message msg_obj = getMessageHandler(TransactionZxgzStock.this).obtainMessage(12, getAvailableAmount(TransactionZxgzStock.this));
                                    getMessageHandler(TransactionZxgzStock.this).sendMessage(msg_obj);
                                }
                            }
                        });
                    }

                }
            }
        }

        @Override
        public void request() {
        }
    }


    /**
     * Runs the panel updates that replies and actions post, on the thread that created it.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message message) {
            switch (message.what) {
                // Case 1 applies a quote reply through setCtrlStruct.
                case 1:
                    applyCtrlStruct(TransactionZxgzStock.this, (CtrlStruct) message.obj);
                    break;
                case 2:
                    applyStockData(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                // Case 3 clears the form, writes the code back left-aligned and queries it.
                case 3:
                    TransactionZxgzStock.this.clear(true);
                    if (getStockCodeInput(TransactionZxgzStock.this) != null) {
                        getStockCodeInput(TransactionZxgzStock.this).setText((String) message.obj);
                        getStockCodeInput(TransactionZxgzStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                case 4:
                    showNotice(TransactionZxgzStock.this, (HolderStat) message.obj);
                    break;
                case 5:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Case 6 also reveals the order panel and drops focus before querying.
                case 6:
                    checkSubmitReady(TransactionZxgzStock.this, true);
                    TransactionZxgzStock.this.clear(true);
                    TransactionZxgzStock.this.clearFocus();
                    if (getStockCodeInput(TransactionZxgzStock.this) != null) {
                        getStockCodeInput(TransactionZxgzStock.this).setText((String) message.obj);
                        getStockCodeInput(TransactionZxgzStock.this).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    TransactionZxgzStock.this.clearFocus();
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                // Case 7 fills holdings; the sell panel shows the holdings area only when rows
                // exist.
                case 7: {
                    Object obj = message.obj;
                    if (obj instanceof StuffTableStruct) {
                        applyStuffTable(TransactionZxgzStock.this, (StuffTableStruct) obj);
                    }
                    LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
                    if (!isBuy(TransactionZxgzStock.this)) {
                        if (getDataProvider(TransactionZxgzStock.this) != null && getDataProvider(TransactionZxgzStock.this).getCount() > 0) {
                            searchLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Case 8 keeps the typed code, clears the rest and queries.
                case 8:
                    checkSubmitReady(TransactionZxgzStock.this, false);
                    TransactionZxgzStock.this.clear(false);
                    applyStockCode(TransactionZxgzStock.this, (String) message.obj);
                    break;
                case 9:
                    dispatchResultMessage(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                case 10:
                    handleNoticeResult(TransactionZxgzStock.this, (ResultMessage) message.obj);
                    break;
                case 11:
                    forwardPopulateOptionRows(TransactionZxgzStock.this, (ArrayList) message.obj);
                    break;
                // Case 12 takes the available amount: empty text sets 0, and unparsable text keeps
                // the previous maxVolume.
                case 12: {
                    Object obj = message.obj;
                    if (obj instanceof String) {
                        // Example: "1200" sets maxVolume 1200 and shows the direction label, 1200
                        // and the unit.
                        try {
                            if (TextUtils.isEmpty(obj.toString())) {
                                setMaxVolume(TransactionZxgzStock.this, 0);
                            } else {
                                setMaxVolume(TransactionZxgzStock.this, Integer.parseInt((String) message.obj));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On the buy panel outside market mode the count stays hidden until an
                        // amount is typed.
                        if (!isShijiaSelected(TransactionZxgzStock.this) && isBuy(TransactionZxgzStock.this)
                                && TextUtils.isEmpty(getAmountInput(TransactionZxgzStock.this).getText().toString())) {
                            if (isBuy(TransactionZxgzStock.this)) {
                                getAvailableText(TransactionZxgzStock.this).setText("可买--");
                            } else {
                                getAvailableText(TransactionZxgzStock.this).setText("可卖--");
                            }
                            getMarketValueText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                            getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.INVISIBLE);
                            return;
                        }
                        // The count row is made visible here if it was hidden.
                        getAvailableText(TransactionZxgzStock.this).setText(forwardBuyOrSalePrefix(TransactionZxgzStock.this));
                        getMarketValueText(TransactionZxgzStock.this).setText("" + getMaxVolume(TransactionZxgzStock.this));
                        getMaxBuyText(TransactionZxgzStock.this).setText(getUnitText(TransactionZxgzStock.this));
                        getMarketValueText(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        getMaxBuyText(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        if (getAdvancedOptionsLayout(TransactionZxgzStock.this).getVisibility() != View.VISIBLE) {
                            getAdvancedOptionsLayout(TransactionZxgzStock.this).setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                // Case 13 fully resets: keyboard hidden, shared stock, maxVolume and refresh
                // client cleared, panel shown, form cleared, quotes stopped.
                case 13: {
                    HexinKeyboard keyboard = keyboardHelper;
                    if (keyboard != null) {
                        keyboard.hide();
                    }
                    setCurrentStockItem(null);
                    setMaxVolume(TransactionZxgzStock.this, 0);
                    setRefreshTask(TransactionZxgzStock.this, null);
                    checkSubmitReady(TransactionZxgzStock.this, true);
                    TransactionZxgzStock.this.clear(true);
                    TransactionZxgzStock.this.clearFocus();
                    getWdmmView(TransactionZxgzStock.this).requestStopRealTimeData();
                    break;
                }
                // Case 1006 takes the stock resolved by the search client, stores it and loads it
                // with what 6.
                case 1006: {
                    Object obj = message.obj;
                    if (obj instanceof StockItem) {
                        setCurrentStockItem((StockItem) obj);
                        handleStockSelected(TransactionZxgzStock.this, getCurrentStockItem().name,
                                getCurrentStockItem().code, 6);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    // Scrolls the content so the focused input stays visible above the keyboard
    private KeyboardEvents.KeyboardListener keyboardEventsListener = new KeyboardEvents.KeyboardListener() {
        // Type 1 scrolls by the buy/sale component height and type 2 by getMoveY, each only when
        // getMoveY is positive; hiding scrolls back by the same rule.
        @Override
        public void onKeyboardShow(int type, View view) {
            if (getScrollView(TransactionZxgzStock.this) == null) {
                return;
            }
            int offset = getMoveY(TransactionZxgzStock.this);
            // getMoveY is computed again on hide, so the scroll back follows the layout at that
            // moment.
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    getScrollView(TransactionZxgzStock.this).scrollBy(TransactionZxgzStock.this.getLeft(), offset);
                }
            } else if (offset > 0) {
                getScrollView(TransactionZxgzStock.this).scrollBy(TransactionZxgzStock.this.getLeft(),
                        TransactionZxgzStock.this.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyboardHide(int type, View view) {
            if (getScrollView(TransactionZxgzStock.this) == null) {
                return;
            }
            // Same rules as onKeyboardShow, scrolling in the opposite direction.
            int offset = getMoveY(TransactionZxgzStock.this);
            if (type != 1) {
                if (type == 2 && offset > 0) {
                    getScrollView(TransactionZxgzStock.this).scrollBy(TransactionZxgzStock.this.getLeft(), -offset);
                }
            } else if (offset > 0) {
                getScrollView(TransactionZxgzStock.this).scrollBy(TransactionZxgzStock.this.getLeft(),
                        -TransactionZxgzStock.this.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };


    public static int forwardGetInstanceId(TransactionZxgzStock stock) {
        return stock.getInstanceId();
    }


    public static EditText forwardGetPriceEditText(TransactionZxgzStock stock) {
        return stock.priceInput;
    }


    /**
     * Returns priceInput; the price watcher and the declare-type dialog reach the limit-price
     * field through it.
     */
    public static EditText getVolumeEditText(TransactionZxgzStock stock) {
        return stock.priceInput;
    }


    public static boolean forwardKeyEvent(TransactionZxgzStock stock, View view, int keyCode, KeyEvent event) {
        return stock.handleBackKey(view, keyCode, event);
    }


    public static void forwardReset(TransactionZxgzStock stock) {
        stock.refreshHoldingList();
    }


    public static void forwardSelectLxjjSblx(TransactionZxgzStock stock, int index) {
        stock.selectLxjjSblx(index);
    }


    public static int getSblxIndex(TransactionZxgzStock stock) {
        return stock.currentLxjjSblxIndex;
    }


    public static void forwardSetSbValue(TransactionZxgzStock stock, String value) {
        stock.setSbValue(value);
    }


    public static void forwardSetSbValueNew(TransactionZxgzStock stock, String value) {
        stock.setSbValueNew(value);
    }


    public static void forwardViewState(TransactionZxgzStock stock, View view, boolean hasFocus) {
        stock.handleFocusChange(view, hasFocus);
    }


    /**
     * Returns availableTransactionLayout, the row holding the available count.
     */
    public static LinearLayout getAdvancedOptionsLayout(TransactionZxgzStock stock) {
        return stock.availableTransactionLayout;
    }


    public static boolean getBlockSubmitFlag(TransactionZxgzStock stock) {
        return stock.blockSubmitFlag;
    }


    public static int setModeIndex(TransactionZxgzStock stock, int index) {
        stock.modeIndex = index;
        return index;
    }


    public static StockWDMMView getWdmmView(TransactionZxgzStock stock) {
        return stock.fiveBuySaleView;
    }


    public static String getLogTag() {
        return TAG;
    }


    public static TextView getAvailableTextView(TransactionZxgzStock stock) {
        return stock.transferMethodView;
    }


    public static String getMarketCode(TransactionZxgzStock stock) {
        return stock.transferMethod;
    }


    public static String getSecurityType(TransactionZxgzStock stock) {
        return stock.transferMethodCode;
    }


    public static TextView getMaxVolumeTextView(TransactionZxgzStock stock) {
        return stock.availableTransactionVolume;
    }


    public static RelativeLayout getPriceLayout(TransactionZxgzStock stock) {
        return stock.submitLayout;
    }


    public static SearchLogAdapter getSearchLogAdapter(TransactionZxgzStock stock) {
        return stock.searchLogAdapter;
    }


    /**
     * Returns marketPriceButton, which shows the chosen market-price option.
     */
    public static Button getSubmitButton(TransactionZxgzStock stock) {
        return stock.marketPriceButton;
    }


    public static Button getSubmitButton2(TransactionZxgzStock stock) {
        return stock.seatButton;
    }


    public static String[] getBuyBlockOptions(TransactionZxgzStock stock) {
        return stock.buyBlockOptions;
    }


    public static void handleNoticeResult(TransactionZxgzStock stock, ResultMessage message) {
        stock.showResultMessage(message);
    }


    public static void handleStockSelected(TransactionZxgzStock stock, String name, String code, int what) {
        stock.loadStock(code, name, what);
    }


    /**
     * Static accessors for the shared selected stock.
     */
    public static StockItem getCurrentStockItem() {
        return selectedStock;
    }


    public static StockItem setCurrentStockItem(StockItem stock) {
        selectedStock = stock;
        return stock;
    }


    /**
     * Quote query on the buy side; a null request string sends nothing.
     */
    private void requestBuyInfo() {
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3301, 21782, getInstanceId(), requestEdit);
    }


    /**
     * Quote query on the sell side, built the same way.
     */
    private void requestSellInfo() {
        String requestEdit = getRequestEdit();
        if (requestEdit == null) {
            return;
        }
        MiddlewareProxy.request(3302, 21781, getInstanceId(), requestEdit);
    }


    /**
     * The code argument is only checked for null; getRequestEdit reads the code from the field.
     */
    private void requestByMode(String code) {
        if (stockCodeInput != null && code != null) {
            if (isBuy) {
                requestBuyInfo();
            } else {
                requestSellInfo();
            }
        }
    }


    /**
     * Buy order request, sent only when buildOrderMessage accepted the inputs.
     */
    private void requestMarginQuery() {
        String request = buildOrderMessage(true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, 21784, getInstanceId(), request);
    }


    /**
     * Sell order request, sent only when buildOrderMessage accepted the inputs.
     */
    private void requestBlockQuery() {
        String request = buildOrderMessage(false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, 21785, getInstanceId(), request);
    }


    /**
     * 3 for a positive integer without a leading zero, 0 otherwise.
     */
    private int checkBuyVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }


    private int checkSaleVolume(String volume) {
        if (isDigital(volume)) {
            return 3;
        }
        return 0;
    }


    /** Rounds the volume down to a multiple of the trading unit; below the minimum gives 0. */
    private int adjustVolumeToUnit(int volume) {
        // Example with unit and minimum 100: 99 gives 0, 100 gives 100, 250 gives 200.
        int unit = getStockVolumeTransactionUnit();
        if (volume < getStockVolumeTransactionMinValue()) {
            return 0;
        }
        if (volume == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        return volume / unit * unit;
    }


    /**
     * The shared stock is set before resolving; the search client answers through message 1006.
     */
    private void searchStock(StockItem stock, int type) {
        selectedStock = stock;
        searchClient.resolveStockToHandler(stock, "", type);
    }


    /**
     * Reloads the history cursor and shows the history area only when entries exist.
     */
    private void refreshSearchLog() {
        Cursor searchLogCursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(searchLogCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        if (searchLogAdapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Deletes all history only while the footer is visible, then hides the history area.
     */
    private void clearSearchLog() {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData();
            if (searchLogAdapter != null) {
                searchLogAdapter.updateCursor(null);
                searchLogAdapter.notifyDataSetChanged();
                contentLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_stock_search).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Expects searchLogAdapter to exist; the stored history is re-read right after recording.
     */
    private void recordSearchLog(StockItem stock) {
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        searchLogAdapter.updateCursor(getSearchLogCursor());
    }


    /**
     * With false nothing is released; with true cursors are closed and adapters dropped.
     */
    private void releaseAdapters(boolean release) {
        if (release) {
            if (panelController != null) {
                panelController.closeCursor();
                panelController.notifyDataSetChanged();
                panelController = null;
                stockCodeInput.setAdapter(null);
            }
            if (searchLogAdapter != null) {
                searchLogAdapter.clearData();
                searchLogAdapter.notifyDataSetChanged();
                searchLogAdapter = null;
            }
        }
    }


    /**
     * Puts the add/subtract price step back to 0.01.
     */
    private void resetPriceStep() {
        if (priceStep != 0.01) {
            priceStep = 0.01;
        }
    }


    /**
     * Example: buy with page "input" and element "cang25" reports "jiaoyi_mairu.input.cang25".
     */
    private void trackClick(String page, String element) {
        String cbasId = getCbasPrefix();
        if (!TextUtils.isEmpty(page)) {
            cbasId += page;
        }
        if (!TextUtils.isEmpty(element)) {
            cbasId = cbasId + "." + element;
        }
        StatisticsUtil.reportEvent(1, cbasId, null, false);
    }


    /**
     * Shows the block-trading tip until the user closes it, which stores the preference so it
     * stays hidden.
     */
    private void showBlockTradingTip() {
        if (!PreferenceUtil.getBoolean(getContext(), "sp_zxqygz", "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View view = findViewById(R.id.zxqygz_top_tip);
            // The stub is inflated on first use; afterwards the view found under that id is used.
            if (view instanceof ViewStub) {
                overlayView = ((ViewStub) view).inflate();
            } else {
                overlayView = view;
            }
            TextView tipText = (TextView) overlayView.findViewById(R.id.zxqygz_top_tip_text);
            tipText.requestFocus();
            TextView closeButton = (TextView) overlayView.findViewById(R.id.button_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOverlayView(TransactionZxgzStock.this).setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(TransactionZxgzStock.this.getContext(), "sp_zxqygz",
                            "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }


    /**
     * The index must fall inside the declare-type list.
     */
    private void selectLxjjSblx(int index) {
        currentLxjjSblxIndex = index;
        List<LxjjSblxModel> models = getLxjjSblxModelList();
        // The label shows the code part; buy applies altName and sell applies name.
        colorTextView.setText(models.get(index).code);
        if (isBuy) {
            setPriceText(models.get(index).altName);
        } else {
            setPriceText(models.get(index).name);
        }
    }


    /** Applies a declare type: the transaction button shows it and the layout follows it. */
    private void setPriceText(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        seatButton.setText(value);
        seatButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        updateTransactionTypeViews(value);
        updateSubmitButton(isBuy);
    }


    private void buildDetailInfo(String requestId, int[] keys, String[] values) {
        // Builds the detail rows for the quote, reading reply values by position, and posts them
        // as message 11.
        if (TextUtils.isEmpty(requestId) || keys == null || keys.length < 1) {
            return;
        }
        if (extraInfoLayout == null) {
            return;
        }
        if (values == null) {
            return;
        }
        // Positions 0 to 13 are read into named values; missing or empty entries become "".
        String bjsjjdm = getArrayItemOrDefault(values,0, "");
        String zqjz = getArrayItemOrDefault(values,1, "");
        String mmjg = getArrayItemOrDefault(values,2, "");
        String zszr = getArrayItemOrDefault(values,3, "");
        String mrzgsl = getArrayItemOrDefault(values,4, "");
        String mmsl = getArrayItemOrDefault(values,5, "");
        String szgpmrxje = getArrayItemOrDefault(values,6, "");
        String mmsc = getArrayItemOrDefault(values,7, "");
        String mmxe = getArrayItemOrDefault(values,8, "");
        String mrzgsl2 = getArrayItemOrDefault(values,9, "");
        String kjjxe = getArrayItemOrDefault(values,10, "");
        String jysl = getArrayItemOrDefault(values,12, "");
        String dzjyjgzt = getArrayItemOrDefault(values,13, "");
        // The cached transferMethod takes priority over the status at position 11 of the reply; the
        // reply value is used only when no code is cached.
        String gpjjzt = transferMethod;
        if (TextUtils.isEmpty(gpjjzt)) {
            gpjjzt = getArrayItemOrDefault(values,11, "");
        }
        String market = transferMethodCode;
        // Bidding details apply when the method text or code marks a bidding transfer for a code
        // outside the excluded prefixes.
        boolean hasSecurityInfo = isBiddingTransfer(gpjjzt, requestId) || isBiddingTransferCode(market, requestId);
        // The zszr method text or code "M" also shows the detail rows.
        boolean isValidOrder = TextUtils.equals(gpjjzt, getResources().getString(R.string.gz_gpjj_zszr))
                || "M".equals(market);
        boolean showDetailedInfo = isValidOrder || hasSecurityInfo;
        String stateMessage = "--";

        ArrayList<String> list = new ArrayList<String>();
        // The status row uses position 14 with the guzhuanxingui flag and a computed status
        // otherwise; the extend items add "index|format" rows.
        if (showDetailedInfo) {
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                stateMessage = getArrayItemOrDefault(values,14, "--");
            } else {
                stateMessage = FundTextUtils.resolveStatusText(jysl, gpjjzt, mmsc, mmxe, mrzgsl2,
                        kjjxe);
            }
            list.add(getFormattedString(R.string.gz_gpjj_xy_format, stateMessage));
            String zgcjl = !"--".equals(dzjyjgzt) && !TextUtils.isEmpty(dzjyjgzt) ? szgpmrxje : "--";
            list.add(getFormattedString(R.string.gz_gpjj_zjcjj_format, zgcjl));
            // Each extend item is "index|format"; items with a bad index or an index beyond the
            // reply are skipped.
            String[] stocks = getResources().getStringArray(R.array.stock_transfer_extend_items);
            for (String item : stocks) {
                String[] pairs = item.split("\\|");
                if (pairs == null || pairs.length != 2 || !HexinUtils.isDigital(pairs[0])) {
                    continue;
                }
                int index = HexinUtils.parseIntegerDefault(pairs[0], -1);
                if (index <= 0 || index > values.length) {
                    continue;
                }
                String format = pairs[1];
                if (!TextUtils.isEmpty(format)) {
                    list.add(String.format(format, getArrayItemOrDefault(values,index, "--")));
                }
            }
        }

        // Matching values come from positions 15 to 17 when all three exist, otherwise they are
        // computed from the other values.
        if (hasSecurityInfo) {
            FundDisplayInfo formattedInfo = null;
            String ppl = getArrayItemOrDefault(values,15, null);
            String ckcjj = getArrayItemOrDefault(values,16, null);
            String wppl = getArrayItemOrDefault(values,17, null);
            // All three must be non-empty, or the computed values are used.
            if (!TextUtils.isEmpty(ppl) && !TextUtils.isEmpty(ckcjj) && !TextUtils.isEmpty(wppl)) {
                formattedInfo = new FundDisplayInfo();
                formattedInfo.setPpl(ppl);
                formattedInfo.setCkcjj(ckcjj);
                formattedInfo.setWppl(wppl);
            } else {
                formattedInfo = FundTextUtils.buildFundInfo(bjsjjdm, zszr, zqjz, mrzgsl, mmjg, mmsl);
            }
            String pplPrice = formattedInfo.getPpl();
            list.add(getFormattedString(R.string.gz_gpjj_ppl_format, pplPrice));
            String ckcjjPrice = formattedInfo.getCkcjj();
            list.add(getFormattedString(R.string.gz_gpjj_ckcjj_format, ckcjjPrice));
            String wpplPrice = formattedInfo.getWppl();
            list.add(getFormattedString(R.string.gz_gpjj_wppl_format, wpplPrice));
            // Extra formats start at the formats1 count plus 14 and are added only when the reply
            // has more keys than that start.
            int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
            int length = keys.length;
            int index = formatCount + 14;
            if (length > index) {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                for (int i = 0; i < formats.length; i++) {
                    list.add(String.format(formats[i], getArrayItemOrDefault(values,index, "--")));
                    index++;
                }
            }
        }
        // Padding keeps the category at the start of a row, since the first label sits alone: with
        // four labels, "" fills the pair with label 4.
        if (!TextUtils.isEmpty(stockCategory) && blockTrading) {
            if (list.size() > 1 && list.size() % 2 == 0) {
                list.add("");
            }

            list.add(stockCategory);
            list.add("");
        }

        // A status of "是" with block trading adds the block price limits from positions 18 and 19.
        if (TextUtils.equals(stateMessage, "是") && blockTrading) {
            String dzjyjgsx = getArrayItemOrDefault(values, 18, "--");
            String dzjyjgxx = getArrayItemOrDefault(values, 19, "--");
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgsx_format, dzjyjgsx));
            list.add(getFormattedString(R.string.gz_gpjj_dzjyjgxx_format, dzjyjgxx));
        }

        // populateOptionRows runs on the handler's thread through message 11.
        Message msgt = Message.obtain();
        msgt.what = 11;
        msgt.obj = list;
        handler.sendMessage(msgt);
    }


    @SuppressLint("SetTextI18n")
    private void stepInputValue(EditText editText, String str, int maxDigits, String operation, String type) {
        switch (type) {
            case "double_type":
                // Prices longer than the digit limit or not numeric are left alone.
                if (str.length() > maxDigits) {
                    return;
                }
                if (!HexinUtils.isNumerical(str)) {
                    return;
                }

                editText.requestFocus();
                // Example: "12.34" plus 0.01 gives 12.35; a subtraction below zero is ignored.
                double tempDouble = Double.parseDouble(str);
                if (operation.equals("add")) {
                    tempDouble += priceStep;
                } else {
                    tempDouble -= priceStep;
                    if (tempDouble < 0) {
                        return;
                    }
                }
                // The formatter follows the step's decimals, so 0.001 steps keep three decimals.
                editText.setText(HexinUtils.getDecimalFormat(priceStep + "").format(tempDouble));
                Editable etext = editText.getText();
                if (etext == null) {
                    return;
                }
                Selection.setSelection(etext, etext.toString().length());
                break;
            case "long_type":
                // Non-integer text counts as 0 when a code is present; with no code it is left
                // alone.
                long tempLong = 0;
                if (!HexinUtils.isInteger(str)) {
                    if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
                        return;
                    }
                } else {
                    tempLong = Long.parseLong(str);
                }
                editText.requestFocus();
                int unit = getStockVolumeTransactionUnit();
                int minVal = getStockVolumeTransactionMinValue();
                // Example with unit and minimum 100: "" plus gives 100, 100 plus gives 200, and a
                // result longer than the digit limit is not applied.
                if (operation.equals("add")) {
                    if (tempLong < minVal) {
                        tempLong = minVal;
                    } else {
                        long nextLong = tempLong + unit;
                        String tempString = String.valueOf(nextLong);
                        if (tempString.length() <= maxDigits) {
                            tempLong = nextLong;
                        }
                    }
                } else {
                    // Example with unit and minimum 100: 100 minus gives 0, 150 minus gives 50,
                    // which is raised to 100.
                    if (tempLong <= minVal) {
                        tempLong = 0;
                    } else {
                        tempLong -= unit;
                        if (tempLong != 0 && tempLong < minVal) {
                            tempLong = minVal;
                        }
                    }
                    if (tempLong < 0) {
                        return;
                    }
                }
                // The new volume is written and the cursor set to the end.
                editText.setText("" + tempLong);
                Editable volumeText = editText.getText();
                if (volumeText == null) {
                    return;
                }
                Selection.setSelection(volumeText, volumeText.toString().length());
                break;
        }
    }
}
