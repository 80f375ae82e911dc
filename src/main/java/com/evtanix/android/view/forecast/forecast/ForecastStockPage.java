/*
 * Shows one forecast stock's chart: a non-interactive K-line page over the last selectCount +
 * nextCount bars, a gap marker splitting the selected range from the following one, and a bottom
 * time scale. The caller sets the model and both counts, then setPageWidth, then either
 * onForeground to request data behind a progress bar, or setDataBean to supply data directly. When
 * the K-line unit delivers data, the listener hides the progress bar. It then resizes the chart
 * container from the value range of both spans, updates the bottom times and forwards the data to
 * an optional outside listener.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.ChartConfig;
import unnamed.CornerShapeFactory;
import unnamed.KlineUnit2;
import unnamed.RoundRectDrawable;
import unnamed.StockDataBean;
import unnamed.UiThreadHelper;

public class ForecastStockPage extends LinearLayout {
    private DataParse.ForecastStockModel stockModel;
    public JustKlinePage klinePage;
    private int pageWidth;
    private RelativeLayout curveLayout;
    private BottomTimeScaleLayout bottomScaleLayout;
    /**
     * Number of bars in the selected range; with nextCount it sets the bar count requested, the
     * gap position and the height scaling.
     */
    private int selectCount;
    /**
     * Number of bars after the selected range, always taken from the end of the data.
     */
    private int nextCount;
    private ProgressBar progressBar;
    /**
     * Set true by onForeground and initWhenNoData, false by onBackGround.
     */
    private boolean foreground;
    private KlineUnit2 klineUnit;
    private StrokeGapView gapView;
    private KlineUnit2.DataReceiveListener selectDataReceiveListener;

    public ForecastStockPage(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForecastStockPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastStockPage(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        curveLayout = (RelativeLayout) findViewById(R.id.stock_curve_layout);
        klinePage = (JustKlinePage) findViewById(R.id.stock_curve_page);
        bottomScaleLayout = (BottomTimeScaleLayout) findViewById(R.id.stock_page_bottom);
        klineUnit = klinePage.getKlineUnit();
        gapView = (StrokeGapView) findViewById(R.id.stock_gap_view);
        progressBar = (ProgressBar) findViewById(R.id.request_loading);
        RoundRectDrawable drawable = CornerShapeFactory.createUniformCorner(0, 0, ThemeManager.getColor(HexinApplication.getInstance(), R.color
                .divider_color), 1);
        if (Build.VERSION.SDK_INT < 16) {
            curveLayout.setBackgroundDrawable(drawable);
        } else {
            curveLayout.setBackground(drawable);
        }
        bottomScaleLayout.setPeriodContent(getResources().getString(R.string.perdiction_next_sutation));
        // Runs on each delivery, null included. The 20-second fallback timer is cancelled first so
        // it cannot fire later. Layout changes need non-null data, but the outside listener still
        // hears about null.
        klineUnit.setDataReceiveListener(new KlineUnit2.DataReceiveListener() {
            @Override
            public void onDataReceive(StockDataBean stockDataBean) {
                UiThreadHelper.removeCallbacks(hideProgressRunnable);
                klinePage.removeMainRequest();
                progressBar.setVisibility(GONE);
                if (stockDataBean != null) {
                    resizeCurveLayout(stockDataBean);
                    setBottom(stockDataBean);
                }
                if (selectDataReceiveListener != null) {
                    selectDataReceiveListener.onDataReceive(stockDataBean);
                }
                klineUnit.refresh();
            }
        });
    }

    /**
     * Range and stock info are set before klinePage.onForeground so the page uses the current
     * counts and prediction end time; the progress bar is hidden after 20 seconds if no data
     * arrives.
     */
    public void onForeground() {
        progressBar.setVisibility(VISIBLE);
        UiThreadHelper.postDelayed(hideProgressRunnable, 20000);
        foreground = true;
        updateKlineRange();
        klinePage.setStockInfo(ChartConfig.createStockInfo(stockModel));
        klinePage.onForeground();
    }

    /**
     * True once the K-line unit reports non-null stock data.
     */
    public boolean dataReceived() {
        return klineUnit.getStockData() != null;
    }

    /**
     * Undoes onForeground: the page's requests stop and the pending hide timer is removed so it
     * does not fire while the page is in the background.
     */
    public void onBackGround() {
        foreground = false;
        klinePage.onBackground();
        progressBar.setVisibility(GONE);
        UiThreadHelper.removeCallbacks(hideProgressRunnable);
    }

    /**
     * Fallback that hides the progress bar 20 seconds after onForeground or initWhenNoData; the
     * data listener and onBackGround cancel it.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(GONE);
        }
    };

    public boolean isOnForeground() {
        return foreground;
    }

    public void onRemove() {
        klinePage.onRemove();
    }

    public void setNextCount(int next) {
        this.nextCount = next;
    }

    public int getNextCount() {
        return this.nextCount;
    }

    public int getSelectCount() {
        return this.selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * The model may be null. Its similar-period start and end strings are parsed to doubles for
     * the bottom scale; an unparsable time is logged and the scale keeps its previous times.
     */
    public void setStockModel(DataParse.ForecastStockModel stockModel) {
        this.stockModel = stockModel;
        if (stockModel != null) {
            try {
                bottomScaleLayout.setTimes(Double.valueOf(stockModel.getSimilarStartTime()), Double.valueOf(stockModel.getSimilarEndTime()));
            } catch (NumberFormatException e) {
                AmLog.logStackTrace(e);
            }
        }
    }

    public DataParse.ForecastStockModel getStockModel() {
        return stockModel;
    }

    /**
     * 根据选中界面的数据集，调整下面折线图布局大小
     */
    private void resizeCurveLayout(StockDataBean stockDataBean) {
        if (stockDataBean != null && stockDataBean.getKlineData() != null) {
            double[] highArray;
            if (stockDataBean.getKlineData().getColumn(11) == null) {
                highArray = null;
            } else {
                highArray = stockDataBean.getKlineData().getColumn(11).getValues();
            }
            if (highArray != null && highArray.length != 0) {
                int layoutHeight = getResources().getDimensionPixelOffset(R.dimen.dp_120);
                // Takes the last selectCount + nextCount values of column 11: the leading
                // selectCount as the selected range, the final nextCount as the next range. With
                // 30 values, selectCount 10 and nextCount 5, the selected range is indices 15 to
                // 24 and the next range 25 to 29. With 3 values and nextCount 5, both starts clamp
                // to 0, the selected length is 0, and the default height is used.
                int selectStartIndex = highArray.length - selectCount - nextCount;
                int nextStartIndex = highArray.length - nextCount;
                // With 12 values, selectCount 10 and nextCount 5, clamping shrinks the selected
                // range to indices 0 to 6 rather than failing.
                selectStartIndex = selectStartIndex < 0 ? 0 : selectStartIndex;
                nextStartIndex = nextStartIndex < 0 ? 0 : nextStartIndex;
                int selectSrcPos = selectStartIndex;
                int nextSrcPos = nextStartIndex;
                int selectCopyLen = nextStartIndex - selectStartIndex;
                // selectCopyLen spans from the window start to the start of the next range, so it
                // is at most selectCount; when the data cannot fill the ranges, the bounds check
                // below sends it to the default-height branch.
                if (selectCopyLen <= 0 || selectSrcPos + selectCopyLen > highArray.length ||
                        nextSrcPos + nextCount > highArray.length) {
                    // 数据范围不满足时，设置为默认高度
                    ViewGroup.LayoutParams params = curveLayout.getLayoutParams();
                    params.height = layoutHeight;
                    curveLayout.setLayoutParams(params);
                    curveLayout.requestLayout();
                    return;
                }
                // 提取选集数据和非选集数据
                double[] selectArray = new double[selectCopyLen];
                System.arraycopy(highArray, selectSrcPos, selectArray, 0, selectCopyLen);
                double[] nextArray = new double[nextCount];
                System.arraycopy(highArray, nextSrcPos, nextArray, 0, nextCount);
                // 设置新的高度，以选中最大值和最小值为基准，如果另一侧的值比较大的话需要对数据进行重新缩放
                double selectHigh = maxOf(selectArray);
                double selectLow = minOf(selectArray);
                // A nextCount of 0 gives an empty next range, for which maxOf and minOf both
                // return 0, so 0 enters the span.
                double nextHigh = maxOf(nextArray);
                double nextLow = minOf(nextArray);
                // Height is scaled by the full span of both ranges over the selected span, e.g.
                // 120px with select 10..20 and next 5..25 gives 120*20/10 = 240px. A flat selected
                // range (high == low) gives the cap below, and all bars level keep the default height.
                double span = Math.max(selectHigh, nextHigh) - Math.min(selectLow, nextLow);
                int newLayoutHeight = span == 0 ? layoutHeight : (int) (layoutHeight * span / (selectHigh - selectLow));
                newLayoutHeight = Math.min(newLayoutHeight, layoutHeight * 2);
                ViewGroup.LayoutParams params = curveLayout.getLayoutParams();
                params.height = newLayoutHeight;
                curveLayout.setLayoutParams(params);
                curveLayout.requestLayout();
            }
        }
    }

    /**
     * Returns 0 for a null or empty array instead of failing.
     */
    private double maxOf(double[] array) {
        if (array == null || array.length == 0) {
            return 0;
        }
        double max = array[0];
        for (int i = 0; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Returns 0 for a null or empty array instead of failing.
     */
    private double minOf(double[] array) {
        if (array == null || array.length == 0) {
            return 0;
        }
        double min = array[0];
        for (int i = 0; i < array.length; i++) {
            if (array[i] < min) {
                min = array[i];
            }
        }
        return min;
    }

    /**
     * Call after setSelectCount and setNextCount: the gap margin is computed only here, while
     * setBottom later reapplies the divide width with the counts current then.
     */
    public void setPageWidth(int width) {
        this.pageWidth = width;
        // gapView的marginleft由父布局的宽度、各个范围段内多天数据（即selectCount与nextCount确定）
        updateGapViewMargin();
        bottomScaleLayout.setDivideWidth(pageWidth, selectCount, nextCount);
    }

    private void updateGapViewMargin() {
        // Places the gap at the selected share of the width, e.g. width 900, selectCount 20,
        // nextCount 10 gives 900*20/30 = 600; multiplying first keeps integer division from
        // truncating the ratio to 0.
        int leftMargin = this.pageWidth * this.selectCount / (this.selectCount + this.nextCount);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gapView.getLayoutParams();
        lp.leftMargin = leftMargin;
        gapView.setLayoutParams(lp);
        gapView.setLayoutParams(lp);
    }

    /**
     * Asks the unit for selectCount + nextCount bars ending at the prediction end time, the same
     * count resizeCurveLayout and setBottom cut from the end of the data.
     */
    private void updateKlineRange() {
        if (stockModel == null) {// stockModel未设置时不更新
            return;
        }
        klineUnit.setEndTime(stockModel.getPredictionEndTime());
        int range = selectCount + nextCount;
        klineUnit.setKlineCount(range);
    }

    private void setBottom(StockDataBean stockDataBean) {
        if (stockDataBean != null && stockDataBean.getKlineData() != null) {
            double[] dynaData;
            if (stockDataBean.getKlineData().getColumn(1) == null) {
                dynaData = null;
            } else {
                dynaData = stockDataBean.getKlineData().getColumn(1).getValues();
            }
            // Times come from column 1 at the first and last selected indices, e.g. 30 values,
            // selectCount 10, nextCount 5 give indices 15 and 24. If the data does not cover both
            // ranges, the times from setStockModel stay in place.
            if (dynaData != null && dynaData.length >= selectCount + nextCount) {
                int selectStartIndex = dynaData.length - selectCount - nextCount;
                selectStartIndex = selectStartIndex < 0 ? 0 : selectStartIndex;
                int selectEndIndex = dynaData.length - 1 - nextCount;
                selectEndIndex = selectEndIndex < 0 ? 0 : selectEndIndex;
                bottomScaleLayout.setTimes(dynaData[selectStartIndex], dynaData[selectEndIndex]);
            }
            bottomScaleLayout.setDivideWidth(pageWidth, selectCount, nextCount);
            bottomScaleLayout.setPeriodContent(getResources().getString(R.string.perdiction_next_sutation));
            bottomScaleLayout.requestLayout();
        }
    }

    /**
     * Supplies data without a progress bar or timer; range and stock info are refreshed before the
     * data is set so the unit draws with the current counts.
     */
    public void setDataBean(StockDataBean bean) {
        updateKlineRange();
        klinePage.setStockInfo(ChartConfig.createStockInfo(stockModel));
        klineUnit.setCurveData(bean);
        klinePage.notifyDraw();
    }

    /**
     * Like onForeground, but the curve data is cleared and the chart redrawn empty, and
     * klinePage.onForeground is not called.
     */
    public void initWhenNoData() {
        foreground = true;
        progressBar.setVisibility(VISIBLE);
        UiThreadHelper.postDelayed(hideProgressRunnable, 20000);
        updateKlineRange();
        klinePage.setStockInfo(ChartConfig.createStockInfo(stockModel));
        klineUnit.setCurveData(null);
        klinePage.notifyDraw();
    }

    /**
     * Optional listener called after this page's own resize and scale updates on each delivery;
     * pass null to stop forwarding.
     */
    public void setSelectDataReceive(KlineUnit2.DataReceiveListener dataReceive) {
        selectDataReceiveListener = dataReceive;
    }
}
