/*
 * A horizontal scroll view that runs its own scrolling from touch moves and reports user scrolls
 * and flings to listeners. onInterceptTouchEvent takes a horizontal drag from the children, but
 * not during multi-touch and not after the 600 ms long-press flag set by LongPressHandler is on.
 * onTouchEvent then scrolls by the finger delta, clamped to the content's right edge. The receive
 * methods let outside code move this view while programmaticScroll mutes the listeners.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class CurveHorizontalScrollView extends HorizontalScrollView {

private static final int LONG_PRESS_MSG = 2;

/**
 * Runs on the looper of the thread that built the view. Only LONG_PRESS_MSG is expected, and any
 * other message throws.
 */
public class LongPressHandler extends Handler {
@Override
public void handleMessage(Message msg) {
switch (msg.what) {
case LONG_PRESS_MSG:
longPressed = true;
break;

default:
throw new RuntimeException("Unknown message " + msg);
}
}
}

private OnScrollToListener scrollToListener;

private OnFlingListener flingListener;

/**
 * True only while a receive method runs. notifyFling and notifyScrolled check it, so moves made on
 * request are not reported to the listeners.
 */
private boolean programmaticScroll;

private boolean longPressed;

/**
 * Interception measures the total drag from this down position.
 */
private float downX;

/**
 * Position of the last applied scroll step. onTouchEvent measures each new step from here.
 */
private float lastX;

private int touchSlop = 0;

private Handler longPressHandler;

/**
 * Set while a second pointer is down. Any ACTION_POINTER_UP clears it, even when more pointers
 * remain.
 */
private boolean multiTouch;

public interface OnPositionListener {
public void onPosition(int dstX);
}

public interface OnScrollToListener {
public void onScrollTo(CurveHorizontalScrollView view, int l, int t);
}

public interface OnFlingListener {

public void onFling(CurveHorizontalScrollView view, int velocityX);
}

public CurveHorizontalScrollView(Context context, AttributeSet attrs,
int defStyle) {
super(context, attrs, defStyle);
init();
}

public CurveHorizontalScrollView(Context context, AttributeSet attrs) {
super(context, attrs);
init();
}

public CurveHorizontalScrollView(Context context) {
super(context, null);
init();
}

private void init() {
touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
longPressHandler = new LongPressHandler();
}

private void notifyFling(int velocityX) {
if (flingListener != null && !programmaticScroll) {
flingListener.onFling(this, velocityX);
}
}

private void notifyScrolled(int dx, int dy) {
if (scrollToListener != null && !programmaticScroll) {
scrollToListener.onScrollTo(this, dx, dy);
}
}

@Override
public void fling(int velocityX) {
super.fling(velocityX);
notifyFling(velocityX);
}

@Override
public boolean onInterceptTouchEvent(MotionEvent ev) {
int action = ev.getAction();
float x = ev.getX();
// The action is masked here so pointer-down and pointer-up events are seen. onTouchEvent compares
// the raw action instead.
switch (action & MotionEvent.ACTION_MASK) {
case MotionEvent.ACTION_POINTER_DOWN:
multiTouch = true;
return false;
case MotionEvent.ACTION_POINTER_UP:
multiTouch = false;
return false;
case MotionEvent.ACTION_DOWN:
downX = x;
lastX = x;
// Clears any timer and flag left from the previous gesture. The long-press flag is then set 600 ms
// after the down time unless ACTION_UP cancels it first.
longPressed = false;
longPressHandler.removeMessages(LONG_PRESS_MSG);
longPressHandler.sendEmptyMessageAtTime(LONG_PRESS_MSG,
ev.getDownTime() + 600);
return false;
case MotionEvent.ACTION_MOVE:
if (longPressed || multiTouch) {
return false;
}
// Example: touchSlop 8, downX 100 and x 90 give deltaX 10, which is more than 8, so this view
// takes the gesture from its children.
int deltaX = (int) (downX - x);
if (Math.abs(deltaX) > touchSlop) {
return true;
}
lastX = x;
return false;
case MotionEvent.ACTION_UP:
lastX = x;
longPressed = false;
longPressHandler.removeMessages(LONG_PRESS_MSG);
return false;
}
return false;
}

@Override
public boolean onTouchEvent(MotionEvent ev) {
int action = ev.getAction();
switch (action) {
case MotionEvent.ACTION_MOVE:
float x = ev.getX();
// dx is positive when the finger moves left, which scrolls the content toward its right end.
int dx = (int) (lastX - x);
if (Math.abs(dx) > touchSlop) {
if (dx < 0) {
// Moving right scrolls back only while the view is not at the start. The step itself is not cut at
// 0 here.
if (getScrollX() > 0) {
scrollBy(dx, 0);
}
} else if (dx > 0) {
View child = getChildAt(0);
// Example: child right 1000, scrollX 200, width 400 and right padding 0 leave 400 px to scroll. A
// dx of 50 scrolls 50, and a dx of 500 is cut to 400.
int maxScrollX = child.getRight() - getScrollX()
- (getWidth() - getPaddingRight());
if (maxScrollX > 0) {
scrollBy(Math.min(maxScrollX, dx), 0);
}
}
// lastX moves only after a step larger than the slop, so slow drags add up until they pass it.
lastX = x;
}
break;
}
// The event is always consumed, and super is never called, so the built-in drag and fling handling
// of HorizontalScrollView does not run for these touches.
return true;
}

public void receiveFling(int velocityX) {
programmaticScroll = true;
fling(velocityX);
programmaticScroll = false;
}

public void receiveKlineMoveScroll(int x,int y){
programmaticScroll=true;
scrollTo(x, y);
programmaticScroll=false;
}

public void receiveScroll(int deltaX, int deltaY) {
programmaticScroll = true;
scrollBy(deltaX, deltaY);
programmaticScroll = false;
}

@Override
public void scrollBy(int x, int y) {
// Reports every scrollBy, including the steps from onTouchEvent, unless a receive method is
// running.
super.scrollBy(x, y);
notifyScrolled(x, y);
}

public void setOnFlingListener(OnFlingListener l) {
flingListener = l;
}

public void setOnScrollToListener(OnScrollToListener l) {
scrollToListener = l;
}

}
