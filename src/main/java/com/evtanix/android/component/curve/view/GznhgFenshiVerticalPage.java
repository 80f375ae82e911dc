/*
 * Builds a vertical intraday page with a single chart in the inherited root view: a legend, a
 * cursor layer, and left, right and time scales, all wired once in initView. Unlike
 * FenshiVerticalPage, it keeps no scales in fields and has no lower chart. It paints its
 * background from new_while once inflation finishes.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveRootView;

public class GznhgFenshiVerticalPage extends CurveSurfaceView {
    
    public GznhgFenshiVerticalPage(Context context) {
        super(context);
    }

    public GznhgFenshiVerticalPage(Context context ,  AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgFenshiVerticalPage(Context context ,  AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The background comes from a color resource and is set after the superclass inflation
        // step.
        setBgColorRes(R.color.new_while);
    }

    @Override
    public void initView() {
        float density = AppConstants.density;
        int[] sizes = CodeUtil.SIZES;
        // Cursor inset is 8 px per density unit, or 10 px if density is not positive. At density 2
        // it is 16, and its half, 8, serves as both the left and the bottom margin of the cursor
        // layer.
        int cursorBorder = (int) (density > 0.0f ? density * 8.0f : 10.0f);
        CurveChart topChart;
        // top chart
        {
            topChart = new CurveChart();
            topChart.setMode(1);
            topChart.setRid(rid);
            CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
            // Weight 96 on the only chart the root receives.
            params.weight = 96;
            params.width = -1;
            params.height = -1;
            topChart.setLayoutParams(params);
            // 曲线头部文字
            CurveColorTextView topLegedView = new CurveColorTextView();
            topLegedView.setColumnCount(4);
            params = new CurveRootView.LayoutParams();
            params.width = HexinUtils.getWindowWidth();
            params.height = 1;
            params.leftMargin = cursorBorder / 2;
            // Legend padding and font come from fixed slots of CodeUtil.SIZES; no element in this
            // page is given a typeface.
            params.paddingTop = sizes[24];
            params.paddingRight = sizes[25];
            topLegedView.setLayoutParams(params);
            
            topLegedView.setFontSize(sizes[4]);
            topLegedView.setChart(topChart);
            
            CurveCursorLayer topCursorLayer = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);

            params = new CurveRootView.LayoutParams();
            params.height = -1;
            params.width = -1;
            params.leftMargin = cursorBorder / 2;
            params.bottomMargin = cursorBorder / 2;
            // The right margin is 10 px per density unit, which is 20 at density 2.
            params.rightMargin = (int) (AppConstants.density * 10);
            topCursorLayer.setLayoutParams(params);
            topCursorLayer.setVerticalPadding((int) (3 * AppConstants.density));
            topCursorLayer.setSampleCount(6);
            topCursorLayer.setColor(CodeUtil.getColor(rid));
            topCursorLayer.attachTo(topChart);
            topCursorLayer.setChart(topChart);

            // The cursor layer is registered as the chart's cursor and added after the legend,
            // which is also set as the chart's color text.
            topChart.setCursorLayer(topCursorLayer);
            // 使用颜色控件
            topChart.addElement(topLegedView);
            topChart.addElement(topCursorLayer);
            topChart.setColorText(topLegedView);
            
            // 左侧文字
            CurveScale leftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
            params = new CurveRootView.LayoutParams();
            params.paddingTop = (int) (3 * AppConstants.density);
            params.paddingRight = (int) (3 * AppConstants.density);
            leftScale.setLayoutParams(params);
            leftScale.setChart(topChart);
            leftScale.setTextAlign(Paint.Align.LEFT);
            leftScale.setFontSize(sizes[3]);
            topCursorLayer.addElement(leftScale);
            
            // 右侧文字
            CurveScale rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
            // The right scale uses plain LayoutParams with the same density-scaled padding as the
            // left scale, plus auto layout and hidden index 1.
            params = new CurveRootView.LayoutParams();
            params.paddingTop = (int) (3 * AppConstants.density);
            params.paddingRight = (int) (3 * AppConstants.density);
            rightScale.setLayoutParams(params);
            rightScale.setChart(topChart);
            rightScale.setAutoLayout(true);
            rightScale.setAlign(CurveScale.ScaleAlign.RIGHT);
            rightScale.setHiddenIndex(1);
            rightScale.setFontSize(sizes[3]);
            topCursorLayer.addElement(rightScale);
            
            {
                // 时间文字
                boolean ISFH = false;
                // The time scale gets default layout parameters and no stock data; all three
                // scales share font slot 3.
                CurveScale bottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, ISFH);
                params = new CurveRootView.LayoutParams();
                bottomScale.setLayoutParams(params);
                bottomScale.setChart(topChart);
                bottomScale.setUseStockData(false);
                bottomScale.setFontSize(sizes[3]);
                topCursorLayer.addElement(bottomScale);
            }
        }

        // Root setup follows the chart block, and topChart is the only element added to it.
        curveRootView.setMode(1);
        CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -1;
        curveRootView.setLayoutParams(params);
        
        curveRootView.addElement(topChart);
    }
}
