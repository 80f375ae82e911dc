/*
 * A LinearLayout row that edits one alert threshold for a quote: after inflation it binds its
 * child views and attaches a text watcher and a focus listener to the numeric input. Callers
 * supply the quote (setStockHQInfo), the condition type (setConditionType) and the decimal count
 * (setDecilmalPointPlaces), and the type selects which range check and which tip apply. On each
 * edit the watcher validates the text, writes a hint or an error message into the tip view and
 * records an error flag. On focus loss validateInput clears out-of-range text and turns the switch
 * off, and getConditionContent reruns the same checks to return a formatted value or null.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import unnamed.MoneyInputFilter;

public class PrewarningCondition extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Condition type codes 0 to 6, stored by setConditionType and switched on in the watcher,
     * validateInput and getConditionContent; any other value matches no case in those switches.
     */
    private static final int TYPE_PRICE_ABOVE = 0;

    private static final int TYPE_PRICE_BELOW = 1;

    private static final int TYPE_RISE_PERCENT = 2;

    private static final int TYPE_DROP_PERCENT = 3;

    private static final int TYPE_DAY_DROP = 4;

    private static final int TYPE_DAY_RISE = 5;

    private static final int TYPE_NO_LIMIT = 6;

    /**
     * A lone "." is rejected before parsing in validateInput and getConditionContent, since
     * Double.parseDouble throws on it.
     */
    private static final String DECIMAL_POINT = ".";

    /**
     * Compared with decimalPlaces to choose the three-place format; any other count falls back to
     * two places.
     */
    private static final int THREE_DECIMAL_PLACES = 3;

    private static final int TWO_DECIMAL_PLACES = 2;

    private TextView nameView;

    private ImageView conditionNewImage;

    private EditText contentEdit;

    private TextView symbolView;

    private TextView unitView;

    private HXSwitchButton switchButton;

    private TextView tipView;

    private ScrollView parentScroll;

    /**
     * While this is null the four price and percent checks return false, and the watcher stops
     * before choosing any tip.
     */
    private PrewraningAddCondition.StockHQInfo stockHQInfo;

    /**
     * Written by the watcher after a non-empty edit; it keeps its previous value when the text is
     * empty, when no quote is set, or for TYPE_NO_LIMIT.
     */
    private boolean inputDataError;

    private int conditionType;

    private View dividerLine;

    /**
     * Zero until setDecilmalPointPlaces runs, which selects the two-place format.
     */
    private int decimalPlaces;

    public DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");

    public DecimalFormat threeDecimalFormat = new DecimalFormat("#0.000");


    /**
     * Reads the outer row through its static accessors; only afterTextChanged does any work.
     */
    public class PriceTextWatcher implements TextWatcher {

        /**
         * Shows the tip for non-empty text and returns true; for empty text it clears and hides
         * the tip and returns false so the caller stops.
         */
        private boolean updateTipVisibility(String content) {
            if (content != null && !"".equals(content)) {
                getTipView(PrewarningCondition.this).setVisibility(View.VISIBLE);
                return true;
            } else {
                getTipView(PrewarningCondition.this).setText("");
                getTipView(PrewarningCondition.this).setVisibility(View.GONE);
                return false;
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }


        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (!updateTipVisibility(content)) {
                return;
            }

            // Text rejected by HexinUtils.isNumberDecimal is flagged before parsing; the tip keeps
            // its previous text and stays visible.
            if (!HexinUtils.isNumberDecimal(content)) {
                setInputDataError(true);
                return;
            }
            Double dataNumber = Double.parseDouble(content);

            PrewraningAddCondition.StockHQInfo stockHQ = getStockHQInfo(PrewarningCondition.this);
            if (stockHQ == null) {
                return;
            }
            String value = null;
            switch (getConditionType(PrewarningCondition.this)) {
                case TYPE_PRICE_ABOVE:
                    // An in-range price gets a grey hint with its percent difference from a base
                    // of getUpperLimit() minus getLowerLimit(). Example: upper 12, lower 2 gives
                    // base 10, and entering 12 gives (12 - 10) * 100 / 10 = 20 after the rise
                    // label.
                    if (checkPriceAbove(dataNumber)) {
                        double upperLimit = getStockHQInfo(PrewarningCondition.this).getUpperLimit()
                                - getStockHQInfo(PrewarningCondition.this).getLowerLimit();
                        double tipPercent = (dataNumber - upperLimit) * 100 / upperLimit;
                        // A zero difference counts as a rise; a negative one gets the drop label,
                        // and the raw value is passed to format with its sign.
                        if (tipPercent >= 0) {
                            value = getResources().getString(R.string.price_warning_rase)
                                    + twoDecimalFormat.format(tipPercent) + getResources().getString(R.string.price_warning_condition_symbol_percent);
                        } else {
                            value = getResources().getString(R.string.price_warning_drop)
                                    + twoDecimalFormat.format(tipPercent) + getResources().getString(R.string.price_warning_condition_symbol_percent);
                        }
                        getTipView(PrewarningCondition.this).setText(value);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else if (dataNumber > 99999) {
                        getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.price_warning_exceed_high));
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    } else {
                        getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.price_warning_exceed_low));
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case TYPE_PRICE_BELOW:
                    // Accepts prices up to and including getUpperLimit(), and builds the hint from
                    // the same base and percent formula as the case above.
                    if (checkPriceBelow(dataNumber)) {
                        double upperLimit = getStockHQInfo(PrewarningCondition.this).getUpperLimit()
                                - getStockHQInfo(PrewarningCondition.this).getLowerLimit();
                        double tipPercent = (dataNumber - upperLimit) * 100 / upperLimit;
                        if (tipPercent >= 0) {
                            value = getResources().getString(R.string.price_warning_rase)
                                    + twoDecimalFormat.format(tipPercent) + getResources().getString(R.string.price_warning_condition_symbol_percent);
                        } else {
                            value = getResources().getString(R.string.price_warning_drop)
                                    + twoDecimalFormat.format(tipPercent) + getResources().getString(R.string.price_warning_condition_symbol_percent);
                        }
                        getTipView(PrewarningCondition.this).setText(value);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.price_more_than_current));
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case TYPE_RISE_PERCENT:
                    // The hint is a target price: the base plus dataNumber percent of it. Example:
                    // base 10 and input 5 give 10 + 10 * 5 / 100 = 10.5, shown with three places
                    // only when decimalPlaces is 3.
                    if (checkRisePercent(dataNumber)) {
                        double upperLimit = getStockHQInfo(PrewarningCondition.this).getUpperLimit()
                                - getStockHQInfo(PrewarningCondition.this).getLowerLimit();
                        double tipNumber = upperLimit + upperLimit * dataNumber / 100;
                        value = getResources().getString(R.string.price_warning)
                                + ((getDecimalPlaces(PrewarningCondition.this) == THREE_DECIMAL_PLACES) ?
                                threeDecimalFormat.format(tipNumber) : twoDecimalFormat.format(tipNumber));
                        getTipView(PrewarningCondition.this).setText(value);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        // Failing input is split at 44, the same bound checkRisePercent uses, to
                        // choose between the too-high and too-low messages.
                        if (dataNumber > 44.0) {
                            getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.day_rase_exceed_high));
                        } else {
                            getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.day_rase_exceed_low));
                        }
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case TYPE_DROP_PERCENT:
                    if (checkDropPercent(dataNumber)) {
                        double upperLimit = getStockHQInfo(PrewarningCondition.this).getUpperLimit()
                                - getStockHQInfo(PrewarningCondition.this).getLowerLimit();
                        // Same as the rise case but subtracting, so base 10 and input 5 give 9.5.
                        double tipNumber = upperLimit - upperLimit * dataNumber / 100;
                        value = getResources().getString(R.string.price_warning)
                                + ((getDecimalPlaces(PrewarningCondition.this) == THREE_DECIMAL_PLACES) ?
                                threeDecimalFormat.format(tipNumber) : twoDecimalFormat.format(tipNumber));
                        getTipView(PrewarningCondition.this).setText(value);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        if (dataNumber > 44.0) {
                            getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.day_drop_exceed_high));
                        } else {
                            getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.day_drop_exceed_low));
                        }
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case TYPE_DAY_DROP:
                    // These two types show no hint on success: the tip is hidden again after
                    // updateTipVisibility showed it, and on failure it is shown with the range
                    // message.
                    if (checkDayDrop(dataNumber)) {
                        getTipView(PrewarningCondition.this).setText("");
                        getTipView(PrewarningCondition.this).setVisibility(View.GONE);
                        setInputDataError(false);
                    } else {
                        getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.range_exceed));
                        getTipView(PrewarningCondition.this).setVisibility(View.VISIBLE);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case TYPE_DAY_RISE:
                    if (checkDayRise(dataNumber)) {
                        getTipView(PrewarningCondition.this).setText("");
                        getTipView(PrewarningCondition.this).setVisibility(View.GONE);
                        setInputDataError(false);
                    } else {
                        getTipView(PrewarningCondition.this).setText(getResources().getString(R.string.range_exceed));
                        getTipView(PrewarningCondition.this).setVisibility(View.VISIBLE);
                        getTipView(PrewarningCondition.this).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                // No check runs and the tip is not touched, so the error flag keeps its previous
                // value.
                case TYPE_NO_LIMIT:
                    break;
            }

        }
    }


    /**
     * Only the XML-inflation constructor exists, and child views are bound in onFinishInflate, so
     * setters that use those views need inflation to have finished.
     */
    public PrewarningCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up each child by id in the inflated layout; the decimal input type works together with
     * the MoneyInputFilter set in setDecilmalPointPlaces.
     */
    private void bindViews() {
        nameView = (TextView) findViewById(R.id.condition_name);
        conditionNewImage = (ImageView) findViewById(R.id.condition_new);
        contentEdit = (EditText) findViewById(R.id.condition_content);
        symbolView = (TextView) findViewById(R.id.condition_symbol);
        unitView = (TextView) findViewById(R.id.condition_unit);
        switchButton = (HXSwitchButton) findViewById(R.id.condition_switch);
        tipView = (TextView) findViewById(R.id.condition_tip);
        dividerLine = findViewById(R.id.line);
        contentEdit.addTextChangedListener(new PriceTextWatcher());
        contentEdit.setOnClickListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Valid at or above the upper limit and below 100000; false when no quote is set.
     */
    private boolean checkPriceAbove(double conditionValue) {
        PrewraningAddCondition.StockHQInfo stockHQ = stockHQInfo;
        if (stockHQ == null) {
            return false;
        }
        return conditionValue >= stockHQ.getUpperLimit() && conditionValue < 100000;
    }

    /**
     * Valid at or below the upper limit; false when no quote is set.
     */
    private boolean checkPriceBelow(double conditionValue) {
        PrewraningAddCondition.StockHQInfo stockHQ = stockHQInfo;
        if (stockHQ == null) {
            return false;
        }
        return conditionValue <= stockHQ.getUpperLimit();
    }

    /**
     * Valid from the quote's change percent up to 44 inclusive. Example: a change of 3.5 accepts
     * 3.5 through 44.
     */
    private boolean checkRisePercent(double conditionValue) {
        PrewraningAddCondition.StockHQInfo stockHQ = stockHQInfo;
        if (stockHQ == null) {
            return false;
        }
        return conditionValue >= stockHQ.getChangePercent() && conditionValue <= 44;
    }

    /**
     * With a negative change percent the input must be at least its magnitude, so a change of -2.5
     * accepts 2.5 to 44; otherwise anything up to 44 passes. No quote returns false.
     */
    private boolean checkDropPercent(double conditionValue) {
        PrewraningAddCondition.StockHQInfo stockHQ = stockHQInfo;
        if (stockHQ != null) {
            if (stockHQ.getChangePercent() < 0) {
                if (conditionValue >= Math.abs(stockHQInfo.getChangePercent()) && conditionValue <= 44) {
                    return true;
                }
            } else {
                if (conditionValue <= 44) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only an upper bound of 50 applies, and the quote is not consulted, in this check and the
     * next.
     */
    private boolean checkDayDrop(double conditionValue) {
        return conditionValue <= 50.0;
    }

    private boolean checkDayRise(double conditionValue) {
        return conditionValue <= 50;
    }

    // On focus the switch is turned on; on losing focus an empty or out-of-range value is cleared and the switch turned off.
    private void validateInput(boolean hasFocus, HXSwitchButton button, EditText content) {
        if (button == null || content == null) {
            return;
        }
        // Starts as true, so empty text or a lone "." is cleared and the switch turned off.
        boolean isClear = true;
        // Gaining focus checks the switch whatever the text is.
        if (hasFocus) {
            button.setChecked(true);
        } else {
            String value = content.getText().toString();
            if (value != null && !"".equals(value) && !DECIMAL_POINT.equals(value)) {
                Double dataValue = Double.parseDouble(value);
                switch (conditionType) {
                    case TYPE_PRICE_ABOVE:
                        isClear = !checkPriceAbove(dataValue);
                        break;
                    case TYPE_PRICE_BELOW:
                        isClear = !checkPriceBelow(dataValue);
                        break;
                    case TYPE_RISE_PERCENT:
                        isClear = !checkRisePercent(dataValue);
                        break;
                    case TYPE_DROP_PERCENT:
                        isClear = !checkDropPercent(dataValue);
                        break;
                    case TYPE_DAY_DROP:
                        isClear = !checkDayDrop(dataValue);
                        break;
                    case TYPE_DAY_RISE:
                        isClear = !checkDayRise(dataValue);
                        break;
                    // TYPE_NO_LIMIT and unknown types keep any non-empty text.
                    default:
                        isClear = false;
                        break;
                }
            }

            if (isClear) {
                content.setText("");
                button.setChecked(false);
            }
        }
    }

    /**
     * Static accessors taking the row, used by the inner watcher with PrewarningCondition.this;
     * each returns a field or forwards to the private method.
     */
    public static PrewraningAddCondition.StockHQInfo getStockHQInfo(PrewarningCondition pw) {
        return pw.stockHQInfo;
    }

    public static TextView getTipView(PrewarningCondition pw) {
        return pw.tipView;
    }

    public static int getConditionType(PrewarningCondition pw) {
        return pw.conditionType;
    }

    public static boolean checkPriceAbove(PrewarningCondition pw, double conditionValue) {
        return pw.checkPriceAbove(conditionValue);
    }

    public static boolean checkPriceBelow(PrewarningCondition pw, double conditionValue) {
        return pw.checkPriceBelow(conditionValue);
    }

    public static boolean checkRisePercent(PrewarningCondition pw, double conditionValue) {
        return pw.checkRisePercent(conditionValue);
    }

    public static boolean checkDropPercent(PrewarningCondition pw, double conditionValue) {
        return pw.checkDropPercent(conditionValue);
    }

    public static boolean checkDayDrop(PrewarningCondition pw, double conditionValue) {
        return pw.checkDayDrop(conditionValue);
    }

    public static boolean checkDayRise(PrewarningCondition pw, double conditionValue) {
        return pw.checkDayRise(conditionValue);
    }

    public static int getDecimalPlaces(PrewarningCondition pw) {
        return pw.decimalPlaces;
    }

    /**
     * The current text is not revalidated here; the new quote applies from the next edit, focus
     * loss or getConditionContent call.
     */
    public void setStockHQInfo(PrewraningAddCondition.StockHQInfo stockHQInfo) {
        this.stockHQInfo = stockHQInfo;
    }

    public void setConditionParent(ScrollView parent) {
        this.parentScroll = parent;
    }

    public void setConditionNewSymbolVisible(boolean show) {
        if (show) {
            conditionNewImage.setVisibility(View.VISIBLE);
        } else {
            conditionNewImage.setVisibility(View.GONE);
        }
    }

    public void setConditionName(String name) {
        nameView.setText(name);
    }

    public void setConditionContentEditable(boolean enable) {
        contentEdit.setEnabled(enable);
    }

    public void setConditionUnit(String less) {
        unitView.setText(less);
    }

    /**
     * Price types hide the sign, the next four types show plus in red or minus in green, and
     * TYPE_NO_LIMIT hides the unit, sign and input. Nothing here makes views visible again, so a
     * later type change leaves hidden views hidden.
     */
    public void setConditionType(int type) {
        int colorRed = ThemeManager.getColor(getContext(), R.color.new_red);
        int colorGreen = ThemeManager.getColor(getContext(), R.color.new_green);
        int colorBlack = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int colorGrey = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int colorLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int color = -1;
        conditionType = type;
        switch (type) {
            case TYPE_PRICE_ABOVE: {
                symbolView.setVisibility(View.INVISIBLE);
                color = colorBlack;
                break;
            }
            case TYPE_PRICE_BELOW: {
                symbolView.setVisibility(View.INVISIBLE);
                color = colorBlack;
                break;
            }
            case TYPE_RISE_PERCENT: {
                color = colorRed;
                symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_plus));
                break;
            }
            case TYPE_DROP_PERCENT: {
                color = colorGreen;
                symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_minus));
                break;
            }
            case TYPE_DAY_DROP: {
                color = colorRed;
                symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_plus));
                break;
            }
            case TYPE_DAY_RISE: {
                color = colorGreen;
                symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_minus));
                break;
            }
            case TYPE_NO_LIMIT: {
                unitView.setVisibility(View.INVISIBLE);
                symbolView.setVisibility(View.INVISIBLE);
                contentEdit.setVisibility(View.INVISIBLE);
                break;
            }
        }

        // Unit and sign keep their colors when no color was chosen, as for TYPE_NO_LIMIT or an
        // unknown type; the lines below recolor the name, input, tip and divider for every type.
        if (color != -1) {
            unitView.setTextColor(color);
            symbolView.setTextColor(color);
        }

        nameView.setTextColor(colorBlack);
        contentEdit.setTextColor(colorBlack);
        contentEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
        tipView.setTextColor(colorGrey);
        dividerLine.setBackgroundColor(colorLine);
    }

    /**
     * Sets both the count used to choose a format and a MoneyInputFilter with the same count;
     * setFilters replaces any filters set earlier.
     */
    public void setDecilmalPointPlaces(int count) {
        decimalPlaces = count;
        InputFilter[] inputFilter = new InputFilter[]{
                new MoneyInputFilter().setDecimalPlaces(count)};
        contentEdit.setFilters(inputFilter);
    }

    /**
     * Returns null for empty text, a lone ".", or a value failing the current type's check;
     * otherwise it reparses the text and formats it.
     */
    public String getConditionContent() {
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        switch (conditionType) {
            case TYPE_PRICE_ABOVE:
                if (DECIMAL_POINT.equals(content) || !checkPriceAbove(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_PRICE_BELOW:
                if (DECIMAL_POINT.equals(content) || !checkPriceBelow(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_RISE_PERCENT:
                if (DECIMAL_POINT.equals(content) || !checkRisePercent(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_DROP_PERCENT:
                if (DECIMAL_POINT.equals(content) || !checkDropPercent(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_DAY_DROP:
                if (DECIMAL_POINT.equals(content) || !checkDayDrop(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_DAY_RISE:
                if (DECIMAL_POINT.equals(content) || !checkDayRise(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case TYPE_NO_LIMIT:
                break;
        }
        // Only the two price types use three places when decimalPlaces is 3; percent types always
        // use the two-place pattern.
        if (content != null) {
            if ((conditionType == TYPE_PRICE_ABOVE || conditionType == TYPE_PRICE_BELOW)
                    && decimalPlaces == THREE_DECIMAL_PLACES) {
                return threeDecimalFormat.format(Double.parseDouble(content));
            } else {
                return twoDecimalFormat.format(Double.parseDouble(content));
            }
        }
        return null;
    }

    public EditText getEditText() {
        return contentEdit;
    }

    /**
     * Raw text with no validation, unlike getConditionContent.
     */
    public String getEditTextString() {
        return (contentEdit == null) ? null : contentEdit.getText().toString();
    }

    public boolean isButtonChecked() {
        return switchButton.isChecked();
    }

    /**
     * Reflects the watcher's last verdict; validateInput does not update it.
     */
    public boolean isInputDataError() {
        return inputDataError;
    }

    public void setInputDataError(boolean inputDataError) {
        this.inputDataError = inputDataError;
    }

    /**
     * Binds the children once inflation completes, which the setters rely on.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus changes on the input field trigger validation.
        if (v == contentEdit) {
            validateInput(hasFocus, switchButton, contentEdit);
        }
    }

}
