package unnamed;

import android.content.Context;

/**
 * The head line over a K-line: for the bar under the cursor (or the newest bar) the values of the
 * data ids it is given (open, high, low, close, volume ...), each named and coloured as the
 * unit's line set of the reply says.
 */
public class KlineChart extends CursorVisibleListener {

    private int[] indicatorIds = new int[0];

    public KlineChart(Context context) {
        super();
    }

    /** The data ids shown, in order. */
    public void setIndicatorIds(int[] indicatorIds) {
        this.indicatorIds = indicatorIds != null ? indicatorIds : new int[0];
    }

    /** The background picture of the head line. */
    public void setBackgroundId(int backgroundId) {
        layoutParams.background = backgroundId;
    }

    @Override
    public void onMeasure(int pw, int ph) {
        refreshItems();
        super.onMeasure(pw, ph);
    }

    @Override
    public void onDraw(int x, int y, android.graphics.Canvas canvas) {
        refreshItems();
        super.onDraw(x, y, canvas);
    }

    /** The entries of the indicator ids at the unit's cursor bar. */
    private void refreshItems() {
        if (!(parentElement instanceof CurveUnit)) {
            return;
        }
        CurveUnit unit = (CurveUnit) parentElement;
        StockDataBean bean = unit.getStockData();
        CurveLineSet lineSet = bean != null ? bean.getCurveLineSet() : null;
        DrawData data = unit.getCurveData();
        if (lineSet == null || data == null) {
            return;
        }
        int pos = unit.getDataPos();
        if (pos < 0) {
            pos = data.getCount() - 1;
        }
        lineSet.drawLines(pos, data);
        ColorTextModel model = new ColorTextModel();
        for (int id : indicatorIds) {
            CurveItem item = lineSet.getLine(id);
            if (item != null) {
                model.addItem(item);
            }
        }
        setModel(model);
    }
}
