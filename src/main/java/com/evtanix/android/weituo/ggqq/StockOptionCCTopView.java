/*
 * Marks which of the holdings and cancel lists is shown. The holder sets each tab's click
 * listener, then calls onChicangTxClick or onChedanTxClick to move the highlight.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The holdings / cancel-order tabs that the option trade page (StockOptionTransFrameLayout) keeps at its top while
 * the page scrolls past its own tabs; the tab shown as chosen follows the page's list.
 */
public class StockOptionCCTopView extends LinearLayout {

    private TextView chicangTab;
    private TextView chedanTab;

    public StockOptionCCTopView(Context context) {
        super(context);
    }

    public StockOptionCCTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tabs are found only here, so the listener setters need the view inflated from XML;
        // with the context-only constructor the tabs stay null.
        chicangTab = (TextView) findViewById(R.id.cc_top_chicang);
        chedanTab = (TextView) findViewById(R.id.cc_top_chedan);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Holdings starts as the chosen tab.
        onChicangTxClick();
    }

    public void setClickListenerForChicang(OnClickListener listener) {
        chicangTab.setOnClickListener(listener);
    }

    public void setClickListenerForChedan(OnClickListener listener) {
        chedanTab.setOnClickListener(listener);
    }

    public void onChicangTxClick() {
        choose(chicangTab, chedanTab);
    }

    public void onChedanTxClick() {
        choose(chedanTab, chicangTab);
    }

    private void choose(TextView chosen, TextView other) {
        chosen.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        chosen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        other.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // Resource 0 removes the background, so only the chosen tab keeps the pressed look.
        other.setBackgroundResource(0);
    }
}
