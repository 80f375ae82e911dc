package com.evtanix.znkflib;

import android.content.Context;

/**
 * Set on ZnkfConfig/ZnkfManager or the chat view when the service chat starts, to hear back from it: a page of the chat
 * asks the app to open its link.
 */
public interface IZnkfCallBackListener {
    void clientJump(Context context, String url);
}
