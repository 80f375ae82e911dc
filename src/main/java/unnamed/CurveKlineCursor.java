package unnamed;

import com.evtanix.android.component.curve.view.CurveCursor;

/**
 * A K-line graph laid over the K-line chart to carry its cursor and floaters; it lays out the
 * same axis as the K-line graph. It holds the lines whose values the floating panel lists.
 */
public class CurveKlineCursor extends KlineGraph {

    private CurveLineSet lineSet;

    public CurveKlineCursor(CurveCursor.Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }

    public void setLineSet(CurveLineSet lineSet) {
        this.lineSet = lineSet;
    }

    /**
     * The lines the floating panel lists.
     */
    public CurveLineSet getFunOp() {
        return lineSet;
    }

    /**
     * The height of the floating panel: its primary floater's, 0 without one.
     */
    public int getFloaterHeight() {
        return getPrimaryFloater() != null ? getPrimaryFloater().height : 0;
    }
}
