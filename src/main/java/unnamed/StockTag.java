package unnamed;

/**
 * A tag shown after a stock's name in the chart's title bar (its type or market, e.g. a
 * STAR market stock): the text and the colour resource it is drawn in.
 */
public class StockTag {

    private final String text;

    private final int colorRes;

    public StockTag(String text, int colorRes) {
        this.text = text;
        this.colorRes = colorRes;
    }

    public String getText() {
        return text;
    }

    public int getColorRes() {
        return colorRes;
    }
}
