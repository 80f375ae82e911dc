/*
 * Runs a stock K-line chart on top of CurveUnit: it builds the indicator requests, takes each
 * reply in onReceiveData and turns it into a visible bar range sized by the axis length of the
 * current zoom index. A new reply resets that range to the newest bars, while other replies shift
 * it by the number of bars added. The bar under the cursor, or the last bar, then feeds the ask
 * and bid views, the floater, the head texts and an open history intraday. Operation-bar presses
 * arrive in onKeyEvent and drive zooming and moving through delayed handler messages, with
 * moveActive and zoomActive as the held-button state that getState reports. Moving toward the
 * first bar asks ConfigManager for older bars, and the graph model's requesting flag blocks a
 * second request until a reply clears it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.GznhgCurveColorView;
import com.evtanix.android.component.curve.view.GzKlineGraph;
import com.evtanix.android.component.curve.view.HistoryFenshiPage;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

/**
 * 股票k线曲线管理类
 */
public class KlineUnit2 extends CurveUnit {

    /**
     * 复权请求
     */
    public interface CfqListener {
        /**
         * 复权状态发生变化
         *
         * @param state 复权状态
         */
        void onCFQStateChanged(int state);

        /**
         * 复权状态切换前
         */
        void onCFQChangedBefore();
    }

    private static final int NO_CFQ_STATE = -1;
    /**
     * Delay before hideDelayTask collapses an expanded operation bar; onInit posts it at most once
     * per unit.
     */
    private static final int AUTO_HIDE_DELAY_MS = 3000;
    /**
     * Delay of the repeat message (6 or 7) posted when a zoom button goes down, and removed again
     * by cancelZoom on release.
     */
    private static final int ZOOM_REPEAT_DELAY_MS = 80;
    /**
     * Delay of message 3, which a move press posts with the button id in arg1; cancelMoveLeft
     * removes it.
     */
    private static final int PRESS_DELAY_MS = 200;
    /**
     * Delay of message 5, the hold check posted with each move press and removed on release.
     */
    private static final int HOLD_CHECK_DELAY_MS = 500;
    private static final int RESERVED_COUNT = 5;
    /**
     * Margin in bars for loading older data: moveLeft2 and requestMoreHistory request once the
     * range start is within max(10, longest K-line period + 10) bars of the first bar.
     */
    private static final int REQUEST_THRESHOLD = 10;
    private static final int INVISIBLE_STATE = 4;
    private static final String TAG = "KlineUnit";
    /**
     * Period labels, from one minute to monthly; onInit hands them to labelNames.
     */
    private String[] periodNames = new String[]{
            "1分", "5分", "15分",
            "30分", "60分", "2小时", "4小时",
            "日线", "周线", "月线"};
    /**
     * Lets onInit arm the auto-collapse only on its first call with an expanded bar; it is cleared
     * as soon as the task is posted.
     */
    private boolean pendingInitialDelay = true;
    /** Where the intraday of the stock comes from (its market has one or not). */
    public FenshiDataSource fenshiDataSource = new FenshiDataSource();
    /** The cursor of this unit, frozen while the page is in the background. */
    private final CurveCursorInfo cursorInfo = new CurveCursorInfo();
    private boolean paused;
    /** The operation bar over the K-line, when a page gives one. */
    public CurveOperationGuide guideController;
    /** The ask and bid levels of the order book beside the chart, when the page has them. */
    public CurveColorTextView askView;
    public CurveColorTextView bidView;
    /** A move or zoom button is held down (its repeat is running). */
    private boolean moveActive;
    /**
     * Set on a zoom press and cleared by cancelZoom or at a zoom limit; getState reports it only
     * while no move is active.
     */
    private boolean zoomActive;
    /**
     * Optional head view; when it is a GznhgCurveColorView, its line values follow the leading bar
     * on each reply and the cursor bar on each cursor update.
     */
    private CurveColorView curveColorView;
    /**
     * Built lazily by initPopupWindow and then reused; pankouComponent lives inside its content
     * view.
     */
    public PopupWindow popupWindow;
    public PanKouHangQingComponent pankouComponent;
    //是否可交互
    public boolean interactive = true;
    /**
     * Told before each fq switch and, from the 16 key, of the new state.
     */
    private CfqListener cfqListener;
    /** The span a repo K-line shows (GznhgKlineVerticalPage); null on the other K-lines. */
    private GzKlineGraph.TimeInterVal interval;
    /**
     * Collapses the operation bar only while no button is held (state 0), so a running move or
     * zoom keeps the bar open. After collapsing it refreshes the buttons, and it dismisses the
     * guide tip only if the bar really ended up closed.
     */
    private Runnable hideDelayTask = new Runnable() {
        @Override
        public void run() {

            if (guideController != null && getState() == 0) {
                guideController.setExpanded(false);
                refreshButtons();
                if (!guideController.isExpanded()) {
                    dismissTip();
                }
            }

        }
    };


    /**
     * @param stockDataBean
     * @param needReset     是否需要重置数据
     * @param oldStart
     * @param oldEnd
     */
    /** Told of each reply the unit takes in (the forecast charts read its dates and end their spinners). */
    public interface DataReceiveListener {
        void onDataReceive(StockDataBean dataBean);
    }

    /** The bars a forecast chart asks for, and the date its last bar falls on (none: the newest). */
    private int fixedKlineCount;
    private String endTime;

    /**
     * clearReceiveDataListener runs first, so only the listener passed last is told; each reply is
     * cast to StockDataBean before it is handed on.
     */
    public void setDataReceiveListener(final DataReceiveListener listener) {
        clearReceiveDataListener();
        setReceiveDataListener(new ReceiveDataListener() {
            @Override
            public void receiveData(Object data) {
                listener.onDataReceive((StockDataBean) data);
            }
        });
    }

    /**
     * A count of 0 or less leaves klinecount out of the params that buildTechInfo builds.
     */
    public void setKlineCount(int count) {
        fixedKlineCount = count;
    }

    /**
     * Null leaves endtime out of the request params, which asks for data up to the newest bar.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** Drops this unit's pending chart request, so no reply reaches it in the background. */
    public void stopRequest() {
        // Without a stock key there is no request to drop, and removeRequest is not called.
        if (getStockKey() != null) {
            ConfigManager.getInstance().removeRequest(getStockKey());
        }
    }

    @Override
    public TechInfo buildTechInfo(int techId, int type, int market, StockItem stockItem, int period, boolean realtime) {
        // Adds the forecast overrides on top of the base params: with a count of 60 and an end
        // time set, the params get klinecount "60" and endtime as given. Either entry is skipped
        // when it is unset.
        TechInfo techInfo = super.buildTechInfo(techId, type, market, stockItem, period, realtime);
        if (fixedKlineCount > 0) {
            techInfo.getParams().put("klinecount", "" + fixedKlineCount);
        }
        if (endTime != null) {
            techInfo.getParams().put("endtime", endTime);
        }
        return techInfo;
    }

    /**
     * Also changes getKlineCount, so it changes the bar count of every later request and history
     * load.
     */
    public void setInterval(GzKlineGraph.TimeInterVal interval) {
        this.interval = interval;
    }

