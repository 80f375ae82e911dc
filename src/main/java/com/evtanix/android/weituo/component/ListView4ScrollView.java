/*
 * ListView that reports touch starts and cancellations to an optional ScrollAbleListener, so the
 * listener can turn scrolling off while a gesture begins in the list.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListView4ScrollView extends ListView{
	private ScrollAbleListener listener;
	public ListView4ScrollView(Context context) {
		super(context);
	}
	
	public ListView4ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListView4ScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// DOWN reports false and CANCEL reports true. Other actions are not reported, and the
		// intercept decision itself is left to ListView.
		if(listener != null){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				listener.setScrollAble(true);
				break;
			case MotionEvent.ACTION_DOWN:
				listener.setScrollAble(false);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public interface ScrollAbleListener{
		public void setScrollAble(boolean isScrollAble);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * Null is ignored, so an already registered listener cannot be cleared through this method.
	 */
	public void registerLister(ScrollAbleListener listener){
		if(listener != null){
			this.listener = listener;
		}
	}
	
	
	
}
