/*
 * Callback that receives a HangQingTJGJSTable.KefuInfo when that data arrives.
 */
package unnamed;

import com.evtanix.android.component.hangqing.HangQingTJGJSTable;

public interface YunyingListener {

	void notifyYunyingDataArrive(HangQingTJGJSTable.KefuInfo info);

}
