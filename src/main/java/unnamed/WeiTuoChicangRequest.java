/*
 * Sends a positions query through MiddlewareProxy under an instance id from
 * ReceiverInstanceRegistry and turns the table reply into list rows. receive frees the id first,
 * then stores the table as a WTCCLBDataItem with a fresh snapshot id in the current account's
 * security info. After that it builds the rows from the columns WeiTuoDataRegistry gives. With a
 * callback registered, the first reply goes to notifyDataArrival and later ones to
 * notifyDataUpdate.
 */
package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the trade server for the current account's positions without a page (the position list's
 * page 1808 of frame 3183), puts the reply into the account's data cache as a new snapshot and
 * tells the registered callback the rows. pending stays true from the request until the callback
 * has taken the reply.
 */
public class WeiTuoChicangRequest implements ServerDataClient {
    private static final int FRAME_ID = 3183;
    private static final int PAGE_ID = 1808;

    public boolean pending = false;

    private StockListDataSource.DataCallback callback;
    private boolean received = false;

    public void register(StockListDataSource.DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void request() {
        // A request made while one is pending is dropped, so at most one registration and server
        // call is outstanding.
        if (pending) {
            return;
        }
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        pending = true;
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, "", false, false);
    }

    @Override
    public void receive(ResponseData data) {
        // Unregistering comes first so the id is freed even when the reply is not a table.
        ReceiverInstanceRegistry.unregister(this);
        if (!(data instanceof StuffTableStruct)) {
            pending = false;
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        WTCCLBDataItem item = new WTCCLBDataItem();
        item.setData(table);
        item.setSnapshotId(SnapshotIdGenerator.nextId());
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        if (account != null && account.getSecurityInfo() != null) {
            account.getSecurityInfo().putDataItem(item);
        }

        List<WeiTuoChicangStockListNew.StockListItem> items = buildRows(table);
        // Copied to a local so the null check and the call below use the same callback.
        StockListDataSource.DataCallback current = callback;
        if (current == null) {
            pending = false;
        } else if (!received) {
            received = true;
            current.notifyDataArrival(items);
        } else {
            current.notifyDataUpdate(items);
        }
    }

    private static List<WeiTuoChicangStockListNew.StockListItem> buildRows(StuffTableStruct table) {
        int[] cols = WeiTuoDataRegistry.getColumnIndexes(WeiTuoDataRegistry.TYPE_CHICANG);
        List<WeiTuoChicangStockListNew.StockListItem> items = new ArrayList<>();
        for (int row = 0; row < table.getRow(); row++) {
            WeiTuoChicangStockListNew.StockListItem item = new WeiTuoChicangStockListNew.StockListItem();
            // The columns are the list's own plus the market id column that getColumnIndexes
            // appends.
            for (int col : cols) {
                String[] values = table.getData(col);
                int[] colors = table.getDataColor(col);
                // A short or missing column gives "" and color -1 instead of failing: a column
                // with 3 values read at row 4 yields "" and -1.
                String value = values != null && values.length > row ? values[row] : null;
                int color = colors != null && colors.length > row ? colors[row] : -1;
                item.setValue(col, value == null ? "" : value, color);
            }
            items.add(item);
        }
        return items;
    }
}
