/*
 * Draws a fund-flow panel on a canvas: a top row of three labelled totals and, below it, four bars
 * for order-size groups set around a horizontal zero line inside a box. onFinishInflate calls
 * init, which loads the typeface, text sizes, paint and an empty FlowData; setFlowData swaps in
 * new data and redraws. Each onDraw draws the summary row and then the bars, and both append their
 * text to summaryText, which becomes the content description and is then emptied. Bar heights
 * scale each value against the data's maximum; positive values sit above the line and negative
 * ones below it.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.FlowData;

public class LandPopFundFlowView extends View {

    // 总的资金流入、流出、净流入文本颜色
    private int textColor;
    /**
     * Size of the summary-row labels and values, and also the paint's starting size in initPaint.
     */
    private float textSize;
    /**
     * Size of the value text drawn next to each bar.
     */
    private float orderTextSize;
    private static final float DEFAULT_GAP = 10f;// 图形与内容间隔
    // 当前视图绘制所代表的资金流向数据
    private FlowData flowData;
    /**
     * Size of the four group labels under the bars.
     */
    private float unitTextSize;
    /**
     * Built up during each draw and reset at its end, so between frames it is empty.
     */
    private String summaryText = "";

    public LandPopFundFlowView(Context context) {
        this(context, null);
    }

    public LandPopFundFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawFlowBars(int viewWidth, int viewHeight, Canvas canvas) {
        // 柱形宽度的基本单位
        int dayCount = (int) ((this.getWidth() - this.getPaddingLeft() - this
                .getPaddingRight()) / CHAR_WIDTH_DIVISOR);
        paint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.fenshi_pop_land_window_zijin_wanyuan_text));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_pop_zijin_wanyuan_text));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The unit label is right-aligned at the bottom-right corner and lifted by the descent, so
        // descenders stay above the bottom padding.
        canvas.drawText(UNIT_LABEL, viewWidth - getPaddingRight(), viewHeight
                - getPaddingBottom() - paint.descent(), paint);

        // The title and value rows both sit above the bars, so the text height is subtracted twice
        // when sizing the box.
        float multiple = 2;// 上方标题与数值两行文本

        float unitHeight = getFontHeight(); // 单位高度
        float unitMarTop = getResources().getDimensionPixelSize(
                R.dimen.fenshi_pop_fundflow_unit_margintop);

        // 上下两个矩形的高度 剪去所有文和上下的margin  
        float rectHeight = viewHeight
                - getPaddingBottom()
                - getPaddingTop()
                - measureTextHeight(textSize) * multiple
                - getResources().getDimensionPixelOffset(
                R.dimen.fenshi_pop_land_window_zijin_flow_mar)
                - DEFAULT_GAP
                - unitHeight - unitMarTop;
        // 单位显示区域的高度  
        float unitAreaHeight = viewHeight - getPaddingBottom() - unitHeight - unitMarTop;
        // 单边柱形高度  
        float verticalLineHeight = rectHeight / 2;

        // 0点线
        float unitbottom = unitAreaHeight - verticalLineHeight;

        // The first bar centre sits 1.5 units in from the left padding.
        float first = getPaddingLeft() + (int) (dayCount * 1.50);
        // Baseline for the group labels, near the bottom and clear of the unit label.
        float textBottomMargin = getHeight() - getFontHeight() - getPaddingBottom() - 2
                * unitMarTop;
        paint.setColor(this.textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(unitTextSize);
        canvas.drawText(SUPER_LARGE_LABEL, first, textBottomMargin, paint);

        //画第一个矩形及文本  
        double rValue = flowData.getSuperLargeValue();
        float rTextBaseLineY;
        // f holds the bar's top, its bottom and the baseline of its value text, in that order.
        float[] f = computeBarBounds(rValue, unitbottom);
        rTextBaseLineY = f[2];
        paint.setColor(pickFlowColor(rValue));
        // This is integer division, so an odd unit such as 101 gives a half width of 50.
        float halfBarWidth = dayCount / 2;
        canvas.drawRect(first - halfBarWidth, f[0], first + halfBarWidth, f[1], paint);

        String rValueStr = formatValue(rValue);
        paint.setColor(this.textColor);
        paint.setTextSize(orderTextSize);
        canvas.drawText(rValueStr, first, rTextBaseLineY, paint);

        // 绘制大单  
        paint.setColor(this.textColor);
        paint.setTextSize(unitTextSize);
        // 相邻柱形的间距
        float step = (int) (dayCount * (double) (1 + BAR_SPACING_RATIO));
        float second = first + step;
        canvas.drawText(LARGE_LABEL, second, textBottomMargin, paint);
        float eTextBaseLineY;
        double eValue = flowData.getLargeValue();
        f = computeBarBounds(eValue, unitbottom);
        eTextBaseLineY = f[2];
        paint.setColor(pickFlowColor(eValue));
        canvas.drawRect(second - halfBarWidth, f[0], second + halfBarWidth, f[1], paint);
        String eValueStr = formatValue(eValue);
        paint.setColor(this.textColor);
        paint.setTextSize(orderTextSize);
        canvas.drawText(eValueStr, second, eTextBaseLineY, paint);

        // 绘制中单  
        paint.setColor(this.textColor);
        paint.setTextSize(unitTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float third = second + step;
        canvas.drawText(MEDIUM_LABEL, third, textBottomMargin, paint);
        float oTextBaseLineY;
        double oValue = flowData.getMediumValue();
        f = computeBarBounds(oValue, unitbottom);
        oTextBaseLineY = f[2];
        paint.setColor(pickFlowColor(oValue));
        canvas.drawRect(third - halfBarWidth, f[0], third + halfBarWidth, f[1], paint);
        String oValueStr = formatValue(oValue);
        paint.setColor(this.textColor);
        paint.setTextSize(orderTextSize);
        canvas.drawText(oValueStr, third, oTextBaseLineY, paint);

        // 绘制小单  
        paint.setTextSize(unitTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(this.textColor);
        float fourth = third + step;
        canvas.drawText(SMALL_LABEL, fourth, textBottomMargin, paint);
        double pValue = flowData.getSmallValue();
        f = computeBarBounds(pValue, unitbottom);
        paint.setColor(pickFlowColor(pValue));
        canvas.drawRect(fourth - halfBarWidth, f[0], fourth + halfBarWidth, f[1], paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(this.textColor);
        paint.setTextSize(orderTextSize);
        canvas.drawText(formatValue(pValue), fourth, f[2], paint);
        // 生成SummaryText  
        summaryText += SUPER_LARGE_LABEL + rValueStr + LARGE_LABEL + eValueStr + MEDIUM_LABEL
                + oValueStr + SMALL_LABEL + formatValue(pValue);

        // 画出盒子，并画出中线
        paint.setStrokeWidth(0);
        // Outline pass: a stroke width of 0 draws a hairline for the zero line and the box, and
        // the style goes back to FILL at the end so later rectangles are filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        paint.setAntiAlias(true);
        canvas.drawLine(getPaddingLeft(), unitbottom, viewWidth - getPaddingRight(),
                unitbottom, paint);
        // The box edges sit at unitbottom ± verticalLineHeight and span the padded width.
        Path path = new Path();
        path.moveTo(getPaddingLeft(), unitbottom - verticalLineHeight);
        path.lineTo(getPaddingLeft(), unitbottom + verticalLineHeight);
        path.lineTo(viewWidth - getPaddingRight(), unitbottom + verticalLineHeight);
        path.lineTo(viewWidth - getPaddingRight(), unitbottom - verticalLineHeight);
        path.lineTo(getPaddingLeft(), unitbottom - verticalLineHeight);
        path.close();

        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);


    }

    /**
     * Draws three labels across the top with their values one font height plus a margin below.
     * Inflow always takes the positive color and outflow the negative one, while net inflow is
     * colored by its sign. The text is also appended to summaryText.
     */
    private void drawSummaryRow(int viewWidth, float fontHeight, Canvas canvas) {
        // 绘制资金流入流出  
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(this.textColor);
        paint.setTextSize(textSize);
        // Half of the width left over after the three labels, used to spread the labels out.
        float gap = (viewWidth - getPaddingLeft() - getPaddingRight() - measureTextWidth(NET_INFLOW_LABEL) -
                measureTextWidth(OUTFLOW_LABEL) - measureTextWidth(INFLOW_LABEL)) / 2;
        float inflowY = getPaddingTop() + fontHeight + DEFAULT_GAP;
        float netPosition = getPaddingLeft() + gap + measureTextWidth(NET_INFLOW_LABEL) * 3 / 2 - 20;
        float p = getPaddingRight();
        float r2 = viewWidth - p - measureTextWidth(OUTFLOW_LABEL) / 2 - 20;
        float r3 = measureTextWidth(NET_INFLOW_LABEL) / 2 + DEFAULT_GAP;
        float heightGap = getResources().getDimensionPixelOffset(
                R.dimen.fenshi_pop_land_window_zijin_flow_mar);
        // All three use centre alignment: the net label sits near the left edge, the inflow label
        // in the middle and the outflow label near the right.
        canvas.drawText(INFLOW_LABEL, netPosition, inflowY, paint);
        canvas.drawText(OUTFLOW_LABEL, r2, inflowY, paint);
        canvas.drawText(NET_INFLOW_LABEL, r3, inflowY, paint);

        // The values use the digital typeface, which stays on the paint, so the bar labels and
        // values drawn later in the same frame also use it until onDraw resets it.
        paint.setTypeface(digitalTypeface);
        paint.setColor(pickFlowColor(1));
        canvas.drawText(flowData.getMainInflow() + "", netPosition, inflowY + getFontHeight() +
                heightGap, paint);

        paint.setColor(pickFlowColor(-1));
        canvas.drawText(flowData.getMainOutflow() + "", r2, inflowY + getFontHeight() +
                heightGap, paint);

        paint.setColor(pickFlowColor(flowData.getMainNetInflow()));
        canvas.drawText(flowData.getMainNetInflow() + "", r3, inflowY + getFontHeight() + heightGap, paint);

        summaryText += INFLOW_LABEL + flowData.getMainInflow() + OUTFLOW_LABEL +
                flowData.getMainOutflow() + NET_INFLOW_LABEL + flowData.getMainNetInflow();
    }

    // 去掉数值末尾的 ".0"
    private String formatValue(double value) {
        // For example, 1200.0 becomes "1200" and 12.5 stays as it is; values of 10^7 or more come
        // out in E notation such as "1.2E7" and are left unchanged.
        String str = String.valueOf(value).trim();
        if (str == null) {
            return str;
        }
        if (str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }
        return str;
    }

    /**
     * 根据值选择颜色，正值为红色，其余为绿色
     */
    private int pickFlowColor(double value) {
        // Zero is not positive, so it takes the green color.
        return value > 0 ? //
                ThemeManager.getColor(getContext(), R.color.fundflow_red_color)
                : ThemeManager.getColor(getContext(), R.color.fundflow_green_color);
    }

    // 资金流相应文字  
    private static final String INFLOW_LABEL = "\u4e3b\u529b\u6d41\u5165", OUTFLOW_LABEL = "\u4e3b" +
            "\u529b\u6d41\u51fa", NET_INFLOW_LABEL = "\u4e3b\u529b\u51c0\u6d41" + "\u5165", SUPER_LARGE_LABEL = "\u8d85\u5927\u5355", LARGE_LABEL = "\u5927\u5355", MEDIUM_LABEL = "\u4e2d\u5355", SMALL_LABEL = "\u5c0f\u5355", UNIT_LABEL = "\u5355\u4f4d\uff1a\u4e07\u5143";
    private static final float BAR_SPACING_RATIO = 1.22f;
    /**
     * Divides the content width into bar units: with a spacing of 1.22, the four bars cover units
     * 1 to 8.66, leaving one unit clear on each side of 9.66.
     */
    private static final float CHAR_WIDTH_DIVISOR = 9.66f;
    private Paint paint;
    private Typeface digitalTypeface;

    private float measureTextHeight(float size) {
        // Uses a fresh default Paint, so the measured height ignores the typeface on the drawing
        // paint.
        Paint textPaint = new Paint();
        textPaint.setTextSize(size);
        return textPaint.descent() - textPaint.ascent();
    }

    private float measureTextWidth(String string) {
        if (string != null) {
            return paint.measureText(string);
        } else {
            return 0F;
        }
    }

    /**
     * A positive value gives a bar ending 1 px above the zero line, with its text one font height
     * below the line. A negative value gives a bar starting 1 px below the line, with its text
     * DEFAULT_GAP above it. Zero gives an empty bar, with its text placed lower still.
     */
    private float[] computeBarBounds(double unitValue, float originalUnitHeight) {
        float bHeight = computeBarHeight(unitValue);
        float[] rst = new float[3];
        if (unitValue > 0) {
            rst[0] = originalUnitHeight - bHeight - 1;
            rst[1] = originalUnitHeight - 1;
            rst[2] = originalUnitHeight + getFontHeight();
        } else if (unitValue < 0) {
            rst[0] = originalUnitHeight + 1;
            rst[1] = originalUnitHeight + bHeight + 1;
            rst[2] = originalUnitHeight - DEFAULT_GAP;
        } else {
            rst[0] = originalUnitHeight + 1;
            rst[1] = originalUnitHeight + bHeight + 1;
            rst[2] = originalUnitHeight + getFontHeight() + DEFAULT_GAP;
        }

        return rst;
    }

    /**
     * Measured with whatever text size was set on the paint last, so the result depends on the
     * order of calls.
     */
    private float getFontHeight() {
        return paint.descent() - paint.ascent();
    }

    /**
     * 按最大值计算各单资金的柱形高度
     *
     * @param value 值
     * @return 柱形高度
     */
    private float computeBarHeight(double value) {
        // Returns 0 when there is no data or the maximum is 0, so there is no division by zero.
        // For example, a maximum of 200, a value of -50 and a half height of 80 give 20 px; the
        // sign only decides the bar's direction in computeBarBounds.
        if (flowData != null) {
            double maxValue = flowData.getMaxValue();
            if (maxValue != 0) {
                float layoutHeight = getResources().getDimensionPixelOffset(
                        R.dimen.fenshi_pop_land_window_zijin_rec_height) / 2f;
                double height = Math.abs(value)
                        / maxValue * layoutHeight;
                return (float) height;
            }
        }


        return 0F;
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    /**
     * Empties the data in place and does not trigger a redraw.
     */
    public void clearData() {
        if (flowData != null) {
            flowData.clear();
        }

    }

    public FlowData getFlowData() {
        return flowData;
    }

    public void init() {
        // The typeface is cached on the application: the first view to find none loads it from the
        // asset and stores it, and later views reuse it.
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        digitalTypeface = application.getDefaultTypeface();
        if (digitalTypeface == null) {
            digitalTypeface = Typeface.createFromAsset(
                    this.getContext().getAssets(), "fonts/digital.ttf");
            application.setDefaultTypeface(digitalTypeface);
        }
        this.textSize = getResources().getDimensionPixelSize(
                R.dimen.pankou_hangqing_content_fontsize);
        this.orderTextSize = getResources().getDimensionPixelSize(
                R.dimen.pankou_hangqing_content_order_fontsize);
        // Must run after textSize is read, because initPaint copies textSize onto the new paint.
        initPaint();
        this.unitTextSize = getResources().getDimensionPixelSize(
                R.dimen.fenshi_pop_land_window_zijin_text_size);
        // A fresh, empty FlowData replaces any data set earlier.
        this.flowData = new FlowData();
        setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 未初始化数据
        if (null == this.flowData) {
            return;
        }

        // These are the full view width and height; the draw methods subtract padding themselves.
        int x = getWidth();
        int y = getHeight();
        paint.setTextSize(textSize);
        // Resets the typeface so the labels start in the default face on each frame;
        // drawSummaryRow switches to the digital face for numbers.
        paint.setTypeface(null);
        float fontHeight = getFontHeight();
        // The color is read again on each frame, so a theme change shows on the next draw.
        this.textColor = ThemeManager
                .getColor(getContext(), R.color.fenshi_pop_zijin_flow_color);
        drawSummaryRow(x, fontHeight, canvas);

        // 绘制各单资金柱形  
        drawFlowBars(x, y, canvas);
        // The description gets both parts of this frame's text; the reset afterwards keeps text
        // from piling up across frames.
        setContentDescription(summaryText);
        summaryText = "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 初始化数据  
        this.init();
    }

    public void setFlowData(FlowData flowData) {
        // Keeps the given object by reference and schedules a redraw.
        this.flowData = flowData;
        this.invalidate();
    }
}
