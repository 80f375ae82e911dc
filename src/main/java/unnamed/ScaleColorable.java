package unnamed;

import android.graphics.drawable.Drawable;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a chart scale and their colours. A vertical scale spreads count values over the
 * price range (top first); when adjusted, the middle value is the reference price, values above it
 * take the rise colour, below it the fall colour, and in percent mode the labels are the change to
 * it in percent. A horizontal scale takes its labels from the time series of the data.
 */
public class ScaleColorable {

    /** Display modes: plain values, change in percent, values and (on the second scale) percent. */
    public static final int DISPLAY_VALUE = 0;
    public static final int DISPLAY_PERCENT = 1;
    public static final int DISPLAY_AUTO = 2;

    /** Data id of the time series (dates or minutes). */
    private static final int TIME_SERIES_ID = 1;

    /** The labels are changes in percent. */
    public boolean percent;

    private int count;
    private boolean adjusted;
    private int displayMode = DISPLAY_VALUE;
    private boolean fixedPrecision;
    private boolean autoScale;
    private int selectedIndex = -1;
    private boolean showLatest;
    private int decimal = 2;
    private int divisor = 1;
    private int labelSpacing;
    private boolean multiLine;
    private boolean wrapText;
    private boolean stringValue;
    private boolean dateValue;
    private float ratio = 0.5f;
    private CurveLineParser.EQCurveLineDesc curveLineDesc;

    private String[] texts = new String[0];
    private int[] colors = new int[0];
    private final List<Drawable> images = new ArrayList<>();

    private int riseColor;
    private int fallColor;
    private int flatColor;
    private boolean customColors;

    private double lastMin = Double.NaN;
    private double lastMax = Double.NaN;
    private double lastStep;
    private boolean lastDescending = true;
    private boolean lastAuto;

