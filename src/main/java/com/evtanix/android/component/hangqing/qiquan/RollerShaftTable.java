/*
 * Asks for an underlying's options by page id with its code and, when known, its market. The reply
 * is turned from column-by-column arrays into row grids that GroupTable groups, and the expandable
 * list is redrawn on the UI thread. parseRuntimeParam must supply the stock before request does
 * anything, and onFinishInflate must run before any row is built, since it fixes the cell width
 * and finds the list and arrows. The sideways offset lives in moveItemScrollX: itemScrollBy stores
 * it and pushes it to the rows on screen, and getChildView applies it to each row it binds, so
 * rows scrolled in later line up.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.GroupTable;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.RollerShaftData;
import unnamed.StockItem;

/**
 * The T-quote (page 312): the options of an underlying, one group an expiry month, each row a
 * strike with its call on the left and its put on the right. The strips of all rows scroll
 * together, column by column (RollerShaftExpandableListView); a tap on a side opens that option.
 */
public class RollerShaftTable extends LinearLayout implements PageComponent, ServerDataClient {
    /** The request's page id: the options of the underlying that stockcode names. */
    public static final int PAGE_ID = 312;
    /** Cells: price over change %, change, name over code; the price sits next to the strike. */
    private static final int[][] COLUMNS = {{10, 34818}, {34318}, {55, 4}};
    /**
     * How many columns each strip shows at once; the strip is this many cells wide and the rest is
     * reached by scrolling.
     */
    private static final int VISIBLE_COLUMNS = 2;
    /**
     * Four digits, 年, two digits, 月, found anywhere in the text, so words around the date do not
     * stop the match.
     */
    private static final Pattern YEAR_MONTH = Pattern.compile("(\\d{4})年(\\d{2})月");

    /**
     * Holds the reply's ids and cells and groups them by expiry; its data source gives the column
     * counts the scroll maths uses.
     */
    private final GroupTable groupTable = new GroupTable();
    private final ExpandableItemAdapter adapter = new ExpandableItemAdapter();
    private RollerShaftExpandableListView listView;
    private View leftArrow;
    private View rightArrow;
    private StockItem stockInfo;
    private int cellWidth;
    /**
     * Last offset given to itemScrollBy; every row bound later is scrolled to it, so new and
     * recycled rows match the ones already shown.
     */
    private int moveItemScrollX;

    public RollerShaftTable(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The data source gets the column layout before any reply arrives, so the scroll getters
        // work on an empty table.
        groupTable.setDataSource(new RollerShaftData(COLUMNS, VISIBLE_COLUMNS));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // the strike's cell and the two strips' visible columns share the width
        cellWidth = getResources().getDisplayMetrics().widthPixels / (VISIBLE_COLUMNS * 2 + 1);
        leftArrow = findViewById(R.id.roller_shaft_arrow_left);
        rightArrow = findViewById(R.id.roller_shaft_arrow_right);
        listView = (RollerShaftExpandableListView) findViewById(R.id.roller_shaft_list);
        // The list reports scrolls and taps back to this table, so it is linked before the adapter
        // starts making rows.
        listView.setRollerShaftTable(this);
        listView.setCellWidth(cellWidth);
        listView.setAdapter(adapter);
    }

    public ExpandableItemAdapter getExpandableItemAdapter() {
        return adapter;
    }

    /** "2024年03月 (12天)" gives "202403"; a title with no year and month gives "". */
    public String getYearMonthFromText(String text) {
        Matcher matcher = YEAR_MONTH.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group(1) + matcher.group(2) : "";
    }

    public int getMoveItemScrollX() {
        return moveItemScrollX;
    }

    public int getScrollColumnCount() {
        return groupTable.getDataSource().columnCount;
    }

    public int getTotalToScroll() {
        RollerShaftData data = groupTable.getDataSource();
        // The hidden columns' width: with 3 columns, 2 visible and 216-pixel cells it is 216; if
        // all columns fit, max keeps it at 0 rather than negative.
        return Math.max(0, (data.columnCount - data.visibleColumnCount) * cellWidth);
    }

    public int getAvailableToScroll() {
        // Distance still left to scroll: with a total of 216 and an offset of 100, this gives 116.
        return getTotalToScroll() - moveItemScrollX;
    }

    public boolean isCanScrollAble() {
        // False when every column already fits, so there is nothing to scroll.
        return getTotalToScroll() > 0;
    }

    public void setArrowVisible(boolean back, boolean forward) {
        // INVISIBLE, not GONE, so a hidden arrow keeps its space and the title row does not shift.
        leftArrow.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setVisibility(forward ? View.VISIBLE : View.INVISIBLE);
    }

