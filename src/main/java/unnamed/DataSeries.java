package unnamed;

import java.util.Vector;

/**
 * An ordered list of loosely typed values (codes, names, market ids, menu nodes) handed between
 * pages, as the code before generics kept them. Callers cast what they take out.
 */
public class DataSeries extends Vector<Object> {

    public DataSeries() {
        super();
    }

    public DataSeries(int capacity) {
        super(Math.max(capacity, 0));
    }

    public int getCount() {
        return size();
    }

    /**
     * The value at index, or null when index is outside the list.
     */
    public Object getValue(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    public Object getItem(int index) {
        return getValue(index);
    }

    public Object getRaw(int index) {
        return getValue(index);
    }

    /**
     * The value at index as text, or null when there is none.
     */
    public String stringAt(int index) {
        Object value = getValue(index);
        return value == null ? null : value.toString();
    }

    public void insert(Object value, int index) {
        insertElementAt(value, index);
    }

    public void removeAt(int index) {
        if (index >= 0 && index < size()) {
            remove(index);
        }
    }

    public void addValues(int[] values) {
        add(values);
    }
}
