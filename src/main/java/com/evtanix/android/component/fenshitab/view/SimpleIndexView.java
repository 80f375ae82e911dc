/*
 * Displays a stock name, its latest price and an up/down arrow, shrinking each text so it fits
 * within 90% of the view's width. The XML constructor reads the market type from a styled
 * attribute; the one-argument constructor leaves it at 0. onFinishInflate creates the shared
 * Paint, binds the children and records the name's initial text size. That size is the starting
 * point for every later fit. The setters therefore need inflation to have finished.
 */
package com.evtanix.android.component.fenshitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfigReader;
import unnamed.CurveLineDrawer;

/**
 * 
 * 添加基本的只显示股票名称和最新价格的View
 * 
 */
public class SimpleIndexView extends LinearLayout {

    public final static int HUSHENG = 1;
    public final static int HK = 2;
    public final static int US = 3;
    public Paint paint;
    private int marketType;// 属于哪个市场的股
    private TextView stockNameText;
    private TextView currentPriceText;
    private ImageView arrowImage;
    private float baseTextSize;

    public SimpleIndexView(Context context) {
        super(context);

    }
    @SuppressLint("Recycle")
    public SimpleIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrValue = context.obtainStyledAttributes(attrs, R.styleable.StockMarketType);
        // Index 0 is the first attribute of the StockMarketType styleable; when it is absent the
        // type falls back to HUSHENG.
        marketType = attrValue.getInt(0, HUSHENG);
        attrValue.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        paint = new Paint();
        stockNameText = findViewById(R.id.stockName);
        arrowImage = findViewById(R.id.arrow);
        currentPriceText = findViewById(R.id.currentprice);

        // The size is captured once from the name text, and both the name and the price are fitted
        // starting from it.
        baseTextSize = stockNameText.getTextSize();
    }

    /**
     * 获取marketType
     * 
     * @return
     */
    public int getMarketType() {
        return marketType;
    }

    /**
     * 适配文字
     * 
     * @param text
     */
    private void fitText(TextView textView, String text) {
        // Resetting to the base size on every call lets a short string return to full size after a
        // long one shrank the paint.
        paint.setTextSize(baseTextSize);
        // The target width is 90% of the current width: a 400 px view gives 360 px. Before layout,
        // getWidth returns 0.
        CurveLineDrawer.fitTextSize(paint, text, (int) (getWidth() * .9));
        // The fitted size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled
        // again by density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        textView.setText(text);
    }

    /**
     * 设置股票名称
     * 
     * @param stockName
     */
    public void setStockName(String stockName) {
        // Null and empty names both show "--".
        if (TextUtils.isEmpty(stockName)) {
            stockName = "--";
        }
        fitText(stockNameText, stockName);
    }

    /**
     * 设置涨跌箭头
     * 
     * @param resId
     */
    public void setArrowRes(int resId) {
        // The arrow is looked up by id and may be missing from the layout, hence the guard.
        if (arrowImage != null) {
            arrowImage.setImageResource(resId);
        }
    }

    /**
     * 设置实时价格
     * 
     * @param price
     * @param color
     */
    public void setCurrentPrice(String price, int color) {
        // An empty price shows "--" in the fixed dark colour, and the colour passed in is ignored.
        if (TextUtils.isEmpty(price)) {

            currentPriceText.setTextColor(getResources().getColor(R.color.text_dark_color));
            price = "--";
        } else {
            ConfigReader reader = new ConfigReader(getContext());
            String value = reader.getValue("qsid");
            int currentTheme = ThemeManager.getCurrentTheme();

            // The colour is transformed only when the theme is 0 and the "qsid" config value is
            // exactly "12"; in every other combination it is used unchanged.
            if (currentTheme == 0 && "12".equals(value)) {
                color = HexinUtils.getTransformedColor(color, getContext());
            }
            currentPriceText.setTextColor(color);
        }

        fitText(currentPriceText, price);
    }

    public void initTheme() {
        stockNameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // The price starts in new_red until setCurrentPrice sets its own colour.
        currentPriceText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

    }
}
