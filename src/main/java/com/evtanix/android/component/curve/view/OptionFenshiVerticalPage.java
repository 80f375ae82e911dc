/*
 * Builds a screen with two curve panels, all within initView. The first panel is a CurveChart of
 * kind 1. Its CurveCursorLayer carries left, right and bottom CurveScale children. The second
 * panel is a TechCurveUnit. Its CurveLineCursor carries a vertical scale, a name label and a
 * CurveDataTrigger. Each piece gets layout params first, is then bound to its owning unit with
 * setChart (and setHost for the cursors), and is finally attached by setCursor or addChild. Both
 * units take the inherited rid as it stands when initView runs, and they fill the inherited
 * curveRootView with the chart first.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveDataTrigger;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.TechCurveUnit;

/**
 * 期权分时
 */
public class OptionFenshiVerticalPage extends CurveSurfaceView {
    public OptionFenshiVerticalPage(Context ctx) {
        super(ctx);
    }

    public OptionFenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        // sizes is a shared int table read by fixed slots. Here slots 3 and 4 feed setTextColor,
        // and slots 22 and 23 feed padding.
        int sizes[] = CodeUtil.sizes;
        float density = AppConstants.density;

        // 分时图
        CurveChart fenshiUnit = new CurveChart();
        fenshiUnit.setKind(1);
        fenshiUnit.setRid(rid);
        CurveRootView.LayoutParams unitLp = new CurveRootView.LayoutParams();
        // This weight of 68 and the weight of 32 on techUnit are set on the two siblings that are
        // later added to curveRootView, and together they sum to 100.
        unitLp.weight = 68;
        unitLp.width = -1;
        unitLp.height = -1;
        fenshiUnit.setLayoutParams(unitLp);

        // When density is not positive this falls back to 10; otherwise it is 8 times density,
        // truncated to int. For example, density 1.5 gives 12, so each half used below is 6;
        // density 0 gives 10, so each half is 5.
        int margin = (int) (density > 0 ? 8 * density : 10);
        CurveCursorLayer cursorlayer = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
        CurveRootView.LayoutParams lp_cursorlayer = new CurveRootView.LayoutParams();
        lp_cursorlayer.height = -1;
        lp_cursorlayer.width = -1;
        lp_cursorlayer.leftMargin = margin / 2;
        lp_cursorlayer.bottomMargin = margin / 2;
        // Unlike margin, this value has no fallback, so a density of 0 makes the right margin 0.
        // Density 2 gives 20.
        lp_cursorlayer.rightMargin = (int) (10 * density);
        cursorlayer.setLayoutParams(lp_cursorlayer);
        cursorlayer.setVerticalPadding((int) (3 * density));
        cursorlayer.setLayer(6);
        // The layer is both hosted in and bound to fenshiUnit, and the unit in turn holds the
        // layer as its cursor and as a child, so the references point both ways.
        cursorlayer.setHost(fenshiUnit);
        cursorlayer.setChart(fenshiUnit);
        fenshiUnit.setCursor(cursorlayer);
        fenshiUnit.addChild(cursorlayer);

        // The three scales are added to the cursor layer rather than to fenshiUnit, while setChart
        // still binds each of them to fenshiUnit. Side padding is 3 times density, truncated, so
        // density 1.5 gives 4 pixels.
        CurveScale csLeft = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveRootView.LayoutParams lpLeft = new CurveRootView.LayoutParams();
        lpLeft.paddingLeft = (int) (3 * density);
        lpLeft.paddingRight = (int) (3 * density);
        csLeft.setLayoutParams(lpLeft);
        csLeft.setChart(fenshiUnit);
        csLeft.setTextAlign(Paint.Align.LEFT);
        csLeft.setTextColor(sizes[3]);
        cursorlayer.addChild(csLeft);

