/*
 * Builds a two-part page in initView, with the tool bar and index button bar steps replaced by
 * empty methods. A KlineUnit2 holds a nested CurveRootView container. That container holds a
 * CurveKlineCursor with a left vertical scale and a bottom horizontal scale. A TechCurveUnit below
 * holds a line cursor with one vertical scale, plus a floating tip view wired in as that cursor's
 * listener. Both units go into the inherited curveRootView, klineUnit first.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.CodeUtil;
import unnamed.AppConstants;
import unnamed.CurveKlineCursor;
import unnamed.CurveRootView;
import unnamed.CurveRootView.LayoutParams;
import unnamed.TechCurveUnit;
import unnamed.CurveLineCursor;
import unnamed.CurveColorTextView;
import unnamed.KlineUnit2;
import unnamed.ScaleConfig;

public class DpKlineOverLayPage extends CurveSurfaceView {
	public DpKlineOverLayPage(Context context) {
		super(context);
	}

	public DpKlineOverLayPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DpKlineOverLayPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These empty overrides replace the inherited initToolBar and initIndexButtonBar, so neither
	 * step does anything for this page.
	 */
	@Override
	public void initToolBar(){}
	@Override
	public void initIndexButtonBar(){}
	
	@Override
	public void initView() {
		// zoomIndex, an inherited field, is set from ScaleConfig before anything is built.
		zoomIndex = ScaleConfig.getOffset();
		int[] sizes = CodeUtil.SIZES;
		// offset is 5 times density, truncated (10 at density 2), or 5 when density is zero or
		// negative; only the sub-chart tip view's left margin uses it.
		int offset = AppConstants.density > 0 ? (int) (AppConstants.density * 5)
				: 5;

		// The weights of both units are read from entries 0 and 1 of CodeUtil.BG_COLORS.
		int[] bgColors = CodeUtil.BG_COLORS;

		// 主单元
		KlineUnit2 klineUnit = new KlineUnit2();
		klineUnit.setType(1);
		klineUnit.setRid(rid);
		LayoutParams klineUnitLayoutParams = new LayoutParams();
		klineUnitLayoutParams.weight = bgColors[0];
		klineUnitLayoutParams.width = -1;
		klineUnitLayoutParams.height = -1;
		klineUnit.setLayoutParams(klineUnitLayoutParams);

		// 主图容器
		CurveRootView lineKlineLayoutView = new CurveRootView();
		// The container adds only a sizes[5] right margin around the cursor. The cursor nested in
		// it still names klineUnit as parent and owner, and klineUnit also holds the cursor
		// directly via setFloater.
		lineKlineLayoutView.setType(1);
		LayoutParams lineKlineLayoutViewLayoutParams = new LayoutParams();
		lineKlineLayoutViewLayoutParams.width = -1;
		lineKlineLayoutViewLayoutParams.height = -1;
		lineKlineLayoutViewLayoutParams.rightMargin = sizes[5];
		lineKlineLayoutView.setLayoutParams(lineKlineLayoutViewLayoutParams);

		// 主图浮标
		CurveKlineCursor floaterLayer = new CurveKlineCursor(CurveCursor.Mode.Cursor,
				4, 1);
		LayoutParams floaterViewLayoutParams = new LayoutParams();
		floaterViewLayoutParams.width = -1;
		floaterViewLayoutParams.height = -1;
		floaterViewLayoutParams.leftMargin = 10;
		floaterViewLayoutParams.bottomMargin = 10;
		floaterLayer.setVisibility(0);
		floaterLayer.setLayoutParams(floaterViewLayoutParams);
		// 左右留白
		floaterLayer.setUniformPadding(sizes[5]);
		// wallPadding is 5 times density, truncated, with no fallback: 7 at density 1.5 and 0 at
		// density 0.
		int wallPadding = (int) (AppConstants.density * 5);
		floaterLayer.setVerticalPadding(wallPadding);
		floaterLayer.setMaxCount(20);
		floaterLayer.setOwner(klineUnit);
		floaterLayer.setParentView(klineUnit);
		lineKlineLayoutView.addChild(floaterLayer);
		klineUnit.addChild(lineKlineLayoutView);
		klineUnit.setFloater(floaterLayer);

		// 左标尺
		CurveScale leftScale = new CurveScale(
				5,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams leftScaleLayoutParams = new LayoutParams();
		leftScaleLayoutParams.paddingTop = (int) (5 * AppConstants.density);
		leftScaleLayoutParams.paddingLeft = (int) (5 * AppConstants.density);
		leftScale.setLayoutParams(leftScaleLayoutParams);
		leftScale.setAlign(CurveScale.ScaleAlign.LEFT);
		leftScale.setTextAlign(Paint.Align.LEFT);
		leftScale.setParentView(klineUnit);
		leftScale.setTextColor(sizes[3]);
		// setCount(5) repeats the constructor's first argument, just as setCount(2) does for the
		// bottom scale.
		leftScale.setCount(5);
		floaterLayer.addChild(leftScale);

		// 底标尺
		CurveScale bottomScale = new CurveScale(
				2,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		LayoutParams bottomScaleLayoutParams = new LayoutParams();
		bottomScale.setLayoutParams(bottomScaleLayoutParams);
		bottomScale.setParentView(klineUnit);
		// This bottom scale uses stock data; both main-chart scales are children of the cursor,
		// not of the container or the unit.
		bottomScale.setUseStockData(true);
		bottomScale.setTextColor(sizes[3]);
		bottomScale.setCount(2);
		floaterLayer.addChild(bottomScale);

		// 副图单元
		TechCurveUnit lineCurveUnit = new TechCurveUnit(rid);
		lineCurveUnit.setType(1);
		lineCurveUnit.setRid(rid);
		LayoutParams lineCurveUnitLayoutParams = new LayoutParams();
		lineCurveUnitLayoutParams.weight = bgColors[1];
		lineCurveUnitLayoutParams.width = -1;
		lineCurveUnitLayoutParams.height = -1;
		lineCurveUnit.setLayoutParams(lineCurveUnitLayoutParams);

		// 副图单元信息栏
		CurveColorTextView lineTipView = new CurveColorTextView();
		LayoutParams lineTipViewLayoutParams = new LayoutParams();
		lineTipViewLayoutParams.width = -1;
		lineTipViewLayoutParams.height = -2;
		lineTipViewLayoutParams.leftMargin = offset;
		lineTipViewLayoutParams.gravity = 3;
		lineTipViewLayoutParams.paddingLeft = sizes[22];
		lineTipViewLayoutParams.paddingTop = sizes[23];
		lineTipView.setLayoutParams(lineTipViewLayoutParams);
		lineTipView.setShowBackground(true);
		lineTipView.setParentView(lineCurveUnit);
		lineTipView.setTextColor(sizes[4]);// 设置副图信息栏字体颜色
		// setCursorHidden(true) is set on the tip view, which is registered as a floating tip
		// instead of being added as a child. Its only link to the line cursor is the
		// setCursorListener call further down.
		lineTipView.setCursorHidden(true);
		lineCurveUnit.setFloatingTipView(lineTipView);

		// 副图单元十字线
		CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line,
				2, 1);
		// This cursor is built with 2 and 1 and gets setMaxCount(20), the same as the main cursor;
		// its margins are fixed pixels that do not scale with density.
		LayoutParams lineCursorViewLayoutParams = new LayoutParams();
		lineCursorViewLayoutParams.width = -1;
		lineCursorViewLayoutParams.height = -1;
		lineCursorViewLayoutParams.leftMargin = 10;
		lineCursorViewLayoutParams.rightMargin = 5;
		lineCursorViewLayoutParams.topMargin = 5;
		lineCursorViewLayoutParams.bottomMargin = 10;
		lineCursor.setMaxCount(20);
		lineCursor.setLayoutParams(lineCursorViewLayoutParams);
		lineCursor.setParentView(lineCurveUnit);
		lineCursor.setOwner(lineCurveUnit);
		lineCurveUnit.addChild(lineCursor);
		lineCurveUnit.setCursorLayer(lineCursor);
		lineCursor.setCursorListener(lineTipView);

		// 副图标尺
		CurveScale lineScale = new CurveScale(
				1,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams lineScaleLayoutParams = new LayoutParams();
		lineScaleLayoutParams.width = sizes[0];
		lineScaleLayoutParams.height = -2;
		lineScale.setLayoutParams(lineScaleLayoutParams);
		lineScale.setAlign(CurveScale.ScaleAlign.RIGHT);
		lineScale.setParentView(lineCurveUnit);
		lineScale.setTextColor(sizes[3]);// 设置副图标尺字体颜色
		lineCursor.addChild(lineScale);

		curveRootView.setType(1);
		LayoutParams curveRootViewLayoutParams = new LayoutParams();
		curveRootViewLayoutParams.width = -1;
		curveRootViewLayoutParams.height = -1;
		curveRootView.setLayoutParams(curveRootViewLayoutParams);

		// Adding klineUnit first places it ahead of the sub-chart in the root's child list.
		curveRootView.addChild(klineUnit);
		curveRootView.addChild(lineCurveUnit);
	}
}
