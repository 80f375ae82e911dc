/*
 * Hosts a row of pages, each one display width wide, that the user moves through sideways,
 * settling on one page at a time with an animated Scroller. onInterceptTouchEvent decides whether
 * a drag is horizontal and claims it. onTouchEvent then drags the content and, on release, picks
 * the next, previous or nearest page, and snapToScreenAnimate starts the animation. computeScroll
 * runs that animation frame by frame and, once it stops on a page, copies nextScreen into
 * currentScreen and tells the listeners. When dragging past the first or last page is allowed,
 * children are rotated to wrap around, and screenByView keeps each page's index from before the
 * first rotation so listeners and the page indicator see stable numbers. initWorkspace must run
 * before touch, focus, drawing or scroll handling, because it creates the Scroller those paths
 * use.
 */
package com.evtanix.lib.hxui.widget.viewscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUIViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BarChangeVisibleListener;
import unnamed.PageChangeListener;
import unnamed.SkinListener;
import unnamed.ViewChangeListener;

/**
 * 左右滚动的容器，
 * 可响应 onlayout 事件，然后对内部子控件的位置进行排版
 * 可响应 ontouchevent 事件，然后对内部子控件的显示进行操作
 */

public class HXUIViewScroller extends HXUIViewGroup implements SkinListener {

    public static final String TAG = "ViewGroup";
    /**
     * Marks nextScreen as having no pending target, and marks SavedState as holding no page.
     */
    private static final int INVALID_SCREEN = -1;

    /**
     * Length in milliseconds of every snap animation started by snapToScreenAnimate.
     */
    private static final int SNAP_DURATION = 500;

    /**
     * Used twice in onTouchEvent: as the unit passed to computeCurrentVelocity, which makes
     * velocities pixels per second, and as the speed a fling must exceed to change page.
     */
    private static final int VELOCITY_THRESHOLD = 1000;

    private boolean firstLayout = true;

    /**
     * Index of the page at rest among the current children. After wrapping this can differ from
     * the page's original index, which getMappedScreen returns.
     */
    public int currentScreen;

    /**
     * Target of a snap in progress, or INVALID_SCREEN when none is pending. computeScroll copies
     * it into currentScreen once the Scroller finishes and the scroll position lines up with that
     * page.
     */
    public int nextScreen = INVALID_SCREEN;

    /**
     * Created only by initWorkspace; touch handling, focus requests, drawing, computeScroll and
     * setCurrentView all call into it.
     */
    public Scroller scroller;

    public VelocityTracker velocityTracker;
    public float lastMotionX;
    public float lastMotionY;

    /**
     * Set by initWorkspace from ViewConfiguration. A finger must travel more than this many pixels
     * on an axis before onInterceptTouchEvent counts it as moving.
     */
    public int touchSlop;

    // 0：静止，1：横向滚动中
    public int touchState = 0;
    public static final int VIEW_MODE_NORMAL = 0;
    public static final int VIEW_MODE_INDEXED = 1;

    /**
     * ableMoveToLeft gates moving on to the next page, where the content slides left;
     * ableMoveToRight gates moving back. Both are checked during drags and again on fling.
     */
    private boolean ableMoveToLeft = true;
    private boolean ableMoveToRight = true;
    /**
     * When set, both touch handlers claim every event and act on none of them, so neither the
     * children nor the scroller react.
     */
    public boolean locked;
    // 导航栏的标识
    public boolean hasNavbar = false;


    private ViewChangeListener viewChangeListener;
    private PageChangeListener pageChangeListener;
    private ArrayList<BarChangeVisibleListener> barChangeListeners = new ArrayList<BarChangeVisibleListener>();


    public final Rect screenRect = new Rect();
    public final Rect childRect = new Rect();
    // 为 false 时，在首屏或末屏的边界处不允许继续拖动
    public boolean canMoveInBoundary;

    /**
     * Read from XML but replaced by the clamped value passed to initWorkspace; snapToDefaultScreen
     * returns to it.
     */
    private int defaultScreen;

    /**
     * Created lazily by drawPageIndex the first time there are at least two pages to show.
     */
    public HXUIPageIndex pageIndexView = null;// 页码指示器
    /**
     * Filled once in the constructor; getWindowWidth reads the page width from it.
     */
    public DisplayMetrics displayMetrics;



