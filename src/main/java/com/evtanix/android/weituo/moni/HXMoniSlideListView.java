/*
 * A LinearLayout that fills itself with up to 100 row views from a SlideListAdapter and turns
 * touches on them into item clicks or slides. Every touch goes through dispatchTouchEvent into
 * handleTouch before normal dispatch. On down, handleTouch picks the row under the finger with
 * pointToPosition and closes any row left open. On up, if no row is open and the finger moved at
 * most 20 px each way, it posts the row index to a main-looper handler that calls the listener,
 * unless hasInnerButton is set and findTargetView lands on a Button. The row chosen on down also
 * receives each event through onRequireTouchEvent, and onInterceptTouchEvent takes the gesture
 * from children once horizontal speed passes 500 px/s.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.SlideListAdapter;
import unnamed.OnSlideItemClickListener;
import unnamed.Logger;

/*
 * Vertical list of slidable rows that reports item clicks
 */
public class HXMoniSlideListView extends LinearLayout
{
	public static final String TAG = "HXMoniSlideListView";
	/**
	 * Caps how many rows notifyAllDataChanged builds, whatever count the adapter reports.
	 */
	public static final int MAX_ITEM_NUM = 100;
	
	private SlideListAdapter adapter;
	private OnSlideItemClickListener onItemClickListener;
	/**
	 * Index into this view's children of the row touched on ACTION_DOWN, or -1 when no
	 * row was hit; reused on ACTION_UP to build the click message.
	 */
	private int selectedPosition = -1;
	/**
	 * Down point in this view's coordinates; the up handler subtracts it to tell a tap from a
	 * drag.
	 */
	private int downX = 0;	
	private int downY = 0;	
	/**
	 * When true, an up that lands on a Button inside a row sends no item click.
	 */
	private boolean hasInnerButton = false;
	/**
	 * Row chosen on the last down that hit an HXMoniSlideView, or null if the hit child was
	 * another type; a down that hits no row leaves it unchanged.
	 */
	private HXMoniSlideView openedView;
	private VelocityTracker velocityTracker = null;

	private static final int MSG_ITEM_CLICK = 1;
	/**
	 * Clicks go through a main-looper Handler, so they run after the current event is dispatched,
	 * and removeMessages on down or cancel can drop one that is not yet delivered.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ITEM_CLICK && onItemClickListener != null) {
				onItemClickListener.onItemClick(msg.arg1);
			}
		}
	};

	public HXMoniSlideListView(Context context)
	{
		super(context);
	}
	
	public HXMoniSlideListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Finds the deepest view under the point, only for ACTION_UP, and returns null for any other
	 * action. Children are scanned from last to first, and the event is moved into each hit
	 * child's coordinates while descending. For example, with a scroll of 0 and a touch at (40,30)
	 * on a child whose left and top are (10,20), the child sees (30,10). The original x and y are
	 * restored before every return, so the caller's event is unchanged.
	 */
	private Object findTargetView(View root, MotionEvent ev){  
        Object o = null;
        Rect r;  
        //original coordinate of the event
        float x, y;
        //coordinate for parent  
        float ax, ay;  
        //coordinate adjusted for child  
        int bx, by;  
        int action;  
        action = ev.getAction();  
        x = ev.getX();  
        y = ev.getY();  
        ax = root.getScrollX() + x;  
        ay = root.getScrollY() + y;  
        r = new Rect();  
        if (action == MotionEvent.ACTION_UP) {  
            if (root instanceof ViewGroup) {  
                ViewGroup parent = (ViewGroup) root;              
                int count = parent.getChildCount();  
                  
                // A group with no children counts as the target itself.
                if (count == 0) {  
                    return parent;  
                } else {  
                    for (int i = count - 1; i >= 0; i--){  
                        //traverses each child and check whether the touch point is hit the view  
                        View view = parent.getChildAt(i);        
                        // Invisible children still count while they have an animation.
                        if (view.getVisibility() == View.VISIBLE || view.getAnimation() != null) {  
                            view.getHitRect(r);  
                            if (r.contains((int) ax, (int) ay)){  
                                ev.setLocation(ax - view.getLeft(), ay - view.getTop());  
                                o = findTargetView(view, ev);  
                                if (o != null) {  
                                    ev.setLocation(x, y);                                      
                                    return o;  
                                } else {  
                                    ev.setLocation(x, y);  
                                    return view;  
                                }  
                            }  
                        }  
                    }  
                }  
                // No child contains the point, so this group yields null.
                root = null;
            } else {                  
                // For a leaf, the local point is moved back into parent coordinates, where
                // getHitRect is measured.
                bx = (int) ax + root.getLeft();  
                by = (int) ay + root.getTop();                  
                root.getHitRect(r);  
                if (!r.contains(bx, by)){  
                    root = null;  
                }  
            }  
        } else {
            root = null;
        }
        ev.setLocation(x, y);  
        return root;  
    }  
	
	/**
	 * Returns whether the touch hits an inner Button, in which case no item click is sent.
	 */
	private boolean isTouchOnInnerButton(MotionEvent event) {
		boolean result = false;
		if (hasInnerButton) {
			Object ret = findTargetView(HXMoniSlideListView.this, event);
			result = (ret instanceof Button) ? true : false;
		}
		return result;
	}

