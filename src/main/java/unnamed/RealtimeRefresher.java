package unnamed;

import android.os.Handler;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.Hashtable;

/**
 * The capital that follows the quotes: it keeps the last capital table the server sent, and when the holdings' market
 * value changes with a quote refresh it works out the total asset and profit again from it (the holdings' capital).
 */
public class RealtimeRefresher extends CapitalManager {

    /** total asset, total profit, market value: the capital table's columns it recalculates */
    private static final int[] IDS = {36628, 36629, 36626};

    /** where the recalculated values go, when a caller posts them; null: the caller takes recalculate's result */
    public Handler handler;
    private StuffTableStruct table;

    public RealtimeRefresher() {
        super(false);
    }

    /** Asks the server for the capital and then the holdings again. */
    public void refreshData() {
        requestCapital();
    }

    /** A paused refresher (its page in the background) stops taking part. */
    public void setPaused(boolean paused) {
        setActive(!paused);
    }

    /** The holdings from the account's synced data; null shows none. */
    public void setTableData(StuffTableStruct holdings) {
        updateStockTable(holdings);
    }

    /** The capital from the account's synced data, or the figures of values where given. */
    public void setCaptionData(StuffTableStruct capital, Hashtable<Integer, String> values) {
        updateCapitalFromData(capital, values);
    }

    /** The holdings' quotes came: their market value and the capital are worked out again. */
    public void handleTableData(ResponseData quotes) {
        analyzeHangqingTable(quotes);
    }

    /** Keeps the capital table of the reply. */
    public void onDataReceived(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            table = (StuffTableStruct) data;
        }
    }

    /**
     * The capital for the holdings' new market value: the asset and the profit move by the change of the market
     * value. Null while no capital table has come, or when its values are no numbers.
     */
    public Hashtable<Integer, String> recalculate(double marketValue) {
        if (table == null) {
            return null;
        }
        double[] old = new double[IDS.length];
        for (int i = 0; i < IDS.length; i++) {
            String[] column = table.getData(IDS[i]);
            if (column == null || column.length == 0) {
                return null;
            }
            try {
                old[i] = Double.parseDouble(column[0]);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        double change = marketValue - old[2];
        Hashtable<Integer, String> values = new Hashtable<>();
        values.put(IDS[0], decimalFormat.format(old[0] + change));
        values.put(IDS[1], decimalFormat.format(old[1] + change));
        values.put(IDS[2], decimalFormat.format(marketValue));
        return values;
    }
}
