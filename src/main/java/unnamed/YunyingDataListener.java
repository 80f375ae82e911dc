package unnamed;

import com.evtanix.android.component.hangqing.HangQingTJGJSTable;

/**
 * Told, on the fetching thread, when the customer-service entry of a quote list has arrived.
 */
public interface YunyingDataListener {
    void notifyYunyingDataArrive(HangQingTJGJSTable.KefuInfo kefuInfo);
}
