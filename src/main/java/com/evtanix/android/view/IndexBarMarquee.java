/*
 * Cycles through the rows of an IndexBarHandle.MarqueeModel. It shows one row at a time as four
 * texts joined by two spaces, tinted by that row's price-column colour. A main-thread Handler
 * reposts flipTask every model interval, so the row index and the shown text only change on the UI
 * thread. setModel and setFlipping reset the timer, and detaching stops it. Callers can jump to a
 * row by its code through stockInfoChanged and read the shown code back through
 * getCurrentDisplayedStock.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.util.HexinUtils;

/**
 * The index bar's marquee: shows one index row of the model at a time (name, price, change,
 * change percent) and flips to the next row every model interval while flipping is on.
 */
public class IndexBarMarquee extends TextView implements IndexBarHandle.StockChangeListener {

    /**
     * Column ids passed to model.getText; ID_PRICE also finds the column whose colour tints the
     * text.
     */
    private static final int ID_NAME = 55;
    private static final int ID_PRICE = 10;
    private static final int ID_CHANGE = 34818;
    private static final int ID_CHANGE_PERCENT = 34821;
    private static final int ID_CODE = 4;

    private IndexBarHandle.MarqueeModel model;
    private int currentRow = 0;
    /**
     * True by default, so the first setModel starts the timer at once.
     */
    private boolean flipping = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (model == null || !flipping) {
                return;
            }
            if (model.getRows() > 0) {
                // Wraps back to the first row, e.g. with 3 rows row 2 goes to 0.
                currentRow = (currentRow + 1) % model.getRows();
                showRow();
            }
            // Reposts even when the model has no rows, so the loop keeps going until flipping is
            // off, the model is null or the view is detached.
            handler.postDelayed(this, model.getInterval());
        }
    };

    public IndexBarMarquee(Context context) {
        super(context);
    }

    public IndexBarMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexBarMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setModel(IndexBarHandle.MarqueeModel model) {
        this.model = model;
        // Keeps the shown row if the new model still has it, e.g. row 2 stays with 5 rows but
        // resets to 0 with 2.
        if (model == null || currentRow >= model.getRows()) {
            currentRow = 0;
        }
        showRow();
        // Restarting puts the next flip a full interval after new data.
        restartFlipping();
    }

    /**
     * Starts or stops flipping to the next row; the row on show stays.
     */
    public void setFlipping(boolean flipping) {
        this.flipping = flipping;
        restartFlipping();
    }

    /**
     * The code of the index on show, or null before any data came.
     */
    public String getCurrentDisplayedStock() {
        if (model == null || model.getRows() <= 0) {
            return null;
        }
        String code = model.getText(currentRow, ID_CODE);
        // A "--" code is read as no data yet.
        return "--".equals(code) ? null : code;
    }

    /**
     * Shows the row of the given code, when the model holds it.
     */
    @Override
    public void stockInfoChanged(String stockCode) {
        if (model == null || stockCode == null) {
            return;
        }
        for (int i = 0; i < model.getRows(); i++) {
            if (stockCode.equals(model.getText(i, ID_CODE))) {
                // The first match wins; the timer is not restarted, so the next flip may follow
                // soon.
                currentRow = i;
                showRow();
                return;
            }
        }
    }

    private void restartFlipping() {
        // Removing first leaves at most one pending flip.
        handler.removeCallbacks(flipTask);
        if (flipping && model != null) {
            handler.postDelayed(flipTask, model.getInterval());
        }
    }

    private void showRow() {
        if (model == null || model.getRows() <= 0) {
            setText("");
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(model.getText(currentRow, ID_NAME)).append("  ")
                .append(model.getText(currentRow, ID_PRICE)).append("  ")
                .append(model.getText(currentRow, ID_CHANGE)).append("  ")
                .append(model.getText(currentRow, ID_CHANGE_PERCENT));
        setText(text.toString());
        int[][] colors = model.getColors();
        int priceColumn = columnOf(ID_PRICE);
        if (colors != null && priceColumn >= 0 && currentRow < colors.length) {
            setTextColor(HexinUtils.getTransformedColor(colors[currentRow][priceColumn], getContext()));
        }
    }

    /**
     * Position of the id in the model's column ids, or -1 when it is absent or the ids are null;
     * -1 leaves the text colour unchanged.
     */
    private int columnOf(int id) {
        int[] ids = model.getColumnIds();
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop, which would otherwise keep running after the view leaves
        // the window.
        handler.removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }
}
