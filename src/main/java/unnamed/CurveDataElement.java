package unnamed;

/**
 * An element of a chart page that carries curve data for its neighbours (a unit's graph takes
 * its K-line data from the first such element of the page).
 */
public class CurveDataElement extends CurveElement {

    private DrawData curveData;

    public DrawData getCurveData() {
        return curveData;
    }

    public void setCurveData(DrawData curveData) {
        this.curveData = curveData;
    }
}
