/*
 * A ScrollView that leaves horizontal drags, and drags over a non-empty slide list, to its
 * children instead of intercepting them. On down it resets the movement totals. On each move it
 * adds the absolute x and y steps and declines to intercept while horizontal travel leads or while
 * the point is over an HXMoniSlideListView directly inside its first child. Every other case falls
 * to normal ScrollView interception, and vertical over-scroll distance is forced to zero.
 */
package com.evtanix.android.weituo.moni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;


public class HXMoniSlideScrollView extends ScrollView {
    // last touched coordinates
    private float lastX = 0, lastY = 0;
    // accumulated movement, used to tell whether the gesture was mostly horizontal
    private float totalDeltaY, totalDeltaX;
    
    public HXMoniSlideScrollView(Context context) {
        super(context);
    }

    public HXMoniSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXMoniSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    // returns whether the touch is over a visible, non-empty HXMoniSlideListView child of root
    private boolean isTouchOnListView(View root, MotionEvent ev) {
        boolean ret = false;
        Rect r;
        //coordinate for parent  
        float ax,ay;
        ax = ev.getX();
        ay = ev.getY();
        // Adding this view's scroll moves the point toward the scrolled content's coordinates,
        // where the lists' hit rects are measured.
        ax = ax + getScrollX();
        ay = ay + getScrollY();
        r = new Rect();

		if (root instanceof ViewGroup) {  
			ViewGroup parent = (ViewGroup) root;                                        
			int count = parent.getChildCount();  
			                
			if (count != 0) {  
				for (int i = count - 1; i >= 0; i--){  
					//traverses each child and check whether the touch point is hit the view  
					View view = parent.getChildAt(i);
					if (view instanceof HXMoniSlideListView) {
						HXMoniSlideListView listview = (HXMoniSlideListView)view;
						int lcount = listview.getChildCount();
						if (lcount != 0) {
							listview.getHitRect(r);
							if (r.contains((int)ax, (int)ay) && (listview.getVisibility() == View.VISIBLE || listview.getAnimation() != null)) {
									ret = true;
									break;
							}
						} else {
							// An empty list met during the backward scan ends the search with
							// false, even if an earlier child would have matched.
							ret = false;
							break;
						}
												
					}
				}
			}
		}
        return ret;  
    }  
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent){
		int action=(motionEvent.getAction())&MotionEvent.ACTION_MASK;
		if(action==MotionEvent.ACTION_MOVE)
		{
			float currentX = motionEvent.getX();
			float currentY = motionEvent.getY();
			totalDeltaX += Math.abs(currentX - lastX);
			totalDeltaY += Math.abs(currentY - lastY);
			lastX = currentX;
			lastY = currentY;
			
			// Totals only grow until the next down. For example, moves of (5,2) then (4,3) give 9
			// against 5, so the drag stays with the children.
			if (totalDeltaX > totalDeltaY ) {
				return false;
			}
			
			if (isTouchOnListView(getChildAt(0),motionEvent)) {
				return false;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			lastX = motionEvent.getX();
			lastY = motionEvent.getY();
			totalDeltaX = 0;
			totalDeltaY = 0;
		}
		
		return super.onInterceptTouchEvent(motionEvent);
    }
    
	@SuppressLint("NewApi")
	@Override
	public boolean overScrollBy(int deltaX, int deltaY,
			int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Passing 0 as maxOverScrollY removes vertical over-scroll; every other argument goes
		// through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
	}

}
