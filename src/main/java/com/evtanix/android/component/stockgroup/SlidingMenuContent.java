/*
 * Side-menu content that lays up to ten group tiles (BanKuaiView) out in a scroll view, with a
 * dynamic-groups area below them. onFinishInflate binds the views, fills stockGroups from
 * StockManager, gives each visible group the next free tile, and registers with StockManager and
 * DynamicGroupCache; callBack rebuilds the tiles whenever StockManager reports a change. menuMode
 * drives three states: normal (a tap selects the group in the self-code table container), sort
 * (tiles shake and can be dragged to swap slots, and Complete sends the new order) and rename (a
 * tap opens a rename dialog, and Complete sends all names). positionRects and each tile's init
 * position array hold the same slot geometry, so refreshPositionRects must run after layout before
 * any drag, shift or order read. The static currentPage, intro flag and saved scroll offsets
 * outlive this instance and restore which area was showing.
 */
package com.evtanix.android.component.stockgroup;

import io.reactivex.Observable;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.dynamicgroup.SlidingmenuDynamicGroupsAdapter;
import com.evtanix.android.component.stockgroup.dynamicgroup.common.DynamicScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.Callback;
import unnamed.BaseComponentContainer;
import unnamed.CreateGroupDialog;
import unnamed.DebouncedClickListener;
import unnamed.DeleteGroupDialog;
import unnamed.DynamicGroupCache;
import unnamed.FilterConstants;
import unnamed.GotoFrameAction;
import unnamed.GroupChangeListener;
import unnamed.GroupUtils;
import unnamed.StockGroupUtils;
import unnamed.IoScheduler;
import unnamed.Logger;
import unnamed.MainScheduler;
import unnamed.Page;
import unnamed.PageComponent;
import unnamed.RenameGroupDialog;
import unnamed.ResourceManager;
import unnamed.StockGroupEditCallback;
import unnamed.RuntimeDataManager;
import unnamed.SelfStockListener;
import unnamed.SlidingMenuFlingListener;
import unnamed.StockGroup;
import unnamed.StockGroupManager;
import unnamed.StockGroupToast;
import unnamed.StockItem;
import unnamed.StockManager;
import unnamed.SubStateMessage;
import unnamed.SelfStockSyncManager;
import unnamed.UiThreadHelper;

/**
 * 功能描述:分组侧滑菜单，包含自选股分组及动态分组
 */
