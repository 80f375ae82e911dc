/*
 * Hosts the self-selected stock table, attaches a left sliding menu of stock groups to the host
 * activity, and keeps the title bar in step with the group being shown. It also refreshes groups
 * that carry a query string through a remote cloud-store request. On foreground it builds or
 * reuses the SlidingMenu, registers with StockManager and checks that the current query group
 * still exists; on background or removal it drops the menu listeners, moves the activity content
 * back out of the menu and cancels any pending fetch. updateStockGroup is the central switch:
 * applyDynamicGroupModel sets banKuaiModel and its clone dynamicGroupModel, then the table, title
 * and header are refreshed and a fetch may be started. Fetch results reach onFetchNext on the main
 * thread, which stores them in banKuaiModel, re-clones dynamicGroupModel and schedules a table
 * reload. Guide popups shown when the menu opens are gated by preference flags, so the
 * create-group guide comes before the dynamic-group guide.
 */
package com.evtanix.android.component.hangqing.selfcode.fz;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.hangqing.HangQingSelfCodeTableContainer;
import com.evtanix.android.component.stockgroup.BanKuaiView;
import com.evtanix.android.component.stockgroup.SlidingMenuContent;
import com.evtanix.android.component.stockgroup.SlidingMenuTitleView;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HexinBaseLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.ToastUtil;
import unnamed.StockManager;
import unnamed.TitleStruct;
import unnamed.DateTimeHelper;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.ActionNavigator;
import unnamed.MainScheduler;
import unnamed.StockItem;
import unnamed.UiThreadHelper;
import unnamed.Base64Codec;
import unnamed.RuntimeDataManager;
import unnamed.DynamicGroupCache;
import unnamed.PreferenceUtil;
import unnamed.ThreadPool;
import unnamed.StockGroup;
import unnamed.DebouncedClickListener;
import unnamed.IoScheduler;
import unnamed.DeviceTypeUtil;
import io.reactivex.disposables.Disposable;
import unnamed.ActionRequest2;
import unnamed.QsReturnData;
import unnamed.CloudStoreRequest;
import unnamed.QsReturnItem;
import unnamed.AmLog;
import unnamed.Callback;
import unnamed.GotoFrameAction;
import unnamed.StockGroupUtils;

/**
 * createSlidingMenu registers this one instance as the menu's open, opened, close, closed and
 * page-scroll listener, and as a StockManager Callback whose callBack() re-syncs the table with
 * the current group.
 */
