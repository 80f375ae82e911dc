/*
 * An abstract Android View that measures and draws a tree of chart units held in curveRootView,
 * and turns touch input into chart actions. A long press shows a cursor and a horizontal drag
 * scrolls the chart in whole data steps. A two-finger pinch steps zoomIndex through the
 * ScaleConfig levels, and repeating zoom, move and cursor actions run as self-posting messages on
 * messageHandler. notifyCurveCtrlInitComplete wires the units to this view, its handler and a
 * DataRequester under pageKey, and must come after the view is attached because it looks up
 * toolbars through its parent. onForeground, onBackground, onActivity and onRemove register,
 * release and reset the units. First-run guide popups are placed over the chart and counted in
 * preferences.
 */
package com.evtanix.android.component.curve.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FenshiRefreshView;
import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.component.yidong.view.YidongFenshiComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.android.view.PeroidTechL2ButtonList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionEvent;
import unnamed.BridgeMessage;
import unnamed.ActionRequest2;
import unnamed.ActionParamQs;
import unnamed.ActionRequest;
import unnamed.AppConstants;
import unnamed.AutoTestSwitch;
import unnamed.OnBidShowOrCloseListener;
import unnamed.ChartConfig;
import unnamed.CodeUtil;
import unnamed.ConfigManager;
import unnamed.CurveChart;
import unnamed.CurveCursorLayer;
import unnamed.CurveDataGraphModel;
import unnamed.CurveElement;
import unnamed.CurveGraph;
import unnamed.CurveLifecycle;
import unnamed.CurveLineDrawer;
import unnamed.CurveRootView;
import unnamed.CurveUnit;
import unnamed.CurveViewConfig;
import unnamed.DataRequester;
import unnamed.DataSyncManager;
import unnamed.DialogFactory;
import unnamed.EventCallback;
import unnamed.FenshiDataSource;
import unnamed.KlineGraph;
import unnamed.KlineUnit2;
import unnamed.Logger;
import unnamed.MenuItemData;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.GuideQueueManager;
import unnamed.PreferenceUtil;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ScaleConfig;
import unnamed.SelectedChangeListener;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockUtils;
import unnamed.TechCurveUnit;
import unnamed.TechRegistry;
import unnamed.TechSetting;
import unnamed.TechStockData;
import unnamed.TechDataManager;
import unnamed.ThemeListener;
import unnamed.ToastUtil;

/**
 * Implements several listener interfaces so that one instance gets the period and tech bar
 * changes, the units' measure, draw and cursor callbacks, button bar selection and theme changes.
 * Subclasses supply initView, which onFinishInflate calls before it binds the measure and cursor
 * listeners to whatever elements curveRootView then holds.
 */
public abstract class CurveSurfaceView extends View implements CurveLifecycle, PageComponent, PeroidTechL2ButtonList.OnPeroidOrTechChangeListener, TechCurveUnit.TechChangeListener, CurveUnit.DrawListener, CurveUnit.MeasureListener, CurveUnit.CursorMoveListener, SelectedChangeListener, ThemeListener {

    /**
     * Colour resource for the background fill in onDraw. onFinishInflate sets it to
     * R.color.curve_bg and setBgColorRes can replace it. It is resolved through ThemeManager on
     * every draw, so a theme switch only needs an invalidate.
     */
    private int bgColorRes;
    /**
     * When set, drawShadowBg paints the cached bitmap shadowBgId as a nine-patch behind the charts
     * on every draw.
     */
    private boolean needShadowBg = false;
    private int shadowBgId;
    public static  final String TAG="curveview";

    /**
     * Every onTouchEvent call first clears this, and only the ACTION_DOWN branch sets it again. It
     * therefore stays true from a down event until the next touch event of any kind arrives.
     */
    public boolean mIsDown;
    /** Set while the page is locked; the cursor is then not shown on touch. */
    public boolean interactionLocked;
    /**
     * Looked up by initToolBar in the parent first and then in the grandparent. It stays null when
     * neither has the view, and every use checks for that.
     */
    public KlineVerticalToolBar mKlineVerticalToolBar;
    /**
     * Set by ACTION_POINTER_DOWN and cleared only by ACTION_UP or ACTION_CANCEL. Unlike
     * multiTouchActive, lifting just the second finger leaves it true.
     */
    public boolean mIsMultiPointModel;

    // 背景绘制
    private boolean drawBg =true;

    /**
     * Filled from the CurveType styleable by the two- and three-argument constructors, which throw
     * when it is missing. The one-argument constructor leaves it at 0.
     */
    public int rid;  //表示图形类别的一些属性 目前主要用来区分k线图与分时图
    public StockItem stockInfo; //股票信息
    public boolean inBackground = false; //表示页面是否在后台
    public CurveRootView curveRootView = new CurveRootView();  // 坐标系根节点

    /**
     * Created on the first setOnCursorVisibleListener call. notifyCursorVisible skips it while it
     * is still null.
     */
    private List<CurveUnit.CursorVisibleListener> cursorVisibleListeners; //光标可见的监听者

    /**
     * Also used at a fifth of its value, 100 ms, when moveAction re-requests the cursor while it
     * is already visible.
     */
    public static final long DISMISS_CURSOR_TIME=500l;    //光标留现时间
    public static final long SHOW_CURSOR_TIME=200l;      //光标出现时间

    /**
     * The WHAT_* codes below are the message.what values handled by messageHandler. Several
     * removeMessagesByWhat calls list them to cancel pending timers and loops when touch state
     * changes.
     */
    public static final int WHAT_DRAW=0;   //重绘的handler handlerWhat
    public static final int WHAT_LONG_PRESS=1; //长按handler handlerWhat
    public static final int WHAT_MEASURE=2; //测量的handler  handlerWhat
    public static final int WHAT_MOVE_BUTTON_ANIMATION=3; //连续移动的handler handlerWhat
    public static final int WHAT_SET_CURSOR_VISIBILITY=4; //光标可见的handlerwhat
    public static final int WHAT_UPDATE_STEP=5; //更新步骤handlerwhat

    public static final int WHAT_ZOOM_UP = 6;  //zoom up handler what
    public static final int WHAT_ZOOM_DOWN = 7; //zoom down handler what
    public static final int WHAT_CURSOR_MOVE = 8; //move the cursor
    /**
     * WHAT_OPEN_BID and WHAT_CLOSE_BID share one case. Their msg.obj must be an Integer, and
     * closeOrOpenBid treats 0 as close.
     */
    public static final int WHAT_OPEN_BID=11;
    public static final int WHAT_CLOSE_BID=12;

    /**
     * Upper bound for tickCount. WHAT_MOVE_BUTTON_ANIMATION sends tickCount + 1 as its step, so
     * one move command carries at most 6 steps.
     */
    private static final int MAX_TICK_COUNT = 5;

    /**
     * Delay before WHAT_LONG_PRESS fires after ACTION_DOWN. Any up, cancel or second finger before
     * then removes the message, so no long press happens.
     */
    public static final long LONG_PRESS_TIMEOUT = 500;

    private boolean cursorVisible = false;

    /**
     * Horizontal drag distance, in pixels, that has not yet made up a whole data step. It keeps
     * its sign, and it is reset to 0 on up, cancel and pointer up so a new gesture starts clean.
     */
    private float scrollRemainder = 0.0f;

    private boolean pendingFlag = false;

    private long lastTime = 0L;

    public static final int DEFAULT_MOVE_STEP = 1;
    public static final long MOVE_DELAY_TIME=20l;
    public static final int MOVE_DIRECTION_HORIZONTAL = 0;
    public static final int MOVE_DIRECTION_VERTICAL = 1;
    /**
     * Minimum vertical travel, in pixels, between down and up before a swipe is passed to
     * moveUpDownListener.
     */
    public static final int MOVE_UP_DOWN_MIN_OFFSET = 20;


    /**
     * Key values passed to onPeroidOrTechChanage next to the bar resource ids. 1 selects the
     * period branch and 2 the tech branch.
     */
    public static final int KLINE_VERTICAL_PERIOD = 1;
    public static final int KLINE_VERTICAL_TECH = 2;

    /**
     * Counts WHAT_UPDATE_STEP ticks while a move button is held. It raises the scroll step over
     * time and is reset to 0 on up or cancel.
     */
    private int tickCount = 0;
    /**
     * Loop guards checked by the WHAT_ZOOM_* and WHAT_MOVE_BUTTON_ANIMATION cases. Clearing them,
     * as onBackground does, ends the loop at its next message.
     */
    private boolean zoomNeedLoop = false;
    private boolean needLoop = false;
    public boolean longPressing;
    private boolean scrolling;

    /**
     * One array of cursor x positions per zoom level, indexed by zoomIndex. isCursorArriveLastest
     * and getCursorXByWindowPos call get(zoomIndex) and so need an entry for the current level.
     */
    private List<float[]> axisPosList = new ArrayList<float[]>();
    /**
     * Draw counts keyed by an int, filled by saveDrawCount. notifyCurveCtrlInitComplete forces a
     * measure only while this is still empty.
     */
    private SparseIntArray drawCounts= new SparseIntArray();

    /**
     * Lazily set to the ConfigManager singleton by onForeground or notifyThemeChanged. Until then
     * notifyRequest and releaseRequests do nothing.
     */
    private DataRequester dataRequester = null;
    private int currentWindowPos;
    /**
     * Index into the ScaleConfig levels, from 0 to ScaleConfig.getValueCount() - 1. The zoom cases
     * and pinch handling keep it inside that range, and getSecondaryValue(zoomIndex) gives the
     * pixel spacing of one data item at that level.
     */
    public int zoomIndex;

    private String pageKey;
    private ButtonBar indexButtonBar;
    private FenshiRefreshView refreshView;
    /**
     * Set when the stock extras carry "ISFROMDPYD" equal to "1". onForeground then skips resetting
     * the guide queue.
     */
    private boolean fromDpyd = false;
    /**
     * When true, moveAction ignores pinch gestures on kline rids.
     */
    private boolean forbidKlineZoom = false;

    public StockItem getStockInfo() {
        return this.stockInfo;
    }

    /**
     * lastTouch* is updated on every ACTION_MOVE, while down* is fixed at ACTION_DOWN. Slop and
     * scroll checks compare against different ones of the two.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;

    private MoveUpDownListener moveUpDownListener = null;

    private PopupWindow fenshiMacdGuidePop;
    private boolean guideOnTop = false;
    private GuideQueueManager.GuideListener macdGuideCallback = null;
    private GuideQueueManager.GuideController guideController;

    public interface MoveUpDownListener{
        public void onMoveUp();
        public void onMoveDown();
    }

    //判断是否需要屏蔽处理上下滑动时事件
    private boolean suppressMoveUpDown = false;
    public OnBidShowOrCloseListener bidShowListener = null; //是否有五档买卖的listener

    /**
     * The *Shown flags and guideDelayTime are static, so every instance in the process shares
     * them. Once a guide has been shown it is not shown again until the process restarts, whatever
     * the preference counts say.
     */
    private PopupWindow switchLandGuidePop;
    private static long guideDelayTime = 500;
    private static boolean jetonGuideShown;
    private static boolean landFenshiGuideShown;
    private SwitchLandGuideTask landGuideTask;
    private LandCurveGuideTask landGuideRunnable;
    private GuideQueueManager.GuideListener popGuideCallback = null;
    private PopupWindow landCurveGuidePop;
    private static boolean landCurveGuideShown;


