/*
 * Lists agreement rows from the server in a column table and lets the user open or cancel an entry
 * by tapping it. request sends a query under this component's instance id. receive hands each
 * reply to MessageHandler, which either loads a StuffTableStruct into the table or shows a
 * ResultMessage in a tip dialog whose OK button re-requests the list. onItemClick reads the tapped
 * row's fields and, depending on its status column and a function setting, opens a confirm dialog
 * that navigates to frame 3912, opens one that sends a cancel request, or navigates directly. init
 * must run from onFinishInflate before any data arrives, because setTableData uses the adapter,
 * header and list view it sets up.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;

public class WeiTuoFxgpjyDZXY extends ColumnDragableTableWeiTuo implements PageComponent, BaseComponentContainer, ServerDataClient {
    public static final int REPLY_TEXT_DATA = 2;
    private static final int REQUEST_ID = 22423;
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * One entry per header column, reset to -1 on each table load and passed to the header as its
     * sort state.
     */
    private int[] columnSortFlags;
    /**
     * Set from the tapped row's column 2212 and read later by the open-confirmation callback; it
     * keeps an earlier tap's value when that column is empty.
     */
    private String sortType;
    private final int[] dataIds = new int[]{2201, 2200, 2202, 2212, 2106, 2108};
    /**
     * Field ids paired in order with the values col2106, col2108, col2200 and col2202 when the
     * cancel request is built.
     */
    private final int[] cancelIds = new int[]{2106, 2108, 2200, 2202};
    private MessageHandler messageHandler;
    /**
     * Holds the dialog shown last; button listeners dismiss through this field, so a newer dialog
     * replaces the reference an older dialog's buttons would use.
     */
    public Dialog qx_dialog;
    private TextView tips;

    public class DzxyTableModel extends ColumnDragableTableWeiTuo.TableModel {
        public DzxyTableModel() {
            super();
        }
    }

    /**
     * Created in init with the no-argument Handler constructor, so it handles messages on the
     * looper of the thread that ran init; receive relies on it to move replies onto that thread.
     */
    public class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WeiTuoFxgpjyDZXY.UPDATE_TABLE_DATA:
                    Object obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        WeiTuoFxgpjyDZXY.this.setTableData((StuffTableStruct) obj);
                        return;
                    }
                    return;
                case WeiTuoFxgpjyDZXY.REPLY_TEXT_DATA:
                    // Pressing OK dismisses the tip and calls request, so the list is reloaded
                    // after the server's text reply.
                    String content = msg.obj.toString();
                    WeiTuoFxgpjyDZXY.this.qx_dialog = DialogFactory.createTipDialog(WeiTuoFxgpjyDZXY.this.getContext(), "系统提示", content, "确定");
                    WeiTuoFxgpjyDZXY.this.qx_dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            WeiTuoFxgpjyDZXY.this.qx_dialog.dismiss();
                            WeiTuoFxgpjyDZXY.this.request();
                        }
                    });
                    WeiTuoFxgpjyDZXY.this.qx_dialog.show();
                    return;
                default:
                    return;
            }
        }
    }

    public void lock() {
    }

    public void unlock() {
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public void onPageFinishInflate() {
    }

    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
    }

    public void onActivity() {
    }

    public void onRemove() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerRemove() {
    }

    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.wt_fxgpyj_dzxy_title));
        return titleStruct;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public int OnNotifyProcess(String tag) {
        return 0;
    }

    public WeiTuoFxgpjyDZXY(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyDZXY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this instance as the list's scroll, click and drag-touch listener and gives the
     * header the inherited handler; sorting by header is switched off.
     */
    private void init() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.messageHandler = new MessageHandler();
        this.simpleListAdapter = new TableAdapter();
        this.listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        this.listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        this.listview.setAdapter(this.simpleListAdapter);
        this.listview.setOnScrollListener(this);
        this.listview.setOnItemClickListener(this);
        this.listview.setDragableListViewTouchListener(this);
        this.header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        this.header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.header.setSortable(false);
        this.header.setMhandler(this.handler);
        this.tips = (TextView) findViewById(R.id.bottom_tips);
        this.tips.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.tips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Only OK runs the given listener, which must dismiss qx_dialog itself; Cancel just dismisses.
     */
    private void showConfirmDialog(String content, View.OnClickListener confirm) {
        this.qx_dialog = DialogFactory.createConfirmDialog(getContext(), "系统提示", content, "取消", "确定");
        this.qx_dialog.findViewById(R.id.ok_btn).setOnClickListener(confirm);
        this.qx_dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WeiTuoFxgpjyDZXY.this.qx_dialog.dismiss();
            }
        });
        this.qx_dialog.show();
    }

    /**
     * Joins the first four values with '|' in order, so A, B, C, D become "A|B|C|D". It sends them
     * as the runtime parameter of a goto-frame action for 3912, with sortType under the "fxjsorts"
     * key; sortType may be null.
     */
    private void sendSortRequest(String[] datas, String sortType) {
        GotoFrameAction action = new GotoFrameAction(0, 3912);
        StringBuffer val = new StringBuffer();
        val.append(datas[0]).append("|").append(datas[1]).append("|").append(datas[2]).append("|").append(datas[3]);
        BridgeMessage message = new SubStateMessage(0, val.toString());
        action.setGotoFrameId(3912);
        action.setRuntimeParam(message);
        message.putExtra("fxjsorts", sortType);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Allocates a new id from the registry on every call and returns -1 when the registry is full,
     * so each request carries a freshly allocated id.
     */
    public int getInstanceId() {
        try {
            return ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Copies the table row by row: for each head id j, that column's values and colors go into
     * column j for every row. A column whose data or color array is missing keeps null and 0.
     * Nothing is shown when there are no head ids.
     */
    public void setTableData(StuffTableStruct data) {
        int row = data.getRow();
        int col = data.getCol();
        final String[] strtableHead = data.getTableHead();
        int[] heads = data.getTableHeadId();
        if (heads != null) {
            String[][] temdataArray;
            int[][] tempdataColorsArray;
            this.columnSortFlags = new int[heads.length];
            for (int i = 0; i < heads.length; i++) {
                this.columnSortFlags[i] = -1;
            }
            int columnCount = heads.length;
            tempdataColorsArray = (int[][]) Array.newInstance(Integer.TYPE, new int[]{row, columnCount});
            temdataArray = (String[][]) Array.newInstance(String.class, new int[]{row, columnCount});
            if (row >= 0) {
                for (int j = 0; j < columnCount; j++) {
                    String[] data1 = data.getData(heads[j]);
                    int[] datacolors = data.getDataColor(heads[j]);
                    if (!(data1 == null || datacolors == null)) {
                        for (int k = 0; k < row; k++) {
                            temdataArray[k][j] = data1[k];
                            tempdataColorsArray[k][j] = datacolors[k];
                        }
                    }
                }
                final DzxyTableModel tempModel = new DzxyTableModel();
                tempModel.headIds = heads;
                tempModel.rowCount = row;
                tempModel.columnCount = col;
                tempModel.data = temdataArray;
                tempModel.dataColors = tempdataColorsArray;
                tempModel.tableHead = strtableHead;
                tempModel.totalCount = row;
                tempModel.startPos = 0;
                tempModel.columnLengths = data.getColLens();
                // The adapter and model are updated on the calling thread, while the header setup
                // and list refresh are posted to the handler.
                this.simpleListAdapter.setModel(tempModel);
                this.model = tempModel;
                this.handler.post(new Runnable() {
                    public void run() {
                        WeiTuoFxgpjyDZXY.this.header.setModel(tempModel);
                        WeiTuoFxgpjyDZXY.this.header.setValues(strtableHead, WeiTuoFxgpjyDZXY.this.columnSortFlags, tempModel.columnLengths);
                        WeiTuoFxgpjyDZXY.this.listview.setListHeader(WeiTuoFxgpjyDZXY.this.header);
                        if (WeiTuoFxgpjyDZXY.this.simpleListAdapter != null) {
                            WeiTuoFxgpjyDZXY.this.simpleListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Handles only positions inside the model's row range; a positive startPos is subtracted to
     * turn the list position into a model row, so startPos 20 and position 23 read row 3.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.model != null && position >= this.model.startPos && position < this.model.startPos + this.model.rowCount) {
            int startOffSet = this.model.getStartPos();
            if (startOffSet > 0) {
                position -= startOffSet;
            }
            final String col2106 = this.model.getValue(position, 2106);
            final String col2108 = this.model.getValue(position, 2108);
            final String col2200 = this.model.getValue(position, 2200);
            final String col2202 = this.model.getValue(position, 2202);
            String col2212 = this.model.getValue(position, 2212);
            if (!TextUtils.isEmpty(col2212)) {
                // The sort type becomes FXJS when column 2212 contains the string_fxjs_key
                // resource text, and TS otherwise.
                this.sortType = col2212.contains(getResources().getString(R.string.string_fxjs_key)) ? "FXJS" : "TS";
            }
            String kt_tip = getResources().getString(R.string.wt_fxgpjy_dzxy_kt_tip);
            String qx_tip = getResources().getString(R.string.wt_fxgpjy_dzxy_qx_tip);
            // When the status column contains this marker, confirming opens the entry through
            // sendSortRequest with the current sortType, and the branches below are skipped.
            if (col2202.contains("未")) {
                showConfirmDialog(String.format(kt_tip, new Object[]{this.model.getValue(position, 2201)}), new View.OnClickListener() {
                    public void onClick(View v) {
                        WeiTuoFxgpjyDZXY.this.sendSortRequest(new String[]{col2106, col2108, col2200, col2202}, WeiTuoFxgpjyDZXY.this.sortType);
                        WeiTuoFxgpjyDZXY.this.qx_dialog.dismiss();
                    }
                });
                return;
            }
            boolean isNewTs;
            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
            // The setting defaults to 0, and a missing function manager is treated the same way;
            // any value except 10000 makes isNewTs true, while 10000 turns off both branches
            // below.
            if (functionManager == null || functionManager.getInt("wt_tsfxjs_permission_support_cancel", 0) != 10000) {
                isNewTs = true;
            } else {
                isNewTs = false;
            }
            // With isNewTs, an entry with this status gets a cancel confirmation that sends the
            // four values under cancelIds as request 22425; any other status navigates straight to
            // 3912 with no sort type.
            if (col2202.contains("已开通") && isNewTs) {
                showConfirmDialog(String.format(qx_tip, new Object[]{this.model.getValue(position, 2201)}), new View.OnClickListener() {
                    public void onClick(View v) {
                        TradeRequestParams rp2 = TradeRequestBuilder.build(WeiTuoFxgpjyDZXY.this.cancelIds, new String[]{col2106, col2108, col2200, col2202});
                        MiddlewareProxy.request(2604, 22425, WeiTuoFxgpjyDZXY.this.getInstanceId(), rp2.toRequestString());
                        WeiTuoFxgpjyDZXY.this.qx_dialog.dismiss();
                    }
                });
            } else if (isNewTs) {
                sendSortRequest(new String[]{col2106, col2108, col2200, col2202}, null);
            }
        }
    }

    /**
     * Does no UI work itself and hands each reply to messageHandler; reply types other than the
     * two checked are ignored.
     */
    public void receive(ResponseData hxBaseData) {
        if (hxBaseData != null) {
            if ((hxBaseData instanceof StuffTableStruct) && this.dataIds != null) {
                StuffTableStruct populationTable = (StuffTableStruct) hxBaseData;
                Message msg = new Message();
                msg.what = UPDATE_TABLE_DATA;
                msg.obj = populationTable;
                if (this.messageHandler != null) {
                    this.messageHandler.sendMessage(msg);
                }
            } else if (hxBaseData instanceof ResultMessage) {
                ResultMessage populationRescontent = (ResultMessage) hxBaseData;
                Message msg2 = Message.obtain();
                msg2.what = REPLY_TEXT_DATA;
                msg2.obj = populationRescontent.getContent();
                if (this.messageHandler != null) {
                    this.messageHandler.sendMessage(msg2);
                }
            }
        }
    }

    /**
     * Queries with an empty parameter string; the reply comes back through receive.
     */
    public void request() {
        MiddlewareProxy.request(2604, REQUEST_ID, getInstanceId(), "");
    }
}
