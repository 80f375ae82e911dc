/*
 * Shows a US stock's pre-market or after-hours price, change, change percent, status and time, and
 * hides itself outside those sessions. setStockInfoAndRequest stores the stock and sends a query.
 * receive parses the StuffTableStruct into a PanInfoData on the delivering thread and stores it as
 * dataModel. On the UI thread it then fills the views, sets visibility and tells the
 * HeadlineHeightListener whether the row is shown. initTheme reuses the stored model, so a theme
 * change redraws the last data.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ReceiverInstanceRegistry;
import unnamed.MessageReceiver;
import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * 美股分时头部交易状态信息
 */
public class UsFenShiStockPanInfoView extends LinearLayout implements MessageReceiver {

    public static final String TAG = "us_fenshi_panInfo";

    private static final String EMPTY_VALUE = "--";
    private static final String EMPTY_PERCENT = "--%";
    private static final String EMPTY_TIME = "--:--美东时间";

    private static final String STATUS_NONE = "0"; // 非交易状态
    private static final String STATUS_PRE_MARKET = "1"; // 盘前时间
    private static final String STATUS_POST_MARKET = "2"; // 盘后时间

    /**
     * These are positions in FIELD_IDS and in the arrays parsed from it, not field ids: index 2 is
     * 34356, index 3 is 34357, and so on.
     */
    private static final int PRICE_INDEX = 2;
    private static final int STATUS_INDEX = 3;
    private static final int PERCENT_INDEX = 4;
    private static final int CHANGE_INDEX = 5;
    private static final int TIME_INDEX = 6;
    // 盘前盘后需要的fieldid
    private static final int[] FIELD_IDS = {
            5,
            34338,
            34356, // 盘前盘后的价格
            34357, // 盘前盘后的状态
            34315, // 盘前盘后涨跌幅的百分比
            34318, // 盘前盘后的涨跌
            1 // 盘前盘后的时间
    };

    private TextView statusView; //盘前盘后的状态
    private TextView priceView; // 盘前盘后价格
    private TextView zhangDieView; // 盘前盘后涨跌
    private TextView zhangDiePercentView; // 盘前盘后涨跌百分比
    private TextView usTimeView; // 美东时间
    private ImageView usTimeImage; // 美东时间前面的icon

    private StockItem stockInfo;

    private HeadlineHeightListener headlineListener;
    /**
     * Holds the last parse result, which is null when the response was empty or not displayable.
     * initTheme reads it to redraw.
     */
    private PanInfoData dataModel;

