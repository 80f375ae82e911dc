package unnamed;

import java.util.Arrays;

/**
 * A growing list of int values (ids of buttons and data), kept without boxing.
 */
public class IntSeries {

    private int[] values;
    private int size;

    public IntSeries() {
        this(10);
    }

    public IntSeries(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /**
     * The value at index; the index must be below size().
     */
    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    /**
     * The first position of value, or -1.
     */
    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int size() {
        return size;
    }
}
