/*
 * Builds a K-line page as a tree of curve elements and keeps its indicator list and history button
 * up to date. initView creates the main K-line unit, a MACD indicator unit below it and, on big
 * screens only, a third indicator unit, then adds them all to the inherited curveRootView. The
 * main unit holds the title row, the chart, the land button and a cursor that carries the scales,
 * the floater and the optional history hover view. onStockReadyStub chooses the indicator id list
 * from rid and the stock's market, and onForeground enables or disables the history button. Both
 * need initView to have run first, because klineChart and historyButton are only created there.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveButton;
import unnamed.CurveColorTextView;
import unnamed.CurveDataTrigger;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CursorListener;
import unnamed.HoverView;
import unnamed.HistoryHelper;
import unnamed.KlineChart;
import unnamed.KlineGraph;
import unnamed.KlineUnit2;
import unnamed.LandButton;
import unnamed.ScaleConfig;
import unnamed.StockUtils;
import unnamed.TechCurveUnit;

/**
 * K线页面
 */
public class DpKlinePage extends CurveSurfaceView {

    /**
     * Only created in initView when history is enabled; otherwise it stays null and onForeground
     * skips it.
     */
    private HoverView historyButton;
    public KlineChart klineChart;
    /**
     * Default indicator id list. initView sets it, and onStockReadyStub sets it again before any
     * override. specialIndicators and xsbIndicators replace it only for rid 1 when the market
     * checks match.
     */
    private static int[] baseIndicators = new int[] { 11, 36944, 36908, 1, 8, 9, 7, 19, 13 };
    private static int[] specialIndicators = new int[] { 11, 36944, 36908, 1, 8, 9, 7, 37800 };
    private static int[] xsbIndicators = new int[] { 11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19 };

    public DpKlinePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DpKlinePage(Context context) {
        super(context);
    }

    public DpKlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStockReadyStub() {
        // klineChart exists only after initView. Before that, the call does nothing.
        if (klineChart == null)
            return;
        // Resetting to the base list first means a list chosen for a previous stock does not carry
        // over when the new stock matches neither market check.
        klineChart.setIndicatorIds(DpKlinePage.baseIndicators);
        // Only rid 1 looks at the market. The digital-market check comes first, so a stock that
        // passes both checks gets xsbIndicators.
        if (rid == 1 && stockInfo != null) {
            if (MiddlewareProxy.isSupportXSBStaticZhishu()
                    && StockUtils.isInDigitalMarketList(stockInfo.marketId)) {
                klineChart.setIndicatorIds(DpKlinePage.xsbIndicators);
            } else if (stockInfo.marketId != null && StockUtils.isSpecialCode2(stockInfo.marketId)) {
                klineChart.setIndicatorIds(DpKlinePage.specialIndicators);
            }
        }
    }

