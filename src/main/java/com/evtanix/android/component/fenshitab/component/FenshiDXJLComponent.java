/*
 * Shows a collapsible panel of pushed dxjl items in three tabs, INDEX_BAR_ALL, INDEX_BAR_SELFCODE
 * and INDEX_BAR_BANKUAI, either as a list or as a one-line header with the newest item.
 * onFinishInflate looks up the views and creates one DataReceiver per tab. onForeground restores
 * the expanded flag and tab from DxjlSettingHelper, re-themes, moves the view within its parent,
 * shows the cached list and subscribes; onBackground unsubscribes. A receiver drops pushes for
 * tabs that are not current, parses the rest with DxjlParser and posts them to the UI thread,
 * where handleResult merges them into the DxjlDataManager caches. barType and expanded are the
 * shared state that decide which cache, receiver and request parameters are used.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.HXCustomListView;
import com.evtanix.android.component.fenshitab.view.HorizontalIndexBarView;
import com.evtanix.android.lgt.FenshiListBaseContent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.BinaryResponse;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.DxjlDataManager;
import unnamed.DxjlItem;
import unnamed.DxjlResult;
import unnamed.DxjlParser;
import unnamed.DeviceTypeUtil;
import unnamed.FlashOrderManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.ServerDataClient;
import unnamed.DxjlSettingHelper;
import unnamed.LogUtil;
import unnamed.GotoFrameAction;

/**
 * Acts as its own click, index-bar and list-item listener, so every user action arrives through
 * the identity checks in onClick, the index passed to onIndexBarChange or the position passed to
 * onItemClick.
 */
