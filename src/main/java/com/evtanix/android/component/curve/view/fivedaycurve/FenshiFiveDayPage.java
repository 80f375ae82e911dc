/*
 * Builds a screen with two five-day panels, all within initView. The first is a CurveChart of kind
 * 1 with a header text and a FiveDayFenshiGraph cursor, and that cursor carries left and right
 * scales and a primary floater. The second is a TechCurveUnit with a name header and a
 * CurveLineCursor, which carries a vertical scale, a horizontal scale and a secondary floater.
 * Each piece gets layout params, is bound to its unit with setChart (and setHost for the cursors),
 * and is attached with setCursor, setHeader or addChild. The inherited rid sets both units and
 * both grid formats.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.FiveDayFenshiGraph;
import unnamed.TechCurveUnit;

public class FenshiFiveDayPage extends CurveSurfaceView {

    public FenshiFiveDayPage(Context ctx) {
        super(ctx);
    }

    public FenshiFiveDayPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        int sizes[] = CodeUtil.sizes;
        float density = AppConstants.density;

        // 分时图
        CurveChart fenshiUnit = new CurveChart();
        // The chart's tech name is the string "5".
        fenshiUnit.setTechName(5 + "");
        fenshiUnit.setKind(1);
        fenshiUnit.setRid(rid);
        CurveRootView.LayoutParams unitLp = new CurveRootView.LayoutParams();
        // This weight of 66 and the weight of 33 on techUnit are set on the two siblings of
        // curveRootView, and together they sum to 99.
        unitLp.weight = 66;
        unitLp.width = -1;
        unitLp.height = -1;
        fenshiUnit.setLayoutParams(unitLp);

        CurveRootView headerRoot = new CurveRootView();

        CurveRootView.LayoutParams headerRootLp = new CurveRootView.LayoutParams();
        headerRootLp.width = -1;
        headerRootLp.height = -2;
        headerRoot.setLayoutParams(headerRootLp);

        // 标题
        CurveColorTextView headerText = new CurveColorTextView();
        CurveRootView.LayoutParams headerTextLp = new CurveRootView.LayoutParams();
        headerTextLp.width = -2;
        headerTextLp.height = -2;
        headerTextLp.leftMargin = sizes[28];
        headerTextLp.bottomMargin = 5;
        headerTextLp.topMargin = sizes[29];
        headerText.setLayoutParams(headerTextLp);
        headerText.setChart(fenshiUnit);
        headerText.setTextColor(sizes[4]);
        // headerText is the chart's header but sits inside headerRoot, which is the node the chart
        // adds as a child.
        fenshiUnit.setHeader(headerText);
        headerRoot.addChild(headerText);

        // 网格
        FiveDayFenshiGraph fenshiGrid = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor, 4, 5);
        CurveRootView.LayoutParams lp_grid = new CurveRootView.LayoutParams();
        lp_grid.height = -1;
        lp_grid.width = -1;
        lp_grid.leftMargin = sizes[28];
        lp_grid.bottomMargin = sizes[45];
        lp_grid.topMargin = sizes[30];
        fenshiGrid.setLayoutParams(lp_grid);
        fenshiGrid.setLayer(6);
        fenshiGrid.setGridFormat(CodeUtil.resolveRid(rid));
        fenshiGrid.setHost(fenshiUnit);
        fenshiGrid.setChart(fenshiUnit);
        fenshiUnit.setCursor(fenshiGrid);

        // Argument 0 makes this the primary floater. No cursor listener is attached to the grid
        // here.
        CurveFloater mainFloater = new CurveFloater(0);
        mainFloater.setChart(fenshiUnit);
        mainFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        mainFloater.setTextColor(sizes[5]);
        fenshiGrid.setPrimaryFloater(mainFloater);

        // padding is slot 0 of the table, and it is used below as the left scale's width.
        int padding = sizes[0];

        CurveScale csLeft = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveRootView.LayoutParams lpLeft = new CurveRootView.LayoutParams();
        lpLeft.width = padding;
        lpLeft.height = -2;
        csLeft.setLayoutParams(lpLeft);
        csLeft.setChart(fenshiUnit);
        csLeft.setTextAlign(Paint.Align.LEFT);
        csLeft.setTextColor(sizes[44]);
        fenshiGrid.addChild(csLeft);
        // Only this right scale enables the price line on the chart side; it also auto-lays out
        // and aligns right.
        CurveScale csRight = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveRootView.LayoutParams lpRight = new CurveRootView.LayoutParams();
        csRight.setLayoutParams(lpRight);
        csRight.setChart(fenshiUnit);
        csRight.setAutoLayout(true);
        csRight.setAlign(CurveScale.ScaleAlign.RIGHT);
        csRight.setTextColor(sizes[44]);
        csRight.setUsePriceLine(true);
        fenshiGrid.addChild(csRight);

        // The header root goes in before the grid, which fixes their order among the unit's
        // children.
        fenshiUnit.addChild(headerRoot);
        fenshiUnit.addChild(fenshiGrid);

        TechCurveUnit techUnit = new TechCurveUnit(rid);
        techUnit.setKind(1);
        techUnit.setRid(rid);
        CurveRootView.LayoutParams techUnitLp = new CurveRootView.LayoutParams();
        techUnitLp.weight = 33;
        techUnitLp.width = -1;
        techUnitLp.height = -1;
        techUnit.setLayoutParams(techUnitLp);

        CurveColorTextView techNameText = new CurveColorTextView();
        techNameText.setStyle(0);
        CurveRootView.LayoutParams lp = new CurveRootView.LayoutParams();
        lp.width = -1;
        lp.height = -2;
        // The name text takes its top margin from slot 31, while the line cursor below uses slot
        // 32.
        lp.topMargin = sizes[31];
        lp.rightMargin = (int) (2 * density);
        lp.leftMargin = sizes[28];
        techNameText.setLayoutParams(lp);
        techNameText.setChart(techUnit);
        techNameText.setTextColor(sizes[4]);
        techUnit.setHeader(techNameText);

        CurveLineCursor techTimeLineCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 5);
        CurveRootView.LayoutParams lp2 = new CurveRootView.LayoutParams();
        lp2.height = -1;
        lp2.width = -1;
        lp2.topMargin = sizes[32];
        // The right margin is the sum of two table slots, which the other panel's left-only
        // margins do not include.
        lp2.rightMargin = sizes[6] + sizes[33];
        lp2.leftMargin = sizes[28];
        lp2.bottomMargin = sizes[45];
        techTimeLineCursor.setLayer(4);
        techTimeLineCursor.setGridFormat(CodeUtil.resolveRid(rid));
        techTimeLineCursor.setLayoutParams(lp2);
        techTimeLineCursor.setChart(techUnit);
        techTimeLineCursor.setHost(techUnit);
        techUnit.setCursor(techTimeLineCursor);

        // The name text is both techUnit's header and its first child, placed ahead of the line
        // cursor.
        techUnit.addChild(techNameText);
        techUnit.addChild(techTimeLineCursor);

        CurveScale scale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams flp = new CurveRootView.LayoutParams();
        scale.setLayoutParams(flp);
        scale.setChart(techUnit);
        scale.setFixedPrecision(true);
        scale.setTextAlign(Paint.Align.LEFT);
        scale.setTextColor(sizes[44]);
        techTimeLineCursor.addChild(scale);

        // The line cursor receives only a secondary floater, built with argument 1, and no primary
        // floater.
        CurveFloater secondaryFloater = new CurveFloater(1);
        secondaryFloater.setChart(techUnit);
        secondaryFloater.setTextColor(sizes[5]);
        techTimeLineCursor.setSecondaryFloater(secondaryFloater);

        // This horizontal scale has centred labels and the price line, and it is a child of the
        // line cursor bound to techUnit.
        CurveScale ac = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveRootView.LayoutParams lp5 = new CurveRootView.LayoutParams();
        ac.setLayoutParams(lp5);
        ac.setChart(techUnit);
        ac.setCenterLabels(true);
        ac.setUsePriceLine(true);
        ac.setTextColor(sizes[44]);
        techTimeLineCursor.addChild(ac);

        curveRootView.setKind(1);

        CurveRootView.LayoutParams lp3 = new CurveRootView.LayoutParams();
        lp3.width = -1;
        lp3.height = -1;
        curveRootView.setLayoutParams(lp3);

        // The chart is added before the tech unit, which fixes their order in curveRootView.
        curveRootView.addChild(fenshiUnit);
        curveRootView.addChild(techUnit);
    }

}