    @Override
    public void initView() {
        zoomIndex = ScaleConfig.getOffset();
        int[] codes = CodeUtil.ITEM_IDS;
        float density = AppConstants.density;
        // 默认边框
        int mPadding = density > 0 ? (int) (5f * density) : 5;

        boolean isWide = HexinUtils.isBigScreen();
        // Per-unit weights: index 0 is the main unit, 1 is the MACD unit and 2 is the third unit,
        // which only exists on wide screens.
        int[] flagLayouts =
                isWide ? CodeUtil.WIDE_IDS : CodeUtil.NARROW_IDS;
        // k-main start
        KlineUnit2 mainChartUnit = new KlineUnit2();
        mainChartUnit.setOrientation(CurveRootView.VERTICAL);
        mainChartUnit.setRid(rid);
        // width/height: -1 填满父布局, -2 按内容
        CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
        // The weight shares the page height with the MACD unit, and with the volume unit when
        // isWide.
        params.weight = flagLayouts[0];
        params.width = -1;
        params.height = -1;
        mainChartUnit.setLayoutParams(params);

        CurveRootView klineRoot = new CurveRootView();
        klineRoot.setOrientation(CurveRootView.VERTICAL);
        klineRoot.setFullWidth(true);
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        klineRoot.setLayoutParams(params);
        klineChart = new KlineChart(getContext());
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        // Uses AppConstants.density without the mPadding fallback, so 8 * 3.0 gives 24 px and a
        // density of 0 gives no padding.
        params.paddingLeft = (int) (8 * AppConstants.density);
        params.paddingRight = (int) (8 * AppConstants.density);
        klineChart.setLayoutParams(params);
        // The chart is bound to mainChartUnit in several ways: as curve unit, as parent, as a
        // descendant through klineRoot, and as both main chart and chart ref.
        klineChart.setCurveUnit(mainChartUnit);
        // Setting the base list here gives the chart an indicator list before onStockReadyStub has
        // run for a stock.
        klineChart.setIndicatorIds(DpKlinePage.baseIndicators);
        klineChart.setColorIndex(codes[27]);
        klineChart.setBackgroundId(codes[26]);
        klineChart.setParentUnit(mainChartUnit);
        klineRoot.addChild(klineChart);
        mainChartUnit.addChild(klineRoot);
        mainChartUnit.setMainChart(klineChart);
        mainChartUnit.setChartRef(klineChart);
        // k-title start
        CurveColorTextView klineTitle = new CurveColorTextView();

        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        params.leftMargin = mPadding;
        params.paddingTop = codes[24];
        params.paddingBottom = codes[25];
        klineTitle.setLayoutParams(params);
        klineTitle.setCurveUnit(mainChartUnit);
        klineTitle.setColorIndex(codes[4]);
        // Registering the title view does not place it in the tree; it is added below through
        // klineTitleRoot.
        mainChartUnit.setTitleView(klineTitle);
        // k-title end
        CurveRootView klineTitleRoot = new CurveRootView();
        klineTitleRoot.setOrientation(2);
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        klineTitleRoot.setLayoutParams(params);
        klineTitleRoot.addChild(klineTitle);
        // mainChartUnit receives its children in the order klineRoot, klineTitleRoot,
        // horizontalRoot.
        mainChartUnit.addChild(klineTitleRoot);
        // k-main end
        // horizontal root
        CurveRootView horizontalRoot = new CurveRootView();
        horizontalRoot.setOrientation(CurveRootView.VERTICAL);
        params = new CurveRootView.LayoutParams();
        params.height = -1;
        params.width = -1;
        params.bottomMargin = codes[5];
        horizontalRoot.setLayoutParams(params);
        LandButton landButton = new LandButton(getContext());
        params = new CurveRootView.LayoutParams();
        params.height = codes[11];
        params.width = -1;
        params.leftMargin = 10;
        // The land button overlays the cursor area on layer 1. The cursor added to the same
        // horizontalRoot uses layer 0.
        params.overlay = true;
        params.layer = 1;

        landButton.setLayoutParams(params);
        landButton.setParentUnit(mainChartUnit);
        horizontalRoot.addChild(landButton);
        mainChartUnit.setLandButton(landButton);


        // k-cursor start
        KlineGraph klineCursor = new KlineGraph(CurveCursor.Mode.Cursor, 4, 1);
        params = new CurveRootView.LayoutParams();
        params.height = -1;
        params.width = -1;
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.layer = 0;
        klineCursor.setLayoutParams(params);
        klineCursor.setUniformPadding(codes[5]);
        klineCursor.setVerticalPadding((int) (5 * AppConstants.density));
        klineCursor.setGroupId(6);
        klineCursor.setParentUnit(mainChartUnit);
        klineCursor.setCurveUnit(mainChartUnit);
        // The listener wraps the cursor itself.
        klineCursor.setCursorListener(new CursorListener(klineCursor));
        horizontalRoot.addChild(klineCursor);
        mainChartUnit.addChild(horizontalRoot);
        mainChartUnit.setCursorView(klineCursor);

        // Evaluated once, at build time. If history is turned on later, no button is created.
        if (HistoryHelper.isHistoryEnabled()) {
            historyButton = new HoverView();
            params = new CurveRootView.LayoutParams();
            params.height = -2;
            params.width = -2;
            historyButton.setText(getResources().getString(R.string.history_text));
            historyButton.setLayoutParams(params);
            historyButton.setParentUnit(mainChartUnit);
            historyButton.setColorIndex(codes[5]);
            // The hover view is attached only to the cursor and is never added as a child of a
            // root.
            klineCursor.setHoverView(historyButton);
        }
        // k-scale start
        // left
        CurveScale leftScale =
                new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams leftScaleParams = new CurveRootView.LayoutParams();
        leftScaleParams.paddingBottom = (int) (5 * AppConstants.density);
        leftScaleParams.paddingTop = (int) (5 * AppConstants.density);
        leftScale.setLayoutParams(leftScaleParams);
        leftScale.setCurveUnit(mainChartUnit);
        leftScale.setCount(5);
        leftScale.setAlign(CurveScale.ScaleAlign.LEFT);
        leftScale.setTextAlign(Paint.Align.LEFT);
        leftScale.setColorIndex(codes[3]);
        klineCursor.addScale(leftScale);
        // bottom
        CurveScale dateScale =
                new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        params = new CurveRootView.LayoutParams();
        dateScale.setLayoutParams(params);
        dateScale.setCurveUnit(mainChartUnit);
        dateScale.setUseStockData(true);
        dateScale.setColorIndex(codes[3]);
        dateScale.setCount(2);
        klineCursor.addScale(dateScale);
        // k-scale end
        // k-floater start
        CurveFloater primaryFloater = new CurveFloater(0);
        primaryFloater.setCurveUnit(mainChartUnit);
        primaryFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        primaryFloater.setHighlighted(true);
        primaryFloater.setColorIndex(codes[5]);
        klineCursor.setPrimaryFloater(primaryFloater);
        // k-floater end
        // k-cursor end



        // MACD start
        TechCurveUnit macdUnit = new TechCurveUnit(rid);
        macdUnit.setOrientation(CurveRootView.VERTICAL);
        macdUnit.setRid(rid);
        params = new CurveRootView.LayoutParams();
        params.weight = flagLayouts[1];
        params.width = -1;
        params.height = -1;
        macdUnit.setLayoutParams(params);
        // macd title start
        CurveColorTextView macdTitle = new CurveColorTextView();

        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        params.leftMargin = mPadding;
        params.paddingTop = codes[22];
        params.paddingBottom = codes[23];
        macdTitle.setLayoutParams(params);
        macdTitle.setCurveUnit(macdUnit);
        macdTitle.setColorIndex(codes[4]);
        // The MACD title hides the cursor and draws a background, unlike the main title.
        macdTitle.setCursorHidden(true);
        macdTitle.setShowBackground(true);
        macdUnit.setTitleView(macdTitle);
        macdUnit.setChartRef(macdTitle);
        // macd title end

        // cursor button start
        final CurveButton macdTipButton = new CurveButton();
        macdTipButton.setVisibility(View.GONE);
        macdTipButton.setGroupId(18);
        params = new CurveRootView.LayoutParams();
        params.width = codes[0];
        params.height = codes[1];
        macdTipButton.setLayoutParams(params);
        macdTipButton.setCurveUnit(macdUnit);
        macdTipButton.setParentUnit(macdUnit);
        macdTipButton.setColorIndex(codes[2]);
        // cursor button end
        // macd cursor start
        CurveLineCursor macdCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 1);
        params = new CurveRootView.LayoutParams();
        params.height = -1;
        params.width = -1;
        params.topMargin = 5;
        params.bottomMargin = 5;
        params.leftMargin = 10;
        params.rightMargin = 10;
        macdCursor.setGroupId(4);
        macdCursor.setLayoutParams(params);

