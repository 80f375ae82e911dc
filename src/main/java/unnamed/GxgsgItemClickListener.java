/*
 * Callback that receives a clicked View together with a GxgsgList.Data item.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.dllc.jsonbean.GxgsgList;

public interface GxgsgItemClickListener {
    void onItemClick(View view, GxgsgList.Data data);
}
