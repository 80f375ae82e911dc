/*
 * Configures the column-draggable table for this page: the column ids, the column names, the
 * request type and the sort state. getBaseDataCollect reads the current frame, registers a default
 * sort on id 34818, and packs everything into a BaseDataCollect. dataChanged switches the sort
 * field and sort column for categories 0 to 3 and registers the sort again. Column names are
 * loaded only by the two-argument constructor; the one-argument constructor leaves tableNames
 * null.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.SortStateData;

/*****************************************************************
 *  港股通表格页面 表格数据部分
 */
public class HangQingGGTTable extends ColumnDragableTable {

    private int dataType = -1;
    /**
     * The order matters: these ids map to the table columns in sequence. Id 34338 is also added to
     * extraIdList in the attribute constructor.
     */
    private int[] columnIds = {// 数据表格中各栏对应的id
            55, 10, 34818, 34821, 34338, 4, 34393
    };
    private String[] tableNames = null;
    private int requestType;
    private int frameId;

    /**
     * The placeholders are filled in the order sortOrder, sortId, sortFieldId. So the sort field
     * id is the value sent as marketId.
     */
    private static String SORT_FORMAT = "sortorder=%s\nsortid=%s\nmarketId=%s";
    private int sortFrameId = 7000;
    private int sortFieldId = 31;
    private int sortColumn;

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean isTag) {
        return null;
    }

    public HangQingGGTTable(Context context) {
        super(context);
    }

    public HangQingGGTTable(Context context, AttributeSet attr) {
        super(context, attr);
        tableNames = context.getResources().getStringArray(R.array.select_stock_incommon_etf_tablenames);
        extraIdList.add(34338);
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // If there is no UI manager or current page, requestType and frameId keep their earlier
        // values, which start at 0.
        initFrameInfo();
        // On every call, a sort state with id 34818 and order 0 is registered under sortFrameId
        // 7000, using whatever sortFieldId the last dataChanged set.
        setSortData(34818, 0);
        return new BaseDataCollect(sortFrameId, requestType, frameId, sortColumn, columnIds, tableNames, SORT_FORMAT);
    }

    private void initFrameInfo() {
        AbstractUIManager abstractUIManager = MiddlewareProxy.getUiManager();
        if (abstractUIManager != null && abstractUIManager.getCurrentPage() != null) {
            int tempFrameId = abstractUIManager.getCurrentPage().getFrameId();
            requestType = 1208;
            frameId = tempFrameId;
        }
    }

    private void setSortData(int sortId, int sortOrder) {
        // Example: order 0, id 34818, field 31 gives "sortorder=0\nsortid=34818\nmarketId=31".
        String sortCacheData = String.format(SORT_FORMAT, sortOrder, sortId, sortFieldId);
        SortStateData sortStateData = new SortStateData(sortOrder, sortId, null, sortCacheData, sortFieldId);
        addFrameSortData(sortFrameId, sortStateData);
    }

    /**
     * dataType starts at -1, so the first call always applies. A value outside 0 to 3 keeps the
     * previous field and column but still records dataType and registers the sort again.
     * sortColumn stays 0 until a call with 0 to 3.
     */
    public void dataChanged(int newDataType) {
        if (dataType != newDataType) {
            if (newDataType == 0) {
                sortFieldId = 31;
                sortColumn = 10;
            } else if (newDataType == 1) {
                sortFieldId = 41;
                sortColumn = 12;
            } else if (newDataType == 2) {
                sortFieldId = 94;
                sortColumn = 13;
            } else if (newDataType == 3) {
                sortFieldId = 95;
                sortColumn = 14;
            }
            dataType = newDataType;
            setSortData(34818, 0);
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // Redraws the rows through the adapter so the cells pick up the new theme colours.
        getSimpleListAdapter().notifyDataSetChanged();
    }
}
