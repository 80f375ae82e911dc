/*
 * Shrinks the font on each draw until the whole text fits the padded width, taking its default and
 * minimum sizes from the AutoAdaptContentTextViewWithDefaultSize styleable rather than from the
 * paint. adjustTextSize restores the default when the text fits at a smaller size and steps down
 * one pixel at a time. It then raises the result to the minimum before applying it in pixels.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evtanix.plat.android.R;

public class AutoAdaptContentTextViewWithDefaultSize extends DigitalTextView {

    private final String tag = "AutoAdaptContentTextViewWithDefaultSize";
    /**
     * Stays 0 with the context-only constructor, which skips initAttributes; the restore step then
     * never runs, because no size is below 0.
     */
    private float defaultTextSize3; // 配置文件里，设置的文字大小
    private float minTextSize; // 缩放时可使用的默认最小文字大小
    private float currentTextSize;// 当前文本大小
    private Paint paint;

    public AutoAdaptContentTextViewWithDefaultSize(Context context) {
        super(context);
    }

    public AutoAdaptContentTextViewWithDefaultSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutoAdaptContentTextViewWithDefaultSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        adjustTextSize(getText().toString(), getWidth());
        super.onDraw(canvas);
    }

    /**
     * 重置文字大小
     *
     * @param text
     * @param textWidth TextView 宽度
     */
    private void adjustTextSize(String text, int textWidth) {
        if (textWidth <= 0 || text == null)
            return;
        paint = new Paint();
        paint.set(getPaint());
        int availableTextViewWidth = textWidth - getPaddingLeft() - getPaddingRight();
        int textPaintWidth = (int) paint.measureText(text);
        currentTextSize = getTextSize();
        // Example: at 20px the text fits and the default is 24px, so the text is measured again at
        // 24px, and the loop shrinks it only if that overflows.
        if (textPaintWidth < availableTextViewWidth && currentTextSize < defaultTextSize3) { // 如果textview小于可获取宽度以及当前文字大小小于默认大小直接返回默认大小
            paint.setTextSize(defaultTextSize3);
            textPaintWidth = (int) paint.measureText(text);
            currentTextSize = defaultTextSize3;
        }
        while (textPaintWidth > availableTextViewWidth && currentTextSize >= 1) { // 如果文字宽度大于textview宽度循环将当前文字大小开始减1适配
            currentTextSize--;
            paint.setTextSize(currentTextSize);
            textPaintWidth = (int) paint.measureText(text);
        }
        // The minimum wins over fitting: if the text fits only at 9px and the minimum is 12px,
        // 12px is applied and the text may overflow.
        if (currentTextSize < minTextSize) {
            currentTextSize = minTextSize;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoAdaptContentTextViewWithDefaultSize);
        minTextSize = typedArray.getDimension(1, 0); // 最小文字大小
        defaultTextSize3 = typedArray.getDimension(0, 0); // xml布局默认文字大小
        typedArray.recycle();
    }
}
