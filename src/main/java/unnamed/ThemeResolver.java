/*
 * Declares lookups that take a Context and a resource id and return a colour, colour state list,
 * drawable, bitmap or themed resource id as the current theme presents it; getTransformedBitmap
 * instead works on a bitmap already loaded. Implementations do the actual lookup.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Gives resources as the current theme draws them (see ThemeObserverHub).
 */
public interface ThemeResolver {
    ColorStateList getColorStateList(Context context, int resId);

    Drawable getDrawable(Context context, int resId);

    int getColor(Context context, int resId);

    int getThemedResId(Context context, int resId);

    int getThemedDrawableResId(Context context, int resId);

    Bitmap getBitmap(Context context, int resId, int maxSize);

    Bitmap getTransformedBitmap(Bitmap original);
}
