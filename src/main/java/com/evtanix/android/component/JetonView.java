/*
 * Builds a price-by-volume histogram for the K-line chart and paints it as horizontal bars beside
 * it. A CurveSurfaceView is attached through init or notifyReplaceSurfaceView, which moves the
 * listener from the old KlineUnit2 to the new one. notifyJetonShow then asks the unit to push its
 * data, which arrives in onReceiveJetonData. That callback reduces the series to the chips array,
 * the price range and the reference close, and onDraw paints from those fields alone.
 * cleanCacheData, clean and onRemove drop the computed state so nothing stale is drawn.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.CurveUnit;
import unnamed.DrawData;
import unnamed.KlineUnit2;
import unnamed.PageComponent;
import unnamed.StockDataBean;

/**
 * The chip distribution beside the landscape K-line: how the volume of the recent bars is spread
 * over the price range (each bar's volume evenly between its low and high, older bars fading), up
 * to the bar under the cursor or the newest bar. Chips below the close of that bar are drawn in
 * the rise colour, those above in the fall colour.
 */
public class JetonView extends View implements PageComponent, CurveUnit.JetonDataListener {

    /** Data ids of the K-line: high, low, close and volume of each bar. */
    private static final int ID_HIGH = 8;
    private static final int ID_LOW = 9;
    private static final int ID_CLOSE = 11;
    private static final int ID_VOLUME = 13;
    /** Price rows of the distribution. */
    private static final int ROWS = 60;
    /** Bars taken into the distribution, and how much of the older chips stays with each bar. */
    private static final int BARS = 120;
    /**
     * Every row is multiplied by KEEP once per bar before that bar is added, so the end bar is not
     * reduced and a bar k bars earlier keeps 0.97^k; the oldest of 120 bars keeps 0.97^119, about
     * 2.7%.
     */
    private static final double KEEP = 0.97;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CurveSurfaceView surfaceView;
    private boolean shown;

    /**
     * Result of the last onReceiveJetonData: volume per row with index 0 the lowest price, the
     * price range the rows split, and the close of the end bar; null chips means nothing to draw,
     * and a NaN close colours every row as rise.
     */
    private double[] chips;
    private double minPrice;
    private double maxPrice;
    private double closePrice = Double.NaN;

    public JetonView(Context context) {
        super(context);
    }

