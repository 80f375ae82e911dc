/*
 * Draws a row of three step labels for the permission opening page, one TextView per entry of
 * STEPS, each taking an equal share of the width. The 1-based step field picks the one label drawn
 * in the highlight color, and setStep recolors the labels at once.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 微贷权限开通页顶部的步骤条：风险测评、身份验证、协议签署，当前步骤高亮。
 */
public class MicroLoanPermissionOpenTopC extends LinearLayout {

    private static final String[] STEPS = {"风险测评", "身份验证", "协议签署"};

    /**
     * One-based, so the default of 1 highlights the first label; a value outside 1 to 3 matches no
     * child and leaves every label in the light color.
     */
    private int step = 1;

    public MicroLoanPermissionOpenTopC(Context context) {
        super(context);
    }

    public MicroLoanPermissionOpenTopC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (String name : STEPS) {
            TextView text = new TextView(getContext());
            text.setText(name);
            // Width 0 with weight 1 gives the three labels equal thirds of the row, whatever their
            // text length.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        initTheme();
    }

    /** 当前步骤，从1起 */
    public void setStep(int step) {
        this.step = step;
        // Before inflation ends there are no children to color, but onFinishInflate calls
        // initTheme again, so a step set early still shows.
        initTheme();
    }

    public void initTheme() {
        // Child i stands for step i + 1; for example, step 2 colors child 1 ("身份验证") and the other
        // two light.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ThemeManager.getColor(getContext(),
                    i + 1 == step ? R.color.xn_blue : R.color.text_light_color));
        }
    }
}
