package com.evtanix.plat.android.net;

import unnamed.ServerInfo;
import unnamed.SocketConnection;

/**
 * The TCP session of the main (quote/trade) connection: a SocketConnection of the given session
 * type, bound to its server; openSession() connects.
 */
public class Socket extends SocketConnection {

    public Socket(int sessionType, ServerInfo serverInfo) {
        super();
        setSessionType(sessionType);
        this.serverInfo = serverInfo;
        setStatusListener(new StatusListener() {
            @Override
            public int getConnectTimeout() {
                // 0: the session's own default connect timeout
                return 0;
            }
        });
    }
}
