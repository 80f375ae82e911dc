package com.evtanix.plugininterface;

/**
 * Sharing through the share plugin; the plugin reports how a share ended to a ShareListener.
 */
public interface BullShareInterface {

    interface ShareListener {
        /** instanceId: the page that asked to share; result: the plugin's answer. */
        void onResult(int instanceId, String result);
    }
}
