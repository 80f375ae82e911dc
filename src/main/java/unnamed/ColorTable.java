/*
 * Looks up colours and names in two tables, indexed by row index and by the position of a config
 * id in keys.
 */
package unnamed;

public class ColorTable {
    /** 第一维(index)的有效数量 */
    public int columnCount;

    public int rowCount;

    /** 名称表 [index][keys中的位置] */
    public String[][] names;

    /** 颜色表 [index][keys中的位置] */
    public int[][] colors;

    public int unusedCount;

    /** 配置id列表，决定第二维的位置 */
    public int[] keys;

    /**
     * Returns 0 when the tables are empty, index is outside [0, columnCount) or configId is not in
     * keys. Otherwise it returns the stored colour with its alpha byte forced to 0xFF, so
     * 0x00FF0000 comes back as 0xFFFF0000.
     */
    public int getColor(int index, int configId) {
        int color = 0;
        if (columnCount <= 0 || rowCount <= 0 || index < 0
                || index >= columnCount) {
            return color;
        }

        int j = -1;
        for (int i = 0, len = keys.length; i < len; i++) {
            if (keys[i] == configId) {
                j = i;
                break;
            }
        }

        if (j != -1) {
            color = colors[index][j];
            color |= 0xFF000000;
        }
        return color;
    }

    /**
     * Uses the same guards and first-match key search as getColor, with "--" as the fallback.
     */
    public String getName(int index, int configId) {
        if (columnCount <= 0 || rowCount <= 0 || index < 0
                || index >= columnCount) {
            return "--";
        }

        int j = -1;
        for (int i = 0, len = keys.length; i < len; i++) {
            if (keys[i] == configId) {
                j = i;
                break;
            }
        }

        if (j != -1) {
            return names[index][j];
        }

        return "--";
    }
}
