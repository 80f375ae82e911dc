/*
 * A page with one titled section and three dividers. onFinishInflate binds them by id, sets the
 * title text and applies theme colors, and initTheme can be rerun later to recolor the background,
 * dividers and title.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemedPage;

public class GGQiQuanPanKouPage extends LinearLayout implements ThemedPage {
    private PanKouTitle title;
    private View firstDivider, secondDivider,thirdDivider;

    public GGQiQuanPanKouPage(Context context) {
        super(context);
    }

    public GGQiQuanPanKouPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGQiQuanPanKouPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initTitle() {
        title.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title1);
        firstDivider = findViewById(R.id.fenshi_pankou_gg_divider1);
        secondDivider = findViewById(R.id.fenshi_pankou_gg_divider2);
        thirdDivider = findViewById(R.id.fenshi_pankou_gg_divider3);
        // The lookups must run first because initTitle and initTheme use those fields without null
        // checks.
        initTitle();
        initTheme();
    }

    @Override
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // All three dividers share one theme color, fetched once.
        int divideColor = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
        firstDivider.setBackgroundColor(divideColor);
        secondDivider.setBackgroundColor(divideColor);
        thirdDivider.setBackgroundColor(divideColor);
        title.initTheme();
    }
}
