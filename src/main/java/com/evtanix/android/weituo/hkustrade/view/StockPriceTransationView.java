/*
 * Shows a stock's latest price and change ratio in two TextViews, looked up after inflation and
 * filled from table data the middleware returns. A caller either queues a stockcode request with
 * addRequestToBuffer or sends one at once with request(String); both first get an instance id for
 * this view from ReceiverInstanceRegistry. receive copies the text and color arrays of the two
 * fields and posts the TextView updates to the UI thread. releaseData unregisters the view, and
 * requestStopRealTimeData asks the middleware to stop pushing.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

public class StockPriceTransationView extends LinearLayout implements ServerDataClient {

    private TextView latestPriceView;

    private TextView priceChangeRatioView;

    /**
     * The order is what receive relies on: index 0 feeds latestPriceView and index 1 feeds
     * priceChangeRatioView.
     */
    private static final int[] PRICE_FIELD_IDS = { 10, // 现价
            34315, // 涨跌幅/涨跌值
    };

    public StockPriceTransationView(Context context) {
        super(context);
    }

    public StockPriceTransationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockPriceTransationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The Runnable in receive reaches the views through these accessors; both return null until
     * onFinishInflate has run.
     */
    public static TextView getLatestPriceView(StockPriceTransationView view) {
        return view.latestPriceView;
    }

    public static TextView getPriceChangeRatioView(StockPriceTransationView view) {
        return view.priceChangeRatioView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // clearData and the Runnable in receive use these views without null checks, so both ids
        // must be found here before data arrives; only getLastPrice tolerates a missing view.
        latestPriceView = (TextView) findViewById(R.id.latest_price);
        priceChangeRatioView = (TextView) findViewById(R.id.price_change_ratio);
    }

    public void addRequestToBuffer(String stockcode) {
        if (!TextUtils.isEmpty(stockcode)) {
            int instanceid = ReceiverInstanceRegistry.getInstanceIdSafely(this);
            // The body is a CRLF followed by stockcode=<code>, for example "\r\nstockcode=00700";
            // a null or empty code sends nothing.
            String request = "\r\nstockcode=" + stockcode;
            MiddlewareProxy.addRequestToBuffer(2205, 1248, instanceid, request);
        }
    }

    public void clearData() {
        latestPriceView.setText("");
        priceChangeRatioView.setText("");
    }

    /**
     * Returns the text currently shown, which is empty before any data or after clearData; it is
     * null only when the view was not found.
     */
    public String getLastPrice() {
        if (latestPriceView != null) {
            return latestPriceView.getText().toString();
        }
        return null;
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            // Counts the fields that came back null. When both are null the response is ignored
            // and the previous values stay on screen.
            int len = PRICE_FIELD_IDS.length;
            int countNullValue = 0;
            final String[][] texts = new String[len][];
            final int[][] colors = new int[len][];
            for (int i = 0; i < len; i++) {
                texts[i] = ((StuffTableStruct) data).getData(PRICE_FIELD_IDS[i]);
                colors[i] = ((StuffTableStruct) data).getDataColor(PRICE_FIELD_IDS[i]);
                if (null == texts[i])
                    countNullValue++;
            }
            if (countNullValue != len) {
                // The update is posted so the views are touched on the UI thread even when receive
                // runs elsewhere; the Runnable captures the arrays as final locals.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first element of each field's array is displayed.
                        if (texts[0] != null) {
                            getLatestPriceView(StockPriceTransationView.this).setText(texts[0][0]);
                        }
                        if (texts[1] != null) {
                            getPriceChangeRatioView(StockPriceTransationView.this).setText(texts[1][0]);
                        }
                        StockPriceTransationView stockPriceTransationView = StockPriceTransationView.this;
                        int defalutColor = ThemeManager.getColor(stockPriceTransationView.getContext(), R.color.text_dark_color);
                        int firstArrColor = defalutColor;
                        // A missing color array or a value of -1 keeps the theme's dark text
                        // color; any other value goes through HexinUtils.getTransformedColor.
                        if (colors[0] != null && colors[0][0] != -1) {
                            firstArrColor = HexinUtils.getTransformedColor(colors[0][0],
                                    StockPriceTransationView.this.getContext());
                        }
                        int secondArrColor = defalutColor;
                        if (colors[1] != null && colors[1][0] != -1) {
                            secondArrColor = HexinUtils.getTransformedColor(colors[1][0],
                                    StockPriceTransationView.this.getContext());
                        }
                        // A color is applied only to a view whose text was set in this response,
                        // so a field missing from it keeps both its old text and its old color.
                        if (texts[0] != null) {
                            getLatestPriceView(StockPriceTransationView.this).setTextColor(firstArrColor);
                        }
                        if (texts[1] != null) {
                            getPriceChangeRatioView(StockPriceTransationView.this).setTextColor(secondArrColor);
                        }
                    }
                });
            }
        }
    }

    /**
     * The no-argument form required by ServerDataClient does nothing; data is requested through
     * request(String) with an explicit code.
     */
    @Override
    public void request() {
    }

    public void releaseData() {
        ReceiverInstanceRegistry.unregister(this);
    }

    //通过推送获取实时数据
    public void request(String stockcode) {
        // Sends the same body as addRequestToBuffer, but immediately rather than buffered, with
        // the two flags set to true and false.
        if (!TextUtils.isEmpty(stockcode)) {
            int instanceid = ReceiverInstanceRegistry.getInstanceIdSafely(this);
            String request = "\r\nstockcode=" + stockcode;
            MiddlewareProxy.request(2205, 1248, instanceid, request, true, false);
        }
    }

    /**
     * 停止推送
     */
    public void requestStopRealTimeData() {
        MiddlewareProxy.requestStopRealTimeData(2360);
    }

}