public class SlidingMenuContent extends DynamicScrollView implements View.OnClickListener, BanKuaiView.OnTouchCallback,
        BanKuaiView.OnClickCallback, BanKuaiView.OnLongClickCallback, Callback, SelfStockListener, PageComponent {


    private static final String TAG = SlidingMenuContent.class.getSimpleName();


    /**
     * Delay before a one-shot header tip is hidden again by the runnable that
     * setHeaderViewTipVisible queues.
     */
    private static final int TIP_HIDE_DELAY_MS = 1000;
    /**
     * Compared against the dynamic area's on-screen Y divided by its Y in the layout. The ratio
     * falls as the view scrolls down, so a value above 0.15 is read as the tile page still being
     * in view.
     */
    private static final float OPEN_RATIO_THRESHOLD = 0.15f;

    /**
     * Taken from the current page's container in bindSlidingMenu; it stays null when that page is
     * not a HangQingSelfCodeTableContainerFz.
     */
    private SlidingMenu slidingMenu;

    /**
     * animateAboveOffset slides this aside when an edit mode starts, and openAboveMenu slides it
     * back.
     */
    private CustomViewAbove customViewAbove;

    /**
     * Its mNotReqeustLayout flag is set true only around the view resets in finishSortMode.
     */
    private CustomViewBehind customViewBehind;


    // 编辑按钮区域-开始
    public LinearLayout mLLCreateGroup;
    /**
     * resetHeaderViews shows these sort and rename buttons with their normal look;
     * setHeaderViewVisible switches the active one to its pressed icon and colour and makes it
     * unclickable while its mode lasts.
     */
    private LinearLayout sortGroupLayout;
    private ImageView sortGroupIcon;
    private TextView sortGroupText;
    private LinearLayout renameGroupLayout;
    private ImageView renameGroupIcon;
    private TextView renameGroupText;
    // 编辑按钮区域-结束

    // 顶部提示区域-开始
    private LinearLayout createGroupTipLayout;
    /**
     * setHeaderViewTipVisible shows one of these tips and hides the other two, so at most one tip
     * is visible at a time.
     */
    private LinearLayout sortGroupTipLayout;
    private TextView sortGroupTipText;
    private LinearLayout renameGroupTipLayout;
    private TextView renameGroupTipText;
    // 顶部提示区域-结束

    // 完成按钮区域-开始
    private RelativeLayout completeLayout;
    /**
     * The auto-hide queued for the most recently shown tip. It is removed before every new tip is
     * shown, so only the latest timer stays queued.
     */
    private Runnable hideTipRunnable;
    // 完成按钮区域-结束


    // 菜单模式
    private static final int MENU_ANIM_DURATION_MS = 250;
    /**
     * menuMode is MODE_NONE in the normal state. enterSortMode and enterRenameMode set the edit
     * values, and onCompleteClick or handleOnKeyBack return it to MODE_NONE.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_SORT = 1;
    private static final int MODE_RENAME = 2;
    private static final int MODE_CREATE = 3;
    private int menuMode = MODE_NONE;


    /**
     * Groups in display order. After removeInvisibleGroups, group i is shown in tile i, which
     * setAllRenameBGResource relies on.
     */
    private List<StockGroup> stockGroups = new ArrayList<StockGroup>();
    /**
     * The ten tiles in layout order. Their count is the most groups that can be shown at once.
     */
    private List<BanKuaiView> banKuaiViews = new ArrayList<BanKuaiView>();
    /**
     * One divider per tile index. updateVerticalLines shows as many of them as there are visible
     * tiles.
     */
    private List<View> verticalLines = new ArrayList<View>();
    /**
     * Slot rectangles {left, top, right, bottom} in tile order, captured by refreshPositionRects.
     * Hidden tiles get all-zero entries, and each array is also held by its tile as its init
     * position.
     */
    private List<int[]> positionRects = new ArrayList<int[]>();

    /**
     * Screen height minus status bar height. It is applied as the dynamic area's height, so
     * scrolling to the bottom shows that area across the full content height.
     */
    public int contentHeight;
    public int screenHeight;
    public int statusBarHeight;

    // 拖动排序时的按下坐标及偏移量
    public int touchDownX;
    public int touchDownY;
    /**
     * Recomputed from the ACTION_DOWN point on every move. Event coordinates are relative to the
     * tile, which moves too, so each move adds the finger's offset to the tile's current bounds.
     */
    public int touchDeltaX;
    public int touchDeltaY;

    /**
     * True while animateAboveOffset runs. Complete clicks and back presses are ignored during that
     * time.
     */
    private boolean isMenuAnimating = false;
    /**
     * A 500 ms lock on header clicks, set in onClick and released by a delayed runnable.
     */
    private boolean clickEnabled = true;
    private static final int SCROLL_ANIM_DURATION_MS = 200;

    // 点击事件拦截标志（防止 long press 后 click release 的连锁触发）
    private boolean suppressNextSelect = false;
    /**
     * Set when a long press enters sort mode. If sort mode is refused because only one group
     * exists, setHeaderViewTipVisible turns this flag into suppressNextSelect, so the click that
     * ends the long press selects nothing.
     */
    private boolean pendingLongPress = false;

    // 重命名模式下各分组的名称，按分组编号存放
    private SparseArray<String> groupNames;

    // 等待自选股同步完成后再删除的板块
    private BanKuaiView pendingDeleteView;


    // 动态分组区域-开始

    private CreateGroupDialog createGroupDialog;

    // 页面层级
    public enum PseudoPage {
        PAGE_STOCK_GROUP,//自选股分组
        PAGE_DYNAMIC_GROUP;//动态分组
    }

    // 当前页面，默认为自选股分组
    private static PseudoPage currentPage = PseudoPage.PAGE_STOCK_GROUP;

    /**
     * Its alpha follows the scroll ratio, so the tile area fades as the dynamic area scrolls in.
     */
    private View zxgLayout;
    private ImageView topArrowImage;
    private ImageView introImage;
    private FrameLayout dynamicGroupsLayout;
    public TextView mTvDynamicGroupsTopTip;
    private RecyclerView dynamicGroupsList;
    private TextView viewAllText;

    /**
     * Static. Set when the intro or index page is opened from here, so that
     * restoreFromIntroBackground reopens the menu on return.
     */
    private static boolean introShown = false;

    /**
     * Static, so the offset outlives this view. saveScrollPosition writes it and onForeground
     * reads it back.
     */
    private static int savedScrollX;
    private static int savedScrollY;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private GroupChangeListener groupChangeListener;
    /**
     * Gets every touch on this view first. When it consumes an event, the snap logic in the touch
     * listener is skipped.
     */
    private GestureDetector gestureDetector;
    private SlidingmenuDynamicGroupsAdapter dynamicGroupsAdapter;
    private LinearLayoutManager layoutManager;
    // 动态分组区域-结束

    public SlidingMenuContent(Context context) {
        super(context);
        Logger.logInfo(TAG, "SlidingMenuContent(Context context)");
    }

    public SlidingMenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.logInfo(TAG, "SlidingMenuContent(Context context, AttributeSet attrs)");
    }

    public SlidingMenuContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger.logInfo(TAG, "SlidingMenuContent(Context context, AttributeSet attrs, int defStyle)");
    }

    /**
     * 调整联动板块
     *
     * @param downView 点击的View
     */
    private void shiftBanKuaiViews(BanKuaiView downView) {
        // Closes the gap left by a removed tile. Tiles before downView in reading order, plus
        // downView itself, keep their slots. Each later tile moves to the slot one index earlier
        // in positionRects. Example: removing the tile in slot 2 of five moves slots 3 and 4 into
        // slots 2 and 3.
        final int[] downViewPos = downView.getInitPosArray();
        final List<BanKuaiView> bankuaiViews = new ArrayList<BanKuaiView>();
        final List<BanKuaiView> shiftingViews = partitionBanKuaiViews(downViewPos, bankuaiViews);

        final int shiftViewSize = shiftingViews.size();
        // On the next frame, the tiles that stay are re-laid at their recorded slots, which also
        // snaps the pressed tile back if it had been dragged.
        post(new Runnable() {
            @Override
            public void run() {
                Iterator<BanKuaiView> iterator = bankuaiViews.iterator();
                while (iterator.hasNext()) {
                    BanKuaiView banKuaiView = iterator.next();
                    if (banKuaiView != null) {
                        int[] pos = banKuaiView.getInitPosArray();
                        StockGroup stockGroup = banKuaiView.getBanKuaiModel();
                        if (stockGroup != null) {
                            banKuaiView.layout(pos);
                        }
                    }
                }
            }
        });
        for (int i = 0; i < shiftViewSize; i++) {
            final BanKuaiView view = shiftingViews.get(i);
            if (view != null) {
                // The previous slot is looked up before setInitPosArray, so the search uses the
                // tile's old slot. smoothLayout then animates the tile toward its new one.
                final int[] previousPos = findPreviousPosition(view.getInitPosArray());
                view.smoothLayout(previousPos);
                view.setInitPosArray(previousPos);
            }
        }
    }

    // 加载缓存的分组数据
    private void loadCachedGroups() {
        // Reads DynamicGroupCache on the IO scheduler and delivers the boolean on the main thread,
        // where refreshDynamicGroupList swaps in FilterConstants.FILTER_LIST if loading succeeded.
        // Only onNext is emitted.
        Observable.<Boolean>create(emitter -> emitter.onNext(DynamicGroupCache.loadCache())
        ).subscribeOn(IoScheduler.io()
        ).observeOn(MainScheduler.mainThread()
        ).subscribe(success -> refreshDynamicGroupList(success));
    }

    private void cloneBanKuaiView(BanKuaiView banKuaiView) {
        // Removes a group from the grid without dropping its tile. The tile is hidden, the
        // original group is flagged invisible, and a stockless invisible clone, whose display name
        // is its block name, becomes the tile's model, so getAllBanKuaiModel and getSortedListView
        // still return it. Later tiles then shift forward, dividers are recounted and the last
        // live slot rect is zeroed.
        banKuaiView.setVisibility(View.INVISIBLE);
        banKuaiView.setChildView(View.INVISIBLE);
        StockGroup stockGroup = banKuaiView.getBanKuaiModel();
        stockGroup.setVisible(false);
        StockGroup cloneGroup = stockGroup.clone();
        cloneGroup.setDisplayName(cloneGroup.getBlockName());
        cloneGroup.setVisible(false);
        cloneGroup.clearStocks();
        banKuaiView.setBanKuaiModel(cloneGroup);
        shiftBanKuaiViews(banKuaiView);
        banKuaiView.setBackgroundDrawable(null);
        updateVerticalLines();
        clearLastPositionRect();
    }

    private void restoreAfterRename() {
        // Leaves rename mode. It re-shows the dynamic area if that is enabled, restores scrolling,
        // the header and the highlight, slides the above view back and drops the name map. When
        // online it sends every tile model, including clones renamed in onBKViewClick, to
        // renameAllBanKuai. A failure only shows a toast, and the tiles keep their new names.
        // Callers reset menuMode afterwards.
        if (StockManager.getInstance().isDynamicGroupEnabled()) {
            dynamicGroupsLayout.setVisibility(VISIBLE);
        }
        enableScrolling();
        resetHeaderViews();
        initBanKuaiViewPress();
        hideAllCloseViews();
        openAboveMenu();
        clearGroupNames();
        if (HexinUtils.isNetWorking()) {
            StockGroupManager.getInstance().renameAllBanKuai(getAllBanKuaiModel(), new StockGroupEditCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        StockGroupToast toast = new StockGroupToast(getContext(), 4);
                        toast.show();
                    }
                }
            });
        }
    }

    private void enterRenameMode() {
        // With a single group, only the rename tip is shown and menuMode is left unchanged.
        // Otherwise the view scrolls back to the tile page and locks there, shows the rename
        // header, tip and Complete button, clears the highlight, gives renamable tiles the rename
        // background, hides the dividers, slides the above view aside and snapshots the names into
        // groupNames.
        if (stockGroups == null) {
            return;
        }
        if (stockGroups.size() == 1) {
            setHeaderViewTipVisible(renameGroupTipLayout);
            return;
        }
        menuMode = MODE_RENAME;
        scrollToStockGroupPage();
        setHeaderViewVisible(renameGroupLayout);
        setHeaderViewTipVisible(renameGroupTipLayout);
        setFooterViewVisible(completeLayout);
        removeAllPress();
        setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
        hideVerticalLines();
        animateAboveOffset();
        buildGroupNameMap();
    }

    private void resetHeaderViews() {
        // The normal header state used by both ways of leaving an edit mode: all three buttons
        // visible, clickable and drawn with normal icons and colours, with every tip and the
        // Complete button gone.
        mLLCreateGroup.setVisibility(VISIBLE);
        sortGroupLayout.setVisibility(VISIBLE);
        sortGroupLayout.setClickable(true);
        sortGroupIcon.setImageResource(R.drawable.slidingmenu_sort_group);
        sortGroupText.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_sort_group_text_color));
        renameGroupLayout.setVisibility(VISIBLE);
        renameGroupLayout.setClickable(true);
        renameGroupIcon.setImageResource(R.drawable.slidingmenu_rename_group);
        renameGroupText.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_rename_group_text_color));
        createGroupTipLayout.setVisibility(GONE);
        sortGroupTipLayout.setVisibility(GONE);
        renameGroupTipLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        completeLayout.setBackgroundResource(R.drawable.slidingmenu_content_btn_complete_bg);
    }

    private void finishSortMode() {
        // Leaves sort mode. The visual reset runs whether or not the device is online. The order
        // is sent only when online and changed, and a failure rebuilds the tiles from
        // StockManager, which drops the local order.
        if (StockManager.getInstance().isDynamicGroupEnabled()) {
            dynamicGroupsLayout.setVisibility(VISIBLE);
        }
        enableScrolling();
        if (customViewBehind == null) {
            return;
        }
        // Set true only around the resets below and cleared again before the network step.
        customViewBehind.mNotReqeustLayout = true;
        resetHeaderViews();
        // If the current group's tile is not visible, for example after cloneBanKuaiView hid it,
        // the selection falls back to sn 34 and the table container is given that group.
        selectSelfCodeGroupIfNeeded();
        initBanKuaiViewPress();
        stopShakeViews();
        hideAllCloseViews();
        openAboveMenu();
        customViewBehind.mNotReqeustLayout = false;
        if (HexinUtils.isNetWorking()) {
            // The final slot positions are read in reading order. When StockManager reports the
            // same order, only a layout is requested and nothing is sent.
            final List<StockGroup> sortedStockGroups = getSortedListView();
            boolean isOrderNotChanged = StockManager.getInstance().isSameOrder(sortedStockGroups);
            if (isOrderNotChanged) {
                requestLayout();
                return;
            }
            StockGroupManager.getInstance().sortAllBanKuai(sortedStockGroups, new StockGroupEditCallback() {
                @Override
                public void onResult(boolean success) {
                    final boolean result = success;
                    // The result is posted to the UI thread before views are touched, because the
                    // callback thread is not shown here.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!result) {
                                requestLayout();
                                StockGroupToast toast = new StockGroupToast(getContext(), 4);
                                toast.show();
                                initAllBKView();
                            }
                        }
                    });
                }
            });
        }
    }

    private void enterSortMode() {
        // Same entry steps as enterRenameMode, except that tiles show their close controls and
        // shake, dividers are recounted rather than hidden, and no name map is built. With one
        // group only the sort tip appears, and that path turns a pending long press into
        // suppression of the next select.
        if (stockGroups == null) {
            return;
        }
        if (stockGroups.size() == 1) {
            setHeaderViewTipVisible(sortGroupTipLayout);
            return;
        }
        menuMode = MODE_SORT;
        scrollToStockGroupPage();
        setHeaderViewVisible(sortGroupLayout);
        setHeaderViewTipVisible(sortGroupTipLayout);
        setFooterViewVisible(completeLayout);
        removeAllPress();
        animateAboveOffset();
        showAllCloseViews();
        startShakeViews();
        updateVerticalLines();
    }

    private void rebuildBanKuaiViews() {
        // Drops invisible groups, blanks every tile, then gives each remaining group the next free
        // tile in order. Once all ten tiles are visible, getNextBanKuaiView returns null and
        // further groups are skipped. The slot rects are captured on a posted runnable, because
        // tile bounds are only valid after the next layout.
        removeInvisibleGroups();
        hideAllBanKuaiViews();
        if (stockGroups != null) {
            for (int i = 0; i < stockGroups.size(); i++) {
                StockGroup tempGroup = stockGroups.get(i);
                BanKuaiView banKuaiView = getNextBanKuaiView();
                if (tempGroup.isVisible() && banKuaiView != null) {
                    banKuaiView.setVisibility(VISIBLE);
                    banKuaiView.setChildView(VISIBLE);
                    banKuaiView.initPosArray();
                    banKuaiView.setBanKuaiModel(tempGroup);
                    banKuaiView.setOnTouchCallback(this);
                    banKuaiView.setOnClickCallback(this);
                    banKuaiView.setOnLongClickCallback(this);
                    banKuaiView.setText();
                }
            }
            refreshPositionRects();
        }
    }

    private void saveScrollPosition() {
        // Called on background and before login jumps, so onForeground can return to the same
        // area.
        savedScrollX = getScrollX();
        savedScrollY = getScrollY();
    }

    private void scrollToStockGroupPage() {
        // Scrolling is enabled so that a 200 ms animation of scrollY to 0 can start, then disabled
        // again, keeping the user on the tile page while editing. currentPage changes at once,
        // without waiting for the animation. The dynamic area stays invisible until finishSortMode
        // or restoreAfterRename shows it again.
        enableScrolling();
        dynamicGroupsLayout.setVisibility(INVISIBLE);
        final ObjectAnimator shiftAnim = ObjectAnimator.ofInt(this, "scrollY", 0);
        Logger.logInfo(TAG, dynamicGroupsLayout.getY() + "");
        shiftAnim.setDuration(SCROLL_ANIM_DURATION_MS);
        shiftAnim.setInterpolator(new DecelerateInterpolator(1));
        shiftAnim.start();
        currentPage = PseudoPage.PAGE_STOCK_GROUP;
        disableScrolling();
    }

    private void showAllCloseViews() {
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getVisibility() == VISIBLE) {
                    view.showCloseView();
                }
            }
        }
    }

    private void appendGroupKey(final StringBuilder key, final StockGroup stockGroup) {
        // Appends "zixuan_fz" followed by "cc" for type-33 groups, "zx" for self-stock groups, or
        // otherwise the numeric type. For example, a group of type 5 gives "zixuan_fz5".
        if (stockGroup.isType33()) {
            key.append(String.format("zixuan_fz%s", "cc"));
        } else {
            String value = stockGroup.isSelfStockType() ? "zx" : String.valueOf(stockGroup.getType());
            key.append(String.format("zixuan_fz%s", value));
        }
    }

    private void toggleMenuDelayed(final boolean show) {
        // After 100 ms it opens the menu when show is true and the menu is closed; otherwise it
        // shows the content if the menu is open. Every caller here passes false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slidingMenu != null) {
                    if (show && !slidingMenu.isMenuShowing()) {
                        slidingMenu.showMenu();
                    } else if (slidingMenu.isMenuShowing()) {
                        slidingMenu.showContent();
                    }
                }
            }
        }, 100L);
    }

    private void swapBanKuaiPositions(BanKuaiView downView, BanKuaiView dropView) {
        // Exchanges the recorded slots of the dragged tile and the target tile, and animates only
        // the target into the dragged tile's old slot. The dragged tile keeps following the finger
        // and snaps to its new slot on release. It does nothing when there is no target or the
        // target is the dragged tile.
        if (dropView == null || downView == dropView) {
            return;
        }
        int[] tempRect = downView.getInitPosArray();
        downView.setInitPosArray(dropView.getInitPosArray());
        dropView.setInitPosArray(tempRect);
        dropView.smoothLayout(tempRect);
        downView.getBanKuaiModel();
    }

    private void openAboveMenu() {
        // Animates the above view's translationX from its current value back to 0 over 250 ms and
        // restores the behind offset that animateAboveOffset set to 0. It asks the self-code
        // container for focus, and sliding is re-enabled only when the animation ends.
        if (customViewAbove != null) {
            ObjectAnimator shiftObject = ObjectAnimator.ofFloat(customViewAbove, "translationX",
                    customViewAbove.getTranslationX(), 0.0f);
            shiftObject.setDuration(MENU_ANIM_DURATION_MS);
            int existWidth = getContext().getResources().getDimensionPixelSize(R.dimen.stockgroup_slidingmenu_above_offset);
            slidingMenu.setBehindOffset(existWidth);
            Page currentPage1 = MiddlewareProxy.getCurrentPage();
            if (currentPage1 != null) {
                BaseComponentContainer componentContainer = currentPage1.getComponent();
                if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
                    ((HangQingSelfCodeTableContainerFz) componentContainer).requestFocus();
                }
            }
            shiftObject.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    customViewAbove.setSlidingEnabled(true);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            shiftObject.start();
        }
    }

    private void selectSelfCodeGroupIfNeeded() {
        // Falls back to sn 34 when no visible tile matches the current sn. The table container is
        // updated only when it is the current page's component.
        RelativeLayout selfCodeGroup = findBanKuaiViewBySn(StockManager.getInstance().getCurrentSn());
        if (selfCodeGroup == null || selfCodeGroup.getVisibility() != VISIBLE) {
            StockManager.getInstance().setCurrentSn(34);
            BaseComponentContainer c = MiddlewareProxy.getCurrentPage().getComponent();
            if (c instanceof HangQingSelfCodeTableContainerFz) {
                HangQingSelfCodeTableContainerFz containerFz = (HangQingSelfCodeTableContainerFz) c;
                containerFz.updateStockGroup(StockManager.getInstance().getCurrentGroup());
            }
        }
    }

    private void insertSortedPosition(int[] insertArray, List<int[]> sortedList) {

        if (insertArray == null) {
            return;
        }
        boolean inserted = false;
        int top = insertArray[1];
        int left = insertArray[0];
        int n = sortedList.size();
        for (int i = 0; i < n; i++) {
            int compareTop = sortedList.get(i)[1];
            int compareLeft = sortedList.get(i)[0];
            if (top < compareTop) {
                sortedList.add(i, insertArray);
                inserted = true;
                break;
            }
            if (top == compareTop) {
                if (left > compareLeft) {
                    sortedList.add(i + 1, insertArray);
                } else if (left < compareLeft) {
                    sortedList.add(i, insertArray);
                }
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            sortedList.add(insertArray);
        }
    }

    private void hideAllBanKuaiViews() {
        // A blank tile is free for getNextBanKuaiView, and its null model keeps it out of
        // getAllBanKuaiModel and buildGroupNameMap.
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null) {
                    view.setVisibility(INVISIBLE);
                    view.setBanKuaiModel(null);
                }
            }
        }
    }

    private void startShakeViews() {
        for (BanKuaiView view : banKuaiViews) {
            if (view != null && view.getVisibility() == VISIBLE) {
                view.startShake();
            }
        }
    }

    private void removeInvisibleGroups() {
        // Filters in place, so anything holding the stockGroups list sees the result.
        List<StockGroup> filteredGroups = new ArrayList<>();
        for (int i = 0; i < stockGroups.size(); i++) {
            StockGroup group = stockGroups.get(i);
            if (group.isVisible()) {
                filteredGroups.add(group);
            }
        }
        stockGroups.clear();
        stockGroups.addAll(filteredGroups);
    }

    private void stopShakeViews() {
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null) {
                    view.stopShake();
                }
            }
        }
    }

    private void clearGroupNames() {
        // With the map gone, the rename callback in onBKViewClick no longer records names.
        if (groupNames != null) {
            groupNames.clear();
            groupNames = null;
        }
    }

    private void syncSelfCodeGroup(final StockGroup group) {
        // Runs before a non-empty group is deleted. It asks SelfStockSyncManager to sync the
        // self-stock list with this group's codes included. With no current list, the group's own
        // codes are sent; otherwise mergeSelfCodeLists adds the missing pairs in front. A null
        // group or stock array sends nothing. Completion comes back through syncSelfStockSuccess.
        String[][] selfCodes = MiddlewareProxy.getSelfCodeList();
        String[][] groupCodes = group != null ? group.toStockArray() : null;
        if (groupCodes != null) {
            if (selfCodes == null) {
                String strCodes = getReqStr(groupCodes);
                SelfStockSyncManager.getInstance().requestSelfStockSync(strCodes);
            } else {
                String[][] mergedCodes = mergeSelfCodeLists(selfCodes, groupCodes);
                String strCodes = getReqStr(mergedCodes);
                SelfStockSyncManager.getInstance().requestSelfStockSync(strCodes);
            }
        }
    }

    private void clearLastPositionRect() {
        // Scanning from the end, zeroes in place the last rect whose values do not sum to 0.
        // Example: four live rects followed by zeros leaves three live rects. refreshPositionRects
        // gave the same arrays to the tiles, so any tile still holding that array sees it zeroed
        // too.
        int size = positionRects.size();
        for (int i = size - 1; i >= 0; i--) {
            int[] rect = positionRects.get(i);
            int codeIndex = 0;
            for (int j = 0; j < rect.length; j++) {
                codeIndex += rect[j];
            }
            if (codeIndex == 0) {
                continue;
            }
            for (int j = 0; j < rect.length; j++) {
                positionRects.get(i)[j] = 0;
            }
            break;
        }
    }

    /**
     * Returns the first tile with that sn whether or not it is visible; callers check visibility
     * themselves.
     */
    private BanKuaiView findBanKuaiViewBySn(int sn) {
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getSn() == sn) {
                    return view;
                }
            }
        }
        return null;
    }

    private List<BanKuaiView> partitionBanKuaiViews(int[] refPos, List<BanKuaiView> coveredViews) {
        // Splits the visible tiles around refPos in reading order. Tiles in later rows, or further
        // right in the same row, go into the returned list. All others, including the tile at
        // refPos itself, go into coveredViews. Both lists keep banKuaiViews order.
        final List<BanKuaiView> shiftViews = new ArrayList<BanKuaiView>();
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getVisibility() == VISIBLE) {
                    int[] viewRect = view.getInitPosArray();
                    if (viewRect[1] > refPos[1]) {
                        shiftViews.add(view);
                    } else if (viewRect[1] == refPos[1] && viewRect[0] > refPos[0]) {
                        shiftViews.add(view);
                    } else {
                        coveredViews.add(view);
                    }
                }
            }
        }
        return shiftViews;
    }

    /**
     * Prepends to selfCodes every code/name pair from groupCodes not already present, where both code and
     * name must match. Walking groupCodes backwards while inserting at index 0 keeps the groupCodes order at
     * the front. Example: selfCodes {A,B}, groupCodes {C,A} gives {C,A,B}. Row 0 holds codes and row 1
     * names, and both rows must be the same length.
     */
    private String[][] mergeSelfCodeLists(String[][] selfCodes, String[][] groupCodes) {
        List<String> codeList;
        List<String> nameList;
        codeList = new ArrayList<>(Arrays.asList(selfCodes[0]));
        nameList = new ArrayList<>(Arrays.asList(selfCodes[1]));
        for (int i = groupCodes[0].length - 1; i >= 0; i--) {
            boolean found = false;
            for (int j = 0; j < codeList.size() && j < nameList.size(); j++) {
                if (groupCodes[0][i].equals(codeList.get(j)) && groupCodes[1][i].equals(nameList.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                codeList.add(0, groupCodes[0][i]);
                nameList.add(0, groupCodes[1][i]);
            }
        }
        // The rows are allocated at exactly the list size, so toArray fills them instead of
        // allocating new arrays.
        String[][] resultArray = new String[2][codeList.size()];
        codeList.toArray(resultArray[0]);
        nameList.toArray(resultArray[1]);
        return resultArray;
    }

    private int[] findPreviousPosition(int[] currentPos) {
        // Finds the last rect whose left and top match currentPos and returns the rect one index
        // earlier. When nothing matches, or the match is at index 0, it returns rect 0. Example: a
        // match at 3 returns rect 2. The shared array itself is returned. An empty list makes the
        // final get(0) throw IndexOutOfBoundsException.
        int index = 0;
        if (positionRects != null) {
            int numOfAllBanKuais = positionRects.size();
            for (int i = 0; i < numOfAllBanKuais; i++) {
                int[] rect = positionRects.get(i);
                if (rect[0] == currentPos[0] && rect[1] == currentPos[1]) {
                    index = i;
                }
            }
        }
        int previousIndex = index - 1;
        if (previousIndex >= 0 && previousIndex < positionRects.size()) {
            return positionRects.get(previousIndex);
        }
        return positionRects.get(0);
    }

    //根据指定坐标找到对应的板块view
    private BanKuaiView findBanKuaiViewAt(int x, int y) {
        // The bounds test includes all edges, so a point on a shared edge goes to the earlier tile
        // in list order. isPosInViewScope uses strict bounds instead.
        if (banKuaiViews != null) {
            for (int i = 0; i < banKuaiViews.size(); i++) {
                BanKuaiView bankuai = banKuaiViews.get(i);
                if (bankuai != null) {
                    int[] pos = bankuai.getInitPosArray();
                    if (x >= pos[0] && y >= pos[1] && x <= pos[2] && y <= pos[3]) {
                        return bankuai;
                    }
                }
            }
        }
        return null;
    }

    private void onGroupSelected(StockGroup group) {
        // 检查标志位，如果为 true，则重置标志位并直接返回，忽略本次点击
        if (suppressNextSelect) {
            suppressNextSelect = false; // 重置标志
            return;  // 忽略本次点击事件
        }

        // Only when the current page's component is the self-code container and a sliding menu
        // exists: the menu closes after 100 ms and the container switches to the group.
        BaseComponentContainer c = MiddlewareProxy.getCurrentPage().getComponent();
        if (c instanceof HangQingSelfCodeTableContainerFz && slidingMenu != null) {
            HangQingSelfCodeTableContainerFz containerFz = (HangQingSelfCodeTableContainerFz) c;
            toggleMenuDelayed(false);
            containerFz.updateStockGroup(group);
        }
    }


    private boolean onTouchMove() {
        // Only logs the ratio. It returns false, so the move event still reaches the scroll view.
        int f = StockGroupUtils.getViewScreenY(dynamicGroupsLayout);
        int yInLayout = (int) dynamicGroupsLayout.getY();
        Logger.logInfo(TAG, "yOnScreen: " + f);
        Logger.logInfo(TAG, "yInLayout: " + yInLayout);
        float scrollPercent = f / (yInLayout * 1.0f);
        Logger.logInfo(TAG, "f: " + scrollPercent);

        return false;
    }

    private boolean onTouchRelease() {

        int f = StockGroupUtils.getViewScreenY(dynamicGroupsLayout);
        int yInLayout = (int) dynamicGroupsLayout.getY();
        float scrollPercent = f / (yInLayout * 1.0f);
        Logger.logInfo(TAG, "yOnScreen: " + f);
        Logger.logInfo(TAG, "yInLayout: " + yInLayout);
        Logger.logInfo(TAG, "f: " + scrollPercent);
        switch (currentPage) {
            case PAGE_STOCK_GROUP:
                if (scrollPercent < 0.85F) {
                    simpleScrollToBottom(2);
                } else {
                    simpleScrollToTop(2);
                }
                break;
            case PAGE_DYNAMIC_GROUP:
                if (scrollPercent > OPEN_RATIO_THRESHOLD) {
                    simpleScrollToTop(2);
                } else {
                    simpleScrollToBottom(2);
                }

                break;
        }

        return true;
    }

    private void updateVerticalLines() {
        // Shows the first n dividers, where n is the number of visible tiles, and hides the rest
        // up to the tile count. Example: three visible tiles show dividers 0 to 2 and hide 3 to 9.
        // verticalLines needs at least as many entries as banKuaiViews, and both are bound as ten.
        int numOfShowView = 0;
        int numOfView = 0;
        if (banKuaiViews != null) {
            numOfView = banKuaiViews.size();
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getVisibility() == VISIBLE) {
                    numOfShowView++;
                }
            }
        }
        if (verticalLines != null) {
            for (int i = 0; i < numOfShowView; i++) {
                View vertical = verticalLines.get(i);
                if (vertical != null) {
                    vertical.setVisibility(VISIBLE);
                }
            }
            for (int i = numOfShowView; i < numOfView; i++) {
                View vertical = verticalLines.get(i);
                if (vertical != null) {
                    vertical.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void onCreateGroupClick(final View view) {
        // Acts only in normal mode and when online. A temporary user gets the scroll saved and
        // goes to login. Zero groups, or nine or more, shows the create tip instead, so eight
        // groups still allow one more. Otherwise the menu closes and the dialog appears after 330
        // ms.
        if (menuMode != MODE_NONE) {
            return;
        }
        if (!HexinUtils.isNetWorking()) {
            StockGroupToast toast = new StockGroupToast(getContext(), 8);
            toast.show();
            return;
        }
        if(MiddlewareProxy.isUserInfoTemp()) {
            saveScrollPosition();
            MiddlewareProxy.gotoLoginActivity();
        }
        else if (stockGroups != null) {
            if (stockGroups.size() <= 0 || stockGroups.size() >= 9) {
                setHeaderViewTipVisible(createGroupTipLayout);
            } else {
                slidingMenu.showContent();
                createGroupDialog = new CreateGroupDialog(getContext(),
                        new CreateGroupDialog.CreateGroupCallback() {
                            @Override
                            public void onGroupCreated(final StockGroup t) {
                                // On creation the new type becomes the current sn. 100 ms later
                                // its tile is highlighted and selected, although onGroupSelected
                                // skips that call if suppressNextSelect is pending.
                                if (t != null) {
                                    StockManager.getInstance().setCurrentSn(t.getType());
                                }
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (t != null) {
                                            initBanKuaiViewPress();
                                            onGroupSelected(t);
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onCreateFailed() {
                                toggleMenuDelayed(false);
                            }

                            @Override
                            public void onCancel() {
                                toggleMenuDelayed(false);
                            }
                        });
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (createGroupDialog != null) {
                            createGroupDialog.show();
                        }
                    }
                }, 330);
            }
        }
    }

    private void openFeedbackPage() {
        // Marks the runtime data to keep its state, then executes a frame action carrying a
        // browser entity for the configured URL and title after 280 ms.
        String url = ResourceManager.getInstance().getString(R.string.stockgroup_feedback_url);
        String title = getContext().getString(R.string.stockgroup_zxg_fenzu);
        final ActionRequest2 actionRequest2 = new GotoFrameAction(1, 2804);
        actionRequest2.setParam(
                new SubStateMessage(19,
                        CommonBrowserLayout.createCommonBrowserEnity(title, url)
                )
        );
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if(runtimeData != null) {
            runtimeData.setKeepState(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(actionRequest2);
            }
        }, 280);
    }

    private void onRenameGroupClick() {
        // Ignored outside normal mode. Offline shows a toast, and a temporary user goes to login;
        // unlike onCreateGroupClick, the scroll position is not saved first.
        if (menuMode != MODE_NONE) {
            return;
        }
        if (!HexinUtils.isNetWorking()) {
            StockGroupToast toast = new StockGroupToast(getContext(), 8);
            toast.show();
        }
        else if(MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
        }
        else {
            enterRenameMode();
        }
    }

    private void onSortGroupClick() {
        // Same checks as onRenameGroupClick, leading to enterSortMode.
        if (menuMode != MODE_NONE) {
            return;
        }
        if (!HexinUtils.isNetWorking()) {
            StockGroupToast toast = new StockGroupToast(getContext(), 8);
            toast.show();
        }
        else if(MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
        }
        else {
            enterSortMode();
        }
    }

    // 跳转到投票页面
    private void openVotePage() {
        // Same flow as openFeedbackPage with the vote URL.
        String url = ResourceManager.getInstance().getString(R.string.stockgroup_vote_url);
        String title = getContext().getString(R.string.stockgroup_zxg_fenzu);
        final ActionRequest2 actionRequest2 = new GotoFrameAction(1, 2804);
        actionRequest2.setParam(
                new SubStateMessage(19,
                        CommonBrowserLayout.createCommonBrowserEnity(title, url)
                )
        );
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if(runtimeData != null) {
            runtimeData.setKeepState(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(actionRequest2);
            }
        }, 280);
    }

    private void onCompleteClick() {
        // Ignored while the slide animation runs. Setting clickEnabled here cancels the 500 ms
        // lock that onClick has just set for this click.
        if (isMenuAnimating) {
            return;
        }
        clickEnabled = true;
        if (menuMode == MODE_SORT) {
            finishSortMode();
        } else if (menuMode == MODE_RENAME) {
            restoreAfterRename();
        }
        menuMode = MODE_NONE;
    }

    private List<StockGroup> getSortedListView() {
        // Works in three passes. First, the visible tiles' slot rects are put in reading order
        // with insertSortedPosition. Second, each rect maps to the first tile at that exact rect
        // whose model is visible. Third, any other model not equivalent to one already listed,
        // such as a hidden clone from cloneBanKuaiView, is appended in tile order.
        final List<BanKuaiView> initViews = banKuaiViews;
        final List<int[]> sortedPosArray = new ArrayList<int[]>();
        for (final BanKuaiView view : initViews) {
            if (view != null && view.getVisibility() == VISIBLE) {
                insertSortedPosition(view.getInitPosArray(), sortedPosArray);
            }
        }
        final List<StockGroup> result = new ArrayList<StockGroup>();
        for (final int[] rect : sortedPosArray) {
            for (final BanKuaiView view : initViews) {
                if (view == null) {
                    continue;
                }
                final int[] pos = view.getInitPosArray();
                if (sameRect(pos, rect)) {
                    StockGroup group = view.getBanKuaiModel();
                    if (group != null && group.isVisible()) {
                        result.add(group);
                        break;
                    }
                }
            }
        }
        for (final BanKuaiView view : initViews) {
            StockGroup group = view.getBanKuaiModel();
            if (group == null) {
                continue;
            }
            boolean isExist = false;
            for (StockGroup bankuai : result) {
                if (group.isEquivalentTo(bankuai)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                result.add(group);
            }
        }
        return result;
    }

    private void hideAllCloseViews() {
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getVisibility() == VISIBLE) {
                    view.hideCloseView();
                }
            }
        }
    }

    private void hideVerticalLines() {
        if (verticalLines != null) {
            for (View v : verticalLines) {
                if (v != null) {
                    v.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void hideNextDynamicGroupItem() {
        // Hides the list child just after the last fully visible item and passes that last index
        // to the adapter. If no item is fully visible, the index is -1 and child 0 is hidden.
        Logger.logInfo(TAG, "LastCompletelyVisibleItemPosition: " + layoutManager.findLastCompletelyVisibleItemPosition());
        int idx = layoutManager.findLastCompletelyVisibleItemPosition();
        View nextItem = dynamicGroupsList.getChildAt(idx + 1);
        if (nextItem != null) {
            nextItem.setVisibility(GONE);
            dynamicGroupsAdapter.setHiddenPosition(idx);
        }
    }

    private void animateAboveOffset() {
        // Zeroes the behind offset and slides the above view right by the configured offset over
        // 250 ms. Sliding is disabled at the start and stays off until openAboveMenu's animation
        // ends. The end of this animation clears isMenuAnimating and requests focus for the
        // container.
        if (customViewAbove == null || slidingMenu == null) {
            return;
        }
        int exitWidth = getContext().getResources().getDimensionPixelSize(R.dimen.stockgroup_slidingmenu_above_offset);
        slidingMenu.setBehindOffset(0);

        isMenuAnimating = true;

        ObjectAnimator shiftObject = ObjectAnimator.ofFloat(customViewAbove, "translationX", 0.0f, exitWidth);
        shiftObject.setDuration(MENU_ANIM_DURATION_MS);
        shiftObject.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                customViewAbove.setSlidingEnabled(false);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                isMenuAnimating = false;
                Page currentPage1 = MiddlewareProxy.getCurrentPage();
                if (currentPage1 != null) {
                    BaseComponentContainer componentContainer = currentPage1.getComponent();
                    if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
                        ((HangQingSelfCodeTableContainerFz) componentContainer).requestFocus();
                    }
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        shiftObject.start();
    }

    private void bindBanKuaiViews() {
        // This order sets the tile index that stockGroups, verticalLines and positionRects line up
        // with.
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_0));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_1));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_2));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_3));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_4));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_5));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_6));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_7));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_8));
        banKuaiViews.add((BanKuaiView) findViewById(R.id.bankuai_9));
    }

    private void refreshPositionRects() {
        // 放到事件队列尾部执行
        post(new Runnable() {
            @Override
            public void run() {
                // The list is rebuilt from empty, so index i stays tile i. Each tile receives the
                // same array that the list stores, so later in-place changes show in both places.
                positionRects.clear();
                if (banKuaiViews != null) {
                    for (BanKuaiView view : banKuaiViews) {
                        if (view != null) {
                            int[] rect = null;
                            if (view.getVisibility() == View.VISIBLE) {
                                rect = new int[4];
                                rect[0] = view.getLeft();
                                rect[1] = view.getTop();
                                rect[2] = view.getRight();
                                rect[3] = view.getBottom();
                            } else {
                                rect = new int[]{0, 0, 0, 0};
                            }
                            positionRects.add(rect);
                            view.setInitPosArray(rect);
                        }
                    }
                }
            }
        });
    }

    private void bindVerticalLines() {
        verticalLines.add(findViewById(R.id.vl_0));
        verticalLines.add(findViewById(R.id.vl_1));
        verticalLines.add(findViewById(R.id.vl_2));
        verticalLines.add(findViewById(R.id.vl_3));
        verticalLines.add(findViewById(R.id.vl_4));
        verticalLines.add(findViewById(R.id.vl_5));
        verticalLines.add(findViewById(R.id.vl_6));
        verticalLines.add(findViewById(R.id.vl_7));
        verticalLines.add(findViewById(R.id.vl_8));
        verticalLines.add(findViewById(R.id.vl_9));
    }

    private void createGroupChangeListener() {
        // On a cache change, the posted runnable clears the recycled views and gives the adapter a
        // fresh copy of the cached groups on the UI thread.
        groupChangeListener = new GroupChangeListener() {
            @Override
            public void onGroupsChanged() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        dynamicGroupsList.getRecycledViewPool().clear();
                        final List<StockGroup> fzqsChildItemDataList = new ArrayList<>();
                        fzqsChildItemDataList.addAll(DynamicGroupCache.getInstance().getGroups());
                        if (dynamicGroupsAdapter != null) {
                            dynamicGroupsAdapter.setData(fzqsChildItemDataList);
                        }

                    }
                });
            }
        };
    }

    private void setupDynamicGroupListeners() {
        // The intro and view-all clicks report an event, set introShown and open a page. For a
        // temporary user, view-all instead reports a login event, saves the scroll and goes to
        // login.
        introImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                StockGroupUtils.reportGroupDetails(GroupUtils.getEventPrefix() + ".intro", "free_intro_fzqs");
                introShown = true;
                StockGroupUtils.openDynamicGroupIntro();
            }
        });
        viewAllText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if(MiddlewareProxy.isUserInfoTemp()) {
                    StockGroupUtils.reportGroupEvent(1, GroupUtils.getEventPrefix() + ".check.login");
                    saveScrollPosition();
                    MiddlewareProxy.gotoLoginActivity();
                }
                else {
                    StockGroupUtils.reportGroupDetails(GroupUtils.getEventPrefix() + ".check", String.valueOf(4223));
                    Page currentPage1 = MiddlewareProxy.getCurrentPage();
                    introShown = true;
                    StockGroupUtils.openDynamicGroupIndex();
                }
            }
        });
        // Recomputes the ratio on every scroll and posts the UI update. Above 0.15 it shows the up
        // arrow and the open text, otherwise the down arrow and the close text. zxgLayout's alpha
        // is set to the ratio, so at 0.5 the tiles are half transparent.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                final int f = StockGroupUtils.getViewScreenY(dynamicGroupsLayout);
                int yInLayout = (int) dynamicGroupsLayout.getY();
                final float scrollPercent = f / (yInLayout * 1.0f);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollPercent > OPEN_RATIO_THRESHOLD) {
                            topArrowImage.setImageResource(R.drawable.icon_arrowup);
                            mTvDynamicGroupsTopTip.setText(R.string.dg_sliding_menu_open_dynamic_groups);
                        } else {
                            topArrowImage.setImageResource(R.drawable.icon_arrowdown);
                            mTvDynamicGroupsTopTip.setText(R.string.dg_sliding_menu_close_dynamic_groups);
                        }
                        zxgLayout.setAlpha(scrollPercent);
                    }
                });
            }
        };

        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // The gesture detector gets the event first. A move only logs, and up or cancel snaps to
        // the nearest area.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean gest = gestureDetector.onTouchEvent(event);
                if (gest) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return onTouchMove();
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        return onTouchRelease();
                }
                return false;
            }
        });

        // 扩大顶部提示文字的点击区域
        final View parent = (View) mTvDynamicGroupsTopTip.getParent();
        parent.post(new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before you call getHitRect()
            @Override
            public void run() {
                final Rect bounds = new Rect();
                mTvDynamicGroupsTopTip.getHitRect(bounds);
                // Extends the hit rect's right edge by half its own value. For example, a right
                // edge of 200 becomes 300, and the parent then forwards touches inside that rect
                // to the tip.
                bounds.right += (bounds.right / 2);
                parent.setTouchDelegate(new TouchDelegate(bounds, mTvDynamicGroupsTopTip));
            }
        });
        mTvDynamicGroupsTopTip.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Uses the tip's own screen Y over the area's layout Y. Above the threshold it
                // opens the dynamic area, otherwise it scrolls back to the top.
                int f = StockGroupUtils.getViewScreenY(v);
                int yInLayout = (int) dynamicGroupsLayout.getY();
                float scrollPercent = f / (yInLayout * 1.0f);

                if (scrollPercent > OPEN_RATIO_THRESHOLD) {
                    simpleScrollToBottom(1);
                } else {
                    simpleScrollToTop(1);
                }
            }
        });
    }

    private void initDynamicGroupsView() {

        gestureDetector = new GestureDetector(getContext(), new SlidingMenuFlingListener(this));
        zxgLayout = findViewById(R.id.zxg_layout);
        topArrowImage = (ImageView) findViewById(R.id.iv_dynamic_groups_top_arrow);
        introImage = (ImageView) findViewById(R.id.iv_dynamic_groups_intro);
        introImage.setVisibility(INVISIBLE);
        dynamicGroupsLayout = (FrameLayout) findViewById(R.id.dynamicgroups_layout);
        mTvDynamicGroupsTopTip = (TextView) findViewById(R.id.tv_dynamic_groups_top_tip);
        dynamicGroupsList = (RecyclerView) findViewById(R.id.rv_dynamic_groups_list);
        viewAllText = (TextView) findViewById(R.id.tv_dynamic_groups_view_all);
        if (!StockManager.getInstance().isDynamicGroupEnabled()) {
            dynamicGroupsLayout.setVisibility(GONE);
            return;
        }
        if (HexinUtils.hasMeizuSmartBar()) {
            dynamicGroupsLayout.post(new Runnable() {
                @Override
                public void run() {

                    dynamicGroupsLayout.getLayoutParams().height -= HexinUtils.getMeizuSmartBarHeight(getContext());
                    dynamicGroupsLayout.requestLayout();
                }
            });
        }

        int aboveOffset = getContext().getResources().getDimensionPixelSize(R.dimen.stockgroup_slidingmenu_above_offset);
        int clWidth = HexinUtils.getWindowWidth() - aboveOffset;
        ViewGroup clDynamicGroups = (ViewGroup) dynamicGroupsLayout.findViewById(R.id.cl_dynamic_groups);
        ViewGroup.LayoutParams clParams = clDynamicGroups.getLayoutParams();
        clParams.width = clWidth;
        clDynamicGroups.setLayoutParams(clParams);
        setupDynamicGroupListeners();
        setupDynamicGroupsList();
    }

    private void setupDynamicGroupsList() {
        // The layout manager refuses scrolling in both directions, so the list shows only what
        // fits and the outer scroll view does all the scrolling. The adapter starts with a copy of
        // the cached groups, and temporary users also load them from storage asynchronously. The
        // area height is the screen minus the status bar, for example 1920 minus 60 gives 1860.
        layoutManager = new LinearLayoutManager(getContext()){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        dynamicGroupsList.setLayoutManager(layoutManager);
        dynamicGroupsList.setHasFixedSize(true);
        List<StockGroup> fzqsChildItemDataList = new ArrayList<>();
        fzqsChildItemDataList.addAll(DynamicGroupCache.getInstance().getGroups());
        dynamicGroupsAdapter = new SlidingmenuDynamicGroupsAdapter(fzqsChildItemDataList, this, slidingMenu);
        dynamicGroupsList.setAdapter(dynamicGroupsAdapter);
        // 从本地读取缓存的股票池列表
        if (MiddlewareProxy.isUserInfoTemp()) {
            loadCachedGroups();
        }
        screenHeight = getScreenHeight();
        statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
        contentHeight = screenHeight - statusBarHeight;
        ViewGroup.LayoutParams layoutParams = dynamicGroupsLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        dynamicGroupsLayout.setLayoutParams(layoutParams);

    }

    private void setAllRenameBGResource(int resourceID) {
        // Index i in stockGroups is shown in tile i. Self-stock and type-33 groups keep their
        // background, matching onBKViewClick, which refuses to rename them.
        if (stockGroups != null && banKuaiViews != null) {
            for (int i = 0; i < stockGroups.size(); i++) {
                if (!stockGroups.get(i).isSelfStockType() && !stockGroups.get(i).isType33()) {
                    banKuaiViews.get(i).setBackgroundResource(resourceID);
                }
            }
        }
    }

    private void setFooterViewVisible(View v) {
        // Acts only for the Complete button. It sets the button's top margin to screen height
        // minus its height minus the bottom-bar allowance. Example: screen 1920, height 120 and no
        // bar gives 1800. A bar of 96 with dp_5 at 10 gives 1920 - 86 - 120 = 1714.
        int bottomMargin = 0;
        if (v.getId() == R.id.rl_complete) {
            if (HexinUtils.hasMeizuSmartBar()) {
                bottomMargin = HexinUtils.getMeizuSmartBarHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.dp_5);
            }
            ViewGroup.LayoutParams refLayoutParams = completeLayout.getLayoutParams();
            if (refLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refLayoutParams;
                layoutParams.setMargins(layoutParams.leftMargin, getScreenHeight() - bottomMargin - layoutParams.height,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            completeLayout.setVisibility(VISIBLE);
        }
    }

    private void setHeaderViewTipVisible(View v) {
        // The create tip always hides itself after 1 s. The sort and rename tips hide themselves
        // after 1 s only when there is one group, with the no-other-group text. Otherwise they
        // stay for the whole mode with their general text. Each branch first removes the queued
        // hide, and only the single-group sort path converts a pending long press.
        int vid = v.getId();
        if (vid == R.id.ll_create_group_tip) {
            removeCallbacks(hideTipRunnable);
            createGroupTipLayout.setVisibility(View.VISIBLE);
            hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    createGroupTipLayout.setVisibility(View.GONE);
                }
            };
            postDelayed(hideTipRunnable, TIP_HIDE_DELAY_MS);
            sortGroupTipLayout.setVisibility(View.GONE);
            renameGroupTipLayout.setVisibility(View.GONE);
        } else if (vid == R.id.ll_sort_group_tip) {
            removeCallbacks(hideTipRunnable);
            createGroupTipLayout.setVisibility(View.GONE);
            sortGroupTipLayout.setVisibility(View.VISIBLE);
            if (stockGroups != null) {
                if (stockGroups.size() == 1) {
                    if (pendingLongPress) {
                        suppressNextSelect = true;
                        pendingLongPress = false;
                    }
                    sortGroupTipText.setText(R.string.stockgroup_sort_group_tip_with_no_other_group);
                    hideTipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            sortGroupTipLayout.setVisibility(View.GONE);
                        }
                    };
                    postDelayed(hideTipRunnable, TIP_HIDE_DELAY_MS);
                } else {
                    sortGroupTipText.setText(R.string.stockgroup_sort_group_tip);
                }
            }
            renameGroupTipLayout.setVisibility(View.GONE);
        } else if (vid == R.id.ll_rename_group_tip) {
            removeCallbacks(hideTipRunnable);
            createGroupTipLayout.setVisibility(View.GONE);
            sortGroupTipLayout.setVisibility(View.GONE);
            renameGroupTipLayout.setVisibility(View.VISIBLE);
            if (stockGroups != null) {
                if (stockGroups.size() == 1) {
                    renameGroupTipText.setText(R.string.stockgroup_rename_group_tip_with_no_other_group);
                    hideTipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            renameGroupTipLayout.setVisibility(View.GONE);
                        }
                    };
                    postDelayed(hideTipRunnable, TIP_HIDE_DELAY_MS);
                } else {
                    renameGroupTipText.setText(R.string.stockgroup_rename_group_tip);
                }
            }
        }
    }

    private void setHeaderViewVisible(View v) {
        // In sort mode the other two buttons become INVISIBLE and keep their space. In rename mode
        // the create button becomes GONE and the sort button INVISIBLE.
        int vid = v.getId();
        if (vid == R.id.ll_sort_group) {
            mLLCreateGroup.setVisibility(View.INVISIBLE);
            renameGroupLayout.setVisibility(View.INVISIBLE);
            sortGroupLayout.setClickable(false);
            sortGroupIcon.setImageResource(R.drawable.slidingmenu_sort_group_pressed);
            sortGroupText.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_sort_group_text_color_pressed));
        } else if (vid == R.id.ll_rename_group) {
            mLLCreateGroup.setVisibility(View.GONE);
            sortGroupLayout.setVisibility(View.INVISIBLE);
            renameGroupLayout.setClickable(false);
            renameGroupIcon.setImageResource(R.drawable.slidingmenu_rename_group_pressed);
            renameGroupText.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_rename_group_text_color_pressed));
        }
    }

    // 绑定头部相关的视图
    private void bindHeaderViews() {
        // 新建分组
        mLLCreateGroup = (LinearLayout) findViewById(R.id.ll_create_group);
        // The header buttons and Complete all route to onClick here, which dispatches by view id.
        mLLCreateGroup.setOnClickListener(this);
        // 排序
        sortGroupLayout = (LinearLayout) findViewById(R.id.ll_sort_group);
        sortGroupLayout.setOnClickListener(this);
        sortGroupIcon = (ImageView) findViewById(R.id.iv_sort_group);
        sortGroupText = (TextView) findViewById(R.id.tv_sort_group);
        // 重命名
        renameGroupLayout = (LinearLayout) findViewById(R.id.ll_rename_group);
        renameGroupLayout.setOnClickListener(this);
        renameGroupIcon = (ImageView) findViewById(R.id.iv_rename_group);
        renameGroupText = (TextView) findViewById(R.id.tv_rename_group);
        // 头部提示
        createGroupTipLayout = (LinearLayout) findViewById(R.id.ll_create_group_tip);
        sortGroupTipLayout = (LinearLayout) findViewById(R.id.ll_sort_group_tip);
        sortGroupTipText = (TextView) findViewById(R.id.tv_sort_group_tip);
        renameGroupTipLayout = (LinearLayout) findViewById(R.id.ll_rename_group_tip);
        renameGroupTipText = (TextView) findViewById(R.id.tv_rename_group_tip);
        // 完成
        completeLayout = (RelativeLayout) findViewById(R.id.rl_complete);
        completeLayout.setOnClickListener(this);
    }

    private void bindSlidingMenu() {
        // 从当前页面的分组容器中获取侧滑菜单
        BaseComponentContainer componentContainer = MiddlewareProxy.getCurrentPage().getComponent();
        if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {

            // The above and behind views are cast to the library types only when present. If the
            // current page is a different container, all three fields stay null.
            this.slidingMenu = ((HangQingSelfCodeTableContainerFz) componentContainer).mSlidingMenu;
            View AboveView = slidingMenu.getAboveView();
            if (AboveView != null) {
                customViewAbove = (CustomViewAbove) AboveView;
            }
            View BehindView = slidingMenu.getBehindView();
            if (BehindView != null) {
                customViewBehind = (CustomViewBehind) BehindView;
            }
        }
    }

    private void buildGroupNameMap() {
        // Maps group type to current name for every tile that has a model, including hidden
        // clones. The map is handed to RenameGroupDialog and updated after each rename.
        groupNames = new SparseArray<String>();
        if (banKuaiViews != null && banKuaiViews.size() > 0) {
            for (BanKuaiView view : banKuaiViews) {
                StockGroup tgroup = view.getBanKuaiModel();
                if (tgroup != null) {
                    groupNames.put(tgroup.getType(), tgroup.getName());
                }
            }
        }
    }

    private boolean sameRect(int[] rect1, int[] rect2) {
        // Compares element by element. A null argument or a length mismatch gives false.
        boolean same = true;
        if (rect1 == null || rect2 == null) {
            return false;
        }
        if (rect1.length != rect2.length) {
            return false;
        }
        for (int i = 0; i < rect1.length; i++) {
            if (rect2[i] != rect1[i]) {
                same = false;
            }
        }
        return same;
    }

    private void refreshDynamicGroupList(Boolean success) throws Exception {
        // Declared to throw Exception so the call fits inside the subscribe lambda, whose Consumer
        // may throw. The data is replaced only when loading succeeded.
        if (success) {
            dynamicGroupsAdapter.setData(FilterConstants.FILTER_LIST);
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void callBack() {
        Logger.logDebug("SlidingMenuContent", "  callBack ");
        post(new Runnable() {
            @Override
            public void run() {
                initAllBKView();
                updateVerticalLines();
                initBanKuaiViewPress();
                if (menuMode == MODE_NONE) {
                    hideAllCloseViews();
                } else if (menuMode == MODE_SORT) {
                    showAllCloseViews();
                    startShakeViews();
                    removeAllPress();
                } else if (menuMode == MODE_RENAME) {
                    removeAllPress();
                    setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
                    hideVerticalLines();
                }
                requestLayout();
            }
        });
    }

    public List<StockGroup> getAllBanKuaiModel() {
        // Returns models in tile order, including invisible clones. Blank tiles have null models
        // and are left out.
        List<StockGroup> list = new ArrayList<StockGroup>();
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getBanKuaiModel() != null) {
                    list.add(view.getBanKuaiModel());
                }
            }
        }
        return list;
    }

    public PseudoPage getCurrentPage() {
        return currentPage;
    }

    public int getHKSize(List<StockItem> items) {
        // An item counts if either its code or its market id marks it as a Hong Kong stock.
        int i = 0;
        for (StockItem item : items) {
            if (HexinUtils.isHKStock(item.code)
                    || HexinUtils.isHKStockByMarket(item.marketId)) {
                i++;
            }
        }
        return i;
    }

    public BanKuaiView getNextBanKuaiView() {
        // Returns the first tile that is not visible, or null when all tiles are in use.
        for (int i = 0; i < banKuaiViews.size(); i++) {
            BanKuaiView view = banKuaiViews.get(i);
            if (view.getVisibility() != VISIBLE) {
                return view;
            }
        }
        return null;
    }

    public String getReqStr(String[][] list) {
        // Formats codes each followed by "|" and, when a names row exists, adds "," and the names
        // each followed by "|". Example: {{"c1","c2"},{"A","B"}} gives "c1|c2|,A|B|". An empty
        // outer array, or a null or empty code row, returns null.
        StringBuilder codeBuffer = new StringBuilder();
        StringBuilder nameBuffer = new StringBuilder();
        String[] codes = null;
        String[] names = null;
        if (list.length == 0 || list[0] == null || !(list[0].length > 0)) {
            return null;
        } else {
            codes = list[0];
            if (list.length > 1) {
                names = list[1];
            }
        }
        for (int i = 0, len = codes.length; i < len; i++) {
            codeBuffer.append(codes[i]);
            codeBuffer.append("|");
            if (names != null) {
                nameBuffer.append(names[i]);
                nameBuffer.append("|");
            }
        }
        if (names != null) {
            codeBuffer.append(",");
            codeBuffer.append(nameBuffer);
        }

        return codeBuffer.toString();
    }

    public int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public BanKuaiView getSelfCodeBankView() {
        // Finds the tile with sn 34, the same value used elsewhere as the fallback current group.
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getSn() == 34) {
                    return view;
                }
            }
        }
        return null;
    }

    public SlidingmenuDynamicGroupsAdapter getSlidingmenuDynamicGroupsAdapter(){
        return dynamicGroupsAdapter;
    }

    public boolean handleOnKeyBack() {
        // In normal mode, back closes an open menu. In an edit mode it is consumed and ignored
        // while the slide animation runs, and otherwise it leaves the mode the same way Complete
        // does. In normal mode with no menu showing it returns false and the press goes on.
        if (menuMode == MODE_NONE) {
            if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                return true;
            }
        } else {
            if (isMenuAnimating) {
                return true;
            } else if (menuMode == MODE_SORT) {
                finishSortMode();
                menuMode = MODE_NONE;
                return true;
            } else if (menuMode == MODE_RENAME) {
                restoreAfterRename();
                menuMode = MODE_NONE;
                return true;
            }
        }
        return false;
    }

    public void initAllBKView() {
        // Refills stockGroups in place from StockManager and rebuilds the tiles.
        stockGroups.clear();
        stockGroups.addAll(StockManager.getInstance().getGroups());
        rebuildBanKuaiViews();
    }

    public void initBanKuaiViewPress() {
        // Clears every highlight, then picks the current group's type. A current group that is
        // hidden and has no query resets the current sn to 34, and a null current group highlights
        // sn 34 without changing StockManager. Only a visible tile gets highlighted.
        removeAllPress();
        int cursn = 34;
        StockGroup group = StockManager.getInstance().getCurrentGroup();
        if (group != null) {
            if (!group.isVisible() && !group.hasQuery()) {
                StockManager.getInstance().setCurrentSn(34);
            } else {
                cursn = group.getType();
            }
        }
        BanKuaiView view = findBanKuaiViewBySn(cursn);
        if (view != null && view.getVisibility() == VISIBLE) {
            view.setColorPress(true);
        }
    }

    public int isPosInViewScope(int x, int y) {
        // Returns the index of the first slot that strictly contains the point, or -1. All-zero
        // slots can never match, because x > 0 and x < 0 cannot both hold.
        if (positionRects != null) {
            for (int i = 0; i < positionRects.size(); i++) {
                int[] rect = positionRects.get(i);
                if (x > rect[0] && y > rect[1] && x < rect[2] && y < rect[3]) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBackground() {
        stopShakeViews();
        if (createGroupDialog != null) {
            createGroupDialog.dismissDialog();
        }
        saveScrollPosition();
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onBKModelDelete(final BanKuaiView view) {
        final StockGroup group = view.getBanKuaiModel();
        if (group == null) {
            return;
        }
        List<StockItem> stocks = group.getStockList();
        StockGroup selfStockGroup = StockManager.getInstance().getGroupBySn(34);
        int stocksSize = 0;
        int selfStocksSize = 0;
        int selfStocksHKSize = 0;
        int groupStocksHKSize = 0;
        if (stocks != null) {
            stocksSize = stocks.size();
            if (stocksSize > 0 && selfStockGroup != null && selfStockGroup.getStockList() != null) {
                selfStocksSize = selfStockGroup.getStockList().size();
            }
            if (selfStockGroup != null && selfStockGroup.getStockList() != null) {
                selfStocksHKSize = getHKSize(selfStockGroup.getStockList());
            }
            groupStocksHKSize = getHKSize(group.getStockList());
        }

        final int itemCount = stocksSize;
        DeleteGroupDialog dialog = new DeleteGroupDialog(getContext(),
                getPageObj(), group.getName(), stocksSize, selfStocksSize, selfStocksHKSize, groupStocksHKSize, new DeleteGroupDialog.DeleteGroupCallback() {
            @Override
            public void onConfirm(final boolean result) {
                if (!HexinUtils.isNetWorking()) {
                    return;
                }
                if (itemCount == 0) {
                    cloneBanKuaiView(view);
                } else {
                    if (result) {
                        pendingDeleteView = view;
                        MiddlewareProxy.addSelfStockChangeListener(SlidingMenuContent.this);
                        syncSelfCodeGroup(group);
                    } else {
                        cloneBanKuaiView(view);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void syncSelfStockSuccess() {
        if (pendingDeleteView != null) {
            pendingDeleteView.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingDeleteView == null) {
                        return;
                    }
                    cloneBanKuaiView(pendingDeleteView);
                    pendingDeleteView = null;
                    MiddlewareProxy.removeSelfStockChangeListener(SlidingMenuContent.this);
                }
            });
        }
    }

    @Override
    public void onBKViewClick(final BanKuaiView v) {
        final StockGroup group = v.getBanKuaiModel();
        final BanKuaiView view = v;
        if (group != null) {
            final String pageObj = getPageObj();
            if (menuMode == MODE_NONE) {
                StockManager.getInstance().setCurrentSn(group.getType());
                onGroupSelected(group);
                removeAllPress();
                view.setColorPress(true);
            } else if (menuMode == MODE_RENAME) {
                final StockGroup tempGroup = group.clone();
                if (tempGroup.isSelfStockType() || tempGroup.isType33()) {
                    return;
                }
                new RenameGroupDialog(getContext(), pageObj, tempGroup.getShortName(), groupNames,
                        new RenameGroupDialog.OnRenameListener() {
                            @Override
                            public void onRename(String name) {
                                tempGroup.setDisplayName(name);
                                view.setBanKuaiModel(tempGroup);
                                view.setText();
                                if (groupNames != null) {
                                    groupNames.put(tempGroup.getType(), name);
                                }
                            }
                        }).show();
            }
        }
    }


    @Override
    public boolean onBKViewLongClick(BanKuaiView v) {
        if (menuMode == MODE_NONE) {
            if (!HexinUtils.isNetWorking()) {
                StockGroupToast toast = new StockGroupToast(getContext(), 8);
                toast.show();
                menuMode = MODE_NONE;
                return true;
            }
            pendingLongPress = true;
            enterSortMode();
        }
        return true;
    }

    @Override
    public void onBKViewTouch(BanKuaiView view, MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int downX = view.getLeft() + view.getWidth() / 2;
        int downY = view.getTop() + view.getHeight() / 2;
        int dropIndex = isPosInViewScope(downX, downY);
        BanKuaiView dropView = findBanKuaiViewAt(downX, downY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                touchDownX = touchX;
                touchDownY = touchY;
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                if (menuMode != MODE_SORT) {
                    return;
                }
                touchDeltaX = touchX - touchDownX;
                touchDeltaY = touchY - touchDownY;
                view.stopShake();
                int curL = view.getLeft() + touchDeltaX;
                int curT = view.getTop() + touchDeltaY;
                int curR = view.getRight() + touchDeltaX;
                int curB = view.getBottom() + touchDeltaY;
                view.layout(curL, curT, curR, curB);
                if (dropIndex != -1) {
                    swapBanKuaiPositions(view, dropView);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:// 抬起和取消
                if (menuMode != MODE_SORT) {
                    return;
                }
                view.smoothLayout(view.getInitPosArray());
                stopShakeViews();
                startShakeViews();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if (!StockManager.getInstance().isGroupsLoaded()) {
            return;
        }
        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 500);
        int vid = v.getId();
        if (vid == R.id.ll_create_group) {
            onCreateGroupClick(v);
        } else if (vid == R.id.ll_sort_group) {
            onSortGroupClick();
        } else if (vid == R.id.ll_rename_group) {
            onRenameGroupClick();
        } else if (vid == R.id.tv_feedback) {
            openFeedbackPage();
        } else if (vid == R.id.rl_complete) {
            onCompleteClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StockManager.getInstance().removeCallback(this);
        DynamicGroupCache.getInstance().removeListener(groupChangeListener);
        MiddlewareProxy.removeSelfStockChangeListener(this);
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null) {
                    view.setOnTouchCallback(null);
                    view.setOnClickCallback(null);
                    view.setOnLongClickCallback(null);
                }
            }
            banKuaiViews.clear();
        }
        if (stockGroups != null) {
            stockGroups.clear();
        }
        if (verticalLines != null) {
            verticalLines.clear();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger.logInfo(TAG, "onFinishInflate()");
        bindHeaderViews();
        bindBanKuaiViews();
        bindVerticalLines();
        initAllBKView();
        initBanKuaiViewPress();
        updateVerticalLines();
        bindSlidingMenu();
        hideAllCloseViews();
        initDynamicGroupsView();
        createGroupChangeListener();
        StockManager.getInstance().addCallback(this);
        DynamicGroupCache.getInstance().addListener(groupChangeListener);
    }

    @Override
    public void onForeground() {
        if (menuMode == MODE_NONE) {
            hideAllCloseViews();
        } else if (menuMode == MODE_SORT) {
            rebuildBanKuaiViews();
            showAllCloseViews();
            startShakeViews();
            updateVerticalLines();
            removeAllPress();
        } else if (menuMode == MODE_RENAME) {
            removeAllPress();
            setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
            hideVerticalLines();
        }
        if (scrollChangedListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // 恢复上次保存的滚动位置
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollTo(savedScrollX, savedScrollY);
                if (savedScrollY > 0) {
                    currentPage = PseudoPage.PAGE_DYNAMIC_GROUP;
                    hideNextDynamicGroupItem();
                } else {
                    currentPage = PseudoPage.PAGE_STOCK_GROUP;
                }
            }
        });
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }


    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(final BridgeMessage hxMessage) {

    }

    @Override
    public void selfStockChange(boolean changed, String code) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public DynamicScrollView getScrollView() {
        return this;
    }



    public void onPause() {
        stopShakeViews();
    }

    public void removeAllPress() {
        if (banKuaiViews != null) {
            for (BanKuaiView view : banKuaiViews) {
                if (view != null && view.getVisibility() == VISIBLE) {
                    view.setColorPress(false);
                }
            }
        }
    }

    public void restoreFromIntroBackground() {
        // If the intro or index page was opened from here, the menu is shown again. The flag is
        // then cleared, scrolling re-enabled and StockManager marked for refresh.
        if (introShown && slidingMenu != null) {
            slidingMenu.showMenu();
        }
        introShown = false;
        enableScrolling();
        StockManager.getInstance().setNeedRefresh(true);
    }

    public void simpleScrollToBottom(int from) {
        // Reports an ".open" event tagged with from, scrolls fully down, marks the dynamic page
        // and hides the partially shown item.
        StockGroupUtils.reportGroupEvent(from, GroupUtils.getEventPrefix() + ".open");
        fullScroll(FOCUS_DOWN);
        currentPage = PseudoPage.PAGE_DYNAMIC_GROUP;
        hideNextDynamicGroupItem();
    }

    public void simpleScrollToTop(int from) {
        // Reports a ".close" event tagged with from, scrolls fully up and marks the tile page.
        StockGroupUtils.reportGroupEvent(from, GroupUtils.getEventPrefix() + ".close");
        fullScroll(FOCUS_UP);
        currentPage = PseudoPage.PAGE_STOCK_GROUP;
    }


    private String getPageObj() {
        // Always returns an empty string, which the delete and rename dialogs receive.
        return "";
    }

    public boolean wasShown() {
        return introShown;
    }

}
