/*
 * Fills a grid of option quote values. Two inner receivers ask the middleware for the option's
 * quote table and for its underlying security's fields, each keyed by the stockcode of the
 * StockItem set in parseRuntimeParam. When a StuffTableStruct arrives, a receiver copies one text
 * row and one color row per field id into a PriceData and sends it to a handler on the main
 * looper. There setData or setStockData walks the ids in order and hands each first value to
 * updateField, which picks the TextView for that id. request() must follow parseRuntimeParam, and
 * onRemove releases both receivers from ReceiverInstanceRegistry.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class QiQuanDetailPriceTable extends RelativeLayout implements
        PageComponent, ServerDataClient, View.OnClickListener {

    /**
     * Message what-code that PriceReceiver sets on messages carrying rows built from
     * priceFieldIds.
     */
    public static final int HANDLER_UPDATE = 1;

    /**
     * Message what-code that StockPriceReceiver sets on messages carrying rows built from
     * IDS_STOCK.
     */
    public static final int HANDLER_UPDATE_STOCK = 2;

    /**
     * Field ids read from the option quote reply, 19 in all; PriceReceiver and setData both index
     * by position in this array, so row i of a PriceData belongs to priceFieldIds[i]. Each id here
     * has a case in updateField; an id without one would be read but never shown.
     */
    private static final int[] priceFieldIds = new int[] { 53, 34311, 34318, 7,
            50, 6, 49, 8, 13, 9, 19, 72, 66, 69, 70, 14, 15, 283, 280 };

    /**
     * Field ids for the underlying security reply, read in this order by StockPriceReceiver and
     * setStockData; each of the four has a case in updateField.
     */
    public static final int[] IDS_STOCK = new int[] { 55, 4, 10, 34818 };

    /**
     * Bound to the main looper, so the view updates sent by the receivers run on the UI thread
     * whatever thread delivers the reply; msg.obj always holds a PriceData.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_UPDATE:
                PriceData pricedata = (PriceData) msg.obj;
                setData(pricedata);
            case HANDLER_UPDATE_STOCK:
                PriceData stockData = (PriceData) msg.obj;
                setStockData(stockData);
            }
        }
    };

    /**
     * Set only by parseRuntimeParam; both receivers read its code, and while it is null their
     * request() queues nothing.
     */
    private StockItem stockInfo;
    private PriceReceiver priceRequester;

    private StockPriceReceiver stockRequester;

    /**
     * Every constructor calls init(), so both receivers exist before request() or onRemove()
     * dereferences them.
     */
    public QiQuanDetailPriceTable(Context context) {
        super(context);
        init();
    }

    public void init() {
        priceRequester = new PriceReceiver();
        stockRequester = new StockPriceReceiver();
    }

    /**
     * Maps one field id to its TextView and writes the text and color; a color of -1 is replaced
     * by the theme's dark text color, and an id with no case is ignored. Each call looks the view
     * up with findViewById, so the layout holding these ids must already be inflated into this
     * view.
     */
    public void updateField(int fieldid, String value, int color) {
        if (color == -1) {
            color = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
        }
        switch (fieldid) {
        case 7:// 开盘价
            TextView kaipanView = (TextView) findViewById(R.id.kaipan_value);
            kaipanView.setText(value);
            kaipanView.setTextColor(color);
            break;
        case 34311:// 量比
            TextView libiView = (TextView) findViewById(R.id.liangbi_value);
            libiView.setText(value);
            libiView.setTextColor(color);
            break;
        case 34318:// 涨跌
            TextView zhangdieView = (TextView) findViewById(R.id.zhangdie_value);
            zhangdieView.setText(value);
            zhangdieView.setTextColor(color);
            break;
        case 50:// 振幅
            TextView zhenfuView = (TextView) findViewById(R.id.zhengfu_value);
            zhenfuView.setText(value);
            zhenfuView.setTextColor(color);
            break;
        case 49:// 现手
            TextView xianshouView = (TextView) findViewById(R.id.xianshou_value);
            xianshouView.setText(value);
            xianshouView.setTextColor(color);
            break;
        case 8:// 最高
            TextView zuigaoView = (TextView) findViewById(R.id.zuigao_value);
            zuigaoView.setText(value);
            zuigaoView.setTextColor(color);
            break;
        case 9:// 最低
            TextView zuidiView = (TextView) findViewById(R.id.zuidi_value);
            zuidiView.setText(value);
            zuidiView.setTextColor(color);
            break;
        case 6:// 昨收
            TextView zuoshouView = (TextView) findViewById(R.id.zuoshou_value);
            zuoshouView.setText(value);
            zuoshouView.setTextColor(color);
            break;
        case 53:// 委比
            TextView weibiView = (TextView) findViewById(R.id.weibi_value);
            weibiView.setText(value);
            weibiView.setTextColor(color);
            break;
        case 13:// 总手(成交量)
            TextView zongshouView = (TextView) findViewById(R.id.zongshou_value);
            zongshouView.setText(value);
            zongshouView.setTextColor(color);
            break;
        case 10:// 标的现价
            TextView biaoDiXianJiaView = (TextView) findViewById(R.id.biaodixianjia_value);
            biaoDiXianJiaView.setText(value);
            biaoDiXianJiaView.setTextColor(color);
            break;

        case 19:
            // 金额
            TextView jineView = (TextView) findViewById(R.id.jine_value);
            jineView.setText(value);
            jineView.setTextColor(color);
            break;
        case 14:
            // 外盘
            TextView waipanView = (TextView) findViewById(R.id.waipan_value);
            waipanView.setText(value);
            waipanView.setTextColor(color);
            break;

        case 15:
            // 内盘
            TextView neipanView = (TextView)findViewById(R.id.neipan_value);
            neipanView.setText(value);
            neipanView.setTextColor(color);
            break;
       
        case 72:// 今结
            TextView jinjieView = (TextView) findViewById(R.id.jinjie_value);
            jinjieView.setText(value);
            jinjieView.setTextColor(color);
            break;
        case 66:// 昨结
            TextView zuojieView = (TextView) findViewById(R.id.zuojie_value);
            zuojieView.setText(value);
            zuojieView.setTextColor(color);
            break;
        case 69:// 涨停
            TextView zhangtingView = (TextView) findViewById(R.id.zhangting_value);
            zhangtingView.setText(value);
            zhangtingView.setTextColor(color);
            break;
        case 70:// 跌停
            TextView dietingView = (TextView) findViewById(R.id.dieting_value);
            dietingView.setText(value);
            dietingView.setTextColor(color);
            break;
        case 283:// 行权日
            TextView xingquanriView = (TextView) findViewById(R.id.xingquanri_value);
            xingquanriView.setText(value);
            xingquanriView.setTextColor(color);
            break;
        case 280:// 行权价
            TextView xingquanjiageView = (TextView) findViewById(R.id.xingquanjiage_value);
            xingquanjiageView.setText(value);
            xingquanjiageView.setTextColor(color);
            break;
            
        case 55:// 标的证券
            TextView biaodizhengquanView = (TextView) findViewById(R.id.biaodizhengquan_value);
            biaodizhengquanView.setText(value);
            biaodizhengquanView.setTextColor(color);
            break;

        case 4:// 标的证券
            TextView biaodizhengquanStockView = (TextView) findViewById(R.id.biaodizhengquan_stock);
            biaodizhengquanStockView.setText(value);
            biaodizhengquanStockView.setTextColor(color);
            break;
        case 34818:// 标的证券涨跌幅
            TextView biaodizhengfuView = (TextView) findViewById(R.id.biaodizhangfu_value);
            biaodizhengfuView.setText(value);
            biaodizhengfuView.setTextColor(color);
            break;
        }
    }

    /**
     * Row i of texts and colors holds the values for the i-th id of the array the sender used;
     * only element [0] of each row is displayed.
     */
    public class PriceData {
        public String[][] texts;
        public int[][] colors;
    }

    /**
     * Replies are not delivered here; each request registers one of the two inner receivers as its
     * target instead.
     */
    @Override
    public void receive(ResponseData result) {
    }

    /**
     * Applies a PriceData built from priceFieldIds. Both arrays must have exactly one row per id,
     * otherwise the whole update is dropped; a null text row skips just that field. Example: with
     * 19 rows, i = 3 sends priceFieldIds[3] = 7 to updateField with texts[3][0] and colors[3][0]
     * turned into a display color by HexinUtils.getTransformedColor.
     */
    public void setData(PriceData data) {
        int length = getPriceFieldIds().length;
        if (data != null && data.texts != null && data.colors != null) {
            if (data.texts.length == length && data.colors.length == length) {
                for (int i = 0; i < length; i++) {
                    if (data.texts[i] != null) {
                        updateField(getPriceFieldIds()[i], data.texts[i][0],
                                HexinUtils.getTransformedColor(data.colors[i][0],
                                        getContext()));
                    }
                }
            }
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Releases the registrations made by each receiver's request().
     */
    @Override
    public void onRemove() {
        stockRequester.unregister();
        priceRequester.unregister();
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

    /**
     * Keeps the message data only when it is a StockItem; a null message or any other payload
     * leaves the previous stockInfo in place.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            Object obj = message.getData();
            if (obj instanceof StockItem) {
                stockInfo = (StockItem) obj;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String eventname) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Fetches and unpacks the option's own quote fields listed in priceFieldIds.
     */
    public class PriceReceiver implements ServerDataClient {
        @Override
        public void receive(ResponseData response) {
            if (response != null) {
                if (response instanceof StuffTableStruct) {

                    // One row per id in priceFieldIds order, so setData can match rows back to ids
                    // by index.
                    String[][] data = new String[getPriceFieldIds().length][];
                    int[][] colors = new int[getPriceFieldIds().length][];
                    StuffTableStruct stuffStruct = (StuffTableStruct) response;
                    for (int i = 0; i < getPriceFieldIds().length; i++) {
                        data[i] = stuffStruct.getData(getPriceFieldIds()[i]);
                        colors[i] = stuffStruct.getDataColor(getPriceFieldIds()[i]);
                    }
                    PriceData pricedata = new PriceData();
                    pricedata.colors = colors;
                    pricedata.texts = data;
                    Message message = new Message();
                    message.what = HANDLER_UPDATE;
                    message.obj = pricedata;
                    // Hands the rows to the main-looper handler rather than touching views here.
                    getHandler(QiQuanDetailPriceTable.this).sendMessage(message);
                }
            }
        }

        @Override
        public void request() {
            // Needs a StockItem with a non-empty code, otherwise no request is queued. Example:
            // code 123456 gives the parameter "\r\nstockcode=123456".
            if (getStockInfo(QiQuanDetailPriceTable.this) != null) {
                String code = getStockInfo(QiQuanDetailPriceTable.this).code;
                if (code != null && !"".equals(code)) {
                    String param = "\r\nstockcode=" + code;
                    // Only queues the request; the outer request() flushes the buffer. The
                    // registry id ties the reply to this receiver.
                    MiddlewareProxy.addRequestToBuffer(4003,
                            1236, getRequestId(),
                            param);
                }
            }
        }

        /**
         * Registers this receiver on every call and returns the new id; if the registry is full,
         * the exception is printed and 0 is returned, and the request is still queued with that
         * id.
         */
        private int getRequestId() {
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        /**
         * Undoes the registration made by getRequestId.
         */
        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

    }

    /**
     * @return the stockInfo
     */
    public static StockItem getStockInfo(
            QiQuanDetailPriceTable qiQuanDetailPriceTable) {
        // Read by both inner receivers through QiQuanDetailPriceTable.this.
        return qiQuanDetailPriceTable.stockInfo;
    }

    /**
     * @return the handler
     */
    public static Handler getHandler(
            QiQuanDetailPriceTable qiQuanDetailPriceTable) {
        return qiQuanDetailPriceTable.handler;
    }

    /**
     * Same flow as PriceReceiver, but for the four IDS_STOCK fields, with a different request
     * number and HANDLER_UPDATE_STOCK.
     */
    public class StockPriceReceiver implements ServerDataClient {

        @Override
        public void receive(ResponseData response) {
            if (response != null) {
                if (response instanceof StuffTableStruct) {
                    String[][] data = new String[IDS_STOCK.length][];
                    int[][] colors = new int[IDS_STOCK.length][];
                    StuffTableStruct stuffStruct = (StuffTableStruct) response;
                    for (int i = 0; i < IDS_STOCK.length; i++) {
                        data[i] = stuffStruct.getData(IDS_STOCK[i]);
                        colors[i] = stuffStruct.getDataColor(IDS_STOCK[i]);
                    }
                    PriceData pricedata = new PriceData();
                    pricedata.colors = colors;
                    pricedata.texts = data;
                    Message message = new Message();
                    message.what = HANDLER_UPDATE_STOCK;
                    message.obj = pricedata;
                    getHandler(QiQuanDetailPriceTable.this).sendMessage(message);
                }
            }
        }

        @Override
        public void request() {
            if (getStockInfo(QiQuanDetailPriceTable.this) != null) {
                String code = getStockInfo(QiQuanDetailPriceTable.this).code;
                if (code != null && !"".equals(code)) {
                    String param = "\r\nstockcode=" + code;
                    // Queued only; the outer request() flushes it.
                    MiddlewareProxy.addRequestToBuffer(4003,
                            4004, getRequestId(), param);
                }
            }
        }

        /**
         * Same registration rule as PriceReceiver.getRequestId: 0 when the registry is full.
         */
        private int getRequestId() {
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

    }

    /**
     * Used when the view is inflated from XML; init() runs here as in the other constructors.
     */
    public QiQuanDetailPriceTable(Context paramContext,
            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    public QiQuanDetailPriceTable(Context paramContext,
            AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    @Override
    public void onClick(View paramView) {

    }

    /**
     * Shared by setData and PriceReceiver, so both index the same array.
     */
    public static int[] getPriceFieldIds() {
        return priceFieldIds;
    }

    /**
     * Queues both receivers' requests and then calls requestFlush(false) once; it must run after
     * parseRuntimeParam has set the stock, or both receivers skip their requests.
     */
    @Override
    public void request() {
        priceRequester.request();
        stockRequester.request();
        MiddlewareProxy.requestFlush(false);
    }

    /**
     * Same checks as setData, but against the four rows of IDS_STOCK. Example: i = 2 sends id 10
     * to updateField, which writes texts[2][0] into the biaodixianjia_value view.
     */
    public void setStockData(PriceData data) {
        int length = IDS_STOCK.length;
        if (data != null && data.texts != null && data.colors != null) {
            if (data.texts.length == length && data.colors.length == length) {
                for (int i = 0; i < length; i++) {
                    if (data.texts[i] != null) {
                        updateField(IDS_STOCK[i], data.texts[i][0],
                                HexinUtils.getTransformedColor(
                                        data.colors[i][0], getContext()));
                    }
                }
            }
        }
    }

}
