package unnamed;

import com.evtanix.android.component.curve.view.CurveCursor;

import java.util.List;

/**
 * The intraday graph: one trading day of points spread evenly over the width, the price lines
 * over them, the cursor and its floaters.
 */
public class CurveCursorLayer extends CurveGraph {

    /** Points of a trading day of four hours, one a minute, with the opening one. */
    public static final int DAY_POINTS = 241;

    public CurveCursorLayer(CurveCursor.Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }

    /**
     * Puts count points evenly over width, the first at 0 and the last at width, as the only
     * axis of the unit's surface.
     */
    static void layoutEvenly(CurveUnit unit, int width, int count) {
        float[] points = new float[count];
        float step = count > 1 ? (float) width / (count - 1) : 0f;
        for (int i = 0; i < count; i++) {
            points[i] = i * step;
        }
        unit.saveDrawCountFor(unit.getPageZoomIndex(), count);
        unit.clearAxisPosList();
        unit.addAxisPos(points);
    }

    /**
     * The day's points come from the data's full count, or a standard trading day before data
     * arrives.
     */
    @Override
    public void updateLayout() {
        if (width <= 0 || height <= 0) {
            return;
        }
        CurveUnit unit = requireParentUnit();
        DrawData data = getCurveModel();
        int count = data != null ? data.getFullCount() : 0;
        if (count <= 0) {
            count = DAY_POINTS;
        }
        List<float[]> axis = unit.getAxisPosList();
        if (axis != null && axis.size() == 1 && axis.get(0).length == count
                && axis.get(0)[count - 1] == width) {
            return;
        }
        layoutEvenly(unit, width, count);
    }
}
