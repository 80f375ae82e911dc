/*
 * Static helpers for a stock favourites feature. They toggle whether a stock is saved through
 * CollectManager, restyle a TextView with the saved or unsaved icon and label, show one reusable
 * custom centred toast, and arrange two status texts inside a RelativeLayout. The toast state is
 * static and shared: showToast reuses currentToast, and hideToastTask, posted on a main-looper
 * Handler, cancels and clears it five seconds after the latest call. showStatus gets fresh
 * wrap-content params from createCenteredParams on every call, so no two views share one params
 * object.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class CollectionHelper {
    /**
     * The single toast shared by showToast and hideToastTask; null means none has been created yet
     * or the timer has cancelled it.
     */
    private static Toast currentToast;
    private static final long TOAST_DURATION_MS = 5000L;
    /**
     * Bound to the main looper, so hideToastTask runs on the UI thread whichever thread posted it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cancels and clears the shared toast; if it is already null the task does nothing.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (getToast() != null) {
                getToast().cancel();
                setToast(null);
            }
        }
    };

    public static Toast getToast() {
        return currentToast;
    }

    /**
     * Returns its argument so the caller can assign and use the toast in one expression; passing
     * null drops the reference without cancelling anything.
     */
    public static Toast setToast(Toast toast) {
        currentToast = toast;
        return toast;
    }

    /**
     * 根据传入的多个规则创建 RelativeLayout.LayoutParams 对象。
     *
     * @param rules 规则数组，可以包含多个规则。
     * @return 创建的 RelativeLayout.LayoutParams 对象。
     */
    private static RelativeLayout.LayoutParams createCenteredParams(int... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A null varargs array gives params with no positioning rules at all.
        if (rules != null) {
            for (int rule : rules) {
                params.addRule(rule);
            }
        }
        return params;
    }

    /**
     * 切换收藏状态
     *
     * @param stockCode 股票代码
     * @param stockName 股票名称
     * @param stockType 股票类型
     * @return 参数有效且已处理时返回 true
     */
    public static boolean addToFavorites(String stockCode, String stockName, String stockType) {
        // All three values must be non-empty; otherwise nothing changes and false is returned.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockType)) {
            return false;
        }

        // A temporary user is sent to the login screen instead of toggling; this also returns
        // false, so false does not tell the caller which check failed.
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return false;
        }
        // Presence is looked up by type and name; a present entry is removed, otherwise it is
        // added with name, code and type, so each accepted call flips the state.
        if (!CollectManager.getInstance().isCollected(stockType, stockName)) {
            CollectManager.getInstance().addCollection(stockName, stockCode, stockType);
        } else {
            CollectManager.getInstance().removeCollection(stockType);
        }
        return true;
    }

    /**
     * 设置图标
     */
    public static void updateCollectIcon(TextView textView, boolean icon) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        Resources resources = context.getResources();
        Drawable drawable;
        String text;
        // true selects the active icon with the cancel label, false the normal icon with the
        // collect label; ThemeManager maps the base drawable id to the current theme's resource.
        if (icon) {
            drawable = resources.getDrawable(ThemeManager.getDrawableRes(
                    context,
                    R.drawable.collection_active_icon
            ));
            text = resources.getString(R.string.cancel_collect);
        } else {
            drawable = resources.getDrawable(ThemeManager.getDrawableRes(
                    context,
                    R.drawable.collection_normal_icon
            ));
            text = resources.getString(R.string.collect);
        }

        // Places the drawable on the left at its intrinsic size and clears any top, right or
        // bottom drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setText(text);
    }

    public static void showToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }

        // Removing the pending hide first makes the five-second window count from the latest
        // message; for example, calls at 0 s and 3 s hide the toast at 8 s, not at 5 s.
        handler.removeCallbacks(hideToastTask);
        // A new view is inflated on every call; the layout must contain a TextView with id
        // collection_toast, or findViewById returns null and setText throws.
        View toastView = LayoutInflater.from(context).inflate(R.layout.component_collection_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.collection_toast);
        textView.setText(message);
        // The first call creates and centres the toast with the given context; later calls keep
        // that toast and its first context and only swap in the new view.
        if (currentToast == null) {
            currentToast = new Toast(context);
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setView(toastView);
        } else {
            currentToast.setView(toastView);
        }
        currentToast.show();
        handler.postDelayed(hideToastTask, TOAST_DURATION_MS);
    }

    /**
     * 根据给定的状态代码显示相应的界面部分。
     *
     * @param status           状态代码，取值为：
     *                         - 0：两个文本分别靠左、靠右显示；
     *                         - 1：只居中显示第一个文本；
     *                         - 2：只居中显示第二个文本；
     *                         - 3：隐藏整个布局。
     * @param rootView         根布局视图，用于显示或隐藏整个界面。
     * @param rlCollectDefault 第一个文本。
     * @param tvCollectError   第二个文本。
     */
    public static void showStatus(
            int status,
            ViewGroup rootView,
            TextView rlCollectDefault,
            TextView tvCollectError
    ) {
        if (rootView == null || rlCollectDefault == null || tvCollectError == null) {
            return;
        }
        // 0 pins the first text left and the second right, both vertically centred; 1 and 2 centre
        // one text; 3 hides the root with GONE; any other value leaves every view untouched.
        switch (status) {
            case 0:
                rlCollectDefault.setLayoutParams(createCenteredParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL));
                tvCollectError.setLayoutParams(createCenteredParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL));
                rlCollectDefault.setVisibility(View.VISIBLE);
                tvCollectError.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case 1:
                rlCollectDefault.setLayoutParams(createCenteredParams(RelativeLayout.CENTER_IN_PARENT));
                rlCollectDefault.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the hidden text keeps taking part in the
                // RelativeLayout's layout.
                tvCollectError.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvCollectError.setLayoutParams(createCenteredParams(RelativeLayout.CENTER_IN_PARENT));
                tvCollectError.setVisibility(View.VISIBLE);
                rlCollectDefault.setVisibility(View.INVISIBLE);
                rootView.setVisibility(View.VISIBLE);
                break;
            case 3:
                rootView.setVisibility(View.GONE);
                break;
            default:
        }
    }
}
