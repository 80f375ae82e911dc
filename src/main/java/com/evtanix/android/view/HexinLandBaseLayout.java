/*
 * Extends RelativeLayout to track each touch gesture on a landscape layout for statistics, while
 * still passing every event on. On ACTION_DOWN, dispatchTouchEvent clears the gesture state and
 * calls findTouchTarget. That method descends to the touched view and appends page and hexintj_
 * tags from the views it passes into a dot-joined path. On ACTION_UP the gesture is classified.
 * When both kinds of tag were found, the path is reported with the gesture code, an activity time
 * in seconds and the down point. pathBuffer is created only in onFinishInflate, so touch tracking
 * depends on the layout having been inflated.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;

import java.text.SimpleDateFormat;

import unnamed.StatisticsUtil;

/**
 * 横屏钩子布局：拦截触屏事件，记录点击路径用于统计
 */

public class HexinLandBaseLayout extends RelativeLayout {

    /**
     * Null until onFinishInflate; it is cleared on every ACTION_DOWN and filled by appendPath.
     */
    private StringBuffer pathBuffer;

    /**
     * Seconds from getActimeTime, captured at touch down and sent with the path.
     */
    private long activeTime;

    /**
     * The down point is used both to classify the swipe and as the touch position reported with
     * the path.
     */
    private int downX;

    private int downY;

    private int upX;

    private int upY;

    private long downTime;

    /**
     * Set on ACTION_UP: 1 for a tap, 3 for a long press, or a swipe code from 7 to 10; it is sent
     * with the path.
     */
    private int gestureDirection;

    /**
     * Both flags must be set during the down walk before anything is reported on ACTION_UP.
     */
    private boolean hasHexinTag;

    private boolean hasPageTag;

    public HexinLandBaseLayout(Context context) {
        super(context);
    }

