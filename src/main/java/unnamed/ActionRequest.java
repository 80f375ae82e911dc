package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

/**
 * Opens a frame (action 7510). In mode 1 the frame is a stock page and is chosen by the stock's
 * market (ActionExecutor): the request then carries the market id and the stock as message
 * type 1.
 */
public class ActionRequest extends GotoFrameAction {

    public static final int ACTION_ID = 7510;

    protected byte mode;
    protected String marketId;

    public ActionRequest(int actionId) {
        super(actionId, -1);
    }

    public ActionRequest(int actionId, int frameId) {
        super(actionId, frameId);
    }

    public ActionRequest(int actionId, int frameId, boolean needRequest) {
        super(actionId, frameId, needRequest);
    }

    public ActionRequest(int actionId, int frameId, byte mode, String marketId) {
        this(actionId, frameId);
        this.mode = mode;
        this.marketId = marketId;
    }

    /** A request in the given mode that gives the opened page an int parameter (message type 5). */
    public ActionRequest(int actionId, int frameId, byte mode, int intParam) {
        this(actionId, frameId);
        this.mode = mode;
        setIntParam(intParam);
    }

    /** A request for a stock page of a market (mode 1). */
    public static GotoFrameAction createGotoAction(int frameId, String marketId) {
        ActionRequest action = new ActionRequest(1, frameId);
        action.mode = 1;
        action.marketId = marketId;
        return action;
    }

    @Override
    public int getActionId() {
        return ACTION_ID;
    }

    /** 1 when the frame follows the stock's market, else 0. */
    public int getMode() {
        return mode;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public boolean isRunInUiThread() {
        return isRunningInUiThread();
    }

    /**
     * Resolves the frame now, as the executor does for action 7510: in mode 1 with a usable
     * market the frame follows the stock's market (a Hong Kong market keeps the frame and marks
     * the stock). The request is then a plain frame request (mode 0), so it is not resolved twice.
     */
    public void execute() {
        if (mode != 1 || !HexinUtils.isMarketIdAvailable(marketId) || getMessage() == null) {
            return;
        }
        int frameId = MiddlewareProxy.isHKMarket(marketId) ? resolveHkFrameId(marketId)
                : ActionExecutor.resolveFrameId(this, marketId);
        setGotoFrameId(frameId);
        mode = 0;
    }

    /**
     * A stock the executor cannot open yet (no market, or no name): it is looked up, in the app's
     * stock list first when the request has no market, else asked of the server (code, market,
     * name), and once its market is known the frame is opened again with the stock (message type
     * 1) and its market.
     */
    public void attachStock(StockItem stockItem) {
        new StockSearchClient().resolveStockWithCallback(stockItem, !HexinUtils.isMarketIdAvailable(marketId), stock -> {
            if (stock != null && HexinUtils.isMarketIdAvailable(stock.marketId)) {
                marketId = stock.marketId;
                setParam(new SubStateMessage(1, stock));
                MiddlewareProxy.executorAction(this);
            }
        });
    }

    /**
     * The frame for a Hong Kong stock: the request's own frame, with the stock set to the HK
     * market so the page shows it in HK terms.
     */
    public int resolveHkFrameId(String marketId) {
        BridgeMessage message = getMessage();
        if (message != null && message.getData() instanceof StockItem) {
            ((StockItem) message.getData()).marketId = marketId;
        }
        this.marketId = marketId;
        return getFrameId();
    }
}
