/*
 * Panel that shows a past day's intraday curve for the bar under a K-line cursor and lets the user
 * step that cursor with before and after buttons. A tap moves one bar and requests at once;
 * holding a button starts repeated moves through CursorMoveHandler, while the page request is
 * debounced on a second handler so it runs once the moves stop. Each move updates both the K-line
 * unit's screen cursor index and the page's absolute data position, and each request recolors the
 * buttons at the data ends. klineGraph and klineRootView come in through setters and must be set
 * before cursor moves or closing; closeHistory tears down what onFinishInflate and those setters
 * set up.
 */
package com.evtanix.android.component.curve.view.historycurve;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.HistoryFenshiPage;
import com.evtanix.android.component.curve.view.HistoryFenshiTop;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.CurveGraph;
import unnamed.CursorChangeListener;
import unnamed.CurveTextModel;
import unnamed.DrawData;
import unnamed.CurveDataGraphModel;
import unnamed.KlineUnit2;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.Page;
import unnamed.RuntimeParam;
import unnamed.StockDataBean;

/**
 * 历史分时天数选择，布局 。
 */
public class HistoryFenshiContainer extends LinearLayout implements PageComponent, CursorChangeListener {
    private static final String LOG_TAG = "HistoryFenshi_Container";
    private static final int MSG_LEFT_REPEAT = 1;
    private static final int MSG_RIGHT_REPEAT = 2;
    private static final int MSG_LEFT_STEP = 3;
    private static final int MSG_RIGHT_STEP = 4;
    /**
     * Delays in milliseconds: a held button waits TOUCH_DELAY before the first repeat, repeats
     * every REPEAT_DELAY, and a repeat's page request fires only after REQUEST_DELAY without
     * further moves.
     */
    private static final int TOUCH_DELAY = 250;
    private static final int REPEAT_DELAY = 100;
    private static final int REQUEST_DELAY = 500;
    private TextView before_text;
    private TextView after_text;
    private ImageView before_image;
    private ImageView after_image;
    private View after_group;
    private View before_group;
    private TextView dateView;
    private HistoryFenshiPage curvePage;
    private ImageView closeView;
    private ViewGroup klineRootView;
    private ViewScroller queueScroller;
    private HistoryFenshiTop titleBar;
    public CurveGraph klineGraph;
    /**
     * Handler for page requests, bound to the looper of the thread that constructs the view; kept
     * apart from messageHandler so clearing moves does not clear requests.
     */
    private Handler handler = new Handler();
    private CursorMoveHandler messageHandler = new CursorMoveHandler();
    /**
     * Shared by requestUp and requestDedaly, which both remove it before posting, so at most one
     * request is pending.
     */
    private Runnable requestRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.logDebug("HistoryFenshi", " HistoryFenshiContainer  historyReqeust run  ");
            request();
        }

    };

    public HistoryFenshiContainer(Context context) {
        super(context);
    }

    public HistoryFenshiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HistoryFenshiContainer(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs cursor moves. Repeat messages reschedule themselves and push the page request back, so
     * a held button keeps moving until its messages are cleared; step messages move once and
     * request at once.
     */
    public class CursorMoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LEFT_REPEAT) {
                moveKlineCursorLeft();
                requestDedaly();
                messageHandler.sendEmptyMessageDelayed(MSG_LEFT_REPEAT,
                        REPEAT_DELAY);
            } else if (msg.what == MSG_RIGHT_REPEAT) {
                moveKlineCursorRight();
                requestDedaly();
                messageHandler.sendEmptyMessageDelayed(MSG_RIGHT_REPEAT,
                        REPEAT_DELAY);
            } else if (msg.what == MSG_LEFT_STEP) {
                moveKlineCursorLeft();
                requestUp();
            } else if (msg.what == MSG_RIGHT_STEP) {
                moveKlineCursorRight();
                requestUp();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: applyTheme looks up the two arrow images that bindListeners attaches
        // touch listeners to, so it must run between bindViews and bindListeners.
        bindViews();
        applyTheme();
        bindListeners();
        // While the panel is open, the host scroller is locked and its page index hidden;
        // closeHistory undoes both.
        setScrollLocked(true);
        showScrollIndex(false);
    }

    /**
     * Closes the panel only when the host activity exists, reports its page as resumed, and the
     * panel still has children; otherwise it only logs. onRemove, onBackground and onActivity all
     * call it.
     */
    private void closeIfPaused() {
        Hexin hexin = MiddlewareProxy.getHexin();
        int childCount = getChildCount();
        if (hexin != null) {
            Logger.logDebug(LOG_TAG,
                    " closeHistoryView  childCount: " + childCount
                            + "  isHexinPause: " + hexin.isInBackground());
        }
        if (hexin != null
                && hexin.isPageResumed() && childCount > 0) {
            closeHistory();
        }
    }

    private void bindListeners() {
        OnTouchListener beforeTouch = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press first drops any pending move and any pending page request,
                        // so the repeat starts clean.
                        messageHandler.removeCallbacksAndMessages(null);
                        getUiHandler(HistoryFenshiContainer.this).removeCallbacks(
                                getRequestRunnable(HistoryFenshiContainer.this));
                        // A held button thus moves at 250, 350, 450 ms and so on; released at 460
                        // ms, the release step adds one more, four moves in all, with a single
                        // request.
                        messageHandler.sendEmptyMessageDelayed(MSG_LEFT_REPEAT,
                                TOUCH_DELAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        messageHandler.removeCallbacksAndMessages(null);
                        // Release clears the pending repeat and sends one step, so a tap shorter
                        // than TOUCH_DELAY moves exactly one bar and requests without delay.
                        messageHandler.sendEmptyMessage(MSG_LEFT_STEP);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel only stops moving; a request already scheduled by repeats still
                        // runs.
                        messageHandler.removeCallbacksAndMessages(null);
                        break;
                }
                return true;
            }
        };
        before_image.setOnTouchListener(beforeTouch);
        before_text.setOnTouchListener(beforeTouch);
        OnTouchListener afterTouch = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Mirror of the before button, using the right-moving messages.
                        messageHandler.removeCallbacksAndMessages(null);
                        getUiHandler(HistoryFenshiContainer.this).removeCallbacks(
                                getRequestRunnable(HistoryFenshiContainer.this));
                        messageHandler.sendEmptyMessageDelayed(MSG_RIGHT_REPEAT,
                                TOUCH_DELAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        messageHandler.removeCallbacksAndMessages(null);
                        messageHandler.sendEmptyMessage(MSG_RIGHT_STEP);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        messageHandler.removeCallbacksAndMessages(null);
                        break;
                }
                return true;
            }
        };
        after_image.setOnTouchListener(afterTouch);
        after_text.setOnTouchListener(afterTouch);

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeHistory();
            }
        });
        // The groups consume any touch that reaches them outside their text and image, so it is
        // not passed on to the parent views.
        after_group.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        before_group.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The page reports cursor changes back through cursorChange.
        curvePage.setCursorListener(this);
    }

    private void applyTheme() {
        after_text.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        before_text.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        dateView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.zx_command_textcolor));
        closeView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.history_fenshi_close));
        // The arrow images are looked up here, not in bindViews, so they stay null until this
        // method runs.
        before_image = (ImageView) findViewById(R.id.before_imageview);
        after_image = (ImageView) findViewById(R.id.after_imageview);
        before_image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.forward_left));
        after_image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.forward_right));
        titleBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.history_fenshi_bg));
        curvePage.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.history_fenshi_bg));
        findViewById(R.id.history_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.history_fenshi_bg));
    }

    private void bindViews() {
        before_text = (TextView) findViewById(R.id.before);
        after_text = (TextView) findViewById(R.id.after);
        after_group = findViewById(R.id.after_group);
        before_group = findViewById(R.id.before_group);
        dateView = (TextView) findViewById(R.id.date);
        curvePage = (HistoryFenshiPage) findViewById(R.id.curveview);
        closeView = (ImageView) findViewById(R.id.close);
        titleBar = (HistoryFenshiTop) findViewById(R.id.history_titlebar);

        // The scroller is looked up in the host activity's view tree, not in this panel; if it is
        // missing or of another type, the scroll lock and page index calls do nothing.
        View scroller = MiddlewareProxy.getHexin().findViewById(R.id.queue_scroller);
        if (scroller instanceof ViewScroller) {
            queueScroller = (ViewScroller) scroller;
        }
    }

    private void setScrollLocked(boolean lock) {
        if (queueScroller != null) {
            if (lock) {
                queueScroller.lockScroll();
            } else {
                queueScroller.unLockScroll();
            }
        }
    }

    public void closeHistory() {
        setScrollLocked(false);
        showScrollIndex(true);
        if (curvePage != null) {
            curvePage.onBackground();
        }
        if (klineGraph != null) {
            if (klineGraph.historyCursor != null) {
                klineGraph.historyCursor.setVisible(false);
                // The unit is refreshed after hiding the cursor and before dropping it, so the
                // hidden state gets drawn.
                klineGraph.getKlineUnit().refresh();
                klineGraph.historyCursor = null;
            }
            klineGraph.historyContainer = null;
            klineGraph = null;

        }
        // Clearing both handlers keeps a pending move or request from running on a closed panel
        // whose klineGraph is already null.
        messageHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // The parent must be a HistoryFenshiRoot or null, or this cast throws. This panel leaves
        // its root and the root leaves klineRootView; nulling klineRootView makes a second call
        // skip this step.
        HistoryFenshiRoot parent = (HistoryFenshiRoot) getParent();
        if (parent != null && klineRootView != null) {
            parent.removeView(this);
            klineRootView.removeView(parent);
            klineRootView = null;
        }
        queueScroller = null;
    }

    /**
     * 光标移动到历史分时开始点再按向左键，光标也移动
     */
    public void moveKlineCursorLeft() {
        // klineGraph must be set, as it is dereferenced before any check; the curve model goes to
        // the page even when the graph model is missing.
        CurveDataGraphModel model = klineGraph.getGraphModel();
        curvePage.setKlineCurveObj(klineGraph.getCurveModel());
        if (model == null) {
            return;
        }
        int realEnd = model.getEnd();
        KlineUnit2 unit = klineGraph.getKlineUnit();
        if (unit == null) {
            return;
        }
        // If the model's end runs past the loaded data count, the screen cursor is reset to the
        // first column.
        if (realEnd > unit.getCurveData().getDataCount()) {
            unit.setCursorIndex(0);
        }
        // start is the model's first visible data index; the unit's cursor index is relative to
        // it, while the page's data position is absolute.
        int weRealStartPoint = model.getStart();
        int historyPosition = curvePage.getDataPos();
        // A position left of start, other than 0, is snapped to start with the cursor on the first
        // column: start 40 and position 35 give position 40 and cursor index 0.
        if (historyPosition < weRealStartPoint
                && historyPosition != 0) {
            //光标位于左侧虚构的data上，那么按照定义，强行将其置于开始点
            curvePage.setDataPos(weRealStartPoint);
            unit.setCursorIndex(0);
            unit.refresh();
        } else {
            //不是上面情况的其他逻辑
            if (klineGraph != null && klineGraph.getKlineUnit() instanceof KlineUnit2) {
                // Inside the window the cursor steps one bar left: with start 40 and position 45
                // the cursor index becomes 4 and the position 44.
                if (historyPosition > weRealStartPoint) {
                    unit.setCursorIndex(historyPosition - 1 - weRealStartPoint);
                    curvePage.setDataPos(historyPosition - 1);
                    unit.refresh();
                } else {
                    // At start or at position 0, the unit itself moves left with the cursor, and
                    // the page position is then taken from the unit's resulting cursor index.
                    unit.moveLeftWithCursor(1, 0, true);
                    int moveInScreen = unit.getCursorIndex();
                    curvePage.setDataPos(moveInScreen);
                    unit.refresh();
                }
            }
        }
        // Every path past the two early returns ends with the cursor shown.
        unit.setCursorVisible(true);
    }

    /**
     * 光标向右移动一个位置，到达末端时整体向右移动
     */
    public void moveKlineCursorRight() {
        // Here the graph model is checked before the curve model is passed to the page, the
        // reverse of the left move.
        CurveDataGraphModel model = klineGraph.getGraphModel();
        if (model == null) {
            return;
        }
        curvePage.setKlineCurveObj(klineGraph.getCurveModel());
        int historyPosition = curvePage.getDataPos();
        int weRealStartPoint = model.getStart();
        int realEnd = model.getEnd();
        KlineUnit2 unit = klineGraph.getKlineUnit();
        Logger.logDebug(LOG_TAG, "  moveKlineCursorRight historyPos " + historyPosition
                + "  start: " + weRealStartPoint + "  end: " + realEnd);
        if (historyPosition < weRealStartPoint
                && historyPosition != 0) {
            //光标位于左侧虚构的data上，那么按照定义，强行将其置于开始点
            curvePage.setDataPos(weRealStartPoint);
            unit.setCursorIndex(0);
            unit.refresh();
        } else {
            //不是以上情况的其他逻辑：
            int historyPosition2 = curvePage.getDataPos();
            if (klineGraph != null && klineGraph.getKlineUnit() instanceof KlineUnit2) {
                // While the position is before the model's last index, the cursor steps one bar
                // right within the window: start 40, end 100 and position 45 give position 46 and
                // cursor index 6.
                if (historyPosition2 < realEnd - 1) {
                    int historyPosition3 = historyPosition2 + 1;
                    int historyPosition3InScreen = historyPosition3 - weRealStartPoint;
                    int realDataCount = unit.getCurveData().getDataCount();
                    if (historyPosition3 < realDataCount) {
                        unit.setCursorIndex(historyPosition3InScreen);
                    }
                    // 超出数据范围时不再向右移动
                    if (historyPosition3 >= realDataCount) {
                        // Returning here also skips the refresh and the closing setCursorVisible
                        // call.
                        return;
                    }
                    curvePage.setDataPos(historyPosition3);
                    unit.refresh();
                } else {
                    // At or past the last index, the unit shifts right by one and the page
                    // position is taken from the unit's cursor index.
                    unit.moveRight(1);
                    int moveInScreen = unit.getCursorIndex();
                    curvePage.setDataPos(moveInScreen);
                    unit.refresh();
                }
            }
        }
        unit.setCursorVisible(true);

    }

    /**
     * Called by the page whenever its cursor moves; button colors are recomputed before the title
     * bar shows the new values.
     */
    @Override
    public void cursorChange(CurveTextModel data, String currTime,
                             int historyPosition, DrawData drawdata) {
        handleBottomTextColor();
        titleBar.cursorChange(data, currTime, historyPosition, drawdata);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Notifies the current page, if there is one, that its components are initialized.
     */
    public void initComponents() {
        Page pageData = MiddlewareProxy.getCurrentPage();
        if (pageData != null) {
            pageData.onComponentsInit();
        }
    }

    @Override
    public void onForeground() {
        // Coming to the foreground schedules a debounced request rather than one at once.
        requestDedaly();
    }

    /**
     * Returns 0 while no page is bound.
     */
    public int getDataPos() {
        if (curvePage == null) {
            return 0;
        }
        return curvePage.getDataPos();
    }

    public void setDataPos(int pos) {
        curvePage.setDataPos(pos);
    }

    @Override
    public void onRemove() {
        closeIfPaused();
    }

    @Override
    public void onBackground() {
        closeIfPaused();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    public void setKlineRootView(ViewGroup klineRootView) {
        this.klineRootView = klineRootView;
    }

    public void setKlineGraph(CurveGraph klineGraph) {
        this.klineGraph = klineGraph;
    }

    @Override
    public void onActivity() {
        closeIfPaused();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Detaching only clears the graph's back-link and unlocks scrolling; the cursor and view
     * removals done by closeHistory are not repeated here.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (klineGraph != null) {
            klineGraph.historyContainer = null;
        }
        setScrollLocked(false);
    }

    /**
     * Does the actual load by bringing the page to the foreground, then recolors the buttons for
     * the new position.
     */
    public void request() {
        Logger.logDebug("HistoryFenshi", " HistoryFenshiContainer  request  ");
        curvePage.onForeground();
        handleBottomTextColor();
    }

    /**
     * Posts the request to run without delay, replacing any delayed one.
     */
    public void requestUp() {
        handler.removeCallbacks(requestRunnable);
        handler.post(requestRunnable);
    }

    public void requestDedaly() {
        // Debounce: each call pushes the request back to REQUEST_DELAY after the latest call, so
        // moves 100 ms apart during a hold produce one request 500 ms after the last.
        handler.removeCallbacks(requestRunnable);
        handler.postDelayed(requestRunnable, REQUEST_DELAY);
    }

    /**
     * The before button gets the end-of-data color only when all stock data is loaded, the window
     * starts at or before index 0, and the position is 0; any other case gets the normal color.
     */
    public void handleBeforeTextColor() {
        if (this.klineGraph == null) {
            return;
        }
        CurveDataGraphModel model = klineGraph.getGraphModel();
        // The stock data is read before the model check, so klineGraph must have a K-line unit
        // here.
        StockDataBean unit = klineGraph.getKlineUnit().getStockData();
        if (model == null) {
            return;
        }
        int modStartPoint = model.getStart();
        int historyPosition = curvePage.getDataPos();
        if (unit.isAllLoaded() && modStartPoint <= 0
                && historyPosition == 0) {
            setBeforeLast(true);
        } else {
            setBeforeLast(false);
        }
    }

    public void handleAfterTextColor() {
        if (this.klineGraph == null) {
            return;
        }
        if (klineGraph.getGraphModel() == null) {
            return;
        }
        // The after button gets the end-of-data color when the position is the last loaded index,
        // for example 119 of a count of 120.
        int count = klineGraph.getKlineUnit().getCurveData().getDataCount();
        if (curvePage.getDataPos() == count - 1) {
            setAfterLast(true);
        } else {
            setAfterLast(false);
        }
    }

    public void handleBottomTextColor() {
        handleAfterTextColor();
        handleBeforeTextColor();
    }

    /**
     * true selects the history text color, false the normal command text color; setBeforeLast does
     * the same for the before button.
     */
    public void setAfterLast(boolean last) {
        if (last) {
            after_text.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.history_fenshi_text));
        } else {
            after_text.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.zx_command_textcolor));
        }

    }

    public void setBeforeLast(boolean last) {
        if (last) {
            before_text.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.history_fenshi_text));
        } else {
            before_text.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.zx_command_textcolor));
        }
    }

    /**
     * Static accessors let the anonymous touch listeners reach the handler and request runnable of
     * a given panel.
     */
    public static Handler getUiHandler(
            HistoryFenshiContainer historyFenshiContainer) {
        return historyFenshiContainer.handler;
    }

    public static Runnable getRequestRunnable(
            HistoryFenshiContainer historyFenshiContainer) {
        return historyFenshiContainer.requestRunnable;
    }

    public static CursorMoveHandler getMessageHandler(
            HistoryFenshiContainer historyFenshiContainer) {
        return historyFenshiContainer.messageHandler;
    }

    public void showScrollIndex(boolean show) {
        if (queueScroller != null) {
            queueScroller.setDrawPageIndex(show);
        }
    }

    public HistoryFenshiPage getFenShiUnit() {
        return curvePage;
    }

}
