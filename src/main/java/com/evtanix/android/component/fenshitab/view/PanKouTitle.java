/*
 * A title bar for the order-book panel that binds a title text and a teaching-entrance image once
 * its layout is inflated, colours the title from the theme, and swaps the title wording when told
 * the display unit changed. onFinishInflate runs init and then initTheme, so the other methods
 * rely on those child views already being bound. Unit changes are posted to the view's message
 * queue, and the text is written there instead of on the caller's thread.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.JumpHelper;
import unnamed.UnitChangeListener;

/**
 * Title部分公共部分
 *
 */
public  class PanKouTitle extends LinearLayout implements UnitChangeListener {
    private TextView titleText;// 标题
    private ImageView teachEntrance; // 教学入口

    /**
     * Static accessor read by the posted runnable below; it returns null until init has bound the
     * child view.
     */
    public static TextView getTitleView(PanKouTitle title) {
        return title.titleText;
    }

    public void init() {
        titleText = findViewById(R.id.fenshi_pankou_title_txt);
        teachEntrance = findViewById(R.id.fenshi_pankou_teach_entrance);
    }

    public void initTheme() {
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
    }

    @Override
    public void onFinishInflate() {
        // init must come before initTheme, because initTheme writes to titleText, which init sets.
        super.onFinishInflate();
        init();
        initTheme();
    }

    public PanKouTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanKouTitle(Context context) {
        super(context);
    }

    @Override
    public void onUnitChanged(final int unit) {
        // Posting defers the update to the view's message queue, so onUnitChanged may be called
        // from a worker thread.
        post(new Runnable() {

            @Override
            public void run() {
                // The default title applies to every unit other than exactly 100000000, for
                // example 10000.
                String str = getResources().getString(R.string.fenshi_pankou_title_zijinliuxiang);
                // 单位为亿时使用带“亿”的标题
                if (unit == 100000000) {
                    str = getResources().getString(
                            R.string.fenshi_pankou_title_zijinliuxiang_yi);
                }
                // The text is set only when it differs from the current title, which skips a
                // needless relayout; a null view or null text skips the update entirely.
                if (getTitleView(PanKouTitle.this) != null
                        && getTitleView(PanKouTitle.this).getText() != null
                        && !getTitleView(PanKouTitle.this).getText().toString().equals(str)) {
                    getTitleView(PanKouTitle.this).setText(str);

                }
            }
        });

    }

    /**
     * 设置教学图片显示和点击监听事件
     *
     */
    public void setTeachImgShowAndEvents(final String jumpUrl, final String func,
                                         boolean isShowNew, String title) {
        teachEntrance.setVisibility(VISIBLE);
        teachEntrance.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.fenshi_capital_more_info_button));
        // Each call replaces the previous click listener, and a tap hands jumpUrl to JumpHelper
        // with an empty second argument and the fixed code 2804.
        teachEntrance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpToUrl(jumpUrl, "", 2804);
            }
        });

    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleTextColor(int color){
        titleText.setTextColor(color);
    }
}
