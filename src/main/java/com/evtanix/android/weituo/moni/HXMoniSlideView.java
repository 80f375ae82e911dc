/*
 * A horizontal row that slides its content left by up to holderWidth to reveal a hidden area. It
 * is driven by events passed in through onRequireTouchEvent rather than by its own touch handling.
 * Moves set scrollX directly, clamped to 0..holderWidth. On up or cancel, a Scroller animates the
 * row to fully open or closed, and computeScroll steps that animation each frame. A SlideListener,
 * if set, hears dragging on down and closed or opened on release, and isOpened treats any scroll
 * over 20 px as open.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.Logger;

/*
 * one view is slide container
 */
public class HXMoniSlideView extends LinearLayout
{
	
	private static final String TAG = "HXMoniSlideView";

	private static final int DEFAULT_MODE = 2;
	
	public static interface SlideListener{
		public static final int STATE_CLOSED = 0;
		public static final int STATE_DRAGGING  = 1;
		public static final int STATE_OPENED = 2;
		public void onSlide(View view, int what);
	}

    private int lastX = 0;
    public int backgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg)  ;
	private int lastY = 0;
	private boolean canBeOpened = true;
	/**
	 * Scroll distance of the fully open state, read from a dimension resource until setHolderWidth
	 * replaces it.
	 */
	private int holderWidth = getResources().getDimensionPixelSize(R.dimen.selfcodedit_name_width);
	private Scroller scroller;
	private int downX;
	private SlideListener slideListener;
	
	public HXMoniSlideView(Context context)
	{
		super(context);
		initScroller();
	}

	public HXMoniSlideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScroller();

	}
	
	private void initScroller()
	{
		scroller = new Scroller(getContext());
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * Only x animates, at 3 ms per pixel, so closing from 120 px takes 360 ms; destY is ignored.
	 */
	private void smoothScrollTo(int destX, int destY)
	{
		// 缓慢滚动到指定位置
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		int millisecond = Math.abs(delta) * 3;
		scroller.startScroll(scrollX, 0, delta, 0, millisecond);
		invalidate();
	}

	@Override
	public void computeScroll() {
        // Runs on each draw; while the Scroller is active it applies the next position and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
	
	public void goToDefault()
	{
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	public boolean isCanOpened()
	{
		return canBeOpened;
	}

	public boolean isOpened()
	{
		return getScrollX() > 20 ? true : false;   //the threshold value is 20 px
	}

	public void onRequireTouchEvent(MotionEvent event)
	{
		// A row that cannot open ignores every event, including the listener callbacks.
		if (!canBeOpened) {
			return;
		}
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int scrollX = getScrollX();
		Logger.logDebug(TAG, "x="+x+"  y="+y);
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// 如果Scroller本次滚动没有结束，直接中断
				if (!scroller.isFinished())
				{
					scroller.abortAnimation();
				}				
				downX = x;
				if (slideListener != null){
					slideListener.onSlide(this, SlideListener.STATE_DRAGGING);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX and lastY hold the previous event's point, set at the end of every call,
				// so the first move measures from the down point.
				final int moveDeltaX = x - lastX;
				final int moveDeltaY = y - lastY;
				// ignore mostly vertical moves
				if(Math.abs(moveDeltaX) < Math.abs(moveDeltaY) * 2){
					break;
				}
				// The horizontal step must be at least twice the vertical one; dx 10 with dy 6 is
				// ignored. A leftward step raises scrollX: 30 minus -10 gives 40, and with
				// holderWidth 120 a result of 130 is capped at 120.
				int newScrollX = scrollX - moveDeltaX;
				if (moveDeltaX != 0)
				{
					if (newScrollX < 0)
					{
						newScrollX = 0;
					}
					else if (newScrollX > holderWidth)
					{
						newScrollX = holderWidth;
					}
					scrollTo(newScrollX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Direction compares the release point with the down point, and no movement counts
				// as left. Leftward, the row opens past 20% of holderWidth; rightward, only past
				// 80%. For example, with holderWidth 100 and scrollX 50, left opens and right
				// closes.
				final boolean isLeft = (x > downX) ? false : true;  
				int destX = 0;
				if (isLeft) {
					if ((double)scrollX - holderWidth * 0.2 > 0)
					{
						destX = holderWidth;
					}
				}else{
					if ((double)scrollX - holderWidth * 0.8 > 0)
					{
						destX = holderWidth;
					}
				}
				smoothScrollTo(destX, 0);
				if (slideListener != null)
				{
					// The listener gets the target state at once, before the animation finishes.
					slideListener.onSlide(this, destX == 0 ? SlideListener.STATE_CLOSED : SlideListener.STATE_OPENED);
				}
				break;
		}
		lastX = x;
		lastY = y;
	}

	public void reset()
	{
		smoothScrollTo(0, 0);
	}
	
	/**
	 * Sets whether this view may be slid open.
	 */
	public void setCanBeOpened(boolean enableOpened)
	{
		canBeOpened = enableOpened;
	}
	
	public void setHolderWidth(int width)
	{
		holderWidth = width; 
	}

	public void setOnSlideListener(SlideListener listener)
	{
		slideListener = listener;
	}
}
