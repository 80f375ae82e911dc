/*
 * Decides, from the scroll offset and the viewTops table a subclass supplies, which section has
 * scrolled past, and asks the subclass to show or dismiss a pinned view for it. It also filters
 * touches so the scroll view does not intercept drags in three cases: the curve view is in a long
 * press, the finger is on a header or price area, or scrolling has been disabled through the
 * listener callback. ACTION_DOWN records where the finger landed in curveTouched and
 * inTopViewArea, ACTION_MOVE consults those flags, and ACTION_UP or ACTION_CANCEL clears them.
 * onScrollChanged drives updateTopViewState, which keeps lastViewIndex so show and dismiss fire
 * only when the section index changes.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

import unnamed.ScrollListener;

/**
 * 可滚动视图基类：根据滚动位置显示或隐藏顶置view，并在触摸时决定是否拦截滑动
 */
public abstract class AbstractScrollView extends NestedScrollView implements ScrollListener {

    /**
     * 判断分时图是否处于长按选中状态
     */
    private boolean isCurveLongPressed() {
        return curveView != null && curveView.isInLongPressState();
    }

    private static final String TEN_LEVEL_TEXT = "十档";

    private static final String FIVE_LEVEL_TEXT = "五档";

    /**
     * Stored here instead of being registered with the view, and invoked only for ACTION_DOWN
     * inside onInterceptTouchEvent.
     */
    private View.OnTouchListener touchListener;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while true, ACTION_MOVE is not
     * intercepted.
     */
    private boolean inTopViewArea;

    private boolean curveTouched;

    private boolean scrollListenerDisabled = false;

    public ViewGroup headLayout;

    /**
     * True only when the touch is inside headLayout and the head_wudang title currently reads
     * TEN_LEVEL_TEXT; a missing title gives false.
     */
    private boolean isOnTenLevelHead(int x, int y) {
        if (isPointInView(headLayout, x, y, false)) {
            TextView title = (TextView) (findViewById(R.id.head_wudang));
            return title != null && title.getText().toString().equals(TEN_LEVEL_TEXT);
        }
        return false;
    }

