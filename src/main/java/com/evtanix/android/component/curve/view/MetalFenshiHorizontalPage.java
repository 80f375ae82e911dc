/*
 * Builds the landscape intraday chart tree when initView runs and attaches it to the inherited
 * curveRootView. A CurveChart bound to rid holds two children: a status row carrying the color
 * text, and a root view wrapping the cursor layer. That cursor layer in turn holds left, right and
 * bottom scales plus price and time floaters. Every scale, floater, cursor and text is pointed
 * back at the same chart through setCurveUnit, and the cursor also uses it as its data source, so
 * the chart is the one shared owner of the data. Sizes come from the shared CodeUtil.DIMENS table
 * and the screen density.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveRootView;

public class MetalFenshiHorizontalPage extends CurveSurfaceView {

    public MetalFenshiHorizontalPage(Context context) {
        super(context);
    }

    public MetalFenshiHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MetalFenshiHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Entries of this shared table are read by fixed index for margins and text sizes, so
        // every index used below must exist in it or the lookup throws
        // ArrayIndexOutOfBoundsException.
        int[] margin = CodeUtil.DIMENS;
        float density = AppConstants.density;

        // chart
        final CurveChart curveChart = new CurveChart();
        curveChart.setLayoutType(1);
        curveChart.setRid(rid);

        // chart LayoutParams
        CurveRootView.LayoutParams chartLayout = new CurveRootView.LayoutParams();
        // The chart is the only child added to curveRootView below, so no other weight in this
        // page sits next to this 90.
        chartLayout.weight = 90;
        chartLayout.width = LayoutParams.MATCH_PARENT;
        chartLayout.height = LayoutParams.MATCH_PARENT;

        curveChart.setLayoutParams(chartLayout);

        // status row holding the color text
        CurveRootView statusRootView = new CurveRootView();
        CurveRootView.LayoutParams elementLayout = new CurveRootView.LayoutParams();
        elementLayout.width = LayoutParams.MATCH_PARENT;
        elementLayout.height = LayoutParams.WRAP_CONTENT;
        // The gap below the status row scales with density and truncates: at density 3 it is
        // (int)(3 * 5) = 15 pixels, and at density 1.5 it is (int) 7.5 = 7.
        elementLayout.bottomMargin = (int) (density * 5);
        statusRootView.setLayoutParams(elementLayout);

        CurveColorTextView curveColorTextView = new CurveColorTextView();
        CurveRootView.LayoutParams ctsLayout = new CurveRootView.LayoutParams();
        ctsLayout.width = LayoutParams.WRAP_CONTENT;
        ctsLayout.height = LayoutParams.WRAP_CONTENT;
        ctsLayout.leftMargin = margin[28];
        ctsLayout.rightMargin = 5;
        ctsLayout.topMargin = margin[29];
        curveColorTextView.setLayoutParams(ctsLayout);
        // The color text is tied both ways: it reads from the chart through setCurveUnit, and the
        // chart is handed it back through setColorText.
        curveColorTextView.setCurveUnit(curveChart);
        curveColorTextView.setTextSize(margin[4]);
        curveChart.setColorText(curveColorTextView);
        statusRootView.addChild(curveColorTextView);

        // cursor
        CurveCursorLayer fenshiCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, 6, 4);
        CurveRootView.LayoutParams cursorLayout = new CurveRootView.LayoutParams();
        cursorLayout.height = LayoutParams.MATCH_PARENT;
        cursorLayout.width = LayoutParams.MATCH_PARENT;
        cursorLayout.rightMargin = margin[45];
        cursorLayout.leftMargin = margin[28];
        cursorLayout.topMargin = margin[42];
        cursorLayout.bottomMargin = margin[43];
        fenshiCursor.setLayoutParams(cursorLayout);

        fenshiCursor.setGridCount(6);
        fenshiCursor.setDataSource(curveChart);
        fenshiCursor.setCurveUnit(curveChart);
        curveChart.setCursor(fenshiCursor);

        CurveScale scale;

        // scale VERTICAL
        scale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveRootView.LayoutParams scaleLayout = new CurveRootView.LayoutParams();
        scaleLayout.width = margin[0];
        scaleLayout.height = LayoutParams.WRAP_CONTENT;
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);

        scale.setTextAlign(Paint.Align.LEFT);
        scale.setTextSize(margin[44]);
        fenshiCursor.addChild(scale);

        // cursor floater(PriceText)
        CurveFloater floater0 = new CurveFloater(0);
        floater0.setCurveUnit(curveChart);
        floater0.setTextSize(margin[5]);
        floater0.setAlign(CurveFloater.FloaterAlign.RIGHT);
        fenshiCursor.setPriceFloater(floater0);

        // CurveScale right
        scale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, true);
        scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        scale.setAutoLayout(true);
        scale.setAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setTextAlign(Paint.Align.RIGHT);
        scale.setTextSize(margin[44]);
        fenshiCursor.addChild(scale);

        // CurveScale bottomScale
        scale = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        // Only the bottom scale turns stock data use off; neither vertical scale changes that
        // setting.
        scale.setUseStockData(false);
        scale.setTextSize(margin[44]);
        fenshiCursor.addChild(scale);

        // cursor floater(Time)
        CurveFloater floater1 = new CurveFloater(1);
        floater1.setCurveUnit(curveChart);
        floater1.setTextSize(margin[5]);
        fenshiCursor.setTimeFloater(floater1);

        // root view holding the cursor layer
        CurveRootView rootView = new CurveRootView();
        CurveRootView.LayoutParams rootViewLayout = new CurveRootView.LayoutParams();
        rootViewLayout.width = LayoutParams.MATCH_PARENT;
        rootViewLayout.height = LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(rootViewLayout);
        rootView.addChild(fenshiCursor);

        // add status element and cursor root view to curveChart in order
        curveChart.addChild(statusRootView);
        curveChart.addChild(rootView);

        // CurveSurfaceView rootView
        curveRootView.setLayoutType(1);
        CurveRootView.LayoutParams elementLayout2 = new CurveRootView.LayoutParams();
        elementLayout2.width = LayoutParams.MATCH_PARENT;
        elementLayout2.height = LayoutParams.MATCH_PARENT;
        curveRootView.setLayoutParams(elementLayout2);

        curveRootView.addChild(curveChart);
    }
}
