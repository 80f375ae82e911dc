/*
 * Builds a two-panel curve layout whose cursors are created with a null mode. The top CurveChart
 * holds a cursor layer that carries only a multi-line vertical scale. The bottom TechCurveUnit
 * holds a title text view and a line cursor with a vertical scale and the horizontal scale. The
 * panels take fixed heights from the two fields and are added, top first, to the root view from
 * the base class. No part is kept in a field, so after initView the page reaches the panels only
 * through that root view.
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
import unnamed.CurveLineCursor;
import unnamed.CurveRootView.LayoutParams;
import unnamed.TechCurveUnit;

public class IndexBarFenshiVerticalPage extends CurveSurfaceView {

    /**
     * The value is copied into the panel layout params when initView runs, so later changes do not
     * reach a tree that is already built.
     */
    private int topPanelHeight = 66;
    private int bottomPanelHeight = 34;

    public IndexBarFenshiVerticalPage(Context context) {
        super(context);
    }

    public IndexBarFenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexBarFenshiVerticalPage(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {

        int[] dimens = CodeUtil.DIMENS;
        int dLeft = 0;
        int dRight = 0;
        final int CURSOR_SIZE = 4;
        final int CURSOR_MARGIN = 5;
        final int SPACING_UNITS = 8;
        final int DEFAULT_SPACING = 10;
        // Density 2 gives 16, so each cursor side margin is 8; when density is not positive the
        // spacing falls back to 10 and each side gets 5.
        int mXCenterSpacing = (int) (AppConstants.density > 0 ? AppConstants.density * SPACING_UNITS : DEFAULT_SPACING);

        CurveChart mainCurve = new CurveChart();
        mainCurve.setLevel(1);
        mainCurve.setRid(super.rid);
        LayoutParams pricePanel_lp = new LayoutParams();
        pricePanel_lp.fixedHeight = topPanelHeight;
        pricePanel_lp.width = -1;
        pricePanel_lp.height = -1;
        mainCurve.setLayoutParams(pricePanel_lp);

        CurveCursorLayer mainCursor = new CurveCursorLayer(null, CURSOR_SIZE, CURSOR_SIZE); // 这里只要绘制刻度
        LayoutParams mainCursor_lp = new LayoutParams();
        mainCursor_lp.height = -1;
        mainCursor_lp.width = -1;
        mainCursor_lp.leftMargin = dLeft + mXCenterSpacing / 2;
        mainCursor_lp.rightMargin = dRight + mXCenterSpacing / 2;
        mainCursor_lp.topMargin = CURSOR_MARGIN;
        mainCursor_lp.bottomMargin = CURSOR_MARGIN;
        // Padding is uneven, 30 above and 10 below, inside the 5-pixel margins; only this top
        // layer gets padding, while the bottom cursor relies on margins alone.
        mainCursor_lp.paddingTop = 30;
        mainCursor_lp.paddingBottom = 10;
        mainCursor.setLayoutParams(mainCursor_lp);
        mainCursor.setOwner(mainCurve);
        mainCurve.setCursor(mainCursor);
        mainCurve.addChild(mainCursor);

        CurveScale priceScale = new CurveScale(3,
                CurveScale.ScaleOrientation.VERTICAL, false, false);
        LayoutParams priceScale_lp = new LayoutParams();
        priceScale_lp.width = dimens[0];
        priceScale_lp.height = -2;
        priceScale.setLayoutParams(priceScale_lp);
        priceScale.setOwner(mainCurve);
        // This is the only multi-line scale; its colour dimens[3] is shared with both bottom
        // scales.
        priceScale.setMultiLine(true);
        priceScale.setTextAlign(Paint.Align.LEFT);
        priceScale.setTextColor(dimens[3]);
        mainCursor.addChild(priceScale);

        // Bottom Curve
        TechCurveUnit technicalIndicatorsUnit = new TechCurveUnit(rid);
        technicalIndicatorsUnit.setLevel(1);
        technicalIndicatorsUnit.setRid(rid);

        LayoutParams macd_lp = new LayoutParams();
        macd_lp.fixedHeight = bottomPanelHeight;
        macd_lp.width = -1;
        macd_lp.height = -1;
        technicalIndicatorsUnit.setLayoutParams(macd_lp);

        CurveColorTextView technicalCurveTextView = new CurveColorTextView();
        technicalCurveTextView.setStyle(0);

        LayoutParams technicalCurveTextView_lp = new LayoutParams();
        technicalCurveTextView_lp.width = -1;
        technicalCurveTextView_lp.height = -2;
        // The left margin equals the cursors' left margin, so the title starts where the cursor
        // area starts.
        technicalCurveTextView_lp.leftMargin = dLeft + mXCenterSpacing / 2 ;
        technicalCurveTextView.setLayoutParams(technicalCurveTextView_lp);
        technicalCurveTextView.setOwner(technicalIndicatorsUnit);
        technicalCurveTextView.setTextColor(dimens[4]);
        technicalIndicatorsUnit.setTitleView(technicalCurveTextView);
        technicalIndicatorsUnit.addChild(technicalCurveTextView);

        // Null mode here as in the top layer; its bottom margin is dimens[6] plus 2, and its side
        // margins match the top cursor's.
        CurveLineCursor macdCursor = new CurveLineCursor(null, 2, 4);
        LayoutParams macdCursor_lp = new LayoutParams();
        macdCursor_lp.height = -1;
        macdCursor_lp.width = -1;
        macdCursor_lp.topMargin = CURSOR_MARGIN;
        macdCursor_lp.bottomMargin= dimens[6] + 2;
        macdCursor_lp.leftMargin = dLeft + mXCenterSpacing / 2;
        macdCursor_lp.rightMargin = dRight + mXCenterSpacing / 2;
        macdCursor.setLayoutParams(macdCursor_lp);
        macdCursor.setOwner(technicalIndicatorsUnit);
        technicalIndicatorsUnit.addChild(macdCursor);
        technicalIndicatorsUnit.setCursor(macdCursor);

        CurveScale macdScale = new CurveScale(3,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        LayoutParams macdScale_lp = new LayoutParams();
        macdScale_lp.width = dimens[0];
        macdScale_lp.height = -2;
        macdScale.setLayoutParams(macdScale_lp);
        macdScale.setOwner(technicalIndicatorsUnit);
        macdScale.setTextAlign(Paint.Align.LEFT);
        macdScale.setHiddenIndex(2);
        macdScale.setTextColor(dimens[3]);
        macdCursor.addChild(macdScale);
        
        // The horizontal scale sits in the bottom panel and is owned by the indicator unit, so the
        // axis is drawn under the lower chart, not the upper one.
        CurveScale xScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        xScale.setLayoutParams(new LayoutParams());
        xScale.setOwner(technicalIndicatorsUnit);
        xScale.setUseStockData(false);
        xScale.setTextColor(dimens[3]);
        macdCursor.addChild(xScale);

        // The top panel is added before the bottom one.
        curveRootView.setLayoutType(1);
        LayoutParams rootCurve_lp = new LayoutParams();
        rootCurve_lp.width = -1;
        rootCurve_lp.height = -1;
        curveRootView.setLayoutParams(rootCurve_lp);
        curveRootView.addChild(mainCurve);
        curveRootView.addChild(technicalIndicatorsUnit);
    }

}
