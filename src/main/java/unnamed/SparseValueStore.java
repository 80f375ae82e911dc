/*
 * Keeps strings and ints keyed by integer in two separate sparse maps. size counts only the string
 * entries, a missing int key reads as 0 and a missing string key reads as null.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class SparseValueStore {
    public SparseArray<String> stringValues = new SparseArray<>();
    public SparseIntArray intValues = new SparseIntArray();

    public int getIntValue(int index) {
        return this.intValues.get(index);
    }

    public int size() {
        return this.stringValues.size();
    }

    public String getStringValue(int index) {
        return this.stringValues.get(index);
    }

    public void putIntValue(int index, int value) {
        this.intValues.put(index, value);
    }

    public void putStringValue(int index, String value) {
        this.stringValues.put(index, value);
    }
}
