/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (the
 * library is not served). Its XML children are a ClassicsHeader, the content and a ClassicsFooter;
 * the header sits above the content and the footer below it. Pulling the content down at its top
 * refreshes (RefreshListener), pulling it up at its bottom loads more (LoadMoreListener); the
 * header or footer stays open until finishRefresh / finishLoadMore. The short protected field
 * names are those that subclasses in the app read: f5 the state, Z4 the content, a5 the footer,
 * i5 the time the last load started.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import unnamed.LoadMoreListener;
import unnamed.RefreshListener;
import unnamed.RefreshLayout;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int BOUNCE_MS = 250;

    /** the state */
    protected RefreshState f5 = RefreshState.None;
    /** the content view */
    protected View Z4;
    /** the footer */
    protected View a5;
    /** when the last load started, ms */
    protected long i5;

    private ClassicsHeader header;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private boolean enableOverScrollBounce = true;
    private boolean noMoreData;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only ClassicsHeader and ClassicsFooter children are taken as header and footer in
            // this stub, whereas the library accepts any view that implements its RefreshHeader or
            // RefreshFooter interface.
            if (child instanceof ClassicsHeader) {
                header = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                a5 = child;
            } else if (Z4 == null) {
                Z4 = child;
            }
        }
        if (Z4 != null) {
            Z4.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (enableAutoLoadMore && y > oldY && !v.canScrollVertically(1) && canLoadMore()
                        && System.currentTimeMillis() - i5 > BOUNCE_MS) {
                    startLoading();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = child == Z4
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        }
        if (Z4 != null) {
            Z4.layout(0, offset, width, offset + height);
        }
        if (a5 != null) {
            a5.layout(0, height + offset, width, height + offset + a5.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int footerHeight() {
        return a5 == null ? 0 : a5.getMeasuredHeight();
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && f5 == RefreshState.None;
    }

    private void setState(RefreshState state) {
        f5 = state;
        if (header != null) {
            header.onStateChanged(state);
        }
        if (a5 instanceof ClassicsFooter) {
            ((ClassicsFooter) a5).onStateChanged(state);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void settleTo(int target) {
        // In this stub the bounce flag also decides whether every return to rest after a pull,
        // refresh or load is animated or snaps; in the library it governs the bounce when a fling
        // overshoots the content's edge, and releases are always animated.
        if (!enableOverScrollBounce) {
            moveTo(target);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(BOUNCE_MS);
        animator.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (f5 == RefreshState.Refreshing || f5 == RefreshState.Loading || Z4 == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                boolean down = dy > touchSlop && !Z4.canScrollVertically(-1) && (enableRefresh || enableOverScrollDrag);
                boolean up = dy < -touchSlop && !Z4.canScrollVertically(1)
                        && ((enableLoadMore && !noMoreData) || enableOverScrollDrag);
                dragging = down || up;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is half the finger's travel with no limit in this stub, while the
                // library damps the pull more and more past the header or footer height so that it
                // never exceeds a maximum.
                int pulled = (int) ((event.getY() - downY) * DRAG_RATE);
                moveTo(pulled);
                if (pulled > 0 && enableRefresh) {
                    setState(pulled >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (pulled < 0 && enableLoadMore && !noMoreData) {
                    setState(-pulled >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else {
                    setState(RefreshState.None);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (f5 == RefreshState.ReleaseToRefresh) {
                    startRefreshing();
                } else if (f5 == RefreshState.ReleaseToLoad) {
                    startLoading();
                } else {
                    setState(RefreshState.None);
                    settleTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        settleTo(headerHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        i5 = System.currentTimeMillis();
        setState(RefreshState.Loading);
        settleTo(-footerHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Starts a refresh as if the user had pulled. */
    public boolean autoRefresh() {
        if (f5 != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefreshing();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        if (f5 == RefreshState.Refreshing) {
            // This stub goes straight back to None, whereas the library's finishRefresh passes
            // through a refresh-finished state and keeps the header showing briefly before it
            // closes.
            setState(RefreshState.None);
            settleTo(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /**
     * Ends the load after delayed ms; success is whether the page came; noMoreData marks the
     * last page.
     */
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(() -> {
            // This stub has no load-finished state: with the delay of 0 from finishLoadMore() the
            // footer starts closing at once, while the library shows the footer's finished state
            // for a moment first.
            if (f5 == RefreshState.Loading) {
                setState(RefreshState.None);
                settleTo(0);
            }
            if (success) {
                setNoMoreData(noMoreData);
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (a5 instanceof ClassicsFooter) {
            ((ClassicsFooter) a5).setNoMoreData(noMoreData);
        }
        return this;
    }

    public boolean isRefreshing() {
        return f5 == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return f5 == RefreshState.Loading;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Whether reaching the end of the content loads more without a pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether the content may be pulled past its edges where refresh or load-more is off. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** Whether the content springs back (animated) rather than snapping back. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
