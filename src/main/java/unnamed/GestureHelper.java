package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the cursor of a graph: the data index the cursor stands on, handed over by the unit
 * each time the cursor moves, and the legend of that point (each line's name and value) that the
 * graph draws as a tip.
 */
public class GestureHelper {

    protected final CurveGraph graph;
    private int cursorIndex = -1;

    public GestureHelper(CurveGraph graph) {
        this.graph = graph;
    }

    public void setCursorIndex(int cursorIndex) {
        this.cursorIndex = cursorIndex;
    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    public CurveGraph getGraph() {
        return graph;
    }

    /** Whether the cursor stands on a point of the graph's data. */
    public boolean hasData() {
        DrawData data = graph != null ? graph.getCurveModel() : null;
        return data != null && cursorIndex >= 0 && cursorIndex < data.getCount();
    }

    /** One line per line of the graph: its name and its value at the cursor, null without data. */
    public List<String> getLegends() {
        if (!hasData()) {
            return null;
        }
        DrawData data = graph.getCurveModel();
        CurveDataGraphModel model = graph.getGraphModel();
        List<String> legends = new ArrayList<>();
        int count = model != null ? model.getLineCount() : 0;
        for (int i = 0; i < count; i++) {
            CurveLineParser.EQCurveLineDesc desc = model.getLineDesc(i);
            int[] ids = desc != null ? desc.getDrawDataIds() : null;
            DrawData.DataSeries series = ids != null && ids.length > 0 ? data.getSeries(ids[0]) : null;
            double[] values = series != null ? series.getValues() : null;
            if (values == null || cursorIndex >= values.length || Double.isNaN(values[cursorIndex])) {
                continue;
            }
            StringBuffer text = new StringBuffer();
            DrawData.formatValue(values[cursorIndex], text);
            String name = desc.getParamName();
            legends.add(name != null ? name + ":" + text : text.toString());
        }
        return legends;
    }
}
