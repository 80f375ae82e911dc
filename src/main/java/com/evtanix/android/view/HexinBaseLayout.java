/*
 * Extends RelativeLayout so that each touch gesture is tracked for click statistics before the
 * event goes through normal dispatch. On ACTION_DOWN, dispatchTouchEvent resets the per-gesture
 * state and calls findTouchTarget. That method walks the view tree from this layout down to the
 * touched view and adds statistics tags taken from child view tags to a dot-joined path. On
 * ACTION_UP the gesture is classified as a tap, long press or swipe. The path is sent only when
 * the down walk found both a page tag and a hexintj_ tag. Down, up and move events are also
 * reported to ConfigManager as touch action codes.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.SlidePageDrawer;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AmLog;
import unnamed.ConfigManager;
import unnamed.LogManager;
import unnamed.MainUiManager;
import unnamed.StatisticsUtil;
import unnamed.UserBehavior;

/**
 * 钩子布局：拦截触屏事件，记录点击路径用于统计
 */

public class HexinBaseLayout extends RelativeLayout implements View.OnClickListener{
    private boolean pendingFlag=false;

    /**
     * Holds the dot-joined statistics path for the current gesture. It is created at
     * construction and created again in onFinishInflate.
     */
    private StringBuffer pathBuffer = new StringBuffer();

    /**
     * Active time read from UserBehavior on each ACTION_DOWN.
     */
    private long activeTime;
    
    /**
     * Touch-down point in this layout's coordinates; it is compared with the up point to classify
     * the gesture.
     */
    private int downX;

    private int downY;

    private int upX;

    private int upY;

    /**
     * Wall-clock time of the last ACTION_DOWN; it is reset to 0 on ACTION_UP after the long-press
     * check.
     */
    private long downTime;
    
    /**
     * Gesture code set on ACTION_UP: 1 for a tap, 3 for a long press, or a swipe code from 7 to 10
     * taken from getSwipeDirection.
     */
    private int gestureDirection;
    
    /**
     * Set during the down walk when a hexintj_ tag or a non-blank page tag was recorded; both
     * flags must be true before the path is sent on ACTION_UP.
     */
    private boolean hasHexinTag;
    private boolean hasPageTag;
    
    //指数条结点
    private boolean inIndexBar;
    
    //debug按钮
    private Button debugButton;
    //pack记录器
    private LogManager debugLogger;
    
    public HexinBaseLayout(Context context) {
        super(context);
    }

