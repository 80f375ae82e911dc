/*
 * Lets the user choose a bond repurchase product to buy. request() queues a table request, and
 * receive() splits the returned rows into two market lists by the market column and feeds each
 * list to its own list view. Tapping a row saves the whole list with the selected index and then
 * navigates to an order frame. On page 4625 a funds header is also shown, filled by the inner
 * FundsBalanceRequest, which receive() triggers on each list response. onPageFinishInflate must
 * run before onForeground, and onRemove unregisters both receivers.
 */
package com.evtanix.android.weituo.gznhg.gzban;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.GotoFrameAction;
import unnamed.GuozhaiStockInfo;
import unnamed.LandCurveData;
import unnamed.PageComponent;
import unnamed.ParamTypeHelper;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResourceManager;
import unnamed.ResponseData;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 国债逆回购买入时，选择国债品种进行买入
 *
 */

public class GuoZhaiRepurchase extends ScrollView implements PageComponent, ServerDataClient, BaseComponentContainer {

    /**
     * Rebuilt on every response and read by item clicks. Each constructor creates both lists, so
     * parseStocks can clear them without a null check.
     */
    private List<GuozhaiStockInfo> shanghaiStocks;// 上海股票
    private List<GuozhaiStockInfo> shenzhenStocks;// 深圳股票
    private static final String yuanUnit = "元";

    private TextView availableFundsView; // 可用资金
    private GuoZhaiStockInfoListView shanghaiListView; // 上海
    private GuoZhaiStockInfoListView shenzhenListView; // 深圳

    private ConfirmDialog guideDialog;
    public static final String GUOZHAI_LIST_REQUEST_STR = "type=HUSHEN_BOND";

    /**
     * Created on the first list response on page 4625 and then reused, so only one balance
     * receiver is registered; onRemove releases it.
     */
    private FundsBalanceRequest fundsBalanceRequest;

