package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;

/**
 * What the data cache needs for a kind of trade query (weituoType): 1 the positions of an ordinary
 * account, others as WeituoRequestFactory makes them. getColumnIndexes gives the columns a
 * position row keeps, getDataReceiver a new request that fetches the data.
 */
public class WeiTuoDataRegistry {

    /** The positions of an ordinary account. */
    public static final int TYPE_CHICANG = 1;

    /** Besides the list's own columns the market id (2168), which ChiCangUtil matches stocks by. */
    private static final int COL_MARKET_ID = 2168;

    private WeiTuoDataRegistry() {
    }

    /** The same columns for every kind: those of the position list. */
    public static int[] getColumnIndexes(int weituoType) {
        int[] listColumns = WeiTuoChicangStockListNew.COLUMN_IDS;
        int[] cols = new int[listColumns.length + 1];
        System.arraycopy(listColumns, 0, cols, 0, listColumns.length);
        cols[listColumns.length] = COL_MARKET_ID;
        return cols;
    }

    public static ServerDataClient getDataReceiver(int weituoType) {
        if (weituoType == TYPE_CHICANG) {
            return new WeiTuoChicangRequest();
        }
        return WeituoRequestFactory.createRequest(weituoType);
    }
}
