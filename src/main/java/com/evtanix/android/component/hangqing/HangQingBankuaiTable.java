/*
 * Runs a draggable-column table whose page id, request id and sort mode depend on which page hosts
 * it or on a runtime message, and which keeps one sort state per page id. getBaseDataCollect
 * drives the setup: applyPageConfig maps the current UI page to pageId, requestId and sortMode,
 * then initSortDataItem registers a default sort state for that pageId if none exists, and column
 * 35284 is made unsortable. The field pageId is the key for every sort-state lookup, so it must be
 * set before the sort helpers run. A type-40 runtime message can switch pageId later and overwrite
 * its sort state.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ContainerInfo;
import unnamed.StatisticsNames;
import unnamed.PageState;
import unnamed.BridgeMessage;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.AbstractUIManager;

public class HangQingBankuaiTable extends ColumnDragableTable implements ContainerInfo {
    /**
     * Used as the default sort column for every page id except 5008.
     */
    private static final int sortIdNormal = 34313;
    /**
     * Used as the default sort column only when pageId is 5008.
     */
    private static final int sortIdLandscape = 34325;
    private static final int sortOrderDefault = 0;
    private static final String addDataSuffix = "\nadddata=1";

    private int sortMode;
    private int functionId;
    /**
     * With sortId 34313 this yields "sortorder=0\nsortid=34313", and the sortorder part stays 0
     * whatever order is stored in the sort state.
     */
    private static String sortFormat = "sortorder=0\nsortid=%s";
    /**
     * Both default sort ids appear in this list, so either one names a real column of the table.
     */
    private final int[] columnIds = new int[]{
            55, sortIdNormal, 35284, sortIdLandscape, 38, 39,
            34376, 34377, 3252, 10, 34386, 19, 13, 4, 34338
    };

    //禁止排序的列id
    private final int[] disabledSortIds = new int[]{35284};
    private String[] tableNames = null;

    private int pageId = 4081;
    private int requestId = 1283;
    /**
     * Starts as the raw format string with its "%s" still in it, and is replaced by
     * initSortDataItem before the first getBaseDataCollect returns.
     */
    private String sortRequest = sortFormat;

    public HangQingBankuaiTable(Context context) {
        super(context);
    }

    /**
     * Only this constructor loads tableNames and registers the default sort state; the sort state
     * is keyed on the field default 4081 at this point.
     */
    public HangQingBankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(R.array.bankuai_landscape_tablenames);
        initSortDataItem();
    }

    private String formatSortRequest(int sortId) {
        return String.format(sortFormat, sortId);
    }

    //根据当前页面不同页面id设置相关页面参数
    private void applyPageConfig() {
        // Page mappings: 2331 and 2366 give 4081/1283, 2332 and 2367 give 4082/1299, 2241 and 2368
        // give 5008/1358, and 2330 and 2469 give 4181/1338. The first page of each pair gets
        // sortMode 3 and the second gets 2.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int pageId1 = uiManager.getCurrentPage().getPageId();
            switch (pageId1) {
                case 2331:
                    pageId = 4081;
                    requestId = 1283;
                    this.sortMode = 3;
                    break;
                case 2332:
                    HangQingBankuaiTable.this.pageId = 4082;
                    HangQingBankuaiTable.this.requestId = 1299;
                    this.sortMode = 3;
                    break;
                case 2241:
                    HangQingBankuaiTable.this.pageId = 5008;
                    HangQingBankuaiTable.this.requestId = 1358;
                    this.sortMode = 3;
                    break;
                case 2330:
                    HangQingBankuaiTable.this.pageId = 4181;
                    HangQingBankuaiTable.this.requestId = 1338;
                    this.sortMode = 3;
                    break;
                case 2469:
                    HangQingBankuaiTable.this.pageId = 4181;
                    HangQingBankuaiTable.this.requestId = 1338;
                    this.sortMode = 2;
                    break;
                case 2366:
                    HangQingBankuaiTable.this.pageId = 4081;
                    HangQingBankuaiTable.this.requestId = 1283;
                    this.sortMode = 2;
                    break;
                case 2367:
                    HangQingBankuaiTable.this.pageId = 4082;
                    HangQingBankuaiTable.this.requestId = 1299;
                    this.sortMode = 2;
                    break;
                case 2368:
                    HangQingBankuaiTable.this.pageId = 5008;
                    HangQingBankuaiTable.this.requestId = 1358;
                    this.sortMode = 2;
                    break;
                // An unlisted page keeps the pageId, requestId and sortMode from the last call.
                default:
                    break;
            }
            // functionId takes the host page id even when no case matched, so unlisted pages still
            // reach onItemClickExt's check.
            functionId = pageId1;
        }
    }

    /**
     * Leaves any existing state untouched, so a sort the user picked for this pageId survives
     * later initSortDataItem calls.
     */
    private void addSortDataIfAbsent(int sortId, int sortOrder, String sortRequest) {
        if (getSortStateData(pageId) == null) {
            SortStateData initData = new SortStateData(sortOrder, sortId, null, sortRequest);
            addFrameSortData(pageId, initData);
        }
    }

    /**
     * Unlike addSortDataIfAbsent, this replaces an existing state. It is used when a runtime
     * message sets the page's default sort.
     */
    private void setSortData(int sortId, int sortOrder) {
        SortStateData sortStateData = getSortStateData(pageId);
        String sortReq = formatSortRequest(sortId);
        if (sortStateData == null) {
            SortStateData initData = new SortStateData(sortOrder, sortId, null, sortReq);
            addFrameSortData(pageId, initData);
        } else {
            sortStateData.update(sortOrder, sortId, "", sortReq);
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Must run first, because initSortDataItem reads pageId to decide the sort column and the
        // sort-state key.
        applyPageConfig();
        initSortDataItem();
        setDisableSortIds(disabledSortIds);
        // sortRequest passed here is the default request for the current pageId, not the request
        // of any stored user sort.
        return new BaseDataCollect(pageId, requestId, functionId, sortMode, columnIds, tableNames, sortRequest);
    }

    @Override
    public void initLandScapeAttr() {
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        if (application != null) {
            PageState sd = application.getStockDb();
            if (sd != null) {
                // This local shadows the field, which is why the assignment below qualifies the
                // field explicitly.
                int pageId = sd.pageId;
                HangQingBankuaiTable.this.pageId = pageId;

                // A page id other than these four still replaces pageId but leaves requestId as it
                // was.
                if (pageId == 4081) {
                    requestId = 1283;
                } else if (pageId == 4082) {
                    requestId = 1299;
                } else if (pageId == 5008) {
                    requestId = 1358;
                } else if (pageId == 4181) {
                    requestId = 1338;
                }
            }
        }
    }

    public void initSortDataItem() {
        if (pageId == 5008) {
            String tempSortRequest = formatSortRequest(sortIdLandscape);
            addSortDataIfAbsent(sortIdLandscape, sortOrderDefault, tempSortRequest);
            // sortRequest is reset to the default on every call, even when a stored state already
            // exists for pageId.
            sortRequest = tempSortRequest;
        } else {
            String tempSortRequest = formatSortRequest(sortIdNormal);
            addSortDataIfAbsent(sortIdNormal, sortOrderDefault, tempSortRequest);
            sortRequest = tempSortRequest;
        }
    }

    @Override
    public String getExtrRequestStr(boolean isFootView) {
        // The same suffix is returned whether or not the request comes from the footer view.
        return addDataSuffix;
    }

    @Override
    public void onItemClickExt(StockItem stockInfo, int position) {
        // Builds "<sort column name>.<desc or asc>.<1-based row>", so a tap on the third row under
        // sort order 0 reports "<name>.desc.3". The event id is 2210 only when functionId is 2204,
        // and 2215 otherwise.
        StatisticsUtil.reportClick(header.getSortByName() + "." + (header.getSortOrder() == 0 ? "desc" : "asc") + "." + (
                        position + 1),
                functionId == 2204 ? 2210 : 2215, null,
                true, stockInfo.code);
    }

    @Override
    public String onComponentCreateCbasId(String cbasBk) {
        // Only 4081 selects the first sector type; every other pageId, including 4082, 5008 and
        // 4181, selects the second. cbasBk is ignored.
        int index = pageId == 4081 ? 0 : 1;
        return "list_" + StatisticsNames.SectorTypes[index];
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public View getFooterView() {
        // Returning null gives this table no footer view.
        return null;
    }

    /**
     * 类型为40时，按传入的页面id切换页面并设置默认排序
     */
    @Override
    public void parseRuntimeParam(BridgeMessage runtimeParam) {
        if (runtimeParam.getType() == 40) {
            int pageID = (int) runtimeParam.getData();
            // pageId is assigned before setSortData runs, because setSortData keys the sort state
            // on this field.
            this.pageId = pageID;
            if (pageID == 4081) {
                requestId = 1283;
            } else if (pageID == 4082) {
                requestId = 1299;
            } else if (pageID == 5008) {
                requestId = 1358;
            } else if (pageID == 4181) {
                requestId = 1338;
            }
            int sortID;
            // For example, 5008 gives requestId 1358 and sort column 34325, and 4082 gives 1299
            // and 34313. An unlisted id still becomes pageId, but requestId and the sort state are
            // left unchanged.
            if (pageID == 4081 || pageID == 4082 || pageID == 4181) {
                sortID = sortIdNormal;
            } else if (pageID == 5008) {
                sortID = sortIdLandscape;
            } else {
                sortID = -1;
            }
            if (sortID != -1) {
                setSortData(sortID, sortOrderDefault);
            }
        }
    }
}
