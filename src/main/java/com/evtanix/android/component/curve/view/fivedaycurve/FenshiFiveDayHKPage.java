package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.BridgeMessage;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CursorListener;
import unnamed.FiveDayFenshiGraph;
import unnamed.ParamTypeHelper;
import unnamed.RequestUtil;
import unnamed.RuntimeUiManager;
import unnamed.StockItem;
import unnamed.StockRequester;
import unnamed.TechCurveUnit;
import unnamed.UserInfo;

/**
 * Five-day intraday page that also clears the chart data after a status check, depending on the
 * restricted stock type and the trade permission of the user.
 */
public class FenshiFiveDayHKPage extends CurveSurfaceView implements StockRequester.Callback {
    /**
     * Public, so a status callback can reach the chart after initView.
     */
    public CurveChart fenshiUnit;
    /**
     * Last stock received through parseRuntimeParam; it stays null until the first message of type
     * 1.
     */
    private StockItem componentData;

    public FenshiFiveDayHKPage(Context ctx) {
        super(ctx);
    }

    public FenshiFiveDayHKPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayHKPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the intraday unit with header, grid, floater and scales, and below it the technical
     * unit; fenshiUnit must exist before any status update clears its data.
     */
    @Override
    public void initView() {
        int sizes[] = CodeUtil.sizes;
        float density = AppConstants.density;

        // 分时图
        fenshiUnit = new CurveChart();
        // The technical name is the string "5".
        fenshiUnit.setTechName(5 + "");
        fenshiUnit.setKind(1);
        fenshiUnit.setRid(rid);
        CurveRootView.LayoutParams unitLp = new CurveRootView.LayoutParams();
        unitLp.weight = 63;
        unitLp.width = -1;
        unitLp.height = -1;
        // 布局参数，以像素为单位
        unitLp.rightMargin = sizes[30];
        fenshiUnit.setLayoutParams(unitLp);

        CurveRootView headerRoot = new CurveRootView();

        CurveRootView.LayoutParams headerRootLp = new CurveRootView.LayoutParams();
        headerRootLp.width = -1;
        headerRootLp.height = -2;
        headerRoot.setLayoutParams(headerRootLp);

        CurveColorTextView headerText = new CurveColorTextView();
        CurveRootView.LayoutParams headerTextLp = new CurveRootView.LayoutParams();
        headerTextLp.width = -2;
        headerTextLp.height = -2;
        headerTextLp.leftMargin = sizes[28];
        headerTextLp.bottomMargin = 5;
        headerTextLp.topMargin = sizes[29];
        headerText.setLayoutParams(headerTextLp);
        headerText.setChart(fenshiUnit);
        headerText.setTextColor(sizes[4]);
        fenshiUnit.setHeader(headerText);
        headerRoot.addChild(headerText);

        // The grid is wrapped in curveFix below, which supplies its left margin.
        FiveDayFenshiGraph fenshiGrid = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor, 4,
                                                               5);
        CurveRootView.LayoutParams lp_grid = new CurveRootView.LayoutParams();
        lp_grid.height = -1;
        lp_grid.width = -1;
        lp_grid.bottomMargin = 10;
        lp_grid.topMargin = sizes[30];
        fenshiGrid.setLayoutParams(lp_grid);
        fenshiGrid.setGridFormat(CodeUtil.resolveRid(rid));
        fenshiGrid.setLayer(6);
        fenshiGrid.setHost(fenshiUnit);
        fenshiGrid.setChart(fenshiUnit);
        fenshiUnit.setCursor(fenshiGrid);

        int padding = sizes[0];
        CurveScale csLeft = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams lpLeft = new CurveRootView.LayoutParams();
        // The left scale is exactly sizes[0] wide.
        lpLeft.width = padding;
        lpLeft.height = -2;
        csLeft.setLayoutParams(lpLeft);
        csLeft.setChart(fenshiUnit);
        csLeft.setTextAlign(Paint.Align.LEFT);
        csLeft.setTextColor(sizes[44]);
        fenshiGrid.addChild(csLeft);
        CurveScale csRight = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveRootView.LayoutParams lpRight = new CurveRootView.LayoutParams();
        csRight.setLayoutParams(lpRight);
        csRight.setChart(fenshiUnit);
        csRight.setAutoLayout(true);
        csRight.setAlign(CurveScale.ScaleAlign.RIGHT);
        csRight.setTextColor(sizes[44]);
        fenshiGrid.addChild(csRight);

