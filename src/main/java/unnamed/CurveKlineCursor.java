package unnamed;

import com.evtanix.android.component.curve.view.CurveCursor;

/**
 * A K-line graph laid over the K-line chart to carry its cursor and floaters; it lays out the
 * same axis as the K-line graph.
 */
public class CurveKlineCursor extends KlineGraph {

    public CurveKlineCursor(CurveCursor.Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }
}
