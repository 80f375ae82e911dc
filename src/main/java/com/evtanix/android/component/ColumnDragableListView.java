package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the quote tables: besides scrolling up and down, a sideways drag moves the
 * scrolling columns of every row (and of the header row) together, while the fixed columns stay.
 * All rows share one horizontal offset; rows that come into view take it over. A released drag
 * settles on a column edge. The table hears every touch (TouchListener) to pause its refreshes.
 */
public class ColumnDragableListView extends ListView {

    /** A row whose scrolling columns follow the list's horizontal offset. */
    public interface c {
        int availableToScroll();

        int getColumnCount();

        int getColumnWidth();

        int[] getColumnWidths();

        int getFixCount();

        int getScrollColumnCount();

        int getScrollItemWidth();

        boolean isCanScrollAble();

        /** How far the scrolling columns reach beyond the row's visible width. */
        int totalToScroll();

        LinearLayout getScrollableView();
    }

    /** Hears every touch on the list. */
    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    /** Something outside the list that moves with its columns (a second list, a header). */
    public interface ScrollableListItem {
        void onItemScrollX(int scrollX);
    }

    /** A long press on a row; true when handled. */
    public interface OnHexinItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnLongClickListener extends OnHexinItemLongClickListener {
    }

    /** First visible row when the finger went down, -1 when no touch is going on. */
    public int touchFirstPosition = -1;

    /** Where the finger was when the first visible row last stayed the same, -1 when no touch. */
    public float touchY = -1f;

    /** 0 unknown, 1 and 2 the two ways the list was dragged (set by the table). */
    public int touchDirection = 0;

    /** The last sideways drag showed columns further right. */
    public boolean isDragToLeft;

    /** The last sideways drag went back towards the first column. */
    public boolean isDragToRight;

    private int itemScrollX;

    private DragableListViewItemExt header;

    private final List<ScrollableListItem> scrollableListItems = new ArrayList<ScrollableListItem>();

    private TouchListener touchListener;

    private OnHexinItemLongClickListener longClickListener;

    private boolean canScrollY = true;

    private boolean arrowHidden;

    private boolean dragging;

    private float downX;

    private float downY;

    private float lastX;

    private final int touchSlop;

    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return longClickListener != null && longClickListener.onItemLongClick(view, position);
            }
        });
    }

    /** In a scrolling page (a height left unspecified) the list lays out all its rows, not one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setDragableListViewTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setOnHexinItemLongClickListener(OnHexinItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** The header row, which moves with the rows. */
    public void setListHeader(DragableListViewItemExt header) {
        this.header = header;
        computeItemsScroll();
    }

    public void addScrollableListItems(ScrollableListItem item) {
        if (item != null && !scrollableListItems.contains(item)) {
            scrollableListItems.add(item);
        }
    }

    public void removeScrollableListItems(ScrollableListItem item) {
        scrollableListItems.remove(item);
    }

    /** Hides the header's "more columns" arrow for good. */
    public void setArrowHidden(boolean hidden) {
        arrowHidden = hidden;
        updateArrow();
    }

    public void setIsCanScrollY(boolean canScrollY) {
        this.canScrollY = canScrollY;
    }

    /** A row to measure the columns by: the first visible one, else the header. */
    private c getMeasureRow() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof c) {
                return (c) child;
            }
        }
        return header;
    }

    private int getMaxScrollX() {
        c row = getMeasureRow();
        return row == null ? 0 : Math.max(0, row.totalToScroll());
    }

    /** Whether the rows have columns hidden beyond their width. */
    public boolean canScroll() {
        c row = getMeasureRow();
        return row != null && row.isCanScrollAble() && getMaxScrollX() > 0;
    }

    /** More columns can come in from the right. */
    public boolean isCanSwipeLeft() {
        return canScroll() && itemScrollX < getMaxScrollX();
    }

    /** The first columns can come back from the left. */
    public boolean isCanSwipeRight() {
        return itemScrollX > 0;
    }

    public int getItemScrollX() {
        return itemScrollX;
    }

    public int getMoveItemScrollX() {
        return itemScrollX;
    }

    /** How much further the columns can move left. */
    public int getAvailableToScroll() {
        return Math.max(0, getMaxScrollX() - itemScrollX);
    }

    private void setItemScrollX(int scrollX) {
        int clamped = Math.max(0, Math.min(scrollX, getMaxScrollX()));
        if (clamped != itemScrollX) {
            itemScrollX = clamped;
        }
        computeItemsScroll();
    }

    /** Puts every visible row, the header and the followers at the shared offset. */
    public void computeItemsScroll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof c) {
                scrollRow((c) child);
            }
        }
        if (header != null) {
            scrollRow(header);
        }
        for (ScrollableListItem item : new ArrayList<ScrollableListItem>(scrollableListItems)) {
            item.onItemScrollX(itemScrollX);
        }
        updateArrow();
    }

    private void scrollRow(c row) {
        LinearLayout scrollable = row.getScrollableView();
        if (scrollable != null && scrollable.getScrollX() != itemScrollX) {
            scrollable.scrollTo(itemScrollX, 0);
        }
    }

    private void updateArrow() {
        if (header != null && header.rightArrow != null) {
            header.rightArrow.setVisibility(!arrowHidden && getAvailableToScroll() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Back to the first scrolling column. */
    public void resetScrollX() {
        setItemScrollX(0);
    }

    /** Puts the rows back at the offset kept (after the data changed under them). */
    public void scrollXRestore() {
        setItemScrollX(itemScrollX);
    }

    public void snapToTheFirstColumn() {
        setItemScrollX(0);
    }

    public void snapToTheLastColumn() {
        setItemScrollX(getMaxScrollX());
    }

    /** Ends a sideways drag: the columns settle on the nearest column edge. */
    public void finishScroll() {
        dragging = false;
        isDragToLeft = false;
        isDragToRight = false;
        c row = getMeasureRow();
        int columnWidth = row == null ? 0 : row.getColumnWidth();
        if (columnWidth > 0 && itemScrollX < getMaxScrollX()) {
            setItemScrollX(Math.round((float) itemScrollX / columnWidth) * columnWidth);
        } else {
            computeItemsScroll();
        }
    }

    /** Rows coming into view take the shared offset; the table calls this from its scroll listener. */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        computeItemsScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy && canScroll()) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy && canScroll()) {
                        dragging = true;
                        lastX = ev.getX();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    int delta = (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    isDragToLeft = delta > 0;
                    isDragToRight = delta < 0;
                    setItemScrollX(itemScrollX + delta);
                    return true;
                }
                if (!canScrollY) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    finishScroll();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
