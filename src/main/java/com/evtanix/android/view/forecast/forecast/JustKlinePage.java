/*
 * Chart surface that draws one non-interactive K-line for ForecastStockPage. initView builds a
 * fixed tree of root view, a KlineUnit2 and a single full-size KlineSubUnit with panning disabled.
 * The page's request is removed by key on demand, and the unit's requests stop when the page goes
 * to the background.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.CurveSurfaceView;

import unnamed.ChartConfig;
import unnamed.ConfigManager;
import unnamed.CurveRootView;
import unnamed.KlineSubUnit;
import unnamed.KlineUnit2;
import unnamed.ScaleConfig;

public class JustKlinePage extends CurveSurfaceView {
    private KlineUnit2 klineUnit;

    public JustKlinePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JustKlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustKlinePage(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Panning is off, the zoom starts from the shared ScaleConfig offset, and the unit is made
        // non-interactive.
        moveEnabled = false;
        zoomIndex = ScaleConfig.getOffset();
        klineUnit = new KlineUnit2();
        klineUnit.setLayoutMode(1);
        klineUnit.setRid(rid);
        CurveRootView.LayoutParams klineUnitParam = new CurveRootView.LayoutParams();
        klineUnitParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        klineUnitParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        klineUnit.setUnitParams(klineUnitParam);
        klineUnit.setInteractive(false);
        KlineSubUnit klineSubUnit = new KlineSubUnit(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CurveRootView.LayoutParams klineSubParam = new CurveRootView.LayoutParams();
        klineSubParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        klineSubParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        klineSubParam.margin = 0;
        klineSubUnit.setUnitParams(klineSubParam);
        klineSubUnit.setIndex(0);
        // The sub-unit is wired both as a child and as the unit's graph, and takes the tech config
        // for this page's rid.
        klineSubUnit.setParentUnit(klineUnit);
        klineSubUnit.setTechConfig(ChartConfig.getTechConfig(rid));
        klineUnit.addChild(klineSubUnit);
        klineUnit.setGraph(klineSubUnit);
        curveRootView.setLayoutMode(1);
        CurveRootView.LayoutParams rootViewParam = new CurveRootView.LayoutParams();
        rootViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        curveRootView.setUnitParams(rootViewParam);
        curveRootView.addChild(klineUnit);
    }

    public void removeMainRequest() {
        // Drops the pending request registered under this page's key.
        ConfigManager.getInstance().removeRequest(getPageKey());
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The unit's requests are stopped after the superclass has backgrounded the page.
        klineUnit.stopRequest();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Background drawing is turned off and the view color made transparent, so whatever lies
        // behind the chart shows through.
        setDrawBg(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Invalidates on every params change so the chart redraws at its new size.
        invalidate();
    }
}
