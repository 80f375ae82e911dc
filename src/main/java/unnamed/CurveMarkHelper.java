package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;

import java.util.HashMap;

/**
 * The marks of the level lines (type 121, such as a cost price) of a stock's chart: the heights,
 * within the graph's inner range, at which each level stands for the value range shown now. They
 * are worked out again whenever the cursor is about to show.
 */
public final class CurveMarkHelper {

    private static final HashMap<String, float[]> MARKS = new HashMap<>();

    private CurveMarkHelper() {
    }

    /**
     * Works out the heights of the level values of desc between top and bottom (pixels, top
     * first) for the range data shows, and keeps them for the stock.
     */
    public static synchronized void updateMarks(StockItem stock, int top, int bottom,
            CurveLineParser.EQCurveLineDesc desc, DrawData data) {
        if (stock == null || stock.code == null) {
            return;
        }
        if (desc == null || data == null || bottom <= top) {
            MARKS.remove(stock.code);
            return;
        }
        int[] ids = desc.getDrawDataIds();
        DrawData.DataSeries series = ids != null && ids.length > 0 ? data.getSeries(ids[0]) : null;
        double[] values = series != null ? series.getValues() : null;
        DrawData.Range range = data.getDisplayRange();
        if (values == null || range == null || range.getMax() <= range.getMin()) {
            MARKS.remove(stock.code);
            return;
        }
        float[] ys = new float[values.length];
        int n = 0;
        for (double value : values) {
            if (!Double.isNaN(value) && value >= range.getMin() && value <= range.getMax()) {
                ys[n++] = (float) (bottom - (value - range.getMin()) * (bottom - top) / (range.getMax() - range.getMin()));
            }
        }
        float[] marks = new float[n];
        System.arraycopy(ys, 0, marks, 0, n);
        MARKS.put(stock.code, marks);
    }

    /** The heights last worked out for the stock, or null. */
    public static synchronized float[] getMarks(String stockCode) {
        return MARKS.get(stockCode);
    }
}