        macdCursor.setCurveUnit(macdUnit);
        macdCursor.setParentUnit(macdUnit);
        macdUnit.addChild(macdCursor);
        macdUnit.setCursorView(macdCursor);
        // The title is the cursor listener, so cursor movement in the MACD area is reported to the
        // title.
        macdCursor.setCursorListener(macdTitle);
        macdCursor.setTipView(macdTipButton);
        // macd scale start
        CurveScale macdScale =
                new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        params = new CurveRootView.LayoutParams();

        params.width = codes[0];
        // MACD 刻度高度按内容
        params.height = -2;
        macdScale.setLayoutParams(params);
        macdScale.setCurveUnit(macdUnit);
        macdScale.setAlign(CurveScale.ScaleAlign.RIGHT);
        macdScale.setTextAlign(Paint.Align.RIGHT);
        macdScale.setColorIndex(codes[3]);
        macdCursor.addScale(macdScale);
        // macd scale end

        CurveDataTrigger macdLandButton = new CurveDataTrigger();
        macdLandButton.setCurveUnit(macdUnit);
        macdLandButton.setLayoutParams(new CurveRootView.LayoutParams());
        macdCursor.setLineListener(macdLandButton);
        // macd cursor end

        curveRootView.setOrientation(CurveRootView.VERTICAL);
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -1;
        curveRootView.setLayoutParams(params);
        curveRootView.addChild(mainChartUnit);
        curveRootView.addChild(macdUnit);

