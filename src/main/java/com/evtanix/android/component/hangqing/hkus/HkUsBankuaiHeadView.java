/*
 * Shows the header of a Hong Kong or US sector page: the sector name, its change rate, and the
 * counts of rising, falling and flat stocks. parseRuntimeParam picks the stock and marketType.
 * request sends a query whose id depends on marketType. receive then maps the returned
 * StuffTableStruct onto the text views through fieldViews on the UI thread. The views must be
 * bound in onFinishInflate before onForeground or receive run, because both dereference them. Each
 * response also passes the change-rate text and color to the optional ZhangDieChangeListener.
 */
package com.evtanix.android.component.hangqing.hkus;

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

import java.util.HashMap;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.MessageReceiver;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.ZhangDieChangeListener;

/**
 * 港美股板块的头部
 */
public class HkUsBankuaiHeadView extends LinearLayout implements PageComponent, MessageReceiver {

    private static final int RISE_FIELD_ID = 38; // 上涨家数
    private static final int FALL_FIELD_ID = 39; // 下跌家数
    private static final int FLAT_FIELD_ID = 37; // 平盘家数

    private static final int INVALID_COLOR = -1;
    private static final String EMPTY_TEXT = "--";

    // 4098 为港股板块，4099 为美股板块
    private int marketType = 4099;

    /**
     * Set only by parseRuntimeParam. While it is null, request sends nothing and isHkBankuai
     * returns false whatever marketType holds.
     */
    private StockItem stockInfo;

    private ZhangDieChangeListener zhangDieListener;

    private TextView bankuaiNameView; // 板块名
    private TextView priceChangeRateView; // 涨跌额、幅
    private TextView riseNumberView; // 上涨
    private TextView fallNumberView; // 下跌
    private TextView flatNumberView; // 平盘
    private TextView riseNumberTextView; // 上涨文字
    private TextView fallNumberTextView; // 下跌文字
    private TextView flatNumberTextView; // 平盘文字

    /**
     * Keys are the field ids read from each response, and values are the views that show them. The
     * map is filled in onFinishInflate, so updateViews does nothing before inflation completes.
     */
    private HashMap<Integer, TextView> fieldViews = new HashMap<Integer, TextView>();

    public HkUsBankuaiHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsBankuaiHeadView(Context context) {
        super(context);
    }

    @Override
    public void onForeground() {
        // Re-reads the theme's dark text color each time the page comes forward, so the three
        // label views follow a theme switch.
        applyTextColors();
    }

