/*
 * Shows a paged table of server data and fetches it through MiddlewareProxy. requestRefresh fixes
 * the frame and page, picks the empty-list text and builds a request format from a template plus
 * caller text, then asks for the first 20 rows. Every request carries an instance id from
 * ReceiverInstanceRegistry, and a failed lookup sends nothing. receive turns a StuffTableStruct
 * into a TableData and posts the adapter, header and empty-tip updates to the handler, or shows a
 * dialog for a ResultMessage. onScrollIdle asks for a new window when the visible rows leave the
 * loaded ones.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.EmptyTipHelper;
import unnamed.PageComponent;
import unnamed.PageState;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 列表基类
 */
public class ListBase extends ColumnDragableTableWeiTuo implements PageComponent, ServerDataClient {

    /**
     * Each format takes start and then length in its two %s slots. The 3, 4 and 5 variants differ
     * only in the ctrlcount line, and the caller text appended in requestRefresh supplies whatever
     * follows ctrlvalue_1.
     */
    public static final String REQUEST_STRING_BASIC = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private static final String REQUEST_TEMPLATE_3 = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private static final String REQUEST_TEMPLATE_4 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private static final String REQUEST_TEMPLATE_5 = "ctrlcount=5\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * These are static, so every ListBase instance shares the last frame and page set by
     * requestRefresh. Each instance also keeps its own frame and page for its requests.
     */
    public static int PAGEID;
    public static int FRAMEID;
    private int mPageId;
    private int mFrameId;

    /**
     * receive sets one -1 for each column and hands this array to the header as its value ids.
     */
    private int[] tableHeadIds;
    private String[] tableHeads = null;
    private EmptyTipHelper emptyView;
    private int retryCount = 0;
    /**
     * requestRefresh replaces this; until then requests use the basic format with no extra text.
     */
    private String requestFormat = REQUEST_STRING_BASIC;
    /**
     * Default empty-list text. requestRefresh switches it by frame, and receive re-applies it to
     * the tip on every reply.
     */
    private String emptyMessage = "没有数据列表信息";

    public ListBase(Context context) {
        super(context);
    }

    public ListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A registration failure shows up as a caught QueueFullException and a -1 id, which both
     * request paths treat as a reason to send nothing.
     */
    private int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    private String getRequestText() {
        int start = 0;
        int length = 100;
        // With no rows loaded it asks for 100 rows from row 0. Otherwise it starts up to 20 rows
        // before the first visible one and asks for at least 100: visible rows 50 to 60 of 200
        // give start 30 and length 100.
        if (this.model != null && this.model.rowCount > 0) {
            int firstposition = listview.getFirstVisiblePosition();
            int lastposition = listview.getLastVisiblePosition();
            int totalRow = this.model.rowCount;
            int count = lastposition - firstposition;
            start = firstposition - Math.min(totalRow - count, 20);
            start = Math.max(start, 0);
            length = Math.max(count + 8 * 5, 100);
        }

        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState db = app.getHqDb();
        // A startIndex other than -1 in the shared PageState overrides the computed start but not
        // the length.
        if (db != null && db.startIndex != -1) {
            start = db.startIndex;
        }
        return String.format(requestFormat, start, length);
    }

    private void init() {
        // Runs from onFinishInflate, so the layout must already hold the list and header ids at
        // that point.
        simpleListAdapter = new TableAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listview.setOnScrollListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(handler);
        // The tip is built with the emptyMessage in place at inflation; later changes reach it
        // through setTipText in receive.
        emptyView = new EmptyTipHelper(getContext(), emptyMessage, R.drawable.no_chedan_icon);
    }