    public GuoZhaiRepurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
        shanghaiStocks = new ArrayList<GuozhaiStockInfo>();
        shenzhenStocks = new ArrayList<GuozhaiStockInfo>();
    }

    public GuoZhaiRepurchase(Context context) {
        super(context);
        shanghaiStocks = new ArrayList<GuozhaiStockInfo>();
        shenzhenStocks = new ArrayList<GuozhaiStockInfo>();
    }

    public GuoZhaiRepurchase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shanghaiStocks = new ArrayList<GuozhaiStockInfo>();
        shenzhenStocks = new ArrayList<GuozhaiStockInfo>();
    }

    /**
     * Converts yyyyMMdd to yyyy-MM-dd. If parsing fails, the exception is logged and the input
     * string is returned unchanged.
     */
    private String formatDate(String inputDate) {
        String date = inputDate;
        SimpleDateFormat input = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date convertDate = input.parse(date);
            date = output.format(convertDate);
        } catch (ParseException e) {
            AmLog.logStackTrace(e);
        }
        return date;
    }

    /**
     * 跳转到所选品种的买入页面
     *
     * @param stock     单个条目实体对象
     * @param stockItem 所选品种的股票信息
     */
    private void sendOrder(GuozhaiStockInfo stock, StockItem stockItem) {
        if (stock == null || stockItem == null) {
            return;
        }
        // Outside page 4625, the chosen bond opens frame 2384 with the item wrapped in a
        // BridgeMessage.
        ActionRequest2 action = new GotoFrameAction(1, 2384);
        action.setParam(new BridgeMessage(1, stockItem));
        MiddlewareProxy.executorAction(action);
    }

    private void submitPurchase(List<GuozhaiStockInfo> stockInfos, int position) {
        //先复制一份列表，保证不越界
        List<GuozhaiStockInfo> cloneStocks = new ArrayList<GuozhaiStockInfo>();
        cloneStocks.addAll(stockInfos);
        // A position at or beyond the copy's size, such as 5 in a 5-item list, makes the tap do
        // nothing.
        if (cloneStocks.size() <= position) {
            return;
        }
        GuozhaiStockInfo stockInfo = cloneStocks.get(position);
        StockItem item = new StockItem(stockInfo.stockName, stockInfo.stockCode, stockInfo.market);
        // The whole list and the selected index are saved before either navigation branch runs.
        saveSelectedStocks(cloneStocks, position); //保存选择的列表
        // Page 4625 sends an ActionCommand with a pair of ids instead of a single frame jump.
        if (MiddlewareProxy.getCurrentPageId() == 4625) {
            sendOrderForPage(stockInfo, item);
        } else {
            sendOrder(stockInfo, item);
        }
    }

    private void sendOrderForPage(GuozhaiStockInfo stock, StockItem stockItem) {
        if (stock == null || stockItem == null) {
            return;
        }
        ActionRequest2 action = new ActionCommand(1, 4629, 4626);
        action.setParam(new BridgeMessage(1, stockItem));
        MiddlewareProxy.executorAction(action);
    }

    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.jiaoyi_global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(color);
        // Requires initViews to have run first; until then both list view fields are null.
        shenzhenListView.initTheme();
        shanghaiListView.initTheme();
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.purchase_title);
        // Only page 4625 shows the title row with available funds. On any other page the whole row
        // is hidden, so its text colours are left unset.
        if (MiddlewareProxy.getCurrentPageId() == 4625) {
            titleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
            TextView availableFundsTitle = (TextView) findViewById(R.id.keyong_text);
            availableFundsTitle.setTextColor(textColor);
            availableFundsView.setTextColor(textColor);
        } else {
            titleLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    private void initViews() {
        availableFundsView = (TextView) findViewById(R.id.keyong_zijin);
        shanghaiListView = (GuoZhaiStockInfoListView) findViewById(R.id.guozhai_hushi_listview); //上海多条item
        shanghaiListView.iniViewData(getResources().getString(R.string.guozhai_jiaoyi_hushi_title));
        // Each listener passes its own market list, so position indexes the same list that
        // receive() gave to that view's initData.
        shanghaiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitPurchase(shanghaiStocks, position);
            }
        });
        shenzhenListView = (GuoZhaiStockInfoListView) findViewById(R.id.guozhai_shenshi_listview); //深圳多条item
        shenzhenListView.iniViewData(getResources().getString(R.string.guozhai_jiaoyi_shenshi_title));
        shenzhenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitPurchase(shenzhenStocks, position);
            }
        });
    }

    /**
     * Rows are kept only if the first six columns are all present and each has at least rows
     * entries. contents7 is not part of that check; a short or missing column 130 shows "--".
     */
    private void parseStocks(ResponseData response) {
        StuffTableStruct struct = (StuffTableStruct) response;
        int rows = struct.getRow();
        String[] contents1 = struct.getData(55);
        String[] contents2 = struct.getData(4);
        String[] contents3 = struct.getData(34338); //市场
        String[] contents4 = struct.getData(10);
        String[] contents5 = struct.getData(36014);
        String[] contents6 = struct.getData(197);
        String[] contents7 = struct.getData(130);
        // Both lists are cleared before the validity check, so a response that fails the check
        // leaves both views empty.
        shanghaiStocks.clear();
        shenzhenStocks.clear();
        String[][] dataArray = {contents1, contents2, contents3, contents4, contents5, contents6};
        if (ParamTypeHelper.allNotNull(new Object[]{contents1, contents2, contents3, contents4, contents5, contents6})
                && ParamTypeHelper.allLengthAtLeast(rows, dataArray)) {
            for (int i = 0; i < rows; i++) {
                GuozhaiStockInfo stockInfo = new GuozhaiStockInfo();
                stockInfo.stockCode = contents2[i];
                stockInfo.stockName = contents1[i];
                stockInfo.market = contents3[i];
                stockInfo.annualizedReturn = contents4[i];
                stockInfo.amount = contents5[i];
                stockInfo.expiryDate = formatDate(contents6[i]);
                stockInfo.occupationDays = contents7 != null && contents7.length > i ? contents7[i] : "--";
                //按市场分为上海和深圳两班
                if (TextUtils.equals(contents3[i], "19")) {
                    shanghaiStocks.add(stockInfo);
                } else if (TextUtils.equals(contents3[i], "35")) {
                    shenzhenStocks.add(stockInfo);
                }

            }
        }
    }

    @Override
    public void onForeground() {
        // The theme is reapplied on each foreground, which also re-reads the current page id for
        // the title row.
        applyTheme();
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Removes both this receiver and the balance receiver from ReceiverInstanceRegistry, so that no late
     * responses arrive after removal.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.remove(this);
        if (fundsBalanceRequest != null) {
            ReceiverInstanceRegistry.remove(fundsBalanceRequest);
            fundsBalanceRequest = null;
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        String guideTitle = getResources().getString(R.string.help_car);
        // The help button opens frame 2804 as a browser page with the product-intro name and URL,
        // with the loadThemeJs extra set to true.
        View titleView = ViewFactory.createTitleTextButton(getContext(), guideTitle, 3, new OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = getContext().getString(R.string.gzngh_introproduct_text);
                String url = ResourceManager.getInstance().getString(R.string.gznhg_introproduct);
                ActionRequest2 action = new GotoFrameAction(1, 2804);
                SubStateMessage stateMessage = new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(name, url, "no"));
                action.setParam(stateMessage);
                action.getExtras().put("loadThemeJs", Boolean.TRUE);
                MiddlewareProxy.executorAction(action);
            }
        });
        struct.setRightView(titleView);
        return struct;
    }

    @Override
    public void request() {
        // Queued through addRequestToBuffer with the fixed GUOZHAI_LIST_REQUEST_STR and the same
        // frame and page ids that GznhgProductList uses.
        MiddlewareProxy.addRequestToBuffer(4010, 3102, ReceiverInstanceRegistry.getInstanceIdSafely(this), GUOZHAI_LIST_REQUEST_STR);
    }

    @Override
    public void receive(ResponseData message) {
        if (message instanceof StuffTableStruct) {
            // The balance is refreshed on every list response, before parsing, but requestFunds
            // does work only on page 4625.
            requestFunds();
            parseStocks(message);
            // These null checks cover a response that arrives before onPageFinishInflate has bound
            // the list views.
            if (shanghaiListView != null) {
                shanghaiListView.initData(shanghaiStocks);
            }
            if (shenzhenListView != null) {
                shenzhenListView.initData(shenzhenStocks);
            }
        }
    }

    private void requestFunds() {
        if (MiddlewareProxy.getCurrentPageId() == 4625) {
            if (fundsBalanceRequest == null) {
                fundsBalanceRequest = new FundsBalanceRequest();
            }
            fundsBalanceRequest.request();
        }
    }


    /**
     * A separate receiver, so the balance response does not reach the outer receive. It registers
     * itself in ReceiverInstanceRegistry once, when constructed.
     */
    public class FundsBalanceRequest implements ServerDataClient {
        private int requestId = -1;

        public FundsBalanceRequest() {
            try {
                // The id stays -1 if the registry is full, and request() then sends -1.
                requestId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(2605, 1807, requestId, "");
        }

        @Override
        public void receive(ResponseData message) {
            if (message instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) message;
                String[] dataArray = struct.getData(36625);
                // Only the first value of column 36625 is used, so "1200.50" becomes "1200.50元". A
                // missing array, an empty array or a null first entry shows "--".
                final String balanceText = dataArray != null && dataArray.length > 0 && dataArray[0] != null ? dataArray[0] + yuanUnit : "--";
                // This is the outer ScrollView's post, so the text is set on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        availableFundsView.setText(balanceText);
                    }
                });

            }
        }
    }

    /**
     * 保存选择列表
     */
    private void saveSelectedStocks(List<GuozhaiStockInfo> products, int position) {
        // A list whose listSize is 0 saves nothing.
        if (ParamTypeHelper.listSize(products) == 0) {
            return;
        }
        LandCurveData data = new LandCurveData();
        DataSeries namesList = new DataSeries();
        DataSeries codes = new DataSeries();
        DataSeries catogory = new DataSeries();
        MiddlewareProxy.saveTitleLabelListStruct(data);
        int size = products.size();
        // Names, codes and markets are filled in parallel, so index i in each series refers to the
        // same bond, and the selected position indexes all three.
        for (int i = 0; i < size; i++) {
            namesList.add(products.get(i).stockName); //名称
            codes.add(products.get(i).stockCode); //代码
            catogory.add(products.get(i).market); //市场
        }
        data.setSelectedIndex(position);
        data.setNames(namesList); //名称
        data.setCodes(codes); //代码
        data.setMarkets(catogory); //市场
        MiddlewareProxy.saveTitleLabelListStruct(data);
    }

    private void showGuide() {
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }

        boolean flag = PreferenceUtil.getBoolean(getContext(), "_sp_weituo_flag_tip",
                "sp_key_gznhg_guide_show_flag", false);
        if (!flag && MiddlewareProxy.getCurrentPageId() == 4625) {
            guideDialog = new ConfirmDialog(getContext(), R.style.JiaoYiDialog);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            GuozhaiGuideView guideView = (GuozhaiGuideView) layoutInflater.inflate(R.layout.view_guozhai_jiaoyi_guide, null);
            guideView.initTheme();
            guideDialog.setContentView(guideView);
            guideDialog.setCanceledOnTouchOutside(false);
            guideView.findViewById(R.id.guozhai_guide_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()
                            && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                }
            });
            guideView.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()
                            && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                }
            });
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PreferenceUtil.putBoolean(getContext(), "_sp_weituo_flag_tip",
                            "sp_key_gznhg_guide_show_flag", true);
                }
            });
            guideDialog.show();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
}
