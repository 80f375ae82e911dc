/*
 * Shows the self-stock list as a horizontally draggable landscape table. It subscribes with
 * function id 1264 only while the middleware's current page id equals its pageId, which
 * loadUiPageMode sets when getBaseDataCollect runs. doAfterReceiveData indexes each response row
 * by code and market id in stockRowMap, and getCustomItemView draws a row from the live model when
 * it can; otherwise it uses that map or the local copy of the self-stock list. onForeground
 * reloads the column ids and the code, price and market column positions from SelfCodeSyncManager
 * and may replay a cached StuffTableStruct. onBackground and onRemove unsubscribe and write that
 * struct back on a pool thread. A long press opens an edit popup that deletes a stock or sends a
 * pipe-separated reorder string, and self-stock callbacks repost a list refresh and a new request
 * onto the UI handler.
 */
package com.evtanix.android.component.hangqing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.AbstractUIManager;
import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.DataSeries;
import unnamed.GuideQueueManager;
import unnamed.LandCurveData;
import unnamed.LoginManager;
import unnamed.PreferenceUtil;
import unnamed.ResponseData;
import unnamed.SelfCodeSyncManager;
import unnamed.SelfStockInfo;
import unnamed.SelfStockListener;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;
import unnamed.StockItem;
import unnamed.StockManager;
import unnamed.SelfStockSyncManager;
import unnamed.TableModel;
import unnamed.ThreadPool;

/**
 * Gets table responses through the ColumnDragableTable machinery and self-stock change callbacks
 * as a SelfStockListener. It answers touch-intercept queries from an enclosing ViewScroller once
 * onForeground registers it.
 */
