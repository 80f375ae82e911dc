/*
 * Shows a name, a price and a change percent from a quote object in five inflated text views.
 * onFinishInflate binds the views and applies theme colors, so display only works after inflation.
 * display fills the text, fits the font sizes to the screen width, and then applies the caller's
 * price and change colors.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.HangqingDisplay;

/**
 * 报警股票的行情显示组件
 */
public class PreciousMetalHangqing extends LinearLayout implements HangqingDisplay {

    private TextView nameView;
    private DigitalTextView priceView;
    private TextView priceNameView;
    private TextView zdfNameView;
    private DigitalTextView zdfValueView;

    public PreciousMetalHangqing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();   // 绑定视图元素
        applyTextColors(); // 设置文本颜色
    }

    /**
     * 绑定布局中的元素
     */
    private void bindViews() {
        nameView = (TextView) findViewById(R.id.stock_name_tv);
        priceView = (DigitalTextView) findViewById(R.id.stock_price_value);
        priceNameView = (TextView) findViewById(R.id.stock_price_name);
        zdfNameView = (TextView) findViewById(R.id.stock_zdf_name);
        zdfValueView = (DigitalTextView) findViewById(R.id.stock_zdf_value);
    }

    /**
     * 给各个字段设置基本的文字颜色
     */
    private void applyTextColors() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorNormal = ThemeManager.getColor(getContext(), R.color.text_light_color);
        nameView.setTextColor(textColor);
        priceNameView.setTextColor(textColor);
        priceView.setTextColor(textColorNormal);
        zdfNameView.setTextColor(textColor);
        zdfValueView.setTextColor(textColorNormal);
    }

    /**
     * 将预警条件的内容填充到布局中去
     * @param stockInfo
     */
    private void fillCondition(PrewraningAddCondition.StockHQInfo stockInfo) {
        // A null quote leaves the previous text, which display still resizes. The price view shows
        // the quote's upper limit, and the change value gets the percent-symbol resource appended.
        if (stockInfo != null) {
            String stockName = stockInfo.getStockName();
            Double price = stockInfo.getUpperLimit();
            Double zdf = stockInfo.getChangePercent();
            nameView.setText(stockName);
            priceView.setText(String.valueOf(price));
            zdfValueView.setText(String.valueOf(zdf + getResources().getString(R.string.price_warning_condition_symbol_percent)));
        }
    }

    /**
     * 调整字和数字的字体大小，使其尽量显示更多内容
     */
    private void adjustTextSizes() {
        // 1、股票名称和股票价格占1.4，其中股票名称占2，股票价格占1
        // 2、涨跌幅名称和涨跌幅数值占1.1，其中涨跌幅名称占1，涨跌幅数值占1
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 可用于文字显示的宽度
        float viewWidthAll = displayMetrics.widthPixels - getResources().getDimension(R.dimen.stock_add_warning_layout_paddingleft) * 2;
        // 股票名称和股票价格占用的宽度
        float priceTextWidth = viewWidthAll * 1.4f / 3.5f - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        // 获取股票名称和价格的文字
        String stockName = nameView.getText().toString();
        String stockPrice = priceView.getText().toString();
        if (!"".equals(stockName) && !"".equals(stockPrice)) {
            // Name characters count one unit each and price characters half a unit each, with
            // integer division. The shared width divided by the units gives the name size, capped
            // at the largest size. A 4-character name and "12.34" make 4 + 2 = 6 units, so 400 px
            // gives about 66.7 px. Both strings are non-empty here, so the count is at least 1.
            int length = stockName.length() + stockPrice.length() / 2;
            float sizeLargest = getResources().getDimension(R.dimen.weituo_font_size_largest);
            float size = priceTextWidth / length > sizeLargest ? sizeLargest : priceTextWidth / length;
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        // 涨跌幅数值和名称占用的宽度
        float zdfTextWidth = viewWidthAll * 1.1f / 3.5f - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        // 获取涨跌幅名称和数值的文字
        String zdfName = zdfNameView.getText().toString();
        String zdfValue = zdfValueView.getText().toString();
        // Starts at the medium size and shrinks only when the change name and value would not fit;
        // the size stays medium if either string is empty.
        float sizeMedium = getResources().getDimension(R.dimen.weituo_font_size_medium);
        if (!"".equals(zdfName) && !"".equals(zdfValue)) {
            int length = zdfName.length() + zdfValue.length() / 2;
            float sizeZdf = zdfTextWidth / length;
            sizeMedium = sizeMedium > sizeZdf ? sizeZdf : sizeMedium;
        }
        // The change name is one pixel larger than its value.
        zdfNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium + 1);
        zdfValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium);

        // 文本对齐
        priceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium + 1);
        // The price value takes the same size as the change name, not the size computed for the
        // stock name.
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium + 1);
    }

    /**
     * 设置文字的颜色
     * @param priceColor
     * @param zdfColor
     */
    private void applyColors(int priceColor, int zdfColor) {
        priceView.setTextColor(priceColor);
        zdfValueView.setTextColor(zdfColor);
    }

    /**
     * Sizes are computed from the text just filled in, and colors come last so they replace the
     * theme colors set in onFinishInflate.
     */
    @Override
    public void display(PrewraningAddCondition.StockHQInfo stockInfo,
            int priceColor, int sgbsColor, int zdfColor) {
        fillCondition(stockInfo);
        adjustTextSizes();
        applyColors(priceColor, zdfColor);
    }

}
