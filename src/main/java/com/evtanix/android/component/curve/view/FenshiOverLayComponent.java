/*
 * Shows an index bar above a curve chart for one of several stocks listed together, and switches
 * the chart when the bar's selection changes. parseRuntimeParam takes an OverLayDataHolder, builds
 * a StockItem from the selected code, hands the stock and holder to the chart, and fills the bar's
 * switch buttons. When the selection changes, the bar calls onStockChange, which requests new data
 * for the chart and passes the stock on to an optional GGButton. parseIndexData turns a quote into
 * the IndexBarData shown by the bar. The child views are looked up in onFinishInflate, which must
 * run before the theme, lifecycle and data methods use them.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.IndexBarView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StockItem;

/**
 * 分时走势多股同列的时候，对主图叠加逻辑支持
 *
 */
public class FenshiOverLayComponent extends RelativeLayout implements PageComponent,
        IndexBarView.OnStockChangeListener 
{
    private String stockCode;
    /**
     * Placeholder text returned by the IndexBarData getters for null fields and used by
     * parseIndexData for empty change values. onStockChange also ignores stock codes equal to this
     * text.
     */
    private static final String emptyValue = "--";
    /**
     * Field keys passed to QuoteData.getValue and getColor in parseIndexData.
     */
    private static final int nameFieldId = 55;
    private static final int priceFieldId = 10;
    private static final int extraFieldId = 34315;
    private static final int detailFieldId = 34318;

    private IndexBarView indexBar;
    private CurveSurfaceView indexChart;
    private View topLine;
    public static final String TAG = "DPFenshiOverLay";
    /* 传递参数数据 */
    public static class OverLayDataHolder {
        public String[] stockCodes;
        public String[] stockNames;
        public String[] marketCodes;
        public int selectedIndex;
    }

    /**
     * Display values for the index bar. Each type field stays -1 until set.
     */
    public static class IndexBarData {
        private String stockName;
        private int nameType = -1;
        private String stockPrice;
        private int priceType = -1;
        private String changePercent; // 涨跌百分比
        private int changeType = -1;

        @Override
        public String toString() {
            return "IndexBarData [stockName=" + stockName + ", stockPrice=" + stockPrice
                    + ", zhangdie_fu=" + changePercent + "]";
        }

        /**
         * The static setters store the value on res and return the same value. Their effect
         * matches the instance setters.
         */
        public static String setStockName(IndexBarData res, String value) {
            res.stockName = value;
            return value;
        }

        public static int setNameType(IndexBarData res, int value) {
            res.nameType = value;
            return value;
        }

        public int getNameType() {
            return this.nameType;
        }

        public int getPriceType() {
            return this.priceType;
        }

        public String getStockName() {
            // Only null falls back to the placeholder; an empty string is returned as it is.
            if (stockName != null)
                return this.stockName;
            return emptyValue;
        }

        public static String setStockPrice(IndexBarData res, String value) {
            res.stockPrice = value;
            return value;
        }

        public static int setPriceType(IndexBarData res, int value) {
            res.priceType = value;
            return value;
        }

        public static String setChangePercent(IndexBarData res, String value) {
            res.changePercent = value;
            return value;
        }

        public static int setChangeType(IndexBarData res, int value) {
            res.changeType = value;
            return value;
        }

        public String getStockPrice() {
            if (stockPrice != null)
                return this.stockPrice;
            return emptyValue;
        }

        public String getChangePercent() {
            if (changePercent != null)
                return this.changePercent;
            return emptyValue;
        }

        public int getChangeType() {
            return this.changeType;
        }

        public void setNameType(int type) {
            this.nameType = type;
        }

        public void setPriceType(int type) {
            this.priceType = type;
        }

        public void setStockName(String name) {
            this.stockName = name;
        }

        public void setStockPrice(String price) {
            this.stockPrice = price;
        }

        public void setChangePercent(String dropPercent) {
            this.changePercent = dropPercent;
        }

        public void setChangeType(int type) {
            this.changeType = type;
        }

    }
    public FenshiOverLayComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiOverLayComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiOverLayComponent(Context context) {
        super(context);
    }

    public static IndexBarData parseIndexData(GGButton.QuoteData quote) {
        IndexBarData res = null;

        // Returns null when quote is null or when both name and price are empty. If only one of
        // them is present, the bar data is still built.
        if (quote != null) {
            String stockName = quote.getValue(nameFieldId);
            String stockPrice = quote.getValue(priceFieldId);
            if (!TextUtils.isEmpty(stockName) || !TextUtils.isEmpty(stockPrice)) {
                res = new IndexBarData();
                IndexBarData.setStockName(res, stockName); // 股票名称
                IndexBarData.setNameType(res, quote.getColor(nameFieldId));
                IndexBarData.setStockPrice(res, stockPrice); // 股票价格
                IndexBarData.setPriceType(res, quote.getColor(priceFieldId));

                // The change text is the percent, two spaces, then the points, each replaced by
                // "--" when empty. For example, "1.20%" with no points value gives "1.20%  --".
                String changePercent = quote.getValue(detailFieldId); // 涨跌百分比
                if (TextUtils.isEmpty(changePercent))
                    changePercent = emptyValue;
                changePercent += "  ";
                String zd = quote.getValue(extraFieldId); // 涨跌点
                if (TextUtils.isEmpty(zd))
                    zd = emptyValue;
                changePercent += zd;
                IndexBarData.setChangePercent(res, changePercent);// 涨跌百分比
                // The change colour comes from the percent field's colour, not the points field.
                IndexBarData.setChangeType(res, quote.getColor(detailFieldId));
            }
        }
        return res;
    }

    /* 一个股票代码的切换 */
    public void setDataAndUpdateUI(IndexBarData data) {
        // indexBar is set in onFinishInflate.
        indexBar.setDataAndUpdateUI(data);
    }

    @Override
    public int OnNotifyProcess(String type) {
        return 0;
    }

    private GGButton ggButton;

    public void initTheme() {
        // Depends on topLine and indexChart being found in onFinishInflate, which calls this
        // method.
        topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
        indexChart.setBgColorRes(R.color.fenshi_overlay_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg));
    }
    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        topLine = findViewById(R.id.topline);
        indexChart = (CurveSurfaceView) findViewById(R.id.indexfenshi);
        indexBar = (IndexBarView) findViewById(R.id.indexbar);
        // Bar selection changes come back to onStockChange.
        indexBar.setOnSelectIndexChange(this);
        initTheme();
    }

    @Override
    public void onForeground() {
        // The chart's onPageFinishInflate runs on every foreground, before its onForeground.
        indexChart.onPageFinishInflate();
        indexChart.onForeground();
    }

    @Override
    public void onBackground() {
        indexChart.onBackground();
    }

    @Override
    public void onRemove() {
        indexChart.onRemove();
        // Clearing the reference stops later stock changes from reaching the old button.
        ggButton = null;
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
    public void onStockChange(StockItem stockItem) {
        // Null items and the "--" placeholder code are ignored, so the chart only requests real
        // codes.
        if (stockItem != null && !"--".equals(stockItem.code)) {
            indexChart.request(stockItem);
            if (ggButton != null) {
                ggButton.onStockChange(stockItem);
            }
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Messages without an OverLayDataHolder payload are ignored.
        if (data == null || !(data.getData() instanceof OverLayDataHolder))
            return;

        OverLayDataHolder holder = (OverLayDataHolder) (data.getData());

        stockCode = holder.stockCodes[holder.selectedIndex];
        String marketCode = null;
        // The market code is read only when the array reaches selectedIndex; otherwise the stock
        // is built with a null market.
        if (holder.marketCodes != null && holder.marketCodes.length > holder.selectedIndex) {
            marketCode = holder.marketCodes[holder.selectedIndex];
        }
        // The stock is built with a null first argument from the selected code and market.
        StockItem stockItem = new StockItem(null, stockCode, marketCode);
        indexChart.setStockInfo(stockItem);
        indexChart.setOverLayDataHolder(holder);

        // The bar receives the full arrays so it can switch between all listed stocks.
        indexBar.initSwitchButtons(holder.stockCodes, holder.stockNames, holder.marketCodes,
                holder.selectedIndex);
    }
    /**
     * Optional. When set, the button receives every accepted stock change until onRemove clears
     * it.
     */
    public void setGGbutton(GGButton button) {
        this.ggButton = button;
    }

}
