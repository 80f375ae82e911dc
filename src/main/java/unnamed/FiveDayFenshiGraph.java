/*
 * Lays out and hit-tests a five-day intraday curve drawn as five equal day columns. updateLayout
 * computes one x position per data point, placing the days that have data at the right, and stores
 * them as the unit's single axis array. updateCursorAt maps a touch x back to a data index through
 * calcIndexAt and clamps it to that array and to the model's data count. getValueAt adjusts cursor
 * values at the first point of each day, and touches on element 20 go to the listener instead of
 * the base class.
 */
package unnamed;

import android.view.MotionEvent;

import com.evtanix.android.component.curve.view.CurveCursor;

import java.util.List;

public class FiveDayFenshiGraph extends CurveGraph {
    private static final String TAG4 = "FiveDayFenshiGraph";
    /** 1 on a landscape chart, else 0 (CodeUtil.getStyle). */
    private int style;

    public FiveDayFenshiGraph(CurveCursor.Mode cursorDataMode, int width, int height) {
        super(cursorDataMode, width, height);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Converts x to a slot in per-mille steps: with x-left 400, width 500 and 250 slots,
     * 800*250/1000 gives 200. With a config of 50 points over 3 days, the first 100 slots are
     * dropped, giving 100, capped at 150. Invalid input gives -1.
     */
    private int calcIndexAt(float x, int left, int width, int oneDayCount) {
        if (x < 0.0f || left < 0 || left > x || width <= 0 || oneDayCount <= 0) {
            return -1;
        }
        int index = ((int) (((x - left) * 1000.0f) / width)) * oneDayCount / 1000;
        DrawData model = getCurveModel();
        if (model != null && model.getFenshiConfig() != null) {
            int onceDayDataCount = model.getFenshiConfig().getFDFenshiOneDayPoint();
            int fiveDayCount = model.getFenshiConfig().getFDFenshiDays();
            int totalDataCount = onceDayDataCount * fiveDayCount;
            // skip the leading days that carry no data
            int initUsedDays = 5 - fiveDayCount;
            int startCount = initUsedDays * onceDayDataCount;
            int index2 = index - startCount;
            if (index2 < 0) {
                index2 = 0;
            }
            index = index2 > totalDataCount ? totalDataCount : index2;
        }
        // Clamps to the last entry of the first axis array so the index stays within the laid-out
        // points.
        if (requireParentUnit() != null && requireParentUnit().getAxisPosList() != null && requireParentUnit().getAxisPosList().size() > 0) {
            int size = requireParentUnit().getAxisPosList().get(0).length;
            if (size > 0 && index >= size) {
                index = size - 1;
            }
        }
        return index;
    }

    @Override
    public void updateCursorAt(float currentX, float currentY) {
        CurveUnit unit = requireParentUnit();
        int mZoomIndex = unit.getPageZoomIndex();
        List<float[]> mAxisPosList = unit.getAxisPosList();
        if (this.graphModel != null && mAxisPosList != null) {
            if (mZoomIndex >= 0 && mZoomIndex < mAxisPosList.size()) {
                DrawData model = getCurveModel();
                // Uses 250 slots when there is no config; with a config, the slot count spans all
                // five day columns, not only the days with data.
                int oneDateCount = 250;
                if (model != null && model.getFenshiConfig() != null) {
                    oneDateCount = model.getFenshiConfig().getFDFenshiOneDayPoint() * 5;
                }
                int pos = calcIndexAt(currentX, this.left, this.width, oneDateCount);
                int dataCount = 0;
                DrawData dataProvider = getCurveModel();
                // Also clamps to the model's last data index; a -1 from calcIndexAt passes through
                // unchanged.
                if (dataProvider != null && (dataCount = dataProvider.getDataCount()) > 0 && pos >= dataCount) {
                    pos = dataCount - 1;
                }
                unit.setCurrentWindowPos(pos);
                Logger.logInfo("AM_CURVE", "FiveDayFenshiGraph_setCurrentPos(): current pos=" + pos + ", currentX=" + currentX + ", currentY=" + currentY + ", current data count=" + dataCount);
            } else {
                Logger.logError("AM_CURVE", "FiveDayFenshiGraph_setCurrentPos(): error: mZoomIndex=" + mZoomIndex + ", mAxisPosList size=" + mAxisPosList.size());
            }
        }
        // The cursor graphic follows the raw touch point even when the index could not be updated.
        if (unit.getCursorElement() != null) {
            unit.getCursorElement().updateCursorPosition(currentX, currentY);
        }
    }

    @Override
    public void updateLayout() {
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        CurveUnit unit = requireParentUnit();
        int mZoomIndex = unit.getPageZoomIndex();
        List<float[]> mAxisPosList = unit.getAxisPosList();
        DrawData model = getCurveModel();
        int oneDayDataCount = 50;
        int totalDays = 0;
        int datacount = 0;
        if (model != null && model.getFenshiConfig() != null) {
            oneDayDataCount = model.getFenshiConfig().getFDFenshiOneDayPoint();
            datacount = model.getFenshiConfig().getFDFenshiPointCount();
            // Counts the days needed for the points so far plus one, with room for one more full
            // day: 120 points at 50 per day give 3 days and 170 positions.
            totalDays = (datacount / oneDayDataCount) + 1;
            datacount += oneDayDataCount;
        }
        if (datacount == 0) {
            datacount = 250;
        }
        if (totalDays < 0 || totalDays > 5) {
            totalDays = 5;
        }
        // Columns without data sit on the left, so 3 days of data leave 2 empty columns.
        int leftPadding = 5 - totalDays;
        int eachDayWidth = this.width / 5;
        int pointWidth = eachDayWidth / oneDayDataCount;
        int harfPadding = pointWidth / 3;
        float lastX2 = (int) (((leftPadding * 1.0d) / 5.0d) * this.width + harfPadding);
        int totalDays2 = leftPadding;
        if (mAxisPosList != null && mAxisPosList.size() == datacount) {
            Logger.logInfo("AM_CURVE", "FiveDayFenshiGraph_horiPoints == mAxisPosList.size==" + datacount);
            return;
        }
        unit.saveDrawCountFor(mZoomIndex, datacount);
        float[] points = new float[datacount];
        float lastX3 = lastX2;
        int harfPadding2 = harfPadding;
        int index = 0;
        // Counts the pixels left per day beyond 3. When positive, each of the last wave-1 points
        // of a day steps 1px further, spreading the slack: width 1000 and 60 points per day give
        // 3px points, 20px spare and wave 17.
        int wave = (eachDayWidth - ((pointWidth * oneDayDataCount) + 0)) - 3;
        int dayLeft = totalDays2;
        for (int i = 0; i < datacount; i++) {
            index = i % oneDayDataCount;
            if (oneDayDataCount - index < wave) {
                lastX3 += 1.0f;
            }
            // Each day restarts at its column's left edge plus one point width, so drift from the
            // previous day does not carry over.
            if (index == 0) {
                int dayStartX = (int) ((dayLeft * 1.0f) / 5.0f * this.width + harfPadding2);
                points[i] = dayStartX + pointWidth;
                lastX3 = points[i] + pointWidth;
                dayLeft++;
            } else {
                points[i] = lastX3;
                lastX3 += pointWidth;
            }
        }
        Logger.logInfo("AM_CURVE", "FiveDayFenshiGraph calculateAxisPos(), fenshi: horiPoints=" + datacount + ", mWidth=" + this.width);
        // Replaces every array in the list with this one, so later lookups read index 0.
        mAxisPosList.clear();
        mAxisPosList.add(points);
    }

    @Override
    public float getValueAt(float currentY, float[] yList, int position) {
        float value = super.getValueAt(currentY, yList, position);
        DrawData model = getCurveModel();
        if (model.getFenshiConfig() != null && position < yList.length) {
            int onceDataCount = model.getFenshiConfig().getFDFenshiOneDayPoint();
            float y = yList[position];
            // At the first point of a day, a value between y minus the spacing and y is set to y
            // minus half the spacing, at least 1: spacing 4, y 100 and value 97 give 98.
            if (position % onceDataCount == 0) {
                float dataDistance = getPointSpacing();
                boolean isAccuracy1 = value >= y - dataDistance && value <= y;
                if (isAccuracy1) {
                    float y2 = yList[position];
                    float result = dataDistance / 2.0f;
                    if (!(result >= 1.0f)) {
                        result = 1.0f;
                    }
                    value = y2 - result;
                }
            }
            return value;
        }
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event inside the graph for element 20, passing only ACTION_UP to the
        // listener; all other events go to the base class.
        if (!isInsideGraph(event.getX(), event.getY()) || this.elementId != 20) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && this.listener != null) {
            this.listener.onKeyEvent(this, this.elementId, event);
        }
        return true;
    }
}