    /**
     * Besides the FIVE_LEVEL_TEXT title, this requires indicator_mx visible and indicator_wd not
     * visible, so the five-level head counts only in that tab state.
     */
    private boolean isOnFiveLevelHead(int x, int y) {
        if (isPointInView(headLayout, x, y, false)) {
            TextView title = (TextView) findViewById(R.id.head_wudang);
            if (title != null && title.getText().toString().equals(FIVE_LEVEL_TEXT)) {
                View mxView = findViewById(R.id.indicator_mx);
                View wdView = findViewById(R.id.indicator_wd);
                if (mxView != null && mxView.getVisibility() == View.VISIBLE && wdView != null
                        && wdView.getVisibility() != View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInTopViewArea(int x, int y) {
        return isOnFiveLevelHead(x, y) || isOnTenLevelHead(x, y) || isOnPriceArea(x, y);
    }

    public ViewGroup priceLayout;

    /**
     * 判断选中的点是否为价格
     */
    public boolean isOnPriceArea(int x, int y) {
        // Passing true lets a zero-sized priceLayout be measured using page_gg_center_right
        // instead.
        if (isPointInView(priceLayout, x, y, true)) {
            View priceButton = findViewById(R.id.page_gg_price_button);
            TextView title = (TextView) (findViewById(R.id.head_wudang));
            // With no head_wudang title the price area always counts; otherwise it counts only
            // when the price button exists and is GONE.
            return title == null || (priceButton != null && priceButton.getVisibility() == View.GONE);
        }
        return false;
    }

    public int[] viewTops;// 各个view所在的滚动位置.

    /**
     * getViewIndex ignores the returned array and reads the viewTops field afterwards, so
     * implementations must assign that field.
     */
    public abstract int[] initViewTops();

    /**
     * For ascending tops, returns the largest index whose top is not greater than y; e.g. with
     * viewTops {100, 400}, y = 50 gives -1, y = 250 gives 0 and y = 400 gives 1.
     */
    public int getViewIndex(int y) {
        initViewTops();
        if (viewTops == null || viewTops.length == 0) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < viewTops.length; i++) {
            if (y < viewTops[i] && i == 0) {
                break;
            } else if (y > viewTops[i]) {
                result = i;
            } else if (y == viewTops[i]) {
                result = i;
                break;
            } else if (y < viewTops[i]) {
                break;
            }
        }
        return result;
    }

    /**
     * Bounds are inclusive on every edge and use screen coordinates, matching the raw event
     * coordinates passed in; a null view gives false.
     */
    public boolean isPointInView(View v, int touchedX, int touchedY, boolean isPrice) {
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int headx = location[0];
            int heady = location[1];
            int headw = v.getWidth();
            int headh = v.getHeight();
            // Only the size is borrowed from page_gg_center_right; the position still comes from
            // v.
            if ((headw == 0 || headh == 0) && isPrice) {
                View priceView = findViewById(R.id.page_gg_center_right);
                if (priceView != null) {
                    headw = priceView.getWidth();
                    headh = priceView.getHeight();
                }
            }
            if (touchedX >= headx && touchedX <= headx + headw && touchedY >= heady && touchedY <= heady + headh) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, which is what isPointInView compares against through
        // getLocationOnScreen.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curveTouched = isPointInView(curveView, x, y, false);
                inTopViewArea = isInTopViewArea(x, y);
                if (touchListener != null) {
                    touchListener.onTouch(this, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false here skips the parent's intercept logic for this move, so the
                // touched child keeps receiving the drag instead of the page scrolling.
                if (curveTouched && isCurveLongPressed()) {
                    return false;
                } else if (scrollListenerDisabled) {
                    return false;
                } else if (inTopViewArea) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing here keeps one gesture's flags from affecting the next.
                curveTouched = false;
                inTopViewArea = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean topViewMode;// true表示顶置view,false 表示原生

    public boolean hasShowTopView = false;

    /**
     * Starts at -1, the no-section index, so the first scroll into a section counts as a change
     * and calls showTopView.
     */
    private int lastViewIndex = -1;

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        updateTopViewState(y);
    }

    /**
     * 子类可重写，接收当前是否处于顶置view模式
     */
    public void notifyCurrentViewMode(boolean isTopViewMode) {
    }

    /**
     * notifyCurrentViewMode runs on every scroll change, but showTopView and dismissTopView run
     * only when the index differs from lastViewIndex.
     */
    public void updateTopViewState(int y) {
        int viewindex = getViewIndex(y);
        topViewMode = viewindex >= 0;
        notifyCurrentViewMode(topViewMode);
        if (viewindex != lastViewIndex) {
            // Dismissal also needs hasShowTopView, so setHasShowTopView(false) suppresses it; e.g.
            // going from index 1 to -1 dismisses only if the flag is still true.
            if (viewindex == -1 && hasShowTopView) {
                // 如果显示顶部view，则上推的情况下不去取消。
                hasShowTopView = false;
                dismissTopView(viewindex);

            } else if (viewindex >= 0) {
                hasShowTopView = true;
                showTopView(viewindex);
            }
        }
        lastViewIndex = viewindex;
    }

    public boolean isTopViewMode() {
        return topViewMode;
    }

    public abstract void dismissTopView(int viewIndex);

    public abstract void showTopView(int viewIndex);

    @Override
    public void onDisableScrollViewScrollListener(boolean disable) {
        this.scrollListenerDisabled = disable;
    }

    public AbstractScrollView(Context context) {
        super(context);
    }

    public AbstractScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 仅保存监听器，在onInterceptTouchEvent的ACTION_DOWN中回调。
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    public void removeOnTouchListener() {
        touchListener = null;
    }

    public void setHasShowTopView(boolean hasShowTopView) {
        this.hasShowTopView = hasShowTopView;
    }

    /**
     * Its bounds are tested on ACTION_DOWN and its long-press state on ACTION_MOVE; when null,
     * neither check matches.
     */
    public CurveSurfaceView curveView;

}