    public void setCount(int count) {
        this.count = Math.max(0, count);
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    /** Empty labels, one per slot, in the theme's colours; blank text, not values, until data comes. */
    public void init() {
        texts = new String[count];
        colors = new int[count];
        loadThemeColors();
        for (int i = 0; i < count; i++) {
            texts[i] = "";
            colors[i] = flatColor;
        }
        stringValue = true;
        dateValue = false;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        this.percent = displayMode == DISPLAY_PERCENT;
    }

    public void setFixedPrecision(boolean fixedPrecision) {
        this.fixedPrecision = fixedPrecision;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    /** Marks label n, drawn in the rise colour; -1 for none. */
    public void select(int n) {
        this.selectedIndex = n;
        recolor();
    }

    public void setShowLatest(boolean showLatest) {
        this.showLatest = showLatest;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    /** Values are shown divided by this (for example volumes in lots); 1 or less shows them as they are. */
    public void setDivisor(int divisor) {
        this.divisor = divisor;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setLabelSpacing(int spacing) {
        this.labelSpacing = spacing;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /** Rise, fall and unchanged colours; theme changes no longer replace them. */
    public void setColors(int rise, int fall, int flat) {
        this.riseColor = rise;
        this.fallColor = fall;
        this.flatColor = flat;
        this.customColors = true;
        recolor();
    }

    /**
     * Spreads the labels over min..max (top first when descending). Without a step, or with auto
     * scaling, the step is the range split evenly over the slots.
     */
    public void update(double min, double max, double step, boolean descending, boolean auto) {
        lastMin = min;
        lastMax = max;
        lastStep = step;
        lastDescending = descending;
        lastAuto = auto;
        int n = count;
        if (n <= 0) {
            texts = new String[0];
            colors = new int[0];
            return;
        }
        if (step <= 0 || auto || autoScale) {
            step = n > 1 ? (max - min) / (n - 1) : 0;
        }
        double base = (min + max) / 2;
        texts = new String[n];
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            double value = descending ? max - step * i : min + step * i;
            values[i] = value;
            if (divisor > 1 && !percent) {
                value /= divisor;
            }
            if (percent) {
                double change = base != 0 ? (value - base) * 100 / base : 0;
                texts[i] = format(change, 2);
            } else {
                texts[i] = format(value, decimal);
            }
        }
        stringValue = false;
        dateValue = false;
        ratio = 0.5f;
        colorByValue(values, base);
    }

    /** Labels again from the last range, after the colours or the mode changed. */
    public void refresh() {
        if (!Double.isNaN(lastMin)) {
            update(lastMin, lastMax, lastStep, lastDescending, lastAuto);
        } else {
            recolor();
        }
    }

    public void refreshModel() {
        refresh();
    }

    public void reset() {
        lastMin = Double.NaN;
        lastMax = Double.NaN;
        selectedIndex = -1;
        curveLineDesc = null;
        init();
    }

    /** Time labels: first, evenly spaced and last point of the window of the graph. */
    public void updateLabels(DrawData chart) {
        fillTimes(chart, 0, chart != null ? chart.getCount() : 0);
    }

    /** Time labels across all points the data holds, the last one being the newest point. */
    public void updateLines(DrawData chart) {
        fillTimes(chart, 0, chart != null ? chart.getDataCount() : 0);
    }

    /** Time labels of the window the graph model shows. */
    public void updateSeries(DrawData chart, CurveDataGraphModel data) {
        if (data == null) {
            updateLabels(chart);
            return;
        }
        curveLineDesc = data.getLineCount() > 0 ? data.getLineDesc(0) : null;
        fillTimes(chart, data.getStart(), data.getEnd());
    }

    /**
     * Labels of the graph model's price range: its lowest and highest value, with the newest price
     * between them when the latest value is shown.
     */
    public void updateData(DrawData chart, CurveDataGraphModel data) {
        if (data == null) {
            return;
        }
        curveLineDesc = data.getLineCount() > 0 ? data.getLineDesc(0) : null;
        double min = data.getMinValue();
        double max = data.getMaxValue();
        double latest = Double.NaN;
        if (showLatest && chart != null && curveLineDesc != null && curveLineDesc.getDrawDataIds() != null
                && curveLineDesc.getDrawDataIds().length > 0) {
            DrawData.DataSeries series = chart.getSeries(curveLineDesc.getDrawDataIds()[0]);
            double[] values = series != null ? series.getValues() : null;
            if (values != null && values.length > 0) {
                latest = values[values.length - 1];
            }
        }
        if (Double.isNaN(latest)) {
            texts = new String[] {format(max, decimal), format(min, decimal)};
            colorByValue(new double[] {max, min}, (min + max) / 2);
            ratio = 0.5f;
        } else {
            texts = new String[] {format(max, decimal), format(latest, decimal), format(min, decimal)};
            colorByValue(new double[] {max, latest, min}, latest);
            ratio = max != min ? (float) ((max - latest) / (max - min)) : 0.5f;
        }
        stringValue = false;
        dateValue = false;
    }

    public int getItemCount() {
        return texts.length;
    }

    /** Slots the labels are spread over (at least the labels there are). */
    public int getLastIndex() {
        return Math.max(count, texts.length);
    }

    public String getText(int index) {
        return index >= 0 && index < texts.length ? texts[index] : "";
    }

    public int getColor(int index) {
        return index >= 0 && index < colors.length ? colors[index] : flatColor;
    }

    public int getImageCount() {
        return images.size();
    }

    public Drawable getImage(int index) {
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    public CurveLineParser.EQCurveLineDesc getCurveLineDesc() {
        return curveLineDesc;
    }

    /** Where the middle label of three stands, as a share of the width or height. */
    public float getRatio() {
        return ratio;
    }

    public boolean isStringValue() {
        return stringValue;
    }

    public boolean isDateValue() {
        return dateValue;
    }

    /** The times, newest first: a horizontal scale reads its labels from the last one. */
    private void fillTimes(DrawData chart, int start, int end) {
        DrawData.DataSeries series = chart != null ? chart.getSeries(TIME_SERIES_ID) : null;
        double[] times = series != null ? series.getValues() : null;
        if (times == null || times.length == 0) {
            texts = new String[0];
            colors = new int[0];
            return;
        }
        end = Math.min(end, times.length);
        start = Math.max(0, Math.min(start, end - 1));
        int slots = Math.max(2, count);
        int n = Math.min(slots, end - start);
        texts = new String[n];
        for (int i = 0; i < n; i++) {
            int pos = n > 1 ? start + (int) ((long) (end - 1 - start) * i / (n - 1)) : start;
            texts[n - 1 - i] = String.valueOf((long) times[pos]);
        }
        stringValue = false;
        dateValue = true;
        colors = new int[n];
        for (int i = 0; i < n; i++) {
            colors[i] = i == selectedIndex ? riseColor : flatColor;
        }
    }

    private void colorByValue(double[] values, double base) {
        colors = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            int color = flatColor;
            if (adjusted) {
                if (values[i] > base) {
                    color = riseColor;
                } else if (values[i] < base) {
                    color = fallColor;
                }
            }
            colors[i] = i == selectedIndex ? riseColor : color;
        }
    }

    private void recolor() {
        if (!Double.isNaN(lastMin)) {
            update(lastMin, lastMax, lastStep, lastDescending, lastAuto);
        } else if (dateValue) {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = i == selectedIndex ? riseColor : flatColor;
            }
        } else if (selectedIndex >= 0 && selectedIndex < colors.length) {
            colors[selectedIndex] = riseColor;
        }
    }

    private void loadThemeColors() {
        if (customColors) {
            return;
        }
        HexinApplication app = HexinApplication.getInstance();
        if (app == null) {
            return;
        }
        riseColor = ThemeManager.getColor(app, R.color.red_E93030);
        fallColor = ThemeManager.getColor(app, R.color.green_009900);
        flatColor = ThemeManager.getColor(app, R.color.curve_scale_default);
    }

    private String format(double value, int decimals) {
        int places = fixedPrecision || decimals >= 0 ? Math.max(0, decimals) : 2;
        return String.format(java.util.Locale.US, "%." + places + "f", value);
    }
}
