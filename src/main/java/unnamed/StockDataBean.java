package unnamed;

/**
 * One chart reply as a curve unit takes it in: the points to draw (DrawData), the graph model that
 * windows them, the texts of the labels and floaters, how the scales print values, and the reply's
 * state (paid, all history loaded, an increment of the previous reply, a message from the server).
 */
public class StockDataBean {

    /** A message the server sends with the data: code 0/1 shown as a toast, 2 drawn instead of the chart. */
    public static class Result {
        public int code;
        public String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private String stockCode;
    private String marketId;
    private int techId = -1;
    private DrawData drawData;
    private CurveDataGraphModel graphModel;
    private CurveTextModel textModel;
    private CurveTextModel sideTextModel;
    private CurveTextModel bottomTextModel;
    private Result result;
    private CurveExtraData extraData;
    private CurveDataSet primaryItems;
    private CurveDataSet secondaryItems;
    private OrderBookModel orderBook;
    private CurveLineSet curveLineSet;
    private int divisor = 1;
    private int scaleType;
    private int decimal;
    private int scaleCount;
    private int hiddenIndex = -1;
    private boolean paid;
    private Object payload;
    private boolean allLoaded;
    private boolean incremental;
    private boolean newData;
    private boolean fullRefresh;
    private ColorTextModel titleModel;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /** The stock the reply is of (code and market) with its points, or null before data came. */
    public StockDataBean getStockModel() {
        return drawData != null ? this : null;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public DrawData getDrawData() {
        return drawData;
    }

    /** The K-line points: the same draw data, named for the K-line pages. */
    public DrawData getKlineData() {
        return drawData;
    }

    public void setDrawData(DrawData drawData) {
        this.drawData = drawData;
    }

    public CurveDataGraphModel getGraphModel() {
        return graphModel;
    }

    public void setGraphModel(CurveDataGraphModel graphModel) {
        this.graphModel = graphModel;
    }

    public CurveTextModel getTextModel() {
        return textModel;
    }

    public void setTextModel(CurveTextModel textModel) {
        this.textModel = textModel;
    }

    public CurveTextModel getSideTextModel() {
        return sideTextModel;
    }

    public void setSideTextModel(CurveTextModel sideTextModel) {
        this.sideTextModel = sideTextModel;
    }

    public CurveTextModel getBottomTextModel() {
        return bottomTextModel;
    }

    public void setBottomTextModel(CurveTextModel bottomTextModel) {
        this.bottomTextModel = bottomTextModel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public CurveExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(CurveExtraData extraData) {
        this.extraData = extraData;
    }

    public CurveDataSet getPrimaryItems() {
        return primaryItems;
    }

    public void setPrimaryItems(CurveDataSet primaryItems) {
        this.primaryItems = primaryItems;
    }

    public CurveDataSet getSecondaryItems() {
        return secondaryItems;
    }

    public void setSecondaryItems(CurveDataSet secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    public OrderBookModel getOrderBook() {
        return orderBook;
    }

    public void setOrderBook(OrderBookModel orderBook) {
        this.orderBook = orderBook;
    }

    public CurveLineSet getCurveLineSet() {
        return curveLineSet;
    }

    public void setCurveLineSet(CurveLineSet curveLineSet) {
        this.curveLineSet = curveLineSet;
    }

    public int getDivisor() {
        return divisor;
    }

    public void setDivisor(int divisor) {
        this.divisor = divisor;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public int getScaleCount() {
        return scaleCount;
    }

    public void setScaleCount(int scaleCount) {
        this.scaleCount = scaleCount;
    }

    public int getHiddenIndex() {
        return hiddenIndex;
    }

    public void setHiddenIndex(int hiddenIndex) {
        this.hiddenIndex = hiddenIndex;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    /** A first or full load, which rebuilds the graph; else an update of the shown data. */
    public boolean isNewData() {
        return newData;
    }

    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    /** The whole history came again (a period's data refreshed), not only its newest points. */
    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public void setFullRefresh(boolean fullRefresh) {
        this.fullRefresh = fullRefresh;
    }

    /** The tech's title legend (name and parameters). */
    public ColorTextModel getTitleModel() {
        return titleModel;
    }

    public void setTitleModel(ColorTextModel titleModel) {
        this.titleModel = titleModel;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }
}
