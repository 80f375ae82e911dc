package unnamed;

/**
 * The gesture helper of a graph that has a cursor legend: when the cursor moves to a data index,
 * the legend's values are set to that point of the graph's data.
 */
public class CursorListener extends GestureHelper {

    public CursorListener(CurveGraph graph) {
        super(graph);
    }

    @Override
    public void setCursorIndex(int cursorIndex) {
        super.setCursorIndex(cursorIndex);
        if (graph == null || cursorIndex < 0) {
            return;
        }
        CurveColorTextView legend = graph.getCursorListener();
        DrawData data = graph.getCurveModel();
        if (legend != null && legend.getModel() != null && data != null) {
            legend.getModel().updateItemAt(cursorIndex, data);
        }
    }
}
