/*
 * A LinearLayout-based table that shows several groups of quote rows in an expandable list whose
 * columns scroll sideways together, with one group per entry of the request model the subclass
 * supplies. After inflation it sizes the cells, builds the shared header from that model and wires
 * the list to an adapter that reads groupData directly. On foreground it creates one RequestClient
 * per group and sends requests for groups still flagged, then restores any saved scroll position.
 * Each client parses its response into a TableModel and posts the result into groupData, and
 * refreshing waits while the list scrolls. Child clicks cache the group's stock list and send a
 * page-jump action chosen by pageType.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingAHListItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.LandCurveData;
import unnamed.TitleStruct;
import unnamed.PageState;
import unnamed.ComponentContainer;
import unnamed.ThemeListener;
import unnamed.TableRow2;
import unnamed.StockItem;
import unnamed.BaseComponentContainer;
import unnamed.StockItemExtra;
import unnamed.TechStockKey;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.ServerDataClient;
import unnamed.StockOrderRequest;
import unnamed.DataSeries;
import unnamed.AmLog;
import unnamed.GotoFrameAction;
import unnamed.TableModel;

/**
 * Subclasses supply the request model, group titles, expandability and the more-button choice. The
 * inflated layout must hold the list and header views that onFinishInflate looks up by id, or most
 * of the setup is skipped.
 */
public abstract class ColumnDragableExpandableListViewTable extends LinearLayout implements BaseComponentContainer, ComponentContainer {
    private static final String TAG = "ColumnDragableExpandableListViewTable";

    private ColumnDragableExpandableListView listView;
    private BaseExpandableListAdapter adapter;
    private DragableListViewItemExt headerItem;
    private View footerView;
    private View headerView;
    public RequestModel requestModel;
    public TableModel headerData;
    /**
     * One slot per group, sized from requestModel.codes in initModel. A slot stays null until that
     * group's response is stored, and the adapter reports zero children for it in the meantime.
     */
    public TableModel[] groupData;
    private LayoutInflater inflater;
    private String loadingText;
    /**
     * 各分组数据的请求 Client
     */
    private ArrayList<RequestClient> requestClients = null;
    public ThemeChangeListener themeListener;
    private int fontType = 1;// 字体类型
    /**
     * Group titles indexed by group position; initModel swaps a null from the subclass for an
     * empty array so later lookups skip the text instead of failing.
     */
    private String[] titleTexts = null;
    /**
     * Column ids treated as locked columns; parseModel records the positions where they survive
     * filtering, and that list reaches the row views as matchedColumnIndexes.
     */
    private ArrayList<Integer> fixedColumnIds = null;
    /**
     * Maps a group's row key to the target id used on click by the GG, KLINE and HP page types; it
     * is filled in init and cleared and dropped on removal.
     */
    private HashMap<Integer, Integer> idMapping = new HashMap<Integer, Integer>();

    public static final int HQ_CODE_4 = 4;
    public static final int HQ_CODE_5 = 5;
    /**
     * 行情字体
     */
    public static final int FONT_TYPE_HANGQING = 1;
    public static final int FONT_TYPE_WEITUO = 2;
    public static final int PAGE_TYPE_GG = 1;
    public static final int PAGE_TYPE_BK = 2;
    public static final int PAGE_TYPE_HP = 3;
    public static final int PAGE_TYPE_KLINE = 4; /* 技术指标 */
    public static final int PAGE_TYPE_AH = 5;
    public static final int PAGE_TYPE_V_GJS = 6;
    public static final int PAGE_TYPE_L_GJS = 7;
    public static final int PAGE_TYPE_USER_DEFINED = 8;
    public static final int PAGE_TYPE_POPUP_VIEW = 9;
    public static final int PAGE_TYPE_HGT = 10; /* 沪港通页面 */

    public static final int PAGE_TYPE_QIQUAN = 11; /* 期权 */
    /**
     * -1 means no pending position. restoreListPosition fills it from the saved page state and
     * setListState applies it once, then resets it.
     */
    public int mCurrentListViewItemPosition = -1;

    /**
     * Static, so a width computed by one instance is shared by every instance; 125 stays in use
     * until computeCellWidths runs in portrait.
     */
    private static int cellWidth = 125;
    private static int firstColumnWidth = 125;

    /**
     * Selects setValues (two lines) or setValuesWithOneLine in bindItem and bindItemWithIds; with
     * any other value the row views are left unbound.
     */
    private int fixCountLineType = 2;// 固定列多排标志
    public static final int FIXCOUNT_LINE_ONE = 1;
    public static final int FIXCOUNT_LINE_TWO = 2;
    /**
     * Starts at -1 so the first updateTheme call always applies the colours.
     */
    private int currentTheme = -1;

    /**
     * 列表是否已停止滚动
     */
    public boolean mIsStopScroll = true;
    /**
     * Read from styled attribute index 0 in init and applied to the list in setupListView.
     */
    public boolean mEnableFastScroll = false;
    /**
     * Keeps onComponentContainerForeground from rebuilding the clients on every foreground;
     * onComponentContainerRemove clears it.
     */
    public boolean isInitRequestClient = false;

    /**
     * 有没有接收新的数据
     */
    public boolean mIsReceiveNewDatas = true;
    /**
     * Per-group flag for a still-needed request, parallel to requestClients. Set true when the
     * clients are created and on every background, cleared when that group's data is stored.
     */
    public boolean[] mNeedRequestFlags = null;

    public ColumnDragableExpandableListViewTable(Context context) {
        super(context);
        init(context, null);
    }

    public ColumnDragableExpandableListViewTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Runs from both constructors, before the child views exist, so only non-view state is set
     * here. The attributes are read by index: 0 is fast scroll, 1 is font type.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AndroidColumnDragableTable);
        mEnableFastScroll = a.getBoolean(0, false);
        //字体类型: 默认行情字体。
        fontType = a.getInt(1, FONT_TYPE_HANGQING);
        a.recycle();
        // The locked columns are 4 and 5 (HQ_CODE_4 and HQ_CODE_5) and 34338, which
        // saveStockListStruct labels as the market id column.
        fixedColumnIds = new ArrayList<Integer>();
        fixedColumnIds.add(HQ_CODE_4);
        fixedColumnIds.add(HQ_CODE_5);
        fixedColumnIds.add(34338);
        // Keys are compared against requestModel.rowKeys on click, and several keys share one
        // target, e.g. 2315 through 2321 all map to 2216.
        idMapping.put(2202, Integer.valueOf(2210));
        idMapping.put(2239, Integer.valueOf(2224));
        idMapping.put(2336, 2338);
        idMapping.put(2315, Integer.valueOf(2216));
        idMapping.put(2316, Integer.valueOf(2216));
        idMapping.put(2321, Integer.valueOf(2216));
        idMapping.put(2317, Integer.valueOf(2216));
        idMapping.put(2318, Integer.valueOf(2216));
        idMapping.put(2319, Integer.valueOf(2216));
        idMapping.put(2320, Integer.valueOf(2216));
        idMapping.put(2271, 2360);
    }

    /**
     * Order matters: the cell widths and the model must be ready before setupListView, which
     * expands one group per groupData slot that initModel creates.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(this.getContext());
        loadingText = getResources().getString(R.string.list_loading);
        listView = (ColumnDragableExpandableListView) findViewById(R.id.dragable_expandablelistview);
        headerItem = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        adapter = new ListAdapter();
        themeListener = new ThemeChangeListener();

        computeCellWidths();
        initModel();
        setupListView();
    }

    public boolean isHeaderSortable() {
        return false;
    }

    public abstract boolean isMoreButtonEnabled();

    /**
     * Only in portrait. When more than three but fewer than four default cells fit beside the
     * first column, the cells widen so three fill the rest; at four or more, four fill it. A
     * window width of zero or less keeps the resource values.
     */
    private void computeCellWidths() {
        if (!HexinUtils.isLandscape()) {
            cellWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
            firstColumnWidth = (int) getResources().getDimension(R.dimen.dp_92);
            int allWidth = HexinUtils.getWindowWidth();
            if (allWidth > 0) {
                // 根据屏幕宽度调整单元格宽度
                if (allWidth > firstColumnWidth + cellWidth * 3 && allWidth < firstColumnWidth + cellWidth * 4) {
                    if ((allWidth - firstColumnWidth) % 3 == 0) {
                        cellWidth = (allWidth - firstColumnWidth) / 3;
                    } else {
                        cellWidth = (allWidth - firstColumnWidth) / 3 + 1;
                    }
                } else if (allWidth >= firstColumnWidth + cellWidth * 4) {
                    if ((allWidth - firstColumnWidth) % 4 == 0) {
                        cellWidth = (allWidth - firstColumnWidth) / 4;
                    } else {
                        cellWidth = (allWidth - firstColumnWidth) / 4 + 1;
                    }
                }
            }
        }
    }

    /**
     * When the subclass returns no request model this returns before groupData is created, so
     * groupData stays null.
     */
    private void initModel() {
        requestModel = getRequestDateModel();
        if (requestModel == null) {
            AmLog.logError(TAG, " sub class do not init BaseDataCollect");
            return;
        }
        titleTexts = getGroupTitleText();
        if (titleTexts == null) {
            titleTexts = new String[0];
            AmLog.logError(TAG, " sub class do not init TitleText");
        }
        // headerData is built only once and kept across later calls; the header gets sortability,
        // the model, the column titles and ids, and the font type.
        if (headerItem != null) {
            if (headerData == null) {
                headerData = new TableModel(-1, requestModel.columnIds, requestModel.columnTitles);
            }
            headerItem.setSortable(isHeaderSortable());
            headerItem.setModel(headerData);
            headerItem.setValues(headerData.columnNames, headerData.getColumnIds());
            headerItem.reSetSelectView();
            // 设置标签头的字体类型 默认以行情字体显示
            headerItem.setFontType(fontType);
        }

        // The number of groups is fixed here by the length of codes; responses fill the slots
        // later.
        groupData = new TableModel[requestModel.codes.length];
    }

    /**
     * The footer and header are added before setAdapter, which older platform versions require for
     * list header and footer views.
     */
    private void setupListView() {
        if (listView != null && adapter != null) {
            footerView = getListFooterView();
            if (footerView != null) {
                listView.addFooterView(footerView);
            }
            headerView = getListHeaderView();
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }
            listView.setAdapter(adapter);
            if (headerItem != null) {
                listView.setListHeader(headerItem);
            }
            // The default group indicator is removed because bindGroupView draws its own expand
            // icon.
            listView.setGroupIndicator(null);
            listView.setCacheColorHint(0);
            listView.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
            listView.setIndicatorBounds(0, 0);
            listView.setClickable(true);
            listView.setFastScrollEnabled(mEnableFastScroll);
            // The handler always returns true, so the platform's own toggle never runs; a group
            // changes only when isGroupExpandable is true, and the subclass hears of it through
            // onGroupExpandChanged.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (isGroupExpandable()) {
                        if (!listView.isGroupExpanded(groupPosition)) {
                            listView.expandGroup(groupPosition);
                            onGroupExpandChanged(true, groupPosition);
                        } else {
                            listView.collapseGroup(groupPosition);
                            onGroupExpandChanged(false, groupPosition);
                        }
                    }
                    return true;
                }

            });
            // Works with receive: while the list scrolls, new data only sets mIsReceiveNewDatas,
            // and reaching idle does the one deferred notifyDataSetChanged.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            mIsStopScroll = true;
                            AmLog.logInfo("hqinfo", "onScrollStateChanged_idel");
                            if (mIsReceiveNewDatas) {
                                adapter.notifyDataSetChanged();
                                mIsReceiveNewDatas = false;
                            }
                            break;
                        case SCROLL_STATE_FLING:
                            mIsStopScroll = false;
                            AmLog.logInfo("hqinfo", "onScrollStateChanged_fling");
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            mIsStopScroll = false;
                            AmLog.logInfo("hqinfo", "onScrollStateChanged_scroll");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // With getItemClickAble false no child listener is set, so child rows trigger no jump.
            if (getItemClickAble()) {
                listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        onExpandableListViewItemClick(parent, v, groupPosition, childPosition, id);
                        return true;
                    }
                });
            }
        }

        // Every group starts expanded, one per groupData slot.
        for (int i = 0; i < groupData.length; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new search title view is inflated on every call.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setCustomView((LinearLayout) inflater.inflate(R.layout.view_title_search, null, false));
        titleStruct.setCustomViewEnabled(true);
        return titleStruct;
    }

    /**
     * Only the two row view types carry stock info; any other view, or a row without stock info,
     * ends the click. The hook runs first with 2205 as action id whatever the page type, and
     * updateStockInfoToDb runs after the switch, also for page types that have no case.
     */
    public void onExpandableListViewItemClick(AdapterView<?> parent, View v, int groupPosition, int childPosition, long id) {
        if (groupData == null || requestModel == null) {
            return;
        }
        StockItem stockInfo = null;
        if (v instanceof DragableListViewItem) {
            stockInfo = ((DragableListViewItem) v).getStockInfo();
        } else if (v instanceof HangQingAHListItemView) {
            stockInfo = ((HangQingAHListItemView) v).getStockInfo();
        }
        if (stockInfo == null) {
            return;
        }
        onItemClickHook(stockInfo, groupPosition, childPosition, requestModel.pageType, 2205);
        switch (requestModel.pageType) {
            // The GG case falls back to 2205 when the group's row key has no entry in idMapping.
            case PAGE_TYPE_GG:
                int tzdxStuff = -1;
                // The lookup key here is the clicked group's row key, so the default id is used
                // unless a matching key was placed in the map.
                if (idMapping.containsKey(requestModel.rowKeys[groupPosition])) {
                    tzdxStuff = idMapping.get(requestModel.rowKeys[groupPosition]).intValue();
                } else {
                    tzdxStuff = 2205;
                }
                performOnItemClickGG(groupPosition, childPosition, tzdxStuff, v, stockInfo);
                break;
            case PAGE_TYPE_BK:
                performOnItemClickBK(groupPosition, childPosition, v, stockInfo);
                break;
            // Same row-key lookup as the GG case, with 2217 as the fallback;
            // performOnItemClickKLine uses this id only when the group has a tech page.
            case PAGE_TYPE_KLINE:
                int stuff = -1;
                if (idMapping.containsKey(requestModel.rowKeys[groupPosition])) {
                    stuff = idMapping.get(requestModel.rowKeys[groupPosition]).intValue();
                } else {
                    stuff = 2217;
                }
                performOnItemClickKLine(groupPosition, childPosition, stuff, v, stockInfo);
                break;
            // AH and HGT both go through performOnItemClickAH, which sets the fixed market only
            // for HGT.
            case PAGE_TYPE_AH:
                //A+H跳转
                performOnItemClickAH(groupPosition, childPosition, 2205, v, stockInfo);
                break;
            // HP uses the GG jump, with 2215 as the fallback id.
            case PAGE_TYPE_HP:
                int stuffId = -1;
                if (idMapping.containsKey(requestModel.rowKeys[groupPosition])) {
                    stuffId = idMapping.get(requestModel.rowKeys[groupPosition]).intValue();
                } else {
                    stuffId = 2215;
                }
                performOnItemClickGG(groupPosition, childPosition, stuffId, v, stockInfo);
                break;
            // The GJS jumps read the stock from the view themselves, so stockInfo is not passed;
            // the two variants differ only in target id.
            case PAGE_TYPE_L_GJS:
                performOnItemClickGJS(groupPosition, childPosition, 2354, v);
                break;
            case PAGE_TYPE_V_GJS:
                performOnItemClickGJS(groupPosition, childPosition, 2351, v);
                break;
            case PAGE_TYPE_HGT:
                performOnItemClickAH(groupPosition, childPosition, 2205, v, stockInfo);
                break;
            case PAGE_TYPE_QIQUAN:
                performOnItemClickQiQuan(groupPosition, childPosition, 4002, v, stockInfo);
                break;
            default:
                break;
        }
        MiddlewareProxy.updateStockInfoToDb(stockInfo);
    }

    /**
     * Maps the group's rowValues entry to a tech page id. For example, rowValues[label] of 4084
     * gives 7104. Unknown values, a label out of range or no model give -1, which makes the caller
     * fall back to the plain jump.
     */
    private int getTechPageId(int label) {
        int towardPid = -1;
        if (requestModel != null && label >= 0 && label < requestModel.rowValues.length) {
            if (requestModel.rowValues[label] == 4083) {
                towardPid = 7103;
            } else if (requestModel.rowValues[label] == 4084) {
                towardPid = 7104;
            } else if (requestModel.rowValues[label] == 4092) {
                towardPid = 7114;
            }
        }
        return towardPid;
    }

    /**
     * Sends a GotoFrameAction to pageId with the stock as payload after caching the group list; no
     * market id is set on this request.
     */
    public final void performOnItemClickQiQuan(int groupPosition, int childPosition, int pageId, View view, StockItem stockInfo) {
        if (null == stockInfo) {
            return;
        }
        saveStockListStruct(childPosition, groupData, groupPosition);
        ActionRequest2 request = new GotoFrameAction(1, pageId);
        TableRow2 extra = new SubStateMessage(1, stockInfo);
        extra.resetFields();
        request.setParam(extra);
        //发送请求
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Groups without a known tech page fall back to the GG jump with 2205, so stuffId applies only
     * to tech groups. For those, the payload is a tech stock key (code, name, market) plus the
     * target page id, wrapped with message type 21.
     */
    public final void performOnItemClickKLine(int groupPosition, int childPosition, int stuffId, View view, StockItem stockInfo) {
        int towardPid = getTechPageId(groupPosition);
        if (towardPid <= 0) {
            performOnItemClickGG(groupPosition, childPosition, 2205, view, stockInfo);
            return;
        }
        if (null == stockInfo) {
            return;
        }
        saveStockListStruct(childPosition, groupData, groupPosition);
        String marketId = stockInfo.marketId;
        ActionRequest2 request = new ActionRequest(1, stuffId, (byte) 1, marketId);
        StockOrderRequest param = HexinUtils.createTechStockInfo(new TechStockKey(stockInfo.code, stockInfo.name, marketId,
                1), towardPid);
        request.setParam(new SubStateMessage(21, param));
        //发送请求
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Reads the stock from the clicked view, casting it to DragableListViewItem. The action
     * carries stockInfo's market, and the payload carries the view's stock tagged with the group's
     * rowValues entry as index. Unlike the other jumps it does not cache the stock list.
     */
    public final void performOnItemClickBK(int groupPosition, int childPosition, View v, StockItem stockInfo) {
        if (groupData == null) {
            return;
        }
        StockItem bkStockItem = ((DragableListViewItem) v).getStockInfo();
        if (bkStockItem == null) {
            return;
        }
        ActionRequest2 request2 = new ActionRequest(1, 2210, (byte) 1, stockInfo.marketId);
        StockItemExtra extra = new StockItemExtra(bkStockItem.name, bkStockItem.code, bkStockItem.marketId);
        extra.setIndex(requestModel.rowValues[groupPosition]);
        TableRow2 message = new SubStateMessage(1, extra);
        message.resetFields();
        request2.setParam(message);
        MiddlewareProxy.executorAction(request2);
    }

    /**
     * Caches the group list first, so the target page can read the neighbouring stocks. The market
     * is set after construction, and the message fields are reset before the message is attached.
     */
    public final void performOnItemClickGG(int groupPosition, int childPosition, int stuffId, View view, StockItem stockInfo) {
        if (null == stockInfo) {
            return;
        }
        saveStockListStruct(childPosition, groupData, groupPosition);
        ActionRequest request = new ActionRequest(1, stuffId, (byte) 1, null);
        request.setMarketId(stockInfo.marketId);
        TableRow2 message = new SubStateMessage(1, stockInfo);
        message.resetFields();
        request.setParam(message);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Same as the GG jump, except that for HGT pages the market is overwritten after the param is
     * set; the override still comes before executorAction, so the sent request carries it.
     */
    public final void performOnItemClickAH(int groupPosition, int childPosition, int stuffId, View view, StockItem stockInfo) {
        if (null == stockInfo) {
            return;
        }
        saveStockListStruct(childPosition, groupData, groupPosition);
        ActionRequest request = new ActionRequest(1, stuffId, (byte) 1, null);
        request.setMarketId(stockInfo.marketId);
        TableRow2 message = new SubStateMessage(1, stockInfo);
        message.resetFields();
        request.setParam(message);
        if (requestModel != null && requestModel.pageType == PAGE_TYPE_HGT) {
            // 沪港通页面使用固定的市场标识
            request.setMarketId("73");
        }

        MiddlewareProxy.executorAction(request);
    }

    /**
     * Same steps as the GG jump, but the stock comes from the view, which must be a
     * DragableListViewItem.
     */
    public final void performOnItemClickGJS(int groupPosition, int childPosition, int stuffId, View view) {
        StockItem stockInfo = ((DragableListViewItem) view).getStockInfo();
        if (null == stockInfo) {
            return;
        }
        saveStockListStruct(childPosition, groupData, groupPosition);
        ActionRequest request = new ActionRequest(1, stuffId, (byte) 1, null);
        request.setMarketId(stockInfo.marketId);
        TableRow2 message = new SubStateMessage(1, stockInfo);
        message.resetFields();
        request.setParam(message);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Snapshots the whole group in row order: names as X data, codes as Y data, market ids as
     * extra data. The clicked position is stored relative to the group's startIndex, e.g. child 12
     * with startIndex 10 stores 2. A missing slot saves nothing and leaves any earlier cache in
     * place.
     */
    public void saveStockListStruct(int goodsIndex, TableModel[] groupData, int groupIndex) {
        if (groupData == null)
            return;
        if (groupIndex < 0 || groupIndex > groupData.length)
            return;
        TableModel data = groupData[groupIndex];
        if (data == null)
            return;
        //将证券列表进行缓存
        LandCurveData dataInfo = new LandCurveData();
        int codeId = 4;//股票代码
        int textId = 55;//股票名称
        int marketId = 34338;//股票市场id
        DataSeries stockCodes = new DataSeries();
        DataSeries stockNames = new DataSeries();
        DataSeries stockMarketIds = new DataSeries();

        // Iterates rowCount rows as reported by the model, reading each column by id rather than
        // by index.
        final int row = data.rowCount;
        for (int ri = 0; ri < row; ri++) {
            stockNames.add(data.getValueById(ri, textId));
            stockCodes.add(data.getValueById(ri, codeId));
            stockMarketIds.add(data.getValueById(ri, marketId));
        }
        dataInfo.setPointCount(goodsIndex - data.startIndex);
        dataInfo.setXData(stockNames);
        dataInfo.setYData(stockCodes);
        dataInfo.setExtraData(stockMarketIds);
        // The smooth flag carries the result of isAllSameMarketIdInList over the collected market
        // ids.
        dataInfo.setSmooth(HexinUtils.isAllSameMarketIdInList(stockMarketIds));
        //将该列表进行缓存
        MiddlewareProxy.saveTitleLabelListStruct(dataInfo);
    }

    /**
     * Reapplies every theme colour on each bind because group views are reused across theme
     * changes. The expand icon follows isExpanded only when groups are expandable. The more area
     * shows only when it is enabled and the group is expanded; INVISIBLE keeps its space in the
     * row layout.
     */
    public void bindGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hq_global_bg));
        ImageView rightArrow = (ImageView) view.findViewById(R.id.rightarrow);
        TextView rightMoreText = (TextView) view.findViewById(R.id.rightmore);
        view.findViewById(R.id.dividerline2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        // The right arrow always gets the close icon, whatever the expand state.
        rightArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_close));
        rightMoreText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        TextView textView = (TextView) view.findViewById(R.id.showtext);
        if (titleTexts != null && groupPosition >= 0 && titleTexts.length > groupPosition) {
            textView.setText(titleTexts[groupPosition]);
        }
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.textblack));
        ImageView imageView = (ImageView) view.findViewById(R.id.expand_button);
        int res = ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_expand);
        if (!isExpanded) {
            res = ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_label_grey_close);
        }
        if (isGroupExpandable()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(res);
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setBackgroundResource(0);
        }
        RelativeLayout rtLayout = (RelativeLayout) view.findViewById(R.id.rightCklick);
        if (isMoreButtonEnabled() && isExpanded) {
            rtLayout.setVisibility(View.VISIBLE);
        } else {
            rtLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads groupData live on every call. Group and child ids are only positions and hasStableIds
     * is false, so the list rebinds by position after each notifyDataSetChanged.
     */
    public class ListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            if (groupData != null) {
                return groupData.length;
            }
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null slot, or a position past the array, counts as zero rows, so a group shows as
            // an empty header until its response arrives.
            if (groupData != null && groupPosition < groupData.length && groupData[groupPosition] != null) {
                return groupData[groupPosition].rowCount;
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupData != null && groupPosition < groupData.length) {
                return groupData[groupPosition];
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the row's string array from the group's values.
            if (groupData != null && groupPosition < groupData.length && groupData[groupPosition].values != null
                    && groupData[groupPosition].values.length > childPosition) {
                return groupData[groupPosition].values[childPosition];
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The custom view hook is asked only when there is no view to reuse, and a custom view is
         * returned without bindGroupView. A reused view is always bound by bindGroupView.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                View view = getCustomGroupView(groupPosition, isExpanded, convertView, parent);
                if (view != null) {
                    return view;
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar, null);
                }
            }
            bindGroupView(groupPosition, isExpanded, convertView, parent);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The view comes from the subclass when isCustomChildView is true, otherwise from
            // getChildItemView.
            AmLog.logInfo("AM_HQ_TABLE", TAG + " getView groupPosition = " + groupPosition + "   childposition = " + childPosition);
            View view = null;
            if (isCustomChildView()) {
                view = getCustomChildView(groupPosition, childPosition, isLastChild, convertView, parent, groupData);
            } else {
                view = getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent, groupData);
            }

            // Recycled rows keep their old horizontal offset, so each row is moved to the list's
            // shared offset to line up with the header and the other rows. Example: list offset
            // 250 and a recycled row at 0 give scrollTo(250, y).
            if (view instanceof DragableListViewItem) {
                int itemScrollx = getListMoveItemScrollX();
                View scrollableView = ((DragableListViewItem) view).getScrollableView();
                int viewScrollx = scrollableView.getScrollX();
                //如果两个值相等,说明界面不需要重新移动
                if (itemScrollx != viewScrollx) {
                    scrollableView.scrollTo(itemScrollx, view.getScrollY());
                }
            }
            //-----------add for accessibility----------------
            if (titleTexts != null && groupPosition >= 0 && titleTexts.length > groupPosition) {
                view.setContentDescription(String.format(getContext().getString(R.string.label_list_description), titleTexts[groupPosition], childPosition));
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Hook for a list header view; null adds none. setupListView asks for it once.
     */
    public View getListHeaderView() {
        return null;
    }

    /**
     * Hook for a list footer view; null adds none.
     */
    public View getListFooterView() {
        return null;
    }

    /**
     * When true, getChildView uses getCustomChildView instead of the built-in row binding.
     */
    public boolean isCustomChildView() {
        return false;
    }

    /**
     * Default returns null; a subclass that enables custom child views must return a row here.
     */
    public DragableListViewItem getCustomChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, TableModel[] groupData) {
        return null;
    }

    /**
     * Default null makes getGroupView inflate the standard label bar.
     */
    public View getCustomGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * The list's shared horizontal offset, or 0 before the list view has been found.
     */
    public int getListMoveItemScrollX() {
        return listView != null ? listView.getItemScrollX() : 0;
    }

    /**
     * Converts the list's child position to a row of the held data using getStartRow: a start of 0
     * or less uses the position as is, otherwise the start is subtracted, e.g. start 20 and child
     * 25 give row 5. Rows outside the held data get a placeholder with the loading text first and
     * "--" elsewhere.
     */
    private View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, TableModel[] groupData) {
        if (groupData == null || groupPosition > groupData.length - 1) {
            AmLog.logInfo("AM_HQ_TABLE", "ColumnDragableExpandableListViewTablegetListItemView()" + "    date is null or groupposition is invalidate");
            return null;
        }
        TableModel data = groupData[groupPosition];
        // A null slot fails this test, so convertView is returned as passed, unbound and possibly
        // null.
        if (data instanceof TableModel) {
            int startPosition = data.getStartRow();
            int realChildPosition = 0;
            if (startPosition <= 0) {
                realChildPosition = childPosition;
            } else {
                realChildPosition = childPosition - startPosition;
            }

            DragableListViewItem childView = null;
            if (convertView == null) {
                // Reused views are assumed to be the same row type and are cast without a check.
                childView = (DragableListViewItem) inflater.inflate(R.layout.column_dragable_list_item, null);
                convertView = childView;
            } else {
                childView = (DragableListViewItem) convertView;
            }
            //子 view 是复用的，需在绑定数据前设置字体类型
            childView.setFontType(fontType);
            // The data holds the rows from startPosition on, so rows are checked and bound by
            // realChildPosition, their place in the held data.
            if (realChildPosition >= 0 && realChildPosition < data.getRowCount()) {
                bindItemWithIds(childView, realChildPosition, data);
            } else {
                bindItem(childView, realChildPosition, data, buildGroupTitles(data), createEmptyColors(data));
            }
        }
        return convertView;
    }

    /**
     * One entry per column id: the loading text in the first, "--" in the rest. For example, 4
     * columns give [loading, --, --, --]. Returns null when the data or its column ids are null.
     */
    public String[] buildGroupTitles(TableModel data) {
        String[] titles = null;
        if (data != null && data.getColumnIds() != null) {
            titles = new String[data.getColumnIds().length];
            for (int i = 0; i < titles.length; i++) {
                if (i == 0) {
                    titles[i] = loadingText;
                } else {
                    titles[i] = "--";
                }
            }
        }
        return titles;
    }

    /**
     * One opaque white colour per column; no columns gives an empty array.
     */
    private int[] createEmptyColors(TableModel data) {
        int count = 0;
        if (data != null && data.getColumnIds() != null) {
            count = data.getColumnIds().length;
        }
        int[] colors = new int[count];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFFFFFFFF;
        }
        return colors;
    }

    /**
     * Binds a placeholder row from the given default texts and colours instead of the model's
     * values.
     */
    public void bindItem(DragableListViewItem view, int childPosition, TableModel data, String[] defaultValues, int[] defaultColors) {
        if (data == null) {
            return;
        }
        // Looked up for every row, including placeholder rows; a row outside the held data reads
        // "--".
        String marketIdData = data.getValueById(childPosition, 34338);
        if (fixCountLineType == FIXCOUNT_LINE_TWO) {
            // Placeholder rows get no second-line value and a locked-column count of 1.
            view.setValues(defaultValues, defaultColors, null, cellWidth, firstColumnWidth, data.matchedColumnIndexes, 1, marketIdData);
        } else if (fixCountLineType == FIXCOUNT_LINE_ONE) {
            view.setValuesWithOneLine(defaultValues, defaultColors, cellWidth, firstColumnWidth);
            view.setMarketId(marketIdData);
        }
    }

    /**
     * Indexes the model's value and colour arrays directly by childPosition, so the caller must
     * pass a row inside the held data, as getChildItemView checks first.
     */
    public void bindItemWithIds(DragableListViewItem view, int childPosition, TableModel data) {
        if (data == null) {
            return;
        }

        String marketIdData = data.getValueById(childPosition, 34338);
        if (fixCountLineType == FIXCOUNT_LINE_TWO) {
            // The second fixed line shows column 4 when it was requested and otherwise column 5,
            // as decided by getFixSecondLineDataId.
            String fixSecondLineValue = data.getValueById(childPosition, getFixSecondLineDataId());
            String[] titles = data.getValues()[childPosition];
            int[] colors = toOpaqueColors(data.getColors()[childPosition]);
            // The row type is passed on as the locked-column count.
            int preFixedCount = data.getRowType(childPosition);
            view.setValues(titles, colors, fixSecondLineValue, cellWidth, firstColumnWidth, data.matchedColumnIndexes, preFixedCount, marketIdData);
        } else if (fixCountLineType == FIXCOUNT_LINE_ONE) {
            String[] titles = data.getValues()[childPosition];
            int[] colors = toOpaqueColors(data.getColors()[childPosition]);
            view.setValuesWithOneLine(titles, colors, cellWidth, firstColumnWidth);
            view.setMarketId(marketIdData);
        }
    }

    /**
     * Forces full alpha on every colour so a value sent with zero alpha still draws; e.g.
     * 0x00FF0000 becomes 0xFFFF0000, and colours already opaque stay the same.
     */
    private int[] toOpaqueColors(int[] c) {
        int[] ret = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            ret[i] = 0xFF000000 | c[i];
        }
        return ret;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Order: refresh the theme, listen for theme changes, build the clients once, send requests
     * for flagged groups, then restore any saved position. A failed build, which happens when the
     * request model is null, leaves the flag false so the next foreground tries again.
     */
    @Override
    public void onComponentContainerForeground() {
        updateTheme();
        ThemeManager.addThemeChangeListener(themeListener);
        if (!isInitRequestClient) {
            isInitRequestClient = initRequestClients();
        }
        if (isInitRequestClient) {
            flushGroupRequest();
        }
        restoreListPosition();
    }

    @Override
    public void onComponentContainerBackground() {
        // Marks every group as needing data, so the next foreground requests all groups again
        // instead of only those never answered.
        if (mNeedRequestFlags != null && mNeedRequestFlags.length > 0) {
            final int SIZE = mNeedRequestFlags.length;
            for (int i = 0; i < SIZE; i++) {
                mNeedRequestFlags[i] = true;
            }
        }
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(themeListener);
        destoryRequestClients(true);
        isInitRequestClient = false;
        requestModel = null;
        inflater = null;
        groupData = null;
        headerData = null;
        if (idMapping != null) {
            idMapping.clear();
            idMapping = null;
        }
    }

    /**
     * Stores the first visible position together with the first group's row key;
     * restoreListPosition reads it once and then clears it. When the first group slot holds no
     * data yet, the stored state is cleared instead.
     */
    @Override
    public void savePageState() {
        if (groupData != null && groupData.length > 0 && groupData[0] != null) {
            PageState ps = new PageState();
            // A flat list position counting group rows, child rows and any header view, which
            // setSelection in setListState takes back in the same units.
            ps.position = listView.getFirstVisiblePosition();
            ps.groupId = groupData[0].ctrlId;
            ((HexinApplication) getContext().getApplicationContext()).setStockDb(ps);
            AmLog.logInfo("AM_HQ_TABLE", TAG + " savePageState " + ps.position);
        } else {
            ((HexinApplication) getContext().getApplicationContext()).setStockDb(null);
        }
    }

    /**
     * Hook called after a click expands or collapses a group; the default does nothing.
     */
    public void onGroupExpandChanged(boolean isExpanded, int groupPosition) {

    }

    /**
     * Hook called before every click jump with the stock, the positions, the page type and 2205;
     * the default does nothing.
     */
    public void onItemClickHook(StockItem item, int groupPosition, int childPosition, int pageType, int actionId) {

    }

    /**
     * Controls whether group clicks toggle expansion and whether the expand icon is shown.
     */
    public abstract boolean isGroupExpandable();

    /**
     * When false, setupListView installs no child click listener.
     */
    public boolean getItemClickAble() {
        return true;
    }

    /**
     * Titles for the group headers, indexed by group position; null is logged and replaced by an
     * empty array.
     */
    public abstract String[] getGroupTitleText();

    /**
     * Must return the model describing all groups; a null model leaves the table without groups
     * and without requests.
     */
    public abstract RequestModel getRequestDateModel();

    /**
     * One client per group. requestId holds the value passed as index (initRequestClients passes
     * codes[index]), and receive uses it both to pick the groupData slot and as the rowValues
     * position for parsing.
     */
    public class RequestClient implements ServerDataClient {

        public int requestId;
        public int requestType;
        public int requestSubType;
        public int[] requestIds;
        public String requestParam;
        /**
         * 1 puts the request in the shared buffer that flushGroupRequest flushes; 2 sends it at
         * once.
         */
        public int requestQueueMode = 1;

        public RequestClient(int index, int requestType, int subType, int[] dataIds) {
            this.requestId = index;
            this.requestType = requestType;
            this.requestSubType = subType;
            this.requestIds = dataIds;
        }

        public RequestClient(int index, int requestType, int subType, int[] dataIds, String param) {
            this.requestId = index;
            this.requestType = requestType;
            this.requestSubType = subType;
            this.requestIds = dataIds;
            this.requestParam = param;
        }

        public RequestClient(int index, int requestType, int subType, int[] dataIds, int queueMode) {
            this.requestId = index;
            this.requestType = requestType;
            this.requestSubType = subType;
            this.requestIds = dataIds;
            this.requestQueueMode = queueMode;
        }

        public RequestClient(int index, int requestType, int subType, int[] dataIds, String param, int queueMode) {
            this.requestId = index;
            this.requestType = requestType;
            this.requestSubType = subType;
            this.requestIds = dataIds;
            this.requestParam = param;
            this.requestQueueMode = queueMode;
        }

        @Override
        public void request() {

        }

        /**
         * The local requestId shadows the field: the registry's id goes out with the request while
         * the field keeps the group value that receive uses. When registration throws, -1 is sent.
         * A queue mode other than 1 or 2 sends nothing.
         */
        public void sendRequest() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            // 2 为直接请求，1 为加入请求缓冲
            if (this.requestQueueMode == 2) {
                MiddlewareProxy.request(requestType, requestSubType, requestId, requestParam);
            } else if (this.requestQueueMode == 1) {
                MiddlewareProxy.addRequestToBuffer(requestType, requestSubType, requestId, requestParam);
            }
        }

        /**
         * Ignores responses after removal, responses that are not table structs, and models
         * without column ids. Parsing runs on the calling thread; only storing the slot and the
         * refresh are posted to the view's thread, so groupData is written only there.
         */
        @Override
        public void receive(ResponseData data) {
            if (requestModel == null) {
                return;
            }
            if (!(data instanceof StuffTableStruct)) {
                return;
            }
            if (requestModel.columnIds == null) {
                return;
            }
            final TableModel parsed = parseModel(data, requestId);
            if (parsed == null) {
                return;
            }
            ColumnDragableExpandableListViewTable.this.post(new Runnable() {
                @Override
                public void run() {
                    // An id outside the slots stores nothing but still marks new data and may
                    // refresh.
                    if (groupData != null && requestId >= 0 && requestId < groupData.length) {
                        groupData[requestId] = parsed;
                        //该组数据已收到，无需再请求
                        mNeedRequestFlags[requestId] = false;
                    }
                    // While the list scrolls the refresh waits; the scroll listener does it when
                    // scrolling goes idle.
                    mIsReceiveNewDatas = true;
                    if (adapter != null && mIsStopScroll) {
                        adapter.notifyDataSetChanged();
                        mIsReceiveNewDatas = false;
                    }
                }
            });
        }

        /**
         * Builds a TableModel keyed by rowValues[postion] that holds only the requested columns
         * the response carried, in request order. Column arrays that are missing, or shorter than
         * the row count, leave null values and 0 colours. columnCount keeps the response's own
         * column count, which can differ from the kept columns.
         */
        public TableModel parseModel(BaseMessage data, int postion) {
            RequestModel dataModel = requestModel;
            if (data == null || dataModel == null || !(data instanceof StuffTableStruct) || dataModel.columnIds == null || dataModel.rowValues == null
                    || postion >= dataModel.rowValues.length) {
                return null;
            }
            int rowKey = dataModel.rowValues[postion];
            int[] columIds = dataModel.columnIds;
            String[] titleText = dataModel.columnTitles;
            StuffTableStruct table = (StuffTableStruct) data;
            final int maxRow = table.getRow();
            final int maxCol = table.getCol();
            ArrayList<Integer> preFixedColumn = new ArrayList<Integer>();
            // Example: requested [55, 4, 10] and received [4, 55] keep [55, 4]; 4 is a locked id,
            // so preFixedColumn becomes [1].
            int[] validDataIds = filterDataIds(table.getTableDataIds(), columIds, fixedColumnIds, preFixedColumn);
            int validDataIdLength = validDataIds.length;
            int[][] colors = new int[maxRow][validDataIdLength];
            String[][] value = new String[maxRow][validDataIdLength];
            for (int i = 0; i < validDataIdLength; i++) {
                if (i >= validDataIds.length) {
                    continue;
                }
                final int columnIndex = validDataIds[i];
                String[] colValues = table.getData(columnIndex);
                int[] colColors = table.getDataColor(columnIndex);
                if (colValues == null || colColors == null) {
                    continue;
                }
                for (int j = 0; j < maxRow; j++) {
                    if (j >= colValues.length || j >= colColors.length) {
                        continue;
                    }
                    value[j][i] = colValues[j];
                    colors[j][i] = colColors[j];
                }
            }
            TableModel table2 = new TableModel(rowKey);
            table2.columnIds = validDataIds;
            table2.rowCount = maxRow;
            table2.columnCount = maxCol;
            table2.values = value;
            table2.colors = colors;
            table2.columnNames = titleText;
            table2.matchedColumnIndexes = preFixedColumn;
            // Each extra field is read only when its type bits masked with 0x7000 equal 0x2000;
            // otherwise totalCount and startIndex keep the model's defaults, and a null value
            // gives 0.
            if ((table.getDataType(34056) & 0x7000) == 0x2000) {
                Object tmp = table.getExtData(34056);
                table2.totalCount = (tmp == null) ? 0 : ((Integer) tmp).intValue();
            }
            if ((table.getDataType(34055) & 0x7000) == 0x2000) {
                Object tmp = table.getExtData(34055);
                table2.startIndex = (tmp == null) ? 0 : ((Integer) tmp).intValue();
            }
            return table2;
        }
    }

    // 初始化各分组的请求 client
    public boolean initRequestClients() {
        // Creates one buffered client per entry of codes, passing codes[i] as id, rowKeys[i] as
        // request type, subTypes[i] as sub type, all column ids, and columnParams[i] or an empty
        // string when the params are null or too short. A second call unregisters the old clients
        // first. The flags array is allocated once, then each group's flag is set true.
        if (requestModel == null) {
            return false;
        }
        int groupCount = requestModel.codes.length;
        if (requestClients == null) {
            requestClients = new ArrayList<ColumnDragableExpandableListViewTable.RequestClient>(groupCount);
        } else {
            destoryRequestClients(false);
        }
        if (mNeedRequestFlags == null) {
            mNeedRequestFlags = new boolean[groupCount];
        }
        for (int index = 0; index < groupCount; index++) {
            RequestClient client = new RequestClient(requestModel.codes[index], requestModel.rowKeys[index], requestModel.subTypes[index],
                    requestModel.columnIds,
                    requestModel.columnParams != null && requestModel.columnParams.length > index ? requestModel.columnParams[index] : "",
                    1);
            requestClients.add(client);
            mNeedRequestFlags[index] = true;
        }
        return true;
    }

    /**
     * Sends only the groups whose flag is still set, so groups already answered in this foreground
     * session are skipped; the buffered ones are then flushed. mNeedRequestFlags must be at least as long as requestClients.
     */
    public void flushGroupRequest() {
        if (requestClients != null && requestClients.size() > 0) {
            final int SIZE = requestClients.size();
            RequestClient tempClient = null;
            for (int i = 0; i < SIZE; i++) {
                //需要请求该组的数据
                if (mNeedRequestFlags[i]) {
                    tempClient = requestClients.get(i);
                    if (tempClient != null) {
                        tempClient.sendRequest();
                    }
                }
            }
            // The buffered group requests go out together, as one refresh of the frame.
            MiddlewareProxy.requestFlush(false);
        }
    }

    // 销毁请求 client
    public void destoryRequestClients(boolean isTotalDestory) {
        // Removes every client from the registry and empties the list; false keeps the empty list
        // for initRequestClients to refill, true drops it.
        if (requestClients != null) {
            for (RequestClient client : requestClients) {
                ReceiverInstanceRegistry.unregister(client);
            }
            requestClients.clear();
            if (isTotalDestory) {
                requestClients = null;
            }
        }
    }

    /**
     * Keeps the sent ids that the response also carries, in sent order, and records the positions
     * of locked ids among them. The response's id array is sorted in place for the binary search.
     * With no received ids or no sent ids, the sent ids are returned as they are. Example: sent
     * [10, 4, 55, 5] and received [55, 4, 5] give [4, 55, 5] with locked positions [0, 2].
     */
    private int[] filterDataIds(int[] receiveDataIds, int[] sendDataIds, ArrayList<Integer> preFixedColumnIds, ArrayList<Integer> preFixColumnIndexs) {
        int[] validDataIds = sendDataIds;
        if (receiveDataIds != null && sendDataIds != null && sendDataIds.length > 0) {
            Arrays.sort(receiveDataIds);
            ArrayList<Integer> validDataIdList = new ArrayList<Integer>();
            final int SIZE = sendDataIds.length;
            for (int index = 0; index < SIZE; index++) {
                if (Arrays.binarySearch(receiveDataIds, sendDataIds[index]) >= 0) {
                    validDataIdList.add(sendDataIds[index]);
                }
            }
            validDataIds = new int[validDataIdList.size()];
            for (int i = 0; i < validDataIdList.size(); i++) {
                validDataIds[i] = validDataIdList.get(i);
                //有效的列中如果有锁定列，则记录其的所在的索引值
                if (preFixedColumnIds != null && preFixedColumnIds.contains(validDataIds[i])) {
                    preFixColumnIndexs.add(i);
                }
            }
        } else {
            final int SIZE = sendDataIds.length;
            for (int index = 0; index < SIZE; index++) {
                //有效的列中如果有锁定列，则记录其的所在的索引值
                if (preFixedColumnIds != null && preFixedColumnIds.contains(validDataIds[index])) {
                    preFixColumnIndexs.add(index);
                }
            }
        }
        return validDataIds;
    }

    /**
     * 获取固定列除股票名称之外的其他需要固定的列
     */
    public int getFixSecondLineDataId() {
        // Returns 4 when the requested column ids contain it anywhere, else 5; e.g. columns [55,
        // 10, 5] give 5. Scanning from the end only changes where the loop stops, not the result.
        int fixSecondLineDataId = HQ_CODE_5;
        if (requestModel != null && requestModel.columnIds != null && requestModel.columnIds.length > 0) {
            for (int dataId = requestModel.columnIds.length - 1; dataId >= 0; dataId--) {
                if (requestModel.columnIds[dataId] == HQ_CODE_4) {
                    fixSecondLineDataId = HQ_CODE_4;
                    break;
                }
            }
        }
        return fixSecondLineDataId;
    }

    /**
     * Parallel per-group arrays indexed by group (codes, rowValues, subTypes, rowKeys and optional
     * columnParams), while columnIds and columnTitles apply to every group and to the header. The
     * length of codes sets the number of groups.
     */
    public class RequestModel {
        public int[] codes;
        public int[] rowValues;
        public int[] subTypes;
        public int[] rowKeys;
        public int[] columnIds;
        public int pageType;
        public String[] columnTitles;
        public String[] columnParams;

        public RequestModel(int[] codes, int[] rowValues, int[] subTypes, int[] rowKeys, int type, int[] columnIds, String[] columnTitles) {
            // Without params, initRequestClients sends an empty string for every group.
            this(codes, rowValues, subTypes, rowKeys, type, columnIds, columnTitles, null);
        }

        public RequestModel(int[] codes, int[] rowValues, int[] subTypes, int[] rowKeys, int type, int[] columnIds, String[] columnTitles, String[] params) {
            this.codes = codes;
            this.rowValues = rowValues;
            this.subTypes = subTypes;
            this.rowKeys = rowKeys;
            this.pageType = type;
            this.columnIds = columnIds;
            this.columnTitles = columnTitles;
            this.columnParams = params;
        }

        /**
         * Replaces the array only; groupData and the existing clients keep their sizes.
         */
        public void setRowValues(int[] rowValues) {
            this.rowValues = rowValues;
        }

        public void setColumnParams(String[] columnParams) {
            this.columnParams = columnParams;
        }

        public void setSubTypes(int[] subTypes) {
            this.subTypes = subTypes;
        }
    }

    /**
     * 主题变化事件接收器，刷新对应界面的主题样式
     *
     */
    public class ThemeChangeListener implements ThemeListener {
        @Override
        public void notifyThemeChanged() {
            updateTheme();
            if (headerItem != null) {
                headerItem.notifyReInitTheme();
            }
        }
    }

    /**
     * 设置固定列的行数
     *
     * @param switchLine 1 为一排显示
     *                   2 为两排显示
     */
    public void setFixCountLineType(int switchLine) {
        // Affects rows as they are next bound; rows already on screen keep their layout until the
        // adapter refreshes.
        this.fixCountLineType = switchLine;
    }

    public void setListState() {
        // One-shot: a pending position is applied and the field is reset to -1 either way.
        if (mCurrentListViewItemPosition != -1) {
            listView.setSelection(mCurrentListViewItemPosition);
        }
        mCurrentListViewItemPosition = -1;
    }

    public void restoreListPosition() {
        // Reads the state that savePageState stored on the application and clears it, so a saved
        // position is applied only once.
        HexinApplication have = HexinApplication.getInstance();
        if (have != null) {
            PageState ps = have.getStockDb();
            if (ps != null) {
                mCurrentListViewItemPosition = ps.position;
                have.setStockDb(null);
            }
        }
        this.setListState();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void updateTheme() {
        // Applies colours only when the theme number differs from the cached one, so repeated
        // foregrounds do no extra work.
        if (currentTheme != ThemeManager.getCurrentTheme()) {
            currentTheme = ThemeManager.getCurrentTheme();
            int color = ThemeManager.getColor(getContext(),
                    R.color.global_bg);
            setBackgroundColor(color);
            if (listView != null) {
                listView.setBackgroundColor(color);
                // The child divider, its 1-pixel height and the pressed selector are reset
                // together with the background, so all follow the same theme.
                listView.setChildDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                        R.color.list_divide_color)));
                listView.setDividerHeight(1);
                listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.list_item_pressed_bg));
            }
            if (headerItem != null) {
                headerItem.initTheme();
            }
        }
    }
}
