/*
 * A Button that shrinks its text size before every draw until the text fits the width left after
 * padding. It grows back to the size recorded at construction once the text fits again.
 * adjustTextSize measures with a copy of the view's paint, so trial sizes leave the drawn text
 * alone until the final setTextSize.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AmLog;

/**
 * 自定义字体的Button：当文字的长度大于Button显示的宽度（手机需要适配
 * 的地方），修改其字体的大小，使其达到统一的显示效果；
 * 注意自适应字体在用于像广告一类的需要限制字体大小的情况不适用，因为无法限制字体的大小
 */

public class SelfFontButton extends Button {

    /**
     * Text size in pixels, taken from the paint right after the superclass constructor applied XML
     * and style; it is the upper bound the text is restored to.
     */
    private float originalTextSize;
    /**
     * Size chosen by the last adjustTextSize pass, in pixels.
     */
    private float currentTextSize;

    private final String TAG = "SelfFontButton";
    private Paint paint;

    public SelfFontButton(Context context) {
        super(context);
        recordOriginalTextSize();
    }

    public SelfFontButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        recordOriginalTextSize();
    }

    public SelfFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recordOriginalTextSize();
    }

    private void recordOriginalTextSize() {
        originalTextSize = getPaint().getTextSize();
    }

    /**
     * Reuses the bold typeface cached on the application object, or loads it from the asset path
     * in self_text_font and caches it. Any exception, such as a missing asset or an application of
     * another class, is logged and leaves the typeface unchanged.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = null;

        try {
            customFont = ((HexinApplication) context.getApplicationContext())
                    .getBoldTypeface();

            if (customFont == null) {
                String fontPath = getResources().getString(
                        R.string.self_text_font);
                customFont = Typeface.createFromAsset(context.getAssets(),
                        fontPath);
                ((HexinApplication) context
                        .getApplicationContext()).setBoldTypeface(customFont);
            }

            setTypeface(customFont);

        } catch (Exception ex) {
            AmLog.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }

    private void adjustTextSize(String text, int viewWidth) {
        // A zero width (before layout) or null text returns without changes.
        if (viewWidth <= 0 || text == null)
            return;

        paint = new Paint();
        paint.set(getPaint());
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        int textWidth = (int) paint.measureText(text);
        currentTextSize = getTextSize();
        // Restore step: if the text fits and was shrunk earlier, jump back to the original size
        // and remeasure so the loop below can shrink again from there. Example: a label at 40px
        // shrinks to 30px; after a shorter label fits, the size returns to 40px.
        if (textWidth < availableWidth && currentTextSize < originalTextSize) {
            paint.setTextSize(originalTextSize);
            textWidth = (int) paint.measureText(text);
            currentTextSize = originalTextSize;
        }

        // Shrinks 1px per step until the text fits; if the padding leaves no width, the size stops
        // at its last step that does not fall below zero.
        while (textWidth > availableWidth && currentTextSize >= 1) {
            paint.setTextSize(--currentTextSize);
            textWidth = (int) paint.measureText(text);
        }


        // Sizes under 20px are logged together with the text and its measurements.
        if (currentTextSize < 20) {
            String textString = this.getText().toString();
            if (textString != null)
                AmLog.logWarn(TAG, "Text:" + textString + " textlength:" + textString.length() + " textWidths:" + textWidth + " availableWidth:" + availableWidth + "textSize:" + currentTextSize);
        }

        // The pixel unit matches getTextSize and originalTextSize. The following onDraw measures
        // the text as fitting and keeps this size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Adjusts before the superclass draws, so the current frame already uses the fitted size.
        adjustTextSize(getText().toString(), getWidth());
        super.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only logs a warning for any width other than MATCH_PARENT; the layout params are applied
        // either way.
        if (params != null && params.width != ViewGroup.LayoutParams.MATCH_PARENT)
            AmLog.logWarn(TAG, "AutoAdaptContentTextView need set width is LayoutParams.MATCH_PARENT or set the exact Width");
    }
}
