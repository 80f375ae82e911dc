/*
 * Shows up to four labelled tags for a stock: a currency tag (HKD or USD) plus POS, CAS and VCM
 * flags, read from columns of a StuffTableStruct. setData stores the table and the code, then
 * calls refreshTags. refreshTags hides the whole view, updates each tag when the code passes one
 * of the StockCodeChecker tests, and shows the view again only if at least one tag layout ended up
 * visible. Each tag layout holds children with the shared ids stock_tag_icon and stock_tag_value.
 * defaultLeftOffset, when not -1, is applied as left and right padding to tags as they are shown
 * or when the offset is set.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DimenResolver;
import unnamed.StockCodeChecker;

/*
分时盘口标签视图（币种、POS、CAS、VCM）
*/

public class StockDetailTagView extends LinearLayout {

    private RelativeLayout currencyLayout;
    private TextView currencyIcon;
    private RelativeLayout posLayout;
    private TextView currencyValue;
    private TextView posValue;
    private TextView posIcon;
    private RelativeLayout casLayout;
    private TextView casValue;
    private TextView casIcon;
    private RelativeLayout vcmLayout;
    private TextView vcmValue;
    private TextView vcmIcon;
    /**
     * -1 leaves each tag layout with the padding it got from XML.
     */
    private int defaultLeftOffset = -1;

    private StuffTableStruct stuffTable;
    private String acode = "";
    private static final String HKD_TAG = "HKD";
    private static final String USD_TAG = "USD";
    /**
     * Each flag column shows its tag only when its first cell equals this value.
     */
    private static final String YES_VALUE = "是";
    private static final String CAS_TAG = "CAS";
    private static final String VCM_TAG = "VCM";
    private static final String POS_TAG = "POS";
    private static final int NO_OFFSET = -1;

    public StockDetailTagView(Context context) {
        super(context);
    }

