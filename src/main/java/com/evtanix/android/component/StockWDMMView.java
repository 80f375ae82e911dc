/*
 * Draws a standalone ten-row order-book view, with labels on the left and two right-aligned value
 * columns, and lets a touch pick a row whose price is sent to each SelectListener when the finger
 * lifts. receive copies twenty table fields into prices and priceColors as two entries per row,
 * saves the best buy and sell prices and the ZUOSHOUJIA_KEY value through PriceLimitUtils, and
 * forwards the fields in listenFieldIds to a single DataChangeListener. request,
 * addRequestToRealdataBuff and the two removal methods register or drop a stock/market query under
 * frameId, page 1211 and an instance id from ReceiverInstanceRegistry. clearData restores "--"
 * placeholders, and hasData gates touch selection.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.AmLog;
import unnamed.ServerDataClient;
import unnamed.PriceLimitUtils;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class StockWDMMView extends View implements ServerDataClient, Refreshable {
    /**
     * Field id whose first value receive saves as the yesterday price; COMMON_WU and GUOZHAI_WU
     * select the label set in setPresType.
     */
    public static final int ZUOSHOUJIA_KEY = 6;
    public static final int COMMON_WU = 1;
    public static final int GUOZHAI_WU = 2;

    /**
     * Both label sets hold ten entries; onDraw and onTouchEvent take the row count from
     * presentLabels, so prices must keep twenty entries.
     */
    private static final String[] LABELS = {"卖5", "卖4", "卖3", "卖2", "卖1", "买1", "买2", "买3", "买4", "买5"};
    private static final String[] ALT_LABELS = {"借出5", "借出4", "借出3", "借出2", "借出1", "借入1", "借入2", "借入3", "借入4", "借入5"};
    /**
     * Entry 2i is row i's left value, drawn in its field colour, and 2i+1 the right value, drawn
     * in the dark text colour.
     */
    private static final int[] FIELD_IDS = {156,157,152,153,34,35,32,33,30,31,24,25,26,27,28,29,150,151,154,155};
    /**
     * Indices into prices: 8 is row 4's price (label 卖1) and 10 is row 5's price (label 买1), saved
     * as the sell-one and buy-one prices.
     */
    private static final int SELL_INDEX = 8;
    private static final int BUY_INDEX = 10;

    private Paint textPaint;
    private Paint linePaint;
    private String[][] prices;
    private int[][] priceColors;
    /**
     * Row under the finger, -1 for none; set on ACTION_DOWN, read by notifySelectPrice and reset
     * on ACTION_UP.
     */
    private int selectedIndex = -1;
    /**
     * Set in onDraw from the inner height; onTouchEvent divides by it, so touches map rows using
     * the last drawn size.
     */
    private float rowHeight;
    private ArrayList<SelectListener> selectListeners;
    private StockItem stockInfo;
    /**
     * Set only by receive; while false, touches clear the selection and fall through to View.
     */
    private boolean hasData = false;

    /**
     * Used by every request and removal; change it with setFrameid before requesting so removal
     * addresses the same frame.
     */
    private int frameId = 2250;
    private int dataState;
    /**
     * When false, receive drops table responses and the shown values stay frozen.
     */
    private boolean needSetData = true;
    private DataChangeListener dataChangeListener;
    /**
     * Last values and colours sent to the DataChangeListener, kept for
     * reNotifyStockWDMMDataChangeListenerList; clearData sets them to null.
     */
    private String[] lastValues;
    private int[] lastColors;
    /**
     * Field ids whose first value and colour are forwarded; null turns forwarding off.
     */
    private int[] listenFieldIds;
    private String[] presentLabels = LABELS; // 当前显示的五档标签



    public StockWDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockWDMMView(Context context) {
        super(context);
    }

    public StockWDMMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Starts with placeholders so onDraw has a full twenty-entry array before any response.
        clearData();
    }

    /**
     * 通知选中的价格
     */
    public void notifySelectPrice() {
        // Row r's price is prices[2r]; nothing is sent with no selection, an empty cell, or a
        // value HexinUtils.isHQInvalidValue rejects.
        if (prices == null || prices.length <= 0 || selectedIndex < 0 || selectedIndex * 2 >= prices.length) {
            return;
        }
        String[] price = prices[selectedIndex * 2];
        if (selectListeners != null && selectListeners.size() > 0) {
            if (price == null || price.length <= 0) {
                return;
            }
            if (HexinUtils.isHQInvalidValue(price[0])) {
                return;
            }
            for (SelectListener sl : selectListeners) {
                if (sl != null) {
                    sl.notifySelectPrice(price[0]);
                }
            }
        }
    }


    /**
     * 清楚数据保留缓存
     */
    @Override
    public void clear() {
        // clearData runs only when dataState is 1; a value of 3 becomes 2 and the cells are kept.
        if (dataState == 1) {
            clearData();
        } else if (dataState == 3) {
            dataState = 2;
        }
    }

    private float getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.top;
    }

    public void clearData() {
        hasData = false;
        selectedIndex = -1;
        // Twenty one-element rows, one per FIELD_IDS entry, so onDraw's index arithmetic and its
        // prices[0][0] and prices[1][0] checks work before any data.
        prices = new String[][]{{"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},{"--"},{"--"},{"--"},{"--"},{"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"},
                {"--"}};

        priceColors = new int[][]{{-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1},
                {-1}};
        postInvalidate();

        // The listener cache is dropped too, so a renotify after clearing passes nulls.
        lastValues = null;
        lastColors = null;
    }

    /**
     * 接收数据
     */
    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            if (!needSetData) {
                return;
            }
            StuffTableStruct struct = (StuffTableStruct) data;
            int length = FIELD_IDS.length;
            // New arrays are built and then swapped in whole; a field missing from the table
            // leaves a null entry.
            String[][] pricesNew = new String[length][];
            int[][] priceColorsNew = new int[length][];
            for (int i = 0; i < length; i++) {
                String[] field = struct.getData(FIELD_IDS[i]);
                pricesNew[i] = field;
                priceColorsNew[i] = struct.getDataColor(FIELD_IDS[i]);
            }
            prices = pricesNew;
            priceColors = priceColorsNew;
            // The sell/buy save needs a non-empty code and both entries, while the yesterday price
            // and listener forwarding need only stockInfo.
            if (stockInfo != null) {
                if (!TextUtils.isEmpty(stockInfo.code)) {
                    if (pricesNew[BUY_INDEX] != null && pricesNew[SELL_INDEX] != null) {
                        // 更新买一价和卖一价
                        PriceLimitUtils.INSTANCE.saveOnePrice(
                                stockInfo.code,
                                pricesNew[BUY_INDEX][0],
                                pricesNew[SELL_INDEX][0]
                        );
                    }
                }
                // This local shadows the prices field and holds the ZUOSHOUJIA_KEY field.
                String[] prices = struct.getData(ZUOSHOUJIA_KEY);
                if (prices != null) {
                    PriceLimitUtils.INSTANCE.saveYesterdayPrice(stockInfo.code, prices[0]);
                }

                if (listenFieldIds != null) {
                    int listenSize = listenFieldIds.length;
                    String[] listenDatas = new String[listenSize];
                    int[] listenColors = new int[listenFieldIds.length];
                    for (int i = 0; i < listenSize; i++) {
                        // getTextAt and getColorAt give null and opaque black for a missing field,
                        // so the listener always gets arrays as long as listenFieldIds.
                        listenDatas[i] = getTextAt(struct.getData(listenFieldIds[i]), 0);
                        listenColors[i] = getColorAt(struct.getDataColor(listenFieldIds[i]), 0);
                    }
                    lastValues = listenDatas;
                    lastColors = listenColors;
                    notifyStockWDMMDataChangeListenerList(stockInfo.code, listenFieldIds, lastValues, lastColors);
                }
            }

            // Set even when stockInfo is null, which enables row selection in onTouchEvent.
            hasData = true;
            postInvalidate();
        }
    }

    /**
     * 对服务器抛请求
     */
    @Override
    public void request() {
        if (stockInfo != null && stockInfo.code != null && !"".equals(stockInfo.code)) {
            String param = "\r\nstockcode=" + stockInfo.code + "\r\nmarketcode=" + stockInfo.marketId;
            // Buffers the query and flushes at once; addRequestToRealdataBuff buffers the same
            // query without the flush.
            MiddlewareProxy.addRequestToBuffer(frameId, 1211, getInstanceid(), param);
            MiddlewareProxy.requestFlush(true);
        }
    }

    /**
     * 移除五档的数据请求
     */
    public void removeRequestToRealdataBuff() {
        // Drops the buffered query, stops real-time data for the frame and restores placeholders;
        // requestStopRealTimeData runs the same three steps.
        MiddlewareProxy.removeRequestStruct(frameId, 1211, getInstanceid());
        MiddlewareProxy.requestStopRealTimeData(frameId);
        clearData();
    }

    /**
     * 停止数据请求
     */
    public void requestStopRealTimeData() {
        MiddlewareProxy.removeRequestStruct(frameId, 1211, getInstanceid());
        MiddlewareProxy.requestStopRealTimeData(frameId);
        clearData();
    }

    /**
     * 请求五档数据的推送
     */
    public void addRequestToRealdataBuff() {

        if (stockInfo != null && stockInfo.code != null && !TextUtils.equals("", stockInfo.code)) {
            String param = "\r\nstockcode=" + stockInfo.code + "\r\nmarketcode=" + stockInfo.marketId;
            MiddlewareProxy.addRequestToBuffer(frameId, 1211, getInstanceid(), param);
        }
    }

    public void onRemove() {
        // Releases the instance id; onDraw rebuilds textPaint when null, but with prices null it
        // draws nothing until clearData or receive runs.
        ReceiverInstanceRegistry.removeInstance(this);
        this.stockInfo = null;
        this.prices = null;
        this.textPaint = null;
    }

    public void addStockWDMMSelectChangeListner(SelectListener selectListener) {
        // Created lazily; adding the same listener twice makes it notified twice.
        if (selectListeners == null) {
            selectListeners = new ArrayList<>();
        }
        selectListeners.add(selectListener);
    }

    public interface SelectListener {
        public void notifySelectPrice(String price);
    }

    public interface DataChangeListener {
        public abstract void onStockWDMMDataChange(String code, int[] fields, String[] datas, int[] colors);
    }

    public void removeStockWDMMSelectChangeListner(SelectListener selectListener) {
        if (selectListeners != null) {
            selectListeners.remove(selectListener);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (prices == null || priceColors == null) {
                return;
            }
            int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

            float left = getPaddingLeft();
            float top = getPaddingTop();
            float width = getWidth() - left - getPaddingRight();
            float height = getHeight() - top - getPaddingBottom();

            // The base size is re-read on each draw, then shrunk below if the widest values do not
            // fit.
            float textSize = getResources().getDimension(R.dimen.weituo_font_size_smaller);
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(textSize);
            }

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(dividerColor);

            // The border is drawn with the text paint in stroke mode, then the content area is
            // inset by one pixel on each side.
            canvas.drawRect(left, top, left + width, top + height, textPaint);

            width -= 2;
            height -= 2;
            left += 1;
            top += 1;
            // Rows share the inner height equally, e.g. 200 px gives 20 px per row for ten labels.
            rowHeight = height / presentLabels.length;

            // The first two cells seed the widest-text search below.
            if (prices == null || prices.length < 2 || prices[0][0] == null || prices[1][0] == null) {
                return;
            }

            // 寻找最大的列宽
            String maxLabel = prices[0][0];
            String maxValue = prices[1][0];
            // Finds the widest left-column text (even entries) and widest right-column text (odd
            // entries) over all rows.
            for (int i = 1; i < presentLabels.length; i++) {
                if (textPaint.measureText(prices[i * 2][0]) > textPaint.measureText(maxLabel)) {
                    maxLabel = prices[i * 2][0];
                }
                if (textPaint.measureText(prices[i * 2 + 1][0]) > textPaint.measureText(maxValue)) {
                    maxValue = prices[i * 2 + 1][0];
                }
            }

            // 如果数据太大放不下，将字号变小
            int priceOffset;
            // Starts at the resource size and drops 2 px per pass until both widest values fit in
            // the width left after the first label; priceOffset splits that space by the right
            // column's share, e.g. width 300, label 40, widths 80 and 60 give 60 × 260 / 140 =
            // 111.
            for (int i = 0; true; i++) {
                if (i > 0)
                    textSize -= 2;
                textPaint.setTextSize(textSize);

                int maxLabelLen = (int) textPaint.measureText(maxLabel);
                int maxValueLen = (int) textPaint.measureText(maxValue);

                int sumMaxLabelValue = maxLabelLen + maxValueLen;

                if (!(sumMaxLabelValue > width - textPaint.measureText(presentLabels[0]))) {
                    priceOffset = (int) (maxValueLen * (width - textPaint.measureText(presentLabels[0])) / sumMaxLabelValue);
                    break;
                }
            }

            // The first baseline centres text in row 0; each pass below moves it down one
            // rowHeight.
            float y = rowHeight / 2;
            float roffset = getTextHeight(textPaint) / 2;
            float baseline = y + roffset - textPaint.getFontMetrics().descent;
            // 绘制五档数据
            textPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < presentLabels.length; i++) {
                textPaint.setColor(textDarkColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(presentLabels[i], left + 1, baseline, textPaint);

                // The left value is right-aligned at width - priceOffset and the right value at
                // the inner width edge; each is drawn only when both its text and colour entries
                // are non-empty.
                textPaint.setTextAlign(Paint.Align.RIGHT);
                if (prices[i * 2] != null
                        && prices[i * 2].length > 0
                        && priceColors[i * 2] != null
                        && priceColors[i * 2].length > 0) {
                    textPaint.setColor(HexinUtils.getTransformedColor(priceColors[i * 2][0], getContext()));
                    canvas.drawText(prices[i * 2][0], width - priceOffset, baseline, textPaint);
                }

                if (prices[i * 2 + 1] != null
                        && prices[i * 2 + 1].length > 0
                        && priceColors[i * 2 + 1] != null
                        && priceColors[i * 2 + 1].length > 0) {
                    textPaint.setColor(textDarkColor);
                    canvas.drawText(prices[i * 2 + 1][0], width, baseline, textPaint);
                }

                // A divider after row 4 separates the first five rows from the last five, a
                // quarter row below that row's baseline.
                if (i == 4) {
                    Paint linePaint = getLinePaint();
                    float upAndDownY = baseline + (rowHeight / 4);
                    canvas.drawLine(left, upAndDownY, left + width + 1, upAndDownY, linePaint);
                }

                // The selected row gets a translucent red fill drawn over its text.
                if (i != -1 && i == selectedIndex) {
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(0x88CB3D3D);
                    canvas.drawRect(left, top + i * rowHeight, left + width + 1, top
                            + (i + 1) * rowHeight, textPaint);
                }
                baseline += rowHeight;
            }
        } catch (Exception e) {
            // Any drawing error is printed and the frame stays as far as it got.
            e.printStackTrace();
        }
    }

    private Paint getLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setFakeBoldText(true);
        }

        // Size and colour are reapplied on each call, so theme changes reach the divider.
        float defaultFontSize = getResources().getDimension(R.dimen.weituo_font_size_largest);

        linePaint.setTextSize(defaultFontSize);
        linePaint.setColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        return linePaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasData == false) {
            selectedIndex = -1;
            return super.onTouchEvent(event);
        }

        int index;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Maps touch Y minus top padding to a row clamped to 0..9; e.g. Y 75 with 10 px
                // padding and 20 px rows gives row 3.
                index = (int) ((event.getY() - getPaddingTop()) / rowHeight);
                AmLog.logDebug("KOP", "onTouchEvent currentIndex" + index);
                if (index <= 0) {
                    index = 0;
                } else if (index >= presentLabels.length) {
                    index = presentLabels.length - 1;
                }
                // Touching the same row again skips the redraw.
                if (index == selectedIndex) {
                    return true;
                }
                selectedIndex = index;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP: {
                AmLog.logDebug("KOP", "MotionEvent.ACTION_UP");
                // The price is reported on release and the highlight removed, so a selection lasts
                // only while the finger is down.
                notifySelectPrice();
                selectedIndex = -1;
                postInvalidate();
            }
            break;
        }

        return true;
    }

    /**
     * 获取某一项的价格
     */
    public String getPrice(int selectIndex) {
        // Row r's price is prices[2r][0]; a negative row or one past the array gives null.
        if (prices == null || selectIndex < 0 || selectIndex * 2 >= prices.length) {
            return null;
        }
        return prices[selectIndex * 2][0];
    }

    /**
     * 设置股票信息
     *
     * @param stockInfo 股票信息
     */
    public void setStockInfo(StockItem stockInfo) {
        // Switching stock disables touch selection until the next response, while the old prices
        // stay on screen.
        hasData = false;
        selectedIndex = -1;
        this.stockInfo = stockInfo;
    }

    public void setPresType(int s) {
        if (s == GUOZHAI_WU) {
            presentLabels = ALT_LABELS;
        } else if (s == COMMON_WU) {
            presentLabels = LABELS;
        }
    }

    private int getInstanceid() {
        int id = 0;
        try {
            // Falls back to 0 when the registry reports its queue is full.
            id = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setFrameid(int i) {
        frameId = i;
    }

    public void setIsNeedSetData(boolean flag) {
        needSetData = flag;
    }

    public boolean isIsNeedSetData() {
        return needSetData;
    }

    /**
     * 从数组的指定位置拿出字符串
     *
     * @param list  数组
     * @param index 指定位置
     * @return 返回字符串，否则返回一个null
     */
    private String getTextAt(String[] list, int index) {
        if (null == list || index < 0 || index >= list.length) {
            return null;
        }
        return list[index];
    }

    /**
     * 从数组的指定位置拿出颜色值
     *
     * @param colors 数组
     * @param index  指定位置
     * @return 返回颜色值，否则返回黑色
     */
    private int getColorAt(int[] colors, int index) {
        if (null == colors || index < 0 || index >= colors.length) {
            // -16777216 is 0xFF000000, opaque black.
            return -16777216;
        }
        return colors[index];
    }

    /**
     * 注册一个数据更新接口
     */
    public synchronized void setStockWDMMDataChangeListener(DataChangeListener listener, int[] fieldIds) {
        // Only one listener is kept; a new call replaces both the listener and its field list.
        dataChangeListener = listener;
        listenFieldIds = fieldIds;
    }

    /**
     * 通知注册的数据变化监听
     */
    public synchronized void notifyStockWDMMDataChangeListenerList(String stock, int[] fields, String[] pricesValues,
                                                                   int[] priceColorsValues) {
        if (null != dataChangeListener) {
            dataChangeListener.onStockWDMMDataChange(stock, fields, pricesValues, priceColorsValues);
        }
    }

    /**
     * 重新通知注册的观察者刷新数据
     */
    public void reNotifyStockWDMMDataChangeListenerList() {
        // Resends the cached values, which are null after clearData or before any response.
        if (stockInfo != null) {
            notifyStockWDMMDataChangeListenerList(stockInfo.code, listenFieldIds, lastValues, lastColors);
        }
    }
}
