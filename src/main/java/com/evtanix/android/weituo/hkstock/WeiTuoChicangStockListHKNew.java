/*
 * Shows a list of stock holdings: it asks the middleware for a holdings table, turns each reply
 * row into a StockRow keyed by the field IDs in columnIds, and shows the rows through
 * StockListAdapter. receive() is where replies arrive. Tables go through fillModel, which builds
 * the rows and then posts the list swap and the currency header update to handler. Result messages
 * either open a dialog for code 3000 or set the empty-list text. A row click either notifies the
 * registered StockSelectListeners, when setInTransaction(true) was called, or fires a middleware
 * action carrying the row's code, name, market and available amount. onFinishInflate runs
 * initViews, which must come before initTheme because initTheme uses the views it finds, and
 * onRemove releases the instance ID and drops the adapter.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ConfigReader;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.ActionRequest;

public class WeiTuoChicangStockListHKNew extends RelativeLayout implements PageComponent, ServerDataClient, AdapterView.OnItemClickListener {

    /**
     * Created on the thread that constructs the view, so runnables posted by fillModel run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * SLOT_0 to SLOT_9 are positions in columnIds and in StockRow's arrays, so slot n always holds
     * field columnIds[n]; for example SLOT_3 holds field 3616.
     */
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_5 = 5;
    private static final int SLOT_6 = 6;
    private static final int SLOT_7 = 7;
    private static final int SLOT_8 = 8;
    private static final int SLOT_9 = 9;
    private static final int FLAG_ONE = 1;// 常量1.
    private static final String SGT_MARKET_CODE = "9";// 深港通市场标识
    private static final String HGT_MARKET_CODE = "8";// 沪港通市场标识
    private static final int LOGIN_OUT_CODE = 3000;// 委托已退出登录

    private TextView shizhi;// 市值
    private TextView yingkui;// 盈亏
    private TextView chicangandcanuse;// 持仓/可用
    private TextView chengbenandnewprice;// 成本/现价
    private ListView stockcodelist;// 股票列表
    private StockListAdapter adapter;// 适配器
    private TextView empty_textview;
    /**
     * When true, row clicks go to the listeners instead of launching an action, and result
     * messages stop rewriting the empty-list text.
     */
    private boolean inTransaction = false;// 默认为非交易状态
    /**
     * Set in initTheme; a value of 0 switches the holdings header text.
     */
    private int functionValue;
    /**
     * Filled in initViews together with displayMetrics.
     */
    private WindowManager windowManager = null;
    private DisplayMetrics displayMetrics = null;

    /**
     * 持仓列表各列对应的数据字段ID
     */
    private static final int[] columnIds = { 2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102, 2167 };

    /**
     * Stays null until the first addItemClickStockSelectListner call.
     */
    private ArrayList<StockSelectListener> listeners;// 监听器
    /**
     * Set to true at the end of every receive call, even one that threw; once it is true, later
     * result messages no longer replace the empty-list text.
     */
    private boolean receivedData = false;// 是否已经得到数据
    private LinearLayout llyt_titlebar;// 标题栏

    public WeiTuoChicangStockListHKNew(Context paramContext) {
        super(paramContext);
    }

    public WeiTuoChicangStockListHKNew(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public WeiTuoChicangStockListHKNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取唯一ID
     * 
     * @return 返回此次请求唯一性Id
     */
    private int getInstanceId() {
        // Stays -1 when acquireInstanceId throws QueueFullException, because the exception is only
        // printed. Every request method calls this, so each request asks for an ID again.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.acquireInstanceId(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 获取持仓集合
     * 
     * @return 持仓集合数据
     */
    private List<StockRow> getModel() {
        // Null before initViews creates the adapter and after onRemove clears it, so callers must
        // check for null.
        if (adapter == null) {
            return null;
        }
        return adapter.getItems();
    }

    public static int[] getColumnIds() {
        return columnIds;
    }

    /**
     * 填持仓集合
     * 
     * @param result
     *            持仓数据
     */
    private void fillModel(final StuffTableStruct result) {
        // Each reply builds a fresh list instead of editing the adapter's list, so the list the
        // ListView reads only changes inside the posted runnable.
        final ArrayList<StockRow> rows = new ArrayList<StockRow>();
        int rowsCount = result.getRow();
        for (int row = 0; row < rowsCount; row++) {
            StockRow stockRow = new StockRow();
            for (int i = 0; i < columnIds.length; i++) {
                // The whole column array is fetched for each field and cell texts[row] is taken
                // from it. For example, with 2 rows and field 2103 returning {"a","b"}, row 1 gets
                // "b" in slot 0. A field with no data leaves the text null and the color -1, and a
                // null cell becomes "".
                String[] texts = result.getData(columnIds[i]);
                int[] colors = result.getDataColor(columnIds[i]);
                String text = null;
                int color = -1;
                if (texts != null && texts.length > 0) {
                    text = texts[row];
                    if (text == null) {
                        text = "";
                    }
                }
                if (colors != null && colors.length > 0) {
                    color = colors[row];
                }
                stockRow.setColumn(columnIds[i], text, color);
            }
            rows.add(stockRow);
        }
        // The rows are posted even when there are none, so an empty reply clears the list and the
        // currency header is still updated.
        if (rowsCount >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs later, so onRemove may already have cleared the adapter;
                    // then only the header is updated.
                    if (adapter != null) {
                        // The rows are set before the notify call, so the list redraws the new rows.
                        adapter.setItems(rows);
                        adapter.notifyDataSetChanged();
                    }
                    if (chengbenandnewprice != null) {
                        // The currency comes from ext data 34304. When that is missing or not an
                        // Integer, 49 is used, and because only 48 selects the RMB suffix, this
                        // fallback gives the HK suffix.
                        Object extData = result.getExtData(34304);
                        int moneytype = 49;
                        if (extData != null && extData instanceof Integer) {
                            moneytype = (Integer) extData;
                        }
                        chengbenandnewprice.setText(buildMonetaryUnit(moneytype));
                    }
                    
                }
            });
        }
    }

    

    /**
     * 根据市场参数，设置对应币种后缀
     * @param moneytype 币种参数
     * @return 带币种后缀的标题
     */
    private String buildMonetaryUnit(int moneytype) {
        // Only 48 picks the RMB suffix; any other value picks the HK suffix. The result is the
        // default title followed by that suffix.
        String unit = ""; //获取币种后缀
        if (48 == moneytype) { 
            unit = getResources().getString(R.string.hk_stock_monetary_unit_rmb);
        } else { //其余币种取港币
            unit = getResources().getString(R.string.hk_stock_monetary_unit_hk);
        }
        //加上默认前缀
        return getResources().getString(R.string.hk_stock_monetary_unit_default) +
                unit;
    }

    /**
     * 初始化各个个控件
     */
    private void initViews() {
        // Runs from onFinishInflate, when the inflated children exist, so findViewById can find
        // them here. The fields set here are dereferenced later without null checks in initTheme
        // and receive.
        llyt_titlebar = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhi = (TextView) findViewById(R.id.shizhi);
        yingkui = (TextView) findViewById(R.id.yingkui);
        chicangandcanuse = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewprice = (TextView) findViewById(R.id.chengbenandnewprice);
        chengbenandnewprice.setText(getResources().getString(R.string.hk_stock_monetary_unit_default)); //初始化“成本/现价”初始值。
        stockcodelist = (ListView) findViewById(R.id.stockcodelist);
        empty_textview = (TextView) findViewById(R.id.empty_textview);
        // The adapter is created once; if initViews runs again, the same adapter and its rows are
        // attached again.
        if (adapter == null) {
            adapter = new StockListAdapter();
        }
        if (stockcodelist != null) {
            stockcodelist.setAdapter(adapter);
            stockcodelist.setOnItemClickListener(this);
        }
        // The metrics are read from the default display of the application-context window manager.
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * 绑定股票数据集合
     * 
     * @param convertView
     *            ListView的布局视图
     * @param rowData
     *            股票的数据集合
     */
    private void bindRowColumns(View convertView, StockRow rowData) {
        // Maps each slot to a view in the row layout: slots 0 to 7 write text and color into
        // result0 to result7, and slot 9 only sets the market image. Slots 8 and 9 leave textView
        // null, so their text is read but not drawn.
        if (columnIds == null || columnIds.length <= 0 || rowData == null) {
            return;
        }
        int length = columnIds.length;
        for (int i = 0; i < length; i++) {
            TextView textView = null;
            String strText = "";
            switch (i) {
                case SLOT_0:
                    textView = (TextView) convertView.findViewById(R.id.result0);
                    break;
                case SLOT_1:
                    textView = (TextView) convertView.findViewById(R.id.result1);
                    break;
                case SLOT_2:
                    textView = (TextView) convertView.findViewById(R.id.result2);
                    break;
                case SLOT_3:
                    textView = (TextView) convertView.findViewById(R.id.result3);
                    // qsid为166的券商不显示该列
                    String strQsid = new ConfigReader(getContext())
                            .getValue("qsid");
                    if ("166".equals(strQsid)) {
                        textView.setVisibility(View.GONE);
                    }
                    break;
                case SLOT_4:
                    textView = (TextView) convertView.findViewById(R.id.result4);
                    break;
                case SLOT_5:
                    textView = (TextView) convertView.findViewById(R.id.result5);
                    break;
                case SLOT_6:
                    textView = (TextView) convertView.findViewById(R.id.result6);
                    break;
                case SLOT_7:
                    textView = (TextView) convertView.findViewById(R.id.result7);
                    break;
                case SLOT_9:
                    ImageView ivMarketCode = (ImageView) convertView.findViewById(R.id.tv_ggt_market);
                    String strMarketCode = rowData.getText(columnIds[i]);
                    if (strMarketCode == null) {
                        strMarketCode = "";
                    }
                    // Market code "8" shows the HGT icon and "9" the SGT icon; any other value
                    // leaves the image as it was.
                    if (i == SLOT_9) {
                        if (HGT_MARKET_CODE.equals(strMarketCode)) {
                            ivMarketCode.setImageResource(R.drawable.ic_hgt_vertical);
                        } else if (SGT_MARKET_CODE.equals(strMarketCode)) {
                            ivMarketCode.setImageResource(R.drawable.ic_sgt_vertical);
                        }
                    }
                    break;
            }
            String text = rowData.getText(columnIds[i]);
            if (text != null) {
                strText = text;
            }
            int color = rowData.getColor(columnIds[i]);

            if (textView != null) {
                textView.setText(strText);
                // The raw reply color, or -1 when the reply had none, goes through
                // HexinUtils.getTransformedColor before it is applied.
                int newcolor = HexinUtils.getTransformedColor(color, getContext());
                textView.setTextColor(newcolor);
            }
        }
    }

    /**
     * 展示Dialog提示框
     * 
     */
    private void showDialog(String titleStr, String informationStr) {
        // A one-button dialog whose ok_btn only dismisses it; it is called from a posted runnable
        // in receive.
        final Dialog loginOut = DialogFactory.createSingleButtonDialog(getContext(), titleStr, informationStr, getResources()
                .getString(R.string.label_ok_key));
        View cancelBtn = loginOut.findViewById(R.id.ok_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut.dismiss();
            }
        });
        loginOut.show();
    }

    /**
     * add a listener for item click
     * 
     * @param l
     *            listener of stuff click
     */
    public void addItemClickStockSelectListner(StockSelectListener l) {
        if (listeners == null) {
            listeners = new ArrayList<StockSelectListener>();
        }
        listeners.add(l);
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        // Must run after initViews, because it dereferences the header views and the list without
        // null checks. Function "wenjiaosuo" is read with a default of 10000, and only a value of
        // 0 changes the holdings header.
        functionValue = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        if (functionValue == 0) {
            chicangandcanuse.setText("持仓/可卖");
        }
        // For qsid 166 or 331, the yingkui header gets a different label.
        String qsid = new ConfigReader(getContext()).getValue("qsid");
        if ("166".equals(qsid) || "331".equals(qsid)) {
            yingkui.setText("参考盈亏");
        }
        // Every header text takes the same theme color, and the three divider lines and the list
        // divider take the list divider color.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        llyt_titlebar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        shizhi.setTextColor(textColor);
        yingkui.setTextColor(textColor);
        chicangandcanuse.setTextColor(textColor);
        chengbenandnewprice.setTextColor(textColor);
        findViewById(R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        stockcodelist.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        // The divider height is set after setDivider, so the divider is 1 pixel high.
        stockcodelist.setDividerHeight(1);
        stockcodelist.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        empty_textview.setTextColor(textColor);
    }

    public boolean isReceiveDataSuccess() {
        return receivedData;
    }

    /**
     * 判断股票是否持仓
     * 
     * @param stockcode
     *            委托的股票代码
     * @return true 此股票持仓中
     */
    public boolean isStockInChiCang(String stockcode) {
        // Compares stockcode with slot 8 (field 2102), the same value that onItemClick sends as
        // the name, and returns at the first match. Returns false when there are no rows or the
        // adapter is gone.
        List<StockRow> list = getModel();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StockRow r = list.get(i);
                if (r.getText(columnIds[8]).equals(stockcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int OnNotifyProcess(String info) {
        // Always returns 0 without reading info.
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Any exception from measuring a child is printed and swallowed, so measuring the other
        // children goes on.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // initViews runs before super.onFinishInflate, so the fields are set before the base class
        // handles the end of inflation.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        List<StockRow> models = getModel();
        // Clicks are ignored when there are no rows or the index is past the last row.
        if (models != null && models.size() > 0 && index < models.size()) {
            StockRow row = models.get(index);
            String stockCode = row.getText(columnIds[0]);
            String actionName = row.getText(columnIds[8]);
            String marketId = row.getText(columnIds[9]);
            String keyongAmount = row.getText(columnIds[5]);
            // In transaction mode, each listener gets a StockItem built from the slot 0 and slot 8
            // texts, with the market code in extraB, plus the slot 5 available amount.
            if (inTransaction) {
                StockItem item = new StockItem(stockCode, actionName);
                item.extraB = marketId;
                if (listeners != null && listeners.size() > 0) {
                    for (StockSelectListener listener : listeners) {
                        listener.notifySelectStock(item, keyongAmount);
                    }
                }
            }
            else {
                HashMap<String, String> mapExtras = new HashMap<String, String>();
                mapExtras.put("keyongAmount", keyongAmount);
                // Otherwise one of two request forms is chosen by HexinUtils.isSdkUserForIceCream:
                // an ActionCommand that carries 3180 and 3182 itself, or an ActionRequest to 3180
                // with frame IDs 3180 and 3182 set on the StockOrderRequest. Both wrap the stock
                // in a SubStateMessage of type 21, with keyongAmount in its extras.
                if (HexinUtils.isSdkUserForIceCream()) {
                    ActionRequest2 request = new ActionCommand(0, 3180, 3182);
                    StockItem reqStock = new StockOrderRequest(stockCode, actionName);
                    reqStock.extraB = marketId;
                    reqStock.setExtras(mapExtras);
                    request.setParam(new SubStateMessage(21, reqStock));
                    MiddlewareProxy.executorAction(request);
                }
                else {
                    ActionRequest2 request = new ActionRequest(FLAG_ONE, 3180, (byte) 1, null);
                    StockOrderRequest reqStock = new StockOrderRequest(stockCode, actionName);
                    reqStock.extraB = marketId;
                    reqStock.setExtras(mapExtras);
                    reqStock.setFrameIds(3180, 3182);
                    request.setParam(new SubStateMessage(21, reqStock));
                    MiddlewareProxy.executorAction(request);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        try {
            // A NullPointerException from the base layout is printed and swallowed, so the layout
            // pass ends without crashing.
            super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        }
        catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        try {
            // Exceptions of any kind from the base measure are printed and swallowed; the
            // NullPointerException branch only separates that case.
            super.onMeasure(paramInt1, paramInt2);
        }
        catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Releases the ID taken by getInstanceId. Clearing the adapter makes getModel return null
        // and makes a pending fillModel runnable skip the list update.
        ReceiverInstanceRegistry.releaseInstanceId(this);
        adapter = null;
        if (stockcodelist != null) {
            stockcodelist.setAdapter(null);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

        // Only type 30 whose PageParams value is 6813 triggers an immediate refresh; every other
        // message is ignored. The cast assumes a type 30 message carries PageParams.
        int type = bridgeMessage.getType();
        if (type == 30) {
            PageParams params = (PageParams) bridgeMessage.getData();
            if (params.getValue() == 6813) {
                requestByRefresh();
            }
        }
    }

    @Override
    public void receive(ResponseData paramResponseData) {
        try {
            // A table reply fills the model only when columnIds has entries, and it has ten.
            if (paramResponseData instanceof StuffTableStruct) {
                final StuffTableStruct result = (StuffTableStruct) paramResponseData;
                if (columnIds != null && columnIds.length > 0) {
                    fillModel(result);
                }
            }
            else if (paramResponseData instanceof ResultMessage) {
                ResultMessage result = (ResultMessage) paramResponseData;
                String caption = result.getCaption();
                String message = result.getContent();
                int errorCode = result.getId();
                // Code 3000 replaces the server's caption and content with local strings and
                // always shows the dialog, whatever inTransaction or receivedData hold.
                if (errorCode == LOGIN_OUT_CODE) {
                    caption = getResources().getString(R.string.system_info);
                    message = getResources().getString(R.string.weituo_login_out);
                }
                if (errorCode == LOGIN_OUT_CODE) {
                    final String dialogCaption = caption;
                    final String dialogMessage = message;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            showDialog(dialogCaption, dialogMessage);
                        }
                    });
                }
                else if (!inTransaction && receivedData == false) {// 当且仅当收到的没有数据时更改提示语句
                    final String dialogMessage = message;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            empty_textview.setText(dialogMessage);
                            // setEmptyView makes the list show empty_textview while the adapter
                            // has no rows.
                            stockcodelist.setEmptyView(empty_textview);
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            // The exception is only printed; the flag below is still set.
            e.printStackTrace();
        }
        receivedData = true;
    }

    /**
     * remove the listener for item click
     * 
     * @param l
     *            listener of stuff click
     */
    public void removeItemClickStockSelectListner(StockSelectListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    @Override
    public void request() {
        // Sends the holdings query through addRequestToBuffer, while requestByRefresh sends the
        // same page, ID and parameter string through MiddlewareProxy.request.
        MiddlewareProxy.addRequestToBuffer(3183, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    public void requestByRefresh() {
        MiddlewareProxy.request(3183, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    /**
     * 按指定页面ID刷新持仓数据
     * 
     * @param frameId
     *            页面ID
     */
    public void requestByRefreshByFrameid(int frameId) {
        // Same query as requestByRefresh, but sent for the caller's page ID instead of 3183.
        MiddlewareProxy.request(frameId, 1808, getInstanceId(),
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    public void setInTransaction(boolean inTransaction) {
        // Read on each click and on each result message, so it takes effect from the next event.
        this.inTransaction = inTransaction;
    }

    @Override
    public void unlock() {
    }

    /**
     * 点击监听器
     */
    public interface StockSelectListener {
        /**
         * Called once per registered listener, in the order they were added, for each row click in
         * transaction mode.
         */
        void notifySelectStock(StockItem stockItem, String keyongAmount);
    }

    /**
     * 股票行
     */
    public class StockRow {
        /**
         * Both arrays are sized to columnIds.length and indexed by slot; ints holds the raw reply
         * color, which is -1 when the reply had none.
         */
        private String texts[] = null;
        private int ints[] = null;

        public StockRow() {
            texts = new String[getColumnIds().length];
            ints = new int[getColumnIds().length];
        }

        /**
         * An ID that is not listed returns null; every caller shown passes IDs from columnIds, and
         * each of them is listed.
         */
        public Integer getColor(int id) {
            Integer color = null;
            switch (id) {
                case 2125:
                    color = ints[SLOT_1];
                    break;
                case 2147:
                    color = ints[SLOT_2];
                    break;
                case 3616:
                    color = ints[SLOT_3];
                    break;
                case 2117:
                    color = ints[SLOT_4];
                    break;
                case 2121:
                    color = ints[SLOT_5];
                    break;
                case 2122:
                    color = ints[SLOT_6];
                    break;
                case 2124:
                    color = ints[SLOT_7];
                    break;
                case 2102:
                    color = ints[SLOT_8];
                    break;
                case 2103:
                    color = ints[SLOT_0];
                    break;
                case 2167:
                    color = ints[SLOT_9];
                    break;
            }
            return color;
        }

        /**
         * Same slot mapping as getColor; a slot that was never set, or an ID that is not listed,
         * gives null.
         */
        public String getText(int id) {
            String result = null;
            switch (id) {
                case 2103:
                    result = texts[SLOT_0];
                    break;
                case 2125:
                    result = texts[SLOT_1];
                    break;
                case 2147:
                    result = texts[SLOT_2];
                    break;
                case 3616:
                    result = texts[SLOT_3];
                    break;
                case 2117:
                    result = texts[SLOT_4];
                    break;
                case 2121:
                    result = texts[SLOT_5];
                    break;
                case 2122:
                    result = texts[SLOT_6];
                    break;
                case 2124:
                    result = texts[SLOT_7];
                    break;
                case 2102:
                    result = texts[SLOT_8];
                    break;
                case 2167:
                    result = texts[SLOT_9];
                    break;
            }
            return result;
        }

        /**
         * An ID that is not listed is ignored, so the row keeps null text and color 0 in that
         * slot.
         */
        public void setColumn(int id, String text, int color) {
            switch (id) {
                case 2103:
                    texts[SLOT_0] = text;
                    ints[SLOT_0] = color;
                    break;
                case 2125:
                    texts[SLOT_1] = text;
                    ints[SLOT_1] = color;
                    break;
                case 2147:
                    texts[SLOT_2] = text;
                    ints[SLOT_2] = color;
                    break;
                case 3616:
                    texts[SLOT_3] = text;
                    ints[SLOT_3] = color;
                    break;
                case 2117:
                    texts[SLOT_4] = text;
                    ints[SLOT_4] = color;
                    break;
                case 2121:
                    texts[SLOT_5] = text;
                    ints[SLOT_5] = color;
                    break;
                case 2122:
                    texts[SLOT_6] = text;
                    ints[SLOT_6] = color;
                    break;
                case 2124:
                    texts[SLOT_7] = text;
                    ints[SLOT_7] = color;
                    break;
                case 2102:
                    texts[SLOT_8] = text;
                    ints[SLOT_8] = color;
                    break;
                case 2167:
                    texts[SLOT_9] = text;
                    ints[SLOT_9] = color;
                    break;
            }
        }
    }

    /**
     * 持仓股票列表（股票列表）的适配器
     */
    public class StockListAdapter extends BaseAdapter {

        /**
         * Replaced only by the runnable posted in fillModel, and read by the list and by getModel.
         */
        private List<StockRow> items;

        public List<StockRow> getItems() {
            return items;
        }

        public void setItems(List<StockRow> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as 0 rows, so the list shows its empty view.
            return (items != null && items.size() > 0) ? items.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            // Returns null for a position past the end instead of throwing.
            return (items != null && items.size() > 0 && items.size() > pos) ? items.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Returns null when pos has no row.
            if (items == null || items.size() <= 0 || items.size() <= pos) {
                return null;
            }
            // A recycled row view is reused; only a null convertView inflates a new one.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_hkstock_list_item,
                        null);
            }
            // The themed background is applied on every bind, so recycled rows pick up the current
            // theme.
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.chicang_item_bg));
            StockRow row = items.get(pos);
            bindRowColumns(convertView, row);
            return convertView;
        }
    }

}