    /**
     * Maps each page view to its child index at the moment of the first wrap. rebuildScreenMap
     * fills it, and getMappedScreen and getScreenByIndex translate through it.
     */
    private HashMap<View, Integer> screenByView = new HashMap<View, Integer>();
    public int scrollOrigin;
    public int scrollDirection;
    /**
     * Becomes true on the first wrap and stays true, so the map is built once and keeps the order
     * from before any rotation.
     */
    public boolean screenMapped;
    public boolean drawPageIndex = true;
    private InterceptTouchListener interceptListener = null;
    /**
     * Unlike locked, this only keeps onInterceptTouchEvent from starting a new horizontal drag, so
     * taps and vertical moves still reach the children.
     */
    public boolean scrollLocked = false;

    private static final int MSG_LONG_PRESS = 2;
    /**
     * True from ACTION_DOWN until the first move beyond the touch slop; that first move clears it
     * and cancels the current page's pending long press.
     */
    private boolean allowLongPress;
    /**
     * Set by LongPressHandler 200 ms after the down time. Once set, later moves in that gesture
     * are left to the children instead of starting a scroll.
     */
    private boolean longPressTriggered;
    private Handler handler;
    /**
     * True while a second pointer is down; blocks drag detection in onInterceptTouchEvent.
     */
    private boolean multiTouch;

