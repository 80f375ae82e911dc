package unnamed;

/**
 * Where a label bitmap (the ex-rights mark of a K-line) was drawn: its top-left corner, kept so
 * that a touch on the label can be told from a touch on the chart.
 */
public class LabelBox {

    private final float x;
    private final float y;

    public LabelBox(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
