/*
 * Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (the
 * library is not served). A vertical layout: a header (label, last-updated line, indicator), the
 * refreshable view in a FrameLayout wrapper, a footer. Pulling the content down at its top (or up
 * at its bottom) past the header's height starts a refresh and calls the listener; the header
 * stays until onRefreshComplete. Children declared in XML go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike Android-PullToRefresh, this stub opens the header and footer by setting their layout
 * height, with no scroll animation. The refresh point is a fixed 60 dp rather than the header's
 * measured size, and Mode lacks MANUAL_REFRESH_ONLY and the deprecated pull-down and pull-up
 * aliases.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a pull in either direction starts a refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the direction of the pull that started a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final Header header;
    private final Header footer;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<?> onRefreshListener;
    private OnRefreshListener2<?> onRefreshListener2;
    private boolean showIndicator = true;
    private boolean scrollingWhileRefreshing;
    private boolean showViewWhileRefreshing = true;
    private boolean refreshing;

    private boolean dragging;
    private Header dragged;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Header(context, "下拉刷新", "松开刷新", "↓");
        footer = new Header(context, "上拉加载", "松开加载", "↑");
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** The view that scrolls and gets refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row/top edge. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last row/bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    /** XML children go into the refreshable view, as the library does. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The FrameLayout around the refreshable view, where overlays may be added. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * Only the header is returned here, so setLastUpdatedLabel leaves the footer unchanged; the
     * library's no-argument proxy covers both header and footer.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        header.refresh();
        footer.refresh();
    }

    public final void setOnRefreshListener(OnRefreshListener<?> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<?> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        header.refresh();
        footer.refresh();
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    /** Whether the header stays shown while the refresh runs. */
    public final void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    /** Ends the refresh: the header folds away. */
    public final void onRefreshComplete() {
        // Folds at once, even when no refresh is running; the library scrolls back with an
        // animation, and only while refreshing.
        refreshing = false;
        header.fold();
        footer.fold();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only vertical movement counts here; the library by default also requires the
                // pull to outweigh horizontal movement before it takes over the gesture.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragged = header;
                    dragging = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragged = footer;
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (!dragging) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Math.abs lets a pull that crosses back past the start point open the header
                // again by the reverse distance, whereas the library clamps the pull at zero.
                dragged.pull(Math.abs(event.getY() - downY) / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragged.isPastThreshold()) {
                    startRefresh(dragged == header);
                } else {
                    dragged.fold();
                }
                return true;
            default:
                return true;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void startRefresh(boolean fromStart) {
        refreshing = true;
        Header shown = fromStart ? header : footer;
        if (showViewWhileRefreshing) {
            shown.showRefreshing();
        } else {
            shown.fold();
        }
        if (onRefreshListener != null) {
            ((OnRefreshListener) onRefreshListener).onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                ((OnRefreshListener2) onRefreshListener2).onPullDownToRefresh(this);
            } else {
                ((OnRefreshListener2) onRefreshListener2).onPullUpToRefresh(this);
            }
        }
    }

    /** Header or footer: folded to 0 px, opened by pulling, held open while refreshing. */
    private final class Header extends LinearLayout implements ILoadingLayout {
        private final TextView indicator;
        private final TextView label;
        private final TextView lastUpdated;
        private final String pullText;
        private final String releaseText;
        private final int threshold;
        private int height;

        Header(Context context, String pullText, String releaseText, String arrow) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            this.pullText = pullText;
            this.releaseText = releaseText;
            threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
            indicator = new TextView(context);
            indicator.setText(arrow);
            addView(indicator);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            label = new TextView(context);
            label.setText(pullText);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            texts.addView(label);
            texts.addView(lastUpdated);
            addView(texts);
            fold();
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            lastUpdated.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        void refresh() {
            indicator.setVisibility(showIndicator ? VISIBLE : GONE);
        }

        void pull(float distance) {
            setHeight((int) distance);
            label.setText(isPastThreshold() ? releaseText : pullText);
        }

        boolean isPastThreshold() {
            return height >= threshold;
        }

        void showRefreshing() {
            label.setText("正在刷新...");
            setHeight(threshold);
        }

        void fold() {
            label.setText(pullText);
            setHeight(0);
        }

        private void setHeight(int px) {
            height = px;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = px;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
            }
        }
    }
}
