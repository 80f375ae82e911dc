/*
 * Builds, in initView, the curve tree for the page: a CurveChart on top and a TechCurveUnit below,
 * both added to the inherited curveRootView. Each piece gets its own LayoutParams and a parent
 * view. Scales hang under their unit's cursor layer, while tip views and the data trigger are
 * wired in through setters and listeners. The constructors build nothing, so the widgets exist
 * only after initView runs. Both units and both cursor styles take the inherited rid as it stands
 * at that moment.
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
import unnamed.CurveDataTrigger;
import unnamed.TechCurveUnit;

/**
 * 竖屏分时
 * */
public class DPFenshiVerticalPage extends CurveSurfaceView {
	public DPFenshiVerticalPage(Context context) {
		super(context);
	}

	public DPFenshiVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DPFenshiVerticalPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {

		// sizes is the shared CodeUtil.SIZES array; this page reads entries 0, 3, 4 and 22 to 25
		// from it, using them as widths, text colors and paddings.
		int[] sizes = CodeUtil.SIZES;
		// The ternary yields a float that is then truncated: density 2.0 gives 16 and density 1.33
		// gives 10, while a zero or negative density falls back to 10. Every use below takes
		// offset/2, so 8, 5 or 5 pixels in those cases.
		int offset = (int)(AppConstants.density > 0 ? AppConstants.density*8:10);

		// The main chart takes weight 65 of the root view's height, the sub-chart unit below it
		// 35.
		CurveChart chartLayer = new CurveChart();
		chartLayer.setType(1);
		chartLayer.setRid(rid);
		LayoutParams chartLayerLayoutParams = new LayoutParams();
		chartLayerLayoutParams.weight = 65;
		chartLayerLayoutParams.width = -1;
		chartLayerLayoutParams.height = -1;
		chartLayer.setLayoutParams(chartLayerLayoutParams);

		//信息栏
		CurveColorTextView tipView = new CurveColorTextView();
		tipView.setLayoutType(4);
		LayoutParams tipViewLayoutParams = new LayoutParams();
		tipViewLayoutParams.width = -1;
		tipViewLayoutParams.height = 1;
		tipViewLayoutParams.leftMargin = offset/2;
		tipViewLayoutParams.paddingLeft = sizes[24];
		tipViewLayoutParams.paddingTop = sizes[25];
		tipView.setLayoutParams(tipViewLayoutParams);
		tipView.setParentView(chartLayer);
		tipView.setTextColor(sizes[4]);//设置信息栏字体颜色
		chartLayer.setTipView(tipView);

		//主图十字线
		CurveCursorLayer cursorLayer = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
		LayoutParams cursorViewLayoutParams = new LayoutParams();
		cursorViewLayoutParams.height = -1;
		cursorViewLayoutParams.width = -1;
		cursorViewLayoutParams.leftMargin = offset/2;
		cursorViewLayoutParams.bottomMargin = offset/2;
		// Unlike offset, this margin has no fallback, so a zero density gives a zero right margin;
		// density 3.0 gives 30.
		cursorViewLayoutParams.rightMargin = (int) (AppConstants.density*10);
		cursorLayer.setLayoutParams(cursorViewLayoutParams);
		cursorLayer.setVerticalPadding((int)(5*AppConstants.density));
		// The cursor style comes from the rid code, so for one rid this cursor and the sub-chart
		// cursor get the same style string.
		String cursorStyle = CodeUtil.getRidCode(rid);
		cursorLayer.setCursorStyle(cursorStyle);
		cursorLayer.setMaxCount(6);
		cursorLayer.setOwner(chartLayer);
		cursorLayer.setParentView(chartLayer);
		chartLayer.setCursorLayer(cursorLayer);

		// The tip view and the cursor layer were already attached to chartLayer through setTipView
		// and setCursorLayer; addChild also puts them in its child list, with the tip view first.
		chartLayer.addChild(tipView);
		chartLayer.addChild(cursorLayer);

		//左标尺
		CurveScale leftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
		LayoutParams leftScaleLayoutParams = new LayoutParams();
		leftScaleLayoutParams.width = sizes[0];
		leftScaleLayoutParams.height = -2;
		leftScaleLayoutParams.paddingLeft = (int)(5*AppConstants.density);
		leftScaleLayoutParams.paddingTop = (int)(5*AppConstants.density);
		leftScale.setLayoutParams(leftScaleLayoutParams);
		leftScale.setParentView(chartLayer);
		leftScale.setTextAlign(Paint.Align.LEFT);
		leftScale.setTextColor(sizes[3]);//设置左标尺字体颜色
		cursorLayer.addChild(leftScale);

		//右标尺
		CurveScale rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
		// The right scale gets no width or height and uses setAutoLayout(true) instead, unlike the
		// left scale with its fixed sizes[0] width; setHiddenIndex(1) is set only on this scale.
		LayoutParams rightScaleLayoutParams = new LayoutParams();
		rightScaleLayoutParams.paddingLeft = (int)(5*AppConstants.density);
		rightScaleLayoutParams.paddingTop = (int)(5*AppConstants.density);
		rightScale.setLayoutParams(rightScaleLayoutParams);
		rightScale.setParentView(chartLayer);
		rightScale.setAutoLayout(true);
		rightScale.setAlign(CurveScale.ScaleAlign.RIGHT);
		rightScale.setHiddenIndex(1);
		rightScale.setTextColor(sizes[3]);//设置右标尺字体颜色
		cursorLayer.addChild(rightScale);

		//下方坐标
		CurveScale bottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// The bottom scale's LayoutParams keep every default value, and it is the only scale here
		// given setUseStockData(false).
		LayoutParams bottomScaleLayoutParams = new LayoutParams();
		bottomScale.setLayoutParams(bottomScaleLayoutParams);
		bottomScale.setParentView(chartLayer);
		bottomScale.setUseStockData(false);
		bottomScale.setTextColor(sizes[3]);//设置下方坐标字体颜色
		cursorLayer.addChild(bottomScale);

		//副图单元
		TechCurveUnit lineCurveUnit = new TechCurveUnit(rid);
		// The sub-chart unit takes rid both in its constructor and through setRid.
		lineCurveUnit.setType(1);
		lineCurveUnit.setRid(rid);
		LayoutParams lineCurveUnitLayoutParams = new LayoutParams();
		lineCurveUnitLayoutParams.weight = 35;
		lineCurveUnitLayoutParams.width = -1;
		lineCurveUnitLayoutParams.height = -1;
		lineCurveUnit.setLayoutParams(lineCurveUnitLayoutParams);

		//副图单元信息栏
		CurveColorTextView lineTipView = new CurveColorTextView();
		lineTipView.setLayoutType(0);
		LayoutParams lineTipViewLayoutParams = new LayoutParams();
		lineTipViewLayoutParams.width = -1;
		lineTipViewLayoutParams.height = -2;
		lineTipViewLayoutParams.leftMargin = offset/2;
		lineTipViewLayoutParams.gravity = 3;
		lineTipViewLayoutParams.paddingLeft = sizes[22];
		lineTipViewLayoutParams.paddingTop = sizes[23];
		lineTipView.setLayoutParams(lineTipViewLayoutParams);
		lineTipView.setParentView(lineCurveUnit);
		lineTipView.setShowBackground(true);
		lineTipView.setTextColor(sizes[4]);//设置副图信息栏字体颜色
		// The tip view is registered as the unit's floating tip rather than added as a child; it
		// is also set as the line cursor's listener further down.
		lineCurveUnit.setFloatingTipView(lineTipView);

		//副图单元十字线
		CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
		// setMaxCount gets 4 here against 6 on the main cursor layer; the right margin is a plain
		// 5 pixels, while the top margin scales with density, e.g. 8 at density 1 and 24 at
		// density 3.
		LayoutParams lineCursorViewLayoutParams = new LayoutParams();
		lineCursorViewLayoutParams.height = -1;
		lineCursorViewLayoutParams.width = -1;
		lineCursorViewLayoutParams.topMargin = (int)(8*AppConstants.density);
		lineCursorViewLayoutParams.rightMargin = 5;
		lineCursorViewLayoutParams.leftMargin = offset/2;
		lineCursorViewLayoutParams.bottomMargin = offset/2;
		lineCursor.setMaxCount(4);
		String style = CodeUtil.getRidCode(rid);
		lineCursor.setCursorStyle(style);
		lineCursor.setLayoutParams(lineCursorViewLayoutParams);
		lineCursor.setParentView(lineCurveUnit);
		lineCursor.setOwner(lineCurveUnit);
		// The cursor is both added as a child and set as the unit's cursor layer; the scale below
		// is then nested under the cursor, not under the unit.
		lineCurveUnit.addChild(lineCursor);
		lineCurveUnit.setCursorLayer(lineCursor);
		lineCursor.setCursorListener(lineTipView);

		//副图标尺
		CurveScale lineScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams lineScaleLayoutParams = new LayoutParams();
		lineScaleLayoutParams = new LayoutParams();
		lineScaleLayoutParams.width = sizes[0];
		lineScaleLayoutParams.height = -2;
		lineScale.setLayoutParams(lineScaleLayoutParams);
		lineScale.setAlign(CurveScale.ScaleAlign.RIGHT);
		lineScale.setParentView(lineCurveUnit);
		lineScale.setTextAlign(Paint.Align.RIGHT);
		lineScale.setTextColor(sizes[3]);//设置副图标尺字体颜色
		lineCursor.addChild(lineScale);


		//副图数据触发器
		CurveDataTrigger lineDataTrigger = new CurveDataTrigger();
		// The trigger is never added to the tree; the line cursor's setLineListener call is its
		// only link, so dropping that call leaves it unreachable.
		lineDataTrigger.setParentView(lineCurveUnit);
		LayoutParams lineTriggerLayoutParams = new LayoutParams();
		lineDataTrigger.setLayoutParams(lineTriggerLayoutParams);
		lineCursor.setLineListener(lineDataTrigger);

		// The root comes from the base class; adding the chart before the unit puts the weight-65
		// part first and the weight-35 part second.
		curveRootView.setType(1);
		LayoutParams curveRootViewLayoutParams = new LayoutParams();
		curveRootViewLayoutParams.width = -1;
		curveRootViewLayoutParams.height = -1;
		curveRootView.setLayoutParams(curveRootViewLayoutParams);

		curveRootView.addChild(chartLayer);
		curveRootView.addChild(lineCurveUnit);
	}

}
