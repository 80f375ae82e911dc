package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One refresh of the trade account's holdings list: rows of cell texts and colours (in the order
 * StockListModel.getData gives them) turned into per-row maps keyed by data id, as the two-line
 * list rows read them. The first cell pair is name over code; each further column shows its upper
 * id (getColumnIds) over its lower id (getRowIds).
 */
public class ListUpdate {
    /** Data ids of the upper line: name, market value, profit, day profit, holding, cost. */
    private static final int[] UPPER_IDS = {55, 2125, 2147, 34818, 2117, 2122};
    /** Data ids of the lower line: code, yesterday's assets, profit ratio, day profit ratio, available, price. */
    private static final int[] LOWER_IDS = {4, 2108, 3616, 34318, 2121, 2124};

    private final List<HashMap<Integer, String>> textList = new ArrayList<>();
    private final List<HashMap<Integer, Integer>> colorList = new ArrayList<>();

    /**
     * Cell i of a row goes to upper id i/2 when i is even and to lower id i/2 when odd; cells past
     * the known ids are dropped. A row without colours is left out together with its texts.
     */
    public void setData(String[][] texts, int[][] colors) {
        textList.clear();
        colorList.clear();
        if (texts == null || colors == null) {
            return;
        }
        int rows = Math.min(texts.length, colors.length);
        for (int r = 0; r < rows; r++) {
            String[] rowTexts = texts[r];
            int[] rowColors = colors[r];
            if (rowTexts == null || rowColors == null) {
                continue;
            }
            HashMap<Integer, String> textMap = new HashMap<>();
            HashMap<Integer, Integer> colorMap = new HashMap<>();
            int cells = Math.min(Math.min(rowTexts.length, rowColors.length), UPPER_IDS.length * 2);
            for (int i = 0; i < cells; i++) {
                int id = (i % 2 == 0) ? UPPER_IDS[i / 2] : LOWER_IDS[i / 2];
                textMap.put(id, rowTexts[i]);
                colorMap.put(id, rowColors[i]);
            }
            textList.add(textMap);
            colorList.add(colorMap);
        }
    }

    public List<HashMap<Integer, String>> getTextList() {
        return textList;
    }

    public List<HashMap<Integer, Integer>> getColorList() {
        return colorList;
    }

    public int[] getColumnIds() {
        return UPPER_IDS.clone();
    }

    public int[] getRowIds() {
        return LOWER_IDS.clone();
    }
}
