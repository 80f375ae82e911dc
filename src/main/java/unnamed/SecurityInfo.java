package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

/**
 * The trade data cache of an account (holdings, deals...): refreshed, fed with data items and
 * cleared on logout.
 */
public interface SecurityInfo {
    void refresh();

    void putDataItem(AbsWTDataItem item);

    void update(AbsWTDataItem item);

    void logout();

    /** Drops the cached data, e.g. before the bank list of a transfer is requested again. */
    void clear();
}
