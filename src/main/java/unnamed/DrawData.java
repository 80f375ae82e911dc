package unnamed;

import android.util.SparseArray;

import com.evtanix.android.component.curve.CurveLineParser;

/**
 * The data a chart draws: one series of values per data id (time, prices, volume, tech lines),
 * the number of points, the decimal count of the prices, the value range shown, and the bid
 * prices of the order book. The reply parser fills the public fields; graphs, scales and units
 * read them.
 */
public class DrawData {

    /**
     * A value range; normalize keeps min below max.
     */
    public static class Range {
        private double min;
        private double max;

        public Range() {
        }

        public Range(double min, double max) {
            this.min = min;
            this.max = max;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        /**
         * Swaps the ends when they are reversed.
         */
        public void normalize() {
            if (min > max) {
                double t = min;
                min = max;
                max = t;
            }
        }
    }

    /**
     * The values of one data id, oldest first.
     */
    public static class DataSeries {
        private final int id;
        private double[] values;

        public DataSeries(int id, double[] values) {
            this.id = id;
            this.values = values;
        }

        public int getId() {
            return id;
        }

        public double[] getValues() {
            return values;
        }

        public void setValues(double[] values) {
            this.values = values;
        }

        public int size() {
            return values == null ? 0 : values.length;
        }
    }

    /**
     * Buy and sell prices of the order book, best first.
     */
    public static class BidData {
        private final double[] buyPrice;
        private final double[] sellPrice;

        public BidData(double[] buyPrice, double[] sellPrice) {
            this.buyPrice = buyPrice;
            this.sellPrice = sellPrice;
        }

        public double[] getBuyPrice() {
            return buyPrice;
        }

        public double[] getSellPrice() {
            return sellPrice;
        }
    }

    /**
     * The value range a vertical scale shows and the step between its labels; autoRange marks a
     * range taken from the data rather than fixed.
     */
    public static class Entry {
        private final double min;
        private final double max;
        private final double step;
        private final boolean autoRange;

        public Entry(double min, double max, double step, boolean autoRange) {
            this.min = min;
            this.max = max;
            this.step = step;
            this.autoRange = autoRange;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public double getStep() {
            return step;
        }

        public boolean isAutoRange() {
            return autoRange;
        }
    }

    /**
     * Layout of a five-day intraday chart: points per day, days with data, points received.
     */
    public static class FenshiConfig {
        private final int oneDayPoint;
        private final int days;
        private final int pointCount;

        public FenshiConfig(int oneDayPoint, int days, int pointCount) {
            this.oneDayPoint = oneDayPoint;
            this.days = days;
            this.pointCount = pointCount;
        }

        public int getFDFenshiOneDayPoint() {
            return oneDayPoint;
        }

        public int getFDFenshiDays() {
            return days;
        }

        public int getFDFenshiPointCount() {
            return pointCount;
        }
    }

    /** Labels between the ends of a vertical scale. */
    private static final int SCALE_DIVISIONS = 4;
    /** Ranges whose values all stay below this are written as plain numbers. */
    private static final double PLAIN_LIMIT = 1e6;

    /**
     * How formatValue writes values of the range set last: 1 plain numbers (the caller appends
     * them), 2 scaled to 万 or 亿.
     */
    public static long formatType = 1L;

    private static final double WAN = 1e4;
    private static final double YI = 1e8;

    /** The series as received, by data id. */
    public final SparseArray<DataSeries> series = new SparseArray<>();
    /** The series as drawn (divided, rounded, relative), by draw id; rebuilt by updateLine. */
    public final SparseArray<DataSeries> lines = new SparseArray<>();
    public String stockCode;
    public CurveExtraData extraData;
    public FenshiConfig fenshiConfig;
    /** Whether the prices are adjusted for ex-rights. */
    public boolean exRights;
    /** A range fixed by the server; without it the scale follows displayRange. */
    public Range fixedRange;
    public int decimal = 2;
    public Range displayRange;
    public BidData bidData;
    public int rid = -1;
    public int fqType;
    /** Points of the whole period (a trading day, a history) against those received. */
    public int fullCount;
    public boolean coverVisible;
    public boolean notPay;

