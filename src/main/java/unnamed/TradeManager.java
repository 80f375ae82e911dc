package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Where trading from a quote page goes: the trade account in use and the trade page an order for
 * a stock opens on.
 */
public class TradeManager {

    /** The common (A share) trade account. */
    public static final int ACCOUNT_COMMON = 0;

    private static TradeManager instance;

    public static synchronized TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    /**
     * The logged-in account of the kind (ACCOUNT_COMMON), or null when none is logged in.
     */
    public static AccountInfo getAccount(int type) {
        if (type != ACCOUNT_COMMON) {
            return null;
        }
        return WeituoAccountManager.getInstance().getCurrentAccount();
    }

    /**
     * The trade page an order for the stock opens on: the treasury repo page for repo codes, the
     * trade frame of the device otherwise.
     */
    public int getTradePageId(StockItem stock) {
        if (FlashOrderManager.getInstance().getStockType(stock) == FlashOrderManager.TYPE_GUOZHAI) {
            return 2604;
        }
        return TradePageIds.getTradePageId();
    }

    /**
     * Opens the trade page with the stock filled in on the given side (0 buy, 1 sell, 2 cancel).
     */
    public void gotoTradePage(Context context, int tradeType, String code, String name, int pageId) {
        StockOrder order = new StockOrder(code, name);
        order.setTradeType(tradeType);
        GotoFrameAction action = new GotoFrameAction(1, pageId);
        action.addMessage(new SubStateMessage(49, order));
        MiddlewareProxy.executorAction(action);
    }
}
