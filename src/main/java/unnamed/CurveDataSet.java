package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The data of one tech as received: its values by data id (double arrays, id 1 the times), and
 * the lines a floater lists with their legend items.
 */
public class CurveDataSet {

    private String name;
    private HashMap<Integer, Object> dataMap;
    private final List<CurveLineParser.EQCurveLineDesc> lineDescs = new ArrayList<>();
    private final List<CurveItem> curveItems = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HashMap<Integer, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(HashMap<Integer, Object> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * Writes values over the series of key from position on, keeping the points before it; the
     * series grows when the values run past its end. Returns whether anything changed.
     */
    public boolean mergeData(Integer key, double[] values, int position) {
        if (key == null || values == null || position < 0) {
            return false;
        }
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        Object old = dataMap.get(key);
        double[] oldValues = old instanceof double[] ? (double[]) old : new double[0];
        int start = Math.min(position, oldValues.length);
        double[] merged = new double[Math.max(oldValues.length, start + values.length)];
        System.arraycopy(oldValues, 0, merged, 0, oldValues.length);
        System.arraycopy(values, 0, merged, start, values.length);
        if (java.util.Arrays.equals(merged, oldValues)) {
            return false;
        }
        dataMap.put(key, merged);
        return true;
    }

    /**
     * Adds a line a floater lists, with the legend item its value is written into.
     */
    public void addLine(CurveLineParser.EQCurveLineDesc desc, CurveItem item) {
        lineDescs.add(desc);
        curveItems.add(item);
    }

    public int getLineCount() {
        return lineDescs.size();
    }

    public CurveLineParser.EQCurveLineDesc getLineDesc(int index) {
        return index >= 0 && index < lineDescs.size() ? lineDescs.get(index) : null;
    }

    public CurveItem getCurveItem(int index) {
        return index >= 0 && index < curveItems.size() ? curveItems.get(index) : null;
    }
}