    /**
     * 设置上涨、下跌、平盘文字的颜色
     */
    private void applyTextColors() {
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        riseNumberTextView.setTextColor(darkColor);
        fallNumberTextView.setTextColor(darkColor);
        flatNumberTextView.setTextColor(darkColor);
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeClient(this);
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }


    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if (bridgeMessage != null) {
            Object obj = bridgeMessage.getData();
            if (obj instanceof StockItem) {
                stockInfo = (StockItem) obj;
            }
            // A StockItemExtra supplies marketType directly from its index and returns early, so
            // the marketId mapping below never runs for it.
            if (obj instanceof StockItemExtra) {
                marketType = ((StockItemExtra) obj).getIndex();
                return;
            }
            // This mapping uses the stored stockInfo even when this message carried other data.
            // Example: marketId "266" gives 4099 and "267" gives 4098. Any other id keeps the
            // current marketType, which is either the previous value or the 4099 default.
            if (stockInfo != null) {
                String marketId = stockInfo.marketId;
                if (String.valueOf(266).equals(marketId)) {
                    marketType = 4099;
                } else if (String.valueOf(267).equals(marketId)) {
                    marketType = 4098;
                }
            }

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 涨跌等
        bankuaiNameView = (TextView) findViewById(R.id.bankuai_name);
        priceChangeRateView = (TextView) findViewById(R.id.price_change_rate);
        riseNumberView = (TextView) findViewById(R.id.rise_number);
        fallNumberView = (TextView) findViewById(R.id.fall_number);
        flatNumberView = (TextView) findViewById(R.id.flat_number);
        riseNumberTextView = (TextView) findViewById(R.id.rise_number_text);
        fallNumberTextView = (TextView) findViewById(R.id.fall_number_text);
        flatNumberTextView = (TextView) findViewById(R.id.flat_number_text);
        // 映射表
        fieldViews.put(55, bankuaiNameView); // 板块指数名称
        fieldViews.put(34313, priceChangeRateView);//涨跌幅
        fieldViews.put(RISE_FIELD_ID, riseNumberView);
        fieldViews.put(FALL_FIELD_ID, fallNumberView);
        fieldViews.put(FLAT_FIELD_ID, flatNumberView);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct && data != null) {
            final StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            // post queues the work on the view's UI thread, so the view updates and the listener
            // call happen there rather than on the thread that delivered the response.
            post(new Runnable() {
                @Override
                public void run() {
                    updateViews(fieldViews, stuffTableStruct, false);
                    if (zhangDieListener != null) {
                        // The listener gets a two-element array: the change-rate text, and its
                        // color as a decimal string (see getHeadValues).
                        zhangDieListener.notifyZhangDieChanged(getHeadValues(stuffTableStruct));
                    }
                }
            });
        }
    }

    /**
     * For each mapped field, shows the first value, or "--" when the response has none. Because
     * receive passes false, the color branch always runs, and a field with no color gets
     * getTransformedColor(-1).
     */
    private void updateViews(HashMap<Integer, TextView> views, StuffTableStruct stuffTableStruct, boolean needChangeColor) {
        if (views == null)
            return;
        for (int fieldId : views.keySet()) {
            String[] valueStrings = stuffTableStruct.getData(fieldId);
            int[] colors = stuffTableStruct.getDataColor(fieldId);
            final TextView textView = views.get(fieldId);
            String value = EMPTY_TEXT;
            int color = INVALID_COLOR;
            if (valueStrings != null && valueStrings.length > 0) {
                value = valueStrings[0];
            }
            if (!needChangeColor || ThemeManager.getCurrentTheme() != 0) {
                if (colors != null && colors.length > 0) {
                    color = colors[0];
                }
                color = HexinUtils.getTransformedColor(color, getContext());
            }
            setViewText(textView, value, color);
        }
    }

    @Override
    public void request() {
        // Example: for code X and marketType 4098, the buffer gets (2281, 1356, instance id,
        // "stockcode=X"). For 4099, or when no stock mapping applied, the second id is 1353.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.code)) {
            String content = "stockcode=" + stockInfo.code;
            MiddlewareProxy.addRequestToBuffer(2281, isHkBankuai() ? 1356 : 1353,
                    ReceiverInstanceRegistry.getInstanceIdSafely(this), content);
        }
    }

    /**
     * 设置头部文字的值
     */
    private void setViewText(final TextView view, String value, int color) {
        // A missing view is skipped. An empty value still becomes "--", after the color has been
        // applied.
        if (view == null) {
            return;
        }
        view.setTextColor(color);
        if (TextUtils.isEmpty(value)) {
            view.setText(EMPTY_TEXT);
            return;
        }
        view.setText(value);
    }

    public void setOnFenShiZhangDieChangeListener(ZhangDieChangeListener listener) {
        this.zhangDieListener = listener;
    }

    /**
     * 获取头部的值
     */
    private String[] getHeadValues(StuffTableStruct struct) {
        // Reads field 34313 the way updateViews does, with two differences: a missing color stays
        // -1 untransformed, and theme 0 forces -1. Example: value "+1.2%" with color c under
        // another theme gives {"+1.2%", String.valueOf(transformed c)}, while under theme 0 it
        // gives {"+1.2%", "-1"}.
        String[] valueStrings = struct.getData(34313);
        int[] colors = struct.getDataColor(34313);
        String value = EMPTY_TEXT;
        int color = INVALID_COLOR;
        if (valueStrings != null && valueStrings.length > 0) {
            value = valueStrings[0];
        }
        if (colors != null && colors.length > 0) {
            color = HexinUtils.getTransformedColor(colors[0], getContext());
        }
        if (ThemeManager.getCurrentTheme() == 0) {
            color = INVALID_COLOR;
        }
        return new String[]{value, String.valueOf(color)};
    }

    public boolean isHkBankuai() {
        // Returns true only when a stock is set and marketType is 4098. request and the page's
        // refresh button and statistics id all depend on this.
        if (stockInfo == null) {
            return false;
        }
        if (marketType == 4098) {
            return true;
        }
        return false;
    }
}
