/*
 * Shows a buy or sell order panel for one stock, with price and quantity fields, step buttons,
 * limit-price rows, position-ratio buttons and a custom keyboard. Every user action goes to a
 * FlashTradeHSController that each constructor creates. The controller sends results back through
 * setViewData, setFlashOrderPrice, setFlashOrderNumber and changeOrderBtnVisible, while text
 * watchers on the two fields report each edit to it. Views are bound in onFinishInflate, and
 * setOrderViewType must follow it: that call themes the bound views and builds the keyboard around
 * the two fields. priceText, numberText and couldTradeCount cache the latest inputs and available
 * quantity for submitting orders and computing ratios.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.AccountInfo;
import unnamed.ColorPalette;
import unnamed.MoneyInputFilter;
import unnamed.DialogFactory;
import unnamed.FlashTradeHSController;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.PriceLimitUtils;
import unnamed.StatisticsUtil;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.TradeInputUtils;

/*
 沪深闪电下单view
 */
public class FlashTradeHSStockView extends FlashOrderBaseView implements View.OnClickListener {

    private TextView priceSubView;
    private TextView priceAddView;
    private TextView numberSubView;
    private TextView numberAddView;
    private TextView allPositionView;
    private TextView halfPositionView;
    private TextView oneThirdPositionView;
    private TextView twoThirdPositionView;
    private TextView oneQuarterPositionView;
    private Button orderButton;
    private Button cancelButton;

    private TextView stockNameView;
    private TextView accountView;

    private EditText priceEdit;
    private EditText numberEdit;

    private TextView dietingLabel;
    private TextView zhangtingLabel;

    private TextView dietingValueView;
    private TextView zhangtingValueView;
    private TextView couldTradeView;
    private Button tradeMoneyButton;

    private View dietingLayout;
    private View zhangtingLayout;
    private View closeLayout;
    private View priceLimitTipsView;

    private ImageView closeImage;
    private ImageView expandPositionImage;
    private String priceText;
    private String numberText;

    /**
     * Quantity parsed from the last digital "couldbuy" or "couldsale" value; a non-digital value
     * leaves the previous count in place.
     */
    private long couldTradeCount;
    /**
     * Numeric part of the available-quantity text, cut before couldTradeUnit when that unit
     * appears in it.
     */
    private String couldTradeText;
    /**
     * 键盘
     */
    private HexinKeyboard keyboard;
    private FlashTradeHSController tradeController;
    /**
     * Kept by keyboardListener and returned by isKeyboardShow, so it reflects the last show or
     * hide event rather than querying the keyboard.
     */
    private boolean keyboardShowing = false;
    /**
     * Step used by the price plus and minus buttons; starts at 0.01 and is replaced in setViewData
     * from the incoming price.
     */
    private double priceUnit = 0.01;
    /**
     * Raw upper and lower limit strings from setViewData, later fed to PriceLimitUtils when
     * reference limits are shown.
     */
    private String topPriceLimit;
    private String downPriceLimit;
    /**
     * Resource flags read in initViews that let shouldShowPriceLimit switch the limit rows to
     * reference values.
     */
    private boolean kcbShowPriceLimit;
    private boolean cybShowPriceLimit;
    /**
     * 键盘状态发生改变，需要通知页面
     */
    private KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {
        // Sets the flag, tells the controller, then sends a statistics event whose key depends on
        // which of the two fields opened the keyboard.
        @Override
        public void onKeyboardShow(int KeyBoardStyle, View currentView) {
            keyboardShowing = true;
            tradeController.onKeyboardShow(getContext());
            String cbasPrefix = getCbasPrefix();
            if (currentView == priceEdit) {
                StatisticsUtil.sendClickEvent(1, cbasPrefix + "price.input", stockInfo, false);
            } else if (currentView == numberEdit) {
                StatisticsUtil.sendClickEvent(1, cbasPrefix + "number.input", stockInfo, false);
            }
        }

        @Override
        public void onKeyboardHide(int KeyBoardStyle, View currentView) {
            // A hide event that arrives while the keyboard still reports itself showing is
            // ignored, so the flag and the controller stay in the shown state.
            if (keyboard != null && keyboard.isShowing()) {
                return;
            }
            keyboardShowing = false;
            tradeController.onKeyboardHide(getContext());
        }
    };

