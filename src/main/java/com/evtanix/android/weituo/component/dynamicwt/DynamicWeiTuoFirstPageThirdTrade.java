/*
 * Builds a trading home page whose ad pager, two-column grid and entry list start from cached or
 * resource-default configuration in onFinishInflate. They are replaced when notifyDataArrive
 * parses newer content and posts it to uiHandler, which applies all UI updates on the main thread.
 * guoZhaiIndex and newStockIndex link two grid positions to live descriptions: a
 * DelayedMessageTimer refreshes the bond item while the page is in the foreground, and the
 * new-issue item gets today's subscription counts from cached or freshly fetched JSON. Taps on the
 * grid, list or menu act at once when normal trading is logged in; otherwise they are stored as
 * pendingRequestFrame or pendingAction and passed into the login flow by executeNormalAction.
 * onForeground later runs the stored request or refreshes capital data, and forceReload keeps a
 * stored request from starting login twice.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.ViewWeituoFirstPageBindItem;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.dynamicwt.view.WeiTuoFirstPageAdsViewPager;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoFirstpageDynamicThirdTradeBinding;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.WeituoAccountManager;
import unnamed.ActionRequest2;
import unnamed.ActionNavigator;
import unnamed.CommonMessage;
import unnamed.ActionRequest;
import unnamed.BrowserEntity;
import unnamed.BrowserExtraConfig;
import unnamed.ColorTable;
import unnamed.DataArrivalListener;
import unnamed.DateTimeHelper;
import unnamed.DelayedMessageTimer;
import unnamed.DeviceUtil;
import unnamed.JsonUtils;
import unnamed.LoginManager;
import unnamed.LoginState;
import unnamed.Logger;
import unnamed.MultiAccountManager;
import unnamed.JumpSdkManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.TradePageIds;
import unnamed.SettingsUtils;
import unnamed.ActionCommand;
import unnamed.ThemeListener;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.AbstractUIManager;
import unnamed.UserInfo;
import unnamed.ViewFactory;
import unnamed.WeituoFirstPageQsCache;

/**
 * 动态化委托首页：广告位、网格入口和列表入口的内容由配置下发
 */
