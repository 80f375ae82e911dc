/*
 * Adds theme switching to DrawableTextView. It keeps the styled background and text-colour
 * resource ids and the four original compound-drawable ids, plus any bitmaps set per direction.
 * When ThemeManager reports a new theme, it resolves them again. currentTheme holds the theme last
 * applied, and themeUpdate and drawableUpdate do nothing while it still matches.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class ThemeDrawableTextView extends DrawableTextView {

    /**
     * 当前的主题，与theme保持一致。
     */
    private int currentTheme = -1;

    /**
     * 色切换 背景
     */
    private int backgroundResId = -1;

    /**
     * 色切换 字体样式
     */
    private int textColorResId = -1;

    /**
     * 通过bitmap设置的四个方向的drawable
     */
    private Drawable[] bitmapDrawables;

    /**
     * 存储上下左右，原始的资源id
     */
    private int[] drawableResIds;

    public ThemeDrawableTextView(Context context) {
        super(context);
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    public void initFromAttributes(Context context, AttributeSet attrs) {
        // Attributes that are not set come back as −1, which the apply methods treat as having no
        // themed resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        backgroundResId = a.getResourceId(0, -1);
        textColorResId = a.getResourceId(12, -1);
        a.recycle();
        applyBackgroundTheme();
        applyTextColorTheme();
        // Recording the theme here makes themeUpdate a no-op until the theme changes.
        currentTheme = ThemeManager.getCurrentTheme();
    }

    /**
     * 用于切换主题
     */
    public void themeUpdate() {
        if (this.currentTheme == ThemeManager.getCurrentTheme()) {
            return;
        }
        // currentTheme only advances inside drawableUpdate, so this call is what marks the switch
        // as done. The background and text colour follow it.
        drawableUpdate();
        applyBackgroundTheme();
        applyTextColorTheme();
    }

    private void applyBackgroundTheme() {
        if (backgroundResId != -1) {
            setBackgroundResource(ThemeManager.getDrawableRes(getContext(), backgroundResId));
        }
    }

    private void applyTextColorTheme() {
        if (textColorResId != -1) {
            int textColor = ThemeManager.getColor(getContext(), textColorResId);
            setTextColor(textColor);
        }
    }

    /**
     * 换成当前主题对应的资源id后再加载图片。
     * 
     * @param resId
     * @return
     */
    @Override
    public Drawable createDrawable(@DrawableRes int resId) {
        // Maps the id to the current theme's variant before loading. loadDrawables relies on this
        // too, so drawables built during inflation are themed.
        int changeId = ThemeManager.getDrawableRes(getContext(), resId);
        return super.createDrawable(changeId);
    }

    /**
     * 用于切换主题时更新四个方向的drawable。
     */
    public void drawableUpdate() {
        if (this.currentTheme == ThemeManager.getCurrentTheme() ) {
            return;
        }
        this.currentTheme = ThemeManager.getCurrentTheme();

        boolean hasDirectBitmap = bitmapDrawables != null;
        boolean hasDirectId = drawableResIds != null;
        // getCompoundDrawables returns left, top, right, bottom, which is the order used for the
        // arrays and for setCompoundDrawables below.
        Drawable[] newDrawables = this.getCompoundDrawables();

        // A direction without a bitmap ends up null, which removes that drawable, unless it has a
        // sizeable resource or a drawable with no known resource id.
        Drawable[] changeDrawables = new Drawable[4] ;
        for (int i = 0; i < 4; i++) {
            if (hasDirectBitmap && bitmapDrawables[i] != null) {// 优先
                // A stored bitmap takes priority. It is transformed again for the current theme,
                // keeping the bounds of the drawable already shown there, or its own intrinsic
                // size if none is shown.
                Drawable bitmapDrawable = transformDrawable(bitmapDrawables[i]);
                if (newDrawables[i] != null) {
                    bitmapDrawable.setBounds(newDrawables[i].getBounds());
                } else {
                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                }
                changeDrawables[i] = bitmapDrawable;
            } else if (hasDirectId && newDrawables[i] != null && drawableResIds[i] == -1) {
                // No known resource id for this drawable, so it is kept as is.
                changeDrawables[i] = newDrawables[i];
            } else if (hasDirectId && newDrawables[i] != null) {
                Drawable srcDrawable = newDrawables[i];

                int intr = srcDrawable.getIntrinsicWidth();

                int intr2 = srcDrawable.getIntrinsicHeight();
                // Only drawables with an intrinsic width and height are reloaded by id, keeping
                // their bounds. For example, one reporting −1 falls through and its slot stays
                // null.
                if (intr != -1 && intr2 != -1) {// 可控制大小的资源
                    Drawable drawable = createDrawable(drawableResIds[i]);
                    drawable.setBounds(srcDrawable.getBounds());
                    changeDrawables[i] = drawable ;
                }
            }
        }
        // setCompoundDrawables uses the bounds set above; the drawables are not resized to their
        // intrinsic size.
        this.setCompoundDrawables(changeDrawables[0],changeDrawables[1],changeDrawables[2],changeDrawables[3]);
    }

    /**
     * bitmap 的特殊处理
     * 
     * @param value
     * @return
     */
    private Drawable transformDrawable(Drawable value) {
        if (value != null) {
            // The cast holds because setBitmap is the only place that fills bitmapDrawables, and
            // it stores a BitmapDrawable each time.
            Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
            bitmap = ThemeManager.getTransformedBitmap(bitmap);
            return new BitmapDrawable(getResources(), bitmap);
        }
        return null;
    }

    @Override
    public Drawable[] loadDrawables(Context context, AttributeSet attrs) {
        Drawable[] drawables = new Drawable[4] ;
        // Each call replaces the stored ids. An entry of −1 means no drawable for that direction,
        // and drawableUpdate reads these ids on a theme switch.
        drawableResIds = new int[4] ;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawableResIds[0] = a.getResourceId(6, -1);
        drawableResIds[1] = a.getResourceId(13, -1);
        drawableResIds[2] = a.getResourceId(9, -1);
        drawableResIds[3] = a.getResourceId(1, -1);
        for (int i = 0; i < drawableResIds.length; i++) {
            drawables[i] = null;
            if (drawableResIds[i] != -1) {
                drawables[i] = createDrawable(drawableResIds[i]);
            }
        }

        a.recycle();
        return drawables;
    }

    /**
     * srcBitmap为空时使用资源id设置，否则使用bitmap设置
     */
    public void setBitmap(int drawableDirect,Bitmap srcBitmap, int resid) {
        if (srcBitmap == null) {
            // Clearing the stored bitmap stops drawableUpdate from preferring it, and the new id
            // is recorded for reloads. An out-of-range direction skips this bookkeeping but is
            // still passed to setDrawable.
            if (drawableDirect >= 0 && drawableDirect < 4) {
                if (bitmapDrawables != null) {
                    bitmapDrawables[drawableDirect] = null;
                }
                if (drawableResIds != null) {
                    drawableResIds[drawableDirect] = resid;
                }
            }
            setDrawable(drawableDirect,resid);
        } else {
            setBitmap(drawableDirect,srcBitmap);
        }
    }

    /**
     * 将bitmap按主题转换后设置到指定方向，drawableDirect取值0到3
     */
    @Override
    public void setBitmap(int drawableDirect, @NonNull Bitmap srcBitmap) {
        // Direction must be 0 to 3, or an IllegalArgumentException is thrown. The bitmap array is
        // allocated on the first call.
        if(drawableDirect < 0 || drawableDirect > 3){
            throw new IllegalArgumentException("drawableDirect is wrong") ;
        }
        Bitmap bitmap = ThemeManager.getTransformedBitmap(srcBitmap);
        BitmapDrawable cacheDrawable = new BitmapDrawable(getResources(), bitmap);
        if(bitmapDrawables == null){
            bitmapDrawables = new Drawable[4] ;
        }
        bitmapDrawables[drawableDirect] = cacheDrawable ;
        setDrawable(drawableDirect,cacheDrawable);
    }




}
