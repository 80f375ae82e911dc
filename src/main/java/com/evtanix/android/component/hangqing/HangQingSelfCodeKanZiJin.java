/*
 * Configures a column-draggable table for the fixed page id 4095, with a fixed list of column ids,
 * column names from a resource, and extra ids added in the constructor. getBaseDataCollect reads
 * the focused frame into frameId and pageType, seeds a default sort on 34370 once, and returns the
 * request description. defaultRequest clears the sort to id -1 and resubscribes, but only while
 * the focused page is this table's frameId. request() is skipped for temporary users when the
 * resource flag asks for it.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.ContainerInfo;
import unnamed.ServerDataClient;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;

public class HangQingSelfCodeKanZiJin extends ColumnDragableTable implements ServerDataClient, ContainerInfo {
    /**
     * Public and static, so one array is shared; it is passed unchanged both to BaseDataCollect
     * and to subscribeRequest.
     */
    public static final int[] columnIds = {55, 34370, 10, 34313, 34391, 34388, 34389,
            34390, 34392, 34371, 34372, 34376, 34377, 34311, 34312, 34304, 34305, 34306, 34307, 34393, 4,
            34338};
    private static int pageId = 4095;
    /**
     * Seeds the sort state when none exists: order 0 on 34370, market 9.
     */
    private static String defaultSortRequest = "sortorder=0\nsortid=34370\nmarketId=9";
    /**
     * Registered by resetSortAndRequest with sort id -1 in place of any chosen sort.
     */
    private static String noSortRequest = "sortorder=0\nsortid=-1\nmarketId=9";
    private int pageType = 1;
    public String[] tableNames = null;
    /**
     * Default frame, replaced by the id of any focused page in initPageInfo.
     */
    private int frameId = 2357;
    private int requestPageId = 1278;

    public HangQingSelfCodeKanZiJin(Context context) {
        super(context);
    }

    public HangQingSelfCodeKanZiJin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tableNames = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);
        // 34393 goes in first, then every id from the filter resource, with no check for
        // duplicates.
        this.extraIdList.add(34393);
        int[] filterIds = getResources().getIntArray(R.array.gegu_dde_landscape_filter_list);
        if (filterIds.length > 0) {
            for (int id : filterIds) {
                this.extraIdList.add(id);
            }
        }
    }

    /**
     * Runs only while the page has no sort state, so a sort the user picked survives later calls.
     */
    private void initSortData() {
        if (getSortStateData(pageId) == null) {
            SortStateData sortStateData = new SortStateData(0, 34370, null, defaultSortRequest, 9);
            addFrameSortData(pageId, sortStateData);
        }
    }

    /**
     * frameId follows any focused page, but pageType changes only for frames 2357 and 2358.
     */
    private void initPageInfo() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            int f = uiManager.getCurrentPage().getPageId();
            this.frameId = f;
            if (f == 2357) {
                this.pageType = 1;
            } else if (f == 2358) {
                this.pageType = 3;
            }
        }
    }

    private void resetSortAndRequest() {
        // Only resubscribes while the focused page is this table's frame, so a background table
        // sends nothing.
        if (MiddlewareProxy.getCurrentPageId() == this.frameId) {
            addFrameSortData(pageId, new SortStateData(0, -1, null, noSortRequest, 9));
            String requestText = getRequestText(false);
            MiddlewareProxy.subscribeRequest(this.frameId, this.requestPageId, getInstanceId(), requestText, true, false,
                    columnIds, null, 1);
        }
    }

    @Override
    public void defaultRequest() {
        // Restores the horizontal scroll first, then clears the sort and requests again.
        setListViewXRestore();
        resetSortAndRequest();
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        setNeedHeaderrestoreButton(true);
        initPageInfo();
        initSortData();
        // Frame id 2357 is passed as a constant here, while pageType follows the value read by
        // initPageInfo.
        return new BaseDataCollect(pageId, this.requestPageId, 2357, this.pageType, columnIds, this.tableNames,
                defaultSortRequest);
    }

    @Override
    public void onItemClickExt(StockItem curStockStruct, int pos) {
        // Label format is sort column name, "desc" or "asc", and pos + 1, recorded under 2205.
        StatisticsUtil.recordStockClick(new StringBuilder().append(this.header.getSortByName()).append(".")
                        .append(this.header.getSortOrder() == 0 ? "desc" : "asc").append(".").append(pos + 1)
                        .toString(), 2205, null,
                true, curStockStruct.code);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void request() {
        // When the resource flag is on and the user info is temporary, no request is sent; the
        // container then shows its login prompt instead.
        boolean should = getResources().getBoolean(R.bool.hq_selfcode_kanzijin_check_tempuser);
        if (should && MiddlewareProxy.isUserInfoTemp()) {
            return;
        }
        super.request();
    }

    @Override
    public String getExtrRequestStr(boolean isRequestAll) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String onComponentCreateCbasId(String s) {
        return "list_kanzijin_zixuan";
    }
}
