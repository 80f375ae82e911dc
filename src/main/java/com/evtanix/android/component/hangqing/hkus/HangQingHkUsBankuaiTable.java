/*
 * Lists industry sectors in a draggable-column table that runs in one of two market modes, chosen
 * at runtime from a page id delivered by parseRuntimeParam. The page id and mode decide the
 * request sub id, where the default sort is registered, the statistics id, and whether the title
 * bar has a refresh button. Column widths are computed into static fields of ColumnDragableTable
 * when the view comes to the foreground, and handed back to the superclass calculation when it
 * goes to the background. Tapping a row reads a code from an extra requested column and sends an
 * action request carrying the row's name, code and pageId.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ContainerInfo;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.StuffTableConverter;
import unnamed.SortStateData;
import unnamed.SubStateMessage;
import unnamed.TableModel;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class HangQingHkUsBankuaiTable extends ColumnDragableTable implements ContainerInfo, BaseComponentContainer {

    private static final String LOG_TAG = "HangQingHkUsBankuaiTable";

    /**
     * 表头栏目文字
     */
    private static final String[] columnTitles = new String[] { "名称", "涨幅", "领涨股" };
    /**
     * 显示的数据和排序id
     */
    private static final int[] columnIds = new int[] { 55, 34313, 35284, 4, 34338 };
    /**
     * 排序
     */
    private static String sortRequestStr = "sortorder=0\nsortid=34313";
    /**
     * 美股模式
     */
    private boolean meiguMode = true;

    /**
     * Three titles minus the fixed name column leave two scrollable columns.
     */
    private int getColumnNumberWithoutFixColumn() {
        return columnTitles.length - 1;
    }

    /**
     * Replaced by parseRuntimeParam. 4098 is the only value that turns meiguMode off and adds the
     * refresh button.
     */
    private int pageId = 4080;

    /**
     * When the scrollable columns fit, they fill the window: the width left after the fixed column
     * is split evenly and rounded up. With a 1080 px window and a 390 px fixed column, each gets
     * 690 / 2 = 345; with a 391 px fixed column, 689 / 2 gives 344, plus 1 = 345. If the window
     * width is unknown or too narrow, the superclass sizing is used instead.
     */
    @Override
    public void updateColumnWidth() {
        // Resets to the resource defaults first, so the fit test uses those and not values left by
        // an earlier call.
        ColumnDragableTable.mColumnWidth = (int) getResources().getDimension(
                R.dimen.dragablelist_cell_width);
        ColumnDragableTable.mColumnFixWidth = (int) getResources().getDimension(
                R.dimen.default_320dp_of_130);
        int windowWidth = HexinUtils.getWindowWidth();
        int columnNumberWithoutFix = getColumnNumberWithoutFixColumn();
        if (windowWidth <= 0
                || windowWidth <= ColumnDragableTable.mColumnFixWidth
                        + ColumnDragableTable.mColumnWidth * columnNumberWithoutFix) {
            super.updateColumnWidth();
            return;
        }
        if ((windowWidth - ColumnDragableTable.mColumnFixWidth) % columnNumberWithoutFix == 0) {
            ColumnDragableTable.mColumnWidth = (windowWidth - ColumnDragableTable.mColumnFixWidth)
                    / columnNumberWithoutFix;
        } else {
            ColumnDragableTable.mColumnWidth = ((windowWidth - ColumnDragableTable.mColumnFixWidth)
                    / columnNumberWithoutFix + 1);
        }
    }

    public HangQingHkUsBankuaiTable(Context context) {
        super(context);
    }

    public HangQingHkUsBankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Makes sure a default sort exists under the current pageId before the descriptor is
        // built.
        initSortData();
        if (meiguMode) {
            return new BaseDataCollect(pageId, 1352, 2280, 2, columnIds,
                    columnTitles, sortRequestStr);
        } else {
            return new BaseDataCollect(pageId, 1355, 2280, 2, columnIds,
                    columnTitles, sortRequestStr);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean buttonFlag) {
        return null;
    }

    @Override
    public void onForeground() {
        // Makes column 1 unsortable, and recalculates widths before the superclass foreground
        // handling runs.
        header.setItemsSortable(createSortableMask(1));
        updateColumnWidth();
        super.onForeground();
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Requests one more column beyond the shown ones; onItemClick reads it back by this id as
        // industryCode.
        extraIdList.add(34338);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View firstButtonView = null;
        // Only the 4098 page gets a refresh button, which re-sends the request, flushes, and logs
        // a click event. Other pages get a blank view so the right slot is still filled.
        if (pageId == 4098) {
            firstButtonView = ViewFactory.createRightImageBar(getContext(), R.drawable.hk_refresh_img, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                    MiddlewareProxy.requestFlush(false);
                    StatisticsUtil.sendClickEvent("refresh", true);
                }
            });
        } else {
            firstButtonView = ViewFactory.createBlankView(getContext());
        }
        titleStruct.setRightView(firstButtonView);
        return titleStruct;
    }

    /**
     * Unless sort data already exists for pageId, stores order 0 on column 34313 together with
     * sortRequestStr. Each pageId keeps its own entry.
     */
    public void initSortData() {
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(pageId);
        if (sortStateData == null) {
            sortStateData = new SortStateData(0, 34313, null,
                    sortRequestStr);
            ColumnDragableTable.addFrameSortData(pageId, sortStateData);
        }
    }

    @Override
    public void fillItemWithData(DragableListViewItem item, int row, TableModel model) {
        item.setTableItemDrawOption(2, (byte) 3);
        item.setTableItemDrawOption(1, (byte) 2);
        if (model != null) {
            // Colors are converted to opaque before drawing, and rows are filled only when a model
            // exists.
            item.setValuesWithOneLine(model.getValues()[row], StuffTableConverter.toOpaqueColors(model.getColors()[row]),
                    ColumnDragableTable.mColumnWidth, ColumnDragableTable.mColumnFixWidth,
                    model.getValueById(row, 4), model.matchedColumnIndexes);
            item.setContentAlign(1, (byte) 1);
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
        // The widths are static fields shared through ColumnDragableTable, so the superclass
        // calculation is restored when this container goes to the background.
        super.updateColumnWidth();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public String onComponentCreateCbasId(String session) {
        // For example, meiguMode true gives "list_meiguhangye".
        return "list_" + (meiguMode ? "meigu" : "ganggu") + "hangye";
    }

    /**
     * Starts with every column sortable and disables the given indexes. Index 0 and out-of-range
     * indexes are ignored, so createSortableMask(1) gives {true, false, true}.
     */
    private boolean[] createSortableMask(int... unable) {
        int nColumn = columnTitles.length;
        boolean[] sortableMask = new boolean[nColumn];
        for (int i = 0; i < sortableMask.length; i++) {
            sortableMask[i] = true;
        }
        for (int i : unable) {
            if (i > 0 && i < sortableMask.length)
                sortableMask[i] = false;
        }
        return sortableMask;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StockItem stockItem = null;
        // Logs the sort column, the direction and the 1-based row; a tap on the third row while
        // sorted descending sends name.desc.3.
        StatisticsUtil
                .sendEventCbas(header.getSortByName() + "."
                        + (header.getSortOrder() == 1 ? "asc" : "desc") + "."
                        + (position + 1),
                        null, true);
        if (view instanceof DragableListViewItem) {
            stockItem = ((DragableListViewItem) view).getStockInfo();
        }
        if (stockItem != null && model != null) {
            // The list can show rows before the model's first row, so subtracting getStartRow
            // turns the view position into a model row; position 5 with start row 2 reads model
            // row 3.
            int extraOffset = model.getStartRow();
            // 减去extraOffset,获取model position，与界面的position一一对应
            if (extraOffset > 0) {
                position -= extraOffset;
            }
            String industryCode = model.getValueById(position, 34338);
            ActionRequest2 request = new ActionRequest(1, 2281, (byte) 1, industryCode);
            StockItemExtra extra = null;
            if (meiguMode) {
                extra = new StockItemExtra(stockItem.name, stockItem.code);
            } else {
                extra = new StockItemExtra(stockItem.name, stockItem.code);
            }
            // pageId travels with the request as the extra's index.
            extra.setIndex(pageId);
            request.setParam(new SubStateMessage(1, extra));
            MiddlewareProxy.executorAction(request);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // Only type 0x28 messages are handled, and their data must be an Integer page id.
        if (message.getType() == 0x28) {
            int info = (Integer) message.getData();
            pageId = info;
            if (pageId == 4098) {
                meiguMode = false;
            } else {
                meiguMode = true;
            }
        }
    }

}
