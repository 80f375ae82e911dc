/*
 * Shows the user's capital for a holdings page as swipeable pages: only a renminbi page, or
 * renminbi, US dollar and Hong Kong dollar pages, depending on a function switch. Each request
 * sends the visible page's frame id and request parameter through MiddlewareProxy. The returned
 * table is cached per page in pageData and its asset, profit, market value, available,
 * withdrawable and frozen fields are posted to that page's views. EventCenter events switch the
 * profit labels between modes, push externally computed profit values, or trigger a refresh. Index
 * updates from the holdings list recalculate the summary through RealtimeRefresher, and transfer
 * buttons either navigate or query agreement status first. initViews (run from onFinishInflate)
 * registers for events and allocates instanceId before any request, and onRemove undoes both.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountEntry;
import unnamed.AccountInfo;
import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.ActivityHelper;
import unnamed.BaseEvent;
import unnamed.BridgeMessage;
import unnamed.ConfigReader;
import unnamed.ServerDataClient;
import unnamed.EventCenter;
import unnamed.GotoFrameAction;
import unnamed.ModeChangeEvent;
import unnamed.PageComponent;
import unnamed.ProfitValuesEvent;
import unnamed.RealtimeRefresher;
import unnamed.RefreshEvent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.SzIndexData;
import unnamed.WeituoAccountManager;

/**
 * 持仓页面个人资金组件
 */
