package com.evtanix.znkflib;

/**
 * The app's side of the service chat (set through ZnkfConfig/ZnkfStarter): the chat asks the app
 * for client data and gets it back through a DataCall.
 */
public interface IClientCallBack {

    /** Takes the client data (JSON text) the chat asked for. */
    interface DataCall {
        void call(String data);
    }
}