    public StockDetailTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StockDetailTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        currencyLayout = findViewById(R.id.stock_tag_currency);
        // The icon and value are searched inside each tag layout, because all four layouts reuse
        // the same child ids and a search from the root would find only the first.
        currencyIcon = currencyLayout.findViewById(R.id.stock_tag_icon);
        currencyValue = currencyLayout.findViewById(R.id.stock_tag_value);
        posLayout = findViewById(R.id.stock_tag_pos);
        casLayout = findViewById(R.id.stock_tag_cas);
        vcmLayout = findViewById(R.id.stock_tag_vcm);
        posIcon = posLayout.findViewById(R.id.stock_tag_icon);
        posValue = posLayout.findViewById(R.id.stock_tag_value);
        casValue = casLayout.findViewById(R.id.stock_tag_value);
        casIcon = casLayout.findViewById(R.id.stock_tag_icon);
        vcmValue = vcmLayout.findViewById(R.id.stock_tag_value);
        vcmIcon = vcmLayout.findViewById(R.id.stock_tag_icon);
    }

    private void refreshTags() {
        // Tags are refreshed only for codes passing one of these checks; otherwise the view stays
        // hidden.
        setVisibility(View.GONE);
        if (StockCodeChecker.isCode153Or156(acode)
                || StockCodeChecker.isCode73Or76(acode)
                || StockCodeChecker.isInBoardCodeList(acode)) {
            // updateTags may leave every tag hidden, for example when all flags are absent, and
            // the view then stays GONE.
            updateTags();
            // The view is made visible only when a tag shows.
            if (isAnyTagVisible()) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isAnyTagVisible() {
        // Returns false if any of the four layouts was not found, which keeps the whole view
        // hidden.
        return currencyLayout != null && posLayout != null && casLayout != null
                && vcmLayout != null && (currencyLayout.getVisibility() == VISIBLE
                || posLayout.getVisibility() == VISIBLE || casLayout.getVisibility() == VISIBLE
                || vcmLayout.getVisibility() == VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(GONE);
    }

    private void updateCurrencyTag(float iconSize, float valueSize) {
        // A null array for column 94 means there is no currency data, and the tag is hidden.
        String[] currencyArr = stuffTable.getData(94);
        if (currencyArr == null || currencyLayout == null
                || currencyIcon == null || currencyValue == null) {
            hideView(currencyLayout);
            return;
        }
        // Only the first cell of the column is read.
        String currencyStr = currencyArr[0];
        // Size, background and colours are applied before the currency is matched, so they are set
        // even when the tag ends up hidden.
        currencyIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        currencyIcon.setBackgroundResource(R.drawable.tag_text_view);
        currencyIcon.setTextColor(ThemeManager.getColor(getContext(), R.color.biaozhu_text_color));
        currencyValue.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        currencyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        // The override is applied only when set and different from the current left padding. The
        // top padding is reused as the bottom: with offset 12 and padding (0,4,0,6), the result is
        // (12,4,12,4).
        if (defaultLeftOffset != -1 && defaultLeftOffset != currencyLayout.getPaddingLeft()) {
            currencyLayout.setPadding(defaultLeftOffset, currencyLayout.getPaddingTop(), defaultLeftOffset,
                    currencyLayout.getPaddingTop());
        }
        // The match ignores case, so "hkd" also matches, but the icon always shows the upper-case
        // constant.
        if (HKD_TAG.equalsIgnoreCase(currencyStr)) {
            currencyIcon.setText(HKD_TAG);
            // The cast relies on the tag_text_view background, set just above, being a
            // GradientDrawable; only its fill colour changes per currency.
            GradientDrawable bg1 = (GradientDrawable) currencyIcon.getBackground();
            bg1.setColor(ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu));
            // The currency name is substituted into the format string's placeholder.
            currencyValue.setText(String.format(getResources().getString(
                    R.string.fenshi_pankou_tag_currency_string), getResources().getString(R.string.currency_hkd)));
            currencyLayout.setVisibility(VISIBLE);
        } else if (USD_TAG.equalsIgnoreCase(currencyStr)) {
            currencyIcon.setText(USD_TAG);
            GradientDrawable bg1 = (GradientDrawable) currencyIcon.getBackground();
            bg1.setColor(ThemeManager.getColor(getContext(), R.color.biaozhu_bg_us));
            currencyValue.setText(String.format(getResources().getString(
                    R.string.fenshi_pankou_tag_currency_string), getResources().getString(R.string.currency_usd)));
            currencyLayout.setVisibility(VISIBLE);
        } else {
            // Any other currency, such as "CNY", or a null first cell, hides the tag.
            currencyLayout.setVisibility(GONE);
        }
    }

    private void updateTags() {
        DimenResolver.Companion dimens = DimenResolver.Companion;
        // Both sizes are resolved on every refresh and passed to setTextSize as pixels.
        float iconSize = dimens.getDimension(R.dimen.font_18);
        float valueSize = dimens.getDimension(R.dimen.font_24);
        // With a null table the tags keep their previous visibility, so refreshTags can show the
        // view again with earlier tags.
        if (stuffTable != null) {
            updateCurrencyTag(iconSize, valueSize);
            updatePosTag(iconSize, valueSize);
            updateCasTag(iconSize, valueSize);
            updateVcmTag(iconSize, valueSize);
        }
    }

    private void updateVcmTag(float iconSize, float valueSize) {
        // Column 34344 holds the VCM flag; only the YES_VALUE text makes the tag visible.
        String[] vcmArr = stuffTable.getData(34344);
        if (vcmArr != null) {
            String vcmStr = vcmArr[0];
            if (YES_VALUE.equalsIgnoreCase(vcmStr)) {
                vcmValue.setText(R.string.fenshi_pankou_tag_detail_is_vcm);
                vcmIcon.setText(VCM_TAG);
                vcmIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
                vcmIcon.setBackgroundResource(R.drawable.tag_text_view);
                vcmIcon.setTextColor(ThemeManager.getColor(getContext(), R.color.biaozhu_text_color));
                GradientDrawable bg1 = (GradientDrawable) vcmIcon.getBackground();
                bg1.setColor(ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new));
                vcmValue.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
                vcmValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
                vcmLayout.setVisibility(View.VISIBLE);
                // The padding override runs after the layout is made visible, under the same rule
                // as the currency tag.
                if (defaultLeftOffset != -1 && defaultLeftOffset != vcmLayout.getPaddingLeft()) {
                    vcmLayout.setPadding(defaultLeftOffset, vcmLayout.getPaddingTop(), defaultLeftOffset,
                            vcmLayout.getPaddingTop());
                }
            } else {
                hideView(vcmLayout);
            }
        } else {
            hideView(vcmLayout);
        }
    }

    private void updatePosTag(float iconSize, float valueSize) {
        // Column 34347 holds the POS flag, handled the same way as VCM: a null column or any other
        // value hides the tag.
        String[] posArr = stuffTable.getData(34347);
        if (posArr != null) {
            String posStr = posArr[0];
            if (YES_VALUE.equalsIgnoreCase(posStr)) {
                posValue.setText(R.string.fenshi_pankou_tag_detail_is_pos);
                posIcon.setText(POS_TAG);
                posIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
                posIcon.setBackgroundResource(R.drawable.tag_text_view);
                posIcon.setTextColor(ThemeManager.getColor(getContext(), R.color.biaozhu_text_color));
                GradientDrawable bg1 = (GradientDrawable) posIcon.getBackground();
                bg1.setColor(ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new));
                posValue.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
                posValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
                posLayout.setVisibility(View.VISIBLE);
                if (defaultLeftOffset != -1 && defaultLeftOffset != posLayout.getPaddingLeft()) {
                    posLayout.setPadding(defaultLeftOffset, posLayout.getPaddingTop(), defaultLeftOffset,
                            posLayout.getPaddingTop());
                }
            } else {
                hideView(posLayout);
            }
        } else {
            hideView(posLayout);
        }
    }

    private void updateCasTag(float iconSize, float valueSize) {
        // Column 34343 holds the CAS flag, with the same show and hide rules as POS and VCM.
        String[] casArr = stuffTable.getData(34343);
        if (casArr != null) {
            String casStr = casArr[0];
            if (YES_VALUE.equalsIgnoreCase(casStr)) {
                casValue.setText(R.string.fenshi_pankou_tag_detail_is_cas);
                casIcon.setText(CAS_TAG);
                casIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
                casIcon.setBackgroundResource(R.drawable.tag_text_view);
                casIcon.setTextColor(ThemeManager.getColor(getContext(), R.color.biaozhu_text_color));
                GradientDrawable bg1 = (GradientDrawable) casIcon.getBackground();
                bg1.setColor(ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new));
                casValue.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
                casValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
                casLayout.setVisibility(View.VISIBLE);
                if (defaultLeftOffset != -1 && defaultLeftOffset != casLayout.getPaddingLeft()) {
                    casLayout.setPadding(defaultLeftOffset, casLayout.getPaddingTop(), defaultLeftOffset,
                            casLayout.getPaddingTop());
                }
            } else {
                hideView(casLayout);
            }
        } else {
            hideView(casLayout);
        }
    }

    /**
     * Call this after inflation, since refreshing reads the tag layouts bound in onFinishInflate.
     */
    public void setData(StuffTableStruct stuffTable, String acode) {
        this.stuffTable = stuffTable;
        this.acode = acode;
        refreshTags();
    }

    public void setmDefaultLeftOffset(int offset) {
        // The offset is stored first, so tags shown by later updates pick it up through their
        // padding check.
        defaultLeftOffset = offset;
        if (isAnyTagVisible()) {
            // The currency layout's top padding is reused as the top and bottom padding of the
            // currency, CAS and VCM layouts; posLayout is not padded here and gets the offset on
            // its next update.
            int paddingTop = currencyLayout.getPaddingTop();
            currencyLayout.setPadding(offset, paddingTop, offset, paddingTop);
            casLayout.setPadding(offset, paddingTop, offset, paddingTop);
            vcmLayout.setPadding(offset, paddingTop, offset, paddingTop);
        }
    }
}
