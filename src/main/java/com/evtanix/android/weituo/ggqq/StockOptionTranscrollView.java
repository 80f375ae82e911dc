/*
 * Hosts the intraday curve and the option list in one scroll view, and opens the curve when the
 * user drags downward while the view is scrolled to the top. After inflation it looks up the curve
 * view, the list and the curve component by id. It reports the list's top offset as its only view
 * top. Show and hide requests for the top view go to the parent, but only when that parent is a
 * StockOptionTransFrameLayout. The drag start is recorded at ACTION_DOWN in onInterceptTouchEvent
 * and compared with the release point in onTouchEvent.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;

public class StockOptionTranscrollView extends AbstractScrollView{
    
    public static final String TAG = "StockOptionTranscrollView";
    /**
     * Found by id in onFinishInflate and used on every touch release at the top, so it must be
     * present in the inflated layout.
     */
    private StockOptionCurveComponent curveComponent;
    private View listView;
    
    /**
     * Y of the last ACTION_DOWN, in view pixels; written by onInterceptTouchEvent and read by
     * onTouchEvent.
     */
    private float touchStartY;
    
    /**
     * Converted to pixels by multiplying by AppConstants.density, so a density of 3 gives a 120 px
     * threshold.
     */
    private final static float SWIPE_THRESHOLD_DP = 40;    // 手势识别Y轴下滑阈值（dp）
    
    public StockOptionTranscrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionTranscrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StockOptionTranscrollView(Context context) {
        super(context);
    }
    
    
    /**
     * Returns null for any other parent type, so the show and dismiss calls quietly do nothing in
     * that case.
     */
    private StockOptionTransFrameLayout getFrameLayout(){
        if(getParent() instanceof StockOptionTransFrameLayout)
            return (StockOptionTransFrameLayout) getParent();
        else
            return null;
    }

    @Override
    public void dismissTopView(int compoID) {
        StockOptionTransFrameLayout layout = getFrameLayout();
        if(layout!=null){
            layout.showTopView(false, compoID);
        }
    }

    @Override
    public int[] initViewTops() {
        // Allocated once with a single slot and then reused on later calls.
        if(viewTops==null){
            viewTops = new int[1];
        }
        // Reads the list's current top on each call, so the value follows the latest layout;
        // listView must already be set by onFinishInflate.
        viewTops[0] = listView.getTop();
        return viewTops;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts throw ClassCastException if these ids resolve to views of other types.
        curveView = (CurveSurfaceView) findViewById(R.id.fenshi);
        listView =  findViewById(R.id.stock_option_list);
        curveComponent = (StockOptionCurveComponent) findViewById(R.id.sopcurvecomp);
        
    }

    @Override
    public void showTopView(int compoID) {
        StockOptionTransFrameLayout layout = getFrameLayout();
        if(layout!=null){
            layout.showTopView(true, compoID);
        }
    }
    
    // 拦截touch事件，处理界面滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指按下瞬间记录Y坐标
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The start point is taken in the intercept path, which sees the down event before
            // child views handle it.
            touchStartY = ev.getY();
        }
        // Defers to the base class, so the normal intercept behaviour is unchanged.
        return super.onInterceptTouchEvent(ev);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 手指松开瞬间计算下滑距离，超过阈值时展开分时曲线
        if (ev.getAction()==MotionEvent.ACTION_CANCEL 
                || ev.getAction() == MotionEvent.ACTION_UP) {
            
            float touchEndY = ev.getY();
            // For example, with density 2 the threshold is 80 px, so a start of 100 and a release
            // at 190 (delta 90) opens the curve. A scrollY above 0 or an upward drag never opens
            // it.
            if(getScrollY()<=0 && (touchEndY - touchStartY) > (SWIPE_THRESHOLD_DP * AppConstants.density)){
                    if(!curveComponent.isCurveOpen()){
                        curveComponent.showCurveViewIfComponentVisible();
                    }
                
            }
        }
        // The base handler still runs on every event, so ordinary scrolling continues.
        return super.onTouchEvent(ev);
    }





    
}
