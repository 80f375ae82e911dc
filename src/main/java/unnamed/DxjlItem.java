package unnamed;

/**
 * One short-term alert: when (hhmm), which stock, its kind (an id of DxjlSettingHelper.ALL_IDS) and the move that
 * raised it. Two alerts are equal when all of these are.
 */
public class DxjlItem {
    private final String time;
    private final String stockCode;
    private final String stockName;
    private final String marketId;
    private final int dataId;
    private final String value;

    public DxjlItem(String time, String stockCode, String stockName, String marketId, int dataId, String value) {
        this.time = time;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.marketId = marketId;
        this.dataId = dataId;
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getMarketId() {
        return marketId;
    }

    public int getDataId() {
        return dataId;
    }

    public String getValue() {
        return value;
    }

    /** The kind's title (DxjlSettingHelper.getTitle). */
    public String getTypeName() {
        return DxjlSettingHelper.getTitle(dataId);
    }

    /** Red for the rising kinds (1 to 4), green for the falling ones (5 to 8). */
    public int getColorType() {
        return dataId <= 4 ? 0xFFFF0000 : 0xFF00FF00;
    }

    /** An alert of a kind that needs a level the user does not have. */
    public boolean isBlocked() {
        return DxjlSettingHelper.isLevelLimited(DxjlSettingHelper.getLevelLimit(dataId)) && !DxjlSettingHelper.isLevel2();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DxjlItem)) {
            return false;
        }
        DxjlItem other = (DxjlItem) o;
        return dataId == other.dataId && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return time + "|" + stockCode + "|" + stockName + "|" + marketId + "|" + dataId + "|" + value;
    }
}
