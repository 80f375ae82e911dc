package unnamed;

/**
 * How a chart's grid is cut into vertical segments: one weight per segment (for example the
 * trading sessions of a day, or the days of a five-day chart) and the separator drawn solid.
 */
public class SegmentModel {

    private final int[] segmentWeights;
    private final int solidLineIndex;
    private final int totalWeight;

    /**
     * @param segmentWeights the width share of each segment, left to right
     * @param solidLineIndex the separator (after segment index) drawn solid, -1 for none
     */
    public SegmentModel(int[] segmentWeights, int solidLineIndex) {
        this.segmentWeights = segmentWeights;
        this.solidLineIndex = solidLineIndex;
        int total = 0;
        for (int weight : segmentWeights) {
            total += weight;
        }
        this.totalWeight = total;
    }

    /** count segments of equal width, all separators dashed. */
    public static SegmentModel even(int count) {
        int[] weights = new int[count];
        for (int i = 0; i < count; i++) {
            weights[i] = 1;
        }
        return new SegmentModel(weights, -1);
    }

    public int[] getSegmentWeights() {
        return segmentWeights;
    }

    public int getSolidLineIndex() {
        return solidLineIndex;
    }

    public int getTotalWeight() {
        return totalWeight;
    }
}
