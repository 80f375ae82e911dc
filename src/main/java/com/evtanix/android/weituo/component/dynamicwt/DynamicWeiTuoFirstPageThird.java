/*
 * Drives a trading home page that shows a two-column grid of entries, a vertical list of entries
 * and an ad pager, filling each from cached config and refreshing them when new config arrives.
 * Config payloads come in through notifyDataArrive, are parsed into DynamicDataBean lists and
 * posted to a main-looper Handler, which swaps adapter data and records where the new-stock and
 * reverse-repo entries sit in the grid. Those two positions (newStockIndex, guoZhaiIndex) are
 * shared state: tip and rate text is written into the grid bean at that position, so they must be
 * recomputed whenever grid data is replaced. Clicks go through handleItemClick or onClick, which
 * open a page or browser directly, or, when not logged in, issue an action to the login page that
 * carries the target action as its parameter.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import androidx.databinding.ViewDataBinding;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.dynamicwt.view.WeiTuoFirstPageAdsViewPager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeituoFirstPageQsCache;
import unnamed.DataArrivalListener;
import unnamed.ColorTable;
import unnamed.PageLifecycle;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.DelayedMessageTimer;
import unnamed.DateTimeHelper;
import unnamed.ClientCallbackHost;
import unnamed.WeituoAccountManager;
import unnamed.ActionRequest;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;
import unnamed.RuntimeParam;
import unnamed.ThreadPool;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.ActionNavigator;
import unnamed.SharedPrefsUtil;
import androidx.databinding.DataBindingUtil;
import unnamed.TradePageIds;
import unnamed.JumpSdkManager;
import unnamed.ThemeListener;
import com.evtanix.android.component.adapter.DatabindingAdapter;

public class DynamicWeiTuoFirstPageThird extends WeituoFirstPage implements DataArrivalListener, PageLifecycle,
        ClientCallbackHost.LoginListener, ThemeListener, PullToRefreshBase.OnRefreshListener, DatabindingAdapter.OnItemClickListener<DynamicDataBean> {
    private static final String LOG_TAG = "DynamicWeiTuoFirstPageTwo";
    private static final String ERROR_TEXT = "数据获取异常";
    private static final String RED_TAG_OPEN = "<red>";
    private static final String RED_TAG_CLOSE = "</red>";
    private static final String KEY_TYPE = "type";
    private static final String TYPE_STOCK = "0";
    private static final String TYPE_BOND = "1";
    private static final int MSG_GRID_DATA = 0x00000003;
    private static final int MSG_LIST_DATA = 0x00000002;
    private static final int MSG_AD_DATA = 0x00000005;
    //新股新债发行
    private static final int MSG_TIPS = 0x00000004;
    protected static final int MSG_DATA_REFRESH = 0x00000002;
    private ViewDataBinding binding;
    private Button loginButton;
    private DelayedMessageTimer refreshTimer;
    private WeiTuoFirstPageAdsViewPager adsViewPager;
    private PullToRefreshScrollViewForDynamicWt pullToRefreshView;
    //国债逆回购
    private boolean hasGuoZhai = false;
    /**
     * -1 means the current grid has no reverse-repo entry; otherwise it is the adapter position
     * whose description updateGuoZhaiView rewrites.
     */
    private int guoZhaiIndex = -1;
    //今日新股申购
    private int newStockIndex = -1;
    /**
     * Set to true in onForeground whenever the logged-out header is shown.
     */
    private boolean unloginShown = false;
    /**
     * Cleared together with pendingAction on login failure and in resetPendingAction.
     */
    private int pendingActionId = 0;
    //head
    protected LinearLayout loginHeadLayout, unloginHeadLayout;

    protected RecyclerView gridRecyclerView;
    protected RecyclerView listRecyclerView;

    protected DatabindingAdapter<DynamicDataBean> gridEntryAdapter;

    protected DatabindingAdapter<DynamicDataBean> listEntryAdapter;

    /**
     * Bound to the main looper so adapter updates run on the UI thread, even though
     * fetchNewStockList posts from a thread-pool worker.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_LIST_DATA:
                        if (msg.obj instanceof ArrayList) {
                            getListEntryAdapter().setData((ArrayList<DynamicDataBean>) msg.obj);
                        }
                        break;
                    case MSG_GRID_DATA:
                        if (msg.obj instanceof ArrayList) {
                            // The positions are reset before the scan so that a position left over
                            // from the previous grid cannot point at an unrelated bean; if several
                            // items match the same id, the last one wins.
                            hasGuoZhai = false;
                            guoZhaiIndex = -1;
                            newStockIndex = -1;
                            ArrayList<DynamicDataBean> gridItems = (ArrayList<DynamicDataBean>) msg.obj;
                            for (int i = 0; i < gridItems.size(); i++) {
                                if (isGuoZhaiItemId(gridItems.get(i).sortOrder)) {
                                    hasGuoZhai = true;
                                    guoZhaiIndex = i;
                                } else if (isNewStockItemId(gridItems.get(i).sortOrder)) {
                                    newStockIndex = i;
                                }
                            }
                            // The grid data is set only after the scan, so the positions always
                            // describe the list the adapter now holds.
                            getGridEntryAdapter().setData(gridItems);
                        }
                        if (hasGuoZhai) {
                            if (unloginShown) {
                            }
                        } else {
                            guoZhaiIndex = -1;
                        }
                        // setData replaced the beans, so the new-stock description has to be
                        // written again into the new bean at newStockIndex.
                        if (newStockIndex != -1) {//刷新新股新债发行
                            refreshNewStockTips();
                        }
                        break;
                    case MSG_TIPS:
                        // A null object, posted when the fetch or parse failed, falls into the
                        // else branch and shows the no-new-stock text.
                        if (msg.obj instanceof List) {
                            showNewStockTips((List<Map<String, String>>) msg.obj);
                        } else {
                            showNewStockTips(null);
                        }
                        break;
                    case MSG_AD_DATA:
                        if (msg.obj instanceof ArrayList<?>) {
                            ArrayList<DynamicDataBean> adItems = (ArrayList<DynamicDataBean>) msg.obj;
                            getAdsViewPager().onContentUpdate(adItems);
                        }
                        break;
                    // Code 10001 carries a ColorTable and is applied only while the grid holds an
                    // item at guoZhaiIndex.
                    case 10001://逆回购国债
                        if (msg.obj instanceof ColorTable) {
                            if(guoZhaiIndex != -1){
                                updateGuoZhaiView((ColorTable) msg.obj);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reuses the new-stock JSON cached in shared preferences when its first entry is dated today.
     * Otherwise it fetches a fresh list on a worker thread. Either path ends in a MSG_TIPS
     * message, so the text is always applied on the main thread. Does nothing while the grid has
     * no new-stock entry.
     */
    private void refreshNewStockTips() {
        if (newStockIndex != -1) {
            String newStockStr = SharedPrefsUtil.getString(getContext(), "sp_weituo_firstpage_dynamic",
                    "sp_key_firstpage_dynamic_newstock");
            List<Map<String, String>> stockList = parseJson(newStockStr);
            if (isTodayNewStock(stockList)) {
                sendNewStockMessage(stockList);
            } else {
                fetchNewStockList();
            }
        }

    }

    public DynamicWeiTuoFirstPageThird(Context context) {
        super(context);
    }

    public DynamicWeiTuoFirstPageThird(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        loginHeadLayout = (LinearLayout) findViewById(R.id.dynamic_wt_firstpage_head_login);
        unloginHeadLayout = (LinearLayout) findViewById(R.id.dynamic_wt_firstpage_head_unlogin);
        loginButton = (Button) unloginHeadLayout.findViewById(R.id.button_dynamic_login);
        gridRecyclerView = (RecyclerView) findViewById(R.id.rlv_grid_list);
        listRecyclerView = (RecyclerView) findViewById(R.id.rlv_list);
        // Keeps the list from handling nested scrolling itself, so the list content moves with the
        // enclosing pull-to-refresh scroll view.
        listRecyclerView.setNestedScrollingEnabled(false);
        loginButton.setOnClickListener(this);
        pullToRefreshView = (PullToRefreshScrollViewForDynamicWt) findViewById(R.id.weituo_host);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshView.setShowViewWhileRefreshing(true);

        // A boolean resource can turn pull-to-refresh off entirely; onRefresh is then never
        // triggered by a pull.
        if (getContext().getResources().getBoolean(R.bool.is_dynamic_wei_tuo_first_page_trade_pull_refresh_disabled)) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        initAdapters();
        refreshNewStockTips();
        ThemeManager.addThemeChangeListener(this);
        super.onFinishInflate();
        initTheme();

    }


    /**
     * Lazily fetches the binding attached to this view; notifyThemeChanged uses it to invalidate
     * every bound expression.
     */
    protected ViewDataBinding getBinding() {
        if (binding == null) {
            binding = DataBindingUtil.getBinding(this);
        }
        return binding;
    }


    /**
     * Lazily looked up the first time ad data arrives, then cached in adsViewPager.
     */
    private WeiTuoFirstPageAdsViewPager getAdsViewPager() {
        if (adsViewPager == null) {
            adsViewPager = (WeiTuoFirstPageAdsViewPager) findViewById(R.id.layout_ads_yunying);
        }
        return adsViewPager;
    }

    /**
     * Picks one of two formats based on a function flag. When the flag is 0, the total count is
     * wrapped in <red> tags, the tags are removed and the count is coloured. For a template like
     * "今日%s只新股" with three entries, the text is "今日<red>3</red>只新股", so start=2 and end=8. After
     * the tags are stripped, end becomes 8-5=3, and the span covers just "3". Any other flag value
     * gives separate stock and bond counts. A null or empty list shows the no-new-stock text
     * instead.
     */
    private void showNewStockTips(List<Map<String, String>> datas) {
        if (newStockIndex != -1) {
            if (datas != null && datas.size() > 0) {
                if (MiddlewareProxy.getFunctionManager().getInt("is_navipage_one_key_stock_bond_shengou", 0) == 0) {
                    String text = String.format(getContext().getString(R.string.today_apply_stock_tips), RED_TAG_OPEN + datas.size() + RED_TAG_CLOSE);
                    int start = text.indexOf(RED_TAG_OPEN);
                    int end = text.indexOf(RED_TAG_CLOSE);
                    if (start > -1 && end > -1) {
                        text = text.replace(RED_TAG_OPEN, "").replace(RED_TAG_CLOSE, "");
                        // 去掉开始标签后，结束标签的位置前移
                        end = end - RED_TAG_OPEN.length();
                        SpannableStringBuilder spannableString = buildColoredText(text, start, end, R.color.new_red);
                        getGridEntryAdapter().getData(newStockIndex).setDescriptionSpan(spannableString);
                    }
                } else {
                    showStockBondTips(datas);
                }
            } else {
                getGridEntryAdapter().getData(newStockIndex).setDescriptionSpan(new SpannableStringBuilder(getResources().getString(R.string.today_apply_no_stock_tips)));
            }
        }
    }

    /**
     * Reads the type from "type" or "TYPE": "0" counts as a stock and "1" as a bond. Entries with
     * neither key, or with any other value, are not counted. If both counts are zero, it returns
     * and leaves the previous description unchanged.
     */
    private void showStockBondTips(List<Map<String, String>> datas) {
        if (datas != null && datas.size() != 0) {
            int zqNum = 0;
            int kzzNum = 0;
            for (Map<String, String> data : datas) {
                if (TextUtils.isEmpty(data.get(KEY_TYPE)) && TextUtils.isEmpty(data.get(KEY_TYPE.toUpperCase()))) {
                    continue;
                }
                //股票
                if (TYPE_STOCK.equals(data.get(KEY_TYPE))
                        || TYPE_STOCK.equals(data.get(KEY_TYPE.toUpperCase()))) {
                    zqNum++;
                } else if (TYPE_BOND.equals(data.get(KEY_TYPE))
                        || TYPE_BOND.equals(data.get(KEY_TYPE.toUpperCase()))) {
                    kzzNum++;
                }
            }
            if (zqNum == 0 && kzzNum == 0) {
                return;
            }
            String text = String.format(getContext().getString(R.string.today_apply_stock_bond_tips), zqNum, kzzNum);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Colours every run of digits in the formatted text, so digits that are part of the
            // template itself would be coloured too. For counts 2 and 1, both "2" and "1" turn
            // red.
            Pattern p = Pattern.compile("\\d+");//每个数字出现的位置
            Matcher m = p.matcher(text);
            while (m.find()) {
                String indexText = m.group(0);
                if (!TextUtils.isEmpty(indexText)) {
                    int loc = m.start(0);
                    int start = loc;
                    int end = loc + indexText.length();
                    style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_red)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            getGridEntryAdapter().getData(newStockIndex).setDescriptionSpan(style);
        }
    }

    /**
     * Colours text[start, end) with a theme-resolved colour; start and end must be valid indexes
     * into text.
     */
    private SpannableStringBuilder buildColoredText(String text, int start, int end, int colorResId) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    /**
     * Runs the HTTP request on the shared thread pool because it blocks. The raw response is
     * cached only when it parses to a non-null list, so a failed request never overwrites a good
     * cache. On failure, null is posted and the no-new-stock text appears.
     */
    private void fetchNewStockList() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String httpResult = HexinUtils.requestJsonString(getResources().getString(R.string.today_newstock_url));
                List<Map<String, String>> stockList = parseJson(httpResult);
                if (stockList != null) {
                    SharedPrefsUtil.putString(getContext(), "sp_weituo_firstpage_dynamic",
                            "sp_key_firstpage_dynamic_newstock", httpResult);
                    sendNewStockMessage(stockList);
                } else {
                    sendNewStockMessage(null);
                }
            }
        });
    }

    private void sendNewStockMessage(List<Map<String, String>> stockList) {
        if (messageHandler != null) {
            // Takes a pooled Message; the handler delivers it on the main thread.
            Message message = Message.obtain();
            message.what = MSG_TIPS;
            message.obj = stockList;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Checks only the first entry's SGDATE. The date is parsed and re-formatted as yyyy-MM-dd in
     * the Asia/Shanghai zone, so a value without leading zeros is normalised before it is compared
     * with the current date formatted the same way. An empty list, a missing field or a parse
     * failure returns false, which leads the caller to fetch from the network.
     */
    private boolean isTodayNewStock(List<Map<String, String>> stockList) {
        if (stockList != null && !stockList.isEmpty()) {
            Map<String, String> dataItem = stockList.get(0);
            if (dataItem != null) {
                String sgstr = dataItem.get("SGDATE");
                if (!TextUtils.isEmpty(sgstr)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String timeStr = DateTimeHelper.getInstance().formatNow("yyyy-MM-dd");
                    try {
                        Date date = sdf.parse(sgstr);
                        String sgDateStr = sdf.format(date);
                        if (timeStr.equals(sgDateStr)) {
                            return true;
                        }
                    } catch (ParseException e) {

                    }
                }

            }
        }
        return false;
    }

    /**
     * 解析data中的数据
     */
    public List<Map<String, String>> parseJson(String httpResult) {
        // Returns null for empty input or invalid JSON. A missing "data" field passes an empty
        // string to JsonParser.parseList, and the result then depends on that parser.
        List<Map<String, String>> stockList = null;
        if (!TextUtils.isEmpty(httpResult)) {
            try {
                JSONObject jsonObject = new JSONObject(httpResult);
                String stockStr = jsonObject.optString("data");
                stockList = JsonParser.parseList(stockStr);
            } catch (JSONException e) {
            }
        }
        return stockList;
    }

    private void initAdapters() {
        // The cache is loaded before the cached beans are read. The config fetch comes last and
        // calls back into notifyDataArrive, so the cached or default entries show until fresh data
        // replaces them.
        WeituoFirstPageQsCache.getInstance().load();
        ArrayList<DynamicDataBean> gridEntries = getGridItemCaches();
        ArrayList<DynamicDataBean> listEntries = getListItemCaches();
        getGridEntryAdapter().setData(gridEntries).setLayoutManager(new GridLayoutManager(getContext(), 2)).bind(gridRecyclerView);
        getListEntryAdapter().setData(listEntries).setLayoutManager(new LinearLayoutManager(getContext())).bind(listRecyclerView);
        WeituoFirstPageQsCache.getInstance().fetchConfigWithCallback(this);
    }

    protected ArrayList<DynamicDataBean> getGridItemCaches() {
        // Uses the config stored under tid 20. If none can be parsed, it builds defaults from
        // three resource arrays indexed in parallel by the title array, so subtitle and id arrays
        // shorter than it would throw. Both paths also record guoZhaiIndex and newStockIndex, but
        // they do not reset them to -1 first.
        ArrayList<DynamicDataBean> res = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(WeituoFirstPageQsCache.getInstance().getContentByTid(20));
        if (res == null) {
            String[] title = getResources().getStringArray(R.array.wt_dynamic_gridview_title);
            String[] subtilte = getResources().getStringArray(R.array.wt_dynamic_gridview_subtitle);
            int[] pageids = getResources().getIntArray(R.array.wt_dynamic_gridview_id);
            res = new ArrayList<DynamicDataBean>();
            for (int i = 0; i < title.length; i++) {
                DynamicDataBean bean = new DynamicDataBean();
                bean.title = title[i];
                bean.sortOrder = pageids[i];
                if (isGuoZhaiItemId(bean.sortOrder)) {
                    guoZhaiIndex = i;
                } else if (isNewStockItemId(bean.sortOrder)) {
                    newStockIndex = i;
                }
                bean.description = subtilte[i];
                res.add(bean);
            }
        } else {
            for (int i = 0; i < res.size(); i++) {
                if (isGuoZhaiItemId(res.get(i).sortOrder)) {
                    guoZhaiIndex = i;
                } else if (isNewStockItemId(res.get(i).sortOrder)) {
                    newStockIndex = i;
                }
            }
        }
        return res;
    }

    protected ArrayList<DynamicDataBean> getListItemCaches() {
        // Uses the config stored under tid 10, falling back to title and page-id resource arrays
        // indexed in parallel by the title array.
        ArrayList<DynamicDataBean> res = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(WeituoFirstPageQsCache.getInstance().getContentByTid(10));
        if (res == null) {

            String[] title = getResources().getStringArray(R.array.weituo_host_item_names);
            int[] pageids = getResources().getIntArray(R.array.weituo_host_item_pageids);
            res = new ArrayList<DynamicDataBean>();

            for (int i = 0; i < title.length; i++) {
                DynamicDataBean bean = new DynamicDataBean();
                bean.title = title[i];
                bean.sortOrder = pageids[i];
                res.add(bean);
            }
        }
        return res;
    }


    protected int getGirdItemLayoutId() {
        return R.layout.dynamic_yyw_item;
    }

    protected int getListItemLayoutId() {
        return R.layout.item_listview_for_dynamic_wt_firstpage;
    }

    /**
     * Lazily created so that initAdapters and the handler share one adapter. Its own scrolling is
     * turned off, and clicks arrive in onItemClick.
     */
    protected DatabindingAdapter<DynamicDataBean> getGridEntryAdapter() {
        if (gridEntryAdapter == null) {
            gridEntryAdapter = new DatabindingAdapter<DynamicDataBean>(getGirdItemLayoutId(), 11, null);
            gridEntryAdapter.setOnItemClickListener(this).setScrollingEnabled(false);
        }
        return gridEntryAdapter;
    }

    /**
     * Same lazy setup as the grid adapter, with the list item layout.
     */
    protected DatabindingAdapter<DynamicDataBean> getListEntryAdapter() {
        if (listEntryAdapter == null) {
            listEntryAdapter = new DatabindingAdapter<DynamicDataBean>(getListItemLayoutId(), 11, null);
            listEntryAdapter.setOnItemClickListener(this).setScrollingEnabled(false);
        }
        return listEntryAdapter;
    }

    // 4648、4649 统一跳转到 4667 页面，其余直接按页面id跳转
    protected boolean openPage(int id) {
        // The target is wrapped in a RuntimeParam and passed to requestAction, so even a plain
        // page id goes through the login-page action. The method always returns true.
        RuntimeParam eqGuid;
        switch (id) {
            case 4648:
            case 4649:
                ActionCommand main = new ActionCommand(1, 4667, 4648);
                eqGuid = new RuntimeParam(53, main);
                break;
            default:
                eqGuid = new RuntimeParam(5, id);
                break;
        }
        requestAction(eqGuid);
        return true;
    }

    protected void requestAction(RuntimeParam param) {
        // Registers this page for login callbacks before dispatching; update removes the
        // registration when either login event arrives.
        ClientCallbackHost.getInstance().addListener(this);
        // Targets the login page id, carrying param when given. The transition is not animated.
        ActionCommand eqactn = new ActionCommand(0, TradePageIds.getLoginPageId(), 0);
        if (param != null) {
            eqactn.setParam(param);
        }
        eqactn.setAnimated(false);
        MiddlewareProxy.executorAction(eqactn);
    }

    @Override
    public void handleLoginSuccssEvent(String data, String flag) {
        // Login success maps to type 0 and failure to type 1 in update.
        update(0);
    }

    @Override
    public void handleLoginFailEvent() {
        update(1);
    }

    public void update(int type) {
        // The listener is removed before anything else, so later login events no longer reach this
        // page. Type 1 drops the pending action, type 0 refreshes account info and capital data,
        // and any other value only unregisters.
        ClientCallbackHost.getInstance().removeListener(this);
        if (type == 1) {
            pendingActionId = 0;
            pendingAction = null;
        } else if (type == 0) {
            super.refreshAccountInfo();
            super.requestCapitalData();
        }
    }

    public void initTheme() {
        super.refreshTheme();
    }

    @Override
    public void onForeground() {
        // The logged-in check here uses only the platform login state, which is looser than
        // isLoggedIn.
        if (MiddlewareProxy.ptLoginState()) {
            loginHeadLayout.setVisibility(View.VISIBLE);
            unloginHeadLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            super.onForeground();

        } else {
            loginHeadLayout.setVisibility(View.GONE);
            unloginHeadLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            unloginShown = true;
            // While logged out, a pending action whose parameter has value type 1 is sent again to
            // the login page, wrapped as its parameter.
            if (pendingAction != null && pendingAction.getParam() != null && pendingAction.getParam().getValueType() == 1) {
                requestAction(new RuntimeParam(53, pendingAction));
            }

        }

    }

    @Override
    public void onBackground() {
        super.onBackground();

    }

    @Override
    public void onRemove() {
        super.onRemove();
        ThemeManager.removeThemeChangeListener(this);
    }

    protected void startRefreshTimer(boolean immediately) {
        // The timer is created lazily and posts to messageHandler; 2250 is passed as its interval.
        // stopRefreshTimer drops it, so the next start creates a new one.
        if (refreshTimer == null) {
            refreshTimer = new DelayedMessageTimer(messageHandler);
        }
        refreshTimer.start(2250, immediately);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel(2250);
            refreshTimer = null;
        }
    }

    /**
     * 更新国债逆回购展示
     */
    public void updateGuoZhaiView(ColorTable iencBean) {
        Logger.info(LOG_TAG, "updateGuoZhaiView()");
        // Nothing changes unless the grid has a reverse-repo entry and the table has at least one
        // row. Row 0 supplies the title from column 55 and the value from column 10. If either is
        // empty, the entry shows ERROR_TEXT.
        if(this.guoZhaiIndex != -1 && iencBean != null && iencBean.rowCount > 0){
            String title = iencBean.getName(0, 55);
            String price = iencBean.getName(0, 10);

            if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(price)){
                String text = title+price+"%";
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
                // The first span covers the whole title and the second starts at the first price
                // character. For title "GC001" and price "2.5", firstEnd is 5, the first span
                // covers 0..5 ("GC001") and the second covers 5..9 ("2.5%").
                int firstEnd = title.length();
                spannableBuilder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                        R.color.wt_gz_subtitle_color)),  0, firstEnd,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                int end = text.length();
                spannableBuilder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
                        R.color.new_red)), firstEnd, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                getGridEntryAdapter().getData(this.guoZhaiIndex).setDescriptionSpan(spannableBuilder);
            }else{
                getGridEntryAdapter().getData(this.guoZhaiIndex).setDescriptionSpan(new SpannableStringBuilder(ERROR_TEXT));
            }
        }

    }

    public boolean refreshAccount() {
        // Always returns true after asking the superclass to refresh account info.
        super.refreshAccountInfo();
        return true;
    }

    /**
     * Returns false without requesting anything.
     */
    public boolean requestAccountData() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Refetches config when a network is available and otherwise shows a toast. In both cases,
        // the indicator is closed 2000 ms later whether or not data has arrived.
        if (isConnected(getContext())) {
            WeituoFirstPageQsCache.getInstance().fetchConfigWithCallback(this);
        } else {
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.network_not_avaliable), 2000, 4).show();
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshView.onRefreshComplete();
            }
        }, 2000);
    }

    public boolean isConnected(Context context) {
        // Returns false when the service or the active network is missing; a network that is still
        // connecting counts as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

    @Override
    public void notifyDataArrive(int type, String data) {

        // Empty data, or data that does not parse into beans, is ignored, so the adapters keep
        // their current content. The type is the config id: 10 fills the list, 20 fills the grid
        // and 25 fills the ad pager. Any other type is dropped.
        if (!TextUtils.isEmpty(data)) {
            ArrayList<DynamicDataBean> beans = WeituoFirstPageQsCache.getInstance().parseDynamicBeans(data);
            if (beans != null) {
                Message message = Message.obtain();
                switch (type) {
                    case 10: {
                        message.what = MSG_LIST_DATA;
                        message.obj = beans;
                        messageHandler.sendMessage(message);
                    }
                    break;
                    case 20: {
                        message.what = MSG_GRID_DATA;
                        message.obj = beans;
                        messageHandler.sendMessage(message);
                    }
                    break;
                    case 25: {
                        message.what = MSG_AD_DATA;
                        message.obj = beans;
                        messageHandler.sendMessage(message);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 统一处理所有点击事件
     */
    protected void handleItemClick(DynamicDataBean data) {
        //break other pending all
        resetPendingAction();
        // Any earlier pending action is dropped first. An entry whose subtitle version is not
        // supported only logs the event and shows a toast. A non-zero sortOrder opens a frame or a
        // browser. A zero sortOrder is handled by the jump SDK, but only when tooltip is set;
        // otherwise the click does nothing.
        if (HexinUtils.isVersionSupport(data.subtitle)) {
            if (data.sortOrder != 0) {
                ActionNavigator.recordUmsEvent(getContext(), data.umsEvent);
                if (isLoggedIn()) {
                    if (TextUtils.isEmpty(data.url)) {
                        handleFrameAction(data.sortOrder);
                    } else {
                        MiddlewareProxy.executorAction(buildBrowserAction(data));
                    }
                } else {
                    // When logged out: an entry without a url goes through openPage and the login
                    // page. A url entry with a hint opens the browser directly. Any other url
                    // entry reaches the login page carrying the browser action.
                    if (TextUtils.isEmpty(data.url)) {
                        openPage(data.sortOrder);
                    } else if (!TextUtils.isEmpty(data.hint)) {
                        MiddlewareProxy.executorAction(buildBrowserAction(data));
                    } else {
                        requestAction(new RuntimeParam(53, buildBrowserAction(data)));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.tooltip)) {
                    ActionNavigator.recordUmsEvent(getContext(), data.umsEvent);
                    JumpSdkManager.getInstance().handleJump(data.tooltip, data.extra);
                }
            }
        } else {
            ActionNavigator.recordUmsEvent(getContext(), data.umsEvent);
            ToastUtil.makeText(getContext(),
                    getResources().getString(R.string.version_not_support_tip),
                    2000, 3).show();
        }
    }

    private ActionCommand buildBrowserAction(DynamicDataBean data) {
        // sortOrder is the target frame. Id 5002 receives the raw url as its parameter, while
        // every other id receives a browser entity built from title, url, the "no" flag and badge.
        ActionCommand eqactn = new ActionCommand(1, data.sortOrder, 0);
        if (data.sortOrder == 5002) {
            eqactn.setParam(new RuntimeParam(19, data.url));
        } else {
            eqactn.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(data.title, data.url, "no", data.badge)));
        }
        return eqactn;
    }

    public void clearAccountData() {
    }

    protected void resetPendingAction() {
        pendingAction = null;
        pendingActionId = 0;
    }

    @Override
    public void onClick(View view) {
        // The login button opens the login page with no parameter. Any other view clicked while
        // not logged in opens the login page carrying the menu action for that view's id.
        // Otherwise the superclass handles the click.
        if (view == loginButton) {
            ActionNavigator.recordEvent(view.getContext(), R.array.event_weituo_goto_login);
            requestAction((RuntimeParam) null);
        } else if (view != null && !isLoggedIn()) {
            resetPendingAction();
            requestAction(new RuntimeParam(53, buildMenuAction(view.getId())));
        } else {
            super.onClick(view);
        }
    }

    protected boolean isLoggedIn() {
        // Requires both the platform login and a current trading account, which is stricter than
        // the header check in onForeground.
        return MiddlewareProxy.ptLoginState() && WeituoAccountManager.getInstance().getCurrentAccount() != null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        struct.setTitle("交易");
        struct.setBackVisible(false);
        return struct;
    }

    @Override
    public void onItemClick(ViewDataBinding viewDataBinding, DatabindingAdapter.ViewHolder<DynamicDataBean> cViewHolder, int index) {
        handleItemClick(cViewHolder.getItem());
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
        getBinding().invalidateAll();
        getGridEntryAdapter().rebindViews();
        getListEntryAdapter().rebindViews();
    }

    /**
     * Grid entries with either of these sortOrder values receive the new-stock tip text.
     */
    private boolean isNewStockItemId(int id) {
        return id == 3851 || id == 3496;
    }

    /**
     * A grid entry with this sortOrder receives the reverse-repo text from updateGuoZhaiView.
     */
    private boolean isGuoZhaiItemId(int id){
        return id == 4625;
    }

}
