/*
 * Draws a two-row quote panel, one row labelled 卖价 and one labelled 买价, each showing a price and a
 * quantity taken from a table response. Touching a row reports that row's price to the registered
 * listeners. request or addRequestToRealdataBuff sends a stockcode request for the StockItem given
 * to setStockInfo. receive then replaces priceTexts and priceColors with one slot per FIELD_IDS
 * entry, but onDraw reads only slots 8 to 11. dataReady gates touch handling: receive sets it, and
 * clearData and setStockInfo clear it. A touch picks its row using the rowHeight computed by the
 * last onDraw.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import unnamed.ReceiverInstanceRegistry;
import unnamed.Refreshable;
import unnamed.ResponseData;
import unnamed.StockItem;

public class StockYDMMView extends View implements ServerDataClient, Refreshable {
    /**
     * clearData writes this placeholder, and getCurrenrPrice treats a slot holding "--" as having
     * no price.
     */
    public static final String defalutValue = "--";

    /**
     * 用于查询的字段id，与字段对应顺序关系
     */
    private static final int[] FIELD_IDS = { 156, 157,
            152, 153,
            34, 35,
            32, 33,
            30, 31,
            24, 25,
            26, 27,
            28, 29,
            150, 151,
            154, 155,
    };

    /**
     * This array also fixes the row count: onDraw divides the height by its length and
     * onTouchEvent clamps the row index to it. Row i reads slots (4 + i) * 2 and the one after it,
     * so row 0 shows FIELD_IDS 30 and 31 and row 1 shows 24 and 25.
     */
    private static final String[] SIDE_LABELS = { "卖价", "买价" };

    /**
     * 显示买卖盘的行号
     */
    private static final int PRICE_ROW_INDEX = 10, PRICE_ROW_INDEX_ALT = 8;

    /**
     * Only the code is used, to build the request body; requests are skipped while the item or its
     * code is null or empty.
     */
    private StockItem stockInfo;

    /**
     * 字段值
     */
    private String[][] priceTexts;

    /**
     * 字段值颜色
     */
    private int[][] priceColors;

    /**
     * 每行的高度
     */
    private float rowHeight;

    /**
     * 当前选中的档位,-1表示没有选中
     */
    private int selectedIndex = -1;

    /**
     * 是否已有了数据可显示，若无，则禁止在无数据量时仍然触发选中项变化事件
     */
    private boolean dataReady = false;

    private float textSize;

    /**
     * onDraw creates this paint lazily, together with textSize, and onRemove nulls it so the next
     * draw builds a fresh one.
     */
    private Paint paint;

    /**
     * Read by clear: 1 resets the data, 3 becomes 2, and any other value does nothing; within this
     * class it is written only in that branch.
     */
    private int state;

    public interface SelectPriceListener {
        void notifySelectPrice(String selectPrice);
    }

    /**
     * 涨跌卖盘选中监听器
     */
    private ArrayList<SelectPriceListener> selectChangeListeners;

    public StockYDMMView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockYDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockYDMMView(Context context) {
        super(context);
    }

    /**
     * 获取给定的画笔的文字高度
     *
     * @param p
     * @return 画笔中文字的高度
     */
    private float getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // top is negative, so this is the full glyph height; for example, top -20 and descent 5
        // give 25.
        return fm.descent - fm.top;
    }

    /**
     * A full queue is only printed, and 0 is then returned as the instance id.
     */
    private int getInstanceid() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void addRequestToRealdataBuff() {
        if (stockInfo != null && stockInfo.code != null && !"".equals(stockInfo.code)) {
            int instanceid = getInstanceid();
            String request = "\r\nstockcode=" + stockInfo.code;
            MiddlewareProxy.addRequestToBuffer(2205, 1211, instanceid, request);
        }
    }

    /**
     * The list is created on first use, and a listener added twice is notified twice.
     */
    public void addStockYDMMSelectChangeListner(SelectPriceListener listener) {
        if (selectChangeListeners == null) {
            selectChangeListeners = new ArrayList<SelectPriceListener>();
        }
        selectChangeListeners.add(listener);
    }

    @Override
    public void clear() {
        if (1 == state) {
            clearData();
        } else if (3 == state) {
            state = 2;
        }

    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Resets to twenty one-element slots holding "--" with color -1. onDraw then shows dashes
        // in the default color, and touches are ignored until receive sets dataReady again.
        dataReady = false;
        selectedIndex = -1;
        int len = FIELD_IDS.length;
        priceTexts = new String[len][1];
        priceColors = new int[len][1];
        for (int i = 0; i < len; i++) {
            priceTexts[i][0] = defalutValue;
            priceColors[i][0] = -1;
        }
        postInvalidate();
    }

    public String getCurrenrPrice(boolean isShuangGuiTJ) {
        int i = 0;
        if (isShuangGuiTJ)
            i = 1;
        // false reads slot 10 (the second row's price) and true reads slot 8 (the first row's
        // price). null is returned when the slot is absent, empty or still "--".
        int index = PRICE_ROW_INDEX - (i * 2);
        if (priceTexts != null && priceTexts.length > index && priceTexts[index] != null && priceTexts[index].length > 0 && !"--".equals(priceTexts[index][0])) {
            return priceTexts[index][0];
        }
        return null;
    }

    /**
     * 通知选中的值的变化
     */
    public void notifySelectPrice() {
            if (priceTexts != null && priceTexts.length > 0) {
                // Reports the price slot priceTexts[(4 + selectedIndex) * 2]. Nothing is sent when
                // there is no selection (-1) or no listeners.
                if (selectedIndex >= 0 && (4 + selectedIndex) * 2 < priceTexts.length) {
                    String[] mInZInSelectPrices = priceTexts[(4 + selectedIndex) * 2];
                    if (selectChangeListeners != null && selectChangeListeners.size() > 0) {
                        for (SelectPriceListener listener : selectChangeListeners) {
                            if (listener != null && mInZInSelectPrices != null && mInZInSelectPrices.length > 0)
                                listener.notifySelectPrice(mInZInSelectPrices[0]);
                        }
                    }
                }
            }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // receive or clearData must have filled both arrays before anything is drawn; after
            // onRemove nulls priceTexts, nothing is drawn.
            if (priceTexts == null || priceColors == null) {
                return;
            }
                int contentX = getPaddingLeft();
                int contentY = getPaddingTop();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();

                int contentWidth = getWidth() - contentX - right;
                int contentHeight = getHeight() - contentY - bottom;

                if (null == paint) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    textSize = getResources().getDimension(R.dimen.stock_wd_mx_tj_textsize);
                    paint.setTextSize(textSize);
                }

                //label和value之间的间距
                int space = 10;
                // Reserves one pixel on each side: width and height shrink by 2 and the left edge
                // moves in by 1.
                contentWidth -= 2;
                contentHeight -= 2;
                contentX += 1;

                int labelsCount = SIDE_LABELS.length;
                // Both operands are ints, so the row height is truncated before it is stored; a
                // content height of 101 gives rows of 50. onTouchEvent divides by this same value.
                rowHeight = contentHeight / labelsCount;

                if (priceTexts == null || priceTexts.length < 2 || priceColors == null || priceColors.length < 2) {
                    return;
                }

                float labelWidth = paint.measureText(SIDE_LABELS[0]);
                // Each of the two value columns gets half of the width left after the label and
                // the 10-pixel gap. For example, width 300 and label width 40 give (300 - 40 - 10)
                // / 2 = 125.
                int indexChangeLength = (int) ((contentWidth - labelWidth - space) / 2f);

                // Centres the text in the first row: half the row height plus half the text
                // height, minus the descent, is the baseline; later rows add rowHeight to it.
                float baselineY = rowHeight / 2f + (getTextHeight(paint) / 2f) - paint.getFontMetrics().descent;

                int defalutColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

                for (int i = 0; i < SIDE_LABELS.length; i++) {
                    // draw labels
                    int c = defalutColor;
                    paint.setColor(c);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(textSize);
                    canvas.drawText(SIDE_LABELS[i], contentX + 1, baselineY, paint);

                    // draw values
                    //draw Price
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Row 0 reads its price from slot 8 and row 1 from slot 10; the quantity comes
                    // from the next slot.
                    String[] prices = priceTexts[(4 + i) * 2];
                    int[] priceColor = priceColors[(4 + i) * 2];
                    if (prices != null && prices.length > 0 && priceColor != null && priceColor.length > 0) {
                        c = priceColor[0] == -1 ? defalutColor : HexinUtils.getTransformedColor(priceColor[0], getContext());
                        paint.setColor(c);
                        // The size is shrunk to fit the column, which is why textSize is restored
                        // at the start of every row.
                        paint.setTextSize(HexinUtils.getFitTextSize(indexChangeLength, prices[0], textSize, paint));
                        // With right alignment the price ends one column width before the right
                        // edge, and the quantity below ends at contentWidth, so the two columns
                        // sit side by side.
                        canvas.drawText(prices[0], contentWidth - indexChangeLength, baselineY, paint);
                    }

                    //draw Num

                        String[] numberSpaces = priceTexts[(4 + i) * 2 + 1];
                        int[] numberSpaceColor = priceColors[(4 + i) * 2 + 1];
                        if (numberSpaces != null && numberSpaces.length > 0 && numberSpaceColor != null && numberSpaceColor.length > 0) {
                            // Quantities are always drawn in this fixed blue; their color slot is
                            // only checked for presence.
                            c = 0xFF6A9AD1;
                            paint.setColor(c);
                            paint.setTextSize(HexinUtils.getFitTextSize(indexChangeLength, numberSpaces[0], textSize, paint));
                            canvas.drawText(numberSpaces[0], contentWidth, baselineY, paint);
                        }

                    // increase next line y

                    baselineY += rowHeight;
                }
        } catch (Exception e) {
            // Any exception during drawing is printed and swallowed, so the frame simply ends
            // where the exception occurred.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Starting with placeholder arrays gives onDraw something to draw before the first
        // response arrives.
        clearData();
    }

    public void onRemove() {
        // After this, request and addRequestToRealdataBuff send nothing until setStockInfo is
        // called again, and onDraw returns at its first check.
        ReceiverInstanceRegistry.unregister(this);
        stockInfo = null;
        priceTexts = null;
        paint = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentIndex;
        // Before data arrives, the selection is cleared and the event is handed to View, so no
        // price is reported.
        if (!dataReady) {
            selectedIndex = -1;
            return super.onTouchEvent(event);

        }
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The row comes from the y offset below the top padding. For example, y 130,
                // padding 10 and rowHeight 50 give 2, which is clamped to 1; negative offsets
                // clamp to 0.
                currentIndex = (int) ((event.getY() - getPaddingTop()) / rowHeight);
                AmLog.debug("KOP", "onTouchEvent currentIndex" + currentIndex);
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else if (currentIndex >= SIDE_LABELS.length) {
                    currentIndex = SIDE_LABELS.length - 1;
                }
                // The view is redrawn only when the row actually changes.
                if (currentIndex != selectedIndex) {
                    selectedIndex = currentIndex;
                    postInvalidate();
                }
                // falls through: the selected price is also reported while touching
            case MotionEvent.ACTION_UP:
                AmLog.debug("KOP", "MotionEvent.ACTION_UP");
                notifySelectPrice();
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        // Returning true once data is ready makes this view keep receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            int len = FIELD_IDS.length;
            // Each response replaces both arrays entirely; a field missing from it leaves a null
            // slot, which onDraw skips.
            if (priceTexts != null) {
                priceTexts = null;
            }
            if (priceColors != null) {
                priceColors = null;
            }
            priceTexts = new String[len][];
            priceColors = new int[len][];
            for (int i = 0; i < len; i++) {
                priceTexts[i] = ((StuffTableStruct) data).getData(FIELD_IDS[i]);
                priceColors[i] = ((StuffTableStruct) data).getDataColor(FIELD_IDS[i]);
            }
            // This enables touch selection. selectedIndex is left as it was, so an earlier
            // selection stays reportable.
            dataReady = true;
            postInvalidate();
        }
    }

    public void removeStockYDMMSelectChangeListner(SelectPriceListener listener) {
        // At least one add call must come first, because the list is created there.
        selectChangeListeners.remove(listener);
    }

    @Override
    public void request() {
        if (stockInfo != null && stockInfo.code != null && !"".equals(stockInfo.code)) {
            int instanceid = getInstanceid();
            String request = "\r\nstockcode=" + stockInfo.code;
            // Sends the same body as addRequestToRealdataBuff, but immediately; every call
            // registers this view again through getInstanceid.
            MiddlewareProxy.request(2205, 1211, instanceid, request, true, false);
        }

    }

    /**
     * 停止推送
     */
    public void requestStopRealTimeData() {
        MiddlewareProxy.requestStopRealTimeData(2205);
        // Resetting right after stopping the push makes the panel show "--" at once.
        clearData();
    }

    public void setStockInfo(StockItem stockInfo) {
        // Readiness and selection are dropped, but the old arrays stay, so the previous stock's
        // values remain drawn until receive or clearData replaces them.
        dataReady = false;
        selectedIndex = -1;
        this.stockInfo = stockInfo;
    }

}
