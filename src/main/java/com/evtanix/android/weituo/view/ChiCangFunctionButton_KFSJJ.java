/*
 * Holding-row variant with fund buttons for subscribe, initial subscribe and redeem. It reuses the
 * parent's inflation flow, position and listener. Because the parent's onFinishInflate calls the
 * overridden bindViews and initTheme, only this class's views are bound and themed, and the
 * parent's own view fields stay unassigned. setDetailVisibility is overridden as a no-op, so it
 * touches none of them.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class ChiCangFunctionButton_KFSJJ extends ChiCangFunctionButton implements View.OnClickListener {

    /**
     * 申购
     */
    public static final int TYPE_SHENGOU = 5;
    /**
     * 认购
     */
    public static final int TYPE_RENGOU = 6;
    /**
     * 赎回
     */
    public static final int TYPE_SHUHUI = 7;

    private View sgLayout;
    private TextView sgText;
    private View rgLayout;
    private TextView rgText;
    private View shLayout;
    private TextView shText;
    private View divider02;
    private View divider7;

    public ChiCangFunctionButton_KFSJJ(Context context) {
        super(context);
    }

    public ChiCangFunctionButton_KFSJJ(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Only calls super; the parent's onFinishInflate then dispatches to the bindViews and
     * initTheme overrides below.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Does not call super, so the parent's buttons are never bound and initCbj never runs. The
     * divider0 and divider ids are reused for this layout's two dividers.
     */
    @Override
    public void bindViews() {
        sgLayout = findViewById(R.id.sglayout);
        sgLayout.setOnClickListener(this);
        rgLayout = findViewById(R.id.rglayout);
        rgLayout.setOnClickListener(this);
        shLayout = findViewById(R.id.shlayout);
        shLayout.setOnClickListener(this);
        sgText = (TextView) findViewById(R.id.tv_kfsjj_sg);
        rgText = (TextView) findViewById(R.id.tv_kfsjj_rg);
        shText = (TextView) findViewById(R.id.tv_kfsjj_sh);
        divider02 = findViewById(R.id.divider0);
        divider7 = findViewById(R.id.divider);
    }

    @Override
    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        divider02.setBackgroundColor(color);
        divider7.setBackgroundColor(color);
        color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        sgText.setTextColor(color);
        rgText.setTextColor(color);
        shText.setTextColor(color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.cc_function_normal));
    }

    /**
     * Uses the same guard as the parent: a position other than -1 and a listener are both needed
     * before any code is reported.
     */
    @Override
    public void onClick(View v) {
        if (position != -1 && null != functionClickListener) {
            if (sgLayout == v)
                functionClickListener.onFunctionClick(position, TYPE_SHENGOU);
            else if (rgLayout == v)
                functionClickListener.onFunctionClick(position, TYPE_RENGOU);
            else if (shLayout == v)
                functionClickListener.onFunctionClick(position, TYPE_SHUHUI);
        }
    }

    /**
     * Left empty because the parent's detail layout and divider are never bound in this subclass.
     */
    @Override
    public void setDetailVisibility(int visibility) {
    }
}
