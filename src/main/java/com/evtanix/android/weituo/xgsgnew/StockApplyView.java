/*
 * Shows the purchase-application form: a selectable content row with a down-arrow indicator,
 * price, quantity and limit fields, a tip line, an apply button and a tips block that starts
 * hidden. When inflation finishes it looks up its child views, caches most of them by id in a
 * SparseArray, reads two function-manager flags and then applies theme colours. After that,
 * callers fill and toggle the form through setters that go through the cache by id. Setters that
 * take text ignore null, so passing null leaves the old text in place. isKzzPage switches labels
 * and sets the unit string that clearInput appends to the tip, so it should run before clearInput.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ApplyFormatter;

public class StockApplyView extends LinearLayout {
    private View stockContentLayout;
    private TextView stockContentText;
    private EditText applyPriceEdit;
    private EditText applyVolumnEdit;
    private TextView tipText;
    private Button applyButton;
    private ImageView downImg;
    private LinearLayout kzzTipLayout;
    /**
     * Set once in initViews from the function-manager flag; exposed through isPriceEditable.
     */
    private boolean priceEditable;
    /**
     * True only when the matching flag equals 10000; callers read it through isDefaultSelectFirst.
     */
    private boolean defaultSelectFirst;
    /**
     * Holds one of two unit strings that isKzzPage sets and that clearInput appends to the
     * maximum-apply format text.
     */
    public String uint;
    /**
     * Each id group below is cached as a block and recoloured as a block, so a view's theme role
     * follows from the array its id is in.
     */
    private final int[] tipIds = {R.id.tips};
    private final int[] textIds = {R.id.hsEduTx, R.id.applyEduTx, R.id.applyPriceTx, R.id.applyNumTx, R.id.applyStockTx, R.id.kzz_new_rule, R.id.kzz_new_rule_content};
    private final int[] editIds = {R.id.hsEdu, R.id.applyEdu, R.id.applyPrice, R.id.applyNum};
    private final int[] layoutIds = {R.id.hsEduLayout, R.id.applyEduLayout, R.id.applyPriceLayout, R.id.applyNumLayout, R.id.applyStockLayout};
    private final int[] lineIds = {R.id.line0, androidx.work.R.id.line1, R.id.line2, androidx.work.R.id.line3, R.id.line4, R.id.line5, R.id.line6};
    private final int[] kzzTipIds = {R.id.kzz_tips_t1, R.id.kzz_tips_t2, R.id.kzz_tips_t3, R.id.kzz_tips_t4};
    /**
     * Filled only by cacheViews; ids that are not found in the layout are never stored, so later
     * lookups for them return null.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public StockApplyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Ids that are missing from the cache are skipped, so a layout without some of the line or
     * layout ids still themes without error.
     */
    private void setViewsBackgroundColor(int[] viewIds, int color) {
        SparseArray<View> sparseArray = this.viewCache;
        if (sparseArray == null) {
            return;
        }
        for (int viewId : viewIds) {
            View view = sparseArray.get(viewId);
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    /**
     * The instanceof check covers EditText and Button too, because both are TextView subclasses;
     * any other view type is left unchanged.
     */
    private void setViewsTextColor(int[] viewIds, int color) {
        SparseArray<View> sparseArray = this.viewCache;
        if (sparseArray == null) {
            return;
        }
        for (int viewId : viewIds) {
            View view = sparseArray.get(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    /**
     * Caches only ids that findViewById resolves. A cached id is never removed, so a later lookup
     * returns the view found at inflation.
     */
    private void cacheViews(int[] array) {
        for (int id : array) {
            View view = findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
    }

    /**
     * This must run before initThemeStyle and before any setter, because those read the cache and
     * the fields assigned here.
     */
    private void initViews() {
        cacheViews(this.tipIds);
        cacheViews(this.textIds);
        cacheViews(this.editIds);
        cacheViews(this.layoutIds);
        cacheViews(this.lineIds);
        this.tipText = (TextView) findViewById(R.id.numTip);
        // Under the old rules the tip starts with a fixed placeholder; under the new rules it
        // stays as the layout set it.
        if (!ApplyFormatter.getInstance().isNewRules()) {
            this.tipText.setText("可申购数量--股");
        }
        this.stockContentLayout = findViewById(R.id.layout);
        this.stockContentText = (TextView) findViewById(R.id.applystockcontent);
        this.downImg = (ImageView) findViewById(R.id.indicator_img);
        this.applyVolumnEdit = (EditText) findViewById(R.id.applyNum);
        this.applyButton = (Button) findViewById(R.id.applyBt);
        this.applyPriceEdit = (EditText) findViewById(R.id.applyPrice);
        this.kzzTipLayout = (LinearLayout) findViewById(R.id.view_kzz_tip);
        cacheViews(this.kzzTipIds);
        // The limit row, its two divider lines and the tips block start hidden; callers reveal
        // them with the matching setters.
        setHSLimitViewVisible(false);
        setKzzNewRulesTipViewVisible(false);
        // The price field accepts input only when the flag equals 10000. In that case the
        // price-unit view is also shown; otherwise the field can't take focus and is disabled.
        if (MiddlewareProxy.getFunctionManager().getInt("xgsg_sg_price_editable", 0) == 10000) {
            this.priceEditable = true;
            findViewById(R.id.applyPriceUnit).setVisibility(View.VISIBLE);
            this.applyPriceEdit.setFocusable(true);
            this.applyPriceEdit.setEnabled(true);
        } else {
            this.priceEditable = false;
            this.applyPriceEdit.setFocusable(false);
            this.applyPriceEdit.setEnabled(false);
        }
        this.defaultSelectFirst = MiddlewareProxy.getFunctionManager().getInt("xgsg_default_select_first", 0) == 10000;
    }

    /**
     * Returns without effect on null text or a missing id, so setHSLimit(null) or
     * setStockPrice(null) keeps whatever was shown before.
     */
    private void setTextById(int viewId, String text) {
        SparseArray<View> sparseArray = this.viewCache;
        if (sparseArray == null || text == null) {
            return;
        }
        View view = sparseArray.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Hidden views use GONE, not INVISIBLE, so they take no space and the rows below move up.
     */
    private void setVisibilityById(int viewId, boolean isVisible) {
        View view = this.viewCache.get(viewId);
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the quantity, price and limit fields. The tip ends up as the maximum-apply format
     * with "--" as its argument, followed by uint. If isKzzPage has not run, uint is null, and
     * string concatenation then appends the text null.
     */
    public void clearInput() {
        this.tipText.setText("");
        this.applyVolumnEdit.setText("");
        setStockPrice("");
        setTextById(R.id.applyEdu, "");
        setApplyTip(String.format(HexinApplication.getInstance().getString(R.string.max_apply_num) + this.uint, "--"));
        setApplyTipColor(ThemeManager.getColor(getContext(), R.color.new_black));
    }

    public void clearInputVolumn() {
        this.applyVolumnEdit.setText("");
    }

    public Button getApplyButton() {
        return this.applyButton;
    }

    public EditText getApplyPriceEdit() {
        return this.applyPriceEdit;
    }

    public EditText getApplyVolumnEdit() {
        return this.applyVolumnEdit;
    }

    public LinearLayout getHSEDuLayout() {
        // The cast is to LinearLayout. If the id was not found at inflation, the result is null.
        return (LinearLayout) this.viewCache.get(R.id.hsEduLayout);
    }

    public int getScrollHeight() {
        // Twice the apply button's measured height, for example 48 px gives 96; before layout the
        // height is 0, so the result is 0.
        return this.applyButton.getHeight() * 2;
    }

    public View getStockContentLayout() {
        return this.stockContentLayout;
    }

    /**
     * Relies on the views looked up in initViews. Text groups use the dark text colour, tips the
     * new_black colour, row layouts the item background, divider lines the list divider colour and
     * the special tips the red colour.
     */
    public void initThemeStyle() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setViewsTextColor(this.textIds, color);
        setViewsTextColor(this.editIds, color);
        this.stockContentText.setTextColor(color);
        this.applyButton.setTextColor(getResources().getColor(R.color.new_while));
        int color2 = ThemeManager.getColor(getContext(), R.color.new_black);
        setViewsTextColor(this.tipIds, color2);
        this.tipText.setTextColor(color2);
        int color3 = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        setViewsBackgroundColor(this.layoutIds, color3);
        this.downImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        int color4 = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        setViewsBackgroundColor(this.lineIds, color4);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.applyVolumnEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.applyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
        setViewsTextColor(this.kzzTipIds, ThemeManager.getColor(getContext(), R.color.new_red));
    }

    public boolean isDefaultSelectFirst() {
        return this.defaultSelectFirst;
    }

    /**
     * Sets the stock-row label, the tips text and uint together, so the label and the unit always
     * match the chosen page type.
     */
    public void isKzzPage(boolean isKzz) {
        TextView textView = (TextView) this.viewCache.get(R.id.applyStockTx);
        TextView textView2 = (TextView) this.viewCache.get(R.id.tips);
        if (isKzz) {
            textView.setText(getContext().getString(R.string.apply_kzz_text));
            textView2.setText(getContext().getString(R.string.apply_wx_info_kzz));
            this.uint = "张";
            return;
        }
        textView.setText(getContext().getString(R.string.apply_stock_text));
        textView2.setText(getContext().getString(R.string.apply_wx_info));
        this.uint = "股";
    }

    public boolean isPriceEditable() {
        return this.priceEditable;
    }

    /**
     * super first, so the child views exist; initViews before initThemeStyle, because theming
     * reads the fields and cache set there.
     */
    @Override // android.view.ViewGroup, android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initThemeStyle();
    }

    public void setApplyButtonEnable(boolean isEnable) {
        Button button = this.applyButton;
        if (button != null) {
            button.setEnabled(isEnable);
        }
    }

    public void setApplyCodeInfo(String stockContent, String stockPrice) {
        setStockContent(stockContent);
        setStockPrice(stockPrice);
    }

    /**
     * The limit row is toggled together with its divider line5, so hiding the row does not leave a
     * stray divider behind.
     */
    public void setApplyLimitViewVisible(boolean isVisible) {
        setVisibilityById(R.id.applyEduLayout, isVisible);
        setVisibilityById(R.id.line5, isVisible);
    }

    public void setApplyTip(String text) {
        this.tipText.setText(text);
    }

    public void setApplyTipColor(int color) {
        this.tipText.setTextColor(color);
    }

    public void setDownImgVisible(boolean isVisible) {
        if (isVisible) {
            this.downImg.setVisibility(View.VISIBLE);
        } else {
            this.downImg.setVisibility(View.GONE);
        }
    }

    public void setHSLimit(String text) {
        setTextById(R.id.hsEdu, text);
    }

    /**
     * Toggles the row and both divider lines that border it in one call.
     */
    public void setHSLimitViewVisible(boolean isVisible) {
        setVisibilityById(R.id.hsEduLayout, isVisible);
        setVisibilityById(R.id.line0, isVisible);
        setVisibilityById(androidx.work.R.id.line1, isVisible);
    }

    public void setKzzNewRulesTipViewVisible(boolean isVisible) {
        if (isVisible) {
            this.kzzTipLayout.setVisibility(View.VISIBLE);
        } else {
            this.kzzTipLayout.setVisibility(View.GONE);
        }
    }

    public void setStockContent(String content) {
        if (content != null) {
            this.stockContentText.setText(content);
        }
    }

    /**
     * Clickability and the arrow indicator change together, so the arrow appears only when tapping
     * the content row does something.
     */
    public void setStockContentClickable(boolean clickable) {
        setDownImgVisible(clickable);
        this.stockContentLayout.setClickable(clickable);
    }

    /**
     * Any non-null text also makes the limit row and its divider visible.
     */
    public void setStockLimit(String text) {
        setTextById(R.id.applyEdu, text);
        setApplyLimitViewVisible(true);
    }

    public void setStockPrice(String priceText) {
        setTextById(R.id.applyPrice, priceText);
    }

    public StockApplyView(Context context) {
        super(context);
    }
}
