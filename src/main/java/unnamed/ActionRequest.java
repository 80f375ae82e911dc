package unnamed;

import com.evtanix.util.HexinUtils;

/**
 * Opens a frame (action 7510). In mode 1 the frame is a stock page and is chosen by the stock's
 * market (ActionExecutor): the request then carries the market id and the stock as message
 * type 1.
 */
public class ActionRequest extends ActionRequest2 {

    public static final int ACTION_ID = 7510;

    protected int frameId = -1;
    protected byte mode;
    protected String marketId;
    protected boolean needRequest = true;
    protected boolean runInUiThread = true;

    public ActionRequest(int actionId) {
        super(actionId);
    }

    public ActionRequest(int actionId, int frameId) {
        super(actionId);
        this.frameId = frameId;
    }

    public ActionRequest(int actionId, int frameId, boolean needRequest) {
        this(actionId, frameId);
        this.needRequest = needRequest;
    }

    public ActionRequest(int actionId, int frameId, byte mode, String marketId) {
        this(actionId, frameId);
        this.mode = mode;
        this.marketId = marketId;
    }

    /** A request for a stock page of a market (mode 1). */
    public static GotoFrameAction createGotoAction(int frameId, String marketId) {
        GotoFrameAction action = new GotoFrameAction(1, frameId);
        action.mode = 1;
        action.marketId = marketId;
        return action;
    }

    @Override
    public int getActionId() {
        return ACTION_ID;
    }

    public int getGotoFrameId() {
        return frameId;
    }

    public void setGotoFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFrameId() {
        return getGotoFrameId();
    }

    public void setFrameId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTargetFrameId(int frameId) {
        setGotoFrameId(frameId);
    }

    public void setTargetPageId(int frameId) {
        setGotoFrameId(frameId);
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

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setRunningInUiThread(boolean runInUiThread) {
        this.runInUiThread = runInUiThread;
    }

    public boolean isRunInUiThread() {
        return runInUiThread;
    }

    private int tabIndex = -1;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /** Puts the stock on the request (message type 1) with the request's market. */
    public void attachStock(StockItem stockItem) {
        if (stockItem != null && HexinUtils.isMarketIdAvailable(marketId)) {
            stockItem.marketId = marketId;
        }
        setParam(new SubStateMessage(1, stockItem));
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
