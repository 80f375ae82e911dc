/*
 * Builds a K-line page's chart tree under curveRootView and refreshes part of it each time the
 * page returns to the foreground. initView stacks units by weight: a KlineUnit2 holding a
 * scrollable KlineChart strip, a header row, a title view and the K-line graph with its scales and
 * floater; then one indicator TechCurveUnit, plus a second only when HexinUtils.isBigScreen is
 * true. Each element is tied to its unit through setParentUnit and a unit setter. onForeground
 * reads stockInfo to enable the optional history view and record a statistics event.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveButton;
import unnamed.CurveColorTextView;
import unnamed.CurveDataTrigger;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveTitleView;
import unnamed.CursorListener;
import unnamed.HistoryHelper;
import unnamed.HoverView;
import unnamed.KlineChart;
import unnamed.KlineGraph;
import unnamed.KlineUnit2;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TechCurveUnit;
import unnamed.TipLabel;
import unnamed.ScaleConfig;

public class KlinePage extends CurveSurfaceView
{
	/**
	 * Indicator ids handed to the top KlineChart through setIndicatorIds; the field is static and
	 * not final, so every page passes the same array instance.
	 */
	private static int[] _KLINE_DATA = { 11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19 };

	/**
	 * Stays null unless HistoryHelper.isHistoryEnabled returned true when initView ran;
	 * onForeground checks for null before using it.
	 */
	public HoverView historyView;

	public KlinePage(Context context)
	{
		super(context);
	}

	public KlinePage(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	public KlinePage(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public void initView()
	{
		zoomIndex = ScaleConfig.getOffset();
		int[] sizes = CodeUtil.baseSizes;
		// A margin of 5 per unit of density, with 1.0 used when density is zero or negative:
		// density 2.75 gives 13.75, truncated to 13, and density 0 gives 5.
		int i1 = (int)(5.0F * (AppConstants.density > 0.0F ? AppConstants.density : 1.0F));
		boolean large = HexinUtils.isBigScreen();
		// The weights of the two or three units come from a table chosen by screen size, so the
		// split differs on big screens.
		int[] index = (large) ? CodeUtil.largeSizes : CodeUtil.smallSizes;
		//主内容框

		KlineUnit2 kUnit = new KlineUnit2();
		kUnit.setLayoutType(1);
		kUnit.setRid(rid);
		CurveRootView.LayoutParams localLayoutParams = new CurveRootView.LayoutParams();
		// The chosen table must hold at least two weights, and three when large, since index[1]
		// and index[2] are read further down.
		localLayoutParams.weight = index[0];
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		kUnit.setLayoutParams(localLayoutParams);

		//顶部container
		CurveRootView container = new CurveRootView();
		// This first container scrolls and holds only the KlineChart strip.
		container.setLayoutType(1);
		container.setScrollable(true);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		container.setLayoutParams(localLayoutParams);

		KlineChart divider = new KlineChart(getContext());

		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		// The chained assignment gives paddingBottom and paddingLeft the same value, 8 per unit of
		// density; at density 2.0 both are 16.
		localLayoutParams.paddingBottom = localLayoutParams.paddingLeft = (int) (8 * AppConstants.density);
		divider.setLayoutParams(localLayoutParams);
		divider.setParentUnit(kUnit);
		divider.setIndicatorIds(_KLINE_DATA);
		divider.setSizeValue(sizes[27]);
		divider.setTextSize(sizes[26]);
		divider.setCurveUnit(kUnit);
		container.addChild(divider);

		kUnit.addChild(container);
		// The same KlineChart object is registered as both the top and the bottom divider of
		// kUnit.
		kUnit.setTopDivider(divider);
		kUnit.setBottomDivider(divider);

		CurveColorTextView rowsHeaderView = new CurveColorTextView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		localLayoutParams.singleLine = true;
		localLayoutParams.leftMargin = i1;
		localLayoutParams.paddingTop = sizes[24];
		localLayoutParams.paddingRight = sizes[25];
		rowsHeaderView.setLayoutParams(localLayoutParams);
		rowsHeaderView.setParentUnit(kUnit);
		rowsHeaderView.setHighlightIndex(0);
		rowsHeaderView.setSizeValue(sizes[4]);
		kUnit.setHeader(rowsHeaderView);

		CurveButton bottomButton = new CurveButton();
		// Visibility 8 and id 18 are set at construction, the same pairing used for the buttons of
		// the indicator units.
		bottomButton.setVisibility(8);
		bottomButton.setId(18);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[0];
		localLayoutParams.height = sizes[1];
		localLayoutParams.bottomMargin = 10;
		localLayoutParams.clickable = true;
		localLayoutParams.singleLine = true;
		bottomButton.setLayoutParams(localLayoutParams);
		bottomButton.setParentUnit(kUnit);
		bottomButton.setCurveUnit(kUnit);
		bottomButton.setSizeValue(sizes[2]);
		kUnit.setBottomButton(bottomButton);

		// The container variable is reused for a second row of layout type 2 holding the header
		// and the button; the first container is already held by kUnit, so reassigning the local
		// leaves it in place.
		container = new CurveRootView();
		container.setLayoutType(2);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		localLayoutParams.topMargin = 1;
		localLayoutParams.rightMargin = 1;
		container.setLayoutParams(localLayoutParams);
		container.addChild(rowsHeaderView);
		container.addChild(bottomButton);
		kUnit.addChild(container);

		//标题与图形所在视图
		CurveRootView headerContainer = new CurveRootView();
		// headerContainer holds the title view at layer 1 and the graph at layer 0, and is added
		// to kUnit only after the graph has joined it.
		headerContainer.setLayoutType(1);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -1;
		localLayoutParams.width = -1;
		localLayoutParams.rightMargin = sizes[5];
		headerContainer.setLayoutParams(localLayoutParams);

		CurveTitleView minView = new CurveTitleView(getContext());
		int min_view_height = sizes[11];
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = min_view_height;
		localLayoutParams.width = -1;
		localLayoutParams.selectable = true;
		localLayoutParams.leftMargin = 10;
		localLayoutParams.topMargin = 10;
		localLayoutParams.layer = 1;
		minView.setLayoutParams(localLayoutParams);
		minView.setCurveUnit(kUnit);
		headerContainer.addChild(minView);
		kUnit.setTitleView(minView);


		// The history view is created only when history is enabled at build time; it is never
		// added as a child and is linked only through kGraph.setHoverView.
		if(HistoryHelper.isHistoryEnabled()){
			historyView = new HoverView();
			CurveRootView.LayoutParams localLayoutParams2 = new CurveRootView.LayoutParams();
			localLayoutParams2.height = -2;
			localLayoutParams2.width = -2;
			String str = getResources().getString(R.string.history_text);
			historyView.setText(str);
			historyView.setLayoutParams(localLayoutParams2);
			historyView.setCurveUnit(kUnit);
			historyView.setSizeValue(sizes[5]);
		}

		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -2;
		localLayoutParams.width = -2;
		// The tip label is not a child either; kGraph holds it as its draw listener, with a text
		// size two less than sizes[4].
		TipLabel tip = new TipLabel();
		tip.setLayoutParams(localLayoutParams);
		tip.setSizeValue(sizes[4] - 2);
		KlineGraph kGraph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 1);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -1;
		localLayoutParams.width = -1;
		localLayoutParams.leftMargin = 10;
		localLayoutParams.bottomMargin = 10;
		localLayoutParams.layer = 0;
		kGraph.setLayoutParams(localLayoutParams);
		kGraph.setUniformPadding(sizes[5]);
		kGraph.setVerticalPadding((int) (AppConstants.density * 5));
		kGraph.setId(6);
		kGraph.setCurveUnit(kUnit);
		kGraph.setParentUnit(kUnit);
		kGraph.setGestureHelper(new CursorListener(kGraph));
		kGraph.setDrawListener(tip);
		// historyView may still be null at this point and is passed as is.
		kGraph.setHoverView(historyView);
		headerContainer.addChild(kGraph);
		kUnit.addChild(headerContainer);
		kUnit.setGraph(kGraph);


		CurveScale vertScale = new CurveScale(5,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.paddingRight = ((int) (AppConstants.density * 5));
		localLayoutParams.paddingTop = ((int) (AppConstants.density * 5));
		vertScale.setLayoutParams(localLayoutParams);
		vertScale.setAlign(CurveScale.ScaleAlign.LEFT);
		vertScale.setTextAlign(Paint.Align.LEFT);
		vertScale.setParentUnit(kUnit);
		vertScale.setSizeValue(sizes[3]);
		vertScale.setCount(5);
		kGraph.addScale(vertScale);

		CurveScale horiScale = new CurveScale(2,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		horiScale.setLayoutParams(localLayoutParams);
		horiScale.setParentUnit(kUnit);
		horiScale.setUseStockData(true);
		horiScale.setSizeValue(sizes[3]);
		horiScale.setCount(2);
		kGraph.addScale(horiScale);

		CurveFloater floater = new CurveFloater(0);
		floater.setParentUnit(kUnit);
		floater.setType(2);
		floater.setHighlighted(true);
		floater.setAlign(CurveFloater.FloaterAlign.RIGHT);
		floater.setSizeValue(sizes[5]);
		kGraph.setPrimaryFloater(floater);

		// The indicator unit receives rid both in its constructor and through setRid.
		TechCurveUnit subUnit = new TechCurveUnit(this.rid);
		subUnit.setLayoutType(1);
		subUnit.setRid(rid);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.weight = index[1];
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		subUnit.setLayoutParams(localLayoutParams);

		CurveColorTextView subHeaderView = new CurveColorTextView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		localLayoutParams.leftMargin = i1;
		localLayoutParams.paddingLeft = 3;
		localLayoutParams.paddingTop = sizes[22];
		localLayoutParams.paddingRight = sizes[23];
		subHeaderView.setLayoutParams(localLayoutParams);
		subHeaderView.setParentUnit(subUnit);
		subHeaderView.setShowBackground(true);
		subHeaderView.setSizeValue(sizes[4]);
		// subHeaderView becomes the bottom divider and, below, the line cursor's cursor listener;
		// in this unit it is not passed to setHeader or added as a child.
		subHeaderView.setCursorHidden(true);
		subUnit.setBottomDivider(subHeaderView);

		// referenceView is used only as the line cursor's tip view; it is neither a child nor a
		// bottom button of subUnit.
		CurveButton referenceView = new CurveButton();
		referenceView.setVisibility(8);
		referenceView.setId(18);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[0];
		localLayoutParams.height = sizes[1];
		referenceView.setLayoutParams(localLayoutParams);
		referenceView.setParentUnit(subUnit);
		referenceView.setCurveUnit(subUnit);
		referenceView.setSizeValue(sizes[2]);

		CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line,
				2, 1);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -1;
		localLayoutParams.width = -1;
		localLayoutParams.topMargin = 5;
		localLayoutParams.rightMargin = 5;
		localLayoutParams.leftMargin = 10;
		localLayoutParams.bottomMargin = 10;

		lineCursor.setId(4);
		lineCursor.setLayoutParams(localLayoutParams);
		lineCursor.setParentUnit(subUnit);
		lineCursor.setCurveUnit(subUnit);
		subUnit.addChild(lineCursor);
		subUnit.setGraph(lineCursor);
		lineCursor.setCursorListener(subHeaderView);
		lineCursor.setTipView(referenceView);
		CurveScale vertScale2 = new CurveScale(1,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[0];
		localLayoutParams.height = -2;
		vertScale2.setLayoutParams(localLayoutParams);
		vertScale2.setAlign(CurveScale.ScaleAlign.RIGHT);
		vertScale2.setParentUnit(subUnit);
		vertScale2.setSizeValue(sizes[3]);
		lineCursor.addScale(vertScale2);

		// Each line cursor gets its own CurveDataTrigger whose parent is that cursor's unit, so no
		// trigger is shared between units.
		CurveDataTrigger trigger = new CurveDataTrigger();
		trigger.setParentUnit(subUnit);
		localLayoutParams = new CurveRootView.LayoutParams();
		trigger.setLayoutParams(localLayoutParams);
		lineCursor.setLineListener(trigger);


		//根视图包含主图和副图
		curveRootView.setLayoutType(1);

		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		curveRootView.setLayoutParams(localLayoutParams);

		// Units join the root in addChild order: kUnit, then subUnit, then, on big screens,
		// hugeUnit appended inside the if below.
		curveRootView.addChild(kUnit);
		curveRootView.addChild(subUnit);

		// The third indicator unit exists only on big screens, which matches the three-entry
		// weight table.
		if (large)
		{
			// The third unit repeats the indicator build with its own header, button, cursor,
			// scale and trigger; here the button is also set as the unit's bottom button, with a
			// bottom margin and clickable params.
			TechCurveUnit hugeUnit = new TechCurveUnit(this.rid);
			hugeUnit.setLayoutType(1);
			hugeUnit.setRid(this.rid);
			localLayoutParams = new CurveRootView.LayoutParams();
			localLayoutParams.weight = index[2];
			localLayoutParams.width = -1;
			localLayoutParams.height = -1;
			hugeUnit.setLayoutParams(localLayoutParams);


			CurveButton refButton2 = new CurveButton();
			refButton2.setVisibility(8);
			refButton2.setId(18);
			localLayoutParams = new CurveRootView.LayoutParams();
			localLayoutParams.width = sizes[0];
			localLayoutParams.height = sizes[1];
			localLayoutParams.bottomMargin = 10;
			localLayoutParams.clickable = true;
			refButton2.setLayoutParams(localLayoutParams);
			refButton2.setParentUnit(hugeUnit);
			refButton2.setCurveUnit(hugeUnit);
			refButton2.setSizeValue(sizes[2]);
			hugeUnit.setBottomButton(refButton2);

			CurveColorTextView headerView2 = new CurveColorTextView();
			localLayoutParams = new CurveRootView.LayoutParams();
			localLayoutParams.width = -1;
			localLayoutParams.height = -2;
			localLayoutParams.leftMargin = i1;
			localLayoutParams.paddingLeft = 3;
			localLayoutParams.paddingTop = sizes[22];
			localLayoutParams.paddingRight = sizes[23];
			headerView2.setLayoutParams(localLayoutParams);
			headerView2.setParentUnit(hugeUnit);
			headerView2.setShowBackground(true);
			headerView2.setSizeValue(sizes[4]);
			// headerView2 fills two roles on hugeUnit, header and bottom divider, and is also the
			// cursor listener of lineCursor2.
			hugeUnit.setHeader(headerView2);
			headerView2.setCursorHidden(true);
			hugeUnit.setBottomDivider(headerView2);

			CurveLineCursor lineCursor2 = new CurveLineCursor(
					CurveCursor.Mode.Line, 2, 1);
			localLayoutParams = new CurveRootView.LayoutParams();
			localLayoutParams.height = -1;
			localLayoutParams.width = -1;
			localLayoutParams.topMargin = 5;
			localLayoutParams.rightMargin = 5;
			localLayoutParams.leftMargin = 10;
			localLayoutParams.bottomMargin = 10;

			lineCursor2.setId(4);
			lineCursor2.setLayoutParams(localLayoutParams);
			lineCursor2.setParentUnit(hugeUnit);
			lineCursor2.setCurveUnit(hugeUnit);
			hugeUnit.addChild(lineCursor2);
			hugeUnit.setGraph(lineCursor2);
			lineCursor2.setCursorListener(headerView2);
			lineCursor2.setTipView(refButton2);

			CurveScale vertScale5 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
			localLayoutParams = new CurveRootView.LayoutParams();
			localLayoutParams.width = sizes[0];
			localLayoutParams.height = -2;
			vertScale5.setLayoutParams(localLayoutParams);
			vertScale5.setAlign(CurveScale.ScaleAlign.RIGHT);
			vertScale5.setParentUnit(hugeUnit);
			vertScale5.setSizeValue(sizes[3]);
			lineCursor2.addScale(vertScale5);

			CurveDataTrigger dataTrigger = new CurveDataTrigger();
			dataTrigger.setParentUnit(hugeUnit);
			localLayoutParams = new CurveRootView.LayoutParams();
			dataTrigger.setLayoutParams(localLayoutParams);
			lineCursor2.setLineListener(dataTrigger);
			// hugeUnit is attached only after all of its children are in place, giving the root
			// three units on big screens.
			curveRootView.addChild(hugeUnit);
		}

	}

	@Override
	public void onForeground()
	{
		super.onForeground();
		StockItem stock = this.stockInfo;
		// When no stock is set, neither the history view nor the statistics event is touched.
		if(stock != null){
			String marketId = stock.marketId;
			if(historyView != null){
				// The history view is enabled when the stock is supported and disabled otherwise.
				historyView.setEnabled(HistoryHelper.isHistoryStock(stock));
			}

			// The event is recorded on every return to the foreground while the stock's market id
			// equals "129"; calling equals on the literal returns false for a null id.
			if(marketId != null && "129".equals(marketId)){
				StatisticsUtil.recordEvent("Kxian.shu.guzhiqihuoheyue");
			}

		}

	}
}
