package com.evtanix.plat.android.net;

import unnamed.ServerInfo;

/**
 * The TCP session of the news (CBAS) connection that CommunicationManager runs; same framing as
 * the main session.
 */
public class NewsSocket extends Socket {

    public NewsSocket(int sessionType, ServerInfo serverInfo) {
        super(sessionType, serverInfo);
    }
}
