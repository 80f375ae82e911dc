/*
 * An expandable table of three groups whose request model is assembled from parallel arrays: index
 * i of groupIndexes, sortFields, fieldIds, fieldTypes, requestParams and groupTitles all describe
 * group i. Expanding or collapsing a group, and clicking column 1 of a row, record statistics
 * events keyed by the group's entry in StatisticsNames.FuturesCodes.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableExpandableListViewTable;

import unnamed.StatisticsNames;
import unnamed.ContainerInfo;
import unnamed.StatisticsUtil;
import unnamed.StockItem;

public class GZQHListPage extends ColumnDragableExpandableListViewTable implements ContainerInfo {

    private int requestType = 1;

    private int[] sortFields = {-1, -1, -1};
    private int[] fieldTypes = {2311, 2311, 2311};
    private int[] fieldIds = {1206, 1206, 1206};
    private int[] groupIndexes = {0, 1, 2};
    /**
     * Each entry is a set of CRLF-separated key=value lines; group 0, for example, asks for
     * classifyId 2 with 9 rows starting at row 0.
     */
    private String[] requestParams = {
            "classifyId=2\r\n" +
                    "rowcount=9\r\n" +
                    "startrow=0",
            "classifyId=4\r\n" +
                    "rowcount=9\r\n" +
                    "startrow=0",
            "classifyId=5\r\n" +
                    "rowcount=9\r\n" +
                    "startrow=0"};
    //请求的字段id
    private int[] columnIds = {55, 10, 34818, 34821, 33284, 24, 30, 25, 31, 49, 13, 4, 34338};
    //字段名称列表
    private String[] columnTitles = {"", "最新", "涨幅", "涨跌", "期现差", "买价", "卖价", "买量", "卖量", "现手", "总手"};
    private String[] groupTitles = {"沪深300", "上证50", "中证500"};

    public GZQHListPage(Context context) {
        super(context);
    }

    public GZQHListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public ColumnDragableExpandableListViewTable.RequestModel getRequestDateModel() {
        return new ColumnDragableExpandableListViewTable.RequestModel(groupIndexes, sortFields, fieldIds, fieldTypes, requestType, columnIds, columnTitles, requestParams);
    }

    @Override
    public String[] getGroupTitleText() {
        return groupTitles;
    }

    private String getRequestName(int position) {
        // Positions outside FuturesCodes give null, and callers then record nothing.
        if (position >= 0 && position < StatisticsNames.FuturesCodes.length) {
            return StatisticsNames.FuturesCodes[position];
        }
        return null;
    }

    @Override
    public void onGroupExpandChanged(boolean isExpanded, int position) {
        super.onGroupExpandChanged(isExpanded, position);
        String code = getRequestName(position);
        if (code != null) {
            // For a code c, expanding logs the event c.open and collapsing logs c.close.
            String state = isExpanded ? "open" : "close";
            StatisticsUtil.recordEvent(code + "." + state, true);
        }
    }

    @Override
    public void onItemClickHook(StockItem stockItem, int groupPosition, int childPosition, int colPosition, int scrollX) {
        super.onItemClickHook(stockItem, groupPosition, childPosition, colPosition, scrollX);
        if (colPosition == 1) {
            String code = getRequestName(groupPosition);
            if (code != null) {
                // The row number is one-based, so the second child of a group logs code.2, along
                // with the scroll offset and the stock code.
                StatisticsUtil.recordStockEvent(code + "." + (childPosition + 1), scrollX, null, true, stockItem.code);
            }
        }
    }

    @Override
    public boolean isGroupExpandable() {
        return true;
    }

    @Override
    public boolean isMoreButtonEnabled() {
        return false;
    }


    @Override
    public String onComponentCreateCbasId(String defCurPageName) {
        return "list_" + StatisticsNames.IndexTypes[1];
    }
}