    /**
     * Each addView overload rejects children that are not ViewGroups, because enableChildrenCache
     * and disableChildrenCache cast every child to ViewGroup. The rotation in wrapEdgeChild
     * re-adds existing pages through these same overrides.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child);
    }

    @Override
    public void addView(View view, int index) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(view, index);
    }

    @Override
    public void addView(View view, int width, int height) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(view, width, height);
    }

    @Override
    public void addView(View view, android.view.ViewGroup.LayoutParams params) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(view, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index, params);
    }

    public HXUIViewScroller(Context context) {
        this(context, null);
    }

    public HXUIViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the page width from the display's metrics rather than from this view, and reads the
     * four XML attributes. The Scroller and touch slop are not set up here; initWorkspace does
     * that.
     */
    public HXUIViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE));
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HXUIViewScroller, defStyle, 0);
        defaultScreen = a.getInt(R.styleable.HXUIViewScroller_hxui_defaultScreen, 0);
        drawPageIndex = a.getBoolean(R.styleable.HXUIViewScroller_hxui_drawPageIndex, true);
        canMoveInBoundary = a.getBoolean(R.styleable.HXUIViewScroller_hxui_canMoveInBoundry, false);
        hasNavbar = a.getBoolean(R.styleable.HXUIViewScroller_hxui_hasNavbar, false);
        a.recycle();
        handler = new LongPressHandler();
    }

    /**
     * Replaces barChangeListeners with a new empty list, so any listener added before inflation
     * finishes is dropped.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The listener list is created again at inflate.
        barChangeListeners = new ArrayList<BarChangeVisibleListener>();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions must come as EXACTLY or measuring throws. Each child is then measured
        // with the scroller's own specs, so every page gets the scroller's full size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i)
                    .measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Places non-GONE children side by side, one display width apart, each as tall as its measured
     * height. For example, width 1080 and three visible pages give lefts of 0, 1080 and 2160. GONE
     * children take no slot, so once any child is GONE a child's index no longer matches its
     * horizontal slot.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 根据页面数量同步布局
        int childCount = getChildCount();
        // 单屏幕长度
        int windowWidth = getWindowWidth();

        // 左位置起始点
        int childLeft = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int childVisibility = child.getVisibility();
            if (childVisibility != View.GONE) {
                // 每个子控件占一个屏幕宽度
                final int childWidth = windowWidth;
                // A NullPointerException from child.layout is printed and skipped, and childLeft
                // still advances, so the following pages keep their slots.
                try {
                    child.layout(childLeft, 0, childLeft + childWidth,
                            child.getMeasuredHeight());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                childLeft += childWidth;
            }
        }

        // Only the first layout jumps straight to currentScreen; for example, page 2 at width 1080
        // gives scrollX 2160. Later layouts keep the current scroll position, so a running snap or
        // a wrap is not reset.
        if (firstLayout) {
            scrollTo(currentScreen * windowWidth, 0);
            firstLayout = false;
        }
    }

    /**
     * No scrolling is done here. The result is true when the child is not the current page or a
     * snap animation is still running, and false otherwise.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                    boolean immediate) {
        int screen = indexOfChild(child);
        if (screen != currentScreen || !scroller.isFinished()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction,
                                               Rect previouslyFocusedRect) {
        // Sends focus to the page being snapped to if a snap is pending, otherwise to the current
        // page; the method returns false whatever the child does.
        View childView = getChildAt(nextScreen == INVALID_SCREEN ? currentScreen
                : nextScreen);
        if (childView != null) {
            try {
                childView.requestFocus(direction, previouslyFocusedRect);
            } catch (Exception e) {
                Log.e(TAG, "onRequestFocusInDescendants", e);
            }
        }
        return false;
    }

    /**
     * D-pad left and right move one page with animation. At the first or last page the move falls
     * through to the default handling.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToScreenAnimate(getCurrentScreen() - 1);
                return true;
            }

        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToScreenAnimate(getCurrentScreen() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Called from notifyViewChanged after each page change, and only when a ViewChangeListener is
     * set.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A locked scroller takes every event away from its children.
        if (locked) {
            return true;
        }
        final int action = ev.getAction();
        // Once a horizontal drag has started, further moves are claimed at once, before the
        // velocity tracker or long-press logic sees them.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != 0)) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        float x = ev.getX();
        float y = ev.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                lastMotionY = y;
                multiTouch = false;
                allowLongPress = true;
                MotionEvent mydown = MotionEvent.obtain(ev);
                longPressTriggered = false;
                // Drops any long-press message from an earlier gesture, then schedules a new one
                // for 200 ms after this down time. If it fires before the finger moves far enough,
                // later moves go to the children.
                handler.removeMessages(MSG_LONG_PRESS);
                Message msg = new Message();
                msg.what = MSG_LONG_PRESS;
                Bundle bundle = new Bundle();
                bundle.putFloat("RAWX", ev.getRawX());
                bundle.putFloat("RAWY", ev.getRawY());
                msg.setData(bundle);
                handler.sendMessageAtTime(msg,
                        mydown.getDownTime() + 200L);
                // A touch that lands while a snap is still animating starts in the scrolling
                // state, so the drag is taken over straight away.
                touchState = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A triggered long press, a second finger, or an InterceptTouchListener asking for
                // the event makes the scroller stay out of this move.
                if (!longPressTriggered && !multiTouch && !isChildInterceptingTouch(ev)) {
                    int xDiff = (int) Math.abs(x - lastMotionX);
                    int yDiff = (int) Math.abs(y - lastMotionY);

                    boolean xMoved = xDiff > touchSlop;
                    boolean yMoved = yDiff > touchSlop;

                    // Below the slop on both axes, or with scrolling locked, the current state
                    // decides without starting a drag.
                    if ((!xMoved && !yMoved) || scrollLocked) {
                        return touchState != 0;
                    }

                    // A move is horizontal only when xDiff beats the slop and is more than twice
                    // yDiff. With a slop of 24, xDiff 40 and yDiff 15 start a drag because 40
                    // exceeds 30, while xDiff 40 and yDiff 25 do not, because 40 is under 50.
                    if (xMoved && (xDiff > yDiff * 2)) {
                        // 判定为横向的滚动
                        touchState = 1;
                        notifyViewLocked(true);
                        enableChildrenCache();
                    }

                    // Any move past the slop, horizontal or not, cancels the current page's long
                    // press once per gesture.
                    if (allowLongPress) {
                        allowLongPress = false;
                        getChildAt(currentScreen).cancelLongPress();
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 强制停止
            case MotionEvent.ACTION_UP:
                // Up and cancel end the gesture here: the tracker is released, the drawing caches
                // are turned off and the listener is told the view is unlocked.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                disableChildrenCache();
                touchState = 0;
                allowLongPress = false;
                notifyViewLocked(false);
                break;
            // Extra pointers only toggle multiTouch and are never intercepted themselves; this
            // switch masks the action, so pointer indices do not hide these cases.
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = false;
                return false;
            default:
                break;
        }
        return touchState != 0;
    }

    /**
     * Runs on the thread whose Looper the handler was created with. Its only job is marking the
     * long press as triggered; any other message code throws.
     */
    public class LongPressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    setLongPressTriggered(HXUIViewScroller.this, true);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Static helper used by LongPressHandler; it returns the value it stored.
     */
    private static boolean setLongPressTriggered(HXUIViewScroller viewScroller, boolean isTriggered) {
        viewScroller.longPressTriggered = isTriggered;
        return isTriggered;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        // Unlike onInterceptTouchEvent, this switch compares the raw action, so pointer-down and
        // pointer-up events fall to the default case.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops a running snap where it is, so a drag starts from the
                // current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    // Positive deltaX means the finger moved left and the content scrolls forward;
                    // negative means it moved right and the content scrolls back.
                    final int deltaX = (int) (lastMotionX - x);
                    lastMotionX = x;

                    // When boundary movement is off, a drag pushing past the first page to the
                    // left or the last page to the right is swallowed. Wrapping in wrapEdgeChild
                    // can therefore happen only when canMoveInBoundary is true.
                    if (!canMoveInBoundary) {
                        if (deltaX < 0) {
                            if (isAtScrollEdge(true)) {
                                return true;
                            }
                        } else if (deltaX > 0) {
                            if (isAtScrollEdge(false)) {
                                return true;
                            }
                        }
                    }

                    if (deltaX < 0) {
                        if (!isAbleMoveToRight()) {
                            return true;
                        }
                        wrapEdgeChild(true);

                        // Clamps so scrollX never goes below 0. With scrollX 50 and deltaX -80,
                        // the content scrolls by -50.
                        if (getScrollX() > 0) {
                            scrollBy(Math.max(-getScrollX(), deltaX), 0);
                            notifyViewLocked(true);
                        }
                    } else if (deltaX > 0) {
                        if (!isAbleMoveToLeft()) {
                            return true;
                        }
                        wrapEdgeChild(false);

                        // Room left before the last page's right edge reaches this view's right
                        // edge. With three 1080-wide pages, scrollX 2000 and width 1080, that is
                        // 3240 - 2000 - 1080 = 160, so a deltaX of 200 scrolls only 160.
                        final int availableToScroll = getChildAt(
                                getChildCount() - 1).getRight()
                                - getScrollX() - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                            notifyViewLocked(true);
                        }
                    }
                } else {
                    notifyViewLocked(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    // Only a drag that this scroller claimed picks a page on release. The fling
                    // direction must also be enabled and have a page on that side; otherwise it
                    // snaps to the nearest page.
                    final VelocityTracker velocityT = velocityTracker;
                    velocityT.computeCurrentVelocity(VELOCITY_THRESHOLD);

                    int velocityX = (int) velocityT.getXVelocity();
                    // A negative velocity is a leftward fling, which moves to the next page.
                    // A fling in a disabled direction snaps to the nearest page.
                    if (velocityX < -VELOCITY_THRESHOLD
                            && currentScreen < getChildCount() - 1 && isAbleMoveToLeft()) {
                        // 滚动到右边的界面
                        snapToScreenAnimate(currentScreen + 1);
                    } else if (velocityX > VELOCITY_THRESHOLD
                            && currentScreen > 0 && isAbleMoveToRight()) {
                        snapToScreenAnimate(currentScreen - 1);
                    } else {
                        snapToNearestScreen();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } else {
                    notifyViewLocked(false);
                }
                touchState = 0;
                break;
            // A cancelled drag still settles on a whole page rather than staying between two.
            case MotionEvent.ACTION_CANCEL:
                if (touchState == 1) {
                    snapToNearestScreen();
                }
                notifyViewLocked(false);
                touchState = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Rounds to the closest page by adding half a page before dividing. At width 1080, scrollX
     * 1700 gives (1700 + 540) / 1080 = 2, and scrollX 1500 gives 2040 / 1080 = 1.
     */
    public void snapToNearestScreen() {
        int screenWidth = getWindowWidth();
        // 以屏幕中线为界，取离当前滚动位置最近的屏幕
        int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;

        snapToScreenAnimate(whichScreen);
    }

    public void addBarChangeVisibleListener(BarChangeVisibleListener listener) {
        barChangeListeners.add(listener);
    }

    public void setViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /**
     * Left edge means the first page with scrollX at or below 0. Right edge means the last page
     * with scrollX at or beyond this view's width times the page index.
     */
    private boolean isAtScrollEdge(boolean leftEdge) {
        boolean isEdge = false;
        if (leftEdge) {
            if (currentScreen == 0 && getScrollX() <= 0) {
                isEdge = true;
            } else {
                isEdge = false;
            }
        } else {
            if (currentScreen == getChildCount() - 1
                    && getScrollX() >= getWidth() * currentScreen) {
                isEdge = true;
            } else {
                isEdge = false;
            }
        }

        return isEdge;
    }

    /**
     * Rotates pages so dragging past an end wraps around. With pages A, B, C at A, dragging right
     * gives B, C, A with currentScreen 2, leaving A on screen and C to its left. The map recorded
     * first keeps getMappedScreen(2) at 0, A's original index. The other direction moves the last
     * child to the front and shows it at position 0.
     */
    private void wrapEdgeChild(boolean leftEdge) {
        if (leftEdge && isAtScrollEdge(true)) {
            if (!screenMapped) {
                rebuildScreenMap();
            }
            screenMapped = true;

            View removedChild = getChildAt(0);
            removeView(removedChild);
            addView(removedChild);

            currentScreen = getChildCount() - 1;
            scrollTo(currentScreen * getWindowWidth(), 0);
            requestLayout();
        } else {
            if (!leftEdge && isAtScrollEdge(false)) {
                if (!screenMapped) {
                    rebuildScreenMap();
                }
                screenMapped = true;

                final View changedView = getChildAt(getChildCount() - 1);
                removeView(changedView);
                addView(changedView, 0);
                currentScreen = 0;
                scrollTo(currentScreen * getWindowWidth(), 0);
                requestLayout();
            }
        }
    }

    /**
     * Jumps to a page without animation: it clamps the index, drops focus from the page being
     * left, scrolls, and notifies listeners with the mapped index.
     */
    private void setCurrentScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        View focusedChild = getFocusedChild();

        // Only used as a flag for whether the page changes, not as a distance.
        final int screenDelta = whichScreen == currentScreen ? 0 : 1;
        if (focusedChild != null && screenDelta != 0
                && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }

        currentScreen = whichScreen;
        scrollTo(currentScreen * getWindowWidth(), 0);
        invalidate();
        notifyTabChanged(currentScreen);
        notifyViewChanged(currentScreen);
    }

    public boolean allowLongPress() {
        return allowLongPress;
    }

    public void setAllowLongPress(boolean allowLongPress) {
        this.allowLongPress = allowLongPress;
    }

    /**
     * Reports the original index of the page, hides the soft keyboard when a listener is set, and
     * always reports unlocked. Exceptions from the listener's onViewChange are printed and do not
     * stop the rest.
     */
    public void notifyViewChanged(int index) {
        if (viewChangeListener != null) {
            try {
                viewChangeListener.onViewChange(getMappedScreen(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideSoftInput();
        }
        notifyViewLocked(false);
    }

    public boolean isAbleMoveToLeft() {
        return ableMoveToLeft;
    }

    public boolean isAbleMoveToRight() {
        return ableMoveToRight;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public void removeInterceptTouchListener() {
        interceptListener = null;
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    public void unLockScroll() {
        scrollLocked = false;
    }

    /**
     * Tells the ViewChangeListener whether a scroll or drag is in progress; drags, the animation
     * and page changes call it repeatedly with the current state.
     */
    public void notifyViewLocked(boolean isLocked) {
        if (viewChangeListener != null) {
            viewChangeListener.onViewLocked(isLocked);
        }
    }

    public void notifyTabChanged(int index) {
        if (viewChangeListener != null) {
            viewChangeListener.onNotifyTabbarShouldChange(getMappedScreen(index));
        }
    }

    /**
     * 这一步是真正滚动屏幕的操作
     *
     * @param whichScreen 目标屏幕
     */
    public void snapToScreenAnimate(int whichScreen) {
        // Bar listeners are told to show before the scroll, and every page switches to its drawing
        // cache for the animation; computeScroll turns the cache off when the page changes.
        visibleChanged(true);
        enableChildrenCache();
        // ensure whichScreen is avaialble
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        boolean changingScreens = whichScreen != currentScreen;
        nextScreen = whichScreen;

        View focusedChild = getFocusedChild();
        if (focusedChild != null && changingScreens
                && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }
        // Tab and page listeners hear about the target as soon as the snap starts, well before
        // computeScroll commits currentScreen.
        notifyTabChanged(whichScreen);
        notifyPageChanged(getMappedScreen(whichScreen));
        // The animation covers the full distance from the present offset. From scrollX 1500 to
        // page 2 at width 1080, delta is 2160 - 1500 = 660 over 500 ms.
        final int newX = whichScreen * getWindowWidth();
        final int delta = newX - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        invalidate();
    }

    public void visibleChanged(boolean isVisible) {
        try {
            // An exception from one listener ends the loop, so listeners after it are not called
            // for that change.
            for (BarChangeVisibleListener listener : barChangeListeners) {
                listener.onBarVisible(isVisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPageChangeByScroll(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void notifyPageChanged(int index) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(index);
        }
    }

    public void setAbleMoveToLeft(boolean enable) {
        ableMoveToLeft = enable;
    }

    public void setAbleMoveToRight(boolean enable) {
        ableMoveToRight = enable;
    }

    public void setBarChangeVisibleListener(BarChangeVisibleListener listener) {
        addBarChangeVisibleListener(listener);
    }


    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            notifyViewLocked(true);
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != INVALID_SCREEN) {
            // 重新计算目前的屏幕
            int whichScreen = Math.max(0, Math.min(nextScreen,
                    getChildCount() - 1));

            if (currentScreen != whichScreen) {
                // If the animation ended off the exact page offset, for example after the children
                // or the width changed, the snap is restarted instead of being committed.
                if (!checkScreenPosition(whichScreen)) {
                    snapToScreenAnimate(whichScreen);
                    return;
                }
                currentScreen = whichScreen;
                nextScreen = INVALID_SCREEN;

                notifyViewChanged(whichScreen);
                disableChildrenCache();
            }
            // nextScreen is cleared even when the target was already the current page, so drawing
            // returns to the single-page fast path.
            nextScreen = INVALID_SCREEN;
            notifyViewLocked(touchState == 0 ? false : true);
        }
    }

    // 在下一帧将滚动位置重新对齐到当前屏幕
    public void onScreenChange(int whichScreen) {
        // The posted task reads currentScreen when it runs, not when it is posted, and it only
        // gets posted while currentScreen is a valid child index.
        if (currentScreen < getChildCount()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentScreen(currentScreen);
                }
            });
        }
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // At rest only the current page is drawn. During a drag or snap, two adjacent pages are
        // drawn, or every page when the target is further away or unknown.
        final boolean fastDraw = touchState != 1
                && nextScreen == INVALID_SCREEN;
        if (fastDraw) {
            final View current = getChildAt(currentScreen);
            if (current != null) {
                drawChild(canvas, current, getDrawingTime());
            }
        } else {
            final long drawingTime = getDrawingTime();
            if (nextScreen < 0 || nextScreen >= getChildCount()
                    || Math.abs(currentScreen - nextScreen) != 1) {
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
            } else {
                drawChild(canvas, getChildAt(currentScreen), drawingTime);
                drawChild(canvas, getChildAt(nextScreen), drawingTime);
            }
        }
        drawPageIndex(canvas);
    }

    /**
     * The indicator is skipped when it is turned off or there is only one page. The canvas is
     * shifted by scrollX so the indicator stays fixed in the visible area, at 99.5% of the height;
     * a 2000-pixel-tall view draws it at y 1990.
     */
    public void drawPageIndex(Canvas canvas) {
        if (!drawPageIndex) {
            return;
        }

        final int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }

        if (pageIndexView == null) {
            pageIndexView = new HXUIPageIndex(getContext());
            pageIndexView.setPosition(1);
            pageIndexView.setType(1);
            pageIndexView.setCurrentColor(getResources().getColor(R.color.hxui_page_index_selected_color));
        }

        pageIndexView.setCount(childCount);
        // Shows the page's original index, so wrapping does not move the highlighted dot.
        pageIndexView.setCurrentIndex(getMappedScreen(currentScreen));
        final int x = getScrollX();
        final int y = (int) (getHeight() * 0.995);

        canvas.translate(x, y);
        pageIndexView.draw(canvas);
        // 画布全平移回来。
        canvas.translate(-x, -y);

    }

    /**
     * Page width for layout, snapping and position checks comes from the display, so the code
     * assumes the scroller spans the whole display width.
     */
    public int getWindowWidth() {
        return displayMetrics.widthPixels;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Must be called after the children are added, because the default page is clamped to the
     * child count; with no children it becomes 0. It also creates the Scroller and reads the touch
     * slop.
     */
    public void initWorkspace(int defaulScreen) {
        scroller = new Scroller(getContext());
        currentScreen = Math.max(0, Math.min(defaulScreen, getChildCount() - 1));
        defaultScreen = currentScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void snapToDefaultScreen() {
        snapToScreenAnimate(defaultScreen);
        // defaultScreen is a child position, not a mapped index, so after wrapping it may focus a
        // different page than it did at start.
        getChildAt(defaultScreen).requestFocus();
    }

    public void enableChildrenCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(true);
            layout.setDrawingCacheEnabled(true);
        }
    }

    public void disableChildrenCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(false);
            layout.setDrawingCacheEnabled(false);
        }
    }


    /**
     * Looks for the page that is v's direct parent and returns its index, or -1 when v is null, a
     * page itself, or nested deeper.
     */
    public int getScreenForView(View v) {
        int result = -1;
        if (v != null) {
            ViewParent vp = v.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (vp == getChildAt(i)) {
                    return i;
                }
            }
        }
        return result;
    }


    /**
     * Converts an original page index into the current child position, the reverse of
     * getMappedScreen. After B, C, A, getScreenByIndex(0) returns 2; with no map, or no match, the
     * input is returned unchanged.
     */
    public int getScreenByIndex(int initialIndex) {
        if (screenMapped && screenByView.size() > 0) {
            View v = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                v = getChildAt(i);
                Integer screenInteger = screenByView.get(v);
                if (screenInteger != null && initialIndex == screenInteger.intValue()) {
                    return i;
                }
            }
            return initialIndex;
        } else {
            return initialIndex;
        }
    }

    /**
     * Converts a current child position into the page's original index. An unmapped view or an
     * out-of-range position returns the input unchanged.
     */
    public int getMappedScreen(int screenIndex) {
        if (screenMapped && screenByView.size() > 0) {
            View v = getChildAt(screenIndex);
            Integer screenInteger = screenByView.get(v);
            if (screenInteger != null) {
                return screenInteger.intValue();
            } else {
                return screenIndex;
            }
        } else {
            return screenIndex;
        }
    }

    /**
     * True only when scrollX equals the clamped page's offset exactly, to the pixel.
     */
    public boolean checkScreenPosition(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        return screen * getWindowWidth() - getScrollX() == 0;
    }

    /**
     * Records each child's present position as its original index; callers run it only once,
     * before the first rotation.
     */
    public void rebuildScreenMap() {
        screenByView.clear();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            screenByView.put(v, i);
        }
    }

    /**
     * The listener is asked twice per check, once for the log line and once for the result, so it
     * is called twice for each move it sees.
     */
    private boolean isChildInterceptingTouch(MotionEvent ev) {
        if (interceptListener != null) {
            Log.d(TAG,"ViewScroller_isChildInterceptTouchEvent:info=" + interceptListener.isNeedInterceptTouchEvent(ev));
            return interceptListener.isNeedInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setInterceptTouchListener(InterceptTouchListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public static interface InterceptTouchListener {
        public boolean isNeedInterceptTouchEvent(MotionEvent ev);
    }

    /**
     * Saves the raw child position, not the mapped index.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.savedScreen = currentScreen;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // A saved value of -1 means nothing was stored. Otherwise the page is clamped to the
        // current child count and listeners are told; this does not scroll the view.
        if (savedState.savedScreen > -1) {
            currentScreen = Math.max(0, Math.min(savedState.savedScreen,
                    getChildCount() - 1));
            notifyTabChanged(currentScreen);
            notifyViewChanged(currentScreen);
        }
    }

    public void setDrawPageIndex(boolean value) {
        drawPageIndex = value;
    }

    public static class SavedState extends BaseSavedState {
        /**
         * Starts as INVALID_SCREEN so a state saved without a page is skipped on restore.
         */
        public int savedScreen = INVALID_SCREEN;

        public SavedState(Parcelable savedState) {
            super(savedState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedScreen);
        }

        private SavedState(Parcel in) {
            super(in);
            savedScreen = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    @Override
    public void requestLayout() {
        super.requestLayout();

    }

    /**
     * Takes an original page index, clamps it to the child range, and converts it to the current
     * position. It then cancels any animation and pending target so computeScroll cannot pull the
     * view elsewhere, and jumps to that page.
     */
    public void setCurrentView(int index) {
        int specialViewIndex = getScreenByIndex(Math.max(0, Math.min(index,
                getChildCount() - 1)));
        nextScreen = INVALID_SCREEN;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        setCurrentScreen(specialViewIndex);
    }
}