    /** Moves every shown row's strips to x. */
    public void itemScrollBy(int x, int y) {
        // Stored before the loop, because only rows attached now are moved here; rows bound later
        // take the offset in getChildView.
        moveItemScrollX = x;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof RollerShaftItemLineView) {
                ((RollerShaftItemLineView) child).judgeAndScrollView(x, y);
            }
        }
    }

    public void computeItemsScroll(int x, int y) {
        itemScrollBy(x, y);
    }

    /** A tap on the call's side or the put's side opens that option's page (314) in its market. */
    public void onClick(float x, RollerShaftItemLineView row) {
        HashMap<Integer, String> option = null;
        // x is set against the strike cell's edges: left of it is the call, right of it the put,
        // and a tap on the strike itself opens nothing.
        if (x < row.centerTextView.getLeft()) {
            option = row.leftItem.getItemData();
        } else if (x > row.centerTextView.getRight()) {
            option = row.rightItem.getItemData();
        }
        if (option != null) {
            GotoFrameAction action = new GotoFrameAction(1, 314);
            action.setParam(new BridgeMessage(1, new StockItem(option.get(55), option.get(4), option.get(34338))));
            MiddlewareProxy.executorAction(action);
        }
    }

    public boolean onLongClick(float x, RollerShaftItemLineView row) {
        return false;
    }

    @Override
    public void request() {
        // No request until parseRuntimeParam has given a stock with a code.
        if (stockInfo == null || stockInfo.code == null) {
            return;
        }
        // Each pair starts with CRLF, e.g. code 10001 in market 1 gives
        // "\r\nstockcode=10001\r\nmarketcode=1".
        String param = "\r\nstockcode=" + stockInfo.code;
        if (stockInfo.hasMarketId()) {
            param = param + "\r\nmarketcode=" + stockInfo.marketId;
        }
        try {
            // The current page is the source and this table the registered receiver, so the reply
            // comes back through receive; a full queue ends in a printed stack trace and no
            // request.
            MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), PAGE_ID, ReceiverInstanceRegistry.register(this), param);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(ResponseData response) {
        // Replies of any other type are ignored.
        if (!(response instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) response;
        int[] ids = table.getTableDataIds();
        // The reply comes one array per id; these grids are row-major, cells[r][c] being row r's
        // value for ids[c], with the colours in the same shape.
        String[][] cells = new String[table.getRow()][ids.length];
        int[][] colors = new int[table.getRow()][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] values = table.getData(ids[c]);
            int[] valueColors = table.getDataColor(ids[c]);
            for (int r = 0; r < cells.length; r++) {
                cells[r][c] = values[r];
                colors[r][c] = valueColors[r];
            }
        }
        // post runs the block on the UI thread once the grids are complete, so the table and
        // adapter change only there.
        post(() -> {
            groupTable.setColumnIds(ids);
            groupTable.setCells(cells);
            // The colour grid goes to GroupTable as its sort values.
            groupTable.setSortValues(colors);
            // load comes before the notify so that the group and child counts the adapter reads
            // already reflect the new reply.
            groupTable.load();
            adapter.notifyDataSetChanged();
            // the nearest expiry opens
            if (adapter.getGroupCount() > 0) {
                listView.expandGroup(0);
            }
        });
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof StockItem) {
            // Any other message data leaves the earlier stock in place.
            stockInfo = (StockItem) message.getData();
        }
    }

    @Override
    public void onForeground() {
        // The list's theme is applied again each time the page comes to the front.
        listView.initTheme();
    }

    @Override
    public void onRemove() {
        // Unregistering keeps later replies from reaching a removed page.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /** Groups are the expiry months (GroupTable's titles), children the strikes. */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {

        public String getGroupTitle(int group) {
            // Titles are GroupTable's sorted keys, so group indices follow its sort order.
            return groupTable.getSortedKeys().get(group);
        }

        @Override
        public int getGroupCount() {
            return groupTable.getSortedKeys().size();
        }

        @Override
        public int getChildrenCount(int group) {
            return groupTable.getChildCount(group);
        }

        @Override
        public Object getGroup(int group) {
            return getGroupTitle(group);
        }

        @Override
        public Object getChild(int group, int child) {
            // Only the call side is returned; the put comes from getRightItem in getChildView.
            return groupTable.getLeftItem(group, child);
        }

        @Override
        public long getGroupId(int group) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            // A recycled TextView is reused; otherwise the platform's one-line expandable item is
            // inflated.
            TextView title = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            title.setText(getGroupTitle(group));
            return title;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            RollerShaftItemLineView row;
            if (convertView instanceof RollerShaftItemLineView) {
                row = (RollerShaftItemLineView) convertView;
            } else {
                row = (RollerShaftItemLineView) LayoutInflater.from(getContext()).inflate(R.layout.roller_shaft_list_item_line, parent, false);
                // These settings are made only on inflate, since a recycled row keeps its
                // location, widths and theme.
                row.leftItem.setLocation(1);
                for (RollerShaftItem strip : new RollerShaftItem[] {row.leftItem, row.rightItem}) {
                    strip.setCellWidth(cellWidth);
                    // Each strip shows VISIBLE_COLUMNS cells, e.g. 2 × 216 = 432 pixels.
                    strip.getLayoutParams().width = cellWidth * VISIBLE_COLUMNS;
                }
                // The strike is one cell wide, so strip, strike and strip make five cells, the
                // screen width worked out in onFinishInflate.
                row.centerTextView.getLayoutParams().width = cellWidth;
                row.initTheme();
            }
            // calls stand under the left items with their right* fields, puts the other way round
            GroupTable.CellData call = groupTable.getLeftItem(group, child);
            GroupTable.CellData put = groupTable.getRightItem(group, child);
            // The strike text comes from the call's value.
            row.centerTextView.setText(call.value);
            row.leftItem.setValues(call.rightTexts, call.rightNumbers, groupTable.getDataSource());
            row.rightItem.setValues(put.leftTexts, put.leftNumbers, groupTable.getDataSource());
            // A recycled row may still carry an old offset; this lines it up with the table's
            // current one.
            row.judgeAndScrollView(moveItemScrollX, 0);
            return row;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
