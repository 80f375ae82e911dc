/*
 * Every constructor reads up to four drawables from the DrawableTextView attributes and applies
 * them as compound drawables. The setters replace one side by taking the current four, swapping
 * one and applying all four again. Each apply sets all four sides, so any side with nothing given
 * is cleared.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.evtanix.plat.android.R;

/**
 * 四个方向（左、上、右、下）可设置图片的TextView：图片从属性中的资源id加载，也可按方向设置资源id、drawable或bitmap
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
        // No attributes are given here, so all four sides end up null.
        applyDrawables(loadDrawables(context, null));
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawables(loadDrawables(context, attrs));
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDrawables(loadDrawables(context, attrs));
    }

    /**
     * 从属性中读取四个方向的图片，顺序为左、上、右、下，未设置的为null
     */
    public Drawable[] loadDrawables(Context context, AttributeSet attrs) {
        Drawable[] drawables = new Drawable[4];
        if (attrs == null) {
            return drawables;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // Attribute indices in left, top, right, bottom order; -1 marks a side with no resource.
        int[] resIds = { a.getResourceId(6, -1), a.getResourceId(13, -1), a.getResourceId(9, -1),
                a.getResourceId(1, -1) };
        a.recycle();
        for (int i = 0; i < resIds.length; i++) {
            if (resIds[i] != -1) {
                drawables[i] = createDrawable(resIds[i]);
            }
        }
        return drawables;
    }

    /**
     * 由资源id生成图片，大小由调用方设置
     */
    public Drawable createDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * 按资源id设置某个方向的图片，drawableDirect取值0到3（左、上、右、下）
     */
    public void setDrawable(int drawableDirect, @DrawableRes int resId) {
        // -1 clears the side, the same unset value that loadDrawables uses.
        setDrawable(drawableDirect, resId == -1 ? null : createDrawable(resId));
    }

    /**
     * 设置某个方向的图片，drawableDirect取值0到3（左、上、右、下）
     */
    public void setDrawable(int drawableDirect, Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        // A direction outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        drawables[drawableDirect] = drawable;
        applyDrawables(drawables);
    }

    /**
     * 按bitmap设置某个方向的图片，drawableDirect取值0到3（左、上、右、下）
     */
    public void setBitmap(int drawableDirect, @NonNull Bitmap srcBitmap) {
        setDrawable(drawableDirect, new BitmapDrawable(getResources(), srcBitmap));
    }

    private void applyDrawables(Drawable[] drawables) {
        for (Drawable drawable : drawables) {
            // 未设置大小的图片按其原始大小显示
            if (drawable != null && drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // Unlike setCompoundDrawablesWithIntrinsicBounds, this call uses the bounds as they are,
        // which is why empty ones are filled above; a 24 by 24 icon with no bounds, for example,
        // gets (0, 0, 24, 24).
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