public class FenshiDXJLComponent extends LinearLayout implements PageComponent, View.OnClickListener,
        HorizontalIndexBarView.OnIndexBarChangeListener, FenshiListBaseContent.OnItemClickListener {
    public static final String TAG = "FenshiDXJLComponent";
    /**
     * Button labels for the index bar; their positions must match the INDEX_BAR_* values, because
     * the selected position is stored directly as barType.
     */
    public static final String[] INDEX_BAR_NAMES = {"全部", "自选股", "板块"};
    public static final String PARAM_MODEL = "Model";
    public static final String PARAM_TAB = "TAB";
    /**
     * Values for the stock_list parameter of non-sector subscriptions; sector requests always send
     * the literal all.
     */
    public static final String STOCKLIST_ALL = "all";
    public static final String STOCKLIST_SELFSTOCK = "selfstock";
    /**
     * Separator between the key=value lines that buildRequestParams joins into one parameter
     * string.
     */
    public static final String ENTER_STRING = "\r\n";

    /**
     * Tab indices; the same values serve as the saved selected index, the adapter's tab tag and
     * the tag of each DataReceiver.
     */
    public static final int INDEX_BAR_ALL = 0;
    public static final int INDEX_BAR_SELFCODE = 1;
    public static final int INDEX_BAR_BANKUAI = 2;

    private RedTipTextView indexBarInfoView;
    private ImageView settingIcon;
    private View settingRedDot;
    private View settingLayer;
    private TextView titleNameView;
    public View forwardImageView;
    private ImageView upDownIcon;
    private HorizontalIndexBarView indexBar;
    private HXCustomListView listView;
    private View zhedieContainer;
    /**
     * True shows the index bar and list; false shows only the header line built from the first
     * cached item. Restored from settings in onForeground and flipped by toggleExpand.
     */
    private boolean expanded = false;
    /**
     * Current tab, which picks the cache, the registered receiver and the subscription parameters;
     * onForeground overwrites this initial value with the saved index.
     */
    private int barType = INDEX_BAR_SELFCODE;//初始界面自选股
    /**
     * True puts this view first in its parent and lets the list wrap its content; false appends it
     * last with a fixed list height.
     */
    private boolean bottomMode = true;
    private StockItem runtimeStockItem;

    /**
     * Row view cache stored in each row's tag so that recycled rows skip the findViewById lookups;
     * filled only when createItemView inflates a new row.
     */
    public static class ItemViewHolder {
        public TextView a;
        public TextView b;
        public TextView c;
        public TextView d;
        public View e;
    }

    //全部
    private DataReceiver allReceiver;
    //自选股
    private DataReceiver selfReceiver;
    //板块
    private DataReceiver bankuaiReceiver;

    /**
     * Shared by the list and the header logic; d() stores the list reference it is given together
     * with the tab it belongs to.
     */
    private DxjlAdapter adapter = new DxjlAdapter();

    /**
     * Set by each subscribe request and cleared after the next posted response, so that a null
     * parse result clears the current tab's cache only when it answers a request.
     */
    private boolean requestingRealTime = false;

    private int getCurrentBarType() {
        return barType;
    }

    public FenshiDXJLComponent(Context context) {
        super(context);
    }

    public FenshiDXJLComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {

    }

    /**
     * Unsubscribes and removes all three receivers when the page leaves the foreground;
     * onForeground subscribes again.
     */
    @Override
    public void onBackground() {
        requestStopRealTime();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Views are matched by identity against the fields set in initViews; the header text and the
     * forward arrow both open the detail page and also report the entry click to
     * DxjlSettingHelper.
     */
    @Override
    public void onClick(View view) {
        if (view == zhedieContainer) {
            toggleExpand();
        } else if (view == settingLayer) {
            gotoDxjlSettingPage();
        } else if (view == indexBarInfoView || view == forwardImageView) {
            openDxjlDetail();
            DxjlSettingHelper.onEntryClicked();
        }
    }

    /**
     * bottomMode is read from settings before the views are set up; the receivers are created once
     * here and reused across every foreground cycle.
     */
    @Override
    public void onFinishInflate() {
        bottomMode = DxjlSettingHelper.isBottomMode();
        super.onFinishInflate();
        initViews();
        createReceivers();
    }

    /**
     * Settings are loaded first because every later step reads expanded, barType or bottomMode;
     * requestRealTimeData runs last, after the current tab's cache is shown, and registers that
     * tab's receiver.
     */
    @Override
    public void onForeground() {
        loadStateFromSettings();
        initDxjlViewByStatus();
        updateBottomAndTopDivider(bottomMode);
        initTheme();
        refreshOnForeground();
        requestRealTimeData();
    }

    /**
     * 更新bottom top divider的状态
     */
    public void updateBottomAndTopDivider(boolean bottomMode) {
        int res = R.color.list_divide_color;
        int color = ThemeManager.getColor(getContext(), res);
        View topDivider = findViewById(R.id.top_divider);
        topDivider.setBackgroundColor(color);
        topDivider.setVisibility(bottomMode ? View.GONE : View.VISIBLE);
        topDivider.setVisibility(View.GONE);
    }

    /**
     * One receiver per tab, each tagged with its tab index so that receive() can drop data for a
     * tab that is no longer shown.
     */
    private void createReceivers() {
        allReceiver = new DataReceiver(INDEX_BAR_ALL);
        selfReceiver = new DataReceiver(INDEX_BAR_SELFCODE);
        bankuaiReceiver = new DataReceiver(INDEX_BAR_BANKUAI);
    }

    /**
     * 在onForeground时对settings按钮的状态进行刷新 更新settings按钮的状态
     * 更新indexbar的状态和选中的bararrow
     * 更新是否需要显示切换到bottom,top的标记为new的红点
     */
    private void refreshOnForeground() {
        // The bar buttons are rebuilt only when the bar's selection differs from barType;
        // otherwise only their colors are refreshed.
        if (indexBar.getCurrentSelectIndex() != barType) {
            indexBar.initBarButtons(INDEX_BAR_NAMES, barType);
        } else {
            indexBar.initTheme();
        }
        indexBarInfoView.setText(getResources().getString(R.string.chakan_all_detail));
        refreshListFromCache();//界面首次显示，不请求数据，读本地。

        // Repositioning relies on child order in a LinearLayout parent; with any other parent the
        // position and list height are left untouched.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof LinearLayout) {
            bottomMode = DxjlSettingHelper.isBottomMode();
            updateDxjlViewPositionAfterOnForeGround(bottomMode, parent);
        }

        //初始化设置红点刷新
        indexBarInfoView.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_title_bar_info_text));
        findViewById(R.id.index_bar_parent).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
        refreshRedTips();
    }

    /**
     * 刷新入口文字和设置按钮上的红点
     */
    public void refreshRedTips() {
        // The entry text keeps its red tip until DxjlSettingHelper reports it handled; after that
        // the tip flag changes and a small right padding is set.
        if (!DxjlSettingHelper.isInfoTipHandled()) {
            indexBarInfoView.setRedTipVisibility(0);
        } else {
            indexBarInfoView.setRedTipVisibility(1);
            int paddingRight = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_4);
            indexBarInfoView.setPadding(0, 0, paddingRight, 0);
        }
        // The setting dot gets its themed drawable while its tip is unhandled and is made
        // invisible once handled.
        if (!DxjlSettingHelper.isSettingTipHandled()) {
            settingRedDot.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_point));
        } else {
            settingRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理推送结果：status非success时与缓存合并，收缩状态下缓存为空才写入缓存。
     */
    private void handleResult(List<DxjlItem> dataList, String status) {
        // Only the exact status success uses dataList as is; any other status, null included,
        // merges it into the displayed or cached list through mergeWithCache.
        List<DxjlItem> resultDataList = dataList;
        if (!"success".equals(status)) //非success数据合并，相同的新数据覆盖老数据
        {
            resultDataList = mergeWithCache(dataList);
        }
        // On the all tab the filtered items are also merged into the self-stock cache, capped at
        // maxCount, while resultDataList itself stays unchanged.
        if (getCurrentBarType() == INDEX_BAR_ALL) {
            List<DxjlItem> filterList = DxjlDataManager.getAllManager().filterData(resultDataList);//过滤
            DxjlDataManager.getSelfStockManager().mergeData(filterList, DxjlSettingHelper.maxCount);
        }

        // On the self-stock tab the merge result, capped at maxCount, becomes the list to show.
        if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
            resultDataList = DxjlDataManager.getSelfStockManager().mergeData(resultDataList, DxjlSettingHelper.maxCount);
        }

        LogUtil.logDebug("dxjl", "merged resultDataList size = " + (resultDataList != null ? resultDataList.size() : 0)
                + ", mCurrentExpandStatus = " + expanded);

        // Expanded: the list shows the result at once. Collapsed: the result only seeds the
        // current tab's cache when that cache is empty, and the header always shows its first
        // item.
        if (expanded) {
            if (adapter != null) {
                adapter.d(resultDataList, barType);
                listView.notifyAllDataChanged();
            }
        } else {
            List<DxjlItem> cacheList = getListFromCache();
            boolean isCacheEmpty = (cacheList == null || cacheList.size() == 0);
            if (isCacheEmpty) //缓存为空才设置
            {
                if (getCurrentBarType() == INDEX_BAR_ALL) {
                    DxjlDataManager.getAllManager().setDataList(resultDataList);
                } else if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
                    DxjlDataManager.getSelfStockManager().setDataList(resultDataList);
                } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
                    DxjlDataManager.getSectorManager().setDataList(resultDataList);
                }
            }
            updateHeaderInfo(resultDataList);
        }
    }

    /**
     * Used on tab change: subscribes for the new tab, which also moves the receiver registration,
     * and shows the new tab's cache without waiting for a push.
     */
    private void refreshData() {
        requestRealTimeData();
        refreshListFromCache();
    }

    /**
     * 这里list可能为空，切换Tab时不请求，直接显示缓存。
     */
    private void refreshListFromCache() {
        List<DxjlItem> list = getListFromCache();
        // Both branches hand the list to the adapter so that its tab tag follows barType; only the
        // expanded branch redraws the list, while the collapsed branch updates the header.
        if (expanded) {
            adapter.d(list, barType);
            listView.notifyAllDataChanged();
        } else {
            adapter.d(list, barType);
            updateHeaderInfo(list);
        }
    }

    /**
     * Reselecting the current tab does nothing. A new index becomes barType before refreshData, so
     * the cache, receiver and request all follow the new tab, and it is saved for the next
     * onForeground.
     */
    @Override
    public void onIndexBarChange(int selectIndex) {

        if (selectIndex != barType) {
            barType = selectIndex;
            refreshData();
            DxjlSettingHelper.saveSelectedIndex(selectIndex);
        }
    }

    /**
     * FlashOrderManager is cleared on every click, even when the position has no item. Blocked
     * items whose level limit applies to a user without level 2 only show the level tip; other
     * items open the stock page when market, code and id are all non-empty.
     */
    @Override
    public void onItemClick(View view, int position) {
        FlashOrderManager.getInstance().clear();

        if (adapter != null && adapter.getItem(position) != null) {
            DxjlItem item = (DxjlItem) adapter.getItem(position);
            //拦截二级权限,再跳转完之前
            boolean stop = false;
            if (item.isBlocked()) {
                int level = DxjlSettingHelper.getLevelLimit(item.getDataId());
                if (DxjlSettingHelper.isLevelLimited(level) && !DxjlSettingHelper.isLevel2()) {
                    //显示二级权限对话框
                    DxjlSettingHelper.showLevelTip(DxjlSettingHelper.getLevel(level),
                            getResources().getString(R.string.dxjl_level2_title));
                    stop = true;
                }
            }
            if (!stop) {
                String marketCode = item.getMarketId();
                String stockcode = item.getStockCode();
                String pushId = String.valueOf(item.getDataId());
                if (!TextUtils.isEmpty(marketCode) && !TextUtils.isEmpty(stockcode) && !TextUtils.isEmpty(pushId)) {
                    logClickItem(position, marketCode);
                    openStockRequest(stockcode, marketCode, pushId, position);
                }
            }
        }
    }

    /**
     * Keeps the stock carried by the bridge message; a null message or a value of any other type
     * leaves the field unchanged.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null) {
            Object value = param.getValue();
            if (value instanceof StockItem) {
                runtimeStockItem = (StockItem) value;
            }
        }
    }

    /**
     * Returns the DxjlDataManager list for the current tab, or null if barType matches none of the
     * three indices.
     */
    public List<DxjlItem> getListFromCache() {
        List<DxjlItem> list = null;
        if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
            list = DxjlDataManager.getSectorManager().getDataList();
        } else if (getCurrentBarType() == INDEX_BAR_ALL) {
            list = DxjlDataManager.getAllManager().getDataList();
        } else if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
            list = DxjlDataManager.getSelfStockManager().getDataList();
        }

        return list;
    }

    /**
     * 根据展开收缩状态初始化view
     */
    public void initDxjlViewByStatus() {
        if (expanded) {
            indexBar.setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
            settingIcon.setVisibility(VISIBLE);
            upDownIcon.setImageResource(R.drawable.dxjl_arrow_up);
            findViewById(R.id.titlebar_bottom_divider).setVisibility(VISIBLE);
        } else {
            listView.setVisibility(GONE);
            indexBar.setVisibility(GONE);
            indexBarInfoView.setVisibility(VISIBLE);
            if (!DeviceTypeUtil.isPad(getContext())) {
                settingIcon.setVisibility(GONE);
            }
            applyBottomModeDrawable();
            upDownIcon.setImageResource(R.drawable.arrow_down);
            findViewById(R.id.titlebar_bottom_divider).setVisibility(GONE);
        }
    }

    /**
     * 收缩状态下根据top/bottom模式加载对应的图片
     */
    private void applyBottomModeDrawable() {
        if (!expanded) {
            if (bottomMode) {
                Drawable drawable = getResources().getDrawable(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_bottom_mode));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                Drawable drawable = getResources().getDrawable(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_top_mode));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
    }

    /**
     * Bottom mode lets the list wrap its content; top mode fixes the height at maxCount rows of
     * dp_44 each, so if maxCount were 6 and dp_44 were 44 px the list would be 264 px tall.
     */
    private void updateListLayout(boolean bottomMode) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        if (bottomMode) {
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            height = getResources().getDimensionPixelSize(R.dimen.dp_44) * DxjlSettingHelper.maxCount;
        }
        // New params, with full width, are created only when the list has none yet; otherwise only
        // the height is changed.
        if (params == null) {
            params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }

    /**
     * 根据top/bottom模式调整view在父布局中的位置
     */
    public void updateDxjlViewPositionAfterOnForeGround(boolean bottomMode, ViewGroup viewgroup) {
        // Removing and re-adding moves this view: bottom mode inserts it at index 0 and top mode
        // appends it after the other children, each time with new full-width params. The divider
        // and list height then follow the mode.
        if (bottomMode) {
            viewgroup.removeView(this);
            viewgroup.addView(this, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        } else {
            viewgroup.removeView(this);
            viewgroup.addView(this, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        updateBottomAndTopDivider(bottomMode);
        updateListLayout(bottomMode);
    }

    /**
     * 打开股票的详细信息页面
     */
    private void openStockPage(String stockcode, String marketcode, String serialcode, int position) {
        ActionRequest2 request = new GotoFrameAction(1, 2235);
        StockItem item = new StockItem(stockcode, marketcode, serialcode);
        BridgeMessage message = new SubStateMessage(1, item);
        request.setBridgeMessage(message);
        Object model = adapter.getItem(position);
        message.putExtra(PARAM_MODEL, model);
        message.putExtra(PARAM_TAB, String.valueOf(getCurrentBarType()));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Sends an async action whose StockItem carries the item's data id as serial code; outside
     * bottom mode the item also gets the extra pagetop=1.
     */
    private void openStockRequest(String stockcode, String marketcode, String serialcode, int position) {
        ActionRequest request = new ActionRequest(1, 2205, (byte) 1, serialcode);
        StockItem item = new StockItem(stockcode, marketcode, serialcode);
        if (!bottomMode) {
            HashMap<String, String> extraMap = new HashMap<String, String>();
            extraMap.put("pagetop", "1");
            item.setExtras(extraMap);
        }
        SubStateMessage message = new SubStateMessage(1, item);
        request.setSubStateMessage(message);
        request.setAsync(true);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 显示动态信息detail列表界面
     */
    private void openDxjlDetail() {
        ActionRequest2 request = new GotoFrameAction(1, 2235);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 跳转到短线精灵设置页面
     */
    public static void gotoDxjlSettingPage() {
        DxjlSettingHelper.resetEntryState();
        GotoFrameAction action = new GotoFrameAction(1, 2942);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Re-reads every themed color and drawable; it runs from onForeground, so a theme change takes
     * effect when the page returns. In collapsed state the index bar row is hidden through
     * setIndexBarState.
     */
    public void initTheme() {
        settingIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_setting_icon));
        listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
        listView.setNoDataTextViewTextAndColor(
                ThemeManager.getColor(getContext(), R.color.pankou_dxjl_item_button_selected_color),
                getResources().getString(R.string.dxjl_no_data_text));

        titleNameView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.dxjl_stockname_txt_color));

        if (expanded) {
            titleNameView.setVisibility(VISIBLE);
            indexBar.initTheme();
        } else {
            setIndexBarState(GONE);
        }
        View bottomDivider = findViewById(R.id.titlebar_bottom_divider);
        int colorTemp = ThemeManager.getColor(getContext(), R.color.dxjl_tab_divider);
        bottomDivider.setBackgroundColor(colorTemp);
        findViewById(R.id.titlebar_bottom_divider2).setBackgroundColor(colorTemp);
        findViewById(R.id.titlebar_bottom_divider).setBackgroundColor(colorTemp);
        findViewById(R.id.top_divider).setBackgroundColor(colorTemp);

    }

    /**
     * Pads always hide the index bar row whatever flag is passed; on other devices the flag, a
     * View visibility constant, is applied.
     */
    private void setIndexBarState(int flag) {
        boolean isPad = DeviceTypeUtil.isPad(getContext());
        if (isPad) findViewById(R.id.index_bar_parent).setVisibility(View.GONE);
        else findViewById(R.id.index_bar_parent).setVisibility(flag);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        boolean isPad = DeviceTypeUtil.isPad(getContext());
        if (isPad) {
            settingLayer = findViewById(R.id.set_layer_syhy);
            setIndexBarState(GONE);
            findViewById(R.id.set_layer_syhy).setVisibility(View.VISIBLE);
            settingIcon = (ImageView) findViewById(R.id.dxjl_titlebar_setting_syhy);
            settingRedDot = findViewById(R.id.dxjl_titlebar_setting_red_syhy);
        } else {
            settingLayer = findViewById(R.id.set_layer);
            findViewById(R.id.index_bar_parent).setBackgroundColor
                    (ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
            settingIcon = (ImageView) findViewById(R.id.dxjl_titlebar_setting);
            settingRedDot = findViewById(R.id.dxjl_titlebar_setting_red);
        }

        indexBar = (HorizontalIndexBarView) findViewById(R.id.dxjl_indexbar);
        listView = (HXCustomListView) findViewById(R.id.dxjl_view);
        // The list gets the shared adapter, this component as item listener and a no-data view
        // built in code, with the no-data tip enabled.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setNoDataTextView(getListNoDataTextView());
        listView.setIsNeedShowNoDataTip(true);
        zhedieContainer = findViewById(R.id.zhedie_container);
        settingRedDot.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_point));

        zhedieContainer.setOnClickListener(this);
        settingLayer.setOnClickListener(this);
        indexBar.setOnSelectIndexChangeListener(this);
        indexBarInfoView = (RedTipTextView) findViewById(R.id.indexbar_show_value_info);
        indexBarInfoView.setRedTipVisibility(View.VISIBLE);
        indexBarInfoView.setDrawMid(true);
        titleNameView = (RedTipTextView) findViewById(R.id.titlebar_name);
        upDownIcon = (ImageView) findViewById(R.id.up_down);

        forwardImageView = findViewById(R.id.forwardImg);
        forwardImageView.setOnClickListener(this);
        indexBarInfoView.setOnClickListener(this);
    }

    /**
     * 读取保存的展开收缩状态和选中的tab
     */
    private void loadStateFromSettings() {
        expanded = DxjlSettingHelper.isExpanded();
        barType = DxjlSettingHelper.getSelectedIndex();
        // Rebuilds the bar with the saved tab so that its selection already matches barType when
        // refreshOnForeground compares them.
        indexBar.initBarButtons(INDEX_BAR_NAMES, barType);
    }

    /**
     * The new state is saved at once so the next onForeground restores it. Expanding shows the
     * current tab's cache as a list; collapsing shows that cache's first item in the header.
     */
    private void toggleExpand() {
        expanded = !expanded;
        initDxjlViewByStatus();
        DxjlSettingHelper.saveExpandState(expanded);//展开收缩标志缓存
        DxjlSettingHelper.refreshSettings();
        List<DxjlItem> cacheList = getListFromCache();
        if (expanded) {
            indexBarInfoView.setVisibility(View.VISIBLE);
            indexBarInfoView.setText(getResources().getString(R.string.chakan_all_detail));
            indexBarInfoView.setTextColor(ThemeManager.getColor(HexinApplication.getInstance(),
                    R.color.dxjl_title_bar_info_text));
            setIndexBarState(View.VISIBLE);
            adapter.d(cacheList, barType);
            listView.notifyAllDataChanged();
            upDownIcon.setImageResource(R.drawable.dxjl_arrow_up);
            findViewById(R.id.titlebar_bottom_divider).setVisibility(View.VISIBLE);
        } else {
            updateHeaderInfo(cacheList);
            setIndexBarState(View.GONE);
            upDownIcon.setImageResource(R.drawable.arrow_down);
            findViewById(R.id.titlebar_bottom_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Joins key=value lines with CRLF. The sector tab uses key block_dxjl with fixed ids 1,2,3,4,
     * stock_list all and at most 6 messages. Other tabs use key dxjl when requestRealTimeData is
     * true, else dxjl_free, with ids from settings and stock_list by tab. Unsubscribing sends only
     * key and action.
     */
    private String buildRequestParams(boolean unsub, boolean requestRealTimeData) {
        if (barType == INDEX_BAR_BANKUAI)//板块单独处理
        {
            String stockList = "block_dxjl";
            if (!unsub) {
                String strAction = "subscribe";
                String paramAction = "action=" + strAction;
                String paramDataIdList = "data_id_list=" + "1,2,3,4";
                String paramStockList = "stock_list=" + "all";
                String paramMaxMsgNum = "max_msg_num=6";
                return "key=" + stockList
                        + ENTER_STRING + paramAction
                        + ENTER_STRING + paramDataIdList
                        + ENTER_STRING + paramStockList
                        + ENTER_STRING + paramMaxMsgNum;
            } else {
                String strAction = "unsubscribe";
                String paramAction = "action=" + strAction;
                return "key=" + stockList + ENTER_STRING + paramAction;
            }
        } else {
            StringBuffer sb = new StringBuffer();
            String stockList = "dxjl";
            // Example: all tab without level 2, subscribing, gives key=dxjl_free,
            // action=subscribe, data_id_list from settings, stock_list=all and
            // max_msg_num=maxCount.
            if (!requestRealTimeData) {
                stockList = "dxjl_free";
            }
            sb.append("key=").append(stockList).append(ENTER_STRING);
            if (unsub) {
                String strAction = "unsubscribe";
                sb.append("action=").append(strAction);
            } else {
                String strAction = "subscribe";
                String paramAction = "action=" + strAction;
                String paramDataIdList = "data_id_list=" + DxjlSettingHelper.getDataIdList();
                String paramStockList = "stock_list=" + ((barType == INDEX_BAR_SELFCODE) ? STOCKLIST_SELFSTOCK : STOCKLIST_ALL);
                String paramMaxMsgNum = "max_msg_num=" + DxjlSettingHelper.maxCount;
                sb.append(paramAction).append(ENTER_STRING).append(paramDataIdList).append(ENTER_STRING)
                        .append(paramStockList).append(ENTER_STRING).append(paramMaxMsgNum);
            }
            return sb.toString();
        }
    }

    /**
     * Level 2 status picks both the second request argument and, through buildRequestParams, the
     * dxjl or dxjl_free key. getInstanceId registers the current tab's receiver and yields -1 if
     * none could be registered.
     */
    public void requestRealTimeData() {
        boolean auth = DxjlSettingHelper.isLevel2();
        MiddlewareProxy.request(6002, auth ? 1003 : 1004,
                getInstanceId(), buildRequestParams(false, auth), true, true, false,
                262144);
        // Set even when registration failed; handleResponse clears it after the next posted
        // result.
        requestingRealTime = true;
    }

    /**
     * Unsubscribing goes through getInstanceId, which first registers the current tab's receiver
     * again. All three receivers are removed afterwards.
     */
    public void requestStopRealTime() {
        // Reads the same level 2 flag as requestRealTimeData, so the unsubscribe uses the key that
        // was subscribed as long as the level has not changed meanwhile.
        boolean auth = DxjlSettingHelper.isLevel2();
        MiddlewareProxy.request(6002, auth ? 1003 : 1004,
                getInstanceId(), buildRequestParams(true, auth), true, true, false,
                262144);
        ReceiverInstanceRegistry.unregisterReceiver(allReceiver);
        ReceiverInstanceRegistry.unregisterReceiver(selfReceiver);
        ReceiverInstanceRegistry.unregisterReceiver(bankuaiReceiver);
    }

    /**
     * 数据来源于独立的3个通知接口数据，注册当前tab的接收者并注销其余两个
     */
    private int getInstanceId() {
        // Stays -1 when barType matches no tab or when registration throws QueueFullException; the
        // exception is only logged.
        int instance = -1;
        try {
            if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
                instance = ReceiverInstanceRegistry.registerReceiver(selfReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(allReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(bankuaiReceiver);
            } else if (getCurrentBarType() == INDEX_BAR_ALL) {
                instance = ReceiverInstanceRegistry.registerReceiver(allReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(selfReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(bankuaiReceiver);
            } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
                instance = ReceiverInstanceRegistry.registerReceiver(bankuaiReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(selfReceiver);
                ReceiverInstanceRegistry.unregisterReceiver(allReceiver);
            }
        } catch (QueueFullException e) {
            LogUtil.logStackTrace(e);
        }
        return instance;
    }

    private void handleResponse(final DxjlResult response) {
        // post moves the work onto the view's UI thread, where the adapter, list and header may be
        // changed.
        post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    LogUtil.logDebug("dxjl", "run()...");
                    List<DxjlItem> dataList = response.getItems();
                    // A null or empty item list is ignored and the caches keep their content.
                    if (dataList != null && dataList.size() > 0) {
                        handleResult(dataList, response.getResultCode());
                    }
                } else if (requestingRealTime) // 请求后没有返回数据时清空当前tab的缓存
                {
                    List<DxjlItem> nodataList = new ArrayList<DxjlItem>();
                    // Self-stock tab: null is merged into its cache and the manager's list is then
                    // shown. All tab: both the all and the self-stock caches are cleared. Sector
                    // tab: its cache is cleared. In the last two cases the adapter gets an empty
                    // list.
                    if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
                        DxjlDataManager.getSelfStockManager().mergeData(null, DxjlSettingHelper.maxCount);
                        nodataList = DxjlDataManager.getSelfStockManager().getDataList();
                    } else if (getCurrentBarType() == INDEX_BAR_ALL) {
                        DxjlDataManager.getAllManager().setDataList(null);
                        DxjlDataManager.getSelfStockManager().setDataList(null); // 全部自选 一起 删除
                    } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
                        DxjlDataManager.getSectorManager().setDataList(null);
                    }
                    adapter.d(nodataList, barType);
                    listView.notifyAllDataChanged();
                }
                // Cleared after every posted response, so only a null result that follows a
                // request clears the cache.
                requestingRealTime = false;
            }
        });
    }

    /**
     * 根据列表创建itemview
     */
    public View createItemView(DxjlItem item, boolean lastLineDethickFlag,
                               View view, Context context) {
        ItemViewHolder holder = null;
        // A new row is inflated, and its views cached in the tag, only when no view is recycled;
        // its height is forced to dp_44, the same row size updateListLayout uses.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dxjl_item_gg_new, null);
            holder = new ItemViewHolder();
            holder.a = (TextView) view.findViewById(R.id.txt_time);
            holder.b = (TextView) view.findViewById(R.id.txt_show_stock_name);
            holder.c = (TextView) view.findViewById(R.id.txt_show_type_name);
            holder.d = (TextView) view.findViewById(R.id.txt_show_value);
            holder.e = view.findViewById(R.id.bottom_divider);

            AbsListView.LayoutParams params =
                    (AbsListView.LayoutParams) view.getLayoutParams();
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            if (params != null) {
                params.height = height;
            } else {
                params = new AbsListView.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            view.setTag(holder);
            view.setLayoutParams(params);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        // The name is passed through processForStockNameExpand with 6; type name and value share
        // the color derived from the item's color type.
        if (item != null && holder != null) {
            int transColor = HexinUtils.getTransformedColor(item.getColorType(), context);
            holder.a.setText(item.getTime());
            int timeColor = ThemeManager.getColor(context, R.color.dxjl_time_txt_color);
            holder.a.setTextColor(timeColor);
            String namestr = HexinUtils.processForStockNameExpand(item.getStockName(), 6);
            holder.b.setText(namestr);
            holder.b.setTextColor(ThemeManager.getColor(context, R.color.dxjl_stockname_txt_color));
            holder.c.setText(item.getTypeName());

            String valueString = item.getValue();
            holder.d.setText(valueString);

            holder.d.setTextColor(transColor);
            holder.c.setTextColor(transColor);
            // The last row hides its bottom divider; every other row shows it in the themed
            // divider color.
            if (lastLineDethickFlag) {
                holder.e.setVisibility(View.GONE);
            } else {
                int color = ThemeManager.getColor(context, R.color.dxjl_tab_divider);
                holder.e.setVisibility(View.VISIBLE);
                holder.e.setBackgroundColor(color);
            }
        }
        return view;
    }

    private void logClickItem(int pos, String navig1) {
        pos++;
        StringBuffer sb = new StringBuffer();
        if (getCurrentBarType() == INDEX_BAR_ALL) {
            sb.append("fenshi_pankou_dxjl.all");
        } else if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
            sb.append("fenshi_pankou_dxjl.zixuan");
        } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
            sb.append("fenshi_pankou_dxjl.bankuai");
        }
        sb.append(".").append(pos).append(".").append("des");
    }

    /**
     * Keeps the displayed list together with the tab it came from; mergeWithCache compares that
     * tag with barType to decide whether this list can stand in for the current cache.
     */
    public class DxjlAdapter implements FenshiListBaseContent.Adapter2 {
        private List<DxjlItem> a;
        private int b;//数据所属的tab类型

        /**
         * Replaces list and tab together; every caller in this class passes the current barType.
         */
        public void d(List<DxjlItem> alist, int type) {
            this.a = alist;
            this.b = type;
        }

        public int b() {
            return b;
        }

        public List<DxjlItem> c() {
            return a;
        }

        @Override
        public int getCount() {
            return a != null ? a.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position at or beyond the end, or when no list is set.
            if (a != null && position < a.size()) {
                return a.get(position);
            }
            return null;
        }

        /**
         * A row is the last one when position equals getCount() minus 1, which hides its divider;
         * the content description combines the list label with the position.
         */
        @Override
        public View getView(int position, View convertView) {
            View rst = createItemView((DxjlItem) getItem(position),
                    (position == getCount() - 1),
                    convertView, getContext());
            rst.setContentDescription(String.format(getContext().getString(R.string.label_list_description),
                    getContext().getString(R.string.fenshi_pankou_dxjl),
                    position));
            return rst;
        }
    }

    /**
     * Shows only the first item, as stock name, three spaces and type name, colored by its color
     * type; for example name X and type Y give "X   Y". A null or empty list leaves the header
     * unchanged.
     */
    private void updateHeaderInfo(List<DxjlItem> resultDataList) {
        if (resultDataList != null && resultDataList.size() > 0) {
            DxjlItem headerItem = resultDataList.get(0);
            if (headerItem != null && indexBarInfoView != null) {
                StringBuffer headerBuffer = new StringBuffer();
                int color = -1;
                String stockName = headerItem.getStockName();
                String typeName = headerItem.getTypeName();
                headerBuffer.append(stockName);
                headerBuffer.append("   ");
                headerBuffer.append(typeName);
                color = HexinUtils.getTransformedColor(headerItem.getColorType(), this.getContext());
                indexBarInfoView.setText(headerBuffer.toString());
                indexBarInfoView.setTextColor(color);
            }
        }
    }

    /**
     * Builds the no-data view in code, centered, with the same dp_44 height as a row.
     */
    private TextView getListNoDataTextView() {
        TextView noDataTextView = new TextView(getContext());
        String nodataStr = getResources().getString(R.string.dxjl_no_data_text);
        noDataTextView.setText(nodataStr);
        noDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                R.dimen.weituo_font_size_mediumer));
        noDataTextView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.pankou_dxjl_item_button_selected_color));
        noDataTextView.setGravity(Gravity.CENTER);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_44);
        LinearLayout.LayoutParams textviewparams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        height);
        textviewparams.gravity = Gravity.CENTER_VERTICAL;

        noDataTextView.setLayoutParams(textviewparams);
        return noDataTextView;
    }

    /**
     * Receives pushes for one tab, fixed at construction; its request() does nothing, so data
     * comes only from subscriptions sent by requestRealTimeData.
     */
    public class DataReceiver implements ServerDataClient {
        private int barType = -1;

        public DataReceiver(int bartype) {
            barType = bartype;
        }

        @Override
        public void receive(ResponseData resData) {
            if (barType != getCurrentBarType()) {//当bartype变化时，有可能出现缓存在此时不同步。
                return;
            }
            // Only binary responses of data type 5 are read; their bytes are decoded with the
            // platform default charset, and empty text is dropped.
            if (resData instanceof BinaryResponse) {
                BinaryResponse response = (BinaryResponse) resData;
                if (response.getDataType() == 5) {
                    String resultText = new String(response.getBytes());
                    LogUtil.logDebug("dxjl", "resultText:" + resultText);
                    if (!TextUtils.isEmpty(resultText)) {
                        // If the parser returns null, handleResponse treats it as an empty answer
                        // and clears the current tab's cache when a request is pending.
                        DxjlResult dxjlResponse = DxjlParser.parse(resultText);
                        handleResponse(dxjlResponse);
                    }
                }
            }
        }

        @Override
        public void request() {
        }

    }

    /**
     * 合并缓存和请求的数据，返回的status非success时调用。
     */
    private List<DxjlItem> mergeWithCache(List<DxjlItem> dataList) {
        List<DxjlItem> cache = adapter.c();
        // The adapter's list is used only when it belongs to the current tab; after a tab change
        // it may still hold the old tab's items, so the DxjlDataManager cache for barType is used
        // instead.
        if (adapter.b() != barType) {
            cache = getListFromCache();
        }
        return DxjlDataManager.mergeCache(cache, dataList, barType);
    }
}
