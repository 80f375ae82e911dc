/*
 * Builds a two-part layout in initView: a CurveChart weighted by firstAlpha and a TechCurveUnit
 * weighted by secondAlpha, both added to the inherited curveRootView. The chart carries only a
 * cursor layer holding a left and a right vertical scale. The sub-chart unit carries a tip view
 * plus a line cursor that holds a vertical and a horizontal scale. Both cursors are created with a
 * null mode, and no cursor listener or data trigger is wired, so the tip view is tied in only
 * through setTipView and the child list.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.CodeUtil;
import unnamed.AppConstants;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView.LayoutParams;
import unnamed.TechCurveUnit;

public class DpFenshiOverLayPage extends CurveSurfaceView {
	public DpFenshiOverLayPage(Context context) {
		super(context);
	}

	public DpFenshiOverLayPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpFenshiOverLayPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * These two values are used only as the weights of the chart layer and the sub-chart unit: 66
	 * over 34 of the height.
	 */
	private int firstAlpha = 66, secondAlpha = 34;

	@Override
	public void initView() {
		int[] sizes = CodeUtil.SIZES;
		// Density 2.0 gives offset 16 and density 1.5 gives 12; a zero or negative density falls
		// back to 10, and each use below halves it.
		int offset = AppConstants.density > 0 ? (int) (AppConstants.density * 8)
				: 10;

		CurveChart chartLayer = new CurveChart();
		chartLayer.setType(1);
		chartLayer.setRid(rid);
		LayoutParams chartLayerLayoutParams = new LayoutParams();
		chartLayerLayoutParams.weight = firstAlpha;
		chartLayerLayoutParams.width = -1;
		chartLayerLayoutParams.height = -1;
		chartLayer.setLayoutParams(chartLayerLayoutParams);

		// 坐标层
		CurveCursorLayer floaterLayer = new CurveCursorLayer(null, 4, 4);
		// The cursor layer takes null where other pages pass a CurveCursor.Mode, and gets
		// setMaxCount(20). The top margin is a fixed 10 pixels, while the right margin scales,
		// e.g. 10 at density 2.
		LayoutParams floaterViewLayoutParams = new LayoutParams();
		floaterViewLayoutParams.height = -1;
		floaterViewLayoutParams.width = -1;
		floaterViewLayoutParams.leftMargin = offset / 2;
		floaterViewLayoutParams.bottomMargin = offset / 2;
		floaterViewLayoutParams.topMargin = 10;
		floaterViewLayoutParams.rightMargin = (int) (AppConstants.density * 5);
		floaterLayer.setLayoutParams(floaterViewLayoutParams);
		floaterLayer.setParentView(chartLayer);
		chartLayer.setCursorLayer(floaterLayer);
		floaterLayer.setMaxCount(20);
		floaterLayer.setOwner(chartLayer);

		chartLayer.addChild(floaterLayer);

		// 左标尺
		CurveScale leftScale = new CurveScale(
				3,
				CurveScale.ScaleOrientation.VERTICAL, false, false);
		// Neither main-chart scale gets a width, height or padding; both keep default
		// LayoutParams. They differ only in that the left one sets text alignment LEFT, and the
		// right one sets align RIGHT and hidden index 1.
		LayoutParams leftScaleLayoutParams = new LayoutParams();
		leftScale.setLayoutParams(leftScaleLayoutParams);
		leftScale.setParentView(chartLayer);
		leftScale.setTextAlign(Paint.Align.LEFT);
		leftScale.setTextColor(sizes[3]);// 设置左标尺字体颜色
		floaterLayer.addChild(leftScale);

		// 右标尺
		CurveScale rightScale = new CurveScale(
				3,
				CurveScale.ScaleOrientation.VERTICAL, false, true);
		LayoutParams rightScaleLayoutParams = new LayoutParams();
		rightScale.setLayoutParams(rightScaleLayoutParams);
		rightScale.setParentView(chartLayer);
		rightScale.setAlign(CurveScale.ScaleAlign.RIGHT);
		rightScale.setHiddenIndex(1);
		rightScale.setTextColor(sizes[3]);// 设置右标尺字体颜色
		floaterLayer.addChild(rightScale);

		// 副图单元
		TechCurveUnit lineCurveUnit = new TechCurveUnit(rid);

		// The unit takes rid both in its constructor call and via setRid, and its weight comes
		// from secondAlpha.
		lineCurveUnit.setType(1);
		lineCurveUnit.setRid(rid);
		LayoutParams lineCurveUnitLayoutParams = new LayoutParams();
		lineCurveUnitLayoutParams.weight = secondAlpha;
		lineCurveUnitLayoutParams.width = -1;
		lineCurveUnitLayoutParams.height = -1;
		lineCurveUnit.setLayoutParams(lineCurveUnitLayoutParams);

		// 副图单元信息栏
		CurveColorTextView lineTipView = new CurveColorTextView();
		lineTipView.setLayoutType(0);
		LayoutParams lineTipViewLayoutParams = new LayoutParams();
		lineTipViewLayoutParams.width = -1;
		lineTipViewLayoutParams.height = -2;
		lineTipViewLayoutParams.leftMargin = 10;
		lineTipView.setLayoutParams(lineTipViewLayoutParams);
		lineTipView.setParentView(lineCurveUnit);
		lineTipView.setTextColor(sizes[4]);// 设置副图信息栏字体颜色
		// The tip view is registered with setTipView and also added as a child ahead of the line
		// cursor, so it sits first in the unit's child list.
		lineCurveUnit.setTipView(lineTipView);
		lineCurveUnit.addChild(lineTipView);

		// 副图单元十字线
		CurveLineCursor lineCursor = new CurveLineCursor(null, 2, 4);
		LayoutParams lineCursorViewLayoutParams = new LayoutParams();
		lineCursorViewLayoutParams.height = -1;
		lineCursorViewLayoutParams.width = -1;
		lineCursorViewLayoutParams.topMargin = 5;
		// The sum is taken in float and truncated once: sizes[6] of 20 at density 2 gives 26, and
		// density 1.5 gives 24.
		lineCursorViewLayoutParams.rightMargin = (int) (sizes[6] + 3 * AppConstants.density);
		lineCursorViewLayoutParams.leftMargin = offset / 2;
		lineCursorViewLayoutParams.bottomMargin = offset / 2;
		lineCursor.setLayoutParams(lineCursorViewLayoutParams);
		lineCursor.setParentView(lineCurveUnit);
		// The cursor is added as a child and also set as the unit's cursor layer; both scales
		// below nest under it while naming the unit as their parent view.
		lineCurveUnit.addChild(lineCursor);
		lineCurveUnit.setCursorLayer(lineCursor);

		// 副图标尺
		CurveScale lineScale = new CurveScale(
				3,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams lineScaleLayoutParams = new LayoutParams();
		lineScale.setLayoutParams(lineScaleLayoutParams);
		lineScale.setParentView(lineCurveUnit);
		lineScale.setTextAlign(Paint.Align.RIGHT);
		// This scale hides index 2, while the main chart's right scale hides index 1.
		lineScale.setHiddenIndex(2);
		lineScale.setTextColor(sizes[3]);// 设置副图标尺字体颜色
		lineCursor.addChild(lineScale);

		// 副图下方标尺
		CurveScale lineBottomScale = new CurveScale(
				3,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		LayoutParams lineBottomScaleLayoutParams = new LayoutParams();
		lineBottomScale.setLayoutParams(lineBottomScaleLayoutParams);
		lineBottomScale.setParentView(lineCurveUnit);
		// This horizontal scale belongs to the sub-chart unit rather than the main chart, and it
		// is passed setUseStockData(false).
		lineBottomScale.setUseStockData(false);
		lineBottomScale.setTextColor(sizes[3]);// 设置副图下方标尺字体颜色
		lineCursor.addChild(lineBottomScale);

		curveRootView.setType(1);
		LayoutParams curveRootViewLayoutParams = new LayoutParams();
		curveRootViewLayoutParams.width = -1;
		curveRootViewLayoutParams.height = -1;
		curveRootView.setLayoutParams(curveRootViewLayoutParams);

		// The chart is added first and the unit second, which fixes their order in the root view.
		curveRootView.addChild(chartLayer);
		curveRootView.addChild(lineCurveUnit);
	}

}
