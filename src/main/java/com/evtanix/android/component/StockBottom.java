/*
 * Shows six value columns for a stock. request() asks the middleware for data about the current
 * stock code. receive() copies six fixed data columns from the StuffTableStruct reply and posts
 * them to the UI thread. setColumnValues writes element [0] of each column into the col_0 to col_5
 * TextViews. state is 1 after onForeground and 3 after onBackground, and moves to 2 when clear
 * runs while it is 3. onForeground resets the columns to "--" if it finds state 2.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.ResponseData;
import unnamed.StockItem;

public class StockBottom extends RelativeLayout implements PageComponent, ServerDataClient, Refreshable {

    /**
     * Data ids read in this order into col_0 to col_5; the order must match columnIds.
     */
    private static final int[] COLUMN_DATA_INDEXES = {8, 9, 7, 13, 34312, 34311};

    private final int[] columnIds = new int[]{R.id.col_0, R.id.col_1, R.id.col_2, R.id.col_3, R.id.col_4, R.id.col_5};
    private int state;
    private StockItem stockInfo;

    public StockBottom(Context context) {
        super(context);
    }

    public StockBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void clear() {
        // In state 1 it shows placeholders at once. In state 3 it defers by moving to state 2 so
        // onForeground resets on return. In any other state it does nothing.
        if (state == 1) {
            resetToPlaceholder();
            return;
        }

        if (state == 3) {
            state = 2;
        }
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {
        clear();
    }

    @Override
    public void onBackground() {
        state = 3;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {

        if (state == 2) {
            resetToPlaceholder();
        }

        state = 1;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message == null) {
            return;
        }

        Object data = message.getData();
        if ((data instanceof StockItem)) {

            StockItem item = (StockItem) data;
            stockInfo = item;
        }
    }

    @Override
    public void receive(ResponseData response) {

        // Other response types are ignored.
        if (response instanceof StuffTableStruct) {

            StuffTableStruct txtCtrlData = (StuffTableStruct) response;
            int idLength = COLUMN_DATA_INDEXES.length;
            final String[][] texts = new String[idLength][];
            final int[][] colors = new int[idLength][];

            for (int i = 0; i < idLength; i++) {
                texts[i] = txtCtrlData.getData(COLUMN_DATA_INDEXES[i]);
                colors[i] = txtCtrlData.getDataColor(COLUMN_DATA_INDEXES[i]);
            }

            // The arrays are built on the calling thread and handed to the UI thread with post,
            // since views may only be changed there.
            this.post(new Runnable() {
                @Override
                public void run() {
                    fillColumnsFromUi(StockBottom.this, texts, colors);
                }
            });
            AmLog.logSpeed(2205, 1261, response.getInstanceId(), 10,
                    "COMPONENT_SHOW_ENTILY");
        }

    }

    @Override
    public void request() {
        if (this.stockInfo != null) {
            String stockCode = stockInfo.code;
            if (stockCode != null && !"".equals(stockCode)) {
                // The request body is CR LF followed by stockcode=<code>. A null stock or an empty
                // code sends nothing.
                String requestData = '\r' + "\n" + "stockcode" + "=" + stockCode;
                MiddlewareProxy.addRequestToBuffer(2205, 1269, getInstanceid(), requestData);
            }
        }
    }

    private void resetToPlaceholder() {
        // Six "--" values, each with color -1 passed straight to setTextColor.
        String[][] placeholderValues = new String[6][];

        for (int i = 0; i < 6; i++) {
            placeholderValues[i] = new String[]{"--"};
        }

        int[][] placeholderColors = new int[6][];
        for (int i = 0; i < 6; i++) {
            placeholderColors[i] = new int[]{-1};
        }

        setColumnValues(placeholderValues, placeholderColors);
    }

    private void setColumnValues(String[][] values, int[][] colors) {

        // values must not have more entries than columnIds (six). A column whose values[i] or
        // colors[i] is null or empty keeps its previous text and color.
        int valueLength = values.length;

        for (int i = 0; i < valueLength; i++) {
            // A column whose id is not found in this layout is skipped.
            TextView textView = (TextView) findViewById(this.columnIds[i]);
            if (textView != null && values[i] != null && values[i].length > 0 && colors != null && colors[i] != null && colors[i].length > 0) {
                textView.setText(values[i][0]);
                textView.setTextColor(colors[i][0]);
            }
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    /**
     * Returns 0 if the registry throws QueueFullException.
     */
    private int getInstanceid() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Static entry point used by the runnable that receive posts.
     */
    public static void fillColumnsFromUi(StockBottom instance, String[][] texts, int[][] colors) {
        instance.setColumnValues(texts, colors);
    }
}