public class DynamicWeiTuoFirstPageThirdTrade extends WeituoFirstPage implements PullToRefreshBase.OnRefreshListener, DataArrivalListener, DatabindingAdapter.OnItemClickListener<DynamicDataBean>,
        ThemeListener {
    /**
     * Log tag used when a new-issue record has no type field.
     */
    public final static String TAG = "DynamicWeiTuoFirstPageTwo";
    /**
     * 新股提示字符串中红色文字的起止标记
     */
    public final static String RED_OPEN_TAG = "<red>";
    /**
     * Both tags wrap the count inside the formatted text in showNewStockTips and are stripped
     * again afterwards. The open tag is five characters long, and the end offset there relies on
     * that.
     */
    public final static String RED_CLOSE_TAG = "</red>";
    /**
     * 新股数据中类型字段的key
     */
    public final static String KEY_TYPE = "type";
    /**
     * 新股类型值为0
     */
    public final static String TYPE_STOCK = "0";
    /**
     * 新债类型值为1
     */
    public final static String TYPE_BOND = "1";
    /**
     * 获取国债数据出错时的提示
     */
    public final static String DATA_ERROR_TEXT = "数据获取异常";
    /**
     * 列表内容更新事件
     */
    public static final int MSG_LIST_UPDATE = 2;
    private static final int MSG_LIST_UPDATE_INTERNAL = 2;
    /**
     * 国债数据刷新定时器的标识
     */
    private static final int REFRESH_GUOZHAI_DELAY = 2250;
    /**
     * 前台时需要处理的特殊页面id
     */
    private static final int PAGE_ID_EXIT_DIALOG = 65001;
    /**
     * onForeground handles both of these ids locally (exit dialog and account subscription)
     * instead of executing them as a page jump. Unlike other pending frames, processing continues
     * after them.
     */
    private static final int PAGE_ID_SUBSCRIBE_ACCOUNT = 65002;
    /**
     * 网格内容更新事件
     */
    private static final int MSG_GRID_UPDATE = 3;
    /**
     * 广告位更新事件
     */
    private static final int MSG_ADS_UPDATE = 5;
    /**
     * 今日申购更新事件
     */
    private static final int MSG_NEW_STOCK_UPDATE = 4;
    /**
     * 升级后是否需要延迟再刷新一次持仓
     */
    private boolean needDelayedRefresh;
    /**
     * 当前页面是否在前台运行
     */
    private boolean isPageActive;
    /**
     * 国债数据的刷新定时器
     */
    private DelayedMessageTimer delayTimer;
    /**
     * 页面的数据绑定对象
     */
    private PageWeituoFirstpageDynamicThirdTradeBinding binding;
    /**
     * 大图标部分的adapter
     */
    public DatabindingAdapter<DynamicDataBean> gridEntryAdapter;
    /**
     * 列表部分的adapter
     */
    public DatabindingAdapter<DynamicDataBean> listEntryAdapter;
    /**
     * 广告位ViewPager
     */
    private WeiTuoFirstPageAdsViewPager adsViewPager;
    /**
     * 绑定券商部分
     */
    public ViewWeituoFirstPageBindItem bindItem;
    /**
     * 是否已经处理过待执行的动作
     */
    private boolean forceReload;
    /**
     * 网格内容中是否有国债项
     */
    private boolean gridRefreshing = false;
    /**
     * 国债项在网格中的位置，没有时为-1
     */
    private int guoZhaiIndex = -1;
    /**
     * 新股项在网格中的位置，没有时为-1
     */
    public int newStockIndex = -1;
    /**
     * 处理UI的所有动态更新：广告位、网格内容、列表内容、新股数据、国债数据
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so adapter data, the ad pager and description spans are only
        // changed on the UI thread, including when the thread-pool fetch of new-issue data posts
        // here.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                // Messages with what 10001 that carry a ColorTable update the bond grid item. They
                // are ignored while the grid has no such item (guoZhaiIndex is -1).
                case 10001:
                    if (msg.obj instanceof ColorTable && guoZhaiIndex != -1) {
                        updateGuoZhaiView((ColorTable) msg.obj);
                    }
                    break;
                case MSG_ADS_UPDATE:
                    if (msg.obj instanceof ArrayList) {
                        ArrayList<DynamicDataBean> list = (ArrayList<DynamicDataBean>) msg.obj;
                        getAdsViewPager().onContentUpdate(list);
                    }
                    break;
                case MSG_GRID_UPDATE:
                    if (msg.obj instanceof ArrayList) {
                        // Positions are reset before the rescan, so a configuration without the
                        // bond or new-issue item leaves the index at -1 and later updates for that
                        // item are skipped.
                        gridRefreshing = false;
                        guoZhaiIndex = -1;
                        newStockIndex = -1;
                        ArrayList<DynamicDataBean> originalList = (ArrayList<DynamicDataBean>) msg.obj;
                        // A later match overwrites an earlier one, so with duplicates the last
                        // position wins. For example, ids [3851, 4625, 3496] give guoZhaiIndex 1
                        // and newStockIndex 2.
                        for (int i = 0; i < originalList.size(); i++) {
                            if (isGuoZhaiPageId(originalList.get(i).sortOrder)) {
                                gridRefreshing = true;
                                guoZhaiIndex = i;
                            } else if (isNewStockPageId(originalList.get(i).sortOrder)) {
                                newStockIndex = i;
                            }
                        }
                        getGridEntryAdapter().setData(originalList);
                    }
                    // The bond timer runs only while the grid has a bond item. When the page is
                    // not in the foreground it is not started here; onForeground starts it later.
                    if (gridRefreshing) {
                        if (isForeground) {
                            // Cancelling first discards the old timer, so only one refresh
                            // schedule exists. cancelTimer nulls the field and startTimer then
                            // builds a new timer.
                            cancelTimer();
                            startTimer(false);
                        }
                    } else {
                        guoZhaiIndex = -1;
                        cancelTimer();
                    }
                    // New-issue data is loaded again whenever the new grid contains that item, so
                    // the freshly set item at newStockIndex receives its description span.
                    if (newStockIndex != -1) {
                        loadNewStockData();
                    }
                    break;
                case MSG_LIST_UPDATE:
                    if (msg.obj instanceof ArrayList) {
                        getListEntryAdapter().setData((ArrayList<DynamicDataBean>) msg.obj);
                    }
                    break;
                // A payload that is not a list, including the null sent after a failed fetch, is
                // shown as the no-new-issue text.
                case MSG_NEW_STOCK_UPDATE:
                    if (msg.obj instanceof List) {
                        showNewStockTips((List<Map<String, String>>) msg.obj);
                    } else {
                        showNewStockTips(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DynamicWeiTuoFirstPageThirdTrade(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   默认属性集合
     */
    public DynamicWeiTuoFirstPageThirdTrade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断是否是国债相关按钮的页面id
     *
     * @param sortOrder 按钮id
     * @return 是否是国债相关按钮的页面id
     */
    private boolean isGuoZhaiPageId(int sortOrder) {
        return sortOrder == 4625;
    }

    /**
     * 判断是否是新股申购相关按钮的页面id
     *
     * @param sortOrder 按钮id
     * @return 是否是新股申购相关按钮的页面id
     */
    private boolean isNewStockPageId(int sortOrder) {
        // Either of the two ids, 3851 or 3496, marks the new-issue item and sets newStockIndex.
        return sortOrder == 3851 || sortOrder == 3496;
    }

    /**
     * 空实现，不使用父类的处理
     */
    public void initExtraViews() {
    }

    @Override
    public boolean dispatchPendingAction() {
        return super.dispatchPendingAction();
    }

    /**
     * 保存营业部索引后交给父类处理，并滚动到顶部
     */
    public void resetPageState() {
        // Performs the same branch index sync that precedes every login flow in this class, then
        // scrolls the view back to its top.
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
        scrollTo(0, 0);
    }

    /**
     * 如果当前页面中只有一个listView，返回true,其他情况下返回false
     *
     * @return boolean
     */
    public boolean isAloneListView() {
        return false;
    }

    /**
     * 按新股、新债数量设置今日申购的提示文字，数字标红
     *
     * @param dataList 今日申购数据
     */
    public void updateNewStockTips(List<Map<String, String>> dataList) {
        // Null or empty data leaves the current description unchanged. showNewStockTips handles
        // the empty case itself before calling here.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        int xgCount = 0;
        int xzCount = 0;
        // Each record is counted by its type under either "type" or "TYPE". Values other than "0"
        // and "1" count in neither total; for example, types ["0","0","1","2"] give xgCount 2 and
        // xzCount 1.
        for (Map<String, String> map : dataList) {
            if (!TextUtils.isEmpty(map.get(KEY_TYPE))
                    || !TextUtils.isEmpty(map.get(KEY_TYPE.toUpperCase()))) {
                if (TYPE_STOCK.equals(map.get(KEY_TYPE))
                        || TYPE_STOCK.equals(map.get(KEY_TYPE.toUpperCase()))) {
                    xgCount++;
                } else if (TYPE_BOND.equals(map.get(KEY_TYPE))
                        || TYPE_BOND.equals(map.get(KEY_TYPE.toUpperCase()))) {
                    xzCount++;
                }
            } else {
                // 缺少类型字段时记录日志
                Logger.warn(TAG, "showXGXZSpannerStyle");
            }
        }
        // If no record had a recognised type, the previous description stays in place.
        if (xgCount == 0 && xzCount == 0) {
            return;
        }
        // The resource template receives the two counts as its format arguments, stock count
        // first.
        String numExpression = String.format(getContext().getString(R.string.today_apply_stock_bond_tips), xgCount, xzCount);
        SpannableStringBuilder span = new SpannableStringBuilder(numExpression);

        // Every run of digits in the formatted text is colored red, not only the two counts, so
        // digits in the template itself are colored too. With counts 2 and 1, both "2" and "1" get
        // a span.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(numExpression);
        while (matcher.find()) {
            String digital = matcher.group(0);
            if (!TextUtils.isEmpty(digital)) {
                int start = matcher.start(0);
                int end = start + digital.length();
                span.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_red)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        // Requires newStockIndex to be a valid grid position; showNewStockTips checks that it is
        // not -1 before calling here.
        getGridEntryAdapter().getData(newStockIndex).setDescriptionSpan(span);
    }

    /**
     * 启动国债数据的定时刷新
     */
    public void startTimer(boolean isOnForeground) {
        // The timer is created lazily on uiHandler and discarded by cancelTimer, so a start after
        // a cancel always uses a fresh timer.
        if (delayTimer == null) {
            delayTimer = new DelayedMessageTimer(uiHandler);
        }
        // The same constant is passed to cancel in cancelTimer, pairing this start with its
        // cancellation. isOnForeground is true only when the call comes from onForeground.
        delayTimer.start(REFRESH_GUOZHAI_DELAY, isOnForeground);
    }

    /**
     * 获得广告位ViewPager对象
     *
     * @return 获得广告位ViewPager对象
     */
    public WeiTuoFirstPageAdsViewPager getAdsViewPager() {
        // Looked up once and cached; callers assume the layout contains this view.
        if (adsViewPager == null) {
            adsViewPager = (WeiTuoFirstPageAdsViewPager) findViewById(R.id.layout_ads_yunying);
        }
        return adsViewPager;
    }

    /**
     * 记录运行时参数中的待跳转页面或待执行动作，然后执行登录后的跳转流程
     *
     * @param runtimeParam 运行时参数
     */
    public void handleRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            // Type 5 carries an Integer page id and type 53 a GotoFrameAction, the same two shapes
            // executeNormalAction rebuilds for the login page. Other types store nothing but still
            // set forceReload.
            if (runtimeParam.getType() == 5) {
                pendingRequestFrame = (Integer) runtimeParam.getData();
            } else if (runtimeParam.getType() == 53) {
                pendingAction = (GotoFrameAction) runtimeParam.getData();
            }

            // Marks that a login flow was started for the pending request. If the user returns
            // still logged out, onForeground clears the request instead of starting login again. A
            // null param leaves the flag unchanged.
            forceReload = true;
        }
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
        executeNormalAction();
    }

    /**
     * 刷新页面的主题颜色
     */
    @Override
    public void refreshTheme() {
        // Only the capital area background, the exit button and the five menu labels are recolored
        // here; grid and list items are rebound in notifyThemeChanged.
        super.refreshTheme();
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        findViewById(R.id.wt_firstpage_capital_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
        exitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        menuBuyText.setTextColor(color);
        menuSaleText.setTextColor(color);
        menuHoldingsText.setTextColor(color);
        menuSearchText.setTextColor(color);
        menuWithdrawalText.setTextColor(color);
    }

    /**
     * 处理动态条目的点击
     * <p>
     * 1.版本不支持时提示
     * 2.有页面id时按登录状态跳转页面或执行动作
     * 3.没有页面id时按跳转地址处理
     */
    public void handleDynamicItem(DynamicDataBean dynamicDataBean) {
        // Earlier pending requests are dropped first, so a click never inherits a jump queued by a
        // previous click.
        clearRuntimeParams();
        // The subtitle value is what isVersionSupport checks. Unsupported items only record their
        // event and show a toast.
        if (HexinUtils.isVersionSupport(dynamicDataBean.subtitle)) {
            int pageId = dynamicDataBean.sortOrder;
            // A non-zero sortOrder is treated as a page id; zero means the item is driven by its
            // tooltip instead.
            if (pageId != 0) {
                ActionNavigator.recordUmsEvent(getContext(), dynamicDataBean.umsEvent);
                if (MiddlewareProxy.isNormalWtLogined()) {
                    // When logged in to normal trading, an item without a url opens its page
                    // through handleFrameAction, and one with a url runs the action from
                    // buildBeanAction at once.
                    if (TextUtils.isEmpty(dynamicDataBean.url)) {
                        handleFrameAction(pageId);
                    } else {
                        MiddlewareProxy.executorAction(buildBeanAction(dynamicDataBean));
                    }
                } else {
                    // When not logged in, items without a url go through navigateToPage. A url
                    // item with a hint runs immediately without login; any other url item is
                    // stored as a type 53 pending action and the login flow starts.
                    if (TextUtils.isEmpty(dynamicDataBean.url)) {
                        navigateToPage(pageId);
                    } else {
                        if (!TextUtils.isEmpty(dynamicDataBean.hint)) {
                            MiddlewareProxy.executorAction(buildBeanAction(dynamicDataBean));
                        } else {
                            RuntimeParam runtime = new RuntimeParam(53, buildBeanAction(dynamicDataBean));
                            handleRuntimeParam(runtime);
                        }
                    }
                }
            } else {
                // An item with neither a page id nor a tooltip does nothing and records no event.
                if (TextUtils.isEmpty(dynamicDataBean.tooltip)) {
                    return;
                }
                ActionNavigator.recordUmsEvent(getContext(), dynamicDataBean.umsEvent);
                // tooltip is the jump target and extra its additional parameters for
                // JumpSdkManager.
                JumpSdkManager.getInstance().handleJump(dynamicDataBean.tooltip, dynamicDataBean.extra);
            }
        } else {
            ActionNavigator.recordUmsEvent(getContext(), dynamicDataBean.umsEvent);
            ToastUtil.makeText(getContext(), getResources().getString(R.string.version_not_support_tip), 2000, 3).show();
        }
    }

    /**
     * 根据条目的跳转地址构建跳转动作
     *
     * @param dynamicDataBean 条目数据
     * @return 跳转动作
     */
    private ActionRequest buildBeanAction(DynamicDataBean dynamicDataBean) {
        // The action targets the item's own page id. The type 19 CommonMessage carries the url as
        // a plain string for page 5002, or wrapped in a browser entity for every other page.
        ActionRequest action = new ActionRequest(1, dynamicDataBean.sortOrder);
        if (dynamicDataBean.sortOrder == 5002) {
            action.setRuntimeParam(new CommonMessage(19, dynamicDataBean.url));
        } else {
            // The entity is built from title, url, the literal "no" and badge. Style type, page
            // mode and display flag then come from the parsed extra string.
            BrowserEntity browserEntity = CommonBrowserLayout.createCommonBrowserEnity(dynamicDataBean.title,
                    dynamicDataBean.url, "no", dynamicDataBean.badge);
            BrowserExtraConfig extraConfig = BrowserExtraConfig.parse(dynamicDataBean.extra, "");
            browserEntity.styleType = extraConfig.styleType;
            browserEntity.pageMode = extraConfig.pageMode;
            browserEntity.displayFlag = extraConfig.displayFlag;
            action.setRuntimeParam(new CommonMessage(19, browserEntity));
        }
        return action;
    }

    /**
     * 构建指定区间着色的文字
     *
     * @param text     文字
     * @param start    着色起始位置
     * @param end      着色结束位置
     * @param colorRes 颜色资源id
     * @return 着色后的文字
     */
    private SpannableStringBuilder buildColoredSpan(String text, int start, int end, int colorRes) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at start is not colored, while text
        // inserted at end is.
        span.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * 获取当前View绑定的DataBinding对象
     *
     * @return 获取当前View绑定的DataBinding对象
     */
    public PageWeituoFirstpageDynamicThirdTradeBinding getBinding() {
        if (binding == null) {
            // Binds to this already inflated view once and caches the result, so every later call
            // returns the same binding.
            binding = DataBindingUtil.bind(this);
        }
        return binding;
    }

    /**
     * 获得大图标部分Adapter对象
     *
     * @return 获得大图标部分Adapter对象
     */
    public DatabindingAdapter<DynamicDataBean> getGridEntryAdapter() {
        if (gridEntryAdapter == null) {
            // Created once with the grid layout id. The click listener is this page, so both
            // adapters report taps to onItemClick, and scrolling is turned off, leaving it to the
            // outer pull-to-refresh scrollView.
            gridEntryAdapter = new DatabindingAdapter<>(
                    getGirdItemLayoutId(),
                    7,
                    null);
            gridEntryAdapter.setOnItemClickListener(this);
            gridEntryAdapter.setScrollingEnabled(false);
        }
        return gridEntryAdapter;
    }

    /**
     * 获得大图标部分绑定数据集合，没有缓存时使用本地资源中的默认配置
     *
     * @return 获得大图标部分绑定数据集合
     */
    public ArrayList<DynamicDataBean> getGridItemCaches() {
        // Content id 20 is the grid configuration, the same id notifyDataArrive routes to the
        // grid. A null parse result falls back to resource arrays.
        ArrayList<DynamicDataBean> gridItemCaches = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(WeituoFirstPageQsCache.getInstance().getContentByTid(20));
        if (gridItemCaches == null) {
            // The three arrays are read by the same index, so the subtitle and id arrays must be
            // at least as long as the title array.
            String[] gridAttroptionals = getResources().getStringArray(R.array.wt_dynamic_gridview_title);
            String[] gridAttrdescriptions = getResources().getStringArray(R.array.wt_dynamic_gridview_subtitle);
            int[] gridAttrToPageIds = getResources().getIntArray(R.array.wt_dynamic_gridview_id);
            gridItemCaches = new ArrayList<>();
            for (int i = 0; i < gridAttroptionals.length; i++) {
                DynamicDataBean mGridItem = new DynamicDataBean();
                mGridItem.title = gridAttroptionals[i];
                mGridItem.sortOrder = gridAttrToPageIds[i];
                // guoZhaiIndex and newStockIndex are set here as a side effect, so
                // loadNewStockData and onForeground can act before any configuration arrives.
                if (isGuoZhaiPageId(mGridItem.sortOrder)) {
                    guoZhaiIndex = i;
                } else if (isNewStockPageId(mGridItem.sortOrder)) {
                    newStockIndex = i;
                }
                mGridItem.description = gridAttrdescriptions[i];
                gridItemCaches.add(mGridItem);
            }
        } else {
            // The cached list is scanned the same way to record the bond and new-issue positions.
            for (int i = 0; i < gridItemCaches.size(); i++) {
                if (isGuoZhaiPageId(gridItemCaches.get(i).sortOrder)) {
                    guoZhaiIndex = i;
                } else if (isNewStockPageId(gridItemCaches.get(i).sortOrder)) {
                    newStockIndex = i;
                }
            }
        }
        return gridItemCaches;
    }

    /**
     * 获得列表部分Adapter对象
     *
     * @return 获得列表部分Adapter对象
     */
    public DatabindingAdapter<DynamicDataBean> getListEntryAdapter() {
        if (listEntryAdapter == null) {
            listEntryAdapter = new DatabindingAdapter<>(
                    getListItemLayoutId(),
                    7,
                    null);
            listEntryAdapter.setOnItemClickListener(this);
            listEntryAdapter.setScrollingEnabled(false);
        }
        return listEntryAdapter;
    }

    /**
     * 获得列表部分绑定数据集合，没有缓存时使用本地资源中的默认配置
     *
     * @return 获得列表部分绑定数据集合
     */
    public ArrayList<DynamicDataBean> getListItemCaches() {
        // Content id 10 is the list configuration. The fallback items get only a title and a page
        // id, with no description.
        ArrayList<DynamicDataBean> listItemCaches = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(WeituoFirstPageQsCache.getInstance().getContentByTid(10));
        if (listItemCaches == null) {
            String[] weituoHostTitles = getResources().getStringArray(R.array.weituo_host_item_names);
            int[] weituoHostToPageIds = getResources().getIntArray(R.array.weituo_host_item_pageids);
            listItemCaches = new ArrayList<>();
            for (int i = 0; i < weituoHostTitles.length; i++) {
                DynamicDataBean mListItem = new DynamicDataBean();
                mListItem.title = weituoHostTitles[i];
                mListItem.sortOrder = weituoHostToPageIds[i];
                listItemCaches.add(mListItem);
            }
        }
        return listItemCaches;
    }

    /**
     * 获得网格 Grid Block 项布局xml的id
     *
     * @return 获得网格 Grid Block 项布局xml的id
     */
    public int getGirdItemLayoutId() {
        return R.layout.dynamic_yyw_item_gz;
    }

    /**
     * 获得列表 List Block 项布局xml的id
     *
     * @return 获得列表 List Block 项布局xml的id
     */
    public int getListItemLayoutId() {
        return R.layout.item_listview_for_dynamic_wt_firstpage_gz;
    }

    /**
     * 获取当前页面的标题内容
     *
     * @return 当前页面的标题内容
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct;
        // During deferred load the title shows the app name plus the trading label, a settings
        // text button that opens page 2282, and no left button.
        if (HexinApplication.getInstance().isDeferredLoad()) {
            titleStruct = new TitleStruct();
            titleStruct.setRightView(ViewFactory.createTextButton(getContext(),
                    getResources().getString(R.string.weituo_login_head_menu_settings),
                    1, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MiddlewareProxy.executorAction(new ActionRequest(1, 2282, false));
                        }
                    }));
            View titleView = ViewFactory.createTitleView(getContext(),
                    getResources().getString(com.evtanix.ums.R.string.app_name) + "委托交易");
            if (HexinApplication.getInstance().isDeferredLoad()) {
                titleStruct.setLeftVisible(false);
            }
            titleStruct.setMiddleView(titleView);

        } else {
            // Otherwise a boolean resource chooses between the custom title bar view, shown with
            // label 3 and both side buttons hidden, and the shared LoginState title created with
            // argument 3.
            if (HexinApplication.getInstance().getResources().getBoolean(R.bool.use_new_style_wei_tuo_first_page_title_bar)) {
                WeiTuoFirstPageTitleBar titleBar = (WeiTuoFirstPageTitleBar) LayoutInflater.from(getContext()).inflate(
                        R.layout.view_wt_firstpage_title_bar, null);
                titleStruct = new TitleStruct();
                titleStruct.setLeftVisible(false);
                titleStruct.setRightVisible(false);
                titleStruct.setCustomTitleBar(true);
                titleStruct.setMiddleView(titleBar);

                titleBar.setLabel(3);
            } else {
                titleStruct = LoginState.getInstance().createTitleStruct(3);
            }
        }
        return titleStruct;
    }

    /**
     * 判断设备网络是否链接
     *
     * @param context 上下文
     * @return 设备网络是否链接
     */
    public boolean isConnected(Context context) {
        // Returns false when the service or the active network is missing. isConnectedOrConnecting
        // also counts a network that is still connecting.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }

    /**
     * 清理待执行的动作和待跳转的页面
     */
    public void clearRuntimeParams() {
        // Resets both pending forms; 0 is the "no pending frame" value tested throughout the
        // class.
        pendingAction = null;
        pendingRequestFrame = 0;
    }

    /**
     * 显示今日申购的提示文字；没有数据时显示无新股提示
     *
     * @param dataList 今日申购数据
     */
    public void showNewStockTips(List<Map<String, String>> dataList) {
        // Without a new-issue item in the grid there is nowhere to show the tips.
        if (newStockIndex == -1) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            // A function flag value of 0 (also the default) shows one total over all records. Any
            // other value splits the total into stock and bond counts via updateNewStockTips.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_navipage_one_key_stock_bond_shengou", 0) == 0) {
                // The count is wrapped in the red tags inside the formatted template, so its
                // position can be found after formatting.
                String text = String.format(getContext().getString(R.string.today_apply_stock_tips),
                        RED_OPEN_TAG + dataList.size() + RED_CLOSE_TAG);
                int start = text.indexOf(RED_OPEN_TAG);
                int end = text.indexOf(RED_CLOSE_TAG);
                // Both tags must be found; otherwise the description is left untouched.
                if (start > -1 && end > -1) {
                    String plainText = text.replace(RED_OPEN_TAG, "").replace(RED_CLOSE_TAG, "");
                    // 去掉起始标记后，结束位置前移起始标记的长度
                    end -= 5;
                    SpannableStringBuilder span = buildColoredSpan(plainText, start, end, R.color.new_red);
                    getGridEntryAdapter().getData(newStockIndex).setDescriptionSpan(span);
                }
            } else {
                updateNewStockTips(dataList);
            }
        } else {
            // Null or empty data, including the null sent after a failed fetch, shows the
            // no-new-issue text.
            getGridEntryAdapter().getData(newStockIndex)
                    .setDescriptionSpan(new SpannableStringBuilder(getResources().getString(R.string.today_apply_no_stock_tips)));
        }
    }

    /**
     * 配置内容到达，更新广告位、网格内容、列表内容
     *
     * @param pageid 内容类型
     * @param value  内容
     */
    @Override
    public void notifyDataArrive(int pageid, String value) {
        // Empty content, or content that fails to parse, is ignored and the current items stay in
        // place. Ids 25, 20 and 10 map to ads, grid and list; any other id is ignored.
        if (!TextUtils.isEmpty(value)) {
            ArrayList<DynamicDataBean> dynamicDataList = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(value);
            if (dynamicDataList != null) {
                // Parsing happens on the caller's thread; only the adapter updates are posted to
                // uiHandler.
                Message msg = Message.obtain();
                switch (pageid) {
                    case 25:
                        msg.what = MSG_ADS_UPDATE;
                        msg.obj = dynamicDataList;
                        uiHandler.sendMessage(msg);
                        break;
                    case 20:
                        msg.what = MSG_GRID_UPDATE;
                        msg.obj = dynamicDataList;
                        uiHandler.sendMessage(msg);
                        break;
                    case 10:
                        msg.what = MSG_LIST_UPDATE;
                        msg.obj = dynamicDataList;
                        uiHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 更新界面主题
     */
    @Override
    public void notifyThemeChanged() {
        // Rebinding both adapters redraws existing items with the new colors; invalidateAll does
        // the same for the page binding.
        refreshTheme();
        getBinding().invalidateAll();
        getGridEntryAdapter().rebindViews();
        getListEntryAdapter().rebindViews();
    }

    /**
     * 未登录时记录待跳转的页面，然后执行登录流程
     *
     * @param pageId 页面id
     * @return 总是返回true
     */
    public boolean navigateToPage(int pageId) {
        RuntimeParam param;
        // Ids 4648 and 4649 are not sent as plain frames. Both become a type 53 ActionCommand(1,
        // 4667, 4648), so 4649 ends up with the same command as 4648.
        if (pageId != 4648 && pageId != 4649) {
            param = new RuntimeParam(5, pageId);
        } else {
            ActionCommand subPageAction = new ActionCommand(1, 4667, 4648);
            param = new RuntimeParam(53, subPageAction);
        }
        // Always returns true after starting the login flow through handleRuntimeParam.
        handleRuntimeParam(param);
        return true;
    }

    /**
     * 页面切到后台，停止国债数据刷新
     */
    @Override
    public void onBackground() {
        // Only a page that onForeground marked active stops its timer and forwards the background
        // event. A foreground call under another page id is therefore not undone here.
        if (!isPageActive) {
            return;
        }
        super.onBackground();
        cancelTimer();
        if (bindItem != null) {
            bindItem.onBackground();
        }
    }

    /**
     * 界面点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored without the runtime manager, and a missing or temporary user is sent
        // to the login page instead.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        if (!isUserInfoValid()) {
            return;
        }
        // isSameAccountLogin also logs out when the current and latest accounts differ, so this
        // branch covers both a missing login and a login that was just ended for a mismatch.
        if (!isSameAccountLogin()) {
            // The clicked menu, except the yingkui_tips view, is remembered as the pending action
            // so it runs after login. forceReload is set only when such an action exists.
            if (v != null && v.getId() != R.id.yingkui_tips) {
                pendingAction = buildMenuAction(v.getId());
                if (pendingAction != null) {
                    forceReload = true;
                }
            }
            MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));

            executeNormalAction();
        } else if (v == getBinding().menuItemText) {
            showExitDialog();
        } else if (v == getBinding().actionButton) {
            handleRuntimeParam(null);
        } else {
            // Other views need normal trading login. Without it, the menu action is queued as type
            // 53 before login; with it, the parent class handles the click.
            if (v != null && !MiddlewareProxy.isNormalWtLogined()) {
                clearRuntimeParams();
                RuntimeParam runtime = new RuntimeParam(53, buildMenuAction(v.getId()));
                handleRuntimeParam(runtime);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * xml属性解析完成后回调，做一些初始化工作
     */
    @Override
    public void onFinishInflate() {
        // The two divider views are hidden but keep their space (INVISIBLE, not GONE).
        findViewById(R.id.line20).setVisibility(INVISIBLE);
        findViewById(R.id.line21).setVisibility(INVISIBLE);
        getBinding().menuItemText.setOnClickListener(this);
        // The lower list does not nest-scroll, leaving scrolling to the outer pull-to-refresh
        // scrollView.
        getBinding().lowerRecyclerView.setNestedScrollingEnabled(false);
        getBinding().actionButton.setOnClickListener(this);
        getBinding().scrollView.setOnRefreshListener(this);
        getBinding().scrollView.setScrollingWhileRefreshingEnabled(true);
        getBinding().scrollView.setShowViewWhileRefreshing(true);
        // A boolean resource can turn pull-to-refresh off completely.
        if (getContext().getResources().getBoolean(R.bool.is_dynamic_wei_tuo_first_page_trade_pull_refresh_disabled)) {
            getBinding().scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Setup order matters. The cache is loaded before the grid and list read it,
        // getGridItemCaches sets newStockIndex before loadNewStockData checks it, and both
        // adapters are bound before fetchConfigWithCallback is asked for newer content.
        WeituoFirstPageQsCache.getInstance().load();
        // The grid uses two columns; the list is a vertical linear list.
        getGridEntryAdapter().setData(getGridItemCaches()).setLayoutManager(new GridLayoutManager(getContext(), 2)).bind(getBinding().upperRecyclerView);
        getListEntryAdapter().setData(getListItemCaches()).setLayoutManager(new LinearLayoutManager(getContext())).bind(getBinding().lowerRecyclerView);
        WeituoFirstPageQsCache.getInstance().fetchConfigWithCallback(this);
        loadNewStockData();
        // Registered here and removed again in onRemove.
        ThemeManager.addThemeChangeListener(this);
        super.onFinishInflate();
        refreshTheme();
        // bindItem stays null unless binding is available and not hidden, which is why every use
        // checks it.
        if (DeviceUtil.isBindAvailable(getContext()) && !DeviceUtil.isBindHidden(getContext())) {
            bindItem = (ViewWeituoFirstPageBindItem) findViewById(R.id.bind_layout);
        }
    }

    /**
     * 从其他页面切换回或者程序进入后台切换回到前台
     * 处理逻辑包括：
     * 1.按账号状态决定显示的区域
     * 2.处理待跳转的页面和待执行的动作
     * 3.已登录时刷新资金和持仓
     * 4.未登录且有待处理的请求时执行登录流程
     */
    @Override
    public void onForeground() {
        // Only page ids 4036 and 2602 count as this page being shown. Under any other id the page
        // is marked inactive and nothing else runs, so onBackground will also do nothing.
        if (MiddlewareProxy.getCurrentPageId() != 4036 &&
                MiddlewareProxy.getCurrentPageId() != 2602) {
            isPageActive = false;
            return;
        }
        isPageActive = true;

        // A same-account login shows the content area and hides the menu; otherwise only the menu
        // is shown and the bind item is hidden. The outerLayout visibility set here decides the
        // branch below.
        if (isSameAccountLogin()) {
            getBinding().outerLayout.setVisibility(VISIBLE);
            getBinding().menuLayout.setVisibility(GONE);
            getBinding().contentLayout.setVisibility(VISIBLE);
            if (bindItem != null) {
                bindItem.onForeground();
            }
        } else {
            getBinding().outerLayout.setVisibility(GONE);
            getBinding().menuLayout.setVisibility(VISIBLE);
            getBinding().contentLayout.setVisibility(GONE);
            if (bindItem != null) {
                bindItem.setVisibility(GONE);
            }
        }
        // The bond timer restarts on each foreground while the grid has a bond item, whatever the
        // login state.
        isForeground = true;
        if (guoZhaiIndex != -1) {
            startTimer(true);
        }
        // Migrates the branch indexes once, before any login flow below reads them.
        initYybIndex();

        RuntimeDataManager rtdManager = MiddlewareProxy.getmRuntimeDataManager();
        if (rtdManager == null) {
            return;
        }

        // The logged-in branch requires a current account and the same-account layout chosen
        // above.
        if (WeituoAccountManager.getInstance().getCurrentAccount() != null && getBinding().outerLayout.getVisibility() != GONE) {
            if (pendingRequestFrame != 0) {
                // The exit-dialog and subscribe ids are handled locally and processing then
                // continues. Any other frame id is executed as a page jump, and the method returns
                // without refreshing account data.
                if (pendingRequestFrame == PAGE_ID_EXIT_DIALOG) {
                    clearRuntimeParams();
                    showExitDialog();
                } else if (pendingRequestFrame == PAGE_ID_SUBSCRIBE_ACCOUNT) {
                    clearRuntimeParams();
                    subscribeAccountData();
                } else {
                    // Special ids go through GlobalActionUtil; all others become a request
                    // carrying the inherited runtimeParam.
                    if (GlobalActionUtil.isSpecialAction(pendingRequestFrame)) {
                        GlobalActionUtil.executeAction(pendingRequestFrame);
                    } else {
                        ActionRequest2 action = new ActionRequest(1, pendingRequestFrame);
                        action.setRuntimeParam(runtimeParam);
                        MiddlewareProxy.executorAction(action);
                    }
                    return;
                }
            }
            if (pendingAction != null) {
                // The pending action runs once and is then cleared, so it does not repeat on the
                // next foreground.
                pendingAction.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(pendingAction);
                clearRuntimeParams();
                return;
            } else if (handleCallState(rtdManager)) {
                return;
            } else if (handleTradeRedirect(rtdManager)) {
                return;
            }
            refreshAccountInfo();
            showMoreAccountEntry();
            // The value text is reset to "--" before capital data is requested.
            setColoredValue(dryValueText, "--");

            // needDelayedRefresh triggers one immediate request plus a second one 100 ms later on
            // the thread pool. It is cleared first, so this happens only once.
            if (needDelayedRefresh) {
                needDelayedRefresh = false;
                requestCapitalData();

                // 稍后再刷新一次持仓
                Runnable refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        requestCapitalData();
                    }
                };
                ThreadPool.getExecutor().schedule(refreshTask, 100, TimeUnit.MILLISECONDS);

            } else {
                requestCapitalData();
            }

            // The title search layout is created on first use and shown again afterwards. Its icon
            // is set to the refresh image, or hidden when the boolean resource says so.
            if (titleSearchLayout == null) {
                initTitleSearch();
            } else {
                titleSearchLayout.setVisibility(VISIBLE);
            }
            titleSearchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hk_refresh_img));

            if (getContext().getResources().getBoolean(R.bool.dynamic_pt_and_xy_page_hide_refresh_button)) {
                titleSearchIcon.setVisibility(GONE);
            }

            // Capital rows are shown only while normal trading is logged in.
            updateCapitalVisibility();
        } else {
            // When not logged in, the request is cleared instead of starting login again if
            // nothing is pending or a login flow was already started for it (forceReload).
            // Otherwise the flag is set and the login flow starts once.
            if ((pendingAction == null && pendingRequestFrame == 0) || forceReload) {
                clearRuntimeParams();
                return;
            }
            forceReload = true;
            MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            executeNormalAction();
        }
    }

    /**
     * 处理列表条目点击事件
     *
     * @param statelayoutConverter 列表项绑定view
     * @param vh                   列表项数据对象
     * @param position             position
     */
    @Override
    public void onItemClick(ViewDataBinding statelayoutConverter, DatabindingAdapter.ViewHolder<DynamicDataBean> vh, int position) {
        // A missing or temporary user is sent to login and the tap is dropped; otherwise the
        // tapped item's bean is handled.
        if (!isUserInfoValid()) {
            return;
        }
        handleDynamicItem(vh.getItem());
    }

    /**
     * 刷新回调
     * 刷新逻辑
     * 1.如果网络链接正常执行刷新
     * 2.如果网络不链接提示用户网络不可用
     * 3.两秒后停止下拉刷新的指示器显示
     *
     * @param refreshView PullToRefreshBase对象
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reloads the configuration only when a network is present; the result arrives through
        // notifyDataArrive.
        if (isConnected(getContext())) {
            WeituoFirstPageQsCache.getInstance().fetchConfigWithCallback(this);
        } else {
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.network_not_avaliable), 2000, 4).show();
        }
        // The refresh indicator always stops after 2000 ms, whether or not the fetch has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getBinding().scrollView.onRefreshComplete();
            }
        }, 2000);
    }

    /**
     * 界面移除时，注销主题变更通知
     */
    @Override
    public void onRemove() {
        super.onRemove();
        // Pairs with the theme listener registration in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * 执行登录后的跳转流程，带上待跳转的页面或待执行的动作
     */
    private void executeNormalAction() {
        RuntimeDataManager rtdManager = MiddlewareProxy.getmRuntimeDataManager();
        boolean isFirstLogin = false;
        if (rtdManager != null) {
            // A first login refreshes account info once and marks it handled, so it is not
            // repeated.
            isFirstLogin = rtdManager.isFirstLogin();
            if (isFirstLogin) {
                refreshAccountInfo();
                rtdManager.setFirstLoginHandled(true);
            }
        }
        // With multi-account support and at least one account (only logged-in accounts, or all
        // accounts, depending on multiAccountOnlyLogined), no login page opens. With nothing
        // pending the account list is shown in mode 3 or 1; otherwise page 12602 is opened.
        if (multiAccountSupported) {
            int dlAccountSize;
            if (multiAccountOnlyLogined) {
                dlAccountSize = WeituoAccountManager.getInstance().getActiveDlAccounts().size();
            } else {
                dlAccountSize = WeituoAccountManager.getInstance().countDlAccounts();
            }
            if (dlAccountSize > 0) {
                if (pendingAction == null && pendingRequestFrame == 0) {
                    if (multiAccountOnlyLogined) {
                        MultiAccountManager.getInstance().showAccountList(tradeCallback, 3);
                    } else {
                        MultiAccountManager.getInstance().showAccountList(tradeCallback, 1);
                    }
                } else {
                    MiddlewareProxy.executorAction(new ActionRequest(1, 12602));
                }
                return;
            }
        }
        // Otherwise the login page gets the pending request as its runtime param: type 53 for an
        // action, type 5 for a frame id, or type 0 with -1 when nothing is pending. An action wins
        // over a frame when both are set.
        ActionRequest2 action = new ActionRequest(0, TradePageIds.getLoginPageId());
        RuntimeParam runtimeParam = null;
        if (pendingAction != null) {
            runtimeParam = new RuntimeParam(53, pendingAction);
        } else if (pendingRequestFrame != 0) {
            runtimeParam = new RuntimeParam(5, Integer.valueOf(pendingRequestFrame));
        } else {
            runtimeParam = new RuntimeParam(0, Integer.valueOf(-1));
        }
        action.setRuntimeParam(runtimeParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 按普通交易登录状态显示或隐藏资金区域
     */
    private void updateCapitalVisibility() {
        // All four capital views switch together.
        if (MiddlewareProxy.isNormalWtLogined()) {
            findViewById(R.id.wt_firstpage_capital_layout).setVisibility(VISIBLE);
            findViewById(R.id.line1).setVisibility(VISIBLE);
            findViewById(R.id.capital_layout1).setVisibility(VISIBLE);
            findViewById(R.id.capital_layout2).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.wt_firstpage_capital_layout).setVisibility(GONE);
            findViewById(R.id.line1).setVisibility(GONE);
            findViewById(R.id.capital_layout1).setVisibility(GONE);
            findViewById(R.id.capital_layout2).setVisibility(GONE);
        }
    }

    /**
     * 停止国债数据的定时刷新
     */
    private void cancelTimer() {
        if (delayTimer != null) {
            // Nulling the field makes the next startTimer create a new timer.
            delayTimer.cancel(REFRESH_GUOZHAI_DELAY);
            delayTimer = null;
        }
    }

    /**
     * 加载新股数据，本地缓存是今日数据时直接使用，否则从网络获取
     */
    private void loadNewStockData() {
        if (newStockIndex == -1) {
            return;
        }
        // The cached string is the raw JSON last stored by fetchNewStockFromNetwork.
        String value = SettingsUtils.getString(getContext(), "sp_weituo_firstpage_dynamic", "sp_key_firstpage_dynamic_newstock");
        final List<Map<String, String>> data = parseJson(value);
        // Cached data is reused only if its first record's subscription date is today; otherwise,
        // including when there is no cache, the data is fetched again.
        if (isNewStockToday(data)) {
            sendNewStockMessage(data);
        } else {
            fetchNewStockFromNetwork();
        }
    }

    /**
     * 营业部索引未初始化时，将原索引同步给普通和信用账户的索引
     */
    private void initYybIndex() {
        // A one-time flag: on the first run the older general index (default 0) is copied to both
        // the pt and xy index keys, and later runs leave them alone.
        if (!SettingsUtils.getBoolean(getContext(), "weituo_login_index", "_key_wt_yyb_index_init", false)) {
            SettingsUtils.putBoolean(getContext(), "weituo_login_index", "_key_wt_yyb_index_init", true);
            int branchNoIndex = SettingsUtils.getInt(
                    getContext(),
                    "weituo_login_index",
                    "_key_wt_yyb_index",
                    0);
            SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_pt_yyb_index", branchNoIndex);
            SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_xy_yyb_index", branchNoIndex);
        }
    }

    /**
     * 根据新股数据的申购日期判断是否为今日数据
     *
     * @param data 新股数据
     * @return 布尔值，若是今日的数据返回true
     */
    private boolean isNewStockToday(List<Map<String, String>> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        // Only the first record is checked; its date key comes from a string resource.
        Map<String, String> dataMap = data.get(0);
        if (dataMap == null) {
            return false;
        }
        String sgdate = dataMap.get(getResources().getString(R.string.today_apply_key_sgdate));
        if (TextUtils.isEmpty(sgdate)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing and re-formatting the stored date normalizes it to zero-padded yyyy-MM-dd, so it
        // compares as a string with today's value from DateTimeHelper. An unparseable date returns
        // false.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String today = DateTimeHelper.getInstance().formatNow("yyyy-MM-dd");
        try {
            String dateFormat = sdf.format(sdf.parse(sgdate));
            if (today.equals(dateFormat)) {
                return true;
            }
        } catch (ParseException e) {

        }
        return false;
    }

    /**
     * 判断用户信息是否有效，无效时进入登录
     *
     * @return 布尔值，有效返回true，否则返回false
     */
    private boolean isUserInfoValid() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A temporary user counts as invalid, just like a missing one.
        if (userInfo != null && !userInfo.isTemporaryUser()) {
            return true;
        }
        LoginManager.getInstance().showLoginPage();
        return false;
    }

    /**
     * 判断当前登录账号与最近登录账号是否为同一个账号，不是时退出登录
     *
     * @return 布尔值，表示是否是同一个账号下的登录
     */
    private boolean isSameAccountLogin() {
        // Returns true only when pt login is active, a current account exists and its account
        // string equals the latest account's. On a mismatch, pending requests are cleared and the
        // account is logged out; every other case returns false without logging out.
        if (MiddlewareProxy.ptLoginState()) {
            AccountInfo currentAccount = WeituoAccountManager.getInstance().getCurrentAccount();
            if (currentAccount != null) {
                AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
                if (currentAccount.getAccount().equals(account.getAccount())) {
                    return true;
                } else {
                    clearRuntimeParams();
                    logoutAccount();
                }
            }
        }
        return false;
    }

    /**
     * 在标题栏右侧添加刷新持仓的按钮
     */
    private void addRefreshButton() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        if (runtimeDataManager.isLogined() && WeituoAccountManager.getInstance().getCurrentAccount() != null) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager == null) {
                return;
            }
            TitleBar titleBar = uiManager.getTitleBar();
            if (titleBar == null) {
                return;
            }

            View removeAllBtn = ViewFactory.createImageView(
                    HexinApplication.getInstance(),
                    R.drawable.hk_refresh_img);

            titleBar.getmRightContainer().removeAllViews();
            titleBar.getmRightContainer().addView(removeAllBtn);
            if (removeAllBtn != null) {
                removeAllBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCapitalData();
                    }
                });
            }
        }
    }

    /**
     * 异步请求今日新股数据，成功时写入本地缓存
     */
    private void fetchNewStockFromNetwork() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the thread pool. The URL from resources is requested synchronously, and
                // the raw result is cached only if it parses.
                String newStock = getResources().getString(R.string.today_newstock_url);
                String result = HexinUtils.requestJsonString(newStock);
                final List<Map<String, String>> data = parseJson(result);
                if (data != null) {
                    SettingsUtils.putString(
                            getContext(),
                            "sp_weituo_firstpage_dynamic",
                            "sp_key_firstpage_dynamic_newstock",
                            result);
                    // Both outcomes post to uiHandler; null makes the page show the no-new-issue
                    // text.
                    sendNewStockMessage(data);
                } else {
                    sendNewStockMessage(null);
                }
            }
        };
        ThreadPool.getExecutor().execute(runnable);
    }

    /**
     * 发送新股数据更新事件
     */
    private void sendNewStockMessage(List<Map<String, String>> data) {
        // Tips are applied only through uiHandler, which keeps span changes on the main thread.
        if (uiHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_NEW_STOCK_UPDATE;
            message.obj = data;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 将服务器返回的json string中的data字段转换为List<Map<String, String>> 格式的数据
     *
     * @param value json字符串
     * @return List<Map<String, String>>，解析失败时返回null
     */
    public List<Map<String, String>> parseJson(final String value) {
        // Empty input, invalid JSON or a failed parse of the data field give null. A missing data
        // field passes an empty string to JsonUtils.parseList.
        if (TextUtils.isEmpty(value))
            return null;

        JSONObject recommendJson;
        try {
            recommendJson = new JSONObject(value);
            String data = recommendJson.optString("data");
            return JsonUtils.parseList(data);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 解析运行时参数
     *
     * @param runtimeParam 运行时参数
     */
    @Override
    public void parseRuntimeParam(final BridgeMessage runtimeParam) {
        super.parseRuntimeParam(runtimeParam);
        // A new runtime param clears forceReload, so the next pending request may start login
        // again. A pending frame of 2602, one of the ids onForeground treats as this page, is
        // dropped.
        forceReload = false;
        if (pendingRequestFrame == 2602) {
            pendingRequestFrame = 0;
        }
    }

    /**
     * 更新国债 UI
     *
     * @param colorTable 值
     */
    public void updateGuoZhaiView(ColorTable colorTable) {
        Logger.info("DynamicWeiTuoFirstPageTwo", "updateGuoZhaiView()");
        // Needs a bond grid item and a table with at least one column. Values are read from row 0
        // at ids 55 and 10, and if either is empty the error text is shown.
        if (guoZhaiIndex != -1 && colorTable != null && colorTable.columnCount > 0) {
            String zhaiType = colorTable.getName(0, 55);
            String zhaiValue = colorTable.getName(0, 10);
            if (TextUtils.isEmpty(zhaiType) || TextUtils.isEmpty(zhaiValue)) {
                getGridEntryAdapter().getData(guoZhaiIndex).setDescriptionSpan(new SpannableStringBuilder(DATA_ERROR_TEXT));
            } else {
                // For example, type "AB" and value "1.5" give "AB1.5%" with mid 2; [0, 2) gets the
                // subtitle color and [2, 6) red.
                String originStr = zhaiType + zhaiValue + "%";
                int mid = zhaiType.length();
                SpannableStringBuilder span = new SpannableStringBuilder(originStr);
                span.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.wt_gz_subtitle_color)), 0, mid, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_red)), mid, originStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                getGridEntryAdapter().getData(guoZhaiIndex).setDescriptionSpan(span);
            }
        }
    }

    /**
     * 空实现，不使用父类的处理
     */
    public void refreshExtraViews() {
    }
}
