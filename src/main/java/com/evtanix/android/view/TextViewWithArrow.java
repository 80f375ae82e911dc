/*
 * A text view that paints a filled arrow shape pointing right as its background, then draws its
 * text centred in the rectangular part. The superclass draws first, and the arrow and the text are
 * painted on top of it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;

/**
 * 带箭头背景的textview，箭头在右侧。
 */
public class TextViewWithArrow extends AutoAdaptContentTextView {


    /**
     * Until setBackgroundColor is called, the arrow uses colour 0, which Android treats as fully
     * transparent.
     */
    private static final int DEFAULT_BG_COLOR = 0 ;
    private int backgroundColor = DEFAULT_BG_COLOR ;

    public TextViewWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithArrow(Context context) {
        super(context);
    }

    public TextViewWithArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        // The path starts at the origin. The tip is 0.4 × height deep; with width 200 and height
        // 50, the body ends at x=180 and the tip sits at (200, 25).
        Path arrowPath = new Path() ;
        arrowPath.lineTo(width - 0.4f * height, 0) ;
        arrowPath.lineTo(width, height * 0.5f) ;
        arrowPath.lineTo(width - 0.4f * height, height) ;
        arrowPath.lineTo(0, height) ;
        arrowPath.close();

        canvas.drawPath(arrowPath, backgroundPaint);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float height_text = fm.top;
        float distance = fm.bottom;

        // width/2 − 0.2·height equals (width − 0.4·height)/2, the centre of the body without the
        // tip; width/2 is integer division.
        float x = width / 2 - 0.2f * height  ;
        // fm.top is negative and fm.bottom positive, so the baseline puts the top-to-bottom span
        // around the middle. With height 50, top −30 and bottom 8, y = 25 + 15 − 4 = 36.
        float y = height / 2 - height_text / 2 - distance / 2;

        canvas.drawText(getText().toString(), x, y, paint);
    }


    /**
     * super is not called, so the view's own background stays unchanged; the colour only feeds the
     * arrow paint.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }
}
