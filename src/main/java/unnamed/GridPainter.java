/*
 * Draws a chart's background grid with a single shared Paint: solid outer edges chosen by the
 * edgeFlags bitmask and dashed inner lines. drawGrid picks either a uniform layout of rowCount by
 * columnCount cells or, when a SegmentModel is set, uniform rows with vertical separators placed
 * by segment weights. Both layouts inset the padded area by strokeInset and draw the horizontal
 * lines first, then the vertical ones, then the optional highlight border. Helpers switch the path
 * effect per line, and each one sets the effect it needs before it draws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class GridPainter extends CurveElement {
    /**
     * Dash pattern of 4 px on and 4 px off. Every GridPainter shares it because it is static.
     */
    public static PathEffect dashEffect = new DashPathEffect(new float[]{4.0f, 4.0f, 4.0f, 4.0f}, 0.0f);
    /**
     * Half-pixel inset on each side, so that a 1 px stroke lies inside the padded area instead of
     * straddling its border.
     */
    private static float strokeInset = 0.5f;
    private int rowCount;
    private int highlightColor;
    private int columnCount;
    private boolean highlightEnabled;
    private Path reusablePath;
    private SegmentModel segmentModel;
    /**
     * Bitmask of the outer edges to draw, built from the EDGE_ constants; 15 sets all four bits.
     */
    private int edgeFlags = 15;
    public static final int EDGE_ALL = 15;
    public static final int EDGE_DEFAULT = 1;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_TOP = 2;
    public static final int EDGE_RIGHT = 4;
    public static final int EDGE_BOTTOM = 8;

    public GridPainter(int rows, int columns) {
        setGridSize(rows, columns);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        // setFlags replaces all other paint flags.
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeWidth(1.0f);
    }

    private void drawVerticalLines(float left, float top, float right, float bottom, Canvas canvas) {
        // Edges are solid; the dash effect is switched on only for each inner line below.
        this.paint.setPathEffect(null);
        if ((this.edgeFlags & EDGE_LEFT) == EDGE_LEFT) {
            canvas.drawLine(left, top, left, bottom, this.paint);
        }
        if ((this.edgeFlags & EDGE_RIGHT) == EDGE_RIGHT) {
            canvas.drawLine(right, top, right, bottom, this.paint);
        }
        // Example: columnCount 3 and right 300 give a spacing of 100, so dashed lines go at left +
        // 100 and left + 200. Only columnCount - 1 lines are drawn because the outer edges are
        // handled above.
        float spacing = right / this.columnCount;
        for (int index = 1; index <= this.columnCount - 1; index++) {
            float x = (index * spacing) + left;
            this.paint.setPathEffect(dashEffect);
            // obtainPath empties the single shared Path, so each line must be drawn before the
            // next call reuses it.
            Path path = obtainPath();
            path.moveTo(x, top);
            path.lineTo(x, bottom);
            canvas.drawPath(path, this.paint);
            // Clearing the effect after each line leaves the paint solid for whatever is drawn
            // next.
            this.paint.setPathEffect(null);
        }
    }

    /**
     * Vertical lines for segmented mode: outer edges per edgeFlags, then one separator between
     * each pair of neighbouring segments. The edges use the path effect that drawHorizontalLines
     * leaves behind, which is none. This method can end with the dash effect still set.
     */
    private void drawSegmentLines(float left, float top, float right, float bottom, Canvas canvas) {
        float lineX;
        if ((this.edgeFlags & EDGE_LEFT) == EDGE_LEFT) {
            canvas.drawLine(left, top, left, bottom, this.paint);
        }
        if ((this.edgeFlags & EDGE_RIGHT) == EDGE_RIGHT) {
            canvas.drawLine(right, top, right, bottom, this.paint);
        }
        float offset = strokeInset;
        int[] weights = this.segmentModel.getSegmentWeights();
        // Index of the separator drawn solid. A value outside 0 to length - 2 leaves every
        // separator dashed.
        int solidIndex = this.segmentModel.getSolidLineIndex();
        int length = weights.length;
        // Example: weights {1, 2, 1}, total weight 4 and right 400 give a unit of 100. The offsets
        // become 100.5 and 300.5, and the loop stops after length - 1 separators, so no line
        // follows the last segment.
        float unit = right / this.segmentModel.getTotalWeight();
        for (int index = 0; index < length - 1; index++) {
            offset += weights[index] * unit;
            // the separator at the solid index is drawn without dashes
            if (index == solidIndex) {
                this.paint.setPathEffect(null);
                lineX = offset;
            } else {
                this.paint.setPathEffect(dashEffect);
                lineX = offset;
            }
            Path path = obtainPath();
            path.moveTo(lineX, top);
            path.lineTo(lineX, bottom);
            canvas.drawPath(path, this.paint);
        }
    }

    /**
     * Draws two open outlines. One joins the grid's top corners to y = strokeInset and the other
     * joins its bottom corners to height - strokeInset, framing the bands above and below the
     * grid. The effect is cleared first because drawSegmentLines can leave the dash set. The
     * stroke uses the base color that drawHorizontalLines restored.
     */
    private void drawHighlightBorder(float left, float top, float right, float bottom, Canvas canvas) {
        this.paint.setPathEffect(null);
        Path path = obtainPath();
        path.moveTo(left, top);
        path.lineTo(left, strokeInset);
        path.lineTo(right, strokeInset);
        path.lineTo(right, top);
        canvas.drawPath(path, this.paint);
        // Reset before the second outline; without it the first outline would be stroked again
        // along with the second.
        path.reset();
        path.moveTo(left, bottom);
        path.lineTo(left, this.height - strokeInset);
        path.lineTo(right, this.height - strokeInset);
        path.lineTo(right, bottom);
        canvas.drawPath(path, this.paint);
    }

    /**
     * Returns one lazily created Path that is emptied on every call, so a caller must finish
     * drawing before it calls again.
     */
    private Path obtainPath() {
        if (this.reusablePath == null) {
            this.reusablePath = new Path();
        } else {
            this.reusablePath.reset();
        }
        return this.reusablePath;
    }

    /**
     * The top and bottom edges take highlightColor when highlighting is on. Inner lines switch
     * back to the saved base color, and the method restores that color at the end so later helpers
     * draw in it.
     */
    private void drawHorizontalLines(float left, float top, float right, float bottom, Canvas canvas) {
        float topY;
        int color = this.paint.getColor();
        if (this.highlightEnabled) {
            this.paint.setColor(this.highlightColor);
        }
        this.paint.setPathEffect(null);
        if ((this.edgeFlags & EDGE_TOP) == EDGE_TOP) {
            topY = top + 0.0f;
            canvas.drawLine(left, top, right, topY, this.paint);
        } else {
            topY = top + 0.0f;
        }
        if ((this.edgeFlags & EDGE_BOTTOM) == EDGE_BOTTOM) {
            canvas.drawLine(left, bottom, right, bottom, this.paint);
        }
        // Example: top 10.5, bottom 210.5 and rowCount 4 give a spacing of 50, so dashed lines go
        // at 60.5, 110.5 and 160.5.
        float spacing = (bottom - topY) / this.rowCount;
        for (int index = 1; index <= this.rowCount - 1; index++) {
            float y = (index * spacing) + top;
            this.paint.setColor(color);
            this.paint.setPathEffect(dashEffect);
            Path path = obtainPath();
            path.moveTo(left, y);
            path.lineTo(right, y);
            canvas.drawPath(path, this.paint);
            this.paint.setPathEffect(null);
        }
        this.paint.setColor(color);
    }

    /**
     * Sets how many rows the grid is divided into; the columns stay.
     */
    public void setDivisions(int rows) {
        setGridSize(rows, this.columnCount);
    }

    private void setGridSize(int rows, int columns) {
        this.rowCount = rows;
        this.columnCount = columns;
    }

    /**
     * A SegmentModel, when set, replaces the uniform columns; rows are uniform in both modes.
     */
    private void drawGrid(Canvas canvas) {
        if (this.segmentModel == null) {
            drawUniformGrid(canvas);
        } else {
            drawSegmentedGrid(canvas);
        }
    }

    private void drawUniformGrid(Canvas canvas) {
        // Nothing is drawn without positive row and column counts and layout parameters, which
        // also keeps the spacing divisors non-zero.
        if (this.rowCount <= 0 || this.columnCount <= 0 || this.layoutParams == null) {
            return;
        }
        float left = this.layoutParams.paddingLeft + strokeInset;
        float top = this.layoutParams.paddingTop + strokeInset;
        float right = (this.width - this.layoutParams.paddingRight) - strokeInset;
        float bottom = (this.height - this.layoutParams.paddingBottom) - strokeInset;
        drawHorizontalLines(left, top, right, bottom, canvas);
        drawVerticalLines(left, top, right, bottom, canvas);
        if (this.highlightEnabled) {
            drawHighlightBorder(left, top, right, bottom, canvas);
        }
    }

    private void drawSegmentedGrid(Canvas canvas) {
        // Column count is not checked here because the segment weights decide the vertical lines.
        if (this.segmentModel == null || this.rowCount <= 0 || this.layoutParams == null) {
            return;
        }
        float left = this.layoutParams.paddingLeft + strokeInset;
        float top = this.layoutParams.paddingTop + strokeInset;
        float right = (this.width - this.layoutParams.paddingRight) - strokeInset;
        float bottom = (this.height - this.layoutParams.paddingBottom) - strokeInset;
        drawHorizontalLines(left, top, right, bottom, canvas);
        drawSegmentLines(left, top, right, bottom, canvas);
        if (this.highlightEnabled) {
            drawHighlightBorder(left, top, right, bottom, canvas);
        }
    }

    /**
     * The given color becomes the base stroke color for this pass. drawHorizontalLines may swap it
     * for highlightColor on the outer edges.
     */
    public void draw(int startIndex, int endIndex, Canvas canvas, int color) {
        this.paint.setColor(color);
        drawGrid(canvas);
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHorizontalEdges(boolean enabled) {
        if (enabled) {
            // Sets the EDGE_TOP and EDGE_BOTTOM bits, since 2 | 8 = 10.
            this.edgeFlags |= 2 | 8;
        } else {
            // x ^ -1 equals ~x, so each mask clears one bit. Starting from 15, this leaves 5, the
            // left and right edges.
            this.edgeFlags = (this.edgeFlags & (2 ^ (-1))) & (8 ^ (-1));
        }
    }

    public void setSegmentModel(SegmentModel segmentModel) {
        this.segmentModel = segmentModel;
    }

    public void setVerticalEdges(boolean enabled) {
        if (enabled) {
            // Sets the EDGE_LEFT and EDGE_RIGHT bits, since 1 | 4 = 5.
            this.edgeFlags |= 1 | 4;
        } else {
            // Clears bits 1 and 4. Starting from 15, this leaves 10, the top and bottom edges.
            this.edgeFlags = (this.edgeFlags & (1 ^ (-1))) & (4 ^ (-1));
        }
    }

    public void clearEdgeFlags(int flags) {
        // Clears the given bits and masks the result to the four edge bits. Example: starting from
        // 15, clearEdgeFlags(5) leaves 10.
        this.edgeFlags &= (flags ^ (-1)) & 15;
    }
}
