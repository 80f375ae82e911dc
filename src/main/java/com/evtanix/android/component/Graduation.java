/*
 * Draws a one-line bar: a fixed label, then a bar whose filled width is bigCount as a share of
 * total, a border, and the bigCount number over the bar. The constructor picks a buy or sell
 * palette once from a boolean style attribute, while ThemeManager resolves the colors on every
 * draw. Height comes from the label font; width is whatever the parent's measure spec gives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 目前用来显示：大单占比(手)
 */
public class Graduation extends View {

    private static final int TEXT_PADDING = 4;// 字符上下间距

    /**
     * Denominator of the fill share; while it is 0, no fill is drawn.
     */
    private int total = 0;// 成交总量

    private int bigCount = 0;// 大单占比量

    private Paint fillPaint = new Paint();// 色条画笔

    private Paint textPaint = new Paint();// 文字画笔

    /**
     * Read from the styleable at index 3, with a default of false; selects the buy or sell color
     * resources.
     */
    private boolean isBuy;// 是否购买

    private int bgColorRes;// 背景色

    private int graColorRes;// 占比色

    /**
     * Points at the same resource as the background in both palettes.
     */
    private int strokeColorRes;// 边框色

    public Graduation(Context context) {
        this(context, null);
    }

    public Graduation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Graduation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_smaller));
        textPaint.setAntiAlias(true);
        // 将AndroidGraduation中的属性attr映射给attrArray。
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.AndroidGraduation);
        isBuy = attrArray.getBoolean(3, false);
        attrArray.recycle();
        if (isBuy) {
            bgColorRes = R.color.mmdl_buy_bg_color;
            graColorRes = R.color.mmdl_buy_gra_color;
            strokeColorRes = R.color.mmdl_buy_bg_color;
        } else {
            bgColorRes = R.color.mmdl_sell_bg_color;
            graColorRes = R.color.mmdl_sell_gra_color;
            strokeColorRes = R.color.mmdl_sell_bg_color;
        }
    }

    private int getThemeColor(int color) {
        return ThemeManager.getColor(getContext(), color);
    }

    /**
     * 计算文字的高度
     *
     * @param paint 画笔
     * @return 文字高度
     */
    private int measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Uses descent minus top, rounded up; for example, top -22.3 and descent 5.1 give 27.4, so
        // 28px.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec size whatever the spec mode is; the height is the text height plus
        // TEXT_PADDING and the vertical padding.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, measureTextHeight(textPaint)
                + TEXT_PADDING + getPaddingTop() + getPaddingBottom());
    }

    /**
     * 刷新单数量
     *
     * @param count
     */
    public void setBigCount(int count) {
        this.bigCount = count;
        // postInvalidate allows this to be called from a thread other than the UI thread.
        this.postInvalidate();
    }

    /**
     * 总量
     *
     * @param total
     */
    public void setTotal(int total) {
        // Does not trigger a redraw, so set the total before setBigCount if the next draw should
        // use both.
        this.total = total;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x1 = 0, y1 = 0, y2;
        x1 = getPaddingLeft();// 开始x坐标
        y1 = getPaddingTop();// 开始y坐标
        final int measureWidth = getWidth() - getPaddingLeft()
                - getPaddingRight();// 可用宽度
        final int textHeight = measureTextHeight(textPaint)
                + TEXT_PADDING;
        y2 = y1 + textHeight;// 结束y坐标
        textPaint.setColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        textPaint.setTextAlign(Paint.Align.LEFT);
        final String bigXiaoDan = "大单占比(手):";
        int textWidth = (int) textPaint.measureText(bigXiaoDan);
        // The label baseline sits 2 * TEXT_PADDING + 1.5 px above the bottom of the bar.
        canvas.drawText(bigXiaoDan, x1, y2 - TEXT_PADDING * 2 - 1.5f, textPaint);
        x1 += textWidth + 0;// 色条从文字右侧开始
        // The bar fills whatever width the label leaves.
        final int bgWidth = measureWidth - textWidth;// 背景宽度
        fillPaint.setColor(getThemeColor(bgColorRes));// 背景
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x1, y1, x1 + bgWidth, y2, fillPaint);
        fillPaint.setColor(getThemeColor(graColorRes));// 占比颜色
        int size = 0;
        // The fill is drawn only when both counts are positive; the border and the number are
        // drawn either way.
        if (total > 0 && bigCount > 0) {
            // Proportional fill: bigCount 30 of total 120 on a 200px bar gives 30 * 200 / 120 =
            // 50px. The product is computed as long so large counts do not overflow, and a count
            // above total fills past the bar.
            size = (int) ((long) bigCount * bgWidth / total);// 占比宽度
            canvas.drawRect(x1, y1, x1 + size, y2, fillPaint);
        }
        fillPaint.setStyle(Paint.Style.STROKE);// 绘制不填充
        fillPaint.setColor(getThemeColor(strokeColorRes));// 边框色
        // The border is offset by half a pixel at left and top and pulled in by one pixel at right
        // and bottom, so it lies over the filled area.
        canvas.drawRect(x1 + 0.5f, y1 + 0.5f, x1 + bgWidth - 1, y2 - 1, fillPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ThemeManager.getColor(getContext(), R.color.new_black));
        // The count is centred at a quarter of the bar width, not at its middle.
        canvas.drawText(bigCount + "", x1 + bgWidth / 4, y2 - TEXT_PADDING, textPaint);
    }
}
