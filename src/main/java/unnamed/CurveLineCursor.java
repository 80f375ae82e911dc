package unnamed;

import com.evtanix.android.component.curve.view.CurveCursor;

import java.util.List;

/**
 * The graph of a tech unit (volume, MACD and the like) under the price graph. It shares the
 * axis the price graph lays out; drawn alone it spreads its data evenly over the width.
 */
public class CurveLineCursor extends CurveGraph {

    public CurveLineCursor(CurveCursor.Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }

    @Override
    public void updateLayout() {
        if (width <= 0 || height <= 0) {
            return;
        }
        CurveUnit unit = requireParentUnit();
        List<float[]> axis = unit.getAxisPosList();
        if (axis != null && !axis.isEmpty()) {
            return;
        }
        DrawData data = getCurveModel();
        int count = data != null ? data.getFullCount() : 0;
        if (count > 0) {
            CurveCursorLayer.layoutEvenly(unit, width, count);
        }
    }
}