        CurveFloater mainFloater = new CurveFloater(0);
        mainFloater.setChart(fenshiUnit);
        mainFloater.setHighlighted(true);
        // The cursor listener is bound to the grid so that cursor moves drive the highlighted
        // floater.
        fenshiGrid.setCursorListener(new CursorListener(fenshiGrid));
        mainFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        mainFloater.setTextColor(sizes[5]);
        fenshiGrid.setPrimaryFloater(mainFloater);

        CurveRootView curveFix = new CurveRootView();
        CurveRootView.LayoutParams curveFixLp = new CurveRootView.LayoutParams();
        curveFixLp.width = -1;
        curveFixLp.height = -1;
        curveFixLp.leftMargin = sizes[28];
        curveFix.setLayoutParams(curveFixLp);
        // curveFix is the only parent of the grid; the unit adds curveFix, not the grid.
        curveFix.addChild(fenshiGrid);

        fenshiUnit.addChild(headerRoot);
        fenshiUnit.addChild(curveFix);

        TechCurveUnit techUnit = new TechCurveUnit(rid);
        techUnit.setKind(1);
        techUnit.setRid(rid);
        CurveRootView.LayoutParams techUnitLp = new CurveRootView.LayoutParams();
        techUnitLp.weight = 30;
        techUnitLp.width = -1;
        techUnitLp.height = -1;
        techUnit.setLayoutParams(techUnitLp);

        CurveColorTextView techNameText = new CurveColorTextView();
        techNameText.setStyle(0);
        CurveRootView.LayoutParams lp = new CurveRootView.LayoutParams();
        lp.width = -1;
        lp.height = -2;
        lp.topMargin = sizes[39];
        lp.rightMargin = (int) (2 * density);
        lp.leftMargin = sizes[28];
        techNameText.setLayoutParams(lp);
        techNameText.setChart(techUnit);
        techNameText.setTextColor(sizes[4]);
        techUnit.setHeader(techNameText);

