/*
 * Each getter first asks the resources whether the id's type name is "attr". If so, it resolves
 * the id through the context's theme, following references. The resulting resource id then goes to
 * the static themeResolver, or to ContextCompat when no resolver is set. The resolver set by
 * setThemeResolver is shared by every later call. Colors and dimensions also accept a value stored
 * inline in the theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Reads themed resources by theme attribute (or plain resource id): the attribute is resolved in
 * the context's theme, and the resource it names goes through the theme resolver (day/night) when
 * one is set.
 */
public class AttrUtil {
    /**
     * Static and shared by all callers. While null, lookups fall back to ContextCompat.
     */
    private static ThemeResolver themeResolver;

    public static void setThemeResolver(ThemeResolver resolver) {
        themeResolver = resolver;
    }

    private static boolean isAttr(Context context, int id) {
        // An id the resources do not know throws NotFoundException, so it is treated as a plain id
        // and passed through unchanged.
        try {
            return "attr".equals(context.getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * The resource id an attribute names in the context's theme; a plain resource id is returned
     * as it is, an unresolved attribute gives 0.
     */
    public static int getResIdByAttr(Context context, int attrOrResId) {
        if (!isAttr(context, attrOrResId)) {
            return attrOrResId;
        }
        TypedValue value = new TypedValue();
        // The true argument follows theme references, so resourceId is the final resource rather
        // than another attribute.
        if (context.getTheme().resolveAttribute(attrOrResId, value, true)) {
            return value.resourceId;
        }
        return 0;
    }

    public static int getColor(Context context, int attrOrResId) {
        if (isAttr(context, attrOrResId)) {
            TypedValue value = new TypedValue();
            if (!context.getTheme().resolveAttribute(attrOrResId, value, true)) {
                return 0;
            }
            // A resourceId of 0 means the theme holds a literal color; its ARGB value in data is
            // returned as is, without passing through themeResolver.
            if (value.resourceId == 0) {
                return value.data;
            }
            attrOrResId = value.resourceId;
        }
        if (themeResolver != null) {
            return themeResolver.getColor(context, attrOrResId);
        }
        return ContextCompat.getColor(context, attrOrResId);
    }

    public static ColorStateList getColorStateList(Context context, int attrOrResId) {
        int resId = getResIdByAttr(context, attrOrResId);
        // A 0 comes from an unresolved attribute; null is returned instead of loading resource 0.
        if (resId == 0) {
            return null;
        }
        if (themeResolver != null) {
            return themeResolver.getColorStateList(context, resId);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int attrOrResId) {
        int resId = getResIdByAttr(context, attrOrResId);
        if (resId == 0) {
            return null;
        }
        if (themeResolver != null) {
            return themeResolver.getDrawable(context, resId);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * A dimension in pixels.
     */
    public static int getDimension(Context context, int attrOrResId) {
        if (isAttr(context, attrOrResId)) {
            TypedValue value = new TypedValue();
            if (!context.getTheme().resolveAttribute(attrOrResId, value, true)) {
                return 0;
            }
            if (value.resourceId == 0) {
                // An inline dimension is converted with the display metrics, for example 8dp at
                // density 2.0 gives 16 pixels.
                return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            }
            attrOrResId = value.resourceId;
        }
        return context.getResources().getDimensionPixelSize(attrOrResId);
    }
}
