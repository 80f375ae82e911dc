/*
 * Shows a followed stock's recent K-line above the K-line of its most similar stock, along with
 * counts of similar stocks that rose and fell and a similarity percentage. The caller sets the
 * model, the history and prediction candle counts and the page width through setters, then calls
 * setDatas, onForeground or initWhenNoData. onFinishInflate must already have run, because it
 * binds every view and registers the unit listeners. Both charts split the width in the ratio
 * selectCount : nextCount, so the upper chart, the lower gap marker and both time axes meet at the
 * same x. Each chart shows a spinner until its unit reports data or a 20-second timeout hides it.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.forecast.BottomTimeScaleLayout;
import com.evtanix.android.view.forecast.forecast.JustKlinePage;
import com.evtanix.android.view.forecast.forecast.StrokeGapView;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import unnamed.CornerShapeFactory;
import unnamed.DrawData;
import unnamed.KlineUnit2;
import unnamed.RoundRectDrawable;
import unnamed.StockItem;
import unnamed.StockDataBean;
import unnamed.UiThreadHelper;

public class FollowStockPage extends LinearLayout {
    /**
     * 用于测量时间轴文字宽度的样例日期，需要跟着标注的字体大小变化而修改
     */
    private static final String measureDate = "2017-10-18";
    private TextView mostSimilarData;
    private TextView mostSimilarLabel;
    private TextView mostStockName;
    private TextView similarDown;
    private TextView similarDownCount;
    private TextView similarRise;
    private TextView similarRiseCount;
    private TextView similarStockMost;
    private TextView similarStockTitle;

    private TextView upStockName;
    private TextView downStockName;
    private StrokeGapView downGapView;

    private FollowDataParse.StockModel stockModel;
    private KlineUnit2.DataReceiveListener upReceiveListener;
    private KlineUnit2.DataReceiveListener downReceiveListener;
    private KlineUnit2 upKlineUnit;
    private KlineUnit2 downKlineUnit;
    private JustKlinePage upKlinePage;
    private JustKlinePage downKlinePage;
    private View middleDivider;
    private View topDividerView;
    private BottomTimeScaleLayout downBottomTime;
    private BottomTimeScaleLayout upBottomTime;

    /**
     * Number of history candles in the upper chart; the lower chart shows these plus nextCount
     * more, and the ratio between the two sets the split point.
     */
    private int selectCount;
    private int nextCount;
    /**
     * Width in pixels that is split between history and prediction; while it is zero,
     * layoutKlineWidths leaves the layout unchanged.
     */
    private int pageWidth;

    private ProgressBar requestLoadingUp;
    private ProgressBar requestLoadingDown;
    private RelativeLayout similarLayoutUp;

    /**
     * Set by onForeground and initWhenNoData and cleared by onBackground; callers read it through
     * isOnForeground.
     */
    private boolean foreground = false;

    public FollowStockPage(Context context) {
        super(context);
    }

    public FollowStockPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowStockPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView findTextView(int idRes) {
        return (TextView) findViewById(idRes);
    }

    /**
     * 设置时间轴view的显示跨度，自适应标注的左右两端长度
     */
    private void adjustTimeScaleWidth() { // 根据宽度重新布置时间
        // Padding is cleared so that only the width computed below sets how far the axes span.
        upBottomTime.setDatePadding(0, 0);
        downBottomTime.setDatePadding(0, 0);
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.dp_9));
        // The axis is extended by half this sample label width, so a date centred on the split
        // point still fits inside it.
        float f = paint.measureText(measureDate);

        // The integer part is computed first and the float is added afterwards: pageWidth 1000,
        // selectCount 60 and nextCount 20 give 60000/80 = 750, then 750 + f/2.
        float upEndLeft = pageWidth * selectCount / (selectCount + nextCount) + f / 2;

        int w = (int) upEndLeft;
        ViewGroup.LayoutParams layoutParams = upBottomTime.getLayoutParams();
        layoutParams.width = w;
        upBottomTime.setLayoutParams(layoutParams);

        // The lower axis gets the same width, so both axes end half a label past the split.
        layoutParams = downBottomTime.getLayoutParams();
        layoutParams.width = w;
        downBottomTime.setLayoutParams(layoutParams);
    }

    /**
     * Timeout for the upper spinner, posted with a 20000 ms delay; the data listener and
     * onBackground cancel it.
     */
    private Runnable upHideRunnable = new Runnable() {
        @Override
        public void run() {
            requestLoadingUp.setVisibility(GONE);
        }
    };

    private Runnable downHideRunnable = new Runnable() {
        @Override
        public void run() {
            requestLoadingDown.setVisibility(GONE);
        }
    };

    /**
     * 预测走势K线设置
     */
    private void setupDownKline() {
        if (stockModel != null){
            FollowDataParse.SimilarStock mostSimilar = stockModel.mostSimilar;
            if (mostSimilar != null) {
                // This local shadows the field and holds history plus predicted candles, which is
                // the full length of the lower chart.
                final int selectCount = this.selectCount + nextCount;
                StockItem stockItem = new StockItem(mostSimilar.stockName,
                        mostSimilar.stockCode, mostSimilar.marketId);

                downKlineUnit.setKlineCount(selectCount);
                // The lower chart is anchored at the similar stock's prediction end time rather
                // than at the latest data.
                downKlineUnit.setEndTime(mostSimilar.preditctionEndTime);

                downKlinePage.setStockInfo(stockItem);
            }
        }
    }

    /**
     * 注册数据获取观察者监听
     */
    private void initKlineListeners() {

        // A single stroke drawable is shared as the border of both the upper similar layout and
        // the lower chart.
        RoundRectDrawable kn1 = CornerShapeFactory.createStrokeDrawable(0, 0,
                ThemeManager.getColor(HexinApplication.getInstance(), R.color.divider_color), 1);
        // View.setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            similarLayoutUp.setBackgroundDrawable(kn1);
            downKlinePage.setBackgroundDrawable(kn1);
        } else {
            similarLayoutUp.setBackground(kn1);
            downKlinePage.setBackground(kn1);
        }

        upKlineUnit.setDataReceiveListener(new KlineUnit2.DataReceiveListener() {
            @Override
            public void onDataReceive(StockDataBean dataBean) {
                // Once data has arrived, the pending timeout is cancelled and the spinner is
                // hidden straight away.
                upKlinePage.removeMainRequest();
                UiThreadHelper.removeCallbacks(upHideRunnable);
                requestLoadingUp.setVisibility(GONE);

                if (dataBean != null && dataBean.getDrawData() != null) {
                    DrawData.DataSeries v = dataBean.getDrawData().getSeries(1);

                    double[] time = v != null ? v.getValues() : null;
                    if (time != null && time.length > 0) {
                        // The axis covers the last selectCount time values. With 100 values and
                        // selectCount 60, start is 40 and end is 99. With fewer values than
                        // selectCount, start is clamped to 0.
                        int i = time.length - selectCount;
                        int start = i < 0 ? 0 : i;
                        int j = time.length - 1;
                        int end = j >= 0 ? j : 0;

                        upBottomTime.setTimes(time[start], time[end]);
                    }
                }

                // The external listener is called only after this page has updated its own axis.
                if (upReceiveListener != null){
                    upReceiveListener.onDataReceive(dataBean);
                }
            }
        });
        downKlineUnit.setDataReceiveListener(new KlineUnit2.DataReceiveListener() {
            @Override
            public void onDataReceive(StockDataBean dataBean) {
                downKlinePage.removeMainRequest();
                UiThreadHelper.removeCallbacks(downHideRunnable);
                requestLoadingDown.setVisibility(GONE);

                if (dataBean != null && dataBean.getDrawData() != null) {
                    // As in the upper listener, a missing series 1 leaves the axis unchanged.
                    DrawData.DataSeries v = dataBean.getDrawData().getSeries(1);

                    double[] time = v != null ? v.getValues() : null;
                    if (time != null && time.length > 0) {
                        // This skips the trailing nextCount predicted values, so the axis covers
                        // only the matched history. With 100 values, selectCount 60 and nextCount
                        // 20, start is 20 and end is 79.
                        int i = time.length - selectCount - nextCount;
                        int start = i < 0 ? 0 : i;
                        int j = time.length - nextCount - 1;
                        int end = j >= 0 ? j : 0;

                        downBottomTime.setTimes(time[start], time[end]);
                    }
                }

                if (downReceiveListener != null){
                    downReceiveListener.onDataReceive(dataBean);
                }
            }
        });
    }

    /**
     * 填充股票基本信息
     */
    private void fillStockInfo() {

        // Requires stockModel to be non-null; only setDatas calls this, and only inside its null
        // check.
        upStockName.setText(stockModel.stockName);

        downStockName.setText(stockModel.mostSimilar != null
                ? stockModel.mostSimilar.stockName : "--");

        similarRiseCount.setText(String.valueOf(stockModel.riseNumber));
        similarDownCount.setText(String.valueOf(stockModel.fallNumber));

        mostStockName.setText(stockModel.mostSimilar != null
                ? stockModel.mostSimilar.stockName : "--");

        String similarityDagree = "--";

        if (stockModel.mostSimilar != null) {
            try {
                // The similarity is stored as a fraction, so "0.87" becomes 87 and is shown as
                // "87%". An unparsable value keeps "--".
                float v = Float.valueOf(stockModel.mostSimilar.similarityDagree);
                similarityDagree = new DecimalFormat("#0").format(v * 100) + "%";
            } catch (NumberFormatException ignored) {
            }
        }
        mostSimilarData.setText(similarityDagree);
        // This overrides the black colour that applyThemeColors sets on the same view.
        mostSimilarData.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));

    }

    private void applyThemeColors() {
        int normalGray = ThemeManager.getColor(getContext(), R.color.gray_999999);
        int normalBlack = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int normalRed = ThemeManager.getColor(getContext(), R.color.red_E93030);
        int normalGreen = ThemeManager.getColor(getContext(), R.color.kline_down);
        int normalOrange = ThemeManager.getColor(getContext(), R.color.orange_FF801A);
        int normalStockColor = ThemeManager.getColor(getContext(), R.color.follow_stockname_bg);

        similarStockTitle.setTextColor(normalGray);
        similarStockMost.setTextColor(normalGray);

        similarRise.setTextColor(normalBlack);
        similarDown.setTextColor(normalBlack);
        similarRiseCount.setTextColor(normalRed);
        similarDownCount.setTextColor(normalGreen);

        mostStockName.setTextColor(normalBlack);
        mostSimilarLabel.setTextColor(normalBlack);
        mostSimilarData.setTextColor(normalBlack);

        upStockName.setTextColor(normalOrange);
        downStockName.setTextColor(normalOrange);

        int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Only the middle four radius entries are non-zero, so two corners of the name badge are
        // rounded and the other two stay square.
        RoundRectDrawable r = CornerShapeFactory.createCornerDrawable(normalStockColor,
                new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0},
                0, 0);
        if (Build.VERSION.SDK_INT < 16) {
            upStockName.setBackgroundDrawable(r);
            downStockName.setBackgroundDrawable(r);
        } else {
            upStockName.setBackground(r);
            downStockName.setBackground(r);

        }
    }

    /**
     * 设置历史走势k线
     */
    private void setupUpKline() {
        // The candle count is set even without a model, so the unit's length always follows
        // selectCount.
        upKlineUnit.setKlineCount(selectCount);

        if (stockModel != null) {
            StockItem stockItem = new StockItem(stockModel.stockName, stockModel.stockCode, stockModel.marketId);
            upKlinePage.setStockInfo(stockItem);
        }
    }

    /**
     * 布局K线宽度
     */
    private void layoutKlineWidths() {
        // All three values must be positive; otherwise the layout is left as it is.
        if (pageWidth > 0 && selectCount > 0 && nextCount > 0) {
            // 历史走势K线宽度
            ViewGroup.LayoutParams layoutParams = upKlinePage.getLayoutParams();
            layoutParams.width = pageWidth * selectCount / (selectCount + nextCount);
            upKlinePage.setLayoutParams(layoutParams);

            // 预测走势分隔线的左边距
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) downGapView.getLayoutParams();
            // Uses the same split as the upper chart's width, so the gap marker in the lower chart
            // lines up with the upper chart's right edge.
            p.leftMargin = pageWidth * selectCount / (selectCount + nextCount);
            downGapView.setLayoutParams(p);
        }
    }

    /**
     * True only once both units hold a data model, either received from the network or set through
     * setDataBean.
     */
    public boolean dataReceived() {
        return downKlineUnit.getDataModel() != null && upKlineUnit.getDataModel() != null;
    }

    public int getNextCount() {
        return nextCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public FollowDataParse.StockModel getStockModel() {
        return stockModel;
    }

    /**
     * 在没有数据的时候进行初始化
     *
     */
    public void initWhenNoData() {
        // The page is marked foreground before setDatas runs, matching the state that onForeground
        // leaves.
        foreground = true;
        setDatas();

        // Clears any cached curves so that both charts redraw empty until fresh data arrives.
        upKlineUnit.setCurveDataModel(null);
        downKlineUnit.setCurveDataModel(null);

        upKlinePage.notifyDraw();
        downKlinePage.notifyDraw();

        // setDatas has just hidden the spinners; here they are shown again, each with its own
        // 20-second timeout.
        if (stockModel != null) {
            // 上部分K线加载动画
            requestLoadingUp.setVisibility(VISIBLE);
            UiThreadHelper.postDelayed(upHideRunnable, 20000);
            // 下部分K线加载动画
            requestLoadingDown.setVisibility(VISIBLE);
            UiThreadHelper.postDelayed(downHideRunnable, 20000);
        }

    }

    public boolean isOnForeground() {
        return foreground;
    }

    public void onBackground() {
        upKlinePage.onBackground();
        downKlinePage.onBackground();

        // Spinners are hidden and their timeouts cancelled, so no hide runnable fires while the
        // page is in the background.
        foreground = false;

        requestLoadingUp.setVisibility(GONE);
        UiThreadHelper.removeCallbacks(upHideRunnable);
        requestLoadingDown.setVisibility(GONE);
        UiThreadHelper.removeCallbacks(downHideRunnable);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        similarStockTitle = findTextView(R.id.similar_stock);
        similarStockMost = findTextView(R.id.similar_stock_most);
        similarRise = findTextView(R.id.similar_rise);
        similarRiseCount = findTextView(R.id.similar_rise_count);
        similarDown = findTextView(R.id.similar_down);
        similarDownCount = findTextView(R.id.similar_down_count);
        mostStockName = findTextView(R.id.most_stock_name);
        mostSimilarLabel = findTextView(R.id.most_similar);
        mostSimilarData = findTextView(R.id.most_similar_data);

        middleDivider = findViewById(R.id.middle_divider);
        topDividerView = findViewById(R.id.top_divider_view);

        // Each KlineUnit2 is taken from its chart page, so the page must be inflated before any
        // listener or setter uses a unit.
        upKlinePage = findViewById(R.id.up_kline_page);
        upKlineUnit = upKlinePage.getKlineUnit();
        downKlinePage = findViewById(R.id.down_kline_page);
        downKlineUnit = downKlinePage.getKlineUnit();

        upStockName = findTextView(R.id.up_stock_name);
        downStockName = findTextView(R.id.down_stock_name);

        upBottomTime = findViewById(R.id.up_bottom_time);
        downBottomTime = findViewById(R.id.down_bottom_time);

        similarLayoutUp = findViewById(R.id.similar_layout_up);
        downGapView = findViewById(R.id.down_gap_view);

        middleDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        topDividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));

        requestLoadingUp = findViewById(R.id.request_loading_up);
        requestLoadingDown = findViewById(R.id.request_loading_down);

        // Theme colours and listeners both need the views bound above, so they must come last.
        applyThemeColors();

        initKlineListeners();
    }

    public void onForeground() {
        // setDatas runs before the spinners are shown, because it hides them itself.
        setDatas();
        foreground = true;

        if (stockModel != null) {
            // 上部分K线加载动画
            requestLoadingUp.setVisibility(VISIBLE);
            UiThreadHelper.postDelayed(upHideRunnable, 20000);
            upKlinePage.onForeground();
            // 下部分K线加载动画
            requestLoadingDown.setVisibility(VISIBLE);
            UiThreadHelper.postDelayed(downHideRunnable, 20000);
            downKlinePage.onForeground();
        }
    }

    public void onRemove() {
        upKlinePage.onRemove();
        downKlinePage.onRemove();
    }

    /**
     * Pushes previously received beans straight into the units without a request, for example when
     * restoring a page.
     */
    public void setDataBean(StockDataBean upDatabean, StockDataBean downDatabean) {
        upKlineUnit.setCurveDataModel(upDatabean);
        downKlineUnit.setCurveDataModel(downDatabean);
    }

    public void setDatas() {
        if (stockModel != null) {
            fillStockInfo();
            setupUpKline();
            setupDownKline();
            layoutKlineWidths();

            // 根据K线的宽度重新修改底部时间轴显示跨度，以及文字的宽度
            adjustTimeScaleWidth();
            // Hides both spinners; onForeground and initWhenNoData show them again after this
            // call.
            requestLoadingUp.setVisibility(GONE);

            requestLoadingDown.setVisibility(GONE);
            FollowDataParse.SimilarStock mostSimilar = stockModel.mostSimilar;
            if (mostSimilar != null) {
                // Gives the lower axis an initial span from the model. The down listener replaces
                // it when chart data arrives.
                downBottomTime.setTimes(mostSimilar.similarStartTime, mostSimilar.similarEndTime);
            }

            upKlinePage.notifyDraw();
            downKlinePage.notifyDraw();
        }
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * 设置数据获取监听
     *
     * @param upListener   上部分K线
     * @param downListener 下部分K线
     */
    public void setReceiveListener(KlineUnit2.DataReceiveListener upListener,
                                   KlineUnit2.DataReceiveListener downListener) {
        upReceiveListener = upListener;
        downReceiveListener = downListener;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setStockModel(FollowDataParse.StockModel stockModel) {
        this.stockModel = stockModel;
    }

}
