/*
 * Holds a mutable list of TechLine curve lines and returns their descriptions by index. Because
 * the list field is public and may be set to null, most accessors treat a null list as empty.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线线(曲线数据)
 */
public class BaseCurveLines {

    public List<TechLine> lines = new ArrayList<TechLine>();

    public void addLine(TechLine line) {
        if (lines == null)
            lines = new ArrayList<TechLine>();
        lines.add(line);
    }

    public void clearLines() {
        if (lines != null)
            lines.clear();
    }

    public int size() {
        int size = 0;
        if (lines != null)
            size = lines.size();
        return size;
    }

    /**
     * Returns null for a null list, a negative index or an index at or past the end, so looping
     * from 0 to getDescCount()-1 gets each line's own description.
     */
    public CurveLineParser.EQCurveLineDesc getLineDesc2(int index) {

        if (lines != null && lines.size() > index && index >= 0 && index >= 0
                && index < lines.size()) {
            return lines.get(index).getLineDesc();
        }
        return null;
    }

    public int getDescCount() {
        return size();
    }

    public CurveLineParser.EQCurveLineDesc getDesc(int index) {
        return getLineDesc2(index);
    }

    /**
     * The lines, whose descriptions getDesc returns.
     */
    public List<TechLine> getDescs() {
        // When lines is null this is a new empty list, so adding to it does not change this
        // object.
        return lines != null ? lines : new ArrayList<TechLine>();
    }

    public List<TechLine> getLines() {
        return lines;
    }
}
