package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the quote server for the type of a stock (the same support request as
 * StockSupportPresenter, field 34393) and hands the first value to the registered listeners; the
 * quote page's header shows the matching logo. Destroyed with the page container.
 */
public class StockTypePresenter implements ServerDataClient {

    private static final int PAGE_STOCK_SUPPORT = 1273;
    private static final int DEFAULT_FRAME_ID = 2217;
    private static final int FIELD_STOCK_TYPE = 34393;

    private final List<StockTypeListener> listeners = new CopyOnWriteArrayList<StockTypeListener>();

    public void addStockTypeListener(StockTypeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Makes the given listener the only one.
     */
    public void setStockTypeListener(StockTypeListener listener) {
        listeners.clear();
        addStockTypeListener(listener);
    }

    /**
     * Requests the type of the stock for the current page.
     */
    public void requestStockType(StockItem stock) {
        loadStockType(stock, MiddlewareProxy.getCurrentPageId());
    }

    public void loadStockType(StockItem stock, int frameId) {
        if (stock == null || stock.code == null) {
            return;
        }
        if (frameId == -1) {
            frameId = DEFAULT_FRAME_ID;
        }
        String text = "\r\nstockcode=" + stock.code + "\r\n" + "marketcode=" + stock.marketId
                + "\r\n" + "supportkcbflag=" + 1;
        MiddlewareProxy.request(frameId, PAGE_STOCK_SUPPORT, ReceiverInstanceRegistry.getInstanceId(this), text);
    }

    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof StuffTableStruct) {
            String[] datas = ((StuffTableStruct) responseData).getData(FIELD_STOCK_TYPE);
            if (datas != null && datas.length > 0) {
                for (StockTypeListener listener : listeners) {
                    listener.onStockTypeReceive(datas[0]);
                }
            }
        }
    }

    @Override
    public void request() {
    }

    public void destroy() {
        listeners.clear();
        ReceiverInstanceRegistry.unregister(this);
    }
}
