/*
 * Loads and shows a stock table for one sector in one of two modes. Hong Kong without level-2 uses
 * fixed pages of 20 rows, loaded through pull-to-refresh and page requests. US, or Hong Kong with
 * level-2, uses a single list that spans the total row count and loads the rows around the visible
 * area whenever scrolling stops. Both modes send requests through MiddlewareProxy (2283, page 1357
 * for Hong Kong and 1354 for US) with text built from the stock code, start row, row count and the
 * sort text. receive converts each StuffTableStruct reply into a TableModel and posts it to the
 * adapter. parseRuntimeParam must run before any request, because it sets the stock code, the
 * market and the sort order.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.SortStateData;
import unnamed.StuffTableConverter;
import unnamed.StockItemExtra;
import unnamed.TableModel;
import unnamed.ToastUtil;

/**
 * 港美股-板块列表
 */

public class HkUsBankuaiGeguRefreshView extends PullToRefreshExpandableListView implements ServerDataClient, PageComponent, DragableListViewItemExt.HeaderClickListener,AbsListView.OnScrollListener,PullToRefreshExpandableListView.OnRefreshListener {
    /**
     * MODE_TOP and MODE_PULL are both 0, and MODE_PREV is 2. buildPageParam and receive compare
     * the int modes by value, so equal values take the same branch.
     */
    private static int MODE_INIT = 1;
    private static int MODE_TOP = 0;
    private static int MODE_PREV = 2;
    private static int MODE_PULL = 0;
    private static final String LOADING_HINT = "载入中……";
    /**
     * The %s is filled with sortOrder. The sort id here matches the entry the container seeds
     * under key 5000.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=34818\nsortorder=%s";
    private static final String TAG = "HkUsBankuaiGeguRefreshView";
    private static int SORT_ID = 34387;
    private static int PAGE_SIZE = 20;
    private static int TIMEOUT_MS = 20000;
    /**
     * IDS and TABLE_HEADS have the same length and are always passed together, to the container's
     * TableModel and to tableStruct.
     */
    public static final int[] IDS = {55, 10, 34818, SORT_ID, 13,19,4};
    public static final String[] TABLE_HEADS = {"股票名称", "最新", "涨幅", "涨跌", "成交量", "成交额","代码"};
    private static int MSG_TIMEOUT;

    //模式
    private boolean hk;//是否是港股市场 (否：美股)
    private boolean hkLevel2 ;//是否有港股权限（true：有）
    private int sortOrder;//排序方式

    private TableModel model;
    /**
     * receive uses this descriptor to convert raw replies into a TableModel with these column ids
     * and headers.
     */
    private ColumnDragableTable.BaseDataCollect tableStruct = new ColumnDragableTable.BaseDataCollect(0, 0, 0, 0, IDS, TABLE_HEADS);

    //数据适配器
    private RowAdapter adapter;
    /**
     * Columns 4 and 5 are passed to StuffTableConverter with every reply.
     */
    public ArrayList<Integer> selectableColumns = null;

    /**
     * Both widths are also copied into ColumnDragableTable's static fields, so other tables read
     * the same values.
     */
    public int mColumnWidth;//列宽
    public int mColumnFixWidth;//固定首列宽

    /**
     * The mode is set by request, onRefresh and dataSetChanged. receive reads it to choose which
     * toast to show in paged mode.
     */
    private int requestMode;//请求模式
    private String stockCode;

    public HkUsBankuaiGeguRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HkUsBankuaiGeguRefreshView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        selectableColumns = new ArrayList<Integer>();
        // Index values given to StuffTableConverter.buildTableData in receive.
        selectableColumns.add(4);
        selectableColumns.add(5);

