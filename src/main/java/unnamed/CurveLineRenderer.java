/*
 * Static helpers that draw one chart line type each onto an Android canvas. Most drawing methods
 * take the first series named by the line description and use count() to work out how many window
 * points have an x. They get a value range from range() or bothRange(), or build one themselves,
 * turn values into pixel heights with y(), and then draw paths, rectangles, circles or text. The
 * Paint comes from the caller and is changed in place: colour and style stay as last set, while
 * path effect, alpha and text alignment are put back by the methods that change them. Index i of
 * axis always pairs with data index start + i, so callers must build axis from the same start.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.evtanix.android.component.curve.CurveLineParser;

import java.util.List;

/**
 * Draws one line of a chart by its line type. Every method gets the graph's canvas (in graph
 * coordinates), the line's description, the data, the x of each shown point (axis[i] is the
 * point start + i), the window of data indexes (start to end) and the vertical pixel range
 * (top to bottom) the values are scaled into by the data's display range.
 */
public class CurveLineRenderer {

    /**
     * Colour for rising or non-negative values; DOWN_COLOR below is used for falling or negative
     * ones.
     */
    private static final int UP_COLOR = 0xFFE93030;
    private static final int DOWN_COLOR = 0xFF009900;
    /** Ids of open, high, low and close when a candle line names none. */
    private static final int[] CANDLE_IDS = {11, 7, 8, 9};
    /**
     * One shared dash pattern of 6 pixels drawn and 4 skipped, starting at phase 0. Methods set it
     * on the paint just before drawing and clear it to null afterwards.
     */
    private static final DashPathEffect DASH = new DashPathEffect(new float[]{6, 4}, 0);
    /**
     * Used as the marker radius, the half size of crosses, half the width of triangle bases and
     * the upper limit of dot size.
     */
    private static final float MARK_SIZE = 4f;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private CurveLineRenderer() {
    }

    // ---- shared steps ----

    private static double[] values(DrawData data, int id) {
        // The id is looked up among the data's lines first and then among its series. The method
        // returns null when neither holds the id, and every caller has to cope with that.
        DrawData.DataSeries line = data.getLine(id);
        if (line == null) {
            line = data.getSeries(id);
        }
        return line != null ? line.getValues() : null;
    }

    private static double[] firstValues(CurveLineParser.EQCurveLineDesc desc, DrawData data) {
        // Draw-data ids win when there is at least one of them; otherwise the plain data ids are
        // used. Only the first id is read, and the result is null when no ids exist.
        int[] ids = desc.getDrawDataIds() != null && desc.getDrawDataIds().length > 0 ? desc.getDrawDataIds() : desc.getDataIds();
        return ids != null && ids.length > 0 ? values(data, ids[0]) : null;
    }

    private static double[] valuesAt(CurveLineParser.EQCurveLineDesc desc, DrawData data, int which) {
        // Same id choice as firstValues, but picks entry which. A description with a single id
        // gives null for which = 1, so a second series then simply goes missing.
        int[] ids = desc.getDrawDataIds() != null && desc.getDrawDataIds().length > 0 ? desc.getDrawDataIds() : desc.getDataIds();
        return ids != null && ids.length > which ? values(data, ids[which]) : null;
    }

