/*
 * Shows one row of a one-tap subscription list, for either a new stock or a bond depending on
 * isBond, where the user toggles the row and enters an amount. setApplyStockModel stores the
 * model, fills the labels and picks the first selected state from appliedCount and maxApplyCount.
 * After that, every change to the amount field runs through a text watcher, whether it was typed
 * on the custom keyboard, made by the minus and plus buttons or set by code. The watcher
 * recomputes isSelected, checks the amount against the model and notifies the host listener.
 * onFinishInflate must run before a model is set, because it binds the view fields that fillViews
 * uses.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Locale;

import unnamed.ApplyStockItem;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.StockApplyUtils;

public class OneKeyApplyItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks to the host list; every call site checks for a null listener first, so registering
     * one is optional.
     */
    public interface OneKeyApplyItemEventListener {

        /**
         * 上下滑动软键盘，控制滚动条的高度
         */
        void scrollView(int y);

        /**
         * 软件盘切换
         */
        void changeKeyBoard(HexinKeyboard newKeyBoard);

        /**
         * 选择item事件。
         */
        void itemSelectEvent();

    }

    /**
     * Operation codes for adjustAmount; any other value leaves the amount unchanged before it is
     * aligned to the step.
     */
    private static final int ADD_OPERATION = 1, SUB_OPERATION = 2;

    private ImageView selectImageView;

    private TextView stockNameView, stockCodeView, applyNumberValueView,
            applyStockPriceView, contentPriceSubView, contentPriceAddView, unitView;

    private EditText stockPriceEdit;

    private TextView applyNumberWarningView;

    private View applyNumberWarningLayout;
    private RelativeLayout xzpsLayout;

    /**
     * Changed by row clicks, by the text watcher on every edit and by the public select and
     * unselect methods; showWarning only shows text while this is true.
     */
    private boolean isSelected = true; // 默认选择状态，false-取消状态

    private ApplyStockItem applyStockModel;
    private OneKeyApplyItemEventListener itemEventListener;
    private int position = 0;
    private View dividedLine;
    private HexinKeyboard hexinKeyboard;
    /**
     * scrollHeight is kept in the listener so that hide can scroll back by exactly what the last
     * show scrolled; with no earlier show it is 0 and hide scrolls by zero.
     */
    private KeyboardEvents.KeyboardListener keyboardListener = new KeyboardEvents.KeyboardListener() {

        public int scrollHeight = 0;

        @Override
        public void onKeyboardShow(int i, View view) {
            if (itemEventListener != null) {
                itemEventListener.changeKeyBoard(hexinKeyboard);
                // The host gets the keyboard before the scroll request, and the amount is measured
                // at show time because the row's position on screen may have changed.
                scrollHeight = getScrollHeightWhenShowKeyboard();
                itemEventListener.scrollView(scrollHeight);
            }
        }

        @Override
        public void onKeyboardHide(int i, View view) {
            if (itemEventListener != null) {
                itemEventListener.scrollView(-scrollHeight);
            }
        }
    };

    /**
     * 是否为可转债
     */
    private boolean isBond;

    public OneKeyApplyItemView(Context context) {
        super(context);
    }

    public OneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fill data in views.
     */
    private void fillViews() {
        // Requires bindViews to have run and a model that passed checkValid. Besides filling
        // labels, it chooses the selected state. setText on stockPriceEdit fires the text watcher,
        // which sets isSelected from the new text. The explicit select or unselect call after it
        // therefore decides the final state.
        stockNameView.setText(applyStockModel.stockName);
        stockCodeView.setText(applyStockModel.stockCode);
        String str = "";

        if (isBond) {
            // For bonds the price area takes no clicks and hides its arrow, which matches onClick
            // opening the detail page only for stocks.
            View item = findViewById(R.id.stock_price_info_layout);
            item.setClickable(false);
            item.findViewById(R.id.apply_arrow_img).setVisibility(INVISIBLE);
            str = String.format("面值 %s", applyStockModel.faceValue);
            // Index 2 follows the two-character label, so the span covers the space and the value;
            // for faceValue "100" the text "面值 100" has length 6 and span 2..6.
            applyStockPriceView.setText(highlightText(str, 2, str.length(), R.color.new_yellow));
            unitView.setVisibility(View.VISIBLE);
            dividedLine.setVisibility(View.VISIBLE);
            updateXzpsVisibility();
            // A null or empty unit falls back to the default label.
            unitView.setText(applyStockModel.unit != null && applyStockModel.unit.length() > 0 ? applyStockModel.unit : "张");
        } else {
            str = String.format("申购价格 %s", applyStockModel.faceValue);
            // The label here is four characters, so the span starts at index 4, the space before
            // the price.
            applyStockPriceView.setText(highlightText(str, 4, str.length(), R.color.new_yellow));
        }

        // An item already applied for is shown in blue with the applied count and ends unselected,
        // even though filling the amount below briefly selects it through the watcher.
        if (applyStockModel.appliedCount > 0) {
            applyNumberValueView.setVisibility(View.VISIBLE);
            str = formatAppliedText(isBond, applyStockModel.appliedCount, applyStockModel.unit);
            applyNumberValueView.setText(str);
            applyNumberValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (isBond) {
                stockPriceEdit.setText(applyStockModel.maxApplyText);
            } else if (applyStockModel.maxApplyCount > 0){
                stockPriceEdit.setText(applyStockModel.maxApplyCount + "");
            }
            // This must come after setText; otherwise the watcher's selection from the non-empty
            // text would win.
            setUnSelectApplyStock();
        } else {
            if (applyStockModel.maxApplyCount > 0) {
                applyNumberValueView.setVisibility(View.VISIBLE);
                if (isBond) {
                    str = formatMaxApplyText(applyStockModel.maxApplyText, applyStockModel.unit);
                    // The prefix is five characters and the last character is the unit; for
                    // maxApplyText "1000" and an empty unit, "最大可申购1000张" has length 10 and the
                    // span 5..9 covers "1000".
                    applyNumberValueView.setText(highlightText(str, 5, str.length() - 1, R.color.new_yellow));
                    stockPriceEdit.setText(applyStockModel.maxApplyText);
                } else {
                    str = String.format("可申购%s股", applyStockModel.maxApplyCount + "");
                    // For maxApplyCount 500, "可申购500股" has length 7 and span 3..6 highlights
                    // "500".
                    applyNumberValueView.setText(highlightText(str, 3, str.length() - 1, R.color.new_yellow));
                    stockPriceEdit.setText(applyStockModel.maxApplyCount + "");
                }
                setSelectApplyStock();
            } else if (applyStockModel.maxApplyCount < 0) {
                if (!isBond) {
                    applyNumberValueView.setVisibility(View.GONE);
                    setUnSelectApplyStock();
                } else {
                    applyNumberValueView.setVisibility(View.VISIBLE);
                    str = formatMaxApplyText(applyStockModel.maxApplyText, applyStockModel.unit);
                    applyNumberValueView.setText(highlightText(str, 5, str.length() - 1, R.color.new_yellow));
                    stockPriceEdit.setText(applyStockModel.maxApplyText);
                    setSelectApplyStock();
                }
            } else if (applyStockModel.maxApplyCount == 0) {
                applyNumberValueView.setVisibility(View.VISIBLE);
                if (isBond) {
                    str = formatMaxApplyText(applyStockModel.maxApplyText, applyStockModel.unit);
                    applyNumberValueView.setText(highlightText(str, 5, str.length() - 1, R.color.new_yellow));
                    stockPriceEdit.setText(applyStockModel.maxApplyText);
                    setSelectApplyStock();
                } else {
                    str = String.format("可申购%s股", applyStockModel.maxApplyCount + "");
                    applyNumberValueView.setText(highlightText(str, 3, str.length() - 1, R.color.new_yellow));
                    setUnSelectApplyStock();
                }
            }
        }
    }

    private String formatAppliedText(boolean isBond, long appliedCount, String unit) {
        String str;
        // Locale.CHINA fixes how %d renders; for a bond with appliedCount 10 and an empty unit the
        // result is "已申购10张".
        str = String.format(Locale.CHINA, "已申购%d%s",
                appliedCount,
                (TextUtils.isEmpty(unit) ? (isBond ? "张" : "股") : unit));

        return str;
    }


    /**
     * The keyboard is taken as four key rows tall. Example: window 1920, row top 1500 and height
     * 200 leave 220 below the row. With key_height 120 the keyboard is 480, so the row must scroll
     * 260; with enough room it returns 0.
     */
    private int getScrollHeightWhenShowKeyboard() {
        int height = getHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);

        int actualHeight = HexinUtils.getWindowHeight();
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        int tmpHeight = actualHeight -  (location[1] + height);
        if (tmpHeight < keyboardHeight) {
            return keyboardHeight - tmpHeight;
        } else {
            return 0;
        }
    }

    private String formatMaxApplyText(String applyText, String unit) {
        // Positional arguments put the amount first and the unit second; an empty unit becomes
        // "张".
        return String.format("最大可申购%1$s%2$s", applyText, (TextUtils.isEmpty(unit) ? "张" : unit));
    }

    /**
     * 改变选择状态
     */
    private void updateSelectState() {
        // 根据选择状态修改背景图，输入的申购数量若为空，若default有值则设置为默认值
        if (isSelected) {
            selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            fillDefaultAmount();
        } else {
            selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
        // The check reads the field after fillDefaultAmount may have refilled it. When that refill
        // changes the text, the watcher re-enters this method, so itemSelectEvent can fire twice
        // for one toggle.
        checkAmount(stockPriceEdit.getText().toString()); // 重新校验数量和提示

        // The host is told last, so isSelectApply and the warning already reflect the new state.
        if (itemEventListener != null) {
            itemEventListener.itemSelectEvent();
        }
    }

    /**
     * 按step向下对齐到整数倍，负数归零
     * @param amount 调整前的参考值
     * @param step 调整步长
     */
    private int alignToStep(int amount, int step) {
        // Division truncates: amount 1050 with step 1000 gives 1000, and step 0 returns the amount
        // unchanged.
        if (amount < 0) {
            amount = 0;
        } else if (step != 0) {
            int times = amount / step;
            amount = times * step;
        }
        return amount;
    }

    private SpannableStringBuilder highlightText(String str, int start, int end, int colorResourceId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end take the color; start and end
        // must lie within str, or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                        colorResourceId)),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    private void openApplyDetailPage(String stockCode) {
        // The resource string is a format that takes the stock code, and the result is opened in
        // the common browser frame through the middleware.
        String url = String.format(getResources().getString(R.string.wt_stock_apply_detail_url), stockCode);
        String title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        GotoFrameAction action = new GotoFrameAction(1, 2804);
        BridgeMessage bridgeMessage = new BridgeMessage(19,
                CommonBrowserLayout.createCommonBrowserEnity(title, url));
        action.setMessage(bridgeMessage);
        MiddlewareProxy.executorAction(action);
    }

    private void adjustAmount(int operation) {
        String operationAmount = stockPriceEdit.getText().toString();
        // A non-numeric step becomes 0, so the buttons add or subtract nothing and no alignment
        // happens.
        int stepSize = HexinUtils.isDigital(applyStockModel.stepSize) ?
                Integer.valueOf(applyStockModel.stepSize) : 0;      // 申购步长
        // Non-numeric or empty text counts as 0.
        int amount = HexinUtils.isDigital(operationAmount)? Integer.valueOf(operationAmount) : 0;
        if (operation == SUB_OPERATION) {
            amount -= stepSize;
        } else if (operation == ADD_OPERATION) {
            amount += stepSize;
        }

        // Example: text "1500", step "1000", add gives 2500, aligned to 2000; subtracting from 500
        // gives -500, clamped to 0.
        amount = alignToStep(amount, stepSize);

        // setText fires the watcher, so selection, validation and the host callback all follow
        // this line; an amount of 0 unselects the row.
        stockPriceEdit.setText(amount + "");
        // Moves the cursor to the end, after the replaced text.
        setSelection(stockPriceEdit);
    }

    private void hideWarning() {
        applyNumberWarningLayout.setVisibility(GONE);
    }

    private void initKeyboard() {
        // Must run after bindViews, since the edit field wraps stockPriceEdit.
        hexinKeyboard = new HexinKeyboard(getContext());
        HexinKeyboard.KeyboardEditField editField = new HexinKeyboard.KeyboardEditField(stockPriceEdit, 3);
        if (hexinKeyboard != null) {
            hexinKeyboard.addEditField(editField);
            hexinKeyboard.setKeyboardListener(keyboardListener);
        }

        // The page must own the keyboard for it to show; onRemove releases it.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int subtitleColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        stockNameView.setTextColor(titleColor);
        stockCodeView.setTextColor(subtitleColor);
        applyNumberValueView.setTextColor(subtitleColor);
        applyStockPriceView.setTextColor(titleColor);
        unitView.setTextColor(titleColor);
        ((TextView)findViewById(R.id.apply_number_textview)).setTextColor(titleColor);
        ((TextView)findViewById(R.id.xzps_tv)).setTextColor(titleColor);
        findViewById(R.id.middle_line)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.list_divide_shallow_color));
        findViewById(R.id.bottom_lime)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.list_divide_color));
        findViewById(R.id.top_line)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.list_divide_color));
        findViewById(R.id.divided_line)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.list_divide_color));
        findViewById(R.id.blank_view_layout)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.apply_global_bg_color));
        findViewById(R.id.divided_line)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(),
                                R.color.list_divide_color));
        findViewById(R.id.stock_price_info_layout).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.apply_text_bg));
        contentPriceSubView.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.qiquan_sub_bg));
        contentPriceAddView.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.qiquan_add_bg));
        stockPriceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        stockPriceEdit.setTextColor(titleColor);
        stockPriceEdit.setHintTextColor(subtitleColor);
        // Unlike the other colors, this one is read straight from resources and not through
        // ThemeManager.
        applyNumberWarningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
    }

    /**
     * Binds fields, wires clicks and attaches the text watcher. It must run before fillViews,
     * applyTheme and initKeyboard, which all use these fields.
     */
    private void bindViews() {
        selectImageView = (ImageView)findViewById(R.id.select_img);
        stockNameView = (TextView)findViewById(R.id.stock_name_view);
        stockCodeView = (TextView)findViewById(R.id.stock_code_view);
        applyNumberValueView = (TextView)findViewById(R.id.apply_number_value_textview);
        applyStockPriceView = (TextView)findViewById(R.id.apply_stock_price_view);
        contentPriceSubView = (TextView) findViewById(R.id.content_price_sub);
        contentPriceAddView = (TextView) findViewById(R.id.content_price_add);
        stockPriceEdit = (EditText)findViewById(R.id.stockprice);
        applyNumberWarningView = (TextView)findViewById(R.id.apply_number_warning_view);
        applyNumberWarningLayout = findViewById(R.id.apply_number_warning_layout);
        unitView = (TextView)findViewById(R.id.danwei_tv);
        xzpsLayout = (RelativeLayout) findViewById(R.id.layout_xzps);
        dividedLine = findViewById(R.id.divided_line);
        findViewById(R.id.select_layout).setOnClickListener(this);
        findViewById(R.id.stock_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_apply_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_price_info_layout).setOnClickListener(this);
        contentPriceSubView.setOnClickListener(this);
        contentPriceAddView.setOnClickListener(this);
        xzpsLayout.setOnClickListener(this);
        // isBond is still false here, so the layout starts hidden until fillViews runs this again
        // for a bond.
        updateXzpsVisibility();

        stockPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                // Only empty text or "0" unselects. Any other text selects, including non-numeric
                // input, which checkAmount then flags as an invalid amount.
                if ( TextUtils.isEmpty(amount) || TextUtils.equals(amount.trim(), "0")) {
                    isSelected = false;
                } else {
                    isSelected = true;
                }
                updateSelectState();
            }
        });
    }

    /**
     * 输入的申购数量是否符合要求，是则隐藏提示，否则显示提示。
     */
    private void checkAmount(String input) {
        // 检查申购数量是否合法
        if (HexinUtils.isDigital(input) && null != applyStockModel) {
            // Rules are tried in order and only the first failure is shown: the cap in
            // maxApplyText, then the account limit for stocks (skipped when maxApplyCount is -1),
            // then the step multiple.
            int input_int = Integer.parseInt(input);
            if (HexinUtils.isDigital(applyStockModel.maxApplyText) && input_int
                    > Integer.parseInt(applyStockModel.maxApplyText)) {
                // 已超过该股票的申购上限
                if (isBond) {
                    showWarning(String.format("已超过该债券的申购上限%s", Integer.parseInt(applyStockModel.maxApplyText)));
                } else {
                    showWarning(String.format("已超过该股票的申购上限%s", Integer.parseInt(applyStockModel.maxApplyText)));
                }
            } else if (applyStockModel.maxApplyCount != -1 && input_int > applyStockModel.maxApplyCount && !isBond) {
                // 已超过您的最大申购额度
                showWarning(String.format("已超过您的最大申购额度%s", applyStockModel.maxApplyCount));
            } else if (HexinUtils.isDigital(applyStockModel.stepSize)
                    && Integer.parseInt(applyStockModel.stepSize) != 0 && input_int
                    % (Integer.parseInt(applyStockModel.stepSize)) != 0) {
                // 不是倍数
                showWarning(String.format(
                        isBond?"%1$s市新债申购数量必须是%2$s整数倍":
                                (StockApplyUtils.isStarMarket(applyStockModel.marketType) ? "%1$s新股申购数量必须是%2$s整数倍" : "%1$s市新股申购数量必须是%2$s整数倍"),
                        StockApplyUtils.isStarMarket(applyStockModel.marketType) ? "科创板" : applyStockModel.marketName,
                        applyStockModel.stepSize));
            } else {
                hideWarning();
            }
        } else if (!TextUtils.isEmpty(input)) {
            showWarning("请输入正确的申购数量");
        } else {
            hideWarning();
        }
    }

    /**
     * 若申购数量为空，若default有值，则设为默认值，default==0，则不处理。
     */
    private void fillDefaultAmount() {
        // Only an empty or blank field is filled, and only with a positive maxApplyCount. setText
        // fires the watcher.
        String amountFromEdittext = stockPriceEdit.getText().toString();
        if ((amountFromEdittext == null || TextUtils.isEmpty(amountFromEdittext.trim()))) {
            if (applyStockModel != null && applyStockModel.maxApplyCount > 0 ) {
                stockPriceEdit.setText(applyStockModel.maxApplyCount + "");
            }
        }
    }

    /**
     * 光标，移动到最后面
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                CharSequence charSequence = editable.toString();
                if (charSequence != null) {
                    // Puts the cursor after the last character of the current text.
                    Selection.setSelection(editable, charSequence.length());
                }
            }
        }
    }

    private void updateXzpsVisibility() {
        // Shown only when the resource flag is on and the row is a bond.
        if (getResources().getBoolean(R.bool.one_key_sgxg_show_xzps) && isBond) {
            xzpsLayout.setVisibility(VISIBLE);
        } else {
            xzpsLayout.setVisibility(GONE);
        }
    }

    /**
     * 选中时显示提示，否则隐藏提示
     */
    private void showWarning(String warning) {
        // Unselected rows never show a warning, so a wrong amount in an unselected row stays
        // silent.
        if (isSelected) {
            applyNumberWarningView.setText(warning);
            applyNumberWarningLayout.setVisibility(VISIBLE);
        } else {
            hideWarning();
        }
    }

    public void addOneKeyApplyItemEventListener(OneKeyApplyItemEventListener callback) {
        itemEventListener = callback;
    }

    public ApplyStockItem getApplyStockModel() {
        // Needs a model to be set. The typed amount is written into the shared model first, -1
        // when it is not numeric, and then a clone is returned. If cloning fails, the shared model
        // itself is returned.
        ApplyStockItem newModel = applyStockModel;
        String amount = stockPriceEdit.getText().toString();
        if (HexinUtils.isDigital(amount)) {
            newModel.selectedCount = Integer.valueOf(amount);
        } else {
            newModel.selectedCount = -1;
        }
        try {
            newModel = (ApplyStockItem) applyStockModel.clone();
        } catch (CloneNotSupportedException e) {

        }
        return newModel;
    }

    public boolean isSelectApply() {
        return isSelected;
    }

    @Override
    public void onClick(View v) {
        // These three areas toggle the row; the price area opens the detail page only for stocks.
        if (v.getId() == R.id.select_layout || v.getId() == R.id.stock_info_layout
                || v.getId() == R.id.stock_apply_info_layout) {
            isSelected = !isSelected;
            updateSelectState();
        } else if (v.getId() == R.id.stock_price_info_layout) {
            if (applyStockModel != null && !isBond) {
                openApplyDetailPage(applyStockModel.stockCode);
            }
        } else if (v == contentPriceSubView) {
            adjustAmount(SUB_OPERATION);
        } else if (v == contentPriceAddView) {
            adjustAmount(ADD_OPERATION);
        } else if (v == xzpsLayout) {
            // The amount field is not touched by this navigation.
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 3696));
        }
    }

    /**
     * bindViews must come first, because applyTheme and initKeyboard both read the bound fields.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        applyTheme();
        initKeyboard();
    }

    /**
     * Drops the model and listener and releases the keyboard. Later watcher runs are still
     * handled, since checkAmount and fillDefaultAmount test for a null model.
     */
    public void onRemove() {
        applyStockModel = null;
        itemEventListener = null;

        if (hexinKeyboard != null) {
            hexinKeyboard.release();
            hexinKeyboard = null;
        }
    }

    public void removeOneKeyApplyItemEventListener() {
        itemEventListener = null;
    }

    public boolean setApplyStockModel(ApplyStockItem model) {
        // The model is stored even when invalid, but views are filled only when checkValid passes;
        // isBond keeps its previous value.
        applyStockModel = model;

        if (applyStockModel != null && applyStockModel.checkValid(true)) {
            fillViews();
            return true;
        }

        return false;
    }

    public void setPostion(int position) {
        this.position = position;
        // Only the first row loses its top divider.
        if (position == 0) {
            findViewById(R.id.top_line).setVisibility(View.GONE);
        }
    }

    /**
     * Selects without calling the host directly; the host hears about it only if fillDefaultAmount
     * changes the text and fires the watcher.
     */
    public void setSelectApplyStock() {
        isSelected = true;
        selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        fillDefaultAmount();
        checkAmount(stockPriceEdit.getText().toString());
    }

    /**
     * Also re-runs checkAmount, which now hides any warning because the row is unselected.
     */
    public void setUnSelectApplyStock() {
        isSelected = false;
        selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        checkAmount(stockPriceEdit.getText().toString());
    }

    public void updateApplyStockModel(ApplyStockItem model) {
        // 重新刷新已申购股数
        if (model != null && model.checkValid(true)) {
            applyStockModel = model;
            String str = formatAppliedText(isBond, model.appliedCount, model.unit);
            applyNumberValueView.setText(str);
            applyNumberValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (applyStockModel.maxApplyCount > 0) {
                // Filling the amount selects through the watcher, so unselecting must follow it.
                stockPriceEdit.setText(applyStockModel.maxApplyCount + "");
            }
            setUnSelectApplyStock();
        }
    }

    /**
     * @param isBond 是否为可转债
     */
    public boolean setApplyStockModel(ApplyStockItem model, boolean isBond) {
        // isBond must be set before fillViews, since its branches and later checkAmount calls read
        // it.
        applyStockModel = model;
        this.isBond = isBond;

        if (applyStockModel != null && applyStockModel.checkValid(true)) {
            fillViews();
            return true;
        }

        return false;
    }
}