    /**
     * Tells every CurveUnit in the tree first and then each registered listener, in the order they
     * were added.
     */
    public void notifyCursorVisible(boolean visible) {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.onVisibilityChanged(visible);
            }
        }
        if (cursorVisibleListeners != null) {
            int len = cursorVisibleListeners.size();
            for (int i = 0; i < len; i++) {
                cursorVisibleListeners.get(i).onCursorVisible(visible);
            }
        }
    }


    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates the view.
     * The repeating cases call this handler's own sendMessageDelayed to post the next step to
     * themselves until a guard flag or a missing cursor stops them.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {//处理消息
            // A null message is ignored. An unknown what value falls through to the empty default.
            if (msg != null) {
                switch (msg.what) {
                    case WHAT_DRAW: {
                        notifyDraw();
                        break;
                    }
                    // Fires LONG_PRESS_TIMEOUT after ACTION_DOWN unless the gesture ended first.
                    // Asking the parent not to intercept keeps later moves coming here, so a
                    // scrolling container does not take over while the cursor is dragged.
                    case WHAT_LONG_PRESS: {//长按的时候，触发画十字的操作
                        longPressing = true;
                        scrolling = false;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    }
                    // Posted by eventListener whenever the requester reports an event, so the
                    // layout is recomputed before the redraw.
                    case WHAT_MEASURE: {
                        forceMeasure();
                        notifyDraw();
                        break;
                    }
                    // Zooms one level per pass, every 80 ms, while zoomNeedLoop is set and the net
                    // state is not 1. Reaching the top level stops the loop, redraws and shows a
                    // toast. When the guard fails, the loop flag is cleared and any queued zoom-up
                    // message is removed.
                    case WHAT_ZOOM_UP: {

                        int netState = ConfigManager.getInstance().getNetState();

                        if (zoomNeedLoop && netState != 1) {
                            KlineUnit2 klineUnit = getKlineUnit();
                            if (zoomIndex >= ScaleConfig.getValueCount() - 1) {
                                klineUnit.onOperationChanged(7, false);
                                notifyDraw();
                                setZoomneedLoop(false);
                                String strZoomIn = "不能再放大了";
                                ToastUtil.makeText(HexinApplication.getInstance(), strZoomIn, 2000, 1).show();
                                return;
                            }

                            klineUnit.onOperationChanged(8, true);
                            zoomIndex++;
                            if (klineUnit.isCursorVisible2()) {
                                // Keeps the cursor over the same data when the spacing changes.
                                // For example, going from spacing 8 to 10 with the window at 50
                                // gives (int)(50 * 8 / 10) = 40, and findWindowPos then maps 40
                                // against the curve data.
                                float oldScale = ScaleConfig.getSecondaryValue(zoomIndex - 1);
                                float newScale = ScaleConfig.getSecondaryValue(zoomIndex);
                                int oldPos = getCurrentWindowPos();
                                int newPos = (int) (oldPos * oldScale / newScale);
                                int windowPos = klineUnit.findWindowPos(klineUnit.getCurveData(), newPos);
                                setCurrentWindowPos(windowPos);
                            } else {
                                KlineUnit2 klineUnit2 = getKlineUnit();
                                if (klineUnit2 != null && !klineUnit2.isHistoryMode()) {
                                    klineUnit.moveWindowPosToEnd2();
                                }
                            }

                            // Tells the page under pageKey about the zoom with event 7 on command
                            // 11. The zoom-down case sends 8 the same way.
                            ActionEvent conn = new ActionEvent(7);
                            ConfigManager.getInstance().sendCommand(pageKey, 11, conn);

                            Message upMsg = Message.obtain();
                            upMsg.what = WHAT_ZOOM_UP;
                            sendMessageDelayed(upMsg, 80l);

                        } else {
                            setZoomneedLoop(false);
                            removeMessages(WHAT_ZOOM_UP);
                        }
                        break;

                    }
                    // Mirror of WHAT_ZOOM_UP that steps zoomIndex down to 0. The old scale is read
                    // at zoomIndex + 1 because the index has already been lowered.
                    case WHAT_ZOOM_DOWN: {

                        int netState = ConfigManager.getInstance().getNetState();
                        if (zoomNeedLoop && netState != 1) {
                            KlineUnit2 klineUnit = getKlineUnit();
                            if (zoomIndex <= 0) {
                                setZoomneedLoop(false);
                                klineUnit.onOperationChanged(8, false);
                                notifyDraw();
                                String strZoomOut = "不能再缩小了";
                                ToastUtil.makeText(HexinApplication.getInstance(), strZoomOut, 2000, 1).show();
                                return;
                            }

                            klineUnit.onOperationChanged(7, true);
                            zoomIndex--;
                            if (klineUnit.isCursorVisible2()) {
                                float oldScale = ScaleConfig.getSecondaryValue(zoomIndex + 1);
                                float newScale = ScaleConfig.getSecondaryValue(zoomIndex);
                                int oldPos = getCurrentWindowPos();
                                int newPos = (int) (oldPos * oldScale / newScale);

                                int windowPos = klineUnit.findWindowPos(klineUnit.getCurveData(), newPos);
                                setCurrentWindowPos(windowPos);

                            } else {
                                KlineUnit2 klineUnit2 = getKlineUnit();
                                if (klineUnit2 != null && !klineUnit2.isHistoryMode()) {
                                    klineUnit.moveWindowPosToEnd2();
                                }
                            }

                            ActionEvent conn = new ActionEvent(8);
                            ConfigManager.getInstance().sendCommand(pageKey, 11, conn);

                            Message downMsg = Message.obtain();
                            downMsg.what = WHAT_ZOOM_DOWN;
                            sendMessageDelayed(downMsg, 80l);
                        } else {
                            setZoomneedLoop(false);
                            removeMessages(WHAT_ZOOM_DOWN);
                        }
                        break;
                    }
                    // arg1 carries the direction key and arg2 the action. The two are swapped into
                    // moveCursorAction(action, move), which only moves when the action is 0. The
                    // loop repeats every 20 ms until the cursor hides or arg2 is 1.
                    case 	WHAT_CURSOR_MOVE:{

                        int move = msg.arg1;
                        int keyCode = msg.arg2;

                        if (isCursorVisible() && keyCode != 1) {
                            moveCursorAction(keyCode, move);

                            Message cursorMoveMsg = Message.obtain();
                            cursorMoveMsg.what = WHAT_CURSOR_MOVE;
                            cursorMoveMsg.arg1 = move;
                            cursorMoveMsg.arg2 = keyCode;
                            sendMessageDelayed(cursorMoveMsg, 20l);
                        } else {
                            removeMessages(WHAT_CURSOR_MOVE);
                        }

                        break;
                    }
                    // Raises tickCount every 500 ms. Starting from 0, it reschedules after counts
                    // 1 to 5, and on the sixth tick the count 6 is clamped back to 5 and the chain
                    // stops. About 2.5 s into a held button the step therefore reaches its maximum
                    // of 6.
                    case WHAT_UPDATE_STEP: {
                        tickCount++;
                        if (tickCount > MAX_TICK_COUNT) {
                            tickCount = MAX_TICK_COUNT;
                        } else {
                            sendEmptyMessageDelayed(WHAT_UPDATE_STEP, 500L);
                        }
                        break;
                    }
                    // While needLoop holds, each 20 ms pass sends the flag in arg1 as a move
                    // command. Its value is tickCount + 1, so a held button speeds up from 1 to 6
                    // steps per pass. When the guard fails, the step counter's messages are
                    // removed too.
                    case WHAT_MOVE_BUTTON_ANIMATION: {
                        int netState = ConfigManager.getInstance().getNetState();
                        if (needLoop && netState != 1) {
                            int flag = msg.arg1;
                            ActionEvent conn = new ActionEvent(flag);
                            int scrollStep = tickCount + 1;
                            conn.value = scrollStep;
                            ConfigManager.getInstance().sendCommand(pageKey, 11, conn);

                            Message move = Message.obtain();
                            move.what = WHAT_MOVE_BUTTON_ANIMATION;
                            move.arg1 = flag;

                            // In history mode the history container follows the kline unit's data
                            // position after each step.
                            KlineUnit2 klineUnit2 = getKlineUnit();
                            if (klineUnit2 != null && klineUnit2.isHistoryMode()){
                                HistoryFenshiContainer onceBar = klineUnit2.getCurveGraph().historyContainer;
                                onceBar.setDataPos(klineUnit2.getDataPos());
                                onceBar.requestDedaly();
                            }

                            sendMessageDelayed(move, MOVE_DELAY_TIME); // 20毫秒绘制一次新的K线
                        } else {
                            setNeedLoop(false);
                            removeMessages(WHAT_MOVE_BUTTON_ANIMATION);
                            removeMessages(WHAT_UPDATE_STEP);
                        }
                        break;
                    }
                    // arg1 == 0 shows the cursor and any other value hides it, which is why
                    // onBackground sends 4. With a history container the history view is
                    // refreshed. Otherwise a hidden cursor sends every unit back to the latest
                    // data, and event 6 then tells the page.
                    case WHAT_SET_CURSOR_VISIBILITY: {
                        boolean cursorVisible = (msg.arg1 == 0);
                        setCursorVisible(cursorVisible);
                        notifyCursorVisible(isCursorVisible());
                        if (getKlineUnit() != null && getKlineUnit().getCurveGraph() != null && getKlineUnit().getCurveGraph().hasHistoryContainer()) {
                            showHistoryFenshi();
                        } else {
                            notifyWindowPos(isCursorVisible());
                        }
                        ActionEvent conn = new ActionEvent(6);
                        ConfigManager.getInstance().sendCommand(pageKey, 6, conn);
                        break;
                    }
                    // The missing break lets this case fall into default, which only breaks.
                    case WHAT_CLOSE_BID:
                    case WHAT_OPEN_BID: {
                        closeOrOpenBid((Integer) msg.obj);
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registered with the requester in notifyCurveCtrlInitComplete. Every event, whatever its
     * what, becomes a WHAT_MEASURE message, so measuring and drawing run on messageHandler's
     * thread and not on the caller's.
     */
    private EventCallback eventListener = new EventCallback() {
        @Override
        public void onEventAction(int what, ActionEvent conn) {
            Logger.logDebug("curveview", "curveviewonEventAction:ok");
            messageHandler.sendEmptyMessage(WHAT_MEASURE);
        }
    };

    /**
     * Both the three- and two-argument constructors read rid from the attributes and cache the
     * squared touch slop.
     */
    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseRidAttr(context, attrs);
        initTouchSlop();
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseRidAttr(context, attrs);
        initTouchSlop();
    }

    /**
     * Skips parseRidAttr and initTouchSlop, so rid stays 0 and touchSlopSquare stays 0. The slop
     * test then passes on any move.
     */
    public CurveSurfaceView(Context context) {
        super(context);
    }

    /**
     * Squared so moveAction can compare it with dx * dx + dy * dy without a square root.
     */
    private int touchSlopSquare;
    private void initTouchSlop() {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
    }

    public boolean moveEnabled = true;
    /**
     * Baseline finger distance for pinch zoom. ACTION_POINTER_DOWN sets it, and moveAction moves
     * it after each zoom step.
     */
    private float pinchDistance;
    private boolean multiTouchActive;

    public boolean supportsCurveScroll() {
        return CodeUtil.isScrollableRid(rid);
    }

    /**
     * 获取当前周期
     */
    private int getCurrentPeriod() {
        // Falls back to period 5 when no runtime manager exists. stockInfo must be set, because
        // its marketId is read.
        RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeManager != null) {
            TechSetting techSetting = runtimeManager.getTechSetting();
            return techSetting.getPeriodByMarket(stockInfo.marketId);
        }
        return 5;
    }

    /**
     * Takes the first KlineUnit2 at any position. getKlineUnit, by contrast, only looks at
     * position 0.
     */
    private CurveDataGraphModel getKlineGraphModel() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof KlineUnit2) {
                return ((KlineUnit2)curveElement).getGraphModel();
            }
        }
        return null;
    }

    /**
     * 获取K线初始化的指标
     */
    private int getKlineHorizontalInitTechId() {
        // Returns 0 when the settings are missing. setPeroidTechL2Values treats 0 as no configured
        // tech.
        RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeManager != null) {
            TechSetting techSetting = runtimeManager.getTechSetting();
            if (techSetting != null) {
                return techSetting.getInitTechId();
            }
        }
        return 0;
    }

    /**
     * Horizontal only when |dx| is strictly larger than |dy|, so a tie counts as vertical. For
     * example dx = 5 and dy = -5 match MOVE_DIRECTION_VERTICAL.
     */
    private boolean isDirectionMatch(float currentX, float currentY, float startX, float startY, int direction) {
        float dx = currentX - startX;
        float dy = currentY - startY;
        switch (direction) {
            case MOVE_DIRECTION_HORIZONTAL:
                return Math.abs(dx) > Math.abs(dy);
            case MOVE_DIRECTION_VERTICAL:
                return !(Math.abs(dx) > Math.abs(dy));
            default:
                return false;
        }
    }

    /**
     * Uses pointer indices 0 and 1 only. The 0 returned for a single pointer is taken by
     * moveAction as no pinch.
     */
    private float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
        return 0;
    }

    /**
     * Negative coordinates are rejected before the hit test. The top curve is the graph of the
     * first unit that is not a TechCurveUnit.
     */
    private boolean isOnTopCurve(float x, float y) {
        if (x < 0 || y < 0) {
            return false;
        }
        CurveGraph topCurve = getTopCurveGraph();
        return topCurve != null && topCurve.isInsideGraph(x, y);
    }

    private CurveGraph getTopCurveGraph() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit && !(curveElement instanceof TechCurveUnit)) {
                return ((CurveUnit)curveElement).getCurveGraph();
            }
        }
        return null;
    }

    private boolean isKlineSupported() {
        return !ChartConfig.isKlineHidden(rid);
    }

    /**
     * currentX is the drag delta (last x minus current x), not a position. Deltas add up in
     * scrollRemainder, and whole multiples of the level spacing become steps. With spacing 10, a
     * delta of 23 gives step 2 and leaves 3; a further -8 leaves -5 with step 0, so nothing is
     * sent. The sign of the current delta picks event 10 (positive) or 9 (negative).
     */
    public void doCurveScroll(float currentX, float currentY) {
        CurveDataGraphModel model = getKlineGraphModel();
        KlineUnit2 klineUnit = getKlineUnit();
        if (model == null || klineUnit == null) {
            Logger.logError("AM_CURVE", "curveview onScroll() terminal, unreasonable,for graphModel=" + model + ", klineUnit=" + klineUnit);
            return;
        }

        scrollRemainder += currentX;
        final float secondaryValue = ScaleConfig.getSecondaryValue(zoomIndex);
        int step = (int) (Math.abs(scrollRemainder) / secondaryValue);
        scrollRemainder -= (int) (scrollRemainder / secondaryValue) * secondaryValue;

        if (currentX > 0 && step > 0) {
            ActionEvent connection = new ActionEvent(10);
            connection.value = step;
            ConfigManager.getInstance().sendCommand(pageKey, 11, connection);
            StatisticsUtil.recordEvent(2, "pingyizuo", getStockInfo());
        } else if (currentX < 0 && step > 0) {
            ActionEvent connection = new ActionEvent(9);
            connection.value = step;
            ConfigManager.getInstance().sendCommand(pageKey, 11, connection);
            StatisticsUtil.recordEvent(2, "pingyiyou", getStockInfo());
        }
    }

    /**
     * The root only sees down, move, up and cancel. Pointer down and pointer up are never passed
     * on.
     */
    private void dispatchTouchToRoot(MotionEvent event) {
        if (event != null) {
            curveRootView.dispatchTouch(event);
        }
    }

    /**
     * Puts the root cursor at (0, 0). clear and onRemove both start with it.
     */
    private void resetCursor() {
        curveRootView.setCursorPos(0, 0);
    }

    /**
     * Only fenshi rids with exactly three elements are affected. The middle unit's weight becomes
     * 0 and the outer two take DOUBLE_TECH_WEIGHTS[0] and [1]. A middle weight that is already 0
     * means the change was made earlier, so false is returned and the caller skips a needless
     * remeasure. True tells the caller to remeasure.
     */
    public boolean changeVerticalWeight() {
        if (CodeUtil.isFenshiRid(rid)) {
            int childCount = curveRootView.getElementCount();
            if (isDoubleTechMode()) {
                int[] weights = CodeUtil.DOUBLE_TECH_WEIGHTS;
                int[] modifedWeights = new int[] { weights[0], 0, weights[1] };

                // 副图权重已为0时说明已修改过
                CurveElement curveElement2 = getCurveUnit(1);
                if (curveElement2 != null && curveElement2.getLayoutParams().weight == 0) {
                    return false;
                }
                for (int i = 0; i < childCount; i++) {
                    CurveElement curveElement = getCurveUnit(i);
                    if (curveElement != null) {
                        curveElement.getLayoutParams().weight = modifedWeights[i];
                    }
                }
                CurveElement curveElement3 = getCurveUnit(1);
                if (curveElement3 != null) {
                    // The now empty middle unit gets display mode 8, and a tech unit keeps its
                    // current text via persistTechText.
                    curveElement3.setDisplayMode(8);
                    if (curveElement3 instanceof TechCurveUnit) {
                        ((TechCurveUnit) curveElement3).persistTechText();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Restores DEFAULT_TECH_WEIGHTS by child position, so the array needs at least three entries
     * for the three-element mode. It returns true only when weights were written, letting
     * onActivity remeasure just then.
     */
    public boolean resetVerticalWeight(){
        if (CodeUtil.isFenshiRid(rid)) {
            int childCount = curveRootView.getElementCount();
            if (isDoubleTechMode()) {
                int[] weights = CodeUtil.DEFAULT_TECH_WEIGHTS;
                if (weights == null){
                    return false;
                }
                for (int i = 0; i < childCount; i++) {
                    CurveElement curveElement = getCurveUnit(i);
                    if (curveElement != null) {
                        curveElement.getLayoutParams().weight = weights[i];
                    }
                }
                CurveElement curveElement = getCurveUnit(1);
                if (curveElement != null) {
                    curveElement.setDisplayMode(0);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Remeasures right away only when the rid allows weight changes and changeVerticalWeight
     * really changed something.
     */
    private void applyVerticalWeight() {
        if (CodeUtil.isWeightAdjustableRid(rid) && changeVerticalWeight()) {
            forceMeasure();
        }
    }

    /**
     * Skipped for the layouts listed in isSpecialLayout. Since && binds tighter than ||, a unit is
     * skipped when any of three things holds: it is a cursor layer outside bottom-offset rids, it
     * is a KlineGraph, or it is the unit at index 1 in a big-screen fenshi rid.
     */
    public void refreshCurveGraphs(){
        if(isSpecialLayout()){
            return;
        }
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                CurveGraph curveGraph = curveChart.getCurveGraph();
                if (curveGraph instanceof CurveCursorLayer && !CodeUtil.isBottomOffsetRid(rid)  ||curveGraph instanceof KlineGraph || CodeUtil.isFenshiRid(rid) && HexinUtils.isBigScreen() && curveRootView.indexOfElement(curveChart) == 1) {
                    continue;
                }
                if (curveGraph != null) {
                    curveGraph.refreshLandStyle();
                }
            }
        }
    }

    /**
     * All three must hold: a listener is set, vertical travel exceeds MOVE_UP_DOWN_MIN_OFFSET, and
     * the travel is not mainly horizontal.
     */
    public boolean isNeedtoDealWithMoveUpDown(float currentX, float currentY, float x, float y){
        return moveUpDownListener != null&&Math.abs(currentY-y)> MOVE_UP_DOWN_MIN_OFFSET&& isDirectionMatch(currentX, currentY, x, y, MOVE_DIRECTION_VERTICAL);
    }

    /**
     * Only in landscape and with the cursor hidden. For example down at y 100 and up at y 150
     * gives 50 > 20, so onMoveDown is called, provided |dx| is at most 50.
     */
    private void handleMoveUpDown(float currentX, float currentY){
        if (HexinUtils.isLandscape()) {
            if (isNeedtoDealWithMoveUpDown(currentX, currentY, downX, downY) && !cursorVisible){
                if (currentY-downY>0) {
                    moveUpDownListener.onMoveDown();
                } else{
                    moveUpDownListener.onMoveUp();
                }
            }
        }
    }

    /**
     * Called through the graph's key 6 for its own touches, with lastTouchX/Y still at the
     * previous point, and from onTouchEvent for each move while a second pointer is down and
     * moveEnabled is set.
     */
    public void moveAction(MotionEvent event){
        // Three branches. A down event asks for the cursor. A move with a second finger on a kline
        // rid pinch-zooms. A move whose current and previous points both lie on the top curve
        // either scrolls or drags the cursor.
        float currentX = event.getX();
        float currentY = event.getY();
        // Both delays request the cursor as visible (arg1 0): 200 ms when it is hidden and 100 ms
        // when it already shows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Message message = Message.obtain();
            message.arg1 = 0;
            message.what = WHAT_SET_CURSOR_VISIBILITY;
            if (!cursorVisible) {
                messageHandler.sendMessageDelayed(message, SHOW_CURSOR_TIME);
            } else {
                messageHandler.sendMessageDelayed(message, DISMISS_CURSOR_TIME / 5);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && multiTouchActive && CodeUtil.isKlineRid(rid) && !forbidKlineZoom) {
            // A pinch cancels the long-press, move and step timers and any pending cursor change,
            // so none of them fires in the middle of a zoom.
            removeMessagesByWhat(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP,WHAT_SET_CURSOR_VISIBILITY);
            KlineUnit2 klineUnit = getKlineUnit();

            if (klineUnit == null) {
                return;
            }

            // 计算手指间的距离
            float pinchDistance = pointerDistance(event);

            // Hysteresis. A change over 8 px zooms one level, and the baseline moves to the new
            // distance plus or minus 4. From a baseline of 200, a distance of 210 zooms in and
            // sets the baseline to 214, so the next zoom-in needs more than 222.
            if (pinchDistance > 0) {
                float delta = pinchDistance - this.pinchDistance;
                if (delta > 8.0f) {
                    this.pinchDistance = pinchDistance + 4.0f;
                    // At the top level the baseline has already moved, but zoomIndex stays put.
                    // The unit is told with operation 7 and the chart is only redrawn.
                    if(zoomIndex >= ScaleConfig.getValueCount()-1){
                        klineUnit.onOperationChanged(7, false);
                        notifyDraw();
                        return ;
                    }
                    zoomIndex++;
                    klineUnit.onOperationChanged(8, true);

                    // Same re-anchoring as the WHAT_ZOOM_UP case: the old window position times
                    // the old spacing over the new spacing, then snapped by findWindowPos.
                    float oldScale = ScaleConfig.getSecondaryValue(zoomIndex - 1);
                    float newScale = ScaleConfig.getSecondaryValue(zoomIndex);
                    int oldPos = getCurrentWindowPos();
                    int newPos = (int) (oldPos * oldScale / newScale);
                    int windowPos = klineUnit.findWindowPos(klineUnit.getCurveData(), newPos);
                    setCurrentWindowPos(windowPos);

                    ActionEvent conn = new ActionEvent(7);
                    StatisticsUtil.recordEvent(2, "fangda", getStockInfo());
                    ConfigManager.getInstance().sendCommand(pageKey, 11, conn);
                } else if (delta < -8.0f) {
                    // At level 0 a pinch-in only reports operation 8 and redraws. Otherwise the
                    // level drops and the window position is re-anchored with the scale one level
                    // up.
                    this.pinchDistance = pinchDistance - 4.0f;
                    if(zoomIndex <= 0){
                        klineUnit.onOperationChanged(8, false);
                        notifyDraw();
                        return ;
                    }
                    zoomIndex--;
                    klineUnit.onOperationChanged(7, true);

                    float oldScale = ScaleConfig.getSecondaryValue(zoomIndex + 1);
                    float newScale = ScaleConfig.getSecondaryValue(zoomIndex);
                    int oldPos = getCurrentWindowPos();
                    int newPos = (int) (oldPos * oldScale / newScale);
                    int windowPos = klineUnit.findWindowPos(klineUnit.getCurveData(), newPos);
                    setCurrentWindowPos(windowPos);

                    ActionEvent conn = new ActionEvent(8);
                    ConfigManager.getInstance().sendCommand(pageKey, 11, conn);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isOnTopCurve(currentX, currentY) && isOnTopCurve(lastTouchX, lastTouchY)) {
            // The slop is measured against the previous touch point, not the down point. Once
            // scrolling is set it stays set until the next down, up or cancel.
            if(!scrolling && !longPressing && CodeUtil.isScrollableRid(rid)){
                float dx = lastTouchX - currentX;
                float dy = lastTouchY - currentY;
                if(dx*dx + dy*dy >= touchSlopSquare){
                    scrolling = true;
                }
            }
            // Scrolling also needs a single finger, no cursor, a scrollable rid and a mainly
            // horizontal path since the down point. It cancels pending long-press and cursor
            // messages first, so a drag never turns into a cursor.
            if (!multiTouchActive && !cursorVisible && scrolling && CodeUtil.isScrollableRid(rid) && isDirectionMatch(currentX, currentY, downX, downY, MOVE_DIRECTION_HORIZONTAL)) {
                removeMessagesByWhat(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP,WHAT_SET_CURSOR_VISIBILITY);
                doCurveScroll(lastTouchX - currentX, lastTouchY - currentY);
            } else if (!multiTouchActive && longPressing) {
                removeMessagesByWhat(WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP);
                ActionEvent conn = new ActionEvent(6);
                conn.putExtra("cursorX", currentX);
                conn.putExtra("cursorY", currentY);
                ConfigManager.getInstance().sendCommand(pageKey, 6, conn);
            }
        }
    }

    /**
     * Order matters. pageKey is stored first because every later command uses it, and toolbars are
     * found through getParent, so the view must be attached. Units are bound to this view and its
     * handler before onInit, and a full measure runs only when no draw counts are saved yet. Data
     * is requested unless the landscape container's dealBottomBar takes over. The land guide task
     * is posted only once per instance.
     */
    @Override
    public void notifyCurveCtrlInitComplete(String key, DataRequester requester,boolean needRegisterToRequester){
        pageKey = key;
        initIndexButtonBar();
        initToolBar();
        refreshCurveGraphs();
        if (MiddlewareProxy.isNewLandStyle() && landGuideRunnable == null) {
            landGuideRunnable = new LandCurveGuideTask();
            postDelayed(landGuideRunnable, guideDelayTime);
        }
        applyVerticalWeight();
        bindCurveUnits();
        if (needRegisterToRequester){
            notifyCurvesRequest(key, requester);
            requester.addListener(key, eventListener);
        }
        refreshCurveUnits();
        if (drawCounts.size() <= 0) {
            forceMeasure();
        }

        if (isKlineSupported()) {
            requester.loadCurves(pageKey);
        }
        LandScapeCurvePageContainer scapeContainer = getmLandScapeCurvePageContainer();
        if (scapeContainer == null || !scapeContainer.dealBottomBar(getStockInfo())) {
            requester.requestData(key);
        }
        Logger.logInfo("curveview","curveview_notifyCurveCtrlInitComplete_notifyRequestSend:RID="+rid);
    }

    /**
     * True from WHAT_LONG_PRESS until the gesture ends with up or cancel.
     */
    public boolean isInLongPressState(){
        return longPressing;
    }

    /**
     * 创建并显示横屏走势引导浮层
     */
    public void createAndShowLandCurveGuidePopWin() {
        //创建引导窗体

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // A full-screen, focusable popup with a tap-anywhere-to-close layer. The empty
        // BitmapDrawable background is what lets PopupWindow close on outside touches on older
        // platform versions.
        landCurveGuidePop = new PopupWindow(relativeLayout);
        landCurveGuidePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        landCurveGuidePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        landCurveGuidePop.setFocusable(true);
        landCurveGuidePop.setTouchable(true);
        landCurveGuidePop.setOutsideTouchable(true);
        landCurveGuidePop.setBackgroundDrawable(new BitmapDrawable());

        // Theme 0 takes the day transparent colour. Any other theme takes the night one.
        if (ThemeManager.getCurrentTheme() == 0) {
            relativeLayout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
        else{
            relativeLayout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_night)));
        }
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.land_curve_guide_new);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(image, layoutParams);

        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(landCurveGuidePop != null){
                    landCurveGuidePop.dismiss();
                }
            }
        });
        relativeLayout.setContentDescription(getContext().getString(R.string.special_window_close));
        // On dismiss the static flag stops further shows in this process, and the stored count
        // goes up by one. Together with shouldShowLandGuide's counts <= 1 test, that allows at
        // most two shows across launches: count 0, then count 1.
        landCurveGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CurveSurfaceView.landCurveGuideShown = true;
                int landCurveGuideShownCounts = PreferenceUtil.getInt(getContext(), "sp_name_land_curve_guide", "sp_key_land_curve_guide_shown_counts", 0) + 1;
                PreferenceUtil.putInt(getContext(), "sp_name_land_curve_guide", "sp_key_land_curve_guide_shown_counts", landCurveGuideShownCounts);
            }
        });
        landCurveGuidePop.showAtLocation(CurveSurfaceView.this, Gravity.CENTER, 0, 0);
    }
    /**
     * currentWindowPos is the data index under the cursor. Zoom re-anchoring, cursor keys and edge
     * checks read and write it.
     */
    public int getCurrentWindowPos() {
        return currentWindowPos;
    }

    public void setCurrentWindowPos(int currentWindowPos) {
        this.currentWindowPos = currentWindowPos;
    }

    /**
     * The list does not check for duplicates, so a listener added twice is notified twice.
     */
    public void setOnCursorVisibleListener(CurveUnit.CursorVisibleListener listener) {
        if (cursorVisibleListeners == null) {
            cursorVisibleListeners = new ArrayList<CurveUnit.CursorVisibleListener>();
        }
        cursorVisibleListeners.add(listener);
    }

    /**
     * Never while the auto-test switch is on. Otherwise only in landscape, only before this
     * process has shown the guide, and only while the stored count is 0 or 1.
     */
    private boolean shouldShowLandGuide(){
        if (AutoTestSwitch.isAutoTestOpen()) {
            return false;
        }
        if (HexinUtils.isLandscape() && !landCurveGuideShown) {
            int counts = PreferenceUtil.getInt(getContext(), "sp_name_land_curve_guide", "sp_key_land_curve_guide_shown_counts", 0);
            if(counts <= 1){
                return true;
            }
        }
        return false;
    }

    public void addRefreshViewReference(FenshiRefreshView refreshView){
        this.refreshView = refreshView;
    }

    /**
     * Layouts for which refreshCurveGraphs leaves the graphs' land style alone. The list covers
     * several rid groups and four page classes checked with instanceof.
     */
    private boolean isSpecialLayout(){
        return CodeUtil.isGuideExcludedRid(rid) || CodeUtil.isEmbeddedRid(rid) || CodeUtil.isPopupRid(rid)
                || this instanceof DpFenshiOverLayPage
                || this instanceof DpKlineOverLayPage
                || this instanceof OptionFenshiVerticalPage
                || this instanceof YidongFenshiComponent
                || CodeUtil.isMiniRid(rid);
    }

    public boolean isLastCursorVisible() {
        return lastCursorVisible;
    }

    /**
     * Only stored and returned here. Nothing in this class reads it.
     */
    private boolean lastCursorVisible = false;
    public void setLastCursorVisible(boolean lastCursorVisible) {
        this.lastCursorVisible = lastCursorVisible;
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    public void setCursorVisible(boolean cursorVisible) {
        this.cursorVisible = cursorVisible;
    }

    /**
     * True when the window position is at the last slot of the current zoom level's axis, or at
     * the last data item. For example, with an axis of 60 slots, position 59 gives 59 + 1 >= 60.
     * get(zoomIndex) throws IndexOutOfBoundsException if no axis array exists for that level.
     */
    public boolean isCursorArriveLastest(){
        float[] mAxisPos = axisPosList.get(zoomIndex);
        if ((getCurrentWindowPos() + 1) >= mAxisPos.length) {
            return true;
        }
        KlineUnit2 klineUnit = getKlineUnit();

        if (klineUnit != null) {
            CurveDataGraphModel model = klineUnit.getGraphModel();
            if (model != null && (getCurrentWindowPos() + 1) >= model.getDataCount()) {
                return true;
            }
        }
        return false;
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    /**
     * The base class always allows requests. Subclasses can override this public method.
     */
    public boolean isRequestAllowed(){
        return true;
    }

    /**
     * 是否处于滑动状态中
     */
    public boolean isScrollState() {
        // Set only after a drag passes the touch slop.
        return scrolling;
    }

    /**
     * 
     * @param action 为0时才移动光标
     * @param move 方向键值
     */
    public void moveCursorAction(int action, int move) {

        // Key 23 steps left and any other key steps right, by the level spacing cut to an int
        // (12.7 px becomes 12). The start x is the axis position of the window slot when that is
        // non-zero, or else the root's cursorX.
        if (action == 0) {
            CurveElement curveElement = curveRootView;
            float x = curveElement.cursorX;
            float y= curveElement.cursorY;

            float this_x = getCursorXByWindowPos();
            if (this_x != 0) {
                x = this_x;
            }

            int offsetWidth = (int) (ScaleConfig.getSecondaryValue(zoomIndex) * 1.0f);	//刻度文字中心线间距，实际上指的是数据之间的间隔距离

            // At the newest item with key 24, both units pan by one and x is pulled back one
            // spacing. The general step below adds it again, so the x sent out equals the starting
            // x: the cursor stays still while the data moves under it.
            if (isCursorArriveLastest()) {
                KlineUnit2 klineUnit = getKlineUnit();
                if(klineUnit != null && move == 24 && getTechUnit() != null){
                    klineUnit.moveRight2(1);	//图形左移
                    getTechUnit().moveRight2(1);	//副图左移
                    x = x - offsetWidth;
                    curveRootView.setCursorPos(x,y);
                }
            }
            // At position 0 with key 23, the chart pans and the cursor keeps its x. Other keys at
            // the left edge take the normal step.
            if (isAtLeftEdge()) {
                KlineUnit2 klineUnit = getKlineUnit();
                if(klineUnit != null && move == 23 && getTechUnit() != null){
                    klineUnit.moveLeft2(1);
                    getTechUnit().moveLeft2(1);
                } else {
                    int windowPos = this.getCurrentWindowPos();
                    if (move == 23){
                        x = x - offsetWidth;
                        windowPos--;
                    }else {
                        x = x + offsetWidth;
                        windowPos++;
                    }
                    KlineUnit2 vie = getKlineUnit();
                    // getKlineUnit can return null while the page is being switched. The method
                    // then returns before event 6 is sent.
                    if(vie == null){ //涉及到翻页过程中的moveCursor，所以有可能返回为null
                        return;
                    }
                    vie.getCurveGraph().updateZoomIndex(windowPos);
                    curveRootView.setCursorPos(x,y);
                    vie.updateCursorState(true);
                }
            } else {
                int windowPos = this.getCurrentWindowPos();
                if (move == 23){
                    x = x - offsetWidth;
                    windowPos--;

                } else {
                    x = x + offsetWidth;
                    windowPos++;

                }
                KlineUnit2 vie = getKlineUnit();
                if(vie == null){ //涉及到翻页过程中的moveCursor，所以有可能返回为null
                    return;
                }
                vie.getCurveGraph().updateZoomIndex(windowPos);
                curveRootView.setCursorPos(x,y);
                vie.updateCursorState(true);
            }

            // Every move ends by sending the final cursor position as event 6 on command 6, the
            // same way onCursorMoved does.
            ActionEvent conn = new ActionEvent(6);
            conn.putExtra("cursorX", x);
            conn.putExtra("cursorY", y);
            ConfigManager.getInstance().sendCommand(pageKey, 6, conn);
        }
    }

    /**
     * Compares the data index with 0, the first data position.
     */
    private boolean isAtLeftEdge() {
        // Window position 0 gives -1 < 0, so true.
        return currentWindowPos - 1 < 0;

    }

    /**
     * Exactly three elements counts as double tech mode; two or four do not.
     */
    public boolean isDoubleTechMode() {

        int childCount = curveRootView.getElementCount();
        if (childCount == 3) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the live list, so the caller's changes affect the axis lookups here.
     */
    public List<float[]> getAxisPosList() {
        return axisPosList;
    }

    public void addAxisPos(float[] axisPos) {
        if (axisPos != null) {
            axisPosList.add(axisPos);
        }
    }

    /**
     * Appends and does not replace. To swap in new axes, call clearAxisPosList first. Null or
     * empty input is ignored.
     */
    public void setAxisPosList(List<float[]> axisPos) {
        if (axisPos != null && axisPos.size() > 0) {
            axisPosList.addAll(axisPos);
        }
    }

    public void clearAxisPosList() {
        axisPosList.clear();
    }

    /**
     * Negative keys and counts of 0 or less are dropped. getDrawCount returns 0 for a key never
     * saved, which is SparseIntArray's default.
     */
    public void saveDrawCount(int key, int drawCount) {
        if(key < 0 || drawCount <= 0) return;
        drawCounts.put(key, drawCount);
    }

    public int getDrawCount(int key) {
        return drawCounts.get(key);
    }

    /**
     * Returns 0 when the kline unit is missing or the position is past the axis. moveCursorAction
     * reads 0 as keep the current x. For example axis[3] = 42.5 with a graph offsetX of 10 gives
     * 52.5.
     */
    private float getCursorXByWindowPos() {
        int windowPos = getCurrentWindowPos();
        KlineUnit2 vie = getKlineUnit();
        if(vie != null){
            float[] mAxisPos = axisPosList.get(zoomIndex);
            CurveElement curve = vie.getCurveGraph();
            float offset = curve != null ? curve.offsetX : 0;

            if (windowPos < mAxisPos.length) {
                return mAxisPos[windowPos] + offset;
            }
        }
        return 0;
    }

    public void setZoomneedLoop(boolean z) {
        zoomNeedLoop = z;
    }

    /**
     * Cancels every queued message of each listed what. Messages already being handled are not
     * affected.
     */
    private void removeMessagesByWhat(int... whats) {
        for (int i = 0; i < whats.length; i++) {
            messageHandler.removeMessages(whats[i]);
        }
    }

    /**
     * Out-of-range positions and elements that are not CurveUnits both give null.
     */
    public CurveUnit getCurveUnit(int position) {
        if (position >= 0 && position < curveRootView.getElementCount()) {
            Object object = curveRootView.getCurveElements().get(position);
            if (object instanceof CurveUnit) {
                return (CurveUnit) object;
            }
        }
        return null;
    }

    /**
     * The first CurveChart in the tree, used as the fenshi unit for the BS-point model.
     */
    public CurveChart getFenshiUnit() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveChart) {
                return (CurveChart) curveElement;
            }
        }
        return null;
    }

    /**
     * Only position 0 is checked, and getTechUnit only position 1. A kline or tech unit anywhere
     * else is not found by these two.
     */
    public KlineUnit2 getKlineUnit() {
        CurveUnit unit = getCurveUnit(0);
        if (unit instanceof KlineUnit2) {
            return (KlineUnit2) unit;
        }
        return null;
    }

    public TechCurveUnit getTechUnit() {
        CurveUnit unit = getCurveUnit(1);
        if (unit instanceof TechCurveUnit) {
            return (TechCurveUnit) unit;
        }
        return null;
    }

    /**
     * Overrides View.getHandler, so callers of getHandler on this view get messageHandler.
     */
    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * visible is passed as arg1, so 0 shows the cursor and any other value hides it.
     */
    private void sendCursorVisibleDelayed(final int visible, long delay) {
        Message msg = Message.obtain();
        msg.what = WHAT_SET_CURSOR_VISIBILITY;
        msg.arg1 = visible;
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Returns null when the tech info map is unavailable. Ids with no info are skipped, so the
     * menu can be shorter than techList.
     */
    public ArrayList<MenuItemData> getMenuList(List<Integer> techList) {
        ArrayList<MenuItemData> menuList = new ArrayList<MenuItemData>();
        HashMap<Integer, TechDataManager.TechInfo> id2InfoMap = TechDataManager.getInstance().getTechInfoById();
        if (id2InfoMap == null) {
            return null;
        }
        MenuItemData menuItemData = null;
        int size = techList.size();
        int techId = 0;
        for (int i = 0; i < size; i++) {
            techId = techList.get(i);
            TechDataManager.TechInfo techInfo = id2InfoMap.get(techId);
            if (techInfo != null) {
                menuItemData = new MenuItemData(0, techInfo.getDisplayName(), null, 4, 0, techId, 0);
                menuList.add(menuItemData);
            }
        }

        return menuList;
    }

    /**
     * 设置标签内容(周期、指标、副图（可变化）)
     * @param l2TechList L2中指标列表
     */
    public void setPeroidTechL2Values(List<Integer> l2TechList) {
        // Does nothing for a null or empty list, or when no menu can be built.
        if (l2TechList == null || l2TechList.isEmpty()) {
            return;
        }
        //指标菜单数据
        ArrayList<MenuItemData> techMenuList = getMenuList(l2TechList);
        if (techMenuList == null) {
            return;
        }
        //初始化指标设置(从配置的指标中确定)
        int initTech = getKlineHorizontalInitTechId();
        // Falls back to the first listed tech when none is configured or the configured one is not
        // in the list. For example, configured 0 with list [a, b] picks a.
        if (initTech == 0 || l2TechList.indexOf(initTech) == -1) {
            initTech = l2TechList.get(0);
        }
        if (periodTechButtonList != null) {
            //指标进行初始化
            periodTechButtonList.setValue(initTech, getCurrentPeriod(), l2TechList, techMenuList);
            // Each bar that exists gets the same initial tech, period and list, and reports back
            // to this view.
            periodTechButtonList.setOnPeroidTechL2ButtonListListener(this);
        }
        if (mKlineVerticalToolBar != null) {
            mKlineVerticalToolBar.setOnPeroidTechL2ButtonListListener(this);
            mKlineVerticalToolBar.setValue(initTech, getCurrentPeriod(), l2TechList, techMenuList);
        }

        if (landScapeContainer != null) {
            landScapeContainer.setmOnPeroidTechL2ButtonListListener(this);
            landScapeContainer.setValue(initTech, getCurrentPeriod(), l2TechList);
        }
    }

    /**
     * Removes each of the two ids once if present, using indexOf and then remove(int index), so
     * the int is not taken as an Object. It applies only to big-screen fenshi rids and changes the
     * given list in place.
     */
    private void removeBigScreenIds(ArrayList<Integer> l2TechList) {
        if (l2TechList != null && HexinUtils.isBigScreen() && CodeUtil.isFenshiRid(rid)) {
            int index = l2TechList.indexOf(7102);
            if (index >= 0) {
                l2TechList.remove(index);
            }
            index = l2TechList.indexOf(7108);
            if (index >= 0) {
                l2TechList.remove(index);
            }
        }
    }

    public void setStockInfoChangeListener(IndexBarHandle.StockChangeListener stockInfoChangeListener) {
        this.stockInfoChangeListener = stockInfoChangeListener;
    }

    public IndexBarHandle.StockChangeListener getStockInfoChangeListener() {
        return stockInfoChangeListener;
    }

    private IndexBarHandle.StockChangeListener stockInfoChangeListener;


    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Sorts an action id into groups by fixed ranges: 0, 1, 2, 3, or -1 when none match. For
     * example 6601 gives 1 and 6090 gives 2.
     */
    private int classifyCode(int visible) {
        if ((visible >= 6022 && visible <= 6028) || (visible >= 6604 && visible <= 6610)) {
            return 0;
        }
        if (visible >= 6600 && visible <= 6603) {
            return 1;
        }
        if (visible == 6089 || visible == 6090) {
            return 2;
        }
        if ((visible >= 6045 && visible <= 6052) || (visible >= 6059 && visible <= 6067) || visible == 6080) {
            return 3;
        }
        return -1;
    }

    /**
     * 272 maps to 0, 274 to 1, and any other value to 10.
     */
    public int getCFQStatus(int currentCQFStatus) {
        int status = 10;
        switch (currentCQFStatus) {
            case 272:
                status = 0;
                break;
            case 274:
                status = 1;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Type 1 brings a StockItem, type 21 a TechStockData and type 30 PageParams. Types 1 and 21
     * call clear first so the units drop the old stock's state. Whatever the type, the line
     * filters are then applied to the current stock.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage runtimeParam) {
        int type = runtimeParam.getType();
        if (type == 1) {
            clear();
            stockInfo = (StockItem) runtimeParam.getData();
            HashMap<String, String> extras = stockInfo.getExtras();
            if (extras != null && TextUtils.equals("1", extras.get("ISFROMDPYD"))) {
                fromDpyd = true;
            }
            onStockReadyStub();
        } else if (type == 21) {
            clear();
            stockInfo = (TechStockData) runtimeParam.getData();
            //kline_技术跳转
            TechStockData techStockData = (TechStockData) stockInfo;
            // The incoming rid is saved and put back after the tech units have been set. A -1 is
            // replaced with the current tech only while the units read it, and the stock data
            // keeps its own value.
            int oldTechId = techStockData.getRid();
            fillRuntimeRid(techStockData);
            //tab的处理
            applyTabParams(techStockData);

            setTechStockInfoToUnit(techStockData);
            techStockData.setRid(oldTechId);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                TechSetting techSetting = runtimeDataManager.getTechSetting();
                if (techSetting != null) {
                    String period = techStockData.getParam("period", null);
                    // The period parameter is applied only when it is an integer in the period
                    // table for that market. Null or malformed values leave the setting unchanged.
                    if (isPeriodAvailable(period, techStockData.marketId)) { //周期信息合法才能改
                        techSetting.setPeriodTech(Integer.parseInt(period), techStockData.marketId);
                    }
                }
            }
        } else if (type == 30) {

            PageParams pageParams = (PageParams) runtimeParam.getData();
            // Group 2 action ids switch the mode sent to ConfigManager.updateCFQ via getCFQStatus.
            // Ids 6043 and 6085 both run the same request with the current tech id.
            int dataType = classifyCode(pageParams.getActionId());
            int actionId = pageParams.getActionId();
            if (dataType == 2) {
                // 除权切换
                ConfigManager.getInstance().updateCFQ(pageKey, getCFQStatus(pageParams.getCfqType()),this.getCurveDataGraphModelFromKlineUnit());
            }
            if (actionId == 6043) {
                ActionRequest2 action = new ActionRequest(1, 1724, false);
                action.setParam(new ActionParamQs(0, getTechFromTechUnit()));
                MiddlewareProxy.executorAction(action);
            } else if (actionId == 6085) {
                ActionRequest2 action = new ActionRequest(1, 1724, false);
                action.setParam(new ActionParamQs(0, getTechFromTechUnit()));
                MiddlewareProxy.executorAction(action);
            }
        }

        if(stockInfo != null){
            applyTechLineFilters(stockInfo);
        }
    }

    /**
     * Runs updateLineHide over every line of every tech in every unit of the config stored for
     * this rid. A missing config or unit list means nothing happens.
     */
    private void applyTechLineFilters(StockItem stockInfo) {
        CurveXmlConfig curveXmlConfig = DataSyncManager.getInstance().curveConfigs.get(this.rid);
        if (curveXmlConfig == null) {
            return;
        }
        List<HashMap<Integer, CurveTech>> units = curveXmlConfig.getUnits();
        if (units == null || units.size() == 0) {
            return;
        }
        for (HashMap<Integer, CurveTech> unit : units) {
            Collection<CurveTech> curveTechs = unit.values();
            for (CurveTech curveTech : curveTechs) {
                if (curveTech.getLines() != null && curveTech.getLines().size() != 0) {
                    List<TechLine> lines = curveTech.getLines();
                    for (TechLine line : lines) {
                        updateLineHide(line, stockInfo);
                    }
                }
            }
        }
    }

    /**
     * The string must be an integer and the market id valid. The period table is the expanded or
     * the default one, depending on the market.
     */
    public boolean isPeriodAvailable(String period, String marketId) {
        if (HexinUtils.isInteger(period) && HexinUtils.isMarketIdAvailable(marketId)) {
            int[] PERIOD_NAME = null;
            if (StockUtils.isExpandPeriodMarket(marketId)) {
                PERIOD_NAME = PeroidTechL2ButtonList.PERIOD_NAME_EXPAND_DATAID;
            } else {
                PERIOD_NAME = PeroidTechL2ButtonList.PERIOD_NAME_DEFAULT_DATAID;
            }
            for (int p : PERIOD_NAME) {
                if (p == Integer.parseInt(period)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only lines with filter type 1 change. They are shown when either stock check passes and
     * hidden otherwise.
     */
    private void updateLineHide(TechLine line, StockItem stockInfo) {
        if (line != null && line.getLineDesc() != null && line.getLineDesc().getFilterType() == 1) {
            if (StockUtils.isSpecialLineVisible(stockInfo) || StockUtils.isLineFilterExempt(stockInfo)) {
                line.setHide(false);
            } else {
                line.setHide(true);
            }
        }
    }

    /**
     * The preference starts as true and showMacdGuide writes false after the first show, so the
     * guide is queued only until it has been shown once. The listener object is created once and
     * reused.
     */
    private void registerMacdGuide(){
        if(!PreferenceUtil.getBoolean("sp_name_fenshi_macd", "sp_key_fenshi_macd", true)){
            // 已经显示过就不再显示
            return;
        }
        if(macdGuideCallback == null){
            macdGuideCallback = new GuideQueueManager.GuideListener() {

                @Override
                public void showGuide(GuideQueueManager.GuideController controller) {
                    guideController = controller;
                    if (CodeUtil.isGuideExcludedRid(rid)||CodeUtil.isKlineRid(rid)||getTechUnit()==null) {
                        dismissGuide();
                    }else{
                        showMacdGuide();
                    }
                }
            };
        }
        GuideQueueManager.getInstance().addGuideListener(macdGuideCallback);
    }

    /**
     * Only one guide popup at a time. The popup is measured before it is shown so its size can
     * place it, and the arrow points down from the middle of its width.
     */
    private void showMacdGuide() {
        if (fenshiMacdGuidePop != null && fenshiMacdGuidePop.isShowing()) {
            return;
        }
        fenshiMacdGuidePop =HexinUtils.getBubbleGuidePop(getContext(),
                R.string.fenshi_macd_guide);
        fenshiMacdGuidePop.setFocusable(false);
        fenshiMacdGuidePop.setOutsideTouchable(true);
        fenshiMacdGuidePop.setTouchable(false);
        final View indicator = fenshiMacdGuidePop.getContentView();
        int[] size = HexinUtils.getViewMeasuredSize(indicator);
        int[] position = computeMacdGuideLocation(size[1], size[0]);
        BubbleLayout bl = (BubbleLayout) indicator.findViewById(R.id.bubble_guide_layout);
        bl.setArrowDirection(ArrowDirection.BOTTOM);
        bl.setArrowPosition(size[0] / 2);
        indicator.setContentDescription(getResources().getString(R.string.yindao));
        bl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fenshiMacdGuidePop != null) {
                    fenshiMacdGuidePop.dismiss();
                }
            }
        });
        fenshiMacdGuidePop.showAtLocation(CurveSurfaceView.this, Gravity.NO_GRAVITY,
                position[1], position[2]);
        // Written after showing, so later registerMacdGuide calls return early.
        PreferenceUtil.putBoolean("sp_name_fenshi_macd", "sp_key_fenshi_macd", false);
    }

    /**
     * Hides the current guide through its controller. Nothing happens when no guide has called
     * back.
     */
    private void dismissGuide(){
        if(guideController != null){
            guideController.setVisible(false);
        }
    }

    /**
     * Slot 1 holds x and slot 2 holds y, and slot 0 stays unused. y puts the bubble's bottom half
     * a tech unit's height above the view's visible bottom. For example bottom 1200, unit height
     * 300 and popup height 80 give 970. getTechUnit must not be null here.
     */
    private int[] computeMacdGuideLocation (int popHeight, int  popWidth) {
        int[] curPositin = new int[3];
        Rect outRect = new Rect();
        getGlobalVisibleRect(outRect);
        int fenshiOverTitleHeight = getResources().getDimensionPixelSize(R.dimen.us_fenshi_panIno_heigh);
        int densityPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());

        CurveElement curveUnit = getTechUnit();
        int curveHeight = curveUnit.height;
        curPositin[1] = curveUnit.width / 2 - popWidth / 2;
        curPositin[2] = outRect.bottom - curveHeight / 2 - popHeight;
        if(guideOnTop){
            curPositin[2] = curPositin[2] + fenshiOverTitleHeight + densityPx;
        }
        if (CodeUtil.isBottomOffsetRid(rid)) {
            curPositin[2] = curPositin[2] - (int)(AppConstants.density * 24.0f);
        }
        return curPositin;
    }

    /**
     * Stores the flag and moves any showing guide popup to its recomputed place.
     */
    public void notifyGuidePositionChanged(boolean onTop) {
        guideOnTop = onTop;
        if (switchLandGuidePop != null && switchLandGuidePop.isShowing()) {
            int[] computeGuideLocation = computeGuideLocation();
            if (computeGuideLocation != null) {
                switchLandGuidePop.update(computeGuideLocation[0], computeGuideLocation[1], switchLandGuidePop.getWidth(),
                        switchLandGuidePop.getHeight());
            }
        }

        if (fenshiMacdGuidePop != null && fenshiMacdGuidePop.isShowing()) {
            int[] computeGuideLocation = computeMacdGuideLocation(fenshiMacdGuidePop.getContentView().getHeight(), fenshiMacdGuidePop.getContentView().getWidth());
            if (computeGuideLocation != null) {
                fenshiMacdGuidePop.update(computeGuideLocation[1], computeGuideLocation[2], fenshiMacdGuidePop.getWidth(),
                        fenshiMacdGuidePop.getHeight());
            }
        }

    }

    /**
     * Loads the curves and then requests data for pageKey. Nothing happens until a requester
     * exists.
     */
    public void notifyRequest() {
        if (dataRequester != null) {
            dataRequester.loadCurves(pageKey);
            dataRequester.requestData(pageKey);
        }
    }

    /**
     * Redraws for the new theme and registers again with the requester, creating it if needed.
     */
    @Override
    public void notifyThemeChanged() {
        invalidate();
        if (dataRequester == null) {
            dataRequester = ConfigManager.getInstance();
        }
        dataRequester.register(this);
    }

    /**
     * Current tech id of the first TechCurveUnit, or -1 when there is none.
     */
    public int getTechFromTechUnit() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof TechCurveUnit) {
                TechCurveUnit unit = ((TechCurveUnit) curveElement);
                return unit.getCurrentTechId();
            }
        }
        return -1;
    }

    public void setIsNeedShadowBg(boolean needShadowBg, int shadowBgId) {
        this.needShadowBg = needShadowBg;
        this.shadowBgId = shadowBgId;
    }

    public void setIsNeedShadowBg(boolean needShadowBg) {
        this.needShadowBg = needShadowBg;
    }

    /**
     * 初始化周期指标栏和K线竖向工具栏
     */
    public void initToolBar(){
		// getParent is cast to ViewGroup, so the view must be attached to one. Land fenshi rids
		// get no toolbars. The tech list comes from the tech map's entry for this rid under key 1,
		// trimmed for big screens.
		ViewGroup parent = (ViewGroup) getParent();
		if (CodeUtil.isLandFenshiRid(rid)) {
			return;
		}
		// 周期按钮栏
		periodTechButtonList = (PeroidTechL2ButtonList) parent
				.findViewById(R.id.peroidtechl2buttonlist_component);
		// K线竖向工具栏
		mKlineVerticalToolBar = (KlineVerticalToolBar) parent
				.findViewById(R.id.verticaltoolbar);
		if (mKlineVerticalToolBar != null) {
			mKlineVerticalToolBar.setStockInfo(getStockInfo());
			mKlineVerticalToolBar.initPeriod(getStockInfo());
		} else {
			ViewGroup root = (ViewGroup) parent.getParent();
			if (root != null) {
				mKlineVerticalToolBar = (KlineVerticalToolBar) root
						.findViewById(R.id.verticaltoolbar);
				if (mKlineVerticalToolBar != null) {
					mKlineVerticalToolBar.setStockInfo(getStockInfo());
					mKlineVerticalToolBar.initPeriod(getStockInfo());
				}
			}
		}
		if (periodTechButtonList != null) {
			periodTechButtonList.setStockInfo(getStockInfo());
			periodTechButtonList.initPeriod(getStockInfo());
			periodTechButtonList.initL2BarVisibility(getStockInfo());
		}

		HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> peroidTechMap = ConfigManager.getInstance().getTechMap();
		if (peroidTechMap != null) {
			HashMap<Integer, ArrayList<Integer>> rid2PeroidTechMap = peroidTechMap.get(rid);
			if (rid2PeroidTechMap != null) {
				ArrayList<Integer> techList = rid2PeroidTechMap.get(1);
				removeBigScreenIds(techList);
				setPeroidTechL2Values(techList);
			}
		}
	}

    /**
     * 根据tab中的相关参数对分时请求做控制
     * @param stockInfo
     */
    private void applyTabParams(TechStockData stockInfo) {
        // Here rid is the tech id carried by the stock data, not this view's rid. That tech is
        // added to the shown list when missing.
        int rid = stockInfo.getRid();
        LinkedList<TechDataManager.TechItem> shownTechs = TechDataManager.getInstance().getShownTechs();
        TechDataManager.TechInfo techInfo = TechDataManager.getInstance().getTechInfoById().get(rid);
        String paramTab = null;
        String techName;
        if (techInfo != null) {
            techName = techInfo.getKey();
        } else {
            techName = null;
        }
        if (techName != null
                && !TechDataManager.containsTech(shownTechs, techName)) {
            TechDataManager.addTechToShowList(rid);
        }
        HashMap<String, String> params = stockInfo.getExtras();
        if (params != null) {
            paramTab = params.get("tab");
        }
        // Writes into the stock's own extras map. "pankou" also sets tabid to 1, and any tab sets
        // tabtopmode and pagetop to "1".
        if (paramTab != null) {
            if (paramTab.equals("pankou")) {
                params.put("tabid", String.valueOf(1));
            }
            // 表明该跳转跟tab栏有关系
            params.put("tabtopmode", "1");
            params.put("pagetop", "1");
        }
    }

    public void setDrawBg(boolean z) {
        drawBg = z;
    }

    public boolean isDrawBg() {
        return drawBg;
    }


    /**
     * 周期指标按钮栏
     */
    private PeroidTechL2ButtonList periodTechButtonList;

    /**
     * Always returns true, so this view keeps getting the rest of each gesture. The masked action
     * tells pointer down and pointer up apart from the first finger's down and up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        Logger.logDebug("curveview", "curveview_CurveSurface_onTouch:x=" + x + ",y=" + y);
        mIsDown = false;
        int code = action & MotionEvent.ACTION_MASK;
        switch (code) {
            // Resets gesture state, arms the long press and forwards the event to the curve tree.
            case MotionEvent.ACTION_DOWN: {
                downY = y;
                downX = x;
                lastTouchX = x;
                lastTouchY = y;
                scrolling = false;
                suppressMoveUpDown = false;
                mIsDown = true;
                messageHandler.sendEmptyMessageDelayed(WHAT_LONG_PRESS, LONG_PRESS_TIMEOUT);//默认只有长按的时候，触发画十字的操作。
                dispatchTouchToRoot(event);
                break;
            }
            // A second finger cancels the long press and all repeating loops before pinch mode
            // starts. The baseline distance is read here. If fewer than two pointers are reported,
            // the method returns at once.
            case MotionEvent.ACTION_POINTER_DOWN: {
                removeMessagesByWhat(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP, WHAT_ZOOM_UP,
                        WHAT_ZOOM_DOWN);
                multiTouchActive = true;
                mIsMultiPointModel = true;
                scrolling = false;		// 多手指缩放操作
                try {
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    pinchDistance = pointerDistance(event);
                } catch (Exception e) {
                    Logger.logError("AM_CURVE", "curveview_onTouch():error msg=" + e.getMessage());
                }
                break;
            }
            // lastTouchX/Y is updated before moveAction, so inside this call the previous point
            // equals the current one.
            case MotionEvent.ACTION_MOVE: {
                dispatchTouchToRoot(event);
                lastTouchX = x;
                lastTouchY = y;
                if (multiTouchActive && moveEnabled) {
                    moveAction(event);
                }
                break;
            }
            // A swipe is judged only when no second finger was lifted during the gesture. Then the
            // case falls through into the ACTION_CANCEL cleanup.
            case MotionEvent.ACTION_UP:
                // 处理分时线往上或往下滑动
                if(!suppressMoveUpDown) {
                    handleMoveUpDown(x, y);
                }
            // Clears every timer and loop message and resets all gesture flags and counters, so
            // the next gesture starts from nothing.
            case MotionEvent.ACTION_CANCEL: {
                removeMessagesByWhat(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP, WHAT_SET_CURSOR_VISIBILITY, WHAT_ZOOM_UP,
                        WHAT_ZOOM_DOWN,WHAT_CURSOR_MOVE);
                tickCount = 0;
                multiTouchActive = false;
                scrollRemainder = 0;

                dispatchTouchToRoot(event);

                mIsMultiPointModel = false;
                scrolling = false;
                longPressing = false;
                break;
            }
            // Leaves mIsMultiPointModel set until the last finger lifts, and blocks the swipe
            // check for the rest of the gesture.
            case MotionEvent.ACTION_POINTER_UP:{
                removeMessagesByWhat(WHAT_LONG_PRESS, WHAT_MOVE_BUTTON_ANIMATION, WHAT_UPDATE_STEP);
                multiTouchActive = false;
                scrollRemainder = 0;
                suppressMoveUpDown = true;//屏蔽上下滑手势处理
                break;
            }
        }
        return true;
    }

    /**
     * Reaches View's default touch handling, bypassing this class's override.
     */
    public boolean onSuperTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void notifyDraw() {
        Logger.logDebug("curveview", "curveview_notifyDraw");
        invalidate(); //notifyDraw->invalidate->onDraw(canvas) 无onMeasure()
    }

    @Override
    public void onNotifyDraw() {
        Logger.logDebug("curveview", "curveview_onNotifyDraw");
        invalidate();
    }

    /**
     * Gives each unit the context, the root, this view and messageHandler. It must run before the
     * units' onInit. Tech change callbacks are wired only for kline rids.
     */
    private void bindCurveUnits() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.setContext(getContext());
                curveChart.setRootView(curveRootView);
                curveChart.attachSurfaceView(this);
                curveChart.setMeasureListener(this);
                curveChart.setHandler(messageHandler);
                if (curveElement instanceof TechCurveUnit && CodeUtil.isKlineRid(rid)) {
                    ((TechCurveUnit) curveElement).setTechChangeListener(this);
                }
            }
        }
    }

    /**
     * Undoes the draw listener and handler part of bindCurveUnits. clear calls it, so units stay
     * detached until notifyCurveCtrlInitComplete binds them again.
     */
    private void detachCurveUnits() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.clearDrawListener();
                curveChart.setHandler(null);
                if (curveElement instanceof TechCurveUnit) {
                    ((TechCurveUnit) curveElement).clearTechChangeListener();
                }
            }
        }
    }

    /** A unit put the cursor at (x, y): the chart shows it there and the units follow. */
    @Override
    public void onCursorMoved(float x, float y) {
        curveRootView.setCursorPos(x, y);
        // Event 6 on command 6 tells the page where the cursor now is.
        ActionEvent event = new ActionEvent(6);
        event.putExtra("cursorX", x);
        event.putExtra("cursorY", y);
        ConfigManager.getInstance().sendCommand(pageKey, 6, event);
    }

    /** A unit has measured itself anew: the chart is drawn again with the new sizes. */
    @Override
    public void measureFinish() {
        postInvalidate();
    }

    /**
     * Runs once from onFinishInflate for the elements initView created. The cursor move listener
     * is set only here, and detachCurveUnits does not remove it.
     */
    private void bindMeasureListeners() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                ((CurveUnit) curveElement).setMeasureListener(this);
                ((CurveUnit) curveElement).setCursorMoveListener(this);
            }
        }
    }

    /**
     * requester is cast to TechRegistry, so it must implement that too. A CurveChart gets the head
     * view and skips the kline check. A KlineUnit2 gets the same head view as its colour view.
     */
    private void notifyCurvesRequest(String key, DataRequester requester) {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.onInit(key, (TechRegistry) requester); //此对象的初始化
                if (curveElement instanceof CurveChart) { //分时图
                    if (fenshiHeadView != null) {
                        ((CurveChart) curveElement).setHeadView(fenshiHeadView);
                        continue;
                    }
                }
                if (curveElement instanceof KlineUnit2) { //K线图
                    if (fenshiHeadView != null) { //分时与K线的头布局是一样的
                        ((KlineUnit2) curveElement).setCurveColorView(fenshiHeadView);
                    }
                }
            }
        }
    }

    /**
     * Calls onResume on every unit. notifyCurveCtrlInitComplete uses it after binding and before
     * measuring.
     */
    private void refreshCurveUnits(){
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.onResume();
            }
        }
    }

    /**
     * Calls onResetState on every unit, from onActivity.
     */
    private void prepareCurveUnits() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.onResetState();
            }
        }
    }

    /**
     * 从xml的属性中读取rid
     */
    private void parseRidAttr(Context context, AttributeSet attrs) {
        // Reads index 0 of the CurveType styleable. A missing value stays -1 and throws
        // IllegalArgumentException, so inflating without the attribute fails.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurveType);
        rid = typedArray.getInt(0, -1);
        Logger.logInfo("curveview", "parseRidFromAttr():rid=" + rid);
        if (rid == -1){
            throw new IllegalArgumentException("your rid is error!");
        }
        typedArray.recycle(); //回收typedArray
    }

    /**
     * initView runs before the measure and cursor listeners are bound, so the units it adds get
     * them. Software layering applies only from API 11.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bgColorRes = R.color.curve_bg;
        initView(); //各属性值操作接口函数
        bindMeasureListeners();
        setFocusable(true); //是此view能够获取焦点
        if (Build.VERSION.SDK_INT >= 11){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null); //禁止GPU的硬件加速
        }
    }

    public abstract void initView();

    /**
     * Stops this view listening under pageKey, then closes kline popups and drops the BS-point
     * model.
     */
    public void releaseRequests(){
        if (dataRequester != null) {
            dataRequester.removeListener(pageKey, this);
        }
        dismissKlinePopups();
        clearBsPointModel();
    }

    private void clearBsPointModel(){
        Logger.logInfo("FenshiBSPoints", "CurveSurfaceView onBackground clearBSPointDataModel()");
        if (getFenshiUnit() != null && getFenshiUnit().getCurveGraph() != null) {
            getFenshiUnit().getCurveGraph().setBsPointModel(null);
        }
    }

    /**
     * Walks up the parent chain and returns the nearest GGBasePage, or null at the top.
     */
    private GGBasePage findGGBasePage(View view) {
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof GGBasePage) {
            return (GGBasePage) view.getParent();
        }
        if (view.getParent() instanceof View) {
            return findGGBasePage((View) view.getParent());
        }
        return null;
    }

    private void notifyPageActivity(){
        GGBasePage basePage = findGGBasePage(this);
        if (basePage == null){
            return;
        }
        basePage.onActivity();
    }

    /**
     * Clears state and releases requests, then restores default weights and remeasures if any
     * changed, and finally tells the enclosing page and keeps the kline unit's tech text.
     */
    @Override
    public void onActivity() {
        clear();
        prepareCurveUnits();
        if (resetVerticalWeight()) {
            forceMeasure();
        }
        releaseRequests();
        notifyPageActivity();
        if (getKlineUnit() != null) {
            getKlineUnit().persistTechText();
        }

    }


    /**
     * Head view for the fenshi and kline units. It must be set before notifyCurveCtrlInitComplete,
     * since only notifyCurvesRequest passes it on.
     */
    private CurveColorView fenshiHeadView;

    /**
     * 分时控件显示的头：如股票名称代码等行情
     */
    public void setFenshiHeadView(CurveColorView fenshiHeadView) {
        this.fenshiHeadView = fenshiHeadView;
    }

    public void setOnBidShowOrCloseListener(OnBidShowOrCloseListener bscl) {
        this.bidShowListener = bscl;
    }

    /**
     * Shown only when the page is resumed and the preference flag is unset. The flag is written
     * right after show, so the dialog appears once, however it is closed.
     */
    public void showHkTips() {
        Hexin activity = MiddlewareProxy.getHexin();
        if (activity != null && activity.isPageResumed() && !PreferenceUtil.getBoolean(activity, "_sp_hexin_table", "sp_key_has_show_hkfenshi_tips", false)) {
            Resources resources = getResources();
            final Dialog dialog = DialogFactory.createAlertDialog(activity,
                    resources.getString(R.string.dialog_alert_title),
                    resources.getString(R.string.hk_tips),
                    resources.getString(R.string.i_know));
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            PreferenceUtil.putBoolean(activity, "_sp_hexin_table", "sp_key_has_show_hkfenshi_tips", true);
        }
    }

    /**
     * 0 means close and any other value opens. Without a listener the request is dropped.
     */
    private void closeOrOpenBid(int flag){
        if(bidShowListener != null){
            boolean isClose = (flag == 0);
            bidShowListener.closeOrOpenBid(isClose);
        }
    }

    /**
     * Every measure pass also lays out the curve tree. The bid listener gets the width only once
     * it is non-zero.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        forceMeasure();
        if(Logger.enabled) {
            Logger.logDebug("curveview", "curveview_onMeasure:" + "getMeasuredHeight()" + getMeasuredHeight() + ",getMeasuredWidth()" + getMeasuredWidth() + ",class=" + this);
        }
        if(bidShowListener != null && getMeasuredWidth() != 0){
            bidShowListener.notifyShowTitle(getMeasuredWidth());
        }
    }

    /**
     * Does nothing while either size is 0, before the first measure. Exceptions from the tree are
     * logged and not rethrown, so a failing unit leaves the last layout in place.
     */
    public void forceMeasure() {
        try {
            if(getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
                curveRootView.measure(getMeasuredWidth(), getMeasuredHeight());
                curveRootView.layoutChildren();
                curveRootView.layoutCurves(0, 0);
            }
            Logger.logDebug("curveview", "curveviewforceMeasure:ok");
        }
        catch (Exception e) {
            Logger.logError("curveview", "curveviewforceMeasure:measure error!" + e.getMessage());
        }
    }

    public CurveRootView getCurveRootView() {
        return curveRootView;
    }

    /**
     * Latest and previous values come from the kline unit at position 0. Both return 0 without
     * one.
     */
    public double getCurrentNewPrice() {
        KlineUnit2 klineUnit = getKlineUnit();
        if (klineUnit != null) {
            return klineUnit.getLatestValue();
        }
        return 0;
    }

    public double getZSPrice() {
        KlineUnit2 klineUnit = getKlineUnit();
        if (klineUnit != null) {
            return klineUnit.getPrevValue();
        }
        return 0;
    }

    /**
     * Same search as getKlineGraphModel: the first KlineUnit2 at any position.
     */
    public CurveDataGraphModel getCurveDataGraphModelFromKlineUnit() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof KlineUnit2) {
                return ((KlineUnit2) curveElement).getGraphModel();
            }
        }
        return null;
    }

    public void setmLandScapeCurvePageContainer(LandScapeCurvePageContainer landScapeCurvePageContainer) {
        this.landScapeContainer = landScapeCurvePageContainer;
    }

    public LandScapeCurvePageContainer getmLandScapeCurvePageContainer() {
        return landScapeContainer;
    }

    /**
     * Only called after the handler has checked that the kline unit and its history container
     * exist. The history page gets the negated cursor flag.
     */
    private void showHistoryFenshi() {
        HistoryFenshiContainer onceBar = getKlineUnit().getCurveGraph().historyContainer;
        HistoryFenshiPage onceLayout = onceBar.getFenShiUnit();
        onceLayout.setDataPos(getKlineUnit().getDataPos());
        onceLayout.setKlineCurveObj(getKlineUnit().getCurveData());
        onceLayout.setCursorVisible(!cursorVisible);
        onceBar.request();
    }

    /**
     * Posted with a delay, so whether the activity is alive and whether the guide should show are
     * checked only when it runs. The private constructor means only this class creates it.
     */
    public class LandCurveGuideTask implements Runnable{
        private LandCurveGuideTask() {
        }

        @Override
        public void run() {
            if(isActivityAlive()&&shouldShowLandGuide()){
                createAndShowLandCurveGuidePopWin();
            }
        }
    }

    /**
     * Wraps showSwitchLandGuide so registerPopGuide can post it, and onBackground can remove it
     * through landGuideTask before it runs.
     */
    public class SwitchLandGuideTask implements Runnable{
        private String showKey;
        private int guideDrawableRes;
        public SwitchLandGuideTask(String showKey, int guideDrawableRes){
            this.showKey = showKey;
            this.guideDrawableRes = guideDrawableRes;
        }
        @Override
        public void run() {
            showSwitchLandGuide(showKey, guideDrawableRes);
        }
    }

    /**
     * The land fenshi rid and other rids have separate static flags and preference keys. Any of
     * four things counts as shown: the flag is set, the page is in background, the popup is on
     * screen, or the stored count is 2 or more.
     */
    private boolean isSwitchGuideShown(){
        if (CodeUtil.isLandFenshiRid(rid)) {
            if (landFenshiGuideShown || inBackground) {
                return true;
            }
        } else if (jetonGuideShown || inBackground) {
            return true;
        }

        if(switchLandGuidePop != null && switchLandGuidePop.isShowing()){
            return true;
        }
        // 分时导航显示的次数
        int showTime = CodeUtil.isLandFenshiRid(rid) ? PreferenceUtil.getInt("sp_screen_switch_guide", "sp_key_land_fenshi", 0) : PreferenceUtil.getInt("sp_screen_switch_guide", "sp_key_jeton_switch_guide", 0);
        if (showTime >= 2) {
            return true;
        }
        return false;
    }

    /**
     * When the guide counts as shown, its queue turn is given up at once. showKey must be the same
     * key isSwitchGuideShown reads for this rid, as registerPopGuide's calls are, or the limit of
     * two is never reached.
     */
    public void showSwitchLandGuide(final String showKey, int guideDrawableRes){
        if(isSwitchGuideShown()){
            dismissGuide();
            return;
        }
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        switchLandGuidePop = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchLandGuidePop.setFocusable(true);
        switchLandGuidePop.setOutsideTouchable(true);
        switchLandGuidePop.setAnimationStyle(R.style.guideAnim);
        switchLandGuidePop.setBackgroundDrawable(new BitmapDrawable());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setContentDescription(getContext().getString(R.string.special_window_close));
        ImageView fenshiImageView = new ImageView(getContext());
        fenshiImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), guideDrawableRes));
        RelativeLayout.LayoutParams layoutParams ;
        if (CodeUtil.isLandFenshiRid(rid)) {
            layoutParams= new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.switch_land_guide_width),getResources().getDimensionPixelSize(R.dimen.switch_land_guide_hight));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_width),getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_hight));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(fenshiImageView, layoutParams);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (switchLandGuidePop != null) {
                    switchLandGuidePop.dismiss();
                }

            }
        });
        // Closing tells the guide queue this guide is done and raises the stored count under
        // showKey.
        switchLandGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(guideController != null && popGuideCallback != null){
                    guideController.onGuideDismiss(popGuideCallback);
                }
                int showTime = PreferenceUtil.getInt("sp_screen_switch_guide", showKey, 0);
                PreferenceUtil.putInt("sp_screen_switch_guide", showKey, showTime + 1);
            }
        });
        int[] computeGuideLocation = computeGuideLocation();
        if (!inBackground) {
            switchLandGuidePop.showAtLocation(CurveSurfaceView.this, Gravity.NO_GRAVITY, computeGuideLocation[0], computeGuideLocation[1]);
        }
        if (CodeUtil.isLandFenshiRid(rid)) {
            landFenshiGuideShown = true;
        } else {
            jetonGuideShown = true;
        }
    }

    /**
     * Both helpers assign both coordinates, replacing the window location read first. rightIndex
     * scales with the popup width, for example 526 * 36 / 263 = 72.
     */
    private int[] computeGuideLocation(){
        int[] curPositin = new int[2];
        getLocationInWindow(curPositin);
        int popWidth;
        int popHeight;
        int kLineImagWidth = getResources().getDimensionPixelSize(R.dimen.kline_tool_draw_size);
        if (CodeUtil.isLandFenshiRid(rid)) {
            popHeight = getResources().getDimensionPixelSize(R.dimen.switch_land_guide_hight);
            popWidth = getResources().getDimensionPixelSize(R.dimen.switch_land_guide_width);
            positionGuideRight(curPositin, kLineImagWidth, popHeight, popWidth, popWidth * 36 / 263);
        } else {
            popHeight = getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_hight);
            popWidth = getResources().getDimensionPixelSize(R.dimen.switch_jeton_land_guide_width);
            positionGuideAboveTitle(curPositin, kLineImagWidth, popHeight, popWidth, popWidth * 176 / 806);
        }
        return curPositin;
    }

    /**
     * Right-aligns the popup against the visible rect. For example right 1080, width 526,
     * rightIndex 72 and image 40 give 1080 - 526 + 72 - 20 - 10 = 596. y sits the popup height
     * plus one image size above the visible bottom.
     */
    private void positionGuideRight(int[] curPositin, int kLineImagWidth,
            int popHeight, int popWidth, int rightIndex) {
        Rect outRect = new Rect();
        getGlobalVisibleRect(outRect);
        int fenshiOverTitleHeight = getResources().getDimensionPixelSize(R.dimen.us_fenshi_panIno_heigh);
        int densityPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        curPositin[0] = (outRect.right - popWidth + rightIndex) - kLineImagWidth / 2 - 10;
        curPositin[1] = outRect.bottom - popHeight - kLineImagWidth;
        if (guideOnTop) {
            curPositin[1] = curPositin[1] + fenshiOverTitleHeight + densityPx;
        }
        if (CodeUtil.isBottomOffsetRid(rid)) {
            curPositin[1] = curPositin[1] - (int)(AppConstants.density * 24.0f);
        }
    }

    /**
     * y starts above the status and title bars and then moves down by 64 % of the view height on
     * big screens and by 70 % otherwise. For example width 1200, image 40 and rightIndex 176 give
     * x = 200 + 20 - 176 + 10 = 54.
     */
    private void positionGuideAboveTitle(int[] curPositin, int kLineImagWidth,
            int popHeight, int popWidth, int rightIndex) {
        Rect outRect = new Rect();
        getGlobalVisibleRect(outRect);
        int fenshiOverTitleHeight = getResources().getDimensionPixelSize(R.dimen.scale_text_size);
        curPositin[1] = HexinUtils.getStatusBarHeight() + HexinUtils.getTitleBarHeight(getContext()) - popHeight - kLineImagWidth - fenshiOverTitleHeight;
        curPositin[0] = getMeasuredWidth() /6 + (int)(kLineImagWidth * 0.5) - rightIndex + 10;
        if (HexinUtils.isBigScreen())
            curPositin[1] = curPositin[1] +  getMeasuredHeight() * 64 /100;
        else
            curPositin[1] = curPositin[1] +  getMeasuredHeight() * 7 /10;
    }

    /**
     * Clearing the loop flags ends any running zoom or move loop at its next message. The cursor
     * is hidden after 500 ms unless a landscape switch is under way; then only that one-shot flag
     * is cleared and the cursor stays.
     */
    @Override
    public void onBackground(){
        inBackground = true;
        needLoop = false;
        zoomNeedLoop = false;
        if(indexButtonBar != null){
            indexButtonBar.onBackground();
        }
        if (MiddlewareProxy.isGoingToLand() == false)
            sendCursorVisibleDelayed(4, DISMISS_CURSOR_TIME);
        else
            MiddlewareProxy.setIsGoingToLand(false);
        // Guide popups and their pending tasks are removed so none appears over a page in
        // background, and the controller is dropped.
        dismissIfShowing(landCurveGuidePop);
        dismissIfShowing(switchLandGuidePop);
        if(landGuideRunnable != null){
            removeCallbacks(landGuideRunnable);
        }
        if(landGuideTask != null){
            removeCallbacks(landGuideTask);
        }
        if(guideController != null){
            guideController = null;
        }
        releaseRequests();
        dismissKlinePopups();
        clearBsPointModel();
    }

    private void dismissIfShowing(PopupWindow popupWin){
        if(popupWin != null){
            if(popupWin.isShowing()){
                popupWin.dismiss();
            }
        }
    }

    /**
     * Dismisses the kline unit's popup and then clears its content and references, so the pankou
     * component is not kept.
     */
    private void dismissKlinePopups() {
        KlineUnit2 klineUnit = getKlineUnit();
        if (klineUnit != null) {
            if (klineUnit.popupWindow != null) {
                klineUnit.popupWindow.dismiss();
                klineUnit.popupWindow.setContentView(null);
                klineUnit.popupWindow = null;
                klineUnit.pankouComponent = null;
            }
        }
    }

    /**
     * False when there is no activity or it is finishing.
     */
    private boolean isActivityAlive() {
        Activity activity = MiddlewareProxy.getUiManager().getActivity();
        if (activity == null) {
            return false;
        } else {
            return !activity.isFinishing();
        }
    }

    /**
     * Creates the requester if needed, applies the line filters before registering, and adds the
     * theme listener. For fenshi rids with a kline unit at position 0, the data source market type
     * is set and operation 25 is sent.
     */
    @Override
    public void onForeground(){
        inBackground = false;
        if (dataRequester == null) {
            dataRequester = ConfigManager.getInstance();
        }
        if(stockInfo != null){
            applyTechLineFilters(stockInfo);
        }
        dataRequester.register(this);

        if(indexButtonBar != null){
            indexButtonBar.onForeground();
        }
        ThemeManager.addThemeChangeListener(this);

        if (CodeUtil.isGuideResetRid(rid) && !fromDpyd) {
            GuideQueueManager.getInstance().resetGuides();
        }

        if (CodeUtil.isFenshiRid(rid) && stockInfo != null) {
            KlineUnit2 klineUnit2 = getKlineUnit();
            if (klineUnit2 != null) {
                FenshiDataSource fenshiDataSource = klineUnit2.fenshiDataSource;
                if(fenshiDataSource != null){
                    fenshiDataSource.setMarketType(CurveViewConfig.isSupportedMarketString(stockInfo.marketId));
                }
                klineUnit2.onOperationChanged(25, true);
            }
        }
    }

    /**
     * Resets the cursor, stops listening, clears and detaches the units, drops the theme listener
     * and clears the runtime callback.
     */
    @Override
    public void onRemove() {
        resetCursor();
        if (dataRequester != null) {
            dataRequester.removeListener(pageKey, this);
        }

        clear();
        ThemeManager.removeThemeChangeListener(this);
        clearRuntimeData();
    }

    private void clearRuntimeData() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setCallback(null);
        }
    }

    /**
     * The cast needs a ViewGroup parent. The bar is optional, and when present this view becomes
     * its selection listener.
     */
    public void initIndexButtonBar(){
        // 分时/k线 等按钮容器类
        ViewGroup vg = (ViewGroup) getParent();
        // 指标栏按钮容器
        indexButtonBar = (ButtonBar) vg.findViewById(R.id.curve_button_bar);
        if (indexButtonBar != null) {
            indexButtonBar.setSelectedChangeListener(this);
        }
    }

    /**
     * An index of -1 means no button carries the value, and focus is then left as it is.
     */
    private void setButtonFoucs(String value){
        if (indexButtonBar == null){
            return;
        }
        indexButtonBar.initThemeAndView();
        int index = indexButtonBar.getIndexWithCommandValue(value);
        if (index != -1){
            indexButtonBar.setButtonFocus(index);
        }
    }

    @Override
    public void onSelectedChange(int index, int id) {
    }

    /**
     * Acts only when the selected button's id falls in classifyCode group 1. Its command value
     * becomes a new stock code, data is requested and the change listener is told.
     */
    @Override
    public void onSelectedIdChange(int selectedResId) {
        if (indexButtonBar != null && classifyCode(indexButtonBar.getButtonId(indexButtonBar.getSelectedIndex())) == 1){
            String value = indexButtonBar.getCommandValue(indexButtonBar.getSelectedIndex());
            this.stockInfo = new StockItem(null, value);

            request();

            if(stockInfoChangeListener != null){
                stockInfoChangeListener.stockInfoChanged(value);
            }
        }
    }

    /**
     * Hook called after a type 1 runtime parameter has set stockInfo. It is empty here.
     */
    public void onStockReadyStub(){
    }

    /**
     * A null or empty code falls back to a fixed default code. Then the inflate hook runs, the
     * view comes to foreground and the matching button gets focus.
     */
    public void openSlide(String code) {
        if (code == null || "".equals(code)) {
            code = "1A0001";
        }
        stockInfo = new StockItem(null, code);
        onPageFinishInflate();
        onForeground();
        setButtonFoucs(code);
    }

    /**
     * Ignores a null stock or one without a code, and keeps the current stock.
     */
    public void request(StockItem stockInfo){
        if(stockInfo==null||stockInfo.code==null){
            return;
        }
        this.stockInfo = stockInfo;
        request();
    }

    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
    }

    /**
     * Needs pageKey. Units are told of the stock only when stockInfo is set, but the data request
     * is sent in any case.
     */
    public void request(){
        if (pageKey != null) {
            for (CurveElement curveElement : curveRootView.getCurveElements()) {
                if (curveElement instanceof CurveUnit && stockInfo != null) {
                    CurveUnit curveChart = (CurveUnit) curveElement;
                    curveChart.onStockChanged(stockInfo);
                }
            }
            ConfigManager.getInstance().requestData(pageKey);
        }
    }

    /**
     * Always returns 0.
     */
    @Override
    public int OnNotifyProcess(String pageId) {
        return 0;
    }

    @Override
    public void lock() {
        interactionLocked = true;
    }

    @Override
    public void unlock() {
        interactionLocked = false;
    }

    /**
     * Touches move the cursor only while the page is not locked.
     */
    public boolean isInteractive() {
        return !interactionLocked;
    }

    /**
     * Whether a view animation of the chart is running.
     */
    public boolean isAnimating() {
        android.view.animation.Animation animation = getAnimation();
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Only a hidden cursor sends every unit back to the latest data. A visible cursor keeps the
     * current window.
     */
    public void notifyWindowPos(boolean visible) {
        if (!visible) {
            for (CurveElement curveElement : curveRootView.getCurveElements()) {
                if (curveElement instanceof CurveUnit) {
                    CurveUnit curveChart = (CurveUnit) curveElement;
                    curveChart.moveWindowPosToEnd2();
                }
            }
        }
    }

    /**
     * After the mode changes, each unit refreshes its cursor state.
     */
    @Override
    public void notifyCFQChanage() {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveUnit = (CurveUnit)curveElement;
                curveUnit.updateCursorState(true);
            }
        }
    }

    /**
     * Resets the cursor and every unit and redraws, then detaches the units. They must be bound
     * again before handler-based work resumes.
     */
    public void clear() {
        resetCursor();
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveUnit curveChart = (CurveUnit) curveElement;
                curveChart.resetView();
            }
        }
        notifyDraw();
        detachCurveUnits();
    }

    private FenshiOverLayComponent.OverLayDataHolder overLayDataHolder;

    public void setOverLayDataHolder(FenshiOverLayComponent.OverLayDataHolder overLayDataHolder){
        this.overLayDataHolder = overLayDataHolder;
    }

    public FenshiOverLayComponent.OverLayDataHolder getOverLayDataHolder() {
        return overLayDataHolder;
    }

    @Override
    public void onNotifyDrawNow() {
        Logger.logDebug("curveview", "curveview_onNotifyDrawNow");
        invalidate();
    }

    public void updateRequestTime(){
        if (refreshView != null) {
            refreshView.updateRequestTime();
        }
    }

    /**
     * Draw order is background colour, shadow, then the curve tree. Afterwards the content
     * description takes the tree's text for accessibility.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Logger.logDebug("curveview", "curveview_onDraw:time1=" + System.currentTimeMillis());
        if (drawBg){
            canvas.drawColor(ThemeManager.getColor(getContext(), bgColorRes)); //背景色的设置
        }
        drawShadowBg(canvas);
        curveRootView.drawChildren(0, 0, canvas); //绘制画布
        setContentDescription(curveRootView.getDescriptionText());
        Logger.logDebug("curveview", "curveview_onDraw:time2=" + System.currentTimeMillis());
    }

    /**
     * The bitmap comes from the cache and is skipped when missing or recycled. It is drawn as a
     * nine-patch from the margin-minus-padding x offset to the full size of the view.
     */
    private void drawShadowBg(Canvas canvas) {
        if (needShadowBg) {
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getInstance(), -2, shadowBgId);
            if (bitmap != null && !bitmap.isRecycled()) {
                float left = getResources().getDimensionPixelOffset(R.dimen.land_curve_left_margin) - getResources().getDimensionPixelOffset(R.dimen.land_curve_stocklist_padding_right);
                NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                patch.draw(canvas, new RectF(left, 0, getWidth(), getHeight()));
            }
        }
    }

    /**
     * The kline unit always gets operations 9 and 10 first. Period keys set the period on every
     * unit and in ConfigManager, and tech keys go to changeTech.
     */
    @Override
    public void onPeroidOrTechChanage(int key, int value) {
        KlineUnit2 kLineChart = getKlineUnit();
        if (kLineChart != null) {
            kLineChart.onOperationChanged(9, true);
            kLineChart.onOperationChanged(10, true);
        }
        if (key == KLINE_VERTICAL_PERIOD || key == R.id.textview_bar_period) {
            for (CurveElement curveElement : curveRootView.getCurveElements()) {
                if (curveElement instanceof CurveUnit) {
                    CurveUnit curveChart = (CurveUnit) curveElement;
                    curveChart.setPeriod(value);
                }
            }
            Logger.logInfo("AM_CURVE", "curveview_onPeroidOrTechChanage():period=" + value);

            ConfigManager.getInstance().setPeriod(pageKey, value);
        } else if (key == KLINE_VERTICAL_TECH
                || key == R.id.textview_bar_tech
                || key == R.id.textview_bar_l2) {
            changeTech(value);
        }
    }

    /**
     * Only units whose isChangeable returns false get the new tech id. The others keep theirs.
     */
    public void changeTech(int techId) {
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof TechCurveUnit) {
                TechCurveUnit curveUnit = (TechCurveUnit) curveElement;
                if (!curveUnit.isChangeable()) {
                    curveUnit.changeTechById(techId);
                }
            }
        }
    }

    /**
     * Keeps the period/tech bar, the vertical toolbar and the landscape container on the tech
     * picked in the chart.
     */
    @Override
    public void onTechChange(int techId) {
        if(periodTechButtonList != null){
            periodTechButtonList.setTechButtonFocus(techId);
            Logger.logError("Tech","curveview_onTechChange():setTechButtonFocus()");
        }
        if (mKlineVerticalToolBar != null) {
            mKlineVerticalToolBar.setShowText(techId);
        }

        if(landScapeContainer != null){
            landScapeContainer.notifyTechChangedByCurveViewClicked(techId);
        }
    }

    private LandScapeCurvePageContainer landScapeContainer;

    /**
     * Fills the rid only when it is -1, using the current tech for this view's rid.
     */
    public void fillRuntimeRid(TechStockData runtimeStockData) {
        if (runtimeStockData == null) {
            return;
        }
        if (runtimeStockData.getRid() != -1) {
            return;
        }
        runtimeStockData.setRid(CurveLineDrawer.getCurrentTech(rid, false));
    }

    /**
     * 把技术栏选中指标 设置到副图上
     *
     */
    public void setTechStockInfoToUnit(TechStockData stockData){
        // Every TechCurveUnit gets the stock data's rid as its tech id.
        if(stockData == null){
            return;
        }
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if(curveElement instanceof  TechCurveUnit){
                TechCurveUnit unit = (TechCurveUnit)curveElement;
                unit.setTechId(stockData.getRid());
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * The pop guide callback is created once. It joins the queue only in the new land style, and
     * the MACD guide is added when supported. For land fenshi rids the switch guide is posted and
     * kept in landGuideTask; otherwise it is shown at once.
     */
    public void registerPopGuide(){
        if(popGuideCallback == null){
            popGuideCallback = new GuideQueueManager.GuideListener() {
                @Override
                public void showGuide(GuideQueueManager.GuideController controller) {
                    guideController = controller;
                    if (CodeUtil.isGuideExcludedRid(rid)) {
                        dismissGuide();

                    } else if(CodeUtil.isLandFenshiRid(rid)){
						landGuideTask = new SwitchLandGuideTask("sp_key_land_fenshi", R.drawable.guide_fenshi_switch_land);
                        post(landGuideTask);
                    } else {
                        // 显示快速跳屏引导提示
                        showSwitchLandGuide("sp_key_jeton_switch_guide", R.drawable.jeton_portrait_guide);
                    }
                }
            };
        }
        if (MiddlewareProxy.isNewLandStyle()) {
            GuideQueueManager.getInstance().addGuideListener(popGuideCallback);
        }
        if(MiddlewareProxy.isSupportTechFSMACD()){
            registerMacdGuide();
        }
    }

    public void setBgColorRes(int bgColorRes) {
        this.bgColorRes = bgColorRes;
    }

    public void setZoomIndex(int zoomIndex) {
        this.zoomIndex = zoomIndex;
    }

    public int getZoomIndex() {
        return zoomIndex;
    }

    public int getmRid() {
        return rid;
    }

    public KlineVerticalToolBar getKlineVerticalToolBar() {
        return mKlineVerticalToolBar;
    }

    public void setmForbidKlineZoomUpAndDown(boolean forbid) {
        forbidKlineZoom = forbid;
    }

    public void setmTouchMoveUpDownListener(MoveUpDownListener listener) {
        moveUpDownListener = listener;
    }

    /**
     * The padding is 8 dp, or 10 px when the density is not yet known (0 or less). For example
     * density 2.75 gives 22. The flags pick top, bottom, both or no margin for every unit's graph,
     * and then the view is only invalidated.
     */
    public void updateChildParam(boolean showTop, boolean showBottom) {
        float density = AppConstants.density;
        int padding = (int) (density > 0.0f ? density * 8.0f : 10.0f);
        for (CurveElement curveElement : curveRootView.getCurveElements()) {
            if (curveElement instanceof CurveUnit) {
                CurveElement curveGraph = ((CurveUnit) curveElement).getCurveGraph();
                CurveRootView.LayoutParams params = curveGraph.getLayoutParams();
                if (showTop && !showBottom) {
                    params.topMargin = padding;
                    params.bottomMargin = 0;
                } else if (showBottom && !showTop) {
                    params.topMargin = 0;
                    params.bottomMargin = padding;
                } else if (showTop && showBottom) {
                    params.topMargin = padding;
                    params.bottomMargin = padding;
                } else {
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                }
                curveGraph.setLayoutParams(params);
            }
        }
        invalidate();
    }
}
