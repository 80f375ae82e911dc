/*
 * Shows a grid of quote fields for one stock, filled from a server table response.
 * parseRuntimeParam must store a StockItem before request() can work; request() takes an instance
 * id from the registry and asks the middleware for data by stock code. receive() copies one value
 * and one color per entry of columnIds into fresh arrays, swaps them into the public values and
 * colors fields and posts HANDLER_UPDATE. The handler then calls refreshTable, which hands each
 * column to setCellValue to find its TextView by column id, and onRemove drops the registration.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class GZDetailPriceTable extends RelativeLayout implements
        PageComponent, ServerDataClient, View.OnClickListener {
    /**
     * Set only by parseRuntimeParam; while it is null, request() sends nothing.
     */
    private StockItem stockInfo;
    public static final int HANDLER_UPDATE = 1;// handler消息码
    /**
     * 服务器请求列
     */
    public int[] columnIds;
    /**
     * 每列的数据
     */
    public String[][] values;
    /**
     * 每列的颜色
     */
    public int[][] colors;

    public GZDetailPriceTable(Context context) {
        super(context);
        initHandler();
    }

    /**
     * The null initializer runs right after super(...) and before the constructor body, so it does
     * not undo the handler that initHandler assigns.
     */
    private UpdateHandler handler = null;// 刷新控件的handler

    public GZDetailPriceTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public GZDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Called from every constructor; besides the handler it sets columnIds, which both receive and
     * refreshTable read.
     */
    public void initHandler() {
        // A Handler built with no looper argument binds to the thread constructing the view, so
        // refreshTable runs on that thread however receive is reached.
        handler = new UpdateHandler();
        initColumnIds();
    }

    /**
     * The order here fixes the row order of values and colors. Each id also needs a case in
     * setCellValue, and every id listed has one.
     */
    public void initColumnIds() {
        // 盘口各项数据的列id
        columnIds = new int[]{34311, 6, 34312, 7, 50, 8, 13, 9, 19, 54,
                34352, 38, 22, 37, 23, 39, 90, 661, 92};
    }

    /**
     * handler,用于刷新盘口
     */
    public class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == HANDLER_UPDATE) {
                // 刷新盘口
                refreshTable();
            }
        }
    }

    /**
     * 刷新盘口
     *
     */
    public void refreshTable() {

        // 刷新盘口
        final int columnCount = columnIds.length;
        // Skips the refresh until receive has stored arrays as long as columnIds, so index i in
        // values, colors and columnIds refers to the same column.
        if (values != null && colors != null && values.length == columnCount
                && colors.length == columnCount) {
            for (int i = 0; i < columnCount; i++) {
                // Rows stay null when getData returned null for that column and are skipped. Only
                // element 0 of each row is shown, with its color passed through
                // HexinUtils.getTransformedColor.
                if (values[i] != null) {
                    setCellValue(columnIds[i], values[i][0], HexinUtils
                            .getTransformedColor(colors[i][0], getContext()));
                }
            }
        }
    }

    /**
     * 更新盘口每个cell显示的文本以及颜色
     *
     * @param column
     */
    public void setCellValue(int column, String value, int color) {
        TextView textView = null;
        // Maps a server column id to its TextView; ids without a case fall to default and change
        // nothing. Each call looks the view up with findViewById, so the layout inside this view
        // must contain these ids.
        switch (column) {
            case 6:
                textView = (TextView) findViewById(R.id.zuoshou_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 7:
                textView = (TextView) findViewById(R.id.kaipan_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 8:
                textView = (TextView) findViewById(R.id.zuigao_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 9:
                textView = (TextView) findViewById(R.id.zuidi_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 13:
                textView = (TextView) findViewById(R.id.zongshou_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 19:
                textView = (TextView) findViewById(R.id.jine_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 22:
                textView = (TextView) findViewById(R.id.weimai_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 23:
                textView = (TextView) findViewById(R.id.weimai1_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 37:
                textView = (TextView) findViewById(R.id.pingpan_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 38:
                textView = (TextView) findViewById(R.id.shangzhang_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 39:
                textView = (TextView) findViewById(R.id.xiadie_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 50:
                textView = (TextView) findViewById(R.id.zhenfu_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 54:
                textView = (TextView) findViewById(R.id.junjia_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 90:
                textView = (TextView) findViewById(R.id.liutongzhi_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 92:
                textView = (TextView) findViewById(R.id.zongshizhi_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 661:
                textView = (TextView) findViewById(R.id.shiyingdong_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 34311:
                textView = (TextView) findViewById(R.id.liangbi_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 34312:
                textView = (TextView) findViewById(R.id.huanshou_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            case 34352:
                textView = (TextView) findViewById(R.id.weibi_value);
                textView.setText(value);
                textView.setTextColor(color);
                break;
            default:
                break;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Removes this view from the registry that request() used to obtain its instance id.
        ReceiverInstanceRegistry.removeInstance(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            Object obj = message.getData();
            if (obj instanceof StockItem) {
                StockItem item = (StockItem) obj;
                // Messages whose data is not a StockItem leave the previous stock in place.
                stockInfo = item;
            }
        }
    }

    @Override
    public void request() {
        int reqNum = -1;
        try {
            // On QueueFullException the trace is printed and reqNum stays -1, but the request
            // below is still sent with that value.
            reqNum = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        String code = null;
        if (stockInfo != null) {
            code = stockInfo.code;
            // Null or empty codes send nothing. The parameter is a line break (\r\n) followed by
            // stockcode= and the code, so code 600000 gives "\r\nstockcode=600000".
            if (code != null && !"".equals(code)) {
                MiddlewareProxy.request(2227, 1253, reqNum, "\r\nstockcode=" + code);
            }
        }
    }

    @Override
    public void receive(ResponseData b) {
        if (b == null) {
            return;
        }
        // Response types other than StuffTableStruct are ignored.
        if (b instanceof StuffTableStruct) {

            if (columnIds == null) {
                return;
            }
            // Fresh arrays are filled and then assigned to values and colors together, so
            // refreshTable reads a full set from one response. The length-1 rows are placeholders
            // that the arrays from getData and getDataColor replace.
            String[][] newValues = new String[columnIds.length][1];
            int[][] newColors = new int[columnIds.length][1];
            StuffTableStruct struct = (StuffTableStruct) b;
            final int columnCount = columnIds.length;
            for (int i = 0; i < columnCount; i++) {
                newValues[i] = struct.getData(columnIds[i]);
                newColors[i] = struct.getDataColor(columnIds[i]);
            }
            values = newValues;
            colors = newColors;
            // The table is not redrawn here; the message makes the handler's thread do it.
            Message msg = new Message();
            msg.what = HANDLER_UPDATE;
            // 刷新盘口
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageFinishInflate() {
    }
}
