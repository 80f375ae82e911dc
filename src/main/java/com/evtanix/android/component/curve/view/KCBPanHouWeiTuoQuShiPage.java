/*
 * Builds a two-panel trend chart for one rid. The top panel is a CurveUnit whose cursor layer, in
 * cursor mode, carries a title label, a horizontal scale and two price floaters. The bottom panel
 * is a TechCurveUnit with a line-mode cursor, its own title label and a right-aligned vertical
 * scale. Both cursors take their line colour from the rid and attach to their unit, and both
 * panels go into the base class's root view, top first. Apart from this layout, the page only
 * holds a FixedPriceIndicatorComponent that callers set and read back.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.kcb.FixedPriceIndicatorComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CursorListener;
import unnamed.CurveColorTextView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveRootView.DefaultLayoutParams;
import unnamed.CurveRootView.LayoutParams;
import unnamed.CurveUnit;
import unnamed.CurveCursorLayer;
import unnamed.TechCurveUnit;

public class KCBPanHouWeiTuoQuShiPage extends CurveSurfaceView {
	/**
	 * Stored and returned as given; initView does not read it, so it may be set before or after
	 * the layout is built.
	 */
	private FixedPriceIndicatorComponent mFixedPriceIndicatorComponent;
	private static final int TOP_PANEL_HEIGHT = 68;
	private static final int BOTTOM_PANEL_HEIGHT = 32;
	public KCBPanHouWeiTuoQuShiPage(Context context) {
		super(context);
	}

	public KCBPanHouWeiTuoQuShiPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KCBPanHouWeiTuoQuShiPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFixedPriceIndicatorComponent(
			FixedPriceIndicatorComponent mFixedPriceIndicatorComponent) {
		this.mFixedPriceIndicatorComponent = mFixedPriceIndicatorComponent;
	}
	public FixedPriceIndicatorComponent getFixedPriceIndicatorComponent() {
		return this.mFixedPriceIndicatorComponent;
	}

	@Override
	public void initView() {

		// Pixel sizes from dimension resources, applied to the top cursor through setSize after it
		// is constructed with sizes 2 and 1.
		final int cursor_height = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_20);
		final int cursor_width = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_8);

		final int CURSOR_SIZE = 2;
		final int CURSOR_MARGIN = getResources().getDimensionPixelSize(R.dimen.dp_12);


		final int SPACING_UNITS = 8;
		final int DEFAULT_SPACING = 10;
		// Only the right margin of each cursor uses half this spacing, for example 12 at density
		// 3; neither cursor gets a left margin.
		int mXCenterSpacing = (int) (AppConstants.density > 0 ? AppConstants.density * SPACING_UNITS : DEFAULT_SPACING);

		int[] dimens = CodeUtil.DIMENS;


		CurveUnit kcbCurveUnit = new CurveUnit();
		kcbCurveUnit.setLevel(1);
		kcbCurveUnit.setRid(super.rid);
		LayoutParams pricePanel_lp = new LayoutParams();
		pricePanel_lp.fixedHeight = TOP_PANEL_HEIGHT;
		pricePanel_lp.width = -1;
		pricePanel_lp.height = -1;
		kcbCurveUnit.setLayoutParams(pricePanel_lp);

		// Cursor mode on top and line mode below; both cursors are constructed with sizes 2 and 1.
		CurveCursorLayer mainCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, CURSOR_SIZE, 1);
		LayoutParams mainCursor_lp = new LayoutParams();
		mainCursor_lp.height = -1;
		mainCursor_lp.width = -1;
		mainCursor_lp.rightMargin = mXCenterSpacing / 2;
		mainCursor_lp.bottomMargin = CURSOR_MARGIN;
		mainCursor.setLayoutParams(mainCursor_lp);
		mainCursor.setSampleCount(6);
		// Both cursors use the rid's colour, so the two panels draw their cursor lines alike.
		mainCursor.setLineColor(CodeUtil.getColorByRid(rid));
		mainCursor.setOwner(kcbCurveUnit);
		mainCursor.setSize(cursor_height, cursor_width);
		mainCursor.attachTo(kcbCurveUnit);
		kcbCurveUnit.setCursor(mainCursor);
		kcbCurveUnit.addChild(mainCursor);

		//标题和光标位
		CurveColorTextView titleView = new CurveColorTextView();
		// One view serves as both the cursor's label view and the unit's title, with cursor text
		// and extra text turned on.
		LayoutParams lp = new DefaultLayoutParams();
		lp.width = -1;
		lp.height = -2;

		titleView.setLayoutParams(lp);
		titleView.setOwner(kcbCurveUnit);
		titleView.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
		titleView.setTextColor(dimens[51]);
		titleView.setCursorHidden(false);
		titleView.setShowExtra(true);
		mainCursor.setLabelView(titleView);
		kcbCurveUnit.setTitleView(titleView);

		//绘制坐标尺
		CurveScale mainCurveScale = new CurveScale(2,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// Unlike a layout that puts the horizontal scale under the lower chart, here it belongs to
		// the top unit, padded by dimens[50] on left, top and bottom.
		LayoutParams mainCurveScale_lp = new LayoutParams();
		mainCurveScale_lp.paddingLeft = dimens[50];
		mainCurveScale_lp.paddingTop = dimens[50];
		mainCurveScale_lp.paddingBottom = dimens[50];
		mainCurveScale.setLayoutParams(mainCurveScale_lp);
		mainCurveScale.setOwner(kcbCurveUnit);
		mainCurveScale.setUseStockData(false);
		mainCurveScale.setUseAltDraw(true);
		mainCurveScale.setTextColor(dimens[51]);
		mainCurveScale.selectItem(ThemeManager.getColor(getContext(), R.color.gray_999999));
		mainCurveScale.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
		mainCursor.addChild(mainCurveScale);
		//绘制右边价格标签
		CurveFloater priceFloater = new CurveFloater(0);
		priceFloater.setOwner(kcbCurveUnit);
		priceFloater.setType(2);
		priceFloater.setHighlighted(true);
		mainCursor.setCursorListener(new CursorListener(mainCursor));
		priceFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
		priceFloater.setTextColor(dimens[5]);
		priceFloater.centerVertically = true;
		mainCursor.setFloater(priceFloater);

		// The secondary floater, index 1, is the only floater given its own layout params.
		CurveFloater priceFloater2 = new CurveFloater(1);
		priceFloater2.setOwner(kcbCurveUnit);
		priceFloater2.setTextColor(dimens[5]);
		LayoutParams priceParam = new LayoutParams();
		priceParam.height = -2;
		priceParam.width = -2;
		priceFloater2.centerVertically = true;
		priceFloater2.setLayoutParams(priceParam);
		mainCursor.setSecondaryFloater(priceFloater2);


		// Bottom Curve
		TechCurveUnit technicalIndicatorsUnit = new TechCurveUnit(rid);
		technicalIndicatorsUnit.setLevel(1);
		technicalIndicatorsUnit.setRid(rid);

		LayoutParams macd_lp = new LayoutParams();
		// The bottom panel's fixed height is 32, against 68 for the top panel.
		macd_lp.fixedHeight = BOTTOM_PANEL_HEIGHT;
		macd_lp.width = -1;
		macd_lp.height = -1;
		technicalIndicatorsUnit.setLayoutParams(macd_lp);

		CurveLineCursor macdCursor = new CurveLineCursor(CurveCursor.Mode.Line, CURSOR_SIZE, 1);
		LayoutParams macdCursor_lp = new LayoutParams();
		macdCursor_lp.height = -1;
		macdCursor_lp.width = -1;
		macdCursor_lp.rightMargin = mXCenterSpacing / 2;
		// A dp_8 top margin separates the line cursor from the panel above; unlike the top cursor,
		// it gets no bottom margin.
		macdCursor_lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
		macdCursor.setLayoutParams(macdCursor_lp);
		macdCursor.setLineColor(CodeUtil.getColorByRid(rid));
		macdCursor.setOwner(technicalIndicatorsUnit);
		macdCursor.attachTo(technicalIndicatorsUnit);
		macdCursor.setSampleCount(4);
		technicalIndicatorsUnit.addChild(macdCursor);
		technicalIndicatorsUnit.setCursor(macdCursor);

		// Same dual role as the top title, label view of the line cursor and title of the
		// indicator unit, but without setShowExtra.
		CurveColorTextView mainTitleView = new CurveColorTextView();
		CurveRootView.LayoutParams mainlp = new DefaultLayoutParams();
		mainlp.width = -1;
		mainlp.height = -2;

		mainTitleView.setLayoutParams(mainlp);
		mainTitleView.setOwner(technicalIndicatorsUnit);
		mainTitleView.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
		mainTitleView.setTextColor(dimens[51]);
		mainTitleView.setCursorHidden(false);
		macdCursor.setLabelView(mainTitleView);
		technicalIndicatorsUnit.setTitleView(mainTitleView);

		CurveScale macdScale = new CurveScale(1,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		// The scale is built with DefaultLayoutParams(0), right-aligned with fixed precision and
		// coloured like the titles.
		LayoutParams macdScale_lp = new DefaultLayoutParams(0);
		macdScale.setLayoutParams(macdScale_lp);
		macdScale.setOwner(technicalIndicatorsUnit);
		macdScale.selectItem(ThemeManager.getColor(getContext(), R.color.gray_999999));
		macdScale.setTypeface(HexinApplication.getInstance().getDefaultTypeface());
		macdScale.setAlign(CurveScale.ScaleAlign.RIGHT);
		macdScale.setTextAlign(Paint.Align.RIGHT);
		macdScale.setFixedPrecision(true);
		macdScale.setTextColor(dimens[51]);
		macdCursor.addChild(macdScale);


		// The top unit is added first, then the indicator unit.
		curveRootView.setLayoutType(1);
		LayoutParams rootCurve_lp = new LayoutParams();
		rootCurve_lp.width = -1;
		rootCurve_lp.height = -1;
		curveRootView.setLayoutParams(rootCurve_lp);
		curveRootView.addChild(kcbCurveUnit);
		curveRootView.addChild(technicalIndicatorsUnit);
	}
}