    public JetonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The chart the distribution follows; null lets it go. */
    public void init(CurveSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void registeJetonListener(KlineUnit2 unit) {
        if (unit != null) {
            unit.setJetonDataListener(this);
        }
    }

    public void removeJetonListener(KlineUnit2 unit) {
        if (unit != null) {
            unit.setJetonDataListener(null);
        }
    }

    /** Shown: the distribution of the K-line's data now. */
    public void notifyJetonShow(boolean show) {
        this.shown = show;
        if (show && surfaceView != null && surfaceView.getKlineUnit() != null) {
            surfaceView.getKlineUnit().notifyJetonData();
        }
    }

    public boolean isShow() {
        return shown;
    }

    /** The chart view was built again (another tab or stock): follow the new one. */
    public void notifyReplaceSurfaceView(CurveSurfaceView surfaceView) {
        // The old unit is read before init replaces surfaceView, after which it can no longer be
        // reached; replaying the shown flag at the end refills a visible distribution from the new
        // unit.
        KlineUnit2 old = this.surfaceView != null ? this.surfaceView.getKlineUnit() : null;
        removeJetonListener(old);
        init(surfaceView);
        if (surfaceView != null) {
            registeJetonListener(surfaceView.getKlineUnit());
        }
        notifyJetonShow(shown);
    }

    public void changeStock() {
        cleanCacheData();
    }

    public void cleanCacheData() {
        chips = null;
        closePrice = Double.NaN;
        // Redraws so onDraw sees null chips and paints nothing; minPrice and maxPrice are left,
        // since null chips gates all drawing.
        invalidate();
    }

    public void clean() {
        cleanCacheData();
        surfaceView = null;
        shown = false;
    }

    @Override
    public void onReceiveJetonData(StockDataBean bean) {
        // A missing bean, draw data or any of the four series resets the view instead of keeping a
        // stale distribution.
        DrawData data = bean != null ? bean.getDrawData() : null;
        if (data == null) {
            cleanCacheData();
            return;
        }
        double[] high = values(data, ID_HIGH);
        double[] low = values(data, ID_LOW);
        double[] close = values(data, ID_CLOSE);
        double[] volume = values(data, ID_VOLUME);
        if (high == null || low == null || close == null || volume == null) {
            cleanCacheData();
            return;
        }
        // The series may differ in length, so only indices present in all four are used.
        int count = Math.min(Math.min(high.length, low.length), Math.min(close.length, volume.length));
        int end = count - 1;
        // With the cursor shown on a bar, the distribution ends there: 500 bars with the cursor on
        // index 200 give end 200 and start 81, that is 120 bars; without it, end 499 and start
        // 380.
        KlineUnit2 unit = surfaceView != null ? surfaceView.getKlineUnit() : null;
        if (unit != null && unit.isCursorVisible2() && unit.getDataPos() >= 0) {
            end = Math.min(end, unit.getDataPos());
        }
        // end is -1 when any series is empty.
        if (end < 0) {
            cleanCacheData();
            return;
        }
        int start = Math.max(0, end - BARS + 1);
        // The range covers only bars with a finite low and high; if none qualify, min stays above
        // max and the view resets.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = start; i <= end; i++) {
            if (valid(low[i]) && valid(high[i])) {
                min = Math.min(min, low[i]);
                max = Math.max(max, high[i]);
            }
        }
        if (min > max) {
            cleanCacheData();
            return;
        }
        // A flat range would divide by zero in row(), so span falls back to 1 and every bar maps
        // to row 0.
        double span = max > min ? max - min : 1;
        double[] rows = new double[ROWS];
        // Decay runs before the validity check, so a bar with bad data or no volume still ages the
        // older chips.
        for (int i = start; i <= end; i++) {
            for (int r = 0; r < ROWS; r++) {
                rows[r] *= KEEP;
            }
            if (!valid(low[i]) || !valid(high[i]) || !valid(volume[i]) || volume[i] <= 0) {
                continue;
            }
            // Volume is spread evenly over the rows from low to high inclusive: with min 10 and
            // span 6, a bar from 11.5 to 13 with volume 900 covers rows 15 to 30 and adds 900/16 =
            // 56.25 to each.
            int from = row(low[i], min, span);
            int to = row(high[i], min, span);
            double share = volume[i] / (to - from + 1);
            for (int r = from; r <= to; r++) {
                rows[r] += share;
            }
        }
        chips = rows;
        minPrice = min;
        maxPrice = max;
        // The close is taken as the series gives it; a NaN here makes onDraw use the rise colour
        // for every row.
        closePrice = close[end];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chips == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Widths are relative to the fullest row, which spans the whole view width; a row of 50
        // against a largest of 200 gets a quarter of the width.
        double most = 0;
        for (double c : chips) {
            most = Math.max(most, c);
        }
        if (most <= 0) {
            return;
        }
        int rise = ThemeManager.getColor(getContext(), R.color.red_E93030);
        int fall = ThemeManager.getColor(getContext(), R.color.green_009900);
        float rowHeight = (float) getHeight() / ROWS;
        double span = maxPrice > minPrice ? maxPrice - minPrice : 1;
        for (int r = 0; r < ROWS; r++) {
            if (chips[r] <= 0) {
                continue;
            }
            // Each row is coloured by its midpoint price; row r covers min + span*r/60 up to min +
            // span*(r+1)/60.
            double price = minPrice + span * (r + 0.5) / ROWS;
            paint.setColor(Double.isNaN(closePrice) || price <= closePrice ? rise : fall);
            float width = (float) (chips[r] / most * getWidth());
            // the lowest price row at the bottom
            float top = getHeight() - (r + 1) * rowHeight;
            // Bars fill 80% of the row height, leaving a gap between rows.
            canvas.drawRect(0, top, width, top + rowHeight * 0.8f, paint);
        }
    }

    /**
     * Truncates to a row and clamps into 0..59; the range's high itself gives 60 and lands in row
     * 59.
     */
    private static int row(double price, double min, double span) {
        int r = (int) ((price - min) / span * ROWS);
        return Math.max(0, Math.min(ROWS - 1, r));
    }

    private static boolean valid(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    private static double[] values(DrawData data, int id) {
        DrawData.DataSeries series = data.getSeries(id);
        return series != null ? series.getValues() : null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Coming back to the foreground asks the unit for fresh data, but only while the
        // distribution is shown.
        if (shown) {
            notifyJetonShow(true);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        clean();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