    /**
     * The data's display range, else the range of values inside the window.
     */
    private static DrawData.Range range(DrawData data, double[] v, int start, int end) {
        // A set display range is returned as it is and the window is not scanned, so any line
        // drawn with it shares that fixed scale.
        if (data.getDisplayRange() != null) {
            return data.getDisplayRange();
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        // The start is clamped to 0 and the end to the array length. A null array skips the loop
        // and lands on the fallback below.
        for (int i = Math.max(0, start); v != null && i < Math.min(end, v.length); i++) {
            if (valid(v[i])) {
                min = Math.min(min, v[i]);
                max = Math.max(max, v[i]);
            }
        }
        // If no value was valid, min is still MAX_VALUE and greater than max, so the range falls
        // back to 0..1. A window holding only 5 gives 5..5, whose zero span y() handles.
        return min <= max ? new DrawData.Range(min, max) : new DrawData.Range(0, 1);
    }

    private static boolean valid(double v) {
        // NaN and both infinities count as gaps, and every drawer skips them.
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }

    /** The pixel y of value, the range's max at top and its min at bottom. */
    private static float y(double value, DrawData.Range r, int top, int bottom) {
        // Linear map in which max lands on top and min on bottom. With range 10..20, top 0 and
        // bottom 100, the value 15 gives 100 - 0.5 * 100 = 50. Values outside the range are not
        // clamped and fall outside top..bottom.
        double span = r.getMax() - r.getMin();
        // A flat range would divide by zero, so every value goes to the middle of the pixel range
        // instead.
        if (span == 0) {
            return (top + bottom) / 2f;
        }
        return (float) (bottom - (value - r.getMin()) / span * (bottom - top));
    }

    /** How many points of the window have an x on the axis. */
    private static int count(float[] axis, double[] v, int start, int end) {
        if (axis == null || v == null) {
            return 0;
        }
        // The result is limited by the axis and by the data left after start. With an axis of 50
        // entries, data length 40, start 10 and end 60, this gives min(50, 40 - 10) = 30. A start
        // beyond the data gives a negative number, which is clamped to 0 below.
        int n = Math.min(axis.length, Math.min(end, v.length) - start);
        return Math.max(0, n);
    }

    private static float barWidth(float[] axis) {
        if (axis != null && axis.length > 1) {
            // Bars take 70% of the gap between the first two x values, at least 1 pixel; a gap of
            // 10 gives 7. With fewer than two points the width is 2.
            return Math.max(1f, (axis[1] - axis[0]) * 0.7f);
        }
        return 2f;
    }

    /**
     * Sets colour and style and clears any dash left by an earlier call. Alpha is not touched
     * here, and setColor already replaces alpha with the colour's own.
     */
    private static void prepare(Paint paint, CurveLineParser.EQCurveLineDesc desc, Paint.Style style) {
        paint.setColor(desc.getColor());
        paint.setStyle(style);
        paint.setPathEffect(null);
    }

    /**
     * An invalid value closes the current run, and the next valid value starts a new subpath with
     * moveTo, so gaps show as breaks. For 1, NaN, 3, 4 the first point only starts a subpath, and
     * one segment joins 3 and 4.
     */
    private static Path polyline(float[] axis, double[] v, int start, int n, DrawData.Range r, int top, int bottom) {
        Path path = new Path();
        boolean open = false;
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                open = false;
                continue;
            }
            float x = axis[i];
            float yy = y(value, r, top, bottom);
            if (open) {
                path.lineTo(x, yy);
            } else {
                path.moveTo(x, yy);
                open = true;
            }
        }
        return path;
    }

    // ---- line types ----

    /** 100: a plain line through the points. */
    public static void drawLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                float[] axis, int start, int end, int top, int bottom) {
        // Draws with the caller's top and bottom, unlike several types below that scale from 0.
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        prepare(paint, desc, Paint.Style.STROKE);
        canvas.drawPath(polyline(axis, v, start, n, range(data, v, start, end), top, bottom), paint);
    }

    /** 100, tech 8026: a line whose pieces are red where it rises and green where it falls. */
    public static void drawSpecialLineA(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                        float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.STROKE);
        // Each segment takes its colour from its own two ends, so the paint keeps the colour of
        // the last segment drawn.
        for (int i = 1; i < n; i++) {
            double a = v[start + i - 1];
            double b = v[start + i];
            // A segment is drawn only when both ends are valid. Equal ends count as rising and get
            // UP_COLOR.
            if (valid(a) && valid(b)) {
                paint.setColor(b >= a ? UP_COLOR : DOWN_COLOR);
                canvas.drawLine(axis[i - 1], y(a, r, top, bottom), axis[i], y(b, r, top, bottom), paint);
            }
        }
    }

    /** 100, tech 8036: the line with the area down to the bottom lightly filled. */
    public static void drawSpecialLineB(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                        float[] axis, int start, int end, int top, int bottom) {
        // The fill comes first so the line is drawn over it. This calls the private overload,
        // which takes bottom before top, so the argument order matches that signature.
        drawFillArea(canvas, paint, desc, data, axis, 0, start, end, bottom, top);
        drawLine(canvas, paint, desc, data, axis, start, end, top, bottom);
    }

    /** 101: bars from the zero line, red above it and green below. */
    public static void drawBar(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                               float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        // The base line is 0 clamped into the range. For 5..20 it is the y of 5, the bottom; for
        // -10..-2 it is the y of -2, the top; for -5..5 it is the middle.
        float zero = y(Math.max(r.getMin(), Math.min(0, r.getMax())), r, top, bottom);
        float half = barWidth(axis) / 2;
        prepare(paint, desc, Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                continue;
            }
            float yy = y(value, r, top, bottom);
            // Colour follows the sign of the value, not its place against the base line, so a zero
            // bar is red.
            paint.setColor(value >= 0 ? UP_COLOR : DOWN_COLOR);
            // The min and max of the two y values give a rectangle with top above bottom for bars
            // on either side of the base line.
            canvas.drawRect(axis[i] - half, Math.min(yy, zero), axis[i] + half, Math.max(yy, zero), paint);
        }
    }

    /**
     * 102: the ex-rights label bitmap over each point whose value is set, centred on the point
     * at the bottom; each label's place is added to boxes for touches.
     */
    public static void drawLabelBoxes(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                      float[] axis, int zoomIndex, int start, int end, int bottom, Bitmap label,
                                      List<LabelBox> boxes) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        // A recycled bitmap cannot be drawn, so nothing is drawn and no boxes are added.
        if (n == 0 || label == null || label.isRecycled()) {
            return;
        }
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            // Zero counts as no event here, so only valid, non-zero points get a label.
            if (valid(value) && value != 0) {
                // The label is centred on the point's x and sits with its lower edge on bottom.
                float x = axis[i] - label.getWidth() / 2f;
                float yy = bottom - label.getHeight();
                canvas.drawBitmap(label, x, yy, paint);
                if (boxes != null) {
                    // Each box records the bitmap's top-left corner. Boxes are appended to the
                    // list, so the caller has to clear it between frames.
                    boxes.add(new LabelBox(x, yy));
                }
            }
        }
    }

    /** 103, 116: a small circle on each point whose value is set, within width. */
    public static void drawMarkers(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                   float[] axis, int zoomIndex, int start, int end, int bottom, int width) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.FILL);
        // The loop stops at the first point whose x is past width, even if later points would come
        // back inside.
        for (int i = 0; i < n && axis[i] <= width; i++) {
            double value = v[start + i];
            if (valid(value) && value != 0) {
                // Heights are scaled between 0 and bottom, not between a caller-given top and
                // bottom.
                canvas.drawCircle(axis[i], y(value, r, 0, bottom), MARK_SIZE, paint);
            }
        }
    }

    /** 104: a step line, level to each point and then up or down to the next. */
    public static void drawStepLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int start, int end, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.STROKE);
        Path path = new Path();
        boolean open = false;
        float prevY = 0;
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                // After a gap the next valid value starts fresh with moveTo, so the stale prevY is
                // never used to join across the gap.
                open = false;
                continue;
            }
            float yy = y(value, r, 0, bottom);
            if (open) {
                // A level move at the previous height, then a vertical one to the new height. From
                // (0, 50) to a point at x 10 and y 30, the path goes to (10, 50) and then to (10,
                // 30).
                path.lineTo(axis[i], prevY);
                path.lineTo(axis[i], yy);
            } else {
                path.moveTo(axis[i], yy);
                open = true;
            }
            prevY = yy;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 105: volume bars from the bottom, red when the close is not below the open and green
     * otherwise.
     */
    public static void drawVolumeBars(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                      float[] axis, int zoomIndex, VolumeData volumeData, int start, int end,
                                      int top, int bottom, int width, CurveExtraData extraData, boolean extraLines) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        // The scale is 0 up to the largest valid volume in the window; the display range is not
        // used here.
        double max = 0;
        for (int i = 0; i < n; i++) {
            if (valid(v[start + i])) {
                max = Math.max(max, v[start + i]);
            }
        }
        // With no positive volume there is nothing to size the bars against, so the method
        // returns.
        if (max <= 0) {
            return;
        }
        // With max 1000, top 0 and bottom 100, a volume of 500 maps to y = 50, and the bar runs
        // from 50 down to bottom.
        DrawData.Range r = new DrawData.Range(0, max);
        // Open and close are always read from the fixed candle ids, whatever the description
        // names.
        double[] open = values(data, CANDLE_IDS[0]);
        double[] close = values(data, CANDLE_IDS[3]);
        float half = barWidth(axis) / 2;
        prepare(paint, desc, Paint.Style.FILL);
        for (int i = 0; i < n && axis[i] <= width; i++) {
            int k = start + i;
            double value = v[k];
            if (!valid(value) || value <= 0) {
                continue;
            }
            // When either array is missing or too short for index k, the bar counts as rising and
            // takes UP_COLOR.
            boolean up = open == null || close == null || k >= open.length || k >= close.length || close[k] >= open[k];
            paint.setColor(up ? UP_COLOR : DOWN_COLOR);
            canvas.drawRect(axis[i] - half, y(value, r, top, bottom), axis[i] + half, bottom, paint);
        }
    }

    /** 106: candles from open, high, low and close; red when the close is not below the open. */
    public static void drawCandle(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                  float[] axis, int zoomIndex, int start, int end, int bottom) {
        // Draw-data ids are used only when they name at least four series; otherwise the default
        // candle ids apply, and the plain data ids are never read here.
        int[] ids = desc.getDrawDataIds() != null && desc.getDrawDataIds().length >= 4 ? desc.getDrawDataIds() : CANDLE_IDS;
        double[] open = values(data, ids[0]);
        double[] high = values(data, ids[1]);
        double[] low = values(data, ids[2]);
        double[] close = values(data, ids[3]);
        if (open == null || high == null || low == null || close == null) {
            return;
        }
        // count() bounds n by the axis and the close series, and the next line also bounds it by
        // the shortest of open, high and low.
        int n = count(axis, close, start, end);
        n = Math.min(n, Math.min(Math.min(open.length, high.length), low.length) - start);
        if (n <= 0) {
            return;
        }
        // Without a display range, the scale runs from the lowest low to the highest high of the
        // drawn candles.
        DrawData.Range r = data.getDisplayRange() != null ? data.getDisplayRange() : bothRange(low, high, start, start + n);
        float half = barWidth(axis) / 2;
        for (int i = 0; i < n; i++) {
            int k = start + i;
            // A candle is skipped whole when any one of its four prices is invalid.
            if (!valid(open[k]) || !valid(close[k]) || !valid(high[k]) || !valid(low[k])) {
                continue;
            }
            boolean up = close[k] >= open[k];
            paint.setColor(up ? UP_COLOR : DOWN_COLOR);
            // Style and dash are set here for each candle, since prepare() is not called in this
            // method.
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            float x = axis[i];
            // The wick runs from high to low at the candle's x.
            canvas.drawLine(x, y(high[k], r, 0, bottom), x, y(low[k], r, 0, bottom), paint);
            float yo = y(open[k], r, 0, bottom);
            float yc = y(close[k], r, 0, bottom);
            // The body runs between open and close, with its lower edge at least 1 pixel below its
            // top. When open equals close at y 40, the body spans 40 to 41, so a flat candle still
            // shows.
            canvas.drawRect(x - half, Math.min(yo, yc), x + half, Math.max(Math.max(yo, yc), Math.min(yo, yc) + 1), paint);
        }
    }

    /**
     * The minimum comes only from low and the maximum only from high. Both arrays must reach end,
     * and with no valid value the range falls back to 0..1.
     */
    private static DrawData.Range bothRange(double[] low, double[] high, int start, int end) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = start; i < end; i++) {
            if (valid(low[i])) {
                min = Math.min(min, low[i]);
            }
            if (valid(high[i])) {
                max = Math.max(max, high[i]);
            }
        }
        return min <= max ? new DrawData.Range(min, max) : new DrawData.Range(0, 1);
    }

    /** 108: dots along the line, spaced by the point distance; style 1 rings, 2 squares. */
    public static void drawDotLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                   float[] axis, float pointDistance, int start, int end, int bottom, int dotStyle) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        // Dot size is a third of the point spacing, clamped to 1..MARK_SIZE. A spacing of 6 gives
        // 2, a spacing of 30 gives 4, and a spacing of 1.5 gives 1.
        float size = Math.max(1f, Math.min(MARK_SIZE, pointDistance / 3));
        // Style 1 strokes rings. Style 2 and any other style are filled, and only style 2 draws
        // squares.
        prepare(paint, desc, dotStyle == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                continue;
            }
            float yy = y(value, r, 0, bottom);
            if (dotStyle == 2) {
                // The square is 2 * size on each side, centred on the point.
                canvas.drawRect(axis[i] - size, yy - size, axis[i] + size, yy + size, paint);
            } else {
                canvas.drawCircle(axis[i], yy, size, paint);
            }
        }
    }

    /** 109: the area between the line and the bottom filled in the line's colour, half clear. */
    public static void drawFillArea(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int zoomIndex, int start, int end, int bottom) {
        // The public form fills from height 0, so the scale runs between 0 and bottom.
        drawFillArea(canvas, paint, desc, data, axis, zoomIndex, start, end, bottom, 0);
    }

    private static void drawFillArea(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int zoomIndex, int start, int end, int bottom, int top) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        Path path = new Path();
        int first = -1;
        int last = -1;
        // Unlike polyline, invalid values are just skipped, so the outline runs straight across a
        // gap rather than breaking the area.
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                continue;
            }
            float yy = y(value, r, top, bottom);
            if (first < 0) {
                // The outline starts on the bottom edge under the first valid point, so the area
                // reaches down to bottom.
                path.moveTo(axis[i], bottom);
                first = i;
            }
            path.lineTo(axis[i], yy);
            last = i;
        }
        // With no valid value there is no outline to close.
        if (first < 0) {
            return;
        }
        // The outline drops back to the bottom under the last valid point, and close() returns
        // along the bottom to the start.
        path.lineTo(axis[last], bottom);
        path.close();
        prepare(paint, desc, Paint.Style.FILL);
        // setAlpha has to come after prepare(), because setColor replaces alpha with the colour's
        // own.
        paint.setAlpha(0x40);
        canvas.drawPath(path, paint);
        // Alpha is put back to fully opaque, not to the alpha of the line's own colour.
        paint.setAlpha(0xFF);
    }

    /** 110: a smooth curve through the points. */
    public static void drawSpline(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                  float[] axis, int zoomIndex, int start, int end, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        Path path = new Path();
        float px = 0;
        float py = 0;
        boolean open = false;
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value)) {
                open = false;
                continue;
            }
            float x = axis[i];
            float yy = y(value, r, 0, bottom);
            if (!open) {
                path.moveTo(x, yy);
                open = true;
            } else {
                // Each step curves toward the midpoint between the previous point and this one,
                // with the previous point as control. For (0,0), (10,20) and (20,0) this gives
                // quadTo(0,0,5,10), then quadTo(10,20,15,10), and then the final lineTo below
                // reaches (20,0).
                path.quadTo(px, py, (px + x) / 2, (py + yy) / 2);
            }
            px = x;
            py = yy;
        }
        if (open) {
            // The last curve ended at a midpoint, so a straight piece reaches the final valid
            // point.
            path.lineTo(px, py);
        }
        prepare(paint, desc, Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /** 111: a dashed line through the points. */
    public static void drawDashLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int zoomIndex, int start, int end, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        prepare(paint, desc, Paint.Style.STROKE);
        // The dash is set after prepare(), because prepare() clears any path effect.
        paint.setPathEffect(DASH);
        canvas.drawPath(polyline(axis, v, start, n, range(data, v, start, end), 0, bottom), paint);
        // Clearing the dash keeps it from carrying over to the next line drawn with this paint.
        paint.setPathEffect(null);
    }

    /** 112: a thin vertical line from the bottom up to each value. */
    public static void drawHistogram(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int zoomIndex, int start, int end, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.STROKE);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (valid(value)) {
                // Each stroke runs from bottom up to the value's height on a 0..bottom scale.
                canvas.drawLine(axis[i], bottom, axis[i], y(value, r, 0, bottom), paint);
            }
        }
    }

    /**
     * 113: the band between the first two series of the line filled, from top to bottom, up to
     * the x cumulativeEnd when it is set.
     */
    public static void drawRangeBand(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int zoomIndex, int start, int end, int bottom, int top,
                                     float cumulativeEnd) {
        double[] upper = valuesAt(desc, data, 0);
        double[] lower = valuesAt(desc, data, 1);
        // Only points that both series cover are drawn.
        int n = Math.min(count(axis, upper, start, end), count(axis, lower, start, end));
        if (n == 0) {
            return;
        }
        // bothRange is given lower as its low side and upper as its high side, so the band's own
        // extremes fill the height.
        DrawData.Range r = data.getDisplayRange() != null ? data.getDisplayRange() : bothRange(lower, upper, start, start + n);
        Path path = new Path();
        int drawn = 0;
        // A cumulativeEnd of 0 or less means no limit. Otherwise the walk stops at the first x
        // past it, and drawn counts the points walked.
        for (int i = 0; i < n && (cumulativeEnd <= 0 || axis[i] <= cumulativeEnd); i++, drawn++) {
            float yy = y(upper[start + i], r, top, bottom);
            if (i == 0) {
                path.moveTo(axis[i], yy);
            } else {
                path.lineTo(axis[i], yy);
            }
        }
        // The outline goes back along the lower series from right to left, so the closed shape is
        // the band itself. With drawn = 3 it visits upper 0, 1, 2, then lower 2, 1, 0.
        for (int i = drawn - 1; i >= 0; i--) {
            path.lineTo(axis[i], y(lower[start + i], r, top, bottom));
        }
        path.close();
        prepare(paint, desc, Paint.Style.FILL);
        paint.setAlpha(0x40);
        canvas.drawPath(path, paint);
        paint.setAlpha(0xFF);
    }

    /** 114: a small cross on each point whose value is set. */
    public static void drawCross(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                 float[] axis, int zoomIndex, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.STROKE);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (valid(value) && value != 0) {
                float yy = y(value, r, top, bottom);
                // Two diagonals cross at the point, each reaching MARK_SIZE out in both
                // directions.
                canvas.drawLine(axis[i] - MARK_SIZE, yy - MARK_SIZE, axis[i] + MARK_SIZE, yy + MARK_SIZE, paint);
                canvas.drawLine(axis[i] - MARK_SIZE, yy + MARK_SIZE, axis[i] + MARK_SIZE, yy - MARK_SIZE, paint);
            }
        }
    }

    /** 115: the first two series of the line as two lines on one scale. */
    public static void drawDoubleLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                      float[] axis, int zoomIndex, int start, int end, int top, int bottom) {
        double[] first = valuesAt(desc, data, 0);
        double[] second = valuesAt(desc, data, 1);
        // Both series share the scale of the first one, so values of the second may land outside
        // top..bottom.
        DrawData.Range r = range(data, first, start, end);
        prepare(paint, desc, Paint.Style.STROKE);
        int n = count(axis, first, start, end);
        if (n > 0) {
            canvas.drawPath(polyline(axis, first, start, n, r, top, bottom), paint);
        }
        n = count(axis, second, start, end);
        if (n > 0) {
            // The second series is drawn dashed so it can be told apart from the first, which has
            // the same colour.
            paint.setPathEffect(DASH);
            canvas.drawPath(polyline(axis, second, start, n, r, top, bottom), paint);
            paint.setPathEffect(null);
        }
    }

    /**
     * 117: a level line at the last value of the window, from its point to the right end of the
     * axis, or across the whole axis when toEnd is false.
     */
    public static void drawHalfLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int start, int end, int top, int bottom, boolean toEnd) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        // The walk goes back from the last window point to the last valid value. An empty window
        // or a null series gives n = 0, and nothing is drawn.
        for (int i = n - 1; i >= 0; i--) {
            double value = v[start + i];
            if (valid(value)) {
                float yy = y(value, range(data, v, start, end), top, bottom);
                prepare(paint, desc, Paint.Style.STROKE);
                // The line ends at the last x of the whole axis. It starts at the value's own
                // point when toEnd is true and at the first axis x when toEnd is false.
                canvas.drawLine(toEnd ? axis[i] : axis[0], yy, axis[axis.length - 1], yy, paint);
                return;
            }
        }
    }

    /** 118: a dot on every point. */
    public static void drawPoints(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                  float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (valid(value)) {
                // Dots have half the marker radius, which is 2 pixels.
                canvas.drawCircle(axis[i], y(value, r, top, bottom), MARK_SIZE / 2, paint);
            }
        }
    }

    /**
     * 120: a red triangle pointing up under the bottom for a positive value (a buy) and a green
     * one pointing down at the top for a negative value (a sell).
     */
    public static void drawTriangles(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int zoomIndex, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        // The description's colour is not used; each triangle sets its own colour by sign.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (!valid(value) || value == 0) {
                continue;
            }
            Path path = new Path();
            float x = axis[i];
            if (value > 0) {
                paint.setColor(UP_COLOR);
                // A positive value gives a triangle with its base on bottom, 2 * MARK_SIZE wide,
                // and its tip 2 * MARK_SIZE above.
                path.moveTo(x, bottom - 2 * MARK_SIZE);
                path.lineTo(x - MARK_SIZE, bottom);
                path.lineTo(x + MARK_SIZE, bottom);
            } else {
                paint.setColor(DOWN_COLOR);
                // A negative value gives a triangle with its base on top and its tip 2 * MARK_SIZE
                // below, pointing down.
                path.moveTo(x, top + 2 * MARK_SIZE);
                path.lineTo(x - MARK_SIZE, top);
                path.lineTo(x + MARK_SIZE, top);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 121: level lines across the width at each value of the line's series (reference prices),
     * dashed when the options say so; nothing when they hide lines.
     */
    public static void drawAxisLines(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     CurveGraph.CurveDisplayOptions options, int width, int top, int bottom) {
        // Null options mean the lines are shown; only options that exist and turn lines off stop
        // drawing.
        if (options != null && !options.showLines) {
            return;
        }
        double[] v = firstValues(desc, data);
        if (v == null) {
            return;
        }
        // The scale covers the whole series, not a window, since these lines are not tied to
        // points.
        DrawData.Range r = range(data, v, 0, v.length);
        prepare(paint, desc, Paint.Style.STROKE);
        if (options != null && options.dashed) {
            paint.setPathEffect(DASH);
        }
        for (double value : v) {
            // Values outside the range are skipped. This matters only when a display range is set,
            // because a range computed from the series already covers every valid value.
            if (valid(value) && value >= r.getMin() && value <= r.getMax()) {
                float yy = y(value, r, top, bottom);
                canvas.drawLine(0, yy, width, yy, paint);
            }
        }
        paint.setPathEffect(null);
    }

    /**
     * The label of the options at the first level line of the series, at the right end.
     */
    public static void drawLabelLine(Canvas canvas, Paint paint, CurveGraph.CurveDisplayOptions options, DrawData data,
                                     CurveLineParser.EQCurveLineDesc desc, int width, int top, int bottom) {
        if (options == null || options.label == null) {
            return;
        }
        double[] v = firstValues(desc, data);
        if (v == null) {
            return;
        }
        // Only the first valid value of the series places the label, with its baseline 2 pixels
        // above the line and its right edge at width.
        for (double value : v) {
            if (valid(value)) {
                float yy = y(value, range(data, v, 0, v.length), top, bottom);
                prepare(paint, desc, Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(options.label, width, yy - 2, paint);
                // Alignment goes back to LEFT rather than to whatever it was before.
                paint.setTextAlign(Paint.Align.LEFT);
                return;
            }
        }
    }

    /** 122: the area between the line and its zero level filled, red above and green below. */
    public static void drawBandArea(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        // At least two points are needed to make a single filled piece.
        if (n < 2) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        // Zero is clamped into the range in the same way as for bars, so the fill's base stays
        // inside top..bottom.
        float zero = y(Math.max(r.getMin(), Math.min(0, r.getMax())), r, top, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (int i = 1; i < n; i++) {
            double a = v[start + i - 1];
            double b = v[start + i];
            if (!valid(a) || !valid(b)) {
                continue;
            }
            // Each neighbouring pair gets its own four-sided piece, from the base line up to both
            // values.
            Path path = new Path();
            path.moveTo(axis[i - 1], zero);
            path.lineTo(axis[i - 1], y(a, r, top, bottom));
            path.lineTo(axis[i], y(b, r, top, bottom));
            path.lineTo(axis[i], zero);
            path.close();
            // The colour follows the sign of the pair's sum, and a piece that crosses zero is not
            // split. For a = 3 and b = -1 the sum is 2, so the piece is red.
            paint.setColor(a + b >= 0 ? UP_COLOR : DOWN_COLOR);
            // Alpha is set after setColor on each piece, because setColor replaces it with the
            // colour's own.
            paint.setAlpha(0x60);
            canvas.drawPath(path, paint);
        }
        paint.setAlpha(0xFF);
    }

    /** 123: the highest and lowest value of the window written at their points. */
    public static void drawTextMark(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                    float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        int hi = -1;
        int lo = -1;
        for (int i = 0; i < n; i++) {
            if (!valid(v[start + i])) {
                continue;
            }
            // Strict comparisons keep the earliest index when several points tie for highest or
            // lowest.
            if (hi < 0 || v[start + i] > v[start + hi]) {
                hi = i;
            }
            if (lo < 0 || v[start + i] < v[start + lo]) {
                lo = i;
            }
        }
        if (hi < 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        prepare(paint, desc, Paint.Style.FILL);
        // Decimals come from the data when the description asks for the server's value, and from
        // the description's parameter otherwise.
        int decimal = desc.useServerDecimal() ? data.getDecimal() : desc.getParamDec();
        // A negative count is clamped to 0. A decimal of 2 builds the format "%.2f".
        String fmt = "%." + Math.max(0, decimal) + "f";
        // Locale.US keeps a dot as the decimal mark. The high value is written 2 pixels above its
        // point, and the low value one text height below its point so it sits under it.
        canvas.drawText(String.format(java.util.Locale.US, fmt, v[start + hi]), axis[hi], y(v[start + hi], r, top, bottom) - 2, paint);
        canvas.drawText(String.format(java.util.Locale.US, fmt, v[start + lo]), axis[lo], y(v[start + lo], r, top, bottom) + paint.getTextSize(), paint);
    }

    /** 124: the last value of the line written at the right end at its height. */
    public static void drawPriceMark(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int top, int bottom) {
        double[] v = firstValues(desc, data);
        if (v == null || axis == null || axis.length == 0) {
            return;
        }
        // This reads the whole series, not a window, and writes the last valid value at the last x
        // of the axis, right-aligned.
        for (int i = v.length - 1; i >= 0; i--) {
            if (valid(v[i])) {
                float yy = y(v[i], range(data, v, 0, v.length), top, bottom);
                int decimal = desc.useServerDecimal() ? data.getDecimal() : desc.getParamDec();
                prepare(paint, desc, Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.format(java.util.Locale.US, "%." + Math.max(0, decimal) + "f", v[i]),
                        axis[axis.length - 1], yy - 2, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                return;
            }
        }
    }

    /** 125: a light vertical stripe behind each point whose value is set. */
    public static void drawStripe(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                  float[] axis, int start, int end, int top, int bottom) {
        double[] v = firstValues(desc, data);
        // There is no early return; with n = 0 the loop just draws nothing.
        int n = count(axis, v, start, end);
        float half = barWidth(axis) / 2;
        prepare(paint, desc, Paint.Style.FILL);
        // The stripe alpha is set after prepare(), since setColor there replaces it, and it is
        // reset after the loop.
        paint.setAlpha(0x30);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (valid(value) && value != 0) {
                // Each stripe is one bar wide and runs the full height from top to bottom.
                canvas.drawRect(axis[i] - half, top, axis[i] + half, bottom, paint);
            }
        }
        paint.setAlpha(0xFF);
    }

    /** 126: the line drawn with the owning graph's paint. */
    public static void drawWithOwner(CurveGraph owner, Canvas canvas, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int start, int end, int top, int bottom) {
        // Draws with the owning graph's paint rather than a paint from the caller, so owner must
        // not be null.
        drawLine(canvas, owner.paint, desc, data, axis, start, end, top, bottom);
    }

    /**
     * 127: each compared curve of the source in its colour, as the change against its first
     * value, on the scale of the line's own change against its first value.
     */
    public static void drawOverlay(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                   CurveGraph.CurveSource source, float[] axis, int width, int start, int end,
                                   int top, int bottom) {
        double[] own = firstValues(desc, data);
        if (source == null || source.items == null || own == null) {
            return;
        }
        // The base is the first valid value of the whole series, not of the window.
        double base = Double.NaN;
        for (double value : own) {
            if (valid(value)) {
                base = value;
                break;
            }
        }
        DrawData.Range ownRange = range(data, own, start, end);
        if (!valid(base) || base == 0) {
            return;
        }
        // The line's own window range is turned into change against the base. With base 100 and
        // range 90..120 the new range is -0.1..0.2.
        DrawData.Range r = new DrawData.Range(ownRange.getMin() / base - 1, ownRange.getMax() / base - 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        for (CurveSourceItem item : source.items) {
            double[] v = item.getValues();
            int n = count(axis, v, start, end);
            double first = Double.NaN;
            // Each compared curve is measured against its own first valid value.
            for (int i = 0; v != null && i < v.length; i++) {
                if (valid(v[i])) {
                    first = v[i];
                    break;
                }
            }
            if (n == 0 || !valid(first) || first == 0) {
                continue;
            }
            double[] change = new double[v.length];
            for (int i = 0; i < v.length; i++) {
                // Invalid values stay NaN, so polyline breaks the curve there. With a first value
                // of 50, a value of 55 gives 0.1 and lands at the same height as 110 on the line
                // itself.
                change[i] = valid(v[i]) ? v[i] / first - 1 : Double.NaN;
            }
            paint.setColor(item.getColor());
            // The clip keeps curves that leave the line's own scale inside 0..width and
            // top..bottom, and restore() stops the clip from affecting later drawing.
            canvas.save();
            canvas.clipRect(0, top, width, bottom);
            canvas.drawPath(polyline(axis, change, start, n, r, top, bottom), paint);
            canvas.restore();
        }
    }

    /** 135: a short level tick at each point's value, half a bar wide on each side. */
    public static void drawShortLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc desc, DrawData data,
                                     float[] axis, int start, int end, int bottom) {
        double[] v = firstValues(desc, data);
        int n = count(axis, v, start, end);
        if (n == 0) {
            return;
        }
        DrawData.Range r = range(data, v, start, end);
        // Each tick is one bar width long, centred on the point, and its height is scaled between
        // 0 and bottom.
        float half = barWidth(axis) / 2;
        prepare(paint, desc, Paint.Style.STROKE);
        for (int i = 0; i < n; i++) {
            double value = v[start + i];
            if (valid(value)) {
                float yy = y(value, r, 0, bottom);
                canvas.drawLine(axis[i] - half, yy, axis[i] + half, yy, paint);
            }
        }
    }
}
