/*
 * Plain holder for price statistics: max and min sit behind accessors, while average, sum, index
 * and count are public fields that callers fill and read directly. Nothing here computes any of
 * them.
 */
package unnamed;

public class PriceStats {
    private double maxValue;
    private double minValue;
    public double average;
    public double sum;
    public int index;
    public int count;
    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

}
