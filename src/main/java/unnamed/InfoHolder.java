package unnamed;

/**
 * The parameter of a jump to the position-detail page: the message type and value (type 52, a
 * StockDetail) with the account's position info the page is opened for.
 */
public class InfoHolder extends BridgeMessage {
    private ProfitAnalysisAccountInfo positionInfo;

    public InfoHolder(int type, Object value) {
        super(type, value);
    }

    public void setPositionInfo(ProfitAnalysisAccountInfo positionInfo) {
        this.positionInfo = positionInfo;
    }
}
