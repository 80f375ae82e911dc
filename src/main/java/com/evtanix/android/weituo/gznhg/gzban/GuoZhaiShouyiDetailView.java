/*
 * Shows a themed, scrolling detail panel of income figures for one order. Once inflated,
 * onFinishInflate colors the static labels, backgrounds and divider lines from ThemeManager. A
 * caller then passes seven figures to showGZNHGShouyiView, which resizes the panel and sends each
 * value through setValueText. There buildSpan styles the number part, while the unit after it
 * keeps the plain text color.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class GuoZhaiShouyiDetailView extends ScrollView{
    private TextView helpView;
    /**
     * Units appended after money values and after day counts; the two yield values get the empty
     * string and so carry no unit.
     */
    private static final String CURRENCY_YUAN= "元";
    private static final String DAY_UNIT= "天";
    public GuoZhaiShouyiDetailView(Context context) {
        super(context);
    }

    public GuoZhaiShouyiDetailView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GuoZhaiShouyiDetailView(Context context,AttributeSet attributeSet,int i) {
        super(context, attributeSet,i);
    }

    /**
     * Returns null when end is before start, or when content is null or empty. Otherwise it gets a
     * colored builder from HexinUtils for the start..end range and adds an absolute text size over
     * that same range. The color argument is a resource id resolved through ThemeManager, so it
     * follows the current theme.
     */
    private SpannableStringBuilder buildSpan(String content, int start, int end, int textSize, int color) {
        SpannableStringBuilder builder = null;
        if (end >= start) {
            if (TextUtils.isEmpty(content)) {
                return builder;
            }
            int themeColor = ThemeManager.getColor(getContext(),color);
            builder = HexinUtils.getSpannbleString(themeColor, content, start, end);
            builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, 34);
        }
        return builder;
    }

    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color3 = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jiaoyi_global_bg));
        ((RelativeLayout) findViewById(R.id.guozhai_shouyi_help)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_shouyi_detail_bg));
        ((RelativeLayout) findViewById(R.id.nianhuashouyilv_help)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_shouyi_detail_bg));
        ((TextView) findViewById(R.id.shouyi_detail_title)).setTextColor(color2);
        ((TextView) findViewById(R.id.yuqi_shouyi)).setTextColor(color2);
        ((TextView) findViewById(R.id.cankao_shouxufei)).setTextColor(color2);
        ((TextView) findViewById(R.id.daoqishouyi)).setTextColor(color2);
        ((TextView) findViewById(R.id.shouyi_detail)).setTextColor(color);
        ((TextView) findViewById(R.id.nianhuashouyilv)).setTextColor(color2);
        ((TextView) findViewById(R.id.jixi_days)).setTextColor(color2);
        ((TextView) findViewById(R.id.zhanyong_days)).setTextColor(color2);
        ((TextView) findViewById(R.id.real_nianhuashouyilv)).setTextColor(color2);
        ((TextView) findViewById(R.id.nianhualv_detail)).setTextColor(color);
        // helpView is the only child kept in a field; the other children are looked up, colored
        // and not stored.
        this.helpView = (TextView) findViewById(R.id.help);
        this.helpView.setTextColor(color);
        findViewById(R.id.middle_line).setBackgroundColor(color3);
        findViewById(R.id.middle_line2).setBackgroundColor(color3);
    }

    private void setValueText(String str,TextView view,String endValue) {
        if (view != null) {
            // A missing value is shown as "--" so the row never looks blank and buildSpan always
            // receives non-empty content.
            if (TextUtils.isEmpty(str)) {
                str = "--";
            }
            // The length is taken before the unit is appended, so only the value gets the sized,
            // themed span. For example, "12.50" with "元" gives length 5, which styles "12.50" and
            // leaves the unit in text_light_color.
            int length = str.length();
            str = str + endValue;
            view.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            view.setText(buildSpan(str, 0, length, getResources().getDimensionPixelSize(R.dimen.stock_wd_mx_tj_textsize), R.color.systemsetting_dividercolor_red));
        }
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        // Theming runs here because the child views looked up by id only exist once inflation has
        // finished.
        applyTheme();
    }

    public void showGZNHGShouyiView(String expectedIncome, String fee, String maturityIncome, String annualYield, int interestDays, int occupiedDays, String realAnnualYield) {
        // The cast requires the panel's layout params to be FrameLayout.LayoutParams, so the view
        // must already sit in a FrameLayout parent. It is then given a fixed height and the dialog
        // width before the values are filled in.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_380);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.hx_dialog_width);
        setLayoutParams(layoutParams);
        TextView textView = (TextView) findViewById(R.id.yuqi_shouyi_money);
        setValueText(expectedIncome,textView,CURRENCY_YUAN);
        textView = (TextView) findViewById(R.id.shouxufei_money);
        setValueText(fee,textView,CURRENCY_YUAN);
        textView = (TextView) findViewById(R.id.daoqishouyi_money);
        setValueText(maturityIncome,textView,CURRENCY_YUAN);
        textView = (TextView) findViewById(R.id.nianhuashouyilv_percent);
        setValueText(annualYield,textView,"");
        textView = (TextView) findViewById(R.id.jixi_days_text);
        // The int day counts are turned into strings, so they are never empty: 0 shows as "0"
        // followed by the day unit rather than the dash.
        setValueText(interestDays + "",textView,DAY_UNIT);
        textView = (TextView) findViewById(R.id.zhanyong_days_text);
        setValueText(occupiedDays + "",textView,DAY_UNIT);
        textView = (TextView) findViewById(R.id.real_nianhuashouyilv_percent);
        setValueText(realAnnualYield,textView,"");
    }
}
