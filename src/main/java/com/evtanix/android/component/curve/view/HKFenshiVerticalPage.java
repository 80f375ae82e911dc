/*
 * Builds the portrait intraday chart layout on CurveSurfaceView; it issues no requests of its own.
 * The main chart, weighted 68, holds an index label row and a cursor layer with a left value
 * scale, a right percent scale and an x scale without labels. techCurveUnit, weighted 32, holds a
 * line cursor whose inside right scale and indicator tab are wired through setters. Both go into
 * the inherited curveRootView with the main chart on top.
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
import unnamed.CurveDataTrigger;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.TechCurveUnit;

/**
 * 港股通 竖屏 分时
 */
public class HKFenshiVerticalPage extends CurveSurfaceView {

	public HKFenshiVerticalPage(Context context) {
		super(context);
	}

	public HKFenshiVerticalPage(Context context, AttributeSet set) {
		super(context, set);
	}

	public HKFenshiVerticalPage(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	@Override
	public void initView() {
		// topLabelLeft is 10 px by default and becomes 8 dp when density is positive, so density 3
		// gives 24. Half of it, 12 at that density, is the side margin of both cursor layers.
		final int[] textSizes = CodeUtil.LAYOUT_SIZES;
		float density = AppConstants.density;
		int topLabelLeft = 10;
		if (density > 0) {
			topLabelLeft = (int) (density*8);
		}
		
		// 第一个子节点，主曲线窗口
        CurveChart chartCurve = new CurveChart();
		chartCurve.setOrientation(CurveRootView.VERTICAL);
		chartCurve.setRid(rid);
		CurveRootView.LayoutParams lp = new CurveRootView.LayoutParams();
		lp.weight = 68;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		chartCurve.setLayoutParams(lp);

		// 左上角 指标标签
		CurveColorTextView tipLabel = new CurveColorTextView();
		tipLabel.setGravity(4);
		lp = new CurveRootView.LayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = 1;
		lp.leftMargin = topLabelLeft;
		lp.paddingTop = (int) (5.0f * density);
		lp.paddingBottom = (int) (2.0f * density);
		tipLabel.setLayoutParams(lp);
		tipLabel.setTextSize(textSizes[4]);
		tipLabel.setParent(chartCurve);
		
		// 左上角 指标标签 上面的容器
        CurveRootView topRoot = new CurveRootView();
		lp = new CurveRootView.LayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		topRoot.setLayoutParams(lp);
		topRoot.addChild(tipLabel);

		// The bottom margin is 10 dp and the y offset is 3 dp, so at density 2 they are 20 px and
		// 6 px.
		CurveCursorLayer mainCurveCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
		lp = new CurveRootView.LayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.leftMargin=topLabelLeft/2;
		lp.rightMargin=topLabelLeft/2;
		lp.bottomMargin =  (int)(10 * AppConstants.density );
		mainCurveCursor.setLayoutParams(lp);
		mainCurveCursor.setYOffset((int)(3 * AppConstants.density ));   //修改y偏移量
		mainCurveCursor.setCurveType(CodeUtil.getCurveType(rid));
		mainCurveCursor.setElementId(6);
		mainCurveCursor.setEventListener(chartCurve);
		mainCurveCursor.setParent(chartCurve);
		chartCurve.setCursorLayer(mainCurveCursor);

		// topRoot is added before the cursor layer, so the label row stacks above the curve area.
		chartCurve.addChild(topRoot);
		chartCurve.addChild(mainCurveCursor);

		// 上面是：加到分时曲线 容器里

		// 左上角指标标签
		chartCurve.setIndexLabel(tipLabel);

		// 画y轴的scale
        CurveScale yScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false , false );
		lp = new CurveRootView.LayoutParams();
		lp.paddingTop = (int)(density * 3);
		lp.paddingBottom = (int)(density * 3);
		yScale.setLayoutParams(lp);
		yScale.setParent(chartCurve);
		yScale.setTextAlign(Paint.Align.LEFT);
		yScale.setTextSize(textSizes[3]);
		mainCurveCursor.addChild(yScale);
		//右侧 y轴的scale
        CurveScale yScaleRight = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false , true );
		lp = new CurveRootView.LayoutParams();
		lp.paddingTop = (int)(density * 3);
		lp.paddingBottom = (int)(density * 3);
		yScaleRight.setLayoutParams(lp);
		yScaleRight.setParent(chartCurve);
	
