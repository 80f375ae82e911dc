package com.evtanix.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThemeListener;

/**
 * The app's day and night themes. Theme 0 is day, theme 1 is night. A resource's night variant is
 * the resource of the same type whose name ends in "_night" ("bg" becomes "bg_night"); without one
 * the day resource is used at night as well. Listeners hear of each change of theme.
 */
public class ThemeManager {

    public static final int THEME_DAY = 0;
    public static final int THEME_NIGHT = 1;

    private static final String NIGHT_SUFFIX = "_night";

    /** Prefix of the colour resources that name the curve colours ("curve_yellow"). */
    private static final String CURVE_COLOR_PREFIX = "curve_";

    /** Brightness kept by bitmaps drawn at night. */
    private static final float NIGHT_BITMAP_SCALE = 0.7f;

    private static int currentTheme = THEME_DAY;

    /** Day resource id to night resource id, filled on first lookup. */
    private static final SparseIntArray nightIds = new SparseIntArray();

    private static final List<ThemeListener> listeners = new ArrayList<ThemeListener>();

    /** The application context, kept from the first lookup, for lookups that get no context. */
    private static Context appContext;

    public static int getCurrentTheme() {
        return currentTheme;
    }

    public static boolean isDayTheme() {
        return currentTheme == THEME_DAY;
    }

    /**
     * Sets the theme; listeners are told only when it changes.
     */
    public static void setCurrentTheme(int theme) {
        if (theme == currentTheme) {
            return;
        }
        currentTheme = theme;
        notifyListeners();
    }

    /**
     * Switches between day and night and tells the listeners.
     */
    public static void changeMode() {
        currentTheme = currentTheme == THEME_DAY ? THEME_NIGHT : THEME_DAY;
        notifyListeners();
    }

    public static void addThemeChangeListener(ThemeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeThemeChangeListener(ThemeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners() {
        // A copy, since a listener may add or remove listeners while it is told.
        List<ThemeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<ThemeListener>(listeners);
        }
        for (ThemeListener listener : copy) {
            listener.notifyThemeChanged();
        }
    }

    /**
     * The resource to use for resId in the given theme: its night variant at night when there is
     * one, else resId itself.
     */
    private static int getThemedResId(Context context, int theme, int resId) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (theme != THEME_NIGHT || resId == 0) {
            return resId;
        }
        synchronized (nightIds) {
            int nightId = nightIds.get(resId, 0);
            if (nightId == 0) {
                Resources resources = context.getResources();
                try {
                    nightId = resources.getIdentifier(resources.getResourceEntryName(resId) + NIGHT_SUFFIX,
                            resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
                } catch (Resources.NotFoundException e) {
                    nightId = 0;
                }
                if (nightId == 0) {
                    nightId = resId;
                }
                nightIds.put(resId, nightId);
            }
            return nightId;
        }
    }

    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(getThemedResId(context, currentTheme, colorResId), null);
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        return context.getResources().getColorStateList(getThemedResId(context, currentTheme, colorResId), null);
    }

    /**
     * The drawable resource id to use in the current theme.
     */
    public static int getDrawableRes(Context context, int drawableResId) {
        return getThemedResId(context, currentTheme, drawableResId);
    }

    /**
     * The colour of a curve by its name in the curve settings: the colour resource "curve_" + name
     * of the current theme when the app has one, else the colour the name stands for ("yellow",
     * "grey", "#ff0000"). An unknown name gives the day text colour, black.
     */
    public static int getCurveColor(String colorName) {
        Context context = appContext;
        if (colorName == null) {
            return Color.BLACK;
        }
        if (context != null) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(CURVE_COLOR_PREFIX + colorName, "color", context.getPackageName());
            if (id != 0) {
                return getColor(context, id);
            }
        }
        try {
            return Color.parseColor(colorName);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * The bitmap of a drawable resource. A theme of 0 or 1 asks for that theme's variant; any
     * other value (a source that sets no theme) takes the current theme's.
     */
    public static Bitmap getBitmap(Context context, int theme, int resId) {
        int useTheme = (theme == THEME_DAY || theme == THEME_NIGHT) ? theme : currentTheme;
        return BitmapFactory.decodeResource(context.getResources(), getThemedResId(context, useTheme, resId));
    }

    /**
     * The bitmap as it is drawn in the current theme: unchanged by day, dimmed at night so that
     * pictures do not glare on the dark background.
     */
    public static Bitmap getTransformedBitmap(Bitmap bitmap) {
        if (bitmap == null || currentTheme != THEME_NIGHT) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(NIGHT_BITMAP_SCALE, NIGHT_BITMAP_SCALE, NIGHT_BITMAP_SCALE, 1f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The current theme's bitmap of a drawable resource, dimmed at night when it has no night
     * variant of its own.
     */
    public static Bitmap getTransformedBitmap(Context context, int resId) {
        return getTransformedBitmap(context, currentTheme, resId);
    }

    public static Bitmap getTransformedBitmap(Context context, int theme, int resId) {
        Bitmap bitmap = getBitmap(context, theme, resId);
        if (getThemedResId(context, currentTheme, resId) != resId) {
            return bitmap;
        }
        return getTransformedBitmap(bitmap);
    }

    /**
     * The script that puts a web page into the current theme; pages read the same theme number
     * as the "hxtheme/N" part of the user agent.
     */
    public static String getWebviewThemeFunction() {
        return "javascript:changeTheme(" + currentTheme + ")";
    }
}
