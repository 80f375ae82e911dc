/*
 * Base view for a scrolling quote page built on an ExpandableListView, with one group per data
 * table. DataListener objects request tables from the middleware and receive them. Each response
 * is copied into a row-major String grid and colour grid, wrapped in a ColorTable and posted
 * through mainHandler. The posted task stores it in pageDatas under its group index and notifies
 * the adapter. While the list is being touched or flung, that notification is held back and sent
 * once scrolling goes idle. onFinishInflate calls initViews, initContent, then initHeaderView; the
 * last adds the header and wires the list listeners, so the inflated layout must already hold the
 * list. The page also builds its title bar and pop-up menu and sends statistics events for clicks.
 */
package com.evtanix.android.component.hangqing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarLeftPopMoreView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.AmLog;
import unnamed.ColorTable;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.DeviceTypeUtil;
import unnamed.EventMessage;
import unnamed.FunctionConfig;
import unnamed.GgtInfoManager;
import unnamed.GotoFrameAction;
import unnamed.HangqingSortTableConfig;
import unnamed.HangqingTableConfig;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;
import unnamed.TitleBarMoreItem;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public abstract class ExpandablePage extends FrameLayout implements BaseComponentContainer, ThemeListener {

    public static final int CONSTANTNUM = 2;
    public static final String STR_MORE = "gengduo";

    /**
     * Created in initListView and used only by loadUrl, so it is null until the header has been
     * set up.
     */
    public HxURLIntent urlIntent = null;
    public View headerView;

    public LinearLayout headerLayout;

    public LinearLayout bottomLayout;
    public FrameLayout valuationLayout;

    private static final int GROUP_INDEX_TWO = 2;
    private static final int GROUP_INDEX_THREE = 3;

    public ExpandableListView expandableListView;
    public BaseExpandableListAdapter adapter;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the view, so the Runnables queued by postPageData run on that thread and touch the adapter
     * there.
     */
    public Handler mainHandler = new Handler();

    public static final String STR_MORECLICK = ".navi.3";

    /**
     * Cleared by the scroll listener while the user touches or flings and set again when scrolling
     * stops; postPageData checks it to decide whether to notify the adapter at once or defer.
     */
    public boolean isScrollIdle = true;
    public ViewScroller scroller;
    public TitleBarLeftPopMoreView titleBarMoreView;
    /**
     * True while new page data is stored but the adapter has not yet been told. It starts true, so
     * the first idle scroll state also triggers notifyDataSetChanged.
     */
    public boolean mIsReceiveNewDatas = true;

    static public String sEmptyText = "";
    /**
     * Joins the more-page prefix and the item suffix when the menu builds statistics keys.
     */
    static public String sSeparator = ".";

    /**
     * Holds the last statistics key built by the title-bar menu listeners before it is sent.
     */
    public String currentCbas;

    public String cbasFormat = "morepage.%s";
    static public final String STR_CAPITAL = "morepage.0";
    static public final String STR_CACULATE = "morepage.1";

    /**
     * 列表上一次的第一个可见项
     */
    public int lastFirstVisibleItem = -1;

    /**
     * 每一组是否有数据
     */
    public SparseArray<Boolean> groupExpandStates = new SparseArray<Boolean>();

    public ArrayList<DataListener> dataListeners = new ArrayList<ExpandablePage.DataListener>();

    public ImageView arrowImage;
    /**
     * Read from preferences each time the menu view is built; the yellow point is shown while it
     * is false, and nothing here sets it.
     */
    private boolean isMoreShown = false;

    /**
     * Filled by parseConfig, and parallel to configValues index by index. When long enough, it
     * replaces the static row labels in getItemName and bindRowView.
     */
    public String[] configNames;
    /**
     * Values parsed after the colon in each config entry. DataListener uses them to remap its page
     * index before looking up page ids and request parameters.
     */
    public int[] configValues;
    private static final int DEFAULT_INDEX = 0;
    /**
     * 每一组的展开状态
     */
    public boolean groupExpanded[];
    /**
     * Sized per group like groupExpanded; expandAllGroups writes both for every index below
     * pageDatas.length, so neither may be shorter than pageDatas.
     */
    public boolean groupReady[];
    /**
     * One ColorTable per group, written by postPageData at the listener's pageIndex. Its length is
     * the group count used by expandAllGroups, and hasEmptyPageData scans it.
     */
    public ColorTable pageDatas[];
    /**
     * The theme-derived fields from here on are set in refreshThemeColors, and the bind methods
     * read tableTextColor from them.
     */
    public int labelBackground;
    public int gridItemBackground;
    public int hotAttentionBackground;
    public int itemButtonBackground;
    public int dividerColor;
    public int tableTextColor;
    public int itemBackground;
    public int stockCodeColor;
    public int nameTextColor;
    public int bgColor;
    public int moreBackground;
    public int moreDivideColor;
    public int[] columnIndexes;
    public static boolean sFirstLoad;

    public ExpandablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandablePage(Context context) {
        super(context);
    }

    /**
     * Hook run on the handler thread after every posted response, whether the group got rows or
     * was marked empty; the base version does nothing.
     */
    public void onPageDataUpdated() {
    }

    /**
     * Hook run after a group click expands (true) or collapses (false) a group, before the refresh
     * request is sent.
     */
    public void onGroupToggled(boolean expand, int groupPosition) {
    }

    /**
     * 记录某一组是否有数据
     *
     * @param groupPosition
     */
    static public void setGroupStateOf(ExpandablePage page, int groupPosition,
                                       boolean isEnable) {
        // Static entry used from the posted Runnable; it records whether the group's last response
        // carried rows.
        page.putGroupState(groupPosition, isEnable);
    }

    public static int getRealFrameId(ExpandablePage page) {
        // Returns the frame id mapped from the last page node, or -1 when no mapping applies.
        return page.getGotoRealFrameId();
    }

    static public void loadUrlOf(ExpandablePage page, String url) {
        // Static wrapper so anonymous listeners can open a URL through this page.
        page.loadUrl(url);
    }

    static public void setPageData(ExpandablePage page, String[][] datas,
                                   ColorTable colorTable, int groupPosition) {
        // Static wrapper called from DataListener.receive; the work is queued to mainHandler
        // rather than done on the calling thread.
        page.postPageData(datas, colorTable, groupPosition);
    }

    /**
     * Deletes any existing entry for the group before putting the new one, leaving exactly one
     * entry per group so the map's size counts distinct groups that have answered.
     */
    private void putGroupState(int groupPosition, boolean isEnable) {
        for (int i = 0; i < groupExpandStates.size(); i++) {
            if (groupPosition == groupExpandStates.keyAt(i)) {
                groupExpandStates.delete(groupPosition);
                break;
            }
        }
        groupExpandStates.put(groupPosition, isEnable);
    }

    /**
     * Checked before a group click toggles expansion and when deciding whether child and row views
     * show the expand button.
     */
    public abstract boolean isExpandable();

    /**
     * Combined with the expanded flag in the bind methods to show or hide the right-hand click
     * area.
     */
    public abstract boolean isRightClickVisible();

    /**
     * Must also be true for group clicks to toggle, and gates the refresh sent when scrolling
     * becomes idle.
     */
    public abstract boolean canExpandGroups();

    public abstract void loadPageData();

    public abstract void initPageState();

    /**
     * Bind a group view into a header
     *
     * @param view
     * @param groupPosition
     * @param isExpanded
     */
    public abstract void bindGroupHeader(View view, int groupPosition,
                                         boolean isExpanded);

    /**
     * Called from onFinishInflate after initViews and before the header and list listeners are set
     * up.
     */
    public abstract void initContent();

    /**
     * Called with (false, true) after each group toggle and each time scrolling goes idle.
     */
    public abstract void requestRefresh(boolean onlyRequestExpandedGroup,
                                        boolean resetTimeOut);

    /**
     * Used by the menu's left-view click, which appends ".more" to build the statistics key.
     */
    public abstract String getCurrentPageCbas();

    /**
     * Prefix for the statistics keys of the first two pop-up menu items.
     */
    public abstract String getCurrentPageMoreCbas();

    private View getDefaultMiddleView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.title_bar_middle);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources()
                        .getDimensionPixelSize(R.dimen.titlebar_title_size));
        textView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_title_color));
        textView.setBackgroundResource(0);
        textView.setClickable(true);
        textView.setText(R.string.hangqing_title);
        textView.setContentDescription(getResources().getString(
                R.string.hangqing_title));
        return textView;
    }

    /**
     * Maps the last page node's frame id to a target frame for the capital page action. For
     * example 2311, 2312 or 2314 gives 2246, and 2313 gives 2247; any other id leaves the default
     * -1.
     */
    private int getGotoRealFrameId() {
        int gotoFrameId = -1;
        switch (MiddlewareProxy.getLastPageNode().getFrameId()) {
            case 2311:
            case 2312:
            case 2314: {
                gotoFrameId = 2246;
                break;
            }
            case 2313: {
                gotoFrameId = 2247;
                break;
            }
        }
        return gotoFrameId;
    }

    /**
     * Builds the left title-bar pop-up. The model list always holds at least the two fixed
     * entries, so the click listeners and items are always attached.
     */
    private TitleBarLeftPopMoreView getTitleBarLeftMoreView() {
        TitleBarLeftPopMoreView popMoreView = (TitleBarLeftPopMoreView) LayoutInflater
                .from(getContext()).inflate(R.layout.view_title_left_more_poup,
                        null);
        popMoreView.setText(getResources().getString(R.string.more_txt));
        isMoreShown = PreferenceUtil.getBoolean(getContext(),
                "_sp_config_hangqing_more", "is_more_showed", false);
        popMoreView.showOrHideYellowPoint(!isMoreShown);

        TitleBarLeftPopMoreView.OnLeftViewClickListener joListener = new TitleBarLeftPopMoreView.OnLeftViewClickListener() {
            @Override
            public void onLeftViewClick() {
                currentCbas = getCurrentPageCbas() + ".more";
                sendStandardFunctionCbasByClick(currentCbas, false);
            }
        };
        // The click handler below maps positions by the order this list is built in: 0 is the
        // capital item, 1 the second fixed item, and later positions are server-provided entries.
        List<TitleBarMoreItem> moreItemModels = getTitleBarMoreItemModels();
        TitleBarLeftPopMoreView.OnItemClickListener itemClickListener;

        itemClickListener = new TitleBarLeftPopMoreView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, boolean isShareItem, String cbasText) {
                // The position-0 branch sends a statistics key and then runs an action on frame
                // 2309, passing the mapped frame id as its third argument.
                if (position == 0) {
                    currentCbas = getCurrentPageMoreCbas() + sSeparator + "kanzijin";
                    StatisticsUtil.sendFunctionCbas(1,
                            currentCbas,
                            null,
                            false);
                    MiddlewareProxy
                            .executorAction(new ActionCommand(1,
                                    2309, getRealFrameId(ExpandablePage.this)));
                } else if (position == 1) {
                    // wencai入口
                    currentCbas = getCurrentPageMoreCbas() + sSeparator + "wencai";
                    // Records the statistics event before navigating, using frame 2804 as the
                    // event target.
                    EventMessage eventMessage = new EventMessage(String.valueOf(2804), null, "free_iwencai_index");
                    StatisticsUtil.sendEventCbas(currentCbas, eventMessage, false);
                    GotoFrameAction action = new GotoFrameAction(1, 2804);
                    // Marked to replace the old page, and given sub-state 19 carrying a browser
                    // entity built from the item's text and URL strings.
                    action.setReplaceOld(true);
                    String wencai_select_stock_url = getResources().getString(
                            R.string.hangqing_more_wencai_select_stock_url);
                    String wencai_select_stock_text = getResources().getString(
                            R.string.hangqing_more_wencai_select_stock_text);
                    action.setSubStateMessage(new SubStateMessage(
                            19,
                            CommonBrowserLayout.createCommonBrowserEnity(
                                    wencai_select_stock_text,
                                    wencai_select_stock_url)));
                    MiddlewareProxy.executorAction(action);
                } else if (isShareItem && cbasText != null && cbasText.length() > 0) {
                    loadUrlOf(ExpandablePage.this, cbasText);
                }
            }
        };

        if (moreItemModels != null && moreItemModels.size() > 0) {
            popMoreView.setLeftViewClickListener(joListener);
            popMoreView.setListener(itemClickListener);
            popMoreView.setItemModels(moreItemModels);
        }

        return popMoreView;
    }

    /**
     * Builds the pop-up entries in a fixed order: the capital entry, the second fixed entry, then
     * one entry per item from GgtInfoManager when it is both initialised and enabled.
     */
    private List<TitleBarMoreItem> getTitleBarMoreItemModels() {
        List<TitleBarMoreItem> models = new ArrayList<TitleBarMoreItem>();
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(
                getContext(), R.drawable.capital);
        String itemName = getResources().getString(R.string.capitalname);
        String itemContent = getResources().getString(R.string.capitaldetail);
        TitleBarMoreItem moreItem0 = new TitleBarMoreItem(bitmap, itemName,
                itemContent, false);
        models.add(moreItem0);

        // wencai入口
        bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
                R.drawable.hangqing_more_wencai_icon);
        itemName = getResources().getString(
                R.string.hangqing_more_wencai_select_stock_text);
        itemContent = getResources().getString(
                R.string.hangqing_more_wencai_select_stock_detailtext);
        TitleBarMoreItem moreItem1 = new TitleBarMoreItem(bitmap, itemName,
                itemContent, false);
        models.add(moreItem1);

        GgtInfoManager mgr = GgtInfoManager.getInstance();
        if (mgr.isInitialized() && mgr.isEnabled()) {
            ArrayList<GgtInfoManager.GgtInfoItem> itemList = mgr.getItems();
            if (itemList != null) {
                for (GgtInfoManager.GgtInfoItem item : itemList) {
                    bitmap = mgr.getIconBitmap(item.getIconName());
                    // Falls back to a bundled icon when the manager has no bitmap for the item's
                    // icon name. Any non-null bitmap is then passed through the theme transform.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(HexinApplication
                                .getInstance().getResources(), R.drawable.analysis);
                    }
                    if (bitmap != null) {
                        bitmap = ThemeManager.getTransformedBitmap(bitmap);
                    }
                    itemName = item.getTitle();
                    itemContent = item.getDescription();
                    TitleBarMoreItem model = new TitleBarMoreItem(bitmap,
                            itemName, itemContent, true);
                    // Entries built here are share items carrying the item URL. This is what
                    // routes their clicks to loadUrl in the item click handler.
                    model.setShareItem(true);
                    model.setActionUrl(item.getUrl());
                    model.setTitleColor(parseColor(item.getTitleColor()));
                    models.add(model);
                }

            }
        }

        return models;
    }

    /**
     * A null URL is ignored. Otherwise urlIntent must already exist from initListView, and the
     * context must be an Activity, or the cast throws ClassCastException.
     */
    private void loadUrl(String url) {
        if (url == null) {
            return;
        }
        urlIntent.urlLoading(null, url, null, null, (Activity) getContext(),
                null, true, "");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Searches ancestors each time the view is attached, so scroller follows the current
        // parent chain.
        findViewScroller(getParent());
    }

    /**
     * Recurses up the parent chain and stops at the first ViewScroller. If none is found, scroller
     * keeps its previous value.
     */
    private void findViewScroller(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof ViewScroller) {
                scroller = (ViewScroller) parent;
            } else {
                findViewScroller(parent.getParent());
            }
        }
    }

    public void notifyScrollerVisibleChanged(boolean visible) {
        if (scroller != null) {
            scroller.visibleChanged(visible);
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Only relayouts; the cached colour fields change only when refreshThemeColors is called.
        requestLayout();
    }

    /**
     * Reads an RGB hex string and forces full alpha. For example "FF0000" parses to 0x00FF0000,
     * and OR-ing 0xFF000000 gives 0xFFFF0000. Null, empty or unparsable input, including
     * eight-digit values above Integer.MAX_VALUE, yields -1 (0xFFFFFFFF).
     */
    private int parseColor(String hexString) {
        int intRes = -1;
        if (hexString != null && hexString.length() > 0) {
            try {
                intRes = Integer.parseInt(hexString, 16);
                intRes |= 0xFF000000;
            } catch (Exception e) {
                intRes = -1;
            }
        }
        return intRes;
    }

    public void initViews() {
    }

    /**
     * The order matters: initContent may prepare state the list uses, and initHeaderView then
     * attaches the header and listeners to the inflated list.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initContent();
        initHeaderView();
    }

    @Override
    public void onComponentContainerBackground() {
        if (titleBarMoreView != null) {
            titleBarMoreView.closePoupWin();
            titleBarMoreView = null;
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // Sets the adapter and expands groups only the first time, since expandAllGroups does
        // nothing once the list has an adapter.
        expandAllGroups();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void initHeaderView() {
        // Inflated with no parent because it is added as a list header in initListView.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.headbackgroud);
        valuationLayout = (FrameLayout) headerView.findViewById(R.id.guzhi_layout);
        initListView();
    }

    /**
     * Adds the header before the adapter is set; the adapter is only attached later in
     * expandAllGroups, and older ListView versions reject addHeaderView after setAdapter.
     */
    public void initListView() {
        urlIntent = new HxURLIntent();
        expandableListView = (ExpandableListView) findViewById(R.id.showcontent);
        expandableListView.addHeaderView(headerView);
        // Removes the default group indicator; the bind methods draw their own expand button
        // instead.
        expandableListView.setGroupIndicator(null);
        expandableListView.setIndicatorBounds(0, 0);
        expandableListView.setClickable(true);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes every group click, so the list's own toggling never
                // runs. When the page is not expandable or cannot expand groups, clicks do
                // nothing.
                if (isExpandable() && canExpandGroups()) {
                    if (!expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.expandGroup(groupPosition);
                        onGroupToggled(true, groupPosition);
                    } else {
                        expandableListView.collapseGroup(groupPosition);
                        onGroupToggled(false, groupPosition);
                    }
                    requestRefresh(false, true);
                }
                return true;
            }
        });
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Compares with the previous first visible index. For example, going from 4 to 5
                // hides the scroller and going from 5 to 4 shows it; an equal index changes
                // nothing.
                if (firstVisibleItem > lastFirstVisibleItem) {
                    notifyScrollerVisibleChanged(false);
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    notifyScrollerVisibleChanged(true);
                }
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle the page requests a refresh when groups can expand, then flushes any
                // adapter notification deferred while scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrollIdle = true;
                    if (canExpandGroups()) {
                        requestRefresh(false, true);
                    }
                    AmLog.info("hqinfo", "onScrollStateChanged_idel");
                    if (mIsReceiveNewDatas) {
                        adapter.notifyDataSetChanged();
                        mIsReceiveNewDatas = false;
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrollIdle = false;
                    AmLog.info("hqinfo", "onScrollStateChanged_scroll");
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScrollIdle = false;
                    AmLog.info("hqinfo", "onScrollStateChanged_fling");
                }
            }
        });
        // Returns false so touches still reach the list's own scrolling and click handling.
        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Runs on the handler's thread. A response with no rows marks the group empty. Otherwise the
     * table is stored under gindex, which must be below pageDatas.length, and the adapter is
     * notified now or on the next idle scroll. If the adapter is null the task returns early,
     * skipping both the group-state update and onPageDataUpdated.
     */
    private void postPageData(final String[][] data,
                              final ColorTable colorTable, final int gindex) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (data != null) {
                    // The row count of the received grid becomes unusedCount, which decides below
                    // and in hasEmptyPageData whether the group counts as empty.
                    colorTable.unusedCount = data.length;
                }
                if (colorTable == null || colorTable.unusedCount == 0) {
                    setGroupStateOf(ExpandablePage.this, gindex, false);
                } else {
                    if (adapter == null) {
                        return;
                    }
                    pageDatas[gindex] = colorTable;
                    mIsReceiveNewDatas = true;

                    if (isScrollIdle) {

                        adapter.notifyDataSetChanged();

                        mIsReceiveNewDatas = false;

                    }
                    setGroupStateOf(ExpandablePage.this, gindex, true);

                }

                onPageDataUpdated();
            }
        });
    }

    /**
     * Splits each entry on ":" into a name and an integer. For example "Rise:3" gives
     * configNames[i] "Rise" and configValues[i] 3. A non-numeric value is logged and leaves 0. An
     * entry without exactly two parts throws, leaving the arrays partly filled.
     */
    public void parseConfig(String[] configArray) {
        configNames = new String[configArray.length];
        configValues = new int[configArray.length];

        for (int i = 0; i < configArray.length; i++) {
            String[] configItem = HexinUtils.split(configArray[i], ":");

            if (configItem == null || configItem.length != 2)
                throw new IllegalArgumentException("hq configArray parse error");

            configNames[i] = configItem[0];
            try {
                configValues[i] = Integer.parseInt(configItem[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only acts while the list has no adapter, so it runs once. It then attaches the adapter and
     * marks every group below pageDatas.length as expanded and ready.
     */
    public void expandAllGroups() {
        if (expandableListView.getAdapter() == null) {
            expandableListView.setAdapter(adapter);
            for (int i = 0; i < pageDatas.length; i++) {
                expandableListView.expandGroup(i);
                groupExpanded[i] = true;
                groupReady[i] = true;
            }
        }
    }

    public void hideHeaderGap() {
        // Needs initHeaderView to have run; before that headerLayout is null and the call does
        // nothing.
        if (headerLayout != null)
            headerLayout.findViewById(R.id.header_gap).setVisibility(
                    View.GONE);
    }

    public String getDefaultTitleText() {
        return getResources().getString(R.string.hangqing_title);
    }

    /**
     * Builds the title bar from function config. When "hq_titlebar_is_show_more" equals 10000 the
     * left side is the pop-up menu view; otherwise it is a text button that runs the frame-2309
     * action. That button is hidden when "hq_titlebar_is_show_kanzijin" equals 10000. Missing
     * config keys default to 0.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct temp = new TitleStruct();
        int click_int = 3;
        boolean isShowKanzijin = true;
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null) {
            int configData = functionConfig.getIntOrDefault("hq_titlebar_is_show_kanzijin", DEFAULT_INDEX);
            if (configData == 10000) {
                isShowKanzijin = false;
            }
        }

            if (functionConfig != null && functionConfig.getIntOrDefault("hq_titlebar_is_show_more", DEFAULT_INDEX) == 10000) {
                titleBarMoreView = getTitleBarLeftMoreView();
                temp.setLeftView(titleBarMoreView);
            } else {
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MiddlewareProxy.executorAction(new ActionCommand(
                                1,
                                2309, getRealFrameId(ExpandablePage.this)));
                    }
                };
                temp.setLeftView(ViewFactory
                        .createTitleTextButton(getContext(), "看资金", click_int, l));
                if (!isShowKanzijin) {
                    temp.setLeftVisible(false);
                }
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout rightContainer = (LinearLayout) inflater.inflate(R.layout.hq_titlebar_right_view, null, false);
            temp.setRightView(rightContainer);

        // Pads and large screens get a factory-built middle view for id 2815; other devices show
        // the plain title text.
        if (DeviceTypeUtil.isPad(getContext()) || DeviceTypeUtil.isLargeScreen(getContext())) {
            View middleView = ViewFactory.createTitleView(getContext(), 2815);
            temp.setMiddleView(middleView);
        } else {
            temp.setMiddleText(getDefaultTitleText());
        }
        temp.setShowTitleBar(true);
        return temp;
    }

    /**
     * Config names win whenever the array is longer than childPosition, regardless of
     * groupPosition. Otherwise the label comes from the static table indexed by group and child.
     */
    public String getItemName(int groupPosition, int childPosition) {
        if (configNames != null && configNames.length > childPosition)
            return configNames[childPosition];

        return HangqingTableConfig.ITEM_NAMES[groupPosition][childPosition];
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Shared binding for child rows. The label is written from the sort-table names only when
     * getGroupColIds is 0; otherwise the text view keeps whatever it had.
     */
    public void bindChildView(View childView, int groupPosition,
                              int childPosition, boolean isExpanded, int getGroupColIds) {
        childView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hq_global_bg));
        ImageView rightArrow = (ImageView) childView.findViewById(R.id.rightarrow);
        TextView rightMore = (TextView) childView.findViewById(R.id.rightmore);
        childView.findViewById(R.id.dividerline2)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        rightArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_label_grey_close));
        rightMore.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        TextView showText = (TextView) childView.findViewById(R.id.showtext);
        if (getGroupColIds == 0) {
            showText.setText(HangqingSortTableConfig.ITEM_NAMES[groupPosition][childPosition]);
            showText.setTextColor(tableTextColor);
        }
        ImageView expandButton = (ImageView) childView.findViewById(R.id.expand_button);
        int expandRes = isExpanded
                ? ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_expand)
                : ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_close);
        // A non-expandable page hides the button and clears its background so recycled views do
        // not keep an old arrow.
        if (isExpandable()) {
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setBackgroundResource(expandRes);
        } else {
            expandButton.setVisibility(View.GONE);
            expandButton.setBackgroundResource(0);
        }
        RelativeLayout rightClick = (RelativeLayout) childView.findViewById(R.id.rightCklick);
        // INVISIBLE rather than GONE keeps the area's space, so rows line up whether or not it is
        // shown.
        if (isRightClickVisible() && isExpanded) {
            rightClick.setVisibility(View.VISIBLE);
        } else {
            rightClick.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a table row. Labels use configNames when available, the divider is hidden for group 3,
     * and groups 0, 2 and 3 never show the expand button, even on expandable pages.
     */
    public void bindRowView(View rowView, int groupPosition,
                            int childPosition, boolean isExpanded) {
        rowView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hq_global_bg));
        ImageView rightArrow = (ImageView) rowView.findViewById(R.id.rightarrow);
        TextView rightMore = (TextView) rowView.findViewById(R.id.rightmore);
        View dividerLine = rowView.findViewById(R.id.dividerline2);
        dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        rightArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_label_grey_close));
        rightMore.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        // Builds the accessibility text for the "more" label from the same name getItemName
        // returns for this row.
        rightMore.setContentDescription(String.format(getContext().getString(R.string.more_description),
                getItemName(groupPosition, childPosition)));
        TextView showText = (TextView) rowView.findViewById(R.id.showtext);
        ImageView expandButton = (ImageView) rowView.findViewById(R.id.expand_button);
        if (groupPosition == 3) {
            dividerLine.setVisibility(View.INVISIBLE);
        }
        if (configNames != null && configNames.length > childPosition) {
            showText.setText(configNames[childPosition]);
        } else {
            showText.setText(HangqingTableConfig.ITEM_NAMES[groupPosition][childPosition]);
        }
        showText.setTextColor(tableTextColor);
        int expandRes = isExpanded
                ? ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_expand)
                : ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_close);
        if (isExpandable()) {
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setBackgroundResource(expandRes);
        } else {
            expandButton.setVisibility(View.GONE);
            expandButton.setBackgroundResource(0);
        }
        if (groupPosition == 0 || groupPosition == 2 || groupPosition == 3) {
            expandButton.setVisibility(View.GONE);
        }
        RelativeLayout rightClick = (RelativeLayout) rowView.findViewById(R.id.rightCklick);
        if (isRightClickVisible() && isExpanded) {
            rightClick.setVisibility(View.VISIBLE);
        } else {
            rightClick.setVisibility(View.INVISIBLE);
        }
    }

    public void sendStandardFunctionCbasByClick(String cbas, boolean isJump) {
        StatisticsUtil.sendFunctionCbas(1, cbas, null, isJump);
    }

    public void sendStandardJumpPageCbas(String cbas, int frameId, boolean isJump) {
        StatisticsUtil.sendJumpPageCbas(cbas, frameId, isJump);
    }

    /**
     * 所有组都已返回且均没有数据时返回true
     */
    public boolean isAllGroupsDisabled(int groupCount) {
        if (groupCount == groupExpandStates.size()) {
            for (int i = 0; i < groupExpandStates.size(); i++) {
                if (groupExpandStates.get(i) != null && groupExpandStates.get(i).booleanValue()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when the array is missing or any group has no table or a table with zero rows.
     */
    public boolean hasEmptyPageData() {
        if (pageDatas == null) {
            return true;
        }
        for (int i = 0; i < pageDatas.length; i++) {
            if (pageDatas[i] == null || pageDatas[i].unusedCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-reads every theme colour and drawable into the cached fields, so expandableListView must
     * already exist. The cache colour hint is skipped for HushenPage, GangGuPage and MeiGuPage
     * instances. The adapter is then notified so bound rows pick up the new values.
     */
    public void refreshThemeColors() {
        moreDivideColor = ThemeManager.getColor(getContext(),
                R.color.more_divide_color);
        bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        moreBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.morebackgroud);
        labelBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.labelbackgroud);
        gridItemBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_gride_item);
        hotAttentionBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.hotattention);
        itemButtonBackground = ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_item_btn);
        if (!(this instanceof HushenPage) && !(this instanceof GangGuPage)
                && !(this instanceof MeiGuPage))
            expandableListView.setCacheColorHint(bgColor);
        dividerColor = ThemeManager.getColor(getContext(),
                R.color.hangqing_tableitem_divider);
        tableTextColor = ThemeManager.getColor(getContext(),
                R.color.gray_323232);
        stockCodeColor = ThemeManager.getColor(getContext(),
                R.color.hangqing_table_stockcode_color);
        nameTextColor = ThemeManager.getColor(getContext(),
                R.color.gray_323232);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves one group. typeIndex selects the row in the config tables, pageIndex is the group
     * that receives the data and also the config page column, and columnIds lists the server
     * column ids to copy, in display order.
     */
    public class DataListener implements ServerDataClient {
        public int[] columnIds;
        public int typeIndex;
        public int pageIndex;

        public DataListener(int typeIndex, int pageIndex, int[] columns) {
            this.columnIds = columns;
            this.typeIndex = typeIndex;
            this.pageIndex = pageIndex;
        }

        /**
         * Remaps through configValues when the array is long enough. For example, with
         * configValues {5, 2}, index 1 becomes 2 and index 3 stays 3.
         */
        private int getColumnIndex(int column) {
            if (configValues != null && configValues.length > column)
                return configValues[column];

            return column;
        }

        /**
         * Gets a registry id for this listener; if the registry is full the id stays -1 and the
         * request is still made. Type 2 calls request, type 1 calls addRequestToBuffer, and any
         * other type sends nothing.
         */
        public void requestData(int requestType) {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            if (requestType == 2) {
                MiddlewareProxy.request(HangqingTableConfig.FRAME_IDS[typeIndex],
                        HangqingTableConfig.PAGE_IDS[typeIndex][getColumnIndex(pageIndex)],
                        instanceId, HangqingTableConfig.REQUEST_PARAMS[typeIndex][getColumnIndex(pageIndex)]);
            } else if (requestType == 1) {
                MiddlewareProxy.addRequestToBuffer(HangqingTableConfig.FRAME_IDS[typeIndex],
                        HangqingTableConfig.PAGE_IDS[typeIndex][getColumnIndex(pageIndex)],
                        instanceId, HangqingTableConfig.REQUEST_PARAMS[typeIndex][getColumnIndex(pageIndex)]);
            }
        }

        /**
         * Same id handling as requestData, but uses the sort-table config without remapping
         * pageIndex. The column's parameter string is appended to the page's request parameters.
         */
        public void requestDataWithCols(int requestType, int columnIndex) {
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            if (requestType == 2) {
                MiddlewareProxy.request(HangqingSortTableConfig.FRAME_IDS[typeIndex],
                        HangqingSortTableConfig.PAGE_IDS[typeIndex][pageIndex], instanceId,
                        HangqingSortTableConfig.REQUEST_PARAMS[typeIndex][pageIndex]
                                + HangqingSortTableConfig.COLUMN_PARAMS[typeIndex][columnIndex]);
            } else if (requestType == 1) {
                MiddlewareProxy.addRequestToBuffer(HangqingSortTableConfig.FRAME_IDS[typeIndex],
                        HangqingSortTableConfig.PAGE_IDS[typeIndex][pageIndex], instanceId,
                        HangqingSortTableConfig.REQUEST_PARAMS[typeIndex][pageIndex]
                                + HangqingSortTableConfig.COLUMN_PARAMS[typeIndex][columnIndex]);
            }

        }

        @Override
        public void request() {

        }

        @Override
        public void receive(ResponseData response) {
            // Copies the column-major table into row-major grids sized rows by requested columns.
            // For example, with columnIds {10, 55} and 3 rows, data[j][0] comes from column 10 and
            // data[j][1] from column 55. A column missing its data or colours leaves null text and
            // 0 colour.
            if (response instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) response;
                int rows = struct.getRow();
                int columns = struct.getCol();
                int requestColumns = columnIds.length;
                String data[][] = new String[rows][requestColumns];
                int color[][] = new int[rows][requestColumns];

                for (int i = 0; i < requestColumns; i++) {
                    if (i >= columnIds.length)
                        break;

                    int requestColumn = columnIds[i];
                    String[] columnData = struct.getData(requestColumn);
                    int[] columnColor = struct.getDataColor(requestColumn);
                    if (columnData == null || columnColor == null)
                        continue;
                    for (int j = 0; j < rows; j++) {
                        data[j][i] = columnData[j];
                        color[j][i] = columnColor[j];
                    }

                }
                ColorTable colorTable = new ColorTable();
                colorTable.keys = columnIds;
                colorTable.columnCount = rows;
                colorTable.rowCount = columns;
                colorTable.names = data;
                colorTable.colors = color;
                // Delivers the grids under the raw pageIndex, not the remapped one, so group slots
                // follow listener order.
                setPageData(ExpandablePage.this, data, colorTable, pageIndex);
            }
        }

    }
}
