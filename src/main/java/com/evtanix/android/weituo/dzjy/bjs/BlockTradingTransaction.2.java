package com.evtanix.android.weituo.dzjy.bjs;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.ComponentContainer2;
import unnamed.RuntimeDataManager;
import unnamed.WeituoAccountManager;
import unnamed.DataReceiver2;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;
import unnamed.FrameComponent;

public class BlockTradingTransaction extends RelativeLayout
        implements PageComponent, DataReceiver2, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.StockWDMMViewListener,
        WeiTuoChicangStockListZxgz.StockItemListener, FrameComponent, ComponentContainer2,
        HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener,
        StockWDMMView.DataChangeListener {

    private TextView priceAddButton;
    private TextView volumeSubButton;
    private TextView volumeAddButton;
    private RelativeLayout volumeInputLayout;
    private RelativeLayout priceInputLayout;
    private LinearLayout firstSectionLayout;
    private View dividerView;
    private LinearLayout secondSectionLayout;
    private LinearLayout thirdSectionLayout;
    private Dialog shiJiaDialog;
    private LinearLayout fourthSectionLayout;
    private int displayMode;
    private long volumeValue;
    private View bottomDivider;
    private ActionHandler handler;
    private StockWDMMView wdmmView;
    private WeiTuoChicangStockListZxgz chicangList;
    private AutoCompleteTextView stockCodeInput;
    private TextView tipTextView;
    private TextView directionIndicator;
    private Button inputButton;
    private LinearLayout infoListLayout;
    private RelativeLayout stockContentLayout;
    private boolean isBuy;
    private TextView priceSubButton;
    private final String accountType;
    /**
     * 代码前缀数组
     */
    private String[] stockCodeTypes;
    private View inputContainer;
    private HexinSpinnerExpandViewWeiTuo spinnerView;
    private PopupWindow spinnerPopup;
    private boolean skipSbUpdate;

    /**
     * 申报类型，格式为 代码_买入值_卖出值
     */
    public class LxjjSblxModel {
        public String code;
        public String buyValue;
        public String saleValue;

        /**
         * The input must hold at least three underscore-separated parts, code_buy_sell; fewer
         * parts throw ArrayIndexOutOfBoundsException, and any parts beyond three are ignored.
         */
        public LxjjSblxModel(String all) {
            String[] infos = all.split("_");
            this.code = infos[0];
            this.buyValue = infos[1];
            this.saleValue = infos[2];
        }
    }

    public class OrderParams {
        private int code;
        private String message;

        /**
         * Static accessors let the listeners of the outer class read and write these fields.
         */
        public static int getCode(OrderParams params) {
            return params.code;
        }

        public static int setCode(OrderParams params, int code) {
            params.code = code;
            return code;
        }

        public static String getMessage(OrderParams params) {
            return params.message;
        }

        public static String setMessage(OrderParams params, String message) {
            params.message = message;
            return message;
        }
    }

    /**
     * 下单提示的信息
     */
    private void showResultDialog(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        int id = resultMessage.getId();
        String caption = resultMessage.getCaption();
        String content = resultMessage.getContent().trim();
        // In display mode 0, an unknown-code reply is reworded to speak of a share code. The
        // content is trimmed first, so the match ignores surrounding spaces.
        String msg = displayMode == 0 && content.equals("股票代码不存在！")
                ? "份额代码不存在!" : content;
        if (caption != null && msg != null) {
            // Ids 3016 and 3020 mark a result that still needs confirming before the order is
            // sent. Every other id is shown as a plain message, after real-time quotes are
            // stopped.
            if (id != 3016 && id != 3020) {
                wdmmView.requestStopRealTimeData();
                String oktext = getResources().getString(R.string.button_ok);
                Dialog messageDialog = DialogFactory.createSingleButtonDialog(getContext(), caption, msg, oktext);
                shiJiaDialog = messageDialog;
                ((Button) messageDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                    }
                });
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BlockTradingTransaction.onDialogDismissed(BlockTradingTransaction.this);
                    }
                });
                messageDialog.show();
            } else {
                // 确认下单
                String positive = isBuy ? "确认买入" : "确认卖出";
                String negative = getResources().getString(R.string.button_cancel);
                getResources().getString(R.string.wt_zxqygz_buy_title);
                String title = isBuy ? getResources().getString(R.string.bjs_block_trading_transaction_default_title_buy) :
                        getResources().getString(R.string.bjs_block_trading_transaction_default_title_sale);
                // The "don't prompt again" choice is kept per side, buy or sell, and per latest
                // account. The checkbox version of the dialog appears only for a limit price that
                // has not been checked yet.
                boolean notPromptChecked = isBuy
                        ? SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                "" + WeituoAccountManager.getInstance().getLatestAccount(), false)
                        : SharedPrefsUtil.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                "" + WeituoAccountManager.getInstance().getLatestAccount(), false);
                Dialog confirmDialog;
                if (isXianjiaSelected() && !notPromptChecked) {
                    confirmDialog = DialogFactory.createTradeConfirmDialogWithCheck(getContext(), title, msg, negative,
                            positive, false, isBuy, true, true,
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The side is read when the box is toggled, not when the
                                    // dialog was built, so the flag is stored under the current
                                    // direction.
                                    if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                                        SharedPrefsUtil.putBoolean(BlockTradingTransaction.this.getContext(),
                                                "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                                "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                    } else {
                                        SharedPrefsUtil.putBoolean(BlockTradingTransaction.this.getContext(),
                                                "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                                "" + WeituoAccountManager.getInstance().getLatestAccount(), isChecked);
                                    }
                                }
                            });
                } else {
                    confirmDialog = DialogFactory.createTradeConfirmDialog(getContext(), title, msg, negative, positive,
                            false, isBuy, true);
                }
                shiJiaDialog = confirmDialog;
                Button okButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
                if (isBuy) {
                    okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                } else {
                    okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {//买入
                            // Buy and sell confirmations go out as different requests; only the
                            // sell request carries the reqctrl parameter.
                            MiddlewareProxy.request(2617, 21786,
                                    BlockTradingTransaction.getRequestCode(BlockTradingTransaction.this), "");
                        } else {
                            MiddlewareProxy.request(2618, 21787,
                                    BlockTradingTransaction.getRequestCode(BlockTradingTransaction.this), "reqctrl=4626");
                        }
                        // After sending, the quote view and the inputs are cleared and the submit
                        // button is disabled, so the same order cannot be sent twice from this
                        // dialog.
                        BlockTradingTransaction.getWdmmView(BlockTradingTransaction.this).clearData();
                        BlockTradingTransaction.this.clear(true);
                        BlockTradingTransaction.getSubmitButtonLayout(BlockTradingTransaction.this).setClickable(false);
                        BlockTradingTransaction.pickStockInfo(null);
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message.obtain();
                        new OrderParams();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        // Cancelling gives submit back at once, since no request was made.
                        BlockTradingTransaction.getSubmitButtonLayout(BlockTradingTransaction.this).setClickable(true);
                    }
                });
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On dismiss, submit is enabled again only while a code is still typed.
                        // After a confirmed order the code was cleared, so submit stays disabled.
                        if (null != BlockTradingTransaction.getSubmitButtonLayout(BlockTradingTransaction.this)
                                && !TextUtils.isEmpty(BlockTradingTransaction.getCodeAutoComplete(BlockTradingTransaction.this)
                                .getText().toString())) {
                            BlockTradingTransaction.getSubmitButtonLayout(BlockTradingTransaction.this).setClickable(true);
                        }
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * 保存输入的代码并按买卖方向继续处理
     */
    private void applyStockCode(boolean buy, String code) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The code is stored only when the runtime data manager exists, but the follow-up for the
        // side always runs.
        if (buy) {
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(code);
            }
            onBuyStockCodeSet();
        } else {
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(code);
            }
            onSaleStockCodeSet();
        }
    }

    public static View getInputContainer(BlockTradingTransaction transaction) {
        return transaction.inputContainer;
    }

    private void showOrderParamsDialog(OrderParams orderParams) {
        if (orderParams == null)
            return;
        int msgCode = OrderParams.getCode(orderParams);
        String msg = OrderParams.getMessage(orderParams);
        String title = getResources().getString(R.string.system_info);
        String okBtn = getResources().getString(R.string.button_ok);
        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, okBtn);

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 moves focus to the price input and code 2 to the amount input. Focus is
                // cleared first so that requestFocus takes effect; any other code only closes the
                // dialog.
                switch (msgCode) {
                    case 1:
                        BlockTradingTransaction.this.clearFocus();
                        BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).requestFocus();
                        break;
                    case 2:
                        BlockTradingTransaction.this.clearFocus();
                        BlockTradingTransaction.getAmountEdit(BlockTradingTransaction.this).requestFocus();
                        break;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (isBuy) {

        } else {

        }
        dialog.show();
    }

    /**
     * Returns true only when the quote panel was hidden and has just been shown. When it is
     * already visible, nothing changes and the result is false.
     */
    private boolean ensureTradePanelVisible(boolean isClearSelf) {
        boolean isDisplayKeyboard = false;
        if (wdmmView.getVisibility() == View.GONE) {
            isDisplayKeyboard = true;
            showTradePanel();
            updateStockListVisibility(isClearSelf);
        }
        return isDisplayKeyboard;
    }

    public static int getContainerMoveYOf(BlockTradingTransaction transaction) {
        return transaction.getContainerMoveY();
    }

    private Dialog createSelectDialog(String title, String[] data, int selectIndex, DialogInterface.OnClickListener listener) {
        Dialog dialog = null;
        boolean isNewDialogStyle = false;
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        // The single-choice style is used only when the function config returns 10000 for
        // is_used_new_sjwt_dialog. A missing config falls back to the AlertDialog style.
        if (config != null && config.getValue("is_used_new_sjwt_dialog") == 10000) {
            isNewDialogStyle = true;
        }
        if (isNewDialogStyle) {
            dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, data,
                    getResources().getString(R.string.cancel), selectIndex, listener);
        } else {//老风格
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The AlertDialog style always shows the fixed declaration-type title and ignores the
            // title argument. Its cancel button calls the same listener as the items do.
            builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
            builder.setSingleChoiceItems(data, selectIndex, listener);
            builder.setNegativeButton(getResources().getString(R.string.cancel), listener);
            dialog = builder.create();
        }
        return dialog;
    }

    /**
     * 改变样式
     */
    private void updateSpinnerButtons() {
        int downbackgroundBuy = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int upbackgroundBuy = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int downbackgroundSale = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int upbackgroundSale = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        // The price and volume step buttons take the red or blue style for the current direction.
        if (isBuy) {
            priceSubButton.setBackgroundResource(downbackgroundBuy);
            volumeSubButton.setBackgroundResource(downbackgroundBuy);
            priceAddButton.setBackgroundResource(upbackgroundBuy);
            volumeAddButton.setBackgroundResource(upbackgroundBuy);
        } else {
            priceSubButton.setBackgroundResource(downbackgroundSale);
            volumeSubButton.setBackgroundResource(downbackgroundSale);
            priceAddButton.setBackgroundResource(upbackgroundSale);
            volumeAddButton.setBackgroundResource(upbackgroundSale);
        }
    }

    public static long getVolumeValue(BlockTradingTransaction transaction) {
        return transaction.volumeValue;
    }

    /**
     * 按每行两列显示信息列表，第一条独占一行
     */
    private void showInfoList(ArrayList<String> infoList) {
        // Old rows are always removed first, so a null or empty list leaves the layout empty, and
        // its visibility is left unchanged.
        if (infoListLayout != null) {
            infoListLayout.removeAllViews();
        }
        if (infoList != null && infoListLayout != null && infoList.size() != 0) {
            infoListLayout.setVisibility(View.VISIBLE);
            infoListLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
            rowParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0F;
            int textColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
            int textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
            int index = 0;
            // Items are laid out two per row, each with weight 1, except the first, which fills
            // its row alone. For 4 items the rows are [a], [b, c], [d, blank].
            while (index < infoList.size()) {
                LinearLayout row = new LinearLayout(getContext());
                int column = 0;
                while (column < 2) {
                    if (index < infoList.size()) {
                        TextView textView = new TextView(getContext());
                        textView.setText(infoList.get(index));
                        textView.setTextColor(textColor);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        row.addView(textView, itemParams);
                        column++;
                        // The first item counts as two columns, so it ends its row at once and
                        // takes the full width.
                        if (index == 0) {
                            column++;
                        }
                        index++;
                        continue;
                    }
                    // Once the list is used up, an empty row is not added. A row holding one real
                    // item gets a blank TextView so that the item keeps half the width.
                    if (column <= 0) {
                        break;
                    }
                    row.addView(new TextView(getContext()), itemParams);
                    column++;
                }
                if (column > 0) {
                    infoListLayout.addView(row, rowParams);
                }
            }
        }
    }

    /**
     * 改变背景
     */
    private void updateInputBackgrounds() {
        int redid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int blueid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (isBuy) {
            priceInputLayout.setBackgroundResource(redid);
            volumeInputLayout.setBackgroundResource(redid);
            stockCodeInput.setBackgroundResource(redid);
            inputButton.setBackgroundResource(redid);
            dividerView.setBackgroundResource(redid);
            directionIndicator.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            priceInputLayout.setBackgroundResource(blueid);
            volumeInputLayout.setBackgroundResource(blueid);
            stockCodeInput.setBackgroundResource(blueid);
            inputButton.setBackgroundResource(blueid);
            dividerView.setBackgroundResource(blueid);
            directionIndicator.setBackgroundColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        // The price step buttons end up gray on either side, which overrides the colour set just
        // above.
        priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_zxqygz_sub_gray));
        priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    public static long setVolumeValue(BlockTradingTransaction transaction, long value) {
        transaction.volumeValue = value;
        return value;
    }

    /**
     * A code matching any configured prefix gives 2. Null or empty codes, a missing or empty
     * prefix list, and codes with no match all give 3.
     */
    private int getTypeIndex(String code) {
        if (code == null || code.length() == 0) {
            return 3;
        }
        if (stockCodeTypes == null || stockCodeTypes.length == 0) {
            return 3;
        }
        // Matching is a plain startsWith, and the first matching prefix decides the result.
        for (String type : stockCodeTypes) {
            if (code.startsWith(type)) {
                return 2;
            }
        }
        return 3;
    }

    /**
     * 显示各个输入区域
     */
    private void showAllSections() {
        // All four input sections are made visible together.
        firstSectionLayout.setVisibility(View.VISIBLE);
        secondSectionLayout.setVisibility(View.VISIBLE);
        thirdSectionLayout.setVisibility(View.VISIBLE);
        fourthSectionLayout.setVisibility(View.VISIBLE);
    }

    public static WeiTuoChicangStockListZxgz getChicangList(BlockTradingTransaction transaction) {
        return transaction.chicangList;
    }

    /**
     * 隐藏股票信息，买入时加载可买列表，卖出时请求持仓
     */
    private void prepareStockList() {
        ((RelativeLayout) findViewById(R.id.tv_stock_content)).setVisibility(View.INVISIBLE);
        ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.INVISIBLE);
        bottomDivider.setVisibility(View.GONE);
        inputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Buying loads the buyable list; selling asks for the holdings with request 2605/21788.
        if (isBuy) {
            requestBuyStockList();
        } else {
            MiddlewareProxy.request(2605, 21788, getInstanceId(), getHoldingRequestText());
        }
    }

    private void showDangerPromptDialog(ResultMessage resultMessage) {
        if (resultMessage == null) {
            return;
        }
        // A reply with no content shows no prompt at all.
        String content = resultMessage.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String continueText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancelText, continueText);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing past the risk prompt resends the buy request with id 1835. Cancelling
                // only closes the dialog.
                MiddlewareProxy.request(2617, 1835, BlockTradingTransaction.getRequestCode(BlockTradingTransaction.this), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void updateStockCodeOf(BlockTradingTransaction transaction, String text) {
        transaction.updateStockCode(text);
    }

    /**
     * 按小数位数补齐或截断价格
     */
    private String displayPrice(String price, int decimalCount) {
        // A decimalCount of 3 returns the price unchanged; any other count pads or cuts the
        // fraction to exactly that many digits. A null price is returned as null.
        if (price != null && decimalCount != 3) {
            int dotIndex = price.indexOf(".");
            StringBuilder builder = new StringBuilder();
            StringBuilder integerBuilder = new StringBuilder();
            int i = 0;
            // With a dot after at least one digit, the integer part is kept and the fraction,
            // counted with its dot, is fitted to decimalCount + 1 characters. For example, "12.3"
            // with 2 gives ".3", length 2 against 3 wanted, one zero padded, so "12.30".
            if (dotIndex > 0) {
                integerBuilder.append(price.substring(0, dotIndex));
                String decimalPart = price.substring(dotIndex);
                int length = decimalPart.length();
                int wantedLength = decimalCount + 1;
                // A fraction that is already long enough goes through HexinUtils.hxSubstring over
                // the first wantedLength characters. With "12.3456" and 2, that covers ".34".
                if (length >= wantedLength) {
                    String strDecimal = HexinUtils.hxSubstring(decimalPart, 0, wantedLength);
                    if (strDecimal != null) {
                        integerBuilder.append(strDecimal);
                    } else {
                        // A null from hxSubstring is logged, and only the integer part is
                        // returned, with no dot.
                        AmLog.log("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
                    }
                } else {
                    int padCount = wantedLength - length;
                    if (padCount > 0) {
                        integerBuilder.append(decimalPart);
                        for (; i < padCount; i++) {
                            integerBuilder.append("0");
                        }
                    }
                }
                builder.append(integerBuilder);
            } else if (dotIndex < 0) {
                builder.append(price);
                builder.append(".");
                for (; i < decimalCount; i++) {
                    builder.append("0");
                }
            } else {
                builder.append("0.");
                for (; i < decimalCount; i++) {
                    builder.append("0");
                }
            }
            price = builder.toString();
        }
        return price;
    }

    private void showErrorMessage(ResultMessage shortMessage) {
        if (shortMessage == null) {
            return;
        }
        showInfoDialog(shortMessage.getContent());
    }

    public static boolean setSkipSbUpdate(BlockTradingTransaction transaction, boolean value) {
        transaction.skipSbUpdate = value;
        return value;
    }

    /**
     * 校验输入的代码，为空时提示先输入
     */
    private void checkAndApplyStockCode() {
        // An empty code is not applied. A message with what 4 is posted to the handler, carrying
        // code 0, so no field gets focus when it is shown.
        OrderParams orderParams = new OrderParams();
        Message message = Message.obtain();
        hideSoftKeyboard();
        String code = stockCodeInput.getText().toString();
        // Only a non-empty code reaches applyStockCode, which stores it for the current direction.
        if (code != null && !"".equals(code)) {
            applyStockCode(isBuy, code);
            return;
        }
        OrderParams.setCode(orderParams, 0);
        OrderParams.setMessage(orderParams, getResources().getString(R.string.stock_input_first));
        message.what = 4;
        message.obj = orderParams;
        handler.sendMessage(message);
    }

    private void showInfoDialog(String msg) {
        // Empty or null messages are dropped without a dialog.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String title = getResources().getString(R.string.system_info);
        String okBtn = getResources().getString(R.string.button_ok);
        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, okBtn);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void updateStockNameOf(BlockTradingTransaction transaction, String text) {
        transaction.updateStockName(text);
    }

    /**
     * The template resource is chosen by whether the value contains the zr_show_xieyi text. A
     * non-empty value then replaces only the current side's value, and the other side keeps the
     * template's value.
     */
    private LxjjSblxModel buildSblxModel(String value) {
        LxjjSblxModel model;
        if (value != null && value.contains(getResources().getString(R.string.zr_show_xieyi))) {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
        } else {
            model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
        }
        if (!TextUtils.isEmpty(value)) {
            if (isBuy) {
                model.buyValue = value;
            } else {
                model.saleValue = value;
            }
        }
        return model;
    }

    private void showSpinnerPopup(View anchor, String[] items, int selectIndex, String title) {
        // Nothing is shown for a null or empty item list.
        if (items != null && items.length > 0) {
            spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_spinner_expand_list, null);
            spinnerView.setAdapter(getContext(), items, selectIndex, this);
            spinnerPopup = new PopupWindow(anchor);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The popup is the anchor's width plus the left margin on both sides, and it sits at
            // the bottom centre of the window.
            spinnerPopup.setWidth(anchor.getWidth() + (int) (marginLeft * 2.0F));
            spinnerPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable is set so that outside touches and back presses
            // dismiss the popup on older Android releases.
            spinnerPopup.setBackgroundDrawable(new BitmapDrawable());
            spinnerPopup.setOutsideTouchable(true);
            spinnerPopup.setFocusable(true);
            spinnerPopup.setContentView(spinnerView);
            spinnerPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal releases the expanded list and drops the reference, so the next
                    // call inflates a new one.
                    if (BlockTradingTransaction.getSpinnerView(BlockTradingTransaction.this) != null) {
                        BlockTradingTransaction.getSpinnerView(BlockTradingTransaction.this).clearData();
                        BlockTradingTransaction.setSpinnerView(BlockTradingTransaction.this, null);
                    }
                }
            });
        }
    }

    public static TextView getTipTextView(BlockTradingTransaction transaction) {
        return transaction.tipTextView;
    }

    /**
     * Returns defaultValue for a null array, a negative or out-of-range index, or an empty entry,
     * so callers never receive an empty string from the array.
     */
    private String getItemOrDefault(String[] items, int index, String defaultValue) {
        if (items != null && index >= 0) {
            if (items.length <= index) {
                return defaultValue;
            }
            if (TextUtils.isEmpty(items[index])) {
                return defaultValue;
            }
            return items[index];
        }
        return defaultValue;
    }
}
