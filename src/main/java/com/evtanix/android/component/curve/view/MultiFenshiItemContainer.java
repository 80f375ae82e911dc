/*
 * Hosts one list row that pairs a MultiFenshiItem chart with the stock's name, code, change
 * percent and amount texts, and keeps the row fed with data while it is shown. rendering binds a
 * StockItem, resets the chart and texts, and registers this container as the item's downstream
 * listener. onShow registers again if needed and asks the item to request data. receiveData keeps
 * only beans for the bound stock, takes the last value of two series, and shows them colored by
 * sign. dataRequested tracks registration so that repeated renders and shows do not register
 * twice; onBackground and onRemove clear it.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ReceiveDataListener;
import unnamed.DrawData;
import unnamed.NumberUtils;
import unnamed.StockDataBean;
import unnamed.StockItem;
import unnamed.AbstractUIManager;

public class MultiFenshiItemContainer extends RelativeLayout implements ReceiveDataListener {
    /**
     * Field ids of the two series read in receiveData: the first feeds the change percent, the
     * second the amount.
     */
    private static final int FIELD_ID_FIRST = 37070;
    private static final int FIELD_ID_SECOND = 37065;
    /**
     * Marks a missing or invalid value; updateProfitAndAmount shows it unchanged, in gray.
     */
    private static final String PLACEHOLDER_TEXT = "--";

    private StockItem stockInfo;
    private MultiFenshiItem fenshiItem;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView profitOrLossView;
    private TextView currAmountView;
    private View dividerLine;
    /**
     * Set in startDataReceive and cleared when the receiver is detached, so a reused row registers
     * as a receiver only while it is not already registered.
     */
    private boolean dataRequested = false;
    /**
     * True after refreshCurve resets the chart for a new binding, and false again once onShow
     * requests data; read through isContainerRecoveried.
     */
    private boolean containerRecovered = false;

    public MultiFenshiItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiFenshiItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFenshiItemContainer(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        fenshiItem = (MultiFenshiItem) findViewById(R.id.fenshi);
        stockNameView = (TextView) findViewById(R.id.stock_name);
        stockCodeView = (TextView) findViewById(R.id.stock_code);
        profitOrLossView = (TextView) findViewById(R.id.profit_or_loss);
        currAmountView = (TextView) findViewById(R.id.curr_amount);
        dividerLine = findViewById(R.id.line);

        int height = getItemHeight();
        // AbsListView.LayoutParams sizes this view as a list row whose height is computed once,
        // here at inflate.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);
        applyTextColors();
    }

    private void applyTextColors() {
        int nameTextColor = R.color.new_black;
        stockNameView.setTextColor(ThemeManager.getColor(getContext(), nameTextColor));

        int codeTextColor = R.color.new_firstpage_node_light_gray_color;
        stockCodeView.setTextColor(ThemeManager.getColor(getContext(), codeTextColor));
    }

    public StockItem getStockInfo() {
        return stockInfo;
    }

    /**
     * Compose profit or loss percentage presentation.
     */
    private String formatChangePercent(double num) {
        // Examples: 1.23 gives "+1.23%", -0.5 gives "-0.5%", and 0 gives "0.0%", since only
        // strictly positive values get a plus sign and String.valueOf prints doubles with at least
        // one decimal.
        StringBuffer buffer = new StringBuffer();

        if (num > 0) {
            buffer.append("+");
        }

        return buffer.append(String.valueOf(num)).append("%").toString();
    }

    private void refreshCurve() {
        // Clearing the texts first keeps the previous stock's numbers off screen until data for
        // the new stock arrives.
        clearTexts();
        fenshiItem.recoveryCurveUnits();
        containerRecovered = true;
    }

    private void clearTexts() {
        profitOrLossView.setText(null);
        currAmountView.setText(null);
    }

    private void startDataReceive() {
        // The downstream listener is registered before onForeground hooks the item's chart
        // listener, so forwarded data has somewhere to go from the start.
        fenshiItem.registerDataDataReceive(this);
        fenshiItem.onForeground();
        dataRequested = true;
    }

    private void updateProfitAndAmount(String profitText, String amountText) {
        if (PLACEHOLDER_TEXT.equals(profitText)) {
            int placeholderColor = R.color.new_gray;
            profitOrLossView.setTextColor(ThemeManager.getColor(getContext(), placeholderColor));
            currAmountView.setTextColor(ThemeManager.getColor(getContext(), placeholderColor));
            profitOrLossView.setText(profitText);
            currAmountView.setText(amountText);
        } else {
            // Text that fails to parse leaves profit at 0, so it is shown in the rising color as
            // "0.0%".
            double profit = 0;
            try {
                profit = Double.parseDouble(profitText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Zero counts as rising, and only strictly negative values use the falling color; both
            // texts always share one color.
            if (profit >= 0) {
                int risingColor = R.color.new_red;
                profitOrLossView.setTextColor(ThemeManager.getColor(getContext(), risingColor));
                currAmountView.setTextColor(ThemeManager.getColor(getContext(), risingColor));
            } else {
                int fallingColor = R.color.new_green;
                profitOrLossView.setTextColor(ThemeManager.getColor(getContext(), fallingColor));
                currAmountView.setTextColor(ThemeManager.getColor(getContext(), fallingColor));
            }

            profitOrLossView.setText(formatChangePercent(profit));
            currAmountView.setText(amountText);
        }
    }

    private int getItemHeight() {
        // Outside the special page, the height is the decor view height minus the title bar,
        // fenshi tab bar and self-stock tab, halved. For example, 1800 - 150 - 120 - 130 = 1400
        // gives rows of 700 pixels.
        int height = HexinUtils.getDecorViewHeight(false);

        // page 2238 shows each item at half of the full height
        if (MiddlewareProxy.getCurrentPageId() == 2238) {
            return height / 2;
        } else {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            // Uses the title bar's measured height when available and falls back to the dimen
            // resource when there is no UI manager or title bar. A title bar not yet measured
            // reports 0.
            if (uiManager != null && uiManager.getTitleBar() != null) {
                height -= uiManager.getTitleBar().getMeasuredHeight();
            } else {
                height -= getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            }

            height -= getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height);
            height -= (int) getResources().getDimension(R.dimen.selfstock_tab_height);

            return height / 2;
        }
    }

    public boolean isContainerRecoveried() {
        return containerRecovered;
    }


    /**
     * Only detaches the downstream listener and resets dataRequested; the next onShow or rendering
     * registers again.
     */
    public void onBackground() {
        fenshiItem.removeDataDataReceive();
        dataRequested = false;
    }

    /**
     * Full teardown: detaches the listener, tells the item it is removed, and blanks the number
     * texts, while the name and code keep their text.
     */
    public void onRemove() {
        fenshiItem.removeDataDataReceive();
        fenshiItem.onRemove();
        dataRequested = false;
        clearTexts();
    }

    public void onShow() {
        // onShow always requests data, but registers first only if no earlier render or show
        // already did.
        if (!dataRequested) {
            startDataReceive();
        }
        fenshiItem.request();
        this.containerRecovered = false;
    }

    @Override
    public void receiveData(Object object) {
        if (object instanceof StockDataBean) {
            StockDataBean stockDataBean = (StockDataBean) object;

            // Beans without a stock model or draw data are ignored.
            if (stockDataBean.getStockModel() == null || stockDataBean.getStockModel().getDrawData() == null) {
                return;
            }

            String fenshiCode = stockDataBean.getStockModel().getStockCode();
            String fenshiMarketId = stockDataBean.getStockModel().getMarketId();
            // Code and market id are trimmed, and null becomes empty, before comparing, so padded
            // values still match the bound StockItem. Data for any other stock, such as one left
            // over from before this row was rebound, is dropped.
            fenshiCode = fenshiCode != null ? fenshiCode.trim() : "";
            fenshiMarketId = fenshiMarketId != null ? fenshiMarketId.trim() : "";

            if ((stockInfo != null) && (TextUtils.equals(fenshiCode, stockInfo.code) && TextUtils.equals(fenshiMarketId, stockInfo.marketId))) {
                DrawData.DataSeries firstSeries = stockDataBean.getStockModel().getDrawData().getSeries(FIELD_ID_FIRST);
                DrawData.DataSeries secondSeries = stockDataBean.getStockModel().getDrawData().getSeries(FIELD_ID_SECOND);


                if (firstSeries != null && secondSeries != null) {
                    String change;
                    String amount;

                    // Only the newest point of each series is shown: the last element of its value
                    // array.
                    double[] firstData = firstSeries.getValues();
                    double firstNumber = firstData[firstData.length - 1];
                    if (NumberUtils.isInvalidValue(firstNumber)) {
                        change = PLACEHOLDER_TEXT;
                    } else {
                        // Rounded to two places and turned into a string, which
                        // updateProfitAndAmount parses back into a double for the sign and the
                        // display.
                        change = HexinUtils.getRoundTwo(firstNumber) + "";
                    }

                    double[] secondData = secondSeries.getValues();
                    double secondNumber = secondData[secondData.length - 1];
                    // How the amount is rounded is chosen by the trimmed market id.
                    amount = HexinUtils.getRoundByMarketId(secondNumber, fenshiMarketId) + "";

                    updateProfitAndAmount(change, amount);
                }
            }
        }
    }

    public void rendering(StockItem stockItem) {
        // The reset happens before the new stock is bound, so the old curves and texts are gone
        // before setStockInfo fills in the new name and code.
        refreshCurve();
        setStockInfo(stockItem);

        // Data receiving starts when the receiver is not registered. Later renderings rely on the
        // receiver and hook that are already set.
        if (!dataRequested) {
            startDataReceive();
        }
    }

    public void setDisplayMode(boolean largeFont) {
        // Both number views must exist. The stock name view is resized too, but the code view
        // keeps its size.
        if (profitOrLossView != null && currAmountView != null) {
            float textSize = getContext().getResources().getDimension(R.dimen.weituo_font_size_large);

            if (!largeFont) {
                textSize = getContext().getResources().getDimension(R.dimen.weituo_font_size_small);
            }

            profitOrLossView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            currAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;

        // A null item is still stored, so receiveData then drops all data, but the texts and chart
        // keep what they showed.
        if (stockInfo == null) {
            return;
        }

        fenshiItem.setStockInfo(stockInfo);

        stockCodeView.setText(stockInfo != null ? stockInfo.code : "");

        // A missing name is looked up from the database when a market id is present and written
        // back into the passed StockItem, so later calls reuse it.
        if (TextUtils.isEmpty(stockInfo.name) && stockInfo.hasMarketId()) {
            stockInfo.name = MiddlewareProxy.getStockNameFromDB(stockInfo.code, stockInfo.marketId);
        }

        stockNameView.setText(stockInfo.name != null ? stockInfo.name : "");
    }
}
