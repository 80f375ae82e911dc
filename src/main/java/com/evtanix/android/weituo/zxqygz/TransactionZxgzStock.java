package com.evtanix.android.weituo.zxqygz;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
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
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import unnamed.DialogFactory;
import unnamed.FunctionManager;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RuntimeDataManager;
import unnamed.WeituoAccountManager;
import unnamed.DataReceiver2;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;

// The zxqygz transaction panel: it handles the stock code and price inputs,
// the order confirmation and result dialogs, the add/subtract price and quantity rows,
// the declaration type spinner and the holder status messages.
public class TransactionZxgzStock extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener,
        WeiTuoChicangStockListZxgz.StockListListener, FrameComponent, ComponentContainer2,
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
    private boolean isOrderPending = false;
    private boolean isBuy;
    private WeiTuoChicangStockListZxgz holdingStockList;
    private LinearLayout extraInfoLayout;
    private LinearLayout contentLayout;
    private LinearLayout accountLayout;
    private LinearLayout otherSeatLayout;
    private LinearLayout appointmentLayout;
    private View bottomDivider;
    private MessageHandler handler;
    private Dialog confirmDialog;
    private String[] prefixList = null;
    private int decimalMode;
    private View contentView = null;
    private StockWDMMView fiveBuySaleView;
    private HexinSpinnerExpandViewWeiTuo spinnerView = null;
    private PopupWindow spinnerPopup = null;
    private long requestId;
    private TextView colorTextView;
    private View bottomDividerView;
    private final int[] extendIds = getResources().getIntArray(R.array.stock_transfer_extend_ids);

    public class LxjjSblxModel {
        // The source string holds three parts joined by "_"
        public LxjjSblxModel(String str) {
            // Expects at least three "_"-separated parts; fewer throw
            // ArrayIndexOutOfBoundsException, and anything after the third is ignored. Example:
            // "a_b_c" gives code "a", altName "b", name "c".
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
     * Carries a focus hint and a text for the holder status dialog; code 1 moves focus to the
     * price input, code 2 to the quantity input, any other value only shows the text.
     */
    public class HolderStat {
        private int code;
        private String message;
    }

    /**
     * Codes 3016 and 3020 open a confirm dialog that sends the order on OK; any other code shows a
     * plain result dialog whose dismissal resets the panel.
     */
    private void showOrderResultDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        int code = message.getCode();
        String caption = message.getCaption();
        // trim() runs before the null check below, so a null message throws here rather than
        // returning.
        String msg = message.getMessage().trim();
        // With decimalMode 0 the "stock code not found" text is replaced by the share-code
        // wording.
        if (this.decimalMode == 0 && msg.equals("股票代码不存在！")) {
            msg = "份额代码不存在!";
        }
        if (caption == null || msg == null){
        	return;
        }
        Dialog currentDialog = null;
        if (code == 3016 || code == 3020) {
            String string2 = this.isBuy ?  "确认买入" : "确认卖出";
            String string3 = getResources().getString(R.string.button_cancel);
            String str = getResources().getString(R.string.wt_zxqygz_buy_title);
            String string4 = this.isBuy ? getResources().getString(R.string.wt_zxqygz_buy_title) : getResources().getString(R.string.wt_zxqygz_sale_title);
            // The "do not prompt again" flag is kept separately for buy and sell and is keyed by
            // the latest account, so each account and direction remembers its own choice.
            boolean checked = this.isBuy
            		? SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false) 
            		: SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
            // The checkbox variant is used only for the limit-price option and only while the user
            // has not opted out; otherwise the plain confirm dialog is shown.
            if (isXianjiaSelected() && !checked) {
                currentDialog = DialogFactory.createCheckConfirmDialog(getContext(), string4, msg, string3, string2, false, this.isBuy, true, true,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                                if (isBuy(TransactionZxgzStock.this)) {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), z);
                                } else {
                                    SharedPrefsUtil.putBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked", "" + WeituoAccountManager.getInstance().getLatestAccount(), z);
                                }
                            }
                        });
            } else {
                currentDialog = DialogFactory.createConfirmDialog(getContext(), string4, msg, string3, string2, false, this.isBuy, true);
            }
            // Kept in a field so other code can reach the open dialog; each call overwrites the
            // previous reference.
            confirmDialog = currentDialog;
            Button button2 = (Button) currentDialog.findViewById(R.id.ok_btn);
            if (this.isBuy) {
                button2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                button2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            final Dialog finalCurrentDialog = currentDialog;
            // Confirming sends the buy or sell request first, then clears the quote view, the
            // inputs and the current stock. The price row stays unclickable until the dismiss
            // listener sees a stock code again.
            button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int instanceId = forwardGetInstanceId(TransactionZxgzStock.this);
                    if (isBuy(TransactionZxgzStock.this)) {
                        MiddlewareProxy.request(2617, 21786, instanceId, "");
                    } else {
                        // Only the sell request passes the "reqctrl=4626" parameter; the buy
                        // request sends an empty string.
                        MiddlewareProxy.request(2618, 21787, instanceId, "reqctrl=4626");
                    }
                    getWdmmView(TransactionZxgzStock.this).clearData();
                    clear(true);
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
                    // Cancel keeps the inputs and makes the price row clickable again.
                    getPriceLayout(TransactionZxgzStock.this).setClickable(true);
                }
            });
            // Runs on every dismissal, including after OK has cleared the code; the empty-code
            // check keeps the price row disabled in that case.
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
        // Real-time quote updates stop before the result dialog appears; the reset triggered on
        // dismiss takes it from there.
        fiveBuySaleView.requestStopRealTimeData();
        String string5 = getResources().getString(R.string.button_ok);
        Dialog dialog3 = DialogFactory.createOkDialog(getContext(), caption, msg, string5);
        currentDialog = dialog3;
        confirmDialog = dialog3;
        Button button4 = (Button) dialog3.findViewById(R.id.ok_btn);
        final Dialog finalCurrentDialog3 = currentDialog;
        button4.setOnClickListener(new OnClickListener() {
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
                forwardReset(TransactionZxgzStock.this);
            }
        });
        currentDialog.show();
    }

    /**
     * For a buy, the code is added to the runtime stock set and a margin query follows; for a
     * sell, it is removed and a block query follows. The query runs even when the runtime data
     * manager is null.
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

    public static View getContentView(TransactionZxgzStock panel) {
        return panel.contentView;
    }

    private void showHolderStatDialog(HolderStat stat) {
        if (stat == null) {
            return;
        }
        final int type = stat.code;
        String message = stat.message;
        String string = getResources().getString(R.string.system_info);
        String string2 = getResources().getString(R.string.button_ok);
        final Dialog okDialog = DialogFactory.createOkDialog(getContext(), string, message, string2);
        Button okButton = (Button) okDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves focus to the field named by the status code before the dialog closes, so
                // the user lands on the input that needs correcting.
                switch (type) {
                    case 1:
                        clearFocus();
                        forwardGetPriceEditText(TransactionZxgzStock.this).requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        getQuantityEdit(TransactionZxgzStock.this).requestFocus();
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
     * Returns true only when the quote view was GONE and the input views and panel have just been
     * shown; the caller can use this to skip its own layout work.
     */
    private boolean showPanelIfHidden(boolean animate) {
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            showInputViews();
            showPanel(animate);
            return true;
        }
        return false;
    }

    public static int getMoveY(TransactionZxgzStock panel) {
        return panel.getContainerMoveY();
    }

    private Dialog buildChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        FunctionManager functions = MiddlewareProxy.getFunctionManager();
        // The value 10000 in the function manager switches to the factory choice dialog; otherwise
        // a stock AlertDialog is built. That path always uses the declaration-type title and
        // ignores the title argument.
        boolean newDialog = functions != null && functions.getInt("is_used_new_sjwt_dialog") == 10000;
        if (newDialog) {
            return DialogFactory.createChoiceDialog(getContext(), title, items,
                    getResources().getString(R.string.cancel), checkedItem, listener);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
        builder.setSingleChoiceItems(items, checkedItem, listener);
        // Cancel shares the item listener, so the listener must handle the negative-button index
        // as well as item positions.
        builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
        return builder.create();
    }

    /**
     * Buy and sell use different selectors for the plus and minus buttons of both the price row
     * and the quantity row.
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
     * Lays the labels out two per row. The first label takes a whole row, and a trailing odd label
     * is padded with an empty cell so every cell keeps the same weight. Example: five labels give
     * rows [L0], [L1 L2], [L3 L4]. Null or empty input leaves the layout cleared but with its
     * visibility unchanged.
     */
    private void populateOptionRows(ArrayList<String> labels) {
        final int COLS_PER_ROW = 2;
        if (this.extraInfoLayout != null) {
            this.extraInfoLayout.removeAllViews();
        }
        if (labels == null || this.extraInfoLayout == null || labels.size() == 0) {
            return;
        }
        this.extraInfoLayout.setVisibility(View.VISIBLE);
        this.extraInfoLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        // The same params objects are shared by every row and cell; each addView only stores a
        // reference, so they must not be changed per view.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        rowParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellParams.weight = 1.0f;
        int textColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        int labelIndex = 0;
        while (labelIndex < labels.size()) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            int col = 0;
            while (col < COLS_PER_ROW) {
                if (labelIndex < labels.size()) {
                    TextView cell = new TextView(getContext());
                    cell.setText(labels.get(labelIndex));
                    cell.setTextColor(textColor);
                    cell.setTextSize(0, textSize);
                    rowLayout.addView(cell, cellParams);
                    col++;
                    // the first label fills a whole row
                    if (labelIndex == 0) {
                        // Counting the first label as two columns ends its row after one cell.
                        col++;
                    }
                    labelIndex++;
                } else {
                    // When labels run out at the start of a row, no empty row is added and the
                    // outer loop ends.
                    if (col <= 0) {
                        break;
                    }
                    View spacer = new TextView(getContext());
                    rowLayout.addView(spacer, cellParams);
                    col++;
                }
            }
            if (col > 0) {
                this.extraInfoLayout.addView(rowLayout, rowParams);
            }
        }
    }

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
        // Placed after the buy/sell branch, so the price minus and plus buttons always end up gray
        // here, overriding any colour set by updateAddSubButtons.
        minusButtonPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        plusButtonPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    public static long setRequestId(TransactionZxgzStock panel, long id) {
        panel.requestId = id;
        return id;
    }

    /**
     * Returns 2 when the code starts with any configured prefix, and 3 otherwise, including for a
     * null or empty code or an unset prefix list.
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

    public static WeiTuoChicangStockListZxgz getHoldingStockList(TransactionZxgzStock panel) {
        return panel.holdingStockList;
    }

    private void resetStockView() {
        RelativeLayout stockContentLayout = findViewById(R.id.tv_stock_content);
        stockContentLayout.setVisibility(View.INVISIBLE);
        LinearLayout stockListLayout = findViewById(R.id.ll_stock_list);
        stockListLayout.setVisibility(View.INVISIBLE);
        bottomDividerView.setVisibility(View.GONE);
        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 19 is Gravity.CENTER_VERTICAL | Gravity.LEFT.
        stockCodeInput.setGravity(19);
        // A buy refreshes the local search history; a sell requests the holdings list from the
        // server instead.
        if (isBuy) {
            refreshSearchLogView();
        } else {
            MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
        }
    }

    private void showDangerDialog(ResultMessage message) {
        if (message == null) {
            return;
        }
        String msg = message.getMessage();
        if(msg == null) return;
        String str = getResources().getString(R.string.danger_prompt);
        String string2 = getResources().getString(R.string.continue_buy);
        String string3 = getResources().getString(R.string.button_cancel);
        // The cancel text is passed before the continue text; the OK button resends with request
        // id 1835 rather than re-running the normal buy request.
        final Dialog dangerDialog = DialogFactory.createTwoButtonDialog(getContext(), str, msg,  string3, string2);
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
        panel.handleSearchInput(code);
    }

    /**
     * Pads or cuts the fractional part to the given number of digits; decimals == 3 or a null
     * price returns the input unchanged. Examples with decimals 2: "12.3" gives "12.30", "12.345"
     * gives "12.34", "12" gives "12.00", ".5" gives "0.00".
     */
    private String formatPrice(String price, int decimals) {
        if (price != null && decimals != 3) {
            int dotIndex = price.indexOf(".");
            StringBuilder numericStr = new StringBuilder();
            String decimalPart;
            int availableLen;
            String formatted;
            int needCount;
            if (dotIndex > 0) {
                numericStr.append(price.substring(0, dotIndex));
                decimalPart = price.substring(dotIndex);
                availableLen = decimalPart.length();
                int needLen = decimals + 1;
                // needLen counts the dot, so "12.345" with two decimals keeps ".34". Extra digits
                // are truncated, not rounded.
                if (availableLen >= needLen) {
                    formatted = HexinUtils.hxSubstring(decimalPart, 0, needLen);
                    if (formatted != null) {
                        numericStr.append(formatted);
                    } else {
                        // If the substring call returns null, only the integer part is kept and no
                        // dot is added; the error is logged remotely.
                        AmLog.logErrorRemote("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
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
                // A leading dot means no integer part was given, and any digits after it are
                // discarded.
                numericStr.append("0.");
                for (int i = 0; i < decimals; i++) {
                    numericStr.append("0");
                }
                price = numericStr.toString();
            }
        }
        return price;
    }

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
     * An empty code posts message 4 with status code 0, so the holder dialog shows without moving
     * focus. The buy or sell direction decides whether the code is added to or removed from the
     * runtime set.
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
        updateRuntimeStock(isBuy, stockCode);
    }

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

    public static boolean setOrderPending(TransactionZxgzStock panel, boolean pending) {
        panel.isOrderPending = pending;
        return pending;
    }

    private LxjjSblxModel createReasonConfig(String reason) {
        LxjjSblxModel model;
        // Any reason containing the agreement marker picks the agreement template; every other
        // reason, including null, picks the block-trade template.
        boolean isXIEYI = (reason != null && reason.contains(getResources().getString(R.string.zr_show_xieyi)));
        if (isXIEYI) {
             model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        // A non-empty reason replaces altName for a buy and name for a sell; the template code is
        // always kept.
        if (!TextUtils.isEmpty(reason)) {
            if (this.isBuy) {
                model.altName = reason;
            } else {
                model.name = reason;
            }
        }
        return model;
    }

    private void showSpinnerPopup(View anchor, String[] items, int currentIndex, String label) {
        if (items == null || items.length <= 0) {
            return;
        }
        this.spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
        this.spinnerView.setAdapter(getContext(), items, currentIndex, this);
        // The anchor view is first passed as the popup content, then replaced by the spinner view
        // below.
        this.spinnerPopup = new PopupWindow((View) anchor);
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is wider than the anchor by twice the left margin, one margin on each side.
        // The top margin is read but not used.
        this.spinnerPopup.setWidth(anchor.getWidth() + ((int) (2.0f * marginLeft)));
        // -2 is WRAP_CONTENT; gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the popup sits at the
        // bottom of the window.
        this.spinnerPopup.setHeight(-2);
        // A background drawable is set so that outside touches and the back key close the popup.
        this.spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
        this.spinnerPopup.setOutsideTouchable(true);
        this.spinnerPopup.setFocusable(true);
        this.spinnerPopup.setContentView(this.spinnerView);
        this.spinnerPopup.showAtLocation(anchor, 81, 0, 0);
        this.spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getSpinnerView(TransactionZxgzStock.this) != null) {
                    getSpinnerView(TransactionZxgzStock.this).clearData();
                    setSpinnerView(TransactionZxgzStock.this, null);
                }
            }
        });
    }

    public static void applyStockInput(TransactionZxgzStock panel, String stockCode) {
        panel.updateVisibilityByType(stockCode);
    }

    /**
     * Null arrays, out-of-range indices (negative or too large) and empty entries all fall back to
     * defaultVal.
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
}
