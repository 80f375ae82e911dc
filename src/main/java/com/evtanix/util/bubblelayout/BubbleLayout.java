/*
 * Draws a filled rounded box with a triangular arrow on one side behind its children, and pads the
 * children so they stay off the arrow. The constructor sets pixel defaults from dp and turns
 * drawing on. Every setter redraws, and the setters that change the arrow's side or depth also
 * reset the padding. onDraw rebuilds the one shared path each time: it shrinks the box by the
 * arrow height on the arrow's side, then adds a triangle whose base sits on the box edge and whose
 * tip touches the view edge.
 */
package com.evtanix.util.bubblelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A guide bubble: its children on a rounded box of one colour with an arrow on one side pointing
 * at what the guide is about; the arrow's side, place along that side (from the side's start),
 * width and height can be set. The padding keeps the children off the arrow.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private ArrowDirection arrowDirection = ArrowDirection.TOP;

    private float arrowPosition;

    private float arrowWidth;

    private float arrowHeight;

    private final float cornerRadius;

    private final int basePadding;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so without this the bubble would never be
        // painted.
        setWillNotDraw(false);
        arrowWidth = dp(12);
        arrowHeight = dp(8);
        arrowPosition = dp(16);
        cornerRadius = dp(6);
        basePadding = (int) dp(8);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        // This must follow the field setup, since the padding is built from basePadding and
        // arrowHeight.
        applyPadding();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
    }

    /**
     * Position and width do not change the reserved room, so a redraw is enough here.
     */
    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    public void setArrowWidth(float width) {
        arrowWidth = width;
        invalidate();
    }

    public void setArrowHeight(float height) {
        arrowHeight = height;
        applyPadding();
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void applyPadding() {
        // The cast truncates: a 10.5px arrow reserves 10px. For example, at density 2 the defaults
        // give 16px padding on every side, plus 16px more on the arrow's side.
        int arrow = (int) arrowHeight;
        setPadding(basePadding + (arrowDirection == ArrowDirection.LEFT ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.RIGHT ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.BOTTOM ? arrow : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF box = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        float half = arrowWidth / 2f;
        if (arrowDirection == ArrowDirection.TOP || arrowDirection == ArrowDirection.BOTTOM) {
            // The arrow is clamped so it stays clear of the rounded corners. With a box spanning 0
            // to 200, radius 12 and half-width 12, x is kept within 24 to 176, so a position of
            // 500 draws at 176. If the box is too narrow for that range, max wins and the arrow
            // hugs the left bound.
            float x = Math.max(box.left + cornerRadius + half, Math.min(arrowPosition, box.right - cornerRadius - half));
            float base = arrowDirection == ArrowDirection.TOP ? box.top : box.bottom;
            // The tip lies on the view edge, so the arrow is exactly arrowHeight deep.
            float tip = arrowDirection == ArrowDirection.TOP ? 0 : h;
            path.moveTo(x - half, base);
            path.lineTo(x, tip);
            path.lineTo(x + half, base);
        } else {
            float y = Math.max(box.top + cornerRadius + half, Math.min(arrowPosition, box.bottom - cornerRadius - half));
            float base = arrowDirection == ArrowDirection.LEFT ? box.left : box.right;
            float tip = arrowDirection == ArrowDirection.LEFT ? 0 : w;
            path.moveTo(base, y - half);
            path.lineTo(tip, y);
            path.lineTo(base, y + half);
        }
        path.close();
        canvas.drawPath(path, paint);
        // The bubble is drawn in onDraw, which runs before the children are drawn, so they appear
        // on top of it.
        super.onDraw(canvas);
    }
}
