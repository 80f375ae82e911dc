/*
 * Keeps the header of the top group drawn over an expandable list and pushes it upward as the next
 * group's row arrives. A HeaderUpdateListener supplies the header view once and refills it for
 * each group. onMeasure sizes the header, updatePinnedHeaderPosition (called from onScroll) lays
 * it out, and dispatchDraw paints it over the rows. Touches on the drawn header are consumed here:
 * ACTION_DOWN records a target, and the matching ACTION_UP clicks it or toggles the group. The
 * list is its own scroll listener and forwards scroll events to an optional external one.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evtanix.android.view.HexinAbsExpandableListView;

/**
 * 可在顶部固定显示当前分组头部View的ExpandableListView
 */
public class PinnedHeaderExpandableListView extends HexinAbsExpandableListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PinnedHeaderExpandableListView";
    private View pinnedHeader;
    private int pinnedWidth;
    private int pinnedHeight;
    /**
     * Target found on ACTION_DOWN; ACTION_UP clicks it only if the same view is found again.
     */
    private View touchedHeader;
    private HeaderUpdateListener headerUpdateListener;
    private OnScrollListener externalScrollListener;
    /**
     * Set on a DOWN inside the header and cleared after UP; group toggling requires it.
     */
    private boolean pressedOnHeader = false;

    private boolean groupClickEnabled = false;
    private boolean needMeasure = false; // 是否需要在刷新头部布局之前调用measure方法

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    /** 往下递归查找包含触点且可点击的View，找不到时返回null */
    private View findClickableView(View vg, int x, int y) {
        // Only ViewGroups are returned, never leaf views. Children are tried from the highest
        // index down and the first hit wins. A clickable group containing the point ends the
        // search, and if that group is GONE the result is null without its children being checked.
        if (!(vg instanceof ViewGroup)) {
            return null;
        }
        View target = null;
        ViewGroup viewGroup = (ViewGroup) vg;
        if (!isPointInClickable(viewGroup, x, y)) {
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View childView = viewGroup.getChildAt(i);
                target = findClickableView(childView, x, y);
                if (target != null) {
                    break;
                }
            }
        } else {
            if (viewGroup.getVisibility() != View.GONE) {
                target = viewGroup;
            }
        }

        return target;
    }

    /**
     * Returns a non-ViewGroup header as it is. Otherwise it returns the clickable group found, or
     * the whole header if none matches, so the result is never null while pinnedHeader is set.
     */
    private View findTouchTarget(View vg, int x, int y) {
        if (!(vg instanceof ViewGroup)) {
            return vg;
        }
        View target = findClickableView(vg, x, y);
        if (target == null) {
            target = pinnedHeader;
        }
        return target;
    }

    private void init() {

        // Registers this view as its own scroll listener; replacing it through setOnScrollListener
        // would stop header updates, which is why outside code goes through
        // setExtermalScrollListener.
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /** 判断是否可点击且包含触点 */
    private boolean isPointInClickable(View child, int x, int y) {

        return child.isClickable() && y >= child.getTop() && y <= child.getBottom()
                && x >= child.getLeft() && x <= child.getRight();
    }

    /**
     * Receives the group index from updatePinnedHeaderPosition and does nothing while no listener
     * is set.
     */
    private void refreshPinnedHeader(int packedPosition) {
        if (headerUpdateListener != null) {
            // 对于某些View不调用measure的话，再调用HeaderUpdateListener.updatePinnedHeader()方法时，layout会出错
            if (needMeasure) {
                this.measureChild(pinnedHeader, pinnedWidth, pinnedWidth);
                pinnedHeader.measure(pinnedWidth, pinnedHeight);
            }
            headerUpdateListener.updatePinnedHeader(pinnedHeader, packedPosition);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 画pinnedHeader不要调用draw()方法，否则当鼠标触控View的时候，透明色的背景中就会产生重复的背景颜色。
        if (pinnedHeader != null && getFirstVisiblePosition() >= 1) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // While the header is drawn and the touch falls within its vertical span, every event,
        // moves included, is consumed here and never reaches the rows beneath.
        if (getFirstVisiblePosition() >= 1 && pinnedHeader != null && y >= pinnedHeader.getTop()
                && y <= pinnedHeader.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchedHeader = findTouchTarget(pinnedHeader, x, y);
                pressedOnHeader = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View foundTouchedTarget = findTouchTarget(pinnedHeader, x, y);
                if (foundTouchedTarget == touchedHeader && touchedHeader.isClickable()) {
                    touchedHeader.performClick();
                } else {
                    if (groupClickEnabled) {
                        // Maps the row under the touch point to its group, which is then expanded
                        // or collapsed.
                        long flatPosition = getExpandableListPosition(pointToPosition(x, y));
                        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
                        // ListView需要完成ActionDown事件后才能完成ActionUp事件，否则会引起mouse event lost的错误。
                        if (groupPosition != ListView.INVALID_POSITION && pressedOnHeader) {
                            if (isGroupExpanded(groupPosition)) {
                                collapseGroup(groupPosition);
                            } else {
                                expandGroup(groupPosition);
                            }
                        }
                    }
                }
                pressedOnHeader = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 更新PinnedHeader位置 */
    public void updatePinnedHeaderPosition() {
        if (pinnedHeader == null) {
            return;
        }

        int firstVisiblePosition = getFirstVisiblePosition();
        long firstVisible = getExpandableListPosition(firstVisiblePosition);
        int group = ExpandableListView.getPackedPositionGroup(firstVisible);

        // 如果下一个可见项属于下一个分组，表示需要把当前PinnedHeader往上推
        long nextVisibleForGroup = getExpandableListPosition(firstVisiblePosition + 1);
        int nextGroup = ExpandableListView.getPackedPositionGroup(nextVisibleForGroup);

        if (nextGroup == group + 1) {
            // Child indices count from the first visible row, so child 1 is the row at
            // firstVisiblePosition + 1.
            View view = getChildAt(1);
            if (view == null) {
                return;
            }
            // When that row rises within the header's height, the header shifts up by the overlap.
            // With pinnedHeight 60 and the row's top at 40, the offset is 20 and the header is
            // laid out from -20 to 40, so its bottom meets the incoming row.
            if (view.getTop() <= pinnedHeight) {
                int offset = pinnedHeight - view.getTop();
                pinnedHeader.layout(0, -offset, pinnedWidth, pinnedHeight - offset);
            } else {
                pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
            }
        } else {
            pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
        }

        refreshPinnedHeader(group);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Keeps the header's current top, which is negative while it is pushed up, and reapplies
        // the measured size.
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader == null) {
            return;
        }

        int top = pinnedHeader.getTop();
        pinnedHeader.layout(0, top, pinnedWidth, top + pinnedHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeader == null) {
            return;
        }
        // Measures the header with the list's own specs; the stored size serves every header
        // layout until the next measure.
        measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        pinnedWidth = pinnedHeader.getMeasuredWidth();
        pinnedHeight = pinnedHeader.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped when the adapter is empty, as there is no group to pin.
        if (totalItemCount > 0) {
            updatePinnedHeaderPosition();
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setExtermalScrollListener(OnScrollListener l) {
        externalScrollListener = l;
    }

    public void setIsOnGroupClickListener(boolean f) {
        groupClickEnabled = f;
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        // A null listener clears the header and its size, which turns off its drawing and touch
        // handling. Otherwise the header is fetched once and filled for the first visible row's
        // group, and its size only changes at the next onMeasure.
        if (listener == null) {
            pinnedHeader = null;
            pinnedHeight = 0;
            pinnedWidth = 0;
            return;
        }

        headerUpdateListener = listener;
        pinnedHeader = listener.getPinnedHeader();
        int firstVisiblePosition = getFirstVisiblePosition();
        long pos = getExpandableListPosition(firstVisiblePosition);
        int group = ExpandableListView.getPackedPositionGroup(pos);
        listener.updatePinnedHeader(pinnedHeader, group);
    }

    /**
     * getPinnedHeader is called when the listener is set. updatePinnedHeader then gets that view
     * with a group index at that moment and on each scroll over a non-empty list.
     */
    public static interface HeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int groupPosition);
    }

    /**
     * 刷新头部布局之前，是否需要调用measure方法
     * 
     * @param needMeasure
     */
    public void setmIsNeedMeaSure(boolean needMeasure) {
        this.needMeasure = needMeasure;
    }

}
