/*
 * Fits the text to the view's padded width on every draw by changing its font size in pixels.
 * onDraw runs adjustTextSize before the parent draws. That method measures with a copy of the
 * view's paint, jumps back to the default size when the text already fits, then steps down one
 * pixel at a time until the per-line width fits. The default is read from the paint right after
 * the parent constructor, and getDefaultTextSize returns it.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import unnamed.AmLog;

/**
 * 自动适应宽度的textview
 */

public class AutoAdaptContentTextView extends DigitalTextView {

    private final String tag = "AutoAdaptContentTextView";
    private float defaultTextSize2; // 文本默认大小
    private float currentTextSize;// 当前文本大小
    private Paint paint;
    /**
     * Divides the measured width, so the text may be up to maxLines times the available width.
     * Only the constructors that get attributes read it from android:maxLines; otherwise it stays
     * 1.
     */
    private int maxLines = 1;

    public AutoAdaptContentTextView(Context context) {
        super(context);
        initDefaultTextSize();
    }

    public AutoAdaptContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultTextSize();
        maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1);
    }

    public AutoAdaptContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultTextSize();
        maxLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1);

    }

    @Override
    public void onDraw(Canvas canvas) {
        adjustTextSize(getText().toString(), getWidth());
        super.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only WRAP_CONTENT is warned about, since then the width follows the text and there is no
        // fixed width to shrink toward.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            AmLog.logWarn(tag, "AutoAdaptContentTextView need set width is LayoutParams.MATCH_PARENT or set the exact Width");
        }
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
        // Measuring with a copy lets trial sizes be tried without touching the view's own paint
        // until the final setTextSize.
        paint = new Paint();
        paint.set(getPaint());
        int availableTextViewWidth = textWidth - getPaddingLeft() - getPaddingRight();
        // Example: text measuring 300px with maxLines 2 counts as 150px, so it fits a 160px
        // content width.
        int textPaintWidth = (int) paint.measureText(text) / maxLines;
        currentTextSize = getTextSize();
        // The default is restored in one jump; if the text then overflows, the loop below shrinks
        // it again.
        if (textPaintWidth < availableTextViewWidth && currentTextSize < defaultTextSize2) { // 如果textview小于可获取宽度以及当前文字大小小于默认大小直接返回默认大小
            paint.setTextSize(defaultTextSize2);
            textPaintWidth = (int) paint.measureText(text) / maxLines;
            currentTextSize = defaultTextSize2;
        }
        // Shrinks 1px per step; if the available width is below 0 the size stops once it can
        // fall no further, since text at size 0 still measures 0.
        while (textPaintWidth > availableTextViewWidth && currentTextSize >= 1) { // 如果文字宽度大于textview宽度循环将当前文字大小开始减1适配
            currentTextSize--;
            paint.setTextSize(currentTextSize);
            textPaintWidth = (int) paint.measureText(text) / maxLines;
        }
        // Sizes under 20px are only logged; the size is still applied.
        if (currentTextSize < 20) {
            String originText = getText().toString();
            if (originText != null) {
                AmLog.logWarn(tag, "Text:" + originText + " textlength:" + originText.length() + " textWidths:" + textPaintWidth
                        + " availableWidth:" + availableTextViewWidth + "textSize:" + currentTextSize);
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    private void initDefaultTextSize() {
        // 读取xml中的texTsize文字大小属性
        defaultTextSize2 = getPaint().getTextSize();
    }

    @Override
    public float getDefaultTextSize() {
        return defaultTextSize2;
    }
}
