/*
 * Draws a grid of rowCount by columnCount cells inside the view's padding: all solid, inner lines
 * all dashed, or solid and dashed inner lines alternating by row or by column, with an optional
 * horizontal line across the vertical middle. Settings come from XML styled attributes read once
 * in init, or from defaults when the view is built in code. onDraw calls drawGrid, which sets the
 * paint colour and chooses drawSolidGrid or drawDashedGrid from gridType. Both drawing paths use
 * the same edge insets and hidden-line rules, so a change to one usually belongs in the other.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class CurveGrid extends View {
    /**
     * 线条宽度
     */
    private float lineWidth;

    /**
     * 网格的横向格子
     */
    private int columnCount;

    /**
     * 是否显示价格参考
     */
    private boolean showReferenceLine;

    /**
     * 价格参考的线宽
     */
    private float referenceLineWidth;

    /**
     * 网格的纵向格子
     */
    private int rowCount;

    /**
     * Shared by both drawing paths. Its stroke width stays at the 0.8 set in init, because
     * lineWidth only shifts line positions and is never applied to the paint. drawGrid resets the
     * colour before each draw.
     */
    public Paint paint;

    /**
     * 网格线条色
     */
    private int gridColor;

    /**
     * 虚线的格子间隔
     */
    private int dashGap;

    /**
     * 虚线的格子长度
     */
    private int dashLength;

    /**
     * 网格类型
     */
    private int gridType;

    /**
     * 隐藏横线
     */
    private int hiddenRow;

    /**
     * 隐藏竖线
     */
    private int hiddenColumn;

    /**
     * 线条网格
     */
    public static final int GRID_SOLID = 0;

    /**
     * 虚线网格
     */
    public static final int GRID_DOTTED = 1;

    /**
     * 横向虚线网格
     */
    public static final int GRID_SOLID_DOTTED_H = 2;

    /**
     * 纵向虚线网格
     */
    public static final int GRID_SOLID_DOTTED_V = 3;

    public CurveGrid(Context context) {
        this(context, null);
    }

    public CurveGrid(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Every constructor ends here, so init runs exactly once per instance.
     */
    public CurveGrid(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    public String getReqStr() {
        return "";

    }

    /**
     * Attributes are read by their position in the AndroidCurveGrid styleable array, so each index
     * number must match that declaration's order.
     */
    private void init(Context context, AttributeSet attr) {
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE); // 描边
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置抗锯齿
        paint.setStyle(Paint.Style.STROKE); // 描边
        paint.setStrokeWidth(0.8f);// 边框宽度

        // Without attributes, rowCount and columnCount stay 0, so nothing is drawn until setRow
        // and setColumn give positive values. A hidden index of -1 never matches a loop index,
        // which start at 0, so no line is skipped.
        if (context != null && attr != null) {
            TypedArray baseGrid = context.obtainStyledAttributes(attr, R.styleable.AndroidCurveGrid);
            rowCount = baseGrid.getInteger(9, 0);
            columnCount = baseGrid.getInteger(0, 0);
            gridType = baseGrid.getInt(3, GRID_SOLID);
            // 网格的虚线大小
            dashGap = baseGrid.getInteger(1, 2);
            dashLength = baseGrid.getInteger(10, 2);
            // 网格的线宽
            lineWidth = baseGrid.getDimension(6, 0.5f);
            // 是否显示，价格居中线
            showReferenceLine = baseGrid.getBoolean(7, false);
            // 价格居中线宽
            referenceLineWidth = baseGrid.getFloat(8, 1.0f);
            gridColor = baseGrid.getColor(2, getResources().getColor(R.color.red));
            hiddenColumn = baseGrid.getInteger(5, -1);
            hiddenRow = baseGrid.getInteger(4, -1);
            // The TypedArray must not be read after recycle, so every attribute is copied into a
            // field first.
            baseGrid.recycle();
        } else {
            lineWidth = 0.5f;
            gridType = GRID_SOLID;
            hiddenColumn = -1;
            hiddenRow = -1;
        }
    }

    /**
     * Draws horizontal lines, then vertical lines, then the optional reference line. The first and
     * last line in each direction are always solid, and inner lines are dashed while their flag is
     * 1. Dashes repeat every dashLength plus dashGap pixels. For example, a 102 px width with
     * length 2 and gap 2 gives 25 full dashes ending at xStart+100, then a 2 px tail clipped at
     * xEnd.
     */
    private void drawDashedGrid(Canvas canvas) {
        int dashColumn = 0;// 虚线列
        float offset = 0;// 起始虚线绘制坐标（X
        // or Y轴）
        int dashRow = 0;// 虚线行
        // Besides skipping an empty grid, this keeps both step divisions below from dividing by
        // zero.
        if (rowCount <= 0 || columnCount <= 0) {
            return;
        }
        // Must be positive, since it divides the integer area sizes to get dashCount.
        int seriesLength = dashLength + dashGap;
        float xStart;
        float xEnd;
        float yStart;
        float yEnd;
        xStart = getPaddingLeft();// 绘制区左边坐标
        yStart = getPaddingTop();// 绘制区上方坐标
        xEnd = getMeasuredWidth() - getPaddingRight();// 绘制区右边坐标
        yEnd = getMeasuredHeight() - getPaddingBottom();// 绘制区下方坐标

        float curveAreaXRange = xEnd - xStart;// 横向去除PADDING绘制区宽度
        float curveAreaYRange = yEnd - yStart;// 纵向去除PADDING绘制区高度


        float yStep = curveAreaYRange / rowCount;// 横向虚线间隔
        float xStep = curveAreaXRange / columnCount;// 纵向虚线间隔
        // GRID_DOTTED keeps both flags at 1. The _H and _V types start their flag at 0 and toggle
        // it after each drawn line, while the other direction stays solid. For rowCount 4 in _H
        // mode, rows 1 and 3 are dashed. A hidden row is skipped before the toggle, so hiding row
        // 1 makes row 2 dashed instead.
        if (gridType == GRID_DOTTED) {
            dashRow = 1;
            dashColumn = 1;
        }
        // 绘制横向虚线
        int dashCount = ((int) curveAreaXRange) / seriesLength;
        for (int j = 0; j <= rowCount; j++) {
            if (j == hiddenRow) {
                continue;
            }
            // The first line is pushed in by lineWidth and the last is pulled back from yEnd, so
            // neither is cut off at the edge. Inner lines are truncated to a whole pixel first.
            // With a height of 100, no padding, rowCount 3 and lineWidth 0.5, the rows land at
            // 0.5, 33.5, 66.5 and 99.5.
            float y = (j * yStep) + yStart;
            if (j == 0) {
                y = y + lineWidth;
            } else if (j == rowCount) {
                y = yEnd - lineWidth;
            } else {
                y = (int) y + lineWidth;
            }
            if (j != 0 && j != rowCount && dashRow != 0) {
                offset = xStart;
                for (int i = 0; i < dashCount; i++) {
                    canvas.drawLine(offset, y, offset + dashLength, y, paint);
                    offset += seriesLength;
                }
                if (offset < xEnd) {
                    canvas.drawLine(offset, y, Math.min(offset + dashLength, xEnd), y, paint);
                }
            } else {
                canvas.drawLine(xStart, y, xEnd, y, paint);
            }
            if (gridType == GRID_SOLID_DOTTED_H) {
                dashRow ^= 1;
            }

        }

        // 绘制纵向格子
        dashCount = ((int) curveAreaYRange) / seriesLength;
        for (int i = 0; i <= columnCount; i++) {
            if (i == hiddenColumn) {
                continue;
            }
            float x = (i * xStep) + xStart;
            if (i == 0) {
                x = x + lineWidth;
            } else if (i == columnCount) {
                x = xEnd - lineWidth;
                // This runs only for the last column, after all dashed columns are drawn, so only
                // the right edge line uses the extended yEnd.
                yEnd = yEnd + lineWidth;
            } else {
                x = (int) x + lineWidth;
            }
            if (i != 0 && i != columnCount && dashColumn != 0) {
                offset = yStart;
                for (int j = 0; j < dashCount; j++) {
                    canvas.drawLine(x, offset, x, offset + dashLength, paint);
                    offset += seriesLength;
                }
                if (offset < yEnd) {
                    canvas.drawLine(x, offset, x, Math.min(offset + dashLength, yEnd), paint);
                }
            } else {
                canvas.drawLine(x, yStart, x, yEnd, paint);
            }
            if (gridType == GRID_SOLID_DOTTED_V) {
                dashColumn ^= 1;
            }
        }

        // The reference line sits at half the padded height. referenceLineWidth is read with
        // getFloat, so it is raw pixels rather than a dimension. The previous stroke width is
        // restored so the next draw starts unchanged.
        if (showReferenceLine) {
            float linewidth = paint.getStrokeWidth();
            paint.setStrokeWidth(referenceLineWidth);
            float y = (curveAreaYRange / 2) + yStart;
            canvas.drawLine(xStart, y, xEnd, y, paint);
            paint.setStrokeWidth(linewidth);
        }

    }

    /**
     * Any gridType other than the four constants draws nothing.
     */
    private void drawGrid(Canvas canvas) {

        paint.setColor(gridColor);

        switch (gridType) {
            case GRID_SOLID:
                drawSolidGrid(canvas);
                break;

            case GRID_DOTTED:
            case GRID_SOLID_DOTTED_H:
            case GRID_SOLID_DOTTED_V:
                drawDashedGrid(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same line positions, hidden-index skips and reference line as drawDashedGrid, but
     * every line is continuous.
     */
    private void drawSolidGrid(Canvas canvas) {
        if (rowCount <= 0 || columnCount <= 0) {
            return;
        }
        float xStart, xEnd, yStart, yEnd;
        xStart = getPaddingLeft();// 绘制区左边坐标
        yStart = getPaddingTop();// 绘制区上方坐标

        xEnd = getMeasuredWidth() - getPaddingRight();// 绘制区右边坐标
        yEnd = getMeasuredHeight() - getPaddingBottom();// 绘制区下方坐标
        float curveAreaXRange = xEnd - xStart;// 横向去除PADDING绘制区宽度
        float curveAreaYRange = yEnd - yStart;// 纵向去除PADDING绘制区高度

        float yStep = curveAreaYRange / rowCount;// 横向虚线间隔
        float xStep = curveAreaXRange / columnCount;// 纵向虚线间隔

        float y;
        // 绘制横向格子
        for (int j = 0; j <= rowCount; j++) {
            if (j == hiddenRow) {
                continue;
            }
            y = (j * yStep) + yStart;
            if (j == 0) {
                y = y + lineWidth;
            } else if (j == rowCount) {
                y = yEnd - lineWidth;
            } else {
                y = (int) y + lineWidth;
            }
            canvas.drawLine(xStart, y, xEnd, y, paint);
        }


        // 绘制纵向格子

        float x;
        for (int i = 0; i <= columnCount; i++) {
            if (i == hiddenColumn) {
                continue;
            }
            x = (i * xStep) + xStart;
            if (i == 0) {
                x = x + lineWidth;
            } else if (i == columnCount) {
                x = xEnd - lineWidth;
                yEnd = yEnd + lineWidth;
            } else {
                x = (int) x + lineWidth;
            }
            canvas.drawLine(x, yStart, x, yEnd, paint);
        }

        if (showReferenceLine) {
            float linewidth = paint.getStrokeWidth();
            paint.setStrokeWidth(referenceLineWidth);
            y = (curveAreaYRange / 2) + yStart;
            canvas.drawLine(xStart, y, xEnd, y, paint);
            paint.setStrokeWidth(linewidth);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    /**
     * Only stores the value. Unlike setRow, no redraw is requested, so the new type shows on the
     * next draw.
     */
    public void setGridType(int gridTypes) {
        gridType = gridTypes;
    }

    public void setReferenceLine(boolean isShowReferenceLine) {
        showReferenceLine = isShowReferenceLine;
    }

    /**
     * invalidate schedules onDraw. A count of zero or below draws no grid at all.
     */
    public void setRow(int rows) {
        this.rowCount = rows;
        invalidate();
    }

    /**
     * Sets the column count and triggers a redraw, like setRow.
     */
    public void setColumn(int columns) {
        this.columnCount = columns;
        invalidate();
    }
}
