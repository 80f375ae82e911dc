package unnamed;

/**
 * Follows the cursor of a graph: the data index the cursor stands on, handed over by the unit
 * each time the cursor moves, so that the graph's cursor layers show that point.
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
}
