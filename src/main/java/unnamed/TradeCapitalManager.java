package unnamed;

import com.evtanix.android.component.MyTradeCaptial;
import com.evtanix.android.component.MyTradeCapitalYK;
import com.evtanix.android.view.chicang.ZCChiCangList;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.DecimalFormat;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The capital data of the trade-capital page, one for the app: needRefresh asks the page to load
 * the data again (after a new trade login or a new session), refreshed says it has been loaded
 * since. For the hand-recorded assets (my assets with no trade account) it keeps the recorded
 * holdings and works their market value, cost and profit out from the quotes.
 */
public class TradeCapitalManager {

    private static TradeCapitalManager instance;

    public boolean needRefresh = true;
    public boolean refreshed;

    /** The views of the hand-recorded assets' page and the page itself. */
    public MyTradeCapitalYK ykView;
    public MyTradeCaptial captialView;
    public ZCChiCangList chiCangList;
    public CapitalManager.CapitalCallback viewCallback;

    /**
     * The recorded holdings: code, name, volume (chicang) and cost price (chenben); empty until a
     * hand-record page (frame 2253, not in the tree) records some.
     */
    private final ArrayList<StockListModel> records = new ArrayList<>();
    private final DecimalFormat format = new DecimalFormat("0.00");
    private boolean removed;

    private TradeCapitalManager() {
    }

    public static synchronized TradeCapitalManager getInstance() {
        if (instance == null) {
            instance = new TradeCapitalManager();
        }
        return instance;
    }

    /** Forgets the load done so far; with needReload the page loads the data again when shown. */
    public void reset(boolean needReload) {
        needRefresh = needReload;
        refreshed = false;
    }

    /** The page went away: late quotes are not shown. */
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /** Shows the recorded holdings with their cost and asks the quotes of their stocks. */
    public void requestCapitalData() {
        removed = false;
        if (viewCallback == null) {
            return;
        }
        show(0, 0);
        viewCallback.updateStockListView(new ArrayList<>(records));
        StringBuilder codes = new StringBuilder();
        StringBuilder markets = new StringBuilder();
        for (StockListModel record : records) {
            codes.append(codes.length() == 0 ? "" : "|").append(record.stockCode);
            markets.append(markets.length() == 0 ? "" : "|").append(record.marketId != null ? record.marketId : "-1");
        }
        if (codes.length() > 0) {
            viewCallback.requestHangqing("stocklist=" + codes + "\r\nmarketlist=" + markets + "\r\nrowcount="
                    + records.size());
        }
    }

    /** The quotes of the recorded stocks (columns 4 code, 10 price): market value and profit. */
    public void handleTableData(ResponseData data) {
        if (removed || !(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        String[] codes = table.getData(4);
        String[] prices = table.getData(10);
        if (codes == null || prices == null) {
            return;
        }
        double value = 0;
        double cost = 0;
        for (StockListModel record : records) {
            double volume = number(record.chicang);
            cost += volume * number(record.chenben);
            for (int i = 0; i < codes.length && i < prices.length; i++) {
                if (record.stockCode.equals(codes[i])) {
                    record.setXianJia(prices[i]);
                    value += volume * number(prices[i]);
                }
            }
        }
        show(value, value - cost);
        if (viewCallback != null) {
            viewCallback.updateStockListView(new ArrayList<>(records));
        }
    }

    private void show(double value, double profit) {
        Hashtable<Integer, String> values = new Hashtable<>();
        values.put(CapitalManager.CAPITAL_COLUMNS[0], format.format(value));
        values.put(CapitalManager.CAPITAL_COLUMNS[1], format.format(profit));
        values.put(CapitalManager.CAPITAL_COLUMNS[3], format.format(value));
        if (viewCallback != null) {
            viewCallback.updateCaptialView(values);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
