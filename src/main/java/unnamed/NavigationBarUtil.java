/*
 * Answers questions about screen size, density, status bar height and the bottom navigation bar.
 * Navigation-bar state lives in static fields that the first call to hasNavigationBar or
 * isNavigationBarShown fills lazily. That first call reads whether the platform shows the bar and
 * its height. On releases after N_MR1, it also watches a global setting through a ContentObserver,
 * which keeps the minimized flag current. Screen width and height come from the application's live
 * DisplayMetrics. Status-bar and bar heights fall back from measured values to dimension
 * resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <pre>
 * 描述：底部NavigationBar相关
 * </pre>
 */
public final class NavigationBarUtil {

    /**
     * Static helpers only; the private constructor blocks instances.
     */
    private NavigationBarUtil() {
    }

    /**
     * 本地间接判断导航栏是否显示
     */

    private static final String NAVIGATION_BAR_MIN_KEY = "navigationbar_is_min";


    /**
     * Value of the global setting that counts as minimized; any other value, or the absent default
     * MODE_ENABLED, leaves isMinimized false.
     */
    private static final int MODE_NONE = 0x0;
    private static final int MODE_ENABLED = 0x1;

    //当前设备是否有导航栏
    private static boolean hasNavigationBar = false;

    //用户是否对导航栏做了设置
    private static boolean isMinimized = false;

    //导航栏监听
    private static ContentObserver navigationBarObserver;

    /**
     * Cached pixel height, read only when hasNavigationBar is true, so it stays 0 on devices
     * without a bar.
     */
    private static int navigationBarHeight = 0;

    /**
     * Set only after initialize found an application context, so a call made before the context
     * exists retries initialization on the next query.
     */
    private static boolean initialized = false;

    /**
     * 设置导航栏最小化标志
     *
     * @param enabled 标志位
     * @return 传入的标志位
     */
    public static boolean setMinimized(boolean enabled) {
        isMinimized = enabled;
        // Returns the value just stored, which is the argument itself.
        return isMinimized;
    }

