/*
 * Form view for entering an issue code, a price and a volume, with a custom keyboard, a code
 * search dropdown and step buttons. After inflation, init wires the child views, text watchers,
 * keyboard fields, dropdown adapter, theme divider and input filters, in that order. Typed text
 * passes through watchers that check the price, turn the price and volume boxes grey when empty or
 * red when filled, and notify the registered FaxingCodeListener and PriceChangeListener. The step
 * buttons change the price or volume using the current unit and minimum, which the host sets and
 * clearContent resets to the defaults. The host calls isInputAvailable before reading the getters,
 * and onRemove releases the keyboard and the self-stock listener.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.ConfirmDialogUtil;
import unnamed.HexinKeyboard;
import unnamed.IntStepCalculator;
import unnamed.Logger;
import unnamed.MoneyInputFilter;
import unnamed.PriceStepCalculator;
import unnamed.SelfStockListener;
import unnamed.StockSearchCursorAdapter;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;

/**
 * Implements SelfStockListener so that selfStockChange can refresh the code dropdown adapter.
 * Implements OnClickListener to serve the four step buttons.
 */
public class ZxqygzXunJiaInputView extends MLinearLayout implements View.OnClickListener, SelfStockListener {

    // 申购交易
    public static final int NEW_STOCK_PRICE_MAX_LENGTH = 8;
    /**
     * Length caps used in two places: by initFilters for typed input, and as setMaxLength for the
     * step calculators in onClick.
     */
    public static final int NEW_STOCK_VOLUME_MAX_LENGTH = 9;

    // 最小委托价格
    public static final double DEFAULT_PRICE_BUY_UNIT = 0.01;
    /**
     * Price step defaults. They seed priceBuyUnit and priceBuyMinValue, and clearContent restores
     * them. The minimum of 0.00 is also the fallback value when isInputAvailable parses the price.
     */
    public static final double DEFAULT_PRICE_BUY_MIN_VALUE = 0.00;

    // 最小委托数量
    public static final int DEFAULT_VOLUME_BUY_UNIT = 100;
    /**
     * Volume step defaults of 100 shares per step and a minimum of 100. They seed the volume
     * fields and are restored by clearContent.
     */
    public static final int DEFAULT_VOLUME_BUY_MIN_VALUE = 100;
    /**
     * Selects the field labels in updateTradeTypeTexts. 0 picks the xunjia strings, 1 picks the
     * shengou strings, and any other value leaves the labels as they are.
     */
    private int tradeType = 0;

    private static final String logTag = ZxqygzXunJiaInputView.class.getSimpleName();

    private EditText priceValueView;
    private EditText volumeValueView;
    private TextView priceNameView;
    private TextView volumeNameView;
    private TextView faxingCodeNameView;
    private TextView faxingShortNameView;
    private AutoCompleteTextView faxingCodeValueView;
    private HXUITextView priceSubView;
    private HXUITextView priceAddView;
    private HXUITextView volumeSubView;
    private HXUITextView volumeAddView;
    private LinearLayout priceBgLayout;
    private LinearLayout volumeBgLayout;

    /**
     * Only one listener is kept, and setOnPriceChangeListener replaces it. It is called only from
     * the price watcher when the input passes validation.
     */
    private PriceChangeListener priceChangeListener;
    /**
     * Current step settings that the host changes through the setters. onClick reads them each
     * time a step button is pressed, so a change applies to the next click.
     */
    private double priceBuyUnit = DEFAULT_PRICE_BUY_UNIT;
    private double priceBuyMinValue = DEFAULT_PRICE_BUY_MIN_VALUE;
    private int volumeBuyUnit = DEFAULT_VOLUME_BUY_UNIT;
    private int volumeBuyMinValue = DEFAULT_VOLUME_BUY_MIN_VALUE;
    private HexinKeyboard hexinKeyboard;

    private FaxingCodeListener faxingCodeListener;

    private StockSearchCursorAdapter faxingCodeAdapter;