        // This scale differs from csLeft in its last constructor flag, in auto layout, in its
        // right alignment and in hidden index 1.
        CurveScale csRight = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveRootView.LayoutParams lpRight = new CurveRootView.LayoutParams();
        lpRight.paddingLeft = (int) (3 * density);
        lpRight.paddingRight = (int) (3 * density);
        csRight.setLayoutParams(lpRight);
        csRight.setChart(fenshiUnit);
        csRight.setAutoLayout(true);
        csRight.setAlign(CurveScale.ScaleAlign.RIGHT);
        csRight.setHiddenIndex(1);
        csRight.setTextColor(sizes[3]);
        cursorlayer.addChild(csRight);

        CurveScale csBottom = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveRootView.LayoutParams lpBottom = new CurveRootView.LayoutParams();
        csBottom.setLayoutParams(lpBottom);
        csBottom.setChart(fenshiUnit);
        csBottom.setUseStockData(false);
        csBottom.setTextColor(sizes[3]);
        cursorlayer.addChild(csBottom);

        // rid is passed both to the constructor and to setRid.
        TechCurveUnit techUnit = new TechCurveUnit(rid);
        techUnit.setKind(1);
        techUnit.setRid(rid);
        CurveRootView.LayoutParams techUnitLp = new CurveRootView.LayoutParams();
        techUnitLp.weight = 32;
        techUnitLp.width = -1;
        techUnitLp.height = -1;
        techUnitLp.leftMargin = 2;
        techUnit.setLayoutParams(techUnitLp);

        CurveLineCursor techTimeLineCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
        CurveRootView.LayoutParams lp = new CurveRootView.LayoutParams();
        lp.height = -1;
        lp.width = -1;
        lp.leftMargin = margin / 2;
        // These fixed margins of 1 and 5, like techUnit's left margin of 2, are not scaled by
        // density, unlike the halves of margin.
        lp.rightMargin = 1;
        lp.topMargin = 5;
        lp.bottomMargin = margin / 2;
        techTimeLineCursor.setLayoutParams(lp);
        techTimeLineCursor.setLayer(4);
        techTimeLineCursor.setChart(techUnit);
        techTimeLineCursor.setHost(techUnit);
        techUnit.addChild(techTimeLineCursor);
        techUnit.setCursor(techTimeLineCursor);

        CurveColorTextView techNameText = new CurveColorTextView();
        CurveRootView.LayoutParams lp2 = new CurveRootView.LayoutParams();
        lp2.width = -1;
        lp2.height = -2;
        lp2.leftMargin = 5;
        lp2.paddingLeft = sizes[22];
        lp2.paddingRight = sizes[23];
        techNameText.setLayoutParams(lp2);
        techNameText.setChart(techUnit);
        techNameText.setShowBackground(true);
        techNameText.setTextColor(sizes[4]);
        // The name label is handed to the line cursor as its tech name view and is not added as a
        // child of techUnit.
        techTimeLineCursor.setTechNameView(techNameText);

        CurveScale scale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams flp = new CurveRootView.LayoutParams();
        scale.setLayoutParams(flp);
        scale.setChart(techUnit);
        scale.setAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setTextAlign(Paint.Align.RIGHT);
        scale.setFixedPrecision(true);
        scale.setTextColor(sizes[3]);
        techTimeLineCursor.addChild(scale);

        CurveDataTrigger curveDataTrigger = new CurveDataTrigger();
        curveDataTrigger.setChart(techUnit);
        curveDataTrigger.setLayoutParams(new CurveRootView.LayoutParams());
        // The trigger is bound to techUnit and registered as the cursor's line listener, but it is
        // never added to a child list.
        techTimeLineCursor.setLineListener(curveDataTrigger);

        // curveRootView is set up only after both units are built. Adding fenshiUnit before
        // techUnit fixes their order among its children.
        curveRootView.setKind(1);
        CurveRootView.LayoutParams lp3 = new CurveRootView.LayoutParams();
        lp3.width = -1;
        lp3.height = -1;
        curveRootView.setLayoutParams(lp3);

        curveRootView.addChild(fenshiUnit);
        curveRootView.addChild(techUnit);
    }
}
