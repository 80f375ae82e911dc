package com.evtanix.android.weituo.cash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tip line whose left drawable stays next to its text: when the text is narrower than the view,
 * the drawable and the text are drawn together in the middle instead of the drawable sitting at
 * the left edge.
 */
public class CustomTextViewDrawable extends TextView {

    public CustomTextViewDrawable(Context context) {
        super(context);
    }

    public CustomTextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float contentWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (space > 0) {
                canvas.save();
                canvas.translate(space / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