	private void handleTouch(MotionEvent event)
	{
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
		{
			messageHandler.removeMessages(MSG_ITEM_CLICK);
			selectedPosition = pointToPosition(x, y);
			Logger.logDebug(TAG, "postion="+selectedPosition);
			if (openedView !=null && openedView.isOpened()) {
				openedView.reset();
			}
			if (selectedPosition != -1) {
				View child = getChildAt(selectedPosition);
				if (child instanceof HXMoniSlideView) {
					openedView = (HXMoniSlideView) child;
				} else {
					openedView = null;
				}
			}
			downX = x;
			downY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			break;
		}	
		case MotionEvent.ACTION_UP:
		{
			final int deltaX = x - downX;
			final int deltaY = y - downY;
			// A tap needs no open row and at most 20 px of travel each way. For example, down at
			// (100,50) and up at (115,62) gives 15 and 12, which is a click, while up at (130,50)
			// gives 30, which is not.
			if ((openedView == null || (!openedView.isOpened())) &&(Math.abs(deltaX) <= 20 && Math.abs(deltaY) <= 20)) {
				if (selectedPosition != -1 && !isTouchOnInnerButton(event)) {
					final Message msg = Message.obtain();
					msg.what = MSG_ITEM_CLICK;
					// The child index is the position passed to the listener; notifyAllDataChanged
					// adds rows in adapter order.
					msg.arg1 = selectedPosition;
					messageHandler.sendMessage(msg);
					Logger.logDebug(TAG, "onclick");
				}
			}
			break;
		}	
		case MotionEvent.ACTION_CANCEL:
		{
			messageHandler.removeMessages(MSG_ITEM_CLICK);
			break;
		}			
		}
		// The event reaches the row in this list's coordinates, unconverted; the row only uses
		// differences between its x and y values.
		if (openedView != null && selectedPosition != -1) {
			openedView.onRequireTouchEvent(event);
		}
	}
	
	/**
	 * Returns the index of the first visible HXMoniSlideView under the point, or -1. A row that
	 * cannot be opened is still selected for its click; it ignores the slide itself.
	 */
	private int pointToPosition(int x, int y) {
		final int count = getChildCount();
		View child = null;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			int childX = x + child.getScrollX();
			int childY = y + child.getScrollY();
			// Invisible rows are skipped unless they are animating.
			if (child.getVisibility() != View.VISIBLE && child.getAnimation() == null) {
				continue;    
			}
			Rect r = new Rect();
			child.getHitRect(r);
			if (r.contains(childX, childY) && child instanceof HXMoniSlideView) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * handleTouch runs before super, so it sees every event that reaches this view, even those a
	 * child goes on to consume.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		handleTouch(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public SlideListAdapter getAdapter()
	{
		return adapter;
	}
	
	/**
	 * Rebuilds rows from the adapter, passing the existing child at each index as convertView and
	 * appending views only past the old child count. For example, with 5 children and an adapter
	 * count of 3, getView runs for 0..2 and removeViews(3, 2) drops the rest. For an existing
	 * index the returned view is not inserted. No adapter or a count of 0 removes every child.
	 */
	public void notifyAllDataChanged()
	{
		if (adapter != null)
		{
			int dataCount = adapter.getCount();
			dataCount = dataCount > MAX_ITEM_NUM ? MAX_ITEM_NUM : dataCount;
			int childCount = getChildCount();
			if (dataCount > 0) {
				for (int i=0; i<dataCount; i++)
				{
					View convertView = null;
					if (childCount > i) {
						convertView = getChildAt(i);
					} 
					View item = adapter.getView(i, convertView);
					if (item != null)
					{
						if (childCount <= i) 
						{
							addView(item);
						} else {
							Logger.logDebug(TAG,"view is already exist! only update ui");
						}
					}
				}
				if (childCount > 0 && childCount > dataCount) {
					Logger.logInfo(TAG, "old content list count is large then new content count :datacount:"+dataCount+"contentchildCount:"+childCount);
					this.removeViews(dataCount, childCount - dataCount);
				}
			}else{
				removeAllViews();
			}
		}else{
			removeAllViews();
		}
	}
	
	@Override
	public void onFinishInflate()
	{
		
		super.onFinishInflate();
	}
	
	/**
	 * Once a move exceeds 500 px/s horizontally this returns true, and the rest of the gesture
	 * goes to this view's onTouchEvent instead of the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
	
		switch(action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
			
			velocityTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
			final float speed = 500;  //the unit is pixel per second
			// A units value of 1000 gives pixels per second, the same unit as speed.
			velocityTracker.computeCurrentVelocity(1000);
			final float xvelocity = velocityTracker.getXVelocity();
			if (Math.abs(xvelocity)> speed) {
				return true;
			}
			// the tracker keeps its samples across moves until the gesture ends
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The tracker is released at the end of each gesture, and the next down obtains a new
			// one.
			if (velocityTracker !=null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

    /**
     * Returning true keeps this view as the touch target after a down no child took, so later
     * events still flow through dispatchTouchEvent into handleTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // consume all touch events
        return true;
    }

	public void setAdapter(SlideListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setIsHasInnerButton(boolean hasinnerbtn){
		this.hasInnerButton = hasinnerbtn;
	}
	public void setOnHXSlideOnItemClickListener(OnSlideItemClickListener onitemclick){
		this.onItemClickListener = onitemclick;
	}

}
