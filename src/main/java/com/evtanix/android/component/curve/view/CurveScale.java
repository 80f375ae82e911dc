/*
 * Draws the labels of a curve chart's axis scale from a ScaleColorable model that gives each label
 * its text and color. Data reaches the model through updateWithData, updateCursor, refreshCursor
 * or setModelRange, and the text is formatted against the DrawData of the parent CurveUnit. draw
 * translates the canvas, then draws either one left-aligned label or the full set. The full set is
 * spread across the width for HORIZONTAL, down the height for VERTICAL, or drawn as a column of
 * scaled images in MODE_SECONDARY. Most setters only change flags or model settings that these
 * paths read later.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.util.HexinUtils;

import unnamed.AmLog;
import unnamed.CurveElement;
import unnamed.CurveUnit;
import unnamed.CurveDataGraphModel;
import unnamed.DrawData;
import unnamed.KlineUnit2;
import unnamed.NumberFormatter;
import unnamed.ScaleColorable;

public class CurveScale extends CurveElement {
    /**
     * MODE_SECONDARY makes drawScaleLabels draw the model's images instead of text; any other
     * value draws text.
     */
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    private boolean multiLine;
    private boolean fixedPrecision;
    private boolean showGrid;
    private boolean singleLabel;
    private ScaleColorable dataModel;
    private boolean autoLayout;
    private ScaleAlign align = ScaleAlign.LEFT;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    private ScaleOrientation orientation = ScaleOrientation.HORIZONTAL;
    /**
     * count is the label count also given to the model; size is set only by the four-argument
     * constructor, and both must be positive before either draw path draws anything.
     */
    private int count, size;
    private int displayMode = MODE_PRIMARY;
    /**
     * Loop position skipped when drawing, -1 skipping none; in HORIZONTAL mode it counts screen
     * positions, not model indexes, since the two run in reverse.
     */
    private int hiddenIndex = -1;
    private boolean useStockData = false;
    private boolean usePriceLine = false;
    private boolean centerLabels = false;
    /**
     * More loop positions skipped like hiddenIndex; null or empty skips none.
     */
    private int[] excludedIndexes;
    private boolean useAltDraw;
    /** Whether the labels are drawn; a scale without them still keeps its place and grid. */
    private boolean showLabels = true;
    /**
     * Same object as the inherited paint, so every color, alignment and alpha change made here is
     * made on that paint.
     */
    private final Paint textPaint = paint;
    /** 1 when the server sets the labels (their count and hidden index), 0 otherwise. */
    private int scaleType;

    public enum ScaleOrientation {

        HORIZONTAL,
        VERTICAL
    }

    ;

    public enum ScaleAlign {
        LEFT,
        RIGHT
    }

    ;

    public CurveScale() {
    }

    /**
     * With autoLayout the model is set up here for display mode 2, fixed precision and auto scale;
     * setAutoLayout later changes only this class's flag and leaves the model as it is.
     */
    public CurveScale(int count, ScaleOrientation orientation, boolean adjusted, boolean autoLayout) {
        super();
        this.count = this.size = count;
        this.orientation = orientation;
        this.autoLayout = autoLayout;
        dataModel = new ScaleColorable();
        dataModel.setCount(count);
        dataModel.setAdjusted(adjusted);
        dataModel.init();
        if (autoLayout) {
            dataModel.setDisplayMode(2);
            dataModel.setFixedPrecision(true);
            dataModel.setAutoScale(true);
        }
        textPaint.setTextSize(14f);
        textPaint.setAntiAlias(true);
    }

    public void setDataModel(ScaleColorable dataModel) {
        this.dataModel = dataModel;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /** Labels as the change to the reference price in percent. */
    public void setPercentMode(boolean percentMode) {
        dataModel.setDisplayMode(percentMode ? ScaleColorable.DISPLAY_PERCENT : ScaleColorable.DISPLAY_VALUE);
    }

    /** The labels' kind: 0 values, 1 change in percent, 2 values chosen by the scale. */
    public void setLabelType(int labelType) {
        dataModel.setDisplayMode(labelType);
    }

    /** Drawn over the graph, inside its edge, taking no room of its own. */
    public void setDrawInside(boolean drawInside) {
        layoutParams.overlay = drawInside;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public void setOrientation(ScaleOrientation orientation) {
        this.orientation = orientation;
    }

    public void setAlign(ScaleAlign align) {
        this.align = align;
    }

    public void setScaleAlign(ScaleAlign align) {
        setAlign(align);
    }

    /**
     * The number of decimals of the labels.
     */
    public void setPrecision(int precision) {
        setDecimal(precision);
    }

    /**
     * Ignored when no model is set.
     */
    public void selectItem(int n) {

        if (dataModel != null) {
            dataModel.select(n);
        }
    }

    /**
     * Chooses between text and image drawing in drawScaleLabels; it does not change the model's
     * display mode.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onMeasure(int parentWidth, int parentHeight) {
        super.onMeasure(parentWidth, parentHeight);
        if (singleLabel) {
            height = (int) (layoutParams.paddingBottom + getTextHeight());
        }

    }

    @Override
    public void onDraw(int invalidateArea, int width, Canvas canvas) {
        //do nothing
    }

    // 扩展数据 33553 存在时显示最新值
    public void applyExtData(DrawData curve) {
        if (curve.getExtraData() == null) {
            return;
        }
        // Only turns the latest-value display on, and only for auto-layout scales not fed by the
        // price line; nothing here turns it off again.
        if (curve.getExtraData().getExtData(33553) != null && usePriceLine == false && autoLayout) {
            dataModel.setShowLatest(true);
        }
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    /**
     * Leaves size untouched.
     */
    public void setCount(int count) {
        this.count = count;
        dataModel.setCount(count);
    }

    /**
     * The same model update as refreshCursor and the vertical branch of updateWithData: the
     * entry's min, max, step and auto-range flag go straight to the model.
     */
    public void updateCursor(DrawData.Entry entry) {
        if (entry != null && dataModel != null) {
            dataModel.update(entry.getMin(), entry.getMax(), entry.getStep(), true, entry.isAutoRange());
        }
    }


    /**
     * Draws only when the model holds exactly one non-empty item; the baseline sits one ascent
     * below the top padding, so the top of the text meets the padding, and alignment is forced to
     * LEFT on the shared paint.
     */
    private void drawSingleText(Canvas canvas) {

        if (dataModel == null) {
            AmLog.logDebug("AM_CURVE", "CurveScale_paintScale model is null");
            return;
        }

        if (count <= 0 || size <= 0) {
            return;
        }

        int n = dataModel.getItemCount();
        if (n != 1) {
            return;
        }

        String value = dataModel.getText(0);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        int startX = layoutParams.paddingLeft;
        int startY = layoutParams.paddingTop;
        float x = startX;
        float y = startY + Math.abs(textPaint.ascent());
        int color = dataModel.getColor(0);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(value, x, y, textPaint);
    }

    private void drawScaleLabels(Canvas canvas) {
        if (dataModel == null) {
            AmLog.logDebug("AM_CURVE", "CurveScale_paintScale model is null");
            return;
        }
        if (count <= 0 || size <= 0 || !showLabels) {
            return;
        }
        int startX = layoutParams.paddingLeft;
        int startY = layoutParams.paddingTop;

        int endX = width - layoutParams.paddingRight;
        int endY = height - layoutParams.paddingBottom;

        // These locals shadow the fields and hold the content box inside the padding; the fields
        // were read just above to find its edges.
        float width = endX - startX;
        float height = endY - startY;
        if (displayMode == MODE_SECONDARY) {

            int num = dataModel.getImageCount();
            if (num <= 0) {
                return;
            }
            // Each image gets a row of equal height; a single image uses the whole height.
            if (num > 1) {
                height = height / num;
            }
            for (int i = 0; i < num; i++) {
                BitmapDrawable dr = (BitmapDrawable) dataModel.getImage(i);
                Bitmap originalbitmap = dr.getBitmap();
                // A content width of zero falls back to the layout width less the left padding,
                // capped at the bitmap's own width.
                if (width == 0) {
                    width = layoutParams.width - layoutParams.paddingLeft;
                    if (width > originalbitmap.getWidth()) {
                        width = originalbitmap.getWidth();
                    }
                }
                float scale = 1f;
                // shrink in steps of 0.1 until the image fits the cell, drawing at 0.1 if it never does
                for (int step = 10; step > 0; step--) {
                    scale = step / 10f;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap newbitmap = Bitmap.createBitmap(originalbitmap, 0, 0,
                            originalbitmap.getWidth(),
                            originalbitmap.getHeight(), matrix, false);
                    // Example: a 100x40 bitmap in a 60x30 cell is still too wide at scales 1.0 to
                    // 0.6; at 0.5 it is 50x20, below both limits, so it is drawn at half size.
                    if ((newbitmap.getWidth() < width
                            && newbitmap.getHeight() < height) || step == 1) {
                        // Centred in its cell, measured from the canvas origin rather than the
                        // left padding, and moved down one row height per image.
                        canvas.drawBitmap(newbitmap,
                                (width - newbitmap.getWidth()) / 2,
                                (height - newbitmap.getHeight()) / 2
                                        + i * height, textPaint);
                        break;
                    }
                }
            }
        } else {
            int n = dataModel.getItemCount();
            if (n <= 0) {
                return;
            }
            // ascent is negative, so baseHeight is the baseline that puts the top of the first
            // label at the top padding.
            float textHeight = textPaint.descent() - textPaint.ascent();
            int baseHeight = (int) (startY - textPaint.ascent());
            float spacing = 0;
            float step = 0;
            float x = startX;
            float y = baseHeight;
            // max is the last label position taken from the model's last index and is used for
            // spacing and for choosing end alignment; advance is the last of the n item positions.
            int max = dataModel.getLastIndex() - 1;
            int advance = n - 1;
            DrawData chart = getChart();
            // Without a parent CurveUnit there is no data to format against, so nothing is drawn.
            if (chart == null) {
                return;
            }
            switch (orientation) {
                case HORIZONTAL:
                    // Labels sit max gaps apart across the width; with a single item the spacing
                    // stays 0.
                    if (n > 1) spacing = width / max;
                    for (int i = 0; i < n; i++) {

                        if (i == hiddenIndex || isExcluded(i)) {
                            continue;
                        }
                        // Labels are read in reverse, so the leftmost one is the model's last
                        // item.
                        int realIndex = advance - i;
                        String value = dataModel.getText(realIndex);
                        StringBuffer message = new StringBuffer();
                        CurveLineParser.EQCurveLineDesc desc = dataModel.getCurveLineDesc();
                        // Only single-line, non-empty labels that are not time values are
                        // reformatted; the rest are drawn as the model gives them.
                        if (!multiLine && !"".equals(value) && desc != null && !desc.isTimeType()) {
                            int decimal = desc.useServerDecimal() ? chart.getDecimal() : desc.getParamDec();
                            double doubleValue = Double.parseDouble(value);
                            float paramDiv;
                            if (desc.getParamDiv() != 1.0F) {
                                paramDiv = desc.getParamDiv();
                                doubleValue /= paramDiv;
                            } else {
                                paramDiv = 1.0F;
                            }
                            // The format range is set at position 0, from the first and last items
                            // divided by the same divisor, before the other labels are formatted.
                            if (i == 0) {
                                DrawData.setFormatRange(Double.parseDouble(dataModel.getText(0)) / paramDiv,
                                        Double.parseDouble(dataModel.getText(advance)) / paramDiv);
                            }
                            DrawData.formatValue(doubleValue, message);
                            // When DrawData's format type is 1, NumberFormatter also formats into
                            // message, with no decimals from 10000 upward.
                            if (DrawData.formatType == 1L) {
                                if (doubleValue >= 10000.0) {
                                    NumberFormatter.format(doubleValue, 0, true, message);
                                } else {
                                    NumberFormatter.format(doubleValue, decimal, true, message);
                                }
                            }
                            value = message.toString();
                        }
                        if (value == null) {
                            continue;
                        }
                        int color = dataModel.getColor(realIndex);
                        textPaint.setColor(color);
                        // With max 2 the middle label sits at the model's ratio of the width
                        // rather than the midpoint: width 300 and ratio 0.4 put it at startX +
                        // 120, while the ends stay at startX and startX + 300.
                        x = startX + (i == 1 && max == 2 ? dataModel.getRatio() * width : i * spacing);
                        // End labels align inward so they stay inside the box; labels between them
                        // are centred on their point.
                        if (i == 0) {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                        } else if (i == max) {
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                        } else {
                            textPaint.setTextAlign(Paint.Align.CENTER);
                        }
                        // Centred mode splits the width into five slots and right-justifies the n
                        // labels in them: width 500 and n 3 give slots of 100 and keyLeft 200, so
                        // a 60-wide first label starts at 20 + 200 = 220; a label wider than its
                        // slot keeps the earlier x, now left-aligned.
                        if (centerLabels) {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            float labelWidth = textPaint.measureText(value);
                            float prefixWidth = width / 5;
                            float keyLeft = (5 - n) * prefixWidth;
                            if (prefixWidth > labelWidth) {
                                x = (prefixWidth - labelWidth) / 2 + i * prefixWidth + keyLeft;
                            }
                        }
                        y = baseHeight;
                        canvas.drawText(value, x, y, textPaint);
                    }
                    break;
                case VERTICAL:
                    // Labels run from top to bottom at step intervals, anchored at the right edge
                    // of the box and aligned by textAlign; unlike the horizontal ones they are
                    // read in model order.
                    if (n > 1) step = height / max;
                    x = endX;
                    textPaint.setTextAlign(textAlign);
                    for (int i = 0; i < n; i++) {
                        if (i == hiddenIndex || isExcluded(i)) {
                            continue;
                        }
                        String value = dataModel.getText(i);
                        StringBuffer message = new StringBuffer();
                        // String and date labels skip number formatting; numeric ones reset the
                        // format range from the first and last items at every position.
                        if (!dataModel.isStringValue() && !dataModel.isDateValue()) {
                            double doubleValue = Double.parseDouble(value);
                            DrawData.setFormatRange(Double.parseDouble(dataModel.getText(0)),
                                    Double.parseDouble(dataModel.getText(advance)));
                            DrawData.formatValue(doubleValue, message);
                            if (DrawData.formatType == 1L) {
                                if (doubleValue >= 10000.0) {
                                    NumberFormatter.format(doubleValue, 0, true, message);
                                } else {
                                    NumberFormatter.format(doubleValue, dataModel.getDecimal(), true, message);
                                }
                            }
                            value = message.toString();
                            if (value == null) {
                                continue;
                            }
                        }
                        /******************************** 百分比 *********************************************************************/
                        if (dataModel.percent) {
                            // A non-negative numeric label gets a leading plus sign and a trailing
                            // percent sign, added to the formatted text already in message.
                            if (HexinUtils.isNumerical(value) && Double.parseDouble(value) >= 0) {
                                value = message.insert(0, '+').append('%').toString();
                            }
                            if (value == null) {
                                continue;
                            }
                        }
                        int color = dataModel.getColor(i);
                        textPaint.setColor(color);
                        // setColor also sets the alpha, so this dimming, applied after it, affects
                        // only the current label and is replaced on the next one.
                        if (this.parentElement != null
                                && parentElement instanceof KlineUnit2
                                && HexinUtils.isLandscape()) {

                            textPaint.setAlpha(159);
                        }
                        // The top label touches the top padding, the middle ones are centred on
                        // their grid line, and the last ends at the bottom edge: startY 0, height
                        // 200, max 2, ascent -12 and descent 4 give baselines 12, 104 and 196, the
                        // last text reaching 196 + 4 = 200.
                        y = baseHeight + step * i;
                        if (i != 0) {
                            if (i == max) {
                                y = y - textHeight;
                            } else {
                                y = y - textHeight / 2f;
                            }
                        }
                        // For the last label the extra lines stack upward from its baseline,
                        // keeping the block above the bottom edge; for the others they stack
                        // downward.
                        if (multiLine) {
                            String[] lines = value.split("\n");
                            for (int k = 0; k < lines.length; k++) {
                                canvas.drawText(lines[k], x, y, textPaint);
                                if (i == max) {
                                    y = y - textHeight;
                                } else {
                                    y = y + textHeight;
                                }
                            }
                        } else {
                            canvas.drawText(value, x, y, textPaint);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Horizontal scales run exactly one model update, tried in this order: stock series, price
     * line, single-label refresh, alternate lines, then plain labels. Vertical scales apply the
     * extra-data flag and then take the range of the chart's entry.
     */
    public void updateWithData(CurveDataGraphModel data) {
        DrawData chart = getChart();
        if (chart == null || data == null) {
            return;
        }
        if (orientation == ScaleOrientation.HORIZONTAL) {
            if (useStockData) {
                dataModel.updateSeries(chart, data);
            } else if (usePriceLine) {
                dataModel.updateData(chart, data);
            } else if (singleLabel) {
                refreshModel();
            } else if (useAltDraw) {
                dataModel.updateLines(chart);
            } else {
                dataModel.updateLabels(chart);
            }
        } else if (orientation == ScaleOrientation.VERTICAL) {
            DrawData.Entry entry = chart.getEntry();
            if (entry != null && dataModel != null) {
                applyExtData(chart);
                dataModel.update(entry.getMin(), entry.getMax(), entry.getStep(), true, entry.isAutoRange());
            }
        }
    }

    public void refreshCursor(DrawData.Entry entry) {
        if (entry != null && dataModel != null) {
            dataModel.update(entry.getMin(), entry.getMax(), entry.getStep(), true, entry.isAutoRange());
        }
    }

    public void reset() {
        if (dataModel != null) {
            dataModel.reset();
        }

    }

    public void draw(Canvas canvas) {
        // restore pops a state saved earlier, so the canvas must hold a saved state before the
        // first call; the new save gives the next draw a state to restore, and that restore
        // removes this translation.
        canvas.restore();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        if (singleLabel) {
            drawSingleText(canvas);
        } else {
            drawScaleLabels(canvas);
        }
    }

    public int getLabelCount() {
        // Returns the model's decimal setting.
        return dataModel.getDecimal();
    }

    public ScaleColorable getDataModel() {
        return dataModel;
    }

    public ScaleOrientation getOrientation() {
        return orientation;
    }

    public ScaleAlign getAlign() {
        return align;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public int getCount() {
        return count;
    }

    /**
     * Has an effect only in single-label mode with a model set.
     */
    public void refreshModel() {
        if (singleLabel && dataModel != null) {
            dataModel.refresh();
        }
    }

    public boolean isSingleLabel() {
        return singleLabel;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public boolean isFixedPrecision() {
        return fixedPrecision;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    public void setSingleLabel(boolean singleLabel) {
        this.singleLabel = singleLabel;
    }

    /**
     * The label count the data asks for.
     */
    public void setScaleCount(int count) {
        setCount(count);
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Whether the label count and hidden index come from the data (scale type 1).
     */
    public boolean needScaleCount() {
        return scaleType == 1;
    }

    /**
     * Shows range on the scale, its labels spread evenly from min to max.
     */
    public void setModelRange(DrawData.Range range) {
        if (range == null || dataModel == null) {
            return;
        }
        // Example: min 10, max 20 and count 3 give step 5; a count of 1 or less divides by 1, so
        // the step is the whole range. The auto-range flag passed is false.
        double step = (range.getMax() - range.getMin()) / Math.max(1, count - 1);
        dataModel.update(range.getMin(), range.getMax(), step, true, false);
    }

    public void setDivisor(int divisor) {
        dataModel.setDivisor(divisor);
    }

    public void setDecimal(int decimal) {
        dataModel.setDecimal(decimal);
    }

    public void setCenterLabels(boolean centerLabels) {
        this.centerLabels = centerLabels;
    }

    public void setLabelSpacing(int spacing) {
        dataModel.setLabelSpacing(spacing);
    }

    public void setMultiLine(boolean multiLine) {
        // Turning multi-line on also tells the model to split and wrap its text; turning it off
        // changes only this class's flag.
        this.multiLine = multiLine;
        if (dataModel != null && multiLine) {
            dataModel.setMultiLine(multiLine);
            dataModel.setWrapText(multiLine);
        }
    }

    public void setFixedPrecision(boolean fixedPrecision) {
        this.fixedPrecision = fixedPrecision;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setUsePriceLine(boolean usePriceLine) {
        this.usePriceLine = usePriceLine;
    }

    public void setHiddenIndex(int hiddenIndex) {
        this.hiddenIndex = hiddenIndex;
    }

    public void setExcludedIndexes(int[] indexArray) {
        this.excludedIndexes = indexArray;
    }

    public void setUseAltDraw(boolean useAltDraw) {
        this.useAltDraw = useAltDraw;
    }

    public void setUseStockData(boolean useStockData) {
        this.useStockData = useStockData;
    }

    /**
     * Null unless the parent is a CurveUnit; updateWithData and the text path of drawScaleLabels
     * return early on null.
     */
    private DrawData getChart() {
        CurveElement parent = getParent();
        if (parent != null && parent instanceof CurveUnit) {
            return ((CurveUnit) parent).getCurveData();
        }
        return null;
    }

    /**
     * A linear scan, run once for each label position drawn.
     */
    private boolean isExcluded(int index) {
        if (excludedIndexes == null || excludedIndexes.length <= 0) {
            return false;
        }
        for (int i = 0; i < excludedIndexes.length; i++) {
            if (index == excludedIndexes[i]) {
                return true;
            }
        }
        return false;
    }

}
