/*
 * A ViewPager that draws a page indicator (PageIndex) on top of its pages, close to the bottom
 * edge, and moves the highlighted index as the pages scroll. Page change callbacks update the
 * indicator and are then passed on to an optional PageScrollListener. During a horizontal drag, an
 * InterceptTouchListener that is also a child view can keep the pager from taking the gesture.
 * Most setters simply pass through to the shared PageIndex.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import unnamed.PageScrollListener;

//google ViewPager+index
public class ViewScrollerWithIndex extends ViewPager {
    /**
     * Consulted during horizontal drags, but only when the listener object is itself one of this
     * pager's child views. Returning true leaves the gesture in that direction to the child.
     */
    public interface InterceptTouchListener {
        boolean shouldIntercept(int direction);
    }
    /**
     * Direction codes passed to shouldIntercept: MOVE_LEFT for a finger moving toward smaller x,
     * MOVE_RIGHT for one moving toward larger x.
     */
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_RIGHT = 2;
    private PageIndex pageIndex = null;
    private PageScrollListener pageScrollListener = null;
    private InterceptTouchListener interceptTouchListener = null;
    /**
     * Touch-down coordinates, recorded only while an intercept listener is set. They serve as the
     * origin for drag distances on later MOVE events.
     */
    private float downX, downY;
    private int touchSlop;

    public ViewScrollerWithIndex(Context context) {
        super(context);
        initPageIndex();
    }

    public ViewScrollerWithIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageIndex();
    }

    /**
     * 绘制PageIndex
     * @param canvas
     */
    private void drawPageIndex(Canvas canvas) {
        // If the indicator was cleared through setmPageIndex(null), a bare PageIndex is created
        // here, without the position, type and colors that initPageIndex applies.
        if (pageIndex == null) {
            pageIndex = new PageIndex(getContext());
        }
        if (pageIndex.getVisibility() == View.GONE) {
            return;
        }
        // The count is refreshed from the adapter on every draw, overriding any value given to
        // setPageIndexCount; without an adapter the current count is kept.
        if (getAdapter() != null) {
            pageIndex.setCount(getAdapter().getCount());
        }
        // Offsetting by scrollX keeps the indicator fixed over the visible page rather than
        // scrolling away with the content. The y offset puts it at 95% of the height, e.g. 760 px
        // in an 800 px tall pager. Translating back restores the canvas for any drawing that
        // follows.
        int scrollX = getScrollX();
        int scrollY = (int)(getHeight() * 0.95);
        canvas.translate(scrollX,scrollY);
        pageIndex.draw(canvas);
        canvas.translate(-scrollX,-scrollY);
    }

    /**
     * Called from both constructors to set the indicator defaults and the pager's own page change
     * listener, which is what keeps the indicator in step with scrolling.
     */
    private void initPageIndex() {
        pageIndex = new PageIndex(getContext());
        pageIndex.setPosition(1);
        pageIndex.setType(2);
        pageIndex.setCurrentColor(0xFFFF0000);
        pageIndex.setDefaultColor(0xFF888888);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageScrollListener != null) {
                    pageScrollListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // While dragging, position is the page at the left edge, so the highlighted index
                // follows the scroll before onPageSelected fires.
                setCurrentIndex(position);
                if (pageScrollListener != null) {
                    pageScrollListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageScrollListener != null) {
                    pageScrollListener.onPageSelected(position);
                }
            }
        });

        // System touch slop in pixels: the minimum horizontal travel before a move counts as a
        // drag in onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children so that it sits on top of the pages.
        super.dispatchDraw(canvas);
        drawPageIndex(canvas);
    }

    public int getCurrentIndex() {
        return pageIndex.getCurrentIndex();
    }

    public int getPageIndexCount() {
        return pageIndex.getCount();
    }

    public PageIndex getmPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            final int action = ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            // DOWN only records the origin. Because its distances are zero, it then reaches the
            // super call at the end. MOVE goes on to the direction check, and every other action
            // is handed straight to ViewPager.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    return super.onInterceptTouchEvent(ev);
            }
            int divX = (int) Math.abs(x - downX);
            int divY = (int) Math.abs(y - downY);
            // Example with touchSlop 16: down at x=100, move to x=60 with y changed by 10. divX is
            // 40, which beats both 16 and 10, so this is a horizontal drag. x - downX is -40, so
            // the child is asked about MOVE_LEFT. If it answers true, false is returned and the
            // pager leaves the gesture alone.
            boolean sided = divX > touchSlop;         // x轴需要遵循系统阈值
            if (sided && divX > divY) {
                if (interceptTouchListener != null) {
                    int cnt = getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View child = getChildAt(i);
                        if (child == interceptTouchListener) {
                            // 遍历所有child objects，根据所拖动的方向和当前item的相对位置，决定是否拦截touch事件，
                            if (x - downX < touchSlop && interceptTouchListener.shouldIntercept(MOVE_LEFT)) {
                                return false;
                            } else if (x - downX > touchSlop && interceptTouchListener.shouldIntercept(MOVE_RIGHT)) {
                                return false;
                            } else {
                                // When the listener child declines, the loop stops and ViewPager's
                                // own interception decides.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void removeInterceptTouchListener() {
        interceptTouchListener = null;
    }

    public void setCurrentColor(int currentColor) {
        pageIndex.setCurrentColor(currentColor);
    }

    public void setCurrentIndex(int currentIndex) {
        pageIndex.setCurrentIndex(currentIndex);
    }

    public void setDefaultColor(int defaultColor) {
        pageIndex.setDefaultColor(defaultColor);
    }

    /**
     * Only takes effect when the listener is also a child view, since onInterceptTouchEvent
     * matches it by identity against the children.
     */
    public void setInterceptTouchListener(InterceptTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    public void setOnViewScrollerPageChangeListener(
            PageScrollListener onViewScrollerPageChangeListener) {
        pageScrollListener = onViewScrollerPageChangeListener;
    }

    public void setPageIndexCount(int pageIndexCount) {
        pageIndex.setCount(pageIndexCount);
    }

    /**
     * drawPageIndex returns early only for View.GONE.
     */
    public void setPageIndexsetVisibility(int pageIndexVisibility) {
        pageIndex.setVisibility(pageIndexVisibility);
    }

    public void setPosition(int position) {
        pageIndex.setPosition(position);
    }

    /**
     * Replaces the indicator outright. initPageIndex is not rerun, so the given instance keeps its
     * own settings.
     */
    public void setmPageIndex(PageIndex pageIndex) {
        this.pageIndex = pageIndex;
    }

}
