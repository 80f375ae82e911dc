/*
 * Keeps curve line styles keyed by integer id and draws them using the descriptor list inherited
 * from BaseCurveLines. addLine builds each entry from two names and two theme colours. drawLines
 * walks the descriptors in order and, for each one, looks up its first draw-data id in the id
 * table to pick the line it passes to CurveLineDrawer.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class CurveLineSet extends BaseCurveLines {
    private int count;
    /**
     * Id-to-item table. It is a different field from the inherited descriptor list, which
     * copyLines reaches through a BaseCurveLines cast.
     */
    private Hashtable<Integer, CurveItem> lines;

    public CurveLineSet() {
        Hashtable<Integer, CurveItem> hashtable = new Hashtable<>();
        this.lines = hashtable;
        this.count = 0;
    }

    public void setLines(Hashtable<Integer, CurveItem> hashtable) {
        this.lines = hashtable;
    }

    public void addLine(int id, String name, String colorName, String secondName, String secondColorName) {
        int curveColor = ThemeManager.getCurveColor(colorName);
        int curveColor2 = ThemeManager.getCurveColor(secondColorName);
        this.lines.put(id, new CurveItem(name, curveColor, secondName, curveColor2));
        // A put with an existing id replaces the item, yet the counter still grows, so count
        // tracks addLine calls since the last clear rather than the table size.
        this.count++;
    }

    public void clearLines() {
        this.lines.clear();
        this.count = 0;
    }

    public CurveLineSet copyLines() {
        CurveLineSet curveLineSet = new CurveLineSet();
        curveLineSet.count = this.count;
        // Hashtable.clone is shallow, so the copy shares the CurveItem objects, but adding or
        // removing ids on one set leaves the other alone.
        curveLineSet.setLines((Hashtable) this.lines.clone());
        ArrayList arrayList = new ArrayList();
        ((BaseCurveLines) curveLineSet).lines = arrayList;
        // The copy gets its own descriptor list holding the same descriptors, so later changes to
        // either list stay separate.
        arrayList.addAll(getDescs());
        return curveLineSet;
    }

    public void drawLines(int position, DrawData drawData) {
        if (drawData != null && this.lines != null) {
            int descCount = getDescCount();
            for (int i = 0; i < descCount; i++) {
                CurveLineParser.EQCurveLineDesc desc = getDesc(i);
                int[] drawDataIds = desc.getDrawDataIds();
                if (desc != null && position != -1 && drawDataIds != null && drawDataIds.length >= 1) {
                    // For a descriptor whose ids are {5, 7}, only item 5 is drawn, and an id with
                    // no entry passes null to the drawer.
                    CurveLineDrawer.drawLine(this.lines.get(drawDataIds[0]), position, desc, drawData);
                }
            }
        }
    }

    public int getCount() {
        return this.count;
    }

    public CurveItem getLine(int id) {
        return this.lines.get(id);
    }

    public Hashtable<Integer, CurveItem> getLineItems() {
        return this.lines;
    }
}
