/*
 * A two-page ViewPager that draws its own dot indicator over its pages and tells a ViewScroller
 * whether a touch falls inside its parent's bounds. Both constructors build the PageIndex and
 * install a page-change listener. Each selected page updates the indicator index and
 * currentPosition, then redraws. The dots are drawn in dispatchDraw only after setmViewList has
 * supplied more than one view.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.view.PageIndex;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class BankuaiViewPager extends ViewPager implements ViewScroller.InterceptTouchListener{
    private PageIndex pageIndex = null;
    private ArrayList<View> viewList = null;
    private static final int PAGE_COUNT = 2;
	public BankuaiViewPager(Context context) {
        super(context);
        initPageIndex();
    }
	

	public BankuaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageIndex();
    }
	
	private int currentPosition = 0;
	/**
	 * 画翻页的点
	 */
	private void drawPageIndex(Canvas canvas) {
		if (pageIndex == null) {
			pageIndex = new PageIndex(getContext());
		}
		// Shifting the canvas by scrollX keeps the dots on the visible page while the pager
		// scrolls. The y offset puts them 12dp above the bottom edge, and the reverse translate
		// restores the canvas for later drawing.
		int scrollX = getScrollX();
		int scrollY = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_12);
		canvas.translate(scrollX, scrollY);
		pageIndex.draw(canvas);
		canvas.translate(-scrollX, -scrollY);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no list, or a list of one view, the indicator is skipped, so setmViewList must be
		// called before the dots can appear.
		if (viewList!=null&&viewList.size()>1) {
			drawPageIndex(canvas);
		}
	}
    /**
     * 初始化翻页指示
     */
    public void initPageIndex(){
    	pageIndex = new PageIndex(getContext());
		//设置位置
		pageIndex.setPosition(1);
		//设置样式
		pageIndex.setType(2);
		pageIndex.setCurrentColor(getResources().getColor(R.color.first_page_page_index_selected_color));
		pageIndex.setDefaultColor(Color.parseColor("#a0cccccc"));
		pageIndex.setCount(PAGE_COUNT);
    	setOnPageChangeListener(new ViewPager.OnPageChangeListener(){


			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE)
				{
					currentPosition = getCurrentPosition(BankuaiViewPager.this);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Reduces the position to the range 0..PAGE_COUNT-1, so the indicator and
				// currentPosition stay within the dot range; for example, position 3 gives index
				// 1.
				int newPosition = position % PAGE_COUNT;
				pageIndex.setCurrentIndex(newPosition);
				currentPosition = newPosition;
	            setCurrentPosition(BankuaiViewPager.this, currentPosition);
	            invalidate();
			}
    	});
    }

	public static  PageIndex getPageIndex(BankuaiViewPager pager){
		return pager.pageIndex;
	}
	public static  int getCurrentPosition(BankuaiViewPager pager){
		return pager.currentPosition;
	}
	public static int setCurrentPosition(BankuaiViewPager pager,int nums){
		pager.currentPosition = nums;
		return pager.currentPosition;
	}

	@Override
	public boolean isNeedInterceptTouchEvent(MotionEvent ev) {
		
	    // Returns true when the event's coordinates fall inside the rectangle from getHitRect,
	    // which is given in the coordinates of the parent's own container.
	    int x = (int)ev.getX();  
	    int y = (int)ev.getY();
	    Rect frame = new Rect();
        ((View)(getParent())).getHitRect(frame);
        if( frame.contains(x,y)){
			return true;
		}else{
			return false;
		}
	}


	public void setmViewList(ArrayList<View> mViewList) {
		this.viewList = mViewList;
	}
}
