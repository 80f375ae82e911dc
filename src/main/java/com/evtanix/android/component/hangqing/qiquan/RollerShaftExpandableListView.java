/*
 * An ExpandableListView whose rows share one horizontally scrollable column strip: vertical drags
 * go to the list, while horizontal drags, flings and snap-to-column animations move the columns
 * through the attached RollerShaftTable. onTouchEvent decides per gesture whether the drag is
 * horizontal and feeds deltas through scrollItemsBy. On release it snaps a slow drag or flings a
 * fast one with the Scroller, and computeScroll then pushes each Scroller frame to the table and
 * snaps to a column when a fling ends. A main-looper Handler turns a touch into a tap or
 * long-press call on the row under the touch-down point. setRollerShaftTable must be called before
 * touches do anything, and cellWidth must be non-zero before snapping, which divides by it.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StatisticsUtil;

public class RollerShaftExpandableListView extends ExpandableListView {
    /**
     * Drives snap and fling animations; its current x is the absolute column offset handed to the
     * table.
     */
    private Scroller scroller;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * pendingLongPress is true from ACTION_DOWN until the finger moves more than 10 px; while it
     * holds, a release sends MSG_CLICK. longPressFired marks a long press the table accepted, and
     * it makes the rest of that gesture be ignored.
     */
    private boolean pendingLongPress = false;
    private boolean longPressFired = false;
    // MSG_CLICK delivers a tap, MSG_LONG_PRESS a long press on the row under the touch-down point
    private Handler longPressHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // The row is found from the stored touch-down point, not from the finger's current
            // place.
            View viewByXY = RollerShaftExpandableListView.this.getViewByXY(touchDownY);
            int what = message.what;
            if (what == MSG_CLICK) {
                if (viewByXY instanceof RollerShaftItemLineView) {
                    rollerTable.onClick(touchDownX, (RollerShaftItemLineView) viewByXY);
                    return;
                }
                return;
            }
            if (what != MSG_LONG_PRESS) {
                return;
            }
            longPressFired = true;
            // longPressFired stays true only when a row was hit and the table's onLongClick
            // returned true; otherwise it drops back to false, and an unmoved finger is then
            // delivered as a tap on release.
            if (!(viewByXY instanceof RollerShaftItemLineView) || !rollerTable.onLongClick(touchDownX, (RollerShaftItemLineView) viewByXY)) {
                longPressFired = false;
            }
        }
    };
    /**
     * lastTouchX is the x of the previous event and gives the per-event delta; horizontalScrolling
     * latches for the rest of the gesture once a horizontal drag is seen, and while it holds the
     * list gets no events.
     */
    private float lastTouchX;
    private boolean horizontalScrolling;
    private int lastScrollX = 0;
    /**
     * -1 means no column target is pending.
     */
    private int targetColumn = -1;
    private int lastColumn;
    /**
     * 0 means no drag direction; onTouchEvent sets the literals 1 and 2, which match SCROLL_LEFT
     * and SCROLL_RIGHT; snapToNearestColumn acts only when this is non-zero.
     */
    private int scrollDirection;
    private VelocityTracker velocityTracker;
    private RollerShaftTable rollerTable;
    /**
     * Pixel width of one column; turns a column index into a scroll offset and back.
     */
    private int cellWidth;
    private static final int SCROLL_LEFT = 1;
    private static final int SCROLL_RIGHT = 2;
    private static final int LONG_PRESS_TIMEOUT_MS = 500;
    private static final int FLING_VELOCITY_THRESHOLD = 500;
    private static final int MSG_CLICK = 1;
    private static final int MSG_LONG_PRESS = 2;
    private static final int SCROLL_NONE = 0;

    public RollerShaftExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RollerShaftExpandableListView(Context context) {
        super(context);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // A null group indicator with zero bounds removes the default expand arrow and its
        // reserved space.
        setGroupIndicator(null);
        setCacheColorHint(ThemeManager.getColor(getContext(), R.color.global_bg));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        setIndicatorBounds(0, 0);
        setClickable(true);
        setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override // android.widget.ExpandableListView.OnGroupClickListener
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
                // Logs a statistic with the suffix .open or .close when a year-month can be taken
                // from the group title, then toggles the group itself; returning true tells the
                // list the click is handled, so it does not toggle the group a second time.
                String groupTitle = RollerShaftExpandableListView.this.rollerTable.getExpandableItemAdapter().getGroupTitle(i);
                String yearMonthFromText = RollerShaftExpandableListView.this.rollerTable.getYearMonthFromText(groupTitle);
                if (!RollerShaftExpandableListView.this.isGroupExpanded(i)) {
                    if (!TextUtils.isEmpty(yearMonthFromText)) {
                        StatisticsUtil.recordClick(yearMonthFromText + ".open", true);
                    }
                    RollerShaftExpandableListView.this.expandGroup(i);
                } else {
                    if (!TextUtils.isEmpty(yearMonthFromText)) {
                        StatisticsUtil.recordClick(yearMonthFromText + ".close", true);
                    }
                    RollerShaftExpandableListView.this.collapseGroup(i);
                }
                return true;
            }
        });
        this.scroller = new Scroller(getContext());
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Returns at once unless a table was already attached.
        computeItemsScroll();
    }

    private void updateArrowVisibility() {
        // Three cases by column offset: at 0, at the full range from getTotalToScroll, and
        // anywhere between; each passes a different pair of flags.
        if (this.rollerTable.getMoveItemScrollX() == 0) {
            this.rollerTable.setArrowVisible(false, true);
        } else if (this.rollerTable.getMoveItemScrollX() == this.rollerTable.getTotalToScroll()) {
            this.rollerTable.setArrowVisible(true, false);
        } else {
            this.rollerTable.setArrowVisible(true, true);
        }
    }

    /**
     * dx is a delta. lastScrollX becomes the absolute target, and that target is
     * passed to itemScrollBy.
     */
    private void scrollItemsBy(int dx, int dy) {
        this.lastScrollX = this.rollerTable.getMoveItemScrollX() + dx;
        this.rollerTable.itemScrollBy(this.lastScrollX, dy);
    }

    private void scrollToColumn(int column) {
        // Clamped to valid columns: with 5 columns a request for 7 becomes 4 and one for -1
        // becomes 0.
        this.targetColumn = Math.max(0, Math.min(column, this.rollerTable.getScrollColumnCount() - 1));
        int targetScrollX = this.targetColumn * this.cellWidth;
        int moveItemScrollX = targetScrollX - this.rollerTable.getMoveItemScrollX();
        // Resetting the direction makes the end of this snap animation skip snapToNearestColumn,
        // so snapping does not repeat.
        this.scrollDirection = 0;
        // The duration in ms equals the distance in px: from offset 130 to column 1 with cellWidth
        // 100 the move is -30 px over 30 ms.
        this.scroller.startScroll(this.rollerTable.getMoveItemScrollX(), 0, moveItemScrollX, 0, Math.abs(moveItemScrollX));
        invalidate();
    }

    private void snapToNearestColumn() {
        if (!this.rollerTable.isCanScrollAble() || this.scrollDirection == 0) {
            return;
        }
        // Rounds to the nearest column: with cellWidth 100, offset 149 gives (149 + 50) / 100 = 1
        // and offset 150 gives 2.
        scrollToColumn((this.rollerTable.getMoveItemScrollX() + (this.cellWidth / 2)) / this.cellWidth);
    }

    public void computeItemsScroll() {
        if (this.scroller == null || this.rollerTable == null) {
            return;
        }
        // Copies the Scroller's current position to the table each frame and mirrors it in
        // lastScrollX; postInvalidate asks for the next frame, which calls computeScroll again.
        int currX = this.scroller.getCurrX();
        int currY = this.scroller.getCurrY();
        this.rollerTable.computeItemsScroll(currX, currY);
        this.lastScrollX = currX;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (this.scroller == null) {
            return;
        }
        // False means no animation is running. After a fling, scrollDirection is still set, so
        // this snaps to a column; that snap sets the direction to 0, so the next end does not snap
        // again.
        if (!this.scroller.computeScrollOffset()) {
            if (!this.horizontalScrolling) {
                snapToNearestColumn();
            }
            if (this.targetColumn != -1) {
                // lastColumn is updated, and the target cleared, only when the clamped target
                // differs from the column already recorded.
                int max = Math.max(0, Math.min(this.targetColumn, getChildCount() - 1));
                if (this.lastColumn != max) {
                    this.lastColumn = max;
                    this.targetColumn = -1;
                }
            }
            updateArrowVisibility();
            return;
        }
        computeItemsScroll();
        updateArrowVisibility();
    }

    @Override
    public void fling(int i) {
        // The fling stays between 0 and the full column range with y fixed at 0; onTouchEvent
        // passes the negated finger velocity, so a leftward swipe raises the offset.
        this.scroller.fling(this.rollerTable.getMoveItemScrollX(), 0, i, 0, 0, this.rollerTable.getTotalToScroll(), 0, 0);
        invalidate();
    }

    @Override // android.widget.AbsListView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.scroller != null && this.rollerTable != null) {
            if (this.velocityTracker == null) {
                // Obtained lazily on the first event; it is recycled only at the end of a
                // horizontal drag.
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(motionEvent);
            int action = motionEvent.getAction();
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (action == MotionEvent.ACTION_DOWN) {
                this.longPressFired = false;
                // Every press starts the long-press timer, and a running fling or snap is stopped
                // so the finger takes hold of the columns where they are.
                this.longPressHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, LONG_PRESS_TIMEOUT_MS);
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.horizontalScrolling = false;
                this.pendingLongPress = true;
                this.lastTouchX = x;
                this.touchDownX = x;
                this.touchDownY = y;
            } else if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    int abs = (int) Math.abs(x - this.touchDownX);
                    int abs2 = (int) Math.abs(y - this.touchDownY);
                    // A move of more than 10 px on either axis ends the tap and long-press
                    // candidacy; if a long press was already accepted, the rest of the gesture is
                    // consumed without moving the columns.
                    if (abs > 10 || abs2 > 10) {
                        this.pendingLongPress = false;
                        this.longPressHandler.removeMessages(MSG_LONG_PRESS);
                        if (this.longPressFired) {
                            if (!this.horizontalScrolling) {
                                super.onTouchEvent(motionEvent);
                            }
                            return true;
                        }
                    }
                    // Horizontal once the x distance passes the touch slop and is more than twice
                    // the y distance: with a slop of 16, dx 40 and dy 15 qualify, while dx 40 and
                    // dy 25 do not.
                    if (abs > this.touchSlop && abs > abs2 * 2) {
                        this.horizontalScrolling = true;
                    }
                    if (this.horizontalScrolling) {
                        if (x > this.lastTouchX) {
                            this.scrollDirection = 2;
                        } else {
                            this.scrollDirection = 1;
                        }
                        // Positive when the finger moves left, which advances the columns. A
                        // backward step is limited to the current offset, so from offset 30 a step
                        // of -50 becomes -30 and lands at 0; a forward step is limited to the
                        // remaining distance.
                        int i = (int) (this.lastTouchX - x);
                        this.lastTouchX = x;
                        if (this.rollerTable.isCanScrollAble()) {
                            if (i < 0) {
                                if (this.rollerTable.getMoveItemScrollX() > 0) {
                                    scrollItemsBy(Math.max(-this.rollerTable.getMoveItemScrollX(), i), 0);
                                }
                            } else if (i > 0) {
                                int availableToScroll = this.rollerTable.getAvailableToScroll();
                                if (availableToScroll > 0) {
                                    scrollItemsBy(Math.min(availableToScroll, i), 0);
                                }
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancel is handled like a release without fling handling: an unmoved touch
                    // is still delivered as a tap.
                    this.longPressHandler.removeMessages(MSG_LONG_PRESS);
                    if (!this.longPressFired) {
                        if (this.pendingLongPress) {
                            this.pendingLongPress = false;
                            this.longPressHandler.sendEmptyMessage(MSG_CLICK);
                        }
                        this.horizontalScrolling = false;
                    }
                }
            } else {
                this.longPressHandler.removeMessages(MSG_LONG_PRESS);
                if (!this.longPressFired) {
                    if (this.pendingLongPress) {
                        this.pendingLongPress = false;
                        this.longPressHandler.sendEmptyMessage(MSG_CLICK);
                    }
                    if (this.horizontalScrolling) {
                        // Units of 1000 give pixels per second; below 500 the columns snap to a
                        // column, otherwise they fling.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        int xVelocity = (int) this.velocityTracker.getXVelocity();
                        if (this.rollerTable.isCanScrollAble()) {
                            if (Math.abs(xVelocity) < FLING_VELOCITY_THRESHOLD) {
                                snapToNearestColumn();
                            } else {
                                fling(-xVelocity);
                            }
                        }
                        VelocityTracker velocityTracker = this.velocityTracker;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            this.velocityTracker = null;
                        }
                        this.horizontalScrolling = false;
                        // Passing the event to the list as ACTION_CANCEL (3) makes the list drop
                        // its own press and scroll state instead of treating the release as a
                        // click.
                        motionEvent.setAction(3);
                        super.onTouchEvent(motionEvent);
                        return true;
                    }
                }
            }
            // The list gets the event only when no horizontal drag is active; the method returns
            // true in every case, so this view keeps the whole gesture.
            if (!this.horizontalScrolling) {
                super.onTouchEvent(motionEvent);
            }
        }
        return true;
    }

    public int getLastScrollX() {
        return this.lastScrollX;
    }

    public void setRollerShaftTable(RollerShaftTable rollerShaftTable) {
        this.rollerTable = rollerShaftTable;
    }

    public View getViewByXY(float f) {
        // The child index is the list position at the stored touch-down point minus the first
        // visible position; outside any row the index is out of range and getChildAt returns null.
        return getChildAt(pointToPosition((int) this.touchDownX, (int) this.touchDownY) - getFirstVisiblePosition());
    }

    public void initTheme() {
        setCacheColorHint(ThemeManager.getColor(getContext(), R.color.global_bg));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    public void setCellWidth(int i) {
        this.cellWidth = i;
    }
}
