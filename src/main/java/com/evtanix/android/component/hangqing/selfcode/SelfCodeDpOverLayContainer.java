/*
 * Hosts an index-overlay panel inside a sliding drawer. The panel holds a bar of index buttons, a
 * title bar, an optional valuation view and a horizontal scroller with two chart pages: the first
 * is inflated from the fenshi overlay layout and the second from the kline overlay layout. Three
 * fields drive it: currentIndex is the visible page, currentCode is the index code being charted,
 * and selectedIndex is the highlighted button. Button clicks arrive through onIndexBarStockChange
 * and page swipes through onViewChange, while the host drives parseRuntimeParam, onForeground,
 * onBackground and onRemove. onFinishInflate must run before any of these, because it binds the
 * child views and builds the pages.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.evtanix.android.component.SelfStockTab;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.component.dpkj.SelfStockGuzhiDpydView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DpOverlayConfig;
import unnamed.TabbarAwareListener;
import unnamed.BridgeMessage;
import unnamed.StockItem;

public class SelfCodeDpOverLayContainer extends LinearLayout implements TabbarAwareListener, SelfcodeDpOverLayIndexBar.IndexBarStockListener, MultiDirectionSlidingDrawer.OnDrawerOpenListener, MultiDirectionSlidingDrawer.OnDrawerCloseListener {
    /**
     * Chart pages in scroller order: index 0 is the fenshi page and index 1 the kline page, and
     * currentIndex indexes into this list. onRemove sets it to null.
     */
    private List<SelfCodeDpOverLayCurveBasePage> pages;
    private SelfcodeDpOverLayIndexBar indexBar;
    private SelfcodeDpOverLayTitleBar titleBar;
    private View spaceView;
    private SelfStockGuzhiDpydView guzhiView;
    private ViewScroller scroller;
    /**
     * Position of the visible page, both in pages and in the scroller.
     */
    private int currentIndex;
    /**
     * Index code shown by the visible chart; every request built in this class uses it.
     */
    private String currentCode;
    /**
     * Button to highlight whenever the index bar is rebuilt, kept in step with currentCode through
     * DpOverlayConfig.indexOfCode.
     */
    private int selectedIndex;
    private MultiDirectionSlidingDrawer drawer;
    private SelfStockTab selfStockTab;
    /**
     * View found by id handle2 whose hit rectangle decides whether a press closes the drawer.
     */
    private View handle;

    /**
     * Each constructor starts on page 0, charting the first configured code with button 0
     * selected.
     */
    public SelfCodeDpOverLayContainer(Context context) {
        super(context);
        this.pages = new ArrayList();
        this.currentIndex = 0;
        this.currentCode = DpOverlayConfig.codes[0];
        this.selectedIndex = this.currentIndex;
    }

    public SelfCodeDpOverLayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pages = new ArrayList();
        this.currentIndex = 0;
        this.currentCode = DpOverlayConfig.codes[0];
        this.selectedIndex = this.currentIndex;
    }

    public SelfCodeDpOverLayContainer(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        this.pages = new ArrayList();
        this.currentIndex = 0;
        this.currentCode = DpOverlayConfig.codes[0];
        this.selectedIndex = this.currentIndex;
    }

    /**
     * Runs after a page switch. If the new page's chart last held a different code, onActivity is
     * called on it first; then the current code is requested and the chart is foregrounded. A
     * chart that has no stock yet skips onActivity.
     */
    private void loadCurrentPage() {
        CurveSurfaceView curveSurfaceView = this.pages.get(this.currentIndex).getCurveSurfaceView();
        StockItem stockItem = curveSurfaceView.getStockInfo();
        if (stockItem != null && !this.currentCode.equals(stockItem.code)) {
            curveSurfaceView.onActivity();
        }
        curveSurfaceView.request(new StockItem(null, this.currentCode));
        curveSurfaceView.onForeground();
    }

    private void backgroundCurrentPage() {
        this.pages.get(this.currentIndex).getCurveSurfaceView().onBackground();
    }

    /**
     * Acts only on ACTION_DOWN (action 0) while the drawer is open. If the press lands inside the
     * handle's hit rectangle, the drawer animates closed and true is returned; every other event
     * returns false.
     */
    private boolean handleTouchOutside(MotionEvent event) {
        if (this.drawer == null || !this.drawer.isOpened() || event.getAction() != 0 || this.handle == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        Rect handle_frame = new Rect();
        this.handle.getHitRect(handle_frame);
        if (!handle_frame.contains((int) x, (int) y)) {
            return false;
        }
        this.drawer.animateClose();
        return true;
    }

    /**
     * Gives each chart the configured codes as overlay labels and the overlay background, then
     * adds both pages to the scroller at full width. currentIndex takes initCurrentIndex only when
     * that is 0 or 1; otherwise it keeps its value. The scroller opens on that page and reports
     * swipes back through onViewChange.
     */
    private void createPages(int initCurrentIndex) {
        SelfCodeDpOverLayCurveBasePage page = (SelfCodeDpOverLayCurveBasePage) LayoutInflater.from(getContext()).inflate(R.layout.component_selfcode_fenshi_overlay, null);
        SelfCodeDpOverLayCurveBasePage page2 = (SelfCodeDpOverLayCurveBasePage) LayoutInflater.from(getContext()).inflate(R.layout.component_selfcode_kline_overlay, null);
        CurveSurfaceView fenshiSurface = page.getCurveSurfaceView();
        setOverLayTitleLabelData(fenshiSurface);
        CurveSurfaceView klineSurface = page2.getCurveSurfaceView();
        setOverLayTitleLabelData(klineSurface);
        fenshiSurface.setBgColorRes(R.color.fenshi_overlay_bg);
        klineSurface.setBgColorRes(R.color.fenshi_overlay_bg);
        this.pages.add(page);
        this.pages.add(page2);
        if (this.pages != null) {
            int pageSize = this.pages.size();
            for (int i = 0; i < pageSize; i++) {
                View view = (View) this.pages.get(i);
                if (view != null) {
                    this.scroller.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                if (i == initCurrentIndex) {
                    this.currentIndex = i;
                }
            }
        }
        this.scroller.initWorkspace(this.currentIndex);
        this.scroller.setViewChangeListener(this);
    }

    /**
     * Rebuilds the buttons with the remembered selection and re-requests the current code on the
     * visible page. This is how a code set by parseRuntimeParam gets loaded once onForeground
     * runs.
     */
    private void refreshPage() {
        this.indexBar.initSwitchButtons(DpOverlayConfig.codes, DpOverlayConfig.names, this.selectedIndex);
        CurveSurfaceView curveSurfaceView = this.pages.get(this.currentIndex).getCurveSurfaceView();
        curveSurfaceView.request(new StockItem(null, this.currentCode));
        curveSurfaceView.onForeground();
    }

    /**
     * Runs once from onFinishInflate. The scroller must be bound before createPages, and the bar
     * starts on button 0 to match the constructor state.
     */
    private void bindViews() {
        this.indexBar = (SelfcodeDpOverLayIndexBar) findViewById(R.id.indexbar);
        this.titleBar = (SelfcodeDpOverLayTitleBar) findViewById(R.id.title);
        this.scroller = (ViewScroller) findViewById(R.id.container);
        this.handle = findViewById(R.id.handle2);
        createPages(0);
        this.indexBar.addOnIndexBarStockChangeListener(this);
        this.indexBar.initSwitchButtons(DpOverlayConfig.codes, DpOverlayConfig.names, 0);
        this.spaceView = findViewById(R.id.space_view);
        // The valuation view is inflated only when the function manager exists and reports 10000
        // for the hq_is_support_dpyd switch. It also requires that the id still resolves to a
        // ViewStub, and the spacer is shown together with it.
        if (MiddlewareProxy.getFunctionManager() != null
                && MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault("hq_is_support_dpyd", 0) == 10000) {
            View guzhiViewContainer = findViewById(R.id.guzhi_yd_view);
            if (guzhiViewContainer instanceof ViewStub) {
                this.guzhiView = (SelfStockGuzhiDpydView) ((ViewStub) guzhiViewContainer).inflate();
                this.guzhiView.initView();
                this.spaceView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Closed look: clears the background of both the bound handle and the drawer's handle, and
     * restores the tab width on the drawer's handle.
     */
    private void resetHandleColor(View handle) {
        this.handle.setBackgroundColor(getResources().getColor(R.color.transparent));
        handle.setBackgroundColor(getResources().getColor(R.color.transparent));
        setViewWidth(getResources().getDimensionPixelSize(R.dimen.selfstock_tab_width), handle);
    }

    /**
     * Open look: puts the themed background on both handles and stretches the drawer's handle to
     * its parent's width (-1).
     */
    private void setHandleOpenColor(View handle) {
        this.handle.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
        handle.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
        setViewWidth(-1, handle);
    }

    /**
     * Does nothing for a null view; a non-null view must already have layout params.
     */
    private void setViewWidth(int widt, View view) {
        if (view != null) {
            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = widt;
            view.setLayoutParams(param);
        }
    }

    /**
     * Hands the chart the configured code list for its overlay labels.
     */
    private void setOverLayTitleLabelData(CurveSurfaceView curveView) {
        if (curveView != null) {
            FenshiOverLayComponent.OverLayDataHolder labelValues = new FenshiOverLayComponent.OverLayDataHolder();
            labelValues.stockCodes = DpOverlayConfig.codes;
            curveView.setOverLayDataHolder(labelValues);
        }
    }

    /**
     * Reapplies the overlay background to the visible chart and the surrounding views. It also
     * rebuilds the index buttons so their colours follow the current theme, keeping selectedIndex
     * highlighted. The hidden page's chart is not repainted here.
     */
    public void initTheme() {
        this.pages.get(this.currentIndex).getCurveSurfaceView().setBgColorRes(R.color.fenshi_overlay_bg);
        int cacheBgColor = ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg);
        this.titleBar.setBackgroundColor(cacheBgColor);
        this.indexBar.setBackgroundColor(cacheBgColor);
        this.spaceView.setBackgroundColor(cacheBgColor);
        if (this.guzhiView != null) {
            this.guzhiView.initTheme();
        }
        this.scroller.setBackgroundColor(cacheBgColor);
        this.indexBar.initSwitchButtons(DpOverlayConfig.codes, DpOverlayConfig.names, this.selectedIndex);
    }

    /**
     * Backgrounds the visible chart and the valuation view. When isRemove is true, the drawer is
     * also closed without animation and onDrawerClosed is called directly, which resets the handle
     * and scrolls back to page 0.
     */
    public void onBackground(boolean isRemove) {
        CurveSurfaceView curveView = this.pages.get(this.currentIndex).getCurveSurfaceView();
        if (curveView != null) {
            curveView.onBackground();
        }
        if (this.drawer != null && isRemove) {
            this.drawer.close();
            onDrawerClosed();
        }
        if (this.guzhiView != null) {
            this.guzhiView.onBackground();
        }
    }

    @Override
    public void onDrawerClosed() {
        // Nothing happens until onForeground has found the drawer; after that, the closed handle
        // look is restored and the scroller returns to the first page.
        if (this.drawer != null && this.drawer.getHandle() != null) {
            resetHandleColor(this.drawer.getHandle());
            this.scroller.setCurrentView(0);
        }
    }

    @Override
    public void onDrawerOpened() {
        // Like the close callback, this needs the drawer found by onForeground.
        if (this.drawer != null && this.drawer.getHandle() != null) {
            setHandleOpenColor(this.drawer.getHandle());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before initTheme, which reads the bars, the spacer and the scroller.
        bindViews();
        initTheme();
    }

    /**
     * The drawer is only known once this view has a parent, so it is looked up here the first time
     * the direct parent is a MultiDirectionSlidingDrawer. The visible chart is then reloaded
     * through refreshPage.
     */
    public void onForeground() {
        initTheme();
        if (this.drawer == null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent instanceof MultiDirectionSlidingDrawer) {
                this.drawer = (MultiDirectionSlidingDrawer) parent;
            }
        }
        if (this.guzhiView != null) {
            this.guzhiView.onForeground();
        }
        refreshPage();
    }

    /**
     * Receives the clicked button's code. Empty codes and the code already shown are ignored;
     * otherwise the visible chart requests the new code at once, and the hidden page picks it up
     * through loadCurrentPage when the user swipes to it. The tab is told only when both it and
     * the title bar exist.
     */
    @Override
    public void onIndexBarStockChange(String stockCode) {
        if (!TextUtils.isEmpty(stockCode) && !this.currentCode.equals(stockCode)) {
            this.currentCode = stockCode;
            this.selectedIndex = DpOverlayConfig.indexOfCode(stockCode);
            this.pages.get(this.currentIndex).getCurveSurfaceView().request(new StockItem(null, this.currentCode));
            if (this.selfStockTab != null && this.titleBar != null) {
                this.selfStockTab.onIndexBarStockChange(stockCode);
            }
            if (this.guzhiView != null) {
                this.guzhiView.onIndexBarStockChange(stockCode);
            }
        }
    }

    @Override
    public void onNotifyTabbarShouldChange(int index) {
    }

    /**
     * Detaches from the index bar and the drawer and tears down every chart. pages is null
     * afterwards, so the methods that index it must not run after this.
     */
    public void onRemove() {
        if (this.indexBar != null) {
            this.indexBar.removeOnIndexBarStockChangeListener(this);
            this.indexBar.onRemove();
        }
        if (this.pages != null) {
            this.pages.get(this.currentIndex).getCurveSurfaceView().onBackground();
            for (SelfCodeDpOverLayCurveBasePage curvePage : this.pages) {
                curvePage.getCurveSurfaceView().onRemove();
            }
            this.pages.clear();
            this.pages = null;
        }
        if (this.drawer != null) {
            this.drawer.setOnDrawerCloseListener(null);
            this.drawer.setOnDrawerOpenListener(null);
            this.drawer = null;
        }
        if (this.guzhiView != null) {
            this.guzhiView.onRemove();
        }
    }

    /**
     * Consumes every touch so it does not fall through to views behind the panel; a press on the
     * handle also closes an open drawer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchOutside(event);
        return true;
    }

    /**
     * Scroller callback. It backgrounds the old page before switching, so only one chart stays in
     * the foreground, then loads the new page. Repeating the current index does nothing.
     */
    @Override
    public void onViewChange(int newIndex) {
        if (this.currentIndex != newIndex) {
            backgroundCurrentPage();
            this.currentIndex = newIndex;
            loadCurrentPage();
        }
    }

    @Override
    public void onViewLocked(boolean isLocked) {
    }

    /**
     * Only a message with value type 1 whose value is a StockItem with a non-empty code is
     * applied. In that case the view returns to page 0, backgrounding the old page, and the code
     * and its button become current. No request is made here; refreshPage loads the code during
     * onForeground. The valuation view receives every message, valid or not.
     */
    public void parseRuntimeParam(BridgeMessage bm) {
        if (!(bm == null || bm.getValueType() != 1 || ((StockItem) bm.getValue()) == null || TextUtils.isEmpty(((StockItem) bm.getValue()).code))) {
            if (this.currentIndex != 0) {
                backgroundCurrentPage();
                this.currentIndex = 0;
                this.scroller.setCurrentView(0);
            }
            this.currentCode = ((StockItem) bm.getValue()).code;
            this.selectedIndex = DpOverlayConfig.indexOfCode(this.currentCode);
        }
        if (this.guzhiView != null) {
            this.guzhiView.parseRuntimeParam(bm);
        }
    }

    /**
     * Optional tab that onIndexBarStockChange notifies of index changes.
     */
    public void setSelfStockTab(SelfStockTab selfStockTab) {
        this.selfStockTab = selfStockTab;
    }
}
