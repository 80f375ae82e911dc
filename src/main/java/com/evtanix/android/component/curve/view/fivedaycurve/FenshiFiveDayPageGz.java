/*
 * Builds a five-day intraday chart in code: one chart holds a title row and a five-day graph, and
 * the graph carries two vertical scales and one horizontal scale. initView ties each child to the
 * chart through setParent, then hangs the chart on the inherited curveRootView. onFinishInflate
 * sets the background color resource.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveRootView;
import unnamed.FiveDayFenshiGraph;

/**
 * 分时5日页面tab
 */
public class FenshiFiveDayPageGz extends CurveSurfaceView {

	public FenshiFiveDayPageGz(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FenshiFiveDayPageGz(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenshiFiveDayPageGz(Context context) {
		super(context);
	}

	/**
	 * Builds the five-day chart tree: a title row and the five-day graph inside one chart, which
	 * is then attached to curveRootView. It reads rid, so rid must be set before this runs.
	 */
	@Override
	public void initView() {

		// Entries of this dimension table supply the margins, text sizes and scale width used
		// below, each read at a fixed index.
		int[] code = CodeUtil.dimens;
		float maxyJiange = AppConstants.maxYSpacing;
		// chart 控件
		CurveChart chart = new CurveChart();
		// The chart's name is the string "5", made by joining the int with an empty string.
		chart.setName(5 + "");
		chart.setLayoutType(1);
		chart.setRid(rid);
		CurveRootView.LayoutParams pl = new CurveRootView.LayoutParams();
		pl.background = 96;
		pl.width = -1;
		pl.height = -1;
		chart.setLayoutParams(pl);

		// This local header view is not the inherited curveRootView field, which is reached
		// through this. at the end; it holds only the title text.
		CurveRootView curveRootView = new CurveRootView();
		CurveRootView.LayoutParams lFT = new CurveRootView.LayoutParams();

		lFT.width = -1;
		lFT.height = -2;
		curveRootView.setLayoutParams(lFT);

		CurveColorTextView txt = new CurveColorTextView();
		CurveRootView.LayoutParams l = new CurveRootView.LayoutParams();
		txt.setItemCount(4);
		l.width = -2;
		l.height = -2;
		l.leftMargin = code[28];
		l.bottomMargin = 5;
		txt.setLayoutParams(l);
		// The title is parented to the chart and registered as its title view, while the header
		// row holds it for layout.
		txt.setParent(chart);
		txt.setTextSize(code[4]);
		chart.setTitleView(txt);
		curveRootView.addChild(txt);

		FiveDayFenshiGraph unit = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor, 4, 5);
		pl = new CurveRootView.LayoutParams();
		pl.height = -1;
		pl.width = -1;
		pl.leftMargin = code[28];
		pl.bottomMargin = code[45];
		unit.setLayoutParams(pl);
		unit.setGridCount(6);
		unit.setStyle(CodeUtil.getStyle(rid));
		unit.setCurveChart(chart);
		unit.setParent(chart);
		chart.setGraph(unit);

		// Left vertical scale: fixed width from the dimension table and left-aligned text; its
		// last flag differs from the right scale built next.
		CurveScale cs = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false, false);
		pl = new CurveRootView.LayoutParams();
		pl.width = code[0];
		pl.height = -2;
		cs.setLayoutParams(pl);
		cs.setParent(chart);
		cs.setTextAlign(Paint.Align.LEFT);
		cs.setTextSize(code[44]);
		unit.addChild(cs);

		// Right vertical scale: no fixed width, laid out automatically and aligned to the right.
		CurveScale cs2 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false, true);
		pl = new CurveRootView.LayoutParams();
		cs2.setLayoutParams(pl);
		cs2.setParent(chart);
		cs2.setAutoLayout(true);
		cs2.setAlign(CurveScale.ScaleAlign.RIGHT);
		cs2.setTextSize(code[44]);
		unit.addChild(cs2);

		// Horizontal scale with centered labels and the price line enabled, inset 5 from the
		// right.
		CurveScale cs6 = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		pl = new CurveRootView.LayoutParams();
		pl.rightMargin = 5;
		cs6.setLayoutParams(pl);
		cs6.setParent(chart);
		cs6.setCenterLabels(true);
		cs6.setUsePriceLine(true);
		cs6.setTextSize(code[44]);
		unit.addChild(cs6);

		// The title row is added before the graph, so it is the chart's first child.
		chart.addChild(curveRootView);
		chart.addChild(unit);

		// 将图表挂到根布局上
		this.curveRootView.setLayoutType(1);
		pl = new CurveRootView.LayoutParams();
		pl.width = -1;
		pl.height = -1;
		this.curveRootView.setLayoutParams(pl);
		this.curveRootView.addChild(chart);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The background color is applied after the superclass finishes its own inflate handling.
		setBgColorRes(R.color.new_while);
	}

}