		yScaleRight.setPercentMode(true);
		yScaleRight.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		yScaleRight.setPrecision(1);
		yScaleRight.setTextSize(textSizes[3]);
		mainCurveCursor.addChild(yScaleRight);
		// 画x轴的scale
        CurveScale xScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false );
		CurveRootView.LayoutParams xScalelp = new CurveRootView.LayoutParams();
		xScale.setLayoutParams(xScalelp);
		xScale.setParent(chartCurve);
		xScale.setShowLabels(false);
		xScale.setTextSize(textSizes[3]);
		mainCurveCursor.addChild(xScale);

		//技术区
		
		// 主技术曲线单元
        TechCurveUnit techCurveUnit = new TechCurveUnit(rid);
		techCurveUnit.setOrientation(CurveRootView.VERTICAL);
		techCurveUnit.setRid(rid);
		lp = new CurveRootView.LayoutParams();
		lp.weight = 32;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		techCurveUnit.setLayoutParams(lp);

		// 互动游标的Layer
        CurveLineCursor lineCursorLayer = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
		lp = new CurveRootView.LayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.topMargin = (int) ( 8 * density);
		lp.leftMargin = topLabelLeft/2;
		lp.rightMargin = topLabelLeft/2;

		lineCursorLayer.setElementId(4);
		lineCursorLayer.setLayoutParams(lp);
		lineCursorLayer.setParent(techCurveUnit);
		lineCursorLayer.setCurveType(CodeUtil.getCurveType(rid));
		lineCursorLayer.setEventListener(techCurveUnit);
		techCurveUnit.addChild(lineCursorLayer);
		techCurveUnit.setCursorLayer(lineCursorLayer);
		
		// 当前技术指标的tab
        CurveColorTextView indicator = new CurveColorTextView();
		indicator.setGravity(0);
		lp = new CurveRootView.LayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.leftMargin = 5;
		lp.paddingTop = textSizes[22];
		lp.paddingBottom = textSizes[23];


		indicator.setLayoutParams(lp);
		indicator.setParent(techCurveUnit);
		indicator.setClickable(true);
		indicator.setTextSize(textSizes[4]);
		techCurveUnit.setIndexLabel(indicator);
		techCurveUnit.setTabLabel(indicator);
		lineCursorLayer.setIndicatorLabel(indicator);
		// y轴的scale
        CurveScale yScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true , false);
		lp = new CurveRootView.LayoutParams();

		yScale2.setLayoutParams(lp);
		yScale2.setParent(techCurveUnit);
		// The tech y scale is right-aligned with right-aligned text and drawn inside the curve
		// area.
		yScale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		yScale2.setTextAlign(Paint.Align.RIGHT);
		yScale2.setDrawInside(true);
		yScale2.setTextSize(textSizes[3]);
		lineCursorLayer.addChild(yScale2);
		CurveDataTrigger techTrigger = new CurveDataTrigger();
		techTrigger.setParent(techCurveUnit);
		CurveRootView.LayoutParams lpt = new CurveRootView.LayoutParams();
		techTrigger.setLayoutParams(lpt);
		lineCursorLayer.setDataTrigger(techTrigger);

		
		// Width and height are MATCH_PARENT. chartCurve is added before techCurveUnit, so the main
		// chart sits above the tech area.
		curveRootView.setOrientation(CurveRootView.VERTICAL);
		CurveRootView.LayoutParams crv = new CurveRootView.LayoutParams();
		crv.width = LayoutParams.MATCH_PARENT;
		crv.height = LayoutParams.MATCH_PARENT;
		curveRootView.setLayoutParams(crv);
		curveRootView.addChild(chartCurve);
		curveRootView.addChild(techCurveUnit);

	}
}
