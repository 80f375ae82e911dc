/*
 * Resolves colours, drawables and bitmaps for a day or a night theme and tells registered
 * listeners when the theme changes. init builds the single instance, which installs itself as
 * AttrUtil's resolver and prepares four lookup tables, one per resource type and theme. Each
 * lookup maps a resource id to its "_night"-suffixed counterpart, caching the day mapping (id to
 * itself) and the night mapping together on the first miss. switchTheme flips the theme, forwards
 * the change to ThemeManager and then calls applySkin on each listener, so listeners already read
 * the new theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <br>Description: 主题切换集中管理代理
 */
public class ThemeObserverHub implements ThemeResolver {

    private static final String TAG = "ThemeManagerProxy";

    private static final int DEFAULT_THEME = 0;

    /**
     * 白天主题
     */
    private static final int DAY_THEME = 0;

    /**
     * 黑夜主题
     */
    private static final int NIGHT_THEME = 1;

    /**
     * 资源类型：color
     */
    private static final int RES_TYPE_COLOR = 1;

    /**
     * 资源类型：drawable
     */
    private static final int RES_TYPE_DRAWABLE = 2;

    /**
     * 命名规则：_night
     */
    private static final String NIGHT_SUFFIX = "_night";

    private static ThemeObserverHub instance;

    private List<SkinFactory> themeListeners = new ArrayList<>();

    private ThemeObserverHub(Context context) {
        AttrUtil.setThemeResolver(this);
        // resourceCache's initializer runs before this constructor body even though it is declared
        // further down, so initCaches can fill it here.
        initCaches();
    }

    /**
     * 当前主题
     */
    private int currentTheme = DEFAULT_THEME;

    /**
     * 缓存
     */
    private Map<String, SparseIntArray> resourceCache = new HashMap<>();

    private void notifyListeners() {
        for(SkinFactory skinFactory: themeListeners) {
            skinFactory.applySkin();
        }
    }

    private void toggleTheme() {
        if(currentTheme == DAY_THEME) {
            currentTheme = NIGHT_THEME;
        } else {
            currentTheme = DAY_THEME;
        }
    }

    /**
     * The key is the two numbers joined as text, e.g. colour in the night theme gives "11" and
     * drawable in the day theme gives "20"; any other type or theme value throws.
     */
    private String buildCacheKey(int resType, int theme) {
        if (resType != RES_TYPE_COLOR && resType != RES_TYPE_DRAWABLE) {
            throw new IllegalArgumentException("your resType is illegal!");
        }
        if (theme != DAY_THEME && theme != NIGHT_THEME) {
            throw new IllegalArgumentException("your theme is illegal!");
        }
        return "" + resType + theme;
    }

    public static ThemeObserverHub getInstance() {
        return instance;
    }

    /**
     * Colour ids also go through the drawable tables, so every resource type shares one
     * id-to-night-id mapping, read from the table of the current theme.
     */
    private int resolveNightResId(Context context, int redId) {
        Resources resources = context.getResources();
        String key = buildCacheKey(RES_TYPE_DRAWABLE, getCurrentTheme());
        SparseIntArray sparseArray = resourceCache.get(key);
        int res = sparseArray.get(redId, 0);
        // Zero marks a cache miss, since Android resource ids are never 0.
        if (res == 0) {
            String name = resources.getResourceEntryName(redId);
            if (!TextUtils.isEmpty(name)) {
                int colorResourceId = resources.getIdentifier(name + NIGHT_SUFFIX,
                        resources.getResourceTypeName(redId), context.getPackageName());

                // With no "_night" resource of the same type in the app package, the night theme
                // falls back to the original id.
                if (colorResourceId == 0) {
                    AmLog.logDebug(TAG, "do not find the res:" + name + NIGHT_SUFFIX);
                    colorResourceId = redId;
                }

                resourceCache.get(buildCacheKey(RES_TYPE_DRAWABLE, DAY_THEME)).put(redId, redId);
                resourceCache.get(buildCacheKey(RES_TYPE_DRAWABLE, NIGHT_THEME)).put(redId, colorResourceId);
                // Both tables now hold redId, so this read from the current theme's table cannot
                // miss; for "bg" in the night theme it returns the id of "bg_night".
                res = sparseArray.get(redId);
            } else {
                throw new IllegalArgumentException("redId:" + redId + "not exist!");
            }
        }
        return res;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ThemeObserverHub(context);
        }
    }

    private void initCaches() {
        resourceCache.put(buildCacheKey(RES_TYPE_COLOR, DAY_THEME), new SparseIntArray());
        resourceCache.put(buildCacheKey(RES_TYPE_COLOR, NIGHT_THEME), new SparseIntArray());
        resourceCache.put(buildCacheKey(RES_TYPE_DRAWABLE, DAY_THEME), new SparseIntArray());
        resourceCache.put(buildCacheKey(RES_TYPE_DRAWABLE, NIGHT_THEME), new SparseIntArray());
    }

    @Override
    public ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resolveNightResId(context, resId));
    }

    @Override
    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resolveNightResId(context, resId));
    }

    /**
     * Caches the resolved colour value per theme; a colour whose value is 0 counts as a miss and
     * is resolved again on each call.
     */
    @Override
    public int getColor(Context context, int resId) {
        String key = buildCacheKey(RES_TYPE_COLOR, getCurrentTheme());
        SparseIntArray sparseArray = resourceCache.get(key);
        int color = sparseArray.get(resId, 0);
        if (color == 0) {
            int colorResId = resolveNightResId(context, resId);
            color = ContextCompat.getColor(context, colorResId);
            sparseArray.put(resId, color);
        }
        return color;
    }

    @Override
    public int getThemedResId(Context context, int resId) {
        return resolveNightResId(context, resId);
    }

    @Override
    public int getThemedDrawableResId(Context context, int resId) {
        return resolveNightResId(context, resId);
    }

    @Override
    public Bitmap getBitmap(Context context, int resId, int maxSize) {
        Bitmap bitmap = com.evtanix.android.theme.ThemeManager.getBitmap(context, currentTheme, resId);
        // A null bitmap gives size 0 and is returned unchanged, so no scaling happens.
        int size = bitmap == null ? 0 : Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales so the longer side equals maxSize, e.g. 2000x1000 with maxSize 500 gives size
        // 2000 and a 500x250 result; maxSize of 0 or less keeps the original.
        return size <= maxSize || maxSize <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth() * maxSize / size, bitmap.getHeight() * maxSize / size, true);
    }

    @Override
    public Bitmap getTransformedBitmap(Bitmap original) {
        return com.evtanix.android.theme.ThemeManager.getTransformedBitmap(original);
    }

    /**
     * 主题切换
     */
    public void switchTheme() {
        // The theme changes before notification, so applySkin in each listener resolves against
        // the new theme.
        toggleTheme();
        com.evtanix.android.theme.ThemeManager.changeMode();
        notifyListeners();
    }

    public int getCurrentTheme() {
        return currentTheme;
    }

    public void addListener(SkinFactory listener){
        themeListeners.add(listener);
    }

    /**
     * Unlike switchTheme this notifies no listener, and any value other than 0 or 1 makes the next
     * lookup throw in buildCacheKey.
     */
    public void setTheme(int theme) {
        currentTheme = theme;
        com.evtanix.android.theme.ThemeManager.setCurrentTheme(theme);
    }

    public void removeListener(SkinFactory listener) {
        themeListeners.remove(listener);
    }
}
