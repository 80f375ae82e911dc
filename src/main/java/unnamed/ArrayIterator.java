/*
 * Walks the given array from index 0 upward, handing out one element per computeNext call while
 * hasNext reports slots left.
 */
package unnamed;

public class ArrayIterator<T> extends ElementIterator<T> {
    private final T[] array;
    private int index;

    public ArrayIterator(T[] array) {
        this.array = array;
        this.index = 0;
    }

    @Override // unnamed.ElementIterator
    public T computeNext() {
        T[] values = this.array;
        int i = this.index;
        // The index advances before the return, so the next call reads the following slot.
        this.index = i + 1;
        return values[i];
    }

    @Override // unnamed.ElementIterator
    public boolean hasNext() {
        return this.index < this.array.length;
    }
}