    public HexinLandBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinLandBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 根据触点位置找到对应的View，并记录经过结点的统计标签。
     */
    private Object findTouchTarget(View currView, MotionEvent me) {
        // The event location is set back to the caller's values before every return, so the event
        // later passed to super is unchanged.
        View targetView = currView;
        int action = me.getAction();
        float rawX = me.getX();
        float rawY = me.getY();
        // Scroll offsets are added because child hit rects are in the parent's content
        // coordinates.
        float x = currView.getScrollX() + rawX;
        float y = currView.getScrollY() + rawY;
        Rect rect = new Rect();
        if (action != MotionEvent.ACTION_DOWN) {
            me.setLocation(rawX, rawY);
            return null;
        }

        View child = null;

        int viewCount;
        int px = (int) x;
        int py = (int) y;

        if (currView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) currView;

            viewCount = group.getChildCount();

            // A group with no children counts as the target itself.
            if (viewCount == 0)
                return group;

            child = null;

            // Children are tested from last to first, so the topmost-drawn child under the point
            // wins.
            for (int j = viewCount - 1; j >= 0; --j) {
                child = group.getChildAt(j);

                // Children that are not visible are skipped unless an animation is attached.
                if (child.getVisibility() != View.VISIBLE
                        && child.getAnimation() == null) {
                    continue;
                }

                child.getHitRect(rect);

                if (rect.contains(px, py)) {
                    Object tag = child.getTag();
                    String currTag = null;
                    if (tag instanceof String) {
                        currTag = (String) tag;
                    }
                    if (currTag != null) {
                        // 记录子页
                        if (currTag.equals("page")) {
                            // Only the exact tag page is recorded here. The current page's
                            // statistics tag is appended after any nodes already gathered from
                            // outer views; it does not replace them.
                            String pageTag = MiddlewareProxy.getUiManager()
                                    .getCurrentPage().getStatisticsTag();
                            if (pageTag != null && pageTag.trim().length() > 0) {
                                hasPageTag = true;
                                appendPath(pageTag);
                            }
                        } else if (currTag.indexOf("hexintj_") != -1) {// 记录tag
                            // The second underscore-separated segment becomes the node; for
                            // example, hexintj_sell_2 appends sell.
                            String[] split = currTag.split("_");
                            if (split != null && split.length > 1 && split[1] != null
                                    && split[1].trim().length() > 0) {
                                hasHexinTag = true;
                                appendPath(split[1]);
                            }
                        }
                    }
                    // Moves the event into the child's coordinates for the recursive call.
                    me.setLocation(x - child.getLeft(), y - child.getTop());

                    Object found = findTouchTarget(child, me);

                    if (found != null) {
                        me.setLocation(rawX, rawY);
                        return found;
                    }
                    me.setLocation(rawX, rawY);
                    return child;
                }
            }
            targetView = null;
        } else {
            // For a leaf, the local point is shifted by left and top so it can be compared with
            // the hit rect in parent coordinates.
            int vx = px + currView.getLeft();
            int vy = py + currView.getTop();
            currView.getHitRect(rect);
            if (!rect.contains(vx, vy)) {
                targetView = null;
            }
        }
        me.setLocation(rawX, rawY);
        return targetView;
    }

    /**
     * Joins nodes with dots; for example, quote and then detail give quote.detail.
     */
    private void appendPath(String node) {
        if (pathBuffer.length() > 0) {
            pathBuffer.append(".");
        }
        pathBuffer.append(node);
    }

    /**
     * Long only when the press lasted strictly longer than the system long-press timeout.
     */
    private boolean isLongPress(long fingerDownTime, long fingerUpTime) {
        return (fingerUpTime - fingerDownTime) > ViewConfiguration
                .getLongPressTimeout();
    }

    /*
     * 返回滑动方向值：-1 未滑动(单击)；竖直方向 y 增大为 7、减小为 8；水平方向 x 增大为 9、减小为 10
     */
    private int getSwipeDirection(int x1, int y1, int x2, int y2) {
        // The threshold is compared with the squared distance, so moves within 5 pixels count as a
        // tap. For example, dx=-6, dy=2 gives 40; since |dx| is larger, the result is 10.
        final int THRESHOLD = 25;
        int dy = y2 - y1;
        int dx = x2 - x1;
        if (dx * dx + dy * dy <= THRESHOLD) {
            return -1;
        } else {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    return 9;
                } else {
                    return 10;
                }
            } else {
                if (dy > 0) {
                    return 7;
                } else {
                    return 8;
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        int curX = (int) ev.getX();
        int curY = (int) ev.getY();
        boolean isLongPress;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasHexinTag = false;
                hasPageTag = false;
                pathBuffer.setLength(0);
                // Captured at down, so the reported time marks the start of the gesture.
                activeTime = getActimeTime();
                // 统计触屏点击
                downTime = System.currentTimeMillis();
                downX = curX;
                downY = curY;
                // 检测由downX downY获得的View
                findTouchTarget(this, ev);
                break;
            case MotionEvent.ACTION_UP:
                upX = curX;
                upY = curY;
                // Both points are in this layout's coordinates.
                int direction = getSwipeDirection(downX, downY, curX, curY);
                boolean isSwipe = (direction != -1);
                isLongPress = isLongPress(downTime, System
                        .currentTimeMillis());
                downTime = 0;
                gestureDirection = 1;// 单击
                // A swipe overrides a long press, and a long press overrides a tap.
                if (!isSwipe && isLongPress) {
                    gestureDirection = 3;// 长按
                }
                if (isSwipe) {
                    gestureDirection = direction;// 滑动4个
                }
                // Nothing is sent unless the down walk recorded both a hexintj_ tag and a page
                // tag.
                if (!hasHexinTag) {
                    break;
                }
                if (!hasPageTag) {
                    break;
                }
                // The report carries the path, the gesture code, the activity seconds and the down
                // point.
                if (pathBuffer.toString().trim().length() > 0)
                    StatisticsUtil.sendGesturePath(pathBuffer.toString(), gestureDirection,
                            activeTime, downX, downY);
                break;
        }

        // The result from super is ignored and true is returned. This layout therefore always
        // reports the event as handled, so it keeps receiving the later events of each gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public long getActimeTime() {
        // Returns whole seconds since a fixed reference time parsed in the default time zone; for
        // example, 90,500 ms gives 90. A parse failure falls through to 0.
        String initDate = "01/01/2011 00:00:00";
        String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            long time = sdf.parse(initDate).getTime();
            return (System.currentTimeMillis() - time) / 1000;
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pathBuffer = new StringBuffer();
    }

}