    /**
     * True when prices is missing or holds no positive price.
     */
    public static boolean isEmptyPrice(double[] prices) {
        if (prices == null) {
            return true;
        }
        for (double p : prices) {
            if (p > 0 && !Double.isNaN(p) && !Double.isInfinite(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends value with the given decimals to out, in 亿 past 1e8 and in 万 past 1e4, and returns
     * the unit used ("" when none).
     */
    public static String formatWithUnit(double value, int decimals, StringBuffer out) {
        String unit = "";
        double shown = value;
        if (Math.abs(value) >= YI) {
            shown = value / YI;
            unit = "亿";
        } else if (Math.abs(value) >= WAN) {
            shown = value / WAN;
            unit = "万";
        }
        out.append(String.format(java.util.Locale.US, "%." + Math.max(0, decimals) + "f", shown));
        return unit;
    }

    /**
     * Picks the format type for labels running from min to max.
     */
    public static void setFormatRange(double min, double max) {
        formatType = Math.max(Math.abs(min), Math.abs(max)) < PLAIN_LIMIT ? 1L : 2L;
    }

    /**
     * Writes value scaled to 万/亿 with two decimals when the format type asks for it; with type
     * 1 nothing is written and the caller appends the plain number.
     */
    public static void formatValue(double value, StringBuffer out) {
        if (formatType == 1L) {
            return;
        }
        String unit = formatWithUnit(value, 2, out);
        out.append(unit);
    }

    public void putSeries(int id, double[] values) {
        series.put(id, new DataSeries(id, values));
    }

    public DataSeries getSeries(int id) {
        return series.get(id);
    }

    /** The series of a data id, as the forecast pages name it. */
    public DataSeries getColumn(int id) {
        return getSeries(id);
    }

    public DataSeries getDataSeries(int id) {
        return getSeries(id);
    }

    /**
     * The number of points: the length of the longest series.
     */
    public int getCount() {
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            count = Math.max(count, series.valueAt(i).size());
        }
        return count;
    }

    public int getDataCount() {
        return getCount();
    }

    /**
     * Points of the whole period; the received count when the period length is unknown.
     */
    public int getFullCount() {
        return Math.max(fullCount, getCount());
    }

    /**
     * The points before the first trailing gap (NaN in every series).
     */
    public int getValidCount() {
        int count = getCount();
        while (count > 0) {
            for (int i = 0; i < series.size(); i++) {
                double[] v = series.valueAt(i).getValues();
                if (v != null && count - 1 < v.length && !Double.isNaN(v[count - 1])) {
                    return count;
                }
            }
            count--;
        }
        return 0;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getDecimalPlaces() {
        return getDecimal();
    }

    /**
     * The vertical scale's entry: the fixed range when the server gave one, else the display
     * range, split into SCALE_DIVISIONS steps; null when there is no range yet.
     */
    public Entry getEntry() {
        Range range = fixedRange != null ? fixedRange : displayRange;
        if (range == null) {
            return null;
        }
        double step = (range.getMax() - range.getMin()) / SCALE_DIVISIONS;
        return new Entry(range.getMin(), range.getMax(), step, fixedRange == null);
    }

    /** Data id of the volume of each bar. */
    public static final int VOLUME_ID = 13;

    /** The volumes of the bars, or null when the data has none. */
    public VolumeData getVolumeData() {
        DataSeries series = getSeries(VOLUME_ID);
        return series != null ? new VolumeData(series.getValues()) : null;
    }

    public CurveExtraData getExtraData() {
        return extraData;
    }

    public FenshiConfig getFenshiConfig() {
        return fenshiConfig;
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isExRights() {
        return exRights;
    }

    public Range getDisplayRange() {
        return displayRange;
    }

    public int getRid() {
        return rid;
    }

    public int getFqType() {
        return fqType;
    }

    public boolean isCoverVisible() {
        return coverVisible;
    }

    public boolean isNotPay() {
        return notPay;
    }

    /**
     * Drops the drawn lines and their range; the received series stay.
     */
    public void clearLines() {
        lines.clear();
        displayRange = null;
    }

    /**
     * The drawn line of id, or null.
     */
    public DataSeries getLine(int id) {
        return lines.get(id);
    }

    private static int[] drawIds(CurveLineParser.EQCurveLineDesc desc) {
        if (desc == null) {
            return null;
        }
        int[] ids = desc.getDrawDataIds();
        return ids != null && ids.length > 0 ? ids : desc.getDataIds();
    }

    /**
     * Builds the drawn lines of desc from the received series: divided by the line's divisor,
     * rounded to precision decimals (when not negative), and with a non-zero displayMode shown
     * as the change in percent against the first valid value.
     */
    public void updateLine(int precision, int displayMode, CurveLineParser.EQCurveLineDesc desc) {
        int[] ids = drawIds(desc);
        if (ids == null) {
            return;
        }
        float div = desc.getParamDiv() != 0F ? desc.getParamDiv() : 1F;
        for (int id : ids) {
            DataSeries raw = series.get(id);
            double[] values = raw != null ? raw.getValues() : null;
            if (values == null) {
                continue;
            }
            double[] drawn = new double[values.length];
            double base = Double.NaN;
            for (int i = 0; i < values.length; i++) {
                double v = values[i] / div;
                if (displayMode != 0 && !Double.isNaN(v)) {
                    if (Double.isNaN(base)) {
                        base = v;
                    }
                    v = base != 0 ? (v - base) * 100 / base : 0;
                }
                if (precision >= 0 && !Double.isNaN(v)) {
                    double scale = Math.pow(10, precision);
                    v = Math.round(v * scale) / scale;
                }
                drawn[i] = v;
            }
            lines.put(id, new DataSeries(id, drawn));
        }
    }

    /**
     * Rebuilds a line whose range depends on the scale, with the data's decimals; with
     * onlyScaleDepend, lines that do not depend on the scale are left as they are.
     */
    public void updateScaleDependLine(CurveLineParser.EQCurveLineDesc desc, boolean onlyScaleDepend) {
        if (desc == null || (onlyScaleDepend && !desc.isScaleDepend())) {
            return;
        }
        updateLine(decimal, 0, desc);
    }

    /**
     * The line of an order book frame: the sell prices from the highest down, then the buy
     * prices from the best down.
     */
    public void updateBidLine(CurveLineParser.EQCurveLineDesc desc) {
        int[] ids = drawIds(desc);
        if (ids == null || bidData == null) {
            return;
        }
        double[] buy = bidData.getBuyPrice() != null ? bidData.getBuyPrice() : new double[0];
        double[] sell = bidData.getSellPrice() != null ? bidData.getSellPrice() : new double[0];
        double[] drawn = new double[buy.length + sell.length];
        for (int i = 0; i < sell.length; i++) {
            drawn[i] = sell[sell.length - 1 - i];
        }
        System.arraycopy(buy, 0, drawn, sell.length, buy.length);
        lines.put(ids[0], new DataSeries(ids[0], drawn));
    }

    /**
     * Takes bid prices for the line of desc when that line is drawn; returns whether it was.
     */
    public boolean updateByBid(BidData data, CurveLineParser.EQCurveLineDesc desc) {
        int[] ids = drawIds(desc);
        if (data == null || ids == null || lines.get(ids[0]) == null) {
            return false;
        }
        bidData = data;
        updateBidLine(desc);
        return true;
    }

    private Range rangeOf(CurveLineParser.EQCurveLineDesc desc) {
        int[] ids = drawIds(desc);
        if (ids == null) {
            return null;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int id : ids) {
            DataSeries line = lines.get(id);
            double[] values = line != null ? line.getValues() : null;
            if (values == null) {
                continue;
            }
            for (double v : values) {
                if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        return min <= max ? new Range(min, max) : null;
    }

    /**
     * Sets the display range to the values of the lines of desc; false when they hold none.
     */
    public boolean updateMaxMin(CurveLineParser.EQCurveLineDesc desc) {
        Range range = rangeOf(desc);
        if (range == null) {
            return false;
        }
        displayRange = range;
        return true;
    }

    /**
     * Widens the display range to take in the lines of desc; false when they hold no value.
     */
    public boolean mergeMaxMinValue(CurveLineParser.EQCurveLineDesc desc) {
        Range range = rangeOf(desc);
        if (range == null) {
            return false;
        }
        if (displayRange == null) {
            displayRange = range;
        } else {
            displayRange.setMin(Math.min(displayRange.getMin(), range.getMin()));
            displayRange.setMax(Math.max(displayRange.getMax(), range.getMax()));
        }
        return true;
    }

    /**
     * An end index kept within the points there are.
     */
    public int adjustValue(int end) {
        return Math.min(end, getCount());
    }
}
