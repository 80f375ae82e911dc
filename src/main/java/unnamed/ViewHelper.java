package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The self-chosen stocks (MiddlewareProxy's self stock manager): the list as the server last gave
 * it, with adding, deleting and looking up by code and market, and the listeners told of each
 * change and of a finished sync.
 */
public class ViewHelper {

    private final Vector<SelfStockInfo> selfStocks = new Vector<SelfStockInfo>();

    private final List<SelfStockListener> listeners = new ArrayList<SelfStockListener>();

    public Vector<SelfStockInfo> getSelfStockInfoList() {
        return selfStocks;
    }

    /** The codes and the markets of the self stocks, as {codes, markets}. */
    public String[][] getSelfCodeList() {
        synchronized (selfStocks) {
            String[] codes = new String[selfStocks.size()];
            String[] markets = new String[selfStocks.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = selfStocks.get(i).getCode();
                markets[i] = selfStocks.get(i).getMarketId();
            }
            return new String[][] {codes, markets};
        }
    }

    /** Replaces the list with the server's (codes, names and markets of equal length). */
    public void syncSelfstock(String[] codes, String[] names, String[] markets) {
        if (codes == null || names == null || markets == null) {
            return;
        }
        synchronized (selfStocks) {
            selfStocks.clear();
            int count = Math.min(codes.length, Math.min(names.length, markets.length));
            for (int i = 0; i < count; i++) {
                selfStocks.add(new SelfStockInfo(codes[i], names[i], markets[i]));
            }
        }
        for (SelfStockListener listener : copyListeners()) {
            listener.syncSelfStockSuccess();
        }
    }

    private int indexOf(String code, String marketId) {
        synchronized (selfStocks) {
            for (int i = 0; i < selfStocks.size(); i++) {
                SelfStockInfo info = selfStocks.get(i);
                if (TextUtils.equals(info.getCode(), code)
                        && (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(info.getMarketId())
                        || TextUtils.equals(info.getMarketId(), marketId))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Whether the stock is among the self stocks (an unknown market matches any). */
    public boolean isSelfStock(String code, String marketId) {
        return !TextUtils.isEmpty(code) && indexOf(code, marketId) >= 0;
    }

    /** Puts the stock first in the list, unless it is there already. */
    public void addSelfStock(String code, String name, String marketId) {
        synchronized (selfStocks) {
            if (TextUtils.isEmpty(code) || isSelfStock(code, marketId)) {
                return;
            }
            selfStocks.add(0, new SelfStockInfo(code, name, marketId));
        }
        for (SelfStockListener listener : copyListeners()) {
            listener.selfStockChange(true, code);
        }
    }

    public void deleteSelfStock(String code, String marketId) {
        synchronized (selfStocks) {
            int index = indexOf(code, marketId);
            if (index < 0) {
                return;
            }
            selfStocks.remove(index);
        }
        for (SelfStockListener listener : copyListeners()) {
            listener.selfStockChange(false, code);
        }
    }

    public void clearSelfCodeList() {
        selfStocks.clear();
    }

    public synchronized void addSelfStockChangeListener(SelfStockListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeSelfStockChangeListener(SelfStockListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<SelfStockListener> copyListeners() {
        return new ArrayList<SelfStockListener>(listeners);
    }
}
