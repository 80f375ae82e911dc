package unnamed;

/**
 * Holds the line set of a chart's head view: the named lines whose values are shown for the
 * cursor position. Cleared when the unit's stock changes.
 */
public class LineSetHolder {

    private CurveLineSet lineSet;

    public void setBaseData(CurveLineSet lineSet) {
        this.lineSet = lineSet;
    }

    public CurveLineSet getLineSet() {
        return lineSet;
    }
}