        // 大屏时增加第三个指标区
        if (isWide) {
            // volume start
            TechCurveUnit volumeUnit = new TechCurveUnit(rid);
            volumeUnit.setOrientation(CurveRootView.VERTICAL);
            volumeUnit.setRid(rid);
            params = new CurveRootView.LayoutParams();
            params.weight = flagLayouts[2];
            params.width = -1;
            params.height = -1;
            volumeUnit.setLayoutParams(params);
            final CurveButton volumeTipButton = new CurveButton();
            volumeTipButton.setVisibility(View.GONE);
            volumeTipButton.setGroupId(18);
            params = new CurveRootView.LayoutParams();
            params.width = codes[0];
            params.height = codes[1];
            params.rightMargin = 10;
            params.alignRight = true;
            volumeTipButton.setLayoutParams(params);
            volumeTipButton.setCurveUnit(volumeUnit);
            volumeTipButton.setParentUnit(volumeUnit);
            volumeTipButton.setColorIndex(codes[2]);
            volumeUnit.setOperateButton(volumeTipButton);
            CurveRootView volumeRoot = new CurveRootView();
            volumeRoot.setOrientation(2);
            params = new CurveRootView.LayoutParams();
            params.height = -2;
            params.width = -1;
            volumeRoot.setLayoutParams(params);
            volumeRoot.addChild(volumeTipButton);
            volumeUnit.addChild(volumeRoot);

            // volume title start
            CurveColorTextView volumeTitle = new CurveColorTextView();

            params = new CurveRootView.LayoutParams();
            params.width = -1;
            params.height = -2;
            params.leftMargin = mPadding;
            params.paddingTop = codes[22];
            params.paddingBottom = codes[23];
            volumeTitle.setLayoutParams(params);
            volumeTitle.setCurveUnit(volumeUnit);
            volumeTitle.setColorIndex(codes[4]);
            volumeTitle.setCursorHidden(true);
            volumeTitle.setShowBackground(true);
            volumeUnit.setTitleView(volumeTitle);
            volumeUnit.setChartRef(volumeTitle);
            // volume cursor start
            CurveLineCursor volumeCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 1);
            params = new CurveRootView.LayoutParams();
            params.height = -1;
            params.width = -1;
            params.topMargin = 5;
            params.bottomMargin = 5;
            params.leftMargin = 10;
            params.rightMargin = 10;
            volumeCursor.setGroupId(4);
            volumeCursor.setLayoutParams(params);
            volumeCursor.setCurveUnit(volumeUnit);
            volumeCursor.setParentUnit(volumeUnit);
            volumeUnit.addChild(volumeCursor);
            volumeUnit.setCursorView(volumeCursor);
            volumeCursor.setCursorListener(volumeTitle);
            // volume scale
            CurveScale volumeScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
            params = new CurveRootView.LayoutParams();
            params.width = codes[0];
            params.height = -2;
            volumeScale.setLayoutParams(params);
            volumeScale.setAlign(CurveScale.ScaleAlign.RIGHT);
            volumeScale.setCurveUnit(volumeUnit);
            volumeScale.setColorIndex(codes[3]);
            volumeCursor.addScale(volumeScale);
            CurveDataTrigger volumeTrigger = new CurveDataTrigger();
            volumeTrigger.setCurveUnit(volumeUnit);
            volumeTrigger.setLayoutParams(new CurveRootView.LayoutParams());
            volumeCursor.setLineListener(volumeTrigger);

            curveRootView.addChild(volumeUnit);
        }
    }


    @Override
    public void onForeground() {
        super.onForeground();
        // The check runs on every foreground because stockInfo can change between visits. The
        // button is disabled for history stocks and enabled for all others.
        if (historyButton != null) {
            if (HistoryHelper.isHistoryStock(stockInfo)) {
                historyButton.setActive(false);
            } else {
                historyButton.setActive(true);
            }
        }
    }
}
