/*
 * Keeps a visible window, a start and end index, over one stock's draw data and ties it to the
 * graph, vertical scales, color text labels and cursor of the surface view. Data enters through
 * onReceiveData, setGraphValue and setKlineRealData. Every window change, zoomUp, moveLeft2 and
 * moveRight2 included, ends in setGraphRange, which drops empty or negative ranges and sets the
 * graph model's flags. onKeyEvent and onEventAction drive stock paging, page switching, xuangu
 * tech toggling, refreshes, zoom and moves. Zoom index, draw count, cursor and stock come from
 * curveSurfaceView, so most methods fall back to 0, -1 or null until it is attached.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.evtanix.android.component.KlineHeadView;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import android.util.SparseBooleanArray;

/**
 * 曲线单元。
 * 同时实现 {@link KeyCallback}、{@link TechCallback} 和
 * {@link CurveElement.ElementListener}。
 */
public class CurveUnit extends CurveRootView implements KeyCallback, TechCallback, CurveElement.ElementListener {

    private static final String TAG = "CurveUnit";

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Seed for defaultDrawCount; each new instance starts with this value.
     */
    private static final int DEFAULT_DRAW_COUNT = 35;
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_CLOSE = 2;
    private static final long LONG_DELAY_MS = 1200;
    private static final long SHORT_DELAY_MS = 900;
    private static final String SH_INDEX_CODE = "1A0001";
    private static final String SZ_INDEX_CODE = "399001";

    /**
     * Tech ids that isHotKeyTech matches. Key 18 removes such an id from the xuangu set instead of
     * adding it, and shouldShowXuanguButton shows the button for these ids at any period.
     */
    private static final int[] XUANGU_TECH_IDS = { 7136, 7137, 7138, 7139 };

    /**
     * Shared by every instance. Starting at -1 makes the first constructed unit get id 0.
     */
    private static volatile int instanceCounter = -1;

    public TipLabel titleLabel;
    public TipLabel tipLabel;
    public TipLabel subtitleLabel;
    public CurveColorTextView colorTextView;
    public CurveColorTextView secondaryColorTextView;
    public KlineHeadView klineHeadView;
    public CurveRootView parentCurveRootView;
    public CurveSurfaceView curveSurfaceView;
    public StockDataBean curveDataModel;
    public LineSetHolder lineHolder;
    public Handler handler;
    public JetonDataListener jetonDataListener;
    public CurveGraph scaleManager;
    public CurveXmlConfig curveConfig;
    public CursorVisibleListener cursorVisibleListener;
    public CursorChangeListener fenshiCursorListener;

    public RefreshListener refreshListener;
    public CursorPosListener cursorPosListener;
    private CursorMoveListener cursorMoveListener;
    public MeasureListener measureListener;
    public CurveButton curveButton;
    public TechCurveUnit.TechChangeListener techSwitcher;
    public CurveImageView primaryImageView;
    public CurveImageView secondaryImageView;
    public ReceiveDataListener receiveDataListener;
    public DrawListener drawListener;
    public List<CurveExtraData> extraDataList;
    public String[] labelNames;
    public String[] labelValues;
    /**
     * Stays -1 until setCurveType or setRid runs. The CodeUtil checks in onInit, setGraphRange,
     * refreshLayoutStyle and buildTechInfo all branch on it, so it has to be set before onInit.
     */
    public int curveType = -1;
    /**
     * Assigned once in the constructor from instanceCounter; ids repeat only after the counter
     * wraps.
     */
    public int instanceId = -1;
    public String stockKey;
    /**
     * Starts at 5. onInit replaces it with the market default for tech-capable curve types or with
     * -1 for the rest, and event code 2 overwrites it from the event's period parameter.
     * shouldShowXuanguButton and key 18 read it.
     */
    public int period = 5;
    /**
     * Index into techIdList of the tech shown now; switchTech and setTechIdsByIndex move it and
     * changeTech reads it.
     */
    public int techIndex;
    public Context context;
    /**
     * Ordered tech ids the unit cycles through; switchTech returns at once when it is null or
     * empty.
     */
    public List<Integer> techIdList;
    public int currentTechId;
    /**
     * Mode 0 lets setGraphRange mark kline data for auto-scaling and lets onReceiveData pull a
     * visible cursor back onto valid data; any other value skips both.
     */
    public int cursorMode = 0;
    public boolean dataReady = false;
    /**
     * Returned by getDefaultCount.
     */
    public int defaultDrawCount = DEFAULT_DRAW_COUNT;

    /**
     * 分配唯一实例 id。
     */
    public CurveUnit() {
        // Wraps the shared counter back to 0 at Integer.MAX_VALUE, so the increment never runs
        // into negative ids.
        if (instanceCounter >= Integer.MAX_VALUE) {
            instanceCounter = 0;
        } else {
            instanceCounter++;
        }
        instanceId = instanceCounter;
    }

    /**
     * Needs tipLabel: without it neither the name nor the arrow visibility is touched. The name
     * comes from the surface view's stock and is left as it was when no stock is set.
     */
    private void refreshTitleVisibility() {
        StockItem stockInfo;
        if (tipLabel != null) {
            stockInfo = this.getStockInfo();
            if (stockInfo != null) {
                this.tipLabel.setText(stockInfo.name);
            }

            boolean shouldVisible = false;
            final LandCurveData titleLabelListStruct = MiddlewareProxy.getTitleLabelListStruct();
            // The label images are shown only when the title list holds more than one stock.
            if (titleLabelListStruct != null && titleLabelListStruct.getXData() != null
                    && titleLabelListStruct.getXData().size() > 1) {
                shouldVisible = true;
            }
            if (shouldVisible) {
                setLabelVisibility(VISIBLE);
            } else {
                setLabelVisibility(GONE);
            }
        }
    }