    public static boolean isSdkAtLeast22() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * 获得窗口宽度
     *
     * @param activity
     * @return
     */
    public static int getWindowWidth(Activity activity) {
        // Measured width is 0 until the decor view has been laid out, so that case falls back to
        // the display's metrics.
        int windowWidth = 0;
        if (activity != null) {
            if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                windowWidth = activity.getWindow().getDecorView().getMeasuredWidth();
            }
            if (windowWidth == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(dm);
                windowWidth = dm.widthPixels;
            }
        }
        return windowWidth;
    }

    /**
     * Returns 1.0 for a null activity or a non-positive density, so callers can divide by the
     * result without a zero check.
     */
    public static float getDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            float ret = dm.density;
            if (ret > 0.0f) {
                return ret;
            }
        }
        return 1.0f;
    }

    public static int getMaxScreenSide(Context ctx) {
        // Both sides are 0 when the context or its metrics are missing, so the result is 0 too.
        int width = getScreenWidth(ctx);
        int height = getScreenHeight(ctx);
        return width >= height ? width : height;
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // The app's own dimension is the fallback; a dimension found by reflection on the
        // platform's internal resource class replaces it, and any failure there silently keeps the
        // fallback.
        int defaultHeight = resources.getDimensionPixelSize(R.dimen.meizu_smart_bar_height);
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.getField("navigation_bar_height").get(null);
            if (object instanceof Integer) {
                defaultHeight = context.getResources().getDimensionPixelSize((Integer) object);
            }
        } catch (Exception e) {
        }
        return defaultHeight;
    }

    /**
     * 直接获取系统的displaymetrics对象
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Passing true returns the resources' live object, not a copy, so callers must not modify
        // what this returns.
        return getDisplayMetricsCopy(context, true);
    }

    /**
     * 直接获取系统的displaymetrics对象， 如果copy为false,返回displaymetrics的复制品。
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetricsCopy(Context context, boolean copy) {
        DisplayMetrics displayMetrics =
                (context != null && context.getResources() != null) ? context.getResources().getDisplayMetrics() : null;
        // Only copy == false builds a separate instance; copy == true, or null input, returns the
        // live object or null as is.
        if (displayMetrics != null && !copy) {
            DisplayMetrics resultDm = new DisplayMetrics();
            resultDm.setTo(displayMetrics);
            return resultDm;
        }
        return displayMetrics;
    }


    public static int getNavBarHeight(Activity activity, boolean isFull) {
        // Does not force, so the cached height comes back only when the bar is judged visible.
        return getNavigationBarHeightFor(activity, false, isFull);
    }

    /**
     * With force set, the cached height is returned even when the bar is judged hidden; it is
     * still 0 if no bar was detected.
     */
    public static int getNavigationBarHeightFor(Activity activity, boolean force, boolean isFull) {
        if (activity == null) {
            return 0;
        }
        if (isNavigationBarShown(activity, isFull) || force) {
            return navigationBarHeight;
        }
        return 0;
    }


    /**
     * 获取实际的显示宽高
     *
     * @param defaultDisplay
     * @param point
     */
    private static void getRealDisplaySize(Display defaultDisplay, Point point) {
        // API 17 and later expose getRealSize; earlier releases use the hidden getRawWidth and
        // getRawHeight through reflection.
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealSize(point);
        } else {
            // If reflection fails, the exception is printed and the point keeps the values it had
            // on entry.
            try {
                Method mGetRawW = Display.class.getMethod("getRawHeight");
                point.x = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                point.y = (Integer) mGetRawW.invoke(defaultDisplay);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getMinScreenSide(Context ctx) {
        int width = getScreenWidth(ctx);
        int height = getScreenHeight(ctx);
        // Returns the shorter side, for example 1080 for a 1080x1920 display.
        return width >= height ? height : width;
    }

    public static int getScreenWidthDp(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        float dpi = dm.density;
        int screenWidth = 0;
        if (dpi > 0) {
            // Truncates to whole dp: 1080 pixels at density 3.0 gives 360.
            screenWidth = (int) (dm.widthPixels / dpi);
        }
        return screenWidth;
    }

    public static int getStatusBarHeight(Context contx, Activity act) {
        int statusBarHeight = 0;
        Window window = null;
        // The top of the visible frame is the status bar height once the window has been laid out.
        if (act != null && (window = act.getWindow()) != null) {
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        if (contx != null) {
            // A value of 0 or less, or one above a quarter of the screen height (480 on a
            // 1920-pixel screen), is treated as unreliable and replaced by resources.
            if (statusBarHeight <= 0 || statusBarHeight > getScreenHeight(contx) / 4) {
                statusBarHeight =
                        contx.getResources().getDimensionPixelOffset(R.dimen.statusbar_moren_height);
                // The platform's internal status_bar_height overrides the app dimension when
                // reflection succeeds; on any failure, the app dimension stays.
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimenObject = dimenClass.newInstance();
                    Object idObject = dimenClass.getField("status_bar_height").get(dimenObject);
                    if (idObject != null) {
                        statusBarHeight =
                                contx.getResources().getDimensionPixelSize(
                                        Integer.parseInt(idObject.toString()));
                    }

                } catch (Exception e) {
                }
            }
        }
        return statusBarHeight;
    }

    public static int getTitleBarHeight(Context contx) {
        // Reads an app dimension; a null context throws here, since there is no guard.
        return contx.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    /**
     * 获取屏幕高度的尺寸
     *
     * @return
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics2(context);
        // A missing metrics object or a non-positive height both yield 0.
        return (dm != null && dm.heightPixels > 0) ? dm.heightPixels : 0;
    }

    /**
     * 获取屏幕宽度的尺寸
     *
     * @return
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics2(context);
        return (dm != null && dm.widthPixels > 0) ? dm.widthPixels : 0;
    }

    /**
     * Calls a static hasSmartBar on Build by reflection; the method's absence, or a non-Boolean
     * result, gives false.
     */
    public static boolean hasSmartBar() {
        boolean ret = false;
        try {
            Class<?> buildClass = Class.forName("android.os.Build");
            Method methodHasSmartBar = buildClass.getMethod("hasSmartBar");
            Object object = methodHasSmartBar.invoke(null);
            if (object instanceof Boolean) {
                ret = (boolean) (Boolean) object;
            }
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * Must run before any navigation-bar query reads the static fields; callers reach it through
     * the initialized check.
     */
    private static void initialize() {
        Context context = HexinApplication.getInstance();
        // Without an application instance nothing is read and initialized stays false, so the work
        // is retried later.
        if (context != null) {
            readHasNavigationBar(context);
            if (hasNavigationBar) {
                //底部导航高度
                readNavigationBarHeight(context);

                // Only newer releases use the global setting; older ones compare display sizes in
                // isNavigationBarShown instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    // The no-argument Handler binds to the calling thread's Looper, so this branch
                    // needs a thread that has one.
                    navigationBarObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // A missing key reads as MODE_ENABLED, which counts as not minimized.
                            setMinimized(Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MIN_KEY, MODE_ENABLED) == MODE_NONE);
                        }
                    };

                    context.getContentResolver()
                            .registerContentObserver(Settings.Global.getUriFor(NAVIGATION_BAR_MIN_KEY),
                                    true,
                                    navigationBarObserver);

                    // Reads the current value once, because the observer only reports later
                    // changes.
                    isMinimized = Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MIN_KEY, MODE_ENABLED) == MODE_NONE;
                }
            }

            initialized = true;
        }
    }

    /**
     * A missing resource id, or a lookup that throws NotFoundException, leaves the height at 0.
     */
    private static void readNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId == 0) {
            navigationBarHeight = 0;
            return;
        }
        try {
            navigationBarHeight = res.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            navigationBarHeight = 0;
        }
    }

    public static boolean isTablet(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses the shorter side in pixels, so a 720x1280 screen counts and a 719-wide one does
            // not.
            return dm != null
                    && Math.min(dm.widthPixels, dm.heightPixels) >= 720;
        }
        return false;
    }

    public static boolean hasNavigationBar() {
        if (!initialized) {
            initialize();
        }
        return hasNavigationBar;
    }

    //isFull 全面屏 或者 横屏
    public static boolean isNavigationBarShown(Activity activity, boolean isFull) {
        if (activity == null) {
            return false;
        }

        if (!initialized) {
            initialize();
        }

        // On releases after N_MR1 the answer is the observer-maintained flag, which is true when
        // the setting reads 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return isMinimized;
        } else {
            // getSize excludes system decorations while the real size includes them, so a
            // difference means space is taken by the bar.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            //android 4.2 以上的版本调用此方法
            getRealDisplaySize(display, realSize);
            // isFull compares widths (bar at the side), otherwise heights; for example, a 1794
            // height against a real 1920 means the bar is shown.
            return (size.y != realSize.y && !isFull) ||
                    (size.x != realSize.x && isFull);
        }
    }

    private static void readHasNavigationBar(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // An id of 0 means the platform lacks the resource, and the flag keeps its previous
            // value.
            if (id > 0) {
                hasNavigationBar = resources.getBoolean(id);
            }
        } else {
            hasNavigationBar = false;
        }
    }
}
