package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * The after-hours fixed-price (盘后固定价格) panel of a KCB stock: the panel follows its page's
 * lifecycle, and its trades table takes each reply of the fixed-price trades request.
 */
public interface FixedPriceDataSource {

    /** The page's lifecycle as the panel follows it. */
    interface LifecycleListener {
        void onActivity();

        void onForeground();

        void onBackground();

        void onRemove();
    }

    /** Takes a reply (first page or pushed rows) of the fixed-price trades table. */
    interface TableDataListener {
        void notifyDataArrivaled(StuffTableStruct table);
    }
}
