/*
 * An image view for an ad picture whose destroyAd hides the view, detaches its drawable and then
 * recycles the bitmap behind it, when the drawable is a BitmapDrawable.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 广告位：显示一张广告图片，destroyAd 时隐藏并释放图片。
 */
public class AdView extends ImageView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 隐藏广告并回收图片
     */
    public void destroyAd() {
        setVisibility(View.GONE);
        Drawable drawable = getDrawable();
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