public class HangQingSelfcodeTableLandscape extends ColumnDragableTable
        implements SelfStockListener, ViewScroller.InterceptTouchListener {
    // 自选股编辑弹出窗口的边距问题
    private static final int BOTTOM_MARGIN = 10;
    public static final int ENABLED_FLAG = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;
    public static final int SHOW_POP_UP_NOTICE = 1;
    // 提示信息消失的时间
    public static final long GUIDE_DISMISS_DELAY_MS = 4000;
    /**
     * Action ids for buildMoveStockString. Only MOVE_TO_BOTTOM is tested there, so any other
     * value, MOVE_TO_TOP included, builds a move-to-top string.
     */
    public static final int MOVE_TO_TOP = 1;
    public static final String TAG = "HangQingSelfcodeTableLandscape";
    public static final String TIP = "landscape_tip";
    public static final int MOVE_TO_BOTTOM = 2;
    /**
     * Function id used both in the subscription request and in the BaseDataCollect built by
     * getBaseDataCollect.
     */
    public static final int REQUEST_FUNCTION_ID = 1264;
    /**
     * Key under which this table's sort state is stored; isSortStateChanged compares the sort id
     * kept under it with sortKey.
     */
    private static final int SELF_CODE_SORT_ID = 4052;
    /**
     * Sort parameters handed to BaseDataCollect; initSortData stores the same two settings, in the
     * opposite order, as the initial sort state.
     */
    private static final String DEFAULT_SORT_PARAMS = "sortorder=0\nsortid=-1";
    /**
     * Appended to pageId to form the behaviour string saved when the footer login button is
     * pressed, e.g. pageId 2201 gives "2201.login".
     */
    private static final String LOGIN_SUFFIX = ".login";
    /**
     * Event key recorded through StatisticsUtil each time a long press opens the edit popup.
     */
    private static final String CBAS_MENU = "g_zixuan.menu";
    private static final String CBAS_MENU_DELETE = "g_zixuan_menu.del";
    private static final String CBAS_MENU_TO_TOP = "g_zixuan_menu.totop";
    private static final String CBAS_MENU_TO_END = "g_zixuan_menu.toend";

    /**
     * Field ids of the code and price columns. onForeground finds where each sits in columnIds,
     * and rows are read with getCellValue by CODE_FIELD_ID.
     */
    public static final int CODE_FIELD_ID = 4;
    public static final int PRICE_FIELD_ID = 55;
    // 是否需要还原列表的x位置
    private static boolean needRestore = false;
    /**
     * Built lazily by showEditPopWindow on first use and then reused; each show rebinds its three
     * item listeners to the pressed stock and position.
     */
    public PopupWindow editPopWindow;
    /**
     * 引导页
     */
    public PopupWindow guidePopWindow;
    /**
     * Posted with GUIDE_DISMISS_DELAY_MS after the guide opens. The guide's dismiss listener
     * removes this callback, so a manual close leaves nothing pending.
     */
    public DismissGuideTask dismissGuideTask;
    /**
     * Set by loadUiPageMode from the current page; requestSelfStockData subscribes only while the
     * middleware's current page id equals this value.
     */
    public int pageId;
    /**
     * 1 for page 2201 and 3 for page 2238, left unchanged for other pages; onItemClick opens a
     * detail page only for these two modes.
     */
    public int pageMode;

    /**
     * 底部登录页
     */
    public View loginFooterView;
    /**
     * Button inside loginFooterView that records the behaviour string and then starts login.
     */
    public Button loginButton;
    /**
     * Not a separate list: getFooterView points it at this table's own list view, whose visibility
     * doAfterReceiveData switches against the add-stock layout.
     */
    public ColumnDragableListView footerListView;
    public String[] columnTitles = null;
    /**
     * Nearest ViewScroller ancestor, found on attach. onForeground registers this table as its
     * intercept listener and onBackground removes it.
     */
    private ViewScroller scroller;
    /**
     * Reused buffer that buildColumnOrderString rebuilds before each request string.
     */
    private StringBuilder columnOrderBuilder = new StringBuilder();
    /**
     * Sort id of the default order. initSortData stores it as the initial sort state, and any
     * other stored id counts as a user sort.
     */
    private int sortKey = -1;
    /**
     * Last response that had no header rows. It is written to the mobile data cache on background
     * or removal, and dropped when the column ids change.
     */
    public StuffTableStruct cachedStruct;
    /**
     * 按“代码_市场id”存放个股所在行的数据
     */
    public Map<String, StockRowData> stockRowMap = new HashMap<String, StockRowData>();
    /**
     * Private copy of the middleware's self-stock list, indexed by list line in getCustomItemView
     * and walked in order by saveStockListStruct.
     */
    private Vector<SelfStockInfo> selfStockList = new Vector<SelfStockInfo>();
    /**
     * onForeground reads the cached table only while this is true. A read made while not logged in
     * clears it, so that case replays the cache once; while logged in, the cache is replayed on
     * every foreground.
     */
    public boolean needCacheLoad = true;
    /**
     * 附加字段所在的列
     */
    private ArrayList<Integer> highlightColumns = new ArrayList<Integer>();

    /**
     * Positions in columnIds of the code, price and market id (34338) fields, or -1 when absent.
     * onForeground recomputes them, and lookupColumnValue searches nothing while any is -1.
     */
    public int codeColumnIndex = -1;
    public int priceColumnIndex = -1;
    public int marketColumnIndex = -1;
    /**
     * X of the last touch seen by onTouch, -1 until then; showEditPopWindow centres the edit popup
     * on it.
     */
    public float touchX = -1;

    /**
     * 组件是否已经被加到视图中
     */
    public boolean attached = false;
    /**
     * 是否在后台运行
     */
    public boolean inBackground = false;
    /**
     * Field ids of the displayed columns in order. They are sent with the subscription, and
     * lookupColumnValue only matches rows of the same length.
     */
    public int[] columnIds;
    /**
     * Source of columnIds and columnTitles, read here and again on every onForeground.
     */
    public SelfCodeSyncManager selfCodeSyncPcManager;
    private LayoutInflater inflater;

    /**
     * Registers as a self-stock listener at once; onRemove unregisters it. It then records which
     * columns hold ids 4, 5, 34393 or 34338: for columnIds {55, 4, 34338}, highlightColumns
     * becomes [1, 2].
     */
    public HangQingSelfcodeTableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        MiddlewareProxy.addSelfStockChangeListener(this);
        selfCodeSyncPcManager = SelfCodeSyncManager
                .getInstance(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        columnIds = selfCodeSyncPcManager.getColumnIds();
        columnTitles = selfCodeSyncPcManager.getColumnTitles();
        // Replaces the inherited extraIdList with the four ids checked just below.
        extraIdList = new ArrayList<Integer>();
        extraIdList.add(4);
        extraIdList.add(5);
        extraIdList.add(34393);
        extraIdList.add(34338);
        if (columnIds != null) {
            int columnLength = columnIds.length;
            for (int i = 0; i < columnLength; i++) {
                if (extraIdList.contains(columnIds[i])) {
                    highlightColumns.add(i);
                }
            }
        }
        overlayEnabled = true;
    }

    /**
     * 判断数据的有效性:
     * 只有列数据存在且每行值和宽度数据存在且一一对应才有效
     */
    private boolean isRowDataValid(TableModel tableModel, int index) {
        // The index must already be offset past header rows. A row counts only when the values and
        // colors arrays both exist with equal row counts, since getCustomItemView indexes both
        // with it.
        return tableModel != null && index >= 0 && index < tableModel.getRowCount()
                && tableModel.getValues() != null && tableModel.getColors() != null
                && tableModel.getValues().length == tableModel.getColors().length;
    }

    /**
     * 判断当前点击的View高度是否处于屏幕的最底部,决定编辑弹出窗口的底部边距
     */
    private boolean isNearScreenBottom(View view) {
        // Compares the view's screen y plus BOTTOM_MARGIN with the popup height: with a popup 200
        // high, a row at y 300 gives true (310 >= 200) and a row at y 100 gives false (110 < 200).
        int[] location = new int[] { 0, 0 };
        view.getLocationOnScreen(location);
        return location[1] + BOTTOM_MARGIN >= editPopWindow.getHeight();
    }

    /**
     * 将缓存写入放入后台线程执行
     */
    private void persistCacheAsync() {
        // cachedStruct is captured before the hand-off, so the pool thread writes the struct
        // current at call time even if the field is cleared later. Nothing is written when there
        // is no cache or the struct is null.
        if (MiddlewareProxy.getMobileDataCache() != null) {
            final StuffTableStruct table = cachedStruct;
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (table != null) {
                        MiddlewareProxy.getMobileDataCache().writeCache(table.getCacheBuffer());
                    }
                }
            });
        }
    }

    /**
     * 按代码和市场id保存每行的数据、宽度等信息
     */
    private void buildStockRowMap(TableModel tableModel) {
        // Cleared first so stocks missing from the new response no longer resolve. Rows without a
        // code or market id are skipped, and a later row with the same key replaces an earlier
        // one.
        stockRowMap.clear();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String code = tableModel.getCellValue(i, CODE_FIELD_ID);
            String marketId = tableModel.getCellValue(i, 34338);
            if (code != null && marketId != null) {
                StockRowData stockData = new StockRowData();
                stockData.values = tableModel.getValues()[i];
                stockData.widths = tableModel.getColors()[i];
                stockData.fixCount = tableModel.getFixCount(i);
                stockData.marketId = marketId;
                // Key is code + "_" + market id, e.g. code 000001 in market 17 gives "000001_17";
                // getCustomItemView and onItemClick build the same key to look rows up.
                stockRowMap.put(code + "_" + marketId, stockData);
            }
        }
    }

    /**
     * 刷新本地的自选股列表
     */
    private void refreshSelfStockList() {
        // Copies under the source vector's lock so the copy and the count match even while other
        // threads change the list. The inherited row-count override is set to the self-stock
        // count; a null source leaves both as they were.
        Vector<SelfStockInfo> list = MiddlewareProxy.getSelfStockInfoList();
        if (list != null) {
            synchronized (list) {
                selfStockList.clear();
                selfStockList.addAll(list);
                listDataCountOverride = list.size();
            }
        }
    }

    /**
     * 将列表每列的顺序封装成|分割的字符串
     */
    private void buildColumnOrderString() {
        // Writes each column id followed by '|', so {55, 4, 34338} gives "55|4|34338|"; with no
        // ids, the previous contents stay.
        if (columnIds != null && columnIds.length > 0) {
            columnOrderBuilder.delete(0, columnOrderBuilder.length());
            for (int i = 0; i < columnIds.length; i++) {
                columnOrderBuilder.append(columnIds[i]).append("|");
            }
        }

    }

    /**
     * 初始化表格排序的信息
     */
    private void initSortData() {
        // Stores the initial state only when none exists, so a sort the user picked survives later
        // calls from getBaseDataCollect.
        SortStateData sortData = getSortStateData(SELF_CODE_SORT_ID);
        if (sortData == null) {
            addFrameSortData(SELF_CODE_SORT_ID,
                    new SortStateData(0, sortKey, null, "sortid=-1\nsortorder=0"));
        }
    }

    public static boolean isNeedRestore() {
        return needRestore;
    }

    /**
     * Static, so the guide popup is attempted at most once per process across all instances;
     * showGuidePopWindow sets it before checking the stored show count.
     */
    private static boolean guideShown = false;

    /**
     * Static entry used by the UI-thread runnables of both listener callbacks to refresh the list
     * copy of the given instance.
     */
    public static void refreshFromOuter(HangQingSelfcodeTableLandscape component) {
        component.refreshSelfStockList();
    }

    /**
     * 校验后将股票加入自选缓存，成功则加入列表
     */
    private void addSelfStockIfValid(StockItem stockInfo, ArrayList<StockItem> selfStockInfoList) {
        // The stock goes into the list only when the middleware accepts it into the self-stock
        // cache; a null stock is ignored.
        if (stockInfo != null) {
            if (MiddlewareProxy.checkAndAddSelfStockToCache(stockInfo)) {
                selfStockInfoList.add(stockInfo);
            }
        }
    }

    /**
     * 向上查找父容器中的ViewScroller
     */
    private void findViewScroller(ViewParent viewParent) {
        // Walks up one parent per recursive call; scroller stays unchanged when no ancestor is a
        // ViewScroller.
        if (viewParent != null) {
            if (viewParent instanceof ViewScroller) {
                scroller = (ViewScroller) viewParent;
            } else {
                ViewParent parent = viewParent.getParent();
                findViewScroller(parent);
            }
        }
    }

    public static void setNeedRestore(boolean restore) {
        needRestore = restore;
    }

    /**
     * 根据代码及市场id查找当前列表中是否存在此股票,若存在返回其现价
     *
     * @param code
     * @param marketId
     * @return
     */
    private String lookupColumnValue(TableModel tableModel, String code, String marketId) {
        // Returns "--" when nothing matches or an input or column index is missing. Otherwise it
        // returns the cell in the column with id 55 from the first matching row.
        String lastPrice = "--";
        if (tableModel != null && tableModel.getValues() != null
                && tableModel.getValues().length != 0 && code != null
                && codeColumnIndex != -1 && priceColumnIndex != -1 && marketColumnIndex != -1) {
            for (String[] baseElements : tableModel.getValues()) {
                // With a usable market id, a row must match both code and market; without one, the
                // first row with the code wins. Either way, rows whose length differs from
                // columnIds are skipped.
                if (HexinUtils.isMarketIdAvailable(marketId)) {
                    if (baseElements.length == columnIds.length && code.equals(baseElements[codeColumnIndex])
                            && marketId.equals(baseElements[marketColumnIndex])) {
                        lastPrice = baseElements[priceColumnIndex];
                        break;
                    }
                } else if (baseElements.length == columnIds.length && code.equals(baseElements[codeColumnIndex])) {
                    lastPrice = baseElements[priceColumnIndex];
                    break;
                }
            }
        }
        return lastPrice;

    }

    /**
     * 自动填充第一列,在获取自选股列表返回数组长度不合格的时候填充之
     *
     * @param column0
     */
    private String[] fillFirstColumn(String[] columns, String column0) {
        // A non-empty array is changed in place, with only its first cell replaced. A null or
        // empty one becomes a new array sized to columnIds, so three ids give {column0, "--",
        // "--"}.
        if (columns != null && columns.length > 0) {
            // 填充第一列的值 第一列即为股票名称
            columns[0] = column0;
        } else {
            columns = new String[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                if (i == 0) {
                    columns[i] = column0;
                } else {
                    columns[i] = "--";
                }
            }
        }
        return columns;
    }

    /**
     * 用来获取mode的模式
     */
    private void loadUiPageMode() {
        // pageId takes any current page id, while pageMode changes only for the two ids handled
        // here and otherwise keeps its old value. With no UI manager or page, both stay unchanged.
        AbstractUIManager uiManager = MiddlewareProxy
                .getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int currentId = uiManager.getCurrentPage().getPageId();
            switch (currentId) {
                case 2201:
                    pageMode = 1;
                    break;
                case 2238:
                    pageMode = 3;
                    break;
            }
            pageId = currentId;
        }
    }

    /**
     * 判断用户是否改变表格的排序方式
     */
    public boolean isSortStateChanged() {
        // Also switches custom item views: they are turned on, then off again while a user sort is
        // active, so each caller decides how rows are drawn. A missing sort state counts as
        // unchanged.
        setNeedCustomItemView(true);
        if (getSortStateData(SELF_CODE_SORT_ID) != null && getSortStateData(SELF_CODE_SORT_ID).getSortId() != sortKey) {
            setNeedCustomItemView(false);
            return true;
        }
        return false;
    }

    /**
     * Only DragableListViewItem rows carrying a stock open the popup; true tells
     * ItemLongClickListener the press was handled.
     */
    public boolean onItemLongClick(View view, int position) {
        if (getModel() != null && position >= 0 && view instanceof DragableListViewItem) {
            StockItem stockInfo = ((DragableListViewItem) view).getStockInfo();
            if (stockInfo != null) {
                showEditPopWindow(view, stockInfo, position);
                StatisticsUtil.recordEvent(CBAS_MENU, true);
                return true;
            }
        }
        return false;
    }

    /**
     * The popup is created before the stock is checked, so an invalid press still builds it. The
     * listeners are rebound on every show so they act on this press's stock and position.
     */
    public void showEditPopWindow(View view, final StockItem stockInfo, final int position) {
        if (editPopWindow == null) {
            createEditPopWindow();
        }
        if (stockInfo == null || !stockInfo.hasCode()) {
            AmLog.logWarn(TAG, "stockInfo is null or stockcode is invaliable when showSelfcodeEditPopWindow()");
            return;
        }

        View rootView = editPopWindow.getContentView();
        if (rootView == null) {
            AmLog.logWarn(TAG, "rootView is null when showSelfcodeEditPopWindow()");
            return;
        }
        rootView.setBackgroundResource(R.drawable.selfcode_edit_pop_bg);
        TextView deleteTextView = (TextView) rootView.findViewById(R.id.selfcode_edit_delete);
        TextView totopTextView = (TextView) rootView.findViewById(R.id.selfcode_edit_totop);
        TextView tobottomTextView = (TextView) rootView.findViewById(R.id.selfcode_edit_tobottom);
        // 删除股票
        deleteTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion passes the fixed page id 2201 and -1, whatever pageId holds.
                dismissPopWindow(editPopWindow);
                MiddlewareProxy
                        .deleteSelfcode(2201, -1, stockInfo.code,
                                stockInfo.marketId);
            }
        });

        // 将选中的股票移到顶部
        totopTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow(editPopWindow);
                // A null or empty string, returned when the stock is not in the list or is its
                // only entry, sends nothing.
                String result = buildMoveStockString(stockInfo, position, MOVE_TO_TOP);
                if (!TextUtils.isEmpty(result)) {
                    SelfStockSyncManager.getInstance().requestSelfStockSync(result);
                }
            }
        });

        // 将选中的股票移到尾部
        tobottomTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow(editPopWindow);
                String string = buildMoveStockString(stockInfo, position, MOVE_TO_BOTTOM);
                if (!TextUtils.isEmpty(string)) {
                    SelfStockSyncManager.getInstance().requestSelfStockSync(string);
                }
            }
        });

        // Starts at half the window width, or at touchX minus half the popup width once a touch is
        // known, then clamps into [0, window width - popup width]. Window 1080, popup 300 and a
        // touch at 1000 give 850, clamped to 780.
        int popWidthWindow = HexinUtils.getWindowWidth() / 2;
        // 修正偏移量
        int maxXOffset = HexinUtils.getWindowWidth() - editPopWindow.getWidth();
        if (touchX != -1) {
            popWidthWindow = (int) touchX - editPopWindow.getWidth() / 2;
        }
        int vgrvityX = Math.max(Math.min(popWidthWindow, maxXOffset), 0);

        // The negative offset lifts the popup up from the row's bottom edge. For a row 100 high
        // and a popup 200 high, y is 290, or 280 when isNearScreenBottom is false.
        int y = view.getHeight() + editPopWindow.getHeight() - BOTTOM_MARGIN;
        if (!isNearScreenBottom(view)) {
            y -= BOTTOM_MARGIN;
        }
        editPopWindow.showAsDropDown(view, vgrvityX, -y);
    }

    /**
     * 当前页面为本页时订阅自选股数据
     */
    public void requestSelfStockData() {
        // Subscribes only while this table's page is current, so a call while another page is
        // shown does nothing.
        if (MiddlewareProxy.getCurrentPageId() == this.pageId) {
            //获取自选股请求
            String string = getRequestText(false);
            MiddlewareProxy.subscribeRequest(this.pageId, REQUEST_FUNCTION_ID, getInstanceId(), string, true, false, columnIds, null, 1);
        }
    }

    /**
     * Draws one list row. A valid model row supplies its arrays, with a missing market id taken
     * from the self-stock entry on the same line. Otherwise the row comes from the self-stock
     * list: a missing name is looked up, and stockRowMap supplies earlier values when it has the
     * key; without a match, a placeholder row headed by the name is drawn.
     */
    @Override
    public View getCustomItemView(int lineId, View convertView, ViewGroup parent, TableModel tableModel, String[] columnData, int[] columnWidth) {
        int rowIndex;
        if (tableModel != null) {
            rowIndex = tableModel.getHeaderCount() > 0 ? lineId - tableModel.getHeaderCount() : lineId;
        } else {
            rowIndex = 0;
        }
        DragableListViewItem convertView1;
        if (convertView == null) {
            // Falls back to an inflater from the context when the field is null.
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            convertView1 = (DragableListViewItem) inflater.inflate(R.layout.column_dragable_list_item,
                    null);
        } else {
            convertView1 = (DragableListViewItem) convertView;
        }
        convertView1.setFontType(fontType);
        if (isRowDataValid(tableModel, rowIndex)) {
            String stockcode = tableModel.getCellValue(rowIndex, CODE_FIELD_ID);
            String maketId = tableModel.getCellValue(rowIndex, 34338);
            if (TextUtils.isEmpty(maketId) && selfStockList.size() > lineId) {
                SelfStockInfo selfstock = selfStockList.get(lineId);
                if (selfstock != null && !TextUtils.isEmpty(selfstock.getMarketId())) {
                    maketId = selfstock.getMarketId();
                }
            }
            AmLog.logInfo("AM_REALDATA", "tit():stockcode=" + stockcode);
            convertView1.setValues(tableModel.getValues()[rowIndex], tableModel.getColors()[rowIndex], stockcode,
                    getColumnWidth(), getFixColumnWidth(), tableModel.matchedColumnIndexes, tableModel.getFixCount(rowIndex), maketId);
        } else {
            // A line past the self-stock list returns the recycled or new view without setting any
            // values.
            if (selfStockList == null || selfStockList.size() <= lineId) {
                return convertView1;
            }
            SelfStockInfo info = selfStockList.get(lineId);
            // A null entry still draws the passed-in column data, with no code or market.
            if (info == null) {
                convertView1.setValues(columnData, columnWidth, null,
                        getColumnWidth(), getFixColumnWidth(), highlightColumns, 1, null);
            } else {
                final String stockCode = info.getCode();
                String stockName = info.getName();
                final String marketId = info.getMarketId();
                // “--”表示本地不存在个股，从服务器获取
                if (TextUtils.isEmpty(stockName)) {
                    // An empty stored name takes the price-column value of a matching model row,
                    // saved on the entry unless it is "--".
                    stockName = lookupColumnValue(model, stockCode, marketId);
                    if (!"--".equals(stockName)) {
                        info.setName(stockName);
                    }
                }
                // The name goes into the first cell of the supplied data, or into a fresh
                // placeholder row when none is supplied.
                columnData = fillFirstColumn(columnData, stockName);
                // A row kept from an earlier response takes precedence over the filled data, along
                // with its widths and fixed count; otherwise one fixed column is used.
                if (stockRowMap.get(stockCode + "_" + marketId) != null) {
                    StockRowData rowData = stockRowMap.get(stockCode + "_" + marketId);
                    columnData = rowData.values;
                    columnWidth = rowData.widths;
                    int fixCount = rowData.fixCount;
                    convertView1.setValues(columnData, columnWidth, stockCode,
                            getColumnWidth(), getFixColumnWidth(), highlightColumns, fixCount, marketId);
                } else {
                    convertView1.setValues(columnData, columnWidth, stockCode,
                            getColumnWidth(), getFixColumnWidth(), highlightColumns, 1, marketId);
                }
            }
        }
        return convertView1;
    }

    /**
     * Unsubscribes this instance before the superclass handles the change.
     */
    @Override
    public void dataSetChanged(int id) {
        MiddlewareProxy.unSubscribe(getInstanceId());
        super.dataSetChanged(id);
    }

    /**
     * Restores the list's x position and empties the adapter's model, then subscribes again; the
     * subscription still depends on the page check in requestSelfStockData.
     */
    @Override
    public void defaultRequest() {
        setListViewXRestore();
        if (simpleListAdapter != null) {
            simpleListAdapter.clearModel();
        }
        requestSelfStockData();
    }

    /**
     * After the superclass has built model, a response without header rows is kept as cachedStruct
     * and the row map is rebuilt. With rows and in foreground, the guide is shown (through
     * GuideQueueManager when logged in, otherwise the local popup) and the list replaces the
     * add-stock layout; otherwise the add-stock layout shows instead.
     */
    @Override
    public void doAfterReceiveData(final ResponseData responseData) {
        super.doAfterReceiveData(responseData);
        if (model != null) {
            if (model.getHeaderCount() == 0) {
                // The cast requires such a response to be a StuffTableStruct.
                cachedStruct = (StuffTableStruct) responseData;
            }
            buildStockRowMap(model);
            if (!inBackground && model.getRowCount() > 0) {
                if (StockManager.getInstance().isLoggedIn()) {
                    GuideQueueManager.getInstance().showGuide();
                } else {
                    showGuidePopWindow();
                }
                ViewParent parent = getParent();
                if (parent instanceof HangQingSelfCodeTableContainer) {
                    HangQingSelfCodeTableContainer container = (HangQingSelfCodeTableContainer) parent;
                    // footerListView must already have been set by getFooterView; the swap happens
                    // only when the parent is a HangQingSelfCodeTableContainer.
                    footerListView.setVisibility(View.VISIBLE);
                    container.setAddStockLayoutVisible(false);
                }
            } else {
                ViewParent parent = getParent();
                if (parent instanceof HangQingSelfCodeTableContainer) {
                    HangQingSelfCodeTableContainer container = (HangQingSelfCodeTableContainer) parent;
                    footerListView.setVisibility(View.GONE);
                    container.setAddStockLayoutVisible(true);
                }
            }
        }
    }

    /**
     * Refreshes pageId and pageMode and seeds the sort state before packing them with the column
     * ids, titles and default sort params.
     */
    @Override
    public BaseDataCollect getBaseDataCollect() {
        setNeedHeaderrestoreButton(true);
        loadUiPageMode();
        initSortData();
        return new BaseDataCollect(
                SELF_CODE_SORT_ID,
                REQUEST_FUNCTION_ID,
                pageId,
                pageMode,
                columnIds,
                columnTitles,
                DEFAULT_SORT_PARAMS
        );
    }

    /**
     * Produces "columnorder=" plus the ids and "\r\n", e.g. "columnorder=55|4|\r\n". The real-time
     * parameter string from resources follows only while no user sort is active, and
     * isSortStateChanged also switches custom item views here.
     */
    @Override
    public String getExtrRequestStr(boolean paramBoolean) {
        StringBuffer requestBuffer = new StringBuffer();
        buildColumnOrderString();
        requestBuffer.append("columnorder=");
        requestBuffer.append(columnOrderBuilder);
        requestBuffer.append("\r\n");
        if (!isSortStateChanged()) {
            requestBuffer.append(getResources().getString(R.string.self_code_real_time_param));
        }
        return requestBuffer.toString();
    }

    /**
     * Points footerListView at this table's list view and builds the login footer hidden; initView
     * detaches it when the user info is not temporary.
     */
    @Override
    public View getFooterView() {
        footerListView = this.getListView();
        footerListView.setArrowHidden(true);
        loginFooterView = LinearLayout.inflate(getContext(),
                R.layout.selfcode_login_view, null);
        loginButton = (Button) loginFooterView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr(pageId + LOGIN_SUFFIX);
                LoginManager.getInstance().login();
            }
        });
        footerListView.setFooterDividersEnabled(false);
        loginFooterView.setVisibility(View.GONE);
        return loginFooterView;
    }

    /**
     * Adds five dimension resources: the guide offset plus title bar, tab, list header and one
     * cell height. The guide image starts past those bars and one row.
     */
    public int getGuidePopWindowStartOffsetY() {
        int guideOffsetY = getResources().getDimensionPixelSize(R.dimen.selfcode_guide_offsety);
        guideOffsetY += getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        guideOffsetY += getResources().getDimensionPixelSize(R.dimen.selfstock_tab_height);
        guideOffsetY += getResources().getDimensionPixelSize(R.dimen.dragablelist_header_height);
        guideOffsetY += getResources().getDimensionPixelSize(R.dimen.dragablelist_cell_height);
        return guideOffsetY;
    }

    /**
     * Needs getFooterView to have run, since it uses loginFooterView and footerListView. For a
     * non-temporary user, the login footer is hidden and detached.
     */
    public void initView() {
        if (!MiddlewareProxy.isUserInfoTemp()) {
            loginFooterView.setVisibility(View.GONE);
            footerListView.removeFooterView(loginFooterView);
            footerListView.setFooterDividersEnabled(true);
        }
    }

    /**
     * Returns true only for touches inside this view's hit rect. A move dragging right with the
     * row already at scroll x 0, or dragging left with no scroll room left, returns false.
     */
    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean validMoveEvent = true;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getListView().isDragToRight) {
                if (getListView().getMoveItemScrollX() == 0) {
                    validMoveEvent = false;
                }
            } else if (getListView().isDragToLeft) {
                if (getListView().getAvailableToScroll() == 0) {
                    validMoveEvent = false;
                }
            }
        }
        Rect rect = new Rect();
        getHitRect(rect);
        return rect.contains(x, y) && validMoveEvent;
    }

    /**
     * Marks the view attached, which showGuidePopWindow requires, and searches its ancestors for
     * the ViewScroller.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        findViewScroller(getParent());
    }

    /**
     * Unsubscribes and writes the cache on a pool thread, resets the adapter and closes both
     * popups. It then stops footer list scrolling and leaves the scroller; inBackground makes
     * doAfterReceiveData skip the guide.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        inBackground = true;
        MiddlewareProxy.unSubscribe(getInstanceId());
        persistCacheAsync();
        SimpleListAdapter simpleListAdapter = getSimpleListAdapter();
        if (simpleListAdapter != null) {
            simpleListAdapter.resetAdapter();
        }
        dismissPopWindow(editPopWindow);
        dismissPopWindow(guidePopWindow);
        GuideQueueManager.getInstance().onBackground();
        if (footerListView != null) {
            footerListView.finishScroll();
        }
        if (scroller != null) {
            scroller.removeInterceptTouchListener();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Long presses reach onItemLongClick through ItemLongClickListener.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColorId(R.color.transparent_bg);
        setLongClickable(true);
        setOnItemLongClickListener(new ItemLongClickListener());
    }

    /**
     * Reloads the column ids and their positions before super.onForeground runs, and refreshes the
     * self-stock list before a cached table is replayed through receive.
     */
    @Override
    public void onForeground() {
        super.updateColumnWidth();
        initView();
        // 需要时还原listView到原始的x位置
        if (needRestore) {
            // The restore runs once per raised flag, which is cleared right after.
            setListViewXRestore();
            needRestore = false;
        }

        // 判断一下自选列有没有变化，如果变化了，则清理缓存
        if (!Arrays.equals(selfCodeSyncPcManager.getColumnIds(), columnIds)) {
            // When the column set changed, rows kept under the old layout no longer line up with
            // the columns, so both the row map and the cached struct are dropped.
            stockRowMap.clear();
            cachedStruct = null;
        }
        columnIds = selfCodeSyncPcManager.getColumnIds();
        columnTitles = selfCodeSyncPcManager.getColumnTitles();
        // Positions are reset first so a field missing from the new columns stays -1; for ids {4,
        // 55, 34338}, code becomes 0, price 1 and market 2.
        priceColumnIndex = -1;
        codeColumnIndex = -1;
        marketColumnIndex = -1;
        if (columnIds != null) {
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == PRICE_FIELD_ID) {
                    priceColumnIndex = i;
                    continue;
                } else if (columnIds[i] == CODE_FIELD_ID) {
                    codeColumnIndex = i;
                    continue;
                } else if (columnIds[i] == 34338) {
                    marketColumnIndex = i;
                }
            }
        }
        inBackground = false;
        super.onForeground();
        refreshSelfStockList();
        //用户手动对自选表进行了排序，改口令不能读缓存
        if (!isSortStateChanged() && MiddlewareProxy.getMobileDataCache() != null && needCacheLoad) {
            // When not logged in, the cache is replayed this once and needCacheLoad turns off;
            // when logged in, it stays on.
            if (!StockManager.getInstance().isLoggedIn()) {
                needCacheLoad = false;
            }
            StuffTableStruct cacheStuffTableStruct = MiddlewareProxy.getMobileDataCache().readCache();
            if (cacheStuffTableStruct != null) {
                receive(cacheStuffTableStruct);
            }
        }
        if (header != null) {
            header.setBackgroundColorResId(R.color.hq_global_bg);
        }
        // The scroller is told the view became visible and takes this table as its intercept
        // listener, which onBackground undoes.
        if (scroller != null) {
            scroller.visibleChanged(true);
            // 设置拦截的回调
            scroller.setInterceptTouchListener(this);
        }

    }

    /**
     * Acts only when the stock has a row in stockRowMap. pageMode 1 opens action 2205 with the
     * market id and pageMode 3 opens action 2215. The stock is then written to the database for
     * any pageMode, even when no page was opened.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
                            long id) {
        if (getModel() != null && getBaseBaseDataCollect() != null) {
            // The cast requires every clicked item view to be a DragableListViewItem.
            StockItem stocktInfo = ((DragableListViewItem) view).getStockInfo();
            if (stocktInfo == null) {
                return;

            }
            StockRowData rowData = stockRowMap.get(stocktInfo.code + "_" + stocktInfo.marketId);
            if (rowData != null) {
                switch (pageMode) {
                    case 1:
                        perforOnItemClick(itemPosition,
                                2205, view, stocktInfo, stocktInfo.marketId);
                        break;
                    case 3:
                        performOnItemClickGG(itemPosition,
                                2215, view, stocktInfo);
                        break;
                }
                MiddlewareProxy.updateStockInfoToDb(stocktInfo);
            }
        }
    }

    /**
     * Unregisters the listener added in the constructor and writes the cache in the background;
     * the row map is cleared only when not in landscape.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        MiddlewareProxy.removeSelfStockChangeListener(this);
        persistCacheAsync();
        // 横屏模式下不用清理数据
        if (!HexinUtils.isLandscape()) {
            stockRowMap.clear();
        }
    }

    /**
     * Records the x of every non-null event for popup placement in showEditPopWindow.
     */
    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        if (event != null) {
            touchX = event.getX();
        }
    }

    /**
     * Saves the list struct with the item position, then sends action request 1 with the given
     * action id and market id, carrying a prepared SubStateMessage for the stock.
     */
    public void perforOnItemClick(int itemPosition, int requestAction, View view,
                                  StockItem selectedStockInfo, String marketId) {
        if (selectedStockInfo == null) {
            return;
        }
        saveStockListStruct(itemPosition, getModel());
        ActionRequest actionRequest = new ActionRequest(1, requestAction, (byte) 1, marketId);
        SubStateMessage param = new SubStateMessage(1, selectedStockInfo);
        param.prepare();
        actionRequest.setParam(param);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * 关闭正在显示的弹出窗口
     *
     * @param window
     */
    public void dismissPopWindow(PopupWindow window) {
        // Ignores null windows and windows that are not showing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void request() {
        requestSelfStockData();
    }

    /**
     * Unless a user sort is active or the self-stock list is empty, LandCurveData is built from
     * the self-stock list, not the model. x gets names, y codes and extra market ids, in list
     * order, with the item position as point count; otherwise the superclass builds it.
     */
    @Override
    public void saveStockListStruct(int ResultStrcutSize, TableModel tableModel) {
        // 因为用户改变了列表的排序方式，所以操作缓存的结果与当前List中不一致，所以不再处理缓存操作
        if (!isSortStateChanged() && selfStockList.size() > 0) {
            DataSeries xDataSeries = new DataSeries();
            DataSeries yDataSeries = new DataSeries();
            DataSeries extraDataSeries = new DataSeries();
            ArrayList<StockItem> selfStockInfoList = new ArrayList<StockItem>();
            for (int i = 0; i < selfStockList.size(); i++) {
                SelfStockInfo info = selfStockList.get(i);
                if (info == null) {
                    continue;
                }
                String selfLocalPrice = lookupColumnValue(tableModel, info.getCode(), info.getMarketId());
                // A missing name ("--", null, empty or "null") takes the price-column value, saved
                // on the entry unless it is "--". A different valid value instead replaces the
                // name in the database.
                if ("--".equals(info.getName()) || info.getName() == null || "".equals(info.getName()) || "null".equals(info.getName())) {
                    xDataSeries.add(selfLocalPrice);
                    if (!"--".equals(selfLocalPrice)) {
                        info.setName(selfLocalPrice);
                    }
                } else if (!TextUtils.equals(info.getName(), selfLocalPrice) && !TextUtils.isEmpty(selfLocalPrice)
                        && !"null".equals(selfLocalPrice) && !"--".equals(selfLocalPrice)) {
                    // 界面值与本地自选缓存都有效且不相等时,更新数据库中的股票信息
                    StockItem stockInfo = new StockItem(info.getName(), info.getCode(),
                            info.getMarketId());
                    // The database is updated only when it already holds the stock.
                    StockItem dbStock = MiddlewareProxy.getStockInfoFromDB(stockInfo);
                    if (dbStock != null) {
                        dbStock.name = selfLocalPrice;
                        MiddlewareProxy.updateStockInfoToDb(dbStock);
                    }
                    xDataSeries.add(selfLocalPrice);
                } else {
                    xDataSeries.add(info.getName());
                }
                yDataSeries.add(info.getCode());
                // An empty market id is resolved from the code, with "" when none is known, so
                // extra stays aligned with x and y.
                if (TextUtils.isEmpty(info.getMarketId())) {
                    String marketid = MiddlewareProxy.getStockMarket(info.getCode());
                    if (marketid == null) {
                        marketid = "";
                    }
                    extraDataSeries.add(marketid);
                } else {
                    extraDataSeries.add(info.getMarketId());
                }

            }

            LandCurveData landCurveData = new LandCurveData();
            landCurveData.setPointCount(ResultStrcutSize);
            landCurveData.setXData(xDataSeries);
            landCurveData.setYData(yDataSeries);
            landCurveData.setExtraData(extraDataSeries);
            // The smooth flag carries the result of isAllSameMarketIdInList on the collected
            // market ids.
            landCurveData.setSmooth(HexinUtils.isAllSameMarketIdInList(extraDataSeries));
            MiddlewareProxy.saveTitleLabelListStruct(landCurveData);
        } else {
            super.saveStockListStruct(ResultStrcutSize, tableModel);
        }
    }

    /**
     * Posts the list refresh and a new request to the UI handler; with no handler, the change is
     * ignored.
     */
    @Override
    public void selfStockChange(boolean changed, String extra) {
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshFromOuter(HangQingSelfcodeTableLandscape.this);
                    requestSelfStockData();
                }
            });
        }
    }

    /**
     * Does the same as selfStockChange once a sync succeeds.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshFromOuter(HangQingSelfcodeTableLandscape.this);
                    requestSelfStockData();
                }
            });
        }
    }

    /**
     * 将选中的股票移到指定位置请求口令
     *
     * @param selectedStockInfo
     * @param itemPosition 选中位置
     */
    public String buildMoveStockString(final StockItem selectedStockInfo, int itemPosition,
                                       int actionId) {
        // Builds "codes,markets" with both parts pipe separated. The selected stock is matched by
        // code and market id, or by code and position when the entry's market id is not usable,
        // and left out of the loop output. With A/m1, B/m2, C/m3 and B selected, bottom gives
        // "A|C|B|,m1|m3|m2" and top gives "B|A|C|,m2|m1|m3|".
        if (selectedStockInfo == null || TextUtils.isEmpty(selectedStockInfo.code)) {
            return null;
        }
        Vector<SelfStockInfo> selfStockInfoList = MiddlewareProxy.getSelfStockInfoList();
        if (selfStockInfoList == null || selfStockInfoList.size() <= 0) {
            return null;
        }
        StringBuffer stockCodes = new StringBuffer();
        StringBuffer marketIds = new StringBuffer();
        int selfStockSize = selfStockInfoList.size();
        // 在自选股列表中不存在这个股票
        boolean isStockExist = false;
        for (int i = 0; i < selfStockSize; i++) {
            SelfStockInfo selfStockInfo = selfStockInfoList.get(i);
            if (selfStockInfo == null) {
                continue;
            }
            if ((!TextUtils.isEmpty(selectedStockInfo.code) && TextUtils.equals(selectedStockInfo.code,
                    selfStockInfo.getCode()))
                    && ((HexinUtils.isMarketIdAvailable(selfStockInfo.getMarketId()) && TextUtils
                            .equals(selectedStockInfo.marketId, selfStockInfo.getMarketId())) || (!HexinUtils.isMarketIdAvailable(selfStockInfo.getMarketId()) && i == itemPosition))) {
                isStockExist = true;
                continue;
            }
            // A null market id is written as "" so codes and markets keep the same count.
            stockCodes.append(selfStockInfo.getCode());
            stockCodes.append("|");

            String marketId = selfStockInfo.getMarketId() == null ? "" : selfStockInfo.getMarketId();
            marketIds.append(marketId);
            marketIds.append("|");
        }
        // Null when the stock wasn't found or was the only one, leaving nothing to reorder.
        if (stockCodes.length() <= 0 || !isStockExist) {
            return null;
        }
        if (actionId == MOVE_TO_BOTTOM) { // 移动到尾部
            stockCodes.append(selectedStockInfo.code).append("|").append(",");
            marketIds.append(selectedStockInfo.marketId);
            return stockCodes.append(marketIds).toString();
        } else { // 移动到顶部
            stockCodes.append(",");
            stockCodes.append(selectedStockInfo.marketId);
            stockCodes.append("|");
            stockCodes.append(marketIds);
            return selectedStockInfo.code + "|" + stockCodes.toString();
        }
    }

    /**
     * Shows a full-screen guide once: the static guideShown blocks repeats in this process, and a
     * stored count of 1 or more blocks it afterwards. The image sits at
     * getGuidePopWindowStartOffsetY, through topMargin below API 14 and setY otherwise; a tap or
     * the 4-second task closes it.
     */
    @SuppressLint("NewApi")
    public void showGuidePopWindow() {
        if (!guideShown && attached && !inBackground) {
            guideShown = true;
            // guideShown is already set when this check returns, so later calls in this process
            // don't read the count again.
            int showTimes = PreferenceUtil.getInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", 0);
            if (showTimes >= 1) {
                return;
            }
            if (guidePopWindow != null && guidePopWindow.isShowing()) {
                return;
            }
            showTimes++;
            guidePopWindow = new PopupWindow(getContext());
            // -1 is MATCH_PARENT for both size setters.
            guidePopWindow.setHeight(-1);
            guidePopWindow.setWidth(-1);
            guidePopWindow.setFocusable(true);
            guidePopWindow.setOutsideTouchable(true);
            guidePopWindow.setBackgroundDrawable(new BitmapDrawable());
            RelativeLayout rootView = new RelativeLayout(getContext());
            rootView.setBackgroundResource(R.drawable.ggqq_yindao_bg);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            ImageView imageView = new ImageView(getContext());
            int height = getResources().getDimensionPixelSize(
                    R.dimen.selfcode_guide_pop_height);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            int startOffsetY = getGuidePopWindowStartOffsetY();
            if (Build.VERSION.SDK_INT < 14) {
                params2.topMargin = startOffsetY;
            } else {
                imageView.setY(startOffsetY);
            }
            imageView.setBackgroundResource(R.drawable.selfcode_edit_guide_image);
            rootView.addView(imageView, params2);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopWindow(guidePopWindow);
                }
            });
            rootView.setContentDescription(getContext().getString(R.string.special_window_close));
            // Removing dismissGuideTask here keeps the timed task from running after a tap or
            // another close.
            guidePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    removeCallbacks(dismissGuideTask);
                }
            });
            guidePopWindow.setContentView(rootView);
            guidePopWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            // The count is stored only after the popup is shown, so an early return records
            // nothing.
            PreferenceUtil.putInt(
                    "_sp_selfstock_xw_tip",
                    "sp_key_show_selfcode_guide", showTimes);
            // 延迟消失
            postDelayed(dismissGuideTask = new DismissGuideTask(), GUIDE_DISMISS_DELAY_MS);
        }
    }

    /**
     * Needs getFooterView to have run; colours and the button background come from the current
     * theme through ThemeManager.
     */
    public void applyLoginViewTheme() {
        loginFooterView.findViewById(R.id.login_layout_divide).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        loginButton.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.stocksearch_background));
        loginButton.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) loginFooterView.findViewById(R.id.login_tips)).setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_light_color));
    }

    /**
     * 自选股编辑框
     */
    public void createEditPopWindow() {
        // The WRAP_CONTENT width is replaced two lines later by the fixed width dimension, so both
        // sizes come from dimension resources that showEditPopWindow and isNearScreenBottom read
        // back.
        editPopWindow = new PopupWindow(getContext());
        editPopWindow.setFocusable(true);
        editPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        editPopWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_selfcode_edit_pop_layout, null);
        // 计算窗口宽
        editPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        int textPadding = getResources().getDimensionPixelSize(
                R.dimen.selfcode_edit_pop_width);
        int textHeight = getResources().getDimensionPixelSize(
                R.dimen.selfcode_edit_pop_height);
        editPopWindow.setHeight(textHeight);
        editPopWindow.setWidth(textPadding);
        editPopWindow.setContentView(view);
    }

    /**
     * 自选股每个Item的长按事件, 转交给外部类处理
     */
    public class ItemLongClickListener implements
            ColumnDragableListView.OnLongClickListener {

        private ItemLongClickListener() {
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Passes the outer class's result through unchanged.
            if (HangQingSelfcodeTableLandscape.this.onItemLongClick(view, position)) {
                return true;
            } else {
                return false;
            }
        }

    }


    /**
     * 延时关闭引导窗口
     */
    public class DismissGuideTask implements Runnable {
        /**
         * Closes the guide if it is still showing; showGuidePopWindow posts it.
         */
        @Override
        public void run() {
            dismissPopWindow(guidePopWindow);
        }
    }

    /**
     * 保存某只股票所在行的数据、列宽、固定列数及市场id
     */
    public class StockRowData {
        /**
         * Row values and widths from a response, plus its fixed column count, reused by
         * getCustomItemView when a line is drawn from the self-stock list.
         */
        public String[] values;
        public int[] widths;
        public int fixCount;
        public String marketId;

        /**
         * Instances are made only in buildStockRowMap.
         */
        private StockRowData() {
        }

    }
}
