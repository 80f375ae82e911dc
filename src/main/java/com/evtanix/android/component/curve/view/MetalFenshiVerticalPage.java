/*
 * Builds the portrait intraday chart tree in initView and records a behavior string whenever
 * runtime parameters are parsed. A CurveChart bound to rid holds a status row with the color text
 * and a cursor layer. Left, right and bottom scales hang off the cursor layer, and a time floater
 * is set on it, with no price floater. Every piece reads from the same chart via setCurveUnit, and
 * the finished chart is the only child added to the inherited curveRootView. Padding scales with
 * screen density, and text sizes come from CodeUtil.DIMENS.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppConstants;
import unnamed.BridgeMessage;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveRootView;

public class MetalFenshiVerticalPage extends CurveSurfaceView {

    public MetalFenshiVerticalPage(Context context) {
        super(context);
    }

    public MetalFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MetalFenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        int[] margin = CodeUtil.DIMENS;
        float density = AppConstants.density;
        // Eight density-scaled pixels: density 2 gives 16, and density 2.75 gives (int) 22.0 = 22.
        // If density is not positive, a fixed 10 pixels is used instead.
        int normalPadding = (int) (density > 0 ? density * 8 : 10);

        // chart
        final CurveChart curveChart = new CurveChart();
        curveChart.setLayoutType(1);
        curveChart.setRid(rid);

        // chart LayoutParams
        CurveRootView.LayoutParams chartLayout = new CurveRootView.LayoutParams();
        // Weight is 100 here against 90 in the landscape page; the chart is still the sole child
        // of the surface root.
        chartLayout.weight = 100;
        chartLayout.width = LayoutParams.MATCH_PARENT;
        chartLayout.height = LayoutParams.MATCH_PARENT;

        curveChart.setLayoutParams(chartLayout);

        CurveColorTextView curveColorTextView = new CurveColorTextView();
        CurveRootView.LayoutParams ctsLayout = new CurveRootView.LayoutParams();
        ctsLayout.width = LayoutParams.WRAP_CONTENT;
        ctsLayout.height = LayoutParams.WRAP_CONTENT;
        ctsLayout.leftMargin = normalPadding;
        // Padding above and below the color text is 5 and 2 density units, so 10 and 4 pixels at
        // density 2.
        ctsLayout.paddingTop = (int) (5 * density);
        ctsLayout.paddingBottom = (int) (2 * density);
        curveColorTextView.setLayoutParams(ctsLayout);
        curveColorTextView.setTextSize(margin[4]);
        curveColorTextView.setCurveUnit(curveChart);

        // status row holding the color text
        CurveRootView statusRootView = new CurveRootView();
        CurveRootView.LayoutParams elementLayout = new CurveRootView.LayoutParams();
        elementLayout.width = LayoutParams.MATCH_PARENT;
        elementLayout.height = LayoutParams.WRAP_CONTENT;
        statusRootView.setLayoutParams(elementLayout);
        statusRootView.addChild(curveColorTextView);

        // cursor
        CurveCursorLayer fenshiCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, 6, 4);
        CurveRootView.LayoutParams cursorLayout = new CurveRootView.LayoutParams();
        cursorLayout.height = LayoutParams.MATCH_PARENT;
        cursorLayout.width = LayoutParams.MATCH_PARENT;
        cursorLayout.leftMargin = normalPadding;
        cursorLayout.rightMargin = normalPadding;
        cursorLayout.topMargin = (int) (density * 3);
        // Top and bottom margins are 3 and 24 density units, for example 6 and 48 pixels at
        // density 2, while left and right reuse normalPadding.
        cursorLayout.bottomMargin = (int) (density * 24);
        fenshiCursor.setLayoutParams(cursorLayout);

        fenshiCursor.setGridCount(6);
        fenshiCursor.setDataSource(curveChart);
        fenshiCursor.setCurveUnit(curveChart);
        curveChart.setCursor(fenshiCursor);

        // add status element to curveChart
        curveChart.addChild(statusRootView);

        // add cursorLayer to curveChart
        curveChart.addChild(fenshiCursor);

        // set colorText of curveChart
        curveChart.setColorText(curveColorTextView);

        CurveScale scale;

        // scale VERTICAL
        scale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveRootView.LayoutParams scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);

        scale.setTextAlign(Paint.Align.LEFT);
        // All three scales here take their text size from margin[3], where the landscape page uses
        // margin[44].
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // CurveScale right
        scale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, true);
        scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        // The right scale is auto-laid-out and right-aligned but, unlike the landscape version,
        // sets no text alignment.
        scale.setAutoLayout(true);
        scale.setAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // CurveScale bottomScale
        scale = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        scale.setUseStockData(false);
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // cursor floater(Time)
        CurveFloater floater1 = new CurveFloater(1);
        floater1.setCurveUnit(curveChart);
        floater1.setTextSize(margin[5]);
        fenshiCursor.setTimeFloater(floater1);

        // CurveSurfaceView rootView
        curveRootView.setLayoutType(1);
        CurveRootView.LayoutParams elementLayout2 = new CurveRootView.LayoutParams();
        elementLayout2.width = LayoutParams.MATCH_PARENT;
        elementLayout2.height = LayoutParams.MATCH_PARENT;
        curveRootView.setLayoutParams(elementLayout2);

        curveRootView.addChild(curveChart);
    }

    /**
     * Fixed behavior code, saved each time runtime parameters are parsed.
     */
    private static final String BEHAVIOR_CODE = "page_fenshi.su.gegu.41";
    @Override
    public void parseRuntimeParam(BridgeMessage bridge) {
        // super runs first so the base class finishes with bridge before the behavior string is
        // saved; the saved string does not depend on bridge.
        super.parseRuntimeParam(bridge);
        MiddlewareProxy.saveBehaviorStr(BEHAVIOR_CODE);
    }
}
