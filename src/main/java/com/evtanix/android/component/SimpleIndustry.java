/*
 * Shows a stock's two sector names, small and large, in two text views, and runs an action when
 * tapped. parseRuntimeParam stores the StockItem. request() then sends its stock and market codes
 * under an instance id allocated from ReceiverInstanceRegistry, and receive() fills the columns
 * from the returned table on the UI thread. The code that receive() reads from data field 4 is
 * what onClick sends along, so a tap before any response sends a null code. onRemove releases the
 * instance id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.Refreshable;
import unnamed.ResponseData;
import unnamed.StockItem;
import unnamed.SubStateMessage;

public class SimpleIndustry extends RelativeLayout implements PageComponent, ServerDataClient,
        Refreshable, View.OnClickListener {

    /**
     * The action target used by onClick.
     */
    private static final int functionId = 2210;// 接入号

    private static final int dataFieldId = 4;// 所属板块

    /**
     * Must stay in the same order and length as columnViewIds: entry i of one is shown in view i
     * of the other.
     */
    private static final int[] columnIds = new int[] {
            55, // 所属板块(小板块)
            34818// 所属板块(大板块)
    };

    private final int[] columnViewIds = new int[] { R.id.col_0, R.id.col_1,// 小板块,大板块
    };

    private String stockCode;

    private StockItem stockInfo;

    /**
     * Puts "--" with color -1 into both columns; the color still passes through
     * getTransformedColor.
     */
    private void resetColumns() {
        String[][] rowData = { { "--" }, // 所属板块(小板块)
                { "--" },// 所属板块(大板块）
        };
        int[][] color = { { -1, }, { -1 } };
        setColumnData(rowData, color);
    }

    public SimpleIndustry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleIndustry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleIndustry(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    public void clear() {
        resetColumns();
    }

    /**
     * Allocates an id from the registry on each call and returns 0 when the registry is full;
     * request() treats 0 as no id and sends nothing.
     */
    public int getinstanceid() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        }
        catch (QueueFullException e) {

            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Rows are matched to view ids by index, and only the first string and first color of each row
     * are used. A missing view, a null or empty row, or null or empty colors leaves that view
     * unchanged.
     */
    private void setColumnData(String[][] datas, int[][] colors) {
        for (int i = 0, ix = datas.length; i < ix; i++) {
            TextView view = (TextView) findViewById(columnViewIds[i]);
            if (view != null && datas[i] != null && datas[i].length > 0 && colors != null
                    && colors.length > 0) {
                view.setText(datas[i][0]);
                int color = HexinUtils.getTransformedColor(colors[i][0], getContext(), true);
                view.setTextColor(color);
            }
        }
    }

    /**
     * A name longer than 7 characters keeps its first 6 plus "...", so "ABCDEFGH" becomes
     * "ABCDEF..."; 7 characters or fewer stay as they are, and null becomes "--".
     */
    private String abbreviate(String name) {
        if (name != null) {
            if (name.length() > 7) {
                name = name.substring(0, 6) + "...";
            }
        } else {

            name = "--";
        }

        return name;
    }

    @Override
    public void onActivity() {
        // Each activation resets both columns to "--".
        clear();
    }

    @Override
    public void onForeground() {
        // The themed background is applied again each time the page comes to the foreground.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stockprice_head));
    }

    // 隐藏
    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Data that is not a StockItem is ignored, and the previous stockInfo is kept.
        if (param != null) {
            Object data = param.getData();
            if (data instanceof StockItem) {
                stockInfo = (StockItem) data;
            }
        }
    }

    @Override
    public void request() {
        // Sends nothing when no stock is set or its code is null or empty. Parameters are
        // CRLF-prefixed key=value lines; for example, code 123456 on market 1 gives
        // "\r\nstockcode=123456\r\nmarketcode=1".
        StockItem stockInfo = this.stockInfo;
        if (stockInfo != null) {
            String code = stockInfo.code;
            if (code != null && !"".equals(code)) {
                String parm = "\r\nstockcode=" + code + "\r\nmarketcode=" + stockInfo.marketId;
                int instanceId = getinstanceid();
                if (instanceId != 0) {
                    MiddlewareProxy.addRequestToBuffer(2205, 1213, instanceId, parm);
                }
            }

        }
    }

    @Override
    public void onRemove() {
        // Frees the id taken in getinstanceid so the registry can reuse it.
        ReceiverInstanceRegistry.releaseInstanceId(this);
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onClick(View v) {
        // stockCode comes from the last response in receive(), not from stockInfo.
        ActionRequest2 ar = new ActionRequest(1, functionId, (byte) 1, null);
        StockItem item = new StockItem(null, stockCode);
        SubStateMessage stateMsg = new SubStateMessage(1, item);
        ar.setSubStateMessage(stateMsg);
        MiddlewareProxy.executorAction(ar);
    }

    @Override
    public void receive(ResponseData responseData) {
        // Other response types are dropped without touching the views.
        if (!(responseData instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct sts = (StuffTableStruct) responseData;
        int length = columnIds.length;
        String[] data = sts.getData(dataFieldId);

        // The first entry of field 4 becomes the code sent on tap; an absent or empty field clears
        // it to null.
        if (data != null && data.length > 0) {
            stockCode = data[0];
        }
        else {
            stockCode = null;
        }
        final String[][] dataFollowIndex = new String[length][];
        final int[][] colorsFollowIndex = new int[length][];
        // Column 0 shows its first entry abbreviated, and only when present; the other columns
        // take the whole arrays as returned. A missing column 0 stays null, and setColumnData
        // skips it.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                String[] titleData = sts.getData(columnIds[i]);
                if (titleData != null) {
                    dataFollowIndex[i] = new String[] { abbreviate(titleData[0]) };
                    colorsFollowIndex[i] = sts.getDataColor(columnIds[i]);
                }
            }
            else {
                dataFollowIndex[i] = sts.getData(columnIds[i]);
                colorsFollowIndex[i] = sts.getDataColor(columnIds[i]);
            }
        }
        // The views are updated through post, so the change runs on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setColumnData(dataFollowIndex, colorsFollowIndex);
            }
        });
        // Logs timing under the same two ids used in request() and the response's instance id.
        AmLog.logSpeed(2205, 1213,
                responseData.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
    }
}
