/*
 * Draws a legend and a ring chart from parallel arrays of slice angles in degrees out of 360,
 * names and colors. Each constructor first sorts the data with prepareData, folding it to five
 * entries when there are more. It then runs initDimensions, which loads sizes and fills
 * sliceColors from the palette, so prepareData must come first. onMeasure stores the spec width
 * that onDraw uses to right-align the ring. onDraw paints legend rows on the left, then the ring
 * and its centre label on the right.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

public class PieView extends View {
    /**
     * After prepareData, longer lists are folded to exactly this many entries, so the five
     * built-in palette colors cover every slice.
     */
    private static final int MAX_SLICES = 5;
    /**
     * Built-in palette indexed by slice position; initDimensions copies its first
     * stockNames.length entries into sliceColors.
     */
    private int[] defaultColors = { -45733,
            -22741,
            -13575426,
            -8236325,
            -11217532
    };
    /**
     * Slice sizes in degrees: formatPercent divides them by 360 and onDraw sweeps arcs by them
     * directly. They are index-aligned with stockNames and sliceColors.
     */
    public double[] percents;
    public String[] stockNames;
    public int[] sliceColors;
    /**
     * Set from the measure specs in onMeasure; onDraw places the ring against width.
     */
    public int height;
    public int width;
    public int textColor = 0xff000000;
    // 通道说明相关
    private float infoMarginLeft = 37; // 图例距离最左侧距离
    private float rectWidth = 13; // 色块宽度
    private float rectMargin = 11; // 色块之间的距离
    private float rectTop = 5; // 第一个色块距离上面的距离
    private float textSize = 14; // 文字大小
    private float middleMargin = 10; // 色块剧百分比文字之间距离；百分比文字距离股票名称文字都是这个距离
    // 饼状图相关
    private float centerTextSize = 11; // 饼格中间文字大小
    private int centerTextColor = 0xff969696; // 饼图中间文字颜色
    private float innerLength = 64; // 矩形图框与饼内圈的距离
    private float pieWidth = 118; // 图的宽度
    private float marginRight = 36; // 宝图距离右边的距离

    public PieView(Context context, int[] sliceColors, int[] defaultColors, double[] percents, String[] stockNames) {
        super(context);
        // The palette must be in place before initDimensions, which copies from it.
        if (defaultColors != null) {
            this.defaultColors = defaultColors;
        }
        prepareData(percents, stockNames);
        initDimensions();
        // This assignment comes after initDimensions, because that method always rebuilds
        // sliceColors from the palette and would discard these colors.
        if (sliceColors != null) {
            this.sliceColors = sliceColors;
        }
    }

    public PieView(Context context, double[] percents, String[] stockNames) {
        super(context);
        prepareData(percents, stockNames);
        initDimensions();
    }

    public void setColors(int[] sliceColors) {
        this.sliceColors = sliceColors;
    }

    public void setPercent(double[] percents) {
        this.percents = percents;
    }

    public void setPercentStockName(String[] stockNames) {
        this.stockNames = stockNames;
    }

    public void setThickness(int thickness) {
        invalidate();
    }

    /**
     * Converts a slice angle to a two-decimal percentage: 90 degrees gives 90 / 360 * 100 = 25,
     * shown as "25.00%".
     */
    private String formatPercent(double percent) {
        return new DecimalFormat("#0.00").format(percent / 360 * 100) + "%";
    }

    /**
     * Measures from the font top to the descent line; onDraw uses this to centre the label
     * vertically.
     */
    private float textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.top;
    }

    private float measureTextWidth(Paint p, String text) {
        return p.measureText(text);
    }

    /**
     * Reads stockNames, so it needs prepareData to have set it, and it needs a palette with at
     * least that many entries.
     */
    private void initDimensions() {
        textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        infoMarginLeft = getResources().getDimension(R.dimen.mytrade_capital_pieview_infomargin_left);
        rectWidth = getResources().getDimension(R.dimen.mytrade_capital_pieview_rect_width);
        rectMargin = getResources().getDimension(R.dimen.mytrade_capital_pieview_rect_margin);
        rectTop = getResources().getDimension(R.dimen.mytrade_capital_pieview_rect_top);
        textSize = getResources().getDimension(R.dimen.mytrade_capital_pieview_text_size);
        middleMargin = getResources().getDimension(R.dimen.mytrade_capital_pieview_middle_margin);

        centerTextSize = getResources().getDimension(R.dimen.mytrade_capital_pieview_bing_textsize);
        innerLength = getResources().getDimension(R.dimen.mytrade_capital_pieview_innerlength);
        pieWidth = getResources().getDimension(R.dimen.mytrade_capital_pieview_bing_width);
        marginRight = getResources().getDimension(R.dimen.mytrade_capital_pieview_margin_right);
        int total = stockNames.length;
        sliceColors = new int[total];
        for (int i = 0; i < total; ++i) {
            sliceColors[i] = defaultColors[i];
        }
    }

    /**
     * Sorts the caller's arrays in place, largest angle first, and moves each name with its value.
     * Null input leaves the fields untouched.
     */
    private void prepareData(double[] percents, String[] stockNames) {
        if (percents == null || stockNames == null) {
            return;
        }
        int len = stockNames.length;
        // 选择排序，由大到小排序（最后一项不参与排序）
        for (int i = 0; i < len - 1; ++i) {
            // The inner loop also stops before len - 1, so the last element is never compared or
            // moved. Example: {60, 120, 90, 90} becomes {120, 90, 60, 90}.
            for (int j = i + 1; j < len - 1; ++j) {
                if (percents[i] < percents[j]) {
                    double temp = percents[i];
                    percents[i] = percents[j];
                    percents[j] = temp;
                    String mstrName = stockNames[i];
                    stockNames[i] = stockNames[j];
                    stockNames[j] = mstrName;
                }
            }
        }
        // Up to five entries keep the caller's (now sorted) arrays as the fields.
        if (len <= MAX_SLICES) {
            this.percents = percents;
            this.stockNames = stockNames;
        }
        else  {
            // 保留前三项和最后一项，其余合并为“其它”
            this.percents = new double[MAX_SLICES];
            this.stockNames = new String[MAX_SLICES];
            double percent_last = 0;
            for (int i = 0; i < MAX_SLICES - 2; ++i) {
                this.percents[i] = percents[i];
                this.stockNames[i] = stockNames[i];
                percent_last += percents[i];
            }
            // The merged slice gets whatever angle remains after the three largest and the last
            // entry. With 100, 80, 60, 40, 30, 20 and a last entry of 30, that is 360 - 240 - 30 =
            // 90, which equals 40 + 30 + 20.
            this.percents[MAX_SLICES - 2] = 360 - percent_last - percents[len - 1];
            this.stockNames[MAX_SLICES - 2] = "其它";
            this.percents[MAX_SLICES - 1] = percents[len - 1];
            this.stockNames[MAX_SLICES - 1] = stockNames[len - 1];
        }
    }

    /**
     * 绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Row i sits rectWidth + rectMargin below row i - 1, so a 13 px block with an 11 px gap
        // starting at 5 puts row 2 at 5 + 2 * 24 = 53. The text baseline sits on the block's
        // bottom edge.
        for (int i = 0; i < stockNames.length; ++i) {
            paint.setColor(sliceColors[i]);
            float rect_top = rectTop + i * (rectWidth + rectMargin);
            float rect_bottom = rect_top + rectWidth;
            float rect_left = infoMarginLeft;
            float rect_right = rect_left + rectWidth;
            canvas.drawRect(rect_left, rect_top, rect_right, rect_bottom, paint);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            float text_x = rect_right + middleMargin;
            float text_y = rect_bottom;
            canvas.drawText(stockNames[i], text_x, text_y, paint);
            String percent_text = "";
            percent_text += formatPercent(percents[i]);
            // The percent column starts after the width of a fixed four-character sample rather
            // than the real name, so percents line up across rows while names are no wider than
            // that sample.
            float len = measureTextWidth(paint, "浙江核新");
            text_x += len + middleMargin;
            canvas.drawText(percent_text, text_x, text_y, paint);
        }
        // 画圆弧
        float inner_thickness = pieWidth / 2 - (innerLength) / 2;
        float semi_thickness = inner_thickness / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inner_thickness);
        float left = width - marginRight - pieWidth + semi_thickness;
        float top = 0 + semi_thickness;
        float right = width - marginRight - semi_thickness;
        float bottom = pieWidth - semi_thickness;
        RectF oval = new RectF(left, top, right, bottom);
        float angle = 0;
        float len = 360;
        // The first pass strokes a full circle in the first color, and later slices overdraw it
        // from the running angle, clockwise from 3 o'clock. For {180, 120, 60}, the circle is
        // drawn in color 0, then 180 to 300 in color 1, then 300 to 360 in color 2.
        for (int i = 0; i < stockNames.length; ++i) {
            paint.setColor(sliceColors[i]);
            canvas.drawArc(oval, angle, len, false, paint);
            angle += percents[i];
            if (i <= stockNames.length - 2) {
                len = (float) percents[i + 1];
            }
            else {
                len = 360 - angle;
            }
        }
        // 画内圆
        semi_thickness = inner_thickness * 7 / 8;
        left = width - marginRight - pieWidth + semi_thickness;
        top = 0 + semi_thickness;
        right = width - marginRight - semi_thickness;
        bottom = pieWidth - semi_thickness;
        RectF rect = new RectF(left, top, right, bottom);
        paint.setColor(0x88F5F5F5);
        paint.setStrokeWidth(inner_thickness / 4);
        canvas.drawArc(rect, 0, 360, false, paint);
        // 画中间文字
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize);
        float len2 = measureTextWidth(paint, "资金分布图");
        float x = width - marginRight - pieWidth / 2 - len2 / 2;
        // Places the baseline so that the span from font top to descent is centred on pieWidth /
        // 2.
        float y = pieWidth / 2 + textHeight(paint) / 2 - paint.getFontMetrics().descent;
        canvas.drawText("资金分布图", x, y, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode. super.onMeasure runs last and records the
        // View's own measured size in place of the one set here.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        this.height = heightSize;
        this.width = widthSize;
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