    public UsFenShiStockPanInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initTheme();
    }

    /**
     * This constructor neither inflates the layout nor applies the theme, so every view field
     * stays null. The null checks in initTheme, setTextViewValuesAndColor and clearData allow for
     * that.
     */
    public UsFenShiStockPanInfoView(Context context) {
        super(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fenshi_us_paninfo, this);
        statusView = (TextView) view.findViewById(R.id.us_fenshi_panIno_status);
        priceView = (TextView) view.findViewById(R.id.us_fenshi_panIno_price);
        zhangDieView = (TextView) view.findViewById(R.id.us_fenshi_panIno_zhangDie);
        zhangDiePercentView = (TextView) view.findViewById(R.id.us_fenshi_panIno_zhangDie_percentage);
        usTimeView = (TextView) view.findViewById(R.id.us_fenshi_panIno_us_time);
        usTimeImage = (ImageView) view.findViewById(R.id.us_fenshi_panIno_us_time_img);
    }

    /**
     * Resets the background, the status and time text color and the time icon from the theme. It
     * then redraws the stored data so the price and change colors are transformed again.
     */
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.bg_kline_title));
        int textColor = ThemeManager.getColor(getContext(), R.color.textblack);
        if (statusView != null) {
            statusView.setTextColor(textColor);
        }
        if (usTimeView != null) {
            usTimeView.setTextColor(textColor);
        }
        int imageResId = ThemeManager.getDrawableRes(getContext(), R.drawable.us_fenshi_paninfo_ustime);
        if (usTimeImage != null) {
            usTimeImage.setBackgroundResource(imageResId);
        }
        // 重新设置数据
        if(getUsFenShiDataModel() != null){
            setTextViewValuesAndColor(getUsFenShiDataModel());
        }
    }

    /**
     * 设置股票的对象
     */
    public void setStockInfoAndRequest(StockItem stockInfo) {
        this.stockInfo = stockInfo;
        request();
    }

    /**
     * After this call, later responses no longer reach a height listener, because the field is
     * null.
     */
    public void removeRequestClient(){
        ReceiverInstanceRegistry.removeClient(this);
        headlineListener = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void request() {
        // Example: code X with marketId M sends "\r\nstockcode=X\r\nmarketcode=M" as request 4014
        // on the current page id. A stock missing either value sends nothing.
        if (stockInfo != null && stockInfo.code != null && !TextUtils.isEmpty(stockInfo.code)
                && !TextUtils.isEmpty(stockInfo.marketId)) {
            StringBuffer sb = new StringBuffer();
            sb.append("\r\n");
            sb.append("stockcode=").append(stockInfo.code);
            sb.append("\r\n");
            sb.append("marketcode=").append(stockInfo.marketId);
            MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(),
                    4014, getInstanceId(), sb.toString());
        }
    }

    private int getInstanceId() {
        // If the registry throws QueueFullException, the id stays -1 and the request is still
        // queued with it.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            final StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            // A null result is stored too, so a later initTheme redraws nothing.
            final PanInfoData panInfo = parseStuffTableStruct(stuffTableStruct);
            setUsFenShiDataModel(panInfo);
            post(new Runnable() {
                @Override
                public void run() {
                    // parseStuffTableStruct returns either null or a PanInfoData with isValid
                    // true. A non-null result therefore shows the row and reports true; null hides
                    // it and reports false.
                    if(panInfo != null) {
                        if (panInfo.isValid == true) {
                            applyDataToViews(UsFenShiStockPanInfoView.this, panInfo);
                        }
                        // 只有数据校验通过，才设置可见
                        UsFenShiStockPanInfoView.this.setVisibility(panInfo.isValid ==true ? VISIBLE : GONE);
                        if(getHeadlineListener(UsFenShiStockPanInfoView.this) != null){
                            // 修改页面的Headline的高度
                            getHeadlineListener(UsFenShiStockPanInfoView.this).changeFenShiHeadlineHeight(panInfo.isValid);
                        }
                    } else {
                        UsFenShiStockPanInfoView.this.setVisibility(GONE);
                        if(getHeadlineListener(UsFenShiStockPanInfoView.this) != null){
                            // 修改页面的Headline的高度
                            getHeadlineListener(UsFenShiStockPanInfoView.this).changeFenShiHeadlineHeight(false);
                        }
                    }
                }
            });
        }
    }

    public PanInfoData parseStuffTableStruct(StuffTableStruct struct) {
        if (FIELD_IDS == null || FIELD_IDS.length <= 0)
            return null;
        PanInfoData panInfo = new PanInfoData();
        // Reads the value and color arrays for all seven ids, counting only null value arrays.
        // Example: if every getData call returns null, nullCount reaches 7 and the method returns
        // null.
        int dataLength = FIELD_IDS.length;

        String[][] fieldData = new String[dataLength][];
        int[][] fieldDataColor = new int[dataLength][];
        // 取不到数据的字段个数
        int nullCount = 0;

        for (int index = 0; index < dataLength; index++) {
            fieldData[index] = struct.getData(FIELD_IDS[index]);
            fieldDataColor[index] = struct.getDataColor(FIELD_IDS[index]);
            if (fieldData[index] == null) {
                ++nullCount;
            }
        }

        if (nullCount == dataLength) {
            // 全为null
            return null;
        }

        if (isDataValid(fieldData)) {
            panInfo.isValid = true;
            panInfo.colors = fieldDataColor;
            panInfo.data = fieldData;
        } else {
            return null;
        }
        return panInfo;
    }

    /**
     * 判断数据是否可以显示
     */
    private boolean isDataValid(String[][] data) {
        // Accepts only status "1" or "2" with a non-empty price other than "--". Example: status
        // "1" with price "12.50" gives true; status "0" gives false; status "2" with price "--"
        // gives false; status "3" with any price gives false.
        if (data[STATUS_INDEX] == null) {
            return false;
        }
        if (data[STATUS_INDEX].length == 0){
            return false;
        }
        if (TextUtils.isEmpty(data[STATUS_INDEX][0])) {
            return false;
        }
        if (TextUtils.equals(data[STATUS_INDEX][0], STATUS_NONE)) {
            return false; // 非交易状态下
        }
        if (data[PRICE_INDEX] == null) {
            return false;
        }
        if (data[PRICE_INDEX].length == 0){
            return false;
        }
        if (TextUtils.isEmpty(data[PRICE_INDEX][0])) {
            return false;
        }
        if (TextUtils.equals(data[PRICE_INDEX][0], EMPTY_VALUE)) {
            return false; // 价格是--的，不显示
        }
        if (TextUtils.equals(data[STATUS_INDEX][0], STATUS_PRE_MARKET)) {
            return true; // 盘前
        }
        if (TextUtils.equals(data[STATUS_INDEX][0], STATUS_POST_MARKET)) {
            return true;  // 盘后
        }
        return false;
    }

    public static void applyDataToViews(UsFenShiStockPanInfoView view, PanInfoData panInfo) {
        view.setTextViewValuesAndColor(panInfo);
    }

    /**
     * 设置盘前盘后的显示的数据
     */
    private void setTextViewValuesAndColor(PanInfoData panInfo) {
        // Guards the fixed indexes used below. Arrays from parseStuffTableStruct always have
        // FIELD_IDS.length entries.
        if (panInfo.data.length < FIELD_IDS.length || panInfo.colors.length < FIELD_IDS.length) {
            return;
        }
        if (statusView != null && panInfo.data[STATUS_INDEX] != null && panInfo.data[STATUS_INDEX].length != 0
                && !TextUtils.isEmpty(panInfo.data[STATUS_INDEX][0])) {
            // Only "1" shows the pre-market string. Any other non-empty status shows the
            // after-hours string, and after validation that status is "2".
            boolean isBeforeTransaction = TextUtils.equals(panInfo.data[STATUS_INDEX][0], STATUS_PRE_MARKET);
            // 设置状态 true 为盘前   false 为盘后
            String status = isBeforeTransaction ? getContext().getString(R.string.us_fenshi_pan_status_before)
                    : getContext().getString(R.string.us_fenshi_pan_status_after);
            statusView.setText(status);
        }
        // Each value is written only when present, so a missing field keeps the view's previous
        // text. Colors come from the first color entry through getTransformedColor, while the time
        // text keeps its theme color.
        if (priceView != null && panInfo.data[PRICE_INDEX] != null && panInfo.data[PRICE_INDEX].length != 0
                && !TextUtils.isEmpty(panInfo.data[PRICE_INDEX][0])) {
            priceView.setText(panInfo.data[PRICE_INDEX][0]);
        }
        if (priceView != null && panInfo.colors[PRICE_INDEX] != null
                && panInfo.colors[PRICE_INDEX].length != 0) {
            priceView.setTextColor(HexinUtils.getTransformedColor(panInfo.colors[PRICE_INDEX][0],getContext()));
        }
        if (zhangDieView != null && panInfo.data[CHANGE_INDEX] != null && panInfo.data[CHANGE_INDEX].length != 0
                && !TextUtils.isEmpty(panInfo.data[CHANGE_INDEX][0])) {
            zhangDieView.setText(panInfo.data[CHANGE_INDEX][0]);
        }
        if (zhangDieView != null && panInfo.colors[CHANGE_INDEX] != null
                && panInfo.colors[CHANGE_INDEX].length != 0) {
            zhangDieView.setTextColor(HexinUtils.getTransformedColor(panInfo.colors[CHANGE_INDEX][0], getContext()));
        }
        if (zhangDiePercentView != null && panInfo.data[PERCENT_INDEX] != null && panInfo.data[PERCENT_INDEX].length != 0
                && !TextUtils.isEmpty(panInfo.data[PERCENT_INDEX][0])) {
            zhangDiePercentView.setText(panInfo.data[PERCENT_INDEX][0]);
        }
        if (zhangDiePercentView != null && panInfo.colors[PERCENT_INDEX] != null
                && panInfo.colors[PERCENT_INDEX].length != 0) {
            zhangDiePercentView.setTextColor(HexinUtils.getTransformedColor(panInfo.colors[PERCENT_INDEX][0],getContext()));
        }
        if (usTimeView != null && panInfo.data[TIME_INDEX] != null && panInfo.data[TIME_INDEX].length != 0
                && !TextUtils.isEmpty(panInfo.data[TIME_INDEX][0])) {
            usTimeView.setText(panInfo.data[TIME_INDEX][0]);
        }

    }

    /**
     * Writes placeholders into the text views only. dataModel, visibility and colors are
     * untouched, so a later initTheme redraws the stored data over the placeholders.
     */
    public void clearData() {
        if (statusView != null) {
            statusView.setText(EMPTY_VALUE);
        }
        if (priceView != null) {
            priceView.setText(EMPTY_VALUE);
        }
        if (zhangDieView != null) {
            zhangDieView.setText(EMPTY_VALUE);
        }
        if (zhangDiePercentView != null) {
            zhangDiePercentView.setText(EMPTY_PERCENT);
        }
        if (usTimeView != null) {
            usTimeView.setText(EMPTY_TIME);
        }
    }

    public void setmUsChangeHeadlineHeightListener(HeadlineHeightListener listener){
        this.headlineListener = listener;
    }

    public PanInfoData getUsFenShiDataModel() {
        return dataModel;
    }

    public void setUsFenShiDataModel(PanInfoData dataModel) {
        this.dataModel = dataModel;
    }

    private static HeadlineHeightListener getHeadlineListener(UsFenShiStockPanInfoView view) {
        return view.headlineListener;
    }

    /**
     * colors and data run parallel to FIELD_IDS: entry i holds the color and value arrays for
     * FIELD_IDS[i], and either may be null.
     */
    public class PanInfoData {
        public int[][] colors;
        public String[][] data;
        public boolean isValid;
    }

    /**
     * Called on the UI thread after each response: true when the row is shown, false when it is
     * hidden.
     */
    public interface HeadlineHeightListener {
        void changeFenShiHeadlineHeight(boolean isChange);
    }
}
