package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;

import java.util.List;

/**
 * A source of an account's position rows: the rows of a kind of trade account (weituoType) from
 * the cached query of requestType; when nothing is cached it asks the server and tells its
 * DataCallback when the rows come.
 */
public interface StockListDataSource {

    List<WeiTuoChicangStockListNew.StockListItem> getStockListItems(int weituoType, int requestType);

    /** Told of position rows arriving from the server (first reply) or updated (later ones). */
    interface DataCallback {
        void notifyDataArrival(List<WeiTuoChicangStockListNew.StockListItem> stockListItems);

        void notifyDataUpdate(List<WeiTuoChicangStockListNew.StockListItem> items);
    }
}
