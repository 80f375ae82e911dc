/*
 * Receiver for a StuffTableStruct that also keeps AccountInfo items with a current one and can
 * refresh.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.List;

public interface StuffTableCallback {

    public void onStuffTable(StuffTableStruct stuffTableStruct);

    public List<AccountInfo> getItems();

    public void clearItems();

    public void addItem(AccountInfo item);

    public AccountInfo getCurrentItem();

    public void refresh();
}
