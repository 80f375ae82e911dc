package com.evtanix.optimize;

/**
 * Hears how a DataRequest ended, on the request's thread: the reply's body, a failure or a
 * timeout, each with the request's id.
 */
public interface RequestCallback {

    void onSuccess(byte[] data, String id);

    void onError(Object error, String id);

    void onTimeout(Object error, String id);
}
