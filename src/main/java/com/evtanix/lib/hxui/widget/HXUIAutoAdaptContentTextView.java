package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view of the UI library that fits its text to its width: when the text at the
 * size it was given is wider than the room inside the padding, it is drawn smaller, just small
 * enough to fit (never below a quarter of the given size).
 */
public class HXUIAutoAdaptContentTextView extends AppCompatTextView {

    private float givenTextSize;
    private boolean adapting;

    public HXUIAutoAdaptContentTextView(Context context) {
        super(context);
        init();
    }

    public HXUIAutoAdaptContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HXUIAutoAdaptContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        givenTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!adapting) {
            givenTextSize = getTextSize();
            adaptTextSize(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adaptTextSize(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            adaptTextSize(w);
        }
    }

    private void adaptTextSize(int width) {
        if (givenTextSize <= 0) {
            return;
        }
        int room = width - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        float size = givenTextSize;
        if (room > 0 && text != null && text.length() > 0) {
            Paint paint = new Paint(getPaint());
            paint.setTextSize(givenTextSize);
            float textWidth = paint.measureText(text.toString());
            if (textWidth > room) {
                size = Math.max(givenTextSize / 4, givenTextSize * room / textWidth);
            }
        }
        if (size != getTextSize()) {
            adapting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            adapting = false;
        }
    }
}
