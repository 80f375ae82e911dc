/*
 * Walks a double array front to back, one element per nextDouble call.
 */
package unnamed;

public class DoubleArrayIterator extends kotlin.collections.DoubleIterator {
    private final double[] array;
    private int index;

    public DoubleArrayIterator(double[] array) {
        this.array = array;
        this.index = 0;
    }

    /**
     * No bounds check: a call past the end throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public double nextDouble() {
        double[] values = this.array;
        int i = this.index;
        this.index = i + 1;
        return values[i];
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }
}
