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

    /** The day's points: kept, shown whole (09:30 to the last minute), the scales and legend follow. */
    @Override
    public void onReceiveData(StockDataBean stockDataBean) {
        super.onReceiveData(stockDataBean);
        if (stockDataBean == null || stockDataBean.getDrawData() == null || stockDataBean.getGraphModel() == null) {
            return;
        }
        setCurveDataModel(stockDataBean);
        CurveDataGraphModel graph = stockDataBean.getGraphModel();
        graph.setDrawData(stockDataBean.getDrawData());
        applyGraphRange(graph, 0, stockDataBean.getDrawData().getCount());
        refreshCursorViews(true);
        notifyDraw();
    }
}
