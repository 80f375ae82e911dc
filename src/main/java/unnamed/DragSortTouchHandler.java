/*
 * Turns touch events on a DragSortListView into item drags, horizontal swipe drags, left-slide
 * gestures, tap-to-remove and taps on a chosen child view. onTouch passes every event to a
 * GestureDetector whose callbacks are this class, and, once a swipe drag has started, to a second
 * detector that reacts only to flings. onDown hit-tests the drag, touch, click and slide handles
 * and stores the hit positions and the item origin. onScroll, onLongPress and onSingleTapUp read
 * those to decide which action to start, and drag and swipe state is cleared on ACTION_UP or
 * ACTION_CANCEL.
 */
package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 手势处理类，处理DragSortListView的拖动、左滑、点击删除以及特定view的点击事件
 */
public class DragSortTouchHandler extends BaseFloatViewManager implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * These values are used for both dragMode and slideMode. For dragMode, MODE_NONE starts a drag
     * as soon as the drag handle is pressed, MODE_DRAG starts it after vertical travel past the
     * touch slop with removal enabled, and MODE_SLIDE starts it on a long press.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_SLIDE = 2;
    //主要用于area，点击事件
    private int clickHitPosition = NONE;
    private int clickViewId;
    private int dragMode = MODE_NONE;
    /**
     * For slideMode, MODE_NONE enables tap-to-remove through the touch handle, MODE_DRAG turns
     * horizontal travel into a swipe drag and enables slide hit tests, and MODE_SLIDE hands
     * horizontal gestures to the list's left-slide handling.
     */
    private int slideMode = MODE_NONE;
    private int dragHandleId;
    private int removeHandleId;
    private int touchHandleId;
    private DragSortListView dragListView;
    private boolean removeEnabled = true;
    private boolean slideEnabled = false;
    private boolean swiping = false;
    private boolean dragStarted = false;
    /**
     * Set on every down and cleared when a move on the slide handle turns vertical, which stops
     * onScroll from starting anything else in that gesture.
     */
    private boolean tracking;
    private int dragHitPosition = NONE;
    private int slideHitPosition = NONE;
    private int removeHitPosition = NONE;
    /**
     * System touch slop in pixels; horizontal or vertical travel must exceed it before onScroll
     * reacts.
     */
    private int touchSlop;
    /**
     * Reused buffer for the getLocationOnScreen results in pointToDragPosition.
     */
    private int[] screenLocation = new int[2];
    /**
     * Left and top of the item view found by the last successful hit test; they are subtracted
     * from touch coordinates to give the touch offset inside the item that startDrag receives.
     */
    private int itemLeft;
    private int itemTop;
    /**
     * Horizontal position of the floating view during a swipe, updated by onFloatViewMoved and
     * reset on each down; the fling and release checks compare it with fractions of the list
     * width.
     */
    private int slideOffset;
    private GestureDetector gestureDetector;
    private GestureDetector slideGestureDetector;
    /**
     * Minimum horizontal fling speed, in pixels per second, that counts as a fling.
     */
    private float slideThreshold = 500.0f;
    private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Reached only through slideGestureDetector, which onTouch feeds only while a swipe
            // drag runs in slide mode MODE_DRAG. A fast fling ends the drag unless the item
            // already sits past a fifth of the list width on the opposite side: with a 1000-pixel
            // list the limit is 200, so a rightward fling at offset -150 stops the drag while one
            // at -250 does nothing.
            if (slideEnabled && swiping) {
                final int width = dragListView.getWidth() / 5;
                //向右滑动
                if (velocityX > slideThreshold) {
                    if (slideOffset > -width) {
                        dragListView.stopDragWithVelocity(true, velocityX);
                    }//向左滑动
                } else if (velocityX < -slideThreshold) {
                    if (slideOffset < width) {
                        dragListView.stopDragWithVelocity(true, velocityX);
                    }
                }
                // Cleared after any fling so the half-width check on ACTION_UP in onTouch, which
                // runs after this detector, no longer applies to this gesture.
                swiping = false;
            }
            return false;
        }
    };

    public DragSortTouchHandler(DragSortListView dslv) {
        // Every handle id defaults to 0, which pointToDragPosition treats as the whole item view;
        // SLIDE_LEFT has the value 1, so the default slide mode behaves as MODE_DRAG.
        this(dslv, 0, MODE_NONE, SLIDE_LEFT);
    }

    public DragSortTouchHandler(DragSortListView dslv, int dragHandleId, int dragMode, int slideMode) {
        this(dslv, dragHandleId, dragMode, slideMode, 0);
    }

    public DragSortTouchHandler(DragSortListView dslv, int dragHandleId, int dragMode, int slideMode,
                                int touchHandleId) {
        this(dslv, dragHandleId, dragMode, slideMode, touchHandleId, 0);
    }

    public DragSortTouchHandler(DragSortListView dslv, int dragHandleId, int dragMode, int slideMode,
                                                      int touchHandleId, int removeHandleId) {
        super(dslv);

        dragListView = dslv;
        gestureDetector = new GestureDetector(dslv.getContext(), this);
        // Second detector used only for flings; long-press detection is off on it so only the main
        // detector reports long presses.
        slideGestureDetector = new GestureDetector(dslv.getContext(), flingListener);
        slideGestureDetector.setIsLongpressEnabled(false);

        ViewConfiguration config = ViewConfiguration.get(dslv.getContext());
        touchSlop = config.getScaledTouchSlop();

        this.dragHandleId = dragHandleId;
        this.touchHandleId = touchHandleId;
        this.removeHandleId = removeHandleId;

        setSlideMode(slideMode);
        setDragMode(dragMode);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are handled by flingListener on the separate detector, so the main detector
        // ignores them.
        return false;
    }

    public int getDragHandleHit(MotionEvent ev) {
        return hitTestDragHandle(ev);
    }

    public int getSlideHit(MotionEvent ev) {
        // Slide hits are tested only in MODE_DRAG, against the remove handle; other modes report
        // -1, the same value as NONE.
        if (slideMode == MODE_DRAG) {
            return hitTestRemoveHandle(ev);
        } else {
            return -1;
        }
    }

    /**
     * Returns the list position under the event when it lies on a regular item and the raw screen
     * point is strictly inside the handle view (the whole item when handleID is 0); otherwise it
     * returns -1. As a side effect it stores the item's left and top. For a handle at screen x 0
     * with width 1080, raw x values 0 and 1080 miss and 1 through 1079 hit.
     */
    public int pointToDragPosition(MotionEvent ev, int handleID) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = dragListView.pointToPosition(x, y);

        int headerViewCount = dragListView.getHeaderViewsCount();
        int footerViewCount = dragListView.getFooterViewsCount();
        int count = dragListView.getCount();

        // Don't allow floating View creation from the header or footer views
        if (position != DragSortListView.INVALID_POSITION) {

            if (position >= headerViewCount && position < count - footerViewCount) {

                // The child index is the list position minus the first visible position, since
                // only visible rows exist as children.
                View itemView = dragListView.getChildAt(position - dragListView.getFirstVisiblePosition());
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();

                View dragBox = handleID == 0 ? itemView : itemView.findViewById(handleID);
                if (dragBox != null) {
                    // Raw screen coordinates are compared so the test works for a handle nested at
                    // any depth inside the item.
                    dragBox.getLocationOnScreen(screenLocation);

                    if (rawX > screenLocation[0] && rawY > screenLocation[1] && rawX < screenLocation[0] + dragBox.getWidth()
                            && rawY < screenLocation[1] + dragBox.getHeight()) {
                        itemLeft = itemView.getLeft();
                        itemTop = itemView.getTop();
                        return position;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * 左滑时记录浮动视图的横向偏移
     */
    @Override
    public void onFloatViewMoved(View view, Point floatPoint, Point touchPoint) {
        if (slideEnabled) {
            if (swiping) {
                slideOffset = floatPoint.x;
            }
        }
    }

    public int hitTestDragHandle(MotionEvent ev) {
        return pointToDragPosition(ev, dragHandleId);
    }

    public int hitTestRemoveHandle(MotionEvent ev) {
        return pointToDragPosition(ev, removeHandleId);
    }

    public int getDragMode() {
        return dragMode;
    }

    public int getSlideMode() {
        return slideMode;
    }

    public boolean isSlideEnabledFlag() {
        return slideEnabled;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        // Tap-to-remove applies only when slideMode is MODE_NONE; the touch handle hit is kept for
        // onSingleTapUp.
        if (slideEnabled && slideMode == MODE_NONE) {
            removeHitPosition = pointToDragPosition(ev, touchHandleId);
        }
        dragHitPosition = getDragHandleHit(ev);
        // With dragMode MODE_NONE the drag starts right on the down, offset by the touch point
        // inside the item.
        if (dragHitPosition != DragSortListView.INVALID_POSITION && dragMode == MODE_NONE) {
            startDrag(dragHitPosition, (int) ev.getX() - itemLeft, (int) ev.getY() - itemTop);
        }
        // A click view id of 0 means any point on the item counts as a click hit.
        clickHitPosition = pointToDragPosition(ev, clickViewId);
        swiping = false;
        tracking = true;
        slideOffset = 0;
        slideHitPosition = getSlideHit(ev);

        return true;
    }

    //长按在drag handle上且为长按拖动模式时开始拖动
    @Override
    public void onLongPress(MotionEvent ev) {
        // Long-press drag applies only in dragMode MODE_SLIDE. Any open left-slide item is reset
        // first, and the drag offset uses the down point that onTouch stored, which is set before
        // a long press can fire.
        if (dragHitPosition != DragSortListView.INVALID_POSITION && dragMode == MODE_SLIDE) {
            // Add Vibrator
            dragListView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            dragListView.resetLeftSlideView(true);
            startDrag(dragHitPosition, downX - itemLeft, downY - itemTop);
        }
    }

    @Override
    public void onShowPress(MotionEvent ev) {
        // do nothing
    }

    //根据滑动方向和距离决定是否开始拖动或左滑
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Both events are needed to measure travel from the down point.
        if (e1 == null || e2 == null)
            return false;
        int x1 = (int) e1.getX();
        int y1 = (int) e1.getY();
        int x2 = (int) e2.getX();
        int y2 = (int) e2.getY();
        int deltaX = x2 - itemLeft;
        int deltaY = y2 - itemTop;
        // Acts at most once per gesture: once a drag starts, dragStarted blocks further starts
        // until the gesture ends.
        if (tracking && !dragStarted && (dragHitPosition != NONE || slideHitPosition != NONE)) {
            if (dragHitPosition != NONE) {
                // On the drag handle, vertical travel past the slop starts a reorder drag, only in
                // MODE_DRAG with removal enabled. Horizontal travel starts a swipe drag of the
                // slide-hit item in slide mode MODE_DRAG, or in MODE_SLIDE only marks swiping so
                // the left-slide events get forwarded.
                if (dragMode == MODE_DRAG && Math.abs(y2 - y1) > touchSlop && removeEnabled) {
                    startDrag(dragHitPosition, deltaX, deltaY);
                } else if (dragMode != MODE_NONE && Math.abs(x2 - x1) > touchSlop && slideEnabled
                        && slideMode == MODE_DRAG) {
                    swiping = true;
                    startDrag(slideHitPosition, deltaX, deltaY);
                } else if (Math.abs(x2 - x1) > touchSlop && slideEnabled && slideMode == MODE_SLIDE) {
                    swiping = true;
                }
            } else if (slideHitPosition != NONE) {
                // Only the slide handle was hit: horizontal travel starts a swipe drag, while
                // vertical travel gives up tracking so the list can scroll.
                if (Math.abs(x2 - x1) > touchSlop && slideEnabled) {
                    swiping = true;
                    startDrag(slideHitPosition, deltaX, deltaY);
                } else if (Math.abs(y2 - y1) > touchSlop) {
                    tracking = false;
                }
            }
        }
        // Returning false leaves scroll events unconsumed.
        return false;
    }

    //如果还没拖动且有点击，则点击事件交给listview的包含其中的点击事件
    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        if (slideEnabled && slideMode == MODE_NONE) {
            if (removeHitPosition != NONE) {
                // List positions become adapter indexes by subtracting the header count.
                dragListView.removeItem(removeHitPosition - dragListView.getHeaderViewsCount());
            }
        }
        // A tap that ends a drag or a swipe is not treated as a click.
        if (!dragStarted && !swiping) {
            if (clickHitPosition != DragSortListView.INVALID_POSITION) {
                dragListView.clickSpecialView(clickHitPosition - dragListView.getHeaderViewsCount(), clickViewId);
            }
        }

        return true;
    }

    public boolean isRemoveEnabled() {
        return removeEnabled;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false here and at the end never consumes the event, so the list still receives
        // every touch.
        if (!dragListView.isDragEnabled() || dragListView.listViewIntercepted()) {
            return false;
        }

        gestureDetector.onTouchEvent(ev);
        // The fling detector sees events only while a swipe drag runs in slide mode MODE_DRAG.
        if (slideEnabled && dragStarted && slideMode == MODE_DRAG) {
            slideGestureDetector.onTouchEvent(ev);
        }

        // ACTION_MASK strips the pointer index bits from multi-touch actions.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // On release, a swipe not already ended by a fling is finished when it moved more
                // than half the list width: with a 1080-pixel list, an offset of -600 gives 600 >
                // 540, and the drag stops with velocity 0.
                if (slideEnabled && swiping && slideMode != MODE_SLIDE) {
                    int slideRemoveThreshold = dragListView.getWidth() / 2;
                    if ((slideOffset < 0 ? -slideOffset : slideOffset) > slideRemoveThreshold) {
                        dragListView.stopDragWithVelocity(true, 0);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Clearing these ends the gesture so onScroll can start a new drag in the next
                // one.
                swiping = false;
                dragStarted = false;
                break;
        }

        // Runs after the reset above, so on ACTION_UP swiping is already false when the event is
        // classified. With no drag hit, the position is -1 minus the header count.
        forwardLeftSlideEvent(dragHitPosition - dragListView.getHeaderViewsCount(), ev);

		return false;
    }

    private int downX;
    private int downY;

    public static final int SLIDE_REMOVE = 0;
    public static final int SLIDE_LEFT = 1;
    public static final int SLIDE_RIGHT = 2;

    /**
     * The same -1 that pointToDragPosition returns on a miss, so the hit positions hold it when
     * nothing was hit.
     */
    public static final int NONE = -1;

    /**
     * Chooses which events reach the list's left-slide handling, only in slide mode MODE_SLIDE. It
     * forwards the down when the drag handle was hit, moves while swiping on it, and every up or
     * cancel, because ACTION_UP falls through into the ACTION_CANCEL case. Pointer-down and other
     * actions are not forwarded.
     */
    public void forwardLeftSlideEvent(int position, MotionEvent event) {
        boolean isLeftSlideEvent = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (slideEnabled && dragHitPosition != DragSortListView.INVALID_POSITION && slideMode == MODE_SLIDE) {
                    isLeftSlideEvent = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                if (slideEnabled && swiping && slideMode == MODE_SLIDE) {
                    isLeftSlideEvent = true;
                }
            case MotionEvent.ACTION_CANCEL:
                if (slideEnabled && slideMode == MODE_SLIDE) {
                    isLeftSlideEvent = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                if (slideEnabled && dragHitPosition != DragSortListView.INVALID_POSITION && swiping && slideMode == MODE_SLIDE) {
                    isLeftSlideEvent = true;

                }
                break;
            default:
                isLeftSlideEvent = false;
                break;
        }
        if (dragListView != null && isLeftSlideEvent) {
            dragListView.onLeftSlideTouchEvent(position, event);
        }
    }

    public void setTouchHandleId(int id) {
        touchHandleId = id;
    }

    public void setClickViewId(int id) {
        clickViewId = id;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setDragMode(int mode) {
        dragMode = mode;
    }

    public void setRemoveHandleId(int id) {
        removeHandleId = id;
    }

    public void setSlideEnabled(boolean flag) {
        slideEnabled = flag;
    }

    public void setSlideMode(int mode) {
        slideMode = mode;
    }

    /**
     * Builds the drag flags from the swipe state: a drag that is not a swipe sets 12 when removal
     * is enabled, and a swipe sets 1|2 = 3 when sliding is enabled. So a swipe gives 3, a plain
     * drag gives 12, and 0 results when neither applies. The position loses the header count
     * before the list's startDrag, whose result becomes dragStarted.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        int mode = 0;
        if (removeEnabled && !swiping) {
            // 纵向拖动标志
            mode |= 12;
        }
        if (slideEnabled && swiping) {
            // 横向拖动标志
            mode |= 1 | 2;
        }
        return dragStarted = dragListView.startDrag(position - dragListView.getHeaderViewsCount(), mode, deltaX,
                deltaY);
    }
}