        getHeaderLayout().setPullLabel("下拉刷新");
        getHeaderLayout().setReleaseLabel("松开刷新页面");
        getFooterLayout().setPullLabel("上拉刷新");
        getFooterLayout().setReleaseLabel("松开加载更多");
        setOnRefreshListener(this);
    }
    /**
     * 计算宽度控制columnWidth和首个扩展view宽度
     */
    private void calculateColumnWidth() {
        // The cell width is widened only when 3 or 4 cells nearly fill the screen after the fixed
        // first column. For example, with a fixed width of 200, a cell width of 150 and a screen
        // of 700, 700 lies between 650 and 800. (700-200)%3 is 2, so the width becomes 166+1=167,
        // rounded up so three cells cover the space. Screens at or below fix+3 cells keep the
        // resource width.
        mColumnWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
        mColumnFixWidth = (int) getResources().getDimension(R.dimen.dp_92);
        int width = HexinUtils.getWindowWidth();
        if (width > 0) {
            if (width > mColumnFixWidth + mColumnWidth * 3 &&
                    width < mColumnFixWidth + mColumnWidth * 4) {
                if ((width - mColumnFixWidth) % 3 == 0) {
                    mColumnWidth = (width - mColumnFixWidth) / 3;
                } else {
                    mColumnWidth = (width - mColumnFixWidth) / 3 + 1;
                }

            } else if (width >= mColumnFixWidth + mColumnWidth * 4) {
                if ((width - mColumnFixWidth) % 4 == 0) {
                    mColumnWidth = (width - mColumnFixWidth) / 4;
                } else {
                    mColumnWidth = (width - mColumnFixWidth) / 4 + 1;
                }
            }
        }
        ColumnDragableTable.mColumnFixWidth = mColumnFixWidth;
        ColumnDragableTable.mColumnWidth = mColumnWidth;
    }

    /**
     * 按页请求数据
     *
     * @param mode 请求模式
     */
    private void requestPage(int mode) {
        // Shares request id 2283 and the market page id with requestVisible; only the parameter
        // text differs.
        int pageId = hk ? 1357 : 1354;
        String param = buildPageParam(mode);//请求参数
        MiddlewareProxy.request(2283, pageId, ReceiverInstanceRegistry.getInstanceIdSafely(this), param);
    }

    /**
     * 请求可见区域数据
     *
     * @param isAuto true:按当前可见位置请求，false：从首行请求
     */
    private void requestVisible(boolean isAuto) {
        MiddlewareProxy.request(2283, hk ? 1357 : 1354, ReceiverInstanceRegistry.getInstanceIdSafely(this), buildVisibleParam(isAuto));
    }

    /**
     *  构建sortStr字符串{sortId\\nsortOrder}
     */
    private String getSortText(){
        // A saved sort entry for key 5000 wins whenever its request text is non-empty. Otherwise
        // the default text is built from the sortOrder given by the runtime parameter.
        SortStateData item = ColumnDragableTable.getSortStateData(5000);
        String sort = null;
        if(item != null && !TextUtils.isEmpty(item.getRequestText())){
            sort = item.getRequestText();
        }else{
            sort = String.format(DEFAULT_REQUEST_MESSAGE, sortOrder);
        }
        return sort;
    }

    /**构建请求参数
     * @param isAuto 请求模式：2 下一页，1 上一页，0 当前页
     */
    private String buildPageParam(int isAuto) {
        // The javadoc numbering does not match the code. MODE_PREV (2) moves forward 20 rows, 1
        // moves back 20 rows, and 0 reloads the current start. Without a model every mode starts
        // at row 0.
        String sortStr = getSortText();

        int rows = PAGE_SIZE;//每页行数
        int startRow = 0;//页初始值
        if(model != null){
            if(isAuto == MODE_PREV){//下一页
                // For example, with startIndex 40 and a total of 55, 60 is past the end, so the
                // same page at row 40 is requested again.
                startRow = model.startIndex + rows;
                if(startRow >= model.totalCount){//超出总行数
                    startRow = model.startIndex;
                }
            }else if(isAuto == 1){
                // For example, a startIndex of 20 or less goes back to row 0, never to a negative
                // row.
                startRow = model.startIndex - rows;//上一页
                if(startRow <=0 ){
                    startRow = 0;
                }
            }else if(isAuto == MODE_TOP){
                startRow = model.startIndex;
            }
        }
        return buildRequest(startRow,rows,sortStr);
    }

    private String buildRequest(int position, int rows, String sortStr) {
        // The resulting text is "stockcode=…\nrowcount=…\nstartrow=…\n" followed by the sort text,
        // whose newline-separated keys end the string.
        return new StringBuffer("stockcode=").append(stockCode).append("\n")//初始股票
                .append("rowcount=").append(rows).append("\n")
                .append("startrow=").append(position).append("\n")
                .append(sortStr).toString();
    }

    /**自动请求参数构建
     * @param ensureData 是否按当前可见区域请求
     */
    private String buildVisibleParam(boolean ensureData) {
        int rows = PAGE_SIZE;//每页行数
        int startRow = 0;//页初始值
        String sortStr = getSortText();
        // With isAuto false, or with no list, the request is the first 20 rows.
        if(listView != null && ensureData){
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            // 在可见区域前后多请求若干行
            startRow = Math.max(first - 14, 0);
            rows = Math.max(last - first + 28, PAGE_SIZE);
        }
        return buildRequest(startRow,rows,sortStr);
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is always created as a ColumnDragableListView, so the container's instanceof
        // check on it succeeds.
        return new ColumnDragableListView(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //设置适配器
        adapter = new RowAdapter();
        // The adapter and scroll listener are attached once, after inflation. The column widths
        // are fixed at this point from the window width.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        calculateColumnWidth();

    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onForeground() {
        // Pull-to-refresh is on only in paged mode; window mode loads rows by scrolling instead.
        boolean onRefresh = hk&&!hkLevel2;
        setPullToRefreshEnabled(onRefresh);
    }

    @Override
    public void defaultRequest() {

    }

    @Override
    public void onRefresh(int mode) {
        //请求超时
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
        // The pull-to-refresh mode is passed straight to buildPageParam, where it is read as 0, 1
        // or 2.
        requestPage(mode);
        requestMode = MODE_PULL;
    }

    @Override
    public void dataSetChanged(int sortOrder) {
        // Returns to row 0 and requests the first 20 rows. MODE_PREV makes receive show the
        // back-to-first-page toast when the page number changes.
        listView.setSelection(0);
        requestVisible(false);
        requestMode = MODE_PREV;
        onRefreshComplete();
    }

    @Override
    public void onRemove() {
        // Unregistering and clearing the handler stops this view from getting replies or timeout
        // messages after removal.
        ReceiverInstanceRegistry.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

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

    @Override
    public void parseRuntimeParam(BridgeMessage win_down) {
        // Only value type 1 carrying a StockItemExtra is used. Any other value leaves stockCode,
        // hk and sortOrder as they were.
        if(win_down==null||win_down.getValueType()!=1){
            return;
        }
        Object ins = win_down.getValue();
        if(ins==null||!(ins instanceof StockItemExtra)){
            return;
        }
        StockItemExtra extra = (StockItemExtra) ins;
        stockCode = extra.code;
        // Market 4098 turns on Hong Kong mode. Any other market turns it off, so a later US
        // parameter on the same view switches back to US mode.
        hk = extra.getIndex() == 4098;
        // The parameter's flags become the default sort order used when no saved sort text exists.
        sortOrder = extra.getFlags();
    }

    /**
     * Set to -1, which differs from any real position, so the first idle scroll after rows appear
     * always checks the loaded range.
     */
    private int lastFirstVisible = -1;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops on a new first row, and only in window mode. Paged mode
        // loads through pull-to-refresh instead.
        if(scrollState == SCROLL_STATE_IDLE)
        if (listView != null && listView.getFirstVisiblePosition() != lastFirstVisible
                && (!hk||hkLevel2)) {
            lastFirstVisible = listView.getFirstVisiblePosition();
            requestIfNearEnd();
        }
    }

    @Override
    public void receive(ResponseData response) {
        TableModel mtable;
        // Replies that are not a StuffTableStruct are ignored, and so are replies that cannot be
        // converted.
        if (tableStruct != null && response instanceof StuffTableStruct && tableStruct.columnIds != null) {
            mtable = StuffTableConverter.buildTableData(response, tableStruct, selectableColumns);
            if (mtable == null) {
                return;
            }
            final TableModel tableModel = mtable;
            //设置模型
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(tableModel);
                    if(hk&&!hkLevel2){
                        //提示当前页码
                        int last_page = 1;
                        if(getModel() != null){
                            // Pages are numbered from 1 by start row: a start row of 0 is page 1
                            // and a start row of 20 is page 2.
                            last_page = getModel().startIndex /PAGE_SIZE + 1;
                        }
                        int current_page = tableModel.startIndex/PAGE_SIZE + 1;

                        if(requestMode == MODE_PULL){
                            //如果不同页
                            if(last_page != current_page){
                                //使页头可见
                                listView.setSelection(0);
                            }
                            // For example, a total of 55 gives ceil(2.75) = 3 pages, and a start
                            // row of 40 gives the toast for page 3 of 3. With a total of 0 there
                            // are 0 pages, so no toast is shown.
                            int total_page =  (int)Math.ceil((float)tableModel.totalCount/PAGE_SIZE);
                            //说明有数据
                            if(current_page <= total_page){
                                String text = String.format("第%s页/共%s页",current_page,total_page) ;
                                ToastUtil.makeText(getContext(),text, 2000, 2).show();
                            }

                        }else if (requestMode == MODE_PREV) {
                            //如果不同页提示
                            if(last_page != current_page){
                                ToastUtil.makeText(getContext(),"已返回第一页", 2000, 2).show();
                            }
                        }
                        // Only paged replies end the refresh animation and cancel the timeout
                        // here.
                        onRefreshComplete();
                        handler.removeMessages(MSG_TIMEOUT);
                    }
                    setModel(tableModel);
                }
            });

        }
    }

    /**
     * 可见区域超出已加载数据时请求数据
     */
    public void requestIfNearEnd(){
        if(model != null && listView != null){
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();

            int pos = model.startIndex;
            int rows = model.rowCount;
            //如果该页面的数据不全
            if(first < pos || (last >= pos+rows && rows>0 && last < model.totalCount)){
                requestVisible(true);
            }
        }
    }


    @Override
    public void request() {
        requestMode = MODE_INIT;
        //关闭刷新
        onRefreshComplete();
        // In paged mode, MODE_TOP reloads the page at the current start, or row 0 when no model
        // exists. In window mode, the rows around the visible area are reloaded.
        if(hk&&!hkLevel2){
            requestPage(MODE_TOP);
        }else{
            requestVisible(true);
        }
    }

    /**
     * Runs on the main looper so the timeout can end the refresh animation and show its toast
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                //终止请求
                ReceiverInstanceRegistry.unregister(HkUsBankuaiGeguRefreshView.this);
                onRefreshComplete();
                ToastUtil.makeText(getContext(),"连接超时", 2000, 3).show();
            }
        }
    };



    /**
     * 获取列表中每一行数据视图
     *
     * @param position     当前列表中的行下标
     * @param convertView  如果不为空，当前视图被系统或自定义循环利用
     * @param parent       行视图包含的父视图
     * @param tableModel   表格数据模型
     * @param resId        未使用
     * @param refreshTimes 占位行使用的颜色数组
     * @return 当前行对应的视图
     */
    public View getListItemView(int position, View convertView, ViewGroup parent, TableModel tableModel, String[] resId, int[] refreshTimes) {
        View rowView;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //扣除模型的起始偏移
        if(!hk || hkLevel2){
            int patchLen = tableModel.getStartRow();
            position = patchLen>0?position-patchLen:position;
        }
        if (tableModel instanceof TableModel) {

            TableModel table = tableModel;
            DragableListViewItem item;
            if (convertView == null) {
                item = (DragableListViewItem) inflater.inflate(R.layout.column_dragable_list_item, null);
                convertView = item;
            } else {
                item = (DragableListViewItem) convertView;
            }
            item.setFontType(1);
            if (table != null) {
                // The tag is read before the range check, so placeholder rows are also given it.
                String tag = table.getValueById(position, 34338);
                if (position >= 0 && position < table.getRowCount()) {
                    item.setValues(table.getValues()[position],
                            StuffTableConverter.toOpaqueColors(table.getColors()[position]),
                            table.getValueById(position, 4), mColumnWidth, mColumnFixWidth, table.matchedColumnIndexes,
                            table.getRowType(position), tag);

                } else {
                    // Rows outside the loaded block show the loading text, use refreshTimes as
                    // colours and have row type 1 until a reply covers them.
                    item.setValues(table.getDefaultValues(LOADING_HINT), refreshTimes,
                            null, mColumnWidth, mColumnFixWidth, table.matchedColumnIndexes, 1,tag);
                }
            }
        }
        rowView = convertView;
        return rowView;
    }

    /**
     * Returns the list's shared horizontal scroll, or 0 when there is no list, so that reused rows
     * line up with the other rows.
     */
    public int getListMoveItemScrollX() {
        int scrollX = 0;
        if (listView != null && listView instanceof ColumnDragableListView) {
            scrollX = ((ColumnDragableListView) listView).getItemScrollX();
        }
        return scrollX;
    }

    /**
     * Keeps its own copy of the model and flags. receive updates this copy through setData and the
     * view's model through setModel.
     */
    public class RowAdapter extends BaseAdapter {
        private TableModel model = null;
        private int[] flags;

        private RowAdapter() {
        }

        public int getCount() {
            if (model != null) {
                // Paged mode shows only the loaded rows. Window mode shows the server total, using
                // placeholders for rows not yet loaded, and falls back to the loaded count when
                // the total is 0.
                if(hk && !hkLevel2){
                    return model.getRowCount();
                }
                int allCount = model.getTotalSize();
                return allCount>0? allCount:model.getRowCount();
            }
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            rowView = getListItemView(position, convertView, parent, model, null, flags);
            // The overlay view is always hidden. A reused row is then scrolled to the list's
            // current horizontal offset, so its columns match the other rows.
            View keyView = rowView.findViewById(R.id.overlay);
            keyView.setVisibility(View.GONE);
            if (rowView instanceof DragableListViewItem) {
                int moveX = getListMoveItemScrollX();
                View view = ((DragableListViewItem) rowView).getScrollableView();
                int currentX = view.getScrollX();
                if (moveX != currentX) {
                    view.scrollTo(moveX, rowView.getScrollY());
                }
            }
            return rowView;
        }

        public void setData(TableModel data) {
            if (data != null) {
                model = data;
                // Sizes the placeholder colours by the id list when present, otherwise by
                // columnCount. Every entry is -1.
                int colCount = model.columnCount;
                if (model.getIds() != null) {
                    colCount = model.getIds().length;
                }
                flags = new int[colCount];
                for (int i = 0; i < colCount; i++) {
                    if (i == 0) {
                        flags[i] = -1;
                    } else {
                        flags[i] = -1;
                    }
                }
            }
            // Called even when data is null, in which case the old model is shown again.
            notifyDataSetChanged();
        }

    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isHk() {
        return hk;
    }

    public boolean isHkLevel2() {
        return hkLevel2;
    }

    public void setIsHkLevel2(boolean isHkLevel2) {
        this.hkLevel2 = isHkLevel2;
    }
}
