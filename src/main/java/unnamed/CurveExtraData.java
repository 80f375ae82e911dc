package unnamed;

import android.util.SparseArray;

/**
 * Extra values sent with a curve beside its series, by extension id (for example 33553, the
 * latest value a scale shows).
 */
public class CurveExtraData {

    private final SparseArray<Object> values = new SparseArray<>();

    public Object getExtData(int id) {
        return values.get(id);
    }

    public void putExtData(int id, Object value) {
        values.put(id, value);
    }
}