    public HexinBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Descends from currView to the deepest visible child under the down point, records statistics
     * tags on the way, and returns the hit view or null. Before each recursive call the event
     * location is moved into the child's coordinates, and it is set back to the caller's values
     * before every return. Non-down actions return null at once, and so does a UI manager that is
     * not a MainUiManager.
     */
    private Object findTouchTarget(View currView, MotionEvent me) {
        MainUiManager ui = null;
        if (MiddlewareProxy.getUiManager() instanceof MainUiManager) {
            ui = (MainUiManager) MiddlewareProxy.getUiManager();
        }
        if (ui == null) return null;
        View targetView = currView;
        int action = me.getAction();
        float rawX = me.getX();
        float rawY = me.getY();
        // Scroll offsets are added because child hit rects are in the parent's content
        // coordinates; for example, a touch at y=40 in a group scrolled by 100 is tested against
        // children at y=140.
        float x = currView.getScrollX() + rawX;
        float y = currView.getScrollY() + rawY;
        Rect rect = new Rect();
        if (action != MotionEvent.ACTION_DOWN) {
        	me.setLocation(rawX, rawY);
            return null;
        }

        int viewCount;
        int px = (int) x;
        int py = (int) y;

        if (currView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) currView;

            viewCount = group.getChildCount();

            // A group with no children counts as the target itself.
            if (viewCount == 0)
                return group;

            View child = null;

            // Checking from the last child down tests the topmost-drawn child first, so where
            // children overlap the first hit wins.
            for (int j = viewCount - 1; j >= 0; --j) {
                child = group.getChildAt(j);

                // Children that are not visible are skipped, except those with an animation
                // attached.
                if (child.getVisibility() != View.VISIBLE
                        && child.getAnimation() == null) {
                    continue;
                }

                child.getHitRect(rect);

                if (rect.contains(px, py)) {
                    // When checkSlideDrawerOpenedAndForground returns false, the drawer counts
                    // only if the point lies in its sliding_handle; otherwise the search moves on
                    // to the sibling beneath. When it returns true, the touch is marked as being
                    // in the index bar.
                    if(child instanceof SlidePageDrawer){
                        SlidePageDrawer drawer = (SlidePageDrawer) child;
                        if(!drawer.checkSlideDrawerOpenedAndForground()){
                        	ViewGroup handle = ((ViewGroup)drawer.findViewById(com.evtanix.plat.android.R.id.sliding_handle));
                        	handle.getHitRect(rect);
                        	if(!rect.contains(px, py)){
                        		continue;
                        	}
                        }else{
                            inIndexBar = true;
                        }
                    }
                    
                    Object tag = child.getTag();

                    String currTag = null;
                    if(tag instanceof String){
                        currTag = (String) tag;
                    }
                    if(currTag != null){
                        // A page or titlebar tag starts the path afresh. Nodes gathered from outer
                        // views are dropped, and the current page's statistics tag becomes the
                        // first node, or indexbar inside an open drawer.
                        if(currTag.equals("page") || currTag.equals("titlebar")){//记录子页
                        	String pageTag = "";
                            if (inIndexBar) {
                                pageTag = "indexbar";
                            }else{
                                if(ui != null){
                                    pageTag = MiddlewareProxy.getUiManager().getCurrentPage().getStatisticsTag();
                                }
                            }
                            // A blank page tag leaves hasPageTag false, so this gesture sends
                            // nothing on ACTION_UP.
                            if(pageTag != null && pageTag.trim().length() > 0){
                                hasPageTag = true;
                                if(pathBuffer.length() > 0){
                                    pathBuffer.setLength(0);
                                }
                                appendPath(pageTag);
                            }
                        }else if(currTag.indexOf("hexintj_") != -1){//记录tag
                            // The second underscore-separated segment becomes the node; for
                            // example, hexintj_buy_1 appends buy.
                            String[] split = currTag.split("_");
                            if(split != null && split.length > 1 && split[1] != null && split[1].trim().length() > 0){
                                hasHexinTag = true;
                                appendPath(split[1]);
                            }
                        }
                    }
                    // The offset uses the scrolled point, so the child receives coordinates
                    // relative to its own top-left corner.
                    me.setLocation(x - child.getLeft(),
                            y - child.getTop());

                    Object found = findTouchTarget(child, me);
                    me.setLocation(rawX, rawY);

                    // The deepest hit wins; if recursion finds nothing inside the child, the child
                    // itself is the target.
                    if (found != null) {
                        return found;
                    }
                    return child;
                }
            }
            // No child contained the point.
            targetView = null;
        } else {
            // For a leaf, the local point is shifted by the view's left and top so it can be
            // compared with the hit rect, which is in parent coordinates.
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
     * Joins nodes with dots; appending trade and then buy to an empty buffer gives trade.buy.
     */
    private void appendPath(String node){
        if(pathBuffer.length() > 0){
            pathBuffer.append(".");
        }
        pathBuffer.append(node);
    }

    /**
     * A press counts as long only when it lasted strictly longer than the system long-press
     * timeout.
     */
    private boolean isLongPress(long fingerDownTime, long fingerUpTime){
        return (fingerUpTime-fingerDownTime) > ViewConfiguration.getLongPressTimeout();
    }
    /*
     * 返回滑动方向值：-1 未滑动(单击)；竖直方向 y 增大为 7、减小为 8；水平方向 x 增大为 9、减小为 10
     */
    private int getSwipeDirection(int x1, int y1, int x2, int y2) {
        // The threshold is compared with the squared distance, so movement of up to 5 pixels is
        // not a swipe. For example, dx=3, dy=4 gives 25 and returns -1, while dx=4, dy=4 gives 32.
        // Since the magnitudes are equal, the vertical branch then returns 7.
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
        // Any exception thrown while drawing children is printed and not rethrown.
        try {
            super.dispatchDraw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stays false when a NullPointerException is caught, so the event is then reported as not
        // handled.
        boolean flag = false;
        try {
            int action = ev.getAction();
            int curX = (int) ev.getX();
            int curY = (int) ev.getY();
            boolean isLongPress;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Codes reported are 0 for down, 1 for up and 2 for move.
                    ConfigManager.getInstance().setTouchAction(0);
                    AmLog.logSpeed(-1,-1,-1,0, "ACTION_DOWN");
                    // Clearing the path and flags here keeps nodes from an earlier gesture out of
                    // this one.
                    pathBuffer.setLength(0);
                    inIndexBar = false;
                    hasHexinTag = false;
                    hasPageTag = false;
                    activeTime = UserBehavior.getActiveTime();
                    // 统计触屏点击	
                    downTime = System.currentTimeMillis();
                    downX = curX;
                    downY = curY;
                    //检测由downX downY获得的View
                    findTouchTarget(this, ev);
                    break;
                case MotionEvent.ACTION_UP:
                    ConfigManager.getInstance().setTouchAction(1);
                    AmLog.logSpeed(-1,-1,-1,1,"ACTION_UP");
                    upX = curX;
                    upY = curY;
                    // Uses the stored down point and this up point, both in this layout's
                    // coordinates.
                    int direction = getSwipeDirection(downX, downY, curX, curY);
                    boolean isSwipe = (direction != -1);
                    isLongPress = isLongPress(downTime, System.currentTimeMillis());
                    downTime = 0;
                    // A swipe overrides a long press, and a long press overrides a tap; a long
                    // press is recorded only when there was no swipe.
                    gestureDirection = 1;//单击
                    if(!isSwipe && isLongPress){
                        gestureDirection = 3;//长按
                    }
                    if (isSwipe){
                        gestureDirection = direction;//滑动4个
                    }
                    // The path is sent only when the down walk set both flags; a page tag alone
                    // never produces a report.
                    if(!hasHexinTag){
                        break;
                    }
                    if(!hasPageTag){
                        break;
                    }
                    if(pathBuffer.toString().trim().length()>0)
                        StatisticsUtil.sendClickPath( 1, pathBuffer
                                .toString(), null,false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ConfigManager.getInstance().setTouchAction(2);
                    break;
            }
            
            // Normal dispatch runs after tracking. A NullPointerException anywhere in the try
            // block, including inside super, is printed, and the method returns false.
            flag = super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pathBuffer = new StringBuffer();
    }

    /**
     * 展示pack
     */
    @Override
    public void onClick(View v) {
        // Reacts only to debugButton: it resets debugLogger, registers a fixed list of directories
        // and then shows the logger.
        if(v==debugButton){
            //加入目录
            debugLogger.reset();
            debugLogger.addDirectory("");
            debugLogger.addDirectory("CommunicationManager");
            debugLogger.addDirectory("HttpConnPool");
            debugLogger.addDirectory("ServerManager");
            debugLogger.addDirectory("SimplePackageDeliverer");
            debugLogger.addDirectory("pack");
            debugLogger.show();
        }
        
    }
}