    private void requestPage(int start, int length) {
        // A negative start becomes 0 and a negative length becomes 20 before formatting.
        start = start < 0 ? 0 : start;
        length = length < 0 ? 20 : length;
        String request = String.format(requestFormat, start, length);
        int instanceid = getInstanceid();
        if (instanceid == -1) return;
        MiddlewareProxy.request(mFrameId, mPageId, instanceid, request);
    }


    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Removes this view from ReceiverInstanceRegistry, whose id every request carried, and
        // then releases the empty tip.
        ReceiverInstanceRegistry.removeInstance(this);
        if (emptyView != null) {
            emptyView.release();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onScrollIdle() {
        if (this.model == null) return;
        int firstposition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        // No request is sent while the visible range lies inside the loaded window, or while no
        // rows are loaded. With startPos 0 and 100 rows, a last visible row of 100 triggers a
        // fetch.
        if (firstposition >= model.startPos && (lastPosition < model.startPos + model.rowCount || model.rowCount <= 0)) return;
        int instanceid = getInstanceid();
        if (instanceid == -1) return;
        mBusy = true;
        MiddlewareProxy.request(mFrameId, mPageId, instanceid, getRequestText());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public class TableData extends ColumnDragableTableWeiTuo.TableModel {
        public TableData() {
            super();
            this.tableType = 0;
            // Copies dataIds and tableHeads from the enclosing list; receive then overwrites both
            // headIds and tableHead.
            this.headIds = ListBase.this.dataIds;
            this.tableHead = ListBase.this.tableHeads;
        }
    }

    private int[] dataIds;

    @Override
    public void receive(ResponseData snapshot) {
        if (snapshot instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) snapshot;
            int row = data.getRow();
            int col = data.getCol();
            final String[] tableHead = data.getTableHead();
            final int[] tmp = data.getTableHeadId();
            // A reply without head ids is dropped before any state changes.
            if (tmp == null) {
                return;
            }
            this.tableHeadIds = new int[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                this.tableHeadIds[i] = -1;
            }
            int column = tmp.length;
            // Checked before the arrays are allocated, so a negative row count returns here.
            if (row < 0) {
                return;
            }
            int[][] colors = new int[row][column];
            String[][] contents = new String[row][column];
            // Column i takes the values and colours stored under head id tmp[i]. A column whose
            // values or colours are null keeps null text and colour 0 in every row.
            for (int i = 0; i < column && i < tmp.length; i++) {
                int key = tmp[i];
                String[] values = data.getData(key);
                int[] colors_ = data.getDataColor(key);
                if (values != null && colors_ != null) {
                    for (int j = 0; j < row; j++) {
                        contents[j][i] = values[j];
                        colors[j][i] = colors_[j];
                    }
                }
            }

            final TableData tableData = new TableData();
            tableData.headIds = tmp;
            tableData.rowCount = row;
            tableData.columnCount = col;
            tableData.data = contents;
            tableData.dataColors = colors;
            tableData.tableHead = tableHead;
            // totalCount and startPos default to this page's row count and to 0; the extended data
            // below may replace them.
            tableData.totalCount = row;
            tableData.startPos = 0;
            tableData.columnLengths = data.getColLens();

            int type = data.getDataType(34056);
            // When the type of id 34056, masked with 28672, equals 8192, its extra data is read as
            // an Integer; a null value gives 0.
            if ((type & 28672) == 8192)
            {
                Object value = data.getExtData(34056);
                tableData.totalCount = value != null ? ((Integer) value).intValue() : 0;
            }

            // The same check for id 34055 sets startPos, which onScrollIdle compares against the
            // visible rows.
            type = data.getDataType(34055);
            if ((type & 28672) == 8192)
            {
                Object value = data.getExtData(34055);
                tableData.startPos = value != null ? ((Integer) value).intValue() : 0;
            }

            // Adapter and model are set on the handler too, just before the header and list
            // updates.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    simpleListAdapter.setModel(tableData);
                    model = tableData;
                    header.setModel(tableData);
                    header.setValues(tableHead, getTableHeadIds(ListBase.this));
                    listview.setListHeader(header);
                    if (simpleListAdapter != null) {
                        simpleListAdapter.notifyDataSetChanged();
                    }
                }
            });
            // This is posted after the model update, so the handler runs it second. The tip shows
            // when totalCount is 0 or -1 and uses the empty text chosen by requestRefresh.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    getEmptyView(ListBase.this).setTipText(getEmptyMessage(ListBase.this));
                    getEmptyView(ListBase.this).update((ViewGroup) listview.getParent(), tableData.totalCount == -1 ||
                            tableData.totalCount == 0);
                }
            });

        } else if (snapshot instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) snapshot;
            msg.getId();
            // A ResultMessage only shows its caption and content as a dialog; the table is left
            // unchanged.
            showDialog(msg.getCaption(), msg.getContent());
        }
    }

    /**
     * These static accessors let the posted Runnables read fields of the given list.
     */
    private static EmptyTipHelper getEmptyView(ListBase listBase) {
        return listBase.emptyView;
    }

    private static String getEmptyMessage(ListBase listBase) {
        return listBase.emptyMessage;
    }

    private static int[] getTableHeadIds(ListBase listBase) {
        return listBase.tableHeadIds;
    }

    public void requestRefresh(int framid, int pageid, int operationType, String mRequestText) {
        FRAMEID = framid;
        PAGEID = pageid;
        mFrameId = framid;
        mPageId = pageid;
        // The empty text follows the frame: frames 2621 and 2611 get their own messages, and any
        // other frame gets the default.
        switch (FRAMEID) {
            case 2621:
                emptyMessage = "没有转账信息";
                break;
            case 2611:
                emptyMessage = "没有符合条件的历史委托数据";
                break;
            default:
                emptyMessage = "没有数据列表信息";
                break;
        }
        // Doubling % keeps the caller text literal through String.format, so a%b stays a%b and
        // only the two %s slots take values. A null text becomes empty.
        mRequestText = mRequestText == null ? "" : mRequestText.replace("%", "%%");
        // An operationType outside 0 to 3 leaves the previous requestFormat in place, including
        // its extra text.
        if (operationType == 0) {
            requestFormat = REQUEST_STRING_BASIC + mRequestText;
        } else if (operationType == 1) {
            requestFormat = REQUEST_TEMPLATE_3 + mRequestText;
        } else if (operationType == 2) {
            requestFormat = REQUEST_TEMPLATE_4 + mRequestText;
        } else if (operationType == 3) {
            requestFormat = REQUEST_TEMPLATE_5 + mRequestText;
        }
        // Always starts again from row 0 with 20 rows, whatever window was loaded before.
        requestPage(0, 20);
    }

    public void showDialog(final String captionString, final String messageString) {
        // post runs the dialog on the view's thread, so callers need not be on the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(captionString);
                builder.setMessage(messageString);
                builder.setPositiveButton(R.string.button_ok, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
