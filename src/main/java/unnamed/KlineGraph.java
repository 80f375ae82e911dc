/*
 * Draws a K-line chart. After the base CurveGraph draws, it adds a legend tip, an overlay curve
 * and a history cursor, all in coordinates translated by offsetX/offsetY. Layout computes x
 * positions for each axis from the ScaleConfig steps and stores them in the parent CurveUnit;
 * drawCursor later reads one of those arrays, picked by getPageZoomIndex. A width change in
 * onMeasure makes the graph value and extra range be recalculated. Touch handling first serves
 * element id 20, then tracks a press and release on a label box to report key 16 to the listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.view.CurveCursor;

import java.util.List;

/**
 * K线图，在父类绘制的基础上再绘制图例、叠加曲线和光标
 */
public class KlineGraph extends CurveGraph {
    /**
     * 日志TAG
     */
    private static final String TAG = "KlineGraph";
    /** Index of this curve among the unit's curves, for recalculate. */
    public int curveIndex;
    /** A curve laid over the K-lines (shown for period 5 only). */
    public CurveElement overlayElement;

    public KlineGraph(CurveCursor.Mode mode, int width, int height) {
        super(mode, width, height);
    }

    @Override
    public void onMeasure(int viewWidth, int viewHeight) {
        // When the width changes, the shown range and the extra range are recalculated, because
        // they depend on the width.
        int oldWidth = width;
        super.onMeasure(viewWidth, viewHeight);
        if (oldWidth != width) {
            // The recalculation runs only when the measured width actually changed, so repeated
            // measures at the same width cost nothing.
            requireParentUnit().setGraphValue(requireParentUnit().getGraphModel(), getCurveModel(), false);
            updateExtraRange();
        }
    }

    @Override
    public void updateLayout() {
        // A zero or negative size skips layout and leaves the earlier positions in place.
        if (width <= 0 || height <= 0) {
            return;
        }
        CurveUnit parentUnit = requireParentUnit();
        // The list is cleared first, then refilled by calculateAxisPos2 with one array per axis
        // index.
        parentUnit.clearAxisPosList();
        calculateAxisPos2(parentUnit, width);
    }

    public int getAxisCount() {
        return ScaleConfig.getValueCount();
    }

    public float getStepWidth(int axisIndex) {
        return ScaleConfig.getSecondaryValue(axisIndex);
    }

    @Override
    public boolean supportsExtraLines() {
        return true;
    }

    /**
     * 按各坐标轴的步长计算x轴方向上各点的坐标值
     * 
     * @param axis 需要计算的坐标轴
     * @param width 可用的宽度
     */
    public void calculateAxisPos2(CurveUnit axis, int width) {
        int valueCount = getAxisCount();
        for (int i = 0; i < valueCount; i++) {
            float stepWidth = getStepWidth(i);
            // The number of points is the width divided by the step, truncated. If that gives 0
            // points, the array stays empty.
            int horiCount = (int) (width / stepWidth);
            AmLog.logInfo("AM_CURVE", "KlineGraph calculateAxisPos(), kline: horiPoints=" + horiCount + ", mWidth=" + width + ", index=" + i
                    + " stepwidth=" + stepWidth);

            axis.saveDrawCountFor(i, horiCount);
            float[] axisPos = new float[horiCount];
            // Example: step 10 and width 95 give horiCount 9. The first point is 2+5 = 7, then 15,
            // 25 and so on up to 85.
            float startPos = (stepWidth / 2);
            if (horiCount > 0) {
                // Only the first point gets the extra 2, on top of the half step.
                axisPos[0] = 2 + startPos;
            }
            for (int j = 1; j < horiCount; j++) {
                axisPos[j] = startPos + j * stepWidth;
            }
            axis.addAxisPos(axisPos);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // For element 20 the whole graph area acts as one key: every event inside it is consumed,
        // and only ACTION_UP is reported.
        if (isInsideGraph(x, y) && elementId == 20) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onKeyEvent(this, elementId, event);
            }
            return true;
        }

