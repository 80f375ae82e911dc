/*
 * Scroll view that, when an intercept listener is set, decides once per gesture whether to stop
 * intercepting touches so nested list or grid children get them; without a listener it behaves as
 * a plain ScrollView.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 嵌套listvew或gridview的自定义scrollview
 */
public class NestListScrollView extends ScrollView {
	private boolean allowIntercept = true; // 允许拦截接口控制

	private float downX;
	private float downY;

	private int touchSlop;

	private OnInterceptScrollListener scrollListener;

	public interface OnInterceptScrollListener {
		boolean onInterceptScrollListener(int scrollY, boolean downScroll);
	}

	public NestListScrollView(Context context) {
		this(context, null);
	}

	public NestListScrollView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public NestListScrollView(Context context, AttributeSet attr, int defType) {
		super(context, attr, defType);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollListener == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			allowIntercept = true;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean isHorizontalScroll = false;
			boolean isVerticalDown = false;
			// A zero down point marks the decision as made, so the check runs once per gesture; a
			// touch starting exactly at 0,0 skips it.
			if (downX != 0 && downY != 0) {
				float xMove = Math.abs(ev.getRawX() - downX);
				float yMove = Math.abs(ev.getRawY() - downY);
				if (xMove > touchSlop || yMove > touchSlop) {
					// One axis must move more than twice the other: x 30 and y 70 downward counts
					// as vertical down, x 70 and y 30 as horizontal.
					if (yMove > xMove * 2 && (ev.getRawY() - downY > 0)) {
						isVerticalDown = true;
					}
					if (xMove > yMove * 2) {
						isHorizontalScroll = true;
					}
					downX = 0;
					downY = 0;
					if (isHorizontalScroll
							|| scrollListener.onInterceptScrollListener(getScrollY(),
									isVerticalDown)) {
						// Stays false until the next ACTION_DOWN, so children keep the rest of the
						// gesture.
						allowIntercept = false;
					}
				}
			}
			if (!allowIntercept) {
				// 不拦截，事件交给子view处理
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnInterceptScrollListener(
			OnInterceptScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
