/*
 * Shows twenty labelled rows of price data for the current stock, fetched as a middleware table,
 * and keeps the rows' text and colors in arrays inherited from StockBaseMMPriceView. request and
 * requestOnClickToVisible send a stock code and market id under the current page's frame id.
 * receive copies each field in FIELD_IDS into textData and colorData, stores two price rows
 * through PriceLimitUtils and redraws. A state value shared with the base class decides whether
 * clear and onForeground reset the arrays to placeholders. Touch dispatch and the buy, sell and
 * long-click handlers add statistics reports on top of the base behaviour.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.FlashOrderManager;
import unnamed.PriceLimitUtils;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;

public class StockSDMM extends StockBaseMMPriceView {
    /**
     * Pixels added to each row's font height when onMeasure computes the view height.
     */
    private static final int EXTRA_LINE_PADDING = 6;
    /**
     * Row indexes into textData read by getCurrenrPrice and passed to PriceLimitUtils in receive;
     * PRICE_ROW_ALT is used when isUpDownStop is true.
     */
    private static final int PRICE_ROW_DEFAULT = 20;
    private static final int PRICE_ROW_ALT = 18;
    /**
     * Placeholder text for rows without data; getCurrenrPrice treats a row holding it as having no
     * price.
     */
    public static final String defalutValue = "--";

    /**
     * A value of -1 means no ACTION_DOWN is pending. Both coordinates are reset after a report, so
     * each gesture is reported at most once.
     */
    private float lastDownY = -1;
    private float lastDownX = -1;
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    private static String[] LABELS = {"\u5356\u2469", "\u5356\u2468", "\u5356\u2467", "\u5356\u2466", "\u5356\u2465",
            "\u5356\u2464", "\u5356\u2463", "\u5356\u2462", "\u5356\u2461", "\u5356\u2460", "\u4e70\u2460",
            "\u4e70\u2461", "\u4e70\u2462", "\u4e70\u2463", "\u4e70\u2464", "\u4e70\u2465", "\u4e70\u2466",
            "\u4e70\u2467", "\u4e70\u2468", "\u4e70\u2469"};

    /**
     * Forty field ids, two per label. receive stores field i at textData[i], so this order sets
     * which row each field lands in.
     */
    private static final int[] FIELD_IDS = {120, 121, 116, 117, 112, 113, 108, 109, 104, 105, 156, 157, 152, 153, 34,
            35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151, 154, 155, 102, 103, 106, 107, 110, 111, 114, 115,
            118, 119};

    public StockSDMM(Context context) {
        super(context);
        titles = LABELS;
    }

    public StockSDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = LABELS;
    }

    /**
     * Creates the shared paint lazily with the configured text size, then returns the ceiling of
     * descent minus top plus 2 pixels.
     */
    private int getFontHeight() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            textSize = getResources().getDimension(R.dimen.stock_wd_mx_tj_textsize);
            paint.setTextSize(textSize);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Falls back to a fixed frame id when no current page exists, so request and
     * removeRequestStruct agree.
     */
    private int getFrameId() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            return MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();
        }
        return 2205;
    }

    private void resetData() {
        initArrays();
        selectedIndex = -1;
        postInvalidate();
    }

    private void initArrays() {
        // Gives 20 * 2 = 40 rows, matching FIELD_IDS, with only column 0 set to the placeholder
        // and the color -1.
        int rowCount = LABELS.length * 2;
        textData = new String[rowCount][2];
        colorData = new int[rowCount][2];
        for (int i = 0; i < rowCount; i++) {
            textData[i][0] = defalutValue;
            colorData[i][0] = -1;
        }
    }

    @Override
    public void clear() {
        // In state 1 the data is cleared at once. State 3 becomes 2, and onForeground resets the
        // data on its next call.
        if (state == 1) {
            resetData();
        } else if (state == 3) {
            state = 2;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                lastDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like ACTION_UP, so an interrupted gesture can still be
                // reported.
                float upY = event.getY();
                float disX = Math.abs(event.getX() - lastDownX);
                float disY = Math.abs(upY - lastDownY);
                // a mostly vertical swipe is reported once
                if (lastDownY != -1 && lastDownX != -1 && disY > touchSlop && disY > disX * 2) {
                    // Vertical travel must exceed both the touch slop and twice the horizontal
                    // travel; with slop 10, dy 30 and dx 12 is reported (30 > 24), but dx 16 is
                    // not.
                    StatisticsUtil.sendSlideCbas(2,
                            "shidang", stockInfo);
                    lastDownY = -1;
                    lastDownX = -1;
                }
                break;
        }
        // The event is always passed on, so the statistics never consume touches.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getCurrenrPrice(boolean isUpDownStop) {
        // Returns null when the row is missing, empty or still holds the placeholder.
        int col = (isUpDownStop ? PRICE_ROW_ALT : PRICE_ROW_DEFAULT);
        String col0 = null;
        if (textData != null && textData.length > col && textData[col] != null
                && textData[col].length > 0 && !defalutValue.equals(textData[col][0])) {
            col0 = textData[col][0];
        }
        return col0;
    }

    @Override
    public String getCurrentSelectValueString() {
        // The selected index is doubled to find its row; for example, selectedIndex 3 reads
        // textData[6]. An index whose double is past the end returns null.
        if (textData != null && textData.length > 0 && (selectedIndex >= 0 && selectedIndex * 2 < textData.length)) {
            String[] current = textData[selectedIndex * 2];
            if (current != null && current.length > 0) {
                return current[0];
            }
        }
        return null;
    }

    @Override
    public void handleBuyEvent() {
        super.handleBuyEvent();
        StatisticsUtil.sendCbas(1,
                String.format("fenshi_%s.mairu", "shidangxiadan"), null, false);
    }

    @Override
    public boolean handleLongClickEvent() {
        // Reports only when the base class handled the long click.
        if (super.handleLongClickEvent()) {
            StatisticsUtil.sendCbas(1, "shidangxiadan", stockInfo,
                    true);
            return true;
        }
        return false;
    }

    @Override
    public void handleSellEvent() {
        super.handleSellEvent();
        StatisticsUtil.sendCbas(1,
                String.format("fenshi_%s.maichu", "shidangxiadan"), null, false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Fills the arrays with placeholders so the view has data before the first response
        // arrives.
        initArrays();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Resets only if clear had moved state from 3 to 2, then marks the view active as state 1.
        if (state == 2) {
            resetData();
        }
        state = 1;
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
        scheduleGuideShow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes straight from the spec, and height is (font height + 6 + vertical padding) *
        // 20; for example, a font height of 30 with no padding gives 720.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (getFontHeight() + EXTRA_LINE_PADDING + getPaddingTop() + getPaddingBottom()) * LABELS.length);
    }

    @Override
    public void receive(final ResponseData responseData) {
        // The base class receives every response, even non-table ones that are then ignored here.
        super.receive(responseData);
        final int len = FIELD_IDS.length;
        if (responseData == null || !(responseData instanceof StuffTableStruct)) {
            return;
        }
        final StuffTableStruct table = (StuffTableStruct) responseData;
        // Replaces the arrays instead of filling them. A missing field becomes a single empty
        // string with color -1, so no row is left null.
        textData = new String[len][];
        colorData = new int[len][];
        for (int i = 0; i < len; i++) {
            textData[i] = table.getData(FIELD_IDS[i]);
            colorData[i] = table.getDataColor(FIELD_IDS[i]);
            if (textData[i] == null) {
                textData[i] = new String[1];
                textData[i][0] = "";
            }
            if (colorData[i] == null) {
                colorData[i] = new int[1];
                colorData[i][0] = -1;
            }
        }
        // The price rows are saved and the flash order code is set only when a stock code is
        // present.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code)) {
            if (textData[PRICE_ROW_ALT] != null && textData[PRICE_ROW_DEFAULT] != null)
                PriceLimitUtils.INSTANCE.saveOnePrice(stockInfo.code, textData[PRICE_ROW_DEFAULT][0],
                        textData[PRICE_ROW_ALT][0]);
            FlashOrderManager.getInstance().setStockCode(stockInfo.code);
        }
        postInvalidate();
    }

    @Override
    public void removeRequestStruct() {
        // Removes the registration made by request, using the same frame id, the same request
        // number and the same instance id.
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1275, getInstanceid());
    }

    @Override
    public void request() {
        // Does nothing when the view is hidden or the stock code is null or empty.
        if (stockInfo != null && getVisibility() == View.VISIBLE) {
            String code = stockInfo.code;
            if (code == null || "".equals(code)) {
                return;
            }
            // The body puts "stockcode=<code>" and "marketcode=<marketId>" each after a CRLF.
            String sb = "\r\n" +
                    "stockcode" +
                    "=" +
                    code +
                    "\r\n" +
                    "marketcode" +
                    "=" +
                    stockInfo.marketId;
            MiddlewareProxy.addRequestToBuffer(getFrameId(), 1275, getInstanceid(), sb);
        }
    }

    public void requestOnClickToVisible() {
        if (getVisibility() == View.VISIBLE && stockInfo != null) {
            String code = stockInfo.code;
            if (code == null || "".equals(code)) {
                return;
            }
            String sb = "\r\n" +
                    "stockcode" +
                    "=" +
                    code +
                    "\r\n" +
                    "marketcode" +
                    "=" +
                    stockInfo.marketId;
            // Unlike request, which only calls addRequestToBuffer, this uses a different buffering
            // call and then also calls MiddlewareProxy.request right away.
            MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(), 1275, getInstanceid(), sb);
            MiddlewareProxy.request(getFrameId(), 1275, getInstanceid(), sb);
        }
    }

    @Override
    public void sendCbasWhenClick() {
        // The event name depends on whether the trade type is 1.
        StatisticsUtil.sendCbas(1,
                (FlashOrderManager.getInstance().getTradeType() == 1) ? "fenshi_xiadan_kjmairu.price.dangwei" :
                        "fenshi_xiadan_kjmaichu.price.dangwei"
                , stockInfo, false);
    }

    @Override
    public int getPageType() {
        return 2;
    }
}
