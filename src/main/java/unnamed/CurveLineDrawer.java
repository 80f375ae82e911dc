package unnamed;

import android.graphics.Paint;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the chart legends: fitting text into a width, writing a line's value at a
 * point into its legend item, the names of techs, and the tech last chosen per curve type.
 */
public class CurveLineDrawer {

    /** Preferences file and key prefix of the chosen tech. */
    private static final String SP_TECH = "sp_curve_tech";
    private static final String KEY_TECH = "tech_";
    /** Smallest text size fitTextSize goes down to. */
    private static final float MIN_TEXT_SIZE = 1f;

    /**
     * Shrinks the paint's text size one pixel at a time until text fits in maxWidth.
     */
    public static void fitTextSize(Paint paint, String text, int maxWidth) {
        if (paint == null || text == null || maxWidth <= 0) {
            return;
        }
        float size = paint.getTextSize();
        while (size > MIN_TEXT_SIZE && paint.measureText(text) > maxWidth) {
            size -= 1f;
            paint.setTextSize(size);
        }
    }

    /**
     * Makes text fit in maxWidth by shrinking the paint before the caller draws it.
     */
    public static void drawEllipsizedText(Paint paint, String text, int maxWidth) {
        fitTextSize(paint, text, maxWidth);
    }

    /**
     * Writes the value of the line's first drawn series at position into item, divided by the
     * line's divisor and with its decimals (the data's when the line sets none). A missing value
     * writes "--".
     */
    public static void drawLine(CurveItem item, int position, CurveLineParser.EQCurveLineDesc desc, DrawData data) {
        if (item == null || desc == null || data == null) {
            return;
        }
        int[] ids = desc.getDrawDataIds();
        DrawData.DataSeries series = ids != null && ids.length > 0 ? data.getSeries(ids[0]) : null;
        double[] values = series != null ? series.getValues() : null;
        if (values == null || position < 0 || position >= values.length || Double.isNaN(values[position])) {
            item.setValueText("--");
            return;
        }
        double value = values[position];
        if (desc.getParamDiv() != 1.0F && desc.getParamDiv() != 0F) {
            value /= desc.getParamDiv();
        }
        int decimal = desc.useServerDecimal() ? data.getDecimal() : desc.getParamDec();
        item.setValueText(String.format(Locale.US, "%." + Math.max(0, decimal) + "f", value));
    }

    /**
     * Writes every line of the set at position into its legend item.
     */
    public static void drawLines(CurveDataSet ds, DrawData data, int position) {
        if (ds == null) {
            return;
        }
        for (int i = 0; i < ds.getLineCount(); i++) {
            drawLine(ds.getCurveItem(i), position, ds.getLineDesc(i), data);
        }
    }

    /**
     * The display name of a tech, its key when it has none, or "" when it is unknown.
     */
    public static String getName(int techId) {
        TechDataManager manager = TechDataManager.getInstance();
        HashMap<Integer, TechDataManager.TechInfo> infos = manager.getTechInfoById();
        TechDataManager.TechInfo info = infos != null ? infos.get(techId) : null;
        if (info != null && info.getDisplayName() != null) {
            return info.getDisplayName();
        }
        String key = manager.getTechNameById(techId);
        return key != null ? key : "";
    }

    /**
     * The names of the techs in order: display names when shown is true, keys otherwise.
     */
    public static String[] getLabels(List<Integer> techIds, boolean shown) {
        if (techIds == null) {
            return new String[0];
        }
        String[] labels = new String[techIds.size()];
        for (int i = 0; i < labels.length; i++) {
            int techId = techIds.get(i);
            if (shown) {
                labels[i] = getName(techId);
            } else {
                String key = TechDataManager.getInstance().getTechNameById(techId);
                labels[i] = key != null ? key : getName(techId);
            }
        }
        return labels;
    }

    public static String[] buildLabels(List<Integer> techIds, boolean shown) {
        return getLabels(techIds, shown);
    }

    public static String[] buildTechNames(List<Integer> techIds, boolean shown) {
        return getLabels(techIds, shown);
    }

    private static String techKey(int curveType, boolean single) {
        return KEY_TECH + curveType + (single ? "_single" : "");
    }

    /**
     * The tech last chosen for this curve type, 0 when none was saved.
     */
    public static int getCurrentTech(int curveType, boolean single) {
        return SharedPrefs.getInt(HexinApplication.getInstance(), SP_TECH, techKey(curveType, single), 0);
    }

    public static void saveTech(int techId, int curveType, boolean single) {
        SharedPrefs.putInt(HexinApplication.getInstance(), SP_TECH, techKey(curveType, single), techId);
    }
}
