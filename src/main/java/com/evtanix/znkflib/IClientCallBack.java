package com.evtanix.znkflib;

import android.content.Context;

/**
 * The app's side of the service chat (set through ZnkfConfig/ZnkfStarter): the chat asks the app
 * for client data and gets it back through a DataCall.
 */
public interface IClientCallBack {
    /** The chat's request (JSON text with its func_code), answered through the DataCall. */
    void clientData(Context context, String request, DataCall dataCall);

    /** Takes the client data (JSON text) the chat asked for. */
    interface DataCall {
        void call(String data);
    }
}