        // Leaving the region checked by isPointInside cancels a label-box press that is still
        // pending.
        if (enabled && !isPointInside(x, y)) {
            enabled = false;
        }
        if (overlayElement != null) {
            // The overlay sees every event that reaches this point, and its return value is
            // ignored.
            overlayElement.onTouchEvent(event);
        }
        if (isInsideGraph(x, y) && listener != null) {
            if (getAdjustBitmap() != null && labelBoxes != null) {
                for (LabelBox box : labelBoxes) {
                    float left = box.getX() + offsetX;
                    float top = box.getY() + offsetY;
                    // Each box is hit-tested as a square with side CodeUtil.DIMENS[11], starting
                    // at the box position plus the offsets. The first box hit wins.
                    float right = left + CodeUtil.DIMENS[11];
                    float bottom = top + CodeUtil.DIMENS[11];

                    if (x < left || x > right || y < top || y > bottom) {
                        continue;
                    }

                    // ACTION_DOWN records the box bounds and arms the press. ACTION_MOVE while not
                    // armed goes to the parent handler. ACTION_UP while armed reports key 16. Any
                    // other event inside a box is consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        enabled = true;
                        this.minX = left;
                        this.maxX = right;
                        this.minY = top;
                        this.maxY = bottom;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE && !enabled) {
                        return super.onTouchEvent(event);
                    } else if (event.getAction() == MotionEvent.ACTION_UP && enabled) {
                        enabled = false;
                        listener.onKeyEvent(this, 16, event);
                    }
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
        if (hasHistoryContainer()) {
            // Outside the graph, an ACTION_UP that isOutsideX accepts is passed to the parent
            // handler, but false is still returned.
            if (event.getAction() == MotionEvent.ACTION_UP && isOutsideX(x, y)) {
                super.onTouchEvent(event);
            }
        }
        return false;
    }

    @Override
    public void onDraw(int curAxisIndex, int totalAxisIndex, Canvas canvas) {
        super.onDraw(curAxisIndex, totalAxisIndex, canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        // The legend, the overlay and the cursor are drawn in that order, so the cursor lies above
        // the overlay.
        drawLegend(canvas);
        drawOverlay(canvas);
        drawCursor(canvas);
        canvas.restore();
    }

    /**
     * 绘制图例
     * 
     * @param canvas
     */
    private void drawLegend(Canvas canvas) {
        if (drawListener == null) {
            return;
        }
        // The legend is drawn only while the cross cursor is visible and the gesture helper has
        // legend data.
        if (hasDataList() && requireParentUnit().isCursorVisible2()) {
            List<String> legends = gestureHelper.getLegends();
            drawListener.drawMultiLineTip(canvas, legends, width);
        }
    }

    /**
     * 绘制叠加的曲线
     * 
     * @param canvas
     */
    private void drawOverlay(Canvas canvas) {
        if (overlayElement == null) {
            return;
        }
        // The hidden flag is set again on every draw, so the overlay follows the current period.
        if (isOverlayActive()) {
            overlayElement.setHidden(false);
            overlayElement.onDraw(0, 0, canvas);
        }
        else {
            overlayElement.setHidden(true);
        }
    }

    /**
     * 是否需要绘制叠加的曲线
     * 
     * @return
     */
    private boolean isOverlayActive() {
        DrawData model = getCurveModel();
        if (model == null) {
            return false;
        }
        int busiType = requireParentUnit().getPeriod();
        return overlayElement != null && busiType == 5;
    }

    /**
     * 在当前数据位置绘制光标元素
     * 
     * @param canvas
     */
    private void drawCursor(Canvas canvas) {
        if (historyCursor != null && hasHistoryContainer()) {
            int dataPos = historyContainer.getDataPos();
            int zoomIndex = requireParentUnit().getPageZoomIndex();
            List<float[]> zoomList = requireParentUnit().getAxisPosList();
            float[] data = zoomList.get(zoomIndex);

            boolean isCrossCursor = requireParentUnit().isCursorVisible2();

            // dataPos must lie within the start and end index, both inclusive, and is made
            // relative to the start. Example: start 100 and dataPos 130 read index 30 of the
            // array.
            if (dataPos >= requireParentUnit().getStartIndex() && dataPos <= requireParentUnit().getEndIndex()) {
                // The history cursor is not drawn while the cross cursor is visible.
                if (!isCrossCursor) {
                    float m = getValueAt(0f, data, dataPos - requireParentUnit().getStartIndex());
                    historyCursor.height = getContentHeight();
                    historyCursor.drawAtPosition(0, 0, canvas, m, 0f);
                }
            }
        }
    }

    /**
     * 是否有可显示的图例数据
     * 
     * @return
     */
    private boolean hasDataList() {
        return gestureHelper != null && gestureHelper.hasData() && gestureHelper.getLegends() != null;
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        if (drawListener != null) {
            // drawListener is measured with 0, 0 and placed below topPadding.
            drawListener.onMeasure(0, 0);
            drawListener.offsetX = offsetX;
            drawListener.offsetY = offsetY + topPadding;
        }
    }
}
