package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.view.TitleBar;

import java.util.WeakHashMap;

/**
 * Keeps the title bar's back button in step with a page that takes the back action itself (a
 * browser going back in its history): while such a page is in front and has its listener on the
 * title bar, the bar shows its back button; when the page leaves, a back button put there for it
 * is taken away again.
 */
public class BackActionUtils {

    /** The back buttons put on title bars here, so that only those are taken away. */
    private static final WeakHashMap<TitleBar, View> addedBackViews = new WeakHashMap<TitleBar, View>();

    /** Shows the back button when the title bar has a page's back listener. */
    public static void updateBackButton(TitleBar titleBar) {
        if (titleBar == null || titleBar.getOnBackActionOnTopListener() == null) {
            return;
        }
        LinearLayout left = titleBar.getmLeftContainer();
        View back = titleBar.getLeftView(null);
        if (left == null || back == null) {
            return;
        }
        if (back.getParent() != left) {
            if (back.getParent() instanceof ViewGroup) {
                ((ViewGroup) back.getParent()).removeView(back);
            }
            left.addView(back, 0);
            addedBackViews.put(titleBar, back);
        }
        back.setVisibility(View.VISIBLE);
    }

    public static void onPageForeground(TitleBar titleBar) {
        updateBackButton(titleBar);
    }

    public static void attach(TitleBar titleBar) {
        updateBackButton(titleBar);
    }

    /** Takes away a back button put there for a page that has let the back action go. */
    public static void reset(TitleBar titleBar) {
        if (titleBar == null || titleBar.getOnBackActionOnTopListener() != null) {
            return;
        }
        View back = addedBackViews.remove(titleBar);
        if (back != null && back.getParent() instanceof ViewGroup) {
            ((ViewGroup) back.getParent()).removeView(back);
        }
    }

    public static void onPageBackground(TitleBar titleBar) {
        reset(titleBar);
    }

    public static void detach(TitleBar titleBar) {
        reset(titleBar);
    }

    public static void clearBackActions(TitleBar titleBar) {
        reset(titleBar);
    }
}
