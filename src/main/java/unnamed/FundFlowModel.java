package unnamed;

/**
 * The sectors' fund flow that BanKuaiFundFlowView draws: per sector (a column of the merged table) its net flow
 * (field 34391), name (55), code (4) and market (34338); the largest flow sets the bars' scale.
 */
public class FundFlowModel {

    private static final int FLOW_ID = 34391;

    private final ColorTable colorTable;

    public FundFlowModel(ColorTable colorTable) {
        this.colorTable = colorTable;
    }

    public ColorTable getColorTable() {
        return colorTable;
    }

    public boolean isValid() {
        return colorTable != null && colorTable.columnCount > 0;
    }

    /** The sector's net flow, 0 where the reply has no number. */
    public float getBarValue(int index) {
        try {
            return Float.parseFloat(colorTable.getName(index, FLOW_ID));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The largest absolute flow, -1 when there is none. */
    public float getMaxValue() {
        float max = -1;
        for (int i = 0; isValid() && i < colorTable.columnCount; i++) {
            max = Math.max(max, Math.abs(getBarValue(i)));
        }
        return max;
    }

    public StockItem getStockItem(int index) {
        return new StockItem(colorTable.getName(index, 55), colorTable.getName(index, 4), colorTable.getName(index, 34338));
    }
}