    /**
     * Written by setFaxingCode. getFaxingCode reads the text field directly, not this field.
     */
    private String faxingCode;

    /**
     * Only the XML-inflation constructor exists. Setup waits for onFinishInflate, because the
     * child views cannot be found before inflation.
     */
    public ZxqygzXunJiaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * initViews has to run first, because every later step uses the views it looks up. The
     * watchers are added before the filters are set.
     */
    private void init() {
        initViews();
        initListeners();
        initHexinKeyboard();
        initFaxingCodeDropdown();
        initTheme();
        initFilters();
    }

    /**
     * Resolves the divider through ThemeManager so that it matches the active theme, then uses it
     * as this layout's divider between rows.
     */
    private void initTheme(){
        final Drawable drawable = getResources().
                getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.hxui_drawable_divider_horizontal_inset_left_in_common_item_view));
        setDividerDrawable(drawable);
    }

    private void initViews() {
        faxingCodeNameView = findViewById(com.evtanix.plat.android.R.id.tv_faxing_code_name);
        faxingCodeValueView = findViewById(com.evtanix.plat.android.R.id.et_faxing_code_value);
        priceNameView = findViewById(com.evtanix.plat.android.R.id.tv_price_name);
        priceValueView = findViewById(com.evtanix.plat.android.R.id.et_price_value);
        volumeNameView = findViewById(com.evtanix.plat.android.R.id.tv_volume_name);
        faxingShortNameView = findViewById(com.evtanix.plat.android.R.id.tv_faxing_short_name);
        volumeValueView = findViewById(com.evtanix.plat.android.R.id.et_volume_value);
        priceSubView = findViewById(com.evtanix.plat.android.R.id.tv_price_sub);
        priceAddView = findViewById(com.evtanix.plat.android.R.id.tv_price_add);
        volumeSubView = findViewById(com.evtanix.plat.android.R.id.tv_volume_sub);
        volumeAddView = findViewById(com.evtanix.plat.android.R.id.tv_volume_add);
        priceBgLayout = findViewById(com.evtanix.plat.android.R.id.llt_price_bg);
        volumeBgLayout = findViewById(com.evtanix.plat.android.R.id.llt_volume_bg);
    }

    /**
     * Returns early when a keyboard exists and is still valid, so calling this again does not
     * register a second one. Otherwise it attaches the code, price and volume fields to a new
     * keyboard and registers that keyboard with the current page.
     */
    private void initHexinKeyboard() {
        if (hexinKeyboard != null) {
            if (hexinKeyboard.isValid()) {
                return;
            }
        }
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField codeField = new HexinKeyboard.KeyboardEditField(faxingCodeValueView, 0);
        hexinKeyboard.addEditField(codeField);
        HexinKeyboard.KeyboardEditField priceField = new HexinKeyboard.KeyboardEditField(priceValueView, 2);
        hexinKeyboard.addEditField(priceField);
        HexinKeyboard.KeyboardEditField volumeField = new HexinKeyboard.KeyboardEditField(volumeValueView, 3);
        hexinKeyboard.addEditField(volumeField);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }


    /**
     * The adapter starts with a null cursor and fills from search. The dropdown is as wide as the
     * window and sits 5dp below the field. Registering as a self-stock listener here is undone in
     * onRemove.
     */
    private void initFaxingCodeDropdown() {
        faxingCodeAdapter = new StockSearchCursorAdapter(getContext(), null, true);
        faxingCodeAdapter.setToastEnabled(true);
        faxingCodeValueView.setAdapter(faxingCodeAdapter);
        faxingCodeValueView.setDropDownWidth(HexinUtils.getWindowWidth());
        final int dropDownVerticalOffset = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.dp_5);
        faxingCodeValueView.setDropDownVerticalOffset(dropDownVerticalOffset);

        MiddlewareProxy.addSelfStockChangeListener(this);
    }


    /**
     * Changes only the two labels. The input values and step settings are left as they are.
     */
    private void updateTradeTypeTexts() {
        if (tradeType == 0) {
            priceNameView.setText(com.evtanix.plat.android.R.string.zxqygz_xunjia_price);
            volumeNameView.setText(com.evtanix.plat.android.R.string.zxqygz_xunjia_volume);
        } else if (tradeType == 1) {
            priceNameView.setText(com.evtanix.plat.android.R.string.zxqygz_shengou_price);
            volumeNameView.setText(com.evtanix.plat.android.R.string.zxqygz_shengou_volume);
        }
    }

    /**
     * Kept in a field so that clearContent can detach and reattach this same instance while it
     * clears the code.
     */
    private TextWatcher faxingCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String text = s.toString();
            // onFaxingCodeEntered fires only when the text is exactly six characters. A partial
            // code such as "60051" does not fire it.
            if (text.length() == 6) {
                if (faxingCodeListener != null) {
                    faxingCodeListener.onFaxingCodeEntered(text);
                }
            }

            if (faxingCodeListener != null) {
                faxingCodeListener.onFaxingCodeCleared();
            }
        }
    };

    private void initListeners() {
        // Each price or volume watcher is an anonymous instance. The price watcher removes itself
        // with this, and no outside code can reach it.
        faxingCodeValueView.addTextChangedListener(faxingCodeWatcher);

        priceValueView.addTextChangedListener(new TextWatcher() {

            // Per-watcher state. previousText is the text before the current edit, and it is what
            // an invalid edit gets rolled back to.
            private String formattedText = null;
            private String previousText = null;//用来存储出错前的情况
            private int cursorPosition;//用来存储光标的位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //获取到之前的输入框中的情况
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                //用户输入
                String content = s.toString();

                StringBuffer sb = new StringBuffer();//错误信息

                //记录错误情况
                boolean error = false;
                //记录小数点个数
                int count = 0;
                // Scans for input that MoneyInputFilter lets through but this view rejects. A
                // leading '.' (for example ".5") and a second '.' (for example "1.2.3") each stop
                // the scan at the first hit, so only one notice is shown.
                for (int i = 0, len = content.length(); i < len; i++) {
                    if (content.charAt(i) == '.') {//用户输入的是小数点
                        if (i == 0) {//如果一上来点.
                            sb.append(ZxqygzXunJiaInputView.this.getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_price_notice1));
                            error = true;
                            break;
                        } else {
                            ++count;//小数点个数加一
                        }
                    }

                    if (count > 1) {
                        error = true;
                        sb.append(ZxqygzXunJiaInputView.this.getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_price_notice2));
                        break;
                    }

                }

                if (error) {//输入有错误

                    // Rollback example: with "1.2" in the field, typing "." gives "1.2.". The scan
                    // reaches count 2, so the field returns to "1.2" and notice2 is shown.
                    int length = previousText.length();
                    formattedText = previousText;

                    //还原取消TextWatcher设置
                    priceValueView.removeTextChangedListener(this);
                    priceValueView.setText(formattedText);
                    //恢复TextWatcher设置
                    priceValueView.addTextChangedListener(this);

                    //获取当前的Text文本
                    Editable editable = priceValueView.getText();
                    if (editable != null) {
                        //设置当前光标为错误情况之前的光标位置
                        cursorPosition = length;//获取具体的位置
                        //当前光标在删除后文本的内容还存在的情况
                        if (editable.toString().length() >= cursorPosition) {
                            Selection.setSelection(editable, cursorPosition);
                        } else {
                            //在用户未进行删除时直接将光标设置到最后的位置
                            Selection.setSelection(editable, editable.toString().length());
                        }
                        //刷新edittext
                        priceValueView.invalidate();
                        //弹出错误的提示信息
                        ToastUtil.makeTextWithType(getContext(), sb.toString(), 4000, 0).show();
                    }
                } else {
                    // Valid text goes to the listener. Any non-empty text calls onPriceChanged,
                    // and empty text calls onPriceCleared. No listener call is made on the
                    // rollback path.
                    String priceValue = s.toString();
                    if (priceValue.length() > 0) {
                        if (priceChangeListener != null) {
                            priceChangeListener.onPriceChanged(priceValue);
                        }
                    } else {
                        if (priceChangeListener != null) {
                            priceChangeListener.onPriceCleared();
                        }
                    }

                    // The box and both step buttons are grey while the field is empty and red once
                    // it holds text.
                    if(priceValue.length() == 0){
                        priceBgLayout.setBackgroundResource(com.evtanix.plat.android.R.drawable.zxqygz_input_grey_shape);
                        priceSubView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_gray));
                        priceAddView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_gray));
                    }else {
                        priceBgLayout.setBackgroundResource(com.evtanix.plat.android.R.drawable.zxqygz_input_red_shape);
                        priceSubView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_red));
                        priceAddView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_red));
                    }
                }
            }

        });

        volumeValueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The volume has no check while typing. Its length cap comes from initFilters, and
                // a leading-zero check happens only in isInputAvailable.
                String volumeValue = s.toString();
                if (volumeValue.length() == 0) {
                    volumeBgLayout.setBackgroundResource(com.evtanix.plat.android.R.drawable.zxqygz_input_grey_shape);
                    volumeAddView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_gray));
                    volumeSubView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_gray));
                } else {
                    volumeBgLayout.setBackgroundResource(com.evtanix.plat.android.R.drawable.zxqygz_input_red_shape);
                    volumeAddView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_red));
                    volumeSubView.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.new_red));
                }
            }
        });

        // All four step buttons go to onClick, which tells them apart by view id.
        priceSubView.setOnClickListener(this);
        priceAddView.setOnClickListener(this);
        volumeSubView.setOnClickListener(this);
        volumeAddView.setOnClickListener(this);
    }

    private void initFilters() {
        // MoneyInputFilter runs before the length cap, so a price is limited to 8 characters after
        // filtering. Volume is only length-limited, to 9 characters.
        InputFilter[] priceFilters = new InputFilter[]{new MoneyInputFilter(), new InputFilter.LengthFilter(NEW_STOCK_PRICE_MAX_LENGTH)};
        InputFilter[] volumeFilters = new InputFilter[]{new InputFilter.LengthFilter(NEW_STOCK_VOLUME_MAX_LENGTH)};
        priceValueView.setFilters(priceFilters);
        volumeValueView.setFilters(volumeFilters);
    }

    /**
     * Resets the step units and minimums to their defaults. Clearing price and volume through
     * setText runs their watchers, so onPriceCleared fires and both boxes turn grey.
     */
    public void clearContent(boolean clearCode) {
        volumeBuyUnit = DEFAULT_VOLUME_BUY_UNIT;
        priceBuyUnit = DEFAULT_PRICE_BUY_UNIT;
        volumeBuyMinValue = DEFAULT_VOLUME_BUY_MIN_VALUE;
        priceBuyMinValue = DEFAULT_PRICE_BUY_MIN_VALUE;

        volumeValueView.setText("");
        priceValueView.setText("");
        faxingShortNameView.setText("");
        if (clearCode) {
            // When clearCode is true, the watcher is detached while the code field is emptied, so
            // FaxingCodeListener gets no callback for the reset.
            faxingCodeValueView.removeTextChangedListener(faxingCodeWatcher);
            faxingCodeValueView.setText("");
            faxingCodeValueView.addTextChangedListener(faxingCodeWatcher);
        }
    }

    /**
     * The getters return the live field text as typed, with no trimming or parsing.
     */
    public String getFaxingCode() {
        return faxingCodeValueView.getText().toString();
    }

    public String getPrice() {
        return priceValueView.getText().toString();
    }

    public double getPriceBuyMinValue() {
        return priceBuyMinValue;
    }

    public double getPriceBuyUnit() {
        return priceBuyUnit;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getVolume() {
        return volumeValueView.getText().toString();
    }

    public int getVolumeBuyMinValue() {
        return volumeBuyMinValue;
    }

    public int getVolumeBuyUnit() {
        return volumeBuyUnit;
    }

    /**
     * Returns without doing anything if onRemove has already released the keyboard.
     */
    public void hideSoftKeyboard() {
        if (hexinKeyboard != null) {
            hexinKeyboard.hideKeyboard();
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: code empty, price
     * empty, price zero, volume empty, then the isBeforeZero check on the volume. Each of the
     * first four shows a dialog.
     */
    public boolean isInputAvailable() {
        if (TextUtils.isEmpty(faxingCodeValueView.getText())) {
            ConfirmDialogUtil.showDialog(getContext(), getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_code_hint));
            return false;
        } else if (TextUtils.isEmpty(priceValueView.getText())) {
            ConfirmDialogUtil.showDialog(getContext(), getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_price_hint));
            return false;
        } else if (HexinUtils.parseDoubleDefault(priceValueView.getText().toString(), DEFAULT_PRICE_BUY_MIN_VALUE) == 0) {
            ConfirmDialogUtil.showDialog(getContext(), getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_invalid_price_format_hint));
            return false;
        } else if (TextUtils.isEmpty(volumeValueView.getText())) {
            ConfirmDialogUtil.showDialog(getContext(), getResources().getString(com.evtanix.plat.android.R.string.zxqygz_xunjia_volume_hint));
            return false;
        } else if (HexinUtils.isBeforeZero(volumeValueView.getText().toString())) {
            ToastUtil.makeText(getContext(), getResources()
                    .getString(com.evtanix.plat.android.R.string.tip_number_first_no_zero), 2000)
                    .show();
            volumeValueView.setText("");
            return false;
        }
        return true;
    }

    /**
     * Forwards the page going to the background to the keyboard, when one exists.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        if (hexinKeyboard != null) {
            hexinKeyboard.onBackground();
        }
    }

    /**
     * A price click builds a PriceStepCalculator from the current text, unit, minimum and max
     * length. A volume click does the same with an IntStepCalculator. The result is written back
     * into the field.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == com.evtanix.plat.android.R.id.tv_price_sub || id == com.evtanix.plat.android.R.id.tv_price_add) {
            final String currentPriceStr = priceValueView.getText().toString();
            // A price step needs an existing value, so clicking while the price field is empty
            // does nothing.
            if (TextUtils.isEmpty(currentPriceStr)) {
                return;
            }
            // The add button maps to "add" and the sub button maps to "sub", through direction 1
            // or 0.
            final int direction = id == com.evtanix.plat.android.R.id.tv_price_add ? 1 : 0;
            final String newPricePrice = new PriceStepCalculator.Builder()
                    .setValue(currentPriceStr)
                    .setMaxLength(NEW_STOCK_PRICE_MAX_LENGTH)
                    .setUnit(priceBuyUnit)
                    .setMinValue(priceBuyMinValue)
                    .setDirection(direction == 0 ? "sub" : "add")
                    .setUnitText(priceBuyUnit + "")
                    .build()
                    .calculate();

            // 更新 editText
            priceValueView.requestFocus();
            priceValueView.setText(newPricePrice);
            final Editable etext = priceValueView.getText();
            if (etext == null) {
                return;
            }
            // Puts the cursor after the stepped value, so any further typing adds to the end.
            Selection.setSelection(etext, etext.toString().length());
        } else if (id == com.evtanix.plat.android.R.id.tv_volume_sub || id == com.evtanix.plat.android.R.id.tv_volume_add) {
            final int direction = id == com.evtanix.plat.android.R.id.tv_volume_add ? 1 : 0;
            // Unlike price, the volume text goes to the calculator even when it is empty. The
            // integer result is turned back into text for the field.
            final int currentVolume = new IntStepCalculator.Builder()
                    .setValue(volumeValueView.getText().toString())
                    .setMaxLength(NEW_STOCK_VOLUME_MAX_LENGTH)
                    .setUnit(volumeBuyUnit)
                    .setMinValue(volumeBuyMinValue)
                    .setDirection(direction == 0 ? "sub" : "add")
                    .build()
                    .calculate();

            // 更新 editText
            volumeValueView.requestFocus();
            volumeValueView.setText(currentVolume + "");
            final Editable etext = volumeValueView.getText();
            if (etext == null) {
                return;
            }
            Selection.setSelection(etext, etext.toString().length());
        }
    }

    /**
     * This is the earliest point at which the child views exist, so all setup starts here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Releases the keyboard and clears the reference, so a later initHexinKeyboard builds a new
     * one. It also removes the listener added in initFaxingCodeDropdown.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (hexinKeyboard != null) {
            hexinKeyboard.release();
            hexinKeyboard = null;
        }
        MiddlewareProxy.removeSelfStockChangeListener(this);
    }

    /**
     * Both add and stockCode are ignored. Any change simply refreshes the whole dropdown.
     */
    @Override
    public void selfStockChange(boolean add, String stockCode) {
        // Posted through UiThreadHelper because the change may arrive off the main thread, and the
        // adapter must be notified on the thread that owns the view.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (faxingCodeAdapter != null) {
                    faxingCodeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Intentionally empty; a completed sync needs no action from this view.
     */
    @Override
    public void syncSelfStockSuccess() {

    }

    /**
     * setText runs faxingCodeWatcher, so a six-character code set here fires onFaxingCodeEntered
     * just as typing would.
     */
    public void setFaxingCode(String faxingCode) {
        this.faxingCode = faxingCode;
        faxingCodeValueView.setText(faxingCode);
    }

    /**
     * Shows the name text exactly as given; clearContent empties it.
     */
    public void setFaxingShortName(String faxingShortName) {
        faxingShortNameView.setText(faxingShortName);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnGetFaxingCodeListener(FaxingCodeListener listener) {
        faxingCodeListener = listener;
    }

    public void setOnPriceChangeListener(PriceChangeListener listener) {
        priceChangeListener = listener;
    }

    /**
     * Stored only. It applies to the next price step click and is reset by clearContent.
     */
    public void setPriceBuyMinValue(double priceBuyMinValue) {
        this.priceBuyMinValue = priceBuyMinValue;
    }

    /**
     * Logged at debug level so the unit in use can be traced. It is read on the next step click.
     */
    public void setPriceBuyUnit(double priceBuyUnit) {
        Logger.logDebug(logTag, "setPriceBuyUnit: " + priceBuyUnit);
        this.priceBuyUnit = priceBuyUnit;
    }

    /**
     * setText runs the price watcher. An invalid value therefore rolls back to the previous text,
     * and a valid one reaches PriceChangeListener.
     */
    public void setPriceValue(String price) {
        priceValueView.setText(price);
    }

    /**
     * Labels are refreshed right away. getTradeType returns the stored value.
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        updateTradeTypeTexts();
    }

    public void setVolumeBuyMinValue(int volumeBuyMinValue) {
        this.volumeBuyMinValue = volumeBuyMinValue;
    }

    /**
     * Like setPriceBuyUnit, the value is logged and then used on the next volume step click.
     */
    public void setVolumeBuyUnit(int volumeBuyUnit) {
        Logger.logDebug(logTag, "setVolumeBuyUnit: " + volumeBuyUnit);
        this.volumeBuyUnit = volumeBuyUnit;
    }

    /**
     * setText runs the volume watcher, which changes the box colour but performs no validation.
     */
    public void setVolumeValue(String volume) {
        volumeValueView.setText(volume);
    }

    /**
     * Intentionally empty; this view sends no request of its own.
     */
    @Override
    public void initRequest() {

    }

    /**
     * onPriceChanged receives non-empty price text that passed the dot checks. onPriceCleared
     * fires when the price field becomes empty, including through clearContent.
     */
    public static interface PriceChangeListener {
        void onPriceChanged(String price);
        void onPriceCleared();
    }

    /**
     * onFaxingCodeEntered receives a code exactly six characters long.
     */
    public static interface FaxingCodeListener {
        void onFaxingCodeEntered(String s);

        void onFaxingCodeCleared();
    }
}
