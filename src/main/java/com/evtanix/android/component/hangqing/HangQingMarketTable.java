/*
 * Shows a sortable quote table for one market page, chosen by pageId, whose market id and title
 * come from "name:pageId:marketId" entries in a string array resource. The page id is set by
 * parseRuntimeParam, initLandScapeAttr or onComponentContainerForeground, and each of them then
 * looks up the title and calls applyDefaultSort. applyDefaultSort turns the static sortKind into a
 * shared per-page sort state and may swap a column into position 2. getBaseDataCollect later reads
 * the focused frame, seeds a default sort if none exists, and picks the columns and request page
 * id. A row click stores the stock, requests more rows and opens the stock page when 100 rows have
 * arrived or after 500 ms, whichever comes first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AbstractUIManager;
import unnamed.CommonMessage;
import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ContainerInfo;
import unnamed.PageState;
import unnamed.RuntimeDataManager;
import unnamed.ResponseData;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class HangQingMarketTable extends ColumnDragableTable implements BaseComponentContainer, ContainerInfo {
    private static final int SORT_KIND_ONE = 1;
    private static final int SORT_KIND_TWO = 2;
    private static final int SORT_KIND_THREE = 3;
    private static final int SORT_KIND_FOUR = 4;
    private static final int SORT_KIND_FIVE = 5;
    private static final int SORT_KIND_SIX = 6;
    /**
     * The three placeholders are filled with sort order, sort id and market id, in that order; the
     * raw format is also passed to BaseDataCollect.
     */
    private static String sortRequestFormat = "sortorder=%s\nsortid=%s\nmarketId=%s";
    /**
     * Static, so one pending choice is shared by every instance. It is set in parseRuntimeParam
     * and set back to 0 once applyDefaultSort has used it; 0 matches no case there.
     */
    private static int sortKind = 1;
    /**
     * Set together with clickRowIndex, clickColIndex and waitingGoto in performOnItemClickGG, and
     * read by gotoStockPage.
     */
    private StockItem clickStockItem;
    private int clickRowIndex;
    private int clickColIndex;
    /**
     * True from a row click until gotoStockPage runs, so the stock page is opened at most once per
     * click.
     */
    private boolean waitingGoto;
    /**
     * Stays 0 until initPageInfo sees one of its listed focused frames.
     */
    private int pageType;
    private int frameId;
    /**
     * Null when the resource array is empty, and then getMarketId gives -1 and getPageTitle gives
     * null.
     */
    private ArrayList<MarketItem> marketList;
    private static final int MAX_ROWS = 100;
    /**
     * Starts at 4059 and is replaced by a runtime parameter, the stock db state, or 5056 in
     * onComponentContainerForeground.
     */
    private int pageId = 4059;
    /**
     * Changed only by initColumnsByPageId; a page id that matches none of its branches keeps the
     * value already held.
     */
    private int requestPageId = 1282;
    private String[] tableNames = null;
    /**
     * Index-for-index with tableNames, so the two arrays must keep the same order; swapColumn
     * edits both together.
     */
    private int[] columnIds = {55, 10, 34818, 34387, 48, 13, 34312, 34311, 49, 34304, 34305, 34819, 19, 34307, 34306, 4,
            34338, 34393};
    private int[] fundColumnIds = {55, 10, 34818, 34387, 34312, 34311, 34819, 48, 34307, 19, 13, 49, 4, 34338};
    /**
     * Shares the columnIds array, so swaps done by swapColumn show up in the ids sent to
     * BaseDataCollect unless initColumnsByPageId replaces this array.
     */
    private int[] curColumnIds = columnIds;
    private String title = null;
    private static final int EXTRA_ROWS = 50;
    /**
     * Posted with a 500 ms delay by performOnItemClickGG and removed by doAfterReceiveData when
     * enough rows arrive first.
     */
    public Runnable gotoRunnable = new Runnable() {
        @Override
        public void run() {
            callGotoStockPage(HangQingMarketTable.this);
        }
    };

    /**
     * One parsed resource entry; pageId and marketId stay 0 and name may stay null when the entry
     * is malformed.
     */
    public class MarketItem {
        public String name;
        public int pageId;
        public int marketId;
    }

    /**
     * This constructor leaves tableNames and marketList null, so swapColumn does nothing,
     * getMarketId gives -1 and getPageTitle gives null.
     */
    public HangQingMarketTable(Context context) {
        super(context);
    }

    public HangQingMarketTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tableNames = context.getResources().getStringArray(R.array.marker_order_landscape_tablenames);
        String[] array = getContext().getResources().getStringArray(R.array.hangqing_page_market);
        this.marketList = parseMarketList(array);
    }

    /**
     * Swaps the given column with column 2 in both columnIds and tableNames, so the default sort column
     * shows third. Out-of-range indexes are ignored. This edits columnIds in place, so repeated
     * calls accumulate.
     */
    private void swapColumn(int column) {
        if (this.tableNames == null || column >= this.columnIds.length || column >= this.tableNames.length) {
            return;
        }
        int columnId = this.columnIds[column];
        this.columnIds[column] = this.columnIds[2];
        this.columnIds[2] = columnId;
        String tableName = this.tableNames[column];
        this.tableNames[column] = this.tableNames[2];
        this.tableNames[2] = tableName;
    }

    /**
     * Page ids named in the first branch switch to fundColumnIds and the jj names. 5052 loads
     * names, ids and sort-disabled ids from the cdr and hlt resources. 5050 and 5053 only change
     * requestPageId, and 5051 or any other id changes nothing.
     */
    private void initColumnsByPageId(int pageId) {
        if (pageId == 4073 || pageId == 4074 || pageId == 4075 || pageId == 4070 || pageId == 4071 || pageId == 4072
                || pageId == 5055) {
            this.curColumnIds = this.fundColumnIds;
            this.tableNames = getResources().getStringArray(R.array.marker_order_jj_tablenames);
        } else if (pageId == 5050) {
            this.requestPageId = 4044;
        } else if (pageId == 5051) {

        } else if (pageId == 5052) {
            this.requestPageId = 4047;
            this.tableNames = getResources().getStringArray(R.array.marker_order_cdr_tablenames);
            this.curColumnIds = getResources().getIntArray(R.array.marker_order_cdr_tableids);
            int[] disableSort = getResources().getIntArray(R.array.hangqingmarket_hlt_disable_sort_ids);
            setDisableSortIds(disableSort);
        } else if (pageId == 5053) {
            this.requestPageId = 1282;
        }
    }

    /**
     * sortId is the sort column id and sortOrder the sort order. For example, (34818, 0) on a page with
     * marketId 9 gives "sortorder=0\nsortid=34818\nmarketId=9". The sort state is shared per page
     * id, so it is updated in place once it exists.
     */
    private void setSortData(int sortId, int sortOrder) {
        SortStateData stateData = ColumnDragableTable.getSortStateData(this.pageId);
        int marketId = getMarketId(this.pageId);
        String format = String.format(sortRequestFormat, Integer.valueOf(sortOrder), Integer.valueOf(sortId), Integer.valueOf(marketId));
        // The first call for a page creates and registers the state; later calls update it in
        // place, with "" rather than null as the third argument.
        if (stateData == null) {
            SortStateData sortStateData = new SortStateData(sortOrder, sortId, null, format, marketId);
            ColumnDragableTable.addFrameSortData(this.pageId, sortStateData);
        } else {
            stateData.update(sortOrder, sortId, "", format);
        }
    }

    /**
     * Linear search for the first entry with this page id. It returns -1 when the list is null or
     * empty or nothing matches, and that -1 then goes into the request string. A malformed entry
     * has pageId 0, so page id 0 can match it and give market id 0.
     */
    private int getMarketId(int pageId) {
        int noMatch = -1;
        if (this.marketList != null && this.marketList.size() > 0) {
            Iterator<MarketItem> it = this.marketList.iterator();
            while (it.hasNext()) {
                MarketItem next = it.next();
                if (pageId == next.pageId) {
                    return next.marketId;
                }
            }
            return noMatch;
        }
        return noMatch;
    }

    /**
     * Same search as getMarketId, but it returns the entry's name, or null when there is no list
     * or no match.
     */
    private String getPageTitle(int pageId) {
        if (this.marketList == null || this.marketList.size() <= 0) {
            return null;
        }
        for (MarketItem item : this.marketList) {
            if (pageId == item.pageId) {
                return item.name;
            }
        }
        return null;
    }

    /**
     * Clearing waitingGoto first stops doAfterReceiveData from opening the page again after the
     * delayed runnable has already run it. The request carries the clicked column and the stock's
     * market id, or null with no stock, and a sub-state message holding the stock.
     */
    private void gotoStockPage() {
        this.waitingGoto = false;
        saveStockListStruct(this.clickRowIndex, this.model);
        ActionRequest actionRequest = new ActionRequest(1, this.clickColIndex, (byte) 1,
                this.clickStockItem != null ? this.clickStockItem.marketId : null);
        CommonMessage subStateMessage = new SubStateMessage(1, this.clickStockItem);
        subStateMessage.resetFields();
        actionRequest.setParam(subStateMessage);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * pageType stays unchanged for focused frames other than the five listed, but frameId is
     * always taken from the focused page when one exists.
     */
    private void initPageInfo() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int f = uiManager.getCurrentPage().getPageId();
            switch (f) {
                case 2203:
                    this.pageType = SORT_KIND_ONE;
                    break;
                case 2240:
                    this.pageType = SORT_KIND_THREE;
                    break;
                case 2325:
                case 2336: // the HK board's list (GangGuPage's "more"): a tapped stock opens its page, 2338
                    this.pageType = SORT_KIND_ONE;
                    break;
                case 2326:
                    this.pageType = SORT_KIND_THREE;
                    break;
            }
            this.frameId = f;
        }
    }

    /**
     * Seeds a default sort (descending on 34818) only when this page has no sort state yet, so a
     * sort the user picked survives rebuilds. The sortId and sortOrder arguments do not change the request
     * string.
     */
    private void initSortData(int sortId, int sortOrder) {
        SortStateData stateData = ColumnDragableTable.getSortStateData(this.pageId);
        if (stateData == null) {
            int marketId = getMarketId(this.pageId);
            String str = "sortorder=0\nsortid=34818\nmarketId=" + marketId;
            SortStateData sortStateData = new SortStateData(sortOrder, sortId, null, str, marketId);
            ColumnDragableTable.addFrameSortData(this.pageId, sortStateData);
        }
    }

    /**
     * Only pages 4059 and 4077 get a default sort from sortKind. Kinds 1 and 2 both sort on 34818
     * with order 0 and 1; kinds 3 to 6 sort on another column with order 0 and move it to index 2.
     */
    private void applyDefaultSort() {
        if (this.pageId == 4059 || this.pageId == 4077) {
            switch (sortKind) {
                case SORT_KIND_ONE /*1*/:
                    setSortData(34818, 0);
                    break;
                case SORT_KIND_TWO /*2*/:
                    setSortData(34818, 1);
                    break;
                case SORT_KIND_THREE /*3*/:
                    setSortData(48, 0);
                    // In the unswapped columnIds, index 4 holds 48, the new sort id, so it trades
                    // places with 34818 at index 2; indexes 6, 7 and 12 likewise hold 34312, 34311
                    // and 19.
                    swapColumn(SORT_KIND_FOUR);
                    break;
                case SORT_KIND_FOUR /*4*/:
                    setSortData(34312, 0);
                    swapColumn(SORT_KIND_SIX);
                    break;
                case SORT_KIND_FIVE /*5*/:
                    setSortData(34311, 0);
                    swapColumn(7);
                    break;
                case SORT_KIND_SIX /*6*/:
                    setSortData(19, 0);
                    swapColumn(12);
                    break;
            }
            // Because this runs after any match, a later call sees 0 and neither re-sorts nor
            // swaps again; being static, this also clears the choice for other instances.
            sortKind = 0;
        }
    }

    /**
     * Each entry is split on ':' into name, page id and market id; for example "A:4059:9" gives
     * name A, pageId 4059 and marketId 9. An entry that does not split into exactly three parts,
     * or whose numbers fail to parse, is still added with ids left 0, so list positions follow the
     * array. Null or empty input gives null, not an empty list.
     */
    private ArrayList<MarketItem> parseMarketList(String[] strArr) {
        ArrayList<MarketItem> arrayList = new ArrayList<>();
        if (strArr == null || strArr.length == 0) {
            return null;
        }
        arrayList.clear();
        for (int i = 0; i < strArr.length; i++) {
            MarketItem item = new MarketItem();
            String[] split = strArr[i].split(":");
            if (split != null && split.length == 3) {
                item.name = split[0];
                try {
                    item.pageId = Integer.parseInt(split[1]);
                    item.marketId = Integer.parseInt(split[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Static entry point used by gotoRunnable to reach the private gotoStockPage.
     */
    public static void callGotoStockPage(HangQingMarketTable table) {
        table.gotoStockPage();
    }

    /**
     * Asks for the visible rows with EXTRA_ROWS and MAX_ROWS, sent under 1207 with this table's
     * instance id; the reply arrives through doAfterReceiveData.
     */
    public void requestMarketData() {
        String requestStrForVisible = getRequestStrForVisible(false, false, EXTRA_ROWS, MAX_ROWS);
        MiddlewareProxy.request(baseDataCollect.functionId, 1207, getInstanceId(), requestStrForVisible);
    }

    @Override
    public void doAfterReceiveData(ResponseData result) {
        // The base class handles the data first, so model.rowCount already counts the new rows
        // when checked below.
        super.doAfterReceiveData(result);
        // Once at least 100 rows have arrived after a row click, the delayed fallback is cancelled
        // and the stock page opens at once, so it is not opened twice.
        if (this.waitingGoto && this.model.rowCount >= 100) {
            this.uiHandler.removeCallbacks(this.gotoRunnable);
            gotoStockPage();
        }
    }

    @Override
    public String getExtrRequestStr(boolean isRequestAll) {
        return null;
    }

    /**
     * Order matters: initPageInfo sets frameId and pageType, initSortData seeds the sort state for
     * the current pageId, and initColumnsByPageId picks columns, names and request page id before
     * they are all captured in BaseDataCollect.
     */
    @Override
    public BaseDataCollect getBaseDataCollect() {
        initPageInfo();
        initSortData(34818, 0);
        initColumnsByPageId(this.pageId);
        return new BaseDataCollect(this.pageId, this.requestPageId, this.frameId, this.pageType, this.curColumnIds,
                this.tableNames, sortRequestFormat);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * For focused frames 2325 and 2326 the stored title is replaced by the bjs string and kept;
     * otherwise it returns the title last taken from marketList, which may be null.
     */
    public String getTitle() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int f = uiManager.getCurrentPage().getPageId();
            if (f == 2325 || f == 2326) {
                this.title = getContext().getString(R.string.bjs);
            }
        }
        return this.title;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(ViewFactory.createTitleView(getContext(), getTitle()));
        titleStruct.setRightView(ViewFactory.createSearchView(getContext()));
        return titleStruct;
    }

    /**
     * sortKind is cleared before applyDefaultSort, so this path changes only the page id and
     * title, never the sort or column order.
     */
    @Override
    public void initLandScapeAttr() {
        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
        if (hexinApplication != null) {
            PageState stockDb = hexinApplication.getStockDb();
            if (stockDb != null) {
                this.pageId = stockDb.pageId;
                sortKind = 0;
                this.title = getPageTitle(this.pageId);
                applyDefaultSort();
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        // Acts only when pageId is 0; frames 2325 and 2326 then map to page 5056, and any other
        // frame leaves it 0.
        if (this.pageId == 0) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                int f = uiManager.getCurrentPage().getPageId();
                if (f == 2325 || f == 2326) {
                    this.pageId = 5056;
                }
            }
            this.title = getPageTitle(this.pageId);
            applyDefaultSort();
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public String onComponentCreateCbasId(String s) {
        // Page ids that getPageKey does not list give just "list_".
        return "list_" + getPageKey(this.pageId);
    }

    @Override
    public void onItemClickExt(StockItem curStockStruct, int pos) {
        // The label is sort column name, "desc" for sort order 0 else "asc", then pos + 1; for
        // example order 0 at pos 2 gives "<name>.desc.3". Frame 2203 is recorded under 2210 and
        // any other frame under 2224.
        StatisticsUtil.recordStockClick(new StringBuilder().append(this.header.getSortByName()).append(".")
                        .append(this.header.getSortOrder() == 0 ? "desc" : "asc").append(".").append(pos + 1)
                        .toString(), this.frameId == 2203 ? 2210 : 2224, null,
                true, curStockStruct.code);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Value type 40 carries the page id as an Integer. Page 4059 takes sortKind from
     * getHuShenSortType, and 4077 from getOtherMarketSortType with 3 mapped to 6, so it sorts on
     * 19 rather than 48. Without a runtime data manager, sortKind keeps its old value. Other value
     * types keep the current pageId, but title and default sort are still reapplied.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage appEvent) {
        if (appEvent.getValueType() == 40) {
            this.pageId = ((Integer) appEvent.getValue()).intValue();
            RuntimeDataManager runtimeDataManager = null;
            if (this.pageId == 4059) {
                runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    sortKind = runtimeDataManager.getHuShenSortType();
                }
            } else if (this.pageId == 4077 && (runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager()) != null) {
                sortKind = runtimeDataManager.getOtherMarketSortType();
                if (sortKind == SORT_KIND_THREE) {
                    sortKind = SORT_KIND_SIX;
                }
            }
        }
        this.title = getPageTitle(this.pageId);
        applyDefaultSort();
    }

    @Override
    public void performOnItemClickGG(int rowIndex, int colIndex, View view, StockItem stockItem) {
        if (stockItem != null) {
            this.clickRowIndex = rowIndex;
            this.clickColIndex = colIndex;
            this.clickStockItem = stockItem;
            this.waitingGoto = true;
            requestMarketData();
            this.uiHandler.postDelayed(this.gotoRunnable, 500L);
        }
    }

    /**
     * Maps the listed page ids to the key used in the cbas id; any other id gives an empty string.
     */
    private String getPageKey(int pageId) {
        switch (pageId) {
            case 4059:
                return "hushenagu";
            case 4060:
                return "shangzhengagu";
            case 4061:
                return "shangzhengbgu";
            case 4062:
                return "shenzhengagu";
            case 4063:
                return "shenzhengbgu";
            case 4064:
                return "tuishizhengli";
            case 4065:
                return "fengxianjingshi";
            case 4066:
                return "zhongxiaoban";
            case 4067:
                return "chuangyeban";
            case 4068:
                return "sanbana";
            case 4069:
                return "sanbanb";
            case 4070:
                return "hushenzhaiquan";
            case 4071:
                return "shangzhengzhaiquan";
            case 4072:
                return "shenzhengzhaiquan";
            case 4073:
                return "hushenjijin";
            case 4074:
                return "shangzhengjijin";
            case 4075:
                return "shenzhengjijin";
            default:
                return "";
        }
    }
}