    public FlashTradeHSStockView(Context context) {
        super(context);
        tradeController = new FlashTradeHSController(this);
    }

    public FlashTradeHSStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tradeController = new FlashTradeHSController(this);
    }

    public FlashTradeHSStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tradeController = new FlashTradeHSController(this);
    }

    /**
     * Width becomes the measured text plus left and right padding; for example 40 px of text with
     * 8 px padding on each side gives 56 px. Empty text leaves the layout unchanged.
     */
    private void fitTextViewWidth(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            float textWidth = textView.getPaint().measureText(text) + textView.getPaddingLeft() + textView.getPaddingRight();
            params.width = (int) textWidth;
            textView.setLayoutParams(params);
        }
    }

    /**
     * 将指定位置的字符变成指定颜色
     */
    private SpannableStringBuilder colorSubstring(String content, int start, int end, int color) {
        // The color argument is a resource id resolved through ThemeManager.
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the end index would also take
        // the color.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), color));
        builder.setSpan(greenSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Runs only while the available-quantity line is visible, which the price watcher ties to a
     * non-empty price. The controller gets the cached count, the shown text, the ratio code and
     * whether this is the buy side.
     */
    private void applyPositionRatio(int progress) {
        if (couldTradeView != null && couldTradeView.getVisibility() == VISIBLE) {
            tradeController.calculatePositionNumber(couldTradeCount, couldTradeView.getText().toString(), progress, flashOrderType == 1);
        }
    }

    /**
     * Moves the cursor to the end of the field so typed digits are appended after text set in
     * code.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable text = editText.getText();
            if (text != null) {
                String textStr = text.toString();
                if (textStr != null) {
                    Selection.setSelection(text, textStr.length());
                }
            }
        }
    }

    /**
     * Both fields use the DONE action, labelled with the buy or sell string so the IME key matches
     * the order side.
     */
    private void configureImeOptions() {
        priceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        numberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (flashOrderType == 1) {
            priceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), EditorInfo.IME_ACTION_DONE);
            numberEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), EditorInfo.IME_ACTION_DONE);
        } else {
            priceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), EditorInfo.IME_ACTION_DONE);
            numberEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Called from setOrderViewType, so each call builds a new keyboard, binds the price and
     * quantity fields to it and registers it with the current page.
     */
    private void initKeyboard() {
        keyboard = new HexinKeyboard(getContext());
        //注册键盘编辑框
        HexinKeyboard.KeyboardInputEditField priceEditField = new HexinKeyboard.KeyboardInputEditField(priceEdit, 11);
        keyboard.addInputEditField(priceEditField);
        HexinKeyboard.KeyboardInputEditField numberEditField = new HexinKeyboard.KeyboardInputEditField(numberEdit, 10);
        keyboard.addInputEditField(numberEditField);
        keyboard.setKeyboardListener(keyboardListener);
        HexinKeyboard.KeyboardListener l = new HexinKeyboard.KeyboardListener() {
            @Override
            public void onImeAction(int keyCode, View view) {
                // Key code -101 submits the cached inputs only when the order button is clickable,
                // which changeOrderBtnVisible keeps equal to the controller's validity check.
                if (keyCode == -101 && orderButton.isClickable()) {
                    tradeController.submitOrder(stockInfo.code, priceText, numberText, flashOrderType);
                }
            }

            @Override
            public void onQuickKeyClick(int currentFocusKeyType, View currentView, int[] keyTypes) {
                // The quick key's type is passed on as the ratio code, the same path the ratio
                // buttons take in onClick.
                applyPositionRatio(currentFocusKeyType);
            }
        };
        HexinKeyboard.KeyStyleProvider keyboardStyle = new HexinKeyboard.KeyStyleProvider() {
            @Override
            public int getKeyTextColor(int keyType) {
                // Key type 100001 is colored to match the order button's enabled or disabled
                // state; -1 is returned for every other key type.
                if (keyType == 100001) {
                    if (orderButton.isClickable()) {
                        return ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                    } else {
                        return ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                    }
                }
                return -1;
            }

            @Override
            public int getKeyBackgroundRes(int keyType) {
                // Background for key type 100001 follows the order button: buy or sell drawable
                // when clickable, the plain key drawable otherwise.
                if (keyType == 100001) {
                    if (orderButton.isClickable()) {
                        if (flashOrderType == 1) {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                        } else {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                        }
                    } else {
                        return ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                    }
                }
                return -1;
            }

            @Override
            public int getKeyIconRes(int keyType) {
                return -1;
            }
        };
        keyboard.setOnKeyActionListener(l);
        keyboard.setKeyStyleProvider(keyboardStyle);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    /**
     * Reads flashOrderType, so it must run after that field is set. A type other than 1 or 2
     * leaves the step buttons, inputs and trade-money button without side-specific backgrounds.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.kline_label_backgroud));
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int normalTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        stockNameView.setTextColor(normalTextColor);
        priceEdit.setTextColor(normalTextColor);
        priceEdit.setHintTextColor(hintTextColor);
        numberEdit.setTextColor(normalTextColor);
        numberEdit.setHintTextColor(hintTextColor);
        dietingValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
        zhangtingValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        accountView.setTextColor(hintTextColor);
        couldTradeView.setTextColor(hintTextColor);
        allPositionView.setTextColor(normalTextColor);
        halfPositionView.setTextColor(normalTextColor);
        oneQuarterPositionView.setTextColor(normalTextColor);
        oneThirdPositionView.setTextColor(normalTextColor);
        twoThirdPositionView.setTextColor(normalTextColor);
        couldTradeView.setTextColor(normalTextColor);
        tradeMoneyButton.setTextColor(normalTextColor);
        cancelButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        orderButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.feedback_bg));
        closeImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_bg));
        cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_cancel_bg));
        allPositionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        expandPositionImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_order_chicang_expand));
        halfPositionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneQuarterPositionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        twoThirdPositionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdPositionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        if (flashOrderType == 1) {
            priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
            priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
            numberSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
            numberAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
            priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            numberEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            tradeMoneyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_buy_money_bg));
        } else if (flashOrderType == 2) {
            priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
            priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
            numberSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
            numberAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
            priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            numberEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            tradeMoneyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_sale_money_bg));
        }
        zhangtingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
        dietingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
        // Ends with the order button disabled, since both fields still have to pass the
        // controller's validity check.
        changeOrderBtnVisible(false);
    }

    private void initViews() {
        expandPositionImage = findViewById(R.id.expand_chicang);
        // The expand image is shown, and handed to the base class as chicangImageView, only when
        // the function value equals 10000.
        if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("is_flash_order_hs_need_chicang", 0)) {
            expandPositionImage.setVisibility(VISIBLE);
            chicangImageView = expandPositionImage;
        }
        kcbShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        cybShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);

        int labelTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        closeImage = findViewById(R.id.close_imageview);
        priceSubView = findViewById(R.id.content_price_sub);
        priceAddView = findViewById(R.id.content_price_add);
        numberSubView = findViewById(R.id.content_number_sub);
        numberAddView = findViewById(R.id.content_number_add);
        allPositionView = findViewById(R.id.all_chicang);
        // Each ratio button stores its code under tag_cangwei_btn; onClick reads it back and
        // passes it as the progress value to applyPositionRatio.
        allPositionView.setTag(R.id.tag_cangwei_btn, -60000);
        halfPositionView = findViewById(R.id.half_chicang);
        halfPositionView.setTag(R.id.tag_cangwei_btn, -60001);
        oneThirdPositionView = findViewById(R.id.one_third_chicang);
        oneThirdPositionView.setTag(R.id.tag_cangwei_btn, -60002);
        twoThirdPositionView = findViewById(R.id.two_third_chicang);
        twoThirdPositionView.setTag(R.id.tag_cangwei_btn, -60004);
        oneQuarterPositionView = findViewById(R.id.one_four_chicang);
        oneQuarterPositionView.setTag(R.id.tag_cangwei_btn, -60003);
        orderButton = findViewById(R.id.order_button);
        cancelButton = findViewById(R.id.cancel_button);
        stockNameView = findViewById(R.id.stock_name_textview);
        accountView = findViewById(R.id.account_textview);
        priceEdit = findViewById(R.id.stockprice);
        numberEdit = findViewById(R.id.order_number_text);

        dietingLabel = findViewById(R.id.dieting_textview);
        dietingLabel.setTextColor(labelTextColor);
        zhangtingLabel = findViewById(R.id.zhangting_textview);
        zhangtingLabel.setTextColor(labelTextColor);
        dietingValueView = findViewById(R.id.dieting_value);
        zhangtingValueView = findViewById(R.id.zhangting_value);
        couldTradeView = findViewById(R.id.could_buy_textview);

        tradeMoneyButton = findViewById(R.id.trade_money);
        dietingLayout = findViewById(R.id.dieting_layout);
        zhangtingLayout = findViewById(R.id.zhangting_layout);
        closeLayout = findViewById(R.id.close_layout);
        priceLimitTipsView = findViewById(R.id.iv_pricelimit_tips);

        closeLayout.setOnClickListener(this);
        priceSubView.setOnClickListener(this);
        priceAddView.setOnClickListener(this);
        numberSubView.setOnClickListener(this);
        numberAddView.setOnClickListener(this);
        dietingLayout.setOnClickListener(this);
        zhangtingLayout.setOnClickListener(this);
        allPositionView.setOnClickListener(this);
        halfPositionView.setOnClickListener(this);
        oneQuarterPositionView.setOnClickListener(this);
        twoThirdPositionView.setOnClickListener(this);
        oneThirdPositionView.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        priceLimitTipsView.setOnClickListener(this);

        // Starts unclickable; only changeOrderBtnVisible(true) from a valid input check enables
        // it.
        orderButton.setClickable(false);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caches the price, hides the available-quantity line for an empty price,
                // re-checks validity, tells the controller of buy-side price changes, then reports
                // both inputs with the current step.
                priceText = s.toString();
                couldTradeView.setVisibility(TradeInputUtils.isEmptyPrice(priceText) ? View.GONE : View.VISIBLE);
                changeOrderBtnVisible(tradeController.isOrderInputValid(priceText, numberText));
                if (flashOrderType == 1 && !TradeInputUtils.isEmptyPrice(priceText)) {
                    tradeController.onBuyPriceChanged(priceText);
                }
                tradeController.onInputChanged(priceText, numberText, stockInfo.code, couldTradeView.getText().toString(), priceUnit);
            }
        });
        // Limits what can be typed into the price field: at most 6 decimal places.
        priceEdit.setFilters(new InputFilter[] { new MoneyInputFilter().setDecimalPlaces(6) });
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same flow as the price watcher without the visibility and buy-price steps:
                // cache, re-check validity, report to the controller.
                numberText = s.toString();
                if (tradeController.isOrderInputValid(priceText, numberText)) {
                    changeOrderBtnVisible(true);
                } else {
                    changeOrderBtnVisible(false);
                }
                tradeController.onInputChanged(priceText, numberText, stockInfo.code, couldTradeView.getText().toString(), priceUnit);

            }
        });
    }

    /**
     * True when cybShowPriceLimit is set and StockCodeChecker.isChuangYeBan accepts stockInfo, or
     * when kcbShowPriceLimit is set and StockCodeChecker.isKeChuangBan accepts it.
     */
    private boolean shouldShowPriceLimit() {
        if (cybShowPriceLimit && StockCodeChecker.isChuangYeBan(stockInfo)) {
            return true;
        }
        if (kcbShowPriceLimit && StockCodeChecker.isKeChuangBan(stockInfo)) {
            return true;
        }
        return false;
    }

    /**
     * @param delayed 延迟的毫秒数
     */
    private void hideKeyboardDelayed(int delayed) {
        // Does nothing until setOrderViewType has built the keyboard.
        if (keyboard != null) {
            keyboard.hideDelayed(delayed);
        }
    }

    /**
     * Adds a suffix to the statistics prefix for the touched view; the order button returns
     * without an event, and views not listed send the bare prefix.
     */
    private void sendPositionClickStat(View v) {
        String cbasPrefix = getCbasPrefix();
        if (v == closeLayout) {
            cbasPrefix += "close";
        } else if (v == cancelButton) {
            cbasPrefix += "quxiao";
        } else if (v == priceSubView || v == priceAddView) {
            cbasPrefix += "price.spin";
        } else if (v == zhangtingLayout) {
            cbasPrefix += "price.rose";
        } else if (v == dietingLayout) {
            cbasPrefix += "price.drop";
        } else if (v == allPositionView) {
            cbasPrefix += "number.cang100";
        } else if (v == halfPositionView) {
            cbasPrefix += "number.cang50";
        }else if (v == oneThirdPositionView) {
            cbasPrefix += "number.cang33";
        } else if (v == oneQuarterPositionView) {
            cbasPrefix += "number.cang25";
        } else if (v == twoThirdPositionView) {
            cbasPrefix += "number.cang67";
        } else if (v == orderButton) {
            return;
        }
        StatisticsUtil.sendClickEvent(1, cbasPrefix, stockInfo, false);
    }

    /**
     * Sends an event only for the five ratio codes, mapping each to its percentage key; any other
     * progress value sends nothing.
     */
    private void sendPositionInputStat(int progress) {
        String cbasPrefix = getCbasPrefix();
        boolean shouldSendState = false;
        if (progress == -60001) {
            cbasPrefix += "input.cang50";
            shouldSendState = true;
        } else if (progress == -60000) {
            cbasPrefix += "input.cang100";
            shouldSendState = true;
        } else if (progress == -60002) {
            cbasPrefix += "input.cang33";
            shouldSendState = true;
        }else if (progress == -60004) {
            cbasPrefix += "input.cang67";
            shouldSendState = true;
        } else if (progress == -60003) {
            cbasPrefix += "input.cang25";
            shouldSendState = true;
        }
        if (shouldSendState) {
            StatisticsUtil.sendClickEvent(1, cbasPrefix, stockInfo, false);
        }
    }

    @Override
    public void changeOrderBtnVisible(boolean visible) {
        if (visible) {
            orderButton.setClickable(true);
            orderButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            if (flashOrderType == 1) { // 买入
                orderButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            } else if (flashOrderType == 2) { //卖出
                orderButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            }
        } else {
            orderButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            orderButton.setClickable(false);
            orderButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        }
    }

    @Override
    public void clearData() {
        // Empties the quantity and disables the order button, then sets the price to its own text.
        // This fires the price watcher again, so the controller recomputes with the empty
        // quantity. Finally the cursor goes to the end and the keyboard hides after 800 ms.
        numberEdit.setText("");
        changeOrderBtnVisible(false);
        priceEdit.setText(priceEdit.getText().toString());
        setSelection(priceEdit);
        hideKeyboardDelayed(800);
    }

    @Override
    public int getCurrentSupportType() {
        // Falls back to the base class result while tradeController is still null.
        if (tradeController != null) {
            return tradeController.getCurrentSupportType();
        }
        return super.getCurrentSupportType();
    }

    public void handleCankaoDownPrice(String priceText) {
        // setViewData passes the stockcode value here. When reference limits apply, the row is
        // relabelled and the tips icon shown; only the sell side recomputes the lower value from
        // downPriceLimit.
        if (shouldShowPriceLimit()) {
            priceLimitTipsView.setVisibility(VISIBLE);
            dietingLabel.setText("参考下限");
            if (flashOrderType == 2) {
                dietingValueView.setText(PriceLimitUtils.INSTANCE.getSaleStandPrice(priceText, downPriceLimit));
            }
        } else {
            priceLimitTipsView.setVisibility(View.GONE);
        }
    }

    public void handleCankaoTopPrice(String priceText) {
        // Mirror of handleCankaoDownPrice for the upper row: only the buy side recomputes the
        // value, from topPriceLimit.
        if (shouldShowPriceLimit()) {
            priceLimitTipsView.setVisibility(VISIBLE);
            zhangtingLabel.setText("参考上限");
            if (flashOrderType == 1) {
                zhangtingValueView.setText(PriceLimitUtils.INSTANCE.getBuyStandPrice(priceText, topPriceLimit));
            }
        } else {
            priceLimitTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideKeyboard() {
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public boolean isKeyboardShow() {
        return keyboardShowing;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears focus and hides the keyboard each time the panel is attached, so it never opens
        // with a field active.
        clearFocus();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        if (v == closeLayout || v == cancelButton) {
            tradeController.close();
        } else if (v == priceSubView) {
            // Direction 2 lowers and 1 raises the current price text by priceUnit; the controller
            // writes the result back.
            tradeController.changePrice(priceEdit.getText().toString(), 2, priceUnit);
        } else if (v == priceAddView) {
            tradeController.changePrice(priceEdit.getText().toString(), 1, priceUnit);
        } else if (v == numberSubView || v == numberAddView) {
            // Quantity steps run only once stockInfo is set and a stock name is shown. The
            // available text is passed only while its line is visible, otherwise null.
            if (stockInfo != null && !TextUtils.isEmpty(stockNameView.getText().toString())) {
                String everyCouldTrade = null;
                if (couldTradeView != null && couldTradeView.getVisibility() == VISIBLE) {
                    everyCouldTrade = couldTradeView.getText().toString();
                }
                TradeInputUtils.setVolume(numberEdit,
                        v == numberAddView,
                        stockInfo, everyCouldTrade);
            }

        } else if (v == zhangtingLayout) {
            // Sends whatever the limit row shows, which may be a limit, a reference limit or an
            // interest or full-price value set in setViewData.
            tradeController.setLimitPrice(zhangtingValueView.getText().toString());
        } else if (v == dietingLayout) {
            tradeController.setLimitPrice(dietingValueView.getText().toString());
        } else if (v == allPositionView || v == halfPositionView || v == oneThirdPositionView
                || v == oneQuarterPositionView || v == twoThirdPositionView) {
            Object tag = v.getTag(R.id.tag_cangwei_btn);
            // A button without an Integer tag passes -1 as the ratio code.
            int progress = -1;
            if (tag instanceof Integer) {
                progress = ((Integer) tag).intValue();
            }
            applyPositionRatio(progress);
        } else if (v == orderButton) {
            tradeController.submitOrder(stockInfo.code, priceText, numberText, flashOrderType);
        } else if (v == priceLimitTipsView) {
            PriceLimitUtils.INSTANCE.showDialog(getContext());
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds all views here, before setOrderViewType themes them and builds the keyboard.
        initViews();
    }

    @Override
    public void refreshFlashOrderView() {
        super.refreshFlashOrderView();
        if (tradeController != null) {
            tradeController.refresh();
        }
    }

    @Override
    public void removeData() {
        // Clears controller state, hides the keyboard and drops the dialog reference, so
        // showConfirmDialog builds a fresh dialog next time.
        tradeController.removeData();
        if (keyboard != null) {
            keyboard.hide();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setFlashOrderNumber(String number) {
        // setText fires the quantity watcher, so validity and controller state update as if the
        // user had typed the number.
        numberEdit.setText(number);
        setSelection(numberEdit);
    }

    @Override
    public void setFlashOrderPrice(String price) {
        // Empty or non-numeric prices are ignored and the field keeps its text.
        if (!TextUtils.isEmpty(price) && HexinUtils.isNumerical(price)) {
            priceEdit.setText(price);
            setSelection(priceEdit);
        }
    }

    @Override
    public void setOrderViewType(int type) {
        // flashOrderType must be set first, because applyTheme, configureImeOptions and the
        // keyboard's style provider all read it.
        this.flashOrderType = type;
        applyTheme();
        configureImeOptions();
        initKeyboard();
        if (this.flashOrderType == 1) {
            orderButton.setText(R.string.wt_menu_mairu);
            numberEdit.setHint(R.string.buy_number_str);
        } else if (this.flashOrderType == 2) {
            orderButton.setText(R.string.wt_menu_maichu);
            numberEdit.setHint(R.string.sale_number_str);
        }
    }

    @Override
    public void setStockInfo(StockItem stockItem, int positionStrategy, AccountInfo accountInfo) {
        // A null item shows an error dialog and leaves stockInfo unchanged; otherwise the
        // controller gets the side, strategy and account with the stock.
        if (stockItem != null) {
            stockInfo = stockItem;
            tradeController.setStockInfo(stockInfo, getContext(), flashOrderType, positionStrategy, accountInfo);
        } else {
            showAlertDialog(getResources().getString(R.string.flash_order_stock_error), 0);
        }

    }

    @Override
    public void setViewData(HashMap<String, String> content) {
        // Applies a partial update: each key present refreshes its view, and absent keys leave
        // views as they are.
        if (content == null || content.isEmpty()) {
            return;
        }
        if (content.containsKey("price")) {
            String price = content.get("price");
            // The incoming price fills only an empty field so user input is kept, but priceUnit is
            // recomputed from the incoming price either way.
            if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                priceEdit.setText(price);
            }
            setSelection(priceEdit);
            //更新买卖 加减 单位
            priceUnit = FlashTradeHSController.getPriceUnit(price);
        }
        String stockCode = content.get("stockcode");
        // Stores the limit and shows it, then handleCankaoDownPrice may relabel the row and
        // replace the value with a reference price.
        if (content.containsKey("dieting")) {
            dietingLabel.setText("跌停");
            downPriceLimit = content.get("dieting");
            dietingValueView.setText(downPriceLimit);
            handleCankaoDownPrice(stockCode);
        }
        if (content.containsKey("zhangting")) {
            zhangtingLabel.setText("涨停");
            topPriceLimit = content.get("zhangting");
            zhangtingValueView.setText(topPriceLimit);
            handleCankaoTopPrice(stockCode);
        }
        boolean setLixi = false;
        // Interest and full-price values reuse the lower and upper rows; a digital color key is
        // mapped through ColorPalette.
        if (content.containsKey("lixi")) {
            dietingLabel.setText("利息");
            dietingValueView.setText(content.get("lixi"));
            String lixiColor = content.get("lixiColor");
            if (HexinUtils.isDigital(lixiColor)) {
                dietingValueView.setTextColor(ColorPalette.getColor(Integer.parseInt(lixiColor)));
            }
            setLixi = true;
        }
        boolean setFullPrice = false;
        if (content.containsKey("fullprice")) {
            zhangtingLabel.setText("全价");
            zhangtingValueView.setText(content.get("fullprice"));
            String fullPriceColor = content.get("fullpriceColor");
            if (HexinUtils.isDigital(fullPriceColor)) {
                zhangtingValueView.setTextColor(ColorPalette.getColor(Integer.parseInt(fullPriceColor)));
            }
            setFullPrice = true;
        }
        // For market id "35" with the bond config flag set, the price field is emptied when either
        // of these values arrives.
        if (setLixi || setFullPrice) {//this.priceEdit清空
            if (this.stockInfo != null && this.stockInfo.marketId.equals("35")
                    && QsConfigManager.getInstance().isBondPriceSetEmpty()) {
                priceEdit.setText("");
                setSelection(priceEdit);
            }
        }
        String couldBuyText = content.get("couldbuy");
        if (!TextUtils.isEmpty(couldBuyText)) {
            String couldTradeUnit = content.get("couldTradeUnit");
            // Example: couldbuy "1200u" with couldTradeUnit "u" gives couldTradeText "1200" and
            // couldTradeCount 1200, and the first "1200" in the formatted line is colored. Without
            // a matching unit the whole value is used and must be digital to be parsed and
            // colored.
            if (!TextUtils.isEmpty(couldTradeUnit) && couldBuyText.contains(couldTradeUnit)) {
                int countEnd = couldBuyText.indexOf(couldTradeUnit);
                couldTradeText = HexinUtils.hxSubstring(couldBuyText, 0, countEnd);
            } else {
                couldTradeText = couldBuyText;
            }
            String couldTradeViewText = String.format(getResources().getString(R.string.weituo_could_buy), couldBuyText);
            if (HexinUtils.isDigital(couldTradeText)) {
                couldTradeCount = Long.parseLong(couldTradeText);
                couldTradeView.setText(colorSubstring(couldTradeViewText, couldTradeViewText.indexOf(couldTradeText), couldTradeViewText.indexOf(couldTradeText) + couldTradeText.length(), R.color.new_yellow));
            } else {
                couldTradeView.setText(couldTradeViewText);
            }
        }
        // Same parsing as couldbuy; when both keys arrive, this block runs last and its count and
        // text win.
        String couldsaleText = content.get("couldsale");
        if (!TextUtils.isEmpty(couldsaleText)) {
            String couldTradeUnit = content.get("couldTradeUnit");
            if (!TextUtils.isEmpty(couldTradeUnit) && couldsaleText.contains(couldTradeUnit)) {
                int countEnd = couldsaleText.indexOf(couldTradeUnit);
                couldTradeText = HexinUtils.hxSubstring(couldsaleText, 0, countEnd);
            } else {
                couldTradeText = couldsaleText;
            }
            String couldSaleViewText = String.format(getResources().getString(R.string.weituo_could_sale), couldsaleText);
            if (HexinUtils.isDigital(couldTradeText)) {
                couldTradeCount = Long.parseLong(couldTradeText);
                couldTradeView.setText(colorSubstring(couldSaleViewText, couldSaleViewText.indexOf(couldTradeText), couldSaleViewText.indexOf(couldTradeText) + couldTradeText.length(), R.color.new_yellow));
            } else {
                couldTradeView.setText(couldSaleViewText);
            }
        }
        if (content.containsKey("stocknamecode")) {
            stockNameView.setText(content.get("stocknamecode"));
        }
        if (content.containsKey("qsnameaccount")) {
            accountView.setText(content.get("qsnameaccount"));
        }
        if (content.containsKey("trademoney")) {
            // A non-empty value shows the button sized to its text; an empty value hides it.
            String tradeMarketNames = content.get("trademoney");
            if (!TextUtils.isEmpty(tradeMarketNames)) {
                tradeMoneyButton.setVisibility(VISIBLE);
                tradeMoneyButton.setText(tradeMarketNames);
                fitTextViewWidth(tradeMoneyButton, tradeMarketNames);
            } else {
                tradeMoneyButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showConfirmDialog(String title, String message, String cancelText, String okText, final int actionType) {
        // Returns if a dialog is already showing, so repeated requests never stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogFactory.createConfirmDialog(getContext(), title, message, okText, cancelText);
        Button okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                StatisticsUtil.sendClickEvent(1, getCbasPrefix() + "ok", stockInfo, false);
                // Action 8 confirms the order for the current side and 9 runs confirmAction; any
                // other action only closes the dialog.
                if (actionType == 8) {
                    tradeController.confirmOrder(flashOrderType);
                } else if (actionType == 9) {
                    tradeController.confirmAction();
                }
            }
        });
        // This local cancelButton is the dialog's button and hides the panel's field of the same
        // name inside this method.
        Button cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
