/*
 * Builds and styles a custom status bar on KitKat and later. The window is made translucent and a
 * TextView with id status_textView, one status bar tall, is placed in the DecorView; later calls
 * recolor that view, swap its background or change its alpha. initStatusBar is the only method
 * here that adds the view, so the color and style setters return without effect until it has run
 * on the activity. Per-Context booleans are kept in a map keyed by WeakReference and searched by
 * identity, and a separate static int theme type is touched only by its getter and setter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * 适配沉浸栏
 */
public class StatusBarUtil {

    /**
     * 按Context记录的状态栏标志
     */
    private static Map<WeakReference<Context>, Boolean> contextFlags = new ArrayMap<>();

    private static int themeType = 0;

    /**
     * 设置状态栏颜色
     *
     * @param activity activity对象
     * @param color    状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (activity == null) {
                return;
            }
            ViewGroup decorView = getDecorViewGroup(activity);
            if (decorView == null) {
                return;
            }
            TextView status_textView = (TextView) decorView.findViewById(R.id.status_textView);
            if (status_textView == null) {
                return;
            }
            status_textView.setBackgroundColor(color);
        }
    }

    /**
     * 设置vip样式和普通样式
     *
     * @param activity activity对象
     * @param isVip    true是显示vip样式
     */
    public static void setStatusBarVipStyle(Activity activity, boolean isVip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (activity == null) {
                return;
            }
            ViewGroup decorViewGroup = getDecorViewGroup(activity);
            if (decorViewGroup == null) {
                return;
            }
            TextView status_textView = (TextView) decorViewGroup.findViewById(R.id.status_textView);
            if (status_textView == null) {
                return;
            }
            //获取状态栏当前透明度
            int alpha;
            // The background alpha is read before the swap and reapplied after it, because the new
            // drawable carries its own alpha and would otherwise undo a transparency set
            // elsewhere, such as the 0 that initStatusBar applies in optimization mode.
            if (isVip) {
                alpha = status_textView.getBackground().getAlpha();
                status_textView.setBackgroundResource(ThemeManager.getDrawableRes(activity, R.drawable.titlebar_vip_bg_img));
                //恢复透明度
                status_textView.getBackground().setAlpha(alpha);
            } else {
                alpha = status_textView.getBackground().getAlpha();
                status_textView.setBackgroundResource(ThemeManager.getDrawableRes(activity, R.drawable.titlebar_normal_bg_img));
                //恢复透明度
                status_textView.getBackground().setAlpha(alpha);
            }
        }
    }

    /**
     * 根据当前主题设置状态栏文字颜色
     *
     * @param activity
     */
    public static void setStatusBarContentColor(Activity activity) {
        if (activity == null) {
            return;
        }
        // Both conditions must hold: API 23 or later, and the isChangeStatusBarContentColor
        // resource set to true; otherwise the window's flags are left as they are.
        boolean isChangeContentColor = activity.getResources().getBoolean(R.bool.isChangeStatusBarContentColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isChangeContentColor) {
            return;
        }
        if (ThemeManager.getCurrentTheme() == 0) {//主题0下状态栏文字为深色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // setSystemUiVisibility replaces the whole flag set, so choosing LAYOUT_STABLE here
            // also clears LIGHT_STATUS_BAR and gives light status bar content.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    // ---------------------------------- 底层方法 -----------------------------------

    /**
     * 获取activity的window（这里其实也可以用activity.getWindow()直接获取）
     *
     * @param activity activity对象
     */
    public static Window getActivityWindow(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }


    /**
     * 获取DecorView
     *
     * @param activity activity对象
     */
    public static ViewGroup getDecorViewGroup(Activity activity) {
        Window window = getActivityWindow(activity);
        return window == null ? null : (ViewGroup) window.getDecorView();
    }


    /**
     * 获取该Context对应的标志
     *
     * @return 未记录时返回true
     */
    public static boolean getContextFlag(Context activity) {
        // Defaults to true both for a null context and for one never registered through
        // setContextFlag.
        if (activity == null) {
            return true;
        }
        Set<WeakReference<Context>> keys = contextFlags.keySet();
        // A plain map lookup cannot find the entry, because each WeakReference is its own key
        // object. The loop compares each referent with the argument by identity, so a key whose
        // Context has been collected never matches.
        for (WeakReference<Context> key : keys) {
            if (activity == key.get()) {
                return contextFlags.get(key) == null ? true : contextFlags.get(key);
            }
        }
        return true;
    }

    public static int getThemeType() {
        return themeType;
    }

    public static void resetStatusBar(Activity activity) {
        setStatusBarVipStyle(activity, false);
    }


    public static void applyCurrentActivityStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Acts only when the current activity is a Hexin and already has status_textView. It then
        // pads the frame layout down by the status bar height and makes the bar opaque, like
        // initStatusBar's non-optimization branch, but skips the immersive and hexin_status_bar
        // checks and records no flag.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity instanceof Hexin) {
            Hexin hexin = (Hexin) activity;
            ViewGroup decorView = getDecorViewGroup(hexin);
            if (decorView == null) {
                return;
            }
            TextView status_textView = (TextView) decorView.findViewById(R.id.status_textView);
            if (status_textView == null) {
                return;
            }
            int statusBarHeight = HexinUtils.getStatusBarHeight(hexin);
            hexin.getFrameLayout().setPadding(0, statusBarHeight, 0, 0);
            status_textView.getBackground().setAlpha(255);
        }
    }

    /**
     * 设置该Context对应的标志
     *
     * @param flag 标志值
     */
    public static void setContextFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        Set<WeakReference<Context>> keys = contextFlags.keySet();
        // Same identity scan as getContextFlag: an existing entry for this context is overwritten
        // in place, so one context never gets two keys.
        for (WeakReference<Context> key : keys) {
            if (context == key.get()) {
                contextFlags.put(key, flag); //更新原有的
                return;
            }
        }
        //不存在已有的flag，则新建一个
        WeakReference<Context> md = new WeakReference<>(context);
        contextFlags.put(md, flag);
    }


    /**
     * 设置主题类型
     *
     * @param type
     */
    public static void setThemeType(int type) {
        themeType = type;
    }

    public static void initStatusBar(final Activity activity, boolean isOptimization) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getActivityWindow(activity);
        if (window == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (decorView == null) {
            return;
        }

        // FLAG_TRANSLUCENT_STATUS lets content draw behind the status bar, which is why the code
        // either pads the frame layout by the bar height or leaves the bar transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        TextView status_textView = (TextView) decorView.findViewById(R.id.status_textView);
        if (status_textView == null) { // 尚无状态栏View时，新建一个状态栏高度的View加入DecorView
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, HexinUtils.getStatusBarHeight(activity));
            textView.setBackgroundResource(ThemeManager.getDrawableRes(activity, (R.drawable.titlebar_normal_bg_img)));
            textView.setId(R.id.status_textView);
            textView.setLayoutParams(layoutParams);
            // On this first pass nothing else happens: no padding is set and no context flag is
            // recorded; those happen only on a later call once the view exists.
            decorView.addView(textView);
        } else if (activity instanceof Hexin) {
            Hexin hexin = (Hexin) activity;
            // Example: isOptimization false records true for this activity, and true records
            // false. The value is stored at the end, and only if no early return in the branch
            // below fires first.
            boolean newIsTypeVip = !isOptimization;

            if (!isOptimization) {
                if (!DeviceTypeUtil.isImmersiveEnabled(HexinApplication.getInstance())) {
                    return;
                }
                // hexin_status_bar可见时，不需要再添加padding
                View hexinStatus_bar = hexin.getFrameLayout().findViewById(R.id.hexin_status_bar);
                if (hexinStatus_bar != null && hexinStatus_bar.getVisibility() == View.VISIBLE) {
                    return;
                }
                else {
                    int statusBarHeight = HexinUtils.getStatusBarHeight(activity);
                    hexin.getFrameLayout().setPadding(0, statusBarHeight, 0, 0);
                    status_textView.getBackground().setAlpha(255);
                }
            } else {
                // Optimization mode removes the top padding and makes the bar fully transparent
                // (alpha 0), so content shows under it; the other path pads by the bar height with
                // alpha 255.
                hexin.getFrameLayout().setPadding(0, 0, 0, 0);
                status_textView.getBackground().setAlpha(0);
            }
            setContextFlag(activity, newIsTypeVip);
        }
    }
}
