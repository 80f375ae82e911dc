/*
 * Implements a page component that pairs an option info bar with a time-share curve, showing or
 * hiding the curve each time the bar is tapped. onFinishInflate looks up both child views, so
 * every curve call depends on inflation having happened first. The stock code comes from
 * setStockCode and is cleared by onActivity and onRemove. Lifecycle calls reach curveView only
 * while curveOpen is true, and the curve loads data only when a non-empty code is set.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * 期权合约分时图功能
 */
public class StockOptionCurveComponent extends LinearLayout implements PageComponent,ServerDataClient ,StockOptionInfoBar.OptionBarClickListener {

    public static final String TAG = "StockOptionCurveComponent";
    private CurveSurfaceView curveView;
    private String stockCode;
    private StockOptionInfoBar infoBar;
    private boolean curveOpen;
    /**
     * Passed as the third StockItem argument whenever the curve is loaded; frameid, by contrast,
     * is only stored and returned.
     */
    private String bizType = "233";// 分时图请求的类型
    private int frameid = 4003;//交易软件中分时图的帧号

    public StockOptionCurveComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionCurveComponent(Context context) {
        super(context);
    }

    /**
     * curveOpen is set even when there is no code yet, so a later request() with a code will load
     * and show the curve.
     */
    private void showCurve() {
        curveOpen = true;
        if (stockCode != null && !"".equals(stockCode)) {
            curveView.setVisibility(View.VISIBLE);
            curveView.setStockInfo(new StockItem(null, stockCode, bizType));
            curveView.onForeground();
        }
    }
    /**
     * The curve is removed before it is hidden, and a flush is requested afterwards.
     */
    public void dismissCurveView() {
        curveOpen = false;
        curveView.onRemove();
        curveView.setVisibility(View.GONE);
        MiddlewareProxy.requestFlush(true);
    }
    public int getFrameid() {
        return frameid;
    }
    public boolean isCurveOpen() {
        return curveOpen;
    }

    @Override
    public void lock() {
       
    }

    @Override
    public void unlock() {
       
    }

    @Override
    public void onActivity() {
        // Clearing the code means setStockCode must be called again before request() or
        // onForeground can load anything.
        stockCode = null;
        if(curveOpen){
            curveView.onActivity();
        }
    }

    @Override
    public void onBackground() {
        if(curveOpen){
            curveView.onBackground();
        }
    }

    @Override
    public void onForeground() {
        if (stockCode != null && !"".equals(stockCode)) {
            if(curveOpen){
                curveView.onForeground();
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onRemove() {
        stockCode = null;
        if(curveOpen){
            curveView.onRemove();
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void receive(ResponseData response) {
    }

    @Override
    public void request() {
        // The code is set on the curve before onActivity and onForeground, so the curve starts up
        // with the right stock.
        if (stockCode != null && !"".equals(stockCode)) {
            if(curveOpen){
                curveView.setVisibility(View.VISIBLE);
                curveView.setStockInfo(new StockItem(null, stockCode, bizType));
                curveView.onActivity();
                curveView.onForeground();
            }
        }
    }

    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }

    /**
     * infoBar is null until inflation has finished, so values passed earlier are dropped.
     */
    public void setIndexBarValues(String[][] data, int[][] colors) {
        if(infoBar != null){
            infoBar.setValues(data, colors);
        }
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        infoBar = (StockOptionInfoBar) findViewById(R.id.sopIndexBar);
        infoBar.setOptionBarClickListener(this);
        curveView = (CurveSurfaceView) findViewById(R.id.fenshi);
        curveView.onPageFinishInflate();
    }
    //指标点击事件，显示或关闭曲线

    @Override
    public void onOptionBarClick() {
        // Called by the bar before it flips its own arrow, so the arrow and curveOpen change
        // together on a tap.
        if (!curveOpen) {
            showCurve();
        } else {
            dismissCurveView();
        }
    }

    /**
     * Only acts when this component is visible and the curve is closed. The arrow is flipped here
     * by hand because the bar flips it only on its own tap.
     */
    public void showCurveViewIfComponentVisible() {
        if (getVisibility() == VISIBLE) {
            if (!curveOpen) {
                showCurve();
                if(infoBar != null){
                    infoBar.showSopArrow();
                }
            }
        }
    }
}