        CurveLineCursor techTimeLineCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 5);
        CurveRootView.LayoutParams lp2 = new CurveRootView.LayoutParams();
        lp2.height = -1;
        lp2.width = -1;
        lp2.topMargin = sizes[32];
        // Right margin equals sizes[6] plus sizes[33], wider than the sizes[30] right margin of
        // the main unit.
        lp2.rightMargin = sizes[6] + sizes[33];
        lp2.leftMargin = sizes[28];
        lp2.bottomMargin = sizes[45];
        techTimeLineCursor.setLayer(4);
        techTimeLineCursor.setGridFormat(CodeUtil.resolveRid(rid));
        techTimeLineCursor.setLayoutParams(lp2);
        techTimeLineCursor.setChart(techUnit);
        techTimeLineCursor.setHost(techUnit);
        techUnit.setCursor(techTimeLineCursor);

        // The name view is added before the line cursor, so it is laid out first.
        techUnit.addChild(techNameText);
        techUnit.addChild(techTimeLineCursor);

        CurveScale scale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams flp = new CurveRootView.LayoutParams();
        scale.setLayoutParams(flp);
        scale.setChart(techUnit);
        scale.setFixedPrecision(true);
        scale.setTextAlign(Paint.Align.LEFT);
        scale.setTextColor(sizes[44]);
        techTimeLineCursor.addChild(scale);

        // The primary floater is highlighted and right-aligned; the secondary one below, with
        // index 1, uses defaults.
        CurveFloater secFloater = new CurveFloater(0);
        secFloater.setChart(techUnit);
        secFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        secFloater.setHighlighted(true);
        techTimeLineCursor.setCursorListener(new CursorListener(techTimeLineCursor));
        secFloater.setTextColor(sizes[5]);
        techTimeLineCursor.setPrimaryFloater(secFloater);

        CurveFloater liftFloater = new CurveFloater(1);
        liftFloater.setChart(techUnit);
        liftFloater.setTextColor(sizes[5]);
        techTimeLineCursor.setSecondaryFloater(liftFloater);

        CurveScale ac = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveRootView.LayoutParams lp5 = new CurveRootView.LayoutParams();
        ac.setLayoutParams(lp5);
        ac.setChart(techUnit);
        ac.setCenterLabels(true);
        ac.setUsePriceLine(true);
        ac.setTextColor(sizes[44]);
        techTimeLineCursor.addChild(ac);

        curveRootView.setKind(1);
        CurveRootView.LayoutParams lp3 = new CurveRootView.LayoutParams();
        lp3.width = -1;
        lp3.height = -1;
        curveRootView.setLayoutParams(lp3);
        curveRootView.addChild(fenshiUnit);
        curveRootView.addChild(techUnit);
    }

    /**
     * False when there is no user or the user is a guest; otherwise it depends on right 22 in the
     * user rights.
     */
    private boolean hasTradePermission() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return null != userInfo && !userInfo.isGuest() && HexinUtils.isUserHasPermission(userInfo.getUserRights(), 22);
    }

    /**
     * Stores the stock first, so the later status update reads the same data. A new-version setup
     * asks StockRequester for the market with this page as callback; otherwise the status check
     * runs directly.
     */
    private void setComponentVisiable(StockItem stockInfo) {
        componentData = stockInfo;
        if (RequestUtil.isNewVersion()) {
            StockRequester stockRequester = new StockRequester();
            stockRequester.setCallback(this);
            stockRequester.request(componentData.marketId);
        } else {
            requestStatusUpdate();
        }
    }

    /**
     * Created when the page is constructed, so the status work is posted to the looper of the
     * constructing thread.
     */
    private Handler handler = new Handler();

    /**
     * Does nothing until a stock has arrived. The check is posted instead of run inline, so it
     * runs after the current message is handled.
     */
    private void requestStatusUpdate() {
        if (componentData == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runtime rid is resolved from the stock code at run time, not when the task
                // is posted.
                int runtimeRid =
                        MiddlewareProxy.getmRuntimeDataManager().resolveRuntimeRid(componentData.code);
                resetUnitIfRestricted(runtimeRid);
            }
        });
    }

    /**
     * Clears curve and extra data together. This happens when the rid is a restricted type and
     * trading is supported, or else when the user has trade permission; otherwise the data is
     * kept.
     */
    private void resetUnitIfRestricted(int newRid) {
        boolean isTradeEnable = RequestUtil.isSupported();
        boolean hasTradePermission = hasTradePermission();
        if (ParamTypeHelper.isRestrictedType(newRid) && isTradeEnable) {
            fenshiUnit.setCurveData(null);
            fenshiUnit.setExtraData(null);
        } else if (hasTradePermission) {
            fenshiUnit.setCurveData(null);
            fenshiUnit.setExtraData(null);
        }
    }

    /**
     * A status change repeats the same check against the stored stock.
     */
    @Override
    public void notifyChangeComponentStatus() {
        requestStatusUpdate();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMsg) {
        // A null message is ignored and does not reach the superclass.
        if (bridgeMsg == null) {
            return;
        }
        int id = bridgeMsg.getType();
        // Type 1 carries a StockItem; it is stored before super handles the message.
        if (id == 1) {
            setComponentVisiable((StockItem) bridgeMsg.getData());
        }
        super.parseRuntimeParam(bridgeMsg);

        // Only runs when a UI manager and a current page exist and the manager is a
        // RuntimeUiManager; the cast below relies on that.
        if (id == 1) {
            // 将参数数据同步到当前页面的运行时参数中
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null
                    && MiddlewareProxy.getUiManager() instanceof RuntimeUiManager) {
                BridgeMessage param =
                        ((RuntimeUiManager) MiddlewareProxy.getUiManager()).getParamByPage(MiddlewareProxy
                                .getUiManager().getCurrentPage().getPageId());

                // The current page may have no stored param; then nothing is synced.
                if (param != null) {
                    param.setData(bridgeMsg.getData());
                }
            }
        }
    }
}
