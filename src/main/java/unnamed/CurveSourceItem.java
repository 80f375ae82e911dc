package unnamed;

/**
 * A curve laid over a chart for comparison (another stock or an index): its name, colour and
 * values, one per point of the chart.
 */
public class CurveSourceItem {

    private final String name;
    private final int color;
    private final double[] values;

    public CurveSourceItem(String name, int color, double[] values) {
        this.name = name;
        this.color = color;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public double[] getValues() {
        return values;
    }
}
