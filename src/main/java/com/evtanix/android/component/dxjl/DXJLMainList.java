/*
 * Shows three switchable lists of alert items (all stocks, the user's own stocks, sectors),
 * keeping only the list of the current tab attached as a child of this FrameLayout. A DXJLTab,
 * made in onPageFinishInflate or handed to setTab, reports clicks to onTabClick, which sets
 * currentBarType, swaps the shown list and sends a subscribe request through MiddlewareProxy with
 * the text built by buildRequestParams. Replies reach one of three DataReceiver objects, each
 * tagged with its tab; receive parses them and postResult moves the work onto the UI thread,
 * merges the items with cached data and fills the matching adapter. currentBarType is the state
 * nearly every method reads, and onRemove and showCurrentList use the lists that setTab creates.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.AmLog;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DxjlDataManager;
import unnamed.DxjlItem;
import unnamed.DxjlListAdapter;
import unnamed.DxjlParser;
import unnamed.DxjlResult;
import unnamed.DxjlSettingHelper;
import unnamed.EventMessage;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class DXJLMainList extends FrameLayout implements AdapterView.OnItemClickListener,PageComponent,DXJLTab.OnTabClickListener{

    /**
     * One receiver per tab, made in initReceivers; each keeps its tab index so that a reply which
     * arrives after the user has changed tab is ignored.
     */
    private DataReceiver receiverAll ;
    private DataReceiver receiverSelf;
    private DataReceiver receiverBankuai;
    public interface StockChangeListener{
        void onChange(StockItem item);
    }
    /**
     * Told which stock the user chose, or after a successful update with nothing chosen, the first
     * unblocked item of the list.
     */
    public StockChangeListener stockChangeListener;
    /**
     * Tab indexes, equal to the positions that DXJLTab passes to onTabClick (0, 1, 2).
     */
    public static final int INDEX_BAR_ALL = 0;
    public static final int INDEX_BAR_SELFCODE= 1;
    public static final int INDEX_BAR_BANKUAI= 2;
    public static final String STOCKLIST_ALL = "all";
    public static final String STOCKLIST_SELFSTOCK = "selfstock";
    public static final String REQUEST_ACTION_SUBSCRIBE = "subscribe";
    public static final String REQUEST_ACTION_UN_SUBSCRIBE = "unsubscribe";
    /**
     * Separator between the key=value lines of a request parameter string.
     */
    public static final String ENTER_STRING = "\r\n";
    public ListView listAll;
    public ListView listSelf;
    public ListView listBankuai;
    /**
     * Index of the shown tab; the default 0 matches setTab attaching listAll first.
     */
    private int currentBarType = 0;

    /**
     * Each adapter keeps its list's data across tab switches, so a tab shows its last data until
     * the new reply lands.
     */
    private DxjlListAdapter adapterAll = new DxjlListAdapter(getContext());
    private DxjlListAdapter adapterSelf = new DxjlListAdapter(getContext());
    private DxjlListAdapter adapterBankuai = new DxjlListAdapter(getContext());

    /**
     * Sent as max_msg_num in every subscribe request.
     */
    public static final int REQUEST_SIZE = 40;

    /**
     * Item last chosen by a tap, cleared on a tab switch; while set, a successful update reselects
     * it instead of the first unblocked item.
     */
    public DxjlItem selectedItem;

    /**
     * Set by requestRealTimeData and cleared after each posted result; a reply that parses to null
     * empties the lists only while this is true.
     */
    private boolean realTimeRequested = false;

    public final static String TAG = "FenshiDXJLComponent";

    public DXJLMainList(Context context) {
        super(context);
    }

    public DXJLMainList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramPiped) {

    }

    @Override
    public void onBackground() {
        // While hidden, the current subscription is cancelled and all three receivers leave the
        // registry.
        requestStopRealTime();
    }

    @Override
    public void onForeground() {
        // Subscribes again for whatever tab is current when the page returns.
        requestRealTimeData();
        updateBackground();
    }

    @Override
    public void onActivity() {

    }

    /** The alert page's layout holds the list alone: the tab bar is made here and set above it. */
    @Override
    public void onPageFinishInflate() {
        // The null check on listAll stops a second call from adding a second tab bar; the bar goes
        // at index 0 of the parent, above this view.
        if (listAll == null && getParent() instanceof ViewGroup) {
            DXJLTab tab = new DXJLTab(getContext());
            ((ViewGroup) getParent()).addView(tab, 0);
            setTab(tab);
        }
    }

    @Override
    public int OnNotifyProcess(String params) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Cancels first, because requestStopRealTime still needs the receivers; the lists must
        // exist, so setTab has to have run.
        requestStopRealTime();
        receiverAll = null;
        receiverSelf = null;
        receiverBankuai = null;
        listAll.setOnItemClickListener(null);
        listBankuai.setOnItemClickListener(null);
        listSelf.setOnItemClickListener(null);
        listAll.setOnScrollListener(null);
        listSelf.setOnScrollListener(null);
        listBankuai.setOnScrollListener(null);
    }

    private int getCurrentBarType() {
        return currentBarType;
    }
    /**
     * Any index outside 0 to 2 falls back to the all list, as getCurrentListView does.
     */
    private DxjlListAdapter getCurrentAdapter(){
        switch (getCurrentBarType()) {
            case INDEX_BAR_SELFCODE:
                return adapterSelf;
            case INDEX_BAR_ALL:
                return adapterAll;
            case INDEX_BAR_BANKUAI:
                return adapterBankuai;
            default:
                return adapterAll;
        }
    }
    private ListView getCurrentListView(){
        switch (getCurrentBarType()) {
            case INDEX_BAR_SELFCODE:
                return listSelf;
            case INDEX_BAR_ALL:
                return listAll;
            case INDEX_BAR_BANKUAI:
                return listBankuai;
            default:
                return listAll;
        }
    }
    /**
     * Gets the registry id of the current tab's receiver and removes the other two from the
     * registry, so only the shown tab can be fed; for example tab 2 yields receiverBankuai's id
     * and unregisters receiverSelf and receiverAll. The result stays -1 on QueueFullException or
     * an unknown tab.
     */
    private int getInstanceId(){
        int instanceId = -1;
        try {
            if(getCurrentBarType() == INDEX_BAR_SELFCODE){
                instanceId = ReceiverInstanceRegistry.getInstanceId(receiverSelf);
                ReceiverInstanceRegistry.removeReceiver(receiverAll);
                ReceiverInstanceRegistry.removeReceiver(receiverBankuai);
            }else if(getCurrentBarType() == INDEX_BAR_ALL){
                instanceId = ReceiverInstanceRegistry.getInstanceId(receiverAll);
                ReceiverInstanceRegistry.removeReceiver(receiverSelf);
                ReceiverInstanceRegistry.removeReceiver(receiverBankuai);
            }else if(getCurrentBarType() == INDEX_BAR_BANKUAI){
                instanceId = ReceiverInstanceRegistry.getInstanceId(receiverBankuai);
                ReceiverInstanceRegistry.removeReceiver(receiverSelf);
                ReceiverInstanceRegistry.removeReceiver(receiverAll);
            }
        } catch (QueueFullException e) {
           AmLog.printStackTrace(e);
        }
        return instanceId;
    }
    public void updateBackground() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.systemsetting_background));
    }

    /**
     * 创建各列表的数据接收者
     */
    private void initReceivers() {
        receiverAll = new DataReceiver(INDEX_BAR_ALL);
        receiverSelf = new DataReceiver(INDEX_BAR_SELFCODE);
        receiverBankuai = new DataReceiver(INDEX_BAR_BANKUAI);
    }

    /**
     * Receives server replies for one tab; the tab index is fixed at construction.
     */
    public class DataReceiver implements ServerDataClient {

        private int type = -1;

        public DataReceiver(int currentListType) {
            type = currentListType;
        }

        @Override
        public void receive(ResponseData responseData) {
            // Drops replies for a tab that is no longer shown, such as receiverSelf replying after
            // the user moved to tab 0.
            if(type != getBarTypeOf(DXJLMainList.this)){
                return;
            }
            if (responseData instanceof BinaryResponse) {
                BinaryResponse response = (BinaryResponse) responseData;
                int subFunId = response.getDataType();
                // Only replies of data type 5 are read; the bytes are turned into text with the
                // platform default charset, and empty text is ignored.
                if(subFunId == 5){
                    String receiverString = new String(response.getData());
                    if(TextUtils.isEmpty(receiverString)) {
                        return;
                    }
                    DxjlResult result = DxjlParser.parse(receiverString);
                    // Parsing happens here, while the adapter update is posted to the UI thread.
                    dispatchResultOf(DXJLMainList.this,result,type);
                }
            }
        }

        /**
         * 抽象方法，需要发送请求时调用
         */
        @Override
        public void request() {


        }
    }

    /**
     * Static accessors that let the inner classes reach this instance's state.
     */
    public static DxjlListAdapter getCurrentAdapterOf(DXJLMainList instance){
        return instance.getCurrentAdapter();
    }
    public static int getBarTypeOf(DXJLMainList instance){
        return instance.getCurrentBarType();
    }
    public static int getCurrentBarTypeOf(DXJLMainList instance){
        return instance.currentBarType;
    }
    public static DxjlListAdapter getAllAdapterOf(DXJLMainList instance){
        return instance.adapterAll;
    }
    public static DxjlListAdapter getSelfAdapterOf(DXJLMainList instance){
        return instance.adapterSelf;
    }
    public static DxjlListAdapter getBankuaiAdapterOf(DXJLMainList instance){
        return instance.adapterBankuai;
    }

    public static void dispatchResultOf(DXJLMainList instance,DxjlResult result,int currentListType){
        instance.postResult(result,currentListType);
    }

    /**
     * The tab is checked again inside run because it can change between post and run. A result
     * with items is merged and shown; a result with no items changes no data; a null result with a
     * request pending rebuilds the own-stock list from the manager or empties the other tab's
     * list. In every case that runs past the tab check, the pending flag is cleared and the
     * current list is shown.
     */
    private void postResult(final DxjlResult result,final int currentListType){
        this.post(new Runnable() {
            @Override
            public void run() {
                if(currentListType != getBarTypeOf(DXJLMainList.this)){
                    return;
                }
                if(result != null){
                    List<DxjlItem> pages =  result.getItems();
                    if(pages != null && pages.size() > 0) {
                        applyServerDataOf(DXJLMainList.this,pages,result.getResultCode());
                    }
                }else{
                    if(isRealTimeRequestedOf(DXJLMainList.this)){
                        if(getCurrentBarTypeOf(DXJLMainList.this) == INDEX_BAR_SELFCODE){
                            // Merging null into the own-stock manager, then reading its list back,
                            // refreshes that tab from the manager's cache.
                            DxjlDataManager.getSelfStockManager().mergeData(null,Integer.MAX_VALUE);
                            getSelfAdapterOf(DXJLMainList.this).setData(DxjlDataManager.getSelfStockManager().getDataList(),INDEX_BAR_SELFCODE);
                        }else if(getCurrentBarTypeOf(DXJLMainList.this) == INDEX_BAR_ALL){
                            getAllAdapterOf(DXJLMainList.this).setData(null,INDEX_BAR_ALL);
                        }else if(getCurrentBarTypeOf(DXJLMainList.this) == INDEX_BAR_BANKUAI){
                            getBankuaiAdapterOf(DXJLMainList.this).setData(null,INDEX_BAR_BANKUAI);
                        }
                    }
                }
                setRealTimeRequestedOf(DXJLMainList.this,false);
                showCurrentList();
            }
        });
    }

    public static void applyServerDataOf(DXJLMainList instance, List<DxjlItem> pages, String msg){
        instance.applyServerData(pages,msg);
    }
    public static boolean isRealTimeRequestedOf(DXJLMainList instance){
        return instance.realTimeRequested;
    }
    public static boolean setRealTimeRequestedOf(DXJLMainList instance, boolean requested){
        instance.realTimeRequested = requested;
        return requested;
    }
    /**
     * An unknown tab index shows nothing new.
     */
    public void showCurrentList(){
        int type = getCurrentBarType();
        switch (type){
            case INDEX_BAR_SELFCODE:
                showListView(listSelf, adapterSelf);
                break;
            case INDEX_BAR_ALL:
                showListView(listAll, adapterAll);
                break;
            case INDEX_BAR_BANKUAI:
                showListView(listBankuai, adapterBankuai);
                break;
        }
    }
    /**
     * Builds the centered empty-list message; setupListView later replaces its text.
     */
    private TextView getListNoDataTextView(){
        TextView tv = new TextView(getContext());
        tv.setText(getResources().getString(R.string.dxjl_no_data_text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_mediumer));
        tv.setTextColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_item_button_selected_color));
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_item_height));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(layoutParams);
        return tv;
    }
    @Override
    public void onTabClick(int position) {
        // The index must change first, because getCurrentListView, getCurrentAdapter and the
        // request all read it.
        currentBarType = position;
        // Clearing the choice makes the next successful update pick the first unblocked item of
        // the new tab.
        selectedItem = null;
        getCurrentListView().setSelection(0);
        showListView(getCurrentListView(),getCurrentAdapter());
        // Subscribes for the new tab; getInstanceId inside it also unregisters the receivers of
        // the other tabs.
        requestRealTimeData();
    }

    /**
     * Changes only the index: no list swap and no request.
     */
    public void setCurrentBarType(int position){
        currentBarType = position;
    }
    /**
     * The Level2 setting picks both the request code and the key in the parameter text; the flag
     * marks a reply as pending for postResult.
     */
    public void requestRealTimeData(){
        boolean proxy = DxjlSettingHelper.isLevel2();
        MiddlewareProxy.request(6002, proxy?1003:1004, getInstanceId(),
                buildRequestParams(false,proxy), true, true, false, 262144);
        realTimeRequested = true;
    }
    /**
     * Sends the unsubscribe for the current tab, then takes all three receivers out of the
     * registry.
     */
    public void requestStopRealTime(){
        boolean proxy = DxjlSettingHelper.isLevel2();
        MiddlewareProxy.request(6002, proxy?1003:1004, getInstanceId(),
                buildRequestParams(true,proxy), true, true, false, 262144);
        ReceiverInstanceRegistry.removeReceiver(receiverAll);
        ReceiverInstanceRegistry.removeReceiver(receiverSelf);
        ReceiverInstanceRegistry.removeReceiver(receiverBankuai);
    }
    /**
     * Builds newline-separated key=value text. The sector tab always uses key block_dxjl and data
     * ids 1,2,3,4, whatever the level. Other tabs use dxjl or dxjl_free; for example a free user
     * on the own-stock tab subscribing gets key=dxjl_free, action=subscribe, data_id_list from the
     * settings, stock_list=selfstock and max_msg_num=40, while an unsubscribe has only the key and
     * action lines.
     */
    private String buildRequestParams(boolean unsubscribe,boolean level2){
        //当前tab为板块时请求方法与当前main_list 的实现不一样
        if(currentBarType == INDEX_BAR_BANKUAI){
            if(!unsubscribe){
                return "key=block_dxjl"+
                ENTER_STRING+
                "action="+REQUEST_ACTION_SUBSCRIBE+
                ENTER_STRING+
                "data_id_list="+"1,2,3,4"+
                ENTER_STRING+
                "stock_list="+STOCKLIST_ALL+
                ENTER_STRING+
                "max_msg_num="+REQUEST_SIZE;

            }else{
                return "key=block_dxjl"+
                ENTER_STRING+
                "action="+REQUEST_ACTION_UN_SUBSCRIBE;
            }
        }
        StringBuffer params = new StringBuffer();
        if(level2) {
            params.append("key=dxjl");
        }else{
            params.append("key=dxjl_free");
        }
        params.append(ENTER_STRING);
        if(unsubscribe) {
            params.append("action=").append(REQUEST_ACTION_UN_SUBSCRIBE);
        }else {
            params.append("action=").append(REQUEST_ACTION_SUBSCRIBE).append(ENTER_STRING)
                    .append("data_id_list=").append(DxjlSettingHelper.getDataIdList())
                    .append(ENTER_STRING)
                    .append("stock_list=").append(currentBarType == INDEX_BAR_SELFCODE ? STOCKLIST_SELFSTOCK : STOCKLIST_ALL)
                    .append(ENTER_STRING)
                    .append("max_msg_num=").append(REQUEST_SIZE);
        }

        return params.toString();
    }
    /**
     * 合并自选、全部、板块数据
     * @param newVal  服务器请求到的最新数据
     * @return 合并并且去重后的数据
     */
    private List<DxjlItem> mergeWithCachedData(List<DxjlItem> newVal) {
        List<DxjlItem> currentDataList = null;
        switch (getCurrentBarType()) {
            case INDEX_BAR_ALL:
                currentDataList = adapterAll.getDataList();
                List<DxjlItem> allBaseData2 = DxjlDataManager.getAllManager().filterData(newVal);
                DxjlDataManager.getSelfStockManager().mergeData(allBaseData2, Integer.MAX_VALUE);
                break;
            case INDEX_BAR_SELFCODE:
                return DxjlDataManager.getSelfStockManager().mergeData(newVal, Integer.MAX_VALUE);
            case INDEX_BAR_BANKUAI:
                currentDataList = adapterBankuai.getDataList();
                break;
            default:
                break;
        }

        return mergeNewDataListForMain(currentDataList, newVal);
    }
    /**
     * The selection mark is reset only when the result code is "success"; the merged list always
     * goes to the current tab's adapter.
     */
    private void applyServerData(List<DxjlItem> pages, String resultCode) {
        List<DxjlItem> mergeList = mergeWithCachedData(pages);
        if("success".equals(resultCode)){
            setPositionValidForVIPDataAfterServerDataArrived(mergeList );
        }
        switch (getCurrentBarType()) {
            case INDEX_BAR_ALL:
                adapterAll.setData(mergeList,currentBarType);
                adapterAll.notifyDataSetChanged();
                break;
            case INDEX_BAR_SELFCODE:
                adapterSelf.setData(mergeList,currentBarType);
                adapterSelf.notifyDataSetChanged();
                break;
            case INDEX_BAR_BANKUAI:
                adapterBankuai.setData(mergeList, currentBarType);
                adapterBankuai.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 新旧数据合并
     *
     * @param oldList 旧数据
     * @param newList 新数据
     * @return 合并后的数据
     */
    public List<DxjlItem> mergeNewDataListForMain(List<DxjlItem> oldList,
                                            List<DxjlItem> newList) {
        if(oldList == null){
            oldList = new ArrayList<DxjlItem>();
        }
        newList.addAll(newList.size(),oldList);
        return new ArrayList<DxjlItem>(new LinkedHashSet<DxjlItem>(newList));
    }

    /**
     * 设置第一个有效条目的非阻塞标记
     * @param pages 最新数据
     */
    private void notifyFirstValidItem(List<DxjlItem> pages,DxjlListAdapter adapter) {

        if (pages != null && pages.size() > 0) {
            for (DxjlItem item : pages) {
                if (!item.isBlocked()) {
                    adapter.setSelectedItem(item);
                    if(stockChangeListener != null) {
                        stockChangeListener.onChange(new StockItem(item.getStockName(), item.getStockCode(), item.getMarketId()));
                    }
                    return;
                }
            }
        }
    }
    /**
     * 刷新VIP数据位置指示标，如果之前有选中项，则指向该选中项，若无，指向第一条非阻塞数据
     **/
    private void setPositionValidForVIPDataAfterServerDataArrived(List<DxjlItem> pages) {
        DxjlListAdapter adapter = null;
        switch (getCurrentBarType()) {
            case INDEX_BAR_ALL:
                adapter = adapterAll;
                break;
            case INDEX_BAR_SELFCODE:
                adapter = adapterSelf;
                break;
            case INDEX_BAR_BANKUAI:
                adapter = adapterBankuai;
                break;
            default:
                break;
        }

        if (selectedItem != null) {
            adapter.setSelectedItem(selectedItem);
        } else {
            notifyFirstValidItem(pages,adapter);
        }
    }
    /**
     * 显示已经初始化好的列表，若是已经显示，更新数据即可
     *
     * @param listView       即将显示的列表
     * @param listAdapter    即将显示的列表的adapter
     */
    private void showListView(ListView listView, BaseAdapter listAdapter) {
        if (getChildAt(0) == null || getChildAt(0) != listView) {
            removeAllViews();
            addView(listView);
            if (listView.getAdapter() == null) {
                listView.setAdapter(listAdapter);
            }
            setupListView(listView);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A tap on a blocked item does not change the selection; it shows a level tip only when that
     * item's data id is level-limited and the user is not Level2.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DxjlItem stock = (DxjlItem) getCurrentAdapter().getItem(position);
        if (stock != null && stock.isBlocked()) {
            int levelLimit = DxjlSettingHelper.getLevelLimit(stock.getDataId());
            if(DxjlSettingHelper.isLevelLimited(levelLimit) && !DxjlSettingHelper.isLevel2()) {
                int level = DxjlSettingHelper.getLevel(levelLimit);
                DxjlSettingHelper.showLevelTip(level, getResources().getString(R.string.dxjl_level2_title));
            }
            return;
        }
        List<DxjlItem> pages = null;
        switch (getCurrentBarType()) {
            case INDEX_BAR_ALL:
                pages = adapterAll.getDataList();
                adapterAll.setSelectedItem(stock);
                adapterAll.notifyDataSetChanged();
                break;
            case INDEX_BAR_SELFCODE:
                pages = adapterSelf.getDataList();
                adapterSelf.setSelectedItem(stock);
                adapterSelf.notifyDataSetChanged();
                break;
            case INDEX_BAR_BANKUAI:
                pages = adapterBankuai.getDataList();
                adapterBankuai.setSelectedItem(stock);
                adapterBankuai.notifyDataSetChanged();
                break;
            default:
                break;
        }
        EventMessage localMessage = new EventMessage();
        localMessage.setId("2235");
        // The listener is told only if the position is inside the data list and the item differs
        // from selectedItem, so tapping the same item twice reports it once.
        if (pages != null && pages.size() > position) {
            if (stock != null && stock.equals(selectedItem)) {
                return;
            }
            if(stockChangeListener != null) {
                DxjlItem item = pages.get(position);
                String stockCode = item.getStockCode();
                localMessage.setStockCode(stockCode);
                stockChangeListener.onChange(new StockItem(item.getStockName(), item.getStockCode(), item.getMarketId()));
            }
            selectedItem = stock;
        }
    }

    public void setOnStockChangeListener(StockChangeListener listener){
        stockChangeListener = listener;
    }

    /**
     * Makes the three lists, wires their clicks and adapters and the receivers, and attaches only
     * listAll, matching tab 0; this must run before requests, onRemove or showCurrentList.
     */
    public void setTab(DXJLTab tab){
        tab.setOnTabClickListener(this);
        listAll = new ListView(getContext());
        listSelf = new ListView(getContext());
        listBankuai = new ListView(getContext());
        listAll.setOnItemClickListener(this);
        listSelf.setOnItemClickListener(this);
        listBankuai.setOnItemClickListener(this);
        listAll.setAdapter(adapterAll);
        listSelf.setAdapter(adapterSelf);
        listBankuai.setAdapter(adapterBankuai);
        initReceivers();
        addView(listAll);
        setupListView(listAll);
        this.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.systemsetting_background));
    }

    /**
     * Adds a back-to-top button and an empty-list text view as siblings of the list inside this
     * FrameLayout; each call adds new ones, so it relies on showListView clearing the children
     * first.
     */
    private void setupListView(final ListView listView){
        listView.setDividerHeight(0);
        int width = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_44);
        FrameLayout.LayoutParams buttonParam = new FrameLayout.LayoutParams(width,
                width);
        buttonParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        buttonParam.rightMargin = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_16);
        buttonParam.bottomMargin = HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_44);
        final ImageView backtotop = new ImageView(getContext());
        backtotop.setImageResource(R.drawable.chicangpk_back_top);
        addView(backtotop, buttonParam);
        TextView tv = getListNoDataTextView();
        tv.setText(getResources().getString(R.string.dxjl_show_no_data));
        tv.setGravity(Gravity.CENTER);
        listView.setEmptyView(tv);
        addView(tv);
        backtotop.setVisibility(View.GONE);
        backtotop.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.stockforum_btn_backtop));
        backtotop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Scrolls to the top, marks item 0 as selected, sets the adapter again to redraw,
                // and reports item 0 only if it is unblocked; the button is visible only after
                // scrolling past item 0, so the list is not empty.
                listView.setSelection(0);
                getCurrentAdapter().setSelectedItem((DxjlItem) getCurrentAdapter().getItem(0));
                listView.setAdapter(getCurrentAdapter());
                if(stockChangeListener != null){
                    DxjlItem item = (DxjlItem) getCurrentAdapter().getItem(0);
                    if(!item.isBlocked()){
                        stockChangeListener.onChange(new StockItem(item.getStockName(), item.getStockCode(), item.getMarketId()));
                    }
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The button shows once the first visible row is past index 0, for example 1, and
                // hides when row 0 is back at the top.
                if(firstVisibleItem > 0){
                    backtotop.setVisibility(View.VISIBLE);
                }else{
                    backtotop.setVisibility(View.GONE);
                }
            }
        });
        // Turns off the default press highlight; the chosen row is marked through the adapter's
        // selected item instead.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
}
