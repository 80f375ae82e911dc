package unnamed;

/**
 * Keeps the price range that the intraday chart and the order book share, one for the landscape
 * and one for the portrait frame, so both draw on the same scale.
 */
public class BidMaxMinHelper {

    private static final BidMaxMinHelper INSTANCE = new BidMaxMinHelper();

    private DrawData.Range landscapeRange;
    private DrawData.Range portraitRange;
    private boolean landscape;

    public static BidMaxMinHelper getInstance() {
        return INSTANCE;
    }

    private static DrawData.Range merge(DrawData.Range range, DrawData.BidData data) {
        if (data == null) {
            return range;
        }
        DrawData.Range result = range;
        double[][] all = {data.getBuyPrice(), data.getSellPrice()};
        for (double[] prices : all) {
            if (prices == null) {
                continue;
            }
            for (double p : prices) {
                if (p <= 0 || Double.isNaN(p)) {
                    continue;
                }
                if (result == null) {
                    result = new DrawData.Range(p, p);
                } else {
                    result.setMin(Math.min(result.getMin(), p));
                    result.setMax(Math.max(result.getMax(), p));
                }
            }
        }
        return result;
    }

    public synchronized void mergeBidLandscape(DrawData.BidData data) {
        landscapeRange = merge(landscapeRange, data);
    }

    public synchronized void mergeBidPortrait(DrawData.BidData data) {
        portraitRange = merge(portraitRange, data);
    }

    public synchronized void mergeFenshiLandscape(DrawData.BidData data) {
        landscapeRange = merge(landscapeRange, data);
    }

    public synchronized void mergeFenshiPortrait(DrawData.BidData data) {
        portraitRange = merge(portraitRange, data);
    }

    public synchronized void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * The bid view went away: both frames start a new range.
     */
    public synchronized void reset() {
        landscapeRange = null;
        portraitRange = null;
    }

    /**
     * The shared range of the frame last set, or null before any merge.
     */
    public synchronized DrawData.Range getRange() {
        return landscape ? landscapeRange : portraitRange;
    }
}
