package unnamed;

import com.evtanix.android.component.curve.view.CurveColorView;

/**
 * The intraday price unit of a page. Besides its own legend it can drive a head view above the
 * chart, which is told when the cursor shows or hides.
 */
public class CurveChart extends CurveUnit {

    private CurveColorView headView;

    public void setHeadView(CurveColorView headView) {
        this.headView = headView;
        setCursorVisibleListener(headView);
    }

    public CurveColorView getHeadView() {
        return headView;
    }
}
