package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One row of the deal details list (time, price, volume): its values drawn in equal columns, the
 * first from the left edge, the last to the right edge and the others centred, each in its own
 * colour.
 */
public class CJMXTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int rowHeight;

    private String[] values;

    private int[] colors;

    public CJMXTextView(Context context) {
        this(context, null);
    }

    public CJMXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
    }

    /** The row's values and their colours (null values leave the row empty). */
    public void setValueAndDraw(String[] values, int[] colors) {
        this.values = values;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || values.length == 0) {
            return;
        }
        int count = values.length;
        float columnWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            paint.setColor(colors != null && i < colors.length ? colors[i] : 0xff323232);
            float left = getPaddingLeft() + columnWidth * i;
            float textWidth = paint.measureText(value);
            float x;
            if (i == 0) {
                x = left;
            } else if (i == count - 1) {
                x = left + columnWidth - textWidth;
            } else {
                x = left + (columnWidth - textWidth) / 2f;
            }
            canvas.drawText(value, x, baseline, paint);
        }
    }
}
