/*
 * Bordered panel that holds the YDMM and CJMX children of the fixed-price indicator. After
 * inflation it finds four border views and both child panels, then colours the borders with the
 * theme's grid colour. onForeground and setTheme repaint the borders and pass the theme call on to
 * each child that was found.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 科创板盘后定价交易指标右侧面板
 */
public class KCBPanHouPriceRight extends RelativeLayout {

    /**
     * Public so other code can reach the children; each is null if the layout lacks that id.
     */
    public KCBPanHouYDMM ydmm;
    public KCBCJMX cjmx;

    private View leftBorder;
    private View rightBorder;
    private View bottomBorder;
    private View topBorder;

    public KCBPanHouPriceRight(Context context) {
        super(context);
    }

    public KCBPanHouPriceRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        leftBorder = findViewById(R.id.left_border);
        rightBorder = findViewById(R.id.right_border);
        bottomBorder = findViewById(R.id.bottom_border);
        topBorder = findViewById(R.id.top_border);
        ydmm = (KCBPanHouYDMM) findViewById(R.id.ydmm);
        cjmx = (KCBCJMX) findViewById(R.id.cjmx);
        applyBorderColor();
    }

    private void applyBorderColor() {
        int borderColor = ThemeManager.getColor(getContext(), R.color.curve_grid);
        leftBorder.setBackgroundColor(borderColor);
        rightBorder.setBackgroundColor(borderColor);
        bottomBorder.setBackgroundColor(borderColor);
        topBorder.setBackgroundColor(borderColor);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void onForeground() {
        applyBorderColor();
        setTheme();
    }

    /**
     * Repaints the borders and then asks each child that is present to apply the theme.
     */
    public void setTheme() {
        applyBorderColor();
        if (ydmm != null) {
            ydmm.setTheme();
        }
        if (cjmx != null) {
            cjmx.setTheme();
        }
    }
}
