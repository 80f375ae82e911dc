/*
 * Declares a lookup that returns a TransactionProcesser for a given string key.
 */
package unnamed;

import com.evtanix.ums.middleware.base.TransactionProcesser;

public interface ProcesserProvider {
    TransactionProcesser getProcesser(String key);
}
