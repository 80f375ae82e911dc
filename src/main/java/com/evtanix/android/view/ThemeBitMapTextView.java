/*
 * A ThemeDrawableTextView that builds drawables loaded by resource id from ThemeManager's
 * transformed bitmap of that resource.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.evtanix.android.theme.ThemeManager;

public class ThemeBitMapTextView extends ThemeDrawableTextView {

    public ThemeBitMapTextView(Context context) {
        super(context);
    }

    public ThemeBitMapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ThemeBitMapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * 使用按主题转换后的bitmap生成drawable
     */
    @Override
    public Drawable createDrawable(@DrawableRes int resId) {
        // This override replaces the parent's version, so no theme resource-id mapping happens
        // here. The returned drawable has no bounds set.
        Bitmap bitmap =  ThemeManager.getTransformedBitmap(getContext(), resId);
        BitmapDrawable cacheDrawable = new BitmapDrawable(getResources(), bitmap);
        return cacheDrawable ;
    }
    
}
