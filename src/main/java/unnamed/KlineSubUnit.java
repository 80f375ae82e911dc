package unnamed;

import com.evtanix.android.component.curve.view.CurveCursor;

/**
 * The one K-line graph of a forecast chart (JustKlinePage): it fills its unit and draws the bars
 * with the data ids the page's rid takes (ChartConfig.getTechConfig).
 */
public class KlineSubUnit extends KlineGraph {
    private int[] techConfig;

    public KlineSubUnit(CurveCursor.Mode mode, int width, int height) {
        super(mode, width, height);
    }

    public void setIndex(int index) {
        curveIndex = index;
    }

    public void setTechConfig(int[] techConfig) {
        this.techConfig = techConfig;
    }
}
