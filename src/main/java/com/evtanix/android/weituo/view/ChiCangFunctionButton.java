/*
 * Row of action buttons for one holding: buy, sell, quote, trade detail and cost-price edit.
 * onFinishInflate calls bindViews and then initTheme; bindViews looks up each layout, makes this
 * the click listener and sets the cost-price button's visibility from a stored setting. onClick
 * passes the tapped button's TYPE_ code and the row position to FunctionClickListener. Subclasses
 * override bindViews, initTheme and onClick to supply their own buttons and reuse this flow.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SettingsUtils;

public class ChiCangFunctionButton extends LinearLayout implements View.OnClickListener {

    /**
     * 明细
     */
    public static final int TYPE_DETAIL = 3;
    /**
     * 行情
     */
    public static final int TYPE_HQ = 2;
    /**
     * 卖出
     */
    public static final int TYPE_SALE = 1;
    /**
     * 修改成本价
     */
    public static final int TYPE_XGCBJ = 4;
    /**
     * 买入
     */
    public static final int TYPE_BUY = 0;
    private View buyLayout;
    private TextView buyText;
    private View divider;
    private View divider0;
    private View divider1;
    private View divider2;
    private View hqLayout;
    private TextView hqText;
    /**
     * Public so that subclasses and callers can read it directly; it is set through
     * setOnChicangFunctionClickListener.
     */
    public FunctionClickListener functionClickListener;
    /**
     * 位置
     */
    public int position;
    private View saleLayout;
    private TextView saleText;
    private View tradeDetailLayout;
    private View xgcbjLayout;
    private TextView xgcbj;
    private TextView tradeDetailText;

    /**
     * position starts at -1, which onClick treats as unassigned, so no click is reported until
     * setPosition is called.
     */
    public ChiCangFunctionButton(Context context) {
        super(context);
        this.position = -1;
    }

    public ChiCangFunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.position = -1;
    }

    /**
     * Reads the boolean "sp_is_open_xgcbj" from the "_sp_config_transaction" settings, defaulting
     * to false. The cost-price button is shown when it is true and GONE otherwise. bindViews calls
     * this; it can be called again to re-read the setting.
     */
    public void initCbj() {
        if (SettingsUtils.getBoolean("_sp_config_transaction", "sp_is_open_xgcbj", false)) {
            setXgcbjVisibility(View.VISIBLE);
        } else {
            setXgcbjVisibility(View.GONE);
        }
    }

    /**
     * divider2 takes the same visibility, so no divider is left standing next to a hidden button.
     */
    private void setXgcbjVisibility(int visibility) {
        xgcbjLayout.setVisibility(visibility);
        divider2.setVisibility(visibility);
    }

    /**
     * Must run before initTheme and initCbj, since both dereference the fields assigned here.
     */
    public void bindViews() {
        this.tradeDetailLayout = findViewById(R.id.tradedetaillayout);
        this.tradeDetailLayout.setOnClickListener(this);
        this.buyLayout = findViewById(R.id.buylayout);
        this.buyLayout.setOnClickListener(this);
        this.saleLayout = findViewById(R.id.salelayout);
        this.saleLayout.setOnClickListener(this);
        this.hqLayout = findViewById(R.id.hqlayout);
        this.hqLayout.setOnClickListener(this);
        this.xgcbjLayout = findViewById(R.id.xgcbj_layout);
        this.xgcbjLayout.setOnClickListener(this);
        this.buyText = ((TextView) findViewById(R.id.buytx));
        this.saleText = ((TextView) findViewById(R.id.saletx));
        this.hqText = ((TextView) findViewById(R.id.hqtx));
        this.xgcbj = ((TextView) findViewById(R.id.xgcbj));
        this.tradeDetailText = ((TextView) findViewById(R.id.tradedetailtx));
        this.divider0 = findViewById(R.id.divider0);
        this.divider1 = findViewById(R.id.divider1);
        this.divider = findViewById(R.id.divider);
        this.divider2 = findViewById(R.id.divider2);
        initCbj();
    }

    /**
     * All four dividers share one color, all five labels share one text color, and all five
     * layouts share one background drawable resource.
     */
    public void initTheme() {
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        this.divider0.setBackgroundColor(dividerColor);
        this.divider1.setBackgroundColor(dividerColor);
        this.divider.setBackgroundColor(dividerColor);
        this.divider2.setBackgroundColor(dividerColor);
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        this.buyText.setTextColor(color);
        this.saleText.setTextColor(color);
        this.hqText.setTextColor(color);
        this.tradeDetailText.setTextColor(color);
        this.xgcbj.setTextColor(color);
        int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.cc_function_button_bg);
        this.buyLayout.setBackgroundResource(drawableRes);
        this.saleLayout.setBackgroundResource(drawableRes);
        this.hqLayout.setBackgroundResource(drawableRes);
        this.xgcbjLayout.setBackgroundResource(drawableRes);
        this.tradeDetailLayout.setBackgroundResource(drawableRes);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.cc_function_normal));
    }

    @Override
    public void onClick(View v) {
        // Both a real position and a listener are required; otherwise the click is dropped.
        if (this.position != -1 && null != this.functionClickListener) {
            if (this.buyLayout == v)
                this.functionClickListener.onFunctionClick(this.position, 0);

            else if (this.saleLayout == v)
                this.functionClickListener.onFunctionClick(this.position, 1);

            else if (this.hqLayout == v)
                this.functionClickListener.onFunctionClick(this.position, 2);

            else if (this.tradeDetailLayout == v)
                this.functionClickListener.onFunctionClick(this.position, 3);

            else if (this.xgcbjLayout == v) {
                this.functionClickListener.onFunctionClick(this.position, 4);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        initTheme();
    }

    /**
     * Hides or shows the detail button together with its divider.
     */
    public void setDetailVisibility(int visibility) {
        this.tradeDetailLayout.setVisibility(visibility);
        this.divider.setVisibility(visibility);
    }

    public void setOnChicangFunctionClickListener(FunctionClickListener listener) {
        this.functionClickListener = listener;
    }

    /**
     * The value is passed back unchanged in each callback: after setPosition(3), tapping sell
     * gives onFunctionClick(3, 1).
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * One callback for every button, told apart by the type code.
     */
    public static abstract interface FunctionClickListener {
        public abstract void onFunctionClick(int position, int type);
    }
}