public class HangQingSelfCodeTableContainerFz extends HangQingSelfCodeTableContainer
        implements SlidingMenu.d,
        SlidingMenu.f,
        SlidingMenu.h,
        SlidingMenu.e,
        SlidingMenu.g,
        Callback {

    /**
     * Log tag for every AmLog call in this class.
     */
    private final static String TAG = HangQingSelfCodeTableContainerFz.class.getSimpleName();

    /***
     * 菜单曝光，拖拽的百分比
     */
    private final static float MENU_DRAG_RANGE = 0.75f;
    /***
     * 滑动菜单的时候 overlay颜色的alpha
     */
    private final static float MENU_OFFSET_FADE_DEGREE = 0.45f;


    //窗口宽度
    private int windowWidth = 0;

    /***
     * 侧边滑动菜单
     */
    public SlidingMenu mSlidingMenu;
    /***
     * 侧滑菜单内容view
     */
    private SlidingMenuContent slidingMenuContent;

    /***
     * 侧滑菜单状态
     */
    private int menuState = MENU_OPENED;

    /**
     * Values for menuState, which starts as MENU_OPENED; the title menu button stores MENU_CLOSED
     * and a runtime request to open the menu stores MENU_OPENING before showMenu is called.
     */
    private final static int MENU_CLOSED = 0x00;
    private final static int MENU_OPENED = 0x01;
    private final static int MENU_OPENING = 0x02;

    /***
     * 单指左右滑动手势下限占比
     */
    private final static double TOUCH_MARGIN_LOW_RATIO = 0.20;
    /***
     * 单指左右滑动手势上限占比
     */
    private final static double TOUCH_MARGIN_RATIO = 0.80;
    /***
     * 标题左侧的侧滑菜单按钮
     */
    private SlidingMenuTitleView titleBarMenuView;

    /***
     * 返回bankuai自选股按钮
     */
    private TextView backTextView;
    /***
     * 标题
     */
    private TextView titleTextView;
    /***
     * 自选股列表
     */
    private HangQingSelfcodeTableLandscapeFz landscapeTable;
    /***
     * 动态股票组更新刷新layout
     */
    private ConstraintLayout updateHeaderLayout;
    /***
     * 动态股票组更新headerView  更新时间提示
     */
    private TextView updateTipText;
    /***
     * 动态股票组更新headerView  更新时间值
     */
    private TextView updateTimeText;
    /***
     * 动态股票组更新headerView  更新button
     */
    private TextView updateButton;
    /***
     * 动态股票组更新headerView  底部分割线
     */
    private View headerDivider;
    /***
     * 动态股票组更新headerView  进度条
     */
    private ProgressBar progressBar;
    /**
     * 自代码没有股票时，增加自选股布局add stock
     */
    private LinearLayout addStockLayout2;
    /**
     * Image in the add-stock layout; updateContentForModel gives it addStockClickListener for
     * ordinary groups and removes the listener for query groups.
     */
    private ImageView addStockImage;
    private TextView addStockText2;
    /**
     * 自代码没有股票时，无股票数据布局
     */
    private TextView noDataText;

    //账户信息
    private SelfCodeHeaderAccount headerAccount;

    /**
     * 当前动态股票组模型
     */
    private StockGroup banKuaiModel;
    /**
     * 动态股票组模型副本，用于拉取股票
     */
    private StockGroup dynamicGroupModel;
    /**
     * 动态股票更新订阅者
     */
    private Disposable fetchDisposable;

    private final static long REFRESH_INTERVAL_MS = 180000L;
    /**
     * Delay passed to the fetch when switching to a query group that needs data, so the request
     * starts half a second after the switch.
     */
    private final static long FETCH_DELAY_MS = 500L;

    //引导弹窗及其自动消失任务
    private PopupWindow createGroupGuidePopup;
    /**
     * Kept as fields so the dismiss helpers, onScroll and onClose can hide whichever guide is
     * showing.
     */
    private PopupWindow dynamicGroupGuidePopup;
    /**
     * The auto-hide runnables are stored so removeCallbacks can cancel them before a new one is
     * posted and when the popup is dismissed early.
     */
    private Runnable createGroupGuideHider;
    private Runnable dynamicGroupGuideHider;

    /**
     * Used when the container is inflated from XML; child views are looked up in onFinishInflate.
     */
    public HangQingSelfCodeTableContainerFz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingSelfCodeTableContainerFz(Context context) {
        super(context);
    }

    /**
     * The sliding menu content gets the first chance to consume back; only when its
     * handleOnKeyBack returns false does the parent's drawer handling run.
     */
    @Override
    public boolean closeDrawerIfOpened() {
        if (slidingMenuContent != null && slidingMenuContent.handleOnKeyBack()) {
            return true;
        }
        return super.closeDrawerIfOpened();
    }

    @Override
    public void onFinishInflate() {
        // Assigned before super.onFinishInflate, so the field is already set if the parent's
        // inflation step reaches an overridden method such as bindClickListeners, which reads
        // landscapeTable.header.
        landscapeTable = (HangQingSelfcodeTableLandscapeFz) findViewById(R.id.selfCodeLandscape);
        super.onFinishInflate();
        // The account header stub is inflated here when present; refreshAccountHeader only
        // inflates it itself when headerAccount is still null.
        ViewStub vs = (ViewStub) findViewById(R.id.stub_account);
        if (vs != null) {
            headerAccount = (SelfCodeHeaderAccount) vs.inflate();
        }
        // Add-stock and update-header views are looked up after the parent has finished its own
        // inflation handling.
        initAddStockView();
        initHeaderViews();
    }

    /**
     * 初始化自选股布局
     */
    private void initAddStockView() {
        // Looks up the empty-state views; noDataText is a separate hint that query groups use when
        // a fetch returns no stocks.
        addStockLayout2 = (LinearLayout) findViewById(R.id.ll_add_stock);
        addStockImage = (ImageView) findViewById(R.id.iv_add_stock);
        addStockText2 = (TextView) findViewById(R.id.tv_add_stock);
        noDataText = (TextView) findViewById(R.id.tv_query_has_no_stock);
        // Only the layout is null-checked; the image and text inside it are used directly, so they
        // are expected whenever the layout exists.
        if (addStockLayout2 != null) {
            addStockText2.setTextColor(
                    ThemeManager.getColor(getContext(), R.color.zixuan_tv_add_text_color));
            addStockImage.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.stockgroup_add_stock));
            // The default click handler delegates to the table's add action; updateContentForModel
            // later switches it on or off per group.
            addStockImage.setOnClickListener(addStockClickListener);
        }
    }

    /**
     * Keeps the parent's listeners and adds a header callback that opens the edit page from the
     * sliding-menu entry in the table header.
     */
    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        DragableListViewItemExt header = landscapeTable.header;
        if (header != null) {
            header.setSlidingMenuOnClickListener(new SlidingMenuClickListener() {
                @Override
                public void onClick() {
                    openStockEdit();
                }
            });
        }
    }

    /**
     * 打开编辑页面
     */
    private void openStockEdit() {
        // Records the edit event before navigating, so the event is logged even if the frame
        // switch does nothing.
        ActionNavigator.recordEvent(getContext(), R.array.event_selfstock_list_edit);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2228));
    }

    /**
     * Order matters: refreshOnForeground creates or reuses the menu first; updateTitleBarStatus
     * then inflates fresh title views, so refreshTitleText can write into the new titleTextView.
     */
    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        this.refreshOnForeground();
        updateTitleBarStatus();
        refreshTitleText();
        initSlidingMenuHeadEditVisibity();
        // Registered only while in foreground; both background and removal paths unregister it.
        StockManager.getInstance().addCallback(this);
        if (titleBarMenuView != null) {
            // Resets the menu icon's drawing to match the current menu position after the title
            // views are rebuilt.
            titleBarMenuView.resetDrawPercent(mSlidingMenu);
        }
        //检测当前自选股是否在自选股列表中
        checkDynamicGroupOnResume();
    }


    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // Cancels an in-flight fetch so its result is not applied while the page is hidden.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            //取消fetch网络请求
            fetchDisposable.dispose();
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        Hexin hxMainFrame = MiddlewareProxy.getHexin();
        // When the whole app has gone to background, the menu stays attached and only its content
        // is paused; the early return also leaves this container registered with StockManager.
        if (hxMainFrame != null && hxMainFrame.isInBackground()) {
            if (slidingMenuContent != null) {
                hxMainFrame.setSetStatusTranslucent(false);
                slidingMenuContent.onPause();
            }
            return;
        } else {
            // Otherwise the page is leaving while the app stays visible, so the menu is torn down
            // completely.
            if (mSlidingMenu != null) {
                // Listeners are cleared first so no open, close or scroll event reaches this
                // container while the menu is being unwrapped.
                mSlidingMenu.setOnCloseListener(null);
                mSlidingMenu.setOnOpenListener(null);
                mSlidingMenu.setOnOpenedListener(null);
                mSlidingMenu.setPageScrollListener(null);
                mSlidingMenu.setOnClosedListener(null);
                if (slidingMenuContent != null) {
                    slidingMenuContent.onBackground();
                }
                removeSlidingMenu();
                mSlidingMenu.setOnClosedListener(null);
                // Nulling the field makes the next refreshOnForeground build a new menu, and makes
                // updateMenuShowingFlag below report false.
                mSlidingMenu = null;
                // Releases any portrait lock taken by onOpened, unless a standout window is
                // showing.
                requestLandscapeOrientation();
                updateMenuShowingFlag();
                showGlobalStatusView();
                MiddlewareProxy.resetStatusTranslucentForFirstpage();
            }
        }
        StockManager.getInstance().removeCallback(this);
    }

    @Override
    public void onComponentContainerRemove() {
        // Same teardown as the background path, but unconditional, and the parent's removal
        // handling runs only after the menu and callback are gone.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (mSlidingMenu != null) {
            mSlidingMenu.setOnCloseListener(null);
            mSlidingMenu.setOnOpenListener(null);
            mSlidingMenu.setPageScrollListener(null);
            mSlidingMenu.setOnClosedListener(null);
            mSlidingMenu.setOnOpenedListener(null);
            removeSlidingMenu();
            MiddlewareProxy.resetStatusTranslucentForFirstpage();
            mSlidingMenu = null;
        }
        StockManager.getInstance().removeCallback(this);
        super.onComponentContainerRemove();
    }


    /**
     * 涉及频道页、自选股界面相互切换的逻辑处理
     */
    private void refreshOnForeground() {
        // Syncs the table with the group StockManager marks as current before any title or menu
        // work reads it.
        if (landscapeTable != null) landscapeTable.setBanKuaiModel(StockManager.getInstance().getCurrentGroup());
        Hexin hxMainFrame = MiddlewareProxy.getHexin();
        // A finishing activity gets no menu; otherwise the menu is created once and later
        // foregrounds only refresh the pressed state of its group views.
        if (hxMainFrame != null && !hxMainFrame.isFinishing()) {
            if (mSlidingMenu == null) {
                createSlidingMenu(hxMainFrame);
            } else {
                if (slidingMenuContent != null) {
                    slidingMenuContent.initBanKuaiViewPress();
                }
            }
        }
        //运行时标记要求打开侧滑菜单
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        // One-shot request to open the menu; the flag is cleared only when a menu exists to open,
        // so it survives a foreground where creation was skipped.
        if (rdm != null && rdm.shouldOpenSlidingMenu()) {
            if (mSlidingMenu != null) {
                menuState = MENU_OPENING;
                rdm.setShouldOpenSlidingMenu(false);
                mSlidingMenu.showMenu(true);
            }
        }
        // Sliding is re-enabled on every foreground, together with the content's own foreground
        // handling.
        if (slidingMenuContent != null && mSlidingMenu != null) {
            slidingMenuContent.onForeground();
            mSlidingMenu.setSlidingEnabled(true);
        }
    }


    /**
     * 更新标题栏上边的图标、右边文字、中间文字等
     */
    private void updateTitleBarStatus() {
        // On unsupported device types the title bar is left untouched.
        if (!DeviceTypeUtil.isSupported(getContext())) {
            return;
        }
        //更新中间标题栏部分
        AbstractUIManager baseUiManager = MiddlewareProxy.getUiManager();
        if (baseUiManager != null && (baseUiManager.getTitleBar() != null)) {
            // Each call inflates new left, middle and right title views, replacing
            // titleBarMenuView, backTextView and titleTextView.
            baseUiManager.getTitleBar().setTitleBarStruct(getTitleStruct(), "自选股");
        }
        if (backTextView != null) {
            // The back button is shown only when the table is not in ZiXuan model, giving a way
            // back to the self-code group.
            if (landscapeTable.isZiXuanModel()) {
                backTextView.setVisibility(View.GONE);
            } else {
                backTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 刷新进入自选股的标题
     */
    private void refreshTitleText() {
        // Uses the table's current group, so the title follows whatever setBanKuaiModel last
        // received.
        if (landscapeTable != null) setTitleText(landscapeTable.getBanKuaiModel());
    }

    /**
     * 设置添加自选股布局的显隐
     */
    @Override
    public void setAddStockLayoutVisible(boolean show) {
        // Toggles layout, image and text together and re-applies themed resources on every call,
        // so a theme change since initAddStockView is picked up.
        if (addStockLayout2 == null) return;
        addStockLayout2.setVisibility(show ? View.VISIBLE : View.GONE);
        int stockImageResId = R.drawable.stockgroup_add_stock;
        addStockImage.setVisibility(show ? View.VISIBLE : View.GONE);
        addStockImage.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), stockImageResId));

        addStockText2.setVisibility(show ? View.VISIBLE : View.GONE);
        addStockText2.setTextColor(
                ThemeManager.getColor(getContext(), R.color.zixuan_tv_add_text_color));
    }

    /**
     * 设置无股票数据提示的显隐
     */
    public void setNoDataLayoutDynamicVisible(boolean show) {
        // Query groups use this hint instead of the add-stock layout when they have no stocks.
        if (noDataText == null) return;
        noDataText.setVisibility(show ? View.VISIBLE : View.GONE);
        noDataText.setTextColor(
                ThemeManager.getColor(getContext(), R.color.zixuan_tv_add_text_color));
    }

    private void setGlobalStatusViewVisibility(int visibility) {
        // The container's context must be an Activity; the status view is searched in the whole
        // window decor, not inside this container.
        Activity activity = (Activity) getContext();
        View contentView = activity.getWindow().getDecorView();
        View view = ((ViewGroup) contentView).findViewById(R.id.status_textView);
        if (view != null) view.setVisibility(visibility);
    }

    private void hideGlobalStatusView() {
        setGlobalStatusViewVisibility(View.GONE);
    }

    private void showGlobalStatusView() {
        setGlobalStatusViewVisibility(View.VISIBLE);
        // Showing the global status view also removes the placeholder added by
        // addStatusBarPlaceholder, so the two are swapped.
        removeStatusTextView();
    }


    public void removeSlidingMenu() {
        // Looks at the first child of the activity content frame; when it is a SlidingMenu, its
        // content view is moved back directly under that frame.
        Activity activity = (Activity) getContext();
        final ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        final View decorChild = decor.getChildAt(0);
        if (decorChild instanceof SlidingMenu) {
            SlidingMenu slidingMenu = (SlidingMenu) decorChild;
            moveMenuContent(slidingMenu, decor);
        }
        // Runs whether or not a menu was found, so the global status bar view is restored in both
        // cases.
        showGlobalStatusView();
    }

    private void moveMenuContent(@NonNull SlidingMenu slidingMenu, ViewGroup decor) {
        View content = slidingMenu.getContent();
        // The content is detached from its current parent first, because Android rejects adding a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) content.getParent();
        parent.removeView(content);
        slidingMenu.removeAllViews();

        // Clearing the frame removes the SlidingMenu itself, leaving the original content as the
        // only child.
        decor.removeAllViews();
        decor.addView(content);
    }

    private void initHeaderViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_selfstock_progress);
        if (progressBar != null) {
            // The progress bar starts hidden; the update button and fetch paths show it.
            progressBar.setVisibility(View.GONE);
        }
        initUpdateHeader();
    }

    private void initUpdateHeader() {
        // The header views are used without null checks below, so the layout must contain them.
        updateHeaderLayout = (ConstraintLayout)
                findViewById(R.id.dragable_listview_header_dg_update);
        updateTipText = (TextView) findViewById(R.id.dg_header_update_tip);
        updateTimeText = (TextView) findViewById(R.id.dg_header_update_time);
        updateButton = (TextView) findViewById(R.id.dg_header_update);
        headerDivider = findViewById(R.id.dg_header_divider);
        applyUpdateHeaderColors();
        // The value 10000 is passed to DebouncedClickListener, which splits each press between
        // onBeforeClick and onValidClick.
        updateButton.setOnClickListener(new DebouncedClickListener(10000) {

            @Override
            public void onBeforeClick(View v) {
                // Shows the progress bar for one second through a delayed hide, giving feedback
                // even when onValidClick does not start a fetch because canFetchDynamicGroup
                // fails.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    UiThreadHelper.runOnUiThreadDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onValidClick(View v) {
                StockGroupUtils.reportGroupEvent(1, "zixuan_fzqs.update");
                // Manual update fetches with no delay.
                fetchDynamicGroupStocksFromWencai();
            }
        });
    }

    public void fetchDynamicGroupStocksFromWencai() {
        // Zero delay, used by the manual update button.
        fetchDynamicGroupStocksFromWencai(0);
    }

    /**
     * 从问财拉取动态股票组的股票
     *
     * @param delay 延迟毫秒数
     */
    public void fetchDynamicGroupStocksFromWencai(long delay) {
        // Bails out without network, without a query group, or with an empty query.
        if (!canFetchDynamicGroup()) {
            return;
        }
        String query = dynamicGroupModel.getQueryString();
        // Encoding is tried up front so a failure stops with a toast before any request is sent or
        // progress bar is shown.
        try {
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            AmLog.logDebug(TAG, "succeeded to encode query: \""
                    + query + "\" to \"" + encodedQuery + "\"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            String showTip = getResources().getString(R.string.dg_stocks_query_not_accepted_please_add_it_again);
            ToastUtil.makeText(getContext(), showTip, 2000).show();
            AmLog.logError(TAG, "failed to encode query: \""
                    + query + "\"");
            return;
        }
        // The request runs on the IO scheduler after the given delay and delivers on the main
        // thread; the disposable is kept so background, removal and applyDynamicGroupModel can
        // cancel it.
        fetchDisposable = getQSFetchDynamicStocksObservable()
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(list -> onFetchNext(list),
                        error -> onFetchError(error),
                        () -> onFetchCompleted());
        // Hidden again by onFetchError, onFetchCompleted, or the cancel paths.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 校验是否可以开启更新流水
     */
    private boolean canFetchDynamicGroup() {
        // Checks run in a fixed order: network, model, then query text.
        if (!HexinUtils.isNetWorking()) {
            AmLog.logWarn(TAG, "No network");
            return false;
        }
        if (dynamicGroupModel == null) {
            AmLog.logError(TAG, "current dynamic group is null");
            return false;
        }
        if (TextUtils.isEmpty(dynamicGroupModel.getQueryString())) {
            AmLog.logError(TAG, "query is null or empty");
            return false;
        }
        return true;
    }

    /**
     * 判断当前股票组是否显示账户信息头部
     */
    private boolean hasDynamicGroupModel() {
        // Returns true only when the table's current group exists and isType33;
        // refreshAccountHeader uses it to choose between the account header and the edit button.
        if (landscapeTable == null) return false;
        StockGroup model = landscapeTable.getBanKuaiModel();
        return (model != null && model.isType33());
    }

    private void onFetchNext(ArrayList<StockItem> stockItems) {
        AmLog.logInfo(TAG, "fetch onNext()");
        // Results are ignored when applyDynamicGroupModel has cleared the models in the meantime,
        // such as after a switch to a group without a query.
        if (dynamicGroupModel != null && banKuaiModel != null) {
            // The list is stored both as extra items and as the stock list; applyDynamicGroupModel
            // later copies extra items into the stock list, so the last fetch reappears when the
            // group is selected again.
            banKuaiModel.setExtraItems(stockItems);
            banKuaiModel.setStockList(stockItems);
            if (updateTimeText != null) {
                // The update time is stamped from DateTimeHelper's current time at the moment the
                // result arrives.
                Date date = new Date(DateTimeHelper.getInstance().getCurrentTime());
                banKuaiModel.setUpdateTimeFromDate(date);
                updateTimeLabel(dynamicGroupModel.getUpdateTime());
            }
            landscapeTable.setBanKuaiModel(banKuaiModel);
            // Re-cloned so the copy used for the next fetch matches the stored result.
            dynamicGroupModel = banKuaiModel.clone();
            // About 330 ms later the table asks for group data on the thread pool, after
            // refreshData below has run.
            postRefreshDelayed();
            landscapeTable.refreshData();
            // Query groups never offer the add-stock layout here; an empty result shows noDataText
            // instead.
            setAddStockLayoutVisible(false);
            if (banKuaiModel.getStockList().size() > 0) {
                if (noDataText != null) noDataText.setVisibility(View.GONE);
            } else {
                if (noDataText != null) noDataText.setVisibility(View.VISIBLE);
            }
            if (updateTipText != null && updateTimeText != null) {
                // Writes the time set above from banKuaiModel, so the label shows the new stamp.
                updateTipText.setText(R.string.dg_stocks_update_tip);
                updateTimeText.setText(banKuaiModel.getUpdateTime());
            }
            if (slidingMenuContent != null) {
                // The menu's dynamic group list is redrawn so it reflects the new data.
                if (slidingMenuContent.getSlidingmenuDynamicGroupsAdapter() != null) {
                    slidingMenuContent.getSlidingmenuDynamicGroupsAdapter().notifyDataSetChanged();
                }
            }
            // The cache is saved after each successful update, so the fetched stocks persist.
            DynamicGroupCache.getInstance().saveCacheToStorage();
        } else {
            AmLog.logWarn(TAG, "current dynamic group is null");
        }
    }

    private void onFetchError(Throwable throwable) throws Exception {
        // Failure only hides progress and shows a toast; the models keep their previous stocks.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        AmLog.logInfo(TAG, "fetch onError()");
        String errorTip = getResources().getString(R.string.dg_stocks_update_failed_try_later);
        ToastUtil.makeText(getContext(), errorTip, 2000).show();
        AmLog.logError(TAG, "failed to fetch json from wencai");
        throwable.printStackTrace();
    }

    private void onFetchCompleted() throws Exception {
        // Hides the progress bar on the UI thread once the stream finishes.
        UiThreadHelper.runOnUiThread(() -> hideProgressBar());
        AmLog.logInfo(TAG, "fetch onCompleted()");
    }


    private void applyUpdateHeaderColors() {
        // Colors come from StockGroupUtils theme lookups; the child views are only touched when
        // the header layout exists.
        if (updateHeaderLayout != null) {
            updateTipText.setTextColor(StockGroupUtils.getThemeColor(R.color.gray_999999));
            updateTimeText.setTextColor(StockGroupUtils.getThemeColor(R.color.gray_999999));
            updateButton.setTextColor(StockGroupUtils.getThemeColor(R.color.blue_4691EE));
            headerDivider.setBackgroundColor(StockGroupUtils.getThemeColor(R.color.gray_CCCCCC_DG));
        }
    }

    private void applyDynamicGroupModel(StockGroup model) {
        // Any in-flight fetch for the previous group is cancelled first, so its result cannot land
        // on the new model.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (model != null) {
            // The last group type is recorded for any non-null model, query or not.
            StockManager.getInstance().setLastGroupType(model.getType());
        }
        if (model != null && model.hasQuery()) {
            updateHeaderLayout.setVisibility(View.VISIBLE);
            // banKuaiModel is the shared group object itself, while dynamicGroupModel is a clone;
            // both take their stock list from the cached extra items, so the last fetched stocks
            // show at once.
            banKuaiModel = model;
            dynamicGroupModel = banKuaiModel.clone();
            banKuaiModel.setStockList(dynamicGroupModel.getExtraItems());
            dynamicGroupModel.setStockList(dynamicGroupModel.getExtraItems());
            if (addStockLayout2 != null) addStockLayout2.setVisibility(View.GONE);
            updateTimeLabel(model.getUpdateTime());
        } else {
            // Clearing both fields makes canFetchDynamicGroup and onFetchNext do nothing until a
            // query group is applied again.
            banKuaiModel = null;
            dynamicGroupModel = null;
            if (updateHeaderLayout != null) updateHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据股票组刷新列表内容，需要时拉取动态股票组数据
     */
    private void updateContentForModel(StockGroup model, boolean enableInspire) {
        // The hint is hidden up front; onFetchNext decides again once data arrives.
        if (noDataText != null) noDataText.setVisibility(View.GONE);
        if (model != null && model.hasQuery()) {
            DragableListViewItemExt header = landscapeTable.header;
            if (header != null) {
                // Query groups cannot be edited, so the header's edit layout is hidden.
                header.setEditLayoutVisible(View.GONE);
            }
            // Fetches when the group has never been updated, that is an empty update time or no
            // extra items; for example a newly added group starts a fetch after 500 ms.
            if (enableInspire && (TextUtils.isEmpty(model.getUpdateTime()) || model.getExtraItems().isEmpty())) {
                fetchDynamicGroupStocksFromWencai(FETCH_DELAY_MS);
            }
            // A dirty group is refetched and the flag is cleared at once, so the same change is
            // not fetched again.
            if (enableInspire && model.isDirty()) {
                fetchDynamicGroupStocksFromWencai(FETCH_DELAY_MS);
                model.setDirty(false);
            }
            // Query groups have no add action; other groups get the add handler back.
            if (addStockImage != null) addStockImage.setOnClickListener(null);
        } else {
            if (addStockImage != null) addStockImage.setOnClickListener(addStockClickListener);
        }
        if (slidingMenuContent != null && slidingMenuContent.getSlidingmenuDynamicGroupsAdapter() != null) {
            slidingMenuContent.getSlidingmenuDynamicGroupsAdapter().notifyDataSetChanged();
        }
        // The table is rebuilt and reloaded on every switch, whatever the group type.
        landscapeTable.initView();
        landscapeTable.refreshData();
    }

    private void updateTimeLabel(String updateTime) {
        // A null time is logged but then handled like an empty one: the not-updated tip shows and
        // the time text is cleared.
        if (updateTime == null) {
            AmLog.logError(TAG, "model update time is null!");
        }
        if (TextUtils.isEmpty(updateTime)) {
            updateTipText.setText(R.string.dg_stocks_group_not_updated);
        } else {
            updateTipText.setText(R.string.dg_stocks_update_tip);
        }
        updateTimeText.setText(updateTime);
    }

    private Observable<ArrayList<StockItem>> getQSFetchDynamicStocksObservable() {
        // Builds the request suffix as idStr=<type>&queryStr=<encoded query>&type=7 for temp user
        // info or type=4 otherwise, e.g. idStr=12&queryStr=...&type=4 for a logged-in user.
        StringBuilder sb = new StringBuilder();
        sb.append("idStr=");
        sb.append(dynamicGroupModel.getType());
        sb.append("&");

        try {
            // The query is taken as UTF-8 bytes, Base64-encoded, trimmed of surrounding whitespace
            // and then URL-encoded.
            byte[] bytearry = dynamicGroupModel.getQueryString().toString().getBytes("UTF-8");
            byte[] encoded = Base64Codec.encode(bytearry, 0);
            sb.append("queryStr=");
            sb.append(URLEncoder.encode((new String(encoded)).trim(), "utf-8"));
            sb.append("&");

        } catch (UnsupportedEncodingException e) {
            // On encoding failure the queryStr part is left out and the request still carries
            // idStr and type.
            AmLog.logStackTrace(e);
        }

        if (MiddlewareProxy.isUserInfoTemp()) {
            sb.append("type=7");
        } else {
            sb.append("type=4");
        }

        String suffix = sb.toString();

        // The request is wrapped in an Observable; parseResult turns the reply into the stock
        // list.
        return Observable.create(new CloudStoreRequest<ArrayList<StockItem>, QsReturnData>
                (0, "cloud_store_iwencai", suffix) {

            @Override
            public ArrayList<StockItem> parseResult(QsReturnData qsReturnData) {
                // Only a successful reply with a non-null first item yields data, and only that
                // first item's data is converted; any other reply gives null.
                if (qsReturnData != null && qsReturnData.success) {
                    ArrayList<QsReturnItem> tsList = qsReturnData.items;
                    if (tsList != null && tsList.size() > 0 && tsList.get(0) != null) {
                        return StockGroupUtils.convertStockList(tsList.get(0).data);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 延迟刷新账户头部及编辑按钮状态
     */
    private void refreshAccountHeader() {
        // Delayed 500 ms so the header work runs after the table has taken the new group.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasDynamicGroupModel()) {
                    // An existing header only re-applies its theme; otherwise the stub is inflated
                    // now and wired into the table and its header.
                    if (headerAccount != null) {
                        headerAccount.initTheme();
                    } else {
                        ViewStub vs = (ViewStub) findViewById(R.id.stub_account);
                        headerAccount = (SelfCodeHeaderAccount) vs.inflate();
                    }
                    landscapeTable.setmHeaderAccount(headerAccount);
                    if (landscapeTable.header != null) {
                        landscapeTable.header.setHeaderAccount(headerAccount);
                    }
                    // Account data is read from cache before the table head is set up without the
                    // edit button.
                    headerAccount.readCCGFromCache();
                    initSelfCodeTableHead(false);
                    // Holdings are synced only when the runtime setting enables it.
                    if (MiddlewareProxy.getmRuntimeDataManager().isChicangSyncEnabled()) {
                        landscapeTable.syncChicang();
                    }
                } else {
                    // Other groups get the edit button back, a delayed data refresh, and the plain
                    // add label, replacing the no-account text changeAddStockLayout may have set.
                    initSelfCodeTableHead(true);
                    postRefreshDelayed();
                    if (addStockText2 != null) {
                        addStockText2.setVisibility(View.VISIBLE);
                        addStockText2.setText(R.string.stockgroup_btn_add);
                    }
                }
            }
        }, 500);
    }

    private void hideProgressBar() {
        // Shared by onFetchCompleted; safe to call when the bar was never shown.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void removeStatusTextView() {
        // Removes the placeholder added by addStatusBarPlaceholder, found by its id anywhere in
        // the window decor.
        Activity activity = (Activity) getContext();
        View contentView = activity.getWindow().getDecorView();
        View view = ((ViewGroup) contentView).findViewById(R.id.status_textView_selfcode);
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * 页面恢复时校验当前动态股票组是否仍然存在，否则切换股票组
     */
    private void checkDynamicGroupOnResume() {
        // Restores the menu content after 350 ms when it had been shown before.
        if (slidingMenuContent != null && slidingMenuContent.wasShown()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenuContent.restoreFromIntroBackground();
                }
            }, 350);
        }
        // Logged-in users: a current query group missing from the cache is replaced by a cached
        // group with the same query, or by the group of type 34 when none matches.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            if (banKuaiModel != null && !DynamicGroupCache.getInstance().getGroups().contains(banKuaiModel)) {
                StockGroup group = DynamicGroupCache.getInstance().getGroupByQuery(banKuaiModel.getQueryString());
                // A match found by query is still dropped if the cache no longer lists its query.
                if (group == null || !DynamicGroupCache.getInstance().containsQuery(group.getQueryString())) {
                    group = StockManager.getInstance().getGroupByType(34);
                }
                if (group != null) {
                    updateStockGroup(group);
                }
            }
        } else if (banKuaiModel != null
                && DynamicGroupCache.getInstance().getGlobalGroupByQuery(banKuaiModel.getQueryString()) == null) {
            updateStockGroup(StockManager.getInstance().getGroupByType(34));
        }
    }

    //======================滑动菜单方法===============================

    private View getTitleBarLeftSlidingMenuView() {
        // Inflated fresh on each getTitleStruct call, so the fields always point to the latest
        // title bar views.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.slidingmenu_selfcode_title_left, null);
        titleBarMenuView = (SlidingMenuTitleView) view.findViewById(R.id.slidingmenu_menu);
        titleBarMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening from the button marks the state before showMenu, and does nothing when
                // no menu exists.
                if (mSlidingMenu != null) {
                    menuState = MENU_CLOSED;
                    mSlidingMenu.showMenu();
                }
            }
        });
        backTextView = (TextView) view.findViewById(R.id.back_selfCode);
        backTextView.setTextColor(ThemeManager
                .getColor(getContext(), R.color.self_titlebar_title_color));
        backTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts through slidingMenuContent, so it expects the menu content to exist when
                // pressed.
                BanKuaiView banKuaiView = slidingMenuContent.getSelfCodeBankView();
                if (banKuaiView != null) {
                    slidingMenuContent.onBKViewClick(banKuaiView);
                }
            }
        });
        return view;
    }

    /**
     * 获取题部中部标题
     */
    private TextView getTitleBarMiddleView() {
        // Also rebuilt per title struct; setTitleText writes only into the view stored here.
        titleTextView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.title_bar_middle_text_view, null);
        return titleTextView;
    }

    public void setTitleText(StockGroup model) {
        if (titleTextView != null) {
            // Title precedence: default title, then the short name for non-self-stock groups, then
            // the full name for query groups; a query group that is not self-stock gets its full
            // name because that assignment runs last.
            String defaultTitle = getResources().getString(R.string.selfcodebar_title);
            String displayTitle = defaultTitle;
            titleTextView.setTextColor(ThemeManager
                    .getColor(getContext(), R.color.self_titlebar_title_color));
            displayTitle = (model != null && !model.isSelfStockType()) ? model.getShortName() : displayTitle;
            displayTitle = (model != null && model.hasQuery()) ? model.getName() : displayTitle;
            titleTextView.setText(displayTitle);
            titleTextView.setContentDescription(displayTitle);
            // Long query group names are cut with an ellipsis at the end.
            if (model != null && model.hasQuery()) {
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }


    /***
     * 标题栏左侧编辑按钮，点击进入编辑页面
     */
    @Override
    public View getTitleBarLeftEditView() {
        // Overrides the parent's left edit view; it opens the same edit page as the header's
        // sliding-menu entry.
        TitleBarTextView left = (TitleBarTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_title_left, null);
        left.setText(getResources().getString(R.string.titlebar_leftview_text));
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openStockEdit();
            }
        });
        return left;
    }

    /**
     * 标题栏右侧按钮，包含多分时入口
     */
    @Override
    public View getTitleBarRightView() {
        View right = LayoutInflater.from(getContext()).inflate(R.layout.view_selfcode_title_right, null);
        View muti_fenshi = right.findViewById(R.id.mutil_fenshi);
        // The multi-chart button appears only when the view exists and the boolean resource
        // enables it.
        if (muti_fenshi != null && getContext().getResources().getBoolean(R.bool.is_multi_fenshi_button_display)) {
            muti_fenshi.setVisibility(View.VISIBLE);
            muti_fenshi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionRequest2 action = new GotoFrameAction(1, 2940);
                    // Passes the table's sort info, or an empty string without a table, along with
                    // the navigation action.
                    action.setParam(new BridgeMessage(0, landscapeTable == null ? "" : landscapeTable.getSortInfo()));
                    MiddlewareProxy.executorAction(action);
                }
            });
        }

        return right;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Left and right views are rebuilt each time, which re-binds their click handlers to the
        // current state.
        titleStruct.setLeftView(getTitleBarLeftSlidingMenuView());
        titleStruct.setRightView(getTitleBarRightView());
        // In the ViewFactory branch titleTextView keeps whatever it held before, so setTitleText
        // does not write into the new middle view.
        if (DeviceTypeUtil.isSupported(getContext()) && landscapeTable.isZiXuanModel()) {
            View middleTitleView = ViewFactory.createTitleView(getContext(), 2201);
            titleStruct.setMiddleView(middleTitleView);
        } else {
            titleStruct.setMiddleView(getTitleBarMiddleView());
        }
        return titleStruct;
    }

    @Override
    public void onOpen() {
        // Scrolling inside the menu is disabled while it opens and re-enabled in onOpened and
        // onClose.
        initSlidingMenuHeadEditVisibity();
        if (slidingMenuContent != null && slidingMenuContent.getScrollView() != null) {
            slidingMenuContent.getScrollView().disableScrolling();
        }
    }

    @Override
    public void onOpened() {
        // Publishes the open state before locking orientation, since requestPortraitOrientation
        // also checks isMenuShowing.
        updateMenuShowingFlag();
        //silding菜单获取焦点
        requestFocus();
        requestPortraitOrientation();
        // The create-group guide is tried first; the dynamic guide returns early until that guide
        // has been dismissed once.
        handleCreateGroupGuide();
        handleDynamicGroupGuide();
        if (slidingMenuContent != null && slidingMenuContent.getScrollView() != null) {
            slidingMenuContent.getScrollView().enableScrolling();
        }
        // The menu content was made non-clickable at creation and becomes clickable once the first
        // opening finishes.
        if (slidingMenuContent != null) slidingMenuContent.setClickable(true);

    }

    @Override
    public void onClose() {
        // Closing restores the user orientation, hides both guides and turns menu scrolling back
        // on.
        initSlidingMenuHeadEditVisibity();
        requestLandscapeOrientation();
        dismissCreateGroupGuide();
        dismissDynamicGroupGuide();
        enableContentScrolling();
    }

    @Override
    public void onClosed() {
        updateMenuShowingFlag();
        // The table is reloaded after each close.
        landscapeTable.refreshData();
    }

    private void requestPortraitOrientation() {
        Activity activity = MiddlewareProxy.getHexin();
        // Locks portrait only while the menu is actually showing.
        if (activity != null && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void enableContentScrolling() {
        if (slidingMenuContent != null && slidingMenuContent.getScrollView() != null) {
            slidingMenuContent.getScrollView().enableScrolling();
        }
    }


    private void updateMenuShowingFlag() {
        // Reports false whenever the menu is null, so teardown paths clear the shared flag.
        boolean isShowing = (mSlidingMenu != null && mSlidingMenu.isMenuShowing());
        StockManager.getInstance().setMenuShowing(isShowing);
    }

    /**
     * 悬浮窗未显示时恢复为跟随用户设置的屏幕方向
     */
    private void requestLandscapeOrientation() {
        Activity activity = MiddlewareProxy.getHexin();
        // Returns to the user's orientation setting unless a standout window is showing.
        if (activity != null && !MiddlewareProxy.isStandoutWindowShow()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onScroll(float percent, int direction) {
        // The absolute value is used, so both directions give the same progress.
        percent = Math.abs(percent);
        if (titleBarMenuView != null) {
            // Draw percent is (0.75 - percent) / 0.75: 0 gives 1.0, 0.375 gives 0.5 and 0.75 gives
            // 0.
            titleBarMenuView.setDrawPercent((MENU_DRAG_RANGE - percent) / MENU_DRAG_RANGE);
        }
        if (landscapeTable != null) {
            // Once the drag passes the threshold, every popup and guide over the table or menu is
            // closed.
            if (isMenuDragPastThreshold(percent)) {
                landscapeTable.closeSlidingMenuPopupWindow();
                landscapeTable.closeGuidePopupWindow();
                dismissCreateGroupGuide();
                dismissDynamicGroupGuide();
            }
        }
    }

    /**
     * 外层侧边栏拖拉过程中的百分比阈值判定，超过拖拽范围的一半即为越过阈值
     *
     * @param percent percent 拖拉的百分比
     */
    private boolean isMenuDragPastThreshold(float percent) {
        boolean result = false;
        // Zero returns false; otherwise the threshold is half of MENU_DRAG_RANGE, 0.375, so 0.4
        // passes and 0.3 does not.
        if (percent == 0) {
            return false;
        }
        if (MENU_DRAG_RANGE / 2 < percent) {
            result = true;
        }
        return result;
    }


    public static void refreshTitleFromModel(HangQingSelfCodeTableContainerFz container) {
        // Static entry used from the Runnable in callBack to reach the private title refresh.
        container.refreshTitleText();
    }

   /***
    * 初始化自选股table头 编辑按钮，账号等的显示状态
    * @param isEditButtonVisible 是否显示编辑按钮
    * */

    public void initSelfCodeTableHead(boolean isEditButtonVisible) {
        DragableListViewItemExt header = landscapeTable.header;
        if (header != null) {
            // Both branches keep the header extension visible; only the edit button differs.
            if (isEditButtonVisible) {
                header.setEditButtonVisibility(true);
                header.setTableHeadExtVisibility(View.VISIBLE);

            } else {
                header.setTableHeadExtVisibility(View.VISIBLE);
                header.setEditButtonVisibility(false);
            }
        }
        // The account header is hidden here; refreshAccountHeader re-reads its cached data
        // afterwards.
        if (headerAccount != null && headerAccount.getVisibility() == View.VISIBLE) {
            headerAccount.setVisibility(View.GONE);
        }
    }


    public void initSlidingMenuHeadEditVisibity() {
        DragableListViewItemExt header = landscapeTable.header;
        if (header != null) {
            // Called on foreground, open and close, so the header's menu entry stays visible.
            header.setSlidingMenuVisibility(View.VISIBLE);
        }
    }

    private void dismissCreateGroupGuide() {
        if (createGroupGuidePopup != null && createGroupGuidePopup.isShowing()) {
            createGroupGuidePopup.dismiss();
        }
    }

    public void handleCreateGroupGuide() {
        // Needs the create-group row to be visible in the menu content.
        if (slidingMenuContent == null
                || slidingMenuContent.mLLCreateGroup == null
                || slidingMenuContent.mLLCreateGroup.getVisibility() != View.VISIBLE) {
            return;
        }
        // The flag defaults to true and is set false on first dismissal, so the guide shows once.
        boolean shouldShow = PreferenceUtil.getBoolean("_sp_selfstock_create_group_tip", "sp_key_show_selfcode_create_group_guide", true);
        if (!shouldShow) {
            return;
        }
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.stockgroup_guide_popview, null);
        TextView tv = (TextView) bubbleLayout.findViewById(R.id.ene_guide_text);
        tv.setText(R.string.stockgroup_guide_create_group);
        createGroupGuidePopup = new PopupWindow(getContext());
        createGroupGuidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width comes from a dimension resource; the height wraps the bubble.
        createGroupGuidePopup.setWidth(getResources().getDimensionPixelOffset(R.dimen.rzrq_buy_or_sell_guide_width));
        createGroupGuidePopup.setBackgroundDrawable(new BitmapDrawable());
        createGroupGuidePopup.setContentView(bubbleLayout);
        slidingMenuContent.mLLCreateGroup.removeCallbacks(createGroupGuideHider);
        // Anchored below the row, shifted right by a third of its width and down by 10 px.
        createGroupGuidePopup.showAsDropDown(
                slidingMenuContent.mLLCreateGroup,
                slidingMenuContent.mLLCreateGroup.getWidth() / 3, 10);

        // Auto-dismiss after 3 seconds; the runnable is stored so the dismiss listener can cancel
        // it.
        slidingMenuContent.postDelayed(
                createGroupGuideHider = new Runnable() {
                    @Override
                    public void run() {
                        dismissCreateGroupGuide();
                    }
                }, 3000);

        createGroupGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any dismissal, by timer, tap, scroll or close, cancels the timer, stores the
                // shown flag, and then tries the dynamic guide.
                slidingMenuContent.mLLCreateGroup.removeCallbacks(createGroupGuideHider);
                PreferenceUtil.putBoolean(
                        "_sp_selfstock_create_group_tip",
                        "sp_key_show_selfcode_create_group_guide",
                        false);
                handleDynamicGroupGuide();
            }
        });

        bubbleLayout.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        dismissCreateGroupGuide();
                    }
                });

    }

    private void dismissDynamicGroupGuide() {
        if (dynamicGroupGuidePopup != null && dynamicGroupGuidePopup.isShowing()) {
            dynamicGroupGuidePopup.dismiss();
        }
    }

    /***
     * 动态自选股引导操作
     * */
    public void handleDynamicGroupGuide() {
        // Shown only when the feature is enabled, the menu is open and the dynamic groups tip is
        // visible.
        if (!StockManager.getInstance().isDynamicGroupEnabled()) {
            return;
        }
        if (mSlidingMenu == null || !mSlidingMenu.isMenuShowing() ||
                slidingMenuContent == null || slidingMenuContent.mTvDynamicGroupsTopTip == null
                || slidingMenuContent.mTvDynamicGroupsTopTip.getVisibility() != View.VISIBLE) {
            return;
        }
        // Waits until the create-group guide has been dismissed, so the two guides show one after
        // the other.
        boolean shouldShowCreateGroup = PreferenceUtil.getBoolean("_sp_selfstock_create_group_tip", "sp_key_show_selfcode_create_group_guide", true);
        if (shouldShowCreateGroup) {
            return;
        }
        // Its own flag is cleared on dismissal, so this guide also shows once.
        boolean shouldShow = PreferenceUtil.getBoolean("_sp_selfstock_create_group_tip", "sp_key_show_selfcode_dynamic_group_guide", true);
        if (!shouldShow) {
            return;
        }
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.stockgroup_guide_popview_arrow_down, null);
        TextView tv = (TextView) bubbleLayout.findViewById(R.id.ene_guide_text);
        tv.setText(R.string.stockgroup_guide_dynamic_group);
        dynamicGroupGuidePopup = new PopupWindow(getContext());
        dynamicGroupGuidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dynamicGroupGuidePopup.setWidth(getResources().getDimensionPixelOffset(R.dimen.rzrq_buy_or_sell_guide_width));
        dynamicGroupGuidePopup.setBackgroundDrawable(new BitmapDrawable());
        dynamicGroupGuidePopup.setContentView(bubbleLayout);
        // Outside touches may dismiss it, which also runs the listener that stores the flag.
        dynamicGroupGuidePopup.setOutsideTouchable(true);
        slidingMenuContent.removeCallbacks(dynamicGroupGuideHider);
        // The y offset of minus twice the tip height places the down-arrow bubble above the
        // anchor.
        dynamicGroupGuidePopup.showAsDropDown(
                slidingMenuContent.mTvDynamicGroupsTopTip, 0, -slidingMenuContent.mTvDynamicGroupsTopTip.getHeight() * 2);
        slidingMenuContent.postDelayed(
                dynamicGroupGuideHider = new Runnable() {
                    @Override
                    public void run() {
                        dismissDynamicGroupGuide();
                    }
                }, 3000);

        dynamicGroupGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Cancels the pending auto-hide and records that the guide was shown.
                slidingMenuContent.removeCallbacks(dynamicGroupGuideHider);
                PreferenceUtil.putBoolean(
                        "_sp_selfstock_create_group_tip",
                        "sp_key_show_selfcode_dynamic_group_guide",
                        false);
            }
        });

        bubbleLayout.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        dismissDynamicGroupGuide();
                    }
                });
    }


    public void updateStockGroup(StockGroup model, boolean enableInspire) {
        // The models are set first so updateContentForModel and any fetch it starts see the new
        // group.
        applyDynamicGroupModel(model);
        // 侧滑菜单已创建时刷新列表、标题和账户头部
        if (mSlidingMenu != null) {
            // Table, title and account header are refreshed only once the menu exists; the content
            // update below runs either way.
            landscapeTable.setBanKuaiModel(model);
            updateTitleBarStatus();
            setTitleText(model);
            refreshAccountHeader();
            postRefreshDelayed();
        }

        // May start a fetch when enableInspire is true.
        updateContentForModel(model, enableInspire);
    }

    public synchronized void changeAddStockLayout(StockGroup model, boolean hide) {
        // Synchronized; a null group changes nothing.
        if (model == null) {
            return;
        }
        int contentViewId = R.string.stockgroup_btn_add;
        // 列表的显隐
        int invisibleColumns = View.VISIBLE;
        // 添加自选股布局的显隐
        int visibleColumns = View.GONE;
        int imageVisibility;
        if (hide) {
            imageVisibility = View.GONE;
        } else {
            // When not hiding, an isType33 group or temp user info shows the image with the
            // no-account text; any other group hides the image and keeps the add label.
            if (!model.isType33() && !MiddlewareProxy.isUserInfoTemp()) {
                imageVisibility = View.GONE;
            } else {
                contentViewId = R.string.ccg_sync_no_account;
                imageVisibility = View.VISIBLE;
            }
            invisibleColumns = View.GONE;
            visibleColumns = View.VISIBLE;
        }
        if (landscapeTable != null) {
            ListView lv = landscapeTable.getListView();
            // Visibility is set only when it differs, so repeat calls cause no extra layout work.
            if (lv != null && lv.getVisibility() != invisibleColumns) {
                lv.setVisibility(invisibleColumns);
            }
        }

        if (addStockLayout2 == null) return;

        if (addStockLayout2.getVisibility() != visibleColumns) {
            addStockLayout2.setVisibility(visibleColumns);
        }

        if (addStockImage != null) {
            if (addStockImage.getVisibility() != imageVisibility) {
                addStockImage.setVisibility(imageVisibility);
            }
        }

        if (addStockText2 != null) {
            boolean visibilityChanged = addStockText2.getVisibility() != visibleColumns;

            if (visibilityChanged) {
                addStockText2.setVisibility(visibleColumns);
            }

            // Text and color are applied only when the layout is showing.
            if (visibleColumns == View.VISIBLE) {
                addStockText2.setText(contentViewId);
                addStockText2.setTextColor(
                        ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        }
    }

    /**
     * 添加按钮
     */
    private View.OnClickListener addStockClickListener = new View.OnClickListener() {

        // Delegates to the table's add action; does nothing without a table.
        @Override
        public void onClick(View v) {
            if (landscapeTable != null) {
                landscapeTable.performAddClick();
            }
        }
    };

    public void updateStockGroup(StockGroup model) {
        // Default path allows fetching.
        updateStockGroup(model, true);
    }

    @Override
    public void callBack() {
        // Runs 280 ms after StockManager notifies, then re-syncs the table with the current group.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (landscapeTable == null) return;
                StockGroup group = StockManager.getInstance().getCurrentGroup();
                // A hidden group without a query falls back to the group of type 34.
                if (group != null && !group.isVisible() && !group.hasQuery()) {
                    group = StockManager.getInstance().getGroupByType(34);
                }
                StockGroup currentGroup = landscapeTable.getBanKuaiModel();
                boolean groupVisible = group != null;
                // A different group: a dirty one takes the full update path, while a clean one
                // only sets the table model, refreshes the title and requests data.
                if (groupVisible && !group.isEquivalentTo(currentGroup)) {
                    if (group.isDirty()) {
                        updateStockGroup(group);
                    } else {
                        landscapeTable.setBanKuaiModel(group);
                        updateTitleBarStatus();
                        refreshTitleFromModel(HangQingSelfCodeTableContainerFz.this);
                        requestStockGroupRefresh(HangQingSelfCodeTableContainerFz.this);
                    }
                } else if (groupVisible && group.hasQuery()) {
                    updateStockGroup(group);
                }
            }
        }, 280);
    }

    public static void updateBarForState(HangQingSelfCodeTableContainerFz container) {
        // Static entry for the private title bar update.
        container.updateTitleBarStatus();
    }

    public static void requestStockGroupRefresh(HangQingSelfCodeTableContainerFz container) {
        // Static entry that lets Runnables start the group request.
        container.requestStockGroup();
    }

    /**
     * 在后台线程重新请求股票组数据
     */
    private void requestStockGroup() {
        // The stop position is reset before the request, which itself runs on the shared thread
        // pool.
        landscapeTable.mWhenStopPosition = -1;
        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (landscapeTable != null) {
                    landscapeTable.stockGroupRequest();
                }
            }
        });
    }

    private void postRefreshDelayed() {
        // Delays the group request by 330 ms.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                HangQingSelfCodeTableContainerFz.requestStockGroupRefresh(HangQingSelfCodeTableContainerFz.this);
            }
        }, 330);
    }

    /**
     * 创建侧滑菜单
     * */
    private void createSlidingMenu(Hexin hxMainFrame) {
        // Window width is read once and kept.
        if (windowWidth == 0) windowWidth = HexinUtils.getWindowWidth();

        // The global status view is hidden while the menu is attached; a placeholder is added at
        // the end instead.
        hideGlobalStatusView();
        mSlidingMenu = new SlidingMenu(hxMainFrame) {

            @Override
            public boolean fitSystemWindows(Rect insets) {
                // Zeroes the top inset before the SlidingMenu's own handling, so the status bar
                // height is not applied as a top inset.
                insets.top = 0;
                return super.fitSystemWindows(insets);
            }
        };
        mSlidingMenu.setMode(0);
        mSlidingMenu.setTouchModeAbove(0);
        mSlidingMenu.setTouchModeBehind(0);
        mSlidingMenu.setBehindOffsetRes(R.dimen.stockgroup_slidingmenu_above_offset);
        // Attaching wraps the activity content in the menu; removeSlidingMenu moves it back out.
        mSlidingMenu.attachToActivity(hxMainFrame, 1);
        slidingMenuContent = (SlidingMenuContent)
                LayoutInflater.from(getContext()).inflate(R.layout.slidingmenu_content, null);
        // This instance receives all menu events; background and removal clear these listeners.
        mSlidingMenu.setOnCloseListener(this);
        mSlidingMenu.setOnOpenListener(this);
        //监听拖拉过程，百分比
        mSlidingMenu.setPageScrollListener(this);
        mSlidingMenu.setOnClosedListener(this);
        mSlidingMenu.setOnOpenedListener(this);
        // Touch margin is 0.80 times the menu's right dimension; for example 100 px gives 80 px.
        mSlidingMenu.setTouchMargin((int) (TOUCH_MARGIN_RATIO * getResources().getDimension(R.dimen.stockgroup_slidingmenu_right)));
        mSlidingMenu.setMenu(slidingMenuContent);
        mSlidingMenu.setOffsetFadeDegree(MENU_OFFSET_FADE_DEGREE);
        // Stays non-clickable until onOpened.
        slidingMenuContent.setClickable(false);
        addStatusBarPlaceholder(hxMainFrame);
    }

    private void addStatusBarPlaceholder(Hexin hxMainFrame) {
        // Only on API 19 and above; the background depends on whether the user is VIP.
        if (Build.VERSION.SDK_INT >= 19) {
            int drawableId = HexinUtils.isUserVIP() ? R.drawable.titlebar_vip_bg_img : R.drawable.titlebar_normal_bg_img;
            TextView status = new TextView(hxMainFrame);
            // The id lets removeStatusTextView find and remove this view later.
            status.setId(R.id.status_textView_selfcode);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    HexinUtils.getStatusBarHeight());

            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            status.setLayoutParams(rlp);
            status.setBackgroundResource
                    (ThemeManager.getDrawableRes(getContext(), drawableId));

            HexinBaseLayout contentView = (HexinBaseLayout) hxMainFrame.findViewById(R.id.frame_layout);

            // The frame's padding is cleared and the fake status bar flag set before the
            // placeholder is added on top.
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
                hxMainFrame.setFakeStatusBar(true);
                contentView.addView(status);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to closeDrawerIfOpened, which may be consumed by the menu content.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (closeDrawerIfOpened()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single no-arg callback that bindClickListeners gives the table header for its sliding-menu
     * entry.
     */
    public interface SlidingMenuClickListener {

        void onClick();
    }

}
