package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The coloured legend of a chart: one entry per line (name in the line's colour, the value under
 * the cursor), a title with its colour, and a listener told when the entries change.
 */
public class ColorTextModel extends BaseCurveLines {

    /** Told when the entries (their values) have changed, to measure and draw again. */
    public interface DataSetChangedListener {
        void onDataSetChanged(List<CurveItem> items);
    }

    private List<CurveItem> items = new ArrayList<>();
    private String title;
    private int titleColor = -1;
    private DataSetChangedListener dataListener;

    /** Adds a line and its legend entry. */
    public void addLine(TechLine line, CurveItem item) {
        addLine(line);
        items.add(item);
    }

    /** An entry with no line of its own (a value of the data shown by id). */
    public void addItem(CurveItem item) {
        items.add(item);
    }

    public List<CurveItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyChanged();
    }

    /** The colour of the title text. */
    public int getColor() {
        return titleColor;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setDataListener(DataSetChangedListener listener) {
        this.dataListener = listener;
    }

    public CurveLineParser.EQCurveLineDesc getLineDesc(int index) {
        return getLineDesc2(index);
    }

    public int getLineCount() {
        return size();
    }

    /** Removes line index and its entry. */
    public void removeLine(int index) {
        if (lines != null && index >= 0 && index < lines.size()) {
            lines.remove(index);
        }
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    /** Sets every entry's value to the point at index and tells the listener. */
    public void updateItemAt(int index, DrawData drawData) {
        int count = Math.min(size(), items.size());
        for (int i = 0; i < count; i++) {
            CurveLineDrawer.drawLine(items.get(i), index, getLineDesc2(i), drawData);
        }
        notifyChanged();
    }

    /** A copy with its own line and entry lists (the entries themselves are shared), no listener. */
    public ColorTextModel copy() {
        ColorTextModel copy = new ColorTextModel();
        copy.lines = new ArrayList<>(getDescs());
        copy.items = new ArrayList<>(items);
        copy.title = title;
        copy.titleColor = titleColor;
        return copy;
    }

    private void notifyChanged() {
        if (dataListener != null) {
            dataListener.onDataSetChanged(items);
        }
    }
}