    /**
     * The text is only replaced when showing and non-null, so hiding keeps the old text. After any
     * change, shown or hidden, message 2 is sent to handler when one is set; a null button skips
     * both.
     */
    private void setButtonState(CurveButton curveButton, boolean visible, String text) {
        if (curveButton != null) {
            if (visible) {
                if (text != null) {
                    curveButton.setText(text);
                }
                curveButton.setVisibility(VISIBLE);
            } else {
                curveButton.setVisibility(GONE);
            }
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    private void openPageWithStock(int targetPageId, StockItem stock) {
        GotoFrameAction action;
        // A static index opened on page 2224 is sent to page 2226 when the middleware supports it;
        // every other case builds the goto action for the given page and the stock's market.
        if (MiddlewareProxy.isSupportXSBStaticZhishu() && StockCodeChecker.isXsbStaticIndex(stock)
                && targetPageId == 2224) {
            action = new GotoFrameAction(1, 2226);
        } else {
            action = ActionRequest.createGotoAction(targetPageId, stock.marketId);
        }
        // The sub state carries the new stock and is prepared before it is attached. The action
        // runs off the UI thread and is marked to replace the current page.
        final SubStateMessage subState = new SubStateMessage(1, null);
        subState.applyChartConfig = false;
        subState.setStock(stock);
        action.setRunningInUiThread(false);
        subState.prepare();
        action.setSubState(subState);
        action.setReplaceOld(true);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Falls back to 5 when there is no runtime data manager. Otherwise the tech setting picks the
     * period from the current stock's market id, passed empty when no stock is set.
     */
    private int getDefaultPeriod() {
        int count = 5;
        final RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            final TechSetting provider = runtimeDataManager.getTechSetting();
            final StockItem stockInfo = this.getStockInfo();
            String code = "";
            if (stockInfo != null) {
                code = stockInfo.marketId;
            }
            count = provider.getPeriodByMarket(code);
        }
        return count;
    }

    /**
     * Takes the larger of baseWidth and the longest kline period plus 20, then adds the second
     * argument, which callers pass as a bar count. For base 120, longest period 60 and 75 extra:
     * max(120, 80) + 75 = 195.
     */
    private int computeWindowWidth(int baseWidth, int density) {
        return Math.max(baseWidth, TechDataManager.getInstance().getMaxKlinePeriod() + 20) + density;
    }

    /**
     * Rebinds the unit to a stock key: clears dataReady and registers with the registry under that
     * key. Tech-capable curve types also register for tech list and map updates and take the
     * market's default period; other types get period -1. Title labels are refreshed only for
     * types that need them.
     */
    @Override
    public void onInit(String stockCode, TechRegistry techRegistry) {
        this.stockKey = stockCode;
        this.dataReady = false;
        techRegistry.registerCurveUnit(stockCode, this);
        if (CodeUtil.supportsTech(curveType)) {
            techRegistry.registerTechList(this.stockKey, this);
            techRegistry.registerTechMap(this.stockKey, this);
            this.period = getDefaultPeriod();
        } else {
            this.period = -1;
        }
        if (CodeUtil.needsTitleLabel(curveType)) {
            this.refreshTitleVisibility();
        }
    }

    public int getPeriod() {
        return this.period;
    }

    /**
     * True in three cases, each only for a TechCurveUnit with a surface view: it is the second
     * element of the root view in double tech mode, it meets the big-screen condition, or its
     * curve type is 37. Feeds the scale type in onReceiveData, the count in getDataCountFor and
     * the saved tech in setCurrentTechId.
     */
    public boolean isSecondaryUnit() {
        if (this.curveSurfaceView != null) {
            boolean doubleTech = false;
            if (this.curveSurfaceView.isDoubleTechMode()) {
                final CurveRootView rootView = this.curveSurfaceView.getCurveRootView();
                if (rootView != null) {
                    final List<CurveElement> elements = rootView.getElements();
                    if (elements.get(1) == this && this instanceof TechCurveUnit) {
                        doubleTech = true;
                    }
                }
            }
            if (doubleTech
                    || (HexinUtils.isBigScreen() && this.curveType == this.defaultDrawCount && this instanceof TechCurveUnit)) {
                return true;
            }
            if (this.curveType == 37 && this instanceof TechCurveUnit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edits the given list in place. It acts only for a non-secondary unit in double tech mode on
     * a big screen with a non-empty list, and then only for double tech curve types, where it
     * drops the ids 7102 and 7108.
     */
    public final void filterTechList(List<Integer> idList) {
        if (idList != null && idList.size() != 0 && !this.isSecondaryUnit()) {
            if (this.curveSurfaceView == null || !this.curveSurfaceView.isDoubleTechMode()
                    || !HexinUtils.isBigScreen()) {
                return;
            }
            if (CodeUtil.isDoubleTechType(this.curveType)) {
                // indexOf followed by remove with an int index deletes only the first occurrence
                // of each id.
                final int volIdx = idList.indexOf(7102);
                if (volIdx >= 0) {
                    idList.remove(volIdx);
                }
                final int bsIdx = idList.indexOf(7108);
                if (bsIdx >= 0) {
                    idList.remove(bsIdx);
                }
            }
        }
    }

    /**
     * Stores drawData on the model and shows the newest drawCount points ending at endIndex. With
     * full data the end is the data count and reload is cleared; otherwise the model's current end
     * is kept. For 300 points and a draw count of 100 the range becomes 200 to 300; with fewer
     * points than the draw count the start stays 0.
     */
    public void setGraphValue(CurveDataGraphModel graphModel, DrawData drawData, boolean isFullData) {
        if (graphModel != null && drawData != null) {
            final int dataCount = drawData.getDataCount();
            int startIndex;
            int endIndex;
            if (isFullData) {
                endIndex = dataCount;
                startIndex = 0;
                graphModel.setNeedReload(false);
            } else {
                endIndex = graphModel.getEnd();
                startIndex = 0;
            }
            graphModel.setDrawData(drawData);
            final int zoomIndex = this.getPageZoomIndex();
            final int drawCount = this.getDrawCount(zoomIndex);
            AmLog.logInfo("TMP",
                    "get draw count from klineunit isfromReceiveData:" + isFullData + ",need draw count=" + drawCount
                            + ", currentzoom=" + zoomIndex);
            // A draw count of -1 means no surface view; the data is still stored but the range is
            // left untouched.
            if (drawCount != -1) {
                if (drawCount < endIndex) {
                    startIndex = endIndex - drawCount;
                }
                this.setGraphRange(graphModel, startIndex, endIndex);
                AmLog.logInfo("AM_CURVE",
                        "CurveUnit_receiveData: start =" + startIndex + ", end=" + dataCount + ", dataCount="
                                + dataCount);
            }
        }
    }

    /**
     * Like setGraphValue but with a caller-given range. endIndex is capped at the data count, then
     * fitted to the draw count: if the end reaches the draw count the start becomes end minus draw
     * count; otherwise the end grows to the draw count, or to the data count when there is less
     * data, and the caller's start is kept, floored at 0.
     */
    public void setKlineRealData(final CurveDataGraphModel graphModel, final DrawData drawData, int startIndex, int endIndex) {
        if (graphModel != null && drawData != null) {
            final int dataCount = drawData.getDataCount();
            if (endIndex >= dataCount) {
                endIndex = dataCount;
            }
            graphModel.setDrawData(drawData);
            final int drawCount = this.getDrawCount(this.getPageZoomIndex());
            if (drawCount != -1) {
                // Example: 500 points, end 500 and draw count 120 give 380 to 500; 50 points, end
                // 40 and draw count 120 give an end of 50.
                if (endIndex >= drawCount) {
                    startIndex = endIndex - drawCount;
                } else if (drawCount >= dataCount) {
                    endIndex = dataCount;
                } else {
                    endIndex = drawCount;
                }
                if (startIndex <= 0) {
                    startIndex = 0;
                }
                this.setGraphRange(graphModel, startIndex, endIndex);
                AmLog.logInfo("AM_CURVE",
                        "CurveUnitsetKlineRealDataGraphValue: start =" + startIndex + ", end=" + dataCount + ", dataCount="
                                + dataCount);
            }
        }
    }

    /**
     * Codes 7 and 8 zoom, 9 and 10 move left and right by moveStep; any other code is ignored.
     * Event code 11 in onActionCode's caller onEventAction sends them here.
     */
    public void onActionCode(final int n, final int moveStep) {
        switch (n) {
            case 7: {
                this.zoomUp();
                break;
            }
            case 8: {
                this.zoomDown();
                break;
            }
            case 9: {
                this.moveLeft2(moveStep);
                break;
            }
            case 10: {
                this.moveRight2(moveStep);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by moveRight2 when the window already ends at the last point; empty here, so that
     * case only returns.
     */
    public void onMoveRight(int n) {
    }

    public void onStockChanged(StockItem stock) {
    }

    /**
     * Called by moveRight2 with 9 and true before each real move; empty here.
     */
    public void onPeriodChanged(int n, boolean b) {
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Shifts the window left by moveStep, keeping its width: start 30, end 80 and step 20 give 10
     * to 60. Returns at once without a model or when the window starts at 0. When the start is
     * smaller than the step the window is pinned to 0 and shortened by the start: start 10, end
     * 60, step 20 give 0 to 50.
     */
    public void moveLeft2(final int moveStep) {
        final CurveDataGraphModel graphModel = this.getGraphModel();
        if (graphModel == null) {
            return;
        }
        int start = graphModel.getStart();
        int end = graphModel.getEnd();
        if (start <= 0) {
            return;
        }
        if (start >= moveStep && end >= moveStep) {
            start -= moveStep;
            end -= moveStep;
            AmLog.logInfo("AM_CURVE", "CurveUnit moveLeft(), start > step, start=" + start + ", end=" + end
                    + ", step=" + moveStep);

        } else if (end >= start) {
            end -= start;
            AmLog.logInfo("AM_CURVE", "CurveUnit moveLeft(), step >>>>>> start, start=0, end=" + end
                    + ", moveStep=" + start);
            start = 0;
        } else {
            AmLog.logError("AM_CURVE", "moveLeft: calculate start,end error,end=" + end + ", step=" + start);
        }
        this.setGraphRange(graphModel, start, end);
    }

    /**
     * Shifts the window right by at most moveStep, stopping at the last point, so the width is
     * kept. Needs data with at least one point and a model; otherwise it only logs.
     */
    public void moveRight2(final int moveStep) {
        final DrawData drawData = this.getCurveData();
        final CurveDataGraphModel graphModel = this.getGraphModel();
        if (drawData != null && drawData.getDataCount() > 0 && graphModel != null) {
            int start = graphModel.getStart();
            int end = graphModel.getEnd();
            final int dataCount = drawData.getDataCount();
            // Already at the last point: the move goes to onMoveRight and the range stays.
            if (end >= dataCount) {
                this.onMoveRight(moveStep);
                return;
            }
            this.onPeriodChanged(9, true);
            int step;
            // Clamps the step to the room left: start 200, end 280, 300 points and step 30 give a
            // real step of 20 and the window 220 to 300.
            if (end + moveStep >= dataCount) {
                step = dataCount - end;
            } else {
                step = moveStep;
            }
            start += step;
            end += step;
            this.setGraphRange(graphModel, start, end);
            AmLog.logInfo("AM_CURVE", "CurveUnit moveRight(), start=" + start + ", end=" + end + ", step=" + moveStep
                    + ", realStep=" + step);
            return;
        }
        AmLog.logError("AM_CURVE", "CurveUnit_moveRight():curveobj=" + drawData + ", graphModel=" + graphModel);
    }

    /**
     * Re-fits the window to the current zoom's draw count while keeping its end: end 250 and draw
     * count 60 give 190 to 250. When the end is below the draw count the window starts at 0 and
     * ends at the draw count, or at the data count when there is less data. The last line logs the
     * result at error level in every path.
     */
    public void zoomUp() {
        final int drawCount = this.getDrawCount(this.getPageZoomIndex());
        final CurveDataGraphModel graphModel = this.getGraphModel();
        if (drawCount <= 0 || graphModel == null) {
            AmLog.logError("AM_CURVE", "CurveUnit_zoomUp(): drawCount must over 0,but now it=" + drawCount);
            return;
        }
        final int end = graphModel.getEnd();
        int start = 0;
        int end2 = end;
        if (end >= drawCount) {
            start = end - drawCount;
            this.setGraphRange(graphModel, start, end);
        } else if (this.getCurveData() != null) {
            final int dataCount = this.getCurveData().getDataCount();
            if (dataCount >= drawCount) {
                end2 = drawCount;
            } else {
                end2 = dataCount;
            }
            this.setGraphRange(graphModel, 0, end2);
        }
        AmLog.logError("AM_CURVE", "CurveUnit_zoomUp(): start=" + start + ",end=" + end2 + ", drawcount=" + drawCount);
    }

    /**
     * Empty here; code 8 from onActionCode lands on it.
     */
    public void zoomDown() {
    }

    /**
     * Only kline curve types get a grid format, chosen by their curve type.
     */
    public void refreshLayoutStyle() {
        if (this.scaleManager != null && CodeUtil.isKlineType(this.curveType)) {
            this.scaleManager.setGridFormat(CodeUtil.getGridFormat(this.curveType));
        }
    }

    @Override
    public void onTechMapUpdated(final HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> map) {
    }

    /**
     * Linear scan over XUANGU_TECH_IDS; true for any of its four ids.
     */
    public boolean isHotKeyTech(int currentTechId) {
        final int[] xuanGuTechIds = XUANGU_TECH_IDS;
        for (int length = xuanGuTechIds.length, i = 0; i < length; ++i) {
            if (currentTechId == xuanGuTechIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches key codes from curve elements: 15 switches page type, 13 and 14 page to the
     * previous and next stock of the title list, 20 asks refreshListener, 19 asks the surface view
     * for a new request, 18 toggles the current tech in the xuangu set, and 6 forwards the motion
     * event to the surface view. Other codes do nothing.
     */
    @Override
    public void onKeyEvent(final CurveElement curveElement, final int n, final MotionEvent motionEvent) {
        switch (n) {
            // Only curve types that getSwitchTechId maps to a page act. The statistic event name
            // depends on whether the type is fenshi, and the target page id doubles as the event
            // message. Without a stock nothing is sent.
            case 15:
                String hq_CLICK_STOCK = "switchkxian";
                final int switchTechId = this.getSwitchTechId(this.curveType);
                if (switchTechId != -1) {
                    final StockItem stockInfo = this.getStockInfo();
                    if (stockInfo != null) {
                        if (CodeUtil.isFenshi(this.curveType)) {
                            hq_CLICK_STOCK = "switchfenshi";
                        }
                        StatisticsUtil.recordEvent(1, hq_CLICK_STOCK, true, null, stockInfo,
                                new EventMessage(String.valueOf(switchTechId)));
                        final ActionRequest action = new ActionRequest(1, switchTechId, (byte) 1, stockInfo.marketId);
                        final SubStateMessage subState = new SubStateMessage(1, stockInfo);
                        action.setSubState(subState);
                        MiddlewareProxy.executorAction(action);
                        break;
                    }
                    break;
                } else {
                    return;
                }
            // The neighbour lookup moves the title list's selected point even when the page id is
            // -1 and no page opens; the page is reopened with the neighbour only when a page id is
            // known.
            case 13:
                final StockItem adjacentStock = this.getAdjacentStock(1);
                final int pageId = MiddlewareProxy.getCurrentPageId();
                if (pageId != -1 && adjacentStock != null) {
                    StatisticsUtil.recordStockSwitch(1, "zuo", adjacentStock);
                    this.openPageWithStock(pageId, adjacentStock);
                    break;
                }
                break;
            // Same as 13 but toward the next stock, wrapping to the first.
            case 14:
                final StockItem adjacentStock2 = this.getAdjacentStock(2);
                final int pageId2 = MiddlewareProxy.getCurrentPageId();
                if (pageId2 != -1 && adjacentStock2 != null) {
                    StatisticsUtil.recordStockSwitch(1, "you", adjacentStock2);
                    this.openPageWithStock(pageId2, adjacentStock2);
                    break;
                }
                break;
            case 20:
                if (this.refreshListener != null) {
                    this.refreshListener.onRefresh();
                    break;
                }
                break;
            // The refresh statistic is recorded even without a surface view.
            case 19:
                if (this.curveSurfaceView != null) {
                    this.curveSurfaceView.notifyRequest();
                }
                StatisticsUtil.recordAction("refresh");
                break;
            // A hot key tech is removed from the xuangu set. Any other tech is added with the
            // current period, but only if CodeUtil.TECH_ID_MAP has an entry for it, else an error
            // is logged. Each path records its own statistic with a different message id.
            case 18:
                final boolean hotKeyTech = this.isHotKeyTech(this.currentTechId);
                if (hotKeyTech) {
                    ConfigManager.getInstance().removeXuangu(this.currentTechId);
                    StatisticsUtil.recordEvent(1,
                            "xuangu." + StatisticsUtil.getTechTag(this.currentTechId), true, null,
                            this.getStockInfo(),
                            new EventMessage(String.valueOf(2400), null,
                                    StatisticsUtil.getTechLabel(this.currentTechId)));
                    break;
                }
                if (CodeUtil.TECH_ID_MAP.indexOfKey(this.currentTechId) < 0) {
                    AmLog.logError("CurveUnit", "current tech id=" + this.currentTechId + " not in the mapping!");
                    break;
                }
                ConfigManager.getInstance().addXuangu(this.currentTechId, this.period);
                StatisticsUtil.recordEvent(1, "xuangu." + StatisticsUtil.getTechTag(this.currentTechId), true,
                        null, this.getStockInfo(),
                        new EventMessage(String.valueOf(2804), null, StatisticsUtil.getTechLabel(this.currentTechId)));
                break;
            case 6:
                if (this.curveSurfaceView != null) {
                    this.curveSurfaceView.moveAction(motionEvent);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The HS fenshi check runs first, so a type passing both checks maps to 2217; non-fenshi types
     * give -1 and key 15 returns without action.
     */
    private int getSwitchTechId(final int n) {
        if (CodeUtil.isHsFenshi(n)) {
            return 2217;
        }
        if (CodeUtil.isFenshi(n)) {
            return 2215;
        }
        return -1;
    }

    /**
     * Returns the stock before (n 1) or after (n 2) the current one in the shared title list,
     * wrapping at both ends, and writes the new index as the list's point count. The list holds
     * names in x data, codes in y data and market ids in extra data, as saveTitleListForStock
     * builds it. Returns null without a stock or a list.
     */
    private StockItem getAdjacentStock(int n) {
        final StockItem stockInfo = this.getStockInfo();
        if (stockInfo == null) {
            return null;
        }
        final LandCurveData titleLabelListStruct = MiddlewareProxy.getTitleLabelListStruct();
        if (titleLabelListStruct != null) {
            final DataSeries yData = titleLabelListStruct.getYData();
            final DataSeries xData = titleLabelListStruct.getXData();
            final DataSeries extraData = titleLabelListStruct.getExtraData();
            // Starting at the first code match, the loop moves to the first entry whose market
            // also matches, so a code listed under two markets resolves to the entry of the
            // current market.
            int index = yData.indexOf(stockInfo.code);
            if (yData != null && extraData != null && !TextUtils.isEmpty(stockInfo.marketId)
                    && !TextUtils.isEmpty(stockInfo.code) && index >= 0) {
                for (int i = index; i < yData.size(); ++i) {
                    if (stockInfo.code.equals(yData.get(i)) && stockInfo.marketId.equals(extraData.get(i))) {
                        index = i;
                        break;
                    }
                }
            }
            if (yData != null || xData != null) {
                // With 5 entries, index 0 and n 1 wrap to 4; index 4 and n 2 wrap to 0. Any other
                // n leaves the found index as it is.
                if (n == 1) {
                    if (index > 0 && index <= xData.size()) {
                        --index;

                        titleLabelListStruct.setPointCount(index);
                    } else {
                        index = yData.size() - 1;

                        titleLabelListStruct.setPointCount(index);
                    }
                } else if (n == 2) {
                    if (xData.size() - 1 > index) {
                        ++index;
                        titleLabelListStruct.setPointCount(index);
                    } else {
                        index = 0;
                        titleLabelListStruct.setPointCount(0);
                    }
                }

                final String name = xData.stringAt(index);
                final String code = yData.stringAt(index);
                String marketId = null;
                // The market id is only taken when the extra data entry at that index is a String;
                // otherwise the new StockItem has a null market.
                if (extraData != null && index >= 0 && index < extraData.size()) {
                    final Object value = extraData.getRaw(index);
                    if (value instanceof String) {
                        marketId = (String) value;
                    }
                }

                return new StockItem(name, code, marketId);
            }
        }
        return null;
    }

    /**
     * Estimates how many kline points to request: the bars that fit the window width at the
     * current zoom, added by computeWindowWidth to the larger of 120 and the longest period plus
     * 20, and caches the result in WidthCache. For width 1080 and a secondary value of 9 the bar
     * count is 120; with a longest period of 250 the result is max(120, 270) + 120 = 390.
     */
    public int getKlineCount() {
        int n = 120;
        final int windowWidth = HexinUtils.getWindowWidth();
        int windowWidthFinal;
        if (windowWidth > 0) {
            final int spinnerIndex = this.getPageZoomIndex();
            final float secondaryValue = ScaleConfig.getSecondaryValue(spinnerIndex);
            // A secondary value of -1.0f is treated as none; the width is then ignored and 75 bars
            // are assumed.
            if (secondaryValue != -1.0f) {
                final int barCount = (int) (windowWidth / secondaryValue);
                windowWidthFinal = this.computeWindowWidth(120, barCount);
                WidthCache.setWidth(windowWidthFinal);
                return windowWidthFinal;
            }
        }
        windowWidthFinal = this.computeWindowWidth(n, 75);
        WidthCache.setWidth(windowWidthFinal);
        return windowWidthFinal;
    }

    /**
     * Puts the cursor at the last drawable position: draw count minus one, the last valid point
     * when fewer points are valid, or 0 without valid points. Draw count 60 and 40 valid points
     * give position 39; 80 valid points keep 59.
     */
    public void moveWindowPosToEnd2() {
        if (this.curveSurfaceView != null) {
            final int drawCount = this.getDrawCount(this.getPageZoomIndex());
            if (drawCount == -1) {
                AmLog.logError("CurveUnit", "moveWindowPosToEnd():drawCount is error!");
                return;
            }
            int cursorPos = drawCount - 1;
            final DrawData curveData = this.getCurveData();
            if (curveData != null) {
                final int validCount = curveData.getValidCount();
                if (validCount > 0 && drawCount >= validCount) {
                    cursorPos = validCount - 1;
                } else if (validCount <= 0) {
                    cursorPos = 0;
                }
            }
            this.curveSurfaceView.setCurrentWindowPos(cursorPos);
        }
    }

    /**
     * Both arrow views must be set; with either missing neither changes.
     */
    public void setLabelVisibility(int visibility) {
        if (this.primaryImageView != null && this.secondaryImageView != null) {
            this.primaryImageView.setVisibility(visibility);
            this.secondaryImageView.setVisibility(visibility);
        }
    }

    /**
     * Tells the kline unit's own position listener how many points lie between the cursor and the
     * end of the data: 300 points with the cursor at 295 report 5. Missing data counts as 0
     * points.
     */
    public void notifyCursorPosChange(final KlineUnit2 klineUnit) {
        if (klineUnit == null) {
            return;
        }
        final CursorPosListener cursorPosListener = klineUnit.getCursorPosListener();
        if (cursorPosListener != null) {
            final int cursorIndex = klineUnit.getCursorPosition();
            final DrawData klineData = klineUnit.getCurveData();
            int dataCount;
            if (klineData != null) {
                dataCount = klineData.getDataCount();
            } else {
                dataCount = 0;
            }
            cursorPosListener.onCursorPosChange(dataCount - cursorIndex);
        }
    }

    /**
     * Moves, zooms and data updates all reach the model's range through here. Ranges with a
     * negative start, a non-positive end or an end not past the start are dropped silently,
     * leaving the old range in place.
     */
    public void setGraphRange(final CurveDataGraphModel graphModel, final int startIndex, final int endIndex) {
        if (graphModel == null) {
            return;
        }
        if (startIndex < 0 || endIndex <= 0) {
            return;
        }
        if (endIndex <= startIndex) {
            return;
        }
        graphModel.setStartIndex(startIndex);
        graphModel.setEndIndex(endIndex);
        // Auto-scale applies only to kline types in cursor mode 0 whose range is not fixed. The
        // index flag is set for the two listed codes or when the market passes isCode217. The
        // stock is stored on the model each time.
        final boolean autoScale = CodeUtil.isKlineType(this.curveType) && this.cursorMode == 0 && !CodeUtil.isFixedRange(this.curveType);
        final StockItem stockInfo = this.getStockInfo();
        final boolean indexCode = stockInfo != null && ("1A0001".equals(stockInfo.code) || "399001".equals(stockInfo.code)
                || StockCodeChecker.isCode217(stockInfo.marketId));
        graphModel.applyFlags(autoScale, indexCode);
        graphModel.setStockInfo(stockInfo);
    }

    public void setAxisPositions(final List<float[]> axisPosList) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setAxisPosList(axisPosList);
        }
    }

    public void addAxisPos(final float[] array) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.addAxisPos(array);
        }
    }

    public void clearAxisPosList() {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.clearAxisPosList();
        }
    }

    public List<float[]> getAxisPosList() {
        if (this.curveSurfaceView == null) {
            return null;
        }
        return this.curveSurfaceView.getAxisPosList();
    }

    /**
     * 刷新分时/K线的悬浮查价值。
     */
    public void refreshCursorViews(final boolean b) {
        // Fills colorTextView with values at the cursor's data index. If b is true every scale is
        // refitted to the model and the extra range updated before the floaters, so the floaters
        // use the new ranges. The gesture helper then gets the window position, the scale
        // manager's text view the same values, and the fenshi listener the text items with cursor
        // visibility. Needs a model; a null drawData only skips the text views.
        final DrawData drawData = this.getCurveData();
        final CurveDataGraphModel graphModel = this.getGraphModel();
        if (graphModel == null) {
            return;
        }
        final int cursorPosition = this.getCursorPosition();
        this.updateColorTextAt(this.colorTextView, cursorPosition, drawData);
        final CurveGraph scaleManager = this.scaleManager;
        if (scaleManager != null) {
            if (b) {
                for (final CurveScale line : scaleManager.getScales()) {
                    line.updateWithData(graphModel);
                }
                this.scaleManager.updateExtraRange();
            }
            this.scaleManager.updateAllFloaters();
            this.notifyScaleIndex(this.getCurrentWindowPos());
            final CurveColorTextView scaleColorTextView = this.scaleManager.getCursorListener();
            if (scaleColorTextView != null) {
                this.updateColorTextAt(scaleColorTextView, cursorPosition, drawData);
            }
        }
        if (this.fenshiCursorListener != null && this.colorTextView != null && this.colorTextView.getModel() != null) {
            this.fenshiCursorListener.onFenshiCursorChange(this.colorTextView.getModel().getItems(), this.isCursorVisible());
        }
    }

    /**
     * 响应十字光标显示状态变化。
     */
    public void onCursorVisibilityChanged(final boolean b) {
        if (this.cursorVisibleListener != null) {
            this.cursorVisibleListener.onCursorVisible(b);
        }
    }

    /**
     * 判断是否需要显示选股按钮。
     */
    private boolean shouldShowXuanguButton(final StockDataBean stockDataBean,
            final DrawData drawData) {
        // Unpaid data hides the button. By tech id: the four xuangu ids always show it; 7131 needs
        // period 5 and trade mode; 7101 needs paid data, period 5 and trade mode; 7140 needs
        // period 5, trade mode and no payload. Any other id, or a missing bean or data, hides it.
        boolean b = false;
        if (stockDataBean != null) {
            if (drawData != null) {
                if (drawData.isNotPay()) {
                    AmLog.logInfo("CurveUnit", "isShowXuanguButton():not pay");
                    return false;
                }
                final int techId = stockDataBean.getTechId();
                if (techId != 7140) {
                    if (techId != 7101) {
                        if (techId != 7131) {
                            switch (techId) {
                                case 7136:
                                case 7137:
                                case 7138:
                                case 7139:
                                    break;
                                default: {
                                    return b;
                                }
                            }
                        } else if (this.period != 5 || !this.isTradeMode()) {
                            return false;
                        }
                        b = true;
                    } else if (stockDataBean.isPaid() && this.period == 5) {
                        return this.isTradeMode();
                    }
                } else if (this.period == 5 && this.isTradeMode()) {
                    b = (stockDataBean.getPayload() == null);
                }
            }
        }
        return b;
    }

    /**
     * The button text is the tech's display name only when shown; a hidden button gets an empty
     * name, which setButtonState does not apply.
     */
    public void updateButtonState(final CurveButton curveButton, final StockDataBean stockDataBean, final DrawData drawData) {
        if (curveButton == null) {
            return;
        }
        final boolean shouldShowXuanguButton = this.shouldShowXuanguButton(stockDataBean, drawData);
        String techDisplayName = "";
        if (shouldShowXuanguButton) {
            techDisplayName = this.getTechDisplayName(stockDataBean.getTechId());
        }
        this.setButtonState(curveButton, shouldShowXuanguButton, techDisplayName);
    }

    /**
     * Unknown ids give an empty name rather than null.
     */
    private String getTechDisplayName(final int techId) {
        String technicalName = CodeUtil.TECH_NAMES.get(techId);
        AmLog.logInfo("CurveUnit", "getXGButtonText():techId=" + techId + ", displayName=" + technicalName);
        if (technicalName == null) {
            technicalName = "";
        }
        return technicalName;
    }

    /**
     * 切换到下一个附图技术。
     */
    public void switchTech() {
        // Steps to the next tech and wraps to the first after the last or from an out-of-range
        // index: with three techs, index 1 goes to 2 and 2 goes to 0.
        if (this.techIdList == null || this.techIdList.isEmpty()) {
            return;
        }
        if (this.techIndex < 0 || this.techIndex >= this.techIdList.size() - 1) {
            this.techIndex = 0;
        } else {
            ++this.techIndex;
        }
        this.changeTech();
    }

    /**
     * 用技术ID更新附图技术。
     */
    public void setTechIdsByIndex(final int currentTechId) {
        // Does nothing when the id is already current. Otherwise it selects the id's position in
        // techIdList and loads it through changeTech; an id not in the list, or a missing list,
        // only logs.
        if (currentTechId != this.currentTechId) {
            if (this.techIdList != null) {
                final int index = this.techIdList.indexOf(currentTechId);
                if (index != -1) {
                    this.techIndex = index;
                    this.changeTech();
                } else {
                    AmLog.logError("AM_CURVE", "CurveUnit_changeTechById(): can not find techid=" + currentTechId + " in mTechList=" + this.techIdList);
                }
            } else {
                AmLog.logError("AM_CURVE", "CurveUnit_changeTechById(): mTechidList is null!");
            }
        }
    }

    @Override
    public void onTechIdsRemoved(final Set<Integer> set) {
    }

    /**
     * False without a runtime data manager; true only when it reports trade mode 1.
     */
    private boolean isTradeMode() {
        return MiddlewareProxy.getmRuntimeDataManager() != null
                && Integer.valueOf(1).equals(MiddlewareProxy.getmRuntimeDataManager().getTradeMode());
    }

    /**
     * Expects a non-null techIdList, as its callers check. An index past the end is reset to 0,
     * the id there becomes current, and tech data for the stock key is requested with 5 and a new
     * ActionEvent(0). Unlike setCurrentTechId it does not save the tech through CurveLineDrawer.
     */
    public void changeTech() {
        if (this.techIndex >= this.techIdList.size()) {
            this.techIndex = 0;
        }
        this.currentTechId = this.techIdList.get(this.techIndex);
        AmLog.logInfo("AM_CURVE",
                "CurveUnit_changeTech():mCurrentTechId=" + this.currentTechId + ", mCurrentIndex=" + this.techIndex);
        ConfigManager.getInstance().requestTechData(this.stockKey, 5, new ActionEvent(0));
    }

    /**
     * 将叠加股票列表保存为标题股票列表。
     */
    public void saveTitleListForStock(final String s) {
        // On page 2201 the overlay holder is first rebuilt from the selected stocks. With at least
        // two overlay codes it builds a title list of names, codes and markets at matching indexes
        // and selects the entry whose code equals s, the last such entry if repeated and index 0
        // if none. The current list is backed up before the new one is saved for getAdjacentStock
        // and refreshTitleVisibility.
        if (MiddlewareProxy.getCurrentPageId() == 2201) {
            this.fillOverlayHolder(this.curveSurfaceView);
        }
        if (this.curveSurfaceView == null || this.curveSurfaceView.getOverLayDataHolder() == null) {
            return;
        }
        final FenshiOverLayComponent.OverLayDataHolder overLayDataHolder = this.curveSurfaceView.getOverLayDataHolder();
        if (overLayDataHolder.stockCodes == null || overLayDataHolder.stockCodes.length <= 1) {
            return;
        }
        final LandCurveData landCurveData = new LandCurveData();
        final DataSeries nameSeries = new DataSeries();
        final DataSeries codeSeries = new DataSeries();
        final DataSeries marketSeries = new DataSeries();
        String index = null;
        final int length = overLayDataHolder.stockCodes.length;
        for (int i = 0; i < length; ++i) {
            String subMarket = null;
            // Market codes may be fewer than stock codes; missing ones stay null.
            if (overLayDataHolder.marketCodes != null && i < overLayDataHolder.marketCodes.length) {
                subMarket = overLayDataHolder.marketCodes[i];
            }
            // The name from the database is preferred; the holder's own name is used when that one
            // is empty.
            String stockName = MiddlewareProxy.getStockNameFromDB(overLayDataHolder.stockCodes[i], subMarket);
            if (TextUtils.isEmpty(String.valueOf(stockName))
                    && overLayDataHolder.stockNames != null
                    && i < overLayDataHolder.stockNames.length
                    && !TextUtils.isEmpty(overLayDataHolder.stockNames[i])) {
                stockName = overLayDataHolder.stockNames[i];
            }
            nameSeries.add(stockName);
            codeSeries.add(overLayDataHolder.stockCodes[i]);
            marketSeries.add(subMarket);
            if (TextUtils.equals(s, overLayDataHolder.stockCodes[i])) {
                index = String.valueOf(i);
            }
        }
        landCurveData.setPointCount(Integer.valueOf(index != null ? index : "0"));
        landCurveData.setXData(nameSeries);
        landCurveData.setYData(codeSeries);
        landCurveData.setExtraData(marketSeries);
        landCurveData.setSmooth(false);
        MiddlewareProxy.backupTitleLabelListStruct();
        MiddlewareProxy.saveTitleLabelListStruct(landCurveData);
    }

    /**
     * Replaces the surface view's overlay holder with the selected stocks, rows 0, 1 and 2 of
     * getOverlayStocks as codes, markets and names; with no selection the old holder stays.
     */
    private void fillOverlayHolder(final CurveSurfaceView curveSurfaceView) {
        if (curveSurfaceView == null) {
            return;
        }
        final String[][] overlayStocks = this.getOverlayStocks();
        if (overlayStocks == null) {
            return;
        }
        final FenshiOverLayComponent.OverLayDataHolder overLayDataHolder = new FenshiOverLayComponent.OverLayDataHolder();
        overLayDataHolder.stockCodes = overlayStocks[0];
        overLayDataHolder.marketCodes = overlayStocks[1];
        overLayDataHolder.stockNames = overlayStocks[2];
        curveSurfaceView.setOverLayDataHolder(overLayDataHolder);
    }

    /**
     * Returns three parallel rows, codes, market ids and names, one column per selected stock;
     * null items leave null cells. Null when nothing is selected.
     */
    private String[][] getOverlayStocks() {
        final ArrayList<StockItem> selectedStocks = StockSelectionManager.getInstance().getSelectedStocks();
        if (selectedStocks == null || selectedStocks.size() <= 0) {
            return null;
        }
        final int size = selectedStocks.size();
        final String[][] array = new String[3][size];
        for (int i = 0; i < size; ++i) {
            final StockItem stockItem = selectedStocks.get(i);
            if (stockItem != null) {
                array[0][i] = stockItem.code;
                array[1][i] = stockItem.marketId;
                array[2][i] = stockItem.name;
            }
        }
        return array;
    }

    public void hideButton() {
        this.setButtonState(this.curveButton, false, "");
    }

    /**
     * Clears everything that shows old data: the cursor is turned off and its listeners told, then
     * the text model, scale data, title text, base line data and head text model are emptied, and
     * the head view is redrawn.
     */
    public void resetView() {
        this.setCursorVisible(false);
        this.notifyCursorVisibility(false);
        if (this.colorTextView != null) {
            this.colorTextView.setModel(null);
        }
        if (this.scaleManager != null) {
            this.scaleManager.clearData();
        }
        if (this.titleLabel != null) {
            this.titleLabel.setText("");
        }
        if (this.lineHolder != null) {
            this.lineHolder.setBaseData(null);
        }
        if (this.klineHeadView != null) {
            this.klineHeadView.setHeadTextModel(null);
            this.klineHeadView.invalidate();
        }
    }

    /**
     * Builds the request for one tech with stock code, market id and period as string params.
     * Non-kline curve types also send a kline count from getKlineCount, which updates WidthCache
     * as a side effect. The unit itself is the listener for the reply, and stockItem must not be
     * null.
     */
    public TechInfo buildTechInfo(final int techId, final int type, final int market, final StockItem stockItem, final int period, final boolean realtime) {
        final TechInfo techInfo = new TechInfo();
        techInfo.setTechId(techId);
        techInfo.setMarket(market);
        techInfo.setType(type);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("stockcode", stockItem.code);
        params.put("marketid", stockItem.marketId);
        params.put("period", "" + period);
        if (!CodeUtil.isKlineType(this.curveType)) {
            params.put("klinecount", "" + this.getKlineCount());
        }
        if (realtime) {
            techInfo.setRealtime(true);
        }
        techInfo.setParams(params);
        techInfo.setListener(this);
        return techInfo;
    }

    public void clearDrawListener() {
        this.drawListener = null;
    }

    public void setDrawListener(final DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * Only onNotifyDraw is called here; without a listener a line goes to standard out.
     */
    public void notifyDraw() {
        if (this.drawListener != null) {
            this.drawListener.onNotifyDraw();
        }
        else {
            System.out.println("drawListener is null_notifyDraw()");
        }
    }

    public String getStockKey() {
        return this.stockKey;
    }

    public CurveRootView getParentCurveRootView() {
        return this.parentCurveRootView;
    }

    public void setParentCurveRootView(final CurveRootView parentCurveRootView) {
        this.parentCurveRootView = parentCurveRootView;
    }

    public void setMeasureListener(final MeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public MeasureListener getMeasureListener() {
        return this.measureListener;
    }

    public void setJetonDataListener(final JetonDataListener jetonDataListener) {
        this.jetonDataListener = jetonDataListener;
    }

    public JetonDataListener getJetonDataListener() {
        return this.jetonDataListener;
    }

    public void setCursorMoveListener(final CursorMoveListener cursorMoveListener) {
        this.cursorMoveListener = cursorMoveListener;
    }

    public CursorMoveListener getCursorListener() {
        return this.cursorMoveListener;
    }

    public void setCursorPosListener(final CursorPosListener cursorPosListener) {
        this.cursorPosListener = cursorPosListener;
    }

    public CursorPosListener getCursorPosListener() {
        return this.cursorPosListener;
    }

    public void setCurveButton(final CurveButton curveButton) {
        this.curveButton = curveButton;
    }

    /** The graph of this unit draws the button that turns the page. */
    public void setLandButton(final CurveButton landButton) {
        if (this.getScaleManager() != null) {
            this.getScaleManager().setLandButton(landButton);
        }
    }

    public void setMaskView(final CurveButton maskView) {
        this.setLandButton(maskView);
    }

    public CurveButton getCurveButton() {
        return this.curveButton;
    }

    public void setTechSwitcher(final TechCurveUnit.TechChangeListener techSwitcher) {
        this.techSwitcher = techSwitcher;
    }

    public TechCurveUnit.TechChangeListener getTechSwitcher() {
        return this.techSwitcher;
    }

    public void setLineHolder(final LineSetHolder lineHolder) {
        this.lineHolder = lineHolder;
    }

    public LineSetHolder getLineHolder() {
        return this.lineHolder;
    }

    public void setColorTextView(final CurveColorTextView colorTextView) {
        this.colorTextView = colorTextView;
    }

    public CurveColorTextView getColorTextView() {
        return this.colorTextView;
    }

    public void setSecondaryColorTextView(final CurveColorTextView secondaryColorTextView) {
        this.secondaryColorTextView = secondaryColorTextView;
    }

    public CurveColorTextView getSecondaryColorTextView() {
        return this.secondaryColorTextView;
    }

    public void setTipLabel(final TipLabel tipLabel) {
        this.tipLabel = tipLabel;
    }

    public TipLabel getTipLabel() {
        return this.tipLabel;
    }

    public void setSubtitleLabel(final TipLabel subtitleLabel) {
        this.subtitleLabel = subtitleLabel;
    }

    public TipLabel getSubtitleLabel() {
        return this.subtitleLabel;
    }

    public void setTitleLabel(final TipLabel titleLabel) {
        this.titleLabel = titleLabel;
    }

    public TipLabel getTitleLabel() {
        return this.titleLabel;
    }

    public void setKlineHeadView(final KlineHeadView klineHeadView) {
        this.klineHeadView = klineHeadView;
    }

    public void setHandler(final Handler handler) {
        this.handler = handler;
    }

    public CurveXmlConfig getCurveConfig() {
        return this.curveConfig;
    }

    public void setCurveConfig(final CurveXmlConfig curveConfig) {
        this.curveConfig = curveConfig;
    }

    /**
     * Unlike changeTech, this saves the tech for the curve type and secondary flag through
     * CurveLineDrawer and requests no data.
     */
    public void setCurrentTechId(final int currentTechId) {
        this.currentTechId = currentTechId;
        CurveLineDrawer.saveTech(currentTechId, this.curveType, this.isSecondaryUnit());
    }

    /**
     * Looks up the id list by curve type, then by data source, and returns a new list holding its
     * ids, so callers such as filterTechList can edit it without changing the map; null when
     * either level is missing.
     */
    public List<Integer> getTechIdsFromMap(final int curveType, final int dataSource,
            final HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> map) {
        if (map != null) {
            final HashMap<Integer, ArrayList<Integer>> hashMap = map.get(curveType);
            if (hashMap != null) {
                final ArrayList<Integer> list = hashMap.get(dataSource);
                if (list != null) {
                    final ArrayList<Integer> c = new ArrayList<Integer>();
                    c.addAll(list);
                    return c;
                }
            }
        }
        return null;
    }

    public void setZoomNeedLoop(final boolean needLoop) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setZoomneedLoop(needLoop);
        }
    }

    public void setNeedLoop(final boolean needLoop) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setNeedLoop(needLoop);
        }
    }

    public boolean isCursorArriveLatest() {
        return this.curveSurfaceView != null && this.curveSurfaceView.isCursorArriveLastest();
    }

    public boolean isInLongPressState() {
        return this.curveSurfaceView != null && this.curveSurfaceView.isInLongPressState();
    }

    public boolean isScrollState() {
        return this.curveSurfaceView != null && this.curveSurfaceView.isScrollState();
    }

    public CurveImageView getPrimaryImageView() {
        return this.primaryImageView;
    }

    public void setPrimaryImageView(final CurveImageView primaryImageView) {
        this.primaryImageView = primaryImageView;
    }

    public CurveImageView getSecondaryImageView() {
        return this.secondaryImageView;
    }

    public void setSecondaryImageView(final CurveImageView secondaryImageView) {
        this.secondaryImageView = secondaryImageView;
    }

    /**
     * Without a surface view the zoom index is not stored and an error is logged.
     */
    public void setPageZoomIndex(final int zoomIndex) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setZoomIndex(zoomIndex);
        } else {
            AmLog.logError("AM_CURVE", "CurveUnit_setPageZoomIndex(): curveSurfaceView is null");
        }
    }

    public void setCurrentWindowPos(final int currentWindowPos) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setCurrentWindowPos(currentWindowPos);
        }
    }

    /**
     * 0 without a surface view, which getCursorPosition then treats as the first shown point.
     */
    public int getCurrentWindowPos() {
        return (this.curveSurfaceView == null) ? 0 : this.curveSurfaceView.getCurrentWindowPos();
    }

    public CurveSurfaceView getCurveSurfaceView() {
        return this.curveSurfaceView;
    }

    public void setCurveSurfaceView(final CurveSurfaceView curveSurfaceView) {
        this.curveSurfaceView = curveSurfaceView;
    }

    public void saveDrawCountFor(final int key, final int drawCount) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.saveDrawCount(key, drawCount);
        }
    }

    public void setRefreshListener(final RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCursorVisibleListener(final CursorVisibleListener cursorVisibleListener) {
        this.cursorVisibleListener = cursorVisibleListener;
    }

    public void setFenshiCursorListener(final CursorChangeListener fenshiCursorListener) {
        this.fenshiCursorListener = fenshiCursorListener;
    }

    public void clearFenshiCursorListener() {
        this.fenshiCursorListener = null;
    }

    public CurveColorTextView getCursorColorTextView() {
        return this.colorTextView;
    }

    public int getCurveType() {
        return this.curveType;
    }

    public void setCurveType(final int curveType) {
        this.curveType = curveType;
    }

    public int getInstanceId() {
        return this.instanceId;
    }

    public void setScaleManager(final CurveGraph scaleManager) {
        this.scaleManager = scaleManager;
    }

    public CurveGraph getScaleManager() {
        return this.scaleManager;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Needs a head view with a text model and a non-negative index; the view is redrawn right
     * after the lines are filled.
     */
    public void updateHeadData(final int index, final DrawData drawData) {
        if (this.klineHeadView != null && drawData != null && index >= 0
                && this.klineHeadView.getHeadTextModel() != null) {
            this.klineHeadView.getHeadTextModel().drawLines(index, drawData);
            this.klineHeadView.invalidate();
        }
    }

    /**
     * Skips silently on any missing part or a negative index, which refreshCursorViews relies on
     * when data is absent.
     */
    public void updateColorTextAt(final CurveColorTextView curveColorTextView, final int index, final DrawData drawData) {
        if (curveColorTextView != null && drawData != null && index >= 0 && curveColorTextView.getModel() != null) {
            curveColorTextView.getModel().updateItemAt(index, drawData);
        }
    }

    public void drawLinesAt(final LineSetHolder lineSetHolder, final int index, final DrawData drawData) {
        if (lineSetHolder != null && drawData != null && index >= 0 && lineSetHolder.getLineSet() != null) {
            lineSetHolder.getLineSet().drawLines(index, drawData);
        }
    }

    public void updateScaleData(final StockDataBean stockDataBean) {
        final CurveGraph scaleManager = this.getScaleManager();
        if (scaleManager != null && stockDataBean != null) {
            scaleManager.setGraphModel(stockDataBean.getGraphModel());
        }
    }

    /**
     * Hands the bean's graph model to the scale manager and configures every vertical scale from
     * the bean before the cursor clamp and the listener run. Does nothing without a scale manager
     * or bean; horizontal scales are left as they are.
     */
    public void onReceiveData(final StockDataBean stockDataBean) {
        final CurveGraph scaleManager = this.getScaleManager();
        if (scaleManager != null && stockDataBean != null) {
            scaleManager.setGraphModel(stockDataBean.getGraphModel());
            final List<CurveScale> scales = scaleManager.getScales();
            if (scales != null) {
                final int techId = stockDataBean.getTechId();
                for (final CurveScale scale : scales) {
                    if (scale.getOrientation() == CurveScale.ScaleOrientation.VERTICAL) {
                        scale.setDivisor(stockDataBean.getDivisor());
                        final int scaleType = stockDataBean.getScaleType();
                        int decimal = 0;
                        // Scale type 1 is applied only on a primary unit; secondary units always
                        // get 0.
                        if (scaleType == 1 && !this.isSecondaryUnit()) {
                            scale.setScaleType(1);
                        } else {
                            scale.setScaleType(0);
                        }
                        final DrawData drawData = stockDataBean.getDrawData();
                        if (drawData != null) {
                            decimal = drawData.getDecimal();
                        }
                        // 数据未带小数位时按曲线类型和技术计算
                        if (decimal == 0) {
                            decimal = TechHelper.computeDecimal(this.curveType, techId, stockDataBean.getDecimal(),
                                    this.getStockInfo());
                        }
                        scale.setDecimal(decimal);
                        // Only scales that need a count take the bean's count and hidden index.
                        if (scale.needScaleCount()) {
                            scale.setScaleCount(stockDataBean.getScaleCount());
                            scale.setHiddenIndex(stockDataBean.getHiddenIndex());
                        }
                        AmLog.logInfo("AM_CURVE", "CurveUnit_receiveData():scaleCount=" + stockDataBean.getScaleCount()
                                + ", hiddenIndex=" + stockDataBean.getHiddenIndex());
                        AmLog.logInfo("AM_CURVE",
                                "CurveUnit_receiveData()_decimal=" + stockDataBean.getDecimal() + ", div="
                                        + stockDataBean.getDivisor() + ", scaletype=" + stockDataBean.getScaleType()
                                        + ", techid=" + stockDataBean.getTechId());
                    }
                }
            }
            // With a visible cursor, a window position past the new valid data is pulled back by
            // clampIndex, so the cursor stays on a drawn point after fewer points arrive.
            if (this.cursorMode == 0) {
                final int windowPos = this.getCurrentWindowPos();
                final int clampedPos = this.clampIndex(stockDataBean.getDrawData(), windowPos);
                if (this.isCursorVisible() && clampedPos != windowPos) {
                    this.setCurrentWindowPos(clampedPos);
                }
            }
            // The listener runs last, after scales and cursor are updated.
            if (this.receiveDataListener != null) {
                this.receiveDataListener.receiveData(stockDataBean);
            }
        }
    }

    /**
     * Code 2 takes the period from the event; code 6 redraws the cursor values without rescaling
     * and, for kline units, reports the distance to the end; code 11 runs a zoom or move through
     * onActionCode. Other codes are ignored.
     */
    @Override
    public void onEventAction(final int actionCode, final ActionEvent actionEvent) {
        if (actionCode == 2) {
            if (actionEvent != null) {
                this.period = actionEvent.getIntParam("period");
            }
        } else if (actionCode == 6) {
            this.refreshCursorViews(false);
            if (this instanceof KlineUnit2) {
                this.notifyCursorPosChange((KlineUnit2) this);
            }
        } else if (actionCode == 11) {
            if (actionEvent != null) {
                AmLog.logInfo("AM_CURVE", "CurveUnit_onEventAction:actionCode=" + actionCode + ", value=" + actionEvent.value);
                this.onActionCode(actionEvent.actionType, actionEvent.value);
                // After a move, and after a zoom unless the scale manager keeps its scale, the
                // scales are refitted. A zoom event calls isKeepScale, so it needs a scale
                // manager.
                final boolean isZoomAction = actionEvent.getActionType() == 8 || actionEvent.getActionType() == 7;
                if (!isZoomAction || !this.getScaleManager().isKeepScale()) {
                    this.refreshCursorViews(true);
                }
            } else {
                AmLog.logError("AM_CURVE", "CurveUnit_onEventAction: actionCode=" + actionCode + "actionEvent is null!");
            }
        }
    }

    public void notifyScaleIndex(final int cursorIndex) {
        if (this.scaleManager != null && this.scaleManager.getGestureHelper() != null) {
            this.scaleManager.getGestureHelper().setCursorIndex(cursorIndex);
        }
    }

    public void setPanelVisible(final boolean b) {
    }

    /**
     * The stock always comes from the surface view; null until one is attached.
     */
    public StockItem getStockInfo() {
        if (this.curveSurfaceView == null) {
            return null;
        }
        return this.curveSurfaceView.getStockInfo();
    }

    public boolean isCursorVisible() {
        return this.curveSurfaceView != null && this.curveSurfaceView.isCursorVisible();
    }

    public void setCursorVisible(final boolean cursorVisible) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.setCursorVisible(cursorVisible);
        }
    }

    public void notifyCursorVisibility(final boolean cursorVisible) {
        if (this.curveSurfaceView != null) {
            this.curveSurfaceView.notifyCursorVisible(cursorVisible);
        }
    }

    /**
     * Keeps the first listener: a second call is ignored until clearReceiveDataListener runs.
     */
    public void setReceiveDataListener(final ReceiveDataListener receiveDataListener) {
        if (this.receiveDataListener == null) {
            this.receiveDataListener = receiveDataListener;
        }
    }

    public void clearReceiveDataListener() {
        if (this.receiveDataListener != null) {
            this.receiveDataListener = null;
        }
    }

    /**
     * Only tech units with a count provider get a count: kline types the kline count, secondary
     * units the trade count, others the fenshi count. Everything else gets 0.
     */
    public int getDataCountFor() {
        final RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            final DataCountProvider countProvider = runtimeDataManager.getCountProvider();
            if (countProvider != null && this instanceof TechCurveUnit) {
                if (CodeUtil.isKlineType(this.curveType)) {
                    return countProvider.getKlineCount();
                }
                if (this.isSecondaryUnit()) {
                    return countProvider.getTradeCount();
                }
                return countProvider.getFenshiCount();
            }
        }
        return 0;
    }

    /**
     * Returns the end of the first kline sibling in the parent root view that has a model; -1
     * without a parent or such a sibling.
     */
    public int getPreviousEndIndex() {
        if (this.parentCurveRootView != null) {
            for (final CurveElement curveElement : this.parentCurveRootView.getElements()) {
                if (curveElement instanceof KlineUnit2) {
                    final CurveDataGraphModel graphModel = ((KlineUnit2) curveElement).getGraphModel();
                    if (graphModel != null) {
                        return graphModel.getEnd();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * getCurveData, getGraphModel and getTextModel all read through curveDataModel and give null
     * until a bean is set.
     */
    public DrawData getCurveData() {
        if (this.curveDataModel != null) {
            return this.curveDataModel.getDrawData();
        }
        return null;
    }

    public CurveDataGraphModel getGraphModel() {
        if (this.curveDataModel != null) {
            return this.curveDataModel.getGraphModel();
        }
        return null;
    }

    public CurveTextModel getTextModel() {
        if (this.curveDataModel != null) {
            return this.curveDataModel.getTextModel();
        }
        return null;
    }

    public void logColorTextItems() {
        if (this.curveDataModel != null) {
            final CurveTextModel textModel = this.curveDataModel.getTextModel();
            if (textModel != null) {
                final List<CurveItem> items = textModel.getItems();
                if (items != null) {
                    for (final CurveItem item : items) {
                        AmLog.logInfo("ColorTextItem", "lab=" + item.getLabel() + ", value=" + item.getValue());
                    }
                }
            }
        }
    }

    public StockDataBean getDataModel() {
        return this.curveDataModel;
    }

    public void setCurveDataModel(final StockDataBean curveDataModel) {
        this.curveDataModel = curveDataModel;
    }

    /**
     * Detaches the model from the scale manager only; the unit's own bean stays.
     */
    public void clearGraphModel() {
        final CurveGraph scaleManager = this.getScaleManager();
        if (scaleManager != null) {
            scaleManager.setGraphModel(null);
        }
    }

    /**
     * 0 without a bean or model, so getCursorPosition then uses the window position alone.
     */
    public int getStartIndex() {
        if (this.curveDataModel != null) {
            final CurveDataGraphModel graphModel = this.curveDataModel.getGraphModel();
            if (graphModel != null) {
                return graphModel.getStart();
            }
        }
        return 0;
    }

    /**
     * Converts the window position to a data index by adding the window start, capped at the last
     * point of the full data: start 200 and position 30 give 230, or 219 when the full count is
     * 220.
     */
    public int getCursorPosition() {
        final int n = this.getCurrentWindowPos() + this.getStartIndex();
        final DrawData curveData = this.getCurveData();
        if (curveData != null && n >= curveData.getFullCount()) {
            return curveData.getFullCount() - 1;
        }
        return n;
    }

    /**
     * Limits n to the last point that is both valid and drawable: n 50 with 40 valid points and
     * draw count 60 gives 39. Null data, a negative n or a non-positive count return n unchanged.
     */
    public int clampIndex(final DrawData drawData, final int n) {
        if (drawData != null && n >= 0) {
            final int validCount = drawData.getValidCount();
            final int drawCount = this.getDrawCount(this.getPageZoomIndex());
            if (drawCount > 0 && validCount > 0) {
                return Math.min(n, Math.min(validCount, drawCount) - 1);
            }
        }
        return n;
    }

    /**
     * With the cursor shown, the cursor's data index; otherwise the last data index, which is -1
     * for empty data and 0 for null data.
     */
    public int getLastIndexFor(final DrawData drawData) {
        if (this.isCursorVisible()) {
            return this.getCursorPosition();
        }
        if (drawData == null) {
            return 0;
        }
        return drawData.getDataCount() - 1;
    }

    /**
     * 获取当前页面的缩放索引。
     */
    public int getPageZoomIndex() {
        if (this.curveSurfaceView != null) {
            return this.curveSurfaceView.getZoomIndex();
        }
        AmLog.logError("AM_CURVE", "CurveUnit_getPageZoomIndex(): curveSurfaceView is null");
        return 0;
    }

    /**
     * 获取缩放索引对应的绘制条数。
     */
    public int getDrawCount(int zoomIndex) {
        // -1 without a surface view; setGraphValue, setKlineRealData and moveWindowPosToEnd2 take
        // -1 as no draw count, and zoomUp and clampIndex need it positive.
        if (this.curveSurfaceView != null) {
            return this.curveSurfaceView.getDrawCount(zoomIndex);
        }
        return -1;
    }

    public int getTechCount() {
        if (this.techIdList != null) {
            return this.techIdList.size();
        }
        return 0;
    }

    /** The graph that draws this unit's curves and carries its cursor. */
    public CurveGraph curveGraph;
    /** Order of the unit among the units of its page, 1 the main one. */
    public int level;
    /** The tech (or day count) a page names the unit by. */
    public String techName;
    /** Which operations (zoom in 7, zoom out 8, move left 9, move right 10 ...) are possible. */
    private final SparseBooleanArray operations = new SparseBooleanArray();

    /**
     * The rid is stored as the curve type.
     */
    public void setRid(int rid) {
        setCurveType(rid);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTechName(String techName) {
        this.techName = techName;
    }

    public void setName(String name) {
        setTechName(name);
    }

    public void setDirection(int orientation) {
        setOrientation(orientation);
    }

    /**
     * After this, curveGraph and scaleManager hold the same graph, so setCursorLayer,
     * setCursorView, setGraph and addCursorLayer below also replace the scale manager.
     */
    public void setCursor(CurveGraph graph) {
        this.curveGraph = graph;
        // The graph also lays out the scales, floaters and history bar (scaleManager).
        this.scaleManager = graph;
    }

    public void setCursorLayer(CurveGraph graph) {
        setCursor(graph);
    }

    public void setCursorView(CurveGraph graph) {
        setCursor(graph);
    }

    public void setGraph(CurveGraph graph) {
        setCursor(graph);
    }

    public void addCursorLayer(CurveGraph graph) {
        setCursor(graph);
    }

    /**
     * These getters, getCursor, getCursorElement and getGraphElement all return the same graph
     * field.
     */
    public CurveGraph getCurveGraph() {
        return curveGraph;
    }

    public CurveGraph getCursor() {
        return curveGraph;
    }

    /**
     * The element that holds the cursor position: the unit's graph.
     */
    public CurveGraph getCursorElement() {
        return curveGraph;
    }

    public CurveGraph getGraphElement() {
        return curveGraph;
    }

    /**
     * All eight setters from here to addTextLabel replace the same colorTextView; the last one
     * called wins.
     */
    public void setHeader(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setTitleView(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setColorText(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setIndexLabel(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setTipView(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setTechColorText(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void setLegendView(CurveColorTextView view) {
        setColorTextView(view);
    }

    public void addTextLabel(CurveColorTextView view) {
        setColorTextView(view);
    }

    /**
     * These four setters all replace secondaryColorTextView.
     */
    public void setInfoView(CurveColorTextView view) {
        setSecondaryColorTextView(view);
    }

    public void setInfo(CurveColorTextView view) {
        setSecondaryColorTextView(view);
    }

    public void setCursorTipView(CurveColorTextView view) {
        setSecondaryColorTextView(view);
    }

    public void setFloatingTipView(CurveColorTextView view) {
        setSecondaryColorTextView(view);
    }

    /**
     * Six aliases of setCursorVisibleListener; only one listener is kept, the last one set.
     */
    public void setChartRef(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    public void setBottomDivider(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    public void setTopDivider(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    public void setMainChart(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    public void setTabLabel(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    public void setVisibleListener(CursorVisibleListener listener) {
        setCursorVisibleListener(listener);
    }

    /**
     * setTitle fills titleLabel; addTip and setStatusLabel share tipLabel; setMarketLabel fills
     * subtitleLabel.
     */
    public void setTitle(TipLabel label) {
        setTitleLabel(label);
    }

    public void addTip(TipLabel label) {
        setTipLabel(label);
    }

    public void setStatusLabel(TipLabel label) {
        setTipLabel(label);
    }

    public void setMarketLabel(TipLabel label) {
        setSubtitleLabel(label);
    }

    /**
     * Three aliases each for the primary and secondary image views, which setLabelVisibility shows
     * and hides together.
     */
    public void setLeftArrow(CurveImageView view) {
        setPrimaryImageView(view);
    }

    public void addImageLeft(CurveImageView view) {
        setPrimaryImageView(view);
    }

    public void setLeftButton(CurveImageView view) {
        setPrimaryImageView(view);
    }

    public void setRightArrow(CurveImageView view) {
        setSecondaryImageView(view);
    }

    public void addImageRight(CurveImageView view) {
        setSecondaryImageView(view);
    }

    public void setRightButton(CurveImageView view) {
        setSecondaryImageView(view);
    }

    public void setBottomButton(CurveButton button) {
        setCurveButton(button);
    }

    public void setOperateButton(CurveButton button) {
        setCurveButton(button);
    }

    public void setHeadView(KlineHeadView view) {
        setKlineHeadView(view);
    }

    /**
     * Swaps the whole data bean that getCurveData, getGraphModel and getTextModel read through.
     */
    public void setCurveData(StockDataBean dataModel) {
        setCurveDataModel(dataModel);
    }

    public void setExtraData(List<CurveExtraData> extraDataList) {
        this.extraDataList = extraDataList;
    }

    public void setRootView(CurveRootView rootView) {
        setParentCurveRootView(rootView);
    }

    public void attachSurfaceView(CurveSurfaceView surfaceView) {
        setCurveSurfaceView(surfaceView);
    }

    public CurveSurfaceView getContainerView() {
        return curveSurfaceView;
    }

    public CurveSurfaceView getTouchView() {
        return curveSurfaceView;
    }

    public boolean isCursorVisible2() {
        return isCursorVisible();
    }

    public DrawData getKlineData() {
        return getCurveData();
    }

    public StockDataBean getStockData() {
        return getDataModel();
    }

    /**
     * The end of the shown window, 0 without a graph model.
     */
    public int getEndIndex() {
        CurveDataGraphModel model = getGraphModel();
        return model != null ? model.getEnd() : 0;
    }

    /**
     * How values are shown (plain or relative), as the graph model says; 0 without one.
     */
    public int getDisplayType() {
        CurveDataGraphModel model = getGraphModel();
        return model != null ? model.getDisplayMode() : 0;
    }

    /**
     * Aliases: setValues is setGraphValue, applyGraphRange is setGraphRange, and applyValues and
     * updateGraphValue are both setKlineRealData.
     */
    public void setValues(CurveDataGraphModel graphModel, DrawData drawData, boolean isFullData) {
        setGraphValue(graphModel, drawData, isFullData);
    }

    public void applyGraphRange(CurveDataGraphModel graphModel, int start, int end) {
        setGraphRange(graphModel, start, end);
    }

    public void applyValues(CurveDataGraphModel graphModel, DrawData drawData, int start, int end) {
        setKlineRealData(graphModel, drawData, start, end);
    }

    public void updateGraphValue(CurveDataGraphModel graphModel, DrawData drawData, int start, int end) {
        setKlineRealData(graphModel, drawData, start, end);
    }

    public TechInfo createCurveInfo(int techId, int type, int market, StockItem stockItem, int period, boolean realtime) {
        return buildTechInfo(techId, type, market, stockItem, period, realtime);
    }

    public void setupLabelView(CurveColorTextView view, int index, DrawData drawData) {
        updateColorTextAt(view, index, drawData);
    }

    public void updateHeadView(int index, DrawData drawData) {
        updateHeadData(index, drawData);
    }

    public int getLastPos(DrawData drawData) {
        return getLastIndexFor(drawData);
    }

    /**
     * clampWindowPos and findWindowPos both return clampIndex.
     */
    public int clampWindowPos(DrawData drawData, int pos) {
        return clampIndex(drawData, pos);
    }

    /**
     * A window position moved onto the data there is.
     */
    public int findWindowPos(DrawData drawData, int pos) {
        return clampIndex(drawData, pos);
    }

    public void moveRight(int step) {
        moveRight2(step);
    }

    /**
     * How many points the axis holds at a zoom index.
     */
    public int getAxisLength(int zoomIndex) {
        return getDrawCount(zoomIndex);
    }

    /**
     * invalidateView, refresh and onResume all end in notifyDraw.
     */
    public void invalidateView() {
        notifyDraw();
    }

    public void refresh() {
        notifyDraw();
    }

    public void refreshCursor(boolean showFloatView) {
        refreshCursorViews(showFloatView);
    }

    public int getCurrentTechId() {
        return currentTechId;
    }

    public int getDefaultCount() {
        return defaultDrawCount;
    }

    /**
     * The cursor's index among the shown points.
     */
    public int getCursorIndex() {
        return getCurrentWindowPos();
    }

    public void setCursorIndex(int index) {
        setCurrentWindowPos(index);
    }

    /**
     * The data index under the cursor.
     */
    public int getDataPos() {
        return getCursorPosition();
    }

    /**
     * The container holding this unit and its neighbours.
     */
    public CurveRootView getCurveGroup() {
        return getParentCurveRootView();
    }

    /**
     * Remembers whether an operation (zoom, move) is possible now.
     */
    public void onOperationChanged(int opId, boolean enabled) {
        // Stores the flag per operation id; isOperationEnabled reads ids never reported as false.
        operations.put(opId, enabled);
    }

    public boolean isOperationEnabled(int opId) {
        return operations.get(opId, false);
    }

    /**
     * Refreshes the floating price views at the cursor.
     */
    public void updateCursorState(boolean showFloatView) {
        refreshCursorViews(showFloatView);
    }

    /**
     * Back on screen: draw again.
     */
    public void onResume() {
        notifyDraw();
    }

    /**
     * Drops the cursor, as after a new stock or period.
     */
    public void onResetState() {
        setCursorVisible(false);
    }

    /**
     * A page going out of sight takes the cursor away.
     */
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            setCursorVisible(false);
        }
    }

    /**
     * notifyDraw calls only onNotifyDraw; onNotifyDrawNow is not called in this class.
     */
    public interface DrawListener {
        void onNotifyDraw();

        void onNotifyDrawNow();
    }

    /**
     * refreshCursorViews calls onFenshiCursorChange with the main text items; onKlineCursorChange
     * is not called in this class.
     */
    public interface CursorChangeListener {
        void onFenshiCursorChange(final List<CurveItem> items, final boolean cursorVisible);

        void onKlineCursorChange(final CurveLineSet lineSet, final boolean cursorVisible);
    }

    /**
     * Called for key code 20 in onKeyEvent.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    public interface CursorVisibleListener {
        void onCursorVisible(final boolean visible);
    }

    public interface JetonDataListener {
        void onReceiveJetonData(final StockDataBean stockData);
    }

    /**
     * distanceToEnd is the data count minus the cursor's data index, as notifyCursorPosChange
     * computes it.
     */
    public interface CursorPosListener {
        void onCursorPosChange(final int distanceToEnd);
    }

    public interface MeasureListener {
        void measureFinish();
    }

    /** Told when a unit puts the cursor at a point of the chart (in the chart's coordinates). */
    public interface CursorMoveListener {
        void onCursorMoved(float x, float y);
    }
}
