/*
 * Sends one request with this object's registry instance id, so the reply comes back to receive().
 * receive() unregisters the object before handing the reply on, so each registration serves a
 * single reply. The binary buffer is decoded as UTF-8. A reply that is not binary, or one that
 * arrives with no listener set, is dropped.
 */
package com.evtanix.android.component.webjs;

import com.evtanix.middleware.MiddlewareProxy;

import java.nio.charset.StandardCharsets;

import unnamed.BinaryResponse;
import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

/**
 * Asks the quote server for the list of all its quote servers (frame 2298) and hands the reply's
 * text to the listener.
 */
public class HangqingServerInfoNetwork implements ServerDataClient {

    public interface OnHangqingServerInfoReceiveListener {
        void onHangqingServerInfoReceive(String back);
    }

    /**
     * Passed as both of the first two arguments to MiddlewareProxy.request.
     */
    private static final int FRAME_SERVERS = 2298;

    private OnHangqingServerInfoReceiveListener mHqInfoListener;

    public void setmHqInfoListener(OnHangqingServerInfoReceiveListener listener) {
        this.mHqInfoListener = listener;
    }

    public void requestHQServerInfo() {
        MiddlewareProxy.request(FRAME_SERVERS, FRAME_SERVERS, ReceiverInstanceRegistry.getInstanceId(this), "");
    }

    @Override
    public void receive(ResponseData data) {
        // Unregisters even when the reply is dropped, so a later request has to register again.
        ReceiverInstanceRegistry.unregister(this);
        OnHangqingServerInfoReceiveListener listener = mHqInfoListener;
        if (listener != null && data instanceof BinaryResponse) {
            // The whole buffer is decoded as UTF-8 text.
            listener.onHangqingServerInfoReceive(new String(((BinaryResponse) data).getBuffer(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void request() {
        requestHQServerInfo();
    }
}
