/*
 * Shows a header line for one option. Name and code come from the StockItem passed to
 * parseRuntimeParam, while the change and change-percent texts come from a quote reply. request()
 * queues a call for the current page with the stock code, plus the market code when present,
 * registering this view as the reply target. receive() copies one row per headFieldIds entry and
 * posts them to the UI thread, where updateViews writes the labels. onFinishInflate must run
 * before anything touches the views, and a click hands an action carrying the stock to
 * MiddlewareProxy.executorAction.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TableRow2;

public class QiQuanTTypeHeadLine extends LinearLayout implements PageComponent,
        ServerDataClient, View.OnClickListener {

    /**
     * Reply rows are read in this order; updateViews reads only positions 0, 1 and 6.
     */
    private static final int[] headFieldIds = new int[] { 34318, 34315, 13,
            34312, 34338, 34393, 10 };

    private StockItem stockInfo;
    private AutoAdaptContentTextView nameView;
    private TextView codeView;
    private TextView changeView;
    private TextView changePercentView;

    /**
     * Last id returned by the registry; it keeps its old value when a later registration fails.
     */
    private int instanceId;

    public QiQuanTTypeHeadLine(Context context) {
        super(context);
    }

    public QiQuanTTypeHeadLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the four labels and makes the whole line clickable; onForeground and updateViews rely
     * on these being set.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nameView = (AutoAdaptContentTextView) findViewById(R.id.stock_name);
        codeView = (TextView) findViewById(R.id.stock_code);
        changeView = (TextView) findViewById(R.id.stock_zhangdie);
        changePercentView = (TextView) findViewById(R.id.stock_zhangfu);
        setOnClickListener(this);
    }

    @Override
    public void receive(ResponseData response) {
        // A null reply or another reply type fails the instanceof test and is ignored.
        if (response instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) response;
            final String[][] texts = new String[headFieldIds.length][];
            final int[][] colors = new int[headFieldIds.length][];
            for (int i = 0; i < headFieldIds.length; i++) {
                texts[i] = data.getData(headFieldIds[i]);
                colors[i] = data.getDataColor(headFieldIds[i]);
            }

            // post runs updateLine on the UI thread; the arrays are final so the Runnable can
            // capture them.
            post(new Runnable() {
                @Override
                public void run() {
                    updateLine(QiQuanTTypeHeadLine.this, texts, colors);
                }
            });
        }
    }

    public static void updateLine(QiQuanTTypeHeadLine headLine,
            String[][] texts, int[][] colors) {
        headLine.updateViews(texts, colors);
    }

    /**
     * Writes name and code from stockInfo, the change text from texts[6] (id 10) and the percent
     * text from texts[1] (id 34315). Both labels take the color in colors[0] (id 34318). Nothing
     * changes until parseRuntimeParam has set a stock.
     */
    private void updateViews(String[][] texts, int[][] colors) {
        if (texts.length >= 2 && colors.length >= 2 && stockInfo != null) {
            nameView.setText(stockInfo.name);
            codeView.setText(stockInfo.code);
            changeView.setText(texts[6][0]);
            changeView.setTextColor(HexinUtils.getTransformedColor(
                    colors[0][0], getContext()));
            changePercentView.setText(texts[1][0]);
            changePercentView.setTextColor(HexinUtils.getTransformedColor(
                    colors[0][0], getContext()));
        }
    }

    @Override
    public void request() {
        if (stockInfo != null) {
            String code = stockInfo.code;
            if (code != null && !"".equals(code)) {
                String param = "\r\nstockcode=" + code;
                // Example: code 123456 with market id m gives
                // "\r\nstockcode=123456\r\nmarketcode=m".
                if (stockInfo.hasMarketId()) {
                    param = param + "\r\nmarketcode=" + stockInfo.marketId;
                }

                MiddlewareProxy.addRequestToBuffer(
                        MiddlewareProxy.getCurrentPageId(),
                        1269, getInstanceId(),
                        param);
            }
        }
    }

    /**
     * Registers again on each request; on QueueFullException it prints the stack trace and returns
     * the earlier instanceId, which is 0 at first.
     */
    private int getInstanceId() {
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            Object obj = message.getData();
            if (obj instanceof StockItem) {
                stockInfo = (StockItem) obj;
            }
        }
    }

    /**
     * Records the click, then builds an action whose market id is null when no stock is set; the
     * SubStateMessage carries stockInfo, and resetFields runs before it is attached.
     */
    @Override
    public void onClick(View v) {
        StatisticsUtil.recordEvent("content", 2205, true);

        ActionRequest action = new ActionRequest(
                1,
                2205, (byte) 1,
                stockInfo != null ? stockInfo.marketId : null);
        TableRow2 row = new SubStateMessage(1, stockInfo);
        row.resetFields();
        action.setParam(row);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Reapplies theme colors each time the page comes forward; needs the views found in
     * onFinishInflate.
     */
    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_stock_bg_color));
        nameView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_header_font_color));
        codeView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_header_stock_font_color));
    }

    @Override
    public void onBackground() {

    }

    /**
     * Drops the registration made in getInstanceId.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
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
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

}
