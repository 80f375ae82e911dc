/*
 * Supplies a sortable, column-draggable quote table to its base class. getBaseDataCollect bundles
 * the frame id, request id, sort id, sort order, a fixed list of column ids and header names read
 * from resources. Before building each bundle it turns on header sorting and takes the sort id
 * from the current page when one exists. It also registers a default sort state for the frame if
 * none is cached yet. Row clicks are logged with the current sort column, the direction and a
 * 1-based row number. A runtime parameter can switch the frame id that keys the sort cache.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.SortStateData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class HangQingGeGuQiQuanBiaoDiQuan extends ColumnDragableTable implements BaseComponentContainer {
    /**
     * Column ids passed unchanged into every BaseDataCollect, alongside headerNames.
     */
    private final int[] columnIds = {55, 10, 34818, 34821, 48, 34370, 13, 34312, 34311, 49, 7, 6, 8, 9, 34304,
            34305, 53, 34819, 34307, 4, 34338};
    private String[] headerNames = null;
    private int frameId = 4096;
    private int sortId = 4001;
    private int sortOrder = 11;

    private int requestId = 4001;

    public HangQingGeGuQiQuanBiaoDiQuan(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        headerNames = resources.getStringArray(R.array.gegu_qiquan_table_header);
    }

    /**
     * With no UI manager or no current page, sortId keeps its last value, starting at 4001.
     * Otherwise each call replaces it with the current page's id.
     */
    private void initSortState() {
        setHeaderSortAble(true);

        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurrentPage() != null) {
            sortId = uiManager.getCurrentPage().getId();
        }
    }

    /**
     * Only the first call for a given frameId registers an entry; an entry already cached for that
     * frame is kept as is. The sortOrder parameter here shadows the field of the same name.
     */
    private void ensureSortStateData(int sortType, int sortOrder) {
        if (ColumnDragableTable.getSortStateData(frameId) == null) {
            SortStateData sortStateData = new SortStateData(sortOrder, sortType, null, "sortorder=0\nsortid=34818");
            ColumnDragableTable.addFrameSortData(frameId, sortStateData);
        }
    }

    /**
     * The 0 passed to ensureSortStateData only seeds the cached default entry; the bundle itself
     * carries the sortOrder field, which starts at 11.
     */
    @Override
    public BaseDataCollect getBaseDataCollect() {
        initSortState();
        ensureSortStateData(34818, 0);
        BaseDataCollect data = new BaseDataCollect(frameId, requestId, sortId, sortOrder, columnIds, headerNames);

        return data;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setMiddleView(ViewFactory.createTitleView(getContext()));
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean reCompile) {
        return null;
    }

    /**
     * Example: with the table sorted by a column named N in order 0, tapping the third row
     * (position 2) logs "N.desc.3". Any non-zero order logs "asc" instead.
     */
    @Override
    public void onItemClickExt(StockItem item, int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(header.getSortByName())
                .append(".")
                .append((header.getSortOrder() == 0 ? "desc" : "asc"))
                .append(".")
                .append(position + 1);
        StatisticsUtil.recordClickWithFrame(sb.toString(), 4002, true);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * The base class parses the message first. A message of value type 40 carries a new frame id,
     * and later getBaseDataCollect calls look up or seed sort state under that id.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        super.parseRuntimeParam(bridgeMessage);
        if (bridgeMessage != null) {
            if (bridgeMessage.getValueType() == 40) {
                frameId = (Integer) bridgeMessage.getValue();
            }
        }
    }
}