    /** With a span set, as many bars as its graph shows: a month 30, half a year 120, a year 240. */
    @Override
    public int getKlineCount() {
        // Spans are compared by identity; null or any other span falls back to the base count.
        if (interval == GzKlineGraph.TimeInterVal.MONTH) {
            return 30;
        } else if (interval == GzKlineGraph.TimeInterVal.HALF_YEAR) {
            return 120;
        } else if (interval == GzKlineGraph.TimeInterVal.YEAR) {
            return 240;
        }
        return super.getKlineCount();
    }

    public CurveCursorInfo getCursorInfo() {
        return cursorInfo;
    }

    /** While paused (the page in the background) the unit keeps its data but draws nothing new. */
    public void setPaused(boolean paused) {
        // Resuming does not redraw here; drawing starts again with the next invalidateView call.
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** 0 while no move or zoom button is held, 1 while moving, 2 while zooming. */
    public int getState() {
        // A move wins: with both flags set, the state is 1.
        if (moveActive) {
            return 1;
        }
        return zoomActive ? 2 : 0;
    }

    public void setMoveActive(boolean active) {
        this.moveActive = active;
    }

    public void setZoomActive(boolean active) {
        this.zoomActive = active;
    }

    /** The operation bar shows the operations that can be used now and the held button. */
    private void refreshButtons() {
        // Without a guide bar only the redraw runs.
        if (guideController != null) {
            // 7 and 8 zoom, 9 and 10 move
            for (int opId = 7; opId <= 10; opId++) {
                // Each of the four ids is pushed with the enabled state that isOperationEnabled
                // gives now.
                guideController.updateOperation(opId, isOperationEnabled(opId));
            }
        }
        // Skipped while paused, because invalidateView returns early then.
        invalidateView();
    }

    /** Opens the quote page (2205) of the stock with this code. */
    private void showStockDetail(String code) {
        // Reuses the loaded StockItem when the code matches; otherwise it builds one from the name
        // and market that MiddlewareProxy looks up for the code.
        StockItem info = getStockInfo();
        StockItem stock = info != null && code.equals(info.code) ? info
                : new StockItem(MiddlewareProxy.getStockName(code), code, MiddlewareProxy.getStockMarket(code));
        ActionRequest2 action = new GotoFrameAction(1, 2205);
        TableRow2 message = new SubStateMessage(1, stock);
        message.resetFields();
        action.setMessage(message);
        MiddlewareProxy.executorAction(action);
    }

    /** An open history intraday follows the new data: its ends are marked again. */
    private void updateHistoryContainer(HistoryFenshiContainer container, StockDataBean stockDataBean, DrawData drawData) {
        // Does nothing unless a container is open and both the reply and its draw data exist.
        if (container != null && stockDataBean != null && drawData != null) {
            container.handleBottomTextColor();
        }
    }

    @Override
    public void invalidateView() {
        if (paused) {
            return;
        }
        super.invalidateView();
    }

    /**
     * Stores the reply, then picks the leading bar: the last bar on a reset, the current cursor
     * bar otherwise or in history mode. That bar feeds the order books, the floater and the head
     * texts before the scales take the new graph model.
     */
    private void applyCurveData(StockDataBean stockDataBean, boolean needReset, int oldStart, int oldEnd) {
        this.curveDataModel = stockDataBean;
        updateScaleData(stockDataBean);
        DrawData drawData = curveDataModel.getDrawData();
        CurveDataGraphModel graphModel = curveDataModel.getGraphModel();
        OrderBookModel bookModel = curveDataModel.getOrderBook();
        CurveLineSet curveLineSet = curveDataModel.getCurveLineSet();

        // Without draw data the reply still becomes the model and reaches the scales, but no range
        // or view is updated.
        if (drawData == null) {
            return;
        }
        //接下来是需要处理坐标刻度的问题
        if (!needReset) {
            // Passing the old start and end lets updateGraphValue keep the visible window instead
            // of jumping to the newest bars.
            updateGraphValue(graphModel, drawData, oldStart, oldEnd);
        } else {
            setGraphValue(graphModel, drawData, true);
        }
        int leadingPos = getLastPos(drawData);

        if (!needReset) {
            leadingPos = getDataPos();
        }
        // In history mode the cursor bar wins even on a reset, so the side views stay on the bar
        // that the history intraday shows.
        if (isHistoryMode()) {
            leadingPos = getDataPos();
        }
        updateOrderBooks(drawData, bookModel, leadingPos);


        //浮动窗口的设置
        updateDrawInfo(drawData, curveLineSet, leadingPos);
        // 更新headviews
        updateHeadText(drawData, curveLineSet, leadingPos);
        //更新曲线本身
        updateGraphModel(graphModel);

        updateHistoryContainer(getCurveGraph() != null ? getCurveGraph().historyContainer : null, stockDataBean, drawData);

    }

    private void updateDrawInfo(DrawData drawData, CurveLineSet curveLineSet, int leadingPos) {
        // Both a floater and a line set are needed; the floater takes the set first, then the
        // values at leadingPos.
        if (primaryFloater == null || curveLineSet == null) {
            return;
        }
        primaryFloater.setLineSet(curveLineSet);
        updateFloater(primaryFloater, leadingPos, drawData);
    }

    private void updateHeadText(DrawData drawData, CurveLineSet curveLineSet, int leadingPos) {
        if (klineHeadView != null && curveLineSet != null) {
            klineHeadView.setHeadTextModel(curveLineSet);
            updateHeadView(leadingPos, drawData);
        }

        if (curveColorView != null && (curveColorView instanceof GznhgCurveColorView) && curveLineSet != null) {
            ((GznhgCurveColorView) curveColorView).setHeadTextModel(curveLineSet);
            // A negative position or missing data leaves the previous head lines drawn.
            if (drawData != null && leadingPos >= 0) {
                ((GznhgCurveColorView) curveColorView).getHeadTextModel().drawLines(leadingPos, drawData);
                curveColorView.invalidate();
            }
        }
    }

    /**
     * Builds the popup once and rebuilds it only when the window or the component is missing.
     * Height example: a 2000 px window with a 60 px status bar, a 120 px title bar and a 150 px
     * floater gives a 1670 px tall popup of full window width.
     */
    private void initPopupWindow() {
        if (primaryFloater == null) {
            return;
        }
        if (popupWindow == null || pankouComponent == null) {

            //popupwindow设置view,width,height
            popupWindow = new PopupWindow(createPankouPopupView());
            popupWindow.setHeight(HexinUtils.getWindowHeight() - HexinUtils.getStatusBarHeight() - HexinUtils.getTitleBarHeight(HexinApplication.getInstance()) - primaryFloater.getFloaterHeight());

            popupWindow.setWidth(HexinUtils.getWindowWidth());

            //让popupwindow获得焦点，可以响应key事件
            popupWindow.setFocusable(true);
            //可以响应点击事件
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            // Dismissing stops the component's requests and removes it, so the next
            // showPankouPopup must request it again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //销毁时执行的方法
                @Override
                public void onDismiss() {
                    if (pankouComponent != null) {
                        pankouComponent.onRequestRemove();
                        pankouComponent.onRemove();
                    }
                }
            });
            popupWindow.setAnimationStyle(R.style.popwin_anim_fade);
        }

    }

    private View createPankouView(StockItem curStockInfo) {
        View view;
        // Markets that match any of the three StockCodeChecker tests get the hk layout; every
        // other market gets the default one.
        if (StockCodeChecker.isInBoardCodeList(curStockInfo.marketId) || StockCodeChecker.isCode73Or76(curStockInfo.marketId) || StockCodeChecker.isCode153Or156(curStockInfo.marketId)) {
            view = LayoutInflater.from(HexinApplication.getInstance()).inflate(R.layout.hk_fenshi_pankou_view_pop, null);
        } else {
            view = LayoutInflater.from(HexinApplication.getInstance()).inflate(R.layout.fenshi_pankou_view_pop, null);
        }
        return view;
    }

    private void notifyCfqStateChanged() {
        // -1 means there was no data to toggle, so the listener hears nothing.
        int cfqState = triggerCfqChange();
        if (cfqListener != null && cfqState != -1) {
            cfqListener.onCFQStateChanged(cfqState);
        }
    }

    @NonNull
    private String onOperateBarToggle() {
        if (handler != null) {
            handler.removeCallbacks(hideDelayTask);
        }
        refreshButtons();
        if (guideController != null && guideController.isExpanded()) {
            return "caozuotiaozhankai";
        }
        dismissTip();
        return "caozuotiaoyincang";
    }

    private void openStockDetail() {
        // Needs a stock with a non-empty code; the stock is also recorded through addHoldStock
        // with true.
        StockItem curStockInfo = getStockInfo();
        if (curStockInfo != null && !TextUtils.isEmpty(curStockInfo.code)) {
            showStockDetail(curStockInfo.code);
            ConfigManager.getInstance().addHoldStock(curStockInfo, true);
        }
    }

    /**
     * Serves both move buttons, 9 and 10. A press requests tech data 11 with value 1, marks the
     * move active, and posts message 3 (button id in arg1) after 200 ms and the hold check 5 after
     * 500 ms. A release clears both; other actions only cancel the auto-collapse.
     */
    private String handleMoveLeftEvent(int tgt, MotionEvent event) {
        //刷新移动左边按钮
        int adc = event.getAction();
        if (handler != null) {
            handler.removeCallbacks(hideDelayTask);
            if (adc == MotionEvent.ACTION_DOWN) {
                ActionEvent quote = new ActionEvent(tgt);
                quote.value = 1;
                ConfigManager.getInstance().requestTechData(stockKey, 11, quote);
                setMoveActive(true);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = tgt;
                handler.sendMessageDelayed(msg, PRESS_DELAY_MS);
                // 开启定时器，检测按下时间
                handler.sendEmptyMessageDelayed(5, HOLD_CHECK_DELAY_MS);
            } else if (adc == MotionEvent.ACTION_UP) {
                cancelMoveLeft();
                // 当mouseup的时候，取消按压检测
                handler.removeMessages(5);
            }
        }
        return "";
    }

    @Nullable
    private String handleZoomOutEvent(int tgt, MotionEvent event) {
        if (handler != null) {
            handler.removeCallbacks(hideDelayTask);
            int adc = event.getAction();
            if (adc == MotionEvent.ACTION_DOWN) {
                int zoomIndex = getPageZoomIndex();
                if (zoomIndex <= 0) {
                    Logger.logInfo("AM_CURVE", "KlineUnit_zoomDown(), zoomindex reach the min!");
                    setZoomActive(false);// 按钮禁用之前先取消激活状态
                    onOperationChanged(8, false);
                    refreshButtons();//刷新按钮状态
                    ToastUtil.makeText(HexinApplication.getInstance(), "不能再缩小了", 2000, 1).show();
                    return null;
                }

                // Stepping down leaves room to step up again, so operation 7, which the upper
                // limit turns off, is switched back on.
                onOperationChanged(7, true);
                // 重设zoomIndex
                setPageZoomIndex(zoomIndex - 1);// 切换到上一个index
                if (isCursorVisible2()) {
                    curveSurfaceView.setCursorVisible(false);
                    // 更新
                    int windowPos = (int) (getCurrentWindowPos() * ScaleConfig.getSecondaryValue(zoomIndex) / ScaleConfig
                            .getSecondaryValue(zoomIndex - 1));
                    setCurrentWindowPos(clampWindowPos(getCurveData(), windowPos));
                } else if (!isHistoryMode()) {
                    // 非十字光标显示并且不是历史曲线的时候，需要调整到最新
                    moveWindowPosToEnd2();
                }
                ActionEvent quote = new ActionEvent(tgt);
                ConfigManager.getInstance().requestTechData(stockKey, 11, quote);
                setZoomActive(true);// 激活状态
                Message msg = Message.obtain();
                msg.what = 7;
                msg.arg1 = tgt;
                handler.sendMessageDelayed(msg, ZOOM_REPEAT_DELAY_MS);

            } else if (adc == MotionEvent.ACTION_UP) {
                cancelZoom(7);
            }
        }
        return "suoxiao";
    }

    @Nullable
    private String handleZoomInEvent(int tgt, MotionEvent event) {
        if (handler != null) {
            handler.removeCallbacks(hideDelayTask);
            int adc = event.getAction();
            if (adc == MotionEvent.ACTION_DOWN) {
                int zoomIndex = getPageZoomIndex();
                onOperationChanged(9, true);
                onOperationChanged(10, true);
                // The highest usable index is the value count minus one; with 8 values, index 7
                // already stops the zoom.
                if (zoomIndex >= ScaleConfig.getValueCount() - 1) {
                    setZoomActive(false);
                    onOperationChanged(7, false);
                    refreshButtons();//刷新按钮状态
                    ToastUtil.makeText(HexinApplication.getInstance(), "不能再放大了", 2000, 1).show();
                    return null;
                }

                onOperationChanged(8, true);
                // 重设zoomIndex
                setPageZoomIndex(zoomIndex + 1);

                if (isCursorVisible2()) {
                    curveSurfaceView.setCursorVisible(false);
                    // 更新
                    int windowPos = (int) (getCurrentWindowPos() * ScaleConfig.getSecondaryValue(zoomIndex) / ScaleConfig
                            .getSecondaryValue(zoomIndex + 1));
                    setCurrentWindowPos(clampWindowPos(getCurveData(), windowPos));
                } else if (!isHistoryMode()) {
                    // 非十字光标显示并且不是历史曲线的时候，需要调整到最新
                    moveWindowPosToEnd2();
                }
                ActionEvent quote = new ActionEvent(tgt);
                ConfigManager.getInstance().requestTechData(stockKey, 11, quote);
                setZoomActive(true);// 激活状态
                Message msg = Message.obtain();
                msg.what = 6;
                msg.arg1 = tgt;
                handler.sendMessageDelayed(msg, ZOOM_REPEAT_DELAY_MS);
            } else if (adc == MotionEvent.ACTION_UP) {
                cancelZoom(6);
            }
        }
        return "fangda";
    }

    /**
     * Non-incremental replies keep the reset flag the caller passed.
     */
    private void applyReceivedData(StockDataBean stockDataBean, boolean reset) {
        boolean incremental = stockDataBean.isIncremental();
        int oldStart = 0;
        int oldEnd = 0;
        if (incremental) {
            CurveDataGraphModel graphModel = getGraphModel();
            DrawData kData = getCurveData();
            if (kData != null && graphModel != null) {
                int oldCount = kData.getCount();
                oldStart = graphModel.getStart();
                oldEnd = graphModel.getEnd();
                // An incremental reply resets only when the old window reached the last old bar:
                // with 500 bars, an end of 500 resets to the newest bars, while an end of 400
                // keeps the window. With no old data the window is never reset.
                reset = oldStart >= 0 && oldEnd >= 0 && oldCount > 0 && oldEnd >= oldCount;
            } else {
                oldEnd = 0;
                reset = false;
            }
        }

        applyCurveData(stockDataBean, reset, oldStart, oldEnd);
    }

    /**
     * 设置盘口主题
     */
    private void applyPankouTheme() {
        // Colors are read from ThemeManager on every showPankouPopup, so each opening uses the
        // current theme.
        pankouComponent.setBackgroundColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.fenshi_pop_bg));
        pankouComponent.findViewById(R.id.fenshi_pop_line).setBackgroundColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.fenshi_pop_top_line));
    }

    /**
     * 可能需要重新请求历史数据
     *
     * @param drawData
     * @param axisLen  坐标轴长度
     * @param end      当前显示的结束位置
     */
    private void requestHistoryIfNeeded(DrawData drawData, int axisLen, int end) {
        StockDataBean dataBean = this.curveDataModel;
        if (dataBean != null && !dataBean.isAllLoaded()) {
            // With an axis of 100 bars and a longest period of 60, the limit is 165: an end of 150
            // triggers a request, an end of 170 does not. Nothing is requested once all data is
            // loaded.
            if (end < Math.max(axisLen + 5, TechDataManager.getInstance().getMaxKlinePeriod() + axisLen + 5)) {
                double[] data = getKlineDataArray(drawData);
                if (data != null) {
                    long dataLen = 0;
                    if (data.length > 0) {
                        // The first value of series 1, cast to long, goes to requestHistory
                        // together with getKlineCount; an empty series passes 0.
                        dataLen = (long) data[0];
                    }

                    int requestCount = getKlineCount();
                    Logger.logInfo("AM_CURVE", "KlineUnit_zoomDown():request kline requestCount=" + requestCount + ", end=" + end + ", axisLen=" + axisLen);

                    ConfigManager.getInstance().requestHistory(stockKey, dataLen, requestCount);
                }
            }
        }
    }

    /**
     * 修改popupwindow height适应避开虚拟按键
     *
     * @param pop
     * @param view
     */
    private void adjustPopupHeight(PopupWindow pop, View view) {
        // From API 24 the height comes from where the title bar really ends: window height minus
        // its visible bottom and the floater height, e.g. 2000 − (200 + 150) = 1650. Older
        // versions keep the height that initPopupWindow set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int appBottom = rect.bottom + primaryFloater.getFloaterHeight();
            int realWindowScreenHeight = HexinUtils.getWindowHeight();
            pop.setHeight(realWindowScreenHeight - appBottom);
        }
    }

    /**
     * 调起K线历史浮动框
     */
    private void showHistoryView() {
        // Marks the hover view as showing history, inflates a layout chosen by market type and
        // docks it at the bottom of the page root. Without a graph or hover view nothing happens.
        CurveGraph graph = getCurveGraph();
        if (graph == null) {
            return;
        }
        HoverView hoverView = graph.hoverView;
        if (hoverView == null) {
            return;
        }
        hoverView.setHistoryShown(true);
        Activity activity = MiddlewareProxy.getCurrentActivity();
        View v;
        if (MarketTypeChecker.isDp(getStockInfo())) {
            v = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_dp, null);
        } else if (MarketTypeChecker.isHkDp(getStockInfo())) {
            v = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_hkdp, null);
        } else if (MarketTypeChecker.isHk(getStockInfo())) {
            v = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_hk, null);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view, null);
        }

        HistoryFenshiContainer historyFenshiContainer = (HistoryFenshiContainer) v.findViewById(R.id.history_container);
        // The graph keeps the container; other methods reach it through
        // getCurveGraph().historyContainer to move it with the cursor.
        getCurveGraph().historyContainer = historyFenshiContainer;
        RelativeLayout rootview = (RelativeLayout) MiddlewareProxy.getCurrentPage().getPageRootView();

        int toolbarHeight = activity.findViewById(R.id.verticaltoolbar).getHeight();
        int fenshiHeight = activity.findViewById(R.id.curveview).getHeight() - hoverView.getHoverHeight();
        // A 900 px curve view with a 100 px hover and a 120 px toolbar gives 920 px, plus the 6 dp
        // margin.
        int historyHeight = fenshiHeight + toolbarHeight + activity.getResources().getDimensionPixelOffset(R.dimen.dp_6);
        // -1 is MATCH_PARENT width and rule 12 is ALIGN_PARENT_BOTTOM, so the panel spans the root
        // and sits on its bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, historyHeight);
        params.addRule(12);

        rootview.addView(v, params);
        HistoryFenshiPage historyFenshiPage = (HistoryFenshiPage) historyFenshiContainer.findViewById(R.id.curveview);
        historyFenshiPage.setStockInfo(getStockInfo());
        // The intraday page starts at the bar under the cursor and gets this unit and its draw
        // data so it can follow them.
        historyFenshiPage.setDataPos(getDataPos());
        historyFenshiPage.setKlineUnit(this);
        // 给历史分时设置曲线的数据对象
        historyFenshiPage.setKlineCurveObj(getCurveData());

        historyFenshiContainer.setKlineGraph(getCurveGraph());
        historyFenshiContainer.setKlineRootView(rootview);
        // The container requests its data before its components are set up.
        historyFenshiContainer.request();
        historyFenshiContainer.initComponents();
    }

    /**
     * 刷新数据源
     */
    private void refreshDataSource() {
        // Display options are rebuilt from the current ones and the current stock (flag true) and
        // set back on the graph; nothing happens without a graph.
        CurveGraph graph = getCurveGraph();
        if (graph != null) {
            CurveGraph.CurveDisplayOptions op = graph.getDisplayOptions();
            op = DisplayOptionsFactory.create(op, getStockInfo(), true);
            graph.setDisplayOptions(op);
        }
    }

    private void updateOrderBooks(DrawData drawData, OrderBookModel bookModel, int leadingPos) {
        // Asks take the book with false and bids with true; both then show the values at
        // leadingPos. Nothing changes without a book.
        if (bookModel != null) {
            if (askView != null) {
                askView.setItems(bookModel, false);
                updateColorTextAt(askView, leadingPos, drawData);
            }

            if (bidView != null) {
                bidView.setItems(bookModel, true);
                updateColorTextAt(bidView, leadingPos, drawData);
            }

        }
    }

    private void refreshHistoryDataPos() {
        // Keeps an open history intraday on the cursor bar after new data arrives.
        if (isHistoryMode()) {
            getCurveGraph().historyContainer.setDataPos(getDataPos());
        }
    }

    /**
     * After the base move it checks the start of the visible range. With all data loaded and the
     * first bar shown, it disables 9 and stops the repeat. Otherwise it keeps 10 on and, when the
     * start is within the margin and no request is pending, asks for older bars.
     */
    @Override
    public void moveLeft2(int delta) {
        super.moveLeft2(delta);
        DrawData curveObj = getCurveData();
        CurveDataGraphModel graphModel = getGraphModel();
        // Missing data stops the repeating move, so no later message steps an empty chart.
        if (curveObj == null || curveObj.getCount() <= 0 || graphModel == null || curveDataModel == null) {
            Logger.logError("KlineUnit", "moveLeft():curveobj=" + curveObj + ", graphModel=" + graphModel + ", dataModel=" + curveDataModel);
            cancelMoveLeft();
            return;
        }
        int start = graphModel.getStart();
        // 三种情况
        // 1. 移动之后就是最开头
        // 2. 移动之前就是最开头
        // 3. 非最开头
        int currentPos = getCurrentWindowPos();
        boolean overPos = start >= currentPos ? true : false;
        // The move ends only when all three hold: everything loaded, a start of 0 or below, and a
        // start at or past the window position.
        if (curveDataModel.isAllLoaded() && start <= 0 && overPos) {
            // 更新当前按钮状态
            onOperationChanged(9, false);
            ToastUtil.makeText(HexinApplication.getInstance(), "数据请求完毕", 2000, 1).show();
            cancelMoveLeft();
            // 防止滑出屏幕之外(数据请求完毕后继续向左滑动)
            if (scaleManager != null && scaleManager.hasHistoryContainer()) {
                scaleManager.historyContainer.setBeforeLast(true);
            }
            return;
        } else {
            // 第一条加载完毕之前都保持激活状态
            onOperationChanged(10, true);
        }
        // 再次判断是否有数据，避免多次请求
        if (!graphModel.isRequestingHistory() && !curveDataModel.isAllLoaded()) {
            // A longest period of 60 gives 70: a start of 50 sends a request, a start of 80 waits.
            int threshold = Math.max(REQUEST_THRESHOLD, TechDataManager.getInstance().getMaxKlinePeriod() + REQUEST_THRESHOLD);
            if (start <= threshold) {
                // 直接组织一条新的请求出去
                double[] data = getKlineDataArray(curveObj);
                if (data != null) {
                    long dataLen = 0;
                    if (data.length > 0) {
                        dataLen = (long) data[0];
                    }
                    int requestCount = getKlineCount();
                    // The flag blocks further requests until a reply clears it in setGraphValue or
                    // onReceiveData.
                    graphModel.setRequestingHistory(true);
                    ConfigManager.getInstance().requestHistory(stockKey, dataLen, requestCount);
                    Logger.logInfo("AM_CURVE", "KlineUnit moveLeft(), request data, start=" + start + ", requestklineCount=" + requestCount);
                }
            }
        } else {
            Logger.logInfo("AM_CURVE", "KlineUnit moveLeft():isRequestingHistroy=" + graphModel.isRequestingHistory() + ", start=" + start);
        }
    }

    /**
     * Each scale of the graph takes the model, then the extra range and all floaters are
     * recomputed and the cursor is told the window position. Without a graph nothing changes.
     */
    public void updateGraphModel(CurveDataGraphModel graphModel) {
        CurveGraph graph = getCurveGraph();
        if (graph != null) {
            for (CurveScale scale : graph.getScales()) {
                scale.updateWithData(graphModel);
            }
            graph.updateExtraRange();
            graph.updateAllFloaters();
            //更新cursor内容
            notifyScaleIndex(getCurrentWindowPos());
        }
    }

    @Override
    public void onOperationChanged(int opId, boolean enabled) {
        // After the base handling, the enabled flag goes to the guide bar and to every
        // TechCurveUnit in the same group, so the indicator charts show the same button state.
        super.onOperationChanged(opId, enabled);
        // 通知给引导层，更新设置信息
        if (guideController != null) {
            guideController.updateOperation(opId, enabled);
        }
        if (getCurveGroup() != null) {
            // 通知所有的技术指标
            for (CurveElement curveElement : getCurveGroup().getElements()) {
                if (curveElement instanceof TechCurveUnit) {
                    ((CurveUnit) curveElement).onOperationChanged(opId, enabled);
                }
            }
        }
    }

    /**
     * 保存同组技术指标的文字
     */
    public void persistTechText() {
        // Each TechCurveUnit in the group stores its own text; other elements are skipped.
        if (getCurveGroup() != null) {
            for (CurveElement curveElement : getCurveGroup().getElements()) {
                if (curveElement instanceof TechCurveUnit) {
                    ((TechCurveUnit) curveElement).persistTechText();
                }
            }
        }
    }

    @Override
    public void onCursorVisibilityChanged(boolean isVisible) {
        super.onCursorVisibilityChanged(isVisible);
        // Only showing the cursor turns operation 25 on in the guide; hiding it leaves 25 as it
        // was.
        if (isVisible) {
            if (guideController != null) {
                guideController.updateOperation(25, isVisible);
            }
        }
    }

    /**
     * Refuses to go past the last bar: when the cursor sits on the last bar and is either hidden
     * or at the latest point, 10 is disabled and a toast is shown.
     */
    @Override
    public void moveRight2(int delta) {
        boolean isCursorVisible = isCursorVisible2();
        // The window is at the end when the cursor position is the last bar.
        boolean isToEnd = getCurveData() != null && getCursorPosition() == getCurveData().getDataCount() - 1;

        if (!isCursorVisible && isToEnd) {
            // 更新当前按钮状态
            onOperationChanged(10, false);
            ToastUtil.makeText(HexinApplication.getInstance(), "已经到达最新K线", 2000, 1).show();
            return;
        } else if (isCursorArriveLatest() && isToEnd) { // 十字光标位置到达了最新点
            // 更新当前按钮状态
            onOperationChanged(10, false);
            ToastUtil.makeText(HexinApplication.getInstance(), "已经到达最新K线", 2000, 1).show();
            return;
        }
        // 移动
        // 1. 如果处于历史模式，向右移动一格,而整个窗口保持不动
        // 2. 否则按当前十字光标位置加上偏移量去移动
        if (this.isHistoryMode()) {
            int pos = getCurrentWindowPos();
            curveSurfaceView.setCurrentWindowPos(pos + 1);
        } else {
            // The cursor moves delta steps, each as wide as the secondary value of the zoom index:
            // 3 steps at value 6 move it 18 units right.
            float ax = getCurveGroup().cursorX;
            float ay = getCurveGroup().cursorY;
            float bx = ax + ScaleConfig.getSecondaryValue(getPageZoomIndex()) * delta;
            scaleManager.updateCursorAt(bx, ay);
        }
        // 移动之后，更新状态
        updateCursorState(true);
        // An open history intraday follows the new cursor bar.
        if (scaleManager.historyContainer != null) {
            scaleManager.historyContainer.setDataPos(getDataPos());
        }

    }

    /**
     * Hides the cursor, then fits the range for the current zoom index to the old end: an end of
     * 300 with an axis of 100 shows 200..300. An end of 102 is below 100 + 5, so 500 bars show
     * 0..100, while only 60 bars show 0..60.
     */
    @Override
    public void zoomDown() {
        super.zoomDown();
        curveSurfaceView.setCursorVisible(false);
        CurveDataGraphModel graphModel = getGraphModel();
        DrawData curveObj = getCurveData();
        // Without data, the move repeat is stopped and no range is set.
        if (curveObj == null || curveObj.getCount() <= 0) {
            Logger.logError("KlineUnit", "zoomDown():curveobj is null or no data");
            cancelMoveLeft();
            return;
        }
        int zoomIndex = getPageZoomIndex();
        if (graphModel != null && curveDataModel != null) {
            //得到坐标轴的长度
            int needCount = getAxisLength(zoomIndex);

            int count = curveObj.getCount();//总的指标数
            int start = 0, end = graphModel.getEnd();
            if (end >= needCount + 5) {//预留5个
                start = end - needCount;
            } else if (needCount >= count) {//不够，取多少显多少，一般在上市初期
                end = count;
            } else {
                end = needCount;
            }
            setGraphRange(graphModel, start, end);
            Logger.logInfo("AM_CURVE",
                    "KlineUnit_zoomDown():start=" + start + ", end=" + end + ", zoomindex="
                            + zoomIndex + ", axisLen=" + needCount);
            // Everything is loaded and the first bar is shown: the move and the zoom repeat
            // (message 7) are stopped, and no history is requested.
            if (curveDataModel.isAllLoaded() && start <= 0 && count > 0) {
                ToastUtil.makeText(HexinApplication.getInstance(), "数据请求完毕", 2000, 1).show();
                cancelMoveLeft();
                cancelZoom(7);// 把消息一并清除掉
                return;
            }
            requestHistoryIfNeeded(curveObj, needCount, end);
        }
    }

    public void refreshPankou() {
        // Without a component, as before any popup has been built, nothing is refreshed.
        if (pankouComponent != null) {
            pankouComponent.clearDataAndRefresh();
        }
    }

    @Override
    public void onStockChanged(StockItem stockInfo) {
        // A null stock or code sends nothing. Otherwise the current indicator is requested for the
        // new stock's code, name and market, with this unit as listener.
        if (stockInfo == null || stockInfo.code == null) {
            return;
        }
        TechInfo techInfo = new TechInfo();
        techInfo.setInstanceId(instanceId);
        techInfo.setCurveType(curveType);
        techInfo.setTechId(currentTechId);
        techInfo.setAutoRequest(true);
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("stockcode", stockInfo.code);
        reqParams.put("stockname", stockInfo.name);
        reqParams.put("marketid", stockInfo.marketId);
        techInfo.setParams(reqParams);
        techInfo.setListener(this);
        ConfigManager.getInstance().requestTech(stockKey, techInfo);
    }

    /**
     * 触发复权状态切换
     *
     * @return 复权状态
     */
    public int triggerCfqChange() {
        if (cfqListener != null) {
            cfqListener.onCFQChangedBefore();
        }
        int state = -1;
        if (getCurveData() != null) {
            state = getCurveData().getFqType() == 10 ? 0 : 10;
            ConfigManager.getInstance().changeFq(stockKey, state, getGraphModel());
        }
        return state;
    }

    public void notifyJetonData() {
        // Hands the current model, possibly null, to the jeton listener if one is set.
        if (jetonDataListener != null) {
            jetonDataListener.onReceiveJetonData(curveDataModel);
        }
    }

    @Override
    public void updateCursorState(boolean showFloatView) {
        //读取当前绑定的浮动窗口数据，更新浮动窗口的文字
        super.updateCursorState(showFloatView);
        DrawData curveObj = getCurveData();

        CurveDataGraphModel graphModel = getGraphModel();
        if (graphModel != null) {
            int pos = getDataPos();
            //更新买卖盘
            updateColorTextAt(askView, pos, curveObj);
            updateColorTextAt(bidView, pos, curveObj);

            //更新浮动窗
            updateFloater(primaryFloater, pos, curveObj);
            //更新头部文字
            updateHeadView(pos, curveObj);

            if (curveColorView instanceof GznhgCurveColorView && ((GznhgCurveColorView) curveColorView).getHeadTextModel() != null && curveObj != null && pos >= 0) {
                ((GznhgCurveColorView) curveColorView).getHeadTextModel().drawLines(pos, curveObj);
                curveColorView.invalidate();
            }


        }
        if (primaryFloater != null && fenshiCursorListener != null) {
            fenshiCursorListener.onKlineCursorChange(primaryFloater.getFunOp(), getCurveSurfaceView().isCursorVisible());
        }
    }

    /**
     * 获取最新交易的成交价格。
     *
     * @return 最新交易价格
     */
    public double getLatestValue() {
        DrawData curveObjData = getCurveData();
        if (curveObjData == null) {
            return 0;
        }
        DrawData.DataSeries dataSeries = curveObjData.getSeries(0x0b);
        if (dataSeries == null) {
            return 0;
        }
        double[] data = dataSeries.getValues();
        if (data == null || data.length <= 0) {
            return 0;
        }
        return data[data.length - 1];
    }

    /**
     * 测量完成
     */
    @Override
    public synchronized void onMeasureFinished(int width, int height) {
        super.onMeasureFinished(width, height);
        if (measureListener != null) {
            measureListener.measureFinish();
        }
    }

    /**
     * Series 1 of the draw data, or null when the data or the series is missing; the history
     * requests read its first value.
     */
    public double[] getKlineDataArray(DrawData curveObj) {
        if (curveObj == null || curveObj.getSeries(1) == null) {
            return null;
        }
        return curveObj.getSeries(1).getValues();
    }

    /**
     * 获取昨结。
     *
     * @return 昨结价格
     */
    public double getPrevValue() {
        DrawData mCurveObjData = getCurveData();
        if (mCurveObjData == null) {
            return 0;
        }
        DrawData.DataSeries dataSeries = mCurveObjData.getSeries(0x0b);
        if (dataSeries == null) {
            return 0;
        }
        double[] data = dataSeries.getValues();
        if (data == null || data.length <= 1) {
            return 0;
        }
        return data[data.length - 2];
    }

    /**
     * A new reply replaces the model and resets the window. Any other reply is handled as added
     * bars, and afterwards the display options, the history position, the jump to the newest bars
     * (cursor hidden, no history), the jeton listener and the buttons are refreshed.
     */
    @Override
    public void onReceiveData(StockDataBean stockDataBean) {
        super.onReceiveData(stockDataBean);

        if (stockDataBean == null) {
            return;
        }
        if (curveSurfaceView != null) {
            HqEventLogger.logKlineEvent(HexinApplication.getInstance(), curveSurfaceView.getStockInfo());
        }
        Logger.logInfo("KlineUnit", "KlineUnit_receiveData: kline data coming! isNew=" + stockDataBean.isNewData());
        if (stockDataBean.isNewData()) {
            //重新设置数据
            applyReceivedData(stockDataBean, true);
        } else {
            CurveDataGraphModel graphModel = getGraphModel();
            DrawData oldCurveObj = getCurveData();
            if (oldCurveObj != null && graphModel != null) {
                int oldCount = oldCurveObj.getCount();
                int start = graphModel.getStart();
                int end = graphModel.getEnd();
                //请求的值
                DrawData newCurveObj = stockDataBean.getDrawData();
                CurveDataGraphModel newKlineGraphModel = stockDataBean.getGraphModel();
                if (newCurveObj != null && newKlineGraphModel != null) {
                    //新数据小于旧数据就return，不然容易显示重叠内容
                    if (newCurveObj.getCount() < oldCount) {
                        Logger.logError("AM_CURVE",
                                "KlineUnit_receiveData():oldataCount>=newCount ===>"
                                        + oldCount + ">=" + newCurveObj.getCount());
                        return;
                    }
                    newKlineGraphModel.setRequestingHistory(false);
                    this.curveDataModel = stockDataBean;// 保存数据
                    updateScaleData(stockDataBean);
                    newKlineGraphModel.bindData(newCurveObj);
                    //得到坐标轴的长度
                    int axisLen = getAxisLength(getPageZoomIndex());

                    int newCount = newCurveObj.getCount();
                    int receiveCount = newCount - oldCount; // 新请求的数据
                    // -1 from getAxisLength means there is no axis length yet; the new model is
                    // then kept without a range.
                    if (axisLen != -1) {
                        int newStart = 0;
                        // The end moves by the number of added bars: 300 old bars with end 300,
                        // 500 new bars and an axis of 100 give end 500 and start 400.
                        int shiftedEnd = end + receiveCount;
                        int newEnd = newCount;
                        // A shifted end shorter than the axis shows from bar 0 up to the axis
                        // length, or up to the last bar when there are fewer bars than the axis.
                        if (shiftedEnd >= axisLen) {
                            newStart = shiftedEnd - axisLen;
                            newEnd = shiftedEnd;
                        } else if (axisLen <= newCount) {
                            newEnd = axisLen;
                        }
                        setGraphRange(newKlineGraphModel, newStart, newEnd);
                        Logger.logInfo("AM_CURVE",
                                "KlineUnit_receiveData():new Count=" + stockDataBean.getDrawData().getCount()
                                        + ",oldCount=" + oldCount + ", oldStart=" + start
                                        + ", oldEnd=" + end + ", receiveCOunt=" + receiveCount
                                        + ", newStart = " + (newEnd - axisLen) + ", newEnd="
                                        + shiftedEnd);
                    }
                    if (primaryFloater != null && fenshiCursorListener != null) {
                        fenshiCursorListener.onKlineCursorChange(primaryFloater.getFunOp(), getCurveSurfaceView().isCursorVisible());
                    }

                    updateCursorState(true);

                }
            }
        }
        refreshDataSource();
        // 更新数据
        refreshHistoryDataPos();
        if (!isCursorVisible2() && !this.isHistoryMode()) {// 十字光标不显示并且不为历史模式时，设置到最新
            moveWindowPosToEnd2();
        }
        if (jetonDataListener != null) {
            jetonDataListener.onReceiveJetonData(stockDataBean);
        }
        refreshButtons();//刷新按钮

    }

    /**
     * Routes operation-bar ids after the base handling: 7 and 8 zoom, 9 and 10 move, 20 opens the
     * quote page, 12 toggles the bar, 26 and 30 open the history intraday, 16 switches fq and 21
     * goes to FunctionLauncher. Any other id does nothing more.
     */
    @Override
    public void onKeyEvent(CurveElement curveUnit, int opId, MotionEvent event) {
        super.onKeyEvent(curveUnit, opId, event);

        switch (opId) {
            case 7:
                handleZoomInEvent(opId, event);
                break;
            case 8:
                handleZoomOutEvent(opId, event);
                break;
            case 9:
            case 10:
                handleMoveLeftEvent(opId, event);

                // In history mode the intraday takes the cursor bar and requestDedaly is called
                // after every move event, press or release.
                if (isHistoryMode()) {
                    getCurveGraph().historyContainer.setDataPos(getDataPos());
                    getCurveGraph().historyContainer.requestDedaly();
                }
                break;
            case 20:
                openStockDetail();
                break;
            case 12:
                onOperateBarToggle();
                break;
            // Case 26 falls through into 30: a supported market first opens the order-book popup,
            // and the history view opens either way. If the popup is already showing, the method
            // returns and opens neither.
            case 26:
                StockItem stock = getStockInfo();
                if (stock != null && CurveViewConfig.isSupportedMarketString(stock.marketId)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return;
                    }
                    showPankouPopup(stock);
                }
                // 接着显示历史浮动框
            case 30:
                showHistoryView();
                break;
            case 16: //除权
                notifyCfqStateChanged();
                break;
            case 21:
                FunctionLauncher.launch(curveType, getStockInfo());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the period labels and the starting indicator. When a stock is known, it reports the
     * first request, with klinecount from getKlineCount, to serverInfoListener. It arms the
     * one-time auto-collapse when the guide bar starts expanded, and a collapsed bar dismisses the
     * guide tip right away.
     */
    @Override
    public void onInit(String curvectrl, TechRegistry serverInfoListener) {
        super.onInit(curvectrl, serverInfoListener);
        labelNames = this.periodNames;
        currentTechId = 7101;

        StockItem curStockInfo = getStockInfo();
        if (curStockInfo != null && curStockInfo.code != null) {
            TechInfo info = new TechInfo();
            info.setInstanceId(instanceId);
            info.setCurveType(curveType);
            info.setAutoRequest(true);
            info.setTechId(currentTechId);// 当前技术指标
            info.setListener(this);
            HashMap<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("stockname", curStockInfo.name);
            reqParams.put("stockcode", curStockInfo.code);
            reqParams.put("marketid", curStockInfo.marketId);
            reqParams.put("klinecount", getKlineCount() + "");
            info.setParams(reqParams);

            // The request reaches the caller through notifyCurveCtrlInitComplete; without a stock
            // code nothing is reported.
            serverInfoListener.notifyCurveCtrlInitComplete(curvectrl, info);
            Logger.logInfo("KlineUnit", "KlineUnit_notifyCurveCtrlInitComplete():RID=" + curveType + ", mCurrentPeriod=" + period + ", mCurrentTechId=" + currentTechId);
        }
        if (pendingInitialDelay && handler != null && guideController != null && guideController.isExpanded()) {
            pendingInitialDelay = false;
            handler.postDelayed(hideDelayTask, AUTO_HIDE_DELAY_MS);
        }
        if (guideController != null && (!guideController.isExpanded())) {
            dismissTip();
        }
    }

    /**
     * Also sets pankouComponent from the inflated view. The component is clickable so it takes its
     * own clicks, and a click elsewhere on the content closes the popup.
     */
    public View createPankouPopupView() {
        View contentView = createPankouView(getStockInfo());
        pankouComponent = (PanKouHangQingComponent) contentView.findViewById(R.id.fenshi_head_pankou);
        pankouComponent.setClickable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return contentView;
    }

    //返回是不是支持用户交互
    public boolean isInteractive() {
        return interactive;
    }

    public boolean isHistoryMode() {
        if (getCurveGraph() != null) {// 游离态的时候，graph为null
            // History mode means the graph carries a history container.
            return getCurveGraph().hasHistoryContainer();
        } else {
            return false;
        }

    }

    /**
     * Moves the window position by delta (a negative delta moves left), then refreshes every
     * cursor view at the new bar.
     */
    public void moveCursor(int delta) {
        int curPos = curveSurfaceView.getCurrentWindowPos();
        int toPos = curPos + delta;
        curveSurfaceView.setCurrentWindowPos(toPos);
        updateCursorState(true);
    }

    /**
     * @param delta       移动指标
     * @param operationId 操作Id
     * @param guideLine   是否忽略历史模式下的光标移动
     */
    public void moveLeftWithCursor(final int delta, final int operationId, boolean guideLine) {
        CurveDataGraphModel graphModel = getGraphModel();
        int curPos = getCurrentWindowPos();

        if (isHistoryMode() && curPos >= 0 && !guideLine) {
            getCurveGraph().historyContainer.moveKlineCursorLeft();
        } else {
            super.moveLeft2(delta);
        }
        DrawData curveObj = getCurveData();
        if (curveObj == null || curveObj.getCount() <= 0
                || graphModel == null || curveDataModel == null) {
            Logger.logError("KlineUnit",
                    "moveLeft():curveobj=" + curveObj + ", graphModel=" + graphModel
                            + ", dataModel=" + curveDataModel);
            cancelMoveLeft();
            return;
        }
        int start = graphModel.getStart();
        // 有三种情况
        // 1. 移动之后就是最开头
        // 2. 移动之前就是最开头
        // 3. 非最开头
        int currentPos = getCurrentWindowPos();
        boolean overPos = start >= currentPos ? true : false;
        if (curveDataModel.isAllLoaded() && start <= 0 && overPos) {
            if (!CodeUtil.isSpecialCurveType(curveType)) {
                // 更新当前按钮状态
                onOperationChanged(9, false);
                ToastUtil.makeText(HexinApplication.getInstance(), "数据请求完毕", 2000, 1).show();
                cancelMoveLeft();
                // 防止滑出屏幕之外(数据请求完毕后继续向左滑动)
                if (scaleManager != null && scaleManager.hasHistoryContainer()) {
                    scaleManager.historyContainer.setBeforeLast(true);
                }
            }
            return;
        } else {
            // 第一条加载完毕之前都保持激活状态
            onOperationChanged(10, true);
        }
        if (!getCurveSurfaceView().isAnimating()) {
            requestMoreHistory();
        }
    }

    /**
     * 设置曲线图中图表的绘制数据
     *
     * @param graphModel
     * @param curveObj
     * @param isFromReceive
     */
    @Override
    public void setGraphValue(CurveDataGraphModel graphModel, DrawData curveObj, boolean isFromReceive) {
        if (graphModel == null || curveObj == null) {
            return;
        }
        int count = curveObj.getCount();
        int start = 0, end = 0;
        if (isFromReceive) {//重新开始，需要重置请求标志位
            graphModel.setRequestingHistory(false);
            end = count;
        } else {
            end = graphModel.getEnd();
        }

        graphModel.bindData(curveObj);
        int zoomIndex = getPageZoomIndex();
        //得到坐标轴的长度
        int needCount = getAxisLength(zoomIndex);
        Logger.logInfo("TMP", "get draw count from klineunit " + "isfromReceiveData:" + isFromReceive + ",need draw count=" + needCount + ", currentzoom=" + zoomIndex);
        // No axis length yet: the data stays bound, but the range is left unchanged.
        if (needCount == -1) {
            return;
        }
        if (end >= needCount) {
            start = end - needCount;
        } else if (needCount >= count) {//不够，取多少显多少，一般在上市初期
            end = count;
        } else {
            start = 0;
            end = needCount;
        }

        setGraphRange(graphModel, start, end);

        Logger.logInfo("AM_CURVE",
                "KlineUnit_setGraphValue():" + " start =" + start + ", end=" + count + ", dataCount=" + count);
    }

    /*
     * 取消移动K线的行为
     */
    public void cancelMoveLeft() {
        // Clears the move state and drops message 3, so a held move stops repeating.
        setMoveActive(false);
        if (handler != null) {
            handler.removeMessages(3);
        }
    }

    /**
     * 取消缩放按钮的行为
     *
     * @param what
     */
    public void cancelZoom(int what) {
        // what is the repeat message to drop: 7 for operation 8 and 6 for operation 7.
        setZoomActive(false);
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * 设置盘口是否可见
     *
     * @param ifVisible
     */
    @Override
    public void setPanelVisible(boolean ifVisible) {
        // Hidden views become INVISIBLE, so they keep their space in the layout.
        if (askView != null) {
            if (ifVisible) {
                askView.setVisibility(View.VISIBLE);
            } else {
                askView.setVisibility(View.INVISIBLE);
            }
        }
        if (bidView != null) {
            if (ifVisible) {
                bidView.setVisibility(View.VISIBLE);
            } else {
                bidView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule as moveLeft2: no pending request, data not all loaded, and a start within max(10,
     * longest period + 10). The flag is then set, and requestHistory is sent with the first
     * series-1 value and getKlineCount bars.
     */
    public void requestMoreHistory() {
        DrawData curveObj = getCurveData();
        CurveDataGraphModel graphModel = getGraphModel();
        int start = graphModel.getStart();
        if (graphModel.isRequestingHistory() || curveDataModel.isAllLoaded()) {
            Logger.logInfo("AM_CURVE", "KlineUnit moveLeft():isRequestingHistroy=" + graphModel.isRequestingHistory() + ", start=" + start);
            return;
        }
        int threshold = Math.max(REQUEST_THRESHOLD, TechDataManager.getInstance().getMaxKlinePeriod() + REQUEST_THRESHOLD);
        if (start > threshold) {
            return;
        }
        // 直接组织一条新的请求出去
        double[] data = getKlineDataArray(curveObj);
        if (data == null) {
            return;
        }
        long dataLen = 0;
        if (data.length > 0) {
            dataLen = (long) data[0];
        }
        int requestCount = getKlineCount();
        graphModel.setRequestingHistory(true);
        ConfigManager.getInstance().requestHistory(stockKey, dataLen, requestCount);
        Logger.logInfo("AM_CURVE", "KlineUnit moveLeft(), request data, start=" + start + ", requestklineCount=" + requestCount);

    }

    @Override
    public void resetView() {
        // Besides the base reset, it drops the head model of the color view and the code kept by
        // HqEventLogger.
        super.resetView();
        if (curveColorView != null) {
            curveColorView.setTextViewModel(null);
        }
        HqEventLogger.clearKlineCode();
    }

    public void setCurveColorView(CurveColorView curveColorView) {
        this.curveColorView = curveColorView;
    }

    /**
     * 是否可交互
     *
     * @param interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * 设置复权请求回调
     *
     * @param cfqListener
     */
    public void setCfqListener(CfqListener cfqListener) {
        this.cfqListener = cfqListener;
    }

    public void dismissTip() {
        // Goes through the shared GuideQueueManager instance, so whatever guide tip it is showing
        // closes.
        GuideQueueManager.getInstance().dismiss();
    }


    /**
     * Builds the popup if needed, applies the theme, points the component at the stock and starts
     * its request, then shows the popup under the title bar offset by the floater height. Without
     * a UI manager or title bar the component is requested but the popup is not shown.
     */
    public void showPankouPopup(StockItem curStockInfo) {
        initPopupWindow();

        if (pankouComponent == null || popupWindow == null) {
            return;
        }
        applyPankouTheme();

        pankouComponent.setmStockInfo(curStockInfo);

        pankouComponent.onForeground();
        pankouComponent.request();

        MiddlewareProxy.requestFlush(false);
        if (MiddlewareProxy.getUiManager() != null) {
            TitleBar titleBar = MiddlewareProxy.getUiManager().getTitleBar();
            if (titleBar == null) {
                return;
            }
            adjustPopupHeight(popupWindow, titleBar);
            // The drop-down sits the floater height below the title bar, which matches the space
            // that adjustPopupHeight subtracts.
            popupWindow.showAsDropDown(titleBar, 0, primaryFloater.getFloaterHeight());// 后面的两个参数是基于titlebar位置的offsetx offsety
        }
    }

    /** The layer over the K-lines that carries the floating panel of line values. */
    public CurveKlineCursor primaryFloater;

    public void setFloater(CurveKlineCursor floater) {
        this.primaryFloater = floater;
    }

    /**
     * Writes the values at pos into the floater's lines and draws again.
     */
    private void updateFloater(CurveKlineCursor floater, int pos, DrawData drawData) {
        CurveLineSet lineSet = floater != null ? floater.getFunOp() : null;
        if (lineSet == null || drawData == null || pos < 0) {
            return;
        }
        lineSet.drawLines(pos, drawData);
        notifyDraw();
    }
}
