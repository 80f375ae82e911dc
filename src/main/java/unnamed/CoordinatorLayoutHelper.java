/*
 * When the content view is a CoordinatorLayout, nested scrolling on the refresh layout is turned
 * off and every AppBarLayout child reports its offset changes through the callback. Any failure
 * while binding is swallowed, so binding is best-effort and leaves nothing attached on error.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CoordinatorLayoutHelper {
    public static void bindAppBarOffset(final View contentView, RefreshComponent componentContainer, final StateChangeCallback stateChangeCallback) {
        try {
            if (contentView instanceof CoordinatorLayout) {
                componentContainer.getRefreshLayout().setEnableNestedScroll(false);
                attachOffsetListeners((ViewGroup) contentView, componentContainer.getRefreshLayout(), stateChangeCallback);
            }
        } catch (Throwable ignore) {
        }
    }

    private static void attachOffsetListeners(ViewGroup contentView, final RefreshLayout refreshLayout, final StateChangeCallback stateChangeCallback) {
        // Children are scanned from last to first, and each AppBarLayout child gets its own
        // listener.
        for (int i = contentView.getChildCount() - 1; i >= 0; i--) {
            View child = contentView.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // An offset of 0 means fully expanded, so the first flag is true. With a
                        // total range of 200 and an offset of -200 the sum is 0, so the second
                        // flag is true only when load-more is enabled.
                        stateChangeCallback.onResult(verticalOffset >= 0, refreshLayout.isEnableLoadMore() && appBarLayout.getTotalScrollRange() + verticalOffset <= 0);
                    }
                });
            }
        }
    }
}
