/*
 * A text view that draws its own GradientDrawable background built from XML attributes.
 * readAttributes sets the shape and corners once in the constructor, while refresh applies fill,
 * stroke and dash each time the view attaches to a window or a color setter runs. Colors and
 * stroke width are read as plain integers, so 0 means unset for each of them.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.plat.android.R;

public class ShapeTextView extends AppCompatTextView {
    //xml属性值
    private int solidColor = 0;
    /**
     * Stroke color, and below it the width in pixels; the stroke is drawn only when both are
     * nonzero.
     */
    private int strokeColor = 0;
    private int strokeWidth = 0;
    private int textColorEnabled = 0;
    /**
     * Text color captured in the constructor after the superclass applied the XML textColor. It is
     * restored on each refresh when textColorEnabled is nonzero.
     */
    private int originalTextColor = 0;

    //实例对象
    private GradientDrawable shapeDrawable;

    /**
     * Dash length and gap in pixels; a dashed stroke needs both nonzero, otherwise the stroke is
     * solid.
     */
    public float dashWidth = 0;
    public float dashGap = 0;

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShapeTextView, 0, 0);

        solidColor = a.getInteger(6, 0);
        strokeColor = a.getInteger(8, 0);
        textColorEnabled = a.getInteger(11, 0);
        originalTextColor = getCurrentTextColor();
        strokeWidth = a.getInteger(10, 0);

        float r = a.getDimension(4, 0);
        float tl = a.getDimension(12, 0);
        float tr = a.getDimension(13, 0);
        float bl = a.getDimension(0, 0);
        float br = a.getDimension(1, 0);

        dashWidth = a.getDimension(2, 0);
        dashGap = a.getDimension(3, 0);

        // Shape constant passed straight to GradientDrawable, where 0 is RECTANGLE; corners are
        // configured only for that shape.
        int type = a.getInt(5, 0);

        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(type);

        if (type == 0) {
            // A nonzero uniform radius wins over per-corner values. The radii array holds x and y
            // pairs in top-left, top-right, bottom-right, bottom-left order, so tl 8 and br 4 give
            // {8,8,0,0,4,4,0,0}.
            if (r != 0) {
                shapeDrawable.setCornerRadius(r);
            } else {
                shapeDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            }
        }
        a.recycle();
    }

    /**
     * Pushes the current fields into the drawable, sets it as background and schedules a redraw.
     */
    private void refresh() {
        applyStyle();
        setBackground(shapeDrawable);
        postInvalidate();
    }

    private void applyStyle() {
        if (solidColor != 0x0) {
            shapeDrawable.setColor(solidColor);
        } else {
            // Zero gives a fully transparent fill.
            shapeDrawable.setColor(0x0);
        }

        if (strokeWidth != 0 && strokeColor != 0) {
            if (dashWidth != 0 && dashGap != 0) {
                // GradientDrawable takes the dash width before the gap.
                shapeDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            } else {
                shapeDrawable.setStroke(strokeWidth, strokeColor);
            }
        } else {
            // Width 0 removes a stroke set by an earlier refresh, for example after
            // setStrokeColor(0).
            shapeDrawable.setStroke(0, 0);
        }

        if (textColorEnabled != 0) {
            setTextColor(originalTextColor);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    /**
     * Takes an ARGB color int, not a resource id, and refreshes at once.
     */
    public void setSolidColor(int color) {
        solidColor = color;
        refresh();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        refresh();
    }
}