public class WeiTuoChichangPersonalCapital extends RelativeLayout implements
        PageComponent, ServerDataClient, ViewPager.OnPageChangeListener, WeiTuoChicangStockList.SzChangeListener {
    /**
     * 获取页面字段的索引
     */

    /**
     * 总资产
     */
    private static final int INDEX_TOTAL_ASSET = 0;
    /**
     * 总盈亏
     */
    private static final int INDEX_TOTAL_PROFIT = 1;
    /**
     * 可用金额
     */
    private static final int INDEX_AVAILABLE = 2;
    /**
     * 总市值
     */
    private static final int INDEX_MARKET_VALUE = 3;
    /**
     * 可取金额
     */
    private static final int INDEX_WITHDRAWABLE = 4;
    /**
     * 冻结金额
     */
    private static final int INDEX_FROZEN = 5;
    /**
     * 资金查询请求的页面id
     */
    private static final int REQUEST_PAGE_ID = 1807;
    /**
     * Hosts the inflated page views; its adapter reads pageViews, so the two must stay in step.
     */
    private ViewPager viewPager;
    private static final String TAG = "WeiTuoChichangPersonalCapital";
    /**
     * Page views in display order: index 0 is always the renminbi page, 1 and 2 the dollar and
     * Hong Kong dollar pages when all three exist.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Last table received for each page, index-aligned with pageViews; a null slot means no data
     * has arrived yet for that page, which onPageSelected uses to decide whether to request.
     */
    private ArrayList<StuffTableStruct> pageData = new ArrayList<StuffTableStruct>();
    /**
     * Index of the visible page; it selects the entry in FRAME_IDS and REQUEST_PARAMS and the view
     * that mode and refresh updates touch.
     */
    private int currentPage = 0;
    /**
     * Page that was current when the last request went out; receive stores the incoming table
     * under this index, not under currentPage.
     */
    private int requestedPage = 0;
    /**
     * Receiver id from ReceiverInstanceRegistry, sent with every MiddlewareProxy.request; it stays
     * 0 if allocation failed.
     */
    private int instanceId;
    /**
     * 顶部圆点指示器
     */
    private LinearLayout tipsLayout;
    /**
     * Placeholder shown while a value is unknown or not numeric.
     */
    private static final String DEFAULT_VALUE_TEXT = "--";

    /**
     * Request parameter per page, indexed the same way as pageViews and FRAME_IDS.
     */
    private static final String[] REQUEST_PARAMS = new String[] { "reqctrl=2012",
            "reqctrl=2013", "reqctrl=2014" };
    /**
     * Frame id per page, parallel to REQUEST_PARAMS; onPageSelected reads both with currentPage,
     * so they need an entry for every possible page index.
     */
    private static final int[] FRAME_IDS = new int[] { 2605, 2628, 2629 };
    private int currentFrameId = FRAME_IDS[0];
    private String currentRequestParam = REQUEST_PARAMS[0];

    /**
     * Frame opened by the transfer button when no agreement check is made; the click listener
     * changes it to 2901 when its switch is on, and it then stays 2901.
     */
    private int pendingFrameId = 2621;
    /**
     * Table column ids read from each response, in the order of the INDEX_ constants; for example
     * INDEX_TOTAL_PROFIT is 1, so the profit column is 36629.
     */
    private static final int[] DATA_IDS = new int[] {
            36628,
            36629,
            36625,
            36626,
            36623,
            36624, };
    private ChicangViewAdapter adapter;

    /**
     * Receives every table in realtime mode and recalculates summary strings when notifySzChange
     * supplies a new value.
     */
    private RealtimeRefresher refresher;
    /**
     * Set once in initViews from a function switch; when true every page switch requests fresh
     * data instead of relying on the cache.
     */
    private boolean realtimeRefresh;
    /**
     * 控制模式切换是否可以请求数据
     */
    private boolean fundMode = false;
    /**
     * Single optional listener told about every capital request; null means nobody is notified.
     */
    private CapitalChangeListener capitalChangeListener;

    /**
     * Shared click handler for transfer controls on every page set up by setupTransferButton.
     */
    private View.OnClickListener transferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both switches count as on only when the function value is exactly 10000; the default
            // 0 means off.
            int yzzh_jump2_dyh = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "yzzh_jump2_dyh", 0);
            int yzzz_sign = MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_sign_agreement", 0);
            if(yzzh_jump2_dyh ==10000) {
                pendingFrameId = 2901;
            }
            // With the agreement check on, it sends a query instead of navigating; a ResultMessage
            // with id 4100 arriving in receive is handed to verifyYzzzAgreement, which decides
            // whether to open the frame.
            if(yzzz_sign == 10000){
                MiddlewareProxy.request(2621, 22421, instanceId, "");
            }else {
                MiddlewareProxy.executorAction(new GotoFrameAction(0, pendingFrameId));
            }
        }
    };

    /**
     * None of the constructors set anything up; initialization runs in onFinishInflate, so the
     * view must be inflated from XML before use.
     */
    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapital(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    // 初始化
    private void initViews() {
        // Registration makes parseEvent receive EventCenter events; onRemove unregisters.
        EventCenter.getInstance().register(this);
        viewPager = (ViewPager) findViewById(R.id.container);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // 创建人民币、美元、港币三个账户页面
        int only_pageview0 = MiddlewareProxy.getFunctionManager().getFunctionValue("pt_capital_only_renminbi", 0);
        // All three page layouts are inflated, but only the renminbi one is used when the
        // single-page switch is on.
        LinearLayout pageView0 = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(
                R.layout.component_weituo_chicang_personal_capital_item_rmb,
                null);
        LinearLayout pageView1 = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(
                R.layout.component_weituo_chicang_personal_capital_item, null);
        LinearLayout pageView2 = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(
                R.layout.component_weituo_chicang_personal_capital_item, null);
        // With only the renminbi page the dot indicator is hidden, and pageData still gets one
        // null slot per page so it stays aligned with pageViews.
        if (only_pageview0 == 10000) {
            tipsLayout.setVisibility(View.GONE);
            pageViews.add(pageView0);
            for (int i = 0; i < pageViews.size(); i++) {
                pageData.add(null);
            }
            // The single renminbi page gets the dedicated button handler instead of the shared
            // transfer listener.
            setupRmbTransferButton(pageView0);
        } else {
            pageViews.add(pageView0);
            pageViews.add(pageView1);
            pageViews.add(pageView2);
            for (int i = 0; i < pageViews.size(); i++) {
                pageData.add(null);
            }
            // Each page gets its transfer button configured separately because visibility depends
            // on account type and qsid.
            setupTransferButton(pageView0);
            setupTransferButton(pageView1);
            setupTransferButton(pageView2);
        }
        adapter = new ChicangViewAdapter();
        viewPager.setAdapter(adapter);// 指定适配器
        viewPager.setOnPageChangeListener(this);// 滑动切换page时，回调的监听
        // Restores the page last shown, as stored in the runtime data manager.
        RuntimeDataManager dataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (dataManager != null) {
            currentPage = dataManager.capitalPageIndex;
        }
        // Clamps a stored index that no longer exists, for example index 2 saved while only the
        // renminbi page is built, back to 0.
        if (currentPage >= pageViews.size()) {
            currentPage = 0;
        }
        viewPager.setCurrentItem(currentPage);
        // 初始化session
        try {
            // The id identifies this component in later requests; if the registry is full the
            // stack trace is printed and instanceId stays 0.
            instanceId = ReceiverInstanceRegistry.allocate(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // 初始化刷新模块
        int weituo_chicang_realtime_refresh = MiddlewareProxy
                .getFunctionManager().getFunctionValue("chicang_page_realtime_refresh", 0);
        // Realtime refresh is on only when the switch value is exactly 10000.
        if (weituo_chicang_realtime_refresh == 10000) {
            realtimeRefresh = true;
        } else {
            realtimeRefresh = false;
        }
        refresher = new RealtimeRefresher();
        refresher.handler = null;
    }

    /**
     * Simulated accounts never show the button. Otherwise qsid 166, 301 and 552 hide it; qsid 23
     * shows the small transfer layout and frozen-amount row, hides the large layout and makes the
     * withdrawable row clickable; any other qsid wires the button itself to transferClickListener.
     */
    private void setupTransferButton(LinearLayout pageView) {
        Button bankTransfer = (Button) pageView
                .findViewById(R.id.bank_transfer);
        String qsid = new ConfigReader(getContext()).getValue("qsid");
        AccountInfo accountInfo = WeituoAccountManager.getInstance()
                .getLatestAccount();
        if (accountInfo != null && accountInfo.getAccountTypeInfo() != null
                && accountInfo.getAccountTypeInfo().isMoni) {
            bankTransfer.setVisibility(View.GONE);
        } else {
            bankTransfer.setVisibility(View.VISIBLE);
            if (!"166".equals(qsid) && !"301".equals(qsid)
                    && !"552".equals(qsid)) {
                if ("23".equals(qsid)) {
                    View rl_canget = pageView.findViewById(R.id.rl_canget);
                    View bank_small = pageView
                            .findViewById(R.id.bank_transfer_layout_small);
                    View djje_layout = pageView.findViewById(R.id.djje_layout);
                    View bank_big = pageView
                            .findViewById(R.id.bank_transfer_layout);
                    if (bank_small != null)
                        bank_small.setVisibility(View.VISIBLE);
                    if (djje_layout != null)
                        djje_layout.setVisibility(View.VISIBLE);
                    if (bank_big != null)
                        bank_big.setVisibility(View.GONE);
                    bankTransfer.setVisibility(View.GONE);
                    // The optional views are checked for null because not every page layout
                    // contains them.
                    if (rl_canget != null)
                        rl_canget.setOnClickListener(transferClickListener);
                } else {
                    bankTransfer.setOnClickListener(transferClickListener);
                }
            } else {
                bankTransfer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the mode in fundMode for fillRows and onPageSelected. In fund mode on the renminbi
     * page the labels switch to fund totals and no request is made, since the values come from
     * ProfitValuesEvent; otherwise fresh data is requested and the standard labels return. Both
     * paths reset the two values to the placeholder until new data arrives.
     */
    private void updateProfitLabels(boolean isPctMode) {
        // Guards against an index past the built pages.
        if (currentPage >= this.pageViews.size()) {
            return;
        }
        View pageView = this.pageViews.get(currentPage);
        TextView labelProfit = (TextView) pageView
                .findViewById(R.id.totallosewin);
        TextView labelWorth = (TextView) pageView.findViewById(R.id.totalworth);
        TextView valueProfit = (TextView) pageView
                .findViewById(R.id.totallosewin_value);
        TextView valueWorth = (TextView) pageView
                .findViewById(R.id.totalworth_value);
        fundMode = isPctMode;
        if (isPctMode && currentPage == 0) {
            labelProfit.setText(getResources().getText(
                    R.string.jj_total_yingkui));
            labelWorth.setText(getResources().getText(R.string.jj_total_shizhi));
        } else {
            // The request's reply is posted back later, so resetting the values to the placeholder
            // below does not overwrite it.
            requestCurrentPageData(false);
            labelProfit.setText(getResources().getText(
                    R.string.wtyk_fudongyingkui));
            labelWorth.setText(getResources().getText(R.string.zongshizhi));
        }
        valueProfit.setText(DEFAULT_VALUE_TEXT);
        valueWorth.setText(DEFAULT_VALUE_TEXT);
    }

    /**
     * Only the renminbi page shows fund values. event[0] is the profit and event[1] the market
     * value, both shown with three decimals; for example "12.3456" becomes "+12.346" in red, "-2"
     * becomes "-2.000" in blue and "0" becomes "0.000" in black.
     */
    private void updateProfitValues(String[] event) {
        if (currentPage >= this.pageViews.size()) {
            return;
        }
        View pageView = this.pageViews.get(currentPage);
        TextView valueProfit = (TextView) pageView
                .findViewById(R.id.totallosewin_value);
        TextView valueWorth = (TextView) pageView
                .findViewById(R.id.totalworth_value);
        if (currentPage == 0) {
            DecimalFormat df = new com.evtanix.util.DecimalFormat("#0.000");
            double profit = Double.parseDouble(event[0]);
            double worth = Double.parseDouble(event[1]);
            String p = df.format(profit);
            if (profit > 0) {

                valueProfit.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_red));
                p = "+" + p;
            } else if (profit < 0) {

                valueProfit.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_blue));
            } else {
                valueProfit.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_black));
            }
            valueProfit.setText(p);
            valueWorth.setText(df.format(worth));
        }
    }

    /**
     * Used for recalculated values: text is shown only when it is non-empty and HexinUtils reports
     * it as numeric, otherwise the placeholder.
     */
    private void setNumberText(TextView textview, String value) {
        if (!TextUtils.isEmpty(value) && HexinUtils.isNumerical(value)) {
            textview.setText(value);
        } else {
            textview.setText(DEFAULT_VALUE_TEXT);
        }
    }

    /**
     * 设置按钮用于人民币账户的出入金
     */
    private void setupRmbTransferButton(LinearLayout pageView) {
        // Unlike setupTransferButton, this path ignores the account type: qsid 166 hides the
        // button, anything else opens frame 3069.
        Button bankTransfer = (Button) pageView
                .findViewById(R.id.bank_transfer);
        bankTransfer.setText("出入金");
        String qsid = new ConfigReader(getContext()).getValue("qsid");
        if ("166".equals(qsid)) {
            bankTransfer.setVisibility(View.GONE);
        } else {
            bankTransfer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(0, 3069));
                }
            });
        }
    }

    /**
     * Pages are the same view objects kept in pageViews, so instantiateItem re-adds the stored
     * view and returns it as its key, destroyItem removes that same view, and isViewFromObject can
     * compare by identity.
     */
    public class ChicangViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pageViews.get(position);
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(view);
            return view;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * initViews runs before super.onFinishInflate; the XML children are already present at this
     * point, so the findViewById calls succeed.
     */
    @Override
    public void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    /**
     * Handles a jump back from a stock page. In deferred-load mode the jump comes from
     * ActivityHelper parameters; otherwise from the stock item and jump flag stored in the runtime
     * data manager.
     */
    @Override
    public void onForeground() {
        RuntimeDataManager dataManager = SessionController.getInstance()
                .getRuntimeDataManager();
        String stockCode, stockName, callState;
        // 添加跳转返回个股对应持仓刷新
        if (HexinApplication.getInstance().isDeferredLoad()
                && ActivityHelper.getInstance() != null) {
            HashMap<String, String> params = ActivityHelper.getInstance().getParams();
            if (null == params) {
                return;
            }
            stockCode = params.get("stockcode");
            stockName = params.get("stockname");
            callState = params.get("callstate");
            // A missing, empty or "-1" callstate means no jump is pending.
            if (callState == null || "".equals(callState)
                    || "-1".equals(callState)) {
                return;
            }
            // Callstate 0 marks the jump as coming from stock detail and opens the detail link; 1
            // clears that mark and opens the trade link.
            if ("0".equals(callState)) {
                dataManager.setFromStockDetail(true);
                sendStockCall(0, stockName,
                        stockCode);
            } else if ("1".equals(callState)) {
                dataManager.setFromStockDetail(false);
                sendStockCall(1, stockName,
                        stockCode);
            } else if ("2".equals(callState)) {
                // Callstate 2 builds the request directly with an empty stock, because
                // sendStockCall returns early on an empty name or code.
                ActionRequest2 request = new ActionCommand(0,
                        TradePageIds.getTradePageId(),
                        2683);
                StockOrderRequest stockOrderRequest = new StockOrderRequest(
                        "", "");
                SubStateMessage datatype = new SubStateMessage(
                        21, stockOrderRequest);
                request.setParam(datatype);
                MiddlewareProxy.executorAction(request);
                ActivityHelper.getInstance().clearParams();
            }
        } else {
            // Without a stored stock item nothing happens.
            if (dataManager.getStockItem() != null) {
                StockItem stockItem = dataManager.getStockItem();
                sendStockCall(dataManager.getJumpFlag(), stockItem.name, stockItem.code);
            }
        }
    }

    /**
     * 根据跳转标识跳转到个股对应的页面
     * 
     * @param jumpFlag
     * @param stockName
     * @param stockCode
     */
    private void sendStockCall(int jumpFlag, String stockName, String stockCode) {
        // Both stock code and name must be non-empty, otherwise no jump is sent.
        if (stockCode == null || "".equals(stockCode) || stockName == null
                || "".equals(stockName)) {
            return;
        }
        ActionRequest2 request = null;
        // Jump flag 0 opens frame 2682, 1 opens 2604, 8 sends nothing, and any other flag opens
        // 2683, all on the current trade page.
        if (jumpFlag == 0) {// 个股进入的 个股详情页面的链接
            request = new ActionCommand(0, TradePageIds.getTradePageId(), 2682);
        } else if (jumpFlag == 1) {// 个股进入的 交易页面的链接
            request = new ActionCommand(0, TradePageIds.getTradePageId(),
                    2604);
        } else if (jumpFlag == 8) { // 不响应跳转消息
            return;
        } else {
            // 其它情况
            request = new ActionCommand(0, TradePageIds.getTradePageId(),
                    2683);
        }
        StockOrderRequest stockOrderRequest = new StockOrderRequest(stockName,
                stockCode);
        // The stock name and code travel inside a SubStateMessage of type 21 attached to the
        // action.
        SubStateMessage datatype = new SubStateMessage(
                21, stockOrderRequest);
        request.setParam(datatype);
        MiddlewareProxy.executorAction(request);
        // The stored jump parameters are cleared once the request has been issued.
        if (ActivityHelper.getInstance() != null) {
            ActivityHelper.getInstance().clearParams();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Page change drives everything that follows: indicator, frame id, request parameter and
        // the request decision all read currentPage.
        currentPage = position;
        // 切换圆点位置
        updateIndicator();
        currentFrameId = FRAME_IDS[currentPage];
        currentRequestParam = REQUEST_PARAMS[currentPage];
        // Without realtime refresh a page is requested only when it has no cached table yet or
        // when fund mode is on; with realtime refresh every switch requests.
        if (!realtimeRefresh) {
            if (pageData.get(currentPage) == null) {
                requestCurrentPageData(true);
            } else {
                if (fundMode) {
                    requestCurrentPageData(true);
                }
            }
        } else {
            requestCurrentPageData(true);
        }
        // updateProfitLabels calls requestCurrentPageData(false) itself unless fund mode is on and
        // the renminbi page is shown, and it resets the profit and worth values to the
        // placeholder.
        updateProfitLabels(fundMode);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRemove() {
        // Undoes the two registrations made in initViews so this removed view no longer receives
        // events or responses.
        EventCenter.getInstance().unregister(this);
        ReceiverInstanceRegistry.release(this);
    }

    /**
     * 处理模式切换、盈亏数据及刷新事件
     * 
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void parseEvent(BaseEvent event) {
        // EventBus delivers these on the main thread, so the views are updated directly without
        // post.
        if (event instanceof ModeChangeEvent) {
            ModeChangeEvent modeChangeEvent = (ModeChangeEvent) event;
            updateProfitLabels(modeChangeEvent.enabled);
        } else if (event instanceof ProfitValuesEvent) {
            ProfitValuesEvent profitValuesEvent = (ProfitValuesEvent) event;
            updateProfitValues(profitValuesEvent.values);
        } else if (event instanceof RefreshEvent) {
            requestCurrentPageData(false);
        }
    }

    /**
     * 个股跳转过来的运行时参数的接收
     * 
     * @param event
     */
    @Override
    public void parseRuntimeParam(BridgeMessage event) {
        // A StockItem argument clears the stock item kept in the runtime data manager; other
        // payloads are ignored.
        if (event == null) {
            return;
        }
        if (event != null && event.getData() instanceof StockItem) {
            RuntimeDataManager dataManager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (null != dataManager) {
                dataManager.setStockItem(null);
            }

        }
    }

    @Override
    public void receive(ResponseData event) {
        // Each table is stored under requestedPage. In realtime mode the refresher also receives
        // it, so later index updates can recalculate from it.
        if (event instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) event;
            if (realtimeRefresh) {
                refresher.onDataReceived(event);
            }
            // The table is stored under the page that sent the last request.
            handleStuffData(stuffTableStruct, requestedPage);
        } else if (event instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) event;
            // Result messages are shown only when both content and caption exist; id 4100 is the
            // agreement status reply, any other id becomes an error dialog.
            if (resultMessage.getContent() != null
                    && resultMessage.getCaption() != null) {
                if (resultMessage.getId() == 4100) {
                    verifyYzzzAgreement(event);
                } else {
                    showErrorDialog(resultMessage);
                }
            }
            return;
        }
    }

    @Override
    public void request() {
        // Refresh requested by the page framework for the visible page only.
        requestCurrentPageData(false); // 切换刷新
    }

    /**
     * The lock, unlock, activity and background hooks need no work here.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * 请求当前页面的资金数据，并通知资金变化监听
     * 
     * @param isAuto
     */
    public void requestCurrentPageData(boolean isAuto) { // 对当前页面请求数据
        // Recording the page before sending lets receive file the table under the page that asked,
        // even after a later swipe.
        requestedPage = currentPage;
        // Frame id and parameter follow the current page; REQUEST_PAGE_ID is the same for every
        // currency.
        MiddlewareProxy.request(currentFrameId, REQUEST_PAGE_ID, instanceId, currentRequestParam);
        // The listener hears about every request: isAuto is true for page switches and false for
        // refreshes, mode changes and request().
        if (capitalChangeListener != null) {
            capitalChangeListener.notifyCaptialChange(isAuto);
            // 通知其他组件 资金变化
        }
    }

    /**
     * 处理返回的资金数据
     * 
     * @param stuffTableStruct
     */
    private void handleStuffData(final StuffTableStruct stuffTableStruct,
            final int index) {
        // Null tables and indexes outside the built pages are dropped without touching the cache.
        if (stuffTableStruct == null || index < 0 || index >= pageViews.size()) {
            return;
        }
        // Cached before any UI work so onPageSelected and initTheme can use it even if the posted
        // fill has not run yet.
        pageData.set(index, stuffTableStruct);
        final View pageView = pageViews.get(index);
        if (pageView == null) {
            return;
        }
        // Values and colors are pulled out here, row i coming from DATA_IDS[i], then the view
        // update is posted to the UI thread.
        final String[][] values = new String[DATA_IDS.length][];
        final int[][] color = new int[DATA_IDS.length][];
        for (int i = 0; i < DATA_IDS.length; i++) {
            values[i] = stuffTableStruct.getData(DATA_IDS[i]);
            color[i] = stuffTableStruct.getDataColor(DATA_IDS[i]);
        }
        post(new Runnable() {
            @Override
            public void run() {
                fillRows(pageView, values, color);
            }
        });
    }

    /**
     * 填充数据 主要是填充UI界面
     * 
     * @param values
     * @param color
     */
    private void fillRows(final View pageView, String[][] values,
            int[][] color) {
        // djjeValue can be null because the renminbi layout and the other layout do not share
        // every view.
        TextView totalassetValue = (TextView) pageView
                .findViewById(R.id.totalasset_value);
        TextView totallosewinValue = (TextView) pageView
                .findViewById(R.id.totallosewin_value);
        TextView totalworthValue = (TextView) pageView
                .findViewById(R.id.totalworth_value);
        TextView canGetValue = (TextView) pageView
                .findViewById(R.id.canget_value);
        TextView canuseValue = (TextView) pageView
                .findViewById(R.id.canuse_value);
        TextView djjeValue = (TextView) pageView.findViewById(R.id.djje_value);
        String value = "";
        double valueDouble = 0.0;
        for (int i = 0, length = values.length; i < length; i++) {
            // A column with no data leaves its view showing whatever it had before.
            if (values[i] == null || values[i].length <= 0) {
                continue;
            }
            if (color == null || color.length <= 0) {
                continue;
            }
            switch (i) {
                case INDEX_TOTAL_ASSET:// 总资产
                    totalassetValue.setText(values[i][0]);
                    // The total asset string is also copied to the current simulated account's
                    // entry by saveAccountCode.
                    saveAccountCode(values[i][0]);
                    break;
                case INDEX_TOTAL_PROFIT:// 总盈亏
                    // In fund mode the renminbi page's profit and market value are owned by
                    // updateProfitValues, so table values must not overwrite them.
                    if (!fundMode || currentPage != 0) {
                        value = values[i][0];
                        // continue here skips to the next column, just like break would.
                        if (value == null || "".equals(value)) {
                            continue;
                        }
                        try {
                            // The sign picks prefix and color: "1520.30" becomes "+1520.30" in
                            // red, "-8.5" stays as is in blue, "0.00" stays in black; unparseable
                            // text shows the default string in the dark text color.
                            valueDouble = Double.parseDouble(value);
                            if (valueDouble > 0) {
                                totallosewinValue
                                        .setText("+" + values[i][0]);
                                totallosewinValue.setTextColor(ThemeManager
                                        .getColor(getContext(),
                                                R.color.new_red));
                            } else if (valueDouble < 0) {
                                totallosewinValue.setText(values[i][0]);
                                totallosewinValue.setTextColor(ThemeManager
                                        .getColor(getContext(),
                                                R.color.new_blue));
                            } else {
                                totallosewinValue.setText(values[i][0]);
                                totallosewinValue.setTextColor(ThemeManager
                                        .getColor(getContext(),
                                                R.color.new_black));
                            }
                        } catch (Exception e) {
                            totallosewinValue
                                    .setText(getResources().getString(
                                            R.string.default_value));
                            totallosewinValue.setTextColor(ThemeManager
                                    .getColor(getContext(),
                                            R.color.text_dark_color));
                        }
                    }
                    break;
                case INDEX_AVAILABLE:// 可用金额
                    canuseValue.setText(values[i][0]);
                    break;
                case INDEX_MARKET_VALUE:// 总市值
                    if (!fundMode || currentPage != 0) {
                        totalworthValue.setText(values[i][0]);
                    }
                    break;
                case INDEX_WITHDRAWABLE:// 可取金额
                    canGetValue.setText(values[i][0]);
                    break;
                case INDEX_FROZEN:// 冻结金额
                    // 布局中有 djje_value 时才填充
                    if (djjeValue != null) {
                        djjeValue.setText(values[i][0]);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 更新圆点指示器
     */
    private void updateIndicator() {
        // The dot whose position equals currentPage gets the selected drawable and every other dot
        // the normal one; dots come from the layout, not from pageViews.
        int childCount = tipsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = tipsLayout.getChildAt(i);
            if (currentPage == i) {
                view.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.weituo_chicang_round_point_selected));
            } else {
                view.setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        // Light color goes to labels, dark color to values, and the divider color to the lines.
        int bgColor1 = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int bgColor2 = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int bgColor3 = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);

        for (int i = 0; i < pageViews.size(); i++) {
            View pageView = pageViews.get(i);
            LinearLayout ll = (LinearLayout) pageView.findViewById(R.id.main_layout);
            ll.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.weituo_chicang_personal_capital_bg));
            // flag_image
            ImageView flag = (ImageView) pageView.findViewById(R.id.flag_image);
            // currency_text
            TextView tvCurrency = (TextView) pageView.findViewById(R.id.currency_text);
            tvCurrency.setTextColor(bgColor2);

            // totalasset
            TextView tvTotalasset = (TextView) pageView.findViewById(R.id.totalasset_value);
            tvTotalasset.setTextColor(bgColor2);
            // 总资产
            TextView totalasset = (TextView) pageView.findViewById(R.id.totalasset);
            totalasset.setTextColor(bgColor1);
            // totallosewin
            TextView tvTotallosewin = (TextView) pageView.findViewById(R.id.totallosewin_value);

            // The profit color is rebuilt from the cached table so a theme change keeps its sign
            // color: positive red, negative blue, zero black, non-numeric dark; with no cached
            // table or an empty column it is dark, and an empty value string leaves the color
            // unchanged.
            StuffTableStruct rowData = pageData.get(i);
            if (rowData != null) {
                String[] valueTmp = rowData.getData(DATA_IDS[INDEX_TOTAL_PROFIT]);
                if (valueTmp != null && valueTmp.length != 0) {
                    String value = valueTmp[0];
                    if (value != null && !"".equals(value)) {
                        double valueDouble = Double.NaN;
                        try {
                            valueDouble = Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            // 非数字时使用默认颜色
                        }
                        if (Double.isNaN(valueDouble)) {
                            tvTotallosewin.setTextColor(bgColor2);
                        } else if (valueDouble > 0) {
                            tvTotallosewin.setTextColor(ThemeManager.getColor(
                                    getContext(), R.color.new_red));
                        } else if (valueDouble < 0) {
                            tvTotallosewin.setTextColor(ThemeManager.getColor(
                                    getContext(), R.color.new_blue));
                        } else {
                            tvTotallosewin.setTextColor(ThemeManager.getColor(
                                    getContext(), R.color.new_black));
                        }
                    }
                } else {
                    tvTotallosewin.setTextColor(bgColor2);
                }
            } else {
                tvTotallosewin.setTextColor(bgColor2);
            }
            TextView totallosewin = (TextView) pageView.findViewById(R.id.totallosewin);
            totallosewin.setTextColor(bgColor1);
            // totalworth
            TextView tvTotalworth = (TextView) pageView.findViewById(R.id.totalworth_value);
            tvTotalworth.setTextColor(bgColor2);
            TextView totalworth = (TextView) pageView.findViewById(R.id.totalworth);
            totalworth.setTextColor(bgColor1);
            // canget
            TextView tvCanget = (TextView) pageView.findViewById(R.id.canget_value);
            tvCanget.setTextColor(bgColor2);
            TextView canget = (TextView) pageView.findViewById(R.id.canget);
            canget.setTextColor(bgColor1);
            // canuse
            TextView tvCanuse = (TextView) pageView.findViewById(R.id.canuse_value);
            tvCanuse.setTextColor(bgColor2);
            TextView canuse = (TextView) pageView.findViewById(R.id.canuse);
            canuse.setTextColor(bgColor1);
            // djje 部分布局中没有
            TextView djje_value = (TextView) pageView.findViewById(R.id.djje_value);
            if (djje_value != null) {
                djje_value.setTextColor(bgColor2);
            }

            TextView djje = (TextView) pageView.findViewById(R.id.djje);
            if (djje != null) {
                djje.setTextColor(bgColor1);
            }
            // 竖线
            pageView.findViewById(R.id.vline1).setBackgroundColor(bgColor3);
            pageView.findViewById(R.id.vline2).setBackgroundColor(bgColor3);
            View vline3 = pageView.findViewById(R.id.vline3);
            if (vline3 != null) {
                vline3.setBackgroundColor(bgColor3);
            }
            View vline4 = pageView.findViewById(R.id.vline4);
            if (vline4 != null) {
                vline4.setBackgroundColor(bgColor3);
            }
            // 横线
            pageView.findViewById(R.id.hline).setBackgroundColor(bgColor3);
            Button bankTransfer = (Button) pageView
                    .findViewById(R.id.bank_transfer);
            // 各个按钮背景
            bankTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
            // Currency title and flag follow the page index; only the renminbi page gets the qsid
            // 23 button look, which overrides the shared background set above.
            if (i == 0) {
                tvCurrency.setText("人民币账户");
                flag.setImageResource(R.drawable.jiaoyi_account_icon_rmb);
                // qsid 为 23 时使用单独的按钮样式
                String qsid = new ConfigReader(getContext())
                        .getValue("qsid");
                if("23".equals(qsid)) {
                    bankTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.page_chicang_button_yyzz_bg));
                    bankTransfer.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_map_text_color_normal));
                }
            } else if (i == 1) {
                tvCurrency.setText("美元账户");
                flag.setImageResource(R.drawable.jiaoyi_account_icon_usa);
            } else if (i == 2) {
                tvCurrency.setText("港币账户");
                flag.setImageResource(R.drawable.jiaoyi_account_icon_hk);
            }
        }
        // Redraws the dots, whose drawables also come from the theme.
        updateIndicator();
    }

    @Override
    public void notifySzChange(SzIndexData e) {
        // Dollar value for page 1, Hong Kong value for page 2, renminbi value for page 0 or any
        // other index.
        double value = 0.0D;
        if (currentPage == 1) {
            value = e.getUsValue();
        } else if (currentPage == 2) {
            value = e.getHkValue();
        } else {
            value = e.getRmbValue();
        }
        final double valueToSet = value;// 需要的参与显示的价格
        // A zero value is ignored, so no recalculation happens until a real value arrives.
        if (valueToSet == 0.0D) { // 价格是0 不参与计算
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The recalculation result is applied on the UI thread to the page current when
                // the posted task runs.
                setTextViewDataAfterRefresh(refresher.recalculate(valueToSet));
            }
        });
    }

    private void setTextViewDataAfterRefresh(Hashtable<Integer, String> set) {
        // A null result from the refresher leaves the views unchanged.
        if (set == null) {
            return;
        }
        View pageView = pageViews.get(currentPage);
        // Only total asset, total profit and market value (DATA_IDS entries 0, 1 and 3) are
        // updated by recalculation.
        setAssetSummary(pageView, set.get(DATA_IDS[0]), set.get(DATA_IDS[1]),
                set.get(DATA_IDS[3]));
    }

    private void setAssetSummary(View view, String totalAsset, String totalProfit,
            String totalWorth) {
        // String totalAsset 总资产
        TextView totalassetTV = (TextView) view
                .findViewById(R.id.totalasset_value);
        // String totalProfit 总盈亏
        TextView totallosewinTV = (TextView) view
                .findViewById(R.id.totallosewin_value);
        // String totalWorth 总市值
        TextView totalworthTV = (TextView) view
                .findViewById(R.id.totalworth_value);

        setNumberText(totalassetTV, totalAsset);
        setNumberText(totalworthTV, totalWorth);
        // Profit is changed only when numeric: "25.1" becomes "+25.1" in red, "+25.1" keeps its
        // sign, negative text turns blue, and zero uses the dark text color instead of the black
        // used in fillRows.
        if (!TextUtils.isEmpty(totalProfit) && HexinUtils.isNumerical(totalProfit)) {
            Double valueDouble = Double.parseDouble(totalProfit);
            if (valueDouble == 0) {
                totallosewinTV.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
            } else if (valueDouble > 0) {
                totallosewinTV.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_red));
                if (!totalProfit.startsWith("+")) {
                    totalProfit = "+" + totalProfit;
                }
            } else {
                totallosewinTV.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.new_blue));
            }
            totallosewinTV.setText(totalProfit);
        }
    }

    /**
     * 资金变化
     */
    public interface CapitalChangeListener {
        /**
         * 请求当前页资金数据时回调
         * @param isRefresh 请求时传入的参数
         */
        public void notifyCaptialChange(boolean isRefresh);
    }

    /**
     * @param listener
     *            the capitaListener to set
     */
    public void setCaptialChangeListener(CapitalChangeListener listener) {
        // Only one listener is held; a new call replaces the previous one and null turns
        // notification off.
        capitalChangeListener = listener;
    }

    /**
     * 校验银证转账协议的签署状态
     */
    public void verifyYzzzAgreement(ResponseData event) {
        // Content is parsed as a decimal integer and bit 14 (value 16384) is tested through its
        // binary string.
        ResultMessage m = (ResultMessage) event;
        String s = m.getContent();
        final String caption = m.getCaption();
        if (s == null || "".equals(s)) {
            return;
        }
        int bit = 14; // 查看第15位的bit 位置，是否为1
        char[] chars = Integer.toBinaryString(Integer.parseInt(s))
                .toCharArray();
        // Counting from the right end of the binary string finds bit 14: "16384" gives
        // "100000000000000", 15 chars long, so chars[0] is '1' and frame 2621 opens; "8191" has
        // only 13 chars, so the signing prompt is shown.
        if (chars.length > bit && chars[chars.length - 1 - bit] == '1') {// 进行跳转
            post(new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.executorAction(new GotoFrameAction(
                            0, 2621));
                }
            });
            return;
        } else {// 提示签署协议
            // The prompt offers signing: confirming dismisses the dialog and opens frame 3902,
            // cancelling only dismisses it.
            post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    builder.setTitle(caption);
                    builder.setMessage("您还未签署银证转账协议，暂时无法使用此功能。"
                            + "是否签署协议？");
                    builder.setPositiveButton(getContext().getResources()
                            .getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MiddlewareProxy
                                                        .executorAction(new GotoFrameAction(
                                                                0,
                                                                3902));
                                            }
                                        });
                                    }
                                }
                            });
                    builder.setNegativeButton(R.string.button_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    // 模拟账户时保存总资产
    private void saveAccountCode(String accountCode) {
        // Only simulated accounts are updated: the given total-asset text is written into the
        // runtime account map entry of the current account, when the manager, account, map and
        // entry all exist.
        AccountInfo accountInfo = WeituoAccountManager.getInstance()
                .getLatestAccount();
        if (accountInfo != null && accountInfo.getAccountTypeInfo() != null
                && accountInfo.getAccountTypeInfo().isMoni) {
            RuntimeDataManager manager = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (manager != null) {
                AccountInfo currentAccount = manager.getCurrentAccount();
                HashMap<String, AccountEntry> map = manager.getAccountMap();
                if (currentAccount != null && map != null) {
                    AccountEntry accountEntry = map.get(currentAccount.account);
                    if (accountEntry != null) {
                        accountEntry.assetValue = accountCode;
                    }
                }
            }
        }
    }

    /**
     * The dialog is posted so it is built on the UI thread; its single confirm button only
     * dismisses it.
     */
    private void showErrorDialog(ResultMessage m) {
        // 显示弹框
        final String content = m.getContent();
        final String caption = m.getCaption();
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getContext());
                builder.setTitle(caption);
                builder.setMessage(content);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int OnNotifyProcess(String notifyContent) {
        // Notifications are not handled and always yield 0.
        return 0;
    }

    /**
     * Setup happens in onFinishInflate instead, so this hook is empty.
     */
    @Override
    public void onPageFinishInflate() {

    }
}
