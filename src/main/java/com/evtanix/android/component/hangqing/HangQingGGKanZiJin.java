/*
 * Runs a fund-flow stock table whose sort state is stored under the fixed id 4054, whatever page
 * hosts it. By default it sorts by column 34370 for market 11. getBaseDataCollect reads the host
 * page to set functionId and sortMode, then registers the default sort state if none exists. The
 * constructor appends filter ids from a resource to the inherited extraIdList. request is skipped
 * on pages 2357 and 2358 while the user info is temporary.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ContainerInfo;
import unnamed.MessageReceiver;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.AbstractUIManager;

public class HangQingGGKanZiJin extends ColumnDragableTable implements MessageReceiver, ContainerInfo {
    private static final int sortStateId = 4054;
    public static final int[] columnIds = new int[]{55, 34370, 10, 34313, 34391, 34388, 34389,
            34390, 34392, 34371, 34372, 34376, 34377, 34311, 34312, 34304, 34305, 34306, 34307,
            4, 34338, 34393};
    /**
     * Static and never reassigned, so every instance passes this same default request.
     */
    private static String sortRequest = "sortorder=0\nsortid=34370\nmarketId=11";
    public String[] tableNames = null;
    private int functionId = 2246;
    private int sortMode = 1;
    private int requestId = 1278;

    public HangQingGGKanZiJin(Context context) {
        super(context);
    }

    public HangQingGGKanZiJin(Context context, AttributeSet attrs) {
        super(context,attrs);
        tableNames = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);
        int[] arrayIds = getResources().getIntArray(R.array.gegu_dde_landscape_filter_list);
        if (arrayIds.length > 0) {
            // Each id from the resource is appended to the inherited list once per constructed
            // instance.
            for (int id : arrayIds) {
                extraIdList.add(id);
            }
        }
    }

    private void initSortData() {
        if (getSortStateData(sortStateId) == null) {
            // The trailing 11 matches the marketId=11 in the default request string.
            SortStateData initData = new SortStateData( 0, 34370, null, sortRequest, 11);
            addFrameSortData(sortStateId, initData);
        }
    }

    private void loadPageConfig() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            // Page 2246 gets sortMode 1 and any other host page gets 3. When no current page
            // exists, the previous values are kept, which at first are 2246 and 1.
            functionId = uiManager.getCurrentPage().getPageId();
            if (functionId == 2246) {
                sortMode = 1;
            }else {
                sortMode = 3;
            }
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        loadPageConfig();
        initSortData();
        // Passes the fixed 4054 where the sibling tables pass their page id, so all host pages
        // share one sort state.
        BaseDataCollect bdc  = new BaseDataCollect(sortStateId, requestId, functionId, sortMode, columnIds, tableNames, sortRequest);
        return bdc;
    }

    @Override
    public String getExtrRequestStr(boolean isFootView) {
        return null;
    }

    @Override
    public void onItemClickExt(StockItem stockInfo, int position) {
        // For a first-row tap under a nonzero sort order the label is "<name>.asc.1". The event id
        // is fixed at 2205.
        StatisticsUtil.reportClick(header.getSortByName() + "." + (header.getSortOrder() == 0 ? "desc" : "asc") + "." + (position + 1),
                2205, null, true, stockInfo.code);
    }

    @Override
    public String onComponentCreateCbasId(String cbasBk) {
        return "list_kanzijin_agu";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void request() {
        // functionId is updated only by loadPageConfig, so this check uses the host page seen at
        // the last getBaseDataCollect call.
        if (MiddlewareProxy.isUserInfoTemp()) {
            if (functionId == 2357 || functionId == 2358) {
                return;
            }
        }
        super.request();
    }
}
